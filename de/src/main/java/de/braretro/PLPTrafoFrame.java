/*
 * Builds a paged AWT editor for one Trafo. The constructor copies the Trafo's values into String
 * and boolean fields, and create1 through create6 turn them into six CardLayout pages. Each page
 * keeps its input controls in fields, and actionPerformed later reads those controls back.
 * Navigation buttons and the page Choice switch pages. Aplicar computes pcu, uk and i0 from
 * per-unit r, x and B/2, and GM and AT open database tables for the connection. Aceptar, or Enter
 * in a text field, parses every entry, writes it to the Trafo, renames database rows if the name
 * changed and refreshes the parent frame.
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
import java.util.Vector;

import quick.dbtable.Column;

//##########################################################################################################
//class PLPTrafoFrame
//Dialog frame for editing the PLP parameters of a Trafo
//##########################################################################################################
class PLPTrafoFrame extends TrafoFrame implements KeyListener,
      ActionListener, ItemListener
{
   /**
    * Holds the six pages under CardLayout. Each page's name is the same string as the matching
    * item in the page Choice, so itemStateChanged and the last branch of actionPerformed can show
    * a page by that string.
    */
   Panel cards;

   /**
    * Parent editor. Its MyTextTrafoChangeFrame is set to null whenever this dialog closes, and its
    * updatecomponent runs after an accept.
    */
   DeepEditFrame      frame;
   /**
    * Display copies of the Trafo's values, taken once in the constructor. The pages build their
    * fields and labels from them, and after that the accept path reads the controls, not these
    * strings. p12, q12, p21 and q21 are already multiplied by sref, and u2 and u3 hold the Trafo's
    * u1 and u2.
    */
   String text, un1, un2, ur1, ur2, smax, sc, sn, life_time,
   			entryperiod, exitperiod, entrymonth, exitmonth, 
   			inv_cost,inv_type,inv_owner,
   			ctrla ,m_incomep,m_incomeq , p12, q12, p21, q21, u2, u3, 
   			delta2, delta3, t_re, t_im, t_re_old, t_im_old, uk, pcu, pfe, i0, z0_z1, r0_x0, 
   			planning, zsl, maxt,sollt,
   			alternative,project;
   			
   /**
    * Current period and month, passed to Trafo.CheckActive on accept.
    */
   int actperiod,actmonth;

   /**
    * Modifiedstate true replaces the live-flow page with a notice. verhorold keeps the orientation
    * from open time, so accept can tell whether pins and hitbox must be rebuilt.
    */
   boolean Modifiedstate,verhor,verhorold, swapPS, suggest, inservice;

   /**
    * Base power. It scales the flows in the constructor and converts per-unit values in the
    * Aplicar branch.
    */
   double Trafosref;

   /**
    * The constructor and each createN reload these from DeepEdit.TextFont, so every page uses the
    * font that is current when it is built.
    */
   protected Font TextDialogFont;
   protected FontMetrics TextDialogFontMetrics;

   /**
    * MyCheckbox is the suggest flag on the planning page. The others are the orientation, P-S swap
    * and in-service flags, all read by the accept branch.
    */
   Checkbox MyCheckbox=null,VerticalHorizontal,CheckswapPS,Checkinservice; // vertical/horizontal
   /**
    * MyChoice1 and MyChoice3 hold un1 and un2, MyChoice2 holds the investment type and
    * MyChoiceplanning holds the planning type.
    */
   Choice MyChoiceplanning=null,MyChoice1 =null,MyChoice2=null,MyChoice3=null;  
   /**
    * Field map: MyTextField is the name, 0 ctrla, 1 zsl, 3 life time, 4 and 4b entry and exit
    * year, 4c and 4d entry and exit month, 5 investment cost. 18 is maxt, 19 sollt, 20 pcu, 21
    * pfe, 22 uk, 23 i0, 24 z0_z1, 25 r0_x0, 26 smax, 27 sn, 40 ur1, 41 ur2, 42 alternative and 45
    * sc. 50, 51 and 52 are the per-unit r, x and B/2 inputs.
    */
   TextField MyTextField=null,MyTextField0=null,MyTextField1=null,MyTextField2=null,
   			MyTextField3=null,MyTextField4=null,MyTextField4b=null,MyTextField4c=null,MyTextField4d=null,MyTextField5=null,
   			MyTextField18=null,MyTextField19=null,
   			MyTextField20=null, MyTextField21=null, MyTextField22=null, MyTextField23=null, MyTextField24=null, MyTextField25=null, MyTextField26=null, MyTextField27=null, 
   			MyTextField40=null, MyTextField41=null, 
   			MyTextField42=null, 
   			MyTextField45=null,
   			MyTextField50=null,MyTextField51=null,MyTextField52=null;
   /**
    * The Trafo being edited. The accept path writes straight into it, so there is no copy to roll
    * back to.
    */
   Trafo ActTrafo=null;

   /**
    * Status line on the per-unit page. It starts green and turns red when an Aplicar check fails.
    */
   Label StatusLabel=null;

   /**
    * Row template for DBTableFrame: the dialog's name text followed by five empty strings, rebuilt
    * on each GM or AT press.
    */
   Vector insertVector;
   
   /**
    * f is the parent and MModifiedstate selects the no-data live-flow page. sref scales flows for
    * display, and the period and month feed CheckActive on accept. The dialog packs and shows
    * itself at the end, so constructing it opens it.
    */
   PLPTrafoFrame(DeepEditFrame f, Trafo trafo, boolean MModifiedstate, double sref, int aactperiod,int aactmonth)
   {
      super("PLP Parámetros de Transformador");

      Modifiedstate = MModifiedstate;
      ActTrafo = trafo;

      this.setBackground(SystemColor.control);

      frame = f;
      actperiod = aactperiod;
      actmonth = aactmonth;
      Trafosref = sref;

      /* get values from trafo*/
      text  = trafo.getName();
      // The tap values t_re and t_im and their _old versions only appear as read-only labels on
      // the live-flow page.
      t_re = String.valueOf(trafo.gett_re()); 
      t_im = String.valueOf(trafo.gett_im()); 
      t_re_old = String.valueOf(trafo.gett_re_old()); 
      t_im_old = String.valueOf(trafo.gett_im_old()); 
      un1 = String.valueOf(trafo.getun1()); 
      un2 = String.valueOf(trafo.getun2()); 
      ur1 = String.valueOf(trafo.getur1()); 
      ur2 = String.valueOf(trafo.getur2());
      smax = String.valueOf(trafo.getsmax());
      sc = String.valueOf(trafo.getsc());
      sn = String.valueOf(trafo.getsn());
      life_time = String.valueOf(trafo.getlife_time());
      entryperiod = String.valueOf(trafo.getentry_period());
      exitperiod = String.valueOf(trafo.getexit_period());
      entrymonth = String.valueOf(trafo.getentry_month());
      exitmonth = String.valueOf(trafo.getexit_month());
      inv_cost = String.valueOf(trafo.getinv_cost());
      inv_type = String.valueOf(trafo.getinv_type());
      inv_owner = String.valueOf(trafo.getinv_owner());
      ctrla = String.valueOf(trafo.getctrla());
      m_incomep = String.valueOf(trafo.getm_incomep());
      m_incomeq = String.valueOf(trafo.getm_incomeq());
      // Flows are multiplied by sref for display in MW and MVAr. For example, a value of 0.5 with
      // sref 100 shows as 50.0.
      p12 = String.valueOf(trafo.getp12()*sref);
      q12 = String.valueOf(trafo.getq12()*sref);
      p21 = String.valueOf(trafo.getp21()*sref);
      q21 = String.valueOf(trafo.getq21()*sref);
      // The Trafo's u1 and u2 go into fields named u2 and u3, which create3 labels U1 and U2.
      u2 = String.valueOf(trafo.getu1());
      u3 = String.valueOf(trafo.getu2());
      delta2 = String.valueOf(trafo.getdelta2());
      delta3 = String.valueOf(trafo.getdelta3());
      uk = String.valueOf(trafo.getuk());
      pcu = String.valueOf(trafo.getpcu());
      pfe = String.valueOf(trafo.getpfe());
      i0 = String.valueOf(trafo.geti0());
      z0_z1 = String.valueOf(trafo.getz0_z1());
      r0_x0 = String.valueOf(trafo.getr0_x0());
      // Both start from the same getter. Only verhor is handed to the orientation checkbox, while
      // verhorold stays fixed for the change test on accept.
      verhor = trafo.getverhor();
      verhorold = trafo.getverhor();
      swapPS = trafo.getswapPS();
      inservice = trafo.getinservice();
      planning = String.valueOf(trafo.getplanning());
      zsl = String.valueOf(trafo.getzsl()); 
      maxt = String.valueOf(trafo.getmaxt());
      sollt = String.valueOf(trafo.getsollt());
      trafo.InformAllComponents();
      alternative = String.valueOf(trafo.getalternative());
      project = String.valueOf(trafo.getproject());
      suggest = trafo.getsuggest();
  
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      this.setFont(TextDialogFont);

      BorderLayout borderl = new BorderLayout();

      setLayout(borderl);

      // Pages are added in the order that Principio, Siguiente, Previo and Ultimo walk through.
      // Every createN runs here, before any event can arrive, so the control fields
      // actionPerformed reads are set by the time the window shows.
      cards = new Panel();
      cards.setLayout(new CardLayout());

      cards.add("Información de Operación", create1());
      cards.add("Información de Planificación", create2());
      cards.add("Información Actual de Operación", create3());
      cards.add("Información Económica", create4());
      cards.add("Información Gráfica", create5());
      cards.add("Información de Operación (Parameteros en (pu))", create6());
      
      this.add("Center", cards);

      // Top bar with the name field, four navigation buttons and the page Choice.
      Panel p = new Panel();
      p.setLayout(new FlowLayout());
      Label label = new Label("NOMBRE: ");
      label.setForeground(Color.blue);
      p.add(label);
      // Enter in the name field fires actionPerformed, which treats a TextField source like
      // Aceptar.
      MyTextField = new TextField(this.text, 16);
      MyTextField.addActionListener(this);
      p.add(MyTextField); 
      // Button labels double as action commands, and actionPerformed compares them against these
      // exact strings.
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
      // Items repeat the card names character for character. A mismatch would make CardLayout.show
      // find no card and leave the page unchanged.
      Choice c = new Choice();
      c.addItem("Información de Operación");
      c.addItem("Información de Planificación");
      c.addItem("Información Actual de Operación");
      c.addItem("Información Económica");
      c.addItem("Información Gráfica");
      c.addItem("Información de Operación (Parameteros en (pu))");
      c.addItemListener(this);
      p.add(c);
      this.add("North", p);

      // Bottom bar with Aceptar and Cancelar.
      Panel q = new Panel();
      q.setLayout(new FlowLayout());
      b = new Button("Aceptar");
      b.addActionListener(this);
      q.add(b);
      b = new Button("Cancelar");
      b.addActionListener(this);
      q.add(b);
      this.add("South", q);

      // Closing the window discards edits: it hides, disposes and clears the parent's reference
      // without reading any control.
      addWindowListener(new WindowAdapter() {
                                                  @Override
                                                  public void windowClosing(WindowEvent event){
                                                  PLPTrafoFrame.this.setVisible(false);
                                                  PLPTrafoFrame.this.dispose();
                                                  PLPTrafoFrame.this.frame.MyTextTrafoChangeFrame = null;
                                                                                          }
                                       }
               );
   
      // pack sizes the window to fit the largest page, because CardLayout's preferred size is the
      // maximum over all its cards.
      pack();
      this.setVisible(true);
   }

   /**
    * Shows the card whose name equals the selected item's string. An item that names no card
    * leaves the current page in place.
    */
   @Override
   public void itemStateChanged(ItemEvent e)
   {
      ((CardLayout)cards.getLayout()).show(cards,(String) e.getItem());
   }

   //--------------------------------------------------------------------------------------------------------
   @Override
   public Panel create1()
   {
      // Operation page. Rows of label, field and unit cover voltages, losses, impedances, ratings,
      // security coefficient and taps, followed by the GM and AT buttons, the two connected names
      // and the in-service checkbox.
      Panel p = new Panel();

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      // fill NONE keeps every control at its preferred size. Cells are placed with gridwidth 6 and
      // each row is closed by a cell with REMAINDER.
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;

      // The gridwidth 6 set above is overwritten by REMAINDER before any component is added, so
      // the first spacer label spans a whole row by itself.
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"INFORMACION DE OPERACION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Voltage Nominal P:",gridbag,c,p);
 
      // un1 is passed in together with a fixed list of kV values. Accept parses the selected item
      // with Double.valueOf and Aplicar copies it into ur1, so every entry must stay numeric text.
      MyChoice1 =  Utils.makeChoice1(this,un1,"0.0","0.4","1.0","3.0","5.0","6.6","6.9","10.0","10.5",
    		  									"11.0","11.5","12.0","13.2","13.8","15.0","15.8","16.0","16.5","18.0","20.0","23.0","25.0",
    		  										"27.0","30.0","33.0","44.0","60.0","66.0","100.0","110.0","115.0","116.0",
    		  									"131.0","132.0","150.0","154.0","220.0","230.0","345.0","400.0","500.0","750.0",gridbag,c,p);
      
      Utils.makeLabel(this,"kV",gridbag,c,p);
      
      Utils.makeLabel(this,"Voltage Nominal S:",gridbag,c,p);
      
      // Same list for the secondary side. Here the row closes after the kV unit, because gridwidth
      // becomes REMAINDER just before it.
      MyChoice3 =  Utils.makeChoice1(this,un2,"0.0","0.4","1.0","3.0","5.0","6.6","6.9","10.0","10.5",
    		  									"11.0","11.5","12.0","13.2","13.8","15.0","15.8","16.0","16.5","18.0","20.0","23.0","25.0",
    		  										"27.0","30.0","33.0","44.0","60.0","66.0","100.0","110.0","115.0","116.0",
    		  									"131.0","132.0","150.0","154.0","220.0","230.0","345.0","400.0","500.0","750.0",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"kV",gridbag,c,p);
      
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"ur1:",gridbag,c,p);
      // Each editable field registers this frame, so Enter in it runs the accept branch of
      // actionPerformed. The same pattern repeats for every field on pages one, two and four.
      MyTextField40 = Utils.makeTField(this,ur1,gridbag,c,10,p);
      MyTextField40.addActionListener(this);
      Utils.makeLabel(this,"kV",gridbag,c,p);
      Utils.makeLabel(this,"ur2:",gridbag,c,p);
      MyTextField41 = Utils.makeTField(this,ur2,gridbag,c,10,p);
      MyTextField41.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"kV",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"pcu:",gridbag,c,p);
      MyTextField20 = Utils.makeTField(this,pcu,gridbag,c,10,p);
      MyTextField20.addActionListener(this);
      Utils.makeLabel(this,"kW",gridbag,c,p);
      Utils.makeLabel(this,"pfe:",gridbag,c,p);
      MyTextField21 = Utils.makeTField(this,pfe,gridbag,c,10,p);
      MyTextField21.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"kW",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"uk:",gridbag,c,p);
      // uk, pcu and i0 on this page are the fields that the Aplicar button on the per-unit page
      // overwrites.
      MyTextField22 = Utils.makeTField(this,uk,gridbag,c,10,p);
      MyTextField22.addActionListener(this);
      Utils.makeLabel(this,"(%)",gridbag,c,p);
      Utils.makeLabel(this,"i0:",gridbag,c,p);
      MyTextField23 = Utils.makeTField(this,i0,gridbag,c,10,p);
      MyTextField23.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"(%)",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"z0_z1:",gridbag,c,p);
      MyTextField24 = Utils.makeTField(this,z0_z1,gridbag,c,10,p);
      MyTextField24.addActionListener(this);
      Utils.makeLabel(this,"( )",gridbag,c,p);
      Utils.makeLabel(this,"r0_x0:",gridbag,c,p);
      MyTextField25 = Utils.makeTField(this,r0_x0,gridbag,c,10,p);
      MyTextField25.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"( )",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"smax:",gridbag,c,p);
      MyTextField26 = Utils.makeTField(this,smax,gridbag,c,10,p);
      MyTextField26.addActionListener(this);
      Utils.makeLabel(this,"MVA",gridbag,c,p);
      Utils.makeLabel(this,"sn:",gridbag,c,p);
      MyTextField27 = Utils.makeTField(this,sn,gridbag,c,10,p);
      MyTextField27.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"MVA",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Coeficiente de Seguridad:",gridbag,c,p);
      // The [0.-1.] label shows the intended range, but accept stores whatever value
      // Double.valueOf parses.
      MyTextField45 = Utils.makeTField(this,sc,gridbag,c,10,p);
      MyTextField45.addActionListener(this);
      Utils.makeLabel(this,"[0.-1.]",gridbag,c,p);
      Utils.makeLabel(this,"Seies add. voltage:",gridbag,c,p);
      MyTextField1 = Utils.makeTField(this,zsl,gridbag,c,10,p);
      MyTextField1.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"%",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"max. tap:",gridbag,c,p);
      // Taps: on accept, maxt is raised to at least 0 and sollt is held within minus maxt to plus
      // maxt.
      MyTextField18 = Utils.makeTField(this,maxt,gridbag,c,10,p);
      MyTextField18.addActionListener(this);
      Utils.makeLabel(this,"#",gridbag,c,p);
      Utils.makeLabel(this,"tap soll:",gridbag,c,p);
      MyTextField19 = Utils.makeTField(this,sollt,gridbag,c,10,p);
      MyTextField19.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"#",gridbag,c,p);
       
      c.gridwidth = 6;
      Utils.makeLabel(this,"Editor de Mantenimiento PLP: ",gridbag,c,p);
      // GM and AT are added with p.add and no setConstraints, so GridBagLayout places them with
      // its default constraints in the next free cell of the current row.
      Button GM = new Button("GM");
      GM.addActionListener(this);
      p.add(GM);
	  Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this,"Atributos PLP: ",gridbag,c,p);
      Button AT = new Button("AT");
      AT.addActionListener(this);
      p.add(AT);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);

      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this," ",gridbag,c,p);
      // Names returned by getcon1 and getcon2, shown read-only in red between arrows.
      Utils.makeLabel(this,this.ActTrafo.getcon1(),gridbag,c,Color.red,p);
      Utils.makeLabel(this,"--->",gridbag,c,p);
      Utils.makeLabel(this,"--->",gridbag,c,p);
      Utils.makeLabel(this,this.ActTrafo.getcon2(),gridbag,c,Color.red,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      // Its state is written with setinservice on accept.
      Checkinservice = Utils.makeCheckbox(this,"In Servicio?",gridbag,c,inservice,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);

      return p;
   }
   
   //--------------------------------------------------------------------------------------------------------
   @Override
   public Panel create2()
   {
      // Planning page: control area, planning type, investment alternative, suggest flag and the
      // project name.
      Panel p = new Panel();

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;

      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"INFORMACION DE PLANIFICACION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Area de Control:",gridbag,c,p);
      MyTextField0 = Utils.makeTField(this,ctrla,gridbag,c,10,p);
      MyTextField0.addActionListener(this);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this,"Tipo Planificación:",gridbag,c,p);
      // Accept turns the selected text into an int through StringUtil.StringToStringplanning and
      // Integer.parseInt. Any item added here needs a mapping there that yields integer text.
      MyChoiceplanning = Utils.makeChoiceplanning(this,planning,"VAR","FIX","UPD",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Alternativa de Inversión:",gridbag,c,p);
      MyTextField42 = Utils.makeTField(this,alternative,gridbag,c,10,p);
      MyTextField42.addActionListener(this);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this,"Propuesta:",gridbag,c,p);
      // Checkbox with an empty label for the suggest flag, stored with setsuggest on accept.
      MyCheckbox = Utils.makeCheckbox(this,"",gridbag,c,suggest,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Nombre Proyecto:",gridbag,c,p);
      // The project name is shown read-only here.
      Utils.makeLabel(this,project,gridbag,c,Color.red,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      return p;
   }

   //--------------------------------------------------------------------------------------------------------
   @Override
   public Panel create3()
   {
      // Live-flow page, made only of labels, so nothing here is ever read back.
      Panel p = new Panel();

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;

      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      // In modified state the stored flows are not shown and only the notice below appears.
      if(!Modifiedstate)
      {
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this,"INFORMACION ACTUAL DE OPERATION ",gridbag,c,Color.blue,p);
	      c.gridwidth = 6;
	      c.gridx = GridBagConstraints.RELATIVE;
	      c.weightx = 0;
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this," ",gridbag,c,p);
	      
	      c.gridwidth = 6;
	      c.anchor = GridBagConstraints.WEST;
	      Utils.makeLabel(this,"P12:",gridbag,c,p);
	      // Values are red labels rather than fields, so the user cannot edit them.
	      Utils.makeLabel(this,p12,gridbag,c,Color.red,p);
	      Utils.makeLabel(this,"MW",gridbag,c,p);
	      Utils.makeLabel(this,"P21:",gridbag,c,p);
	      Utils.makeLabel(this,p21,gridbag,c,Color.red,p);
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this,"MW",gridbag,c,p);
	      
	      c.gridwidth = 6;
	      c.anchor = GridBagConstraints.WEST;
	      Utils.makeLabel(this,"Q12:",gridbag,c,p);
	      Utils.makeLabel(this,q12,gridbag,c,Color.red,p);
	      Utils.makeLabel(this,"MVAr",gridbag,c,p);
	      Utils.makeLabel(this,"Q21:",gridbag,c,p);
	      Utils.makeLabel(this,q21,gridbag,c,Color.red,p);
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this,"MVAr",gridbag,c,p);
	      
	      c.gridwidth = 6;
	      c.anchor = GridBagConstraints.WEST;
	      Utils.makeLabel(this,"U1:",gridbag,c,p);
	      Utils.makeLabel(this,u2,gridbag,c,Color.red,p);
	      Utils.makeLabel(this,"kV",gridbag,c,p);
	      Utils.makeLabel(this,"U2:",gridbag,c,p);
	  	  Utils.makeLabel(this,u3,gridbag,c,Color.red,p);
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this,"kV",gridbag,c,p);
	      
	      c.gridwidth = 6;
	      c.anchor = GridBagConstraints.WEST;
	      Utils.makeLabel(this,"fase1:",gridbag,c,p);
	      Utils.makeLabel(this,delta2,gridbag,c,Color.red,p);
	      Utils.makeLabel(this,"grad",gridbag,c,p);
	      Utils.makeLabel(this,"fase2:",gridbag,c,p);
	      Utils.makeLabel(this,delta3,gridbag,c,Color.red,p);
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this,"grad",gridbag,c,p);
	      
	      c.gridwidth = 6;
	      c.anchor = GridBagConstraints.WEST;
	      Utils.makeLabel(this,"t_re:",gridbag,c,p);
	      Utils.makeLabel(this,t_re,gridbag,c,Color.red,p);
	      Utils.makeLabel(this," ",gridbag,c,p);
	      Utils.makeLabel(this,"t_im:",gridbag,c,p);
	      Utils.makeLabel(this,t_im,gridbag,c,Color.red,p);
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this," ",gridbag,c,p);
	      
	      c.gridwidth = 6;
	      c.anchor = GridBagConstraints.WEST;
	      Utils.makeLabel(this,"t_re_old:",gridbag,c,p);
	      Utils.makeLabel(this,t_re_old,gridbag,c,Color.red,p);
	      Utils.makeLabel(this," ",gridbag,c,p);
	      Utils.makeLabel(this,"t_im_old:",gridbag,c,p);
	      Utils.makeLabel(this,t_im_old,gridbag,c,Color.red,p);
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this," ",gridbag,c,p);
      }
      else
      {
    	  c.anchor = GridBagConstraints.CENTER;
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this," ",gridbag,c,p);
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      Utils.makeLabel(this,"SIN INFORMACION ACTUAL DE OPERATION!",gridbag,c,Color.blue,p);
      }
      
       return p;
   }
   //--------------------------------------------------------------------------------------------------------
   @Override
   public Panel create4()
   {
      // Economic page: life time, entry and exit year and month, investment cost and type, and the
      // investor shown read-only.
      Panel p = new Panel();

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;

      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"INFORMACION ECONOMICA",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Duración:",gridbag,c,p);
      // Life time, years and months are read with Integer.parseInt on accept, while cost is read
      // as a double.
      MyTextField3 = Utils.makeTField(this,life_time,gridbag,c,10,p);
      MyTextField3.addActionListener(this);
      Utils.makeLabel(this,"años",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Año de Entrada:",gridbag,c,p);
      MyTextField4 = Utils.makeTField(this,entryperiod,gridbag,c,10,p);
      MyTextField4.addActionListener(this);
      Utils.makeLabel(this,"año",gridbag,c,p);
      Utils.makeLabel(this,"Año de Salida:",gridbag,c,p);
      MyTextField4b = Utils.makeTField(this,exitperiod,gridbag,c,10,p);
      MyTextField4b.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"año",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Mes de Entrada:",gridbag,c,p);
      // On accept the entry month is raised to at least 1 and the exit month lowered to at most
      // 12.
      MyTextField4c = Utils.makeTField(this,entrymonth,gridbag,c,10,p);
      MyTextField4c.addActionListener(this);
      Utils.makeLabel(this,"mes",gridbag,c,p);
      Utils.makeLabel(this,"Mes de Salida:",gridbag,c,p);
      MyTextField4d = Utils.makeTField(this,exitmonth,gridbag,c,10,p);
      MyTextField4d.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"mes",gridbag,c,p);
      
      c.gridwidth = 6;
      Utils.makeLabel(this,"Costo de Inversión:",gridbag,c,p);
      MyTextField5 = Utils.makeTField(this,inv_cost,gridbag,c,10,p);
      MyTextField5.addActionListener(this);
      Utils.makeLabel(this,"US$",gridbag,c,p);
      Utils.makeLabel(this,"Tipo de Inversión:",gridbag,c,p);
	  // Fixed investment types. The selected text is stored as is with setinv_type.
	  MyChoice2 =  Utils.makeChoice(this,inv_type,"A","B","C","D","Otra",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"   ",gridbag,c,p);
      
      c.gridwidth = 6;
      Utils.makeLabel(this,"Inversionista:",gridbag,c,p);
      // Investor shown as a label and never written back to the Trafo.
      Utils.makeLabel(this,this.inv_owner,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"   ",gridbag,c,p);
      return p;
   }

   //--------------------------------------------------------------------------------------------------------
   @Override
   public Panel create5()
   {
      // Graphic page with the orientation and P-S swap checkboxes.
      Panel p = new Panel();

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;

      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"INFORMACION GRAFICA",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      // If this differs from verhorold on accept, the Trafo's pins are removed from the grid and
      // its hitbox and pins are rebuilt for the new orientation.
      VerticalHorizontal = Utils.makeCheckbox(this,"Posición Vertical ",gridbag,c,verhor,p);
      Utils.makeLabel(this,"",gridbag,c);
      // Stored with setswapPS on accept, with no pin rebuild.
      CheckswapPS = Utils.makeCheckbox(this,"Invertir P-S",gridbag,c,swapPS,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"",gridbag,c,p);
      return p;
   }
   
   //--------------------------------------------------------------------------------------------------------
   @Override
   public Panel create6()
   {
      // Per-unit calculator. The user enters r, x and B/2 on the Trafo's own rating, and Aplicar
      // writes derived pcu, uk, i0, ur1, ur2 and pfe into the page-one fields.
      Panel p = new Panel();

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;

      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"INFORMACION DE OPERATION, PARAMETROS EN (pu)",gridbag,c,Color.blue,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"(Esta rutina calcula nuevos: uk, pcu, i0)",gridbag,c,Color.red,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"(con un1=ur1, un2=ur2 y sólo componentes capacitivos en derivación)",gridbag,c,Color.red,p);
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"r (pu)",gridbag,c,p);
      // These fields start at 0 and register no action listener, so Enter in them does nothing.
      // Only the Aplicar button reads them.
      MyTextField50 = Utils.makeTField(this,"0",gridbag,c,10,p);
      Utils.makeLabel(this,"x (pu)",gridbag,c,p);
      MyTextField51 = Utils.makeTField(this,"0",gridbag,c,10,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"B/2 (pu)",gridbag,c,p);
      MyTextField52 = Utils.makeTField(this,"0",gridbag,c,10,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"",gridbag,c,p);
      
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      // The label is also the action command and is matched exactly in actionPerformed.
      Button b = new Button("Aplicar nuevos valores para uk y pcu");
      b.addActionListener(this);
      p.add(b);

      c.gridwidth = GridBagConstraints.REMAINDER;
      // The padded text gives the label its width when pack runs, which leaves room for later
      // messages such as the sn or smax errors.
      StatusLabel = new Label("                           Sin comentarios                           ");
      StatusLabel.setForeground(Color.green);
      gridbag.setConstraints(StatusLabel,c);
      p.add(StatusLabel);

      return p;
   }

   //------------------------------------------------------------------------------
   @Override
   public void keyPressed(KeyEvent event) 
   {
      // Escape closes like the window's close box and discards edits.
      int key = event.getKeyCode();

      if (key == KeyEvent.VK_ESCAPE)
      {
         this.setVisible(false);
         this.dispose();
         this.frame.MyTextTrafoChangeFrame = null;
      }
   }

   /**
    * Required by KeyListener, with no action.
    */
   @Override
   public void keyReleased(KeyEvent event) {}
   @Override
   public void keyTyped(KeyEvent event) {}

   @Override
   public void actionPerformed(ActionEvent ev)
   {
      // One-button label list for the SimpleDialog shown in the catch block.
      String[] DlgButtons = {"OK"}; //rename the title of "OK" button

      Object obj = ev.getSource();
      // For a Button the command is its label, and for a TextField it is the field's current text.
      // Labels are tested first, and the instanceof TextField test catches Enter in a field whose
      // text matches no label.
      String arg = ev.getActionCommand();
      
      double auxsn=0,auxr=0,auxx=0,auxB=0,auxpcu=0;
      
      if ("Aplicar nuevos valores para uk y pcu".equals(arg))
      {
         // sn and smax must both be positive. Otherwise the status turns red with an error,
         // nothing is written and the page stays.
         auxsn = Double.valueOf(this.MyTextField27.getText()).doubleValue();
         if(auxsn<=0)
     	 {
        	StatusLabel.setForeground(Color.red);
        	StatusLabel.setText("Error: sn <= 0");
        	cards.repaint();
        	return;
     	 }
         if(Double.valueOf(this.MyTextField26.getText()).doubleValue() <=0)
    	 {
       		StatusLabel.setForeground(Color.red);
       		StatusLabel.setText("Error: smax <= 0");
       		cards.repaint();
       		return;
    	 }
         auxr = Double.valueOf(this.MyTextField50.getText()).doubleValue();
         auxx = Double.valueOf(this.MyTextField51.getText()).doubleValue();
         auxB = Double.valueOf(this.MyTextField52.getText()).doubleValue();
         
         // pcu = r*sn*sn*1000/sref. For example, r 0.01, sn 100 and sref 100 give
         // 0.01*100*100*1000/100 = 1000.
         auxpcu=auxr*auxsn*auxsn*1000/Trafosref;
         MyTextField20.setText(String.valueOf(auxpcu));
         // uk magnitude is sn*100/sref*sqrt(r*r+x*x), negated when x is negative. With r 0.01, x
         // 0.1 and sn and sref 100 this is 100*sqrt(0.0101), about 10.05.
         if(auxx<0)
        	 MyTextField22.setText(String.valueOf(-auxsn*100/Trafosref* Math.sqrt(auxx*auxx+auxr*auxr)));
         else
        	 MyTextField22.setText(String.valueOf(auxsn*100/Trafosref* Math.sqrt(auxx*auxx+auxr*auxr)));
         // Evaluated left to right as ((2*B/2)/sn)*100*sref. B/2 of 0.001 with sn and sref 100
         // gives 0.002/100*100*100 = 0.2.
         MyTextField23.setText(String.valueOf((2*auxB)/auxsn*100*Trafosref));
         // Rated voltages are set to the selected nominal ones and pfe to 0, as the page note
         // states. These results only fill fields and reach the Trafo when Aceptar runs;
         // afterwards the first page is shown.
         MyTextField40.setText(this.MyChoice1.getSelectedItem());
         MyTextField41.setText(this.MyChoice3.getSelectedItem());
         MyTextField21.setText("0");
         ((CardLayout)cards.getLayout()).first(cards);
      }
      else if ("Principio".equals(arg))
         
         ((CardLayout)cards.getLayout()).first(cards);
		      
      else if ("Siguiente".equals(arg))
         ((CardLayout)cards.getLayout()).next(cards);
      
      else if ("Previo".equals(arg))
         ((CardLayout)cards.getLayout()).previous(cards);
      
      else if ("Ultimo".equals(arg))
         ((CardLayout)cards.getLayout()).last(cards);
      
      else if ("Cancelar".equals(arg))
      {
         // Cancelar discards edits and clears the parent's reference.
         this.dispose();
         this.frame.MyTextTrafoChangeFrame = null;
      }
      else if ("GM".equals(arg))
	         {
	         	// Maintenance table for this connection. New rows are filled from insertVector:
	         	// the name text in column 0 and empty strings in the other four titled columns
	         	// plus the hidden ID column.
	         	String[] titulos ={"Nombre de Conexión", "Fecha de Inicio", "Fecha Fin", "FlujoIJ_Max", "FlujoJI_Max"};
	         	insertVector = new Vector();
	         	insertVector.addElement(this.text);
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	// Rows are filtered by the Trafo's stored name, which is still the old one if the
	         	// name field was edited but not yet accepted. Rows are ordered by start and end
	         	// date.
	         	DBTableFrame GMFrame = new DBTableFrame("PLPDB","PROGRAMA DE MANTENIMIENTO DE CONEXIONES","Cx_Mantenimientos",600,430,titulos,false,"Conexion",false,this.ActTrafo.getName(),insertVector,"order by Fecha_Ini,Fecha_Fin");
	         	// Index lists map table columns to the question marks. Update binds columns 1 to 6
	         	// with the ID last, insert binds 1 to 5, and delete binds only the ID in column 6.
	         	GMFrame.NewTable.addUpdateSql("update Cx_Mantenimientos set Conexion=?,Fecha_Ini=?,Fecha_Fin=?,FlujoIJ_Max=?,FlujoJI_Max=? where ID=?","1,2,3,4,5,6");
	         	GMFrame.NewTable.addInsertSql("insert into Cx_Mantenimientos (Conexion, Fecha_Ini, Fecha_Fin,FlujoIJ_Max,FlujoJI_Max) values (?,?,?,?,?)","1,2,3,4,5");
	         	GMFrame.NewTable.addDeleteSql("delete from Cx_Mantenimientos where ID = ?","6");
	            GMFrame.NewTable.setEditable(true);
	            // Column 0 holds the connection name and cannot be edited in the table. Columns 3
	            // and 4 get the same type code with precision 20 and scale 12.
	            GMFrame.NewTable.getColumn(0).setReadOnly(true);
	            Column c = GMFrame.NewTable.getColumn(3);
	            c.setType(8);
	            c.setPrecision(20);
	            c.setScale(12);
	            c = GMFrame.NewTable.getColumn(4);
	            c.setType(8);
	            c.setPrecision(20);
	            c.setScale(12);
	            // Column 5 is the ID that update and delete bind. It is kept read-only and hidden.
	            c = GMFrame.NewTable.getColumn(5);
	            c.setReadOnly(true);
	            c.setVisible(false);
	         }
      
      else if ("AT".equals(arg))
	         {
	         	// Attribute table for this connection. Titles contain line breaks for two-line
	         	// headers, and insertVector is built the same way as for GM.
	         	String[] titulos ={"Nombre de Conexión", "Flujo Máximo S12 \n[MVA]", "Flujo Máximo S21 \n[MVA]", "Considera \nPérdidas","Número de\nTramos"};
	         	insertVector = new Vector();
	         	insertVector.addElement(this.text);
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	insertVector.addElement("");
	         	// Same filter on the stored name, with an empty ordering clause.
	         	DBTableFrame GMFrame = new DBTableFrame("PLPDB","ATRIBUTOS PLP DE CONEXIONES","Conexiones",600,430,titulos,false,"Conexion",false,this.ActTrafo.getName(),insertVector,"");
	         	GMFrame.NewTable.addUpdateSql("update Conexiones set Conexion=?,Flujo_Max_IJ=?,Flujo_Max_JI=?,Mod_Perdidas=?,Num_Tramos=? where ID=?","1,2,3,4,5,6");
	         	GMFrame.NewTable.addInsertSql("insert into Conexiones (Conexion,Flujo_Max_IJ,Flujo_Max_JI,Mod_Perdidas,Num_Tramos) values (?,?,?,?,?)","1,2,3,4,5");
	         	GMFrame.NewTable.addDeleteSql("delete from Conexiones where ID = ?","6");
	            GMFrame.NewTable.getColumn(0).setReadOnly(true);
	            Column c = GMFrame.NewTable.getColumn(1);
	            c.setType(8);
	            c.setPrecision(20);
	            c.setScale(12);
	            c = GMFrame.NewTable.getColumn(2);
	            c.setType(8);
	            c.setPrecision(20);
	            c.setScale(12);
	            
	            // The loss flag and segment count columns share a different type code, with
	            // precisions 1 and 2.
	            c = GMFrame.NewTable.getColumn(3);
	            c.setType(4);
	            c.setPrecision(1);
	            
	            c = GMFrame.NewTable.getColumn(4);
	            c.setType(4);
	            c.setPrecision(2);
	            
	            c = GMFrame.NewTable.getColumn(5);
	            c.setReadOnly(true);
	            c.setVisible(false);
	         }
      
      else if (arg.equals("Aceptar") || obj instanceof TextField)
      {
         // Hides first. A NumberFormatException below shows the dialog again with the user's
         // entries intact.
         this.setVisible(false);

      if(ActTrafo!= null)
      {
         try
         {
            // All numbers are read before any setter runs, so a parse failure leaves the Trafo
            // and the database unchanged and the dialog open with the input. The life time,
            // period and month fields are parsed as integers, so text with a decimal point fails.
            double smax = Double.valueOf(this.MyTextField26.getText()).doubleValue();
            double sc = Double.valueOf(this.MyTextField45.getText()).doubleValue();
            double sn = Double.valueOf(this.MyTextField27.getText()).doubleValue();
            int life = Integer.parseInt(this.MyTextField3.getText());
            int entry = Integer.parseInt(this.MyTextField4.getText());
            int exit = Integer.parseInt(this.MyTextField4b.getText());
            int entrymonth = Integer.parseInt(this.MyTextField4c.getText());
            int exitmonth = Integer.parseInt(this.MyTextField4d.getText());
            double invcost = Double.valueOf(this.MyTextField5.getText()).doubleValue();
            double pcu = Double.valueOf(this.MyTextField20.getText()).doubleValue();
            double pfe = Double.valueOf(this.MyTextField21.getText()).doubleValue();
            double ur1 = Double.valueOf(this.MyTextField40.getText()).doubleValue();
            double ur2 = Double.valueOf(this.MyTextField41.getText()).doubleValue();
            double uk = Double.valueOf(this.MyTextField22.getText()).doubleValue();
            double i0 = Double.valueOf(this.MyTextField23.getText()).doubleValue();
            double z0z1 = Double.valueOf(this.MyTextField24.getText()).doubleValue();
            double r0x0 = Double.valueOf(this.MyTextField25.getText()).doubleValue();
            double zsl = Double.valueOf(this.MyTextField1.getText()).doubleValue();
            int auxint = Integer.parseInt(this.MyTextField18.getText());
            double auxfloat = Double.valueOf(this.MyTextField19.getText()).doubleValue();

        	 // The new name is set before the comparison, which uses the saved oldName.
        	 String oldName = ActTrafo.getName();
        	 ActTrafo.setName(MyTextField.getText());
        	 
            //Si el nombre anterior es diferente al actual (si cambio el nombre)
        	 if(!oldName.equals(MyTextField.getText()))
                {  //Si existe la Base de Datos PLPDB)
                   // When conPLPDB is null the rename is skipped, and rows stored under the old
                   // name keep it.
                   if(DeepEditFrame.conPLPDB != null)
                   {
                      //Cambien en la tabla Mantenimientos (PLPDB) el nombre del tranformador anterior por el actual
                      PLPUtils.renameTableRegPLPDB(oldName,MyTextField.getText(),"Cx_Mantenimientos","Conexion",DeepEditFrame.conPLPDB);
                      
                      // Both tables that GM and AT edit key their rows on the Conexion name, so
                      // both are renamed.
                      PLPUtils.renameTableRegPLPDB(oldName,MyTextField.getText(),"Conexiones","Conexion",DeepEditFrame.conPLPDB);
                    
                   }
                }
            	 
            // Nominal voltages are parsed from the selected Choice text.
            ActTrafo.setun1(Double.valueOf(this.MyChoice1.getSelectedItem()).doubleValue());
            ActTrafo.setun2(Double.valueOf(this.MyChoice3.getSelectedItem()).doubleValue());
            ActTrafo.setsmax(smax);
            ActTrafo.setsc(sc);
            ActTrafo.setsn(sn);
            ActTrafo.setinservice(this.Checkinservice.getState());
            ActTrafo.setlife_time(life);
            ActTrafo.setentry_period(entry);
            ActTrafo.setexit_period(exit);
            
             // Only one side of each month is clamped. An entry month of 0 becomes 1 and an exit
             // month of 14 becomes 12, while an entry month of 14 or an exit month of 0 is kept.
             ActTrafo.setentry_month(Math.max(entrymonth,1));
             ActTrafo.setexit_month(Math.min(exitmonth,12));
            
            ActTrafo.setinv_cost(invcost);
            ActTrafo.setinv_type(this.MyChoice2.getSelectedItem());
            ActTrafo.setctrla(this.MyTextField0.getText());
            ActTrafo.setpcu(pcu);
            ActTrafo.setpfe(pfe);
            ActTrafo.setur1(ur1);
            ActTrafo.setur2(ur2);
            ActTrafo.setuk(uk);
            ActTrafo.seti0(i0);
            ActTrafo.setz0_z1(z0z1);
            ActTrafo.setr0_x0(r0x0);
            ActTrafo.setverhor(this.VerticalHorizontal.getState());
            ActTrafo.setswapPS(this.CheckswapPS.getState());
            ActTrafo.setzsl(zsl);
            // A negative maxt such as -3 is stored as 0, and any non-negative value is kept.
            if(auxint<0)
            	ActTrafo.setmaxt(0);
            else
            	ActTrafo.setmaxt(auxint);
            // sollt is clamped against the maxt just stored. With maxt 10, 12 becomes 10, -15
            // becomes -10 and 4.5 stays; with maxt 0 every value becomes 0.
            if(auxfloat > ActTrafo.getmaxt())
            	ActTrafo.setsollt(ActTrafo.getmaxt());
            else if(auxfloat< -ActTrafo.getmaxt())
            	ActTrafo.setsollt(-ActTrafo.getmaxt());
            else
            	ActTrafo.setsollt(auxfloat);
            // actualizet runs only after maxt and sollt hold their final values.
            ActTrafo.actualizet();
            // The planning text is mapped by StringUtil.StringToStringplanning and parsed as an
            // int, then CheckActive evaluates the Trafo against the dialog's period and month.
            ActTrafo.setplanning((Integer.parseInt(StringUtil.StringToStringplanning(this.MyChoiceplanning.getSelectedItem()))));
            ActTrafo.CheckActive(this.actperiod,this.actmonth);
            

            // Pins and hitbox are rebuilt only when the checkbox differs from its state at open.
            // The old pins leave DeepEdit.PinGrid before setHitbox and setPins apply the layout
            // for the chosen orientation.
            if(this.VerticalHorizontal.getState() != verhorold)
            {
              ActTrafo.RemovePinsGrid(DeepEdit.PinGrid);

              if(this.VerticalHorizontal.getState())
              {
                 ActTrafo.setHitbox(4,12,1,4,4,6);
                 ActTrafo.setPins(3,1,0,3,0,0,3,13,0,-3,0,0);
              }
              else
              {
                 ActTrafo.setHitbox(12,4,4,1,6,4);
                 ActTrafo.setPins(1,3,3,0,0,0,13,3,-3,0,0,0);
              }
            }
            ActTrafo.setalternative(this.MyTextField42.getText());
            ActTrafo.setsuggest(this.MyCheckbox.getState());
            
            
            // Planning and CheckActive run again after alternative and suggest are stored.
            ActTrafo.setplanning((Integer.parseInt(StringUtil.StringToStringplanning(this.MyChoiceplanning.getSelectedItem()))));
            ActTrafo.CheckActive(this.actperiod,this.actmonth);
         }
         catch (Exception e)
         {
            // Any exception is reported with e.toString() in a SimpleDialog owned by the parent
            // frame.
            String message = e.toString();
            new SimpleDialog(frame, "Reading Trafo information",message, DlgButtons, 1, 0,0, 1);
            // Only a NumberFormatException reopens this dialog and returns. Other exceptions
            // continue to updatecomponent and close the dialog, keeping whatever setters already
            // ran.
            if (e instanceof NumberFormatException)
            {
               this.setVisible(true);
               return;
            }
         }

         // Parent redraws with the updated Trafo.
         this.frame.updatecomponent();
      }
         // Every exit path clears the parent's MyTextTrafoChangeFrame. This applies to window
         // close, Escape, Cancelar and Aceptar, unless a number was mistyped.
         this.dispose();
         this.frame.MyTextTrafoChangeFrame = null;
      }
      else
         ((CardLayout)cards.getLayout()).show(cards,arg);

      // Repaint runs after every branch, including those that already disposed the window.
      cards.repaint();
      this.repaint();
   }

   //-----------------------------------------------------------------------------------------------------
   
}
