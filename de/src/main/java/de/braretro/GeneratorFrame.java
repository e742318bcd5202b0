/*
 * Shows and applies a multi-page AWT editor for one Generator object. The constructor copies the
 * generator's values into string fields, builds four named pages in a CardLayout, and adds a top
 * bar with name, alias and page navigation and a bottom bar with a status line and OK and Cancel.
 * actionPerformed handles every button and text-field Enter. OK validates the power limits,
 * updates the PIET database tables keyed by generator name, writes each widget back into the
 * generator and closes the editor. The owning DeepEditFrame's MyTextGeneratorChangeFrame reference
 * is cleared whenever the window is closed. getlimqmin and getlimqmax work without any window and
 * only compute reactive limits from the generator's PQ data.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;

import quick.dbtable.Column;

class GeneratorFrame extends Frame implements KeyListener,ActionListener,ItemListener {
   Panel cards;
   DeepEditFrame frame;
   String  text,inv_type,alias,inv_owner,sn,st,us,
           un1,un2,smax,inv_cost,alpha,beta,gamma,
        	ctg,cig,life_time,entryperiod,exitperiod,entrymonth,exitmonth,
           pmax,pmin,qmax,qmin,lftype,lftypes,delta2,pp,qq,p0,q0,emax,emin,
           gradU,gradD,longitude1,longitude2,longitude3,
           latitude1,latitude2,latitude3,ctrla,xd1,xs;
   /**
    * Passed unchanged to ArcPQ by getlimqmin and getlimqmax. The two-argument constructor sets it;
    * the others leave it true.
    */
   boolean limq_imp = true;  
   
   //Añadido para potencia reactiva minima y maxima
   DatatoDiag datto;
   DibujaPQ dib;
   
   
	/**
	 * Period and month handed to Generator.CheckActive after OK has written the entry and exit
	 * fields.
	 */
	int actperiod,actmonth;
	
	/**
	 * When false, create3 shows the load-flow results (P, Q, U, phase and costs). When true, that
	 * page holds only a blank line and the diagram button.
	 */
	boolean Modifiedstate, inservice;
	Checkbox Checkinservice;
	
	/**
	 * Reassigned from DeepEdit.TextFont at the start of the constructor and of each createN
	 * method, so every page uses that shared font.
	 */
	protected Font TextDialogFont;
	
	protected FontMetrics TextDialogFontMetrics;
	/**
	 * Both load-flow type choices offer DF, PQ, PV, SL and VD. On OK, the selected text is turned
	 * into an integer id through StringUtil.LoadFlowTypeToIDString.
	 */
	Choice MyChoicelftype1=null;
	Choice MyChoicelftype2=null;
	/**
	 * MyChoice1 picks the nominal voltage un1 in create1. MyChoice2 picks the investment type in
	 * create4.
	 */
	Choice MyChoice1=null;
	Choice MyChoice2=null;
	Choice MyChoice3=null;
	Choice MyChoice4=null;
	/**
	 * Editable generator name in the top bar. OK compares it with the generator's current name to
	 * decide whether the database rows must be renamed.
	 */
	TextField MyTextField=null;
	// Zones combo
	Choice chZone=null;
	/**
	 * Zone read from MECSE_Gen_Zona by loadZones. It is set to an empty string when no row holds a
	 * zone, so it is non-null whenever chZone exists. OK compares it with the zone chosen in
	 * chZone.
	 */
	String zoneString=null;
	TextField MyTextField00=null;
	/**
	 * MyTextField1 edits sn, MyTextField2 edits smax, MyTextField6 edits st and MyTextField17
	 * edits us, all on the operation page.
	 */
	TextField MyTextField1=null;
	TextField MyTextField2=null;
	/**
	 * MyTextField3 edits the life time. MyTextField4, 4b, 4c and 4d edit the entry year, exit
	 * year, entry month and exit month on the economic page.
	 */
	TextField MyTextField3=null;
	TextField MyTextField4=null;
	TextField MyTextField4b=null;
	TextField MyTextField4c=null;
	TextField MyTextField4d=null;
	TextField MyTextField5=null;
	TextField MyTextField6=null;
	TextField MyTextField7=null;
	/**
	 * MyTextField8, 9 and 10 edit the cost coefficients alpha, beta and gamma. MyTextField11 to 14
	 * edit Pmin, Pmax, Qmin and Qmax.
	 */
	TextField MyTextField8=null;
	TextField MyTextField9=null;
	TextField MyTextField10=null;
	TextField MyTextField11=null;
	TextField MyTextField12=null;
	TextField MyTextField13=null;
	TextField MyTextField14=null;
	TextField MyTextField17=null;
	/**
	 * MyTextField40 edits the control area. MyTextField42 to 44 hold latitude degrees, minutes and
	 * seconds, and MyTextField45 to 47 hold the same for longitude.
	 */
	TextField MyTextField40=null;
	TextField MyTextField41=null;
	TextField MyTextField42=null;
	TextField MyTextField43=null;
	TextField MyTextField44=null;
	TextField MyTextField45=null;
	TextField MyTextField46=null;
	TextField MyTextField47=null;
	/**
	 * MyTextField18 and 19 edit the P and Q set points p0 and q0. MyTextField48 and 49 edit Emin
	 * and Emax, MyTextField50 edits xs, and MyTextField51 and 52 edit the up and down gradients.
	 */
	TextField MyTextField18=null;
	TextField MyTextField19=null;
	TextField MyTextField48=null;
	TextField MyTextField49=null;
	TextField MyTextField50=null;
	TextField MyTextField51=null;
	TextField MyTextField52=null;
	//Campo panel energetico
	TextField MyTextFieldxd1=null;
	/**
	 * The generator that OK writes into and that the diagram and limit methods read from. It is
	 * the same object the caller passed in.
	 */
	Generator ActGenerator=null;
	/**
	 * Status line that shows the validation errors raised by OK.
	 */
	Label StatusLabel=null;
		
	/**
	 * Creates only a titled empty frame. It sets no generator and builds no pages.
	 */
	GeneratorFrame(String tit)
	{
		super(tit);
	}
	
	
   /**
    * Builds no pages and never shows the window. Through the implicit Frame super call, this
    * instance serves only as a holder of the generator and flag for getlimqmin and getlimqmax.
    */
   GeneratorFrame( Generator generator,boolean llimq_imp)
   {
   	limq_imp = llimq_imp;
   	ActGenerator = generator;
   	
   }
   
   GeneratorFrame(DeepEditFrame f,Generator generator,boolean MModifiedstate,double  sref,int aactperiod,int aactmonth)
   { 
      super("Change Generator");
      // Modifiedstate must be set before create3 runs, because create3 chooses its content from
      // it.
      Modifiedstate=MModifiedstate;
	  ActGenerator = generator;
      setBackground(Color.lightGray);
      double auxi ;
      auxi =1.0;
      frame=f;
      actperiod=aactperiod;
      actmonth = aactmonth;
      // These strings are a snapshot taken when the editor opens. The createN methods seed their
      // widgets from them, but OK reads the widgets and not these strings.
      text=generator.getName();
      alias=generator.getalias();
      us=String.valueOf(generator.getus());
      sn=String.valueOf(generator.getsn());
      st=String.valueOf(generator.getst());
      un1=String.valueOf(generator.getun1());
      un2=String.valueOf(generator.getun2());
      delta2=String.valueOf(generator.getdelta2());
      smax=String.valueOf(generator.getsmax());
      alpha=String.valueOf(generator.getalpha());
      beta=String.valueOf(generator.getbeta());
      gamma=String.valueOf(generator.getgamma());
      pmax=String.valueOf(generator.getpmax());
      pmin=String.valueOf(generator.getpmin());
      qmax=String.valueOf(generator.getqmax());
      qmin=String.valueOf(generator.getqmin());
      emax=String.valueOf(generator.getemax());
      emin=String.valueOf(generator.getemin());
      gradU=String.valueOf(generator.getgradU());
      gradD=String.valueOf(generator.getgradD());
      // Total cost is alpha + beta*p + gamma*p*p at the current output p. For example, alpha 100,
      // beta 20, gamma 0.01 and p 50 give 100 + 1000 + 25 = 1125.
      ctg=String.valueOf(generator.getalpha()+generator.getbeta()*generator.getp()+generator.getp()*generator.getp()*generator.getgamma() );
      // Incremental cost is the derivative beta + 2*gamma*p. With the numbers above it is 20 +
      // 2*0.01*50 = 21.
      cig=String.valueOf(generator.getbeta()+2*generator.getp()*generator.getgamma());
      pp=String.valueOf(generator.getp());
      qq=String.valueOf(generator.getq());
      p0=String.valueOf(generator.getp0());
      q0=String.valueOf(generator.getq0());
      inservice=generator.getinservice();      
      xd1=String.valueOf(generator.getxd1());
      xs=String.valueOf(generator.getxs());
      // Splits the decimal latitude into whole degrees, minutes and seconds of its absolute value,
      // then puts the sign back on each part. For example, 10.75 gives 10, then 0.75*60 = 45
      // minutes, then 0 seconds. Seconds are floored, so fractions of a second are dropped.
      double aux1 = Math.abs(generator.getlatitude());
      auxi = 1;
      if (generator.getlatitude()<= 0.0) auxi =-1;
      double aux2 = Math.floor (aux1);
      aux1=(aux1-aux2)*60;
      latitude1=String.valueOf(auxi*aux2);
      aux2=Math.floor(aux1);
      aux1=(aux1-aux2)*60;
      latitude2=String.valueOf(auxi*aux2);
      aux2=Math.floor(aux1);	
      latitude3=String.valueOf(auxi*aux2);
      // Longitude is split into degrees, minutes and seconds the same way as latitude.
      aux1 = Math.abs(generator.getlongitude());
      auxi = 1;
      if (generator.getlongitude()<= 0.0) auxi = -1;
      aux2 = Math.floor (aux1);
      aux1=(aux1-aux2)*60;
      longitude1=String.valueOf(auxi*aux2);
      aux2=Math.floor(aux1);
      aux1=(aux1-aux2)*60;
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
      TextDialogFont=DeepEdit.TextFont;
  
      // Font metrics are taken from the same shared font that each page sets on itself.
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      setFont(TextDialogFont);
      BorderLayout borderl = new BorderLayout();
      setLayout(borderl);
      // Each page is added under a name that is identical to one of the Choice items below.
      // itemStateChanged relies on that to show a page from the selected item text.
      cards = new Panel();
      cards.setLayout(new CardLayout());
      cards.add("Operation Information",create1());
      cards.add("Location Information",create2());
      cards.add("Current Operation Information",create3());
      cards.add("Economic Information", create4());
      add("Center", cards);
      Panel p = new Panel();
      p.setLayout(new FlowLayout());
      Label label = new Label("NAME: ") ;
      label.setForeground(Color.blue);
      p.add(label);
      MyTextField = new TextField(text,16);
		MyTextField.addActionListener(this);
      p.add(MyTextField);
      label = new Label("ALIAS: ") ;
      label.setForeground(Color.blue);
      p.add(label);
      MyTextField00 = new TextField(alias,16);
      MyTextField00.addActionListener(this);
      p.add(MyTextField00);
      // The button labels double as action commands, and actionPerformed dispatches on those exact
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
      // These items must stay spelled exactly like the card names given to cards.add, or selecting
      // them will show nothing.
      Choice c = new Choice();
      c.addItem("Operation Information");
      c.addItem("Location Information");
      c.addItem("Current Operation Information");
      c.addItem("Economic Information");
      c.addItemListener(this);
      p.add(c);
      add("North", p);
      Panel q=new Panel();
    
      q.setLayout(new FlowLayout());
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints cc = new GridBagConstraints();
      q.setLayout(gridbag);
      cc.fill = GridBagConstraints.NONE;
      cc.weightx = 1.0;
      cc.anchor = GridBagConstraints.CENTER;
      cc.gridwidth = GridBagConstraints.REMAINDER; 
      // The padded text makes pack reserve a wide label, so later error messages set by OK fit
      // without a new layout.
      StatusLabel =new Label("                           No Comments                           ");
      StatusLabel.setForeground(Color.green);
      gridbag.setConstraints(StatusLabel, cc);
      q.add(StatusLabel);
      // The OK and Cancel buttons share one row, with a blank label in front of each one.
      cc.gridwidth = 4;
      cc.gridx=GridBagConstraints.RELATIVE;
      cc.weightx = 0.0;
      Utils.makeLabel(this," ",gridbag,cc,q);
      b = new Button("OK");
      b.addActionListener(this);
      q.add(b);
      Utils.makeLabel(this," ",gridbag,cc,q);
      cc.gridwidth = GridBagConstraints.REMAINDER; 
      b = new Button("Cancel");
      b.addActionListener(this);
      q.add(b);
      add("South",q);
      // Closing from the title bar does the same clean-up as Cancel, so the owner no longer holds
      // this editor.
      addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent event)
         {	setVisible(false);
         	dispose();
         	GeneratorFrame.this.frame.MyTextGeneratorChangeFrame=null; 
         } 
      });
      // The window icon is taken from the owner frame's applet.
      this.setIconImage(f.applet.getFrameIconImage()); 
      // pack sizes the window from the preferred sizes of all four pages, then the window is
      // shown.
      this.pack();
      this.setVisible(true);
      this.repaint();
   }

   /**
    * The selected item text is used directly as the card name to show.
    */
   public void itemStateChanged(ItemEvent e) {	
     ((CardLayout)cards.getLayout()).show(cards,(String)e.getItem());
   }

   /**
    * Builds the operation page: nominal voltage, ratings, P and Q limits, voltage limits,
    * gradients, set points, load-flow types, us, in-service flag, reactances, and the button that
    * opens the fuel and emission table. Rows are laid out with gridwidth 6 for each cell and
    * REMAINDER on the last cell of a row.
    */
   public Panel create1()
   {
      Panel p = new Panel();
      TextDialogFont=DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"OPERATION INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"Nominal voltage:",gridbag,c,p);
      // The entries are written as String.valueOf(double) would print them, for example 10.0 and
      // not 10, which is the form un1 holds.
      String[] bustype={"0.0","0.11","0.23","0.38",
      "0.4","1.0","2.4","3.0","4.16","5.0","6.0","6.3","6.6","6.9","10.0","10.5","11.0","11.5","12.0","12.5",
      "13.2","13.8","15.0","15.75","15.8","16.0","16.5","18.0","20.0","20.4","23.0","24.0","25.0","27.0","30.0",
      "33.0","44.0","60.0","66.0","100.0","110.0","115.0","116.0","131.0","132.0","150.0","154.0","220.0","230.0","345.0","400.0","500.0","750.0"};
      MyChoice1=Utils.makeChoice(this,un1,bustype,gridbag,c,p);
      Utils.makeLabel(this,"kV",gridbag,c,p);
      Utils.makeLabel(this,"Output limit:",gridbag,c,p);
      MyTextField2=Utils.makeTField(this,smax,gridbag,c,10,p);
      MyTextField2.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"MVA",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"sn:",gridbag,c,p);
      MyTextField1=Utils.makeTField(this,sn,gridbag,c,10,p);
      MyTextField1.addActionListener(this);
      Utils.makeLabel(this,"MVA",gridbag,c,p);
      Utils.makeLabel(this,"st:",gridbag,c,p);
      MyTextField6=Utils.makeTField(this,st,gridbag,c,10,p);
      MyTextField6.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"--",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      //Campos de Pmin y Pmax
      Utils.makeLabel(this,"Pmin:",gridbag,c,p);
      MyTextField11=Utils.makeTField(this,pmin,gridbag,c,10,p);
      MyTextField11.addActionListener(this);
      Utils.makeLabel(this,"MW",gridbag,c,p);
      Utils.makeLabel(this,"Pmax:",gridbag,c,p);
      MyTextField12=Utils.makeTField(this,pmax,gridbag,c,10,p);
      MyTextField12.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"MW",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"Qmin:",gridbag,c,p);
      MyTextField13=Utils.makeTField(this,qmin,gridbag,c,10,p);
      MyTextField13.addActionListener(this);
      Utils.makeLabel(this,"MVAr",gridbag,c,p);
      Utils.makeLabel(this,"Qmax:",gridbag,c,p);
      MyTextField14=Utils.makeTField(this,qmax,gridbag,c,10,p);
      MyTextField14.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"MVAr",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      // Inicializar campos Emin,Emax,gradU,gradD
      Utils.makeLabel(this,"Emin:",gridbag,c,p);
      MyTextField48=Utils.makeTField(this,emin,gridbag,c,10,p);
      MyTextField48.addActionListener(this);
      Utils.makeLabel(this,"pu",gridbag,c,p);
      Utils.makeLabel(this,"Emax:",gridbag,c,p);
      MyTextField49=Utils.makeTField(this,emax,gridbag,c,10,p);
      MyTextField49.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"pu",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"Grad Up:",gridbag,c,p);
      MyTextField51=Utils.makeTField(this,gradU,gridbag,c,10,p);
      MyTextField51.addActionListener(this);
      Utils.makeLabel(this,"MW/min",gridbag,c,p);
      Utils.makeLabel(this,"Grad Down:",gridbag,c,p);
      MyTextField52=Utils.makeTField(this,gradD,gridbag,c,10,p);
      MyTextField52.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"MW/min",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      //Campos de Pdes  
      Utils.makeLabel(this,"P(soll):",gridbag,c,p);
      MyTextField18=Utils.makeTField(this,p0,gridbag,c,10,p);
      MyTextField18.addActionListener(this);
      Utils.makeLabel(this,"MW",gridbag,c,p);
      Utils.makeLabel(this,"Q(soll):",gridbag,c,p);
      MyTextField19=Utils.makeTField(this,q0,gridbag,c,10,p);
      MyTextField19.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"MVAr",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      
     //Campos de lfType
     
     
      Utils.makeLabel(this,"lf_type:",gridbag,c,p);
      // The current load-flow type is passed as its string form, together with the five type
      // labels offered.
      MyChoicelftype1=Utils.makeChoicelftype(this,lftype,"DF","PQ","PV","SL","VD",gridbag,c,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this,"lf_type_s:",gridbag,c,p);
      MyChoicelftype2=Utils.makeChoicelftype(this,lftypes,"DF","PQ","PV","SL","VD",gridbag,c,p);
      // lf_type_s is shown but cannot be changed here. OK still writes back its selected item.
      MyChoicelftype2.setEnabled(false);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"us:",gridbag,c,p);
      MyTextField17=Utils.makeTField(this,us,gridbag,c,10,p);
      MyTextField17.addActionListener(this);
      Utils.makeLabel(this,"pu",gridbag,c,p);
      Utils.makeLabel(this,"",gridbag,c,p);
      
      // The checkbox starts from the generator's in-service flag, and OK writes its state back.
      Checkinservice=Utils.makeCheckbox (this,"In Service?",gridbag,c,inservice,p);
      
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      //Campo Energetico xd1:
      Utils.makeLabel(this,"xd1:",gridbag,c,p);
      MyTextFieldxd1=Utils.makeTField(this,xd1,gridbag,c,10,p);
      MyTextFieldxd1.addActionListener(this);
      Utils.makeLabel(this,"pu",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6;
      //Campo Energetico xs:
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"xs:",gridbag,c,p);
      MyTextField50=Utils.makeTField(this,xs,gridbag,c,10,p);
      MyTextField50.addActionListener(this);
      Utils.makeLabel(this,"pu",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER;
      
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 12; 
      
		c.anchor=GridBagConstraints.WEST;
      // The Edit button's label is the command that opens the fuel and emission table in
      // actionPerformed.
      Label tempLab = new Label("Fuel and Polution Emission:");
      gridbag.setConstraints(tempLab, c);
      p.add(tempLab);
      Button EM =new Button("Edit");
      EM.addActionListener(this);
      p.add(EM);
      // Without an open PIET editor, the emission table cannot be edited from here, so the label
      // and button are greyed out.
      if (frame.MyPietEditFrame == null) {
      	tempLab.setEnabled(false);
      	EM.setEnabled(false);
      }
      
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      return p;
   }
   /**
    * Builds the location page: control area, latitude and longitude split into three fields each,
    * and the PIET zone choice.
    */
   public Panel create2()
   {
      Panel p = new Panel();
      TextDialogFont=DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"LOCATION INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"Ctrl. Area:",gridbag,c,p);
      MyTextField40=Utils.makeTField(this,ctrla,gridbag,c,10,p);
      MyTextField40.addActionListener(this);
      Utils.makeLabel(this," ",gridbag,c,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"Latitude:",gridbag,c,p);
      // The degree field is 3 columns wide and the minute and second fields are 2 wide each. OK
      // caps minutes and seconds at 59 when it converts them back.
      MyTextField42=Utils.makeTField(this,latitude1,gridbag,c,3,p);
      MyTextField42.addActionListener(this);
      MyTextField43=Utils.makeTField(this,latitude2,gridbag,c,2,p);
      MyTextField43.addActionListener(this);
      MyTextField44=Utils.makeTField(this,latitude3,gridbag,c,2,p);
      MyTextField44.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"[\u0081\u00b0,','']",gridbag,c,p);
      
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"Longitude:",gridbag,c,p);
      MyTextField45=Utils.makeTField(this,longitude1,gridbag,c,3,p);
      MyTextField45.addActionListener(this);
      MyTextField46=Utils.makeTField(this,longitude2,gridbag,c,2,p);
      MyTextField46.addActionListener(this);
      MyTextField47=Utils.makeTField(this,longitude3,gridbag,c,2,p);
      MyTextField47.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"[\u0081\u00b0,','']",gridbag,c,p);
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6; 
      Label tempLab = new Label("Piet Zone: ");
      gridbag.setConstraints(tempLab, c);
      p.add(tempLab);
     
      
      
      c.gridwidth = GridBagConstraints.REMAINDER; 
      // A disabled one-item placeholder is used whenever no zone list can be built, so the layout
      // always has a cell here.
      Choice tempChoice = new Choice();
      tempChoice.add("");
      tempChoice.setEnabled(false);
      // loadZones may leave chZone null, for example when no database connection exists or the
      // query fails. In that case the disabled placeholder stays in place.
      if (frame.MyPietEditFrame != null){
      	loadZones();      	
     	 	if (chZone != null)
      		tempChoice = chZone;     	 	
			
      }else
      {
      	tempLab.setEnabled(false);
      }  
      gridbag.setConstraints(tempChoice, c); 
      p.add(tempChoice); 
      

      return p;
   }
	
	/**
	 * Builds the current operation page. When Modifiedstate is false it shows the load-flow
	 * results in red. Otherwise it adds a blank line, and the PQ diagram button is added in both
	 * cases.
	 */
	public Panel create3()
   {
      Panel p = new Panel();
      TextDialogFont=DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      //Para cuando el flujo de Potencia está actualizado
      if(!Modifiedstate){
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"CURRENT OPERATION INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"P:",gridbag,c,p);
      Utils.makeLabel(this,pp,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"MW",gridbag,c,p);
      Utils.makeLabel(this,"Q:",gridbag,c,p);
      Utils.makeLabel(this,qq,gridbag,c,Color.red,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"MVAr",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"U:",gridbag,c,p);
      Utils.makeLabel(this,un2,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"kV",gridbag,c,p);
      Utils.makeLabel(this,"phase:",gridbag,c,p);
      Utils.makeLabel(this,delta2,gridbag,c,Color.red,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"grad",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this,"Total Cost:",gridbag,c,p);
      Utils.makeLabel(this,ctg,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"$/h",gridbag,c,p);
      Utils.makeLabel(this,"Incremental Cost:",gridbag,c,p);
      Utils.makeLabel(this,cig,gridbag,c,Color.red,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"$/MWh",gridbag,c,p);
      
      
   	}else 
   	{	
   		c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER; 
   		Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 	
   	}
      // The button's label is the command that draws the PQ diagram in actionPerformed.
      Button DPQ =new Button("Diagrama PQ");
      DPQ.addActionListener(this);
      p.add (DPQ);
      return p;
   }
   /**
    * Builds the economic page: cost coefficients, life time, entry and exit year and month,
    * investment cost and type, and the owner shown as a read-only label.
    */
   public Panel create4()
   {
      Panel p = new Panel();
      TextDialogFont=DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"ECONOMIC INFORMATION",gridbag,c,Color.blue,p);
      c.gridwidth = 6;
      c.gridx=GridBagConstraints.RELATIVE;
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this," ",gridbag,c,p);
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.EAST;
      // These three fields feed the total and incremental costs shown on the current operation
      // page.
      Utils.makeLabel(this,"alpha [$]:",gridbag,c,p);
      MyTextField8=Utils.makeTField(this,alpha,gridbag,c,10,p);
      MyTextField8.addActionListener(this);
      Utils.makeLabel(this,"beta [$/MWh]:",gridbag,c,p);
      MyTextField9=Utils.makeTField(this,beta,gridbag,c,10,p);
      MyTextField9.addActionListener(this);
      Utils.makeLabel(this,"gamma[$/(MWh)]^2:",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      MyTextField10=Utils.makeTField(this,gamma,gridbag,c,10,p);
      MyTextField10.addActionListener(this);
      //campos de life_time,entry,exit y otros
      c.gridwidth = GridBagConstraints.REMAINDER; 
 		Utils.makeLabel(this," ",gridbag,c,p);
 		c.gridwidth = 6;
 		c.anchor=GridBagConstraints.WEST;
 		 Utils.makeLabel(this,"Life Time:",gridbag,c,p);
     MyTextField3=Utils.makeTField(this,life_time,gridbag,c,10,p);
     MyTextField3.addActionListener(this);
     Utils.makeLabel(this,"years",gridbag,c,p);
     Utils.makeLabel(this,"",gridbag,c,p);
     Utils.makeLabel(this,"",gridbag,c,p);
 		c.gridwidth = GridBagConstraints.REMAINDER; 
 		Utils.makeLabel(this,"",gridbag,c,p);
 		c.gridwidth = 6;
     c.anchor=GridBagConstraints.WEST;
     Utils.makeLabel(this,"Entry Year:",gridbag,c,p);
     MyTextField4=Utils.makeTField(this,entryperiod,gridbag,c,10,p);
     MyTextField4.addActionListener(this);
     Utils.makeLabel(this,"year",gridbag,c,p);
     Utils.makeLabel(this,"Exit Year:",gridbag,c,p);
     MyTextField4b=Utils.makeTField(this,exitperiod,gridbag,c,10,p);
     MyTextField4b.addActionListener(this);
     c.gridwidth = GridBagConstraints.REMAINDER;
     Utils.makeLabel(this,"year",gridbag,c,p);
 		c.gridwidth = 6;
 		c.anchor=GridBagConstraints.WEST;
     Utils.makeLabel(this,"Entry Month:",gridbag,c,p);
     MyTextField4c=Utils.makeTField(this,entrymonth,gridbag,c,10,p);
     MyTextField4c.addActionListener(this);
     Utils.makeLabel(this,"month",gridbag,c,p);
     Utils.makeLabel(this,"Exit Month:",gridbag,c,p);
     MyTextField4d=Utils.makeTField(this,exitmonth,gridbag,c,10,p);
     MyTextField4d.addActionListener(this);
     c.gridwidth = GridBagConstraints.REMAINDER;
     Utils.makeLabel(this,"month",gridbag,c,p);
      c.gridwidth = 6;
      Utils.makeLabel(this,"Investment cost:",gridbag,c,p);
      MyTextField5=Utils.makeTField(this,inv_cost,gridbag,c,10,p);
      MyTextField5.addActionListener(this);
      Utils.makeLabel(this,"US$",gridbag,c,p);
      Utils.makeLabel(this,"Investment type:",gridbag,c,p);
      // Five types are passed to makeChoice, and the remaining types are appended to the same
      // Choice afterwards.
      String[] bustype={"Thermal","HydroS","HydroR","Nuclear","Geothermal"}; 
      MyChoice2=Utils.makeChoice(this,inv_type,bustype,gridbag,c,p);
      MyChoice2.add("Solar");
      MyChoice2.add("Wind");
      MyChoice2.add("InterCx");
      MyChoice2.add("Combined Cycle 2 States");
      MyChoice2.add("Combined Cycle 5 States");
      MyChoice2.add("4 State Unit");
      
      MyChoice2.add("Other");
	  c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"   ",gridbag,c,p);
      c.gridwidth = 6;
      Utils.makeLabel(this,"Investment owner:",gridbag,c,p);
      // The owner is only displayed. OK never writes it back.
      Utils.makeLabel(this,inv_owner,gridbag,c,Color.red,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      Utils.makeLabel(this,"   ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this,"   ",gridbag,c,p);
      return p;
   }
   
   /**
    * Escape closes the editor without applying anything, the same way as Cancel, and clears the
    * owner's reference.
    */
   public void keyPressed(KeyEvent event) {
      if( event.getKeyCode()==KeyEvent.VK_ESCAPE)
      {
        setVisible(false);
        dispose();
        frame.MyTextGeneratorChangeFrame=null;
      }
   }
   public void keyReleased(KeyEvent event) {
   	
   }    
   public void keyTyped(KeyEvent event) {
   }

   /**
    * Dispatches on the action command. Navigation, Cancel, Edit and the PQ diagram come first.
    * Then comes OK, which also covers Enter in any text field, since a TextField's command is its
    * text. Any other command is treated as a card name.
    */
   public void actionPerformed(ActionEvent ev) {
      Object obj = ev.getSource();
      String arg = ev.getActionCommand();
      // first, next, previous and last move through the four pages in the order they were added.
      if("first".equals(arg))
      {
        ((CardLayout)cards.getLayout()).first(cards);
      }
      else if("next".equals(arg))
      {
        ((CardLayout)cards.getLayout()).next(cards);
      }
      else if("previous".equals(arg))
      {
        ((CardLayout)cards.getLayout()).previous(cards);
      }
      else if("last".equals(arg))
      {
        ((CardLayout)cards.getLayout()).last(cards);
      }
      else if("Cancel".equals(arg))
      {
	        // Cancel discards every unapplied edit, because nothing has been written to the
	        // generator at this point.
	        dispose();
	        frame.MyTextGeneratorChangeFrame=null;
      }
      else if ("Edit".equals(arg))
      {      	
      	// Column titles for the 14-column emission table: an id, the generator name, the fuel, the
      	// consumption, and ten emission columns.
      	String[] titulos =	{	"Id",
      		"Generator \n Name",
      		"Combustible",
      		"Consumo \n[(Ton,dam³)/MWh]",
      		"CO\n[Kg/MWh]",    
      		"COV_HC\n[Kg/MWh]",
      		"NOX\n[Kg/MWh]",
      		"MP10\n[Kg/MWh]",
      		"SO2\n[Kg/MWh]",
      		"CH4\n[Kg/MWh]",
					"N2O\n[Kg/MWh]",
					"NH3\n[Kg/MWh]",
					"CO2\n[Kg/MWh]",
					"CO2Eq\n[Kg/MWh]"};
      		// Default values for a new row: an empty id, the name as it was when the editor
      		// opened, an empty fuel, and 0. for each of the eleven numeric columns, which gives 14
      		// values for 14 columns.
      		Vector insertVector = new Vector();
      		insertVector.addElement("");
      		insertVector.addElement(text);
      		insertVector.addElement("");
      		for(int i=0;i<11;i++){
      			insertVector.addElement("0.");
      		}
      		
      		// The table frame works on MECSE_Gen_Comb_Emi in the PIETdb database, with Nom_Gen as
      		// its key column and the generator's current name as its value, sorted by Nom_Gen.
      		DBTableFrame GMFrame = new DBTableFrame("PIETdb", "GENERATOR FUEL AND POLUTION EMISSION", "MECSE_Gen_Comb_Emi",600,430,titulos,false,"Nom_Gen",false,ActGenerator.getName(),insertVector,"order by Nom_Gen");
      		// Each statement's number list has one entry per placeholder, in placeholder order.
      		// The update list ends with 1 for the trailing ID parameter, the insert list leaves
      		// the id out, and the delete list uses only 1.
      		GMFrame.NewTable.addUpdateSql("update MECSE_Gen_Comb_Emi set Nom_Gen=?,Combustible=?,Consumo=?,CO=?,COV_HC=?,NOX=?,MP10=?,SO2=?,CH4=?,N2O=?,NH3=?,CO2=?,CO2Eq=? where ID=?","2,3,4,5,6,7,8,9,10,11,12,13,14,1");
      		GMFrame.NewTable.addInsertSql("insert into MECSE_Gen_Comb_Emi (Nom_Gen,Combustible,Consumo,CO,COV_HC,NOX,MP10,SO2,CH4,N2O,NH3,CO2,CO2Eq) values (?,?,?,?,?,?,?,?,?,?,?,?,?)","2,3,4,5,6,7,8,9,10,11,12,13,14");      		
      		GMFrame.NewTable.addDeleteSql("delete from MECSE_Gen_Comb_Emi where ID = ?","1");
      		GMFrame.NewTable.setEditable(true);
      		int[] colAlig = {2,2,2,4};
      		GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont,colAlig));
      		// One number map with the pattern ###0.000 is shared by the consumption column and all
      		// ten emission columns.
      		DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.000");
      		GMFrame.NewTable.getColumn(1).setReadOnly(true);
      		// Pongo un ancho especifico a las columnas
      		Column c = GMFrame.NewTable.getColumn(0);
      		c.setReadOnly(true);
      		c.setPreferredWidth(40);
      		GMFrame.NewTable.getColumn(1).setPreferredWidth(100);
      		GMFrame.NewTable.getColumn(2).setPreferredWidth(80);
      		// Column 3 holds consumption. It is set to a double with precision 20 and scale 12,
      		// and is made wider than the emission columns.
      		c = GMFrame.NewTable.getColumn(3);
      		c.setPreferredWidth(100);
      		
      		c.setPrecision(20);
      		c.setScale(12);
      		c.setType(Types.DOUBLE);
      		c.setDataMap(colF);
      		// Columns 4 to 13 are the ten emission columns, each 65 wide and formatted like the
      		// consumption column.
      		for(int i=4;i<14;i++){
      			c = GMFrame.NewTable.getColumn(i);
      			c.setPreferredWidth(65);
      			
      			c.setPrecision(20);
      			c.setScale(12);
      			c.setType(Types.DOUBLE);
      			c.setDataMap(colF);      			
      		}
      }else if(arg.equals("OK") || obj instanceof TextField) {  
      if(ActGenerator != null ) {
       try{
		double fpmin =Double.valueOf(MyTextField11.getText()).doubleValue();
		double fpmax =Double.valueOf(MyTextField12.getText()).doubleValue();
		// Returning here leaves the frame open with the error shown. Nothing has been written to
		// ActGenerator or the database yet.
		if (fpmax < fpmin){
            	StatusLabel.setForeground(Color.red);
	        	StatusLabel.setText("Error: pmax < pmin");
	     		cards.repaint();
	     		return;
			
      	}
		double fqmin =Double.valueOf(MyTextField13.getText()).doubleValue();
		double fqmax =Double.valueOf(MyTextField14.getText()).doubleValue();
		double fsmax =Double.valueOf(MyTextField2.getText()).doubleValue();
      	// The apparent-power limit must cover Pmax combined with both Q limits. For example, Pmax
      	// 80 and Qmax 60 need smax of at least sqrt(6400 + 3600) = 100, so smax 90 is rejected.
      	if (fsmax<Math.sqrt(fpmax*fpmax+fqmin*fqmin) || fsmax<Math.sqrt(fpmax*fpmax+fqmax*fqmax)){
            	StatusLabel.setForeground(Color.red);
	        	StatusLabel.setText("Error: smax < (p*p<+q*q)^0.5");
	     		cards.repaint();
	     		return;
			
      	}
      	// chZone exists only after loadZones succeeded with a database connection. Without it, no
      	// database row is touched, not even on a rename.
      	if (chZone != null) {
	      		// Verificar si hay modificacion en la zona
	      		if (!zoneString.equals(chZone.getSelectedItem())) 	      		
	      			runUpdate("UPDATE MECSE_Gen_Zona SET Zona=? WHERE Nom_Gen=?",chZone.getSelectedItem(),ActGenerator.getName());
	      		
	      		// These renames run before setName, so ActGenerator.getName still returns the old
	      		// name that the WHERE clauses match. A failing update throws SQLException into the
	      		// catch below.
	      		if (!MyTextField.getText().equals(ActGenerator.getName())) {
	      			runUpdate("UPDATE MECSE_Gen_Comb_Emi SET Nom_Gen=? WHERE Nom_Gen=?",MyTextField.getText(),ActGenerator.getName());
	      			runUpdate("UPDATE MECSE_Gen_FPlantaMed SET Nom_Gen=? WHERE Nom_Gen=?",MyTextField.getText(),ActGenerator.getName());
	      			runUpdate("UPDATE MECSE_Gen_Zona SET Nom_Gen=? WHERE Nom_Gen=?",MyTextField.getText(),ActGenerator.getName());
	      			
	      		}
	      		
       	}
	 	// From here the widgets are written into the generator one at a time. If a later parse
	 	// fails, the fields already set, and any database updates above, stay applied.
	 	ActGenerator.setName(MyTextField.getText());
	      
	    ActGenerator.setalias(MyTextField00.getText());  
		ActGenerator.setun1( Double.valueOf(MyChoice1.getSelectedItem()).doubleValue());
		ActGenerator.setinservice(Checkinservice.getState());  
		ActGenerator.setsn(Double.valueOf(MyTextField1.getText()).doubleValue());
		ActGenerator.setus (Double.valueOf(MyTextField17.getText()).doubleValue());
		ActGenerator.setst (Double.valueOf(MyTextField6.getText()).doubleValue());
		
		ActGenerator.setp0 (Double.valueOf(MyTextField18.getText()).doubleValue());
		ActGenerator.setq0 (Double.valueOf(MyTextField19.getText()).doubleValue());
		
      	
      	
		ActGenerator.setpmin(fpmin);
		ActGenerator.setpmax (fpmax);

		ActGenerator.setqmin(fqmin);
		ActGenerator.setqmax(fqmax);
		ActGenerator.setsmax (fsmax);
		

		ActGenerator.setemin(Double.valueOf(MyTextField48.getText()).doubleValue());		
		ActGenerator.setemax(Double.valueOf(MyTextField49.getText()).doubleValue());
		ActGenerator.setgradU(Double.valueOf(MyTextField51.getText()).doubleValue());
		ActGenerator.setgradD(Double.valueOf(MyTextField52.getText()).doubleValue());
		ActGenerator.setxs(Double.valueOf(MyTextField50.getText()).doubleValue());
		
		// Integer fields go through Integer.parseInt, so a decimal entry such as 20.5 throws and
		// ends in the error dialog.
		ActGenerator.setlife_time(Integer.parseInt(MyTextField3.getText()));
		// The selected load-flow label is mapped to an id string and then parsed to an int.
		ActGenerator.setlf_type(Integer.parseInt(StringUtil.LoadFlowTypeToIDString(MyChoicelftype1.getSelectedItem())));
		ActGenerator.setlf_type_s(Integer.parseInt(StringUtil.LoadFlowTypeToIDString(MyChoicelftype2.getSelectedItem())));
		ActGenerator.setentry_period(Integer.parseInt(MyTextField4.getText()));
		ActGenerator.setexit_period(Integer.parseInt(MyTextField4b.getText()));
		// The entry month is raised to at least 1 and the exit month lowered to at most 12. For
		// example, 0 becomes 1 and 15 becomes 12.
		ActGenerator.setentry_month(Math.max(Integer.parseInt(MyTextField4c.getText()),1));
		ActGenerator.setexit_month(Math.min(Integer.parseInt(MyTextField4d.getText()),12));
		ActGenerator.setinv_cost(Double.valueOf(MyTextField5.getText()).doubleValue());
		ActGenerator.setinv_type(MyChoice2.getSelectedItem());
		
		
	    ActGenerator.setalpha(Double.valueOf(MyTextField8.getText()).doubleValue()) ;
	    
	    ActGenerator.setbeta(Double.valueOf(MyTextField9.getText()).doubleValue()) ;
	    ActGenerator.setgamma(Double.valueOf(MyTextField10.getText()).doubleValue()) ;
	    
	    //Valor de xd1:
	    ActGenerator.setxd1(Double.valueOf(MyTextFieldxd1.getText()).doubleValue());
	    // Grados, minutos y segundos a grados decimales
	    double aux1 = Double.valueOf(MyTextField42.getText())+Math.min(Double.valueOf(MyTextField43.getText()).doubleValue(),59)/60+Math.min(Double.valueOf(MyTextField44.getText()).doubleValue(),59)/3600;
	    ActGenerator.setlatitude(aux1);
	    aux1 = Double.valueOf(MyTextField45.getText())+Math.min(Double.valueOf(MyTextField46.getText()).doubleValue(),59)/60+Math.min(Double.valueOf(MyTextField47.getText()).doubleValue(),59)/3600;
	    ActGenerator.setlongitude(aux1);
	    ActGenerator.setctrla(MyTextField40.getText()  );
	    // Runs last, so the active check sees the entry and exit period and month just written.
	    ActGenerator.CheckActive(actperiod,actmonth);	    
       }
       catch (Exception e)
       	{ String message=e.toString();
       	  String []DlgButtons={"OK"};
          new SimpleDialog(this.frame,"Reading Generator information",message,DlgButtons,1,0,0,1);
          frame.updatecomponent();
          return;
       	}
   
      // The owner redraws from the updated generator.
      frame.updatecomponent();
		}
         // OK, or Enter in any text field, always closes the frame unless one of the validation
         // or error returns above fired. The owner's reference is cleared so a new editor can be opened.
         setVisible(false);
         dispose();
         frame.MyTextGeneratorChangeFrame=null;
      }
      else if("Diagrama PQ".equals(arg))
      {
        // The diagram reads the generator's stored values, not unapplied field edits. A zero sn or
        // xs is replaced by 776 or 1.5, and that replacement is written into the generator.
        if (ActGenerator.getsn() == 0.0) ActGenerator.setsn(776.0);
        if (ActGenerator.getxs() == 0.0) ActGenerator.setxs(1.5);
        // Voltages are passed in kV by multiplying the per-unit values by un1. For example, us
        // 1.05 with un1 13.8 gives 14.49. Emin and Emax are scaled by us*un1 as well.
        datto=new DatatoDiag(ActGenerator.getsn(),
                 ActGenerator.getun1(),
                 0,
                 ActGenerator.getsmax(),
                 ActGenerator.getxs(),
                 ActGenerator.getus()*ActGenerator.getun1(),
                 ActGenerator.getemin()*ActGenerator.getus()*ActGenerator.getun1(),
                 ActGenerator.getemax()*ActGenerator.getus()*ActGenerator.getun1(),
                 ActGenerator.getpmin(),
                 ActGenerator.getpmax(),
                 ActGenerator.getp(),
                 ActGenerator.getq(),
                 ActGenerator.getp0(),
                 ActGenerator.getqmin(),
                 ActGenerator.getqmax());
        // Any exception thrown while drawing is swallowed, so a failed diagram leaves the editor
        // unchanged.
        dib=new DibujaPQ(ActGenerator.getName(),datto);
        try {
          dib.dibujar();
        } catch (Exception e) {}
      }
      else
      {
        ((CardLayout)cards.getLayout()).show(cards,arg);
      }
         
       // Every branch falls through to here except the returns in OK and the dispose in Cancel, so
       // the pages are repainted after each action.
       cards.repaint();
	   this.repaint();
   }
    /**
     * Builds the same PQ data as the diagram button, but passes a zero sn or xs as it is, and
     * returns ArcPQ's qminpsol. It needs only ActGenerator and limq_imp, so it works on the
     * two-argument constructor.
     */
    public double getlimqmin(){

	  //prepare data for the PQ diagram
	  datto=new DatatoDiag(ActGenerator.getsn(),
			       ActGenerator.getun1(),
			       0,
			       ActGenerator.getsmax(),
			       ActGenerator.getxs(),
			       ActGenerator.getus()*ActGenerator.getun1(),
			       ActGenerator.getemin()*ActGenerator.getus()*ActGenerator.getun1(),
			       ActGenerator.getemax()*ActGenerator.getus()*ActGenerator.getun1(),
			       ActGenerator.getpmin(),
			       ActGenerator.getpmax(),
			       ActGenerator.getp(),
			       ActGenerator.getq(),
			       ActGenerator.getp0(),
			       ActGenerator.getqmin(),
			       ActGenerator.getqmax());
			       
			  // ArcPQ is given the limq_imp flag set by the constructor.
			  ArcPQ Myarc=new ArcPQ(datto,limq_imp);
			  
	  return Myarc.qminpsol;
  
  }

  /**
   * Mirror of getlimqmin that returns ArcPQ's qmaxpsol from freshly built PQ data.
   */
  public double getlimqmax(){
      
	  //prepare data for the PQ diagram
	  datto=new DatatoDiag(ActGenerator.getsn(),
			       ActGenerator.getun1(),
			       0,
			       ActGenerator.getsmax(),
			       ActGenerator.getxs(),
			       ActGenerator.getus()*ActGenerator.getun1(),
			       ActGenerator.getemin()*ActGenerator.getus()*ActGenerator.getun1(),
			       ActGenerator.getemax()*ActGenerator.getus()*ActGenerator.getun1(),
			       ActGenerator.getpmin(),
			       ActGenerator.getpmax(),
			       ActGenerator.getp(),
			       ActGenerator.getq(),
	 			   ActGenerator.getp0(),
			       ActGenerator.getqmin(),
			       ActGenerator.getqmax());
			       
			  ArcPQ Myarc=new ArcPQ(datto,limq_imp);
			 
	  return Myarc.qmaxpsol;
  
  }

	/**
	 * Reads the generator's zone from MECSE_Gen_Zona, makes sure exactly one row exists for it,
	 * and builds chZone from the names of every tdb_centroid in the PIET schematic. On success,
	 * chZone and zoneString are both set.
	 */
	private void loadZones(){
		
		try
        {
        	// Without a PIET connection it returns early, leaving chZone null, so create2 keeps
        	// its disabled placeholder and OK skips every database update.
        	if (frame.conPIETDB == null) return;
			PreparedStatement stmt = frame.conPIETDB.prepareStatement("SELECT * FROM MECSE_Gen_Zona WHERE (Nom_Gen=?)");
			stmt.setString(1, ActGenerator.getName());
        	ResultSet rs = stmt.executeQuery();
			int count = 0;
            // With several rows, zoneString ends up holding the zone of the last row returned.
            while (rs.next()){            	
            	count++;            	
            	zoneString = rs.getString("Zona");                       
            }
			// A missing row and a NULL zone both become an empty string, which matches the empty
			// first entry of the choice.
			if (zoneString == null) zoneString = "";
            // With zero rows, an empty zone row is inserted. With two or more, all rows for the
            // name are deleted and one row is inserted with the zone read last. With exactly one,
            // nothing changes.
            if (count!= 1){
            	if (count > 1) 
      				runUpdate("DELETE * FROM MECSE_Gen_Zona WHERE (Nom_Gen=?)",ActGenerator.getName());
      			runUpdate("INSERT INTO MECSE_Gen_Zona (Nom_Gen, Zona) VALUES (?, ?)",ActGenerator.getName(),zoneString);
            }
			//Cargar los Centroid de carga en Zonas
			Vector auxV = frame.MyPietEditFrame.MyPietSchematic.Components;	               	 		
            Vector zonVS = new Vector(50);
      		for(int ix=0;ix < auxV.size(); ix++)
      		{ 	
				comp tempComp = ((comp)auxV.elementAt(ix));
         		if (tempComp instanceof tdb_centroid) 
              		zonVS.add(tempComp.getName());
      		} 	   		
			// Sorting comes before the empty entry is inserted at index 0, so "no zone" always
			// stays first.
			Collections.sort(zonVS);
			zonVS.add(0,"");
			chZone = new Choice();
    	    for(int ix=0;ix < zonVS.size(); ix++)
            	chZone.add((String)zonVS.elementAt(ix)); 
   			// If zoneString is not among the centroid names, the AWT Choice keeps its first item,
   			// the empty entry, selected.
   			chZone.select(zoneString);
        } catch(SQLException e)  { 	
         	// On a read failure, the error is printed and shown in a dialog. Any failure before
         	// chZone is created leaves it null.
         	e.printStackTrace(); 
         	String mssg= e.toString()+"\nError: imposible leer tabla 'MECSE_Gen_Zona', PLPDB.";
         	JOptionPane.showMessageDialog(this,mssg,"Modelo Eléctrico",JOptionPane.ERROR_MESSAGE);
       }
	
	}

	// Ejecuta una sentencia de actualizacion con parametros enlazados
	private void runUpdate(String sql, String... params) throws SQLException {
		// Each string in params is bound in order to placeholders 1, 2 and so on. The statement is
		// closed in the finally block whether or not the update throws, and any SQLException
		// passes to the caller.
		PreparedStatement ps = DeepEditFrame.conPIETDB.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
}
