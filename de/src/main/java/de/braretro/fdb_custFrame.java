/*
 * Builds an editing window for one fdb_cust customer. The constructor copies the customer's values
 * into string fields, splitting latitude and longitude from decimal degrees into degree, minute
 * and second parts. It then lays out five pages in a CardLayout, with a name field, navigation
 * buttons and a page Choice above and OK/Cancel below. The frame listens to its own buttons, text
 * fields and Choice, and actionPerformed dispatches on the action command. On OK or Enter it
 * parses every numeric field first, writes all values back, and asks the schematic to replace the
 * customer when the set of active fuels changed. It then refreshes the application view; closing
 * by window, Escape, Cancel or OK clears papplet.MyTextfdb_custChangeFrame.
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
 * The frame is its own listener: key events for Escape, action events for every button and text
 * field, and item events for the page Choice.
 */
class fdb_custFrame extends Frame implements KeyListener, ActionListener, ItemListener
{
/**
 * Reassigned to the same 10-point TimesRoman font by the constructor and by each create method
 * before that method builds its panel.
 */
protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;
/**
 * One checkbox per fuel. Index i matches fuelList[i], GrowthField[i], IniConField[i],
 * consumption_grate[i] and consumption_ini[i], so the fuel order is shared by all these arrays.
 */
Checkbox[] ActiveFuel= new Checkbox[26];
Choice MyChoice1=null,MyChoice2=null,MyChoice3=null,MyChoice4=null,MyChoicelftype1=null,MyChoicelftype2=null;
fdb_cust  Actfdb_cust =null;
fdb_custDialog dlg;
/**
 * actperiod holds the period passed to the constructor.
 */
int actperiod,num;
/**
 * Declared before consumption_grate and consumption_ini because their initializers read it, and
 * instance initializers run in declaration order.
 */
int     maxpines=26;
/**
 * The default has the low 26 bits set, one per fuel, but the constructor overwrites it with the
 * customer's value. actionPerformed keeps that constructor value as the baseline for deciding
 * whether the fuel set changed.
 */
int     my_f_modes=0x03FFFFFF; 

Label MyLabelCO=null,MyLabelNF=null;

List MyList=null;
Panel cards;
PietEditFrame papplet;

/**
 * Working copies of the customer's values as text, filled in the constructor before the pages are
 * built. The create methods read them as the initial text of their fields.
 */
String text,life_time,cost,owner,type,entryperiod,exitperiod,latitude,longitude,latitude1,longitude1,latitude2,longitude2,latitude3,longitude3,my_f_zone,network_flag = "NONE",con_object ;
String consumption_grate[] = new String[maxpines];
String consumption_ini[]   = new String[maxpines]; 
/**
 * The position in this list is the fuel index used by getmy_f_modes_at, the consumption getters
 * and setters, and the checkbox rows on the technical page.
 */
String fuelList[]={"Crudo", "Gas_de_Ciudad", "Gas_Licuado", "Gas_Natural", "Gas_Oil", "Gas_Refineria", "Gasolina_81", "Gasolina_86", "Gasolina_91", "Gasolina_93_", "Gasolina_93_sin_plomo", "Gasolina_95_sin_plomo", "Gasolina_97_sin_plomo", "Gasolina_Aviacion", "Kerosene_Aviacion", "Kerosene_Domestico", "Nafta_Liviana", "P_Combustible_Ifo_180", "P_Combustible_Ifo_380", "P.Combustible__#5", "P.Combustible_#_6", "Petroleo_Diesel_A1", "Petroleo_Diesel_B", "Petroleo_Diesel_BESC", "Petroleo_Diesel_ENAP2", "Petroleo_Diesel_Invierno"};
/**
 * Replaced in the constructor by the customer's own array, so create5 shows whatever that array
 * holds. create5 reads indexes 0 to 8, so that array needs at least nine entries.
 */
double[] f_cus_emissions=new double[9];
/**
 * Long names and abbreviations are parallel to f_cus_emissions and f_cus_emissionsField, giving
 * one row per pollutant.
 */
String f_cus_emission_label[]={ "Monoxido_de_Carbono", "Hidrocarburos", "Oxidos_de_Nitrogeno", "Mat._Particulado_Respirable", "Dioxido_de_Azufre", "Metano", "Oxido_Nitroso", "Amoniaco", "Dioxido_de_Carbono"};
String f_cus_emission_label_abrev[]={"CO","HC","NOx","MP10","SO2","CH4","N2O","NH3","CO2"};
TextField[] f_cus_emissionsField= new TextField[9];
/**
 * Roles by suffix: none is the name, 1 cost, 2 owner, 3 life time, 4 type, 5 entry period, 6 exit
 * period, 7 fuel zone. Suffixes 11 to 13 are the latitude degree, minute and second parts, and 14
 * to 16 the same for longitude.
 */
TextField MyTextField=null,MyTextField1=null,MyTextField2=null,MyTextField3=null,MyTextField4=null,MyTextField5=null,MyTextField6=null,MyTextField7=null,MyTextField8=null,MyTextField9=null,MyTextField10=null,MyTextField11=null,MyTextField12=null,MyTextField13=null,MyTextField14=null,MyTextField15=null,MyTextField16=null;
TextField[] GrowthField=new TextField[26],IniConField=new TextField[26];
TextField p_fuelField=null;



  /**
   * The frame argument is used only for the icon image, and app becomes papplet, which receives
   * the close notification, the schematic replacement call and the view refresh. The customer's
   * values must be copied into the string fields before the create methods run, since those
   * methods use them as initial field text.
   */
  fdb_custFrame(PietEditFrame frame,fdb_cust Customer, int period, PietEditFrame app)    {
    
          super("Change Customer");
      papplet = app;
      Actfdb_cust = Customer;
      
      setBackground(Color.lightGray);
      double aux1, aux2, auxi=1.0;
      int i;
      actperiod=period;
      // Numeric values become text with String.valueOf, so a double cost is shown with a decimal
      // point.
      text = Actfdb_cust.getName();
      cost = String.valueOf(Actfdb_cust.getinv_cost());
      owner=String.valueOf(Actfdb_cust.getinv_owner());
      type=String.valueOf(Actfdb_cust.getinv_type());
      entryperiod=String.valueOf(Actfdb_cust.getentry_period());
      exitperiod=String.valueOf(Actfdb_cust.getexit_period());
      life_time=String.valueOf(Actfdb_cust.getlife_time());
      

      // Splits the absolute value into whole degrees, minutes and seconds, then applies the sign
      // to each part. For -33.515625: degrees 33 and sign -1 give "-33.0". The remainder 0.515625
      // times 60 is 30.9375, giving "-30.0". Then 0.9375 times 60 is 56.25, giving "-56.0".
      aux1 = Math.abs(Actfdb_cust.getLatitude());
      auxi = 1.0 ;
      // A value of exactly zero also takes the negative sign here, because the test is <= rather
      // than <.
      if (Actfdb_cust.getLatitude() <= 0.0) auxi = -1.0;
      aux2 = Math.floor(aux1);
      aux1 = (aux1-aux2)*60.0;
      latitude1=String.valueOf(auxi*aux2);
      

      aux2 = Math.floor(aux1);
      aux1 = (aux1-aux2)*60.0;
      latitude2=String.valueOf(auxi*aux2);
     
      // Seconds are floored, so any fraction of a second is dropped. The 0.25 second in the
      // example above is lost when the form is saved.
      aux2 = Math.floor(aux1);
      latitude3=String.valueOf(auxi*aux2);
     
      
      aux1 = Math.abs(Actfdb_cust.getLongitude());
      auxi = 1.0 ;
      if (Actfdb_cust.getLongitude() <= 0.0) auxi = -1.0;
      aux2 = Math.floor(aux1);
      aux1 = (aux1-aux2)*60.0;
      longitude1=String.valueOf(auxi*aux2);

      aux2 = Math.floor(aux1);
      aux1 = (aux1-aux2)*60.0;
      longitude2=String.valueOf(auxi*aux2);

      aux2 = Math.floor(aux1);
      longitude3=String.valueOf(auxi*aux2);
      
      
      my_f_zone=Actfdb_cust.getmy_f_zone();
    
      // Captures the customer's fuel-mode bits now, before any checkbox can change.
      // actionPerformed compares them with the customer's bits after saving.
      my_f_modes=Actfdb_cust.getmy_f_modes();
      // Copies the growth rate and initial consumption of all 26 fuels, including inactive ones,
      // so their fields on the technical page still show the stored numbers.
      for(i=0;i<26;i++) {
        consumption_grate[i]= String.valueOf(Actfdb_cust.getconsumption_grate(i));
        
        consumption_ini[i]= String.valueOf(Actfdb_cust.getconsumption_ini(i));
      }
      network_flag = String.valueOf(Actfdb_cust.getnetwork_flag());
      con_object = String.valueOf(Actfdb_cust.getcon_object());
   
      f_cus_emissions=Actfdb_cust.get_f_cus_emissions();
            
		TextDialogFont = new Font("TimesRoman",Font.PLAIN,10);
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

      BorderLayout borderl=new BorderLayout();
      setLayout(borderl);
      // Each card's name must match a Choice item exactly, because itemStateChanged shows the card
      // whose name equals the selected item string.
      cards = new Panel();
      cards.setLayout(new CardLayout());
      cards.add("Location Information",create1());
     
      cards.add("Economic Information", create2());
   
      cards.add("Technical Information", create3());
      
      cards.add("Interdependency Information", create4());      
     
      cards.add("Environmental Information", create5());
     
      
      add("Center", cards);

      Panel p = new Panel();
      p.setLayout(new FlowLayout());
      Label    label = new Label("NAME: ");
      label.setForeground(Color.blue);
      p.add(label);
      // The name field's ActionListener makes Enter in it go down the same save path as OK in
      // actionPerformed.
      MyTextField = new TextField (text, 16);
      MyTextField.addActionListener(this);
      p.add(MyTextField);
      // The button labels double as action commands, and actionPerformed compares them with the
      // literal strings "first", "next", "previous" and "last".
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

      // Items are added in the same order and with the same text as the cards, so selecting one
      // shows the matching page.
      Choice c = new Choice();
      c.addItem("Location Information");
      c.addItem("Economic Information");
      c.addItem("Technical Information");
      c.addItem("Interdependency Information");
      c.addItem("Environmental Information");
      
      c.addItemListener(this);
      p.add(c);

      add("North", p); 

      // The FlowLayout set here is replaced two lines later by the GridBagLayout, which holds
      // spacer labels around the OK and Cancel buttons.
      Panel q=new Panel();
      q.setLayout(new FlowLayout());
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints cc = new GridBagConstraints();
      q.setLayout(gridbag);
      cc.fill = GridBagConstraints.NONE;
      cc.weightx = 1.0;
      cc.gridwidth = 4;
      cc.gridx = GridBagConstraints.RELATIVE;
      cc.weightx = 0.0;
      PietUtils.makeLabel(this," ",gridbag,cc,q);
      b = new Button("OK");
      b.addActionListener(this);
      q.add(b);
      PietUtils.makeLabel(this," ",gridbag,cc,q);
      cc.gridwidth = GridBagConstraints.REMAINDER;     
      b = new Button("Cancel");
      b.addActionListener(this);
      q.add(b);
      add("South",q);

      // Closing from the title bar hides and disposes the frame without saving and clears
      // papplet.MyTextfdb_custChangeFrame, as Escape and Cancel do.
      addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event){
	setVisible(false);
      dispose();
      papplet.MyTextfdb_custChangeFrame= null;
      }
      }  );
      
		/**
		Selects icon image to be used*/
		setIconImage(frame.applet.getFrameIconImage());      
      // pack sizes the frame to the preferred size of the largest card together with the north and
      // south panels.
      pack();
      setVisible(true);
      repaint();         
      
   }

   
   /**
    * The Choice items are the card names, so the selected item string can be passed directly to
    * CardLayout.show.
    */
   public void itemStateChanged(ItemEvent e) {
      ((CardLayout)cards.getLayout()).show(cards, (String)e.getItem());
   }
   
   /**
    * Location page: fuel zone, then latitude and longitude, each split into three fields for
    * degrees, minutes and seconds. The field references are kept so actionPerformed can read and
    * recombine them.
    */
   public Panel create1(){
           Panel p = new Panel();
 	  TextDialogFont = new Font("TimesRoman",Font.PLAIN,10);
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
           // gridwidth REMAINDER makes the blank label end its row, giving an empty line above the
           // title.
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.anchor = GridBagConstraints.CENTER;
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, "LOCATION INFORMATION",gridbag,c,Color.blue,p);
           c.gridwidth = 6;
           c.gridx = GridBagConstraints.RELATIVE;
           c.weightx = 0.0; 
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Geographical Fuel Zone:",gridbag,c,p);
           // The free-text zone is saved back unchanged through setmy_f_zone, with no parsing.
           MyTextField7 = PietUtils.makeTField(this,my_f_zone,gridbag,c,10,p);
           MyTextField7.addActionListener(this);
           PietUtils.makeLabel(this," ",gridbag,c,p);
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Latitude:",gridbag,c,p);
           // Width 3 for degrees and 2 for minutes and seconds. These are only display widths, and
           // longer text is still accepted and parsed on save.
           MyTextField11 = PietUtils.makeTField(this,latitude1,gridbag,c,3,p);
           MyTextField11.addActionListener(this);
           MyTextField12 = PietUtils.makeTField(this,latitude2,gridbag,c,2,p);
           MyTextField12.addActionListener(this);
           MyTextField13 = PietUtils.makeTField(this,latitude3,gridbag,c,2,p);
           MyTextField13.addActionListener(this);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           // A unit hint for the three fields before it, with REMAINDER closing the latitude row.
           PietUtils.makeLabel(this,"[°,','']",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Longitude:",gridbag,c,p);
           MyTextField14 = PietUtils.makeTField(this,longitude1,gridbag,c,3,p);
           MyTextField14.addActionListener(this);
           MyTextField15 = PietUtils.makeTField(this,longitude2,gridbag,c,2,p);
           MyTextField15.addActionListener(this);
           MyTextField16 = PietUtils.makeTField(this,longitude3,gridbag,c,2,p);
           MyTextField16.addActionListener(this);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this,"[°,','']",gridbag,c,p);
           
           return p;        
   }
   
      /**
       * Economic page with two label, field and unit groups per row. Cost, life time and both
       * periods are later parsed as numbers; owner and type stay free text.
       */
      public Panel create2(){
           Panel p = new Panel();
 	  TextDialogFont = new Font("TimesRoman",Font.PLAIN,10);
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
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.anchor = GridBagConstraints.CENTER;
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, "ECONOMIC INFORMATION",gridbag,c,Color.blue,p);
           c.gridwidth = 6;
           c.gridx = GridBagConstraints.RELATIVE;
           c.weightx = 0.0; 
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Cost:",gridbag,c,p);
           // Cost is later read with Double.valueOf, and life time, entry and exit period with
           // Integer.parseInt. A value such as "10.0" in those three fields is therefore rejected
           // on save.
           MyTextField1 = PietUtils.makeTField(this,cost,gridbag,c,10,p);
           MyTextField1.addActionListener(this);
           PietUtils.makeLabel(this, "US$",gridbag,c,p);
           PietUtils.makeLabel(this, "Owner:",gridbag,c,p);
           MyTextField2 = PietUtils.makeTField(this,owner,gridbag,c,10,p);
           MyTextField2.addActionListener(this);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Life Time:",gridbag,c,p);
           MyTextField3 = PietUtils.makeTField(this,life_time,gridbag,c,10,p);
           MyTextField3.addActionListener(this);
           PietUtils.makeLabel(this, "years",gridbag,c,p);
           PietUtils.makeLabel(this, "Type",gridbag,c,p);
           MyTextField4 = PietUtils.makeTField(this,type,gridbag,c,10,p);
           MyTextField4.addActionListener(this);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Entry Period:",gridbag,c,p);
           MyTextField5 = PietUtils.makeTField(this,entryperiod,gridbag,c,10,p);
           MyTextField5.addActionListener(this);
           PietUtils.makeLabel(this, "year",gridbag,c,p);
           PietUtils.makeLabel(this, "Exit Period:",gridbag,c,p);
           MyTextField6 = PietUtils.makeTField(this,exitperiod,gridbag,c,10,p);
           MyTextField6.addActionListener(this);
           PietUtils.makeLabel(this, "year",gridbag,c,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
          
           return p;
   }

  /**
   * Technical page: a header row, a unit row, and then one row for each of the 26 fuels with
   * checkbox, growth-rate field and initial-consumption field. Inactive fuels get an unchecked box
   * and disabled fields.
   */
  public Panel create3(){   
           Panel p = new Panel();
	  TextDialogFont = new Font("TimesRoman",Font.PLAIN,10);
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
           PietUtils.makeLabel(this, "TECHNICAL INFORMATION",gridbag,c,Color.blue,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           
           PietUtils.makeLabel(this, "Active Fuels",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this," ",gridbag,c,p);
           PietUtils.makeLabel(this, "Growth Rate",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this," ",gridbag,c,p);
           PietUtils.makeLabel(this, "Initial Consumption",gridbag,c,Color.red,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           // The unit row lines up with the header row, placing "%" under Growth Rate and "m3"
           // under Initial Consumption.
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "% ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "m3",gridbag,c,Color.red,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           // Every fuel gets a row and all three array slots are filled whether or not the fuel is
           // active, so actionPerformed can index all 26 entries.
           for(int i = 0;i < 26; i++)  {
	         // A non-zero value means the customer currently uses fuel i, and that decides whether
	         // its row starts checked and editable.
	         int auxil = Actfdb_cust.getmy_f_modes_at(i); 
                 if (auxil != 0)  {              
                    c.gridwidth = 6;
                    c.anchor = GridBagConstraints.WEST;
                   
                    ActiveFuel[i] = PietUtils.makeCheckbox(this, String.valueOf(fuelList[i]),gridbag,c,true,p);
                    PietUtils.makeLabel(this, "  ",gridbag,c,p);
                    GrowthField[i] = PietUtils.makeTField(this,String.valueOf(consumption_grate[i]),gridbag,c,10,p);
                    GrowthField[i].addActionListener(this);
                    PietUtils.makeLabel(this, "  ",gridbag,c,p);
                    // REMAINDER on the initial-consumption field ends the fuel's row, and the next
                    // iteration resets gridwidth to 6.
                    c.gridwidth = GridBagConstraints.REMAINDER; 
                    IniConField[i] = PietUtils.makeTField(this,String.valueOf(consumption_ini[i]),gridbag,c,10,p);
                    IniConField[i].addActionListener(this);  
                 }else{
                    c.gridwidth = 6;
                    c.anchor = GridBagConstraints.WEST;
                    // This branch builds the same row with the box unchecked and both fields
                    // disabled. Their text is still the stored value, and it is not parsed or
                    // saved unless the box is checked at save time.
                    ActiveFuel[i] = PietUtils.makeCheckbox(this, String.valueOf(fuelList[i]),gridbag,c,false,p);
                    PietUtils.makeLabel(this, "  ",gridbag,c,p);
                    GrowthField[i] = PietUtils.makeTField(this,String.valueOf(consumption_grate[i]),gridbag,c,10,p);
                    GrowthField[i].addActionListener(this);
                    GrowthField[i].setEnabled(false);
                    PietUtils.makeLabel(this, "  ",gridbag,c,p);
                    c.gridwidth = GridBagConstraints.REMAINDER; 
                    IniConField[i] = PietUtils.makeTField(this,String.valueOf(consumption_ini[i]),gridbag,c,10,p);
                    IniConField[i].addActionListener(this);
                    IniConField[i].setEnabled(false); 
                 }    
  	         
         }      
        return p;
   }
   
   
   /**
    * Interdependency page: shows the customer's connection object and associated network, and
    * offers one button per kind of object to link to. Each button opens a fdb_custDialog of its
    * kind from actionPerformed.
    */
   public Panel create4(){
           Panel p = new Panel();
 	  TextDialogFont = new Font("TimesRoman",Font.PLAIN,10);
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
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, "INTERDEPENDENCY INFORMATION",gridbag,c,Color.blue,p);
           c.gridwidth = 6;
           c.gridx = GridBagConstraints.RELATIVE;
           c.weightx = 0.0;
           c.gridwidth = GridBagConstraints.REMAINDER;
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           c.gridwidth = 2;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Conection Object",gridbag,c,p);
           // The connection label is read directly from the customer at build time. It is not
           // refreshed from con_object or changed by this frame.
           MyLabelCO = new Label(Actfdb_cust.getcon_object());           
           // GridBagLayout.setConstraints stores a copy of c, so later changes to c do not move
           // MyLabelCO. It takes the width-2 constraints set just above.
           gridbag.setConstraints(MyLabelCO,c);
           MyLabelCO.setForeground(Color.red);           
           c.gridwidth = GridBagConstraints.REMAINDER;
           PietUtils.makeLabel(this,MyLabelCO.getText(),gridbag,c,p);
           p.add(MyLabelCO);

           c.gridwidth = 2;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Asociated Network",gridbag,c,p);
           MyLabelNF = new Label(Actfdb_cust.getnetwork_flag());           
           gridbag.setConstraints(MyLabelNF,c);
           MyLabelNF.setForeground(Color.red);           
           PietUtils.makeLabel(this,MyLabelNF.getText(),gridbag,c,p);
           p.add(MyLabelNF);
           
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           c.gridwidth = 2;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this,"Objects",gridbag,c,p);
           
           // The action command is set apart from the label, and actionPerformed matches "Select
           // Gx" rather than the button text. The same holds for "Select No", "Select Ce" and
           // "Select Ar" below.
           Button gxButton = new Button("Electric Generator");
           gridbag.setConstraints(gxButton,c);
           p.add(gxButton);
           gxButton.setActionCommand("Select Gx");
           gxButton.addActionListener(this);
           
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           c.gridwidth = 2;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           Button tnButton = new Button("Transport Node");
           gridbag.setConstraints(tnButton,c);
           p.add(tnButton);
           tnButton.setActionCommand("Select No");
           tnButton.addActionListener(this);
           
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           c.gridwidth = 2;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           Button tcButton = new Button("Transport Centroid");
           gridbag.setConstraints(tcButton,c);
           p.add(tcButton);
           tcButton.setActionCommand("Select Ce");
           tcButton.addActionListener(this);
           
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           c.gridwidth = 2;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this," ",gridbag,c,p);
           
           Button taButton = new Button("Transport Arc");
           gridbag.setConstraints(taButton,c);
           p.add(taButton);
           taButton.setActionCommand("Select Ar");
           taButton.addActionListener(this);
          
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           return p;        
   }
   
    /**
     * Environmental page with one row per pollutant: full name, abbreviation, an emission-factor
     * field and its unit. The row order follows the index order of f_cus_emissions.
     */
    public Panel create5(){
           Panel p = new Panel();
	  TextDialogFont = new Font("TimesRoman",Font.PLAIN,10);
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
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.anchor = GridBagConstraints.CENTER;
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, "ENVIRONMENTAL INFORMATION",gridbag,c,Color.blue,p);
           c.gridwidth = 6;
           c.gridx = GridBagConstraints.RELATIVE;
           c.weightx = 0.0; 
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this," ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "Atmospheric Pollutants",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this," ",gridbag,c,p);
           PietUtils.makeLabel(this, " ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, " ",gridbag,c,p);
           PietUtils.makeLabel(this, " ",gridbag,c,Color.red,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, " ",gridbag,c,p);
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, "  ",gridbag,c,Color.red,p);
           // Nine rows, matching the nine labels, abbreviations and fields. Each field's position
           // is the index passed to set_f_cus_emissions_at on save.
           for(int i= 0; i < 9; i++) {
           c.gridwidth = 6;
           c.anchor = GridBagConstraints.WEST;
           PietUtils.makeLabel(this, f_cus_emission_label[i],gridbag,c,p);
           PietUtils.makeLabel(this,f_cus_emission_label_abrev[i],gridbag,c,p);
           // The stored double is shown with String.valueOf, so 0 shows as "0.0". On save the text
           // goes back through Double.valueOf.
           f_cus_emissionsField[i] = PietUtils.makeTField(this,String.valueOf(f_cus_emissions[i]),gridbag,c,10,p);
           f_cus_emissionsField[i].addActionListener(this);
           PietUtils.makeLabel(this, "Kg/MMBTU",gridbag,c,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,p);
           PietUtils.makeLabel(this, "  ",gridbag,c,p);
           c.gridwidth = GridBagConstraints.REMAINDER; 
           PietUtils.makeLabel(this, "  ",gridbag,c,p);
           }
          
           return p;
   }

 
   /**
    * Escape closes the frame without saving, like the window close box.
    */
   public void keyPressed(KeyEvent event){
      if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
      papplet.MyTextfdb_custChangeFrame= null;
      }
   }

   public void keyReleased(KeyEvent event){
   }

   public void keyTyped(KeyEvent event){
   }

   /**
    * Handles every button and text field of the frame. Navigation and Cancel are matched first by
    * command. Then OK or any text-field action runs the save. The Select commands come last and
    * open a link dialog.
    */
   public void actionPerformed(ActionEvent ev){ 
      Object obj = ev.getSource();
      // label and arg both hold the action command. A TextField's action command is its text by
      // default, so a field event can also match the string tests ahead of the TextField check.
      String label = ev.getActionCommand();
      String arg = ev.getActionCommand();
      int newpines=0;
      int old_my_f_modes;

      // old_my_f_modes is the customer's fuel-mode value captured at construction, not at this
      // call. It stays fixed no matter how many times this method runs.
      old_my_f_modes=my_f_modes;
      if ("first".equals(arg)) {
         ((CardLayout)cards.getLayout()).first(cards);
      } else if ("next".equals(arg)) {
         ((CardLayout)cards.getLayout()).next(cards);
      } else if ("previous".equals(arg)) {
         ((CardLayout)cards.getLayout()).previous(cards);
      } else if ("last".equals(arg)){
         ((CardLayout)cards.getLayout()).last(cards);
      }else if ("Cancel".equals(arg)){
            // Cancel discards all edits. dispose also hides the frame, and the application's
            // reference to it is cleared.
            dispose();
            papplet.MyTextfdb_custChangeFrame= null;
      }else if ( label.equals("OK") || ( obj instanceof TextField)){  
            // Hidden before validation and shown again at once if a value fails to parse.
            setVisible(false);
            if (Actfdb_cust != null){
                // All numbers are parsed before anything is set, so a bad value changes neither
                // the customer nor its fuel set, and the frame stays open for correction.
                try {
                      // Owner, type, name and fuel zone are free text and are not checked here.
                      // Only fields later read with Double.valueOf or Integer.parseInt are tried.
                      Double.valueOf(MyTextField1.getText());
                      Integer.parseInt(MyTextField3.getText());
                      Integer.parseInt(MyTextField5.getText());
                      Integer.parseInt(MyTextField6.getText());
                      TextField[] dms = {MyTextField11, MyTextField12, MyTextField13, MyTextField14, MyTextField15, MyTextField16};
                      for(int i= 0; i < 6; i++)
                           Double.valueOf(dms[i].getText());
                      // Only checked fuels are parsed, matching the save loop, which writes
                      // consumption only for checked fuels. A disabled row with bad text therefore
                      // never blocks saving.
                      for(int ix = 0; ix < 26; ix++)
                           if (ActiveFuel[ix].getState()) {
                              Double.valueOf(GrowthField[ix].getText());
                              Double.valueOf(IniConField[ix].getText());
                           }
                      for(int i= 0; i < 9; i++)
                           Double.valueOf(f_cus_emissionsField[i].getText());
                }catch (Exception e){
                      // The frame is shown again with its edits intact, a one-button dialog shows
                      // the exception text, and the return skips saving and closing.
                      setVisible(true);
                      String[] DlgButtons={"OK"};
                      new PietSimpleDialog(papplet,"Reading Customer information",e.toString(), DlgButtons, 1, 0, 0, 1); 
                      return;
                }
                try {    
                      // Setters run in form order. If one throws, the earlier setters have already
                      // taken effect.
                      Actfdb_cust.setName(MyTextField.getText());
                      Actfdb_cust.setinv_cost(Double.valueOf(MyTextField1.getText()));
                      Actfdb_cust.setinv_owner(MyTextField2.getText());
                      Actfdb_cust.setlife_time(Integer.parseInt(MyTextField3.getText()));
                      Actfdb_cust.setinv_type(MyTextField4.getText());                
                      Actfdb_cust.setentry_period(Integer.parseInt(MyTextField5.getText()));
                      Actfdb_cust.setexit_period(Integer.parseInt(MyTextField6.getText()));
                      
                      // Rebuilds decimal degrees from the three parts, capping minutes and seconds
                      // at 59. Each part already carries the sign, so "-33", "-30", "-56" gives
                      // -33 - 0.5 - 0.015556, about -33.515556. A minutes entry of 75 counts as
                      // 59, while negative parts are not capped.
                      double aux1 = Double.valueOf(MyTextField11.getText()) + Math.min(Double.valueOf(MyTextField12.getText()).doubleValue(), 59)/60 + Math.min(Double.valueOf(MyTextField13.getText()).doubleValue(), 59)/3600;
                      Actfdb_cust.setLatitude(aux1);
                      
                      // Longitude is rebuilt the same way from fields 14 to 16.
                      aux1 = Double.valueOf(MyTextField14.getText()) + Math.min(Double.valueOf(MyTextField15.getText()).doubleValue(), 59)/60 + Math.min(Double.valueOf(MyTextField16.getText()).doubleValue(), 59)/3600;                  
                      Actfdb_cust.setLongitude(aux1);
                      Actfdb_cust.setmy_f_zone(MyTextField7.getText());
                                                                   
                      // Writes the active flag for each of the 26 fuels and counts the checked
                      // ones in newpines. The count is passed to replaceFCust below.
                      for(int ix = 0; ix < 26; ix++)
                      {    
                           if (ActiveFuel[ix].getState()) 
                           {
                              newpines++;
                              // Growth rate and initial consumption are written only for checked
                              // fuels. An unchecked fuel keeps its previous stored values, apart
                              // from its active flag.
                              Actfdb_cust.setmy_f_modes_at(ix, 1.0);  
                              Actfdb_cust.setconsumption_grate(ix,Double.valueOf(GrowthField[ix].getText()));
                              Actfdb_cust.setconsumption_ini(ix,Double.valueOf(IniConField[ix].getText())); 
                           } else {
                                Actfdb_cust.setmy_f_modes_at(ix, 0.0);  
                           }     
                      }
                      // Compares the customer's new mode bits with the constructor's snapshot.
                      // Only a changed fuel set calls replaceFCust, and the customer it returns
                      // becomes Actfdb_cust for the rest of this save.
                      if (Actfdb_cust.getmy_f_modes() != old_my_f_modes)
                         Actfdb_cust=papplet.MyPietSchematic.replaceFCust(Actfdb_cust,newpines,papplet);
                                                       
                      
                      // The emission factors are written after any replacement, so they land on
                      // the customer that replaceFCust returned.
                      for(int i= 0; i < 9; i++)  {
                           
                         Actfdb_cust.set_f_cus_emissions_at(i,Double.valueOf(f_cus_emissionsField[i].getText()));
                                       
                      }
                      
               }catch (Exception e){
                      // Errors from the setters or from replaceFCust appear in the same kind of
                      // dialog as parse errors. The frame still closes below.
                      String message=e.toString();
                      String[] DlgButtons={"OK"};
                      new PietSimpleDialog(papplet,"Reading Customer information",message, DlgButtons, 1, 0, 0, 1); 
               }
                // Runs even after an error in the setters, so partial changes are shown.
                papplet.updatecomponent();
            }
            // The frame closes after OK or Enter once all values have parsed; a parse error
            // returns earlier and keeps it open.
            setVisible(false);
            // After this the frame cannot be shown again. A new edit needs a new fdb_custFrame,
            // and clearing papplet.MyTextfdb_custChangeFrame lets the application know this one is
            // gone.
            dispose();
            papplet.MyTextfdb_custChangeFrame= null;
            // When a link dialog was opened from this frame, the reference to it is dropped here.
            if (dlg != null) {
               dispose();
               dlg= null;
            }
      }
      else if ( label.equals("Select Gx")) {
                 // Opens a fdb_custDialog for generator objects, passing this frame, the code
                 // "Gx", the customer and the application. The reference is kept in dlg, and the
                 // other Select branches do the same with "No", "Ce" and "Ar".
                 dlg = new fdb_custDialog(this,"Gx",Actfdb_cust,papplet);
                 dlg.setVisible(true);
      }else if ( label.equals("Select No")) {
                 dlg = new fdb_custDialog(this,"No",Actfdb_cust,papplet);
                 dlg.setVisible(true);
      }else if ( label.equals("Select Ce")) {
                 dlg = new fdb_custDialog(this,"Ce",Actfdb_cust,papplet);
                 dlg.setVisible(true);
      }else if ( label.equals("Select Ar")) {
                 dlg = new fdb_custDialog(this,"Ar",Actfdb_cust,papplet);
                 dlg.setVisible(true);
      }else if ( label.equals("Cancel")){
                 setVisible(false);
                 dispose();
                 if (dlg != null) {
                 dispose();
                 dlg= null;
                 }
      }
     

   }
   

     
}
