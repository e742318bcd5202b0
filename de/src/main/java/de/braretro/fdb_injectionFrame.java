/*
 * Builds an AWT window for editing one fdb_injection object and writes the edited values back into
 * it. The constructor copies the object's values into string fields, splitting latitude and
 * longitude into signed degree, minute and second parts. It then builds four card panels with
 * create1 to create4, a top bar holding the name field and the card navigation, and an OK/Cancel
 * bar. The navigation buttons and itemStateChanged switch cards. OK, Cancel, Escape and window
 * closing each dispose the frame and set the owner's MyTextfdb_injectionChangeFrame field to null.
 * On OK, or Enter in a listened text field, actionPerformed parses every number first, then runs
 * the setters, may swap the object through replaceFInjection, and asks the owner to refresh.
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
* This is the Fuel Injection information frame class. Using this class the user
* can change attributes and parameters associated with the Injectiones objects. 
*  
*/

class fdb_injectionFrame extends Frame
                    implements KeyListener,
                               ActionListener, ItemListener{
  /**
   * Shared 10-point plain font. Each createN method rebuilds it with the same settings, so
   * reassigning it never changes its value.
   */
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
    
	/**
	 * One checkbox per fuel, indexed like fuelList and FuelCapField. create3 fills every slot, and
	 * actionPerformed reads each state to decide which capacities are parsed and applied.
	 */
	Checkbox[] ActiveFuel = new Checkbox[26];
  Choice MyChoice1 = null;
  Choice MyChoice2 = null;
  Choice MyChoice3 = null;
  Choice MyChoice4 = null;
  Choice MyChoicelftype1 = null;
  Choice MyChoicelftype2 = null;	 
  /**
   * The object being edited. actionPerformed may replace it with the object returned by
   * replaceFInjection, so later writes in that call go to the replacement.
   */
  fdb_injection Actfdb_injection = null;
  
  int actperiod;
  /**
   * Number of fuels. It sizes f_mode_capacity and FuelCapField and bounds the loops in the
   * constructor and create3, while actionPerformed loops to a literal 26, so both must stay equal
   * to each other and to fuelList's length.
   */
  int maxpines = 26;
  int num;
  /**
   * Overwritten in the constructor by the object's getmy_f_modes(). actionPerformed compares this
   * snapshot with the value read after the checkbox setters to detect a changed fuel selection.
   */
  int my_f_modes = 67108863;
  
   
  Label MyLabelCO = null;
  Label MyLabelNF = null;
  List MyList = null;

  Panel cards; 
  /**
   * Owner passed in as app. It is used as the parent of the error dialogs, as the source of
   * MyPietSchematic for replaceFInjection, and for updatecomponent, and every close path resets
   * its MyTextfdb_injectionChangeFrame field.
   */
  PietEditFrame papplet;
  
  String text;
  String life_time;
  String cost;
  String owner;
  String type;
  String entryperiod;
  String exitperiod;
  String latitude;
  String longitude;
  /**
   * Degree, minute and second parts built in the constructor. Each part carries the sign of the
   * whole coordinate, so actionPerformed can add them back directly.
   */
  String latitude1;
  String longitude1;
  String latitude2;
  String longitude2;
  String latitude3;
  String longitude3;
  
  
  String origin;	
  String f_capacity;
  String f_capacity_unit;
  String my_f_zone;
  /**
   * Text of each fuel's stored capacity, filled from getf_mode_capacity_at(i) for i below
   * maxpines.
   */
  String []f_mode_capacity = new String[maxpines];
  
  /**
   * Checkbox labels used in create3. Position i labels the row whose mode flag and capacity are
   * read and written at index i.
   */
  String [] fuelList = {"Crudo","Gas_de_Ciudad","Gas_Licuado","Gas_Natural","Gas_Oil","Gas_Refineria",
      "Gasolina_81","Gasolina_86","Gasolina_91","Gasolina_93_","Gasolina_93_sin_plomo",
      "Gasolina_95_sin_plomo","Gasolina_97_sin_plomo","Gasolina_Aviacion",
      "Kerosene_Aviacion","Kerosene_Domestico","Nafta_Liviana","P_Combustible_Ifo_180","P_Combustible_Ifo_380",
      "P.Combustible__#5","P.Combustible_#_6","Petroleo_Diesel_A1","Petroleo_Diesel_B","Petroleo_Diesel_BESC",
      "Petroleo_Diesel_ENAP2","Petroleo_Diesel_Invierno"};

  /**
   * Replaced in the constructor by the array from get_f_inj_emissions(). create4 reads its first 9
   * entries.
   */
  double []f_inj_emissions = new double[9];
  /**
   * Full pollutant names, index-aligned with the abbreviations, the values and the fields.
   */
  String []f_inj_emission_label = {"Monoxido_de_Carbono","Hidrocarburos","Oxidos_de_Nitrogeno",
      "Mat._Particulado_Respirable","Dioxido_de_Azufre","Metano","Oxido_Nitroso",
      "Amoniaco","Dioxido_de_Carbono"};
  String []f_inj_emission_label_abrev = {"CO", "HC", "NOx", "MP10", "SO2", "CH4", "N2O", "NH3", "CO2" };
  /**
   * One input field per pollutant, created in create4 and parsed as a double on OK.
   */
  TextField []f_inj_emissionsField = new TextField[9];

    /**
     * MyTextField holds the name. The numbered fields are 1 cost, 2 owner, 3 life time, 4 type, 5
     * entry period, 6 exit period, 7 origin, 8 and 9 global capacity and unit, 11 to 13 latitude
     * parts, and 14 to 16 longitude parts.
     */
    TextField MyTextField = null;
    TextField MyTextField1 = null;
    TextField MyTextField2 = null;
    TextField MyTextField3 = null;
    TextField MyTextField4 = null;
    TextField MyTextField5 = null;
    TextField MyTextField6 = null;
    TextField MyTextField7 = null;
    TextField MyTextField8 = null;
    TextField MyTextField9 = null;
    TextField MyTextField10 = null;
    TextField MyTextField11 = null;
    TextField MyTextField12 = null;
    TextField MyTextField13 = null;
    TextField MyTextField14 = null;
    TextField MyTextField15 = null;
    TextField MyTextField16 = null;
    /**
     * Capacity field per fuel, indexed like ActiveFuel. Rows whose fuel is inactive at
     * construction are created disabled.
     */
    TextField []FuelCapField = new TextField[maxpines];
    
  /**
   * Fuel Injection Information frame class constructor.
   * 
   * @param f
   * @param Injection
   * @param aactperiod
   * @param app
   */
  fdb_injectionFrame(PietEditFrame f, fdb_injection Injection, int aactperiod,
                     PietEditFrame app){
    
    // Frame title. The frame shows itself at the end of the constructor, so callers only need to
    // construct it.
    super("Change Fuel Injection");
    double auxi =1;
    papplet = app;
    Actfdb_injection = Injection;
    
    setBackground(Color.lightGray);
    actperiod = aactperiod;
	
    text                 = Actfdb_injection.getName();
    cost                 = String.valueOf(Actfdb_injection.getinv_cost());
    owner                = String.valueOf(Actfdb_injection.getinv_owner());
    type                 = String.valueOf(Actfdb_injection.getinv_type());
    entryperiod          = String.valueOf(Actfdb_injection.getentry_period());
    exitperiod           = String.valueOf(Actfdb_injection.getexit_period());
    life_time            = String.valueOf(Actfdb_injection.getlife_time());	
    // Converts decimal degrees to parts by flooring the magnitude and scaling each remainder by 60
    // twice, which truncates the seconds. Example: 12.3456 gives 12, then 0.3456*60 = 20.736 gives
    // 20, then 0.736*60 = 44.16 gives 44. Each part is then multiplied by the sign, so -12.3456
    // shows as -12.0, -20.0 and -44.0.
    double aux1 = Math.abs(Actfdb_injection.getLatitude());
     
    auxi = 1;
    // The test is <= 0, so a latitude of exactly zero takes sign -1 and its parts display as -0.0.
    if (Actfdb_injection.getLatitude() <= 0) auxi = -1;
    double aux2 = Math.floor(aux1);
    aux1 = (aux1 - aux2) * 60;     
    latitude1 = String.valueOf( auxi* aux2);
    aux2 = Math.floor(aux1);
    aux1 = (aux1 - aux2) * 60;     
    latitude2 = String.valueOf( auxi* aux2);
    aux2 = Math.floor(aux1);
    latitude3 = String.valueOf( auxi* aux2);
	 
    // Same split and sign handling as the latitude above.
    aux1 = Math.abs(Actfdb_injection.getLongitude());    
    auxi = 1;
    if (Actfdb_injection.getLongitude() <= 0) auxi = -1;
    aux2 = Math.floor(aux1);
    aux1 = (aux1 - aux2) * 60;     
    longitude1 = String.valueOf( auxi* aux2);
    aux2 = Math.floor(aux1);
    aux1 = (aux1 - aux2) * 60;     
    longitude2 = String.valueOf( auxi* aux2);
    aux2 = Math.floor(aux1);
    longitude3 = String.valueOf( auxi* aux2);
	  

    origin               = Actfdb_injection.getorigin(); 	  
    f_capacity           = String.valueOf(Actfdb_injection.getf_capacity());
    f_capacity_unit      = Actfdb_injection.getf_capacity_unit();
 
    // These values are read once here. The object is not read again until OK is pressed.
    my_f_modes           = Actfdb_injection.getmy_f_modes();
    f_inj_emissions      = Actfdb_injection.get_f_inj_emissions();
 
    // Capacities are converted to text for every index, including fuels that are inactive, so the
    // disabled fields still show stored values.
    for(int i=0; i<maxpines ;i++){
      f_mode_capacity[i]  = String.valueOf( Actfdb_injection.getf_mode_capacity_at(i)); 
    }  
	
    TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);
	  BorderLayout borderl = new BorderLayout();
	  setLayout(borderl);
	  
	  cards = new Panel();
	  cards.setLayout(new CardLayout());
	  
	  // Card names must match the Choice items exactly, because itemStateChanged shows the card
	  // named by the selected item.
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
	  // Name field. Because this frame listens to it, pressing Enter here saves the whole form
	  // like OK.
	  MyTextField = new TextField(text, 16);
                      MyTextField.addActionListener(this);
      p.add(MyTextField);
	  
	  // The button labels are also their action commands, which actionPerformed compares as
	  // strings, so renaming a button changes the dispatch.
	  Button b = new Button("first");   b.addActionListener(this);  p.add(b);
	  b = new Button("next");  b.addActionListener(this);  p.add(b);  
    b = new Button("previous"); b.addActionListener(this); p.add(b);  
	  b = new Button("last");  b.addActionListener(this);  p.add(b);  
      
	  // Item strings are passed straight to CardLayout.show by itemStateChanged, so each must
	  // equal a card name added above.
	  Choice c = new Choice();
      c.addItem("Location Information");
      c.addItem("Economic Information");
      c.addItem("Technical Information");
      c.addItem("Environmental Information");
      c.addItemListener(this);
      p.add(c);
    
	  
    add("North", p);
    // Bottom bar with OK and Cancel, laid out by GridBagLayout with spacer labels.
    Panel q = new Panel();
	  q.setLayout(new FlowLayout()); 
	  GridBagLayout       gridbag = new GridBagLayout();
	  GridBagConstraints  cc = new GridBagConstraints();
	  q.setLayout(gridbag);
	      
    cc.fill = GridBagConstraints.NONE;
    cc.weightx = 1.0;
    cc.gridwidth = GridBagConstraints.REMAINDER;
    cc.gridx = GridBagConstraints.RELATIVE;
    cc.weightx = 0;
      
    PietUtils.makeLabel(this," ", gridbag, cc,  q);
    b = new Button("OK");   b.addActionListener(this);  q.add(b);
    PietUtils.makeLabel(this," ", gridbag, cc,  q);
    
	  cc.gridwidth = GridBagConstraints.REMAINDER;
	  b = new Button("Cancel");  b.addActionListener(this);  q.add(b);
    add("South", q);
    
    
  // Closing the window discards edits, like Cancel, and clears the owner's reference to this
  // frame.
  addWindowListener(new WindowAdapter() 
  {
  public void windowClosing (WindowEvent event) 
    {
    setVisible(false);  
    dispose();
      papplet.MyTextfdb_injectionChangeFrame = null;
      }
    });


  // f is used only for the icon image. Everything else goes through app.
  setIconImage(f.applet.getFrameIconImage());
  // pack sizes the frame to the four cards and the two bars before it is shown.
  pack();
  setVisible(true); 
	repaint();
}

/**
* This event handler method changes the cards in the 
* "Fuel Injection Information" panel when the user 
* chooses the corresponding option in the Choice
* component. 
* 
* @param e 
*/
  public void itemStateChanged(ItemEvent e){
      ((CardLayout)cards.getLayout()).show
          (cards, (String)e.getItem());
      
      
  }
  /**
   * This method prepares the panel that shows the location information
   * of the active fuel injection. 
   * 
   * @return p
   */
      public Panel create1(){
          Panel p = new Panel();
          TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
          TextDialogFontMetrics = getFontMetrics(TextDialogFont);
          p.setFont(TextDialogFont);
          GridBagLayout           gridbag = new GridBagLayout();
          GridBagConstraints      c = new GridBagConstraints();
          p.setLayout(gridbag);
      
          // Every card builds rows the same way. Cells use gridwidth 6, and the last cell of a row
          // uses REMAINDER, which makes GridBagLayout start a new row after it.
          c.fill = GridBagConstraints.NONE;
          c.weightx = 1.0;
          c.gridwidth = 6;
          c.gridx = GridBagConstraints.RELATIVE;
          c.weightx = 0;
          c.gridwidth = GridBagConstraints.REMAINDER;
      
          PietUtils.makeLabel(this," ", gridbag, c,  p);    
    
    
          c.anchor = GridBagConstraints.CENTER;
          c.gridwidth = GridBagConstraints.REMAINDER; 
          PietUtils.makeLabel(this, "LOCATION INFORMATION", gridbag, c,Color.blue, p);          
      
           c.gridwidth = 6;
           c.gridx = GridBagConstraints.RELATIVE;
           c.weightx = 0;
           c.gridwidth = GridBagConstraints.REMAINDER;
      
          PietUtils.makeLabel(this, " ", gridbag, c, p);          
     
          c.gridwidth = 6;
          c.anchor = GridBagConstraints.WEST;
    
          // Origin is stored as plain text on OK, without parsing.
          PietUtils.makeLabel(this, "Fuel Origin Country:", gridbag, c, p);          
          MyTextField7 = PietUtils.makeTField(this, origin, gridbag, c, 10, p);          
                                          MyTextField7.addActionListener(this);
          PietUtils.makeLabel(this, " ", gridbag, c, p);          
          PietUtils.makeLabel(this, " ", gridbag, c, p);    
          c.gridwidth = GridBagConstraints.REMAINDER; 
          PietUtils.makeLabel(this, " ", gridbag, c,  p);        
    
          c.gridwidth = 6;
          c.anchor = GridBagConstraints.WEST; 
          
          // Three fields for degrees, minutes and seconds, with widths 3, 2 and 2. actionPerformed
          // recombines them into one decimal value.
          PietUtils.makeLabel(this, "Latitude:", gridbag, c, p);          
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
          PietUtils.makeLabel(this, "[°,','']", gridbag, c, p );          

          return p;
      
  }

  /**
   * This method prepares the panel that shows the economic information
   * of the active fuel injection. 
   * 
   * @return p
   */
  public Panel create2(){
      Panel p = new Panel();
      TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);
      GridBagLayout           gridbag = new GridBagLayout();
      GridBagConstraints      c = new GridBagConstraints();
      p.setLayout(gridbag);
      
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      
      PietUtils.makeLabel(this, " ", gridbag, c, p );      
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, " ", gridbag, c, p );     
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c,Color.blue, p);         
    
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      
      PietUtils.makeLabel(this, " ", gridbag, c, p );          
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, " ", gridbag, c, p);     
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      
      // Cost is parsed as a double on OK, while owner and type are stored as plain text.
      PietUtils.makeLabel(this, "Cost:", gridbag, c, p );         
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
      
      // Life time, entry period and exit period are parsed with Integer.parseInt on OK, so a
      // decimal such as 10.5 fails the parse and keeps the frame open.
      PietUtils.makeLabel(this, "Life Time:", gridbag, c, p );          
      MyTextField3 = PietUtils.makeTField(this, life_time, gridbag, c, 10, p);          
                                    MyTextField3.addActionListener(this);
      PietUtils.makeLabel(this, "years", gridbag, c, p );       
      PietUtils.makeLabel(this, "Type", gridbag, c, p);         
      MyTextField4 = PietUtils.makeTField(this, type, gridbag, c, 10, p);          
                                   MyTextField4.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, " ", gridbag, c, p);              

      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      
      PietUtils.makeLabel(this, "Entry Period:", gridbag, c, p );          
      MyTextField5 = PietUtils.makeTField(this, entryperiod, gridbag, c, 10, p);          
                                     MyTextField5.addActionListener(this);
      PietUtils.makeLabel(this, "year", gridbag, c, p );       
      PietUtils.makeLabel(this, "Exit Period:", gridbag, c, p);         
      MyTextField6 = PietUtils.makeTField(this, exitperiod, gridbag, c, 10, p);          
                                   MyTextField6.addActionListener(this);
      PietUtils.makeLabel(this, "year", gridbag, c, p);       
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, " ", gridbag, c, p );            


      return p;
      
  }
    /**
     * This method prepares the panel that shows the technical information
     * of the active fuel injection. 
     * 
     * @return p
     */      
  public Panel create3(){
      Panel p = new Panel();
      TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);
      GridBagLayout           gridbag = new GridBagLayout();
      GridBagConstraints      c = new GridBagConstraints();
      p.setLayout(gridbag);
      
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;      

      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, "TECHNICAL INFORMATION", gridbag, c,Color.blue, p);          
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      
      // Global capacity is parsed as a double on OK, and its unit field is stored as text.
      PietUtils.makeLabel(this, "Global Fuel Capacity:", gridbag, c, p );          
      MyTextField8 = PietUtils.makeTField(this, f_capacity, gridbag, c, 10, p);          
                                   MyTextField8.addActionListener(this);
      MyTextField9 = PietUtils.makeTField(this, f_capacity_unit, gridbag, c, 10, p);          
                                   MyTextField9.addActionListener(this);
      PietUtils.makeLabel(this, " ", gridbag, c, p);                 
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, " ", gridbag, c, p);                 

      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
           
      
      // Two heading rows above the per-fuel rows. The first shows the unit text as read at
      // construction.
      PietUtils.makeLabel(this, "Fuel Capacity", gridbag, c,Color.red, p);         
      PietUtils.makeLabel(this, " ", gridbag, c, p);                 
      PietUtils.makeLabel(this, f_capacity_unit, gridbag, c,Color.red, p);         
      PietUtils.makeLabel(this, " ", gridbag, c, p);                 
      PietUtils.makeLabel(this, " ", gridbag, c,Color.red, p);         
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, " ", gridbag, c, p);                 

      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p );         
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);      
      PietUtils.makeLabel(this, "m3", gridbag, c,Color.red, p);      
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);        
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);          
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);         
      
      // A non-zero mode flag at i gives a checked row with an enabled capacity field. Zero gives
      // an unchecked row with a disabled field. Only rows checked at OK time have their capacity
      // parsed and applied.
      int auxil = 0;
      for (int i=0; i<maxpines; i++){
	auxil = Actfdb_injection.getmy_f_modes_at(i);
	if (auxil != 0){
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
	ActiveFuel[i] = PietUtils.makeCheckbox(this, String.valueOf(fuelList[i] ), gridbag, c, true, p);
	PietUtils.makeLabel(this, "  ", gridbag, c, p);                 
	FuelCapField[i] = PietUtils.makeTField(this, f_mode_capacity[i] , gridbag, c, 10, p);
	PietUtils.makeLabel(this, "  ", gridbag, c, p);                 
	PietUtils.makeLabel(this, "  ", gridbag, c, p);                 
	c.gridwidth = GridBagConstraints.REMAINDER; 
	PietUtils.makeLabel(this, "  ", gridbag, c, p);
	}else{
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		// Inactive fuel row. Its field is disabled, so its shown capacity cannot be edited in this
		// card.
		ActiveFuel[i] = PietUtils.makeCheckbox(this, String.valueOf(fuelList[i] ), gridbag, c, false, p);
                  PietUtils.makeLabel(this, "  ", gridbag, c,  p);       
		FuelCapField[i] = PietUtils.makeTField(this, f_mode_capacity[i], gridbag, c, 10, p);
             FuelCapField[i].addActionListener(this);
             FuelCapField[i].setEnabled(false);
		PietUtils.makeLabel(this, "  ", gridbag, c, p);                   
                  c.gridwidth = GridBagConstraints.REMAINDER; 
                  PietUtils.makeLabel(this, "  ", gridbag, c, p);         
	}      
     }
      return p;
      
  }

  /**
   * This method prepares the panel that shows the environmental information
   * of the active fuel injection. 
   * 
   * @return p
   */ 
  public Panel create4(){
      Panel p = new Panel();
      TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);
      GridBagLayout           gridbag = new GridBagLayout();
      GridBagConstraints      c = new GridBagConstraints();
      p.setLayout(gridbag);
          
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      
      PietUtils.makeLabel(this, " ", gridbag, c,  p );          
          
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 

      PietUtils.makeLabel(this, " ", gridbag, c,  p);         
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, "ENVIRONMENTAL INFORMATION", gridbag, c,Color.blue, p);          
    
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      
      PietUtils.makeLabel(this, " ", gridbag, c,  p);          
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      
      PietUtils.makeLabel(this, "Atmospheric Pollutants", gridbag, c,Color.red, p );         
      PietUtils.makeLabel(this, " ", gridbag, c,  p);         
      PietUtils.makeLabel(this, " ", gridbag, c,Color.red, p );         
      PietUtils.makeLabel(this, " ", gridbag, c,  p);         
      PietUtils.makeLabel(this, " ", gridbag, c,Color.red, p );         
      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, " ", gridbag, c,  p);         
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p );         
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);      
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);      
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);        
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p); 

      c.gridwidth = GridBagConstraints.REMAINDER; 
      PietUtils.makeLabel(this, "  ", gridbag, c,Color.red, p);         

      // One row per pollutant: full name, abbreviation, current value and a fixed unit label. The
      // value is parsed as a double on OK.
      for (int i=0; i<9; i++){
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

          PietUtils.makeLabel(this, f_inj_emission_label[ i ], gridbag, c,  p);                  
          PietUtils.makeLabel(this, f_inj_emission_label_abrev[ i ], gridbag, c, p);      
          f_inj_emissionsField[i] = PietUtils.makeTField(this, String.valueOf(f_inj_emissions[i]), gridbag, c, 10, p);
          f_inj_emissionsField[i].addActionListener(this);

		PietUtils.makeLabel(this, "Kg/MMBTU", gridbag, c, p);                   
		PietUtils.makeLabel(this, "  ", gridbag, c, p);                   
		PietUtils.makeLabel(this, "  ", gridbag, c, p);                   
		c.gridwidth = GridBagConstraints.REMAINDER; 
		PietUtils.makeLabel(this, "  ", gridbag, c, p);                   
      }      
          
      return p;
      
  }
  
  /**
   * Escape closes the frame without applying edits, the same way as Cancel.
   */
  public void keyPressed(KeyEvent event){
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE){
      setVisible(false);
      dispose();
      papplet.MyTextfdb_injectionChangeFrame = null;
    }
  }
  
  public void keyReleased(KeyEvent event){
  }
  
  public void keyTyped(KeyEvent event){
  }
  
  /**
   * Dispatches on the action command. The four navigation buttons move through the cards, Cancel
   * discards edits, and OK or Enter in any listened text field saves. Saving happens in two
   * phases, parsing and then applying.
   */
  public void actionPerformed(ActionEvent ev){
	Object obj = ev.getSource();
	String label = ev.getActionCommand();
  String arg = ev.getActionCommand();
  // Count of fuels checked at OK time, passed to replaceFInjection when the selection changed.
  int newpines =0; //cantidad de combustibles activos
  // Taken from the snapshot made at construction, not re-read, so it reflects the object as it was
  // when the frame opened.
  int old_my_f_modes = my_f_modes;
  
    if ("first".equals(arg)) {
		((CardLayout)cards.getLayout()).first(cards);
    }else if ("next".equals(arg)) {
		((CardLayout)cards.getLayout()).next(cards);		
    }else if ("previous".equals(arg)) {
		((CardLayout)cards.getLayout()).previous(cards);		
    }else if ("last".equals(arg)) {
		((CardLayout)cards.getLayout()).last(cards);				
    }else 
    if ("Cancel".equals(arg)) {
      // Discards edits. Setters run only on the save path, so the object is unchanged.
      dispose();
      papplet.MyTextfdb_injectionChangeFrame = null;
    }else 
    if (label.equals("OK") || obj instanceof TextField) {
      // Hidden before parsing. The parse catch makes it visible again so the user can correct the
      // input.
      setVisible(false);
      
      if(Actfdb_injection != null){
        double cost_v, lat_v, lon_v, fcap_v;
        int life_v, entry_v, exit_v;
        // Parsed capacities by fuel index. Rows left unchecked stay 0 and are never written.
        double[] fcap_at = new double[26];
        double[] emis_v = new double[9];
        // All numeric fields are parsed before any setter runs. If a parse fails, the exception
        // text is shown in a dialog, nothing is applied and the frame stays open for correction.
        try{
          cost_v = Double.valueOf(MyTextField1.getText()).doubleValue();
          life_v = Integer.parseInt(MyTextField3.getText());
          entry_v = Integer.parseInt(MyTextField5.getText());
          exit_v = Integer.parseInt(MyTextField6.getText());
          // Recombines the parts as deg + min/60 + sec/3600, with minutes and seconds capped at 59
          // but with no lower bound. Example: 12, 20, 44 gives about 12.345556, and -12, -20, -44
          // gives about -12.345556. Because the constructor truncated the seconds, an untouched
          // 12.3456 comes back as about 12.345556.
          lat_v = Double.valueOf(MyTextField11.getText()).doubleValue() + (Math.min( Double.valueOf(MyTextField12.getText()).doubleValue(),59))/60 + (Math.min( Double.valueOf(MyTextField13.getText()).doubleValue(),59))/3600;
          lon_v = Double.valueOf(MyTextField14.getText()).doubleValue() + (Math.min( Double.valueOf(MyTextField15.getText()).doubleValue(),59))/60 + (Math.min( Double.valueOf(MyTextField16.getText()).doubleValue(),59))/3600;
          fcap_v = Double.valueOf(MyTextField8.getText()).doubleValue();
          for(int i=0; i<26; i++){
            // Checkbox states are read here for parsing and again below for applying. Both reads
            // happen in the same event, so they see the same states.
            if (ActiveFuel[ i ].getState())
              fcap_at[i] = Double.valueOf(FuelCapField[ i ].getText()).doubleValue();
          }
          for (int i=0; i<9; i++)emis_v[i] = Double.valueOf(f_inj_emissionsField[i].getText()).doubleValue();
        }catch(Exception e) {
          setVisible(true);
          String s = e.toString();
          String[] DlgButtons = { "OK" };
          PietSimpleDialog MyPietSimpleDialog = new PietSimpleDialog(
                                             papplet,"Reading Injection information", 
                                             s,
                                             DlgButtons, 1, 0, 0, 1);
          return;
        }
        // The setters run in order. If any of them fails, every setter before it has already been
        // applied and the rest are skipped. The exception text is then shown in a dialog.
        try{
          Actfdb_injection.setName(MyTextField.getText());
          Actfdb_injection.setinv_cost(cost_v);
          Actfdb_injection.setinv_owner(MyTextField2.getText());
          Actfdb_injection.setlife_time(life_v);
          Actfdb_injection.setinv_type(MyTextField4.getText());
          Actfdb_injection.setentry_period(entry_v);
          Actfdb_injection.setexit_period(exit_v);	
		double aux1 = lat_v;
	     Actfdb_injection.setLatitude(aux1);
		aux1 = lon_v;
	     Actfdb_injection.setLongitude(aux1);
	     Actfdb_injection.setorigin(MyTextField7.getText());

	     Actfdb_injection.setf_capacity(fcap_v);
	     Actfdb_injection.setf_capacity_unit(MyTextField9.getText());
	
        // Writes flag 1 for checked fuels and 0 for unchecked ones, and a capacity only for
        // checked ones, so an unchecked fuel keeps its previous capacity in the object.
        for(int i=0; i<26; i++){
	    if (ActiveFuel[ i ].getState()){
			newpines++;
			Actfdb_injection.setmy_f_modes_at( i, 1);
			Actfdb_injection.setf_mode_capacity_at( i, fcap_at[ i ]);
	    	}else{
			Actfdb_injection.setmy_f_modes_at( i, 0);
	     }
        }
  
	  // When the combined mode value differs from the snapshot, replaceFInjection receives the
	  // edited object, the checked count and the owner. The object it returns becomes the one
	  // edited from here on.
	  if ( Actfdb_injection.getmy_f_modes() != old_my_f_modes ){
		Actfdb_injection = papplet.MyPietSchematic.
						      replaceFInjection( Actfdb_injection, newpines, papplet); } 

         // Emissions are written after the possible replacement, so they land on the object that
         // replaceFInjection returned.
         for (int i=0; i<9; i++)Actfdb_injection.set_f_inj_emissions_at(i, emis_v[i] );
       
        }catch(Exception e) {
          // An apply error does not return. After this dialog the owner is still refreshed and the
          // frame is disposed, keeping any setters that already ran.
          String s = e.toString();
          String[] DlgButtons = { "OK" };
          PietSimpleDialog MyPietSimpleDialog = new PietSimpleDialog(
                                             papplet,"Reading Injection information", 
                                             s,
                                             DlgButtons, 1, 0, 0, 1);
        }

          // updatecomponent runs after the try block, even when an error aborted it, so any
          // partial changes are shown.
          papplet.updatecomponent();          
        }
        // The frame closes after OK once all input has parsed. A parse failure returns earlier and
        // keeps the frame open.
        setVisible(false);
        // Releases the frame's native resources, and the next line lets the owner drop its
        // reference. The same pair appears on every close path.
        dispose();
      papplet.MyTextfdb_injectionChangeFrame = null;
    }
 }
}
