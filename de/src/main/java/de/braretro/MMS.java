/*
 * Runs a chain of network flows over a range of database periods (year, month, block, hydrology)
 * and condenses the results into time-weighted statistics for branches, generators, loads and bus
 * voltages. Calculate drives the whole run: InitAllNetwork sizes the All arrays over every valid
 * in-service component, GetDBAndFlowSelection reads the period layout and the dispatch and demand
 * tables, and GetActiveNetwork builds the Act arrays and the reduced matrix for the components
 * active in the current period. For each flow step, build_Injection fills the injections, a DCLF
 * object and optionally a JavaLF object solve the step, and each month's Act statistics are merged
 * by name into the All statistics. The results go to a text report, three CSV files and, through
 * writeresults, back into the schematic components. The schematic's own period is then restored.
 */
package de.braretro;

import JSci.maths.matrices.DoubleSquareMatrix;

import de.beldelix.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Holds all study state in fields that the methods below read and overwrite. Arrays whose names
 * contain All are indexed like NomBra, NomGen, NomLas and NomNod and last for the whole study.
 * Arrays whose names contain Act follow the active network and are reallocated by every
 * GetActiveNetwork call.
 */
public class MMS extends AnalysisTool {
	
	/**
	 * Static, so every instance shares them; MyDEMainChartFrame is handed to MMSVisualFrameVolt at
	 * the end of Calculate.
	 */
	public static YearlyDEMainChartFrame MyYearlyChartFrame = null;
	public static DEMainChartFrame MyDEMainChartFrame = null;
	MMSFrame MyMMSFrame = null;
	MMSVisualFrame MyMMSVisualFrame=null;
	MMSVisualFrameVolt MyMMSVisualFrameVolt = null;
	DeepEdit applet;
	JavaLF MyJavaLF;
	Schematic MySch = null;
	DCLF MyDCLF;
	public String ctrla = null;
	int numnod = 0;
	int numgen = 0;
	int numlast = 0;
	int numlin = 0;
	int numtrafo = 0;
	int numbran = 0;
	PrintStream myPPrintStream;
	FileOutputStream os;
	FileOutputStream os_yearly=null;
	FileOutputStream os_yearlyDC=null;
 	/**
 	 * Three CSV outputs opened by Calculate for branch, generator and load statistics; each is
 	 * closed by its own closefileCSV method.
 	 */
 	PrintStream salidaCSV1; FileOutputStream osCSV1;
	PrintStream salidaCSV2; FileOutputStream osCSV2;
	PrintStream salidaCSV3; FileOutputStream osCSV3; 
	/**
	 * Active busbars in component order. A busbar's position here is the node index that numbus
	 * returns and that BranchI, BranchJ, GenNode, LasNode and the matrices use.
	 */
	protected Vector BusbarVector;
	/**
	 * Every valid in-service busbar, built by InitAllNetwork in the same order as NomNod;
	 * numbusALL returns positions in it.
	 */
	protected Vector BusbarVectorALL;
	/**
	 * For each active branch: the per-unit resistance and reactance computed in GetActiveNetwork,
	 * and the node indices of its two ends.
	 */
	double[] BranchR;
	double[] BranchX;
	int[] BranchI;
	int[] BranchJ;
	/**
	 * MW generation per active node for the current step; after each flow, the slack node's entry
	 * is replaced by the net flow out of that node.
	 */
	double[] node_pg;
	/**
	 * Counts over all valid in-service components (numall) and over those that are also active
	 * (numact); the first set sizes the All arrays, the second the Act arrays.
	 */
	int numallnod = 0;
	int numallgen = 0;
	int numalllast = 0;
	int numalllin = 0;
	int numalltrafo = 0;
	int numallbran = 0;
	int numactnod = 0;
	int numactgen = 0;
	int numactlast = 0;
	int numactlin = 0;
	int numacttrafo = 0;
	int numactbran = 0;
	String[] NomBra;
	String[] NomLin;
	String[] NomTra;
	String[] NomGen;
	String[] NomNod;
	String[] NomLas;
	String[] NomActBra;
	String[] NomActLin;
	String[] NomActTra;
	String[] NomActGen;
	String[] NomActNod;
	String[] NomActLas;
	String[] NomActOwner;
	String[] NomOwner;
	/**
	 * Generator table rows whose IdDesp lies between flow1 and flow2, kept as parallel arrays of
	 * name, flow id and MW output.
	 */
	String[] NameGenDB;
	int[] IdDespDB;
	double[] PDB;
	/**
	 * One entry per database load row, ordered by name, with its share for each month-block column
	 * d1 to dndem.
	 */
	String[] NameLDB;
	double[][] PLDB;
	/**
	 * Power factor per database load row, matched by name from the CosenoPhi table; rows with no
	 * match stay at 0.
	 */
	double[] COSPHI; 
	/**
	 * One row per loadPower year, sorted by Year, with one value per month-block column;
	 * HidYearNameLDB keeps the Year of each row.
	 */
	double[][] TotDemDB;
	int[] HidYearNameLDB;
	int dimDBGen;
	int dimDBLoad;
	int dimDBYear;
	/**
	 * Hours of each month-block column, at index BlockNumberDB*(month-1)+block-1; these are the
	 * weights of the time-weighted statistics.
	 */
	double[] blockTime;
	/**
	 * Handed to the DCLF solver together with PDCLF, then read as the step's branch flows; the CSV
	 * scales it by 100 and the slack generation scales it by getSref().
	 */
	public double[] Flujo;
	/**
	 * Net injection per active node in per unit (MW divided by getSref()); every build_Injection
	 * call reallocates it.
	 */
	double[] PDCLF;
	/**
	 * Node index of each active generator and load, in the same component order that
	 * build_Injection walks.
	 */
	int[] GenNode;
	int[] LasNode;
	/**
	 * Start and end of the selection, set by GetDBAndFlowSelection, which swaps them if they were
	 * given in reverse order.
	 */
	int year1;
	int year2;
	int ny1;
	int ny2;
	int month1;
	int month2;
	int nm1;
	int nm2;
	int block;
	int hidro;
	int flow1;
	int flow2;
	int actPeriod;
	int actMonth;	
	/**
	 * Node and generator index of the last generator with lf_type 3 found by GetActiveNetwork.
	 */
	int slackNode;
	int slackGenerator;	
	/**
	 * Full-size matrix that holds the inverse of the reduced susceptance matrix; its last row and
	 * column stay at zero.
	 */
	DoubleSquareMatrix MatX;
	double TotGen=0;
	double TotDem=0;
	/**
	 * MW injection per active owner and node, with rows ordered like NomActOwner.
	 */
	double[][] PGenOwn;  
	int numactowner=0;
	int numallowner = 0;
	String[] LosOwner;
	String[] LosActOwner;
	int nitera=0;
	/**
	 * Owner of the slack generator and its row in NomActOwner; slackOwner stays -1 until an owner
	 * name matches.
	 */
	String nomSlackOwner = "NADA";
	int slackOwner = -1;
	int block1;
	int hidro1;
	int block2;
	int hidro2;	
	/**
	 * Database layout read from the SimInfo table; each value is -1 until GetDBAndFlowSelection
	 * has read it.
	 */
	int InitialYearDB = -1;
	int InitialMonthDB = -1;
	int FinalYearDB = -1;
	int FinalMonthDB = -1;
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;	
	int YearNumberDB = -1;
	int MonthNumberDB = -1;
	int ndem;
	int nrobl=-1;
	/**
	 * Hours each branch, or each node, spent in the active network, summed month by month; these
	 * are the divisors of the time-weighted means.
	 */
	double[] simDuration;
	double[] simDurationVolt;
	double sdur=0;
	/**
	 * Per-branch sums of flow times hours. At each month end the Act sums are folded into the All
	 * sums and then cleared.
	 */
	double[] acumActFlujo;
	double[] acumAllFlujo;
	int[] AllBranchI;
	int[] AllBranchJ;
	double[] minActFlujo;
	double[] maxActFlujo;
	double[] minAllFlujo;
	double[] maxAllFlujo;
	/**
	 * Time-weighted sums of squared flow, later turned into a variance as the mean of the squares
	 * minus the square of the mean.
	 */
	double[] varActFlujo;
	double[] varAllFlujo;
	double[] medActGen;
	double[] maxActGen;
	double[] minActGen;
	double[] varActGen;
	double[] medAllGen;
	double[] maxAllGen;
	double[] minAllGen;
	double[] varAllGen;
	double[] actGen;
	double[] actVolt;
	double[] genDuration;
	double[] medActLas;
	double[] maxActLas;
	double[] minActLas;
	/**
	 * Plain sums of load squared and of load, one term per flow step, with no hour weighting.
	 */
	double[] varActLas1;
	double[] varActLas2;
	double[] medAllLas;
	double[] maxAllLas;
	double[] minAllLas;
	double[] varAllLas;
	double[] varAllLas1;
	double[] varAllLas2;
	double[] actLas;
	double[] reactLas;
	/**
	 * Voltage statistics per node and hydrology index (h-1); Calculate allocates them once
	 * HydroNumberDB is known.
	 */
	double[][] medActVolt;
	double[][] varActVolt1;
	double[][] varActVolt2;
	double[][] medAllVolt;
	double[][] varAllVolt;
	double[][] varAllVolt1;
	double[][] varAllVolt2;	
	double[][] maxActVolt;
	double[][] minActVolt;
	double[][] maxAllVolt;
	double[][] minAllVolt;
	double[] lasDuration;		
	boolean somelfacdiv=false;
	/**
	 * Sized to the total number of database flows in GetDBAndFlowSelection; that method creates no
	 * entries.
	 */
	MMSIndActual[] Myindact;
	MMSIndActual[] MyindactDC;
	int countdcflow=0;	
	int countacflow=0;	
	/**
	 * Per-hydrology counters that are subtracted in the divisor of the voltage average; Calculate
	 * sets them to zero at the start.
	 */
	int[] countacdiv;
	int[] countdcdiv;
	/**
	 * Number of nodes in each voltage-change band (row), per hydrology (column).
	 */
	double[][] intervolt;
	/**
	 * converdclfwloss turns false, and stays false, once any DC flow with losses fails;
	 * converdclfwlossact holds the latest result.
	 */
	boolean converdclfwloss=true;
	boolean converdclfwlossact=true;
	/**
	 * Span minus one of the latest hydrology, block, month and year loop; set inside the loops and
	 * used as divisors after them.
	 */
	int lhidro=0;
	int lblock=0;
	int lmonth=0;
	int lyear=0;
	boolean showrep=false;
	/**
	 * True when the database has a single hydrology; it selects the PLDB2 load tables in
	 * build_Injection.
	 */
	boolean one = false;
 	/**
 	 * Flow type code: 1 and 2 run a DC flow in Calculate, and the default 99 runs neither.
 	 */
 	int tipoflujo=99;
 	/**
 	 * When true, an AC flow also runs for each step, with toleran passed to JavaLF.setParameters.
 	 */
 	boolean flujoac=false;
 	double toleran=0.01;
	/**
	 * Load tables for the single-hydrology case, with one column per database month,
	 * YearNumberDB*MonthNumberDB columns in all.
	 */
	int ndem2; 
	String[] NameLDB2;
	double[][] PLDB2;
	int dimDBLoad2;
	/**
	 * When false, Calculate calls finalize at the end instead of opening the voltage frame.
	 */
	boolean vis=true;
	/**
	 * Hours per active branch with positive, negative and near-zero flow; each month they are
	 * folded into the All versions.
	 */
	double[] tPAct; 
	double[] tNAct;
	double[] tCAct;
	/**
	 * Hours per active node with a voltage at or above 1, below 1, and exactly 0.
	 */
	double[] tMaunoAct;
	double[] tMeunoAct;
	double[] tCeunoAct;
	double[] tPAll; 
	double[] tNAll;
	double[] tCAll;
	double[] tMaunoAll;
	double[] tMeunoAll;
	double[] tCeunoAll;


	/**
	 * Opens the study dialog. MyMMSFrame is an instance field and is still null here, so a new
	 * MMSFrame is always created.
	 */
	public MMS (Schematic sch, DeepEdit aapplet){
		super(sch);		
		applet=aapplet;
		System.out.println("---------- In MMS ------------");
			if (MyMMSFrame == null){
				MyMMSFrame = new MMSFrame(this);
			}
			else{
				MyMMSFrame.setVisible(true);
			}	
	}	
	
	/**
	 * Runs the study at once with the field defaults, tipoflujo 99 and toleran 0.01, and with no
	 * AC flow; showrep is set only after Calculate returns.
	 */
	public MMS (Schematic sch,  String CTRLA, boolean rep,boolean DBrep,boolean graph, String SDY, String SDM, String SDB,
			 	String SDH, String EDY, String EDM,String EDB, String EDH, DeepEdit aapplet){
		super(sch);
		applet=aapplet;
			System.out.println("---------- In MMS ------------ 1");
			Calculate( CTRLA,  rep,DBrep,graph,  SDY,  SDM , SDB,  SDH,  EDY,  EDM, EDB,  EDH, tipoflujo,false, toleran);
			showrep=rep;
	}
	
	/**
	 * Only sizes the All arrays from the schematic; no database or file is touched.
	 */
	public MMS (Schematic sch, boolean VisDB){
		super(sch);
		System.out.println("---------- In MMS ------------ 2");
		InitAllNetwork();
	}	
	
	/**
	 * Keeps only the schematic from the base class; the JavaLF argument is not stored.
	 */
	public MMS (Schematic sch,JavaLF MMyJavaLF){
		super(sch);
	}

	/**
	 * The string arguments are the start and end year, month name, block and hydrology, parsed in
	 * GetDBAndFlowSelection. ttipoflujo picks the DC flow variant, fflujoac adds an AC flow to
	 * each step, and ttoleran is the AC tolerance.
	 */
	public void Calculate( String cctrla, boolean rep, boolean DBrep, boolean viso, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM,String EDB, String EDH, int ttipoflujo, boolean fflujoac, double ttoleran){
		vis=viso;
		double inicio = System.currentTimeMillis();
		ctrla=cctrla;
		//******* Archivos de Salida**********************
		String SensiJAVAdat = "./results/MMS.dat";
		String yearlysal = "."+File.separator+"database"+File.separator+"YearlyStatVolt.csv";  
		String yearlysalDC = "."+File.separator+"database"+File.separator+"YearlyStatBranchPot.csv"; 
		//*************************************************
		actPeriod = ActSchematic.getactperiod();
		actMonth = ActSchematic.getactmonth();
		tipoflujo=ttipoflujo;  //1 -> Flujo DC; 2 -> Flujo DC con perdidas
		flujoac=fflujoac;       // true -> Se realizara flujo AC
		toleran=ttoleran;       // Tolerancia para ACLF
		
		// All six streams are created before any work. FileOutputStream truncates an existing
		// file, so old results are lost even if the study fails later. The results and database
		// folders must exist, or the catch below ends the run.
		try{
			os_yearly = new FileOutputStream(yearlysal);
			os_yearlyDC = new FileOutputStream(yearlysalDC);
			os = new FileOutputStream(SensiJAVAdat);
			myPPrintStream = new PrintStream(os);
			osCSV1 = new FileOutputStream("."+File.separator+"database"+File.separator+"YearlyStatBranch.csv"); 
			salidaCSV1 = new PrintStream(osCSV1);
			osCSV2 = new FileOutputStream("."+File.separator+"database"+File.separator+"YearlyStatGen.csv"); 
			salidaCSV2 = new PrintStream(osCSV2);
			osCSV3 = new FileOutputStream("."+File.separator+"database"+File.separator+"YearlyStatLoad.csv" ); 
			salidaCSV3 = new PrintStream(osCSV3);			
			System.out.println(" ");

			System.out.println("Making InitAllNetwork");
			InitAllNetwork();
			System.out.println("InitAllNetwork          Done");
			
			System.out.println(" ");
			System.out.println("Making GetActiveNetwork");
			GetActiveNetwork();	
			
			System.out.println("GetActiveNetwork    Done");
			System.out.println(" "); 
			System.out.println(" ");
			double fin = System.currentTimeMillis();
	        // Elapsed milliseconds are divided by 1000 and by 60, so the printed time is in
	        // minutes.
	        System.out.println(" Time = "+StringUtil.numformat((fin - inicio)/1000/60, 5, 2) +" [m]");
	        System.out.println(" ");
			
			System.out.println("Making GetDatabase");
			// Must run before the allocations below, because it sets HydroNumberDB, the loop
			// bounds year1 to hidro2, and the demand tables.
			GetDBAndFlowSelection(SDY,SDM,SDB,SDH,EDY,EDM,EDB,EDH);

			System.out.println("GetDatabase             Done");
			System.out.println(" "); 
			fin = System.currentTimeMillis();
	        System.out.println(" Time = "+StringUtil.numformat((fin - inicio)/1000/60, 5, 2) +" [m]");
	        System.out.println(" ");
	        // Points the schematic at the first selected period before the loop; the saved
	        // original is put back after it.
	        ActSchematic.setactperiod(year1);
	        ActSchematic.setactmonth(month1);
		    ActSchematic.Modifiedstate=true;
		    ActSchematic.Modified=true;

		    ActSchematic.CheckActive();
		    
	        // The second index is hydrology minus one. These arrays can only be allocated now,
	        // because HydroNumberDB was unknown until the database was read.
	        medActVolt = new double[numallnod][HydroNumberDB];
	        varActVolt1 = new double[numallnod][HydroNumberDB];
	        varActVolt2 = new double[numallnod][HydroNumberDB];
	        medAllVolt = new double[numallnod][HydroNumberDB];
	        varAllVolt = new double[numallnod][HydroNumberDB];
	        varAllVolt1 = new double[numallnod][HydroNumberDB];
	        varAllVolt2 = new double[numallnod][HydroNumberDB];	
	        maxActVolt = new double[numallnod][HydroNumberDB];
	        minActVolt = new double[numallnod][HydroNumberDB];
	        maxAllVolt = new double[numallnod][HydroNumberDB];
	        minAllVolt = new double[numallnod][HydroNumberDB];
		    // Voltages of each node in the first and last selected block, per hydrology; after the
		    // loop they give the percent-change bands.
		    double[][] inivolt = new double[numallnod][HydroNumberDB];
		    double[][] finvolt = new double[numallnod][HydroNumberDB];
		    double[][] porcvarvolt = new double[numallnod][HydroNumberDB];
		    //filas: <=-10%, -10%..-5%, -5%..-2.5%, -2.5%..0%, 0%, 0%..2.5%, 2.5%..5%, 5%..10%, >=10%
		    intervolt = new double[9][HydroNumberDB];
		    countacdiv = new int[HydroNumberDB];
		    countdcdiv = new int[HydroNumberDB];

		    int i;
	        // The load arrays were sized by GetActiveNetwork above and are reset here before the
	        // first month.
	        for (i=0; i < numactlast; i++){
	        	medActLas[i]=0;
	        	maxActLas[i]=-100000;        		
	        	minActLas[i]=100000;
	        	varActLas1[i]=0;
	        	varActLas2[i]=0;
	        }

	        for(int hi=0; hi < HydroNumberDB; hi++){
	        	for (i=0; i < numallnod; i++){   
	        		medActVolt[i][hi]=0;
	        		varActVolt1[i][hi]=0;
	        		varActVolt2[i][hi]=0;
	        		medAllVolt[i][hi]=0;
	        		varAllVolt[i][hi]=0;
	        		varAllVolt1[i][hi]=0;
		    		varAllVolt2[i][hi]=0;	        		
	        		maxActVolt[i][hi]=-10000;  //voltaje maximo actual       		
	        		minActVolt[i][hi]=10000; //voltaje minimo actual
	        		maxAllVolt[i][hi]=-10000;  //voltaje maximo      		
	        		minAllVolt[i][hi]=10000; //voltaje minimo
	        		inivolt[i][hi]=0;
	        		finvolt[i][hi]=0;
	        		porcvarvolt[i][hi]=0;
	        	}
	        }
	        
	        for(int hi=0; hi < HydroNumberDB; hi++){	        
	        	for(i=0;i<9;i++){
	        		intervolt[i][hi]=0;   
	        	}
	        }
	        
	        int FY=ny1;
	        int LY=ny2;
	        int FM=nm1;
	        int LM=nm2;
	        int FB=block1;
	        int LB=block2;
	        int FH=hidro1;
	        int LH=hidro2;
	        
	        countdcflow=0;
			int countacdivtot=0;
			int countdcdivtot=0;
			for(int hi=0; hi < HydroNumberDB; hi++){
				 countacdiv[hi]=0;
				 countdcdiv[hi]=0;	
			}
		     
			// A fresh DCLF is built for the active network; the same happens whenever the active
			// network is rebuilt later.
			if(MyDCLF != null){
				MyDCLF = null;
			}
			MyDCLF = new DCLF(ActSchematic,cctrla);
			 
			System.out.println("INICIO Loop Principal");
			int limblock1;
			int limblock2;
			int limmes1;
			int limmes2;
			int limhidro1;
			int limhidro2;
			int nf=0;
			// Only the first year starts at month1 and only the last year stops at month2. With
			// year1 2010 and month1 5, year2 2011 and month2 3, and 12 months, the loop runs
			// months 5 to 12 of 2010, then months 1 to 3 of 2011.
			for (int y  = year1; y <= year2; y++){
		        // lyear, lmonth, lblock and lhidro keep the span minus one of the latest loop; the
		        // month-end and final averages divide by these values plus one.
		        lyear=year2 - year1;
			    System.out.println(" ");
			    System.out.println("********************************************");
				System.out.println(" IN YEAR " + y + " CALCULATION");
	            fin = System.currentTimeMillis();
	            System.out.println(" Time = "+StringUtil.numformat((fin - inicio)/1000/60, 5, 2) +" [m]");
			    System.out.println("********************************************");
			    System.out.println(" ");
			    if (y == year1)  
	    	 		limmes1=month1;
	    	 	else limmes1=1;
			    
			    if (y == year2)
			    	limmes2=month2;
			    else limmes2=MonthNumberDB;
			    
			    for (int m = limmes1; m <= limmes2; m++){
			    	lmonth=limmes2 - limmes1;
			    	System.out.println(" ");
			    	System.out.println("-------------------------------");
			    	System.out.println(" IN MONTH " + m +" CALCULATION");
			        fin = System.currentTimeMillis();
			        System.out.println(" Time = "+StringUtil.numformat((fin - inicio)/1000/60, 5, 2) +" [m]"); 
			    	System.out.println("-------------------------------");
				    // When a branch enters or leaves around this month, the active network is
				    // rebuilt, which also reallocates the Act arrays. Nothing is lost, because the
				    // previous month's Act sums were merged and cleared at that month's end.
				    if (Plan_Obra(y, m)){
				    	System.out.println(" Month "+m+" ESTA en plan de obra");
				    	System.out.println(" Fecha Inicio :"+StringUtil.numformat(year1, 8)+"/"+StringUtil.numformat(month1, 8) );
				    	System.out.println(" Fecha Fin    :"+StringUtil.numformat(year2, 8)+"/"+StringUtil.numformat(month2, 8) );
				    	System.out.println(" Fecha Actual :"+StringUtil.numformat(y, 8)+"/"+StringUtil.numformat(m, 8) );
					    ActSchematic.setactperiod(y);
					    ActSchematic.setactmonth(m);
					    ActSchematic.Modifiedstate=true;
					    ActSchematic.Modified=true;
				    	
					    ActSchematic.CheckActive();
					 	
				    	System.out.println(" ");
	    				System.out.println("Making GetActiveNetwork");
	    				GetActiveNetwork();
	    				
	    				System.out.println("GetActiveNetwork    Done");
	    				System.out.println(" ");
	    				
	    				if(MyDCLF != null){
	    					MyDCLF = null;
	    				}
	    				MyDCLF = new DCLF(ActSchematic,cctrla);
					}
				    else{  	
				    	System.out.println(" Month "+m+" NO esta en plan de obra");
				    	System.out.println(" Fecha Inicio :"+StringUtil.numformat(year1, 8)+"/"+StringUtil.numformat(month1, 8) );
				    	System.out.println(" Fecha Fin    :"+StringUtil.numformat(year2, 8)+"/"+StringUtil.numformat(month2, 8) );
				    	System.out.println(" Fecha Actual :"+StringUtil.numformat(y, 8)+"/"+StringUtil.numformat(m, 8) );
				    }
				    // Blocks are clipped the same way, but only in the first and last selected
				    // month; every other month runs blocks 1 to BlockNumberDB.
				    if (y == year1 && m == month1)
				    	limblock1=block1;
				    else limblock1=1;			
				    
				    if (y == year2 && m ==month2)
				    	limblock2=block2;
				    else limblock2=BlockNumberDB;	
	
			    	// nitera counts the steps solved this month and sdur adds their block hours;
			    	// both restart each month.
			    	nitera=0;
			    	sdur=0;
					// Minima start at large values and maxima at small ones so that the first step
					// replaces them; the time-weighted sums are cleared at month end instead.
					for (i=0; i < numactbran; i++){        
		        		minActFlujo[i]=1000000;        		
		        		maxActFlujo[i]=-1000000;
		        		tPAct[i]=0;
		        		tNAct[i]=0;
		        		tCAct[i]=0;		        		
		        	}	
					
					for (i=0; i < numactnod; i++){        	
		        		tMaunoAct[i]=0;
		        		tMeunoAct[i]=0;
		        		tCeunoAct[i]=0;		        		
		        	}
					
					for (i=0; i < numactgen; i++){ 		
			        	minActGen[i]=1000000;
			        	maxActGen[i]=-1000000;
					}
					
					for (i=0; i < numactlast; i++){        	
			        	minActLas[i]=1000000;
			        	maxActLas[i]=-1000000;
			        }
					
			        for (int b  = limblock1; b <= limblock2; b++){
			        	lblock=limblock2 - limblock1;	    	        	
				    	System.out.println(" ");
				    	System.out.println("  ........................................");
				        System.out.println("   IN BLOCK "+ b + " CALCULATION");
				        fin = System.currentTimeMillis();
				        System.out.println("   Time = "+StringUtil.numformat((fin - inicio)/1000/60, 5, 2) +" [m]");
				    	System.out.print("  "); 
				    	// Hydrology is clipped only in the very first and the very last block of
				    	// the selection.
				    	if (y == year1 && m == month1 && b == block1)
				    		limhidro1=hidro1;
				    	else limhidro1=1;
				    
				    	if (y == year2 && m == month2 && b == block2)
				    		limhidro2=hidro2;
				    	else limhidro2=HydroNumberDB;
				    
				    	lhidro=limhidro2 - limhidro1;
					        for (int h = limhidro1; h <= limhidro2; h++){
					        	// nitera restarts every month, so this branch runs once, on the
					        	// first step of month1 in year1. It rebuilds the network and the
					        	// DCLF for that period whether or not Plan_Obra matched.
					        	if (y == year1 && m == month1 && nitera == 0){
					        		System.out.println("    This is the first seleted flow!");
					        		System.out.println("      DCLF variables initialization ... ");
					        		
					        		ActSchematic.setactperiod(y);
					        		ActSchematic.setactmonth(m);  
							        ActSchematic.Modifiedstate=true;
							        ActSchematic.Modified=true;
							        
							        ActSchematic.CheckActive();
				    				System.out.println(" ");
				    				System.out.println("Making GetActiveNetwork");
				    				GetActiveNetwork();
				    				
				    				System.out.println("GetActiveNetwork    Done");
				    				System.out.println(" ");
				    				if(MyDCLF != null){
				    					MyDCLF = null;
				    				}
				    				MyDCLF = new DCLF(ActSchematic,cctrla);
				    			}
					        	countdcflow=countdcflow+1;
					    		System.out.println("En Hidrologia: "+h);
					        	// Fills PDCLF, node_pg, actGen, actLas and reactLas for this year,
					        	// month, block and hydrology; the flow solvers read them next.
					        	build_Injection(y, m, b, h);                            
					    	    // Type 1 solves the plain DC flow; type 2 solves it with losses
					    	    // and returns whether it converged.
					    	    if(tipoflujo==1){
					    	    	System.out.println("Numero de Flujo DC en Proceso: "+countdcflow);
					    	    	MyDCLF.calcular_DCLF(PDCLF, Flujo,this);
					    	    }
					    	    if(tipoflujo==2){
					    	    	System.out.println("Numero de Flujo DC con perdidas en Proceso: "+countdcflow);
					    	    	converdclfwlossact = MyDCLF.calcular_DCLFwLoss(PDCLF, Flujo, this);
					    	    	// A failed run is recorded in converdclfwloss for the report,
					    	    	// and finalize clears the working arrays.
					    	    	if(!converdclfwlossact){
					    	    		converdclfwloss=false;
					    	    		System.out.println("Fluje DC con pérdida sin convergencia. Se anula el estudio en proceso!!!");
					    	    		finalize();
					    	    	}
					    	    }
					    	    
					    	    if (flujoac){ 
					    	    	
						    	    // A new JavaLF is made for every step. actVolt is passed to
						    	    // its Calculate and read afterwards as the step's bus
						    	    // voltages, and a negative conver is treated as divergence.
						    	    if (MyJavaLF != null ){
						    	    	MyJavaLF=null;
						    	    }
						    	    MyJavaLF = new JavaLF(applet,ActSchematic, this); 
						    	    MyJavaLF.setParameters(toleran, true, true, false, false, true);
						    	    try{  
									    MyJavaLF.yearlylf =true;
									    countacflow=countacflow+1;
									    System.out.println("Numero de Flujo AC en Proceso: "+countacflow);
									    MyJavaLF.Calculate(cctrla, actVolt); 
									    if(MyJavaLF.conver<0){
									    	somelfacdiv=true;
									    	System.out.println("Fluje AC sin convergencia. Se anula el estudio en proceso!!!");
								    		finalize();
									    }
									    
									    // Voltages from every step of the first selected block,
									    // kept per hydrology, become the baseline for the
									    // percent-change bands.
									    if (y == year1 && m == month1 && b == block1){
										    for(int q=0; q<numallnod; q++){
										    	inivolt[q][h-1]=actVolt[q];			    		
										    } 
									    }
									    
									    // The end voltages are kept only when the AC flow of the
									    // last block converged; otherwise finvolt stays at 0.
									    if (y == year2 && m == month2 && b == block2 && MyJavaLF.conver > 0){
										    for(int q=0; q<numallnod; q++){
										    	finvolt[q][h-1]=actVolt[q];			    			
										    } 
									    }
									    
									    if(y == year2 && m == month2 && b == block2 && MyJavaLF.conver < 0){
									    	System.out.println("El ultimo flujo AC diverge, por lo NO ES APLICABLE ESTUDIO DE VARIACION DE VOLTAJE !!!");
									    }
						    	    }
						    	    catch(Exception e){
						    	    	e.printStackTrace();
						    	    	somelfacdiv=true;
						    	    	finalize();
						    	    }
					    	    }
					    	    // Month-block column of blockTime, which does not depend on the
					    	    // year. With BlockNumberDB 4, month 3 and block 2 the column is
					    	    // 4*2+2=10, so blockTime[9] weights this step.
					    	    nrobl=BlockNumberDB*(m-1)+b;
								for (i=0; i < numactbran; i++){        		
									//Estadísticas Actuales
									if (Flujo[i] < minActFlujo[i])        		
										minActFlujo[i]=Flujo[i];
				            		
				            		// Flow sums are weighted by the step's hours, so the final
				            		// mean is total flow-hours over total hours, and the weighted
				            		// squares give the variance.
				            		if (Flujo[i] > maxActFlujo[i])        		
				            			maxActFlujo[i]=Flujo[i];  
				            		
				            		//Estadísticas Históricas
				            		acumActFlujo[i] += Flujo[i]*blockTime[nrobl-1];
				            		
				            		varActFlujo[i] += (Flujo[i]*Flujo[i])*blockTime[nrobl-1];		            		
								}
								
								//generacion de la slack a partir de los flujos de sus ramas
	            		    	node_pg[slackNode]=0.0;
		                		for (i=0; i < numactbran; i++){
		                			//desde barra slack
		                			if (BranchI[i]==slackNode) 	
		                				node_pg[slackNode]+=Flujo[i]*getSref();	
		                			else if (BranchJ[i]==slackNode)
		                				//hasta barra slack
					                	node_pg[slackNode]-=Flujo[i]*getSref();
		                		}
		                		// A net inflow is clipped to 0. With getSref() 100, flows of 0.3
		                		// out of and 0.1 into the slack node give 20 MW, while 0.1 out and
		                		// 0.3 in give 0. The result overwrites the value build_Injection
		                		// wrote for the slack generator in actGen.
		                		node_pg[slackNode]=Math.max(0.0,node_pg[slackNode]);
		                		actGen[slackGenerator]=node_pg[slackNode];   
                    		
	            		    	//Estadisticas de generadores                		
		                		for (i=0; i < numactgen; i++){        		
			            			//Estadísticas Actuales y Históricas Generadores
			            			if (actGen[i] < minActGen[i])        		
			            				minActGen[i]=actGen[i];
			            		
			            			if (actGen[i] > maxActGen[i])        		
			            				maxActGen[i]=actGen[i];		            		
			                  
			            			// Generator sums are weighted by the step's hours, like the
			            			// branch flows.
			            			medActGen[i]+= actGen[i]*blockTime[nrobl-1];
			            			varActGen[i] +=(actGen[i]*actGen[i])*blockTime[nrobl-1];
		                		}
		                	
			            		//Estadisticas de las cargas            		
			                	for (i=0; i < numactlast; i++){        		
			                		//Estadísticas Actuales y Históricas Cargas
			                 		if (actLas[i] < minActLas[i])        		
			                 			minActLas[i]=actLas[i];
			                		
			                		if (actLas[i] > maxActLas[i])        		
			                 			maxActLas[i]=actLas[i];
			                		
			            			// Load sums are plain, one term per step; the month end
			            			// divides them by the step count instead of by hours.
			            			medActLas[i]+= actLas[i];
			            			varActLas1[i] +=actLas[i]*actLas[i];
			            			varActLas2[i] +=actLas[i];  	        	
			                	}
	        				//Estadisticas de los nodos  
			                	for (i=0; i < numactnod; i++){ 
			                		//Estadísticas Actuales y Históricas Voltajes
			                	    if (actVolt[i]!=0.0){
				            			if (actVolt[i] < minActVolt[i][h-1])        		
				            				minActVolt[i][h-1]=actVolt[i];
				            		
				            			if (actVolt[i] > maxActVolt[i][h-1])        		
				            				maxActVolt[i][h-1]=actVolt[i];
				                  		
				            			medActVolt[i][h-1]+= actVolt[i];
				            			varActVolt1[i][h-1] +=actVolt[i]*actVolt[i];
				            			varActVolt2[i][h-1]+=actVolt[i];
			                	    }
			                	}
            		
						        //Acumula los tiempos de flujo en cada bloque desagregado
			                	sdur+=blockTime[nrobl-1]; 
			                	
			                	// A flow within 0.000001 of zero counts as zero-flow time.
			                	for (i=0; i < numactbran; i++){
			                		if (Flujo[i] > 0.000001)
			                			tPAct[i]+= blockTime[nrobl-1];
			                		else if (Flujo[i] < -0.000001)
			                			tNAct[i]+= blockTime[nrobl-1]; 
			                		else
			                			tCAct[i]+=blockTime[nrobl-1];
			                	}			                	
						        
						        //Acumula los tiempos de magnitud de las barras en cada bloque desagregado
			                	for (i=0; i < numactnod; i++){
			                		// The three tests are independent, so a 0 voltage adds its
			                		// hours to both the below-1 total and the exactly-0 total.
			                		if (actVolt[i] >= 1)
			                			tMaunoAct[i]+= blockTime[nrobl-1];
			                		if (actVolt[i] < 1)
			                			tMeunoAct[i]+= blockTime[nrobl-1];
			                		if (actVolt[i] == 0)
			                			tCeunoAct[i]+= blockTime[nrobl-1];
			                	}			                	
						        
			                	nitera+=1;
					        }
			        }
					    
					    System.out.println("");
				    	System.out.println("   - Actualización Mensual de Estadísticas");
				    	
				    	// Merges the month into the All statistics by name. Both lists are filled
				    	// by walking ActSchematic.Components, and the active filter only adds
				    	// getactive() to the All filter, so an active entry's All position is not
				    	// below its own index and the search starts there. An active name with no
				    	// All match is dropped.
				    	for (int ii=0; ii < numactbran; ii++){
				        	i=ii;
				        	while (i < numallbran){
				              //conv con nombre
				        		if(NomActBra[ii].equals(NomBra[i])){  
				        			if (minAllFlujo[i] > minActFlujo[ii])
						    			minAllFlujo[i]=minActFlujo[ii];
						    		if (maxAllFlujo[i] < maxActFlujo[ii])
						    			maxAllFlujo[i]=maxActFlujo[ii];
						    		//Estadisticas historicas
						    		acumAllFlujo[i]+=acumActFlujo[ii];
						    		varAllFlujo[i]+=varActFlujo[ii];
						    		// Every branch active this month gets the same sdur, the
						    		// month's total step hours.
						    		simDuration[i] += sdur;
						    		tPAll[i] += tPAct[ii];
						    		tNAll[i] += tNAct[ii]; 
						    		tCAll[i] += tCAct[ii];
				        			break;
				        		}
				        		i++;
				            }
				        }
				    	for (int ii=0; ii < numactgen; ii++){
				        	i=ii;
				        	while (i < numallgen){
				        		//conv con nombre            		
				        		if(NomActGen[ii].equals(NomGen[i])){  
				        			if (minAllGen[i] > minActGen[ii])
				        				minAllGen[i]=minActGen[ii];
				        			if (maxAllGen[i] < maxActGen[ii])
				        				maxAllGen[i]=maxActGen[ii];
				        			//Estadisticas historicas
				        			medAllGen[i]+=medActGen[ii];
				        			varAllGen[i]+=varActGen[ii];
				        			genDuration[i] += sdur;
				        			break;
		            		}
		            		i++;
		            	}
		             }
		             for (int ii=0; ii < numactlast; ii++){
		            	 i=ii;
		            	 while (i < numalllast){
		            		//conv con nombre            		
		            		if(NomActLas[ii].equals(NomLas[i])){ 
		            			if (minAllLas[i] > minActLas[ii])
		            				minAllLas[i]=minActLas[ii];
		            			if (maxAllLas[i] < maxActLas[ii])
		            				maxAllLas[i]=maxActLas[ii];
		            			//Estadisticas historicas
		            			medAllLas[i]+=medActLas[ii]/((lhidro+1)*(lblock+1));
		            			varAllLas1[i]+=varActLas1[ii]/((lhidro+1)*(lblock+1));
		            			varAllLas2[i]+=varActLas2[ii]/((lhidro+1)*(lblock+1));
		            			
		            			lasDuration[i] += sdur;
		            			break;
		            		}
		            		i++;
		            	}
		             }
		             
				     for (int hi=0; hi < HydroNumberDB; hi++){
		            	 for (int ii=0; ii < numactnod; ii++){
		            		 i=ii;
		            		 while (i < numallnod){
			            		//conv con nombre            		
			            		if(NomActNod[ii].equals(NomNod[i])){  
			            			if (minAllVolt[i][hi] > minActVolt[ii][hi])
					    				minAllVolt[i][hi]=minActVolt[ii][hi];
					    		
					    			if (maxAllVolt[i][hi] < maxActVolt[ii][hi])
					    				maxAllVolt[i][hi]=maxActVolt[ii][hi];
					    		
					    			//Estadisticas historicas					    		
					    			medAllVolt[i][hi]=medAllVolt[i][hi] + (medActVolt[ii][hi]/(lblock+1-countacdiv[hi]));
					    			varAllVolt1[i][hi]=varAllVolt1[i][hi] + (varActVolt1[ii][hi]/(lblock+1-countacdiv[hi]));
					    			varAllVolt2[i][hi]=varAllVolt2[i][hi] + (varActVolt2[ii][hi]/(lblock+1-countacdiv[hi]));
					    			// This line sits inside the hydrology loop, so simDurationVolt
					    			// grows by sdur once for each hydrology.
					    			simDurationVolt[i] += sdur;
					    			
					    			tMaunoAll[i] += tMaunoAct[ii];
				            		tMeunoAll[i] += tMeunoAct[ii]; 
				            		tCeunoAll[i] += tCeunoAct[ii];			                			
			            			break;
		            			}
		            			i++;
		            		 }
		            	 }
				     }
				    System.out.println("   - Fin Actualización de Estadísticas ");
	             
				    // Clears the month sums now that they are merged, so the next month starts
				    // from zero even when GetActiveNetwork is not called again.
				    for (i=0; i < numactbran; i++){
				    	acumActFlujo[i]=0; 
				    	varActFlujo[i]=0;
				    }
	            
				    for (i=0; i < numactgen; i++){
				    	medActGen[i]=0;
				    	varActGen[i]=0;
				    }
	            
				    for (i=0; i < numactlast; i++){
				    	medActLas[i]=0;
				    	varActLas1[i]=0;
				    	varActLas2[i]=0;
				    }

				    for(int hi=0; hi < HydroNumberDB; hi++){
				    	for (i=0; i < numactnod; i++){
				    		medActVolt[i][hi]=0;
				    		varActVolt1[i][hi]=0;
				    		varActVolt2[i][hi]=0;
				    	}
				    }
		        
			    }
			}
			System.out.println(" ");
			System.out.println("FIN Loop Principal");
			
			// Turns the sums into a mean and a variance. Flows of 1 for 2 h and 3 for 2 h give
			// sums of 8 and 20 over 4 h, so the mean is 2 and the variance 20/4-4=1. A negative
			// variance from rounding is clamped to 0.
			for (i=0; i<numallbran; i++){
				if (simDuration[i]>0.000001){
			        acumAllFlujo[i]=acumAllFlujo[i] / simDuration[i];
			        varAllFlujo[i]=(varAllFlujo[i] / simDuration[i]) - (acumAllFlujo[i] * acumAllFlujo[i]);
			        if(varAllFlujo[i] < 0 ) 
			        	varAllFlujo[i]=0;
		        }
			    else{
			    	 // A branch that was never active still holds its starting sentinels, so its
			    	 // min, max and mean are set to 0.
			    	 minAllFlujo[i]=0;   
			    	 maxAllFlujo[i]=0; 
			    	 acumAllFlujo[i]=0;
                 }
		    }

	    	// Generators use the same time-weighted mean and variance, divided by genDuration.
	    	for (i=0; i<numallgen; i++){
	    		if (genDuration[i]>0.000001){
			        medAllGen[i]=medAllGen[i] / genDuration[i];    
			        varAllGen[i]=(varAllGen[i] / genDuration[i]) - (medAllGen[i] * medAllGen[i]);
			        if(varAllGen[i] < 0)
			         	varAllGen[i]=0;
			    }   
			    else{
			    	minAllGen[i]=0;   
			    	maxAllGen[i]=0; 
			    	medAllGen[i]=0;
			    }
		    }
	    	// medAllLas holds the sum of monthly means over N=(lmonth+1)*(lyear+1) months; with
	    	// one year of 12 months N is 12. The variance is the sum of squares minus 2 times the
	    	// mean times the sum, plus N times the mean squared, built from those monthly sums and
	    	// not divided by N.
	    	for (i=0; i<numalllast; i++){
	    		if (lasDuration[i]>0.000001){
			        varAllLas[i]=varAllLas1[i] - 2 * (medAllLas[i]/((lmonth+1)*(lyear+1))) * varAllLas2[i]
	   		                      + (medAllLas[i]/((lmonth+1)*(lyear+1))) * (medAllLas[i]/((lmonth+1)*(lyear+1)))*((lmonth+1)*(lyear+1));
			        // The sum is replaced by the mean only after the variance line above has used
			        // it.
			        medAllLas[i]=medAllLas[i]/((lmonth+1)*(lyear+1));
			        if(varAllLas[i] < 0)
			         	varAllLas[i]=0;	    
	    		}
	   		    else{
			   		minAllLas[i]=0;   
			   		maxAllLas[i]=0; 
			   		medAllLas[i]=0;
			   	}
		    }
	    	
	    	// Voltage variance uses the same expansion for each hydrology; medAllVolt stays a sum
	    	// of monthly means.
	    	for (i=0; i<numallnod; i++){
	    		if (simDurationVolt[i]>0.000001){
	    			for(int hi=0; hi < HydroNumberDB; hi++){
				        varAllVolt[i][hi]=varAllVolt1[i][hi] - 2 * (medAllVolt[i][hi]/((lmonth+1)*(lyear+1))) * varAllVolt2[i][hi]
		   		                      + (medAllVolt[i][hi]/((lmonth+1)*(lyear+1))) * (medAllVolt[i][hi]/((lmonth+1)*(lyear+1)))*((lmonth+1)*(lyear+1));
				        if(varAllVolt[i][hi] < 0)
				        	varAllVolt[i][hi]=0;
	  
	    			}			    	
	    		}
	   		    else{
	   		    	for(int hi=0; hi < HydroNumberDB; hi++){
		    		   minAllVolt[i][hi]=0;   
		    		   maxAllVolt[i][hi]=0; 
		    		   medAllVolt[i][hi]=0;
	   		    	}
			   	}
		    }
	    	
	    	// Percent change per node and hydrology from the first block to the last: 1.00 to 0.96
	    	// gives -4, which falls in row 2 (-5 to -2.5).
	    	for(int hi=0; hi < HydroNumberDB; hi++){
	    		for(int k=0; k<numallnod; k++){
	    			porcvarvolt[k][hi] = (100*(finvolt[k][hi]-inivolt[k][hi]))/inivolt[k][hi];
	    		}
	    	}
	    	//proporciones de variacion de voltaje
	    	for(int hu=0; hu < HydroNumberDB; hu++){
	            // At the band edges, -10 goes to row 0, -5 to row 1, 5 to row 6 and exactly 10 to
	            // row 8; only an exact 0 goes to row 4.
	            for(int g=0; g<numallnod; g++){
	            	if(porcvarvolt[g][hu] <= -10){//intervolt[0]->fila 1, intervolt[0][0]->fila 1:posicion 1, hidro 1
	            		intervolt[0][hu]=intervolt[0][hu]+1;
	            	}
	            	if(porcvarvolt[g][hu] > -10 && porcvarvolt[g][hu] <= -5)
	            		intervolt[1][hu]=intervolt[1][hu]+1;
	            	if(porcvarvolt[g][hu] > -5 && porcvarvolt[g][hu] <= -2.5)
	            		intervolt[2][hu]=intervolt[2][hu]+1;
	            	if(porcvarvolt[g][hu] > -2.5 && porcvarvolt[g][hu] < 0)
	            		intervolt[3][hu]=intervolt[3][hu]+1;
	            	if(porcvarvolt[g][hu] == 0)
	            		intervolt[4][hu]=intervolt[4][hu]+1;
	            	if(porcvarvolt[g][hu] > 0 && porcvarvolt[g][hu] <= 2.5)
	            		intervolt[5][hu]=intervolt[5][hu]+1;
	            	if(porcvarvolt[g][hu] > 2.5 && porcvarvolt[g][hu] <= 5)
	            		intervolt[6][hu]=intervolt[6][hu]+1;
	            	if(porcvarvolt[g][hu] > 5 && porcvarvolt[g][hu] < 10)
	            		intervolt[7][hu]=intervolt[7][hu]+1;
	            	if(porcvarvolt[g][hu] >= 10)
	            		intervolt[8][hu]=intervolt[8][hu]+1;
	            }
	    	}	
			// The report lists the flow selection, the component totals and the run time, then one
			// note for each convergence outcome.
			if (rep){
				System.out.println("Making Report File");
				fin = System.currentTimeMillis();
		    	System.out.println(" Time = "+StringUtil.numformat((fin - inicio)/1000/60, 5, 2) +" [m]");
				myPPrintStream.println(" ");
				myPPrintStream.println("**************************************");
				myPPrintStream.println(" Estadísticas Generales");
				myPPrintStream.println("**************************************");

				myPPrintStream.println(" Selección de Flujos  :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
				myPPrintStream.println(" Flujo Inicial        :"+StringUtil.numformat(year1, 8)+"/"+StringUtil.numformat(month1, 8)+"/"+StringUtil.numformat(block1, 8)+"/"+StringUtil.numformat(hidro1, 8)+"/"+StringUtil.numformat(flow1, 8) );			
				myPPrintStream.println(" Flujo Final          :"+StringUtil.numformat(year2, 8)+"/"+StringUtil.numformat(month2, 8)+"/"+StringUtil.numformat(block2, 8)+"/"+StringUtil.numformat(hidro2, 8)+"/"+StringUtil.numformat(flow2, 8) );
		        myPPrintStream.println(" Total Barras         :    " + numallnod );  
		        myPPrintStream.println(" Total Ramas          :    " + numallbran ); 
		        myPPrintStream.println(" Total Generadores    :    " + numallgen );
		        myPPrintStream.println(" Total Cargas         :    " + numalllast );
		        myPPrintStream.println(" Total Líneas         :    " + numalllin );
		        myPPrintStream.println(" Total Transformadores:    " + numalltrafo );
		        myPPrintStream.println(" Total Execution Time :    "+StringUtil.numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) +" [m]");
		        myPPrintStream.println("**************************************");			      
		        myPPrintStream.println(" ");
		        // The all-converged note appears only for type 2 runs; the failure note appears
		        // whenever a DC flow with losses failed.
		        if(converdclfwloss && tipoflujo==2){
		        	myPPrintStream.println("---------------------------------------------------------");
		        	myPPrintStream.println("OBSERVACION:");
		        	myPPrintStream.println("Todos los Flujos DC con pérdida presentaron convergencia.");
			   		myPPrintStream.println(" ");
			   		myPPrintStream.println("---------------------------------------------------------");
		        }  
		        if(!converdclfwloss){
		        	myPPrintStream.println("---------------------------------------------------------");
		        	myPPrintStream.println("OBSERVACION:");
		    		myPPrintStream.println("Flujos DC con pérdida sin convergencia presentados es los periodos:");
			   		myPPrintStream.println("Se presenta un flujos DC con perdidas sin convergencia. Se anula el estudio en proceso.");
			   		myPPrintStream.println(" ");
			   		myPPrintStream.println("---------------------------------------------------------");
		        }  
		        if(!somelfacdiv && flujoac){
		        	myPPrintStream.println("---------------------------------------------------------");
		        	myPPrintStream.println("OBSERVACION:");
		        	myPPrintStream.println("Todos los Flujos AC presentaron convergencia.");
			   		myPPrintStream.println(" ");
			   		myPPrintStream.println("---------------------------------------------------------");
		        }
		        
		        if(somelfacdiv){
		        	myPPrintStream.println("---------------------------------------------------------");
		        	myPPrintStream.println("OBSERVACION:");
		    		myPPrintStream.println("Se presenta un flujos AC sin convergencia. Se anula el estudio en proceso.");
			   		myPPrintStream.println(" ");
			   		myPPrintStream.println("---------------------------------------------------------");
		        }  
		        System.out.println("Report File Done");
		        System.out.println(" ");
			}
			// Closes the report and the two yearly streams before notepad opens the report below.
			closefile(); 
			// Branch values are written times 100, while generator and load values are written as
			// stored. The duration column is the sum of positive, negative and zero-flow hours.
			if(DBrep){			
		        salidaCSV1.println("Rama,Desde,Hasta,Flujo_Medio[MW],Flujo_Max[MW],Flujo_Min[MW],Desv[MW],Dur[h],Tiempo_Positivo[h],Tiempo_Negativo[h],Tiempo_Cero[h]");
	        	for (i=0; i < numallbran; i++){
	        	// NomNod is indexed with AllBranchI and AllBranchJ, which hold positions in
	        	// BusbarVectorALL; both follow the same component order.
	        	salidaCSV1.println(""+NomBra[i]+","+NomNod[AllBranchI[i]]+","+NomNod[AllBranchJ[i]]+","+(100*acumAllFlujo[i])+","+(100*maxAllFlujo[i])+","+(100*minAllFlujo[i])+","+(100*Math.sqrt(varAllFlujo[i]))+","+(tPAll[i]+tCAll[i]+tNAll[i])+","+(tPAll[i])+","+(tNAll[i])+","+(tCAll[i]));
	        	}
		        
		        salidaCSV2.println("Generador,Gen_Media[MW],Gen_Max[MW],Gen_Min[MW],Desv[MW]");
		        for (i = 0; i < numallgen; i++){
		        	salidaCSV2.println(""+NomGen[i]+","+(medAllGen[i])+","+(maxAllGen[i])+","+(minAllGen[i])+","+(Math.sqrt(varAllGen[i])));
	        	}
	        
		        salidaCSV3.println("Carga,Dem_Media[MW],Dem_Max[MW],Dem_Min[MW],Desv[MW]");
		        for (i = 0; i < numalllast; i++){
		        	salidaCSV3.println(""+NomLas[i]+","+(medAllLas[i])+","+(maxAllLas[i])+","+(minAllLas[i])+","+(Math.sqrt(varAllLas[i])));
	        	}
		        
			}
		    // The CSV streams are closed whether or not DBrep wrote to them.
		    closefileCSV1();
			closefileCSV2();
			closefileCSV3();
		
		}
		catch(Exception e){
			e.printStackTrace();
			closefile();
		}
		
        // Runs after both success and a caught failure: puts back the period saved at the start
        // and refreshes the active state.
        ActSchematic.setactperiod(actPeriod);
        ActSchematic.setactmonth(actMonth);
        ActSchematic.Modifiedstate=false;
	    ActSchematic.Modified=true;
	    
	    ActSchematic.CheckActive();
	    
		// Pushes the study means into the schematic components.
		writeresults();		
		double fin = System.currentTimeMillis();
		System.out.println("TOTAL EXECUTION TIME = "+StringUtil.numformat((fin - inicio)/1000/60, 5, 2) +" [m]");
		if (rep){
			Runtime r = Runtime.getRuntime();
			try{
				// Opens the report in notepad through Runtime.exec; a failure is only printed.
				r.exec("notepad ./results/MMS.dat");					
		    }
		 	catch (Exception e){
		        System.out.println(e + ": error al abrir notepad");     
		        e.printStackTrace();
		    }
		}
		
        // The voltage frame needs more than one flow and AC results; when vis is false, the
        // working arrays are released instead.
        if(vis && flow2>flow1 && flujoac){ 
        	if (MyMMSVisualFrameVolt == null){
        		MyMMSVisualFrameVolt = new MMSVisualFrameVolt(MyDEMainChartFrame, this,false );
        	}
        	else{    
        		MyMMSVisualFrameVolt.setVisible(true);
        	}  
        }
        
        if(!vis){
        	finalize();
        }

	}

	/**
	 * Makes two passes over the schematic components with the same valid and in-service filter.
	 * The first pass counts each kind and informs the components; the second fills names and
	 * busbar positions into arrays sized from those counts. The All statistics arrays are
	 * allocated and set to their starting values here, so another call discards earlier results.
	 */
	public void InitAllNetwork(){
		int ix = 0;
		numallnod = 0; 
        numalllin = 0;
        numalltrafo = 0;  
        numallbran = 0;  
        numallgen = 0;
        numalllast = 0;
        numallowner = 0;
        Vector BusbarVector=new Vector();
        if(BusbarVectorALL!=null){
        	BusbarVectorALL=null;
        }
        // Rebuilt on every call, in component order; this order fixes the positions that numbusALL
        // returns.
        BusbarVectorALL=new Vector();
        for (ix = 0; ix < ActSchematic.Components.size(); ix++){
    		comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
    		// Components that are not valid or not in service are left out of every All array;
    		// activity is not checked here.
    		if (TempComponent.getvalid() && TempComponent.getinservice()){
    			if (TempComponent instanceof Busbar){
	    		   	TempComponent.InformAllComponents();
	                BusbarVectorALL.addElement(TempComponent);
	                Busbar TempBusbar = (Busbar) TempComponent;
	                numallnod+=1;
			    }
			    if (TempComponent instanceof ndb_branch){
			    	if (TempComponent instanceof Line){
			    		Line TempLine = (Line) TempComponent;
			    		TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
			    		TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
	                    numalllin+=1;
			    	}
			    	if (TempComponent instanceof Trafo){
			    		TempComponent.InformAllComponents();
			        	numalltrafo+=1;
			    	}
	                numallbran+=1;
			    }
			    if (TempComponent instanceof Generator){
					TempComponent.InformAllComponents();
			        numallgen+=1;
			    }
			    if (TempComponent instanceof Load){
					TempComponent.InformAllComponents();
			        numalllast+=1;
			    }
			}
    	}
        
        // Sized from the counting pass, so the filling pass below must accept the same components.
        NomBra = new String[numallbran];
        NomLin = new String[numalllin];
        NomTra = new String[numalltrafo];
        NomGen = new String[numallgen];
        NomLas = new String[numalllast];
        NomNod = new String[numallnod];
        actVolt = new double[numallnod];
        LosOwner = new String[numallgen];
        acumAllFlujo = new double[numallbran];
        AllBranchI = new int[numallbran];
        AllBranchJ = new int[numallbran];
        simDuration = new double[numallbran];
        simDurationVolt = new double[numallnod];
        minAllFlujo = new double[numallbran];
        maxAllFlujo = new double[numallbran];
        varAllFlujo = new double[numallbran];
        // Branch minima and maxima start at plus and minus 1000000 so that the first merged month
        // replaces them; generators and loads below start at plus and minus 100000.
        for (int i=0; i < numallbran; i++){
      	  acumAllFlujo[i]=0;
      	  AllBranchI[i]=-1;
      	  AllBranchJ[i]=-1;
      	  simDuration[i] = 0.0;
      	  minAllFlujo[i]=1000000;
      	  maxAllFlujo[i]=-1000000;
      	  varAllFlujo[i]=0;
        }
    	medAllGen = new double[numallgen];
    	maxAllGen = new double[numallgen];
    	minAllGen = new double[numallgen];
    	varAllGen = new double[numallgen];
    	genDuration = new double[numallgen];
        for (int i=0; i < numallgen; i++){
    	 	 medAllGen[i]=0;
    	 	 maxAllGen[i]=-100000;
       	 	 minAllGen[i]=100000;
       	 	 varAllGen[i]=0;
       	 	 genDuration[i]=0;
        }
        
        medAllLas = new double[numalllast];
        maxAllLas = new double[numalllast];
        minAllLas = new double[numalllast];
        varAllLas = new double[numalllast];
        varAllLas1 = new double[numalllast];
        varAllLas2 = new double[numalllast];
        lasDuration = new double[numalllast];
        for (int i=0; i < numalllast; i++){
      	  medAllLas[i]=0;
      	  maxAllLas[i]=-100000;
     	  minAllLas[i]=100000;
     	  varAllLas[i]=0;
     	  varAllLas1[i]=0;
     	  varAllLas2[i]=0;
     	  lasDuration[i]=0;
        }
      
      int countBra = 0;
      int countLin = 0;
      int countTra = 0;
      int countGen = 0;
      int countLas = 0;
      int countNod = 0;
  
      tPAll = new double[numallbran]; 
      tNAll = new double[numallbran];
      tCAll = new double[numallbran]; 
      tMaunoAll = new double[numallnod];
      tMeunoAll = new double[numallnod]; 
      tCeunoAll = new double[numallnod]; 
      for (int i=0; i < numallbran; i++){
    	  tPAll[i] = 0;
    	  tNAll[i] = 0;
    	  tCAll[i] = 0; 
      }

      for (int i=0; i < numallnod; i++){
    	  tMaunoAll[i] = 0;
    	  tMeunoAll[i] = 0;
    	  tCeunoAll[i] = 0;
    	  simDurationVolt[i] = 0.0;
      }

      for (ix = 0; ix < ActSchematic.Components.size(); ix++){
    	  comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
    	  if (TempComponent.getvalid() && TempComponent.getinservice()){
    		  if (TempComponent instanceof Busbar){
    			  Busbar TempBusbar = (Busbar) TempComponent;
    			  NomNod[countNod] = TempBusbar.getName();    		   
    			  countNod += 1;
    		 }
    		    if (TempComponent instanceof ndb_branch){
    		    	if (TempComponent instanceof Line){
    		    		Line TempLine = (Line) TempComponent;
    		    		NomLin[countLin] = TempLine.getName();    		   
    		    		NomBra[countBra] = TempLine.getName();    		   
    				    // Positions in BusbarVectorALL, or -1 when the name is not found.
    				    AllBranchI[countBra] = numbusALL(TempLine.getcon1());
    				    AllBranchJ[countBra] = numbusALL(TempLine.getcon2());
    				    countLin += 1;
    		    	}
    		    	if (TempComponent instanceof Trafo){
    		    		Trafo TempTrafo = (Trafo) TempComponent;
    		    		NomTra[countTra] = TempTrafo.getName();    		   
    		    		NomBra[countBra] = TempTrafo.getName();    		   
    		            AllBranchI[countBra] = numbusALL(TempTrafo.getcon1());
    		            AllBranchJ[countBra] = numbusALL(TempTrafo.getcon2());
    		            countTra += 1;
    		    	}
    		    	// countBra advances for every branch, line or transformer, matching the
    		    	// counting pass.
    		    	countBra += 1;
    		    }
    		    if (TempComponent instanceof Generator){
    		    	Generator TempGenerator = (Generator) TempComponent;
    		    	NomGen[countGen] = TempGenerator.getName();    
    		    	LosOwner[countGen] = TempGenerator.getinv_owner();
    		    	countGen += 1;
    		    }
    		    else if (TempComponent instanceof Load){
    		    	Load TempLoad = (Load) TempComponent;
    		    	NomLas[countLas] = TempLoad.getName();    		   
    		    	countLas += 1;
    		    }
    		} 
      }

      // An owner is counted only at its last occurrence, where no later generator shares it.
      // Owners A, B, A count as 2, and NomOwner becomes B, A. With fewer than two generators, the
      // owner count equals the generator count.
      int aux=0;
      if(numallgen >= 2){
    	for(int i=0; i<numallgen; i++){
    		aux=0;
    		for(int j=i+1; j<numallgen;j++){
    			if(LosOwner[i].equals(LosOwner[j])){
    				aux++;
    			}
    		}
    		if(aux==0){
    			numallowner++;
    		}
    	}
      }
      
      else{
    	  numallowner=numallgen;
      }
      
      
      // NomOwner is filled by the same last-occurrence rule, so its length equals numallowner.
      NomOwner = new String[numallowner];
      aux=0;
      int cmul=0;
      if(numallgen >= 2){
    	for(int i=0; i<numallgen; i++){
    		aux=0;
    		for(int j=i+1; j<numallgen;j++){
    			if(LosOwner[i].equals(LosOwner[j])){
    				aux++;
    			}
    		}
    		if(aux==0){
    			NomOwner[cmul]=LosOwner[i];
    			cmul++;
    		}
    	}
      }
      
      else{
    	  NomOwner[0]=LosOwner[0];
      }
      
	}

	/**
	 * Builds the injections for one flow step. Generator outputs come from the database rows with
	 * this step's flow id, and loads come from the demand shares; both are added at their nodes in
	 * GenNode and LasNode order. GetActiveNetwork and GetDBAndFlowSelection must have run first,
	 * since this method writes into node_pg, PGenOwn, actGen, actLas and reactLas and reads the
	 * database arrays.
	 */
	public void build_Injection(int ano, int mes, int bloque, int hidro){
		 int i = 0; 
		 int ix = 0;
	     int countG = 0; 
	     int countL = 0;
	     // Flow id, computed with the same formula as flow1 and flow2. With a database starting in
	     // 2010 month 1, 12 months, 4 blocks and 3 hydrologies, 2011 month 2, block 3, hydrology 2
	     // gives (12+1)*12+2*3+2=164.
	     int IdDespActual=(((ano-InitialYearDB)*MonthNumberDB+(mes-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(bloque-1)*HydroNumberDB+hidro);
		 PDCLF = new double[numactnod];
		 for (i = 0; i < numactnod; i++){
		     PDCLF[i] = 0.0;
		     node_pg[i] = 0.0;
		     for(int k = 0; k< numactowner; k++){
		    	 PGenOwn[k][i]= 0.0;
		     }
		 }
	     TotGen=0.0;
	     TotDem=0.0;
	     int NroDdaActual = -1;
	     int NroDdaActual2 = -1;
	     for (ix=0; ix <ActSchematic.Components.size(); ix++){
	    	 comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
		     // Uses the same filter and order as GetActiveNetwork. countG advances for every
		     // active generator, matched or not, so it stays aligned with GenNode; an unmatched
		     // generator keeps its previous actGen value.
		     if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
		    	 if (TempComponent instanceof Generator){
				     Generator TempGenerator = (Generator) TempComponent;
				     // conv con nombre
				     for(i=0;i< dimDBGen;i++){
				        // Only the first row with this name and flow id is used; PDCLF gets the
				        // output in per unit, node_pg and TotGen in MW.
				        if (NameGenDB[i].equals(TempGenerator.getName()) && IdDespDB[i]==IdDespActual){
			                PDCLF[GenNode[countG]] = PDCLF[GenNode[countG]] + PDB[i] / getSref();
			                node_pg[GenNode[countG]] = node_pg[GenNode[countG]] + PDB[i];
			            	TotGen=TotGen+PDB[i];
			            	actGen[countG]=PDB[i];
	            		
				            //injection per owner
			            	int k = 0;
			            	// Adds the output to the row of the generator's owner; an owner not in
			            	// NomActOwner adds nothing.
			            	while(k < numactowner){
			            		if(NomActOwner[k].equals(TempGenerator.getinv_owner())){
			            			PGenOwn[k][GenNode[countG]] = PGenOwn[k][GenNode[countG]] + PDB[i];
			            			break;
			            		}
			            		k++;
			            	}
			            	break;
				        }
				     }
				     countG++;
		    	 }
		     }
	     }

	     for (ix=0; ix<ActSchematic.Components.size(); ix++){
	    	 comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
		     if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
		    	 if (TempComponent instanceof Load){
				       Load TempLoad = (Load) TempComponent;
				       if(!one){
					       // The same column as nrobl in Calculate; the hydrology does not affect
					       // the load.
					       NroDdaActual = BlockNumberDB * (mes-1) + bloque;
					       // conv con nombre
					       for (i = 0; i < dimDBLoad; i++){
					  	       if(NameLDB[i].equals(TempLoad.getName())){
					  	           // Load is the share times the column total divided by the
					  	           // column hours: share 0.1, total 4000 and 200 h give 2. The
					  	           // total comes from row ano-InitialYearDB of the Year-sorted
					  	           // loadPower table.
					  	           PDCLF[LasNode[countL]]=PDCLF[LasNode[countL]]-PLDB[i][NroDdaActual-1]*(TotDemDB[ano-InitialYearDB][NroDdaActual-1]/blockTime[NroDdaActual-1]) / getSref();
						           actLas[countL]= PLDB[i][NroDdaActual-1]*(TotDemDB[ano-InitialYearDB][NroDdaActual-1]/blockTime[NroDdaActual-1]);
						           // Reactive demand from the power factor: with cosphi 0.8,
						           // tan(acos 0.8)=0.75, so 100 MW gives 75. COSPHI is read at the
						           // database row i of this load.
						           reactLas[countL] = actLas[countL]*Math.tan(Math.acos(COSPHI[i]));
		            	           TotDem = TotDem + PLDB[i][NroDdaActual-1]*(TotDemDB[ano-InitialYearDB][NroDdaActual-1]/blockTime[NroDdaActual-1]);
			                      	   break;
					  	           }
					        }
				        }
					       
				       else{ //HydroNumberDB=1						
					       // Single-hydrology case. PLDB2 columns are months counted from the
					       // database start month: MonthNumberDB=12, InitialMonthDB=1, ano one year
					       // after InitialYearDB and mes=3 give column 15 (index 14). The load is that
					       // share times the total generation of this flow.
					       NroDdaActual2= MonthNumberDB * (ano - InitialYearDB)+(mes - InitialMonthDB)+1; 
					       // conv con nombre
					       for(i=0; i<dimDBLoad2; i++){
					        	if(NameLDB2[i].equals(TempLoad.getName())){							
					        		// In this path the load depends on TotGen, so the generator
					        		// pass above must finish first.
					        		PDCLF[LasNode[countL]]=PDCLF[LasNode[countL]]-PLDB2[i][NroDdaActual2-1]*TotGen / getSref();
						           	actLas[countL]= PLDB2[i][NroDdaActual2-1]*TotGen;
						           	reactLas[countL] = actLas[countL]*Math.tan(Math.acos(COSPHI[i]));
		            			   	TotDem = TotDem + PLDB2[i][NroDdaActual2-1]*TotGen;
	            			   		break;
		            		   }
		            	    }		
				       }
				            
				       // countL advances for every active load, so it stays aligned with LasNode.
				       countL++;
		    	 }
		     }
	     }
		}	
	
	/**
	 * Reads the database layout, turns the start and end selection into flow ids, and loads the
	 * generator, block-time and demand tables. When the tables are already loaded it returns at
	 * once and reads nothing, so the previous selection and layout stay in force. Any exception is
	 * only printed, and the fields keep whatever was read before it.
	 */
	public void GetDBAndFlowSelection(String SDYa,String SDMa,String SDBa,String SDHa,String EDYa,String EDMa,String EDBa,String EDHa ){
		int i=0;
		int j=0;
		
		try{
			System.out.println("Loading TPDB Information ...");
			Connection conTPDB=DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
			Statement s= conTPDB.createStatement();

			// The single-hydrology path never sets PLDB, so unless an earlier run set it, this
			// test does not return early there.
			if(NameGenDB!=null && IdDespDB!=null && PDB!=null && NameLDB!=null && PLDB!=null && COSPHI !=null){
				System.out.println("TPDB already loaded, original parameters will be used");
				return;
			}

			//**********read sim info********************************		
			System.out.println("%%%%%%%% SDHa:"+ SDHa + " "+" y  EDHa:"+EDHa);
			System.out.println("%%%%%%%% SDBa:"+ SDBa + " "+" y  EDBa:"+EDBa);
			ResultSet r4 = s.executeQuery ("SELECT *"+
	                							"\tFROM SimInfo");
			// Only the first SimInfo row is read.
			r4.next();
			InitialYearDB=r4.getInt("InitialYear");
			InitialMonthDB=r4.getInt("InitialMonth");
			YearNumberDB=r4.getInt("YearNumber");
			MonthNumberDB=r4.getInt("MonthNumber");
			BlockNumberDB=r4.getInt("BlockNumber");
			HydroNumberDB=r4.getInt("HydroNumber");
			// FinalYearDB is InitialYear plus YearNumber. With InitialMonth 1 the final month is
			// MonthNumberDB; otherwise it is the month before InitialMonth.
			FinalYearDB=InitialYearDB+YearNumberDB;
			if(InitialMonthDB==1)
				FinalMonthDB=MonthNumberDB;
			else FinalMonthDB=InitialMonthDB-1;
			if(HydroNumberDB == 1){
				 one = true;
			}
			
			else{
				one = false;
			}
			
			// Month arguments arrive as these Spanish names. Only the first MonthNumberDB names
			// are checked, and an unknown name leaves month1 or month2 unchanged.
			String[] mes = new String[12];
			mes[0] = "Enero";
			mes[1] = "Febrero";
			mes[2] = "Marzo";
			mes[3] = "Abril";
			mes[4] = "Mayo";
			mes[5] = "Junio";
			mes[6] = "Julio";
			mes[7] = "Agosto";
			mes[8] = "Septiembre";
			mes[9] = "Octubre";
			mes[10] = "Noviembre";
			mes[11] = "Diciembre";

			// A non-numeric year, block or hydrology string makes parseInt throw, which ends the
			// read in the catch below.
			year1=Integer.parseInt(SDYa);
			year2=Integer.parseInt(EDYa);
			for(i=0; i<MonthNumberDB; i++){
				if(mes[i].equals(SDMa)){
					month1 = i+1;
				}
	  	
				if(mes[i].equals(EDMa)){
					month2 = i+1;
				}
			}
			block1=Integer.parseInt(SDBa);
			hidro1=Integer.parseInt(SDHa);
			block2=Integer.parseInt(EDBa);
			hidro2=Integer.parseInt(EDHa);    
			System.out.println("%%%%%%%%%%%%%%%%%year1:"+ year1 + "  "+"year2:"+year2);
			System.out.println("%%%%%%%%%%%%%%%%%hidro1:" + hidro1 + "  "+"hidro2:"+hidro2);
			System.out.println("%%%%%%%%%%%%%%%%%block1:"+ block1 + "  "+"block2:"+block2);
			System.out.println("%%%%%%%%%%%%%%%%%month1:"+ month1 + "  "+"month2:"+month2);
			      
			// Flow ids count with hydrology fastest, then block, then month, then year, as in
			// build_Injection.
			flow1 = ((year1-InitialYearDB)*MonthNumberDB+(month1-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(block1-1)*HydroNumberDB+hidro1;                                              
			flow2 = ((year2-InitialYearDB)*MonthNumberDB+(month2-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(block2-1)*HydroNumberDB+hidro2;   
	              
			// year1 through hidro2 are swapped with the flow ids, since they bound the loops in
			// Calculate.
			if(flow2 < flow1){
				System.out.println(" Cuidado: Las fechas están en orden inverso!");
				int mulanga = flow2;
				flow2 = flow1;
				flow1 = mulanga;
				mulanga = year2; year2 = year1; year1 = mulanga;
				mulanga = month2; month2 = month1; month1 = mulanga;
				mulanga = block2; block2 = block1; block1 = mulanga;
				mulanga = hidro2; hidro2 = hidro1; hidro1 = mulanga;
				System.out.println(" ........ Problema resuelto automáticamente (inverse selection)");
			}

			int tflo = 1;
			// Total database flows: 2 years, 12 months, 4 blocks and 3 hydrologies give 288.
			tflo = YearNumberDB *  MonthNumberDB * BlockNumberDB * HydroNumberDB;
			Myindact = new MMSIndActual[tflo];
			MyindactDC = new MMSIndActual[tflo];
			System.out.println(" ");
			System.out.println("Flow Selection Details" );
			System.out.println("----------------------");
			System.out.println("Total DB flows  :    " + tflo);
			System.out.println("Total DB years  :    " + YearNumberDB);
			System.out.println("Total DB months :    "  + MonthNumberDB); 
			System.out.println("Total DB Blocks :    "  + BlockNumberDB);
			System.out.println("Total DB Hidros :    "  + HydroNumberDB);
			System.out.println("Flujo           :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
			System.out.println("Inicio          :" +StringUtil.numformat(year1, 8)+"/"+StringUtil.numformat(month1, 8)+"/"+StringUtil.numformat(block1, 8)+"/"+StringUtil.numformat(hidro1, 8)+"/"+StringUtil.numformat(flow1, 8) );				
			System.out.println("Final           :" +StringUtil.numformat(year2, 8)+"/"+StringUtil.numformat(month2, 8)+"/"+StringUtil.numformat(block2, 8)+"/"+StringUtil.numformat(hidro2, 8)+"/"+StringUtil.numformat(flow2, 8) );
			System.out.println(" ");
			
			// One blockTime column per month and block, read from columns d1 to dndem of the first
			// row.
			ndem=BlockNumberDB*MonthNumberDB;
			blockTime=new double[ndem];
			ResultSet r0 = s.executeQuery ("SELECT *"+
					"\tFROM blockTime");
			r0.next();
			for(j=1;j<=ndem;j++){
				blockTime[j-1]=r0.getDouble("d"+j);
			}

			// Rows are counted with one query and read with a second, over the same flow range, so
			// the arrays can be sized exactly.
			ResultSet r1 = s.executeQuery ("SELECT IdDesp"+
					"\tFROM generator"+
					"   WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2);			
			// Contamos el n?mero de registros en r1
			i=0;
			while(r1.next()){
				i++;
			}
			dimDBGen=i;

			NameGenDB=new String[dimDBGen];
			IdDespDB=new int[dimDBGen];
			PDB=new double[dimDBGen]; 

			//Creo (genericos) valores a variables con dimension NO FIJA..., los creados se reescribiran (x su dim fija) con datos DB
			for(i=0;i<dimDBGen;i++){
				NameGenDB[i]="nada";
				IdDespDB[i]=12345;
				PDB[i]=123456;
			} 	    

			r1 = s.executeQuery ("SELECT *"+
					"\tFROM generator"+
					"   WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2); 
			// Cargo datos de PDB en varialbes declaradas entes y con dimension fija (dimDBGen)
			i=0;
			while(r1.next()){
				NameGenDB[i]=r1.getString("name");
				IdDespDB[i]=r1.getInt("IdDesp");
				PDB[i]=r1.getDouble("p");
				i++;
			}
	    	  
			// With several hydrologies, demand is a share times the yearly column totals; with
			// one, it is a share per database month times the generation.
			if(!one){

				// Both load queries order by name, so the counting pass and the filling pass see
				// the same rows.
				ResultSet r2 = s.executeQuery ("SELECT name"+
						"\tFROM load"+
						"   ORDER BY name"); 
				// Contamos el n?mero de registros en r2
				i=0;
				while(r2.next()){
					i++;
				}
				dimDBLoad=i;
				NameLDB=new String[dimDBLoad];
				COSPHI = new double[dimDBLoad];
				PLDB=new double[dimDBLoad][ndem];
	  
				//Creo (genericos) valores a variables con dimension NO FIJA..., los creados se reescribiran (x su dim fija) con datos DB
				for(i=0;i<dimDBLoad;i++){
					NameLDB[i]="nada";
					for(j=1;j<=ndem;j++){
						PLDB[i][j-1]=123456;					
					}
				}
	    
				r2 = s.executeQuery ("SELECT *"+
						"\tFROM load"+
						"   ORDER BY name"); 
				// Cargo datos de PLDB
				i=0;
				while(r2.next()){
					NameLDB[i]=r2.getString("name");
					for(j=1;j<=ndem;j++){
						PLDB[i][j-1]=r2.getDouble("d"+j);
					}
					i++;
				}
	    
				ResultSet r2a = s.executeQuery ("SELECT *"+
						"\tFROM CosenoPhi"+
						"   ORDER BY name");
				
				    // COSPHI indexes follow NameLDB, so COSPHI[i] in build_Injection belongs to
				    // load row i.
				    while (r2a.next()) {
						String nm = r2a.getString("name");
						for (int e=0; e<NameLDB.length; e++){
							if (NameLDB[e].equals(nm)){
								COSPHI[e] = r2a.getDouble("cosphi");
								break;
						}
					}
				}
	    
				// loadPower rows are sorted by Year; build_Injection picks a row by its year
				// offset from InitialYearDB.
				ResultSet r3 = s.executeQuery ("SELECT Year"+
						"\tFROM loadPower"+
						"   ORDER BY Year");
	 	
				// Contamos el n?mero de registros en r3
				i=0;
				while(r3.next()){
					i++;
				}
				dimDBYear = i;

				TotDemDB = new double[dimDBYear][ndem];
				HidYearNameLDB = new int[dimDBYear];
				//Creo valor a variable con dimension NO FIJA..., los creados se reescribiran (x su dim fija) con datos DB
				for(i=0;i<dimDBYear;i++){
					HidYearNameLDB[i]=1;
					for(j=1;j<=ndem;j++){
						TotDemDB[i][j-1]=123456;
					}
				}
				
				r3 = s.executeQuery ("SELECT *"+
						"\tFROM loadPower"+
						"   ORDER BY Year");

				// Cargo datos de TotDemDB
				i=0;
				while(r3.next()){
					HidYearNameLDB[i]=r3.getInt("Year");
					for(j=1;j<=ndem;j++){ 
						TotDemDB[i][j-1]=r3.getDouble("d"+j);
					}
					i++;
				}
			}
			else{
				// One column per database month.
				ndem2=YearNumberDB*MonthNumberDB;

				ResultSet r2 = s.executeQuery ("SELECT name"+
						"\tFROM load"+
						"   ORDER BY name");

				// Contamos el n?mero de registros en r2
				i=0;
				while(r2.next()){
					i++;
				}
				dimDBLoad2=i;
				
				NameLDB2=new String[dimDBLoad2];
				COSPHI = new double[dimDBLoad2];
				PLDB2=new double[dimDBLoad2][ndem2];

				//Creo (genericos) valores a variables con dimension NO FIJA..., los creados se reescribiran (x su dim fija) con datos DB
				for(i=0;i<dimDBLoad2;i++){
					NameLDB2[i]="nada";
					for(j=1;j<=ndem2;j++){
						PLDB2[i][j-1]=123456;					
					}
				}

				r2 = s.executeQuery ("SELECT *"+
						"\tFROM load"+
						"   ORDER BY name"); 
				// Cargo datos de PLDB2
				i=0;
				while(r2.next()){
					NameLDB2[i]=r2.getString("name");
					for(j=1;j<=ndem2;j++){
						PLDB2[i][j-1]=r2.getDouble("d"+j);
					}
					i++;
				}

				ResultSet r2a = s.executeQuery ("SELECT *"+
						"\tFROM CosenoPhi"+
						"   ORDER BY name");

				while (r2a.next()) {
					String nm = r2a.getString("name");
					for (int e=0; e<NameLDB2.length; e++){
						if (NameLDB2[e].equals(nm)){
							COSPHI[e] = r2a.getDouble("cosphi");
							break;
					}
				}
			}
	      
		}
    
    //Cierro la conexion
    s.close();
    // Rolls back before closing; every statement here is a SELECT.
    conTPDB.rollback();
    conTPDB.close();
    
		}
		catch(Exception e){
			// Errors are only printed; Calculate goes on with whatever was loaded.
			System.out.println("Error: al leer Base de Datos "+e);
			e.printStackTrace();
		}
		
	}

	/**
	 * Reports whether the network changes in this month. It returns true when any valid in-service
	 * branch enters in (nano, nmes) or exits at the end of the previous month. For month 1 the
	 * previous month is MonthNumberDB of the year before, so with 12 months, month 1 of 2012
	 * checks exits in month 12 of 2011.
	 */
	public boolean Plan_Obra(int nano, int nmes){
		int count = 0;
		int y1 = 1900;
		int m1 = 1;
		int y2 = 2020;
		int m2 = MonthNumberDB;
		int rmes;
		int rano;
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++){
    		comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
    		if (TempComponent.getvalid() && TempComponent.getinservice()){
    			if (TempComponent instanceof ndb_branch){
		    		ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
	                y1 = TempNdb_comp.getentry_period();
	                m1 = TempNdb_comp.getentry_month();
                	// An entry takes effect in its own month, so a match ends the search at once.
                	if(y1==nano && m1==nmes){
						return true;
					}
	                y2 = TempNdb_comp.getexit_period();
	                m2 = TempNdb_comp.getexit_month();
					rmes = nmes;
					rano = nano;
	                // Steps back one month; a month number above MonthNumberDB is used unchanged.
	                if(rmes == 1){
	                	rmes = MonthNumberDB;
	                	rano = rano - 1;
	                }
	                else if(rmes>=2 && rmes<=MonthNumberDB){
	                	rmes = rmes - 1;
	                }
	                if(y2==rano && m2==rmes){
	                	return true;
	                }

					count++;
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds everything about the active network. It counts active components, reallocates the
	 * Act names, statistics and branch arrays, and builds a susceptance matrix from 1/X of every
	 * branch, storing the inverse of its reduced form in MatX. It also finds the slack generator
	 * and the owner list. Any Act sums in progress are lost, so Calculate calls it only at the
	 * start of a month.
	 */
	public void GetActiveNetwork(){
		int slack = -100;
		int ix=0;
		int i=0;
		int j=0;
		int countB = 0;
		int count = 0;
		int count1 = 0;
		int countlas = 0;
		int countslack = 0;
		if(BusbarVector!=null){
			BusbarVector=null;
		}                                                                                                      
	
		BusbarVector=new Vector();
		
		double ueb=0;
		double res=0;
		double z=0;
		double reac=0;
		double yy=0;
		double y1=0;
		double y2=0;
		
		numactnod = 0;
		numactlin = 0;
		numacttrafo = 0;
		numactbran = 0;
		numactgen = 0;
		numactlast = 0;
		numactowner = 0;
		
		// Counting pass, with the same active, valid and in-service filter as the filling pass
		// below and as build_Injection.
		for (ix=0; ix < ActSchematic.Components.size(); ix++){
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
				if (TempComponent instanceof Busbar){
	                Busbar TempBusbar = (Busbar) TempComponent;
	                BusbarVector.addElement(TempComponent);
	                numactnod+=1;
	             }
	             else if (TempComponent instanceof ndb_branch){
	                if (TempComponent instanceof Line){
	                	Line TempLine = (Line) TempComponent;
	                 	numactlin+=1;
	                }
	                if (TempComponent instanceof Trafo){
	                	TempComponent.InformAllComponents();
	                    numacttrafo+=1;
	                }
	                numactbran+=1;
	             }
	             else if (TempComponent instanceof Generator){
	            	 numactgen+=1;
	             }	                    
	             else if (TempComponent instanceof Load){
	                 numactlast+=1;
	             }
	  	  	}
	  	}
	            
		NomActBra = new String[numactbran];
		NomActLin = new String[numactlin];
		NomActTra = new String[numacttrafo];
		NomActGen = new String[numactgen];
		NomActLas = new String[numactlast];
		NomActNod = new String[numactnod];

		BranchR = new double[numactbran];
		BranchX = new double[numactbran];
		BranchI = new int[numactbran];
		BranchJ = new int[numactbran];
		node_pg = new double[numactnod];
		Flujo = new double[numactbran];  
		GenNode = new int[numactgen];
		LasNode = new int[numactlast];
		MatX = new DoubleSquareMatrix(numactnod);
		
		DoubleSquareMatrix MatY = new DoubleSquareMatrix(numactnod);
		LosActOwner = new String[numactgen];
		//Estadisticas actuales de flujo por rama
		acumActFlujo = new double[numactbran];
		minActFlujo = new double[numactbran];
		maxActFlujo = new double[numactbran];
		varActFlujo = new double[numactbran];
		for (i = 0; i < numactbran; i++){
			acumActFlujo[i]=0;
			minActFlujo[i]=1000000;
			maxActFlujo[i]=-1000000;
			varActFlujo[i]=0;
		}
	            	
		//Sub generadores
		medActGen = new double[numactgen];
		maxActGen = new double[numactgen];
		minActGen = new double[numactgen];
		varActGen = new double[numactgen];
		actGen = new double[numactgen];

		for (i = 0; i < numactgen; i++){
		 	 medActGen[i]=0;
		 	 maxActGen[i]=-100000;
		     minActGen[i]=100000;
		     varActGen[i]=0;
		}
		
		//Estadisticas actuales de cargas
		medActLas = new double[numactlast];
		maxActLas = new double[numactlast];
		minActLas = new double[numactlast];
		varActLas1 = new double[numactlast];
		varActLas2 = new double[numactlast];
		actLas = new double[numactlast];
		reactLas = new double[numactlast];

		for (i = 0; i < numactlast; i++){
        	medActLas[i]=0;
        	maxActLas[i]=-100000;
       	    minActLas[i]=100000;  
            varActLas1[i]=0;
            varActLas2[i]=0;
		}
		
		for (int ixi = 0; ixi < numactnod; ixi++){
			node_pg[ixi] = 0;
			for(int colu = 0; colu < numactnod; colu++){
				MatX.setElement(ixi,colu,0); 
				MatY.setElement(ixi,colu,0); 
			}
		}
		
		for(int ixi = 0; ixi < numactbran; ixi++){
			Flujo[ixi] = 0;
		}
	
		int countBra = 0;
		int countLin = 0;
		int countTra = 0;
		int countGen = 0;
		int countNod = 0;
		int countLas = 0;
		boolean [] OwnGen = new boolean[numactgen];
		
		tPAct = new double[numactbran]; 
		tNAct = new double[numactbran];
		tCAct = new double[numactbran];
		tMaunoAct = new double[numactnod];
		tMeunoAct = new double[numactnod]; 
		tCeunoAct = new double[numactnod];
	    
		// The reduced matrix leaves out the last node, index numactnod-1.
		DoubleSquareMatrix MatXX = new DoubleSquareMatrix(numactnod - 1);
		for (ix = 0; ix < ActSchematic.Components.size(); ix++){
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
				if (TempComponent instanceof ndb_branch){
					if (TempComponent instanceof Line){
						Line TempLine = (Line) TempComponent;
						// Per-unit reactance and resistance on getSref(): xx1 0.4, length 50,
						// getSref() 100 and un1 220 give 0.4*50*100/48400, about 0.0413.
						BranchX[count] = TempLine.getxx1() * TempLine.getlen() * getSref() / (TempLine.getun1() * TempLine.getun1());
						BranchR[count] = TempLine.getr1() * TempLine.getlen() * getSref() / (TempLine.getun1() * TempLine.getun1());
						BranchI[count] = numbus(TempLine.getcon1());
						BranchJ[count] = numbus(TempLine.getcon2());	
						// Each branch adds 1/X to both diagonal entries and subtracts it from both
						// off-diagonal entries, building the DC susceptance matrix.
						yy = 1 / BranchX[count];
						MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count]) - yy);
						MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count]) - yy);
						MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count]) + yy);
						MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count]) + yy);
						NomActLin[countLin] = TempLine.getName();  
						NomActBra[countBra] = TempLine.getName();
						count += 1;
						countLin += 1;
						countBra += 1;
					}
					
					if (TempComponent instanceof Trafo){
						Trafo TempTrafo = (Trafo) TempComponent;
						// Transformer impedance on getSref(), scaled by the squared ratio ueb.
						// With uk 10, sn 100, getSref() 100 and ueb 1, z is 0.1; pcu 300 gives res
						// 0.003, so X is about 0.09995.
						ueb = (TempTrafo.getun1() / TempTrafo.getun2()) / (TempTrafo.getur1()/TempTrafo.getur2());  
						res = (TempTrafo.getpcu() * 0.001) * ueb * ueb / TempTrafo.getsn() * getSref() / TempTrafo.getsn(); 
						z = (TempTrafo.getuk() * 0.01)*ueb*ueb*getSref()/TempTrafo.getsn(); 
	        	    	reac = Math.sqrt(z*z-res*res);  
	        	    	BranchX[count] = reac;
	        	    	BranchR[count] = res;
	        	    	BranchI[count] = numbus(TempTrafo.getcon1());              
	        	    	BranchJ[count] = numbus(TempTrafo.getcon2());  
		        		yy = 1 / BranchX[count];
		        		MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count]) - yy);
		        		MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count]) - yy);
		        		MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count]) + yy);
		        		MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count]) + yy);
	 	        	    NomActTra[countTra] = TempTrafo.getName();
	 	        	    NomActBra[countBra] = TempTrafo.getName();
	 	        	    count += 1;
	 	        	    countTra += 1;
	 	        	    countBra += 1;
	        		}
				}
				   
				if (TempComponent instanceof Generator){
					Generator TempGenerator = (Generator) TempComponent;
	        		// Generators and loads are placed at their con2 busbar.
	        		GenNode[countGen] = numbus(TempGenerator.getcon2());
	        		NomActGen[countGen] = TempGenerator.getName();
	        		LosActOwner[countGen] = TempGenerator.getinv_owner();
	        		// lf_type 3 marks a slack; when there are several, the last one found wins and
	        		// a caution is printed.
	        		if(TempGenerator.getlf_type() == 3){
	        			countslack+=1;
	        			if (countslack>1)
	        				System.out.println(" Caution: More than one slack was defined. Actual: "+TempComponent.getName());
	        	
	        			slack = numbus(TempGenerator.getcon2());
	                    slackGenerator = countGen;	                    	
                    	slackNode = slack;	                    
	                    nomSlackOwner = TempGenerator.getinv_owner();	                   
	                    System.out.println(" ");
	                    System.out.println("slack name   = "+TempComponent.getName());
	                    System.out.println("slack number = "+slack);	
	                    System.out.println("slack Owner  = "+nomSlackOwner);
	        		}
	        		count1 += 1;
	        		countGen += 1;

				}
				else if (TempComponent instanceof Load){
					Load TempLoad = (Load) TempComponent;
	        		LasNode[countLas] = numbus(TempLoad.getcon2());                 
	        		NomActLas[countLas] = TempLoad.getName();
	        		countLas += 1;
				}
				else if (TempComponent instanceof Busbar){
					Busbar TempBusbar = (Busbar) TempComponent;
					NomActNod[countNod] = TempBusbar.getName();
					countNod += 1;
				}
			}
		}
	                    

		// Owners are counted and listed as in InitAllNetwork, at each owner's last occurrence
		// among the active generators.
		int auxact=0;
		if(numactgen >= 2){
			for(i=0; i<numactgen; i++){
				auxact=0;
				for(j=i+1; j<numactgen;j++){
					if(LosActOwner[i].equals(LosActOwner[j])){
						auxact++;
					}
				}
				if(auxact==0){
					numactowner++;
				}
			}
		}
	        
	    else{
	    	numactowner=numactgen;
	    }
		    
		// One row per owner and one column per active node.
		PGenOwn = new double[numactowner][numactnod];
		NomActOwner = new String[numactowner];
		auxact=0;
		int mulina=0;
	    if(numactgen >= 2){
	    	for(i=0; i<numactgen; i++){
	    		auxact=0;
	    		for(j=i+1; j<numactgen;j++){
	    			if(LosActOwner[i].equals(LosActOwner[j])){
	    				auxact++;
	    			}
	    		}
	    		if(auxact==0){
	    			NomActOwner[mulina]=LosActOwner[i];
	    			mulina++;
	    		}
	    	}
	    }
		else{
			NomActOwner[0]=LosActOwner[0];
		}
        
		// If no owner name matches, slackOwner keeps its previous value.
		for(i=0; i<numactowner; i++){
			if(NomActOwner[i].equals(nomSlackOwner)){
				slackOwner = i;
			}
		}
          
        // Accepted even if slack NOT found
        if (countslack == 0){
        	System.out.println(" Caution: Slack was not found, please define one ");
    	}

        //Se descarta la ultima barra como referencia; la slack deberia estar en la ultima posicion
        for (int ii = 0; ii < numactnod - 1; ii++) {
            for (int jj = 0; jj < numactnod - 1; jj++) {
                MatXX.setElement(ii,jj,MatY.getElement(ii, jj));
            }
        }
        
        System.out.println(" ");
		System.out.println("Inverting MatXX Matrix");
        MatXX = (DoubleSquareMatrix)MatXX.inverse();       
        System.out.println("MatXX Matrix Inverted");
        
        // MatX stays full size: the inverse fills rows and columns 0 to numactnod-2, and the last
        // row and column keep the zeros set above.
        for (i = 0; i < (numactnod - 1); i++){
            for (j = 0; j < (numactnod - 1); j++){
                MatX.setElement(i,j,MatXX.getElement(i,j));
            }
        }
		
	}
	
	/**
	 * Drops the references to the working arrays, the matrix and the streams without closing the
	 * streams. Calculate calls it directly after a solver failure and when vis is false; as an
	 * override of Object.finalize, the garbage collector may also call it.
	 */
	@Override
	public void finalize(){
		GenNode = null;
		LasNode = null;
        
		node_pg = null;
		BranchR = null;
		BranchX = null;
		BranchI = null;
		BranchJ = null;
		        
        //listas, nombres y archivos	                                             
	    NomBra = null;
	    NomLin = null;
	    NomTra = null;
	    NomGen = null;
	    NomNod = null;
	    NomLas = null;

	    MatX = null;
	    
		myPPrintStream = null;
		os = null;
		os_yearly = null;
		os_yearlyDC = null;

		Flujo = null;
	    PDCLF = null;	

	}

	/**
	 * Linear search of the active busbars by name, comparing hash codes first as a cheap filter;
	 * it returns the position, or prints a note and returns -1.
	 */
	private int numbus (String Busbarname){
		int ix = 0;
		for (ix = 0; ix < BusbarVector.size(); ix++ ){
			comp TempComponent = (comp) BusbarVector.elementAt(ix);
			if (TempComponent.getName().hashCode() == Busbarname.hashCode() && TempComponent.getName().equals(Busbarname))
				return ix;
		}
	    System.out.println(" No Busbar name found !! (" + Busbarname+")");
		return -1;
	}
	
	/**
	 * The same search over every valid in-service busbar, returning positions that match NomNod.
	 */
	public int numbusALL (String Busbarname){
		int ix = 0;
		for (ix = 0; ix < BusbarVectorALL.size(); ix++){
			comp TempComponent = (comp) BusbarVectorALL.elementAt(ix);
			if (TempComponent.getName().hashCode() == Busbarname.hashCode() && TempComponent.getName().equals(Busbarname))
				return ix;
		}
		System.out.println(" No Busbar name found !! (" + Busbarname+")");	
		return -1;		
	}
	
	/**
	 * Closing the PrintStream also closes os, so the second close has no effect. Any exception is
	 * printed, and the closes after it are skipped.
	 */
	public void closefile() {
        try{
            myPPrintStream.close();
            
            if(os != null)
            	os.close();
            os_yearly.close();
            os_yearlyDC.close();
        }
        catch (Exception e){
            System.out.println("Error en close: " + e);
            e.printStackTrace();
        }

    }
	
	/**
	 * Closing the PrintStream also closes its file stream; errors are only printed.
	 */
	public void closefileCSV1(){
        try{
            salidaCSV1.close();
            
            if(osCSV1 != null)
            	osCSV1.close();
        }
        catch (Exception e){
            System.out.println("Error en close: " + e);
            e.printStackTrace();
        }
	}			
	
	/**
	 * Same pattern for the generator CSV.
	 */
	public void closefileCSV2(){
        try{
            salidaCSV2.close();
            
            if(osCSV2 != null)
            	osCSV2.close();
        }
        catch (Exception e){
            System.out.println("Error en close: " + e);
            e.printStackTrace();
        }
	}
	
	/**
	 * Same pattern for the load CSV.
	 */
	public void closefileCSV3(){
        try{
            salidaCSV3.close();
            
            if(osCSV3 != null)
            	osCSV3.close();
        }
        catch (Exception e){
            System.out.println("Error en close: " + e);
            e.printStackTrace();
        }
	}
	
	
	
	/**
	 * Writes the study means back into the schematic. Each branch gets its mean flow as p12 and
	 * the negative as p21, each generator its mean output, and each load its mean demand as both
	 * pini and p0, with grate 0. Only ndb_comp components that are valid, in service and in
	 * control area ctrla (or in any area when ctrla is ALL CONTROL AREAS) are touched. Separate
	 * counters for branches, generators and loads advance per touched component, in component
	 * order, to index the All arrays.
	 */
	public void writeresults(){
		int ix = 0;
	    int count = 0;
	    int con1=0;
	    int con2=0;
	    int countBra = 0;
	    int countGen = 0;
	    int countLas = 0;
	    for (ix = 0; ix < ActSchematic.Components.size(); ix++){
	    	comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
	        if (TempComponent instanceof ndb_comp){
		    	ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
               	// conv con nombre
		    	if ((TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) && TempComponent.getvalid() && TempComponent.getinservice()){
	                if (TempComponent instanceof ndb_branch){
	                	ndb_branch TempBran = (ndb_branch) TempComponent;
                        TempBran.setp12(acumAllFlujo[countBra]);
                        TempBran.setp21(-acumAllFlujo[countBra]);
                        countBra += 1;
		   			}
	                else if (TempComponent instanceof Generator){
	                	Generator TempGenerator = (Generator) TempComponent;
                        TempGenerator.setp(medAllGen[countGen]);
                        countGen += 1;
		   			}
	              	else if (TempComponent instanceof Load){
	              		Load TempLoad = (Load) TempComponent;
                        TempLoad.setpini(medAllLas[countLas]);
                        TempLoad.setp0(medAllLas[countLas]);		                    	
                        TempLoad.setgrate(0.0);
                        countLas += 1;
            		}
           		}
	   		}
	    }
	} 

}
