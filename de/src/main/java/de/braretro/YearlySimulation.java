/*
 * Runs a quarter-hourly load-flow sweep over a full day for each of twelve day types and writes
 * per-element statistics for every one of them. The constructor does all of the work. It counts
 * the active, in-service lines, transformers and busbars to size the accumulator arrays, and it
 * registers the network elements with the ISO component. For each day type it then resets the
 * accumulators, loads every quarter-hour slot through assigncase and runs the ISO's daily
 * simulation. Each branch's flows and each busbar's voltage are folded into min, max, sum and
 * sum-of-squares arrays, then printed to a .dat report and a .csv file. Finally it commits and
 * closes the two shared database connections, and it relies on every pass over the component list
 * using the same order and filters.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.Statement;

public class YearlySimulation extends AnalysisTool {
    // Variables and Vectors
    LaunchProgressFrame loadLaunchFrame = null;
    /**
     * Stream os feeds the fixed-width .dat report and os1 feeds the comma-separated .csv file;
     * both are reopened for every day type.
     */
    FileOutputStream os, os1, os3;
    /**
     * Default report path; it is replaced by a day-type-prefixed path on each pass of the day-type
     * loop, and that path is also handed to DoListResults.
     */
    String FileName = new String("./results/YearlySimulation.dat");
    String FileName2 = new String("./results/YearlySimulation.csv");
    String FileName3 = new String("./copyDS.bat");
    PrintStream myPrintStream, myPrintStream2, myPrintStream3;

    comp TempComponent;
    ndb_branch Tempbran = null;
    mdb_iso TempIso = null;
    Busbar TempBusbar = null;
    /**
     * CTRLA is the selector passed unchanged to the ISO daily simulation and to the TLC/TGD load
     * calls in assigncase.
     */
    String linea, query, CTRLA;
    Statement stmt, stmt1;
    ResultSet rs;
    boolean more;

    /**
     * Per-branch labels such as "h13m45" naming the slot where P12 last reached its running
     * minimum or maximum; only P12 updates them, not P21 or the Q values.
     */
    public String MaxDate[], MinDate[];
    /**
     * Per-branch accumulators fed from getp12/getq12, indexed by the branch's position among
     * active in-service lines and transformers in component-list order.
     */
    public double P12min[], P12max[], Q12min[], Q12max[], SumP12[], SumQ12[], SumPP12[], SumQQ12[];
    /**
     * The same accumulators for the values returned by getp21/getq21, sharing the branch index
     * used by the arrays above.
     */
    public double P21min[], P21max[], Q21min[], Q21max[], SumP21[], SumQ21[], SumPP21[], SumQQ21[];
    /**
     * Per-busbar accumulators fed from getun2, indexed by position among active in-service busbars
     * in component-list order.
     */
    public double Umin[], Umax[], SumU[], SumUU[];
    /**
     * count and countnod are the running branch and busbar indices during accumulation and
     * printing; numbran and numnod are the array sizes fixed by the first scan.
     */
    public int count = 0, countnod = 0, numbran = 0, numnod = 0;

    public YearlySimulation(Schematic sch, DeepEditFrame DF, String CCTRLA, String LFType) {
        // Main constructor
        super(sch, DF);
        // Stored before any simulation, because assigncase reads CTRLA for every quarter-hour load
        // call.
        CTRLA = CCTRLA;
        for (int fx=0; fx < ActSchematic.Components.size(); fx++) {
            TempComponent = (comp) ActSchematic.getcomponents().elementAt(fx);
            // This filter must match the accumulation filter and the count increments in both
            // print loops, otherwise indices would run past numbran or rows would read another
            // branch's statistics.
            if ((TempComponent instanceof Line || TempComponent instanceof Trafo) && TempComponent.getactive() &&
                TempComponent.getinservice()) numbran=numbran+1;  
            if (TempComponent instanceof Busbar && TempComponent.getactive() && TempComponent.getinservice()) numnod=numnod+1;
            // Every mdb_iso in the list has its vector cleared; if there are several, TempIso ends
            // up referring to the last one found, and only that one is used afterwards.
            if (TempComponent instanceof mdb_iso) {
                TempIso = (mdb_iso) TempComponent;
                TempIso.clearVector();
            }
        }
       
        MinDate = new String[numbran];
        MaxDate =  new String[numbran];
        P12min = new double[numbran];
        P12min = new double[numbran];
        P12max = new double[numbran];
        Q12min = new double[numbran];
        Q12max = new double[numbran];
        SumP12 = new double[numbran];
        SumQ12 = new double[numbran];
        SumPP12 = new double[numbran];
        SumQQ12 = new double[numbran];
        P21min= new double[numbran];
        P21min= new double[numbran];
        P21max= new double[numbran];
        Q21min= new double[numbran];
        Q21max= new double[numbran];
        SumP21= new double[numbran];
        SumQ21= new double[numbran];
        SumPP21= new double[numbran];
        SumQQ21= new double[numbran];
        Umin = new double[numnod];
        Umax = new double[numnod];
        SumU = new double[numnod];
        SumUU = new double[numnod];

        // register every network element at the ISO
        for (int fx=0; fx < ActSchematic.Components.size(); fx++){
            TempComponent = (comp) ActSchematic.getcomponents().elementAt(fx);
            if( TempComponent instanceof ndb_comp ){
                // Each ndb_comp is registered with the chosen ISO; without an ISO the elements are
                // only reported on the console, and the slot loop later skips simulation.
                if (TempIso != null) TempIso.setNetworkElement(TempComponent);
                else {
                    if (myPrintStream != null) myPrintStream.println("******** There is no ISO in the Schematic!");
                    System.out.println("There is no ISO in the Schematic !!!");
                }
            }
        }
        // jj runs 0 to 11, one pass per label from getDayType, and each pass produces its own pair
        // of output files.
        for (int jj=0;jj<12; jj++) {
            for (int i=0;i<numbran; i++) {
                MaxDate[i] = "No assigned";
                MinDate[i] = "No assigned";
                // Sentinels: the minimum starts at 10000 and the maximum at -10000 so the first
                // sample replaces both; a branch that never gets a sample prints these values
                // unchanged.
                P12min[i] = 10000.0; P12max[i] = -10000.0; Q12min[i] = 10000.0; Q12max[i] = -10000.0;
                SumP12[i] = 0.0; SumQ12[i] = 0.0; SumPP12[i] = 0.0; SumQQ12[i] = 0.0;
                P21min[i] = 10000.0; P21max[i] = -10000.0; Q21min[i] = 10000.0; Q21max[i] = -10000.0;
                SumP21[i] = 0.0; SumQ21[i] = 0.0; SumPP21[i] = 0.0; SumQQ21[i] = 0.0; 
            }
            for (int i=0;i<numnod; i++) {
                Umin[i] = 10000.0;
                Umax[i] = -10000.0;
                SumU[i] = 0.0; SumUU[i] = 0.0;
            }
            // Setting the day type before building file names matters, because the names and the
            // LoadTLC/LoadTGD lookups in assigncase both read getactdaytype.
            ActSchematic.setactdaytype(getDayType(jj));
            FileName = "./results/" + ActSchematic.getactdaytype() + "YearlySimulation.dat" ;
            FileName2 = "./results/"+ ActSchematic.getactdaytype() + "YearlySimulation.csv" ;
            try {
                // The .csv file is opened first; if that fails the whole day type is skipped with
                // continue.
                os1 = new FileOutputStream(FileName2);
                myPrintStream2 = new PrintStream(os1);
            } catch(Exception e) {
                System.out.println("Error in File Yearly Simulation Statistic!" + e);
                continue;
            }
            myPrintStream2.println("Excel File with Yearly Simulation Statistic:");
            try {
                // If the .dat file cannot be opened, the already opened .csv stream is closed
                // before the day type is skipped.
                os = new FileOutputStream(FileName);
                myPrintStream = new PrintStream(os);
            } catch(Exception e) {
                System.out.println("Error in PrintStream initialization! "+e);
                myPrintStream2.close();
                continue;
            }
            // Progress window titled with the day type and its index; 100L is passed as its scale
            // argument.
            loadLaunchFrame = new LaunchProgressFrame("Yearly Sim., Daytype: " + ActSchematic.getactdaytype()+ " " + jj, 100L);
            loadLaunchFrame.show();
            if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();   
            System.out.println("---------- In Yearly Simulation Tool ------------");
            //Here begins the simulation
            myPrintStream.println("==============================================================");
            myPrintStream.println("*                                                            *");
            myPrintStream.println("*       Documentation of the simulation-tool for the         *");
            myPrintStream.println("*               Yearly Simulation Statistics                  *");
            myPrintStream.println("*                                                            *");
            myPrintStream.println("==============================================================");
            myPrintStream.println("");
            myPrintStream.println("*   Date: " +ActSchematic.actperiod + "-> " + ActSchematic.getactdaytype() + " *");
      
            loadLaunchFrame.WindowLabel.setText("Loading System Information: ");   
            if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();   
            myPrintStream.println("++++++++     getdemand   -->   TLC-Database");
            /////////////////////////////////////////////////////////////////
            //Now Load with Load Scenario the Components
            ////////////////////////////////////////////////////////////////
            loadLaunchFrame.WindowLabel.setText("Loading Scenario: ");   
            if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();
            try {
                // 24 hours times 4 quarter-hour slots gives 96 samples per day type, which is why
                // every mean and standard deviation below divides by 96.0.
                for(int i=0;i<24;i++) {
                for(int j=0;j<4;j++) {
                    // Loads and generators must be set for the slot and the editor components
                    // refreshed before the ISO simulation runs on them.
                    assigncase(i, j);  
                    DF.updatecomponent();
                    if (TempIso != null) {
                        // A true result means the slot is infeasible: the constructor returns at
                        // once, skipping the remaining slots, this day type's report, all later
                        // day types and the database commit/close at the end.
                        if (TempIso.getDailySimulation(this, CTRLA, i, j)) {
                            System.out.println("Result not feasible for hour: "+i);
                            myPrintStream.println("******** Result not feasible for hour: "+i);
                            return;
                        }
                        System.out.println("**** OK ****  hour: "+i+ " min: "+j*15);
                        // Indices restart at zero in every slot so each branch and busbar lands in
                        // the same array position it had in previous slots.
                        count=0; countnod=0;
                        for (int fx=0; fx < ActSchematic.Components.size(); fx++) {
                            TempComponent = (comp) ActSchematic.getcomponents().elementAt(fx);
                            if ((TempComponent instanceof Line || TempComponent instanceof Trafo) && TempComponent.getactive() && TempComponent.getinservice()) {
                                Tempbran = (ndb_branch) TempComponent;
                                // Min is taken first, then equality marks the slot; with ties the
                                // later slot wins, e.g. P12 of 0.4 at h3m0 and again at h5m15
                                // leaves MinDate "h5m15".
                                P12min[count] = Math.min(P12min[count],Tempbran.getp12());
                                if (P12min[count] == Tempbran.getp12()) MinDate[count] = "h"+i+"m"+j*15;
                                P12max[count] = Math.max(P12max[count],Tempbran.getp12());
                                if (P12max[count] == Tempbran.getp12()) MaxDate[count] = "h"+i+"m"+j*15;
                                Q12min[count] = Math.min(Q12min[count],Tempbran.getq12());
                                Q12max[count] = Math.max(Q12max[count],Tempbran.getq12());
                                // The running sum and sum of squares give the mean and the
                                // population standard deviation at print time without storing all
                                // 96 samples.
                                SumP12[count] = SumP12[count] + Tempbran.getp12();
                                SumQ12[count] = SumQ12[count] + Tempbran.getq12();
                                SumPP12[count] = SumPP12[count] + Tempbran.getp12()*Tempbran.getp12();
                                SumQQ12[count] = SumQQ12[count] + Tempbran.getq12()*Tempbran.getq12();
                                P21min[count] = Math.min(P21min[count],Tempbran.getp21());
                                P21max[count] = Math.max(P21max[count],Tempbran.getp21());
                                Q21min[count] = Math.min(Q21min[count],Tempbran.getq21());
                                Q21max[count] = Math.max(Q21max[count],Tempbran.getq21());
                                SumP21[count] = SumP21[count] + Tempbran.getp21();
                                SumQ21[count] = SumQ21[count] + Tempbran.getq21();
                                SumPP21[count] = SumPP21[count] + Tempbran.getp21()*Tempbran.getp21();
                                SumQQ21[count] = SumQQ21[count] + Tempbran.getq21()*Tempbran.getq21();
                                count=count+1;
                            }
                            // Busbars use their own index countnod, so the branch and busbar
                            // arrays fill independently during the same walk over the list.
                            if (TempComponent instanceof Busbar && TempComponent.getactive() && TempComponent.getinservice()) {
                                TempBusbar = (Busbar) TempComponent;
                                Umin[countnod] = Math.min(Umin[countnod],TempBusbar.getun2());
                                Umax[countnod] = Math.max(Umax[countnod],TempBusbar.getun2());
                                SumU[countnod] = SumU[countnod] + TempBusbar.getun2();
                                SumUU[countnod] = SumUU[countnod] + TempBusbar.getun2()*TempBusbar.getun2();
                                countnod=countnod+1;
                            }
                        }
                    } else  System.out.println("******* There is no ISO in the Schematic !!!");
                    // Update ProgressBar 
                    loadLaunchFrame.WindowLabel.setText("Simulate Hour "+i+ " Minute "+j*15);
                    if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();   
                }
            }
            } 
            catch(Exception e) {
                System.out.println("<<<<<<<< Error in cycle >>>>>>>>>" + e);
                System.out.println("Error in cycle " + e);
            }
            myPrintStream2.println("*   Date: " +ActSchematic.actperiod + "-> " + ActSchematic.getactdaytype() + " *");
            myPrintStream.println("LINES");
            myPrintStream2.println("LINES");
            // Reset so that the print loop rebuilds the same branch index that was used during
            // accumulation.
            count=0;
            // Header row for the .dat report; the .csv header after it has the same columns joined
            // by commas instead of spaces.
            linea = StringUtil.printf("Num",4) + " " + StringUtil.printf("    NAME",15) + " "  + StringUtil.printf("    Ctrla",15) + " "+ StringUtil.printf("    MinDate",15) + " "+ StringUtil.printf("    MaxDate",15) + " "+ StringUtil.printf("    un",10)+ " "+StringUtil.printf("    INI",15) +" " + StringUtil.printf("    END",15) +" " +
                    StringUtil.printf("    P12min",12) +" " + StringUtil.printf("    P12med",12) +" " + StringUtil.printf("    P12max",12)  +" " + StringUtil.printf("    StdP12",12)  +" " + StringUtil.printf("    SumPP12",12) + " " +
                    StringUtil.printf("    P21min",12)  +" " + StringUtil.printf("    P21med",12) +" " +  StringUtil.printf("    P21max",12)  +" " + StringUtil.printf("    StdP21",12)+" " + StringUtil.printf("    SumPP21",12)  +" " +
                    StringUtil.printf("    Q12min",12)+" " + StringUtil.printf("    Q12med",12)+" " + StringUtil.printf("    Q12max",12)+" " + StringUtil.printf("    StdQ12",12)+" " + StringUtil.printf("    SumQQ12",12)+" " +
                    StringUtil.printf("    Q21min",12)+" " + StringUtil.printf("    Q21med",12)+" " + StringUtil.printf("    Q21max",12)+" " + StringUtil.printf("    StdQ21",12)+" " + StringUtil.printf("    SumQQ21",12);
            myPrintStream.println(linea);
            linea = StringUtil.printf("Num",4) + "," + StringUtil.printf("    NAME",15) + ","  + StringUtil.printf("    Ctrla",15) + ","+ StringUtil.printf("    MinDate",15) + ","+ StringUtil.printf("    MaxDate",15) + ","+ StringUtil.printf("    un",10)+ ","+StringUtil.printf("    INI",15) +"," + StringUtil.printf("    END",15) +"," +
                    StringUtil.printf("    P12min",12) +"," + StringUtil.printf("    P12med",12) +"," + StringUtil.printf("    P12max",12)  +"," + StringUtil.printf("    StdP12",12)  +"," + StringUtil.printf("    SumPP12",12) + "," +
                    StringUtil.printf("    P21min",12)  +"," + StringUtil.printf("    P21med",12) +"," +  StringUtil.printf("    P21max",12)  +"," + StringUtil.printf("    StdP21",12)+"," + StringUtil.printf("    SumPP21",12)  +"," +
                    StringUtil.printf("    Q12min",12)+"," + StringUtil.printf("    Q12med",12)+"," + StringUtil.printf("    Q12max",12)+"," + StringUtil.printf("    StdQ12",12)+"," + StringUtil.printf("    SumQQ12",12)+"," +
                    StringUtil.printf("    Q21min",12)+"," + StringUtil.printf("    Q21med",12)+"," + StringUtil.printf("    Q21max",12)+"," + StringUtil.printf("    StdQ21",12)+"," + StringUtil.printf("    SumQQ21",12);
            myPrintStream2.println(linea);
            // Only lines are printed here, but the index still advances past transformers so each
            // line reads its own accumulator slot.
            for (int fx=0; fx < ActSchematic.Components.size(); fx++) { 
                TempComponent = (comp) ActSchematic.getcomponents().elementAt(fx);
                if (TempComponent instanceof Line && TempComponent.getactive() && TempComponent.getinservice()) {
                    Tempbran = (ndb_branch) TempComponent;
                    // Mean is Sum/96 and the standard deviation is sqrt(SumSq/96 - mean^2), both
                    // scaled by sref; e.g. 48 samples of 1.0 and 48 of 3.0 give Sum 192, SumSq
                    // 480, mean 2, sqrt(5-4)=1. The sum-of-squares columns are printed unscaled.
                    linea = StringUtil.printf(count,4) + " " + StringUtil.printf(Tempbran.getName(),15) + " " + StringUtil.printf(Tempbran.getctrla(),15) + " "+
                            StringUtil.printf(MinDate[count],15) + " "+ StringUtil.printf(MaxDate[count],15) + " "+ StringUtil.printf(Tempbran.getun1(),10,1)+ " "+
                            StringUtil.printf(Tempbran.getcon1(),15) +" " + StringUtil.printf(Tempbran.getcon2(),15) +" " +  StringUtil.printf(P12min[count]*ActSchematic.sref,16,5) +" " + StringUtil.printf(SumP12[count]/96.0*ActSchematic.sref,16,5)+" " +
                            StringUtil.printf(P12max[count]*ActSchematic.sref,16,5)  +" " + StringUtil.printf(Math.sqrt(SumPP12[count]/96.0-(SumP12[count]/96.0*(SumP12[count]/96.0)))*ActSchematic.sref,16,5)+" " + 
                            StringUtil.printf(SumPP12[count],16,5) +" " + StringUtil.printf(P21min[count]*ActSchematic.sref,16,5)  +" " + StringUtil.printf(SumP21[count]/96.0*ActSchematic.sref,16,5) +" " + 
                            StringUtil.printf(P21max[count]*ActSchematic.sref,16,5)  +" " + StringUtil.printf(Math.sqrt(SumPP21[count]/96.0-(SumP21[count]/96.0*(SumP21[count]/96.0)))*ActSchematic.sref,16,5)+" "+ 
                            StringUtil.printf(SumPP21[count],16,5)+" " +
                            StringUtil.printf(Q12min[count]*ActSchematic.sref,16,5)+" " + StringUtil.printf(SumQ12[count]/96.0*ActSchematic.sref,16,5) +" " + 
                            StringUtil.printf(Q12max[count]*ActSchematic.sref,16,5)+" " + StringUtil.printf(Math.sqrt(SumQQ12[count]/96.0-(SumQ12[count]/96.0*(SumQ12[count]/96.0)))*ActSchematic.sref,16,5)+" " + 
                            StringUtil.printf(SumQQ12[count],16,5)+" " +
                            StringUtil.printf(Q21min[count]*ActSchematic.sref,16,5)+" "+ StringUtil.printf(SumQ21[count]/96.0*ActSchematic.sref,16,5)+" " + 
                            StringUtil.printf(Q21max[count]*ActSchematic.sref,16,5)+" " + StringUtil.printf(Math.sqrt(SumQQ21[count]/96.0-(SumQ21[count]/96.0*(SumQ21[count]/96.0)))*ActSchematic.sref,16,5)+" " +
                            StringUtil.printf(SumQQ21[count],16,5);
                    myPrintStream.println(linea);
                    linea = StringUtil.printf(count,4) + "," + StringUtil.printf(Tempbran.getName(),15) + "," + StringUtil.printf(Tempbran.getctrla(),15) + ","+
                            StringUtil.printf(MinDate[count],15) + ","+ StringUtil.printf(MaxDate[count],15) + ","+ StringUtil.printf(Tempbran.getun1(),10,1)+ ","+
                            StringUtil.printf(Tempbran.getcon1(),15) +"," + StringUtil.printf(Tempbran.getcon2(),15) +"," +  StringUtil.printf(P12min[count]*ActSchematic.sref,16,5) +"," + StringUtil.printf(SumP12[count]/96.0*ActSchematic.sref,16,5)+"," +
                            StringUtil.printf(P12max[count]*ActSchematic.sref,16,5)  +"," + StringUtil.printf(Math.sqrt(SumPP12[count]/96.0-(SumP12[count]/96.0*(SumP12[count]/96.0)))*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(SumPP12[count],16,5) +"," + StringUtil.printf(P21min[count]*ActSchematic.sref,16,5)  +"," + StringUtil.printf(SumP21[count]/96.0*ActSchematic.sref,16,5) +"," + 
                            StringUtil.printf(P21max[count]*ActSchematic.sref,16,5)  +"," + StringUtil.printf(Math.sqrt(SumPP21[count]/96.0-(SumP21[count]/96.0*(SumP21[count]/96.0)))*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(SumPP21[count],16,5)+"," + 
                            StringUtil.printf(Q12min[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(SumQ12[count]/96.0*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(Q12max[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(Math.sqrt(SumQQ12[count]/96.0-(SumQ12[count]/96.0*(SumQ12[count]/96.0)))*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(SumQQ12[count],16,5)+"," + 
                            StringUtil.printf(Q21min[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(SumQ21[count]/96.0*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(Q21max[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(Math.sqrt(SumQQ21[count]/96.0-(SumQ21[count]/96.0*(SumQ21[count]/96.0)))*ActSchematic.sref,16,5)+"," +
                            StringUtil.printf(SumQQ21[count],16,5);
                    myPrintStream2.println(linea);
                }
                // Advances for both lines and transformers, mirroring the accumulation filter;
                // with Line A, Trafo T, Line B the indices are 0, 1, 2 and B prints row 2.
                if ((TempComponent instanceof Line || TempComponent instanceof Trafo) && TempComponent.getactive() && TempComponent.getinservice()) count=count+1;
            }
            myPrintStream.println("TRANSFORMERS");
            myPrintStream2.println("TRANSFORMERS");
            count=0;
            linea = StringUtil.printf("Num",4) + " " + StringUtil.printf("    NAME",15) + " "  + StringUtil.printf("    Ctrla",15) + " "+ StringUtil.printf("    MinDate",15) + " "+
                    StringUtil.printf("    MaxDate",15) + " "+ StringUtil.printf("    un",10)+ " "+StringUtil.printf("    INI",15) +" " + StringUtil.printf("    END",15) +" " +
                    StringUtil.printf("    P12min",12) +" " + StringUtil.printf("    P12med",12) +" " + StringUtil.printf("    P12max",12)  +" " + StringUtil.printf("    StdP12",12)  
                    +" " + StringUtil.printf("    SumPP12",12) + " " +
                    StringUtil.printf("    P21min",12)  +" " + StringUtil.printf("    P21med",12) +" " +  StringUtil.printf("    P21max",12)  +" " + StringUtil.printf("    StdP21",12)
                    +" " + StringUtil.printf("    SumPP21",12)  +" " +
                    StringUtil.printf("    Q12min",12)+" " + StringUtil.printf("    Q12med",12)+" " + StringUtil.printf("    Q12max",12)+" " + StringUtil.printf("    StdQ12",12)
                    +" " + StringUtil.printf("    SumQQ12",12)+" " +
                    StringUtil.printf("    Q21min",12)+" " + StringUtil.printf("    Q21med",12)+" " + StringUtil.printf("    Q21max",12)+" " + StringUtil.printf("    StdQ21",12)
                    +" " + StringUtil.printf("    SumQQ21",12);
            myPrintStream.println(linea);
            linea = StringUtil.printf("Num",4) + "," + StringUtil.printf("    NAME",15) + ","  + StringUtil.printf("    Ctrla",15) + ","+ StringUtil.printf("    MinDate",15)
                    + ","+ StringUtil.printf("    MaxDate",15) + ","+ StringUtil.printf("    un",10)+ ","+StringUtil.printf("    INI",15) +"," + StringUtil.printf("    END",15) +"," 
                    + StringUtil.printf("    P12min",12) +"," + StringUtil.printf("    P12med",12) +"," + StringUtil.printf("    P12max",12)  +"," + StringUtil.printf("    StdP12",12) 
                    +"," + StringUtil.printf("    SumPP12",12) + "," +
                    StringUtil.printf("    P21min",12)  +"," + StringUtil.printf("    P21med",12) +"," +  StringUtil.printf("    P21max",12)  +"," + StringUtil.printf("    StdP21",12)
                    +"," + StringUtil.printf("    SumPP21",12)  +"," +
                    StringUtil.printf("    Q12min",12)+"," + StringUtil.printf("    Q12med",12)+"," + StringUtil.printf("    Q12max",12)+"," + StringUtil.printf("    StdQ12",12)
                    +"," + StringUtil.printf("    SumQQ12",12)+"," +
                    StringUtil.printf("    Q21min",12)+"," + StringUtil.printf("    Q21med",12)+"," + StringUtil.printf("    Q21max",12)+"," + StringUtil.printf("    StdQ21",12)
                    +"," + StringUtil.printf("    SumQQ21",12);
            myPrintStream2.println(linea);
            for (int fx=0; fx < ActSchematic.Components.size(); fx++) { 
                TempComponent = (comp) ActSchematic.getcomponents().elementAt(fx);
                // Transformer rows use the same formulas and the same shared branch index as the
                // line rows, so the index again skips over lines.
                if (TempComponent instanceof Trafo && TempComponent.getactive() && TempComponent.getinservice()) {
                    Tempbran = (ndb_branch) TempComponent;
                    linea = StringUtil.printf(count,4) + " " + StringUtil.printf(Tempbran.getName(),15) + " " + StringUtil.printf(Tempbran.getctrla(),15) + " "+
                            StringUtil.printf(MinDate[count],15) + " "+ StringUtil.printf(MaxDate[count],15) + " "+ StringUtil.printf(Tempbran.getun1(),10,1)+ " "+
                            StringUtil.printf(Tempbran.getcon1(),15) +" " + StringUtil.printf(Tempbran.getcon2(),15) +" " +  
                            StringUtil.printf(P12min[count]*ActSchematic.sref,16,5) +" " + StringUtil.printf(SumP12[count]/96.0*ActSchematic.sref,16,5)+" " +
                            StringUtil.printf(P12max[count]*ActSchematic.sref,16,5)  +" " + StringUtil.printf(Math.sqrt(SumPP12[count]/96.0-(SumP12[count]/96.0*(SumP12[count]/96.0)))*ActSchematic.sref,16,5)+" " + 
                            StringUtil.printf(SumPP12[count],16,5) +" " + StringUtil.printf(P21min[count]*ActSchematic.sref,16,5)  +" " + StringUtil.printf(SumP21[count]/96.0*ActSchematic.sref,16,5) +" " + 
                            StringUtil.printf(P21max[count]*ActSchematic.sref,16,5)  +" " + StringUtil.printf(Math.sqrt(SumPP21[count]/96.0-(SumP21[count]/96.0*(SumP21[count]/96.0)))*ActSchematic.sref,16,5)+" "+ 
                            StringUtil.printf(SumPP21[count],16,5)+" " +
                            StringUtil.printf(Q12min[count]*ActSchematic.sref,16,5)+" " + StringUtil.printf(SumQ12[count]/96.0*ActSchematic.sref,16,5) +" " + 
                            StringUtil.printf(Q12max[count]*ActSchematic.sref,16,5)+" " + StringUtil.printf(Math.sqrt(SumQQ12[count]/96.0-(SumQ12[count]/96.0*(SumQ12[count]/96.0)))*ActSchematic.sref,16,5)+" " + 
                            StringUtil.printf(SumQQ12[count],16,5)+" " +
                            StringUtil.printf(Q21min[count]*ActSchematic.sref,16,5)+" "+ StringUtil.printf(SumQ21[count]/96.0*ActSchematic.sref,16,5)+" " + 
                            StringUtil.printf(Q21max[count]*ActSchematic.sref,16,5)+" " + StringUtil.printf(Math.sqrt(SumQQ21[count]/96.0-(SumQ21[count]/96.0*(SumQ21[count]/96.0)))*ActSchematic.sref,16,5)+" " +
                            StringUtil.printf(SumQQ21[count],16,5);
                    myPrintStream.println(linea);
                    linea = StringUtil.printf(count,4) + "," + StringUtil.printf(Tempbran.getName(),15) + "," + StringUtil.printf(Tempbran.getctrla(),15) + ","+
                            StringUtil.printf(MinDate[count],15) + ","+ StringUtil.printf(MaxDate[count],15) + ","+ StringUtil.printf(Tempbran.getun1(),10,1)+ ","+
                            StringUtil.printf(Tempbran.getcon1(),15) +"," + StringUtil.printf(Tempbran.getcon2(),15) +"," +  
                            StringUtil.printf(P12min[count]*ActSchematic.sref,16,5) +"," + StringUtil.printf(SumP12[count]/96.0*ActSchematic.sref,16,5)+"," +
                            StringUtil.printf(P12max[count]*ActSchematic.sref,16,5)  +"," + StringUtil.printf(Math.sqrt(SumPP12[count]/96.0-(SumP12[count]/96.0*(SumP12[count]/96.0)))*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(SumPP12[count],16,5) +"," + StringUtil.printf(P21min[count]*ActSchematic.sref,16,5)  +"," + StringUtil.printf(SumP21[count]/96.0*ActSchematic.sref,16,5) +"," + 
                            StringUtil.printf(P21max[count]*ActSchematic.sref,16,5)  +"," + StringUtil.printf(Math.sqrt(SumPP21[count]/96.0-(SumP21[count]/96.0*(SumP21[count]/96.0)))*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(SumPP21[count],16,5)+"," + 
                            StringUtil.printf(Q12min[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(SumQ12[count]/96.0*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(Q12max[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(Math.sqrt(SumQQ12[count]/96.0-(SumQ12[count]/96.0*(SumQ12[count]/96.0)))*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(SumQQ12[count],16,5)+"," + 
                            StringUtil.printf(Q21min[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(SumQ21[count]/96.0*ActSchematic.sref,16,5)+"," + 
                            StringUtil.printf(Q21max[count]*ActSchematic.sref,16,5)+"," + StringUtil.printf(Math.sqrt(SumQQ21[count]/96.0-(SumQ21[count]/96.0*(SumQ21[count]/96.0)))*ActSchematic.sref,16,5)+"," +
                            StringUtil.printf(SumQQ21[count],16,5);
                    myPrintStream2.println(linea);
                }
                // Same shared increment as in the line loop, keeping transformer rows aligned with
                // their accumulator positions.
                if ((TempComponent instanceof Line || TempComponent instanceof Trafo) && TempComponent.getactive() && TempComponent.getinservice()) count=count+1;
            }
            // Busbar rows reuse count as their index and follow the same busbar filter as the
            // accumulation, so row n reads the values collected via countnod = n.
            count=0;
            linea = StringUtil.printf("   Num",4) + " " + StringUtil.printf("   NAME",15) + " " + StringUtil.printf("   Ctrla",15) + " "+ StringUtil.printf("   un",10)+ " "+
                    StringUtil.printf("   Umin",12) + " " + StringUtil.printf("   Umed",12)+ " " + StringUtil.printf("   Umax",12)  +" " + StringUtil.printf("   StdU",12)+ " " + 
                    StringUtil.printf("   SumUU",12);
            myPrintStream.println(linea);
            linea = StringUtil.printf("   Num",4) + "," + StringUtil.printf("   NAME",15) + "," + StringUtil.printf("   Ctrla",15) + ","+ StringUtil.printf("   un",10)+ ","+
                    StringUtil.printf("   Umin",12) + "," + StringUtil.printf("   Umed",12)+ "," + StringUtil.printf("   Umax",12)  +"," + StringUtil.printf("   StdU",12)+ "," + 
                    StringUtil.printf("   SumUU",12);
            myPrintStream2.println(linea);
            myPrintStream.println("BUSBAR");
            myPrintStream2.println("BUSBAR");
            for (int fx=0; fx < ActSchematic.Components.size(); fx++) { 
                TempComponent = (comp) ActSchematic.getcomponents().elementAt(fx);
                if (TempComponent instanceof Busbar && TempComponent.getactive() && TempComponent.getinservice()) {
                    TempBusbar = (Busbar) TempComponent;
                    // Voltage min, mean, max and standard deviation are printed as accumulated
                    // from getun2, with no sref scaling, using the same sum and sum-of-squares
                    // formulas as the branches.
                    linea = StringUtil.printf(count,4) + " " + StringUtil.printf(TempBusbar.getName(),15) +" "+ StringUtil.printf(TempBusbar.getctrla(),15)+" "+
                            StringUtil.printf(TempBusbar.getun1(),10,1) +" " + StringUtil.printf(Umin[count],16,5) +" " +StringUtil.printf(SumU[count]/96.0,16,5) + " " +
                            StringUtil.printf(Umax[count],16,5)+" " +StringUtil.printf(Math.sqrt(SumUU[count]/96.0-(SumU[count]/96.0*(SumU[count]/96.0))),16,5)+" " +  
                            StringUtil.printf(SumUU[count],16,5);
                    myPrintStream.println(linea);
                    linea = StringUtil.printf(count,4) + "," + StringUtil.printf(TempBusbar.getName(),15) +"," + StringUtil.printf(TempBusbar.getctrla(),15)+","+ StringUtil.printf(TempBusbar.getun1(),10,1) +"," + 
                            StringUtil.printf(Umin[count],16,5) +"," + StringUtil.printf(SumU[count]/96.0,16,5) + "," + StringUtil.printf(Umax[count],16,5)+"," + StringUtil.printf(Math.sqrt(SumUU[count]/96.0-(SumU[count]/96.0*(SumU[count]/96.0))),16,5)+"," +
                            StringUtil.printf(SumUU[count],16,5);
                    myPrintStream2.println(linea);
                    count=count+1;
                }
            }
            // ending yearly-simulation statistics file
            loadLaunchFrame.WindowLabel.setText("End Simulation");
            if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();   
            // The progress window is disposed and cleared so the next day type creates a fresh
            // one.
            loadLaunchFrame.dispose();
            loadLaunchFrame = null;
            try {
                // Both report streams are closed here, before the .dat file is handed to
                // DoListResults, so its contents have been flushed.
                if (os != null) os.close(); 
                if (os1 != null) os1.close();  
            } catch(Exception e) {
                System.out.println("<<<<<<<< Error in os*.close() >>>>>>>>>" + e);
                System.out.println("Error in os*.close() " + e);
            }
            try {
                // Failures in listing the results are shown in a one-button dialog and do not stop
                // the remaining day types.
                if (FileName != null) DoListResults(FileName);  
            } catch(Exception e) {
                message = e.toString(); String [] DlgButtons = { "OK"} ;
                new SimpleDialog( DeepEdit.frame , "Error in DoListResults" , message , DlgButtons ,  1, 0, 0, 1 ); 
		} 
        }

        // cerrar las BD
        try {
            // The TGD and TLC connections are static on DeepEditFrame; committing and closing them
            // here leaves them unusable for any later JDBC calls made through these connection
            // objects.
            DeepEditFrame.conTGD.commit();
            DeepEditFrame.conTGD.close();
            DeepEditFrame.conTLC.commit();
            DeepEditFrame.conTLC.close();
        } catch(Exception e) {
            System.out.println("<<<<<<<< Error closing YearlySimulation-Databases  >>>>>>>>>" + e);
        }
        
    }
      
    /**
     * Sets the schematic's current time to the slot and loads TLC demand and TGD generation for
     * the current day type at that time, filtered by CTRLA; must run after setactdaytype.
     */
    public void assigncase(int hour, int minute) throws Exception{
        int hour2 = hour+1;
        String shour=null,shour2=null,shour3=null,smin=null;
        double auxf=0.0;

        // Minute index 0 to 3 maps to "00", "15", "30" or "45"; any other index leaves smin null,
        // which concatenates as the text "null".
        if (minute == 0) smin="00";
        if (minute == 1) smin="15";
        if (minute == 2) smin="30";
        if (minute == 3) smin="45";
        // Hours below 10 get a leading zero, so hour 7 with minute index 2 yields "07:30", the
        // string passed to setacthour, LoadTLC and LoadTGD.
        if (hour < 10) shour="0"+hour+":";
        else shour=hour+":";
        //   Here begins the time sequence
        ActSchematic.setacthour(shour+smin);
        //////////////////////////////////////////////////////////////////////////////////
        // Now check each TLC Load
        //////////////////////////////////////////////////////////////////////////////////
        ActSchematic.LoadTLC(ActSchematic.getactdaytype(), shour+smin, "ALL LOADS",CTRLA);
        /////////////////////////////////////////////////////////////////////////////////
        // Now check each TGD Distributed Generator
        ///////////////////////////////////////////////////////////////////////////////// 
        ActSchematic.LoadTGD(ActSchematic.getactdaytype(), shour+smin, "ALL GENERATORS",CTRLA);
    } 
    
    /**
     * Maps 0 to 11 onto twelve fixed day-type labels used as the schematic day type and as output
     * file prefixes; any other value returns "Error".
     */
    public String getDayType(int tipo) {
        if (tipo==0) return "Frl_Wk";
        if (tipo==1) return "Frl_Sa";
        if (tipo==2) return "Frl_So";
        if (tipo==3) return "Hrb_Wk";
        if (tipo==4) return "Hrb_Sa";
        if (tipo==5) return "Hrb_So";
        if (tipo==6) return "Som_Wk";
        if (tipo==7) return "Som_Sa";
        if (tipo==8) return "Som_So";
        if (tipo==9) return "Wnt_Wk";
        if (tipo==10) return "Wnt_Sa";
        if (tipo==11) return "Wnt_So";  
        return "Error";
    }
  

}
