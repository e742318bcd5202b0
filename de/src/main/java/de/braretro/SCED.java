/*
 * Builds and solves a security-constrained economic dispatch on the schematic's in-service buses,
 * branches, injectors and loads, with a base case, numcon contingency cases and a reserve-up and a
 * reserve-down case. Calculate calls initNetwork to count and size everything, then builds the
 * costs and the constant coefficients once. Each pass then rebuilds vec_OBJ, the angle columns of
 * mat_A, vec_RHS and mat_W around vec_xtempabs and solves for an increment, either through files
 * and an external program or through CPLEX. All methods share one flat variable layout and one row
 * layout derived from the counts. WriteResults and its variants copy the final point onto the
 * components.
 */
package de.braretro;

import VisualNumerics.math.Complex;
import java.io.PrintStream;
import java.util.Vector;
import ilog.concert.IloException;
import ilog.concert.IloMPModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.awt.Color;

/**
 * Every count, matrix and result is kept as an instance field, and the builder methods communicate
 * only through these fields, so the order in which Calculate calls them matters.
 */
public class SCED extends AnalysisTool
{

	
	/**
	 * Parameter window, created by the single-argument constructor and set back to null by
	 * IdidntRealize.
	 */
	SCEDFrame 		MySCEDFrame = null;
	/**
	 * Result window. Calculate creates it on the first run not made with llamada 2 and makes it
	 * visible again on later runs.
	 */
	SCEDAnalysisFrame MySCEDAnalysisFrame = null;
	
	/**
	 * Series conductance r/(r²+x²) for each pair of connected buses, derived in initNetwork from
	 * the off-diagonal admittance. It is zero on the diagonal and for unconnected pairs, and it
	 * weights the loss terms in make_vec_RHS, make_mat_A and make_mat_W.
	 */
	double [][] MatG;
	/**
	 * Series reactance for each bus pair, taken from the same admittance. The loss and Jacobian
	 * loops treat a pair as connected only when its magnitude exceeds 1e-6.
	 */
	double [][] MatX;
	/**
	 * Busbars in the order initNetwork met them. A busbar's position here is its bus index in
	 * every angle and balance block, and numbus searches this vector by name.
	 */
	protected Vector BusbarVectorI;

	//********************************* Internal variables *******************************************************
	/**
	 * These counts must be set, and every array sized to numvar (mat_A rows to at least
	 * (numcon+3)*numnod), before any make_ method runs.
	 *
	 * These counts size every offset below and must be set before either method runs.
	 */
	int numbran = 0;				/* Number of network branches */
	//number of nodes
	// Variables para las matrices
	int numnod = 0;					/* Number of network nodes */
	//number of generators
	int numgen = 0;					/* Number of network generators */
	int numtrafo = 0;				/* Number of network 2W-Transformers */
	//number of last-gasp
	int numlast = 0;				/* Total number of network elements (nodes+branches) */
	
	//number opf variables
	int numvar=0;					/* Total number of primal variables */
	/**
	 * Number of constraint rows. It sizes mat_A, vec_RHS, vec_lam and vec_clave, and every row
	 * offset computed in the builders must stay below it.
	 */
	int numres=0;					/* Total number of Dual variables*/
	//number of scenarios;
	int numcon=0;					/* Total number of demand subsidiary consumers */
	

	/**
	 * Indexed by the branch counter used in make_mat_Afix, in the component order of the schematic.
	 *
	 * Indexed by the branch counter in WriteResults, one entry per connected line or transformer.
	 */
	double [] BranchR;
	/**
	 * Per-unit series reactance of each connected branch, indexed like BranchR; every linear flow
	 * is an angle difference divided by this value.
	 */
	double [] BranchX;
	/**
	 * Per-unit shunt susceptance placed at each end of the branch in the admittance matrix;
	 * initNetwork has already halved the line value.
	 */
	double [] BranchB;
	/**
	 * Bus index at the first end of each branch, as returned by numbus.
	 */
	int [] BranchI;
	/**
	 * Bus index at the second end of each branch.
	 */
	int [] BranchJ;
	// Vector to map active injection variables to bus numbers
	/**
	 * VarNode[i] is the bus row of generator i and must be below numnod.
	 *
	 * VarNode holds the node of each generator, which is its row within every balance block.
	 */
	int [] VarNode;

	boolean overiter = false;		/* If overiter == true Active PF calculation reaches maximal iteration number*/
	double mean_c =  1.0E6;			/* Average consumer cost */

	
	//variable bounds
	double[] vec_xminabs;			/* Vector of absolute Primal Variables Limits */
	//variable bounds
	double[] vec_xmaxabs;
	
	//variable bounds
	double[] vec_xmin;				/* Vector of absolute Step-wise Primal Variables Limits */
	//variable bounds
	double[] vec_xmax;
	
	
	/**
	 * Increment returned by the last subproblem. Calculate zeroes it before the first pass, and
	 * each solve adds it into vec_xtempabs.
	 */
	double[] vec_xtemp;				/* Vector of current values of Primal Variables*/
	/**
	 * Absolute point of the dispatch in the flat variable layout, in per unit and radians. Every
	 * builder linearises around it, each solve adds its increment to it, and the WriteResults
	 * methods read the final values from it.
	 */
	double[] vec_xtempabs;
	double[] vec_xant;				/* Vector of previous values of Primal Variables*/
	
	//cost vector
	double[] vec_c;					/* Vector of constraints values */

	/**
	 * Right-hand side per row, rebuilt by make_vec_RHS each pass from vec_xtempabs. Because the
	 * subproblem is written in increments, a balance row holds the mismatch the increment must
	 * remove, and a limit row holds the room left at the current point.
	 */
	double[] vec_RHS;				/* Vector of Residual Vector values */
	/**
	 * Gradient of the cost at the current point, c + Q·x, used as the linear term of each
	 * increment subproblem.
	 */
	double[] vec_OBJ;				/* Vector of Objective Function values */
	/**
	 * One multiplier per row, filled from the solver after each pass. make_mat_W weights loss
	 * curvature by these values, so the first pass, which starts with all zeros, uses only the
	 * cost curvature. The price outputs also read them.
	 */
	double[] vec_lam;				/* Vector of Lagrange multiplier values */
	
	/**
	 * Diagonal of the cost Hessian. Entries are 2·gamma·sref², so Q/2·x² in per unit equals gamma
	 * times MW squared. Example: gamma 0.01 and x 1.2 give Q 200 and a cost of 144, the same as
	 * 0.01·120².
	 */
	double[] DiagMat_Q;				/* Diagonal Matrix of demand sensitivity elements */
	//Vector with node injection vector
	double[] node_p;				/* Vector of Wholesale Generation */
	double[] Requpserver;			/* Vector of Server Reserve requirement */
	/**
	 * Row type per row, handed to the file-based solver. Matching the CPLEX path of Calculate, 1
	 * marks rows added as equalities. 2 marks rows added through addGe, which keep the row at or
	 * below vec_RHS, and 3 marks rows added through addLe, which keep it at or above.
	 */
	int[]    vec_clave;				/* Vector of Active Power Balance Equation Index */

	double totcost = 0.0;			/* Total System Wholesale and Retail Cost */
	double totgen = 0.0;			/* Total Wholesale Generation */
	double totunser = 0.0;			/* Total Unserved Energy */
	double totloss = 0.0;			/* Total Active Loss */
	/**
	 * Total load p0 in MW. initNetwork and WriteResults sum it afresh; the other WriteResults
	 * methods and printReservas set it to zero. The convergence test and the demand shares of the
	 * reserve requirement divide by it.
	 */
	double totdem = 0.0;			/* Total Demand */
	double totincome = 0.0;			/* Total Consumer Income */
	
	/**
	 * Sum over loads of p times the base-case balance multiplier at the load's bus, divided by
	 * sref; WriteResults sets it.
	 */
	double totsales=0.0;
	/**
	 * Sum over connected branches of f12 times the base-case multiplier at the first bus plus f21
	 * times the multiplier at the second bus. Calculate prints its negative.
	 */
	double totit = 0.0;
	/**
	 * Sum over loads of unserved energy times the base-case multiplier at the load's bus;
	 * WriteResults sets it.
	 */
	double totunsercost = 0.0;
	
	/**
	 * Most subproblem solves per Calculate run; setParameters parses it from maxIterOptions.
	 */
	int iteraciones;
	double tolerancia;
	/**
	 * Cost tolerance in percent: a pass converges on cost when |cost2 − cost1| is at most tolcost
	 * percent of the mean of the two.
	 */
	double tolcost;
	/**
	 * Feasibility tolerance in percent of |totdem|, compared with the Euclidean norm of the
	 * base-case balance mismatch.
	 */
	double tolfeas;
	/**
	 * Solver selector: 1, 2 and 3 go through economic.dat, matw.dat and an external program, and 4
	 * builds the model in CPLEX. setParameters only ever sets 1 or 4.
	 */
	int metodo = 1;

	/**
	 * Hessian of the increment subproblem, numvar by numvar: the cost diagonal plus
	 * multiplier-weighted curvature of the loss terms on the angle blocks. make_mat_W rebuilds it
	 * from zero each pass.
	 */
	double[][] mat_W;				/* Matrix of variables Jacobian */
 	/**
 	 * Constraint matrix over increments, numres by numvar. make_mat_Afix writes the constant
 	 * entries once per run. make_mat_A zeroes and rewrites only the angle columns of the balance
 	 * rows, because those depend on the current angles.
 	 */
 	double[][] mat_A;				/* Matrix of Jacobian of nonlinear dynamic system */

 	DeepEdit applet;
 	/**
 	 * Log stream over the file that Calculate opens. initNetwork creates it, so initNetwork must
 	 * run before make_mat_Afix or the iteration loop writes to it.
 	 */
 	java.io.PrintStream myPPrintStream;
 	int tapito = 0;
 	/**
 	 * Complex bus admittance matrix built in initNetwork. Once MatG and MatX have been derived
 	 * from its off-diagonal entries, it is not read again.
 	 */
 	Complex[][] MatY;
 	
 	/**
 	 * Selects whether the branch rows are part of the model.
 	 *
 	 * When false, the branch flow rows keep their place but stay empty, and no matrix is printed.
 	 */
 	public boolean linres =true;
	/**
	 * When true, initNetwork narrows each generator's output limits to gradD and gradU times
	 * nummin around its present p. It also bounds the reserve-case adjustments by the same ramps.
	 */
	public boolean incremental =false;
	//Centralized vs decomposed
	public boolean centralized =false;
	/**
	 * When true, loads may reduce: each contingency demand change may go down to −p0, and the load
	 * reserve variable up to p0. When false, both stay fixed at zero.
	 */
	public boolean partDem =true;
	/**
	 * Multiplier on the gradients gradU and gradD in the ramp bounds. setParameters parses it from
	 * TimeFrameOptions, so index 2 gives 10.
	 */
	double nummin = 1;
	//true: quadratic loss approximation
	//false: cosine-based losses
	boolean cuadLossModel = false;
 	
	
	//scenario names, first column used as parameter key
	String[][] Conting;
	
	/**
	 * Per injector in schematic order: the name, and the probab column value as text.
	 */
	String[][] GenName;
	/**
	 * Per load in schematic order: name, bus index, p0 in MW and probab value, all stored as text
	 * and parsed where used. The bus index picks the load's row inside each balance block.
	 */
	String[][] LoadName;
	/**
	 * Per branch in schematic order: name, first-end bus index, second-end bus index and probab
	 * value, stored as text. The builders look up a tripped branch's buses here.
	 */
	String[][] BranName;
	
	/**
	 * Per-injector value of data column respdn, read in initNetwork.
	 */
	double[] Rpdn;
	/**
	 * Per-unit generator limits, read only by the right-hand sides of the capacity rows.
	 */
	double[] Pmax;
	double[] Pmin;
	
	/**
	 * Per-generator primary reserve up at the final point, taken from the Rp up block at the end
	 * of Calculate; Rdnp is the down counterpart.
	 */
	double[] Rupp;
	double[] Rdnp;
	
	/**
	 * Per-generator values of the P up block at the final point; Rdns holds the P dn block.
	 */
	double[] Rups;
	double[] Rdns;
	
	
	
	
	/**
	 * Four reserve prices set at the end of Calculate. The first two are the primary-up and
	 * primary-down row duals divided by sref. The last two are load-weighted averages of the
	 * reserve-up and reserve-down balance duals.
	 */
	double[] CMgs;
	/**
	 * Per generator, the negated CPLEX reduced costs of Rp up, Rp dn, P up and P dn, divided by
	 * sref and rounded to two decimals. Only the CPLEX path fills it.
	 */
	double[][] COgen;
	/**
	 * Per load, the negated reduced cost of its Rd variable times sref, rounded to two decimals;
	 * only the CPLEX path fills it.
	 */
	double[]   COload;
	
	
	
	
	/**
	 * Stays 0 when built through the frame constructor and is set to 2 by the other two
	 * constructors.
	 *
	 * The value 2 suppresses the result windows.
	 *
	 * A value of 2 selects the double requirements dReq* over the int Req*.
	 */
	int llamada = 0;
	
	/**
	 * Primary requirements in whole MW, chosen from the option lists by setParameters.
	 * make_vec_RHS uses them unless llamada is 2.
	 */
	int Requp = 0;
	int Reqdn = 0;
	/**
	 * Demand-variation requirements in whole MW. make_vec_RHS spreads them over the loads in the
	 * reserve balance rows, and the reserve-case writers split them evenly over the loads.
	 */
	int Reqdemup = 0;

	int Reqdemdn = 0;

	
	/**
	 * Requirements in MW set through setRequirements; make_vec_RHS uses these instead of the int
	 * fields when llamada is 2.
	 */
	double dRequp = 0.0;

	double dReqdn = 0;

	double dReqdemup = 0;

	double dReqdemdn = 0;
	
	
	
	/**
	 * CPLEX status text of a failed solve. Calculate tests it for Infeasible before opening the
	 * result window and resets it to a blank at the end.
	 */
	String status = " ";


    /**
     * Solver choices; setParameters maps index 0 to metodo 1 and index 1 to metodo 4.
     */
    static final String [] solverOptions = { "Minos", "Cplex" };
    
    /**
     * Iteration limits; setParameters parses the chosen entry, so index 2 gives 20 passes.
     */
    static final String [] maxIterOptions = {
            "10", "15", "20", "25", "30", "60", "100", "1000" };
    /**
     * Feasibility tolerances in percent; index 3 gives tolfeas 0.01.
     */
    static final String [] maxRHSTolOptions = {
            "0.00001", "0.0001", "0.001", "0.01", "0.1", "1", "5", "10" };
    /**
     * Cost tolerances in percent, with one entry more than the feasibility list; index 5 gives
     * 0.5.
     */
    static final String [] maxCostTolOptions = {
    	"0.00001","0.0001", "0.001", "0.01", "0.1", "0.5", "1", "5", "10" };
    /**
     * Values for nummin; index 4 gives 30.
     */
    static final String [] TimeFrameOptions = {
    	"1", "5", "10", "15", "30", "60"};


    /**
     * Primary-up requirement choices in MW; index 3 sets Requp to 30.
     */
    static final String [] Reqprimaryup = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
    
    /**
     * Primary-down requirement choices, with the same values as the up list.
     */
    static final String [] Reqprimarydn = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
    
    /**
     * Demand-variation-up choices, with the same values.
     */
    static final String [] Reqsecdemup = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
    
    /**
     * Demand-variation-down choices, with the same values.
     */
    static final String [] Reqsecdemdn = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
	
	
	
	/**
	 * Linear flow (θ1 − θ2)/x per connected branch in per unit, for the case most recently written
	 * by a WriteResults method.
	 */
	double[] Flujo;
	/**
	 * Branch names aligned index by index with Flujo.
	 */
	String[] NomBra;
	
	/**
	 * Default base power. Every constructor overwrites it with getSref() right after the
	 * superclass is set up.
	 *
	 * Scales duals and reduced costs when they are reported.
	 *
	 * System base power; values divided by sref are per unit. Example: 150 MW gives 1.5.
	 *
	 * Base used for scaling: costs are multiplied by it and load powers divided by it.
	 *
	 * Per-unit base. Powers are divided by sref and quadratic coefficients are multiplied by
	 * sref², so the cost keeps the original units.
	 *
	 * sref is the power base: MW values divided by it become per unit, so 150 becomes 1.5.
	 *
	 * Solver values are multiplied by sref on output, and multipliers are divided by it.
	 *
	 * Per-unit base: solver values are multiplied by it to get MW, and multipliers are divided by
	 * it. For example, 0.5 per unit becomes 50 MW.
	 */
	private double sref = 100.0;


	/**
	 * Builds the tool on a schematic and opens the parameter window; no calculation runs here.
	 */
	public SCED(Schematic sch){
		super(sch);
		// sref is taken from the superclass before any per-unit conversion uses it.
		this.sref = this.getSref();
				System.out.println("---------- In SCED Calculation Tool ------------ " + "*");
				
				if (MySCEDFrame == null)
					MySCEDFrame = new SCEDFrame(this);
				else
					MySCEDFrame.show();
		
				}
	
	
	
	
	/**
	 * Builds the tool for external runs; no calculation runs here. llamada 2 makes make_vec_RHS
	 * use the double requirements from setRequirements and keeps Calculate from opening windows.
	 */
	public SCED(Schematic sch,int opt,final String text){
		super(sch);
		this.llamada = 2;
		
		System.out.println("---------- In SCED Calculation Tool ------------ " + 2);
	
		int auxopt = 1;
		int auxfr = 1;
		
		this.sref = this.getSref();
		
		if (opt == 1)
		{
			auxopt = 1;
			auxfr = 0;
			
		}
		else
		{
			auxopt = 4 ;
			auxfr = 1;
		}
		
}



	/**
	 * Builds the tool and runs a full calculation at once with fixed settings; llamada 2 keeps the
	 * result windows closed.
	 */
	public SCED(Schematic sch,int opt){
		super(sch);
	
		System.out.println("---------- In SCED Calculation Tool ------------ " + 3);
		this.llamada = 2;
	
		int auxopt = 1;
		int auxfr = 1;
		
		this.sref = this.getSref();
		
		if (opt == 1)
		{
			auxopt = 1;
			auxfr = 0;
			
		}
		else
		{
			auxopt = 4 ;
			auxfr = 1;
		}
		
		// These assignments replace the values chosen from opt, so the solver index passed on is
		// always 0 and the model argument always 1.
		auxopt = 1;
		auxfr = 0;
		
	// Solver index 0 gives metodo 1, the file-based path, and iteration index 6 gives 100 passes.
	// Tolerance indices 0 give 0.00001 percent, linres is on, and the cosine loss model is used.
	setParameters(auxfr,6,0,0,true,false,false,1,30,50,10,10,false,true);

	Calculate(true,auxopt);
	
	}

    /**
     * Runs one full dispatch. It builds the constant data once, then repeats linearise, solve and
     * update around vec_xtempabs until the base-case mismatch and the cost change are both within
     * tolerance, or until iteraciones passes are done. It then writes results to the schematic. A
     * failure while writing the input files, calling the external program or inside the CPLEX
     * block returns early without results; a failed read of soluci.dat does not.
     */
    public void Calculate(boolean sino, int modelo) {

        boolean konv = false;

        double cost1 = 0, cost2 = 0, cost3 = 0, tol = 0;

        FileOutputStream os;
        BufferedOutputStream bos;
        PrintStream myPrintStream;
        FileInputStream is1 = null;
        BufferedReader is;

        try {
            int iteration = 0, i = 0, j = 0;
            // Writing a debug file
            String SCEDdat = "./results/SCED.dat";
            // The log file sits under ./results. If that directory is missing, the stream
            // constructor throws and the outer catch reports the error.
            os = new FileOutputStream(SCEDdat);

            // Read network data
            initNetwork(os);

            // Optimization start point
            System.out.println("a. Definiendo punto de partida optimizacion...");
            // initNetwork, just above, must come first: it sets the counts and allocates every
            // array the later steps index. startPoint then places the generators at p0 and every
            // other variable at zero.
            startPoint();
            // Arrange cost vector
            System.out.println("b. Escribiendo vector de costos...");
            // make_vec_c also fills VarNode and node_p, which make_mat_Afix and make_vec_RHS read,
            // so it must come before them. Because it adds into node_p, it must run only once
            // after initNetwork allocates that array.
            make_vec_c();
            // Arrange quadratic matrix
            System.out.println("c. Escribiendo matriz de costos cuadr\u0087ticos...");
            // Quadratic costs go on the cost diagonal; make_mat_W copies them into mat_W on every
            // pass.
            make_DiagMat_Q();
            // Arrange Fixed part of A (always same constraints)
            System.out.println("d. Armado de parte fija de Matriz de Restricciones A...");
            // Constant coefficients are written once per run; later passes only rewrite the angle
            // columns of the balance rows.
            make_mat_Afix();
            // Arrange constraints type
            System.out.println("e. Definicion del tipo de restricciones...");
            // Row types are fixed for the run because the row layout depends only on the counts
            // and linres.
            make_vec_clave();
            // Cost of initial dispatch
            System.out.println("f. Determinacion Costo inicial del Sistema...");
            // Cost at the start point. cost1 copies it so that the first pass measures its cost
            // change from here.
            cost2 = make_cost();
            System.out.println("g. Igualacion de Costos.");
            // Both costs start equal before the first iteration
            cost1 = cost2;
            // Demand requirements
            System.out.println("h. Requerimiento Subida : " + String.valueOf(Requp) + " [MW]");
            System.out.println("i. Requerimiento Bajada : " + String.valueOf(Reqdn) + " [MW]");
            System.out.println("j. Variacion Dda. Subida: " + String.valueOf(Reqdemup) + " [MW]");
            System.out.println("k. Variacion Dda. Bajada: " + String.valueOf(Reqdemdn) + " [MW]");
            System.out.println("   Fin Armado Matrices y Vectores - Comienzo Iteraciones");
            //Init Values
            for (i = 0; i < numvar; i++) vec_xtemp[i] = 0.0;
            for (i = 0; i < numres; i++) vec_lam[i] = 0.0;

            // Iterative solution in SCED approach
            System.out.println("------------ R E S O L V I E N D O ---------------");
            // Each pass rebuilds the subproblem around vec_xtempabs and adds the solved increment
            // to it.
            while (!konv && iteration < iteraciones) {

                iteration++;
                System.out.println("SCED-ITERATION... : " + iteration);
                // Arrange actual objective function(linear part)
                make_vec_OBJ();
                System.out.println("   a. Armando Matriz A... ");
                // make_mat_A, make_vec_RHS and make_mat_W all read the current vec_xtempabs, and
                // make_mat_W also reads the multipliers of the previous pass, so all three must
                // follow any update to those arrays.
                make_mat_A();
                make_vec_RHS();
                // Arrange quadratic term of objective function
                System.out.println("   b. Armando Matriz W... ");
                make_mat_W();

                // Setting vector bounds (min & max)
                update_vec_xlimits();
                myPPrintStream.println("Limites Inferiores Vector de Estado: ");
                myPPrintStream.println(" ");
                printVector(myPPrintStream, vec_xminabs, numvar);

                myPPrintStream.println("Limites Superiores Vector de Estado: ");
                myPPrintStream.println(" ");
                printVector(myPPrintStream, vec_xmaxabs, numvar);

                myPPrintStream.println("ITERACION: " + iteration);
                myPPrintStream.println(" ");
                myPPrintStream.println("Vector absoluto");
                printVector(myPPrintStream, vec_xtempabs, numvar);

                myPPrintStream.println("Vector OBJ");
                printVector(myPPrintStream, vec_OBJ, numvar);

                myPPrintStream.println("Matriz A");
                printMatrix(myPPrintStream, mat_A, numres, numvar);

                myPPrintStream.println("Matriz W");
                printMatrix(myPPrintStream, mat_W, numvar, numvar);

                myPPrintStream.println("- RHS");
                printVector(myPPrintStream, vec_RHS, numres);


                // metodo 1 to 3 use the file-based external solver and 4 uses CPLEX; any other
                // value performs no solve in this pass.
                if (metodo == 1 || metodo == 2 || metodo == 3)     // Using DeepEdit QP solver
                {

                    // DeepEdit QP Call
                    // Write the problem data to economic.dat
                    try {
                        // economic.dat holds one value per line, with blank lines between
                        // sections: numvar, numres, vec_OBJ, vec_RHS, mat_A row by row, vec_clave,
                        // the increment bounds, then the word min and a title line. Together with
                        // matw.dat it is the subproblem input for the external program.
                        os = new FileOutputStream("./economic.dat");
                        bos = new BufferedOutputStream(os, 32768);
                        myPrintStream = new PrintStream(bos, false);
                        System.out.println("   Escritura de economic.dat");
                        myPrintStream.println(numvar);
                        myPrintStream.println(" ");
                        myPrintStream.println(numres);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) myPrintStream.println(vec_OBJ[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) myPrintStream.println(vec_RHS[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) {
                            for (j = 0; j < numvar; j++) {
                                myPrintStream.println(mat_A[i][j]);
                            }
                            myPrintStream.println(" ");
                        }
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) myPrintStream.println(vec_clave[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) myPrintStream.println(vec_xmin[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) myPrintStream.println(vec_xmax[i]);
                        myPrintStream.println(" ");
                        myPrintStream.println("min");
                        myPrintStream.println("Ergebnisse aus SQP");
                        myPrintStream.close();
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        // A failed write ends Calculate without results.
                        new SimpleDialog(DeepEdit.frame, "SQPB-economic.dat", message + " C1", DlgButtons, 1, 0, 0, 1);
                        return;
                    }
                    // Write matrix W to matw.dat
                    try {
                        // matw.dat holds numvar and then mat_W row by row.
                        os = new FileOutputStream("./matw.dat");
                        bos = new BufferedOutputStream(os, 32768);
                        myPrintStream = new PrintStream(bos, false);

                        myPrintStream.println(numvar);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) {
                            for (j = 0; j < numvar; j++) {
                                myPrintStream.println(mat_W[i][j]);
                            }
                            myPrintStream.println(" ");
                        }
                        myPrintStream.println(" ");
                        myPrintStream.close();
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "SQPB-Matw", message + " C2", DlgButtons, 1, 0, 0, 1);
                        return;
                    }
                    // Calling QP solver
                    System.out.println("   Call Solver");
                    try {
                        // Dorun receives two command lines: one through cmd /C under
                        // DeepEdit.PathDOS and one as ./cuadra. Each sends its console output to
                        // sys.log.
                        Dorun("cmd /C " + DeepEdit.PathDOS + "cuadra.exe>sys.log", "./cuadra >sys.log", false);
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "Call Cuadra", message + " C3", DlgButtons, 1, 0, 0, 1);
                        return;
                    }
                    System.out.println("   End Solver");

                    // Start reading soluci.dat
                    try {
                        is1 = new FileInputStream("./soluci.dat");
                        i = 0;

                        is = new BufferedReader(new InputStreamReader(is1));
                        String ln;
                        while ((ln = is.readLine()) != null) {
                            if (i != 0) {
                                if (i <= numvar) {
                                    vec_xtemp[i - 1] = Double.valueOf(ln).doubleValue();// solution increment
                                    // Each increment is added to the absolute point as soon as it
                                    // is read.
                                    vec_xtempabs[i - 1] += vec_xtemp[i - 1];
                                } else {
                                    vec_lam[i - numvar - 1] = Double.valueOf(ln).doubleValue();// multipliers
                                }
                            } else cost3 = Double.valueOf(ln).doubleValue();// subproblem cost

                            i++;
                        }
                        // Close Buffer
                        is.close();
                        is = null;
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        // A failed read shows a dialog, but the pass continues with the values
                        // read so far.
                        new SimpleDialog(DeepEdit.frame, "SQPB, reading soluci.dat", message + " C4", DlgButtons, 1, 0, 0, 1);
                    }
                    // end of multipliers reading
                } else if (metodo == 4) // using CPLEX solver
                {
                    try {
                        // A fresh CPLEX model is built on every pass and released by end() after
                        // the solve.
                        IloCplex cplex = new IloCplex();
                        IloMPModeler qp = cplex;

                        // Names follow the flat variable layout, so the exported model can be read
                        // by index. With numgen 2, numlast 1, numnod 3 and numcon 1: P1 and P2 at
                        // 0–1, dP at 2–3, P up at 4–5, P dn at 6–7, dD at 8, base angles at 9–11,
                        // contingency angles at 12–14, reserve-up angles at 15–17, reserve-down
                        // angles at 18–20, Rp up at 21–22, Rp dn at 23–24, Rd at 25, df at 26 and
                        // PU at 27.
                        String[] Variables = new String[numvar];

                        int aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i] = "P" + aux;
                        }
                        for (j = 0; j < numcon; j++) {
                            aux = 0;
                            for (i = 0; i < numgen; i++) {
                                aux = i + 1;
                                Variables[i + numgen * (1 + j)] = "dP" + aux + "," + (j + 1);
                            }
                        }

                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numgen * (numcon + 1)] = "P" + aux + ",up";
                        }
                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numgen * (numcon + 2)] = "P" + aux + ",dn";
                        }
                        for (j = 0; j < numcon; j++) {
                            aux = 0;
                            for (i = 0; i < numlast; i++) {
                                aux = i + 1;
                                Variables[i + numgen * (numcon + 3) + numlast * j] = "dD" + aux + "," + (j + 1);
                            }
                        }
                        aux = 0;
                        for (i = 0; i < numnod; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast) + 3 * numgen] = "ð" + aux;
                        }
                        for (j = 0; j < numcon; j++) {
                            aux = 0;
                            for (i = 0; i < numnod; i++) {
                                aux = i + 1;
                                Variables[i + numcon * (numgen + numlast) + 3 * numgen + numnod + j * numnod] = "ð" + aux + "," + (j + 1);
                            }
                        }
                        aux = 0;
                        for (i = 0; i < numnod; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 3 * numgen + numnod] = "ð" + aux + ",up";
                        }
                        aux = 0;
                        for (i = 0; i < numnod; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 3 * numgen + 2 * numnod] = "ð" + aux + ",dn";
                        }
                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 3 * numgen + 3 * numnod] = "Rp" + aux + ",up";
                        }
                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 4 * numgen + 3 * numnod] = "Rp" + aux + ",dn";
                        }
                        aux = 0;
                        for (i = 0; i < numlast; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod] = "Rd" + aux + ",Load";
                        }
                        aux = 0;
                        for (i = 0; i < numcon; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + numlast] = "df" + aux;
                        }
                        aux = 0;
                        for (i = 0; i < numlast; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + numlast + numcon] = "PU" + aux;
                        }

                        // The bounds are the increment bounds from update_vec_xlimits, so a
                        // variable whose absolute bounds are equal cannot move.
                        IloNumVar[] var = cplex.numVarArray(numvar, vec_xmin, vec_xmax, Variables);

                        IloNumExpr lin, obj, aux1, aux2, aux3;

                        // The objective is vec_OBJ·Δ + ½·ΔᵀWΔ. A diagonal entry contributes
                        // W_ii/2·Δi². Each off-diagonal pair is visited twice at W_ij/2, giving
                        // W_ij·Δi·Δj in total.
                        lin = cplex.scalProd(vec_OBJ, var);
                        aux3 = cplex.prod(0.0, var[0]); // an empty sum to start from (var[0] itself is no cost)
                        for (j = 0; j < numvar; j++) {
                            for (i = 0; i < numvar; i++) {
                                if (mat_W[i][j] != 0) {
                                    if (i == j) {
                                        aux2 = cplex.prod(mat_W[i][j] / 2 + 0, cplex.square(var[i]));
                                        aux3 = cplex.sum(aux3, aux2);
                                    } else {
                                        aux1 = cplex.prod(mat_W[i][j] / 2, var[j]);
                                        aux2 = cplex.prod(aux1, var[i]);
                                        aux3 = cplex.sum(aux3, aux2);
                                    }
                                }
                            }
                        }

                        obj = cplex.sum(lin, aux3);

                        cplex.addMinimize(obj);

                        int numCRest;
                        if (linres) {
                            // Size of res. Both forms keep 2*numbran*(numcon+1)+4*numbran
                            // branch rows. Example with numnod=3, numbran=2, numgen=2, numlast=1,
                            // numcon=1: 14+11+16+6+4+8+3 = 62. Only 59 rows are filled below, so
                            // the last (numgen+1)*numcon entries of res stay empty.
                            numCRest = (numcon + 1) * (numnod + 2 * numbran)
                                    + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod
                                    + 4 + 4 * numbran + (numgen + 1) * numcon;
                        } else {
                            numCRest = (numcon + 1) * (numnod + 2 * numbran)
                                    + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod
                                    + 4 + 4 * numbran + (numgen + 1) * numcon;
                        }

                        // Each row keeps its mat_A index in res, so duals can be read back by
                        // position; slots that get no row stay null and are skipped when reading.
                        IloRange[] res = new IloRange[numCRest];

                        // The balance rows of every case are equalities A·Δ = RHS, so the change
                        // in generation, unserved energy and flows removes the present mismatch.
                        for (i = 0; i < numnod * (numcon + 3); i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addEq(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        // addLe(v, e) states v ≤ e, so these reserve rows read ΣΔRp ≥ requirement
                        // minus present reserve. Example: Requp 30 MW with sref 100 and a present
                        // reserve total of 0.1 gives RHS 0.2, so reserve must rise by at least 0.2
                        // per unit.
                        for (i = numnod * (numcon + 3); i < numnod * (numcon + 3) + 2; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        // The two rows after the reserve sums are added the same way.
                        for (i = numnod * (numcon + 3) + 2; i < numnod * (numcon + 3) + 4; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        if (linres == true) {
                            // Base-case flow rows hold −Δf, the negated change of (θ1 − θ2)/x.
                            // With RHS = −smax + f0, the constraint RHS ≤ −Δf means f0 + Δf ≤
                            // smax, and the partner row, added with addGe, keeps f0 + Δf ≥ −smax.
                            // Example: smax 100 MW, sref 100 and f0 0.6 give RHS −0.4, so Δf ≤
                            // 0.4.
                            for (i = numnod * (numcon + 3) + 4; i < numnod * (numcon + 3) + 4 + numbran; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + numbran];
                                res[i + numbran] = cplex.addGe(vec_RHS[i + numbran], cplex.scalProd(coef, var));

                            }
                            // Contingency flow rows: contingency k's upper rows sit numbran·(k+2)
                            // after the branch start, and each lower row sits numcon·numbran
                            // further on.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran; i < numnod * (numcon + 3) + 4 + numbran * (numcon + 2); i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + (numcon) * numbran];
                                res[i + numbran * numcon] = cplex.addGe(vec_RHS[i + numbran * numcon], cplex.scalProd(coef, var));
                            }
                            // Capacity rows for the contingencies and the two reserve cases, all
                            // kept at or below their right-hand side.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                            }
                            // Coupling rows, kept at or above their RHS: primary-up reserve must
                            // cover each contingency increase of dP, and primary-down reserve each
                            // decrease.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                            }
                            // Load reserve rows are equalities that tie Rd to the
                            // probability-weighted demand changes.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast); i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addEq(vec_RHS[i], cplex.scalProd(coef, var));
                            }
                            // Flow limits in the reserve-up case, on the reserve-up angle block.
                            for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + numbran; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + numbran];
                                res[i + numbran] = cplex.addGe(vec_RHS[i + numbran], cplex.scalProd(coef, var));
                            }
                            // Flow limits in the reserve-down case, on the reserve-down angle
                            // block.
                            for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 2 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 3 * numbran; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + numbran];
                                res[i + numbran] = cplex.addGe(vec_RHS[i + numbran], cplex.scalProd(coef, var));
                            }
                        }
                        // Output plus primary-up reserve must stay within Pmax, kept at or below
                        // RHS. The next block keeps output minus primary-down reserve at or above
                        // Pmin.
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 5 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                            System.out.println("Requp" + i);
                        }
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 5 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 6 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                            System.out.println("Reqdn" + i);
                        }
                        // Output with the reserve-up adjustment and primary-up reserve must stay
                        // within Pmax.
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 6 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 7 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        // The last generator block is kept at or above its right-hand side.
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 7 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                        }

                        // Export Model
                        cplex.exportModel("SCED.lp");

                        // Solve
                        System.out.println("   c. Resolviendo el subproblema cuadtr\u00e1tico #" + iteration);
                        // On success the objective, the increments and the duals are read. The
                        // model was written to SCED.lp in the working directory just before, on
                        // every pass.
                        if (cplex.solve()) {
                            cost3 = cplex.getObjValue();
                            // The returned array replaces vec_xtemp, and the loop below adds it
                            // into the absolute point.
                            vec_xtemp = cplex.getValues(var);
                            // Absolute Solution
                            for (i = 0; i < numvar; i++) vec_xtempabs[i] += vec_xtemp[i];
                            // Multipliers
                            for (i = 0; i < (numcon + 1) * (numnod + 2 * numbran)
                                    + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod
                                    + 4 + 4 * numbran; i++) {
                                // Duals are read for every row added above, up to the
                                // (numgen+1)*numcon tail; without linres the rows of its block
                                // were not added. The res entries past that point are never read.
                                if (res[i] != null) vec_lam[i] = cplex.getDual(res[i]);
                            }
                            System.out.println(" ");
                            for (i = 0; i < numgen; i++) {
                                // Reduced costs are negated, divided by sref and rounded to cents,
                                // so −1234.56 becomes 12.35. Columns 0 to 3 hold Rp up, Rp dn, P
                                // up and P dn.
                                COgen[i][0] = Math.rint(-cplex.getReducedCost(var[i + numcon * (numgen + numlast + numnod) + 3 * numgen + 3 * numnod]) / sref * 100) / 100;
                                COgen[i][1] = Math.rint(-cplex.getReducedCost(var[i + numcon * (numgen + numlast + numnod) + 4 * numgen + 3 * numnod]) / sref * 100) / 100;
                                COgen[i][2] = Math.rint(-cplex.getReducedCost(var[i + numgen * (numcon + 1)]) / sref * 100) / 100;
                                COgen[i][3] = Math.rint(-cplex.getReducedCost(var[i + numgen * (numcon + 2)]) / sref * 100) / 100;
                            }

                            for (i = 0; i < numlast; i++) {
                                // Load reduced costs are multiplied by sref instead, then rounded
                                // the same way.
                                COload[i] = Math.rint(-cplex.getReducedCost(var[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod]) * sref * 100) / 100;
                            }

                        } else {
                            // The status text is kept so the end of Calculate can report an
                            // infeasible model instead of opening results.
                            status = cplex.getStatus().toString();
                            System.out.println(cplex.getStatus());
                            System.out.println("");
                            System.out.println("   No Optimal Solution Founded");
                            System.out.println("   Some problems in problem definition. ");
                        }
                        cplex.end();
                    } catch (IloException e) {
                        // A Concert error ends Calculate without results.
                        System.err.println("   Concert exception caugth : " + e);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                }

                // Arrange Cost of solution with general model of quadratic function Ct(Sobj)
                cost2 = make_cost();
                // The pass cost is the cost at the new absolute point plus the subproblem optimum
                // cost3.
                cost2 = cost2 + cost3;
                tol = (cost2 - cost1) * (cost2 - cost1);
                // Check equilibrium constraint is achieved
                double feasIndex = 0.0;
                double maxModRHS = 0.0;

                // Feasibility uses only the base-case balance rows. Since vec_RHS was built before
                // this pass's solve, it measures the mismatch at the start of the pass.
                for (i = 0; i < numnod; i++) {
                    feasIndex = feasIndex + vec_RHS[i] * vec_RHS[i];
                    if (Math.abs(vec_RHS[i]) > maxModRHS) maxModRHS = Math.abs(vec_RHS[i]);
                }

                feasIndex = Math.sqrt(feasIndex);

                System.out.println(" ----------------------------------------------");
                System.out.println(" RHS TOL [%]         = " + feasIndex * 100 / Math.sqrt(totdem * totdem));
                System.out.println(" COS TOL [%]         = " + (Math.abs(cost2 - cost1) * 200) / (cost2 + cost1));
                System.out.println(" ----------------------------------------------");
                System.out.println(" Feasibility         = " + feasIndex);
                System.out.println(" Max corrimiento     = " + maxModRHS);
                System.out.println(" ----------------------------------------------");

                System.out.println(" Valor Absoluto      = " + Math.abs(cost2 - cost1));
                System.out.println(" 0.5 [%] costo medio = " + 0.005 * (cost2 + cost1) / 2);
                System.out.println(" ----------------------------------------------");

                System.out.println(" ----------------------------------------------");
                System.out.println(" Fun Ob [$]          = " + cost2);
                System.out.println(" ----------------------------------------------");

                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" RHS TOL [%]         = " + feasIndex * 100 / Math.sqrt(totdem * totdem));
                myPPrintStream.println(" COS TOL [%]         = " + (Math.abs(cost2 - cost1) * 200) / (cost2 + cost1));
                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" Feasibility         = " + feasIndex);
                myPPrintStream.println(" Max corrimiento     = " + maxModRHS);
                myPPrintStream.println(" SP Result [$]       = " + cost3);
                myPPrintStream.println(" ----------------------------------------------");

                myPPrintStream.println(" Valor Absoluto      = " + Math.abs(cost2 - cost1));
                myPPrintStream.println(" 0.5 [%] costo medio = " + 0.005 * (cost2 + cost1) / 2);
                myPPrintStream.println(" ----------------------------------------------");

                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" Fun Ob [$]          = " + cost2);
                myPPrintStream.println(" ----------------------------------------------");

                // Convergencia..?
                if (feasIndex <= tolfeas * Math.sqrt(totdem * totdem) / 100 && Math.abs(cost2 - cost1) <= tolcost * (cost2 + cost1) / 2 / 100) {
                    // Both tests must hold. Example: tolfeas 0.01 and totdem 300 allow a mismatch
                    // norm of 0.03. tolcost 0.01 with costs 5000 and 5002 allows about 0.5, so a
                    // change of 2 keeps iterating.
                    System.out.println("   ");
                    System.out.println("          -------------------------  ");
                    System.out.println("           Convergencia Encontrada   ");
                    System.out.println("          -------------------------  ");
                    System.out.println("   ");

                    myPPrintStream.println("   ");
                    myPPrintStream.println("          *************************  ");
                    myPPrintStream.println("          *Convergencia Encontrada*  ");
                    myPPrintStream.println("          *************************  ");
                    myPPrintStream.println("   ");

                    konv = true;
                }

                myPPrintStream.println("Vector incremental");
                printVector(myPPrintStream, vec_xtemp, numvar);

                myPPrintStream.println("Vector de Costos");
                printVector(myPPrintStream, vec_c, numvar);

                myPPrintStream.println("Vector absoluto");
                printVector(myPPrintStream, vec_xtempabs, numvar);

                myPPrintStream.println("Multiplicadores");
                printVector(myPPrintStream, vec_lam, numres);

                myPPrintStream.println("Matriz X");
                printMatrix(myPPrintStream, MatX, numnod, numnod);

                myPPrintStream.println("Matriz G");
                printMatrix(myPPrintStream, MatG, numnod, numnod);

                // The new cost becomes the reference for the next pass.
                cost1 = cost2;

                // The first pass never counts as converged, so at least two solves run when
                // iteraciones allows it.
                if (iteration == 1) {
                    konv = false;
                }

                if (iteration > iteraciones) {
                    overiter = true;
                }
            }

            // Fitness is the negated final cost, so a cheaper dispatch scores higher.
            ActSchematic.setfitnes(-cost2);
            totcost = cost2;
            ActSchematic.settotcost(totcost);

            // Write results
            WriteResults();

            ActSchematic.settotgen(totgen);
            ActSchematic.settotunser(totunser);
            // Loss is what generation plus unserved energy supplies beyond demand: 305 + 0 − 300
            // gives 5 MW.
            totloss = totgen + totunser - totdem;
            ActSchematic.settotloss(totloss);
            ActSchematic.settotdem(totdem);

            System.out.println("------------------------------------------------------------");
            System.out.println(" Optimization Results");
            System.out.println(" Objective Function  [$]  = " + cost2);
            System.out.println("------------------------------------------------------------");
            System.out.println(" Operation costs             = " + totcost + " [$]");
            System.out.println(" Active Generation           = " + totgen + " [MW]");
            System.out.println(" Load Unserved               = " + totunser + " [MW]");
            System.out.println(" Total Active Loss           = " + totloss + " <=> " + 100 * (totgen - totdem) / (totgen) + " [%]");
            System.out.println(" Total Active Demand         = " + totdem + " [MW]");

            System.out.println(" Total Load Sales            = " + totsales + " [$]");
            System.out.println(" Total Generator Income      = " + totincome + " [$]");
            System.out.println(" Total Unserved Energy Costs = " + totunsercost + " [$]");
            System.out.println(" Total Marginal Income       = " + -totit + " [$]");
            System.out.println("------------------------------------------------------------");

            myPPrintStream.println("************************************************************");
            myPPrintStream.println(" Optimization Results");
            myPPrintStream.println(" Objective Function  [$]  = " + cost2);
            myPPrintStream.println("************************************************************");
            myPPrintStream.println(" Operation costs             = " + totcost + " [$]");
            myPPrintStream.println(" Active Generation           = " + totgen + " [MW]");
            myPPrintStream.println(" Load Unserved               = " + totunser + " [MW]");
            myPPrintStream.println(" Total Active Loss           = " + totloss + " <=> " + 100 * totloss / totdem + " [%]");
            myPPrintStream.println(" Total Active Demand         = " + totdem + " [MW]");

            myPPrintStream.println(" Total Load Sales            = " + totsales + " [$]");
            myPPrintStream.println(" Total Generator Income      = " + totincome + " [$]");
            myPPrintStream.println(" Total Unserved Energy Costs = " + totunsercost + " [$]");
            myPPrintStream.println(" Total Marginal Income       = " + -totit + " [$]");
            myPPrintStream.println("************************************************************");

            // The reserve summaries are rebuilt from the final point after every run.
            Rupp = new double[numgen];
            Rdnp = new double[numgen];
            Rups = new double[numgen];
            Rdns = new double[numgen];
            int auxi;

            for (i = 0; i < numgen; i++) {
                Rupp[i] = 0;
                Rdnp[i] = 0;

                // Rups and Rdns take the P up and P dn blocks.
                Rups[i] = vec_xtempabs[numgen * (numcon + 1) + i];
                Rdns[i] = vec_xtempabs[numgen * (numcon + 2) + i];

                // Rupp and Rdnp take the Rp up and Rp dn blocks.
                Rupp[i] = vec_xtempabs[numcon * (numgen + numlast + numnod) + 3 * numgen + 3 * numnod + i];
                Rdnp[i] = vec_xtempabs[numcon * (numgen + numlast + numnod) + 4 * numgen + 3 * numnod + i];
            }

            double[] CMgRup;
            CMgRup = new double[numgen];

            // Each generator's reserve price starts at the primary-up row dual and adds the duals
            // of its own coupling rows, one per contingency.
            for (i = 0; i < numgen; i++) CMgRup[i] = vec_lam[numnod * (numcon + 3)];

            for (i = 0; i < numgen; i++) {
                for (int k = 0; k < numcon; k++) CMgRup[i] = CMgRup[i] + vec_lam[numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + i * numcon + k];
            }

            auxi = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 4 * numbran;

            CMgs = new double[4];
            // The primary-up and primary-down row duals, divided by sref.
            CMgs[0] = vec_lam[numnod * (numcon + 3)] / sref;
            CMgs[1] = vec_lam[numnod * (numcon + 3) + 1] / sref;
            for (i = 0; i < numnod; i++) {
                // −node_p[i] is the per-unit load at bus i, so each reserve-balance dual is
                // weighted by that load over totdem.
                CMgs[2] = CMgs[2] + vec_lam[numnod * (numcon + 1) + i] * (-node_p[i]) / totdem;
                CMgs[3] = CMgs[3] - vec_lam[numnod * (numcon + 2) + i] * (-node_p[i]) / totdem;
            }

            // Marks the schematic unchanged and repaints the panel so the written values show.
            ActSchematic.Modified = false;
            ActSchematic.Modifiedstate = false;
            ActSchematic.changeGIS = true;
            DeepEdit.MySchematicPanel.repaint();

            os.close();

            // Output windows
            System.out.println(metodo);
            // Runs made with llamada 2 open no window. With CPLEX, an Infeasible or
            // InfeasibleOrUnbounded status shows a message instead of the results.
            if (llamada != 2) {
                if (metodo == 4) {
                    if ("Infeasible".equals(status) || "InfeasibleOrUnbounded".equals(status)) {
                        String[] DlgButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "SCED Calculate", "No Optimal Solution Founded. Problem " + status, DlgButtons, 1, 0, 0, 1);
                    } else {
                        if (MySCEDAnalysisFrame == null) MySCEDAnalysisFrame = new SCEDAnalysisFrame(this);
                        else MySCEDAnalysisFrame.setVisible(true);
                    }
                } else {
                    if (MySCEDAnalysisFrame == null) MySCEDAnalysisFrame = new SCEDAnalysisFrame(this);
                    else MySCEDAnalysisFrame.setVisible(true);
                }
            }
            System.out.println("Método Finalizado...");
            // status is cleared so the next run starts without the old solver message.
            status = " ";

        } catch (Exception e) {
            String message = e.toString();
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "SCED Calculate", message + " C5", DlgButtons, 1, 0, 0, 1);
            e.printStackTrace();
            return;
        }

        // The log is closed after the run; errors while closing are ignored.
        try {
            myPPrintStream.close();
            if (os != null) os.close();
        } catch (Exception e) {
            // errors on close are ignored
        }
    }

	/**
	 * Reads the schematic into the model in four passes over active, valid, in-service components.
	 * The passes count the elements, count contingencies from the data file, record names and bus
	 * indices, and then convert branch data to per unit, assemble the admittance matrix and set
	 * every absolute bound. The counts are incremented from their current values, so they must be
	 * zero on entry, as they are in a new instance.
	 */
	public void initNetwork(FileOutputStream os)
	{

		int CompNum;

		// 10000 is the value the branch loops compare against for a bus that was not found.
		int con1=10000;
		int con2=10000;


		comp TempComponent;

		// All log output for the run goes through this stream.
		myPPrintStream = new PrintStream(os);
		myPPrintStream.println("Datos, System Name:  "+ActSchematic.getsysname());

		//----------------primer barrido - obtengo el numero de componentes de cada tipo-----------------------------

		int i = 0;
		int j = 0;
		int k = 0;
		int count = 0;
		int count1 = 0;
		int count2 = 0;
		int count3 = 0;


		int count4 = 0;
		int count5 = 0;
		int count6 = 0;

		// Data-file columns read through getparameter. A contingencia value of 1 makes the
		// component a contingency; respdn and probab are stored per component.
		int contingencia = 12;
		int respdn = 13;
		int probab = 14;


		// Rebuilt on each call; bus indices are positions in this vector.
		BusbarVectorI = new Vector();

		double ueb = 0.0;
		double res = 0.0;
		double z = 0.0;
		double reac = 0.0;
		double yy = 0.0;
		double y1 = 0.0;
		double y2 = 0.0;
		double b = 0.0;
		totdem = 0.0;

		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
			TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
			// Every pass applies the same three tests in the same component order, so the counters
			// of the different passes address the same elements.
			if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
				if (TempComponent instanceof Busbar)
				{
					// si es una barra

					TempComponent.InformAllComponents();
					Busbar TempBusbar = (Busbar)TempComponent;
					myPPrintStream.println(numnod+"\t"+TempComponent.getName()+"\t"+TempBusbar.getctrla()+"\t"+"Barra Considerada");
					// A busbar's index is the count before the increment, so the first busbar is
					// bus 0.
					numnod++;
					BusbarVectorI.addElement(TempComponent) ;

				}


				if (TempComponent instanceof ndb_branch)
				{
					// es una rama...

					if(TempComponent instanceof Line)
					{
						Line TempLine = (Line)TempComponent;
						TempLine.InformPartner(TempLine.ConnComps1 ,TempLine.getx1(),TempLine.gety1(),1);
						TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
						numlin++;

					}
					if(TempComponent instanceof Trafo)
					{
						TempComponent.InformAllComponents();

						numtran++;
					}
					// Every ndb_branch counts toward numbran, lines and transformers alike.
					numbran++;
				}



				if (TempComponent instanceof ndb_inj) { //aqui comienza a filtrar generadores o injectores
					TempComponent.InformAllComponents();

					numgen++;
				}


				if (TempComponent instanceof Load) {
					TempComponent.InformAllComponents();

					Load TempLoad = (Load)TempComponent;
					numlast++;
					// Total demand in MW, summed from p0.
					totdem=totdem + TempLoad.getp0();
				}



			}
		}



		System.out.println("Variables de la red...");
		System.out.println("   Generadores     numgen   = "+numgen);
		System.out.println("   Cargas          numlast  = "+numlast);
		System.out.println("   Ramas           numbran  = "+numbran);
		System.out.println(" ");


		//--------------------Bucle para abrir los archivos de entrada con informacion de parametros y restricciones
		SCEDDatos datosSCED = new SCEDDatos();
		datosSCED.loaddatafromfile();

		int datofile=0;
		//calculo numero de contingencias

		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
			TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
			if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
				// solo ramas, generadores y cargas pueden estar en contingencia

				if (!((TempComponent instanceof ndb_branch)||(TempComponent instanceof ndb_inj)||(TempComponent instanceof Load) )){
					continue;
				}

				datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
				// Contingencies are numbered in the schematic order of their components.
				if(datofile==1)numcon++;
			}
		}
		// The name and bus tables are sized by the counts just taken.
		Conting  = new String[numcon][2];
		GenName  = new String[numgen][2];
		LoadName = new String[numlast][4];
		BranName = new String[numbran][4];
		Rpdn =new double[numgen];
		Pmax =new double[numgen];
		Pmin =new double[numgen];

		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
		TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
		if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
		{
		// si es una rama...
		if (TempComponent instanceof ndb_branch)
		{
		datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
		// BranName stores the bus indices as text; the builders parse them back with
		// Integer.parseInt.
		BranName[count][0]=TempComponent.ComponentName;
		BranName[count][1]=""+numbus(TempComponent.getcon1());
		BranName[count][2]=""+numbus(TempComponent.getcon2());
		BranName[count][3]=""+datosSCED.getparameter(probab,TempComponent.ComponentName);
		// Each contingency gets its component name and a type tag, Rama, Generador or Consumo,
		// which the builders test to choose the balance pattern.
		if(datofile==1){ //Si estoy hacia una rama:
		Conting[count6][0] = TempComponent.ComponentName;
		Conting[count6][1] = "Rama";
		count6++;
		}
		count++;
		}
		if (TempComponent instanceof ndb_inj)
		{
		//obtener Rpdn
		Rpdn [count1] = datosSCED.getparameter(respdn,TempComponent.ComponentName);
		datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
		GenName[count1][0]=TempComponent.ComponentName;
		GenName[count1][1]=""+datosSCED.getparameter(probab,TempComponent.ComponentName);

		if(datofile==1){ //Si estoy hacia un generador:
		Conting[count6][0] = TempComponent.ComponentName;
		Conting[count6][1] = "Generador";
		count6++;
		}
		count1++;

		}
		if (TempComponent instanceof Load)
		{
		datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
		Load TempLoad = (Load)TempComponent;
		LoadName[count2][0]=TempComponent.ComponentName;
		// The load's bus is taken from its second connection.
		LoadName[count2][1]=""+numbus(TempLoad.getcon2());
		LoadName[count2][2]=""+TempLoad.getp0();
		LoadName[count2][3]=""+datosSCED.getparameter(probab,TempComponent.ComponentName);
		if(datofile==1){ //Si estoy hacia una carga:
		Conting[count6][0] = TempComponent.ComponentName;
		Conting[count6][1] = "Consumo";
		count6++;
		}
		count2++;
		}
		}
		}
		count=0;
		count1=0;
		count2=0;


		//----------------------------aqui se determina el total de variables y restricciones que se deben tener para el problema lineal-----------------

		numvar=numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+2*numlast+numcon;//de esta forma las variables de ajuste de generacion quedan al inicio
		// numvar splits into blocks in this order: P, dP per contingency, P up, P dn, dD per
		// contingency, angles for the base case, each contingency, reserve up and reserve down,
		// then Rp up, Rp dn, Rd, df and PU. numnod 3, numbran 2, numgen 2, numlast 1 and numcon 1
		// give 28 variables and the 62 rows counted here.
		if(linres){
			numres =(numcon+1)*(numnod+2*numbran)//ecuaciones nodales
			+numcon*(4*numgen+3*numlast)+8*numgen +2*numnod+4+4*numbran//restriccion de flujo
			+numcon*(numgen+1);//mercado (numcon*numgen+1) por las demandas numcon*numlast
		}
		else{
			// The branch rows stay, empty, since every later row offset counts them.
			numres =(numcon+1)*(numnod+2*numbran)//ecuaciones nodales
			+numcon*(4*numgen+3*numlast)+8*numgen +2*numnod+4+4*numbran//restriccion de flujo
			+numcon*(numgen+1);//mercado (numcon*numgen+1) por las demandas numcon*numlast
		}

		System.out.println("Variables y Restricciones del Problema de Optimizacion...");
		System.out.println("   Variables     numvar   = "+numvar);
		System.out.println("   Restricciones numres   = "+numres);
		System.out.println("   Contingencias modeladas= "+numcon);
		System.out.println(" ");


//-----------------------Crea los vectores del modelo lineal de acuerdo al numero de variables y ecuaciones del problema

		BranchR  = new double[numbran];
		BranchX  = new double[numbran];
		BranchB  = new double[numbran];

		BranchI = new int[numbran];
		BranchJ = new int[numbran];
		// VarNode is sized to numvar because make_vec_c also writes it at the Rd positions of the
		// loads.
		VarNode = new int[numvar];

		vec_clave= new int[numres];

		vec_xminabs= new double[numvar];
		vec_xmaxabs= new double[numvar];
		vec_xmin= new double[numvar];
		vec_xmax= new double[numvar];
		vec_xtemp= new double[numvar];
		vec_xtempabs= new double[numvar];
		vec_xant= new double[numvar];

		vec_lam=new double[numres];

		vec_c=new double[numvar];
		vec_RHS=new double[numres];
		vec_OBJ=new double[numvar];
		DiagMat_Q=new double[numvar];
		node_p=new double[numnod];

		// Dense matrices; mat_A and mat_W grow with the square of the model size.
		MatG=new double[numnod][numnod];
		MatX=new double[numnod][numnod];
		mat_A=new double[numres][numvar];
		mat_W=new double[numvar][numvar];
		MatY=new Complex[numnod][numnod];

		COgen=new double[numgen][4];
		COload=new double[numlast];
		Flujo = new double [numbran];
		NomBra=new String[numbran];


		// Every admittance entry starts as a zero Complex before the branches are added.
		for(i=0;i<numnod;i++)
		{
			for(j=0;j<numnod;j++)
			{
				MatY[i][j] = new Complex();
			}
		}








//-------------------crea matriz Ybus, valores de generacion y factores de carga para cada generador------------



		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
			TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
			if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
				// datos de las ramas
				if (TempComponent instanceof Line)
				{
					//con esto obtengo el numero de las barras
					//que se encuentran conectadas al componente actual
					Line TempLine = (Line)TempComponent;

					// Both ends must resolve to a bus before the line enters the model.
					if(((con1 = numbus(TempLine.getcon1())) != 10000)&&((con2 = numbus(TempLine.getcon2())) !=10000))
					{
						// xx1 times length times sref over un1 squared: xx1 0.4, length 50, un1
						// 220 and sref 100 give 20·100/48400 ≈ 0.041.
						BranchX[count] = TempLine.getxx1()   * TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
						BranchR[count] =TempLine.getr1()  * TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
						// The susceptance is halved, one half for each end.
						BranchB[count] = TempLine.getb1() * TempLine.getlen()/2/sref*(TempLine.getun1()*TempLine.getun1());

						BranchI[count]=con1;
						BranchJ[count]=con2;

						// y = 1/(r + jx). The add calls place −y on both off-diagonal entries and
						// y plus jB on both diagonal entries.
						Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
						Complex auxc2 = new Complex(1);
						auxc1=auxc2.divide(auxc1);
						auxc2=new Complex(0.0,BranchB[count]);
						MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(auxc1));
						MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(auxc1));
						MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2));
						MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));


						count++;
					}
				}

				if (TempComponent instanceof Trafo)
				{
					Trafo TempTrafo = (Trafo)TempComponent;

					TempTrafo.actualizet();
					TempTrafo.sett_re_old(TempTrafo.gett_re());

					if(((con1 = numbus(TempTrafo.getcon1())) != 10000)&&((con2 = numbus(TempTrafo.getcon2())) !=10000))

					{
						// ueb is the ratio of the network voltages un1/un2 over the rated voltages
						// ur1/ur2.
						ueb=TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2());

						// Resistance comes from the copper loss and impedance from uk, both
						// referred to sref. Example: uk 10, sn 100, sref 100 and ueb 1 give z 0.1;
						// pcu 300 gives r = 0.3/100·100/100 = 0.003, so x = √(0.01 − 0.000009) ≈
						// 0.09995.
						res=TempTrafo.getpcu() * 0.001 * ueb * ueb / TempTrafo.getsn()*sref/TempTrafo.getsn();
						z=TempTrafo.getuk() * 0.01 *ueb * ueb * sref/TempTrafo.getsn();

						// The shunt comes from the magnetising current i0 and is halved like the
						// line susceptance.
						b = TempTrafo.geti0() * 0.01 * 0.5 / sref* TempTrafo.getsn();
						// x takes the sign of uk.
						if((TempTrafo.getuk()) >= 0)
							reac=Math.sqrt(z * z - res * res);
						else
							reac=(-1)*Math.sqrt(z * z - res * res);
						//se describe como z = r + jx
						BranchX[count] = reac;
						BranchR[count] = res;
						BranchB[count]= b;

						BranchI[count]=con1;
						BranchJ[count]=con2;

						Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
						Complex auxc2 = new Complex(1);
						auxc1=Complex.divide(auxc2,auxc1);

						// The tap ratio t_re scales the first end: the off-diagonal terms below
						// are divided by t and the first-end diagonal by t². The second-end
						// diagonal gets the plain series and shunt terms.
						auxc2=new Complex(0.0,BranchB[count]);
						// la relacion de transformacion gett_re() afecta al lado i
						MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.divide(auxc1,TempTrafo.gett_re())));
						MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.divide(auxc1,TempTrafo.gett_re())));
						MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2).divide(TempTrafo.gett_re()*TempTrafo.gett_re()));
						MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));

						count++;
						count3++;



					}
				}



				// Each injector gets bounds on its output, its contingency adjustments, its
				// reserve-case adjustments and its primary reserves, all divided by sref.
				if (TempComponent instanceof ndb_inj) { //definicion de las variables de decision


					ndb_inj TempInj = (ndb_inj)TempComponent;
					int datomax    = 11;
					int datomaxdn    = 13;




					Generator TempGen = (Generator)TempComponent;
					// Ramp-limited output example: pmin 20, pmax 200, p 100, gradD and gradU 5,
					// nummin 5 and sref 100 give bounds max(0.2, 1 − 0.25) = 0.75 and min(2, 1 +
					// 0.25) = 1.25.
					if(incremental&&TempComponent instanceof Generator){
						TempGen = (Generator)TempComponent;
						Pmax[count1]= TempGen.getpmax()/sref;
						Pmin[count1]= TempGen.getpmin()/sref;

						vec_xminabs[count1]=Math.max(TempGen.getpmin()/sref,TempGen.getp()/sref-TempGen.getgradD()/sref*nummin);
						vec_xmaxabs[count1]=Math.min(TempGen.getpmax()/sref,TempGen.getp()/sref+TempGen.getgradU()/sref*nummin);
						boolean enconting = false;//verifica si se encuentra en una contingencia
						// Contingency adjustments are zero for the contingency's own generator,
						// found when getName() is the same String as Conting[k][0]. Otherwise they
						// run from minus the datomaxdn value to the datomax value, over sref.
						for(k=0;k<numcon;k++) {
							if(TempGen.getName()==Conting[k][0]) enconting=true;
							if(enconting){
								vec_xminabs[count1+numgen*(k+1)] = 0.0;
								vec_xmaxabs[count1+numgen*(k+1)] = 0.0;
							}
							else{
								vec_xminabs[count1+numgen*(k+1)]= -datosSCED.getparameter(datomaxdn,TempComponent.ComponentName)/sref;
								vec_xmaxabs[count1+numgen*(k+1)]=  datosSCED.getparameter(datomax,TempComponent.ComponentName)/sref;
							}
							enconting = false;
						}
						// Reserve-case adjustments: up between 0 and the ramp gradU·nummin, down
						// between −gradD·nummin and 0.
						vec_xminabs[count1+numgen*(numcon+1)]=0;
						vec_xmaxabs[count1+numgen*(numcon+1)]=TempGen.getgradU()/sref*nummin;
						vec_xminabs[count1+numgen*(numcon+2)]=-TempGen.getgradD()/sref*nummin;
						vec_xmaxabs[count1+numgen*(numcon+2)]=0;
					}
					else {
						// Without ramps, output spans pmin to pmax, and each reserve-case
						// adjustment may cover the whole range, pmax − pmin, in its own direction.
						TempGen = (Generator)TempComponent;
						Pmax[count1]= TempGen.getpmax()/sref;
						Pmin[count1]= TempGen.getpmin()/sref;
						vec_xminabs[count1] = TempInj.getpmin()/sref;
						vec_xmaxabs[count1] = TempInj.getpmax()/sref;

						boolean enconting = false;//verifica si se encuentra en una contingencia
						for(k=0;k<numcon;k++) {
							if(TempGen.getName()==Conting[k][0]) enconting=true;
							if(enconting){
								vec_xminabs[count1+numgen*(k+1)] = 0.0;
								vec_xmaxabs[count1+numgen*(k+1)] = 0.0;
							}
							else{
								vec_xminabs[count1+numgen*(k+1)]= -datosSCED.getparameter(datomaxdn,TempComponent.ComponentName)/sref;
								vec_xmaxabs[count1+numgen*(k+1)]=  datosSCED.getparameter(datomax,TempComponent.ComponentName)/sref;
							}
							enconting = false;
						}
						vec_xminabs[count1+numgen*(numcon+1)]=0;
						vec_xmaxabs[count1+numgen*(numcon+1)]=TempInj.getpmax()/sref-TempInj.getpmin()/sref;
						vec_xminabs[count1+numgen*(numcon+2)]=-TempInj.getpmax()/sref+TempInj.getpmin()/sref;
						vec_xmaxabs[count1+numgen*(numcon+2)]=0;
					}
					// Primary reserves up and down start at 0 and end at the datomax and datomaxdn
					// values over sref.
					vec_xminabs[count1+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 0.0;
					vec_xmaxabs[count1+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = datosSCED.getparameter(datomax,TempComponent.ComponentName)/sref;
					vec_xminabs[count1+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = 0.0;
					vec_xmaxabs[count1+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = datosSCED.getparameter(datomaxdn,TempComponent.ComponentName)/sref;
					// startPoint, which Calculate runs next, sets the whole absolute point again.
					vec_xtempabs[count1] = Math.max(vec_xminabs[count1],TempInj.getp()/sref);
					count1++;
				}

				if (TempComponent instanceof Load) { //definicion de las variables de decision

					Load TempLoad = (Load)TempComponent;
					// Demand changes per contingency stay fixed at 0 for the contingency's own
					// load. For other loads they may go from −p0/sref up to 0 when partDem is set.
					for(k=0;k<numcon;k++) {
						if(TempLoad.getName()==Conting[k][0]) {
							System.out.println("Carga "+TempLoad.getName()+" con limite 0 en contingencia #"+k);
							vec_xminabs[count2+numgen*(numcon+3)+k*numlast]=0;
							vec_xmaxabs[count2+numgen*(numcon+3)+k*numlast] = 0.0;
						}
						else {
							vec_xminabs[count2+numgen*(numcon+3)+k*numlast]=0;
							vec_xmaxabs[count2+numgen*(numcon+3)+k*numlast] = 0.0;
							if(partDem)  vec_xminabs[count2+numgen*(numcon+3)+k*numlast]=-TempLoad.getp0()/sref;
						}
					}
					int datomax = 11;
					// The load reserve Rd spans 0 to p0/sref when partDem is set and otherwise
					// stays at 0.
					vec_xminabs[count2+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = 0.0;
					vec_xmaxabs[count2+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = 0.0;
					if(partDem)vec_xmaxabs[count2+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = TempLoad.getp0()/sref;
					// Unserved energy PU spans 0 to the load's p0/sref.
					vec_xminabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+count2] = 0.0;
					vec_xmaxabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+count2] = TempLoad.getp0()/sref;
					count2++;
				}

				if (TempComponent instanceof Busbar)
				{




					Busbar TempBusbar = (Busbar)TempComponent;
					// The bus angle is bounded to 0–6 radians in the base case, in every
					// contingency and in both reserve cases.
					vec_xminabs[count4+numcon*(numgen+numlast)+3*numgen]=0;
					vec_xmaxabs[count4+numcon*(numgen+numlast)+3*numgen]=6;
					for(i=0;i<numcon;i++)
					{
						vec_xminabs[count4+numcon*(numgen+numlast)+3*numgen+(i+1)*numnod]=0;
						vec_xmaxabs[count4+numcon*(numgen+numlast)+3*numgen+(i+1)*numnod]=6;
					}
					vec_xminabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+numnod]=0;//varOfe
					vec_xmaxabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+numnod]=6;
					vec_xminabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+2*numnod]=0;//varOfe
					vec_xmaxabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+2*numnod]=6;
					count4++;
				}//fin de busbar

			}
		}//fin de ciclo de comprobacion principal

//////////-------------------------------------------------------------------------------------------------------------------
		for(i=0; i<numcon; i++)
		{
			// Each contingency's df variable is bounded to ±5.
			vec_xminabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+i] = -5.0;
			vec_xmaxabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+i] =  5.0;
		}

		double are = 0.0;
		double aim = 0.0;
		Complex aco = new Complex();

		for (i=0;i<numnod;i++)
		{
			for(j=0;j<numnod;j++)
			{


				// For each connected pair, −1/Y_ij is the series impedance r + jx, so MatG = r/(r²
				// + x²) and MatX = x. Example: r 0.01 and x 0.1 give MatG ≈ 0.990 and MatX 0.1.
				// For a transformer, Y_ij carries the tap, so the impedance is t times the branch
				// value. Parallel branches between the same buses appear as one combined
				// impedance.
				if((Complex.abs(MatY[i][j])>0.000001) && (i!=j))
				{

					aco=new Complex(1,0);
					aco=Complex.negate(Complex.divide(aco,MatY[i][j]));// impedancia de la rama entre i y j

					are=aco.re;
					aim=aco.im;

					MatG[i][j]=(are)/(are*are+aim*aim) ;
					MatX[i][j]=(aim) ;

				}
				else
				{
					MatG[i][j]=0;
					MatX[i][j]=0;
				}

			}
		}

	}






	/**
	 * Prints out a matrix of complex numbers
	 * @param myPrintStream Stream
	 * @param m matrix to print
	 * @param ii row number of matrix
	 * @param jj column number of matrix
	 */
	public static void printMatrix ( PrintStream myPrintStream, Complex[][] m,int ii, int jj)
	{
		// Prints each row tab-separated, then a blank line after the matrix.
		for (int i=0 ; i < ii ; i++) {
			for (int j=0 ; j < jj ; j++) {


				myPrintStream.print(m[i][j]+"\t ");


			}

			myPrintStream.println();


		}
		myPrintStream.println();
	}


	/**
	 *  Prints out a matrix of double numbers
	 * @param myPrintStream Stream
	 * @param m matrix to print
	 * @param ii row number of matrix
	 * @param jj column number of matrix
	 */

	public static void printMatrix ( PrintStream myPrintStream, double[][] m,int ii, int jj)
	{
		// Same layout for a double matrix.
		for (int i=0 ; i < ii ; i++) {
			for (int j=0 ; j < jj ; j++) {


				myPrintStream.print(m[i][j]+"\t ");


			}

			myPrintStream.println();


		}
		myPrintStream.println();
	}

/*
 * Security Constrained Dispatch problem.
 */
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code double} matrix rounded to two decimals
	 *********************************************************************
	 */
	public static void printMatrix(double[][] m,int ii,int jj){
		for(int i=0;i<ii;i++){
			for(int j=0;j<jj;j++){
				 // Rounds to two decimals with Math.rint, so 3.14159 prints as 3.14.
				 System.out.print(Math.rint(m[i][j]*100)/100+"\t ");
			}
			System.out.println();
		}
		System.out.println();
	}
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code Complex} vector
	 *********************************************************************
	 */
	public static void printVector(PrintStream myPrintStream,Complex[] v,int ii){
		for(int i=0;i<ii;i++){
		       //Shows value
			 myPrintStream.print(i+"\t"+v[i]+"\t");
			 myPrintStream.println();
		}
		myPrintStream.println();
	} 
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code double} vector
	 *********************************************************************
	 */
	public static void printVector(PrintStream myPrintStream,double[] v,int ii){
		for(int i=0;i<ii;i++){
			//Shows value
			 myPrintStream.print(i+"\t"+v[i]+"\t");
			 myPrintStream.println();
		}
		myPrintStream.println();
	} 
	
	/**
	 * Prints one index and value pair per line to standard output, then a blank line.
	 */
	public static void printVector(int[] v,int ii){
		for(int i=0;i<ii;i++){
			 System.out.print(i+"\t"+v[i]+"\t");
			 System.out.println();
		}
		System.out.println();
	}
	
	/**
	 * Prints the first two columns of each row, such as a contingency's name and type.
	 */
	public static void printVector(String[][] v,int ii){
		for(int i=0;i<ii;i++){
			 System.out.print(i+"\t"+v[i][0]+"\t"
					 +v[i][1]);
			 System.out.println();
		}
		System.out.println();
	}
	/**
	 * Prints the first three columns of each row.
	 */
	public static void printVector3(String[][] v,int ii){
		for(int i=0;i<ii;i++){
			System.out.print(i+"\t"+v[i][0]+"\t"+v[i][1]+"\t"+v[i][2]);
			 System.out.println();
		}
		System.out.println();
	}
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code double} vector
	 *********************************************************************
	 */
	public static void printVector(double[] v,int ii){
		for(int i=0;i<ii;i++){
			//Shows value
			 System.out.print(i+"\t"+v[i]+"\t");
			 System.out.println();
		}
		System.out.println();
	}
	
	/**
	 * Turns the absolute bounds into bounds on the increment around vec_xtempabs. Bounds 0.2 and
	 * 2.0 at a present value of 1.0 become −0.8 and 1.0.
	 */
	public void update_vec_xlimits(){
		for(int i=0;i<numvar;i++){
			vec_xmin[i]=vec_xminabs[i]-vec_xtempabs[i];
			vec_xmax[i]=vec_xmaxabs[i]-vec_xtempabs[i];
		}
	}
	
	/**
	 ********************************************************************* 
	 * This method builds the cost vector {@code vec_c}
	 ********************************************************************* 
	 */
	public void make_vec_c(){
		// Fills vec_c with cost per per-unit variable and, as a side effect, VarNode and node_p.
		// Injectors and loads are walked in schematic order with separate counters that match the
		// counters of initNetwork.
		int i=0;
		int ix=0;
		int contgen=0,contw=0;
		//SCED data
		int from=1;
		int to=2;
		int eff=3;
		int pgmax=7;
		int rpmax=8;
		int interv=14;
		// The data file supplies the column values named from, to, pgmax, rpmax and interv above.
		SCEDDatos datosSCED= new SCEDDatos();
		datosSCED.loaddatafromfile();

		 //Initialize vector c
		 for(i=0;i<numvar;i++)
			 vec_c[i]=0;
		 
		//SCED (scale change)
		for(ix=0;ix<ActSchematic.Components.size();ix++){
			//current component 
	  		comp TempComponent= (comp)ActSchematic.Components.elementAt(ix);
	  		//Make sure that it is a valid element
	  		//and that is in service
	  		if(	TempComponent.getactive()
	  		&&	TempComponent.getvalid()
	  		&&	TempComponent.getinservice()){
	  			//search for ndb_inj and load
	  			if (TempComponent instanceof ndb_inj){
	  				ndb_inj TempInj=(ndb_inj)TempComponent;
	  				// The linear output cost is beta times sref, so a per-unit output costs beta
	  				// per MW.
	  				vec_c[contgen]= TempInj.getbeta();
					//
	  				vec_c[contgen]= vec_c[contgen]*sref;
	  				// When not centralized, the primary reserves and the reserve-case adjustments
	  				// are priced from the data file; when centralized they keep the zero cost set
	  				// above.
	  				if(!centralized){
		  				vec_c[contgen+(numcon)*(numgen+numlast+numnod)+3*numgen+3*numnod]=
		  					datosSCED.getparameter(from,TempComponent.ComponentName)*sref;
		  				vec_c[contgen+(numcon)*(numgen+numlast+numnod)+4*numgen+3*numnod]=
		  					datosSCED.getparameter(to,TempComponent.ComponentName)*sref;
		  				vec_c[contgen+numgen*(numcon+1)]=
		  					datosSCED.getparameter(pgmax,TempComponent.ComponentName)*sref;
		  				vec_c[contgen+numgen*(numcon+2)]=
		  				    datosSCED.getparameter(rpmax,TempComponent.ComponentName)*sref;
	  				}
	  				// VarNode maps each generator to its bus row inside every balance block.
	  				VarNode[contgen]=numbus(TempInj.getcon2());
		  			contgen++;
	  			}
	  			if (TempComponent instanceof Load){
	  				Load TempLoad=(Load)TempComponent;
	  				// Rd is priced at the load's beta unless the run is centralized.
	  				if(!centralized){
	  					vec_c[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]=
	  						TempLoad.getbeta()*sref;
	  				}else{
	  					vec_c[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]=0;
	  				}
	  				// VarNode also records the load's bus at the Rd position.
	  				VarNode[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]=numbus(TempLoad.getcon2());
	  				// node_p gathers the negative per-unit load at each bus, so −node_p is the
	  				// demand in the balance rows. The additions accumulate, so this method must
	  				// run once per allocation of node_p.
	  				node_p[VarNode[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]]=
	  				node_p[VarNode[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]]
	  				 -TempLoad.getp0()/sref;
	  				// Unserved energy PU is priced at the load's beta times sref.
	  				vec_c[(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod+(1)*numlast+numcon+contw]=
	  					TempLoad.getbeta()*sref;
	  				// Centralized runs price each contingency demand change at minus the
	  				// contingency's interv value times sref times beta.
	  				if(centralized){
	  					for(int k=0;k<numcon;k++){
	  						vec_c[contw+numgen*(numcon+3)+k*(numlast)]=
	  							-datosSCED.getparameter(interv,Conting[k][0])*sref*TempLoad.getbeta();
	  					}  					
	  				}
	  				contw++;
	  			}
	  		}
		}  
	}

  
  //****************************** Functions for external invocation *******************************************************

  public void make_mat_Afix()
//Esta funcion debe establecer en la matriz mat_A las entradas determinadas por los coeficientes fijos
  {   
      // Writes the coefficients that do not depend on the current point. It needs VarNode from
      // make_vec_c and LoadName, GenName and Conting from initNetwork. make_mat_A later replaces
      // only the angle columns of the balance rows, so every other entry written here holds for
      // all passes.
      int i=0, j=0;   //auxiliares para recorrer la matriz por filas y columnas respectivamente
      int k=0,ix=0; //k recorre las contingencias
      int count=0;
      
      
      // Base balance: each generator output has coefficient 1 in its bus row.
      for (i=0;i<numgen;i++)        
        mat_A[VarNode[i]][i]=1;                      //Todas las potencias deben salir desde el nodo del generador a la barra
        
      
      
      
       // Base balance: each load's unserved energy PU has coefficient 1 in its bus row and so acts
       // like local generation.
       for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO BASE
        mat_A[Integer.parseInt(LoadName[i][1])][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i]=1; //Reemplazamos Cp de la barra
        
        
        
        // Contingency k fills balance rows numnod·(k+1) to numnod·(k+2)−1, with the pattern chosen
        // by the contingency's type tag.
        for (k=0;k<numcon;k++){
            if (Conting[k][1].equals("Generador")){
                for (i=0;i<numgen;i++){ 
                    if (GenName[i][0]!=Conting[k][0]){                                            //Esta condicion es para validar caso en que se tenga el generador desconectado por una contingencia
                    // The tripped generator is left out; every other generator enters with its
                    // output and its contingency-k adjustment.
                    mat_A[numnod*(k+1)+VarNode[i]][i]=1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                    mat_A[numnod*(k+1)+VarNode[i]][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia CASO de contingencia GENERADORES
                    }else{System.out.println("  -  "+GenName[i][0]+" no agregado a Matriz A, pues esta asociado a contingencia "+ k);}
                 }
                for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO DE CONTINGENCIA GENERADOR
                {
                    // Demand changes dD enter with −1, so dD = −0.2 relieves the bus by 0.2; PU
                    // enters with 1.
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numgen*(numcon+3)+numlast*k]=-1;                         //Agregamos el Pci correspondiente CASO de contingencia GENERADORES
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon]=1;     //Incluimos multiplicador de Pci
                }
              }        

            // Load contingency: all generators enter, and the tripped load's dD and PU are left
            // out.
            if (Conting[k][1].equals("Consumo")){
                for (i=0;i<numgen;i++){ 
                    mat_A[numnod*(k+1)+VarNode[i]][i]=1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                    mat_A[numnod*(k+1)+VarNode[i]][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia
                 }
                for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO DE CONTINGENCIA CONSUMO
                    if (LoadName[i][0]!=Conting[k][0]){  
                    {
                        mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numgen*(numcon+3)+numlast*k]=-1;                         //Agregamos el Pci correspondiente
                        mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon]=1;     //Incluimos multiplicador de Pci
                        }}else{System.out.println("  -  "+LoadName[i][0]+" no agregado a Matriz A, pues esta asociado a contingencia "+ k);}
              }        
              
            // Branch contingency: every generator enters with its output and contingency-k
            // adjustment and every load with its dD and PU. The tripped branch is handled in the
            // flow rows and angle columns instead.
            if (Conting[k][1].equals("Rama")){
                for (i=0;i<numgen;i++){ 
                    mat_A[numnod*(k+1)+VarNode[i]][i]=1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                    mat_A[numnod*(k+1)+VarNode[i]][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia
                 }
                for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO DE CONTINGENCIA RAMA
                {
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numgen*(numcon+3)+numlast*k] = -1;                         //Agregamos el Pci correspondiente
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon] = 1;     //Incluimos multiplicador de Pci
                }
              }        
              
        }  

      
     
        // Condicion de minimo/maximo para Generadores 
                                                       //Seteamos columnas que guardas variable "y"
     
    for (i=0;i<numgen;i++){
        // Reserve-up balance rows start at numnod·(numcon+1) and hold P plus P up. Reserve-down
        // rows start at numnod·(numcon+2) and hold P plus P dn.
        mat_A[VarNode[i]+numnod*(numcon+1)][i]=1;                      //Todas las potencias deben salir desde el nodo del generador a la barra
        mat_A[VarNode[i]+numnod*(numcon+1)][i+numgen*(numcon+1)]=1;                      //Agregamos la variable y para Pgmax/min contingencia nueva de GENERADORES
        mat_A[VarNode[i]+numnod*(numcon+2)][i]=1;                      //Todas las potencias deben salir desde el nodo del generador a la barra
        mat_A[VarNode[i]+numnod*(numcon+2)][i+numgen*(numcon+2)]=1;                      //Agregamos la variable y para Pgmax/min contingencia nueva de GENERADORES
    }
        

    //Condicion de minimo/maximo para Consumos
     for (i=0;i<numlast;i++){
        // PU enters both reserve balance rows of its bus.
        mat_A[Integer.parseInt(LoadName[i][1])+numnod*(numcon+1)][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i]=1;        //Incluimos multiplicador de Pci con variable y
        mat_A[Integer.parseInt(LoadName[i][1])+numnod*(numcon+2)][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i]=1;        //Incluimos multiplicador de Pci con variable y
        
     }     
     

     //Coef lambda
     for (i=0;i<numgen;i++)                  //Coeficientes Lambda Gi
        mat_A[numnod*(numcon+3)][numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i] = 1;
     // Row numnod·(numcon+3) sums Rp up and the next row sums Rp dn; the two rows after them get
     // zeros.
     for (i=0;i<numgen;i++)                  //Coeficientes Psi Gi
        mat_A[numnod*(numcon+3)+1][numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i] = 1;
     
     for (i=0;i<numgen;i++)                  //Coeficientes y generadores
        mat_A[numnod*(numcon+3)+2][numgen*(numcon+1)+i] = 0;
     for (i=0;i<numgen;i++)                  //Coeficientes y generadores
        mat_A[numnod*(numcon+3)+3][numgen*(numcon+2)+i] = 0;
// ************************ linearización de power flow *****************
     
         if (linres == true) {
            // With linres, the flow-limit rows are filled; 10000 stands for a bus not yet found.
            int con1=10000,con2=10000,conex1=0,conex2=0; //con1, con2 barras de la rama; conex1, conex2 barras de la rama comparada
            count=0;
            con1 = 10000; // 10000 indica barra no encontrada
            con2 = 10000;
            ix = 0; 
            
            // Branches are visited in schematic order and counted only when both buses resolve,
            // which matches the index used in BranchX and in make_vec_RHS.
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                if (Math.abs(xij) > 0.0000001) {
                                    // The row holds −1/x on the first bus angle and +1/x on the
                                    // second, which is minus the change of the linear flow (θ1 −
                                    // θ2)/x; x 0.1 gives −10 and 10. The upper and lower limit
                                    // rows carry the same coefficients.
                                    mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                    
                                    
                                    mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                
                                } else {
                                    // A reactance of 1e-7 or less leaves both rows empty.
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                     mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                     mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                     mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
        // contingencia de rama
        // variables seudocontingencia de rama
         ix = 0; 
         count = 0;
         con1 = 10000;
         con2 = 10000;
            // Contingency k's flow rows use that contingency's angle block, which starts
            // numnod·(k+1) after the base angles.
            for (k=0;k<numcon;k++) {
                for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                if (Math.abs(xij) > 0.0000001) {
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                    
                                    
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij); 
                                     mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                     mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij);  
                                     mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
                        // Reinicio count para el siguiente bucle
             
             count = 0;
             con1 = 10000;
             con2 = 10000;
                conex1=0;
                conex2=0;
                 // For a branch contingency, the tripped branch's two rows in its own contingency
                 // are cleared. Its buses come from BranName, and this loop counts every
                 // in-service ndb_branch.
                 if (Conting[k][1]=="Rama"){   //BranName guarda: nombre de rama, barra origen, barra destino; identificamos los indices a eliminar
                            for (ix=0;ix<numbran;ix++)
                                if (Conting[k][0]==BranName[ix][0]){
                                    con1 = Integer.parseInt(BranName[ix][1]);
                                    con2 = Integer.parseInt(BranName[ix][2]);
                                }   
                                
                    
                        for (ix=0;ix<ActSchematic.Components.size();ix++) {
                            comp TempComponent;
                            TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                        if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) { 
                            if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                                 conex1 = numbus(TempComponent.getcon1());
                                 conex2 = numbus(TempComponent.getcon2());
                                 if (((conex1==con1) && (conex2==con2) || ((conex2==con1) && (conex1==con2))) && (TempComponent.getName()==Conting[k][0])){
                                    System.out.println("  -  "+BranName[count][0]+" eliminada de Matriz A, pues esta asociado a contingencia "+ k+". Indices (i,j) = ("+con1+","+con2+")");
                           
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=0; 
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=0; 
                                    
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=0; 
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=0; 
                                }
                        count++;       //recorremos las ramas en servicio
                            }//Fin if, rama
                        }}//Fin if en servicio y for de componentes
               }     //Fin if, contingencia de rama
                  count = 0;

             con1 = 10000;
             con2 = 10000;
        }//Fin for, recorre contingencias (k)
        
		
		
                // Contingency capacity rows: generator output plus adjustment has coefficient +1
                // in the Pmax row and −1 in the Pmin row. The tripped generator's rows are zeroed.
                for (k=0;k<numcon;k++){
                       for (i=0;i<numgen;i++){ 
                         if (Conting[k][0]!=GenName[i][0]){    
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i]= 1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia CASO de contingencia GENERADORES
                         
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i]=-1;           //Resta de lo mismo
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i+numgen*(k+1)]=-1; 
                         }else{mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i]=0;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i+numgen*(k+1)]=0;             
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i]=0;           //Resta de lo mismo
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i+numgen*(k+1)]=0;
                         }
                       }
                }
                
                 for (k=0;k<numcon;k++){
                   for (i=0;i<numlast;i++){ 
                   }
                 }

                // Reserve-up case capacity: output plus P up, once with +1 for Pmax and once with
                // −1 for Pmin.
                for (i=0;i<numgen;i++){
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+i][i]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+i][i+numgen*(numcon+1)]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+numgen+i][i]=-1;           //Resta de lo mismo
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+numgen+i][i+numgen*(numcon+1)]=-1;
                }
                // Reserve-down case capacity: output plus P dn, in the same pair of rows.
                for (i=0;i<numgen;i++){
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+2*numgen+i][i]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+2*numgen+i][i+numgen*(numcon+2)]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+3*numgen+i][i]=-1;           //Resta de lo mismo
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+3*numgen+i][i+numgen*(numcon+2)]=-1;
                }
                // Row Rp_up − dP_k for each generator and contingency. Kept at or above its RHS,
                // it makes primary-up reserve cover every contingency increase.
                for (i=0;i<numgen;i++){
                    for (k=0;k<numcon;k++){
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+i*numcon+k][numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i]=1; //Lambdai
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+i*numcon+k][numgen*(k+1)+i]=-1;
                    }
                }
                // Row Rp_dn + dP_k, so primary-down reserve covers every contingency decrease.
                for (i=0;i<numgen;i++){
                    for (k=0;k<numcon;k++){
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+numgen*numcon+i*numcon+k][numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i]=1; //Muyi
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+numgen*numcon+i*numcon+k][numgen*(k+1)+i]=1;
                    }
                }
                
                // ***** Interaccion con todo 
                 for (k=0;k<numcon;k++){
                    // Load reserve row i holds Rd_i with 1 and each contingency's dD_i with that
                    // contingency's probab value. With one contingency of probab 0.1, the equality
                    // gives Rd = −0.1·dD, so dD = −0.3 needs Rd = 0.03.
                    SCEDDatos datosSCED = new SCEDDatos();
                                         datosSCED.loaddatafromfile();
                  int probab;
                  probab = 14;
                   for (i=0;i<numlast;i++) {
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+i]=1; //Lambda 1
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i][i+numgen*(3+numcon)+numlast*k]=datosSCED.getparameter(probab,Conting[k][0]); //Lambda c
                   }

               }
                //*** agrego las lineas para la contingencia de LINEAS
                  if (linres == true) {
             // Flow rows of the reserve-up case on the reserve-up angle block; the reserve-down
             // rows follow on their own block.
             count=0;
            con1 = 10000;
            con2 = 10000;
            ix = 0; 
            
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                if (Math.abs(xij) > 0.0000001) {
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                    
                                    
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
              ix = 0; 
            count = 0;
            con1 = 10000;
            con2 = 10000;
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                if (Math.abs(xij) > 0.0000001) {
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                    
                                    
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
                  }

         //****************************** Hasta aqui la linearización *******************************************************
         myPPrintStream.println("Matriz de Coeficientes Fijos");
         // The constant matrix is logged only when linres is set.
         printMatrix(myPPrintStream, mat_A,numres, numvar); 
        }
        
         // Rows after the flow limits: output plus Rp up, and Rp dn minus output.
         int auxi= (numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+4*numbran;
        for (i=0; i<numgen; i++){
            mat_A[auxi+i][i] = 1;   // Pgi
            mat_A[auxi+i][i+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 1; //Lambdai
            mat_A[auxi+numgen+i][i] = -1;    // Pgi
            mat_A[auxi+numgen+i][i+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = 1; //Muyi     
        }
        
         // Rows coupling output, the reserve-case adjustment and the primary reserve of each
         // generator.
         auxi= (numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+6*numgen+2*numnod+4+4*numbran;
        for (i=0; i<numgen; i++){
            mat_A[auxi+i][i] = 1;   // Pgi
            mat_A[auxi+i][i+numgen*(numcon+1)] = 1; //multiyiPgj
            mat_A[auxi+i][i+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 1; //Lambdai   
                                       
            mat_A[auxi+numgen+i][i] = 1;    // Pgi
            mat_A[auxi+numgen+i][i+numgen*(numcon+2)] = -1; //multiyiPgj
            mat_A[auxi+numgen+i][i+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = -1; //Muyi     
        }
        
  }//*** fin del make_mat_Afix

	/**
	 * Rebuilds the subproblem Hessian. It starts from the cost diagonal and adds, for the base
	 * case and both reserve cases, the curvature of the loss terms weighted by the previous pass's
	 * balance multipliers. Contingency curvature is added only with cuadLossModel.
	 */
	public void make_mat_W()
	{
		 int ix = 0, con1=10000, con2=10000, k;
		 int nn = numnod;
		 // indGE is the first base-angle column; the angle blocks of the other cases follow at
		 // multiples of numnod.
		 int indGE=numcon*(numgen+numlast)+3*numgen;
		 int contador=0;
		 
		 for (int i=0;i<numvar;i++)
		 {
		    for (int i2=0;i2<numvar;i2++)
		    {
		        mat_W[i][i2]=0;
		    }
		 }

		 for (int i=0;i<numvar;i++)
		 {
		        mat_W[i][i]=DiagMat_Q[i];
		 }
		
		   // Pre-contingencia
		   System.out.println("   - Flujos en Precontingencia");

		   // For each ordered pair with nonzero conductance, adds λ_i1·G to both diagonals and
		   // subtracts it from both off-diagonals, which is the Hessian of λ_i1·G/2·(θ1 − θ2)².
		   // Each unordered pair is visited twice, once with each end's multiplier.
		   for (int i1=0; i1<nn; i1++)
		   {
		       for (int i2=0; i2<nn; i2++)
		       {
		          if (i1!=i2)
		          {
		               if (Math.abs(MatG[i1][i2])>0.0)
		               {
		                  mat_W[i1+indGE][i1+indGE]=mat_W[i1+indGE][i1+indGE]+vec_lam[i1]*MatG[i1][i2];
		                  mat_W[i2+indGE][i2+indGE]=mat_W[i2+indGE][i2+indGE]+vec_lam[i1]*MatG[i1][i2];
		                  mat_W[i1+indGE][i2+indGE]=mat_W[i1+indGE][i2+indGE]-vec_lam[i1]*MatG[i1][i2];
		                  mat_W[i2+indGE][i1+indGE]=mat_W[i2+indGE][i1+indGE]-vec_lam[i1]*MatG[i1][i2];
		               }
		          }
		       }
		   }
		
		   // Post-contingencia
		   System.out.println("   - Flujos en Postcontingencia");
		   
		   // Contingency curvature is added only with cuadLossModel, and it skips the tripped
		   // branch's bus pair.
		   if (cuadLossModel)
		   {
		   for (int count=0;count<numcon;count++) 
		   {
			   // Buscar las barras de la rama en contingencia
				 if (Conting [count][1]=="Rama")
				 {

				  for (ix=0;ix<numbran;ix++)
			      {
			          if (Conting[count][0]==BranName[ix][0])
			          {
			                con1 = Integer.parseInt(BranName[ix][1]);  // Get the Busbar number
			                con2 = Integer.parseInt(BranName[ix][2]);  // Get the Busbar number
			          }
			      }
			      }
			      else
			      {
			               con1 = 10000;  
			               con2 = 10000;
			      } 
				 
				   
				   for (int i1=0; i1<nn; i1++)
				   {
				       for (int i2=0; i2<nn; i2++)
				       {
				          if (i1==i2)
				          {
				             for (k=0; k<nn; k++)
				             {
				                if ((Math.abs(MatG[i1][k])<0.000001) || (i1==con1 && k == con2) || (k==con1 && i1 == con2))
				                {}
				                else
				                {
				                    mat_W[i1+(count+1)*numnod+indGE][i1+(count+1)*numnod+indGE]=mat_W[i1+(count+1)*numnod+indGE][i1+(count+1)*numnod+indGE]-MatG[i1][k]*(vec_lam[i1+(count+1)*numnod]+vec_lam[k+(count+1)*numnod]);
				                }
				             }
				          }
				          
				          if ((i1==i2) || (Math.abs(MatG[i1][i2])<0.000001) || (i1 == con1 && i2 == con2) || (i2==con1 && i1 == con2))
				               {}
				          else
				          {
				                      mat_W[i1+(count+1)*numnod+indGE][i2+(count+1)*numnod+indGE]=MatG[i1][i2]*(vec_lam[i1+(count+1)*numnod]+vec_lam[i2+(count+1)*numnod]);
				          }
				       }
				   }  
				   
		   }
		   }
		
		   // Regulacion secundaria de subida
		   System.out.println("   - Flujos en Regulacion secundaria de subida");
		   
		     // Reserve-up case, same pattern on its angle block with its own multipliers.
		     for (int i1=0; i1<nn; i1++)
		    {
		       for (int i2=0; i2<nn; i2++)
		       {
		          if (i1!=i2)
		          {
		               if (Math.abs(MatG[i1][i2])>0.0)
		               {
		                  mat_W[i1+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]=mat_W[i1+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]+vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]=mat_W[i2+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]+vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		                  mat_W[i1+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]=mat_W[i1+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]-vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]=mat_W[i2+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]-vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		               }
		          }
		       }
		   }
		
		   // Regulacion secundaria de bajada
		   System.out.println("   - Flujos en Regulacion secundaria de bajada");
		   
		     // Reserve-down case, same pattern.
		     for (int i1=0; i1<nn; i1++)
		    {
		       for (int i2=0; i2<nn; i2++)
		       {
		          if (i1!=i2)
		          {
		               if (Math.abs(MatG[i1][i2])>0.0)
		               {
		                  mat_W[i1+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]=mat_W[i1+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]+vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]=mat_W[i2+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]+vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		                  mat_W[i1+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]=mat_W[i1+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]-vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]=mat_W[i2+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]-vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		               }
		          }
		       }
		   }

	}
	
	/**
	 * Fills the cost diagonal. Generator outputs and both load variables get 2·gamma·sref², and
	 * the reserves and reserve-case adjustments get data-file coefficients unless the run is
	 * centralized. All other entries stay zero.
	 */
	public void make_DiagMat_Q()
	{
		int i = 0, ix = 0, count = 0, count1 = 0;
		// Data-file columns for the Rp up, Rp dn, P up and P dn coefficients, in that order.
		int dato4 = 4, dato5 = 5, dato9 = 9, dato10 = 10;
		
		SCEDDatos datosSCED = new SCEDDatos();
		 	datosSCED.loaddatafromfile();
		
		for (i=0;i<numvar;i++)
			DiagMat_Q[i] = 0;

		for (ix=0;ix<ActSchematic.Components.size(); ix++)
		{ 
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
			{	
					if (TempComponent instanceof ndb_inj)
					{
						ndb_inj TempInj = (ndb_inj) TempComponent;
						// Example: gamma 0.02 and sref 100 give 400, so the cost Q/2·x² at x 0.5
						// is 50, the same as 0.02·50².
						DiagMat_Q[count] = 2 * TempInj.getgamma()*sref*sref;
						if (!centralized)
						{
							DiagMat_Q[count+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 2*datosSCED.getparameter(dato4, TempComponent.ComponentName)*sref*sref;
													
							DiagMat_Q[count+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = 2*datosSCED.getparameter(dato5, TempComponent.ComponentName)*sref*sref;
													
							DiagMat_Q[count+numgen*(numcon+1)] = 2*datosSCED.getparameter(dato9, TempComponent.ComponentName)*sref*sref;
							DiagMat_Q[count+numgen*(numcon+2)] = 2*datosSCED.getparameter(dato10, TempComponent.ComponentName)*sref*sref;		
						}
						count = count + 1;
					}
					
					if (TempComponent instanceof Load)
					{
						Load TempLoad = (Load) TempComponent;
					
						// Rd and PU of each load share the load's gamma.
						DiagMat_Q[count1+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = 2*TempLoad.getgamma()*sref*sref;
						DiagMat_Q[count1+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon] = 2*TempLoad.getgamma()*sref*sref;
						count1++;
					}
					
			} // Fin if componente activo/valido/en servicio

		} // Fin loop by components

	}
	
	
	/**
	 * Sets the first linearisation point: every variable starts at zero, then each injector is set
	 * to p0/sref in schematic order. An 80 MW unit starts at 0.8, and all angles start flat.
	 */
	public void startPoint()
	{
		int i = 0, ix = 0, count = 0;
		
		for (i=0;i<numvar;i++) vec_xtempabs [i] = 0;
		
		for (ix=0;ix<ActSchematic.Components.size(); ix++)
		{ 
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
			{
				if (TempComponent instanceof ndb_inj)
				{
					ndb_inj TempInj = (ndb_inj) TempComponent;
					vec_xtempabs [count] = TempInj.getp0() / sref;
					count ++;
				}
			}
		}	
	}

	/**
	 * Absolute cost at vec_xtempabs, Σ x·(c + Q/2·x). With c 2000, Q 200 and x 1.5 the term is
	 * 1.5·2150 = 3225, the same as 20·150 + 0.01·150².
	 */
	public double make_cost()
	{
		double cost = 0;
		
		for (int i=0;i<numvar;i++)
		{
			cost = cost + vec_xtempabs[i]*(vec_c[i]+DiagMat_Q[i]/2*vec_xtempabs[i]);
		}
		
		return cost;	
	}
	
	/**
	 * Returns a busbar's index by linear search on BusbarVectorI. When the name is not there it
	 * prints a message and returns 0, so an unknown name maps to the first bus.
	 */
	public int numbus(String Busbarname)
	{
		 int ix=0;
	
		 for (ix=0;ix<BusbarVectorI.size(); ix++)
		 {
		           comp TempComponent = (comp) BusbarVectorI.elementAt(ix);
				   {
		               // Hash codes are compared before equals so that most names are rejected
		               // without a full string comparison.
		               if (TempComponent.getName().hashCode()==(Busbarname.hashCode()))  // make a speed up
		                    if (TempComponent.getName().equals(Busbarname))
				                    {
		                     return ix;
		                    }
				   }
		 } // Fin loop by components
		 System.out.println (" No Busbar name found !! ("+Busbarname+")");
		 return 0;
	}
	
	/**
	 * Gradient of the cost at the current point, c + Q·x; c 2000, Q 200 and x 1.5 give 2300. It is
	 * the linear term of the increment problem, since cost(x + Δ) = cost(x) + (c + Qx)·Δ + ½QΔ².
	 */
	public void make_vec_OBJ()
	{
		int i = 0, ix = 0, count = 0;
		
		for (i=0;i<numvar;i++)
		{
			vec_OBJ[i]=vec_c[i]+DiagMat_Q[i]*vec_xtempabs[i];
		}	
	}
	
	
	
	/**
	 * Rewrites the angle columns of every balance row with the derivative of flows and losses at
	 * the current angles. It first zeroes the four diagonal blocks it writes, so no entries from
	 * the previous pass remain. The loss model picks the derivative: G·(θk − θv) for the quadratic
	 * model, G·sin(θk − θv) for the cosine model.
	 */
	public void make_mat_A()
	{
		 int ix = 0, con1=10000, con2=10000, k, i, j;
		 // Base angles start here; the angles of case c start numnod·c later.
		 int indGE = numcon*(numgen+numlast) + 3*numgen + 0;
		 int count=0, count1=0;
		 
		 // Zeroes the base block, then each contingency's block, then the blocks of the two
		 // reserve cases.
		 for (i=0;i<numnod;i++)
		 {
		         for (j=indGE;j<indGE+numnod;j++)
		         {
		                   mat_A[i][j]=0;
		         }
		 }

	 for (k=0;k<numcon;k++)
	 {
	     for (i=numnod+k*numnod;i<numnod+(k+1)*numnod;i++)
	     {
	         for (j=indGE+numnod+k*numnod;j<indGE+numnod+(k+1)*numnod;j++)
	         {
	                   mat_A[i][j]=0;
	         }
	     }
	 }
	
	 for (i=numnod*(numcon+1);i<numnod*(numcon+2);i++)
	 {
	         for (j=indGE+numnod*(numcon+1);j<indGE+numnod*(numcon+2);j++)
	         {
	                   mat_A[i][j]=0;
	         }
	 }
	
	 for (i=numnod*(numcon+2);i<numnod*(numcon+3);i++)
	 {
	         for (j=indGE+numnod*(numcon+2);j<indGE+numnod*(numcon+3);j++)
	         {
	                   mat_A[i][j]=0;
	         }
	 }
	
	// The two branches below differ only in the loss derivative and in how the tripped branch is
	// treated.
	if (cuadLossModel)
	{
	/* ---------- Pre-contingency ---------- */
	     for (i=0;i<numnod;i++)
	     {
	          // Off-diagonal entry: G·(θi − θk) + 1/X. Diagonal entry: minus the sum over
	          // neighbours of G·(θk − θv) + 1/X. Without losses and with X 0.1, the off-diagonal
	          // is 10 and the diagonal −10 per neighbour.
	          for (k=0;k<numnod;k++)
	          {
	               if (i==k)
	               {
	                   for (int v=0;v<numnod;v++)
	                   {
	                        if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
		                            mat_A[i][indGE+k]=mat_A[i][indGE+k]-(MatG[k][v]*(vec_xtempabs[indGE+k]-vec_xtempabs[indGE+v])+(1/MatX[k][v]));
	                   }
	               }
	               else
	               {
	                   if (Math.abs(MatX[i][k])>0.000001)
	                        mat_A[i][indGE+k]=MatG[i][k]*(vec_xtempabs[indGE+i]-vec_xtempabs[indGE+k])+((1/MatX[i][k]));
	               }
	          }
	     }
	
	/* ---------- Contingencies ---------- */
	    count=0;
	    // For a contingency that is not a branch, con1 and con2 are set to 100000 below, so the
	    // tripped-pair tests fail.
	    con1=10000;
	    con2=10000;
	   // Calculate conting
	   for (k=0;k<numcon;k++)
	   {
	                 if (Conting [k][1]=="Rama")
	                 {

	                  for (ix=0;ix<numbran;ix++)
	                  {
	                          if (Conting[k][0]==BranName[ix][0])
	                          {
	                                con1 = Integer.parseInt(BranName[ix][1]);
	                                con2 = Integer.parseInt(BranName[ix][2]);
	                          }
	                  }
	                  }
	                  else
	                  {
	                            con1 = 100000;
	                            con2 = 100000;
	                  }
	         for (i=0;i<numnod;i++)
	         {
	             for (j=0;j<numnod;j++)
	             {
	                  if (i==j)
	                  {
	                    for (int v=0;v<numnod;v++)
	                    {
	                        if ((j!=v) && (Math.abs(MatX[j][v])>0.000001))
	                        {
	                               // Rama en contingencia: usar los datos de las otras lineas entre las mismas barras
	                               if (((j==con1 && v==con2) || (v==con1 && j==con2)) && Conting [k][1]=="Rama")
	                               {
	                                      // For the tripped pair, the entry is rebuilt from every
	                                      // other in-service Line joining the same buses, each
	                                      // with its own per-unit r and x.
	                                      for (ix=0;ix<ActSchematic.Components.size(); ix++)
	                                      { 
	                                              comp TempComponentx = (comp) ActSchematic.Components.elementAt(ix);
	                                              if (TempComponentx.getactive() && TempComponentx.getvalid() && TempComponentx.getinservice()) 
	                                                      if (TempComponentx instanceof ndb_branch && TempComponentx instanceof Line)
	                                                              if (TempComponentx.getName()!= Conting [k][0])
	                                                              {
	                                                                      Line TempLinex = (Line) TempComponentx;
	                                                                      if ((numbus(TempLinex.getcon1())==con1 && numbus(TempLinex.getcon2())==con2) || (numbus(TempLinex.getcon2())==con1 && numbus(TempLinex.getcon1())==con2))
	                                                                      {
	                                                                              double xx=TempLinex.getxx1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
	                	                                                      double rr=TempLinex.getr1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
	                	                                                      mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]-((rr/(rr*rr+xx*xx))*(vec_xtempabs[indGE+numnod*(k+1)+j]-vec_xtempabs[indGE+numnod*(k+1)+v])+(1/xx));
	                                                              }
	                                                      }
	                                                  }
	                               }
	                               else
	                                         mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]-(MatG[j][v]*(vec_xtempabs[indGE+numnod*(k+1)+j]-vec_xtempabs[indGE+numnod*(k+1)+v])+(1/MatX[j][v]));
	                        }
	                    }
	                  }
	                  else
	                  {
	                     if (Math.abs(MatX[i][j])>0.000001)

	                      if (((j==con1 && i==con2) || (i==con1 && j==con2)) && Conting [k][1]=="Rama")
	                      {
	                             for (ix=0;ix<ActSchematic.Components.size(); ix++)
	                             { 
	                                     comp TempComponentx = (comp) ActSchematic.Components.elementAt(ix);
	                                     if (TempComponentx.getactive() && TempComponentx.getvalid() && TempComponentx.getinservice()) 
	                                             if (TempComponentx instanceof ndb_branch && TempComponentx instanceof Line)
	                                                     if (TempComponentx.getName()!=Conting [k][0])
	                                                     {
	                                                             Line TempLinex = (Line) TempComponentx;
	                                                             if ((numbus(TempLinex.getcon1())==con1 && numbus(TempLinex.getcon2())==con2) || (numbus(TempLinex.getcon2())==con1 && numbus(TempLinex.getcon1())==con2))
	                                                             {     
	                                                                  double xx=TempLinex.getxx1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
                	                                                      double rr=TempLinex.getr1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
	                                                                  mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]+(rr/(rr*rr+xx*xx))*(vec_xtempabs[indGE+numnod*(k+1)+i]-vec_xtempabs[indGE+numnod*(k+1)+j])+(1/xx);
	                                                             }
	                                                     }
	                                     }
	                      }
	                      else
	                        mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=MatG[i][j]*(vec_xtempabs[indGE+numnod*(k+1)+i]-vec_xtempabs[indGE+numnod*(k+1)+j])+(1/MatX[i][j]);
	                  }
	             }
	         }
	         if (Conting [k][1]=="Rama")
	                     count++;
	   }/* End of contingency loop */
	
	/* ---------- RR Up ---------- */
	
	 for (i=0;i<numnod;i++)
	 {
	        // Reserve-up case block, same pattern with its own angles.
	        for (k=0;k<numnod;k++)
	        {
	                if (i==k)
	                {
	                       for (int v=0;v<numnod;v++)
	                       {
	                                  if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                  {
	                                          mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]-(MatG[k][v]*(vec_xtempabs[indGE+numnod*(numcon+1)+k]-vec_xtempabs[indGE+numnod*(numcon+1)+v])+(1/MatX[k][v]));
	                                  }
	                        }
	              }
	              else
	              {
	                         if (Math.abs(MatX[i][k])>0.000001)
	                                 mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=MatG[i][k]*(vec_xtempabs[indGE+numnod*(numcon+1)+i]-vec_xtempabs[indGE+numnod*(numcon+1)+k])+(1/MatX[i][k]);
	             }
	        }
	 }
	
	/* ---------- RR Down ---------- */
	for (i=0;i<numnod;i++)
	{
	            // Reserve-down case block, same pattern.
	            for (k=0;k<numnod;k++)
	            {
	                        if (i==k)
	                        {
	                             for (int v=0;v<numnod;v++)
	                             {
	                                        if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                                  mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]-(MatG[k][v]*(vec_xtempabs[indGE+numnod*(numcon+2)+k]-vec_xtempabs[indGE+numnod*(numcon+2)+v])+(1/MatX[k][v]));
	                             }
	                        }
	                        else
	                         {
	                             if (Math.abs(MatX[i][k])>0.000001)
	                                         mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=MatG[i][k]*(vec_xtempabs[indGE+numnod*(numcon+2)+i]-vec_xtempabs[indGE+numnod*(numcon+2)+k])+(1/MatX[i][k]);
	                         }
		            }
	}

	}
	else
	{
	/* ---------- Pre-contingency ---------- */
	     for (i=0;i<numnod;i++)
	     {
	          // Cosine model: the off-diagonal entry is G·sin(θi − θk) + 1/X, and the diagonal is
	          // the negated sum over neighbours.
	          for (k=0;k<numnod;k++)
	          {
	               if (i==k)
	               {
	                   for (int v=0;v<numnod;v++)
	                   {
	                        if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
		                            mat_A[i][indGE+k]=mat_A[i][indGE+k]-(MatG[k][v]*Math.sin(vec_xtempabs[indGE+k]-vec_xtempabs[indGE+v])+(1/MatX[k][v]));
	                   }
	               }
	               else
	               {
	                   if (Math.abs(MatX[i][k])>0.000001)
	                        mat_A[i][indGE+k]=MatG[i][k]*Math.sin(vec_xtempabs[indGE+i]-vec_xtempabs[indGE+k])+(1/MatX[i][k]);
	               }
	          }
	     }
	
	/* ---------- Contingencies ---------- */
	    count=0;
	    con1=10000;
	    con2=10000;
	   // Calculate conting
	   for (k=0;k<numcon;k++)
	   {
	                 if (Conting [k][1]=="Rama")
	                 {

	                  for (ix=0;ix<numbran;ix++)
	                  {
	                                if (Conting[k][0]==BranName[ix][0])
	                                {
	                                        con1 = Integer.parseInt(BranName[ix][1]);  // Get the Busbar number
	                                        con2 = Integer.parseInt(BranName[ix][2]);  // Get the Busbar number
	                                }
	                  }
	                  }
	                  else
	                  {
	                            con1 = 100000;  
	                            con2 = 100000;
	                  } 	        
	System.out.println ("(con1,con2)=("+con1+","+con2+")");
	         for (i=0;i<numnod;i++)
	         {
	             for (j=0;j<numnod;j++)
	             {
	                  if (i==j)
	                  {
	                    for (int v=0;v<numnod;v++)
	                    {
	                        // The tripped branch's bus pair is skipped in its own contingency, so
	                        // that pair contributes nothing.
	                        if ((j!=v) && (Math.abs(MatX[j][v])>0.000001)&& ((j!=con1 || v!=con2) && (v!=con1 || j!=con2) || Conting [k][1]!="Rama"))
	                        {
	                               mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]-(MatG[j][v]*Math.sin(vec_xtempabs[indGE+numnod*(k+1)+j]-vec_xtempabs[indGE+numnod*(k+1)+v])+(1/MatX[j][v]));
	                        }
	                    }
	                  }
	                  else
	                  {
	                     if ((Math.abs(MatX[i][j])>0.000001) && ((j!=con1 || i!=con2) && (i!=con1 || j!=con2) || Conting [k][1]!="Rama"))
	                     {
	                       mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=MatG[i][j]*Math.sin(vec_xtempabs[indGE+numnod*(k+1)+i]-vec_xtempabs[indGE+numnod*(k+1)+j])+(1/MatX[i][j]);
	                     }
	                  }
	             }
	         }
	         if (Conting [k][1]=="Rama")
	                     count++;
	   }/* End of contingency loop */
	
	/* ---------- RR Up ---------- */
	             for (i=0;i<numnod;i++)
	         {
	            // Reserve-up case under the cosine model.
	            for (k=0;k<numnod;k++)
	            {
	                 if (i==k)
	                 {
	                       for (int v=0;v<numnod;v++)
	                       {
	                          if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]-(MatG[k][v]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+1)+k]-vec_xtempabs[indGE+numnod*(numcon+1)+v])+(1/MatX[k][v]));
	                       }
	                 }
	                 else
	                 {
	                          if (Math.abs(MatX[i][k])>0.000001)
	                                mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=MatG[i][k]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+1)+i]-vec_xtempabs[indGE+numnod*(numcon+1)+k])+(1/MatX[i][k]);
	                 }
	            }
	         }
	
	/* ---------- RR Down ---------- */
		for (i=0;i<numnod;i++)
	    {
	        // Reserve-down case under the cosine model.
	        for (k=0;k<numnod;k++)
	        {
	            if (i==k)
	            {
	                       for (int v=0;v<numnod;v++)
	                       {
	                                 if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                         mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]-(MatG[k][v]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+2)+k]-vec_xtempabs[indGE+numnod*(numcon+2)+v])+(1/MatX[k][v]));
	                       }
	             }
	             else
	             {
	                         if (Math.abs(MatX[i][k])>0.000001)
	                                   mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=MatG[i][k]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+2)+i]-vec_xtempabs[indGE+numnod*(numcon+2)+k])+(1/MatX[i][k]);
	             }
	        }
	    }
	
	}
	
	}

/*
 * Holds the network counts, matrices and flattened vectors for an optimisation with a base case,
 * numcon contingencies and reserve-up and reserve-down cases. vec_RHS must be long enough for
 * every row index written in make_vec_RHS.
 */
// Fills the right-hand-side vector of the optimisation system from the current
// variable values, the network matrices and the contingency data.
public void make_vec_RHS() throws IOException {

        // Builds every right-hand side from the current point. Balance rows get demand plus
        // outgoing flow plus loss minus supply, which the increment must remove; limit rows get
        // the room left. Row positions must match make_mat_Afix and the row types from
        // make_vec_clave.
        int i = 0, j = 0, k = 0,v=0,con1= 0, con2 = 0;
        int count = 0,count1=0;
        double tempa = 0.0;

// off is the first base-angle column.
int off=numcon*(numgen+numlast)+3*numgen;

//zeros for RHSVector
for (i = 0; i < numres; i++) {
vec_RHS[i]=0.0;
}
//original Base Case Powerflow
//first calculate the nodal power balance of the base case
for (i=0; i < numnod; i++) {
  	// −node_p is the per-unit demand at each bus.
  	vec_RHS[i] = -node_p[i];}

  //generator output power
  for (i=0; i<numgen; i++) {
    // Generation at each generator's bus is subtracted.
    vec_RHS[VarNode[i]]-=vec_xtempabs[i];}
  //transfer in demand
  for (i=0; i<numlast; i++) {
    // Unserved energy PU counts as supply at its load's bus.
    vec_RHS[Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];}

  //losses
   if (cuadLossModel) {
     // Quadratic model: for each neighbour, a loss of G/2·Δθ² plus the linear flow Δθ/X leaving
     // the bus.
     for (i=0; i<numnod; i++) {
       tempa=0.0;
       for (j=0;j<numnod;j++) {
         if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
           tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+i]-vec_xtempabs[off+j])*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+
           (vec_xtempabs[off+i]-vec_xtempabs[off+j])/MatX[i][j]);
       }}
       vec_RHS[i]+=tempa;
     }}
   else {
     // Cosine model: G·(1 − cos Δθ) plus Δθ/X per neighbour. At Δθ 0.1 rad, G 1 and X 0.1 that is
     // about 0.005 + 1.0.
     for (i=0; i<numnod; i++) {
       tempa=0.0;
       for (j=0;j<numnod;j++) {
         if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
           tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+i]-vec_xtempabs[off+j]))+
           (vec_xtempabs[off+i]-vec_xtempabs[off+j])/MatX[i][j]);
       }}
       vec_RHS[i]+=tempa;
     }}
  //
  //power balance for each contingency
  for (k=0; k<numcon; k++) {
   //for contingency of a generator
   if (Conting[k][1].equals("Generador")) {
     // Generator contingency: the tripped unit's output and adjustment are left out, so the other
     // units must make up for it.
     for (i=0; i<numgen; i++) {
       if (GenName[i][0]!=Conting[k][0]) {
         vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i];
         vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i+numgen*(k+1)];
     }}
     //transfer in demand
     for (i=0; i<numlast; i++) {
       // dD is added, matching its −1 coefficient in mat_A, and PU is subtracted.
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]+=vec_xtempabs[i+numgen*(numcon+3)+numlast*k];
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
     }
     //nodal power injection
     for (i=0; i<numnod; i++) {
       // Every contingency balance carries the same demand as the base case.
       vec_RHS[numnod*(k+1)+i]+=(-node_p[i]);
     }
   }
   //for contingency of a load
   if (Conting[k][1].equals("Consumo")) {
     for (i=0;i<numgen;i++) {
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i];
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i+numgen*(k+1)];}

     for (i=0; i<numlast; i++) {
       if (LoadName[i][0]!=Conting[k][0]) {
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]+=vec_xtempabs[i+numgen*(numcon+3)+numlast*k];
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
       }
       else {
       // The tripped load's p0/sref is taken back out. A 50 MW load with sref 100 adds 0.5 through
       // −node_p and loses it here.
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=(Double.valueOf(LoadName[i][2])/sref);
   }}

     //nodal power injection
     for (i=0; i<numnod; i++) {
       vec_RHS[numnod*(k+1)+i]+=(-node_p[i]);
     }
   }
   //for contingency of a branch
   if (Conting[k][1].equals("Rama")) {
     for (i=0;i<numgen;i++) {
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i];
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i+numgen*(k+1)];
     }
     for (i=0; i<numlast; i++) {
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]+=vec_xtempabs[i+numgen*(numcon+3)+numlast*k];
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
     }
     //nodal power injection
     for (i=0; i<numnod; i++) {
       vec_RHS[numnod*(k+1)+i]+=(-node_p[i]);
     }
   }
  }

  //losses for each contingency
  if (cuadLossModel) {
    // Contingency losses use each contingency's angle block; for a branch contingency, its bus
    // pair is looked up in BranName.
    count = 0;
    for (k=0; k<numcon; k++) {
    if (Conting[k][1]=="Rama") {
      for( int ix=0;ix<numbran;ix++) {
      if (Conting[k][0]==BranName[ix][0]) {
        con1=Integer.parseInt(BranName[ix][1]);
        con2=Integer.parseInt(BranName[ix][2]);
      }}} else {con1=100000; con2=100000;}

     for (i=0;i<numnod;i++) {
       tempa=0.0;
       for (j=0;j<numnod;j++) {
         if (Math.abs(MatX[i][j])>1e-6 && j!=i) {

         // The tripped pair's term is rebuilt from the other lines between the same buses.
         if (((j==con1 && i==con2) || (i==con1 && j==con2)) && Conting[k][1]=="Rama") {
          // parallel lines between the nodes of the tripped branch stay in service
          for (int ixx = 0; ixx < ActSchematic.Components.size(); ixx++) {
            comp TempComponentx = (comp)ActSchematic.Components.elementAt(ixx);
            if (TempComponentx.getactive() && TempComponentx.getvalid() &&
                TempComponentx.getinservice() && (TempComponentx instanceof de.braretro.ndb_branch)) {
             if (TempComponentx instanceof de.braretro.Line) {
               de.braretro.Line TempLinex = (de.braretro.Line)TempComponentx;
            if (TempComponentx.getName()!=Conting[k][0]) {
               if (((numbus(TempLinex.getcon1())==con1) && (numbus(TempLinex.getcon2())==con2)) ||
                   ((numbus(TempLinex.getcon2())==con1) && (numbus(TempLinex.getcon1())==con2) )) {
               double xx=TempLinex.getxx1()*TempLinex.getlen()*sref/(TempLinex.getun1()*TempLinex.getun1());
               double rr=TempLinex.getr1()*TempLinex.getlen()*sref/(TempLinex.getun1()*TempLinex.getun1());

           tempa+=(rr/(rr*rr+xx*xx)/2.0*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])+
           (vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])/xx);
               }}}}
          }
         } else{
           tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])+
           (vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])/MatX[i][j]);}
       }}
       vec_RHS[i+numnod*(k+1)]+=tempa;
     }}}else {
         // Cosine model for the contingency losses, on each contingency's angle block.
         count = 0;
         for (k=0; k<numcon;k++) {
        if (Conting[k][1]=="Rama") {
           for( int ix=0;ix<numbran;ix++) {
            if (Conting[k][0]==BranName[ix][0]) {
              con1=Integer.parseInt(BranName[ix][1]);
              con2=Integer.parseInt(BranName[ix][2]);
            }}} else {con1=100000; con2=100000;}
            for (i=0;i<numnod;i++) {
          tempa=0.0;
          for (j=0;j<numnod;j++) {
          if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
          if (((j==con1 && i==con2 ) || (i==con1 && j==con2 ))
                && (Conting[k][1]=="Rama")) {
              // the tripped branch carries no flow
    }else {
              tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j]))+
              (vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])/MatX[i][j]);
            }}}
            vec_RHS[i+numnod*(k+1)]+=tempa;
        }}}

  //power balance for the reserve-up and reserve-down cases
  for (i=0; i<numgen; i++) {
    // Reserve cases: output plus the case adjustment is subtracted.
    vec_RHS[VarNode[i]+numnod*(numcon+1)]-=vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+1)];
    vec_RHS[VarNode[i]+numnod*(numcon+2)]-=vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+2)];}

  //losses
  if (cuadLossModel) {
    for (i=0; i<numnod; i++) {
      tempa=0.0;
      for (j=0;j<numnod;j++) {
        if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
          tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])*(vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])+
          (vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])/MatX[i][j]);
      }}
      vec_RHS[i+numnod*(numcon+1)]+=tempa;
    }}
  else {
    for (i=0; i<numnod; i++) {
      tempa=0.0;
      for (j=0;j<numnod;j++) {
        if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
          tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j]))+
          (vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])/MatX[i][j]);
      }}
      vec_RHS[i+numnod*(numcon+1)]+=tempa;
    }}

  if (cuadLossModel) {
    for (i=0; i<numnod; i++) {
     tempa=0.0;
     for (j=0;j<numnod;j++) {
       if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
         tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])*(vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])+
         (vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])/MatX[i][j]);
     }}
   vec_RHS[i+numnod*(numcon+2)]+=tempa;
   }}
  else {
   for (i=0; i<numnod; i++) {
     tempa=0.0;
     for (j=0;j<numnod;j++) {
       if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
         tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j]))+
         (vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])/MatX[i][j]);
     }}
   vec_RHS[i+numnod*(numcon+2)]+=tempa;
 }}

  count1 = 0;
for (i=0; i<numnod; i++) {
  // Both reserve cases carry the base demand.
  vec_RHS[i+numnod*(numcon+1)]+=(-node_p[i]);
  vec_RHS[i+numnod*(numcon+2)]+=(-node_p[i]);
}
int ix;
// demand share of the reserve requirement, spread over the loads
for (v=0; v<ActSchematic.Components.size(); v++) {
    comp TempComponent = (comp)ActSchematic.Components.elementAt(v);
    if (TempComponent.getvalid() && TempComponent.getactive() && 	 TempComponent.getinservice()  ) {
        if (TempComponent instanceof de.braretro.Load) {
            Load TempLoad = (Load)TempComponent;
            if (llamada==2) {
            // The demand-variation requirement is spread over loads by their share of totdem. 10
            // MW, sref 100 and a 50 MW load out of 200 add 0.025 at that bus in the reserve-up
            // case; the reserve-down case subtracts its share.
            vec_RHS[numnod*(numcon+1)+numbus(TempLoad.getcon2())]+=(dReqdemup/sref*(TempLoad.getp0()/totdem));
            vec_RHS[numnod*(numcon+2)+numbus(TempLoad.getcon2())]-=(dReqdemdn/sref*(TempLoad.getp0()/totdem));
            } else {
            vec_RHS[numnod*(numcon+1)+numbus(TempLoad.getcon2())]+=(Reqdemup/sref*(TempLoad.getp0()/totdem));
            vec_RHS[numnod*(numcon+2)+numbus(TempLoad.getcon2())]-=(Reqdemdn/sref*(TempLoad.getp0()/totdem));

            }
        }}}

for (i=0; i<numlast; i++) {
  // Unserved energy counts as supply in both reserve cases.
  vec_RHS[Integer.parseInt(LoadName[i][1])+numnod*(numcon+1)]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
  vec_RHS[Integer.parseInt(LoadName[i][1])+numnod*(numcon+2)]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];}

// Requp and Reqdn for base case and contingencies
vec_RHS[numnod*(numcon+3)]=Requp/sref;
// Primary-up row: requirement less present reserve. Requp 30 with sref 100 and a present Rp up
// total of 0.1 gives 0.2.
if (llamada==2) vec_RHS[numnod*(numcon+3)]=(dRequp/sref);
for (i=numcon*(numgen+numlast+numnod)+3*numgen+3*numnod; i<numcon*(numgen+numlast+numnod)+4*numgen+3*numnod; i++) {
vec_RHS[numnod*(numcon+3)]-=vec_xtempabs[i];}
// The primary-down row is built the same way from Reqdn and Rp dn.
vec_RHS[numnod*(numcon+3)+1]=Reqdn/sref;
if (llamada==2) vec_RHS[numnod*(numcon+3)+1]=(dReqdn/sref);
for (i=numcon*(numgen+numlast+numnod)+4*numgen+3*numnod; i<numcon*(numgen+numlast+numnod)+5*numgen+3*numnod; i++) {
vec_RHS[numnod*(numcon+3)+1]-=vec_xtempabs[i];}

vec_RHS[numnod*(numcon+3)+2]=0.0;

for (i=numgen*(numcon+1); i<numgen*(numcon+2); i++) {
}

vec_RHS[numnod*(numcon+3)+3]=(0.0);
for (i=numgen*(numcon+2); i<numgen*(numcon+3); i++) {
}

off=numcon*(numgen+numlast)+3*numgen;
//branch flow limits, linearized network model
if (linres) {

  ix=0;
  count = 0;
  con1 = 10000;
  con2 = 10000;

  for (ix=0; ix<ActSchematic.Components.size(); ix++) {
      comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid() && TempComponent.getactive() && 	 TempComponent.getinservice() && (TempComponent instanceof de.braretro.ndb_branch)  ) {
          de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
          if (TempComponent instanceof de.braretro.Line) {
              de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
              if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
                  Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                  Complex auxc2 = new Complex(1.0);
                  auxc1 = Complex.divide(auxc2,auxc1);
                  Complex yij = new Complex(0.0,0.0);
                  yij.add(auxc1);
                  double xij = (BranchX[count]);
           // Upper row −smax/sref + f0 and lower row +smax/sref + f0, with f0 = (θ1 − θ2)/x at the
           // current base angles. smax 100, sref 100 and f0 0.3 give −0.7 and 1.3.
           vec_RHS[numnod*(numcon+3)+4+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
           vec_RHS[numnod*(numcon+3)+4+numbran+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
			     count += 1;
}}
if (TempComponent instanceof de.braretro.Trafo) {
      de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
      if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
       Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
       Complex auxc2 = new Complex(1.0);
       auxc1 = Complex.divide(auxc2,auxc1);
       Complex yij = new Complex(0.0,0.0);
       yij.add(auxc1);
       double xij = (BranchX[count]);
vec_RHS[numnod*(numcon+3)+4+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
vec_RHS[numnod*(numcon+3)+4+numbran+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
count += 1;
}}}}

ix=0;
count = 0;
con1 = 10000;
con2 = 10000;

// Contingency flow rows on each contingency's angle block, at the same row positions as in
// make_mat_Afix.
for (k=0; k<numcon;k++) {
 for (ix=0; ix<ActSchematic.Components.size(); ix++) {
   comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
   if (TempComponent.getvalid() && TempComponent.getactive() && 	TempComponent.getinservice()  && (TempComponent instanceof de.braretro.ndb_branch)) {
     de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
     if (TempComponent instanceof de.braretro.Line) {
       de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
       if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
         Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
         Complex auxc2 = new Complex(1.0);
         auxc1 = Complex.divide(auxc2,auxc1);
         Complex yij = new Complex(0.0,0.0);
         yij.add(auxc1);
         double xij = (BranchX[count]);

         if (Math.abs(xij)>1e-7) {
  vec_RHS[numnod*(numcon+3)+4+numbran*(k+2)+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
  vec_RHS[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
         }
	else
	System.out.println("ERROR: Too low reactance");
	 count += 1;
}}

     if (TempComponent instanceof de.braretro.Trafo) {
     de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
     if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
      Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
      Complex auxc2 = new Complex(1.0);
      auxc1 = Complex.divide(auxc2,auxc1);
      Complex yij = new Complex(0.0,0.0);
      yij.add(auxc1);
      double xij = (BranchX[count]);
      if (Math.abs(xij)>1e-7) {
vec_RHS[numnod*(numcon+3)+4+numbran*(k+2)+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
vec_RHS[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
      }
      else
	System.out.println("ERROR: Too low reactance");
      count += 1;
 }}
}}

 count = 0;
 con1 = 10000;
 con2 = 10000;

// the tripped branch has no flow limit in its own contingency
if (Conting[k][1]=="Rama") {
  for( ix=0;ix<numbran;ix++) {
    if (Conting[k][0]==BranName[ix][0]) {
      con1=Integer.parseInt(BranName[ix][1]);
      con2=Integer.parseInt(BranName[ix][2]);
    }}

   int conex1 = 10000;
   int conex2 = 10000;

   for (ix=0; ix<ActSchematic.Components.size(); ix++) {
     comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
     if (TempComponent.getvalid() && TempComponent.getactive() && 	TempComponent.getinservice()  && (TempComponent instanceof de.braretro.ndb_branch)) {

       conex1 = numbus(TempComponent.getcon1());
       conex2 = numbus(TempComponent.getcon2());

       if ((((conex1==con1 && conex2==con2)||(conex2==con1 && conex1==con2 ))) &&
           (TempComponent.getName()==Conting[k][0])) {
        vec_RHS[numnod*(numcon+3)+4+numbran*(k+2)+count]=0.0;
  vec_RHS[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count]=0.0;
}
       count += 1;
   }}}

    count = 0;
     con1 = 10000;
     con2 = 10000;
  } //for (k=0; k<numcon;k++) {
}

for (k=0;k<numcon;k++) {
  for (i=0;i<numgen;i++) {
  if (Conting[k][0]!=GenName[i][0]) {
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i]=Pmax[i]-vec_xtempabs[i]-vec_xtempabs[i+numgen*(k+1)];
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i]=-Pmin[i]+vec_xtempabs[i]+vec_xtempabs[i+numgen*(k+1)];
  } else {
		vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i]=0.0;
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i]=0.0;
	}
}}

count1 = 0;

for (ix=0;ix<ActSchematic.Components.size();ix++) {
  comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
  if (TempComponent.getvalid() && TempComponent.getactive() && TempComponent.getinservice() &&  	(TempComponent instanceof de.braretro.Load) ) {
    Load load = (Load)TempComponent;
}}
for (i=0;i<numgen;i++) {
  vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+i]=Pmax[i]-vec_xtempabs[i]-vec_xtempabs[i+numgen*(numcon+1)];
  vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+numgen+i]=-Pmin[i]+vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+1)];
}

 for (i=0;i<numgen;i++) {

    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+2*numgen+i]=Pmax[i]-vec_xtempabs[i]-vec_xtempabs[i+numgen*(numcon+2)];
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+3*numgen+i]=-Pmin[i]+vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+2)];
}

for(i=0;i<numgen;i++) {
for (k=0;k<numcon;k++) {
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+i*numcon+k]=vec_xtempabs[numgen*(k+1)+i]-vec_xtempabs[numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i];

}
}

for(i=0;i<numgen;i++) {
for (k=0;k<numcon;k++) {
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+numgen*numcon+i*numcon+k]=-vec_xtempabs[numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i]-vec_xtempabs[numgen*(k+1)+i];

}
}

for (k=0;k<numcon;k++) {
SCEDDatos datosSCED = new SCEDDatos();
datosSCED.loaddatafromfile();
int probab=14;

for (i=0; i<numlast; i++) {
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i]=-vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+i];
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i]-=datosSCED.getparameter(probab, Conting[k][0])*vec_xtempabs[i+numgen*(3+numcon)+numlast*k];
}
}

//Contingency model for linearized network model
if (linres) {

    ix=0;
    count = 0;
    con1 = 10000;
    con2 = 10000;

    for (v=0; v<ActSchematic.Components.size(); v++) {
        comp TempComponent = (comp)ActSchematic.Components.elementAt(v);
        if (TempComponent.getvalid() && TempComponent.getactive() && 	 TempComponent.getinservice() && (TempComponent instanceof de.braretro.ndb_branch)  ) {
            de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
            if (TempComponent instanceof de.braretro.Line) {
                de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
                if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
                    Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                    Complex auxc2 = new Complex(1.0);
                    auxc1 = Complex.divide(auxc2,auxc1);
                    Complex yij = new Complex(0.0,0.0);
                    yij.add(auxc1);
                    double xij = (BranchX[count]);
         vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
         vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
			count += 1;
}}
if (TempComponent instanceof de.braretro.Trafo) {
    de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
    if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
     Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
     Complex auxc2 = new Complex(1.0);
     auxc1 = Complex.divide(auxc2,auxc1);
     Complex yij = new Complex(0.0,0.0);
     yij.add(auxc1);
     double xij = (BranchX[count]);
vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
      vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
count += 1;
}}}}

 ix=0;
 count = 0;
 con1 = 10000;
 con2 = 10000;

 for (ix=0; ix<ActSchematic.Components.size(); ix++) {
     comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
     if (TempComponent.getvalid() && TempComponent.getactive() && 	TempComponent.getinservice()  && (TempComponent instanceof de.braretro.ndb_branch)) {
         de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
         if (TempComponent instanceof de.braretro.Line) {
             de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
             if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
                 Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                 Complex auxc2 = new Complex(1.0);
                 auxc1 = Complex.divide(auxc2,auxc1);
                 Complex yij = new Complex(0.0,0.0);
                 yij.add(auxc1);
                 double xij = (BranchX[count]);
        vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
        vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+3*numbran+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
			 count += 1;
}}
if (TempComponent instanceof de.braretro.Trafo) {
     de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
     if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
      Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
      Complex auxc2 = new Complex(1.0);
      auxc1 = Complex.divide(auxc2,auxc1);
      Complex yij = new Complex(0.0,0.0);
      yij.add(auxc1);
      double xij = (BranchX[count]);
vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+3*numbran+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
			count += 1;
}}}}
}

// generator limits including the reserve variables
for (i=0; i<numgen; i++) {
  vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+4*numbran+i]=-vec_xtempabs[i]-vec_xtempabs[numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i]+Pmax[i];
  vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+5*numgen+2*numnod+4+4*numbran+i]=vec_xtempabs[i]-vec_xtempabs[numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i]-Pmin[i];
}
for (i=0; i<numgen; i++) {
  vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+6*numgen+2*numnod+4+4*numbran+i]=-vec_xtempabs[i]-vec_xtempabs[i+numgen*(numcon+1)]-vec_xtempabs[i+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod]+Pmax[i];
 vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+7*numgen+2*numnod+4+4*numbran+i]=-vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+2)]+vec_xtempabs[i+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod]+Pmin[i];
}
}

/*
 * Labels the rows of the solution layout and copies solver results and multipliers back onto the
 * schematic components.
 */
    // Defino la clave en forma de un vector
    // Esto va a ir cambiando segun el tipo de solucion que queremos encontrar
    public void make_vec_clave() {
        // Equilibrio de nodos
        for (int i = 0; i < numnod * (numcon + 3); i++) {
            vec_clave[i] = 1;
        }

        //Angulos
        for (int i = numnod * (numcon + 3); i < numnod * (numcon + 3) + 2; i++) {
            vec_clave[i] = 3;
        }

        // Tensions
        for (int i = numnod * (numcon + 3) + 2; i < numnod * (numcon + 3) + 4; i++) {
            vec_clave[i] = 3;
        }
        if (linres) {
            // Flujos longitudinales
            for (int i = numnod * (numcon + 3) + 4; i < numnod * (numcon + 3) + 4 + numbran; i++) {
                vec_clave[i] = 3;
            }

            // Potencia activa flujo longitudinal
            for (int i = numnod * (numcon + 3) + 4 + numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran; i++) {
                vec_clave[i] = 2;
            }

            //Limite porsentual de flujo por empresas
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran + numcon * numbran; i++) {
                vec_clave[i] = 3;
            }

            // Escenarios de potencia activa por flujo longitudinal
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran + numcon * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1); i++) {
                vec_clave[i] = 2;
            }

            // Potencias de referencia de cada unidad en cada escenario
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + numcon * numgen; i++) {
                vec_clave[i] = 2;
            }

            // Desviacion desde la referencia de cada unidad en cada escenario
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + numcon * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen; i++) {
                vec_clave[i] = 2;
            }

            // Escenarios para la potencia de carga
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen + numcon * numlast; i++) {
                vec_clave[i] = 2;
            }

            // Escenarios para la potencia reactiva de carga
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen + numcon * numlast; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast); i++) {
                vec_clave[i] = 2;
            }

            // probablidades para balance equilibrante
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + numgen; i++) {
                vec_clave[i] = 2;
            }
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 2 * numgen; i++) {
                vec_clave[i] = 2;
            }
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 2 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 3 * numgen; i++) {
                vec_clave[i] = 2;
            }
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 3 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i++) {
                vec_clave[i] = 2;
            }

            // Escenarios para balance equilibrante
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i++) {
                vec_clave[i] = 3;
            }

            // Escenarios para potencia de flujos
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast); i++) {
                vec_clave[i] = 1;
            }

            // probabilidades para flujos de potencia
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + numbran; i++) {
                vec_clave[i] = 3;
            }

            // Costo marginal del flujo a traves de los elementos
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 2 * numbran; i++) {
                vec_clave[i] = 2;
            }

            // EXP B
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 2 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 3 * numbran; i++) {
                vec_clave[i] = 3;
            }

            //Relaciones Lagrange multipliers/marginal cost
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 3 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
                vec_clave[i] = 2;
            }
        }
        // Potencias activas de generacion
        for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 5 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 2;
        }

        // Potencias Reactivas Generadas
        for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 5 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 6 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 2;
        }

        // Activas Demanda
        for (int i = i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 6 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 7 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 2;
        }

        //REactivas demanda
        for (int i = i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 7 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 8 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 3;
        }


    }

    public void WriteResults() {

        //voy a escribir los resultados en el objeto actual!
        double act = 0, res = 0, z = 0, reac = 0, yy = 0, y1 = 0, y2 = 0, b = 0;
        int i = 0, j = 0, ix = 0, count = 0, count1 = 0, count2 = 0, count3 = 0;
        int con1 = 10000, con2 = 10000;
        double refdelta = 0, lloss = 0;
        int nodo = 0, linea = 0, trans = 0, carga = 0, rama = 0;

        totincome = 0;
        totsales = 0;
        totunsercost = 0;
        totit = 0;
        Requpserver = new double[numgen];
        for (i = 0; i < numgen; i++) {
            Requpserver[i] = vec_xtempabs[i + numgen + numnod] * sref;
        }

        totgen = 0;
        totdem = 0;
        totunser = 0;

        int potas = 0;
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;
                    if (Math.abs(vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref) < .001) //ens =0
                    {
                        TempLoad.setunser_p(0);
                    } else {
                        TempLoad.setunser_p(vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref);
                    }
                    totsales = totsales + TempLoad.getp() * vec_lam[numbus(TempLoad.getcon2())] / sref;
                    totunsercost = totunsercost + vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref * sref * vec_lam[numbus(TempLoad.getcon2())] / sref;
                    totunser = totunser + vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref;
                    totdem = totdem + TempLoad.getp0();

                    count2++;
                }
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;
                    if (Math.abs(vec_xtempabs[potas] * sref) < .001) {
                        TempInj.setp(0);
                    } else {
                        TempInj.setp(vec_xtempabs[potas] * sref);
                    }
                    totincome = totincome + vec_xtempabs[potas] * sref * vec_lam[numbus(TempInj.getcon2())] / sref;
                    totgen = totgen + vec_xtempabs[potas] * sref;
                    potas++;
                }

                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    double angulin = vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + nodo] * 180 / Math.PI;
                    TempBusbar.setdelta2(angulin);

                    double aux = vec_lam[nodo];
                    for (int k = 0; k < numcon; k++) {
                        aux += vec_lam[numnod * (k + 1) + nodo];
                    }
                    aux += vec_lam[numnod * (numcon + 1) + nodo];
                    aux += vec_lam[numnod * (numcon + 2) + nodo];

                    double spotin = aux / sref;
                    TempBusbar.setspot_p(spotin);
                    nodo++;
                }
                if (TempComponent instanceof ndb_branch) {
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;
                        if ((con1 = numbus(TempLine.getcon1())) != 10000) {
                            if ((con2 = numbus(TempLine.getcon2())) != 10000) {
                                double f12 = 0, gmula = 0;

                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    f12 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempLine.setp12(f12);

                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f12 = 0;
                                }

                                double f21 = 0;

                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    f21 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempLine.setp21(f21);
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f21 = 0;
                                }

                                if (Math.abs(BranchX[count]) > 0.000001) {

                                    Flujo[count] = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count];
                                    NomBra[count] = TempLine.getName();
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    Flujo[count] = 0;
                                    NomBra[count] = TempLine.getName();
                                }
                                totit += (f12 * vec_lam[con1] + f21 * vec_lam[con2]);
                                count++;

                            }
                        }
                    }

                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) TempComponent;
                        if ((con1 = numbus(TempTrafo.getcon1())) != 10000) {
                            if ((con2 = numbus(TempTrafo.getcon2())) != 10000) {
                                double f12 = 0, gmula = 0;

                                if (TempTrafo.gett_re() > 0.000001) {
                                    BranchX[count] = BranchX[count] * TempTrafo.gett_re();
                                    BranchR[count] = BranchR[count] * TempTrafo.gett_re();
                                }

                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    f12 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempTrafo.setp12(f12);
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f12 = 0;
                                }

                                double f21 = 0;

                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    f21 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempTrafo.setp21(f21);
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f21 = 0;
                                }

                                if (Math.abs(BranchX[count]) > 0.000001) {

                                    Flujo[count] = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count];
                                    NomBra[count] = TempTrafo.getName();
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    Flujo[count] = 0;
                                    NomBra[count] = TempTrafo.getName();
                                }
                                totit += (f12 * vec_lam[con1] + f21 * vec_lam[con2]);
                                count++;
                                count3++;
                            }
                        }
                    }
                }
            }
        }
    }

    public void WriteResultsPreCon() {

        double ueb = 0.0;
        double res = 0.0;
        double z = 0.0;
        double reac = 0.0;
        double yy = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double b = 0.0;

        int i = 0;
        int j = 0;
        int k = 0;
        int count = 0;
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int con1 = 10000;
        int con2 = 10000;

        double angulin = 0.0;
        double refdelta = 0.0;
        double gmula = 0.0;
        double f12 = 0.0;
        double f21 = 0.0;
        double aux = 0.0;
        double spotin = 0.0;
        double lloss = 0.0;

        int nodo = 0;
        int linea = 0;
        int trans = 0;
        int carga = 0;
        int rama = 0;
        int potas = 0;

        totincome = 0.0;
        totsales = 0.0;
        totunsercost = 0.0;
        totit = 0.0;
        totgen = 0.0;
        totdem = 0.0;
        totunser = 0.0;
        count = 0;

        // Asignación de Valores
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            
            // Solo componentes activos, validos y en servicio
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                // Escribimos en las Cargas
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;  // Tipo "Cast" de Object                    
                    for (i = 0; i < numlast; i++) {
                        if (LoadName[i][0] == TempLoad.getName()) {
                            TempLoad.setp0(Double.valueOf(LoadName[i][2]));
                            TempLoad.setunser_p(vec_xtempabs[(numcon) * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref); // Carga No Realizada
                        }
                    }
                    count2++;
                }
                // Escribimos en los Generadores
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;  // Tipo "Cast" de Object
                    if (Math.abs(vec_xtempabs[potas] * sref) < 0.001) {
                        TempInj.setp(0.0);
                    } else {
                        TempInj.setp(vec_xtempabs[potas] * sref);
                    }
                    totgen = totgen + vec_xtempabs[potas] * sref;
                    potas++;
                }
                // Se rellenan los valores de los Nodos 
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;  // Tipo "Cast" de Object
                    angulin = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + nodo] * 180 / Math.PI);
                    TempBusbar.setdelta2(angulin);

                    // Calculo de Precio Marginal
                    aux = vec_lam[(0) * numnod + nodo];
                    for (k = 0; k < numcon; k++) {
                        aux = aux + vec_lam[(k + 1) * numnod + nodo];
                    }
                    aux = aux + vec_lam[(numcon + 1) * numnod + nodo];
                    aux = aux + vec_lam[(numcon + 2) * numnod + nodo];
                    spotin = aux / sref;
                    TempBusbar.setspot_p(spotin);
                    nodo++;
                }
                // Se rellenan las ramas
                if (TempComponent instanceof ndb_branch) {
                    // Flujos en Lineas
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;  // Tipo "Cast" de Object
                        for (i = 0; i < numbran; i++) {
                            if (TempLine.getName() == BranName[i][0]) {
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        if (con1 != 10000 && con2 != 10000) {
                            f12 = 0.0;
                            gmula = 0.0;
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempLine.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            f21 = 0.0;
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempLine.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]);
                                NomBra[count] = TempLine.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempLine.getName();
                            }

                            totit = totit + f12 * vec_lam[con1] + f21 * vec_lam[con2];
                            count++;
                        }
                    }
                    // Flujos en Transfos
                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) TempComponent;  // Tipo "Cast" de Object

                        for (i = 0; i < numbran; i++) {
                            if (TempTrafo.getName() == BranName[i][0]) {
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        if (con1 != 10000 && con2 != 10000) {

                            f12 = 0.0;
                            f21 = 0.0;
                            gmula = 0.0;
                            
                            // Escala la impedancia de la rama con t_re del transformador
                            if (TempTrafo.gett_re() > 1e-06) {
                                BranchX[count] = BranchX[count] * TempTrafo.gett_re();
                                BranchR[count] = BranchR[count] * TempTrafo.gett_re();
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempTrafo.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempTrafo.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]);
                                NomBra[count] = TempTrafo.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempTrafo.getName();
                            }

                            totit = totit + f12 * vec_lam[con1] + f21 * vec_lam[con2];
                            count++;
                            count3++;
                        }
                    }
                }
            }
        }
    }

    public void WriteResultsSecUp() {

        WriteResultsPreCon();

        System.out.println("   - Resultados Regulacion Secundaria de Subida...");
        System.out.println("   - Variacion total de la demanda: " + Reqdemup + " [MW]");
        double ueb = 0.0;
        double res = 0.0;
        double z = 0.0;
        double reac = 0.0;
        double yy = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double b = 0.0;

        int i = 0;
        int j = 0;
        int count = 0;
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int con1 = 10000;
        int con2 = 10000;

        double angulin = 0.0;
        double refdelta = 0.0;
        double gmula = 0.0;
        double f12 = 0.0;
        double f21 = 0.0;
        double spotin = 0.0;
        double lloss = 0.0;

        int nodo = 0;
        int linea = 0;
        int trans = 0;
        int carga = 0;
        int rama = 0;

        totincome = 0.0;
        totsales = 0.0;
        totunsercost = 0.0;
        totit = 0.0;
        totgen = 0.0;
        totdem = 0.0;
        totunser = 0.0;
        int potas = 0;

        // Asignación de Valores
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            
            // Solo componentes activos, validos y en servicio
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                // Escribimos en las Cargas
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;  // Tipo "Cast" de Object
                    TempLoad.setp0(TempLoad.getp0() + (Reqdemup / numlast));
                    TempLoad.setunser_p(0.0); //Carga No Realizada
                    count2++;
                }
                // Escribimos en los Generadores
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;  // Tipo "Cast" de Object

                    if (Math.abs((vec_xtempabs[potas] + vec_xtempabs[potas + numgen * (numcon + 1)]) * sref) < 0.001) {
                        TempInj.setp(0.0);
                    } else {
                        TempInj.setp((vec_xtempabs[potas] + vec_xtempabs[potas + numgen * (numcon + 1)]) * sref);
                    }
                    potas++;
                }

                // Se rellenan los valores de los Nodos 
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;  // Tipo "Cast" de Object
                    angulin = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + nodo] * 180 / Math.PI);
                    TempBusbar.setdelta2(angulin);
                    spotin = vec_lam[nodo + numnod * (numcon + 1)] / sref;
                    TempBusbar.setspot_p(spotin);
                    nodo++;
                }
                // Se rellenan las ramas
                if (TempComponent instanceof ndb_branch) {
                    // Flujos en Lineas
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;  // Tipo "Cast" de Object
                        for (i = 0; i < numbran; i++) {
                            if (TempLine.getName() == BranName[i][0]) {
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        if (con1 != 10000 && con2 != 10000) {
                            f12 = 0.0;
                            gmula = 0.0;
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempLine.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            f21 = 0.0;
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempLine.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]);
                                NomBra[count] = TempLine.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempLine.getName();
                            }
                            count++;
                        }
                    }
                    // Flujos en Transfos
                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) TempComponent;  // Tipo "Cast" de Object
                        for (i = 0; i < numbran; i++) {
                            if (TempTrafo.getName() == BranName[i][0]) {
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        if (con1 != 10000 && con2 != 10000) {
                            f12 = 0.0;
                            f21 = 0.0;
                            gmula = 0.0;
                            // Escala la impedancia de la rama con t_re del transformador
                            if (TempTrafo.gett_re() > 1e-06) {
                                BranchX[count] = BranchX[count] * TempTrafo.gett_re();
                                BranchR[count] = BranchR[count] * TempTrafo.gett_re();
                            }
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempTrafo.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempTrafo.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]);
                                NomBra[count] = TempTrafo.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempTrafo.getName();
                            }
                            count++;
                            count3++;
                        }
                    }
                }
            }
        }
    }

  
    public void WriteResultsSecDn()
    {
        WriteResultsPreCon(); 
        System.out.println("   - Resultados Regulacion Secundaria de Bajada...");
        System.out.println("   - Variacion total de la demanda: " + Reqdemdn + " [MW]");
        double ueb,res,z,reac,yy,y1,y2,b;
        int i=0,j=0,ix=0, count=0, count1=0, count2=0, count3=0, con1=10000, con2=10000;
        ueb=0.0; res=0.0; z=0.0; reac=0.0; b=0.0; yy=0.0; y1=0.0; y2=0.0; double refdelta=0.0, lloss=0.0;
        comp TempComponent; int nodo=0, linea=0, trans=0, carga=0, rama=0;
        totincome = 0.0; totsales = 0.0; totunsercost = 0.0; totit = 0.0; totgen = 0.0; totdem = 0.0; totunser = 0.0;
        int potas=0; // index of the current injection
        for (ix=0; ix<ActSchematic.Components.size(); ix++)
        {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if(TempComponent.getactive() && TempComponent.getvalid()  && TempComponent.getinservice())    // only valid comps
            {
               if (TempComponent instanceof Load)   // only loads
               {
                 Load TempLoad=(Load) TempComponent;
                 TempLoad.setp0(TempLoad.getp0()-Reqdemdn/numlast);
                 TempLoad.setunser_p(0);
                 count2++;
               }
               if (TempComponent instanceof ndb_inj)   // only injections
               {
                   ndb_inj TempInj = (ndb_inj) TempComponent;
                    if (Math.abs((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(numcon+2)])*sref)<0.001)
                    {
                        TempInj.setp(0);
                    }
                    else
                    {
                        TempInj.setp((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(numcon+2)])*sref);
                    }
                    potas++;
                }
                if (TempComponent instanceof Busbar)  // only buses
                {  
                  double angulin=0.0;
                  Busbar TempBusbar=(Busbar) TempComponent;
                  angulin=vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+nodo]*180/Math.PI;
                   TempBusbar.setdelta2(angulin);
                  double spotin=0.0;
                  spotin=vec_lam[nodo+numnod*(numcon+2)]/sref;
                   TempBusbar.setspot_p(spotin);
                 nodo++;
               }
               if (TempComponent instanceof ndb_branch)  // only branches
               {
                  if (TempComponent instanceof Line) 
                  {
                    Line TempLine=(Line) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempLine.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                          gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                          f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count]+
                                   gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                           TempLine.setp12(f12);
                        }
                        else
                        {
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                        gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                         TempLine.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          Flujo[count]=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                        vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count];
                          NomBra[count]=TempLine.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempLine.getName();    
                      }
                     count++;
                    }
                  }
                  if (TempComponent instanceof Trafo)  // only transformers
                  {
                    Trafo TempTrafo=(Trafo) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempTrafo.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        if(TempTrafo.gett_re()>0.000001)
                        {
                          BranchX[count]=BranchX[count]*TempTrafo.gett_re();
                          BranchR[count]=BranchR[count]*TempTrafo.gett_re();  
                        }
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                           gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                           f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count]+
                                    gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                           TempTrafo.setp12(f12);
                        }
                        else
                        {
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                         gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                         TempTrafo.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          Flujo[count]=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                        vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count];
                          NomBra[count]=TempTrafo.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempTrafo.getName();    
                      }
                     count++;
                     count3++;
                    }
                  }
               }    
          } // active
      }
   }
   public void WriteResultsConting(int k, String nombre)
   {
        System.out.println("   - Desviacion frecuencia   #"+(k+1)+": " + Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+numlast+k]*1000*100)/100 + " [mHz]");
        WriteResultsPreCon();
        restorecolor();
        comp TempComp;
        // pintar con color el elemento desconectado
        for(int ix=0; ix<ActSchematic.Components.size(); ix++)
          {
            TempComp = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComp instanceof ndb_comp)
               {
                ndb_comp Tempndb=(ndb_comp)TempComp;
                 if(Tempndb.getactive() && Tempndb.getvalid()  && TempComp.getinservice() && nombre==TempComp.getName())    // only valid comps
                {
                    Tempndb.lw = 2;
                    ndb_comp.CaptionColor = Color.lightGray;
                    ndb_comp.TextColor1 = Color.lightGray;
                    ndb_comp.TextColor2 = Color.lightGray.darker();
                    ndb_comp.TextColor3 = Color.green;
                    ndb_comp.Color1 = Color.red;
                    ndb_comp.Color2 = Color.orange;
                    ndb_comp.Color3 = Color.green;
                    Tempndb.setAlternatekv_Color(Color.black);
                }
             }
        }
        DeepEdit.MySchematicPanel.repaint();
        double ueb,res,z,reac,yy,y1,y2,b;
        int i=0,j=0,ix=0, count=0, count1=0, count2=0, count3=0, con1=10000, con2=10000;
        ueb=0.0; res=0.0; z=0.0; reac=0.0; b=0.0; yy=0.0; y1=0.0; y2=0.0; double refdelta=0.0, lloss=0.0;
        comp TempComponent; int nodo=0, linea=0, trans=0, carga=0, rama=0;
        totincome = 0.0; totsales = 0.0; totunsercost = 0.0; totit = 0.0; totgen = 0.0; totdem = 0.0; totunser = 0.0;
        int potas=0; // index of the current injection
        for (ix=0; ix<ActSchematic.Components.size(); ix++)
        {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if(TempComponent.getactive() && TempComponent.getvalid()  && TempComponent.getinservice())    // only valid comps
            {
               if (TempComponent instanceof Load)   // only loads
               {
                 Load TempLoad=(Load) TempComponent;
                 if(TempLoad.getName()==nombre)
                 {
                     TempLoad.setp0(0.0);
                     TempLoad.setunser_p(0.0);
                 }
                 else if (Math.abs(vec_xtempabs[numgen*(numcon+3)+k*numlast+count2]*sref)<0.001)
                 {
                    TempLoad.setunser_p(0);
                 }
                 else
                 {
                    double Paux=TempLoad.getp0();
                    TempLoad.setp0(Paux+vec_xtempabs[numgen*(numcon+3)+k*numlast+count2]*sref);
                 }
                 count2++;
               }
               if (TempComponent instanceof ndb_inj)   // only injections
               {
                   ndb_inj TempInj = (ndb_inj) TempComponent;
                    if (Math.abs((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(k+1)])*sref)<0.001)
                    {
                        TempInj.setp(0);
                    }
                    else
                    {
                        TempInj.setp((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(k+1)])*sref);
                    }
                    if(TempComponent.getName()==nombre)
                    {
                        TempInj.setp(0.0);
                    }
                    potas++;
                }
                if (TempComponent instanceof Busbar)  // only buses
                {  
                  double angulin=0.0;
                  Busbar TempBusbar=(Busbar) TempComponent;
                  angulin=vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+nodo]*180/Math.PI;
                   TempBusbar.setdelta2(angulin);
                  double spotin=0.0;
                  spotin=vec_lam[nodo+numnod*(k+1)]/sref;
                   TempBusbar.setspot_p(spotin);
                 nodo++;
               }
               if (TempComponent instanceof ndb_branch)  // only branches
               {
                  if (TempComponent instanceof Line) 
                  {
                    Line TempLine=(Line) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempLine.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                          gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                          f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2])/BranchX[count]+
                                   gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                           TempLine.setp12(f12);
                        }
                        else
                        {
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                        gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                         TempLine.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          Flujo[count]=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                        vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2])/BranchX[count];
                          NomBra[count]=TempLine.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempLine.getName();    
                      }
                    // CONTINGENCIA
                     if(TempLine.getName()==nombre)
                     {
                        Flujo[count]=0;
                        NomBra[count]=TempLine.getName();
                        TempLine.setp12(0);
                        TempLine.setp21(0);
                     }
                     
                     count++;
                    }
                  }
                  
                  if (TempComponent instanceof Trafo)  // only transformers
                  {
                    Trafo TempTrafo=(Trafo) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempTrafo.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        if(TempTrafo.gett_re()>0.000001)
                        {
                          BranchX[count]=BranchX[count]*TempTrafo.gett_re();
                          BranchR[count]=BranchR[count]*TempTrafo.gett_re();  
                        }
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                           gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                           f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2])/BranchX[count]+
                                    gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                           TempTrafo.setp12(f12);
                        }
                        else
                        {
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                         gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                         TempTrafo.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          Flujo[count] = (vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]
                                - vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]) / BranchX[count];
                          NomBra[count]=TempTrafo.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempTrafo.getName();    
                      }
                     // CONTINGENCIA
                     if(TempTrafo.getName()==nombre)
                     {
                        Flujo[count]=0;
                        NomBra[count]=TempTrafo.getName();
                        TempTrafo.setp12(0);
                        TempTrafo.setp21(0);
                     }   
                     count++;
                     count3++;
                    }
                  }
               }      
          }
      }
   }
   private void restorecolor()
    {
      DeepEdit.MySchematic.restoreColor();
    }

/*
 * Clase que representa el schedulig de la operacion economica del sistema de transmision
 *
 */
   public void setParameters(int solverOpIndex, int iterOpIndex, int tolRHSIndex, int tolCostOpIndex, boolean linr, boolean lossMod, boolean iincremental, int TimeFrameIndex, int RRequp, int RReqdn, int RReqdemup, int RReqdemdn, boolean ccentralized, boolean ppartDem){

            if(solverOpIndex==0){
               metodo=1;
            }
            else if(solverOpIndex==1){
               metodo=4;
            }

            iteraciones=Integer.parseInt(maxIterOptions[iterOpIndex]);
            tolfeas=Double.parseDouble(maxRHSTolOptions[tolRHSIndex]);
            // The cost tolerance draws from its own option list.
            tolcost=Double.parseDouble(maxCostTolOptions[tolCostOpIndex]);
            nummin=Double.parseDouble(TimeFrameOptions[TimeFrameIndex]);
            linres=linr;
            incremental=iincremental;
            centralized=ccentralized;
            cuadLossModel=lossMod;
            partDem=ppartDem;

            Requp=Integer.parseInt(Reqprimaryup[RRequp]);
            Reqdn=Integer.parseInt(Reqprimarydn[RReqdn]);
            Reqdemup=Integer.parseInt(Reqsecdemup[RReqdemup]);
            Reqdemdn=Integer.parseInt(Reqsecdemdn[RReqdemdn]);

	}

    public void setRequirements(double Requpp, double Reqdnp, double Requps, double Reqdns) {
            dRequp=Requpp;
            dReqdn=Reqdnp;
            dReqdemup=Requps;
            dReqdemdn=Reqdns;
						System.out.println("Requerimientos seteados...");
    }

    public void IdidntRealize(){

			MySCEDFrame=null;

			MatG=null;
			MatX=null;

			BranchR=null;
			BranchX=null;
			BranchB=null;
			BranchI=null;
			BranchJ=null;
			VarNode=null;
			vec_xminabs=null;
			vec_xmaxabs=null;
			vec_xmin=null;
			vec_xmax=null;
			vec_xtemp=null;
			vec_xtempabs=null;
			vec_xant=null;
			vec_c=null;
			vec_RHS=null;
			vec_OBJ=null;
			vec_lam=null;
			DiagMat_Q=null;
			node_p=null;
			vec_clave=null;

			mat_W=null;
			mat_A=null;

		}

    public void printReservas(){
	int ix=0;
	int i=0;
	int j=0;
	int count=0;
	int count1=0;
	int count2=0;
	double requpg=0;
	double reqdng=0;
	double requpl=0;
	int con1=10000;
	int con2=10000;
	BusbarVectorI = new Vector();
	comp TempComponent;
	double ueb=0;
	double res=0;
	double z=0;
	double reac=0;
	double yy=0;
	double y1=0;
	double y2=0;
	double b=0;

	totdem=0;

	for(ix=0;ix<ActSchematic.Components.size();ix++) {

		TempComponent =(comp) ActSchematic.Components.elementAt(ix) ;

		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj) {
				System.out.println("Reserva Subida " + TempComponent.getName() + " :" + String.valueOf(Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod) + 3*numgen+3*numnod+count  ]*sref*1000)/1000)+ " [MW]");
				requpg=requpg+(vec_xtempabs[numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+count]*sref);
				count=count+1;
		}
	}
	System.out.println("RESERVA SUBIDA GENERADOR: " + String.valueOf(Math.rint(requpg*1000)/1000) + " [MW]");
	System.out.println("-----------------------------------------------");
	for(ix=0;ix<ActSchematic.Components.size();ix++) {

		TempComponent =(comp) ActSchematic.Components.elementAt(ix) ;

		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj) {
				System.out.println("Reserva Bajada " + TempComponent.getName() + " :" + String.valueOf(Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod) + 4*numgen+3*numnod+count1  ]*sref*1000)/1000)+ " [MW]");
				reqdng=reqdng+(vec_xtempabs[numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+count1]*sref);
				count1=count1+1;
		}
	}
	System.out.println("RESERVA BAJADA TOTAL \t: " + String.valueOf(Math.rint(reqdng*1000)/1000) + " [MW]");
	System.out.println("-----------------------------------------------");
	for(ix=0;ix<ActSchematic.Components.size();ix++) {

		TempComponent =(comp) ActSchematic.Components.elementAt(ix) ;

		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Load) {
				System.out.println("Reserva Subida (Unserved) " + TempComponent.getName() + " :" + String.valueOf(Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod) + 5*numgen+3*numnod+count2  ]*sref*1000)/1000)+ " [MW]");
				requpl=requpl+(vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+count2]*sref);
				count2=count2+1;
		}
	}
	System.out.println("RESERVA SUBIDA CARGAS\t: " + String.valueOf(Math.rint(requpl*1000)/1000) + " [MW]");
	System.out.println("RESERVA SUBIDA TOTAL \t: " + String.valueOf(Math.rint((requpl+requpg)*1000)/1000) + " [MW]");
	System.out.println("-----------------------------------------------");

	System.out.println("---------COSTOS MARGINALES DE RESERVA----------");
	System.out.println("Costo Marginal Reserva Primaria Subida\t    : " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)]*1000/sref)/1000) + " [US$/MW]");
	System.out.println("Costo Marginal Reserva Primaria Bajada  \t: " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)+1]*1000/sref)/1000) + " [US$/MW]");
	System.out.println("Costo Marginal Reserva Secundaria Subida\t: " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)+2]*1000/sref)/1000) + " [US$/MW]");
	System.out.println("Costo Marginal Reserva Secundaria Bajada\t: " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)+3]*1000/sref)/1000) + " [US$/MW]");

	}
}
