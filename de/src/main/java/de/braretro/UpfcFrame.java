/*
 * Edits one Upfc in an AWT window. The constructor copies the Upfc's values into string and
 * boolean fields, and create1 to create5 build five grid-bag cards from them inside a CardLayout.
 * A top bar holds the name field, first/next/previous/last buttons and a Choice that selects cards
 * by name, and a bottom bar holds OK and Cancel. actionPerformed handles every button and Enter in
 * any text field: OK or Enter parses the fields, writes the results straight into the same Upfc,
 * then calls updatecomponent on the owning DeepEditFrame. Every path that disposes the window
 * (close box, Escape, Cancel, apply) also sets the owner's MyTextUpfcChangeFrame to null.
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
 * Acts as its own key, action and item listener, so every button, text field and choice it
 * registers reports back to methods of this same object.
 */
class UpfcFrame extends Frame implements KeyListener, ActionListener,
ItemListener {
	/**
	 * Holds the five cards; each navigation call fetches its CardLayout again through getLayout
	 * rather than keeping it in a field.
	 */
	Panel cards;
	/**
	 * Owning editor window: it supplies the icon, owns the error dialog, receives updatecomponent
	 * after an apply, and has its MyTextUpfcChangeFrame cleared whenever this window is disposed.
	 */
	DeepEditFrame frame;
	/**
	 * MyCheckbox holds the suggested flag and Checkinservice the in-service flag;
	 * VerticalHorizontal and CheckswapPS are on the graphic card. Their states are read only when
	 * OK or Enter applies the form.
	 */
	Checkbox MyCheckbox = null, VerticalHorizontal, CheckswapPS,
	Checkinservice;
	/**
	 * MyChoice1 lists nominal voltages, MyChoice2 investment types and MyChoiceplanning the
	 * planning types; each selected item is read back as text on apply.
	 */
	Choice MyChoice1 = null, MyChoice2 = null, MyChoice3 = null,
	MyChoiceplanning = null;
	/**
	 * The numbers in these names do not follow the card order; the create methods pair each field
	 * with one value, for example MyTextField41 with bmax under VSerieMax and MyTextField40 with
	 * emax under VShuntMax, and actionPerformed reads the same fields back by these names.
	 */
	TextField MyTextField = null, MyTextField0 = null, MyTextField1 = null,
	MyTextField2 = null, MyTextField3 = null, MyTextField4 = null,
	MyTextField4b = null, MyTextField5 = null, MyTextField18 = null,
	MyTextField19 = null, MyTextField20 = null, MyTextField21 = null,
	MyTextField22 = null, MyTextField23 = null, MyTextField24 = null,
	MyTextField25 = null, MyTextField26 = null, MyTextField27 = null,
	MyTextField40 = null, MyTextField41 = null, MyTextField42 = null,
	MyTextField45 = null, MyTextField50 = null, MyTextField51 = null,
	MyTextField52=null,MyTextField53=null,MyTextField54=null,
	MyTextField55=null,MyTextField56=null,MyTextField57=null,
	MyTextField58=null,
	MyTextField61=null,MyTextField62=null,MyTextField63=null,
	MyTextField64=null,MyTextField65=null,MyTextField66=null,
	MyTextField67=null,MyTextField68=null;
	/**
	 * The Upfc being edited; an apply writes straight into this object through its setters, so
	 * there is no separate copy to commit or discard.
	 */
	Upfc ActUpfc = null;
	Label StatusLabel = null;
	/**
	 * Text snapshot of the Upfc taken in the constructor. These strings only seed the widgets;
	 * edits reach the Upfc only when actionPerformed parses the widgets again.
	 */
	String text,un1,un2,smax,sc,sn,life_time,entryperiod,exitperiod,
	entrymonth,exitmonth,inv_cost,inv_type ,inv_owner,ctrla,m_incomep,
	m_incomeq,p12,q12,p21,q21,u2,u3,delta2,delta3,excv,boostv,excang,
	boostang,pfinj,qeinj,qbinj,pspec,qspec,vispec,vspec,planning,emax,
	bmax,emin,bmin,iemax,ibmax,pdcmax,sconv1,sconv2,rexc,xexc,rboost,
	xboost,alternative,project;
	/**
	 * Period and month given by the caller, passed unchanged to Upfc.CheckActive each time the
	 * form is applied.
	 */
	int  actperiod,actmonth;
	/**
	 * Modifiedstate decides whether the current-operation card shows values or only a notice; the
	 * other flags hold the Upfc's boolean settings read at construction and seed the checkboxes.
	 */
	boolean Modifiedstate,verhor,verhorold,swapPS,suggest,inservice;
	/**
	 * Scale factor received as sref; the constructor multiplies p12, q12, p21 and q21 by it before
	 * turning them into text.
	 */
	double Upfcsref;
	/**
	 * Set from DeepEdit.TextFont in the constructor and set again at the start of each create
	 * method.
	 */
	protected Font TextDialogFont;
        protected FontMetrics TextDialogFontMetrics;

	/**
	 * Reads every displayed value from upfc, builds the five cards and the top and bottom bars,
	 * then packs and shows the window before returning, so the caller gets a frame that is already
	 * visible. MModifiedstate chooses the content of the current-operation card, and aactperiod
	 * and aactmonth are kept for CheckActive.
	 */
	UpfcFrame(DeepEditFrame f, Upfc upfc, boolean MModifiedstate,
			double sref,int aactperiod,int aactmonth) {
		super("Change Upfc");
		Modifiedstate = MModifiedstate;
		ActUpfc = upfc;
		this.setBackground(Color.lightGray);
		frame = f;
		actperiod=aactperiod;
		actmonth=aactmonth;
		Upfcsref=sref;
		// variables to GUI
		text = upfc.getName();
		// Numbers become text through String.valueOf, so a stored double 110 appears as 110.0, the
		// same spelling the voltage list in create1 uses.
		un1 =String.valueOf(upfc.getun1());
		un2 =String.valueOf(upfc.getun2());
		smax=String.valueOf(upfc.getsmax());
		sc=String.valueOf(upfc.getsc() );
		sn=String.valueOf(upfc.getsn());
		life_time=String.valueOf(upfc.getlife_time() );
		entryperiod=String.valueOf(upfc.getentry_period() );
		exitperiod=String.valueOf(upfc.getexit_period () );
		inv_cost=String.valueOf(upfc.getinv_cost() );
		inv_type=String.valueOf(upfc.getinv_type());
		inv_owner=String.valueOf(upfc.getinv_owner());
		ctrla = String.valueOf(upfc.getctrla());
		m_incomep=String.valueOf(upfc.getm_incomep());
		m_incomeq=String.valueOf(upfc.getm_incomeq());
		// Only these four flows are scaled by sref: with getp12() returning 0.5 and sref 100 the
		// label shows 50.0. All other values are shown exactly as their getters return them.
		p12=String.valueOf(upfc.getp12()*sref);
		q12=String.valueOf(upfc.getq12()*sref);
		p21=String.valueOf(upfc.getp21()*sref);
		q21=String.valueOf(upfc.getq21()*sref);
		// u2 and u3 hold getu1 and getu2; create3 shows them under U1 and U2.
		u2=String.valueOf(upfc.getu1());
		u3=String.valueOf(upfc.getu2());
		delta2=String.valueOf(upfc.getdelta2());
		delta3=String.valueOf(upfc.getdelta3());
		excv = String.valueOf(upfc.getexcv());
		boostv = String.valueOf(upfc.getboostv());
		excang = String.valueOf(upfc.getexcang());
		boostang = String.valueOf(upfc.getboostang());
		pfinj = String.valueOf(upfc.getpfinj());
		qeinj = String.valueOf(upfc.getqeinj());
		qbinj = String.valueOf(upfc.getqbinj());
		pspec = String.valueOf(upfc.getpspec());
		qspec = String.valueOf(upfc.getqspec());
		vispec = String.valueOf(upfc.getvispec());
		vspec = String.valueOf(upfc.getvspec());
		emax = String.valueOf(upfc.getemax());
		bmax = String.valueOf(upfc.getbmax());
		emin = String.valueOf(upfc.getemin());
		bmin = String.valueOf(upfc.getbmin());
		iemax = String.valueOf(upfc.getiemax());
		ibmax = String.valueOf(upfc.getibmax());
		pdcmax = String.valueOf(upfc.getpdcmax());
		sconv1 = String.valueOf(upfc.getsconv1());
		sconv2 = String.valueOf(upfc.getsconv2());
		rexc = String.valueOf(upfc.getrexc());
		xexc = String.valueOf(upfc.getxexc());
		rboost = String.valueOf(upfc.getrboost());
		xboost = String.valueOf(upfc.getxboost());
		verhor = upfc.getverhor();
		// verhor and verhorold both start from getverhor, so verhorold keeps the value seen when
		// the window opened even if verhor is changed later.
		verhorold=upfc.getverhor();
		swapPS = upfc.getswapPS();
		inservice=upfc.getinservice();
		planning =String.valueOf(upfc.getplanning());
		upfc.InformAllComponents();
		alternative =String.valueOf(upfc.getalternative());
		project =String.valueOf(upfc.getproject());
		suggest = upfc.getsuggest();

                // Setting the font on the frame lets the top and bottom bars inherit it; each card
                // sets the same font on its own panel.
                TextDialogFont = DeepEdit.TextFont ;  
                TextDialogFontMetrics = getFontMetrics(TextDialogFont);
                setFont(TextDialogFont);

		BorderLayout borderl=new BorderLayout();
		setLayout(borderl);
		// Card names must be exactly the item strings of the Choice built below, because
		// itemStateChanged shows the card named by the selected item. The order of these adds is
		// also the order first, next, previous and last walk through.
		cards = new Panel();
		cards.setLayout(new CardLayout());
		cards.add("Operation Information", create1());
		cards.add("Planning Information", create2());
		cards.add("Current Operation Information", create3());
		cards.add("Economic Information", create4());
		cards.add("Graphic Information", create5());
		add("Center", cards);
		// top section
		Panel p = new Panel();
		p.setLayout(new FlowLayout());
		Label label = new Label("NAME: ");
		label.setForeground(Color.blue);
		p.add(label);
		// The name field sits outside the cards, so it is visible on every card; Enter in it
		// applies the whole form just like OK.
		MyTextField = new TextField(text, 16);
		MyTextField.addActionListener(this);
		p.add(MyTextField);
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
		// The item strings double as card names. An AWT Choice selects its first item when filled,
		// which matches the first card CardLayout shows.
		Choice c = new Choice();
		c.addItem("Operation Information");
		c.addItem("Planning Information");
		c.addItem("Current Operation Information");
		c.addItem("Economic Information");
		c.addItem("Graphic Information");
		c.addItemListener(this);
		p.add(c);
		add("North", p);
		// bottom section
		Panel q = new Panel();
		q.setLayout(new FlowLayout());
		b = new Button("OK");
		b.addActionListener(this);
		q.add(b);
		b = new Button("Cancel");
		b.addActionListener(this);
		q.add(b);
		add("South", q);
		// Closing from the window frame drops any edits: it hides, disposes and clears the owner's
		// reference without reading a single field.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
				dispose();
				frame.MyTextUpfcChangeFrame = null;
			}
		});

                // The icon is taken from the owner's applet, so f.applet must already be set when
                // this window is built.
                this.setIconImage(f.applet.getFrameIconImage());
		
		// pack sizes the window for the largest card, since CardLayout reports the largest
		// preferred size among its cards, so switching cards never resizes the window.
		this.pack();
		this.setVisible(true); 		
	}

	/**
	 * Registered on the card Choice and on MyChoice1 in create1. The selected item's string is
	 * passed straight to CardLayout.show as a card name; a name that matches no card leaves the
	 * shown card unchanged.
	 */
	public void itemStateChanged(ItemEvent e) {
		CardLayout c = (CardLayout)cards.getLayout();
		c.show(cards, (String)e.getItem());
	}

	/**
	 * Builds the operation card, which holds most of the technical inputs that an apply parses:
	 * nominal voltage, series and shunt voltage limits, impedances, converter and apparent-power
	 * ratings, specified set-points and the in-service flag.
	 */
	public Panel create1() {	
		Panel p = new Panel();
		TextDialogFont = DeepEdit.TextFont ;  
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);
		// Header section: the spacer, the centered blue title and the second spacer each use
		// REMAINDER, so each occupies a row of its own.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
                c.anchor = GridBagConstraints.CENTER; 
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "OPERATION INFORMATION", gridbag, c, Color.blue, p);
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		//        1row
		c.gridwidth = 6; 
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Nominal voltage:", gridbag, c, p);
		// One voltage list stands for both ends: it is seeded from un1 only, and an apply writes
		// the selected value to both un1 and un2.
		MyChoice1 = Utils.makeChoice1(this, un1, "0.0", "0.4", "1.0", 
				"3.0", "5.0", "6.6","6.9", "10.0", "10.5", "11.0", "11.5",
				"12.0", "13.2", "13.8", "15.0", "15.8", "16.0", "16.5", "18.0",
				"20.0", "23.0", "25.0", "27.0", "30.0", "33.0", "44.0",
				"60.0", "66.0", "100.0", "110.0", "115.0", "116.0", "131.0",
				"132.0", "150.0", "154.0", "220.0",
				"230.0", "345.0", "400.0", "500.0", "750.0", gridbag, c, p);
		MyChoice1.addItemListener(this);
		Utils.makeLabel(this, "kV", gridbag, c, p);
                Utils.makeLabel(this, " ", gridbag, c, p);
                Utils.makeLabel(this, " ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, " ", gridbag, c, p);
		//        2row					
		c.gridwidth = 6; 
		c.anchor = GridBagConstraints.WEST;
                // Serie labels show the boost values (bmax, bmin, rboost, xboost) and shunt labels
                // the exc values (emax, emin, rexc, xexc); actionPerformed writes them back in the
                // same pairing.
                Utils.makeLabel(this, "VSerieMax:", gridbag, c, p);
		MyTextField41 = Utils.makeTField(this, bmax, gridbag, c,10, p);
		MyTextField41.addActionListener(this);
                Utils.makeLabel(this, "kV", gridbag, c, p);
                Utils.makeLabel(this, "VShuntMax:", gridbag, c, p);
		MyTextField40 = Utils.makeTField(this, emax, gridbag, c,10, p);
		MyTextField40.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "kV", gridbag, c, p);
		//        3row					
		c.gridwidth = 6; 
		c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "VSerieMin:", gridbag, c, p);
		MyTextField55 = Utils.makeTField(this, bmin, gridbag, c,10, p);
		MyTextField55.addActionListener(this);
                Utils.makeLabel(this, "kV", gridbag, c, p);
                Utils.makeLabel(this, "VShuntMin:", gridbag, c, p);
		MyTextField56 = Utils.makeTField(this, emin, gridbag, c,10, p);
		MyTextField56.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "kV", gridbag, c, p);
		//        4row					
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Rserie:", gridbag, c, p);
		MyTextField24 = Utils.makeTField(this, rboost, gridbag, c,10, p);
		MyTextField24.addActionListener(this);
                Utils.makeLabel(this, "Ohm", gridbag, c, p);
                Utils.makeLabel(this, "Xserie:", gridbag, c, p);
		MyTextField25 = Utils.makeTField(this, xboost, gridbag, c,10, p);
		MyTextField25.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "Ohm", gridbag, c, p);
		//        5row					
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Rshunt:", gridbag, c, p);
		MyTextField22 = Utils.makeTField(this, rexc, gridbag, c,10, p);
		MyTextField22.addActionListener(this);
                Utils.makeLabel(this, "Ohm", gridbag, c, p);
                Utils.makeLabel(this, "Xshunt:", gridbag, c, p);
		MyTextField23 = Utils.makeTField(this, xexc, gridbag, c,10, p);
		MyTextField23.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "Ohm", gridbag, c, p);
		//        6row				
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Sconv1:", gridbag, c, p);
		MyTextField53 = Utils.makeTField(this, sconv1, gridbag, c, 10, p);
		MyTextField53.addActionListener(this);
                Utils.makeLabel(this, "MVA", gridbag, c, p);
                Utils.makeLabel(this, "Sconv2:", gridbag, c, p);
		MyTextField54 = Utils.makeTField(this, sconv2, gridbag, c,10, p);
		MyTextField54.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "MVA", gridbag, c, p);
		//        7row					
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Smax:", gridbag, c, p);
		MyTextField26 = Utils.makeTField(this, smax, gridbag, c,10, p);
		MyTextField26.addActionListener(this);
                Utils.makeLabel(this, "MVA", gridbag, c, p);
                Utils.makeLabel(this, "Sn:", gridbag, c, p);
		MyTextField27 = Utils.makeTField(this, sn, gridbag, c,10, p);
		MyTextField27.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "MVA", gridbag, c, p);
		//        8row					
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Qexc(spec.):", gridbag, c, p);
		// Qexc and Qboost edit qeinj and qbinj, the same strings create3 shows as read-only labels
		// on the current-operation card.
		MyTextField65 = Utils.makeTField(this, qeinj, gridbag, c,10, p);
		MyTextField65.addActionListener(this);		
                Utils.makeLabel(this, "MVAR", gridbag, c, p);
                Utils.makeLabel(this, "Qboost(spec.):", gridbag, c, p);
		MyTextField66 = Utils.makeTField(this, qbinj, gridbag, c,10, p);
		MyTextField66.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "MVAR", gridbag, c, p);				
		//        9row					
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Security Coeficient:", gridbag, c, p);
		MyTextField45 = Utils.makeTField(this, sc, gridbag, c,10, p);
		MyTextField45.addActionListener(this);
                Utils.makeLabel(this, "[0.-1.]", gridbag, c, p);
                Utils.makeLabel(this, "Pspec(spec.):", gridbag, c, p);
		MyTextField57 = Utils.makeTField(this, pspec, gridbag, c,10, p);
		MyTextField57.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "MW", gridbag, c, p);				
		//        10row					
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Qspec(spec.):", gridbag, c, p);
		MyTextField67 = Utils.makeTField(this, qspec, gridbag, c,10, p);
		MyTextField67.addActionListener(this);
                Utils.makeLabel(this, "MVA", gridbag, c, p);
                Utils.makeLabel(this, "VbusExc(spec):", gridbag, c, p);
		MyTextField68 = Utils.makeTField(this, vispec, gridbag, c,10, p);
		MyTextField68.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "kV", gridbag, c, p);
		//        11row					
		c.gridwidth = 6; 
		Utils.makeLabel(this, " ", gridbag, c, p);
                // Read-only row with the values returned by getcon1 and getcon2 in red and arrows
                // between them; nothing in this row is read back.
                Utils.makeLabel(this, ActUpfc.getcon1(), gridbag, c, Color.red, p);
		Utils.makeLabel(this, "--->", gridbag, c, p);
                Utils.makeLabel(this, "--->", gridbag, c, p);
                Utils.makeLabel(this, ActUpfc.getcon2(), gridbag, c, Color.red, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, " ", gridbag, c, p);
		//        12row					
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
                // Seeded from getinservice; an apply writes its state with setinservice.
                Checkinservice = Utils.makeCheckbox(this, "In Service?", gridbag, c, inservice, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, " ", gridbag, c, p);
		return p;
	}

	/**
	 * Builds the planning card: control area as free text, planning type, investment alternative,
	 * suggested flag, and the project name as a read-only label.
	 */
	public Panel create2() {	
		Panel p = new Panel();
		TextDialogFont = DeepEdit.TextFont ;  
                TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);
		GridBagLayout gridbag = new GridBagLayout();
                GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
                c.gridx = GridBagConstraints.RELATIVE;
                c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, " ", gridbag, c, p);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "PLANNING INFORMATION", gridbag, c, Color.blue, p);
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		//        1row
		c.gridwidth = 6; 
		c.anchor = GridBagConstraints.WEST;				
		Utils.makeLabel(this, "Ctrl. Area:", gridbag, c, p);
		MyTextField0 = Utils.makeTField(this, ctrla, gridbag, c, 10, p);
		MyTextField0.addActionListener(this);
                Utils.makeLabel(this, " ", gridbag, c, p);
                Utils.makeLabel(this, "Planning Type   :", gridbag, c, p);
		// An apply turns the selected name into a number through StringUtil.StringToStringplanning
		// and Integer.parseInt, so any entry added here must be one that call maps to an integer
		// string, or parseInt throws.
		MyChoiceplanning = Utils.makeChoiceplanning(this, planning,
				"VAR", "FIX", "UPD",gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, " ", gridbag, c, p);
		//        "2row"
		c.gridwidth = 6; 
		c.anchor = GridBagConstraints.WEST;
                Utils.makeLabel(this, "Investment Alternative:", gridbag, c, p);
                // This field starts with the alternative value, and on OK its text is stored
                // through setalternative.
                MyTextField42 = Utils.makeTField(this, alternative, gridbag, c, 10, p);
                MyTextField42.addActionListener(this);
                Utils.makeLabel(this, " ", gridbag, c, p);
                Utils.makeLabel(this, "Suggested   :", gridbag, c, p);
		// Empty caption; the Suggested label placed to its left names it.
		MyCheckbox = Utils.makeCheckbox(this, "", gridbag, c, suggest, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, " ", gridbag, c, p);
		//        3row					
		c.gridwidth = 6; 
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Project Name:", gridbag, c, p);
                // Project name is display-only and is never written back on apply.
                Utils.makeLabel(this, project, gridbag, c, Color.red, p);
                Utils.makeLabel(this, " ", gridbag, c, p);
                Utils.makeLabel(this, " ", gridbag, c, p);
                Utils.makeLabel(this, " ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, " ", gridbag, c, p);								
		return p;
	}

	/**
	 * Builds the current-operation card, which holds only labels, so an apply reads nothing from
	 * it. When Modifiedstate is false it lists the flows, voltages, angles and injections read in
	 * the constructor; when true it shows only a notice.
	 */
	public Panel create3() {	
		Panel p = new Panel();
		TextDialogFont = DeepEdit.TextFont ;  
                TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);			  
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		if (!Modifiedstate) { 
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "CURRENT OPERATION INFORMATION", gridbag, c, Color.blue, p);
			c.gridx = GridBagConstraints.RELATIVE;		
			c.weightx = 0;
			c.gridwidth = GridBagConstraints.REMAINDER; 
                        Utils.makeLabel(this, " ", gridbag, c, p);
			//        1row
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
                        // P and Q labels use the sref-scaled text, so they read in MW and MVAr,
                        // while the voltages, angles and injections further down are shown
                        // unscaled.
                        Utils.makeLabel(this, "P12:", gridbag, c, p);
                        Utils.makeLabel(this, p12, gridbag, c, Color.red, p);
                        Utils.makeLabel(this, "MW", gridbag, c, p);
                        Utils.makeLabel(this, "P21:", gridbag, c, p);
			Utils.makeLabel(this, p21, gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "MW", gridbag, c, p);				
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
			Utils.makeLabel(this, "Q12:", gridbag, c, p);
			Utils.makeLabel(this, q12, gridbag, c, Color.red, p);
                        Utils.makeLabel(this, "MVAr", gridbag, c, p);
                        Utils.makeLabel(this, "Q21:", gridbag, c, p);
			Utils.makeLabel(this, q21, gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "MVAr", gridbag, c, p);				
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
			// U1 and U2 display u2 and u3, which hold getu1 and getu2.
			Utils.makeLabel(this, "U1:", gridbag, c, p);
			Utils.makeLabel(this, u2, gridbag, c, Color.red, p);
                        Utils.makeLabel(this, "kV", gridbag, c, p);
                        Utils.makeLabel(this, "U2:", gridbag, c, p);
			Utils.makeLabel(this, u3, gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "kV", gridbag, c, p);				
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
			Utils.makeLabel(this, "phase1:", gridbag, c, p);
			Utils.makeLabel(this, delta2, gridbag, c, Color.red, p);
			Utils.makeLabel(this, "grad", gridbag, c, p);				
                        Utils.makeLabel(this, "phase2:", gridbag, c, p);
			Utils.makeLabel(this, delta3, gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "grad", gridbag, c, p);				
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
			Utils.makeLabel(this, "vshunt:", gridbag, c, p);
			Utils.makeLabel(this, excv, gridbag, c, Color.red, p);
                        Utils.makeLabel(this, "kV", gridbag, c, p);
                        Utils.makeLabel(this, "vserie:", gridbag, c, p);
			Utils.makeLabel(this, boostv, gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "kV", gridbag, c, p);
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
			Utils.makeLabel(this, "argshunt:", gridbag, c, p);
			Utils.makeLabel(this, excang, gridbag, c, Color.red, p);
			Utils.makeLabel(this, "grad", gridbag, c, p);
                        Utils.makeLabel(this, "argserie:", gridbag, c, p);
			Utils.makeLabel(this, boostang, gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "grad", gridbag, c, p);				
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
			// pfinj has no partner value, so the right half of this row is padded with blank
			// labels to keep six cells.
			Utils.makeLabel(this, "pfinj:", gridbag, c, p);
			Utils.makeLabel(this, pfinj, gridbag, c, Color.red, p);
                        Utils.makeLabel(this, "MW", gridbag, c, p);
                        Utils.makeLabel(this, " ", gridbag, c, p);
                        Utils.makeLabel(this, " ", gridbag, c, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, " ", gridbag, c, p);								
			c.gridwidth = 6; 
                        c.anchor = GridBagConstraints.WEST;
			Utils.makeLabel(this, "qeinj:", gridbag, c, p);
			Utils.makeLabel(this, qeinj, gridbag, c, Color.red, p);
                        Utils.makeLabel(this, "MVAR", gridbag, c, p);
                        Utils.makeLabel(this, "qbinj:", gridbag, c, p);
			Utils.makeLabel(this, qbinj, gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "MVAR", gridbag, c, p);				
		} else {
			// Modified state: below the header spacer the card shows only a centered notice and no
			// values.
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, " ", gridbag, c, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
                        Utils.makeLabel(this, "NO CURRENT OPERATION INFORMATION!", gridbag, c, Color.blue, p);
		}
		return p;
	}

	/**
	 * Builds the economic card: life time, entry and exit period as integers, investment cost,
	 * investment type, and the owner shown read-only.
	 */
	public Panel create4() {	
		Panel p = new Panel();
		TextDialogFont = DeepEdit.TextFont ;  
                TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);			  
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue, p);
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		//        1row
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Life Time:", gridbag, c, p);
		// Life time, entry and exit period are parsed with Integer.parseInt on apply, so text such
		// as 20.0 or 20.5 is rejected and the form reopens with the error dialog.
		MyTextField3 = Utils.makeTField(this, life_time, gridbag, c, 10, p);
		MyTextField3.addActionListener(this);
                Utils.makeLabel(this, "years", gridbag, c, p);
                Utils.makeLabel(this, "Entry Period:", gridbag, c, p);
		MyTextField4 = Utils.makeTField(this, entryperiod, gridbag, c, 10, p);
		MyTextField4.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "year", gridbag, c, p);
		c.gridwidth = 6; 
                c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Exit Period:", gridbag, c, p);
		MyTextField4b = Utils.makeTField(this, exitperiod, gridbag, c, 10, p);
		MyTextField4b.addActionListener(this);
                Utils.makeLabel(this, "year", gridbag, c, p);
                // Empty labels pad the exit-period row out to six cells so the next row starts at
                // the first column.
                Utils.makeLabel(this, "", gridbag, c, p);				
                Utils.makeLabel(this, "", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "", gridbag, c, p);				
		//        2row
		c.gridwidth = 6; 
		Utils.makeLabel(this, "Investment cost:", gridbag, c, p);
		MyTextField5 = Utils.makeTField(this, inv_cost, gridbag, c, 10, p);
		MyTextField5.addActionListener(this);
		Utils.makeLabel(this, "US$", gridbag, c, p);
                Utils.makeLabel(this, "Investment type:", gridbag, c, p);
		// Seeded with the stored inv_type text; an apply stores the selected item text through
		// setinv_type.
		MyChoice2 = Utils.makeChoice(this, inv_type, "A", "B", "C", "D", "Other",
				gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "   ", gridbag, c, p);
		//        3row
		c.gridwidth = 6; 
                Utils.makeLabel(this, "Investment owner:", gridbag, c, p);
                // Owner is display-only; an apply does not write it.
                Utils.makeLabel(this, inv_owner, gridbag, c, Color.red, p);
                Utils.makeLabel(this, "   ", gridbag, c, p);
                Utils.makeLabel(this, "   ", gridbag, c, p);
                Utils.makeLabel(this, "   ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "   ", gridbag, c, p);
		return p;
	}

	/**
	 * Builds the graphic card with the vertical-position and swap P-S checkboxes, seeded from
	 * verhor and swapPS and read back on apply.
	 */
	public Panel create5() {	
		Panel p = new Panel();
		TextDialogFont = DeepEdit.TextFont ;  
                TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);			  
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
                c.anchor = GridBagConstraints.CENTER; 
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
                Utils.makeLabel(this, "GRAPHIC INFORMATION", gridbag, c, Color.blue, p);
		c.gridx = GridBagConstraints.RELATIVE;		
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
                Utils.makeLabel(this, " ", gridbag, c, p);
		c.gridwidth = 6; 
		c.anchor = GridBagConstraints.WEST;
		VerticalHorizontal = Utils.makeCheckbox(this, "Vertical position", gridbag, c, verhor, p);
                Utils.makeLabel(this, "", gridbag, c);
		CheckswapPS = Utils.makeCheckbox(this, "Swap P-S", gridbag, c, swapPS, p);
                Utils.makeLabel(this, "", gridbag, c, p);
                Utils.makeLabel(this, "", gridbag, c, p);
                c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "", gridbag, c, p);
		return p;
	}

	/**
	 * Escape discards edits the same way as the close box: the window is hidden and disposed and
	 * nothing is read or written.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
			frame.MyTextUpfcChangeFrame = null;
		}
	}
	/**
	 * Release and typed keys need no handling; both methods exist because KeyListener requires
	 * them.
	 */
	public void keyReleased(KeyEvent event) {
	}
	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Single handler for the navigation buttons, Cancel, OK and Enter in any text field. A
	 * TextField's action command is its text, so the apply branch also tests obj instanceof
	 * TextField; branches are tested in order, and the final else passes any other command to
	 * CardLayout.show as a card name.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String arg = ev.getActionCommand();
		double auxsn=0.,auxr=0.,auxx=0.,auxB=0.,auxpcu=0.,
		auxemax=0.,auxbmax=0.,auxemin=0.,auxbmin=0.;
		double auxboostv=0.,auxexcv=0.,auxspec=0.;
		// Navigation follows the order the constructor added the cards; CardLayout wraps, so next
		// on the last card shows the first and previous on the first shows the last.
		if ("first".equals(arg)) {                                                        
			((CardLayout)cards.getLayout()).first(cards); 
		} else if ("next".equals(arg)) { 
			((CardLayout)cards.getLayout()).next(cards);
		} else if ("previous".equals(arg)) { 
			((CardLayout)cards.getLayout()).previous(cards); 
		} else if ("last".equals(arg)) { 
			((CardLayout)cards.getLayout()).last(cards); 
		} else if ("Cancel".equals(arg)) { 
			// Cancel disposes without reading any field, so every edit made in the window is
			// dropped.
			dispose();
			frame.MyTextUpfcChangeFrame = null;
		} else if (arg.equals("OK") || obj instanceof TextField) {
			// Hidden before parsing starts; the catch below is the only place that shows the
			// window again.
			setVisible(false);
			// With a null ActUpfc nothing is parsed or updated and the window is simply disposed.
			if (ActUpfc != null) {  
				try {
					// All numbers are parsed before any value is written, so a parse failure
					// leaves the Upfc unchanged.
					double un = Double.valueOf(MyChoice1.getSelectedItem());
					double smax = Double.valueOf(MyTextField26.getText());
					double sc = Double.valueOf(MyTextField45.getText());
					double sn = Double.valueOf(MyTextField27.getText());
					// Integer.parseInt accepts only whole numbers, so 20.5 or 20.0 throws
					// NumberFormatException at this point.
					int life = Integer.parseInt(MyTextField3.getText());
					int entry = Integer.parseInt(MyTextField4.getText());
					int exit = Integer.parseInt(MyTextField4b.getText());
					double invcost = Double.valueOf(MyTextField5.getText());
					auxbmax=Double.valueOf(MyTextField41.getText());
			     	auxemax=Double.valueOf(MyTextField40.getText());
                      auxbmin=Double.valueOf(MyTextField55.getText());
                      auxemin=Double.valueOf(MyTextField56.getText());
					double pspec = Double.valueOf(MyTextField57.getText());
					double qspec = Double.valueOf(MyTextField67.getText());
					double vispec = Double.valueOf(MyTextField68.getText());
					double sconv1 = Double.valueOf(MyTextField53.getText());
					double sconv2 = Double.valueOf(MyTextField54.getText());
					double qeinj = Double.valueOf(MyTextField65.getText());
					double qbinj = Double.valueOf(MyTextField66.getText());
					double rexc = Double.valueOf(MyTextField22.getText());
					double xexc = Double.valueOf(MyTextField23.getText());
					double rboost = Double.valueOf(MyTextField24.getText());
					double xboost = Double.valueOf(MyTextField25.getText());
					// Writes begin here, with numeric values taken from the locals parsed above
					// rather than read from the fields again.
					ActUpfc.setName( MyTextField.getText());
					// The single voltage choice sets both un1 and un2 to the same value.
					ActUpfc.setun1(un);
					ActUpfc.setun2(un);
					ActUpfc.setsmax(smax);
					ActUpfc.setsc( sc);
					ActUpfc.setsn(sn);
					// Checkbox states cannot fail to read, so they are taken at write time.
					ActUpfc.setinservice(Checkinservice.getState());
					ActUpfc.setlife_time(life);
					ActUpfc.setentry_period(entry);
					ActUpfc.setexit_period(exit);
					ActUpfc.setinv_cost(invcost);
					ActUpfc.setinv_type( MyChoice2.getSelectedItem());
					ActUpfc.setctrla(MyTextField0.getText());
                      // Series (b) limits go to setbmax and setbmin and shunt (e) limits to
                      // setemax and setemin, matching the VSerie and VShunt labels on the
                      // operation card.
                      ActUpfc.setbmax(auxbmax);
                      ActUpfc.setbmin(auxbmin);
                      ActUpfc.setemax(auxemax);
                      ActUpfc.setemin(auxemin);
                      ActUpfc.setpspec(pspec);
                      ActUpfc.setqspec(qspec);
                      ActUpfc.setvispec(vispec);
					ActUpfc.setsconv1(sconv1);
					ActUpfc.setsconv2(sconv2);
                      ActUpfc.setqeinj(qeinj);
                      ActUpfc.setqbinj(qbinj);

                      ActUpfc.setrexc(rexc);
                      ActUpfc.setxexc(xexc);
                      ActUpfc.setrboost(rboost);
                      ActUpfc.setxboost(xboost);

					ActUpfc.setverhor(VerticalHorizontal.getState());
					ActUpfc.setswapPS(CheckswapPS.getState());

					// The planning number comes from the selected item via StringToStringplanning
					// and parseInt; CheckActive then receives the period and month given to the
					// constructor.
					ActUpfc.setplanning(Integer.parseInt
					   (StringUtil.StringToStringplanning(
							MyChoiceplanning.getSelectedItem())));
					ActUpfc.CheckActive(actperiod,actmonth);
					// The text of the field shown as Investment Alternative is stored as the
					// alternative.
					ActUpfc.setalternative( MyTextField42.getText());
					ActUpfc.setsuggest(MyCheckbox.getState());
					// Planning and CheckActive run once more after the alternative and the
					// suggested flag are stored, so the last CheckActive call comes after every
					// setter.
					ActUpfc.setplanning(Integer.parseInt(
							StringUtil.StringToStringplanning(MyChoiceplanning.getSelectedItem())));
					ActUpfc.CheckActive(actperiod,actmonth);				 
				}
				catch(Exception e) {
					// Any exception, typically NumberFormatException from a field, is shown as
					// text in a dialog. After a NumberFormatException the frame is shown again
					// with the input kept; other errors still dispose it below.
					String message = e.toString();
					// A one-button dialog owned by the main frame reports e.toString(), for
					// example a NumberFormatException with the rejected input in its message.
					String[] DlgButtons = {"OK"};
					SimpleDialog dlg=new SimpleDialog(frame,
							"Reading Upfc Information",
							message,
							DlgButtons, 1, 0, 0, 1);
					if (e instanceof NumberFormatException) {
						setVisible(true);
						return;
					}
				}
				// After a number format error the frame stays open; other errors still refresh.
				frame.updatecomponent(); 
			}
			// Reached after a successful apply, after an error other than NumberFormatException,
			// or when ActUpfc is null; each of these clears the owner's reference.
			dispose();
			frame.MyTextUpfcChangeFrame = null;

		} else {                              
			((CardLayout)cards.getLayout()).show(cards, arg);
		}
		// Runs after every branch, including those that have just disposed the window.
		cards.repaint();
		this.repaint();
	}
}
