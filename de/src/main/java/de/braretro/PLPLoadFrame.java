/*
 * Dialog window that edits one Load of the PLP model. The constructor copies the load's values
 * into string fields, builds four cards (operation, geography, current results, economics) in a
 * shared CardLayout, then packs and shows itself. The top bar and a Choice switch cards. Aceptar,
 * or Enter in a text field that has this dialog as its listener, runs the save path in
 * actionPerformed: it checks every numeric entry, renames the load's database rows if the name
 * changed, writes each value back to the Load, recomputes it with updateload and refreshes the
 * owning DeepEditFrame. Mostrar CDC opens one LDCFrame for the load duration curve, and Editar
 * Factores opens a database table editor for yearly distribution factors; every close path clears
 * the owner's MyTextLoadChangeFrame reference.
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
import java.awt.Font;
import java.awt.FontMetrics;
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
import java.sql.Types;
import java.util.Vector;

import quick.dbtable.Column;

/**
 * Acts as its own key, action and item listener, so every button, text field and the card Choice
 * lead into the methods at the end. Dispatch compares action command text, so each button label
 * must match its branch string exactly.
 */
class PLPLoadFrame extends LoadFrame
implements KeyListener, ActionListener, ItemListener
{


   /**
    * Holds the four cards; navigation and itemStateChanged cast its layout to CardLayout, so that
    * layout must stay in place.
    */
   Panel cards;
   /**
    * Owner window: it parents the error dialogs, gets updatecomponent after a save, and has its
    * MyTextLoadChangeFrame set to null whenever this dialog closes.
    */
   DeepEditFrame frame;
   
   /**
    * Text copies of the Load's values, taken once in the constructor and used to prefill widgets
    * and labels. Saving reads the widgets, not these strings, except that text keeps the name as
    * it was when the dialog opened and filters the factor editor.
    */
   String text,inv_type,alias,inv_owner, place;
   String un1, un2, delta2, inv_cost;
   String beta, gamma, life_time;
   String entryperiod,exitperiod,entrymonth,exitmonth ;
   String pp, q, p0, q0, mu, pini, qini;
   String longitude1, longitude2, longitude3;
   String latitude1, latitude2, latitude3;
   String ctrla,U,unser_p,unser_q;
   String ldcT, ldcpmin,ldcpmax,grate ;
   /**
    * ldcsref holds the base power given to the constructor and turns duration-curve powers into
    * per-unit values. actionPerformed declares locals with the other names here, and those locals
    * shadow these fields.
    */
   double ldcmin,ldcmax,ldctime,ldcgrate,ldcp0,ldcsref ;
   double fcaPLP=0.0;
   /**
    * Active period and month from the caller; they feed CheckActive, updateload and the growth
    * exponent of the duration curve.
    */
   int actperiod, actmonth ;
   /**
    * Simulation type: any non-zero value adds unserved P and Q to the current-operation card, and
    * the value 3 also adds the mu factor.
    */
   int typsim ;
   /**
    * When Modifiedstate is true, the current-operation card shows only a notice instead of result
    * values; inservice sets the initial state of the checkbox.
    */
   boolean Modifiedstate,inservice ;

   Checkbox Checkinservice;


      protected Font TextDialogFont;
      protected FontMetrics TextDialogFontMetrics;



   /**
    * Voltage, investment type and place selectors. The text of the selected item is written back
    * on save, and the voltage item is parsed as a double.
    */
   Choice
      MyChoice1 = null,
      MyChoice2 = null,
      MyChoice3 = null;

   /**
    * On save the fields map as follows: plain and 00 are name and alias, 1 and 8 initial P and Q,
    * 6 growth rate, 12 and 13 LDC Pmin and Pmax, 14 LDC T, 3 life time, 4 and 4b entry and exit
    * period, 4c and 4d entry and exit month, 5 investment cost, 9 and 10 beta and gamma, 40
    * control area, 42 to 44 latitude and 45 to 47 longitude in degrees, minutes and seconds.
    */
   TextField
      MyTextField = null,
      MyTextField00 = null,
      MyTextField1 = null,
      MyTextField3 = null,
      MyTextField4 = null,
      MyTextField4b = null,
      MyTextField4c = null,
      MyTextField4d = null,
      MyTextField5 = null,
      MyTextField6 = null,
      MyTextField8 = null,
      MyTextField9 = null,
      MyTextField10 = null,
      MyTextField12 = null,
      MyTextField13 = null,
      MyTextField14 = null,
      MyTextField40 = null,
      MyTextField41 = null,
      MyTextField42 = null,
      MyTextField43 = null,
      MyTextField44 = null,
      MyTextField45 = null,
      MyTextField46 = null,
      MyTextField47 = null;
      
   /**
    * The Load being edited. The save branch writes into it only when it is non-null; otherwise the
    * branch just closes the dialog.
    */
   Load ActLoad = null ;
   Label StatusLabel=null ;

   Button
      butEdFacDCA = null;

    /**
     * There is at most one duration-curve window per dialog. It is created on the first Mostrar
     * CDC, shown again on later presses, and disposed and cleared on Escape or window closing.
     */
    LDCFrame MyLDCFrame = null;


   /**
    * Sets only the window title; this constructor sets up no cards, fields or Load.
    */
   PLPLoadFrame(String tit){

      super(tit);
   }

   /**
    * Every value is copied from load into the string fields first, because create1 to create4 read
    * those strings while they build the cards. sref is the base power used for per-unit scaling.
    */
   PLPLoadFrame  (DeepEditFrame f, Load load, boolean MModifiedstate,
               double sref,int ttypsim, int aactperiod,int aactmonth) 
  {
      super("PLP Parámetros de Carga") ;
      Modifiedstate = MModifiedstate;
      ActLoad = load;
      setBackground(SystemColor.control);
      double aux1;
      double aux2 ;
      double auxi = 1.0 ;

      typsim = ttypsim;
      frame=f ;

      actperiod=aactperiod;
      actmonth=aactmonth;

      text = load.getName();
      alias = load.getalias();

      un1 = String.valueOf(load.getun1());
      un2 = String.valueOf(load.getun2());
      delta2 = String.valueOf(load.getdelta2());

      beta = String.valueOf(load.getbeta());
      gamma= String.valueOf(load.getgamma());

      pp= String.valueOf(load.getp());
      q = String.valueOf(load.getq());
      p0 = String.valueOf(load.getp0());
      q0= String.valueOf(load.getq0());
      inservice = load.getinservice();

      // split latitude into degrees, minutes and seconds
      aux1 = Math.abs(load.getlatitude());
      // The sign is split off and applied to each part, and zero counts as negative. Example:
      // 10.515625 gives 10; then 0.515625*60 = 30.9375 gives 30; then 0.9375*60 = 56.25 gives 56.
      // The fields read 10.0, 30.0 and 56.0, and floor drops the quarter second.
      auxi = 1.0;
      if(load.getlatitude() <= 0.0) auxi = -1.0 ;

      aux2 = Math.floor(aux1);
      aux1 = (aux1 - aux2) * 60.0;
      latitude1 = String.valueOf(auxi * aux2);

      aux2 = Math.floor(aux1);
      aux1 = (aux1 - aux2) * 60.0;
      latitude2 = String.valueOf(auxi * aux2);

      aux2 = Math.floor(aux1);
      // Seconds are floored, not rounded, so a fraction of a second never carries into the shown
      // value.
      latitude3 = String.valueOf(auxi * aux2);

      // Longitude is split the same way. A coordinate of exactly 0 shows as -0.0 in all three
      // fields, because auxi becomes -1 and -1.0*0.0 is -0.0.
      aux1 = Math.abs(load.getlongitude());

      auxi = 1.0;
      if(load.getlongitude() <= 0.0) auxi = -1.0 ;

      aux2 = Math.floor(aux1);
      aux1 = (aux1 - aux2) * 60.0;
      longitude1 = String.valueOf(auxi * aux2);

      aux2 = Math.floor(aux1);
      aux1 = (aux1 - aux2) * 60.0;
      longitude2 = String.valueOf(auxi * aux2);

      aux2 = Math.floor(aux1);
      longitude3 = String.valueOf(auxi * aux2);

      ctrla = load.getctrla();

      life_time = String.valueOf(load.getlife_time());
      entryperiod= String.valueOf(load.getentry_period());
      exitperiod= String.valueOf(load.getexit_period());
      entrymonth= String.valueOf(load.getentry_month());
      exitmonth= String.valueOf(load.getexit_month());

      inv_cost = String.valueOf(load.getinv_cost());
      inv_type= String.valueOf(load.getinv_type());
      inv_owner= String.valueOf(load.getinv_owner());

      // Kept for actionPerformed, which divides the Pmin and Pmax powers by it to get per-unit
      // values for the curve window.
      ldcsref = sref;

      un2 = String.valueOf(load.getun2());
      delta2= String.valueOf(load.getdelta2());

      unser_p= String.valueOf(load.getunser_p());
      unser_q= String.valueOf(load.getunser_q());

      pini = String.valueOf(load.getpini());
      qini = String.valueOf(load.getqini());
      place = load.getplace();
      fcaPLP = load.getfcaPLP();
      // mu compares actual load with specified load as p/p0; for example 90 over 100 gives 0.9.
      // When p0 is zero it uses q/q0 instead, and a double division by a zero q0 gives NaN or
      // Infinity as the text.
      if(load.getp0() == 0.0)
         mu=String.valueOf(String.valueOf(load.getq()/load.getq0()));
      else
         mu=String.valueOf(String.valueOf(load.getp()/load.getp0()));

      ldcT = String.valueOf(load.getldc_T());
      ldcpmin= String.valueOf(load.getldc_pmin());
      ldcpmax= String.valueOf(load.getldc_pmax());
      grate= String.valueOf(load.getgrate());

     {
         // The font comes from the shared DeepEdit.TextFont, and each createN method sets it again
         // on its own panel.
         TextDialogFont = DeepEdit.TextFont;
         TextDialogFontMetrics =  getFontMetrics(TextDialogFont) ;
         setFont(TextDialogFont);
     }



      BorderLayout borderl = new BorderLayout();     
      setLayout(borderl);


     // Card names added here must match the Choice items below character for character, because
     // itemStateChanged shows a card by the item text. The Principio and Ultimo buttons follow
     // this insertion order.
     cards =new Panel() ;
     cards.setLayout(new CardLayout()) ;

     cards.add("Información de Operación",create1()) ;
     cards.add("Información Geográfica",create2()); 
     cards.add("Información Actual de la Operación",create3());
     cards.add("Información Económica",create4());

     
     add("Center",cards) ;

     //Popup with Titles
     Panel p=new Panel();
     p.setLayout(new FlowLayout());

     Label label;

     label = new Label("NOMBRE: ");
     label.setForeground(Color.blue) ;
     p.add(label);


     // Name field. On save its text is compared with the Load's name to decide whether database
     // rows are renamed. It also gives the title of the duration-curve window.
     MyTextField= new TextField(text,16);
     MyTextField.addActionListener(this);
     p.add(MyTextField);


    label = new Label("ALIAS: ");
     label.setForeground(Color.blue) ;
     p.add(label);

     MyTextField00= new TextField(alias,16);
     MyTextField00.addActionListener(this);
     p.add(MyTextField00);
 
     // These labels are also action commands; actionPerformed matches the exact strings Principio,
     // Siguiente, Previo and Ultimo to move between cards.
     Button b = new Button("Principio");
     b.addActionListener(this);
     p.add(b);

     b = new Button("Siguiente");
     b.addActionListener(this);
     p.add(b);

     b = new Button("Previo");
     b.addActionListener(this);
     p.add(b);

     b = new Button("Ultimo");
     b.addActionListener(this);
     p.add(b);
 
     // Choosing an item shows the card of the same name through itemStateChanged.
     Choice c = new Choice();
     c.addItem("Información de Operación");
     c.addItem("Información Geográfica");
     c.addItem("Información Actual de la Operación");
     c.addItem("Información Económica");
     c.addItemListener(this);
     p.add(c);
     add("North",p) ;


      //Final popup
     Panel q=new Panel();
     // The GridBagLayout set a few lines below replaces this FlowLayout.
     q.setLayout(new FlowLayout());


    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints cc = new GridBagConstraints();
        q.setLayout(gridbag);

        cc.fill = GridBagConstraints.NONE;
        cc.weightx = 1.0;
        cc.anchor = GridBagConstraints.CENTER;
        cc.gridwidth = GridBagConstraints.REMAINDER;
        // The spaces widen the label's preferred size, which pack uses when it sizes the bottom
        // row.
        StatusLabel = new Label(
"                           Sin Comentarios                          ");
        StatusLabel.setForeground(Color.green) ;
        gridbag.setConstraints(StatusLabel, cc);
        q.add(StatusLabel);

        // ======================== proxima fila
        cc.gridwidth = 4;
        cc.gridx = GridBagConstraints.RELATIVE;
        cc.weightx = 0.0;
        Utils.makeLabel(this," ",gridbag,cc,q);

        // Aceptar and Cancelar are added with q.add and no setConstraints, so GridBagLayout places
        // them with its default constraints.
        b = new Button("Aceptar");
        b.addActionListener(this);
        q.add(b);

        Utils.makeLabel(this," ",gridbag,cc,q);

        cc.gridwidth = GridBagConstraints.REMAINDER;
        b = new Button("Cancelar");
        b.addActionListener(this);
        q.add(b);

    }
     add("South",q) ;

     // Closing through the window frame first disposes the duration-curve window, then this
     // dialog, and then clears the owner's reference to this dialog.
     addWindowListener( new WindowAdapter() {
               @Override
               public void windowClosing(WindowEvent event) {
                if(MyLDCFrame!=null){
                  MyLDCFrame.dispose();
                  MyLDCFrame = null;}

                  setVisible(false) ;
                  dispose();
                  frame.MyTextLoadChangeFrame=null;
               }
     } );
     // pack runs after all cards exist, so the CardLayout sizes the window for the largest card.
     // The constructor shows the dialog itself.
     pack();
     setVisible(true);
     repaint();
     }


     /**
      * The item text is used directly as the card name, so this relies on the Choice items
      * matching the card names added in the constructor.
      */
     @Override
     public void itemStateChanged(ItemEvent e)
     {
        ((CardLayout)cards.getLayout()).show(cards, (String)e.getItem());
     }



  /**
   * Builds the operation card. The fields stored in MyTextField1, 8, 6, 12, 13 and 14 and in
   * Checkinservice are read again by actionPerformed. In every card, gridwidth 6 adds a cell and
   * REMAINDER ends the row.
   */
  @Override
  public Panel create1()
  {

     Panel p = new Panel();

		// Routine to create panel to edit load text

     TextDialogFont = DeepEdit.TextFont;
     TextDialogFontMetrics =  getFontMetrics(TextDialogFont) ;
     p.setFont(TextDialogFont);


        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gridbag);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0 ;

        // Primera Fila
        c.gridwidth = 6 ;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0 ;
        // Only this last gridwidth counts for the spacer label, so the label spans the whole row
        // and the earlier value of 6 has no effect.
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this," ",gridbag,c,p);

        //Segunda Fila
           //Title
        c.anchor = GridBagConstraints.CENTER ;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"INFORMACION DE LA OPERACION",gridbag,c,Color.blue,p);

        c.gridwidth = 6 ;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0 ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this," ",gridbag,c,p);

        //Tercera Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST ;
        Utils.makeLabel(this, "Voltage Nominal:", gridbag, c,p);

        // The kV list is fixed text. On save the selected item is parsed with Double.valueOf, so
        // every entry must stay numeric.
        MyChoice1=Utils.makeChoice1(this,
            un1, 
            "0.0", "0.4", "1.0", "3.0", "5.0", "6.6", "6.9", "10.0", "10.5",
            "11.0", "11.5", "12.0", "13.2", "13.8", "15.0", "15.8", "16.0", "16.5",
            "18.0", "20.0", "23.0", "25.0", "27.0", "30.0", "33.0", "44.0", "60.0",
            "66.0", "100.0", "110.0", "115.0", "116.0", "131.0", "132.0", "150.0", "154.0",
            "220.0", "230.0", "345.0", "400.0", "500.0","750.0",
            gridbag,c,p);
        Utils.makeLabel(this, "kV", gridbag, c,p);
        Utils.makeLabel(this, " ", gridbag, c,p);
        Utils.makeLabel(this, " ", gridbag, c,p);

        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, " ", gridbag, c,p);

        //Cuarta Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Carga Inicial P:", gridbag, c,p);
        // Initial P also sets the scale of the duration curve under Mostrar CDC, and together with
        // Q it sets the cosphi computed on save.
        MyTextField1= Utils.makeTField(this,pini, gridbag, c,10,p);
        Utils.makeLabel(this, "MW", gridbag,c,p);

        Utils.makeLabel(this, "Carga Inicial Q:", gridbag, c,p);
        MyTextField8= Utils.makeTField(this,qini, gridbag, c,10,p);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "MVAr", gridbag,c,p);


        //Quito Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Tasa de Crecimiento:", gridbag, c,p);

        // Growth rate in percent per year; Mostrar CDC compounds it from the entry period up to
        // the active period.
        MyTextField6= Utils.makeTField(this,grate, gridbag, c,10,p);

        Utils.makeLabel(this, "%/año", gridbag,c,p);

        Utils.makeLabel(this, "", gridbag, c,p);
        Button b;
        // Added with p.add and no constraints of its own, so it takes the GridBagLayout defaults.
        // Its label is the action command matched in actionPerformed.
        b = new Button("Mostrar CDC");
        b.addActionListener(this);
        p.add(b);

        // Sexta Fila
        c.anchor = GridBagConstraints.CENTER ;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"Curva de Duración de Carga",gridbag,c,p);

        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Pmin:", gridbag, c,p);  
        // Pmin and Pmax are percentages of the initial P; the curve window gets them converted to
        // per-unit powers for the active period.
        MyTextField12= Utils.makeTField(this,ldcpmin, gridbag,c,10,p);
        Utils.makeLabel(this, "% P init.", gridbag, c,p);
        Utils.makeLabel(this, "Pmax:", gridbag, c,p);  
        MyTextField13= Utils.makeTField(this,ldcpmax, gridbag, c,10,p);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "% P ini.", gridbag, c,p);

        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "T Param:", gridbag, c,p);  
        MyTextField14= Utils.makeTField(this,ldcT, gridbag,c,10,p);
        Utils.makeLabel(this, "hr", gridbag, c,p);

        Utils.makeLabel(this, "", gridbag, c,p);

        // The checkbox state is written back to the Load's in-service flag on save.
        Checkinservice  = Utils.makeCheckbox(this,"En Servicio?",gridbag,c,inservice,p);

        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "", gridbag, c,p);


         c.gridwidth = 6 ;
         c.anchor = GridBagConstraints.WEST;
         Utils.makeLabel(this, "Distribución de Carga", gridbag, c,p);

         // Kept as a field. Its label is the command that opens the table editor for this load's
         // yearly distribution factors.
         butEdFacDCA = new Button("Editar Factores");
         butEdFacDCA.addActionListener(this);
         p.add(butEdFacDCA);

         c.gridwidth = GridBagConstraints.REMAINDER ;
         Utils.makeLabel(this, "", gridbag, c,p);

     return(p) ;
  }


  /**
   * Builds the geography card. Latitude and longitude each use three narrow fields, which the save
   * path combines into decimal degrees.
   */
  @Override
  public Panel create2()
  {
     Panel p = new Panel();


     TextDialogFont = DeepEdit.TextFont;
     TextDialogFontMetrics =  getFontMetrics(TextDialogFont) ;
     p.setFont(TextDialogFont);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gridbag);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0 ;



        // Primera Fila
        c.gridwidth = 6 ;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0 ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this," ",gridbag,c,p);

        //Segunda Fila
           //Title
        c.anchor = GridBagConstraints.CENTER ;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"INFORMACION GEOGRAFICA",gridbag,c,Color.blue,p);

        c.gridwidth = 6 ;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0 ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this," ",gridbag,c,p);

        //Tercera Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST ;
        Utils.makeLabel(this, "Area de Ctrl:", gridbag, c,p);
        // Pressing Enter in this field or in any coordinate field starts the save path, because
        // actionPerformed handles any TextField source as it handles Aceptar.
        MyTextField40=Utils.makeTField(this,ctrla,gridbag,c,10,p);
        MyTextField40.addActionListener(this);

        Utils.makeLabel(this, " ", gridbag, c,p);

        Utils.makeLabel(this, "Ubicación:", gridbag, c,p);
        // The place is saved back as the text of the selected item.
        MyChoice3=Utils.makeChoice(this,place,"Land","Stadt","A","B",
                                    "Other",gridbag,c,p);

        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, " ", gridbag, c,p);

        //Quincta Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Latutud:", gridbag, c,p);  
        // Degrees, minutes and seconds fields, all negative when the constructor found a
        // coordinate that is not positive.
        MyTextField42= Utils.makeTField(this,latitude1, gridbag, c,3,p);
        MyTextField42.addActionListener(this);
        MyTextField43= Utils.makeTField(this,latitude2, gridbag, c,2,p);
        MyTextField43.addActionListener(this);
        MyTextField44= Utils.makeTField(this,latitude3, gridbag, c,2,p);
        MyTextField44.addActionListener(this);
        
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "[°,','']", gridbag,c,p);

        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Longitud:", gridbag, c,p);
        MyTextField45=  Utils.makeTField(this,longitude1, gridbag, c,3,p);
        MyTextField45.addActionListener(this);
        MyTextField46=  Utils.makeTField(this,longitude2, gridbag, c,2,p);
        MyTextField46.addActionListener(this);
        MyTextField47=  Utils.makeTField(this,longitude3, gridbag, c,2,p);
        MyTextField47.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "[°,','']", gridbag,c,p);


     return(p) ;
  }

  /**
   * Builds the read-only results card from the strings taken in the constructor; nothing on this
   * card is edited or saved.
   */
  @Override
  public Panel create3()
  {
     Panel p = new Panel();


     TextDialogFont = DeepEdit.TextFont;
     TextDialogFontMetrics =  getFontMetrics(TextDialogFont) ;
     p.setFont(TextDialogFont);

     GridBagLayout gridbag = new GridBagLayout();
     GridBagConstraints c = new GridBagConstraints();
     p.setLayout(gridbag);

     c.fill = GridBagConstraints.NONE;
     c.weightx = 1.0 ;



     // Primera Fila
     c.gridwidth = 6 ;
     c.gridx = GridBagConstraints.RELATIVE;
     c.weightx = 0.0 ;
     c.gridwidth = GridBagConstraints.REMAINDER ;
     Utils.makeLabel(this," ",gridbag,c,p);

     // Result values appear only when Modifiedstate is false; otherwise the else branch shows just
     // a notice.
     if(!Modifiedstate){

        //Segunda Fila
        //Title
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"INFORMACION ACTUAL DE LA OPERACION",gridbag,c,Color.blue,p);


        c.gridwidth = 6 ;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0 ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this," ",gridbag,c,p);
        
        //Tercera Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "P Carga (spec.):", gridbag, c,p);
        Utils.makeLabel(this,p0 , gridbag,c,Color.red,p) ;

        Utils.makeLabel(this, "MW", gridbag,c,p);

        Utils.makeLabel(this, "Q Carga (spec.):", gridbag, c,p);
        Utils.makeLabel(this, q0, gridbag,c,Color.red,p) ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "MVAr", gridbag, c,p);

        //Cuarta Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "P Carga (ist) :", gridbag, c,p);
        Utils.makeLabel(this, pp,gridbag,c,Color.red,p)  ;

           Utils.makeLabel(this, "MW", gridbag,c,p);

           Utils.makeLabel(this, "Q Carga (ist) :", gridbag, c,p);
        Utils.makeLabel(this,q, gridbag,c,Color.red,p);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "MVAr", gridbag, c,p);

        // A non-zero typsim adds unserved P and Q. typsim 3 adds mu in an extra row, padded with
        // blank labels to keep the same column count.
        if(typsim != 0){
           c.gridwidth = 6 ;
           c.anchor = GridBagConstraints.WEST;
           Utils.makeLabel(this, "P no servida:", gridbag, c,p);
           Utils.makeLabel(this, unser_p, gridbag,c,Color.red,p);

           Utils.makeLabel(this, "MW", gridbag,c,p);

           Utils.makeLabel(this, "Q no servida:", gridbag, c,p);
           Utils.makeLabel(this, unser_q, gridbag,c,Color.red,p);
           c.gridwidth = GridBagConstraints.REMAINDER ;
           Utils.makeLabel(this, "MVAr", gridbag, c,p);
        } 
        if(typsim == 3) {
           c.gridwidth = 6 ;
           c.anchor = GridBagConstraints.WEST;
           Utils.makeLabel(this, "mu fac.:", gridbag, c,p);
           Utils.makeLabel(this, mu, gridbag,c,Color.red,p);

           Utils.makeLabel(this, " ", gridbag, c,p);

           Utils.makeLabel(this, "        ", gridbag, c,p);

           Utils.makeLabel(this, "  ", gridbag, c,p);
           c.gridwidth = GridBagConstraints.REMAINDER ;
           Utils.makeLabel(this, "    ", gridbag, c,p);
        } 

        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "U:", gridbag, c,p);
        Utils.makeLabel(this,un2, gridbag,c,Color.red,p);

        Utils.makeLabel(this, "kV", gridbag, c,p);

        Utils.makeLabel(this, "fase:", gridbag, c,p);
        Utils.makeLabel(this,delta2, gridbag,c,Color.red,p);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "grad", gridbag, c,p);

     }
     else {
        c.anchor = GridBagConstraints.CENTER ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, " ", gridbag, c,p);

        //Segunda Fila
        //Title
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"NO HAY INFORMACION DE LA OPERACION ACTIVA!",gridbag,c,Color.blue,p);

     }

     return(p) ;
  }

  /**
   * Builds the economics card. inv_owner is shown as a label, so it can be seen but is never
   * edited or saved.
   */
  @Override
  public Panel create4()
  {

     Panel p = new Panel();


     TextDialogFont = DeepEdit.TextFont;
     TextDialogFontMetrics =  getFontMetrics(TextDialogFont) ;
     p.setFont(TextDialogFont);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gridbag);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0 ;



        // Primera Fila
        c.gridwidth = 6 ;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0 ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this," ",gridbag,c,p);

        //Segunda Fila
           //Title
        c.anchor = GridBagConstraints.CENTER ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, " ", gridbag, c,p);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"INFORMACION ECONOMICA",gridbag,c,Color.blue,p);

        c.gridwidth = 6 ;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0 ;
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this," ",gridbag,c,p);


        //Tercera Fila
        c.gridwidth = 6 ;
        // This row is anchored EAST; later rows go back to WEST.
        c.anchor = GridBagConstraints.EAST;
        Utils.makeLabel(this, "Costo En. no servida:", gridbag, c,p);
        MyTextField9 = Utils.makeTField(this,beta, gridbag, c,10,p);
        MyTextField9.addActionListener(this);
        Utils.makeLabel(this, "beta [$/MWh]:", gridbag,c,p);

        Utils.makeLabel(this, "", gridbag, c,p);

        MyTextField10 = Utils.makeTField(this,gamma, gridbag, c,10,p);
        MyTextField10.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "gamma[$/(MWh)]^2:", gridbag, c,p);


        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, " ", gridbag, c,p);

        //Cuarta Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;

        Utils.makeLabel(this, "Tiempo de Vida:", gridbag, c,p);

        MyTextField3 = Utils.makeTField(this,life_time, gridbag, c,10,p);
        MyTextField3.addActionListener(this);

        Utils.makeLabel(this, "años", gridbag,c,p);

        Utils.makeLabel(this, "", gridbag, c,p);

        Utils.makeLabel(this, "", gridbag, c,p);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "", gridbag, c,p);

        //Cuarta Fila
        c.gridwidth = 6 ;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Año de Entrada:", gridbag, c,p);

        // Mostrar CDC also reads the entry period as the base period for growth, so it must parse
        // as an integer there as well.
        MyTextField4 = Utils.makeTField(this,entryperiod, gridbag, c,10,p);
        MyTextField4.addActionListener(this);

        Utils.makeLabel(this, "año", gridbag,c,p);

        Utils.makeLabel(this, "Año de Salida:", gridbag, c,p);  
        MyTextField4b = Utils.makeTField(this,exitperiod, gridbag, c,10,p);
        MyTextField4b.addActionListener(this);


        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "año", gridbag,c,p);
        c.gridwidth = 6 ;

        //Quinta Fila
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Mes de Entrada:", gridbag, c,p);

        // Months are clamped on save: the entry month is raised to at least 1 and the exit month
        // is lowered to at most 12.
        MyTextField4c = Utils.makeTField(this,entrymonth, gridbag, c,10,p);
        MyTextField4c.addActionListener(this);

        Utils.makeLabel(this, "mes", gridbag,c,p);

        Utils.makeLabel(this, "Mes de Salida:", gridbag, c,p);

        MyTextField4d = Utils.makeTField(this,exitmonth, gridbag, c,10,p);
        MyTextField4d.addActionListener(this);


        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "mes", gridbag,c,p);

        c.gridwidth = 6 ;
        //Sexta Fila
        Utils.makeLabel(this, "Costo Inversión:", gridbag, c,p);
        MyTextField5 = Utils.makeTField(this,inv_cost, gridbag, c,10,p);
        MyTextField5.addActionListener(this);

        Utils.makeLabel(this, "US$", gridbag,c,p);

        Utils.makeLabel(this, "Tipo de Inversión:", gridbag, c,p);
        // The investment type is saved as the text of the selected item.
        MyChoice2 = Utils.makeChoice(this,inv_type,"A", "B", "C", "D",
                                     "Other", gridbag,c,p);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "   ", gridbag, c,p);

        //Septima Fila
        c.gridwidth = 6 ;
        Utils.makeLabel(this, "Inversionista:", gridbag, c,p);
        Utils.makeLabel(this, inv_owner, gridbag,c,Color.red,p);
        Utils.makeLabel(this, "   ", gridbag, c,p);
        Utils.makeLabel(this, "   ", gridbag, c,p);
        Utils.makeLabel(this, "   ", gridbag, c,p);
        c.gridwidth = GridBagConstraints.REMAINDER ;
        Utils.makeLabel(this, "   ", gridbag, c,p);



     return(p) ;
  }



  /**
   * Escape closes the dialog the same way as the window button: first the curve window is
   * disposed, then this dialog, and then the owner's reference is cleared.
   */
  @Override
  public void keyPressed(KeyEvent event) 
  {

     if (event.getKeyCode() == KeyEvent.VK_ESCAPE) { // escape key
        if (MyLDCFrame != null){
           MyLDCFrame.dispose() ;
           MyLDCFrame = null;}
           setVisible(false) ;
           dispose();
           frame.MyTextLoadChangeFrame=null;
     }
  }





  @Override
  public void keyReleased(KeyEvent event) 
  {
  }



  @Override
  public void keyTyped(KeyEvent event) 
  {
  }




  /**
   * Dispatches on the action command text, and Enter in a text field goes to the save branch.
   * After every branch the cards and the window are repainted, even after a dispose.
   */
  @Override
  public void actionPerformed(ActionEvent ev) 
  {
  
	Object obj = ev.getSource();
	String arg = ev.getActionCommand();

        // These locals shadow the fields of the same names, so nothing computed here is kept after
        // the call returns.
        double aux1 = 0.0;
        double ldcp0 = 0.0;
        double ldcmin = 0.0;
        double ldcmax = 0.0;
        double ldcgrate = 0.0;
        double ldctime = 0.0;
	int ldcentry_period=0 ;

	if ("Principio".equals(arg)) {
                ((CardLayout)cards.getLayout()).first(cards);
	}
	else if ("Siguiente".equals(arg)) {
                ((CardLayout)cards.getLayout()).next(cards);
	}
	else if ("Previo".equals(arg)) {
                ((CardLayout)cards.getLayout()).previous(cards);
	}
	else if ("Ultimo".equals(arg)) {
                ((CardLayout)cards.getLayout()).last(cards);
	}
	else if ("Cancelar".equals(arg)) {

                // Only closes the dialog; the Load has not been touched, so all edits in the
                // widgets are dropped.
                dispose();
                frame.MyTextLoadChangeFrame=null;

	}
        else if ("Mostrar CDC".equals(arg)) {
      
                // Only the first press builds the curve window. Later presses show the same window
                // again with the values it was built from.
                if(MyLDCFrame == null){
                   ldcp0 = Double.valueOf(MyTextField1.getText()).doubleValue();
                   // The entry period comes from a field on the economics card; that field exists
                   // because the constructor built all four cards.
                   ldcentry_period = Integer.parseInt(MyTextField4.getText()) ;
                   ldctime = Double.valueOf((MyTextField14.getText())).doubleValue();

                   ldcmin = Double.valueOf((MyTextField12.getText())).doubleValue();
                   ldcmax = Double.valueOf((MyTextField13.getText())).doubleValue();
                   ldcgrate = Double.valueOf((MyTextField6.getText())).doubleValue();

                   // scale percentages of the initial load to the active period, in p.u.
                   ldcmin = ldcmin/100.0*ldcp0*Math.pow(1.0+ldcgrate/100.0,actperiod-ldcentry_period)/ldcsref ;
                   // Same scaling for Pmax. Example for Pmin: 40 %, initial P 100 MW, 5 % growth,
                   // two periods after entry and sref 100 give 0.40*100*1.05^2/100 = 0.441 p.u.
                   // Before the entry period the exponent is negative, so the value shrinks.
                   ldcmax = ldcmax/100.0*ldcp0*Math.pow(1.0+ldcgrate/100.0,actperiod-ldcentry_period)/ldcsref ;
                   // The current text of the name field becomes the title of the curve window; the
                   // T parameter is passed without scaling.
                   MyLDCFrame = new LDCFrame(this,ldcmin,ldcmax,ldctime,MyTextField.getText(),actperiod,ldcsref);
                }
                else{
                   MyLDCFrame.setVisible(true) ;
                }
        }
	else if (arg.equals("Aceptar") || obj instanceof TextField) {

           // With no Load, the branch skips every write and only closes the dialog.
           if (ActLoad != null){

              // Every numeric field is read once before anything is written, so a bad entry
              // leaves the Load and the database as they were and keeps the dialog open.
              try {
                 // Integer.parseInt rejects surrounding spaces and decimal text such as 2025.0.
                 // Double.valueOf trims spaces and accepts forms such as 1e3, so the two groups
                 // accept different input.
                 Integer.parseInt(MyTextField3.getText());
                 Integer.parseInt(MyTextField4.getText());
                 Integer.parseInt(MyTextField4b.getText());
                 Integer.parseInt(MyTextField4c.getText());
                 Integer.parseInt(MyTextField4d.getText());
                 Double.valueOf(MyTextField5.getText());
                 Double.valueOf(MyTextField9.getText());
                 Double.valueOf(MyTextField10.getText());
                 Double.valueOf(MyTextField42.getText());
                 Double.valueOf(MyTextField43.getText());
                 Double.valueOf(MyTextField44.getText());
                 Double.valueOf(MyTextField45.getText());
                 Double.valueOf(MyTextField46.getText());
                 Double.valueOf(MyTextField47.getText());
                 Double.valueOf(MyTextField1.getText());
                 Double.valueOf(MyTextField8.getText());
                 Double.valueOf(MyTextField14.getText());
                 Double.valueOf(MyTextField12.getText());
                 Double.valueOf(MyTextField13.getText());
                 Double.valueOf(MyTextField6.getText());
              }
              catch (NumberFormatException e){
                 // The message is the exception text, which names the rejected input. The return
                 // keeps the dialog open so the entry can be corrected.
                 String[] DlgButtons = { "OK" };
                 new SimpleDialog(frame,"Leyendo Información de Carga",
                                  e.toString(),DlgButtons,
                                  1,0,0,1);
                 return;
              }

              try {

              // The rename needs the old name that is still stored in the Load, so it must run
              // before setName below.
              if (!(ActLoad.getName()).equals(MyTextField.getText())){

                 // With no PLP database connection, the name changes only in memory.
                 if (DeepEditFrame.conPLPDB != null){
                    PLPUtils.renameTableRegPLPDB(
                        ActLoad.getName(),MyTextField.getText(),
                        "Dem_FDCA_Cargas","Carga",DeepEditFrame.conPLPDB);
                 }
              }
              // Fields are set one at a time; the numeric fields were already checked above.
              ActLoad.setName(MyTextField.getText());
              ActLoad.setalias(MyTextField00.getText());
              ActLoad.setun1(Double.valueOf(MyChoice1.getSelectedItem()).doubleValue());
              ActLoad.setinservice(Checkinservice.getState());
              ActLoad.setlife_time(Integer.parseInt(MyTextField3.getText()));
              ActLoad.setentry_period(Integer.parseInt(MyTextField4.getText())) ;
              ActLoad.setexit_period(Integer.parseInt(MyTextField4b.getText())) ;
              // Example: an entry month of 0 is saved as 1 and an exit month of 15 as 12. An entry
              // month above 12 or an exit month below 1 passes through unchanged.
              ActLoad.setentry_month(Math.max(Integer.parseInt(MyTextField4c.getText()),1)) ;
              ActLoad.setexit_month(Math.min(Integer.parseInt(MyTextField4d.getText()),12)) ;
              ActLoad.setinv_cost(Double.valueOf(MyTextField5.getText()).doubleValue());
              ActLoad.setinv_type(MyChoice2.getSelectedItem());
              ActLoad.setbeta(Double.valueOf(MyTextField9.getText()).doubleValue());
              ActLoad.setgamma(Double.valueOf(MyTextField10.getText()).doubleValue());
              
              // Decimal degrees equal degrees + minutes/60 + seconds/3600, with minutes and
              // seconds capped at 59. Example: 10, 30 and 56 give 10 + 0.5 + 0.015556 = 10.515556;
              // a minutes entry of 75 would count as 59.
              aux1= Double.valueOf(MyTextField42.getText()).doubleValue() +
                               Math.min(Double.valueOf(MyTextField43.getText()).doubleValue(),59.0)/60.0 +
                               Math.min(Double.valueOf(MyTextField44.getText()).doubleValue(),59.0)/3600.0;

              ActLoad.setlatitude(aux1);

              aux1= Double.valueOf(MyTextField45.getText()).doubleValue() +
                               Math.min(Double.valueOf(MyTextField46.getText()).doubleValue(),59.0)/60.0 +
                               Math.min(Double.valueOf(MyTextField47.getText()).doubleValue(),59.0)/3600.0 ;

              ActLoad.setlongitude(aux1);

              ActLoad.setctrla(MyTextField40.getText());
              ActLoad.setplace(MyChoice3.getSelectedItem());

              // Runs after the entry and exit periods and months are written and before the
              // initial powers are set.
              ActLoad.CheckActive(actperiod,actmonth);
              ActLoad.setpini(Double.valueOf(MyTextField1.getText()).doubleValue());
              ActLoad.setqini(Double.valueOf(MyTextField8.getText()).doubleValue());
              // cosphi = P/sqrt(P*P + Q*Q); for example P 3 and Q 4 give 0.6. When both are zero
              // the division is skipped and cosphi is set to 0.0.
              if((ActLoad.getpini() != 0.0) || (ActLoad.getqini() != 0.0)){
                 ActLoad.setcosphi(ActLoad.getpini()/Math.sqrt(ActLoad.getpini()*ActLoad.getpini()+ActLoad.getqini()*ActLoad.getqini()));
              }
              else {ActLoad.setcosphi(0.0); }

              ActLoad.setldc_T(Double.valueOf(MyTextField14.getText()).doubleValue());
              ActLoad.setldc_pmin(Double.valueOf(MyTextField12.getText()).doubleValue());
              ActLoad.setldc_pmax(Double.valueOf(MyTextField13.getText()).doubleValue());
              ActLoad.setgrate(Double.valueOf(MyTextField6.getText()).doubleValue());
              // updateload runs last so that it sees every value set above. It takes the base
              // power, the active period and month, and the schematic's two load factors.
              ActLoad.updateload(ldcsref,actperiod, actmonth,
                                 DeepEdit.MySchematic.getloadfac1(),
                                 DeepEdit.MySchematic.getloadfac2()) ;
              
              }
               catch (Exception e){
                    // Any other failure during the writes, including one from the database rename,
                    // is shown in a dialog and printed. The flow then goes on, and the dialog
                    // still closes below.
                    String message= e.toString();
                    String[] DlgButtons = { "OK" };
                    new SimpleDialog(frame,"Leyendo Información de Carga",
                                             message,DlgButtons,
                                              1,0,0,1);

                  e.printStackTrace();
                  }
                  // The owner is refreshed even when the writes failed.
                  frame.updatecomponent() ;
           }

                  // Runs whether or not there was a Load, so Aceptar and Enter always end by
                  // closing the dialog and clearing the owner's reference.
                  setVisible(false) ;
                  dispose();
                  frame.MyTextLoadChangeFrame=null;
	}
       
        else if ("Editar Factores".equals(arg)){
					// Parametros base.
			String titulos[] ={ "Carga",
                                            "Año","Factor\n[%]"};
						
			// Template for new rows in the factor table, in column order Carga, Año, Factor, ID:
			// the load name as it was when the dialog opened, an empty year, a factor of 0 and an
			// empty ID.
			Vector insertVector = new Vector();
			insertVector.addElement(text);	// Carga.
  			insertVector.addElement("") ; 	// Año.
  			insertVector.addElement("0");	// Factor
   			insertVector.addElement("");	// ID

			// Dialogo para editar los factores de la carga
			DBTableFrame GMFrame = new DBTableFrame(
								"PLPDB",
								"Factores de Distribución de Carga Geográfica Anual",
								"Dem_FDCA_Cargas",
								400,600,
								titulos,
								false,
                                                                "Carga",
								false,
								text,
								insertVector,
                                                                "order by Ano");

			// Campos de los datos que se editan;
			GMFrame.NewTable.addUpdateSql(
					"update Dem_FDCA_Cargas set Carga=?,Ano=?,FDDC=? where ID=?",
					"1,2,3,4");
			// The index lists line up with each statement's placeholders in Carga, Año, Factor, ID
			// order. Update binds all four with ID last in its where clause, insert leaves out ID,
			// and delete binds only the ID.
			GMFrame.NewTable.addInsertSql(
					"insert into Dem_FDCA_Cargas (Carga, Ano, FDDC) values (?,?,?)",
					"1,2,3");
			GMFrame.NewTable.addDeleteSql(
					"delete from Dem_FDCA_Cargas where ID = ?",
					"4");

			GMFrame.NewTable.setEditable(true);

                        Column c ;
			// The load-name column is read-only, so this editor cannot move a row to another load.
			c= GMFrame.NewTable.getColumn(0);		// Carga.
			c.setReadOnly(true);
			c.setPreferredWidth(160);
			c= GMFrame.NewTable.getColumn(1);		// Año.
			// The year is typed as INTEGER; below it the factor is typed as DOUBLE with precision
			// 20 and scale 12.
			c.setType(Types.INTEGER);
			c.setPrecision(10);
			c.setPreferredWidth(60);
			
			c= GMFrame.NewTable.getColumn(2);		// Factor [%].
			c.setType(Types.DOUBLE);
			c.setPrecision(20);
			c.setScale(12);
			c.setPreferredWidth(100);

			// The ID stays hidden and read-only; the update and delete statements find rows by it.
			c= GMFrame.NewTable.getColumn(3);		// ID.
			c.setReadOnly(true);
			c.setVisible(false);
					
        }

     else ((CardLayout)cards.getLayout()).show(cards,arg); 

   // Runs after every branch, including after the dialog has been disposed.
   cards.repaint() ; 
   repaint() ;
}


}
