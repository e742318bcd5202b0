/*
 * Builds and runs an AWT window for editing one agreement object in place. The constructor copies
 * the agreement's current values into strings, lays them out in a GridBag form and shows the frame
 * at once. actionPerformed then reads the fields back when OK or Enter is used: all four numbers
 * are parsed before any setter runs, and the program-wide frame and setup are refreshed
 * afterwards. Every normal close path disposes the frame and clears the
 * DeepEdit.frame.MyTextagreementChangeFrame reference; Show reuses one file editor per frame.
 */
package de.braretro;

import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public
class agreementFrame
    extends Frame
    implements KeyListener, ActionListener

{
DeepEdit  applet;
ZFileEditor MyZFileEditor ;
String text = null;
String entryperiod = null;
String exitperiod = null;
String entrymonth = null;
String exitmonth = null;
String type = null;
String place = null;


/**
 * Period and month passed to CheckActive after an edit; they are fixed at construction.
 */
public  int actperiod ;
public  int actmonth ;

protected Font  TextDialogFont;
protected FontMetrics TextDialogFontMetrics;
public int num;



/**
 * Only sets the title; Actagreement stays null and no form is built.
 */
public agreementFrame( String tit )
{
     // create frame
    super(tit) ;
}

public agreementFrame(DeepEdit app,
                     agreement Proyecto,int aactperiod,int aactmonth)
{
   // create frame
   super("Change Planning Project") ;
   Actagreement=Proyecto;
   // set color frame
   setBackground(Color.lightGray);
   applet = app;

   actperiod = aactperiod ;
   actmonth = aactmonth ;

   // Obtain the current agreement values
  text = Actagreement.getText() ;
  // String.valueOf turns each number into field text, e.g. entry period 3 shows as "3".
  entryperiod = String.valueOf( Actagreement.getentry_period()) ;
  exitperiod = String.valueOf( Actagreement.getexit_period()) ;
  entrymonth = String.valueOf( Actagreement.getentry_month()) ;
  exitmonth = String.valueOf( Actagreement.getexit_month()) ;
  // If type or place is null, String.valueOf yields the text "null", which then appears in the
  // form.
  type =  String.valueOf( Actagreement.type) ;
  place =  String.valueOf( Actagreement.place) ;

TextDialogFont  = DeepEdit.TextFont;
TextDialogFontMetrics = getFontMetrics(TextDialogFont) ;

setFont(TextDialogFont);

GridBagLayout    gridbag  = new GridBagLayout();
GridBagConstraints c  = new GridBagConstraints();
setLayout(gridbag);

    // gridwidth how many cells to use
    c.fill         = GridBagConstraints.NONE; // not enlarge manner
    c.weightx      = 1;                       // and extra space
    // Most cells below use gridwidth 6, and a REMAINDER cell ends each row, so every form row is a
    // sequence of 6-wide cells closed by one filler label.
    c.gridwidth    = 1;
    c.gridheight   = 1;
    c.anchor       = GridBagConstraints.EAST;

    Utils.makeLabel(this,"NAME:",gridbag, c, Color.blue);

    c.anchor       = GridBagConstraints.WEST;
    c.gridx        = 1;
    c.gridwidth    = 1;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    MyTextField    = Utils.makeTField(this,text,gridbag,c,16);
    MyTextField.addActionListener(this);

    c.gridwidth    = 6;
    // Blank line
    c.gridx        = GridBagConstraints.RELATIVE;
    c.weightx      = 0.0;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag, c);


    c.anchor       = GridBagConstraints.CENTER;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"AGREEMENT INFORMATION",gridbag, c,Color.blue);


    c.gridwidth    = 6;
    c.anchor       = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Number =",gridbag, c);

    // Shows the number of components at the moment the frame was built.
    MyLabel = new Label(String.valueOf(Actagreement.Components.size()));
    gridbag.setConstraints(MyLabel, c) ;
    MyLabel.setForeground(Color.red);
    add(MyLabel) ;

    Utils.makeLabel(this,"Agreement Components",gridbag, c);


    Button buttonsel = new Button("Select");
    gridbag.setConstraints(buttonsel, c);
    add(buttonsel);
    buttonsel.setActionCommand("Select") ;
    buttonsel.addActionListener(this) ;

    c.gridwidth     = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag, c);

    // Blank line
    c.gridx        = GridBagConstraints.RELATIVE;
    c.weightx      = 0.0;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag, c);

    c.gridwidth    = 6;
    Utils.makeLabel(this,"File Name:",gridbag, c);
    MyTextField5   = Utils.makeTField(this,place,gridbag,c,10);
    MyTextField5.addActionListener(this);


    Utils.makeLabel(this,"Agreement Components",gridbag, c);

    Button buttonshow = new Button("Show");
    gridbag.setConstraints(buttonshow, c);
    add(buttonshow);
    buttonshow.setActionCommand("Show") ;
    buttonshow.addActionListener(this) ;



    Utils.makeLabel(this,"Agreement type:",gridbag, c);
    MyChoice1 = Utils.makeChoice(this,type,"Other","Hydro Constraint","Irrigation Agreem.",
                         "Operation Agreem.","None",gridbag, c);


    // Ends the row of file name, Show button and type choice.
    c.gridwidth     = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"   ",gridbag, c);

    c.gridwidth     = 6;
    c.anchor        = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Entry Period:",gridbag, c);
    MyTextField6   = Utils.makeTField(this,entryperiod,gridbag,c,10);
    MyTextField6.addActionListener(this);

    Utils.makeLabel(this,"year",gridbag, c);

    Utils.makeLabel(this,"Exit Period:",gridbag, c);
    MyTextField7   = Utils.makeTField(this,exitperiod,gridbag,c,10);
    MyTextField7.addActionListener(this);
    c.gridwidth     = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"year",gridbag, c);

    c.gridwidth     = 6;
    c.anchor        = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Entry Month:",gridbag, c);
    MyTextField4c  = Utils.makeTField(this,entrymonth,gridbag,c,10);
    MyTextField4c.addActionListener(this);
    Utils.makeLabel(this,"month",gridbag, c);

    Utils.makeLabel(this,"Exit Month:",gridbag, c);
    MyTextField4d   = Utils.makeTField(this,exitmonth,gridbag,c,10);
    MyTextField4d.addActionListener(this);
    c.gridwidth     = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"month",gridbag, c);


    // BLANK LINE
    c.gridwidth         = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag, c);

    // OK  button
    c.anchor        = GridBagConstraints.CENTER;
    c.gridwidth     = 6;
    Utils.makeLabel(this," ",gridbag, c);
    Button button1 = new Button("OK");
    gridbag.setConstraints(button1, c);
    add(button1);
    button1.setActionCommand("OK") ;
    button1.addActionListener(this) ;

    // Cancel
   Utils.makeLabel(this," ",gridbag, c);

    Button button2 = new Button("Cancel");
    gridbag.setConstraints(button2, c);
    add(button2);
    button2.setActionCommand("Cancel") ;
    button2.addActionListener(this) ;
   Utils.makeLabel(this," ",gridbag, c);

   // BLANK LINE
   c.gridwidth         = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this," ",gridbag, c);

   // Register a window listener to handle window closing.
   this.addWindowListener( new WindowAdapter()
         {
         // Closing from the title bar discards edits: it hides, disposes and clears the shared
         // frame reference without reading any field.
         public void windowClosing(WindowEvent event)
         {
         setVisible(false) ;
         dispose();
         DeepEdit.frame.MyTextagreementChangeFrame= null;
         }
         }
         );

   // pack sizes the frame to the grid's preferred sizes, and setVisible makes the constructor open
   // the window itself.
   this.setIconImage(applet.getFrameIconImage());
   pack();
   setVisible(true) ;

}

/**
 * Empty override; the AWT components added above still draw themselves.
 */
public void paint(Graphics g)
{


}

/*
*     events methods
*
*
*/


public void keyPressed (KeyEvent event)
{
    // Escape closes like the window's close box, discarding edits.
    if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
         {
           setVisible(false);
           dispose() ;
           DeepEdit.frame.MyTextagreementChangeFrame  = null;
         }

}
public void keyReleased (KeyEvent event)
{}

public void keyTyped (KeyEvent event)
{}

/*
*
*  ev- actionperformed
*
*/

public void actionPerformed(ActionEvent ev)
   {
       Object obj = ev.getSource();
       String label = ev.getActionCommand();

        // Events from other sources are ignored.
        if(!(obj instanceof TextField || obj instanceof Button) ) return;

        // Opens a component selection dialog on the same agreement; its reference is kept in dlg.
        if(label.equals("Select"))
       {
           dlg = new agreementDialog( this, applet, Actagreement );
           dlg.setVisible(true);

     }
      if(label.equals("Show"))
      {
          // Opens the editor on whatever file name the field holds now.
          ShowFile(MyTextField5.getText());

      }
      // Enter in any text field counts as OK, so the form can be submitted without the button.
      if(label.equals("OK") || obj instanceof TextField)
      {
       // The frame is hidden before the values are applied, so an error dialog appears while it is
       // hidden.
       setVisible(false) ;
       if(Actagreement != null)

       {
           // All numbers are read first; if one parseInt fails, nothing has been applied yet.
           try
            {
        int newEntryPeriod = Integer.parseInt(MyTextField6.getText());
        int newExitPeriod = Integer.parseInt(MyTextField7.getText());
        int newEntryMonth = Integer.parseInt(MyTextField4c.getText());
        int newExitMonth = Integer.parseInt(MyTextField4d.getText());
        Actagreement.setText(StringUtil.trimAndUndercore(MyTextField.getText()));
        Actagreement.setentry_period( newEntryPeriod);
        Actagreement.setexit_period( newExitPeriod);
        // Only the lower bound of the entry month and the upper bound of the exit month are
        // adjusted: entry month 0 becomes 1, exit month 15 becomes 12.
        Actagreement.setentry_month( Math.max(newEntryMonth,1));
        Actagreement.setexit_month( Math.min(newExitMonth,12) );
        Actagreement.place=MyTextField5.getText();
        Actagreement.type = MyChoice1.getSelectedItem();

            // Called only once every setter has succeeded, with the period and month given at
            // construction.
            Actagreement.CheckActive(actperiod, actmonth);

            }
            catch(Exception e)
            {
              // The exception's toString text is shown to the user as the message.
              String msg = e.toString();
              String[] DlgButtons  = new String[1];
              DlgButtons[0] = "OK";

              new SimpleDialog(DeepEdit.frame,
                    "Reading Operation or Irrigation Agreement Information",msg,
                                 DlgButtons,
                        1,0,0,1);

              if (e instanceof NumberFormatException)
              {
                  // The frame is shown again with the user's text intact, and the return skips the
                  // refresh and close steps, so the shared reference still points to this frame.
                  setVisible(true);
                  return;
              }
            }
        // After a number format error the frame stays open; other errors still refresh and set up.
        DeepEdit.frame.updatecomponent();
        DeepEdit.SimulateSetUp() ;
      }

    // Also closes the file editor opened by Show, so it does not stay open once this frame is
    // gone.
    if( MyZFileEditor != null)  MyZFileEditor.quit(0) ;
      dispose();
      DeepEdit.frame.MyTextagreementChangeFrame = null;
      if( dlg != null)
      {
          dispose();
          dlg = null;
      }
     }

     // Cancel never touches the agreement; it only closes the editor and this frame.
     if(label.equals("Cancel"))
     {
       setVisible(false);
       if( MyZFileEditor != null)  MyZFileEditor.quit(0) ;
       dispose();
       DeepEdit.frame.MyTextagreementChangeFrame = null;
       if( dlg != null)
        {
           dispose();
           dlg = null;
        }
     }
   }

//     File EDITOR
 public void ShowFile( String fname)
{

     // Only the first call creates the editor, with the path relative to the working directory,
     // e.g. "data.txt" opens "./Agreements/data.txt". Later calls just show the same editor again,
     // even if the file name field has changed.
     if( MyZFileEditor == null)
     {
        MyZFileEditor = new ZFileEditor(DeepEdit.frame,"./Agreements/"+fname);
        MyZFileEditor.setVisible(true);
      }
    else MyZFileEditor.setVisible(true);
 }

  /**
   * Edited in place by actionPerformed.
   */
  agreement  Actagreement;
  List MyList            =null;
  Choice MyChoice1       =null;
  TextField MyTextField  =null;
  TextField MyTextField1 =null;
  TextField MyTextField2 =null;
  TextField MyTextField3 =null;
  TextField MyTextField4 =null;
  TextField MyTextField4c =null;
  TextField MyTextField4d =null;
  TextField MyTextField5 =null;
  TextField MyTextField6 =null;
  TextField MyTextField7 =null;
  TextField MyTextField8 =null;
  TextField MyTextField9 =null;
  TextField MyTextField10 =null;
  Label MyLabel          =null;
  /**
   * Set by the Select button and cleared on OK or Cancel.
   */
  agreementDialog dlg    = null;

}
