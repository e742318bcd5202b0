/*
 * Solves a combined hydro and thermal dispatch over a transmission network whose flows follow bus
 * angles, by sequential quadratic programming. Each pass linearises the bus balances and losses
 * around the running point, solves a QP for a step, and adds that step to the point. initNetwork
 * gathers the in-service schematic components into typed arrays, builds branch data and loss
 * coefficients, and sizes every vector. The make_* methods then fill the fixed parts of the
 * problem before the loop starts. Inside Calculate, each pass refreshes gradient, loss Jacobian,
 * Hessian and step bounds, hands the QP to an external solver through files or to CPLEX, and reads
 * back steps and duals. All methods share the instance fields, so they must run in the order
 * Calculate uses; WriteResults finally pushes flows, prices and hydro quantities into the
 * components and a CSV file.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import de.braretro.seeds.SEEDS_BendCut;
import de.braretro.seeds.SEEDS_Exception;

import ilog.concert.IloException;
import ilog.concert.IloMPModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Holds the whole problem as instance state. Each Calculate call rebuilds every array through
 * initNetwork, so one instance can run again after IdidntRealize has cleared them.
 */
public class HTGLED extends AnalysisTool {
    
    /**
     * Frame that shows the model data; the constructor creates it and IdidntRealize drops the
     * reference after a finished run.
     */
    HTGLEDFrame MyHTGLEDFrame = null;
    
    /**
     * MatG[i][j] is the conductance r/(r*r+x*x) of the impedance -1/Y[i][j] for each pair of
     * distinct buses whose admittance exceeds 1e-6 in magnitude, and MatX[i][j] is its x;
     * diagonals and unconnected pairs stay zero. Both are indexed by busbar position and feed the
     * loss terms in update_vec_RHS, makeAdd_mat_Avar and make_mat_W.
     */
    double [][]MatG,MatX;
    /**
     * Variables sit in this order: loads from 0, generators from numload, bus angles from
     * numload+numgen, then the hydro block and one last column tied to the cut rows. Rows are
     * numnod bus balances, numbran upper and numbran lower branch-flow rows, the hydro rows, and
     * one row per entry of vBC. Every offset computed elsewhere in the class depends on this
     * layout.
     */
    int numbran=0,numnod=0,numgen=0,numtrafo=0,numload=0,numvarEl=0,numresEl=0,numvarHy=0,
    numresHy=0,numvar=0,numres=0;
    /**
     * Per-branch resistance, reactance and half shunt susceptance in per unit on sref, lines first
     * and transformers after them, sharing their index with BranchI and BranchJ. WriteResults
     * later scales the transformer entries of BranchX and BranchR in place by the tap value.
     */
    double [] BranchR, BranchX, BranchB;
    /**
     * Bus positions of both ends of each branch as returned by numbus; entries stay zero for a
     * line whose end bus was not found.
     */
    int [] BranchI, BranchJ; // Connection matrix
    /**
     * Bus position of each load and generator variable, in variable order; only the first
     * numload+numgen entries are filled, although the array has numvarEl slots.
     */
    int [] VarNode;
    boolean overiter=false;
    double mean_c=1e6;
    /**
     * Absolute bounds per variable come from initNetwork. vec_xmin and vec_xmax bound the next
     * step and are rebuilt by update_vec_xlimits. vec_xtemp holds the step returned by the solver,
     * vec_xtempabs the running point, vec_c the linear cost coefficients, and vec_RHS the right
     * side of each row measured as a residual at the running point.
     */
    double [] vec_xminabs,
    vec_xmaxabs, // (electrical var.)+(hydro var.)+(varAngles). It includes the slack angle. 
    vec_xmin,
    vec_xmax,  // same minus vec_xtempabs 
    vec_xtemp,
    vec_xtempabs,
    vec_c,
    vec_RHS;
    /**
     * vec_Grad is the cost gradient at the running point, one entry per variable. vec_lam holds
     * one dual per row from the last solve; its bus entries also weight the loss terms of the
     * Hessian in make_mat_W.
     */
    double []   vec_Grad,
    vec_lam;
    /**
     * Second derivative of the quadratic cost for each load and generator variable; entries for
     * the angle block stay zero.
     */
    double [] DiagMat_Q;
    /**
     * Demand at each bus in per unit, summed from the loads' getp0 values; the bus-balance right
     * sides start from it.
     */
    double [] nod_Pdem;
    /**
     * Row type code for each constraint row, set by make_vec_clave and written into the external
     * solver's input file.
     */
    int [] vec_clave;
    
    // Global Variables
    
    double totcost=0.0,
    totgen=0.0,
    totunser=0.0,
    totloss=0.0,totdem=0.0,
    totincome=0.0,
    totsales=0.0;
    
    /**
     * iteraciones, tolfeas (in MW) and tolcost (in percent) are set by setSolverParam from the
     * option tables.
     */
    int iteraciones;
    double tolerancia,tolcost,tolfeas;
    /**
     * Selects the solver route in Calculate. Value 1 writes files for the external solver; 2 or 3
     * build the problem in CPLEX.
     */
    int metodo=1;
    /**
     * mat_A is the full constraint matrix, rows by variables. mat_W is the Hessian of the
     * electrical block only. mat_Avar holds the bus-by-bus loss Jacobian before makeAdd_mat_Avar
     * copies it into the angle columns of the bus rows.
     */
    double [][] mat_W,mat_A,mat_Avar;
    DeepEdit applet;
    /**
     * islinres turns branch-flow limits on; when it is false, the flow rows get the bound infTx
     * instead. cuadLossModel chooses the quadratic loss model over the one built on cosine and
     * sine of angle differences.
     */
    boolean islinres= true, cuadLossModel=false;
    
    
    /**
     * Choices offered for the solver, the iteration limit and the two tolerances; setSolverParam
     * receives indexes into these arrays and parses the chosen strings.
     */
    static final String[] solverOptions = {"Minos","Cplex","Cplex7"};
    static final String[] maxIterOptions = {"5","10","15","20","30","40","50"};
    static final String[] maxRHSTolOptions = {"0.0001","0.001","0.01","0.1","1","5","10"};
    static final String[] maxCostTolOptions = {"0.0001","0.001","0.01","0.1","0.5","1","5","10"};
    
    // private Components and vectors just for calculation
    private Injection[] injGen;
    /**
     * Typed views of the in-service components, filled by initLSSchemObj in the order the
     * schematic lists them.
     */
    private Line[] lines;
    private Trafo[] trafos;
    private Busbar[] busbars;
    private Load[] loads;
    /**
     * All generators in variable order: injections, thermal units, run-of-river, reservoir and
     * series generators. Variable numload+k belongs to geners[k].
     */
    private ndb_inj[] geners;
    /**
     * dTb multiplies every cost coefficient and divides the duals when they become prices;
     * setModelParam replaces the default. hydroFailCost is the per-unit cost of the second
     * irrigation variable group.
     */
    private double dTb=744.0, //Represents Tb value (length of 1st level time step) 
    hydroFailCost=600.0;
    /**
     * Cuts added as extra rows, one per element. loadBCs fills it before initNetwork fixes numres,
     * so mat_A and vec_RHS are sized for exactly these cuts.
     */
    private Vector vBC;
    
    /**
     * Generators left in the vector after the hydro units have claimed theirs by name in
     * initLSSchemObj.
     */
    private Generator[] thermalGen;//generadores térmicos puros
    /**
     * One generator per non-grounded reservoir unit, matched by name; index ix pairs with
     * resHydUnit[ix].
     */
    private Generator[] resEleGen;//generadores de embalses
    /**
     * One generator per non-grounded series unit, matched by name; index ix pairs with
     * serHydUnit[ix].
     */
    private Generator[] serEleGen;//generadores en serie
    /**
     * One generator per run-of-river unit, matched by name; index ix pairs with ppHydUnit[ix].
     */
    private Generator[] ppEleGen; //generadores en pasada
    
    /**
     * The reservoir and series arrays list non-grounded units first, then grounded ones; the
     * generator arrays above rely on that order.
     */
    private hdb_res[] resHydUnit;
    private hdb_ser[] serHydUnit;
    private hdb_paspur[] ppHydUnit;
    private hdb_irr[] irrHydUnit;
    
    /**
     * Afluent components upstream of each unit, taken from the unit's riverUpComps; sumQAffl
     * totals their flows.
     */
    private hdb_affl[][] ppaff;  //row for each hdb_paspur unit
    private hdb_affl[][] seraff;  //row for each hdb_ser unit
    private hdb_affl[][] resaff;  //row for each hdb_res unit
    private hdb_affl[][] irraff;  //row for each hdb_irr unit
    
    /**
     * Flow incidence matrix: +1 where a unit releases a flow and -1 in the row of the unit that
     * receives it; make_mat_Afix copies it into mat_A.
     */
    private double[][] HCx;   //rows: reservoir, series and irrigation units; cols: turbined, spilled and filtered flows
    /**
     * mDrE and mDrS turn turbined flow into per-unit power for reservoir and series generators.
     * mDbvE scales per-unit reservoir volume into flow over dTb. mDfE gives filtered flow per unit
     * of volume and is zero when the reservoir has no filtering. All are set in makeHSubMatrix.
     */
    private double[] mDrE, mDrS, mDbvE, mDfE;
    
    private double[][] MFCP; //matrix of filt. cons. piecewise coefficients
    private double[] bFCP; //vector of filt. cons. piecewise independent terms.
    
    /**
     * Report stream on results/HTGLED.dat, opened by Calculate; CPLEX log output goes to the same
     * file through myOS.
     */
    private PrintStream myPPrintStream;
    private FileOutputStream myOS;
    /**
     * When true, WriteResults writes the CSV at outResPath; a failure to open it only prints the
     * exception.
     */
    private boolean writeSolFile=true;
    private String outResPath="./results/HTGLEDres.csv";
    
    private double  eliminatorF=1.0, eliminatorA=0.0;
    
    /**
     * The file route divides gradient and Hessian by this value and multiplies the duals back.
     * Both routes divide the cut data by it, and make_vec_c gives it as the cost of the last
     * variable.
     */
    protected static double fEscBC=1000000.0; // defines the scaling of benders cut function value and its gradients. - to avoid computational errors.
    /**
     * Branch-flow bound placed on the flow rows when islinres is false.
     */
    private static double infTx=1000000.0; //value used for transmission capacity to avoid line limitations.
    /**
     * Every power is divided by this value to go into per unit and multiplied by it for reports.
     */
    private double sref=100.0; //Power basis for DC model.
    
    /**
     * Reads the power base through getSref before any data is gathered and opens the frame for the
     * model data. No problem data is built until Calculate runs.
     */
    public HTGLED(Schematic sch) {  //Constructor
        super(sch);                  //Call Inherited Constructor
        System.out.println("---------- In HTGLED Calculation Tool ------------");
        sref=getSref();
        
        //Show frame with model data
        if (MyHTGLEDFrame==null) {
            MyHTGLEDFrame = new HTGLEDFrame(this);
        }
        else {
            MyHTGLEDFrame.setVisible(true);
        }
    }
    
    //**************** CALCULATION ************************************
    public void Calculate(boolean sino, int modelo) {  // start the Calculation process
        
        // Calculate builds the network and the fixed problem parts, iterates solve-and-update
        // until both tolerances hold or the limit is reached, then writes results and totals to
        // the schematic and the report. Each solver error shows a dialog or prints a message and
        // returns at once. cost1 and cost2 hold the previous and current cost so change can be
        // measured; cost3 keeps the CPLEX objective only for the report.
        boolean konv=false;
        double cost1=0.0,cost2=0.0,cost3=0.0, tol=0.0;
        FileOutputStream os =null;
        FileInputStream is1 =null;
        int iteration=0,i=0,j=0;
        // Report file opened into myPPrintStream. If the results folder does not exist, the
        // FileOutputStream throws and the outer catch shows a dialog.
        String HTGHLDdat="./results/HTGLED.dat"; //File name
        long initime= System.currentTimeMillis();
        long currtime=0;
        
        try{
            myOS=new FileOutputStream(HTGHLDdat);
            myPPrintStream = new PrintStream(myOS);
            
            // Must run first: it gathers components, sets all counts and allocates every array
            // that the next calls write to.
            initNetwork();   //Create Connection Matrix, Vxvector, and MatY.
            
            // The run starts from all variables at zero, so the first cost is zero and the first
            // bus right sides equal the full demand.
            startPoint(); // Calculate starting point
            make_vec_c();  // Vector of constants in cost function
            make_DiagMat_Q();
            make_mat_Afix();
            // Row codes and the first right sides depend on counts from initNetwork and on the
            // matrices built above, so this block keeps its order.
            make_vec_clave();
            cost2=make_cost();
            cost1=cost2;
            make_vec_RHS();
            
            // Each pass refreshes the linear model at vec_xtempabs, solves for a step and adds it;
            // konv can only stay true from the second pass on.
            while (!konv && iteration < iteraciones) {
                //iterating segment
                iteration++ ;
                
                System.out.println("HTGLED-iteration... "+iteration); 
                // Gradient, loss Jacobian and Hessian all use vec_xtempabs and the duals from the
                // previous pass. In the first pass vec_lam is still zero, so the loss part of the
                // Hessian is zero.
                make_vec_Grad();
                System.out.println(" Assembling A ");
                makeAdd_mat_Avar();
                System.out.println(" Assembling W "); 
                make_mat_W();
                // Step bounds follow the running point, so the QP solves for a change rather than
                // an absolute value.
                update_vec_xlimits();
                System.out.println(" Updating Xlim "); 
                myPPrintStream.println("*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-");
                myPPrintStream.println("                   ITERATION: "+iteration);
                myPPrintStream.println("*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-");
                myPPrintStream.println(" ");
                
                //1) solve problem 
                
                System.out.println(" Starting Solver Comunication."); 
                    // File route: the problem goes to economic.dat and matw.dat, a batch script is
                    // run, and its answer is read back from soluci.dat.
                    if( metodo == 1){
                        BufferedOutputStream bos; PrintStream PStr;
                        // QP Problem MINOS
                        try {
                            initime= System.currentTimeMillis();
                            os = new FileOutputStream("./economic.dat"); // open file
                            bos = new BufferedOutputStream(os, 32768);    // buffer it
                            PStr = new PrintStream(bos, false);           // print Streem on it
                            System.out.println("Writing economic.dat");   
                            // Header: the number of variables, then the row count, which adds one
                            // more for each cut.
                            PStr.println(numvar);
                            PStr.println(" ");
                            PStr.println(numres+vBC.size());
                            PStr.println(" "); 
                            
                            // Gradient Coeff's
                            for (i=0;i<numvar;i++) PStr.println(vec_Grad[i]/fEscBC);
                            
                            // Right sides come next: numres values from vec_RHS, followed by each
                            // cut's f0 divided by fEscBC.
                            PStr.println(" ");
                            for (i=0;i<numres;i++) PStr.println(vec_RHS[i]);
                            
                            for(i =0;i< vBC.size();i++ ){
                                SEEDS_BendCut tempBC=(SEEDS_BendCut) vBC.elementAt(i);
                                PStr.println(""+tempBC.f0/fEscBC);
                            }
                            
                            PStr.println(" "); 
                            // The matrix is written row by row, all numvar entries of each row,
                            // with a blank line after each row.
                            for (i=0;i<numres;i++) {
                                for (j=0;j<numvar;j++){
                                    PStr.println(mat_A[i][j]);
                                }
                                PStr.println(" "); 
                            }
                            
                            // Columns before the reservoir-volume block. Each cut row puts zeros
                            // there, the cut's mi entries divided by fEscBC on the volume columns,
                            // and 1.0 on the final variable.
                            int offVar=numvarEl+numvarHy-resHydUnit.length;
                            for (i=0;i < vBC.size();i++) {
                                SEEDS_BendCut tempBC=(SEEDS_BendCut) vBC.elementAt(i);
                                
                                for (j=0;j < offVar;j++)  PStr.println("0.0"); //to rigth space for non hydro var.i.e. electrical
                                
                                for (j=0;j < resHydUnit.length;j++) {
                                    PStr.println(""+tempBC.mi[j]/fEscBC);
                                }
                                PStr.println("1.0");  // represents C-factor for Bend Cut equations
                                PStr.println(" ");
                                
                            }
                            
                            PStr.println(" ");
                            // After the cut rows come the row codes, then code 1 for each cut, the
                            // step lower and upper bounds, the sense keyword and a title line.
                            for (i=0;i<numres;i++) PStr.println(vec_clave[i]);
                            for(i =0;i< vBC.size();i++ ) PStr.println("1"); // c-factors for benders cuts
                            PStr.println(" ");
                            for (i=0;i<numvar;i++) PStr.println(vec_xmin[i]);
                            
                            PStr.println(" ");
                            for (i=0;i<numvar;i++) PStr.println(vec_xmax[i]);
                            PStr.println(" ");
                            PStr.println("min");
                            PStr.println("Ergebnisse aus SQP");
                            
                            PStr.close();
                        } catch (Exception e) {
                            String message = e.toString();
                            e.printStackTrace();//Output for Debugging
                            String DlgButtons[] = {"OK"};
                            new SimpleDialog(applet.frame, "SQPB-economic.dat",  message + " C1", DlgButtons,1,0,0,1);
                            return;
                        }
                        
                        // write  H (Hessian Matrix).
                        try {
                            
                            // Hessian file: a full numvar by numvar matrix in which only the
                            // electrical block carries mat_W divided by fEscBC; all hydro and cut
                            // entries are written as zero.
                            os = new FileOutputStream("./matw.dat"); // open file
                            bos = new BufferedOutputStream(os, 32768);    // buffer it
                            PStr = new PrintStream(bos, false);           // print Streem on it
                            
                            PStr.println(numvar);
                            PStr.println(" ");
                            for (i=0;i<numvar;i++) {
                                for (j=0;j<numvar;j++){
                                    // QP partition in MINOS H
                                    if  ((i < numvarEl) && (j < numvarEl))
                                        PStr.println(mat_W[i][j]/fEscBC);
                                    else  PStr.println(0.0);
                                    
                                }
                                PStr.println(" ");
                            }
                            PStr.println(" ");
                            PStr.close();
                        } catch (Exception e) {
                            String message = e.toString();
                            e.printStackTrace();//Output for Debugging
                            String DlgButtons[] = {"OK"};
                            new SimpleDialog(applet.frame, "SQPB-Matw",  message + " C2", DlgButtons,1,0,0,1);
                            return;
                        }
                        
                        // run the external solver, it writes soluci.dat
                        System.out.println("Call Solver");
                        
                        try {
                            // Dorun gets both the DOS and the UNIX script paths; any exception
                            // shows a dialog and ends the run.
                            Dorun(applet.PathDOS+"cuadra.bat",applet.PathUNIX+"cuadra.bat");
                        }catch(Exception e){
                            String message = e.toString();
                            String DlgButtons[] = {"OK"};
                            new SimpleDialog(applet.frame, "Call Cuadra",  message + " C3", DlgButtons,1,0,0,1);
                            return;
                        }
                        System.out.println("End Solver");
                        try {
                            BufferedReader is;
                            String ln;
                            
                            is1 = new FileInputStream("./soluci.dat");
                            is = new BufferedReader(new InputStreamReader(is1));
                            // The first line is a header, and an empty file means there is no
                            // solution. Then come numvar primal values followed by numres duals.
                            // Reading stops at end of file, and a read error shows a dialog and
                            // ends the run.
                            if((ln = is.readLine()) == null) throw new SEEDS_Exception("No MINOS Solution Found on soluci.dat");
                            else {
                                
                                // first the variables, then the duals
                                for (i=0,j=numvar+numres; ((ln = is.readLine()) != null) && (i<j) ; ++i){
                                    // Primal values are the step, not absolute values. Duals are
                                    // multiplied by fEscBC because the objective given to the
                                    // solver was divided by it. A file shorter than expected
                                    // leaves the remaining entries holding their values from the
                                    // previous pass.
                                    if (i<numvar)  vec_xtemp[i]=Double.valueOf(ln).doubleValue();
                                    else {
                                        vec_lam[i-numvar]=Double.valueOf(ln).doubleValue()*fEscBC;
                                    }
                                    
                                }
                                is.close();
                                is=null;
                            } //end else
                            
                        } catch (Exception e) {
                            String message = e.toString();
                            e.printStackTrace();//Output for Debugging
                            String DlgButtons[] = {"OK"};
                            new SimpleDialog(applet.frame, "SQPB, reading soluci.dat",  message + " C4", DlgButtons,1,0,0,1);
                            return;
                            
                        }
                        // Only solver time is summed into currtime; initime is reset at the start
                        // of each solve.
                        currtime+=System.currentTimeMillis()-initime;
                        
                    } else if (metodo == 2 || metodo == 3) {
                                             initime= System.currentTimeMillis();
                                             try {
                                                 //Create a CPLEX modeler 
                                                 IloCplex cplex = new IloCplex();
                                                 IloMPModeler qp = (IloMPModeler)  cplex;
                                                 IloNumVar[] var = qp.numVarArray(numvar, vec_xmin, vec_xmax);
                                                 IloRange[] res;           // row  
                                                 //Objective 
                                                 //first Part  (lin.)
                                                 IloNumExpr lin = cplex.scalProd(vec_Grad,var);
                                                 //Second Part (cuad.)
                                                 IloNumExpr aux1;
                                                 IloNumExpr aux3 = cplex.prod(0.0,var[0]); // an empty sum to start from (var[0] itself is no cost)
                                                 // Each nonzero W entry adds W/2 times the product of
                                                 // its two variables. Since mat_W is built symmetric,
                                                 // each off-diagonal pair contributes W[i][j]*x_i*x_j
                                                 // in total, which gives half of x'Wx.
                                                 for (j=0;j<numvarEl;j++)
                                                     for (i=0;i<numvarEl;i++)
                                                         if(mat_W[i][j]!=0.0)
                                                             if (i==j){ 
                                                                 IloNumExpr aux2 = cplex.prod(mat_W[i][j]/2.0,cplex.square(var[i])); 
                                                                 aux3 = cplex.sum(aux3,aux2);
                                                             } else {
                                                                 aux1 = cplex.prod(mat_W[i][j]/2.0,var[j]); 
                                                                 IloNumExpr aux2 = cplex.prod(aux1,var[i]); 
                                                                 aux3 = cplex.sum(aux3,aux2);
                                                             }
                                                                 
                                                 IloNumExpr obj = cplex.sum(lin,aux3);
                                                 qp.addMinimize(obj);
                                                 res = new IloRange[numres];
                                                 // Bus balances are equalities.
                                                 for (i=0; i<numnod; i++) {
                                                     res[i]=cplex.addEq(vec_RHS[i], cplex.scalProd(mat_A[i],var));
                                                 }
                                                 // Branch rows: row i is the upper flow limit
                                                 // (expression at most vec_RHS[i]), and row i+numbran
                                                 // is the lower one (expression at least its right
                                                 // side). Both are added in one pass over i.
                                                 for (j=i+numbran; i<j; i++) {
                                                     res[i]=cplex.addGe(vec_RHS[i],cplex.scalProd(mat_A[i],var) );
                                                     res[i+numbran]=cplex.addLe(vec_RHS[i+numbran] , cplex.scalProd(mat_A[i+numbran],var) );
                                                 }
                                                 i += numbran; // upper flow limits already added
                                                 
                                                 // Hydro rows, up to numresEl+numresHy, are
                                                 // equalities.
                                                 for (j=numresEl+resEleGen.length+serEleGen.length+2*resHydUnit.length+serHydUnit.length+irrHydUnit.length; i<j; i++) {
                                                     res[i]=cplex.addEq(vec_RHS[i],cplex.scalProd(mat_A[i],var));
                                                 }
                                                 // Cut rows are the last vBC.size() rows. Their mat_A
                                                 // entries and right sides are rewritten here on
                                                 // every pass, scaled by fEscBC, and each row
                                                 // requires its expression to be at least the scaled
                                                 // f0.
                                                 int offCut=numvarEl+numvarHy-resHydUnit.length;
                                                 for (; i<numres; i++) {
                                                     SEEDS_BendCut tempBC=(SEEDS_BendCut) vBC.elementAt(i-(numres-vBC.size()));
                                                     for (j=0;j<resHydUnit.length;j++) mat_A[i][offCut+j]=tempBC.mi[j]/fEscBC;
                                                     mat_A[i][numvar-1]=1.0;
                                                     vec_RHS[i]=tempBC.f0/fEscBC;
                                                     res[i]=cplex.addLe(vec_RHS[i],cplex.scalProd(mat_A[i],var));
                                                 }
                                                 
                                                 // Solver log and warnings go to the same file as the
                                                 // report.
                                                 cplex.setOut(myOS);
                                                 cplex.setWarning(myOS);
                                                 // On failure the model is released and the run ends
                                                 // without results. On success the step and one dual
                                                 // per row replace vec_xtemp and vec_lam.
                                                 if (cplex.solve()) {
                                                     System.out.println("\n Optimal Solution Found");
                                                     cost3 = cplex.getObjValue();
                                                     vec_xtemp = cplex.getValues(var);
                                                     for (i=0;i<numres;i++){
                                                         vec_lam[i] = cplex.getDual(res[i]);
                                                     }
                                                     System.out.println(" ");
                                                 } else  {
                                                     System.out.println("") ;
                                                     System.out.println("  No Optimal Solution Found") ;
                                                     System.out.println("   Some troubles in problem definition ") ;
                                                     cplex.end();
                                                     return;
                                                 }
                                                 
                                                 cplex.end();
                                                 currtime+=System.currentTimeMillis()-initime;
                                                 
                                             } catch (IloException e) {
                                                 System.err.println(" Concert exception caugth : " + e);
                                                 return;
                                             }catch (Exception e) { e.printStackTrace();  return;}
                    }
                    // Only electrical variables accumulate steps. Hydro entries of vec_xtempabs
                    // stay zero, so hydro variables are solved with absolute bounds and right
                    // sides. They are copied in when convergence is declared or when the run
                    // reaches the iteration limit.
                    for(i=0;i<numvarEl;i++)vec_xtempabs[i]+=vec_xtemp[i]; 
                    // During the loop the hydro entries of vec_xtempabs are still zero, so the
                    // irrigation term adds nothing to this cost.
                    cost2=make_cost();
                    
                    tol= (cost2 -cost1)*(cost2 -cost1);
                    double RHS_aux = 0;
                    // Right sides are recomputed at the new point; the bus rows now hold the
                    // remaining imbalance, which serves as the feasibility measure.
                    update_vec_RHS();
                    double maxModRHS=0;
                    // mathematical feasibility
                    for (i=0;i<numnod;i++) {
                        //Suma de deviaciones Globales.
                        RHS_aux+=vec_RHS[i]*vec_RHS[i];
                        if(Math.abs(vec_RHS[i])> maxModRHS)maxModRHS=Math.abs(vec_RHS[i]);
                    } 
                    // Feasibility is the Euclidean norm of the bus residuals divided by the bus
                    // count, in per unit. Example: residuals 0.03 and 0.04 on two buses give
                    // sqrt(0.0025)/2 = 0.025 p.u., which is 2.5 MW with sref 100.
                    RHS_aux=Math.sqrt(RHS_aux)/numnod;
                    
                    System.out.println(" ----------------------------------------------");
                    System.out.println(" RHS TOL [MW]        = "+RHS_aux*sref);
                    // Percent change of cost relative to the mean of both costs. The convergence
                    // test compares |cost2-cost1| with tolcost*(cost2+cost1)/200, which is the
                    // same quantity. Example: costs 1000 and 1001 with tolcost 0.1 give a limit of
                    // 1.0005, so a change of 1 passes.
                    System.out.println(" COS TOL [%]         = "+100*2*Math.abs(cost2-cost1)/(cost2+cost1));
                    System.out.println(" ----------------------------------------------");
                    System.out.println(" Feasibility [p.u.]  = "+RHS_aux);
                    System.out.println(" Max RHS dev. [MW]   = "+maxModRHS*sref);
                    System.out.println(" ----------------------------------------------");
                    System.out.println(" Absolute Obj Dev    = "+Math.abs(cost2-cost1));
                    System.out.println(" Mean Cost           = "+(cost2+cost1)/2.00);
                    System.out.println(" ----------------------------------------------");
                    System.out.println(" ----------------------------------------------");
                    System.out.println(" Last Obj Value [$]  = "+cost2);
                    System.out.println(" ----------------------------------------------");
                    myPPrintStream.println(" ----------------------------------------------");
                    myPPrintStream.println(" RHS TOL [MW]        = "+RHS_aux*sref);
                    myPPrintStream.println(" COS TOL [%]         = "+100*2*Math.abs(cost2-cost1)/(cost2+cost1));
                    myPPrintStream.println(" ----------------------------------------------");
                    myPPrintStream.println(" Feasibility [p.u.]  = "+ RHS_aux);
                    myPPrintStream.println(" Max RHS dev. [MW]   = "+maxModRHS);
                    myPPrintStream.println(" SP Result [$]       = "+cost3);
                    myPPrintStream.println(" ----------------------------------------------");
                    myPPrintStream.println(" Absolute Obj Dev    = "+Math.abs(cost2-cost1));
                    myPPrintStream.println(" Mean Cost           = "+(cost2+cost1)/2.00);
                    myPPrintStream.println(" ----------------------------------------------");
                    myPPrintStream.println(" ----------------------------------------------");
                    myPPrintStream.println(" Last Obj Value [$]  = "+cost2);
                    myPPrintStream.println(" ----------------------------------------------");
                    
                    // feasibility and cost tolerances both reached
                    if (RHS_aux*sref <= tolfeas && Math.abs(cost2-cost1) <= tolcost*(cost2+cost1)/200) {   
                           System.out.println("   ");
                           System.out.println("          **************************  ");
                           System.out.println("          ** Convergence Achieved **  ");
                           System.out.println("          **************************  ");
                           System.out.println("   ");
                           myPPrintStream.println("   ");
                           myPPrintStream.println("          **************************  ");
                           myPPrintStream.println("          ** Convergence Achieved **  ");
                           myPPrintStream.println("          **************************  ");
                           myPPrintStream.println("   ");
                           konv=true;
                    }
                    // cost1 always moves on to the newest cost, so the next pass compares
                    // consecutive iterations.
                    cost1=cost2;
                    
                    // The first pass starts from a zero cost, so its cost change says nothing
                    // about convergence.
                    if(iteration==1)konv=false; // dont stop in first iteration
                    if (iteration > iteraciones) { 
                        overiter=true;
                    }
                    
                    if (metodo==4 && !konv && (iteration < iteraciones ))
                    for (i=0;i<numnod;i++){
                        if ((vec_lam[i]<0)) vec_lam[i]=0;
                    }
                    
                    if(konv || iteration >= iteraciones)
                        for(i=numvarEl;i<numvar;i++)vec_xtempabs[i]=vec_xtemp[i]; 
                
            } // end of quadratic loop; exit if convergence
            
                    
            // Fitness is the negative cost. The schematic receives cost, generation, unserved
            // load, losses and demand after WriteResults has recomputed totgen and totdem.
            ActSchematic.setfitnes(-cost2);
            totcost = cost2;
            ActSchematic.settotcost(totcost);
            WriteResults();
            ActSchematic.settotgen(totgen);
            ActSchematic.settotunser(totunser);
            // Losses are whatever generation and unserved load supply beyond demand. Example: 520
            // MW generated, 0 unserved and 500 MW demand give 20 MW of loss.
            totloss=totgen+totunser-totdem;
            ActSchematic.settotloss(totloss);
            ActSchematic.settotdem(totdem);
	    totincome = 0.0;
	    totsales = 0.0;
	    // Load sales price each bus demand at its bus dual. Generator income prices each
	    // generator's final output at the dual of its bus, found through VarNode.
	    for (i = 0; i < numnod;i++)totsales += nod_Pdem[i] * vec_lam[i];
	    
	    for (i = numload; i < numload + numgen;i++)totincome =totincome + vec_lam[VarNode[i]]*vec_xtempabs[i];
	    
            System.out.println("************************************************************");
            System.out.println(" Optimization Results");
            System.out.println(" Objective Function  [$]  = "+cost2);
            System.out.println("************************************************************");
            System.out.println(" Operation costs          = "+totcost+" [$]");
            System.out.println(" Active Generation        = "+totgen+" [MW]");
            System.out.println(" Unserved Load            = "+totunser+" [MW]");
            System.out.println(" Total Active Loss        = "+totloss+" <=> "+100*totloss/totdem+" [%]");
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
            myPPrintStream.println(" Total Active Loss        = "+totloss+" <=> "+100*totloss/totdem+" [%]");
            myPPrintStream.println(" Total Active Demand      = "+totdem+" [MW]");
            myPPrintStream.println(" Total Load Sales         = "+totsales+" [$]");
            myPPrintStream.println(" Total Generator Income   = "+totincome+" [$]");
            myPPrintStream.println("************************************************************");
            myPPrintStream.println("\n Reservoir water balance dual variables.");
            myPPrintStream.println("ResName  \t Dual value\t\t\t Cost[US$/m3]\t\t Cost[US$/Dm3]\t\t FC, vol[p.u] ");
            // Start of the reservoir water-balance rows, the first rows of the HCx block. Each
            // dual is printed as is, divided by dTb, divided by dTb and multiplied by 1000, and
            // multiplied by mDbvE.
            int from = numresEl+resEleGen.length+serEleGen.length;
            for (i=0;i<resHydUnit.length;i++){
                myPPrintStream.println(resHydUnit[i].getName()+":\t"+vec_lam[from+i]+"\t"
                	+vec_lam[from+i]/dTb+"\t"+vec_lam[from+i]/dTb*1000+"\t "+vec_lam[from+i]*mDbvE[i]);
            }
            myPPrintStream.println("\n Reservoir filtering balance dual variables.");
            myPPrintStream.println("ResName  \t Dual value\t\t\t Cost[US$/m3]\t\t Cost[US$/Dm3]\t\t FC, vol[p.u] ");
            // Start of the filtering rows, which follow all HCx rows.
            from = numresEl+resEleGen.length+serEleGen.length+resHydUnit.length+serHydUnit.length+irrHydUnit.length;
            for (i=0;i<resHydUnit.length;i++){
                myPPrintStream.println(resHydUnit[i].getName()+":\t"+vec_lam[from+i]+"\t"
                	+vec_lam[from+i]/dTb+"\t"+vec_lam[from+i]/dTb*1000+"\t "+vec_lam[from+i]*mDbvE[i]);
            }
            if (metodo>1) System.out.println("\nOption CPlex Exec Time= "+currtime+" [ms]");
            else System.out.println("\nOption Minos Exec Time= "+currtime+" [ms]");
            System.out.println("over "+iteration+" iterations.");
            // Only the last economic.dat stream opened through os is closed here; in the CPLEX
            // route os stays null.
            if(os!=null) os.close(); // close economic.dat  
            // Clears the large arrays once results are written; a later Calculate rebuilds them
            // all in initNetwork.
            IdidntRealize();
        } catch (Exception e) {
            String message = e.toString();
            e.printStackTrace();
            String DlgButtons[] = {"OK"};
            // Any exception from setup, the loop or WriteResults ends in this dialog; applet must
            // be set for the dialog to open.
            new SimpleDialog(applet.frame, "HTGLED",  "Calculation Error: " + message, DlgButtons,1,0,0,1);
            return; 
        }
        try {
            // Closing the print stream flushes the report file. This point is reached only when
            // the run got through without an early return.
            myPPrintStream.close(); //close file stream and flush
            if(myOS!=null){
               myOS.close();
            }
        }catch(Exception e){e.printStackTrace();}
        
    }

    /**
     * Refreshes link components and the schematic view, then opens the report: on Windows through
     * the write command, elsewhere through DoListResults. It only reads the report file, so
     * Calculate must have run first.
     */
    public void showResults(){ // to show wordpad
    	for(int ix=0;ix<ActSchematic.Components.size();ix++){
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
            if(TempComponent instanceof hdb_link){((hdb_link)TempComponent).InformEndComponents();}
        }
        //Write Data to Shhematic
        ActSchematic.Modified = false;
        ActSchematic.Modifiedstate = false;
        ActSchematic.changeGIS = true;
        PLPFrame.View = true;
        applet.MySchematicPanel.repaint();
        Runtime r = Runtime.getRuntime();
        try { if (System.getProperty("os.name").startsWith("Windows")) r.exec("write ./results/HTGLED.dat"); else DoListResults("./results/HTGLED.dat"); }
        catch (Exception e) { System.out.println(e + ": error al abrir wordpad"); }
    }
    
    /**
     * Gathers components, fixes every count, allocates all problem arrays, builds branch
     * impedances and the admittance matrix, sets absolute bounds, and derives MatG and MatX. It
     * throws when initLSSchemObj cannot match a hydro generator or afluent by name.
     */
    public  void initNetwork() throws Exception { // collect data 


        int ix,jx;

        myPPrintStream.println("Datos, System Name:  "+ ActSchematic.getsysname()  );
        
        double ueb = 0,res = 0,z = 0,reac= 0,yy= 0,y1 = 0,y2 = 0,b = 0;
        // initLSSchemObj must come first because the counts below read its arrays. loadBCs must
        // run before numres is set, because each cut adds a row.
        initLSSchemObj(myPPrintStream);
    	loadBCs();
      numnod=busbars.length;    //Number of Bars
      numlin=lines.length;     //Number of Line
      numtran=trafos.length;  //Number of Trafo
      numbran=numlin+numtran;
      numgen=geners.length;  // Number of Generators
      numload=loads.length;
      totdem = 0;
      // totdem sums the loads' getp values in MW.
      for(ix=0;ix<loads.length;ix++) totdem += loads[ix].getp();

      // Example: 3 loads, 4 generators and 5 buses give numvarEl = 12, with loads at 0-2,
      // generators at 3-6 and angles at 7-11.
      numvarEl=numload+numgen+numnod; //Vxvector=(Pdem+Pgen+DelTa)
      // Hydro columns in order: reservoir and series turbined flows, reservoir and series spills,
      // reservoir filtered flows, two irrigation groups, and reservoir volumes. Example: 2
      // reservoirs, 1 series unit and 1 irrigation unit give 8+2+2 = 12 columns.
      numvarHy=4*resHydUnit.length + 2*serHydUnit.length + 2*irrHydUnit.length;
      // Example: 5 buses and 6 branches give 17 electrical rows: 5 balances, 6 upper and 6 lower
      // flow rows.
      numresEl=numnod+2*numbran;              //Balance+l+E
      // Hydro rows: one per reservoir and series generator, one water balance per reservoir,
      // series and irrigation unit, and one filtering row per reservoir.
      numresHy=resEleGen.length+serEleGen.length+2*resHydUnit.length+serHydUnit.length+irrHydUnit.length;            
      // The extra column is the variable tied to the cut rows; its cost is fEscBC.
      numvar=numvarEl+numvarHy+1;
      numres=numresEl+numresHy+vBC.size();
      
      BranchR=new double[numbran];
      BranchX=new double[numbran];
      BranchB=new double[numbran];

      // using line/trafo order.
      BranchI=new int[numbran];
      BranchJ=new int[numbran];
      VarNode=new int[numvarEl]; 
      vec_clave = new int [numres]; 
      
      
      // Define Vectors and Matrix
      vec_xminabs=new double[numvar];
      vec_xmaxabs=new double[numvar];
      vec_xmin=new double[numvar];
      vec_xmax=new double[numvar];
      vec_xtemp=new double[numvar];
      vec_xtempabs=new double[numvar];//For cost calc.
      vec_lam=new double[numres];
      // For internal vectors only //
      vec_c=new double[numvar];
      vec_RHS=new double[numres];
      vec_Grad=new double[numvar];
      DiagMat_Q=new double[numvarEl];
      nod_Pdem=new double[numnod];

      
      // for internal matrices only //
      MatG=new double[numnod][numnod];
      MatX=new double[numnod][numnod];
      mat_A=new double[numres][numvar];
      mat_Avar=new double[numnod][numnod]; //store A submatrix's values (for internal calc. only)
      mat_W=new double[numvarEl][numvarEl];
      
      // for internal complex matrix //
      Complex[][] MatY = new Complex[numnod][numnod];
      for(ix=0;ix<numnod;ix++) for (int jx2=0;jx2<numnod;jx2++) MatY[ix][jx2]=new Complex();
      
      int con1;
      int con2;
      Complex auxc1, auxc2;
            //------- Lines --------
        for (ix=0;ix<lines.length;ix++) {

                con1=numbus(lines[ix].getcon1());
                con2=numbus(lines[ix].getcon2());
                if (con1>-1 && con2>-1) {
                    // Line data are scaled by length and converted to per unit on sref with the
                    // line voltage. Example: getxx1 0.4, getlen 50, sref 100 and getun1 220 give
                    // 0.4*50*100/48400 ≈ 0.0413 p.u.
                    BranchX[ix]=lines[ix].getxx1() * lines[ix].getlen() * sref / (lines[ix].getun1() * lines[ix].getun1());
                    BranchR[ix]=lines[ix].getr1() * lines[ix].getlen() * sref / (lines[ix].getun1() * lines[ix].getun1());
                    // Half the line charging goes to each end, so the per-unit value uses length
                    // over two and scales with voltage the opposite way to the impedance.
                    BranchB[ix]=lines[ix].getb1() * lines[ix].getlen() / 2.0 / sref * (lines[ix].getun1() * lines[ix].getun1());
                 
                    BranchI[ix]=con1;
                    BranchJ[ix]=con2;

                    // Series admittance 1/(R+jX) is subtracted off the diagonal and added,
                    // together with the shunt part, to both diagonal entries.
                    auxc1 = new Complex( BranchR[ix], BranchX[ix]);

                    auxc2 = new Complex(1.0);
                    auxc1 = auxc2.divide(auxc1);
                    auxc2 = new Complex(0.0, BranchB[ix]);

                    MatY[BranchJ[ix]][BranchI[ix]].add(Complex.negate(auxc1));
                    MatY[BranchI[ix]][BranchJ[ix]].add(Complex.negate(auxc1));
                    MatY[BranchI[ix]][BranchI[ix]].add(Complex.add(auxc1, auxc2));
                    MatY[BranchJ[ix]][BranchJ[ix]].add(Complex.add(auxc1, auxc2));  
                } else {
                    System.out.println("Wrong Connceted Line: " + lines[ix].getName());
                }
        } //---- end Lines

        // consider transformers
        int count = lines.length;
        // Transformers go after the lines in the branch arrays; count only advances for a
        // transformer whose ends were both found.
        for(ix=0;ix<trafos.length;ix++)    {
            // The tap value is refreshed and saved through sett_re_old before it enters the
            // admittance.
            trafos[ix].actualizet();
            trafos[ix].sett_re_old(trafos[ix].gett_re());
            con1=numbus(trafos[ix].getcon1());
            con2=numbus(trafos[ix].getcon2());

            if (con1>-1 && con2>-1) {
                //----------- Transformer - begin  -----------------
            	ueb = trafos[ix].getun1() / trafos[ix].getun2() / (trafos[ix].getur1() / trafos[ix].getur2());
                // Example with getun1/getun2 equal to getur1/getur2 (ueb 1), pcu 500, sn 100, uk
                // 10 and sref 100: res = 500*0.001/100*100/100 = 0.005 and z = 0.1, so reac =
                // sqrt(0.01-0.000025) ≈ 0.0999.
                res = trafos[ix].getpcu() * .001 * ueb * ueb / trafos[ix].getsn() * sref / trafos[ix].getsn();
                z = trafos[ix].getuk()  * .01 * ueb * ueb * sref / trafos[ix].getsn();
                b = trafos[ix].geti0() * .01 * 0.5 / sref * trafos[ix].getsn();

                // The reactance keeps the sign of uk; z must not be smaller than res, or the
                // square root gives NaN.
                if (trafos[ix].getuk() >= 0) reac = Math.sqrt(z * z - res * res);
                else reac = -Math.sqrt(z * z - res * res);
                  
                BranchX[count] = reac;
                BranchR[count] = res;
                BranchB[count] = b;
                
               
                BranchI[count ] = con1;
                BranchJ[count ] = con2;
                auxc1 = new Complex( BranchR[count], BranchX[count]);

                auxc2 = new Complex(1.0);
                auxc1 = Complex.divide(auxc2, auxc1);
                auxc2 = new Complex(0.0, BranchB[count]);

                MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.divide(auxc1, trafos[ix].gett_re())));
                MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.divide(auxc1, trafos[ix].gett_re())));
                MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1, auxc2).divide(trafos[ix].gett_re()*trafos[ix].gett_re()));
                MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1, auxc2));
                /*-----------  Trafo - end  -----------------*/
                count++;
            } else System.out.println("Wrong Connceted Trafo: "+trafos[ix].getName());

        }//----end Transformer

        int countVar=0;
        
        //---------Tomar Demandas----------
        for(ix=0;ix<loads.length;ix++){
            // Load variables range from 0 to the load's getp in per unit; the lower bound stays at
            // zero.
            vec_xmaxabs[countVar]=loads[ix].getp()/sref; 
            VarNode[ix]= numbus(loads[ix].getcon2());
            // numbus returns -1 for an unknown bus name, which makes this index throw and ends the
            // run in Calculate's error dialog.
            nod_Pdem[VarNode[ix]]+=loads[ix].getp0()/sref;
            countVar++;
        }

        //---------Tomar Generadores-------
        for(ix=0;ix<geners.length;ix++){
            // Generator bounds come straight from pmin and pmax in per unit.
            vec_xminabs[countVar]=geners[ix].getpmin()/sref;
            vec_xmaxabs[countVar]=geners[ix].getpmax()/sref;

            VarNode[countVar]= numbus(geners[ix].getcon2()); // cons2 is the node.
            countVar++;
        }
        
        // Skips to the run-of-river generators, which follow the injections and thermal units in
        // geners.
        countVar=loads.length+injGen.length+thermalGen.length;
        // Run-of-river output is capped at the rate times the afluent flow over sref. Example:
        // rate 0.9, afluents 100 and sref 100 cap output at 0.9 p.u. unless pmax is lower.
        for(ix=0;ix<ppEleGen.length;ix++){
            // run-of-river output is bounded by the afluent flow
            vec_xmaxabs[countVar] = Math.min(vec_xmaxabs[countVar],ppHydUnit[ix].getWat2PowRate()*sumQAffl(ppaff[ix])/sref);
	    countVar++;
        }
        // Reservoir and series generators keep their pmax bounds; the counter skips them to reach
        // the angle block.
        countVar+=resEleGen.length+serEleGen.length;
        
        for(ix=0;ix<busbars.length;ix++){ 
            // Angles are bounded to about plus or minus pi radians, and every bus, the slack
            // included, gets the same range.
            vec_xminabs[countVar]=-3.14; // x to 'delta' 
            vec_xmaxabs[countVar]=3.14; 

            countVar++;
        }
            //start hydro area 
        for(ix=0;ix<resHydUnit.length;ix++) {
            // Turbined flows are capped by each unit's getTurbmax; spills, filtered flows and the
            // first irrigation group get the large bound 1e100.
            vec_xmaxabs[countVar]= resHydUnit[ix].getTurbmax();
            countVar++;
        }
        for(ix=0;ix<serHydUnit.length;ix++){
	        vec_xmaxabs[countVar]= serHydUnit[ix].getTurbmax();
	    countVar++;
        }
        for(ix=0;ix<resHydUnit.length;ix++) {
            vec_xmaxabs[countVar]= 1e100;
            countVar++;
        }
        for(ix=0;ix<serHydUnit.length;ix++){
	    vec_xmaxabs[countVar]= 1e100;
            countVar++;
        }
        for(ix=0;ix<resHydUnit.length;ix++) {
            vec_xmaxabs[countVar]= 1e100;
            countVar++;
        }
        for(ix=0;ix<irrHydUnit.length;ix++) {
            vec_xmaxabs[countVar]= 1e100;
            countVar++;
        }
        // Second irrigation group, capped by getSpillmax and costed at hydroFailCost in
        // make_vec_c.
        for(ix=0;ix<irrHydUnit.length;ix++) {
            vec_xmaxabs[countVar]= irrHydUnit[ix].getSpillmax();
            countVar++;
        }
        // Reservoir volumes are in per unit of the range Vmin to Vmax, so they lie between 0 and
        // 1.
        for(ix=0;ix<resHydUnit.length;ix++) {
            vec_xmaxabs[countVar]= 1e0;
            countVar++;
        }
        //final feasibility
            vec_xmaxabs[countVar] = 1e100;
        
        double are = 0,aim=0;Complex aco=new Complex();
        for(ix =0 ; ix < numnod; ix++){    // elementos de la matriz de admitancia de la red
            for (jx = 0 ; jx < numnod; jx++){
                // Only off-diagonal entries above 1e-6 in magnitude count as connections.
                if((Complex.abs(MatY[ix][jx]) > 1.0e-6) && (ix != jx)) {
                    aco= new Complex(1.0,0.0) ;
                    // -1/Y[i][j] gives back the combined impedance r+jx between the buses,
                    // parallel branches included; MatG takes r/(r*r+x*x). Example: r 0.01 and x
                    // 0.1 give 0.01/0.0101 ≈ 0.99.
                    aco=Complex.negate(Complex.divide(aco, MatY[ix][jx]));
                    are= aco.re;
                    aim= aco.im;
                    
                  
                    MatG[ix][jx]=are/(are*are+aim*aim);
                    MatX[ix][jx]= aim;
                    
                } else {
                    MatG[ix][jx]=0;
                    MatX[ix][jx]=0;
                }
             }  // end for (jx = 0 ; jx < numnod; jx++)
        }  //for(ix =0 ; ix < numnod; ix++)
          
    }  //----end initNetwork
  
   /**
    * Prints the first ii rows and jj columns of a complex matrix, tab separated, one row per line,
    * then a blank line.
    */
   public  static void printMatrix(PrintStream myPrintStream, Complex[][] m,int ii,int jj){
        for(int i=0;i<ii;i++)
            {for(int j=0;j<jj;j++) myPrintStream.print(m[i][j]+"\t ");
             myPrintStream.println();
            }
        myPrintStream.println();
    }
   
   /**
    * Same layout as the complex version, for a real matrix on the given stream.
    */
   public static void printMatrix(PrintStream myPrintStream, double[][] m,int ii,int jj)
 {
   for(int i=0;i<ii;i++)
   {
            for(int j=0;j<jj;j++) myPrintStream.print(m[i][j]+"\t ");
            myPrintStream.println();
   }
   myPrintStream.println();
 }
   
    /**
     * Same layout, written to standard output.
     */
    public static void printMatrix(double[][] m,int ii,int jj)
 {
   for(int i=0;i<ii;i++)
   {
            for(int j=0;j<jj;j++) System.out.print(m[i][j]+"\t ");
            System.out.println();
   }
   System.out.println();
 }
    
     /**
      * Prints index and value pairs for the first ii entries, one per line, then a blank line.
      */
     public static void printVector(PrintStream myPrintStream, Complex[] v,int ii)
 {
             
            for(int i=0;i<ii;i++)
            {	 myPrintStream.print(i+"\t"+v[i]+"\t");
            	myPrintStream.println();
            }
            myPrintStream.println();
 }
     
    /**
     * Same as the complex version, for real values.
     */
    public static void printVector(PrintStream myPrintStream, double[] v,int ii)
 {
             
            for(int i=0;i<ii;i++)
            {	 myPrintStream.print(i+"\t"+v[i]+"\t");
            	myPrintStream.println();
            }
            myPrintStream.println();
 }
    
    /**
     * Same layout for an int array, on standard output.
     */
    public static void printVector(int[] v,int ii)
 {
             
            for(int i=0;i<ii;i++)
            {	 System.out.print(i+"\t"+v[i]+"\t");
            	System.out.println();
            }
            System.out.println();
 }     
    
    /**
     * Turns absolute bounds into bounds on the step from the running point. Example: bounds 0 and
     * 2 with a running value of 1.5 give a step range of -1.5 to 0.5. Hydro entries of
     * vec_xtempabs stay zero in the loop, so their step bounds equal the absolute ones.
     */
    public void update_vec_xlimits(){//Con las nuevas variables, calcular los nuevos limites para la actual iteracion 
    	for (int i=0;i<numvar;i++){
            vec_xmin[i]=vec_xminabs[i]-vec_xtempabs[i];
            vec_xmax[i]=vec_xmaxabs[i]-vec_xtempabs[i];
	}
    }
    
    /**
     * Linear costs per per-unit variable over the period: the beta coefficients are multiplied by
     * sref and dTb. Example: beta 10, sref 100 and dTb 744 give 744000. Angles and most hydro
     * columns cost nothing.
     */
    public void make_vec_c(){ 
        
        //Demand Contribution in cost function
        int ix;
        for(ix=0;ix<loads.length;ix++){
            vec_c[ix]=loads[ix].getbeta()*sref*dTb;
        }

        //Generators Contribution - addition of linear term
        int countVar=loads.length;
        for(ix=0;ix<geners.length;ix++){
            vec_c[countVar]=geners[ix].getbeta()*sref*dTb;
            countVar++;
        }
        
        // Second irrigation group, after turbined, spilled and filtered flows and the first
        // irrigation group.
        countVar=numvarEl+3*resHydUnit.length+2*serHydUnit.length+irrHydUnit.length;
        for(ix=0;ix<irrHydUnit.length;ix++){
            vec_c[countVar]=hydroFailCost*dTb;
            countVar++;
        }
        countVar+=resHydUnit.length;
    	// Last variable, reached after the reservoir volumes.
    	vec_c[countVar]= fEscBC; //unsatisfied cut property used to scale obj. function
    }
    
    /**
     * Writes the parts of mat_A that stay fixed through the loop: unit columns of the bus
     * balances, branch-flow rows and all hydro rows. The angle block of the bus rows is left to
     * makeAdd_mat_Avar, and the cut rows are filled by the CPLEX route.
     */
    public void make_mat_Afix()throws Exception { 
        
        int ix,jx;
        for(ix =0; ix < loads.length; ix++) {
            // Load variables enter their bus balance with +1 exactly like generators, so each acts
            // as supply at its bus.
            mat_A[VarNode[ix]][ix]=1.0;   //From diagram Kirchhoff laws
        }
        
        int offVar=loads.length+geners.length;
        for(ix =loads.length; ix < offVar; ix++) {
            mat_A[VarNode[ix]][ix]=1.0;
        }
        
        for(ix =0; ix < lines.length; ix++) {   //From diagram Kirchhoff laws
            int con1 = BranchI[ix];
            int con2 = BranchJ[ix];
            double xij = BranchX[ix];
           
                // The same angle difference over X appears in the upper and the lower limit rows;
                // only the right sides differ. Example: X 0.05 puts 20 and -20 in the two angle
                // columns.
                mat_A[numnod+ix][numgen+numload+con1] = 1 / xij;
                mat_A[numnod+ix][numgen+numload+con2] = -1/ xij;
        
                mat_A[numnod+numbran+ix][numgen+numload+con1] = 1 / xij;
                mat_A[numnod+numbran+ix][numgen+numload+con2] = -1/ xij;
               
            } 
        
        // Transformers reuse the rows after the lines and take their reactance from BranchX at
        // their branch index.
        int countRes=lines.length;
        for(ix=0;ix<trafos.length;ix++) {
            int con1 = BranchI[countRes];
            int con2 = BranchJ[countRes];
            double xij = BranchX[countRes];
                mat_A[numnod+countRes][numgen+numload+con1] = 1 / xij;
                mat_A[numnod+countRes][numgen+numload+con2] = -1 / xij;
        
                mat_A[numnod+numbran+countRes][numgen+numload+con1] = 1 / xij;
                mat_A[numnod+numbran+countRes][numgen+numload+con2] = -1/ xij;
                countRes++;
           
            } 
        
        // Builds HCx and the conversion factors used below; it needs resHydUnit and the generator
        // arrays from initLSSchemObj.
        makeHSubMatrix(myPPrintStream);
        
        offVar = loads.length+injGen.length+thermalGen.length+ppEleGen.length;
        int offVar2 = numvarEl;
        int offRes = numresEl;
        // Output minus rate times turbined flow: +1 on the generator column and -mDrE on the
        // reservoir turbined column with the same index.
        for(ix=0;ix<resEleGen.length;ix++) {
            	mat_A[offRes+ix][offVar+ix] = 1.0;   
            	mat_A[offRes+ix][offVar2+ix] = -mDrE[ix];
        }
        offVar = offVar+resEleGen.length;
        offVar2 = offVar2+resHydUnit.length;
        offRes = offRes+resEleGen.length;
        // Series generators pair with the series turbined columns, which follow the reservoir
        // ones.
        for(ix=0;ix<serEleGen.length;ix++) {
            mat_A[offRes+ix][offVar+ix] = 1.0;   
            mat_A[offRes+ix][offVar2+ix] = -mDrS[ix];
        }
        offVar = numvarEl;
        offRes = numresEl+resEleGen.length+serEleGen.length;
        // HCx fills the water-balance rows across all hydro flow columns.
        for(ix=0;ix<HCx.length;ix++) {
            for(jx=0;jx<HCx[0].length;jx++) {
            	mat_A[offRes+ix][offVar+jx] = HCx[ix][jx];   
            }
        }
        // Reservoir balance rows add the volume column scaled by mDbvE.
        offVar= offVar+3*resHydUnit.length+2*serHydUnit.length+2*irrHydUnit.length;
        for(ix=0;ix<resHydUnit.length;ix++) {
            mat_A[offRes+ix][offVar+ix]=mDbvE[ix];   //Balance embalses vol.
        }
        offVar2 = numvarEl+2*(resHydUnit.length+serHydUnit.length);
        offRes = numresEl+resEleGen.length+serEleGen.length+resHydUnit.length+serHydUnit.length+irrHydUnit.length;
        for(ix=0;ix<resHydUnit.length;ix++) {
            // Filtering row: filtered flow minus mDfE times volume, where mDfE is zero for
            // reservoirs without filtering.
            mat_A[offRes+ix][offVar+ix]=-mDfE[ix];   //Balance embalses. arrastre
            mat_A[offRes+ix][offVar2+ix]=1.0;   //Balance embalses. arrastre
        }
    } //--end make_mat_Afix
    
    /**
     * Hessian of the Lagrangian for the electrical block. Cost curvature goes on the load and
     * generator diagonal. For each connected bus pair, the dual of bus k times the loss curvature
     * goes into the angle block, added on both diagonals and subtracted on both off-diagonals.
     */
    public void make_mat_W(){
        //Objetive Function
        int nn=numnod;
        int off = numgen+numload;
        int i,j,k;
        for (i=0;i<numvarEl;i++) for (j=0;j<numvarEl;j++) mat_W[i][j]=0.0;
        for (i=0;i<off;i++) mat_W[i][i]=DiagMat_Q[i];
        
        //additional loss-term to objective function
        if (cuadLossModel) {
            // Quadratic losses have constant curvature MatG, so only the dual weights them.
            for(k=0;k<nn;k++)for(j=0;j<nn;j++) 
                if (k!=j && Math.abs(MatG[k][j])>1e-6) {
	        	mat_W[k+off][k+off] +=  vec_lam[k]*MatG[k][j] ;
	        	mat_W[j+off][j+off] +=  vec_lam[k]*MatG[k][j] ;
	        	mat_W[k+off][j+off] -=  vec_lam[k]*MatG[k][j] ;
	        	mat_W[j+off][k+off] -=  vec_lam[k]*MatG[k][j] ;
		}
   	}
	    else {
            for(k=0;k<nn;k++)for(j=0;j<nn;j++) 
         	if (k!=j && Math.abs(MatG[k][j])>1e-6) {
	        	// Sinusoidal losses curve with the cosine of the angle difference at the running
	        	// point. Example: dual 2, MatG 0.99 and difference 0 add 1.98 to each diagonal and
	        	// subtract 1.98 from each off-diagonal.
	        	mat_W[k+off][k+off] +=  vec_lam[k]*MatG[k][j]*Math.cos(vec_xtempabs[off+k]-vec_xtempabs[off+j]) ;
	        	mat_W[j+off][j+off] +=  vec_lam[k]*MatG[k][j]*Math.cos(vec_xtempabs[off+k]-vec_xtempabs[off+j]) ;
	        	mat_W[k+off][j+off] -=  vec_lam[k]*MatG[k][j]*Math.cos(vec_xtempabs[off+k]-vec_xtempabs[off+j]) ;
	        	mat_W[j+off][k+off] -=  vec_lam[k]*MatG[k][j]*Math.cos(vec_xtempabs[off+k]-vec_xtempabs[off+j]) ;
         	} //end if
	} //end else cuadLossModel  
    }
    
    /**
     * Curvature of the quadratic cost is twice gamma times sref squared times dTb for loads and
     * generators; the rest stays zero. Example: gamma 0.01, sref 100 and dTb 744 give
     * 2*0.01*10000*744 = 148800.
     */
    public void make_DiagMat_Q() {
	//Objetive Function
	int ix = 0, // Row
	countVar = 0;

        for(ix=0;ix<numvarEl;ix++)DiagMat_Q[ix] = 0.0;
	
	for(ix=0;ix<loads.length;ix++) DiagMat_Q[ix]=2* loads[ix].getgamma()*sref*sref*dTb;
	countVar=loads.length;
	
	for (ix=0; ix < geners.length;ix++){ 
		DiagMat_Q[countVar]=2*geners[ix].getgamma()*sref*sref*dTb;
		countVar++;
	}
    }
    /**
     * Zero start point; make_cost and make_vec_RHS depend on it being set before them.
     */
    public void startPoint(){
        //all variables are zero
        for (int i=0;i<numvar;i++) vec_xtempabs[i]=0.0;
    }
    
    /**
     * Cost at the running point: c*x + Q/2*x*x for each load and generator, plus the linear cost
     * of the second irrigation group. Example: c 744000, Q 148800 and x 0.5 give 372000 + 18600 =
     * 390600.
     */
    public double make_cost(){
       double cost =0.0;
       int fr= 0,to=numgen+numload;
       for(int i=fr; i<to; i++)cost=cost+vec_xtempabs[i]*( vec_c[i]+DiagMat_Q[i]/2*vec_xtempabs[i]);
       
        fr= numvarEl+3*resHydUnit.length+2*serHydUnit.length+irrHydUnit.length;
        to=fr+irrHydUnit.length;
       for(int i=fr; i<to; i++)cost=cost+vec_xtempabs[i]* vec_c[i] ;
       
     return cost;
    } 
    
    /**
     * Linear search over busbars by name; the first match wins, and -1 means no bus has that name.
     */
    public int numbus(String Busbarname) {  // calcula el numero de la barra-codigo
        for(int ix=0;ix<busbars.length;ix++){
            if (busbars[ix].getName().equals(Busbarname)) { // encontré la barra
                return ix;
            }
            
        }

        //this is a wrong connected line
        return -1;

    }
    
    /**
     * Gradient of the cost at vec_xtempabs: c + Q*x for loads and generators, and plain c for
     * every other column, including fEscBC on the cut variable.
     */
    public void make_vec_Grad(){ 
	//electrical
    	int i;
    	for(i=0;i<numgen+numload;i++) vec_Grad[i]=vec_c[i]+DiagMat_Q[i]*vec_xtempabs[i];
    	for (;i<numvar;i++){ vec_Grad[i]=vec_c[i];
        }
    	
    }
    /**
     * Jacobian of bus flows and losses with respect to the angles, written into the angle columns
     * of the bus rows. For each connected pair, MatG*sin(d)+1/X (or MatG*d+1/X in the quadratic
     * model), with d the angle difference, is subtracted on the diagonal and added off it.
     */
    public void makeAdd_mat_Avar(){
        // linearized loss terms of the bar balance equations

        int off = numgen+numload;
        int i,j;
        for(i=0;i<numnod;i++)for(j=0;j<numnod;j++)mat_Avar[i][j]=0;
        
        if (cuadLossModel) {
            for(i=0;i<numnod;i++)for(j=0;j<numnod;j++)
                if((Math.abs(MatX[i][j])>1e-6)&&(i!=j)){
                	// Example: MatG 0.99, X 0.1 and d 0 give 10 off the diagonal and -10 on it.
                	mat_Avar[i][i] -= (MatG[i][j]*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1/MatX[i][j]) ;
                	mat_Avar[i][j] += (MatG[i][j]*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1/MatX[i][j]) ;
        }
        } else {
            for(i=0;i<numnod;i++)for(j=0;j<numnod;j++)
         	if((Math.abs(MatX[i][j])>1e-6)&&(i!=j)){
		    mat_Avar[i][i] -= (MatG[i][j]*Math.sin(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1/MatX[i][j]) ;
		    mat_Avar[i][j] += (MatG[i][j]*Math.sin(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1/MatX[i][j]) ;
		} //end if
        } //end cuadLossModel
        // The copy happens after the full build, so every call overwrites the whole angle block of
        // the bus rows.
        for(i=0;i<numnod;i++)for(j=0;j<numnod;j++)
                mat_A[i][off+j]=mat_Avar[i][j];
	
        
	}
    
    /**
     * Builds the first right sides. update_vec_RHS gives the electrical rows and hydro generator
     * rows; the hydro balance rows are then set from afluent flows, initial volumes and irrigation
     * caps. Only update_vec_RHS runs inside the loop, so these hydro values stay fixed afterwards.
     */
    public void make_vec_RHS(){       //calcule primer RHS y se va modificar solo partes     
        update_vec_RHS();
        int offVar = numvarEl;
        int offRes = numresEl+resEleGen.length+serEleGen.length;
        int ix,jx;
        
        // At the zero start point vec_xtempabs is zero, so these entries come out as zero.
        for (ix=0;ix<HCx.length;ix++) {
            for (jx=0;jx<HCx[0].length;jx++)
                if (HCx[ix][jx] != 0)
                    vec_RHS[offRes+ix] =  -HCx[ix][jx]*vec_xtempabs[offVar+ix];
            
        }
        // Points at the reservoir volume columns.
        offVar = offVar+3*resHydUnit.length+2*serHydUnit.length+2*irrHydUnit.length;
        for (ix=0;ix<resHydUnit.length;ix++)
            vec_RHS[offRes+ix] =  vec_RHS[offRes+ix] - mDbvE[ix]*vec_xtempabs[offVar+ix];
        int offVar2= numvarEl + 2*(resHydUnit.length+serHydUnit.length);
        offRes = numresEl+resEleGen.length+serEleGen.length+resHydUnit.length+serHydUnit.length+irrHydUnit.length;
        for(ix=0;ix<resHydUnit.length;ix++) {
            // Filtering rows get a constant term from the initial volume above Vmin, scaled like
            // mDfE; reservoirs without filtering get zero.
            if (resHydUnit[ix].getFiltType()>0) {
                vec_RHS[offRes+ix] = mDfE[ix]*vec_xtempabs[offVar+ix]-vec_xtempabs[offVar2+ix] ;
                double aux = (resHydUnit[ix].getVini()-resHydUnit[ix].getVmin())*1000.0/3.6;
                vec_RHS[offRes+ix] += resHydUnit[ix].getAvfiltf()*aux/dTb/2*dTb/730.0;
            } else vec_RHS[offRes+ix] =0.0;
        }
        
        offRes = numresEl+resEleGen.length+serEleGen.length;
        // Each reservoir balance adds its initial volume above Vmin, converted to flow over dTb,
        // plus the sum of its afluents.
        for(ix=0;ix<resHydUnit.length;ix++) {
    	    //anhadir energia afluente al embalse por la constante inic. Vini 
    	    double aux = ((resHydUnit[ix].getVini()-resHydUnit[ix].getVmin())*1000.0/3.6);
            vec_RHS[offRes+ix] += aux/dTb+sumQAffl(resaff[ix]) ;
        }
        offRes = offRes+resHydUnit.length;
        for(ix=0;ix<serHydUnit.length;ix++) {
            vec_RHS[offRes+ix] += sumQAffl(seraff[ix]) ;
        }
        // Irrigation rows receive their afluents minus the fixed getSpillmax amount.
        offRes = offRes+serHydUnit.length;
        for(ix=0;ix<irrHydUnit.length;ix++) {
            vec_RHS[offRes+ix] += sumQAffl(irraff[ix]) - irrHydUnit[ix].getSpillmax() ; 
        }
    }
    
    /**
     * Right sides as residuals at vec_xtempabs. Bus rows: demand minus load and generator values,
     * plus the flow leaving over each branch with its loss term. Branch rows: the limit minus the
     * present flow. Hydro generator rows: rate times turbined flow minus output.
     */
    public void update_vec_RHS(){
        int i,j,ix;
        //Bar Balance Eqo
        for(i=0;i<numnod;i++) vec_RHS[i]=nod_Pdem[i];
        for(i=0;i<numload;i++) vec_RHS[VarNode[i]]-=vec_xtempabs[i];
        for(i=0;i<numgen;i++) vec_RHS[VarNode[i+numload]]-=vec_xtempabs[i+numload];
        int off=numgen+numload;
        // Quadratic model: MatG/2*d*d + d/X per connected pair. Example: MatG 0.99, X 0.1 and d
        // 0.01 give 0.0000495 + 0.1.
        if (cuadLossModel) {
                for(i=0;i<numnod;i++){
                    double transm = 0;
                    for(j=0;j<numnod;j++) if((Math.abs(MatX[i][j])>1e-6)&& (j!=i)) {
		    	double dang = vec_xtempabs[off+i]-vec_xtempabs[off+j];
		    	transm += MatG[i][j]/2*dang*dang+dang/MatX[i][j];
		    }
                    vec_RHS[i]+= transm;
                } //end for
        } else {
                for(i=0;i<numnod;i++){
                    double transm = 0;
                    for(j=0;j<numnod;j++) if((Math.abs(MatX[i][j])>1e-6) && (j!=i)) {
		    	double dang = vec_xtempabs[off+i]-vec_xtempabs[off+j];
		    	// The sinusoidal model uses MatG*(1-cos d) in place of the squared term; both
		    	// agree for small d.
		    	transm += MatG[i][j]*(1 - Math.cos(dang))+dang/MatX[i][j] ;
		    }
                    vec_RHS[i]+= transm;
                } //end for
    	} //end else cuadLossModel 
        
        off =numgen+numload;
        // Upper row: smax/sref minus d/X. Lower row: -smax/sref minus d/X. Example: smax 100, sref
        // 100, d 0.02 and X 0.1 give 0.8 and -1.2.
        if (islinres)
        {
            int ix1;
            for(ix1=0;ix1<lines.length;ix1++){
                int con1 = BranchI[ix1];
                int con2 = BranchJ[ix1];
                double xij = BranchX[ix1];
                double dang = vec_xtempabs[off+con1]-vec_xtempabs[off+con2];
                vec_RHS[numnod+ix1] = ((lines[ix1].getsmax() / sref) - (dang / xij));
                vec_RHS[numnod+numbran+ix1] = ((-lines[ix1].getsmax() / sref) - (dang / xij));
            }
        
        int countVar = lines.length;
        for(ix1=0;ix1<trafos.length;ix1++){
                int con1 = BranchI[countVar];
                int con2 = BranchJ[countVar];
                double xij = BranchX[countVar];
                double dang = vec_xtempabs[off+con1]-vec_xtempabs[off+con2];
                vec_RHS[numnod+countVar] = ((trafos[ix1].getsmax() / sref) - (dang / xij));
                vec_RHS[numnod+numbran+countVar] = ((-trafos[ix1].getsmax() / sref)-(dang / xij));
                countVar++;
            }
        
        } else {
            // Without limits, the ±infTx bounds leave the flow rows far from binding.
            for(ix=0;ix<lines.length;ix++){
                vec_RHS[numnod+ix] = infTx;
                vec_RHS[numnod+numbran+ix] = -infTx;
            }
            
            int countVar = lines.length;
            for(ix=0;ix<trafos.length;ix++){
                vec_RHS[numnod+countVar] = infTx;
                vec_RHS[numnod+numbran+countVar] = -infTx;
                countVar++;
                        }
            
        }
        
        // Reservoir and series generator rows: residual of output against rate times turbined
        // flow.
        int offVar = loads.length+injGen.length+thermalGen.length+ppEleGen.length;
        int offVar2 = numvarEl;
        int offRes = busbars.length+2*numbran;
        for(ix=0;ix<resEleGen.length;ix++) {
            	vec_RHS[offRes+ix] = mDrE[ix]*vec_xtempabs[offVar2+ix]-vec_xtempabs[offVar+ix] ;
        }
        offVar = offVar+resEleGen.length;
        offVar2 = offVar2+resHydUnit.length;
        offRes = offRes+resEleGen.length;
        for(ix=0;ix<serEleGen.length;ix++) {
            vec_RHS[offRes+ix] = mDrS[ix]*vec_xtempabs[offVar2+ix]-vec_xtempabs[offVar+ix];
        }
    }
    
    
    /**
     * Bus residual left after the last step of loads and generators, ignoring the angle terms;
     * returns a new array of numnod entries.
     */
    public double[] make_AbsEqRHSdev(){ // imbalance btw. generation and demand at each bar
        double[] deviations = new double[numnod];
        int i;
        //Bar Balance Eqo
        for(i=0;i<numnod;i++) deviations[i]=vec_RHS[i];
        for(i=0;i<numload;i++) deviations[VarNode[i]]-=vec_xtemp[i];
        for(i=0;i<numgen;i++) deviations[VarNode[i+numload]]-=vec_xtemp[i+numload];
        
        return deviations;
    }
    
    
    /**
     * Codes per row range: 1 for bus balances, 2 for the first flow block, 3 for the second flow
     * block, 1 for hydro rows and 3 for cut rows. The CPLEX route adds rows of the first flow
     * block as at most their right side, and rows of the second block and cut rows as at least it.
     */
    public void make_vec_clave(){ // constraint type of each row for the MINOS input
        int f=0;
        int t=numnod;
        int i;
        //bar equations
        for(i=f;i<t;i++) vec_clave[i]=1;

	f=t; t +=numbran;
        //lin. flow lb
        for(i=f;i<t;i++) vec_clave[i]=2;
	f=t; t +=numbran;
        //lin. flow ub
        for(i=f;i<t;i++) vec_clave[i]=3;
	f=t; t=numresEl+resEleGen.length+serEleGen.length+2*resHydUnit.length+serHydUnit.length+irrHydUnit.length;
        //start hydro area 
        for(i=f;i<t;i++) vec_clave[i]=1;
        // benders cuts
	f=t; t=numres;
        for(i=f;i<t;i++) vec_clave[i]=3;
       
    }//end func
    
    /**
     * Turns the final point into component values: unserved load, generator output, bus angle and
     * spot price, branch flows, and hydro flows and final volumes. It then writes the CSV when
     * writeSolFile is set. Load and generator values below 0.001 MW are stored as zero.
     */
    public void WriteResults(){
        int ix=0;
        double refdelta=0;
        totgen = 0;
        totdem = 0;
        
        // totgen and totdem restart at zero here; totdem counts each load's getp.
        for(ix=0;ix<loads.length;ix++)
        {	totunser += vec_xtempabs[ix]*sref;
        	totdem += loads[ix].getp();
            if (Math.abs(vec_xtempabs[ix]*sref)<0.001)
            	loads[ix].setunser_p(0.0);
            else loads[ix].setunser_p(vec_xtempabs[ix]*sref);
        }                                     
        int off=loads.length;
        for(ix=0;ix<geners.length;ix++){
                totgen += vec_xtempabs[ix+off]*sref;
            if (Math.abs(vec_xtempabs[ix+off]*sref)<0.001)
            	geners[ix].setp(0.0);
            else geners[ix].setp(vec_xtempabs[ix+off]*sref);
        }
        off+=geners.length;
        for(ix=0;ix<busbars.length;ix++){
            double angulin = ((vec_xtempabs[ix+off]*180.0)/Math.PI) ;
            busbars[ix].setdelta2(angulin);
            // The spot price is the bus dual divided by sref and dTb. Example: dual 744000, sref
            // 100 and dTb 744 give 10.
            double spotin = ((vec_lam[ix]/sref)/dTb);
            busbars[ix].setspot_p(spotin);
        }
        
        for(ix=0;ix<lines.length;ix++){
            int con1 = BranchI[ix];
            int con2 = BranchJ[ix];
            double f12,f21;
            if (Math.abs(BranchX[ix])>1e-6) {
	        	// The flow from each end is d/X plus the loss share gmula*(1-cos d), so the two
	        	// directions sum to twice that share. Example: R 0.01, X 0.1 and d 0.1 give f12 ≈
	        	// 1.00495 and f21 ≈ -0.99505.
	        	double gmula = BranchR[ix] / (BranchR[ix] * BranchR[ix] + BranchX[ix] * BranchX[ix]);
	        	f12 = (vec_xtempabs[off+con1] - vec_xtempabs[off+con2])/BranchX[ix] + 
                                gmula*(1 - Math.cos(vec_xtempabs[off+con1] - vec_xtempabs[off+con2]));
	        	f21 = (vec_xtempabs[off+con2] - vec_xtempabs[off+con1])/BranchX[ix] + 
                                gmula*(1 - Math.cos(vec_xtempabs[off+con2] - vec_xtempabs[off+con1]));
	        }
	        else {
	        	f12=0.0;
	        	f21=0.0;
	        }
            lines[ix].setp12(f12);
            lines[ix].setp21(f21);
        }
        
        int to = lines.length+trafos.length;
        for(;ix<to;ix++){
            int con1 = BranchI[ix];
            int con2 = BranchJ[ix];
            // Transformer reactance and resistance are multiplied by the tap and stored back in
            // BranchX and BranchR before the flows are computed.
            if (trafos[ix-lines.length].gett_re() > 1e-6) {
                BranchX[ix] = BranchX[ix]*trafos[ix-lines.length].gett_re();
                BranchR[ix] = BranchR[ix]*trafos[ix-lines.length].gett_re();
            }
            double f12,f21;
            if (Math.abs(BranchX[ix])>1e-6) {
                double gmula = BranchR[ix] / (BranchR[ix] * BranchR[ix] + BranchX[ix] * BranchX[ix]);
                f12 = (vec_xtempabs[off+con1] - vec_xtempabs[off+con2])/BranchX[ix] + 
                        gmula*(1 - Math.cos(vec_xtempabs[off+con1] - vec_xtempabs[off+con2]));
                f21 = (vec_xtempabs[off+con2] - vec_xtempabs[off+con1])/BranchX[ix] + 
                        gmula*(1 - Math.cos(vec_xtempabs[off+con2] - vec_xtempabs[off+con1]));
	    }
	    else {
                System.out.println("Reactancia muy baja!!!");
		f12=0.0;
		f21=0.0;
            }
            trafos[ix-lines.length].setp12(f12);
            trafos[ix-lines.length].setp21(f21);
         }
        // Run-of-river flows: turbined flow is output in MW over the rate (zero when the rate is
        // not positive), and spill is the afluent flow minus that.
        off = loads.length+injGen.length+thermalGen.length;
    	for(ix=0;ix<ppHydUnit.length;ix++) {
        	ppHydUnit[ix].caudaffl=sumQAffl(ppaff[ix]);
        	double aux;
        	if (ppHydUnit[ix].getWat2PowRate()<=0.0) aux=0.0;
        	else aux=vec_xtempabs[off+ix]*sref /ppHydUnit[ix].getWat2PowRate();
        	ppHydUnit[ix].caudgener=aux;
        	ppHydUnit[ix].caudspill=ppHydUnit[ix].caudaffl-aux;
        }
        
    	// off, off1, off2 and off3 point at the reservoir turbined, spill, filtered and volume
    	// columns.
    	off=numvarEl;
        int off1 = numvarEl+resHydUnit.length+serHydUnit.length;
        int off2 = numvarEl+2*resHydUnit.length+2*serHydUnit.length;
        int off3 = numvarEl+3*resHydUnit.length+2*serHydUnit.length+2*irrHydUnit.length;
       	for(ix=0;ix<resHydUnit.length;ix++) {
            resHydUnit[ix].caudaffl=sumQAffl(resaff[ix]);
            resHydUnit[ix].caudgener=vec_xtempabs[off+ix];
            resHydUnit[ix].caudspill=vec_xtempabs[off1+ix];
            resHydUnit[ix].caudfilt=vec_xtempabs[off2+ix];
            // Per-unit volume is mapped back onto the range Vmin to Vmax.
            resHydUnit[ix].Vfin=vec_xtempabs[off3+ix]*(resHydUnit[ix].getVmax()-resHydUnit[ix].getVmin())+resHydUnit[ix].getVmin();
        } 
       	
        off = numvarEl + resHydUnit.length;
        off1 =numvarEl+2*resHydUnit.length+serHydUnit.length;
        for(ix=0;ix<serHydUnit.length;ix++) {
        	serHydUnit[ix].caudaffl=sumQAffl(seraff[ix]);
            serHydUnit[ix].caudgener=vec_xtempabs[off+ix];
            serHydUnit[ix].caudspill=vec_xtempabs[off1+ix];
        }          
        off=numvarEl+3*resHydUnit.length+2*serHydUnit.length;
    	off1=off+irrHydUnit.length;
        for(ix=0;ix<irrHydUnit.length;ix++) {
            // Afluent plus the second irrigation group is stored as the unit's total inflow; the
            // first group is stored as its spill.
            irrHydUnit[ix].caudaffl=sumQAffl(irraff[ix])+vec_xtempabs[off1+ix];//we have dummy var for unsatisfied cut.
            irrHydUnit[ix].caudgener=irrHydUnit[ix].getSpillmax();
            irrHydUnit[ix].caudspill=vec_xtempabs[off+ix];
        }
    	
        // CSV sections follow the order of the arrays. Flows and losses are multiplied by sref,
        // and hydro units without a generator print nec in the generator column.
        if (writeSolFile) {
            try {
                FileOutputStream resOS = new FileOutputStream(new File(outResPath));
                PrintWriter myPW = new PrintWriter(resOS);

                //system results section
                String auxString = "";
                myPW.println("Results for System: "+ActSchematic.getsysname() );
                auxString = cuadLossModel?"Quadratic":"Sinusoidal";
                myPW.println("Loss Model : "+auxString);

                //loads section
                myPW.println("\nLoad Results");
                myPW.println("Name,UnServP [MW]");
                for(ix=0;ix<loads.length;ix++) {
                    myPW.println(loads[ix].getName()+","+loads[ix].getunser_p());
                }

                //gens section
                myPW.println("\nGenerator Results");
                myPW.println("Name,GenP [MW]");
                for(ix=0;ix<geners.length;ix++) {
                    myPW.println(geners[ix].getName()+","+geners[ix].getp());
                }

                //busbars section
                myPW.println("\nBusbar Results");
                myPW.println("Name,Angle [deg],Spot Price [US$/MWh]");
                for(ix=0;ix<busbars.length;ix++) {
                    myPW.println(busbars[ix].getName()+","+busbars[ix].getdelta2()+","+busbars[ix].getspot_p());
                }

                //branches section
                myPW.println("\nLine Results");
                myPW.println("Name,Bus1,Bus2,Flux12 [MW],Flux21 [MW],Loss [MW]");
                for(ix=0;ix<lines.length;ix++) {
                    int con1 = BranchI[ix];
                    int con2 = BranchJ[ix];
                    myPW.println(lines[ix].getName()+","+busbars[con1].getName()+","+busbars[con2].getName()+","+
                                 lines[ix].getp12()*sref+","+lines[ix].getp21()*sref+","+
                                 Math.abs(lines[ix].getp12()+lines[ix].getp21())*sref);
                }
                if (trafos.length>0) {
                    myPW.println("\nTrafo Results");
                    myPW.println("Name,Bus1,Bus2,Flux12 [MW],Flux21 [MW],Loss [MW]");
                }
                to = lines.length+trafos.length;
                for(;ix<to;ix++) {
                    int con1 = BranchI[ix];
                    int con2 = BranchJ[ix];
                    myPW.println(trafos[ix-lines.length].getName()+","+busbars[con1].getName()+","+busbars[con2].getName()+","+
                                 trafos[ix-lines.length].getp12()*sref+","+trafos[ix-lines.length].getp21()*sref+","+
                                 Math.abs(trafos[ix-lines.length].getp12()+trafos[ix-lines.length].getp21())*sref);
                }
                if (ppHydUnit.length>0) {
                    myPW.println("\nRunOfRiver Hydro Units Results");
                    myPW.println("Name,ElecGen,Qgen [m3/s],Qsp [m3/s], Qaff[m3/s]");
                }
                for(ix=0;ix<ppHydUnit.length;ix++) {
                    auxString = ix<ppEleGen.length?ppEleGen[ix].getName():"nec";
                    myPW.println(ppHydUnit[ix].getName()+","+auxString+","+
                                 ppHydUnit[ix].caudgener+","+ppHydUnit[ix].caudspill+","+ppHydUnit[ix].caudaffl);
                }
                if (resHydUnit.length>0) {
                    myPW.println("\nReservoir  Hydro Units Results");
                    myPW.println("Name,ElecGen,Qgen [m3/s],Qsp [m3/s], Qfil [m3/s], Qaff[m3/s], Vini[Mm3], Vfin[Mm3]");
                }
                for(ix=0;ix<resHydUnit.length;ix++) {
                    auxString = ix<resEleGen.length?resEleGen[ix].getName():"nec";
                    myPW.println(resHydUnit[ix].getName()+","+auxString+","+
                                 resHydUnit[ix].caudgener+","+resHydUnit[ix].caudspill+","+
                                 resHydUnit[ix].caudfilt+","+resHydUnit[ix].caudaffl+","+
                                 resHydUnit[ix].Vini+","+resHydUnit[ix].Vfin);
                }
                if (serHydUnit.length>0) {
                    myPW.println("\nSeries Hydro Units Results");
                    myPW.println("Name,ElecGen,Qgen [m3/s],Qsp [m3/s], Qaff[m3/s]");
                }
                for(ix=0;ix<serHydUnit.length;ix++) {
                    auxString = ix<serEleGen.length?serEleGen[ix].getName():"nec";
                    myPW.println(serHydUnit[ix].getName()+","+auxString+","+
                                 serHydUnit[ix].caudgener+","+serHydUnit[ix].caudspill+","+serHydUnit[ix].caudaffl);
                    
                }
                if (irrHydUnit.length>0) {
                    myPW.println("\nIrrigation Hydro Units Results");
                    myPW.println("Name,Qext [m3/s],Qrem [m3/s], Qaff[m3/s], Qfault[m3/s]");
                }
                // off still points at the first irrigation group here, and off1 is set to the
                // second; the unit values are set again before each row is printed.
                off1=numvarEl+3*resHydUnit.length+2*serHydUnit.length+irrHydUnit.length;
                for(ix=0;ix<irrHydUnit.length;ix++) {
                    irrHydUnit[ix].caudaffl=sumQAffl(irraff[ix])+vec_xtempabs[off1+ix];//we have dummy var for unsatisfied cut.
                    irrHydUnit[ix].caudgener=irrHydUnit[ix].getSpillmax();
                    irrHydUnit[ix].caudspill=vec_xtempabs[off+ix];
                    myPW.println(irrHydUnit[ix].getName()+","+irrHydUnit[ix].caudgener+","+
                                 irrHydUnit[ix].caudspill+","+(irrHydUnit[ix].caudaffl-vec_xtempabs[off1+ix])+","+vec_xtempabs[off1+ix]);
                    
                }//end for ix.

                myPW.close();
                resOS.close();
            }
            catch (FileNotFoundException e) {
                System.out.println(e);
            }
            catch (IOException e) {
                System.out.println(e);
            }
        } //end if (writeSolFile)
    } //end WriteResults. 

    /**
     * Maps list indexes to settings: solver index 0 gives metodo 1 and index 1 gives metodo 2,
     * while other indexes leave metodo as it is. An index outside an option table throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSolverParam(int solverOpIndex, int iterOpIndex, int tolRHSIndex, int tolCostOpIndex){
        if (solverOpIndex==0) metodo=1;
        else if (solverOpIndex==1) metodo=2;
        
        iteraciones= Integer.parseInt(maxIterOptions[iterOpIndex]);
        tolfeas=Double.parseDouble(maxRHSTolOptions[tolRHSIndex]);
        tolcost=Double.parseDouble(maxCostTolOptions[tolCostOpIndex]);
    }

    /**
     * Sets the period length dTb, the branch-limit switch and the loss model. Call it before
     * Calculate, since dTb enters the costs and hydro factors when they are built.
     */
    public void setModelParam(double duration, boolean linr, boolean lossMod){
        dTb=duration;
        islinres=linr;
        cuadLossModel=lossMod;
    }

    
/**
 * Drops the frame and the large arrays; initNetwork reallocates all of them on the next Calculate.
 */
public void IdidntRealize(){
   MyHTGLEDFrame = null;
   MatG=null; MatX=null; BranchR=null;
   BranchX=null; BranchB=null; BranchI=null;
   BranchJ=null;  VarNode=null;  vec_xminabs=null;
   vec_xmaxabs=null; vec_xmin=null;
   vec_xmax=null; vec_xtemp=null;
   vec_xtempabs=null; vec_c=null;
   vec_RHS=null; vec_Grad=null;
   vec_lam=null; DiagMat_Q=null;
   nod_Pdem=null; vec_clave=null;
   mat_W=null; mat_A=null;
}
    
    ////////////// ------ methods for hydro units and constraints
    
    private void initLSSchemObj(PrintStream myPrintStream) throws Exception {

		//HydroArrays
	        Vector ppHUVec=new Vector(10);   //paspur
                // initLSSchemObj gathers in-service components in two passes: first each one
                // informs its neighbours, then all are sorted by type into vectors and copied into
                // typed arrays. Hydro units take their generators by name out of the generator
                // vector, so whatever remains is thermal. A generator or afluent that cannot be
                // found, or is claimed twice, throws HTGLEDException.
                Vector afflVec=new Vector(30);//flujos afluentes locales
	        Vector serHUVecNoGr=new Vector(20);    //herser no conectados a tierra
                Vector serHUVecGnd=new Vector(20);    //herser conectados a tierra
	        Vector resHUVecNoGr=new Vector(10);
                Vector resHUVecGnd=new Vector(10);
	        Vector irrHUVec=new Vector(15);
		Vector eleGenVec=new Vector(70); //electrical generators
    	//end hydroarrays
	        Vector injGenVec= new Vector(20);
	    	Vector lineVec= new Vector(70);
	    	Vector trafoVec= new Vector(20);
	    	Vector busbarVec=new Vector(70);
                Vector loadVec=new Vector(70);
	    	Generator tempGen = null;
		hdb_comp temphdb = null;
                hdb_ser  tempSer = null;
                hdb_res tempRes = null;
                hdb_irr tempIrr = null;
	    	ndb_inj tempInj = null;
                Line TempLine =null;
	    	int ix;
                 
                //inititialize components
                for (ix=0;ix<ActSchematic.Components.size();ix++)
			{
	                comp tempcomp = (comp) ActSchematic.Components.elementAt(ix);
                        // Out-of-service components take part in neither pass.
                        if (tempcomp.getinservice()){
                        if (tempcomp instanceof hdb_link){
                            ((hdb_link)tempcomp).InformEndComponents();
                        }
                        else if (tempcomp instanceof ndb_1pol){
                            ((ndb_1pol)tempcomp).InformAllComponents();
                        }
                    	else if (tempcomp instanceof Trafo){
                            ((Trafo)tempcomp).InformAllComponents();
                        }
                    	else if (tempcomp instanceof Line) 
                            {    TempLine = ((Line)tempcomp);
                                 // Each line informs the components at both ends, one call per end
                                 // with that end's coordinates.
                                 TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                                 TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
                            }
                        }
                }
                
                //dividing schema components
	        for (ix=0;ix<ActSchematic.Components.size();ix++)
			{
	                comp tempcomp = (comp) ActSchematic.Components.elementAt(ix);
                        if (tempcomp.getinservice()){
				// Hydro units collect their upstream components; irrigation, reservoir and series
				// units also inform their recipients.
				if (tempcomp instanceof hdb_comp){
                                    if (tempcomp instanceof hdb_affl){
                                        afflVec.add(tempcomp);
                                    }   
                                    else if (tempcomp instanceof hdb_unit){
                                        ((hdb_unit)tempcomp).InformRiverUpComps();
                                        if (tempcomp instanceof hdb_paspur){
                                        	ppHUVec.add(tempcomp);
                                        }
                                        else if (tempcomp instanceof hdb_irr){
                                            irrHUVec.add(tempcomp);
                                            tempIrr = (hdb_irr)tempcomp;
                                            tempIrr.InformRecipients();
                                        }
                                        else if (tempcomp instanceof hdb_res){
                                            tempRes = (hdb_res)tempcomp;
                                            tempRes.InformRecipients();
                                            // Grounded and non-grounded reservoirs go to separate
                                            // vectors; non-grounded ones come first in resHydUnit
                                            // and are the only ones matched to generators.
                                            if (tempRes.getgrounded()) resHUVecGnd.add(tempcomp);
                                            else resHUVecNoGr.add(tempcomp);
                                        }
                                        else if (tempcomp instanceof hdb_ser){
                                            tempSer = (hdb_ser)tempcomp;
                                            tempSer.InformRecipients();
                                            if (tempSer.getgrounded()) serHUVecGnd.add(tempcomp);
                                            else serHUVecNoGr.add(tempcomp);
                                        }
                                    }    
                                }
                                else if (tempcomp instanceof Generator)
                                            eleGenVec.add(tempcomp);
                                else if (tempcomp instanceof ndb_inj)
                                            injGenVec.add(tempcomp);
				else if (tempcomp instanceof Line)
					lineVec.add(tempcomp);
		    		else if (tempcomp instanceof Trafo)
					trafoVec.add(tempcomp);
				else if (tempcomp instanceof Busbar)
					busbarVec.add(tempcomp);
                                else if (tempcomp instanceof Load)
                                        loadVec.add(tempcomp);
                            
    			}//if componen 
	    	}//for
		//generacion de vectores especificos al calculo
                
		injGen= new Injection[injGenVec.size()];
	    	// Each vector is copied into its typed array in the order collected.
	    	for (ix=0; ix< injGenVec.size();ix++){
			injGen[ix]= (Injection) injGenVec.elementAt(ix);
    		}
                
    		
                lines= new Line[lineVec.size()];
	    	for (ix = 0;ix<lineVec.size();ix++) {
			lines[ix]=(Line) lineVec.elementAt(ix);
                }    		
    		trafos= new Trafo[trafoVec.size()];
	    	for (ix = 0;ix<trafoVec.size();ix++){
	        	trafos[ix]=(Trafo) trafoVec.elementAt(ix);
                }    		

    		busbars= new Busbar[busbarVec.size()];
	    	for (ix = 0;ix<busbarVec.size();ix++){
	        	busbars[ix]=(Busbar) busbarVec.elementAt(ix);
                }
                
                loads= new Load[loadVec.size()];
	    	for (ix = 0;ix<loadVec.size();ix++){
	        	loads[ix]=(Load) loadVec.elementAt(ix);
                }    		
		irrHydUnit = new hdb_irr[irrHUVec.size()];
    		for (ix=0;ix<irrHUVec.size();ix++) 
    		  irrHydUnit[ix]=(hdb_irr) irrHUVec.elementAt(ix);

                ppHydUnit = new hdb_paspur[ppHUVec.size()];
                for (ix=0;ix<ppHUVec.size();ix++) 
    		  ppHydUnit[ix]=(hdb_paspur) ppHUVec.elementAt(ix);
                
                // Series units are ordered like reservoirs: non-grounded first, then grounded.
                serHydUnit=new hdb_ser[serHUVecGnd.size()+serHUVecNoGr.size()];
                for (ix=0;ix<serHUVecNoGr.size();ix++) 
    		  serHydUnit[ix]=(hdb_ser) serHUVecNoGr.elementAt(ix);
                for (ix=0;ix<serHUVecGnd.size();ix++) 
    		  serHydUnit[serHUVecNoGr.size()+ix]=(hdb_ser) serHUVecGnd.elementAt(ix);
                

        	resHydUnit= new hdb_res[resHUVecGnd.size()+resHUVecNoGr.size()];
    		for (ix=0;ix<resHUVecNoGr.size();ix++) 
	    	  resHydUnit[ix]=(hdb_res) resHUVecNoGr.elementAt(ix);
                for (ix=0;ix<resHUVecGnd.size();ix++) 
	    	  resHydUnit[resHUVecNoGr.size()+ix]=(hdb_res) resHUVecGnd.elementAt(ix);
                    
                    
                /* ------- electrical generation for hydro units ---------*/
                //select generation unit for each category
                ppEleGen = new Generator[ppHydUnit.length];
    		// Each run-of-river unit must have a generator with the same name; extractComp removes
    		// that generator from eleGenVec.
    		for (ix=0;ix<ppHydUnit.length;ix++) 
    		  ppEleGen[ix]=(Generator) extractComp(ppHydUnit[ix].getName(),eleGenVec);
                
                // Only the first serHUVecNoGr.size() series units, the non-grounded ones, get a
                // generator.
                serEleGen = new Generator[serHUVecNoGr.size()];
    		for (ix=0;ix<serEleGen.length;ix++) 
    		  serEleGen[ix]=(Generator) extractComp(serHydUnit[ix].getName(),eleGenVec);
                resEleGen = new Generator[resHUVecNoGr.size()];
    		for (ix=0;ix<resEleGen.length;ix++) 
    		  resEleGen[ix]=(Generator) extractComp(resHydUnit[ix].getName(),eleGenVec);
                //only thermal generation remain in vector
                thermalGen = new Generator[eleGenVec.size()];
                // Whatever remains after the three extractions is treated as thermal generation.
                for (ix = 0;ix<eleGenVec.size();ix++){
	        	thermalGen[ix]=(Generator) eleGenVec.elementAt(ix);
                }    		
                
                //so gather geners
                int sx= injGen.length+thermalGen.length+ppEleGen.length+resEleGen.length+serEleGen.length;
		// geners concatenates injections, thermal, run-of-river, reservoir and series generators;
		// this order fixes the generator variable columns.
		geners = new ndb_inj[sx];
                sx=0;
		for (ix = 0;ix<injGen.length;ix++)
	        	geners[ix]=injGen[ix];
		sx=injGen.length;
		for (ix = 0;ix<thermalGen.length;ix++)
	        	geners[sx+ix]=thermalGen[ix];
                sx += thermalGen.length;
		for (ix = 0;ix<ppEleGen.length;ix++)
	        	geners[sx+ix]=ppEleGen[ix];
                sx += ppEleGen.length;
                for (ix = 0;ix<resEleGen.length;ix++)
	        	geners[sx+ix]=resEleGen[ix];
                sx += resEleGen.length;
                for (ix = 0;ix<serEleGen.length;ix++)
	        	geners[sx+ix]=serEleGen[ix];
                
                /* ------- upstream components for hydro elements ---------*/
                irraff = new hdb_affl[irrHydUnit.length][0];
                // Afluent lists per unit; tempVec is cleared after each unit so the lists never
                // mix.
                ppaff = new hdb_affl[ppHydUnit.length][0];
                seraff = new hdb_affl[serHydUnit.length][0];
                resaff = new hdb_affl[resHydUnit.length][0];
                
                Vector tempVec = new Vector(10);
                for (ix=0;ix<irrHydUnit.length;ix++) {
                    for (sx=0;sx<irrHydUnit[ix].riverUpComps.size();sx++) {
                        comp tempcomp= (comp) irrHydUnit[ix].riverUpComps.elementAt(sx);
                        if (tempcomp instanceof hdb_affl)
                            tempVec.addElement(tempcomp);
                    }
                    irraff[ix] = new hdb_affl[tempVec.size()]; 
                    for (sx=0;sx<irraff[ix].length;sx++) {
    				irraff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
    				// The call only removes the afluent from afflVec, so an afluent upstream of
    				// two units makes the second removal throw.
    				extractComp(irraff[ix][sx].getName(),afflVec);
                    } 
                    tempVec.removeAllElements();
                }
                
                for (ix=0;ix<ppHydUnit.length;ix++) {
                    for (sx=0;sx<ppHydUnit[ix].riverUpComps.size();sx++) {
                        comp tempcomp= (comp) ppHydUnit[ix].riverUpComps.elementAt(sx);
                        if (tempcomp instanceof hdb_affl)
                            tempVec.addElement(tempcomp);
                    }
                    ppaff[ix] = new hdb_affl[tempVec.size()]; 
                    for (sx=0;sx<ppaff[ix].length;sx++) {
    				ppaff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
    				extractComp(ppaff[ix][sx].getName(),afflVec);
                    } 
                    tempVec.removeAllElements();
                }
                
                for (ix=0;ix<serHydUnit.length;ix++) {
                    for (sx=0;sx<serHydUnit[ix].riverUpComps.size();sx++) {
                        comp tempcomp= (comp) serHydUnit[ix].riverUpComps.elementAt(sx);
                        if (tempcomp instanceof hdb_affl)
                            tempVec.addElement(tempcomp);
                    }
                    seraff[ix] = new hdb_affl[tempVec.size()]; 
                    for (sx=0;sx<seraff[ix].length;sx++) {
    				seraff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
    				extractComp(seraff[ix][sx].getName(),afflVec);
                    } 
                    tempVec.removeAllElements();
                }
                
                for (ix=0;ix<resHydUnit.length;ix++) {
                    for (sx=0;sx<resHydUnit[ix].riverUpComps.size();sx++) {
                        comp tempcomp= (comp) resHydUnit[ix].riverUpComps.elementAt(sx);
                        if (tempcomp instanceof hdb_affl)
                            tempVec.addElement(tempcomp);
                    }
                    resaff[ix] = new hdb_affl[tempVec.size()]; 
                    for (sx=0;sx<resaff[ix].length;sx++) {
    				resaff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
    				extractComp(resaff[ix][sx].getName(),afflVec);
                    } 
                    tempVec.removeAllElements();
                }
                
    }// ----- end initLSSchemObj----------------------------
	
	
    /**
     * Builds HCx with one row per reservoir, series and irrigation unit and columns in hydro
     * variable order, then the conversion factors. Each released flow adds +1 on the releasing
     * unit's row and -1 on the recipient's row, found through getRecipientRow.
     */
    private void makeHSubMatrix(PrintStream myPrintStream) throws Exception {
        
        int numfil=resHydUnit.length+serHydUnit.length+irrHydUnit.length;
        int numcol=3*resHydUnit.length+2*serHydUnit.length+2*irrHydUnit.length;
        HCx=new double[numfil][numcol];
        
        int rowbias;
        int colbias1;
        int colbias2;
        int colbias3;
        
        rowbias=0;
        colbias1 = 0;
        colbias2 = resHydUnit.length + serHydUnit.length;
        colbias3 = 2 * colbias2;
        int col,row;
        hdb_unit temphun;
        int ix;
        
        // filling reservoirs contributions
        for (ix=0;ix < resHydUnit.length;ix++) {
            col=ix;
            row=ix;
            // Example with 2 reservoirs and 1 series unit: reservoir 0 turbines in column 0,
            // spills in column 3 and filters in column 6. If it turbines into the series unit, row
            // 2 gets -1 in column 0.
            HCx[row][col] = 1;
            temphun = resHydUnit[ix].getTurbRecComp();
            if (temphun != null) {
                row=getRecipientRow(temphun);
                HCx[row][col] = -1;
            }

            col=ix+colbias2;
            row=ix;
            HCx[row][col] = 1;
            temphun = resHydUnit[ix].getSpilRecComp();
            if (temphun != null) {
                row=getRecipientRow(temphun);
                HCx[row][col] = -1;
            }

            col=ix+colbias3;
            row=ix;
            HCx[row][col] = 1;
            temphun = resHydUnit[ix].getFiltRecComp();
            if (temphun != null) {
                row=getRecipientRow(temphun);
                HCx[row][col] = -1;
            }
        }

        //----fill serie hydro turb-spill contributions----------------
        rowbias=resHydUnit.length;
        // Series turbined columns follow the reservoir ones; series spills follow the reservoir
        // spills.
        colbias1 = resHydUnit.length;
        colbias2 = (2 * resHydUnit.length + serHydUnit.length);

        for (ix=0;ix < serHydUnit.length;ix++) {
            //filling turb contribution
            col=ix+colbias1;
            row=ix+rowbias;
            HCx[row][col] = 1;
            temphun = serHydUnit[ix].getTurbRecComp();
            if (temphun != null) {
                row=getRecipientRow(temphun);
                HCx[row][col] = -1;
            }
            //filling spill contribution
            col=ix+colbias2;
            row=ix+rowbias;
            HCx[row][col] = 1;
            temphun = serHydUnit[ix].getSpilRecComp();
            if (temphun != null) {
                row=getRecipientRow(temphun);
                HCx[row][col] = -1;
            }
        }

        //----fill irrigation hydro turb-spill contributions----------------
        rowbias=resHydUnit.length + serHydUnit.length;
        // Irrigation columns start after the reservoir filtered flows.
        colbias1 = 3*resHydUnit.length + 2*serHydUnit.length;
        colbias2 = colbias1+irrHydUnit.length;

        for (ix=0;ix < irrHydUnit.length;ix++) {
            //filling turb contribution
            col=ix+colbias1;
            row=ix+rowbias;
            HCx[row][col] = 1;
            temphun = irrHydUnit[ix].getTurbRecComp();
            if (temphun != null) {
                row=getRecipientRow(temphun);
                HCx[row][col] = -1;
            }
            //filling spill contribution
            col=ix+colbias2;
            row=ix+rowbias;
            // The second irrigation column only touches the unit's own row, with -1 and no
            // recipient.
            HCx[row][col] = -1;
        }
        
        //fills constant flow matrix
        mDrE = new double[resEleGen.length];
        // mDrE uses resHydUnit[ix] for the first resEleGen.length units, which are the
        // non-grounded reservoirs that own generators; mDrS follows the same rule for series
        // units.
        for (ix=0;ix<resEleGen.length;ix++) mDrE[ix]=resHydUnit[ix].getWat2PowRate()/sref;
        mDrS = new double[serEleGen.length];
        for (ix=0;ix<serEleGen.length;ix++) mDrS[ix]=serHydUnit[ix].getWat2PowRate()/sref;
        
        mDbvE = new double[resHydUnit.length];
        mDfE = new double[resHydUnit.length];
        for (ix=0;ix<resHydUnit.length;ix++) { 
            // capacity is the volume range scaled by 1000/3.6, and mDbvE spreads it over dTb.
            double capacity = (resHydUnit[ix].getVmax()-resHydUnit[ix].getVmin())*1000.0/3.6;
            mDbvE[ix] = capacity/dTb;
            if (resHydUnit[ix].getFiltType()>0) {
                // Filtering factor: half of getAvfiltf times mDbvE, times dTb/730.
                mDfE[ix] = mDbvE[ix]*resHydUnit[ix].getAvfiltf()/2*dTb/730.0;
            } else mDfE[ix] = 0.0;
        }
	
    } //-----end make Hsubmatrix-----
    
    /**
     * Starts vBC with a single cut. Its slopes are each reservoir's getWaterVal times its volume
     * range times 1000, with a zero points array and 1.0e9 as last argument.
     */
    private void loadBCs() { // loads Benders cuts
        
        vBC=new Vector(); //Bend Cut vector
        double[] points = new double[resHydUnit.length];
        double[] slopes = new double[resHydUnit.length];
        double capa = 0;
        for (int ix=0;ix<resHydUnit.length;ix++) {
            capa = resHydUnit[ix].getVmax()-resHydUnit[ix].getVmin();
            slopes[ix] = resHydUnit[ix].getWaterVal()*capa*1000.0;
        }
        vBC.add(new SEEDS_BendCut(slopes,points,1.0e9));
	}

    /**
     * Adds one cut per row of resEFCFP for the named reservoir, walking from the last row to the
     * first. Column 0 becomes the reservoir's point and column 1, negated, its slope, while other
     * reservoirs keep slope 0 and point 1. An empty table or an unknown name adds nothing.
     */
    private void buildEndEFCFfRVLS(double[][] resEFCFP, String resName) {
            if (resEFCFP.length == 0) return;
            int resPos = -1;
            int ix;
            for (ix=0;ix<resHydUnit.length;ix++) {
                if (resName.equals(resHydUnit[ix].getName())) {
                    resPos=ix;
                    break;
                }
            }
            if (resPos == -1) return;

            double[] aproxSlopes, aproxPoints;
            aproxSlopes = new double[resHydUnit.length];
            aproxPoints = new double[resHydUnit.length];

            //fill vectors with 0's and 1's respectively
            for (ix=0;ix<resHydUnit.length;ix++) {
                aproxSlopes[ix] = 0.0;
                aproxPoints[ix] = 1.0;
            }

            double aproxFC = 0;
            double prevV = 1.0;
            double prevS = resEFCFP[resEFCFP.length-1][1];
            for (int k = resEFCFP.length-1;k>-1;k--) {
                aproxPoints[resPos]=resEFCFP[k][0];
                aproxSlopes[resPos]=-resEFCFP[k][1]; // slopes are in positive format
              //calculation within polygon
                aproxFC += (resEFCFP[k][1]+prevS)*(prevV-resEFCFP[k][0])/2.0;
                vBC.add(new SEEDS_BendCut(aproxSlopes,aproxPoints,aproxFC));
                prevV = resEFCFP[k][0];
                prevS = resEFCFP[k][1];
            }
    }
				
    /**
     * Returns the first component with that name and removes it from the vector, so a second call
     * with the same name fails; it throws HTGLEDException when no match is left.
     */
    private comp extractComp(String compName, Vector compVec) throws HTGLEDException {

    	comp comp2ret = null; 	
    	for (int pos=0; pos<compVec.size();pos++) {
    		if (compName.equals(((comp)compVec.elementAt(pos)).getName())) {
    			comp2ret=(comp)compVec.elementAt(pos);
    			compVec.remove(pos);
    			return comp2ret;
    		}

    	}
        throw new HTGLEDException("Object's name'"+compName+"' not found in Vector of components.");
    } //extractcomp

    /**
     * Matches by identity, not by name; it throws HTGLEDException when the component is absent.
     */
    private int findArrPos(comp comp2find, Object[] arrComp) throws HTGLEDException {
        for (int pos=0; pos<arrComp.length;pos++) {
    	if (comp2find==arrComp[pos]) {
    		return pos;
    	}
    	}
        throw new HTGLEDException("Index of '"+comp2find.getName()+"' component not found in array.");
    }

    /**
     * Maps a recipient to its HCx row: reservoirs first, then series, then irrigation units. Any
     * other kind of recipient throws.
     */
    private int getRecipientRow(hdb_comp temphdb) throws HTGLEDException {
        int row = -1;
        if (temphdb instanceof hdb_res)
            row=findArrPos(temphdb,resHydUnit);
        else
            if (temphdb instanceof hdb_ser)
                row=resHydUnit.length+findArrPos(temphdb,serHydUnit);
            else
                if (temphdb instanceof hdb_irr)
                row=resHydUnit.length+serHydUnit.length+findArrPos(temphdb,irrHydUnit);
            else
                throw new HTGLEDException("Hydro recipient object '"
    			+temphdb.getName()+"' is not allowed.");

        return row;

    }

    /**
     * Sum of getQ over the given afluents; an empty array gives 0.
     */
    private double sumQAffl(hdb_affl[] aff) {
        double sum = 0.0;
        for (int i=0;i<aff.length;i++) {
            sum += aff[i].getQ();
        }
        return sum;
    }

}
