/*
 * Shows a text file read-only in a window opened from a DeepEditFrame, with a File menu and a Help
 * menu whose commands actionPerformed matches by label and sends to one handler each. A file can
 * be loaded as is through StringUtil or filtered through ZFileReadSmart with a minimum run length
 * of seven, and both paths set curFilename, from which showTitle builds the window title. The font
 * set through setfont is used by the text area and by printLongString, which prints the text
 * area's lines page by page. Closing the window hides and disposes it and clears the owner's
 * MyZFileViewer reference.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.AWTError;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.StringTokenizer;

public class ZFileViewer extends Frame implements ActionListener, WindowListener {

  /**
   * Non-editable text area that fills the frame; both load paths hand it on, and Print and Info
   * read its text back.
   */
  TextArea ta;
  MenuBar mainMenuBar;
  Menu    menuFile;
  Menu    menuHelp;
  /**
   * Owner whose MyZFileViewer field is set to null when this window closes; its applet also
   * supplies the frame icon.
   */
  DeepEditFrame frame;

  /**
   * Font for screen and printing alike; starts as 11 point plain Monospaced in the constructor and
   * is replaced by setfont.
   */
  private Font ListDialogFont;
  FontDialog MyFontDialog;

  /**
   * The dialog starts in the results folder under the working directory; a cancelled dialog gives
   * a null file name, so nothing is opened.
   */
  void Open_Action() {
    try {
      FileDialog fd = new FileDialog( this, "Open a File", FileDialog.LOAD );
      fd.setDirectory("./results");
      fd.setVisible(true);
      if (fd.getFile()!=null)
        openFile (fd.getDirectory() + fd.getFile());
    }
    catch (AWTError e) { showCatchError (e); }
  }

  /**
   * Creates and shows a FontDialog only while the field is null; with a dialog already held, the
   * call does nothing.
   */
  void Option_Action() {
    if (MyFontDialog==null) {
	MyFontDialog = new FontDialog(this);
	MyFontDialog.setVisible( true );
    }

  }

  /**
   * getPrintJob gives null when the user cancels the print dialog, so nothing is printed; the job
   * is ended whether or not a page graphics was obtained.
   */
  void Print_Action() {
    
    PrintJob pj = getToolkit().getPrintJob(this,getTitle(),null);
    
    if (pj!=null) {
      Graphics pg=pj.getGraphics();
      if (pg!=null) {
	String s=ta.getText();
      	printLongString(pj,pg,s);
      	pg.dispose();	
      }
      pj.end();
    }


  }

  /**
   * Prints the text line by line in ListDialogFont, starting a new page whenever the next line
   * would pass the page bottom; any context that is not a PrintGraphics throws
   * IllegalArgumentException. For a page 842 high and 595 wide, borderH is 28 and borderW is 28,
   * so the first baseline sits at 56 plus one font height minus the descent, and text starts 56
   * from the left edge.
   */
  void printLongString(PrintJob pjob, Graphics pg, String s) {
    int pageNum = 1;
    int linesForThisPage = 0;
    int linesForThisJob = 0;
    if (!(pg instanceof PrintGraphics)) {
  	  throw new IllegalArgumentException ("Graphics context not PrintGraphics");
    }
    StringReader sr = new StringReader(s);
    LineNumberReader lnr = new LineNumberReader(sr);
    int pageHeight = pjob.getPageDimension().height;
    int pageWidth = pjob.getPageDimension().width;
    int borderH = (int) (pageHeight / 29.5);
    int borderW = pageWidth / 21;
    String nextLine;
    int fontHeight;
    int fontDescent;
  
  
    pg.setFont(ListDialogFont);
    FontMetrics fm = pg.getFontMetrics(ListDialogFont);
    fontHeight = fm.getHeight();
    fontDescent = fm.getDescent();
    int curHeight = 2 * borderH;
    try {
      do {
        nextLine = lnr.readLine();
	if (nextLine != null) {
	  // Each getGraphics call on the job opens the next page, so the finished page is disposed
	  // first and the font is set again on the new context.
	  if ((curHeight + fontHeight) > pageHeight) {
	    // New Page
	    pageNum++;
	    linesForThisPage = 0;
	    pg.dispose();
	    pg = pjob.getGraphics();
	    if (pg != null) {
	      pg.setFont(ListDialogFont);
	    }
	    curHeight = 2 * borderW;
	  }
	  curHeight += fontHeight;
	  // If the job gives no graphics for a new page, the line is not drawn; it still advances
	  // curHeight and a message goes to standard output.
	  if (pg != null) {
	    pg.drawString (nextLine, 2 * borderW, curHeight - fontDescent);
	    linesForThisPage++;
	    linesForThisJob++;
	  } else {
	    System.out.println ("pg null");
	  }
	}
      } while (nextLine != null);
      pg.dispose();
    }
    catch (EOFException eof) {
    }
    catch (Throwable t) {
      // Any failure while reading or drawing stops the rest of the text from printing and is only
      // reported as a stack trace; an EOFException is dropped without one.
      t.printStackTrace();
    }
    
  }

  /**
   * Same dialog as Open_Action, but the chosen file goes through the readable-text filter instead
   * of being loaded as is.
   */
  void OpenSmart_Action() {  

    try {
      FileDialog fd = new FileDialog( this, "Open a File", FileDialog.LOAD );
      fd.setDirectory("./results");
      fd.setVisible(true);
      if (fd.getFile()!=null)
        openFileSmart (fd.getDirectory() + fd.getFile());
    }
    catch (AWTError e) {
      showCatchError (e);
    }
  }

  /**
   * StringTokenizer treats a run of newlines as one separator, so blank lines are not counted: for
   * "ab\n\ncde" the dialog shows 7 characters, 2 lines and 3 columns.
   */
  void Info_Action() {
    StringTokenizer t = new StringTokenizer (ta.getText(), "\n");
    int numLines = t.countTokens();
    int numCols = 0;
    for (int i=0; i<numLines; i++) {
      String curLine = t.nextToken();
      if (numCols < curLine.length())
        numCols = curLine.length();
    } 
    // The next loop polls getAnswerId until it is no longer NONE, and only then is the dialog
    // disposed; About and the error box use the same wait.
    ZAnswerDialog infoDialog = new ZAnswerDialog( this, "File Info",
    "Total number of characters: "+ta.getText().length()+
    "\nTotal number of lines: "+numLines+
    "\nMax number of columns: " + numCols,
    "Ok" );
    while (infoDialog.getAnswerId()==ZAnswerDialog.NONE);
    infoDialog.dispose();

  }

  void About_Action() {
    ZAnswerDialog aboutDialog = new ZAnswerDialog( this, "About", 
      "DeepEdit TextViewer\n"+
      " \n"+
      "(c) 1997, 1998",
      "Ok",
      1 );
    while (aboutDialog.getAnswerId()==ZAnswerDialog.NONE);
    aboutDialog.dispose();
  }

  void Exit_Action() {
    quit(0);
  }

  /**
   * Paths that are not an existing regular file get an error box; read failures show the exception
   * text, and curFilename changes only after printFileToTextArea returns without an exception.
   */
  void openFile (String filename){
    if (!new File (filename).isFile()) {
      showErrorBox ("File not found.");
      return;
    } else {
      try {
        StringUtil.printFileToTextArea (filename, ta);
        curFilename = filename;
        showTitle();
      }
      catch (FileNotFoundException e) { showCatchError(e); }
      catch (IOException e) { showCatchError(e); }
    }
    showTitle();
  }

  /**
   * Like openFile, but hands the path, the minimum run length and the text area to ZFileReadSmart;
   * the created object is not kept.
   */
  protected void openFileSmart (String filename){

    if (!new File (filename).isFile()) {
      showErrorBox ("File not found.");
      return;
    } else {
      try {
        new ZFileReadSmart (filename, minNumberOfChars, ta); 
        curFilename = filename;
      }
      catch (FileNotFoundException e) { showCatchError(e); }
      catch (IOException e) { showCatchError(e); }
    }
    showTitle();
  }

  void showCatchError (Throwable e) {
    showErrorBox (e.toString());
  }

  void showErrorBox (String msg) {
    ZAnswerDialog errorDialog = new ZAnswerDialog( this, "Error", msg, "Ok" );
    while (errorDialog.getAnswerId()==ZAnswerDialog.NONE);
    errorDialog.dispose();
  }

  /**
   * Shows only the last path element once a file is loaded: curFilename "results/a.txt" gives the
   * title "ZFileViewer - a.txt"; before that the title ends in "Untitled".
   */
  void showTitle() {
    String filename;
    if (!curFilename.equals (newFilename))
      filename = new File (curFilename).getName();
    else
      filename = newFilename;
    setTitle (appName + " - " + filename);
  }

  
  void quit(int i){
    
    setVisible(false); 
    dispose();
    frame.MyZFileViewer= null;
    
  }


  /**
   * Stores the font that printing will also use, then applies it to the text area and the frame.
   */
  public void setfont(Font ff){
    ListDialogFont=ff;
    getFontMetrics(ListDialogFont);
    // the text area first and while valid: on X11 a font change reaching an invalid TextArea
    // through its frame recurses without end
    validate();
    ta.setFont(ListDialogFont);
    setFont(ListDialogFont);
    repaint();
  }
  
  public Font getfont(){
    return(ListDialogFont);
  }


  /**
   * Labels are compared ignoring case against the strings used to build the menus in the
   * constructor, so renaming a menu item needs the matching test changed too; unmatched commands
   * are ignored.
   */
  public void actionPerformed(ActionEvent event) {
	String label = event.getActionCommand();
	if (label.equalsIgnoreCase("Open...")) { Open_Action(); return; }
	else
	if (label.equalsIgnoreCase("Print...")) { Print_Action(); return; }
	else
	if (label.equalsIgnoreCase("Option...")) { Option_Action(); return; }
	else
	if (label.equalsIgnoreCase(fileOpenSmartStr)) { OpenSmart_Action(); return; }
	else
	if (label.equalsIgnoreCase("Info...")) { Info_Action(); return; }
	else
	if (label.equalsIgnoreCase("Exit")) { Exit_Action(); return; }
	else
	if (label.equalsIgnoreCase("About")) { About_Action(); return; }
  }

  public void windowClosed(WindowEvent event) { quit(0); }
  public void windowDeiconified(WindowEvent event) {}
  public void windowIconified(WindowEvent event) {}
  public void windowActivated(WindowEvent event) {}
  public void windowDeactivated(WindowEvent event) {}
  public void windowOpened(WindowEvent event) {}
  public void windowClosing(WindowEvent event) { quit(0); }

   public  ZFileViewer(DeepEditFrame f) {
    frame=f;

    setLayout( new GridLayout(0,1,0,0));
    // addNotify creates the native peer first, so getInsets returns the real border sizes used for
    // the 400 by 300 content area below.
    addNotify();
    // Closing hides and disposes the window and clears the owner's reference, the same steps as
    // quit.
    addWindowListener( new WindowAdapter() { public void windowClosing(WindowEvent event) {
      setVisible (false);
      dispose();
      frame.MyZFileViewer = null;
    }});

    ListDialogFont=new Font("Monospaced",Font.PLAIN, 11);
    getFontMetrics(ListDialogFont);

    setFont(ListDialogFont);
    setSize( getInsets().left+getInsets().right+400,
	     getInsets().top+getInsets().bottom+300);
    ta = new TextArea ( );
    ta.setEditable (false);


    ta.setBounds( getInsets().left+0, getInsets().top+0, 400, 300 );
    add(ta);
    showTitle();
    mainMenuBar = new MenuBar();
    menuFile = new Menu("File");
    menuFile.add("Open...");
    menuFile.add(fileOpenSmartStr);
    menuFile.addSeparator();
    menuFile.add("Print...");
    menuFile.addSeparator();
    menuFile.add("Option...");
    menuFile.add("Info...");
    menuFile.addSeparator();
    menuFile.add("Exit");

    menuFile.addActionListener(this);
    mainMenuBar.add(menuFile);
    menuHelp = new Menu("Help");
    menuHelp.add("About");
    menuHelp.addActionListener(this);
    mainMenuBar.add(menuHelp);
    mainMenuBar.setHelpMenu(menuHelp);
    setMenuBar(mainMenuBar);
    requestFocus();   
    // The icon comes from the owner's applet, so f.applet must be set before this constructor
    // runs.
    setIconImage(f.applet.getFrameIconImage());

  }


  /**
   * A single space as filename means no file; any other string is opened at once, and an unusable
   * path shows an error box.
   */
  public ZFileViewer(DeepEditFrame f, String filename) { 
    this(f); 
    if (!filename.equals(" ")) {
      openFile (filename); 
    }
  }

  /**
   * Prints the command-line usage and ends the JVM with status 1.
   */
  public static void about () {
    System.out.println ("\n ZFileViewer [<filename>]");
    System.exit(1);
  }



  final static int minNumberOfChars = 7;
  static String appName = "ZFileViewer";
  /**
   * Initial value of curFilename; showTitle compares against it to tell whether a file has been
   * loaded.
   */
  static String newFilename = "Untitled";
  /**
   * Used both as the menu label and in actionPerformed, so the two stay equal.
   */
  static String fileOpenSmartStr = "Open and get readable text...";
  String curFilename=newFilename;
}
