/*
 * Edits one centroid in a window of five cards: location, economic, technical, interdependency and
 * environmental. The constructor copies the centroid's values into string fields and splits
 * latitude and longitude into degrees, minutes and seconds. Only then does it call create1 to
 * create5, because they seed their text fields from those strings. actionPerformed moves between
 * cards, or, on OK or Enter in a listening field, parses every field back into the centroid and
 * asks the parent editor to refresh. Each way of closing clears the parent's
 * MyTexttdb_centroidChangeFrame reference to this window.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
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

//
// Componente:	tdb_centroidFrame.java
//
// Observaciones: Show information parameters characteristics of centroid
//

class tdb_centroidFrame extends Frame implements KeyListener,ActionListener,ItemListener
{

/**
 * Text copies of the centroid's values, filled in by the constructor and read by the create
 * methods as the first contents of their fields.
 */
String text, life_time, cost, owner, type, entryperiod, exitperiod;
String operation_cost, flow, region;
String latitude, longitude, latitude1, longitude1, latitude2, longitude2, latitude3, longitude3;
String gen_travel_ini;
String arriv_travel_ini; 
String g_rate_gen;
String g_rate_arriv; 

Panel        cards;

// from Frame
PietEditFrame    papplet;


protected Font                      	 TextDialogFont;
protected FontMetrics               	 TextDialogFontMetrics;

List MyList = null;
Choice MyChoice1=null;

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
TextField MyTextField11=null; 
TextField MyTextField12=null; 
TextField MyTextField13=null;
TextField MyTextField14=null;
TextField MyTextField15=null;
TextField MyTextField16=null;
TextField MyTextField17=null;
   public Label MyLabel=null;

  /**
   * The centroid being edited; OK writes the parsed field values straight into it.
   */
  tdb_centroid Acttdb_centroid=null;
  tdb_compDialog  dlg;
  
  // emisiones
   double[] f_cent_emissions= new double[9];
   /**
    * Parallel to f_cent_emission_label_abrev, f_cent_emissionsField and the centroid's emission
    * array: index i is the same pollutant in all four, and the loops in create5 and
    * actionPerformed run over exactly 9 entries.
    */
   String f_cent_emission_label[]= new String[]{"Monoxido_de_Carbono","Hidrocarburos","Oxidos_de_Nitrogeno","Mat._Particulado_Respirable","Dioxido_de_Azufre","Metano","Oxido_Nitroso","Amoniaco","Dioxido_de_Carbono" };
   String[] f_cent_emission_label_abrev= new String[]{"CO","HC","NOx","MP10","SO2","CH4","N2O","NH3","CO2"};
   TextField     [] f_cent_emissionsField= new TextField[9];
   
   
/**
 * f is used only for the window icon; papp is the editor that is notified and whose reference is
 * cleared on close.
 */
tdb_centroidFrame(PietEditFrame f, tdb_centroid m, int currentScen, PietEditFrame papp ) {
  super("CENTROID CHARACTERISTICS");

  Acttdb_centroid=m;
  setBackground(Color.lightGray);

  double aux1, aux2;
  
  double auxi=1.0;
  
  papplet=papp;

  text = Acttdb_centroid.getName();
  
  cost = String.valueOf(Acttdb_centroid.getinv_cost()); 
  
  owner = String.valueOf(Acttdb_centroid.getinv_owner()); 
  type = String.valueOf(Acttdb_centroid.getinv_type()); 
  entryperiod= String.valueOf(Acttdb_centroid.getentry_period()); 
  exitperiod= String.valueOf(Acttdb_centroid.getexit_period()); 
  life_time= String.valueOf(Acttdb_centroid.getlife_time());
  
  gen_travel_ini= String.valueOf(Acttdb_centroid.getgen_travel_ini());
  arriv_travel_ini= String.valueOf(Acttdb_centroid.getarriv_travel_ini());
  
  g_rate_gen= String.valueOf(Acttdb_centroid.getg_rate_gen());
  g_rate_arriv= String.valueOf(Acttdb_centroid.getg_rate_arriv());
  
  
  // emisiones 
  f_cent_emissions =Acttdb_centroid.get_f_cent_emissions();
  
  
  
  region = Acttdb_centroid.region;

  // Splits the decimal latitude into whole degrees, minutes and seconds, with the sign applied to
  // each part. For -34.5: abs gives 34.5, so degrees are 34 and the fraction 0.5*60 = 30 gives
  // minutes 30 with no seconds left. The strings become "-34.0", "-30.0" and "-0.0". Seconds are
  // floored, so fractions of a second are dropped.
  aux1=Math.abs(Acttdb_centroid.getLatitude());
  auxi=1;
  // The test is <= 0, so a latitude of exactly 0 also gets the sign -1 and shows as "-0.0" in each
  // part.
  if (Acttdb_centroid.getLatitude()<=0)
  {
  auxi=-1;
  }
  aux2= Math.floor(aux1);
  aux1= (aux1-aux2)*60;
  latitude1=String.valueOf(auxi*aux2);
  aux2= Math.floor(aux1);
  aux1= (aux1-aux2)*60;
  latitude2=String.valueOf(auxi*aux2);
  aux2= Math.floor(aux1);
  latitude3=String.valueOf(auxi*aux2);
  
  // Same degree/minute/second split as the latitude, for the longitude.
  aux1=Math.abs(Acttdb_centroid.getLongitude());
  auxi=1;
  if (Acttdb_centroid.getLongitude()<=0)
  {
  auxi=-1;
  }
  aux2= Math.floor(aux1);
  aux1= (aux1-aux2)*60;
  longitude1=String.valueOf(auxi*aux2);
  aux2= Math.floor(aux1);
  aux1= (aux1-aux2)*60;
  longitude2=String.valueOf(auxi*aux2);
  aux2= Math.floor(aux1);
  longitude3=String.valueOf(auxi*aux2);



  
  TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
  TextDialogFontMetrics = getFontMetrics(TextDialogFont);
  setFont(TextDialogFont);

  BorderLayout borderl = new BorderLayout();
  setLayout(borderl);

  // Create and add the card panel.
  cards = new Panel();
  // Cards are looked up by the names given in add; the same strings are the Choice items, which
  // itemStateChanged passes to show.
  cards.setLayout(new CardLayout());

  cards.add("Location Information", create1());
  cards.add("Economic Information", create2());
  cards.add("Technical Information", create3());
  cards.add("Interdependency Information", create4());
  cards.add("Environmental Information", create5());
  add("Center", cards);

  // The first panel (north).

  Panel p = new Panel();
  p.setLayout(new FlowLayout());

  Label label = new Label("NAME: ");
    label.setForeground(Color.blue);
	p.add(label);
    // Enter in the name field reaches actionPerformed from a TextField, so it commits all fields
    // just as OK does.
    MyTextField = new TextField(text, 16);
     MyTextField.addActionListener(this);
    p.add(MyTextField);


  // Card navigation buttons.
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

  // A combo box to switch cards in the card layout.
   Choice c = new Choice();
    // These items must match the card names added above exactly, or show finds no card and the
    // view does not change.
    c.addItem("Location Information");
	c.addItem("Economic Information");
	c.addItem("Technical Information");
	c.addItem("Interdependency Information");
	c.addItem("Environmental Information");
	c.addItemListener(this);
	p.add(c);

   add("North", p);

    // Confirmation panel.
   Panel q = new Panel();
   q.setLayout(new FlowLayout());

    // The FlowLayout set just above is replaced by this GridBagLayout before anything is added.
    GridBagLayout gridbag = new GridBagLayout(); 
	GridBagConstraints cc = new GridBagConstraints();
	
	q.setLayout(gridbag);

	cc.fill = GridBagConstraints.NONE;
	cc.weightx = 1.0;
	cc.gridwidth = 4;
	cc.gridx = GridBagConstraints.RELATIVE;
	cc.weightx = 0.0;
	PietUtils.makeLabel(this, " ", gridbag, cc, q);
	
    b= new Button("OK");
    b.addActionListener(this);
    q.add(b);
    PietUtils.makeLabel(this, " ", gridbag, cc, q);
	cc.gridwidth = GridBagConstraints.REMAINDER;
	
    b= new Button("Cancel");
    b.addActionListener(this);
    q.add(b);
	
	add("South",q);
	
  // Close
  addWindowListener(new WindowAdapter() { 
    // Closing by the window's close box discards edits, like Cancel, and frees the parent's
    // reference.
    public void windowClosing(WindowEvent e) { 
      setVisible(false);
      dispose();
      
	  papplet.MyTexttdb_centroidChangeFrame = null;
    }
  } );

  setIconImage(f.applet.getFrameIconImage());
  // pack sizes the frame to the preferred size of the largest card plus the north and south
  // panels.
  pack();
  setVisible(true); 
  repaint();
}  
  
  // ******************************METODOS GRAFICOS DE INTERACION*****************************
  
  
   
// itemStateChanged
public void itemStateChanged(ItemEvent e) 
   {
    ((CardLayout)cards.getLayout()).show(cards, (String)e.getItem());
    
  }



// Primera tarjeta
public Panel create1() {
  Panel p = new Panel();

  
  TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
  TextDialogFontMetrics = getFontMetrics(TextDialogFont);
  p.setFont(TextDialogFont);
  
  
  GridBagLayout gridbag = new GridBagLayout(); 
  GridBagConstraints c = new GridBagConstraints();
  p.setLayout(gridbag);


  c.fill = GridBagConstraints.NONE;
  c.weightx = 1.0;
  // The later gridwidth = REMAINDER overrides the 6, so this blank label fills a whole row as
  // vertical spacing.
  c.gridwidth = 6;
  c.gridx = GridBagConstraints.RELATIVE;
  c.weightx = 0.0;
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, " ", gridbag, c, p);
 
  c.gridwidth = 6;
  c.gridx = GridBagConstraints.RELATIVE;
  c.weightx = 0.0;
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, " ", gridbag, c, p);
 
  c.anchor=GridBagConstraints.CENTER;
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, "LOCATION INFORMATION", gridbag, c, Color.blue,p);

// Rows use gridwidth 6 for each cell, and the last cell of a row is placed with REMAINDER to end
// the row.
c.gridwidth = 6;
    c.anchor=GridBagConstraints.WEST;
   PietUtils.makeLabel(this, "Region:", gridbag, c, p);
   MyTextField17= PietUtils.makeTField(this, region, gridbag, c, 3, p);
   PietUtils.makeLabel(this, " ", gridbag, c, p);
   PietUtils.makeLabel(this, " ", gridbag, c, p);
   PietUtils.makeLabel(this, " ", gridbag, c, p);
   PietUtils.makeLabel(this, " ", gridbag, c, p);
   c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, " ", gridbag, c, p);

c.gridwidth = 6;
    c.anchor=GridBagConstraints.WEST;
   PietUtils.makeLabel(this, "Latitude:", gridbag, c, p);
   // Degrees, minutes and seconds go in separate fields, and each commits the form on Enter. OK
   // rebuilds the decimal value from them.
   MyTextField11= PietUtils.makeTField(this, latitude1, gridbag, c, 3, p);
    MyTextField11.addActionListener(this);
   MyTextField12= PietUtils.makeTField(this, latitude2, gridbag, c, 3, p);
    MyTextField12.addActionListener(this);
   MyTextField13= PietUtils.makeTField(this, latitude3, gridbag, c, 3, p);
    MyTextField13.addActionListener(this);
   c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, "[°,','']", gridbag, c, p);

c.gridwidth = 6;
    c.anchor=GridBagConstraints.WEST;
   PietUtils.makeLabel(this, "Longitude:", gridbag, c, p);
   MyTextField14= PietUtils.makeTField(this, longitude1, gridbag, c, 3, p);
    MyTextField14.addActionListener(this);
   MyTextField15= PietUtils.makeTField(this, longitude2, gridbag, c, 3, p);
    MyTextField15.addActionListener(this);
   MyTextField16= PietUtils.makeTField(this, longitude3, gridbag, c, 3, p);
    MyTextField16.addActionListener(this);
   c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, "[°,','']", gridbag, c, p);

return p;

  
 }  

// 2 tarjeta


public Panel create2() {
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
 
  c.anchor=GridBagConstraints.CENTER;
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue,p);

 c.gridwidth = 6;
    c.anchor=GridBagConstraints.WEST;
   PietUtils.makeLabel(this, "Cost:", gridbag, c, p);
   // Cost is parsed with Double.valueOf on OK, so it accepts decimals. Owner and Type are stored
   // as plain text.
   MyTextField1=PietUtils.makeTField(this, cost, gridbag, c, 10, p);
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
   // Life time, entry period and exit period are parsed with Integer.parseInt on OK, so text such
   // as "10.0" throws and stops the commit.
   MyTextField3 = PietUtils.makeTField(this, life_time, gridbag, c, 10, p);
    MyTextField3.addActionListener(this);
    PietUtils.makeLabel(this, " years", gridbag, c, p);
    
    PietUtils.makeLabel(this, " Type", gridbag, c, p);
   MyTextField4 = PietUtils.makeTField(this, type, gridbag, c, 10, p);
    MyTextField4.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c, p);
    
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
   PietUtils.makeLabel(this, "Entry Period:", gridbag, c, p);
   MyTextField5 = PietUtils.makeTField(this, entryperiod, gridbag, c, 10, p);
    MyTextField5.addActionListener(this);
    PietUtils.makeLabel(this, " years", gridbag, c, p);
    
    PietUtils.makeLabel(this, "Exit Period:", gridbag, c, p);
   MyTextField6 = PietUtils.makeTField(this, exitperiod, gridbag, c, 10, p); 
    MyTextField6.addActionListener(this);
      
    c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, " years", gridbag, c, p);
   
  c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, " ", gridbag, c, p);
return p;

  
 }

// 3 tarjeta 

public Panel create3() {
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
  // Unlike the other cards, no spacer label is added here, so the heading is the first row.
  c.gridwidth = GridBagConstraints.REMAINDER;
 
  c.anchor=GridBagConstraints.CENTER;
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, "TECHNICAL INFORMATION", gridbag, c, Color.blue,p);

 c.gridwidth = 6;
    c.anchor=GridBagConstraints.WEST;
    PietUtils.makeLabel(this, "Initial Generated Travels", gridbag, c, p);
   // All four values on this card are parsed as doubles on OK. The growth rates are labelled as
   // percentages but are stored as typed.
   MyTextField7 = PietUtils.makeTField(this, gen_travel_ini, gridbag, c, 10, p);
    MyTextField7.addActionListener(this);
   PietUtils.makeLabel(this, "Travels/Period", gridbag, c, p);

   PietUtils.makeLabel(this, "Initial Arrived Travels", gridbag, c, p);
   MyTextField8 = PietUtils.makeTField(this, arriv_travel_ini, gridbag, c, 10, p);
    MyTextField8.addActionListener(this);
   c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, "Travels/Period", gridbag, c, p);
   
 c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
   PietUtils.makeLabel(this, "Growth Rate Generated Travels", gridbag, c, p);
   MyTextField9 = PietUtils.makeTField(this, g_rate_gen, gridbag, c, 10, p);
    MyTextField9.addActionListener(this);
    PietUtils.makeLabel(this, "%", gridbag, c, p);
    
    PietUtils.makeLabel(this, "Growth Rate Arrived Travels", gridbag, c, p);
   MyTextField10 = PietUtils.makeTField(this, g_rate_arriv, gridbag, c, 10, p);
    MyTextField10.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "%", gridbag, c, p);
    
   c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
   PietUtils.makeLabel(this, " ", gridbag, c, p);
   
  c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, " ", gridbag, c, p);   

return p;

  
 }
 
// 4 tarjeta

public Panel create4() {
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
  c.anchor=GridBagConstraints.CENTER;
  c.gridx = GridBagConstraints.RELATIVE;
  c.weightx = 0.0;
  c.gridwidth = GridBagConstraints.REMAINDER;
  
  PietUtils.makeLabel(this, "INTERDEPENDENCY INFORMATION", gridbag, c, Color.blue,p);

  c.gridwidth = 6;
    c.anchor=GridBagConstraints.CENTER;
   PietUtils.makeLabel(this, "Electrical Load Name: ", gridbag, c, p);

    
   // Shows the centroid's electrical consumption name in red. It is kept in a field so the Select
   // handler can give this label to tdb_compDialog.
   MyLabel= new  Label(Acttdb_centroid.getmy_e_consumption());
    gridbag.setConstraints(MyLabel, c);
     MyLabel.setForeground(Color.red);
    p.add(MyLabel);

   PietUtils.makeLabel(this, "  ", gridbag, c, p);
   
   
    PietUtils.makeLabel(this, "Loads", gridbag, c, p);
   
   
  Button buttonsel = new Button("Select");
   gridbag.setConstraints(buttonsel, c);
    p.add(buttonsel);
    // The command "Select" is matched by the separate check at the end of actionPerformed.
    buttonsel.setActionCommand("Select");
    buttonsel.addActionListener(this);
   c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, " ", gridbag, c, p);
return p;
}  



// 5 tarjeta
public Panel create5() {
  Panel p = new Panel();

  TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
  TextDialogFontMetrics = getFontMetrics(TextDialogFont);
  p.setFont(TextDialogFont);
  
  int i;
  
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
 
  c.anchor=GridBagConstraints.CENTER;
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, " ", gridbag, c, p);
 
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, "ENVIRONMENTAL INFORMATION", gridbag, c, Color.blue,p);


  c.gridwidth = 6;
  c.gridx = GridBagConstraints.RELATIVE;
  c.weightx = 0.0;
  c.gridwidth = GridBagConstraints.REMAINDER;
   PietUtils.makeLabel(this, " ", gridbag, c, p);


  c.gridwidth = 6;
  c.anchor=GridBagConstraints.WEST;
  
  PietUtils.makeLabel(this, "Atmospheric Pollutants", gridbag, c, Color.red,p);
  PietUtils.makeLabel(this, " ", gridbag, c, p);
  PietUtils.makeLabel(this, " ", gridbag, c, Color.red,p);
  PietUtils.makeLabel(this, " ", gridbag, c, p);

  PietUtils.makeLabel(this, " ", gridbag, c, Color.red,p);
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, " ", gridbag, c, p);

  c.gridwidth = 6;
  c.anchor=GridBagConstraints.WEST;
  PietUtils.makeLabel(this, "  ", gridbag, c, Color.red,p);
  PietUtils.makeLabel(this, "  ", gridbag, c, Color.red,p);
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, "  ", gridbag, c, Color.red,p);
  
  
  // One row per pollutant: full name, abbreviation, the value field at index i, and the unit. The
  // field text is String.valueOf of the double, for example "0.0".
  for (i=0;i<9;i++)
  {
  c.gridwidth = 6;
  c.anchor=GridBagConstraints.WEST;
  PietUtils.makeLabel(this, "  ", gridbag, c,p);
  PietUtils.makeLabel(this, f_cent_emission_label[i], gridbag, c,p);
  PietUtils.makeLabel(this, f_cent_emission_label_abrev[i], gridbag, c,p);
  f_cent_emissionsField[i]=PietUtils.makeTField(this, String.valueOf(f_cent_emissions[i]), gridbag, c, 1, p); 
  f_cent_emissionsField[i].addActionListener(this);
  PietUtils.makeLabel(this, "Kg/MMBTU", gridbag, c,p);    
  PietUtils.makeLabel(this, "  ", gridbag, c,p);
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, "  ", gridbag, c,p);
  }
  

  c.gridwidth = 6;
  c.gridx = GridBagConstraints.RELATIVE;
  c.weightx = 0.0;
  c.gridwidth = GridBagConstraints.REMAINDER;
  PietUtils.makeLabel(this, " ", gridbag, c, p);
  
  return p;
  
 }



    /**
     * Draws nothing on the frame itself; the AWT components on it paint themselves.
     */
    public void paint(Graphics g) {}
 
  public void keyPressed(KeyEvent e) 
  { 
    // Escape closes the window the same way as the close box: it hides, disposes and clears the
    // parent's reference without saving.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
    {
    	
      setVisible(false);
      dispose();
      papplet.MyTexttdb_centroidChangeFrame = null;
      
          
    }    
  }

  
  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}


  // Card navigation, Cancel, OK (or Enter in a field) and Select.
  public void actionPerformed(ActionEvent ev) 
  {
  Object obj = ev.getSource();
  // label and arg both hold the action command, which names the button, or comes from the text
  // field when the source is a TextField.
  String label =ev.getActionCommand();  

  
   String arg;
 
   arg = ev.getActionCommand();
   
 if ("first".equals(arg)) 
   {
        ((CardLayout)cards.getLayout()).first(cards);
   } 
   else if ("next".equals(arg)) 
   {
        ((CardLayout)cards.getLayout()).next(cards);
   }	 
   else if ("previous".equals(arg)) 
   {
        ((CardLayout)cards.getLayout()).previous(cards);
   } 

   else if ("last".equals(arg)) 
   {
        ((CardLayout)cards.getLayout()).last(cards);
   } 
   
   
   else if ("Cancel".equals(label)) 
   {

	      // Nothing is written to the centroid, so every edit in the fields is dropped.
	      dispose();
	      papplet.MyTexttdb_centroidChangeFrame = null;
	      
   } 
   
   else
   { 
    // Reached for OK, or for Enter in any text field that has this listener. Select also reaches
    // this branch, but it is neither "OK" nor a TextField source, so nothing is committed.
    if (label.equals("OK") || (obj instanceof TextField)) 
    {
      // Hidden before parsing, so an error dialog appears while this window is out of view.
      setVisible(false);
      if (Acttdb_centroid != null) 

      {
        try 
        {
          // The setters run in this order, and the first field that fails to parse throws and
          // skips the rest. For example, a bad life time leaves name, cost, owner and region
          // already changed but the periods, travels, coordinates and emissions untouched.
          Acttdb_centroid.setName(MyTextField.getText()); 
          Acttdb_centroid.setinv_cost(Double.valueOf(MyTextField1.getText()).doubleValue()); 
          Acttdb_centroid.setinv_owner(MyTextField2.getText()); 
          Acttdb_centroid.region = MyTextField17.getText(); 
          Acttdb_centroid.setlife_time(Integer.parseInt(MyTextField3.getText())); 
          Acttdb_centroid.setinv_type(MyTextField4.getText()); 
          Acttdb_centroid.setentry_period(Integer.parseInt(MyTextField5.getText())); 
          Acttdb_centroid.setexit_period(Integer.parseInt(MyTextField6.getText())); 
          
          Acttdb_centroid.setgen_travel_ini(Double.valueOf(MyTextField7.getText()).doubleValue()); 
		  Acttdb_centroid.setarriv_travel_ini(Double.valueOf(MyTextField8.getText()).doubleValue()); 
		  
		  Acttdb_centroid.setg_rate_gen(Double.valueOf(MyTextField9.getText()).doubleValue()); 
		  Acttdb_centroid.setg_rate_arriv(Double.valueOf(MyTextField10.getText()).doubleValue()); 
		  
		  double aux1, aux2;
          // Rebuilds decimal degrees as degrees + minutes/60 + seconds/3600, with minutes and
          // seconds capped at 59. From "-34.0", "-30.0", "-0.0" this gives -34 + (-30)/60 + 0 =
          // -34.5. Minutes and seconds are added with their own sign, so -34 with 30 minutes gives
          // -33.5.
          aux1=Double.valueOf(MyTextField11.getText()).doubleValue()+Math.min(Double.valueOf(MyTextField12.getText()).doubleValue(),59)/60+Math.min(Double.valueOf(MyTextField13.getText()).doubleValue(),59)/3600;
          aux2=Double.valueOf(MyTextField14.getText()).doubleValue()+Math.min(Double.valueOf(MyTextField15.getText()).doubleValue(),59)/60+Math.min(Double.valueOf(MyTextField16.getText()).doubleValue(),59)/3600;
          // The coordinates are set only after both have parsed, so a bad longitude leaves the
          // latitude unchanged as well.
          Acttdb_centroid.setLatitude(aux1);
          // The emission values are parsed next, by index; if entry k fails, entries below k have
          // already been stored.
          Acttdb_centroid.setLongitude(aux2);  
          
          
          // Datos de emisiones de centroides
		  for (int i=0; i<9; i++)
		  	Acttdb_centroid.set_f_cent_emissions_at(i,Double.valueOf(f_cent_emissionsField[i].getText()).doubleValue());


		 
        } 
        catch (Exception exc) 
        {
          // Shows the exception text in a one-button dialog. The refresh and dispose below still
          // run, so the values applied before the failure stay and the window closes.
          String message = exc.toString();
          String[] DlgButtons = { "OK" };
          new PietSimpleDialog(papplet, "Reading centroid information", message, DlgButtons, 1, 0, 0, 1);

        }
       
        // Update panel labeled.
        papplet.updatecomponent();
      }
        
      // The window is disposed after both a successful and a failed commit; the parent's reference
      // is cleared so it can open a new window later.
      dispose();
      papplet.MyTexttdb_centroidChangeFrame = null;
       
     
    }  
       
     
    }
    // A separate check after the chain above: it opens tdb_compDialog with the consumption label
    // from the interdependency card, the parent editor and the centroid.
    if (label.equals("Select")) 
   {
     
     dlg = new tdb_compDialog ( this, MyLabel, papplet, Acttdb_centroid);
     dlg.setVisible( true );
   	
    } 
   
 }
 
}

// tdb_centroidFrame
