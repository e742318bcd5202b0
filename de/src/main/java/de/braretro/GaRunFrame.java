/*
 * Runs the genetic-algorithm window and the expansion-planning study behind it. The constructor
 * builds a Ga canvas, its parameter panels and the Start, Stop, Reset and Quit buttons, and opens
 * a GaMenuFrame. The Parameters_ methods turn menu indices into nro, eval, numgen, numcon,
 * numguardar and related settings, which initializeplanning reads when Start is pressed. In case
 * 1, initializeplanning dispatches every combination of plans over every period under three
 * weighted load conditions, then serializes the cost, congestion and toll tables to a compressed
 * file named by nro. Cases 2, 3 and 4 read that file back with LeerEstadistica, and cases 2 and 4
 * then score chromosomes with evaluate and write CSV rows. evaluate never dispatches; it only
 * looks up stored tables, so they must already be built or loaded.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.SystemColor;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * AWT frame using the old handleEvent model; its fields hold both the widgets and the planning
 * tables that initializeplanning builds or loads and evaluate reads, so the methods share state
 * through fields rather than arguments.
 */
class GaRunFrame extends Frame {
	DeepEdit applet;
	Panel controlPanel;
	Ga ga;
	ResultsCanvas resultsCanvas;

	/**
	 * Last objects read by LeerEstadistica and LeerResultados; their arrays are assigned to the
	 * fields below by reference.
	 */
	GaSerialEstadistica Datos;
	GaSerialResultados Datos1;
	SQPGL MySQPGL;
	SensitivitiesJAVA MySensi;
	GaMenuFrame MyGaMenuFrame;
	GenEscFrame MyGenEscFrame;
	EvalResFrame MyEvalResFrame;
	EvalEscFrame MyEvalEscFrame;
	EvalProyFrame MyEvalProyFrame;
	Choice MyChoice1 = null;
	public String Modelo = "Investment + Operation";
	Choice MyChoice2 = null;

	comp TempComponent;
	Line TempLine;
	Trafo TempTrafo;
	Busbar TempBusbar;
	public boolean running; // running is true when the algorithm is running

	boolean inApplet = true;
	public boolean active = false;
	GAResult results;
	/**
	 * Indexed [state][period - first period][measure]: measure 0 is the weighted operating cost, 1
	 * the losses and 2 the unserved energy stored for that state and period.
	 */
	public double[][][] estadistica;
	/**
	 * Same first two indices as estadistica; slot 0 counts the branch overloads found over the
	 * three load conditions of that period.
	 */
	public int[][][] congestion;
	/**
	 * peajes_gen[s][p][i] is the toll of the owner named in nombre_gen[s][p][i]; name order may
	 * differ between states and periods, which is why evaluate matches by name. The _con pair
	 * works the same way.
	 */
	public double[][][] peajes_gen;
	public String[][][] nombre_gen;
	public double[][][] peajes_con;
	public String[][][] nombre_con;
	public double[][] atributos;

	/**
	 * Chromosomes scored in case 2; allocated with numguardar slots but replaced by whatever array
	 * LeerResultados reads.
	 */
	public long[] genes;
	/**
	 * estado[i] is the chromosome that switches on exactly the plans whose bit is set in state
	 * index i.
	 */
	public long[] estado;
	/**
	 * Per-owner tolls within one period, summed over the three load conditions and reset to zero
	 * once stored in peajes_gen and peajes_con.
	 */
	public double[] peajes_gen_acum;
	public double[] peajes_con_acum;
	public double[] costo_linea;
	public double[] it_costos;
	public String numero;
	public String nro;
	public String eval;
	public String num;
	public int Optimizador;
	/**
	 * Picks the branch of initializeplanning; a value other than 1 to 4 leaves only the freshly
	 * allocated arrays.
	 */
	public int Alternativa;
	Schematic ActSchematic;

	public double opcost1;
	public double invest;
	public long cromo;
	public long[] genes_simulacion;
	double answer = 0.0; // Resultado de la funcion
	public double[] result_eval;
	public double[] peajes_eval;
	public int numgen;
	public int numcon;
	/**
	 * Number of chromosomes handled in case 2 and the length of genes; one of 10 to 50.
	 */
	public int numguardar;
	public int elitism;
	/**
	 * Writer for ./results/Geneticos.txt in cases 2 and 4, opened anew on each run.
	 */
	PrintStream myWriteStream;

	static final String solvOptions[] = {"Minos", "Cplex"};
	/**
	 * Menu index i yields the number i + 1 here and 10 * (i + 1) in Options_guardar; an
	 * out-of-range index throws ArrayIndexOutOfBoundsException in the Parameters_ methods.
	 */
	static final String Options[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
	static final String Options_guardar[] = {"10", "20", "30", "40", "50"};

	public GaRunFrame(DeepEdit app) {
		super("Genetic Algorithm");
		applet = app;
		// Launch window to select the parameters of the run
		Alternativa = 0;
		// MyGaMenuFrame is always null in a new frame, so a menu frame is always created here and
		// given this frame.
		if (MyGaMenuFrame == null) {
			this.MyGaMenuFrame = new GaMenuFrame(this);
		} else {
			this.MyGaMenuFrame.setVisible(true);
		} // end if

		// Alternativa was set to 0 just above, so this holds only if something changed it since,
		// such as the menu frame that received this reference; the GA is then stopped at once.
		if (Alternativa == 5) {
			applet.UserWantsstopGa();
		} // endif


		this.setLocation(250, 100);
		this.setSize(850, 500);
		this.setBackground(SystemColor.control);
	
		
		GridBagLayout gridBag = new GridBagLayout();
		this.setLayout (gridBag);
	
		controlPanel = new Panel ();
		MyChoice1 = makeChoice("Investment + Operation",
				"Investment + Operation", "Investment + Losses",
				"Investment + Unserved Energy");
		controlPanel.add(MyChoice1);
		controlPanel.add (new Button ("Quit"));
		controlPanel.add (new Button ("Stop"));
		controlPanel.add (new Button ("Start"));
		controlPanel.add (new Button ("Reset"));
		
	
		ga = new Ga (applet);
		resultsCanvas = new ResultsCanvas ();
		active = true;
						
		// Each panel is bound to the same Ga and starts from the value Ga currently holds.
		ParamPanel mut = new ParamPanel (ga, "Mutation Rate", 0, 1000, 1000, ga.getMrate ());
		ParamPanel cross = new ParamPanel(ga, "Crossover Rate", 0, 1000, 1000, ga.getCrate ());
		ParamPanel agent = new ParamPanel(ga, "Agents",400, 500, 1, ga.getPopSize ());
		ParamPanel genes = new ParamPanel(ga, "Genes",1, 63, 1, ga.getxGeneCount ());
								
		GridBagConstraints c = new GridBagConstraints ();      
		c.weightx = 1.0;          
		c.weighty = 1.0;          
		c.gridwidth = 5;
		c.gridheight = 4;
	    c.fill = GridBagConstraints.BOTH;
	    gridBag.setConstraints (ga, c);
	    
	    // Every component after the Ga canvas uses REMAINDER width, so each one closes its grid
	    // row.
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    c.gridheight = 1;
	    gridBag.setConstraints (mut, c);
	    gridBag.setConstraints (cross, c);
	    gridBag.setConstraints (agent, c);
	    gridBag.setConstraints (genes, c);
	    
	    c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
	    gridBag.setConstraints (resultsCanvas, c);
	    c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
	    gridBag.setConstraints (controlPanel, c);                  
	                   
	    ga.reset ();
	    this.add (ga);
	    this.add (mut);
	    this.add (cross);
	    this.add (agent);
	    this.add (genes);
	    this.add (resultsCanvas);
	    this.add (controlPanel);
	     
	    setIconImage(app.getFrameIconImage());
		// pack lays out at preferred sizes, then resize restores the fixed 850 by 500.
		pack ();
		resize (850, 500);
		this.setVisible(true);
}

/**
 * Closing the window and Quit both clear running and ask the applet to stop the GA; Stop only
 * clears running; Reset also resets the canvas and shows an empty GAResult. Start runs the whole
 * initializeplanning study on the event thread before running turns true, so the window handles no
 * events until it returns.
 */
public boolean handleEvent (Event evt) {
		// Stop the GA when the window is closed.
		if (evt.id == Event.WINDOW_DESTROY) {
			running = false;
		    applet.UserWantsstopGa();
			return true;
		    }

		// Buttons of the control panel.
		if (evt.id == Event.ACTION_EVENT && evt.target instanceof Button) {
			// For AWT 1.0 action events from a Button, arg is the button label, which the
			// comparisons below test.
			String label = (String) evt.arg;
			if (label.equals("Quit")) {
				running = false;
				applet.UserWantsstopGa();
				return true;
			}
			else if (label.equals("Stop")) {
				running = false;
				return true;
			}
			else if (label.equals("Reset")) {
				running = false;
				ga.reset ();
				ga.repaint ();
				resultsCanvas.setResults (new GAResult ());
				resultsCanvas.repaint ();
				return true;
			}
			else if (label.equals("Start")) {
				initializeplanning();
				running = true;
				active = true;
				return true;
			}
		}
		
		if (evt.id == Event.WINDOW_DESTROY) {
			running = false;
			setVisible(false);
			applet.MyrunGaFrame = null;
			return true;
		}

		return super.handleEvent (evt);
}

	/**
	 * Reports the active flag instead of the real window state; it is set in the constructor and
	 * on Start and never cleared here.
	 */
	public boolean isVisible() {
		return active;
	}

/**
 * Only the last three arguments become items; item0 picks, by text, which one is selected.
 */
public Choice makeChoice (String item0, String item1, String item2, String item3) {
	Choice choice = new Choice ();
	choice.addItem (item1);
	choice.addItem (item2);
	choice.addItem (item3);
	choice.select (item0);
	return choice;
}

/**
 * Example: indices 0, 2, 3, 4, 1, 2 give Optimizador 1, nro and eval "3", numgen 4, numcon 5,
 * elitism 2 and numguardar 30.
 */
public void Parameters_GenEsc (int solverOpIndex, int EscOpIndex, int genIndex, int conIndex, int eliteIndex, int guardarIndex){
	// Index corresponding to Choice in GaMenuFrame class
	if (solverOpIndex == 0) Optimizador = 1; // Minos
	else        Optimizador = 2; // Cplex
	nro   = Options[EscOpIndex];
	eval  = Options[EscOpIndex];
	numgen     = Integer.parseInt(Options[genIndex]);
	numcon     = Integer.parseInt(Options[conIndex]);
	numguardar = Integer.parseInt(Options_guardar[guardarIndex]);
	elitism    = Integer.parseInt(Options[eliteIndex]);
	System.out.println(Optimizador+"  "+eval+"  "+numgen+"  "+numcon+"  "+numguardar+"  "+elitism);
} //end method

/**
 * eval comes from its own index here, so the results file read in case 2 may differ from the
 * statistics file named by nro; elitism and Optimizador keep their earlier values.
 */
public void Parameters_EvalRes (int resOpIndex, int EscOpIndex, int genIndex, int conIndex, int guardarIndex){
	// Index corresponding to Choice in GaMenuFrame class
	nro        = Options[EscOpIndex];
	eval       = Options[resOpIndex];
	numgen     = Integer.parseInt(Options[genIndex]);
	numcon     = Integer.parseInt(Options[conIndex]);
	numguardar = Integer.parseInt(Options_guardar[guardarIndex]);
	System.out.println(nro+"  "+eval+"  "+numgen+"  "+numcon+"  "+numguardar);
} //end method

/**
 * Like Parameters_GenEsc without the solver choice, so Optimizador stays as before (0 if never
 * set).
 */
public void Parameters_EvalEsc (int EscOpIndex, int genIndex, int conIndex, int eliteIndex, int guardarIndex){
	// Index corresponding to Choice in GaMenuFrame class
	nro        = Options[EscOpIndex];
	eval       = Options[EscOpIndex];
	numgen     = Integer.parseInt(Options[genIndex]);
	numcon     = Integer.parseInt(Options[conIndex]);
	numguardar = Integer.parseInt(Options_guardar[guardarIndex]);
	elitism    = Integer.parseInt(Options[eliteIndex]);
	System.out.println(nro+"  "+numgen+"  "+numcon+"  "+numguardar+"  "+elitism);
}

/**
 * nro, numgen and numcon are already set when Long.parseLong runs; a non-numeric gen_evaluar
 * throws NumberFormatException and leaves cromo unchanged.
 */
public void Parameters_EvalProy (int EscOpIndex, String gen_evaluar, int genIndex, int conIndex){
	// Index corresponding to Choice in GaMenuFrame class
	nro        = Options[EscOpIndex];
	numgen     = Integer.parseInt(Options[genIndex]);
	numcon     = Integer.parseInt(Options[conIndex]);
	cromo      = Long.parseLong(gen_evaluar);
	System.out.println(nro+"  "+cromo);
}

/**
 * Scores one chromosome from the stored tables. result receives, in slots 0 to 5, answer (minus
 * investment minus discounted operating cost), investment, discounted operating cost, losses,
 * unserved energy and the undiscounted sum of congestion counts. Discounted tolls are added into
 * peajes, not written: generator owners in slots 0 to numgen - 1, load owners after them. The
 * caller must therefore zero peajes first, and the tables must cover every state EvalSchematic can
 * report.
 */
public void evaluate (long ggenes, Schematic sch, double[] result, double[] peajes) {
	int ix, j, h;
	double auxfac;
	double conges = 0.0;
	int numerador=0;
	String[] nomgen = new String[numgen];
	String[] nomcon = new String[numcon];
	// These locals shadow the fields ActSchematic, genes, invest and opcost1, so those fields stay
	// untouched; answer is the only field this method writes.
	Schematic ActSchematic = sch; // Active schematic
	long genes = ggenes;
	double invest = 0;
	double losses1 = 0;
	double unser1 = 0;
	double opcost1 = 0;
	auxfac = 0;
	// One slot per period; after EvalSchematic, each slot is read as the state row of estadistica
	// for that period.
	int[] estadoenperiodo = new int[ActSchematic.getendperiod () - ActSchematic.getiniperiod () + 1];
	ActSchematic.EvalSchematic (genes, null, estadoenperiodo);
	losses1 = 0;
	unser1 = 0;
	opcost1 = 0;
	auxfac = 0;
	invest  = ActSchematic.EvalInvest();
	ActSchematic.settiposimula (1);
	answer = -invest;

	// The owner order of state 0, period 0 sets the meaning of each peajes slot.
	for (ix = 0; ix < numgen; ix++) nomgen[ix] = nombre_gen[0][0][ix];

	for (ix = 0; ix < numcon; ix++) nomcon[ix] = nombre_con[0][0][ix];

	// The factor is 1 / (1 + rate/100)^(ix - first period); at rate 10, the first period gets 1
	// and the second 1/1.1, about 0.909.
	for (ix = ActSchematic.getiniperiod (); ix < ActSchematic.getendperiod () + 1; ix++) {
		auxfac = 1.0/Math.pow(1.0+ActSchematic.getintrate()/100.0, ix-ActSchematic.getiniperiod ());
		// Losses and unserved energy are scaled by 8760 and by 25 and 203 respectively, operating
		// cost by 8760 alone; only operating cost enters answer.
		losses1 += estadistica[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][1]*8760*auxfac*25;
		unser1  += estadistica[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][2]*8760*auxfac*203;
		opcost1 += estadistica[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][0]*8760*auxfac;
		answer  -= estadistica[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][0]*8760*auxfac;
		conges  += (double)congestion[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][0];
		// Each toll goes to every reference slot with the same owner name, so a duplicated name
		// receives it twice; a null name in the table throws NullPointerException.
		for (j = 0; j < numgen; j++) {
			for (h = 0; h < numgen; h++){
				if(nombre_gen[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][j].equals(nomgen[h])){
					peajes[h] += peajes_gen[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][j]*auxfac;
				}
			}
		}
		for (j = 0; j < numcon; j++) {
			for (h = 0; h < numcon; h++){
				if(nombre_con[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][j].equals(nomcon[h])){
					peajes[numgen+h] += peajes_con[estadoenperiodo[ix-ActSchematic.getiniperiod ()]][ix-ActSchematic.getiniperiod ()][j]*auxfac;
				}
			}
		}
	}
		
	applet.myPrintStream.println(genes + "-->" + answer + "-->" + invest + "-->" + opcost1 + "-->" + losses1 + "-->" + unser1);
	result[0] = answer;
	result[1] = invest;
	result[2] = opcost1;
	result[3] = losses1;
	result[4] = unser1;
	result[5] = conges;
}

/**
 * The economic dispatch with the network of the load condition just set up; it leaves the cost,
 * losses and unserved load in the schematic (gettotcost, gettotloss, gettotunser).
 */
void dispatch() {
	new ECD(applet.MySchematic, false).Calculate(false);
}

/**
 * Reads results/GA/GaSerialEstadistica<nuro>.bin, relative to the working directory, as a
 * gzip-compressed serialized GaSerialEstadistica, the same file case 1 writes. The six tables are
 * assigned only after a successful read, so on an I/O or class error they keep their old contents.
 * A file holding another type makes the cast throw an uncaught ClassCastException.
 */
public void LeerEstadistica(String nuro){

	try{
		System.out.println("Comienzo lectura GaSerialEstadistica"+nuro+".bin");
		FileInputStream fis = new FileInputStream ("results/GA/GaSerialEstadistica" +nuro+".bin");
		BufferedInputStream bis = new BufferedInputStream(fis);
		GZIPInputStream zis = new GZIPInputStream(bis);
		ObjectInputStream objIs = new ObjectInputStream(zis);
		Datos = (GaSerialEstadistica)objIs.readObject();
		System.out.println("Fin lectura GaSerialEstadistica"+nuro+".bin");
		System.out.println("Generando Estructuras de Datos");
		System.out.println("Estructuras de Datos Generada");
		estadistica = Datos.Estadistica;
		congestion  = Datos.Congestion;
		peajes_gen  = Datos.Peajes_gen;
		nombre_gen  = Datos.Nombre_gen;
		peajes_con  = Datos.Peajes_con;
		nombre_con  = Datos.Nombre_con;
	}catch (NotSerializableException se) {
				System.err.println(se);
				se.printStackTrace();
	} catch (FileNotFoundException fe) {
				System.err.println(fe);
				fe.printStackTrace();
	} catch (IOException se) {
				System.err.println(se);
				se.printStackTrace();    
	} catch (ClassNotFoundException ce){
				System.err.println(ce);
				ce.printStackTrace();
	}
}

/**
 * Same format as LeerEstadistica; only the chromosome array is kept, and it replaces genes, whose
 * length may then differ from numguardar.
 */
public void LeerResultados(String evalo){

	try{
		System.out.println("Comienzo lectura GaSerialResultados"+evalo+".bin");
		FileInputStream fis = new FileInputStream ("results/GA/GaSerialResultados" +evalo+".bin");
		BufferedInputStream bis = new BufferedInputStream(fis);
		GZIPInputStream zis = new GZIPInputStream(bis);
		ObjectInputStream objIs = new ObjectInputStream(zis);
		Datos1 = (GaSerialResultados)objIs.readObject();
		genes  = Datos1.gen;
	}catch (NotSerializableException se) {
				System.err.println(se);
				se.printStackTrace();
	} catch (FileNotFoundException fe) {
				System.err.println(fe);
				fe.printStackTrace();
	} catch (IOException se) {
				System.err.println(se);
				se.printStackTrace();    
	} catch (ClassNotFoundException ce){
				System.err.println(ce);
				ce.printStackTrace();
	}
}

/**
 * Allocates every table from the current schematic and from numgen, numcon and numguardar (each 0,
 * giving empty arrays, if no Parameters_ method ran). It then builds estado and runs the branch
 * chosen by Alternativa.
 */
public synchronized void initializeplanning(){
	// One state for each subset of the plans: 3 plans give 8 states.
	int numestados = (int) Math.pow (2, applet.MySchematic.getnumoptimize());
	int periodo = applet.MySchematic.getendperiod() - applet.MySchematic.getiniperiod() + 1;
	double losses = 0;
	double unser = 0;
	double opcost = 0;
	int numlinea =0;
	estado = new long[(int) Math.pow(2, applet.MySchematic.getnumoptimize())]; 
	estadistica = new double[numestados][applet.MySchematic.getendperiod() - applet.MySchematic.getiniperiod() + 1][3];
	congestion  = new int[numestados][periodo][1];
	peajes_gen  = new double[numestados][periodo][numgen];
	nombre_gen  = new String[numestados][periodo][numgen];
	peajes_con  = new double[numestados][periodo][numcon];
	nombre_con  = new String[numestados][periodo][numcon];
	peajes_gen_acum = new double[numgen];
	peajes_con_acum = new double[numcon];
	genes_simulacion = new long[numguardar];
	genes       = new long[numguardar];
	result_eval = new double [6];
	peajes_eval = new double [numgen+numcon];
	int planes = applet.MySchematic.getnumoptimize();
	int numbit = applet.MySchematic.getcodebit();
	int i, j, k, cont;
	for( i = 0; i < Math.pow (2,planes); i++) estado[i] = 0l; // el menos ele es porque long son enteros de 64 bits
	// Bit j of i sets bit j*numbit of estado[i]; with 2 plans and numbit 3, i = 1 gives 1, i = 2
	// gives 8 and i = 3 gives 9.
	for( i = 0; i < Math.pow (2,planes); i++) {
		for (j = 0; j < planes; j ++) {
			cont = (int) Math.pow (2,j);
			if ((i & cont) != 0){
				estado[i] += Math.pow (2,j*numbit);
			} 
		}
	}

	// Case 3 only loads the nro tables for later evaluate calls.
	if (Alternativa==3){
		LeerEstadistica(nro);
		
	} else if (Alternativa==4){
		// Case 4 scores cromo alone and overwrites Geneticos.txt with a header and one row.
		String Escritura = "./results/Geneticos.txt";
		LeerEstadistica(nro);
	   
	    FileOutputStream dos;
	   
	    try{
	     dos = new FileOutputStream(Escritura);
	     myWriteStream = new PrintStream(dos);
	    // Header and row name two generator and two load columns; with fewer owners, an index
	    // exception is caught below and the method returns.
	    myWriteStream.println("genes,answer,invest,opcost,losses,unser,congestion,"+ nombre_gen[0][0][0] +"," 
	    		+ nombre_gen[0][0][1] +"," + nombre_con[0][0][0] +"," + nombre_con[0][0][1]);
	    
	    // evaluate adds into peajes_eval, so it is cleared first.
	    for (i = 0; i < numgen +numcon; i++) peajes_eval[i] = 0;

	    evaluate(cromo, applet.MySchematic, result_eval, peajes_eval);
	    myWriteStream.println(cromo + "," + result_eval[0] + "," + result_eval[1]
	    	 + "," +  result_eval[2] + "," +  result_eval[3] + "," +  result_eval[4] 
	    	 + "," +  result_eval[5] + "," +  peajes_eval[0] + "," +  peajes_eval[1] 
	    	 + "," +  peajes_eval[2] + "," +  peajes_eval[3] );
	    }
		catch(Exception e){
	     String message = e.toString(); System.out.println(message + " No Funciona la salida a TXT");
	     return;
	    }

	    try{ myWriteStream.close(); if (dos != null) dos.close();} catch (Exception e) {}
	} else if (Alternativa==2){
		String Escritura = "./results/Geneticos.txt";
		LeerEstadistica(nro);
		LeerResultados(eval);

		// One row per chromosome: six evaluate results followed by numgen + numcon tolls.
		atributos = new double [numguardar] [6+numgen+numcon];
	    FileOutputStream dos;

	    try{
		     dos = new FileOutputStream(Escritura);
		     myWriteStream = new PrintStream(dos);
		    myWriteStream.println("genes,answer,invest,opcost,losses,unser,congestion,"+ nombre_gen[0][0][0] +"," 
		    		+ nombre_gen[0][0][1] +"," + nombre_con[0][0][0] +"," + nombre_con[0][0][1]);
		    for (i = 0; i < numgen +numcon; i++) peajes_eval[i] = 0;

		    // peajes_eval is zeroed as it is copied, so each chromosome's tolls start from zero;
		    // genes needs at least numguardar entries, or the index exception ends the case
		    // through the catch below.
		    for (i = 0; i < numguardar; i++) {
		    	evaluate(genes[i], applet.MySchematic, result_eval, peajes_eval);
		    	for (k = 0; k < 6; k++) atributos[i][k] = result_eval[k];
		    	for (k = 6; k < 6+numgen+numcon; k++) {
		    		atributos[i][k] = peajes_eval[k-6];
		    		peajes_eval[k-6] = 0;
		    	}
		    	System.out.println("ASDASDASDASDASD");
		    	myWriteStream.println(genes[i] + "," + atributos[i][0] + "," + atributos[i][1]
		    		 + "," +  atributos[i][2] + "," +  atributos[i][3] + "," +  atributos[i][4] 
		    		 + "," +  atributos[i][5] + "," +  atributos[i][6] + "," +  atributos[i][7] 
		    		 + "," +  atributos[i][8] + "," +  atributos[i][9]);
		    } 
		}
		catch(Exception e){
		     String message = e.toString(); System.out.println(message + " No Funciona la salida a TXT");
		     return;
		}
	    
	    try{ myWriteStream.close(); if (dos != null) dos.close();} catch (Exception e) {}
	} else if (Alternativa==1){

		// Case 1: for every state, period and load condition, dispatch the network and accumulate
		// weighted cost, losses, unserved energy, congestion and tolls.
		for(i = 0; i < Math.pow(2,planes); i++){
			System.out.println(estado[i]);
		}
		
		System.out.println("START INITIAL STUDY !!!!");
		applet.myPrintStream1.println("Evaluacion,A\u00f1o,Condicion,Branch,Flujo12,Flujo21,Capacidad,Congestion,Opcost,Losses,Unser");

		for (int ie = 0; ie < numestados; ie++) {

			applet.myPrintStream.println("------------ START STATE EVALUATION " + ie + " --------------------");
			System.out.println("------------ START STATE EVALUATION " + ie + " --------------------");
			
			applet.myPrintStream.println("estado,gene,period,opcost,losses, unser");
			applet.MySchematic.EvalSchematic(estado[ie], applet.myPrintStream);
			applet.MySchematic.settiposimula(1);
			
			// ix is an absolute period; every table write subtracts getiniperiod() to get a
			// 0-based index.
			for(int ix = applet.MySchematic.getiniperiod(); ix < applet.MySchematic.getendperiod()+1; ix++)  {
				// congest and the three sums restart each period and collect over LOW, MEAN and
				// PEAK.
				int congest = 0;
				unser = 0;
				opcost = 0;
				losses = 0;
				applet.MySchematic.setactperiod(ix);
				applet.MySchematic.CheckActive();
				applet.MySchematic.settypsim(1);
				applet.MySchematic.settiposimula(0);
				System.out.println("------------ START PERIOD " + ix +" Investment + Operation-----------------"+ie);
				applet.MySchematicPanel.repaint();

				// Weights are 0.2 (LOW), 0.6 (MEAN) and 0.2 (PEAK), adding to 1; costs of 100, 200
				// and 400 give opcost 20 + 120 + 80 = 220.
				System.out.println("CONDITION LOW");
				applet.MySchematic.setloadfac1(1);
				applet.MySchematic.setloadfac2(0);
				applet.MySchematic.setpeaksim(false);
				applet.MySchematic.setcustomsim(false);
				applet.MySchematic.setmeansim(false);
				applet.MySchematic.setlowsim(true);
				applet.MySchematic.updateload();
				// updateload must come before SimulateSetUp and dispatch so the new load factors
				// are in the dispatched network; the sensitivities are then built from that
				// result.
				applet.SimulateSetUp(); dispatch();
				applet.MySchematicPanel.Short = false;
				if (MySensi != null) MySensi = null;
				MySensi = new SensitivitiesJAVA(applet.MySchematic, Optimizador);

				losses += applet.MySchematic.gettotloss()*0.2;
				unser  += applet.MySchematic.gettotunser()*0.2;
				opcost += applet.MySchematic.gettotcost()*0.2;

				applet.MySchematicPanel.repaint();
				j = 0;
				numlinea = 0;
				// Sized from the LOW branch list and reused for MEAN and PEAK of the same period.
				costo_linea = new double[MySensi.NomBra.length];
				it_costos = new double[MySensi.NomBra.length];
				// numlinea advances only on a name match with NomBra, so component order must
				// follow NomBra's order for later branches to pair.
				for (j = 0; j < applet.MySchematic.Components.size(); j++) {
					TempComponent = (comp)applet.MySchematic.Components.elementAt(j);

					if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && (TempComponent instanceof ndb_branch)) {
						if (TempComponent instanceof Line){
		  					TempLine = (Line)TempComponent;
							if (TempLine.getName().equals(MySensi.NomBra[numlinea])) {
								costo_linea[numlinea] = TempLine.getannuity(1.0); 
								TempLine.setm_incomep();
								it_costos[numlinea] = TempLine.getm_incomep()*8760;
								// A branch counts when flow in either direction reaches smax/100
								// (1.5 for smax 150); congested in all three conditions, it adds
								// 3.
								if ( Math.abs(TempLine.getp21()) >= TempLine.getsmax()/100.0 || Math.abs(TempLine.getp12()) >= TempLine.getsmax()/100.0) congest ++;
								applet.myPrintStream1.println(ie
										+","+ ix+ ","+"LOW"+ "," + TempLine.getName() + "," + TempLine.getannuity(1.0) + "," 
										 + TempLine.getm_incomep()+ "," 
										 + MySensi.ProrrataG[numlinea][0]+ "," + MySensi.ProrrataG[numlinea][1]
										 + "," + MySensi.ProrrataL[numlinea][0]+ "," + MySensi.ProrrataL[numlinea][1]
										);
								numlinea++;
							}
						} else if (TempComponent instanceof Trafo){
					  		TempTrafo = (Trafo)TempComponent;
					  		if (TempTrafo.getName().equals(MySensi.NomBra[numlinea])) {
					  			costo_linea[numlinea] = TempTrafo.getannuity(1.0); 
								TempTrafo.setm_incomep();
								it_costos[numlinea] = TempTrafo.getm_incomep();
								if ( Math.abs(TempTrafo.getp21()) >= TempTrafo.getsmax()/100.0 || Math.abs(TempTrafo.getp12()) >= TempTrafo.getsmax()/100.0) congest++;
								numlinea++;
					  		}
						}
					}
				} // end create vector cost per line

				// Each paired branch's annuity minus income is shared by ProrrataG percentages and
				// scaled by the weight: 40 % of 1000 - 200 at weight 0.6 adds 192.
				for (i = 0; i < numgen; i++) {
					for (j = 0; j < numlinea; j++) {
						System.out.println(MySensi.NomOwnerG[i]);
						peajes_gen_acum[i] += MySensi.ProrrataG[j][i]/100.0*(costo_linea[j]-it_costos[j])*0.2;
					}
				} // end diferents toll per plant for all hourly state	

		    	for (i = 0; i < numcon; i++) {
					for (j = 0; j < numlinea; j++) {
						peajes_con_acum[i] += MySensi.ProrrataL[j][i]/100.0*(costo_linea[j]-it_costos[j])*0.2;
					}
				} // end diferents toll per load for all hourly state

				System.out.println("CONDITION MEAN");
				// MEAN repeats the LOW steps with factors 0.5 and 0.5; numlinea restarts so
				// pairing begins again at NomBra[0].
				applet.MySchematic.setloadfac1(0.5);
				applet.MySchematic.setloadfac2(0.5);
				applet.MySchematic.setpeaksim(false);
				applet.MySchematic.setcustomsim(false);
				applet.MySchematic.setmeansim(true);
				applet.MySchematic.setlowsim(false);
				applet.MySchematic.updateload();
				applet.SimulateSetUp(); dispatch();
				applet.MySchematicPanel.Short = false;
				if (MySensi != null) MySensi = null;
				// A fresh SensitivitiesJAVA per condition means NomBra and the shares below come
				// from this dispatch.
				MySensi = new SensitivitiesJAVA(applet.MySchematic, Optimizador);
				losses += applet.MySchematic.gettotloss()*0.6;
				unser  += applet.MySchematic.gettotunser()*0.6;
				opcost += applet.MySchematic.gettotcost()*0.6;
				applet.MySchematicPanel.repaint();
				numlinea = 0;
				j = 0;

				
				for (j = 0; j < applet.MySchematic.Components.size(); j++) {
					TempComponent = (comp)applet.MySchematic.Components.elementAt(j);

					if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && (TempComponent instanceof ndb_branch)) {
						if (TempComponent instanceof Line){
		  					TempLine = (Line)TempComponent;
							if (TempLine.getName().equals(MySensi.NomBra[numlinea])) {
								costo_linea[numlinea] = TempLine.getannuity(1.0); 
								TempLine.setm_incomep();
								it_costos[numlinea] = TempLine.getm_incomep()*8760;
								if ( Math.abs(TempLine.getp21()) >= TempLine.getsmax()/100.0 || Math.abs(TempLine.getp12()) >= TempLine.getsmax()/100.0) congest ++;
								applet.myPrintStream1.println(ie 
										+","+ ix+ ","+"MEAN"+ "," + TempLine.getName() + "," + TempLine.getannuity(1.0) + "," 
										 + TempLine.getm_incomep()+ "," 
										 + Math.abs(TempLine.getp12())+ "," + Math.abs(TempLine.getp21())
										 + ","+  TempLine.getsmax()/100.0  + "," + congest
										  + "," + MySensi.ProrrataG[numlinea][0]+ "," + MySensi.ProrrataG[numlinea][1]
										 + "," + MySensi.ProrrataL[numlinea][0]+ "," + MySensi.ProrrataL[numlinea][1]
										);
								numlinea++;
							}
						} else if (TempComponent instanceof Trafo){
					  		TempTrafo = (Trafo)TempComponent;
					  		if (TempTrafo.getName().equals(MySensi.NomBra[numlinea])) {
					  			costo_linea[numlinea] = TempTrafo.getannuity(1.0); 
								TempTrafo.setm_incomep();
								it_costos[numlinea] = TempTrafo.getm_incomep();
								if ( Math.abs(TempTrafo.getp21()) >= TempTrafo.getsmax()/100.0 || Math.abs(TempTrafo.getp12()) >= TempTrafo.getsmax()/100.0) congest++;
								numlinea++;
					  		}
						}
					}
				} // end create vector cost per line
				for (i = 0; i < numgen; i++) {
					for (j = 0; j < numlinea; j++) {
						peajes_gen_acum[i] += MySensi.ProrrataG[j][i]/100.0*(costo_linea[j]-it_costos[j])*0.6;
					}
				}

		    	for (i = 0; i < numcon; i++) {
					for (j = 0; j < numlinea; j++) {
						peajes_con_acum[i] += MySensi.ProrrataL[j][i]/100.0*(costo_linea[j]-it_costos[j])*0.6;
					}
				} // end diferents toll per load for all hourly state

				System.out.println("CONDITION PEAK");
				// PEAK uses factors 0 and 1 with weight 0.2.
				applet.MySchematic.setloadfac1(0.0);
				applet.MySchematic.setloadfac2(1);
				applet.MySchematic.setpeaksim(true);
				applet.MySchematic.setcustomsim(false);
				applet.MySchematic.setmeansim(false);
				applet.MySchematic.setlowsim(false);
				applet.MySchematic.updateload();
				applet.SimulateSetUp(); dispatch();
				applet.MySchematicPanel.Short = false;
				if (MySensi != null) MySensi = null;
				MySensi = new SensitivitiesJAVA(applet.MySchematic, Optimizador);
				
				losses += applet.MySchematic.gettotloss()*0.2;
				unser  += applet.MySchematic.gettotunser()*0.2;
				opcost += applet.MySchematic.gettotcost()*0.2;
				applet.MySchematicPanel.repaint();

				numlinea = 0;
				j = 0;
				for (j = 0; j < applet.MySchematic.Components.size(); j++) {
					TempComponent = (comp)applet.MySchematic.Components.elementAt(j);

					if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && (TempComponent instanceof ndb_branch)) {
						if (TempComponent instanceof Line){
		  					TempLine = (Line)TempComponent;
							if (TempLine.getName().equals(MySensi.NomBra[numlinea])) {
								costo_linea[numlinea] = TempLine.getannuity(1.0); 
								TempLine.setm_incomep();
								it_costos[numlinea] = TempLine.getm_incomep()*8760;
								if ( Math.abs(TempLine.getp21()) >= TempLine.getsmax()/100.0 || Math.abs(TempLine.getp12()) >= TempLine.getsmax()/100.0) congest ++;
								applet.myPrintStream1.println(ie
										+","+ ix+ ","+"PEAK"+ "," + TempLine.getName() + "," + TempLine.getannuity(1.0) + "," 
										 + TempLine.getm_incomep()*8760+ "," 
										 + Math.abs(TempLine.getp12())+ "," + Math.abs(TempLine.getp21())
										 + ","+  TempLine.getsmax()/100.0  + "," + congest
										 + "," + MySensi.ProrrataG[numlinea][0]+ "," + MySensi.ProrrataG[numlinea][1]
										 + "," + MySensi.ProrrataL[numlinea][0]+ "," + MySensi.ProrrataL[numlinea][1]
										);
								numlinea++;
							}
						} else if (TempComponent instanceof Trafo){
					  		TempTrafo = (Trafo)TempComponent;
					  		if (TempTrafo.getName().equals(MySensi.NomBra[numlinea])) {
					  			costo_linea[numlinea] = TempTrafo.getannuity(1.0); 
								TempTrafo.setm_incomep();
								it_costos[numlinea] = TempTrafo.getm_incomep();
								if ( Math.abs(TempTrafo.getp21()) >= TempTrafo.getsmax()/100.0 || Math.abs(TempTrafo.getp12()) >= TempTrafo.getsmax()/100.0) congest++;
								numlinea++;
					  		}
						}
					}
				} // end create vector cost per line
				for (i = 0; i < numgen; i++) {
					for (j = 0; j < numlinea; j++) {
						peajes_gen_acum[i] += MySensi.ProrrataG[j][i]/100.0*(costo_linea[j]-it_costos[j])*0.2;
					}
				}

		    	for (i = 0; i < numcon; i++) {
					for (j = 0; j < numlinea; j++) {
						peajes_con_acum[i] += MySensi.ProrrataL[j][i]/100.0*(costo_linea[j]-it_costos[j])*0.2;
					}

				} // end diferents toll per load for all hourly state
		    	
				// Owner names come from the PEAK sensitivities, the last built; an exception here
				// skips the remaining stores for this period but not the study.
				try{ 
					applet.myPrintStream.println(ie + "-->" + estado[ie] + "-->" + ix + "-->" + opcost + "-->" + losses + "-->" + unser);
					estadistica[ie][ix-applet.MySchematic.getiniperiod ()][0] = opcost;
					estadistica[ie][ix-applet.MySchematic.getiniperiod ()][1] = losses;
					estadistica[ie][ix-applet.MySchematic.getiniperiod ()][2] = unser;
					congestion [ie][ix-applet.MySchematic.getiniperiod ()][0] = congest;
					for (i = 0; i < numgen; i++) {
						peajes_gen[ie][ix-applet.MySchematic.getiniperiod ()][i] = peajes_gen_acum[i];  
						nombre_gen[ie][ix-applet.MySchematic.getiniperiod ()][i] = MySensi.NomOwnerG[i];
						applet.myPrintStream.println(ie + "-->" + estado[ie] + "-->" + ix + "-->" 
								  + nombre_gen [ie][ix-applet.MySchematic.getiniperiod ()][i] + "-->"
								  + peajes_gen[ie][ix-applet.MySchematic.getiniperiod ()][i]);
						peajes_gen_acum[i] = 0;
					}

					for (i = 0; i < numcon; i++) {
						peajes_con[ie][ix-applet.MySchematic.getiniperiod ()][i] = peajes_con_acum[i]; 
						nombre_con[ie][ix-applet.MySchematic.getiniperiod ()][i] = MySensi.NomOwnerL[i];
						applet.myPrintStream.println(ie + "-->"+ estado[ie] + "-->" + ix + "-->" 
								  + nombre_con [ie][ix-applet.MySchematic.getiniperiod ()][i] + "-->"
								  + peajes_con[ie][ix-applet.MySchematic.getiniperiod ()][i]);
						peajes_con_acum[i] = 0;
					}
					for (i = 0; i < numlinea; i++) {
						costo_linea[i] = 0;
					}
					System.out.println("ESCRITURA MATRIZ ESTADISTICA BUENA");  
				}catch(Exception e){
					System.out.println("NO FUNCIONO ESCRITURA");
					System.out.println(e.toString());
				}

				System.out.println("------------ END PERIOD - " + ix +" ----------------"+ie);

			}

			applet.myPrintStream.println("------------ END STATE EVALUATION " + ie + " --------------------");
		} 
		System.out.println("Guardando informacion en archivo binario");
		// Wraps the six tables and replaces the nro statistics file that cases 2, 3 and 4 read
		// back.
		GaSerialEstadistica myGaSerialEstadistica = new GaSerialEstadistica(estadistica, congestion, peajes_gen, nombre_gen, peajes_con, nombre_con);
		

		System.out.println("results/GA/GaSerialEstadistica"+nro+".bin");
		try {
	        FileOutputStream fos = new FileOutputStream ("results/GA/GaSerialEstadistica" +nro+".bin", false);
	        GZIPOutputStream out = new GZIPOutputStream(fos);
	        ObjectOutputStream objOs = new ObjectOutputStream(out);
	        objOs.writeObject(myGaSerialEstadistica);
	        objOs.flush();
	        // Closing the object stream finishes the gzip data and closes fos beneath it.
	        objOs.close();
	        fos.close();         
	    } catch (NotSerializableException se) {
	            System.err.println(se);
	    } catch (FileNotFoundException fe) {
	            System.err.println(fe);
	    } catch (IOException se) {
	            System.err.println(se);
	    }
		System.out.println("Informacion Guardada");

		System.out.println("END INITIAL STUDY !!!!");
		applet.MyrunGaFrame.repaint();
		applet.MySchematicPanel.repaint();
	}
}  // End method

}
