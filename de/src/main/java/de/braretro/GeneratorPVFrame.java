/*
 * Edits one photovoltaic generator in a window with five pages: the constructor copies the
 * generator's values into strings, and create1 to create5 turn those strings into input fields,
 * choices and read-only labels on a CardLayout. The top bar holds the name field, the paging
 * buttons and a page selector. The bottom bar holds a status line and OK/Cancel. actionPerformed
 * pages the cards, or on OK or Enter in a field checks the active-power and apparent-power limits,
 * writes every field back through the generator's setters, calls CheckActive and refreshes the
 * owner. Every close path sets the owner's MyTextGeneratorPVChangeFrame to null.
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
 * Registers itself as action and item listener on its own widgets, so buttons, Enter in text
 * fields and Choice changes all end up in actionPerformed or itemStateChanged.
 */
class GeneratorPVFrame extends Frame implements KeyListener,ActionListener,ItemListener {
	Panel cards;
	/**
	 * Owning editor window; it supplies the icon, the error dialog's parent and updatecomponent,
	 * and its MyTextGeneratorPVChangeFrame reference is cleared whenever this window closes.
	 */
	DeepEditFrame frame;
	
	/**
	 * Generator values turned into text with String.valueOf in the constructor; they only seed the
	 * widgets and are not read again when saving.
	 */
	String text;
	String inv_type,inv_owner;
	String sn,st,us,un1,un2,smax,inv_cost;
	String alpha,beta,gamma;
	String life_time;
	String entryperiod,exitperiod,entrymonth,exitmonth;
	String pmax,pmin,qmax,qmin,lftype,lftypes,delta2,pp,qq,p0,q0;
	/**
	 * latitude1..3 and longitude1..3 hold the degree, minute and second parts split out in the
	 * constructor, each carrying the sign of the whole angle.
	 */
	String longitude1,longitude2,longitude3,latitude1,latitude2,latitude3,ctrla;
	String pveff,coneff,eqsurface,zonalfactor,wzone,xd1;
	/**
	 * Passed unchanged to the generator's CheckActive after a successful save.
	 */
	int actperiod,actmonth;

	/**
	 * Modifiedstate decides whether create3 shows the last operating values or only a notice;
	 * inservice seeds the in-service checkbox.
	 */
	boolean Modifiedstate, inservice;
	Checkbox Checkinservice;

	/**
	 * Load-flow type selectors for lf_type and lf_type_s; their selected labels are turned into
	 * numeric IDs on save.
	 */
	Choice MyChoicelftype1=null;
	Choice MyChoicelftype2=null;
	Choice MyChoiceWeatherZone=null;
	Choice MyChoice1=null,MyChoice2=null,MyChoice3=null,MyChoice4=null;
	/**
	 * MyTextField holds the name; the other fields are built in create1 to create5 and read back
	 * by actionPerformed, so the panels must exist before any action arrives, which the
	 * constructor ensures.
	 */
	TextField MyTextField=null,MyTextField1=null,MyTextField2=null;
	TextField MyTextField3=null,MyTextField4=null,MyTextField4b=null,MyTextField4c=null,MyTextField4d=null;
	TextField MyTextField5=null,MyTextField6=null;
	TextField MyTextField7=null,MyTextField8=null,MyTextField9=null,MyTextField10=null;
	TextField MyTextField11=null,MyTextField12=null,MyTextField13=null,MyTextField14=null;
	TextField MyTextField17=null;
	TextField MyTextField40=null,MyTextField41=null,MyTextField42=null,MyTextField43=null,MyTextField44=null;
	TextField MyTextField45=null,MyTextField46=null,MyTextField47=null;
	TextField MyTextField50=null,MyTextField51=null,MyTextField52=null,MyTextField53=null;
	TextField MyTextField18=null,MyTextField19=null,MyTextFieldxd1=null;
	/**
	 * Generator being edited; when null, OK and Enter skip the write-back and only close the
	 * window.
	 */
	GeneratorPV ActGenerator=null;
	/**
	 * Shows "No Comments" in green until a limit check fails, then red error text.
	 */
	Label StatusLabel=null; 
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;

	/**
	 * sref is accepted but not read here; aactperiod and aactmonth are kept for the CheckActive
	 * call after saving.
	 */
	GeneratorPVFrame(DeepEditFrame f, GeneratorPV generator,boolean MModifiedstate,double sref,int aactperiod,int aactmonth) {
		super("Change GeneratorPV");
		Modifiedstate=MModifiedstate;
		ActGenerator=generator;
		setBackground(java.awt.Color.lightGray);
        double auxi,aux1,aux2;
		auxi=1.0;
		frame = f;
		actperiod=aactperiod;
		actmonth=aactmonth;
		text = generator.getName();
		us = String.valueOf(generator.getus());
		sn = String.valueOf(generator.getsn());
		st = String.valueOf(generator.getst());
		un1 = String.valueOf(generator.getun1());
		un2 = String.valueOf(generator.getun2());
		delta2 = String.valueOf(generator.getdelta2());
		smax = String.valueOf(generator.getsmax());
		alpha = String.valueOf(generator.getalpha());
		beta = String.valueOf(generator.getbeta());
		gamma = String.valueOf(generator.getgamma());
		pmax = String.valueOf(generator.getpmax());
		pmin = String.valueOf(generator.getpmin());
		qmax = String.valueOf(generator.getqmax());
		qmin = String.valueOf(generator.getqmin());
		pp = String.valueOf(generator.getp());
		qq = String.valueOf(generator.getq());
		p0 = String.valueOf(generator.getp0());
		q0 = String.valueOf(generator.getq0());
		inservice=generator.getinservice();
		xd1=String.valueOf(generator.getxd1());
		pveff=String.valueOf(generator.getpveff());
		coneff=String.valueOf(generator.getconeff());
		eqsurface=String.valueOf(generator.geteqsurface());
		zonalfactor=String.valueOf(generator.getzonalfactor());
		wzone=String.valueOf(generator.getwzone());
		// Splits the absolute latitude into whole degrees, minutes and seconds and gives each part
		// the angle's sign. Example: -33.5 gives auxi=-1, degrees 33 then 0.5*60=30 minutes then 0
		// seconds, shown as "-33.0", "-30.0", "-0.0". Seconds are floored, so fractions of a
		// second are dropped.
		aux1=Math.abs(generator.getlatitude());
		auxi=1.0;
		// The test is <=, so a latitude of exactly 0.0 also takes auxi=-1 and its parts display as
		// "-0.0".
		if (generator.getlatitude()<=0.0) auxi=-1.0;
		aux2=Math.floor(aux1);
		aux1=(aux1-aux2)*60.0;
		latitude1=String.valueOf(auxi*aux2);
		aux2=Math.floor(aux1);
		aux1=(aux1-aux2)*60.0;
		latitude2=String.valueOf(auxi*aux2);
		aux2=Math.floor(aux1);
		latitude3=String.valueOf(auxi*aux2);
		// Same degree/minute/second split as for latitude, with the same sign rule.
		aux1=Math.abs(generator.getlongitude());
		auxi=1.0;
		if (generator.getlongitude()<=0.0) auxi=-1.0;
		aux2=Math.floor(aux1);
		aux1=(aux1-aux2)*60.0;
		longitude1=String.valueOf(auxi*aux2);
		aux2=Math.floor(aux1);
		aux1=(aux1-aux2)*60.0;
		longitude2=String.valueOf(auxi*aux2);
		aux2=Math.floor(aux1);
		longitude3=String.valueOf(auxi*aux2);
		ctrla=generator.getctrla();

		lftype=String.valueOf(generator.getlf_type());
		lftypes=String.valueOf(generator.getlf_type_s());
		life_time=String.valueOf(generator.getlife_time());
		entryperiod=String.valueOf(generator.getentry_period());
		exitperiod=String.valueOf(generator.getexit_period());
		entrymonth=String.valueOf(generator.getentry_month());
		exitmonth=String.valueOf(generator.getexit_month());
		inv_cost=String.valueOf(generator.getinv_cost());
		inv_type=String.valueOf(generator.getinv_type());
		inv_owner=String.valueOf(generator.getinv_owner());
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		BorderLayout borderl=new BorderLayout();
		setLayout(borderl);

		// Card names given here must match the Choice items built below exactly, because
		// itemStateChanged shows a card by the selected item's text.
		cards = new Panel();
		cards.setLayout(new CardLayout());

		// Each create method reads the string fields set above, so these calls must come after the
		// value copies.
		cards.add("Operation Information", create1());
		cards.add("Location Information", create2());
		cards.add("Current Operation Information", create3());
		cards.add("Economic Information", create4());
		cards.add("Photovoltaic Information", create5());
		add("Center", cards);

		Panel p = new Panel();
		p.setLayout(new FlowLayout());
		Label label = new Label("NAME: ");
		label.setForeground(java.awt.Color.blue);
		p.add(label);

		// Width of 16 columns; pressing Enter here triggers a save like OK, because the branch in
		// actionPerformed accepts any TextField source.
		MyTextField = new TextField(text,16);
		MyTextField.addActionListener(this);
		p.add(MyTextField);

		// Each button's label is its action command, and actionPerformed matches on those exact
		// strings.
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
		// Page selector; its item strings double as the card names added above.
		Choice c = new Choice();
		c.addItem("Operation Information");
		c.addItem("Location Information");
		c.addItem("Current Operation Information");
		c.addItem("Economic Information");
		c.addItem("Photovoltaic Information");
		
		c.addItemListener(this);
		p.add(c);
		add("North", p);

		Panel q = new Panel();
		q.setLayout(new FlowLayout());
		GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints cc = new GridBagConstraints();
        q.setLayout(gridbag);
        cc.fill = GridBagConstraints.NONE;
        cc.weightx = 1.0;
		cc.anchor = GridBagConstraints.CENTER;
		cc.gridwidth = GridBagConstraints.REMAINDER;
		// The padded text sets the label's preferred width when pack runs, which leaves room for
		// the later error messages.
		StatusLabel = new Label("                           No Comments                           ");
		StatusLabel.setForeground(java.awt.Color.green);
		gridbag.setConstraints(StatusLabel, cc);
		q.add(StatusLabel);
        // Spacer labels on both sides of OK; Cancel takes the rest of the row.
        cc.gridwidth = 4;
        cc.gridx = GridBagConstraints.RELATIVE;
        cc.weightx = 0.0;
		Utils.makeLabel(this, " ",  gridbag, cc, q);
		b = new Button("OK");
		b.addActionListener(this);
		q.add(b);
		Utils.makeLabel(this, " ",  gridbag, cc, q);
		cc.gridwidth = GridBagConstraints.REMAINDER;
		b = new Button("Cancel");
		b.addActionListener(this);
		q.add(b);
		add("South", q);

		// Closing from the title bar discards edits the same way Cancel does.
		addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent event) {
					setVisible(false);
					dispose();
					frame.MyTextGeneratorPVChangeFrame = null;
				}
			});
		setIconImage(f.applet.getFrameIconImage());
		// pack sizes the window from all five cards and both bars, so every panel must be added
		// before this call.
		pack();
		setVisible(true);
		repaint();
	}

	/**
	 * Receives events from the page selector and from the weather-zone Choice; a zone name matches
	 * no card, so CardLayout.show leaves the page as it is.
	 */
	public void itemStateChanged(ItemEvent e) {
		((CardLayout) cards.getLayout()).show(cards, (String)e.getItem());
	}
	
	/**
	 * Builds the operation page. Rows follow one pattern: cells are added with gridwidth 6, and
	 * the last cell of a row uses REMAINDER to end the row, so each row ends with a unit label or
	 * a blank filler.
	 */
	public Panel create1() {
		Panel p = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "OPERATION INFORMATION", gridbag, c,java.awt.Color.blue,p);
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Nominal voltage:",  gridbag, c, p);
		// Nominal voltage is picked from a fixed list of kV values; the selected text is parsed
		// back with Double.valueOf on save, so every entry must be a number string.
		MyChoice1=Utils.makeChoice1(this,un1, "0.0","0.4","1.0","3.0","5.0","6.6","6.9","10.0","10.5","11.0","11.5","12.0","13.2","13.8","15.0","15.8","16.0","16.5","18.0","20.0","23.0","25.0","27.0","30.0","33.0","44.0","60.0","66.0","100.0","110.0","115.0","116.0","131.0","132.0","150.0","154.0","220.0","230.0","345.0","400.0","500.0","750.0", gridbag, c, p);
		Utils.makeLabel(this, "kV", gridbag, c , p);
        Utils.makeLabel(this, "Output limit:",  gridbag, c, p);
		MyTextField2 = Utils.makeTField(this, smax, gridbag, c, 10, p);
   		MyTextField2.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "MVA", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "sn:",  gridbag, c, p);
		MyTextField1 = Utils.makeTField(this, sn, gridbag, c, 10, p);
   		MyTextField1.addActionListener(this);
		Utils.makeLabel(this, "MVA", gridbag, c, p);
		Utils.makeLabel(this, "st:",  gridbag, c, p);
		MyTextField6 = Utils.makeTField(this, st, gridbag, c, 10, p);
   		MyTextField6.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "--", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Pmin:",  gridbag, c, p);

		MyTextField11 = Utils.makeTField(this, pmin, gridbag, c, 10, p);
   	  MyTextField11.addActionListener(this);

		Utils.makeLabel(this, "MW", gridbag, c, p);
        Utils.makeLabel(this, "Pmax:",  gridbag, c, p);

		MyTextField12 = Utils.makeTField(this, pmax, gridbag, c, 10, p);
   	  MyTextField12.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "MW", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "P(spec.):",  gridbag, c, p);

		MyTextField18 = Utils.makeTField(this, p0, gridbag, c, 10, p);
   		MyTextField18.addActionListener(this);

		Utils.makeLabel(this, "MW", gridbag, c, p);
        Utils.makeLabel(this, "Q(spec.):",  gridbag, c, p);

		MyTextField19 = Utils.makeTField(this, q0, gridbag, c, 10, p);
   		MyTextField19.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "MVAr", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Qmin:",  gridbag, c, p);

		MyTextField13 = Utils.makeTField(this, qmin, gridbag, c, 10, p);
   		MyTextField13.addActionListener(this);

		Utils.makeLabel(this, "MVAr", gridbag, c, p);
        Utils.makeLabel(this, "Qmax:",  gridbag, c, p);

		MyTextField14 = Utils.makeTField(this, qmax, gridbag, c, 10, p);
   		MyTextField14.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "MVAr", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "lf_type:",  gridbag, c, p);

		// Both selectors offer the same five load-flow labels; StringUtil converts the chosen
		// label to an ID string when saving.
		MyChoicelftype1=Utils.makeChoicelftype(this,lftype,"DF","PQ","PV","SL","VD", gridbag, c, p);
		Utils.makeLabel(this, " ",  gridbag, c, p);
        Utils.makeLabel(this, "lf_type_s:",  gridbag, c, p);

		MyChoicelftype2=Utils.makeChoicelftype(this,lftypes,"DF","PQ","PV","SL","VD", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "us:",  gridbag, c, p);
		MyTextField17 = Utils.makeTField(this, us, gridbag, c, 10, p);
   		MyTextField17.addActionListener(this);
   		
		Utils.makeLabel(this, "pu", gridbag, c, p);
		Utils.makeLabel(this, "",  gridbag, c, p);
		// Empty labels before and after the checkbox keep this row at the same cell count as the
		// others.
		Checkinservice= Utils.makeCheckbox(this, "In Service?", gridbag, c,inservice, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "",  gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "xd1:",  gridbag, c, p);
		// xd1 is read back as a double on save with the other operation values.
		MyTextFieldxd1 = Utils.makeTField(this, xd1, gridbag, c, 10, p);
   		MyTextFieldxd1.addActionListener(this);
   		
		Utils.makeLabel(this, "pu", gridbag, c, p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);

		return p;
	}
	
	/**
	 * Builds the location page: a control-area text field and degree/minute/second fields for
	 * latitude and longitude.
	 */
	public Panel create2() {
 		Panel p = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "LOCATION INFORMATION", gridbag, c,java.awt.Color.blue,p);
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Ctrl. Area:",  gridbag, c, p);
		MyTextField40 = Utils.makeTField(this, ctrla, gridbag, c, 10, p);
   		MyTextField40.addActionListener(this);
		Utils.makeLabel(this, " ",  gridbag, c, p);
        Utils.makeLabel(this, " ",  gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Latitude:",  gridbag, c, p);
		// Degrees get three columns, minutes and seconds two each; these sizes only affect display
		// width, not what can be typed.
		MyTextField42 = Utils.makeTField(this, latitude1, gridbag, c, 3, p);
   		MyTextField42.addActionListener(this);
		MyTextField43 = Utils.makeTField(this, latitude2, gridbag, c, 2, p);
   		MyTextField43.addActionListener(this);
		MyTextField44 = Utils.makeTField(this, latitude3, gridbag, c, 2, p);
   		MyTextField44.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "[\u0081\u00b0,','']", gridbag, c , p);
		
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Longitude:",  gridbag, c, p);
		MyTextField45 = Utils.makeTField(this, longitude1, gridbag, c, 3, p);
   		MyTextField45.addActionListener(this);
		MyTextField46 = Utils.makeTField(this, longitude2, gridbag, c, 2, p);
   		MyTextField46.addActionListener(this);
		MyTextField47 = Utils.makeTField(this, longitude3, gridbag, c, 2, p);
   		MyTextField47.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "[\u0081\u00b0,','']", gridbag, c , p);

		return p;
	}

	/**
	 * Builds a read-only page of the last operating values (P, Q, voltage, phase) shown as red
	 * labels; none of them is written back on save.
	 */
	public Panel create3() {
		Panel p = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		// When Modifiedstate is true the stored results are not shown, only a centered notice.
		if (!Modifiedstate) {
			c.gridwidth = GridBagConstraints.REMAINDER;
			Utils.makeLabel(this, "CURRENT OPERATION INFORMATION", gridbag, c,java.awt.Color.blue,p);
			c.gridwidth = 6;
	        c.gridx = GridBagConstraints.RELATIVE;
    	    c.weightx = 0.0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			Utils.makeLabel(this, " ",  gridbag, c, p);
		
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
        	Utils.makeLabel(this, "P:",  gridbag, c, p);
			Utils.makeLabel(this, pp,  gridbag, c, java.awt.Color.red,p);
			Utils.makeLabel(this, "MW", gridbag, c , p);
	        Utils.makeLabel(this, "Q:",  gridbag, c, p);
			Utils.makeLabel(this, qq,  gridbag, c, java.awt.Color.red,p);
			c.gridwidth = GridBagConstraints.REMAINDER;
			Utils.makeLabel(this, "MVAr", gridbag, c , p);
		
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
	        Utils.makeLabel(this, "U:",  gridbag, c, p);
			Utils.makeLabel(this, un2,  gridbag, c, java.awt.Color.red,p);
			Utils.makeLabel(this, "kV", gridbag, c , p);
	        Utils.makeLabel(this, "phase:",  gridbag, c, p);
			Utils.makeLabel(this, delta2,  gridbag, c, java.awt.Color.red,p);
			c.gridwidth = GridBagConstraints.REMAINDER;
			Utils.makeLabel(this, "grad", gridbag, c , p);
		
		} else {
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER;
			Utils.makeLabel(this, " ", gridbag, c, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
			Utils.makeLabel(this, "NO CURRENT OPERATION INFORMATION!", gridbag, c,java.awt.Color.blue,p);
		}
		return p;
	}

	/**
	 * Builds the economic page: cost coefficients, life time, entry and exit year and month,
	 * investment cost and type, and the owner as a read-only label.
	 */
	public Panel create4() {
		Panel p = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c,java.awt.Color.blue,p);
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		
		c.gridwidth = 6;
		// The coefficient row uses EAST so labels sit against their fields; the later rows switch
		// back to WEST.
		c.anchor = GridBagConstraints.EAST;
        Utils.makeLabel(this, "alpha [$]:",  gridbag, c, p);
		MyTextField8 = Utils.makeTField(this, alpha, gridbag, c, 10, p);
   		MyTextField8.addActionListener(this);
   		
        Utils.makeLabel(this, "beta [$/MWh]:",  gridbag, c, p);
		MyTextField9 = Utils.makeTField(this, beta, gridbag, c, 10, p);
   		MyTextField9.addActionListener(this);

        Utils.makeLabel(this, "gamma[$/(MWh)]^2:",  gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		MyTextField10 = Utils.makeTField(this, gamma, gridbag, c, 10, p);
   		MyTextField10.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Life Time:",  gridbag, c, p);
		MyTextField3 = Utils.makeTField(this, life_time, gridbag, c, 10, p);
   		MyTextField3.addActionListener(this);
		Utils.makeLabel(this, "years", gridbag, c, p);
		Utils.makeLabel(this, "", gridbag, c , p);
		Utils.makeLabel(this, "", gridbag, c , p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "",  gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Entry Year:",  gridbag, c, p);
		MyTextField4 = Utils.makeTField(this, entryperiod, gridbag, c, 10, p);
   		MyTextField4.addActionListener(this);
		Utils.makeLabel(this, "year", gridbag, c, p);
        Utils.makeLabel(this, "Exit Year:",  gridbag, c, p);
		MyTextField4b = Utils.makeTField(this, exitperiod, gridbag, c, 10, p);
   		    MyTextField4b.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "year", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Entry Month:",  gridbag, c, p);
		MyTextField4c = Utils.makeTField(this, entrymonth, gridbag, c, 10, p);
   		MyTextField4c.addActionListener(this);
		Utils.makeLabel(this, "month", gridbag, c, p);
        Utils.makeLabel(this, "Exit Month:",  gridbag, c, p);
		MyTextField4d = Utils.makeTField(this, exitmonth, gridbag, c, 10, p);
   		MyTextField4d.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "month", gridbag, c, p);

		c.gridwidth = 6;
        Utils.makeLabel(this, "Investment cost:",  gridbag, c, p);
		MyTextField5 = Utils.makeTField(this, inv_cost, gridbag, c, 10, p);
   		MyTextField5.addActionListener(this);
		Utils.makeLabel(this, "US$", gridbag, c, p);
    
        Utils.makeLabel(this, "Investment type:",  gridbag, c, p);
		// Investment type is one of three fixed labels and is stored back as the selected text.
		MyChoice2=Utils.makeChoice(this,inv_type,"PVOnly","PVBattery","OtherPV", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "   ",  gridbag, c, p);

		c.gridwidth = 6;
		Utils.makeLabel(this, "Investment owner:",  gridbag, c, p);
		// Owner is only displayed; save does not change it.
		Utils.makeLabel(this, inv_owner,  gridbag, c ,java.awt.Color.red, p);
		Utils.makeLabel(this, "   ", gridbag, c, p);
		Utils.makeLabel(this, "   ",  gridbag, c, p);
		Utils.makeLabel(this, "   ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "   ",  gridbag, c, p);

		return p;
	}

	/**
	 * Builds the photovoltaic page: zonal factor, converter and panel efficiency, equivalent
	 * surface and weather zone.
	 */
	public Panel create5() {
		Panel p = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "PHOTOVOLTAIC INFORMATION", gridbag, c,java.awt.Color.blue,p);
		c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ",  gridbag, c, p);
		
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "zonalfactor:",  gridbag, c, p);
		MyTextField53 = Utils.makeTField(this, zonalfactor, gridbag, c, 10, p);
   		MyTextField53.addActionListener(this);
		Utils.makeLabel(this, "[0.5---1.0]", gridbag, c , p);
		Utils.makeLabel(this, "coneff:",  gridbag, c, p);
		MyTextField51 = Utils.makeTField(this, coneff, gridbag, c, 10, p);
   		MyTextField51.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "%", gridbag, c , p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "   ",  gridbag, c, p);
		Utils.makeLabel(this, "   ",  gridbag, c, p);
		Utils.makeLabel(this, "   ",  gridbag, c, p);
        Utils.makeLabel(this, "eqsurface:",  gridbag, c, p);
		MyTextField52 = Utils.makeTField(this, eqsurface, gridbag, c, 10, p);
   		MyTextField52.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "m2", gridbag, c , p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Weather Zone :",  gridbag, c, p);
         // Built by hand instead of through Utils so that the current zone can be selected by its
         // text.
         MyChoiceWeatherZone = new Choice();
         MyChoiceWeatherZone.addItem("Zone0");
         MyChoiceWeatherZone.addItem("Zone1");
         MyChoiceWeatherZone.addItem("Zone2");
         MyChoiceWeatherZone.addItem("Zone3");
         MyChoiceWeatherZone.addItem("Zone4");
         MyChoiceWeatherZone.addItem("Zone5");
         MyChoiceWeatherZone.addItem("Zone6");
         MyChoiceWeatherZone.addItem("Zone7");
         MyChoiceWeatherZone.addItem("Zone8");
         MyChoiceWeatherZone.addItem("Zone9");
         MyChoiceWeatherZone.addItem("Zone10");
         // This registration sends zone changes to itemStateChanged as well.
         MyChoiceWeatherZone.addItemListener(this);
         // select(String) changes nothing when wzone matches no item, so the first item, Zone0,
         // stays selected.
         MyChoiceWeatherZone.select(wzone);
         gridbag.setConstraints(MyChoiceWeatherZone, c);
         p.add(MyChoiceWeatherZone);

		Utils.makeLabel(this,"   ",  gridbag, c, p);
		Utils.makeLabel(this, "pveff:",  gridbag, c, p);
		MyTextField50 = Utils.makeTField(this, pveff, gridbag, c, 10, p);
   		MyTextField50.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "%", gridbag, c , p);

		return p;
	}

	/**
	 * Escape closes without saving and clears the owner's reference, like the window-close
	 * handler.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
			frame.MyTextGeneratorPVChangeFrame = null;
		}
	}	

	public void keyReleased(KeyEvent event) { 
	}

	public void keyTyped(KeyEvent event) { 
	}

	/**
	 * Dispatches on the action command. For buttons the command is the label; for a TextField it
	 * is the field's text, so a field whose text equals a paging label or "Cancel" is handled by
	 * that branch instead of saving.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String arg = ev.getActionCommand();
		if ("first".equals(arg)) {
			((CardLayout) cards.getLayout()).first(cards);
		} else if ("next".equals(arg)) {
			((CardLayout) cards.getLayout()).next(cards);
		} else if ("previous".equals(arg)) {
			((CardLayout) cards.getLayout()).previous(cards);
		} else if ("last".equals(arg)) {
			((CardLayout) cards.getLayout()).last(cards);
		} else if ("Cancel".equals(arg)) {
			// Cancel writes nothing back; dispose also hides the window.
			dispose();
			frame.MyTextGeneratorPVChangeFrame = null;
		} else if (arg.equals("OK") || (obj instanceof TextField)) {
      if (ActGenerator!=null) {
		    try {		
           // Values are written to the generator in order as they are parsed. A parse error stops
           // at that field, and the setters already called stay applied.
          // The pmax/pmin check happens before any value is stored. On failure the frame
          // stays open with a red status message.
          double fpmin=Double.valueOf(MyTextField11.getText());
          // If pmin or pmax is not a number, Double.valueOf throws and the catch below reports it
          // before anything is written.
          double fpmax=Double.valueOf(MyTextField12.getText());
          // Example: pmin 5 and pmax 3 fails here; the status line turns red and the window stays
          // open.
          if (fpmax<fpmin) {
      			StatusLabel.setForeground(java.awt.Color.red);
			      StatusLabel.setText("Error: pmax < pmin");
            cards.repaint();
            return;
          }
      		double fqmin=Double.valueOf(MyTextField13.getText());
       		double fqmax=Double.valueOf(MyTextField14.getText());
          double fsmax=Double.valueOf(MyTextField2.getText());
          // smax must cover the apparent power at pmax with both qmin and qmax. Example: pmax 3,
          // qmax 4 needs sqrt(9+16)=5, so smax 4.9 is rejected while 5 passes.
          if ((fsmax<Math.sqrt(fpmax*fpmax+fqmin*fqmin))||(fsmax<Math.sqrt(fpmax*fpmax+fqmax*fqmax))) {
      			StatusLabel.setForeground(java.awt.Color.red);
			      StatusLabel.setText("Error: smax < (p*p<+q*q)^0.5");
            cards.repaint();
            return;
          }
           // From here each field is parsed and stored one by one, in this order; qmin, qmax and
           // smax reuse the values already checked above.
           ActGenerator.setName(MyTextField.getText());
		       // The nominal voltage comes from the selected list text, not from a free text
		       // field.
		       ActGenerator.setun1(Double.valueOf(MyChoice1.getSelectedItem()));
		       ActGenerator.setinservice(Checkinservice.getState());
           ActGenerator.setsn(Double.valueOf(MyTextField1.getText()));
           ActGenerator.setus(Double.valueOf(MyTextField17.getText()));
           ActGenerator.setst(Double.valueOf(MyTextField6.getText()));
           ActGenerator.setp0(Double.valueOf(MyTextField18.getText()));
           ActGenerator.setq0(Double.valueOf(MyTextField19.getText()));
          ActGenerator.setpmin(fpmin);
          ActGenerator.setpmax(fpmax);
       		ActGenerator.setqmin(fqmin);
       		ActGenerator.setqmax(fqmax);
          ActGenerator.setsmax(fsmax);
		      ActGenerator.setlife_time(Integer.parseInt(MyTextField3.getText()));
		      // The chosen label is mapped by StringUtil to an ID string, then parsed as an int; a
		      // result that is not an integer throws into the catch.
		      ActGenerator.setlf_type(Integer.parseInt(StringUtil.LoadFlowTypeToIDString( MyChoicelftype1.getSelectedItem()))); 
		      ActGenerator.setlf_type_s(Integer.parseInt(StringUtil.LoadFlowTypeToIDString( MyChoicelftype2.getSelectedItem()))); 
		      ActGenerator.setentry_period(Integer.parseInt(MyTextField4.getText()));
		      ActGenerator.setexit_period(Integer.parseInt(MyTextField4b.getText()));
		      // Entry month is raised to at least 1 and exit month lowered to at most 12. Example:
		      // entry 0 becomes 1, exit 15 becomes 12.
		      ActGenerator.setentry_month(Math.max( Integer.parseInt(MyTextField4c.getText()),1));
		      ActGenerator.setexit_month( Math.min(Integer.parseInt(MyTextField4d.getText()),12));
		      ActGenerator.setinv_cost(Double.valueOf(MyTextField5.getText()));
		      ActGenerator.setinv_type(MyChoice2.getSelectedItem());
	          ActGenerator.setalpha(Double.valueOf(MyTextField8.getText()));
	          ActGenerator.setbeta(Double.valueOf(MyTextField9.getText()));
	          ActGenerator.setgamma(Double.valueOf(MyTextField10.getText()));
	          ActGenerator.setxd1(Double.valueOf(MyTextFieldxd1.getText()));
		      ActGenerator.setpveff(Double.valueOf(MyTextField50.getText()));
		      ActGenerator.setconeff(Double.valueOf(MyTextField51.getText()));
		       ActGenerator.seteqsurface(Double.valueOf(MyTextField52.getText()));
		       ActGenerator.setzonalfactor(Double.valueOf(MyTextField53.getText()));
		       // Zone is stored as the item text, for example "Zone3".
		       ActGenerator.setwzone(MyChoiceWeatherZone.getSelectedItem());
		       double aux1;
 			     // Rebuilds decimal degrees as degrees + min(minutes,59)/60 +
 			     // min(seconds,59)/3600. Because the constructor signed every part, -33, -30, -0
 			     // gives -33 - 0.5 - 0 = -33.5; an entry of 10, 75, 0 is capped to 10 + 59/60,
 			     // about 10.983.
 			     aux1=Double.valueOf(MyTextField42.getText())+Math.min(Double.valueOf(MyTextField43.getText()).doubleValue(),59.0)/60.0+Math.min(Double.valueOf(MyTextField44.getText()).doubleValue(),59.0)/3600.0;
 			     ActGenerator.setlatitude(aux1);
 			     // Longitude uses the same formula and cap as latitude.
 			     aux1=Double.valueOf(MyTextField45.getText())+Math.min(Double.valueOf(MyTextField46.getText()).doubleValue(),59.0)/60.0+Math.min(Double.valueOf(MyTextField47.getText()).doubleValue(),59.0)/3600.0;
 			     ActGenerator.setlongitude(aux1);		       
 			     ActGenerator.setctrla(MyTextField40.getText());
				         
             // Runs only after every setter succeeded, with the period and month given when the
             // window was opened.
             ActGenerator.CheckActive(actperiod,actmonth);

		   } catch (Exception  e) {
		    // The exception text, for example a NumberFormatException naming the bad input,
		    // becomes the dialog message.
		    String message=e.toString();
 	 	    String []DlgButtons={"OK"};
 	 			// Any parse or setter failure is reported in a dialog. The frame stays open
 	 			// so the entries can be corrected and OK pressed again.
 	 			new SimpleDialog(frame,"Reading Generator information",message,DlgButtons,1,0,0,1);
 	 			// Returning here skips updatecomponent and the close below.
 	 			return;
		}
      // The owner is refreshed only after all values were read.
      frame.updatecomponent();
      };
      // OK and Enter close the editor when both range checks pass and no exception occurred.
      setVisible(false);
      dispose();
      frame.MyTextGeneratorPVChangeFrame = null;

		} else {
			((CardLayout) cards.getLayout()).show(cards, arg);
		}
    // Repaints after paging or after a limit failure so the new card or status text shows.
    cards.repaint();
    repaint();
	}
}
