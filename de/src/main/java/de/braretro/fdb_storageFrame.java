/*
 * Builds an AWT window that edits one fdb_storage object and shows it at once. The constructor
 * copies the object's values into strings, lays them out on four card panels under a name bar, and
 * adds an OK and Cancel row. Latitude and longitude are split into degree, minute and second
 * fields on the way in and recombined on the way out. The first, next, previous and last buttons
 * and the section Choice only switch cards. OK, or Enter in a text field, checks every numeric
 * field, writes all values back through the object's setters, calls the parent's updatecomponent
 * and closes. Closing by the window button, Escape, Cancel or OK clears the parent's
 * MyTextfdb_storageChangeFrame reference.
 */
package de.braretro;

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
import java.awt.List;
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
 * The frame is its own key, action and item listener, so every button, field and Choice below
 * registers `this` and is routed through actionPerformed or itemStateChanged.
 */
class fdb_storageFrame extends Frame implements KeyListener, ActionListener, ItemListener{

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	Checkbox [] ActiveFuel = new Checkbox [26];

	Choice MyChoice1 = null, MyChoice2 = null, MyChoice3 = null, MyChoice4 = null, MyChoicelftype1 = null, MyChoicelftype2 = null;

	/**
	 * The storage being edited. The constructor reads it once, and actionPerformed writes it back
	 * only after every numeric field has parsed.
	 */
	fdb_storage Actfdb_storage = null;
					
	int num, actperiod;
	int my_f_modes = 67108863;     

	List MyList = null;

	Panel cards;

	/**
	 * Parent window. It receives updatecomponent after a save, and its
	 * MyTextfdb_storageChangeFrame reference is set to null when this window closes.
	 */
	PietEditFrame papplet;
	
	/**
	 * Text forms of the storage values. The constructor must fill them before create1 to create4
	 * run, because those methods use them as the initial field contents.
	 */
	String text, life_time, cost, owner, type, entryperiod, exitperiod,
	latitude, longitude, latitude1, longitude1, latitude2, longitude2, latitude3, longitude3,
	sto_capacity, sto_capacity_unit, fuel_type, my_fuel_color, ini_state, my_f_zone;					
	
	String [] fuelList = {"Crudo","Gas_de_Ciudad","Gas_Licuado","Gas_Natural",
	 										 "Gas_Oil","Gas_Refineria","Gasolina_81","Gasolina_86","Gasolina_91",
											 "Gasolina_93_","Gasolina_93_sin_plomo","Gasolina_95_sin_plomo",
											 "Gasolina_97_sin_plomo","Gasolina_Aviacion","Kerosene_Aviacion",
											 "Kerosene_Domestico","Nafta_Liviana","P_Combustible_Ifo_180",
											 "P_Combustible_Ifo_380","P.Combustible__#5","P.Combustible_#_6",
											 "Petroleo_Diesel_A1","Petroleo_Diesel_B","Petroleo_Diesel_BESC",
											 "Petroleo_Diesel_ENAP2","Petroleo_Diesel_Invierno"};																								

	/**
	 * The constructor replaces this with the array the storage returns. create4 reads indices 0 to
	 * 8, so that array needs at least nine entries.
	 */
	double [] f_sto_emissions = new double [9];
	/**
	 * Kept index for index with f_sto_emission_label_abrev, f_sto_emissions and
	 * f_sto_emissionsField, so that row i of the environmental card shows one pollutant.
	 */
	String [] f_sto_emission_label = {"Monoxido_de_Carbono", "Hidrocarburos", "Oxidos_de_Nitrogeno",
															      "Mat._Particulado_Respirable", "Dioxido_de_Azufre", "Metano",
								    								    "Oxido_Nitroso", "Amoniaco", "Dioxido_de_Carbono"};	

	String [] f_sto_emission_label_abrev = {"CO", "HC", "NOx", "MP10", "SO2",
													 "CH4", "N2O", "NH3", "CO2"};	

	
	TextField [] f_sto_emissionsField = new TextField[9];


	/**
	 * MyTextField holds the name. 1 to 6 are the economic fields, 7 to 9 the technical ones, 11 to
	 * 13 the latitude parts and 14 to 16 the longitude parts.
	 */
	TextField MyTextField = null, MyTextField1 = null, MyTextField2 = null, MyTextField3 = null,
						MyTextField4 = null, MyTextField5 = null, MyTextField6 = null, MyTextField7 = null,
						MyTextField8 = null, MyTextField9 = null, MyTextField10 = null, MyTextField11 = null,		
						MyTextField12 = null, MyTextField13 = null, MyTextField14 = null, MyTextField15 = null,
						MyTextField16 = null;	

	TextField [] GrowthField = new TextField [26];
	TextField [] IniConField = new TextField [26];
 
	/**
	 * The frame argument is used only for the window icon, and app becomes papplet. The period is
	 * kept in actperiod. All strings are derived before the cards are built, because the create
	 * methods read them.
	 */
	fdb_storageFrame(PietEditFrame frame, fdb_storage Storage, int period, PietEditFrame app){
    super("Change Storage");

		papplet = app;
		
		Actfdb_storage = Storage;       
    setBackground(Color.lightGray);
    
    double auxi = 1.0;

 		actperiod = period;

		text = Actfdb_storage.getName();

		cost = String.valueOf(Actfdb_storage.getinv_cost());

		owner = String.valueOf(Actfdb_storage.getinv_owner());

		type = String.valueOf(Actfdb_storage.getinv_type());

		entryperiod = String.valueOf(Actfdb_storage.getentry_period());
		
		exitperiod = String.valueOf(Actfdb_storage.getexit_period());

		life_time = String.valueOf(Actfdb_storage.getlife_time());

		// Splits the absolute latitude into whole degrees, minutes and seconds, then gives each
		// part the sign. Example: 33.5125 gives 33, then 0.5125*60 = 30.75 gives 30, then 0.75*60
		// = 45, so the strings are "33.0", "30.0" and "45.0". For -33.5125 they are "-33.0",
		// "-30.0" and "-45.0".
		double aux1 = Math.abs(Actfdb_storage.getLatitude());
		auxi = 1.0;
		// The test is <= 0.0, so a latitude of exactly zero gets a factor of -1.0 and shows as
		// "-0.0" in all three fields.
		if (Actfdb_storage.getLatitude()	<= 0.0) auxi = -1.0;
		double aux2 = Math.floor(aux1);
		aux1 =(aux1 - aux2)*60.0;
		latitude1 = String.valueOf(auxi*aux2);
		aux2 = Math.floor(aux1);
		aux1 = (aux1-aux2)*60.0;
		latitude2 = String.valueOf(auxi*aux2);
		aux2 = Math.floor(aux1);
		// Seconds are floored, so fractions of a second are dropped from the form. Saving
		// therefore rounds the stored coordinate down to whole seconds.
		latitude3 = String.valueOf(auxi*aux2);
		aux1 = Math.abs(Actfdb_storage.getLongitude());
		auxi = 1.0;
		if (Actfdb_storage.getLongitude()	<= 0.0) auxi = -1.0;
		aux2 = Math.floor(aux1);
		aux1 = (aux1 - aux2)*60.0;
		longitude1 = String.valueOf(auxi*aux2);
		aux2 = Math.floor(aux1);
		aux1 = (aux1-aux2)*60.0;
		longitude2 = String.valueOf(auxi*aux2);
		aux2 = Math.floor(aux1);
		longitude3 = String.valueOf(auxi*aux2);

		sto_capacity = String.valueOf(Actfdb_storage.getsto_capacity());
		sto_capacity_unit = Actfdb_storage.getsto_capacity_unit();
		fuel_type = Actfdb_storage.getfuel_type();
		ini_state = String.valueOf(Actfdb_storage.getini_state());
		// The emission fields in create4 are filled from whatever array this returns.
		f_sto_emissions = Actfdb_storage.get_f_sto_emissions();
							 		    		
		TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
	
		setFont(TextDialogFont);
						
		 	BorderLayout borderl = new BorderLayout();
		 	setLayout(borderl);

		// Cards are added under names identical to the Choice items below. itemStateChanged shows
		// a card by that item string, so the two lists must stay spelled alike.
		cards = new Panel();
		cards.setLayout(new CardLayout());

		cards.add("Location Information", create1());
		cards.add("Economic Information", create2());
		cards.add("Technical Information", create3());
		cards.add("Environmental Information", create4());

		add("Center", cards);

        Panel p = new Panel();
		p.setLayout(new FlowLayout());

		Label label = new Label("NAME: ");
		label.setForeground(Color.blue);
		p.add(label);
		MyTextField = new TextField(text,16);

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
		
		// Item order matches the card order, but the Choice is not updated when the buttons change
		// the card, so it can show a section other than the visible one.
		Choice c = new Choice ();        

		c.addItem("Location Information");
		c.addItem("Economic Information");
		c.addItem("Technical Information");
		c.addItem("Environmental Information");

		c.addItemListener(this);

		p.add(c);

		add("North", p);

		Panel q = new Panel();

		// The GridBagLayout set a few lines below replaces this FlowLayout, so only the grid takes
		// effect.
		q.setLayout(new FlowLayout());
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints cc = new GridBagConstraints();
		q.setLayout(gridbag);      
		cc.fill = GridBagConstraints.NONE;
		cc.weightx = 1.0;
		cc.gridwidth = 4;
		cc.gridx = GridBagConstraints.RELATIVE;
		cc.weightx = 0.0;
  	// Blank labels before OK and between OK and Cancel space the buttons. The REMAINDER width set
  	// before Cancel ends the row.
  	PietUtils.makeLabel(this, " ", gridbag, cc, q);
  	
  	b = new Button("OK");
		b.addActionListener(this);
		q.add(b);			 
		
		PietUtils.makeLabel(this, " ", gridbag, cc, q);
		cc.gridwidth = GridBagConstraints.REMAINDER;
		
		b = new Button("Cancel");
		b.addActionListener(this);
		q.add(b);    

		add("South", q);      

		// Closing with the window button hides and disposes the frame without saving, and lets the
		// parent know no edit window is open.
		addWindowListener(new WindowAdapter() 
		    { 
			public void windowClosing(WindowEvent event) 
			    {
				setVisible(false);
				dispose();
			        papplet.MyTextfdb_storageChangeFrame = null;
			    }        
		    });

		// This reaches through the frame argument to its applet field. The constructor therefore
		// needs a frame whose applet field is set, or it throws before the window is shown.
		setIconImage(frame.applet.getFrameIconImage ());

		// pack sizes the window to the largest card before it is made visible.
		pack();			  

		setVisible(true);		
		
		repaint();
	};


	/**
	 * The selected item's text is used directly as the card name. This works only because the
	 * Choice items and the card names added in the constructor are identical.
	 */
	public void itemStateChanged(ItemEvent e) {
			CardLayout cl = (CardLayout)(cards.getLayout());
			cl.show(cards, (String)e.getItem());
	 }  
     
 
	/**
	 * Builds the location card. It has a title, then one row each for latitude and longitude, with
	 * three fields holding the degree, minute and second strings split in the constructor. The
	 * fields share the class's action listener, so Enter in any of them saves the whole form.
	 */
	public Panel create1(){
			Panel p = new Panel();
							
			TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
			TextDialogFontMetrics = getFontMetrics(TextDialogFont);
			p.setFont(TextDialogFont);     
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			p.setLayout(gridbag);
						
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1.0;		
			c.gridwidth = 6;
			c.gridx = GridBagConstraints.RELATIVE;
			c.weightx = 0.0;		
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, " ", gridbag, c, p);
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, "LOCATION INFORMATION", gridbag,
			c, Color.blue, p);
			c.gridwidth = 6;
			c.gridx = GridBagConstraints.RELATIVE;
			c.weightx = 0.0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, " ", gridbag, c, p);
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
			PietUtils.makeLabel(this, "Latitude:", gridbag, c, p);
			// Widths of 3, 2 and 2 columns size the degree, minute and second boxes. The last
			// label on each row uses REMAINDER to start the next row.
			MyTextField11 = PietUtils.makeTField(this, latitude1, gridbag, c, 3, p);
      MyTextField11.addActionListener(this);
      MyTextField12 = PietUtils.makeTField(this, latitude2, gridbag, c, 2, p);  
      MyTextField12.addActionListener(this);
      MyTextField13 = PietUtils.makeTField(this, latitude3, gridbag, c, 2, p); 
      MyTextField13.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      PietUtils.makeLabel(this, "[°,','']", gridbag, c, p);
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
			PietUtils.makeLabel(this, "Longitude:", gridbag, c, p);
			MyTextField14 = PietUtils.makeTField(this, longitude1, gridbag, c, 3, p);
      MyTextField14.addActionListener(this);
      MyTextField15 = PietUtils.makeTField(this, longitude2, gridbag, c, 2, p); 
      MyTextField15.addActionListener(this);
			MyTextField16 = PietUtils.makeTField(this, longitude3, gridbag, c, 2, p);
      MyTextField16.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      PietUtils.makeLabel(this, "[°,','']", gridbag, c, p);
       
			return p;
	}

	/**
	 * Builds the economic card with cost, owner, life time, type, entry period and exit period in
	 * three rows of two label-field pairs. Each row closes with a REMAINDER spacer. Life time and
	 * both periods must later parse as int.
	 */
	public Panel create2(){
			Panel p = new Panel();
							
			TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
			TextDialogFontMetrics = getFontMetrics(TextDialogFont);
			p.setFont(TextDialogFont);     
			 	GridBagLayout gridbag = new GridBagLayout();
			 	GridBagConstraints c = new GridBagConstraints();
			 	p.setLayout(gridbag);
			 	
			 	c.fill = GridBagConstraints.NONE;  
			 	c.weightx = 1.0;
				c.gridwidth = GridBagConstraints.REMAINDER;
			  	PietUtils.makeLabel(this, "ECONOMIC INFORMATION",
			    gridbag, c, Color.blue,	p);
				c.gridwidth = 6;
				c.gridx = GridBagConstraints.RELATIVE;
				c.weightx = 0.0;        
			 	c.gridwidth = GridBagConstraints.REMAINDER;
			  	PietUtils.makeLabel(this, " ", gridbag, c, p);
			  	c.gridwidth = 6;
			  	c.anchor = GridBagConstraints.WEST;
			  	PietUtils.makeLabel(this, "Cost:", gridbag, c, p);
			  	MyTextField1 = PietUtils.makeTField(this, cost, gridbag, c, 10, p);	
			  	MyTextField1.addActionListener(this);
			  	PietUtils.makeLabel(this, "US$", gridbag, c, p); 
			  	PietUtils.makeLabel(this, "Owner:", gridbag, c, p);
			  	MyTextField2 = PietUtils.makeTField(this, owner, gridbag, c, 10, p);	
			  	MyTextField2.addActionListener(this);
			  	c.gridwidth = GridBagConstraints.REMAINDER;
			  	PietUtils.makeLabel(this, " ", gridbag, c, p);
			  	c.gridwidth = 6;
			  	c.anchor = GridBagConstraints.WEST;
			  	PietUtils.makeLabel(this, "Life Time:", gridbag, c, p);
			  	MyTextField3 = PietUtils.makeTField(this, life_time, gridbag, c, 10, p);	
			  	MyTextField3.addActionListener(this);
			  	PietUtils.makeLabel(this, "years", gridbag, c, p);
			  	PietUtils.makeLabel(this, "Type", gridbag, c, p);
			  	MyTextField4 = PietUtils.makeTField(this, type, gridbag, c, 10, p);	
			  	MyTextField4.addActionListener(this);
			   	c.gridwidth = GridBagConstraints.REMAINDER;
			  	PietUtils.makeLabel(this, " ", gridbag, c, p);
			   	c.gridwidth = 6;
			  	c.anchor = GridBagConstraints.WEST;
			  	PietUtils.makeLabel(this, "Entry Period:", gridbag, c, p);
			  	MyTextField5 = PietUtils.makeTField(this, entryperiod, gridbag, c, 10, p);	
			  	MyTextField5.addActionListener(this);
			  	PietUtils.makeLabel(this, "year", gridbag, c, p);
			  	PietUtils.makeLabel(this, "Exit Period:", gridbag, c, p);
			  	MyTextField6 = PietUtils.makeTField(this, exitperiod, gridbag, c, 10, p);	
			  	MyTextField6.addActionListener(this);
			  	PietUtils.makeLabel(this, "year", gridbag, c, p);
			  	c.gridwidth = GridBagConstraints.REMAINDER;
			  	PietUtils.makeLabel(this, " ", gridbag, c, p);
        
        return p;
 	}

	/**
	 * Builds the technical card: capacity and its unit on one row, then the fuel Choice and the
	 * initial level field. The unit is free text stored as typed.
	 */
	public Panel create3(){
			Panel p = new Panel();
							
			TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
			TextDialogFontMetrics = getFontMetrics(TextDialogFont);
			p.setFont(TextDialogFont);     
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			p.setLayout(gridbag);
						
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1.0;
			c.gridwidth = 6;
			c.gridx = GridBagConstraints.RELATIVE;
			c.weightx = 0.0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, "TECHNICAL INFORMATION",
			    gridbag, c, Color.blue,	p);
	      c.gridwidth = 6;
			    c.anchor = GridBagConstraints.WEST;
			PietUtils.makeLabel(this, "Storage Capacity:", gridbag, c, p);
			MyTextField7 = PietUtils.makeTField(this, sto_capacity, gridbag, c, 10, p);	
	      MyTextField7.addActionListener(this);
			PietUtils.makeLabel(this, " ", gridbag, c, p);        
			c.gridwidth = GridBagConstraints.REMAINDER;
			MyTextField8 = PietUtils.makeTField(this, sto_capacity_unit, gridbag, c, 10, p);	
	      MyTextField8.addActionListener(this);
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
			PietUtils.makeLabel(this, "Fuel Type: ", gridbag, c, p);        

			// The 26 fuel names are followed by fuel_type as the value to preselect. The saved
			// value is getSelectedItem, so the stored fuel type takes the spelling of these items,
			// including the accented ones.
			MyChoice1 = PietUtils.makeChoice26(this, "Crudo", "Gas_de_Ciudad",
			    "Gas_Licuado", "Gas_Natural", "Gas_Oil", "Gas_Refinería",
			    "Gasolina_81", "Gasolina_86", "Gasolina_91", "Gasolina_93_",
			    "Gasolina_93_sin_plomo", "Gasolina_95_sin_plomo",
			    "Gasolina_97_sin_plomo", "Gasolina_Aviación",
			    "Kerosene_Aviación", "Kerosene_Doméstico", "Nafta_Liviana",
			    "P_Combustible_Ifo_180", "P_Combustible_Ifo_380",
			    "P.Combustible__#5", "P.Combustible_#_6", "Petróleo_Diesel_A1",
			    "Petróleo_Diesel_B", "Petróleo_Diesel_BESC",
			    "Petróleo_Diesel_ENAP2", "Petróleo_Diesel_Invierno", fuel_type, gridbag, c, p);    

			PietUtils.makeLabel(this, " ", gridbag, c, p);			

			// The unit in this label is the one read at construction. Editing the unit field does
			// not change the label until the window is opened again.
			PietUtils.makeLabel(this, "Initial Fuel Level (" +   sto_capacity_unit + "): ", gridbag, c);	

			MyTextField9 = PietUtils.makeTField(this, ini_state, gridbag, c, 10, p);	
	     MyTextField9.addActionListener(this);

			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, " ", gridbag, c, p);

        return p;
	}

	/**
	 * Builds the environmental card. A title block and a row of spacers are followed by nine rows,
	 * one per pollutant, each with name, abbreviation, value field, unit label and blank cells.
	 */
	public Panel create4(){
			Panel p = new Panel();							
			TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
			TextDialogFontMetrics = getFontMetrics(TextDialogFont);
			p.setFont(TextDialogFont);  
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			p.setLayout(gridbag);						
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1.0;
			c.gridwidth = 6;
			c.gridx = GridBagConstraints.RELATIVE;
			c.weightx = 0.0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, " ", gridbag, c, p);
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, " ", gridbag, c, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, "ENVIRONMENTAL INFORMATION", gridbag,
			    c, Color.blue, p);
			c.gridwidth = 6;
			c.gridx = GridBagConstraints.RELATIVE;
			c.weightx = 0.0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, " ", gridbag, c, p);       
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
			PietUtils.makeLabel(this, "Atmospheric Pollutants", gridbag, c,
			    Color.red, p);
			PietUtils.makeLabel(this, " ", gridbag, c, p);
			PietUtils.makeLabel(this, " ", gridbag, c, Color.red, p);
			PietUtils.makeLabel(this, " ", gridbag, c, p);
			PietUtils.makeLabel(this, " ", gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, " ", gridbag, c, p);
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
			PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
			PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
			PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
			PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
			PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);

			// Loop i picks the same pollutant from the four parallel arrays, so the field at
			// f_sto_emissionsField[i] is later written back to emission index i.
			for (int i  = 0;  i <  9; i++) {
				c.gridwidth = 6;
				c.anchor = GridBagConstraints.WEST;	

				PietUtils.makeLabel(this, f_sto_emission_label[i], gridbag, c,  p);	
				PietUtils.makeLabel(this, f_sto_emission_label_abrev[i], gridbag, c,  p);	
	      // Values are shown through String.valueOf, so a stored 0 appears as "0.0", which the
	      // save step parses back unchanged.
	      f_sto_emissionsField[i] = PietUtils.makeTField(this, String.valueOf(f_sto_emissions[i]), gridbag, c, 10, p);	
				f_sto_emissionsField[i].addActionListener(this);							
			  PietUtils.makeLabel(this, "Kg/MMBTU", gridbag, c, p);
			  PietUtils.makeLabel(this, "  ", gridbag, c, p);
	    	PietUtils.makeLabel(this, "  ", gridbag, c, p);
	    	c.gridwidth = GridBagConstraints.REMAINDER;
			  PietUtils.makeLabel(this, "  ", gridbag, c, p);      

			  }
      	
        return p;
	}
 

	
	/**
	 * Escape closes the window without saving, the same as the window close button, and clears the
	 * parent's reference.
	 */
	public void keyPressed(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		  papplet.MyTextfdb_storageChangeFrame = null;
		 }
	}


	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * The branches are tested in order: the four navigation words, then Cancel, then OK or any
	 * text-field source. A TextField's action command defaults to its text, so Enter in a field
	 * whose text is one of the button words acts as that button.
	 */
	public void actionPerformed(ActionEvent ev){
			Object obj = ev.getSource();    
			String label = ev.getActionCommand();
			String arg = ev.getActionCommand();
						    
			if ("first".equals(arg)){
					CardLayout cl = (CardLayout)(cards.getLayout());
					cl.first(cards);
			    }else if ("next".equals(arg))
				{
						CardLayout cl = (CardLayout)(cards.getLayout());
						cl.next(cards);
					}else if ("previous".equals(arg))
					    {
						CardLayout cl = (CardLayout)(cards.getLayout());
						cl.previous(cards);
					    }else if ("last".equals(arg))
						{
								CardLayout cl = (CardLayout)(cards.getLayout());
								cl.last(cards);
						    }else if ("Cancel".equals(arg)){
									dispose();
									papplet.MyTextfdb_storageChangeFrame = null;			    
					    }else if(label.equals("OK") || (obj instanceof TextField)){
					    		// The window is hidden first. The validation catch shows it again,
					    		// so a bad entry leaves it open with the typed values still in
					    		// place.
					    		setVisible(false);										
					    		if (Actfdb_storage !=  null) {
					    				// All numbers are parsed before any setter runs, so a bad
					    				// value changes nothing and the window stays open for
					    				// correction. Integer.parseInt rejects text such as "10.0".
					    				try {
					    					Double.valueOf(MyTextField1.getText());
					    					Integer.parseInt(MyTextField3.getText());
					    					Integer.parseInt(MyTextField5.getText());
					    					Integer.parseInt(MyTextField6.getText());
					    					// This array lists the coordinate parts plus capacity
					    					// and initial level, the double fields not checked
					    					// individually above.
					    					TextField[] nums = {MyTextField11, MyTextField12, MyTextField13, MyTextField14, MyTextField15, MyTextField16, MyTextField7, MyTextField9};
					    					for (int i = 0;  i <  nums.length; i++) Double.valueOf(nums[i].getText());
					    					for (int i = 0;  i <  9; i++) Double.valueOf(f_sto_emissionsField[i].getText());
					    				}catch(Exception e){
					    					setVisible(true);
					    					String[] DlgButtons = {"OK"};
					    					new PietSimpleDialog(papplet, "Reading Storageomer information", e.toString(), DlgButtons, 1, 0, 0, 1);
					    					return;
					    				}
					    				try {
					    					Actfdb_storage.setName(MyTextField.getText());
								    		// Setters run in screen order. If one throws, the
								    		// later values are not written, but a dialog is shown
								    		// and the window still closes.
								    		Actfdb_storage.setinv_cost(Double.valueOf(MyTextField1.getText()));
								    		Actfdb_storage.setinv_owner(MyTextField2.getText());
								    		Actfdb_storage.setlife_time(Integer.parseInt(MyTextField3.getText()));
								    		Actfdb_storage.setinv_type(MyTextField4.getText());
								    		Actfdb_storage.setentry_period(Integer.parseInt(MyTextField5.getText()));
								    		Actfdb_storage.setexit_period(Integer.parseInt(MyTextField6.getText()));
								    		
								    		// Degrees, minutes/60 and seconds/3600 are added, with
								    		// minutes and seconds capped at 59 first. Example: 33,
								    		// 30 and 45 give 33 + 0.5 + 0.0125 = 33.5125. The
								    		// negative parts the form shows for a southern value
								    		// give -33 - 0.5 - 0.0125 = -33.5125.
								    		double aux1 = Double.valueOf(MyTextField11.getText());
										  	aux1 = aux1+Math.min(Double.valueOf(MyTextField12.getText()).doubleValue(), 59.0)/60.0;
										  	aux1 = aux1+Math.min(Double.valueOf(MyTextField13.getText()).doubleValue(), 59.0)/3600.0;
								    		
								    		Actfdb_storage.setLatitude(aux1);
								    		
								    		aux1 = Double.valueOf(MyTextField14.getText());
										  	aux1 = aux1+Math.min(Double.valueOf(MyTextField15.getText()).doubleValue(),59.0)/60.0;
										  	aux1 = aux1+Math.min(Double.valueOf(MyTextField16.getText()).doubleValue(), 59.0)/3600.0;
								    		
								    		Actfdb_storage.setLongitude(aux1);					
					
								    		
								    		Actfdb_storage.setsto_capacity(Double.valueOf(MyTextField7.getText()));
								    		Actfdb_storage.setsto_capacity_unit(MyTextField8.getText());
								    		// The fuel type is stored as the selected Choice text,
								    		// not as an index.
								    		Actfdb_storage.setfuel_type(MyChoice1.getSelectedItem());
								    		Actfdb_storage.setini_state(Double.valueOf(MyTextField9.getText()));
								    		
											// The nine emission values are written one index at a
											// time through the storage's setter, in the same order
											// as the rows built in create4.
											for (int i = 0;  i <  9; i++) Actfdb_storage.set_f_sto_emissions_at(i, Double.valueOf(f_sto_emissionsField[i].getText()));           
	          	    			}catch(Exception e){
				        				String message = e.toString();
	          			 	String[] DlgButtons = {"OK"};
	          			 	// Shows the exception text in a one-button dialog. Input has parsed
	          			 	// by now, so the window still closes below.
	          			 	new PietSimpleDialog(papplet, "Reading Storageomer information", message, DlgButtons, 1, 0, 0, 1);          
	          			}	
								// The parent is told to refresh only when a storage object was
								// present. The window closes either way.
								papplet.updatecomponent();  
							}			        
		        
					// This closing step also runs when the storage is null, so OK on such a window
					// just closes it.
					setVisible(false);
					dispose();
		    	papplet.MyTextfdb_storageChangeFrame = null;
			    }else if (label.equals("Cancel")){
				setVisible(false);
				dispose();				     
			    }
	 }
}
