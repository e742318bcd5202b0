/*
 * Splits each branch's annuity among busbars, owners and generating units by tracing how
 * generation flows through the network over a chosen span of database dispatches. Calculate drives
 * the work. InitAllNetwork sizes the whole-network summary matrices, GetActiveNetwork rebuilds the
 * in-service network of the current period, and GetDBAndFlowSelection loads dispatch and demand
 * data. For each month, build_Injection turns every block and hydro case into nodal injections,
 * which MyDCLF turns into Flujo. Flows and injections are averaged over the month weighted by
 * block duration, and build_BialekG turns them into percentages that are mapped to whole-network
 * indices and summed. State is shared through fields, so GetActiveNetwork must run before
 * build_Injection and build_BialekG.
 */
package de.braretro;

import JSci.maths.matrices.DoubleSquareMatrix;

import drasys.or.linear.algebra.Algebra;
import drasys.or.linear.algebra.AlgebraException;
import drasys.or.linear.algebra.CroutPivot;
import drasys.or.matrix.DenseMatrix;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Takes ActSchematic, getSref, numformat and strformat from its superclass. Working arrays are
 * instance fields, so Calculate and the helpers it calls share them without passing them as
 * arguments.
 */
public class TPBialekG extends AnalysisTool{
        
    TPBialekGFrame MyTPBialekGFrame = null;
    TPBialekGVisualFrame MyTPBialekGVisualFrame = null;
    ColorSpec MyColorSpec = null;
    Schematic MySch=null;
    /**
     * Rebuilt from ActSchematic whenever the active network is rebuilt. calcular_DCLF receives
     * PDCLF and fills Flujo for each dispatch.
     */
    DCLF MyDCLF;
    public String ctrla = null;
    
    int numnod =0;
    int numgen =0;
    int numlast=0;
    int numlin =0;
    int numtrafo=0;
    int numbran=0;
        
    PrintStream myPPrintStream;
    FileOutputStream os;
    /**
     * Active busbars in component order. A busbar's position here is the node index that numbus
     * returns and that every node-indexed array uses.
     */
    protected Vector BusbarVector;        
    /**
     * Every valid in-service busbar, whatever its active flag, searched by numbusALL.
     */
    protected Vector BusbarVectorALL;

    /**
     * Per active branch, in the order lines and transformers appear in Components: per-unit
     * resistance and reactance, then the node indices of the two ends. A positive flow leaves at
     * BranchI and enters at BranchJ; both the slack balance and build_Injection's consumers read
     * the sign that way.
     */
    double[] BranchR;
    double[] BranchX;
    int[] BranchI;
    int[] BranchJ;
    /**
     * Generation per active node in database power units, before division by sref. The slack entry
     * is replaced from the solved branch flows after each dispatch.
     */
    double[] node_pg;     

    /**
     * The numall counts cover valid in-service components whatever their active flag and size the
     * summary matrices. The numact counts also require getactive() and size every active-index
     * array.
     */
    int numallnod   = 0;
    int numallgen   = 0;
    int numalllast  = 0;
    int numalllin   = 0;
    int numalltrafo = 0;
    int numallbran  = 0;
    int numactnod   = 0;
    int numactgen   = 0;
    int numactlast  = 0;
    int numactlin   = 0;
    int numacttrafo = 0;
    int numactbran  = 0;
        
    /**
     * Whole-network names in component order. An index into NomBra, NomNod or NomGen is a row or
     * column of Prorrateo, Frecuencia, PUnits, PagoBarra and the other summary matrices.
     */
    String[] NomBra;
    String[] NomLin;
    String[] NomTra;
    String[] NomGen;
    String[] NomNod;
    String[] NomLas;
    /**
     * Same names for the active network, index-aligned with BranchI, GenNode, LasNode and the
     * node-indexed arrays.
     */
    String[] NomActBra;
    String[] NomActLin;
    String[] NomActTra;
    String[] NomActGen;
    String[] NomActNod;
    String[] NomActLas;
    String[] NomActOwner;
    /**
     * Distinct owners of all generators, each placed where its last occurrence in LosOwner falls.
     */
    String[] NomOwner;
    
    /**
     * Generator rows read for the selected dispatch range, index-aligned: name, dispatch number
     * and power. build_Injection scans them for the row matching a generator and the current
     * dispatch number.
     */
    String[] NameGenDB;
    int [] IdDespDB;
    double[] PDB;
    /**
     * Hydro-mode load shares, one row per load name in name order and one column per month-block
     * slot.
     */
    String[] NameLDB;
    double[][] PLDB;
    int dimDBGen;
    /**
     * Total demand per DB year row and month-block slot. In hydro mode the load shares are
     * multiplied by it.
     */
    double[][] TotDemDB;
    int[] HidYearNameLDB;
    int dimDBLoad;
    int dimDBYear;
 
    /**
     * Duration weight per month-block slot, BlockNumberDB*12 entries. Month m, block b uses slot
     * BlockNumberDB*(m-1)+b, 1-based.
     */
    double [] blockTime;

    /**
     * Branch flows from MyDCLF for the current dispatch, in per unit. They are multiplied by sref
     * when the slack output is rebuilt from them.
     */
    public double []  Flujo;
    /**
     * Net per-unit injection per active node: generation minus load, divided by sref and rebuilt
     * by build_Injection for each dispatch.
     */
    double [] PDCLF;
    /**
     * Active node index of each active generator and load, in component order, so build_Injection
     * can use its running counters as indexes.
     */
    int [] GenNode;
    int [] LasNode;
        
    /**
     * Start and end of the run, set by GetDBAndFlowSelection and swapped there when given in
     * reverse. month1 and month2 are 1-based.
     */
    int year1 ;
    int year2 ;             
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
    /**
     * Schematic period and month in effect when Calculate starts, restored at its end.
     */
    int actPeriod;
    int actMonth; 
    int slackNode;

    /**
     * Per-dispatch matrices over active indices, reallocated in every hydro iteration.
     * build_BialekG, run once per month, fills OProrrateoAct and PUnitsAct in the copies left by
     * the month's last dispatch.
     */
    double [][] ProrrateoAct;
    double [][] AProrrateoAct;
    /**
     * Whole-network sum over months of the branch-by-node percentages. At the end of Calculate it
     * is averaged by Frecuencia and rescaled so each branch row totals 100.
     */
    public double [][] Prorrateo;
    double [][] OProrrateoAct;
    double [][] AOProrrateoAct;
    public double [][] OProrrateo;
    /**
     * Number of months in which each branch/node or branch/owner pair was active together. It is
     * the divisor for that cell's average.
     */
    int [][] Frecuencia;
    int [][] OFrecuencia;

    DoubleSquareMatrix MatX;
    /**
     * Sums of database generation and demand for the current dispatch. TotGen also scales the
     * non-hydro load shares, so it must be final before loads are read.
     */
    double TotGen=0.0, TotDem=0.0; 
    /**
     * Generation of each active owner at each active node, first per dispatch, then replaced by
     * its month average before build_BialekG.
     */
    double [][] PGenOwn;

    int numactowner = 0;        
    int numallowner = 0;
    /**
     * Owner of each generator, one entry per generator, repeats included.
     */
    String LosOwner[];
    String LosActOwner[];        
    /**
     * Counts dispatches solved in the current month. Zero in the start month marks the very first
     * dispatch of the run.
     */
    int nitera = 0;
    /**
     * Gross nodal flow built by build_BialekG: the node's injection plus all power flowing into
     * it.
     */
    double [] p_nod ;
    /**
     * Month-average branch flow times 100, signed as Flujo.
     */
    double [] p_bran ;
    /**
     * Generation injected at each node. The slack entry is floored at zero.
     */
    double [] p_inj ;
    double [] Ug;       
    double [][] CB;	
    /**
     * Contribution of each node's injection to each branch's flow, filled by build_BialekG.
     */
    double [][] D ;
    /**
     * Upstream matrix of build_BialekG and its JSci inverse. D is computed from the CroutPivot
     * inverse instead.
     */
    DoubleSquareMatrix Au ;
    DoubleSquareMatrix Bu ;
    /**
     * Percentage of each branch's month-average flow that is supplied by each node's injection.
     */
    double [][] PagoBialek ;       
    double [] BiaFlux;        
    /**
     * Block-time-weighted sums within a month. They are divided by nTotHoras to form the month
     * averages and cleared after each month.
     */
    double [] AcumFlows;
    double [] AcumP_nod ;
    double [] AcumP_inj ;
    double [][] AcumPGenOwn ;       

    /**
     * Per whole-network branch, the sum of month-averaged shares over nodes, owners and units.
     * These sums are used to rescale each row to 100.
     */
    double [] PLA1;
    double [] PLA2;
    /**
     * Owner name of the slack generator and its index in NomActOwner. The index is -1 until
     * GetActiveNetwork finds a match.
     */
    String nomSlackOwner = "NADA";
    int slackOwner = -1;
    int block1;
    int hidro1;
    int block2;
    int hidro2;
    /**
     * Calendar frame of the dispatch database from table SimInfo. Each value is -1 until read.
     */
    int InitialYearDB=-1;
    int InitialMonthDB=-1;
    int FinalYearDB=-1;        
    int FinalMonthDB=-1;
    int BlockNumberDB=-1;        
    int HydroNumberDB=-1;
    int YearNumberDB=-1;
    /**
     * Number of month-block slots in a year, BlockNumberDB*12.
     */
    int ndem;        
    /**
     * Annuity of each whole-network branch at the schematic interest rate. It is the amount that
     * the final percentages divide.
     */
    double [] AVNR_COyM;
    double [][] PagoBarra;
    double [][] PagoOwner;
    /**
     * Sum of block durations over every dispatch of the month, each hydro case included. Month
     * averages therefore weight blocks by duration and hydro cases equally.
     */
    double nTotHoras = 0.0;
    int nrobl = -1;
    /**
     * Sum of block durations over the months in which each whole-network branch was active. Each
     * block is counted once, regardless of hydro cases.
     */
    double [] simDuration;
    double sdur = 0.0;
        
    double [][] PUnitsAct;
    double [][] APUnitsAct;
    /**
     * Whole-network branch-by-generator shares, averaged by FUnits and rescaled to percent at the
     * end of Calculate.
     */
    public double [][] PUnits;
    int [][] FUnits;
    double [] PLA3;
    double [][] PGenUnits;
    public double [][] PagoUnits;
    double [][] AcumPGenUnits;
    /**
     * Non-hydro load shares: one column per month of the DB horizon, YearNumberDB*12 columns.
     */
    int ndem2;
    String[] NameLDB2;
    double[][] PLDB2;
    int dimDBLoad2;
        
    /**
     * Active index of the slack generator: the row of PGenUnits that receives the slack output.
     */
    int slackGenerator;        
    /**
     * Set when start and end select the same dispatch. Payments then use the full annuity without
     * simDuration scaling, and MyDCLF also writes its results.
     */
    boolean one = false;
    /**
     * Power base dividing database power into per unit. It defaults to 100 and is replaced by
     * getSref() in every constructor.
     */
    private double sref=100.0;
    
    /**
     *********************************************************************
     * Public Constructor                                         
     *********************************************************************
     */    
    public TPBialekG(Schematic sch) {
        super(sch);
        this.sref=this.getSref();
        System.out.println("---------- In TPBialekG ------------");
        // Only opens TPBialekGFrame on this instance; no calculation starts in this constructor.
        if(MyTPBialekGFrame == null)
            MyTPBialekGFrame = new TPBialekGFrame(this);            
        else
            MyTPBialekGFrame.setVisible(true);
    }    

    /**
     *********************************************************************
     * Public Constructor                                         
     *********************************************************************
     */   
    public TPBialekG(Schematic sch, String CTRLA, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
        super(sch);
        this.sref=this.getSref();
        System.out.println("---------- In TPBialekG ------------ 1");
        // Runs the whole calculation inside the constructor. The start and end strings are year,
        // month name, block and hydro.
        Calculate( CTRLA, rep, vis, DBrep, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
    }

    /**
     *********************************************************************
     * Public Constructor                                         
     *********************************************************************
     */   
    public TPBialekG(Schematic sch, boolean VisDB) {
        super(sch);
        this.sref=this.getSref();
        System.out.println("---------- In TPBialekG ------------ 2");
        // Builds only the whole-network names and zeroed summary matrices; no database read or
        // flow calculation happens.
        InitAllNetwork();
    }
    
      /**
     *********************************************************************
     * Public Function                                           
     * Calculate.                                               
     *********************************************************************
     */

     public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {

    // Start time in milliseconds. Each progress line prints the elapsed minutes as (now -
    // inicio)/1000/60.
    double inicio = System.currentTimeMillis();
    ctrla = cctrla;
    // Report path, overwritten on every run. The same path is opened in an external program at the
    // end when rep is set.
    String SensiJAVAdat = "./results/TPBialekG.dat";
    // Saved so the schematic can be put back after the loops move it through the selected dates.
    actPeriod = ActSchematic.getactperiod();
    actMonth  = ActSchematic.getactmonth();
        
        int i=0;            

      try {            
        // Se abre el archivo de resultados            
        os = new FileOutputStream(SensiJAVAdat);
        myPPrintStream = new java.io.PrintStream(os);
            
        // Construye la red completa
        System.out.println(" ");
        System.out.println("Making InitAllNetwork");                 
        // Runs first so Prorrateo, Frecuencia and the other summary matrices are sized and zeroed
        // before any month adds to them.
        InitAllNetwork();
        System.out.println("InitAllNetwork          Done");
        System.out.println(" ");            
         
        // Construye la red activa
        System.out.println("Making GetActiveNetwork");                 
        GetActiveNetwork();
        System.out.println("GetActiveNetwork    Done");
        System.out.println(" ");
        System.out.println(" " );
        System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) /1000.0/60.0,5,2)+ " [m]");
        System.out.println(" ");

        // Leemos Base de Datos
            
        System.out.println("Making GetDatabase");                  
        // Fixes year1 to hidro2, flow1, flow2, blockTime and the dispatch and load tables. A
        // database error comes back as RuntimeException and sends control to the catch below.
        GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
        System.out.println("GetDatabase             Done");
        System.out.println(" ");            
        System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) /1000.0/60.0,5,2)+ " [m]");            
        System.out.println(" ");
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
            
        // Setemos la Network al comienzo de la obra
        ActSchematic.setactperiod( year1  );
        ActSchematic.setactmonth (month1 );            
        ActSchematic.Modifiedstate = true;
        ActSchematic.Modified = true;
        ActSchematic.CheckActive();            
        int FY = ny1 ;
        int LY = ny2 ;
        int FM = nm1 ;
        int LM = nm2 ;            

        // Hago el MyDCLF con el Schematic inicial
        if (MyDCLF != null)  MyDCLF=null;
        // Built from the schematic as positioned at the start date. It is rebuilt whenever the
        // active network is rebuilt, so both see the same components.
        MyDCLF = new DCLF(ActSchematic,cctrla);
            
        System.out.println("INICIO Loop Principal");
        int nf = 0;
        nitera = 0;
        // Years run from year1 to year2. The first year starts at month1, the last ends at month2,
        // and others cover 1 to 12. For example, 2011/10 to 2012/2 visits 2011/10 to 12, then
        // 2012/1 to 2.
        for ( int y = year1; y <= year2; y ++ ) {            
            System.out.println(" ");
            System.out.println("********************************************");                
            System.out.println(" IN YEAR "+y+" CALCULATION");
            System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) /1000.0/60.0,5,2)+ " [m]");
            System.out.println("********************************************");
            System.out.println(" ");                
                
            int limmes1;
            if (y == year1)
                limmes1 = month1;
            else
                limmes1 = 1;
            int limmes2;
            if (y == year2)
                limmes2 = month2;
            else
                limmes2 = 12;
                
            for ( int m = limmes1; m <= limmes2; m ++ ) {
                System.out.println(" ");
                System.out.println("-------------------------------");                    
                System.out.println(" IN MONTH "+m+" CALCULATION");
                System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) /1000.0/60.0,5,2)+ " [m]");
                System.out.println("-------------------------------");                

                // Plan_Obra is true when some branch enters service this month or left at the end
                // of the previous one. Only then are the schematic, active network and MyDCLF
                // rebuilt; otherwise the previous month's network is reused.
                if(Plan_Obra(y,m)){
                    System.out.println(" Month "+ m +" ESTA en plan de obra");
                    System.out.println(" Fecha Inicio :" +  numformat(year1,8)+ "/"+numformat(month1,8));
                    System.out.println(" Fecha Fin    :" +  numformat(year2,8)+ "/"+numformat(month2,8));
                    System.out.println(" Fecha Actual :" +  numformat(y,8)+ "/"+numformat(m,8)); 
                    ActSchematic.setactperiod( y  );
                    ActSchematic.setactmonth ( m );            
                    ActSchematic.Modifiedstate = true;
                    ActSchematic.Modified = true;
                    ActSchematic.CheckActive();
                    System.out.println(" ");
                    // Construye la red activa
                    System.out.println("Making GetActiveNetwork");                 
                    GetActiveNetwork();
                    System.out.println("GetActiveNetwork    Done");
                    System.out.println(" ");                        
                    if (MyDCLF != null)  MyDCLF=null;
                    MyDCLF = new DCLF(ActSchematic,cctrla);
                }
                else{
                    System.out.println(" Month "+m+" NO esta en plan de obra");                            
                    System.out.println(" Fecha Inicio :" +  numformat(year1,8)+ "/"+numformat(month1,8));
                    System.out.println(" Fecha Fin    :" +  numformat(year2,8)+ "/"+numformat(month2,8));
                    System.out.println(" Fecha Actual :" +  numformat(y,8)+ "/"+numformat(m,8)); 
                }                    
                //esto es lo primero que uno tiene que hacer cuando agarra el mes
                if(APUnitsAct != null)        APUnitsAct        = null;
                APUnitsAct = new double[numactbran][numactgen];                        
                if(AProrrateoAct != null)     AProrrateoAct     = null;
                AProrrateoAct = new double[numactbran][numactnod];
                if(AOProrrateoAct != null)    AOProrrateoAct    = null;
                AOProrrateoAct = new double[numactbran][numactowner];
                    
                    
                for (int i1 = 0; i1 < numactbran; i1++){
                    for (int j = 0; j < numactnod; j++){
                        AProrrateoAct[i1][j] = 0.0;
                    }
                    for (int j = 0; j < numactowner; j++){
                        AOProrrateoAct[i1][j] = 0.0;
                    }
                    for (int j = 0; j < numactgen; j++){
                        APUnitsAct[i1][j] = 0.0;
                    }
                }                    
                        
                // Only the start month begins at block1, and only the end month stops at block2.
                // Every other month covers 1 to BlockNumberDB. Hydro cases are cut the same way at
                // the start and end blocks.
                int limblock1 = -1, limblock2 = -1;                    
                if (y == year1 && m == month1) limblock1 = block1; else limblock1 = 1;
                if (y == year2 && m == month2) limblock2 = block2; else limblock2 = BlockNumberDB;                    
                // Iteration count and duration sums restart each month, because the averages below
                // divide by this month's nTotHoras.
                nitera = 0;
                nTotHoras = 0.0;
                sdur = 0.0;
                for ( int b=limblock1; b<=limblock2; b++) {                        
                    System.out.println(" ");
                    System.out.println("  ........................................");                        
                    System.out.println("   IN BLOCK "+b+" CALCULATION");
                    System.out.println("   Time = " + numformat((System.currentTimeMillis() - inicio) /1000.0/60.0,5,2)+ " [m]");
                    System.out.print ("  ");
                        
                    int limhidro1 = -1, limhidro2 = -1;
                    if (y == year1 && m == month1 && b == block1) limhidro1 = hidro1; else limhidro1 = 1;
                    if (y == year2 && m == month2 && b == block2) limhidro2 = hidro2; else limhidro2 = HydroNumberDB;
                    for ( int h=limhidro1; h<=limhidro2; h++) {
                        // On the first dispatch of the run, the network is rebuilt for the start
                        // month whether or not Plan_Obra saw a change. The monthly arrays are then
                        // reallocated at the new active sizes.
                        if( y == year1 && m == month1 && nitera == 0 ){
                            System.out.println("    This is the first seleted flow!");
                            System.out.println("      DCLF variables initialization ... ");                                   
                            // Setemos la Network al comienzo de la obra
                            ActSchematic.setactperiod( y );
                            ActSchematic.setactmonth( m );            
                            ActSchematic.Modifiedstate = true;
                            ActSchematic.Modified = true;
                            ActSchematic.CheckActive();
                            System.out.println(" ");
                               // Construye la red activa
                            System.out.println("Making GetActiveNetwork");                 
                            GetActiveNetwork();
                            System.out.println("GetActiveNetwork    Done");
                            System.out.println(" ");
                                   
                            if (MyDCLF != null)  MyDCLF=null;
                            MyDCLF = new DCLF(ActSchematic,cctrla);
 
                            if(APUnitsAct != null)        APUnitsAct        = null;
                            APUnitsAct = new double[numactbran][numactgen];
                            if(AProrrateoAct != null)     AProrrateoAct     = null;
                            AProrrateoAct = new double[numactbran][numactnod];
                            if(AOProrrateoAct != null)    AOProrrateoAct    = null;
                            AOProrrateoAct = new double[numactbran][numactowner];
    
                            for (int i1 = 0; i1 < numactbran; i1++){
                                for (int j = 0; j < numactnod; j++){
                                    AProrrateoAct[i1][j] = 0.0;
                                }
                                for (int j = 0; j < numactowner; j++){
                                    AOProrrateoAct[i1][j] = 0.0;
                                }
                                for (int j = 0; j < numactgen; j++){
                                    APUnitsAct[i1][j] = 0.0;
                                }
                            }
                        }
                            
                        System.out.print(".");
                        // Fills PDCLF, p_inj, node_pg, PGenOwn and PGenUnits for this dispatch.
                        // They must be sized for the active network MyDCLF was built from.
                        build_Injection(y,m,b,h,HydroDB);

                        // Flujo is cleared so the solver starts from zero flows for this dispatch.
                        for (int i1 = 0; i1 < numactbran; i1++)  Flujo[i1]  = 0.0;                            
                        MyDCLF.calcular_DCLF ( PDCLF, Flujo );
                        if(one)              MyDCLF.writeresults( );

                        //CALCULO BIALEK ONE SHOT para una sola Referencia que es un hidro/bloque/mes/año
                        node_pg[slackNode]=0.0;                            
                        for (int i1 = 0; i1 < numactbran; i1++){                                
                            if( BranchI[i1]==slackNode )
                              node_pg[slackNode]=node_pg[slackNode] + Flujo[i1]*sref;
                            if( BranchJ[i1]==slackNode )                                
                              node_pg[slackNode]=node_pg[slackNode] - Flujo[i1]*sref;
                        }
                        node_pg[slackNode]=Math.max(0.0,node_pg[slackNode]);                            
                        p_inj[slackNode]=Math.max(0.0,node_pg[slackNode]);
                        // Only a slack output above 1e-6 is credited to the slack owner and slack
                        // generator. It replaces the value build_Injection left there.
                        if( node_pg[slackNode] > 1.0e-6 ){
                            PGenOwn[slackOwner][slackNode]=node_pg[slackNode];
                            PGenUnits[slackGenerator][slackNode]=node_pg[slackNode];                                
                        }
                            
                        // Reallocated for every dispatch. build_BialekG runs after the month's
                        // loops and writes into the copies left by the last dispatch.
                        if(PUnitsAct != null)       PUnitsAct = null;
                        PUnitsAct = new double[numactbran][numactgen];
                        if(ProrrateoAct != null)    ProrrateoAct = null;
                        ProrrateoAct = new double[numactbran][numactnod];
                        if(OProrrateoAct != null)   OProrrateoAct = null;
                        OProrrateoAct = new double[numactbran][numactowner];                                
                            
                        // 1-based month-block slot of this dispatch. With 4 blocks, month 3 and
                        // block 2 give slot 10, read as blockTime[9].
                        nrobl = BlockNumberDB*(m-1)+b;

                        // Weights flows, nodal quantities, owner generation and unit generation by
                        // the block duration. Each hydro case of a block adds the same weight.
                        for (int i1 = 0; i1 < numactbran; i1++){ // OJO BLOCKTIME DE LA BD
                            AcumFlows[i1] +=  Flujo[i1] * blockTime[nrobl-1];
                        }
                        for (int i1 = 0; i1 < numactnod; i1++){
                            AcumP_nod[i1] +=  p_nod[i1] * blockTime[nrobl-1];
                            AcumP_inj[i1] +=  p_inj[i1] * blockTime[nrobl-1];
                            for (int j = 0; j < numactowner; j++) AcumPGenOwn[j][i1] += PGenOwn[j][i1]*blockTime[nrobl-1];
                            for (int j = 0; j < numactgen;  j++) AcumPGenUnits[j][i1] += PGenUnits[j][i1]*blockTime[nrobl-1];
                        }
                        nTotHoras += blockTime[nrobl-1];                            
                        nitera ++;
                    }//FIN Loop Hidro
                    // sdur counts each block once, while nTotHoras counts it once per hydro case.
                    // sdur is later added to simDuration for the branches active this month.
                    nrobl = BlockNumberDB*(m-1)+b; 
                    sdur += blockTime[nrobl-1];
                }//FIN Loop Bloque 
                    
                // Month averages are the weighted sums divided by nTotHoras. Flows of 100 and 200
                // with durations 300 and 100 give (30000+20000)/400 = 125.
                for (int i1 = 0; i1 < numactbran; i1++)  AcumFlows[i1]=AcumFlows[i1]/nTotHoras;                        
                for (int i1 = 0; i1 < numactnod; i1++){
                    p_nod[i1]=AcumP_nod[i1]/nTotHoras;
                    p_inj[i1]=AcumP_inj[i1]/nTotHoras;
                    for (int j = 0; j < numactowner; j++)
                        PGenOwn[j][i1] = AcumPGenOwn[j][i1]/nTotHoras;
                    for (int j = 0; j < numactgen; j++)
                        PGenUnits[j][i1] = AcumPGenUnits[j][i1]/nTotHoras;
                }                        
                        
                //fin de loop mensual para cada generador y linea
                if(PagoBialek != null) PagoBialek = null;
                // Allocated at this month's active sizes before build_BialekG fills it.
                PagoBialek = new double[numactbran][numactnod];
    
                System.out.println("");                                                
                System.out.println("   - Realizaci\u00f3n mensual de rutina de Bialek for generation");
                // Turns this month's averaged flows and injections into the percentages in
                // PagoBialek and the owner and unit shares in OProrrateoAct and PUnitsAct.
                build_BialekG();                            
                System.out.println("   - Bialek for Generation finalizado");
                System.out.println("");
                System.out.println("");                                
                    
                System.out.println("   - Actualizaci\u00f3n Mensual de matrices de resumen "); 
                // kiebra carries a found match out of the two inner search loops. It ends true
                // only when the innermost loop breaks on a match.
                boolean kiebra = false;
                int ii=0,jj=0;
                // Maps active indices to full-network indices. Both lists are built from
                // Components in the same order, and the active filter only adds getactive(), so an
                // element's full index is never below its active index. That is why the search
                // starts at ii and jj, except for owners, whose lists are ordered by last
                // occurrence and are searched from 0.
                for (ii = 0; ii < numactbran; ii++){
                    for (jj = 0; jj < numactnod; jj++){                                
                        for (int i1 = ii; i1 < numallbran; i1++){  
                            for (int j = jj; j < numallnod; j++){
                                if(NomActBra[ii].equals(NomBra[i1])&& NomActNod[jj].equals(NomNod[j])){ 
                                    // Counting months per cell lets the final average divide each
                                    // sum by its own month count rather than by the number of
                                    // months in the run.
                                    Frecuencia[i1][j]++;
                                    Prorrateo[i1][j]+=PagoBialek[ii][jj];
                                    kiebra = true;
                                    break;
                                }
                                kiebra=false;                                        
                            }
                            if(kiebra) break;
                        }
                    }
                }
                
                // Same mapping for owners, adding the month's OProrrateoAct into OProrrateo and
                // counting months in OFrecuencia.
                kiebra = false;
                for (ii = 0; ii < numactbran; ii++){
                    for (jj = 0; jj < numactowner; jj++){
                        for (int i1 = ii; i1 < numallbran; i1++){  
                            for (int j = 0; j < numallowner; j++){
                                if(NomActBra[ii].equals(NomBra[i1])&& NomActOwner[jj].equals(NomOwner[j])){ 
                                    OFrecuencia[i1][j]++;
                                    OProrrateo[i1][j]+=OProrrateoAct[ii][jj]; 
                                    kiebra = true;
                                    break;
                                }
                                kiebra=false;                                        
                            }
                            if(kiebra) break;
                        }
                    }
                }
                
                // Same mapping for generating units, adding PUnitsAct into PUnits and counting
                // months in FUnits.
                kiebra = false;
                for (ii = 0; ii < numactbran; ii++){ 
                    for (jj = 0; jj < numactgen; jj++){
                        for (int i1 = ii; i1 < numallbran; i1++){  
                            for (int j = jj; j < numallgen; j++){
                                if(NomActBra[ii].equals(NomBra[i1])&& NomActGen[jj].equals(NomGen[j])){ 
                                    FUnits[i1][j]++;
                                    PUnits[i1][j]+=PUnitsAct[ii][jj];
                                    kiebra = true;                                            
                                    break;
                                }
                                kiebra=false;                                        
                            }
                            if(kiebra) break;
                        }
                    }
                }
                System.out.println("   - Matrices actualizadas "); 

                // Accumulators are cleared for the next month. When Plan_Obra triggers a rebuild,
                // GetActiveNetwork reallocates them anyway at the new sizes.
                for (int i1 = 0; i1 < numactnod; i1++){
                    AcumP_nod[i1] = 0.0;
                    AcumP_inj[i1] = 0.0;
                    for (int j = 0; j < numactowner; j++) AcumPGenOwn[j][i1] = 0.0;
                    for (int j = 0; j < numactgen;  j++)  AcumPGenUnits[j][i1] = 0.0;
                }
                    
                for (int j = 0; j < numactbran;  j++)   AcumFlows[j] = 0.0;
                    
                // Adds the month's block time to every whole-network branch active this month.
                // Each branch is found by name from its active index onward.
                for (ii = 0; ii < numactbran; ii++){
                    for (int i1 = ii; i1 < numallbran; i1++){
                        if(NomActBra[ii].equals(NomBra[i1])){ 
                            simDuration[i1] = simDuration[i1] + sdur;
                            break;
                        }
                    }
                }
            }//FIN Loop Mes
        }//FIN Loop Año
            
        System.out.println(" ");                
        System.out.println("FIN Loop Principal");
        System.out.println(" ");                        
        System.out.println("Construcci\u00f3n Prorrateo resumen");
        // Each summary cell becomes its average over the months it was counted, and PLA1 to PLA3
        // collect the row totals. A sum of 60 over 2 months becomes 30.
        for (i = 0; i < numallbran; i++){
            PLA1[i] = 0.0;
            PLA2[i] = 0.0;                    
            PLA3[i] = 0.0;                                
            for (int j = 0; j < numallnod; j++){
                if( Frecuencia[i][j]>0){
                    Prorrateo[i][j] = Prorrateo[i][j]/Frecuencia[i][j];
                    PLA1[i] += Prorrateo[i][j];
                }
            }
            for (int j = 0; j < numallowner; j++){
                if( OFrecuencia[i][j]>0){
                    OProrrateo[i][j] = OProrrateo[i][j]/OFrecuencia[i][j];
                    PLA2[i] += OProrrateo[i][j]; 
                }                        
            }
            for (int j = 0; j < numallgen; j++){
                if( FUnits[i][j]>0){
                    PUnits[i][j] = PUnits[i][j]/FUnits[i][j];
                    PLA3[i] += PUnits[i][j]; 
                }
            }                    
        }
        // Rows whose total exceeds 0.01 in magnitude are rescaled to percent of that total; other
        // rows keep their averages. Node averages of 30 and 10 become 75 and 25.
        for (i = 0; i < numallbran; i++){
             for (int j = 0; j < numallnod; j++){
                 if(Math.abs(PLA1[i])>0.01)
                     Prorrateo[i][j] = Prorrateo[i][j]/PLA1[i]*100.0;
             }
             for (int j = 0; j < numallowner; j++){
                 if(Math.abs(PLA2[i])>0.01)
                    OProrrateo[i][j] = OProrrateo[i][j]/PLA2[i]*100.0;
             }
             for (int j = 0; j < numallgen; j++){
                 if(Math.abs(PLA3[i])>0.01)
                     PUnits[i][j] = PUnits[i][j]/PLA3[i]*100.0;
             }
        }
         
        // Payment is the percentage of the branch annuity, scaled by simDuration/8760 unless one
        // is set. 75 percent of an annuity of 1000 with simDuration 4380 gives 375.
        for (i = 0; i < numallbran; i++){
             for (int j = 0; j < numallnod; j++){
                   if(one)
                       PagoBarra[i][j] =Prorrateo[i][j]/100.0*AVNR_COyM[i];
                   else
                       PagoBarra[i][j] =Prorrateo[i][j]/100.0*AVNR_COyM[i]*(simDuration[i]/8760.0);
             }
             for (int j = 0; j < numallowner; j++){
                    if(one)
                       PagoOwner[i][j] =OProrrateo[i][j]/100.0*AVNR_COyM[i];
                    else
                       PagoOwner[i][j] =OProrrateo[i][j]/100.0*AVNR_COyM[i]*(simDuration[i]/8760.0);
             }
            for (int j = 0; j < numallgen; j++){
                   if(one)
                       PagoUnits[i][j] =PUnits[i][j]/100.0*AVNR_COyM[i];
                    else
                       PagoUnits[i][j] =PUnits[i][j]/100.0*AVNR_COyM[i]*(simDuration[i]/8760.0);
            }                    
                
        }
            
        System.out.println("Construcci\u00f3n Prorrateo resumen Ejecutada");            
        // The report holds counts of the whole network, then one line per branch and node, owner
        // or unit whose percentage exceeds 1e-6.
        if (rep){
            System.out.println("Making Report File");
            System.out.println(" Time = "+numformat((System.currentTimeMillis() - inicio) /1000.0/60.0,5,2) + " [m]");

            myPPrintStream.println(" ");
            myPPrintStream.println("**************************************");
            myPPrintStream.println(" Estad\u00edsticas");
            myPPrintStream.println("**************************************");
            myPPrintStream.println("Total Barras         : "+numallnod);
            myPPrintStream.println("Total Ramas          : "+numallbran);
            myPPrintStream.println("Total Generadores    : "+numallgen);
            myPPrintStream.println("Total Cargas         : "+numalllast);
            myPPrintStream.println("Total L\u00edneas         : "+numalllin);
            myPPrintStream.println("Total Transformadores: "+numalltrafo);
            myPPrintStream.println("Total Execution Time : "+numformat( (System.currentTimeMillis() - inicio) /1000.0/60.0, 5,2 )+ " [m]");
            myPPrintStream.println("**************************************");
            myPPrintStream.println(" ");
                
            myPPrintStream.println(" ");
            myPPrintStream.println("**************************************");
            myPPrintStream.println("Resultado de Prorrateos Resumen Barra ");            
            myPPrintStream.println("**************************************");            
            myPPrintStream.println(" ");           
            myPPrintStream.println(" ");                                
            myPPrintStream.println("           Branch             -             Barra             -             Prorrateo             -             Pago");
            for (i = 0; i < numallbran; i++)
                for (int j = 0; j < numallnod; j++)
                    if( Prorrateo[i][j]  > 1.0e-6 )                                
                        myPPrintStream.println( strformat(NomBra[i],30) + "  " + strformat(NomNod[j],30) + "  " +  numformat(Prorrateo[i][j],15,5) + "               "+ numformat(PagoBarra[i][j],15,5) );                
                
            myPPrintStream.println(" ");
            myPPrintStream.println("**************************************");
            myPPrintStream.println("Resultado de Prorrateos Resumen Owner ");            
            myPPrintStream.println("**************************************");            
            myPPrintStream.println(" ");           
            myPPrintStream.println(" ");                                
            myPPrintStream.println("           Branch             -             Owner             -             Prorrateo             -             Pago");
            for (i = 0; i < numallbran; i++)
                for (int j = 0; j < numallowner; j++)
                    if( OProrrateo[i][j]  > 1.0e-6 )
                        myPPrintStream.println( strformat(NomBra[i],30) + "    " + strformat(NomOwner[j],30) + "    " +  numformat(OProrrateo[i][j],15,5) + "               "+numformat(PagoOwner[i][j],15,5) );
                
            myPPrintStream.println(" ");
            myPPrintStream.println("********************************************");
            myPPrintStream.println("Resultado de Prorrateos Resumen Generadores ");            
            myPPrintStream.println("********************************************");            
            myPPrintStream.println(" ");           
            myPPrintStream.println(" ");                                
            myPPrintStream.println("           Branch             -             Unidad             -             Prorrateo             -             Pago");
            for (i = 0; i < numallbran; i++)
                for (int j = 0; j < numallgen; j++)
                    if( PUnits[i][j]  > 1.0e-6 )
                        myPPrintStream.println( strformat(NomBra[i],30) + "    " + strformat(NomGen[j],30) + "    " +  numformat(PUnits[i][j],15,5) + "               "+PagoUnits[i][j] );                
                         
                
            myPPrintStream.println(" ");                
            System.out.println("Report File Done");
            System.out.println(" ");
        }
       // On any exception in the run, the file is closed in the catch, the DB write below is
       // skipped and the schematic restore still runs.
       closefile();
       //fin del try
       } 
       catch(Exception e){
         // Any failure in the run, including the RuntimeException from the database read, is
         // printed and turns off the database write.
         e.printStackTrace();
         closefile();          
         DBrep = false;
       }

       // The three result tables are emptied and refilled with every nonzero share and its
       // payment. The inserts are committed once at the end.
       if (DBrep){
         try{
            System.out.println("-Saving TPResDB ... ");                
            System.out.println(" Time = "+numformat((System.currentTimeMillis() - inicio) /1000.0/60.0,5,2) + " [m]");
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection( "TPResDB",true );
            Statement s = conTPResDB.createStatement();
            s.executeUpdate("DELETE * FROM BialekG_Barra");
            s.executeUpdate("DELETE * FROM BialekG_Empresa");
            s.executeUpdate("DELETE * FROM BialekG_Generador");
                
            // Names pass through sqlText so a quote inside a name stays within its SQL string
            // literal.
            for (i = 0; i < numallbran; i++)
                for (int j = 0; j < numallnod; j++)
                    if( Math.abs(Prorrateo[i][j])  > 1.0e-6 )
                        s.executeUpdate("INSERT INTO BialekG_Barra (rama,barra,prorrata,pago) VALUES ('" + sqlText(NomBra[i]) + "','" + sqlText(NomNod[j]) + "'," + Prorrateo[i][j] +"," +  PagoBarra[i][j] +")");                    
            for (i = 0; i < numallbran; i++)
                for (int j = 0; j < numallowner; j++)
                    if( Math.abs(OProrrateo[i][j])  > 1.0e-6 )
                        s.executeUpdate("INSERT INTO BialekG_Empresa (rama,empresa,prorrata,pago) VALUES ('" + sqlText(NomBra[i]) + "','" + sqlText(NomOwner[j]) + "'," + OProrrateo[i][j] + "," + PagoOwner[i][j] +")");                                            
            for (i = 0; i < numallbran; i++)
                for (int j = 0; j < numallgen; j++)
                    if( PUnits[i][j]  > 1.0e-6 )
                        s.executeUpdate("INSERT INTO BialekG_Generador (rama,generador,prorrata,pago) VALUES ('" + sqlText(NomBra[i]) + "','" + sqlText(NomGen[j]) + "'," + PUnits[i][j] + "," + PagoUnits[i][j] +")");
                        
            System.out.println("");
            System.out.println("-TPResDB Saved ");
            s.close();
            conTPResDB.commit();
            conTPResDB.close();   
       }
       catch(Exception e){
        System.out.println("Error al Guardar Base de Datos " + e);
        e.printStackTrace();
       }    
       }

       // Puts the schematic back to the period and month in effect when Calculate started. This
       // runs after a failure too.
       ActSchematic.setactperiod( actPeriod );
       ActSchematic.setactmonth ( actMonth );            
       ActSchematic.Modifiedstate = true;
       ActSchematic.Modified = true;
       ActSchematic.CheckActive();
       // With a single dispatch selected, Modifiedstate is cleared again after CheckActive.
       if (one)  ActSchematic.Modifiedstate = false;
    
       System.out.println("TOTAL EXECUTION TIME = " + numformat( (System.currentTimeMillis() - inicio) /1000.0/60.0, 5,2 ) + " [m]");

       // Starts an external program on the report file through Runtime.exec. A failure to start it
       // is only printed.
       if (rep){
           Runtime r = Runtime.getRuntime();
           try {
               r.exec("notepad ./results/TPBialekG.dat");
           }
           catch(Exception e) {
                System.out.println(e + ": error al abrir notepad");
                e.printStackTrace();
           }
       }

       // The visual frame and the colour dialog are created once and shown again on later runs.
       // They read the public summary arrays kept on this instance.
       if (vis){
           //se despliega la ventana con paneles de seleccion de vistas
           if (MyTPBialekGVisualFrame == null)
               MyTPBialekGVisualFrame = new TPBialekGVisualFrame(this,ctrla,false);
           else
               MyTPBialekGVisualFrame.setVisible(true);
           if (MyColorSpec == null)
               MyColorSpec = new ColorSpec("TPBialekG Color Definition");
           else
               MyColorSpec.setVisible(true);
        }
        // Without display, finalize() is called directly to drop the large arrays. With display
        // they stay, because the frame still uses them.
        if (!vis) finalize();

    } //End of Calculate

     // Doubles single quotes so a name can be placed inside an SQL string literal
     private static String sqlText(String text){
        // A null name stays null.
        return text == null ? null : text.replace("'", "''");
     }

     /**
      *********************************************************************
      * Public Function
      * Sets up the network:
      * InitAllNetwork
      *********************************************************************
      */
     public void InitAllNetwork() {
          
        int ix ;
        // Counts restart so a repeated call sizes the arrays afresh.
        numallnod   = 0;
        numalllin   = 0;
        numalltrafo = 0;
        numallbran  = 0;
        numallgen   = 0;
        numalllast  = 0;
        numallowner = 0;
        
        // Informe all branches to know their connection component
        Vector BusbarVectora;               
                
        BusbarVectora = new Vector();
        if(BusbarVectorALL != null) BusbarVectorALL = null;
        BusbarVectorALL = new Vector();
        // First pass: counts valid in-service components whatever their active flag, so the
        // summary matrices cover every branch any period may activate. Each component is told
        // about its connections, lines through InformPartner at both ends.
        for (ix=0; ix<ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp)ActSchematic.Components.elementAt( ix );
            if (TempComponent.getvalid() && TempComponent.getinservice()){            
                if (TempComponent instanceof Busbar ) {
                    TempComponent.InformAllComponents();
                    BusbarVectorALL.addElement(TempComponent);
                    Busbar TempBusbar = (Busbar)TempComponent;
                    numallnod++;
                }
                if (TempComponent instanceof ndb_branch ) {                    
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line)TempComponent;
                    // Inform about the connected partners
                        TempLine.InformPartner( TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1 );
                        TempLine.InformPartner( TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2 );
                        numalllin++;
                    }
                    if (TempComponent instanceof Trafo) {
                        TempComponent.InformAllComponents();                        
                        numalltrafo++;
                    }
                    numallbran++;
                }
                if (TempComponent instanceof Generator ) {
                    TempComponent.InformAllComponents();
                    numallgen++;                   
                }
                if (TempComponent instanceof Load ) {
                    TempComponent.InformAllComponents();
                    numalllast++;
                }                
            }
        }

        // Arrays are sized from the first pass. The second pass must visit the same components in
        // the same order for its counters to stay inside them.
        NomBra = new String[numallbran];
        NomLin = new String[numalllin];
        NomTra = new String[numalltrafo];
        NomGen = new String[numallgen];
        NomLas = new String[numalllast];
        NomNod = new String[numallnod];
        LosOwner = new String[numallgen];

        PLA1 =new double[numallbran];
        PLA2 =new double[numallbran];
        PLA3 =new double[numallbran];
        AVNR_COyM = new double [numallbran];
        PagoBarra = new double [numallbran][numallnod];
        simDuration = new double [numallbran];

        int countBra = 0;
        int countLin = 0;
        int countTra = 0;
        int countGen = 0;
        int countLas = 0;
        int countNod = 0;

        // objects with respect to selection
        for (ix=0; ix<ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt( ix );

            if (TempComponent.getvalid() && TempComponent.getinservice()){              
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar)TempComponent;
                    NomNod[countNod] = TempBusbar.getName();                    
                    countNod++;
                }                
                if (TempComponent instanceof ndb_branch ) {                 
        
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line)TempComponent;                    
                        NomLin[countLin] = TempLine.getName();
                        NomBra[countBra] = TempLine.getName();                        
                        // The annuity at the schematic's interest rate is the amount this branch's
                        // final percentages divide among nodes, owners and units.
                        AVNR_COyM[countBra] = TempLine.getannuity(ActSchematic.intrate);
                        countLin++;                    
                    }
                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo)TempComponent;
                        NomTra[countTra] = TempTrafo.getName();
                        NomBra[countBra] = TempTrafo.getName();                        
                        AVNR_COyM[countBra] = TempTrafo.getannuity(ActSchematic.intrate);
                        countTra++;                    
                    }
                    countBra++;
                }
                if (TempComponent instanceof Generator ) {
                    Generator TempGenerator = (Generator)TempComponent;
                    NomGen[countGen] = TempGenerator.getName();
                    LosOwner[countGen] = TempGenerator.getinv_owner();
                    countGen++;                    
                }
                if (TempComponent instanceof Load ) {
                    Load TempLoad = (Load)TempComponent;
                    NomLas[countLas] = TempLoad.getName();                    
                    countLas++;
                }                
            }
        }
                   
        // An owner is counted only at its last occurrence, where no later generator shares it.
        // Owners A, B, A count at i=1 (B) and i=2 (A), giving two owners.
        int aux = 0;                
        // With fewer than two generators, the owner count equals the generator count.
        if( numallgen >= 2){
            for (int i = 0; i < numallgen; i++){ 
                aux = 0;
                for (int j = i+1; j < numallgen; j++){
                    if(LosOwner[i].equals(LosOwner[j])) aux++;     
                }
                if(aux==0) numallowner++; 
            }
        }
        else
            numallowner=numallgen;
                        
        OProrrateo  =new double [numallbran][numallowner];
        OFrecuencia =new int [numallbran][numallowner];

        Prorrateo   =new double [numallbran][numallnod];
        Frecuencia  =new int [numallbran][numallnod];                
        NomOwner = new String[numallowner];
        PagoOwner = new double [numallbran][numallowner];

        PUnits = new double [numallbran][numallgen];
        FUnits = new int [numallbran][numallgen];
        PagoUnits = new double [numallbran][numallgen];
                
        // The same rule fills NomOwner in order of last occurrence, so owners A, B, A give
        // NomOwner = {B, A}.
        aux = 0;
        int cmul=0;
        if( numallgen >= 2){
            for (int i = 0; i < numallgen; i++){ 
                aux = 0;
                for (int j = i+1; j < numallgen; j++){
                    if(LosOwner[i].equals(LosOwner[j])) aux++;     
                }
                if(aux==0){
                    NomOwner[cmul]=LosOwner[i];
                    cmul++; 
                }
            }
        }
        else
            NomOwner[0]=LosOwner[0]; 
                
        // Summary matrices and simDuration start from zero for this run.
        for (int i = 0; i < numallbran; i++){
            simDuration[i] = 0.0;
            for (int jj = 0; jj < numallowner; jj++){
                OProrrateo[i][jj] = 0.0;
                OFrecuencia[i][jj] = 0;
            }
            for (int j = 0; j < numallnod; j++){
                Prorrateo[i][j] = 0.0;
                Frecuencia[i][j] = 0;
            }
            for (int j = 0; j < numallgen; j++){
                PUnits[i][j] = 0.0;
                FUnits[i][j] = 0;                        
            }                    
        }                
    } // End of InitAllNetwork


    /**
     *********************************************************************
      * Public Function
      * Build Injection of Power
     *********************************************************************
     */    
     public void build_Injection(int ano, int mes, int bloque, int hidro, boolean HydroDBa){
        int i  = 0;
        int k  = 0;
        int ix = 0;
        int countG = 0;
        int countL = 0;
        int IdDespActual;
        int NroDdaActual = -1;
        int NroDdaActual2 = -1;
       
        // Dispatch number using the same layout as flow1: months since the DB start times blocks
        // times hydros, plus the block and hydro offsets. DB start 2010/1 with 3 blocks and 2
        // hydros, case 2011/2 block 3 hydro 1: (12+1)*6 + 2*2 + 1 = 83.
        IdDespActual=((ano-InitialYearDB)*12+(mes-InitialMonthDB))*BlockNumberDB*HydroNumberDB + (bloque-1)*HydroNumberDB+hidro;
       
        // PDCLF is recreated and the per-node and per-branch arrays are cleared, so each dispatch
        // starts from zero generation and load.
        PDCLF = new double[numactnod];
        for(i=0;i<numactnod;i++){
            PDCLF[i] = 0.0;
            node_pg[i] = 0.0;
            p_inj[i] = 0.0;
            p_nod[i] = 0.0;                
            for (k = 0; k < numactowner; k++) PGenOwn[k][i] = 0.0;
            for (k = 0; k < numactgen; k++) PGenUnits[k][i] = 0.0;
        }
        for(i=0;i<numactbran;i++){
             p_bran[i] = 0.0;
        }
        TotGen = 0.0;
        TotDem = 0.0;

        // objects with respect to selection
        for (ix=0; ix<ActSchematic.Components.size(); ix++) { // GENERADORES
            comp TempComponent = (comp)ActSchematic.Components.elementAt( ix );
            if ( TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){

                if (TempComponent instanceof Generator ) {
                    Generator TempGenerator = (Generator)TempComponent;
                    for (i = 0; i < dimDBGen; i++) {
                        // The first row with this name and dispatch number is used. Its power goes
                        // into PDCLF in per unit, and in database units into node_pg, p_inj,
                        // TotGen and the unit and owner tables.
                        if (NameGenDB[i].equals(TempGenerator.getName()) &&  IdDespDB[i]==IdDespActual){
                            PDCLF[GenNode[countG]] += PDB[i]/sref;
                            node_pg[GenNode[countG]] += PDB[i];
                            p_inj[GenNode[countG]] += PDB[i];
                            TotGen += PDB[i];                            
                            PGenUnits[countG][GenNode[countG]] += PDB[i];
                            // The owner column is found by name in NomActOwner. An owner not
                            // listed there adds nothing to PGenOwn.
                            for (k = 0; k < numactowner; k++) {
                                 if(NomActOwner[k].equals(TempGenerator.getinv_owner())){
                                    PGenOwn[k][GenNode[countG]] += PDB[i];
                                    break;
                                }
                            }
                            break;
                        }
                    }  
                    countG++;                     
                }
            }   
        }

        // Loads are read after all generators because the non-hydro case needs this dispatch's
        // final TotGen.
        for (ix=0; ix<ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp)ActSchematic.Components.elementAt( ix );
            if ( TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                if (TempComponent instanceof Load ) {
                    Load TempLoad = (Load)TempComponent;
                    if(HydroDBa){
                        // Hydro mode: demand is the load's share in this month-block slot times
                        // the total demand of that slot in year row ano-InitialYearDB. With 4
                        // blocks, month 3 and block 2 give slot 10, read as column 9.
                        NroDdaActual= BlockNumberDB*(mes-1)+bloque;                           
                        for (i = 0; i < dimDBLoad; i++) { // Cargas y energía activa
                            if (NameLDB[i].equals(TempLoad.getName())){
                                PDCLF[LasNode[countL]] -= PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1]/sref;
                                TotDem  += PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];                                 
                                break;
                            }
                        }
                    }
                    else{
                        // Monthly column counted from the DB start month, 1-based. Year offset 1
                        // and month 3 give column 15 with a January start. Each load takes its
                        // share of this dispatch's total generation, so total demand equals TotGen.
                        NroDdaActual2 = 12*(ano-InitialYearDB)+(mes-InitialMonthDB)+1;                           
                        for (i = 0; i < dimDBLoad2; i++) { // Cargas y energía activa
                            if (NameLDB2[i].equals(TempLoad.getName())){
                                PDCLF[LasNode[countL]] -= PLDB2[i][NroDdaActual2-1]*TotGen/sref;
                                TotDem  += PLDB2[i][NroDdaActual2-1]*TotGen;                                
                                break;
                            }
                        }
                    }
                    // countL advances for every active load, matched or not, to stay aligned with
                    // LasNode.
                    countL++;  
                }
            }
        }                
     } //End of build Injection

    
     /**
      *********************************************************************
      * Public Function
      * Get DB And Flow Selection
      *********************************************************************
      */    
     public void GetDBAndFlowSelection(String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean HydroDBa) {        
        int i=0, j=0;
        try{                
            System.out.println("Loading TPDB Information ...");
            // Reads from the connection named TPDB, which is rolled back and closed at the end;
            // nothing is written.
            Connection conTPDB = DeepEdit.OpenODBC_JDBCConnection( "TPDB",true );
            Statement s = conTPDB.createStatement();
                
            // Si ya está lleno el vector no lo lee
            if (NameGenDB != null && IdDespDB != null && PDB != null && NameLDB != null && PLDB != null) {
                   System.out.println("TPDB already loaded, original parameters will be used");
                   s.close();
                   conTPDB.close();
                   return; 
            }
            // SimInfo
            ResultSet r4 = s.executeQuery("SELECT *	FROM SimInfo"); 
            // SimInfo's first row gives the DB frame. The end is the month before the start month,
            // YearNumber years later: start 2010/4 with 5 years ends at 2015/3.
            r4.next();
            InitialYearDB  = r4.getInt("InitialYear");
            InitialMonthDB = r4.getInt("InitialMonth");
            YearNumberDB   = r4.getInt("YearNumber");
            BlockNumberDB  = r4.getInt("BlockNumber");
            HydroNumberDB  = r4.getInt("HydroNumber");
            FinalYearDB    = InitialYearDB + YearNumberDB;
            if (InitialMonthDB == 1)
                FinalMonthDB  = 12;
            else 
                FinalMonthDB  = InitialMonthDB - 1;
            // Preparacion de leida        
            String mes[] = new String[12];
            mes[0] = "Enero"; mes[1] = "Febrero"; mes[2] = "Marzo"; mes[3] = "Abril"; 
            mes[4] = "Mayo"; mes[5] = "Junio"; mes[6] = "Julio"; mes[7] = "Agosto"; 
            mes[8] = "Septiembre"; mes[9] = "Octubre"; mes[10] = "Noviembre"; mes[11] = "Diciembre"; 
            
            // Years, blocks and hydros are parsed as integers; a non-numeric string throws
            // NumberFormatException. Months are full names compared with the mes table, and an
            // unmatched name leaves month1 or month2 unchanged.
            year1 = Integer.parseInt(SDYa);   
            year2 = Integer.parseInt(EDYa);     
            for(i=0; i<12; i++){
                if(mes[i].equals(SDMa)) month1 = i+1;
                if(mes[i].equals(EDMa)) month2 = i+1;
            }
            block1 = Integer.parseInt(SDBa)  ;
            hidro1 = Integer.parseInt(SDHa)  ;
            block2 = Integer.parseInt(EDBa)  ;
            hidro2 = Integer.parseInt(EDHa)  ;
            
            // flow1 and flow2 use the dispatch layout of build_Injection and bound the IdDesp
            // range read below.
            flow1 = ( (year1-InitialYearDB)*12 + (month1-InitialMonthDB) )*BlockNumberDB*HydroNumberDB  + (block1-1)*HydroNumberDB + hidro1 ;
            flow2 = ( (year2-InitialYearDB)*12 + (month2-InitialMonthDB) )*BlockNumberDB*HydroNumberDB  + (block2-1)*HydroNumberDB + hidro2 ;
        
            // When reversed, flow1 and flow2 are swapped together with year, month, block and
            // hidro of both ends, which drive the loops in Calculate. If both ends give
            // the same flow number, one is set and Calculate charges the full annuity.
            if(flow2<flow1){
                System.out.println(" Cuidado: Las fechas están en orden inverso!");
                int mulanga = flow2 ;
                flow2       = flow1 ;
                flow1       = mulanga;
                mulanga = year2;  year2  = year1;  year1  = mulanga;
                mulanga = month2; month2 = month1; month1 = mulanga;
                mulanga = block2; block2 = block1; block1 = mulanga;
                mulanga = hidro2; hidro2 = hidro1; hidro1 = mulanga;
                System.out.println(" ........ Problema resuelto automáticamente (inverse selection)");
            }
            else if(flow2==flow1) one = true;
                
            // Number of dispatches the DB holds; it is only printed.
            int tflo = YearNumberDB*12*BlockNumberDB*HydroNumberDB;          
            System.out.println(" ");
            System.out.println("Flow Selection Details");  
            System.out.println("----------------------");
            System.out.println("Total DB flows  :    "+tflo);
            System.out.println("Total DB years  :    "+YearNumberDB);
            System.out.println("Total DB Blocks :    "+BlockNumberDB);
            System.out.println("Total DB Hidros :    "+HydroNumberDB);
            System.out.println("Flujo           :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
            System.out.println("Inicio          :"+numformat(year1,8)+"/"+numformat(month1,8)+"/"+numformat(block1,8)+"/"+numformat(hidro1,8)+"/"+numformat(flow1,8));
            System.out.println("Final           :"+numformat(year2,8)+"/"+numformat(month2,8)+"/"+numformat(block2,8)+"/"+numformat(hidro2,8)+"/"+numformat(flow2,8));
            System.out.println(" "); 
            ndem  = BlockNumberDB*12;
            blockTime = new double[ndem];                     
            ResultSet r0 = s.executeQuery("SELECT *	FROM blockTime");
            r0.next();
            // Durations come from the first row of blockTime, columns d1 to d{ndem}.
            for (j = 1; j <= ndem; j++) blockTime[j-1] = r0.getDouble("d"+j);
            
            // Generators
            ResultSet r1 = s.executeQuery("SELECT IdDesp	FROM generator   WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2);
            i=0;
            while(r1.next()) i++;
            dimDBGen = i;
            NameGenDB    = new String[dimDBGen];
            IdDespDB     = new int[dimDBGen];
            PDB          = new double[dimDBGen];
            for (i = 0; i<dimDBGen; i++){
                NameGenDB[i]="nada";
                IdDespDB[i]=12345;
                PDB[i]=123456.0;
            }

            r1 = s.executeQuery("SELECT *	FROM generator   WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2);
            i=0;
            while (r1.next()) {
                NameGenDB[i]=r1.getString("name");
                IdDespDB[i]=r1.getInt("IdDesp");
                PDB[i]=r1.getDouble("p");
                i++;
            }               
            // Hydro mode reads ndem share columns per load plus a yearly total-demand table. The
            // other mode reads YearNumberDB*12 monthly columns from the same load table.
            if(HydroDBa){                
                ResultSet r2 = s.executeQuery("SELECT name	FROM load   ORDER BY name");
                i=0;
                while(r2.next()) i++;
                dimDBLoad = i;
                NameLDB      = new String[dimDBLoad];                
                PLDB         = new double[dimDBLoad][ndem];
                for (i = 0; i < dimDBLoad; i++){
                    NameLDB[i]="nada";
                    // loadPower
                    for (j = 1; j <= ndem; j++){
                        PLDB[i][j-1] = 123456.0;
                    }
                }
                
                r2 = s.executeQuery("SELECT *	FROM load   ORDER BY name");
                i=0;
                while (r2.next()) {
                    NameLDB[i]=r2.getString("name");
                    // loadPower
                    for (j = 1; j <= ndem; j++){
                        PLDB[i][j-1]= r2.getDouble("d"+j);
                    }
                    i++;
                }              
            
                // TotDemDB rows are ordered by Year. build_Injection reaches them by year offset
                // from InitialYearDB.
                ResultSet r3 = s.executeQuery("SELECT Year	FROM loadPower   ORDER BY Year"); 
                i=0;
                while(r3.next()) i++;
                dimDBYear = i;            
                TotDemDB = new double[dimDBYear][ndem];
                HidYearNameLDB = new int [dimDBYear];
                for (i = 0; i<dimDBYear; i++){
                        HidYearNameLDB[i]=1;
                        for (j = 1; j <= ndem; j++){
                            TotDemDB[i][j-1] = 123456.0;
                        }
                }
            
                r3 = s.executeQuery("SELECT *	FROM loadPower   ORDER BY Year");
                i=0;
                while (r3.next()) {
                    HidYearNameLDB[i]=r3.getInt("Year");
                    for (j = 1; j <= ndem; j++){
                        TotDemDB[i][j-1]= r3.getDouble("d"+j);
                    }
                    i++;
                }
            }
            else {
                // load
                ndem2  = YearNumberDB*12;
                ResultSet r2 = s.executeQuery("SELECT name	FROM load   ORDER BY name");
                i=0;
                while(r2.next()) i++;
                dimDBLoad2 = i;
                NameLDB2     = new String[dimDBLoad2];                
                PLDB2        = new double[dimDBLoad2][ndem2];
                for (i = 0; i < dimDBLoad2; i++){
                    NameLDB2[i]="nada";
                    // loadPower
                    for (j = 1; j <= ndem2; j++){
                        PLDB2[i][j-1] = 123456.0;
                    }
                }
                
                r2 = s.executeQuery("SELECT *	FROM load   ORDER BY name");
                i=0;
                while (r2.next()) {
                    NameLDB2[i]=r2.getString("name");
                    // loadPower
                    for (j = 1; j <= ndem2; j++){
                        PLDB2[i][j-1]= r2.getDouble("d"+j);
                    }
                    i++;
                }                
            }            
            s.close();        
            // Rollback before closing ends the read transaction without changes.
            conTPDB.rollback();                
            conTPDB.close();
            
            } catch (Exception e) {            
              System.out.println("Error: al leer Base de Datos " +e);
              e.printStackTrace();
              // Rethrown unchecked so Calculate abandons the run through its catch.
              throw new RuntimeException(e);
            }     
     }
                
     /**
      *********************************************************************
      * Public Function
      * Building Plan de Obras
      *********************************************************************
      */    
    public boolean Plan_Obra(int nano,int nmes){
        // Se chequea si hay branches en construcción o por empezar
        int count = 0;
        
        // Each valid in-service branch is checked in turn, and the first match returns true.
        int y1=1900, m1=1, y2=2020, m2=12;
        comp TempComponent;
        
        for (int ix=0; ix < ActSchematic.Components.size(); ix++) {
            TempComponent = (comp)ActSchematic.Components.elementAt( ix );
            if ( TempComponent.getvalid() && TempComponent.getinservice()){
                if ( TempComponent instanceof ndb_branch ) {
                    ndb_comp TempNdb_comp = (ndb_comp)TempComponent;
                    y1=TempNdb_comp.getentry_period();
                    m1=TempNdb_comp.getentry_month();
    
                    // A branch entering service in this very month changes the network.
                    if(y1==nano && m1==nmes){
                        return true;
                    }          
                    
                    y2=TempNdb_comp.getexit_period();
                    m2=TempNdb_comp.getexit_month();

                    // Previous month of (nano, nmes): January 2012 gives December 2011, and March
                    // gives February. A branch whose exit is that month is gone from this month
                    // on.
                    int rmes = nmes;
                    int rano = nano;
                    if (rmes == 1){
                        rmes = 12; rano = rano -1;
                    } else if(rmes>=2 && rmes<=12)
                          rmes = rmes - 1;

                    if(y2==rano && m2==rmes){
                        return true;
                    }
                    count++;
                }
            }
        }
        return false;
    }// end plan_obras  
    
     /**
      *********************************************************************
      * Public Function
      * Gets Active Network
      *********************************************************************
      */
     
     public void GetActiveNetwork() {    
         int slack = -100;
         int ix = 0, i=0, j=0;
         int countB = 0, count = 0, count1 = 0, countlas = 0;
         int countslack = 0;
                 
         comp TempComponent;
                
         if(BusbarVector != null) BusbarVector = null;
         BusbarVector = new Vector();               

         double ueb, res, z, reac, yy, y1, y2;
       
         numactnod   = 0;
         numactlin   = 0;
         numacttrafo = 0;
         numactbran  = 0;
         numactgen   = 0;
         numactlast  = 0;
         numactowner = 0;
         // objects with respect to selection
         for (ix=0; ix<ActSchematic.Components.size(); ix++) {
             TempComponent = (comp) ActSchematic.Components.elementAt( ix );
             if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                 if (TempComponent instanceof Busbar) {
                     Busbar TempBusbar = (Busbar)TempComponent;
                     BusbarVector.addElement(TempComponent);
                     numactnod++;
                 }                
                 if (TempComponent instanceof ndb_branch ) { 
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line)TempComponent;
                        numactlin++;
                    }
                    if (TempComponent instanceof Trafo) {
                        TempComponent.InformAllComponents();
                        numacttrafo++;
                    }
                    numactbran++;
                }
                if (TempComponent instanceof Generator ) {                                  
                    numactgen++;                   
                }
                if (TempComponent instanceof Load ) {
                    numactlast++;
                }
            }
         }
                
         // Old arrays are dropped; all of them are allocated again below at the new active sizes.
         if ( NomActBra != null || NomActLin != null || NomActTra != null || NomActGen != null || NomActLas != null || NomActNod != null || BranchR != null || BranchX != null || BranchI != null || BranchI != null || BranchJ != null || node_pg != null || Flujo != null || GenNode != null || LasNode != null || p_nod != null || p_bran != null || p_inj != null || D != null ) {
            NomActBra = null;
            NomActLin = null; NomActTra = null; NomActGen = null; NomActLas = null; NomActNod = null;  
            BranchR = null; BranchX = null; BranchI = null; BranchI = null; BranchJ = null;
            node_pg = null; Flujo = null; GenNode = null; LasNode = null;
            p_nod = null; p_bran = null; p_inj = null; D = null;    
         }
        
                
         NomActBra = new String[numactbran];
         NomActLin = new String[numactlin]; NomActTra = new String[numacttrafo]; NomActGen = new String[numactgen];
         NomActLas = new String[numactlast];   NomActNod = new String[numactnod];
        
         BranchR = new double[numactbran]; BranchX = new double[numactbran]; BranchI = new int[numactbran];
         BranchJ = new int[numactbran]; node_pg = new double[numactnod]; Flujo = new double[numactbran];
         GenNode = new int[numactgen]; LasNode = new int[numactlast];
                 
         MatX = new DoubleSquareMatrix(numactnod);        
         DoubleSquareMatrix MatY = new DoubleSquareMatrix(numactnod);
         LosActOwner = new String[numactgen];
         
         int countBra = 0;
         int countLin = 0;
         int countTra = 0;
         int countGen = 0;
         int countNod = 0;
         int countLas = 0;
         boolean [] OwnGen = new boolean [numactgen];
                
         // Month accumulators restart at the new sizes whenever the active network is rebuilt.
         p_nod =new double[numactnod] ;
         p_bran=new double[numactbran] ;
         p_inj=new double[numactnod] ;
         D=new double[numactbran][numactnod];
         AcumFlows= new double[numactbran];
         AcumP_nod= new double[numactnod];
         AcumP_inj= new double[numactnod];
                
         if(Au != null) Au = null;
         Au = new DoubleSquareMatrix (numactnod);
                
         for( int ixi = 0; ixi < numactnod; ixi++){
            node_pg[ixi] = 0.0;
            for ( int colu = 0; colu < numactnod; colu++ ) {
                   MatX.setElement(ixi, colu, 0.0);
                   MatY.setElement(ixi, colu, 0.0);
            }
         }

         for ( int ixi = 0; ixi < numactbran; ixi++ ){
             Flujo[ixi]   = 0.0;
             AcumFlows[ixi] = 0.0;
         }

         DoubleSquareMatrix  Xreduc = new DoubleSquareMatrix ( numactnod-1 );
         // Second pass: lines and transformers share the counter count, so BranchR, BranchX,
         // BranchI, BranchJ and NomActBra use one index per branch in component order.
         for (ix=0; ix<ActSchematic.Components.size(); ix++) {
             TempComponent = (comp)ActSchematic.Components.elementAt( ix );
             if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                 if (TempComponent instanceof Line) {
                    Line TempLine = (Line)TempComponent;
                    // Line per unit: impedance per length times length times sref, over the square
                    // of the rated voltage. xx1 0.4, length 100, sref 100 and un1 220 give
                    // 0.4*100*100/48400 = 0.0826.
                    BranchX[count] = TempLine.getxx1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1() );
                    BranchR[count] = TempLine.getr1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1() );
                    BranchI[count] = numbus(TempLine.getcon1() );
                    BranchJ[count] = numbus(TempLine.getcon2() );
                    // Susceptance 1/x is added to both diagonals and subtracted from both
                    // off-diagonals of MatY.
                    yy=1/BranchX[count];
                    MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-yy);
                    MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-yy);
                    MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+yy);
                    MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+yy);
                    NomActLin[countLin] = TempLine.getName();
                    NomActBra[countBra] = TempLine.getName();
                  
                    count++;
                    countLin++;
                    countBra++;                                           
                 }
                 if (TempComponent instanceof Trafo) {
                     Trafo TempTrafo = (Trafo)TempComponent;
                     // Transformer per unit: ueb is the ratio of nominal to rated voltage ratios,
                     // resistance comes from pcu, impedance from uk, and reactance is sqrt(z²-r²).
                     // uk 10, sn 100, sref 100 and ueb 1 give z 0.1; pcu 300 gives r 0.003 and x
                     // about 0.09995.
                     ueb = (TempTrafo.getun1()/TempTrafo.getun2() )/(TempTrafo.getur1()/TempTrafo.getur2());
                     res = TempTrafo.getpcu()*0.001*ueb*ueb/TempTrafo.getsn()*sref/TempTrafo.getsn();
                     z   = TempTrafo.getuk()*0.01*ueb*ueb*sref/TempTrafo.getsn();
                     reac = Math.sqrt(z*z-res*res);
                     BranchX[count] = reac;
                     BranchR[count] = res;
                     BranchI[count] = numbus(TempTrafo.getcon1());
                     BranchJ[count] = numbus(TempTrafo.getcon2());
                     yy=1/BranchX[count];
                     MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-yy);
                     MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-yy);
                     MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+yy);
                     MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+yy);
                     NomActTra[countTra] = TempTrafo.getName();
                     NomActBra[countBra] = TempTrafo.getName();

                     count++;
                     countTra++;
                     countBra++;                      
                 }
                 if (TempComponent instanceof Generator ) {
                     Generator TempGenerator = (Generator)TempComponent;
                     GenNode[countGen] = numbus(TempGenerator.getcon2());
                     NomActGen[countGen] = TempGenerator.getName();
                     LosActOwner[countGen] = TempGenerator.getinv_owner();                     
                     // lf_type 3 marks the slack. If several exist, the last one visited sets
                     // slackNode and slackGenerator, and a warning is printed.
                     if(TempGenerator.getlf_type()==3 ) {
                         if(++countslack>1) System.out.println(" Caution: More than one slack was defined. Actual: "+TempComponent.getName());
                     slack = numbus(TempGenerator.getcon2());
                     slackNode=slack;
                     slackGenerator=countGen;                     
                     nomSlackOwner=TempGenerator.getinv_owner();
                  
                     System.out.println(" ");
                     System.out.println("slack name   = " + TempComponent.getName());
                     System.out.println("slack number = " + slack);
                     }
                     count1++;
                     countGen++;                    
                 }
                 if (TempComponent instanceof Load ) {
                     Load TempLoad = (Load)TempComponent;
                     LasNode[countLas] = numbus(TempLoad.getcon2());
                     NomActLas[countLas] = TempLoad.getName();
                     countLas++;                     
                 }
                 if (TempComponent instanceof Busbar) {
                     Busbar TempBusbar = (Busbar)TempComponent;
                     NomActNod[countNod] = TempBusbar.getName();
                     countNod++;
                 }                
            }                
         }

        // Distinct active owners use the same last-occurrence rule as InitAllNetwork.
        int auxact = 0;
        if( numactgen >= 2){
            for (i = 0; i < numactgen; i++){
                auxact = 0;
                for (j = i+1; j < numactgen; j++){
                    if(LosActOwner[i].equals(LosActOwner[j])) auxact++;
                }
                if(auxact==0) numactowner++ ;
            }
        }
        else
            numactowner=numactgen;
        // Owner and unit generation tables are sized here, so build_Injection needs this method to
        // have run first.
        PGenOwn = new double[numactowner][numactnod];
        AcumPGenOwn = new double[numactowner][numactnod];
        NomActOwner = new String[numactowner];
        PGenUnits = new double[numactgen][numactnod];
        AcumPGenUnits = new double[numactgen][numactnod];

        auxact = 0;
        int mulina=0;
        if( numactgen >= 2){
            for (i = 0; i < numactgen; i++){
                auxact = 0;
                for (j = i+1; j < numactgen; j++){
                  if(LosActOwner[i].equals(LosActOwner[j])) auxact++;
                }
                if(auxact==0){
                    NomActOwner[mulina]=LosActOwner[i];
                    mulina++;
                }
            }        
        }
        else
            NomActOwner[0]=LosActOwner[0];
        // If no owner name matches nomSlackOwner, slackOwner keeps its previous value.
        for (i = 0; i < numactowner; i++)
            if(NomActOwner[i].equals(nomSlackOwner)) slackOwner=i;

        if(countslack==0) System.out.println(" Caution: Slack was not found, please define one ");

     } //End of Active Network

     /**
      *********************************************************************
      * Public Function
      * Realizacion de Bialek for Generation.
      *********************************************************************
      */    
     public void build_BialekG(){
         int i = 0;
         int j = 0;
         int k = 0;
         //inicio de algoritmo BIALEK
         for (j = 0; j < numactbran; j++){
             if (Math.abs(AcumFlows[j]) > 1.0e-7)
                 p_bran[j] = AcumFlows[j] * 100.0;
             else
                 p_bran[j] = 0.0;
         }
        
         // p_nod is the gross flow through each node: its injection, with the slack floored at
         // zero, plus every branch flow entering it. A node injecting 30 and receiving 20 and 10
         // gets 60.
         for (i = 0; i < numactnod; i++) p_nod[i] = 0.0;
         for (i = 0; i < numactnod; i++){
            if (i == slackNode)
               p_nod[i] = Math.max(0.0,p_inj[i]);
            else              
                p_nod[i] = p_inj[i];
            for (j = 0; j < numactbran; j++){
                if (p_bran[j] < 0.0){
                    if(BranchI[j] == i) p_nod[i] += Math.abs(p_bran[j]);
                }
                else if(p_bran[j] > 0.0){
                    if(BranchJ[j] == i) p_nod[i] += Math.abs(p_bran[j]);
                }
            }
        }

        if(Au != null) Au = null;
        Au = new DoubleSquareMatrix (numactnod);        
        if(Bu != null) Bu = null;
        Bu = new DoubleSquareMatrix (numactnod);        
                
        Au.scalarMultiply(0.0);
        double lawea[][] = new double[numactnod][numactnod];
       
        for( i = 0; i < numactnod; i++){
             for( j = 0; j < numactnod; j++){
                 lawea[i][j] = 0.0;
             }
        }
       
        // Upstream matrix: 1 on the diagonal for every node at a branch end. For each branch
        // entering node i from node k, it holds minus the branch flow over p_nod[k]. With p_nod[k]
        // 60 and 15 flowing from k to i, entry (i,k) is -0.25.
        for(i = 0; i < numactnod; i++){
            for(j = 0; j < numactbran; j++){
                if((p_bran[j] < 0.0) && (BranchI[j] == i)){
                      lawea[i][BranchI[j]]=1.0;
                      if(Math.abs(p_nod[BranchJ[j]])>1.0e-7)
                          lawea[i][BranchJ[j]]+= -Math.abs(p_bran[j])/p_nod[BranchJ[j]];
                }
                else if((p_bran[j] > 0.0) && (BranchJ[j] == i)){
                        lawea[i][BranchJ[j]]=1.0;
                        if(Math.abs(p_nod[BranchI[j]])>1.0e-7)
                            lawea[i][BranchI[j]]+= -Math.abs(p_bran[j])/p_nod[BranchI[j]];
                }
                else if((p_bran[j] <= 0.0) && (BranchJ[j] == i)) lawea[i][BranchJ[j]]=1.0;
                else if((p_bran[j] >= 0.0) && (BranchI[j] == i)) lawea[i][BranchI[j]]=1.0;
            } //for j
        } //for i

        try{
            Algebra algebra = new Algebra( );
            DenseMatrix ORAu = new DenseMatrix( numactnod, numactnod );
            DenseMatrix ORBu = new DenseMatrix( numactnod, numactnod);
            for( i = 0; i < numactnod; i++){
                for( j = 0; j < numactnod; j++){
                    Au.setElement(i, j, lawea[i][j]);
                    ORAu.setElementAt(i, j, lawea[i][j]);
                }
            }
            // The inverse that D reads comes from CroutPivot over a DenseMatrix; Bu also receives
            // the JSci inverse of the same values. If either inversion throws, the error is
            // printed and the rest of the method runs with D as it was.
            CroutPivot CPORAu = new CroutPivot( ORAu );
            ORBu = CPORAu.computeInverse( );            
            Bu=(DoubleSquareMatrix)Au.inverse();

            for (i = 0; i < numactbran; i++){
                for (k = 0; k < numactnod; k++){
                    D[i][k] = 0.0;
                }
            }
            // D[i][k] is node k's part of branch i: the sending node's row of the inverse times
            // the branch flow over that node's gross flow. Positive flow sends from BranchI,
            // otherwise from BranchJ. Inverse entry 0.5, flow 15 and p_nod 60 give 0.125.
            for (i = 0; i < numactbran; i++){
                for (k = 0; k < numactnod; k++){
                    if (p_nod[BranchI[i]] > 1.0e-07 && p_bran[i] > 1.0e-06)
                        D[i][k] = ORBu.elementAt(BranchI[i],k)*Math.abs(p_bran[i])/p_nod[BranchI[i]]; 
                    else if (p_nod[BranchJ[i]] > 1.0e-07 && p_bran[i] < 1.0e-06)
                        D[i][k] = ORBu.elementAt(BranchJ[i],k)*Math.abs(p_bran[i])/p_nod[BranchJ[i]];
                    else
                       D[i][k] = 0.0;
                }
            }
            
        }
        catch(AlgebraException ex){
            System.out.println("Error de Algebra"+ ex);
            ex.printStackTrace();
        }
        catch (Exception ex){
            System.out.println("Error "+ ex);
            ex.printStackTrace();
        }

        for (i = 0; i < numactbran; i++)
            for (j = 0; j < numactnod; j++)
                PagoBialek[i][j]=0.0;
       
        // Converts D into the percentage of branch flow supplied by each node. D 0.125 times
        // injection 40 over flow 15 is about 33.3 percent.
        for (i = 0; i < numactbran; i++)
            for (j = 0; j < numactnod; j++)
                if (Math.abs(p_bran[i]) > 1.0e-05 && Math.abs(D[i][j]*p_inj[j] ) > 1.0e-05 )
                PagoBialek[i][j] = D[i][j]*p_inj[j]/Math.abs(p_bran[i])*100.0;                

        for (i = 0; i < numactbran;  i++)
            for (k = 0; k < numactowner; k++)
                OProrrateoAct[i][k] = 0.0;
        // A node's percentage is split among owners by their share of that node's injection. 40
        // percent at a node where an owner makes 15 of 20 gives that owner 30 percent.
        for (i = 0; i < numactbran;  i++)
             for (k = 0; k < numactowner; k++)
                for (j = 0; j < numactnod; j++){
                    if(Math.abs(p_inj[j])> 1.0e-7)
                        OProrrateoAct[i][k] += PagoBialek[i][j]*PGenOwn[k][j]/p_inj[j];
                }
        for (i = 0; i < numactbran;  i++)
            for (k = 0; k < numactgen; k++)
                PUnitsAct[i][k] = 0.0;
        // Same split among individual generating units by their share of the node's injection.
        for (i = 0; i < numactbran;  i++)
             for (k = 0; k < numactgen; k++)
                for (j = 0; j < numactnod; j++)
                    if(p_inj[j]> 1.0e-7)
                        PUnitsAct[i][k] += PagoBialek[i][j]*PGenUnits[k][j]/p_inj[j];


        if(BiaFlux != null) BiaFlux = null;
        BiaFlux =  new double [numactbran];
        // Traced flow per branch: the sum over nodes of D times injection.
        for (i = 0; i < numactbran; i++) {
            BiaFlux[i] = 0.0;
            for (j = 0; j < numactnod; j++) {
                BiaFlux[i] += D[i][j]*p_inj[j];
            }
        }
     }//FIN BialekG

     /**
      * Drops references to the large arrays. Calculate calls it directly when no display is
      * needed, and as an override of Object.finalize the garbage collector may also call it.
      */
     @Override
     public void finalize() {
        GenNode = null;
        LasNode = null;
        node_pg = null;
        BranchR = null;
        BranchX = null;
        BranchI = null;
        BranchJ = null;
        NomBra = null;
        NomLin=null;
        NomTra=null;
        NomGen=null;        
        NomNod = null;
        NomLas = null;
        ProrrateoAct = null;
        Prorrateo = null;
        MatX = null;
        myPPrintStream = null;
        os = null;
        Flujo = null;                
        PDCLF = null;       
     }
        
    /**
     *********************************************************************
     * Private Function
     * Number Busbar.
     *********************************************************************
     */        
     private int numbus(String Busbarname){
        comp TempComponent;
        int ix=0;
        // Linear search of the active busbars, with the hash comparison as a cheap filter before
        // equals. An unknown name prints a message and maps to index 0.
        for (ix=0; ix<BusbarVector.size(); ix++) {
            TempComponent= (comp)BusbarVector.elementAt( ix );
            if	(TempComponent.getName().hashCode() == Busbarname.hashCode())
                if (TempComponent.getName().equals(Busbarname)) {
                    return ix;
                }
        } // for ix
        System.out.println(" No Busbar name found !! ("+Busbarname+")");
        return 0;
     }

    /**
     *********************************************************************
     * Public Function
     * Number Busbar ALL.
     *********************************************************************
     */        
     public int numbusALL(String Busbarname){
        comp TempComponent;
        int ix=0;
        // Same search over BusbarVectorALL, giving the busbar's whole-network index or 0 when not
        // found.
        for (ix=0; ix<BusbarVectorALL.size(); ix++) {
            TempComponent= (comp)BusbarVectorALL.elementAt( ix );

            if	(TempComponent.getName().hashCode() == Busbarname.hashCode())
            if (TempComponent.getName().equals(Busbarname)) {
                return ix;
            }
        } // for ix
        System.out.println(" No Busbar name found !! ("+Busbarname+")");
        return 0;
     }
    
    /**
     *********************************************************************
     * Public Function
     * closefile.
     *********************************************************************
     */        
     public void closefile(){
        // Closes the report stream, then the file stream under it. Any exception, including one
        // from a null stream, is only printed.
        try{
           myPPrintStream.close();
           if (os!=null) os.close();
         }
        catch(Exception e){
           System.out.println("Error en close: "+e);
           e.printStackTrace();
        }
     }

} // End of Class TPBialekG
