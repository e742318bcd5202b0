/*
 * Edits a single Line through a CardLayout of four panels, with the name field and card navigation
 * at the top and OK/Cancel at the bottom. The constructor copies the line's values into strings in
 * display units, such as microS/km for the shunt values and MW/MVAr for the flows, and the create
 * methods build the cards from those strings. Nothing reaches the line until actionPerformed
 * commits: it converts each field back from its chosen unit, writes it through the setters, runs
 * CheckActive and asks the owning frame to update. Changing the nominal voltage rescales the
 * impedance and admittance fields on screen in itemStateChanged.
 */
package de.braretro;

import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;


/**
 * Dialog that edits one Line across four cards: operation, planning, live flows and economics. The
 * entries reach the line only through OK or Enter in a text field.
 */
class LineFrame extends Frame implements KeyListener, ActionListener, ItemListener{

	/**
	 * Holds the four cards. The navigation buttons and the card Choice switch between them using
	 * the names given in add.
	 */
	Panel cards;
    DeepEditFrame frame;
    String text;
    
    /**
     * Display copies of the line's values, taken in the constructor. The create methods read them,
     * so they must be set before the cards are built.
     */
    String un1;
    String len;
    String r1;
    String xx1;
    String b1;
    String g1;
    String p12;
    String q12;
    String p21;
    String q21;
    String u2;
    String u3;
    String delta2;
    String delta3;
    String smax;
    String sc;
    String sn;
    
    String life_time; 
    String entryperiod;
    String exitperiod;
    String entrymonth;
    String exitmonth;
    String inv_cost;
    String coym;
    String inv_type;
    String inv_owner;
    String ctrla; 
    
    String planning;
    String alternative;
    String project;
        
    /**
     * Period and month passed to CheckActive on commit.
     */
    int actperiod;
    int actmonth;     
     
    /**
     * When true, the live flow card shows a notice instead of the stored flows and voltages.
     */
    boolean  Modifiedstate;
    
    boolean inservice;
    boolean suggest;
       
    /**
     * System Sref. It converts pu flows to MW and MVAr and pu/km entries to Ohm/km or S/km.
     */
    double linesref;
    
    /**
     * Nominal voltage on which the impedance and admittance fields are currently shown.
     */
    private double shownun1;
    
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;    
      
    /**
     * Its state is written to setinservice on commit.
     */
    Checkbox Checkinservice;
    
    Checkbox MyCheckbox=null;   
	Choice MyChoiceUnit0=null;
	Choice MyChoiceUnit1=null;
	Choice MyChoiceUnit2=null;
	Choice MyChoiceUnit3=null;
	Choice MyChoiceUnit4=null;
	Choice MyChoice1=null;
	Choice MyChoice2=null;
	Choice MyChoiceplanning=null;
	
	/**
	 * Every text field here has this dialog as its action listener, so pressing Enter in any of
	 * them commits the whole dialog the same way as OK.
	 */
	TextField MyTextField=null;
	TextField MyTextField1=null;
	TextField MyTextField2=null;
	TextField MyTextField3=null;
	TextField MyTextField4=null;
	TextField MyTextField4b=null;
	TextField MyTextField5=null;
	TextField MyTextField55=null;
	TextField MyTextField9=null;
	TextField MyTextField10=null;
	TextField MyTextField11=null;
	TextField MyTextField12=null;
	TextField MyTextField13=null;
	TextField MyTextField14=null;
	
	TextField MyTextField40=null;
	TextField MyTextField41=null;
	TextField MyTextField42=null;
	TextField MyTextField43=null;
	TextField MyTextField44=null;
	TextField MyTextField45=null;
	
	TextField MyTextField4c=null;
	TextField MyTextField4d=null;
	
	/**
	 * The line being edited; the commit writes only when it is non-null.
	 */
	Line ActLine=null;
	
    /**
     * Creates a frame with only a title; subclasses build their own cards.
     */
    LineFrame(String tit) { super(tit); }

    /**
     * Takes Sref and the active period and month from the caller. The dialog packs and shows
     * itself at the end of construction.
     */
    LineFrame(DeepEditFrame f, Line l,boolean MModifiedstate, 
    		   double sref, int aactperiod, int aactmonth){
                   
	    super("Change Line");
		    
	    Modifiedstate = MModifiedstate;    	
	    
	    setBackground(SystemColor.control);
	    
	    ActLine=l;
	    
	    frame=f;
	    
	    actperiod=aactperiod;
	    
	    actmonth=aactmonth;
	    
	    linesref=sref;
	    
	    // Starts at the line's own voltage, which is the base of the r1 and xx1 values shown.
	    shownun1=l.getun1();
	    
	    text=l.getName();
	    
	    // String.valueOf gives forms such as "110.0", the same form as the listed voltages on the
	    // operation card.
	    un1=String.valueOf(l.getun1());
	    len=String.valueOf(l.getlen());
	    r1=String.valueOf(l.getr1());
	    xx1=String.valueOf(l.getxx1()); 
	    // b1 and g1 are stored in S/km and shown in microS/km; for example, 2.8e-6 shows as about
	    // 2.8.
	    b1=String.valueOf(l.getb1()*1000000.);
	    g1=String.valueOf(l.getg1()*1000000.);   
	    // Flows are stored in pu on sref and shown in MW and MVAr; for example, 0.5 pu on 100 MVA
	    // shows as 50.0.
	    p12=String.valueOf(l.getp12()*sref);
	    q12=String.valueOf(l.getq12()*sref);    
	    p21=String.valueOf(l.getp21()*sref);
	    q21=String.valueOf(l.getq21()*sref);
	    u2=String.valueOf(l.getun2());
	    u3=String.valueOf(l.getun3());
	    delta2=String.valueOf(l.getdelta2());
	    delta3=String.valueOf(l.getdelta3());
	    smax=String.valueOf(l.getsmax());
	    sc=String.valueOf(l.getsc());
	    sn=String.valueOf(l.getsn());
	    
	    entrymonth=String.valueOf(l.getentry_month());
	    exitmonth=String.valueOf(l.getexit_month());
	    
	    life_time=String.valueOf(l.getlife_time()); 
	    entryperiod=String.valueOf(l.getentry_period());
	    exitperiod=String.valueOf(l.getexit_period());	    
	    inv_cost=String.valueOf(l.getinv_cost());
	    coym=String.valueOf(l.getcoym());
	    inv_type=String.valueOf(l.getinv_type());	    
	    inv_owner=String.valueOf(l.getinv_owner());   
	    ctrla=String.valueOf(l.getctrla());    	    
	    planning=String.valueOf(l.getplanning());    	    
	    alternative=String.valueOf(l.getalternative());  
	    project=String.valueOf(l.getproject());  	    	       
	    suggest=l.getsuggest();
	    inservice=l.getinservice();
	    	    	    
	    // Informs the components at each end point of the line before the cards, which display
	    // con1 and con2, are built.
	    l.InformPartner(l.ConnComps1,l.getx1(),l.gety1(),1);
	    l.InformPartner(l.ConnComps2,l.getx2(),l.gety2(),2);
	    
	    TextDialogFont=DeepEdit.TextFont;
		TextDialogFontMetrics=this.getFontMetrics(TextDialogFont);
		this.setFont(TextDialogFont);  
		
		BorderLayout borderl = new BorderLayout();
		setLayout(borderl);	       
	    	    
	    // These card names must match the items of the card Choice below, because itemStateChanged
	    // shows a card by the item's text.
	    cards = new Panel();
	    cards.setLayout(new CardLayout());
	    	    
	    cards.add("Operation Information", create1());
	    cards.add("Planning Information", create2());
	    cards.add("Current Operation Information", create3());
	    cards.add("Economic Information", create4());
	    	    	    
	    add("Center", cards);
	    Panel p = new Panel();
		p.setLayout(new FlowLayout());
		Label label=new Label("NAME: ");
		label.setForeground(Color.blue);
		p.add(label);		
		MyTextField = new TextField(text,16);
		MyTextField.addActionListener(this);		
		p.add(MyTextField);	    
		
	    // The buttons get no explicit action command, so their labels ("first", "next",
	    // "previous", "last") are the commands actionPerformed compares.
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
	    	    
	    
	    Choice c = new Choice();
	    c.addItem("Operation Information");
	    c.addItem("Planning Information");
	    c.addItem("Current Operation Information");
	    c.addItem("Economic Information");
	    
	    // This Choice switches cards through the else branch of itemStateChanged.
	    c.addItemListener(this);
	    p.add(c);
	    add("North", p);	    
	    
	    Panel q = new Panel();
		q.setLayout(new FlowLayout());
	    b = new Button("OK");
	    b.addActionListener(this);
	    q.add(b);
	    
	    b = new Button("Cancel");
	    b.addActionListener(this);
	    q.add(b);
	    
	    add("South", q);
	    
	    // Every close path (window close, Escape, Cancel, OK) disposes the dialog and sets
	    // frame.MyTextLineChangeFrame to null. Keep them in step.
	    addWindowListener(new WindowAdapter() 
		   {public void windowClosing(WindowEvent event) {setVisible(false); dispose();frame.MyTextLineChangeFrame=null;}} );
		   
	   // CardLayout's preferred size is that of its largest card, so pack sizes the frame to fit
	   // every card.
	   pack();
	   setVisible(true);
    
    }
    
    /**
     * Builds the operation card. Each row uses gridwidth 6 per cell and REMAINDER on its last cell
     * to end the row.
     */
    public Panel create1() {
                   	
 		Panel p = new Panel();
		/* To set the preferred font and size of components of the dialog */
		
		
	    TextDialogFont=DeepEdit.TextFont;
	    TextDialogFontMetrics=this.getFontMetrics(TextDialogFont);
	    p.setFont(TextDialogFont);		
							
 		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);	   
    
	    /* Set default constraints for each component */
	    
	    c.fill = GridBagConstraints.NONE;
	    // Only the last of the repeated settings takes effect, so this first blank label spans a
	    // whole row with weightx 0.
	    c.weightx = 1.0;
	    c.gridwidth = 6;
	    c.gridx=GridBagConstraints.RELATIVE;
	    c.weightx=0.0;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.anchor = GridBagConstraints.CENTER;  
	    c.gridwidth=GridBagConstraints.REMAINDER;	  
	    
	    Utils.makeLabel(this,"OPERATION INFORMATION",gridbag,c,Color.blue,p);	    
	    	    
	    c.gridwidth = 6;
	    c.gridx=GridBagConstraints.RELATIVE;
	    c.weightx=0.0;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Nominal Voltage:",gridbag,c,p);
	    
	    // This Choice has this dialog as its item listener, so picking a voltage immediately
	    // rescales the Ohm/km and microS/km fields through itemStateChanged.
	    MyChoice1 = Utils.makeChoice1(this,un1,"0.0","0.4","1.0","3.0","5.0","6.6","6.9","10.0","10.5","11.0","11.5","12.0","13.2"
	    		                              ,"13.8","15.0","15.8","16.0","16.5","18.0","20.0","23.0","25.0","27.0","30.0","33.0","44.0"
	    		                              ,"60.0","66.0","100.0","110.0","115.0","116.0","131.0","132.0","150.0","154.0","220.0","230.0"
	    		                              ,"345.0","400.0","500.0","750.0"
	    		   ,gridbag,c,p);
	    MyChoice1.addItemListener(this);
	    
	    Utils.makeLabel(this,"kV",gridbag,c,p);
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Capacity Limit:",gridbag,c,p);
	    
	    MyTextField2 = Utils.makeTField(this,smax,gridbag,c,10,p);
	    MyTextField2.addActionListener(this);	    
	    
	    // Unit choices have no listener and are read only on commit, so switching between MVA and
	    // kA does not convert the number shown.
	    MyChoiceUnit0 = Utils.makeChoice(this,"MVA","MVA","kA",gridbag,c,p);	
	    
	    Utils.makeLabel(this,"Security Factor:",gridbag,c,p);		 
	    
	    MyTextField45 = Utils.makeTField(this,sc,gridbag,c,10,p);
	    MyTextField45.addActionListener(this);	    
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    Utils.makeLabel(this,"[0.-1.]",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Resistance:",gridbag,c,p);	    
	    
	    MyTextField11 = Utils.makeTField(this,r1,gridbag,c,10,p);	    
	    MyTextField11.addActionListener(this);
	    
	    // Besides the commit conversion, this unit decides whether a voltage change rescales the
	    // resistance field; pu/km values are left as they are.
	    MyChoiceUnit1 = Utils.makeChoice(this,"Ohm/km","Ohm/km","pu/km",gridbag,c,p);
	    
	    Utils.makeLabel(this,"Reactance:",gridbag,c,p);	
	    
	    MyTextField12 = Utils.makeTField(this,xx1,gridbag,c,10,p);
	    MyTextField12.addActionListener(this);	    
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    MyChoiceUnit2 = Utils.makeChoice(this,"Ohm/km","Ohm/km","pu/km",gridbag,c,p);	    
	        
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Sh. Capacitance:",gridbag,c,p);	    	   
	    
	    MyTextField13 = Utils.makeTField(this,b1,gridbag,c,10,p);	    
	    MyTextField13.addActionListener(this);	    
	    
	    // Only the capacitance accepts microF/km; the conductance offers microS/km and pu/km only.
	    MyChoiceUnit3 = Utils.makeChoice(this,"microS/km","microS/km","pu/km","microF/km",gridbag,c,p);
	    
	    Utils.makeLabel(this,"Sh. Conductance:",gridbag,c,p);	 	    
	    
	    MyTextField14 = Utils.makeTField(this,g1,gridbag,c,10,p);	    
	    MyTextField14.addActionListener(this);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    MyChoiceUnit4 = Utils.makeChoice(this,"microS/km","microS/km","pu/km",gridbag,c,p);	  
	    
	    c.gridwidth = 6;
	    Utils.makeLabel(this,"Length:",gridbag,c,p);	
	    
	    MyTextField1 = Utils.makeTField(this,len,gridbag,c,10,p);	    
	    MyTextField1.addActionListener(this);	    	   
	    
	    Utils.makeLabel(this,"km",gridbag,c,p);	    
	    
	    c.gridwidth = 6;	    
	    Utils.makeLabel(this,"sn:",gridbag,c,p);	 	
	    		   
	    MyTextField9 = Utils.makeTField(this,sn,gridbag,c,10,p);	    
	    MyTextField9.addActionListener(this);
	    
		c.gridwidth=GridBagConstraints.REMAINDER;
	    Utils.makeLabel(this,"MVA",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this," ",gridbag,c,p);
	    // The two end busbars shown in red, con1 on the left.
	    Utils.makeLabel(this,ActLine.con1,gridbag,c,Color.red,p);
	    Utils.makeLabel(this,"--->",gridbag,c,p);	    	    
	    Utils.makeLabel(this,"--->",gridbag,c,p);	
	    Utils.makeLabel(this,ActLine.con2,gridbag,c,Color.red,p);
	        
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Checkinservice = Utils.makeCheckbox(this,"In Service?",gridbag,c,inservice,p);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    Utils.makeLabel(this," ",gridbag,c,p);
    
	    return p;
    }	
    
    /**
     * Builds the planning card. Control area, alternative and the suggested flag are editable; the
     * project name is only shown.
     */
    public Panel create2() {
                   	
 		Panel p = new Panel();    	
	    
	    TextDialogFont=DeepEdit.TextFont;
	    TextDialogFontMetrics=this.getFontMetrics(TextDialogFont);
	    p.setFont(TextDialogFont);		
							
 		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);	   
    
	    /* Set default constraints for each component */
	    c.fill = GridBagConstraints.NONE;
	    c.weightx = 1.0;
	    c.gridwidth = 6;
	    c.gridx=GridBagConstraints.RELATIVE;
	    c.weightx=0.0;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.anchor = GridBagConstraints.CENTER;  
	    c.gridwidth=GridBagConstraints.REMAINDER;	
	    
	    Utils.makeLabel(this,"PLANNING INFORMATION",gridbag,c,Color.blue,p);
	    
	    c.gridwidth = 6;
	    c.gridx=GridBagConstraints.RELATIVE;
	    c.weightx=0.0;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Control Area:",gridbag,c,p);	   	    
	    
	    MyTextField40 = Utils.makeTField(this,ctrla,gridbag,c,10,p);	    
	    MyTextField40.addActionListener(this);
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    Utils.makeLabel(this,"Planning Type:",gridbag,c,p);
	    // Preset from the stored planning value. On commit, StringUtil.StringToStringplanning maps
	    // the chosen text and the result is parsed as an integer.
	    MyChoiceplanning = Utils.makeChoiceplanning(this,planning,"VAR","FIX","UPD",gridbag,c,p);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Investment Alternative:",gridbag,c,p);	   
	    
	    MyTextField41 = Utils.makeTField(this,alternative,gridbag,c,10,p);	 
	    MyTextField41.addActionListener(this);    	   	    	    
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
		Utils.makeLabel(this,"Suggested:",gridbag,c,p);		
		MyCheckbox = Utils.makeCheckbox(this,"",gridbag,c,suggest,p);		
		c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c,p);
        
        c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Project Name:",gridbag,c,p);	   	    
	    
	    // The project name is display only; no commit step writes it back.
	    Utils.makeLabel(this,project,gridbag,c,Color.red,p);
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    Utils.makeLabel(this," ",gridbag,c,p);
	    Utils.makeLabel(this," ",gridbag,c,p);
		
		c.gridwidth=GridBagConstraints.REMAINDER;
	    Utils.makeLabel(this," ",gridbag,c,p);
    
	    return p;
    }
    
    
    /**
     * Builds the live flow card from the constructor's strings, or only a notice when
     * Modifiedstate is true.
     */
    public Panel create3() {
                   	
 		Panel p = new Panel();    	
	    
	    TextDialogFont=DeepEdit.TextFont;
	    TextDialogFontMetrics=this.getFontMetrics(TextDialogFont);
	    p.setFont(TextDialogFont);		
							
 		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);	   
    
	    /* Set default constraints for each component */
	    c.fill = GridBagConstraints.NONE;
	    c.weightx = 1.0;
	    c.gridwidth = 6;
	    c.gridx=GridBagConstraints.RELATIVE;
	    c.weightx=0.0;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    
	    if (!Modifiedstate) {	    
		    c.gridwidth=GridBagConstraints.REMAINDER;	
		    Utils.makeLabel(this,"CURRENT OPERATION INFORMATION",gridbag,c,Color.blue,p);	    	    
		    
		    c.gridwidth = 6;
		    c.gridx=GridBagConstraints.RELATIVE;
		    c.weightx=0.0;
		    c.gridwidth=GridBagConstraints.REMAINDER;
		    
		    Utils.makeLabel(this," ",gridbag,c,p);
		    
		    c.gridwidth = 6;
		    c.anchor = GridBagConstraints.WEST;
		    Utils.makeLabel(this,"P12:",gridbag,c,p);	    
		    
		    // Value from the constructor, already multiplied by sref.
		    Utils.makeLabel(this,p12,gridbag,c,Color.red,p);
		    
		    Utils.makeLabel(this,"MW",gridbag,c,p);
		    
		    Utils.makeLabel(this,"P21:",gridbag,c,p);
		    
		    Utils.makeLabel(this,p21,gridbag,c,Color.red,p);
		    
		    c.gridwidth=GridBagConstraints.REMAINDER;	
		    Utils.makeLabel(this,"MW",gridbag,c,p);
		    
		    c.gridwidth = 6;
		    c.anchor = GridBagConstraints.WEST;
		    Utils.makeLabel(this,"Q12:",gridbag,c,p);
		    
		    Utils.makeLabel(this,q12,gridbag,c,Color.red,p);
		    
		    Utils.makeLabel(this,"MVAr",gridbag,c,p);
		    
		    Utils.makeLabel(this,"Q21:",gridbag,c,p);
		    
		    Utils.makeLabel(this,q21,gridbag,c,Color.red,p);
		    
		    c.gridwidth=GridBagConstraints.REMAINDER;	
		    Utils.makeLabel(this,"MVAr",gridbag,c,p);
		    
		    c.gridwidth = 6;
		    c.anchor = GridBagConstraints.WEST;
		    Utils.makeLabel(this,"U1:",gridbag,c,p);	    
		    
		    // U1 and U2 come from getun2 and getun3, and phase1 and phase2 from getdelta2 and
		    // getdelta3.
		    Utils.makeLabel(this,u2,gridbag,c,Color.red,p);
		    
		    Utils.makeLabel(this,"kV",gridbag,c,p);
		    
		    Utils.makeLabel(this,"U2:",gridbag,c,p);	    
		    
		    Utils.makeLabel(this,u3,gridbag,c,Color.red,p);
		    
		    c.gridwidth=GridBagConstraints.REMAINDER;	
		    Utils.makeLabel(this,"kV",gridbag,c,p);   
		       
		    c.gridwidth = 6;
		    c.anchor = GridBagConstraints.WEST;
		    Utils.makeLabel(this,"phase1:",gridbag,c,p);	    
		    
		    Utils.makeLabel(this,delta2,gridbag,c,Color.red,p);
		    
		    Utils.makeLabel(this,"deg",gridbag,c,p);
		    
		    Utils.makeLabel(this,"phase2:",gridbag,c,p);	    
		    
		    Utils.makeLabel(this,delta3,gridbag,c,Color.red,p);
		    
		    c.gridwidth=GridBagConstraints.REMAINDER;	
		    Utils.makeLabel(this,"deg",gridbag,c,p);
      }
      else {
	      	    c.anchor = GridBagConstraints.CENTER;  
	    	    c.gridwidth=GridBagConstraints.REMAINDER;	
	    	    
	            Utils.makeLabel(this," ",gridbag,c,p);
		    c.gridwidth=GridBagConstraints.REMAINDER;	
		    Utils.makeLabel(this,"NO CURRENT OPERATION INFORMATION!",gridbag,c,Color.blue,p);	    	    		    
      }              
	    
	    return p;
    }
    
    
    
    /**
     * Builds the economics card. Lifetime, periods and months must be integers on commit, while
     * the costs accept any number.
     */
    public Panel create4() {
                   	
 		Panel p = new Panel();   	
	    
	    TextDialogFont=DeepEdit.TextFont;
	    TextDialogFontMetrics=this.getFontMetrics(TextDialogFont);
	    p.setFont(TextDialogFont);		
							
 		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);	   
    
	    /* Set default constraints for each component */
	    c.fill = GridBagConstraints.NONE;
	    c.weightx = 1.0;
	    c.gridwidth = 6;
	    c.gridx=GridBagConstraints.RELATIVE;
	    c.weightx=0.0;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.anchor = GridBagConstraints.CENTER;  
	    c.gridwidth=GridBagConstraints.REMAINDER;	  
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;	    
	    Utils.makeLabel(this,"ECONOMIC INFORMATION",gridbag,c,Color.blue,p);	    	    
	    
	    c.gridwidth = 6;
	    c.gridx=GridBagConstraints.RELATIVE;
	    c.weightx=0.0;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    
	    Utils.makeLabel(this," ",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Lifetime:",gridbag,c,p);	    	   
	    
	    MyTextField3 = Utils.makeTField(this,life_time,gridbag,c,10,p);	    
	    MyTextField3.addActionListener(this);	   
	    
	    Utils.makeLabel(this,"years",gridbag,c,p);
	    
	    Utils.makeLabel(this,"COYM:",gridbag,c,p);	    	   
	    
	    MyTextField55 = Utils.makeTField(this,coym,gridbag,c,10,p);	    
	    MyTextField55.addActionListener(this);	   
	    
	    Utils.makeLabel(this,"US$",gridbag,c,p);	    	
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;	
	    Utils.makeLabel(this,"",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Entry Period:",gridbag,c,p);	    	   
	    
	     // Entry and exit periods are parsed as integers on commit; text such as "3.5" stops the
	     // commit at that field.
	     MyTextField4 = Utils.makeTField(this,entryperiod,gridbag,c,10,p);	    
	     MyTextField4.addActionListener(this);	   
	    
	    Utils.makeLabel(this,"year",gridbag,c,p);
	    
	    Utils.makeLabel(this,"Exit Period:",gridbag,c,p); 
	    
	    MyTextField4b = Utils.makeTField(this,exitperiod,gridbag,c,10,p);	    
	    MyTextField4b.addActionListener(this);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;	
	    Utils.makeLabel(this,"year",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Entry Month:",gridbag,c,p);	    	   
	    
	     // Months are clamped on commit: the entry month to at least 1 and the exit month to at
	     // most 12.
	     MyTextField4c = Utils.makeTField(this,entrymonth,gridbag,c,10,p);	    
	     MyTextField4c.addActionListener(this);	   
	    
	    Utils.makeLabel(this,"month",gridbag,c,p);
	    
	    Utils.makeLabel(this,"Exit Month:",gridbag,c,p); 
	    
	    MyTextField4d = Utils.makeTField(this,exitmonth,gridbag,c,10,p);	    
	    MyTextField4d.addActionListener(this);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;	
	    Utils.makeLabel(this,"month",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    Utils.makeLabel(this,"Investment Cost:",gridbag,c,p);	    	   
	    
	    MyTextField5 = Utils.makeTField(this,inv_cost,gridbag,c,10,p);	    
	    MyTextField5.addActionListener(this);
	    
	    Utils.makeLabel(this,"US$",gridbag,c,p);
	    
	    Utils.makeLabel(this,"Investment Type:",gridbag,c,p);	    	   
	    
	    // Preset to the stored inv_type; the selected text is written back unchanged.
	    MyChoice2 = Utils.makeChoice(this,inv_type,"A","B","C","D","Other",gridbag,c,p);
	    
	    c.gridwidth=GridBagConstraints.REMAINDER;	
	    Utils.makeLabel(this,"   ",gridbag,c,p);
	    
	    c.gridwidth = 6;
	    Utils.makeLabel(this,"Investor:",gridbag,c,p);	  
	     
	    // The investor is display only.
	    Utils.makeLabel(this,inv_owner,gridbag,c,Color.red,p);	    
	    
	    Utils.makeLabel(this,"   ",gridbag,c,p);
	    Utils.makeLabel(this,"   ",gridbag,c,p);
	    Utils.makeLabel(this,"   ",gridbag,c,p);
		
		c.gridwidth=GridBagConstraints.REMAINDER;	
	    Utils.makeLabel(this,"   ",gridbag,c,p);
    
	    return p;
    }    
    
    public void keyPressed(KeyEvent event) {
        // Same teardown as the window-close handler.
        if(event.getKeyCode()==KeyEvent.VK_ESCAPE){
            setVisible(false);			
            dispose();
            frame.MyTextLineChangeFrame=null;
        }
    }

    public void keyReleased(KeyEvent event) {}

    public void keyTyped(KeyEvent event) {}
            
    public void itemStateChanged(ItemEvent e) {
		double auxf=0.;
		// Only MyChoice1 and the card Choice have this listener, so any other event here comes
		// from the card selector and its item is a card name.
		Choice choice = (Choice)e.getItemSelectable();
				
		if (choice==MyChoice1){
		    // The factor is the square of new voltage over the voltage the fields are currently
		    // shown on. For example, 110 kV to 220 kV gives auxf = 4: the
		    // Ohm/km fields are multiplied by 4 and the microS/km fields divided by 4, so each
		    // keeps the same per-unit size on the new base. A voltage of 0.0 leaves the fields
		    // unscaled.
		    double newun1=Double.valueOf(MyChoice1.getSelectedItem()).doubleValue();
		    auxf=(newun1!=0. && shownun1!=0.) ? newun1*newun1/shownun1/shownun1 : 1.;
		    // shownun1 only moves to a non-zero voltage. Going 110, then 0.0, then 220 gives
		    // factors of 1 and then 4, both measured from 110.
		    if (newun1!=0.) shownun1=newun1;
		    // Fields set to pu/km are already per unit and keep their value.
		    if (MyChoiceUnit1.getSelectedItem()!="pu/km") {		        
		        MyTextField11.setText(String.valueOf(Double.valueOf(MyTextField11.getText()).doubleValue()*auxf));
		    }    
		    if (MyChoiceUnit2.getSelectedItem()!="pu/km") {
    	        MyTextField12.setText(String.valueOf(Double.valueOf(MyTextField12.getText()).doubleValue()*auxf));
		    }
		    if (MyChoiceUnit3.getSelectedItem()!="pu/km") {			    		    		    
    	        MyTextField13.setText(String.valueOf(Double.valueOf(MyTextField13.getText()).doubleValue()/auxf));
		    }
		    if (MyChoiceUnit4.getSelectedItem()!="pu/km") {
    	        MyTextField14.setText(String.valueOf(Double.valueOf(MyTextField14.getText()).doubleValue()/auxf));
		    }    
		}
		else {
    	     ((CardLayout)cards.getLayout()).show(cards, (String)e.getItem());
		}	 			     	
	}
   /**
    * Handles the card navigation buttons and, on accept, writes the entered values back to the line.
    */
    public void actionPerformed(ActionEvent ev) {
	   Object obj = ev.getSource();
	   String arg = ev.getActionCommand();	   
	   // For buttons, arg is the label; for a TextField, arg is the field's text.
	   if ("first".equals(arg)) {
	      ((CardLayout)cards.getLayout()).first(cards);
	   } 
       else if("next".equals(arg)) {
	      ((CardLayout)cards.getLayout()).next(cards);
	   } 
       else if ("previous".equals(arg)) {
	      ((CardLayout)cards.getLayout()).previous(cards);
	   } 
       else if ("last".equals(arg)) {
	      ((CardLayout)cards.getLayout()).last(cards);
	   }
	   else if("Cancel".equals(arg)){ 
	       // Cancel discards every edit, since nothing has been written to the line yet.
	       dispose();
	       frame.MyTextLineChangeFrame=null;    
       }
	   else if (!arg.equals("OK") && !(obj instanceof TextField)) {
	      ((CardLayout)cards.getLayout()).show(cards, arg);
	   }
	   else {
	      setVisible(false);
	      
	      if (ActLine!=null) {	      		 	      	      	      	      
		      // The setters run in order. If a field fails to parse, the fields before it are
		      // already written and the rest keep their old values; an error dialog appears and
		      // the dialog still closes.
		      try{
		          ActLine.setName(MyTextField.getText());
	              // un1 is set first because the kA and pu/km conversions below read getun1 and
	              // need the new voltage.
	              ActLine.setun1(Double.valueOf(MyChoice1.getSelectedItem()));		                   	              
	              // Converts kA to MVA as √3·U·I; for example, 2 kA at 110 kV gives about 381 MVA.
	              if (MyChoiceUnit0.getSelectedItem()=="kA") {
	    	            ActLine.setsmax(Double.valueOf(MyTextField2.getText()) 
	    	                            * ActLine.getun1() * Math.sqrt(3.));    	            
	              }
	    	      else {
	    	            ActLine.setsmax(Double.valueOf(MyTextField2.getText()));    	           
	    	      }
	    	      
	              ActLine.setsc(Double.valueOf(MyTextField45.getText()));
	              
	              ActLine.setsn(Double.valueOf(MyTextField9.getText()));
	              
	              ActLine.setinservice(Checkinservice.getState());
	              
	              if (MyChoiceUnit1.getSelectedItem()=="Ohm/km") {
	    	            ActLine.setr1(Double.valueOf(MyTextField11.getText()));
	    	      }
	    	      else {
	    	            // pu/km to Ohm/km multiplies by zb = un1²/sref; for example, 0.001 pu/km
	    	            // at 110 kV on 100 MVA gives 0.121 Ohm/km.
	    	            ActLine.setr1(Double.valueOf(MyTextField11.getText()) 
	    	                          * ActLine.getun1() * ActLine.getun1() / linesref);
	    	      }
	    	      if (MyChoiceUnit2.getSelectedItem()=="Ohm/km") {
	    	            ActLine.setxx1(Double.valueOf(MyTextField12.getText()));	    	            
	    	      }
	    	      else {
	    	            ActLine.setxx1(Double.valueOf(MyTextField12.getText()) 
	    	                          * ActLine.getun1() * ActLine.getun1() / linesref);	    	            	    	            
	    	      }	    	      
	    	      if (MyChoiceUnit3.getSelectedItem()=="microS/km") {
	    	            // microS/km back to S/km, undoing the factor the constructor applied.
	    	            ActLine.setb1(Double.valueOf(MyTextField13.getText()) / 1000000.);	    	            
	    	      }
	    	      else if (MyChoiceUnit3.getSelectedItem()=="microF/km") {
	    	            // microF/km to S/km as ωC with ω = 2π·50; for example, 0.01 microF/km
	    	            // gives about 3.14e-6 S/km.
	    	            ActLine.setb1(Double.valueOf(MyTextField13.getText()) / 1000000. * 2. * 3.141592654 * 50.);	    	            
	    	      }
	    	      else {
	    	            // pu/km to S/km divides by zb = un1²/sref, the inverse of the impedance
	    	            // case.
	    	            ActLine.setb1(Double.valueOf(MyTextField13.getText()) / ActLine.getun1() / ActLine.getun1() * linesref);	    	            
	    	      }
	    	      if (MyChoiceUnit4.getSelectedItem()=="microS/km"){
	    	            ActLine.setg1(Double.valueOf(MyTextField14.getText()) / 1000000.);
	    	      }
	    	      else {
	    	            ActLine.setg1(Double.valueOf(MyTextField14.getText()) / ActLine.getun1() / ActLine.getun1() * linesref );
	    	      }	    	      
	              ActLine.setlen(Double.valueOf(MyTextField1.getText()));
	              ActLine.setlife_time(Integer.parseInt(MyTextField3.getText()));	  
	                 	              	              	    	    
	    	      ActLine.setentry_period(Integer.parseInt(MyTextField4.getText()));
	    	      ActLine.setexit_period(Integer.parseInt(MyTextField4b.getText()));	    	      
	    	      // Example: an entry month of 0 becomes 1 and an exit month of 13 becomes 12; no
	    	      // other range check is made.
	    	      ActLine.setentry_month(Math.max(Integer.parseInt(MyTextField4c.getText()),1));
	    	      ActLine.setexit_month(Math.min(Integer.parseInt(MyTextField4d.getText()),12));	    	      
	    	      
	    	      ActLine.setcoym(Double.valueOf(MyTextField55.getText()));
	    	      ActLine.setinv_cost(Double.valueOf(MyTextField5.getText()));
	    	      ActLine.setinv_type(MyChoice2.getSelectedItem());
	    	      
		          ActLine.setalternative(MyTextField41.getText());    
		          ActLine.setsuggest(MyCheckbox.getState());       	
		          ActLine.setctrla(MyTextField40.getText());	  
		          ActLine.setplanning(Integer.parseInt(
		          StringUtil.StringToStringplanning(MyChoiceplanning.getSelectedItem())));			         
		          // CheckActive runs last, so it sees the new entry and exit periods and months
		          // against actperiod and actmonth.
		          ActLine.CheckActive(actperiod, actmonth);		           		          	            
		      }
		      catch (Exception e){
	                 String message = e.toString();
	                 String[] DlgButtons = {"OK"};
	                 new SimpleDialog(frame, "Reading Line information", message, DlgButtons, 
	                                  1, 0, 0, 1);                                  	                     
		      }                  	             	             	              	      
              // Runs whether or not the commit succeeded, so the frame refreshes with whatever
              // part was written.
              frame.updatecomponent();	              
          } 
              
	      // Same teardown as the other close paths.
	      dispose();
	      frame.MyTextLineChangeFrame=null;
       }
   
       // Runs after every action, including the card switches above.
       cards.repaint();
       repaint();
    }
}
