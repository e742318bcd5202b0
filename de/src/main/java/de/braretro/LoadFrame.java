/*
 * Edits one Load in a separate AWT window. The constructor copies the load's values into strings,
 * builds four card panels from them, adds a top bar (name, alias and card navigation) and an
 * OK/Cancel row, then packs and shows itself. From then on, actionPerformed does the work: the
 * navigation buttons and the choice switch cards, "Show LDC" opens a child LDCFrame, and "Edit"
 * opens a database table. OK, or Enter in a listening text field, checks every number, renames
 * database rows if needed, writes all values back into the Load and refreshes the mother frame.
 * Closing by the window button, Escape, Cancel or OK clears the mother frame's
 * MyTextLoadChangeFrame reference.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.util.Vector;

import quick.dbtable.Column;

/**
*  Load change dialog
*/
class LoadFrame extends java.awt.Frame
    implements java.awt.event.KeyListener, java.awt.event.ActionListener,
               java.awt.event.ItemListener
{ 

Panel cards;       /*Card Layout panel*/
DeepEditFrame frame;/*mother frame*/
String text;    /*load name*/
String inv_type,alias; //investiment type, load's alias
String inv_owner;
String place;
String un1,un2;
String delta2;
String inv_cost;
String beta,gamma,life_time,entryperiod,exitperiod,entrymonth,exitmonth,pp,q,p0,q0,mu,pini,qini,vd_p,vd_q;
String longitude1,longitude2,longitude3,latitude1,latitude2,latitude3,ctrla;
String U;
String unser_p,unser_q;
String ldcT,ldcpmin,ldcpmax,grate;
/**
 * ldcsref keeps the sref constructor argument, the system reference apparent power in MVA. It
 * converts LDC limits to per unit and is passed to LDCFrame and updateload.
 */
double ldcmin,ldcmax,ldctime,ldcgrate,ldcp0,ldcsref;
double fcaPLP=0;
/**
 * Current study period and month. They are passed to the LDC scaling, CheckActive and updateload.
 */
int actperiod,actmonth;

/**
 * Chooses which result rows create3 shows: the unserved power rows when nonzero, and the mu factor
 * row as well when it equals 3.
 */
int typsim;

/**
 * When true, create3 shows a notice instead of the simulation results held in p0, q0, pp, q, un2
 * and delta2.
 */
boolean Modifiedstate;
/**
 * Initial state of Checkinservice; OK reads the checkbox back, not this field.
 */
boolean inservice;
Checkbox Checkinservice;

Choice MyChoice1=null; //nominal voltage
Choice MyChoice2=null; //investment type
Choice MyChoice3=null; //place

TextField MyTextField = null;               //load name
TextField MyTextField00 = null;              //load alias
TextField MyTextField1 = null;    //initial load (P) [MW]
TextField MyTextField3 = null;    //life time [year]
TextField MyTextField4 = null;    //entry year [year]
TextField MyTextField4b = null;    //exit year [year]
TextField MyTextField4c = null;    //entry month [month]
TextField MyTextField4d = null;    //exit month [month]
TextField MyTextField5 = null;    //investment cost [US$]
TextField MyTextField6 = null;    //growth rate [%/year]
TextField MyTextField8 = null;    //initial load (Q) [MVAr]
TextField MyTextField9 = null;    //beta	
TextField MyTextField10 = null;    //gamma
TextField MyTextField12 = null;    //pmin
TextField MyTextField13 = null;    //pmax
TextField MyTextField14 = null;    //T
TextField MyTextField40 = null;    //control area
TextField MyTextField41 = null;
TextField MyTextField42 = null;    //Latitude
TextField MyTextField43 = null;
TextField MyTextField44 = null;
TextField MyTextField45 = null;    //Longitude
TextField MyTextField46 = null;
TextField MyTextField47 = null;
TextField MyTextField48 = null;    //vd_p
TextField MyTextField49 = null;    //vd_q

/**
 * The load being edited. This frame's own code calls its setters only on the OK path, so Cancel
 * and closing leave it as it was.
 */
Load ActLoad =null;
Label StatusLabel =null;
/**
 * Created on the first "Show LDC" click and disposed when this window closes by the window button
 * or Escape.
 */
LDCFrame MyLDCFrame = null; //LDC Change Window

protected java.awt.Font TextDialogFont;
protected java.awt.FontMetrics TextDialogFontMetrics;

/**
 * Sets only the title and builds no panels or fields, so the event handlers depend on the other
 * constructor.
 */
LoadFrame(String tit){
    super(tit);
}
/** 
*   Constructor.
*   @param f mother frame
*   @param load actual load
*   @param sref system reference apparent power [MVA]
*/
LoadFrame(DeepEditFrame f,Load load,boolean MModifiedstate,double sref,int ttypsim,int
            aactperiod,int aactmonth) 
{
      super("Change Load");

      
      // Every value is copied into a string before the cards are built, because create1 to create4
      // read these fields. This copying must therefore run before cards.add below.
      Modifiedstate =MModifiedstate;
      ActLoad = load;
      setBackground(Color.lightGray);
      // auxi carries the sign of a coordinate so that the degree, minute and second parts are all
      // shown with the same sign.
      double aux1,aux2,auxi=1.0;
      typsim=ttypsim;
      frame = f;
      actperiod=aactperiod;
      actmonth=aactmonth;
      text = load.getName();
      alias = load.getalias();
      un1 = String.valueOf(load.getun1());
      un2 = String.valueOf(load.getun2());
      vd_p = String.valueOf(load.getvd_p());
      vd_q = String.valueOf(load.getvd_q());	  
      delta2 = String.valueOf(load.getdelta2());
	  beta = String.valueOf(load.getbeta());
	  gamma = String.valueOf(load.getgamma());
	  pp = String.valueOf(load.getp());
	  q = String.valueOf(load.getq());
	  p0 = String.valueOf(load.getp0());
	  q0 = String.valueOf(load.getq0());
      inservice = load.getinservice();
      // Splits the latitude into whole degrees, minutes and seconds with floor, dropping
      // fractional seconds. For example, -33.5 gives "-33.0", "-30.0" and "-0.0", and OK sums -33
      // + (-30/60) + (-0/3600) back to -33.5. An exact zero also takes the negative sign.
      aux1=Math.abs(load.getlatitude());auxi=1.0;
      if(load.getlatitude()<=0)auxi=-1;
      aux2=Math.floor(aux1); aux1=(aux1-aux2)*60;
      latitude1 = String.valueOf(auxi*aux2);
      aux2=Math.floor(aux1); aux1=(aux1-aux2)*60;
      latitude2 = String.valueOf(auxi*aux2);
      aux2=Math.floor(aux1); 
      latitude3 = String.valueOf(auxi*aux2);
      // The longitude is split into signed degrees, minutes and seconds in the same way.
      aux1=Math.abs(load.getlongitude());auxi=1.0;
      if(load.getlongitude()<=0)auxi=-1;
      aux2=Math.floor(aux1); aux1=(aux1-aux2)*60;
      longitude1 = String.valueOf(auxi*aux2);
      aux2=Math.floor(aux1); aux1=(aux1-aux2)*60;
      longitude2 = String.valueOf(auxi*aux2);
      aux2=Math.floor(aux1); 
      longitude3 = String.valueOf(auxi*aux2);
      ctrla = load.getctrla();
      life_time = String.valueOf(load.getlife_time());
      entryperiod = String.valueOf(load.getentry_period());
      exitperiod = String.valueOf(load.getexit_period());
      entrymonth = String.valueOf(load.getentry_month());
      exitmonth = String.valueOf(load.getexit_month());
      inv_cost = String.valueOf(load.getinv_cost());
	  inv_type = String.valueOf(load.getinv_type());
	  inv_owner = String.valueOf(load.getinv_owner());
      ldcsref=sref;
      un2 = String.valueOf(load.getun2());
      delta2 = String.valueOf(load.getdelta2());
      unser_p = String.valueOf(load.getunser_p());
      unser_q = String.valueOf(load.getunser_q());
      pini = String.valueOf(load.getpini());
      qini = String.valueOf(load.getqini());
      place = load.getplace();
      fcaPLP = load.getfcaPLP();
      // mu is the ratio of actual to scheduled load, p/p0, or q/q0 when p0 is zero. For example, p
      // 9 and p0 10 give 0.9. It is displayed only when typsim is 3.
      if(load.getp0()==0)
          mu = String.valueOf(String.valueOf(load.getq()/load.getq0()));
      else
          mu = String.valueOf(String.valueOf(load.getp()/load.getp0()));
      ldcT = String.valueOf(load.getldc_T());
      ldcpmin = String.valueOf(load.getldc_pmin());
      ldcpmax = String.valueOf(load.getldc_pmax());
      grate = String.valueOf(load.getgrate());

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      setFont(TextDialogFont);
      BorderLayout borderl = new BorderLayout();
      setLayout(borderl);
      // Each card is added under the same title string that the Choice lists later, so
      // itemStateChanged and the last branch of actionPerformed can show a card by its title.
      cards = new Panel();
      cards.setLayout(new CardLayout());
      String s1 = "Operation Information";
      cards.add(s1, create1());
      String s2 = "Location Information";
      cards.add(s2, create2());
      String s3 = "Current Operation Information";
      cards.add(s3, create3());
      String s4 = "Economic Information";
      cards.add(s4, create4());
      add("Center", cards);

    Panel p = new Panel();
    p.setLayout(new FlowLayout());
    Label label = new Label("NAME: ");
    label.setForeground(Color.blue);
    p.add(label);
 	  // Name and alias sit in the top bar, outside the cards, so they stay visible on every card.
 	  // Enter in either field runs the OK path.
 	  MyTextField = new TextField(text,16);
	MyTextField.addActionListener(this);
	  p.add(MyTextField);

    Label label1 = new Label("ALIAS: ");
    label1.setForeground(Color.blue);
    p.add(label1);
	  MyTextField00 = new TextField(alias,16);
	MyTextField00.addActionListener(this);
	  p.add(MyTextField00);
	  
	  // Button labels double as action commands matched in actionPerformed, so changing a label
	  // means changing the matching string there.
	  Button b = new Button("first");
	b.addActionListener(this);
	  p.add(b);
	  b = new Button("next");
	b.addActionListener(this);
	  p.add(b);
	  b = new Button("previous");
	b.addActionListener(this);
	  p.add(b);
	  b = new Button("last");
	b.addActionListener(this);
	  p.add(b);

    // The choice lists the card titles in the same order the cards were added.
    Choice c = new Choice();
    c.addItem(s1);
    c.addItem(s2);
    c.addItem(s3);
    c.addItem(s4);
    c.addItemListener(this);
    p.add(c);
    add("North", p);

	Panel q = new Panel();
	q.setLayout(new FlowLayout());

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints cc = new GridBagConstraints();

	q.setLayout(gridbag);
        cc.fill = cc.NONE;
        cc.weightx = 1.0;
        cc.anchor = cc.CENTER;
        cc.gridwidth = cc.REMAINDER; //end row
        // The padding spaces give the label a wide preferred size when pack runs.
        StatusLabel = new Label("                           No Comments                           ");
        StatusLabel.setForeground(Color.green);
        gridbag.setConstraints(StatusLabel,cc);
        q.add(StatusLabel);

	// OK and Cancel sit between blank spacer labels, and the Cancel constraint ends the row.
	cc.gridwidth = 4;
        cc.gridx=GridBagConstraints.RELATIVE;
	cc.weightx = 0;
	Utils.makeLabel(this," ",gridbag,cc,q);
	b = new Button("OK");
	b.addActionListener(this);
	  q.add(b);
	Utils.makeLabel(this," ",gridbag,cc,q);
        cc.gridwidth = cc.REMAINDER; //end row
	b = new Button("Cancel");
	b.addActionListener(this);
	  q.add(b);

    add("South", q);


    // Closing by the window button disposes the LDC child first, then this frame, and then clears
    // the mother frame's reference to this dialog.
    addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent e) {
        if (MyLDCFrame!=null){
            MyLDCFrame.dispose();
            MyLDCFrame=null;
        }
        setVisible(false);
        dispose();
        frame.MyTextLoadChangeFrame = null;
    }
    });

    // pack sizes the window to the preferred size of all panels, so it must follow their creation
    // and come before setVisible.
    setIconImage(f.applet.getFrameIconImage());
    pack();
    setVisible(true);
    repaint();
}

/** 
*  ItemListener interface 
*/
public void itemStateChanged(ItemEvent e) {
    ((CardLayout)cards.getLayout()).show(cards,
					 (String)e.getItem());
}

/**
*Operation Panel
*/
 public java.awt.Panel create1()
 {
      // Builds the operation card: voltage choice, initial P and Q, voltage-dependency exponents,
      // growth rate, load duration curve parameters, service state and the database edit button.
      // The widgets are stored in members that actionPerformed reads on OK.
      java.awt.Panel p = new java.awt.Panel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout      gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      p.setLayout(gridbag);

      // weightx and gridwidth are each set twice before the first label. The values that take
      // effect are weightx 0 and REMAINDER, so the blank label fills a whole row.
      c.fill = c.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = c.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      Utils.makeLabel(this,"OPERATION INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left 
      Utils.makeLabel(this,"Nominal voltage:",gridbag,c,p);
      // The list holds nominal voltages in kV in Java's double-to-string form, so a value such as
      // 13.8 formats as "13.8" and matches an entry. OK parses the selected item back with
      // Double.valueOf.
      MyChoice1 = Utils.makeChoice(this,un1,new String[] 
          {"0.0",
             "0.11","0.23","0.38","0.4","1.0","2.4","3.0","4.16","5.0","6.0","6.3","6.6","6.9",
             "10.0","10.5","11.0","11.5","12.0","12.5","13.2","13.8",
             "15.0","15.75","15.8","16.0","16.5","18.0",
             "20.0","20.4","23.0","24.0","25.0","27.0",
             "30.0","33.0","44.0","60.0","66.0","100.0","110.0","115.0","116.0","131.0","132.0","150.0","154.0",
             "220.0","230.0","345.0","400.0","500.0","750.0"},gridbag,c,p);


      Utils.makeLabel(this,"kV",gridbag,c,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this," ",gridbag,c,p);

      c.anchor = c.WEST;   	//left 
      c.gridwidth = 6;
      Utils.makeLabel(this,"Initial Load P:",gridbag,c,p);
      // Initial P and Q are the inputs from which OK derives cosphi.
      MyTextField1 = Utils.makeTField(this,pini,gridbag,c,10,p);
      Utils.makeLabel(this,"MW",gridbag,c,p);
      Utils.makeLabel(this,"Initial Load Q:",gridbag,c,p);
      MyTextField8 = Utils.makeTField(this,qini,gridbag,c,10,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"MVAr",gridbag,c,p);

      c.anchor = c.WEST;   	//left 
      c.gridwidth = 6;
      // vd_p and vd_q are the exponents in P0(V/V0)^vd_p and Q0(V/V0)^vd_q, as the labels show.
      // For example, 2 makes the load vary with voltage squared.
      Utils.makeLabel(this,"Voltage Dependency P (vd_p):",gridbag,c,p);
      MyTextField48 = Utils.makeTField(this,vd_p,gridbag,c,10,p);
      Utils.makeLabel(this,"P0(V/V0)^vd_p",gridbag,c,p);
      Utils.makeLabel(this,"Voltage Dependency Q (vd_q):",gridbag,c,p);
      MyTextField49 = Utils.makeTField(this,vd_q,gridbag,c,10,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"Q0(V/V0)^vd_q",gridbag,c,p);

      c.anchor = c.WEST;   	//left 
      c.gridwidth = 6;
      Utils.makeLabel(this,"Growth Rate:",gridbag,c,p);
      MyTextField6 = Utils.makeTField(this,grate,gridbag,c,10,p);
      Utils.makeLabel(this,"%/year",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      // On its first click, Show LDC reads initial P, entry year, T, Pmin, Pmax and growth rate
      // from their fields.
      Button b = new Button("Show LDC");
      b.addActionListener(this);
      p.add(b);
      c.anchor = GridBagConstraints.CENTER;

      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"Load Duration Curve",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
      // Pmin and Pmax are percentages of initial P; Show LDC converts them to per unit.
      Utils.makeLabel(this,"Pmin:",gridbag,c,p);
      MyTextField12 = Utils.makeTField(this,ldcpmin,gridbag,c,10,p);
      Utils.makeLabel(this,"% P init.",gridbag,c,p);
      Utils.makeLabel(this,"Pmax:",gridbag,c,p);
      MyTextField13 = Utils.makeTField(this,ldcpmax,gridbag,c,10,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"% P init.",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
      Utils.makeLabel(this,"T Param:",gridbag,c,p);
      MyTextField14 = Utils.makeTField(this,ldcT,gridbag,c,10,p);
      Utils.makeLabel(this,"hr",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      // The checkbox starts at inservice, and OK copies its state to the load.
      Checkinservice = Utils.makeCheckbox(this,"In Service?",gridbag,c,inservice,p);

      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"",gridbag,c,p);
      // gridwidth 6 is overwritten by 12 at once, so the label below is added with a width of 12.
      c.gridwidth = 6;c.gridwidth = 12;
      c.anchor = c.WEST;   	//left
      Label tempLab= new Label("Piet Annual Average Power:");
      gridbag.setConstraints(tempLab,c);
      p.add(tempLab);
      Button EdPietAnPmed = new Button("Edit");
      EdPietAnPmed.addActionListener(this);
      p.add(EdPietAnPmed);
      // The edit button and its label are disabled when the mother frame has no PIET editor. The
      // OK handler uses the same condition to skip the database rename.
      if (frame.MyPietEditFrame==null) {
          tempLab.setEnabled(false);
          EdPietAnPmed.setEnabled(false);
      }
      c.gridwidth = c.REMAINDER; //end row   
      Utils.makeLabel(this," ",gridbag,c,p);

      
      return p;
}

/**
*Location Panel
*/
 public java.awt.Panel create2()
 {
      // Builds the location card: control area, place, and coordinates split into degree, minute
      // and second fields.
      java.awt.Panel p = new java.awt.Panel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout      gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      p.setLayout(gridbag);

      c.fill = c.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = c.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      Utils.makeLabel(this,"LOCATION INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);


      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
      Utils.makeLabel(this,"Ctrl. Area:",gridbag,c,p);
      MyTextField40 = Utils.makeTField(this,ctrla,gridbag,c,10,p);
      MyTextField40.addActionListener(this);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this,"Place:",gridbag,c,p);
      // The place choice offers a fixed set of entries, and OK writes back the selected item.
      MyChoice3 = Utils.makeChoice(this,place,"Land","Stadt","A","B","Other",gridbag,c,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this," ",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
      Utils.makeLabel(this,"Latitude:",gridbag,c,p);
      // Column widths 3, 2 and 2 suit degrees, minutes and seconds. OK caps minutes and seconds at
      // 59.
      MyTextField42 = Utils.makeTField(this,latitude1,gridbag,c,3,p);
      MyTextField42.addActionListener(this);
      MyTextField43 = Utils.makeTField(this,latitude2,gridbag,c,2,p);
      MyTextField43.addActionListener(this);
      MyTextField44 = Utils.makeTField(this,latitude3,gridbag,c,2,p);
      MyTextField44.addActionListener(this);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"[°,','']",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
      Utils.makeLabel(this,"Longitude:",gridbag,c,p);
      MyTextField45 = Utils.makeTField(this,longitude1,gridbag,c,3,p);
      MyTextField45.addActionListener(this);
      MyTextField46 = Utils.makeTField(this,longitude2,gridbag,c,2,p);
      MyTextField46.addActionListener(this);
      MyTextField47 = Utils.makeTField(this,longitude3,gridbag,c,2,p);
      MyTextField47.addActionListener(this);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"[°,','']",gridbag,c,p);
      return p;
}

/**
*Information from simulation results
*/
 public java.awt.Panel create3()
 {
      // Builds a display-only card of simulation results from strings copied in the constructor.
      // Nothing on this card is read back on OK.
      java.awt.Panel p = new java.awt.Panel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout      gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      p.setLayout(gridbag);

      c.fill = c.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);

   // Results are shown only when Modifiedstate is false; otherwise a single notice replaces them.
   if (!Modifiedstate){
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      Utils.makeLabel(this,"CURRENT OPERATION INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      
      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
      Utils.makeLabel(this,"P Load (soll):",gridbag,c,p);
      // p0 and q0 appear as the "soll" values and pp and q as the "ist" values, in red like the
      // other result values.
      Utils.makeLabel(this,p0,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"MW",gridbag,c,p);
      Utils.makeLabel(this,"Q Load (soll):",gridbag,c,p);
      Utils.makeLabel(this,q0,gridbag,c,Color.red,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"MVAr",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
      Utils.makeLabel(this,"P Load (ist) :",gridbag,c,p);
      Utils.makeLabel(this,pp,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"MW",gridbag,c,p);
      Utils.makeLabel(this,"Q Load (ist) :",gridbag,c,p);
      Utils.makeLabel(this, q,gridbag,c,Color.red,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"MVAr",gridbag,c,p);
      // Unserved P and Q rows are added for any nonzero typsim.
      if (typsim!=0){
          c.gridwidth = 6;
          c.anchor = c.WEST;   	//left
		Utils.makeLabel(this,"unser P:",gridbag,c,p);
		Utils.makeLabel(this, unser_p,gridbag,c,Color.red,p);
		Utils.makeLabel(this,"MW",gridbag,c,p);
		Utils.makeLabel(this,"unser Q:",gridbag,c,p);
		Utils.makeLabel(this, unser_q,gridbag,c,Color.red,p);
          c.gridwidth = c.REMAINDER; //end row
		Utils.makeLabel(this,"MVAr",gridbag,c,p);
      }
      if (typsim==3){
          c.gridwidth = 6;
          c.anchor = c.WEST;   	//left
		Utils.makeLabel(this,"mu fac.:",gridbag,c,p);
		Utils.makeLabel(this, mu,gridbag,c,Color.red,p);
		Utils.makeLabel(this," ",gridbag,c,p);
		Utils.makeLabel(this,"        ",gridbag,c,p);
		Utils.makeLabel(this,"  ",gridbag,c,p);
          c.gridwidth = c.REMAINDER; //end row
		Utils.makeLabel(this,"    ",gridbag,c,p);
      }
	  // U and phase show un2 and delta2 as copied from the load.
	  c.gridwidth = 6;
	  c.anchor = c.WEST;   //left
	  Utils.makeLabel(this,"U:",gridbag,c,p);
	  Utils.makeLabel(this, un2,gridbag,c,Color.red,p);
	  Utils.makeLabel(this,"kV",gridbag,c,p);
	  Utils.makeLabel(this,"phase:",gridbag,c,p);
	  Utils.makeLabel(this, delta2,gridbag,c,Color.red,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"grad",gridbag,c,p);
      }
      else {
 	  c.anchor = c.CENTER;
        c.gridwidth = c.REMAINDER; //end row
 	  Utils.makeLabel(this," ",gridbag,c,p);
 	  c.gridwidth = c.REMAINDER; //end row
 	  Utils.makeLabel(this,"NO CURRENT OPERATION INFORMATION!",gridbag,c,Color.blue,p);
      }
 	  
      return p;
}


/**
*Economic Panel
*/
 public java.awt.Panel create4()
 {
      // Builds the economic card: unserved-energy cost coefficients beta and gamma, life time,
      // entry and exit year and month, investment cost and type, and the owner.
      java.awt.Panel p = new java.awt.Panel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout      gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      p.setLayout(gridbag);

      c.fill = c.NONE; 
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = c.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      Utils.makeLabel(this,"ECONOMIC INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor=c.EAST;
      Utils.makeLabel(this,"Unserved E. Cost:",gridbag,c,p);
      // beta and gamma are both read back as doubles on OK.
      MyTextField9 = Utils.makeTField(this,beta,gridbag,c,10,p);
      MyTextField9.addActionListener(this);
      Utils.makeLabel(this,"beta [$/MWh]:",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      MyTextField10 = Utils.makeTField(this,gamma,gridbag,c,10,p);
      MyTextField10.addActionListener(this);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"gamma[$/(MWh)]^2:",gridbag,c,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this," ",gridbag,c,p);
      

      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
	  Utils.makeLabel(this,"Life Time:",gridbag,c,p);
	  MyTextField3 = Utils.makeTField(this,life_time,gridbag,c,10,p);
      MyTextField3.addActionListener(this);
      Utils.makeLabel(this,"years",gridbag,c,p);
	  Utils.makeLabel(this,"",gridbag,c,p);
	  Utils.makeLabel(this,"",gridbag,c,p);
      c.gridwidth = c.REMAINDER; //end row
	  Utils.makeLabel(this,"",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
	  Utils.makeLabel(this,"Entry Year:",gridbag,c,p);
	  MyTextField4 = Utils.makeTField(this,entryperiod,gridbag,c,10,p);
      MyTextField4.addActionListener(this);
      Utils.makeLabel(this,"year",gridbag,c,p);

	  Utils.makeLabel(this,"Exit Year:",gridbag,c,p);
	  MyTextField4b = Utils.makeTField(this,exitperiod,gridbag,c,10,p);
      MyTextField4b.addActionListener(this);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"year",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = c.WEST;   	//left
	  Utils.makeLabel(this,"Entry Month:",gridbag,c,p);
	  MyTextField4c = Utils.makeTField(this,entrymonth,gridbag,c,10,p);
      MyTextField4c.addActionListener(this);
      Utils.makeLabel(this,"month",gridbag,c,p);

	  Utils.makeLabel(this,"Exit Month:",gridbag,c,p);
	  MyTextField4d = Utils.makeTField(this,exitmonth,gridbag,c,10,p);
      MyTextField4d.addActionListener(this);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"month",gridbag,c,p);

      c.gridwidth = 6;
	  Utils.makeLabel(this,"Investment cost:",gridbag,c,p);
	  MyTextField5 = Utils.makeTField(this,inv_cost,gridbag,c,10,p);
      MyTextField5.addActionListener(this);
      Utils.makeLabel(this,"US$",gridbag,c,p);
      Utils.makeLabel(this,"Investment type:",gridbag,c,p);
	  // The investment type choice offers fixed entries, and OK writes back the selected item.
	  MyChoice2 = Utils.makeChoice(this,inv_type,"A","B","C","D","Other",gridbag,c,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"   ",gridbag,c,p);

      c.gridwidth = 6;
	  Utils.makeLabel(this,"Investment owner:",gridbag,c,p);
      // The owner is a plain label, so OK has nothing to write back for it.
      Utils.makeLabel(this, inv_owner,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      c.gridwidth = c.REMAINDER; //end row
      Utils.makeLabel(this,"   ",gridbag,c,p);
 
     return p;
}

/** KeyListener Interface
*/
public void keyPressed(KeyEvent event){
        // Escape closes in the same order as the window button: the LDC child, then this frame,
        // then the mother frame's reference.
        if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            if (MyLDCFrame!=null){
                MyLDCFrame.dispose();
                MyLDCFrame=null;
            }
            setVisible(false);
            dispose();
            frame.MyTextLoadChangeFrame = null;
        }
}

/** KeyListener Interface
*/
public void keyReleased(KeyEvent event){
}
/** KeyListener Interface
*/
public void keyTyped(KeyEvent event){}


/** ActionListener Interface
*/
public void actionPerformed(ActionEvent ev)
{
    // Dispatches on the action command string. The OK branch also runs for an event from any
    // TextField, so Enter in a field with this listener saves and closes.
    Object obj = ev.getSource();
    String arg = ev.getActionCommand();
    // aux1 to aux3 hold coordinate parts on OK. The ldc locals shadow the fields of the same
    // names, so Show LDC leaves those fields unchanged.
    double aux1=0,aux2,aux3;
    double ldcp0=0.0,ldcmin=0.0,ldcmax=0.0,ldcgrate=0.0,ldctime=0.0;
    int ldcentry_period=0;
    if ("first".equals(arg)) {
	((CardLayout)cards.getLayout()).first(cards);
    } else if ("next".equals(arg)) {
	((CardLayout)cards.getLayout()).next(cards);
    } else if ("previous".equals(arg)) {
	((CardLayout)cards.getLayout()).previous(cards);
    } else if ("last".equals(arg)) {
	((CardLayout)cards.getLayout()).last(cards);
    } else if ("Cancel".equals(arg)){
        // Cancel disposes without touching ActLoad, which discards all edits.
        dispose();
        frame.MyTextLoadChangeFrame = null;
    } else if ("Show LDC".equals(arg)){
        // Builds the LDC window once from the current field values. Later clicks only show it
        // again, so edits made in the meantime do not reach a window that already exists.
        if (MyLDCFrame==null){ //MyLDCFrame does not exists, create it
            ldcp0 = Double.valueOf(MyTextField1.getText()).doubleValue();
            ldcentry_period = Integer.parseInt(MyTextField4.getText());
            ldctime = Double.valueOf(MyTextField14.getText()).doubleValue();
            ldcmin = Double.valueOf(MyTextField12.getText()).doubleValue();
            ldcmax = Double.valueOf(MyTextField13.getText()).doubleValue();
            ldcgrate = Double.valueOf(MyTextField6.getText()).doubleValue();
            //scale limits to the actual period and to per unit
            ldcmin=ldcmin/100.*ldcp0*Math.pow(1+ldcgrate/100.,actperiod-ldcentry_period)/ldcsref;
            // ldcmax follows the same formula as ldcmin: a percentage of initial P, grown at the
            // compound rate over the years from entry to the current period, then divided by sref.
            // For example, Pmax 80, P 10 MW, rate 2 over five years and sref 100 give
            // 0.8*10*1.02^5/100 ≈ 0.0883 pu. Before the entry year the exponent is negative, which
            // shrinks the limit.
            ldcmax=ldcmax/100*ldcp0*Math.pow(1+ldcgrate/100,actperiod-ldcentry_period)/ldcsref;
            // The LDCFrame receives this frame, the per-unit limits, T, the name currently in the
            // name field, the current period and sref.
            MyLDCFrame = new LDCFrame(this,ldcmin,ldcmax,ldctime,MyTextField.getText(),actperiod,ldcsref); 
        }
        else
            MyLDCFrame.setVisible(true);
    } else if ("Edit".equals(arg)){
        // Opens the annual average power table for this load.
        editPietAnnPmed();
    } else if (arg.equals("OK")||(obj instanceof java.awt.TextField)){
      // With no load to update, the branch just closes the window.
      if (ActLoad!=null){
        // Every number is read before the database rename and the setters, so a parse error
        // changes nothing. The error is shown in a dialog and the frame stays open.
        try {
            // Together, the integer list and the double list cover every numeric field read by the
            // setters below. A field added to the setters must also be added here to keep the rule
            // that a bad number changes nothing.
            for (TextField t : new TextField[] {MyTextField3, MyTextField4, MyTextField4b, MyTextField4c, MyTextField4d}) Integer.parseInt(t.getText());
            for (TextField t : new TextField[] {MyTextField5, MyTextField9, MyTextField10, MyTextField42, MyTextField43, MyTextField44,
                    MyTextField45, MyTextField46, MyTextField47, MyTextField1, MyTextField8, MyTextField48, MyTextField49,
                    MyTextField14, MyTextField12, MyTextField13, MyTextField6}) Double.valueOf(t.getText());
        //atualiza DBTable
            if (frame.MyPietEditFrame!=null && frame.conPIETDB!=null &&
                 !MyTextField.getText().equals(ActLoad.getName())){
                    // Rows in MECSE_Dem_An_Pmed are matched by load name. The rename therefore
                    // uses the old name, which ActLoad still holds because setName runs
                    // afterwards. It runs only when the PIET editor and its connection exist and
                    // the name has changed.
                    PreparedStatement stmt=frame.conPIETDB.prepareStatement(
                                       "UPDATE MECSE_Dem_An_Pmed SET Nom_Carga=? WHERE Nom_Carga=?");
                    stmt.setString(1,MyTextField.getText());
                    stmt.setString(2,ActLoad.getName());
                    stmt.executeUpdate();
            }
        //atualiza Load
            ActLoad.setName(MyTextField.getText());
            ActLoad.setalias(MyTextField00.getText());
		    // The selected voltage text is converted to a double in kV.
		    ActLoad.setun1(Double.valueOf(MyChoice1.getSelectedItem()));
		    ActLoad.setinservice(Checkinservice.getState());
            ActLoad.setlife_time(Integer.parseInt(MyTextField3.getText()));
            ActLoad.setentry_period(Integer.parseInt(MyTextField4.getText()));
            ActLoad.setexit_period(Integer.parseInt(MyTextField4b.getText()));
            // Months are clamped, not rejected: an entry month of 0 becomes 1 and an exit month of
            // 15 becomes 12. The entry month has no upper bound here and the exit month no lower
            // one.
            ActLoad.setentry_month(Math.max(Integer.parseInt(MyTextField4c.getText()),1));
            ActLoad.setexit_month(Math.min(Integer.parseInt(MyTextField4d.getText()),12));
		    ActLoad.setinv_cost(Double.valueOf(MyTextField5.getText()));
            ActLoad.setinv_type(MyChoice2.getSelectedItem());
            ActLoad.setbeta(Double.valueOf(MyTextField9.getText()));
            ActLoad.setgamma(Double.valueOf(MyTextField10.getText()));

            // Minutes and seconds are capped at 59 and turned into fractions of a degree. For
            // example, 10, 30 and 59 give 10 + 0.5 + 0.016389 ≈ 10.5164. A negative coordinate
            // round-trips only when all three parts carry the sign, as the constructor writes
            // them.
            aux1=Double.valueOf(MyTextField42.getText());
            aux2=Double.valueOf(MyTextField43.getText());aux2=Math.min(aux2,59.0)/60.0;
            aux3=Double.valueOf(MyTextField44.getText());aux3=Math.min(aux3,59.0)/3600.0;
            aux1=aux1+aux2+aux3;
            ActLoad.setlatitude(aux1);
            aux1=Double.valueOf(MyTextField45.getText());
            aux2=Double.valueOf(MyTextField46.getText());aux2=Math.min(aux2,59.0)/60.0;
            aux3=Double.valueOf(MyTextField47.getText());aux3=Math.min(aux3,59.0)/3600.0;
            aux1=aux1+aux2+aux3;
            ActLoad.setlongitude(aux1);
            ActLoad.setctrla(MyTextField40.getText());
		    ActLoad.setplace(MyChoice3.getSelectedItem());
            // CheckActive runs after the entry and exit period and month setters, so it sees the
            // new values.
            ActLoad.CheckActive(actperiod,actmonth);
		    ActLoad.setpini(Double.valueOf(MyTextField1.getText()));
            ActLoad.setqini(Double.valueOf(MyTextField8.getText()));
            // cosphi is P/sqrt(P²+Q²) from the new initial values; for example, P 3 and Q 4 give
            // 0.6. When both are zero it is set to 0 rather than dividing by zero.
            if (ActLoad.getpini()==0 && ActLoad.getqini()==0)
                ActLoad.setcosphi(0.0);
            else
                ActLoad.setcosphi(ActLoad.getpini()/Math.sqrt(ActLoad.getpini()*ActLoad.getpini()+
                                               ActLoad.getqini()*ActLoad.getqini()));
            ActLoad.setvd_p(Double.valueOf(MyTextField48.getText()));
            ActLoad.setvd_q(Double.valueOf(MyTextField49.getText()));

            ActLoad.setldc_T(Double.valueOf(MyTextField14.getText()));
            ActLoad.setldc_pmin(Double.valueOf(MyTextField12.getText()));
            ActLoad.setldc_pmax(Double.valueOf(MyTextField13.getText()));
            ActLoad.setgrate(Double.valueOf(MyTextField6.getText()));
            // updateload runs last, after all the setters, and uses the schematic's two load
            // factors.
            ActLoad.updateload(ldcsref,actperiod,actmonth,DeepEdit.MySchematic.getloadfac1(),DeepEdit.MySchematic.getloadfac2());
        }
        catch(Exception e){    
            // The exception's toString becomes the dialog text. For a bad number it names
            // NumberFormatException and the rejected input.
            String message = e.toString();
            String[]DlgButtons = {"OK"};
            new SimpleDialog(frame,"Reading Load information",message,DlgButtons,1,0,0,1);
            return;
        }
        // The mother frame is refreshed only after a save that reached the end of the try block.
        frame.updatecomponent();
      }
      setVisible(false);
      dispose();
      frame.MyTextLoadChangeFrame = null;
    } else {
        //se outro compovente do Card Layout
        ((CardLayout)cards.getLayout()).show(cards,arg);
    }
    // Every branch that does not return ends by repainting the cards and the frame.
    cards.repaint();
    repaint();
}


/**
 * Opens a DBTableFrame on MECSE_Dem_An_Pmed filtered by Nom_Carga equal to this load's name. It
 * supplies SQL for update, insert and delete, then formats the four columns.
 */
private void editPietAnnPmed() {
//dialog edit PietAnnPmed database
    String[] titulos = {"Id",
                        "Año",
                        "Nombre\nCarga",
                        "Pmed\n[MW]"};
      
    // Default values for a newly inserted row: an empty Id, a year, the load's name and zero
    // power.
    Vector insertVector = new Vector();
    insertVector.addElement("");
    insertVector.addElement("2003");
    insertVector.addElement(ActLoad.getName());
    insertVector.addElement("0.");

    DBTableFrame LPMFrame=new DBTableFrame("PIETdb","Demanda Media Anual por Carga",
                                  "MECSE_Dem_An_Pmed",400,550,titulos,false,
                                  "Nom_Carga",false,ActLoad.getName(),insertVector,"");

    // Each second argument lists, in placeholder order, the table column that fills each
    // parameter. For the update, Ano, Nom_Carga and Pmed come from columns 2 to 4 and the ID key
    // from column 1.
    LPMFrame.NewTable.addUpdateSql("update MECSE_Dem_An_Pmed set Ano=?,Nom_Carga=?,Pmed=? where ID=?",
                                    "2,3,4,1");
    LPMFrame.NewTable.addInsertSql("insert into MECSE_Dem_An_Pmed (Ano,Nom_Carga,Pmed) values (?,?,?)",
                                        "2,3,4");
    LPMFrame.NewTable.addDeleteSql("delete from MECSE_Dem_An_Pmed where ID = ?",
                                        "1");
    LPMFrame.NewTable.setEditable(true);
    // Format columns
    int[] colAlig = {2, 0, 2, 4};
    DBTSimpCellPM aPM = new DBTSimpCellPM(DeepEdit.TextFont, colAlig);
    LPMFrame.NewTable.setCellPropertiesModel(aPM);

    // Set column width, editable and data map
    Column c = LPMFrame.NewTable.getColumn(0);
    // Id is read-only because update and delete use it as the key. The name column is also
    // read-only, which keeps each row within this load's filter.
    c.setReadOnly(true);
    c.setPreferredWidth(30);
    LPMFrame.NewTable.getColumn(1).setPreferredWidth(50);
    LPMFrame.NewTable.getColumn(2).setPreferredWidth(140);
    LPMFrame.NewTable.getColumn(2).setReadOnly(true);
    c = LPMFrame.NewTable.getColumn(3);
    c.setPreferredWidth(100);
    c.setPrecision(20);
    c.setScale(12);
    // Pmed is typed as SQL DOUBLE and shown with three decimals and thousands grouping.
    c.setType(java.sql.Types.DOUBLE);
    c.setDataMap(new DBTColNumF(DBTColNumF.FloatP,"#,##0.000"));
}


}
