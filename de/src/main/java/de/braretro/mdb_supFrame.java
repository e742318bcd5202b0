/*
 * Shows an editable form for one supplier: its name and logo, injection-unit count, cost,
 * receipts, the alpha, beta and gamma coefficients, and entry and exit periods. The constructor
 * copies the supplier's values into strings, lays them out with a GridBagLayout and shows the
 * frame at once. OK, or Enter in any text field, parses every number and writes all values back to
 * the supplier. It then renames the owner on the supplier's units and reruns DeepEdit's component
 * update and simulation setup. Select Units opens mdb_supDialog, which edits the supplier's unit
 * list directly and updates MyLabel. Each way of closing the frame clears
 * DeepEdit.frame.MyTextmdb_supChangeFrame.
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

// ******************************* mdb_supFrame *********************************
class mdb_supFrame extends Frame implements KeyListener,ActionListener {

  // applet
  DeepEdit applet;

  // Strings for Labels and TextFields
  String text,text0,alpha,beta,gamma,cost,receipts,entryperiod,exitperiod,entrymonth,exitmonth;
  /**
   * actperiod and actmonth are passed to CheckActive after an accepted edit.
   */
  public int actperiod,actmonth,num;
  
  // Dialog
  mdb_supDialog dlg;  
  
  // font
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  // List, Choice and TextField
  List MyList=null;
  Choice MyChoice1=null;
  TextField MyTextField0=null;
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
   * Shows the supplier's unit count; mdb_supDialog rewrites it after Change, so this frame does
   * not recount.
   */
  Label MyLabel=null;
  
  
  /**
   * The supplier being edited; the OK handler writes the edited values back into this same object,
   * so anything else holding it sees them.
   */
  mdb_sup Actmdb_sup=null;

  //Constructor
  mdb_supFrame(DeepEdit app, mdb_sup Supplier, int aactperiod, int aactmonth) {

    super ("Change Supplier");

    Actmdb_sup=Supplier;
    
    setBackground(Color.lightGray);

    // the underlying mainframe object
    applet=app;

    actperiod=aactperiod;
    actmonth=aactmonth;
    
    // Values are turned into strings once here; later changes to the supplier do not reach the
    // fields until a new frame is built.
    text=Actmdb_sup.getName();
    text0=Actmdb_sup.getlogo();
    receipts=String.valueOf(Actmdb_sup.getreceipts());
    cost=String.valueOf(Actmdb_sup.getcost());
    alpha=String.valueOf(Actmdb_sup.getalpha());
    beta=String.valueOf(Actmdb_sup.getbeta());
    gamma=String.valueOf(Actmdb_sup.getgamma());
    entryperiod=String.valueOf(Actmdb_sup.getentry_period());
    exitperiod=String.valueOf(Actmdb_sup.getexit_period());

    // Font
    TextDialogFont=DeepEdit.TextFont;
    TextDialogFontMetrics=getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    // Layout
    GridBagLayout gridbag=new GridBagLayout();
    // c is reused for every cell, so each setting lasts until it is changed again; the first rows
    // use weightx 1.0, which is reset to 0.0 before the headings.
    GridBagConstraints c=new GridBagConstraints();
    
    setLayout(gridbag);

    // name text
    c.fill=GridBagConstraints.NONE;
    c.weightx=1.0;
    c.gridwidth=1;
    c.gridheight=1;
    c.anchor=GridBagConstraints.EAST;
    Utils.makeLabel(this,"NAME:",gridbag,c,Color.blue);
    c.anchor=GridBagConstraints.WEST;
    // gridx 1 places the field in the column right after its label; it stays fixed until gridx is
    // set back to RELATIVE before the heading rows.
    c.gridx=1;
    c.gridwidth=1;
    // REMAINDER overrides the width of 1 set just above and makes the text field the last cell of
    // its row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    // large TextField
    MyTextField=Utils.makeTField(this,text,gridbag,c,16);
    MyTextField.addActionListener(this);
  
    
    // logo text
    c.gridwidth=1;
    c.gridheight=1;
    c.anchor=GridBagConstraints.EAST;
    Utils.makeLabel(this,"Logo:",gridbag,c,Color.orange);
    c.anchor=GridBagConstraints.WEST;
    c.gridx=1;
    c.gridwidth=1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    // large TextField
    MyTextField0=Utils.makeTField(this,text0,gridbag,c,16);
    MyTextField0.addActionListener(this);
 
      
    // Empty label
    c.gridwidth=6;
    // RELATIVE undoes the fixed column 1, so the following components flow on after the previous
    // one.
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    // INJECTION INFORMATION
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"INJECTION INFORMATION",gridbag,c,Color.blue);

    //first injections
    c.gridwidth=6;
    // From here most cells span six columns, and the last cell of each row is given REMAINDER to
    // end that row.
    c.anchor=GridBagConstraints.WEST;
    // number of units
    Utils.makeLabel(this,"Number =",gridbag,c);
    // The count label is built directly so it can be kept in MyLabel and updated by the selection
    // dialog.
    MyLabel=new Label(String.valueOf(Actmdb_sup.getnum()));
    gridbag.setConstraints(MyLabel,c);
    MyLabel.setForeground(Color.red);
    add(MyLabel);
    Utils.makeLabel(this,"Units",gridbag,c);

    // Choose button
    Button buttonsel=new Button("Select Units");
    gridbag.setConstraints(buttonsel,c);
    add(buttonsel);
    // This command is the string actionPerformed tests to open the selection dialog.
    buttonsel.setActionCommand("Select Units");
    buttonsel.addActionListener(this);

    // Empty label
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    
    // Empty label
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    // ECONOMIC INFORMATION
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"ECONOMIC INFORMATION",gridbag,c,Color.blue);

    // level and product
    c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"level:",gridbag,c);
    // level is shown as a plain label, so this form does not change it.
    Utils.makeLabel(this,String.valueOf(Actmdb_sup.level),gridbag,c,Color.red);
    Utils.makeLabel(this,"Product:",gridbag,c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    // cost and receipts
    c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"cost:",gridbag,c);
    // large TextField
    MyTextField1=Utils.makeTField(this,cost,gridbag,c,10);
    MyTextField1.addActionListener(this);
    // The unit captions come from the supplier's labelcost and labelreceipts fields and cannot be
    // edited here.
    Utils.makeLabel(this,Actmdb_sup.labelcost,gridbag,c);
    Utils.makeLabel(this,"receipts:",gridbag,c);
    MyTextField2=Utils.makeTField(this,receipts,gridbag,c,10);
    MyTextField2.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,Actmdb_sup.labelreceipts,gridbag,c);

    //capacities
    //alpha
    c.gridwidth=6;
    c.anchor=GridBagConstraints.EAST;
    Utils.makeLabel(this,"alpha [$]:",gridbag,c);
    MyTextField3=Utils.makeTField(this,alpha,gridbag,c,10);
    MyTextField3.addActionListener(this);
    //beta
    Utils.makeLabel(this,"beta [$/??]:",gridbag,c);
    MyTextField4=Utils.makeTField(this,beta,gridbag,c,10);
    MyTextField4.addActionListener(this);
    //gamma
    Utils.makeLabel(this,"gamma[$/??]^2:",gridbag,c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    MyTextField5=Utils.makeTField(this,gamma,gridbag,c,10);
    MyTextField5.addActionListener(this);

    //Empty label
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    // period
    c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"Entry Period:",gridbag,c);
    MyTextField6=Utils.makeTField(this,entryperiod,gridbag,c,10);
    MyTextField6.addActionListener(this);
    Utils.makeLabel(this,"year",gridbag,c);
    Utils.makeLabel(this,"Exit Period:",gridbag,c);
    MyTextField7=Utils.makeTField(this,exitperiod,gridbag,c,10);
    MyTextField7.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"year",gridbag,c);

    // Empty label
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    // OK and Cancel buttons
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=6;
    Utils.makeLabel(this," ",gridbag,c);
    Button button1=new Button("OK");
    gridbag.setConstraints(button1,c);
    add(button1);
    button1.setActionCommand("OK");
    button1.addActionListener(this);
    Utils.makeLabel(this," ",gridbag,c);
    Button button2=new Button("Cancel");
    gridbag.setConstraints(button2,c);
    add(button2);
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);
    Utils.makeLabel(this," ",gridbag,c);
    
    // Empty label
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    // add WindowListener
    addWindowListener(new WindowAdapter() {
      // Closing the window discards the edits without writing them and clears the frame reference
      // held by DeepEdit.frame.
      public void windowClosing (WindowEvent e) {
        setVisible(false);
        dispose();
        DeepEdit.frame.MyTextmdb_supChangeFrame=null;
      }
    });

    // set Icon image
    setIconImage(app.getFrameIconImage());

    pack();
    // The frame shows itself at the end of construction, so callers need not call setVisible.
    setVisible(true);
 
  }

  // no custom painting
  public void paint(Graphics g) { }

  // listen for the Esc key
  public void keyPressed(KeyEvent e) {

    // Esc closes the same way as the window's close box, without saving.
    if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
      setVisible(false);
      dispose();
      DeepEdit.frame.MyTextmdb_supChangeFrame=null;
     }

  }

  public void keyReleased(KeyEvent e) { }
  
  public void keyTyped(KeyEvent e) { }

  // actions
  public void actionPerformed(ActionEvent ev) {

    // get command and source
    Object obj=ev.getSource();
    // Only text fields and buttons are handled; for a text field the action command is its current
    // text, so Enter is recognised by the source type rather than by the command.
    String label= ev.getActionCommand();
   
	// check command and source
    if ( obj instanceof TextField || obj instanceof Button ) {

      // Select Injections
      if ( label.equals("Select Units") ) {
        // the dialog
        dlg = new mdb_supDialog(this,applet,Actmdb_sup);
        // mdb_supDialog is modal, so this call blocks until the dialog closes, and its unit
        // changes are already applied to the supplier when it returns.
        dlg.setVisible(true);
      }
      
      // ok was pressed or Enter was pressed on a textfield
      if ( label.equals("OK") || obj instanceof TextField ) {
        // dismiss the dialog
        setVisible(false);
        // The frame is hidden before parsing and shown again only if a number is malformed, so the
        // user can correct the input.
        if ( Actmdb_sup != null ) {
        	// All numbers are read before any setter runs, so a parse failure changes nothing.
        	// For example, an entry period of "abc" leaves the name, logo and all figures unchanged.
        	try {
        	  int newEntryPeriod = Integer.parseInt(MyTextField6.getText());
        	  int newExitPeriod = Integer.parseInt(MyTextField7.getText());
        	  double newCost = Double.valueOf((MyTextField1.getText())).doubleValue();
        	  double newReceipts = Double.valueOf((MyTextField2.getText())).doubleValue();
        	  double newAlpha = Double.valueOf((MyTextField3.getText())).doubleValue();
        	  double newBeta = Double.valueOf((MyTextField4.getText())).doubleValue();
        	  double newGamma = Double.valueOf((MyTextField5.getText())).doubleValue();
        	  Actmdb_sup.setName(MyTextField.getText());
          	  Actmdb_sup.setlogo(MyTextField0.getText());
        	  Actmdb_sup.setentry_period(newEntryPeriod);
        	  Actmdb_sup.setexit_period(newExitPeriod);
        	  Actmdb_sup.setcost(newCost);
      	      Actmdb_sup.setreceipts(newReceipts);
        	  Actmdb_sup.setalpha(newAlpha);
        	  Actmdb_sup.setbeta(newBeta);
        	  Actmdb_sup.setgamma(newGamma);
			  // Rewriting the owner on every unit keeps the units pointing at the supplier's new
			  // name if it was renamed.
			  for ( int ix=0; ix<Actmdb_sup.getnum(); ix++ ) {
		        ndb_inj Tempinj=(ndb_inj) Actmdb_sup.Components.elementAt(ix);
		        Tempinj.setinv_owner(Actmdb_sup.getName());
		      }
			  // CheckActive is given the period and month captured when the frame was opened.
			  Actmdb_sup.CheckActive(actperiod,actmonth);
          	}
    
          // report invalid input
          catch ( Exception e ) {
        	String message=e.toString();
        	String DlgButtons[]={"OK"};
        	// Reports the exception text in a dialog with a single OK button.
        	new SimpleDialog(DeepEdit.frame,"Reading Supplier information",message,DlgButtons,1,0,0,1);
        	if ( e instanceof NumberFormatException ) {
        	  setVisible(true);
        	  return;
        	}
          }

 		  // After a number format error the frame stays open; other errors still refresh and set up.
 		  DeepEdit.frame.updatecomponent();
		  // Runs after the supplier has been written, so both calls see the new values.
		  DeepEdit.SimulateSetUp();
		  
 		} 
 		 
        // dispose the dialog
        this.dispose();
        DeepEdit.frame.MyTextmdb_supChangeFrame=null;

        // drop the unit selection dialog
        if ( dlg != null ) {
          dispose();
          dlg=null;
        }
      }
     
      // cancel was pressed
      if ( label.equals("Cancel") ) {
        // dismiss the dialog
        setVisible(false);
        // Cancel writes nothing back; units already changed through Select Units stay changed,
        // since that dialog edits the supplier directly.
        this.dispose();
        DeepEdit.frame.MyTextmdb_supChangeFrame=null;

        // drop the unit selection dialog
        if ( dlg != null ) {
          dispose();
          dlg=null;
        }
      }
      
    }

  }

}
