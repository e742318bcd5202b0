package DeltaI.HTML;

import DeltaI.Log;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberInputStream;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.util.Hashtable;

/**
 * Renders an HTML template file, substituting variables and repeating
 * row definitions.
 *
 *  VARIABLES
 *    A variable is written as %%name% and is replaced by the toString()
 *    of the object added under that name with addVariable.
 *
 *  DEFINITIONS
 *    <#name:row text#name> defines a row called name.  When %%name% is
 *    used, the row text is output once for each row of the RepeatableRow
 *    added under that name.  Inside the row text, %%column% outputs the
 *    column value of the current row, or, if column names another
 *    definition, processes that definition with the matching subrow.
 */

public class HTMLTemplate
{
  private Hashtable variables = new Hashtable();    //Actual details, if any
  private Hashtable defs = new Hashtable();         //HTML template defs
  private String templateName_;
  private PushbackInputStream inp;
  private LineNumberInputStream lninp;
  private PrintStream out;
  private int DELIM;
  private int MYTAG;


  /**
   * Public by-template output method.  Enumerates through template
   * outputting either verbatum html or data as appropriate.
   *
   * @param outStream  Output for the rendered page
   * @exception IOException  Useful for debugging, to indicate where error happened
   */
  public void printTemplate(PrintStream outStream) throws IOException,FileNotFoundException
  {
    try {
      this.lninp = new LineNumberInputStream(new FileInputStream(this.templateName_));
      this.inp = new PushbackInputStream(this.lninp);
      this.out = outStream;
    } catch (FileNotFoundException e)
     {
      String error = "Error (HTMLTemplate.printTemplate): openning template name: "+
                     this.templateName_+". Unable to open.";
      throw new FileNotFoundException(error);
    }

    int read;
    try {
    // The template is read one byte at a time and each byte is printed as a char, so multi-byte
    // characters are passed through byte by byte.
    while ((read = inp.read()) != -1)
    {
      if (read == this.DELIM)
      {
        int ch2 = inp.read();
        // Only a doubled delimiter starts a variable; a single '%' is pushed back and printed as
        // literal text.
        if (ch2 == this.DELIM)  //we have a variable
        {
          // The name runs up to the next '%', and any extra '%' following it are swallowed, so
          // "%%name%%" also works.
          String var_name = readToken(this.DELIM,true);
          if (!processVariable(var_name))
          {
            // An unknown name is logged and produces no output; rendering continues.
            Log.error("Bad Variable or definition: "+var_name);
          } //if
        } //fi "Variable Processing"
        else
        {
          inp.unread(ch2);
          out.print((char)read);
        }
      } //fi "Variable"
      else if (read == '<')
      {
        int ch2 = inp.read();
        // "<#" starts a definition; any other "<" is printed unchanged, with the following byte
        // pushed back.
        if (ch2 == this.MYTAG)
        {
          // A definition reads name up to ':', row text up to the next '#', then skips to '>';
          // nothing of it is printed.
          String defName = readToken(':',true);
          String defRow = readToken(this.MYTAG,true);
          // A definition only takes effect from this point on, so it must appear in the template
          // before any variable that uses it.
          this.defs.put(defName,defRow);
          readToken('>',true);
        } //fi "Definition Processing"
        else
        {
          inp.unread(ch2);
          out.print((char)read);
        }
      }//fi "Outputing Definition"
      else   //just output
      {
        this.out.print((char)read);
      }
    }
    } finally {
      this.inp.close();
    }
  }

  /**
   * Create new HTMLTemplate with file being templateName.
   * @param templateName  File name.
   */
  public HTMLTemplate(String templateName)
  {
    this.templateName_ = templateName;
    this.DELIM = '%';
    this.MYTAG = '#';
  }

  /**
   * Add a new Row to this object.  Links variable name with data, or contained rows.
   * @param name  The recognized tag in the template.
   * @param element  The object itself. May be a RepeatableRow or an Object with toString().
   */
  public void addVariable(String name,Object element)
  {
    this.variables.put(name,element);
  }


  // Protected internal methods
  protected boolean processVariable(String var)
  {
    Object varObj;
    // A definition takes precedence over a plain variable of the same name, and its variable must
    // then be a RepeatableRow or the cast fails.
    if (this.defs.containsKey(var))   //Need to process subrow definition
    {
      return processRow((String)this.defs.get(var),(RepeatableRow)this.variables.get(var));
    } //fi "Processing Subrow"
    else if ((varObj = this.variables.get(var)) != null)
    {
      this.out.print(varObj.toString());
    } //fi "Processing simple data"
    else
    {
      return false;
    } //else
    return true;
  } //processVariable()


  protected boolean processRow(String rowDef,RepeatableRow rowObj)
  {
    int ch=0;
    // firstRow is called here, so a shared row object is rewound every time its definition is
    // used.
    if ((rowObj == null) || (!rowObj.firstRow()))
    {
      Log.error("No row object associated with definition: "+rowDef);
      return false;
    } //fi "Trouble with RepeatableRow"
    do
    {
      for (int i=0;i < rowDef.length();i++)
      {
        if ((ch=rowDef.charAt(i)) == this.DELIM)  //handle var. or subrow
        {
          try {
            // charAt(i+1) may run past the end for a trailing '%'; the catch below turns that into
            // a logged parse error.
            if (rowDef.charAt(i+1) == this.DELIM)
            {
              int end,start = i+2;
              String varName;
              if ((end = rowDef.indexOf(this.DELIM,start))==-1)
              {
                Log.error("Bad definition. missing ending "+(char)this.DELIM+
                          " on variable in row: "+rowDef);
                return false;
              } else
              {
                varName = rowDef.substring(start,end);
              } //else get variable name
              // A column named after a definition is treated as a nested row drawn from the
              // current row via subRow.
              if (this.defs.containsKey(varName))  //Variables list takes no effect
              {
                RepeatableRow sub = rowObj.subRow(varName);
                if ((sub == null) || (!processRow((String)this.defs.get(varName),sub)))
                {
                  Log.error("Unable to process subrow: "+varName+". May not belong in "+
                            "current row, or error in parsing.");
                  return false;
                } //fi
              } else
              {
                this.out.print(rowObj.columnValue(varName));
              } //else
              //reset increment counter
              if ((end+1 < rowDef.length()) && (rowDef.charAt(end+1) == this.DELIM))
              {
                i = end+1;
              } else
              {
                i = end;
              } //else
            } //fi "found variable"
          } catch (StringIndexOutOfBoundsException e)
          {
            Log.error("Parsing variable error.  Possibly missing "+
                      (char)this.DELIM+" at end of row definition:"+
                      rowDef);
            return false;
          } //catch
        } //fi "Processing variable"
        else
        {
          this.out.print((char)ch);
        } // else just output
      } //for
    } while (rowObj.nextRow());  //while new row availible, repeat
    return true;
  } //processRow()




  // Private internal methods
  private void skipWhitespace() throws IOException
  {
    int ch;
    do
    {
      ch = inp.read();
    } while ((ch != -1) && (Character.isSpace((char)ch)));
    // At end of file nothing is pushed back: unread(-1) would push the byte 0xFF.
    if (ch != -1) inp.unread(ch);
  } //skipWhiteSpace()

  // Reads a word in the template.  Note that this skips leading whitespace
  private String readToken(int delim,boolean stripMultiDelim) throws IOException
  {
    int ch=0;
    StringBuffer buff = new StringBuffer(80);
    // Leading whitespace is skipped, so names and row text never start with spaces.
    skipWhitespace();
    do
    {
      ch = inp.read();
      if (ch == -1)    //eof
      {
        // Reaching end of file before the delimiter always throws, so an unterminated variable or
        // definition ends printTemplate with an EOFException.
        inp.unread(ch);
        String error = "Error: (HTMLTemplate.readToken) " +
                       "End of file encountered.";
        throw new EOFException(error);
      } else if (ch == delim)   //Eat the delim chars, push the next char back.
      {
        if (stripMultiDelim)    //Go through all delim chars.
        {
          while ((ch = inp.read()) == delim)
          {
            ;
          }
          if (ch != -1) inp.unread(ch);
        } //fi "Strip it"
        return new String(buff);
      } else  //default append
      {
        buff.append((char)ch);
      }
    } while (true);
  } //readToken()


}
