/*
 * Opens a frame for editing one ISO's name and its entry and exit periods, showing its number
 * read-only and offering a button that opens the area-selection dialog. The constructor reads the
 * current values from the ISO, lays out labels, text fields and buttons in a GridBagLayout through
 * the shared Utils helpers, and shows itself. Pressing OK, or Enter in the name or period fields,
 * writes the fields back to the ISO, rechecks whether it is active for the period and month given
 * at construction, then refreshes the main frame and reruns simulation setup. Every closing path
 * clears DeepEdit.frame.MyTextmdb_isoChangeFrame.
 */
package de.braretro;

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

/*=========================================================================*
 *                                                                         *
 * Class mdb_isoFrame: Dialog for changing an ISO                          *
 *                                                                         *
 *=========================================================================*/

class mdb_isoFrame extends Frame implements  KeyListener, ActionListener
{
  //------------------------------------------------------------------------
  //  Variables
  //------------------------------------------------------------------------
  DeepEdit   applet    ;
  String       text, entryperiod, exitperiod,
                      entrymonth, exitmonth;
  /**
   * Period and month captured at construction, passed to CheckActive on commit.
   */
  public int   actperiod, actmonth;
  /**
   * Set each time Select Areas is pressed.
   */
  mdb_isoDialog dlg;
  protected Font             TextDialogFont;
  protected FontMetrics      TextDialogFontMetrics;
  List MyList=null;
  Choice MyChoice1=null;
  /**
   * Holds the ISO name; MyTextField6 and MyTextField7 hold the entry and exit periods that are
   * parsed on commit.
   */
  TextField MyTextField=null;
  TextField MyTextField1=null;
  TextField MyTextField2=null;
  TextField MyTextField3=null;
  TextField MyTextField4=null;
  TextField MyTextField5=null;
  TextField MyTextField6=null;
  TextField MyTextField7=null;
  TextField MyTextField8=null;
  TextField MyTextField9=null;
  TextField MyTextField10=null;
  /**
   * Shows the ISO number in red; commit never reads it back.
   */
  Label     MyLabel =null;

  mdb_iso Actmdb_iso=null;

  //------------------------------------------------------------------------
  //  Constructor
  //------------------------------------------------------------------------

  mdb_isoFrame (DeepEdit theapplet,mdb_iso ISO,int aactperiod,int aactmonth)

  {
  super ("Change ISO");
  Actmdb_iso=ISO;
  setBackground(Color.lightGray);

  applet=theapplet;
  actperiod=aactperiod;
  actmonth=aactmonth;

  text=Actmdb_iso.getName();

  // The integer periods are turned into strings only to prefill the fields; they are parsed back
  // with Integer.parseInt on commit.
  entryperiod=String.valueOf(Actmdb_iso.getentry_period());
  exitperiod=String.valueOf(Actmdb_iso.getexit_period());


  TextDialogFont=DeepEdit.TextFont;
  TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
  setFont(TextDialogFont);

  GridBagLayout       gridbag = new GridBagLayout();
  GridBagConstraints  c       = new GridBagConstraints();
  setLayout(gridbag);

  // One constraints object is reused for every component; GridBagLayout copies it when each
  // component is added, so later changes affect only components added afterwards.
  c.fill=GridBagConstraints.NONE;
  c.weightx = 1.0;
  c.gridwidth = 1;
  c.gridheight=1;
  c.anchor=GridBagConstraints.EAST;

  Utils.makeLabel(this, "NAME:", gridbag, c,Color.blue);
  c.anchor=GridBagConstraints.WEST;
  c.gridx = 1;
  c.gridwidth =1;
  // REMAINDER replaces the width of 1 set just above, making the name field the last cell of its
  // row.
  c.gridwidth = GridBagConstraints.REMAINDER; //end row
  MyTextField=Utils.makeTField(this, text, gridbag, c,16);
  MyTextField.addActionListener(this);

  c.gridwidth = 6;
  // Resets the gridx=1 used for the name field, so each following component is placed after the
  // previous one.
  c.gridx =GridBagConstraints.RELATIVE;
  c.weightx=0;
  c.gridwidth = GridBagConstraints.REMAINDER; //end row
  Utils.makeLabel(this, " ", gridbag, c);

  c.anchor=GridBagConstraints.CENTER;
  c.gridwidth = GridBagConstraints.REMAINDER;
  Utils.makeLabel(this, "CONTROL AREA INFORMATION", gridbag, c,Color.blue);
  // Ordinary cells in the following rows use width 6 until a spacer with REMAINDER ends the row.
  c.gridwidth = 6;
  c.anchor=GridBagConstraints.WEST;

  Utils.makeLabel(this, "Number =", gridbag, c);
  // The number is shown as a plain label, so it cannot be edited here.
  MyLabel = new Label(String.valueOf(Actmdb_iso.getnum()));
  gridbag.setConstraints(MyLabel,c);
  MyLabel.setForeground(Color.red);
  add(MyLabel);

  Utils.makeLabel(this, "Control Areas", gridbag, c);
  Button buttonsel;
  buttonsel = new Button("Select Areas");
  gridbag.setConstraints(buttonsel,c);
  add(buttonsel);
  // The command string must match the "Select Areas" test in actionPerformed.
  buttonsel.setActionCommand("Select Areas");
  buttonsel.addActionListener(this);
  c.gridwidth = GridBagConstraints.REMAINDER; //end row
  Utils.makeLabel(this, " ", gridbag, c);

  c.gridwidth = 6;
  c.gridx =GridBagConstraints.RELATIVE;
  c.weightx=0;
  c.gridwidth = GridBagConstraints.REMAINDER; //end row
  Utils.makeLabel(this, " ", gridbag, c);

  c.anchor=GridBagConstraints.CENTER;
  c.gridwidth = GridBagConstraints.REMAINDER;
  Utils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c,Color.blue);
  c.gridwidth = GridBagConstraints.REMAINDER; //end row
  Utils.makeLabel(this, " ", gridbag, c);
  c.gridwidth = 6;
  c.anchor=GridBagConstraints.WEST;

  Utils.makeLabel(this, "Entry Period:", gridbag, c);
  MyTextField6=Utils.makeTField(this, entryperiod, gridbag, c,10);
  MyTextField6.addActionListener(this);
  Utils.makeLabel(this, "year", gridbag, c);
  
  Utils.makeLabel(this, "Exit Period:", gridbag, c);
  MyTextField7=Utils.makeTField(this, exitperiod, gridbag, c,10);
  MyTextField7.addActionListener(this);
  c.gridwidth = GridBagConstraints.REMAINDER; //end row
  Utils.makeLabel(this, "year", gridbag, c);
  c.gridwidth = GridBagConstraints.REMAINDER;
  Utils.makeLabel(this, " ", gridbag, c);
  c.anchor=GridBagConstraints.CENTER;
  c.gridwidth = 6;
  Utils.makeLabel(this, " ", gridbag, c);

  Button button1;
  button1 = new Button("OK");
  gridbag.setConstraints(button1,c);
  add(button1);
  button1.setActionCommand("OK");
  button1.addActionListener(this);

  Utils.makeLabel(this, " ", gridbag, c);

  Button button2;
  button2 = new Button("Cancel");
  gridbag.setConstraints(button2,c);
  add(button2);
  button2.setActionCommand("Cancel");
  button2.addActionListener(this);

  Utils.makeLabel(this, " ", gridbag, c);
  c.gridwidth = GridBagConstraints.REMAINDER;
  Utils.makeLabel(this, " ", gridbag, c);

  // Close Dialog
  addWindowListener(new WindowAdapter()
  {
  public void windowClosing(WindowEvent evt)
  {
  setVisible(false);
  dispose();
  // Clears the main frame's reference so it no longer points at this disposed window.
  DeepEdit.frame.MyTextmdb_isoChangeFrame=null;
  }
  });

  setIconImage(theapplet.getFrameIconImage());

  pack();
  // The frame shows itself, so callers only need to construct it.
  setVisible(true);
  }

  //------------------------------------------------------------------------
  //  paint
  //------------------------------------------------------------------------
  public void paint(Graphics g)
  {
  }

  //------------------------------------------------------------------------
  //  KeyListener  -> Close
  //------------------------------------------------------------------------

  public void keyPressed (KeyEvent evt)  // esc -> close window
                                                    {
                                                    // Escape closes the window in the same way as the
                                                    // close box, without writing anything to the ISO.
                                                    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
                                                    {
                                                  setVisible(false);
                                                    dispose();
                                                    DeepEdit.frame.MyTextmdb_isoChangeFrame=null;
                                                    }
                                                    }
                                                    public void keyReleased (KeyEvent evt) { }
                                                      public void keyTyped     (KeyEvent evt) { }

  //------------------------------------------------------------------------
  //  ActionListener
  //------------------------------------------------------------------------

  public void actionPerformed(ActionEvent ev)
  {

  Object obj=ev.getSource();
  String b=ev.getActionCommand();

  // Only buttons and text fields are handled; events from any other source are ignored.
  if(obj instanceof TextField || obj instanceof Button)
  {
  if(b.equals("Select Areas"))
  {
   // Because the dialog is modal, setVisible blocks here until it closes; the command is not OK,
   // so neither the commit nor the cancel branch runs afterwards.
   dlg=new mdb_isoDialog(this,applet,Actmdb_iso);
   dlg.setVisible(true);
  }
  // A text field fires on Enter, and any text-field event counts as a commit whatever its command
  // text.
  if(b.equals("OK") || obj instanceof TextField)   //COMMIT
  {
       // Hidden before parsing, so a possible error dialog appears on its own.
       setVisible(false);
       if(Actmdb_iso!=null)
       {

       // Writes happen in order, and a parse failure stops the rest. With entry "2010" and exit
       // "abc", the name and entry period are stored, while the exit period and CheckActive are
       // skipped.
       try
       {
        Actmdb_iso.setName(MyTextField.getText());
        Actmdb_iso.setentry_period(Integer.parseInt(MyTextField6.getText()));
        Actmdb_iso.setexit_period(Integer.parseInt(MyTextField7.getText()));
        Actmdb_iso.CheckActive(actperiod,actmonth);
       }

       catch (Exception ex)
       {
       String AlertText = ex.toString();
       String[] DlgButtons = { "OK" };
       // Shows the exception text in a dialog owned by the main frame instead of propagating the
       // error.
       new SimpleDialog (DeepEdit.frame,"Reading ISO information",
                         AlertText, DlgButtons,
               1,0,0,1);
       }

       // Runs even after a failed parse, so partial writes are still reflected in the main frame
       // and the simulation setup.
       DeepEdit.frame.updatecomponent();
       DeepEdit.SimulateSetUp();
    }
    dispose();
    DeepEdit.frame.MyTextmdb_isoChangeFrame=null;
    if(dlg!=null)
    {
    dispose();
    dlg=null;
    }

  }  // ..if OK

  // Cancel closes without touching the ISO, discarding any edits in the fields.
  if(b.equals("Cancel"))
  {
  setVisible(false);
  dispose();
  DeepEdit.frame.MyTextmdb_isoChangeFrame=null;
  if(dlg!=null)
  {
  dispose();
  dlg=null;
  }
  }

  }  // ..if TextField/Button
  
  }   // ..actionPerformed() ActionListener

}
