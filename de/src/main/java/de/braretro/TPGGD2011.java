/*
 * Works out, for a chosen range of dispatch scenarios (year, month, load block and hydrology) read
 * from a database, how much of each branch's annuity each generator, busbar and owner of one
 * control area pays. GetActiveNetwork turns the active network into DC shift factors referred to
 * the slack busbar. InitAllNetwork builds name and result tables for the whole in-service network,
 * and GetDBAndFlowSelection loads generation, demand and block durations for the range. Calculate
 * runs these three in that order, then runs build_Injection, a DC load flow, build_GGDF,
 * build_GLDF and build_Participa for each scenario, storing branch flows and generator shares.
 * Afterwards it averages the shares over the heaviest-flow scenarios, turns them into percentages
 * and payments, and writes a text report, a compressed binary file and optionally a results
 * database.
 */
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

public class TPGGD2011 extends AnalysisTool{

    /**
     * Settings window opened by the database constructor.
     */
    TPGGD2011Frame MyTPGGD2011Frame = null;

    TPGGD2011VisualFrame MyTPGGD2011VisualFrame = null;

    ColorSpec MyColorSpec = null;

    Schematic MySch = null;

    /**
     * DC load-flow solver built once per Calculate run and reused for every scenario, which
     * overwrites Flujo each time.
     */
    DCLF MyDCLF;

    /**
     * Control-area name: lines, transformers and generators whose area equals it form the studied
     * subtransmission system.
     */
    public String ctrla = null;

    int numnod = 0;
    int numgen = 0;
    int numlast = 0;
    int numlin = 0;
    int numtrafo = 0;
    int numbran = 0;

    /**
     * Report stream on the results file, opened by Calculate and closed by closefile on both the
     * normal and the failure path.
     */
    PrintStream myPPrintStream;
    FileOutputStream os;

    /**
     * Active busbars in component order; a busbar's position here is its node number in every
     * active-network array, as returned by numbus.
     */
    protected Vector BusbarVector;
    /**
     * Valid, in-service busbars in component order, whatever their active flag; positions are
     * whole-network node numbers, as returned by numbusALL.
     */
    protected Vector BusbarVectorALL;

    /**
     * Per active branch: per-unit resistance and reactance and the node numbers of its two ends,
     * all filled by GetActiveNetwork in one pass.
     */
    double[] BranchR;
    double[] BranchX;
    int[] BranchI;
    int[] BranchJ;
    /**
     * Per active node, generation and load in MW for the current scenario; build_Injection
     * rebuilds them and Calculate then overwrites the slack node's values from the computed flows.
     */
    double[] node_pg;
    double[] node_pl;

    /**
     * Whole-network counts set by InitAllNetwork, which checks only the valid and in-service
     * flags.
     */
    int numallnod = 0;
    int numallgen = 0;
    int numalllast = 0;
    int numalllin = 0;
    int numalltrafo = 0;
    int numallbran = 0;
    int numactload = 0;
    int numallload = 0;

    /**
     * Active-network counts set by GetActiveNetwork, which also requires the active flag.
     */
    int numactnod = 0;
    int numactgen = 0;
    int numactlast = 0;
    int numactlin = 0;
    int numacttrafo = 0;
    int numactbran = 0;
    /**
     * Number of whole-network branches whose annuity magnitude exceeds 0.0001; it sizes the first
     * dimension of Info.
     */
    int numalltroncal = 0;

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
    String[] NomActLoad;
    String[] NomActOwner;
    String[] NomOwner;

    /**
     * Generator dispatch rows for the selected scenario range: name, scenario id and power in MW,
     * all dimDBGen long.
     */
    String[] NameGenDB;
    int[] IdDespDB;
    double[] PDB;

    /**
     * Demand data; in the per-scenario layout PLDB rows follow ht_dem and each column covers
     * HydroNumberDB consecutive scenario ids.
     */
    String[] NameLDB;
    double[][] PLDB;
    double[][] TotDemDB;
    int[] HidYearNameLDB;
    int dimDBGen;
    int dimDBLoad;
    int dimDBYear;
    /**
     * Duration of each block of each month, read at index BlockNumberDB*(month-1)+block-1.
     */
    double[] blockTime;
    /**
     * Block duration of each selected scenario, at index nfl-Flujo1.
     */
    double[] FlujoTime;
    /**
     * DC flow in per unit on each active branch for the current scenario.
     */
    public double[] Flujo;
    /**
     * Net injection of each active node in per unit: generation minus load, divided by sref.
     */
    double[] PDCLF;
    /**
     * GenNode and LasNode give the active node of each active generator and load; GenNodeAll gives
     * the whole-network node of each generator.
     */
    int[] GenNode;
    int[] GenNodeAll;
    int[] LasNode;

    /**
     * Selection bounds (first and last year, month, block, hydrology) and their scenario ids flow1
     * and flow2, set by GetDBAndFlowSelection, which swaps the two ends when they come in reverse
     * order.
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
    /**
     * Schematic period and month at the start of Calculate; they are written back at the end when
     * more than one scenario ran.
     */
    int actPeriod;
    int actMonth;
    /**
     * Active node and active-generator index of the slack generator, the one with load-flow type
     * 3.
     */
    int slackNode;
    int slackGenerator;

    /**
     * Per-scenario (…Act) and month-accumulated (A…Act) percentage shares of each active branch,
     * by node, load owner and owner.
     */
    double[][] LProrrateoAct;
    double[][] ProrrateoAct;
    double[][] AProrrateoAct;
    /**
     * Final percentage of each whole-network branch by busbar; OProrrateo holds the same by owner.
     */
    public double[][] Prorrateo;
    double[][] OProrrateoAct;
    double[][] AOProrrateoAct;
    public double[][] OProrrateo;
    int[][] Frecuencia;
    int[][] OFrecuencia;

    /**
     * Branch-by-active-node factor matrices: GSDF is referred to the last node, GSDFS to the slack
     * node, and GGDF and GLDF are the generation and load distribution factors of the current
     * scenario.
     */
    DoubleMatrix GSDF;
    DoubleMatrix GSDFS;
    DoubleMatrix GGDF;
    DoubleMatrix GLDF;
    /**
     * Inverse of the reduced susceptance matrix, copied into a full-size matrix whose last row and
     * column are left unset.
     */
    DoubleSquareMatrix MatX;

    /**
     * Total MW of generation and demand assembled by build_Injection for the current scenario.
     */
    double TotGen = 0.0;
    double TotDem = 0.0;

    /**
     * MW that each active owner injects at each active node in the current scenario.
     */
    double[][] PGenOwn;
    int numactowner = 0;
    int numallowner = 0;
    String[] LosOwner;
    String[] LosActOwner;
    /**
     * Number of scenarios processed so far in the current month; zero marks its first scenario.
     */
    int nitera = 0;

    /**
     * Row sums of Prorrateo, OProrrateo and PUnits, used to scale each row to 100 percent.
     */
    double[] PLA1;
    double[] PLA2;

    /**
     * Owner of the slack generator and its index in NomActOwner; both keep these initial values if
     * no owner name matches.
     */
    String nomSlackOwner = "NADA";
    int slackOwner = -1;

    int block1;
    int hidro1;
    int block2;
    int hidro2;

    /**
     * Database metadata read from the SimInfo table; each stays -1 until GetDBAndFlowSelection has
     * run.
     */
    int InitialYearDB = -1;
    int InitialMonthDB = -1;
    int FinalYearDB = -1;
    int FinalMonthDB = -1;
    int BlockNumberDB = -1;
    int HydroNumberDB = -1;
    int YearNumberDB = -1;
    int ndem;

    /**
     * Id of the current scenario; the offset nfl-Flujo1 indexes FST, SentidoFlujo and FlujoTime.
     */
    int nfl = 0;

    /**
     * Input database connection; GetDBAndFlowSelection rolls it back and closes it after loading.
     */
    Connection conTPDB = null;

    DeepEdit applet = null;
    /**
     * Base power used to convert MW to per unit and back; each constructor replaces it with
     * getSref().
     */
    private double sref = 100.0;

    /**
     * Annuity of each whole-network branch, and the payments derived from it per busbar, per owner
     * and per generator.
     */
    public double[] AVNR_COyM;
    public double[][] PagoBarra;
    public double[][] PagoOwner;

    /**
     * Per whole-network branch: hours of the scenarios chosen under the percentage-of-maximum
     * criterion, and of those the hours whose flow-direction flag is set.
     */
    public double[] nTotHoras;
    public double[] nHoras;

    int nrobl = -1;
    double[] simDuration;
    double sdur = 0.0;
    /**
     * PUnitsAct is the current scenario's percent share per active branch and active generator;
     * PUnits is the final percentage per whole-network branch and generator.
     */
    double[][] PUnitsAct;
    double[][] APUnitsAct;
    double[][] APLasAct;
    public double[][] PUnits;
    int[][] FUnits;
    double[] PLA3;
    /**
     * MW of each active generator, load and load owner at each active node in the current
     * scenario.
     */
    double[][] PGenUnits;
    double[][] PConLas;
    double[][] PConLoad;
    public double[][] PagoUnits;
    double[][] PLasAct;


    /**
     * Monthly load factors of the older load table, used when directDx is false and HydroDB is
     * false.
     */
    int ndem2;
    String[] NameLDB2;
    double[][] PLDB2;
    int dimDBLoad2;

    /**
     * Set when the selection is a single scenario, which makes the loop write the DC load-flow
     * results; the report later reuses it as a per-branch flag.
     */
    boolean one = false;

    /**
     * True when demand was read per scenario from the demand table; false selects the older load
     * tables.
     */
    boolean directDx = true;

    double[] AVNR_COyMAct;
    /**
     * Maps a trimmed demand name to its row in PLDB.
     */
    private Hashtable<String, Integer> ht_dem = null;

    /**
     * Per active branch and scenario offset, true when some trunk node's load factor has the same
     * sign as the flow (see build_GLDF).
     */
    public boolean[][] SentidoFlujo;
    /**
     * Active nodes marked as trunk (busbar area contains "TxT"), active nodes holding a generator
     * of ctrla, and whole-network branches of ctrla.
     */
    public boolean[] nodo_troncal;
    public boolean[] nodo_STx;
    public boolean[] rama_STx;

    /**
     * Generator share per trunk-branch row, whole-network generator column and scenario offset,
     * kept as 4-byte floats.
     */
    float[][][] Info;
    /**
     * Copies of flow1 and flow2 taken at the start of the main loop.
     */
    int Flujo1;
    int Flujo2;

    /**
     * FST is the per-unit flow per active branch and scenario offset; FSTP is the sum of clipped
     * load factors times load, stored counting back from the end of the range.
     */
    double[][] FST;
    double[][] FSTP;

    /**
     * Builds the tool for interactive use: it keeps the editor and the input connection and opens
     * the settings window with them. A new instance starts with the frame field null, so the
     * window is created here.
     */
    TPGGD2011(DeepEdit myDE, Connection db)
    {
        super(DeepEdit.MySchematic);
        applet = myDE;
        sref = this.getSref();

        System.out.println("---------- In TPGGDFLC ------------");
        conTPDB = db;

        if (MyTPGGD2011Frame == null) {
            MyTPGGD2011Frame = new TPGGD2011Frame(this, conTPDB);
        }
        else {
            MyTPGGD2011Frame.setVisible(true);
        }
    }

    /**
     * Runs a full study at construction: it opens the input connection itself and passes every
     * option straight to Calculate.
     */
    TPGGD2011(Schematic sch, String CTRLA, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String Crit, double Percent)
    {

        super(sch);

        sref = this.getSref();

        System.out.println("---------- In TPGGD2011 ------------ 1");
        conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);

        Calculate(CTRLA, rep, vis, DBrep, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB, ERep, Crit, Percent);
    }

    /**
     * Builds only the whole-network tables, with no database access and no calculation.
     */
    TPGGD2011(Schematic sch, boolean VisDB)
    {
        super(sch);

        sref = this.getSref();

        System.out.println("---------- In TPGGD2011 ------------ 2");

        InitAllNetwork();
    }

    /**
     * Runs one study over the selected scenarios. The eight strings are the start and end year,
     * Spanish month name, block and hydrology. HydroDB selects the older load layout, ERep writes
     * one text file per scenario, and CritSel with percent chooses how scenarios are averaged.
     * rep, DBrep and vis switch on the text report, the results database and the display windows.
     * Any exception in the main part is printed, closes the report and disables the database save.
     */
    public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String CritSel, double percent) {

        long time = System.currentTimeMillis();
        // time feeds the elapsed-seconds messages and inicio the elapsed-minutes messages.
        double inicio = System.currentTimeMillis();

        ctrla = cctrla;
        // The report file is truncated on every run.
        String SensiJAVAdat = "./results/TPGGD2011.dat";
        // Saved so the schematic's own period and month can be put back after the study.
        actPeriod = ActSchematic.getactperiod();
        actMonth = ActSchematic.getactmonth();

        try {
            Runtime basurero = Runtime.getRuntime();
            System.err.println("MEMORIA TOTAL 'JVM': " + basurero.totalMemory());
            System.err.println("MEMORIA_Libre [INICIAL]: " + basurero.freeMemory());

            os = new FileOutputStream(SensiJAVAdat);
            myPPrintStream = new PrintStream(os);

            // The order matters: InitAllNetwork sets numallbran, which GetActiveNetwork uses to
            // size nHoras and nTotHoras, and GetDBAndFlowSelection sets flow1 and flow2, which
            // size the arrays below.
            InitAllNetwork();
            GetActiveNetwork();
            GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
            System.err.println("Tiempo GetDBAndFlowSelection: " + ((System.currentTimeMillis() - time) / 1000.0) + " [s]");
            System.err.println("MEMORIA_Libre [GetDBAndFlowSelection]: " + basurero.freeMemory());
            basurero.gc();

            System.out.println(" Creación de variables globales de cálculo");
            Flujo1 = flow1;
            Flujo2 = flow2;
            // Memory estimate at 4 bytes per float, with integer division: 50 trunk branches × 100
            // generators × 1000 scenarios gives 20,000,000 bytes, printed as 19 MB.
            Info = new float[numalltroncal][numallgen][(Flujo2 - Flujo1) + 1];
            System.out.println("Matriz Info [" + numalltroncal + "," + numallgen + "," + ((Flujo2 - Flujo1) + 1) + "] = " + ((((((numalltroncal * numallgen) * ((Flujo2 - Flujo1) + 1)) * 4) / 1024) / 1024)) + " MB");
            // Column j of these arrays belongs to scenario flow1+j.
            SentidoFlujo = new boolean[numallbran][(Flujo2 - Flujo1) + 1];
            FlujoTime = new double[(Flujo2 - Flujo1) + 1];
            FST = new double[numallbran][(Flujo2 - Flujo1) + 1];
            FSTP = new double[numallbran][(Flujo2 - Flujo1) + 1];
            System.out.println(" Fin creación de variables globales de cálculo");
            System.out.println(" ");
            System.out.println("****************************************************");
            System.out.println(" Herramienta de estudio de Peajes de Subtransmisión ");
            System.out.println(" ");
            System.out.println("     Rutina para Panel de Expertos, Julio 2011 ");
            System.out.println(" ");
            System.out.println("   Grupo Ficticio, Ejemplo Tech ");
            System.out.println("  ");
            System.out.println("****************************************************");
            System.out.println("********************************");
            System.out.println(" DB Simulation Information");
            System.out.println("********************************");
            System.out.println(" ");
            System.out.println("Sistema de subtransmisón simulado: " + ctrla);
            System.out.println(" ");
            System.out.println(" IntialYearDB  = " + InitialYearDB);
            System.out.println(" IntialMonthDB = " + InitialMonthDB);
            System.out.println(" FinalYearDB   = " + FinalYearDB);
            System.out.println(" FinalMonthDB  = " + FinalMonthDB);
            System.out.println(" ");
            myPPrintStream.println(" ");
            myPPrintStream.println("****************************************************");
            myPPrintStream.println(" Herramienta de estudio de Peajes de Subtransmisión ");
            myPPrintStream.println(" ");
            myPPrintStream.println("     Rutina para Panel de Expertos, Julio 2011 ");
            myPPrintStream.println(" ");
            myPPrintStream.println("   Grupo Ficticio, Ejemplo Tech ");
            myPPrintStream.println("  ");
            myPPrintStream.println("****************************************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("**************************************");
            myPPrintStream.println(" DB Simulation Information");
            myPPrintStream.println("**************************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("Sistema de subtransmisón simulado: " + ctrla);
            myPPrintStream.println(" ");
            myPPrintStream.println("  IntialYearDB  = " + InitialYearDB);
            myPPrintStream.println("  IntialMonthDB = " + InitialMonthDB);
            myPPrintStream.println("  FinalYearDB   = " + FinalYearDB);
            myPPrintStream.println("  FinalMonthDB  = " + FinalMonthDB);
            myPPrintStream.println("  Flows [" + (flow1) + " , " + flow2 + "]");
            myPPrintStream.println("**************************************");
            myPPrintStream.println("  ");

            // Points the schematic at the first selected year and month and marks it modified
            // before the loop runs.
            ActSchematic.setactperiod(year1);
            ActSchematic.setactmonth(month1);
            ActSchematic.Modifiedstate = true;
            ActSchematic.Modified = true;

            ActSchematic.CheckActive();

            int FY = ny1;
            int LY = ny2;
            int FM = nm1;
            int LM = nm2;
            int FB = block1;
            int LB = block2;
            int FH = hidro1;
            int LH = hidro2;

            if (MyDCLF != null) {
                MyDCLF = null;
            }
            // A new solver is built on the current schematic for each run; the previous one is
            // dropped first.
            MyDCLF = new DCLF(ActSchematic, "ALL CONTROL AREAS");
            
            System.out.println("INICIO Loop Principal");
            int nf = 0;
            for(int y = year1; y <= year2; y++) {
               System.err.println(" ");
               System.err.println("Year="+y);
               System.out.println(" ");
               System.out.println("********************************************");
               System.out.println(" IN YEAR " + y + " CALCULATION");
               System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
               System.out.println("********************************************");
               System.out.println(" ");
               // Only the first and last year are cut at month1 and month2. From month 10 of one
               // year to month 3 of the next, the loop runs months 10–12 and then 1–3.
               int limmes1;
               if (y == year1) {
                    limmes1 = month1;
               } else {
                    limmes1 = 1;
               }
               int limmes2;
               if (y == year2) {
                    limmes2 = month2;
               } else {
                    limmes2 = 12;
               }
               for (int m = limmes1; m <= limmes2; m++) {
                    System.err.println("Month="+m);
                    System.out.println(" ");
                    System.out.println("-------------------------------");
                    System.out.println(" IN MONTH " + (m) + " CALCULATION");
                    System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
                    System.out.println("-------------------------------");
                    // The monthly accumulators are reallocated and cleared at the start of every
                    // month.
                    if (APUnitsAct != null) APUnitsAct = null;
                    APUnitsAct = new double[numactbran][numactgen];
                    if (APLasAct != null) APLasAct = null;
                    APLasAct = new double[numactbran][numactlast];
                    if (PLasAct != null) PLasAct = null;
                    PLasAct = new double[numactbran][numactlast];
                    if (AProrrateoAct != null) AProrrateoAct = null;
                    AProrrateoAct = new double[numactbran][numactnod];
                    if (AOProrrateoAct != null) AOProrrateoAct = null;
                    AOProrrateoAct = new double[numactbran][numactowner];
                    for(int i=0;i<numactbran;i++) {
                        for(int j=0;j<numactnod;j++) {
                            AProrrateoAct[i][j] = 0.0;
                        }
                        for(int j=0;j<numactowner;j++) {
                            AOProrrateoAct[i][j] = 0.0;
                        }
                        for(int j=0;j<numactgen;j++) {
                            APUnitsAct[i][j] = 0.0;
                        }
                    }
                    // Only the very first and very last month are cut at block1 and block2; every
                    // other month runs blocks 1 to BlockNumberDB.
                    int limblock1 = -1;
                    int limblock2 = -1;
                    if (y == year1 && m == month1) {
                        limblock1 = block1;
                    } else {
                        limblock1 = 1;
                    }
                    if (y == year2 && m == month2) {
                        limblock2 = block2;
                    } else {
                        limblock2 = BlockNumberDB;
                    }
                    // nitera and sdur count the scenarios and the block hours of this month only.
                    nitera = 0;
                    sdur = 0.0;
                    for (int b = limblock1; b <= limblock2; b++) {
                        System.err.print("Block="+b+" ");
                        // The hydrology range is cut only at the exact first and last (year,
                        // month, block); in between, all HydroNumberDB hydrologies run.
                        int limhidro1 = -1;
                        int limhidro2 = -1;
                        if (y == year1 && m == month1 && b == block1) {
                            limhidro1 = hidro1;
                        } else {
                            limhidro1 = 1;
                        }
                        if (y == year2 && m == month2 && b == block2) {
                            limhidro2 = hidro2;
                        } else {
                            limhidro2 = HydroNumberDB;
                        }
                        for (int h = limhidro1; h <= limhidro2; h++) {
                            // In the first selected month, the month accumulators are reallocated
                            // again before its first scenario.
                            if (y == year1 && m == month1 && nitera == 0) {
                                if (APUnitsAct != null) {
                                    APUnitsAct = null;
                                }
                                APUnitsAct = new double[numactbran][numactgen];
                                if (AProrrateoAct != null) {
                                    AProrrateoAct = null;
                                }
                                AProrrateoAct = new double[numactbran][numactnod];
                                if (AOProrrateoAct != null) {
                                    AOProrrateoAct = null;
                                }
                                AOProrrateoAct = new double[numactbran][numactowner];
                                for(int i=0;i<numactbran;i++) {
                                    for(int j=0;j<numactnod;j++) {
                                        AProrrateoAct[i][j] = 0.0;
                                    }
                                    for(int j=0;j<numactowner;j++) {
                                        AOProrrateoAct[i][j] = 0.0;
                                    }
                                    for(int j=0;j<numactgen;j++) {
                                        APUnitsAct[i][j] = 0.0;
                                    }
                                }
                            }
                            // build_Injection fills PDCLF in per unit for this scenario, and the
                            // solver writes per-unit branch flows into Flujo.
                            build_Injection(y, m, b, h, HydroDB);
                            MyDCLF.calcular_DCLF(PDCLF, Flujo);
                            // one is true only for a single-scenario selection.
                            if (one) {
                                    MyDCLF.writeresults();
                            }
                            // The slack injection is rebuilt from the flows on its incident branches
                            node_pg[slackNode] = 0;
                            for (int i = 0; i < numactbran; i++) {
                                if (BranchI[i] == (slackNode)) {
                                    // A branch starting at the slack adds its flow in MW and one
                                    // ending there subtracts it, so the sum is the slack's net
                                    // export.
                                    node_pg[slackNode] = node_pg[slackNode] + Flujo[i] * sref;
                                } else if (BranchJ[i] == (slackNode)) {
                                    node_pg[slackNode] = node_pg[slackNode] - Flujo[i] * sref;
                                }
                            }
                            // A net import leaves the slack's generation at zero.
                            node_pg[slackNode] = Math.max(0.0, node_pg[slackNode]);
                            node_pl[slackNode] = 0.0;
                            // Repeats the same net-export sum, this time to get the load side.
                            for (int i = 0; i < numactbran; i++) {
                                if (BranchI[i] == (slackNode)) {
                                    node_pl[slackNode] = node_pl[slackNode] + Flujo[i] * sref;
                                }
                                if (BranchJ[i] == (slackNode)) {
                                    node_pl[slackNode] = node_pl[slackNode] - Flujo[i] * sref;
                                }
                            }
                            // Only a net import is kept, as a positive load: a net export of 80 MW
                            // gives pg 80 and pl 0, while a net import of 30 MW gives pg 0 and pl
                            // 30.
                            node_pl[slackNode] = Math.abs(Math.min(0.0, node_pl[slackNode]));
                            // Slack generation is credited to its owner and unit only when it is
                            // positive, so build_Participa can split the slack node's share among
                            // them.
                            if (node_pg[slackNode] > 1E-6) {
                                PGenOwn[slackOwner][slackNode] = node_pg[slackNode];
                                PGenUnits[slackGenerator][slackNode] = node_pg[slackNode];
                            }


                            // Same id formula as flow1 and flow2. With InitialYearDB 10,
                            // InitialMonthDB 1, 3 blocks and 2 hydrologies, year 10, month 2,
                            // block 2, hydrology 1 gives (0*12+1)*3*2 + 1*2 + 1 = 9.
                            nfl = ((y-InitialYearDB)*12 + (m-InitialMonthDB))*BlockNumberDB*HydroNumberDB + (b-1)*HydroNumberDB + h;
                            // GGDF needs node_pg with the slack correction. GLDF sets SentidoFlujo
                            // for this nfl, which build_Participa reads, so both run after nfl is
                            // set and before build_Participa.
                            build_GGDF(Flujo, node_pg);
                            build_GLDF(Flujo, node_pl);
                            // build_Participa adds into PUnitsAct and OProrrateoAct with +=, so
                            // each scenario needs freshly zeroed arrays.
                            if (PUnitsAct != null) PUnitsAct = null;
                            PUnitsAct = new double[numactbran][numactgen];
                            if (ProrrateoAct != null) ProrrateoAct = null;
                            ProrrateoAct = new double[numactbran][numactnod];
                            if (LProrrateoAct != null) LProrrateoAct = null;
                            LProrrateoAct = new double[numactbran][numactnod];
                            if (OProrrateoAct != null) OProrrateoAct = null;
                            OProrrateoAct = new double[numactbran][numactowner];
                            
                            build_Participa(Flujo, node_pg, node_pl);
                            // Month 2, block 2 with 3 blocks per month gives nrobl 5, so
                            // blockTime[4] is this scenario's duration.
                            nrobl = BlockNumberDB*(m-1) + b;
                            FlujoTime[nfl - Flujo1] = blockTime[nrobl-1];

                            // Shares are weighted by block duration, so the month totals are
                            // share-hours.
                            for(int i = 0;i < numactbran;i++) {
                                for(int j = 0;j < numactnod;j++) {
                                    AProrrateoAct[i][j] += ProrrateoAct[i][j] * (blockTime[nrobl-1]);
                                }
                                for(int j = 0;j < numactowner;j++) {
                                    AOProrrateoAct[i][j] += (OProrrateoAct[i][j]) * (blockTime[nrobl-1]);
                                }
                                 for(int j = 0;j < numactgen;j++) {
                                    APUnitsAct[i][j] += (PUnitsAct[i][j]) * (blockTime[nrobl-1]);
                                }
                            }

                            // Writes one file per scenario, named by its nfl, listing each branch
                            // with an annuity together with its flow and the share of every active
                            // generator.
                            if (ERep) {
                                FileOutputStream osERep = new FileOutputStream("./results/GenerER/" + nfl + ".txt");
                                PrintStream myPPERep = new PrintStream(osERep);

                                myPPERep.println(" ");
                                myPPERep.println("*************************************");
                                myPPERep.println(" Estadísticas de Simulación " + (nfl));
                                myPPERep.println("*************************************");
                                myPPERep.println(" ");
                                myPPERep.println(" Flujos, Prorrateos y Pagos por Elementos de Transmisión");
                                myPPERep.println(" -------------------------------------------------------");
                                myPPERep.println(" ");
                                myPPERep.print(" Rama                            Desde           Hasta        Flujo [pu]            ");
                                for(int j = 0;j < numactgen - 1;j++) {
                                    myPPERep.print(NomActGen[j] + "                 ");
                                }
                                myPPERep.println(NomActGen[numactgen-1]);
                                myPPERep.println(" ");
                                for(int i = 0;i < numactbran;i++) {
                                    // Branches with an annuity of at most 1.0E-5 in magnitude are
                                    // left out of the per-scenario file.
                                    if(Math.abs(AVNR_COyMAct[i]) > 1.0E-5) {
                                        myPPERep.print(" " + strformat(NomActBra[i] , 40) + "  " + strformat(NomActNod[BranchI[i]], 15) + "  " + strformat(NomActNod[BranchJ[i]], 14) + "  " + numformat(Flujo[i],10,6) + "  ");
                                        for(int j = 0;j < numactgen - 1;j++) {
                                            myPPERep.print(numformat(PUnitsAct[i][j],10,6) + "  ");
                                        }
                                        myPPERep.println(numformat(PUnitsAct[i][numactgen - 1],10,6));
                                    }
                                }
                                myPPERep.println(" ");
                                try {
                                    myPPERep.close();
                                    if (osERep != null) {
                                        osERep.close();
                                    }
                                } catch (Exception e) {
                                    System.out.println("Error en close for: " + e);
                                    e.printStackTrace();
                                }
                            }


                            // j indexes only the branches with a non-zero annuity. genAll[k] is
                            // the row of Info (NomGen order) of active generator k.
                            int j = 0;
                            int[] genAll = new int[numactgen];
                            // indexOf gives -1 for an active generator whose name is not in
                            // NomGen.
                            for (int k = 0; k < numactgen; k++) genAll[k] = java.util.Arrays.asList(NomGen).indexOf(NomActGen[k]);

                            for (int i = 0; i < numactbran; i++) {
                                
                                // Only branches with an annuity get a flow record and an Info row;
                                // j advances once per such branch.
                                if(Math.abs(AVNR_COyMAct[i]) > 1.0E-5) {
                                    FST[i][nfl - Flujo1] = Flujo[i];
                                     // k runs to numactgen, the number of columns in PUnitsAct.
                                     for (int k = 0; k < numactgen; k++)  {                            
                                         Info[j][genAll[k]][nfl - Flujo1] = (float) PUnitsAct[i][k];
                                     }
                                    j++;
                                }
                            }

                            // Counted after the scenario, so the reset test above fires only on
                            // the first scenario of the month.
                            nitera++;
                            System.err.print("h="+h+" ");
                        }
                        
                        // Adds each block's duration once, however many hydrologies ran in it.
                        nrobl = BlockNumberDB*(m-1) + b;
                        sdur += blockTime[nrobl-1];
                    }
               }
            }
            System.err.println("");
            System.err.println("MEMORIA_Libre [mainLoop]: " + basurero.freeMemory());
            basurero.gc();
            System.err.println("MEMORIA_Libre2 [mainLoop]: " + basurero.freeMemory() + " en " + (System.currentTimeMillis() - time) / 1000.0 + " [s]");
            System.out.println("   - FIN Loop Principal ");

            // An unrecognised CritSel falls back to criterion 1, the upper percentile.
            int criterio = 1;
            double porcentaje = 0.1;

            if (CritSel.equals("Percentil Superior")) {
                criterio = 1;
            } else if (CritSel.equals("Porcentaje del Máximo")) {
                criterio = 2;
            }

            // A percent outside 0 to 100 is replaced by 10 percent; inside the range it becomes a
            // fraction.
            if (percent>100 || percent <0) {
                System.out.println(" Porcentaje fuera de rango, se ha seteado en 10 %");
                porcentaje = 10.0 / 100.0;
            } else {
                porcentaje = percent / 100.0;
            }

            System.out.println(" Inicio Cálculo Final de Prorratas");
            System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
            // Rows of branches without an annuity stay all zero.
            int[][] Ord = new int[numactbran][(Flujo2 - Flujo1) + 1];
            for (int i = 0; i < numactbran; i++) {
                if(Math.abs(AVNR_COyMAct[i]) > 0.0001)  {
                    for (int j = 0; j < ((Flujo2 - Flujo1) + 1); j++) {
                        Ord[i][j] = j;
                    }
                }
            }
            // Sort flow indices per branch by decreasing absolute flow
            int kk = 0;
            int auxId = 0;
            for(int j = 0; j < numactbran; j++) {
                if(Math.abs(AVNR_COyMAct[j]) > 0.0001) {
                    // Repeated passes of neighbour swaps leave Ord[j][0] as the offset of the
                    // largest absolute flow and the rest in decreasing order.
                    for(kk = 0; kk < ((Flujo2 - Flujo1) + 2); kk++) {
                        for(int i = 0; i < (Flujo2 - Flujo1); i++) {
                            // The comparison is strict, so equal flows are not swapped.
                            if (Math.abs(FST[j][Ord[j][i]]) < Math.abs(FST[j][Ord[j][i+1]])) { 
                                auxId = Ord[j][i];
                                Ord[j][i] = Ord[j][i+1];
                                Ord[j][i+1] = auxId; 
                            }
                        }
                    }
                }
            }

            // Averaged share per active branch and whole-network generator, filled by the chosen
            // criterion.
            double[][] PST = new double[numactbran][numallgen];
            int jj = 0;
            // braAll[i] is the row in the whole-network arrays (NomBra order) of active branch i.
            int[] braAll = new int[numactbran];
            // indexOf gives -1 for an active branch whose name is not in NomBra.
            for (int k = 0; k < numactbran; k++) braAll[k] = java.util.Arrays.asList(NomBra).indexOf(NomActBra[k]);

            for (int i = 0; i < numactbran; i++) {
                if(Math.abs(AVNR_COyMAct[i]) > 0.0001) {
                    if (criterio == 1) {
                        // With 40 scenarios and 10 percent, dimPercentil is 4 and the four
                        // heaviest-flow scenarios are averaged. With 3 scenarios it rounds to 0,
                        // no scenario is taken and PST stays zero.
                        int dimPercentil = (int) Math.round( (Flujo2 - Flujo1 + 1) * porcentaje);
                        int idxa = 0;
                        for (int j = 0; j < dimPercentil; j++) {
                            for (int k = 0; k < numallgen; k++) {
                                // Dividing each float by dimPercentil and summing gives the mean
                                // over the chosen scenarios.
                                PST[i][k] +=  (double) ( Info[jj][k][Ord[i][j]] / dimPercentil );
                            }
                        }
                    } else if (criterio == 2) {
                        int dimCjto = 0;
                        double maxFlow = 0.0;
                        for(int j = 0; j < (Flujo2 - Flujo1 + 1); j++) {
                            // Keeps every scenario whose absolute flow is at least the given
                            // fraction of the largest: with a largest flow of 2.0 pu and 10
                            // percent, the limit is 0.2 pu.
                            if (Math.abs(FST[i][j]) >= Math.abs(porcentaje * FST[i][Ord[i][0]]) ) {
                                // The chosen scenarios' hours go to nTotHoras, and those whose
                                // direction flag is set also go to nHoras; these set the paid
                                // fraction in the report and database.
                                nTotHoras[braAll[i]] += FlujoTime[j];
                                if (SentidoFlujo[i][j]) {
                                    nHoras[braAll[i]] += FlujoTime[j];
                                }
                                for(int k = 0; k < numallgen; k++) {
                                    PST[i][k] += (double) Info[jj][k][j];
                                }
                                dimCjto++;
                            }
                        }
                            // The largest-flow scenario always passes the test because the
                            // fraction is at most 1, so dimCjto is at least 1.
                            for(int j = 0; j < numallgen; j++) {
                                PST[i][j] = PST[i][j] / dimCjto;
                            }
                    }

                    // jj is the Info row this loop pairs with branch i; it advances once per
                    // branch that passes the annuity test.
                    jj++;

                }

            }

            System.out.println(" Fin Cálculo Prorratas Centrales");
            System.out.println(" Inicio Cálculo de prorratas por empresa según esquema de STx ");
            System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
            // An owner's share of a branch is the sum of the shares of the generators whose owner
            // name equals it.
            double[][] POST = new double[numactbran][numallowner];
            for (int id = 0; id < numactbran; id++) {
                for(int i = 0; i < numallowner; i++) {
                    for(int j = 0; j < numallgen; j++) {
                        if(LosOwner[j].equals(NomOwner[i])) {
                            POST[id][i] = POST[id][i] + PST[id][j];
                        }
                    }
                }
            }

            System.out.println(" Fin Cálculo de prorratas por empresa según bases STx");
            System.out.println(" Guardando información en archivo binario");
            System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
            // Bundles the raw shares, flows, names and annuities into one object for later
            // analysis.
            TPGGD2011Info myTPGGD2011Info = new TPGGD2011Info(Info, Flujo1, Flujo2, FST, numallgen, numactbran, numallowner, NomOwner, NomGen, NomBra, LosOwner, AVNR_COyM);
            try {
                // The compressed object file is overwritten on each run.
                FileOutputStream fos = new FileOutputStream("." + File.separator + "database" + File.separator + "TPGGD2011Info.bin", false);
                GZIPOutputStream out = new GZIPOutputStream(fos);
                ObjectOutputStream objOs = new ObjectOutputStream(out);
                objOs.writeObject(myTPGGD2011Info);
                objOs.flush();
                objOs.close();
                fos.close();
            } 
            catch (NotSerializableException se) { 
                System.err.println( se );
            } 
            catch (FileNotFoundException fe) { 
                System.err.println( fe );
            } 
            catch (IOException se) { 
                System.err.println( se );
            }
            System.out.println(" Información Guardada");
            System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
            // Copies active-branch results into whole-network rows through braAll, adding each
            // generator's share to the busbar it is connected to.
            for(int i = 0; i < numactbran; i++) {
                if(Math.abs(AVNR_COyMAct[i]) > 0.0001) {
                    for(int j = 0; j < numallgen; j++) {
                        PUnits[braAll[i]][j] = PST[i][j] ;
                        // A busbar's share of the branch is that of the generators at it.
                        Prorrateo[braAll[i]][GenNodeAll[j]] += PST[i][j];
                    }
                    for(int j = 0; j < numallowner; j++) {
                        OProrrateo[braAll[i]][j] = POST[i][j];
                    }
                }
            }

            System.out.println(" Fin Cálculo de prorratas por empresa según bases STx");
            System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
            System.out.println(" ");
            System.out.println("FIN Loop Principal");
            System.out.println(" ");
            System.out.println("Construcción Prorrateo resumen");
            // Row sums of the whole-network tables, used below to scale each row.
            for(int i = 0;i < numallbran;i++) {
                PLA1[i] = 0.0;
                PLA2[i] = 0.0;
                PLA3[i] = 0.0;
                for(int j = 0;j < numallnod;j++) {
                    PLA1[i] += Prorrateo[i][j];
                }
                for(int j = 0;j < numallowner;j++) {
                    PLA2[i] += OProrrateo[i][j];
                }
                for(int j = 0;j < numallgen;j++) {
                    PLA3[i] += PUnits[i][j];
                }
            }
            // Each row is scaled to 100 percent: generator shares of 30 and 10 sum to 40 and
            // become 75 and 25. Rows summing to at most 1.0E-4 are left unchanged.
            for(int i = 0;i < numallbran;i++) {
                for(int j = 0;j < numallnod;j++) {
                    if(Math.abs(PLA1[i]) > 1.0E-4) {
                        Prorrateo[i][j] = Prorrateo[i][j] / PLA1[i] * 100.0;
                    }
                }
                for(int j = 0;j < numallowner;j++) {
                    if(Math.abs(PLA2[i]) > 1.0E-4) {
                        OProrrateo[i][j] = OProrrateo[i][j] / PLA2[i] * 100.0;
                    }
                }
                for(int j = 0;j < numallgen;j++) {
                    if(Math.abs(PLA3[i]) > 1.0E-4) {
                        PUnits[i][j] = PUnits[i][j] / PLA3[i] * 100.0;
                    }
                }
            }

            // Payment is percentage times annuity: 75 percent of an annuity of 1000 gives 750.
            for(int i = 0;i < numallbran;i++) {
                for(int j = 0;j < numallnod;j++) {
                    PagoBarra[i][j] = Prorrateo[i][j] / 100.0 * AVNR_COyM[i];
                }
                for(int j = 0;j < numallowner;j++) {
                    PagoOwner[i][j] = OProrrateo[i][j] / 100.0 * AVNR_COyM[i];
                }
                for(int j = 0;j < numallgen;j++) {
                    PagoUnits[i][j] = PUnits[i][j] / 100.0 * AVNR_COyM[i];
                }
            }

            // The report lists the area's branches, then the shares and payments by generator and
            // by owner, then a per-scenario direction string.
            if (rep) {
                System.out.println("Making Report File");
                System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
                myPPrintStream.println(" ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println(" Estadísticas");
                myPPrintStream.println("**************************************");
                myPPrintStream.println("Total Barras         : " + numallnod);
                myPPrintStream.println("Total Ramas          : " + numactbran);
                myPPrintStream.println("Total Generadores    : " + numallgen);
                myPPrintStream.println("Total Cargas         : " + numalllast);
                myPPrintStream.println("Total Líneas         : " + numalllin);
                myPPrintStream.println("Total Transformadores: " + numalltrafo);
                myPPrintStream.println("Total Execution Time : " + numformat((System.currentTimeMillis() - inicio) / (1000.0) / (60.0), 5, 2) + " [m]");
                myPPrintStream.println("**************************************");
                myPPrintStream.println(" ");
                myPPrintStream.println(" ");
                myPPrintStream.println("***************************************");
                myPPrintStream.println("*                                     *");
                myPPrintStream.println("*      Datos del caso de estudio      *");
                myPPrintStream.println("*                                     *");
                myPPrintStream.println("***************************************");
                myPPrintStream.println(" ");
                myPPrintStream.println(" Sistema de subtransmisión: " + ctrla);
                myPPrintStream.println(" ");
                myPPrintStream.println("       Nr.     Nombre-Rama                                  AVNR_COyM [US$]          % de anualidad pagado por generadores");

                for(int i = 0; i < numallbran; i++) {
                    // ss is the share of the counted hours in which the direction flag was set; it
                    // stays 0 when no hours were counted.
                    if ( rama_STx[i] ) {
                        double ss = 0.0;
                        if (nTotHoras[i] != 0) {
                            ss = nHoras[i]/nTotHoras[i];
                        }
                        myPPrintStream.println(numformat(i+1 , 5, 0) + "  " + strformat(NomBra[i], 45) + "  " + numformat(AVNR_COyM[i],10,1) + "  " + numformat(ss*100,5,1));
                    }
                }
                myPPrintStream.println(" ");
                myPPrintStream.println(" ");
                myPPrintStream.println("***************************************");
                myPPrintStream.println("Prorrateos Generadores Según Bases STx");
                myPPrintStream.println("***************************************");
                myPPrintStream.println(" ");
                myPPrintStream.println(" ");
                myPPrintStream.println("           Branch             -             Unidad             -             Prorrateo             -             Pago                 ");
                for(int i = 0;i < numallbran;i++) {
                    // The loop has finished by now, so reusing one only affects this report.
                    one = false;
                    if ( rama_STx[i] ) {
                        for(int j = 0;j < numallgen;j++) {
                            if(PUnits[i][j] > 0.001 && Math.abs(AVNR_COyM[i]) > 1.0E-4) {
                                // The printed payment is scaled by the branch's flagged-hours
                                // fraction nHoras/nTotHoras.
                                myPPrintStream.println(strformat(NomBra[i], 45) + "    " + strformat(NomGen[j], 30) + "    " + numformat(PUnits[i][j], 15, 5) + "        " + numformat(PUnits[i][j] * AVNR_COyM[i] * nHoras[i]/nTotHoras[i] / 100.0, 15, 2));

                                one = true;
                            }
                        }
                    }
                    if (one) myPPrintStream.println(" ");
                    else if ( rama_STx[i] ) {
                        myPPrintStream.println(strformat(NomBra[i], 45) + "  No es financiada por generadores !  ");
                        myPPrintStream.println(" ");
                    }
                }
                
                myPPrintStream.println(" ");
                myPPrintStream.println(" ");
                myPPrintStream.println("***************************************");
                myPPrintStream.println("* Prorrateos Empresas Según Bases STx *");
                myPPrintStream.println("***************************************");
                myPPrintStream.println(" ");
                myPPrintStream.println(" ");
                myPPrintStream.println("           Branch             -             Empresa             -             Prorrateo             -             Pago");
                for(int i = 0;i < numallbran;i++) {
                    one = false;
                    for(int j = 0;j < numallowner;j++) {
                        // Owner lines are printed for every branch. The "not financed" note
                        // appears only for branches of the studied area.
                        if(OProrrateo[i][j] > 0.001 && Math.abs(AVNR_COyM[i]) > 1.0E-4) {
                            myPPrintStream.println(strformat(NomBra[i], 45) + "    " + strformat(NomOwner[j], 30) + "    " + numformat(OProrrateo[i][j], 15, 5) + "               " + numformat(OProrrateo[i][j] * AVNR_COyM[i] * nHoras[i]/nTotHoras[i] / 100.0, 15, 2));

                            one = true;
                        }
                    }
                    if (one) myPPrintStream.println(" ");
                    else if ( rama_STx[i] ) {
                        myPPrintStream.println(strformat(NomBra[i], 45) + "  No es financiada por empresas generadoras!  ");
                        myPPrintStream.println(" ");
                    }
                }
                myPPrintStream.println(" ");
                myPPrintStream.println(" ");
                myPPrintStream.println("***************************************");
                myPPrintStream.println("*       FIN REPORTE GENERADORES       *");
                myPPrintStream.println("***************************************");
                myPPrintStream.println(" ");

                System.out.println("Report File Done");
                System.out.println(" ");

                // One character per scenario, 1 when that scenario's direction flag is set for the
                // branch.
                for (int i = 0; i < numactbran; i++) {
                    if ( rama_STx[braAll[i]] ) {
                        myPPrintStream.print(strformat(NomActBra[i], 45));
                        myPPrintStream.print(": ");
                        for (int j = 0; j < SentidoFlujo[0].length; j++) {
                            if (SentidoFlujo[i][j]) {
                                myPPrintStream.print(1);
                            } else {
                                myPPrintStream.print(0);
                            }
                        }
                        myPPrintStream.println("");
                    }
                }
            }
            closefile();
            System.err.println("MEMORIA_Libre [end]: " + basurero.freeMemory());
            basurero.gc();
            System.err.println("MEMORIA_Libre2 [end]: " + basurero.freeMemory() + " en " + (System.currentTimeMillis() - time) / 1000.0 + " [s]");
        }
        catch (Exception e) {
          e.printStackTrace();
          closefile();
          DBrep = false;
        }

        // Writes the same generator and owner shares as the report into the results database, with
        // payments scaled by flagged hours.
        if (DBrep) {
            try {
                System.out.println("-Saving TPResDB ... ");
                System.out.println(" Time = " + numformat((System.currentTimeMillis()-inicio) / (1000.0) / (60.0),5,2) + " [m]");

                Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
                Statement s = conTPResDB.createStatement();

                // Both result tables are emptied first, so they only ever hold the latest run.
                s.executeUpdate("DELETE * FROM GGDFLC_Empresa");
                s.executeUpdate("DELETE * FROM GGDFLC_Generador");

                // Only shares above 0.001 percent on branches with an annuity above 0.001 are
                // inserted.
                PreparedStatement insEmpresa = conTPResDB.prepareStatement("INSERT INTO GGDFLC_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
                for (int i=0;i<numallbran;i++)
                    for (int j=0;j<numallowner;j++)
                      if(OProrrateo[i][j] > 0.001 && Math.abs(AVNR_COyM[i]) > 0.001) {
                        insEmpresa.setString(1, NomBra[i]);
                        insEmpresa.setString(2, NomOwner[j]);
                        insEmpresa.setDouble(3, OProrrateo[i][j]);
                        insEmpresa.setDouble(4, PagoOwner[i][j]*nHoras[i]/nTotHoras[i]);
                        insEmpresa.executeUpdate();
                      }
                insEmpresa.close();

                PreparedStatement insGenerador = conTPResDB.prepareStatement("INSERT INTO GGDFLC_Generador (rama,generador,prorrata,pago) VALUES (?,?,?,?)");
                for (int i=0;i<numallbran;i++)
                        for (int j=0;j<numallgen;j++)
                            if (PUnits[i][j] > 0.001 && Math.abs(AVNR_COyM[i]) > 0.001) {
                                insGenerador.setString(1, NomBra[i]);
                                insGenerador.setString(2, NomGen[j]);
                                insGenerador.setDouble(3, PUnits[i][j]);
                                insGenerador.setDouble(4, PagoUnits[i][j]*nHoras[i]/nTotHoras[i]);
                                insGenerador.executeUpdate();
                            }
                insGenerador.close();

                System.out.println("");
                System.out.println("-TPResDB Saved ");

                s.close();

                // The inserts are committed before the connection closes.
                conTPResDB.commit();
                conTPResDB.close();
            }
            catch (Exception e) {
                System.out.println( "Error al Guardar Base de Datos " + e);
                e.printStackTrace();
            }
        }


        // When more than one scenario ran, the schematic's own period and month are restored and
        // its active state is recomputed. A single scenario leaves the schematic at that
        // scenario's period and clears the modified flags.
        if (flow1 != flow2) {
           ActSchematic.setactperiod(actPeriod);
           ActSchematic.setactmonth(actMonth);
           ActSchematic.CheckActive();
           ActSchematic.Modifiedstate = true;
           ActSchematic.Modified = true;
        } else {
           ActSchematic.Modifiedstate = false;
           ActSchematic.Modified = false;
        }

        System.out.println("TOTAL EXECUTION TIME = " + numformat((System.currentTimeMillis() - inicio ) / (1000.0) / (60.0), 5, 2) + " [m]");
        if (rep) {
            Runtime r = Runtime.getRuntime();
            try {
                // Opens the report in the external notepad command; a failure only prints a
                // message.
                r.exec("notepad ./results/TPGGD2011.dat");
            }
            catch (Exception e) {
                System.out.println( e + ": error al abrir notepad");
                e.printStackTrace();
            }
        }

        // With vis, the result and colour windows are created the first time and shown again on
        // later runs. Without vis, finalize drops the large arrays at once.
        if (vis) {
            if (MyTPGGD2011VisualFrame == null) {
                    MyTPGGD2011VisualFrame = new TPGGD2011VisualFrame(this, ctrla,false);
            }
            else {
                    MyTPGGD2011VisualFrame.setVisible(true);
            }

            if (MyColorSpec == null) {
                    MyColorSpec = new ColorSpec("TPGGD2011 Color Definition");
            }
            else {
                    MyColorSpec.setVisible(true);
            }
	}
        if(!vis) {
            finalize();
        }


    } 
    /**
     * Fills whole-network tables from valid, in-service components, ignoring the active flag, in
     * two passes over the component list. The first pass counts and sizes the arrays, and the
     * second fills names, annuities, area flags, owners and generator nodes at positions that
     * follow the component order. It then derives the distinct owner list and allocates the final
     * result tables that Calculate fills.
     */
    public void InitAllNetwork() {

        comp TempComponent;
        int ix = 0;

        numallnod = 0;
        numalllin = 0;
        numalltrafo = 0;
        numallbran = 0;
        numallgen = 0;
        numalllast = 0;
        numallowner = 0;
        numalltroncal = 0;

        Vector BusbarVector = new Vector();
        // BusbarVectorALL is rebuilt in the first pass so that numbusALL, used in the second pass,
        // sees the current busbars.
        if (BusbarVectorALL != null) {
            BusbarVectorALL = null;
        }
        BusbarVectorALL = new Vector();
        for(ix = 0; ix < ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if(TempComponent instanceof Busbar) {
                    TempComponent.InformAllComponents();
                    BusbarVectorALL.addElement(TempComponent);
                    Busbar TempBusbar = (Busbar) TempComponent;
                    numallnod++;
                }
                if(TempComponent instanceof ndb_branch) {
                    if(TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;
                        TempLine.InformPartner( TempLine.ConnComps1 , TempLine.getx1() , TempLine.gety1() ,1);
                        TempLine.InformPartner( TempLine.ConnComps2 , TempLine.getx2() , TempLine.gety2() ,2);
                        numalllin++;
                    }
                    if(TempComponent instanceof Trafo) {
                        TempComponent.InformAllComponents();
                        numalltrafo++;
                    }
                    // Every ndb_branch counts as a branch, while only lines and transformers are
                    // also counted under their own types.
                    numallbran++;
                }
                if(TempComponent instanceof Generator) {
                    TempComponent.InformAllComponents();
                    numallgen++;
                }
                if(TempComponent instanceof Load) {
                    TempComponent.InformAllComponents();
                    numalllast++;
                }
            }
        }
        NomBra = new String[numallbran];
        NomLin = new String[numalllin];
        NomTra = new String[numalltrafo];
        NomGen = new String[numallgen];
        NomLas = new String[numalllast];
        NomNod = new String[numallnod];
        LosOwner = new String[numallgen];
        GenNodeAll = new int[numallgen];

        PLA1 = new double[numallbran];
        PLA2 = new double[numallbran];
        PLA3 = new double[numallbran];

        rama_STx = new boolean[numallbran];
        AVNR_COyM = new double[numallbran];
        PagoBarra = new double[numallbran][numallnod];
        

        int countBra = 0;
        int countLin = 0;
        int countTra = 0;
        int countGen = 0;
        int countLas = 0;
        int countNod = 0;
        for(ix = 0; ix < ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if(TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    NomNod[countNod] = TempBusbar.getName();
                    countNod++;
                }
                if(TempComponent instanceof ndb_branch) {
                    if(TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;
                        // The annuity is taken at the schematic's interest rate.
                        AVNR_COyM[countBra] = TempLine.getannuity(ActSchematic.intrate);
                        NomLin[countLin] = TempLine.getName();
                        NomBra[countBra] = TempLine.getName();
                        // The branch belongs to the studied system when its area name equals
                        // ctrla.
                        if ( TempLine.getctrla().equals(ctrla) ) {
                            rama_STx[countBra] = true;                            
                        }
                        countLin++;
                    }
                    if(TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) TempComponent;
                        NomTra[countTra] = TempTrafo.getName();
                        NomBra[countBra] = TempTrafo.getName();
                        if ( TempTrafo.getctrla().equals(ctrla) ) {
                            rama_STx[countBra] = true;                            
                        }
                        AVNR_COyM[countBra] = TempTrafo.getannuity(ActSchematic.intrate);
                        countTra++;
                    }
                    // Counted with the same 0.0001 test that sizes Info in Calculate.
                    if (Math.abs(AVNR_COyM[countBra]) > 0.0001) numalltroncal++;
                    
                    countBra++;
                }
                if(TempComponent instanceof Generator) {
                    Generator TempGenerator = (Generator) TempComponent;
                    NomGen[countGen] = TempGenerator.getName();
                    LosOwner[countGen] = TempGenerator.getinv_owner();
                    // The generator is placed at the busbar named by its second connection.
                    GenNodeAll[countGen] = numbusALL(TempGenerator.getcon2());
                    countGen++;
                }
                if(TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;
                    NomLas[countLas] = TempLoad.getName();
                    countLas++;
                }
            }
        }
        // Count distinct owners (each counted at its last occurrence)
        int aux = 0;
        // An owner is counted only when no later generator has the same owner, so each name is
        // counted once, at its last occurrence. Owners A, B, A give two owners, listed as B, A.
        if (numallgen >= 2) {
            for(int i = 0;i < numallgen;i++) {
                aux = 0;
                for(int j = i+1;j < numallgen;j++)
                    if(LosOwner[i].equals( LosOwner[j] )) {
                        aux++;
                    }
                if(aux == 0) {
                    numallowner++;
                }
            }
        } else {
            numallowner = numallgen;
        }

        OProrrateo = new double[numallbran][numallowner];
        OFrecuencia = new int[numallbran][numallowner];
        
        Prorrateo = new double[numallbran][numallnod];
        Frecuencia = new int[numallbran][numallnod];

        NomOwner = new String[numallowner];
        PagoOwner = new double[numallbran][numallowner];

        simDuration = new double[numallbran];

        PUnits = new double[numallbran][numallgen];
        FUnits = new int[numallbran][numallgen];
        PagoUnits = new double[numallbran][numallgen];
        aux = 0;
        int cmul = 0;
        
        // The same test fills NomOwner in the same order in which the owners were counted.
        if (numallgen >= 2) {
            for(int i = 0;i < numallgen;i++) {
                aux = 0;
                for(int j = i+1;j < numallgen;j++)
                    if(LosOwner[i].equals( LosOwner[j] )) {
                        aux++;
                    }
                if(aux == 0) {
                    NomOwner[cmul] = LosOwner[i];
                    cmul++;
                }
            }
        } else {
            NomOwner[0] = LosOwner[0];
        }
        // Clears the first numactbran rows of the new tables; the bound comes from the most recent
        // GetActiveNetwork call, or is 0 before the first one.
        for(int i = 0; i < numactbran; i++) {
            simDuration[i] = 0.0;
            for(int jj = 0; jj < numallowner; jj++) {
                OProrrateo[i][jj] = 0.0;
                OFrecuencia[i][jj] = 0;
            }
            for(int j = 0; j < numallnod; j++) {
                Prorrateo[i][j] = 0.0;
                Frecuencia[i][j] = 0;
            }
            for(int j = 0;j < numallgen;j++) {
                PUnits[i][j] = 0.0;
                FUnits[i][j] = 0;
            }
        }
    }
    /**
     * Assembles the net injections for one scenario from the loaded database arrays. Each active
     * generator takes its first database row with the same name and scenario id. Each active load
     * takes its demand from whichever load layout was loaded. The node, owner and unit arrays are
     * reallocated on every call, so nothing carries over between scenarios.
     */
    public void build_Injection(int ano, int mes, int bloque, int hidro, boolean HydroDBa) {

        comp TempComponent;
        int i = 0;
	int ix = 0;
	int countG = 0;
	int countL = 0;
        int NroDdaActual2 = -1;

	// Same scenario id formula as nfl in Calculate.
	int IdDespActual = ((ano-InitialYearDB)*12 + (mes-InitialMonthDB))*BlockNumberDB*HydroNumberDB + (bloque-1)*HydroNumberDB + hidro;

        PDCLF = new double[numactnod];
        PDCLF = new double[numactnod];
        node_pg = new double[numactnod];
        node_pl = new double[numactnod];

        PGenOwn = new double[numactowner][numactnod];

        PGenUnits = new double[numactgen][numactnod];
        PConLoad = new double[numactload][numactnod];

        PConLas = new double[numactlast][numactnod];
        
        TotGen = 0.0;
        TotDem = 0.0;
        int NroDdaActual = -1;
	// Active generators are visited in component order, the same order GetActiveNetwork used to
	// fill GenNode, so GenNode[countG] is this generator's node.
	for (ix=0;ix<ActSchematic.Components.size();ix++) {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);

			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
				if (TempComponent instanceof Generator) {
					Generator TempGenerator = (Generator) TempComponent;
                                        // The scan stops at the first matching row; a generator
                                        // with no row for this scenario adds nothing but still
                                        // advances countG.
                                        for (i=0;i<dimDBGen;i++)
                                            if ( NameGenDB[i].equals(TempGenerator.getName()) && IdDespDB[i] == IdDespActual ) {
                                                // PDCLF is in per unit, while node_pg and the owner
                                                // and unit tables stay in MW.
                                                PDCLF[GenNode[countG]] += PDB[i]/sref;
                                                node_pg[GenNode[countG]] += PDB[i];
                                                TotGen += PDB[i];
                                                PGenUnits[countG][GenNode[countG]] += PDB[i];

                                                // The first owner whose name equals the generator's
                                                // owner receives the MW.
                                                for(int k=0;k < numactowner;k++) {
                                                    if(NomActOwner[k].equals( TempGenerator.getinv_owner()) ) {
                                                        PGenOwn[k][GenNode[countG]] += PDB[i];
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                            
                         countG++;
                          }
                  }
        }

         if (directDx) {
            String tempoName ="";
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                    if (TempComponent instanceof Load) {
                        Load TempLoad = (Load) TempComponent;
                        tempoName = TempLoad.getName().trim();
                        // Load names are trimmed, like the keys stored by GetDBAndFlowSelection; a
                        // load without demand data adds nothing but still advances countL.
                        if (ht_dem.containsKey( tempoName )) {

                            i = ht_dem.get( tempoName );
                            // Column of PLDB for this scenario: with flow1 9 and 2 hydrologies,
                            // scenario 12 uses column (12-9)/2 = 1.
                            NroDdaActual = (IdDespActual - flow1) / HydroNumberDB;


                            // Zero demand is skipped, leaving every total unchanged.
                            if ( !(PLDB[i][NroDdaActual] == 0.0) ) {

                                node_pl[LasNode[countL]] += PLDB[i][NroDdaActual];
                                PDCLF[LasNode[countL]] -= PLDB[i][NroDdaActual]/sref;
                                TotDem += PLDB[i][NroDdaActual];
                                PConLas[countL][LasNode[countL]] += PLDB[i][NroDdaActual];
                                
                                // The owner search stops after numactload entries.
                                int k = 0;                                
                                while (true) {
                                    if(k >= numactload) break;
                                    if(NomActLoad[k].equals( TempLoad.getinv_owner()) ) {
                                        PConLoad[k][LasNode[countL]] += PLDB[i][NroDdaActual];
                                        break;
                                    }
                                    k++;
                                }
                                
                            }

                        }
                        countL++;
                    }
                }
            }
        } else {
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                TempComponent = (comp) ActSchematic.Components.elementAt(ix);

                if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {

                    if (TempComponent instanceof Load) {
                            Load TempLoad = (Load) TempComponent;
                            if (HydroDBa) {
                                    // With HydroDBa, the column is the block of the month and the
                                    // load is its factor times the year's total demand for that
                                    // block.
                                    NroDdaActual = BlockNumberDB*(mes-1) + bloque;
                                    for (i=0;i<dimDBLoad;i++) {
                                            if (NameLDB[i].equals(TempLoad.getName())) {
                                                    PDCLF[LasNode[countL]] -= PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1]/sref;
                                                    TotDem += PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
                                                    break;
                                            }
                                    }
                            } else {

                                NroDdaActual2 = 12*(ano-InitialYearDB) + mes;


                                for (i=0;i<dimDBLoad2;i++) if (NameLDB2[i].equals(TempLoad.getName())) {

                                                    // Load is its factor times total generation. The
                                                    // generator loop above has already finished TotGen,
                                                    // and the loads sum to TotGen when the factors sum
                                                    // to 1.
                                                    PDCLF[LasNode[countL]] -= PLDB2[i][0]*(TotGen)/sref;
                                                    TotDem += PLDB2[i][0]*(TotGen);

                                                    break;
                                }
                            }
                            
                            countL++;
                    }
                }
            }

         }

    }
    /**
     * Sets each generation distribution factor to GSDFS plus a per-branch offset chosen so that
     * the sum over nodes of factor times pg equals the branch flow in MW. Example: 0.5 pu flow
     * with sref 100 gives 50 MW; a row of 0.2 and -0.3 with pg of 100 and 0 gives an offset of
     * (50-20)/100 = 0.3 and factors of 0.5 and 0.0, and 0.5*100 = 50. With zero total generation
     * the division gives an infinite or NaN offset.
     */
    public void build_GGDF(double[] flux, double[] pg) {
        int i = 0;
        int j = 0;
        double PGges = 0.0;
        double[] vec_DrefG = new double[numactbran];

        for(i = 0;i < numactbran;i++) {
            vec_DrefG[i] = 0.0;
        }
        for(i = 0;i < numactnod;i++) {
            PGges += pg[i];
        }
        for(i = 0;i < numactbran;i++) {
            vec_DrefG[i] = flux[i] * sref;
            for(j = 0;j < numactnod;j++) {
                vec_DrefG[i] -= GSDFS.getElement(i,j) * pg[j];
            }
            vec_DrefG[i] /= PGges;
        }
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                GGDF.setElement(i,j,0.0);
            }
        }
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                GGDF.setElement(i,j,GSDFS.getElement(i,j)+vec_DrefG[i]);
            }
        }
    }
    /**
     * Sets each load distribution factor to the offset minus GSDFS, with the offset chosen so that
     * the sum over nodes of factor times pl equals the branch flow in MW. It also sets the
     * branch's direction flag for the current nfl, so nfl must already hold the scenario id.
     */
    public void build_GLDF(double[] flux, double[] pl) {
        int i = 0;
        int j = 0;
        double PLges = 0.0;
        double[] vec_DrefL = new double[numactbran];

        for(i = 0;i < numactbran;i++) {
            vec_DrefL[i] = 0.0;
        }
        for(i = 0;i < numactnod;i++) {
            PLges += pl[i];
        }
        for(i = 0;i < numactbran;i++) {
            vec_DrefL[i] = flux[i] * sref;
            for(j = 0;j < numactnod;j++) {
                vec_DrefL[i] += GSDFS.getElement(i,j) * pl[j];
            }
            vec_DrefL[i] /= PLges;
        }
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                GLDF.setElement(i,j,0.0);
            }
        }
        // A branch flows "towards generation" when a trunk node's load factor follows the flow
        for(i = 0;i < numactbran;i++) {
            SentidoFlujo[i][nfl-Flujo1] = false;
            for(j = 0;j < numactnod;j++) {
                // Factors below 1.0E-6 in magnitude are set to exactly zero before the sign test.
                double aus = -GSDFS.getElement(i,j) + vec_DrefL[i];
                if(Math.abs(aus) < 1.0E-6) {
                    aus = 0.0;
                }
                GLDF.setElement(i,j,aus);
                // The flag is set when any trunk node's factor has the sign of the flow, beyond a
                // small tolerance.
                if (nodo_troncal[j]) {
                    if (aus*flux[i] > 1e-6) {
                        SentidoFlujo[i][nfl-Flujo1] = true;
                    }
                }
            }
        }
    }
    /**
     * Splits each branch's flow into percent shares for the current scenario. First come load
     * nodes, which count only on branches whose direction flag is not set. Then come generator
     * nodes of ctrla, which count only on branches whose flag is set. Node shares are then divided
     * among loads, load owners, generator owners and units in proportion to what each puts at the
     * node. PUnitsAct and OProrrateoAct are accumulated with +=, so the caller must hand in fresh
     * arrays.
     */
    public void build_Participa(double[] flux, double[] pg, double[] pl) {
        int i = 0;
        int j = 0;
        long start = System.currentTimeMillis();

        double[][] GCDFCON = new double[numactbran][numactnod];
        double[][] ACON = new double[numactbran][numactnod];
            double[] PFAD = new double[numactbran];
             double[] PFGDFD = new double[numactbran];
            for(i = 0;i < numactbran;i++) {
                PFAD[i] = 0.0;
                PFGDFD[i] = 0.0;
                for(j = 0;j < numactnod;j++) {
                    ACON[i][j] = 0.0;
                    GCDFCON[i][j] = 0.0;
                }
            }

        double[][] AGEN = new double[numactbran][numactnod];
        double[][] GGDFGEN = new double[numactbran][numactnod];
            double[] PFAF = new double[numactbran];
             double[] PFGDFF = new double[numactbran];
            for(i = 0;i < numactbran;i++) {
                PFAF[i] = 0.0;
                PFGDFF[i] = 0.0;
                for(j = 0;j < numactnod;j++) {
                    AGEN[i][j] = 0.0;
                    GGDFGEN[i][j] = 0.0;
                }
            }
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                if((node_pl[j] > 0.0) && ((((GSDFS.getElement(i,j)) * (flux[i])) < 0.0))) {
                    ACON[i][j]=GSDFS.getElement(i, j);
                } else {
                    ACON[i][j]=0.0;
                }

                // A load node takes part when it has load, its load factor has the flow's sign and
                // the branch's direction flag is not set.
                if((node_pl[j] > 0.0) && (((GLDF.getElement(i, j))*(flux[i])) > 0.0)  && !SentidoFlujo[i][nfl-Flujo1]) {
                        GCDFCON[i][j]=GLDF.getElement(i, j);
                } else {
                    GCDFCON[i][j]=0.0;
                }
            }
        }
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                if((node_pg[j] > 0.0) && (((GSDFS.getElement(i, j))*(flux[i])) > 0.0)) {
                    AGEN[i][j]=GSDFS.getElement(i, j);
                } else {
                    AGEN[i][j]=0.0;
                }
                if(nodo_STx[j] && (node_pg[j] > 0.0) && (((GGDF.getElement(i, j))*(flux[i])) > 0.0)  && SentidoFlujo[i][nfl-Flujo1]) { 
                        GGDFGEN[i][j]=GGDF.getElement(i, j);
                } else {
                    GGDFGEN[i][j]=0.0;
                }                
            }
        }

        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                if(ACON[i][j] > 1.0) ACON[i][j] = 1.0;
                if(ACON[i][j] <(-1.0)) ACON[i][j] =(-1.0);
                PFAD[i] -= ACON[i][j]*pl[j];


                // Factors are clipped to the range -1 to 1 before weighting by load.
                if(GCDFCON[i][j] > 1.0) GCDFCON[i][j] = 1.0;
                if(GCDFCON[i][j] <(-1.0)) GCDFCON[i][j] =(-1.0);
                PFGDFD[i] += GCDFCON[i][j]*pl[j]; 

            }
            // Stored at Flujo2-nfl, counting back from the end of the range.
            FSTP[i][Flujo2-nfl] = PFGDFD[i];
        }
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                if(AGEN[i][j] > 1.0) AGEN[i][j] = 1.0;
                if(AGEN[i][j] <(-1.0)) AGEN[i][j] =(-1.0);
                PFAF[i] += AGEN[i][j]*pg[j];
                if(GGDFGEN[i][j] > 1.0) GGDFGEN[i][j] = 1.0;
                if(GGDFGEN[i][j] <(-1.0)) GGDFGEN[i][j] =(-1.0);
                PFGDFF[i] += GGDFGEN[i][j]*pg[j];
            }
        }


        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                ProrrateoAct[i][j] = 0.0;
            }
        }
        // Each load node's share is its clipped factor times load over the branch total, in
        // percent; branches whose total is at most 1.0E-4 get zero.
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                if(Math.abs(PFGDFD[i]) > 1.0E-4) {
                    ProrrateoAct[i][j] = Math.abs(GCDFCON[i][j]*pl[j]/PFGDFD[i])*100.0;
                } else {
                    ProrrateoAct[i][j] = 0.0;
                }
            }
        }
        for(i = 0;i < numactbran;i++) {
            for(int k = 0;k < numactload;k++) {
                    LProrrateoAct[i][k] = 0.0;
            }
            for(int k = 0;k < numactlast;k++) {
                    PLasAct[i][k] = 0.0;
            }
        }
        // The node share is split in proportion to each load and load owner's MW at the node: a 60
        // percent node share with 20 of 100 MW from one load gives that load 12 percent.
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                for(int k = 0;k < numactload;k++) {
                    if(pl[j] > 1e-6) {
                        LProrrateoAct[i][k] += ProrrateoAct[i][j]*PConLoad[k][j]/pl[j];
                    }
                }
                for(int k = 0;k < numactlast;k++) {
                    if(pl[j] > 1e-6) {
                        PLasAct[i][k] += ProrrateoAct[i][j]*PConLas[k][j]/pl[j];
                    }
                }
            }
        }
        // ProrrateoAct is cleared and reused for the generator-side node shares.
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                ProrrateoAct[i][j] = 0.0;
            }
        }
        // A generator node's share is its clipped factor times generation over the branch total,
        // in percent, and zero when that total is within 1.0E-6 of zero.
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                if((PFGDFF[i] > 1.0E-6) || (PFGDFF[i] <(-1.0E-6))) {
                    ProrrateoAct[i][j] = Math.abs(GGDFGEN[i][j]*pg[j]/PFGDFF[i])*100.0;
                } else {
                    ProrrateoAct[i][j] = 0.0;
                }
            }
        }
        for(i = 0;i < numactbran;i++) {
            for(int k = 0;k < numactowner;k++) {
                OProrrateoAct[i][k] = 0.0;
            }
        }
        // The node share is split among owners and units by their MW at the node: a 60 percent
        // node share with 25 of 100 MW from unit k adds 15 percent to unit k.
        for(i = 0;i < numactbran;i++) {
            for(j = 0;j < numactnod;j++) {
                for(int k = 0;k < numactowner;k++) {
                    if(pg[j] > 1e-6) {
                        OProrrateoAct[i][k] += ProrrateoAct[i][j]*PGenOwn[k][j]/pg[j];
                    }
                }
                for(int k = 0;k < numactgen;k++) {
                    if(pg[j] > 1e-6) {
                        PUnitsAct[i][k] += ProrrateoAct[i][j]*PGenUnits[k][j]/pg[j];
                    }
                }
            }
        }
    }
    /**
     * Loads the simulation metadata, dispatch, block durations and demand for the chosen range,
     * and turns the selection strings into scenario ids flow1 and flow2. Demand comes from the
     * per-scenario table when it can be read. If that fails, it comes from the older load tables,
     * whose layout depends on HydroDBa. The connection is rolled back and closed at the end, and
     * any error is printed without being passed on.
     */
    public void GetDBAndFlowSelection(String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean HydroDBa) {

        Statement s;
        ResultSet r1,r2,r3,r4;

	int i =0;
        int j =0;

        try {
            System.out.println("Loading TPDB Information ..." );
            s = conTPDB.createStatement();

            // When the data is already loaded, the call returns at once and keeps the earlier
            // selection, including year1, flow1 and the rest.
            if(NameGenDB != null && IdDespDB != null && PDB != null && NameLDB != null && PLDB != null) {
                System.out.println("TPDB already loaded, original parameters will be used");
                return;
            }

            // Only the first SimInfo row is read.
            r4 = s.executeQuery("SELECT *\tFROM SimInfo");
            r4.next();
            InitialYearDB = r4.getInt("InitialYear");
            InitialMonthDB = r4.getInt("InitialMonth");
            YearNumberDB = r4.getInt("YearNumber");
            BlockNumberDB = r4.getInt("BlockNumber");
            HydroNumberDB = r4.getInt("HydroNumber");
            // The range ends YearNumberDB years after the start year, in the month before the
            // start month, or in month 12 when the start month is 1.
            FinalYearDB = InitialYearDB+YearNumberDB;
            if(InitialMonthDB == 1) {
                FinalMonthDB = 12;
            } else {
                FinalMonthDB = InitialMonthDB - 1;
            }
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
            year1 = Integer.parseInt(SDYa);
            year2 = Integer.parseInt(EDYa);
            for(i = 0;i < 12;i++) {
                // Month names are matched in Spanish; an unmatched name leaves month1 or month2 as
                // it was.
                if(mes[i].equals(SDMa)) month1 = i+1;
                if(mes[i].equals(EDMa)) month2 = i+1;
            }
            block1 = Integer.parseInt(SDBa);
            hidro1 = Integer.parseInt(SDHa);
            block2 = Integer.parseInt(EDBa);
            hidro2 = Integer.parseInt(EDHa);
            // With InitialYearDB 10, InitialMonthDB 1, 3 blocks and 2 hydrologies, a start of year
            // 10, month 1, block 1, hydrology 1 gives flow1 = 1.
            flow1 = ((year1-InitialYearDB)*12 + (month1-InitialMonthDB))*BlockNumberDB*HydroNumberDB + (block1-1)*HydroNumberDB + hidro1;
            flow2 = ((year2-InitialYearDB)*12 + (month2-InitialMonthDB))*BlockNumberDB*HydroNumberDB + (block2-1)*HydroNumberDB + hidro2;
            // The two ends are swapped so that flow1 <= flow2 holds everywhere below. The year,
            // month, block and hydro of each end are swapped with them, so the main loop
            // iterates over the same range.
            if(flow2 < flow1) {
                System.out.println(" Cuidado: Las fechas están en orden inverso!");
                int mulanga = flow2;
                flow2 = flow1;
                flow1 = mulanga;
                mulanga = year2;
                year2 = year1;
                year1 = mulanga;
                mulanga = month2;
                month2 = month1;
                month1 = mulanga;
                mulanga = block2;
                block2 = block1;
                block1 = mulanga;
                mulanga = hidro2;
                hidro2 = hidro1;
                hidro1 = mulanga;
                System.out.println(" ........ Problema resuelto automáticamente (inverse selection)");
            } else if(flow2 == flow1) {
                one = true;
            }

            int tflo  = (YearNumberDB*12 * BlockNumberDB * HydroNumberDB);
            System.out.println("--------------------------");
            System.out.println("- Flow Selection Details -");
            System.out.println("--------------------------");
            System.out.println("Total DB flows  :    " + tflo);
            System.out.println("Total DB years  :    " + YearNumberDB);
            System.out.println("Total DB Blocks :    " + BlockNumberDB);
            System.out.println("Total DB Hidros :    " + HydroNumberDB);

            System.out.println("Flujo           :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
            System.out.println("Inicio          :" + numformat(year1 , 8) + "/" + numformat(month1, 8) + "/" + numformat(block1, 8) + "/" + numformat(hidro1, 8) + "/" + numformat(flow1,8));
            System.out.println("Final           :" + numformat(year2 , 8) + "/" + numformat(month2, 8) + "/" + numformat(block2, 8) + "/" + numformat(hidro2, 8) + "/" + numformat(flow2,8));
            System.out.println(" ");

            // The rows are counted in one query and read in a second, because the arrays must be
            // sized before they are filled.
            r1 = s.executeQuery("SELECT IdDesp\tFROM generator   WHERE IdDesp>=" + flow1 + " AND IdDesp<=" + flow2);
            i = 0;
            while(r1.next()) i++;
            dimDBGen = i;
            NameGenDB = new String[dimDBGen];
            IdDespDB = new int[dimDBGen];
            PDB = new double[dimDBGen];
            for(i = 0;i < dimDBGen;i++) {
                // Placeholder values that the second query overwrites row by row.
                NameGenDB[i] = "nada";
                IdDespDB[i] = 12345;
                PDB[i] = 123456.0;
            }
            r1 = s.executeQuery("SELECT *\tFROM generator   WHERE IdDesp>=" + flow1 + " AND IdDesp<=" + flow2);
            i = 0;
            while(r1.next()) {
                NameGenDB[i] = r1.getString("name");
                IdDespDB[i] = r1.getInt("IdDesp");
                PDB[i] = r1.getDouble("p");
                i++;
            }
                
            ndem = BlockNumberDB*12;

            blockTime = new double[ndem];
            // Block durations come from the first row of blockTime, columns d1 to
            // d(12*BlockNumberDB).
            r1 = s.executeQuery("SELECT *\tFROM blockTime");
            r1.next();
            for(j = 1; j <= ndem; j++) {
                blockTime[j-1] = r1.getDouble("d"+j);
            }

            try {
                // The range runs from the first-hydrology id of the start block to that of the end
                // block, matching the one demand value per block that build_Injection reads.
                r1 = s.executeQuery("SELECT name FROM demand WHERE IdDesp>="+(flow1-hidro1+1)+" AND IdDesp<="+(flow2-hidro2+1)+" ORDER BY name");
                ht_dem = new Hashtable<String, Integer>();
                i = 0;
                String nam1 = "";
                String nam2 = "";
                while(r1.next()) {
                    nam1 = r1.getString(1).trim();
                    // Names already in the table are skipped as duplicates. Each new name gets
                    // the next row index in PLDB.
                    if (!ht_dem.containsKey(nam1)) {
                        ht_dem.put(nam1,i);
                        i++;
                        nam2 = nam1;
                    }
                }
                dimDBLoad = ht_dem.size();

                // One column per block in the range: flow1 1, flow2 12 and 2 hydrologies give
                // (12-1)/2+1 = 6 columns.
                ndem = ((flow2-flow1)/HydroNumberDB)+1;
                PLDB = new double[dimDBLoad][ndem];

                r1 = s.executeQuery("SELECT * FROM demand  WHERE IdDesp>="+(flow1-hidro1+1)+" AND IdDesp<="+(flow2-hidro2+1)+" ORDER BY IdDesp");
                while(r1.next()) {
                    // Column is the integer quotient of the id's distance from flow1 by
                    // HydroNumberDB, as in build_Injection.
                    i = (r1.getInt(2)-flow1) / HydroNumberDB;
                    nam1 = r1.getString(1).trim();
                    // Rows with the same name and column are added together.
                    PLDB[ht_dem.get(nam1)][i] += r1.getDouble("p");
                }
                directDx = true;
            } catch (Exception x) {
                // Any failure in the per-scenario demand read switches to the older load tables.
                directDx = false;
                x.printStackTrace();
                System.out.println("Was not founded TPDB v2.0: " + x.getMessage());
                // With HydroDBa, each load gets 12*BlockNumberDB block factors plus a yearly total
                // demand per block from loadPower, in year order.
                if(HydroDBa) {

                r2 = s.executeQuery("SELECT name\tFROM load   ORDER BY name");
                i = 0;
                while(r2.next()) {
                    i++;
                }
                dimDBLoad = i;
                NameLDB = new String[dimDBLoad];
                PLDB = new double[dimDBLoad][ndem];
                for(i = 0;i < dimDBLoad;i++) {
                    NameLDB[i] = "nada";
                    for(j = 1; j <= ndem; j++) PLDB[i][j-1] = 123456.0;
                }
                System.out.println("Dimload: " + dimDBLoad);
                r2 = s.executeQuery("SELECT *\tFROM load   ORDER BY name");
                i = 0;
                while(r2.next()) {
                    NameLDB[i] = r2.getString("name");
                    for(j = 1; j <= ndem;j++) PLDB[i][j-1] = r2.getDouble("d"+j);
                    i++;
                }
                r3 = s.executeQuery("SELECT Year\tFROM loadPower   ORDER BY Year");
                i = 0;
                while(r3.next()) {
                    i++;
                }
                dimDBYear = i;
                TotDemDB = new double[dimDBYear][ndem];
                HidYearNameLDB = new int[dimDBYear];
                for(i = 0;i < dimDBYear;i++) {
                    HidYearNameLDB[i] = 1;
                    for(j = 1; j <= ndem;j++) TotDemDB[i][j-1] = 123456.0;
                }
                r3 = s.executeQuery("SELECT *\tFROM loadPower   ORDER BY Year");
                i = 0;
                while(r3.next()) {
                    HidYearNameLDB[i] = r3.getInt("Year");
                    for(j = 1; j <= ndem;j++) TotDemDB[i][j-1] = r3.getDouble("d"+j);
                    i++;
                }
                
            } else { 
                // Without HydroDBa, each load gets YearNumberDB*12 monthly factors, of which
                // build_Injection uses only the first.
                ndem2 = YearNumberDB*12;
                r2 = s.executeQuery("SELECT name\tFROM load   ORDER BY name");
                i = 0;
                while(r2.next()) {
                    i++;
                }
                dimDBLoad2 = i;

                NameLDB2 = new String[dimDBLoad2];
                PLDB2 = new double[dimDBLoad2][ndem2];

                
                for(i = 0;i < dimDBLoad2;i++) {
                    NameLDB2[i] = "nada";
                    for(j = 1; j <= ndem2; j++) PLDB2[i][j-1] = 123456.0;
                }
                r2 = s.executeQuery("SELECT *\tFROM load   ORDER BY name");
                i = 0;
                while(r2.next()) {
                    NameLDB2[i] = r2.getString("name");
                    for(j = 1; j <= ndem2;j++) PLDB2[i][j-1] = r2.getDouble("d"+j);
                    i++;
                }
                 
              }
            
            }
            
            // The input connection is closed here, so the early-return check above is what lets
            // later runs reuse the loaded data.
            s.close();
            conTPDB.rollback();
            conTPDB.close();
        }
        catch (java.lang.Exception e){
            System.out.println( "Error: al leer Base de Datos " + e);
            e.printStackTrace();
        }

    }
    /**
     * Returns true when some valid, in-service branch enters service in the given year and month,
     * or leaves service in the month before it. For year 12, month 1, the exit is compared with
     * year 11, month 12. The loop stops at the first match.
     */
    public boolean Plan_Obra( int nano , int nmes) {
        comp TempComponent;
        int count = 0;
        int y1 = 1900;
        int m1 = 1;
        int y2 = 2020;
        int m2 = 12;
        for(int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_branch) {
                ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
                y1 = TempNdb_comp.getentry_period();
                m1 = TempNdb_comp.getentry_month();

                if ( y1 == nano && m1 == nmes) {
                    return true;
                }
                y2 = TempNdb_comp.getexit_period();
                m2 = TempNdb_comp.getexit_month();
                
                // Exit is compared against the month before the given one
                int rmes = nmes;
                int rano = nano;
                if(rmes == 1) {
                    rmes = 12;
                    rano--;
                } else if(rmes >= 2 && rmes <= 12) {
                    rmes--;
                }
                if ( y2 == rano && m2 == rmes) {
                    return true;
                }
                count++;
            }
        }
        return false;
    }
    public void GetActiveNetwork() {

        comp TempComponent;
        int ix = 0;
        int i = 0;
        int j = 0;
        int countB = 0;
        int count = 0;
        int count1 = 0;
        int countlas = 0;
        int countslack = 0;
        int slack =-100;

	Busbar TempBusbar;
	Line TempLine;
	Trafo TempTrafo;
	Generator TempGenerator;
	Load TempLoad;

        double ueb = 0.0;
	double res = 0.0;
	double z = 0.0;
	double reac = 0.0;
        double yy = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        numactnod = 0;
        numactlin = 0;
        numacttrafo = 0;
        numactbran = 0;
        numactgen = 0;
        numactlast = 0;
        numactowner = 0;

        if (BusbarVector != null) BusbarVector = null;
        BusbarVector = new Vector();
        // First pass: counts the active, valid, in-service components by type to size the arrays.
        for(ix = 0; ix < ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                if(TempComponent instanceof Busbar) {
                    TempBusbar = (Busbar) TempComponent;
                    BusbarVector.addElement(TempComponent);
                    numactnod++;
                }
                if(TempComponent instanceof ndb_branch) {
                    if(TempComponent instanceof Line) {
                        TempLine = (Line) TempComponent;
                        numactlin++;
                    }
                    if(TempComponent instanceof Trafo) {
                        TempComponent.InformAllComponents();
                        numacttrafo++;
                    }
                    numactbran++;
                }
                if(TempComponent instanceof Generator) {
                    numactgen++;
                }
                if(TempComponent instanceof Load) {
                    numactlast++;
                }
            }
        }

        // Drops the arrays of a previous call before new ones sized to the current counts are
        // built.
        if(NomActBra != null || NomActLin != null || NomActTra != null || NomActGen != null || NomActLas != null || NomActNod != null || BranchR != null || BranchX != null || BranchI != null || BranchI != null || BranchJ != null || node_pg != null || nodo_STx != null || nodo_troncal != null || Flujo != null || GenNode != null || LasNode != null) {
            NomActBra = null;
            NomActLin = null;
            NomActTra = null;
            NomActGen = null;
            NomActLas = null;
            NomActNod = null;
            BranchR = null;
            BranchX = null;
            BranchI = null;
            BranchJ = null;
            node_pg = null;
            node_pl = null;
            nodo_STx = null;
            nodo_troncal = null;
            Flujo = null;
            GenNode = null;
            LasNode = null;
        }
        NomActBra = new String[numactbran];
        NomActLin = new String[numactlin];
        NomActTra = new String[numacttrafo];
        NomActGen = new String[numactgen];
        NomActLas = new String[numactlast];
        NomActNod = new String[numactnod];
        BranchR = new double[numactbran];
        BranchX = new double[numactbran];
        // Sized by numallbran, so InitAllNetwork must have run first.
        nHoras = new double[numallbran];
        nTotHoras = new double[numallbran];
        BranchI = new int[numactbran];
        BranchJ = new int[numactbran];
        node_pg = new double[numactnod];
        node_pl = new double[numactnod];
        nodo_STx = new boolean[numactnod];
        nodo_troncal = new boolean[numactnod];
        Flujo = new double[numactbran];
        GenNode = new int[numactgen];
        LasNode = new int[numactlast];
        MatX = new DoubleSquareMatrix(numactnod);
        DoubleSquareMatrix MatY = new DoubleSquareMatrix(numactnod);
        LosActOwner = new String[numactgen];
        AVNR_COyMAct = new double[numactbran];
        for (int ixi = 0; ixi < numactnod; ixi++) {
            node_pg[ixi] = 0.0;
            node_pl[ixi] =0.0;
            nodo_STx[ixi] = false;
            nodo_troncal[ixi] = false;
        }
        for (int ixi = 0; ixi < numactbran; ixi++) Flujo[ixi] = 0.0;

        int countBra = 0;
        int countLin = 0;
        int countTra = 0;
        int countGen = 0;
        int countNod = 0;
        int countLas = 0;

        boolean[] OwnGen = new boolean[numactgen];
              
        // The reduced matrix leaves out the last node, which serves as the angle reference.
        DoubleSquareMatrix MatXX = new DoubleSquareMatrix(numactnod-1);

        GSDF = new DoubleMatrix(numactbran,numactnod);
        GSDFS = new DoubleMatrix(numactbran,numactnod);
        GGDF = new DoubleMatrix(numactbran,numactnod);
        GLDF = new DoubleMatrix(numactbran,numactnod);

        // Build the DC susceptance matrix and collect branch and node data
        for(ix = 0;ix < ActSchematic.Components.size();ix++) {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                if(TempComponent instanceof Line) {
                    TempLine = (Line) TempComponent;
                    // Per-unit reactance is reactance per length times length times sref over
                    // rated voltage squared: 0.4 per km, 50 km, sref 100 and 220 kV give
                    // 2000/48400 ≈ 0.0413.
                    BranchX[count] = TempLine.getxx1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
                    BranchR[count] = TempLine.getr1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
                    BranchI[count] = numbus(TempLine.getcon1());
                    BranchJ[count] = numbus(TempLine.getcon2());
                    // Stamps 1/x into the susceptance matrix: subtracted at the two off-diagonal
                    // positions and added at both diagonal positions.
                    yy = 1.0 / BranchX[count];
                    MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-yy);
                    MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-yy);
                    MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+yy);
                    MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+yy);
                    NomActLin[countLin] = TempLine.getName();
                    NomActBra[countBra] = TempLine.getName();
                    AVNR_COyMAct[countBra] = TempLine.getannuity(ActSchematic.intrate);
                    count++;
                    countLin++;
                    countBra++;
                }
                if(TempComponent instanceof Trafo) {
                    TempTrafo = (Trafo) TempComponent;
                    // ueb is the ratio of the nominal voltage ratio to the rated voltage ratio;
                    // resistance comes from copper losses and impedance from the short-circuit
                    // voltage, both scaled by ueb squared and sref over rated power.
                    ueb = TempTrafo.getun1() / TempTrafo.getun2() / (TempTrafo.getur1() / TempTrafo.getur2());
                    res = TempTrafo.getpcu()*0.001 * ueb*ueb / TempTrafo.getsn()*sref / TempTrafo.getsn();
                    z = TempTrafo.getuk()*0.01 * ueb*ueb*sref / TempTrafo.getsn();
                    // Reactance follows from impedance and resistance as sqrt(z² - r²).
                    reac = Math.sqrt((z*z) - (res*res));
                    BranchX[count] = reac;
                    BranchR[count] = res;
                    BranchI[count] = numbus(TempTrafo.getcon1());
                    BranchJ[count] = numbus(TempTrafo.getcon2());
                    yy = 1.0 / BranchX[count];
                    MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-yy);
                    MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-yy);
                    MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+yy);
                    MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+yy);

                    NomActTra[countTra] = TempTrafo.getName();
                    NomActBra[countBra] = TempTrafo.getName();
                    AVNR_COyMAct[countBra] = TempTrafo.getannuity(ActSchematic.intrate);
                    count++;
                    countTra++;
                    countBra++;
                }
                if(TempComponent instanceof Generator) {
                    TempGenerator = (Generator) TempComponent;
                    // Generators and loads are placed at the busbar named by their second
                    // connection.
                    GenNode[countGen] = numbus(TempGenerator.getcon2());
                    NomActGen[countGen] = TempGenerator.getName();
                    LosActOwner[countGen] = TempGenerator.getinv_owner();
                    // A generator of ctrla marks its node as belonging to the studied system.
                    if (TempGenerator.getctrla().equals(ctrla)) {
                        nodo_STx[GenNode[countGen]] = true;
                        System.out.println("Nodo STx:"+ GenNode[countGen] + " " +"--> Gen: "+TempGenerator.getName());
                    }
                    // When several slack generators are defined, the last one met sets slackNode,
                    // slackGenerator and the slack owner.
                    if(TempGenerator.getlf_type() == 3) {
                        countslack++;
                        if(countslack > 1) {
                            System.out.println(" Caution: More than one slack was defined. Actual: " + TempComponent.getName());
                        }
                        slack = numbus(TempGenerator.getcon2());
                        slackGenerator = countGen;
                        slackNode = slack;
                        nomSlackOwner = TempGenerator.getinv_owner();
                    }
                    count1++;
                    countGen++;
                } else if(TempComponent instanceof Load) {
                    TempLoad = (Load) TempComponent;
                    LasNode[countLas] = numbus(TempLoad.getcon2());
                    NomActLas[countLas] = TempLoad.getName();
                    countLas++;
                } else if(TempComponent instanceof Busbar) {
                    TempBusbar = (Busbar) TempComponent;
                    NomActNod[countNod] = TempBusbar.getName();
                    // Busbars whose area name contains "TxT" are marked as trunk nodes.
                    if (TempBusbar.getctrla().contains("TxT")) {
                        nodo_troncal[countNod] = true;
                        System.out.println("Nodo troncal:" + countNod + " " + TempBusbar.getName());
                    }
                    countNod++;
                }
            }
        }

        int auxact = 0;

        // Same distinct-owner rule as InitAllNetwork, counted at each owner's last occurrence.
        if ( numactgen >= 2) {
            for(i = 0;i < numactgen;i++) {
                auxact = 0;
                for(j = i+1;j < numactgen;j++) {
                    if(LosActOwner[i].equals( LosActOwner[j] )) {
                        auxact++;
                }
            }
            if(auxact == 0) {
                numactowner++;
            }
            }
        } else {
            numactowner = numactgen;
        }

        PGenOwn = new double[numactowner][numactnod];
        NomActOwner = new String[numactowner];
        PGenUnits = new double[numactgen][numactnod];
        PConLoad = new double[numactload][numactnod];
        NomActLoad = new String[numactload];
        PConLas = new double[numactlast][numactnod];

        auxact = 0;
        
        int mulina = 0;
    
        if ( numactgen >= 2) {
	for(i = 0;i < numactgen;i++) {
		auxact = 0;
		for(j = i+1;j < numactgen;j++) {
			if(LosActOwner[i].equals( LosActOwner[j] )) {
				auxact++;
			}
		}
		if(auxact == 0) {
			NomActOwner[mulina] = LosActOwner[i];
			mulina++;
		}
	}
        } else {
            NomActOwner[0] = LosActOwner[0];
        }

        // slackOwner is the position of the slack generator's owner in NomActOwner.
        for(i = 0;i < numactowner;i++) {
            if(NomActOwner[i].equals( nomSlackOwner )) {
                slackOwner = i;
            }
        }
	if(countslack == 0) {
		System.out.println(" Caution: Slack was not found, please define one ");
	}
        // Reduced matrix without the last node, which acts as reference
        for (int ii = 0;ii < numactnod-1;ii++) {
            for (int jj = 0;jj < numactnod-1;jj++) {
                MatXX.setElement(ii,jj,MatY.getElement(ii,jj));
            }
        }

        System.out.println(" ");
        System.out.println("Inverting MatXX Matrix");
            MatXX = (DoubleSquareMatrix) MatXX.inverse();

        System.out.println("MatXX Matrix Inverted");

        // The inverse fills all but the last row and column of MatX.
        for(i = 0;i < numactnod-1;i++) {
            for(j = 0;j < numactnod-1;j++) {
                MatX.setElement(i,j, MatXX.getElement(i,j) );
            }
        }

	int countD = 0;
        int count1D = 0;
        
        // Shift factor of a branch for node i is the difference of the inverse's rows at its two
        // ends, divided by its reactance.
        for(int iix = 0;iix < ActSchematic.Components.size();iix++) {

            TempComponent = (comp) ActSchematic.Components.elementAt(iix);

            if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_branch) {
                reac = BranchX[countD];
                for(i = 0;i < numactnod-1;i++) {
                     y1 = MatX.getElement(BranchI[countD],i);
                     y2 = MatX.getElement(BranchJ[countD],i);
                     GSDF.setElement(countD,i,(y1-y2) / reac);
                }

                countD++;
            }
        }

        // Shift distribution factors to the slack node as reference
        if(slack == -100) {
            System.out.println("No se ha definido slack");
        } else {
            for(i = 0;i < numactbran;i++) {
                for(j = 0;j < numactnod;j++) {
                    // Subtracting the slack column makes the slack's own factor zero, so each
                    // factor describes an injection at a node taken out at the slack. When no
                    // slack exists, GSDFS stays unset.
                    GSDFS.setElement(i,j,GSDF.getElement(i,j)-GSDF.getElement(i,slack));
                }
            }
        }

    }
    @Override
    public void finalize() {
        GenNode = null;
        LasNode = null;


        node_pg = null;
        node_pl = null;

        BranchR = null;
        BranchX = null;
        BranchI = null;
        BranchJ = null;

        NomBra = null;
        NomLin = null;
        NomTra = null;
        NomGen = null;
        NomNod = null;
        NomLas = null;

        GSDF = null;
        GSDFS = null;
        GGDF = null;
        GLDF = null;

        ProrrateoAct = null;
        Prorrateo = null;

        MatX = null;
        myPPrintStream = null;
        os = null;
        Flujo = null;
        PDCLF = null;
        
    }
    /**
     * Returns the active node number of a busbar by linear search, comparing hash codes before
     * names. An unknown name prints a message and yields 0, the same as the first busbar.
     */
    private int numbus(String Busbarname) {

        comp TempComponent;
        int ix = 0;

        for(ix = 0; ix < BusbarVector.size(); ix++) {
            TempComponent = (comp) BusbarVector.elementAt(ix);
            if(TempComponent.getName().hashCode() == Busbarname.hashCode())
              if(TempComponent.getName().equals( Busbarname )) return ix;
        }
        System.out.println( " No Busbar name found !! (" + Busbarname + ")" );
        return 0;
    }
    /**
     * Returns the whole-network node number of a busbar in the same way, returning 0 for an
     * unknown name.
     */
    public int numbusALL( String Busbarname ) {
        comp TempComponent;
        int ix = 0;
        for( ix=0 ; ix<BusbarVectorALL.size() ; ix++ ) {
            TempComponent = (comp) BusbarVectorALL.elementAt( ix );
            if ( TempComponent.getName().hashCode() == Busbarname.hashCode() )
              if( TempComponent.getName().equals(Busbarname) ) return ix;
        }
        System.out.println( " No Busbar name found !! (" + Busbarname + ")" );
        return 0;
    }
    /**
     * Closes the report stream and its file; errors are printed, not passed on.
     */
    public void closefile() {
        try {
            myPPrintStream.close();
            if (os != null) {
                os.close();
            }
        }
        catch (Exception e) {
            System.out.println("Error en close: " + e);
            e.printStackTrace();
        }
    }
    /**
     * Returns the array itself, so callers see any later change to it.
     */
    public String[] getVBranNames() {
        return NomActBra;
    }
    /**
     * Returns the active-branch annuity array itself, in the same order as getVBranNames.
     */
    public double[] getAVNRCOyMValid() {
        return AVNR_COyMAct;
    }
}
