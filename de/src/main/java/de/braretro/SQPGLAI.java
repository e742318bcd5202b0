/*
 * Minimizes a cost over one generator variable, one load-center variable and one voltage angle per
 * busbar by repeated quadratic subproblems. Each pass linearizes the nodal balances and the branch
 * thermal limits around the current point. It writes the subproblem to economic.dat and matw.dat,
 * runs an external script and reads the step and multipliers back from soluci.dat. setParameters
 * must run before Calculate, because every component pass compares names with GenAI and SEBE. All
 * builder methods share the field arrays, indexed by bus position in BusbarVectorI and by branch
 * order in the component list. WriteResults then copies dispatch, angles, spot prices and flows
 * into the schematic.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Every builder method reads and writes the arrays below directly, so their call order in
 * Calculate matters. For example, make_mat_Afix reads the VarNode entries that make_vec_c fills.
 * make_mat_A clears only part of mat_A, so the entries from make_mat_Afix survive.
 */
public class SQPGLAI extends AnalysisTool {

    /**
     * MySQPGLAIFrame is created in the constructor; the visual frame and the color definition are
     * opened only after a run that completes.
     */
    SQPGLAIFrame MySQPGLAIFrame = null;
    SQPGLAIVisualFrame MySQPGLAIVisualFrame = null;
    ColorSpec MyColorSpec = null;
    
    /**
     * For each bus pair, MatG holds the series conductance and MatX the series reactance, both
     * derived in initNetwork from the off-diagonal admittance entries. Both are zero on the
     * diagonal and wherever two buses are not connected.
     */
    double[][] MatG,MatX;    
    /**
     * Holds the busbars in component-list order; a bus's position here is its row in every nodal
     * matrix and vector, as returned by numbus.
     */
    protected Vector BusbarVectorI;
    /**
     * numgen and numlast are counted in initNetwork and then forced to 1. The variable vector is
     * therefore [generator, load center, one angle per bus], and numvar is 2 + numnod.
     */
    int numbran=0,numnod=0,numgen=0,numtrafo=0,numlast=0,numvar=0,numres=0;
    
    /**
     * Per-unit branch data, indexed by the branch counter that initNetwork, make_mat_Afix,
     * make_vec_RHS and WriteResults each advance in the same component-list order; BranchI and
     * BranchJ are the bus indices of the two ends.
     */
    double BranchR[],BranchX[],BranchB[];
    /**
     * VarNode[0] is the bus of the generator variable and VarNode[1] the bus of the load-center
     * variable; only these two entries are ever set.
     */
    int BranchI[],BranchJ[],VarNode[];
    boolean overiter = false;
        
    double mean_c=1e6;
    
    /**
     * vec_xtempabs is the accumulated operating point and vec_xtemp the last step read from the
     * solver. vec_xminabs/vec_xmaxabs are absolute bounds, and vec_xmin/vec_xmax the same bounds
     * shifted by the current point. vec_lam and vec_RHS have one entry per constraint row
     * (numres); node_p has one per bus.
     */
    double vec_xminabs[],vec_xmaxabs[],vec_xmin[],vec_xmax[],vec_xtemp[],vec_xtempabs[],vec_xant[],vec_c[],vec_RHS[],vec_OBJ[],vec_lam[],DiagMat_Q[],node_p[];
    /**
     * Holds one type code per constraint row, written into economic.dat for the solver.
     */
    int vec_clave[];
    /**
     * Totals in MW or $. During the iteration totdem is the summed load demand; WriteResults
     * replaces it before the final report.
     */
    double totcost=0,totgen=0,totunser=0,totloss=0,totdem=0,totincome=0,totsales=0;
    /**
     * iteraciones stays 0 unless setParameters matches one of its listed strings, in which case
     * the main loop runs no pass at all.
     */
    int iteraciones;
    /**
     * tolfeas and tolcost are percentages used by the convergence test in Calculate.
     */
    double tolerancia,tolcost,tolfeas;
    /**
     * setParameters only ever assigns 1 or 4, and both pass the check that writes and solves a
     * subproblem.
     */
    int metodo = 1;
    /**
     * mat_A is numres by numvar and holds the constraint coefficients; mat_W is numvar by numvar
     * and holds the quadratic term of the subproblem.
     */
    double[][] mat_W,mat_A;
    
    DeepEdit applet;
    PrintStream myPPrintStream;
    int tapito = 0;
    /**
     * Complex nodal admittance matrix, numnod by numnod, built from per-unit line and transformer
     * data.
     */
    Complex MatY[][];
    /**
     * When true, two thermal-limit rows per branch follow the numnod balance rows.
     */
    boolean linres = true;
    
    /**
     * SEBE names the load-center busbar and GenAI the generator injection. Both must be set
     * through setParameters before Calculate, since every component pass compares them with
     * equals.
     */
    String SEBE,GenAI;
    /**
     * pmax of the GenAI injection, in MW; 90 percent of it becomes the load-center demand and the
     * upper bound of variable 1.
     */
    double PGMax;
    /**
     * Flujo holds each branch's per-unit sending-end flow after WriteResults, and NomBra the
     * branch name; both survive IdidntRealize, which clears most other arrays.
     */
    double Flujo[];
    String NomBra[];

    /**
     * MVA base for the per-unit conversion, replaced by getSref in the constructor.
     */
    private double sref = 100.0;
    
    public SQPGLAI(Schematic sch) {
        super(sch);
        System.out.println("---------- In SQPGLAI Calculation Tool ------------");
        sref = getSref();
        // The field initializer has already set the frame to null, so this branch always creates a
        // new SQPGLAIFrame.
        if (MySQPGLAIFrame == null) {
            MySQPGLAIFrame = new SQPGLAIFrame(this);
        } else {
            MySQPGLAIFrame.setVisible(true);
        }
        
    }

    public void Calculate(boolean sino, int modelo) {
        boolean konv = false;
        double cost1 = 0.0, cost2 = 0.0, cost3 = 0.0;
        double tol = 0.0;
        FileInputStream is1 = null;
        int iteration = 0;
        int i,j;
        // The results log is written relative to the working directory.
        String SQPGLAIdat = "./results/SQPGLAI.dat";
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(SQPGLAIdat);
            // initNetwork wraps os in myPPrintStream, which receives every later report line of
            // this method.
            initNetwork(os); // Read input & setup network
            System.out.println("a");
            // startPoint runs after initNetwork and zeroes vec_xtempabs, so the first pass starts
            // with zero generation, zero load-center value and all angles at zero.
            startPoint();
            System.out.println("b");
            // Must precede make_mat_Afix and make_vec_RHS, because it fills VarNode and node_p,
            // which they use as indices and values.
            make_vec_c();
            System.out.println("c");
            make_DiagMat_Q();
            System.out.println("d");
            make_mat_Afix();
            System.out.println("e");
            make_vec_clave();
            System.out.println("f");
            // With DiagMat_Q zero and the start point zero, this first cost is 0, so cost1 also
            // starts at 0.
            cost2 = make_cost();
            System.out.println("g");
            cost1 = cost2;
            System.out.println("11");
            // The first step and all multipliers start at zero, so the first mat_W is all zero and
            // the first subproblem is linear.
            for (i = 0; i < numvar; i++) vec_xtemp[i] = 0.0;
            for (i = 0; i < numres; i++) vec_lam[i] = 0.0;

            // Ends on convergence or after iteraciones passes; each pass rebuilds everything that
            // depends on the current point and multipliers, then solves one subproblem.
            while ((konv == false) && (iteration < iteraciones)) {
                iteration++;
                System.out.println("SQPGLAI-iteration... " + iteration);
                make_vec_OBJ();
                System.out.println(" Armado A ");
                make_mat_A();
                make_vec_RHS();
                System.out.println(" Armado W ");
                make_mat_W();
                // The solver returns a step, not an absolute value, so the bounds are shifted by
                // the current point. For example, with xmaxabs 1.35 and a current value of 0.5,
                // the step may be at most 0.85.
                update_vec_xlimits();
                // Output copy to txtfile
                myPPrintStream.println("ITERACION: "+iteration);
                myPPrintStream.println(" ");
                myPPrintStream.println("Vector absoluto");
                printVector(myPPrintStream,vec_xtempabs,numvar);
                myPPrintStream.println("Vector OBJ");
                printVector(myPPrintStream,vec_OBJ,numvar);
                myPPrintStream.println("Matriz A");
                printMatrix(myPPrintStream,mat_A,numres,numvar);
                myPPrintStream.println("Matriz W");
                printMatrix(myPPrintStream,mat_W,numvar,numvar);

                myPPrintStream.println("- RHS");
                printVector(myPPrintStream,vec_RHS,numres);

                if (metodo == 1 || metodo == 2 || metodo == 3 || metodo == 4) {
                    // write the Intermediate Quadratic Program to a file Read by Solver
                    // First Set of Files - Called economic.dat
                    try {
                        // From here on os points at a solver input stream; the results log stays
                        // reachable through myPPrintStream.
                        os = new FileOutputStream("./economic.dat");
                        BufferedOutputStream bos = new BufferedOutputStream(os, 32768);
                        PrintStream myPrintStream = new PrintStream(bos, false);
                        System.out.println("Escritura de economic.dat");
                        // Layout, one number per line with blank separator lines: numvar, numres,
                        // the linear objective, the right-hand sides, A row by row, the row codes,
                        // the lower and upper step bounds, then the literal lines min and a title.
                        myPrintStream.println(numvar); // var num
                        myPrintStream.println(" ");
                        myPrintStream.println(numres); // restriccion num
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) {
                            myPrintStream.println(vec_OBJ[i]); // OBJFUN (linear)
                        }
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) {
                            myPrintStream.println(vec_RHS[i]); // RHS
                        }
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) {
                            for (j=0; j < numvar; j++) {
                                myPrintStream.println(mat_A[i][j]); // Mat_A
                            }
                            myPrintStream.println(" ");
                        }
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) {
                            myPrintStream.println(vec_clave[i]); // Clave
                        }
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) {
                            myPrintStream.println(vec_xmin[i]); // vec_xmin
                        }
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) {
                            myPrintStream.println(vec_xmax[i]); // vec_xmax
                        }
                        myPrintStream.println(" ");
                        myPrintStream.println("min");
                        myPrintStream.println("Ergebnisse aus SQP");
                        myPrintStream.close();
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        // A write failure shows a dialog and returns from Calculate at once,
                        // skipping the remaining passes and the write-back of results.
                        SimpleDialog MySimpleDialog = new SimpleDialog(DeepEdit.frame, "SQPB-economic.dat", message + " C1", DlgButtons, 1, 0, 0, 1);
                      return;
                    }
                    // Second Set of Files - Called matw.dat
                    try {
                        // Holds numvar and then mat_W row by row, one entry per line.
                        os = new FileOutputStream("./matw.dat");
                        BufferedOutputStream bos = new BufferedOutputStream(os, 32768);
                        PrintStream myPrintStream = new PrintStream(bos, false);
                        myPrintStream.println(numvar); // var num
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) {
                            for (j=0; j < numvar; j++) {
                                myPrintStream.println(mat_W[i][j]); // Mat_W
                            }
                            myPrintStream.println(" ");
                        }
                        myPrintStream.println(" ");
                        myPrintStream.close();
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        SimpleDialog MySimpleDialog = new SimpleDialog(DeepEdit.frame, "SQPB-Matw", message + " C2", DlgButtons, 1, 0, 0, 1);
                        return;
                    }

                    // Call the Solver
                    System.out.println("Call Solver");
                    try {
                        // Both the DOS and the UNIX script paths go to Dorun; the code then reads
                        // soluci.dat from the working directory.
                        Dorun(DeepEdit.PathDOS + "cuadra.bat", DeepEdit.PathUNIX + "cuadra.bat");
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        SimpleDialog MySimpleDialog = new SimpleDialog(DeepEdit.frame, "Call Cuadra", message + " C3", DlgButtons, 1, 0, 0, 1);
                        return;
                    }
                    System.out.println("End Solver");
                    // Read Results of QP solver 
                    try {
                        is1 = new FileInputStream("./soluci.dat");
                        String ln;
                        i = 0;
                        BufferedReader is = new BufferedReader(new InputStreamReader(is1));
                        while ((ln = is.readLine()) != null) {
                            if (i!=0) {
                                // Each step is added to the accumulated point at once, so a
                                // failure partway through leaves earlier variables already moved.
                                if (i<=numvar) { vec_xtemp[i-1] = Double.valueOf(ln);
                                   vec_xtempabs[i-1] += vec_xtemp[i-1]; }
                                else vec_lam[i-numvar-1] = Double.valueOf(ln);
                            }
                            else {
                                cost3 = Double.valueOf(ln);
                            }
                            i++;
                        }
                        is.close();
                        is = null;
                    } catch (Exception e) {
                        // Unlike the write failures, a read failure shows a dialog but lets the
                        // pass continue with whatever was read.
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        SimpleDialog MySimpleDialog = new SimpleDialog(DeepEdit.frame, "SQPB, reading soluci.dat", message + " C4", DlgButtons, 1, 0, 0, 1);
                    }
                }// end of Solver
                // Convergence Check
                cost2 = make_cost();
                cost2 += cost3; 
                tol = (cost2 - cost1) * (cost2 - cost1);
                double feasIndex= 0.;
                double maxModRHS = 0.;
                // Feasibility uses only the numnod balance rows of the RHS built at the start of
                // this pass, before the step; the thermal rows are not included.
                for (i = 0; i < numnod; i++) {
                    feasIndex += vec_RHS[i]*vec_RHS[i];
                    if (Math.abs(vec_RHS[i]) > maxModRHS) { maxModRHS = Math.abs(vec_RHS[i]); };
                }
                feasIndex = Math.sqrt(feasIndex);
                System.out.println(" ----------------------------------------------");
                // Math.sqrt(totdem*totdem) is the absolute value of totdem, the summed load demand
                // from initNetwork.
                System.out.println(" RHS TOL [%]         = "+feasIndex*100.0/Math.sqrt(totdem*totdem));
                System.out.println(" COS TOL [%]         = "+Math.abs(cost2-cost1)*200./(cost2+cost1));
                System.out.println(" ----------------------------------------------");
                System.out.println(" Feasibility         = "+feasIndex);
                System.out.println(" Max corrimiento     = "+maxModRHS);
                System.out.println(" ----------------------------------------------");
                System.out.println(" Valor Absoluto      = "+Math.abs(cost2-cost1));
                System.out.println(" 0.5 [%] costo medio = "+0.005*(cost2+cost1)/2.);
                System.out.println(" ----------------------------------------------");
                System.out.println(" ----------------------------------------------");
                System.out.println(" Fun Ob [$]          = "+cost2);
                System.out.println(" ----------------------------------------------");

                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" RHS TOL [%]         = "+feasIndex*100.0/Math.sqrt(totdem*totdem));
                myPPrintStream.println(" COS TOL [%]         = "+Math.abs(cost2-cost1)*200./(cost2+cost1));
                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" Feasibility         = "+feasIndex);
                myPPrintStream.println(" Max corrimiento     = "+maxModRHS);
                myPPrintStream.println(" SP Result [$]       = "+cost3);
                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" Valor Absoluto      = "+Math.abs(cost2-cost1));
                myPPrintStream.println(" 0.5 [%] costo medio = "+0.005*(cost2+cost1)/2.);
                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" Fun Ob [$]          = "+cost2);
                myPPrintStream.println(" ----------------------------------------------");

                // Converged when the RHS norm is at most tolfeas percent of total demand and the
                // cost change is at most tolcost percent of the two costs' mean. For example,
                // tolfeas 1 and totdem 200 give a feasibility limit of 2.0. tolcost 0.5 with costs
                // 100 and 102 allows a change of 0.505, so the change of 2 fails.
                if (feasIndex <= tolfeas*Math.sqrt(totdem*totdem)/100.0 && Math.abs(cost2-cost1) <= tolcost*(cost2+cost1)/2./100.) {
                    System.out.println("   ");
                    System.out.println("          *************************  ");
                    System.out.println("          *Convergencia Encontrada*  ");
                    System.out.println("          *************************  ");
                    System.out.println("   "); 
                    myPPrintStream.println("   ");
                    myPPrintStream.println("          *************************  ");
                    myPPrintStream.println("          *Convergencia Encontrada*  ");
                    myPPrintStream.println("          *************************  ");
                    myPPrintStream.println("   "); 
                    konv = true;
                }
                myPPrintStream.println("Vector incremental");
                printVector(myPPrintStream,vec_xtemp,numvar);
                myPPrintStream.println("Vector de Costos");
                printVector(myPPrintStream,vec_c,numvar);
                myPPrintStream.println("Vector absoluto");
                printVector(myPPrintStream,vec_xtempabs,numvar);
                myPPrintStream.println("Multiplicadores");
                printVector(myPPrintStream,vec_lam,numres);
                myPPrintStream.println("Matriz X");
                printMatrix(myPPrintStream,MatX,numnod,numnod);
                myPPrintStream.println("Matriz G");
                printMatrix(myPPrintStream,MatG,numnod,numnod);
                
                cost1 = cost2;
                // Cancels a convergence found in the first pass, so at least two passes run
                // whenever iteraciones is 2 or more.
                if (iteration == 1) konv = false;
                if (iteration > iteraciones) overiter = true;
            } 
            // The schematic stores the negated cost as its fitness value.
            ActSchematic.setfitnes(-cost2);
            totcost = cost2;
            ActSchematic.settotcost(totcost);
            // write back the results to the busses/branches in the schematic diagram
            WriteResults();
            
            ActSchematic.settotgen(totgen);
            ActSchematic.settotunser(totunser);
            // Losses are generation minus the demand set in WriteResults, which is 0.9 times
            // PGMax.
            totloss = totgen - totdem;
            ActSchematic.settotloss(totloss);
            ActSchematic.settotdem(totdem);
            totincome = 0.; 
            totsales = 0.;
            // Only the load-center bus has a nonzero node_p, so sales reduce to 0.9·PGMax/sref
            // times that bus's multiplier. For example, PGMax 150, sref 100 and a multiplier of 20
            // give 27.
            for (i = 0; i < numnod; i++) {
                totsales += -node_p[i]*vec_lam[i];
            }
            // numgen is 1 here, so income is the generator bus multiplier times the per-unit
            // generator output.
            for (i = 0; i < numgen; i++) {
                totincome += vec_lam[VarNode[i]]*vec_xtempabs[i];
            }

            System.out.println("************************************************************");
            System.out.println(" Optimization Results");
            System.out.println(" Objective Function  [$]  = "+cost2);
            System.out.println("************************************************************");
            System.out.println(" Operation costs          = "+totcost+" [$]");
            System.out.println(" Active Generation        = "+totgen+" [MW]");
            System.out.println(" Load Unserved            = "+totunser+" [MW]");
            System.out.println(" Total Active Loss        = "+totloss+" <=> "+100.*totloss/totdem+" [%]");
            System.out.println(" Total Active Demand      = "+totdem+" [MW]");
            System.out.println(" Total Load Sales         = "+totsales+" [$]");
            System.out.println(" Total Generator Income   = "+totincome+" [$]");
            System.out.println("************************************************************");

            myPPrintStream.println("************************************************************");
            myPPrintStream.println(" Optimization Results");
            myPPrintStream.println(" Objective Function  [$]  = "+cost2);
            myPPrintStream.println("************************************************************");
            myPPrintStream.println(" Operation costs          = "+totcost+" [$]");
            myPPrintStream.println(" Active Generation        = "+totgen+" [MW]");
            myPPrintStream.println(" Load Unserved            = "+totunser+" [MW]");
            myPPrintStream.println(" Total Active Loss        = "+totloss+" <=> "+100.*totloss/totdem+" [%]");
            myPPrintStream.println(" Total Active Demand      = "+totdem+" [MW]");
            myPPrintStream.println(" Total Load Sales         = "+totsales+" [$]");
            myPPrintStream.println(" Total Generator Income   = "+totincome+" [$]");
            myPPrintStream.println("************************************************************");


            // Marks the schematic as unmodified and sets changeGIS before the panel repaints.
            ActSchematic.Modified = false;
            ActSchematic.Modifiedstate = false;
            ActSchematic.changeGIS = true;
            applet.MySchematicPanel.repaint(); // update the schematic
            // Closes the stream os points to at this moment, which after any solver pass is the
            // matw.dat stream rather than the results file.
            os.close();
        // Nulls most working arrays, so nothing later in this method may read them; Flujo, NomBra,
        // MatY and BusbarVectorI are left as they are.
        IdidntRealize();
        } catch (Exception e) {
            String message = e.toString();
            String[] DlgButtons = {"OK"};
            SimpleDialog MySimpleDialog = new SimpleDialog(DeepEdit.frame, "SQPGLAI", message + " C5", DlgButtons, 1, 0, 0, 1);
            return;
        }
        try {
            // Closing myPPrintStream also closes the results file stream it wraps.
            myPPrintStream.close();
            if (os != null) os.close();
            } catch (Exception e) {}
        // Reached only when the main try block finished without an exception.
        if (MySQPGLAIVisualFrame == null) {
            MySQPGLAIVisualFrame = new SQPGLAIVisualFrame(this);
        } else {
            MySQPGLAIVisualFrame.setVisible(true);
        }
        if (MyColorSpec == null) {
            MyColorSpec = new ColorSpec("SQPGL Color Definition");
        } else {
            MyColorSpec.setVisible(true);
        }
       
    }

// Init Network 
    public void initNetwork(FileOutputStream os) {

         // Opens the results log on the given stream; Calculate keeps writing its reports through
         // this same PrintStream.
         myPPrintStream = new PrintStream(os);
        myPPrintStream.println("Datos, System Name:  " + ActSchematic.getsysname());
 
        int ix = 0,i = 0,j = 0;
        int count = 0,count1 = 0,count2 = 0,count3 = 0,count4 = 0,count5 = 0;
        // 10000 is the not-found value of numbus; the branch loops below use a branch only when
        // both of its ends resolve.
        int con1 = 10000, con2 = 10000;

        BusbarVectorI = new Vector();
        double ueb = 0.0;
        double res = 0.0;
        double z = 0.0;
        double reac = 0.0;
        double yy = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double b = 0.0;
        totdem = 0.;
 
        // First pass: counts every active, valid, in-service component and records the bus order;
        // busbars are indexed in the order they appear in the list.
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && 
            TempComponent.getvalid() &&
            TempComponent.getinservice()) {
                if (TempComponent instanceof Busbar) {
                    TempComponent.InformAllComponents();
                    Busbar TempBusbar = (Busbar) TempComponent;
                    myPPrintStream.println(numnod + "\t" + TempComponent.getName() + "\t" +
                    TempBusbar.getctrla() + "\t" + "Barra Considerada");
                    numnod++;
                    BusbarVectorI.addElement(TempComponent);
                }
                // Every ndb_branch counts toward numbran, including branches whose buses later
                // fail to resolve, so the branch arrays can be longer than the number of entries
                // filled.
                if (TempComponent instanceof ndb_branch) {
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;
                        TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                        TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
                        numlin++;
                    }
                    if (TempComponent instanceof Trafo) {
                        TempComponent.InformAllComponents();
                        numtran++;
                    }
                    numbran++;
                }
                if (TempComponent instanceof ndb_inj) {
                    TempComponent.InformAllComponents();
                    // GenAI must be non-null here; PGMax ends up as the pmax of the last active
                    // injection with that name.
                    if (GenAI.equals(TempComponent.getName())) {
                        ndb_inj TempInj = (ndb_inj) TempComponent;
                        PGMax = TempInj.getpmax();
                    }
                    numgen++;
                }
                if (TempComponent instanceof Load) {
                    TempComponent.InformAllComponents();
                    Load TempLoad = (Load) TempComponent;
                    numlast++;
                    // totdem sums load P in MW; Calculate uses it to scale the feasibility
                    // tolerance.
                    totdem += TempLoad.getp();
                }

            }
        }


        // The counts found above are replaced: the model always has one generator variable (index
        // 0) and one load-center variable (index 1), with angle variables from index 2.
        numgen = 1;
        numlast = 1;
        // For example, 3 busbars and 2 branches give numvar 5 and, with linres, numres 3 + 4 = 7.
        numvar = 2 + numnod;
        if (linres) {
// Bus Nodal Balance plus two Thermal Limit rows per branch
            numres = numnod+2*numbran;
        }
        else {
// Pure SQP without Line Thermal Limits
            numres = numnod;
        }

        System.out.println("a0");
        System.out.println("numvar= "+numvar);
        System.out.println("numres= "+numres);

        BranchR = new double[numbran];
        BranchX = new double[numbran];
        BranchB = new double[numbran];
        BranchI = new int[numbran];
        BranchJ = new int[numbran];
        VarNode = new int[numvar];
        vec_clave = new int[numres];
        vec_xminabs = new double[numvar];
        vec_xmaxabs = new double[numvar];
        vec_xmin = new double[numvar];
        vec_xmax = new double[numvar];
        vec_xtemp = new double[numvar];
        vec_xtempabs = new double[numvar];
        vec_xant = new double[numvar];
        vec_lam = new double[numres];
        vec_c = new double[numvar];
        vec_RHS = new double[numres];
        vec_OBJ = new double[numvar];
        DiagMat_Q = new double[numvar];
        node_p = new double[numnod];
        MatG = new double[numnod][numnod];
        MatX = new double[numnod][numnod];
        mat_A = new double[numres][numvar];
        mat_W = new double[numvar][numvar];
        MatY = new Complex[numnod][numnod];
        Flujo = new double[numbran];
        NomBra = new String[numbran];

        // Each admittance entry starts as a zero Complex so that branch contributions can be
        // summed into it.
        for (i = 0; i < numnod; i++) { for (j = 0; j < numnod; j++) MatY[i][j]=new Complex(); };

// Branch data and admittance matrix
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && 
            TempComponent.getvalid() &&
            TempComponent.getinservice()) {
                if (TempComponent instanceof Line) {
                    Line TempLine = (Line) TempComponent; 

                    if ((con1 = numbus(TempLine.getcon1())) != 10000 && (con2 = numbus(TempLine.getcon2())) != 10000) {

                    System.out.println("Line "+TempComponent.getName()+" ----"); 

                    // Line ohms per km times length become per unit on the base un1²/sref. For
                    // example, xx1 0.4, length 50, un1 220 and sref 100 give X = 2000/48400 ≈
                    // 0.0413.
                    BranchX[count] = TempLine.getxx1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
                    BranchR[count] = TempLine.getr1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
                    // BranchB is half of the line's total susceptance in per unit, applied at each
                    // end.
                    BranchB[count] = TempLine.getb1()*TempLine.getlen()/2./sref*(TempLine.getun1()*TempLine.getun1());
                    BranchI[count] = con1;
                    BranchJ[count] = con2;
                    Complex auxc1 = new Complex(BranchR[count], BranchX[count]);
                    Complex auxc2 = new Complex(1.0);
                    auxc1 = auxc2.divide(auxc1);
                    auxc2 = new Complex(0.0, BranchB[count]);
                System.out.println("auxc1 "+auxc1.toString());
                System.out.println("auxc2 "+auxc2.toString());
                System.out.println("branchi "+BranchI[count]);
                System.out.println("branchj "+BranchJ[count]);
                System.out.println("aa J:"+BranchJ[count]+" I:"+BranchI[count]);
                    // A line adds -1/(R+jX) to both off-diagonal entries, and 1/(R+jX) plus the
                    // half shunt to both diagonal entries.
                    MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(auxc1));
                    MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(auxc1));

                    MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1, auxc2));
                    MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1, auxc2)); 

                    NomBra[count] = TempLine.getName();
                    count++;
                    }
                }
                if (TempComponent instanceof Trafo) {
                    Trafo TempTrafo = (Trafo) TempComponent; 
                    // The tap is refreshed and saved as the old value before the bus check, so
                    // this also happens for transformers that are then skipped.
                    TempTrafo.actualizet();                    
                    TempTrafo.sett_re_old(TempTrafo.gett_re()); 
                    if ((con1 = numbus(TempTrafo.getcon1())) != 10000 && (con2 = numbus(TempTrafo.getcon2())) != 10000) {

                    // ueb is the ratio of the nominal voltage ratio to the rated voltage ratio,
                    // and it scales the impedance by its square.
                    ueb = (TempTrafo.getun1()/TempTrafo.getun2())/(TempTrafo.getur1()/TempTrafo.getur2());
                    // Converts copper loss in kW to a per-unit resistance on sref. For example,
                    // pcu 300, sn 100, sref 100 and ueb 1 give 0.003.
                    res = TempTrafo.getpcu()*0.001*ueb*ueb/TempTrafo.getsn()*sref/TempTrafo.getsn();
                    // Turns the short-circuit voltage in percent into a per-unit impedance. uk 10
                    // with sn equal to sref and ueb 1 gives 0.1; with res 0.003, the reactance is
                    // √(0.01 − 0.000009) ≈ 0.09995.
                    z = TempTrafo.getuk()*0.01*ueb*ueb*sref/TempTrafo.getsn();
                    b = TempTrafo.geti0()*0.01*0.5/sref*TempTrafo.getsn();
                    // The sign of uk carries over to the reactance; a z smaller than res would
                    // make the square root NaN.
                    if (TempTrafo.getuk() >= 0.) {
                      reac = Math.sqrt(z*z-res*res);
                    }
                    else {
                     reac = -Math.sqrt(z*z-res*res);
                    }
                    BranchX[count] = reac;
                    BranchR[count] = res;
                    BranchB[count] = b;
                    BranchI[count] = con1;
                    BranchJ[count] = con2;

                    Complex auxc1 = new Complex(BranchR[count], BranchX[count]);
                    Complex auxc2 = new Complex(1.0);
                    auxc1 = Complex.divide(auxc2, auxc1);
                    auxc2 = new Complex(0.0, BranchB[count]);

                    // With tap t = gett_re, the off-diagonal entries get -y/t, the con1 diagonal
                    // (y + jb)/t², and the con2 diagonal y + jb, so the tap sits on the con1 side.
                    MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.divide(auxc1, TempTrafo.gett_re())));
                    MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.divide(auxc1, TempTrafo.gett_re())));
                    MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1, auxc2).divide(TempTrafo.gett_re()
*TempTrafo.gett_re()));
                    MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1, auxc2));

                    NomBra[count] = TempTrafo.getName();
                    count++;
                    count3++;
                    }
                }
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;
                    if (GenAI.equals(TempInj.getName())) {
                        // Only the first injection named GenAI sets the bounds of variable 0,
                        // converted to per unit.
                        if (count1 < numgen) { // only geninj modeled

                            vec_xminabs[0]=TempInj.getpmin()/sref; 
                            vec_xmaxabs[0]=TempInj.getpmax()/sref;

                            // This starting value is overwritten when startPoint zeroes
                            // vec_xtempabs right after initNetwork returns.
                            vec_xtempabs[0]=Math.max(vec_xminabs[0],TempInj.getp()/sref);

                            count1++;

                        }
                    }
                }
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    // Every bus angle may range from -3 to +3 radians; count4 follows the same
                    // busbar order as BusbarVectorI.
                    vec_xminabs[count4+numgen+numlast] = -3.;
                    vec_xmaxabs[count4+numgen+numlast] = +3.;
                    // At the load-center busbar, variable 1 gets bounds 0 to 0.9·PGMax/sref; for
                    // example, PGMax 150 MW and sref 100 give 1.35. PGMax was already set by the
                    // first pass.
                    if (SEBE.equals(TempBusbar.getName())) { // load center, variable index 1
                        vec_xminabs[1] = 0.;
                        vec_xmaxabs[1] = PGMax * 0.9/sref;
                    }
                    count4++;
                }
            }
        }
// Conductance and reactance matrices from the admittance matrix
        double are,aim;
        Complex aco; 
        are = 0.; aim = 0.; aco = new Complex();
        // For each connected pair, -1/Y_ij gives back the combined series impedance r + jx between
        // the buses, scaled by the tap for transformers. MatG keeps r/(r²+x²) and MatX keeps x;
        // for example, r 0.01 and x 0.1 give G ≈ 0.990 and X 0.1. Entries at or below 1e-6 count
        // as unconnected and stay zero.
        for (i = 0; i < numnod; i++) {
            for (j = 0; j < numnod; j++) {
                if ((Complex.abs(MatY[i][j]) > 1e-6) && i != j) {
                    aco = new Complex(1.,0.);
                    aco = Complex.negate(Complex.divide(aco,MatY[i][j]));
                    are = aco.re;
                    aim = aco.im;
                    MatG[i][j] = are/(are*are+aim*aim);
                    MatX[i][j] = aim;  }
                else {
                    MatG[i][j] = 0.;
                    MatX[i][j] = 0.; }
            }
        }
    }

    /**
     * Writes the first ii rows and jj columns, tab-separated, followed by a blank line; the
     * overloads differ only in element type and target stream.
     */
    public static void printMatrix(PrintStream myPrintStream, Complex[][] m, int ii, int jj) {
        for (int i = 0; i < ii; i++) {// for each row
            for (int j = 0; j < jj; j++) {// for each column
                myPrintStream.print(m[i][j] + "\t ");
            }
            myPrintStream.println();
        }
        myPrintStream.println();
    }


    public static void printMatrix(PrintStream myPrintStream, double[][] m, int ii, int jj) {
        for (int i = 0; i < ii; i++) {// for each row
            for (int j = 0; j < jj; j++) {// for each column
                myPrintStream.print(m[i][j] + "\t ");
            }
            myPrintStream.println();
        }
        myPrintStream.println();
    }

    /**
     * Same layout, written to System.out.
     */
    public static void printMatrix(double[][] m, int ii, int jj) {
        for (int i = 0; i < ii; i++) {// for each row
            for (int j = 0; j < jj; j++) {// for each column
                System.out.print(m[i][j] + "\t ");
            }
            System.out.println();
        }
        System.out.println();
    }

    public static void printVector(PrintStream myPrintStream, Complex[] v, int ii) {
        for (int i = 0; i < ii; i++) {// for each row 
            myPrintStream.print(i + "\t" + v[i] + "\t");
            myPrintStream.println();
        }
        myPrintStream.println();
    }

    /**
     * Writes one line per entry for the first ii entries, each with its index and value, then a
     * blank line.
     */
    public static void printVector(PrintStream myPrintStream, double[] v, int ii) {
        for (int i = 0; i < ii; i++) {// for each row
            myPrintStream.print(i + "\t" + v[i] + "\t");
            myPrintStream.println();
        }
        myPrintStream.println();
    }

    /**
     * Same layout for int arrays, written to System.out.
     */
    public static void printVector(int[] v, int ii) {
        for (int i = 0; i < ii; i++) {// for each row
            System.out.print(i + "\t" + v[i] + "\t");
            System.out.println();
        }
        System.out.println();
    }

    /**
     * Turns the absolute bounds into bounds on the next step. It must run after the current point
     * is final for the pass, as Calculate arranges by calling it after the builders.
     */
    public void update_vec_xlimits() {
        for (int i = 0; i < numvar; i++) {
            vec_xmin[i] = vec_xminabs[i] - vec_xtempabs[i];
            vec_xmax[i] = vec_xmaxabs[i] - vec_xtempabs[i];
        }
    }

    /**
     * Sets the linear costs, the buses of the two special variables and the fixed load-center
     * demand.
     */
    public void make_vec_c() {
        int i,ix;
        int count = 0,count1 = 0;

        for (i = 0; i < numvar; i++) vec_c[i]=0.0;

        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && 
            TempComponent.getvalid() &&
            TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;
                    if (GenAI.equals(TempInj.getName())) {
                        // Only the first GenAI injection is taken, and VarNode[0] is the bus at
                        // its con2 end; if none matches, VarNode[0] keeps its allocated value 0.
                        if (count < numgen) { // only considering geninj centers
                            VarNode[count] = numbus(TempInj.getcon2());
                            count++;
                            }
                    }
                }
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;
                    count1++;
                }
            }
        }

// Pgi 
        vec_c[0]=1.0; // Cost Function 
// load center variable on SEBE
        vec_c[1] = 1e2;

        // If SEBE names no busbar, numbus returns 10000 and the next line indexes out of range;
        // Calculate reports that exception in its C5 dialog.
        VarNode[1] = numbus(SEBE);
        // The load-center bus carries a fixed demand of 0.9·PGMax in per unit, entered as a
        // negative injection; every other bus keeps node_p 0.
        node_p[VarNode[1]] = -PGMax*0.9/sref;
    }

   /**
    * Fills the mat_A entries that never change: the unit coefficients of variables 0 and 1 in
    * their balance rows, and the thermal rows. make_mat_A later clears only the angle columns of
    * the balance rows, so these entries survive every pass.
    */
   public void make_mat_Afix() { // Separated from make_mat_A() 
       //for optimization only with Bar & Branch Constraints
        int i,j;
        int count = 0;

        // Variable 0 enters the balance of the generator bus, and variable 1 the balance of the
        // load-center bus.
        mat_A[VarNode[0]][0] = 1.0;
        mat_A[VarNode[1]][1] = 1.0;
        
// linear Constraints - Thermal Limit (two inequalities for P sending & receiving)
        
        if (linres) {
            int ix = 0;
            count = 0;
            int con1 = 10000, con2 = 10000;

            for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
                comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                if (TempComponent.getactive() && 
                TempComponent.getvalid() &&
                TempComponent.getinservice()) {
                  if (TempComponent instanceof ndb_branch) {
                    ndb_branch Tempbran = (ndb_branch) TempComponent;
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) Tempbran; 
                        // Uses the same skip rule and component order as initNetwork, so count
                        // here indexes the same BranchX entry.
                        if ((con1 = numbus(TempLine.getcon1())) != 10000 && (con2 = numbus(TempLine.getcon2
())) != 10000) {
                        // Supossing the sme Reactance x12 = x21;
                        Complex auxc1 = new Complex(BranchR[count], BranchX[count]);
                        Complex auxc2 = new Complex(1.0);
                        auxc1 = Complex.divide(auxc2, auxc1);
                        Complex yij = new Complex(0.,0.);
                        yij.add(auxc1);
                        double xij = BranchX[count];
                        // Both thermal rows of a branch get the same DC-flow coefficients, -1/x at
                        // the con1 angle and +1/x at the con2 angle; for example, x 0.1 gives -10
                        // and +10. The two rows differ only in their RHS and row code.
                        if (Math.abs(xij) > 1e-7) { // supposing only reactance
                            mat_A[numnod+count][numgen+numlast+con1]       = -1./xij;
                            mat_A[numnod+count][numgen+numlast+con2]       =  1./xij;
                            mat_A[numnod+numbran+count][numgen+numlast+con1] = -1./xij;
                            mat_A[numnod+numbran+count][numgen+numlast+con2] =  1./xij;
                        }
                        else {
                            // A branch with reactance at or below 1e-7 leaves its two rows zero
                            // but still advances count.
                            System.out.println("ERROR: Too low reactance");
                        }
                        count++;
                        }
                    }
                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) Tempbran; 
                        if ((con1 = numbus(TempTrafo.getcon1())) != 10000 && (con2 = numbus(TempTrafo.getcon2
())) != 10000) {
                        // Supossing the sme Reactance x12 = x21;
                        Complex auxc1 = new Complex(BranchR[count], BranchX[count]);
                        Complex auxc2 = new Complex(1.0);
                        auxc1 = Complex.divide(auxc2, auxc1);
                        Complex yij = new Complex(0.,0.);
                        yij.add(auxc1);
                            double xij = BranchX[count];
                            if (Math.abs(xij) > 1e-7) {
                                mat_A[numnod+count][numgen+numlast+con1]       = -1./xij;
                                mat_A[numnod+count][numgen+numlast+con2]       =  1./xij;
                                mat_A[numnod+numbran+count][numgen+numlast+con1] = -1./xij;
                                mat_A[numnod+numbran+count][numgen+numlast+con2] =  1./xij;
                            }
                            else {
                                System.out.println("ERROR: Too low reactance");
                            }
                        count++;
                        }
                    } 
                  }
                }
            }
        }
    }
 
    /**
     * Builds the quadratic term of the subproblem. The first two variables get Q on the diagonal.
     * The angle block gets the second derivatives of the loss terms G(1−cos(θi−θj)), weighted by
     * the multipliers of the balance rows. The triple loop over numnod makes this cubic in the bus
     * count.
     */
    public void make_mat_W() {

        int i, j, k, v;
        int nn = numnod;
        int off = numgen+numlast;

        for (i = 0; i < numvar; i++) {
            for (j = 0; j < numvar; j++) {
                mat_W[i][j] = 0.0;
            }
        }
        // off is 2, the first angle column.
        for (i = 0; i < off; i++) {
            mat_W[i][i] = DiagMat_Q[i];
        }
        for (k = 0; k < nn; k++) {
            for (i = 0; i < nn; i++) {
                for (j = 0; j < nn; j++) {
                    // Supossing the sme Reactance x12 = x21;
                    if (i == j && k == i) {
                        for (v = 0; v < nn; v++) { 
                         if (Math.abs(MatG[i][v]) > 1e-6) mat_W[i + off][j + off] += 
                            (vec_lam[k] * MatG[i][v] *
                            Math.cos(vec_xtempabs[off + i] - vec_xtempabs[off + v])
                           );
                        }
                    }
                    // Case i = j, k ≠ i: row k's loss term toward bus i also curves in θi.
                    if (i == j && k != i) {
                     if (Math.abs(MatG[k][i]) > 1e-6) {
                        mat_W[i + off][j + off] += (vec_lam[k] * MatG[k][i] * Math.cos(vec_xtempabs[off + k] -
                            vec_xtempabs[off + i]));
                     }
                    }
                    // Case i ≠ j, k = i: row i's cross derivative is written to both (i,j) and
                    // (j,i). The same case with i and j swapped adds row j's share, so each
                    // off-diagonal entry ends as -(λi + λj)·Gij·cos(θi − θj).
                    if (i != j && k == i) {
                     if (Math.abs(MatG[k][j]) > 1e-6) {
                        mat_W[i+ off][j+ off] -= (vec_lam[k] * MatG[i][j] * Math.cos(vec_xtempabs[off + i] -
                            vec_xtempabs[off + j]));
                            mat_W[j+ off][i+ off] -= (vec_lam[k] * MatG[i][j] * Math.cos(vec_xtempabs[off + i] -
                            vec_xtempabs[off + j]));
                     }
                    }
                }
            }
        }
    }
                    

 
    /**
     * Sets every quadratic cost coefficient to zero, so make_cost, make_vec_OBJ and the first
     * block of mat_W reduce to their linear parts.
     */
    public void make_DiagMat_Q() {  
        int i,ix; 
        int count = 0,count1 = 0;

        for (i = 0; i < numvar; i++) {
            DiagMat_Q[i] = 0.0; 
        }
    }

    public void startPoint() {
        int i;
        // Zeroes the accumulated point, the base that every later solver step is added to.
        for (i = 0; i < numvar; i++) {
            vec_xtempabs[i]=0.0;
        }
    }
 
    public double make_cost() {
        int i;
        double cost = 0.0;
        // Takes only the first two variables: x·(c + Q·x/2). With Q zero, x0 = 1.2 and x1 = 0.05
        // give 1.2·1 + 0.05·100 = 6.2.
        for (i = 0; i < 2; i++) { // only the P for generators, also adding demand bid.
            cost += (vec_xtempabs[i]*(vec_c[i] + DiagMat_Q[i]/2.*vec_xtempabs[i]));
        }
        return cost;

    }

    /**
     * Returns the position in BusbarVectorI, which is the bus number in every matrix. The hash
     * comparison only short-cuts equals. An unknown name prints a message and yields 10000, which
     * callers treat as not found.
     */
    public int numbus(String Busbarname) {
        int ix;
        for (ix = 0; ix < BusbarVectorI.size(); ix++) {
            comp TempComponent = (comp) BusbarVectorI.elementAt(ix);
            if (TempComponent.getName().hashCode() == Busbarname.hashCode() && TempComponent.getName().equals(Busbarname)) {
                return ix;
            }
        }
        System.out.println(" No Busbar name found !! (" + Busbarname + ")");
        return 10000;
    }
//subrutina del vector OBJ
    public void make_vec_OBJ() {
        int count = 0;

        int i,ix; 
        // Builds the gradient c + Q·x for the two cost variables; the angle entries keep the 0
        // they had on allocation, so angles carry no linear cost.
        for (i = 0 ; i < 2; i++) {
            vec_OBJ[i] = vec_c[i] + DiagMat_Q[i] * vec_xtempabs[i];
        }
    }
 
    /**
     * Rebuilds the angle columns of the numnod balance rows as the derivative of each bus's flow
     * sum at the current angles; the thermal rows and columns 0 and 1 stay as make_mat_Afix set
     * them.
     */
    public void make_mat_A() {
        int i,k,v;
        int count = 0,count1 = 0;

        int off = numgen+numlast;
        //for Optimization Only with Bar Constraints 
        for (int row = 0; row < numnod; row++) {
            // off equals 2, so this loop clears exactly the angle columns before the diagonals are
            // accumulated with -=.
            for (int col = 2; col < 2+numnod; col++) {
                mat_A[row][col] = 0.0;
            }
        }
        for (i = 0; i < numnod; i++) {
            for (k = 0; k < numnod; k++) {
                if (i == k) {
                    // Each diagonal entry is minus the sum over neighbors of G·sin(θk−θv) + 1/X.
                    // At all-zero angles with one neighbor of X 0.1, row i reads -10 at its own
                    // angle and +10 at the neighbor's.
                    for (v = 0; v < numnod; v++) {
                        if (k != v && Math.abs(MatX[k][v]) > 1e-6) {
                            mat_A[i][off+k] -= MatG[k][v]*Math.sin(vec_xtempabs[off+k]-vec_xtempabs[off+v])+1./MatX[k][v];
                        }
                    }
                }
                // Off-diagonal entries are assigned rather than accumulated, since each (i,k) pair
                // is visited once.
                if (k != i && Math.abs(MatX[i][k]) > 1e-6) {
                    mat_A[i][off + k] = MatG[i][k]*Math.sin(vec_xtempabs[off+i]-vec_xtempabs[off+k])+1./MatX[i][k];
                }
                
            }
        }
    }


    /**
     * Computes each balance row's mismatch at the current point: minus the fixed demand, minus
     * variables 0 and 1 at their buses, plus the flow sum Σ G(1−cos Δθ) + Δθ/X over neighbors. The
     * thermal rows get the flow limits shifted by the current DC flow.
     */
    public void make_vec_RHS() {
        int i = 0,j = 0;

        double tempa;
        // The first angle variable index, fixed at 2 since numgen and numlast are both 1.
        int off = 2;
        for (i = 0; i < numres; i++) {
            vec_RHS[i] = 0.0;
        }
        // At the zero start point only the load center is nonzero: its RHS is 0.9·PGMax/sref, e.g.
        // 1.35 for PGMax 150 and sref 100.
        for (i = 0; i < numnod; i++) {
            vec_RHS[i] = -node_p[i];
        }
        vec_RHS[VarNode[0]] -= vec_xtempabs[0];
        vec_RHS[VarNode[1]] -= vec_xtempabs[1];
        
        for (i = 0; i < numnod; i++) {
            tempa = 0.0;
            for (j = 0; j < numnod; j++) {
                // Uses the same 1e-6 reactance cutoff as make_mat_A, so the RHS matches the
                // Jacobian rows.
                if (Math.abs(MatX[i][j]) > 1e-6 && j != i) {
                    tempa+=             MatG[i][j]*(1.-Math.cos(vec_xtempabs[off+i]-vec_xtempabs[off+j]))+(vec_xtempabs[off+i]-vec_xtempabs[off+j])/MatX[i][j];
                }
            }
            vec_RHS[i] +=tempa;
        }
        if (linres) {
            int ix = 0;
            int count = 0;
            int con1 = 10000, con2 = 10000;

            for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
                comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
                if (TempComponent.getactive() && 
                TempComponent.getvalid() &&
                TempComponent.getinservice()) {
                  if (TempComponent instanceof ndb_branch) {
                    ndb_branch Tempbran = (ndb_branch) TempComponent;
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) Tempbran; 
                        if ((con1 = numbus(TempLine.getcon1())) != 10000 && (con2 = numbus(TempLine.getcon2
())) != 10000) {
                        // Supossing the sme Reactance x12 = x21;
                        Complex auxc1 = new Complex(BranchR[count], BranchX[count]);
                        Complex auxc2 = new Complex(1.0);
                        auxc1 = Complex.divide(auxc2, auxc1);
                        Complex yij = new Complex(0.,0.);
                        yij.add(auxc1);
                        double xij = BranchX[count];
                        // Smin < S < Smax 
                        vec_RHS[numnod+count] = -TempLine.getsmax()/sref +(vec_xtempabs[off+con1]-vec_xtempabs [off+con2])/xij;
                        vec_RHS[numnod+numbran+count] = TempLine.getsmax()/sref +(vec_xtempabs[off+con1]-vec_xtempabs [off+con2])/xij;
                        count++;
                        }
                    }
                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) Tempbran; 
                        if ((con1 = numbus(TempTrafo.getcon1())) != 10000 && (con2 = numbus(TempTrafo.getcon2
())) != 10000) {
                        // Supossing the sme Reactance x12 = x21;
                        Complex auxc1 = new Complex(BranchR[count], BranchX[count]);
                        Complex auxc2 = new Complex(1.0);
                        auxc1 = Complex.divide(auxc2, auxc1);
                        Complex yij = new Complex(0.,0.);
                        yij.add(auxc1);
                        double xij = BranchX[count];
                        vec_RHS[numnod+count] = -TempTrafo.getsmax()/sref +(vec_xtempabs[off+con1]-vec_xtempabs
[off+con2])/xij;
                        vec_RHS[numnod+numbran+count] = TempTrafo.getsmax()/sref +(vec_xtempabs[off+con1]-vec_xtempabs
[off+con2])/xij;
                        count++;
                        }
                    } 
                  }
                }
            }
        }
    }

    /**
     * Writes row codes for economic.dat: 1 for every balance row, 3 for the first thermal row of
     * each branch and 2 for the second.
     */
    public void make_vec_clave() {
        int i;
        for (i = 0; i < numnod; i++) {
            vec_clave[i] = 1; 
        }
        if (linres) {
            for (i = numnod; i < numnod+numbran; i++) {
	          vec_clave[i] = 3;  // -xmin.x + x < xmax   &   -xmin.x - x < -xmax -> Thermal Limits (Sij,Sji < Smax)
          }
            for (i = numnod+numbran; i < numnod+2*numbran; i++) {
               vec_clave[i] = 2;  // -xmin.x - x < -xmax -> Thermal Limits (Sij,Sji < Smax)
          }
        }
    }

    /**
     * Copies the final point back into the schematic in one pass over the component list, in
     * initNetwork's order, so the bus and branch counters match their indices. totgen and totdem
     * start from zero here, while totunser keeps adding to its current value.
     */
    public void WriteResults() {
        double ueb = 0.0;
        double res = 0.0;
        double z = 0.0;
        double reac = 0.0;
        double yy = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double b = 0.0;

        int i = 0,j = 0;
        int ix = 0;
        int count = 0,count1 = 0,count2 = 0,count3 = 0;
        int con1 = 10000,con2 = 10000;
        double refdelta = 0.0, lloss = 0.;
        int nodo = 0, linea = 0, trans = 0, carga = 0, rama = 0;


        totgen = 0.; totdem = 0.;
        int potas = 0;

        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
             comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && 
            TempComponent.getvalid() &&
            TempComponent.getinservice()) {
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;
                    // Every load is cleared first. Only the first load whose con2 is SEBE gets the
                    // load-center value in MW, and values under 0.001 MW are written as 0.
                    TempLoad.setunser_p(0.0);
                    if (SEBE.equals(TempLoad.getcon2()) && count2 < 1) {
                        if (Math.abs(vec_xtempabs[1]*sref)<0.001) {
                            TempLoad.setunser_p(0);
                        }
                        else {
                            TempLoad.setunser_p(vec_xtempabs[1]*sref); // Unserved Energy
                        }
                        totunser += vec_xtempabs[1]*sref;
                        // totdem becomes 0.9·PGMax, replacing the load sum used during the
                        // iteration.
                        totdem += PGMax*0.9;
                        count2++;
                    }
                }
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;
                        // Every injection's output is cleared; only the first one named GenAI gets
                        // x0·sref.
                        TempInj.setp(0.0);
                    if (GenAI.equals(TempInj.getName())) {
                        if (potas < numgen) {
                            if (Math.abs(vec_xtempabs[0]*sref)<0.001) {
                            TempInj.setp(0.0);
                            }
                            else {
                            TempInj.setp(vec_xtempabs[0]*sref);
                            }
                            totgen += vec_xtempabs[0]*sref;
                        potas++;
                        }
                    }
                }
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    // nodo follows initNetwork's busbar order, so it is the bus index. An angle of
                    // 0.1 rad is written as about 5.73 degrees, and the multiplier is divided by
                    // sref to give the spot price.
                    double angulin  = vec_xtempabs[numgen+numlast+nodo]*180./Math.PI;
                    TempBusbar.setdelta2(angulin);
                    double spotin  = vec_lam[nodo]/sref;
                    TempBusbar.setspot_p(spotin);
                nodo++;
                }

               if (TempComponent instanceof ndb_branch) {
                if (TempComponent instanceof Line) {
                    Line TempLine = (Line) TempComponent;
                    // Uses the same skip rule as the earlier passes, so count indexes the same
                    // branch data.
                    if ((con1 = numbus(TempLine.getcon1())) != 10000 && (con2 = numbus(TempLine.getcon2())) != 10000) {
                    double f12 = 0.,gmula = 0.;
                    if (Math.abs(BranchX[count])> 1e-6) {
                      // The flow from con1 to con2 is the DC term Δθ/X plus the loss share g(1−cos
                      // Δθ), with g = R/(R²+X²). For example, R 0.01, X 0.1 and Δθ 0.1 give 1 +
                      // 0.990·0.004996 ≈ 1.00495 per unit.
                      gmula = BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]);
                      f12 =         (vec_xtempabs[numgen+numlast+con1]-vec_xtempabs[numgen+numlast+con2])/BranchX[count]+
                      gmula*(1.-Math.cos(vec_xtempabs[numgen+numlast+con1]-vec_xtempabs[numgen+numlast+con2]))
                      ;
                      TempLine.setp12(f12);
                      Flujo[count] = f12;
                    } else {
                      // A branch with |X| at or below 1e-6 gets no flow written and leaves its
                      // Flujo entry unchanged.
                      System.out.println("Reactancia muy baja!!!");
                      f12 = 0.0;
                    }
                    double f21 = 0.;
                    if (Math.abs(BranchX[count])> 1e-6) {
                      gmula = BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]);
                      // The reverse flow has the opposite DC term and the same loss share, so f12
                      // + f21 equals the branch loss; in the example above, f21 ≈ −0.99505.
                      f21 = (vec_xtempabs[numgen+numlast+con2]-vec_xtempabs[numgen+numlast+con1])/BranchX[count]+
                      gmula*(1.-Math.cos(vec_xtempabs[numgen+numlast+con1]-vec_xtempabs[numgen+numlast+con2]))
                      ;
                      TempLine.setp21(f21);
                    } else {
                      System.out.println("Reactancia muy baja!!!");
                      f21 = 0.0;
                    }
                   count++;
                    }
                 }
                 if (TempComponent instanceof Trafo) {
                    Trafo TempTrafo = (Trafo) TempComponent;
                    if ((con1 = numbus(TempTrafo.getcon1())) != 10000 && (con2 = numbus(TempTrafo.getcon2())) != 10000) {
                    double f12 = 0.,gmula = 0.;
                    if (TempTrafo.gett_re() > 1e-6) {
                      // The tap multiplies the stored R and X in place before the flows are
                      // computed; Calculate calls this method only once, after the loop, so the
                      // iteration does not read the scaled values.
                      BranchX[count] = BranchX[count]*TempTrafo.gett_re();
                      BranchR[count] = BranchR[count]*TempTrafo.gett_re();
                    }
                    if (Math.abs(BranchX[count])> 1e-6) {
                    gmula = BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]);
                    f12 =         (vec_xtempabs[numgen+numlast+con1]-vec_xtempabs[numgen+numlast+con2])/BranchX[count]+
                    gmula*(1.-Math.cos(vec_xtempabs[numgen+numlast+con1]-vec_xtempabs[numgen+numlast+con2]))
                    ;
                    Flujo[count] = f12;
                    TempTrafo.setp12(f12);
                    } else {
                      System.out.println("Reactancia muy baja!!!");
                      f12 = 0.0;
                    }
                    double f21 = 0.;
                    
                    if (Math.abs(BranchX[count])> 1e-6) {
                      gmula = BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]);
                      f21 = (vec_xtempabs[numgen+numlast+con2]-vec_xtempabs[numgen+numlast+con1])/BranchX[count]+
                      gmula*(1.-Math.cos(vec_xtempabs[numgen+numlast+con1]-vec_xtempabs[numgen+numlast+con2]))
                      ;
                      TempTrafo.setp21(f21);
                    } else {
                      System.out.println("Reactancia muy baja!!!");
                      f21 = 0.0;
                    }
                   count++;
                   count3++;
                   }
               }
             }
           }
       }
   }

    /**
     * Maps the padded choice strings to settings. Each must match exactly, trailing spaces
     * included. A string that matches no case leaves the previous value, which on a new object is
     * metodo 1 and 0 for the iteration limit and both tolerances.
     */
    public void setParameters(String solver, String iteras,String tolera1, String tolera2, boolean linr,String genai,String loadCenter) {
        // Minos, Zoutendijk and Rosen all select 1; Cplex selects 4.
        if (solver.equals("Minos            ")) {
            metodo = 1;
        }
        else if (solver.equals("Zoutendijk       ")) {
            metodo = 1;
        }
        else if (solver.equals("Rosen            ")) {
            metodo = 1;
        }
        else if (solver.equals("Cplex            ")) {
            metodo = 4;
        }

    	// If no string here matches, iteraciones stays as it was, and a zero limit makes Calculate
    	// run no pass.
    	if("10               ".equals(iteras))iteraciones=10;
    	if("15               ".equals(iteras))iteraciones=15;
    	if("20               ".equals(iteras))iteraciones=20;
    	if("25               ".equals(iteras))iteraciones=25;
    	if("30               ".equals(iteras))iteraciones=30;
    	if("60               ".equals(iteras))iteraciones=60;
    	if("100              ".equals(iteras))iteraciones=100;

        //tolcost,tolfeas SP
        if ("0.5          ".equals(tolera1)) tolfeas = 0.5;
        // tolera1 sets the feasibility percentage and tolera2 the cost percentage; left at 0, a
        // test passes only on an exact zero.
        if ("0.0001       ".equals(tolera1)) tolfeas = 0.0001;
        if ("0.001        ".equals(tolera1)) tolfeas = 0.001;
        if ("0.01         ".equals(tolera1)) tolfeas = 0.01;
        if ("0.1          ".equals(tolera1)) tolfeas = 0.1;
        if ("1            ".equals(tolera1)) tolfeas = 1.0;
        if ("5            ".equals(tolera1)) tolfeas = 5.0;
        if ("10           ".equals(tolera1)) tolfeas = 10.0;  

        if ("0.0001       ".equals(tolera2)) tolcost = 0.0001;
        if ("0.001        ".equals(tolera2)) tolcost = 0.001;
        if ("0.01         ".equals(tolera2)) tolcost = 0.01;
        if ("0.1          ".equals(tolera2)) tolcost = 0.1;
        if ("0.5          ".equals(tolera2)) tolcost = 0.5;
        if ("1            ".equals(tolera2)) tolcost = 1.0;
        if ("5            ".equals(tolera2)) tolcost = 5.0;
        if ("10           ".equals(tolera2)) tolcost = 10.0;
        
        // Selects whether numres includes the two thermal rows per branch; the value must not
        // change between initNetwork and the end of the run, since the array sizes depend on it.
        if (linr) linres = true;
        else linres = false;

        // Every component pass compares these names with equals, so they must be set before
        // Calculate.
        SEBE = loadCenter;
        GenAI = genai;



    }

    public void IdidntRealize() { // volar memoria;
        // Drops the references to the frame and the working arrays. Any builder called after this
        // throws a NullPointerException until initNetwork allocates them again; the counters,
        // Flujo, NomBra, MatY and BusbarVectorI keep their values.
        MySQPGLAIFrame = null;
        MatG = null;
        MatX = null;
        BranchR = null;
        BranchX = null;
        BranchB = null;
        BranchI = null;
        BranchJ = null;
        VarNode = null;
        vec_xminabs = null;
        vec_xmaxabs = null;
        vec_xmin = null;
        vec_xmax = null;
        vec_xtemp = null;
        vec_xtempabs = null;
        vec_xant = null;
        vec_c = null;
        vec_RHS = null;
        vec_OBJ = null;
        vec_lam = null;
        DiagMat_Q = null;
        node_p = null;
        vec_clave = null;
        mat_W = null;
        mat_A = null;
}
}
