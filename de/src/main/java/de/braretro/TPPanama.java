/*
 * Computes how each transmission branch's yearly cost is shared among the nodes, generator owners
 * and units of a network, for a range of dispatch flows read from the TPDB database. Calculate
 * drives it. GetDBAndFlowSelection loads the dispatch and block data, InitAllNetwork lists the
 * full network and zeroes the accumulators, and GetActiveNetwork builds the DC model of the
 * schematic's current period. Then, for each flow, build_Injection, the DCLF solve, build_Panama,
 * build_GDF and build_Participa run in that order. They share their inputs and results through
 * instance fields. The hour-weighted results are averaged, turned into payments and written to a
 * report file, a compressed binary and database tables.
 */
package de.braretro;

import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * The instance carries all intermediate state between calls, so its methods must run in the order
 * Calculate uses; arrays named "Act" are sized by the active network of the current month, the
 * others by the full network.
 */
public class TPPanama extends AnalysisTool {

    // GENERAL ......................................................
    TPPanamaFrame MyTPPanamaFrame = null;                       //Dialogo
    TPPanamaVisualFrame MyTPPanamaVisualFrame = null;
    ColorSpec MyColorSpec = null;
    Schematic MySch = null;
    DCLF MyDCLF;

    public String ctrla = null;                           // Archivo Ctrl    

    // NETWORK .....................................................
    int numnod = 0;
    int numgen = 0;
    int numlast = 0;
    int numlin = 0;
    int numtrafo = 0;
    int numbran = 0;

    PrintStream myPPrintStream;             // Archivo GEN    
    FileOutputStream os;

    /**
     * Active busbars in schematic order; a busbar's position here is its node number, used by
     * numbus, BranchI/BranchJ, GenNode, LasNode and every per-node array.
     */
    protected Vector BusbarVector;
    /**
     * Every valid in-service busbar, active or not; numbusALL searches this list.
     */
    protected Vector BusbarVectorALL;

    
    // GENERAL DATA RECORDING     ..................................
    double[] BranchR;                   // Resistencia serie              (p.u.)
    double[] BranchX;                   // Reactancia serie               (p.u.)           
    int[] BranchI;                      // i-esimo nodo de rama i j
    int[] BranchJ;                      // j-esimo nodo de rama i j
    double[] node_pg;                   // Generacion en Nodo(+) o carga(-)(p.u.)
    int numallnod = 0;                  // Numero de nodos
    int numallgen = 0;                  // Numero de generadores
    int numalllast = 0;                 // Numero de cargas
    int numalllin = 0;                  // Numero de lineas
    int numalltrafo = 0;                // Numero de transformadores
    int numallbran = 0;                 // Numero de ramas incluyedo Trafos  
    int numactnod = 0;                  // Numero de nodos
    int numactgen = 0;                  // Numero de generadores
    int numactlast = 0;                 // Numero de cargas
    int numactlin = 0;                  // Numero de lineas
    int numacttrafo = 0;                // Numero de transformadores
    int numactbran = 0;                 // Numero de ramas incluyedo Trafos  
    String[] NomBra;                    // Nombres de las ramas
    String[] NomLin;                    // Nombres de las lineas
    String[] NomTra;                    // Nombres de los trafos
    String[] NomGen;                    // Nombres de los generadores
    String[] NomNod;                    // Nombres de nodos    
    String[] NomLas;                    // Nombres de las cargas    
    String[] NomActBra;                 // Nombres de las ramas activas    
    String[] NomActLin;                 // Nombres de las lineas activas
    String[] NomActTra;                 // Nombres de los trafos activos
    String[] NomActGen;                 // Nombres de los generadores activos
    String[] NomActNod;                 // Nombres de nodos activos   
    String[] NomActLas;                 // Nombres de las cargas activas    
    String[] NomActOwner;               // Nombres de los owners activos
    String[] NomOwner;                  // Nombres de los owners        

// DATA BASE ..................................................
    String[] NameGenDB;              // Nombre del generador en la BBDD
    int[] IdDespDB;                  // IdDesp del generador en la BBDD
    double[] PDB;                    // Potencia del generador en la BBDD
    String[] NameLDB;                // Nombre de la carga en la BBDD
    double[][] PLDB;                 // Potencia de la carga en la BBDD

    double[][] TotDemDB;             // Total Consumption en la BBDD
    int[] HidYearNameLDB;            // Año asociado a la demanda total de la BBDD
    int dimDBGen;                    // Dimension arreglos NameGenDB, IdDespDB  y PDB
    int dimDBLoad;                   // Dimension arreglos NameLDB y PLDB
    int dimDBYear;                   // Dimension arreglos TotDemDB y HidYearNameLDB
    double blockTime[];              // Cantidad de horas por bloque por mes
    public double[] Flujo;           // Flujo por rama
    double[] PDCLF;                  // Calculo por DC Load Flow
    int[] GenNode;                   // Array del lugar de despacho del Generador
    int[] LasNode;                   // Array del lugar de la carga
    /**
     * Start and end of the selection, set by GetDBAndFlowSelection and swapped there if given in
     * reverse order.
     */
    int year1, year2, ny1, ny2;       // Annos para el calculo de las fronteras     
    int month1, month2, nm1, nm2;     // Meses para el calculo de las fronteras 
    int block, hidro;
    /**
     * flow1 and flow2 are the IdDesp numbers of the first and last dispatch of the selection;
     * actPeriod and actMonth save the schematic's period so Calculate can restore it.
     */
    int flow1, flow2, actPeriod, actMonth; // Flujos (id desp) para el calculo de las fronteras
    /**
     * Index in BusbarVector of the bus of the generator whose load-flow type is 3; if several
     * exist, the last one found in component order wins.
     */
    int slackNode;                   // Número de nodo slack
    int slackGenerator;              // Número de generador slack 

    double ProrrateoAct[][];          // Matriz de prorrateo actual
    double AProrrateoAct[][];         // Matriz de prorrateo anual

    /**
     * Full network, branch by node: hour-weighted shares summed during the loop, then mean shares
     * renormalised to percent per branch.
     */
    public double Prorrateo[][];          // Matriz de prorrateo
    double OProrrateoAct[][];         // Matriz de prorrateo Actual por Owners
    double AOProrrateoAct[][];         // Matriz de prorrateo anual por Owner  

    public double OProrrateo[][];         // Matriz de prorrateo por Owners

    /**
     * Hours in which each branch and node were both active; the compound += converts each added
     * monthly hour total to int.
     */
    int Frecuencia[][];               // Frecuencia de coincidencia horaria

    int OFrecuencia[][];               // Frecuencia de coincidencia horaria
    DoubleMatrix GSDF;               // Matriz GSDF de generación;    
    /**
     * GSDF with the slack column subtracted, so every factor is relative to injection at the slack
     * bus and the slack column is zero.
     */
    DoubleMatrix GSDFS;               // Matriz GSDF con slack generación;
    DoubleMatrix GGDF;               // Matriz GGDF de generación;
    DoubleSquareMatrix MatX;          // Matriz X        

    double TotGen = 0, TotDem = 0;    // Total Generacion, Total Demanda
    double[][] PGenOwn;               // Generación para cada Agente Generador    
    int numactowner = 0;              // Cantidad de owners para la generacion
    int numallowner = 0;              // Cantidad de owners para la generacion
    String LosOwner[];                // String para guardar el nombre de los generadores (owners)
    String LosActOwner[];             // String para guardar el nombre de los generadores activos (owners)

    int nitera = 0;                   // Calculo de flujos iterativo
    double PLA1[];                    // Generacion corrida 1
    double PLA2[];                    // Generacion corrida 2
    String nomSlackOwner = "NADA";    // Nombre del Slack Owner
    /**
     * Index of the slack generator's owner in NomActOwner, or -1 until GetActiveNetwork finds that
     * name.
     */
    int slackOwner = -1;
    int block1;
    int hidro1;
    int block2;
    int hidro2;
    int InitialYearDB = -1;
    int InitialMonthDB = -1;
    int FinalYearDB = -1;
    int FinalMonthDB = -1;
    int BlockNumberDB = -1;
    int HydroNumberDB = -1;
    int YearNumberDB = -1;
    int ndem;



    // ......................................................................................
    
    
    
    
    public double[] AVNR_COyM; // Anualidades de lineas
    public double[][] PagoBarra;
    public double[][] PagoOwner;

    /**
     * Hours added once per hydrology and block in the current month, so a month with three
     * hydrologies counts each block three times; sdur adds each block once.
     */
    double nTotHoras = 0;         // Todas las horas del período (la frontera)
    int nrobl = -1;
    double simDuration[];
    double sdur = 0;

    double[][] PUnitsAct;
    double[][] APUnitsAct;
    public double[][] PUnits;

    int[][] FUnits;

    double PLA3[];                    // Generacion corrida 3        
    double[][] PGenUnits;
    public double[][] PagoUnits;

    int ndem2;
    String[] NameLDB2;
    double[][] PLDB2;
    int dimDBLoad2;
    /**
     * Set when the first and last flow coincide, so payments use the whole annuity instead of the
     * simulated fraction of a year.
     */
    boolean one = false;

    double AVNR_COyMAct[];
    int y, m, b, h;
    /**
     * Nominal voltages, line annuities and line lengths (km) of the active network, indexed like
     * NomActNod or NomActLin.
     */
    double TenNomNodAct[], TenNomLinAct[], AVNR_COyMActLin[], Longitud[];
    Vector NV;
    
  
    
    // PANAMA ...................................................................................
    
    
    
    
    double[] IPSPT, CU;
    double Largos;
    double[][] USOEG, USOED, USORG, USORD;

    PrintStream PanamaStream;
    FileOutputStream osPanama;
    /**
     * node_pl is load per node in MW; FLinAct holds line flows and CapLinAct line limits, both in
     * p.u.
     */
    double[] node_pl, FLinAct, CapLinAct;
    double[] CNODEG, CNODED, CNODRG, CNODRD;
    int dimPMNC;
    String[] ZonaDB;
    double[] PMNCDB;
    double[] CInstGZDB;

    /**
     * Lines and transformers share one branch numbering, so this maps each line index to its row
     * in Flujo, GSDF and GSDFS.
     */
    int LinBra[];                       // Número de rama de branch, correspondiente al número de linea
    int InvType[];                      // Tipo de inversión (A=1, B=2 u otro=3)        
    /**
     * Filled by setNodZone from each active busbar's control area; build_Panama groups node
     * charges by it.
     */
    String NodZone[];                  // Zona a la que pertenece cada nodo
    double CInstG[];
    double PMa[];

    double CUNod[], CULin[];

    /**
     * For type B lines: MW each generation node (FIG) or load node (FID) pushes along the flow
     * direction, and their total per line (FIT).
     */
    double FIG[][], FID[][], FIT[];
    /**
     * Distinct control areas of all full-network busbars in first-seen order; every zonal array is
     * indexed by it.
     */
    Vector NZ;
    double CZONEG[], CZONED[], CZONRG[], CZONRD[];
    /**
     * TTRAE and TTRAR are the summed cost per km times length of type A and type B lines; the
     * TCZONE totals are sums of the zonal charges of one flow.
     */
    double TTRAE, TTRAR, TCZONEG, TCZONED, TCZONRG, TCZONRD;
    double CInstGTot, PMaTot;
    double CInstGZ[], PMaZ[];
    int limmes1, limmes2;
    /**
     * Flow number of the dispatch now being processed, same formula as IdDesp; nfl - Flujo1
     * indexes the per-flow arrays.
     */
    int nfl;
    int cuenta = 0;
    double TCZONEGM, TCZONEDM, TCZONRGM, TCZONRDM;
    double CZONEGM[], CZONEDM[], CZONRGM[], CZONRDM[];

   
     int Flujo1, Flujo2;
    
    
    
     /**
      * Usage factors per line, node and flow offset, kept for TPPanamaInfo; indexed by active line
      * and node, which never exceed the full-network counts because active components are a subset
      * of valid in-service ones.
      */
     double USOEGBin[][][];
    double USOEDBin[][][];
    double USORGBin[][][];
    double USORDBin[][][];
    
   /**
    * Line flows in MW per active line and flow offset.
    */
   double FST[][];
    
    
    
    
    // CONSTRUCTOR ..........................................
    private double sref = 100; // --- Potencia base (MVA)
    
    
    
    /**
     * Only reads the base power; Calculate must be called later to produce results.
     */
    public TPPanama(Schematic sch) {
        super(sch);
        sref = this.getSref();
        System.out.println("---------- In TPPanama ------------");
    }

    /**
     * Runs the whole calculation during construction with the given selection strings and
     * switches.
     */
    public TPPanama(Schematic sch, String CTRLA, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String Crit, double Percent) {
        super(sch);
        sref = this.getSref();
        Calculate(CTRLA, rep, vis, DBrep, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB, ERep, Crit, Percent);
    }  // Fin Constructor      \\     

    /**
     * Lists the full network and allocates its result matrices without touching the database;
     * VisDB is not read.
     */
    public TPPanama(Schematic sch, boolean VisDB) 
    {
        super(sch);
        sref = this.getSref();
        System.out.println("---------- In TPPanama ------------ 2");
        InitAllNetwork();
    }  // Fin Constructor  \\


    /**
     * For every flow of the selection: injections from TPDB, DC load flow, Panama usage of each
     * line by the nodes' generation and load (build_Panama, zonal charges) and the GGDF share of
     * each branch by busbar, owner and unit. Shares are weighted by block hours, payments are the
     * shares of each branch annuity for the simulated hours. Writes ./results/TPPanama.dat,
     * database/TPPanamaInfo.bin (for TPPanamaInfoFrame) and the Panama_* tables of TPResDB.
     */
    public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String CritSel, double percent) 
    {
        // Start time in milliseconds; the report shows the elapsed time in minutes.
        double inicio = System.currentTimeMillis();

        ctrla = cctrla;

        String SensiJAVAdat = "./results/TPPanama.dat";

        // The loop below moves the schematic through the selected months, so the caller's period
        // and month are kept here and restored at the end.
        actPeriod = ActSchematic.getactperiod();
        actMonth = ActSchematic.getactmonth();

        int i, j, k;
        CreateDirectory("./results");
        try {
            // The report stream is opened before anything else, so every exit path goes through
            // closefile.
            os = new FileOutputStream(SensiJAVAdat);
            myPPrintStream = new PrintStream(os);

            // The zones of DatosPanama are needed by GetActiveNetwork, so the DB is read first.
            GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
            // GetDBAndFlowSelection catches its own errors, so a failed read shows up only as
            // these arrays staying null.
            if (PDB == null || blockTime == null) {
                System.out.println("TPPanama: TPDB could not be read");
                closefile();
                return;
            }
            // Must follow the DB read; it rebuilds NZ and allocates fresh zeroed full-network
            // accumulators, so results of an earlier run are discarded.
            InitAllNetwork();

            // CheckActive recomputes the active flags for the start period, so GetActiveNetwork
            // sees the network of year1 and month1.
            ActSchematic.setactperiod(year1);
            ActSchematic.setactmonth(month1);
            ActSchematic.Modifiedstate = true;
            ActSchematic.Modified = true;
            ActSchematic.CheckActive();
            GetActiveNetwork();
            setNodZone();

            Flujo1 = flow1;
            Flujo2 = flow2;
            // Number of flows in the selection, flow1 to flow2 inclusive; for flows 25 to 48 that
            // is 24 slots, offsets 0 to 23.
            int nflows = Flujo2 - Flujo1 + 1;
            FST = new double[numalllin][nflows];
            USOEGBin = new double[numalllin][numallnod][nflows];
            USOEDBin = new double[numalllin][numallnod][nflows];
            USORGBin = new double[numalllin][numallnod][nflows];
            USORDBin = new double[numalllin][numallnod][nflows];
            // Zonal sums over all flows, weighted by block hours and divided by the total hours
            // after the loop.
            CZONEGM = new double[NZ.size()];
            CZONEDM = new double[NZ.size()];
            CZONRGM = new double[NZ.size()];
            CZONRDM = new double[NZ.size()];
            CZONEG = new double[NZ.size()];
            CZONED = new double[NZ.size()];
            CZONRG = new double[NZ.size()];
            CZONRD = new double[NZ.size()];
            TCZONEGM = 0; TCZONEDM = 0; TCZONRGM = 0; TCZONRDM = 0;
            double horas = 0;
            cuenta = 0;

            // The load-flow solver is built from the schematic as activated just above and is
            // rebuilt whenever the network is rebuilt.
            MyDCLF = new DCLF(ActSchematic, cctrla);

            for (y = year1; y <= year2; y++) {
                // Only the first and last years are cut to month1 and month2; with 2020/5 to
                // 2021/3 the loop runs 2020 months 5 to 12, then 2021 months 1 to 3.
                limmes1 = (y == year1) ? month1 : 1;
                limmes2 = (y == year2) ? month2 : 12;
                for (m = limmes1; m <= limmes2; m++) {
                    // Plan_Obra returns true for every month, so the active network, zones and
                    // solver are rebuilt each month and the monthly arrays below match the current
                    // active counts.
                    if (Plan_Obra(y, m)) {
                        ActSchematic.setactperiod(y);
                        ActSchematic.setactmonth(m);
                        ActSchematic.Modifiedstate = true;
                        ActSchematic.Modified = true;
                        ActSchematic.CheckActive();
                        GetActiveNetwork();
                        setNodZone();
                        MyDCLF = new DCLF(ActSchematic, cctrla);
                    }
                    // Monthly accumulators are sized after the rebuild because the active counts
                    // can change from one month to the next.
                    AProrrateoAct = new double[numactbran][numactnod];
                    AOProrrateoAct = new double[numactbran][numactowner];
                    APUnitsAct = new double[numactbran][numactgen];
                    nTotHoras = 0;
                    sdur = 0;

                    // Blocks are cut only in the first and last month of the selection, and
                    // hydrologies only in the first and last block.
                    int limblock1 = (y == year1 && m == month1) ? block1 : 1;
                    int limblock2 = (y == year2 && m == month2) ? block2 : BlockNumberDB;
                    for (b = limblock1; b <= limblock2; b++) {
                        int limhidro1 = (y == year1 && m == month1 && b == block1) ? hidro1 : 1;
                        int limhidro2 = (y == year2 && m == month2 && b == block2) ? hidro2 : HydroNumberDB;
                        // blockTime holds the hours of each block of each calendar month.
                        nrobl = BlockNumberDB * (m - 1) + b;
                        // Hours of block b of calendar month m, the same for every year; with 4
                        // blocks, month 3 and block 2 give index 10, read from blockTime[9].
                        double dur = blockTime[nrobl - 1];
                        for (h = limhidro1; h <= limhidro2; h++) {
                            // build_Injection fills PDCLF, node_pg, node_pl and the owner and unit
                            // generation for this flow; the solver then fills Flujo, read below as
                            // branch flows in p.u.
                            build_Injection(y, m, b, h, HydroDB);
                            MyDCLF.calcular_DCLF(PDCLF, Flujo);

                            // The slack generation is the net flow leaving the slack node.
                            node_pg[slackNode] = 0;
                            for (i = 0; i < numactbran; i++) {
                                if (BranchI[i] == slackNode) node_pg[slackNode] += Flujo[i] * sref;
                                else if (BranchJ[i] == slackNode) node_pg[slackNode] -= Flujo[i] * sref;
                            }
                            // The slack's own load is added back and negatives are cut to zero;
                            // 150 MW out, 20 MW in and 10 MW of load give 140 + 10 = 150 MW.
                            node_pg[slackNode] = Math.max(0, node_pg[slackNode] + node_pl[slackNode]);
                            // The slack owner and slack unit get the whole generation of the slack
                            // node, including any other unit connected to that bus.
                            if (slackOwner >= 0) PGenOwn[slackOwner][slackNode] = node_pg[slackNode];
                            PGenUnits[slackGenerator][slackNode] = node_pg[slackNode];

                            // Same numbering as IdDesp: with start 2020/1, 4 blocks and 3
                            // hydrologies, 2021/2 block 3 hydrology 2 gives (13 * 12) + (2 * 3 +
                            // 2) = 164.
                            nfl = ((y - InitialYearDB) * 12 + (m - InitialMonthDB)) * BlockNumberDB * HydroNumberDB + (b - 1) * HydroNumberDB + h;
                            for (i = 0; i < numactlin; i++) {
                                // FLinAct keeps the line flow in p.u., while FST stores it in MW
                                // under this flow's offset.
                                FLinAct[i] = Flujo[LinBra[i]];
                                FST[i][nfl - Flujo1] = Flujo[LinBra[i]] * sref;
                            }

                            // Uses Flujo, node_pg, node_pl and nfl set above; it rewrites the
                            // zonal charges of this flow, which are weighted by the block hours
                            // next.
                            build_Panama();
                            for (k = 0; k < NZ.size(); k++) {
                                CZONEGM[k] += CZONEG[k] * dur;
                                CZONEDM[k] += CZONED[k] * dur;
                                CZONRGM[k] += CZONRG[k] * dur;
                                CZONRDM[k] += CZONRD[k] * dur;
                            }
                            // horas and cuenta run over the whole selection, one step per
                            // hydrology, so each block's hours count once per hydrology.
                            horas += dur;
                            cuenta++;

                            // GGDF must be built before build_Participa reads it, and the per-flow
                            // share matrices are reallocated because build_Participa adds into
                            // them.
                            build_GDF(Flujo, node_pg);
                            ProrrateoAct = new double[numactbran][numactnod];
                            OProrrateoAct = new double[numactbran][numactowner];
                            PUnitsAct = new double[numactbran][numactgen];
                            build_Participa(Flujo, node_pg);

                            // Shares are weighted by the block hours so that the division by
                            // Frecuencia later yields an hour-weighted mean.
                            for (i = 0; i < numactbran; i++) {
                                for (j = 0; j < numactnod; j++) AProrrateoAct[i][j] += ProrrateoAct[i][j] * dur;
                                for (k = 0; k < numactowner; k++) AOProrrateoAct[i][k] += OProrrateoAct[i][k] * dur;
                                for (k = 0; k < numactgen; k++) APUnitsAct[i][k] += PUnitsAct[i][k] * dur;
                            }
                            nTotHoras += dur;

                            // Optional per-flow text report, one file named after the flow number,
                            // with line flows, investment types and zonal charges.
                            if (ERep) {
                                CreateDirectory("./results/PanamaER/");
                                PrintStream er = new PrintStream(new FileOutputStream("./results/PanamaER/" + nfl + ".txt"));
                                er.println(" Flujo " + nfl + "  (" + y + "/" + m + "/" + b + "/" + h + ")");
                                er.println(" Linea                      Flujo [MW]      Tipo");
                                for (i = 0; i < numactlin; i++)
                                    er.println(" " + strformat(NomActLin[i], 25) + "  " + numformat(FST[i][nfl - Flujo1], 12, 3) + "      " + InvType[i]);
                                er.println(" Zona        CZONEG        CZONED        CZONRG        CZONRD");
                                for (k = 0; k < NZ.size(); k++)
                                    er.println(" " + strformat((String) NZ.elementAt(k), 8) + numformat(CZONEG[k], 16, 2) + numformat(CZONED[k], 16, 2) + numformat(CZONRG[k], 16, 2) + numformat(CZONRD[k], 16, 2));
                                er.close();
                            }
                        }
                        // Counts each block once, whatever the number of hydrologies; simDuration
                        // later uses this calendar time for the payment fraction.
                        sdur += dur;
                    }

                    // Monthly accumulation onto the full-network matrices, matched by name.
                    for (int ii = 0; ii < numactbran; ii++) {
                        // Active and full-network entries are matched by name, because indexes
                        // differ between the two lists; names not found in the full lists are
                        // skipped.
                        int ka = indexOf(NomBra, NomActBra[ii]);
                        if (ka < 0) continue;
                        simDuration[ka] += sdur;
                        for (int jj = 0; jj < numactnod; jj++) {
                            int ja = indexOf(NomNod, NomActNod[jj]);
                            if (ja < 0) continue;
                            // Hours are added for every active pair, even when the share is zero,
                            // so the divisor is the time the branch and node were both active.
                            Frecuencia[ka][ja] += nTotHoras;
                            Prorrateo[ka][ja] += AProrrateoAct[ii][jj];
                        }
                        for (int jj = 0; jj < numactowner; jj++) {
                            int ja = indexOf(NomOwner, NomActOwner[jj]);
                            if (ja < 0) continue;
                            OFrecuencia[ka][ja] += nTotHoras;
                            OProrrateo[ka][ja] += AOProrrateoAct[ii][jj];
                        }
                        for (int jj = 0; jj < numactgen; jj++) {
                            int ja = indexOf(NomGen, NomActGen[jj]);
                            if (ja < 0) continue;
                            FUnits[ka][ja] += nTotHoras;
                            PUnits[ka][ja] += APUnitsAct[ii][jj];
                        }
                    }
                }
            }

            // Time-weighted mean shares, renormalised to 100 % per branch.
            for (i = 0; i < numallbran; i++) {
                // The PLA sums collect the mean shares of each branch so they can be rescaled to
                // add to 100.
                PLA1[i] = 0; PLA2[i] = 0; PLA3[i] = 0;
                // A zero frequency means the pair was never active, and its entry is left at zero.
                for (j = 0; j < numallnod; j++) if (Frecuencia[i][j] > 0) { Prorrateo[i][j] /= Frecuencia[i][j]; PLA1[i] += Prorrateo[i][j]; }
                for (j = 0; j < numallowner; j++) if (OFrecuencia[i][j] > 0) { OProrrateo[i][j] /= OFrecuencia[i][j]; PLA2[i] += OProrrateo[i][j]; }
                for (j = 0; j < numallgen; j++) if (FUnits[i][j] > 0) { PUnits[i][j] /= FUnits[i][j]; PLA3[i] += PUnits[i][j]; }
                // Renormalises to 100 % per branch only when the mean shares add to more than
                // 0.01; means of 30 and 20 give PLA1 = 50 and become 60 % and 40 %.
                for (j = 0; j < numallnod; j++) if (Math.abs(PLA1[i]) > 0.01) Prorrateo[i][j] = Prorrateo[i][j] / PLA1[i] * 100;
                for (j = 0; j < numallowner; j++) if (Math.abs(PLA2[i]) > 0.01) OProrrateo[i][j] = OProrrateo[i][j] / PLA2[i] * 100;
                for (j = 0; j < numallgen; j++) if (Math.abs(PLA3[i]) > 0.01) PUnits[i][j] = PUnits[i][j] / PLA3[i] * 100;
                // Payment: share of the annuity for the simulated hours of the year.
                double part = one ? 1.0 : simDuration[i] / 8760.0;
                // Payment is percent / 100 * annuity * fraction of the year; 60 % of 1,000,000
                // with 720 simulated hours (720 / 8760 ≈ 0.082) gives about 49,315.
                for (j = 0; j < numallnod; j++) PagoBarra[i][j] = Prorrateo[i][j] / 100 * AVNR_COyM[i] * part;
                for (j = 0; j < numallowner; j++) PagoOwner[i][j] = OProrrateo[i][j] / 100 * AVNR_COyM[i] * part;
                for (j = 0; j < numallgen; j++) PagoUnits[i][j] = PUnits[i][j] / 100 * AVNR_COyM[i] * part;
            }
            // Zonal charges become hour-weighted means over the selection, and the T totals add
            // them over all zones; with no hours they stay zero.
            if (horas > 0) {
                for (k = 0; k < NZ.size(); k++) {
                    CZONEGM[k] /= horas; CZONEDM[k] /= horas; CZONRGM[k] /= horas; CZONRDM[k] /= horas;
                    TCZONEGM += CZONEGM[k]; TCZONEDM += CZONEDM[k]; TCZONRGM += CZONRGM[k]; TCZONRDM += CZONRDM[k];
                }
            }

            // The report lists only entries with shares above 1e-6, in full-network branch and
            // node, owner or unit order.
            if (rep) {
                myPPrintStream.println(" ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println(" Modelo Vigente en Panama");
                myPPrintStream.println("**************************************");
                myPPrintStream.println("  IntialYearDB  = " + InitialYearDB);
                myPPrintStream.println("  IntialMonthDB = " + InitialMonthDB);
                myPPrintStream.println("  Flujos        = " + Flujo1 + " - " + Flujo2 + " (" + cuenta + ")");
                myPPrintStream.println("  Criterio      = " + CritSel + " " + percent);
                myPPrintStream.println("  Total Execution Time : " + numformat((System.currentTimeMillis() - inicio) / 1000.0 / 60.0, 5, 2) + " [m]");
                myPPrintStream.println(" ");
                myPPrintStream.println("  * TTRAE     = " + numformat(TTRAE, 16, 3));
                myPPrintStream.println("  * TTRAR     = " + numformat(TTRAR, 16, 3));
                myPPrintStream.println("  * TCZONEG Promedio = " + numformat(TCZONEGM, 16, 3));
                myPPrintStream.println("  * TCZONED Promedio = " + numformat(TCZONEDM, 16, 3));
                myPPrintStream.println("  * TCZONRG Promedio = " + numformat(TCZONRGM, 16, 3));
                myPPrintStream.println("  * TCZONRD Promedio = " + numformat(TCZONRDM, 16, 3));
                myPPrintStream.println(" ");
                myPPrintStream.println("  CARGOS ZONALES       CZONEG        CZONED        CZONRG        CZONRD");
                for (k = 0; k < NZ.size(); k++)
                    myPPrintStream.println("  " + strformat((String) NZ.elementAt(k), 12) + numformat(CZONEGM[k], 16, 2) + numformat(CZONEDM[k], 16, 2) + numformat(CZONRGM[k], 16, 2) + numformat(CZONRDM[k], 16, 2));
                myPPrintStream.println(" ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println("Resultado de Prorrateos Resumen Barra ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println("           Branch             -             Barra             -             Prorrateo             -             Pago");
                for (i = 0; i < numallbran; i++)
                    for (j = 0; j < numallnod; j++)
                        if (Prorrateo[i][j] > 0.000001) myPPrintStream.println(strformat(NomBra[i], 30) + "    " + strformat(NomNod[j], 30) + "    " + numformat(Prorrateo[i][j], 15, 5) + "               " + numformat(PagoBarra[i][j], 20, 2));
                myPPrintStream.println(" ");
                myPPrintStream.println("Resultado de Prorrateos Resumen Owner ");
                for (i = 0; i < numallbran; i++)
                    for (j = 0; j < numallowner; j++)
                        if (OProrrateo[i][j] > 0.000001) myPPrintStream.println(strformat(NomBra[i], 30) + "    " + strformat(NomOwner[j], 30) + "    " + numformat(OProrrateo[i][j], 15, 5) + "               " + numformat(PagoOwner[i][j], 20, 2));
                myPPrintStream.println(" ");
                myPPrintStream.println("Resultado de Prorrateos Resumen Generadores ");
                for (i = 0; i < numallbran; i++)
                    for (j = 0; j < numallgen; j++)
                        if (PUnits[i][j] > 0.000001) myPPrintStream.println(strformat(NomBra[i], 30) + "    " + strformat(NomGen[j], 30) + "    " + numformat(PUnits[i][j], 15, 5) + "               " + numformat(PagoUnits[i][j], 20, 2));
            }
            // The report is closed before the binary is written, so a failure while writing the
            // binary leaves a complete report.
            closefile();

            // Per-flow usage for the recalculation with a cut criterion (TPPanamaInfoFrame).
            CreateDirectory("./database");
            // Besides the per-flow arrays, it takes the active-network data (line count, types,
            // costs, lengths, zones, names) of the last month processed.
            TPPanamaInfo myInfo = new TPPanamaInfo(Flujo1, Flujo2, FST, numactlin, numactnod, InvType, CULin, Longitud,
                    USOEGBin, USOEDBin, USORGBin, USORDBin, NZ, NodZone, TTRAE, TTRAR, NomActLin);
            // Gzip-compressed Java serialization; the file is replaced on every run.
            java.io.ObjectOutputStream objOs = new java.io.ObjectOutputStream(new java.util.zip.GZIPOutputStream(
                    new FileOutputStream("./database/TPPanamaInfo.bin", false)));
            objOs.writeObject(myInfo);
            objOs.close();
        } catch (Exception e) {
            // On any failure no report is listed and nothing goes to the database, but the
            // schematic's period is still restored below.
            e.printStackTrace();
            closefile();
            rep = false;
            DBrep = false;
        }

        // Each run replaces the three result tables: all their rows are deleted, then only shares
        // above 1e-6 are inserted.
        if (DBrep) {
            try {
                Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
                if (conTPResDB != null) {
                    Statement s = conTPResDB.createStatement();
                    s.executeUpdate("DELETE FROM Panama_Barra");
                    s.executeUpdate("DELETE FROM Panama_Empresa");
                    s.executeUpdate("DELETE FROM Panama_Generador");
                    s.close();
                    java.sql.PreparedStatement ps = conTPResDB.prepareStatement("INSERT INTO Panama_Barra (rama,barra,prorrata,pago) VALUES (?,?,?,?)");
                    // Rows are written one insert at a time through insertRow, in branch, then
                    // node, owner or unit order.
                    for (i = 0; i < numallbran; i++)
                        for (j = 0; j < numallnod; j++)
                            if (Prorrateo[i][j] > 0.000001) insertRow(ps, NomBra[i], NomNod[j], Prorrateo[i][j], PagoBarra[i][j]);
                    ps.close();
                    ps = conTPResDB.prepareStatement("INSERT INTO Panama_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
                    for (i = 0; i < numallbran; i++)
                        for (j = 0; j < numallowner; j++)
                            if (OProrrateo[i][j] > 0.000001) insertRow(ps, NomBra[i], NomOwner[j], OProrrateo[i][j], PagoOwner[i][j]);
                    ps.close();
                    ps = conTPResDB.prepareStatement("INSERT INTO Panama_Generador (rama,generador,prorrata,pago) VALUES (?,?,?,?)");
                    for (i = 0; i < numallbran; i++)
                        for (j = 0; j < numallgen; j++)
                            if (PUnits[i][j] > 0.000001) insertRow(ps, NomBra[i], NomGen[j], PUnits[i][j], PagoUnits[i][j]);
                    ps.close();
                    // An explicit commit is needed only when the connection is not in auto-commit
                    // mode.
                    if (!conTPResDB.getAutoCommit()) conTPResDB.commit();
                    conTPResDB.close();
                }
            } catch (Exception e) {
                System.out.println("Error al Guardar Base de Datos " + e);
                e.printStackTrace();
            }
        }

        // Puts the schematic back on the period and month it had on entry and recomputes the
        // active flags for it.
        ActSchematic.setactperiod(actPeriod);
        ActSchematic.setactmonth(actMonth);
        ActSchematic.Modifiedstate = true;
        ActSchematic.Modified = true;
        ActSchematic.CheckActive();

        // Lists the report file only when a report was requested and the run did not fail.
        if (rep) DoListResults(SensiJAVAdat);
        if (vis) {
            // The visual frame and colour window are created on the first visual run and only made
            // visible again afterwards.
            if (MyTPPanamaVisualFrame == null) MyTPPanamaVisualFrame = new TPPanamaVisualFrame(this, ctrla, false);
            else MyTPPanamaVisualFrame.setVisible(true);
            if (MyColorSpec == null) MyColorSpec = new ColorSpec("TPPanama Color Definition");
            else MyColorSpec.setVisible(true);
        }
    }  // Fin Calculate  \\

    /**
     * Binds branch name, counterpart name, share and payment as the four parameters in that order
     * and runs one insert.
     */
    private static void insertRow(java.sql.PreparedStatement ps, String rama, String name, double prorrata, double pago) throws java.sql.SQLException {
        ps.setString(1, rama);
        ps.setString(2, name);
        ps.setDouble(3, prorrata);
        ps.setDouble(4, pago);
        ps.executeUpdate();
    }

    /**
     * Linear search for the first exact match, returning -1 when there is none; with duplicate
     * names the first one is always found.
     */
    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) if (names[i].equals(name)) return i;
        return -1;
    }

    /** Zone of each active node: its busbar's control area. */
    private void setNodZone() {
        // Must follow GetActiveNetwork, since entry j belongs to the busbar with node number j.
        NodZone = new String[numactnod];
        for (int j = 0; j < numactnod; j++) NodZone[j] = ((ndb_comp) BusbarVector.elementAt(j)).getctrla();
    }

    /**
     * Generalized generation distribution factors of the current flow: GSDFS plus the share of
     * the reference term over the total generation pg (MW).
     */
    public void build_GDF(double[] flux, double[] pg) {
        // Total generation in MW over all active nodes, the divisor of the reference term.
        double PGges = 0;
        for (int j = 0; j < numactnod; j++) PGges += pg[j];
        for (int i = 0; i < numactbran; i++) {
            // The reference term is the branch flow in MW minus the part the relative factors
            // already explain; with 100 MW, an explained 80 MW and 400 MW total, each factor gains
            // 0.05, and the factors times generation then add back to the flow. When total
            // generation is not positive the difference is added undivided.
            double dref = flux[i] * sref;
            for (int j = 0; j < numactnod; j++) dref -= GSDFS.getElement(i, j) * pg[j];
            if (PGges > 0) dref /= PGges;
            for (int j = 0; j < numactnod; j++) GGDF.setElement(i, j, GSDFS.getElement(i, j) + dref);
        }
    }

    /**
     * Shares in percent of the current flow: generating nodes whose factor pushes in the flow
     * direction share each branch, split further by owner and unit.
     */
    public void build_Participa(double[] flux, double[] pg) {
        // Per branch, only nodes that generate and whose factor has the same sign as the flow
        // share the branch; other nodes get zero.
        for (int i = 0; i < numactbran; i++) {
            double tot = 0;
            double[] part = new double[numactnod];
            for (int j = 0; j < numactnod; j++) {
                double f = GGDF.getElement(i, j);
                if (pg[j] > 0 && f * flux[i] > 0) {
                    // Factors are clipped to -1..1 before being weighted by generation; node A
                    // with 0.4 and 100 MW gives 40, node B with 0.2 and 300 MW gives 60, so tot is
                    // 100.
                    part[j] = Math.max(-1, Math.min(1, f)) * pg[j];
                    tot += part[j];
                }
            }
            for (int j = 0; j < numactnod; j++) {
                // With the numbers above, A gets 40 % and B 60 %; with no contributing node every
                // share is zero.
                ProrrateoAct[i][j] = Math.abs(tot) > 0.000001 ? Math.abs(part[j] / tot * 100) : 0;
                if (pg[j] > 0.000001) {
                    // A node's share is split by each owner's and unit's part of that node's
                    // generation; an owner with 75 of A's 100 MW gets 30 %. Both matrices must
                    // start at zero, since this adds into them.
                    for (int k = 0; k < numactowner; k++) OProrrateoAct[i][k] += ProrrateoAct[i][j] * PGenOwn[k][j] / pg[j];
                    for (int k = 0; k < numactgen; k++) PUnitsAct[i][k] += ProrrateoAct[i][j] * PGenUnits[k][j] / pg[j];
                }
            }
        }
    }

    // Inicializa TODA LA RED ......................................................................................
    public void InitAllNetwork() {
        // Unlike GetActiveNetwork, every valid in-service component is taken whether or not it is
        // active in the schematic's current period.
        int ix = 0;

        // Toda la red .......................................................
        numallnod = 0;
        numalllin = 0;
        numalltrafo = 0;
        numallbran = 0;
        numallgen = 0;
        numalllast = 0;
        numallowner = 0;

        Vector OwnV = new Vector();
        BusbarVectorALL = new Vector();
        NZ = new Vector();
        Vector vBra = new Vector(), vLin = new Vector(), vTra = new Vector(), vGen = new Vector(), vLas = new Vector(), vNod = new Vector();
        Vector vAnn = new Vector();
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            // The full network takes every valid, in-service component, active or not.
            if (!TempComponent.getvalid() || !TempComponent.getinservice()) continue;
            if (TempComponent instanceof Busbar) {
                TempComponent.InformAllComponents();
                BusbarVectorALL.addElement(TempComponent);
                vNod.addElement(TempComponent.getName());
                String zona = ((ndb_comp) TempComponent).getctrla();
                if (!NZ.contains(zona)) NZ.addElement(zona);
            } else if (TempComponent instanceof ndb_branch) {
                if (TempComponent instanceof Line) {
                    Line TempLine = (Line) TempComponent;
                    TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                    TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
                    vLin.addElement(TempLine.getName());
                    vAnn.addElement(new Double(TempLine.getannuity(ActSchematic.intrate)));
                } else if (TempComponent instanceof Trafo) {
                    TempComponent.InformAllComponents();
                    vTra.addElement(TempComponent.getName());
                    vAnn.addElement(new Double(((Trafo) TempComponent).getannuity(ActSchematic.intrate)));
                } else {
                    // Each branch adds exactly one annuity entry, so vAnn stays aligned with vBra
                    // and AVNR_COyM shares the full-network branch order.
                    vAnn.addElement(new Double(0));
                }
                vBra.addElement(TempComponent.getName());
            } else if (TempComponent instanceof Generator) {
                TempComponent.InformAllComponents();
                vGen.addElement(TempComponent.getName());
                String own = TempComponent.getinv_owner();
                // Owners are kept once each, in order of the first generator naming them.
                if (!OwnV.contains(own)) OwnV.addElement(own);
            } else if (TempComponent instanceof Load) {
                TempComponent.InformAllComponents();
                vLas.addElement(TempComponent.getName());
            }
        }
        numallnod = vNod.size();
        numallbran = vBra.size();
        numalllin = vLin.size();
        numalltrafo = vTra.size();
        numallgen = vGen.size();
        numalllast = vLas.size();
        numallowner = OwnV.size();
        NomNod = (String[]) vNod.toArray(new String[0]);
        NomBra = (String[]) vBra.toArray(new String[0]);
        NomLin = (String[]) vLin.toArray(new String[0]);
        NomTra = (String[]) vTra.toArray(new String[0]);
        NomGen = (String[]) vGen.toArray(new String[0]);
        NomLas = (String[]) vLas.toArray(new String[0]);
        NomOwner = (String[]) OwnV.toArray(new String[0]);
        LosOwner = NomOwner;
        AVNR_COyM = new double[numallbran];
        for (int i = 0; i < numallbran; i++) AVNR_COyM[i] = ((Double) vAnn.elementAt(i)).doubleValue();

        // Fresh zeroed accumulators on every call; Calculate relies on this to start each run from
        // zero.
        Prorrateo = new double[numallbran][numallnod];
        Frecuencia = new int[numallbran][numallnod];
        OProrrateo = new double[numallbran][numallowner];
        OFrecuencia = new int[numallbran][numallowner];
        PUnits = new double[numallbran][numallgen];
        FUnits = new int[numallbran][numallgen];
        PagoBarra = new double[numallbran][numallnod];
        PagoOwner = new double[numallbran][numallowner];
        PagoUnits = new double[numallbran][numallgen];
        simDuration = new double[numallbran];
        PLA1 = new double[numallbran];
        PLA2 = new double[numallbran];
        PLA3 = new double[numallbran];
    } // Fin Init AllNetwork  \\

    // Generación de Inyecciones ====================================================================
    
    public void build_Injection(int ano, int mes, int bloque, int hidro, boolean HydroDBa) {
        // Must run after GetActiveNetwork, whose arrays and node numbers it uses.
        int i = 0;
        int ix = 0;

        // Variables auxiliares
        int countG = 0;
        int countL = 0;

        // IdDesp Actual
        int IdDespActual = ((((ano - InitialYearDB) * 12 + (mes - InitialMonthDB)) * BlockNumberDB * HydroNumberDB) + ((bloque - 1) * HydroNumberDB + (hidro)));

        // PDCLF is reallocated and the per-node generation and load arrays zeroed, so nothing
        // carries over from the previous flow.
        PDCLF = new double[numactnod];
        for (i = 0; i < numactnod; i++) {
            node_pg[i] = 0;
            node_pl[i] = 0;
            for (int k = 0; k < numactowner; k++) PGenOwn[k][i] = 0;
            for (int k = 0; k < numactgen; k++) PGenUnits[k][i] = 0;
        }
        TotGen = 0;
        TotDem = 0;
        // Generators are visited in the same order and with the same filter as in
        // GetActiveNetwork, so countG is the generator's index into GenNode and NomActGen.
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!TempComponent.getactive() || !TempComponent.getvalid() || !TempComponent.getinservice()) continue;
            if (TempComponent instanceof Generator) {
                Generator TempGenerator = (Generator) TempComponent;
                for (i = 0; i < dimDBGen; i++) {
                    // Only the first DB row for this name and flow is used; a generator with no
                    // row adds nothing but still advances countG.
                    if (IdDespDB[i] == IdDespActual && NameGenDB[i].equals(TempGenerator.getName())) {
                        int n = GenNode[countG];
                        // PDCLF takes the injection in p.u. for the solver, while node_pg, TotGen
                        // and the owner and unit arrays keep MW.
                        PDCLF[n] += PDB[i] / sref;
                        node_pg[n] += PDB[i];
                        TotGen += PDB[i];
                        PGenUnits[countG][n] += PDB[i];
                        for (int k = 0; k < numactowner; k++) {
                            if (NomActOwner[k].equals(TempGenerator.getinv_owner())) {
                                PGenOwn[k][n] += PDB[i];
                                break;
                            }
                        }
                        break;
                    }
                }
                countG++;
            }
        }
        // Loads are read in a second pass so that TotGen is complete when the monthly share mode
        // multiplies by it.
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!TempComponent.getactive() || !TempComponent.getvalid() || !TempComponent.getinservice()) continue;
            if (TempComponent instanceof Load) {
                // Load names are trimmed before matching, while generator names are compared as
                // given.
                String tempoName = TempComponent.getName().trim();
                double pl = 0;
                if (HydroDBa) {
                    // Load share of the block-of-year times the total demand of that year.
                    int nd = BlockNumberDB * (mes - 1) + bloque;
                    for (i = 0; i < dimDBLoad; i++) {
                        if (NameLDB[i].equals(tempoName)) {
                            // Load share of this block of the calendar month times the total
                            // demand of this year; share 0.02 and demand 1500 MW give 30 MW. Row
                            // ano - InitialYearDB assumes the loadPower rows start at the initial
                            // year.
                            pl = PLDB[i][nd - 1] * TotDemDB[ano - InitialYearDB][nd - 1];
                            break;
                        }
                    }
                } else {
                    // Monthly share of the generation of this flow.
                    int nd = 12 * (ano - InitialYearDB) + (mes - InitialMonthDB) + 1;
                    for (i = 0; i < dimDBLoad2; i++) {
                        if (NameLDB2[i].equals(tempoName)) {
                            pl = PLDB2[i][nd - 1] * TotGen;
                            break;
                        }
                    }
                }
                // Load enters the solver as negative p.u. injection and node_pl as positive MW.
                PDCLF[LasNode[countL]] -= pl / sref;
                node_pl[LasNode[countL]] += pl;
                TotDem += pl;
                countL++;
            }
        }
    } // Fin build_Injection
    
    // Panama fee ==========================================================================
    
    public void build_Panama() {
        
        int i = 0;
        int j = 0;
        
        // USOEG/USOED según flujo 
        for (i = 0; i < numactlin; i++) {
            // Type A lines: usage by each node's generation or load, using the factor relative to
            // the slack, the sign of the flow and the line limit.
            if (InvType[i] == 1) {
                for (j = 0; j < numactnod; j++) {
                    if (Math.abs(CapLinAct[i]) > 0.000001 && Math.abs(Flujo[LinBra[i]]) > 0.000001) {
                        // F / |F| keeps only the flow sign; 50 MW generation, factor 0.3, positive
                        // flow and a limit of 2 p.u. (200 MVA at base 100) give 50 * 0.3 / 2 / 100
                        // = 0.075.
                        USOEG[i][j] = node_pg[j] * GSDFS.getElement(LinBra[i], j) / Flujo[LinBra[i]] * Math.abs(Flujo[LinBra[i]]) / CapLinAct[i] / 100; // Uso Linea-Nodo Generación ingreso energía;                              
                        // Load uses the negated node load, so a load whose factor pushes the same
                        // way as the flow gets negative usage.
                        USOED[i][j] = -node_pl[j] * GSDFS.getElement(LinBra[i], j) / Flujo[LinBra[i]] * Math.abs(Flujo[LinBra[i]]) / CapLinAct[i] / 100; // Uso Linea-Nodo Demanda egreso de carga;

                        USOEGBin[i][j][nfl - Flujo1] = USOEG[i][j];
                        USOEDBin[i][j][nfl - Flujo1] = USOED[i][j];
                    } else {
                        // A line with near-zero limit or flow gets zero usage from every node for
                        // this flow.
                        USOEG[i][j] = 0;
                        USOED[i][j] = 0;
                        USOEGBin[i][j][nfl - Flujo1] = 0;
                        USOEDBin[i][j][nfl - Flujo1] = 0;
                    }
                }
            }
        }

        // Inicializacion Nodal de Carga por CSG y CSD  (TX_Panama_Mag)
        for (j = 0; j < numactnod; j++) {
            // Node charges start at zero for each flow; each is the sum over type A lines of cost
            // per km times length times usage.
            CNODEG[j] = 0;
            CNODED[j] = 0;
        }

        // Cargo, además, el costo de inversión de red para análisis posterior
        for (i = 0; i < numactlin; i++) {
            if (InvType[i] == 1) {
                 for (j = 0; j < numactnod; j++) {
                     CNODEG[j] += CULin[i] * Longitud[i] * USOEG[i][j]; 
                     CNODED[j] += CULin[i] * Longitud[i] * USOED[i][j];                  
                 }
            }
        }

        // USOT ----------------------------------------------------------------------

        // FIG y FID según flujo 
        for (i = 0; i < numactlin; i++) {
            if (InvType[i] == 2) {
                for (j = 0; j < numactnod; j++) {
                    if (Math.abs(Flujo[LinBra[i]]) > 0.00001) {
                        // Type B lines: MW a node drives in the flow direction, with counterflows
                        // cut to zero; the sign logic matches the type A case above.
                        FIG[i][j] = Math.max(0, node_pg[j] * GSDFS.getElement(LinBra[i], j) / Flujo[LinBra[i]] * Math.abs(Flujo[LinBra[i]]));
                        FID[i][j] = Math.max(0, -node_pl[j] * GSDFS.getElement(LinBra[i], j) / Flujo[LinBra[i]] * Math.abs(Flujo[LinBra[i]]));
                    } else {
                        FIG[i][j] = 0;
                        FID[i][j] = 0;
                    }
                }
            }
        }

        // FIT
        for (i = 0; i < numactlin; i++) {
            // The total is reset for every line, and only type B lines add to it.
            FIT[i] = 0;
        }
        for (i = 0; i < numactlin; i++) {
            if (InvType[i] == 2) {
                for (j = 0; j < numactnod; j++) {
                    FIT[i] += FIG[i][j] + FID[i][j];
                }
            }
        }

        // USORG y USORD según flujo 
        for (i = 0; i < numactlin; i++) {
            if (InvType[i] == 2) {
                for (j = 0; j < numactnod; j++) {
                    if (Math.abs(FIT[i]) > 0.00001) {
                        // Generation and load fractions of each type B line add to 1 when its
                        // total is positive; FIG 30 and 10 with FID 60 give 0.3, 0.1 and 0.6.
                        USORG[i][j] = FIG[i][j] / FIT[i];
                        USORD[i][j] = FID[i][j] / FIT[i];
                        USORGBin[i][j][nfl - Flujo1] = USORG[i][j];
                        USORDBin[i][j][nfl - Flujo1] = USORD[i][j];
                    } else {
                        USORG[i][j] = 0;
                        USORD[i][j] = 0;
                        USORGBin[i][j][nfl - Flujo1] = 0;
                        USORDBin[i][j][nfl - Flujo1] = 0;
                    }
                }
            }
        }


        // Inicializacion Nodal de Carga por CSTG y CSTD
        for (j = 0; j < numactnod; j++) {
            CNODRG[j] = 0;
            CNODRD[j] = 0;
        }

        // Cargo, además, el costo de inversión de red para análisis posterior
        for (i = 0; i < numactlin; i++) {
            if (InvType[i] == 2) {
                for (j = 0; j < numactnod; j++) {
                    CNODRG[j] += CULin[i] * Longitud[i] * USORG[i][j]; 
                    CNODRD[j] += CULin[i] * Longitud[i] * USORD[i][j];
                }
            }
        }
   
        // COSTO DE INVERSION DE RED DE ENERGIA por zona -------------------------------------------

        for (int k1 = 0; k1 < NZ.size(); k1++) {
            for (j = 0; j < numactnod; j++) {
                // Zonal charges are zeroed before summing; a node whose zone is not in NZ adds to
                // no zone.
                CZONEG[k1] = 0;                 // Inicializacion de Carga por Corrientes de Gen Energía 
                CZONED[k1] = 0;                 // Inicializacion de Carga por Corrientes de Dem Energía                 
                CZONRG[k1] = 0;                 // Inicializacion de Carga por Corrientes de Gen Energía 
                CZONRD[k1] = 0;                 // Inicializacion de Carga por Corrientes de Dem Energía     
            }
        }

        for (int k1 = 0; k1 < NZ.size(); k1++) {
            for (j = 0; j < numactnod; j++) {
                // A node's charges go to the zone equal to its busbar's control area; NZ comes
                // from all busbars, so every active node's zone is in it.
                if (((String) (NZ.elementAt(k1))).equals(NodZone[j])) {
                    CZONEG[k1] += CNODEG[j]; // CSG;                            
                    CZONED[k1] += CNODED[j]; // CSD;                                  
                    CZONRG[k1] += CNODRG[j]; // CSTG;                            
                    CZONRD[k1] += CNODRD[j]; // CSTD;    
                }
            }
        }


        // TOTAL DE INVERSION DE RED  POR ZONA
        for (i = 0; i < NZ.size(); i++) {
            // The four totals are zeroed once before summing over all zones below.
            TCZONEG = 0;  // Inicializo sumador de Inversion en Lineas  
            TCZONED = 0;  // Inicializo sumador de Inversion en Lineas 
            TCZONRG = 0;  // Inicializo sumador de Inversion en Lineas  
            TCZONRD = 0;  // Inicializo sumador de Inversion en Lineas 
        }
        for (i = 0; i < NZ.size(); i++) {
            TCZONEG += CZONEG[i];
            TCZONED += CZONED[i];
            TCZONRG += CZONRG[i];
            TCZONRD += CZONRD[i];
        }
    } // fin build_Panama

    
    /**
     * Returns without reading when the DB arrays are already loaded, which keeps the earlier flow
     * selection as well.
     */
    public void GetDBAndFlowSelection(String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean HydroDBa) 
    {
        int i = 0;
        int j = 0;
        
        try {
            System.out.println("Loading TPDB Information ...");

            Connection conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
            Statement s = conTPDB.createStatement();
            
            if (NameGenDB != null && IdDespDB != null && PDB != null && NameLDB != null && PLDB != null) {
                System.out.println("TPDB already loaded, original parameters will be used");
                return;
            }

            // Database Parameters --------------------------------------------------
            // Name: SimInfo
            ResultSet r4 = s.executeQuery("SELECT *"
                    + "\tFROM SimInfo");
            // SimInfo holds one row with the start year and month and the numbers of years, blocks
            // and hydrologies.
            r4.next();

            InitialYearDB = r4.getInt("InitialYear");
            InitialMonthDB = r4.getInt("InitialMonth");
            YearNumberDB = r4.getInt("YearNumber");
            BlockNumberDB = r4.getInt("BlockNumber");
            HydroNumberDB = r4.getInt("HydroNumber");


            // With start month 4 and three years, the data ends three years later in month 3; a
            // January start ends in December.
            FinalYearDB = InitialYearDB + YearNumberDB;
            if (InitialMonthDB == 1) {
                FinalMonthDB = 12;
            } else {
                FinalMonthDB = InitialMonthDB - 1;
            }

            // Work out the flows to consider ---------------------------------------
            String[] mes = new String[12];
            // The start and end months arrive as these Spanish month names and must match one
            // exactly; an unmatched name leaves that month unchanged.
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

            // SDate :year1, month1, block1, hidro1
            year1 = Integer.parseInt(SDYa);
            // Years, blocks and hydrologies are parsed as integers, and a non-numeric string ends
            // the read through the catch below.
            year2 = Integer.parseInt(EDYa);

            for (i = 0; i < 12; i++) {
                if (mes[i].equals(SDMa)) {
                    month1 = i + 1;
                }
                if (mes[i].equals(EDMa)) {
                    month2 = i + 1;
                }
            }
            block1 = Integer.parseInt(SDBa);
            hidro1 = Integer.parseInt(SDHa);

            block2 = Integer.parseInt(EDBa);
            hidro2 = Integer.parseInt(EDHa);

            // Same numbering as nfl and IdDesp, with hydrologies innermost and blocks next,
            // counted from the database start month.
            flow1 = (((year1 - InitialYearDB) * 12 + (month1 - InitialMonthDB)) * BlockNumberDB * HydroNumberDB + ((block1 - 1) * HydroNumberDB + (hidro1)));
            flow2 = (((year2 - InitialYearDB) * 12 + (month2 - InitialMonthDB)) * BlockNumberDB * HydroNumberDB + ((block2 - 1) * HydroNumberDB + (hidro2)));


            // A reversed selection is swapped as a whole, so year, month, block and hydrology stay
            // paired with their flow number.
            if (flow2 < flow1) {
                System.out.println(" Cuidado: Las fechas están en orden inverso!");
                int mulanga = flow2;
                flow2 = flow1;
                flow1 = mulanga;
                mulanga = year2; year2 = year1; year1 = mulanga;
                mulanga = month2; month2 = month1; month1 = mulanga;
                mulanga = block2; block2 = block1; block1 = mulanga;
                mulanga = hidro2; hidro2 = hidro1; hidro1 = mulanga;
                System.out.println(" ........ Problema resuelto automáticamente (inverse selection)");
            } else if (flow2 == flow1) {
                one = true;
            }

            int tflo = YearNumberDB * 12 * BlockNumberDB * HydroNumberDB;

            System.out.println(" ");
            System.out.println("Flow Selection Details");
            System.out.println("----------------------");
            System.out.println("Total DB flows  :    " + tflo);
            System.out.println("Total DB years  :    " + YearNumberDB);
            System.out.println("Total DB Blocks :    " + BlockNumberDB);
            System.out.println("Total DB Hidros :    " + HydroNumberDB);
            System.out.println("Flujo           :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
            System.out.println("Inicio          :" + numformat(year1, 8) + "/" + numformat(month1, 8) + "/" + numformat(block1, 8) + "/" + numformat(hidro1, 8) + "/" + numformat(flow1, 8));
            System.out.println("Final           :" + numformat(year2, 8) + "/" + numformat(month2, 8) + "/" + numformat(block2, 8) + "/" + numformat(hidro2, 8) + "/" + numformat(flow2, 8));
            System.out.println(" ");

            // ... Blocktime[Month]
            ndem = BlockNumberDB * 12;
            // blockTime has one entry per block of each calendar month, read from columns d1..dN
            // of the first blockTime row.
            blockTime = new double[ndem];
            ResultSet r0 = s.executeQuery("SELECT *"
                    + "\tFROM blockTime");

            r0.next();
            for (j = 1; j <= ndem; j++) {
                blockTime[j - 1] = r0.getDouble("d" + j);
            }



            
            // ..GENERATORS
            ResultSet r1 = s.executeQuery("SELECT IdDesp"
                    + "\tFROM generator"
                    + "   WHERE IdDesp>=" + flow1 + " AND IdDesp<=" + flow2);

            // The first query only counts rows to size the arrays, and the second reads them, both
            // limited to flow1..flow2.
            i = 0;
            while (r1.next()) {
                i++;
            }

            dimDBGen = i;
            NameGenDB = new String[dimDBGen];  // String de nombre de generadores
            IdDespDB = new int[dimDBGen];      // Integer de IdDesp 
            PDB = new double[dimDBGen];        // Potencia P
            for (i = 0; i < dimDBGen; i++) {
                NameGenDB[i] = "nada";
                IdDespDB[i] = 12345;
                PDB[i] = 123456;
            }

            // Read Generators
            r1 = s.executeQuery("SELECT *"
                    + "\tFROM generator"
                    + "   WHERE IdDesp>=" + flow1 + " AND IdDesp<=" + flow2);

            i = 0;
            while (r1.next()) {

                NameGenDB[i] = r1.getString("name");
                IdDespDB[i] = r1.getInt("IdDesp");
                PDB[i] = r1.getDouble("p");
                i++;

            } // fin while (r1.next())

            // ..LOADS 
            // ..Read the Load DB MW/Node (if HydroDB = false, we use the VolCont approach)
            if (HydroDBa == true) {
                // Load shares per block of the calendar month come from table load, and total
                // demand per year from loadPower, both read in two passes.
                ResultSet r2 = s.executeQuery("SELECT name"
                        + "\tFROM load"
                        + "   ORDER BY name");

                i = 0;
                while (r2.next()) {
                    i++;
                }

                dimDBLoad = i;
                NameLDB = new String[dimDBLoad];  // String de nombre de cargas
                PLDB = new double[dimDBLoad][ndem];   // Potencia P, in MWs
                for (i = 0; i < dimDBLoad; i++) {
                    NameLDB[i] = "nada";

                    for (j = 1; j <= ndem; j++) {
                        PLDB[i][j - 1] = 123456;
                    }
                }

                // Read Loads
                r2 = s.executeQuery("SELECT *"
                        + "\tFROM load"
                        + "   ORDER BY name");

                i = 0;
                while (r2.next()) {
                    NameLDB[i] = r2.getString("name");
                    for (j = 1; j <= ndem; j++) {
                        PLDB[i][j - 1] = r2.getDouble("d" + j);
                    }

                    i++;
                } // fin while

                // Total demand per year
                ResultSet r3 = s.executeQuery("SELECT Year"
                        + "\tFROM loadPower"
                        + "   ORDER BY Year");

                i = 0;
                while (r3.next()) {
                    i++;
                }

                dimDBYear = i;
                TotDemDB = new double[dimDBYear][ndem];   // Potencia P, in MWs
                HidYearNameLDB = new int[dimDBYear];
                for (i = 0; i < dimDBYear; i++) {
                    HidYearNameLDB[i] = 1;

                    for (j = 1; j <= ndem; j++) {
                        TotDemDB[i][j - 1] = 123456;
                    }
                }

                // Read Loads
                r3 = s.executeQuery("SELECT *"
                        + "\tFROM loadPower"
                        + "   ORDER BY Year");

                i = 0;
                while (r3.next()) {
                    HidYearNameLDB[i] = r3.getInt("Year");

                    for (j = 1; j <= ndem; j++) {
                        TotDemDB[i][j - 1] = r3.getDouble("d" + j);
                    }
                    i++;
                } // fin while

            } else {  // HydroDBa == false (Volcont approach)
                // In the monthly mode each load row has one share per month of the database,
                // columns d1 to d(12 * years).
                ndem2 = YearNumberDB * 12;
                ResultSet r2 = s.executeQuery("SELECT name"
                        + "\tFROM load"
                        + "   ORDER BY name");

                i = 0;
                while (r2.next()) {
                    i++;
                }

                dimDBLoad2 = i;
                NameLDB2 = new String[dimDBLoad2];
                PLDB2 = new double[dimDBLoad2][ndem2];
                for (i = 0; i < dimDBLoad2; i++) {
                    NameLDB2[i] = "nada";

                    for (j = 1; j <= ndem2; j++) {
                        PLDB2[i][j - 1] = 123456;
                    }
                }
                r2 = s.executeQuery("SELECT *"
                        + "\tFROM load"
                        + "   ORDER BY name");
                i = 0;
                while (r2.next()) {
                    NameLDB2[i] = r2.getString("name");
                    for (j = 1; j <= ndem2; j++) {
                        PLDB2[i][j - 1] = r2.getDouble("d" + j);
                    }
                    i++;
                } // fin while (r2.next()) 



            }


            // ..Read PANAMA DB
            ResultSet r3 = s.executeQuery("SELECT Zona"
                    + "\tFROM DatosPanama"
                    + "   ORDER BY Zona");

            // Zone data: maximum demand (PMa, MW) and installed investment (CInstGZ) per zone;
            // GetActiveNetwork matches them to NZ by name.
            i = 0;
            while (r3.next()) {
                i++;
            }

            dimPMNC = i;
            ZonaDB = new String[dimPMNC];
            PMNCDB = new double[dimPMNC];
            CInstGZDB = new double[dimPMNC];

            // Read Zona, PMa, CInstGz
            i = 0;
            r3 = s.executeQuery("SELECT *"
                    + "\tFROM DatosPanama"
                    + "   ORDER BY Zona");
            while (r3.next()) {
                ZonaDB[i] = r3.getString("Zona");                    // Zona
                PMNCDB[i] = r3.getDouble("PMa");     // PMa en MW
                CInstGZDB[i] = r3.getDouble("CInstGZ");      // Inversión en MUS$
                i++;
            }

            s.close();
            // The transaction is rolled back before the connection is closed.
            conTPDB.rollback();
            conTPDB.close();

        } catch (Exception e) {
            System.out.println("Error: al leer Base de Datos " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every year and month, so Calculate rebuilds the active network monthly.
     */
    public boolean Plan_Obra(int nano, int nmes)
    {
        // Inicializo años de vida útil de la red
        boolean result = true;
        int count = 0;

        int y1 = 1900;
        int m1 = 1;
        int y2 = 2020;
        int m2 = 12;
        
        return result;
    }
    
    /**
     * Builds the DC model of the components active in the schematic's current period, plus the
     * Panama cost data; build_Injection, build_Panama, build_GDF and build_Participa all depend on
     * what it leaves in the fields.
     */
    public void GetActiveNetwork() 
    {
        int slack = -100, ix = 0, i = 0, j = 0, k = 0, countB = 0, count = 0, count1 = 0, countlas = 0, countslack = 0;
        if (BusbarVector != null) {
            BusbarVector = null;
        }
        BusbarVector = new Vector();

        double ueb, res, z, reac, yy, y1 = 0, y2 = 0;

        // Inicializa  ......
        numactnod = 0;
        numactlin = 0;
        numacttrafo = 0;
        numactbran = 0;
        numactgen = 0;
        numactlast = 0;
        numactowner = 0;

        // Cuenta elementos activos 
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            // First pass only counts the active elements, so the arrays below can be sized;
            // busbars enter BusbarVector in component order.
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    BusbarVector.addElement(TempComponent);
                    numactnod++;
                } else if (TempComponent instanceof ndb_branch) {
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;
                        numactlin++;
                    }
                    if (TempComponent instanceof Trafo) {
                        TempComponent.InformAllComponents();
                        Trafo TempTrafo = (Trafo) TempComponent;
                        numacttrafo++;
                    }
                    numactbran++;
                } else if (TempComponent instanceof Generator) {
                    numactgen++;
                } else if (TempComponent instanceof Load) {
                    numactlast++;
                }
            }
        }

        // Eliminación de arreglos para su reposición ---------------------           
        if (NomActBra != null || NomActLin != null || NomActTra != null || NomActGen != null || NomActLas != null || NomActNod != null || BranchR != null || BranchX != null || BranchI != null || BranchI != null || BranchJ != null || node_pg != null || Flujo != null || GenNode != null || LasNode != null) {
            NomActBra = null;
            NomActLin = null;
            NomActTra = null;
            NomActGen = null;
            NomActLas = null;
            NomActNod = null; //Nombres nodos
            BranchR = null;
            BranchX = null;
            BranchI = null;
            BranchJ = null;
            node_pg = null;
            Flujo = null;
            GenNode = null;
            LasNode = null;
        }

        // Creo arreglos y matrices necesarias ..........        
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

        // MatY is the DC susceptance matrix built from 1/x of each branch; MatX receives its
        // reduced inverse.
        MatX = new DoubleSquareMatrix(numactnod);
        DoubleSquareMatrix MatY = new DoubleSquareMatrix(numactnod);

        // Necesito estos para armar relación con los centrales
        LosActOwner = new String[numactgen];

        AVNR_COyMAct = new double[numactbran];

        TenNomNodAct = new double[numactnod];
        TenNomLinAct = new double[numactlin];
        AVNR_COyMActLin = new double[numactlin];
        Longitud = new double[numactlin];
        FLinAct = new double[numactlin];
        CapLinAct = new double[numactlin];

        USOEG = new double[numactlin][numactnod]; // Arreglo localización ruta rama-nodo
        USOED = new double[numactlin][numactnod]; // Arreglo localización ruta rama-nodo                
        node_pl = new double[numactnod]; // Demanda en Nodo (p.u.)

        FIT = new double[numactlin];
        USORG = new double[numactlin][numactnod]; // Arreglo localización ruta rama-nodo               
        USORD = new double[numactlin][numactnod]; // Arreglo localización ruta rama-nodo  
        FIG = new double[numactlin][numactnod]; // Arreglo localización ruta rama-nodo
        FID = new double[numactlin][numactnod]; // Arreglo localización ruta rama-nodo

        // Inicializaciones
        for (int ixi = 0; ixi < numactnod; ixi++) {
            node_pg[ixi] = 0;
        }
        for (int ixi = 0; ixi < numactbran; ixi++) {
            Flujo[ixi] = 0;
        }

        //----------------------------------------------------------------------
        // Completo arreglos (cuento los activos) ... y la matrices
        int countBra = 0;
        int countLin = 0;
        int countTra = 0;
        int countGen = 0;
        int countNod = 0;
        int countLas = 0;

        boolean[] OwnGen = new boolean[numactgen];


        // Matriz reducida sin el último nodo
        DoubleSquareMatrix MatXX = new DoubleSquareMatrix(numactnod - 1);
        // Factor matrices are branch by node; GGDF is filled per flow by build_Generalized factors
        // in build_GDF.
        GSDF = new DoubleMatrix(numactbran, numactnod);
        GSDFS = new DoubleMatrix(numactbran, numactnod);
        GGDF = new DoubleMatrix(numactbran, numactnod);


        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);

            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                // Actualiza lineas
                if (TempComponent instanceof Line) {
                    Line TempLine = (Line) TempComponent;

                    // Impedancia Serie = x1*len*sref/un1^2 o r1*len*sref/un1^2, en p.u.
                    BranchX[count] = TempLine.getxx1() * TempLine.getlen() * sref / (TempLine.getun1() * TempLine.getun1());
                    // Series impedance per unit: ohm per km times length times base power over the
                    // squared nominal voltage.
                    BranchR[count] = TempLine.getr1() * TempLine.getlen() * sref / (TempLine.getun1() * TempLine.getun1());
                    BranchI[count] = numbus(TempLine.getcon1());
                    BranchJ[count] = numbus(TempLine.getcon2());

                    // Only reactance enters the matrix; resistance is stored but not used in the
                    // DC model.
                    yy = (double) 1 / BranchX[count];        // Solo Imaginaria Matriz, Sin considerar Resistencia r.
                    MatY.setElement(BranchJ[count], BranchI[count], MatY.getElement(BranchJ[count], BranchI[count]) - yy); // Ybus
                    MatY.setElement(BranchI[count], BranchJ[count], MatY.getElement(BranchI[count], BranchJ[count]) - yy); // Ybus
                    MatY.setElement(BranchI[count], BranchI[count], MatY.getElement(BranchI[count], BranchI[count]) + yy); // Ybus
                    MatY.setElement(BranchJ[count], BranchJ[count], MatY.getElement(BranchJ[count], BranchJ[count]) + yy); // Ybus                    

                    NomActLin[countLin] = TempLine.getName();
                    NomActBra[countBra] = TempLine.getName();
                    AVNR_COyMAct[countBra] = TempLine.getannuity(ActSchematic.intrate);
                    AVNR_COyMActLin[countLin] = TempLine.getannuity(ActSchematic.intrate);
                    TenNomLinAct[countLin] = TempLine.getun1();
                    Longitud[countLin] = TempLine.getlen();  // Largo en kilometros
                    count++;
                    countLin++;
                    countBra++;
                } // fin lineas
                //       ...................................
                // Actualiza trafos
                if (TempComponent instanceof Trafo) {
                    Trafo TempTrafo = (Trafo) TempComponent;
                    // Completa Impedancia de los Trafos de la Red.
                    ueb = TempTrafo.getun1() / TempTrafo.getun2() / (TempTrafo.getur1() / TempTrafo.getur2()); //Corrección tap
                    // Tap-corrected resistance from copper losses and impedance from the
                    // short-circuit voltage, both on the system base; reactance is the remainder,
                    // so z must be at least res.
                    res = TempTrafo.getpcu() * 0.001 * ueb * ueb / TempTrafo.getsn() * sref / TempTrafo.getsn();
                    z = TempTrafo.getuk() * 0.01 * ueb * ueb * sref / TempTrafo.getsn();

                    reac = Math.sqrt(z * z - res * res);
                    BranchX[count] = reac;
                    BranchR[count] = res;

                    BranchI[count] = numbus(TempTrafo.getcon1());
                    BranchJ[count] = numbus(TempTrafo.getcon2());

                    yy = (double) 1 / BranchX[count];
                    MatY.setElement(BranchJ[count], BranchI[count], MatY.getElement(BranchJ[count], BranchI[count]) - yy); // Ybus
                    MatY.setElement(BranchI[count], BranchJ[count], MatY.getElement(BranchI[count], BranchJ[count]) - yy); // Ybus
                    MatY.setElement(BranchI[count], BranchI[count], MatY.getElement(BranchI[count], BranchI[count]) + yy); // Ybus
                    MatY.setElement(BranchJ[count], BranchJ[count], MatY.getElement(BranchJ[count], BranchJ[count]) + yy); // Ybus

                    NomActTra[countTra] = TempTrafo.getName();
                    NomActBra[countBra] = TempTrafo.getName();
                    AVNR_COyMAct[countBra] = TempTrafo.getannuity(ActSchematic.intrate);

                    count++;
                    countTra++;
                    countBra++;
                } // FIN TRAFO                

                // Actualiza Generadores
                if (TempComponent instanceof Generator) {
                    Generator TempGenerator = (Generator) TempComponent;
                    // Generators and loads sit on their con2 busbar; an unknown busbar name maps
                    // to node 0.
                    GenNode[countGen] = numbus(TempGenerator.getcon2());
                    NomActGen[countGen] = TempGenerator.getName();
                    LosActOwner[countGen] = TempGenerator.getinv_owner();

                    // encuentra el slack global!                   
                    if (TempGenerator.getlf_type() == 3) {
                        // Every load-flow type 3 generator counts as slack, but only the last one
                        // found sets the slack node, generator and owner.
                        countslack++;
                        if (countslack > 1) {
                            System.out.println(" Caution: More than one slack was defined. Actual: " + TempComponent.getName());
                        }
                        slack = numbus(TempGenerator.getcon2());
                        slackGenerator = countGen;
                        slackNode = slack;
                        nomSlackOwner = TempGenerator.getinv_owner();
                        System.out.println(" ");
                        System.out.println("slack name   = " + TempComponent.getName());
                        System.out.println("slack number = " + slack);
                        System.out.println("slack Owner  = " + nomSlackOwner);
                    }
                    count1++;
                    countGen++;
                } // Fin Generadores
                //       ...................................
                // Actualiza Cargas
                else if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;
                    LasNode[countLas] = numbus(TempLoad.getcon2());
                    NomActLas[countLas] = TempLoad.getName();
                    countLas++;
                } // Fin Cargas
                else if (TempComponent instanceof Busbar) // Actualiza nodos 
                {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    NomActNod[countNod] = TempBusbar.getName();                    
                    TenNomNodAct[countNod] = TempBusbar.getun1();
                    countNod++;
                } // Fin Nodos

            } // Fin if Active

        } // Fin Cantidad Total y Matriz de todos los elementos
        
        
        // obtener owners activos
        int auxact = 0;
        // b) Obtengo cantidad de owners       
        if (numactgen >= 2) {
            // An owner is counted at its last occurrence among the generators, when no later
            // generator has the same name.
            for (i = 0; i < numactgen; i++) {
                auxact = 0;
                for (j = i + 1; j < numactgen; j++) {
                    if (LosActOwner[i].equals(LosActOwner[j])) {
                        auxact++;
                    }
                }
                if (auxact == 0) {
                    numactowner++;
                }
            }
        } else {
            // With fewer than two generators every generator is its own owner.
            numactowner = numactgen;
        }

        PGenOwn = new double[numactowner][numactnod];
        NomActOwner = new String[numactowner];
        PGenUnits = new double[numactgen][numactnod];

        // Same test as the count above, so NomActOwner lists each owner once, ordered by its last
        // generator.
        auxact = 0;
        int mulina = 0;
        // a) Owner activos
        if (numactgen >= 2) {
            for (i = 0; i < numactgen; i++) {
                auxact = 0;
                for (j = i + 1; j < numactgen; j++) {
                    if (LosActOwner[i].equals(LosActOwner[j])) {
                        auxact++;
                    }
                }

                if (auxact == 0) {
                    NomActOwner[mulina] = LosActOwner[i];
                    mulina++;
                }
            }
        } else {
            NomActOwner[0] = LosActOwner[0];
        }
        // c) SlackOwner
        for (i = 0; i < numactowner; i++) {
            // If no active owner has the slack's owner name, slackOwner keeps its previous value.
            if (NomActOwner[i].equals(nomSlackOwner)) {
                slackOwner = i;
            }
        }

        // si no hay slack en la red 
        if (countslack == 0) {
            System.out.println(" Caution: Slack was not found, please define one ");
        }

        // The last node is the reference and is dropped before inversion, so the reduced matrix
        // must be non-singular and every island needs a path to that node.
        for (int ii = 0; ii < numactnod - 1; ii++) {
            for (int jj = 0; jj < numactnod - 1; jj++) {
                MatXX.setElement(ii, jj, MatY.getElement(ii, jj));
            }
        }
        // -----------------------------------------------
        // Invierto MatXX y la copio en MatX
        // -----------------------------------------------
        System.out.println(" ");
        System.out.println("Inverting MatXX Matrix");
        // MatX keeps zeros in the row and column of the dropped node, so that node's factors are
        // zero.
        MatXX = (DoubleSquareMatrix) MatXX.inverse();
        System.out.println("MatXX Matrix Inverted");

        for (i = 0; i < numactnod - 1; i++) {
            for (j = 0; j < numactnod - 1; j++) {
                MatX.setElement(i, j, MatXX.getElement(i, j));
            }
        }

        int countD = 0;
        int count1D = 0;
        //GSDF ------------------------------------------------------------
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) 
        {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) 
            {
                if (TempComponent instanceof ndb_branch) 
                {
                    // GSDF(i, j) = (X[I][j] - X[J][j]) / x_i, the flow change on branch i per unit
                    // injected at j and taken at the reference; branches use the same order as in
                    // the first pass.
                    reac = BranchX[countD];
                    for (i = 0; i < numactnod - 1; i++) {
                        y1 = MatX.getElement(BranchI[countD], i);
                        y2 = MatX.getElement(BranchJ[countD], i);
                        
                        GSDF.setElement(countD, i, (y1 - y2) / reac);
                    }
                    countD++;
                }
            }
        }



            // Without a slack GSDFS stays all zero, which zeroes every usage factor of
            // build_Panama.
            if (slack == -100) 
            {
            System.out.println("No se ha definido slack");
            }
        else 
        {
            // Gen
            for (i = 0; i < numactbran; i++) 
            {
                for (j = 0; j < numactnod; j++) 
                {
                    // Subtracting the slack column makes each factor relative to the slack bus
                    // instead of the dropped last node.
                    GSDFS.setElement(i, j, GSDF.getElement(i, j) - GSDF.getElement(i, slack));
                }
            }
        }
        // Locates the Voltage Levels
        NV = new Vector();
        // NV lists the distinct nominal voltages of the active busbars in first-seen order; the
        // cost arrays below are indexed by it.
        NV.addElement(new Float(TenNomNodAct[0]));
        for (k = 1; k < numactnod; k++) {
            j = 0;
            for (i = 0; i < NV.size(); i++) {
                if (((Float) (NV.elementAt(i))).doubleValue() == TenNomNodAct[k]) {
                    j++;
                }
            }
            if (j == 0) {
                NV.addElement(new Float(TenNomNodAct[k]));
            }
        }

//      ----------------------------------------------------------- 
//       New Definitions for Main state Vars and matrices 
//      ----------------------------------------------------------- 

        CNODEG = new double[numactnod];
        CNODED = new double[numactnod];
        CNODRG = new double[numactnod];
        CNODRD = new double[numactnod];

        int idl = 0;
        int idb = 0;
        int idn = 0;
        int idg = 0;
        int idlast = 0;

        LinBra = new int[numactlin];
        InvType = new int[numactlin];

        CInstG = new double[numactgen];
        PMa = new double[numactlast];

        // Inicializo posiciones   
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_branch) { // Actualiza lineas
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;

                        // Runs over the branches in the same order as before, so idb follows the
                        // shared line-and-transformer numbering that LinBra needs.
                        FLinAct[idl] = Flujo[idb];
                        CapLinAct[idl] = TempLine.getsmax() / sref;
                        LinBra[idl] = idb;

                        // Investment type A maps to 1, B to 2 and anything else to 3; only 1 and 2
                        // get usage and cost.
                        if (TempLine.getinv_type().equals("A")) {
                            InvType[idl] = 1;
                        } else if (TempLine.getinv_type().equals("B")) {
                            InvType[idl] = 2;
                        } else {
                            InvType[idl] = 3;
                        }
                        idl++;
                        idb++;
                    } // Fin Lineas

                    if (TempComponent instanceof Trafo) {
                        idb++;
                    } // Fin Trafos

                } // Fin Branch

                if (TempComponent instanceof Busbar) // Actualiza nodos 
                {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    idn++;
                } // Fin Nodos

                if (TempComponent instanceof Generator) // Actualiza Generadores 
                {
                    Generator TempGenerator = (Generator) TempComponent;
                    CInstG[idg] = TempGenerator.getpmax();
                    idg++;
                } // Fin Generadores

                if (TempComponent instanceof Load) // Actualiza CARGAS 
                {
                    Load TempLoad = (Load) TempComponent;
                    PMa[idlast] = TempLoad.getpini();
                    idlast++;
                } // Fin CARGAS

            } // Fin if Active
        } // Fin Cantidad Total y Matriz de todos los elementos

        // ---------------------------------------- 
        //  COSTO unitario de Inversion en Lineas por nivel de tension (IPSPT) 
        // ---------------------------------------- 

        IPSPT = new double[NV.size()];
        // CU is cost per km at each voltage level; lines of 100 km and 50 km with annuities
        // 300,000 and 150,000 give 450,000 / 150 = 3,000.
        CU = new double[NV.size()];
        Largos = 0;

        // Only type A and B lines at the level count, and a level with no such line length gets
        // cost zero.
        for (k = 0; k < NV.size(); k++) {
            Largos = 0;
            for (i = 0; i < numactlin; i++) {

                if (Math.abs(TenNomLinAct[i] - ((Float) (NV.elementAt(k))).doubleValue()) < 0.00001) {
                    if (InvType[i] == 1 || InvType[i] == 2) {
                        IPSPT[k] += AVNR_COyMActLin[i];
                        Largos += Longitud[i];
                    }
                }
            }
            if (Math.abs(Largos) < 0.0000001) {
                CU[k] = 0;
            } else {
                CU[k] = IPSPT[k] / Largos;
            }
        }

        // ---------------------------------------- 
        //  COSTO unitario de Inversion en Nodos y Lineas, por nivel de tension  
        // ---------------------------------------- 

        CUNod = new double[numactnod];
        CULin = new double[numactlin];

        // Each node and line takes the cost per km of its own voltage level; one not matching any
        // level keeps zero.
        for (k = 0; k < NV.size(); k++) {
            for (i = 0; i < numactnod; i++) {
                if (Math.abs(((Float) (NV.elementAt(k))).doubleValue() - (TenNomNodAct[i])) < 0.00001) {
                    CUNod[i] = CU[k];
                }
            }
            for (i = 0; i < numactlin; i++) {
                if (Math.abs(((Float) (NV.elementAt(k))).doubleValue() - (TenNomLinAct[i])) < 0.00001) {
                    CULin[i] = CU[k];
                }
            }
        }

        // TTRAE totals cost per km times length over type A lines, and TTRAR over type B.
        TTRAE = 0.0;
        for (i = 0; i < numactlin; i++) {
            if (InvType[i] == 1) {
                for (k = 0; k < NV.size(); k++) {
                    if (Math.abs(TenNomLinAct[i] - ((Float) (NV.elementAt(k))).doubleValue()) < 0.00001) {
                        TTRAE += CULin[i] * Longitud[i];
                    }
                }
            }
        }
        TTRAR = 0.0;
        for (i = 0; i < numactlin; i++) {
            if (InvType[i] == 2) {
                for (k = 0; k < NV.size(); k++) {
                    if (Math.abs(TenNomLinAct[i] - ((Float) (NV.elementAt(k))).doubleValue()) < 0.00001) {
                        TTRAR += CULin[i] * Longitud[i];
                    }
                }
            }
        }
 
 
        //-----------------------------------
        // PMa y CInstGTot  
        //-----------------------------------       

        CInstGTot = 0;
        // Zone rows not present in NZ are left out of both totals.
        PMaTot = 0;

        CInstGZ = new double[NZ.size()];
        PMaZ = new double[NZ.size()];

        // PMaZ keeps the last matching row's value for a zone, while CInstGZ adds every matching
        // row.
        for (i = 0; i < dimPMNC; i++) {
            for (j = 0; j < NZ.size(); j++) {
                if (ZonaDB[i].equals((String) (NZ.elementAt(j)))) {  // External Database:Text Names
                    PMaZ[j] = PMNCDB[i];
                    CInstGZ[j] += CInstGZDB[i];
                    PMaTot += PMNCDB[i];
                    CInstGTot += CInstGZDB[i];
                    break;
                } // fin if
            }

        } // fin análisis
    } // Fin GetActiveNetwork()



    // ===========================================================================================================
    // Liberación de espacio en memoria
    // ===========================================================================================================
    @Override
    public void finalize() {
        // Limpiar todos los vectores de datos

        GenNode = null;
        LasNode = null;
        node_pg = null;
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
        ProrrateoAct = null;
        Prorrateo = null;
        MatX = null;
        myPPrintStream = null;
        os = null;
        Flujo = null;
        PDCLF = null;
    }

    // ---------------------------------
    // Numero del i-esimo nodo
    // ---------------------------------    
    private int numbus(String Busbarname) 
    {
        // Returns the node number of a busbar in the active list; a name not found prints a
        // message and returns 0, which maps the element to the first node.
        int ix = 0;
        
        for (ix = 0; ix < BusbarVector.size(); ix++) 
        {
            comp TempComponent = (comp) BusbarVector.elementAt(ix);
            if (TempComponent.getName().hashCode() == Busbarname.hashCode()) 
            {
                if (TempComponent.getName().equals(Busbarname)) {
                    return ix;
                }
            }
        }

        System.out.println(" No Busbar name found !! (" + Busbarname + ")");
        return 0;
    }

    /**
     * Index in the full busbar list; a name not found also returns 0.
     */
    public int numbusALL(String Busbarname) {
        int ix = 0;
        for (ix = 0; ix < BusbarVectorALL.size(); ix++) {
            if (((comp) BusbarVectorALL.elementAt(ix)).getName().equals(Busbarname)) return ix;
        }
        return 0;
    }

    // ------------------------------
    // Close File
    // ------------------------------
    public void closefile() {
        // Exceptions are printed, not thrown, including the case of a stream that was never
        // opened.
        try {
            myPPrintStream.close();
            if (os != null) {
                os.close();
            }
        } catch (Exception e) {
            System.out.println("Error en close: " + e);
            e.printStackTrace();
        }

    }
}
