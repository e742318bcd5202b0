package de.braretro;

import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * Repartición de Costos Fijos Basado en Prorrateo por Relación de Flujo
 */

public final class TPGLDFLC
    extends TP {
	
  //********************************************************************************* declaring variables
  TPGLDFLCVisualFrame MyTPGLDFLCVisualFrame = null;
  ColorSpec MyColorSpec = null;
  Schematic MySch = null;

  /**
   * Flow solver built on the schematic in its current period; calcular_DCLF turns the injection
   * vector PDCLF into branch flows in Flujo. It is recreated after every GetActiveNetwork call so
   * its network matches the active arrays.
   */
  DCLF  MyDCLF;

  public String ctrla=null; // ID control file
  PrintStream myPPrintStream;
  FileOutputStream os;
  protected Vector BusbarVector; // active busbars
  protected Vector BusbarVectorALL; // all busbars
  double[] BranchR; // netw resistance
  double[] BranchX; // netw reactance
  int[] BranchI; // from bus
  int[] BranchJ; // to bus
  double[] node_pl; // power at the nodes
  int numallnod=0; // total # nodes
  int numallgen=0; // total # generators
  int numalllast=0; // total # loads
  int numalllin=0; // total # lines
  int numalltrafo=0; // total # transformers
  int numallbran=0; // total # branch

  int numactnod=0; // total # active nodes
  int numactgen=0; // total # active generators
  int numactlast=0; // total # active loads
  int numactlin=0; // total # active lines
  int numacttrafo=0; // total # active transformers
  int numactbran=0; // total # active branch
  /**
   * Number of branches whose annuity magnitude exceeds 0.0001, counted in InitAllNetwork; it sizes
   * the first index of Info, so only these branches get per-dispatch load shares.
   */
  int numalltroncal = 0;
  String[] NomBra; // complete name of all branch
  String[] NomLin; // complete name of all lines
  String[] NomTra; // complete name of all transformers
  String[] NomGen; // complete name of all generators
  String[] NomNod; // complete name of all nodes
  String[] NomLas; // complete name of all loads
  String[] NomActBra; // complete name of active branch
  String[] NomActLin; // complete name of active lines
  String[] NomActTra; // complete name of active transformers
  String[] NomActGen; // complete name of active generators
  String[] NomActNod; // complete name of active nodes
  String[] NomActLas; // complete name of active loads
  String[] NomActLoad; // complete name of active owners
  String[] NomLoad; // complete name of owners
  public double[] Flujo; // active branch flows
  double[] PDCLF; // mismatch power vector
  int[] GenNode; // vector Node Barras para Generadores
  int[] LasNode; // vector Node Barras para Cargas
  int actPeriod;
  int actMonth;
  /**
   * Active-bus index of the generator with load-flow type 3, set in GetActiveNetwork; each
   * dispatch overwrites node_pl at this index with the net power flowing into the bus.
   */
  int slackNode;  
  /**
   * Percentage share of each active node in each active branch for the current dispatch, filled by
   * build_Participa; for a branch with a non-negligible contributing flow, the row sums to 100.
   */
  double[][] ProrrateoAct;
  /**
   * Month-to-date sum of ProrrateoAct weighted by block hours; it is moved into Prorrateo by
   * branch and node name at month end.
   */
  double[][] AProrrateoAct;
  /**
   * All-branch by all-node shares: sums of the monthly weighted shares, which the end of Calculate
   * divides by Frecuencia and rescales so each branch's row sums to 100.
   */
  public double[][] Prorrateo;
  /**
   * Hours added per branch-node pair at each month end; this is the divisor that turns the
   * weighted sums in Prorrateo into time-weighted mean percentages.
   */
  int[][] Frecuencia;
  double[][] LProrrateoAct;
  double[][] ALProrrateoAct;
  /**
   * All-branch by all-owner shares; the monthly sums stored here are replaced by the owner sums of
   * the criterion-selected load shares (POST) at the end of Calculate.
   */
  public double[][] LProrrateo;
  int[][] LFrecuencia;
  /**
   * Flow sensitivity of each active branch to an injection at each active bus, with the last
   * active bus as the reference; that last column stays zero.
   */
  DoubleMatrix GSDF;
  /**
   * GSDF re-referenced to the slack bus by subtracting the slack column, so an injection at the
   * slack changes no flow.
   */
  DoubleMatrix GSDFS;
  /**
   * Inverse of the susceptance matrix without its last row and column, padded with a zero last row
   * and column to full active-bus size.
   */
  DoubleSquareMatrix MatX;
  /**
   * Per-dispatch load distribution factors from build_GDF; the sum over nodes of GLDF times the
   * node load reproduces each branch flow in MW.
   */
  DoubleMatrix GLDF;
  /**
   * MW totals of generation and demand for the current dispatch, reset in build_Injection; TotGen
   * also scales loads when demand comes from monthly shares.
   */
  double TotGen = 0;
  double TotDem = 0;
  /**
   * Owner-by-active-node load in MW for the current dispatch, used to split a node's share among
   * the owners connected there.
   */
  double[][] PConLoad; 
  int numactload = 0;
  int numallload = 0;
  String LosLoad[];
  String LosActLoad[];  
  /**
   * Dispatches processed so far in the current month; it is reset each month, and its zero value
   * in the first month triggers the first-dispatch rebuild.
   */
  int nitera = 0;
  double[] PLA1;
  double[] PLA2;
  /**
   * Annuity of each branch, indexed like NomBra, at the schematic's interest rate; a magnitude
   * above 0.0001 marks a branch as one whose cost is allocated.
   */
  double[] AVNR_COyM;  
  /**
   * Money per branch and busbar, equal to the final busbar percentage times the branch annuity
   * divided by 100.
   */
  double[][] PagoBarra;  
  /**
   * Hours covered by the current month's dispatches, each block's hours counted once per
   * hydrology; this is the weight base for the monthly merge.
   */
  double nTotHoras = 0;
  int nrobl = -1;  
  /**
   * Per-branch total of block hours, counted once per block regardless of hydrology, across all
   * months the branch was active.
   */
  double[] simDuration;  
  double sdur = 0;
  double[][] PLasAct;
  double[][] APLasAct;
  /**
   * All-branch by all-load shares; the monthly sums stored here are replaced by the
   * criterion-selected averages (PST) at the end of Calculate.
   */
  public double[][] PLas;
  int[][] FLas;  
  double[] PLA3;
  /**
   * Load-by-active-node MW for the current dispatch; a load's row is non-zero only at its own bus.
   */
  double[][] PConLas;
  public double[][] PagoLas;
  /**
   * 1-based number of the current dispatch in the database, following the same formula as
   * IdDespActual in build_Injection; nfl - Flujo1 is the column in Info, FST and FSTP.
   */
  int nfl = 0;  
  public double[][] PagoLoad;
  /**
   * When true, each dispatch's DCLF results are written out, and the schematic's Modifiedstate is
   * cleared after the run.
   */
  boolean one = false;  
  /**
   * Load share in percent per allocated branch, per load (all-load index) and per dispatch; this
   * is the raw input for the percentile or percentage criterion.
   */
  double[][][] Info;
  /**
   * First and last selected dispatch numbers, copied from flow1 and flow2; the dispatch count is
   * Flujo2 - Flujo1 + 1.
   */
  int Flujo1;
  int Flujo2;
  /**
   * Raw DCLF flow per branch (all-branch index) and dispatch; its magnitude ranks dispatches for
   * the selection criterion.
   */
  double[][] FST;
  /**
   * Per branch and dispatch, the MW flow made up by loads whose distribution factor pushes in the
   * flow direction (PFGDFD in build_Participa).
   */
  double[][] FSTP;
  /**
   * Annuity per active branch, in NomActBra order, refreshed by each GetActiveNetwork call.
   */
  double[] AVNR_COyMAct;

  //********************************************************************** implementing Constructors
  // constructor 1
  public TPGLDFLC(Schematic sch) {
    // Returns early, with no frame, when existTPDB() fails; otherwise the options frame is created
    // on first use and only re-shown afterwards.
    super(sch);
    sref = getSref();
    if (!existTPDB())
      return;

    if (MyTPFrame == null)
      MyTPFrame = new TPFrame(this, "TP GLDF LC Calculation Options");
    else
      MyTPFrame.setVisible(true);

  }
 
 
  /**
   * Runs the complete calculation during construction with the given control file, period bounds,
   * hydrology flag, criterion name and percentage; the umbral argument is passed through to
   * Calculate.
   */
  public TPGLDFLC(Schematic sch, String CTRLA, boolean rep, boolean vis, boolean DBrep,
		  String SDY , String SDM , String SDB , String SDH , String EDY , String EDM , String EDB , String EDH , boolean HydroDB, String Crit, double Percent, double umbral) {
	  super(sch);
	    sref = getSref();
	    if (!existTPDB())
	      return;

	    System.out.println("---------- In TPGLDFLC ------------ 1");
	    
	   Calculate( CTRLA,  rep,  vis,  DBrep,
	    		 SDY ,  SDM ,  SDB ,  SDH ,  EDY ,  EDM ,  EDB ,  EDH ,  HydroDB,  Crit, Percent, umbral);
	    
	    
  }
  // constructor 3
  public TPGLDFLC(Schematic sch, boolean VisDB) {
    // Builds only the all-element indexes and zeroed result arrays from InitAllNetwork; no flows
    // or active matrices are computed.
    super(sch);
    sref = getSref();
    if (!existTPDB()) 
    	return;

   
    System.out.println("---------- In TPGLDFLC ------------ 2");
    InitAllNetwork();

  }
  //********************************************************************** implementing Calculate()

 @Override
 public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, 
	        String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, String CritSel, double percent, double umbral) {

	 	// Start time in milliseconds; each progress line prints elapsed minutes as (now -
	 	// inicio)/1000/60.
	 	double inicio = System.currentTimeMillis();
	 	
	    ctrla=cctrla;

	    String SensiJAVAdat = "./results/TPGLDFLC.dat";
	    actPeriod=ActSchematic.getactperiod();
	    actMonth=ActSchematic.getactmonth();
	    int i,j;
	    boolean calcOk=true;
	   
	    //**************************************************
	    // Create Files
	    //**************************************************
	    try {
	     // The report file is opened before any calculation, and closefile closes it on both the
	     // normal and the exception path.
	     os = new FileOutputStream(SensiJAVAdat);
	     myPPrintStream = new PrintStream(os);

	     System.out.println(" ");
	     System.out.println("Making InitAllNetwork");
	     // InitAllNetwork must run before the main loop because it sizes the all-element arrays
	     // (Prorrateo, PLas, simDuration, AVNR_COyM) that the monthly merge writes into.
	     InitAllNetwork();
	     System.out.println("InitAllNetwork          Done");
	    
	     System.out.println(" ");	     
	     System.out.println("Making GetActiveNetwork");
	     GetActiveNetwork();
	     System.out.println("GetActiveNetwork    Done");
	 
	     System.out.println(" ");
	     System.out.println(" ");
	     System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	     System.out.println(" ");
	     
	     System.out.println("Making GetDatabase"); 
	     // After this inherited call, the code reads year1..hidro2, flow1, flow2, blockTime, the
	     // Initial/Final DB bounds and the generation and demand tables, so it must come before
	     // any use of those fields.
	     GetDBAndFlowSelection( SDY,  SDM,  SDB,  SDH,  EDY,  EDM,  EDB,  EDH, HydroDB); 
	     System.out.println("GetDatabase             Done");
	     System.out.println(" ");
	     System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	     System.out.println(" ");
	     
	     System.out.println(" Creación de variables globales de cálculo");
	     Flujo1 = flow1;
	     Flujo2 = flow2;
	     // The sizes use numalltroncal and numalllast from InitAllNetwork, so these arrays assume
	     // the all-element counts do not change during the run.
	     Info = new double[numalltroncal][numalllast][Flujo2-Flujo1+1]; //Info[# de troncal][# de carga][# de despacho]
	     FST = new double[numallbran][Flujo2-Flujo1+1];
	     FSTP = new double[numallbran][Flujo2-Flujo1+1];	     
	     
	     System.out.println(" Fin creación de variables globales de cálculo");
	     System.out.println(" ");
	     
	     System.out.println("********************************");	     
	     System.out.println(" DB Simulation Information");
	     System.out.println("********************************");
	     System.out.println(" ");
	     System.out.println(" IntialYearDB  = "+InitialYearDB);
	     System.out.println(" IntialMonthDB = "+InitialMonthDB);
	     System.out.println(" FinalYearDB   = "+FinalYearDB);
	     System.out.println(" FinalMonthDB  = "+FinalMonthDB);
	     System.out.println(" ");

	     myPPrintStream.println(" ");
	     myPPrintStream.println("**************************************");
	     myPPrintStream.println(" DB Simulation Information");
	     myPPrintStream.println("**************************************");
	     myPPrintStream.println(" ");
	     myPPrintStream.println("  IntialYearDB  = "+InitialYearDB);
	     myPPrintStream.println("  IntialMonthDB = "+InitialMonthDB);
	     myPPrintStream.println("  FinalYearDB   = "+FinalYearDB);
	     myPPrintStream.println("  FinalMonthDB  = "+FinalMonthDB);
	     myPPrintStream.println("**************************************");
	     myPPrintStream.println("  ");
	     // ****************************************************
	     // set actual schematic to first active
	     // ****************************************************
	     ActSchematic.setactperiod(year1);
	     ActSchematic.setactmonth(month1);
	     ActSchematic.Modifiedstate=true;
	     ActSchematic.Modified=true;
	     ActSchematic.CheckActive();
	     if(MyDCLF!=null)
	       MyDCLF=null;
	     
	     MyDCLF=new DCLF(ActSchematic,cctrla);             

	     // *****************************************
	     // Primer Loop, año
	     //*********************************************************************
	     System.out.println("INICIO Loop Principal");
	     int nf=0;
	     for(int y=year1;y<=year2;y++) {		    
	    	     
	       System.out.println(" ");
	       System.out.println("********************************************");
	       System.out.println(" IN YEAR "+y+" CALCULATION");
	       System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	       System.out.println("********************************************");
	       System.out.println(" ");
	        // *****************************************************************
	        //Segundo Loop, mes 
	        //*********************************************************************
	        int limmes1;
	        // Only the first year starts at month1 and only the last ends at month2; for example,
	        // a range from month 10 of year Y to month 3 of Y+1 runs months 10–12, then 1–3.
	        if (y==year1)
	          limmes1 = month1;
	        else
	          limmes1 = 1;

	        int limmes2;
	        if (y==year2)
	          limmes2 = month2;
	        else
	          limmes2 = 12;
	        for (int m = limmes1; m <= limmes2; m++) {    		      	    	 
	        	
	  	            	       
	    	  System.out.println(" ");
	    	  System.out.println("-------------------------------");
	    	  System.out.println(" IN MONTH "+m+" CALCULATION");
	    	  System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	    	  System.out.println("-------------------------------");	    	      
	    	  
	    	  
	    	  //---------------------------------------- MODIFICA DATOS PARA MES ESPECIFICO y SETEA ------------------------------------------
	    	  if(Plan_Obra(y,m)==true){
	    		  System.out.println(" Month "+m+" ESTA en plan de obra");
	    		  System.out.println(" Fecha Inicio :"+numformat(year1,8)+"/"+numformat(month1,8));
	    		  System.out.println(" Fecha Fin    :"+numformat(year2,8)+"/"+numformat(month2,8));
	    		  System.out.println(" Fecha Actual :"+numformat(y,8)+"/"+numformat(m,8));
	    		   // ****************************************************
			      // set actual schematic
			      // ****************************************************
	    		  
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
				  if(MyDCLF!=null)
					MyDCLF=null;
		
				  MyDCLF=new DCLF(ActSchematic,cctrla);   			  
	    	  }//Modifico
	    	  else{
	    		  System.out.println(" Month "+m+" NO esta en plan de obra");
	    		  System.out.println(" Fecha Inicio :"+numformat(year1,8)+"/"+numformat(month1,8));
	    		  System.out.println(" Fecha Fin    :"+numformat(year2,8)+"/"+numformat(month2,8));
	    		  System.out.println(" Fecha Actual :"+numformat(y,8)+"/"+numformat(m,8));	    		  
	    		  }//No modifico
	    	  //----------------------------------------------------------------------------------------------------------------------------------------
	    	  	    	
	    		  if(APLasAct!=null)
	    			  APLasAct=null;
	    		  // Monthly accumulators are recreated at every month start and sized by the
	    		  // current active counts, which can differ from the previous month after a
	    		  // network change.
	    		  APLasAct = new double[numactbran][numactlast];
	    		  
	    		  if(AProrrateoAct!=null)
	    			  AProrrateoAct=null;
	    		  AProrrateoAct = new double[numactbran][numactnod]; // solo se usa para guardar participaciones mensuales, se inicailizan aquí!
	    		  
	    		  if(ALProrrateoAct!=null)
	    			  ALProrrateoAct=null;
	    		  ALProrrateoAct = new double[numactbran][numactload]; // solo se usa para guardar participaciones mensuales, se inicailizan aquí!		    		  
	    		  
	    		  int i1;
	    		  for(i1=0;i1<numactbran;i1++){
	    			  for(int j1=0;j1<numactnod;j1++){
	    				  AProrrateoAct[i1][j1] = 0;
	    			  }
	    			  for(int j1=0;j1<numactload;j1++){
		    			  ALProrrateoAct[i1][j1] = 0;
		    		  }
	    			  for(int j1=0;j1<numactlast;j1++){
	    				  APLasAct[i1][j1] = 0;
	    			  }
	    		  }   
	    	  //---------------------------------------------------------- Tercer Loop, bloque  -------------------------------------------------	    		     

	          int limblock1=-1;
	          int limblock2=-1;	          
	          // Blocks start at block1 only in the very first month and stop at block2 only in the
	          // very last; every other month runs blocks 1 to BlockNumberDB.
	          if (y==year1 && m==month1) {
	            limblock1 = block1;
	          }
	          else {
	            limblock1 = 1;
	          }

	          if (y==year2 && m==month2) {
	            limblock2 = block2;
	          }

	          else {
	            limblock2 = BlockNumberDB;
	          }
	      
	          // Resetting nitera here makes the first-dispatch check below fire only once, in the
	          // first month.
	          nitera = 0;

	          nTotHoras = 0;
	          sdur = 0;
	          
	          for (int b = limblock1; b <= limblock2; b++) {  
	        	 
	        	  System.out.println(" ");
	        	  System.out.println("  ........................................");
	        	  System.out.println("   IN BLOCK "+b+" CALCULATION");
	        	  System.out.println("   Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	        	  System.out.print("  ");
	        	  
	        	  int limhidro1=-1;
		          int limhidro2=-1;			          
			      // Hydrologies are cut at hidro1 and hidro2 only in the first and last selected
			      // blocks; all other blocks run hydrologies 1 to HydroNumberDB.
			      if (y==year1 && m==month1 && b==block1)
			    	  limhidro1=hidro1;
			      else
			    	  limhidro1=1;

			      if (y==year2 && m==month2 && b==block2)
			    	  limhidro2=hidro2;
			      else
			          limhidro2 = HydroNumberDB; 
			        
			      for (int h = limhidro1; h <= limhidro2; h++) {  
			            
			    	  // The active arrays built near the start of Calculate reflect the period
			    	  // that was active before the run. This branch rebuilds them, the DCLF and
			    	  // the monthly accumulators for the first selected period before its first
			    	  // dispatch is solved.
			    	  if (y==year1 && m==month1 && nitera==0) {// es el primer despacho
			    		  System.out.println("    This is the first seleted flow!");
			    		  System.out.println("      DCLF variables initialization ... ");
			    		  // ****************************************************
					      // set actual schematic
					      // ****************************************************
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
			    		
			    		  if(MyDCLF!=null)
							MyDCLF=null;
				
						  MyDCLF=new DCLF(ActSchematic,cctrla); 
			    		  
			    		  if(APLasAct!=null)
			    			  APLasAct=null;
			    		  APLasAct = new double[numactbran][numactlast];
			    		  
			    		  if(AProrrateoAct!=null)
			    			  AProrrateoAct=null;
			    		  AProrrateoAct = new double[numactbran][numactnod]; // solo se usa para guardar participaciones mensuales, se inicailizan aquí!
			    		  
			    		  if(ALProrrateoAct!=null)
			    			  ALProrrateoAct=null;
			    		  ALProrrateoAct = new double[numactbran][numactload]; // solo se usa para guardar participaciones mensuales, se inicailizan aquí!		    		  
			    		  
			    		  for(i1=0;i1<numactbran;i1++){
			    			  for(int j1=0;j1<numactnod;j1++){
			    				  AProrrateoAct[i1][j1] = 0;
			    			  }
			    			  for(int j1=0;j1<numactload;j1++){
				    			  ALProrrateoAct[i1][j1] = 0;
				    		  }
			    			  for(int j1=0;j1<numactlast;j1++){
			    				  APLasAct[i1][j1] = 0;
			    			  }
			    		  }   
			    	  }
			    	  
			    	  
			    	  System.out.print (".");
			    	  
			    	  // Order matters: injections first, then flows, then the slack correction of
			    	  // node_pl, then GLDF, then shares. Each step reads fields written by the
			    	  // step before it.
			    	  build_Injection(y, m, b, h,HydroDB );
			    	  
			    	  MyDCLF.calcular_DCLF(PDCLF, Flujo); // CALCULA FLUJO A CADA LINEA O TRANSFORMADOR
			    	  
			    	  if(one == true){
			    		  MyDCLF.writeresults();
			    	  }
			    	  
			    	  // Net slack power is recomputed from flows: branches starting at the slack
			    	  // add flow × sref and branches ending there subtract it. Only a net inflow
			    	  // is kept, as a positive withdrawal; for example, +0.3 and -0.5 p.u. on two
			    	  // outgoing branches with sref 100 give -20, so node_pl becomes 20, while a
			    	  // positive sum gives 0.
			    	  node_pl[slackNode]=0;
			  		  for(i1=0; i1<numactbran; i1++){ //retorna potencia generada por el slack
							if(BranchI[i1]==slackNode){
								node_pl[slackNode]=node_pl[slackNode]+(Flujo[i1]*sref);
							}
							if(BranchJ[i1]==slackNode){
								node_pl[slackNode]=node_pl[slackNode]-(Flujo[i1]*sref);
							}
						}
			  		  node_pl[slackNode]=Math.abs(Math.min(0, node_pl[slackNode]));
			    	  // Example: with 4 blocks and 3 hydrologies, one month after the DB start,
			    	  // block 2, hydrology 3 gives 1×12 + 1×3 + 3 = 18.
			    	  nfl=((y-InitialYearDB)*12+(m-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(b-1)*HydroNumberDB+h;
			    	  build_GDF(Flujo, node_pl); // Construye Matrices para cálcúlo de Prorrateos	
			    	  
			    	  // The per-dispatch share arrays are recreated each dispatch, sized by the
			    	  // current active counts, and build_Participa fills them.
			    	  if(PLasAct!=null)
			    		  PLasAct=null;
			    	  PLasAct = new double[numactbran][numactlast]; 
			    	  if(ProrrateoAct!=null)
			    		  ProrrateoAct=null;
			    	  ProrrateoAct = new double[numactbran][numactnod]; // se llena en build_Participa
			    	  if(LProrrateoAct!=null)
			    		  LProrrateoAct=null;
			    	  LProrrateoAct = new double[numactbran][numactload];
			    	  build_Participa(Flujo, node_pl); // Calculo de Prorrateos
			    	  
			    	  // Block index counted from the first month of the DB, 1-based, as TP fills blockTime.
			    	  nrobl = BlockNumberDB*((y-InitialYearDB)*12+m-InitialMonthDB)+b;
			    	  
			    	  // Each dispatch's shares are weighted by its block's hours, so a month's sum
			    	  // divided by its total hours is a time-weighted mean share.
			    	  for(i1=0;i1<numactbran;i1++){  
			    			  for(int j1=0;j1<numactnod;j1++){
			    				  AProrrateoAct[i1][j1] = AProrrateoAct[i1][j1]+ProrrateoAct[i1][j1]*blockTime[nrobl-1];
			    			  }
			    			  for(int k=0;k<numactload;k++){
			    				  ALProrrateoAct[i1][k] = ALProrrateoAct[i1][k]+LProrrateoAct[i1][k]*blockTime[nrobl-1];
			    			  }
			    			  for(int k=0;k<numactlast;k++){
			    				  APLasAct[i1][k] = APLasAct[i1][k]+PLasAct[i1][k]*blockTime[nrobl-1];
			    			  }
				      }
			    	  
			    	  // j1 is the position of the branch among all branches with annuity above
			    	  // 0.0001, so Info's first index runs over those branches only.
			    	  int j1=0;
			    	  // Active branch i1 is located in the all-branch list by name, searching from
			    	  // i1 onward; this works because active branches keep component order and so
			    	  // form a subsequence of NomBra.
			    	  for (i1=0;i1<numactbran;i1++){
			    		  int ia=i1;
			    		  while(!NomBra[ia].equals(NomActBra[i1])) ia=ia+1;
			    			  if(Math.abs(AVNR_COyM[ia]) > 0.0001){ // branch valid
			    		  j1=0;
			    		  for (int t=0;t<ia;t++) if(Math.abs(AVNR_COyM[t]) > 0.0001) j1=j1+1;
			    		  // Only branches above the annuity threshold are recorded; their raw flow
			    		  // goes into the column of this dispatch.
			    		  FST[ia][nfl-Flujo1] = Flujo[i1];
			    		  for (int k=0;k<numactlast;k++){ // VER SI PARA FIJOS VA EN TODOS LOS NODOS O SOLO EN LA CARGA CON PROPIETARIOS
			    			  int kl=k;
			    			  while(!NomLas[kl].equals(NomActLas[k])) kl=kl+1;
			    			  // The load is mapped to its all-load index in the same way, so Info
			    			  // always uses the all-load index even when some loads are inactive.
			    			  Info[j1][kl][nfl-Flujo1] = PLasAct[i1][k];
			    		  }
			    	      j1=j1+1;
			    		  }
			    	  }
			    	  
			    	  // Each hydrology adds the block's hours again; for example, a 100 h block
			    	  // with 3 hydrologies adds 300 h here but only 100 h to sdur.
			    	  nTotHoras = nTotHoras + blockTime[nrobl-1];
			    	  nitera = nitera+1;
			    	  
			      }     
			    	  
			    	  nrobl = BlockNumberDB*((y-InitialYearDB)*12+m-InitialMonthDB)+b;
			    	  
			    	  // sdur adds each block's hours once per block, independent of the hydrology
			    	  // count.
			    	  sdur = sdur + blockTime[nrobl-1];
			    	  
			    }//end for bloques


			    //Claculo prorrata mensual
			    System.out.println("");
			    System.out.println("   - Actualización Mensual de matrices de resumen ");
			    
			    // ******************************
			    //    SAVE Prorrateo Frecuencia
			    // ******************************
			    boolean kiebra=false;
				// Moves this month's weighted node shares from active to all-element indexes by
				// matching branch and node names. The searches start at ii and jj because the
				// active lists keep component order. The month's hours go into Frecuencia for
				// every active pair, including pairs with zero share.
				for(int ii=0;ii<numactbran;ii++){									
					for(int jj=0;jj<numactnod;jj++){
		    	  		for (i1=ii;i1<numallbran;i1++){
		    	  			for (int j1=jj;j1<numallnod;j1++){		    	  				
		    	  				if(NomActBra[ii].equals(NomBra[i1])&&NomActNod[jj].equals(NomNod[j1])){
		    	  					// The cast drops fractional hours, so Frecuencia holds whole
		    	  					// hours only.
		    	  					Frecuencia[i1][j1]=Frecuencia[i1][j1]+(int)nTotHoras;
		    	  					Prorrateo[i1][j1]=Prorrateo[i1][j1]+AProrrateoAct[ii][jj];
		    	  					kiebra=true;
		    	  					break;
		    	  				}
		    	  				else{
		    	  					kiebra=false;
		    	  				}		  											
		    	  			}
		    	  			if (kiebra){
		    	  				break;		    	  			
		    	  			}
		    	  		}
		    	  		
		    		}
				}//salvo un Prorrateos Frecuencia     
				
				
				// ******************************
				//  SAVE Prorrateo por Empresa 
				// ******************************
			    kiebra=false;
				// Same merge for owner shares; each active owner is searched in NomLoad starting
				// from its active index jj.
				for(int ii=0;ii<numactbran;ii++){									
					for(int jj=0;jj<numactload;jj++){
		    	  		for (i1=ii;i1<numallbran;i1++){
		    	  			for (int j1=jj;j1<numallload;j1++){		    	  				
		    	  				if(NomActBra[ii].equals(NomBra[i1])&&NomActLoad[jj].equals(NomLoad[j1])){
		    	  					LFrecuencia[i1][j1]=LFrecuencia[i1][j1]+(int)nTotHoras;
		    	  					LProrrateo[i1][j1]=LProrrateo[i1][j1]+ALProrrateoAct[ii][jj];  		    	  					
		    	  					kiebra=true;
		    	  					break;
		    	  				}
		    	  				else{
		    	  					kiebra=false;
		    	  				} 									
		    	  			}    	  			
		    	  		}		    	  		
		    		}
				}//salvo un Prorrateos por empresa 
				
				// ******************************
				//    SAVE Prorrateo por Carga 
				// ******************************
			    kiebra=false;
				// Same merge for per-load shares; these sums are overwritten by PST at the end of
				// the run.
				for(int ii=0;ii<numactbran;ii++){									
					for(int jj=0;jj<numactlast;jj++){
		    	  		for (i1=ii;i1<numallbran;i1++){
		    	  			for (int j1=jj;j1<numalllast;j1++){		    	  				
		    	  				if(NomActBra[ii].equals(NomBra[i1])&&NomActLas[jj].equals(NomLas[j1])){
		    	  					FLas[i1][j1]=FLas[i1][j1]+(int)nTotHoras;
		    	  					PLas[i1][j1]=PLas[i1][j1]+APLasAct[ii][jj]; 
		    	  					kiebra=true;
		    	  					break;
		    	  				}
		    	  				else{
		    	  					kiebra=false;
		    	  				}
		    	  											
		    	  			}
		    	  			if (kiebra){
		    	  				break;		    	  			
		    	  			}
		    	  		}    	  		
		    		}
				}//salvo un Prorrateos por Carga 
				
				// ******************************
				//    SAVE Tiempos correctivos
				// ******************************
				for(int ii=0; ii<numactbran; ii++){
	    	  		for(i1=ii; i1<numallbran; i1++){
	    	  			if(NomActBra[ii].equals(NomBra[i1])){
	    	  				simDuration[i1] = simDuration[i1]+ sdur;
	    	  				break;
	    	  			}  	  			
	    	  		} // finfor
	    	    }//salvo tiempo correctivo
				    
				System.out.println("   - Matrices actualizadas ");
	                                     
			   
	   
			}//end for mes
	       	         
	     }//end for año
	    
	     
	     System.out.println(" ");
	     System.out.println("FIN Loop Principal");
	     
	     //********************************************************************************************
	     // CALCULO FINAL DE PRORRATAS SEGUN CRITERIO
	     //********************************************************************************************
	     
	    int criterio = 1;
	    double porcentaje = 0.1;	     
	     
	    // primero se chequea el criterio seleccionado y el rango del porcentaje 	     
	    if (CritSel.equals("Percentil Superior")){
	    	criterio = 1; 	// si el criterio es automaticamente percentil
	    }
	    else if(CritSel.equals("Porcentaje del Máximo")){
	    	criterio = 2;
	    }
	    
	    // A valid percent is turned into a fraction, e.g. 25 becomes 0.25; anything outside 0..100
	    // becomes 0.10.
	    if((percent > 100) || (percent < 0)){ // si se fue de rango percent queda en 0.1
	    	System.out.println(" Porcentaje fuera de rango, se ha seteado en 10 %");
	    	porcentaje = 0.10;
	    }
	    else
	    	porcentaje = percent/100; 
	    
	    
	    System.out.println(" Inicio Cálculo Final de Prorratas");
	    System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	    
	  //**************************************************************************** CALCULAMOS PERCENTIL PARA PRORRATEO DEL CONSUMO 	
	     //  CRITERIO PERCENTIL SUPERIOR
	    //Creación de matrices para ordenamiento y cálculo de Percentil.
		  double PST[][] = new double[numallbran][numalllast]; // prorrateo setup por troncal
		  // Ord[i] lists dispatch columns of branch i; after sorting, Ord[i][0] is the dispatch
		  // with the largest absolute flow. It is filled only for branches above the annuity
		  // threshold.
		  int Ord[][] = new int[numallbran][Flujo2-Flujo1+1];		
		  ////////////////////////////////////////////////////////// Creación matriz FST ordenada
		  // Ordenamos solo para las troncales valiosas o existentes (AVNR_COyM!=0)
		  for(i=0;i<numallbran;i++){
		       if(Math.abs(AVNR_COyM[i])>0.0001){
		    	   for(int j1=0;j1<Flujo2-Flujo1+1;j1++)
		    		   Ord[i][j1]=j1;                    
		       }
		   }
		   int kk=0;
		   int auxId=0;
		   // Bubble sort by absolute flow in descending order; N + 1 passes over N - 1 neighbour
		   // pairs leave every allocated branch fully ordered.
		   for(j = 0; j<numallbran; j++ ){
		        if(Math.abs(AVNR_COyM[j])>0.0001){
		            for(kk=0;kk<Flujo2-Flujo1+2;kk++){
		                for(i=0;i<Flujo2-Flujo1;i++){
		                    if( Math.abs(FST[j][ Ord[j][i] ])<Math.abs(FST[j][ Ord[j][i+1] ])){
		                        auxId = Ord[j][i];
		                        Ord[j][i]=Ord[j][i+1];
		                        Ord[j][i+1]=auxId;
		                    }
		                }
		            }    
		        }
		    }	               
		   
		 
		//  ******************************************************prorrateo por salto troncal por carga 
		int jj=0;
		// jj counts allocated branches in NomBra order, which is the same order used to fill
		// Info's first index, so Info[jj-1] belongs to branch i.
		for(i=0;i<numallbran;i++){
		    if(Math.abs(AVNR_COyM[i])>0.0001){
		        jj=jj+1;
		        //CONSUMOS
		        /////////////////////////////////////////////////////////// Percentil
		        
		        if (criterio==1){ // PERCENTIL
		        //////////////////////////////////////////////////////Suma de datos
		        int dimPercentil=(int)Math.round((Flujo2-Flujo1+1)*porcentaje);
		        int idxa=0;
		          for (j=0;j<dimPercentil;j++){
		        	  for (int k=0;k<numalllast;k++){
		        		  // Dividing each term by dimPercentil makes the sum a plain mean over the
		        		  // selected dispatches.
		        		  PST[i][k]=PST[i][k]+Info[jj-1][k][ Ord[i][j] ]/dimPercentil;
		              }
		          }
		        }// fin if criterio == 1
		        else if (criterio==2){ // PORCENTAJE 
			          int dimTot=0;
			          int dimCjto=0;
			          double maxFlow=0.0;
			          
			          for(j=0; j<Flujo2-Flujo1+1; j++){
			        	  // me fijo en si cada valor es mayor o igual al valor maximo por la importancia del porcentaje
			        	  // si lo es sumo en el prorrateo y en el divisor (para mantener porcentaje)
			        	  if(Math.abs(FST[i][j]) >= Math.abs(porcentaje * FST[i][ Ord[i][0] ])){			        		 
			        		  for(int k=0;k<numalllast;k++){
			        			  PST[i][k]=PST[i][k]+Info[jj-1][k][j];
			        		  } 
			        		  dimCjto=dimCjto+1;
			        	  }
			          }
			          for(j=0; j<numalllast; j++){
			        	  PST[i][j]= PST[i][j]/dimCjto;
			          }
		        }// fin if criterio == 2
		    } // end if existe dato
		 }// end for i
		   
		System.out.println(" Fin Cálculo Prorratas Centrales");
		System.out.println(" Inicio Cálculo de prorratas por empresa según Ley Corta");
		System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");

	     //************************************************************************* CALCULAMOS PRORRATAS POR EMPRESAS	
		// Genera prorrateos según Ley Corta.
		// Suma de prorrateos de cada carga por empresa
		// creación de matriz de prorrateos por empresa		
		double[][] POST = new double[numallbran][numallload]; // prorrateo por empresa
		
		//construcción de la matriz de prorrateos por empresa
		for(int id=0; id<numallbran; id++){
			for(i=0; i<numallload; i++){				
					for(j=0; j<numalllast; j++){
						if(LosLoad[j].equals(NomLoad[i])){
							POST[id][i] = POST[id][i] + PST[id][j];				
						}
					}				
			}
		}		
		// The shares after the cut criterion are the method's results: per load (PST), per load
		// owner (POST) and, as mean time-weighted shares, per busbar; each pays its part of the annuity.
		for(i=0; i<numallbran; i++){
			double pla = 0;
			for(j=0; j<numallnod; j++){
				// Dividing by the hours turns each weighted sum into a time-weighted mean
				// percentage; pairs with no hours keep their sums, which are zero.
				if(Frecuencia[i][j] > 0) Prorrateo[i][j] = Prorrateo[i][j]/Frecuencia[i][j];
				pla += Prorrateo[i][j];
			}
			for(j=0; j<numallnod; j++){
				// Rescales busbar shares to total 100 per branch, e.g. 30 and 10 become 75 and 25;
				// rows summing to 0.01 or less stay unscaled. Payment is share × annuity / 100, so
				// 25 % of 1000 gives 250.
				if(Math.abs(pla) > 0.01) Prorrateo[i][j] = Prorrateo[i][j]/pla*100;
				PagoBarra[i][j] = Prorrateo[i][j]*AVNR_COyM[i]/100;
			}
			// The monthly per-load and per-owner sums are replaced by the criterion results, and
			// payments use the same share × annuity / 100 rule.
			for(j=0; j<numalllast; j++){ PLas[i][j] = PST[i][j]; PagoLas[i][j] = PST[i][j]*AVNR_COyM[i]/100; }
			for(j=0; j<numallload; j++){ LProrrateo[i][j] = POST[i][j]; PagoLoad[i][j] = POST[i][j]*AVNR_COyM[i]/100; }
		}
		System.out.println(" Fin Cálculo de prorratas por empresa según Ley Corta");
		System.out.println(" Guardando información en archivo binario");
		System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
		
	
		//Guardando variables Info, FST, FSTP, NomLoad, NomLas en un archivo binario
	    TPGLDFLCInfo myTPGLDFLCInfo = new TPGLDFLCInfo( Info, Flujo1, Flujo2, FST, numalllast, numallbran, numallload, NomLoad, NomLas, NomBra, LosLoad, AVNR_COyM ,FSTP);
		
	    // Writes the per-dispatch data and names as one gzip-compressed serialized object,
	    // replacing any earlier file. Write errors are only printed, so the report and database
	    // steps still run.
	    try{
		    FileOutputStream fos = new FileOutputStream( "."+ File.separator + "database" + File.separator +"TPGLDFLCInfo.bin", false );
	    	GZIPOutputStream out = new GZIPOutputStream( fos );
	        ObjectOutputStream objOs = new ObjectOutputStream( out );
	        objOs.writeObject( myTPGLDFLCInfo );
	        objOs.flush();
	        // Closing the object stream also finishes the gzip stream, which must happen before
	        // the file is complete.
	        objOs.close();
	        fos.close();
	    }catch( NotSerializableException se ){
	         System.err.println( se );
	    }catch( FileNotFoundException fe ){
	         System.err.println( fe);
	    }catch( IOException se ){
	         System.err.println( se );
	    }
		
		System.out.println(" Información Guardada");
		System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
		
		
		
		System.out.println(" Fin Cálculo de prorratas por empresa según Ley Corta");
	    System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");


	    
	    // **************************************************************************** RESULTS REPORT
	    // simulation time data and period			
	    if (rep){ 
	      // The report lists only pairs with a share above 0.001 on allocated branches; payments
	      // are recomputed inline as share × annuity / 100.
	      System.out.println("Making Report File");
	      System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	      myPPrintStream.println(" ");
	      myPPrintStream.println("**************************************");
	      myPPrintStream.println(" Estadísticas");
	      myPPrintStream.println("**************************************");
	      myPPrintStream.println("Total Barras         : "+numallnod);
	      myPPrintStream.println("Total Ramas          : "+numallbran);
	      myPPrintStream.println("Total Generadores    : "+numallgen);
	      myPPrintStream.println("Total Cargas         : "+numalllast);
	      myPPrintStream.println("Total Líneas         : "+numalllin);
	      myPPrintStream.println("Total Transformadores: "+numalltrafo);
	      myPPrintStream.println("Total Execution Time : "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
	      myPPrintStream.println("**************************************");		    
	      myPPrintStream.println(" ");
	      myPPrintStream.println(" ");
	      myPPrintStream.println("***************************************");
	      myPPrintStream.println("Prorrateos Cargas Según Ley Corta");
	      myPPrintStream.println("***************************************");
	      myPPrintStream.println(" ");
	      myPPrintStream.println(" ");
	      
	      //************ prorrateos por carga
	      myPPrintStream.println("           Branch             -             Unidad             -             Prorrateo             -             Pago");
	      for (i= 0; i<numallbran;i++){
	  		for (j = 0; j<numalllast; j++){
	              if (PST[i][j] > 0.001 && Math.abs(AVNR_COyM[i]) > 0.0001){
		  			myPPrintStream.println(strformat(NomBra[i],30)+"    "+ strformat(NomLas[j],30)+ "    " +numformat(PST[i][j],15,5)+"               "+PST[i][j]*AVNR_COyM[i]/100);
	  			} 
	  		}    	  			
	  	}  
	
	      myPPrintStream.println(" ");
	      myPPrintStream.println(" ");
	      myPPrintStream.println("***********************************");
	      myPPrintStream.println("Prorrateos Empresas Según Ley Corta");
	      myPPrintStream.println("***********************************");
	      myPPrintStream.println(" ");
	      myPPrintStream.println(" ");
	      
	      // ************** prorrateos por empresa
	      myPPrintStream.println("           Branch             -             Empresa             -             Prorrateo             -             Pago");
	      // Owner rows use the same filter, applied to POST.
	      for (i= 0; i<numallbran;i++){
	  		for (j = 0; j<numallload; j++){
	  			if (POST[i][j] > 0.001 && Math.abs(AVNR_COyM[i]) > 0.0001){
	  				myPPrintStream.println(strformat(NomBra[i],30)+"    "+ strformat(NomLoad[j],30)+ "    "+numformat(POST[i][j],15,5)+"               "+POST[i][j]*AVNR_COyM[i]/100);
	  			
	  			}	  		} 	  			
	  	}  
	
	      myPPrintStream.println(" ");	  	
	      
		  	System.out.println("Report File Done");
		  	System.out.println(" ");
		}//end if
	    // On the normal path the report file is closed here; the catch below closes it after any
	    // failure.
	    closefile(); 
	    }
	    catch(Exception e){
	      // Any exception in the calculation clears calcOk, which stops the results from being
	      // written to the database.
	      calcOk=false;
	      e.printStackTrace();	         
		  closefile();
	    }	    

	    
	    // **************************************************************************** Saving to Database
	    if (DBrep && calcOk){ 
		    // Writes the busbar, owner and load results of this run to three tables of the TPResDB
		    // connection.
		    try {
		        System.out.println("-Saving TPResDB ... ");
		        System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
		        Connection conTPResDB=DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
		        Statement s=conTPResDB.createStatement();
		         //************ borrar base de datos
		  		  s.executeUpdate("DELETE * FROM GLDFLC_Empresa");
		  		  s.executeUpdate("DELETE * FROM GLDFLC_Carga");
		  		  s.executeUpdate("DELETE * FROM GLDFLC_Barra");
		        PreparedStatement psBarra=conTPResDB.prepareStatement("INSERT INTO GLDFLC_Barra (rama,barra,prorrata,pago) VALUES (?,?,?,?)");
		        for ( i = 0; i < numallbran; i++)
		          for ( j = 0; j < numallnod; j++)
		            if (Math.abs(AVNR_COyM[i]) > 0.0001 && Prorrateo[i][j] > 0.0001) {
		              psBarra.setString(1, NomBra[i]);
		              psBarra.setString(2, NomNod[j]);
		              psBarra.setDouble(3, Prorrateo[i][j]);
		              psBarra.setDouble(4, PagoBarra[i][j]);
		              psBarra.executeUpdate();
		            }
		        psBarra.close();
		        //************ crear base de datos
		        PreparedStatement psEmpresa=conTPResDB.prepareStatement("INSERT INTO GLDFLC_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
		  		for ( i = 0; i < numallbran; i++) {
		         if (Math.abs(AVNR_COyM[i]) > 0.0001) {
		              for ( j = 0; j < numallload; j++) {
		        	  	  if (Math.abs(LProrrateo[i][j]) > 0.0001){
		                      psEmpresa.setString(1, NomBra[i]);
		                      psEmpresa.setString(2, NomLoad[j]);
		                      psEmpresa.setDouble(3, LProrrateo[i][j]);
		                      psEmpresa.setDouble(4, PagoLoad[i][j]);
		                      psEmpresa.executeUpdate();
		                  }
		            }
		          }
		        }
		        psEmpresa.close();
		        PreparedStatement psCarga=conTPResDB.prepareStatement("INSERT INTO GLDFLC_Carga (rama,carga,prorrata,pago) VALUES (?,?,?,?)");
		        for ( i = 0; i < numallbran; i++) {
		          // Load rows use an annuity filter of 0.001 and a share filter of 0.00001.
		          if (Math.abs(AVNR_COyM[i]) > 0.001) {
		        	  for (int j1 = 0; j1 < numalllast; j1++){
		        		  if (Math.abs(PLas[i][j1])>0.00001){            
		                      psCarga.setString(1, NomBra[i]);
		                      psCarga.setString(2, NomLas[j1]);
		                      psCarga.setDouble(3, PLas[i][j1]);
		                      psCarga.setDouble(4, PagoLas[i][j1]);
		                      psCarga.executeUpdate();
		                  }
		               }
		          }
		        }
		        psCarga.close();
		            System.out.println("");
		            System.out.println("-TPResDB Saved ");
		            s.close();
		            // The deletes and inserts are committed together after all statements are
		            // closed.
		            conTPResDB.commit(); // commit
		            conTPResDB.close();
		           
		    } catch (Exception e) {
		           System.out.println("Error al Guardar Base de Datos "+e);
		           e.printStackTrace();
		    }
		}//end if

	    
	    // ************************************
	    // Retorna a Schematic Original
	    // ************************************	    
	    ActSchematic.setactperiod(actPeriod );
	    // Restores the period and month that were active before the run and re-marks the active
	    // components.
	    ActSchematic.setactmonth(actMonth);
	    ActSchematic.Modifiedstate=true;
	    ActSchematic.Modified=true;
	    ActSchematic.CheckActive();
	    
	    if(one == true){
	      // With per-dispatch output on, the restored schematic is left flagged as unmodified.
	      ActSchematic.Modifiedstate=false;
	    }
	    
	    // ************************************
	    // Total execution Time
	    // ************************************
		System.out.println("TOTAL EXECUTION TIME = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
		
		// *****************************************
	    // Show Results using notepad
	    // *****************************************		
		if (rep){
			// Opens the report in notepad; a failure to start it is only printed.
			Runtime r = Runtime.getRuntime();
	      	try {
	      		r.exec("notepad ./results/TPGLDFLC.dat");
	      	}
	      	catch(Exception e) {
	      		System.out.println(e+": error al abrir notepad");
	      		e.printStackTrace();
	      	}
		}
         
	    
	    //******************************************
		// show gauge visualization
	    //******************************************
		if (vis){
			// The visual frame reads results from this object, which is why it is kept alive
			// instead of calling finalize in this case.
			if(MyTPGLDFLCVisualFrame==null)
				MyTPGLDFLCVisualFrame=new TPGLDFLCVisualFrame(this, ctrla, false);
			else
				MyTPGLDFLCVisualFrame.setVisible(true);
			
			if(MyColorSpec==null)
				MyColorSpec=new ColorSpec("TPGLDFLC Color Definition");
			else
				MyColorSpec.setVisible(true);
		}
		
		
		// Destroy object if no visualization is needed
		if(vis==false)
			finalize();
	    
	}	


 
 
 /**
  * Indexes every valid in-service component, whatever its period activity. A first pass counts and
  * links components; a second pass fills names, annuities and owners in component order. The
  * result arrays are then sized and zeroed, and the active arrays built by GetActiveNetwork must
  * be subsequences of these lists.
  */
 public void InitAllNetwork(){  
	 int ix=0;
	 numallnod=0;
	 numalllin=0;
	 numalltrafo=0;
	 numallbran=0;
	 numallgen=0;
	 numalllast=0;
	 numallload=0;
	 numalltroncal = 0;
	 Vector sup=new Vector();
	 if(BusbarVectorALL!=null)
		 BusbarVectorALL=null;
	 BusbarVectorALL=new Vector();
	 
	// *****************************************************
	// count logic and already existing objects
	// *****************************************************
	for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
		// A component is counted only if it is both valid and in service; the active flag is
		// ignored here.
		comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid() == true) {
			if (TempComponent.getinservice() == true) {
				if (TempComponent instanceof Busbar) {
					TempComponent.InformAllComponents();
					BusbarVectorALL.addElement(TempComponent);
					Busbar TempBusbar = (Busbar) TempComponent;
					numallnod = numallnod + 1;
				}
				if (TempComponent instanceof ndb_branch) {
					if (TempComponent instanceof Line) {
						Line TempLine = (Line) TempComponent;
						// Each line informs the components connected at both of its ends, passing
						// the matching coordinates and end number.
						TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
						TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
						numalllin = numalllin + 1;
					}
					if (TempComponent instanceof Trafo) {
						TempComponent.InformAllComponents();
						numalltrafo = numalltrafo + 1;
					}
					numallbran = numallbran + 1;
				}
				if (TempComponent instanceof Generator) {
					TempComponent.InformAllComponents();
					numallgen = numallgen + 1;
				}
				if (TempComponent instanceof Load) {
					TempComponent.InformAllComponents();
					numalllast = numalllast + 1;
				}
			} 
		}    	  	 
	}
	
	// The name arrays are filled in the second pass in component order, so each index matches the
	// counters used there.
	NomBra=new String[numallbran];
	NomLin=new String[numalllin];
	NomTra=new String[numalltrafo];
	NomGen=new String[numallgen];
	NomLas=new String[numalllast];
	NomNod=new String[numallnod];
	LosLoad=new String[numalllast];
	PLA1=new double[numallbran];
	PLA2=new double[numallbran];
	PLA3=new double[numallbran];
	AVNR_COyM = new double[numallbran];
	PagoBarra = new double[numallbran][numallnod];
	simDuration = new double[numallbran];

	int countBra=0;
	int countLin=0;
	int countTra=0;
	int countGen=0;
	int countLas=0;
	int countNod=0;

	for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
    	comp TempComponent=(comp)ActSchematic.Components.elementAt(ix);
    	if (TempComponent.getvalid()==true){
    		if(TempComponent.getinservice()==true){
    			if(TempComponent instanceof Busbar){
    				Busbar TempBusbar = (Busbar) TempComponent;
    				NomNod[countNod]=TempBusbar.getName();
    				countNod=countNod+1;
    			}
    			if(TempComponent instanceof ndb_branch){

    				if(TempComponent instanceof Line){
    					Line TempLine = (Line) TempComponent;
    					NomLin[countLin]=TempLine.getName();
    					NomBra[countBra]=TempLine.getName();
    					// Annuity at the schematic's interest rate; it is stored at the branch's
    					// NomBra index.
    					AVNR_COyM[countBra]=TempLine.getannuity(ActSchematic.intrate); 
    					countLin=countLin+1;
					}
    				if(TempComponent instanceof Trafo){
    					Trafo TempTrafo = (Trafo) TempComponent;
    					NomTra[countTra]=TempTrafo.getName();
    					NomBra[countBra]=TempTrafo.getName();
    					AVNR_COyM[countBra]=TempTrafo.getannuity(ActSchematic.intrate); 
    		    		countTra=countTra+1;
    				}
    				// Branches above the 0.0001 threshold are counted into numalltroncal, which
    				// sizes Info.
    				if (Math.abs(AVNR_COyM[countBra]) > 0.0001)
    					numalltroncal=numalltroncal+1;
    				countBra=countBra+1;
    			}
    			if(TempComponent instanceof Generator){
    				Generator TempGenerator = (Generator) TempComponent;
    				NomGen[countGen]=TempGenerator.getName();
    				countGen=countGen+1;
				}
    			if(TempComponent instanceof Load){
    				Load TempLoad = (Load) TempComponent;
    				NomLas[countLas]=TempLoad.getName();
    				LosLoad[countLas]=TempLoad.getinv_owner();
    				countLas=countLas+1;
				}
    		} 
    	} 
	}
	
	
	//--------------------------------------------------------------------------------Creación de nombres de propietarios-----------------------------------------------
	int aux = 0;
	// An owner is counted only at its last occurrence in LosLoad, giving the number of distinct
	// owners; e.g. A, B, A counts 2.
	if(numalllast >= 2){
	for(int i=0; i<numalllast; i++){
		aux=0;
		for(int j=i+1; j<numalllast; j++){
			if(LosLoad[i].equals(LosLoad[j]))
				aux=aux+1;			
		}
		if(aux==0){			
			numallload = numallload+1;								}}		
	}
	else{
		numallload = numalllast;
	}
	
	LProrrateo= new double[numallbran][numallload];
	LFrecuencia= new int[numallbran][numallload];
	Prorrateo = new double[numallbran][numallnod];
	Frecuencia = new int[numallbran][numallnod];
	
	NomLoad=new String[numallload];
	
	PLas = new double[numallbran][numalllast];
	FLas = new int[numallbran][numalllast];
	PagoLas = new double[numallbran][numalllast];
	PagoLoad = new double[numallbran][numallload];
	
	aux=0;
	int cmul=0;	
	if(numalllast >= 2){
		for(int i=0; i<numalllast; i++){
			aux=0;			
			for(int j=i+1; j<numalllast; j++){
				if(LosLoad[i].equals(LosLoad[j]))
					aux=aux+1;			
			}
			if(aux==0){
				// Distinct owners are stored in the order of their last occurrence; e.g. A, B, A
				// yields B, A.
				NomLoad[cmul]=LosLoad[i];
				cmul=cmul+1;		}}		
	}
	else{
		// With a single load, its owner is the only entry.
		NomLoad[0] = LosLoad[0];
	}
	//--------------------------------------------------------------------------------
	
	for(int i=0;i<numallbran; i++){
		simDuration[i] = 0;
		for(int j=0; j<numallnod; j++){
			Prorrateo[i][j] = 0;
			Frecuencia[i][j] = 0;
		}
		for(int jj=0; jj<numallload; jj++){
			LProrrateo[i][jj] = 0;
			LFrecuencia[i][jj] = 0;
		}
		for(int j=0; j<numalllast; j++){			
			PLas[i][j]=0;
			FLas[i][j]=0;
		}
	}
}


/**
 * Builds the per-bus injection vector PDCLF in p.u. and node_pl, the MW load per bus, for one
 * dispatch. Generators add their database output; loads subtract demand taken from one of three
 * sources. Per-load and per-owner MW are recorded along the way for build_Participa.
 */
public void build_Injection(int ano, int mes, int bloque, int hidro,boolean HydroDBa) {
	  int i=0;
	  int ix=0;
	  int countG=0;
	  int countL=0;
	  // Same 1-based dispatch number as nfl in Calculate, used to match IdDespDB entries.
	  int IdDespActual = ((ano-InitialYearDB)*12+(mes-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(bloque-1)*HydroNumberDB+hidro;

	  // node_pl, PConLoad and PConLas are reset for every active node before the loads are added
	  // back in.
	  PDCLF=new double[numactnod];
	  for(i=0;i<numactnod;i++){
		PDCLF[i]=0;
	    node_pl[i]=0;
	    for(int k= 0; k < numactload; k++){
	    	PConLoad[k][i] = 0;
	    }
	    for(int k= 0; k < numactlast; k++){
	    	PConLas[k][i] = 0;
	    }
	  }
	  TotGen=0;
	  TotDem=0;
	  int NroDdaActual = -1;
	  int NroDdaActual2 = -1;
	  for(ix=0;ix<ActSchematic.Components.size();ix++){
    	  comp TempComponent=(comp)ActSchematic.Components.elementAt(ix);
    	  if (TempComponent.getactive()==true && TempComponent.getvalid()==true) {
    	    if (TempComponent.getinservice()==true) {
    			if(TempComponent instanceof Generator){
    				Generator TempGenerator = (Generator)TempComponent;
    				// The first database row with this generator's name and dispatch number gives
    				// its output; other rows are ignored.
    				for(i=0;i<dimDBGen;i++){
    			      if(NameGenDB[i].equals(TempGenerator.getName())){
    			    	  if(IdDespDB[i]==IdDespActual){
    			    		  PDCLF[GenNode[countG]]=PDCLF[GenNode[countG]]+PDB[i]/sref;
    			    		  TotGen=TotGen+PDB[i];
    			    		  break;
    			    	  }
    			      }
    				}//end for i
    				// countG advances for every active generator, matched or not, because GenNode
    				// was filled in the same component order and with the same filter.
    				countG=countG+1; 
    			}
    	    }
    	  }
      }
	  // Loads are processed after generators because the monthly-share branch below scales demand
	  // by TotGen, which must already hold this dispatch's generation.
	  for(ix=0;ix<ActSchematic.Components.size();ix++){
    	  comp TempComponent=(comp)ActSchematic.Components.elementAt(ix);//class 'comp'
    	  if (TempComponent.getactive() == true && TempComponent.getvalid()==true){
    		 if (TempComponent.getinservice() == true) {
    			if(TempComponent instanceof Load){
    			  Load TempLoad = (Load)TempComponent;
				  if(directDx){
					  // Demands read per dispatch from the demand table (TP.GetDBAndFlowSelection).
					  Integer idx = ht_dem.get(TempLoad.getName().trim());
					  if(idx != null){
						  // Demand column = (dispatch - flow1) / HydroNumberDB, so all hydrologies
						  // of a block share one column; e.g. with flow1 = 1 and 3 hydrologies,
						  // dispatch 18 reads column 5. Loads without a table row are skipped.
						  double pl = PLDB[idx.intValue()][(IdDespActual-flow1)/HydroNumberDB];
						  PDCLF[LasNode[countL]] -= pl/sref;
						  node_pl[LasNode[countL]] += pl;
						  TotDem += pl;
						  PConLas[countL][LasNode[countL]] += pl;
						  for(int k= 0; k < numactload; k++){
							  if(NomActLoad[k].equals(TempLoad.getinv_owner())){ PConLoad[k][LasNode[countL]] += pl; break; }
						  }
					  }
				  }
				  else if(HydroDBa==true){						  
					  // Block number within the year, e.g. 4 blocks, month 3, block 2 gives 10, so
					  // column 9. The load's value there is multiplied by that year's total demand
					  // for the block.
					  NroDdaActual=BlockNumberDB*(mes-1)+bloque;
					  for(i=0;i<dimDBLoad;i++){
						  if(NameLDB[i].equals(TempLoad.getName())){
							  PDCLF[LasNode[countL]]=PDCLF[LasNode[countL]] - PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1]/sref ;
							  node_pl[LasNode[countL]]=node_pl[LasNode[countL]]+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
							  TotDem=TotDem+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
							  PConLas[countL][LasNode[countL]] = PConLas[countL][LasNode[countL]]+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];			    			  
							  for(int k= 0; k < numactload; k++){
								  if(NomActLoad[k].equals(TempLoad.getinv_owner())){
									  PConLoad[k][LasNode[countL]] = PConLoad[k][LasNode[countL]]+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
									  break;
								  }
							  }	
							  break;  
						  }
					  }//endfor
				  }//end if block true
				  else {//block false				  	
					  // Monthly demand share times this dispatch's total generation; this path
					  // does not fill PConLoad, so owner shares stay zero for such loads.
					  NroDdaActual2=12*(ano-InitialYearDB)+mes;					  
					  for(i=0;i<dimDBLoad2;i++){
						  if(NameLDB2[i].equals(TempLoad.getName())){
							  PDCLF[LasNode[countL]]=PDCLF[LasNode[countL]] - PLDB2[i][NroDdaActual2-1]*TotGen/sref ;
							  node_pl[LasNode[countL]]=node_pl[LasNode[countL]]+PLDB2[i][NroDdaActual2-1]*TotGen;
							  TotDem=TotDem+PLDB2[i][NroDdaActual2-1]*TotGen;
							  PConLas[countL][LasNode[countL]] = PConLas[countL][LasNode[countL]]+PLDB2[i][NroDdaActual2-1]*TotGen;
							  break; 
						  }}			  		  		  	}
      	    		// countL advances for every active load so it stays aligned with LasNode and
      	    		// NomActLas.
      	    		countL=countL+1;
      	    	}    
           }    	  			
		}  
    
  }
 
}
/**
 * Derives GLDF from the slack-referenced factors and the current flows, choosing one offset per
 * branch so the flow is reproduced exactly by the loads.
 */
public void build_GDF(double[] flux,double[] pl) {
	  
	  int i=0;
	  int j=0;
	  double PLges=0;  
	  double[] vec_DrefL =new double[numactbran]; 
	  
	  for(i=0;i<numactbran;i++){
		  vec_DrefL[i]=0;  
	  }
	  
	  // PLges is the total MW load, including the slack withdrawal set in Calculate.
	  for(i=0;i<numactnod;i++){
		  PLges=PLges+pl[i];
	  }
	  
	  // Offset per branch: (flow × sref + Σ GSDFS × load) / total load. Then Σ GLDF × load = -Σ
	  // GSDFS × load + offset × total = flow × sref, so the factors reproduce the flow.
	  for(i=0;i<numactbran;i++){
		  vec_DrefL[i]=flux[i]*sref;
		  for(j=0;j<numactnod;j++){
			  vec_DrefL[i]=vec_DrefL[i]+GSDFS.getElement(i,j)*pl[j]; 
		  }
		  vec_DrefL[i]=vec_DrefL[i]/PLges;    
	  }  
	  
	  // Calculate GLDF//
	  //***************************
	  for(i=0;i<numactbran;i++){
	    for(j=0;j<numactnod;j++){
	    	GLDF.setElement(i,j,0);
	    }
	  }
	  //*********************
	  for(i=0;i<numactbran;i++){
	    for(j=0;j<numactnod;j++){
	    	// Each factor is the offset minus the slack-referenced sensitivity of that bus.
	    	GLDF.setElement(i,j,-GSDFS.getElement(i,j)+vec_DrefL[i]); 
	    }
	  }
  }

/*Creacion de matriz prorratas por carga en uso*/
public void build_Participa(double[] flux, double[] pl) {	  
	  
	  //Creacion de Matrices de Participantes Fantasma
	  double[][] GCDFCON = new double[numactbran][numactnod];
	  // ACON keeps slack-referenced factors of load buses that oppose the flow direction; GCDFCON
	  // keeps GLDF factors of load buses that push along it. Both are clamped to [-1, 1] before
	  // use.
	  double[][] ACON = new double[numactbran][numactnod];
	  //Creacion de matrices de potencia de fujo de Participantes y Efectivo
	  double[] PFAD = new double[numactbran];
	  double[] PFGDFD = new double[numactbran];	  	  			
	  int i=0,j=0,k=0;	  
	  //inicializar valores
	  for(i=0;i<numactbran;i++){
	      PFAD[i]=0;
	      PFGDFD[i]=0;
	      for(j=0;j<numactnod;j++){
	          ACON[i][j]=0;
	          GCDFCON[i][j]=0;
	      }
	  }
	  //Matrices sensibilidades truncadas
	  // caso :  A*
	  for(i=0;i<numactbran;i++){
	       for(j=0;j<numactnod;j++){
	           // Only buses with positive load take part; the sign test compares the factor with
	           // the flow so that only counterflow entries enter ACON.
	           if(node_pl[j]>0 && GSDFS.getElement(i,j)*flux[i]<0){
	              ACON[i][j]=GSDFS.getElement(i,j);
	           }
	           else{
	              ACON[i][j]=0;
	           }
	           // caso : GLDF
	           if(node_pl[j]>0 && GLDF.getElement(i,j)*flux[i]>0){
	              // A contributing factor has the same sign as the flow, so factor × load also has
	              // that sign, and all contributions to PFGDFD add up in one direction.
	              GCDFCON[i][j]=GLDF.getElement(i,j);
	           }
	           else{
	              GCDFCON[i][j]=0;
	           }
	        }
	   }
	   //matrices truncadas
	   //A* truncada
	   for (i = 0; i < numactbran; i++) {
	     for (j = 0; j < numactnod; j++) {
	         // Clamping keeps the sign but limits any factor's magnitude to 1.
	         if (ACON[i][j] > 1) {
	           ACON[i][j] = 1;
	         }
	         if (ACON[i][j] < -1) {
	           ACON[i][j] = -1;
	         }
	         // PFAD sums the counterflow power; PFGDFD sums the contributing power, which is
	         // stored per dispatch in FSTP.
	         PFAD[i] = PFAD[i] - ACON[i][j] * pl[j];
	         // GLDF* truncada
	         if (GCDFCON[i][j] > 1) {
	             GCDFCON[i][j] = 1;
	         }
	         if (GCDFCON[i][j] < -1) {
	             GCDFCON[i][j] = -1;
	         }
	         PFGDFD[i] = PFGDFD[i] + GCDFCON[i][j] * pl[j];
	      }
	      // Potencia fujo de participantes efectivos
	      FSTP[i][nfl-Flujo1] = PFGDFD[i];
	    }
	 
	  //inicializar matrices de prorrateos
	  for(i = 0; i < numactbran; i++){
	      for(j = 0; j < numactnod; j++){
	          ProrrateoAct[i][j] = 0;
	      }
	  }
	  //Calculo matriz de prorrateos
	  for(i = 0; i < numactbran; i++){
	       for(j = 0; j < numactnod; j++){
	              if(Math.abs(PFGDFD[i])>0.0001){
	                  // Share = |factor × load / contributing total| × 100; e.g. contributions of
	                  // 30 and 10 MW give 75 % and 25 %. Branches with a contributing total of
	                  // 0.0001 or less get no shares.
	                  ProrrateoAct[i][j] = Math.abs( ( (GCDFCON[i][j]*pl[j] / PFGDFD[i])*100));
	              }
	              else{
	                  ProrrateoAct[i][j] = 0;
	              }
	       }
	  }
	 
	  for(i=0;i<numactbran;i++){
		  for(k=0;k<numactload;k++){
			  LProrrateoAct[i][k] = 0;
		  }
		  for(k=0;k<numactlast;k++){
			  PLasAct[i][k] = 0;
		  }
	  }
	  
	  for(i=0;i<numactbran;i++){
		  for(j=0;j<numactnod;j++){
			  for(k=0;k<numactload;k++){	
				  if(pl[j]>0.000001){
					  // A node's share is split among owners and loads by their part of that
					  // node's load; e.g. 40 % at a 50 MW node with owner A at 30 MW gives A 24 %.
					  LProrrateoAct[i][k] = LProrrateoAct[i][k]+ProrrateoAct[i][j]*PConLoad[k][j]/pl[j];
				  }
			  }
			  for(k=0;k<numactlast;k++){
				  if(pl[j]>0.000001){
					  PLasAct[i][k] = PLasAct[i][k]+(ProrrateoAct[i][j])*PConLas[k][j]/pl[j];
				  }
			  }
		  }
	  }	  
}


 // ***************************************************************************************  Plan_Obra()
 
 
  public boolean Plan_Obra( int nano, int nmes ){

     // Reports whether any valid in-service branch enters service in the given month or left
     // service in the month before, i.e. whether the active network may differ from the previous
     // month.
     int count = 0;
     int y1=1900,m1=1;
     int y2=2020,m2=12;

     for(int ix=0;ix<ActSchematic.Components.size();ix++){
      comp TempComponent=(comp)ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid() == true) {
        if (TempComponent.getinservice() == true) {
    	  if(TempComponent instanceof ndb_branch){
    	    ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
    	    y1 = TempNdb_comp.getentry_period();
    	    m1 = TempNdb_comp.getentry_month();
    	    
    	    // The first branch matching an entry period decides the result immediately.
    	    if(y1==nano && m1==nmes){
    	      return true;
    	    }
    	         
    	    y2 = TempNdb_comp.getexit_period();
    	    m2 = TempNdb_comp.getexit_month();

    	    //corrección mes
    	    int rmes=nmes;
    	    int rano=nano;
    	    // The previous month wraps across years: month 1 of year Y checks exits at month 12 of
    	    // year Y - 1.
    	    if(rmes==1){
    	      rmes=12;
    	      rano=rano-1;
    	    }
    	    else if(rmes>=2 && rmes<=12){
    	      rmes=rmes-1;
    	    }    
                    
    	    if(y2==rano && m2==rmes){
    	      return true;
    	    }

    	    count=count+1;
    	  }
        }
      }
    }
    // No branch enters or leaves at this boundary, so the existing active network and DCLF are
    // kept.
    return false;
   }

 
  /**
   * Rebuilds every active-element array and the sensitivity matrices for the schematic's current
   * period. A counting pass sizes the arrays, a data pass fills impedances, bus indices and names
   * and builds the susceptance matrix, and then the reduced matrix is inverted into GSDF and
   * GSDFS. Active buses must be collected first, because numbus resolves bus names against
   * BusbarVector.
   */
  public void GetActiveNetwork() {
	  // *******************************************************************************************
	  // some initial values
	  // *******************************************************************************************

	  int slack = -100; // slack bus number
	  int ix = 0;
	  int i = 0;
	  int j = 0;
	  int countB = 0;
	  int count = 0;
	  int count1 = 0;
	  int countlas = 0;
	  int countslack = 0;

	  if (BusbarVector != null) {
	    BusbarVector = null;
	  }
	  BusbarVector = new Vector();

	  double ueb = 0;
	  double res = 0;
	  double z = 0;
	  double reac=0;
	  double yy = 0;
	  double y1 = 0;
	  double y2 = 0;

	  // *******************************************************************************************
	  // count logic and already existing objects
	  // *******************************************************************************************
	  numactnod = 0;
	  numactlin=0;
	  numacttrafo=0;
	  numactbran=0;
	  numactgen=0;
	  numactlast=0;
	  numactload=0;
	  for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
	    comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
	    if (TempComponent.getactive() == true && TempComponent.getvalid() == true) {
	      if (TempComponent.getinservice() == true) {
	        // The chain of else-if tests counts each component as at most one kind.
	        if (TempComponent instanceof Busbar) {
	          Busbar TempBusbar = (Busbar) TempComponent;
	          BusbarVector.addElement(TempComponent);
	          numactnod = numactnod + 1;
	        }
	        else if (TempComponent instanceof ndb_branch) {
			  if (TempComponent instanceof Line) {
	    		Line TempLine = (Line) TempComponent;
	    		numactlin = numactlin + 1;
	    	  }
	    	  if (TempComponent instanceof Trafo) {
		  		TempComponent.InformAllComponents();
		  		numacttrafo = numacttrafo + 1;
		  	  }
	          numactbran = numactbran + 1;
	        }
	        else if (TempComponent instanceof Generator) {
	          numactgen = numactgen + 1;
	        }
	        else if (TempComponent instanceof Load) {
	          numactlast = numactlast + 1;
	        }
	      }
	    }
	  }

	  // *********************************************************************************************
	  // Definición arreglos
	  // ********************************************************************************************

	  NomActBra=new String[numactbran];
	  NomActLin = new String[numactlin];
	  NomActTra = new String[numacttrafo];
	  NomActGen=new String[numactgen];
	  NomActLas=new String[numactlast];
	  NomActNod=new String[numactnod];

	  BranchR = new double[numactbran];
	  BranchX = new double[numactbran];
	  BranchI = new int[numactbran];
	  BranchJ = new int[numactbran];
	  node_pl=new double[numactnod];
	  Flujo=new double[numactbran];
	  GenNode = new int[numactgen];
	  LasNode = new int[numactlast];

	  // MatX starts as zeros, so after the copy below its last row and column stay zero for the
	  // reference bus.
	  MatX = new DoubleSquareMatrix(numactnod);
	  DoubleSquareMatrix MatY = new DoubleSquareMatrix(numactnod);
	  LosActLoad=new String[numactlast];	  
	  AVNR_COyMAct = new double[numactbran];

	  for (int ixi = 0; ixi < numactnod; ixi++) {
	    node_pl[ixi]=0;
	  }
	  for (int ixi = 0; ixi < numactbran; ixi++) {
	    Flujo[ixi]=0;
	  }


	  // ****************************************************************************************
	  // read the network data
	  // ****************************************************************************************

	  int countBra=0;
	  int countLin=0;
	  int countTra=0;
	  int countGen=0;
	  int countNod=0;
	  int countLas=0;

	  // The last active bus is dropped to make the susceptance matrix invertible; e.g. 4 buses
	  // give a 3 × 3 matrix.
	  DoubleSquareMatrix MatXX = new DoubleSquareMatrix(numactnod-1);

	  // ****************************************************************************************
	  //  determine GSDF (adjunt node impedance matrix)
	  // ****************************************************************************************

	  GSDF = new DoubleMatrix( numactbran,numactnod);
	  GSDFS = new DoubleMatrix( numactbran,numactnod);
	  GLDF = new DoubleMatrix( numactbran,numactnod);

	  for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
	    comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
	    if (TempComponent.getactive() == true && TempComponent.getvalid() == true) {
	      if (TempComponent.getinservice() == true) {

	    	if (TempComponent instanceof Line) {
				Line TempLine = (Line) TempComponent;
				// Reactance in p.u. = ohm per km × length × sref / un1²; e.g. 0.4 × 50 × 100 /
				// 220² ≈ 0.0413.
				BranchX[count] = TempLine.getxx1() * TempLine.getlen() * sref / (TempLine.getun1() * TempLine.getun1());
				BranchR[count] = TempLine.getr1() * TempLine.getlen() * sref / (TempLine.getun1() * TempLine.getun1());
				BranchI[count] = numbus(TempLine.getcon1());
				BranchJ[count] = numbus(TempLine.getcon2());
				// Each branch adds 1/x to both end diagonals and subtracts it from both
				// off-diagonal entries.
				yy = 1 / (BranchX[count]);
				MatY.setElement( BranchJ[count], BranchI[count], MatY.getElement(BranchJ[count], BranchI[count]) - yy);
				MatY.setElement( BranchI[count], BranchJ[count], MatY.getElement(BranchI[count], BranchJ[count]) - yy);
				MatY.setElement( BranchI[count], BranchI[count], MatY.getElement(BranchI[count], BranchI[count]) + yy);
				MatY.setElement( BranchJ[count], BranchJ[count], MatY.getElement(BranchJ[count], BranchJ[count]) + yy);
				
				NomActLin[countLin]=TempLine.getName();
		    	NomActBra[countBra]=TempLine.getName();
		    	AVNR_COyMAct[countBra]=TempLine.getannuity(ActSchematic.intrate);				

				count = count + 1;
				countLin=countLin+1;
				countBra=countBra+1;
			  }

			  if (TempComponent instanceof Trafo) {
				Trafo TempTrafo = (Trafo) TempComponent;

				// Off-nominal ratio of the nominal voltages over the rated voltages, squared into
				// the impedances below.
				ueb = (TempTrafo.getun1() / TempTrafo.getun2()) / ((TempTrafo.getur1() / TempTrafo.getur2()));
				res = ((TempTrafo.getpcu() * 0.001) * ueb * ueb / TempTrafo.getsn()) * (sref / TempTrafo.getsn());
				z = (TempTrafo.getuk() * 0.01 * (ueb * ueb) * sref / TempTrafo.getsn());
				// Reactance from uk and copper losses: e.g. uk 10 %, sn 100, sref 100, ratio 1
				// gives z = 0.1; pcu 300 gives r = 0.003; so x ≈ 0.09995.
				reac = Math.sqrt(z * z - res * res); // in p.u.
				BranchX[count] = reac;
				BranchR[count] = res;
				BranchI[count] = numbus(TempTrafo.getcon1());
				BranchJ[count] = numbus(TempTrafo.getcon2());
				yy = 1 / (BranchX[count]); // en p.u.
				MatY.setElement( BranchJ[count], BranchI[count], MatY.getElement(BranchJ[count], BranchI[count]) - yy);
				MatY.setElement( BranchI[count], BranchJ[count], MatY.getElement(BranchI[count], BranchJ[count]) - yy);
				MatY.setElement( BranchI[count], BranchI[count], MatY.getElement(BranchI[count], BranchI[count]) + yy);
				MatY.setElement( BranchJ[count], BranchJ[count], MatY.getElement(BranchJ[count], BranchJ[count]) + yy);
				
				NomActTra[countTra]=TempTrafo.getName();
		    	NomActBra[countBra]=TempTrafo.getName();
		    	AVNR_COyMAct[countBra]=TempTrafo.getannuity(ActSchematic.intrate);

				count = count + 1;
				countTra=countTra+1;
				countBra=countBra+1;
			  }
	          
			  if (TempComponent instanceof Generator) {
	              Generator TempGenerator = (Generator) TempComponent;
	              GenNode[countGen] = numbus(TempGenerator.getcon2());
	              NomActGen[countGen] = TempGenerator.getName();

	              // Setting Slack
	              // -------------------------------------------------------------------------------------------
	              if (TempGenerator.getlf_type() == 3) {
	                // If several generators are of type 3, a warning is printed and the last one
	                // in component order becomes the slack.
	                countslack++;
	                if (countslack > 1) {
	                  System.out.println(" Caution: More than one slack was defined. Actual: "+TempComponent.getName());
	                }
	                slack = numbus(TempGenerator.getcon2());
	                slackNode = slack;
	                System.out.println(" ");
	                System.out.println("slack name   = "+TempComponent.getName());
	                System.out.println("slack number = "+slack);
	              }
	              // ------------------------------------------------------------------------------------------
	             
	              count1 = count1 + 1;
	              countGen=countGen+1;
	            } 

			  else if (TempComponent instanceof Load) {
				Load TempLoad = (Load) TempComponent;
				// Loads and generators are placed at the bus named by con2.
				LasNode[countLas] = numbus(TempLoad.getcon2());
				NomActLas[countLas]=TempLoad.getName();
				LosActLoad[countLas] = TempLoad.getinv_owner();
				countLas=countLas+1;
			  }
			  else if (TempComponent instanceof Busbar) {
				Busbar TempBusbar = (Busbar) TempComponent;
				NomActNod[countNod]=TempBusbar.getName();
		    	countNod=countNod+1;    			
			  }
			} 
	      }
	  }
	  int auxact = 0;
	  // Distinct active owners are counted and stored by their last occurrence, as in
	  // InitAllNetwork.
	  if(numactlast >= 2){
	  	for(i=0; i<numactlast; i++){
	  		auxact=0;
	  		for(j=i+1; j<numactlast; j++){
	  			if(LosActLoad[i].equals(LosActLoad[j]))
	  				auxact=auxact+1;			
	  		}
	  		if(auxact==0){			
	  			numactload = numactload+1;											}}		
	  }
	  else{
	  	numactload = numactlast;
	  }
	  
	  PConLoad = new double[numactload][numactnod];
	  NomActLoad=new String[numactload];
	  PConLas = new double[numactlast][numactnod];

	  
	  
	  auxact = 0;
	  int mulina=0;	
	  if(numactlast >= 2){
	  	for(i=0; i<numactlast; i++){
	  		auxact=0;			
	  		for(j=i+1; j<numactlast; j++){
	  			if(LosActLoad[i].equals(LosActLoad[j]))
	  				auxact=auxact+1;			
	  		}
	  		if(auxact==0){
	  			NomActLoad[mulina]=LosActLoad[i];
	  			mulina=mulina+1;		}}		
	  }
	  else{
	  	NomActLoad[0] = LosActLoad[0];
	  }
	  
	  // Without a slack, slack stays -100 and GSDFS is left unfilled below.
	  if (countslack == 0 ) {
	    // request to define slack bus
	    System.out.println(" Caution: Slack was not found, please define one ");
	  }
	  // ******************************************************************************
	  // Extract submatrix
	  // ******************************************************************************

	  for (int ii = 0; ii < numactnod - 1; ii++) {
	    // Copies the susceptance matrix without the last bus row and column for inversion.
	    for (int jj = 0; jj < numactnod - 1; jj++) {
	      MatXX.setElement( ii, jj, MatY.getElement(ii, jj));

	    }
	  }
	  // *******************************************************************************
	  // Invert matrix
	  // *******************************************************************************
	  System.out.println(" ");
	  System.out.println("Inverting MatXX Matrix");
	  MatXX = (DoubleSquareMatrix)MatXX.inverse();
	  System.out.println("MatXX Matrix Inverted");

	  // ***************************************************************
	  // Copy the inverse into MatX
	  // ***************************************************************
	  for (i = 0; i < numactnod - 1; i++) {
	    // The inverse fills the top-left block of MatX; the last bus row and column remain zero.
	    for (j = 0; j < numactnod - 1; j++) {
	    	MatX.setElement( i, j, MatXX.getElement(i, j));
	    }
	  }

	//  ********************************************************************************
	  // Build up the GDSF matrix
	  // ********************************************************************************  
	  int countD = 0;
	  int count1D = 0;

	  // The sensitivity of a branch to bus i is (X[from][i] - X[to][i]) / x; the branch counter
	  // follows the same component order as the data pass, so row countD matches BranchI, BranchJ
	  // and BranchX.
	  for(int iix=0;iix<ActSchematic.Components.size();iix++){
	    comp TempComponent=(comp)ActSchematic.Components.elementAt(iix);
	    if (TempComponent.getactive()==true && TempComponent.getvalid()==true){
	      if  (TempComponent.getinservice()==true) {
	        if(TempComponent instanceof ndb_branch){
	          reac = BranchX[countD];// p.u.
	          for(i=0;i<numactnod-1;i++){

	        	y1 = MatX.getElement(BranchI[countD], i) ;
	        	y2 = MatX.getElement(BranchJ[countD], i) ;
	        	GSDF.setElement(countD, i, (y1 - y2) / reac);
            }
	        countD=countD+1;
	       }
	      }
	    }
	  }

	 // ****************************************************************************************************************
	 // Refer GSDF to the slack bus: GSDFS = GSDF - GSDF(slack column)
	 // ***************************************************************************************************************
	  if (slack == -100) {
	    System.out.println("No se ha definido slack");
	  }
	  else {
	    for (i = 0; i < numactbran; i++) {
	      for (j = 0; j < numactnod; j++) {
	    	  // Subtracting the slack column makes the slack the reference; e.g. 0.3 with a slack
	    	  // entry of 0.1 becomes 0.2, and the slack column becomes zero.
	    	  GSDFS.setElement(i, j, (GSDF.getElement(i, j) - GSDF.getElement(i, slack)));
	      }
	    }
	  }
  }
  
  @Override
  public void finalize() {
    // Called directly at the end of Calculate when no visualization is requested; it drops the
    // large arrays and matrices, so the object cannot serve results afterwards.
    GenNode = null;
    LasNode = null;
    node_pl = null;
    BranchR = null;
    BranchX = null;
    BranchI = null;
    BranchJ = null;
    NomBra=null;
    NomLin=null;
    NomTra=null;
    NomGen=null;
    NomNod=null;
    NomLas=null;
    GSDF = null;
    GSDFS=null;
    GLDF=null;
    ProrrateoAct=null;
    Prorrateo=null;
    MatX=null;
    myPPrintStream=null;
    os=null;
    Flujo=null;
    PDCLF=null;
  }

  // ****************************************************************************************
  // private functions
  // *****************************************************************************************

  // ***************************************************************************** numbus

   private int numbus(String Busbarname) {
    // Bus index = position in BusbarVector, which follows the order of the active busbars and so
    // matches NomActNod.
    int ix = 0;
    for (ix = 0; ix < BusbarVector.size(); ix++) {
     comp TempComponent = (comp) BusbarVector.elementAt(ix); // class 'comp'
      // Comparing hash codes first cheaply rejects most names before the full equals check.
      if (TempComponent.getName().hashCode() == Busbarname.hashCode()) {
        if (TempComponent.getName().equals(Busbarname)) {
          return ix;
        }
      }

    }
    // An unknown name prints a message and maps to bus 0.
    System.out.println(" No Busbar name found !! (" + Busbarname + ")");
    return 0;

  }

  // ******************************************************************************numbusALL

  public int numbusALL(String Busbarname) {
    // Same lookup against all valid in-service busbars collected by InitAllNetwork.
    int ix = 0;
    for (ix = 0; ix < BusbarVectorALL.size(); ix++) {
      comp TempComponent = (comp) BusbarVectorALL.elementAt(ix); // class 'comp'
      if (TempComponent.getName().hashCode() == Busbarname.hashCode()) {
        if (TempComponent.getName().equals(Busbarname)) {
          return ix;
        }
      }

    }
    System.out.println(" No Busbar name found !! (" + Busbarname + ")");
    return 0;

  }

  // ******************************************************************************** closefile()
  public void closefile(){
    // Closes the print stream and then the underlying file stream; errors are only printed.
    try {
      myPPrintStream.close();
      if(os!=null)
        os.close();
    }
    catch(Exception e) {
      System.out.println("Error en close: "+ e); 
      e.printStackTrace();
    }

  }
  // *****************************************************
  // get branch names to read correctly file with Prorrateos
  //*****************************************************
  public String[] getVBranNames(){
	  // Returns the active branch names array itself, in the order used by the per-dispatch
	  // arrays.
	  return NomActBra;
  }
  
  public double[] getAVNRCOyMValid(){
	  // Returns the active-branch annuity array itself, aligned with getVBranNames.
	  return AVNR_COyMAct;
  }
  
/**
 * This overload and the next three only throw UnsupportedOperationException; the String-bound
 * overload that takes a criterion, a percentage and a threshold is the one that calculates.
 */
@Override
public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, int SDY, int SDM, int SDB, int SDH, int EDY, int EDM, int EDB, int EDH, boolean HydroDB, boolean ERep, boolean ssisentido) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

@Override
public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ssisentido) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

@Override
public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
	throw new UnsupportedOperationException("Not supported yet.");
}

@Override
public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String CritSel, double percent) {
	throw new UnsupportedOperationException("Not supported yet.");
}
  
  
}
