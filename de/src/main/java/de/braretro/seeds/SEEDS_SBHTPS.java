/*
 * Builds and solves one block of a combined hydro and electrical dispatch problem, with a
 * future-cost variable bounded by Benders cuts. The constructor collects in-service components
 * from the schematic, turns lines and transformers into the matrices MatX and MatG, and sizes the
 * model. setSolverParam picks the solver; reSolve then rebuilds bounds, costs, the constraint
 * matrix and right-hand sides and solves. Method 0 solves once in absolute variables. The SQP
 * paths repeatedly solve for steps of the electrical variables around vec_xtempabs, relinearising
 * losses with the last duals in vec_lam until the cost settles. A second set of overloads, chosen
 * by the rationing flag, adds a served-demand variable per load and a global energy row.
 */
package de.braretro.seeds;

import VisualNumerics.math.Complex;

import de.braretro.AnalysisTool;
import de.braretro.Busbar;
import de.braretro.DeepEdit;
import de.braretro.Generator;
import de.braretro.Injection;
import de.braretro.Line;
import de.braretro.Load;
import de.braretro.PLPFrame;
import de.braretro.Schematic;
import de.braretro.SimpleDialog;
import de.braretro.Trafo;
import de.braretro.comp;
import de.braretro.hdb_affl;
import de.braretro.hdb_comp;
import de.braretro.hdb_irr;
import de.braretro.hdb_link;
import de.braretro.hdb_paspur;
import de.braretro.hdb_res;
import de.braretro.hdb_ser;
import de.braretro.hdb_unit;
import de.braretro.ndb_1pol;
import de.braretro.ndb_inj;

import ilog.concert.IloMPModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Extends AnalysisTool; the counts numnod, numlin, numtran, numgen and numload, the ActSchematic
 * and the message field used below are not declared in this class and are filled or read here.
 */
public class SEEDS_SBHTPS extends AnalysisTool {
	 /**
	  * Per bus pair i≠j, the conductance Re(z)/|z|² of z = -1/Y[i][j]; it stays all zero when
	  * SEEDS_Frame.n_LossMode is 0, which removes every loss term from the model.
	  */
	 double[][] MatG;

	 /**
	  * Per bus pair i≠j, the imaginary part of -1/Y[i][j]; for a transformer it carries the tap
	  * factor, and a zero entry means the two buses share no branch.
	  */
	 double[][] MatX;

	 /**
	  * Branch count is lines plus transformers; the Branch arrays hold lines first, then
	  * transformers from index numlin.
	  */
	 int numbran = 0;
	 int numtrafo = 0;
	 int numgenT = 0;
	 int numReserH = 0;
	 int numSerieH = 0;
	 int numReserG = 0;
	 int numSerieG = 0;
	 int numPasad = 0;
	 int numIrr = 0;
	 /**
	  * Model sizes set by modelMalloc: electrical variables, hydro variables and their rows;
	  * numvar adds one future-cost variable at index numvar-1.
	  */
	 int numvarEl = 0;
	 int numresEl = 0;
	 int numvarHy = 0;
	 int numresHy = 0;
	 int numvar = 0;
	 int numres = 0;
	 boolean probIsSolved = false;
	 /**
	  * Branch data in per unit of sref/un²; BranchI and BranchJ hold the numbus indices of the two
	  * ends.
	  */
	 double[] BranchR;
	 double[] BranchX;
	 double[] BranchB;
	 int[] BranchI;
	 int[] BranchJ;
	 /**
	  * Bus index of each load, then of each generator, in variable order; under rationing only the
	  * first numload + numgen entries are filled.
	  */
	 int[] VarNode;
	 /**
	  * Absolute bounds of every variable; vec_xmin and vec_xmax are the bounds handed to the
	  * solver, shifted by vec_xtempabs for the electrical part in the SQP paths.
	  */
	 double[] vec_xminabs;
	 double[] vec_xmaxabs;
	 double[] vec_xmin;
	 double[] vec_xmax;
	 /**
	  * Last solver output: steps for electrical variables and absolute values for hydro and
	  * future-cost variables in the SQP paths.
	  */
	 double[] vec_xtemp;
	 /**
	  * Running absolute solution; electrical entries accumulate the steps on each SQP pass and
	  * hydro entries are copied in at convergence.
	  */
	 double[] vec_xtempabs;
	 double[] vec_c;
	 double[] vec_RHS;
	 double[] vec_Grad;
	 /**
	  * Duals of the model rows in mat_A order, without the cut rows; node-row duals feed
	  * make_mat_W and reservoir-balance duals feed getSolBendCut.
	  */
	 double[] vec_lam;
	 /**
	  * Diagonal quadratic cost of loads and generators, stored doubled, so cost formulas use half
	  * of it.
	  */
	 double[] DiagMat_Q;
	 /**
	  * Demand per bus, summed from load p0 by initProblemDef and used by update_vec_RHS and
	  * makeOptSystem.
	  */
	 double[] nod_Pdem;
	 double fcf = 0.0;
	 double operCost = 0.0;
	 double totCost = 0.0;
	 double totgen = 0.0;
	 double totunser = 0.0;
	 double totloss = 0.0;
	 double totdem = 0.0;
	 double totincome = 0.0;
	 double totsales = 0.0;
	 int nmaxiter;
	 double costTolerance;
	 /**
	  * 0 selects the one-shot model of makeOptSystem, 1 the CPLEX SQP loop, any other value the
	  * SQP loop that exchanges files with an external program.
	  */
	 int metodo = 0;
	 /**
	  * Hessian of the SQP subproblem over the electrical variables: DiagMat_Q on loads and
	  * generators plus dual-weighted loss terms on bus angles.
	  */
	 double[][] mat_W;
	 /**
	  * Constraint matrix of numres rows by numvar columns; fixed parts come from make_mat_Afix and
	  * the angle columns of the node rows are rewritten each pass by makeAdd_mat_Avar.
	  */
	 double[][] mat_A;
	 double[][] mat_Avar;
	PrintWriter myPPrintStream;

	 private Injection[] injGen;

	 private Line[] lines;
	 private Trafo[] trafos;
	 private Busbar[] busbars;
	 private Load[] loads;
	 private ndb_inj[] geners;

	 /**
	  * Block duration; it multiplies every cost rate and divides reservoir volumes into flows over
	  * the block.
	  */
	 private double dTb=744.;
	 /**
	  * Discount factor on the future-cost variable, applied in the objective and in totCost.
	  */
	 private double discRateFFCF = 1.;

	/**
	 * Benders cuts (SEEDS_BendCut) added as rows after the numres model rows; it must be set
	 * before any solve because its size is read when rows are allocated.
	 */
	private Vector vBC;

	/**
	 * thermalGen holds the generators left after the hydro units have claimed theirs by name; the
	 * other arrays follow the order of their hydro units.
	 */
	private Generator[] thermalGen;
	private Generator[] resEleGen;
	private Generator[] serEleGen;
	private Generator[] ppEleGen;


	/**
	 * Reservoir units, ungrounded first so that resHydUnit[i] matches resEleGen[i] for i below
	 * resEleGen.length; serHydUnit is ordered the same way.
	 */
	protected hdb_res[] resHydUnit;
	private hdb_ser[] serHydUnit;
	private hdb_paspur[] ppHydUnit;
	private hdb_irr[] irrHydUnit;

	/**
	 * Inflow components upstream of each hydro unit, one array per unit; allaff lists all of them
	 * for setHydroAffQ.
	 */
	private hdb_affl[][] ppaff;
	private hdb_affl[][] seraff;
	private hdb_affl[][] resaff;
	private hdb_affl[][] irraff;
	private hdb_affl[] allaff;

	/**
	 * Water-balance block from makeHSubMatrix: one row per reservoir, series and irrigation unit,
	 * one column per hydro flow variable.
	 */
	private double[][] HCx;
	/**
	 * Power per unit of turbined flow for reservoir and series units with a generator; mDbvE turns
	 * a normalised volume into flow over the block and mDfE gives filtration per normalised
	 * volume.
	 */
	private double[] mDrE;
	private double[] mDrS;
	private double[] mDbvE;
	private double[] mDfE;

	private PrintWriter myPrintWriter;
	private FileOutputStream myOS;


	/**
	 * Buffers reused by getSolBendCut for cut slopes and normalised starting volumes, one entry
	 * per reservoir.
	 */
	private double[] slopes=null;
	private double[] points=null;

	/**
	 * Scale of the future-cost variable in the objective and in every cut row; ponderar divides
	 * every cost coefficient and writeResults multiplies it back into spot prices.
	 */
	protected static double fEscBC=1.0;
	private static double infTx = 1.0E6;
	protected static double ponderar = 1.0E6;
	private IloCplex cplex = null;
	/**
	 * Cut coefficient row sized numvar by setSolverParam; only the slice from the first volume
	 * column to the future-cost column is written and read.
	 */
	private double[] auxArr = null;
	/**
	 * Row type codes written for the external solver, filled by make_vec_clave.
	 */
	private int[] vec_clave = null;


	public static boolean just1 = false;

	protected boolean solveOK = false;

	  /**
	   * Counter that numbers the .lp files exported after failed solves.
	   */
	  private int sp_err = 0;
	  private int sp_ok = 0;



		private int[] stVar=null;

		/**
		 * Cached names, [0] for variables and [1] for rows, each as [kind][index]; built once by
		 * whichever getSystemNames overload runs first.
		 */
		private String[][][] sNames = null;

		/**
		 * Cached variable names shared by both getVarNames overloads.
		 */
		private String[] sVarNames = null;

		private boolean rationing = false;

		/**
		 * Sum of load p0/sref collected by initProblemDef(true); sigma is the percentage of it the
		 * served demand must reach.
		 */
		private double globalE = 0.;
		
		private double sigma = 100.;
		
		/**
		 * Power base; the constructor sets it to 1, so every /sref and *sref leaves values
		 * unchanged.
		 */
		private double sref = 100.;
	/**
	 * Order matters: components must be collected before initNetwork reads their arrays, and
	 * initNetwork sets the counts modelMalloc sizes from. Any exception is printed and swallowed,
	 * which leaves the object partly built.
	 */
	SEEDS_SBHTPS (Schematic sch, double duration, double pdiscFactFCF, boolean isRat) {		
		super(sch);
		try {
			dTb = duration;
			discRateFFCF = pdiscFactFCF;
			sref = 1.;
			initLSSchemObj();
			initNetwork();
			 if (!isRat) {
				 modelMalloc();
			 }
			 else {
				 rationing = true;
				 modelMalloc(true);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the block duration and discount factor, rebuilds the problem from the current component
	 * data and solves with the chosen method; returns operCost, the block cost without the
	 * future-cost term. setSolverParam and a cut vector must already be in place.
	 */
	public double reSolve (double duration, double df) throws Exception {
		discRateFFCF = df;
		dTb = duration;
		if (!rationing)
			initProblemDef();
		else
			initProblemDef(true);
		if (metodo == 0)
			solveOK=Solve_QCP_CPLEX();
		else {
			if (metodo == 1) 
				if (!rationing)
					solveOK=SolveQP_BY_CPLEX();
				else
					solveOK=SolveQP_BY_CPLEX(true);
			else
				solveOK = SolveQP_BY_MINOS();
		}
		// operCost is returned whatever solveOK says; the SQP loops set it to -1 on entry and only
		// replace it on convergence.
		return operCost;
	}

	 /**
	  * Unlike reSolve it rebuilds nothing: it seeds operCost with make_cost at the current point,
	  * which the SQP loops take as their first reference cost.
	  */
	 public void solve () throws Exception {
		 operCost = make_cost();
		 if (metodo == 0)
			 solveOK=Solve_QCP_CPLEX();
		 else
			 if (metodo == 1) 
				 if (!rationing)
					 solveOK=SolveQP_BY_CPLEX(); 
				 else
					 solveOK=SolveQP_BY_CPLEX(true); 
			 else 
				 solveOK = SolveQP_BY_MINOS();	
	  }

	 /**
	  * One-shot solve of the model from makeOptSystem in absolute variables. On success all values
	  * go to vec_xtempabs and duals of the model rows to vec_lam. A failed first solve is retried
	  * once with BarAlg set to 1; a second failure exports the model as non_qcplexN.lp and returns
	  * false.
	  */
	 private boolean Solve_QCP_CPLEX() throws Exception {
		  try {
			  int i,j;
			  IloRange [] row = null;
			  // One slot per model row plus one per cut; makeOptSystem fills them in mat_A order.
			  row = new IloRange[numres + vBC.size()];
			  IloNumVar [] var = makeOptSystem(row);
			  // RootAlg 2 selects the dual simplex for the root solve.
			  cplex.setParam(IloCplex.IntParam.RootAlg, 2);
			  if (cplex.solve()) {
				  for (j=0; j<numvar;j++)
					  vec_xtempabs[j] = cplex.getValue(var[j]);
				  // The objective includes discRateFFCF·fEscBC times the future-cost variable at
				  // numvar-1; subtracting it leaves the block cost. Example: objective 500, future
				  // cost 300, factor 0.9, fEscBC 1 give 230.
				  operCost = cplex.getObjValue() - vec_xtempabs[numvar-1]*fEscBC*discRateFFCF;
				  for (i=0;i<numres;i++)
					  if (row[i]!=null)
						  vec_lam[i] = cplex.getDual(row[i]);
				  // Empties the shared cplex object so the next call starts from a fresh model.
				  cplex.clearModel();
				  return true;
			  }
			  else {
				  cplex.setParam(IloCplex.IntParam.BarAlg,1);
				  if (cplex.solve()) {
					  for (j=0; j<numvar;j++)
						  vec_xtempabs[j] = cplex.getValue(var[j]);
					  operCost = cplex.getObjValue() - vec_xtempabs[numvar-1]*fEscBC*discRateFFCF;
					  for (i=0;i<numres;i++)
						  if (row[i]!=null)
							  vec_lam[i] = cplex.getDual(row[i]);
					  cplex.clearModel();
					  return true;
				  }
				  else {
					  System.out.println("Opt Res :"+cplex.getStatus());
					  cplex.exportModel("non_qcplex" + (sp_err++) + ".lp");
					  cplex.clearModel();
				  }
				  return false;
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
			  cplex.exportModel("errQCP_" + (sp_err++) + ".lp");	
			  System.out.println("Solution status = " + cplex.getStatus());
			  System.out.println("Solution value  = " + cplex.getObjValue());
		  }
		  return false;
	  }

	  /**
	   * Sequential quadratic loop for the plain model. Each pass rebuilds gradient, Hessian,
	   * linearised node rows, right-hand sides and shifted bounds at vec_xtempabs, solves a QP for
	   * the step and adds the electrical step to vec_xtempabs. It stops when make_cost changes by
	   * at most costTolerance percent of the sum of the last two costs, or after nmaxiter passes,
	   * and only then copies hydro values in.
	   */
	  private boolean SolveQP_BY_CPLEX() throws Exception {
		  boolean konv = false;
		  boolean solveAgain = false;
		  double cost1 = 0.;
		  double cost2 = 0.;
		  int iteration = 0;
		  int i = 0;
		  int j = 0, jx =0;
		  SEEDS_BendCut tempBC = null;
		  try  {
			  // operCost on entry is the first reference cost, as set by solve or
			  // setPreviusSolution.
			  cost1 = operCost;
			  operCost = -1.;
			  while (!konv) {
				  iteration++;
				  // make_mat_W reads the duals of the previous pass, and makeAdd_mat_Avar and
				  // update_vec_RHS both linearise at the same vec_xtempabs, so all must run before
				  // vec_xtempabs changes.
				  make_vec_Grad();
				  make_mat_W();
				  makeAdd_mat_Avar();
				  update_vec_RHS();
				  updateEl_vec_xlimits();

				  IloMPModeler model = cplex;
				  // Electrical bounds are step bounds: a generator between 0.1 and 0.5 now at 0.3
				  // may move within -0.2 to 0.2.
				  IloNumVar x[] = model.numVarArray(numvar,vec_xmin,vec_xmax, getVarNames());

				  IloNumExpr lin = model.scalProd(vec_Grad, x);
				  IloNumExpr o = model.constant(0);
				  IloNumExpr aux1, aux2;
				  // Adds ½·xᵀWx term by term over the electrical block; each off-diagonal pair
				  // appears as (i,j) and (j,i), so each uses W/2.
				  for(j=0;j<numvarEl;j++) {
					  for(i=0;i<numvarEl;i++) {
						  if (mat_W[i][j]!=0) {
							  if (i==j) {
								  aux2 = model.prod(mat_W[i][j]/2.0,model.square(x[i]));
								  o = model.sum(o, aux2);
							  }
							  else {
								  aux1 = model.prod(mat_W[i][j]/2.0, x[j]);
								  aux2 = model.prod(aux1, x[i]);
								  o = model.sum(o, aux2);
							  }
						  }
					  }
				  }
				  IloNumExpr obj = model.sum(lin,o);
				  model.addMinimize(obj);
				  IloRange[] res = new IloRange[numres + vBC.size()];
				  double[] coef;
				  // Node rows read vec_RHS <= A·x: injections plus the linearised change in
				  // outflow must cover demand minus current injections plus current outflow and
				  // losses.
				  for (i=0;i<numnod;i++) {
					  coef = mat_A[i];
					  res[i] = model.addLe(vec_RHS[i],model.scalProd(coef,x), getSystemNames()[1][1][i]);
				  }
				  // Row i bounds the flow step from above and row i+numbran from below; both are
				  // filled in one pass, so i then skips the lower block.
				  if (SEEDS_Frame.n_TxLim == 1) {
					  int to = numnod + numbran;
					  for (; i < to; i++) {
						  coef = mat_A[i];
						  res[i] = model.addGe(vec_RHS[i], model.scalProd(coef, x), getSystemNames()[1][1][i]);
						  coef = mat_A[i+numbran];
						  res[i+numbran] = model.addLe(vec_RHS[i+numbran],model.scalProd(coef,x), getSystemNames()[1][1][i+numbran]);
					  }
					  i += numbran;
				  }
				  // The remaining rows, from the generator links to the filtration rows, are
				  // equalities.
				  int to = numres;
				  for (; i < to; i++) {
					  coef = mat_A[i];
					  res[i] = model.addEq(vec_RHS[i],model.scalProd(coef,x), getSystemNames()[1][1][i]);
				  }
				  // Benders cuts act on the reservoir volumes and the future cost variable
				  int offVar = (numvarEl+numvarHy)-resHydUnit.length;
				  // Each cut reads f0 <= Σ mi·V + fEscBC·FCF through the auxArr slice from offVar;
				  // with two reservoirs that slice holds mi[0], mi[1], fEscBC.
				  for (int ix = 0; ix < vBC.size(); ++ix) {
					  tempBC = (SEEDS_BendCut)vBC.elementAt(ix);
					  for (jx = 0; jx < resHydUnit.length; jx++) {
						  auxArr[offVar+jx] = tempBC.mi[jx];
					  }
					  auxArr[offVar+jx] = 1*fEscBC;
					  res[i] = model.addLe(tempBC.f0, model.scalProd(auxArr, x, offVar, resHydUnit.length + 1), "Bender_Cut_" + (ix+1));
					  i++;
				  }


				  cplex.setParam(IloCplex.IntParam.RootAlg, 2);
				  if (cplex.solve()) {
					  // vec_xtemp now holds steps for electrical variables and absolute values for
					  // hydro and future cost.
					  vec_xtemp = cplex.getValues(x);
					  // Only model-row duals are kept; vec_lam has no room for cut rows.
					  for (i = 0; i < numres; i++) {
						  vec_lam[i] = cplex.getDual(res[i]);
					  }
					  solveAgain = false;
				  }
				  else {
					  // On a first failure the barrier setting changes and the pass repeats from
					  // the same point with hydro values zeroed; a second failure in a row exports
					  // the model named from SEEDS_Tool.ids and returns false.
					  cplex.setParam(IloCplex.IntParam.BarAlg,1);
					  if (solveAgain) {
						  cplex.exportModel("./ErrorProblemSeed[" + (SEEDS_Tool.ids[0] + 1) + ","
								  + (SEEDS_Tool.ids[1] + 1) + "," + (SEEDS_Tool.ids[2] + 1) + ","
								  + (SEEDS_Tool.ids[3] + 1) + "]_" + sp_err++ + ".lp");
						  cplex.clearModel();
						  return false;
					  }
					  else {
						  solveAgain = true;
						  for (i=numvarEl; i<numvar;i++)
							  vec_xtemp[i] = 0.;
					  }
				  }
				  cplex.clearModel();
				  if (!solveAgain) {
					  for (i=0;i<numvarEl;i++)
						  vec_xtempabs[i] += vec_xtemp[i];
					  cost2 = make_cost();
					  // Example: costTolerance 0.1 with costs 1000 and 1001 allows 0.1·2001/100 =
					  // 2.001, so a change of 1 ends the loop.
					  if (Math.abs(cost2 - cost1)  <=  costTolerance * (cost2+cost1)/100 || iteration >= nmaxiter) {
						  operCost = cost2;
						  // Hydro variables were solved in absolute form, so they are copied, not
						  // added.
						  for (i=numvarEl;i<numvar;i++)
							  vec_xtempabs[i] = vec_xtemp[i];
						  konv = true;
					  }
					  cost1 = cost2;
				  }
			  }
			  return konv;
		  }
		  catch (Exception e) {
			  e.printStackTrace();
			  cplex.exportModel("./ErrorProblemSeed" + sp_err++ + "cExc.lp");
			  System.out.println("Modelo con error escrito");
			  System.err.println(" Concert exception caugth : " + e);
			  System.out.println("Opt Res :"+cplex.getStatus());
		  }
		  return konv;
	  }

	  /**
	   * Same SQP loop, but each QP goes to an external program through files: economic.dat holds
	   * sizes, gradient, right-hand sides with cuts after model rows, matrix rows, row types and
	   * bounds; matw.dat holds a numvar by numvar Hessian with zeros outside the electrical block.
	   * The answer is read from soluci.dat. Any exception is shown in a dialog and the method
	   * returns false.
	   */
	  private boolean SolveQP_BY_MINOS() throws Exception {
		  boolean konv		= false;
		  double  cost1		= 0.;
		  double  cost2		= 0.;
		  int 	  iteration	= 0;
		  int 	  i			= 0;
		  int 	  j			= 0;
		  try
		  {
			  cost1 = operCost;
			  operCost = -1.;
			  // Unlike the CPLEX loop, the iteration cap is also part of the loop condition.
			  while (!konv && iteration < nmaxiter) {
				  iteration++;
				  make_vec_Grad();
				  makeAdd_mat_Avar();
				  make_mat_W();
				  updateEl_vec_xlimits();
				  update_vec_RHS();
				  OutputStream os = new FileOutputStream("./economic.dat");
				  PrintWriter myPrintStream = new PrintWriter(os);
				  myPrintStream.println(numvar);
				  myPrintStream.println(" ");
				  myPrintStream.println(numres + vBC.size());
				  myPrintStream.println(" ");
				  for (i=0;i<numvar;i++)
					  myPrintStream.println(vec_Grad[i]);
				  myPrintStream.println(" ");

				  for (i=0;i<numres;i++)
					  myPrintStream.println(vec_RHS[i]);
				  for (i = 0; i < vBC.size(); ++i) {
					  SEEDS_BendCut tempBC = (SEEDS_BendCut)vBC.elementAt(i);
					  myPrintStream.println("" + tempBC.f0);
				  }
				  myPrintStream.println(" ");

				  for (i=0;i<numres;i++) {
					  for (j=0;j<numvar;j++)
						  myPrintStream.println(mat_A[i][j]);
					  myPrintStream.println(" ");
				  }

				  int offVar = (numvarEl+numvarHy)-resHydUnit.length;
				  // Cut rows are written at full length: offVar zeros, the reservoir coefficients,
				  // then fEscBC for the last column.
				  for (i = 0; i < vBC.size(); ++i) {
					  SEEDS_BendCut tempBC = (SEEDS_BendCut)vBC.elementAt(i);
					  for (j=0; j<offVar; ++j)
						  myPrintStream.println("0.0");
					  for (j=0; j<resHydUnit.length; ++j) {
						  myPrintStream.println("" + tempBC.mi[j]);
					  }
					  myPrintStream.println("" + fEscBC);
					  myPrintStream.println(" ");
				  }

				  myPrintStream.println(" ");
				  // Row types follow vec_clave; each cut gets 3, the code of node rows, which
				  // share the form RHS <= A·x.
				  for (i=0;i<numres;i++)
					  myPrintStream.println(vec_clave[i]);
				  for (i = 0; i < vBC.size(); ++i)
					  myPrintStream.println("3");
				  myPrintStream.println(" ");
				  for (i=0;i<numvar;i++)
					  myPrintStream.println(vec_xmin[i]);
				  myPrintStream.println(" ");
				  for (i=0;i<numvar;i++)
					  myPrintStream.println(vec_xmax[i]);
				  myPrintStream.println(" ");
				  myPrintStream.println("min");
				  myPrintStream.println("Ergebnisse aus SQP");
				  myPrintStream.close();
				  os.close();
				  os = new FileOutputStream("./matw.dat");
				  myPrintStream = new PrintWriter(os);
				  myPrintStream.println(numvar);
				  myPrintStream.println(" ");
				  for (i=0;i<numvar;i++)
				  {
					  for (j=0;j<numvar;j++)
					  {
						  if (i < numvarEl && j<numvarEl)
						  {
							  myPrintStream.println(mat_W[i][j]);
						  }
						  else
							  myPrintStream.println("0.0");
					  }
					  myPrintStream.println(" ");
				  }
				  myPrintStream.println(" ");
				  myPrintStream.close();
				  os.close();
				  // Runs the cuadra program with one command line per platform, its console output
				  // going to sys.log.
				  Dorun("cmd /C "+DeepEdit.PathDOS+"cuadra.exe>sys.log",DeepEdit.PathUNIX+"cuadra > sys.log",false);
				  FileInputStream is1 = new FileInputStream("./soluci.dat");
				  BufferedReader is = new BufferedReader(new InputStreamReader(is1));
				  String ln;
				  // The first line of soluci.dat is skipped; an empty file raises SEEDS_Exception.
				  if ((ln = is.readLine()) == null)
					  throw new SEEDS_Exception("No MINOS Solution Found on soluci.dat");
				  i = 0;
				  // Then numvar values fill vec_xtemp and the next numres values fill vec_lam;
				  // extra lines are ignored and a short file leaves the rest unchanged.
				  j = numvar+numres;
				  while ((ln = is.readLine()) != null && i<j)
				  {
					  if (i < numvar)
						  vec_xtemp[i] = Double.parseDouble(ln);
					  else
						  vec_lam[i-numvar] = Double.parseDouble(ln);
					  i++;
				  }
				  is.close();
				  for (i=0; i<numvarEl; i++)
					  vec_xtempabs[i] += vec_xtemp[i];
				  cost2 = make_cost();

				  // With n_LossMode 0 the node rows are linear in the angles, so one pass is
				  // accepted.
				  if ((Math.abs(cost2 - cost1)  <=  costTolerance * (cost2+cost1)/100 || iteration == nmaxiter) || SEEDS_Frame.n_LossMode == 0) {
					  operCost= cost2;
					  for (i=numvarEl;i<numvar;i++)
						  vec_xtempabs[i] = vec_xtemp[i];
					  konv = true;
				  }
			  }
		  }
		  catch (Exception e) {
			  message = e.toString();
			  e.printStackTrace();
			  String[] DlgButtons={"OK"};
			  new SimpleDialog(DeepEdit.frame, "HTGLED", "Calculation Error: "+message, DlgButtons,1,0,0,1);
		  }
		  return konv;
	  }

	/**
	 * Pushes display state back to the schematic: links re-inform their ends, reservoir start and
	 * end volumes are converted by evalVol2Cota into Vinim and Vfinm, and the schematic summary is
	 * set to fixed values and flagged for redraw.
	 */
	public void showResults ()
	{
		for (int ix = 0; ix < ActSchematic.Components.size(); ++ix) {
			comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
			if (TempComponent instanceof hdb_link)
				((hdb_link)TempComponent).InformEndComponents();
		}
		// Zeroed first so that a failed conversion leaves 0 instead of an older value.
		for (int ix = 0; ix < resHydUnit.length; ++ix) {
			resHydUnit[ix].Vfinm = 0.;
			resHydUnit[ix].Vinim = 0.;
		}
		try {
			for (int ix = 0; ix < resHydUnit.length; ++ix) {
				resHydUnit[ix].Vinim = SEEDS_Tool.mydbm.evalVol2Cota(resHydUnit[ix].Vini,resHydUnit[ix].getName());
				resHydUnit[ix].Vfinm = SEEDS_Tool.mydbm.evalVol2Cota(resHydUnit[ix].Vfin,resHydUnit[ix].getName());
			}
		} catch (SEEDS_Exception e) {
			System.out.println(e);
		}

		ActSchematic.setfitnes(-100.);
		ActSchematic.settotcost(100.);
		ActSchematic.settotgen(100.);
		ActSchematic.settotunser(0.);
		ActSchematic.settotloss(0.);
		ActSchematic.settotdem(100.);
		ActSchematic.Modified = false;
		ActSchematic.Modifiedstate = false;
		ActSchematic.changeGIS = true;
		PLPFrame.View = true;
		SEEDS_Frame.View = true;
	}

	/**
	 * Builds the nodal admittance matrix from lines and transformers and reduces it to MatX and
	 * MatG. Each branch adds -y off the diagonal and y plus its shunt to both diagonal entries; a
	 * transformer divides the off-diagonal terms by t_re and the from-side diagonal by t_re². A
	 * line whose end bus is not found is reported and its Branch entries stay zero.
	 */
	private void initNetwork () throws Exception {
		double ueb=0., res=0., z=0., reac=0., b=0.;
		numnod = busbars.length;
		numlin = lines.length;
		numtran = trafos.length;
		numbran = numlin + numtran;
		numgen = geners.length;
		numgenT = thermalGen.length;
		numload = loads.length;
		numReserH = resHydUnit.length;
		numSerieH = serHydUnit.length;
		numReserG = resEleGen.length;
		numSerieG = serEleGen.length;
		numPasad = ppHydUnit.length;
		numIrr = irrHydUnit.length;
		BranchR = new double[numbran];
		BranchX = new double[numbran];
		BranchB = new double[numbran];
		BranchI = new int[numbran];
		BranchJ = new int[numbran];

		Complex[][] MatY = new Complex[numnod][numnod];
		int ix, jx;
		for (ix = 0; ix < numnod; ++ix) {
			for (jx = 0; jx < numnod; ++jx) {
				MatY[ix][jx] = new Complex();
			}
		}
		Complex auxc1, auxc2;
		int con1 = 0, con2 = 0;

		for (ix = 0; ix < lines.length; ++ix) {
			con1 = numbus(lines[ix].getcon1());
			con2 = numbus(lines[ix].getcon2());
			if (con1 > -1 && con2 > -1) {
				// long lines are modelled with the exact distributed parameters
				if (Math.sqrt(lines[ix].getxx1()*lines[ix].getb1()) * lines[ix].getlen() > 0.1396) {
					System.out.println("No approximations were considered while modeling line: " + lines[ix].getName());
					double[] param = SEEDS_Utils.getExactLineParam(lines[ix].getr1(), lines[ix].getxx1(), lines[ix].getg1(), lines[ix].getb1(), lines[ix].getlen());
					BranchR[ix] = param[0];
					BranchX[ix] = param[1];
					BranchB[ix] = param[3];
				}
				else {
					// Lumped form: series R and X grow with length and half the total charging
					// goes to each end.
					BranchX[ix] = lines[ix].getxx1() * lines[ix].getlen();
					BranchR[ix] = lines[ix].getr1() * lines[ix].getlen();
					BranchB[ix] = lines[ix].getb1() * lines[ix].getlen()/2;
				}
				BranchI[ix] = con1;
				BranchJ[ix] = con2;
				// Per-unit conversion with Ybase = sref/un1²: impedances are multiplied and B
				// divided. Example: sref 1, un1 220 and X 40 give 40/48400 ≈ 8.26e-4.
				double Ybase = sref/(lines[ix].getun1()*lines[ix].getun1());
				BranchX[ix] *= Ybase;
				BranchR[ix] *= Ybase;
				BranchB[ix] /= Ybase;

				// y = 1/(R + jX); auxc2 is the per-end shunt jB.
				auxc1 = new Complex(BranchR[ix], BranchX[ix]);
				auxc2 = new Complex(1);
				auxc1 = auxc2.divide(auxc1);
				auxc2 = new Complex(0, BranchB[ix]);
				MatY[BranchJ[ix]][BranchI[ix]].add(Complex.negate(auxc1));
				MatY[BranchI[ix]][BranchJ[ix]].add(Complex.negate(auxc1));
				MatY[BranchI[ix]][BranchI[ix]].add(Complex.add(auxc1, auxc2));
				MatY[BranchJ[ix]][BranchJ[ix]].add(Complex.add(auxc1, auxc2));

			}
			else
				System.out.println("Wrong Connected Line: " + lines[ix].getName());
		}


		con1 = 0;
		con2 = 0;
		// Transformers fill the Branch arrays after the lines, from index lines.length.
		int count = lines.length;
		for (ix = 0; ix < trafos.length; ++ix) {
			trafos[ix].actualizet();
			trafos[ix].sett_re_old(trafos[ix].gett_re());
			con1 = numbus(trafos[ix].getcon1());
			con2 = numbus(trafos[ix].getcon2());
			if (con1 > -1 && con2 > -1) {
				// ueb is the ratio of nominal to rated voltages; res comes from getpcu and z from
				// getuk, both scaled to sref/sn. Example: uk 10, sn 100, sref 1, ueb 1 give z =
				// 0.1/100 = 0.001.
				ueb = ((trafos[ix].getun1()/trafos[ix].getun2())/(trafos[ix].getur1()/trafos[ix].getur2()));
				res = trafos[ix].getpcu() * 1e-3 * ueb * ueb/trafos[ix].getsn() * sref/trafos[ix].getsn();
				z = trafos[ix].getuk()*1e-2 * ueb*ueb * sref/trafos[ix].getsn();
				b = trafos[ix].geti0() * 1e-2 * 0.5/sref * trafos[ix].getsn();
				// A negative uk gives a negative reactance; z below res would make the square root
				// NaN.
				if (trafos[ix].getuk() >= 0)
					reac = Math.sqrt(z*z - res*res);
				else
					reac = - Math.sqrt(z*z - res*res);
				BranchX[count] = reac;
				BranchR[count] = res;
				BranchB[count] = b;
				BranchI[count] = con1;
				BranchJ[count] = con2;




				auxc1 = new Complex(BranchR[count], BranchX[count]);
				auxc2 = new Complex(1);
				auxc1 = Complex.divide(auxc2, auxc1);
				auxc2 = new Complex(0, BranchB[count]);


				MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.divide(auxc1,trafos[ix].gett_re())));
				MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.divide(auxc1,trafos[ix].gett_re())));
				MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1, auxc2).divide(trafos[ix].gett_re() * trafos[ix].gett_re()));
				MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1, auxc2));


				count++;
			}
			else
				System.out.println("Wrong Connected Trafo: " + trafos[ix].getName());
		}
		MatG = new double[numnod][numnod];
		MatX = new double[numnod][numnod];
		double are = 0., aim = 0.;
		Complex aco = new Complex();
		// With losses, G = Re(z)/|z|² for z = -1/Y[i][j]; example z = 0.01 + j0.1 gives
		// 0.01/0.0101 ≈ 0.99. Without losses only X is kept and MatG stays zero from allocation.
		if (SEEDS_Frame.n_LossMode != 0) {
			for (ix = 0; ix < numnod; ++ix) {
				for (jx = 0; jx < numnod; ++jx) {
					// Off-diagonal magnitudes up to 1e-9 count as no connection.
					if (Complex.abs(MatY[ix][jx]) > 1e-9 && ix != jx) {
						aco = new Complex(1.0, 0.0);
						aco = Complex.negate(Complex.divide(aco, MatY[ix][jx]));
						are = aco.re;
						aim = aco.im;
						MatG[ix][jx] = are / ((are * are) + (aim * aim));
						MatX[ix][jx] = aim;
					} else {
						MatG[ix][jx] = 0.0;
						MatX[ix][jx] = 0.0;
					}
				}
			}
		}
		else {
			for (ix = 0; ix < numnod; ++ix) {
				for (jx = 0; jx < numnod; ++jx) {
					if (Complex.abs(MatY[ix][jx]) > 1e-9 && ix != jx) {
						aco = new Complex(1.0, 0.0);
						aco = Complex.negate(Complex.divide(aco, MatY[ix][jx]));
						aim = aco.im;
						MatX[ix][jx] = aim;
					} else {
						MatX[ix][jx] = 0.0;
					}
				}
			}
		}
	}

	/**
	 * Sizes every vector and matrix from counts set by initNetwork; it must run after initNetwork
	 * and before any make_ method. Example: 3 loads, 4 generators, 5 buses, 2 reservoirs, 1 series
	 * unit and no irrigation give numvarEl 12, numvarHy 11 and numvar 24.
	 */
	private void modelMalloc() throws Exception {
		numvarEl = numload + numgen + numnod;

		// Three flows per reservoir and series unit, two per irrigation unit and one normalised
		// volume per reservoir, in the order of getVarNames.
		numvarHy = 4 * resHydUnit.length + 3 * serHydUnit.length + 2 * irrHydUnit.length;
		numresEl = numnod;
		if (SEEDS_Frame.n_TxLim == 1)
			numresEl += (2 * numbran);
		// Hydro rows: one generator link per hydro generator, balance and filtration rows per
		// reservoir, and one balance row per series and irrigation unit.
		numresHy = resEleGen.length + serEleGen.length + 2 * resHydUnit.length + serHydUnit.length + irrHydUnit.length;
		numvar = numvarEl + numvarHy + 1;
		numres = numresEl + numresHy;

		VarNode = new int[numvarEl];
		vec_xminabs = new double[numvar];
		vec_xmaxabs = new double[numvar];
		vec_xmin = new double[numvar];
		vec_xmax = new double[numvar];
		vec_xtemp = new double[numvar];
		vec_xtempabs = new double[numvar];
		vec_lam = new double[numres];
		vec_c = new double[numvar];
		vec_RHS = new double[numres];
		vec_Grad = new double[numvar];
		DiagMat_Q = new double[numvarEl];
		nod_Pdem = new double[numnod];

		mat_A = new double[numres][numvar];
		mat_W = new double[numvarEl][numvarEl];
		slopes = new double[resHydUnit.length];
		points = new double[resHydUnit.length];
	}

	/**
	 * Fills absolute bounds in getVarNames order and demand per bus, then for the SQP methods
	 * builds costs, Q, the fixed matrix, right-hand sides and hydro bounds. Entries not written
	 * keep their previous values; the arrays start at zero, so load variables have a lower bound
	 * of 0.
	 */
	private void initProblemDef() throws Exception {
		int countVar = 0;
		int i;
		for (i = 0; i < numnod; i++)
			nod_Pdem[i] = 0.;

		for (i=0;i<loads.length;i++)
		{
			// A load variable covers at most the load's whole demand.
			vec_xmaxabs[countVar] = loads[i].getp0()/sref;
			VarNode[i] = numbus(loads[i].getcon2());
			// A load on an unknown bus gives numbus -1 and this index throws.
			nod_Pdem[VarNode[i]] += loads[i].getp0()/sref;
			countVar++;
		}
		for (i=0;i<geners.length;i++)
		{
			vec_xminabs[countVar] = geners[i].getpmin()/sref;
			vec_xmaxabs[countVar] = geners[i].getpmax()/sref;
			VarNode[countVar] = numbus(geners[i].getcon2());
			countVar++;
		}
		// Jumps to the run-of-river generators: geners lists injections, thermal, run-of-river,
		// reservoir and series generators in that order.
		countVar = loads.length + injGen.length + thermalGen.length;
		for (i=0;i<ppEleGen.length;i++)
		{
			// Output is capped by rate × inflow × regulation factor. Example: pmax 50, rate 2,
			// inflow 10, factor 1 give min(50, 20) = 20; with pmin 25 both bounds become 0.
			vec_xmaxabs[countVar] = Math.min(vec_xmaxabs[countVar],
					ppHydUnit[i].getWat2PowRate() *sumQAffl(ppaff[i]) * ppHydUnit[i].getRegulBFact()/sref);
			if (vec_xmaxabs[countVar]<vec_xminabs[countVar]) {
				vec_xmaxabs[countVar] = 0.;
				vec_xminabs[countVar] = 0.;
			}
			countVar++;
		}
		// Reservoir and series generators keep their pmin and pmax; bus angles follow.
		countVar += resEleGen.length+serEleGen.length;
		for (i=0;i<busbars.length;i++)
		{
			vec_xminabs[countVar] = -3.14;
			vec_xmaxabs[countVar] = 3.14;
			countVar++;
		}
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = resHydUnit[i].getTurbmax();
			countVar++;
		}
		for (i=0;i<serHydUnit.length;i++)
		{
			// Series turbine flow has a floor of Turbmin and no ceiling.
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			vec_xminabs[countVar] = serHydUnit[i].getTurbmin();
			countVar++;
		}
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			countVar++;
		}
		for (i=0;i<serHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = serHydUnit[i].getSpillmax();
			vec_xminabs[countVar] = serHydUnit[i].getSpillmin();

			countVar++;
		}
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			countVar++;
		}
		for (i=0;i<serHydUnit.length;i++)
		{
			// The series third flow is capped at Spillmin + Turbmin; it enters its balance with -1
			// and carries a cost in make_vec_c.
			vec_xmaxabs[countVar] = serHydUnit[i].getSpillmin() + serHydUnit[i].getTurbmin();
			countVar++;
		}
		for (i=0;i<irrHydUnit.length;i++)
		{
			vec_xminabs[countVar] = 0.;
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			countVar++;
		}
		for (i=0;i<irrHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = irrHydUnit[i].getSpillmin();
			countVar++;
		}
		// Volumes are normalised between Vmin (0) and Vmax (1).
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = 1.;
			countVar++;
		}
		vec_xmaxabs[countVar] = Double.MAX_VALUE;
		vec_xminabs[countVar] = 0.;
		// Method 0 builds its matrix inside makeOptSystem instead.
		if (metodo != 0) {
			make_vec_c();
			make_DiagMat_Q();
			make_mat_Afix();
			make_vec_RHS();
			makeHyd_vec_xlimits();
		}
	}

	/**
	 * Hydro and future-cost variables are solved in absolute form, so their solver bounds are the
	 * absolute ones.
	 */
	public void makeHyd_vec_xlimits()
	{
		for (int i=numvarEl;i<numvar;i++)
		{
			vec_xmin[i] = vec_xminabs[i];
			vec_xmax[i] = vec_xmaxabs[i];
		}
	}


	 /**
	  * Electrical variables are solved as steps from vec_xtempabs, so their bounds shift by the
	  * current point.
	  */
	 public void updateEl_vec_xlimits() {
		for (int i=0;i<numvarEl;i++) {
			vec_xmin[i] = vec_xminabs[i]-vec_xtempabs[i];
			vec_xmax[i] = vec_xmaxabs[i]-vec_xtempabs[i];
		}
	}

	/**
	 * Linear costs: beta·dTb·sref/ponderar for loads and every generator, 1e-6 for run-of-river
	 * generators, costs on series third flows and irrigation failure flows, and
	 * discRateFFCF·fEscBC on the future-cost variable; all other entries stay zero.
	 */
	public void make_vec_c() {
		int ix = 0;
		for (ix = 0; ix < loads.length; ++ix) {
			vec_c[ix] = loads[ix].getbeta() * dTb * sref/ ponderar;
		}
		int countVar = loads.length;
		for (ix = 0; ix < geners.length; ++ix) {
			vec_c[countVar] = geners[ix].getbeta() * dTb * sref/ ponderar;
			countVar++;
		}
		// Overwrites the run-of-river entries set by the loop above.
		countVar = loads.length + injGen.length + thermalGen.length;
		for (ix = 0; ix < ppEleGen.length; ++ix) {
			vec_c[countVar] = 1.e-6;
			countVar++;
		}
		countVar = numvarEl+3*resHydUnit.length+2*serHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ++ix) {
			vec_c[countVar] = (SEEDS_Frame.n_IrrCost*dTb+0.001)/ ponderar;
			countVar++;
		}
		countVar = numvarEl+3*resHydUnit.length+3*serHydUnit.length+irrHydUnit.length;
		for (ix = 0; ix < irrHydUnit.length; ++ix) {
			vec_c[countVar] = SEEDS_Frame.n_IrrCost *dTb/ ponderar;
			countVar++;
		}
		// Skipping the volumes after the irrigation block lands on numvar-1.
		countVar += resHydUnit.length;
		vec_c[countVar] = discRateFFCF*fEscBC;
	}

	/**
	 * Writes the fixed parts of mat_A: +1 for each load and generator in its bus row, ±1/x on the
	 * angle columns of flow rows, generator links, water balances from HCx with the volume term,
	 * and filtration rows. It never clears mat_A, so entries it does not write keep earlier
	 * values.
	 */
	public void make_mat_Afix() throws Exception {
		int ix = 0;
		for (ix = 0; ix < loads.length; ++ix) {
			mat_A[VarNode[ix]][ix] = 1;
		}
		int jx = loads.length+geners.length;
		for (ix = loads.length; ix < jx; ++ix) {
			mat_A[VarNode[ix]][ix]=1;
		}
		if (SEEDS_Frame.n_TxLim == 1) {
			for (ix = 0; ix < lines.length; ++ix)
			{
				int con1 	= BranchI[ix];
				int con2 	= BranchJ[ix];
				double xij 	= BranchX[ix];

				// Flow rows measure (θ1 - θ2)/x; the upper and lower rows share coefficients and
				// differ only in sense and bound.
				mat_A[numnod+ix][numgen + numload + con1] = 1/xij;
				mat_A[numnod+ix][numgen + numload + con2] = -1/xij;
				mat_A[numnod+numbran+ix][numgen + numload + con1] = 1/xij;
				mat_A[numnod+numbran+ix][numgen + numload + con2] = -1/xij;
			}

			int countRes = lines.length;
			for (ix = 0; ix < trafos.length; ++ix)
			{
				int con1 	= BranchI[countRes];
				int con2 	= BranchJ[countRes];
				// Transformer reactance is scaled by the tap t_re, matching MatX.
				double xij 	= BranchX[countRes] * trafos[ix].gett_re();

				mat_A[numnod+countRes][numgen + numload + con1] = 1/xij;
				mat_A[numnod+countRes][numgen + numload + con2] = -1/xij;
				mat_A[numnod+numbran+countRes][numgen + numload + con1] = 1/xij;
				mat_A[numnod+numbran+countRes][numgen + numload + con2] = -1/xij;
				countRes++;
			}
		}
		// makeHSubMatrix must run first: it builds HCx and the factors mDrE, mDrS, mDbvE and mDfE
		// used below.
		makeHSubMatrix();
		int offVar = loads.length + injGen.length + thermalGen.length + ppEleGen.length;
		int offVar2 = numvarEl;
		int offRes = numresEl;
		// Reservoir generator link P - mDrE·q. Example: Wat2PowRate 8 and sref 1 force P = 8·q
		// when the right-hand side is 0.
		for (ix = 0; ix < resEleGen.length; ix++) {
			mat_A[offRes + ix][offVar + ix] = 1;
			mat_A[offRes + ix][offVar2 + ix] = -mDrE[ix];
		}
		offVar += resEleGen.length;
		offVar2 += resHydUnit.length;
		offRes += resEleGen.length;
		for (ix = 0; ix < serEleGen.length; ix++) {
			mat_A[offRes+ix][offVar+ix] = 1;
			mat_A[offRes+ix][offVar2+ix] = - mDrS[ix];
		}
		offVar = numvarEl;
		offRes = numresEl + resEleGen.length + serEleGen.length;
		// Copies HCx into the balance rows, columns starting at the first hydro variable.
		for (ix = 0; ix < HCx.length; ix++) {
			for (jx = 0; jx < HCx[0].length; jx++) {
				mat_A[offRes+ix][offVar+jx] = HCx[ix][jx];
			}
		}
		offVar += 3*resHydUnit.length + 3*serHydUnit.length + 2 * irrHydUnit.length;
		// Volume term of each reservoir balance: storing the whole range over the block takes
		// mDbvE of flow.
		for (ix = 0; ix < resHydUnit.length; ix++) {
			mat_A[offRes+ix][offVar+ix] = mDbvE[ix];
		}
		offVar2 = numvarEl + 2*(resHydUnit.length+serHydUnit.length);
		offRes = numresEl + resEleGen.length + serEleGen.length + resHydUnit.length + serHydUnit.length
				+ irrHydUnit.length;
		// Filtration row qf - mDfE·V equals the start-volume term from make_vec_RHS, so qf is
		// proportional to the mean of the start and end stored volume above Vmin.
		for (ix = 0; ix < resHydUnit.length; ++ix) {
			mat_A[offRes+ix][offVar+ix] = -mDfE[ix];
			mat_A[offRes+ix][offVar2+ix] = 1;
		}
	}

	/**
	 * DiagMat_Q on loads and generators, plus for each node row k with a nonnegative dual the term
	 * λk·G·(θk - θj)²/2 per neighbour j, which adds G·[1, -1; -1, 1] on angles k and j. Rows with
	 * a negative dual add nothing; those below -1e6 also print a warning.
	 */
	public void make_mat_W() {
		int nn = numnod;
		int off = numgen+numload;
		// Rebuilt on each call so terms from earlier duals do not pile up.
		mat_W = new double[numvarEl][numvarEl];
		for (int i=0; i<off; i++)
			mat_W[i][i] = DiagMat_Q[i];

		for (int k =0; k<nn; k++)
		{
			if(vec_lam[k] < -1.e6)
				System.out.println("Warning negative multiplier " + vec_lam[k] + " in restriction '" + k + "' or " + getSystemNames()[1][1][k]);
			else if (vec_lam[k]<0)
				continue;
			else
				for (int j=0;j<nn;j++)
				{
					if (k!=j && Math.abs(MatG[k][j])>1.e-9)	{
						mat_W[k+off][k+off] += vec_lam[k] * MatG[k][j];
						mat_W[j+off][j+off]	+= vec_lam[k] * MatG[k][j];
						mat_W[k+off][j+off]	-= vec_lam[k] * MatG[k][j];
						mat_W[j+off][k+off]	-= vec_lam[k] * MatG[k][j];
					}
				}
		}
	}

	/**
	 * 2·gamma·dTb·sref²/ponderar per load and generator, twice the square coefficient used in
	 * makeOptSystem; angles get 0.
	 */
	public void make_DiagMat_Q() {
		int ix = 0;
		int countVar = 0;
		for (ix = 0; ix < numvarEl; ++ix) {
			DiagMat_Q[ix] = 0.;
		}
		for (ix = 0; ix < loads.length; ++ix) {
			DiagMat_Q[ix] = 2 * loads[ix].getgamma() *dTb* sref*sref/ ponderar;
		}

		countVar = loads.length;


		for (ix = 0; ix < geners.length; ++ix) {
			DiagMat_Q[countVar] = 2 * geners[ix].getgamma() *dTb* sref*sref/ ponderar;
			countVar ++;
		}
	}

	/**
	 * Keeps the caller's arrays themselves, so later solves write into them; they must be numvar
	 * and numres long.
	 */
	public void setPreviusSolution(double [] prevsol, double [] prevlambda, double prevOpCost) {
		vec_xtempabs = prevsol;
		vec_lam = prevlambda;
		operCost = prevOpCost;
	}


	/**
	 * Zeroes the given arrays and installs them as a fresh start point with cost 0.
	 */
	public void clearSolution(double [] sol, double [] lambda) {
		java.util.Arrays.fill(sol, 0);
		java.util.Arrays.fill(lambda, 0);
		setPreviusSolution(sol, lambda, 0);
	}

	/**
	 * Operating cost at the current point: the quadratic cost of loads and generators, the fixed
	 * cost of every generator, and the linear cost of the two costed hydro blocks. The hydro terms
	 * use vec_xtemp, the last solver output. Every term is divided by ponderar, as in the QCP model.
	 */
	public double make_cost() {
		double cost = 0;
		int fr = 0, to = numgen + numload;
		int i;
		for (i = fr; i < to; ++i) {
			// Example: vec_c 2, Q 4 and x 3 give 3·(2 + 4/2·3) = 24.
			cost = cost + vec_xtempabs[i] * (vec_c[i] + DiagMat_Q[i] / 2. * vec_xtempabs[i]);
		}
		// The fixed cost counts for every generator whatever its output.
		for (i = 0; i < geners.length; ++i) {
			cost += geners[i].getalpha() * dTb / ponderar;
		}
		fr = numvarEl+3*resHydUnit.length+2*serHydUnit.length;
		to = fr + serHydUnit.length;
		for (i = fr; i < to; ++i) {
			cost = cost + vec_xtemp[i] * vec_c[i];
		}
		fr = numvarEl+3*resHydUnit.length+3*serHydUnit.length+irrHydUnit.length;
		to = fr + irrHydUnit.length;
		for (i = fr; i < to; ++i) {
			cost = cost + vec_xtemp[i] * vec_c[i];
		}
		return cost;
	}


	/**
	 * Linear search by name; returns the first matching bus index, or -1 when none matches.
	 */
	public int numbus(String str)
	{

		for (int ix=0;ix<busbars.length;ix++) {
			if (busbars[ix].getName().equals(str))
				return ix;
		}
		return -1;
	}

	  /**
	   * Gradient at vec_xtempabs: c + Q·x for loads and generators, c alone for all other
	   * variables.
	   */
	  public void make_vec_Grad() {
		  int i;
		  for (i=0;i<numgen+numload;i++) {
			  vec_Grad[i] = vec_c[i]+DiagMat_Q[i]*vec_xtempabs[i];
		  }
		  for (i=numgen+numload;i<numvar;i++)
			  vec_Grad[i] = vec_c[i];
	  }



	/**
	 * Linearises each node's outflow around the current angles into the angle columns of the node
	 * rows. Per neighbour j, outflow G(θi-θj)²/2 + (θi-θj)/X has derivative G(θi-θj) + 1/X on θi
	 * and its negative on θj; signs are flipped because outflow is subtracted from injections.
	 * Example: X 0.1, G 0 give -10 on θi and +10 on θj.
	 */
	public void makeAdd_mat_Avar() {
		int i,j ;
		int off = numgen + numload;
		mat_Avar = new double[numnod][numnod];
		if (SEEDS_Frame.n_LossMode == 0)
		{
			for (i=0;i<numnod;i++)
				for (j=0;j<numnod;j++)
					if (Math.abs(MatX[i][j]) > 0.0 && i != j) {
						mat_Avar[i][i]	-= 1.0/MatX[i][j];
						mat_Avar[i][j]	+= 1.0/MatX[i][j];
					}
		}
		else
		{
			for (i=0;i<numnod;i++)
				for (j=0;j<numnod;j++)
					if (Math.abs(MatX[i][j]) > 0.0 && i != j) {
						mat_Avar[i][i]	-= MatG[i][j]*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1.0/MatX[i][j];
						mat_Avar[i][j]	+= MatG[i][j]*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1.0/MatX[i][j];
					}
		}
		for (i=0;i<numnod;i++)
			for (j=0;j<numnod;j++)
				mat_A[i][off+j] = mat_Avar[i][j];
	}

	/**
	 * update_vec_RHS gives the electrical part; then hydro rows get start-volume and inflow terms.
	 * Reservoir balance: (Vini - Vmin)·1000/3.6/dTb plus inflow; series: inflow; irrigation:
	 * inflow minus Spillmin; filtration: Avfiltf·(Vini - Vmin)·1000/3.6/1460, since dTb cancels.
	 */
	public void make_vec_RHS() {
		update_vec_RHS();
		int offVar = numvarEl;
		int offRes = numresEl + resEleGen.length + serEleGen.length;
		int ix = 0;
		int jx = 0;
		// Every balance row has a nonzero own HCx entry, so this zeroes each of them before the +=
		// steps below.
		for (ix = 0; ix < HCx.length; ix++) {
			for (jx = 0; jx < HCx[0].length; jx++) {
				if (HCx[ix][jx] != 0.)
					vec_RHS[offRes+ix] = 0.;
			}
		}
		offVar += 3*resHydUnit.length + 3*serHydUnit.length + 2 * irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			vec_RHS[offRes+ix] -=0.;
		}
		int offVar2 = numvarEl + 2 * (resHydUnit.length + serHydUnit.length);
		offRes = numresEl + resEleGen.length + serEleGen.length + resHydUnit.length + serHydUnit.length
				+ irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			if (resHydUnit[ix].getFiltType() > 0) {
				vec_RHS[offRes+ix] = 0.;
				double aux = (resHydUnit[ix].getSimVini() - resHydUnit[ix].getVmin()) * 1000/3.6;
				vec_RHS[offRes+ix] += resHydUnit[ix].getAvfiltf() * aux / dTb / 2 *dTb/730.;
			}
			else {
				vec_RHS[offRes+ix] = 0.;
			}
		}
		offRes = numresEl + resEleGen.length + serEleGen.length;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			double aux = (resHydUnit[ix].getSimVini()-resHydUnit[ix].getVmin())*1000/3.6;
			vec_RHS[offRes+ix] += aux/dTb + sumQAffl(resaff[ix]);
		}
		offRes += resHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ix++)
			vec_RHS[offRes+ix] += sumQAffl(seraff[ix]);
		offRes += serHydUnit.length;
		for (ix = 0; ix < irrHydUnit.length; ix++)
			vec_RHS[offRes+ix] += sumQAffl(irraff[ix]) - irrHydUnit[ix].getSpillmin();
	}

	  /**
	   * Electrical right-hand sides at the current point: demand minus current injections plus
	   * outflow and G·Δθ²/2 at each branch end for node rows, limit minus current flow for flow
	   * rows, and minus current output for generator links. Example: demand 1.0, generator 0.8,
	   * outflow 0.1 give 0.3.
	   */
	  public void update_vec_RHS()
	  {
		  int i;
		  double transm;
		  for (i=0;i<numnod;i++) {
			  // nod_Pdem already carries one /sref from initProblemDef; with sref 1 the second has
			  // no effect.
			  vec_RHS[i] = nod_Pdem[i]/sref;
		  }
		  for (i=0;i<numload;i++) {
			  vec_RHS[VarNode[i]] -= vec_xtempabs[i];
		  }
		  for (i=0;i<numgen;i++) {
			  vec_RHS[VarNode[i+numload]] -= vec_xtempabs[i+numload];
		  }
		  int off = numgen+numload;
		  for (i=0;i<numnod;i++) {
			  transm  = 0.;
			  for (int j=0; j<numnod;j++)
				  if (Math.abs(MatX[i][j])>0 && j!=i) {
					  double dang = vec_xtempabs[off+i] - vec_xtempabs[off+j];
					  transm += MatG[i][j]/2*dang*dang + dang/MatX[i][j];
				  }
			  vec_RHS[i] += transm;
		  }
		  off = numgen+ numload;
		  int offRes;
		  int ix;
		  if (SEEDS_Frame.n_TxLim == 1) {
			  // sc >= 0: both directions limited, -1: flow from con1 to con2 only (0 to smax), -2:
			  // flow from con2 to con1 only (-smax to 0); the zero bound is on the flow itself, so
			  // in the increment form its right-hand side is minus the current flow
			  for (ix=0;ix<lines.length;ix++) {
				  int con1 	= BranchI[ix];
				  int con2 	= BranchJ[ix];
				  double xij 	= BranchX[ix];
				  double dang = vec_xtempabs[off+con1] - vec_xtempabs[off+con2];
				  if (lines[ix].sc >= 0) {
					  vec_RHS[numnod+ix] = lines[ix].getsmax()/sref-dang/xij;
					  vec_RHS[numnod+numbran+ix] = -lines[ix].getsmax()/sref-dang/xij;
				  }
				  else if (lines[ix].sc == -1) {
					  vec_RHS[numnod+ix] = lines[ix].getsmax()/sref-dang/xij;
					  vec_RHS[numnod+numbran+ix] = -dang/xij;
				  }
				  else if (lines[ix].sc == -2) {
					  vec_RHS[numnod+ix] = -dang/xij;
					  vec_RHS[numnod+numbran+ix] = -lines[ix].getsmax()/sref-dang/xij;
				  }
			  }
			  // Transformer rows follow the lines at numnod + numlin, with reactance scaled by
			  // t_re as in make_mat_Afix.
			  int count = numnod+numlin;
			  for (ix=0;ix<trafos.length;ix++) {
				  int con1 	= BranchI[ix+numlin];
				  int con2 	= BranchJ[ix+numlin];
				  double xij 	= BranchX[ix+numlin] * trafos[ix].gett_re();
				  double dang= vec_xtempabs[off+con1] - vec_xtempabs[off+con2];
				  if (trafos[ix].sc >= 0) {
					  vec_RHS[count] = trafos[ix].getsmax()/sref-dang/xij;
					  vec_RHS[numbran+count] = -trafos[ix].getsmax()/sref-dang/xij;
				  }
				  else if (trafos[ix].sc == -1) {
					  // The -1 code keeps the upper limit and holds the flow at zero or above on
					  // the lower row. The -2 code below does the reverse.
					  vec_RHS[count] = trafos[ix].getsmax()/sref-dang/xij;
					  vec_RHS[numbran+count] = -dang/xij;
				  }
				  else if (trafos[ix].sc == -2) {
					  vec_RHS[count] = -dang/xij;
					  vec_RHS[numbran+count] = -trafos[ix].getsmax()/sref-dang/xij;
				  }
				  count++;
			  }
			  // offRes now points past the flow rows at the first generator link.
			  offRes = busbars.length + 2*numbran;
		  }
		  else {
			  offRes = busbars.length;
		  }
		  int offVar = loads.length + injGen.length + thermalGen.length+ppEleGen.length;
		  for (ix = 0; ix < resEleGen.length; ix++) {
			  vec_RHS[offRes+ix] = -vec_xtempabs[offVar+ix];
		  }
		  offVar += resEleGen.length;
		  offRes += resEleGen.length;
		  for (ix = 0; ix < serEleGen.length; ix++) {
			  vec_RHS[offRes+ix] = -vec_xtempabs[offVar+ix];
		  }
	  }

	/**
	 * Node right-hand sides minus the last steps of the loads and generators at each bus; angle
	 * terms are not included.
	 */
	public double [] make_AbsEqRHSdev() {
		double [] deviations = new double [numnod];
		int i = 0;
		for (i=0; i<numnod; i++)
			deviations[i] = vec_RHS[i];
		for (i=0;i<numload;i++) {
			deviations[VarNode[i]] -= vec_xtemp[i];
		}
		for (i=0;i<numgen;i++) {
			deviations[VarNode[i+numload]] -= vec_xtemp[i+numload];
		}
			return deviations;
	}


	/**
	 * Writes the solution back into components, scaled by sref: unserved load, generator output,
	 * angles in degrees, spot prices, branch flows with a loss term, hydro flows and end volumes.
	 * Load and generator values under 0.001 in magnitude are written as 0.
	 */
	public void writeResults() throws Exception {
		int ix = 0;
		double spotin, angulin, f12, f21;
		double gmula, aux;
		totgen = 0.;
		totdem = 0.;
		for (ix=0;ix<loads.length;ix++) {
			totunser += vec_xtempabs[ix]*sref;
			aux = loads[ix].getp();
			totdem += aux;
			loads[ix].setpini(aux);
			if (Math.abs(vec_xtempabs[ix]*sref) < 0.001)
				loads[ix].setunser_p(0.);
			else
				loads[ix].setunser_p(vec_xtempabs[ix]*sref);
		}

		int off = loads.length;
		for (ix=0;ix<geners.length;ix++) {
			totgen += vec_xtempabs[ix+off]*sref;
			if (Math.abs(vec_xtempabs[ix+off]*sref) < 0.001)
				geners[ix].setp(0.);
			else
				geners[ix].setp(vec_xtempabs[ix+off]*sref);
		}
		off += geners.length;
		for (ix=0;ix<busbars.length;ix++) {
			angulin = vec_xtempabs[ix+off]*180/Math.PI;
			busbars[ix].setdelta2(angulin);
			// Reverses the objective scaling. Example: λ 0.0005, dTb 744, ponderar 1e6, sref 1
			// give 500/744 ≈ 0.672.
			spotin = vec_lam[ix]/sref/dTb*ponderar;
			busbars[ix].setspot_p(spotin);
		}
		for (ix=0;ix<lines.length;ix++) {
			int con1 	= BranchI[ix];
			int con2 	= BranchJ[ix];
			if (Math.abs(BranchX[ix]) > 0)
			{
				// Flow from each end is Δθ/X plus g·(1 - cos Δθ) with g = R/(R²+X²), so f12 + f21
				// = 2g(1 - cos Δθ).
				gmula = BranchR[ix]/(BranchR[ix]*BranchR[ix]+BranchX[ix]*BranchX[ix]);
				f12= (vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/BranchX[ix] + gmula* (1- Math.cos(vec_xtempabs[off+con1]-vec_xtempabs[off+con2]));
				f21= (vec_xtempabs[off+con2]-vec_xtempabs[off+con1])/BranchX[ix] + gmula* (1- Math.cos(vec_xtempabs[off+con2]-vec_xtempabs[off+con1]));
			}
			else {
				System.out.println("Too Low Reactance in lines: " + lines[ix].getName() + " with X=" + BranchX[ix]);
				f12 = 0.;
				f21 = 0.;
			}
			lines[ix].setp12(f12/ActSchematic.getsref());
			lines[ix].setp21(f21/ActSchematic.getsref());
		}
		int count = lines.length + trafos.length;
		// ix continues from lines.length, so Branch arrays are read past the lines and the
		// transformer is ix - lines.length.
		for (; ix < count; ++ix) {
			int con1 	= BranchI[ix];
			int con2 	= BranchJ[ix];
			// Tap ratio scaling of R and X, on copies: the stored branch data stays unscaled.
			double bx = BranchX[ix], br = BranchR[ix];
			if (trafos[ix-lines.length].gett_re() > 0.00000001) {
				bx = BranchX[ix] * trafos[ix-lines.length].gett_re();
				br = BranchR[ix] * trafos[ix-lines.length].gett_re();
			}
			if (Math.abs(BranchX[ix]) > 0) {
				gmula = br/(br*br+bx*bx);
				f12= (vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/bx + gmula* (1- Math.cos(vec_xtempabs[off+con1]-vec_xtempabs[off+con2]));
				f21= (vec_xtempabs[off+con2]-vec_xtempabs[off+con1])/bx + gmula* (1- Math.cos(vec_xtempabs[off+con2]-vec_xtempabs[off+con1]));
			}
			else {
				System.out.println("Too Low Reactance in trafos: " + trafos[ix-lines.length].getName() + " with X=" + BranchX[ix]);
				f12 = 0.;
				f21 = 0.;
			}
			trafos[ix-lines.length].setp12(f12/ActSchematic.getsref());
			trafos[ix-lines.length].setp21(f21/ActSchematic.getsref());
		}
		off = loads.length+injGen.length+thermalGen.length;
		for (ix = 0; ix < ppHydUnit.length; ++ix) {
			ppHydUnit[ix].caudaffl = sumQAffl(ppaff[ix]);
			if (ppHydUnit[ix].getWat2PowRate() <= 0)
				aux = 0;
			else
				aux = vec_xtempabs[off+ix]*sref/ppHydUnit[ix].getWat2PowRate();
			// Run-of-river flow is output over rate; what is not turbined is reported as spill.
			ppHydUnit[ix].caudgener = aux;
			ppHydUnit[ix].caudspill = ppHydUnit[ix].caudaffl - aux;
		}
		// off, off1, off2 and off3 start the turbine, spill, third-flow and volume blocks of the
		// reservoirs.
		off = numvarEl;
		int off1 = numvarEl + resHydUnit.length + serHydUnit.length;
		int off2 = numvarEl + 2*resHydUnit.length + 2*serHydUnit.length;
		int off3 = numvarEl + 3*resHydUnit.length + 3*serHydUnit.length+2*irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ++ix) {
			resHydUnit[ix].caudaffl = sumQAffl(resaff[ix]);
			resHydUnit[ix].caudgener = vec_xtempabs[off+ix];
			resHydUnit[ix].caudspill = vec_xtempabs[off1+ix];
			resHydUnit[ix].caudfilt  = vec_xtempabs[off2+ix];
			// Example: normalised 0.4 with Vmin 10 and Vmax 60 gives 30.
			resHydUnit[ix].Vfin = vec_xtempabs[off3+ix] * (resHydUnit[ix].getVmax() - resHydUnit[ix].getVmin() ) + resHydUnit[ix].getVmin();
			resHydUnit[ix].setSimVfin(resHydUnit[ix].Vfin);
		}
		off = numvarEl + resHydUnit.length;
		off1 = numvarEl + 2*resHydUnit.length + serHydUnit.length;
		off2 = numvarEl + 3*resHydUnit.length + 2*serHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ++ix) {
			// The series third flow enters the balance like extra inflow, so it is added to the
			// reported inflow.
			serHydUnit[ix].caudaffl = sumQAffl(seraff[ix])+vec_xtempabs[off2+ix];
			serHydUnit[ix].caudgener = vec_xtempabs[off+ix];
			serHydUnit[ix].caudspill = vec_xtempabs[off1+ix];
			serHydUnit[ix].caudaFail = vec_xtempabs[off2+ix];
		}
		off = numvarEl+3*resHydUnit.length+3*serHydUnit.length;
		off1 = off+irrHydUnit.length;
		off3 = numresEl + resEleGen.length + serEleGen.length + resHydUnit.length + serHydUnit.length;
		for (ix = 0; ix < irrHydUnit.length; ++ix) {
			irrHydUnit[ix].caudaffl = sumQAffl(irraff[ix])+vec_xtempabs[off1+ix];
			irrHydUnit[ix].caudaFail = vec_xtempabs[off1+ix];
			irrHydUnit[ix].caudspill = vec_xtempabs[off+ix];
			irrHydUnit[ix].caudgener = irrHydUnit[ix].getSpillmin();
		}
	}



	  /**
	   * Must run after construction and before reSolve, since initProblemDef branches on metodo
	   * and the CPLEX paths need cplex and auxArr.
	   */
	  public void setSolverParam(int solverId, int nmaxItera, double tolCost) throws Exception {
		  // The rationing model has no single-shot QCP form: method 0 runs its SQP.
		  metodo = (rationing && solverId == 0) ? 1 : solverId;
		  nmaxiter = nmaxItera;
		  costTolerance = tolCost;
		  // Methods 0 and 1 each create an IloCplex with log and warning output switched off.
		  if (metodo == 0) {
			  cplex = new IloCplex();
			  cplex.setOut(null);
			  cplex.setWarning(null);
			  auxArr = new double[numvar];
		  }
		  else
		  if (metodo == 1) {
			  cplex = new IloCplex();
			  cplex.setOut(null);
			  cplex.setWarning(null);
			  auxArr = new double[numvar];
		  }
		  else {
			  vec_clave = new int[numres];
			  make_vec_clave();
		  }
	  }

	/**
	 * Collects in-service, active components into typed arrays. A first pass lets components tell
	 * their neighbours about connections; the second sorts hydro units, generators, network parts
	 * and inflows. Generators are matched to hydro units by name and removed on match, so only
	 * unmatched ones become thermalGen. Each hydro unit then gets the inflows among its upstream
	 * components.
	 */
	private void initLSSchemObj() throws Exception {
		Vector ppHUVec = new Vector(10);
		Vector afflVec = new Vector(30);
		Vector serHUVecNoGr = new Vector(20);
		Vector serHUVecGnd = new Vector(20);
		Vector resHUVecNoGr = new Vector(10);
		Vector resHUVecGnd = new Vector(10);
		Vector irrHUVec = new Vector(15);
		Vector eleGenVec = new Vector(70);
		Vector injGenVec = new Vector(20);
		Vector lineVec = new Vector(70);
		Vector trafoVec = new Vector(20);
		Vector busbarVec = new Vector(70);
		Vector loadVec = new Vector(70);
		hdb_ser tempSer = null;
		hdb_res tempRes = null;
		hdb_irr tempIrr = null;
		Line TempLine = null;
		for (int ix = 0; ix < ActSchematic.Components.size(); ++ix)
		{
			comp tempcomp = (comp)ActSchematic.Components.elementAt(ix);
			if (tempcomp.getinservice())
				if (tempcomp.getactive()) {
					if (tempcomp instanceof hdb_link) {
						((hdb_link)tempcomp).InformEndComponents();
					}
					else if (tempcomp instanceof ndb_1pol) {
						tempcomp.InformAllComponents();
					}
					else if (tempcomp instanceof Trafo) {
						Trafo trafo = (Trafo)tempcomp;
						trafo.InformAllComponents();
					}
					else if (tempcomp instanceof Line) {
						TempLine = (Line)tempcomp;
						TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
						TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
					}
				}
		}
		// Connections from the first pass must exist before InformRiverUpComps and
		// InformRecipients run here.
		for (int ix = 0; ix < ActSchematic.Components.size(); ++ix)
		{
			comp tempcomp = (comp)ActSchematic.Components.elementAt(ix);
			if (tempcomp.getinservice())
				if (tempcomp.getactive()) {
					if (tempcomp instanceof hdb_comp) {
						if (tempcomp instanceof hdb_affl) {
							afflVec.add(tempcomp);
						}
						else if (tempcomp instanceof hdb_unit) {
							((hdb_unit)tempcomp).InformRiverUpComps();
							if (tempcomp instanceof hdb_paspur) {
								ppHUVec.add(tempcomp);
							}
							else if (tempcomp instanceof hdb_irr) {
								irrHUVec.add(tempcomp);
								tempIrr = (hdb_irr)tempcomp;
								tempIrr.InformRecipients();
							}
							else if (tempcomp instanceof hdb_res) {
								tempRes = (hdb_res)tempcomp;
								tempRes.InformRecipients();
								if (tempRes.getgrounded()) {
									resHUVecGnd.add(tempcomp);
								}
								else {
									resHUVecNoGr.add(tempcomp);
								}
							}
							else if (tempcomp instanceof hdb_ser) {
								tempSer = (hdb_ser)tempcomp;
								tempSer.InformRecipients();
								if (tempSer.getgrounded())
									serHUVecGnd.add(tempcomp);
								else
									serHUVecNoGr.add(tempcomp);
							}
							else if (tempcomp instanceof hdb_link) {
								hdb_link link = (hdb_link)tempcomp;
								if (!link.hasEndComp())
									System.out.println("hdb_link ["+tempcomp.getName()
											   +"]: in {("+link.x1+","+link.y1+"),(" +
											   link.x2+","+link.y2+")} is not connected.");
							}
						}
					}
					else if (tempcomp instanceof Generator) {
						eleGenVec.add(tempcomp);
					}
					else if (tempcomp instanceof ndb_inj) {
						injGenVec.add(tempcomp);
					}
					else if (tempcomp instanceof Line) {
						lineVec.add(tempcomp);
					}
					else if (tempcomp instanceof Trafo) {
						trafoVec.add(tempcomp);
					}
					else if (tempcomp instanceof Busbar) {
						busbarVec.add(tempcomp);
					}
					else if (tempcomp instanceof Load) {
						loadVec.add(tempcomp);
					}
				}

		}
		injGen = new Injection[injGenVec.size()];
		for (int ix = 0; ix<injGenVec.size(); ++ix) {
			injGen[ix] = (Injection)injGenVec.elementAt(ix);
		}
		lines = new Line[lineVec.size()];
		for (int ix = 0; ix<lineVec.size(); ++ix) {
			lines[ix] = (Line)lineVec.elementAt(ix);
		}
		trafos = new Trafo[trafoVec.size()];
		for (int ix = 0; ix<trafoVec.size(); ++ix) {
			trafos[ix] = (Trafo)trafoVec.elementAt(ix);
		}
		busbars = new Busbar[busbarVec.size()];
		for (int ix = 0; ix<busbarVec.size(); ++ix) {
			busbars[ix] = (Busbar)busbarVec.elementAt(ix);
		}
		loads = new Load[loadVec.size()];
		for (int ix = 0; ix<loadVec.size(); ++ix) {
			loads[ix] = (Load)loadVec.elementAt(ix);
		}
		irrHydUnit = new hdb_irr[irrHUVec.size()];
		for (int ix = 0; ix<irrHUVec.size(); ++ix) {
			irrHydUnit[ix] = (hdb_irr)irrHUVec.elementAt(ix);
		}
		ppHydUnit = new hdb_paspur[ppHUVec.size()];
		for (int ix = 0; ix<ppHUVec.size(); ++ix) {
			ppHydUnit[ix] = (hdb_paspur)ppHUVec.elementAt(ix);
		}
		// ungrounded units first, they own an electrical generator
		serHydUnit = new hdb_ser[serHUVecGnd.size()+serHUVecNoGr.size()];
		for (int ix = 0; ix<serHUVecNoGr.size(); ++ix) {
			serHydUnit[ix] = (hdb_ser)serHUVecNoGr.elementAt(ix);
		}
		for (int ix = 0; ix<serHUVecGnd.size(); ++ix) {
			serHydUnit[serHUVecNoGr.size()+ix] = (hdb_ser)serHUVecGnd.elementAt(ix);
		}

		resHydUnit = new hdb_res[resHUVecGnd.size()+resHUVecNoGr.size()];
		for (int ix = 0; ix<resHUVecNoGr.size(); ++ix) {
			resHydUnit[ix] = (hdb_res)resHUVecNoGr.elementAt(ix);
		}
		for (int ix = 0; ix<resHUVecGnd.size(); ++ix) {
			resHydUnit[resHUVecNoGr.size()+ix] = (hdb_res)resHUVecGnd.elementAt(ix);
		}
		// A hydro unit with no generator of its name gets null from extractComp and a null slot
		// here.
		ppEleGen = new Generator[ppHydUnit.length];
		for (int ix = 0; ix<ppHydUnit.length; ++ix) {
			ppEleGen[ix] = (Generator)extractComp(ppHydUnit[ix].getName(),eleGenVec);
		}
		serEleGen = new Generator[serHUVecNoGr.size()];
		for (int ix = 0; ix<serEleGen.length; ++ix) {
			serEleGen[ix] = (Generator)extractComp(serHydUnit[ix].getName(),eleGenVec);
		}

		resEleGen = new Generator[resHUVecNoGr.size()];
		for (int ix = 0; ix<resEleGen.length; ++ix) {
			resEleGen[ix] = (Generator)extractComp(resHydUnit[ix].getName(),eleGenVec);
		}
		thermalGen = new Generator[eleGenVec.size()];
		for (int ix = 0; ix<thermalGen.length; ++ix) {
			thermalGen[ix] = (Generator) eleGenVec.elementAt(ix);
		}
		// geners order: injections, thermal, run-of-river, reservoir, series; variable offsets
		// across the class rely on it.
		int sx = injGen.length+thermalGen.length+ppEleGen.length+resEleGen.length+serEleGen.length;
		geners = new ndb_inj[sx];
		sx = 0;
		for (int ix = 0; ix<injGen.length; ++ix) {
			geners[ix] = injGen[ix];
		}
		sx = injGen.length;
		for (int ix = 0; ix<thermalGen.length; ++ix) {
			geners[sx+ix] = thermalGen[ix];
		}
		sx = sx+thermalGen.length;
		for (int ix = 0; ix<ppEleGen.length; ++ix) {
			geners[sx+ix] = ppEleGen[ix];
		}
		sx = sx+ppEleGen.length;
		for (int ix = 0; ix<resEleGen.length; ++ix) {
			geners[sx+ix] = resEleGen[ix];
		}
		sx = sx+resEleGen.length;
		for (int ix = 0; ix<serEleGen.length; ++ix) {
			geners[sx+ix] = serEleGen[ix];
		}
		// affVec keeps every inflow found in unit order, so one shared by two units appears twice
		// in allaff; the removal from afflVec only shrinks that local list.
		irraff = new hdb_affl[irrHydUnit.length][0];
		ppaff = new hdb_affl[ppHydUnit.length][0];
		seraff = new hdb_affl[serHydUnit.length][0];
		resaff = new hdb_affl[resHydUnit.length][0];
		Vector tempVec = new Vector(10);
		Vector affVec = new Vector(100);
		for (int ix = 0; ix < irrHydUnit.length; ix++) {
			for (sx = 0; sx < irrHydUnit[ix].riverUpComps.size(); ++sx) {
				comp tempcomp = (comp)irrHydUnit[ix].riverUpComps.elementAt(sx);
				if (tempcomp instanceof hdb_affl) {
					tempVec.addElement(tempcomp);
					affVec.addElement(tempcomp);
				}
			}
			irraff[ix] = new hdb_affl[tempVec.size()];
			for (sx = 0; sx < irraff[ix].length; sx++) {
				irraff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
				extractComp(irraff[ix][sx].getName(),afflVec);
			}
			tempVec.removeAllElements();
		}
		for (int ix = 0; ix < ppHydUnit.length; ix++) {
			for (sx = 0; sx < ppHydUnit[ix].riverUpComps.size(); ++sx) {
				comp tempcomp = (comp)ppHydUnit[ix].riverUpComps.elementAt(sx);
				if (tempcomp instanceof hdb_affl) {
					tempVec.addElement(tempcomp);
					affVec.addElement(tempcomp);
				}
			}
			ppaff[ix] = new hdb_affl[tempVec.size()];
			for (sx = 0; sx < ppaff[ix].length; sx++) {
				ppaff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
				extractComp(ppaff[ix][sx].getName(),afflVec);
			}
			tempVec.removeAllElements();
		}
		for (int ix = 0; ix < serHydUnit.length; ix++) {
			for (sx = 0; sx < serHydUnit[ix].riverUpComps.size(); ++sx) {
				comp tempcomp = (comp)serHydUnit[ix].riverUpComps.elementAt(sx);
				if (tempcomp instanceof hdb_affl) {
					tempVec.addElement(tempcomp);
					affVec.addElement(tempcomp);
				}
			}
			seraff[ix] = new hdb_affl[tempVec.size()];
			for (sx = 0; sx < seraff[ix].length; sx++) {
				seraff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
				extractComp(seraff[ix][sx].getName(),afflVec);
			}
			tempVec.removeAllElements();
		}
		for (int ix = 0; ix < resHydUnit.length; ix++) {
			for (sx = 0; sx < resHydUnit[ix].riverUpComps.size(); ++sx) {
				comp tempcomp = (comp)resHydUnit[ix].riverUpComps.elementAt(sx);
				if (tempcomp instanceof hdb_affl) {
					tempVec.addElement(tempcomp);
					affVec.addElement(tempcomp);
				}
			}
			resaff[ix] = new hdb_affl[tempVec.size()];
			for (sx = 0; sx < resaff[ix].length; sx++) {
				resaff[ix][sx] = (hdb_affl)tempVec.elementAt(sx);
				extractComp(resaff[ix][sx].getName(),afflVec);
			}
			tempVec.removeAllElements();
		}
		allaff = new hdb_affl[affVec.size()];
		for (int ix = 0; ix < affVec.size(); ++ix) {
			allaff[ix] = (hdb_affl)affVec.elementAt(ix);
		}
	}

	/**
	 * Re-informs the connections of in-service, active lines and transformers.
	 */
	private void reloadTx() throws Exception
	{
		Vector lineVec = new Vector(70);
		Vector trafoVec = new Vector(20);
		Line TempLine = null;
		for (int ix = 0; ix < ActSchematic.Components.size(); ++ix)
		{
			comp tempcomp = (comp)ActSchematic.Components.elementAt(ix);
			if (tempcomp.getinservice())
				if (tempcomp.getactive()) {
					if (tempcomp instanceof Trafo) {
						Trafo trafo = (Trafo)tempcomp;
						trafo.InformAllComponents();
					}
					else if (tempcomp instanceof Line) {
						TempLine = (Line)tempcomp;
						TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
						TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
					}
				}
		}
		lines = new Line[lineVec.size()];
		for (int ix = 0; ix<lineVec.size(); ++ix) {
			lines[ix] = (Line)lineVec.elementAt(ix);
		}
		trafos = new Trafo[trafoVec.size()];
		for (int ix = 0; ix<trafoVec.size(); ++ix) {
			trafos[ix] = (Trafo)trafoVec.elementAt(ix);
		}
	}

	/**
	 * Builds HCx and the hydro factors. Columns follow the hydro variable order: turbine block
	 * (reservoirs then series), spill block, third-flow block, then irrigation spill and failure.
	 * Each unit's row gets +1 for its outflows; the recipient named by getTurbRecComp,
	 * getSpilRecComp or getFiltRecComp gets -1 in that column, so water leaving one unit enters
	 * the next.
	 */
	private void makeHSubMatrix ()  throws Exception
	{
		int numfil = resHydUnit.length + serHydUnit.length + irrHydUnit.length;
		int numcol = 3*resHydUnit.length + 3*serHydUnit.length + 2*irrHydUnit.length;
		HCx = new double[numfil][numcol];
		int ix = 0;
		int rowbias = 0;
		int colbias1 = 0;
		int colbias2 = resHydUnit.length + serHydUnit.length;
		int colbias3 = 2 * colbias2;
		int col, row;
		hdb_unit temphun;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			col = ix;
			row = ix;
			HCx[row][col] = 1;
			temphun = resHydUnit[ix].getTurbRecComp();
			if (temphun != null) {
				row = getRecipientRow(temphun);
				HCx[row][col] = -1;
			}
			col = ix+colbias2;
			row = ix;
			HCx[row][col] = 1;
			temphun = resHydUnit[ix].getSpilRecComp();
			if (temphun != null) {
				row = getRecipientRow(temphun);
				HCx[row][col] = -1;
			}
			col = ix+colbias3;
			row = ix;
			HCx[row][col] = 1;
			temphun = resHydUnit[ix].getFiltRecComp();
			if (temphun != null) {
				row = getRecipientRow(temphun);
				HCx[row][col] = -1;
			}
		}
		rowbias = resHydUnit.length;
		colbias1 = resHydUnit.length;
		// Series third flow is -1 in its own row and has no recipient.
		colbias2 = 2*resHydUnit.length + serHydUnit.length;
		colbias3 = 3*resHydUnit.length + 2*serHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ix++) {

			row = ix+rowbias;
			col = ix+colbias1;
			HCx[row][col] = 1;
			col = ix+colbias2;
			HCx[row][col] = 1;
			col = ix+colbias3;
			HCx[row][col] = -1;
			temphun = serHydUnit[ix].getTurbRecComp();
			if (temphun != null) {
				row = getRecipientRow(temphun);
				col = ix+colbias1;
				HCx[row][col] = -1;
			}
			temphun = serHydUnit[ix].getSpilRecComp();
			if (temphun != null) {
				row = getRecipientRow(temphun);
				col = ix+colbias2;
				HCx[row][col] = -1;
			}
		}
		rowbias = resHydUnit.length + serHydUnit.length;
		// Irrigation spill is +1 in its own row and feeds the unit from getTurbRecComp; the
		// failure flow is -1.
		colbias1 = 3*resHydUnit.length + 3*serHydUnit.length;
		colbias2 = colbias1 + irrHydUnit.length;

		for (ix = 0; ix < irrHydUnit.length; ix++) {

			row = ix+rowbias;
			col = ix+colbias1;
			HCx[row][col] = 1;
			col = ix+colbias2;
			HCx[row][col] = -1;

			temphun = irrHydUnit[ix].getTurbRecComp();
			if (temphun != null) {
				row = getRecipientRow(temphun);
				col = ix+colbias1;
				HCx[row][col] = -1;
			}
		}

		mDrE = new double[resEleGen.length];
		for (ix = 0; ix < resEleGen.length; ix++) {
			mDrE[ix] = resHydUnit[ix].getWat2PowRate()/sref;
		}
		mDrS = new double[serEleGen.length];
		for (ix = 0; ix < serEleGen.length; ++ix) {
			mDrS[ix] = serHydUnit[ix].getWat2PowRate()/sref;
		}
		mDbvE = new double[resHydUnit.length];
		mDfE = new double[resHydUnit.length];
		double capacity;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			// capacity = (Vmax - Vmin)·1000/3.6. Example: range 36 and dTb 744 give mDbvE =
			// 10000/744 ≈ 13.44.
			capacity = (resHydUnit[ix].getVmax() - resHydUnit[ix].getVmin()) * 1000/3.6;
			mDbvE[ix] = capacity/dTb;
			if (resHydUnit[ix].getFiltType() > 0)
			{
				// Equals capacity·Avfiltf/1460, independent of dTb.
				mDfE[ix] = mDbvE[ix] * resHydUnit[ix].getAvfiltf() /2 * dTb/730.;
			}
			else {
				mDfE[ix] = 0;
			}
		}
	}

	/**
	 * Replaces vBC with one cut built from constant slopes, points and f0 = 4.6e8, six entries
	 * each.
	 */
	private void loadBCs() {
		vBC = new Vector();
		slopes = new double[] {
		  2e6,3e6,5e6,2e6,2.5e6,3.1e6			};
		points = new double[] {
			  0.1,0.1,0.1,0.1,0.1,0.1			};
		SEEDS_BendCut bc1 = new SEEDS_BendCut(slopes,points,4.6e8);
		vBC.add(bc1);
	}

	  /**
	   * Returns the first component with that name and removes it from the vector, so it cannot
	   * match again; null if none matches.
	   */
	  private comp extractComp (String compName, Vector compVec) {
		  comp comp2ret = null;
		  for (int pos= 0; pos<compVec.size();pos++) {
			  if (compName.equals(((comp)compVec.elementAt(pos)).getName())) {
				  comp2ret = (comp)compVec.elementAt(pos);
				  compVec.remove(pos);
				  return comp2ret;
			  }
		  }
		  return null;
	  }

	   /**
	    * Position by identity, not equality; -1 when absent.
	    */
	   private int findArrPos (comp comp2find, Object[] arrComp) {
	     for (int pos= 0; pos<arrComp.length;pos++) {
	         if (comp2find==arrComp[pos]) {
	             return pos;
	         }
	     }
	     return -1;
	   }


		/**
		 * Row of a unit in HCx: reservoirs, then series units after resHydUnit.length, then
		 * irrigation units. Any other type gives -1, and the HCx write in makeHSubMatrix then
		 * throws.
		 */
		private int getRecipientRow(hdb_comp temphdb) {
			int row = -1;

			try {
				if (temphdb instanceof hdb_res)
					row = findArrPos(temphdb, resHydUnit);
				else if (temphdb instanceof hdb_ser)
					row = resHydUnit.length + findArrPos(temphdb, serHydUnit);
				else if (temphdb instanceof hdb_irr)
					row =  resHydUnit.length + serHydUnit.length + findArrPos(temphdb, irrHydUnit);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return row;
		}




	/**
	 * Sum of Q over the given inflows; 0 for an empty array.
	 */
	private double sumQAffl (hdb_affl[] aff) {
		double sum = 0.;
		for (int i=0;i<aff.length; i++) {
			sum += aff[i].getQ();
		}
		return sum;
	}


	/**
	 * Drops the large arrays and ends the IloCplex, which releases its native resources.
	 */
	@Override
	public void finalize() throws Exception {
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
		vec_c = null;
		vec_RHS = null;
		vec_Grad = null;
		vec_lam = null;
		DiagMat_Q = null;
		nod_Pdem = null;
		mat_W = null;
		mat_A = null;
		vBC = null;
		if (cplex != null) {
			cplex.end();
			cplex = null;
		}
	}


	  /**
	   * Codes match the senses used with CPLEX: 3 for node and lower flow rows (RHS <= A·x), 2 for
	   * upper flow rows (A·x <= RHS), 1 for the equality rows. Example: 4 buses, 3 branches with
	   * limits on give 3,3,3,3, then 2,2,2, then 3,3,3, then 1 to numres.
	   */
	  public void make_vec_clave() {
		  int f = 0, t = numnod, i;
		  for (i = f; i < t; ++i)
			  vec_clave[i] = 3;
		  if (SEEDS_Frame.n_TxLim == 1) {
			  f = t; t += numbran;
			  for (i = f; i < t; ++i) {
				  vec_clave[i] = 2;
				  vec_clave[i+numbran] = 3;
			  }
			  t += numbran;
		  }
		  f = t; t = numres;
		  for (i = f; i < t; ++i)
			  vec_clave[i] = 1;
	  }



	/**
	 * Keeps the caller's vector, so cuts added to it later appear in the next solve.
	 */
	public void setBCsV(Vector pBCuts) {
		vBC = pBCuts;
	}


	protected void setViniFromObj(hdb_res[] res2SetVini) {
		for (int ix=0; ix<res2SetVini.length;ix++)
			res2SetVini[ix].setSimVini(res2SetVini[ix].getVini());
	}

	/**
	 * A scalar fraction from 0 to 1 applies to every reservoir; an array gives one fraction each
	 * and is ignored when its length differs. Example: 0.5 with Vmin 10, Vmax 50 sets 30.
	 */
	public void setVini2values(double pSimVini, double[] pSimViniArr) {
		if (pSimViniArr == null) {
			for (int ix=0; ix<resHydUnit.length;ix++)
				resHydUnit[ix].setSimVini(pSimVini*(resHydUnit[ix].getVmax()-resHydUnit[ix].getVmin())+resHydUnit[ix].getVmin());
		}
		else {
			if (pSimViniArr.length == resHydUnit.length)
				for (int ix=0; ix<resHydUnit.length;ix++)
					resHydUnit[ix].setSimVini(pSimViniArr[ix]*(resHydUnit[ix].getVmax()-resHydUnit[ix].getVmin())+resHydUnit[ix].getVmin());
		}
	}



	/**
	 * Carries end volumes into the next stage; the volume block starts at
	 * numvar-1-resHydUnit.length.
	 */
	public void doResStepForward() {
		int offVar = (numvar-1) - resHydUnit.length;
		for (int ix=0; ix<resHydUnit.length;ix++)
			resHydUnit[ix].setSimVini(vec_xtempabs[offVar+ix]*(resHydUnit[ix].getVmax()-resHydUnit[ix].getVmin())+resHydUnit[ix].getVmin());
	}

	/**
	 * Stops at the first failing inflow and names it with ix-1, since the loop has already
	 * advanced ix.
	 */
	public void setHydroAffQ (int stageIn, int hydroIn) throws SEEDS_Exception {
		boolean allOK = true;
		int ix = 0;
		for (; ix < allaff.length && allOK; ++ix)
			allOK = allaff[ix].setQfromSimStMat(stageIn, hydroIn);
		if (!allOK)
			throw new SEEDS_Exception("An error when loading Q in Affluent '"
										+ allaff[ix-1].getName()
										+ "' stage "+(stageIn+1));
	}


	public void setDynParSt (int stageIn) {
		int ix;
		for (ix = 0; ix < geners.length; ++ix)
			geners[ix].setDynPars(stageIn);
		for (ix = 0; ix < serHydUnit.length; ++ix)
			serHydUnit[ix].setDynPars(stageIn);
		for (ix = 0; ix < irrHydUnit.length; ++ix)
			irrHydUnit[ix].setDynPars(stageIn);
	}


	/**
	 * blockIn is static, so it sets the block for all run-of-river units at once.
	 */
	public void setHydroAffBlock (int blockIdx) {
		hdb_paspur.blockIn = blockIdx;
	}

	/**
	 * Stops at the first failing load and names it with ix-1, as in setHydroAffQ.
	 */
	public void setBlockPLoad (int stageIn, int blockIn) throws SEEDS_Exception {
		boolean allOK = true;
		int ix = 0;
		for (; ix < loads.length && allOK; ++ix)
			allOK = loads[ix].setPfromSimSt(stageIn, blockIn);
		if (!allOK)
			throw new SEEDS_Exception("An error when loading Pdem in Load '"
										+ loads[ix-1].getName()
										+ "' stage "+(stageIn+1)
										+ " block"+(blockIn+1));
	}

	/**
	 * A single block needs no reshaping. Durations are rounded: 100.4 and 200.6 give 100 and 201,
	 * total 301.
	 */
	public void optimizeRORaff(double[] blocksD) {
		if (blocksD.length == 1)
			return;
		int[] blocksDur = new int[blocksD.length];
		int stageDur = 0;
		for (int ix = 0 ; ix < blocksDur.length; ++ix) {
			blocksDur[ix] = (int)Math.round(blocksD[ix]);
			stageDur += blocksDur[ix];
		}
		for (int ix = 0; ix < ppHydUnit.length; ++ix) {
			if (ppHydUnit[ix].getIsRegulTank())
				hdb_paspur.makeRegulBF(ppHydUnit[ix], sumQAffl(ppaff[ix]), blocksDur, stageDur,
									   ppEleGen[ix]);
		}
	}

	/**
	 * Each slope is minus the reservoir-balance dual times mDbvE, the change in cost per unit of
	 * normalised start volume, clipped at 0; each point is the normalised start volume; f0 is cost
	 * including the discounted future cost. Example: dual -2 and mDbvE 13.44 give 26.88.
	 */
	public SEEDS_BendCut getSolBendCut() {
		totCost = operCost + vec_xtempabs[numvar-1]*fEscBC*discRateFFCF;
		int offset = numresEl + resEleGen.length + serEleGen.length;
		for (int ix=0; ix<resHydUnit.length;ix++) {
			slopes[ix] = -vec_lam[offset+ix] * mDbvE[ix];
		}
		offset = numvar-1-resHydUnit.length;
		for (int ix = 0; ix < resHydUnit.length; ix++) {
			double capa = resHydUnit[ix].getVmax() - resHydUnit[ix].getVmin();
			points[ix] = (resHydUnit[ix].getSimVini() - resHydUnit[ix].getVmin())/(capa);
		}
		for (int ix = 0; ix < resHydUnit.length; ix++) {
			if (slopes[ix] < 0)
				slopes[ix] = 0;
		}
		return new SEEDS_BendCut(slopes , points, totCost);
	}

	/**
	 * Writes a header naming each reservoir's columns, then per cut its number, mi values, xi
	 * values and f0; flushes but does not close the stream.
	 */
	public void writeBCs(OutputStream myOS) {
		PrintWriter myPrintStream = new PrintWriter(myOS);
		myPrintStream.println("Benders Cuts");
		String auxcad;
		auxcad = "CutNum ";
		for (int ix = 0; ix < resHydUnit.length; ++ix)
				auxcad += "Si_"+resHydUnit[ix].getName()+" ";
		for (int ix = 0; ix < resHydUnit.length; ++ix)
				auxcad += "Xi_"+resHydUnit[ix].getName()+" ";
		auxcad += "Base_F";
		myPrintStream.println(auxcad);
		for (int ix = 0; ix < vBC.size(); ++ix)
		{
			SEEDS_BendCut tempBC = (SEEDS_BendCut)vBC.elementAt(ix);
			auxArr = tempBC.mi;
			auxcad = "" + (ix+1) + " ";
			int jx;
			for (jx = 0; jx < auxArr.length; ++jx)
				auxcad += auxArr[jx] + " ";
			auxArr = tempBC.xi;
			for (jx = 0; jx < auxArr.length; ++jx)
				auxcad += auxArr[jx] + " ";
			auxcad += tempBC.f0;
			myPrintStream.println(auxcad);
		}
		myPrintStream.flush();
	}

	/**
	 * Writes the normalised end volume of each reservoir, optionally under a name header.
	 */
	public void writeActSol(OutputStream myOS, boolean wNames) {
		PrintWriter myPrintStream = new PrintWriter(myOS);
		myPrintStream.println("Actual Solution");
		String auxcad = "";
		if (wNames) {
			for (int ix = 0; ix < resHydUnit.length; ++ix)
				auxcad += "Xsol_"+resHydUnit[ix].getName()+" ";
			myPrintStream.println(auxcad);
		}
		int offVar = (numvarEl + numvarHy) - resHydUnit.length;
		auxcad = "";
		for (int ix = 0; ix < resHydUnit.length; ++ix)
				auxcad += vec_xtempabs[ix+offVar]+ " ";
		myPrintStream.println(auxcad);
		myPrintStream.flush();
	}

	protected void setStageLength (double length) {
		dTb = length;
	}

	protected double getStageLength () {
		return dTb;
	}

	  /**
	   * Builds row and variable names once; row names become CPLEX constraint names with '-'
	   * turned into '_' and '>' removed, and must follow mat_A row order.
	   */
	  protected String[][][] getSystemNames() {
		  if(sNames!=null)
			  return sNames;
		  int count = 0;
		  sNames = new String[2][0][0];
		  sNames[0] = new String[2][numvar];
		  sNames[1] = new String[2][numres];


		 System.out.println("Sequence « " + (SEEDS_Tool.ids[0] + 1) +
		      " ». Each SP has N° var: " + numvar + " N° res: " + numres);

		  for (int ix = 0; ix < loads.length; ++ix) {
			  sNames[0][0][count] = "Pu_Load";
			  sNames[0][1][count] = loads[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < geners.length; ++ix) {
			  sNames[0][0][count] = "Pg_Gen";
			  sNames[0][1][count] = geners[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < busbars.length; ++ix) {
			  sNames[0][0][count] = "Ang_Bus";
			  sNames[0][1][count] = busbars[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qt_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qt_Serie";
			  sNames[0][1][count] = serHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qs_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qs_Serie";
			  sNames[0][1][count] = serHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qf_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qf_Serie";
			  sNames[0][1][count] = serHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < irrHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qs_Irr";
			  sNames[0][1][count] = irrHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < irrHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qf_Irr";
			  sNames[0][1][count] = irrHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "V_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  sNames[0][0][count] = " ";
		  sNames[0][1][count] = "EFCF";

		  count = 0;
		  for (int ix = 0; ix < numnod; ++ix) {
			  sNames[1][0][ix] = "CMg Bus";
			  sNames[1][1][ix] = busbars[ix].getName();
			  count++;
		  }
		  if (SEEDS_Frame.n_TxLim == 1) {
			  for (int ix = 0; ix < lines.length; ++ix) {
				  sNames[1][0][numnod+ix] = "CMg TxUp";
				  sNames[1][1][numnod+ix] = lines[ix].getName().replace("-","_").replace(">","") + "_Up";
				  sNames[1][0][numnod+numbran+ix] = "CMg TxDn";
				  sNames[1][1][numnod+numbran+ix] = lines[ix].getName().replace("-","_").replace(">","") + "_Dn";
			  }
			  for (int ix = 0; ix < trafos.length; ++ix) {
				  sNames[1][0][numnod+numlin+ix] = "CMg TrafoUp";
				  sNames[1][1][numnod+numlin+ix] = trafos[ix].getName().replace("-","_").replace(">","") + "_Up";
				  sNames[1][0][numnod+numlin+numbran+ix] = "CMg TrafoDn";
				  sNames[1][1][numnod+numlin+numbran+ix] = trafos[ix].getName().replace("-","_").replace(">","") + "_Dn";
			  }
			  count += 2*numbran;
		  }
		  for (int ix = 0; ix < resEleGen.length; ++ix) {
			  sNames[1][0][count] = "Reser e->h";
			  sNames[1][1][count] = resEleGen[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serEleGen.length; ++ix) {
			  sNames[1][0][count] = "Serie e->h";
			  sNames[1][1][count] = serEleGen[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg Reser Balance";
			  sNames[1][1][count] = resHydUnit[ix].getName()+"_Bal";
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg Serie Balance";
			  sNames[1][1][count] = serHydUnit[ix].getName()+"_Bal";
			  count++;
		  }
		  for (int ix = 0; ix < irrHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg irr deal";
			  sNames[1][1][count] = irrHydUnit[ix].getName()+"_Bal";
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg Reser Filter";
			  sNames[1][1][count] = resHydUnit[ix].getName()+"_Fil";
			  count++;
		  }
		for (int ix=0;ix<sNames[1][1].length;ix++) {
			sNames[1][1][ix] = sNames[1][1][ix].replaceAll(">","");
		}
		  return sNames;
	  }

	/**
	 * Variable names in the column order of the plain model, built once and cached.
	 */
	private String[] getVarNames() {
		if(sVarNames!=null)
			return sVarNames;
		int countVar = 0;
		sVarNames = new String[numvar];
		for (int ix=0;ix<loads.length;++ix) {
			sVarNames[countVar] = "Dx_" + loads[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<geners.length;++ix) {
			sVarNames[countVar] = "Gen_" + geners[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<busbars.length;ix++) {
			sVarNames[countVar] = "Ang_"+busbars[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Rtu_" + resHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<serHydUnit.length;ix++) {
			sVarNames[countVar] = "Stu_" + serHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Rsp_" + resHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<serHydUnit.length;ix++) {
			sVarNames[countVar] = "Ssp_" + serHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Rft_" + resHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<serHydUnit.length;ix++) {
			sVarNames[countVar] = "Sfl_" + serHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<irrHydUnit.length;ix++) {
			sVarNames[countVar] = "Itu_" + irrHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<irrHydUnit.length;ix++) {
			sVarNames[countVar] = "Ifl_" + irrHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Vol_" + resHydUnit[ix].getName();
			countVar++;
		}
		sVarNames[countVar] = "FCF";
		return sVarNames;
	}

	/**
	 * Builds the one-shot model in absolute variables: quadratic load and generator costs with the
	 * constant alpha·dTb, linear hydro costs, the discounted future cost, then rows in mat_A order
	 * and the cut rows. Node rows are lossless: net inflow Σ(θj - θi)/X plus the load and
	 * generator columns must cover demand.
	 */
	private IloNumVar[] makeOptSystem (IloRange[] row) throws Exception {
		int ix = 0;
		int jx = 0;
		int count = 0;
		double aux = 0.;
		IloMPModeler model = cplex;
		IloNumVar x[] = model.numVarArray(numvar, vec_xminabs, vec_xmaxabs, getVarNames());
		IloNumExpr o = model.constant(0);
		model.constant(0);
		IloNumExpr aux1, aux2;
		for (ix=0; ix<loads.length; ++ix) {
			// Square coefficient gamma·dTb·sref²/ponderar; DiagMat_Q holds twice it for the SQP
			// paths.
			aux2 = model.prod(dTb*loads[ix].getbeta()*sref/ponderar, x[count]);
			aux1 = model.sum(o, aux2);
			aux = loads[ix].getgamma();
			aux2 = model.prod(dTb*aux*sref*sref/ponderar, model.square(x[count]));
			o = model.sum(aux1, aux2);
			count++;
		}
		for (ix = 0; ix < geners.length; ++ix) {
			aux2 = model.constant(dTb * geners[ix].getalpha() / ponderar);
			aux1 = model.sum(o, aux2);
			aux2 = model.prod(dTb * geners[ix].getbeta() * sref / ponderar, x[count]);
			aux1 = model.sum(aux1, aux2);
			aux = geners[ix].getgamma();
			aux2 = model.prod(dTb * aux * sref * sref / ponderar, model.square(x[count]));
			o = model.sum(aux1, aux2);
			count++;
		}
		count = loads.length + geners.length - ppEleGen.length;
		for (ix=0; ix<ppEleGen.length; ++ix)
		{
			aux2 = model.prod(1e-6, x[count+ix]);
			o = model.sum(o, aux2);
		}

		count = numvarEl+3*resHydUnit.length+2*serHydUnit.length;
		for (ix=0; ix<serHydUnit.length; ++ix)	{
			aux2 = model.prod((dTb*SEEDS_Frame.n_IrrCost+0.001)/ponderar, x[count]);
			o = model.sum(o, aux2);
			count++;
		}

		count = numvarEl + 3*resHydUnit.length + 3*serHydUnit.length + irrHydUnit.length;
		for (ix=0; ix<irrHydUnit.length; ++ix)	{
			aux2 = model.prod(dTb*SEEDS_Frame.n_IrrCost/ponderar, x[count+ix]);
			o = model.sum(o, aux2);
		}

		aux1 = model.sum(o, model.prod(discRateFFCF*fEscBC, x[numvar-1]));

		model.addMinimize(aux1);
		// make_mat_Afix writes no angle columns in node rows, so the loop below supplies them.
		make_mat_Afix();
		count = 0;
		int init;

		init = numload+numgen;
		for (int kx=0; kx<numnod; ++kx) {
			o = model.constant(0);
			for (jx=0;jx<numnod;++jx) {
				if (Math.abs(MatX[kx][jx])>0 && kx!=jx) {
					// Example: X 0.1 between buses k and j adds 10·(θj - θk).
					aux1 = model.prod(1.0/MatX[kx][jx],model.sum(x[init+jx],model.negative(x[init+kx])));
					o = model.sum(o,aux1);
				}
			}

			aux1 = model.sum(o,model.scalProd(mat_A[kx],x));

			row[count] = model.addLe(nod_Pdem[kx],aux1, getSystemNames()[1][1][kx]);
			count++;
		}
		if (SEEDS_Frame.n_TxLim == 1) {
			for (ix=0; ix<lines.length;++ix)
			{
				// Upper row smax/sref >= flow, lower row -smax/sref <= flow, both on absolute
				// flow.
				row[count]=model.addGe(lines[ix].getsmax()/sref,model.scalProd(mat_A[count],x), getSystemNames()[1][1][count]);
				row[count+numbran] = model.addLe(-lines[ix].getsmax()/sref,model.scalProd(mat_A[count+numbran],x), getSystemNames()[1][1][count+numbran]);
				count++;
			}
				count= numnod + numlin;
				for (ix=0; ix<trafos.length;++ix)
				{
				row[count]=model.addGe(trafos[ix].getsmax()/sref,model.scalProd(mat_A[count],x), getSystemNames()[1][1][count]);
				row[count+numbran]=model.addLe(-trafos[ix].getsmax()/sref,model.scalProd(mat_A[count+numbran],x), getSystemNames()[1][1][count+numbran]);
				count++;
				}
				count+=numbran;
		}
		// Generator links P - rate·q = 0 in absolute form.
		for (ix = 0; ix < resEleGen.length+serEleGen.length; ++ix)
		{
			row[count]=model.addEq(0,model.scalProd(mat_A[count],x), getSystemNames()[1][1][count]);
			count++;
		}
		for (ix = 0; ix < resHydUnit.length; ++ix)
		{
			aux = (resHydUnit[ix].getSimVini()-resHydUnit[ix].getVmin())*1000/3.6/dTb+sumQAffl(resaff[ix]);
			row[count+ix]=model.addEq(aux,model.scalProd(mat_A[count+ix],x),getSystemNames()[1][1][count+ix]);
		}
		count+=resHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ++ix)
		{
			aux= sumQAffl(seraff[ix]);
			row[count+ix]=model.addEq(aux,model.scalProd(mat_A[count+ix],x), getSystemNames()[1][1][count+ix]);
		}
		count+=serHydUnit.length;
		for (ix = 0; ix < irrHydUnit.length; ++ix)
		{
			aux = sumQAffl(irraff[ix]) - irrHydUnit[ix].getSpillmin();
			row[count+ix]=model.addEq(aux,model.scalProd(mat_A[count+ix],x), getSystemNames()[1][1][count+ix]);
		}
		count+=irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ++ix)
		{
			if (resHydUnit[ix].getFiltType() > 0) {
				aux = (resHydUnit[ix].getSimVini()-resHydUnit[ix].getVmin())*1000/3.6;
				aux = resHydUnit[ix].getAvfiltf() * aux / dTb / 2 *dTb/730.;
			}
			else {
				aux = 0;
			}
			row[count+ix]=model.addEq(aux,model.scalProd(mat_A[count+ix],x), getSystemNames()[1][1][count+ix]);
		}
		count += resHydUnit.length;
		// numReserH equals resHydUnit.length, so this is the first volume column.
		int offVar = (numvarEl + numvarHy) - numReserH;
		for (jx = 0; jx < vBC.size(); ++jx) {
			o = model.constant(0);
			SEEDS_BendCut tempBC = (SEEDS_BendCut)vBC.elementAt(jx);
			for (int kx = 0; kx < resHydUnit.length; ++kx) {
				aux2 = model.prod(tempBC.mi[kx], x[offVar + kx]);
				o = model.sum(o, aux2);
			}
			aux2 = model.prod(fEscBC, x[numvar-1]);
			aux1 = model.sum(o, aux2);
			row[count+jx] = model.addLe(tempBC.f0, aux1, "Bender_Cut_" + (jx + 1));
		}
		return x;
	  }
	
	/**
	 * Rationing SQP loop. It clears the model before building, adds the global energy row after
	 * the node rows and the flow rows after that, and resets BarAlg to 0 after each successful
	 * solve. Convergence, retry and failure handling match the plain loop.
	 */
	private boolean SolveQP_BY_CPLEX (boolean flagrat) throws Exception {
		  boolean konv = false;
		  boolean solveAgain = false;
		  double cost1 = 0.;
		  double cost2 = 0.;
		  int iteration = 0;
		  int i = 0;
		  int j = 0, jx = 0;
		  SEEDS_BendCut tempBC = null;
		  try  {
			  cost1 = operCost;
			  operCost = -1.;
			  while (!konv) {
				  iteration++;
				  make_vec_Grad(true);
				  make_mat_W(true);
				  makeAdd_mat_Avar(true);
				  update_vec_RHS(true);
				  updateEl_vec_xlimits();
				  cplex.clearModel();
				  IloMPModeler model = cplex;
				  IloNumVar x[] = model.numVarArray(numvar,vec_xmin,vec_xmax, getVarNames(true));
				  IloNumExpr lin = cplex.scalProd(vec_Grad, x);
				  IloNumExpr o = cplex.constant(0);
				  IloNumExpr aux1, aux2;
				  for(j=0;j<numvarEl;j++) {
					  for(i=0;i<numvarEl;i++) {
						  if (mat_W[i][j]!=0) {
							  if (i==j) {
								  aux2 = cplex.prod(mat_W[i][j]/2.0,cplex.square(x[i]));
								  o = cplex.sum(o, aux2);
							  }
							  else {
								  aux1 = cplex.prod(mat_W[i][j]/2.0, x[j]);
								  aux2 = cplex.prod(aux1, x[i]);
								  o = cplex.sum(o, aux2);
							  }
						  }
					  }
				  }
				  IloNumExpr obj = cplex.sum(lin, o);
				  model.addMinimize(obj);
				  IloRange[] res = new IloRange[numres + vBC.size()];
				  double[] coef;
				  for (i=0;i<numnod;i++) {
					  coef = mat_A[i];
					  res[i] = cplex.addLe(vec_RHS[i],cplex.scalProd(coef,x), getSystemNames(true)[1][1][i]);
				  }
				  // global energy restriction
				  coef = mat_A[i];
				  // Global row: ΣD step >= globalE·sigma/100 - ΣD now, so total served demand
				  // stays at or above sigma percent of total p0.
				  res[i] = cplex.addLe(vec_RHS[i],cplex.scalProd(coef,x), getSystemNames(true)[1][1][i]);
				  i++;
					  // Flow rows start at numnod + 1 and are always present.
					  int to = numnod + 1 + numbran;
					  for (; i < to; i++) {
						  coef = mat_A[i];
						  res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, x), getSystemNames(true)[1][1][i]);
						  coef = mat_A[i+numbran];
						  res[i+numbran] = cplex.addLe(vec_RHS[i+numbran],cplex.scalProd(coef,x), getSystemNames(true)[1][1][i+numbran]);
					  }
					  i += numbran;
				  to = numres;
				  for (; i < to; i++) {
					  coef = mat_A[i];
					  res[i] = cplex.addEq(vec_RHS[i],cplex.scalProd(coef,x), getSystemNames(true)[1][1][i]);
				  }
				  int offVar = (numvarEl+numvarHy)-resHydUnit.length;
				  for (int ix = 0; ix < vBC.size(); ++ix) {
					  tempBC = (SEEDS_BendCut)vBC.elementAt(ix);
					  for (jx = 0; jx < resHydUnit.length; jx++) {
						  auxArr[offVar+jx] = tempBC.mi[jx];
					  }
					  auxArr[offVar+jx] = 1*fEscBC;
					  res[i] = cplex.addLe(tempBC.f0, cplex.scalProd(auxArr, x, offVar, resHydUnit.length + 1), "Bender_Cut_" + (ix+1));
					  i++;
				  }


				  cplex.setParam(IloCplex.IntParam.RootAlg, 2);
				  if (cplex.solve()) {
					  vec_xtemp = cplex.getValues(x);
					  for (i = 0; i < numres; i++) {
						  vec_lam[i] = cplex.getDual(res[i]);
					  }
					  solveAgain = false;
					  cplex.setParam(IloCplex.IntParam.BarAlg, 0);
				  }
				  else {
					  cplex.setParam(IloCplex.IntParam.BarAlg,1);
					  if (solveAgain) {
						  cplex.exportModel("./" + System.currentTimeMillis() + "ErrorProblemSeed"
								  + sp_err++ + ".lp");
						  cplex.clearModel();
						  return false;
					  }
					  else {
						  solveAgain = true;
						  for (i=numvarEl; i<numvar;i++)
							  vec_xtemp[i] = 0.;
					  }
				  }
				  cplex.clearModel();
				  if (!solveAgain) {
					  for (i=0;i<numvarEl;i++)
						  vec_xtempabs[i] += vec_xtemp[i];
					  cost2 = make_cost(true);
					  if (Math.abs(cost2 - cost1)  <=  costTolerance * (cost2+cost1)/100 || iteration >= nmaxiter) {
						  operCost = cost2;
						  for (i=numvarEl;i<numvar;i++)
							  vec_xtempabs[i] = vec_xtemp[i];
						  konv = true;
					  }
					  cost1 = cost2;
				  }
			  }
			  return konv;
		  }
		  catch (Exception e) {
			  e.printStackTrace();
			  cplex.exportModel("./ErrorProblemSeed" + (sp_err++) + ".lp");
			  System.out.println("Modelo con error escrito");
			  System.err.println(" Concert exception caugth : " + e);
			  System.out.println("Opt Res :"+cplex.getStatus());
			  return konv;
		  }
	  }
	
	/**
	 * Served-demand variables sit after the generators, so angles start at numgen + 2·numload;
	 * numresEl adds the global row. Example: 3 loads, 4 generators, 5 buses, 6 branches give
	 * numvarEl 15 and numresEl 18.
	 */
	private void modelMalloc(boolean flagrat) throws Exception {
		numvarEl = numload + numgen + numnod + numload;

		numvarHy = 4 * resHydUnit.length + 3 * serHydUnit.length + 2 * irrHydUnit.length;
		numresEl = numnod + 1;
		// The flow rows are always there; without transmission limits they get bounds of ±infTx.
		numresEl += (2 * numbran);
		numresHy = resEleGen.length + serEleGen.length + 2 * resHydUnit.length + serHydUnit.length + irrHydUnit.length;
		numvar = numvarEl + numvarHy + 1;
		numres = numresEl + numresHy;

		VarNode = new int[numvarEl];
		vec_xminabs = new double[numvar];
		vec_xmaxabs = new double[numvar];
		vec_xmin = new double[numvar];
		vec_xmax = new double[numvar];
		vec_xtemp = new double[numvar];
		vec_xtempabs = new double[numvar];
		vec_lam = new double[numres];
		vec_c = new double[numvar];
		vec_RHS = new double[numres];
		vec_Grad = new double[numvar];
		DiagMat_Q = new double[numvarEl];
		nod_Pdem = new double[numnod];

		mat_A = new double[numres][numvar];
		mat_W = new double[numvarEl][numvarEl];
		slopes = new double[resHydUnit.length];
		points = new double[resHydUnit.length];
	}

	/**
	 * Like initProblemDef, with globalE summed from load p0 and served-demand bounds inserted
	 * after the generators.
	 */
	private void initProblemDef(boolean flagrat) throws Exception {
		globalE = 0.;
		int countVar = 0;
		int i;
		for (i = 0; i < numnod; i++)
			nod_Pdem[i] = 0.;

		for (i=0;i<loads.length;i++)
		{
			vec_xmaxabs[countVar] = loads[i].getp0()/sref;
			VarNode[i] = numbus(loads[i].getcon2());
			nod_Pdem[VarNode[i]] += loads[i].getp0()/sref;
			globalE += loads[i].getp0()/sref;
			countVar++;
		}
		for (i=0;i<geners.length;i++)
		{
			vec_xminabs[countVar] = geners[i].getpmin()/sref;
			vec_xmaxabs[countVar] = geners[i].getpmax()/sref;
			VarNode[countVar] = numbus(geners[i].getcon2());
			countVar++;
		}
		countVar = loads.length + injGen.length + thermalGen.length;
		for (i=0;i<ppEleGen.length;i++)
		{
			vec_xmaxabs[countVar] = Math.min(vec_xmaxabs[countVar],
					ppHydUnit[i].getWat2PowRate() *sumQAffl(ppaff[i]) * ppHydUnit[i].getRegulBFact()/sref);
			if (vec_xmaxabs[countVar]<vec_xminabs[countVar]) {
				vec_xmaxabs[countVar] = 0.;
				vec_xminabs[countVar] = 0.;
			}
			countVar++;
		}
		countVar += resEleGen.length+serEleGen.length;
		// served demand of each load, bounded by its percentage limits
		for (i=0;i<loads.length;i++)
		{
			// Example: p0 100, ldc_pmin 80, ldc_pmax 110 and sref 1 give bounds 80 to 110.
			vec_xminabs[countVar] = loads[i].getp0()/sref * (loads[i].getldc_pmin()/100.);
			vec_xmaxabs[countVar] = loads[i].getp0()/sref * (loads[i].getldc_pmax()/100.);
			countVar++;
		}
		for (i=0;i<busbars.length;i++)
		{
			vec_xminabs[countVar] = -3.14;
			vec_xmaxabs[countVar] = 3.14;
			countVar++;
		}
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = resHydUnit[i].getTurbmax();
			countVar++;
		}
		for (i=0;i<serHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			vec_xminabs[countVar] = serHydUnit[i].getTurbmin();
			countVar++;
		}
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			countVar++;
		}
		for (i=0;i<serHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = serHydUnit[i].getSpillmax();
			vec_xminabs[countVar] = serHydUnit[i].getSpillmin();
			countVar++;
		}
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			countVar++;
		}
		for (i=0;i<serHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = serHydUnit[i].getSpillmin() + serHydUnit[i].getTurbmin();
			countVar++;
		}
		for (i=0;i<irrHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = Double.MAX_VALUE;
			countVar++;
		}
		for (i=0;i<irrHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = irrHydUnit[i].getSpillmin();
			countVar++;
		}
		for (i=0;i<resHydUnit.length;i++)
		{
			vec_xmaxabs[countVar] = 1.;
			countVar++;
		}
		vec_xmaxabs[countVar] = Double.MAX_VALUE;
		vec_xminabs[countVar] = 0.;
		if (metodo != 0) {
			make_vec_c(true);
			make_DiagMat_Q(true);
			make_mat_Afix(true);
			make_vec_RHS(true);
			makeHyd_vec_xlimits();
		}
	}

	/**
	 * Offsets match make_vec_c because the served-demand block lies inside numvarEl; served demand
	 * gets no cost, and series third flow costs (n_IrrCost + 0.001)·dTb/ponderar.
	 */
	public void make_vec_c(boolean flagrat) {
		int ix = 0;
		for (ix = 0; ix < loads.length; ++ix) {
			vec_c[ix] = loads[ix].getbeta() * dTb * sref/ ponderar;
		}
		int countVar = loads.length;
		for (ix = 0; ix < geners.length; ++ix) {
			vec_c[countVar] = geners[ix].getbeta() * dTb * sref/ ponderar;
			countVar++;
		}
		countVar = loads.length + injGen.length + thermalGen.length;
		for (ix = 0; ix < ppEleGen.length; ++ix) {
			vec_c[countVar] = 1.e-6;
			countVar++;
		}
		countVar = numvarEl+3*resHydUnit.length+2*serHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ++ix) {
			vec_c[countVar] = (SEEDS_Frame.n_IrrCost+0.001)*dTb/ ponderar;
			countVar++;
		}
		countVar = numvarEl+3*resHydUnit.length+3*serHydUnit.length+irrHydUnit.length;
		for (ix = 0; ix < irrHydUnit.length; ++ix) {
			vec_c[countVar] = SEEDS_Frame.n_IrrCost *dTb/ ponderar;
			countVar++;
		}
		countVar += resHydUnit.length;
		vec_c[countVar] = discRateFFCF*fEscBC;
	}

	/**
	 * The load term reduces to 2·gamma·sref/(p0·ponderar), scaled by the load's own demand; p0 of
	 * 0 gives an infinite entry. Served-demand entries stay 0.
	 */
	public void make_DiagMat_Q(boolean flagrat) {
		int ix = 0;
		int countVar = 0;
		for (ix = 0; ix < numvarEl; ++ix) {
			DiagMat_Q[ix] = 0.;
		}
		for (ix = 0; ix < loads.length; ++ix) {
			DiagMat_Q[ix] = 2 * (loads[ix].getgamma()/sref/(loads[ix].getp0()*dTb)) *dTb* sref*sref/ ponderar;
		}

		countVar = loads.length;

		for (ix = 0; ix < geners.length; ++ix) {
			DiagMat_Q[countVar] = 2 * geners[ix].getgamma() *dTb* sref*sref/ ponderar;
			countVar ++;
		}
	}

	/**
	 * Served demand enters its bus row with -1 and the global row with +1; flow rows sit one row
	 * lower and angle columns start at numgen + 2·numload. Flow rows are built even with limits
	 * off.
	 */
	public void make_mat_Afix(boolean flagrat) throws Exception {
		int ix = 0;
		for (ix = 0; ix < loads.length; ++ix) {
			mat_A[VarNode[ix]][ix] = 1;
		}
		int jx = loads.length+geners.length;
		for (ix = loads.length; ix < jx; ++ix) {
			mat_A[VarNode[ix]][ix]=1;
		}

		jx = 2 * loads.length + geners.length;
		for (ix = 0; ix < loads.length; ++ix) {
			mat_A[VarNode[ix]][loads.length + geners.length + ix] = -1;
		}
		for (ix = 0; ix < loads.length; ++ix) {
			mat_A[numnod][loads.length + geners.length + ix] = 1;
		}
		for (ix = 0; ix < lines.length; ++ix)
		{
			int con1 	= BranchI[ix];
			int con2 	= BranchJ[ix];
			double xij 	= BranchX[ix];

			mat_A[numnod+1+ix][numgen + 2*numload + con1] = 1/xij;
			mat_A[numnod+1+ix][numgen + 2*numload + con2] = -1/xij;
			mat_A[numnod+1+numbran+ix][numgen + 2*numload + con1] = 1/xij;
			mat_A[numnod+1+numbran+ix][numgen + 2*numload + con2] = -1/xij;
		}

		int countRes = lines.length;
		for (ix = 0; ix < trafos.length; ++ix)
		{
			int con1 	= BranchI[countRes];
			int con2 	= BranchJ[countRes];
			double xij 	= BranchX[countRes] * trafos[ix].gett_re();

			mat_A[numnod+1+countRes][numgen + 2*numload + con1] = 1/xij;
			mat_A[numnod+1+countRes][numgen + 2*numload + con2] = -1/xij;
			mat_A[numnod+1+numbran+countRes][numgen + 2*numload + con1] = 1/xij;
			mat_A[numnod+1+numbran+countRes][numgen + 2*numload + con2] = -1/xij;
			countRes++;
		}
		makeHSubMatrix();
		int offVar = loads.length + injGen.length + thermalGen.length + ppEleGen.length;
		int offVar2 = numvarEl;
		int offRes = numresEl;
		for (ix = 0; ix < resEleGen.length; ix++) {
			mat_A[offRes + ix][offVar + ix] = 1;
			mat_A[offRes + ix][offVar2 + ix] = -mDrE[ix];
		}
		offVar += resEleGen.length;
		offVar2 += resHydUnit.length;
		offRes += resEleGen.length;
		for (ix = 0; ix < serEleGen.length; ix++) {
			mat_A[offRes+ix][offVar+ix] = 1;
			mat_A[offRes+ix][offVar2+ix] = - mDrS[ix];
		}
		offVar = numvarEl;
		offRes = numresEl + resEleGen.length + serEleGen.length;
		for (ix = 0; ix < HCx.length; ix++) {
			for (jx = 0; jx < HCx[0].length; jx++) {
				mat_A[offRes+ix][offVar+jx] = HCx[ix][jx];
			}
		}
		offVar += 3*resHydUnit.length + 3*serHydUnit.length + 2 * irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			mat_A[offRes+ix][offVar+ix] = mDbvE[ix];
		}
		offVar2 = numvarEl + 2*(resHydUnit.length+serHydUnit.length);
		offRes = numresEl + resEleGen.length + serEleGen.length + resHydUnit.length + serHydUnit.length
				+ irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ++ix) {
			mat_A[offRes+ix][offVar+ix] = -mDfE[ix];
			mat_A[offRes+ix][offVar2+ix] = 1;
		}
	}

	/**
	 * Same hydro part as make_vec_RHS; numresEl counts the global row, so offsets land on the same
	 * hydro rows.
	 */
	public void make_vec_RHS(boolean flagrat) {
		update_vec_RHS(true);
		int offVar = numvarEl;
		int offRes = numresEl + resEleGen.length + serEleGen.length;
		int ix = 0;
		int jx = 0;
		for (ix = 0; ix < HCx.length; ix++) {
			for (jx = 0; jx < HCx[0].length; jx++) {
				if (HCx[ix][jx] != 0.)
					vec_RHS[offRes+ix] = 0.;
			}
		}
		offVar += 3*resHydUnit.length + 3*serHydUnit.length + 2 * irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			vec_RHS[offRes+ix] -=0.;
		}
		int offVar2 = numvarEl + 2 * (resHydUnit.length + serHydUnit.length);
		offRes = numresEl + resEleGen.length + serEleGen.length + resHydUnit.length + serHydUnit.length
				+ irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			if (resHydUnit[ix].getFiltType() > 0) {
				vec_RHS[offRes+ix] = 0.;
				double aux = (resHydUnit[ix].getSimVini() - resHydUnit[ix].getVmin()) * 1000/3.6;
				vec_RHS[offRes+ix] += resHydUnit[ix].getAvfiltf() * aux / dTb / 2 *dTb/730.;
			}
			else {
				vec_RHS[offRes+ix] = 0.;
			}
		}
		offRes = numresEl + resEleGen.length + serEleGen.length;
		for (ix = 0; ix < resHydUnit.length; ix++) {
			double aux = (resHydUnit[ix].getSimVini()-resHydUnit[ix].getVmin())*1000/3.6;
			vec_RHS[offRes+ix] += aux/dTb + sumQAffl(resaff[ix]);
		}
		offRes += resHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ix++)
			vec_RHS[offRes+ix] += sumQAffl(seraff[ix]);
		offRes += serHydUnit.length;
		for (ix = 0; ix < irrHydUnit.length; ix++)
			vec_RHS[offRes+ix] += sumQAffl(irraff[ix]) - irrHydUnit[ix].getSpillmin();
	}

	  /**
	   * Node rows start from 0 because demand is the served-demand variable: RHS = -UE - P + D +
	   * outflow and losses now. The global row starts at globalE·sigma/100 less the current ΣD.
	   * Example: globalE 10, sigma 95, ΣD 9 give 0.5.
	   */
	  public void update_vec_RHS(boolean flagrat)
	  {
		  int i;
		  double transm;
		  for (i=0;i<numnod;i++) {
			  vec_RHS[i] = 0.;
		  }
		  vec_RHS[numnod] = globalE * (sigma/100.);
		  for (i=0;i<numload;i++) {
			  vec_RHS[VarNode[i]] -= vec_xtempabs[i];
		  }
		  for (i=0;i<numgen;i++) {
			  vec_RHS[VarNode[i+numload]] -= vec_xtempabs[i+numload];
		  }
		  for (i=0;i<numload;i++) {
			  vec_RHS[VarNode[i]] += vec_xtempabs[i+numload+numgen];
		  }
		  for (i=0;i<numload;i++) {
			  vec_RHS[numnod] -= vec_xtempabs[i+numload+numgen];
		  }
		  int off = numgen+2*numload;
		  for (i=0;i<numnod;i++) {
			  transm  = 0.;
			  for (int j=0; j<numnod;j++)
				  if (Math.abs(MatX[i][j])>0 && j!=i) {
					  double dang = vec_xtempabs[off+i] - vec_xtempabs[off+j];
					  transm += MatG[i][j]/2*dang*dang + dang/MatX[i][j];
				  }
			  vec_RHS[i] += transm;
		  }
		  off = numgen+2*numload;
		  int ix;
		  if (SEEDS_Frame.n_TxLim == 1) {
			  for (ix=0;ix<lines.length;ix++) {
				  int con1 	= BranchI[ix];
				  int con2 	= BranchJ[ix];
				  double xij 	= BranchX[ix];
				  double dang = vec_xtempabs[off+con1] - vec_xtempabs[off+con2];
				  vec_RHS[numnod+1+ix] = lines[ix].getsmax()-dang/xij;
				  int help;
				  if (lines[ix].sc == -1)
					  help = 0;
				  else
					  help = 1;
				  // A -1 code puts the lower line limit at zero flow.
				  vec_RHS[numnod+1+numbran+ix] = -lines[ix].getsmax() * help / sref - dang/xij;
			  }
			  int count = numnod+1+numlin;
			  for (ix=0;ix<trafos.length;ix++) {
				  int con1 	= BranchI[ix+numlin];
				  int con2 	= BranchJ[ix+numlin];
				  double xij 	= BranchX[ix+numlin] * trafos[ix].gett_re();
				  double dang= vec_xtempabs[off+con1] - vec_xtempabs[off+con2];
				  vec_RHS[count] = trafos[ix].getsmax()/sref-dang/xij;
				  vec_RHS[numbran+count] = -trafos[ix].getsmax()/sref-dang/xij;
				  count++;
			  }
		  }
		  else {
			  for (ix=0;ix<lines.length;ix++) {
				  // Without limits the upper rows get +infTx (1e6) and the lower rows -infTx.
				  vec_RHS[numnod+1+ix] = infTx;
				  int help;
				  if (lines[ix].sc == -1)
					  help = 0;
				  else
					  help = 1;
				  // A -1 code holds the flow itself at zero or above, as with limits on.
				  double dang = vec_xtempabs[off+BranchI[ix]] - vec_xtempabs[off+BranchJ[ix]];
				  vec_RHS[numnod+1+numbran+ix] = -help*infTx - (1-help)*dang/BranchX[ix];
			  }
			  int count = numnod+1+numlin;
			  for (ix=0;ix<trafos.length;ix++) {
				  vec_RHS[count] = infTx;
				  vec_RHS[numbran+count] = -infTx;
				  count++;
			  }
		  }
		  int offVar = loads.length + injGen.length + thermalGen.length+ppEleGen.length;
		  int offVar2 = numvarEl;
		  // Generator link rows start after the global row and both flow blocks.
		  int offRes = numnod+1+2*numbran;
		  for (ix = 0; ix < resEleGen.length; ix++) {
			  vec_RHS[offRes+ix] = -vec_xtempabs[offVar+ix];
		  }
		  offVar += resEleGen.length;
		  offVar2 += resHydUnit.length;
		  offRes += resEleGen.length;
		  for (ix = 0; ix < serEleGen.length; ix++) {
			  vec_RHS[offRes+ix] = -vec_xtempabs[offVar+ix];
		  }
	  }

	  /**
	   * Only loads and generators take a Q term; served-demand entries take vec_c alone.
	   */
	  public void make_vec_Grad(boolean flagrat) {
		  int i;
		  for (i=0;i<numgen+numload;i++) {
			  vec_Grad[i] = vec_c[i]+DiagMat_Q[i]*vec_xtempabs[i];
		  }
		  for (i=numgen+numload;i<numvar;i++)
			  vec_Grad[i] = vec_c[i];
	  }

	/**
	 * Same as make_mat_W with angles at numgen + 2·numload and a warning threshold of -1e-6.
	 */
	public void make_mat_W(boolean flagrat) {
		int nn = numnod;
		int off = numgen+2*numload;
		mat_W = new double[numvarEl][numvarEl];
		for (int i=0; i<off; i++)
			mat_W[i][i] = DiagMat_Q[i];

		for (int k =0; k<nn; k++)
		{
			if(vec_lam[k] < -1.e-6)
				System.out.println("Warning negative multiplier " + vec_lam[k] + " in restriction '" + k + "' or " + getSystemNames()[1][1][k]);
			else if (vec_lam[k]<0)
				continue;
			else
				for (int j=0;j<nn;j++)
				{
					if (k!=j && Math.abs(MatG[k][j])>1.e-9)	{
						mat_W[k+off][k+off] += vec_lam[k] * MatG[k][j];
						mat_W[j+off][j+off]	+= vec_lam[k] * MatG[k][j];
						mat_W[k+off][j+off]	-= vec_lam[k] * MatG[k][j];
						mat_W[j+off][k+off]	-= vec_lam[k] * MatG[k][j];
					}
				}
		}
	}

	/**
	 * Same as makeAdd_mat_Avar with angle columns at numgen + 2·numload.
	 */
	public void makeAdd_mat_Avar(boolean flagrat) {
		int i,j ;
		int off = numgen + 2*numload;
		mat_Avar = new double[numnod][numnod];
		if (SEEDS_Frame.n_LossMode == 0)
		{
			for (i=0;i<numnod;i++)
				for (j=0;j<numnod;j++)
					if (Math.abs(MatX[i][j]) > 0.0 && i != j) {
						mat_Avar[i][i]	-= 1.0/MatX[i][j];
						mat_Avar[i][j]	+= 1.0/MatX[i][j];
					}
		}
		else
		{
			for (i=0;i<numnod;i++)
				for (j=0;j<numnod;j++)
					if (Math.abs(MatX[i][j]) > 0.0 && i != j) {
						mat_Avar[i][i]	-= MatG[i][j]*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1.0/MatX[i][j];
						mat_Avar[i][j]	+= MatG[i][j]*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+1.0/MatX[i][j];
					}
		}
		for (i=0;i<numnod;i++)
			for (j=0;j<numnod;j++)
				mat_A[i][off+j] = mat_Avar[i][j];
	}

	/**
	 * Rationing names use UE_ for load variables and D_ for served demand; the cache is shared
	 * with getVarNames(), so whichever runs first sets the names.
	 */
	private String[] getVarNames(boolean flagrat) {
		if(sVarNames!=null)
			return sVarNames;
		int countVar = 0;
		sVarNames = new String[numvar];
		for (int ix=0;ix<loads.length;++ix) {
			sVarNames[countVar] = "UE_" + loads[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<geners.length;++ix) {
			sVarNames[countVar] = "Gen_" + geners[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<loads.length;++ix) {
			sVarNames[countVar] = "D_"+loads[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<busbars.length;ix++) {
			sVarNames[countVar] = "Ang_"+busbars[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Rtu_" + resHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<serHydUnit.length;ix++) {
			sVarNames[countVar] = "Stu_" + serHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Rsp_" + resHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<serHydUnit.length;ix++) {
			sVarNames[countVar] = "Ssp_" + serHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Rft_" + resHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<serHydUnit.length;ix++) {
			sVarNames[countVar] = "Sfl_" + serHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<irrHydUnit.length;ix++) {
			sVarNames[countVar] = "Isp_" + irrHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<irrHydUnit.length;ix++) {
			sVarNames[countVar] = "Ifl_" + irrHydUnit[ix].getName();
			countVar++;
		}
		for (int ix=0;ix<resHydUnit.length;ix++) {
			sVarNames[countVar] = "Vol_" + resHydUnit[ix].getName();
			countVar++;
		}
		sVarNames[countVar] = "FCF";
		return sVarNames;
	}

	  /**
	   * Adds the Global row at numnod and shifts flow rows by one; shares the sNames cache with
	   * getSystemNames().
	   */
	  protected String[][][] getSystemNames(boolean flagrat) {
		  if(sNames!=null)
			  return sNames;
		  int count = 0;
		  sNames = new String[2][0][0];
		  sNames[0] = new String[2][numvar];
		  sNames[1] = new String[2][numres];

		  System.out.println("Each SP has N° var: " + numvar + " N° res: " + numres);

		  for (int ix = 0; ix < loads.length; ++ix) {
			  sNames[0][0][count] = "Pu_Load";
			  sNames[0][1][count] = loads[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < geners.length; ++ix) {
			  sNames[0][0][count] = "Pg_Gen";
			  sNames[0][1][count] = geners[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < loads.length; ++ix) {
			  sNames[0][0][count] = "Pl_Load";
			  sNames[0][1][count] = loads[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < busbars.length; ++ix) {
			  sNames[0][0][count] = "Ang_Bus";
			  sNames[0][1][count] = busbars[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qt_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qt_Serie";
			  sNames[0][1][count] = serHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qs_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qs_Serie";
			  sNames[0][1][count] = serHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qf_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qf_Serie";
			  sNames[0][1][count] = serHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < irrHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qs_Irr";
			  sNames[0][1][count] = irrHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < irrHydUnit.length; ++ix) {
			  sNames[0][0][count] = "qf_Irr";
			  sNames[0][1][count] = irrHydUnit[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[0][0][count] = "V_Reser";
			  sNames[0][1][count] = resHydUnit[ix].getName();
			  count++;
		  }
		  sNames[0][0][count] = " ";
		  sNames[0][1][count] = "EFCF";

		  count = 0;
		  for (int ix = 0; ix < numnod; ++ix) {
			  sNames[1][0][ix] = "CMg Bus";
			  sNames[1][1][ix] = busbars[ix].getName();
			  count++;
		  }
		  sNames[1][0][numnod] = "CMg Global";
		  sNames[1][1][numnod] = "Global";
		  count++;
		  for (int ix = 0; ix < lines.length; ++ix) {
			  sNames[1][0][numnod+1+ix] = "CMg TxUp";
			  sNames[1][1][numnod+1+ix] = lines[ix].getName().replace("-","_").replace(">","") + "_Up";
			  sNames[1][0][numnod+1+numbran+ix] = "CMg TxDn";
			  sNames[1][1][numnod+1+numbran+ix] = lines[ix].getName().replace("-","_").replace(">","") + "_Dn";
		  }
		  for (int ix = 0; ix < trafos.length; ++ix) {
			  sNames[1][0][numnod+1+numlin+ix] = "CMg TrafoUp";
			  sNames[1][1][numnod+1+numlin+ix] = trafos[ix].getName().replace("-","_").replace(">","") + "_Up";
			  sNames[1][0][numnod+1+numlin+numbran+ix] = "CMg TrafoDn";
			  sNames[1][1][numnod+1+numlin+numbran+ix] = trafos[ix].getName().replace("-","_").replace(">","") + "_Dn";
		  }
		  count += 2*numbran;
		  for (int ix = 0; ix < resEleGen.length; ++ix) {
			  sNames[1][0][count] = "Reser e->h";
			  sNames[1][1][count] = resEleGen[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < serEleGen.length; ++ix) {
			  sNames[1][0][count] = "Serie e->h";
			  sNames[1][1][count] = serEleGen[ix].getName();
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg Reser Balance";
			  sNames[1][1][count] = resHydUnit[ix].getName()+"_Bal";
			  count++;
		  }
		  for (int ix = 0; ix < serHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg Serie Balance";
			  sNames[1][1][count] = serHydUnit[ix].getName()+"_Bal";
			  count++;
		  }
		  for (int ix = 0; ix < irrHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg irr deal";
			  sNames[1][1][count] = irrHydUnit[ix].getName()+"_Bal";
			  count++;
		  }
		  for (int ix = 0; ix < resHydUnit.length; ++ix) {
			  sNames[1][0][count] = "CMg Reser Filter";
			  sNames[1][1][count] = resHydUnit[ix].getName()+"_Fil";
			  count++;
		  }
		for (int ix=0;ix<sNames[1][1].length;ix++) {
			sNames[1][1][ix] = sNames[1][1][ix].replaceAll(">","");
		}
		  return sNames;
	  }

	/**
	 * Same as make_cost; served-demand variables lie outside the first numgen + numload entries
	 * and add no cost.
	 */
	public double make_cost(boolean flagrat) {
		double cost = 0;
		int fr = 0, to = numgen + numload;
		int i;
		for (i = fr; i < to; ++i) {
			cost = cost + vec_xtempabs[i] * (vec_c[i] + DiagMat_Q[i] / 2. * vec_xtempabs[i]);
		}
		for (i = 0; i < geners.length; ++i) {
			cost += geners[i].getalpha() * dTb / ponderar;
		}
		fr = numvarEl+3*resHydUnit.length+2*serHydUnit.length;
		to = fr + serHydUnit.length;
		for (i = fr; i < to; ++i) {
			cost = cost + vec_xtemp[i] * vec_c[i];
		}
		fr = numvarEl+3*resHydUnit.length+3*serHydUnit.length+irrHydUnit.length;
		to = fr + irrHydUnit.length;
		for (i = fr; i < to; ++i) {
			cost = cost + vec_xtemp[i] * vec_c[i];
		}
		return cost;
	}

	/**
	 * Like writeResults, plus each load's p0 is set to its served demand times sref, and angles
	 * start after the served-demand block.
	 */
	public void writeResults(boolean flagrat) throws Exception {
		int ix = 0;
		double spotin, angulin, f12, f21;
		double gmula, aux;
		totgen = 0.;
		totdem = 0.;
		for (ix=0;ix<loads.length;ix++) {
			totunser += vec_xtempabs[ix]*sref;
			aux = loads[ix].getp();
			totdem += aux;
			loads[ix].setpini(aux);
			if (Math.abs(vec_xtempabs[ix]*sref) < 0.001)
				loads[ix].setunser_p(0.);
			else
				loads[ix].setunser_p(vec_xtempabs[ix]*sref);
		}

		int off = loads.length;
		for (ix=0;ix<geners.length;ix++) {
			totgen += vec_xtempabs[ix+off]*sref;
			if (Math.abs(vec_xtempabs[ix+off]*sref) < 0.001)
				geners[ix].setp(0.);
			else
				geners[ix].setp(vec_xtempabs[ix+off]*sref);
		}
		off += geners.length;
		for (ix=0;ix<loads.length;ix++)	{
			System.out.println("Nombre: " + loads[ix].getName() + " - carga: " + vec_xtempabs[ix+off]*sref);
			loads[ix].setp0(vec_xtempabs[ix+off]*sref);
		}
		off += loads.length;
		for (ix=0;ix<busbars.length;ix++) {
			angulin = vec_xtempabs[ix+off]*180/Math.PI;
			busbars[ix].setdelta2(angulin);
			spotin = vec_lam[ix]/sref/dTb*ponderar;
			busbars[ix].setspot_p(spotin);
		}
		for (ix=0;ix<lines.length;ix++) {
			int con1 	= BranchI[ix];
			int con2 	= BranchJ[ix];
			if (Math.abs(BranchX[ix]) > 0)
			{
				gmula = BranchR[ix]/(BranchR[ix]*BranchR[ix]+BranchX[ix]*BranchX[ix]);
				f12= (vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/BranchX[ix] + gmula* (1- Math.cos(vec_xtempabs[off+con1]-vec_xtempabs[off+con2]));
				f21= (vec_xtempabs[off+con2]-vec_xtempabs[off+con1])/BranchX[ix] + gmula* (1- Math.cos(vec_xtempabs[off+con2]-vec_xtempabs[off+con1]));
			}
			else {
				System.out.println("Too Low Reactance in lines: " + lines[ix].getName() + " with X=" + BranchX[ix]);
				f12 = 0.;
				f21 = 0.;
			}
			lines[ix].setp12(f12/ActSchematic.getsref());
			lines[ix].setp21(f21/ActSchematic.getsref());
		}
		int count = lines.length + trafos.length;
		for (; ix < count; ++ix) {
			int con1 	= BranchI[ix];
			int con2 	= BranchJ[ix];
			double bx = BranchX[ix], br = BranchR[ix];
			if (trafos[ix-lines.length].gett_re() > 0.00000001) {
				bx = BranchX[ix] * trafos[ix-lines.length].gett_re();
				br = BranchR[ix] * trafos[ix-lines.length].gett_re();
			}
			if (Math.abs(BranchX[ix]) > 0) {
				gmula = br/(br*br+bx*bx);
				f12= (vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/bx + gmula* (1- Math.cos(vec_xtempabs[off+con1]-vec_xtempabs[off+con2]));
				f21= (vec_xtempabs[off+con2]-vec_xtempabs[off+con1])/bx + gmula* (1- Math.cos(vec_xtempabs[off+con2]-vec_xtempabs[off+con1]));
			}
			else {
				System.out.println("Too Low Reactance in lines: " + trafos[ix-lines.length].getName() + " with X=" + BranchX[ix]);
				f12 = 0.;
				f21 = 0.;
			}
			trafos[ix-lines.length].setp12(f12/ActSchematic.getsref());
			trafos[ix-lines.length].setp21(f21/ActSchematic.getsref());
		}
		off = loads.length+injGen.length+thermalGen.length;
		for (ix = 0; ix < ppHydUnit.length; ++ix) {
			ppHydUnit[ix].caudaffl = sumQAffl(ppaff[ix]);
			if (ppHydUnit[ix].getWat2PowRate() <= 0)
				aux = 0;
			else
				aux = vec_xtempabs[off+ix]*sref/ppHydUnit[ix].getWat2PowRate();
			ppHydUnit[ix].caudgener = aux;
			ppHydUnit[ix].caudspill = ppHydUnit[ix].caudaffl - aux;
		}
		off = numvarEl;
		int off1 = numvarEl + resHydUnit.length + serHydUnit.length;
		int off2 = numvarEl + 2*resHydUnit.length + 2*serHydUnit.length;
		int off3 = numvarEl + 3*resHydUnit.length + 3*serHydUnit.length+2*irrHydUnit.length;
		for (ix = 0; ix < resHydUnit.length; ++ix) {
			resHydUnit[ix].caudaffl = sumQAffl(resaff[ix]);
			resHydUnit[ix].caudgener = vec_xtempabs[off+ix];
			resHydUnit[ix].caudspill = vec_xtempabs[off1+ix];
			resHydUnit[ix].caudfilt  = vec_xtempabs[off2+ix];
			resHydUnit[ix].Vfin = vec_xtempabs[off3+ix] * (resHydUnit[ix].getVmax() - resHydUnit[ix].getVmin() ) + resHydUnit[ix].getVmin();
			resHydUnit[ix].setSimVfin(resHydUnit[ix].Vfin);
		}
		off = numvarEl + resHydUnit.length;
		off1 = numvarEl + 2*resHydUnit.length + serHydUnit.length;
		off2 = numvarEl + 3*resHydUnit.length + 2*serHydUnit.length;
		for (ix = 0; ix < serHydUnit.length; ++ix) {
			serHydUnit[ix].caudaffl = sumQAffl(seraff[ix])+vec_xtempabs[off2+ix];
			serHydUnit[ix].caudgener = vec_xtempabs[off+ix];
			serHydUnit[ix].caudspill = vec_xtempabs[off1+ix];
			serHydUnit[ix].caudaFail = vec_xtempabs[off2+ix];
		}
		off = numvarEl+3*resHydUnit.length+3*serHydUnit.length;
		off1 = off+irrHydUnit.length;
		off3 = numresEl + resEleGen.length + serEleGen.length + resHydUnit.length + serHydUnit.length;
		for (ix = 0; ix < irrHydUnit.length; ++ix) {
			irrHydUnit[ix].caudaffl = sumQAffl(irraff[ix])+vec_xtempabs[off1+ix];
			irrHydUnit[ix].caudaFail = vec_xtempabs[off1+ix];
			irrHydUnit[ix].caudspill = vec_xtempabs[off+ix];
			irrHydUnit[ix].caudgener = irrHydUnit[ix].getSpillmin();
		}
	}


public void setLoadLimits(int stage, int block) {
    for (int ix = 0; ix < loads.length; ++ix) {
        loads[ix].setlimits(stage, block);
    }
}   

/**
 * Percentage of total p0 that served demand must reach in the global row; 100 unless set here.
 */
protected void setSigma(double value) {
	sigma  = value;
}
}
