package de.braretro;

import VisualNumerics.math.Complex;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Analysis tool built on a schematic. The one-argument constructor opens a frame for interactive
 * use, and the two-argument constructor runs a calculation at once without a frame.
 */
public class SCED extends AnalysisTool
{

	
	SCEDFrame 		MySCEDFrame = null;
	SCEDAnalysisFrame MySCEDAnalysisFrame = null;
	
	double [][] MatG;
	double [][] MatX;
	protected Vector BusbarVectorI;

	int numbran = 0;				/* Number of network branches */
	int numnod = 0;					/* Number of network nodes */
	int numgen = 0;					/* Number of network generators */
	int numtrafo = 0;				/* Number of network 2W-Transformers */
	int numlast = 0;				/* Total number of network elements (nodes+branches) */
	
	int numvar=0;					/* Total number of primal variables */
	int numres=0;					/* Total number of Dual variables*/
	int numcon=0;					/* Total number of demand subsidiary consumers */
	

	double [] BranchR;
	double [] BranchX;
	double [] BranchB;
	int [] BranchI;
	int [] BranchJ;
	int [] VarNode;

	boolean overiter = false;		/* If overiter == true Active PF calculation reaches maximal iteration number*/
	double mean_c =  1.0E6;			/* Average consumer cost */

	
	double[] vec_xminabs;			/* Vector of absolute Primal Variables Limits */
	double[] vec_xmaxabs;
	
	double[] vec_xmin;				/* Vector of absolute Step-wise Primal Variables Limits */
	double[] vec_xmax;
	
	
	double[] vec_xtemp;				/* Vector of current values of Primal Variables*/
	double[] vec_xtempabs;
	double[] vec_xant;				/* Vector of previous values of Primal Variables*/
	
	double[] vec_c;					/* Vector of constraints values */

	double[] vec_RHS;				/* Vector of Residual Vector values */
	double[] vec_OBJ;				/* Vector of Objective Function values */
	double[] vec_lam;				/* Vector of Lagrange multiplier values */
	
	double[] DiagMat_Q;				/* Diagonal Matrix of demand sensitivity elements */
	double[] node_p;				/* Vector of Wholesale Generation */
	double[] Requpserver;			/* Vector of Server Reserve requirement */
	int[]    vec_clave;				/* Vector of Active Power Balance Equation Index */

	double totcost = 0.0;			/* Total System Wholesale and Retail Cost */
	double totgen = 0.0;			/* Total Wholesale Generation */
	double totunser = 0.0;			/* Total Unserved Energy */
	double totloss = 0.0;			/* Total Active Loss */
	double totdem = 0.0;			/* Total Demand */
	double totincome = 0.0;			/* Total Consumer Income */
	
	double totsales=0.0;
	double totit = 0.0;
	double totunsercost = 0.0;
	
	int iteraciones;
	double tolerancia;
	double tolcost;
	double tolfeas;
	int metodo = 1;

	double[][] mat_W;				/* Matrix of variables Jacobian */
 	double[][] mat_A;				/* Matrix of Jacobian of nonlinear dynamic system */

 	DeepEdit applet;
 	java.io.PrintStream myPPrintStream;
 	int tapito = 0;
 	Complex[][] MatY;
 	
 	public boolean linres =true;
	public boolean incremental =false;
	public boolean centralized =false;
	public boolean partDem =true;
	double nummin = 1;
	boolean cuadLossModel = false;
 	
	
	String[][] Conting;
	
	String[][] GenName;
	String[][] LoadName;
	String[][] BranName;
	
	double[] Rpdn;
	double[] Pmax;
	double[] Pmin;
	
	double[] Rupp;
	double[] Rdnp;
	
	double[] Rups;
	double[] Rdns;
	
	
	
	
	double[] CMgs;
	double[][] COgen;
	double[]   COload;
	
	
	
	
	/**
	 * Stays 0 when built through the frame constructor and is set to 2 by the other two
	 * constructors.
	 */
	int llamada = 0;
	
	int Requp = 0;
	int Reqdn = 0;
	int Reqdemup = 0;

	int Reqdemdn = 0;

	
	double dRequp = 0.0;

	double dReqdn = 0;

	double dReqdemup = 0;

	double dReqdemdn = 0;
	
	
	
	String status = " ";


    static final String [] solverOptions = { "Minos", "Cplex" };
    
    static final String [] maxIterOptions = {
            "10", "15", "20", "25", "30", "60", "100", "1000" };
    static final String [] maxRHSTolOptions = {
            "0.00001", "0.0001", "0.001", "0.01", "0.1", "1", "5", "10" };
    static final String [] maxCostTolOptions = {
    	"0.00001","0.0001", "0.001", "0.01", "0.1", "0.5", "1", "5", "10" };
    static final String [] TimeFrameOptions = {
    	"1", "5", "10", "15", "30", "60"};


    static final String [] Reqprimaryup = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
    
    static final String [] Reqprimarydn = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
    
    static final String [] Reqsecdemup = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
    
    static final String [] Reqsecdemdn = {
    	"0","10", "20", "30", "40", "50", "100", "150", "200", "250"};
	
	
	
	double[] Flujo;
	String[] NomBra;
	
	/**
	 * Default base power. Every constructor overwrites it with getSref() right after the
	 * superclass is set up.
	 */
	private double sref = 100.0;


	public SCED(Schematic sch){
		super(sch);
		// The schematic is only available after super(sch), so the reference power is read here
		// and not in the field initializer.
		this.sref = this.getSref();
				System.out.println("---------- In SCED Calculation Tool ------------ " + "*");
				
				if (MySCEDFrame == null)
					MySCEDFrame = new SCEDFrame(this);
				else
					MySCEDFrame.show();
		
				}
	
	
	
	
	/**
	 * Only sets llamada and sref. No frame is opened and no calculation is run.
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
	 * Non-interactive entry: configures the tool with fixed values and runs the calculation inside
	 * the constructor.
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
		
		auxopt = 1;
		auxfr = 0;
		
	// Parameters are applied before Calculate, so the run uses these fixed settings rather than
	// any frame input.
	setParameters(auxfr,6,0,0,true,false,false,1,30,50,10,10,false,true);

	Calculate(true,auxopt);
	
	}

}
