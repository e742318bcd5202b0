/*
 * Shows a four-card AWT window for a PLP study: simulation parameters, stage/block/demand editors,
 * input-file generation and run, and result viewing. At startup the parameters come from table
 * Param_Sim on the connection dbtrab. saveData writes them back whenever the user reaches the
 * execution card, presses "Guardar" or fires a TextField action. The end of the horizon is never
 * typed in; actualizEndDate derives it from the start date and stagesLength. Result objects are
 * serialized to gzip files under PLPFiles/Resultados by DoLoadResults and read back into static
 * fields by DoReadResults, and closePLPFrame drops those fields.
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
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;




public final class PLPFrame extends Frame implements KeyListener,ActionListener,ItemListener
{
	
	/**
	 * Holds the four card panels under CardLayout, keyed by namecard1..namecard4; navigation
	 * buttons and cardChoice both switch it.
	 */
	Panel cards;
	/**
	 * Either the connection shared by DeepEditFrame or one opened here over ODBC; every Param_Sim,
	 * Def_Etapas and Convenios query in this class goes through it.
	 */
	public Connection dbtrab;
	/**
	 * Each card name serves both as the CardLayout key and as the cardChoice item text, so
	 * itemStateChanged can pass the selected item straight to show().
	 */
	static String namecard1 = "Parámetros de Simulación";
	static String namecard2 = "Etapas, Bloques y Demanda";
	static String namecard3 = "Ejecución";
	static String namecard4 = "Análisis de Resultados";
	/**
	 * Array position i is tied to checkbox CHBplpFile[i] and to the i-th writer call in makeFiles,
	 * so reordering this list changes which file each checkbox produces.
	 */
	static String[] plpFileNames = {"PLPETA.DAT","PLPDEM.DAT","PLPBAR.DAT", "PLPCNFLI.DAT",
										"PLPCNFCE.DAT","PLPPLAEM.DAT", "PLPAFLCE.DAT","PLPIDSIM.DAT",
										"PLPIDAPE.DAT","PLPMANCE.DAT","PLPMANEM.DAT", "PLPMANLI.DAT",
										"PLPPATH.DAT","PLPCENFI.DAT","PLPCENRE.DAT", "PLPLAJA.DAT",
										 "PLPMAULE.DAT","PLPMAT.DAT","PLPDEB.DAT", "PLPPAR.DAT" };
	
	private Choice cardChoice;
	private Choice ChIniWeek=null;
	private Choice ChEndWeek=null;
	private Choice ChIniMonth=null;
	private Choice ChEndMonth=null;
	private java.awt.TextField tFIniYear=null;
	private java.awt.TextField tFEndYear=null;
	/**
	 * Week (1-4), month (1-12) and year values are 1-based and calendar-like; the Choices hold
	 * them at index value-1.
	 */
	public int iniWeek=1;
	public int endWeek=4;
	public int iniMonth=4;
	public int endMonth=3;
	public int iniYear=2002;
	public int endYear=2005;
	public int angRef=1000;
	private java.awt.TextField tFNumSim=null;
	private java.awt.TextField tFNumAper=null;
	private java.awt.TextField tFNumHydro=null;
	private java.awt.TextField tFLastHydStat=null;
	private Choice ChMonThaw=null;
	private Choice ChKindSim=null;
	private Choice ChKindApe=null;
	private Choice ChLossMod=null;
	public int numSim=8;
	public int numAper=10;
	public int numHydro=40;
	public int lastHydStat=2001;
	/**
	 * Stores the loss-model Choice index minus one (so -1 when "Sin pérdidas" is chosen), while
	 * lossMod is only 0 or 1.
	 */
	public int lineLossMod=0;
	public int monThaw=10;
	/**
	 * kindSim and kindApe are stored as raw 0-based Choice indices, with no offset.
	 */
	public int kindSim=0;
	public int kindApe=0;
	public int lossMod=0;
	/**
	 * Horizon length in weeks, set by loadData to the sum of Def_Etapas.Duracion; the default 144
	 * with start week 1, month 4, year 2002 yields the default end week 4, month 3, year 2005.
	 */
	private int stagesLength=144;
	private java.awt.TextField tFNumStages=null;
	private java.awt.TextField tFnumBlockLDC=null;
	public int numBlockLDC=3;
	public int numStages=36;
	private Button bEdStage=null;
	private Button bEdBlocks=null;
	private Button bEdDiscR=null;
	private Button bEdEngAn=null;
	private Button bEdWeekLDC=null;
	private Button bEdADDFL=null;
	private Button bEdADDFW=null;
	private Button bGeneraC=null;
	private Button bGeneraCOp=null;
	private Button bEGeneraC=null;
	private Button bEGeneraCOp=null;
	private Button bGeneraE=null;
	private Button bGeneraEOp=null;
	private Button bGeneraS=null;
	private Button bGeneraSOp=null;
	private Button bLoadResults=null;
	private Button bResetResults=null;
	private Button bLoadDispatch=null;
	private Button bLoadScenario=null;
	private Button bBalancesE=null;
	private Button bBalancesEOp=null;
	private Button bBalancesS=null;
	private Button bBalancesSOp=null;
	private Button bCotas=null;
	private Button bCotasOp=null;
	private Button bFlujos=null;
	private Button bFlujosOp=null;
	private Button bBarras=null;
	private Button bBarrasOp=null;
	private Button bValorAgua=null;
	private Button bValorAguaOp=null;
	private Button blaja1=null;
	private Button blaja2=null;
	private Button blaja3=null;
	private Button bmaule1=null;
	private Button bmaule2=null;
	private Button bmaule3=null;
	private Button bmaule4=null;
	private Button bmaule5=null;
	private PLPStageEditFrame myStageEditF;
	private PLPSimpTableFr mySimpTab;
	private PLPEdFDCAFr myEdFDCA;
	private PLPNomBloqEdFrame myBloqEdFrame;
	private PLPEdLDCBFFr myEdLDCBFFrame;
    Font TextDialogFont;
    FontMetrics TextDialogFontMetrics;
	Label StatusLabel=null;
	Panel cp1,cp2,cp3,cp4;
	/**
	 * Twenty checkboxes built in create3, one per entry of plpFileNames in the same order.
	 */
	public Checkbox[] CHBplpFile;
	private Button bMakeFile=null;
	private Button bEditFile=null;
	private Button bMakeAll=null;
	private Button bExecute=null;
	private Schematic actSchem=null;
	private DeepEdit myApplet=null;
	public PLPtool myPLPtool=null;
	public String Location="";
	public static boolean View=false;
	/**
	 * Result holders are static, so they are shared by all PLPFrame instances; DoReadResults fills
	 * them and closePLPFrame or DoResetResults clears them.
	 */
	public static PLPcen myPLPcen=null;
	public static PLPlin myPLPlin=null;
	public static PLPbar myPLPbar=null;
	public static PLPser myPLPser=null;
	/**
	 * Set by DoLoadResults once the binary result files have been written.
	 */
	public static boolean PLPResDone=false;
    /**
     * Left open by objectRead after a successful read; the caller closes it and resets it to null.
     */
    public static FileInputStream fis=null;
    
	/**
	 * Builds the frame over an existing schematic and the owning DeepEdit, reusing the connection
	 * already held by DeepEditFrame rather than opening one.
	 */
	public PLPFrame(Schematic sch,DeepEdit app)
	{
		super("PLP:"+DeepEdit.MySchematic.FileDir);
		actSchem=sch;
		myApplet=app;
		dbtrab=DeepEditFrame.conPLPDB;
		init();  

	}
	/**
	 * Builds the frame with a fresh Schematic and no owner, opening its own PLPDB connection; if
	 * that fails the constructor returns before init, leaving the frame without components.
	 */
	public PLPFrame()
	{
		super("PLP");
		actSchem=new Schematic();
		myApplet=null;
		try{
			 // OpenDataBase returns null when the ODBC driver class is missing, and setAutoCommit
			 // on that null throws, so a missing driver and a failed connection both land in the
			 // catch.
			 dbtrab=OpenDataBase("PLPDB","admin","");
			dbtrab.setAutoCommit(true);
			}catch(Exception e){
				System.out.println("imposible abrir PLPDB"+e);
				return;
			}
			System.out.println("Base de datos Abierta");			  
		init();
	}
	/**
	 * Builds the UI and then loads data, in an order that matters: create1..create4 assign the
	 * Choice and TextField fields that loadData and actualizEndDate write into, so loadData must
	 * run after them.
	 */
	public void init()
	{
		myPLPtool = new PLPtool(actSchem,myApplet);
		setBackground(SystemColor.control);
		TextDialogFont=DeepEdit.TextFont;		
		TextDialogFontMetrics=getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		BorderLayout borderl = new java.awt.BorderLayout();
		setLayout(borderl);
	
		// Cards are added in the same order as the cardChoice items, which is what lets
		// actualizeCardCh map the visible card to a Choice index 0-3.
		cards = new Panel();
		cards.setLayout(new CardLayout());  
		cp1 = create1();
		cp2 = create2();
		cp3 = create3();
		cp4 = create4();
		cards.add(cp1,namecard1);
		cards.add(cp2,namecard2);
		cards.add(cp3,namecard3);
		cards.add(cp4,namecard4);
		add("Center",cards);
		Panel p = new Panel();
		p.setLayout(new FlowLayout());
		Button b=new Button("|<");
		b.addActionListener(this);
		p.add(b);
		b = new Button("<");
        b.addActionListener(this);
        p.add(b);
		b = new Button(">");
        b.addActionListener(this);
        p.add(b);
		b = new Button(">|");
        b.addActionListener(this);
        p.add(b);
		// cardChoice mirrors the navigation buttons; selecting an item fires itemStateChanged,
		// which shows the card of that name.
		cardChoice=new Choice();
    	cardChoice.addItem(namecard1);
    	cardChoice.addItem(namecard2);
    	cardChoice.addItem(namecard3);
    	cardChoice.addItem(namecard4);
    	cardChoice.addItemListener(this);
    	p.add(cardChoice);
		add("North",p);
		Panel q = new Panel();
		q.setLayout(new BorderLayout());
		StatusLabel=new Label(" Cargando Datos...");
		StatusLabel.setForeground(Color.green);
		StatusLabel.setAlignment(Label.CENTER);
		q.add("North",StatusLabel);
		q.add("Center",new Label(" "));
		Panel q2 = new Panel();
		q2.setLayout(new FlowLayout());
		b=new Button("Guardar");
		b.addActionListener(this);
		q2.add(b);	
		b=new Button("Cerrar");
		b.addActionListener(this);
		q2.add(b);
    	q.add("South",q2);	
		add("South",q);
		
		add ("East", new Label(" "));
		add ("West", new Label(" "));
		
		// Closing the window hides it first, then runs the normal close path; if that throws, the
		// owner's reference to this frame is still cleared and the frame disposed, so no window
		// stays registered.
		addWindowListener(new WindowAdapter()
      	{
			public void windowClosing(WindowEvent event) 
			{
		
				setVisible(false);
				try{
					closePLPFrame();
				}catch(Exception e)
				{
					System.out.println(e);
					myApplet.frame.MyPLPFrame.View=false;
					myApplet.frame.MyPLPFrame=null;
					dispose();
				}
			}
      	});
		
		setIconImage(myApplet.getFrameIconImage());	
		pack();
		setVisible(true);
		// Data is loaded only after the frame is shown; a failure is printed and the controls keep
		// the default values filled in by create1 and create2.
		try{
			loadData();
			cards.repaint();
		}catch(Exception e)
		{System.out.println(e);}
	}
	
	/**
	 * Switches to the card chosen in cardChoice; when that card is the execution card, the
	 * parameters are saved so that Param_Sim and myPLPtool are current before any input file is
	 * generated there.
	 */
	public void itemStateChanged(ItemEvent e) 
	{
	  ((CardLayout)cards.getLayout()).show(cards,(String)e.getItem( ));
	  if(((String)e.getItem()).equals("Ejecución"))
	  saveData();
	}
	
	/**
	 * Builds the simulation-parameters card; each Choice is filled and preselected from the
	 * current field values, so calling this before loadData shows the defaults.
	 */
	public Panel create1() {
		ChIniWeek=new Choice();
		ChIniMonth=new Choice();
		ChEndWeek=new Choice();
		ChEndMonth=new Choice();
		ChMonThaw=new Choice();
		ChKindSim=new Choice();
		ChKindApe=new Choice();
		ChLossMod=new Choice();
    
		Panel p = new Panel();
		p.setFont(TextDialogFont);
		GridBagLayout gridbag = new java.awt.GridBagLayout();       
		GridBagConstraints c=new GridBagConstraints();

		p.setLayout(gridbag);

		// Weeks run 1-4 and months 1-12; the item text equals index+1, which is the conversion
		// used everywhere when reading these Choices back.
		for(int i=1;i<5;i++)
		{
			ChIniWeek.addItem(String.valueOf(i));
			ChEndWeek.addItem(String.valueOf(i));
		}
		ChIniWeek.select(iniWeek-1);
		ChEndWeek.select(endWeek-1);

		for(int i=1;i<13;i++)
		{
			ChIniMonth.addItem(String.valueOf(i));
			ChEndMonth.addItem(String.valueOf(i));
			ChMonThaw.addItem(String.valueOf(i));
		}
		ChIniMonth.select(iniMonth-1);
		ChEndMonth.select(endMonth-1);
		ChMonThaw.select(monThaw-1);
    
		// Item order here fixes the meaning of kindSim: 0 random, 1 random historical, 2
		// deterministic historical.
		ChKindSim.addItem("Aleatorias");
		ChKindSim.addItem("Históricas Aleatorias");
		ChKindSim.addItem("Hist. Determinística");
		ChKindSim.select(kindSim);
	
		ChKindApe.addItem("Anual");
		ChKindApe.addItem("por etapa");
		ChKindApe.select(kindApe);
    
		// Index 0 means no losses; indices 1-3 are the loss distribution options stored as
		// lineLossMod 0-2 with lossMod 1.
		ChLossMod.addItem("Sin pérdidas");
		ChLossMod.addItem("Perd/2 a E y R");
		ChLossMod.addItem("Pérdidas a Emisor");
		ChLossMod.addItem("Pérdidas a Receptor");
		ChLossMod.select(lossMod);


		// In this grid, gridwidth REMAINDER closes the current row and a number spans that many
		// cells; blank labels are used as spacers and row terminators.
		c.gridwidth=c.REMAINDER;c.anchor=c.CENTER;
		c.gridwidth=c.REMAINDER;
		Utils.makeLabel(this,"PARAMETROS DE SIMULACION",gridbag,c,Color.blue,p);
		c.gridwidth=c.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c,p);
    
		c.gridwidth=4;
		Utils.makeLabel(this,"Periodo de Simulación",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c,p);
		c.gridwidth=1;
		Utils.makeLabel(this," ",gridbag,c,p);
		Utils.makeLabel(this,"Semana",gridbag,c,p);
		Utils.makeLabel(this,"Mes",gridbag,c,p);
		Utils.makeLabel(this,"Año",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c,p);
    
		c.gridwidth=1;c.anchor=c.WEST;
		Utils.makeLabel(this,"Inicio",gridbag,c,p);
		p.add(ChIniWeek);
		p.add(ChIniMonth);
		tFIniYear= Utils.makeTField(this,""+iniYear,gridbag,c,5,p);
		// Pressing Enter in the start-year field recomputes and redisplays the end date via
		// keyPressed.
		tFIniYear.addKeyListener(this); 

		c.gridwidth=c.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c,p);
		c.gridwidth=1;
		Utils.makeLabel(this,"Fin",gridbag,c,p);
		p.add(ChEndWeek);
		p.add(ChEndMonth);
		// End week, month and year are display-only because actualizEndDate overwrites them from
		// the start date and stagesLength.
		ChEndWeek.setEnabled(false);
		ChEndMonth.setEnabled(false);
		tFEndYear= Utils.makeTField(this,""+endYear,gridbag,c,5,p);
		tFEndYear.setEnabled(false); 

		c.gridwidth=c.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c,p);
		Utils.makeLabel(this," ",gridbag,c,p);
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Número de Simulaciones",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		tFNumSim= Utils.makeTField(this,""+numSim,gridbag,c,5,p);
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Número de Hidrologías",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		tFNumHydro= Utils.makeTField(this,""+numHydro,gridbag,c,5,p);
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Número de Aperturas",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		tFNumAper= Utils.makeTField(this,""+numAper,gridbag,c,5,p);
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Ultimo año  Hidrológico",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		tFLastHydStat= Utils.makeTField(this,""+lastHydStat,gridbag,c,5,p);
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Mes de Inicio de deshielo",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		gridbag.setConstraints(ChMonThaw, c);p.add(ChMonThaw);
    
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Tipo de Simulación",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		gridbag.setConstraints(ChKindSim, c);p.add(ChKindSim);
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Tipo de Apertura",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		gridbag.setConstraints(ChKindApe, c);p.add(ChKindApe);
    
		c.gridwidth=3;
		Utils.makeLabel(this,"Modelo de Pérdidas",gridbag,c,p);
		c.gridwidth=c.REMAINDER;
		gridbag.setConstraints(ChLossMod, c);p.add(ChLossMod);
		return p;
	}

	/**
	 * Builds the stages/blocks/demand card; each row is a label, an optional value field, and an
	 * "EDITAR" button that actionPerformed tells apart by identity, since all share one label.
	 */
	public Panel create2() {
		Panel p = new Panel();
		p.setFont(TextDialogFont);
		GridBagLayout gridbag = new java.awt.GridBagLayout();       
		GridBagConstraints c=new GridBagConstraints();
		GridBagConstraints c2=new GridBagConstraints();
		GridBagConstraints cef=new GridBagConstraints();
		p.setLayout(gridbag);

		bEdStage = new Button("EDITAR");
		bEdStage.addActionListener(this);   
		bEdBlocks = new Button("EDITAR");
		bEdBlocks.addActionListener(this);   
		bEdDiscR = new Button("EDITAR");
		bEdDiscR.addActionListener(this);   
		bEdEngAn = new Button("EDITAR");
		bEdEngAn.addActionListener(this);   
		bEdADDFL = new Button("EDITAR");
		bEdADDFL.addActionListener(this);   
		bEdADDFW = new Button("EDITAR");
		bEdADDFW.addActionListener(this);   
		bEdWeekLDC= new Button("EDITAR");
		bEdWeekLDC.addActionListener(this);   

		// c takes one cell, c2 spans two cells for labels without a value field, and cef ends the
		// row, so every row ends at its button.
		c.anchor=c.WEST;
		c.gridwidth=1;
		c2.anchor=c.WEST;
		c2.gridwidth=2;
	  	cef.gridwidth=c.REMAINDER;
		
		Utils.makeLabel(this,"ETAPAS, BLOQUES Y DEMANDA",gridbag,cef,Color.blue,p);
		Utils.makeLabel(this," ",gridbag,cef,p);
		Utils.makeLabel(this,"Número de Etapas",gridbag,c,p);
		tFNumStages= Utils.makeTField(this,""+numStages,gridbag,c,3,p);
		// The stage count is not typed in here; it changes only through setNumStages or the value
		// loaded from Def_Etapas.
		tFNumStages.setEnabled(false);
		gridbag.setConstraints(bEdStage,cef);
		p.add(bEdStage);

		Utils.makeLabel(this,"Num. Bloques Curva de Carga",gridbag,c,p);
		tFnumBlockLDC= Utils.makeTField(this,""+numBlockLDC,gridbag,c,3,p);
		gridbag.setConstraints(bEdBlocks,cef);
		p.add(bEdBlocks);

		Utils.makeLabel(this,"Tasas de Descuento Anuales",gridbag,c2,p);
		gridbag.setConstraints(bEdDiscR,cef);
		p.add(bEdDiscR);

		Utils.makeLabel(this," ",gridbag,cef,p);

		Utils.makeLabel(this,"Características de la Demanda",gridbag,cef,p);
		Utils.makeLabel(this,"Consumos de Energía Anuales",gridbag,c2,p);
		gridbag.setConstraints(bEdEngAn,cef);
		p.add(bEdEngAn);

		Utils.makeLabel(this,"Factores de Distribución Geográfica de Carga",gridbag,c2,p);
		gridbag.setConstraints(bEdADDFL,cef);
		p.add(bEdADDFL);

		Utils.makeLabel(this,"Factores de Distribución Semanal de Carga",gridbag,c2,p);
		gridbag.setConstraints(bEdADDFW,cef);
		p.add(bEdADDFW);

		Utils.makeLabel(this,"Factores de la Curva de Duración de Carga",gridbag,c2,p);
		gridbag.setConstraints(bEdWeekLDC,cef);
		p.add(bEdWeekLDC);
		for (int i=0;i<4;i++) Utils.makeLabel(this," ",gridbag,cef,p);
		return p;
	}

	/**
	 * Builds the execution card: the twenty input-file checkboxes in two columns and the create,
	 * create-all, edit and run buttons.
	 */
	public Panel create3() {
		Panel p = new Panel();
		TextDialogFont=DeepEdit.TextFont;  
		TextDialogFontMetrics=getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);  
		GridBagLayout gridbag = new java.awt.GridBagLayout();     
		GridBagConstraints c=new GridBagConstraints();
		GridBagConstraints cf=new GridBagConstraints();

		// Sized 20 to match plpFileNames; create3 must run before getSelecNF, makeFiles or
		// editFiles touch it.
		CHBplpFile= new Checkbox[20];

		p.setLayout(gridbag);

		c.fill=c.NONE;
		c.weightx=1.0;
		c.gridwidth=1;
		cf.anchor=c.CENTER;
		c.anchor=c.CENTER;
		cf.gridwidth=c.REMAINDER;
		Utils.makeLabel(this,"EJECUCION",gridbag,cf,Color.blue,p);
		Utils.makeLabel(this," ",gridbag,cf,p);
		Utils.makeLabel(this,"Archivos de Entrada para PLP",gridbag,cf,p);
		cf.anchor=c.WEST;
		c.anchor=c.WEST;
		int i;
		for(i=0;i<20;i++)
		CHBplpFile[i] = new Checkbox(plpFileNames[i],false);
	
		
		// Even indices take c (one cell) and odd indices take cf (row end), giving ten rows of
		// two; GridBagLayout.setConstraints stores a copy, so reusing c and cf for every box is
		// fine.
		for(i=0;i<10;i++)
		{
			gridbag.setConstraints(CHBplpFile[2*i],c);
			gridbag.setConstraints(CHBplpFile[2*i+1],cf);
		}
		// Boxes are added in array order after their constraints are set, so the grid fills
		// PLPETA/PLPDEM on the first row, PLPBAR/PLPCNFLI on the second, and so on.
		for(i=0;i<20;i++)
		p.add(CHBplpFile[i]);
		Panel cp = new Panel();
		cp.setLayout(new FlowLayout());
		bMakeFile=new Button("Crear");
		bMakeFile.addActionListener(this);
		bEditFile=new Button("Editar");
		bEditFile.addActionListener(this);
		bMakeAll=new Button("Crear Todos");
    	bMakeAll.addActionListener(this);
    	bExecute=new Button("Ejecutar PLP");
    	bExecute.addActionListener(this);
    	cp.add(bMakeFile);
    	cp.add(bMakeAll);
    	cp.add(bEditFile);
    	cp.add(bExecute);
    	cf.anchor=c.CENTER;
    	gridbag.setConstraints(cp,cf);
	p.add(cp);
	Utils.makeLabel(this," ",gridbag,cf,p);
	return p;
}

/**
 * Builds the results card; every button is registered with this frame and recognised in
 * actionPerformed by object identity, because many share the labels "Tabla" and "Opciones".
 */
public Panel create4() {
	Panel p = new Panel();
	TextDialogFont=DeepEdit.TextFont;
	TextDialogFontMetrics=getFontMetrics(TextDialogFont);
	p.setFont(TextDialogFont);	
	GridBagLayout gridbag = new java.awt.GridBagLayout();     
	GridBagConstraints c=new GridBagConstraints();
	GridBagConstraints c2=new GridBagConstraints();
	GridBagConstraints cef=new GridBagConstraints();
	
	p.setLayout(gridbag);

	// All buttons are created first and placed afterwards, so the grid placement below can
	// reference any of them.
	bLoadResults = new Button("Crear *.bin");
	bLoadResults.addActionListener(this);
	
	p.setLayout(gridbag);
	bResetResults= new Button("Liberar Memoria");
	bResetResults.addActionListener(this);
	
	p.setLayout(gridbag);
	bLoadDispatch= new Button("Cargar Despacho (ndb)");
	bLoadDispatch.addActionListener(this);
		
	p.setLayout(gridbag);
	bLoadScenario= new Button("Cargar Escenario Simulado (hdb)");
	bLoadScenario.addActionListener(this);
	
	p.setLayout(gridbag);
	bGeneraC= new Button("Tabla");
	bGeneraC.addActionListener(this);
	
	bGeneraCOp= new Button("Opciones");
	bGeneraCOp.addActionListener(this);
	
	p.setLayout(gridbag);
	bEGeneraC= new Button("Tabla");
	bEGeneraC.addActionListener(this);
	
	bEGeneraCOp= new Button("Opciones");
	bEGeneraCOp.addActionListener(this);
	
	p.setLayout(gridbag);
	bGeneraE= new Button("Tabla");
	bGeneraE.addActionListener(this);
	
	bGeneraEOp= new Button("Opciones");
	bGeneraEOp.addActionListener(this);
	
	p.setLayout(gridbag);
	bGeneraS= new Button("Tabla");
	bGeneraS.addActionListener(this);
	
	bGeneraSOp= new Button("Opciones");
	bGeneraSOp.addActionListener(this);
	
	bBalancesE= new Button("Tabla");
	bBalancesE.addActionListener(this);
	
	bBalancesEOp= new Button("Opciones");
	bBalancesEOp.addActionListener(this);
	
	bBalancesS= new Button("Tabla");
	bBalancesS.addActionListener(this);
	
	bBalancesSOp= new Button("Opciones");
	bBalancesSOp.addActionListener(this);
	
	bCotas= new Button("Tabla");
	bCotas.addActionListener(this);
	
	bCotasOp= new Button("Opciones");
	bCotasOp.addActionListener(this);

	bValorAgua= new Button("Tabla");
	bValorAgua.addActionListener(this);
	
	bValorAguaOp= new Button("Opciones");
	bValorAguaOp.addActionListener(this);
	
	bFlujos= new Button("Tabla");
	bFlujos.addActionListener(this);
	
	bFlujosOp= new Button("Opciones");
	bFlujosOp.addActionListener(this);
		
	bBarras= new Button("Tabla");
	bBarras.addActionListener(this);
		
	bBarrasOp= new Button("Opciones");
	bBarrasOp.addActionListener(this);
	
	blaja1= new Button("plplaja1    ");
	blaja1.addActionListener(this);
	
	blaja2= new Button("plplaja2    ");
	blaja2.addActionListener(this);
	
	blaja3= new Button("plplaja3    ");
	blaja3.addActionListener(this);

	bmaule1= new Button("plpmaule1");
	bmaule1.addActionListener(this);
	
	bmaule2= new Button("plpmaule2");
	bmaule2.addActionListener(this);
	
	bmaule3= new Button("plpmaule3");
	bmaule3.addActionListener(this);
	
	bmaule4= new Button("plpmaule4");
	bmaule4.addActionListener(this);
	
	bmaule5= new Button("plpmaule5");
	bmaule5.addActionListener(this);
	
   	// Same scheme as create2: c is one cell, c2 two cells, cef closes the row; a section header in
   	// red always takes a full row.
   	c.anchor=c.WEST;
	c.gridwidth=1;
	c2.anchor=c.WEST;
	c2.gridwidth=2;
  	cef.gridwidth= c.REMAINDER;
    
			Utils.makeLabel(this,"ARCHIVOS DE RESULTADOS",gridbag,cef,Color.blue,p);
			Utils.makeLabel(this," ",gridbag,cef,p);
			
			
			Utils.makeLabel(this,"Cargar Resultados de PLP",gridbag,cef,Color.red,p);
			gridbag.setConstraints(bLoadResults,c);
			gridbag.setConstraints(bResetResults,cef);
			p.add(bLoadResults);
			p.add(bResetResults);
			
			Utils.makeLabel(this,"Cargar Despacho Resultante",gridbag,cef,Color.red,p);
			Utils.makeLabel(this,"Especificar: ",gridbag,c,p);
			gridbag.setConstraints(bLoadDispatch,cef);
			p.add(bLoadDispatch);
			
			Utils.makeLabel(this,"Cargar Escenario Simulado",gridbag,cef,Color.red,p);
			Utils.makeLabel(this,"Especificar: ",gridbag,c,p);
			gridbag.setConstraints(bLoadScenario,cef);
			p.add(bLoadScenario);
			
			Utils.makeLabel(this,"Generaciones",gridbag,cef,Color.red,p);
			Utils.makeLabel(this,"Centrales ",gridbag,c,p);
			gridbag.setConstraints(bGeneraC,c);
			gridbag.setConstraints(bGeneraCOp,cef);
			p.add(bGeneraC);
			p.add(bGeneraCOp);
			
			Utils.makeLabel(this,"Embalses ",gridbag,c,p);
			gridbag.setConstraints(bGeneraE,c);
			p.add(bGeneraE);
			Utils.makeLabel(this," ",gridbag,cef,p);
			
			Utils.makeLabel(this,"Serie ",gridbag,c,p);
			gridbag.setConstraints(bGeneraS,c);
			p.add(bGeneraS);
			Utils.makeLabel(this," ",gridbag,cef,p);
			
			Utils.makeLabel(this,"Balances de Agua",gridbag,cef,Color.red,p);
			Utils.makeLabel(this,"Embalses",gridbag,c,p);
			gridbag.setConstraints(bBalancesE,c);
			gridbag.setConstraints(bBalancesEOp,cef);
			p.add(bBalancesE);
			Utils.makeLabel(this," ",gridbag,cef,p);
			
			Utils.makeLabel(this,"Cotas de Embalses",gridbag,c,p);
			gridbag.setConstraints(bCotas,c);
			gridbag.setConstraints(bCotasOp,cef);
			p.add(bCotas);
			p.add(bCotasOp);
			
			Utils.makeLabel(this,"Serie",gridbag,c,p);
			gridbag.setConstraints(bBalancesS,c);
			gridbag.setConstraints(bBalancesSOp,cef);
			p.add(bBalancesS);
			Utils.makeLabel(this," ",gridbag,cef,p);		

			Utils.makeLabel(this,"Datos de Líneas",gridbag,cef,Color.red,p);
			Utils.makeLabel(this,"Flujos por Líneas ",gridbag,c,p);
			gridbag.setConstraints(bFlujos,c);
			gridbag.setConstraints(bFlujosOp,cef);
			p.add(bFlujos);
			p.add(bFlujosOp);
			
			Utils.makeLabel(this,"Costos y Datos Barras",gridbag,cef,Color.red,p);
			Utils.makeLabel(this,"Costos Marginales",gridbag,c,p);
			gridbag.setConstraints(bBarras,c);
			gridbag.setConstraints(bBarrasOp,cef);
			p.add(bBarras);
			p.add(bBarrasOp);
			
			Utils.makeLabel(this,"Valor del Agua",gridbag,c,p);
			gridbag.setConstraints(bValorAgua,c);
			p.add(bValorAgua);
			Utils.makeLabel(this," ",gridbag,cef,p);		
			
			Utils.makeLabel(this,"Otros",gridbag,cef,Color.red,p);
			Utils.makeLabel(this,"Emisiones ",gridbag,c,p);
			gridbag.setConstraints(bEGeneraC,c);
			gridbag.setConstraints(bEGeneraCOp,cef);
			p.add(bEGeneraC);
			p.add(bEGeneraCOp);
			gridbag.setConstraints(blaja1,c);
			gridbag.setConstraints(blaja2,c);
			gridbag.setConstraints(blaja3,cef);
			p.add(blaja1);
			p.add(blaja2);
			p.add(blaja3);
			gridbag.setConstraints(bmaule1,c);
			gridbag.setConstraints(bmaule2,c);
			gridbag.setConstraints(bmaule3,cef);
			p.add(bmaule1);
			p.add(bmaule2);
			p.add(bmaule3);
			gridbag.setConstraints(bmaule4,c);
			gridbag.setConstraints(bmaule5,cef);
			p.add(bmaule4);
			p.add(bmaule5);

	for (int i=0;i<0;i++)
	Utils.makeLabel(this," ",gridbag,cef,p);
	
	return p;
}


	
/**
 * Escape closes the frame through the same path as the window close box, with the same fallback
 * when closing throws.
 */
public void keyPressed(KeyEvent event) 
{
	if(event.getKeyCode()==KeyEvent.VK_ESCAPE) 
	{
		setVisible(false);
	try{
		closePLPFrame();
	}catch(Exception e)
		{
		System.out.println(e);
		myApplet.frame.MyPLPFrame.View=false;
		myApplet.frame.MyPLPFrame=null;
		dispose();
		}
	}
	else if(event.getSource()==tFIniYear)
	{
		// Enter in the start-year field reads start week, month and year from the controls and
		// refreshes the computed end date.
		if(event.getKeyCode()==KeyEvent.VK_ENTER)
		{
			iniWeek=ChIniWeek.getSelectedIndex()+1;
			iniMonth=ChIniMonth.getSelectedIndex()+1;
			// Non-numeric text makes parseInt throw NumberFormatException, which leaves the
			// listener with no end-date update.
			iniYear=Integer.parseInt(tFIniYear.getText());	
			actualizEndDate();
		}
	}
}

public void keyReleased(KeyEvent event) 
{
}

public void keyTyped(KeyEvent event) 
{
}
	
/**
 * Handles every button and TextField action: first by action command for navigation, close and
 * save, then by Button identity for the editor, file and result buttons; any exception is printed
 * and the card panel re-enabled.
 */
public void actionPerformed(ActionEvent ev) 
{
	try{
		Object obj = ev.getSource();
		String arg=ev.getActionCommand();

		// After each card move, actualizeCardCh resyncs cardChoice and saves the parameters if the
		// execution card became visible.
		if("|<".equals(arg)) 
		{
			((CardLayout)cards.getLayout()).first(cards);
			actualizeCardCh();
		}
		else if(">".equals(arg)) 
		{
			((CardLayout)cards.getLayout()).next(cards);
			actualizeCardCh();
		}
		else if("<".equals(arg)) 
		{
			((CardLayout)cards.getLayout()).previous(cards);
			actualizeCardCh();
		}
		else if(">|".equals(arg)) 			
		{
			((CardLayout)cards.getLayout()).last(cards);
			actualizeCardCh();
		}
		else if("Cerrar".equals(arg)) 			
		{
			closePLPFrame();	    
		}
		else if(arg.equals("Guardar") || (obj instanceof TextField)) 
		{
			saveData();
			myApplet.UserWantsSaveSchematic(false);
			closePLPFrame();	    
		}
		else 
			((CardLayout)cards.getLayout()).show(cards,arg);
		// This block runs after the command checks for every Button, including the navigation
		// ones, which match none of the fields and do nothing here.
		if (obj instanceof Button) 
		{
			Button b = (Button)obj;
			if(b==this.bEdStage) {
				try{
					// The stage editor receives this frame, so the start week and month are
					// refreshed from the Choices before it opens.
					iniWeek=ChIniWeek.getSelectedIndex()+1;
					iniMonth=ChIniMonth.getSelectedIndex()+1;
					myStageEditF= new PLPStageEditFrame(this,dbtrab);
				
				}catch(Exception e)
				{System.out.println(e);}
			}
			else if(b==this.bEdBlocks)
			{
				StatusLabel.setText(" Cargando Datos...");
				 // The block editor gets the block count parsed from the text field, so a
				 // non-numeric entry throws here before the editor opens.
				 myBloqEdFrame = new PLPNomBloqEdFrame(this.dbtrab,Integer.parseInt(this.tFnumBlockLDC.getText()));
				StatusLabel.setText(" Listo.");
			}
			else if(b==this.bEdDiscR)
			{
				System.out.println("Ventana de tasas");
				StatusLabel.setText(" Cargando Datos...");
				mySimpTab= new PLPSimpTableFr(this, PLPSimpTableFr.AnnRates);
				StatusLabel.setText(" Listo.");
			}
			else if(b==this.bEdEngAn)
			{
				System.out.println("Ventana de Energías anuales");
				StatusLabel.setText(" Cargando Datos...");
				mySimpTab= new PLPSimpTableFr(this, PLPSimpTableFr.AnnEngys);
				StatusLabel.setText(" Listo.");
			}
			else if(b==this.bEdADDFL)
			{
				System.out.println("Ventana Factores de Distribución de Carga Geográfica");
				StatusLabel.setText(" Cargando Datos...");
				myEdFDCA= new PLPEdFDCAFr(this, PLPEdFDCAFr.FDLoad);
				StatusLabel.setText(" Listo.");
			}
			else if(b==this.bEdADDFW)
			{
				System.out.println("Ventana Factores de Distribución de Carga Semanal");
				StatusLabel.setText(" Cargando Datos...");
				myEdFDCA= new PLPEdFDCAFr(this, PLPEdFDCAFr.FDWeek);
				StatusLabel.setText(" Listo.");
			}
			else if(b==this.bEdWeekLDC)
			{
				System.out.println("Ventana Factores de Curva Duración de Carga");
				StatusLabel.setText(" Cargando Datos...");
				myEdLDCBFFrame= new PLPEdLDCBFFr(this, Integer.parseInt(tFnumBlockLDC.getText()));
				StatusLabel.setText(" Listo.");
			}
			else if(b==this.bMakeFile)
			{
				System.out.println("Construyendo archivos: "+getSelecNF());
				// The card panel is disabled while files are written; if makeFiles throws, the
				// outer catch re-enables it.
				this.cards.setEnabled(false);
				makeFiles();
				this.cards.setEnabled(true);			
			}
			else if(b==this.bMakeAll)
			{
				System.out.println("Construyendo todos los archivos de PLP");
				selectAllCheckFile();
				this.cards.setEnabled(false);	
				makeFiles();
				this.cards.setEnabled(true);

			}
			else if(b==this.bEditFile)
			{
				System.out.println("Editando archivos: "+getSelecNF());
				editFiles();
			}
			else if(b==this.bExecute)
			{
				System.out.println("Ejecutando PLP: ");
				executePLP();
			}
			else if(b==this.bLoadResults)
			{
				System.out.println("Carga de Resultados de PLP: ");
				DoLoadResults(0);
			}
			else if(b==this.bResetResults)
			{
				System.out.println("Borrar DB de Resultados de PLP: ");
				DoResetResults();
			}
			else if(b==this.bLoadDispatch)
			{
				System.out.println("Opciones para Carga de Despacho: ");
				DoLoadDispatch();
			}
			else if(b==this.bLoadScenario)
			{
				System.out.println("Opciones para Carga Escenario Simulado: ");
				DoLoadScenario();
			}
			else if(b==this.bGeneraC)
			{
				System.out.println("Resultado de Generaciones de Centrales: ");
				DobGeneraC();
			}
			else if(b==this.bGeneraCOp)
			{
				System.out.println("Opciones de Generaciones de Centrales: ");
				DobGeneraCOp();
			}
			else if(b==this.bEGeneraC)
			{
				System.out.println("Resultado de Emisiones de Centrales: ");
				DobEGeneraC();
			}
			else if(b==this.bEGeneraCOp)
			{
				System.out.println("Opciones de Res. de Emisiones de Centrales: ");
				DobEGeneraCOp();
			}
			else if(b==this.bGeneraE)
			{
				System.out.println("Resultado de Generaciones de Embalses: ");
				DobGeneraE();
			}
			else if(b==this.bGeneraEOp)
			{
				System.out.println("Opciones de Generaciones de Embalses: ");
				DobGeneraEOp();
			}
			else if(b==this.bGeneraS)
			{
				System.out.println("Resultado de Generaciones de Centrales Serie: ");
				DobGeneraS();
			}
			else if(b==this.bGeneraSOp)
			{
				System.out.println("Opciones de Generaciones de Centrales Serie: ");
				DobGeneraSOp();
			}
			else if(b==this.bBalancesE)
			{
				System.out.println("Resultado de Balances de Embalses: ");
				DobBalancesE();
			}
			else if(b==this.bBalancesEOp)
			{
				System.out.println("Opciones de Balances de Embalses : ");
				DobBalancesEOp();
			}
			else if(b==this.bBalancesS)
			{
				System.out.println("Resultado de Balances de Centrales Serie: ");
				DobBalancesS();
			}
			else if(b==this.bBalancesSOp)
			{
				System.out.println("Opciones de Balances de Centrales Serie: ");
				DobBalancesSOp();
			}
			else if(b==this.bFlujos)
			{
				System.out.println("Resultado de Flujos: ");
				DobFlujos();
			}
			else if(b==this.bFlujosOp)
			{
				System.out.println("Opciones de Flujos: ");
				DobFlujosOp();
			}
			else if(b==this.bCotas)
			{
				System.out.println("Resultado de Cotas: ");
				DobCotas();
			}
			else if(b==this.bCotasOp)
			{
				System.out.println("Opciones de Cotas: ");
				DobCotasOp();
			}
			else if(b==this.bBarras)
			{
				System.out.println("Resultado de Barras: ");
				DobBarras();
			}
			else if(b==this.bBarrasOp)
			{
				System.out.println("Opciones de Barras: ");
				DobBarrasOp();
			}
			else if(b==this.bValorAgua)
			{
				System.out.println("Resultado de ValorAgua: ");
				DobValorAgua();
			}
			else if(b==this.bValorAguaOp)
			{
				System.out.println("Opciones de ValorAgua: ");
				DobValorAguaOp();
			}
			else if(b==this.blaja1)
			{
				System.out.println("Resultado de Laja 1: ");
				Doblaja1();
			}
			else if(b==this.blaja2)
			{
				System.out.println("Resultado de Laja 2: ");
				Doblaja2();
			}
			else if(b==this.blaja3)
			{
				System.out.println("Resultado de Laja 3: ");
				Doblaja3();
			}
			else if(b==this.bmaule1)
			{
				System.out.println("Resultado de Maule 1: ");
				Dobmaule1();
			}
			else if(b==this.bmaule2)
			{
				System.out.println("Resultado de Maule 2: ");
				Dobmaule2();
			}
			else if(b==this.bmaule3)
			{
				System.out.println("Resultado de Maule 3: ");
				Dobmaule3();
			}
			else if(b==this.bmaule4)
			{
				System.out.println("Resultado de Maule 4: ");
				Dobmaule4();
			}
			else if(b==this.bmaule5)
			{
				System.out.println("Resultado de Maule 5: ");
				Dobmaule5();
			}
		}

	}catch(Exception e){
		// Re-enabling here undoes the disable done before makeFiles when a writer throws.
		this.cards.setEnabled(true);
		System.out.println(e);
		e.printStackTrace();
	}
}
	
/**
 * Fills up to ten comment slots of the given agreement from Convenios rows with its name, type
 * 'texto' and a positive Tipo_Visual; all ten slots are reset first, so unused ones end as " "
 * with visual type 0.
 */
public void updatePLPagreement(agreement myagreement)
{
	int ii=0;

	for(int ix=0;ix<10;ix++)
	{
		myagreement.agreementcom[ix]=" ";
		myagreement.agreementcomT[ix]=0;
	}
	 
	try{
		// The agreement name is bound as a parameter instead of being concatenated into the SQL
		// text.
		String query="SELECT * FROM Convenios WHERE Nombre = ? and Tipo = 'texto' and (Tipo_Visual > 0)";
		PreparedStatement stmt = dbtrab.prepareStatement(query);
		stmt.setString(1,myagreement.getText());
		ResultSet rs=stmt.executeQuery();
		while(rs.next())
		{
		// Rows past the tenth are reported and skipped, since agreementcom and agreementcomT are
		// filled only at indices 0-9.
		if(ii < 10)
		{
			myagreement.agreementcom[ii] = rs.getString("Valor");
			// Tipo_Visual is stored shifted down by one; the query admits only values above 0, so
			// the stored visual type starts at 0.
			myagreement.agreementcomT[ii]= (rs.getInt("Tipo_Visual") - 1);		
		ii++;
		}
		else
			System.out.println("Error !: Para convenio "+myagreement.getText()+" se definieron más de 10 asociaciones a objetos hidáulicos.");
		}
		rs.close();  
		stmt.close();
    }catch(Exception e)
	{
		e.printStackTrace();
		System.out.println("Error en Lectura de Convenio.");
    }	

	
}


  /**
   * Reads the 17 Param_Sim rows and the stage table; if anything is missing or out of place, every
   * parameter keeps its current value and the status label reports defaults.
   */
  private void loadData()
  {
    String datakey="";
	int tmpNumSt=0;
	int sumNumWeeks=0;

	// Names are listed in the order that ORDER BY Parametro must return them; position k here is
	// the meaning of values[k].
	String nameParam[]={"Ang_Ref","Año_Fin","Año_Inicio","Mes_Deshielo","Mes_Fin","Mes_Inicio","Mod_Dist_Perdidas",
"Modelo_Perdidas","Num_Aperturas","Num_Bloques_CC","Num_Hidrologias","Num_Simulaciones","Semana_Fin",
"Semana_Inicio","Tipo_Apertura","Tipo_Simulacion","Ultimo_Año_Est_Hidro"};
	int []values=new int[17];
	int countrdata=0;
	try{
		Statement s = dbtrab.createStatement();
		ResultSet r = s.executeQuery("SELECT * FROM Param_Sim ORDER BY Parametro");
		while(r.next())
		{
			datakey = r.getString("Parametro");
			// Each row must carry exactly the expected name at its position; a missing, extra or
			// renamed parameter throws, and an eighteenth row indexes past nameParam, which the
			// same catch handles.
			if((datakey.equals(nameParam[countrdata])))
				;
			else
				throw new PLPException("datos corruptos"); 
			values[countrdata] = r.getInt("Valor");
			countrdata++;
		}
		// Fewer than 17 rows is rejected as well, so only a complete, correctly ordered table is
		// accepted.
		if(countrdata!=17) 
			throw new PLPException("datos corruptos"); 	
		// Stages are read in ascending order, so the last Num_Etapa seen becomes the stage count,
		// and the Duracion values add up to the horizon length in weeks.
		r = s.executeQuery("SELECT * FROM Def_Etapas ORDER BY Num_Etapa");
		while(r.next()){
			tmpNumSt=r.getInt("Num_Etapa");
			sumNumWeeks+=r.getInt("Duracion");
		}
	s.close();
	// With no stage rows the stage count keeps its prior value, but stagesLength below is still
	// set to the zero sum.
	if(tmpNumSt>0)
		numStages=tmpNumSt;	
	}catch(Exception e){
		plpFrameError(e+" al leer PLPDB: tabla Param_Sim");
		System.out.println("se cargan valores por defecto.");
		StatusLabel.setText("Parámetros por defecto");
		return;
	}
		System.out.println("lectura OK de Param_Sim");
    
		// Fields are unpacked by the alphabetical positions of nameParam, for example values[13]
		// is Semana_Inicio and values[12] Semana_Fin.
		angRef=values[0];
		iniWeek=values[13];
		endWeek=values[12];
		iniMonth=values[5];
		endMonth=values[4];
		iniYear=values[2];
		endYear=values[1];
		numBlockLDC=values[9];
		numSim=values[11];
		numAper=values[8];
		numHydro=values[10];
		lineLossMod=values[6];
		monThaw=values[3];
		kindSim=values[15];
		kindApe=values[14];
		lossMod=values[7];
		lastHydStat=values[16];
		stagesLength=sumNumWeeks;
    
		// Loaded 1-based values are shown at index value-1; kindSim and kindApe are already
		// indices.
		ChIniWeek.select(iniWeek-1);
		ChEndWeek.select(endWeek-1);
		ChIniMonth.select(iniMonth-1);
		ChEndMonth.select(endMonth-1);
		ChMonThaw.select(monThaw-1);
		ChKindSim.select(kindSim);
		ChKindApe.select(kindApe);
		// Rebuilds the Choice index from the two stored values: lossMod 1 with lineLossMod 1
		// selects index 2, the inverse of what saveData writes.
		if(lossMod==0)
		ChLossMod.select(0);
		else
		ChLossMod.select(lineLossMod+1);
    
		tFIniYear.setText(""+iniYear); 
		tFEndYear.setText(""+endYear);
		tFNumSim.setText(""+numSim);
		tFNumHydro.setText(""+numHydro);
		tFNumAper.setText(""+numAper);
		tFLastHydStat.setText(""+lastHydStat);
		tFnumBlockLDC.setText(""+numBlockLDC);
	    	tFNumStages.setText(""+numStages);

		// The end date read from the table is replaced by the one computed from start date and
		// stagesLength; true means they disagreed.
		if(actualizEndDate())
			System.out.println("Existe discrepancia en fecha de fin del horizonte, se opta por la calculada.");
		StatusLabel.setText("Parámetros de Simulación Cargados.");

	}

	/**
	 * Reads every parameter from the controls, recomputes the end date, replaces the whole
	 * Param_Sim table, and then refreshes myPLPtool; a database failure surfaces as
	 * RuntimeException.
	 */
	public void saveData()
	{
		String datakey="";
		String nameParam[]={"Ang_Ref","Año_Fin","Año_Inicio","Mes_Deshielo","Mes_Fin","Mes_Inicio","Mod_Dist_Perdidas",
	"Modelo_Perdidas","Num_Aperturas","Num_Bloques_CC","Num_Hidrologias","Num_Simulaciones","Semana_Fin",
	"Semana_Inicio","Tipo_Apertura","Tipo_Simulacion","Ultimo_Año_Est_Hidro"};
		StatusLabel.setText("Guardando a la Base de Datos");
		int countrdata=0;
	
		// Any non-numeric text field makes parseInt throw here, before the frame is disabled and
		// before anything is written.
		iniWeek=ChIniWeek.getSelectedIndex()+1;
		iniMonth=ChIniMonth.getSelectedIndex()+1;
		iniYear = Integer.parseInt(tFIniYear.getText());
		actualizEndDate();
		monThaw=ChMonThaw.getSelectedIndex()+1;
		kindSim=ChKindSim.getSelectedIndex();
		kindApe=ChKindApe.getSelectedIndex();
		// Loss model index 0 yields lossMod 0 and lineLossMod -1; index 3 yields lossMod 1 and
		// lineLossMod 2.
		lossMod=(ChLossMod.getSelectedIndex()>0)?1:0;
		lineLossMod=ChLossMod.getSelectedIndex()-1;
		numSim=Integer.parseInt(tFNumSim.getText());
		numHydro=Integer.parseInt(tFNumHydro.getText());
		numAper=Integer.parseInt(tFNumAper.getText());
		numBlockLDC=Integer.parseInt(tFnumBlockLDC.getText());
		lastHydStat=Integer.parseInt(tFLastHydStat.getText());
		// The frame stays disabled during the database write and is re-enabled on both the success
		// and the failure path.
		this.setEnabled(false);
	
		// Same index layout as loadData, so the rows written below are read back correctly; angRef
		// has no control and is written back unchanged.
		int values[]=new int[17];
		values[0] = angRef;
		values[13] = iniWeek;
		values[12] = endWeek;
		values[5] = iniMonth;
		values[4] = endMonth;
		values[2] = iniYear;
		values[1] = endYear;
		values[9] = numBlockLDC;
		values[11] = numSim;
		values[8] = numAper;
		values[10] = numHydro;
		values[6] = lineLossMod;
		values[3] = monThaw;
		values[15] = kindSim;
		values[14] = kindApe;
		values[7] = lossMod;
		values[16] = lastHydStat;
	
		try{
			Statement s = dbtrab.createStatement();
			// All rows are deleted and the 17 inserted in nameParam order, which keeps the name
			// order that loadData requires.
			s.executeUpdate("DELETE * FROM Param_Sim");
			for(countrdata=0;countrdata<17;countrdata++)
			s.executeUpdate("INSERT INTO Param_Sim (Parametro,Valor)VALUES ('"+nameParam[countrdata]+"',"+values[countrdata]+")");
		}catch(Exception e){
			e.printStackTrace(); 
			plpFrameError("al escribir PLPDB: tabla Param_Sim");
			this.setEnabled(true);
			throw new RuntimeException(e);
		}
	
		System.out.println("escritura OK de Param_Sim");
		StatusLabel.setText("Listo! ");
		this.setEnabled(true);
		// myPLPtool is refreshed only after a successful write.
		if(myPLPtool!=null)
		myPLPtool.update();
	}
	public void plpFrameError(String mensaje)
	{
		System.out.println(mensaje);
	}
 
  	/**
  	 * Keeps the disabled stage-count field and numStages in step.
  	 */
  	public void setNumStages(int Nst)
		{
			tFNumStages.setText(""+Nst);
			numStages=Nst;
		}

	/**
	 * Opens a JDBC connection to the ODBC data source named DBName through the JDBC-ODBC bridge;
	 * it returns null when the driver class cannot be loaded and throws SQLException when the
	 * connection fails.
	 */
	public Connection OpenDataBase(String DBName,String user,String password)throws SQLException {

    	String DB,message,dsn;
    
    	DB=DBName;
    	try
    	{
    		// Loading the class registers the bridge driver with DriverManager before
    		// getConnection is called.
    		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    	}
    	catch (Exception e )
    	{
    		message = e.toString();
    		System.out.println("Error: en Connection OpenDatabase "+message);
    		return null;
    	}
    
    	dsn = "jdbc:odbc:"+DB;
    
    	return DriverManager.getConnection (dsn,user,password);
	}
	/**
	 * Re-parses the displayed stage count, so the field rather than numStages is the source of the
	 * returned value.
	 */
	public int getNumStages() 
	{ 
		numStages=Integer.parseInt(tFNumStages.getText());
		return numStages;
	}

	/**
	 * Finds which card is showing and selects the matching cardChoice index (0-3 in card order),
	 * saving the parameters when the execution card (index 2) is visible.
	 */
	private void actualizeCardCh()
	{
		int icp=0;
		if(cp2.isShowing())
		icp=1;
		else if(cp3.isShowing())
		icp=2;
		else if(cp4.isShowing())
		icp=3;
		// A programmatic Choice.select fires no ItemEvent, so itemStateChanged does not run here
		// and the save for the execution card is made explicitly below.
		cardChoice.select(icp);
		if(icp==2)
		saveData();
	}
	
	private void actualizeChanges()
	{
    
	}
   /**
    * Returns the checked file names joined with ", ", with a trailing separator, or an empty
    * string when none is checked.
    */
   public String getSelecNF()
   {
    		String selfiles="";
    
			for(int i=0;i<plpFileNames.length;i++)
			if(CHBplpFile[i].getState())
			selfiles+=plpFileNames[i]+", ";
		
		return selfiles;
   }

	
	private void clearCheckFile()
	{
	for(int i=0;i<plpFileNames.length;i++)
		CHBplpFile[i].setState(false);
	}
	 
	/**
	 * Runs the PLPtool writer for each checked input file in plpFileNames order, creating the tool
	 * if needed and unchecking each box after its writer returns.
	 */
	private void makeFiles() throws Exception
	{
		if(this.myPLPtool==null)
			myPLPtool= new PLPtool(actSchem,this.myApplet);
		StatusLabel.setText("Escrbiendo Archivos PLP...");
		// View is a static field of PLPFrame reached through the owner's frame reference, so it is
		// shared by every instance.
		this.myApplet.frame.MyPLPFrame.View=false;
		
     
		// If a writer throws, the method stops there: files already written are unchecked, and the
		// failed one and later ones stay checked, so pressing "Crear" again runs only those.
		if(CHBplpFile[0].getState())
		{
			myPLPtool.writeFileETAPAS();
			CHBplpFile[0].setState(false);
		}
		
		if(CHBplpFile[1].getState())
		{
		 	myPLPtool.writeFileDEMANDA();
			CHBplpFile[1].setState(false);
		}
		
		if(CHBplpFile[2].getState())
		{
			myPLPtool.writeFileBARRAS();
			CHBplpFile[2].setState(false);
		}
		
		if(CHBplpFile[3].getState())
		{
			myPLPtool.writeFileCONFLIN();
			CHBplpFile[3].setState(false);
		}
		
		if(CHBplpFile[4].getState())
		{
			myPLPtool.writeFileCONFCEN();
			CHBplpFile[4].setState(false);
		}
		
		if(CHBplpFile[5].getState())
		{
			myPLPtool.writeFileCOSTFUTEMB();
			CHBplpFile[5].setState(false);
		}
		
		if(CHBplpFile[6].getState())
		{
			myPLPtool.writeFileAFLCENT();
			CHBplpFile[6].setState(false);
		}
		
		if(CHBplpFile[7].getState())
		{
			myPLPtool.writeFileIDENSIM();
			CHBplpFile[7].setState(false);
		}
		
		if(CHBplpFile[8].getState())
		{
			myPLPtool.writeFileIDENAPER();
			CHBplpFile[8].setState(false);
		}
   
		if(CHBplpFile[9].getState())
		{
			myPLPtool.writeFileMANTCENT();
			CHBplpFile[9].setState(false);
		}
		
		if(CHBplpFile[10].getState())
		{
			myPLPtool.writeFileMANTEMB();
			CHBplpFile[10].setState(false);
		}
		
		if(CHBplpFile[11].getState())
		{
			myPLPtool.writeFileMANTLIN();
			CHBplpFile[11].setState(false);
		}
		
		if(CHBplpFile[12].getState())
		{
			myPLPtool.writeFilePATH();
			CHBplpFile[12].setState(false);
		}
		
		if(CHBplpFile[13].getState())
		{
			myPLPtool.writeFileFILTCENT();
			CHBplpFile[13].setState(false);
		}
		
		if(CHBplpFile[14].getState())
		{
			myPLPtool.writeFileRENDCENT();
			CHBplpFile[14].setState(false);
		}
		
		if(CHBplpFile[15].getState())
		{
			myPLPtool.writeFileCONVLAJA();
			CHBplpFile[15].setState(false);
		}
		
		if(CHBplpFile[16].getState())
		{
			myPLPtool.writeFileCONVMAULE();
			CHBplpFile[16].setState(false);
		}
		
		if(CHBplpFile[17].getState())
		{
			myPLPtool.writeFileMATPAR();
			CHBplpFile[17].setState(false);
		}
	
		if(CHBplpFile[18].getState())
		{
			myPLPtool.writeFileDEBUGPAR();
			CHBplpFile[18].setState(false);
		}
		if(CHBplpFile[19].getState())
		{
			myPLPtool.writeFilePARAM();
			CHBplpFile[19].setState(false);
		}
		
			

	StatusLabel.setText("Listo !");

	
	}
	
	/**
	 * Opens each checked input file with PLPtool in NOTEPAD mode and unchecks it; the loop body is
	 * the single if.
	 */
	private void editFiles() throws Exception
	{
	if(this.myPLPtool==null)
		myPLPtool= new PLPtool(actSchem,this.myApplet);
	StatusLabel.setText("Editando Archivos PLP...");
			for(int i=0;i<plpFileNames.length;i++)
		
			if(CHBplpFile[i].getState())
			{
				myPLPtool.editFile(plpFileNames[i],PLPtool.NOTEPAD);
				CHBplpFile[i].setState(false);
			}
			
		StatusLabel.setText("Listo !");
	}
	

	/**
	 * Hands the run script to AnalysisTool with both a DOS and a UNIX path; the status is set once
	 * Dorun returns.
	 */
	private void executePLP() throws Exception
	{
		AnalysisTool.Dorun(DeepEdit.PathDOS+"PLPFiles\\plprun.bat", DeepEdit.PathUNIX+"PLPFiles/plprun.bat");

	  StatusLabel.setText("Listo !");
	} 	

	/**
	 * Checks all twenty boxes so the next makeFiles or editFiles covers every input file.
	 */
	private void selectAllCheckFile()
	{
		for(int i=0;i<plpFileNames.length;i++)
		CHBplpFile[i].setState(true);
	  
	}

	/**
	 * Builds the requested result objects from the stage, block and simulation counts stored
	 * through myPLPtool.mydbm, writes each to its .bin file, and drops the in-memory copy right
	 * away so only the files remain.
	 */
	private void DoLoadResults(int selec) throws Exception
	{
		// These locals shadow the numStages and numSim fields, so the values come from the
		// database manager and not from the controls.
		int numStages=myPLPtool.mydbm.getNumStages();
		int numBlocks=myPLPtool.mydbm.getParam_Sim("Num_Bloques_CC");
		// The block-level count is stages times blocks, for example 36 stages with 3 blocks gives
		// 108.
		int numEtapas=numStages*numBlocks;
		int numSim=myPLPtool.mydbm.getParam_Sim("Num_Simulaciones");
		// selec 0 builds all four objects; 1, 2, 3 and 4 build only PLPcen, PLPbar, PLPlin or
		// PLPser, the same numbering DoReadResults uses.
		if(selec==0||selec==1) {
			myPLPcen=new PLPcen(numStages,numBlocks,numEtapas,numSim);
			objectWrite(myPLPcen,"PLPcen.bin");
			myPLPcen=null;
		}
		if(selec==0||selec==2) {
			myPLPbar=new PLPbar(numStages,numBlocks,numEtapas,numSim);
			objectWrite(myPLPbar,"PLPbar.bin");
			myPLPbar=null;
		}
		if(selec==0||selec==3) {
			myPLPlin=new PLPlin(numStages,numBlocks,numEtapas,numSim);
			objectWrite(myPLPlin,"PLPlin.bin");
			myPLPlin=null;
		}
		if(selec==0||selec==4) {
			myPLPser=new PLPser(numStages,numBlocks,numEtapas,numSim);
			objectWrite(myPLPser,"PLPser.bin");
			myPLPser=null;
		}

		// objectWrite reports problems only on stderr, so the flag and the completion dialog
		// follow whatever the write outcome.
		PLPResDone=true;
		String DlgButtons[]={"OK"};
		String message="Creación de archivos binarios terminada";
		SimpleDialog MessageDlg=new SimpleDialog(myApplet.frame,"Caution:",
												 message,DlgButtons,1,0,0,2);
 	}
	/**
	 * Clears the four static result references and asks the JVM for a garbage collection, which is
	 * only a request.
	 */
	private void DoResetResults() throws Exception
	{
    myPLPcen=null;
    myPLPbar=null;
    myPLPlin=null;
    myPLPser=null;
    try{
			Runtime r = Runtime.getRuntime();
			r.gc();
    }catch (Exception e)
		{System.out.println("Error in Garbage Colector" + e);}

  }
	/**
	 * Loads the selected result files back into the static fields, using the same selec numbering
	 * as DoLoadResults; the first exception is printed and ends the remaining loads.
	 */
	public void DoReadResults(int selec) throws Exception
	{
		int i=0;
		try{
			if(selec==0||selec==1) {
				myPLPcen=(PLPcen)objectRead("PLPcen.bin");
				System.out.println("Fin Escritura de Base de Datos PLPcen");
				// objectRead leaves its stream in the static fis, so it is closed and cleared here
				// after each file.
				fis.close();
				fis=null;
			}
			if(selec==0||selec==2) {
				myPLPbar=(PLPbar)objectRead("PLPbar.bin");
				System.out.println("Fin Escritura de Base de Datos PLPbar");
				fis.close();
				fis=null;
			}
			if(selec==0||selec==3) {
				myPLPlin=(PLPlin)objectRead("PLPlin.bin");
				System.out.println("Fin Escritura de Base de Datos PLPlin");
				fis.close();
				fis=null;
			}
			if(selec==0||selec==4) {
				myPLPser=(PLPser)objectRead("PLPser.bin");
				System.out.println("Fin Escritura de Base de Datos PLPser");
				fis.close();
				fis=null;
			}

		}catch(Exception eee)
		{System.err.println(eee);}
	}

	/**
	 * Asks whether to save the study, then disposes; a failed save throws and leaves the frame open.
	 * It then clears the owner's reference and drops the static result objects.
	 */
	private void closePLPFrame() throws Exception
	{
		myApplet.UserWantsSavePLPStudy();
		dispose();
		this.myApplet.frame.MyPLPFrame.View=false;
		this.myApplet.frame.MyPLPFrame=null;
		myPLPcen=null;
		myPLPlin=null;
		myPLPbar=null;
		myPLPser=null;

	}

	/**
	 * Opens the dispatch-loading window for the owning DeepEdit; the window manages itself and no
	 * reference is kept.
	 */
	private void DoLoadDispatch() throws Exception
	{
		new PLPLoadDispatchFrame(this.myApplet);
	}

	private void DoLoadScenario() throws Exception
	{
		new PLPLoadScenarioFrame(this.myApplet);
	}

	/**
	 * Opens a table view of the plant-generation results; DobGeneraE, DobBalancesE and DobCotas
	 * all read plpemb.csv and differ only in which columns they hide.
	 */
	private void DobGeneraC() throws Exception
	{
		DBReadTableFrame myGeneraC=new DBReadTableFrame("PLPRes","GENERACION DE CENTRALES","plpcen.csv",400,600,"No Importa");
	}

	private void DobGeneraCOp() throws Exception
	{
		new PLPGeneraOpFrame(this.myApplet);
	}
	private void DobEGeneraC() throws Exception
	{
		// Unlike the other result views, the emission factors come from the PIETdb source rather
		// than PLPRes.
		DBReadTableFrame myGeneraEC=new DBReadTableFrame("PIETdb","FACTORES DE EMISION DE CENTRALES","FE_E",400,600,"No Importa");
	}

	private void DobEGeneraCOp() throws Exception
	{
		new PLPEGeneraOpFrame(this.myApplet);
	}
	/**
	 * Reservoir generation hides columns 5-7 and 9-11 of the plpemb view, leaving the others
	 * visible.
	 */
	private void DobGeneraE() throws Exception
	{
		DBReadTableFrame myGeneraE=new DBReadTableFrame("PLPRes","GENERACION DE CENTRALES DE EMBALSE","plpemb.csv",400,600,"No Importa");
		myGeneraE.NewTable.getColumn(5).setVisible(false);
		myGeneraE.NewTable.getColumn(6).setVisible(false);
		myGeneraE.NewTable.getColumn(7).setVisible(false);

		myGeneraE.NewTable.getColumn(9).setVisible(false);
		myGeneraE.NewTable.getColumn(10).setVisible(false);
		myGeneraE.NewTable.getColumn(11).setVisible(false);
	}

	private void DobGeneraEOp() throws Exception
	{
			System.out.println("No implementado !!");
		}

	/**
	 * Series generation hides columns 8-10 of plpser, while DobBalancesS shows the same source
	 * with every column.
	 */
	private void DobGeneraS() throws Exception
	{
		DBReadTableFrame myGeneraS=new DBReadTableFrame("PLPRes","GENERACION DE CENTRALES SERIE","plpser.csv",400,600,"No Importa");
		myGeneraS.NewTable.getColumn(8).setVisible(false);
		myGeneraS.NewTable.getColumn(9).setVisible(false);
		myGeneraS.NewTable.getColumn(10).setVisible(false);

	}

	private void DobGeneraSOp() throws Exception
	{
			System.out.println("No implementado !!");
		}


	private void DobBalancesE() throws Exception
	{
		DBReadTableFrame myBalancesE=new DBReadTableFrame("PLPRes","BALANCES DE AGUA EN EMBALSES","plpemb.csv",400,600,"No Importa");
	}

	private void DobBalancesEOp() throws Exception
	{
			System.out.println("No implementado !!");
		}

	/**
	 * Reservoir levels hide column 5 and columns 8-11 of plpemb, so columns 6 and 7 stay visible
	 * together with 0-4.
	 */
	private void DobCotas() throws Exception
	{
		DBReadTableFrame myCotas=new DBReadTableFrame("PLPRes","COTAS DE EMBALSES POR ETAPA","plpemb.csv",400,600,"No Importa");
		myCotas.NewTable.getColumn(5).setVisible(false);
		myCotas.NewTable.getColumn(8).setVisible(false);
		myCotas.NewTable.getColumn(9).setVisible(false);
		myCotas.NewTable.getColumn(10).setVisible(false);
		myCotas.NewTable.getColumn(11).setVisible(false);

	}

	private void DobCotasOp() throws Exception
	{
		new PLPCotasOpFrame(this.myApplet);
	}

	private void DobBalancesS() throws Exception
	{
		DBReadTableFrame myBalanceS=new DBReadTableFrame("PLPRes","BALANCES DE AGUA EN CENTRALES SERIE","plpser.csv",400,600,"No Importa");
	}

	private void DobBalancesSOp() throws Exception
	{
			System.out.println("-----------------");
		}

	private void DobFlujos() throws Exception
	{
		DBReadTableFrame myFlujos=new DBReadTableFrame("PLPRes","FLUJOS EN LINEAS/CONEXIONES","plplin.csv",400,600,"No Importa");
	}

	private void DobFlujosOp() throws Exception
	{
		new PLPFlujosOpFrame(this.myApplet);
	}

	private void DobBarras() throws Exception
	{
		DBReadTableFrame myBarras=new DBReadTableFrame("PLPRes","COSTOS MARGINALES","plpbar.csv",400,600,"No Importa");
	}

	private void DobBarrasOp() throws Exception
	{
		new PLPBarrasOpFrame(this.myApplet);
	}

	private void DobValorAgua() throws Exception
	{
		DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","VALOR DEL AGUA","ValorAgua.csv",400,600,"No Importa");
			System.out.println("-----------------");
		}

	private void DobValorAguaOp() throws Exception
	{
			System.out.println("-----------------");
		}
		/**
		 * Each Laja and Maule button opens the PLPRes view of its own csv source with no hidden
		 * columns.
		 */
		private void Doblaja1() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS LAJA 1","plplaja1.csv",400,600,"No Importa");
		}
		private void Doblaja2() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS LAJA 2","plplaja2.csv",400,600,"No Importa");
		}
		private void Doblaja3() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS LAJA 3","plplaja3.csv",400,600,"No Importa");
		}
		private void Dobmaule1() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS MAULE 1","plpmaule1.csv",400,600,"No Importa");
		}
		private void Dobmaule2() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS MAULE 2","plpmaule2.csv",400,600,"No Importa");
		}
		private void Dobmaule3() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS MAULE 3","plpmaule3.csv",400,600,"No Importa");
		}
		private void Dobmaule4() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS MAULE 4","plpmaule4.csv",400,600,"No Importa");
		}
		private void Dobmaule5() throws Exception
		{
			DBReadTableFrame myValorAgua=new DBReadTableFrame("PLPRes","DATOS MAULE 5","plpmaule5.csv",400,600,"No Importa");
		}




		/**
		 * Reads one gzip-compressed serialized object from PLPFiles/Resultados relative to the
		 * working directory; it returns null when the file is missing, cannot be read or names an
		 * unknown class.
		 */
		public Object objectRead(String mifile) {
		ObjectInputStream objIs=null;
		try {
			System.out.println("Comienzo lectura "+mifile);
			// The raw stream goes into the static fis instead of being closed here, so every
			// caller must close fis after a successful read.
			fis=new FileInputStream("PLPFiles/Resultados/"+mifile);
			BufferedInputStream bis=new BufferedInputStream(fis);
			GZIPInputStream zis=new GZIPInputStream(bis);
  		objIs=new ObjectInputStream(zis);
			// The caller casts the result, so a file holding a different type fails there with
			// ClassCastException, not in this method.
			return objIs.readObject();
		}catch (NotSerializableException se) {
			System.err.println(se);
			se.printStackTrace();
		} catch (FileNotFoundException fe) {
			System.err.println(fe);
			fe.printStackTrace();
		} catch (IOException se) {
			System.err.println(se);
			se.printStackTrace();
		} catch (ClassNotFoundException ce) {
			System.err.println(ce);
			ce.printStackTrace();
		}
		// Reached only through the catches, so null always means the read failed.
		return null;
	}
		/**
		 * Writes one object, serialized and gzip-compressed, to PLPFiles/Resultados, replacing any
		 * existing file because append is false; errors are printed to stderr and never thrown.
		 */
		public static void objectWrite(Object oo,String mifile) {
  			FileOutputStream fos=null;
			ObjectOutputStream objOs=null;
			try {    
	   			// The Resultados directory must already exist; otherwise FileOutputStream throws
	   			// FileNotFoundException, which is printed.
	   			fos = new FileOutputStream("PLPFiles/Resultados/"+mifile,false);
      		GZIPOutputStream out=new GZIPOutputStream(fos);
        		objOs=new ObjectOutputStream(out);
        		objOs.writeObject(oo);
        		objOs.flush();
        		// Closing the object stream finishes the gzip trailer and closes fos, so the later
        		// fos.close() has no further effect.
        		objOs.close();
        		fos.close();
			}catch (NotSerializableException se) {
        			System.err.println(se);
      		} catch (FileNotFoundException fe) {
        			System.err.println(fe);
      		} catch (IOException se) {
        			System.err.println(se);
			}
		}
		// End date of the horizon from the start date plus the stage length (4 weeks per month, 48 per year)
		private boolean actualizEndDate()
		{
			// Returns true when any stored end field disagrees with the computed one; the computed
			// values replace them in every case.
			boolean ischanged=false;
			int weekBef=stagesLength;
			// weekBef counts weeks from week 1 of month 1 of iniYear to just past the horizon:
			// defaults give 144+0+12=156.
			weekBef+=iniWeek-1+((iniMonth-1)*4);
			// weekAft is the zero-based index of the horizon's last week: 155 in the default case.
			int weekAft=weekBef-1;
			int tempD=endYear;
			// Year offset is weekAft/48: 155/48=3; then the month is (155-144)/4=2 and the week
			// 155-8-144=3, all zero-based.
			endYear=weekAft/48;
			// The old values are compared in the same zero-based, offset form, so with the
			// defaults (2005-2002=3, month 3-1=2, week 4-1=3) no change is reported.
			if(endYear!=(tempD-iniYear))
				ischanged=true;
			tempD=endMonth;
			endMonth=(weekAft-(endYear*48))/4;
			if(endMonth!=(tempD-1))
				ischanged=true;
			tempD=endWeek;
			endWeek=weekAft-(endMonth*4)-(endYear*48);
			if(endWeek!=(tempD-1))
				ischanged=true;
			// Converting back to calendar form gives year 2005, month 3, week 4 for the defaults,
			// which are then pushed into the disabled end controls.
			endYear+=iniYear;
			endWeek+=1;
			endMonth+=1;
			tFEndYear.setText(""+endYear);
			ChEndWeek.select(endWeek-1);
			ChEndMonth.select(endMonth-1);
			
			return ischanged;
			
		}
		/**
		 * Changing the horizon length immediately recomputes and redisplays the end date.
		 */
		public void setStagesLength(int newSTL)
		{
			this.stagesLength=newSTL;
			actualizEndDate();
		}

}
