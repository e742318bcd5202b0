/*
 * Shows an AWT window for editing one tdb_node. The constructor copies the node's values into
 * strings, splits latitude and longitude into degree, minute and second fields, lays everything
 * out in a GridBagLayout and makes the window visible. The node is written only in
 * actionPerformed: OK, or Enter in any text field, parses every numeric field first, then calls
 * the node's setters, rebuilds decimal coordinates from the degree, minute and second fields and
 * calls the editor's updatecomponent. Select opens tdb_compDialog with the red load label. Every
 * closing path disposes the window and clears the editor's MyTexttdb_nodeChangeFrame reference.
 */
package de.braretro;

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

class tdb_nodeFrame extends Frame implements KeyListener,
					     ActionListener
{
  /**
   * Owning editor: it supplies the window icon, gets updatecomponent after an apply, and holds
   * this window in MyTexttdb_nodeChangeFrame, which each close path resets to null.
   */
  PietEditFrame papplet;
  /**
   * String forms of the node's values, used only to seed the text fields; latitude1 to latitude3
   * and longitude1 to longitude3 hold the signed degree, minute and whole-second parts.
   */
  String text,
	life_time,
	cost,
	owner,
	type,
	entryperiod,
	exitperiod,
	operation_cost,	
	flow,
	latitude,
	longitude,
	latitude1,longitude1,
	latitude2,longitude2,
	latitude3,longitude3;

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  List MyList=null;
  Choice MyChoice1=null;
  /**
   * Field map: MyTextField is the name, 1 cost, 2 owner, 3 life time, 4 type, 5 entry period, 6
   * exit period, 7 and 8 decimal latitude and longitude, 11 to 13 latitude and 14 to 16 longitude
   * as degrees, minutes, seconds.
   */
  TextField MyTextField=null,MyTextField1=null,MyTextField2=null,MyTextField3=null,
            MyTextField4=null,MyTextField5=null,MyTextField6=null,
	    MyTextField7=null,MyTextField8=null,MyTextField9=null,
	    MyTextField10=null,MyTextField11=null,MyTextField12=null,
	    MyTextField13=null,MyTextField14=null,MyTextField15=null,
	    MyTextField16=null;
  /**
   * Shows the node's electrical load name and is handed to tdb_compDialog when Select is pressed.
   */
  public Label MyLabel=null;
  tdb_node Acttdb_node = null;
  tdb_compDialog dlg;

  
  tdb_nodeFrame(PietEditFrame ap,tdb_node actnode)
  {
    super ("NODE CHARACTERISTICS");
    Acttdb_node = actnode;
    setBackground(Color.lightGray);
    // aux1, aux2 and aux carry the remaining magnitude from the degree step to the minute and
    // second steps; auxi is the sign factor, reset for each coordinate.
    double aux, aux1, aux2,
	   auxi=1;
    papplet = ap;

    text=Acttdb_node.getName();
    cost=String.valueOf(Acttdb_node.getinv_cost());
    owner=String.valueOf(Acttdb_node.getinv_owner());
    type=String.valueOf(Acttdb_node.getinv_type());
    entryperiod=String.valueOf(Acttdb_node.getentry_period());
    exitperiod=String.valueOf(Acttdb_node.getexit_period());
    latitude=String.valueOf(Acttdb_node.getLatitude());
    longitude=String.valueOf(Acttdb_node.getLongitude());
    life_time=String.valueOf(Acttdb_node.getlife_time());

// Latitude: degrees, minutes, seconds
    aux1=Math.abs(Acttdb_node.getLatitude());
    auxi=1;
    // The sign is split off and put back on every part, so -12.5 becomes degrees -12.0, minutes
    // -30.0 and seconds -0.0; adding the parts on OK gives -12.5 again.
    if(Acttdb_node.getLatitude()<=0) auxi=-1;
    // The floor of the magnitude gives whole degrees; the fraction times 60 carries into minutes,
    // and the same step repeats for seconds.
    aux2 = Math.floor(aux1);
    aux = 60*(aux1-aux2);
    latitude1 = String.valueOf(new Double(auxi*aux2).doubleValue());

    aux1 = aux;
    aux2 = Math.floor(aux1);
    aux = 60*(aux1-aux2);
    latitude2 = String.valueOf(new Double(auxi*aux2).doubleValue());

    aux1 = aux;
    aux2 = Math.floor(aux1);
    // Seconds are floored too, so a fraction of a second does not reach the fields, and OK
    // rebuilds the coordinate from these floored parts: 12.5 shows as 12.0, 30.0, 0.0.
    latitude3 = String.valueOf(new Double(auxi*aux2).doubleValue());

// Longitude: degrees, minutes, seconds
    aux1=Math.abs(Acttdb_node.getLongitude());
    auxi=1;
    // Same split as latitude, with its own sign.
    if(Acttdb_node.getLongitude()<=0) auxi=-1;
    aux2 = Math.floor(aux1);
    aux = 60*(aux1-aux2);
    longitude1 = String.valueOf(new Double(auxi*aux2).doubleValue());

    aux1 = aux;
    aux2 = Math.floor(aux1);
    aux = 60*(aux1-aux2);
    longitude2 = String.valueOf(new Double(auxi*aux2).doubleValue());

    aux1 = aux;
    aux2 = Math.floor(aux1);
    longitude3 = String.valueOf(new Double(auxi*aux2).doubleValue());


    // AWT components without a font of their own take the frame's font, so this sets the text size
    // for the whole form.
    TextDialogFont = new Font("TimesRoman",Font.PLAIN,10);
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    // One constraints object is reused for every cell; GridBagLayout.setConstraints keeps a copy,
    // so each later edit to c shapes only the components added after it.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.EAST;
    PietUtils.makeLabel(this,"NAME:",gridbag,c,Color.blue);
    c.anchor = GridBagConstraints.WEST;
    // gridx 1 puts the name field in the column right after the NAME label; REMAINDER makes it the
    // last cell of its row.
    c.gridx = 1;
    c.gridwidth = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    MyTextField = PietUtils.makeTField(this,text,gridbag,c,16);MyTextField.addActionListener(this);
    // Setting gridx back to RELATIVE lets later cells follow one another along each row instead of
    // all landing in column 1.
    c.gridwidth=6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);

 
// LATITUDE
    c.gridwidth = 6;c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this,"Latitude:",gridbag,c);

    MyTextField11 = PietUtils.makeTField(this,latitude1,gridbag,c,3);
    MyTextField11.addActionListener(this);
    MyTextField12 = PietUtils.makeTField(this,latitude2,gridbag,c,2);
    MyTextField12.addActionListener(this);
    MyTextField13 = PietUtils.makeTField(this,latitude3,gridbag,c,2);
    MyTextField13.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    // Unit label for the three fields before it: degrees, minutes, seconds.
    PietUtils.makeLabel(this,"[\u00b0,','']",gridbag,c);


 
// LONGITUDE
    c.gridwidth = 6;c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this,"Longitude:",gridbag,c);

    MyTextField14 = PietUtils.makeTField(this,longitude1,gridbag,c,3);
    MyTextField14.addActionListener(this);
    MyTextField15 = PietUtils.makeTField(this,longitude2,gridbag,c,2);
    MyTextField15.addActionListener(this);
    MyTextField16 = PietUtils.makeTField(this,longitude3,gridbag,c,2);
    MyTextField16.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this,"[\u00b0,','']",gridbag,c);


// LATITUDE-LONGITUDE (decimal)
    c.gridwidth = 6;c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this,"Latitude:",gridbag,c);
    MyTextField7 = PietUtils.makeTField(this,latitude,gridbag,c,10);MyTextField7.addActionListener(this);
    PietUtils.makeLabel(this,"Longitude:",gridbag,c);

    c.gridwidth = GridBagConstraints.REMAINDER;
    MyTextField8 = PietUtils.makeTField(this,longitude,gridbag,c,16);MyTextField.addActionListener(this);

    c.gridwidth=6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);

// ECONOMIC INFORMATION
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this,"ECONOMIC INFORMATION",gridbag,c,Color.blue);

    c.gridwidth = 6;c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this,"Cost:",gridbag,c);
    MyTextField1 = PietUtils.makeTField(this,cost,gridbag,c,10);MyTextField1.addActionListener(this);
    PietUtils.makeLabel(this,"US$   ",gridbag,c);
    PietUtils.makeLabel(this,"Owner:",gridbag,c);
    MyTextField2 = PietUtils.makeTField(this,owner,gridbag,c,10);MyTextField2.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);
    
    c.gridwidth = 6;c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this,"Life Time:",gridbag,c);
    MyTextField3 = PietUtils.makeTField(this,life_time,gridbag,c,10);MyTextField3.addActionListener(this);
    PietUtils.makeLabel(this," years",gridbag,c);
    PietUtils.makeLabel(this," Type",gridbag,c);
    MyTextField4 = PietUtils.makeTField(this,type,gridbag,c,10);MyTextField4.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);

    c.gridwidth = 6;c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this,"Entry Period:",gridbag,c);
    MyTextField5 = PietUtils.makeTField(this,entryperiod,gridbag,c,10);MyTextField5.addActionListener(this);
    PietUtils.makeLabel(this," years",gridbag,c);
    PietUtils.makeLabel(this,"Exit Period:",gridbag,c);
    MyTextField6 = PietUtils.makeTField(this,exitperiod,gridbag,c,10);MyTextField6.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," years",gridbag,c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);

    c.gridwidth=6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);


// TECHNICAL INFORMATION
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this,"TECHNICAL INFORMATION",gridbag,c,Color.blue);
    c.gridwidth = 6;c.anchor = GridBagConstraints.CENTER;
    PietUtils.makeLabel(this,"Electrical Load Name: ",gridbag,c);
    // The text comes straight from getmy_e_consumption; the red color sets it apart from the plain
    // labels.
    MyLabel = new Label(Acttdb_node.getmy_e_consumption());
    gridbag.setConstraints(MyLabel, c);
    MyLabel.setForeground(Color.red);
    add(MyLabel);
    PietUtils.makeLabel(this,"  ",gridbag,c);
    PietUtils.makeLabel(this,"Loads",gridbag,c);

    // Select opens the load chooser in actionPerformed and does not close this window.
    Button buttonsel = new Button("Select");
    gridbag.setConstraints(buttonsel, c);
    add(buttonsel);
    buttonsel.setActionCommand("Select");
    buttonsel.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);

    c.gridwidth=6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);

    c.gridwidth = 6;
    PietUtils.makeLabel(this," ",gridbag,c);


    // OK applies the fields and closes; Cancel closes without writing to the node.
    Button button1 = new Button("OK");
    gridbag.setConstraints(button1, c);
    add(button1);
    button1.setActionCommand("OK");
    button1.addActionListener(this);
    PietUtils.makeLabel(this," ",gridbag,c);
    Button button2 = new Button("Cancel");
    gridbag.setConstraints(button2, c);
    add(button2);
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);
    PietUtils.makeLabel(this," ",gridbag,c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this," ",gridbag,c);

    
    // Closing from the title bar works like Cancel: hide, dispose and clear the editor's
    // reference, with no change to the node.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        tdb_nodeFrame.this.setVisible(false);
        tdb_nodeFrame.this.dispose();
        tdb_nodeFrame.this.papplet.MyTexttdb_nodeChangeFrame = null;
      }
    });
    setIconImage(ap.applet.getFrameIconImage());
    // pack sizes the window to its components' preferred sizes, and the constructor shows it, so
    // creating the frame is enough to open it.
    pack();
    setVisible(true);
  }



  /**
   * Draws nothing on the frame surface; the AWT components paint themselves.
   */
  public void paint(Graphics g) {
  }

  /**
   * Escape closes like Cancel and leaves the node unchanged.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
      papplet.MyTexttdb_nodeChangeFrame = null;
    }
  }
  public void keyReleased(KeyEvent e) {
  }
  public void keyTyped(KeyEvent e) {
  }

  public void actionPerformed(ActionEvent ev)
  {
    Object obj = ev.getSource();
    String label = ev.getActionCommand();

    // For a TextField the action command is its current text, so Enter in a field reaches the
    // apply branch through the instanceof test, not through the label.
    if((obj instanceof TextField) || (obj instanceof Button)) {
      if(label.equals("Select")) {
	// The chooser gets this window, the node and MyLabel; this window stays open behind it.
	dlg = new tdb_compDialog(this,MyLabel,papplet,Acttdb_node);
	dlg.setVisible(true);
      }
      if(label.equals("OK") || (obj instanceof TextField))
      {
        // Hidden before the work starts; a number format error below shows it again with the
        // user's input still in the fields.
        setVisible(false);
	// With no node nothing is written and the window just closes.
	if(Acttdb_node!=null)
        {
          // All numbers are read first; if one fails to parse, nothing has been applied yet.
          try
          {
	    double aux1, aux2, ac;

	    double invCost = new Double(MyTextField1.getText()).doubleValue();
	    // Integer parsing rejects decimals, so a Life Time of 2.5 throws NumberFormatException
	    // before any setter runs.
	    int lifeTime = new Integer(MyTextField3.getText()).intValue();
	    int entryPeriod = new Integer(MyTextField5.getText()).intValue();
	    int exitPeriod = new Integer(MyTextField6.getText()).intValue();
	    double latDeg = new Double(MyTextField11.getText()).doubleValue();
	    double latMin = new Double(MyTextField12.getText()).doubleValue();
	    double latSec = new Double(MyTextField13.getText()).doubleValue();
	    double lonDeg = new Double(MyTextField14.getText()).doubleValue();
	    double lonMin = new Double(MyTextField15.getText()).doubleValue();
	    double lonSec = new Double(MyTextField16.getText()).doubleValue();

	    Acttdb_node.setName(MyTextField.getText());

	    Acttdb_node.setinv_cost(invCost);
	    // Owner and type are stored as typed text, without parsing.
	    Acttdb_node.setinv_owner(MyTextField2.getText());
	    Acttdb_node.setlife_time(lifeTime);
	    Acttdb_node.setinv_type(MyTextField4.getText());
	    Acttdb_node.setentry_period(entryPeriod);
	    Acttdb_node.setexit_period(exitPeriod);



// LATITUDE
	    aux1= latDeg;
	    // Minutes and seconds are capped at 59 from above only: 12, 75, 0 becomes 12 + 59/60,
	    // while negative parts pass unchanged, so -12, -30, 0 gives -12.5.
	    ac=Math.min(latMin,59);
	    aux2 = aux1+ac/60.0;
	    ac=Math.min(latSec,59);
	    // A second is 1/3600 of a degree: 10, 15, 36 gives 10 + 0.25 + 0.01 = 10.26.
	    aux2 = aux2+ac/3600.0;
        
	    aux1 = aux2;
	    Acttdb_node.setLatitude(aux1);

// LONGITUDE
	    aux1= lonDeg;
	    ac=Math.min(lonMin,59);
	    aux2 = aux1+ac/60.0;
	    ac=Math.min(lonSec,59);
	    aux2 = aux2+ac/3600.0;
        
	    aux1 = aux2;
	    Acttdb_node.setLongitude(aux1);
	  
          }
	  catch(Exception e) {
            String msg = e.toString();
	    String[] DlgButtons = {"OK"};
	    new PietSimpleDialog(papplet,"Reading node information",msg,DlgButtons,1, 0,0,1);
	    // After a number format error the frame stays open with the user's input.
	    if (e instanceof NumberFormatException) { setVisible(true); return; }
          }
	  // Runs after other errors too.
	  papplet.updatecomponent();
	}
	// Reached after a successful apply, after a non-format error, or when there is no node.
	dispose();
	papplet.MyTexttdb_nodeChangeFrame = null;
      }
      // Cancel drops all edits; nothing was written to the node.
      if(label.equals("Cancel"))
      {
        setVisible(false);
	dispose();
	papplet.MyTexttdb_nodeChangeFrame = null;
      }
    }
  }  
}
