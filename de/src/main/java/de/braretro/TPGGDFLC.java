/*
 * Splits each branch's toll (Peaje) among generating units, their owners and their aliases over a
 * range of years, months, blocks and hydrologies read from a dispatch database, using generalized
 * generation distribution factors on a DC network model. Calculate drives the run. InitAllNetwork
 * builds tables of every valid in-service component; for each month GetActiveNetwork rebuilds the
 * active network, its inverse susceptance matrix and its slack-referred shift factors. For each
 * dispatch, build_Injection loads generation, prices, flows and tolls, build_GDF forms the
 * factors, and build_Participa turns them into node and unit percentages. Each block's
 * hour-weighted shares are mapped by name from active to all-component indexes, turned into
 * payments and added into yearly and whole-range totals. The methods share state only through
 * fields, so this call order matters; results go to CSV files, a text report, a compressed
 * TPGGDFLCInfo file and optionally two database tables.
 */
package de.braretro;

import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

/**
 * Intermediate data and results are instance fields shared among the methods, so one instance
 * carries the state of one run. Calculate reallocates most arrays on each call, and the visual
 * frame receives the whole instance after a run with vis set.
 */
public final class TPGGDFLC extends TP{
     TPGGDFLCVisualFrame MyTPGGDFLCVisualFrame = null;
     ColorSpec MyColorSpec = null;
     Schematic MySch = null;
     /**
      * Replaced by a new DCLF for every month in Calculate, built after CheckActive and with the
      * control-area string, so its network matches that month's active components; it fills Flujo
      * whenever flows are not read from the database.
      */
     DCLF MyDCLF;
   
     /**
      * Control-area string given to Calculate, kept here and handed to TPGGDFLCVisualFrame when
      * vis is set.
      */
     public String ctrla = null;

     /**
      * Report stream on ./results/TPGGDFLC.dat, opened at the start of Calculate over os;
      * closefile closes both.
      */
     PrintStream myPPrintStream;
     FileOutputStream os;
     
    /**
     * BusbarVector holds the current month's active busbars in component order; a busbar's
     * position here is its node number, returned by numbus and used as the row and column of MatX.
     * BusbarVectorALL holds every valid in-service busbar regardless of the active flag and is
     * searched by numbusALL.
     */
    protected Vector BusbarVector;
    protected Vector BusbarVectorALL;

    /**
     * Per-unit resistance and reactance on the sref base for each active branch, filled by
     * GetActiveNetwork; only BranchX enters the susceptance matrix and the shift factors.
     */
    double BranchR[],BranchX[];

     /**
      * Node numbers (positions in BusbarVector) of the two ends of each active branch, taken from
      * numbus on con1 and con2.
      */
     int BranchI[],BranchJ[]; 

    /**
     * Generated MW at each active node for the current dispatch, summed by build_Injection over
     * the generators connected to that node.
     */
    double node_pg[]; 
    
    /**
     * The numall counts cover valid in-service components regardless of the active flag and are
     * set by InitAllNetwork. They size the name tables and the block, year and final arrays, whose
     * indexes stay the same across every month of a run.
     */
    int numallnod = 0;      
    int numallgen = 0;      
    int numalllast = 0;     
    int numalllin = 0;
    int numalltrafo = 0;
    int numallbran = 0;
    int numallaliasbra = 0;
    int numallaliasgen = 0;
    int numallaliasnod = 0;

    /**
     * The numact counts cover components that are also active in the schematic's current period
     * and are recomputed by GetActiveNetwork each month. They size the per-dispatch arrays, whose
     * indexes are mapped onto the numall indexes by comparing names.
     */
    int numactnod = 0;      
    int numactgen = 0;      
    int numactlast = 0;     
    int numactlin = 0;
    int numacttrafo = 0;
    int numactbran = 0;
    

    /**
     * Block arrays: Calculate allocates them with a first dimension of blocks, which it sets to 1,
     * so index 0 always holds the block being processed. They are zeroed at the start of each
     * block and added into the Year and Final arrays at its end.
     */
    double  TotalEnergy[];      
    double  Energy[][];      
    double  fp[][];
    double  fpu[];
    double  esMGNC[][];
    double  ProrrataEnergy[][];
    double  PagoFinalUnits[][];
    double  PagoAliasGen[];
    double  PagoGenAliasBra[][];
    double  PagoAliasGenAliasBra[][];
    double  PagoEmpresasAliasBra[][];
    double  porcentajeNOAIC[][];
    double  simDurationCtrla[][];
    double  PLA1[][];
    double  PLA3[][];
    double  Vatt[];
    double  Peaje[];
    double  ExentoPagoLinea[][];
    double  SumaExentoPagoLinea;
    double  IT[][];
    double  FUnits[][][];
    double  PUnits[][][];
    double  PreliminarPagoUnits[][][];
    double  PreliminarMGNCPagoUnits[][][];
    double  ExentoMGNCPagoUnits[][][];
    double  PagoUnits[][][];
    double  Pago1Units[][][];
    double  Pago2Units[][][];
    double  Pago3Units[][][];
    double  PagoEmpresas[][][];
    double  PagoFinalEmpresas[][];

    /**
     * Year arrays: the first index is the year minus InitialYearDB, and each block's amounts are
     * added to the slice of the year it belongs to.
     */
    double  PreliminarPagoUnitsYear[][][];
    double  PreliminarMGNCPagoUnitsYear[][][];
    double  ExentoMGNCPagoUnitsYear[][][];
    double  ExentoPagoLineaYear[][];
    double  Pago1UnitsYear[][][];
    double  Pago2UnitsYear[][][];
    double  Pago3UnitsYear[][][];
    double  PagoUnitsYear[][][];
    double  PagoFinalUnitsYear[][];
    double  PagoAliasGenYear[][];
    double  PagoGenAliasBraYear[][][];
    double  PagoAliasGenAliasBraYear[][][];
    double  PagoEmpresasAliasBraYear[][][];

    /**
     * Final arrays: sums over every block in the requested range, written with the year label 9999
     * in the CSV files and the report.
     */
    double  PreliminarPagoUnitsFinal[][];
    double  PreliminarMGNCPagoUnitsFinal[][];
    double  ExentoMGNCPagoUnitsFinal[][];
    double  ExentoPagoLineaFinal[];
    double  Pago1UnitsFinal[][];
    double  Pago2UnitsFinal[][];
    double  Pago3UnitsFinal[][];
    double  PagoUnitsFinal[][];
    double  PagoFinalUnitsFinal[];
    double  PagoAliasGenFinal[];
    double  PagoGenAliasBraFinal[][];
    double  PagoAliasGenAliasBraFinal[][];
    double  PagoEmpresasAliasBraFinal[][];

    double  ProrrataEnergyYear[][];
    double  TotalEnergyYear[];

    double  ProrrataEnergyFinal[];
    double  TotalEnergyFinal=0;

    double  PagoFinalEmpresasYear[][];
    double  PagoFinalEmpresasFinal[];
    double  PagoEmpresasYear[][][];
    double  PagoEmpresasFinal[][];
    
    double  PagoTotalYear[];
    double  PagoTotalFinal;

    /**
     * Afp is 1 for each active generator unless its ctrla equals the MGNC label, in which case
     * GetActiveNetwork derives it from pmax. ACCEP sums pmax*(1-Afp) over those units, and Afpu is
     * derived from ACCEP and APtot.
     */
    double Afp[];
    double ACCEP = 0;
    double Afpu = 0;
    double APtot;//=SumaPtotal
    double GenP[];//MW
    double Ptot;

    double ExentoPagoYear[];
    double ExentoPago;
    
    double PagoTotal[]; 
    
    double AEnergy[];
    


    /**
     * ctrla label of each active branch, compared with the three AIC labels to decide whether the
     * branch gets a direction percentage and a toll.
     */
    String  BranchCtrla[];

    /**
     * Names of all valid in-service components of each kind, in component order; index k is the
     * k-th such component. Alias entries may repeat, and their distinct values are collected in
     * NomAliasBra and NomAliasGen.
     */
    String  NomBra[];
    String  AliasBra[];
    String  NomLin[];
    String  NomTra[];      
    String  NomGen[];
    String  AliasGen[];
    String  NomNod[];
    String  AliasNod[];
    String  SistNod[];
    String  NomLas[];

    /**
     * Names of the current month's active components in component order; the loops in Calculate
     * use them to find the matching numall index by string equality.
     */
    String  NomActBra[];
    String  NomActLin[];
    String  NomActTra[];
    String  NomActGen[];
    String  NomActNod[];
    String  NomActLas[];
    /**
     * NomActOwner and NomOwner hold each distinct owner name once, for the active and the full
     * generator sets; LosActOwner and LosOwner give the owner of each generator.
     */
    String  NomActOwner[];
    String  NomOwner[];
    /**
     * Distinct generator and branch aliases, listed in the order of each alias's last occurrence
     * in AliasGen and AliasBra.
     */
    String  NomAliasGen[];
    String  NomAliasBra[];
    /**
     * Literal labels compared with BranchCtrla (the three AIC ones) and with the generator ctrla
     * (MGNC); set in Calculate and InitAllNetwork before any comparison.
     */
    String  ctrlatoAIC;
    String  ctrlafromAIC;
    String  ctrlaAIC;
    String  ctrlaMGNC;

    /**
     * Flujo is the per-unit flow of each active branch for the current dispatch, taken from the
     * database or from MyDCLF and multiplied by sref wherever MW are needed. VattAct is each
     * active branch's toll for the current block, read by build_Injection.
     */
    public  double Flujo[];
    public  double VattAct[];
    double PDCLF[]; //inyección neta de potencia activa en cada nodo [pu]


    double EnergyGen[];//energía de generador por despacho

    double  CMg[];//costo marginal en cada barra

    /**
     * Node number of each active generator's con2 busbar, in active-generator order;
     * build_Injection relies on that same order when it walks the components again.
     */
    int  GenNode[];

    /**
     * Node number of each active load's con2 busbar, in active-load order, used by build_Injection
     * to subtract demand from PDCLF.
     */
    int  LasNode[];

    /**
     * Node number of each active busbar; the position matches because BusbarVector and this array
     * follow the same component order.
     */
    int BusbarNode[];

    /**
     * actPeriod and actMonth are the schematic period and month saved when Calculate starts,
     * restored by restorePeriod. slackNode and slackGenerator come from the generator with lf_type
     * 3, and the last one found wins when there are several.
     */
    int actPeriod;
    int actMonth;
    int slackNode;  
    int slackGenerator;
    
    /**
     * Per-block accumulators over active branches, zeroed at each block. AsimDurationCtrla sums
     * hours times total generation, and AporcentajeNOAIC sums the same product with a sign given
     * by flow direction. AProrrateoAct holds the hour-weighted node shares.
     */
    double AsimDurationCtrla[];
    double AporcentajeNOAIC[];
    double porcentajeNOAICyear[][];
    double ProrrateoAct[][];
    double AProrrateoAct[][];

    /**
     * Indexed [all branch][all node]. Within a block it holds hour-weighted node shares, then
     * percentages, then money. After the run it is reallocated to hold unit shares summed per
     * node.
     */
    public  double Prorrateo[][];

    /**
     * Per-MW factor shares from build_Participa for the current dispatch, and their hour-weighted
     * block sums.
     */
    double ProrrateoBarraAct[][];
    double AProrrateoBarraAct[][];
    public  double ProrrateoBarra[][];

    double ProrrateoFinal[];
    double ProrrateoBarraFinal[];
    
    /**
     * OProrrateo is each owner's percentage of a branch's whole-range payment, set after the run.
     * Frecuencia is the divisor for Prorrateo in each block, the hours added for each branch/node
     * pair.
     */
    double OProrrateoAct[][];
    double AOProrrateoAct[][];
    public  double OProrrateo[][];
    double Frecuencia[][];
    int OFrecuencia[][];
    
    DoubleMatrix GSDF;  //Shift Distribution Factor (OFGDF)
    DoubleMatrix GSDFS;  //Shift Distribution Factor (OFGDF) referred to the slack
    

    /**
     * GGDF holds generalized generation distribution factors per active branch and node for the
     * current dispatch, built by build_GDF. MatX is the inverse of the reduced susceptance matrix;
     * its last row and column stay zero.
     */
    DoubleMatrix GGDF;
    DoubleSquareMatrix MatX; 
    
    /**
     * Total MW generated and demanded in the current dispatch, summed by build_Injection.
     */
    double TotGen =0; 

    double TotDem = 0; 

    /**
     * MW of each active owner at each active node for the current dispatch, reset at the start of
     * build_Injection.
     */
    double PGenOwn[][];

    int numactowner = 0;
    int numallowner = 0;
    String [] LosOwner;
    String [] LosActOwner;
    String[][] LosOwnerYear;
    
    /**
     * nitera counts dispatches since the month started. nomSlackOwner and slackOwner give the
     * owner name of the slack generator and its index in NomActOwner; slackOwner stays -1 until a
     * match is found.
     */
    int nitera = 0; 
    String nomSlackOwner = "NADA";
    int slackOwner = -1;
    

    /**
     * AVNR_COyM is each branch's annuity from getannuity at the schematic interest rate, and stays
     * 0 for branches that are neither Line nor Trafo. PagoOwner is the whole-range payment per
     * branch and owner, set after the run.
     */
    public  double AVNR_COyM[];
    public  double PagoOwner[][];
    public  double PagoOwnerYear[][][];

    /**
     * nTotHoras is reset once per month before the block loop and grows by the block hours of
     * every dispatch, so it counts hours since the month's first dispatch. nrobl is the 1-based
     * current block number, and blockTime[nrobl-1] is that block's duration in hours.
     */
    double nTotHoras = 0;
    int nrobl = -1;
    double simDuration[];
    double simDurationYear[][];
    double simDurationsen[];
    double simDurationtot = 0;
    double simDurationtotYear[];
    double sdur = 0;

    /**
     * Percentage of each active branch's flow assigned to each active unit in the current
     * dispatch, written by build_Participa; APUnitsAct is its hour-weighted sum over the block.
     */
    double PUnitsAct[][];

    double PUnitsActYear[][][];

    double APUnitsAct[][];

    double APUnitsActYear[][][];

    public  double PUnitsFinal[][];

    public  double PUnitsYear[][][];

    int    FUnitsYear[][][];

    /**
     * MW of each active unit at its node for the current dispatch; build_Participa uses it to
     * divide a node's share among the units connected there.
     */
    double PGenUnits[][];

    double PGenUnitsYear[][][];
    
    double AITYear[][];
    double AIT[];
    double ITYear[][];
    double YearHoursYear[][];
    double PeajesYear[][];
    
    double YearHours[];
    
    /**
     * When one is true, Modifiedstate is cleared again after each CheckActive. When sisentido is
     * true, build_Participa drops factors whose sign opposes the flow and takes absolute shares;
     * Calculate always sets it true. When flujodeDB is true, flows come from the database instead
     * of the DC load flow.
     */
    boolean one = false;
    boolean sisentido = true;
    boolean flujodeDB=false;

    /**
     * Annuity of each active branch; branches whose magnitude exceeds 0.0001 count as valid for
     * Info and for TPGGDFLCInfo.
     */
    double AVNR_COyMAct[];
    /** Per-dispatch unit shares [valid branch][unit][dispatch-Flujo1] and flows [branch][dispatch-Flujo1] for TPGGDFLCInfoFrame. */
    double Info[][][];
    /**
     * FST holds the MW flow of each active branch position for every dispatch id from Flujo1 to
     * Flujo2, and is saved in TPGGDFLCInfo. Flujo1 and Flujo2 are taken from flow1 and flow2 after
     * the database selection.
     */
    double FST[][];
    int Flujo1, Flujo2;

    /**
     * Interactive constructor: stops if existTPDB is false; otherwise it creates the options frame
     * with this instance, or shows the existing one again.
     */
    public TPGGDFLC(Schematic sch){
        super(sch);
        sref = getSref();
        System.out.println("---------- In TPGGDFLC ------------");

        if(!existTPDB()) return;

        if(MyTPFrame == null)         MyTPFrame = new TPFrame(this,"TP GGDF LC Calculation Options");
        else                          MyTPFrame.setVisible(true);
    }

    public TPGGDFLC(Schematic sch,String CTRLA,boolean rep,boolean vis,boolean DBrep,String SDY,String SDM,String SDB,String SDH,String EDY,String EDM,String EDB,String EDH,boolean HydroDB,boolean ERep,String Crit,double Percent){
        // Batch constructor: runs the whole calculation at once, with fflujoDB false so that flows
        // come from the DC load flow.
        super(sch);
        sref = getSref();
        if(!existTPDB()) return;
        System.out.println("---------- In TPGGDFLC ------------ 1");
        // The String variants are not implemented here: the month names go to the numbered one.
        Calculate(CTRLA,rep,vis,DBrep,Integer.parseInt(SDY),TPFrame.monthNumber(SDM),Integer.parseInt(SDB),Integer.parseInt(SDH),Integer.parseInt(EDY),TPFrame.monthNumber(EDM),Integer.parseInt(EDB),Integer.parseInt(EDH),HydroDB,ERep,false);
    }

    public TPGGDFLC(Schematic sch,boolean VisDB){
        // Builds only the full-network tables (names, owners, aliases, year and final arrays) and
        // writes NomAliasGen.csv and NomAliasBra.csv, without reading any dispatch data.
        super(sch);
        sref = getSref();
        System.out.println("---------- In TPGGDFLC ------------ 2");
        if(!existTPDB()) return;
        InitAllNetwork();

    }


    /**
     * Full run. SDY/SDM/SDB/SDH and EDY/EDM/EDB/EDH bound the start and end year, month, block and
     * hydrology; rep writes the text report, DBrep fills the result tables, vis opens the frames,
     * HydroDB is passed to build_Injection, and fflujoDB selects database flows. Blocks are walked
     * inside months and hydrologies inside blocks; each block's shares become payments that are
     * summed per year and for the whole range. Any exception ends the run early, closes the report
     * and restores the schematic period.
     */
    @Override
    public void Calculate(String cctrla,boolean rep,boolean vis,boolean DBrep,int SDY,int SDM,int SDB,int SDH,int EDY,int EDM,int EDB,int EDH,boolean HydroDB,boolean ERep,boolean fflujoDB) {
    
    double inicio,finale,tpo;
 
        inicio = System.currentTimeMillis();

        ctrla = cctrla;
        // Report path; CreateDirectory makes ./results exist before the stream is opened.
        String SensiJAVAdat = "./results/TPGGDFLC.dat";
        
        actPeriod = ActSchematic.getactperiod();
        actMonth = ActSchematic.getactmonth();
        sisentido = true;
        flujodeDB = fflujoDB;                       //true: los flujos de las ramas se leen de la base de datos

        CreateDirectory("./results");

        int i,j;

        try{
            os = new FileOutputStream(SensiJAVAdat);
            myPPrintStream = new PrintStream(os);
            
            // Both network builds run on the schematic's period at call time. The active one
            // supplies the AVNR_COyMAct values that size Info below, before the month loop changes
            // the period.
            InitAllNetwork();
            System.out.println("InitAllNetwork          Done");  
            
            GetActiveNetwork();
            System.out.println("GetActiveNetwork         Done");
    
        myPPrintStream.println(" ");
        myPPrintStream.println("********************************");
        myPPrintStream.println("InitAllNetwork");
        myPPrintStream.println(" ");
        myPPrintStream.println(" numallnod  = " + numallnod);
        myPPrintStream.println(" numallbran = " + numallbran);
        myPPrintStream.println(" numallgen  = " + numallgen);
        myPPrintStream.println(" numalllast = " + numalllast);
        myPPrintStream.println(" ");
         
         boolean WriteDB = true;

         // Flujo1 and Flujo2 take flow1 and flow2 right after this call. Info and FST get one
         // column per dispatch id in that range, for example ids 1000..1059 give 60 columns.
         GetDBAndFlowSelectionFromTPDB3_3(SDY,SDM,SDB,SDH,EDY,EDM,EDB,EDH,WriteDB);
         Flujo1 = flow1;
         Flujo2 = flow2;
         int numvalid = 0;
         // numvalid counts active branches with an annuity above 0.0001. The same test at dispatch
         // time picks the Info row, so the rows follow the valid branches in active order.
         for(i=0;i<numactbran;i++) if(Math.abs(AVNR_COyMAct[i])>0.0001) numvalid++;
         Info = new double[numvalid][numallgen][Flujo2-Flujo1+1];
         FST = new double[numallbran][Flujo2-Flujo1+1];
         System.out.println("GetDatabase             Done");

            finale = System.currentTimeMillis();
            // Milliseconds to minutes.
            tpo = (finale-inicio)/1000/60;
            
            System.out.println(" Time = " + numformat(tpo,5,2) + " [m]");

        myPPrintStream.println(" ");
        myPPrintStream.println("**************************************");
        myPPrintStream.println(" DB Simulation Information");       
        myPPrintStream.println("**************************************");
        myPPrintStream.println(" ");
        myPPrintStream.println("  IntialYearDB  = " + InitialYearDB);    
        myPPrintStream.println("  IntialMonthDB = " + InitialMonthDB);   
        myPPrintStream.println("  FinalYearDB   = " + FinalYearDB);      
        myPPrintStream.println("  FinalMonthDB  = " + FinalMonthDB);     
        myPPrintStream.println("**************************************");
        myPPrintStream.println("  ");  

            // Moves the schematic to the first month of the selection and lets CheckActive
            // recompute which components are active before the first DCLF is built.
            ActSchematic.setactperiod(year1);
            ActSchematic.setactmonth(month1);

            ActSchematic.Modifiedstate = true;
            ActSchematic.Modified = true;

            ActSchematic.CheckActive();

             if(one)ActSchematic.Modifiedstate = false; 

            // Built without a control area; the month loop replaces it with one that has the
            // control area before any dispatch runs.
            MyDCLF = new DCLF(ActSchematic);

            nTotHoras=0;

            int numbloq,years;
            int itmes,meses,blocksblocks,blocks;
            itmes=0;
            numbloq=0;
            years=FinalYearDB-InitialYearDB+1;
            meses=TotalMonthsDB;
            blocksblocks=EDB-SDB+1;
            // blocks is fixed at 1, which gives every block array a first dimension of 1 and makes
            // index 0 the current block.
            blocks=1;

         System.out.println("meses = " + meses);
         System.out.println("blocks = " + blocks);
            ctrlaAIC="AIC";
            ctrlatoAIC = "toAIC";
            ctrlafromAIC = "fromAIC";
            ctrlaMGNC="MGNC";
            
            // Block arrays sized by the numall counts, so they keep one slot per component of the
            // full network even when only part of it is active.
            fpu = new double[blocks]; 

            TotalEnergy = new double[blocks]; 
            Energy=new double[blocks][numallgen];
            fp = new double[blocks][numallgen];
            esMGNC=new double[blocks][numallgen];
            ProrrataEnergy=new double[blocks][numallgen];
            PagoFinalUnits=new double[blocks][numallgen];
            porcentajeNOAIC=new double[blocks][numallbran];
            simDurationCtrla=new double[blocks][numallbran];
            PLA1=new double[blocks][numallbran];
            PLA3=new double[blocks][numallbran];
            Vatt = new double[numallbran];
            Peaje = new double[numallbran];
            ExentoPagoLinea=new double[blocks][numallbran];
            SumaExentoPagoLinea = 0;
            IT=new double[blocks][numallbran];
            FUnits=new double[blocks][numallbran][numallgen];
            PUnits=new double[blocks][numallbran][numallgen];
          
            // ProrrateoFinal and ProrrateoBarraFinal take the larger of both counts because they
            // are zeroed by branch index in the block loops and summed by node index at the end of
            // each block.
            Frecuencia= new double[numallbran][numallnod];
            Prorrateo= new double[numallbran][numallnod];
            ProrrateoBarra= new double[numallbran][numallnod];

            ProrrateoFinal = new double [Math.max(numallbran, numallnod)];
            ProrrateoBarraFinal = new double [Math.max(numallbran, numallnod)];
            
            PreliminarPagoUnits=new double[blocks][numallbran][numallgen]; 
            PreliminarMGNCPagoUnits=new double[blocks][numallbran][numallgen]; 
            ExentoMGNCPagoUnits=new double[blocks][numallbran][numallgen]; 
            PagoUnits=new double[blocks][numallbran][numallgen];
            Pago1Units=new double[blocks][numallbran][numallgen];
            Pago2Units=new double[blocks][numallbran][numallgen];
            Pago3Units=new double[blocks][numallbran][numallgen];
            PagoEmpresas=new double[blocks][numallbran][numallowner]; 
            PagoFinalEmpresas=new double[blocks][numallowner];
            PagoTotal = new double[blocks]; 
            
            // Zeroes the Final arrays allocated in InitAllNetwork so that range totals start from
            // 0 on every call.
            for(i=0;i<numallbran;i++){
                for(j=0;j<numallgen;j++){
                    PreliminarPagoUnitsFinal[i][j]=0;
                    PreliminarMGNCPagoUnitsFinal[i][j]=0;
                    ExentoMGNCPagoUnitsFinal[i][j]=0;
                    ExentoPagoLineaFinal[i]=0;
                    Pago1UnitsFinal[i][j]=0;
                    Pago2UnitsFinal[i][j]=0;
                    ExentoPagoLineaFinal[i]=0;
                    Pago3UnitsFinal[i][j]=0;
                    PagoUnitsFinal[i][j]=0;
                    PagoFinalUnitsFinal[j]=0;
                }
            }
            for(j=0;j<numallgen;j++){
                ProrrataEnergyFinal[j]=0;
                TotalEnergyFinal=0;
            }
            for(int k=0;k<numallaliasgen;k++){
                PagoAliasGenFinal[k]=0;
            }
            for(i=0;i<numallaliasbra;i++){
                for(int k=0;k<numallaliasgen;k++){
                    PagoAliasGenAliasBraFinal[k][i]=0;
                }
            }
            for(i=0;i<numallaliasbra;i++){
                for(int k=0;k<numallaliasgen;k++){
                    PagoGenAliasBra[k][i]=0;
                }
            }
            for(i=0;i<numallaliasbra;i++){
                for(int k=0;k<numallaliasgen;k++){
                    PagoAliasGenAliasBra[k][i]=0;
                }
                for(int e=0;e<numallowner;e++){
                    PagoEmpresasAliasBra[i][e]=0;
                    PagoEmpresasAliasBraFinal[i][e]=0;
                }
            }
            for(int e=0;e<numallowner;e++){
                PagoFinalEmpresasFinal[e]=0;
                for(i=0;i<numallbran;i++){
                    PagoEmpresasFinal[i][e]=0;
                }
                PagoTotalFinal=0;
            }

            // Zeroes the year slices from SDY to EDY at index y-InitialYearDB. A start year before
            // InitialYearDB, or an end year after FinalYearDB, raises an index exception that the
            // catch at the end of the method handles by printing it, restoring the period and
            // returning.
            int y;
            for(y=SDY;y<EDY+1;y++){
                for(i=0;i<numallbran;i++){
                    for(j=0;j<numallgen;j++){
                        PreliminarPagoUnitsYear[y-InitialYearDB][i][j]=0;
                        PreliminarMGNCPagoUnitsYear[y-InitialYearDB][i][j]=0;
                        ExentoMGNCPagoUnitsYear[y-InitialYearDB][i][j]=0;
                        ExentoPagoLineaYear[y-InitialYearDB][i]=0;
                        Pago1UnitsYear[y-InitialYearDB][i][j]=0;
                        Pago2UnitsYear[y-InitialYearDB][i][j]=0;
                        ExentoPagoLineaYear[y-InitialYearDB][i]=0;
                        Pago3UnitsYear[y-InitialYearDB][i][j]=0;
                        PagoUnitsYear[y-InitialYearDB][i][j]=0;
                        PagoFinalUnitsYear[y-InitialYearDB][j]=0;
                    }
                }
                for(j=0;j<numallgen;j++){
                    ProrrataEnergyYear[y-InitialYearDB][j]=0;
                    TotalEnergyYear[y-InitialYearDB]=0;
                }
                for(int k=0;k<numallaliasgen;k++){
                    PagoAliasGenYear[y-InitialYearDB][k]=0;
                }
                for(i=0;i<numallaliasbra;i++){
                    for(int k=0;k<numallaliasgen;k++){
                        PagoAliasGenAliasBraYear[y-InitialYearDB][k][i]=0;
                    }
                    for(int e=0;e<numallowner;e++){
                        PagoEmpresasAliasBraYear[y-InitialYearDB][i][e]=0;
                    }
                }
                for(int e=0;e<numallowner;e++){
                    PagoFinalEmpresasYear[y-InitialYearDB][e]=0;
                    for(i=0;i<numallbran;i++){
                        PagoEmpresasYear[y-InitialYearDB][i][e]=0;
                    }
                }
                PagoTotalYear[y-InitialYearDB]=0;
            }

            // Starts block slot 0 from zero; the same arrays are zeroed again at the start of
            // every block.
            TotalEnergy[0]=0;
            
                for(j=0;j<numallgen;j++){
                    Energy[0][j] = 0;
                    fp[0][j] = 0;
                    esMGNC[0][j] = 0;
                    ProrrataEnergy[0][j] = 0;
                    PagoFinalUnits[0][j] = 0;
                }
                for(i=0;i<numallbran;i++){
                    porcentajeNOAIC[0][i] = 0;
                    simDurationCtrla[0][i] = 0;
                    PLA1[0][i] = 0;
                    PLA3[0][i] = 0;
                    Vatt[i] = 0;
                    Peaje[i] = 0;
                    ExentoPagoLinea[0][i] = 0;
                    IT[0][i] = 0;
                    SumaExentoPagoLinea = 0;
                    ProrrateoFinal[i] = 0;
                    ProrrateoBarraFinal[i] = 0;
                    for(j=0;j<numallnod;j++){
                        Prorrateo[i][j] = 0;
                    }
                    for(j=0;j<numallgen;j++){
                        FUnits[0][i][j] = 0;
                        PUnits[0][i][j] = 0;
                        PreliminarPagoUnits[0][i][j]=0;
                        PreliminarMGNCPagoUnits[0][i][j]=0;
                        ExentoMGNCPagoUnits[0][i][j]=0;
                        Pago1Units[0][i][j]=0;
                        Pago2Units[0][i][j]=0;
                        Pago3Units[0][i][j]=0;
                    }
                    for(int e=0;e<numallowner;e++){
                        PagoEmpresas[0][i][e]=0;
                    }
                }
                for(int e=0;e<numallowner;e++){
                    PagoFinalEmpresas[0][e]=0;
                }

             // Six per-block CSV files in the working directory; every row is tagged with the
             // global block number b.
             Writer writer_p = null;
             Writer writer_pppp = null;
             Writer writer_fpu = null;
             Writer writer_sepl = null;
             Writer writer_pot = null;
             Writer writer_node_pg = null;

                try{

                    writer_p = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("prorrateo.csv"),"utf-8"));
                    writer_p.write("Bloque,AliasNodo,ProrrateoBarra" + System.getProperty("line.separator"));

                    writer_pppp = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("porcentajeNOAIC.csv"),"utf-8"));
                    writer_pppp.write("Bloque,Linea,NomLinea,porcentajeNOAIC" + System.getProperty("line.separator"));

                    writer_fpu = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("fpu.csv"),"utf-8"));
                    writer_fpu.write("Bloque,fpu" + System.getProperty("line.separator"));

                    writer_sepl = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("sumaexentopagolinea.csv"),"utf-8"));
                    writer_sepl.write("Bloque,SumaExentoPagoLinea" + System.getProperty("line.separator"));

                    writer_pot = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("energiatotalporbloque.csv"),"utf-8"));
                    writer_pot.write("Bloque,Energia" + System.getProperty("line.separator"));

                    writer_node_pg = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("node_pg.csv"),"utf-8"));
                    writer_node_pg.write("Bloque,Nodo,node_pg" + System.getProperty("line.separator"));


                            // Months run from SDM in the first year and to EDM in the last year,
                            // and over 1..12 otherwise. For example, SDY 2020, SDM 11, EDY 2021,
                            // EDM 2 gives 2020/11, 2020/12, 2021/1, 2021/2.
                            for(y=SDY;y<EDY+1;y++){
                                int limmes1 = ((y==SDY)? SDM: 1);
                                int limmes2 = ((y==EDY)? EDM: 12);
                                for(int m=limmes1;m<=limmes2;m++){

                                    // The active component set can change from month to month, so
                                    // the schematic is moved to the month, CheckActive runs, and
                                    // GetActiveNetwork rebuilds the active counts, names, matrices
                                    // and shift factors before any dispatch of that month.
                                    ActSchematic.setactperiod(y);
                                    ActSchematic.setactmonth(m);

                                    ActSchematic.Modifiedstate = true;
                                    ActSchematic.Modified = true;

                                    ActSchematic.CheckActive();


                                    GetActiveNetwork();

                                    if(MyDCLF != null){
                                            MyDCLF = null;
                                    }
                                        // A new DCLF per month, built on the freshly checked
                                        // schematic with the control-area string.
                                        MyDCLF = new DCLF(ActSchematic,cctrla);
                        
                                    // Monthly arrays sized by this month's active counts; the
                                    // per-block loop below zeroes them again.
                                    AEnergy =  new double[numactgen];
                                    
                                        AsimDurationCtrla = new double[numactbran];
                                        AporcentajeNOAIC = new double[numactbran];
                                        
                                        AIT = new double[numactbran];

                                        if(APUnitsAct!=null)APUnitsAct=null;
                                        APUnitsAct = new double[numactbran][numactgen];

                                        if(AProrrateoAct !=null){AProrrateoAct=null;
                                                                 AProrrateoBarraAct=null;
                                                                    }

                                        AProrrateoAct = new double[numactbran][numactnod];
                                        AProrrateoBarraAct = new double[numactbran][numactnod];
                                        
                                        for(i=0;i<numactbran;i++){
                                            for(j=0;j<numactnod;j++){
                                                AProrrateoAct[i][j] = 0;
                                                AProrrateoBarraAct[i][j] = 0;
                                            }
                                            for(j=0;j<numactgen;j++){
                                                APUnitsAct[i][j] = 0;
                                            }
                                        }

                                        // Block numbers run on across months through numbloq. The
                                        // first month starts at SDB and later months at numbloq+1;
                                        // the last month ends at EDB and others at
                                        // numbloq+bloquesPorMes[itmes]. With four blocks per month
                                        // and SDB 2, the first month covers 2..4 and the next
                                        // 5..8.
                                        int limblock1 = -1; 
                                        int limblock2 = -1;

                                            if(y==SDY && m==SDM){
                                                limblock1 = SDB; 
                                                System.out.println("limblock2 = " + limblock2);
                                            }else{
                                                   limblock1 = numbloq + 1;
                                                   System.out.println("limblock2 = " + limblock2);
                                            }
                                            if(y==EDY && m==EDM){
                                                limblock2 = EDB; 
                                                System.out.println("limblock2 = " + limblock2);
                                            }else{
                                                limblock2 = numbloq + bloquesPorMes[itmes];
                                                System.out.println("limblock2 = " + limblock2);
                                            }
                    
                                             // Reset once per month, before the block loop, so
                                             // these counters keep adding across all blocks and
                                             // hydrologies of the month.
                                             nitera = 0;
                                             nTotHoras = 0;
                                             sdur = 0;    
                                             
                                         for(int b=limblock1;b<=limblock2;b++){
                                             System.out.println("b ="+ b);

                                            // Per-block outputs and the owner and alias arrays are
                                            // zeroed so that index 0 and the alias sums hold only
                                            // the block being processed.
                                            for(j=0;j<numallgen;j++){
                                                PagoFinalUnits[0][j] = 0;
                                            }
                                            for(int e=0;e<numallowner;e++){ 
                                                for(i=0;i<numallbran;i++){
                                                    PagoEmpresas[0][i][e]=0;
                                                }
                                            }
                                
                                            for(int k=0;k<numallaliasgen;k++){
                                                PagoAliasGen[k]=0;
                                            }

                                            for(int k=0;k<numallaliasbra;k++){
                                                for(j=0;j<numallgen;j++){
                                                PagoGenAliasBra[j][k] = 0;
                                                }
                                            }

                                            for(i=0;i<numallaliasbra;i++){
                                                for(int k=0;k<numallaliasgen;k++){
                                                    PagoAliasGenAliasBra[k][i]=0;
                                                }
                                                for(int e=0;e<numallowner;e++){
                                                    PagoEmpresasAliasBra[i][e]=0;
                                                }
            
                                            }
                                            for(int e=0;e<numallowner;e++){
                                                PagoFinalEmpresas[0][e]=0;
                                            }
                                            PagoTotal[0] = 0; 

                                            for(i=0;i<numallbran;i++){
                                                ProrrateoFinal[i] = 0;
                                                ProrrateoBarraFinal[i] = 0;
                                                porcentajeNOAIC[0][i] = 0;
                                                simDurationCtrla[0][i] = 0;
                                                for(int k=0;k<numallnod;k++){
                                                    Prorrateo[i][k] = 0;
                                                    ProrrateoBarra[i][k] = 0;
                                                }
                                            }

                                            TotalEnergy[0] = 0;
                                            for(j=0;j<numallgen;j++){
                                                Energy[0][j] = 0;
                                                fp[0][j] = 0;
                                                esMGNC[0][j] = 0;
                                                ProrrataEnergy[0][j] = 0;
                                                PagoFinalUnits[0][j] = 0;
                                            }
                                            for(i=0;i<numallbran;i++){
                                                porcentajeNOAIC[0][i] = 0;
                                                simDurationCtrla[0][i] = 0;
                                                PLA1[0][i] = 0;
                                                PLA3[0][i] = 0;
                                                Vatt[i] = 0;
                                                Peaje[i] = 0;
                                                ExentoPagoLinea[0][i] = 0;
                                                IT[0][i] = 0;
                                                SumaExentoPagoLinea = 0;
                                                ProrrateoFinal[i] = 0;
                                                ProrrateoBarraFinal[i] = 0;
                                                for(int k=0;k<numallnod;k++){
                                                    Prorrateo[i][k] = 0;
                                                    ProrrateoBarra[i][k] = 0;
                                                    Frecuencia[i][k] = 0;
                                                }
                                                for(j=0;j<numallgen;j++){
                                                    FUnits[0][i][j] = 0;
                                                    PUnits[0][i][j] = 0;
                                                    PreliminarPagoUnits[0][i][j]=0;
                                                    PreliminarMGNCPagoUnits[0][i][j]=0;
                                                    ExentoMGNCPagoUnits[0][i][j]=0;
                                                    Pago1Units[0][i][j]=0;
                                                    Pago2Units[0][i][j]=0;
                                                    Pago3Units[0][i][j]=0;
                                                }
                                                for(int e=0;e<numallowner;e++){
                                                    PagoEmpresas[0][i][e]=0;
                                                }
                                            }
                                            for(int e=0;e<numallowner;e++){
                                                PagoFinalEmpresas[0][e]=0;
                                            }

                                                        
                                            // The active-index accumulators are zeroed for each
                                            // block, so they sum only this block's dispatches.
                                            for(j=0;j<numactgen;j++){
                                                AEnergy[j] = 0;
                                            }
                                            
                                            for(i=0;i<numactbran;i++){
                                                AporcentajeNOAIC[i] = 0;                           
                                                AIT[i] = 0;
                                                AsimDurationCtrla[i] = 0;

                                            }

                                        for(i=0;i<numactbran;i++){
                                            for(int k=0;k<numactnod;k++){
                                                AProrrateoAct[i][k] = 0;
                                                AProrrateoBarraAct[i][k] = 0;
                                            }
                                            for(j=0;j<numactgen;j++){
                                                APUnitsAct[i][j] = 0;
                                            }
                                        }

                                                        // Hydrologies start at SDH only for the very first
                                                        // block of the range and end at EDH only for the
                                                        // very last; every other block runs
                                                        // 1..HydroNumberDB.
                                                        int limhidro1 = -1; 
                                                        int limhidro2 = -1;

                                                        if(y==SDY && m==SDM && b==SDB){
                                                             limhidro1=SDH;} 
                                                        else{              
                                                              limhidro1 = 1;
                                                        }

                                                             if(y==EDY && m==EDM && b==EDB){
                                                             limhidro2 = EDH;
                                                            } 
                                                        else {
                                                             limhidro2 = HydroNumberDB;
                                                             }

                                                
                                                for(int h=limhidro1;h<=limhidro2;h++){
                                                    // blockTime is 0-based while block numbers start at
                                                    // 1, hence the nrobl-1 index used throughout.
                                                    nrobl = b;
                                                    System.out.print(".");

                                                    build_Injection(y,m,b,h,HydroDB);
                                                    // Without flows from the data base, the DC load flow gives them.
                                                    if(!flujodeDB) MyDCLF.calcular_DCLF(PDCLF,Flujo);

                                                    // MW times block hours gives each active unit's MWh
                                                    // in this dispatch, summed over the block's
                                                    // hydrologies.
                                                    for(j=0;j<numactgen;j++) AEnergy[j] += EnergyGen[j]*blockTime[nrobl-1];

                                                       // One row per active node and dispatch; j is the
                                                       // active node index of this month.
                                                       for(j=0; j<numactnod;j++){ 
                                                        writer_node_pg.write(b + "," + j + "," + node_pg[j] + System.getProperty("line.separator"));
                                                    }

                                                    // Uses Flujo in per unit and node_pg in MW; it must
                                                    // follow the flow computation above, because GGDF
                                                    // depends on the flow of this dispatch.
                                                    build_GDF(Flujo,node_pg);

                                                if(ProrrateoAct !=null){ProrrateoAct=null;
                                                                        ProrrateoBarraAct=null;
                                                                    }
                                                // New zeroed arrays for each dispatch;
                                                // build_Participa writes into these fields rather
                                                // than returning values.
                                                ProrrateoAct = new double[numactbran][numactnod];
                                                ProrrateoBarraAct = new double[numactbran][numactnod];

                                                if(PUnitsAct !=null){PUnitsAct=null;}
                                                PUnitsAct = new double[numactbran][numactgen];
                                                
                                                build_Participa(Flujo,node_pg);

                                                // Same id that build_Injection used to select
                                                // database rows; the range check keeps writes inside
                                                // the Info and FST columns.
                                                int nfl = getDispatchID2(b,h);
                                                // Per-dispatch flows and unit shares of the valid branches, in
                                                // the order of getVBranNames, for the recalculation.
                                                if(nfl-Flujo1 >= 0 && nfl-Flujo1 <= Flujo2-Flujo1){
                                                    int jv = 0;
                                                    for(i=0; i<numactbran && i<numallbran; i++){
                                                        // Flow stored in MW; the row is the active branch
                                                        // position, and rows beyond numallbran are skipped
                                                        // by the loop bound.
                                                        FST[i][nfl-Flujo1] = Flujo[i]*sref;
                                                        // jv advances only for branches passing the same
                                                        // annuity test used to size Info; jv<Info.length
                                                        // stops writes when this month has more valid
                                                        // branches than when Info was sized.
                                                        if(Math.abs(AVNR_COyMAct[i])>0.0001 && jv<Info.length){
                                                            for(j=0; j<numactgen; j++)
                                                                for(int ja=0; ja<numallgen; ja++)
                                                                    if(NomGen[ja].equals(NomActGen[j])) Info[jv][ja][nfl-Flujo1] = PUnitsAct[i][j];
                                                            jv++;
                                                        }
                                                    }
                                                }

                                                if(ERep){
                                                    FileOutputStream osERep = new FileOutputStream("./results/GenerER/"+nfl+".txt");
                                                    PrintStream myPPERep = new PrintStream(osERep);
                                                    try {                                   
                                                            myPPERep.close();
                                                        if (osERep != null)  osERep.close();
                                                        } catch(Exception e){  
                                                        System.out.println("Error en close for: " + e);
                                                        e.printStackTrace();}
                                                }
                                                        // Total MW generated in this dispatch, the weight
                                                        // for the direction counts of AIC branches below.
                                                        double PGtotal = 0;
                                                        
                                                        for(i=0; i<numactnod; i++){
                                                            PGtotal += node_pg[i];
                                                        }

                                                        // Hours summed over every dispatch of the run,
                                                        // printed in the report statistics.
                                                        simDurationtot += blockTime[nrobl-1];
                                                        for(i=0; i<numactbran; i++){
                                                            for(int k=0; k<numactnod; k++){
                                                                // Shares are weighted by block hours here and
                                                                // divided by the summed hours (Frecuencia and
                                                                // FUnits) once the block ends.
                                                                AProrrateoAct[i][k] += ProrrateoAct[i][k]*blockTime[nrobl-1];
                                                                AProrrateoBarraAct[i][k] += ProrrateoBarraAct[i][k]*blockTime[nrobl-1];
                                                            }
                                                            for(j=0; j<numactgen; j++){
                                                                APUnitsAct[i][j] += PUnitsAct[i][j]*blockTime[nrobl-1];
                                                            }
                                                            // For AIC-labelled branches, positive flow adds
                                                            // hours*PGtotal to AporcentajeNOAIC and negative
                                                            // flow subtracts it, while every dispatch adds it to
                                                            // AsimDurationCtrla. Their ratio therefore lies in
                                                            // [-1,1]: 3 h positive and 1 h negative at 100 MW
                                                            // give (300-100)/400 = 0.5.
                                                            if(BranchCtrla[i].equals(ctrlatoAIC) || BranchCtrla[i].equals(ctrlafromAIC) || BranchCtrla[i].equals(ctrlaAIC)){
                                                                if(Flujo[i] > 0){
                                                                    AporcentajeNOAIC[i] += blockTime[nrobl-1]*PGtotal;
                                                                    AsimDurationCtrla[i] += blockTime[nrobl-1]*PGtotal;
                                                                }
                                                                else if(Flujo[i] < 0){
                                                                    AporcentajeNOAIC[i] -= blockTime[nrobl-1]*PGtotal;
                                                                    AsimDurationCtrla[i] += blockTime[nrobl-1]*PGtotal;
                                                                }else{
                                                                    AsimDurationCtrla[i] += blockTime[nrobl-1]*PGtotal;
                                                                }
                                                            }
                                                        }

                                                        boolean ITIT = false;
                                                        if(ITIT){
                                                            for(i=0; i<numactbran;i++){
                                                                AIT[i] += Math.abs(Flujo[i]*sref)*Math.abs(CMg[BranchI[i]]-CMg[BranchJ[i]])*blockTime[nrobl-1];
                                                            }
                                                        }
                                                            // Block hours added once per hydrology, so a block
                                                            // with five hydrologies adds five times its
                                                            // duration.
                                                            nTotHoras += blockTime[nrobl-1];
                                                            nitera++;
                                                }
                                    // nrobl is b again here, so the blockTime[nrobl-1] used later
                                    // in this block is the duration of block b.
                                    nrobl = b;
                                    sdur += blockTime[nrobl-1];
                                    boolean kiebra;
                                    kiebra = false;
                                

                                    // Maps active indexes onto all indexes by name. The search
                                    // starts at i=ii and j=jj because active components are a
                                    // subset in the same component order, so the all index is
                                    // never smaller. kiebra breaks both loops on the first match.
                                    for(int ii=0; ii<numactbran; ii++){
                                        for(int jj=0; jj<numactnod;jj++){
                                            for(i=ii; i<numallbran;i++){
                                                for(j=jj; j<numallnod;j++){
                                                    if( (NomActBra[ii].equals(NomBra[i])) && (NomActNod[jj].equals(NomNod[j])) ){
                                                        // Adds nTotHoras, the hours counted since the month
                                                        // started, as the divisor for this pair; Prorrateo
                                                        // gains the block's hour-weighted sum.
                                                        Frecuencia[i][j] += nTotHoras;
                                                        Prorrateo[i][j] += AProrrateoAct[ii][jj];
                                                        ProrrateoBarra[i][j]+= AProrrateoBarraAct[ii][jj];
                                                        kiebra = true;
                                                    }else{
                                                        kiebra = false;
                                                    }
                                                    if(kiebra) break;
                                                }
                                                if(kiebra) break;
                                            }
                                        }
                                    }
                                    kiebra = false;

                                    // Same name mapping for branch/unit pairs; FUnits gets the
                                    // hours divisor and PUnits the hour-weighted unit shares.
                                    for(int ii=0; ii<numactbran; ii++){
                                        for(int jj=0; jj<numactgen; jj++){
                                            for(i=ii; i<numallbran;i++){
                                                for(j=jj; j<numallgen;j++){
                                                    if( (NomActBra[ii].equals(NomBra[i])) && (NomActGen[jj].equals(NomGen[j])) ){
                                                        FUnits[0][i][j] += nTotHoras;
                                                        PUnits[0][i][j]+= APUnitsAct[ii][jj];
                                                        kiebra = true;
                                                    }else{
                                                        kiebra = false;
                                                    }
                                                    if(kiebra) break;
                                                }
                                                if(kiebra) break;
                                            }
                                        }
                                    }
                                    kiebra = false;


                                    // IT is copied for every matched branch, while direction sums
                                    // and the toll Vatt are copied only for AIC-labelled branches;
                                    // Vatt stays 0 for every other branch.
                                    for(int ii=0; ii<numactbran; ii++){
                                        for(i=ii; i<numallbran;i++){
                                            if(NomActBra[ii].equals(NomBra[i])){
                                                 IT[0][i] = AIT[ii];
                                            if(BranchCtrla[i].equals(ctrlatoAIC) || BranchCtrla[i].equals(ctrlafromAIC) || BranchCtrla[i].equals(ctrlaAIC)){
                                                porcentajeNOAIC[0][i] += AporcentajeNOAIC[ii];
                                                simDurationCtrla[0][i] += AsimDurationCtrla[ii];
                                                Vatt[i] = VattAct[ii];
                                            }
                                            break;
                                            }
                                        }
                                    }
                                    kiebra = false;

                                    // Energy is AEnergy divided by limhidro2, the last hydrology
                                    // of the block, so with hydrologies 1..5 and 6000 MWh summed
                                    // it becomes 1200. fp is Afp as a percentage.
                                    for(int jj=0; jj<numactgen; jj++){
                                        for(j=jj; j<numallgen;j++){
                                            if( NomActGen[jj].equals(NomGen[j]) ){
                                                Energy[0][j] = AEnergy[jj]/limhidro2;
                                                fp[0][j] = Afp[jj]*100;
                                                break;
                                            }
                                        }
                                    }

                                    // Afpu of this month's active network, as a percentage.
                                    fpu[0] = Afpu*100;

                                // Turns hour-weighted sums into averages. PLA1 is the sum of a
                                // branch's node shares and PLA3 the sum of its unit shares, used
                                // next to rescale them to 100.
                                for(i=0; i<numallbran; i++){
                                    PLA1[0][i] = 0;
                                    PLA3[0][i] = 0;
                                    for(j=0; j<numallnod; j++){
                                        if(Frecuencia[i][j]>0){
                                            Prorrateo[i][j] /= Frecuencia[i][j]; 
                                            ProrrateoBarra[i][j] /= Frecuencia[i][j];

                                            PLA1[0][i] += Prorrateo[i][j];
                                        }
                                    }
                                    for(j=0; j<numallgen; j++){
                                            if(FUnits[0][i][j]>0){
                                                PUnits[0][i][j] /= FUnits[0][i][j]; 
                                                PLA3[0][i] += PUnits[0][i][j];
                                            }
                                        }
                                }
                                // toAIC branches: a positive net ratio r gives |r|*100 and a
                                // negative one gives (1-|r|)*100, so 0.6 gives 60 and -0.6 gives
                                // 40. fromAIC branches mirror this (0.6 gives 40, -0.6 gives 60).
                                // AIC branches get 80 for any nonzero sum, and every other branch
                                // gets 0.
                                for(i=0; i<numallbran; i++){
                                       if(BranchCtrla[i].equals(ctrlatoAIC)){
                                        if(porcentajeNOAIC[0][i] > 0){
                                            porcentajeNOAIC[0][i] /= simDurationCtrla[0][i];
                                            porcentajeNOAIC[0][i] = Math.abs(porcentajeNOAIC[0][i])*100; 
                                        }
                                        else if(porcentajeNOAIC[0][i] == 0){
                                            porcentajeNOAIC[0][i] = 0;
                                        }
                                        else{
                                            porcentajeNOAIC[0][i] /= simDurationCtrla[0][i];
                                            porcentajeNOAIC[0][i] = (1-Math.abs(porcentajeNOAIC[0][i]))*100;
                                        }
                                    }
                                    else if(BranchCtrla[i].equals(ctrlafromAIC)){
                                        if(porcentajeNOAIC[0][i] > 0){
                                            porcentajeNOAIC[0][i] /= simDurationCtrla[0][i];
                                            porcentajeNOAIC[0][i] = (1-Math.abs(porcentajeNOAIC[0][i]))*100; 
                                        }
                                        else if(porcentajeNOAIC[0][i] == 0){
                                            porcentajeNOAIC[0][i] = 0;
                                        }
                                        else{
                                            porcentajeNOAIC[0][i] /= simDurationCtrla[0][i];
                                            porcentajeNOAIC[0][i] = Math.abs(porcentajeNOAIC[0][i])*100;
                                        }
                                    }
                                    else if(BranchCtrla[i].equals(ctrlaAIC)){
                                        if(porcentajeNOAIC[0][i] > 0){
                                            porcentajeNOAIC[0][i] = 80;
                                        }
                                        else if(porcentajeNOAIC[0][i] == 0){
                                            porcentajeNOAIC[0][i] = 0;
                                        }
                                        else{
                                            porcentajeNOAIC[0][i] = 80; 
                                        }
                                    }
                                    else porcentajeNOAIC[0][i] = 0;

                                    // Rescales so that a branch's shares add to 100 when the sum
                                    // is not near zero; node shares 30 and 10 become 75 and 25.
                                    // ProrrateoBarra is divided by the same PLA1.
                                    for(j=0; j<numallnod; j++){
                                        if(Math.abs(PLA1[0][i]) > 0.0001){
                                            Prorrateo[i][j] /= PLA1[0][i]; 
                                            Prorrateo[i][j] *= 100;
                                            ProrrateoBarra[i][j] /= PLA1[0][i]; 
                                            ProrrateoBarra[i][j] *= 100;
                                        }
                                    }
                                    for(j=0; j<numallgen; j++){
                                        if(Math.abs(PLA3[0][i]) > 0.0001){
                                            PUnits[0][i][j] /= PLA3[0][i]; 
                                            PUnits[0][i][j] *= 100;
                                        }
                                    }
                                }
                                //Cálculos SI logran la condición MGNC
                                for(j=0; j<numallgen; j++){
                                    // fp below 100 means Afp below 1, which GetActiveNetwork gives
                                    // only to MGNC-labelled units with pmax under 20 (pmax 14.5
                                    // gives Afp 0.5, fp 50). Units not active this month keep fp 0
                                    // and are also marked 1 here.
                                    if(Math.abs(fp[0][j]) < 100){
                                        esMGNC[0][j] = 1;
                                    }
                                    else{
                                        esMGNC[0][j] = 0;
                                    }
                                }

                                tpo = 0;
                                 // Fraction of the year covered by the block, using 8784 hours in
                                 // Gregorian leap years and 8760 otherwise; a 730-hour block in
                                 // 2021 gives about 0.0833.
                                 if(y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)){
                                    tpo = blockTime[nrobl-1]/8784;
                                    
                                } else {
                                    tpo = blockTime[nrobl-1]/8760;
                                }

                                for(i=0; i<numallbran; i++){
                                    // The block's part of the annual toll minus IT; a Vatt of
                                    // 12000 with tpo 0.0833 and IT 0 gives 1000.
                                    Peaje[i] = tpo*Vatt[i]-IT[0][i]; 
                                    for(j=0; j<numallgen; j++){
                                        // Unit share times direction percentage times toll: 40% of
                                        // a branch at 60% with Peaje 1000 gives 240. The MGNC
                                        // version also multiplies by fp, so fp 50 gives 120, and
                                        // the exempt part is the 120 difference, counted only for
                                        // MGNC units.
                                        PreliminarPagoUnits[0][i][j] = (PUnits[0][i][j]/100)*(porcentajeNOAIC[0][i]/100)*Peaje[i];
                                        PreliminarMGNCPagoUnits[0][i][j] = (PUnits[0][i][j]/100)*(porcentajeNOAIC[0][i]/100)*(fp[0][j]/100)*esMGNC[0][j]*Peaje[i];
                                        ExentoMGNCPagoUnits[0][i][j] = (PreliminarPagoUnits[0][i][j]-PreliminarMGNCPagoUnits[0][i][j])*esMGNC[0][j];

                                        ExentoPagoLinea[0][i] += ExentoMGNCPagoUnits[0][i][j]; 
                                        // Non-MGNC units pay the full preliminary amount, MGNC
                                        // units the reduced one; esMGNC holds only 0 or 1, set
                                        // above.
                                        if(esMGNC[0][j]==0){
                                            Pago1Units[0][i][j] = PreliminarPagoUnits[0][i][j]; 
                                        }
                                        else if(esMGNC[0][j]==1){
                                            Pago1Units[0][i][j] = PreliminarMGNCPagoUnits[0][i][j];
                                        }
                                        else{
                                            System.out.println("Hay algo raro con el esMGNC");
                                        }
                                    }
                                }

                                // Turns node percentages into money by multiplying two percentages
                                // (hence /10000) and the toll; 75 at 60% of 1000 gives 450, summed
                                // per node over branches.
                                java.util.Arrays.fill(ProrrateoFinal, 0);
                                java.util.Arrays.fill(ProrrateoBarraFinal, 0);
                                for(j=0; j<numallnod; j++){
                                    for(i=0; i<numallbran; i++){
                                        if(Frecuencia[i][j]>0){
                                            
                                            Prorrateo[i][j] *= porcentajeNOAIC[0][i]/10000;
                                            Prorrateo[i][j] *= Peaje[i]; 
                                            ProrrateoFinal[j] += Prorrateo[i][j];

                                            ProrrateoBarra[i][j] *= porcentajeNOAIC[0][i]/10000;
                                            ProrrateoBarra[i][j] *= Peaje[i]; 
                                            ProrrateoBarraFinal[j] += ProrrateoBarra[i][j];
                                        }
                                    }
                                }

                                // Rows only for busbars whose SistNod equals the literal label,
                                // with the node index of the full network.
                                for(j=0;j<numallnod;j++){
                                    if(SistNod[j].equals("SIC")){
                                        writer_p.write(b + "," + j + "," + ProrrateoBarraFinal[j] + System.getProperty("line.separator"));
                                    }
                                }
                                
                                for(i=0;i<numallbran;i++){
                                    writer_pppp.write(b + "," + i + "," + NomBra[i] + "," + porcentajeNOAIC[0][i] + System.getProperty("line.separator"));
                                }

                            // fpu is written back as a fraction.
                            writer_fpu.write(b + "," + fpu[0]/100 + System.getProperty("line.separator"));

                            // MGNC units also pay fpu percent of their exempt amount, and that
                            // much leaves the branch's exemption: 120 exempt at fpu 37.5 gives
                            // Pago2 45 and leaves 75.
                            for(i=0; i<numallbran; i++){
                                for(j=0; j<numallgen; j++){
                                    if(fpu[0] != 0) {
                                        Pago2Units[0][i][j] = ExentoMGNCPagoUnits[0][i][j]*fpu[0]/100*esMGNC[0][j];
                                        ExentoPagoLinea[0][i] -= Pago2Units[0][i][j];
                                    } else Pago2Units[0][i][j] = 0;
                                }
                                  // Total exemption left over all branches; it is zeroed at each
                                  // block start, so it covers only this block.
                                  SumaExentoPagoLinea += ExentoPagoLinea[0][i];
                            }

                            writer_sepl.write(b + "," + SumaExentoPagoLinea + System.getProperty("line.separator"));

                                // Only non-MGNC units take part in the energy pro rata;
                                // TotalEnergy sums their averaged energy.
                                for(j=0; j<numallgen; j++){
                                    if(esMGNC[0][j] == 0){
                                        ProrrataEnergy[0][j] = Energy[0][j]; 
                                        TotalEnergy[0] += Energy[0][j];
                                    }else{
                                        ProrrataEnergy[0][j] = 0;
                                    }
                                }

                                // Energy divided by the block's hours, giving the average MW of
                                // non-MGNC units.
                                writer_pot.write(b + "," + TotalEnergy[0]/blockTime[nrobl-1] + System.getProperty("line.separator"));

                                // Each non-MGNC unit's percentage of TotalEnergy; MGNC units stay
                                // at 0.
                                for(j=0; j<numallgen; j++){
                                    ProrrataEnergy[0][j] /= TotalEnergy[0];
                                    ProrrataEnergy[0][j] *= 100;
                                }

                                for(i=0; i<numallbran; i++){
                                    for(j=0; j<numallgen; j++){
                                        // The exemption left on a branch is spread over non-MGNC
                                        // units by energy share (75 at 60% gives 45), and
                                        // PagoUnits is the sum of the three parts.
                                        Pago3Units[0][i][j] = ExentoPagoLinea[0][i]*(1-esMGNC[0][j])*ProrrataEnergy[0][j]/100;

                                        PagoUnits[0][i][j] = Pago1Units[0][i][j] + Pago2Units[0][i][j] + Pago3Units[0][i][j];
                                    }
                                }

                                for(j=0; j<numallgen; j++){
                                    for(i=0; i<numallbran; i++){
                                        PagoFinalUnits[0][j] += PagoUnits[0][i][j];
                                    }
                                }


                                // A unit's payment goes to the owner whose name equals its
                                // LosOwner; NomOwner holds each name once, so each unit counts
                                // toward exactly one owner.
                                for(int e=0; e<numallowner; e++){ 
                                    for(i=0; i<numallbran; i++){
                                        for(j=0; j<numallgen; j++){
                                             if(NomOwner[e].equals(LosOwner[j])){
                                                 PagoEmpresas[0][i][e] += PagoUnits[0][i][j];
                                            }
                                        }
                                    }
                                }

                                // Owner payments are summed over every branch whose alias equals
                                // NomAliasBra[k], as in the alias pair sums below.
                                for(int k=0; k<numallaliasbra; k++){ 
                                    for(int e=0; e<numallowner; e++){
                                        for(i=0; i<numallbran; i++){
                                            if(NomAliasBra[k].equals(AliasBra[i])){
                                               
                                                 PagoEmpresasAliasBra[k][e] += PagoEmpresas[0][i][e];
                                            }
                                        }
                                    }
                                }

                                // Pair sums over generator and branch aliases; each unit/branch
                                // pair adds to exactly one cell because both alias lists hold
                                // distinct values.
                                for(int jj=0; jj<numallgen; jj++){ 
                                    for(int ii=0; ii<numallbran; ii++){
                                        for(j=0; j<numallaliasgen; j++){ 
                                            for(i=0; i<numallaliasbra; i++){
                                                if(NomAliasBra[i].equals(AliasBra[ii]) && NomAliasGen[j].equals(AliasGen[jj])){
                                                    PagoAliasGenAliasBra[j][i] += PagoUnits[0][ii][jj];
                                                }
                                            }
                                        }
                                    }
                                }

                                for(int k=0; k<numallaliasgen; k++){
                                    for(i=0; i<numallaliasbra; i++){
                                            PagoAliasGen[k]+= PagoAliasGenAliasBra[k][i];
                                    }
                                }

                                for(int e=0; e<numallowner; e++){ 
                                    for(i=0; i<numallbran; i++){
                                        PagoFinalEmpresas[0][e] += PagoEmpresas[0][i][e];
                                    }
                                }

                                for(int e=0; e<numallowner; e++){ 
                                    PagoTotal[0] += PagoFinalEmpresas[0][e];
                                }

                                // Adds the finished block into the slice of year y and into the
                                // whole-range totals.
                                for(j=0;j<numallgen;j++){
                                    for(i=0;i<numallbran;i++){
                                        PreliminarPagoUnitsYear[y-InitialYearDB][i][j] += PreliminarPagoUnits[0][i][j];
                                        PreliminarMGNCPagoUnitsYear[y-InitialYearDB][i][j] += PreliminarMGNCPagoUnits[0][i][j];
                                        ExentoMGNCPagoUnitsYear[y-InitialYearDB][i][j] += ExentoMGNCPagoUnits[0][i][j];
                                        Pago1UnitsYear[y-InitialYearDB][i][j] += Pago1Units[0][i][j];
                                        Pago2UnitsYear[y-InitialYearDB][i][j] += Pago2Units[0][i][j];
                                        Pago3UnitsYear[y-InitialYearDB][i][j] += Pago3Units[0][i][j];
                                        PagoUnitsYear[y-InitialYearDB][i][j] += PagoUnits[0][i][j];

                                        PreliminarPagoUnitsFinal[i][j] += PreliminarPagoUnits[0][i][j];
                                        PreliminarMGNCPagoUnitsFinal[i][j] += PreliminarMGNCPagoUnits[0][i][j];
                                        ExentoMGNCPagoUnitsFinal[i][j] += ExentoMGNCPagoUnits[0][i][j];
                                        Pago1UnitsFinal[i][j] += Pago1Units[0][i][j];
                                        Pago2UnitsFinal[i][j] += Pago2Units[0][i][j];
                                        Pago3UnitsFinal[i][j] += Pago3Units[0][i][j];
                                        PagoUnitsFinal[i][j] += PagoUnits[0][i][j];
                                    }
                                }
                                for(i=0;i<numallbran;i++){
                                    ExentoPagoLineaYear[y-InitialYearDB][i] += ExentoPagoLinea[0][i];
                                    ExentoPagoLineaFinal[i] += ExentoPagoLinea[0][i];
                                }

                                for(j=0;j<numallgen;j++){
                                    PagoFinalUnitsYear[y-InitialYearDB][j] += PagoFinalUnits[0][j];
                                    PagoFinalUnitsFinal[j] += PagoFinalUnits[0][j];

                                    ProrrataEnergyYear[y-InitialYearDB][j] += ProrrataEnergy[0][j];
                                    TotalEnergyYear[y-InitialYearDB] += TotalEnergy[0];

                                    ProrrataEnergyFinal[j] += ProrrataEnergy[0][j];
                                    TotalEnergyFinal += TotalEnergy[0];
                                    }

                                for(int e=0;e<numallowner;e++){
                                    PagoFinalEmpresasYear[y-InitialYearDB][e] += PagoFinalEmpresas[0][e];
                                    PagoFinalEmpresasFinal[e] += PagoFinalEmpresas[0][e];
                                    for(i=0;i<numallbran;i++){
                                        PagoEmpresasYear[y-InitialYearDB][i][e] += PagoEmpresas[0][i][e];
                                        PagoEmpresasFinal[i][e] += PagoEmpresas[0][i][e];
                                    }
                                } 

                                for(int k=0;k<numallaliasgen;k++){
                                    PagoAliasGenYear[y-InitialYearDB][k] += PagoAliasGen[k];
                                    PagoAliasGenFinal[k] += PagoAliasGen[k];
                                }
                                for(i=0;i<numallaliasbra;i++){
                                    for(int k=0;k<numallaliasgen;k++){
                                        PagoAliasGenAliasBraYear[y-InitialYearDB][k][i] += PagoAliasGenAliasBra[k][i];
                                        PagoAliasGenAliasBraFinal[k][i] += PagoAliasGenAliasBra[k][i];
                                    }
                                    for(int e=0;e<numallowner;e++){
                                        PagoEmpresasAliasBraYear[y-InitialYearDB][i][e] += PagoEmpresasAliasBra[i][e];
                                        PagoEmpresasAliasBraFinal[i][e] += PagoEmpresasAliasBra[i][e];
                                    }
                                }

                                PagoTotalYear[y-InitialYearDB] += PagoTotal[0]; 
                                PagoTotalFinal += PagoTotal[0]; 
                                        
                                         
                        }
                            System.out.println("");
                            // numbloq and itmes advance once per month, keeping block numbers
                            // global and pointing bloquesPorMes at the next month.
                            numbloq += bloquesPorMes[itmes];
                            itmes++;
                    }
                }                        

                }
        
            catch (IOException ex) {
                // Rethrown to the outer catch, which prints it, closes the report, restores the
                // period and returns.
                throw ex;
            }

            finally {

                // Closes the per-block writers; any exception from closing is ignored.
                try {writer_p.close();
                    writer_pppp.close();
                    writer_fpu.close();
                    writer_sepl.close();
                    writer_pot.close();
                    writer_node_pg.close();

                } catch (Exception ex) {/*ignore*/}
            }

                System.out.println(" ");
                System.out.println("FIN Loop Principal");
                try{
                    // Per-dispatch data for the recalculation with a cut criterion (TPGGDFLCInfoFrame).
                    java.io.ObjectOutputStream objOs = new java.io.ObjectOutputStream(new java.util.zip.GZIPOutputStream(
                            new FileOutputStream("./database/TPGGDFLCInfo.bin", false)));
                    // Overwrites the compressed file on each run; a write failure is printed and
                    // the run continues.
                    objOs.writeObject(new TPGGDFLCInfo(Info, Flujo1, Flujo2, FST, numallgen, numallbran, numallowner,
                            NomOwner, NomGen, NomBra, LosOwner, AVNR_COyM));
                    objOs.close();
                } catch (IOException ex) {
                    System.out.println("Error writing TPGGDFLCInfo.bin: " + ex);
                }
                System.out.println(" ");

           // Text report: run statistics, then payments by year, branch, owner and unit. Year rows
           // list only nonzero entries, and rows labelled 9999 list every whole-range total.
           if(rep){
                System.out.println("Making Report File");
                finale = System.currentTimeMillis();
                tpo = (finale-inicio)/1000/60;
                System.out.println(" Time = " + numformat(tpo,5,2) + " [m]");
                
                myPPrintStream.println(" ");
                myPPrintStream.println("**************************************");
                myPPrintStream.println(" Estadísticas");
                myPPrintStream.println("**************************************");
                myPPrintStream.println("Total Barras         : " +  numallnod);
                myPPrintStream.println("Total Ramas          : " +  numallbran);
                myPPrintStream.println("Total Generadores    : " +  numallgen);
                myPPrintStream.println("Total Cargas         : " +  numalllast);
                myPPrintStream.println("Total Líneas         : " +  numalllin);
                myPPrintStream.println("Total Transformadores: " +  numalltrafo);
                finale = System.currentTimeMillis();
                tpo = (finale-inicio)/1000/60;
                myPPrintStream.println("Total Execution Time : " +  numformat(tpo,5,2)+ " [m]");
                myPPrintStream.println("Contador total de tiempos: " + simDurationtot);
                myPPrintStream.println("**************************************");

                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("**************************************");
                    myPPrintStream.println("Resultado de Pagos de Empresas por tramo ");
                    myPPrintStream.println("**************************************");
                    myPPrintStream.println(" ");
                    
                    myPPrintStream.println(" ");
                    myPPrintStream.println("Year             -           Branch             -             Owner             -             Pago");
                    for(y=SDY;y<EDY+1;y++){
                        for(i=0;i<numallbran;i++){
                            for(j=0;j<numallowner;j++){
                                if(PagoEmpresasYear[y-InitialYearDB][i][j]!=0)
                                    myPPrintStream.println(y + "      " + strformat(NomBra[i],30) + "    " + strformat(NomOwner[j],30) + "    " + PagoEmpresasYear[y-InitialYearDB][i][j]);
                            }
                        }
                    }
                    for(i=0;i<numallbran;i++){
                        for(j=0;j<numallowner;j++){
                            myPPrintStream.println("9999" + "      " + strformat(NomBra[i],30) + "    " + strformat(NomOwner[j],30) + "    " + PagoEmpresasFinal[i][j]);
                    }
                }
                    myPPrintStream.println(" ");
                
                    myPPrintStream.println(" ");
                    myPPrintStream.println("**************************************");
                    myPPrintStream.println("Resumen de Pagos de Empresas ");
                    myPPrintStream.println("**************************************");
                    myPPrintStream.println(" ");
                    
                    myPPrintStream.println(" ");
                    myPPrintStream.println("Year             -      Owner             -          Pago");
                    for(y=SDY;y<EDY+1;y++){
                        for(j=0;j<numallowner;j++){
                            if(PagoFinalEmpresasYear[y-InitialYearDB][j]!=0)
                                myPPrintStream.println(y + "      " + strformat(NomOwner[j],30) + "    " + PagoFinalEmpresasYear[y-InitialYearDB][j]);
                        }
                    }
                   for(j=0;j<numallowner;j++){
                            myPPrintStream.println("9999" + "      " + strformat(NomOwner[j],30) + "    " + PagoFinalEmpresasFinal[j]);
                    }
                    myPPrintStream.println(" ");
                    
                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("********************************************");
                    myPPrintStream.println("Resultado de Prorrateos y Pagos Generadores ");
                    myPPrintStream.println("********************************************");
                    myPPrintStream.println(" ");
                    
                    myPPrintStream.println(" ");
                    myPPrintStream.println("Year     -      Branch      -       Peajes       -       PagoTotal");
                    for(y=SDY;y<EDY+1;y++){
                        for(i=0;i<numallbran;i++){
                            for(j=0;j<numallgen;j++){
                                if(PagoUnitsYear[y-InitialYearDB][i][j]!=0)
                                    myPPrintStream.println("" + y + "      " + strformat(NomBra[i],30) + "    " + strformat(NomGen[j],30) + "     " + numformat(PagoUnitsYear[y-InitialYearDB][i][j],15,5));
                            }
                        }
                    }
                    for(i=0;i<numallbran;i++){
                        for(j=0;j<numallgen;j++){
                            myPPrintStream.println("9999" + "      " + strformat(NomBra[i],30) + "    " + strformat(NomGen[j],30) + "     " + numformat(PagoUnitsFinal[i][j],15,5));
                    }
                }
                    myPPrintStream.println(" ");
                 
                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("********************************************");
                    myPPrintStream.println("Resultado de Pagos Resumen Generadores ");
                    myPPrintStream.println("********************************************");
                    myPPrintStream.println(" ");
                    
                    myPPrintStream.println(" ");
                    myPPrintStream.println("Year             -             Unidad             -             PagoTotal");
                    for(y=SDY;y<EDY+1;y++){
                        for(j=0;j<numallgen;j++){
                            if(PagoFinalUnitsYear[y-InitialYearDB][j]!=0)
                                myPPrintStream.println("" + y + "      " + strformat(NomGen[j],30) + "     " + numformat(PagoFinalUnitsYear[y-InitialYearDB][j],15,5));
                        }
                    }
                    for(j=0;j<numallgen;j++){
                        myPPrintStream.println("9999" + "      " + strformat(NomGen[j],30) + "     " + numformat(PagoFinalUnitsFinal[j],15,5));
                }

    }

        // Closes the report stream before the later outputs.
        closefile();

}
    catch (Exception e){
        e.printStackTrace();
        closefile();
        restorePeriod();
        return;
    }

            // Shares of the whole range: each owner's, unit's and busbar's part of what the
            // generators pay for a branch (the visual frame and the GGDFLC_* tables of TPResDB).
            OProrrateo = new double[numallbran][numallowner];
            PagoOwner = new double[numallbran][numallowner];
            Prorrateo = new double[numallbran][numallnod];
            // Local array, separate from the field of the same name.
            double[][] PUnitsFinal = new double[numallbran][numallgen];
            // Walks the components with the same filter and order as InitAllNetwork's generator
            // count, so entry j is the full-network node of generator j, the column used in
            // Prorrateo.
            int[] genNodeAll = new int[numallgen];
            j = 0;
            for(int ix=0; ix<ActSchematic.Components.size() && j<numallgen; ix++){
                comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                if(TempComponent instanceof Generator && TempComponent.getvalid() && TempComponent.getinservice())
                    genNodeAll[j++] = numbusALL(TempComponent.getcon2());
            }
            // Branches whose total unit payment is nearly zero keep zero shares. Otherwise
            // payments of 30 and 10 give unit shares of 75% and 25%, added to the units' nodes;
            // owner shares come from PagoEmpresasFinal over the same total, so they also add to
            // 100.
            for(i=0;i<numallbran;i++){
                double tot = 0;
                for(j=0;j<numallgen;j++) tot += PagoUnitsFinal[i][j];
                if(Math.abs(tot) < 0.000001) continue;
                for(j=0;j<numallgen;j++){
                    PUnitsFinal[i][j] = PagoUnitsFinal[i][j]/tot*100;
                    Prorrateo[i][genNodeAll[j]] += PUnitsFinal[i][j];
                }
                for(int e=0;e<numallowner;e++){
                    PagoOwner[i][e] = PagoEmpresasFinal[i][e];
                    OProrrateo[i][e] = PagoEmpresasFinal[i][e]/tot*100;
                }
            }
            // Empties GGDFLC_Empresa and GGDFLC_Generador, then inserts one row per branch/owner
            // and branch/unit with a share above 1e-6. Commit runs only after every insert, so an
            // exception prints and skips the commit.
            if(DBrep){
            try{
                System.out.println("-Saving TPResDB ... ");
                finale = System.currentTimeMillis();
                tpo = (finale-inicio)/1000/60;
                System.out.println(" Time = " + numformat(tpo,5,2) + " [m]");
                Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
                if (conTPResDB == null) throw new java.sql.SQLException("TPResDB connection could not be opened");
                Statement s = conTPResDB.createStatement ();
                
                s.executeUpdate ("DELETE * FROM GGDFLC_Empresa");
                s.executeUpdate ("DELETE * FROM GGDFLC_Generador");

                PreparedStatement psEmpresa = conTPResDB.prepareStatement("INSERT INTO GGDFLC_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
                for(i=0;i<numallbran;i++){
                    for(j=0;j<numallowner;j++){
                        if(Math.abs(OProrrateo[i][j]) > 0.000001){
                            psEmpresa.setString(1, NomBra[i]);
                            psEmpresa.setString(2, NomOwner[j]);
                            psEmpresa.setDouble(3, OProrrateo[i][j]);
                            psEmpresa.setDouble(4, PagoOwner[i][j]);
                            psEmpresa.executeUpdate();
                        }
                    }
                }
                psEmpresa.close();
              
                PreparedStatement psGenerador = conTPResDB.prepareStatement("INSERT INTO GGDFLC_Generador (rama,generador,prorrata,pago) VALUES (?,?,?,?)");
                for(i=0;i<numallbran;i++){
                    for(j=0;j<numallgen;j++){
                        if(Math.abs(PUnitsFinal[i][j]) > 0.000001){
                            psGenerador.setString(1, NomBra[i]);
                            psGenerador.setString(2, NomGen[j]);
                            psGenerador.setDouble(3, PUnitsFinal[i][j]);
                            psGenerador.setDouble(4, PagoUnitsFinal[i][j]);
                            psGenerador.executeUpdate();
                        }
                    }
                }
                psGenerador.close();
                System.out.println("");
                System.out.println("-TPResDB Saved ");
                
                s.close();
                conTPResDB.commit();
                conTPResDB.close();

                } catch (Exception e){System.out.println("Error al Guardar Base de Datos " + e);
                e.printStackTrace();
                } 
                }


             // Yearly and whole-range payment CSVs. Columns hold indexes rather than names;
             // companies.csv, busbar.csv, lines.csv and generators.csv written next give the
             // index-to-name tables.
             Writer writer1 = null;
             Writer writer2 = null;
             Writer writer3 = null;
             Writer writer4 = null;
             Writer writer5 = null;
             Writer writer6 = null;
             Writer writer7 = null;
             Writer writer8 = null;
             Writer writer9 = null;
             Writer writera = null;
             Writer writerb = null;
             Writer writerc = null;

                try{
                    writer1 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_year_line_generator.csv"),"utf-8"));
                    writer1.write("Year,NomBra,NomGen,PagoUnits" + System.getProperty("line.separator"));

                    writer8 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_year_aliasline_aliasgenerator.csv"),"utf-8"));
                    writer8.write("Year,NomAliasBra,NomAliasGen,Pago" + System.getProperty("line.separator"));

                    writer2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_year_generator.csv"),"utf-8"));
                    writer2.write("Year,NomGen,PagoFinalUnits" + System.getProperty("line.separator"));

                    writer7 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_year_aliasgenerator.csv"),"utf-8"));
                    writer7.write("Year,AliasGen,PagoFinalUnits" + System.getProperty("line.separator"));

                    writer3 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_year_empresa.csv"),"utf-8"));
                    writer3.write("Year,NomEmpresa,PagoEmpresas" + System.getProperty("line.separator"));

                    writer4 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_year_line_empresa.csv"),"utf-8"));
                    writer4.write("Year,NomBra,NomOwner,PagoLoad" + System.getProperty("line.separator"));

                    writerc = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_year_aliasline_empresa.csv"),"utf-8"));
                    writerc.write("Year,AliasBra,NomOwner,PagoLoad" + System.getProperty("line.separator"));

                    writer5 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("ggdflc_pagototalyear.csv"),"utf-8"));
                    writer5.write("Year,PagoTotalYear" + System.getProperty("line.separator"));

                        for(int y=SDY;y<EDY+1;y++){
                            writer5.write(y + "," + PagoTotalYear[y-InitialYearDB] + System.getProperty("line.separator"));
                            for(i=0;i<numallbran;i++){
                                for(j=0;j<numallgen;j++){
                                    writer1.write(y + "," + i + "," + j + "," + PagoUnitsYear[y-InitialYearDB][i][j] + System.getProperty("line.separator"));
                                }
                                for(int e=0;e<numallowner;e++){
                                    writer4.write(y + "," + i + "," + e + "," + PagoEmpresasYear[y-InitialYearDB][i][e] + System.getProperty("line.separator"));
                                }
                            }

                            for(i=0;i<numallaliasbra;i++){
                                for(j=0;j<numallaliasgen;j++){
                                    writer8.write(y + "," + i + "," + j + "," + PagoAliasGenAliasBraYear[y-InitialYearDB][j][i] + System.getProperty("line.separator"));
                                }
                                for(int e=0;e<numallowner;e++){
                                writerc.write(y + "," + i + "," + e + "," + PagoEmpresasAliasBraYear[y-InitialYearDB][i][e] + System.getProperty("line.separator"));
                            }
                        }

                        for(j=0;j<numallgen;j++){
                                    writer2.write(y + "," + j + "," + PagoFinalUnitsYear[y-InitialYearDB][j] + System.getProperty("line.separator"));
                        }

                        for(j=0;j<numallaliasgen;j++){
                                    writer7.write(y + "," + j + "," + PagoAliasGenYear[y-InitialYearDB][j] + System.getProperty("line.separator"));
                        }
                        for(int e=0;e<numallowner;e++){
                                    writer3.write(y + "," + e + "," + PagoFinalEmpresasYear[y-InitialYearDB][e] + System.getProperty("line.separator"));
                        }
                    }

                    // Rows labelled 9999 hold the whole-range totals, matching the report.
                    writer5.write("9999,"+ PagoTotalFinal  + System.getProperty("line.separator"));
                        for(i=0;i<numallbran;i++){
                            for(j=0;j<numallgen;j++){
                            writer1.write("9999," + i + "," + j + "," + PagoUnitsFinal[i][j] + System.getProperty("line.separator"));
                        }
                            for(int e=0;e<numallowner;e++){
                            writer4.write("9999," + i + "," + e + "," + PagoEmpresasFinal[i][e] + System.getProperty("line.separator"));
                        }
                    }

                    for(j=0;j<numallgen;j++){
                        writer2.write("9999," + j + "," + PagoFinalUnitsFinal[j] + System.getProperty("line.separator"));
                    }

                    for(i=0;i<numallaliasbra;i++){
                        for(j=0;j<numallaliasgen;j++){
                            writer8.write("9999," + i + "," + j + "," + PagoAliasGenAliasBraFinal[j][i] + System.getProperty("line.separator"));
                        }
                        for(int e=0;e<numallowner;e++){
                        writerc.write("9999," + i + "," + e + "," + PagoEmpresasAliasBraFinal[i][e] + System.getProperty("line.separator"));
                    }
                }

                    for(j=0;j<numallaliasgen;j++){
                        writer7.write("9999," + j + "," + PagoAliasGenFinal[j]  + System.getProperty("line.separator"));
                    }

                    for(int e=0;e<numallowner;e++){
                        writer3.write("9999," + e + "," + PagoFinalEmpresasFinal[e] + System.getProperty("line.separator"));
                    }

                    }

                catch (IOException ex) {
                }

                finally {

                try {writer1.close();
                    writer2.close();
                    writer3.close();
                    writer4.close();
                    writer5.close();
                    writer7.close();
                    writer8.close();
                    writerc.close();


                } catch (Exception ex) {/*ignore*/}
            }

                // Index tables for the indexes written in the CSV files above, one row per busbar,
                // owner, branch alias and generator alias.
                try{
                    writer6 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("companies.csv"),"utf-8"));
                    writer6.write("id,NomEmpresa" + System.getProperty("line.separator"));

                    writer9 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("busbar.csv"),"utf-8"));
                    writer9.write("id,busbar" + System.getProperty("line.separator"));

                    writera = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("lines.csv"),"utf-8"));
                    writera.write("id,aliaslineas" + System.getProperty("line.separator"));

                    writerb = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("generators.csv"),"utf-8"));
                    writerb.write("id,alisagen" + System.getProperty("line.separator"));

                        for(j=0;j<numallnod;j++){
                            writer9.write(j + "," + AliasNod[j] + System.getProperty("line.separator"));
                        }
                        for(int e=0;e<numallowner;e++){
                            writer6.write(e + "," + NomOwner[e] + System.getProperty("line.separator"));
                        }
                        for(i=0;i<numallaliasbra;i++){
                            writera.write(i + "," + NomAliasBra[i] + System.getProperty("line.separator"));
                        }
                        for(j=0;j<numallaliasgen;j++){
                            writerb.write(j + "," + NomAliasGen[j] + System.getProperty("line.separator"));
                        }
                    }

                catch (IOException ex) {
                }

                finally {

                try {writer6.close();
                    writer9.close();
                    writera.close();
                    writerb.close();

                } catch (Exception ex) {/*ignore*/}
            }

                // The schematic returns to the period and month that were active when Calculate
                // began.
                restorePeriod();
                
                finale = System.currentTimeMillis();
                tpo = (finale-inicio)/1000/60;
                System.out.println("TOTAL EXECUTION TIME = " + numformat(tpo,5,2) + " [m]");

           if(rep){
	         // Opens the report with an external program through Runtime.exec; failures are
	         // printed and ignored.
	         Runtime r = Runtime.getRuntime();
	                
	            try {
                           r.exec("notepad ./results/TPGGDFLC.dat");
	            } catch(Exception e) {System.out.println(e + ": error al abrir notepad"); e.printStackTrace();}            
            } 
            
    // The frames read this instance's fields. Without them, finalize drops references to the large
    // arrays.
    if(vis){
        if(MyTPGGDFLCVisualFrame == null)  MyTPGGDFLCVisualFrame = new TPGGDFLCVisualFrame(this,ctrla,false);
        else                            MyTPGGDFLCVisualFrame.setVisible(true);
               
        if(MyColorSpec == null )        MyColorSpec = new ColorSpec("TPGGDFLC Color Definition");
        else            			    MyColorSpec.setVisible(true);             
    }
        if(vis == false)                finalize();
    
}

 /**
  * Two passes over the components with the same filter (valid and in service, ignoring the active
  * flag): the first counts each kind and allocates, the second fills names, aliases, owners and
  * annuities in component order. Distinct owners and aliases are then counted and listed, the
  * alias pairs are written to CSV, and the year and final arrays are allocated here so they
  * persist across months.
  */
 public void InitAllNetwork() {
     int years;
     int ix;

                        ix=0;
                        // Uses whatever year range InitialYearDB and FinalYearDB hold when this is
                        // called.
                        years=FinalYearDB-InitialYearDB+1;
                        numallnod = 0;      
                        numalllin = 0;
                        numalltrafo = 0;
                        numallbran = 0;
                        numallgen = 0;      
                        numalllast = 0;    
                        numallowner = 0;
                        numallaliasgen = 0;
                        numallaliasbra = 0;
                        numallaliasnod = 0;

                        Vector BusbarVector_Sec;
                        BusbarVector_Sec = new Vector();

                        if(BusbarVectorALL!=null)BusbarVectorALL=null;
                        BusbarVectorALL = new Vector();

                        // Lines inform their partners at both ends, while busbars, trafos,
                        // generators and loads call InformAllComponents. A Line or Trafo is
                        // counted in its own kind and in numallbran.
                        for(ix=0; ix<ActSchematic.Components.size(); ix++) {
                            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                            
                            if(TempComponent.getvalid() && TempComponent.getinservice()){
                                        if(TempComponent instanceof Busbar){
                                            TempComponent.InformAllComponents();

                                            BusbarVectorALL.addElement(TempComponent);

                                            Busbar TempBusbar = (Busbar) TempComponent;
                                                numallnod += 1;
                                        }
                                        if(TempComponent instanceof ndb_branch){
                                          if(TempComponent instanceof Line){

                                            Line TempLine = (Line) TempComponent;

                                            TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                                            TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
                                            numalllin = numalllin + 1;
                                           
                                          }
                                      if(TempComponent instanceof Trafo){
                                          TempComponent.InformAllComponents();
                                          numalltrafo = numalltrafo + 1;
                                      }
                                      numallbran += 1;
                                    }

                                        if(TempComponent instanceof Generator){
                                            TempComponent.InformAllComponents();
                                            
                                                    numallgen += 1;

                                    }
                                        if(TempComponent instanceof Load){
                                            TempComponent.InformAllComponents();
                                            
                                                    numalllast += 1;
                                        }
                                        
                                    }
                                }
                         
                        NomBra = new String[numallbran];
                        AliasBra = new String[numallbran];
                        NomLin = new String[numalllin];
                        NomTra = new String[numalltrafo];
                        NomGen = new String[numallgen];
                        AliasGen = new String[numallgen];
                        NomLas = new String[numalllast];
                        NomNod = new String[numallnod];      
                        SistNod = new String[numallnod];
                        AliasNod = new String[numallnod];
                        

                        LosOwner = new String[numallgen];
                        AVNR_COyM = new double[numallbran];
                        
                        // Year and final arrays are allocated here rather than per month, so their
                        // indexes follow the full component lists for the whole run.
                        PreliminarPagoUnitsYear=new double[years][numallbran][numallgen]; 
                        PreliminarMGNCPagoUnitsYear=new double[years][numallbran][numallgen]; 
                        ExentoMGNCPagoUnitsYear=new double[years][numallbran][numallgen]; 
                        ExentoPagoLineaYear=new double[years][numallbran];
                        Pago1UnitsYear=new double[years][numallbran][numallgen];
                        Pago2UnitsYear=new double[years][numallbran][numallgen];
                        Pago3UnitsYear=new double[years][numallbran][numallgen];
                        PagoUnitsYear=new double[years][numallbran][numallgen];
                        PagoFinalUnitsYear=new double[years][numallgen];

                        PreliminarPagoUnitsFinal=new double[numallbran][numallgen]; 
                        PreliminarMGNCPagoUnitsFinal=new double[numallbran][numallgen]; 
                        ExentoMGNCPagoUnitsFinal=new double[numallbran][numallgen]; 
                        ExentoPagoLineaFinal=new double[numallbran];
                        Pago1UnitsFinal=new double[numallbran][numallgen];
                        Pago2UnitsFinal=new double[numallbran][numallgen];
                        Pago3UnitsFinal=new double[numallbran][numallgen];
                        PagoUnitsFinal=new double[numallbran][numallgen];
                        PagoFinalUnitsFinal=new double[numallgen];


                        ProrrataEnergyYear=new double[years][numallgen];
                        TotalEnergyYear = new double[years];
                        ProrrataEnergyFinal=new double[numallgen];
                        TotalEnergyFinal=0;
                        
                        PagoTotalYear = new double[years];
                        PagoTotalFinal = 0;

                        ctrlaAIC="AIC";
                        ctrlatoAIC = "toAIC";
                        ctrlafromAIC = "fromAIC";

                        int countBra = 0;
                        int countLin = 0;
                        int countTra = 0;
                        int countGen = 0;
                        int countLas = 0;
                        int countNod = 0;
                        int countAliasBra = 0;

                        // Same filter and order as the counting pass, so each count* index stays
                        // within the arrays just sized.
                        for(ix=0; ix<ActSchematic.Components.size(); ix++) {
                            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                             if(TempComponent.getvalid() && TempComponent.getinservice()){
                                 
                                        if(TempComponent instanceof Busbar){
                                            Busbar TempBusbar = (Busbar) TempComponent;
                                            NomNod[countNod] = TempBusbar.getName();
                                            AliasNod[countNod] = TempBusbar.getalias();
                                            SistNod[countNod] = TempBusbar.getctrla();
                                            countNod++;
                                        }
                                        if(TempComponent instanceof ndb_branch){
                                          if(TempComponent instanceof Line){

                                            Line TempLine = (Line) TempComponent;
                                            
                                            // Annuity at the schematic interest rate, later used
                                            // for the valid-branch test.
                                            AVNR_COyM[countBra] = TempLine.getannuity(ActSchematic.intrate);    
                                            
                                            NomLin[countLin] = TempLine.getName();
                                            NomBra[countBra] = TempLine.getName();
                                            AliasBra[countBra] = TempLine.getalias();
                                            countLin++;
                                          }
                                      if(TempComponent instanceof Trafo){
                                          Trafo TempTrafo = (Trafo) TempComponent;
                                          NomTra[countTra] = TempTrafo.getName();
                                          NomBra[countBra] = TempTrafo.getName();
                                          AliasBra[countBra] = TempTrafo.getalias();
                                          AVNR_COyM[countBra] = TempTrafo.getannuity(ActSchematic.intrate);    
                                          countTra++;
                                      }
                                      countBra++;
                                    }

                                        if(TempComponent instanceof Generator){
                                            Generator TempGenerator = (Generator) TempComponent;
                                            NomGen[countGen] = TempGenerator.getName();
                                            AliasGen[countGen] = TempGenerator.getalias();
                                            LosOwner[countGen] = TempGenerator.getinv_owner();
                                            countGen++;
                                    }
                                        if(TempComponent instanceof Load){
                                            Load TempLoad = (Load) TempComponent;
                                            NomLas[countLas] = TempLoad.getName();
                                            countLas++;
                                        }
                                    }
                                }
                        
                        // A value counts only when no later entry equals it, so each distinct
                        // value counts once, at its last occurrence; owners A, B, A give 2. With
                        // fewer than two generators the count equals numallgen.
                        int aux = 0;
                        if(numallgen >= 2){
                            numallowner = 0;
                            for(int i=0; i<numallgen; i++){
                                aux = 0;
                                for(int j=i+1; j<numallgen; j++){
                                    if(LosOwner[i].equals(LosOwner[j])){
                                        aux++;
                                    }
                                }
                                if(aux == 0) numallowner++;
                            }
                        }
                        else numallowner = numallgen;
                        System.out.println("numalallowner = " + numallowner);

                        int auxgen = 0;
                        if(numallgen >= 2){
                            numallaliasgen = 0;
                            for(int i=0; i<numallgen; i++){
                                auxgen = 0;
                                for(int j=i+1; j<numallgen; j++){
                                    if(AliasGen[i].equals(AliasGen[j])){
                                        auxgen++;
                                    }
                                }
                                if(auxgen == 0) numallaliasgen++;
                            }
                        }
                        else numallaliasgen = numallgen;
                        System.out.println("numallsgen = " + numallgen);
                        System.out.println("numallaliasgen = " + numallaliasgen);

                        int auxbra = 0;
                        if(numallbran >= 2){
                            numallaliasbra = 0;
                            for(int i=0; i<numallbran; i++){
                                auxbra = 0;
                                for(int j=i+1; j<numallbran; j++){
                                    if(AliasBra[i].equals(AliasBra[j])){
                                        auxbra++;
                                    }
                                }
                                if(auxbra == 0) numallaliasbra++;
                            }
                        }
                        else numallaliasbra = numallbran; 

                        int auxnod = 0;
                        
                        if(numallnod >= 2){
                            numallaliasnod = 0;
                            for(int i=0; i<numallnod; i++){
                                auxnod = 0;
                                for(int j=i+1; j<numallnod; j++){
                                    if(AliasNod[i].equals(AliasNod[j])){
                                        auxnod++;
                                    }
                                }
                                if(auxnod == 0) numallaliasnod++;
                            }
                        }
                        else numallaliasnod = numallnod;
                        
                        System.out.println("numallbra = " + numallbran);
                        System.out.println("numallaliasbra = " + numallaliasbra);
                        System.out.println("numallaliasnod = " + numallaliasnod);

                        // Alias payment arrays, sized by the distinct counts just found.
                        PagoAliasGen=new double[numallaliasgen];
                        PagoAliasGenYear=new double[years][numallaliasgen];
                        PagoAliasGenAliasBraYear=new double[years][numallaliasgen][numallaliasbra];
                        PagoAliasGenFinal=new double[numallaliasgen];
                        PagoEmpresasAliasBraFinal=new double[numallaliasbra][numallowner];
                        PagoAliasGenAliasBraFinal = new double[numallaliasgen][numallaliasbra];
                        PagoEmpresasAliasBraYear = new double[years][numallaliasbra][numallowner];
                        PagoGenAliasBra = new double[numallgen][numallaliasbra];
                        PagoAliasGenAliasBra = new double[numallaliasgen][numallaliasbra];
                        PagoEmpresasAliasBra = new double[numallaliasbra][numallowner];

                        NomAliasGen = new String[numallaliasgen];
                        NomAliasBra = new String[numallaliasbra];
                        NomOwner = new String[numallowner];

                        PagoFinalEmpresasYear = new double[years][numallowner];
                        PagoFinalEmpresasFinal = new double[numallowner];
                        PagoEmpresasYear = new double[years][numallbran][numallowner];
                        PagoEmpresasFinal = new double[numallbran][numallowner];

                        // Fills the distinct names in order of last occurrence: owners A, B, A
                        // give NomOwner = [B, A].
                        aux = 0;
                        int cmul = 0;
                            if(numallgen >= 2){
                            for(int i=0; i<numallgen; i++){
                                aux = 0;
                                for(int j=i+1; j<numallgen; j++){
                                    if(LosOwner[i].equals(LosOwner[j])){
                                        aux++;
                                    }
                                }
                                if(aux == 0){
                                    NomOwner[cmul] = LosOwner[i];
                                    cmul++;
                                }
                                
                            }
                         }
                        else NomOwner[0] = LosOwner[0];

                        auxgen = 0;
                        int cmulgen = 0;
                            if(numallgen >= 2){
                            for(int i=0; i<numallgen; i++){
                                auxgen = 0;
                                for(int j=i+1; j<numallgen; j++){
                                    if(AliasGen[i].equals(AliasGen[j])){
                                        auxgen++;
                                    }
                                }
                                if(auxgen == 0){
                                    NomAliasGen[cmulgen] = AliasGen[i];
                                    cmulgen++;
                                }
                            }
                        }
                        else NomAliasGen[0] = AliasGen[0]; 

                        auxbra = 0;
                        int cmulbra = 0;
                            if(numallbran >= 2){
                            for(int i=0; i<numallbran; i++){
                                auxbra = 0;
                                for(int j=i+1; j<numallbran; j++){
                                    if(AliasBra[i].equals(AliasBra[j])){
                                        auxbra++;
                                    }
                                }
                                if(auxbra == 0){
                                    NomAliasBra[cmulbra] = AliasBra[i];
                                    cmulbra++;
                                }
                            }
                         }
                        else NomAliasBra[0] = AliasBra[0]; 

             Writer writer_bra = null;
             Writer writer_gen = null;

                try{
                    writer_gen = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("NomAliasGen.csv"),"utf-8"));
                    writer_gen.write("NomAliasGen,AliasGen" + System.getProperty("line.separator"));

                    writer_bra = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("NomAliasBra.csv"),"utf-8"));
                    writer_bra.write("NomAliasBra,AliasBra" + System.getProperty("line.separator"));

                        // Lists the distinct aliases beside the per-component aliases row by row;
                        // rows past the distinct count leave the first column empty.
                        for(int i=0;i<numallgen;i++){
                            if(i<numallaliasgen){
                            writer_gen.write(NomAliasGen[i] + "," + AliasGen[i] + System.getProperty("line.separator"));
                            }
                            else writer_gen.write("," + AliasGen[i] + System.getProperty("line.separator"));
                        }
                        for(int i=0;i<numallbran;i++){
                            if(i<numallaliasbra){
                            writer_bra.write(NomAliasBra[i] + "," + AliasBra[i] + System.getProperty("line.separator"));
                            }
                            else writer_bra.write("," + AliasBra[i] + System.getProperty("line.separator"));
                        }
                    }

                catch (IOException ex) {
                }

                finally {

                try {writer_bra.close();
                    writer_gen.close();

                } catch (Exception ex) {/*ignore*/}
            }
 } 
                    
/**
 * Loads one dispatch, identified by block and hydrology, into the active-index arrays: generator
 * MW per node, unit and owner, marginal costs per busbar, database flows when flujodeDB is set,
 * tolls per branch, and demand subtracted from PDCLF. Each kind is matched to database rows by
 * name and id, taking the first match; unmatched components keep zero.
 */
public void build_Injection(int ano,int mes,int bloque,int hidro,boolean HydroDBa) {

    int i = 0;
    int ix = 0;
    int countG = 0;
    int countL = 0;
    int countF=0;
    int countCM=0;
    String tempoName="";
    // Dispatch id matched against IdDespDB and IdDespDBCMg; Calculate uses the same id for the
    // Info and FST columns.
    int IdDespActual = getDispatchID2(bloque,hidro);

            // Fresh arrays per dispatch, sized by the counts from the last GetActiveNetwork.
            EnergyGen = new double[numactgen];
            PDCLF = new double[numactnod];
            CMg = new double[numactnod];

            for(i=0; i<numactnod;i++){
                PDCLF[i] = 0;
                node_pg[i] = 0;
                CMg[i] = 0;
                for(int k=0;k<numactowner;k++){
                    PGenOwn[k][i]=0;
                }
                for(int k=0;k<numactgen;k++){
                    PGenUnits[k][i]=0;
                }

            }
            
            for(int j=0; j<numactgen; j++){
                EnergyGen[j] = 0;
            }
            TotGen =0; 
            TotDem =0;  
            
            int NroDdaActual = -1;
            int NroDdaActual2 = -1;

            
            // Walks active generators in component order, the order GenNode was filled in, so
            // countG picks the right node.
            for(ix=0; ix<ActSchematic.Components.size(); ix++){
                comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){

                        if(TempComponent instanceof Generator){
                            Generator TempGenerator = (Generator) TempComponent;
                        
//                      Identificando el generador de la componente en la BDT

                            for(i=0; i<dimDBGen; i++){
                                // Linear search for the first database row with this generator
                                // name and dispatch id.
                                if(   (NameGenDB[i].equals(TempGenerator.getName()))
                                    &&(IdDespDB[i] == IdDespActual)
                                    ){
                                    // PDCLF is per unit (MW divided by sref), while node_pg,
                                    // TotGen, EnergyGen and PGenUnits stay in MW.
                                    PDCLF[GenNode[countG]] += PDB[i] / sref;
                                    node_pg[GenNode[countG]] += PDB[i];
                                    TotGen += PDB[i];
                                    EnergyGen[countG] = PDB[i];
                                    PGenUnits[countG][GenNode[countG]]+=PDB[i];
                                    // Adds the MW to the owner whose name matches; NomActOwner
                                    // holds each owner once.
                                    for(int k=0;k<numactowner;k++){
                                        if(NomActOwner[k].equals(TempGenerator.getinv_owner())){
                                            PGenOwn[k][GenNode[countG]]+=PDB[i];
                                            break;
                                        }
                                    
                                    } 
                                    
                                    break;
                                }
                            }
                            // Advances for every active generator, matched or not, keeping countG
                            // aligned with GenNode.
                            countG++;
                        }
                       
                    }
                }
                for(ix=0; ix<ActSchematic.Components.size(); ix++){
                    comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                    if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                            if(TempComponent instanceof Busbar){
                            Busbar TempBusbar = (Busbar) TempComponent;
                            
                            for(i=0; i<dimDBCMg; i++){
                                if(   (NameCMgDB[i].equals(TempBusbar.getName()))
                                    &&(IdDespDBCMg[i] == IdDespActual)
                                    ){
                                    // The price goes to the busbar's own node number; busbars
                                    // without a matching row keep 0.
                                    CMg[BusbarNode[countCM]] = CMgDB[i];
                                    break;
                                }
                            }
                            countCM++;
                            }
                        }
                    }
                    
            // Tolls always come from the database; flows only when flujodeDB, otherwise the DC
            // load flow in Calculate gives them.
            {
                for(ix=0; ix<ActSchematic.Components.size(); ix++){
                    comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                    if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                            if(TempComponent instanceof ndb_branch){
                            ndb_branch TempBranch = (ndb_branch) TempComponent;
                            
                            for(i=0; i<dimDBFlow; i++){
                                // With flujodeDB false the first condition fails, no flow is
                                // copied, and the DC load flow result is kept.
                                if(   flujodeDB && (NameFlowDB[i].equals(TempBranch.getName()))
                                    &&(IdDespDBFlow[i] == IdDespActual)
                                    ){
                                    Flujo[countF] = FlowDB[i] / sref;
                                    break;
                                }

                            }
                            for(i=0; i<dimDBPeaje; i++){
                                if(   (NamePeajeDB[i].equals(TempBranch.getName()))
                                    &&(IdBlockDBPeaje[i] == bloque-1)
                                    ){
                                    // Tolls are matched by block, with database block numbers
                                    // starting at 0, so the same toll applies to every hydrology
                                    // of a block.
                                    VattAct[countF] = PeajeDB[i];       
                                    break;
                                }

                            }
                            // Advances for every active branch so that countF stays aligned with
                            // the Flujo and VattAct positions.
                            countF++;
                            }
                        }
                    }
            }
        
                    if(directDx){
                        for(ix=0; ix<ActSchematic.Components.size(); ix++){
                            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                            if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                                    if(TempComponent instanceof Load){
                                    Load TempLoad = (Load) TempComponent;

                                    tempoName = TempLoad.getName().trim();                                    
                                    if (ht_dem.containsKey(tempoName)){
                                       i=ht_dem.get(tempoName).intValue();

                                         // Demand column from the dispatch id, taking
                                         // HydroNumberDB consecutive ids per column from flow1 on;
                                         // flow1 1000, HydroNumberDB 5 and id 1012 give column 2.
                                         NroDdaActual = (IdDespActual-flow1)/HydroNumberDB;

                                        // Demand is subtracted in per unit at the load's node and
                                        // added to TotDem in MW; loads not found in ht_dem
                                        // contribute nothing.
                                        PDCLF[LasNode[countL]] -= PLDB[i][NroDdaActual] / sref;
                                        TotDem += PLDB[i][NroDdaActual];
                                    }

                                        countL++;
                                    }
                                }
                            }
                } else {
                        System.out.println("Algo ocurrió con directDx");
                    }
    }

/**
 * Generalized generation distribution factors: D = (F*sref - sum of GSDFS*pg)/total pg, and GGDF =
 * GSDFS + D. Then the sum of GGDF*pg equals the branch's MW flow; flow 100 MW, sum 60 and total
 * generation 400 give D = 0.1.
 */
public void build_GDF(double flux[],double pg[]){
        int i = 0;
        int j = 0;
        double PGges =0;
        double vec_DrefG[] =  new double[numactbran];

        for(i=0;i<numactbran;i++){
            vec_DrefG[i]=0;
        }
        // PGges is the total generation in MW, the divisor that spreads the remaining flow evenly
        // per generated MW.
        for(i=0; i<numactnod; i++){
          PGges += pg[i]; 
        }

        for(i=0; i<numactbran; i++){
          vec_DrefG[i]=flux[i]*sref;
          for(j=0; j<numactnod; j++){
            vec_DrefG[i]=vec_DrefG[i]-GSDFS.getElement(i, j)*pg[j];
          }
          vec_DrefG[i]=vec_DrefG[i]/PGges;
        }

        for(i=0; i<numactbran; i++){
          for(j=0; j<numactnod; j++){
            GGDF.setElement(i, j, 0.0);
          }
        }

        for(i=0; i<numactbran; i++){
          for(j=0; j<numactnod;j++){
            double ggdf = GSDFS.getElement(i, j)+vec_DrefG[i];
            GGDF.setElement(i, j, ggdf);
          }
        }
    }


/**
 * Turns GGDF into shares of each active branch's flow by node (ProrrateoAct, weighted by MW), per
 * MW (ProrrateoBarraAct) and by unit (PUnitsAct). ProrrateoAct, ProrrateoBarraAct and PUnitsAct
 * must be allocated by the caller first, as Calculate does before each call.
 */
public void build_Participa(double flux[],double pg[]){
        int i = 0;
        int j = 0;
        double AGEN[][] =  new double[numactbran][numactnod];
        double GGDFGEN[][] =  new double[numactbran][numactnod]; 

        double PFAF[] = new double[numactbran];
        double PFGDFF[] = new double[numactbran];

        for(i=0; i<numactbran; i++){
            PFAF[i] = 0;
            PFGDFF[i] = 0;
            for(j=0; j<numactnod;j++){
                AGEN[i][j] = 0; 
                GGDFGEN[i][j] = 0;
            }
        }

        for(i=0; i<numactbran; i++){
            for(j=0; j<numactnod;j++){
               // With sisentido, factors whose sign opposes the flow are set to 0, so only nodes
               // pushing in the flow's direction share it; only the sign of flux is used.
               if(GGDF.getElement(i, j)*flux[i] < 0 && sisentido){
                GGDFGEN[i][j] = 0;
               } 
               else{
                GGDFGEN[i][j] = GGDF.getElement(i, j);
               }   
            }
        }

        // Factors are clamped to [-1,1] before PFGDFF is summed, so the shares below use the same
        // clamped values.
        for(i=0; i<numactbran; i++){
            for(j=0; j<numactnod;j++){
                if(GGDFGEN[i][j] > 1){
                GGDFGEN[i][j] = 1;
               } 
               if(GGDFGEN[i][j] < -1){
                GGDFGEN[i][j] = -1;
               }      

               // PFGDFF is the MW flow attributed to the kept factors, the base of every
               // percentage below.
               PFGDFF[i] += GGDFGEN[i][j]*pg[j];
            }
        }

        for(i=0; i<numactbran; i++){
            for(j=0; j<numactnod;j++){
                ProrrateoAct[i][j] = 0;
                ProrrateoBarraAct[i][j] = 0;
            }
            for(int k=0; k<numactgen;k++){
                PUnitsAct[i][k] = 0;
            }

        }

        // Node share = factor*pg over PFGDFF in percent; factors 0.3 and 0.1 with 100 and 200 MW
        // give 30 and 20 over 50, so 60% and 40%. With sisentido and non-negative pg, the shares
        // of a branch add to 100.
        for(i=0; i<numactbran; i++){
            for(j=0; j<numactnod;j++){
                if(PFGDFF[i] > 0.000001 || PFGDFF[i] < -0.000001){
                    if(sisentido){
                        ProrrateoBarraAct[i][j] = Math.abs((GGDFGEN[i][j]/PFGDFF[i])*100); 
                        ProrrateoAct[i][j] = Math.abs((GGDFGEN[i][j]*pg[j]/PFGDFF[i])*100); 
                    }
                    else {
                        ProrrateoBarraAct[i][j] = ((GGDFGEN[i][j]/PFGDFF[i])*100); 
                        ProrrateoAct[i][j] = ((GGDFGEN[i][j]*pg[j]/PFGDFF[i])*100);
                    } 
                }
                else{
                    ProrrateoAct[i][j] = 0;
                    ProrrateoBarraAct[i][j] = 0;
                }
                
            }
        }  

        // A node's share is split among its units in proportion to their MW: 60% at a node with 70
        // and 30 MW gives 42% and 18%. Nodes with no generation are skipped.
        for(i=0; i<numactbran; i++){
            for(j=0; j<numactnod;j++){
                for(int k=0; k<numactgen;k++){
                    if(pg[j] > 0.000001)
                    PUnitsAct[i][k] += ((ProrrateoAct[i][j]*(PGenUnits[k][j]))/pg[j]);
                }
            }
        } 
       
    }

/**
 * Returns true when any valid in-service branch enters service exactly in nano/nmes, or leaves
 * service in the month before; otherwise false.
 */
public boolean Plan_Obra(int nano,int nmes)
   {
       int count = 0;

       int y1 = 1900;
       int m1 = 1;
       int y2 = 2020;
       int m2 = 12;

       for(int ix=0; ix<ActSchematic.Components.size(); ix++){
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            
            if(TempComponent.getvalid() && TempComponent.getinservice()){
                          if(TempComponent instanceof ndb_branch){
                                ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
                                
                                y1 = TempNdb_comp.getentry_period();
                                m1 = TempNdb_comp.getentry_month();

                               if(y1 == nano && m1 == nmes){
                                    
                                return true;
                        }

                                y2 = TempNdb_comp.getexit_period();
                                m2 = TempNdb_comp.getexit_month();

                                int rmes = nmes;
                                int rano = nano;

                                // Previous month: January steps back to December of the prior
                                // year, so nano 2022 and nmes 1 check exits in 2021/12; values
                                // outside 1..12 are left unchanged.
                                if(rmes == 1){
                                    rmes = 12;
                                    rano--;
                                } else if (rmes >=2 && rmes <=12){
                                    rmes--;
                                }

                                if(y2 == rano && m2 == rmes){
                        
                        return true;
                             }
                            
                          count++;    
                          }
                }
            }
          
    return false;    
   }

    /**
     * Puts the schematic back on the period saved at the start of Calculate and reruns
     * CheckActive, so later users see the original active set.
     */
    private void restorePeriod() {
        ActSchematic.setactperiod(actPeriod);
        ActSchematic.setactmonth(actMonth);

        ActSchematic.Modifiedstate = true;
        ActSchematic.Modified = true;

        ActSchematic.CheckActive();

        if(one) ActSchematic.Modifiedstate = false; 
    }

/**
 * Rebuilds the network of components that are active, valid and in service. It counts and
 * allocates, fills branch reactances and node numbers, builds the susceptance matrix and inverts
 * it without the last node, and derives shift factors GSDF. It then refers them to the slack bus
 * in GSDFS, and also sets the MGNC coefficients, owner lists and slack data used by
 * build_Injection and Calculate.
 */
public void GetActiveNetwork() {
        int slack = -100;
        int ix=0;
        int i = 0; 
        int j = 0;
        int countB = 0;
        int count = 0; 
        int count1 = 0;
        int countlas = 0;
        int countslack = 0;

                    if(BusbarVector!=null)BusbarVector=null;
                    BusbarVector = new Vector();

       double ueb,res,z,reac,yy,y1,y2;
       ueb=0;
       res=0;
       z=0;
       reac=0;
       yy=0;
       y1=0;
       y2=0;
       
                numactnod = 0;      
                numactlin = 0;
                numacttrafo = 0;
                numactbran = 0;
                numactgen = 0;      
                numactlast = 0;  
                numactowner = 0;

            // The else-if chain counts each component under one kind only, matching the
            // assignments in the second pass.
            for(ix=0; ix<ActSchematic.Components.size(); ix++) {
                comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);

                if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                    if(TempComponent instanceof Busbar){
                        Busbar TempBusbar = (Busbar) TempComponent;
                        BusbarVector.addElement(TempComponent);
                            numactnod += 1;
                    }
                    else if(TempComponent instanceof ndb_branch){
                      if(TempComponent instanceof Line){
                        Line TempLine = (Line) TempComponent;
                            numactlin = numactlin + 1;
                      }
                      if(TempComponent instanceof Trafo){
                          TempComponent.InformAllComponents();
                          Trafo TempTrafo = (Trafo) TempComponent;
                          numacttrafo = numacttrafo + 1;
                      }

                      numactbran += 1;
                     
                    }
                    else if(TempComponent instanceof Generator){
                        numactgen += 1;
                    }
                    else if(TempComponent instanceof Load){
                        numactlast += 1;
                    }
                }

            }

            // Every unit starts with Afp 1; only MGNC-labelled units are lowered in the second
            // pass.
            GenP = new double[numactgen];
            Afp = new double[numactgen];

            for(i=0; i<numactgen; i++){
                GenP[i] = 0;
                Afp[i] = 1;
            }

            ACCEP = 0;
            Afpu = 0;

            APtot = 0;


            BranchCtrla = new String[numactbran];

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
            VattAct = new double[numactbran];   

            GenNode = new int[numactgen];
            LasNode = new int[numactlast];
            BusbarNode = new int[numactnod];
            
            // New zero matrices per call; entries not set below stay 0, including MatX's last row
            // and column.
            MatX = new DoubleSquareMatrix (numactnod);
            DoubleSquareMatrix MatY =new DoubleSquareMatrix (numactnod);
            
            LosActOwner = new String[numactgen];
            AVNR_COyMAct = new double[numactbran];
            
            for(int ixi=0;ixi<numactnod;ixi++){
                node_pg[ixi] = 0;                                                                        
            }
            
            for(int ixi=0;ixi<numactbran;ixi++){
                Flujo[ixi] = 0;
                VattAct[ixi] = 0;
            }
            
            int countBra = 0;
            int countLin = 0;
            int countTra = 0;
            int countGen = 0;
            int countNod = 0;
            int countLas = 0;

            boolean[] OwnGen = new boolean [numactgen];
                   
            DoubleSquareMatrix MatXX= null;
            // One node smaller than the network: the last node is left out to make the matrix
            // invertible, and its row and column in MatX stay zero.
            MatXX =new DoubleSquareMatrix (numactnod-1);
            GSDF = new DoubleMatrix(numactbran,numactnod);
            GSDFS = new DoubleMatrix(numactbran,numactnod);
            GGDF = new DoubleMatrix(numactbran,numactnod);
             
            // Same component filter and order as the counting pass, so count, countBra and the
            // per-kind counters stay within the arrays sized from it.
            for(ix=0; ix<ActSchematic.Components.size(); ix++) {
                comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);

                if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
         
                    if(TempComponent instanceof Line){
                        Line TempLine = (Line) TempComponent;
                        // Per-unit line reactance = x per length * length * sref / U^2; 0.4 per km
                        // over 50 km with sref 100 and 220 kV gives about 0.0413.
                        BranchX[count] = TempLine.getxx1()*TempLine.getlen()*this.sref/(TempLine.getun1()*TempLine.getun1());
                        BranchR[count] = TempLine.getr1()*TempLine.getlen()*this.sref/(TempLine.getun1()*TempLine.getun1());

                        BranchI[count] = this.numbus(TempLine.getcon1());
                        BranchJ[count] = this.numbus(TempLine.getcon2());

                        yy = 1/BranchX[count];

                        // Adds the branch susceptance 1/X to both diagonal entries and subtracts
                        // it from both off-diagonal entries of the susceptance matrix.
                        MatY.setElement(BranchJ[count],BranchI[count], MatY.getElement(BranchJ[count],BranchI[count]) - yy);
                        MatY.setElement(BranchI[count],BranchJ[count], MatY.getElement(BranchI[count],BranchJ[count]) - yy);
                        MatY.setElement(BranchI[count],BranchI[count], MatY.getElement(BranchI[count],BranchI[count]) + yy);
                        MatY.setElement(BranchJ[count],BranchJ[count], MatY.getElement(BranchJ[count],BranchJ[count]) + yy);

                        NomActLin[countLin]=TempLine.getName();

                        BranchCtrla[countBra] = TempLine.getctrla();
                        NomActBra[countBra]=TempLine.getName();
                        AVNR_COyMAct[countBra] = TempLine.getannuity(ActSchematic.intrate);    
                            
                        count++;
                        countLin++;
                        countBra++;
                        
                      }
                    if(TempComponent instanceof Trafo){
                        Trafo TempTrafo = (Trafo) TempComponent;
                        // ueb is the ratio of nominal to rated voltage ratios. Impedance is uk
                        // percent on the sref base; resistance comes from pcu, and reactance is
                        // the remaining quadrature part. uk 10, sn 100, sref 100, ueb 1 give z
                        // 0.1, and pcu 300 gives res 0.003, so reac is about 0.09995.
                        ueb = (TempTrafo.getun1()/TempTrafo.getun2())/(TempTrafo.getur1()/TempTrafo.getur2());
                        res = (TempTrafo.getpcu()*0.001)*ueb*ueb/TempTrafo.getsn()*this.sref/TempTrafo.getsn();

                        z = (TempTrafo.getuk()*0.01)*ueb*ueb*this.sref/TempTrafo.getsn();
                        reac = Math.sqrt(z*z-res*res);

                        BranchX[count] = reac;
                        BranchR[count] = res;
                        BranchI[count] = this.numbus(TempTrafo.getcon1());
                        BranchJ[count] = this.numbus(TempTrafo.getcon2());

                        yy = 1/BranchX[count];

                        MatY.setElement(BranchJ[count],BranchI[count], MatY.getElement(BranchJ[count],BranchI[count]) - yy);
                        MatY.setElement(BranchI[count],BranchJ[count], MatY.getElement(BranchI[count],BranchJ[count]) - yy);
                        MatY.setElement(BranchI[count],BranchI[count], MatY.getElement(BranchI[count],BranchI[count])+yy);
                        MatY.setElement(BranchJ[count],BranchJ[count], MatY.getElement(BranchJ[count],BranchJ[count]) + yy);

                        NomActTra[countTra]=TempTrafo.getName();

                        BranchCtrla[countBra] = TempTrafo.getctrla();
                        NomActBra[countBra]=TempTrafo.getName();
                        AVNR_COyMAct[countBra] = TempTrafo.getannuity(ActSchematic.intrate);    
                            
                        count++;
                        countTra++;
                        countBra++;
                    
                    }
            
                    if(TempComponent instanceof Generator){
                        Generator TempGenerator = (Generator) TempComponent;
                        GenNode[countGen] = this.numbus(TempGenerator.getcon2());
                        NomActGen[countGen] = TempGenerator.getName(); 
                        LosActOwner[countGen] = TempGenerator.getinv_owner(); 

                        // lf_type 3 marks the slack; with several, the last one found sets slack,
                        // slackGenerator, slackNode and nomSlackOwner.
                        if( TempGenerator.getlf_type() == 3){
                          countslack++;
                          if(countslack > 1){
                              System.out.println(" Caution: More than one slack was defined. Actual: "+TempComponent.getName());
                          }
                          slack = this.numbus(TempGenerator.getcon2());
                          slackGenerator = countGen;
                          slackNode = slack;
                          nomSlackOwner = TempGenerator.getinv_owner();
                        }

                        // For MGNC units, pmax up to 9 gives Afp 0 and pmax between 9 and 20 gives
                        // (pmax-9)/11, so 14.5 gives 0.5 and adds 7.25 to ACCEP. Larger pmax
                        // prints a message and keeps Afp 1, adding nothing.
                        GenP[countGen] = TempGenerator.getpmax();
                        if(TempGenerator.getctrla().equals(ctrlaMGNC)){
                            //coeficiente que ajusta la potencia generada
                            if(GenP[countGen] <= 9){
                                Afp[countGen] = 0;
                            }
                            else if(GenP[countGen] > 9 && GenP[countGen] < 20){
                                Afp[countGen] = (GenP[countGen]-9)/11; 
                            }
                            else System.out.println("El generador " + NomActGen[countGen] + " es MGNC pero su potencia no corresponde con " + GenP[countGen]);
                            ACCEP += GenP[countGen]*(1-Afp[countGen]);
                        }
                        else Afp[countGen] = 1;

                        // APtot sums pmax over every active generator, MGNC or not.
                        APtot += GenP[countGen];

                        count1++;
                        countGen++;
                        }
                        else{
                        // Loads and busbars are handled only when the component is not a
                        // generator; busbar node numbers come from numbus on their own name.
                        if(TempComponent instanceof Load){
                        Load TempLoad = (Load) TempComponent;
                        LasNode[countLas] = this.numbus(TempLoad.getcon2());
                        NomActLas[countLas] = TempLoad.getName(); 
                        countLas++;
                        }
                        else if(TempComponent instanceof Busbar){
                            Busbar TempBusbar = (Busbar) TempComponent;
                            BusbarNode[countNod] = this.numbus(TempBusbar.getName());
                            NomActNod[countNod] = TempBusbar.getName(); 
                            countNod++;
                        }
                        }

                  }

              }
   

            // Afpu is the fraction of ACCEP above 5% of total pmax, over every active generator.
            // Example: APtot 1000 and ACCEP 80 give (80-50)/80 = 0.375; at or below 5% it is 0.
            if(ACCEP > 0.05*APtot){
                Afpu = (ACCEP-0.05*APtot)/ACCEP;
            }
            else{
                Afpu = 0;
            }

            // Counts each distinct active owner once, at its last occurrence, as InitAllNetwork
            // does for the full set.
            int auxact = 0;
            
                if(numactgen >= 2){
                for(i=0; i<numactgen; i++){
                    auxact = 0;
                    for(j=i+1; j<numactgen; j++){
                        if(LosActOwner[i].equals(LosActOwner[j])){
                            auxact++;
                        }
                    }
                    if(auxact == 0){
                        numactowner++;
                    }
                }
             }
            else numactowner = numactgen;

            // Sized by this month's active owners, units and nodes; build_Injection zeroes and
            // fills them for each dispatch.
            PGenOwn= new double[numactowner][numactnod];
            NomActOwner = new String[numactowner];
            PGenUnits= new double[numactgen][numactnod];

            
            auxact = 0;
            int mulina = 0;

            
            if(numactgen >= 2){
                for(i=0; i<numactgen; i++){
                    auxact = 0;
                    for(j=i+1; j<numactgen; j++){
                        if(LosActOwner[i].equals(LosActOwner[j])){
                            auxact++;
                        }
                    }
                if(auxact == 0){
                    NomActOwner[mulina] = LosActOwner[i];
                    mulina++;
                }
                
                }
            }
            else NomActOwner[0] = LosActOwner[0];

            // Index of the slack generator's owner in NomActOwner; it is unchanged when no name
            // matches.
            for(i=0;i<numactowner;i++){
                if(NomActOwner[i].equals(nomSlackOwner)) slackOwner = i;
            }

            if(countslack==0) System.out.println(" Caution: Slack was not found, please define one ");
            
            for(int ii=0; ii<numactnod-1; ii++){
                for(int jj=0; jj<numactnod-1; jj++){
                    MatXX.setElement(ii,jj, MatY.getElement(ii,jj));
                } 
            }  

            // Inverse of the reduced susceptance matrix, copied into the top-left block of MatX.
            MatXX = (DoubleSquareMatrix)MatXX.inverse();
            
            for(i=0; i<numactnod-1; i++){
                for(j=0; j<numactnod-1; j++){
                    MatX.setElement(i,j, MatXX.getElement(i,j));
                } 
            }  


            int countD = 0;
            int count1D = 0;

            // Walks the branches in the same order as BranchX, so countD matches. GSDF(branch,
            // node) = (X[I][node] - X[J][node]) / x, and the last node's column stays 0.
            for(int iix=0; iix<ActSchematic.Components.size(); iix++) {
 
                comp TempComponent = (comp) ActSchematic.Components.elementAt(iix);
                if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
                    if(TempComponent instanceof ndb_branch){
                            reac = BranchX[countD];
                        for(i=0; i<numactnod-1; i++){
                            y1 = MatX.getElement(BranchI[countD],i); 
                            y2 = MatX.getElement(BranchJ[countD],i);

                            GSDF.setElement(countD,i,(y1-y2)/reac); 
                        }
                        countD++;
                    }
                }
            }
            
            // slack stays -100 when no generator has lf_type 3, and then GSDFS keeps all zeros.
            // Otherwise each factor minus the slack column gives 0 at the slack: row 0.4, -0.2,
            // 0.1 with slack index 2 becomes 0.3, -0.3, 0.
            if(slack == -100){
                System.out.println("No se ha definido slack");
            }
            else{
                
                for(i=0;i<numactbran;i++){
                    for(j=0; j<numactnod; j++){
                        double gsdf = GSDF.getElement(i, j)-GSDF.getElement(i, slack);
                        GSDFS.setElement(i, j, gsdf);
                    }
                }
            }
        }

        /**
         * Drops references to the large arrays and matrices so they can be reclaimed; as an
         * override of Object.finalize it may also be called by the garbage collector.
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
                NomLin = null;
                NomTra = null;
                NomGen = null;
                AliasGen = null;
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

          /**
           * Position of the named busbar in BusbarVector, comparing hash codes before equals. An
           * unknown name is printed and yields 0, so it maps onto node 0.
           */
          private int numbus(String Busbarname){ 
                int ix;
                for(ix=0; ix<BusbarVector.size(); ix++)	{
                        comp TempComponent = (comp) BusbarVector.elementAt(ix);
                         if(TempComponent.getName().hashCode() == Busbarname.hashCode()){
                             if(TempComponent.getName().equals(Busbarname)) 
                                        return ix;
                         }
                }
                System.out.println(" No Busbar name found !! (" + Busbarname +")");
                return 0;
        }

        /**
         * Same lookup over BusbarVectorALL, giving full-network node indexes; an unknown name also
         * yields 0.
         */
        public int numbusALL(String Busbarname){ 
            int ix;
            for(ix=0; ix<BusbarVectorALL.size(); ix++)	{
                    comp TempComponent = (comp) BusbarVectorALL.elementAt(ix);
                     if(TempComponent.getName().hashCode() == Busbarname.hashCode()){
                         if(TempComponent.getName().equals(Busbarname)) 
                                    return ix;
                     }
            }
            System.out.println(" No Busbar name found !! (" + Busbarname +")");
            return 0;
        }

            /**
             * Closes the report stream and its file stream, printing any error instead of throwing
             * it.
             */
            public void closefile(){            
        try {                                    
                myPPrintStream.close();
            if (os != null)  os.close();
            } catch(Exception e) {  
            System.out.println("Error en close: " + e);
            e.printStackTrace();}
    }

        /**
         * Names of the active branches from the last GetActiveNetwork, in the order of the Info
         * rows.
         */
        public String [] getVBranNames(){
            return NomActBra;
        }
        /**
         * Annuities of the active branches, in the same order as getVBranNames.
         */
        public double[] getAVNRCOyMValid(){
            return AVNR_COyMAct;
        } 

    /**
     * The String-argument Calculate overloads all throw UnsupportedOperationException; the int
     * version above is the only one that computes.
     */
    @Override
    public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ssisentido) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void Calculate(String CTRLA, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void Calculate(String CTRLA, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, String CritSel, double percent, double umbral) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String Crit, double Percent) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    
}//CIERRE CLASS
