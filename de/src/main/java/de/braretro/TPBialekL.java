/*
 * Allocates the annual cost of each network branch to buses, load owners and individual loads by
 * tracing DC load-flow results with a downstream proportional-sharing matrix. Calculate drives the
 * run in a fixed order. InitAllNetwork names the whole valid, in-service network. GetActiveNetwork
 * builds the active subnetwork and its branch data. GetDBAndFlowSelection reads the simulation
 * inputs and the selected flow range from the TPDB database. Then, for each selected month,
 * build_Injection and the DCLF object produce one flow per block and hydrology, and build_BialekL
 * traces their hour-weighted average. Monthly shares on active indices are mapped by name into
 * whole-network matrices, averaged, normalised to percent per branch and turned into payments
 * against each branch annuity, written to a report and optionally to TPResDB.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Keeps all inputs, intermediate matrices and results of a run in fields shared by its methods.
 * Arrays sized with a numall count follow the whole valid, in-service network. Arrays sized with a
 * numact count follow the currently active network. Both kinds are in Components order.
 */
public class TPBialekL extends AnalysisTool {

/**
 * Parameter frame created by the one-argument constructor and handed this tool.
 */
TPBialekLFrame MyTPBialekLFrame = null;
/**
 * Results view, created at the end of Calculate when vis is set.
 */
TPBialekLVisualFrame MyTPBialekLVisualFrame = null;
/**
 * Colour settings window, opened together with the results view.
 */
ColorSpec MyColorSpec = null;
Schematic MySch = null;
/**
 * DC load-flow solver built from the active schematic. Calculate rebuilds it whenever the active
 * set may have changed. After calcular_DCLF, Flujo is read as the per-unit branch flows.
 */
DCLF MyDCLF;
/**
 * Control string passed to DCLF and to the results view.
 */
public String ctrla = null;
int numnod = 0;
int numgen = 0;
int numlast = 0;
int numlin = 0;
int numtrafo = 0;
int numbran = 0;
/**
 * Report stream over os, opened by Calculate and closed by closefile.
 */
PrintStream myPPrintStream;
FileOutputStream os;
/**
 * Busbars of the active network. numbus returns positions in this vector, so every active bus
 * index follows its order.
 */
protected Vector BusbarVector;
/**
 * Busbars of the whole valid, in-service network, searched by numbusALL.
 */
protected Vector BusbarVectorALL;
/**
 * Per-unit branch resistance and reactance of each active branch, indexed like NomActBra.
 */
double [] BranchR;
double [] BranchX;
/**
 * From and to bus of each active branch. The code treats a positive flow as leaving BranchI and
 * entering BranchJ.
 */
int [] BranchI;
int [] BranchJ;
/**
 * MW of load at each active bus for the current flow. At the slack bus it becomes the power the
 * slack imports.
 */
double [] node_pl;
/**
 * Counts over the whole valid, in-service network, set by InitAllNetwork whatever the active flag
 * says.
 */
int numallnod=0;
int numallgen=0;
int numalllast=0;
int numalllin=0;
int numalltrafo=0;
int numallbran=0;
/**
 * Counts over the active network, set by GetActiveNetwork. numactload counts distinct owners, not
 * loads.
 */
int numactnod=0;
int numactgen=0;
int numactlast=0;
int numactlin=0;
int numacttrafo=0;
int numactbran=0;

// Colecccion de nombres selectos y datos mensuales
String [] NomBra;
/**
 * Whole-network names in Components order, filled by the second pass of InitAllNetwork.
 */
String [] NomLin;
String [] NomTra;
String [] NomGen;
String [] NomNod;
String [] NomLas;

/**
 * Active-network names in Components order, filled by GetActiveNetwork. NomActLoad holds each
 * distinct owner once.
 */
String [] NomActBra;
String [] NomActLin;
String [] NomActTra;
String [] NomActGen;
String [] NomActNod;
String [] NomActLas;
String [] NomActLoad;
/**
 * Distinct owners of the whole network, ordered by each owner's last occurrence among the loads.
 */
String [] NomLoad;

/**
 * Generator rows of TPDB inside the selected flow range: name, flow id and MW. build_Injection
 * matches on name and flow id.
 */
String [] NameGenDB;
int [] IdDespDB;
double [] PDB;
/**
 * Per-load shares from the load table, one column per block of the year, used only when HydroDB is
 * set.
 */
String [] NameLDB;
double [][] PLDB;
/**
 * Number of generator rows read, which is the length of the three generator arrays.
 */
int dimDBGen;

/**
 * Yearly demand totals from loadPower, one row per year in year order and one column per block of
 * the year. build_Injection picks the row by the number of years since InitialYearDB.
 */
double [][] TotDemDB;
/**
 * Year value read for each TotDemDB row.
 */
int [] HidYearNameLDB;
/**
 * Row counts of the load table and of loadPower.
 */
int dimDBLoad;
int dimDBYear;

//DATOS DE LA BASE DE DATOS
double [] blockTime;
//LOS FLUJOS DCLF
public double [] Flujo;
//INYECCIONES DE POTENCIA
double [] PDCLF;
/**
 * Active bus of each active generator, in the same order in which build_Injection visits
 * generators.
 */
int [] GenNode;
/**
 * Active bus of each active load, indexed like NomActLas and PConLas rows.
 */
int [] LasNode;
// DATOS PARA PLAN DE OBRA
int year1,year2,ny1,ny2,month1,month2,nm1,nm2,block,hidro,flow1,flow2;
/**
 * Schematic period and month on entry to Calculate, restored before it returns.
 */
int actPeriod, actMonth;
// SLACK NODE
int slackNode;
// LOS PRORRATEOS
double [][] ProrrateoAct;
/**
 * Zeroed month matrices on active indices, reallocated at the start of each month and at the first
 * flow.
 */
double [][] AProrrateoAct;
/**
 * Whole-network branch-by-bus share. It holds sums of monthly percentages during the loop and is
 * then averaged and renormalised to percent per branch.
 */
public double [][] Prorrateo;
/**
 * Number of months in which each branch-bus pair was active. It divides Prorrateo.
 */
int [][] Frecuencia;
/**
 * Per-owner share on active indices for the month, filled by build_BialekL.
 */
double [][] LProrrateoAct;
double [][] ALProrrateoAct;
/**
 * Whole-network branch-by-owner share, accumulated like Prorrateo with LFrecuencia as divisor.
 */
public double [][] LProrrateo;
int [][] LFrecuencia;
/**
 * Square matrix of active size, zeroed by GetActiveNetwork.
 */
DoubleSquareMatrix MatX;
// TOTAL GENERACION
double TotGen=0.0;
/**
 * MW demand of the current flow. TotGen holds the matched generation and, without HydroDB, also
 * scales each load share.
 */
double TotDem=0.0;

/**
 * MW of each owner's load at each active bus, indexed [owner][bus].
 */
double [][] PConLoad;
/**
 * Distinct owner counts of the active and whole networks.
 */
int numactload=0;
int numallload=0;
/**
 * Owner of each whole-network load, indexed like NomLas.
 */
String [] LosLoad;
/**
 * Owner of each active load, indexed like NomActLas.
 */
String [] LosActLoad;
/**
 * Gross MW through each active bus, computed by build_BialekL as its load plus the flows leaving
 * it.
 */
double [] p_nod;
/**
 * Active branch flows in MW, that is per-unit flow times sref.
 */
double [] p_bran;
/**
 * MW load at each active bus. At the slack bus it is replaced by the slack's import balance.
 */
double [] p_load;
double [] Ug;
double [][] CB;
/**
 * Share matrix [branch][bus]. D[i][k]*p_load[k] is the MW of branch i's flow traced to the load at
 * bus k, so the sum over k rebuilds the absolute flow.
 */
double [][] D;
/**
 * JSci copy of the downstream matrix and its inverse, reallocated by GetActiveNetwork and
 * build_BialekL.
 */
DoubleSquareMatrix Ad;
DoubleSquareMatrix Bd;
/**
 * Percent of each active branch's flow traced to the load at each active bus, for the month.
 */
double [][] PagoBialek;
/**
 * Count of flows processed in the current month, reset each month. Zero inside the first selected
 * month marks the first flow of the run.
 */
int nitera=0; 
/**
 * Branch flows rebuilt from D and p_load at the end of build_BialekL.
 */
double[]BiaFlux;
/**
 * MW the slack bus imports in the current flow. It is zero when the slack exports.
 */
double BalanceSlack=0.0;
/**
 * Hour-weighted sums over one month. They are divided by nTotHoras to give averages, then reset
 * after the month.
 */
double [] AcumFlows;
double [] AcumP_nod;
double [] AcumP_load;

/**
 * Start and end block and hydrology of the selection, parsed in GetDBAndFlowSelection and possibly
 * swapped there.
 */
int block1;
int hidro1;
int block2;
int hidro2;

/**
 * Time frame read from SimInfo. Each value stays -1 until GetDBAndFlowSelection reads it.
 */
int InitialYearDB=-1;
int InitialMonthDB=-1;
int FinalYearDB=-1;
int FinalMonthDB=-1;
int BlockNumberDB=-1;
int HydroNumberDB=-1;
int YearNumberDB=-1;
/**
 * Columns per year in the block-based tables: BlockNumberDB times 12.
 */
int ndem;

/**
 * Per-branch totals used to normalise Prorrateo, LProrrateo and PLas to percentages. PLA3 goes
 * with PLas.
 */
double[] PLA1;
double[] PLA2;
double[] AVNR_COyM;	//Costo Anual de cada RAMA
/**
 * Payment of each whole-network branch charged to each bus.
 */
double [][] PagoBarra;
/**
 * Hours summed over all flows of the month, adding one blockTime entry per block and hydrology.
 */
double nTotHoras=0.0;
/**
 * One-based block-of-year index, BlockNumberDB*(month-1)+block, used to pick blockTime.
 */
int nrobl=-1;

/**
 * Hours each whole-network branch was active in the selected period. Payments scale by
 * simDuration/8760, the fraction of a year.
 */
double[] simDuration;
/**
 * Hours of the current month's selected blocks, each block counted once whatever the number of
 * hydrologies.
 */
double sdur=0.0;

/**
 * Column count of the monthly load table: YearNumberDB*12.
 */
int ndem2;
/**
 * Load names and monthly shares used when HydroDB is off.
 */
String [] NameLDB2;
double [][] PLDB2;
int dimDBLoad2;


/**
 * Per-load share on active indices for the month, filled by build_BialekL.
 */
double [][] PLasAct;
double [][] APLasAct;
/**
 * Whole-network branch-by-load share, with FLas as month counts.
 */
public double [][] PLas;
int [][] FLas;
double[] PLA3;
/**
 * MW of each active load at its bus, indexed [load][bus]. The Acum matrices below hold their
 * monthly hour-weighted sums.
 */
double [][] PConLas;
/**
 * Payments per branch and individual load.
 */
public double [][] PagoLas;
/**
 * Payments per branch and owner.
 */
public double[][] PagoLoad;
double [][] AcumPConLas;
double [][] AcumPConLoad;

/**
 * Set when the first and last selected flows coincide. Then payments use the full annuity, DCLF
 * writes its results, and the modified-state flag is cleared at the end.
 */
boolean one=false;

    /**
     * Base power for per-unit conversion. Each constructor replaces it with getSref().
     */
    private double sref = 100.0;
//*********************************************
//  -- Constructor
//*********************************************
public TPBialekL(Schematic sch){
    // Opens the parameter frame. Field initialisers run after super, so MyTPBialekLFrame is null
    // here and a new frame is always created.
    super(sch);
    sref = getSref();
  System.out.println("---------- In TPBialekL ------------");

  if ( MyTPBialekLFrame == null ) MyTPBialekLFrame = new TPBialekLFrame (this);
                         else MyTPBialekLFrame.setVisible(true);

}
//-----------------------------------------------------------------------------------------

public TPBialekL( Schematic sch, String CTRLA, boolean rep, boolean vis, boolean DBrep,String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH,boolean HydroDB){
    // Runs a full calculation immediately with the given options and date range.
    super(sch);
    sref = getSref();
  System.out.println("---------- In TPBialekL ------------ 1");
  Calculate(CTRLA,rep,vis,DBrep,SDY,SDM,SDB,SDH,EDY,EDM,EDB,EDH,HydroDB);

}

//----------------------------------------------------------------------------------------
public TPBialekL( Schematic sch ,boolean VisDB){//Visual Database
    // Only names the whole network and sizes its result matrices; no calculation is done.
    super(sch);
    sref = getSref();
  System.out.println("---------- In BialekL ------------ 2");

                InitAllNetwork();

}


//*********************************************
//  -- Calculate
//*********************************************
public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep,String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH,boolean HydroDB) {
 
  // Start time in milliseconds. Progress lines print the minutes elapsed since it.
  double inicio = System.currentTimeMillis();
  ctrla=cctrla;
  String SensiJAVAdat;
  int i,j,ii,jj;
  // Report path relative to the working directory. If the results folder is missing, the stream
  // fails, the catch below runs and the database save is skipped.
  SensiJAVAdat = "./results/"+"TPBialekL"+".dat";
  // Remembered so the schematic can be returned to this period and month at the end.
  actPeriod=ActSchematic.getactperiod();
  actMonth=ActSchematic.getactmonth();
  
	try{
            os = new FileOutputStream(SensiJAVAdat);
            myPPrintStream = new PrintStream(os);
            System.out.println(" ");
            System.out.println("Making InitAllNetwork");
            // The order matters. Whole-network names and matrices come first, the active network
            // second and the database selection last, because the loops below use all three,
            // including year1 to hidro2.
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
            GetDBAndFlowSelection(SDY,SDM,SDB,SDH,EDY,EDM,EDB,EDH,HydroDB);
            System.out.println("GetDatabase             Done");
            System.out.println(" ");
            System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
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
            // Switches the schematic to the first selected period and month and flags it as
            // modified before CheckActive.
            ActSchematic.setactperiod(year1);
            ActSchematic.setactmonth(month1);
            ActSchematic.Modifiedstate=true;
            ActSchematic.Modified=true;
            ActSchematic.CheckActive();
            int FY=ny1;
            int LY=ny2;
            int FM=nm1;
            int LM=nm2;
// CONSTRUCCION DCLF
             if (MyDCLF!=null){
                    MyDCLF=null;
                }
               // DCLF is built from the active schematic, so it has to be rebuilt after every
               // change of the active set.
               MyDCLF = new DCLF(ActSchematic,cctrla);
            System.out.println("INICIO Loop Principal");
            int nf=0;
            nitera=0;
            // The first and last years are cut to month1 and month2; other years run from 1 to 12.
            // Example: month1 10 and month2 3 of the next year give months 10 to 12, then 1 to 3.
            for ( int y = year1; y <= year2; y++ ) {
                System.out.println(" ");
                System.out.println("********************************************");
                System.out.println(" IN YEAR "+y+" CALCULATION");
                System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
                System.out.println("********************************************");
                System.out.println(" ");
                int limmes1;
                if (y==year1){
                    limmes1=month1;
                }else{
                    limmes1=1;
                }
                int limmes2;
                if (y==year2){
                    limmes2=month2;
                }else{
                    limmes2=12;
                }
                for (int m = limmes1; m <= limmes2; m++) {
                    System.out.println(" ");
                    System.out.println("-------------------------------");
                    System.out.println(" IN MONTH "+m+" CALCULATION");
                    System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
                    System.out.println("-------------------------------");
                    // A branch entering this month, or leaving at the end of the previous one,
                    // changes the active set. In that case the schematic moves to this month and
                    // both the active network and DCLF are rebuilt. Otherwise the previous network
                    // is reused.
                    if (Plan_Obra(y,m)){//Verificacion Plan de Obra
                        System.out.println(" Month "+m+" ESTA en plan de obra");
                        System.out.println(" Fecha Inicio :"+numformat(year1,8)+"/"+numformat(month1,8));
                        System.out.println(" Fecha Fin    :"+numformat(year2,8)+"/"+numformat(month2,8));
                        System.out.println(" Fecha Actual :"+numformat(y,8)+"/"+numformat(m,8));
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
                       if (MyDCLF!=null){
                                    MyDCLF=null;
                           }
                            MyDCLF = new DCLF(ActSchematic,cctrla);
                    }else{
                        System.out.println(" Month "+m+" NO esta en plan de obra");
                        System.out.println(" Fecha Inicio :"+numformat(year1,8)+"/"+numformat(month1,8));
                        System.out.println(" Fecha Fin    :"+numformat(year2,8)+"/"+numformat(month2,8));
                        System.out.println(" Fecha Actual :"+numformat(y,8)+"/"+numformat(m,8));
                    }
                    // Fresh zeroed month matrices sized to the current active counts.
                    if (APLasAct !=null){
                        APLasAct=null;
                    }
                    APLasAct = new double[numactbran][numactlast];
                    if (AProrrateoAct !=null){
                        AProrrateoAct=null;
                    }
                    AProrrateoAct = new double[numactbran][numactnod];
                    if (ALProrrateoAct !=null){
                        ALProrrateoAct=null;
                    }
                    ALProrrateoAct = new double[numactbran][numactload];
                    for (i=0;i<numactbran;i++){
                        for (j=0;j<numactnod;j++){
                            AProrrateoAct[i][j]=0;
                        }
                        for (j=0;j<numactload;j++){
                            ALProrrateoAct[i][j]=0;
                        }
                        for (j=0;j<numactlast;j++){
                            APLasAct[i][j]=0;
                        }
                    }
                    // The first selected month starts at block1 and the last one ends at block2.
                    // Other months run all BlockNumberDB blocks. Example: block1 3 with 4 blocks
                    // runs blocks 3 and 4 in the first month.
                    int limblock1=-1;
                    int limblock2=-1;
                    if (y==year1&&m==month1){
                        limblock1=block1;
                    }else{
                        limblock1=1;
                    }
                    if (y==year2&&m==month2){
                        limblock2=block2;
                    }else{
                        limblock2=BlockNumberDB;
                    }
                    // Monthly accumulators restart here and are divided by nTotHoras after the
                    // block loop.
                    nitera=0;
                    nTotHoras=0.0;
                    sdur=0.0;
                        for (int b=limblock1;b<=limblock2;b++) {// Bloque
                            System.out.println(" ");
                            System.out.println("  ........................................");
                            System.out.println("   IN BLOCK "+b+" CALCULATION");
                            System.out.println("   Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
                            System.out.print("  ");
                            // Hydrology range, cut to hidro1 only in the very first selected block
                            // and to hidro2 only in the very last one.
                            int limhidro1=-1;
                            int limhidro2=-1;
                            if ( y==year1&&m==month1&&b==block1){
                                    limhidro1=hidro1;
                                }else{
                                    limhidro1=1;
                                }
                             if ( y == year2&&m == month2&&b == block2){
                                    limhidro2=hidro2;
                                 }else{
                                    limhidro2=HydroNumberDB;
                                }
                            for (int h=limhidro1;h<=limhidro2;h++) {// Hidrologia
                                // The first flow of the run rebuilds the schematic state, the
                                // active network, DCLF and the month matrices. The first month is
                                // then computed on the network active at that date even when
                                // Plan_Obra found no change.
                                if ( y == year1 && m == month1 && nitera==0){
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
                                    if (MyDCLF!=null){
                                    MyDCLF=null;
                                    }
                               MyDCLF = new DCLF(ActSchematic,cctrla);//Construccion DCLF mensual
                                if (APLasAct !=null){
                                                        APLasAct=null;
                                                    }
                                                    APLasAct = new double[numactbran][numactlast];
                                                    if (AProrrateoAct !=null){
                                                        AProrrateoAct=null;
                                                    }
                                                    AProrrateoAct = new double[numactbran][numactnod];
                                                    if (ALProrrateoAct !=null){
                                                        ALProrrateoAct=null;
                                                    }
                                                    ALProrrateoAct = new double[numactbran][numactload];
                                                    for (i=0;i<numactbran;i++){
                                                        for (j=0;j<numactnod;j++){
                                                            AProrrateoAct[i][j]=0;
                                                        }
                                                        for (j=0;j<numactload;j++){
                                                            ALProrrateoAct[i][j]=0;
                                                        }
                                                        for (j=0;j<numactlast;j++){
                                                            APLasAct[i][j]=0;
                                                        }
                                                    }
                                }
                                System.out.print(".");
                                // Fills PDCLF, p_load, node_pl and the per-load and per-owner MW
                                // for this flow. DCLF then turns PDCLF into per-unit flows in
                                // Flujo.
                                build_Injection(y,m,b,h,HydroDB);//Cubicacion potencia inyectada
                                MyDCLF.calcular_DCLF(PDCLF, Flujo);// Calculo DCLF
                                if (one){
                                     MyDCLF.writeresults();
                                }
                                // Slack balance in MW: flows on branches leaving the slack count
                                // plus and flows on branches entering it count minus. Only a net
                                // import is kept, as a positive number. Example: 30 MW out and 50
                                // MW in give -20, kept as 20, while a net export gives 0.
                                node_pl[slackNode]=0.0;
                                BalanceSlack=0.0;
                                for (i=0;i<numactbran;i++){
                                    if (BranchI[i]==slackNode){
                                        node_pl[slackNode]+=Flujo[i]*sref;
                                    }
                                    if (BranchJ[i]==slackNode){
                                        node_pl[slackNode]-=Flujo[i]*sref;
                                    }
                                }
                                node_pl[slackNode]=Math.abs(Math.min(0.0, node_pl[slackNode]));
                                BalanceSlack=node_pl[slackNode];
                                // p_load at the slack bus is replaced by the import balance, not
                                // increased by it.
                                p_load[slackNode]=Math.max(0.0, Math.abs(BalanceSlack));
                                if (PLasAct !=null){
                                    PLasAct=null;
                                }
                                // Fresh per-flow result matrices. build_BialekL runs once per
                                // month and fills the ones allocated for the month's last flow.
                                PLasAct = new double[numactbran][numactlast];
                                if (ProrrateoAct !=null){
                                    ProrrateoAct=null;
                                }
                                ProrrateoAct = new double[numactbran][numactnod];
                                if (LProrrateoAct !=null){
                                    LProrrateoAct=null;
                                }
                                LProrrateoAct = new double[numactbran][numactload];
                                // Example: BlockNumberDB 4, month 3, block 2 gives 10, so the
                                // weight is blockTime[9].
                                nrobl=BlockNumberDB*(m-1)+b;
                                for (i=0;i<numactbran;i++){
                                    // Each flow is weighted by its block's hours, so every
                                    // hydrology of a block adds the full block time.
                                    AcumFlows[i]=AcumFlows[i]+Flujo[i]*blockTime[nrobl-1];
                                }
                                for (i=0;i<numactnod;i++){
                                    AcumP_nod[i]=AcumP_nod[i]+p_nod[i]*blockTime[nrobl-1];
                                    AcumP_load[i]=AcumP_load[i]+p_load[i]*blockTime[nrobl-1];
                                    for (j=0;j<numactload;j++){
                                        AcumPConLoad[j][i]=AcumPConLoad[j][i]+PConLoad[j][i]*blockTime[nrobl-1];
                                    }
                                    for (j=0;j<numactlast;j++){
                                        AcumPConLas[j][i]=AcumPConLas[j][i]+PConLas[j][i]*blockTime[nrobl-1];
                                    }
                                }
                                nTotHoras=nTotHoras+blockTime[nrobl-1];
                                nitera++;
                            }
                            // sdur adds the block's hours once, after its hydrologies, unlike
                            // nTotHoras, which adds them per hydrology.
                            nrobl=BlockNumberDB*(m-1)+b;
                            sdur=sdur+blockTime[nrobl-1];
                        }
                        
                          // Turns the sums into hour-weighted averages. Example: flows of 100 over
                          // 300 h and 40 over 100 h give (30000+4000)/400 = 85. PConLoad and
                          // PConLas are overwritten with their averages for build_BialekL.
                          for (i=0;i<numactbran;i++){
                                AcumFlows[i]=AcumFlows[i]/nTotHoras;
                            }
                            for (i=0;i<numactnod;i++){
                                p_nod[i]=AcumP_nod[i]/nTotHoras;
                                p_load[i]=AcumP_load[i]/nTotHoras;
                                for (j=0;j<numactload;j++){
                                   PConLoad[j][i]=AcumPConLoad[j][i]/nTotHoras;
                                }
                                for (j=0;j<numactlast;j++){
                                    PConLas[j][i]=AcumPConLas[j][i]/nTotHoras;
                                }
                            }
                           
                    // Tracing runs once per month on the averaged flows and loads, not once per
                    // flow.
                    if (PagoBialek !=null){
                        PagoBialek=null;
                    }
                    PagoBialek = new double[numactbran][numactnod];
                    System.out.println("");
                    System.out.println("   - Realización mensual de rutina de Bialek for Loads");
                    build_BialekL(AcumFlows);
                    System.out.println("   - Bialek for Loads finalizado");
                    System.out.println("");
                    System.out.println("");
                    System.out.println("   - Actualización Mensual de matrices de resumen ");
                    boolean kiebra=false;
                    // Maps active-network indices to whole-network indices by name. Both lists
                    // follow Components order and the active list is a subset, so an active index
                    // never exceeds its whole-network index. That is why the search starts at ii
                    // and jj, except for owners, whose lists are ordered by last occurrence and
                    // are searched from 0. Frecuencia counts the months in which each pair was present.
                    for (ii=0;ii<numactbran;ii++){
                        for (jj=0;jj<numactnod;jj++){
                            for (i=ii;i<numallbran;i++){
                                for (j=jj;j<numallnod;j++){
                                    if (NomActBra[ii].equals(NomBra[i])&&NomActNod[jj].equals(NomNod[j])){
                                        Frecuencia[i][j]++;
                                        Prorrateo[i][j]=Prorrateo[i][j]+PagoBialek[ii][jj];
                                        kiebra=true;
                                        break;
                                    }else{
                                        kiebra=false;
                                    }
                                }
                                if (kiebra){
                                    break;
                                }
                            }
                        }
                    }
                    kiebra=false;
                    for (ii=0;ii<numactbran;ii++){
                        for (jj=0;jj<numactload;jj++){
                            for (i=ii;i<numallbran;i++){
                                for (j=0;j<numallload;j++){
                                    if (NomActBra[ii].equals(NomBra[i])&&NomActLoad[jj].equals(NomLoad[j])){
                                        LFrecuencia[i][j]++;
                                        LProrrateo[i][j]=LProrrateo[i][j]+LProrrateoAct[ii][jj];                                       
                                        kiebra=true;
                                        break;
                                    }else{
                                        kiebra=false;
                                    }
                                }
                                if (kiebra){
                                    break;
                                }
                            }
                        }
                    }
                    kiebra=false;
                    for (ii=0;ii<numactbran;ii++){
                        for (jj=0;jj<numactlast;jj++){
                            for (i=ii;i<numallbran;i++){
                                for (j=jj;j<numalllast;j++){
                                    if (NomActBra[ii].equals(NomBra[i])&&NomActLas[jj].equals(NomLas[j])){
                                        FLas[i][j]++;
                                        PLas[i][j]=PLas[i][j]+PLasAct[ii][jj];                                      
                                        kiebra=true;
                                        break;
                                    }else{
                                        kiebra=false;
                                    }
                                }
                                if (kiebra){
                                    break;
                                }
                            }
                        }
                    }
                    System.out.println("   - Matrices actualizadas ");
                    // Clears the accumulators for the next month. GetActiveNetwork also
                    // reallocates them when the active set changes.
                    for (i=0;i<numactnod;i++){
                            AcumP_nod[i]=0;
                            AcumP_load[i]=0;
                                for (j=0;j<numactload;j++){
                                   AcumPConLoad[j][i]=0;
                                }
                                for (j=0;j<numactlast;j++){
                                AcumPConLas[j][i]=0;
                                }      
                        }
                        for (j=0;j<numactbran;j++){
                            AcumFlows[j]=0;
                        }
                     // Each branch active this month adds the month's selected hours to its
                     // whole-network entry, found by name from index ii onward.
                     for (ii=0;ii<numactbran;ii++){
                            for (i=ii;i<numallbran;i++){    
                                if (NomActBra[ii].equals(NomBra[i])){          
                                simDuration[i]=simDuration[i]+sdur;
                                break;
                                }
                            }
                        }
           }
        }// Loop principal
    System.out.println(" ");
            System.out.println("FIN Loop Principal");
            System.out.println(" ");
            System.out.println("Construcción Prorrateo resumen");
                
          
            // Averages each accumulated share over the months it was present, then sums the
            // averages per branch. Example: 40 in one month and 20 in another give 30.
            for (i=0;i<numallbran;i++){                
                PLA1[i]=0.0;
                PLA2[i]=0.0;
                PLA3[i]=0.0;
                for (j=0;j<numallnod;j++){
                    if (Frecuencia[i][j]>0){                        
                        Prorrateo[i][j]=Prorrateo[i][j]/((double)Frecuencia[i][j]);
                        PLA1[i]=PLA1[i]+Prorrateo[i][j];
                    }
                }
                for (int k=0;k<numallload;k++){
                    if (LFrecuencia[i][k]>0){                        
                        LProrrateo[i][k]=LProrrateo[i][k]/((double)LFrecuencia[i][k]);
                        PLA2[i]=PLA2[i]+LProrrateo[i][k];
                    }
                }
                 for (int k=0;k<numalllast;k++){
                    if (FLas[i][k]>0){                        
                        PLas[i][k]=PLas[i][k]/((double)FLas[i][k]);
                        PLA3[i]=PLA3[i]+PLas[i][k];
                    }
                }
            }
            // Rescales each branch row to sum to 100 when its total exceeds 0.01. Rows with
            // smaller totals keep their averaged values. Example: bus shares 30 and 10 give 75 and
            // 25.
            for (i=0;i<numallbran;i++){
                for (j=0;j<numallnod;j++){
                    if (Math.abs(PLA1[i])>0.01){                        
                        Prorrateo[i][j]=Prorrateo[i][j]/PLA1[i]*100.0;
                    }
                }
                for (j=0;j<numallload;j++){
                    if (Math.abs(PLA2[i])>0.01){                        
                        LProrrateo[i][j]=LProrrateo[i][j]/PLA2[i]*100.0;
                    }
                }
                 for (j=0;j<numalllast;j++){
                    if (Math.abs(PLA3[i])>0.01){                        
                        PLas[i][j]=PLas[i][j]/PLA3[i]*100.0;
                    }
                }
            }
              
               // Payment is the percentage of the branch annuity. For a selection longer than one
               // flow it is also prorated by the branch's active hours over 8760. Example: 25% of
               // 1000 over 4380 hours gives 125.
               for (i=0;i<numallbran;i++){
                   for (j=0;j<numallnod;j++){
                       if (one){
                        PagoBarra[i][j]=Prorrateo[i][j]/100.0*AVNR_COyM[i];
                    }else{
                        PagoBarra[i][j]=Prorrateo[i][j]/100.0*AVNR_COyM[i]*(simDuration[i]/8760.);
                    }
                }
                    for (j=0;j<numallload;j++){
                        if (one){
                             PagoLoad[i][j]=LProrrateo[i][j]/100.0*AVNR_COyM[i];
                           }else{
                             PagoLoad[i][j]=LProrrateo[i][j]/100.0*AVNR_COyM[i]*(simDuration[i]/8760.);
                            }
                      }
                     for (j=0;j<numalllast;j++){
                         if (one){
                         PagoLas[i][j]=PLas[i][j]/100.0*AVNR_COyM[i];
                          }else{
                         PagoLas[i][j]=PLas[i][j]/100.0*AVNR_COyM[i]*(simDuration[i]/8760.);
                         }
                      }
                        }
              System.out.println("Construcción Prorrateo resumen Ejecutada");
            // Report tables list only shares above 1e-6. The per-load table prints the payment
            // without numformat.
            if ( rep == true ){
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
                myPPrintStream.println("**************************************");
                myPPrintStream.println("Resultado de Prorrateos Resumen Barra ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println(" ");
                myPPrintStream.println(" ");
                myPPrintStream.println("           Branch             -             Barra             -             Prorrateo             -             Pago");
                  for ( i = 0 ; i < numallbran ; i ++ ){
                  for ( j = 0 ; j < numallnod ; j ++ ){
                      if (Prorrateo[i][j]>1e-6){
                   myPPrintStream.println(strformat(NomBra[i],30)+"  "+strformat(NomNod[j],30)+"  "+numformat(Prorrateo[i][j],15,5)+"               "+numformat(PagoBarra[i][j],15,5));
                      }
		  }
                }

                myPPrintStream.println(" ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println("Resultado de Prorrateos Resumen Load ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println(" ");


                myPPrintStream.println(" ");
                myPPrintStream.println("           Branch             -             Owner             -             Prorrateo             -             Pago");
               
                  for ( i = 0 ; i < numallbran ; i ++ ){
                  for ( j = 0 ; j < numallload ; j ++ ){
                      if (LProrrateo[i][j]>1e-6){

                   myPPrintStream.println(strformat(NomBra[i],30)+"    "+strformat(NomLoad[j],30)+"    "+numformat(LProrrateo[i][j],15,5)+"               "+numformat(PagoLoad[i][j],15,5));
                       }
		  }
                }

                myPPrintStream.println(" ");
                myPPrintStream.println("********************************************");
                myPPrintStream.println("Resultado de Prorrateos Resumen Carga");
                myPPrintStream.println("********************************************");
                myPPrintStream.println(" ");


                myPPrintStream.println(" ");
                myPPrintStream.println("           Branch             -             Unidad             -             Prorrateo             -             Pago");
                
                  for ( i = 0 ; i < numallbran ; i ++ ){
                  for ( j = 0 ; j < numalllast ; j ++ ){
                      if (PLas[i][j]>1e-6){
                   myPPrintStream.println(strformat(NomBra[i],30)+"    "+strformat(NomLas[j],30)+"    "+numformat(PLas[i][j],15,5)+"               "+PagoLas[i][j]);
                         }
		  }
                }         
            myPPrintStream.println(" ");
            System.out.println("Report File Done");
            System.out.println(" ");
	}
// Closes the report whether or not rep is set.
closefile();
} catch(Exception e) {
	e.printStackTrace();
	closefile();
	// A failure in the calculation clears DBrep, so no database save follows.
	DBrep=false;
}
    // Replaces all rows of the three result tables. Buses and owners are saved above 1e-5, loads
    // above 1e-6, and the commit follows the inserts.
    if (DBrep==true){
    try{
        System.out.println("-Saving TPResDB ... ");
        System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");
        Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection( "TPResDB",true );
        Statement s = conTPResDB.createStatement();
        s.executeUpdate("DELETE * FROM BialekL_Barra");
        s.executeUpdate("DELETE * FROM BialekL_Empresa");
        s.executeUpdate("DELETE * FROM BialekL_Carga");
        PreparedStatement psBarra = conTPResDB.prepareStatement("INSERT INTO BialekL_Barra (rama,barra,prorrata,pago) VALUES (?,?,?,?)");
        for ( i = 0 ; i < numallbran ; i ++ ){
                  for ( j = 0 ; j < numallnod ; j ++ ){
                      if (Prorrateo[i][j]>1e-5){
                    psBarra.setString(1,NomBra[i]);
                    psBarra.setString(2,NomNod[j]);
                    psBarra.setDouble(3,Prorrateo[i][j]);
                    psBarra.setDouble(4,PagoBarra[i][j]);
                    psBarra.executeUpdate();
                      }
		  }
                }
        psBarra.close();
        PreparedStatement psEmpresa = conTPResDB.prepareStatement("INSERT INTO BialekL_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
        for ( i = 0 ; i < numallbran ; i ++ ){
                  for ( j = 0 ; j < numallload ; j ++ ){
                      if (LProrrateo[i][j]>1e-5){
                    psEmpresa.setString(1,NomBra[i]);
                    psEmpresa.setString(2,NomLoad[j]);
                    psEmpresa.setDouble(3,LProrrateo[i][j]);
                    psEmpresa.setDouble(4,PagoLoad[i][j]);
                    psEmpresa.executeUpdate();
                      }
		  }
                }
        psEmpresa.close();
        PreparedStatement psCarga = conTPResDB.prepareStatement("INSERT INTO BialekL_Carga (rama,carga,prorrata,pago) VALUES (?,?,?,?)");
        for ( i = 0 ; i < numallbran ; i ++ ){
                  for ( j = 0 ; j < numalllast ; j ++ ){
                      if (PLas[i][j]>1e-6){
                    psCarga.setString(1,NomBra[i]);
                    psCarga.setString(2,NomLas[j]);
                    psCarga.setDouble(3,PLas[i][j]);
                    psCarga.setDouble(4,PagoLas[i][j]);
                    psCarga.executeUpdate();
                      }
		  }
                }
        psCarga.close();
                 System.out.println("");

        System.out.println("-TPResDB Saved ");
        s.close();
        conTPResDB.commit();
        conTPResDB.close();
      } catch (Exception e) {
                System.out.println("Error al Guardar Base de Datos "+e);
                e.printStackTrace();
            }
  }
    // Returns the schematic to the period and month it had on entry and re-runs CheckActive.
    ActSchematic.setactperiod(actPeriod);
    ActSchematic.setactmonth(actMonth);
    ActSchematic.Modifiedstate=true;
    ActSchematic.Modified=true;
    ActSchematic.CheckActive();
    if (one){
    ActSchematic.Modifiedstate=false;
    }
    System.out.println("TOTAL EXECUTION TIME = "+numformat((System.currentTimeMillis()-inicio)/1000./60.,5,2)+" [m]");

 if (rep == true ) {
    Runtime r = Runtime.getRuntime();
    try {
        // Launches an external editor on the report through Runtime.exec. A failure is only
        // printed.
        r.exec( "notepad ./results/TPBialekL.dat");
        }
	catch(Exception e){
		System.out.println(e + ": error al abrir notepad");
		e.printStackTrace();
	}
  }
if ( vis){
  if ( MyTPBialekLVisualFrame == null ) MyTPBialekLVisualFrame = new TPBialekLVisualFrame(this,ctrla,false);
                              else MyTPBialekLVisualFrame.setVisible(true);
    if ( MyColorSpec == null ) MyColorSpec = new ColorSpec("TPBialekL Color Definition");
			    else MyColorSpec.setVisible(true);
  }
  // Without a results view the arrays are released at once through finalize.
  if ( vis == false ){ finalize();}
}

//*********************************************
//* InitAllNetwork
//*********************************************
public void InitAllNetwork(){
   
     // Only valid, in-service components are counted, whatever their active flag, so these sizes
     // cover components that are active at any date.
     int ix;
    int i;
    int j;
    numallnod=0;
    numalllin=0;
    numalltrafo=0;
    numallbran=0;
    numallgen=0;
    numalllast=0;
    numallload=0;
    Vector BusbarVector;

    BusbarVector=new Vector();

    // BusbarVectorALL is rebuilt from scratch in Components order, so numbusALL indices match
    // NomNod.
    if ( BusbarVectorALL != null )BusbarVectorALL = null;
    BusbarVectorALL=new Vector();
    for ( ix = 0 ; ix<ActSchematic.Components.size() ; ix++ ){

      comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);

      if(  TempComponent.getvalid() && TempComponent.getinservice()){
if( (   TempComponent instanceof Busbar )   ){
         // Busbars, transformers, generators and loads call InformAllComponents, and each line
         // informs the partners at both of its ends, during counting.
         TempComponent.InformAllComponents() ; 
        BusbarVectorALL.addElement(TempComponent);
        Busbar TempBusbar = (Busbar) TempComponent;
        numallnod=numallnod + 1 ;
       }// busbar

         if( TempComponent instanceof ndb_branch ){
          if( TempComponent instanceof Line ){
            Line TempLine = (Line) TempComponent;
            TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
            TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
           numalllin=numalllin + 1 ;
       }// line
          if( TempComponent instanceof Trafo ){
         TempComponent.InformAllComponents() ;
         numalltrafo=numalltrafo + 1 ;
       }// trafo
         // Every ndb_branch counts as a branch. One that is neither Line nor Trafo gets a slot
         // whose NomBra entry stays null.
         numallbran=numallbran + 1 ;
      } // ndb_branch

        if( TempComponent instanceof Generator ){
         TempComponent.InformAllComponents() ;
         numallgen=numallgen + 1 ;
         }//gen
        if( TempComponent instanceof Load ){
         TempComponent.InformAllComponents() ;
         numalllast=numalllast + 1 ;
       }// load
      }// in service
    } // Fori
    // Whole-network arrays are replaced here, so anything accumulated by an earlier run is
    // dropped.
    NomBra = new String [numallbran];
    NomLin = new String [numalllin];
    NomTra = new String [numalltrafo];
    NomGen = new String [numallgen];
    NomLas = new String [numalllast];
    NomNod = new String [numallnod];
    LosLoad=new String [numalllast];
    PLA1= new double [numallbran];
    PLA2= new double [numallbran];
    PLA3= new double [numallbran];
    AVNR_COyM=new double [numallbran];
    PagoBarra=new double [numallbran][numallnod];
    simDuration=new double [numallbran];
   int countBra=0;
   int countLin=0;
   int countTra=0;
   int countGen=0;
   int countLas=0;
   int countNod=0;
    // Second pass with the same filter and order, so each name lands at the index its count
    // assigned.
    for ( ix = 0 ; ix<ActSchematic.Components.size() ; ix++ ){

      comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);

      if(  TempComponent.getvalid() && TempComponent.getinservice()){
           if( (   TempComponent instanceof Busbar ) ){
        Busbar TempBusbar = (Busbar) TempComponent;
        NomNod[countNod]=TempBusbar.getName();
        countNod=countNod+1;
       }// busbar
           if( TempComponent instanceof ndb_branch ){
          if( TempComponent instanceof Line ){
            Line TempLine = (Line) TempComponent;
            NomLin[countLin]=TempLine.getName();
            NomBra[countBra]=TempLine.getName();
            // Branch annuity at the schematic's interest rate. Payments are shares of this value.
            AVNR_COyM[countBra]=TempLine.getannuity(ActSchematic.intrate);
            countLin=countLin+1;
       }// line
          if( TempComponent instanceof Trafo ){
        Trafo TempTrafo = (Trafo) TempComponent;
        NomTra[countTra]=TempTrafo.getName();
        NomBra[countBra]=TempTrafo.getName();
        AVNR_COyM[countBra]=TempTrafo.getannuity(ActSchematic.intrate);
        countTra=countTra+1;
       }// trafo
         countBra=countBra + 1 ;
      } // ndb_branch
       if( TempComponent instanceof Generator ){
       Generator TempGenerator = (Generator) TempComponent;
        NomGen[countGen]=TempGenerator.getName();
        countGen=countGen+1;
         }//gen
        if( TempComponent instanceof Load ){
       Load TempLoad = (Load) TempComponent;
        NomLas[countLas]=TempLoad.getName();
        LosLoad[countLas]=TempLoad.getinv_owner();
         countLas=countLas+1;
       }// load
       }// in service
   }// outerfor   
      // Counts distinct owners. A load counts only when no later load has the same owner, so each
      // owner is counted at its last occurrence. Example: owners A, B, A give 2, and NomLoad
      // becomes B, A.
      int aux=0;
        if (numalllast>=2){
        for ( i = 0 ; i < numalllast; i++ )
            {
               aux=0;
               for ( j = i+1; j < numalllast; j++ )
               {
                 if ( LosLoad[i].equals(LosLoad[j])  )
                 {
                  aux++;
                 }
               }
                if (aux==0)
                {
                numallload=numallload+1;
                }
            }
        }else{
            // With fewer than two loads, each load is its own owner entry.
            numallload=numalllast;
        }

    LProrrateo=new double[numallbran][numallload];
      LFrecuencia=new int[numallbran][numallload];
      Prorrateo=new double[numallbran][numallnod];
      Frecuencia=new int[numallbran][numallnod];
      NomLoad=new String[numallload];


PLas=new double [numallbran][numalllast];
    FLas=new int [numallbran][numalllast];
    PagoLas=new double [numallbran][numalllast];
    PagoLoad=new double [numallbran][numallload];
   aux=0;
   int cmul=0;

    if(numalllast>=2){
    for ( i = 0 ; i < numalllast; i++ )
            {
               aux=0;
               for ( j = i+1; j < numalllast; j++ )
               {
                 if ( LosLoad[i].equals(LosLoad[j]) )
                 {
                  aux++;
                 }
               }
                if (aux==0)
                {

                  NomLoad[cmul]=LosLoad[i];
                  cmul++;

                }
            }
    }else{
        NomLoad[0]=LosLoad[0];
    }

    // Zeroes the accumulators and month counts that Calculate sums into.
    for (i=0;i<numallbran;i++){
        simDuration[i]=0.0;
        for (int jj=0;jj<numallload;jj++){
            LProrrateo[i][jj]=0.0;
            LFrecuencia[i][jj]=0;
        }
      for (j=0;j<numallnod;j++){
          Prorrateo[i][j]=0.0;
          Frecuencia[i][j]=0;
      }
      for (j=0;j<numalllast;j++){
          PLas[i][j]=0.0;
          FLas[i][j]=0;
      }
    }

}

//*********************************************
//* build_Injection
//*********************************************
public void build_Injection(int ano,int mes,int bloque,int hidro,boolean HydroDBa){

    int i=0,ix;
    int countG=0;
    int countL=0;
    // One-based flow id matching IdDesp in TPDB. Example: 4 blocks, 3 hydrologies, 14 months after
    // the DB start, block 2, hydrology 1 gives 14*12 + 1*3 + 1 = 172.
    int IdDespActual = ((ano-InitialYearDB)*12+(mes-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(bloque-1)*HydroNumberDB+hidro;
//***********************
// Power Injection Vectors
//***********************
        PDCLF=new double[numactnod];
     // Clears the injection, load and per-load and per-owner arrays before summing this flow.
     for (i=0;i<numactnod;i++){
       PDCLF[i]=0.0;
       node_pl[i]=0.0;
       p_load[i]=0.0;
          for (int k=0;k<numactload;k++){
              PConLoad[k][i]=0.0;
          }
          for (int k=0;k<numactlast;k++){
              PConLas[k][i]=0.0;
          }
       }
//***********************
// Power Branch Injection Vectors
//***********************
      for (i=0;i<numactbran;i++)
         p_bran[i]=0.0;
//***********************
// Total Generation and Demand
//***********************
      TotGen=0.0;
      TotDem=0.0;
      int NroDdaActual=-1;
      int NroDdaActual2=-1;
      // Generators are visited in Components order with the active filter, the same order
      // GetActiveNetwork used, so countG indexes GenNode. countG advances even when no row
      // matches, and that generator then injects nothing.
      for ( ix = 0 ; ix<ActSchematic.Components.size() ; ix++ ){
        comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
        if(  TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() ){
            if(  TempComponent instanceof Generator ){
                Generator TempGenerator = (Generator) TempComponent;
                 for (i=0;i<dimDBGen;i++){
                   if ( NameGenDB[i].equals(TempGenerator.getName()) && IdDespDB[i]==IdDespActual){
                       // Generation enters PDCLF as a positive per-unit injection, while TotGen
                       // keeps MW. Only the first matching row counts.
                       PDCLF[GenNode[countG]]=PDCLF[GenNode[countG]] + PDB[i]/sref;
                       TotGen+=PDB[i];
                        break;
                       }
                   }
                countG++;
            }

        }
     }
      // Loads run after generators because, without HydroDB, each load is scaled by this flow's
      // TotGen.
      for ( ix = 0 ; ix<ActSchematic.Components.size() ; ix++ ){
        comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
        if(  TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() ){
          if (TempComponent instanceof Load){
             Load TempLoad = (Load) TempComponent;
             if(HydroDBa){
                 // Column of this block within the year. Example: month 2, block 3 with 4 blocks
                 // gives 7, so index 6 is used.
                 NroDdaActual=BlockNumberDB*(mes-1)+bloque;
                 // Only the first row with the load's name is used, and a load with no row
                 // contributes nothing.
                 for (i=0;i<dimDBLoad;i++){
                   if (NameLDB[i].equals(TempLoad.getName())){                      
                       // Load MW is the load's share times the year's total for that block. It is
                       // subtracted from the bus injection in per unit and added in MW to node_pl,
                       // p_load, TotDem and the load's own PConLas row.
                       PDCLF[LasNode[countL]]=PDCLF[LasNode[countL]] - PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1]/sref;
                       node_pl[LasNode[countL]]=node_pl[LasNode[countL]]+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
                       p_load[LasNode[countL]]=p_load[LasNode[countL]]+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
                       TotDem+=PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
                       PConLas[countL][LasNode[countL]]=PConLas[countL][LasNode[countL]]+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
                       // The owner's PConLoad row receives the same MW. An owner missing from
                       // NomActLoad adds nothing.
                       for (int k=0;k<numactload;k++){
                           if (NomActLoad[k].equals(TempLoad.getinv_owner())){
                               PConLoad[k][LasNode[countL]]=PConLoad[k][LasNode[countL]]+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
                               break;
                           }
                       }
                        break;
                       }
                   }

             }else{
                 // Month counted from the DB's first month. Example: second DB year, month 5 gives
                 // 17 with a January start, which selects column 16.
                 NroDdaActual2=12*(ano-InitialYearDB)+(mes-InitialMonthDB)+1;
                 for (i=0;i<dimDBLoad2;i++){
                   if (NameLDB2[i].equals(TempLoad.getName())){
                         // Without HydroDB the share applies to total generation, and PConLoad is
                         // not filled, so owner shares stay zero in this mode.
                         PDCLF[LasNode[countL]]=PDCLF[LasNode[countL]] - PLDB2[i][NroDdaActual2-1]*TotGen/sref;
                       node_pl[LasNode[countL]]=node_pl[LasNode[countL]]+PLDB2[i][NroDdaActual2-1]*TotGen;
                       p_load[LasNode[countL]]=p_load[LasNode[countL]]+PLDB2[i][NroDdaActual2-1]*TotGen;
                       TotDem+=PLDB2[i][NroDdaActual2-1]*TotGen;
                       PConLas[countL][LasNode[countL]]=PConLas[countL][LasNode[countL]]+PLDB2[i][NroDdaActual2-1]*TotGen;
                        break;
                       }
                   }
             }
             countL++;
         }

         }
      }
      }// Metodo

//*********************************************
//* GetDBAndFlowSelection
//*********************************************

public void GetDBAndFlowSelection(String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa,boolean HydroDBa){

    // Loads the DB time frame, turns the chosen dates into a flow range and reads the block hours,
    // the generator dispatch in that range and the load data for the selected mode. Any exception
    // is printed and leaves later fields unset.
    int i=0,j=0;
    Statement s;
    ResultSet r0,r1,r2,r3,r4;
    try{
        System.out.println("Loading TPDB Information ...");
        Connection conTPDB = DeepEdit.OpenODBC_JDBCConnection( "TPDB",true);
        s = conTPDB.createStatement();
        // When the generator and HydroDB load arrays already exist, nothing is reread and the
        // earlier dates, flow range and flags stay in force. Without HydroDB, NameLDB stays null,
        // so the database is read on every call.
        if (NameGenDB!=null&&IdDespDB!=null&&PDB!=null&&NameLDB!=null&&PLDB!=null){
            System.out.println("TPDB already loaded, original parameters will be used");
            return;
        }
        // The first SimInfo row gives the DB time frame.
        r4=s.executeQuery("SELECT *\tFROM SimInfo");
        r4.next();
        InitialYearDB=r4.getInt("InitialYear");
        InitialMonthDB=r4.getInt("InitialMonth");
        YearNumberDB=r4.getInt("YearNumber");
        BlockNumberDB=r4.getInt("BlockNumber");
        HydroNumberDB=r4.getInt("HydroNumber");
        // The DB end is set YearNumberDB years after the start, in the month before the start
        // month. Example: a start in month 4 ends in month 3, and a start in month 1 ends in month
        // 12.
        FinalYearDB=InitialYearDB+YearNumberDB;
        if (InitialMonthDB==1){
            FinalMonthDB=12;
        }else{
            FinalMonthDB=InitialMonthDB-1;
        }
        String [] mes=new String[12];
        mes[0]="Enero";
        mes[1]="Febrero";
        mes[2]="Marzo";
        mes[3]="Abril";
        mes[4]="Mayo";
        mes[5]="Junio";
        mes[6]="Julio";
        mes[7]="Agosto";
        mes[8]="Septiembre";
        mes[9]="Octubre";
        mes[10]="Noviembre";
        mes[11]="Diciembre";
        
        // Years, blocks and hydrologies must parse as integers, or the catch ends the read. Month
        // names are matched against the Spanish list, and an unknown name leaves the month
        // unchanged.
        year1=Integer.parseInt(SDYa);
        year2=Integer.parseInt(EDYa);
        for (i=0;i<12;i++){
            if (mes[i].equals(SDMa)){
                month1=i+1;
            }
            if (mes[i].equals(EDMa)){
                month2=i+1;
            }
        }
        block1=Integer.parseInt(SDBa);
        hidro1=Integer.parseInt(SDHa);
        block2=Integer.parseInt(EDBa);
        hidro2=Integer.parseInt(EDHa);


        // Same flow id formula as build_Injection, giving the first and last flow of the
        // selection.
        flow1=((year1-InitialYearDB)*12+(month1-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(block1-1)*HydroNumberDB+hidro1;
        flow2=((year2-InitialYearDB)*12+(month2-InitialMonthDB))*BlockNumberDB*HydroNumberDB+(block2-1)*HydroNumberDB+hidro2;
        // A reversed range is swapped field by field, so the loops always run forward. An equal
        // range sets one.
        if (flow2<flow1){
            System.out.println(" Cuidado: Las fechas están en orden inverso!");
            int mulanga=flow2;
            flow2=flow1;
            flow1=mulanga;
            mulanga=year2;
            year2=year1;
            year1=mulanga;
            mulanga=month2;
            month2=month1;
            month1=mulanga;
            mulanga=block2;
            block2=block1;
            block1=mulanga;
            mulanga=hidro2;
            hidro2=hidro1;
            hidro1=mulanga;
            System.out.println(" ........ Problema resuelto automáticamente (inverse selection)");
        }else if (flow2==flow1){
           one=true;
        }
           int tflo=YearNumberDB*12*BlockNumberDB*HydroNumberDB;
           System.out.println(" ");
           System.out.println("Flow Selection Details");
           System.out.println("----------------------");
           System.out.println("Total DB flows  :    "+tflo);
           System.out.println("Total DB years  :    "+YearNumberDB);
           System.out.println("Total DB Blocks :    "+BlockNumberDB);
           System.out.println("Total DB Hidros :    "+HydroNumberDB);
           System.out.println("Flujo           :    "+"YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
           System.out.println("Inicio          :"+numformat(year1,8)+"/"+numformat(month1,8)+"/"+numformat(block1,8)+"/"+numformat(hidro1,8)+"/"+numformat(flow1,8));
           System.out.println("Final           :"+numformat(year2,8)+"/"+numformat(month2,8)+"/"+numformat(block2,8)+"/"+numformat(hidro2,8)+"/"+numformat(flow2,8));
           System.out.println(" ");


                 // Hours of each block of the year, read from columns d1 to dndem of the first
                 // blockTime row. Example: 4 blocks give 48 columns.
                 ndem=(BlockNumberDB*12);
                 blockTime=new double[ndem];
                 r0=s.executeQuery("SELECT *\tFROM blockTime");
                 r0.next();
                 
                 for (j=1;j<=ndem;j++){
                     blockTime[j-1]=r0.getDouble("d"+j);
                     
                 }

                // Rows are counted with one query and read with a second, because the arrays need
                // their size first. The placeholder values are overwritten when both queries see
                // the same rows.
                r1=s.executeQuery("SELECT IdDesp\tFROM generator   WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2);
            i=0;
            while (r1.next()){
                i++;
            }
             dimDBGen=i;
            NameGenDB=new String[dimDBGen];
            IdDespDB=new int[dimDBGen];
            PDB=new double[dimDBGen];
            for (i=0;i<dimDBGen;i++){
                NameGenDB[i]="nada";
                IdDespDB[i]=12345;
                PDB[i]=123456.0;
            }
             r1=s.executeQuery("SELECT *\tFROM generator   WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2);
            i=0;
            while (r1.next()){
                NameGenDB[i]=r1.getString("name");
                IdDespDB[i]=r1.getInt("IdDesp");
                PDB[i]=r1.getDouble("p");
                i++;
            }
            
            if (HydroDBa){
            // Per-load shares, ordered by name, with the same d1..dndem columns as blockTime.
            r2=s.executeQuery("SELECT name\tFROM load   ORDER BY name");
            i=0;
            while (r2.next()){
                i++;
            }
             dimDBLoad=i;
            NameLDB=new String[dimDBLoad];
            PLDB=new double[dimDBLoad][ndem];
            for (i=0;i<dimDBLoad;i++){
                NameLDB[i]="nada";
                for (j=1;j<=ndem;j++){
                    PLDB[i][j-1]=123456.0;
                }
            }
             r2=s.executeQuery("SELECT *\tFROM load   ORDER BY name");
            i=0;
            while (r2.next()){
                NameLDB[i]=r2.getString("name");
                for (j=1;j<=ndem;j++){
                PLDB[i][j-1]=r2.getDouble("d"+j);
                }
                i++;
            }
            
            // Yearly totals in year order, so row r belongs to the r-th year after InitialYearDB.
            r3=s.executeQuery("SELECT Year\tFROM loadPower   ORDER BY Year");
            i=0;
            while (r3.next()){
                i++;
            }
             dimDBYear=i;
            TotDemDB=new double[dimDBYear][ndem];
            HidYearNameLDB=new int[dimDBYear];
            for (i=0;i<dimDBYear;i++){
                HidYearNameLDB[i]=1;
                for (j=1;j<=ndem;j++){
                    TotDemDB[i][j-1]=123456.0;
                }
            }
             r3=s.executeQuery("SELECT *\tFROM loadPower   ORDER BY Year");
            i=0;
            while (r3.next()){
                HidYearNameLDB[i]=r3.getInt("Year");
                for (j=1;j<=ndem;j++){
                TotDemDB[i][j-1]=r3.getDouble("d"+j);
                }
                i++;
            }
            
        }else{
            // Monthly mode: one column per month of the whole DB span.
            ndem2=YearNumberDB*12;
            r2=s.executeQuery("SELECT name\tFROM load   ORDER BY name");
            i=0;
            while (r2.next()){
                i++;
            }
             dimDBLoad2=i;
            NameLDB2=new String[dimDBLoad2];
            PLDB2=new double[dimDBLoad2][ndem2];
            for (i=0;i<dimDBLoad2;i++){
                NameLDB2[i]="nada";
                for (j=1;j<=ndem2;j++){
                    PLDB2[i][j-1]=123456.0;
                }
            }
             r2=s.executeQuery("SELECT *\tFROM load   ORDER BY name");
            i=0;
            while (r2.next()){
                NameLDB2[i]=r2.getString("name");
                for (j=1;j<=ndem2;j++){
                PLDB2[i][j-1]=r2.getDouble("d"+j);
                }
                i++;
            }
            
        }
            
            
            s.close();
            // Only reads were made, so the connection is rolled back before closing.
            conTPDB.rollback();
            conTPDB.close();
        } catch(Exception e) {
        System.out.println("Error: al leer Base de Datos "+e);
        e.printStackTrace();
    }

}

//*********************************************
//* Plan_Obra
//*********************************************
public boolean Plan_Obra(int nano,int nmes){
     // Returns true as soon as any valid, in-service branch enters in this year and month or exits
     // in the previous month. Otherwise it returns false. The default dates are overwritten before
     // any comparison.
     int ix;
    int count=0;
    int y1=1900;
    int m1=1;
    int y2=2020;
    int m2=12;
    
    for ( ix = 0 ; ix<ActSchematic.Components.size() ; ix++ ){

         comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
         if( (TempComponent.getvalid()) && (TempComponent.getinservice()) ){
          if( TempComponent instanceof ndb_branch ){
              ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
              y1=TempNdb_comp.getentry_period();
              m1=TempNdb_comp.getentry_month();
              if (y1==nano&&m1==nmes){
                  return true;
              }else{
              y2=TempNdb_comp.getexit_period();
              m2=TempNdb_comp.getexit_month();
              // la salida cuenta desde el mes siguiente
              int rmes=nmes;
              int rano=nano;
              if (rmes==1){
              rmes=12;
              rano=rano-1;}
              else if (rmes>=2&&rmes<=12){
               rmes=rmes-1;
               }               
             if (y2==rano&&m2==rmes){
                return true;
                }
              count++;
              }
          }
         }
      }
      return false;
}

//*********************************************
//* GetActiveNetwork
//*********************************************
public void GetActiveNetwork(){

    // Rebuilds every active-network array from the components flagged active, valid and in
    // service. It maps buses, branches, generators and loads to active indices, derives per-unit
    // branch impedances, finds the slack and lists distinct active owners.
    int ix;
    int j=0;
    int i=0;
    int slack=-100;
    int countB=0;
    int count=0;
    int count1=0;
    int countlas=0;
    int countgen=0;
    int countNod=0;
    int countslack=0;
    int countLin=0;
    int countTra=0;
    int countBra=0;

    if ( BusbarVector != null ) BusbarVector = null;
    BusbarVector=new Vector();

    double ueb=0.0,res=0.0,z=0.0,reac=0.0,yy=0.0,y1=0.0,y2=0.0;

    numactnod=0;
    numactlin=0;
    numacttrafo=0;
    numactbran=0;
    numactgen=0;
    numactlast=0;
    numactload=0;
    // First pass counts components. The else-if chain puts each component in exactly one category.
    for ( ix = 0 ; ix<ActSchematic.Components.size() ; ix++ ){

      comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);

     if(  (TempComponent.getactive())&&  (TempComponent.getvalid())&& (TempComponent.getinservice())){
        if( ( TempComponent instanceof Busbar )){
         Busbar TempBusbar = (Busbar) TempComponent;
          BusbarVector.addElement(TempComponent);
         numactnod=numactnod + 1 ;

       }else if( TempComponent instanceof ndb_branch ){
          if( TempComponent instanceof Line ){
            Line TempLine = (Line) TempComponent;
           numactlin=numactlin + 1 ;
       }// line
          if( TempComponent instanceof Trafo ){
         TempComponent.InformAllComponents() ;
         numacttrafo=numacttrafo + 1 ;
       }// trafo
         numactbran=numactbran + 1 ;
      } // ndb_branch

        else if( TempComponent instanceof Generator ){
                    numactgen=numactgen + 1 ;
        }//gen
        else if( TempComponent instanceof Load ){
                    numactlast=numactlast + 1 ;
       }// load
    } // in
  }
    // Drops the previous active arrays. They are reallocated just below in any case.
    if ( NomActBra != null || NomActLin != null || NomActTra != null || NomActGen != null || NomActLas != null || NomActNod != null || BranchR != null || BranchX != null || BranchI != null|| BranchI != null || BranchJ != null || node_pl != null || Flujo != null || GenNode != null || LasNode != null || p_nod != null || p_bran != null || p_load != null ||  D != null){
        NomActBra=null;
        NomActLin=null;
        NomActTra=null;
        NomActGen=null;
        NomActLas=null;
        NomActNod=null;
        BranchR=null;
        BranchX=null;
        BranchI=null;
        BranchJ=null;
        node_pl=null;
        Flujo=null;
        GenNode=null;
        LasNode=null;
        p_nod=null;
        p_bran=null;
        p_load=null;
        D=null;
    }
    NomActBra = new String [numactbran];
    NomActLin = new String [numactlin];
    NomActTra = new String [numacttrafo];
    NomActGen = new String [numactgen];
    NomActLas = new String [numactlast];
    NomActNod = new String [numactnod];
    BranchR=new double[numactbran];
    BranchX=new double[numactbran];
    BranchI=new int[numactbran];
    BranchJ=new int[numactbran];
    node_pl=new double [numactnod];
    Flujo=new double [numactbran];
    GenNode=new int [numactgen];
    LasNode=new int [numactlast];
    MatX=new DoubleSquareMatrix(numactnod);
    DoubleSquareMatrix MatY=new DoubleSquareMatrix(numactnod);
    LosActLoad=new String [numactlast];
    p_nod=new double[numactnod];
    p_bran=new double[numactbran];
    p_load=new double[numactnod];
    D=new double[numactbran][numactnod];
    // The monthly accumulators are reset here too, which is why Calculate calls this only at the
    // start of a month or at the first flow.
    AcumFlows=new double[numactbran];
    AcumP_nod=new double[numactnod];
    AcumP_load=new double[numactnod];
     if (Ad!=null){
                Ad=null;
            }
          if (Bd!=null){
                Bd=null;
            }
        Ad = new DoubleSquareMatrix(numactnod);
    Bd = new DoubleSquareMatrix(numactnod);
    // Zeroes node_pl and both matrices before MatY is assembled.
    for (int ixi=0; ixi<numactnod;ixi++){
        node_pl[ixi]=0.0;
    for(int colu=0;colu<numactnod;colu++){
         MatX.setElement(ixi,colu,0.0);
         MatY.setElement(ixi,colu,0.0);

      }
    }

     for(int ixi=0;ixi<numactbran;ixi++){
         Flujo[ixi]=0.0;
         AcumFlows[ixi]=0.0;
     }

   countBra=0;
   countLin=0;
   countTra=0;
   countgen=0;
   countNod=0;
   countlas=0;
  DoubleSquareMatrix Jac= new DoubleSquareMatrix (numactnod-1);
          // Second pass in Components order. count indexes lines and transformers together, so
          // BranchR, BranchX, BranchI and BranchJ line up with NomActBra.
          for ( ix = 0 ; ix<ActSchematic.Components.size() ; ix++ ){

      comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);

// Obtenemos los valores necesarios para la matriz de admitancias
  if( (TempComponent.getactive()) && (TempComponent.getvalid()) && (TempComponent.getinservice())){
        if( TempComponent instanceof Line ){
            Line TempLine = (Line) TempComponent;//Obtenemos toda la infomacion de la linea
            // Per-unit line impedance is the per-length value times length times sref over the
            // squared nominal voltage. Example: 0.4 per unit length over 50 at sref 100 and
            // voltage 220 gives 0.4*50*100/48400 = 0.0413.
            BranchX[count]=TempLine.getxx1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
            BranchR[count]=TempLine.getr1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
            BranchI[count]=numbus(TempLine.getcon1());
            BranchJ[count]=numbus(TempLine.getcon2());
            // Each branch adds 1/x to both diagonal entries of MatY and subtracts it from both
            // off-diagonal ones.
            yy=1./BranchX[count];
            MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-yy);
            MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-yy);
            MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+yy);
            MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+yy);
           NomActLin[countLin]=TempLine.getName();
           NomActBra[countBra]=TempLine.getName();
           count=count+1;
           countLin=countLin+1;
           countBra=countBra+1;
        }
          if( TempComponent instanceof Trafo ){
            Trafo TempTrafo = (Trafo) TempComponent;
            // ueb is the nominal voltage ratio over the rated one. Resistance comes from copper
            // loss and impedance from the short-circuit voltage. Example: uk 10, sn 100, sref 100,
            // ueb 1 give z 0.1, and pcu 300 gives res 0.003 and reac about 0.09995.
            ueb=TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2());
            res=TempTrafo.getpcu()*1.e-3*ueb*ueb/TempTrafo.getsn()*sref/TempTrafo.getsn();
            z=TempTrafo.getuk()*1.e-2*ueb*ueb*sref/TempTrafo.getsn();
            reac=Math.sqrt(z*z-res*res);
            BranchX[count]=reac;
            BranchR[count]=res;
            BranchI[count]=numbus(TempTrafo.getcon1());
            BranchJ[count]=numbus(TempTrafo.getcon2());
            yy=1/BranchX[count];
            MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-yy);
            MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-yy);
            MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+yy);
            MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+yy);
           NomActTra[countTra]=TempTrafo.getName();
           NomActBra[countBra]=TempTrafo.getName();
           count=count+1;
           countTra=countTra+1;
           countBra=countBra+1;
        }
          if( (TempComponent instanceof Generator) ){
           Generator TempGenerator = (Generator) TempComponent;
           // Generator and load buses are both taken from getcon2.
           GenNode[countgen]=numbus(TempGenerator.getcon2());
           NomActGen[countgen]=TempGenerator.getName();
           // Load-flow type 3 marks the slack. With several, a warning is printed and the last one
           // in Components order is used.
           if (TempGenerator.getlf_type()==3){
               if ((++countslack)>1){
                   System.out.println(" Caution: More than one slack was defined. Actual: "+TempComponent.getName());
               }
               slack=numbus(TempGenerator.getcon2());
               slackNode=slack;
               System.out.println(" ");
               System.out.println("slack name   = "+ TempComponent.getName());
               System.out.println("slack number = "+slack);

           }
        count1=count1+1;
        countgen=countgen+1;
        }
        else if (TempComponent instanceof Load){
            Load TempLoad=(Load) TempComponent;
            LasNode[countlas]=numbus(TempLoad.getcon2());
            NomActLas[countlas]=TempLoad.getName();
            LosActLoad[countlas]=TempLoad.getinv_owner();
            countlas=countlas+1;

        }
        else if ( TempComponent instanceof Busbar ){
            Busbar TempBusbar = (Busbar) TempComponent;
           NomActNod[countNod]=TempBusbar.getName();
            countNod=countNod+1;
       }

    }
          }

      // Distinct active owners are counted as in InitAllNetwork, each at its last occurrence, and
      // NomActLoad follows that order.
      int auxact=0;
      int mulina=0;
      if (numactlast>=2){
        for ( i = 0 ; i < numactlast; i++ )
            {
               auxact=0;
               for ( j = i+1; j < numactlast; j++ )
               {
                 if ( LosActLoad[i].equals(LosActLoad[j])  )
                 {
                  auxact++;
                 }
               }
                if (auxact==0)
                {
                    numactload=numactload+1;
                }
            }
      }else{
          numactload=numactlast;
      }
      PConLoad=new double[numactload][numactnod];
      NomActLoad=new String[numactload];

      PConLas=new double[numactlast][numactnod];
      AcumPConLas=new double[numactlast][numactnod];
      AcumPConLoad=new double[numactload][numactnod];
      auxact=0;
    mulina=0;
      if (numactlast>=2){
         for ( i = 0 ; i < numactlast; i++ )
            {
               auxact=0;
               for ( j = i+1; j < numactlast; j++ )
               {
                 if ( LosActLoad[i].equals(LosActLoad[j]) )
                 {
                  auxact++;
                 }
               }
                if (auxact==0)
                {

                    NomActLoad[mulina]=LosActLoad[i];
                    mulina++;

                }
            }
    }else{
        NomActLoad[0]=LosActLoad[0];
        
    }
    // Without a slack, slackNode keeps its previous value, which is 0 before any slack was found.
    if (countslack==0){
    System.out.println(" Caution: Slack was not found, please define one ");
    }
          
}

//*********************************************
//* build_BialekL
//*********************************************
public void build_BialekL(double[] flux){

    // Traces the month's averaged flow downstream. It computes gross bus flows, builds the
    // downstream matrix and inverts it, derives the branch-by-bus matrix D, and turns D into
    // percentages per bus, owner and load.
    int i=0,j=0,k=0;
    // Per-unit flows are scaled by sref to put them in the units of
    // p_load.
    for (j=0;j<numactbran;j++){
             // Per-unit flows are scaled by sref into the MW units of p_load.
             p_bran[j]=flux[j]*sref;
            }
    // Gross flow of a bus is its load plus the absolute flows that leave it: a positive flow
    // leaves BranchI and a negative one leaves BranchJ. Example: load 20 with outflows 50 and 30
    // gives 100.
    for (i=0;i<numactnod;i++){
        if (i==slackNode){
            p_nod[i]=p_load[i];
        }else{
            p_nod[i]=p_load[i];       
        }
        for (j=0;j<numactbran;j++){
            if (p_bran[j]>0&&BranchI[j]==i){
                p_nod[i]+=Math.abs(p_bran[j]);
            }else if (p_bran[j]<0&&BranchJ[j]==i){
                p_nod[i]+=Math.abs(p_bran[j]);
            }
        }
    }
        // Downstream matrix. Row i has 1 on the diagonal and, for each branch leaving bus i, minus
        // the flow over the receiving bus's gross flow, so that lawea times p_nod gives p_load.
        // Example: 50 MW sent to a bus with gross flow 80 gives -0.625.
        double[][] lawea=new double[numactnod][numactnod];
        for (i=0;i<numactnod;i++){
            for (j=0;j<numactnod;j++){
                lawea[i][j]=0.0;
            }
        }
    for (i=0;i<numactnod;i++){
        for (j=0;j<numactbran;j++){
            if (p_bran[j]>0&&BranchI[j]==i){
                lawea[i][BranchI[j]]=1.0;
                if (Math.abs(p_nod[BranchJ[j]])>1e-6){
                lawea[i][BranchJ[j]]+=-Math.abs(p_bran[j])/p_nod[BranchJ[j]];
                }                
            }
            else if (p_bran[j]<0&&BranchJ[j]==i){
                lawea[i][BranchJ[j]]=1.0;
                if (Math.abs(p_nod[BranchI[j]])>1e-6){
                lawea[i][BranchI[j]]+=-Math.abs(p_bran[j])/p_nod[BranchI[j]];
                }
            }else if (p_bran[j]>=0&&BranchJ[j]==i){
                lawea[i][BranchJ[j]]=1.0;
             }else if (p_bran[j]<=0&&BranchI[j]==i){
                lawea[i][BranchI[j]]=1.0;           
            }
        }
    }
 // creating an inverse the A matrix
   try{
   // Both a JSci inverse (Bd) and a Crout-pivot inverse (ORBd) are computed, and D uses ORBd. A
   // bus with no branch leaves a zero row, and the resulting exception is printed, leaving D
   // unchanged.
   Algebra a = new Algebra();
   DenseMatrix ORAd = new DenseMatrix(numactnod,numactnod);
            DenseMatrix ORBd = new DenseMatrix(numactnod,numactnod);
           
            if (Ad!=null){
            Ad=null;
            }
            Ad = new DoubleSquareMatrix(numactnod);
            if (Bd!=null){
             Bd=null;
             }
            Bd = new DoubleSquareMatrix(numactnod); 
   for(i=0;i<numactnod;i++){
            for(j=0;j<numactnod;j++){
                Ad.setElement(i,j,lawea[i][j]);
                ORAd.setElementAt(i, j, lawea[i][j]);
            }
        }
   CroutPivot CPORAd = new CroutPivot(ORAd);
            ORBd = CPORAd.computeInverse();
   Bd=(DoubleSquareMatrix)Ad.inverse();
     // D[i][k] is the inverse entry of the receiving bus times the branch's share of that bus's
     // gross flow. A negative flow is received at BranchI and a positive one at BranchJ. A branch
     // with no flow or a receiving bus without gross flow gets 0.
     for (i=0;i<numactbran;i++){
        for (k=0;k<numactnod;k++){
            for (k=0;k<numactnod;k++){
                if (p_nod[BranchI[i]]>1e-7&&p_bran[i]<1e-6){
                    D[i][k]=ORBd.elementAt(BranchI[i],k)*Math.abs(p_bran[i])/p_nod[BranchI[i]];
                }else if (p_nod[BranchJ[i]]>1e-7&&p_bran[i]>1e-6){
                    D[i][k]=ORBd.elementAt(BranchJ[i],k)*Math.abs(p_bran[i])/p_nod[BranchJ[i]];
                }else{
                    D[i][k]=0;
                }
            }
        }
    }
  }catch(AlgebraException ex){
            System.out.println("Error de Algebra"+ ex);
            ex.printStackTrace();
        }catch(Exception ex){
            System.out.println("Error "+ ex);
            ex.printStackTrace();
        }
   // Clears the month results before they are filled.
   for (i=0;i<numactbran;i++){
    for (k=0;k<numactnod;k++){
        PagoBialek[i][k]=0.0;
    }
    for (k=0;k<numactload;k++){
        LProrrateoAct[i][k]=0.0;
    }
    for (k=0;k<numactlast;k++){
        PLasAct[i][k]=0.0;
    }
}
  // Percent of the branch flow traced to each bus load. Example: flow 80 MW, D 0.25 and load 100
  // MW give 25 MW, which is 31.25%. Branches below 1e-6 MW stay at zero.
  for (i=0;i<numactbran;i++){
        for (k=0;k<numactnod;k++){
            if (Math.abs(p_bran[i])>1e-6){
             PagoBialek[i][k]=100.0* D[i][k]*p_load[k]/Math.abs(p_bran[i]);
            }
        }
    }
  // Each owner gets the bus percentage times its part of that bus load. Example: 40% at a bus
  // where the owner has 30 of 100 MW gives 12%. At the slack bus p_load is the import balance,
  // while PConLoad holds only real loads.
  for (i=0;i<numactbran;i++){
    for (k=0;k<numactload;k++){
        for (j=0;j<numactnod;j++){
            if (p_load[j]>1e-6){
            LProrrateoAct[i][k]+=PagoBialek[i][j]*PConLoad[k][j]/p_load[j];
            }
        }
    }
}
// Same split as for owners, per individual load, using PConLas.
for (i=0;i<numactbran;i++){
    for (k=0;k<numactlast;k++){
        for (j=0;j<numactnod;j++){
            if(p_load[j]>1e-6){
            PLasAct[i][k]+=PagoBialek[i][j]*PConLas[k][j]/p_load[j];
            }
        }
    }
}
if(BiaFlux!=null){
    BiaFlux=null;
}
BiaFlux=new double[numactbran];

// Rebuilds each branch's absolute flow as D times p_load.
for (i=0; i<numactbran; i++){
    BiaFlux[i]=0.0;
    for (j=0; j<numactnod; j++){
      BiaFlux[i]+=D[i][j]*p_load[j];
    }
}
}

// ------------------------------------------------------------------------------------
//  -- finalize - borrado de todo antes de salir.
// ------------------------------------------------------------------------------------

@Override
public void finalize(){

   // Drops references to the large arrays and to the report stream. Calculate calls it directly
   // when no results view is shown.
   GenNode=null;
   LasNode=null;
   node_pl=null;
   BranchR=null;
   BranchX=null;
   BranchI=null;
   BranchJ=null;
   NomBra=null;
   NomLin=null;
   NomTra=null;
   NomGen=null;
   NomNod=null;
   NomLas=null;
   ProrrateoAct=null;
   Prorrateo=null;
   MatX=null;
   myPPrintStream=null;
   os=null;
   Flujo=null;
   PDCLF=null;
}

/**
 * Returns the position of the named busbar in the active BusbarVector, the index used by all
 * active arrays. The hash comparison only lets most non-matching names skip equals. An unknown
 * name is printed and mapped to bus 0.
 */
private int numbus(String Busbarname){
    int ix=0;
   for ( ix = 0 ; ix<BusbarVector.size() ; ix++ ){

        comp TempComponent = (comp) BusbarVector.elementAt(ix);
        if(( TempComponent.getName().hashCode() == Busbarname.hashCode() ) && ( TempComponent.getName().equals(Busbarname) ) ){
        return ix;
        }
      }
    System.out.println(" No Busbar name found !! ("+Busbarname+")");
    return 0;
}


/**
 * Returns the position of the named busbar in BusbarVectorALL, the index order of NomNod. An
 * unknown name is printed and mapped to 0.
 */
public int numbusALL(String Busbarname){
    int ix=0;
    for ( ix = 0 ; ix<BusbarVectorALL.size() ; ix++ ){

         comp TempComponent = (comp) BusbarVectorALL.elementAt(ix);
        if( ( TempComponent.getName().hashCode() == Busbarname.hashCode() ) && ( TempComponent.getName().equals(Busbarname) ) ){
        return ix;
        }
      }
     System.out.println(" No Busbar name found !! ("+Busbarname+")");
      return 0;
}

/**
 * Closes the report stream and then its file stream. Any failure, including a stream that was
 * never opened, is printed and ignored.
 */
public void closefile(){
    try {
         myPPrintStream.close();
         if (os!=null){
            os.close();}
    } catch (Exception e) {
                System.out.println("Error en close: " + e);
                e.printStackTrace();
        }
}

}
