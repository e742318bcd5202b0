/*
 * An AWT window that gathers a study's input tables, model runs and result viewers into six cards
 * of a CardLayout. Four navigation buttons and a Choice switch between the cards, and the Choice
 * is kept in step with them. Each EDITAR or VER button opens a DBTableFrame on one database table,
 * configured with update, insert and delete statements and with column types. Each run button
 * constructs a model object from the shared PietSchematic, the Connection dbtrab and the owning
 * DeepEdit. Construction always sets dbtrab before init, which builds every card, packs and shows
 * the window, then calls loadData. Closing by button, Escape or window close goes through
 * closePIETFrame, which calls back into DeepEdit.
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
import java.awt.Frame;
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
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import quick.dbtable.Column;

/**
 * The frame is its own ActionListener and ItemListener: every button and the Choice register this,
 * so actionPerformed and itemStateChanged are the only places where user actions are routed.
 */
@SuppressWarnings("serial")
class PIETFrame extends Frame implements KeyListener,ActionListener,ItemListener
{

	/**
	 * Holds the six card panels under the namecardN strings. The same strings are the Choice
	 * items, which is what lets itemStateChanged show a card by the selected item's text.
	 */
	Panel cards;   
    /**
     * Passed to every model run started from this frame. After each button action, actionPerformed
     * commits on it when auto-commit is off.
     */
    public Connection dbtrab; 

    /**
     * Each namecardN is used both as the CardLayout key in init and as a Choice item, so renaming
     * one static string keeps both in agreement.
     */
    static String namecard1="Opciones Generales";
	/**
	 * Many buttons share the label EDITAR, so their action commands cannot tell them apart;
	 * actionPerformed compares these fields by reference instead.
	 */
	private Button bEdOptions=null,bEdDollar=null,bEdPEI=null,bEdPIB=null,bEdPOB=null,bEdZONA=null;

    static String namecard2="Opciones Modelo Urbano";
    private Button bEdCAM=null,bEdCOMP_TP=null,bEdCOMP_CARGA=null,bEdCOMP_VLP=null,bEdCOMP_VLC=null;
    private Button bEdFE_TP=null,bEdFE_CARGA=null,bEdFE_VLP=null,bEdFE_VLC=null;
    private Button bEdFAU=null,bEdIPV=null,bExecuteUrbano=null,bExecuteInterUrbano=null;
    
    static String namecard3="Opciones Modelo Interurbano";
    private Button bEdVTI=null,bEjGNT=null,bVerGNT=null,bEjArcT=null,bVerArcT=null;

    static String namecard4="Opciones Modelo de Fuentes Fijas";
	private Button bEdISE=null,bEdCON_PROY=null,bEdFE_FF=null,bEdMFF=null,bEdDEMENINI=null,bExecuteFF=null;

    static String namecard5="Opciones Modelo Eléctrico";
    private Button bEdFE_E=null,bExecuteE=null;
    private Button bShowACTURBANO=null,bShowEMIURBANO=null;

    static String namecard6="Análisis de Resultados";
	private Button bShowPED=null,bShowDEMEN=null,bShowEMIDEMEN=null,bMakeFile=null,bEditFile=null,bMakeAll=null,bExecute=null;
	private Button bEdBlocks=null;
	public int numBlockLDC=3;
	/**
	 * Replaced by getNumStages with the parsed text of tFNumStages; Integer.parseInt throws
	 * NumberFormatException on non-numeric text.
	 */
	public int numStages=36;
    private TextField tFNumStages=null,tFnumBlockLDC=null;
    /**
     * Items are added in the same order as the cards, so a card's position (0 to 5) is also its
     * Choice index, which actualizeCardCh relies on.
     */
    private Choice cardChoice;
	Font TextDialogFont;
    FontMetrics TextDialogFontMetrics;

	/**
	 * Progress line in the south panel; saveData writes its start and finish messages here.
	 */
	Label StatusLabel=null;
    
    /**
     * Kept as fields so actualizeCardCh can ask each panel whether it is showing and so derive the
     * current card.
     */
    Panel cp1,cp2,cp3,cp4,cp5,cp6;

    public Checkbox CHBPIETFile[];

	private Schematic actSchem=null;
    /**
     * Shared by reference with every model object created in DoUrbano, DoInterUrbano, DoEjGNT,
     * DoEjArcT, DoFF and DoE, so all runs work on the same schematic.
     */
    private PietSchematic actPietSchem=null;	
    private DeepEdit myApplet = null;
	public String Location="";

	public static boolean View= false;
	public static boolean PIETResDone = false;

    public static FileInputStream fis =null;  

	/**
	 * Takes the schematic and PietSchematic from DeepEdit's static state and the connection from
	 * app.frame.conPIETDB, so those must exist before this frame is built. The window title
	 * carries the schematic's FileDir.
	 */
	public PIETFrame(DeepEdit app)
	{
		super("PIET:"+DeepEdit.MySchematic.FileDir);
		actSchem=DeepEdit.MySchematic;
		actPietSchem=DeepEdit.frame.MyPietEditFrame.MyPietSchematic;
        myApplet=app;
        dbtrab=myApplet.frame.conPIETDB;
		// Called last, because init shows the window and wires buttons that use dbtrab,
		// actPietSchem and myApplet.
		init();
	}
	
	/**
	 * Standalone form: it uses a fresh Schematic and PietSchematic, has no owning DeepEdit and
	 * opens the ODBC source PIETDB itself as user admin.
	 */
	public PIETFrame()
	{
		super("PIET");
        actSchem=new Schematic();
		actPietSchem=new PietSchematic();
        myApplet=null;

        try { 
            // OpenDataBase returns null when the driver class cannot be loaded; setAutoCommit on
            // that null throws, and the catch below handles it like a connection failure.
            dbtrab = OpenDataBase("PIETDB","admin","");
            // With auto-commit on, every statement commits at once, and the commit guard at the
            // end of actionPerformed never fires for this connection.
            dbtrab.setAutoCommit( true );
        } catch(Exception e1) {
        	System.out.println("imposible abrir PIETDB"+e1);
        	// Returning here skips init, so the frame object exists but has no components and is
        	// never shown.
        	return;
        }
        System.out.println("Base de datos Abierta");
        init();
	}
	
	/**
	 * Builds the whole window in a fixed order: font, the six cards, the navigation row, the
	 * status and Save/Close panel, the window listener, then pack, show and loadData. The font
	 * must be set before the create methods, because each of them applies TextDialogFont to its
	 * panel.
	 */
	public void init()
	{
		setBackground(SystemColor.control);
		// Read from DeepEdit's static font, so both constructors depend on DeepEdit having set
		// TextFont.
		TextDialogFont=DeepEdit.TextFont;
    	TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        BorderLayout borderl=new BorderLayout(); 
        setLayout(borderl);
        cards = new Panel();
        cards.setLayout(new CardLayout());
		// Each createN also creates and stores the buttons of its card, so the button fields stay
		// null until this block runs.
		cp1=create1();
	    cp2=create2();
		cp3=create3();
        cp4=create4();
    	cp5=create5();
        cp6=create6();

        cards.add(cp1,namecard1);
        cards.add(cp2,namecard2);
        cards.add(cp3,namecard3);      
        cards.add(cp4,namecard4);
        cards.add(cp5,namecard5);
        cards.add(cp6,namecard6);

        // BorderLayout's string-first add form; the cards fill the centre and blank labels pad
        // east and west.
        add("Center",cards);

        Panel p=new Panel();
        p.setLayout(new FlowLayout());
    	// The labels |<, <, > and >| are also the action commands that actionPerformed matches to
    	// move through the cards.
    	Button b=new Button("|<");
        b.addActionListener(this);
        p.add(b);
    	b=new Button("<");
        b.addActionListener(this);
        p.add(b);
        b=new Button(">");
        b.addActionListener(this);
        p.add(b);
    	b=new Button(">|");
        b.addActionListener(this);
        p.add(b);

        // The Choice mirrors the cards; actualizeCardCh moves its selection whenever the
        // navigation buttons change the card.
        cardChoice=new Choice();
        cardChoice.addItem(namecard1);
        cardChoice.addItem(namecard2);
        cardChoice.addItem(namecard3);
        cardChoice.addItem(namecard4);
        cardChoice.addItem(namecard5);
        cardChoice.addItem(namecard6);
        cardChoice.addItemListener(this);
        p.add(cardChoice);

		add("North",p);

        Panel q=new Panel();
        q.setLayout(new BorderLayout());
        // Starts as a loading message in green; only saveData changes this text afterwards.
        StatusLabel = new Label(" Cargando Datos...");
	    StatusLabel.setForeground(Color.green);
	    StatusLabel.setAlignment(Label.CENTER);
        q.add("North",StatusLabel);
        q.add("Center",new Label(" "));
        Panel q2=new Panel();
        q2.setLayout(new FlowLayout());
        // Guardar and Cerrar are matched by label in actionPerformed, so changing these strings
        // means changing the matching tests too.
        b=new Button("Guardar");
        b.addActionListener(this);
        q2.add(b);
        b=new Button("Cerrar");
        b.addActionListener(this);
        q2.add(b);
        q.add("South",q2);
		add("South",q); 
		
        add("East",new Label(" "));
        add("West",new Label(" "));

        // Hides the window first, then runs the normal close path. If closePIETFrame throws, the
        // exception is printed and the frame is still disposed.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event)
            {
               	setVisible(false);
               	try
               	{
               		closePIETFrame();
               	}
               	catch(Exception e)
               	{
               		System.out.println(e);
                    dispose();
               	}
            }
          }
        );
		//This Frame has the same Icon as the main one
		if(myApplet!=null)
       		setIconImage(myApplet.getFrameIconImage());
        // pack computes sizes from all cards before the frame is made visible, and loadData runs
        // only after the window is on screen.
        pack();
       	setVisible(true);
		try
        {
        	// Any exception from loading is printed and otherwise ignored, so the window stays
        	// open either way.
        	loadData();
            cards.repaint();
		}
		catch (Exception e){System.out.println(e);}
 	}
    /**
     * The selected item string is used directly as the card name, so Choice items must equal the
     * keys given to cards.add in init.
     */
    public void itemStateChanged(ItemEvent e)
    {
    	 ((CardLayout)cards.getLayout()).show(cards, (String)e.getItem());
    	 if(((String)e.getItem()).equals("Ejecución"))
    	 	saveData();
    }
    /**
     * Builds the general-options card as a GridBagLayout of rows. Each row is a caption with
     * constraint c (one cell), then an EDITAR button with cef (REMAINDER), which ends the row,
     * then a blank full-width label as spacing.
     */
    public Panel create1()
    {
        Panel p=new Panel();
        p.setFont(TextDialogFont);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();
        GridBagConstraints cef = new GridBagConstraints();

        p.setLayout(gridbag);

        // Each button is created here and stored in its field before being placed; actionPerformed
        // later compares the event source against these exact instances.
        bEdOptions=new Button("EDITAR");
        bEdOptions.addActionListener(this);

	    bEdDollar=new Button("EDITAR");
	    bEdDollar.addActionListener(this);
	    
	    bEdPEI=new Button("EDITAR");
	    bEdPEI.addActionListener(this);
	    
	    bEdPIB=new Button("EDITAR");
	    bEdPIB.addActionListener(this);

	    bEdPOB=new Button("EDITAR");
	    bEdPOB.addActionListener(this);

	    bEdZONA=new Button("EDITAR");
	    bEdZONA.addActionListener(this);

	    // bEdIPV is declared among the urban-model buttons but is built and placed on this first
	    // card.
	    bEdIPV=new Button("EDITAR");
	    bEdIPV.addActionListener(this);

        c.anchor = GridBagConstraints.WEST;
		c.gridwidth=1;
        c2.anchor = GridBagConstraints.WEST;
        c2.gridwidth = 2;
		cef.gridwidth=GridBagConstraints.REMAINDER;

		// Card heading in blue spanning the full row (cef), followed by a blank row.
		Utils.makeLabel(this,"OPCIONES GENERALES DE PIET",gridbag,cef,Color.blue,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Opciones",gridbag,c,p);
	    gridbag.setConstraints(bEdOptions, cef);
	    p.add(bEdOptions);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Datos Económicos",gridbag,c,p);
	    gridbag.setConstraints(bEdDollar, cef);
	    p.add(bEdDollar);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Precios Energéticos Internacionales",gridbag,c,p);
	    gridbag.setConstraints(bEdPEI, cef);
	    p.add(bEdPEI);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Producto Interno Bruto",gridbag,c,p);
	    gridbag.setConstraints(bEdPIB, cef);
	    p.add(bEdPIB);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Población",gridbag,c,p);
	    gridbag.setConstraints(bEdPOB, cef);
	    p.add(bEdPOB);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Zona",gridbag,c,p);
	    gridbag.setConstraints(bEdZONA, cef);
	    p.add(bEdZONA);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Ingreso por Vivienda",gridbag,c,p);
	    gridbag.setConstraints(bEdIPV, cef);
	    p.add(bEdIPV);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    // Four blank full-width rows pad the bottom of the card.
	    for(int i=0;i<4;i++)Utils.makeLabel(this," ",gridbag,cef,p);

        return p;
    }

    /**
     * Urban-model card: captions use c2 (two cells) and each button ends its row with cef.
     * Full-width starred labels split composition inputs from emission-factor inputs, and the run
     * button sits in its own FlowLayout sub-panel.
     */
    public Panel create2()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();
        GridBagConstraints cef = new GridBagConstraints();
        GridBagConstraints cf= new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.gridwidth=1;
        c2.anchor = GridBagConstraints.WEST;
        c2.gridwidth = 2;
        cef.gridwidth=GridBagConstraints.REMAINDER;
        cf.anchor = GridBagConstraints.CENTER;

        Panel p=new Panel();
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);

        bEdCAM=new Button("EDITAR");
        bEdCAM.addActionListener(this);
        bEdCOMP_TP=new Button("EDITAR");
        bEdCOMP_TP.addActionListener(this);
        bEdCOMP_CARGA=new Button("EDITAR");
        bEdCOMP_CARGA.addActionListener(this);
	    bEdCOMP_VLP=new Button("EDITAR");
	    bEdCOMP_VLP.addActionListener(this);
	    bEdCOMP_VLC=new Button("EDITAR");
	    bEdCOMP_VLC.addActionListener(this);
	    bEdFE_TP=new Button("EDITAR");
	    bEdFE_TP.addActionListener(this);
	    bEdFE_CARGA=new Button("EDITAR");
	    bEdFE_CARGA.addActionListener(this);
	    bEdFE_VLP=new Button("EDITAR");
	    bEdFE_VLP.addActionListener(this);
	    bEdFE_VLC=new Button("EDITAR");
	    bEdFE_VLC.addActionListener(this);
	    bEdFAU=new Button("EDITAR");
	    bEdFAU.addActionListener(this);

		Utils.makeLabel(this,"OPCIONES MODELO URBANO",gridbag,cef,Color.blue,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Información de Caminos",gridbag,c2,p);
	    gridbag.setConstraints(bEdCAM, cef);
	    p.add(bEdCAM);
		Utils.makeLabel(this,"Factores de Ajuste",gridbag,c2,p);
		gridbag.setConstraints(bEdFAU, cef);
		p.add(bEdFAU);
	    Utils.makeLabel(this,"***** Composición de Modos *****",gridbag,cef,p);
	    Utils.makeLabel(this,"Transporte Público",gridbag,c2,p);
	    gridbag.setConstraints(bEdCOMP_TP, cef);
	    p.add(bEdCOMP_TP);
	    Utils.makeLabel(this,"Transporte de Carga",gridbag,c2,p);
	    gridbag.setConstraints(bEdCOMP_CARGA, cef);
	    p.add(bEdCOMP_CARGA);
	    Utils.makeLabel(this,"Vehículos Livianos de Pasajeros",gridbag,c2,p);
	    gridbag.setConstraints(bEdCOMP_VLP, cef);
	    p.add(bEdCOMP_VLP);
	    Utils.makeLabel(this,"Vehículos Livianos de Carga",gridbag,c2,p);
	    gridbag.setConstraints(bEdCOMP_VLC, cef);
	    p.add(bEdCOMP_VLC);
		Utils.makeLabel(this,"**** Factores de Emision ****",gridbag,cef,p);
        Utils.makeLabel(this,"Transporte Público",gridbag,c2,p);
        gridbag.setConstraints(bEdFE_TP, cef);
        p.add(bEdFE_TP);
        Utils.makeLabel(this,"Transporte de Carga",gridbag,c2,p);
        gridbag.setConstraints(bEdFE_CARGA, cef);
        p.add(bEdFE_CARGA);
        Utils.makeLabel(this,"Vehículos Livianos de Pasajeros",gridbag,c2,p);
        gridbag.setConstraints(bEdFE_VLP, cef);
        p.add(bEdFE_VLP);
        Utils.makeLabel(this,"Vehículos Livianos de Carga",gridbag,c2,p);
        gridbag.setConstraints(bEdFE_VLC, cef);
        p.add(bEdFE_VLC);

		Panel cp=new Panel();
        cp.setLayout(new FlowLayout());
	    // This is the only button on this card that starts a model, DoUrbano; the others open
	    // editable tables.
	    bExecuteUrbano=new Button("Ejecutar Modelo de Actividad");
	    bExecuteUrbano.addActionListener(this);
	    cp.add(bExecuteUrbano);
	    // cf only centres the sub-panel and keeps the default gridwidth, so the following blank
	    // label with cf shares that row.
	    gridbag.setConstraints(cp, cf);
	    p.add(cp);
	     
        Utils.makeLabel(this," ",gridbag,cf,p);

	    for(int i=0;i<4;i++)Utils.makeLabel(this," ",gridbag,cef,p);

	    return p;
    }

	/**
	 * Inter-urban card: two table-generation rows, each with a CREAR and a VER button, plus the
	 * run button.
	 */
	public Panel create3()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();
        GridBagConstraints cef = new GridBagConstraints();
        GridBagConstraints cf= new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.gridwidth=1;
        c2.anchor = GridBagConstraints.WEST;
        c2.gridwidth = 2;
        cef.gridwidth=GridBagConstraints.REMAINDER;
        cf.anchor = GridBagConstraints.CENTER;

        Panel p=new Panel();
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);

	    bEdVTI=new Button("EDITAR");
	    bEdVTI.addActionListener(this);
	    bEjGNT=new Button("CREAR");
	    bEjGNT.addActionListener(this);
	    bEjArcT=new Button("CREAR");
	    bEjArcT.addActionListener(this);
	    bVerGNT=new Button("VER");
	    bVerGNT.addActionListener(this);
	    bVerArcT=new Button("VER");
	    bVerArcT.addActionListener(this);

		Utils.makeLabel(this,"OPCIONES MODELO INTER-URBANO",gridbag,cef,Color.blue,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);
	    
	    Utils.makeLabel(this,"Generar Tabla ( Nodos && Centroides )",gridbag,c2,p);
	    // Added without explicit constraints, so GridBagLayout places it with its default
	    // constraints in the next cell; the VER button after it carries cef and closes the row.
	    p.add(bEjGNT);
	    gridbag.setConstraints(bVerGNT, cef);
	    p.add(bVerGNT);
	    
	    Utils.makeLabel(this,"Generar Tabla ( Arcos )",gridbag,c2,p);
	    p.add(bEjArcT);
	    gridbag.setConstraints(bVerArcT, cef);
	    p.add(bVerArcT);

		Panel cp=new Panel();
        cp.setLayout(new FlowLayout());
	    // The label matches the urban card's run button; actionPerformed tells the two apart only
	    // by reference.
	    bExecuteInterUrbano=new Button("Ejecutar Modelo de Actividad");
	    bExecuteInterUrbano.addActionListener(this);
	    cp.add(bExecuteInterUrbano);
	    gridbag.setConstraints(cp, cf);
	    p.add(cp);
	     
        Utils.makeLabel(this," ",gridbag,cf,p);

	    for(int i=0;i<4;i++)Utils.makeLabel(this," ",gridbag,cef,p);

	    return p;
    }
    /**
     * Fixed-sources card: the five edit buttons get listeners here, while the panel itself holds
     * the heading and the row with bExecuteFF.
     */
    public Panel create4()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();
        GridBagConstraints cef = new GridBagConstraints();
        GridBagConstraints cf= new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.gridwidth=1;
        c2.anchor = GridBagConstraints.WEST;
        c2.gridwidth = 2;
        cef.gridwidth=GridBagConstraints.REMAINDER;
        cf.anchor = GridBagConstraints.CENTER;

        Panel p=new Panel();
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);

		bEdISE=new Button("EDITAR");
		bEdISE.addActionListener(this);
        bEdCON_PROY=new Button("EDITAR");
        bEdCON_PROY.addActionListener(this);
	    bEdFE_FF=new Button("EDITAR");
	    bEdFE_FF.addActionListener(this);
	    bEdMFF=new Button("EDITAR");
	    bEdMFF.addActionListener(this);
        bEdDEMENINI=new Button("EDITAR");
        bEdDEMENINI.addActionListener(this);

		Utils.makeLabel(this,"OPCIONES MODELO DE FUENTES FIJAS",gridbag,cef,Color.blue,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);

		Panel cp=new Panel();
        cp.setLayout(new FlowLayout());
	    bExecuteFF=new Button("Ejecutar Modelo de Fuentes Fijas");
	    bExecuteFF.addActionListener(this);
	    cp.add(bExecuteFF);
	    gridbag.setConstraints(cp, cf);
	    p.add(cp);
	     
        Utils.makeLabel(this," ",gridbag,cf,p);

	    for(int i=0;i<4;i++)Utils.makeLabel(this," ",gridbag,cef,p);

	    return p;
    }
    /**
     * Electric-model card: one emission-factor edit row and the run button that leads to DoE.
     */
    public Panel create5()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();
        GridBagConstraints cef = new GridBagConstraints();
        GridBagConstraints cf= new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.gridwidth=1;
        c2.anchor = GridBagConstraints.WEST;
        c2.gridwidth = 2;
        cef.gridwidth=GridBagConstraints.REMAINDER;
        cf.anchor = GridBagConstraints.CENTER;

        Panel p=new Panel();
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);
        
	    // bEdFE_E opens the FE_E table through DoFE_E.
	    bEdFE_E=new Button("EDITAR");
	    bEdFE_E.addActionListener(this);

		Utils.makeLabel(this,"OPCIONES MODELO ELECTRICO",gridbag,cef,Color.blue,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);

	    Utils.makeLabel(this,"Factores de Emisión Eléctrico",gridbag,c2,p);
	    gridbag.setConstraints(bEdFE_E, cef);
	    p.add(bEdFE_E);

		Panel cp=new Panel();
        cp.setLayout(new FlowLayout());
	    bExecuteE=new Button("Ejecutar Modelo Eléctrico");
	    bExecuteE.addActionListener(this);
	    cp.add(bExecuteE);
	    gridbag.setConstraints(cp, cf);
	    p.add(cp);
	     
        Utils.makeLabel(this," ",gridbag,cf,p);

	    for(int i=0;i<4;i++)Utils.makeLabel(this," ",gridbag,cef,p);

	    return p;
    }
    /**
     * Results card: for each model, a blue section caption is followed by rows whose VER
     * RESULTADOS buttons open read-only tables from the Show methods.
     */
    public Panel create6()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();
        GridBagConstraints cef = new GridBagConstraints();
        GridBagConstraints cf= new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.gridwidth=1;
        c2.anchor = GridBagConstraints.WEST;
        c2.gridwidth = 2;
        cef.gridwidth=GridBagConstraints.REMAINDER;
        cf.anchor = GridBagConstraints.CENTER;

        Panel p=new Panel();
        p.setFont(TextDialogFont);
        p.setLayout(gridbag);

		bShowACTURBANO=new Button("VER RESULTADOS");
	    bShowACTURBANO.addActionListener(this);
		bShowEMIURBANO=new Button("VER RESULTADOS");
        bShowEMIURBANO.addActionListener(this);

		bShowPED=new Button("VER RESULTADOS");
		bShowPED.addActionListener(this);
	    bShowDEMEN=new Button("VER RESULTADOS");
	    bShowDEMEN.addActionListener(this);
	    bShowEMIDEMEN=new Button("VER RESULTADOS");
	    bShowEMIDEMEN.addActionListener(this);

		Utils.makeLabel(this,"ANALISIS DE RESULTADOS",gridbag,cef,Color.BLACK,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);
		// The blue caption takes two cells with c2, and the blank cef label after it finishes that
		// row.
		Utils.makeLabel(this,"MODELO URBANO:",gridbag,c2,Color.blue,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);
	    Utils.makeLabel(this,"Resultado de Actividad",gridbag,c2,p);
	    gridbag.setConstraints(bShowACTURBANO, cef);
	    p.add(bShowACTURBANO);
	    Utils.makeLabel(this,"Resultado de Emisiones",gridbag,c2,p);
	    gridbag.setConstraints(bShowEMIURBANO, cef);
	    p.add(bShowEMIURBANO);
		Utils.makeLabel(this,"MODELO FUENTES FIJAS:",gridbag,c2,Color.blue,p);
	    Utils.makeLabel(this," ",gridbag,cef,p);
	    Utils.makeLabel(this,"Precios Domésticos de Energéticos",gridbag,c2,p);
	    gridbag.setConstraints(bShowPED, cef);
	    p.add(bShowPED);
        Utils.makeLabel(this,"Estimación de Consumo de Energéticos",gridbag,c2,p);
        gridbag.setConstraints(bShowDEMEN, cef);
        p.add(bShowDEMEN);
        Utils.makeLabel(this,"Estimación de Emisiones",gridbag,c2,p);
        gridbag.setConstraints(bShowEMIDEMEN, cef);
        p.add(bShowEMIDEMEN);
        
		Utils.makeLabel(this," ",gridbag,cf,p);

	    for(int i=0;i<4;i++)Utils.makeLabel(this," ",gridbag,cef,p);

	    return p;
    }
    /**
     * Escape follows the same path as closing the window. If closing fails, the static
     * MyPietEditFrame reference is also cleared before this frame is disposed.
     */
    public void keyPressed(KeyEvent event)
    {
    	if(event.getKeyCode()==KeyEvent.VK_ESCAPE)
    	{
           	// The frame is hidden before closePIETFrame runs, so the user sees it disappear even
           	// if the close path throws.
           	setVisible(false);
           	try
           	{
           		closePIETFrame();
           	}
           	catch(Exception e)
           	{
           		System.out.println(e);
                DeepEdit.frame.MyPietEditFrame=null;
                dispose();
           	}

    	}
    }
    public void keyReleased(KeyEvent event) {}
    public void keyTyped(KeyEvent event) {}
    /**
     * Works in two stages. First, the action command handles navigation, Cerrar, Guardar and Enter
     * in a TextField; any other command is passed to CardLayout.show. Second, when the source is a
     * Button, it is matched by reference to an edit, run or view action. Any exception is caught
     * at the end, so a failing table or model does not escape to the AWT event thread.
     */
    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            Object obj = ev.getSource();
            String arg = ev.getActionCommand();
            if ("|<".equals(arg))
            {
                ((CardLayout)cards.getLayout()).first(cards);
                // CardLayout.first, next, previous and last change the visible card without
                // touching the Choice, so actualizeCardCh resynchronises it. next and previous
                // wrap around at the ends.
                actualizeCardCh();
            }
            else if (">".equals(arg))
            {
                ((CardLayout)cards.getLayout()).next(cards);
                actualizeCardCh();
            }
            else if ("<".equals(arg))
            {
                ((CardLayout)cards.getLayout()).previous(cards);
                actualizeCardCh();
            }
            else if (">|".equals(arg))
            {
                ((CardLayout)cards.getLayout()).last(cards);
                actualizeCardCh();
            }
            else if ("Cerrar".equals(arg))
            {
                closePIETFrame();
            }
            else if ("Guardar".equals(arg)||obj instanceof TextField)
            {
            	// Saving also asks the owner to save the schematic and then closes the frame;
            	// pressing Enter in a TextField takes this same path.
            	saveData();
	    		myApplet.UserWantsSaveSchematic(false);
	    		closePIETFrame();
            }

            else
            {
                ((CardLayout)cards.getLayout()).show(cards,arg);
            }
            // Labels such as EDITAR, CREAR, VER or VER RESULTADOS reach the show call above, which
            // finds no card by that name and leaves the display unchanged; the real work is chosen
            // here. Navigation and Save/Close buttons are also Buttons but match none of the
            // references below.
            if( obj instanceof Button)
            {
            	Button b=(Button)obj;
            	// Compared by reference because many buttons share a label. A button that is never
            	// created leaves its field null, and no event source equals null.
            	if(b==bEdOptions)
            	{
            		DoOptions();
            	}
            	else if(b==bEdDollar)
		        {
                    DoDollar();
		        }
		        else if(b==bEdPEI)
		        {
                    DoPEI();
		        }
		        else if(b==bEdPIB)
		        {
                    DoPIB();
		        }
		        else if(b==bEdPOB)
		        {
                    DoPOB();
		        }
		        else if(b==bEdZONA)
		        {
                    DoZONA();
		        }
		        else if(b==bEdIPV)
		        {
                    DoIPV();
		        }
		        else if(b==bEdCAM)
		        {
                    DoCAM();
		        }
		        else if(b==bEdFAU)
		        {
                    DoFAU();
		        }
		        else if(b==bEdCOMP_TP)
		        {
                    DoCOMP_TP();
		        }
		        else if(b==bEdCOMP_CARGA)
		        {
                    DoCOMP_CARGA();
		        }
		        else if(b==bEdCOMP_VLP)
		        {
                    DoCOMP_VLP();
		        }
		        else if(b==bEdCOMP_VLC)
		        {
                    DoCOMP_VLC();
		        }
		        else if(b==bEdFE_TP)
		        {
                    DoFE_TP();
		        }
		        else if(b==bEdFE_CARGA)
		        {
                    DoFE_CARGA();
		        }
		        else if(b==bEdFE_VLP)
		        {
                    DoFE_VLP();
		        }
		        else if(b==bEdFE_VLC)
		        {
                    DoFE_VLC();
		        }

		        else if(b==bExecuteUrbano)
		        {
                    // Runs the urban activity model on the shared schematic and connection; the
                    // commit below then applies to whatever it wrote.
                    DoUrbano();
		        }
		        
		        else if(b==bEjGNT)
		        {
		        	// The two CREAR buttons lead to the same road class with modes 1 and 2; see
		        	// DoEjGNT and DoEjArcT.
		        	DoEjGNT();
		        }
		        else if(b==bEjArcT)
		        {
		        	DoEjArcT();
		        }

		        else if(b==bVerGNT)
		        {
		        	DoShowGNT();
		        }
		        else if(b==bVerArcT)
		        {
		        	DoShowArcT();
		        }
		        else if(b==bExecuteInterUrbano)
		        {
		        	DoInterUrbano();
		        }
		        else if(b==bEdISE)
		        {
                    DoISE();
		        }
		        else if(b==bExecuteFF)
		        {
                    DoFF();
		        }
		        else if(b==bEdFE_E)
		        {
                    DoFE_E();
		        }
		        else if(b==bExecuteE)
		        {
                    DoE();
		        }

                else if(b==bShowACTURBANO)
                {
                    //mostrar ACTURBANO
                	DoShowACTURBANO();
                }
                else if(b==bShowEMIURBANO)
                {
                    DoShowEMIURBANO();
                }
                else if(b==bShowPED)
                {
                    DoShowPED();
                }
                else if(b==bShowDEMEN)
                {
                    DoShowDEMEN();
                }
                else if(b==bShowEMIDEMEN)
                {
                    DoShowEMIDEMEN();
                }
            	else if(b==bEdBlocks)
            	{

            	}
            	// the results a model wrote through the study's connection become visible to the viewers
            	if(dbtrab!=null && !dbtrab.getAutoCommit()) dbtrab.commit();
            }
        }
        catch(Exception e)
        { 
        	// Re-enables the card panel so the window stays usable after any failure in the
        	// dispatch above; the exception is printed with its stack trace.
        	cards.setEnabled(true);
        	System.out.println(e);e.printStackTrace();
        }
    }
    /**
     * Opens the OPTIONS table for editing. The update and insert statements each take a second
     * argument that lists, in placeholder order, the 1-based grid columns that fill each '?'. For
     * example, "2,3,4,5,1" binds the four visible columns to ano_base through ReporteAdicional and
     * the hidden column 1 (Id) to the where clause. getColumn counts from 0, so getColumn(0) is
     * list column 1.
     */
    private void DoOptions() throws Exception
	{
    	String titulos[]={"Id","Año Base \n del Estudio","Año de \n Inicio","Año de \n Finalización","Reporte \n Adicional"};
		// One empty string per title, handed to DBTableFrame together with the titles.
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame OptionsFrame = new DBTableFrame("PIETdb","OPCIONES GENERALES DE PIET","OPTIONS",500,250,titulos,false,"Id",true,"2001",insertVector,"order by ano_base");
		OptionsFrame.setLocation(350,120);
        OptionsFrame.NewTable.addUpdateSql("update OPTIONS set ano_base=?,ano_ini=?,ano_fin=?,ReporteAdicional=? where Id=?","2,3,4,5,1");
        OptionsFrame.NewTable.addInsertSql("insert into OPTIONS (ano_base,ano_ini,ano_fin,ReporteAdicional) values (?,?,?,?)","2,3,4,5");
		OptionsFrame.NewTable.addDeleteSql("delete from OPTIONS where Id = ?","1");
		
        OptionsFrame.NewTable.setEditable(true);
        
		// Id stays in the grid as column 0, read-only and hidden, so it can still feed the where
		// clauses of update and delete without being edited.
		Column c = OptionsFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        // The four option columns are all typed DOUBLE with precision 20 and scale 12, so years
        // and the additional-report field are held as numbers.
        c = OptionsFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = OptionsFrame.NewTable.getColumn(2);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = OptionsFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = OptionsFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
	}
    /**
     * Same pattern on table ED, ordered by ano. The grid columns Año, Dollar, IVA and Arancel map
     * to fields ano, D, IVA and T through "2,3,4,5", and Id (column 1) is last in the update list
     * for its where clause.
     */
    private void DoDollar() throws Exception
	{
		String titulos[]={"Id","Año","Dollar","IVA","Arancel"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame DollarFrame = new DBTableFrame("PIETdb","DATOS ECONOMICOS","ED",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		DollarFrame.setLocation(350,120);
        DollarFrame.NewTable.addUpdateSql("update ED set ano=?,D=?,IVA=?,T=? where Id=?","2,3,4,5,1");
        DollarFrame.NewTable.addInsertSql("insert into ED (ano,D,IVA,T) values (?,?,?,?)","2,3,4,5");
		DollarFrame.NewTable.addDeleteSql("delete from ED where Id = ?","1");
		
        DollarFrame.NewTable.setEditable(true);
        
		Column c = DollarFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = DollarFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = DollarFrame.NewTable.getColumn(2);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = DollarFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = DollarFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
	}
    /**
     * PEI table: the year and the price are numeric (getColumn 1 and 3), while energetico and
     * unidad stay text and are only widened to 120.
     */
    private void DoPEI() throws Exception
	{
		String titulos[]={"Id","Año","Energético","Precio Energético\nInternacional","Unidad de\nMedición"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame PEIFrame = new DBTableFrame("PIETdb","Precios Energéticos Internacionales","PEI",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		PEIFrame.setLocation(350,120);
        PEIFrame.NewTable.addUpdateSql("update PEI set ano=?,energetico=?,PEI=?,unidad=? where Id=?","2,3,4,5,1");
        PEIFrame.NewTable.addInsertSql("insert into PEI (ano,energetico,PEI,unidad) values (?,?,?,?)","2,3,4,5");
		PEIFrame.NewTable.addDeleteSql("delete from PEI where Id = ?","1");
		
        PEIFrame.NewTable.setEditable(true);
        
		Column c = PEIFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = PEIFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = PEIFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = PEIFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = PEIFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
		
	}
    /**
     * PIB table: zone and unit are text columns widened to 120, and year and value are DOUBLE. The
     * update binds "2,3,4,5" to ano, zona, unidad and PIB, then Id.
     */
    private void DoPIB() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","UNIDAD","Producto Interno Bruto"};
		Vector insertVector=new Vector();
		// Six empty entries here, against five titles.
		for(int iv=0;iv<6;iv++)
			insertVector.addElement("");	
        
		DBTableFrame PIBFrame = new DBTableFrame("PIETdb","PRODUCTO INTERNO BRUTO","PIB",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		PIBFrame.setLocation(350,120);
        PIBFrame.NewTable.addUpdateSql("update PIB set ano=?,zona=?,unidad=?,PIB=? where Id=?","2,3,4,5,1");
        PIBFrame.NewTable.addInsertSql("insert into PIB (ano,zona,unidad,PIB) values (?,?,?,?)","2,3,4,5");
		PIBFrame.NewTable.addDeleteSql("delete from PIB where Id = ?","1");
		
        PIBFrame.NewTable.setEditable(true);
        
		Column c = PIBFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = PIBFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = PIBFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = PIBFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        
		c = PIBFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
	}
    /**
     * ISE table with five editable fields, so the update list runs "2,3,4,5,6" and then 1 for Id;
     * getColumn 2 to 4 are text, and getColumn 5 holds the numeric ISE value.
     */
    private void DoISE() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","Energético","UNIDAD","Impuesto / Subsidio\n( I S E )"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame ISEFrame = new DBTableFrame("PIETdb","IMPUESTO / SUBSIDIO DE ENERGETICOS","ISE",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		ISEFrame.setLocation(350,120);
        ISEFrame.NewTable.addUpdateSql("update ISE set ano=?,zona=?,energetico=?,unidad=?,ISE=? where Id=?","2,3,4,5,6,1");
        ISEFrame.NewTable.addInsertSql("insert into ISE (ano,zona,energetico,unidad,ISE) values (?,?,?,?,?)","2,3,4,5,6");
		ISEFrame.NewTable.addDeleteSql("delete from ISE where Id = ?","1");
		
        ISEFrame.NewTable.setEditable(true);
        
		Column c = ISEFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = ISEFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = ISEFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = ISEFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        
		c = ISEFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);

		c = ISEFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
	}
	/**
	 * POB table with three editable fields: year, zone and population. The update binds "2,3,4"
	 * and then 1 for Id.
	 */
	private void DoPOB() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","POBLACION"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<4;iv++)
			insertVector.addElement("");	
        
		DBTableFrame POBFrame = new DBTableFrame("PIETdb","INFORMACION DE POBLACION","POB",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		POBFrame.setLocation(350,120);
        POBFrame.NewTable.addUpdateSql("update POB set ano=?,zona=?,POB=? where Id=?","2,3,4,1");
        POBFrame.NewTable.addInsertSql("insert into POB (ano,zona,POB) values (?,?,?)","2,3,4");
		POBFrame.NewTable.addDeleteSql("delete from POB where Id = ?","1");
		
        POBFrame.NewTable.setEditable(true);
        
		Column c = POBFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = POBFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = POBFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = POBFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
	}
	/**
	 * ZONA table: region and zone name are text (getColumn 2 and 3), and year and superficie are
	 * DOUBLE.
	 */
	private void DoZONA() throws Exception
	{
		String titulos[]={"Id","Año","Región","ZONA","SUPERFICIE"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame ZONAFrame = new DBTableFrame("PIETdb","INFORMACION DE ZONAS","ZONA",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		ZONAFrame.setLocation(350,120);
        ZONAFrame.NewTable.addUpdateSql("update ZONA set ano=?, region=?,ZONA=?,superficie=? where Id=?","2,3,4,5,1");
        ZONAFrame.NewTable.addInsertSql("insert into ZONA (ano,region,ZONA,superficie) values (?,?,?,?)","2,3,4,5");
		ZONAFrame.NewTable.addDeleteSql("delete from ZONA where Id = ?","1");
		
        ZONAFrame.NewTable.setEditable(true);
        
		Column c = ZONAFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = ZONAFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = ZONAFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = ZONAFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
		
		c = ZONAFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
	}
	/**
	 * IPV table: year, zone and IPV value. The frame title is passed as a literal string.
	 */
	private void DoIPV() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","IPV"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<4;iv++)
			insertVector.addElement("");	
        
		DBTableFrame IPVFrame = new DBTableFrame("PIETdb","Ingreso Medio por Vivienda Provincial en $ del 2001","IPV",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		IPVFrame.setLocation(350,120);
        IPVFrame.NewTable.addUpdateSql("update IPV set ano=?, zona=?,IPV=? where Id=?","2,3,4,1");
        IPVFrame.NewTable.addInsertSql("insert into IPV (ano,zona,IPV) values (?,?,?)","2,3,4");
		IPVFrame.NewTable.addDeleteSql("delete from IPV where Id = ?","1");
		
		IPVFrame.NewTable.setEditable(true);
        
		Column c = IPVFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = IPVFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = IPVFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = IPVFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
	}
    /**
     * CAM table: the numeric camino length sits in getColumn 3 and its unit in text column 4,
     * matching the field order ano, zona, CAM, unidad.
     */
    private void DoCAM() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","Camino Construido\nLineal","UNIDAD"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame CAMFrame = new DBTableFrame("PIETdb","INFORMACION DE CAMINOS","CAM",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		CAMFrame.setLocation(350,120);
        CAMFrame.NewTable.addUpdateSql("update CAM set ano=?,zona=?,CAM=?,unidad=? where Id=?","2,3,4,5,1");
        CAMFrame.NewTable.addInsertSql("insert into CAM (ano,zona,CAM,unidad) values (?,?,?,?)","2,3,4,5,");
		CAMFrame.NewTable.addDeleteSql("delete from CAM where Id = ?","1");
		
        CAMFrame.NewTable.setEditable(true);
        
		Column c = CAMFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = CAMFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = CAMFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = CAMFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
		c = CAMFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
	}
    /**
     * FAU table has no year column: two text columns (var_exp, subcat) and two DOUBLE columns
     * (coef, pot), bound through "2,3,4,5".
     */
    private void DoFAU() throws Exception
	{
		String titulos[]={"Id","Variable Explicativa","Subcategoría para Actividad","Coeficiente","Potencia"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FAUFrame = new DBTableFrame("PIETdb","Factores de Ajuste Modelo Urbano","FAU",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		FAUFrame.setLocation(350,120);
        FAUFrame.NewTable.addUpdateSql("update FAU set var_exp=?,subcat=?,coef=?,pot=? where Id=?","2,3,4,5,1");
        FAUFrame.NewTable.addInsertSql("insert into FAU (var_exp,subcat,coef,pot) values (?,?,?,?)","2,3,4,5");
		FAUFrame.NewTable.addDeleteSql("delete from FAU where Id = ?","1");
		
		FAUFrame.NewTable.setEditable(true);
        
		Column c = FAUFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = FAUFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);
		
		c = FAUFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = FAUFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FAUFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
	}
	/**
	 * COMP_TP table: after year and zone come nine numeric columns sub_1 to sub_9. Grid columns 4
	 * to 12 feed them in the update and insert lists, and getColumn(3) to getColumn(11) are typed
	 * DOUBLE.
	 */
	private void DoCOMP_TP() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","bus tipo 1\nsub_1","bus tipo 2\nsub_2","bus tipo 3\nsub_3","bus euro III\nsub_4","taxi cat\nsub_5","taxi no cat\nsub_6","bus comb gaseoso\nsub_7","bus tecnología eléctrica\nsub_8","taxi comb gaseoso\nsub_9"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<12;iv++)
			insertVector.addElement("");	
        
		DBTableFrame COMP_TPFrame = new DBTableFrame("PIETdb","COMPOSICION Transporte Público","COMP_TP",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		COMP_TPFrame.setLocation(350,120);
        COMP_TPFrame.NewTable.addUpdateSql("update COMP_TP set ano=?,zona=?,sub_1=?,sub_2=?,sub_3=?,sub_4=?,sub_5=?,sub_6=?,sub_7=?,sub_8=?,sub_9=? where Id=?","2,3,4,5,6,7,8,9,10,11,12,1");
        COMP_TPFrame.NewTable.addInsertSql("insert into COMP_TP (ano,zona,sub_1,sub_2,sub_3,sub_4,sub_5,sub_6,sub_7,sub_8,sub_9) values (?,?,?,?,?,?,?,?,?,?,?)","2,3,4,5,6,7,8,9,10,11,12");
		COMP_TPFrame.NewTable.addDeleteSql("delete from COMP_TP where Id = ?","1");
		
		COMP_TPFrame.NewTable.setEditable(true);
        
		Column c = COMP_TPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = COMP_TPFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = COMP_TPFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(6);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(7);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(8);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(9);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(10);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_TPFrame.NewTable.getColumn(11);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
	}
	/**
	 * COMP_CARGA table: four numeric columns sub_10 to sub_13 follow year and zone, bound from
	 * grid columns 4 to 7.
	 */
	private void DoCOMP_CARGA() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","camión tipo 1\nsub_10","camión tipo 2\nsub_11","camión tipo 3\nsub_12","vehículo liviano de carga\n(vlc) diesel\nsub_13"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame COMP_CARGAFrame = new DBTableFrame("PIETdb","COMPOSICION Transporte de Carga ","COMP_CARGA",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		COMP_CARGAFrame.setLocation(350,120);
        COMP_CARGAFrame.NewTable.addUpdateSql("update COMP_CARGA set ano=?,zona=?,sub_10=?,sub_11=?,sub_12=?,sub_13=? where Id=?","2,3,4,5,6,7,1");
        COMP_CARGAFrame.NewTable.addInsertSql("insert into COMP_CARGA (ano,zona,sub_10,sub_11,sub_12,sub_13) values (?,?,?,?,?,?)","2,3,4,5,6,7");
		COMP_CARGAFrame.NewTable.addDeleteSql("delete from COMP_CARGA where Id = ?","1");
		
		COMP_CARGAFrame.NewTable.setEditable(true);
        
		Column c = COMP_CARGAFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = COMP_CARGAFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_CARGAFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = COMP_CARGAFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_CARGAFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_CARGAFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_CARGAFrame.NewTable.getColumn(6);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

	}
	/**
	 * COMP_VLP table: three numeric columns sub_14 to sub_16, bound from grid columns 4 to 6.
	 */
	private void DoCOMP_VLP() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","vlp_cat\nvehículo liviano de pasajeros\ncatalítico\nsub_14","vlp_nocat\nvehículo liviano de pasajeros\nno catalítico\nsub_15","motos\nsub_16"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<6;iv++)
			insertVector.addElement("");	
        
		DBTableFrame COMP_VLPFrame = new DBTableFrame("PIETdb","COMPOSICION Vehículos Livianos de Pasajeros","COMP_VLP",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		COMP_VLPFrame.setLocation(350,120);
        COMP_VLPFrame.NewTable.addUpdateSql("update COMP_VLP set ano=?,zona=?,sub_14=?,sub_15=?,sub_16=? where Id=?","2,3,4,5,6,1");
        COMP_VLPFrame.NewTable.addInsertSql("insert into COMP_VLP (ano,zona,sub_14,sub_15,sub_16) values (?,?,?,?,?)","2,3,4,5,6");
		COMP_VLPFrame.NewTable.addDeleteSql("delete from COMP_VLP where Id = ?","1");
		
		COMP_VLPFrame.NewTable.setEditable(true);
        
		Column c = COMP_VLPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = COMP_VLPFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_VLPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = COMP_VLPFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_VLPFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_VLPFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

	}
	/**
	 * COMP_VLC table: two numeric columns sub_17 and sub_18, bound from grid columns 4 and 5.
	 */
	private void DoCOMP_VLC() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","vlc_cat\nvehículos livianos comerciales\ncatalíticos\nsub_17","vlc_nocat\nvehículos livianos comerciales\nno catalíticos\nsub_18"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame COMP_VLCFrame = new DBTableFrame("PIETdb","COMPOSICION Vehículos Livianos Comerciales","COMP_VLC",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		COMP_VLCFrame.setLocation(350,120);
        COMP_VLCFrame.NewTable.addUpdateSql("update COMP_VLC set ano=?,zona=?,sub_17=?,sub_18=? where Id=?","2,3,4,5,1");
        COMP_VLCFrame.NewTable.addInsertSql("insert into COMP_VLC (ano,zona,sub_17,sub_18) values (?,?,?,?)","2,3,4,5");
		COMP_VLCFrame.NewTable.addDeleteSql("delete from COMP_VLC where Id = ?","1");
		
		COMP_VLCFrame.NewTable.setEditable(true);
        
		Column c = COMP_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = COMP_VLCFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = COMP_VLCFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = COMP_VLCFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

	}
	/**
	 * FE_TP table is keyed by zone and pollutant instead of year, so it is ordered by zona. Both
	 * of those columns (getColumn 1 and 2) are text, and the nine sub_ columns are DOUBLE.
	 */
	private void DoFE_TP() throws Exception
	{
		String titulos[]={"Id","ZONA","Contaminante","bus tipo 1\nsub_1","bus tipo 2\nsub_2","bus tipo 3\nsub_3","bus euro III\nsub_4","taxi cat\nsub_5","taxi no cat\nsub_6","bus comb gaseoso\nsub_7","bus tecnología eléctrica\nsub_8","taxi comb gaseoso\nsub_9"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<12;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FE_TPFrame = new DBTableFrame("PIETdb","Factores de Emisión Transporte Público","FE_TP",600,430,titulos,false,"Id",true,"2001",insertVector,"order by zona");
		FE_TPFrame.setLocation(350,120);
        FE_TPFrame.NewTable.addUpdateSql("update FE_TP set zona=?,co=?,sub_1=?,sub_2=?,sub_3=?,sub_4=?,sub_5=?,sub_6=?,sub_7=?,sub_8=?,sub_9=? where Id=?","2,3,4,5,6,7,8,9,10,11,12,1");
        FE_TPFrame.NewTable.addInsertSql("insert into FE_TP (zona,co,sub_1,sub_2,sub_3,sub_4,sub_5,sub_6,sub_7,sub_8,sub_9) values (?,?,?,?,?,?,?,?,?,?,?)","2,3,4,5,6,7,8,9,10,11,12");
		FE_TPFrame.NewTable.addDeleteSql("delete from FE_TP where Id = ?","1");
		
		FE_TPFrame.NewTable.setEditable(true);
        
		Column c = FE_TPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = FE_TPFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

		c = FE_TPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = FE_TPFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(6);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(7);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(8);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(9);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(10);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_TPFrame.NewTable.getColumn(11);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		
	}
	/**
	 * FE_CARGA follows the FE_TP layout, with zone and pollutant as text and sub_10 to sub_13 as
	 * numbers.
	 */
	private void DoFE_CARGA() throws Exception
	{
		String titulos[]={"Id","ZONA","Contaminante","camión tipo 1\nsub_10","camión tipo 2\nsub_11","camión tipo 3\nsub_12","vehículo liviano de carga\n(vlc) diesel\nsub_13"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FE_CARGAFrame = new DBTableFrame("PIETdb","Factores de Emisión Transporte de Carga","FE_CARGA",600,430,titulos,false,"Id",true,"2001",insertVector,"order by zona");
		FE_CARGAFrame.setLocation(350,120);
        FE_CARGAFrame.NewTable.addUpdateSql("update FE_CARGA set zona=?,co=?,sub_10=?,sub_11=?,sub_12=?,sub_13=? where Id=?","2,3,4,5,6,7,1");
        FE_CARGAFrame.NewTable.addInsertSql("insert into FE_CARGA (zona,co,sub_10,sub_11,sub_12,sub_13) values (?,?,?,?,?,?)","2,3,4,5,6,7");
		FE_CARGAFrame.NewTable.addDeleteSql("delete from FE_CARGA where Id = ?","1");
		
		FE_CARGAFrame.NewTable.setEditable(true);
        
		Column c = FE_CARGAFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = FE_CARGAFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

		c = FE_CARGAFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = FE_CARGAFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_CARGAFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_CARGAFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_CARGAFrame.NewTable.getColumn(6);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

	}
	/**
	 * FE_VLP: zone and pollutant as text, then sub_14 to sub_16 as numbers.
	 */
	private void DoFE_VLP() throws Exception
	{
		String titulos[]={"Id","ZONA","Contaminante","vlp_cat\nvehículo liviano de pasajeros\ncatalítico\nsub_14","vlp_nocat\nvehículo liviano de pasajeros\nno catalítico\nsub_15","motos\nsub_16"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<6;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FE_VLPFrame = new DBTableFrame("PIETdb","Composición del modo Vehículos Livianos de Pasajeros","FE_VLP",600,430,titulos,false,"Id",true,"2001",insertVector,"order by zona");
		FE_VLPFrame.setLocation(350,120);
        FE_VLPFrame.NewTable.addUpdateSql("update FE_VLP set zona=?,co=?,sub_14=?,sub_15=?,sub_16=? where Id=?","2,3,4,5,6,1");
        FE_VLPFrame.NewTable.addInsertSql("insert into FE_VLP (zona,co,sub_14,sub_15,sub_16) values (?,?,?,?,?)","2,3,4,5,6");
		FE_VLPFrame.NewTable.addDeleteSql("delete from FE_VLP where Id = ?","1");
		
		FE_VLPFrame.NewTable.setEditable(true);
        
		Column c = FE_VLPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = FE_VLPFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

		c = FE_VLPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = FE_VLPFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_VLPFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_VLPFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

	}
	/**
	 * FE_VLC: zone and pollutant as text, then sub_17 and sub_18 as numbers.
	 */
	private void DoFE_VLC() throws Exception
	{
		String titulos[]={"Id","ZONA","Contaminante","vlc_cat\nvehículos livianos comerciales\ncatalíticos\nsub_17","vlc_nocat\nvehículos livianos comerciales\nno catalíticos\nsub_18"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<5;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FE_VLCFrame = new DBTableFrame("PIETdb","Composición del modo Vehículos Livianos de Pasajeros","FE_VLC",600,430,titulos,false,"Id",true,"2001",insertVector,"order by zona");
		FE_VLCFrame.setLocation(350,120);
        FE_VLCFrame.NewTable.addUpdateSql("update FE_VLC set zona=?,co=?,sub_17=?,sub_18=? where Id=?","2,3,4,5,1");
        FE_VLCFrame.NewTable.addInsertSql("insert into FE_VLC (zona,co,sub_17,sub_18) values (?,?,?,?)","2,3,4,5");
		FE_VLCFrame.NewTable.addDeleteSql("delete from FE_VLC where Id = ?","1");
		
		FE_VLCFrame.NewTable.setEditable(true);
        
		Column c = FE_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = FE_VLCFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

		c = FE_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
		
		c = FE_VLCFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		c = FE_VLCFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

	}
	/**
	 * FE_E table puts its key last. ID is title 7 and getColumn(6), so the update binds
	 * "1,2,3,4,5,6" to Generator through sox and 7 to the where clause, and the delete uses "7".
	 * Generator, the first column, is text widened to 120, and the five pollutant columns are
	 * DOUBLE.
	 */
	private void DoFE_E() throws Exception
	{
		String titulos[]={"GENERADOR","CO","HC","NOx","MP","SOx","ID"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FE_EFrame = new DBTableFrame("PIETdb","FACTORES DE EMISION MODELO ELECTRICO [ton/MWh]","FE_E",600,430,titulos,false,"ID",true,"2001",insertVector,"order by Generator");
		FE_EFrame.setLocation(350,120);
        FE_EFrame.NewTable.addUpdateSql("update FE_E set Generator=?,co=?,hc=?,nox=?,mp=?,sox=? where ID =?","1,2,3,4,5,6,7");
        FE_EFrame.NewTable.addInsertSql("insert into FE_E (Generator,co,hc,nox,mp,sox) values (?,?,?,?,?,?)","1,2,3,4,5,6");
		FE_EFrame.NewTable.addDeleteSql("delete from FE_E where ID = ?","7");
		
		FE_EFrame.NewTable.setEditable(true);
        
		Column c = FE_EFrame.NewTable.getColumn(0);
        c.setPreferredWidth(120);
		
		c = FE_EFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

        c = FE_EFrame.NewTable.getColumn(2);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

        c = FE_EFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

        c = FE_EFrame.NewTable.getColumn(4);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

        c = FE_EFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);

		// The key column is hidden and read-only here, at the end, instead of at position 0 as in
		// the other tables.
		c = FE_EFrame.NewTable.getColumn(6);
		c.setReadOnly(true);
		c.setVisible(false);

	}
    /**
     * Opens ACTURBANO for viewing. The table is set editable, but every column is then marked
     * read-only, and the update, insert and delete statements are registered as in the edit
     * methods.
     */
    private void DoShowACTURBANO() throws Exception
    {
		String titulos[]={"Id","Año","ZONA","Modo","UNIDAD","ACTIVIDAD\nURBANO" };
		Vector insertVector=new Vector();
		for(int iv=0;iv<6;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FE_VLCFrame = new DBTableFrame("PIETdb","Resultados de Actividad Modelo URBANO","ACTURBANO",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		FE_VLCFrame.setLocation(350,120);
        FE_VLCFrame.NewTable.addUpdateSql("update ACTURBANO set ano=?,zona=?,Modo=?,unidad=?,ACTURBANO=? where Id=?","2,3,4,5,6,1");
        FE_VLCFrame.NewTable.addInsertSql("insert into ACTURBANO (ano,zona,Modo,unidad,ACTURBANO) values (?,?,?,?,?)","2,3,4,5,6");
		FE_VLCFrame.NewTable.addDeleteSql("delete from ACTURBANO where Id = ?","1");
		
		FE_VLCFrame.NewTable.setEditable(true);
        
		Column c = FE_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = FE_VLCFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
    	c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
		
        c = FE_VLCFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		c.setReadOnly(true);
	}

    /**
     * PED results: six visible columns, all read-only. The price, title 7, maps to field PED.
     */
    private void DoShowPED() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","Sector","Energético","Unidad","Precio"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame PEDFrame = new DBTableFrame("PIETdb","Resultados de Precios Domésticos de Energéticos","PED",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		PEDFrame.setLocation(350,120);
        PEDFrame.NewTable.addUpdateSql("update PED set ano=?,zona=?,sector=?,energetico=?,unidad=?,PED=? where Id=?","2,3,4,5,6,7,1");
        PEDFrame.NewTable.addInsertSql("insert into PED (ano,zona,sector,energetico,unidad,PED) values (?,?,?,?,?,?)","2,3,4,5,6,7");
		PEDFrame.NewTable.addDeleteSql("delete from PED where Id = ?","1");
		
        PEDFrame.NewTable.setEditable(true);
        
		Column c = PEDFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = PEDFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
    	c.setReadOnly(true);

        c = PEDFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
		
        c = PEDFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = PEDFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = PEDFrame.NewTable.getColumn(5);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = PEDFrame.NewTable.getColumn(6);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		c.setReadOnly(true);
	}
    /**
     * DEMEN results: Consumo, title 6, is the numeric field ini and Unidad follows it, so the
     * binding order is ano, zona, sector, energetico, ini, unidad.
     */
    private void DoShowDEMEN() throws Exception
	{
		String titulos[]={"Id","Año","ZONA","Sector","Energético","Consumo","Unidad"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame DEMENFrame = new DBTableFrame("PIETdb","Estimación de Consumo de Energéticos","DEMEN",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		DEMENFrame.setLocation(350,120);
        DEMENFrame.NewTable.addUpdateSql("update DEMEN set ano=?,zona=?,sector=?,energetico=?,ini=?,unidad=? where Id=?","2,3,4,5,6,7,1");
        DEMENFrame.NewTable.addInsertSql("insert into DEMEN (ano,zona,sector,energetico,ini,unidad) values (?,?,?,?,?,?)","2,3,4,5,6,7");
		DEMENFrame.NewTable.addDeleteSql("delete from DEMEN where Id = ?","1");
		
        DEMENFrame.NewTable.setEditable(true);
        
		Column c = DEMENFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = DEMENFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
    	c.setReadOnly(true);

        c = DEMENFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
		
        c = DEMENFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = DEMENFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = DEMENFrame.NewTable.getColumn(5);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		c.setReadOnly(true);

        c = DEMENFrame.NewTable.getColumn(6);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
	}
    /**
     * EMIDEMEN results keyed by Region rather than zone. The emission value (title 7) maps to
     * field EMIFF.
     */
    private void DoShowEMIDEMEN() throws Exception
	{
		String titulos[]={"Id","Año","Región","Sector","Contaminante","Unidad","Emisión"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame EMIDEMENFrame = new DBTableFrame("PIETdb","Estimación de Emisiones Modelo de Fuentes Fijas","EMIDEMEN",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		EMIDEMENFrame.setLocation(350,120);
        EMIDEMENFrame.NewTable.addUpdateSql("update EMIDEMEN set ano=?,Region=?,Sector=?,Contaminante=?,unidad=?,EMIFF=? where Id=?","2,3,4,5,6,7,1");
        EMIDEMENFrame.NewTable.addInsertSql("insert into EMIDEMEN (ano,Region,Sector,Contaminante,unidad,EMIFF) values (?,?,?,?,?,?)","2,3,4,5,6,7");
		EMIDEMENFrame.NewTable.addDeleteSql("delete from EMIDEMEN where Id = ?","1");
		
        EMIDEMENFrame.NewTable.setEditable(true);
        
		Column c = EMIDEMENFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

        c = EMIDEMENFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
    	c.setReadOnly(true);

        c = EMIDEMENFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
		
        c = EMIDEMENFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = EMIDEMENFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = EMIDEMENFrame.NewTable.getColumn(5);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = EMIDEMENFrame.NewTable.getColumn(6);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		c.setReadOnly(true);
	}

    /**
     * EMIURBANO results: pollutant maps to field Cont, and the last title's value is bound to the
     * field named ACTURBANO.
     */
    private void DoShowEMIURBANO() throws Exception
    {
		String titulos[]={"Id","Año","ZONA","Modo","Contaminante","UNIDAD","EMISION\nURBANO" };
		Vector insertVector=new Vector();
		for(int iv=0;iv<7;iv++)
			insertVector.addElement("");	
        
		DBTableFrame FE_VLCFrame = new DBTableFrame("PIETdb","Resultados de Emisiones Modelo URBANO","EMIURBANO",600,430,titulos,false,"Id",true,"2001",insertVector,"order by ano");
		FE_VLCFrame.setLocation(350,120);
        FE_VLCFrame.NewTable.addUpdateSql("update EMIURBANO set ano=?,zona=?,Modo=?,Cont=?,unidad=?,ACTURBANO=? where Id=?","2,3,4,5,6,7,1");
        FE_VLCFrame.NewTable.addInsertSql("insert into EMIURBANO (ano,zona,Modo,Cont,unidad,ACTURBANO) values (?,?,?,?,?,?)","2,3,4,5,6,7");
		FE_VLCFrame.NewTable.addDeleteSql("delete from EMIURBANO where Id = ?","1");
		
		FE_VLCFrame.NewTable.setEditable(true);
        
		Column c = FE_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
		c.setVisible(false);

		c = FE_VLCFrame.NewTable.getColumn(1);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
    	c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
		
        c = FE_VLCFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(5);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(6);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
		c.setReadOnly(true);
	}

    /**
     * GenericNodes has no numeric Id; nombre is both the DBTableFrame key and the where value.
     * That is why "1,2,3,4,1" uses column 1 twice, once in the set list and once in the where
     * clause.
     */
    private void DoShowGNT() throws Exception
	{
		String titulos[]={"Nombre","Tipo\n[ Nodo, Centroide ]","Coord X\nCx","Coord Y\nCy"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<4;iv++)
			insertVector.addElement("");	
        
		DBTableFrame GNTFrame = new DBTableFrame("PIETdb","Coordenadas de Nodos y Centroides","GenericNodes",600,430,titulos,false,"nombre",true,"nombre",insertVector,"order by nombre");
		GNTFrame.setLocation(350,120);
        GNTFrame.NewTable.addUpdateSql("update GenericNodes set nombre=?,tipo=?,Cx=?,Cy=? where nombre=?","1,2,3,4,1");
        GNTFrame.NewTable.addInsertSql("insert into GenericNodes (nombre,tipo,Cx,Cy) values (?,?,?,?)","1,2,3,4");
		GNTFrame.NewTable.addDeleteSql("delete from GenericNodes where nombre = ?","1");
		
		GNTFrame.NewTable.setEditable(true);
        
		Column c = GNTFrame.NewTable.getColumn(0);
        c.setPreferredWidth(120);
        c.setReadOnly(true);   		
        
		c = GNTFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = GNTFrame.NewTable.getColumn(2);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
        c.setReadOnly(true);

        c = GNTFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
        c.setReadOnly(true);
	}
    /**
     * Lists the GenericArcs table ordered by nombre. All four columns are read-only, with the arc
     * length typed DOUBLE.
     */
    private void DoShowArcT() throws Exception
	{
		String titulos[]={"Nombre","Nombre\nGeneric Node 1","Nombre\nGeneric Node 2","Longitud\nArco [kms. ?]"};
		Vector insertVector=new Vector();
		for(int iv=0;iv<4;iv++)
			insertVector.addElement("");	
        
		DBTableFrame GNTFrame = new DBTableFrame("PIETdb","Informe de Arcos","GenericArcs",600,430,titulos,false,"nombre",true,"nombre",insertVector,"order by nombre");
		GNTFrame.setLocation(350,120);
        GNTFrame.NewTable.addUpdateSql("update GenericNode set nombre=?,nombreGN1=?,nombreGN1=?,lenght=? where nombre=?","1,2,3,4,1");
        GNTFrame.NewTable.addInsertSql("insert into GenericNode (nombre,nombreGN1,nombreGN1,lenght) values (?,?,?,?)","1,2,3,4");
		GNTFrame.NewTable.addDeleteSql("delete from GenericNode where nombre = ?","1");
		
		GNTFrame.NewTable.setEditable(true);
        
		Column c = GNTFrame.NewTable.getColumn(0);
        c.setPreferredWidth(120);
        c.setReadOnly(true);   		
        
		c = GNTFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = GNTFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = GNTFrame.NewTable.getColumn(3);
        c.setType( Types.DOUBLE );
		c.setPrecision(20);
		c.setScale(12);
        c.setReadOnly(true);
	}

    /**
     * Called from init after the window is shown; anything it throws is caught and printed there.
     */
    private void loadData()
    {

        String datakey="";
        int tmpNumSt=0;
    	String nameParam[]={"Ang_Ref","Año_Fin","Año_Inicio","Mes_Deshielo","Mes_Fin","Mes_Inicio","Mod_Dist_Perdidas","Modelo_Perdidas","Num_Aperturas","Num_Bloques_CC","Num_Hidrologias","Num_Simulaciones","Semana_Fin","Semana_Inicio","Tipo_Apertura","Tipo_Simulacion","Ultimo_Año_Est_Hidro"};
    	int values[]=new int[17];

    	int countrdata=0;

    }

    /**
     * Called by Guardar, by itemStateChanged and by actualizeCardCh. It disables the whole frame
     * and shows a saving message, then re-enables the frame with a ready message.
     */
    public void saveData()
    {
        String datakey="";
    	String nameParam[]={"Ang_Ref","Año_Fin","Año_Inicio","Mes_Deshielo","Mes_Fin","Mes_Inicio","Mod_Dist_Perdidas","Modelo_Perdidas","Num_Aperturas","Num_Bloques_CC","Num_Hidrologias","Num_Simulaciones","Semana_Fin","Semana_Inicio","Tipo_Apertura","Tipo_Simulacion","Ultimo_Año_Est_Hidro"};
    	setEnabled(false);
    	StatusLabel.setText("Guardando a la Base de Datos");
    	int countrdata=0;

        System.out.println("escritura OK de Param_Sim");
        StatusLabel.setText("Listo! ");
        setEnabled(true);
    }
    
    /**
     * Reports a message on standard output only; nothing is shown in the window.
     */
    public void PIETFrameError(String mensaje)
    {
        System.out.println(mensaje);
    }

    /**
     * Loads the JDBC-ODBC bridge driver by class name and connects to the named ODBC data source.
     * If the class cannot be loaded it prints the error and returns null instead of throwing; a
     * failing connection still throws SQLException. For example, DBName "PIETDB" gives the URL
     * "jdbc:odbc:PIETDB".
     */
    public Connection OpenDataBase(String DBName,String user,String password) throws SQLException
	{
		try
		{
	       Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		catch(Exception e)
		{
			String message=e.toString();
			System.out.println("Error: en Connection OpenDatabase "+message);
			return null;
		}
		String dsn="jdbc:odbc:"+DBName;

		return DriverManager.getConnection(dsn,user,password);
	}
    /**
     * Refreshes numStages from the text field on each call, so the field is the source of truth
     * and the stored value is a cache of the last read.
     */
    public int getNumStages()
    {
        numStages=Integer.parseInt(tFNumStages.getText());
        return numStages;
    }
    /**
     * Works out which card is visible by asking cp2 to cp6 in turn; when none of them is showing,
     * the index stays 0 for the first card. Example: pressing > on the second card shows cp3, so
     * icp becomes 2, the Choice selects item 2 and saveData runs.
     */
    private void actualizeCardCh()
    {
    	int icp=0;
    	if(cp2.isShowing())icp=1;
    	else if(cp3.isShowing())icp=2;
    	else if(cp4.isShowing())icp=3;
    	else if(cp5.isShowing())icp=4;
    	else if(cp6.isShowing())icp=5;

    	// Choice.select does not fire an ItemEvent, so this does not re-enter itemStateChanged.
    	cardChoice.select(icp);
    	if(icp==2)
    	{
    		saveData();
    	}
    }
    private void actualizeChanges(){}
    /**
     * Passes both a backslash path and a slash path of the same batch file to AnalysisTool.Dorun
     * and sets the status once it returns.
     */
    private void executePIET() throws Exception
    {
		AnalysisTool.Dorun(DeepEdit.PathDOS+"PIETFiles\\PIETrun.bat",DeepEdit.PathUNIX+"PIETFiles/PIETrun.bat");
        
		StatusLabel.setText("Listo !");
    	
    }
	/**
	 * Disposes this frame first, then asks the owner whether to save the study, then disposes the
	 * PIET edit frame and leaves DeepEdit.frame.MyPietEditFrame null. It relies on myApplet and
	 * that static frame being present.
	 */
	public void closePIETFrame() throws Exception
	{
		
		dispose();
			
		myApplet.UserWantsSavePIETStudy();

		
        DeepEdit.frame.MyPietEditFrame.dispose();
        DeepEdit.frame.MyPietEditFrame=null;
   
	}
	/**
	 * Each run creates a new model object with the shared PietSchematic, the study connection and
	 * the owner; this frame keeps no reference to it.
	 */
	private void DoUrbano() throws Exception
	{
		new PIETUrbano(actPietSchem,dbtrab,myApplet);
	}
    private void DoInterUrbano() throws Exception
    {
        new PIETInterurbano(actPietSchem,dbtrab,myApplet);
	}
	/**
	 * Mode 1 belongs to the nodes-and-centroids CREAR button, and DoEjArcT uses mode 2 for the
	 * arcs table.
	 */
	private void DoEjGNT() throws Exception
	{
		new PIETInterUrbanoRoad(actPietSchem,dbtrab,myApplet,1);
	}
    private void DoEjArcT() throws Exception
    {
        new PIETInterUrbanoRoad(actPietSchem,dbtrab,myApplet,2);
    }
    /**
     * Fixed-sources run, started from the bExecuteFF button with the same three shared arguments.
     */
    private void DoFF() throws Exception
    {
        new PIETFF(actPietSchem,dbtrab,myApplet);
    }
    /**
     * Electric-model run, started from the bExecuteE button with the same three shared arguments.
     */
    private void DoE() throws Exception
    {
        new PIETE(actPietSchem,dbtrab,myApplet);
    }
}
