/*
 * Builds an AWT window that edits one Trafo. The constructor copies the Trafo's values into string
 * fields, the create methods turn those strings into six cards of fields, choices, checkboxes and
 * read-only labels, and actionPerformed writes the edited widgets back on OK or on Enter in a
 * listened text field. A name and alias bar with card navigation sits on top, and OK and Cancel
 * sit at the bottom. The pu card can recompute pcu, uk and i0 into the first card's fields before
 * they are committed. Each closing path clears DeepEditFrame.MyTextTrafoChangeFrame, the editor's
 * reference to this window.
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

//************************************************************************************************************************************
class TrafoFrame extends Frame implements KeyListener, ActionListener, ItemListener {
//************************************************************************************************************************************

   DeepEditFrame frame;
   /**
    * CardLayout container holding the six panels. The names given when adding must match the
    * Choice items and the action commands passed to show, or show leaves the current card in
    * place.
    */
   Panel cards;
   /**
    * String copies of the Trafo values, filled in the constructor before the create methods read
    * them as initial texts. Nothing assigns them again while the user edits. The OK path reads the
    * widgets instead, through locals with the same names that shadow these fields.
    */
   String text, un1, un2, ur1, ur2, smax, sc, sn, life_time, entryperiod, exitperiod, entrymonth, exitmonth, inv_cost, coym, inv_type, alias;
   /**
    * p12, q12, p21 and q21 hold flows already multiplied by the system base. u2 and u3 hold getu1
    * and getu2. Together with delta2 and delta3 they only feed the read-only labels of the current
    * operation card.
    */
   String inv_owner, ctrla, m_incomep, m_incomeq, p12, q12, p21, q21, u2, u3, delta2, delta3;
   String  t_re, t_im,  t_re_old, t_im_old ,uk, pcu, pfe,i0 , z0_z1,r0_x0,planning,zsl,maxt,sollt, alternative, project;
   /**
    * Period and month handed to Trafo.CheckActive on every commit.
    */
   int actperiod, actmonth;
   /**
    * Modifiedstate decides whether the current operation card lists values or only a notice.
    * verhor, swapPS, inservice and suggest seed the checkboxes.
    */
   boolean Modifiedstate, verhor, verhorold,swapPS, suggest, inservice;
   /**
    * System base, used to turn pu flows into MW and MVAr in the constructor and in the conversion
    * formulas of the Apply button.
    */
   double Trafosref;
   Checkbox MyCheckbox = null,VerticalHorizontal,CheckswapPS, Checkinservice;
   Choice MyChoiceplanning = null, MyChoice1 = null, MyChoice2 = null, MyChoice3 = null;
   /**
    * MyTextField is the name, MyTextField00 the alias, MyTextField0 the control area and
    * MyTextField1 zsl. MyTextField3, 4, 4b, 4c, 4d, 5 and 55 are life time, entry year, exit year,
    * entry month, exit month, investment cost and COYM.
    */
   TextField MyTextField = null, MyTextField00=null,MyTextField0 = null, MyTextField1= null, MyTextField2 = null, MyTextField3= null;
   TextField MyTextField4= null, MyTextField4b= null, MyTextField4c= null, MyTextField4d= null, MyTextField5 = null;
   TextField MyTextField55 = null, MyTextField18= null, MyTextField19= null;
   /**
    * MyTextField18 and 19 hold max tap and spec tap. MyTextField20 to 27 hold pcu, pfe, uk, i0,
    * z0_z1, r0_x0, smax and sn, in that order.
    */
   TextField MyTextField20= null, MyTextField21= null, MyTextField22= null;
   TextField MyTextField23= null, MyTextField24= null, MyTextField25= null, MyTextField26= null, MyTextField27= null;
   /**
    * MyTextField40 and 41 hold ur1 and ur2, 42 the investment alternative, 45 the security
    * coefficient and 53 t_im. MyTextField50 to 52 are the r, x and B/2 inputs of the pu card.
    */
   TextField MyTextField40= null, MyTextField41= null, MyTextField42= null, MyTextField45= null, MyTextField50=null,MyTextField51=null, MyTextField52=null, MyTextField53=null;
   Trafo ActTrafo = null;
   /**
    * Status line of the pu card. It is green by default and turned red with a message when Apply
    * rejects sn or smax.
    */
   Label StatusLabel = null;
   protected Font TextDialogFont;
   protected FontMetrics TextDialogFontMetrics;

   /**
    * Title-only constructor. It builds no cards, so cards and every widget field stay null.
    */
   TrafoFrame(String tit) { super(tit); } 

   //********************************************************************************************************************************
   TrafoFrame(DeepEditFrame deepEdit, Trafo trafo, boolean MModifiedstate, double sref, int aactperiod, int aactmonth) {
   //********************************************************************************************************************************

      super("Change Trafo");
      // Every value copied here and below must be set before the create calls further down, since
      // those methods read these fields as initial texts.
      Modifiedstate = MModifiedstate;
      ActTrafo = trafo;
      setBackground(Color.lightGray);
      frame = deepEdit;
      actperiod = aactperiod;
      actmonth = aactmonth;
      Trafosref=sref;

      // set up your values
      text = trafo.getName();
      alias = trafo.getalias();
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
      coym = String.valueOf(trafo.getcoym());
      inv_type = String.valueOf(trafo.getinv_type());
      inv_owner = String.valueOf(trafo.getinv_owner());
      ctrla = String.valueOf(trafo.getctrla());
      m_incomep = String.valueOf(trafo.getm_incomep());
      m_incomeq = String.valueOf(trafo.getm_incomeq());
      // Flows come from the Trafo in pu and are scaled by sref here. For example, 0.5 pu with sref
      // 100 gives the label text "50.0".
      p12 = String.valueOf(trafo.getp12()*sref);
      q12 = String.valueOf(trafo.getq12()*sref);
      p21 = String.valueOf(trafo.getp21()*sref);
      q21 = String.valueOf(trafo.getq21()*sref);
      // u2 takes getu1 and u3 takes getu2. create3 labels them U1 and U2.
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
      suggest=trafo.getsuggest();

      // set Font 
      TextDialogFont = DeepEdit.TextFont;
      // The dialog font comes from DeepEdit.TextFont. Each create method reloads the same font
      // into these fields and sets it on its own panel.
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      setFont(TextDialogFont);

      // set graphic
      BorderLayout borderl = new BorderLayout();
      setLayout(borderl);

      // Cards are added in this order, which is also the order that first, next, previous and last
      // move through. The names double as the keys for show.
      cards = new Panel();
      cards.setLayout(new CardLayout());
      cards.add("Operation Information", create1());          // Panel1 
      cards.add("Planning Information", create2());           // Panel2 
      cards.add("Current Operation Information", create3());  // Panel3 
      cards.add("Economic Information", create4());           // Panel4 
      cards.add("Graphic Information", create5());            // Panel5     
      cards.add("Operation Information (Parameters in (pu))", create6());            // Panel6     
      // cards fills the BorderLayout center. The name bar goes north and OK and Cancel go south.
      add("Center", cards);

      // panel with Combobox
      Panel p= new Panel();
      p.setLayout(new FlowLayout());
      Label label = new Label("NAME: ");
      label.setForeground(Color.blue);
      p.add(label);
      // The name and alias fields have this frame as action listener, so pressing Enter in either
      // one commits the whole dialog like OK.
      MyTextField = new TextField(text,16);
      MyTextField.addActionListener(this);
      p.add(MyTextField);
      Label label1 = new Label("ALIAS: ");
      label1.setForeground(Color.blue);
      p.add(label1);
      MyTextField00 = new TextField(alias,16);
      MyTextField00.addActionListener(this);
      p.add(MyTextField00);
      // Button labels are the action commands matched by string in actionPerformed. Renaming a
      // button means changing the matching string there as well.
      Button b = new Button("first");
      b.addActionListener(this); p.add(b);
      b = new Button("next");
      b.addActionListener(this); p.add(b);
      b = new Button("previous");
      b.addActionListener(this); p.add(b);
      b = new Button("last");
      b.addActionListener(this); p.add(b);
      // The Choice items repeat the card names exactly, because itemStateChanged passes the
      // selected item straight to CardLayout.show.
      Choice c = new Choice();
      c.addItem("Operation Information");
      c.addItem("Planning Information");
      c.addItem("Current Operation Information");
      c.addItem("Economic Information");
      c.addItem("Graphic Information");
      c.addItem("Operation Information (Parameters in (pu))");

      c.addItemListener(this);
      p.add(c);
      add("North", p);

      // panel with Buttons 
      Panel q= new Panel();
      q.setLayout(new FlowLayout());
      // OK and Cancel are told apart only by their label text in actionPerformed.
      b = new Button("OK");
      b.addActionListener(this);
      q.add(b);
      b = new Button("Cancel");
      b.addActionListener(this);
      q.add(b);
      add("South", q);

      // Closing from the title bar hides and disposes the window and clears the editor's
      // reference, the same steps the Escape key takes.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent event) {
            setVisible(false);
            dispose();
            frame.MyTextTrafoChangeFrame = null;
         }
      });

      setIconImage(deepEdit.applet.getFrameIconImage());
      // pack sizes the window to the largest card before it is shown.
      pack();
      setVisible(true);


   }

   //********************************************************************************************************************************
   public void itemStateChanged(ItemEvent e){
   //********************************************************************************************************************************

      CardLayout cl = (CardLayout)cards.getLayout();
      // The item text is used directly as the card name. An item that matches no added card leaves
      // the current card shown.
      cl.show(cards, (String)e.getItem());

   }

   //********************************************************************************************************************************
   public Panel create1() {
   //********************************************************************************************************************************

      // The first panel for Operation information  
      GridBagLayout       gridbag;
      GridBagConstraints  c ;
      Panel p = new Panel();
      // Column width passed to every makeTField call in this panel.
      int          dispfield     = 10;

      // set Font 
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      // set Layout 
      gridbag   = new GridBagLayout();
      c  = new GridBagConstraints();
      p.setLayout(gridbag);

      c.fill    = GridBagConstraints.NONE;
      // weightx is set back to 0.0 below before any component is added, so the 1.0 never reaches a
      // component of this panel.
      c.weightx = 1.0;

      // empty line
      c.gridwidth = 6;
      // The gridwidth of 6 is overwritten by REMAINDER two lines later, so the blank label takes a
      // row of its own.
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // Operation information 
      c.anchor=GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "OPERATION INFORMATION",gridbag,c,Color.blue,p);

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // nominal voltage 1
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Nominal voltage P:", gridbag, c, p);
      // OK parses the selected item, not un1, as a double in kV. Each entry must therefore parse
      // as a number.
      MyChoice1 = Utils.makeChoice(this, un1, new String[] {
                  "0.0","0.11","0.23","0.38","0.4",
                  "1.0","2.4","3.0",
                  "4.16","5.0", "6.0","6.3","6.6","6.9",
                  "10.0","10.5","11.0","11.5","12.0","12.5",
                  "13.2","13.8","15.0","15.75","15.8",
                  "16.0","16.5","18.0",
                  "20.0","20.4","23.0","24.0","25.0","27.0",
                  "30.0","33.0","44.0","60.0","66.0",
                  "100.0","110.0","115.0","116.0","131.0","132.0",
                  "150.0","154.0",
                  "220.0",
                  "230.0",
                  "345.0","400.0",
                  "500.0",
                  "750.0"
               }, gridbag, c, p);
      Utils.makeLabel(this, "kV", gridbag, c, p);

      // nominal voltage S
      Utils.makeLabel(this, "Nominal voltage S:", gridbag, c, p);
      // Same list as for P. Its selection becomes un2 on OK and ur2 on Apply.
      MyChoice3 = Utils.makeChoice(this, un2, new String[] {
                  "0.0","0.11","0.23","0.38","0.4",
                  "1.0","2.4","3.0",
                  "4.16","5.0", "6.0","6.3","6.6","6.9",
                  "10.0","10.5","11.0","11.5","12.0","12.5",
                  "13.2","13.8","15.0","15.75","15.8",
                  "16.0","16.5","18.0",
                  "20.0","20.4","23.0","24.0","25.0","27.0",
                  "30.0","33.0","44.0","60.0","66.0",
                  "100.0","110.0","115.0","116.0","131.0","132.0",
                  "150.0","154.0",
                  "220.0",
                  "230.0",
                  "345.0","400.0",
                  "500.0",
                  "750.0"
               }, gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "kV", gridbag, c, p);

      // ur1
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "ur1:", gridbag, c, p);
      // ur1 and ur2 are free text, unlike the nominal voltages. Apply overwrites them with the
      // selected nominal voltages.
      MyTextField40 = Utils.makeTField(this, ur1, gridbag, c, dispfield, p);
      MyTextField40.addActionListener(this);
      Utils.makeLabel(this, "kV", gridbag, c, p);
      // ur2
      Utils.makeLabel(this, "ur2:", gridbag, c, p);
      MyTextField41 = Utils.makeTField(this, ur2, gridbag, c, dispfield, p);
      MyTextField41.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "kV", gridbag, c, p);

      // pcu
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "pcu:", gridbag, c, p);
      // pcu, uk and i0 are the fields Apply writes into. A value typed here is replaced if Apply
      // is pressed before OK.
      MyTextField20 = Utils.makeTField(this, pcu, gridbag, c, dispfield, p);
      MyTextField20.addActionListener(this);
      Utils.makeLabel(this, "kW", gridbag, c, p);
      // pfe
      Utils.makeLabel(this, "pfe:", gridbag, c, p);
      MyTextField21 = Utils.makeTField(this, pfe, gridbag, c, dispfield, p);
      MyTextField21.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "kW", gridbag, c, p);

      // uk
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "uk:", gridbag, c, p);
      MyTextField22 = Utils.makeTField(this, uk, gridbag, c, dispfield, p);
      MyTextField22.addActionListener(this);
      Utils.makeLabel(this, "(%)", gridbag, c, p);
      // i0
      Utils.makeLabel(this, "i0:", gridbag, c, p);
      MyTextField23 = Utils.makeTField(this, i0, gridbag, c, dispfield, p);
      MyTextField23.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "(%)", gridbag, c, p);

      // z0/z1
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "z0_z1:", gridbag, c, p);
      MyTextField24 = Utils.makeTField(this, z0_z1, gridbag, c, dispfield, p);
      MyTextField24.addActionListener(this);
      Utils.makeLabel(this, "( )", gridbag, c, p);
      // r0/x0
      Utils.makeLabel(this, "r0_x0:", gridbag, c, p);
      MyTextField25 = Utils.makeTField(this, r0_x0, gridbag, c, dispfield, p);
      MyTextField25.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "( )", gridbag, c, p);

      // smax
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "smax:", gridbag, c, p);
      MyTextField26 = Utils.makeTField(this, smax, gridbag, c, dispfield, p);
      MyTextField26.addActionListener(this);
      Utils.makeLabel(this, "MVA", gridbag, c, p);
      // sn
      Utils.makeLabel(this, "sn:", gridbag, c, p);
      MyTextField27 = Utils.makeTField(this, sn, gridbag, c, dispfield, p);
      MyTextField27.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "MVA", gridbag, c, p);

      // seguridad
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Security Coeficient:", gridbag, c, p);
      // The unit label gives 0 to 1, but OK stores the parsed value without a range check.
      MyTextField45 = Utils.makeTField(this, sc, gridbag, c, dispfield, p);
      MyTextField45.addActionListener(this);
      Utils.makeLabel(this, "[0.-1.]", gridbag, c, p);
      // zusaetzliche Spannungsmessgenauigkeit
      Utils.makeLabel(this, "Zusatzspg. L:", gridbag, c, p);
      MyTextField1 = Utils.makeTField(this, zsl, gridbag, c, dispfield, p);
      MyTextField1.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "%", gridbag, c, p);

      // max tap
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "max. tap:", gridbag, c, p);
      // OK stores a negative max tap as 0, then clamps spec tap to between minus and plus max tap.
      MyTextField18 = Utils.makeTField(this, maxt, gridbag, c, dispfield, p);
      MyTextField18.addActionListener(this);
      Utils.makeLabel(this, "#", gridbag, c, p);
      // special tap
      Utils.makeLabel(this, "spec. tap:", gridbag, c, p);
      MyTextField19 = Utils.makeTField(this, sollt, gridbag, c, dispfield, p);
      MyTextField19.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "#", gridbag, c, p);

      // t_im
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "desfase:", gridbag, c, p);
      // Only t_im is editable here. t_re and both old ratios appear read-only on the current
      // operation card.
      MyTextField53 = Utils.makeTField(this, t_im, gridbag, c, dispfield, p);
      MyTextField53.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "\u00b0", gridbag, c, p);

      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, " ", gridbag, c, p);
      // Read-only labels holding the two connection names from ActTrafo, placed in one row with
      // arrows between them.
      Utils.makeLabel(this, ActTrafo.getcon1(), gridbag, c, Color.red, p);
      Utils.makeLabel(this, "--->", gridbag, c, p);
      Utils.makeLabel(this, "--->", gridbag, c, p);
      Utils.makeLabel(this, ActTrafo.getcon2(), gridbag, c, Color.red, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ", gridbag, c, p);

      // inservice
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      // The checkbox state is read through Checkinservice on OK.
      Checkinservice = Utils.makeCheckbox(this, "In Service?", gridbag, c, inservice, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ", gridbag, c, p);

      return p;
   }

   //********************************************************************************************************************************
   public Panel create2() {
   //********************************************************************************************************************************

      // The second panel for Planning information  
      GridBagLayout       gridbag;
      GridBagConstraints  c ;
      Panel p = new Panel();
      int          dispfield     = 10;

      // set Font 
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      gridbag   = new GridBagLayout();
      c  = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill    = GridBagConstraints.NONE;
      c.weightx = 1.0;

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // Planning information 
      c.anchor=GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "PLANNING INFORMATION",gridbag,c,Color.blue,p);

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // ctrla
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Ctrl. Area:", gridbag, c, p);
      // The control area is stored as text on OK, without parsing.
      MyTextField0 = Utils.makeTField(this, ctrla, gridbag, c, dispfield, p);
      MyTextField0.addActionListener(this);
      Utils.makeLabel(this, " ", gridbag, c, p);
      Utils.makeLabel(this, "Planning Type   :", gridbag, c, p);
      // On OK the selected planning item goes through StringUtil.StringToStringplanning and
      // Integer.parseInt, so each of the three items must map to an integer string.
      MyChoiceplanning = Utils.makeChoiceplanning(this, planning,"VAR", "FIX", "UPD", gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);


      // Alternative
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Investment Alternative:", gridbag, c, p);
      MyTextField42 = Utils.makeTField(this, alternative, gridbag, c, dispfield, p);
      MyTextField42.addActionListener(this);
      Utils.makeLabel(this, " ", gridbag, c, p);
      Utils.makeLabel(this, "Suggested   :", gridbag, c, p);
      // marked
      MyCheckbox = Utils.makeCheckbox(this, "", gridbag, c, suggest, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // project name
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Project Name:", gridbag, c, p);
      // The project name is only displayed. OK does not write it back.
      Utils.makeLabel(this, project, gridbag, c, Color.red, p);
      Utils.makeLabel(this, " ", gridbag, c, p);
      Utils.makeLabel(this, " ", gridbag, c, p);
      Utils.makeLabel(this, " ", gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      return p;
   }


   //********************************************************************************************************************************
   public Panel create3() {
   //********************************************************************************************************************************

      // The third panel for Information  
      GridBagLayout       gridbag;
      GridBagConstraints  c ;
      Panel p = new Panel();

      // set Font 
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      gridbag   = new GridBagLayout();
      c  = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill    = GridBagConstraints.NONE;
      c.weightx = 1.0;

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // When Modifiedstate is true only a notice is shown. Otherwise the stored flows, voltages,
      // angles and ratios are listed as red read-only labels, so nothing on this card is edited.
      if(!Modifiedstate){

         // INFORMATION 
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, "CURRENT OPERATION INFORMATION", gridbag, c, Color.blue, p);

         // empty line
         c.gridwidth = 6;
         c.gridx = GridBagConstraints.RELATIVE; 
         c.weightx = 0.0;
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, " ",gridbag,c,p);

         // p12 and p21
         c.gridwidth = 6;
         c.anchor=GridBagConstraints.WEST;
         Utils.makeLabel(this, "P12:", gridbag, c, p);
         // The flow strings were scaled by the base in the constructor, so these labels show MW
         // and MVAr.
         Utils.makeLabel(this, p12, gridbag, c, Color.red, p);
         Utils.makeLabel(this, "MW", gridbag, c, p);
         Utils.makeLabel(this, "P21:", gridbag, c, p);
         Utils.makeLabel(this, p21, gridbag, c, Color.red, p);
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, "MW", gridbag, c, p);

         // q12 and q21
         c.gridwidth = 6;
         c.anchor=GridBagConstraints.WEST;
         Utils.makeLabel(this, "Q12:", gridbag, c, p);
         Utils.makeLabel(this, q12, gridbag, c, Color.red, p);
         Utils.makeLabel(this, "MVAr", gridbag, c, p);
         Utils.makeLabel(this, "Q21:", gridbag, c, p);
         Utils.makeLabel(this, q21, gridbag, c, Color.red, p);
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, "MVAr", gridbag, c, p);

         // U2 and U3
         c.gridwidth = 6;
         c.anchor=GridBagConstraints.WEST;
         Utils.makeLabel(this, "U1:", gridbag, c, p);
         Utils.makeLabel(this, u2, gridbag, c, Color.red, p);
         Utils.makeLabel(this, "kV", gridbag, c, p);
         Utils.makeLabel(this, "U2:", gridbag, c, p);
         Utils.makeLabel(this, u3, gridbag, c, Color.red, p);
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, "kV", gridbag, c, p);

         // delta2 and delta3
         c.gridwidth = 6;
         c.anchor=GridBagConstraints.WEST;
         Utils.makeLabel(this, "phase1:", gridbag, c, p);
         Utils.makeLabel(this, delta2, gridbag, c, Color.red, p);
         Utils.makeLabel(this, "grad", gridbag, c, p);
         Utils.makeLabel(this, "phase2:", gridbag, c, p);
         Utils.makeLabel(this, delta3, gridbag, c, Color.red, p);
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, "grad", gridbag, c, p);

         // ratio
         c.gridwidth = 6;
         c.anchor=GridBagConstraints.WEST;
         Utils.makeLabel(this, "t_re:", gridbag, c, p);
         Utils.makeLabel(this, t_re, gridbag, c, Color.red, p);
         Utils.makeLabel(this, " ", gridbag, c, p);
         Utils.makeLabel(this, "t_im:", gridbag, c, p);
         Utils.makeLabel(this, t_im, gridbag, c, Color.red, p);
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, " ",gridbag,c,p);

         // ratio
         c.gridwidth = 6;
         c.anchor=GridBagConstraints.WEST;
         Utils.makeLabel(this, "t_re_old:", gridbag, c, p);
         Utils.makeLabel(this, t_re_old, gridbag, c, Color.red, p);
         Utils.makeLabel(this, " ", gridbag, c, p);
         Utils.makeLabel(this, "t_im_old:", gridbag, c, p);
         Utils.makeLabel(this, t_im_old, gridbag, c, Color.red, p);
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, " ",gridbag,c,p);

      }else{
         c.anchor=GridBagConstraints.CENTER;

         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, " ",gridbag,c,p);
         // no current INFORMATION 
         c.gridwidth = GridBagConstraints.REMAINDER; 
         Utils.makeLabel(this, "NO CURRENT OPERATION INFORMATION!", gridbag, c, Color.blue, p);

      }

      return p;
   }


   //********************************************************************************************************************************
   public Panel create4() {
   //********************************************************************************************************************************

      // The forth panel for Economic information  
      GridBagLayout       gridbag;
      GridBagConstraints  c ;
      Panel p = new Panel();
      int          dispfield     = 10;

      // set Font 
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      gridbag   = new GridBagLayout();
      c  = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill    = GridBagConstraints.NONE;
      c.weightx = 1.0;

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // ECONOMIC INFORMATION 
      c.anchor=GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue, p);

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // life time
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Life Time:", gridbag, c, p);
      // OK parses life time and the four year and month fields with Integer.parseInt. A decimal
      // text such as "10.0" therefore throws NumberFormatException and keeps the frame open.
      MyTextField3 = Utils.makeTField(this, life_time, gridbag, c, dispfield, p);
      MyTextField3.addActionListener(this);
      Utils.makeLabel(this, "years", gridbag, c, p);
      Utils.makeLabel(this, "COYM:", gridbag, c, p);
      MyTextField55 = Utils.makeTField(this, coym, gridbag, c, dispfield, p);
      MyTextField55.addActionListener(this);
      Utils.makeLabel(this, "US$/year", gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "", gridbag, c, p);

      // entry_period
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Entry Year:", gridbag, c, p);
      MyTextField4 = Utils.makeTField(this, entryperiod, gridbag, c, dispfield, p);
      MyTextField4.addActionListener(this);
      Utils.makeLabel(this, "year", gridbag, c, p);
      // exit_period
      Utils.makeLabel(this, "Exit Year:", gridbag, c, p);
      MyTextField4b = Utils.makeTField(this, exitperiod, gridbag, c, dispfield, p);
      MyTextField4b.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "year", gridbag, c, p);

      // entry_month
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "Entry Month:", gridbag, c, p);
      // OK raises the entry month to at least 1 and lowers the exit month to at most 12.
      MyTextField4c = Utils.makeTField(this, entrymonth, gridbag, c, dispfield, p);
      MyTextField4c.addActionListener(this);
      Utils.makeLabel(this, "month", gridbag, c, p);
      // exit_month
      Utils.makeLabel(this, "Exit Month:", gridbag, c, p);
      MyTextField4d = Utils.makeTField(this, exitmonth, gridbag, c, dispfield, p);
      MyTextField4d.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "month", gridbag, c, p);



      // inv cost
      c.gridwidth = 6;
      Utils.makeLabel(this, "Investment cost:", gridbag, c, p);
      MyTextField5 = Utils.makeTField(this, inv_cost, gridbag, c, dispfield, p);
      MyTextField5.addActionListener(this);
      Utils.makeLabel(this, "US$",gridbag,c,p);
      // inv type
      Utils.makeLabel(this, "Investment type:", gridbag, c, p);
      // The investment type is stored as the selected text.
      MyChoice2 = Utils.makeChoice(this, inv_type, "A", "B","C","D","Other", gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "   ",gridbag,c,p);

      // inv owner
      c.gridwidth = 6;
      Utils.makeLabel(this, "Investment owner:", gridbag, c, p);
      // The owner is displayed only.
      Utils.makeLabel(this, inv_owner, gridbag, c, Color.red, p);
      Utils.makeLabel(this, "   ", gridbag, c, p);
      Utils.makeLabel(this, "   ", gridbag, c, p);
      Utils.makeLabel(this, "   ", gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "   ",gridbag,c,p);

      return p;
   }



   //********************************************************************************************************************************
   public Panel create5() {
   //********************************************************************************************************************************

      // The fifth panel for Graphic information  
      GridBagLayout       gridbag;
      GridBagConstraints  c ;
      Panel p = new Panel();

      // set Font 
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      gridbag   = new GridBagLayout();
      c  = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill    = GridBagConstraints.NONE;
      c.weightx = 1.0;

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // Graphic INFORMATION 
      c.anchor=GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "GRAPHIC INFORMATION", gridbag, c, Color.blue, p);

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      // The checkbox states are written to verhor and swapPS of the Trafo on OK.
      VerticalHorizontal = Utils.makeCheckbox(this, "Vertical position", gridbag, c, verhor, p);
      Utils.makeLabel(this, "",gridbag,c);

      CheckswapPS= Utils.makeCheckbox(this, "Swap P-S", gridbag, c, swapPS, p);
      Utils.makeLabel(this, "",gridbag,c,p);
      Utils.makeLabel(this, "",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "",gridbag,c,p);
      return p;
   }


   //********************************************************************************************************************************
   public Panel create6() {
   //********************************************************************************************************************************

      // The sixth panel for Parameters information in pu 
      GridBagLayout       gridbag;
      GridBagConstraints  c ;
      Panel p = new Panel();
      int          dispfield     = 10;

      // set Font 
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      p.setFont(TextDialogFont);

      gridbag   = new GridBagLayout();
      c  = new GridBagConstraints();
      p.setLayout(gridbag);
      c.fill    = GridBagConstraints.NONE;
      c.weightx = 1.0;

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // INFORMATION 
      c.anchor=GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "OPERATION INFORMATION FOR PARAMETERS IN (pu)", gridbag, c, Color.blue, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      // These two red lines describe the Apply formulas and the assumptions they rest on.
      Utils.makeLabel(this, "(This routine calculate new: uk, pcu, i0)", gridbag, c, Color.red, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "(with un1=ur1, un2=ur2 and only capacitive shunt components)", gridbag, c, Color.red, p);

      // empty line
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, " ",gridbag,c,p);

      // r , x
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "r (pu)", gridbag, c, p);
      // The pu inputs start at "0" each time the window is built. They have no action listener, so
      // Enter in them does not commit; only Apply reads them.
      MyTextField50 = Utils.makeTField(this, "0",  gridbag, c, dispfield, p);
      Utils.makeLabel(this, "x (pu)", gridbag, c, p);
      MyTextField51 = Utils.makeTField(this, "0",  gridbag, c, dispfield, p);
      Utils.makeLabel(this, "", gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "", gridbag, c, p);

      // jB
      c.gridwidth = 6;
      c.anchor=GridBagConstraints.WEST;
      Utils.makeLabel(this, "B/2 (pu)", gridbag, c, p);
      MyTextField52 = Utils.makeTField(this, "0",  gridbag, c, dispfield, p);
      Utils.makeLabel(this, "", gridbag, c, p);
      Utils.makeLabel(this, "", gridbag, c, p);
      Utils.makeLabel(this, "", gridbag, c, p);
      c.gridwidth = GridBagConstraints.REMAINDER; 
      Utils.makeLabel(this, "", gridbag, c, p);


      // apply button
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE; 
      c.weightx = 0.0;
      c.gridwidth = GridBagConstraints.REMAINDER; 
      // The button label is also its action command, matched by string in actionPerformed.
      Button b = new Button("Apply new Values for uk and pcu");
      b.addActionListener(this);
      p.add(b);

      // Status label
      c.gridwidth = GridBagConstraints.REMAINDER; 
      // The padded text reserves width for the error messages written later, since pack uses the
      // label's size at its initial text.
      StatusLabel = new Label("                           No Comments                           ");

      StatusLabel.setForeground(Color.green);
      gridbag.setConstraints(StatusLabel, c);
      p.add(StatusLabel);



      return p;
   }


   //********************************************************************************************************************************
   public void keyPressed(KeyEvent event) {
   //********************************************************************************************************************************

      switch (event.getKeyCode()) {
         // Escape hides and disposes the window and clears the editor's reference, matching the
         // window-close handler.
         case KeyEvent.VK_ESCAPE:
            this.setVisible(false);
            this.dispose();
            frame.MyTextTrafoChangeFrame = null;
            break;
      }

   }

   //********************************************************************************************************************************
   public void keyReleased(KeyEvent event)   {}
   //********************************************************************************************************************************

   //********************************************************************************************************************************
   public void keyTyped(KeyEvent event)      {}
   //********************************************************************************************************************************


   //********************************************************************************************************************************
   public void actionPerformed(ActionEvent ev) {
   //********************************************************************************************************************************


      Object obj = ev.getSource();
      // Dispatch goes by action command text, except that Enter in any listened TextField takes
      // the OK path through the instanceof check.
      String arg = ev.getActionCommand();
      int auxint;
      double auxfloat, auxr, auxx , auxB, auxpcu ,auxsn;

      auxpcu=auxr=auxx=auxB=auxsn=0;

      // Apply converts the pu r, x and B/2 values, given on base Trafosref, into the rated-power
      // values of the first card.
      if ("Apply new Values for uk and pcu".equals(arg)) {

         // This path has no catch, so a non-numeric sn, smax, r, x or B/2 text throws
         // NumberFormatException out of this method, and the status label is left unchanged.
         auxsn=Double.valueOf(MyTextField27.getText()).doubleValue();
         // sn must be positive, which also keeps the i0 formula below from dividing by zero. smax
         // is only checked here; it is not used in the formulas.
         if (auxsn <= 0) {StatusLabel.setForeground(Color.red);  StatusLabel.setText("Error: sn <= 0");cards.repaint();return;}
         if (Double.valueOf(MyTextField26.getText()).doubleValue() <= 0) {StatusLabel.setForeground(Color.red);  StatusLabel.setText("Error: smax <= 0");cards.repaint();return;}
         auxr=Double.valueOf(MyTextField50.getText()).doubleValue();
         auxx=Double.valueOf(MyTextField51.getText()).doubleValue();
         auxB=Double.valueOf(MyTextField52.getText()).doubleValue();

         // pcu in kW. For example, r 0.01, sn 100 and sref 100 give 0.01 * 100 * 100 * 1000 / 100
         // = 1000.
         auxpcu= auxr * auxsn * auxsn * 1000. /Trafosref;
         MyTextField20.setText( String.valueOf(auxpcu)); 
         if (auxx<0.){
            // uk in percent is sn * 100 / sref times the impedance magnitude. With x 0.1, r 0.01
            // and sn and sref both 100 this gives 100 * 0.1005 = 10.05. A negative x gives the
            // same value with a minus sign.
            MyTextField22.setText( String.valueOf(-auxsn*100./Trafosref*Math.sqrt(auxx*auxx + auxr*auxr)));    
         }else{
            MyTextField22.setText( String.valueOf(auxsn*100./Trafosref*Math.sqrt(auxx*auxx + auxr*auxr)));    
         }
         // i0 in percent. For example, B/2 0.005 with sn 100 and sref 100 gives 2 * 0.005 / 100 *
         // 100 * 100 = 0.1.
         MyTextField23.setText( String.valueOf(2. * auxB/ auxsn*100.*Trafosref));
         // ur1 and ur2 take the selected nominal voltages and pfe is set to 0, matching the pu
         // card notes un1=ur1, un2=ur2 and capacitive shunt only.
         MyTextField40.setText(MyChoice1.getSelectedItem());
         MyTextField41.setText(MyChoice3.getSelectedItem());
         MyTextField21.setText( "0");
         CardLayout cl = (CardLayout)cards.getLayout();
         // Switches back to the first card, where the new values are visible. Nothing reaches the
         // Trafo until OK.
         cl.first(cards);

      } else if ("first".equals(arg)) {
         CardLayout cl = (CardLayout)cards.getLayout();
         cl.first(cards);
      } else if ("next".equals(arg)) {
         CardLayout cl = (CardLayout)cards.getLayout();
         cl.next(cards);
      } else if ("previous".equals(arg)) {
         CardLayout cl = (CardLayout)cards.getLayout();
         cl.previous(cards);
      } else if ("last".equals(arg)) {
         CardLayout cl = (CardLayout)cards.getLayout();
         cl.last(cards);

      } else if ("Cancel".equals(arg)) {
         // Cancel disposes the window without writing any field back.
         this.dispose();
         frame.MyTextTrafoChangeFrame = null;

      } else if ("OK".equals(arg) || obj instanceof TextField) {

         // The window is hidden first; the NumberFormatException handler shows it again.
         this.setVisible(false);

         // set changes
         if (ActTrafo != null) {

            // All numbers are read before any setter runs, so a parse failure leaves the Trafo
            // unchanged and the frame open with the input.
            try {

               // These locals are read from the widgets and shadow the constructor strings of the
               // same names.
               double un1 = Double.valueOf(MyChoice1.getSelectedItem()).doubleValue();
               double un2 = Double.valueOf(MyChoice3.getSelectedItem()).doubleValue();
               double smax = Double.valueOf(MyTextField26.getText()).doubleValue();
               double sc = Double.valueOf(MyTextField45.getText()).doubleValue();
               double sn = Double.valueOf(MyTextField27.getText()).doubleValue();
               int life = Integer.parseInt(MyTextField3.getText());
               int entry = Integer.parseInt(MyTextField4.getText());
               int exit = Integer.parseInt(MyTextField4b.getText());
               int entrymonth = Integer.parseInt(MyTextField4c.getText());
               int exitmonth = Integer.parseInt(MyTextField4d.getText());
               double coym = Double.valueOf(MyTextField55.getText()).doubleValue();
               double invcost = Double.valueOf(MyTextField5.getText()).doubleValue();
               double pcu = Double.valueOf(MyTextField20.getText()).doubleValue();
               double pfe = Double.valueOf(MyTextField21.getText()).doubleValue();
               double ur1 = Double.valueOf(MyTextField40.getText()).doubleValue();
               double ur2 = Double.valueOf(MyTextField41.getText()).doubleValue();
               double uk = Double.valueOf(MyTextField22.getText()).doubleValue();
               double i0 = Double.valueOf(MyTextField23.getText()).doubleValue();
               double z0z1 = Double.valueOf(MyTextField24.getText()).doubleValue();
               double r0x0 = Double.valueOf(MyTextField25.getText()).doubleValue();
               double zsl = Double.valueOf(MyTextField1.getText()).doubleValue();
               // Max tap is parsed as an integer and spec tap as a double. Both are clamped after
               // the plain setters below.
               auxint= Integer.parseInt(MyTextField18.getText());
               auxfloat= Double.valueOf(MyTextField19.getText()).doubleValue();
               double tim = Double.valueOf(MyTextField53.getText()).doubleValue();

               // Name, alias, control area and alternative are stored as raw text.
               ActTrafo.setName( MyTextField.getText()); 
               ActTrafo.setalias( MyTextField00.getText()); 
               ActTrafo.setun1( un1); 
               ActTrafo.setun2( un2); 
               ActTrafo.setsmax( smax); 
               ActTrafo.setsc( sc); 
               ActTrafo.setsn( sn); 
               ActTrafo.setinservice( Checkinservice.getState()); 
               ActTrafo.setlife_time( life); 
               ActTrafo.setentry_period( entry); 
               ActTrafo.setexit_period( exit); 
               // For example, an entry month of 0 is stored as 1 and an exit month of 13 as 12.
               // Entry values above 12 and exit values below 1 pass unchanged.
               ActTrafo.setentry_month( Math.max(entrymonth,1)); 
               ActTrafo.setexit_month( Math.min(exitmonth,12)); 
               ActTrafo.setcoym( coym); 
               ActTrafo.setinv_cost( invcost); 
               ActTrafo.setinv_type( MyChoice2.getSelectedItem()); 
               ActTrafo.setctrla( MyTextField0.getText()); 
               ActTrafo.setpcu( pcu); 
               ActTrafo.setpfe( pfe); 
               ActTrafo.setur1( ur1); 
               ActTrafo.setur2( ur2); 
               ActTrafo.setuk( uk); 
               ActTrafo.seti0( i0);
               ActTrafo.setz0_z1( z0z1);
               ActTrafo.setr0_x0( r0x0);
               ActTrafo.setverhor(VerticalHorizontal.getState());
               ActTrafo.setswapPS(CheckswapPS.getState());
               ActTrafo.setzsl( zsl); 

               // A negative max tap is stored as 0.
               if (auxint<0){
                  ActTrafo.setmaxt(0);
               }else{
                  ActTrafo.setmaxt(auxint);
               }
               // Spec tap is clamped to minus and plus the maxt read back from the Trafo. With
               // maxt 10, 12.5 becomes 10 and -15 becomes -10. With maxt 0, any value ends as 0.
               if (auxfloat>(double)ActTrafo.getmaxt()){
                  ActTrafo.setsollt(ActTrafo.getmaxt());
               }else if (auxfloat<(-(double)ActTrafo.getmaxt())){
                  ActTrafo.setsollt(-ActTrafo.getmaxt());
               }else{
                  ActTrafo.setsollt(auxfloat);
               }

               ActTrafo.sett_im( tim); 
               // actualizet is called only after the new t_im, maxt and sollt are stored.
               ActTrafo.actualizet();
               // This parse runs after the setters above, so if it throws NumberFormatException,
               // the earlier values are already stored when the frame reappears.
               ActTrafo.setplanning(Integer.parseInt(StringUtil.StringToStringplanning(MyChoiceplanning.getSelectedItem()))); 
               // Uses the period and month given to the constructor, after entry and exit have
               // been updated.
               ActTrafo.CheckActive(actperiod,actmonth);

               ActTrafo.setalternative( MyTextField42.getText()); 
               ActTrafo.setsuggest(MyCheckbox.getState()); 
               ActTrafo.setplanning(Integer.parseInt(StringUtil.StringToStringplanning(MyChoiceplanning.getSelectedItem()))); 
               ActTrafo.CheckActive(actperiod,actmonth);

            }
            catch (Exception e){
               // The exception text is shown in a SimpleDialog owned by the editor frame, with a
               // single OK button.
               String message   =     e.toString();
               String DlgButtons[] = new String[1];
               DlgButtons[0] = "OK";
               new SimpleDialog( frame, "Reading Trafo information", message, DlgButtons, 1, 0, 0, 1);
               e.printStackTrace();
               if (e instanceof NumberFormatException) {
                  this.setVisible(true);
                  return;
               }
            }

            // After a number format error the frame stays open; other errors still refresh.
            frame.updatecomponent();

         }

         // Disposed and released after other errors too.
         this.dispose();
         frame.MyTextTrafoChangeFrame = null;

      } else {

         // Any other action command is treated as a card name.
         CardLayout cl = (CardLayout)cards.getLayout();
         cl.show(cards, arg);
      }

      // Runs after every branch except the early returns in the Apply and OK paths, including
      // after the frame has been disposed.
      cards.repaint(); 
      // Repainting the frame after dispose is harmless; it only matters when the frame is still
      // shown, as after card navigation or Apply.
      this.repaint(); 

   }



}
