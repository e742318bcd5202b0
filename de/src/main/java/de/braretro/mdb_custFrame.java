/*
 * Opens an AWT window for editing one mdb_cust customer: the constructor copies the customer's
 * name, logo, cost, receipts, alpha, beta, gamma and entry/exit periods into text fields laid out
 * with a GridBagLayout, then shows the window at once. actionPerformed handles the buttons and
 * Enter in any text field. OK or Enter parses every numeric field, writes the values back through
 * the customer's setters, gives each of its Load components the new name as owner, and asks
 * DeepEdit to refresh and redo its set-up. Each path that closes the window clears
 * DeepEdit.frame.MyTextmdb_custChangeFrame, the main frame's reference to it.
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

/**
 * Holds the customer being edited plus the period and month it was opened for; those two are
 * handed to CheckActive after a save.
 */
class mdb_custFrame extends Frame
                   implements KeyListener,
                   ActionListener {

  DeepEdit applet;
  /**
   * Starting text for the form's fields, copied from the customer in the constructor; later edits
   * live in the TextFields, not in these strings.
   */
  String text,text0,alpha,beta,gamma,cost,receipts,
         entryperiod,exitperiod,entrymonth,exitmonth;
  public int actperiod,actmonth;
  public int num;
  /**
   * Units dialog opened by Select Units, kept so OK and Cancel can dispose it along with this
   * window; only the latest one is held.
   */
  mdb_custDialog dlg;
  protected Font             TextDialogFont;    // Font
  protected FontMetrics      TextDialogFontMetrics;      // FontMetrics for the Text

  List       MyList       = null; 
  
  Choice     MyChoice1    = null;
  TextField  MyTextField0   = null;
  TextField  MyTextField    = null;
  TextField  MyTextField1   = null;
  TextField  MyTextField2   = null;
  TextField  MyTextField3   = null;
  TextField  MyTextField4   = null;
  TextField  MyTextField5   = null;
  TextField  MyTextField6   = null;
  TextField  MyTextField7   = null;
  TextField  MyTextField8   = null;
  TextField  MyTextField9   = null;
  TextField  MyTextField10  = null;
  Label      MyLabel       = null;
  /**
   * The customer is changed in place through its setters on OK, so the object the caller passed in
   * sees the new values.
   */
  mdb_cust Actmdb_cust      = null;


  mdb_custFrame(DeepEdit app, mdb_cust Customer, int activePeriod,int activeMonth) {

    super("Change Customer");
    this.Actmdb_cust = Customer;
    this.setBackground(Color.lightGray);
    this.applet = app;
    this.actperiod = activePeriod;
    this.actmonth = activeMonth;

    // Name and logo are used as text directly, while the numeric getters go through
    // String.valueOf, so a value of 0.5 appears in its field as "0.5".
    this.text = Actmdb_cust.getName();
    this.text0 = Actmdb_cust.getlogo();
    this.receipts = String.valueOf(Actmdb_cust.getreceipts());
    this.cost = String.valueOf(Actmdb_cust.getcost());
    this.alpha = String.valueOf(Actmdb_cust.getalpha());
    this.beta = String.valueOf(Actmdb_cust.getbeta());
    this.gamma = String.valueOf(Actmdb_cust.getgamma());
    this.entryperiod = String.valueOf(Actmdb_cust.getentry_period());
    this.exitperiod = String.valueOf(Actmdb_cust.getexit_period());



    this.TextDialogFont        = DeepEdit.TextFont ;
    this.TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
    this.setFont(TextDialogFont);



    // Rows are built left to right: components added with a gridwidth of 1 or 6 stay on the
    // current row, and the one added with REMAINDER ends it.
    GridBagLayout      gridbag = new GridBagLayout();
    GridBagConstraints c       = new GridBagConstraints();
  
    this.setLayout(gridbag);
  
  // Add to grid bag         
    c.fill             = GridBagConstraints.NONE;
  
    c.weightx          = 1.0;
    c.gridwidth        = 1;
    c.gridheight       = 1;



    c.anchor          = GridBagConstraints.EAST;
    Utils.makeLabel(this,"NAME:",gridbag,c,Color.blue);
    c.anchor          = GridBagConstraints.WEST;
    // gridx 1 places the field right after its label; the REMAINDER width set next overrides the 1
    // and closes the row.
    c.gridx            = 1;
    c.gridwidth        = 1;
    c.gridwidth        = GridBagConstraints.REMAINDER;
    MyTextField   = Utils.makeTField(this,text,gridbag,c,16) ;   
    MyTextField.addActionListener(this);
    c.gridwidth        = 1;
    c.gridheight       = 1;

    c.anchor          = GridBagConstraints.EAST;
    Utils.makeLabel(this,"Logo:",gridbag,c,Color.orange);
    c.anchor          = GridBagConstraints.WEST;
    c.gridx            = 1;
    c.gridwidth        = 1;
    c.gridwidth        = GridBagConstraints.REMAINDER;
    MyTextField0   = Utils.makeTField(this,text0,gridbag,c,16) ;   
    MyTextField0.addActionListener(this);

    c.gridwidth        = 6;
    // gridx goes back to RELATIVE so each component follows the previous one, and weightx 0 keeps
    // these columns from taking spare width.
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx   = 0.0;
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    c.anchor          = GridBagConstraints.CENTER;
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"LOAD INFORMATION",gridbag,c,Color.blue);


    c.gridwidth        = 6;
    c.anchor          = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Number =",gridbag,c);
    // The unit count is a red read-only label, not a field, so OK never writes it back.
    MyLabel = new Label(String.valueOf(Actmdb_cust.getnum()));
    gridbag.setConstraints(MyLabel,c);
    MyLabel.setForeground(Color.red);
    this.add(MyLabel);
    Utils.makeLabel(this,"Units",gridbag,c);

    // Its action command is matched in actionPerformed to open mdb_custDialog.
    Button  buttonsel = new Button("Select Units");
    gridbag.setConstraints(buttonsel,c);
    this.add(buttonsel);
    buttonsel.setActionCommand("Select Units");
    buttonsel.addActionListener(this);

    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);


    c.gridwidth        = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx   = 0.0;
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.anchor          = GridBagConstraints.CENTER;
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"ECONOMIC INFORMATION",gridbag,c,Color.blue);
    c.gridwidth        = 6;
    c.anchor          = GridBagConstraints.WEST;
    Utils.makeLabel(this,"cost:",gridbag,c);
    MyTextField1   = Utils.makeTField(this,cost,gridbag,c,10) ;   
    MyTextField1.addActionListener(this);
    // The unit text shown after cost and receipts comes from the customer's labelcost and
    // labelreceipts fields.
    Utils.makeLabel(this,Actmdb_cust.labelcost,gridbag,c);
    Utils.makeLabel(this,"receipts:",gridbag,c);
    MyTextField2   = Utils.makeTField(this,receipts,gridbag,c,10) ;
    MyTextField2.addActionListener(this);
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,Actmdb_cust.labelreceipts,gridbag,c);

    c.gridwidth        = 6;
    c.anchor          = GridBagConstraints.EAST;
    Utils.makeLabel(this,"alpha [$]:",gridbag,c);
    MyTextField3   = Utils.makeTField(this,alpha,gridbag,c,10) ;   
    MyTextField3.addActionListener(this);
    Utils.makeLabel(this,"beta [$/??]:",gridbag,c);
    MyTextField4   = Utils.makeTField(this,beta,gridbag,c,10) ;   
    MyTextField4.addActionListener(this);
    Utils.makeLabel(this,"gamma[$/??]^2:",gridbag,c);
    c.gridwidth        = GridBagConstraints.REMAINDER;
    MyTextField5   = Utils.makeTField(this,gamma,gridbag,c,10) ;   
    MyTextField5.addActionListener(this);




    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    c.gridwidth        = 6;
    c.anchor          = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Entry Period:",gridbag,c);
    MyTextField6   = Utils.makeTField(this,entryperiod,gridbag,c,10) ;   
    MyTextField6.addActionListener(this);
    Utils.makeLabel(this,"year",gridbag,c);

    Utils.makeLabel(this,"Exit Period:",gridbag,c);
    MyTextField7   = Utils.makeTField(this,exitperiod,gridbag,c,10) ;   
    MyTextField7.addActionListener(this);
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"year",gridbag,c);
    

    // A blank spacer row, then OK and Cancel on one row, kept apart by blank labels.
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.anchor          = GridBagConstraints.CENTER;
    c.gridwidth        = 6;
    Utils.makeLabel(this," ",gridbag,c);
    Button  button1 = new Button("OK");
    gridbag.setConstraints(button1,c);
    this.add(button1);
    button1.setActionCommand("OK");
    button1.addActionListener(this);
    Utils.makeLabel(this," ",gridbag,c);
    Button  button2 = new Button("Cancel");
    gridbag.setConstraints(button2,c);
    this.add(button2);
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth        = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    
    // Closing from the title bar hides and disposes the window without saving anything and clears
    // the main frame's reference to it.
    addWindowListener(new WindowAdapter() {
          public void windowClosing (WindowEvent event) {
	  setVisible(false);
	  dispose();
	  DeepEdit.frame.MyTextmdb_custChangeFrame = null;
  }
    });
    
    setIconImage(app.getFrameIconImage());
    // pack sizes the frame from the grid's preferred sizes before it is shown.
    pack();
    setVisible(true);
    
  }

  /**
   * Draws nothing of its own; the AWT components added in the constructor paint themselves.
   */
  public void paint (Graphics g) {
  }


  /**
   * Escape drops the edits the same way Cancel does: nothing is written to the customer.
   */
  public void keyPressed(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
	this.setVisible(false);
	this.dispose();
	DeepEdit.frame.MyTextmdb_custChangeFrame = null;
    }
  }
  public void keyReleased(KeyEvent event) { }
  public void keyTyped   (KeyEvent event) { }



  /**
   * Enter in a text field sends an ActionEvent whose source is a TextField, which the OK test
   * below treats like OK, so pressing Enter in the cost field saves the whole form.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj    = ev.getSource();
    String label  = ev.getActionCommand();
    if (obj instanceof TextField || obj instanceof Button) {

	// The dialog gets this frame as parent and the same customer reference, so it works on the
	// object being edited.
	if (label.equals("Select Units")) {
	    dlg =  new mdb_custDialog(this, this.applet, Actmdb_cust);
	    dlg.setVisible(true);


	}

	if (label.equals("OK") || obj instanceof TextField ) 
	  {
	    // Hidden before parsing and shown again only when a number fails to parse.
	    this.setVisible(false);

	    // All numbers are read before any setter runs, so a bad number changes nothing and the
	    // window stays open for correction.
	    if (Actmdb_cust != null) { try {
	    // Periods must be whole numbers: 3.5 makes parseInt throw NumberFormatException, and a
	    // cost typed as 12,5 fails in Double.valueOf the same way.
	    int newEntryPeriod = Integer.parseInt(MyTextField6.getText());
	    int newExitPeriod = Integer.parseInt(MyTextField7.getText());
	    double newCost = Double.valueOf(MyTextField1.getText());
	    double newReceipts = Double.valueOf(MyTextField2.getText());
	    double newAlpha = Double.valueOf(MyTextField3.getText());
	    double newBeta = Double.valueOf(MyTextField4.getText());
	    double newGamma = Double.valueOf(MyTextField5.getText());
            // Name and logo are stored as typed, with no check, empty text included.
            Actmdb_cust.setName(MyTextField.getText());
            Actmdb_cust.setlogo(MyTextField0.getText());
	    Actmdb_cust.setentry_period(newEntryPeriod);
	    Actmdb_cust.setexit_period(newExitPeriod);
	    Actmdb_cust.setcost(newCost);
	    Actmdb_cust.setreceipts(newReceipts);
	    Actmdb_cust.setalpha(newAlpha);
	    Actmdb_cust.setbeta(newBeta);
	    Actmdb_cust.setgamma(newGamma);
	    // Each Load gets the new name as its inv_owner, so a rename reaches the customer's loads.
	    // The cast needs the first getnum() elements of Components to be Load objects; anything
	    // else throws ClassCastException into the catch after every setter above has already run.
	    for (int i=0; i < Actmdb_cust.getnum(); i++) {
	      Load TempLoad = (Load)Actmdb_cust.Components.elementAt(i);
	      TempLoad.setinv_owner(Actmdb_cust.getName());
	    }
	    // Re-evaluates the customer for the period and month this window was opened with.
	    Actmdb_cust.CheckActive(this.actperiod,this.actmonth);
            } catch(Exception e) {
              // toString gives the exception class and text, e.g. java.lang.NumberFormatException:
              // For input string: "12,5".
              String   message = e.toString();
	      String[] DlgButtons = {
                  "OK"
              };

	      // Shown over the main DeepEdit frame, since this window is hidden at this point.
	      new SimpleDialog(DeepEdit.frame,
                                         "Reading Customer information",
                                         message,
                                         DlgButtons,
                                         1,
                                         0,
                                         0,
                                         1);
	      if (e instanceof NumberFormatException) {
	        this.setVisible(true);
	        return;
	      }
            }
	    // After a number format error the window stays open; other errors still refresh and set up.
	    DeepEdit.frame.updatecomponent();
            DeepEdit.SimulateSetUp();
	  }
  	  // The window closes after other errors too.
  	  this.dispose();


	  // Cleared after dispose so the main frame no longer points at a closed window; any units
	  // dialog is closed with it.
	  DeepEdit.frame.MyTextmdb_custChangeFrame = null;
	  if (dlg != null) {
		dlg.dispose();
	        dlg = null;
	  }
	}
	
	// Cancel writes nothing back; the edited field values are dropped with the window.
	if (label.equals("Cancel")) 
	  {
	    this.setVisible(false);
  	    this.dispose();
	    DeepEdit.frame.MyTextmdb_custChangeFrame = null;
	    if (dlg != null) {
	    	dlg.dispose();
	        dlg = null;
            }
	} 
    }
  }














}
