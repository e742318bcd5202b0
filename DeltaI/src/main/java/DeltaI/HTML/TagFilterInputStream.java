package DeltaI.HTML;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * HTML tag filter.
 * Find and remove <TAGS> from an HTML stream, optionally substituting
 * text for tags and entities, and capturing the title, headers and links.
 * The <TAG> must be a complete 'tag', for example
 * <p>Foo bar</p>
 * <p><title>HELLO</title>
 */

public class TagFilterInputStream extends FilterInputStream
{

  private Hashtable   _tags=new Hashtable();
  private Hashtable   _entities=new Hashtable();
  private String      _buf;
  private int         _buf_location=-1;
  private StringBuffer _head= new StringBuffer();
  private Vector   _links = new Vector();
  private Vector   _headers = new Vector();
  private boolean   _capture_title=false;
  private boolean   _capture_head=false;
  private boolean   _noCR=false;
  private boolean   _noSpace=false;
  private int _lastChar;
  private StringBuffer _title=new StringBuffer();


  /**
   * Create a basic tag filter
   * @see FilterInputStream
   */
  public TagFilterInputStream(InputStream stream)
  {
    super(new PushbackInputStream(stream));
  }

  public boolean markSupported()
  {
    // Mark and reset are not supported because substituted text and consumed tags cannot be
    // replayed.
    return false;
  }
  public synchronized void mark(int readlimit)
  {
  }
  
  public synchronized void setNoCR(boolean value)
  {
      this._noCR=value;
  }

  public synchronized boolean getNoCR()
  {
      return this._noCR;
  }

  /**
   * Add some 'standard' TAG substitutions.  This means basic layout
   * and HTML tags.
   * <table>
   * <tr><th>TAG         </th><th>Substitution</th></tr>
   * <tr><td>TITLE       </td><td>"Title: " </td></tr>                           
   * <tr><td>H1,H2,H3    </td><td>"\n*** ","\n* ","\n"  </td></tr>
   * <tr><td>/H1,/H2,/H3 </td><td>" ***\n"," *\n","\n" </td></tr>
   * <tr><td>HR          </td><td>"\n-------------------------\n" </td></tr>
   * </table>
   */
  public synchronized void useStandardSubstitutes()
  {
    this.addSubstitute("title","Title: ");
    this.addSubstitute("/title","\n\n");
    this.addSubstitute("p","\n\n");
    this.addSubstitute("br","\n");
    this.addSubstitute("h1","\n*** ");
    this.addSubstitute("/h1"," ***\n");
    this.addSubstitute("h2","\n* ");
    this.addSubstitute("/h2"," *\n");
    this.addSubstitute("h3","\n");
    this.addSubstitute("/h3","\n");
    this.addSubstitute("img","{image}");
    this.addSubstitute("hr","\n-------------------------\n");
    this.addSubstitute("ol","\n");
    this.addSubstitute("li","\n   * ");
    this.addSubstitute("/ol","\n");
    this.addSubstitute("ul","\n");
    this.addSubstitute("/ul","\n");
  }

  /**
   * Add some 'standard' &amp;name; substitutions.  If there are ampersand escapes
   * left, you should add them.
   * <table>
   * <tr><th>TAG</th>    <th>Description</th><th>Output</th></tr>
   * <tr><td>&quot;</td>  <td>Straight double quote</td><td>"</td></tr>
   * <tr><td>&amp;</td>   <td>And-Sign</td><td>&amp;</td></tr>
   * <tr><td>&lt;</td>    <td>Less Than</td><td>&lt;</td></tr>
   * <tr><td>&gt;</td>    <td>Gretter Than</td><td>&gt;</td></tr>
   * <tr><td>&copy;</td>   <td>Copyright</td><td>(C)</td></tr>
   * </table>
   */
  public synchronized void useStandardEntities()
  {
    this.addEntity("quot","\""); 
    this.addEntity("amp","&"); 
    this.addEntity("lt","<"); 
    this.addEntity("gt",">"); 
    this.addEntity("copy","(C)"); 
  }

  /**
   * Useful to remove substitutes from the filter
   */
  public synchronized void clearSubstitutes()
  {
    this._tags.clear();
  }
  /**
   * Useful to remove entitie substitutes from stream
   */
  public synchronized void clearEntities() 
  {
    this._entities.clear();
  }
  
  public synchronized void setCompressSpace(boolean value)
  {
    this._noSpace=value;
  }

  public synchronized void reset() throws IOException
  {
    throw new IOException("TagFilterInputStream does not support reset");
  }

  /**
   * Add a TAG substitute
   * @param key HTML tag to search for, <FOOBAR> == Search for FOOBAR
   * @param value Substitution value
   * @exception NullPointerException If null arguments
   */
  public void addSubstitute(String key,String value) throws NullPointerException
  {
    // Keys are upper-cased so tag lookup is case-insensitive; the tag word from the stream is
    // upper-cased to match.
    this._tags.put(new String(key).toUpperCase(),new String(value));   
  }
  /**
   * Add an Entity  substitute
   * @param key HTML entity to search for, &amp;tag; == Search for tag
   * @param value Substitution value
   * @exception NullPointerException If null arguments
   */
  public void addEntity(String key,String value) throws NullPointerException
  {
    this._entities.put(new String(key).toUpperCase(),new String(value));   
  }
  
  /**
   * Extracts the quoted HREF value from the contents of a tag.
   * @return the link target
   * @exception IllegalArgumentException If there is no quoted HREF
   */
  public static String parse_URL(String s) throws java.lang.IllegalArgumentException
  {
    int hrefIndex;

    // HREF is found case-insensitively, but the value must be in double quotes; single-quoted or
    // bare values throw.
    if ((s.length()>0) && ((hrefIndex=s.toUpperCase().indexOf("HREF")) != -1))
    {
      int quoteIndex=s.indexOf("\"",hrefIndex);
      int endQuoteIndex=(quoteIndex == -1) ? -1 : s.indexOf("\"",quoteIndex+1);
      if (endQuoteIndex == -1)
        throw new IllegalArgumentException("No quoted HREF");
      return new String(s.substring(quoteIndex+1,endQuoteIndex));
    }
    throw new IllegalArgumentException("No HREF");
  }
  

  
  private void parse(String s) throws java.lang.IllegalArgumentException
  {
    StringTokenizer q=new StringTokenizer(s);
    String st2;

    if (q.hasMoreTokens()==true)
    {
        // The first token is the tag name; any attributes follow it.
        if ((st2=q.nextToken()) == null)
            return;
        st2=st2.toUpperCase();
        // Only A tags contribute links; a failed HREF parse is printed and the tag is otherwise
        // handled as normal.
        if ("A".equals(st2))
            try {this._links.addElement(parse_URL(s));}
                catch (IllegalArgumentException e)
                {
                    System.out.println("Error: "+e);
                }
    }
    else
    {
        throw new IllegalArgumentException("No Tags in String");
    }
   
    if ("TITLE".equals(st2)) 
    {
        this._capture_title=true;
    }
    if ("/TITLE".equals(st2))
    {
        this._capture_title=false;
    }
    
    // "H" followed by a digit starts heading capture; a bare "H" would throw since charAt(1) is
    // out of range.
    if (st2.startsWith("H") && Character.isDigit(st2.charAt(1)))
    {
        this._capture_head=true;
    }
    if (st2.startsWith("/H") && Character.isDigit(st2.charAt(2)))
    {
        this._capture_head=false;
        // Each closing heading tag stores the captured text and starts a new buffer.
        this._headers.addElement(this._head.toString());
        this._head=new StringBuffer();
    }

    // An unknown tag leaves no substitution, so it is simply removed from the output.
    this._buf=(String)this._tags.get(st2);
    if (this._buf != null)
    {
        this._buf_location=0;
    }
    else
        this._buf_location=-1;
  }

  private String readTagword()
  {
    int d=0;
    StringBuffer s= new StringBuffer();
    
    while (d != -1)
    {
      try
      {
        d=in.read();
      }
      catch (IOException e)
      {
        System.out.println("Error readtagword: "+e);
        break;
      }
      // Reads up to '>' without it; at end of file the -1 is appended as a char before the loop
      // stops.
      if (d == '>') break;
      s.append((char)d);
    }
    return s.toString();
  }
  private void readEntity() throws IOException
  {
    int d=0;
    StringBuffer s= new StringBuffer();
    
    while (d != -1)
    {
      try
      {
        d=in.read();
      }
      catch (IOException e)
      {
        System.out.println("Error readtagword: "+e);
        break;
      }
      if (d == ';') break;
      // A character that cannot be in an entity name ends the text as plain: the ampersand and
      // the name read so far are returned, and that character is read again.
      if (d != '#' && !Character.isLetterOrDigit(d))
      {
        if (d != -1)
          ((PushbackInputStream)in).unread(d);
        this._buf="&"+s;
        this._buf_location=0;
        return;
      }
      s.append((char)d);
    }
    // An unknown entity is dropped entirely from the output.
    this._buf=(String)this._entities.get(s.toString().toUpperCase());
    if (this._buf != null)
    {
        this._buf_location=0;
    }
    else
        this._buf_location=-1;
  }

  public int read(byte[] a,int x,int z) throws IOException
  {
        int count=0;

        int c1;
        if (z == 0)
            return 0;
        // each byte comes from the filtered single-byte read
        if ((c1=read()) == -1) 
            return -1;
        a[x+count++]=(byte)c1;
        while (count < z && (c1=read() ) != -1)
        {
            a[x+count++]=(byte)c1;
        }
        return count;
   }
   
  /**
   *
   * Basically does a filter on stream based on the TAG tokens you set.
   */
  public int read() throws IOException
  {
    int c=0;
    // Pending substitution text is returned before any further input is read.
    if ((this._buf_location >= 0) && (this._buf_location < this._buf.length()))
    {
        return  this._buf.charAt(this._buf_location++);
    }
    else
    {
        // The loop stops on a zero byte as well as end of file, and that value is returned.
        while ( (c=in.read() ) > 0)
        {
            if (c == '<') 
            {
                parse(readTagword());
                if ((this._buf_location >= 0) && (this._buf_location < this._buf.length()))
                {
                    return this._buf.charAt(this._buf_location++);
                }
                continue;
            }
            if (c == '&')
            {
                readEntity();
                if ((this._buf_location >= 0) && (this._buf_location < this._buf.length()))
                    return  this._buf.charAt(this._buf_location++);
                continue;
            }
            // Title and heading text are captured before newlines become spaces, so they keep
            // their line breaks.
            if (this._capture_title)
              this._title.append((char)c);
            if (this._capture_head)
              this._head.append((char)c);
            // Both LF (10) and CR (13) become a space.
            if ((c == 10) || (c == 13))
                c=' ';
            // With compression on, a run of spaces is reduced to one; substitution text is not
            // counted, since _lastChar is set only here.
            if (c==' ' && this._lastChar==' ' && this._noSpace==true)
            {
                continue;
            }
            this._lastChar=c;
            return c;
        } // while ((c=in.read()) > 0)
        this._lastChar=c;
        return c;
    }
  }
  

  /**
   * Return the captured heading (H1, H2, ...) texts of the stream
   *
   */
  public String[] getHeaders()
  {
    int i=0;
    Enumeration x;
    String values[]=new String[this._headers.size()];
    
    x=this._headers.elements();
    while (x.hasMoreElements())
    {
        values[i++]=(String)x.nextElement();
    }
    return values;
  }
  
  /**
   * Return the links captured in this input stream
   *
   */
  public String[] getLinks()
  {
    int i=0;
    Enumeration x;
    String values[]=new String[this._links.size()];
    
    x=this._links.elements();
    while (x.hasMoreElements())
    {
        values[i++]=(String)x.nextElement();
    }
    return values;
  }
  
  /**
   * Return the currently captured title.
   */
  public String getTitle()
  {
    return new String(this._title);
  }

  public String toString()
  {
    StringBuffer sbuf= new StringBuffer();
    sbuf.append("{SUBS=").append(this._tags).append(", ");
    sbuf.append("ENT=").append(this._entities).append(", ");
    sbuf.append("NoCR=").append(this._noCR).append(", CompressSpace=").append(this._noSpace);
    sbuf.append("}");
    return sbuf.toString();
  }
  
}
