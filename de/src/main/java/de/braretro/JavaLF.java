/*
 * Solves an AC load flow by Newton-Raphson in polar coordinates for the active, valid, in-service
 * components of the current schematic, either all of them or one control area. Calculate runs
 * getNetwork, which scans the components into per-unit admittances, injections, bus types and HVDC
 * link data. It then runs calcular_LF, which iterates and switches PV buses to PQ on reactive
 * limits, and then writeresults and listarResult, which write voltages, flows and generator
 * outputs back to the components and into the work file. All stages share state through fields
 * sized in getNetwork, and finalize drops that state after each Calculate.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import de.beldelix.StringUtil;

import drasys.or.linear.algebra.Algebra;
import drasys.or.linear.algebra.CroutPivot;
import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public final class JavaLF extends AnalysisTool {
	
	/**
	 * Result window; only the first constructor creates it, and the yearly constructors leave it
	 * null.
	 */
	JavaLFFrame MyJavaLFFrame = null;

	/**
	 * Control-area filter compared against each component's getctrla(); the literal "ALL CONTROL
	 * AREAS" lets every component through.
	 */
	String ctrla = null;

	/**
	 * Dense complex bus admittance matrix, numnod by numnod, accumulated in getNetwork by calling
	 * add on each stored cell and discarding the return value. Every cell must therefore be its
	 * own Complex object, as ini_var_sist creates them. Its parts are copied into Gbus and Bbus,
	 * and the matrix is set to null at the end of getNetwork.
	 */
	Complex[][] Ybus;
	
	/**
	 * Star-equivalent impedance of each winding of the three-winding transformer being stamped;
	 * scratch reused for each device and reset to 1+j0 in getNetwork.
	 */
	Complex[] ZthreeWinding;
	
	// The star impedance of each three-winding transformer slot, for its flows.
	Complex[] ZthreeWindingBranch;
	
	/**
	 * Delta-equivalent pair impedances of the current three-winding transformer, stored into
	 * BranchR and BranchX for its three slots.
	 */
	Complex[] Zreales;
	
	/**
	 * Active busbars in scan order; the position of a busbar here is its node number in every
	 * per-node array, and numbus finds it.
	 */
	protected Vector BusbarVector;

	/**
	 * Per-unit series resistance and reactance of each branch slot, filled in the order the second
	 * scan of getNetwork meets branches. writeresults walks the components in the same order with
	 * its own counter, so both scans must keep the same filters and order.
	 */
	double[] BranchR; 
	double[] BranchX;
	
	/**
	 * Per-unit shunt susceptance per slot: half the line charging for lines, the negated
	 * magnetizing value for transformers, and 1/xexc in per unit for a UPFC.
	 */
	double[] BranchB; 
	/**
	 * Node indices of the two ends of each slot; for a three-winding transformer the three slots
	 * hold the pairs 1-2, 1-3 and 2-3.
	 */
	int[] BranchI;
	int[] BranchJ;

	/**
	 * Pair reactance and resistance of the current three-winding transformer: index 0 for windings
	 * 1-2, 1 for 1-3, 2 for 2-3.
	 */
	double[] react;
	double[] resistencias;
	
	/**
	 * Number of branch slots: one for each line, two-winding transformer, UPFC and DC link, and
	 * three for each three-winding transformer, since the first scan adds two extra for it.
	 */
	int numbran =0;
	
	/**
	 * When true, the Jacobian is rebuilt and refactorized every iteration; otherwise calcular_LF
	 * reuses the last factorization while the mismatch keeps falling fast. setParameters sets it
	 * to the negation of constantJacob.
	 */
	boolean retriang = false;
	
	/**
	 * When true, the events of each iteration are written to the work file, and in the interactive
	 * Calculate the file is listed even when the flow fails.
	 */
	boolean repconv = true;
	
	/**
	 * When false, calcular_LF starts with QgOK already true, so the reactive limits of PV buses
	 * are never checked.
	 */
	boolean verifQlim = true;
	
	/**
	 * End node indices of each UPFC: [0] at its first connection, [1] at its second.
	 */
	private int TOupfc[][];

	/**
	 * Per-unit specified active power and reactive injections of each UPFC at its first and second
	 * end, divided by sref.
	 */
	private double Pesp[];
	private double QEesp[];
	private double QBesp[];
	/**
	 * Indexed [node][UPFC]; zeroed in getNetwork and filled only at the two end nodes in
	 * writeresults, for the listing.
	 */
	private double Pfexc[][];
	private double Pfboost[][];
	private double Qfexc[][];
	private double Qfboost[][];
	
	/**
	 * Per UPFC: PARupfc holds series R, series X, shunt G and shunt B in per unit; VARupfc
	 * receives the values listed as Vboost, Argboost, Vexc and Argexc, computed in writeresults.
	 */
	private double PARupfc[][];
	private double VARupfc[][];
	
	
	/**
	 * End node indices of each DC link: [0] at its first connection, whose injection loses Pdr,
	 * and [1] at its second, whose injection gains Pdi.
	 */
	private int TOlinedc[][];
	/**
	 * Per-unit DC power at the first and second end of each link; Pdr is specified, and Pdi
	 * follows from the DC current.
	 */
	private double Pdr[];
	private double Pdi[];
	/**
	 * DC current per link, computed once in getNetwork and held fixed while the iteration runs.
	 */
	private double Id[];
	/**
	 * Per-unit reactive demand at the first and second end of each link, taken from the component.
	 */
	private double Qrect[];
	private double Qinver[];
	/**
	 * Per DC link: [0] bridge count, [1] per-unit line resistance, [2] getsv() divided by the
	 * voltage base.
	 */
	private double PARlinedc[][];
	/**
	 * End data of each link: [0] the reactance as read from the component, unscaled, and [1] the
	 * resistance divided by zbase.
	 */
	private double PARrect[][];
	private double PARinver[][];
	/**
	 * The four DC unknowns per link, solved together with the network: [0] and [1] are the angles
	 * in radians at the first and second end, [2] and [3] their tap ratios. They start at the
	 * lower angle limits and at taps of 1.
	 */
	private double VARlinedc_k[][];
	/**
	 * Newton corrections of the four DC unknowns, written by sol_lin.
	 */
	private double DVlinedc[][];
	/**
	 * Bounds in lower/upper pairs: [0,1] first-end angle, [2,3] second-end angle (both in
	 * radians), [4,5] first-end tap, [6,7] second-end tap. actualizar_Var_DC clamps VARlinedc_k
	 * into them after each step.
	 */
	private double LimVARlinedc[][];
	private int indic_brect[];
	private int indic_binver[];
	/**
	 * Rk holds the four DC-link equations evaluated at the present state: first-end P, second-end
	 * P and two squared apparent-power terms. DR is Rfijo minus Rk, the mismatch that drives the
	 * DC rows of the Jacobian.
	 */
	private double Rk[][];
	private double DR[][];
	/**
	 * Targets of the DC equations set in getNetwork: Pdr, Pdi, Pdr²+Qrect² and Pdi²+Qinver².
	 */
	private double Rfijo[][];
	/**
	 * Name of each DC link, for the listing.
	 */
	private String NombreLinedc[];
	/**
	 * Bridge count and length of each DC link; nb starts at 1.
	 */
	private double nb[];
	private double leng[];
		
	
	/**
	 * Net specified injection per node in per unit, positive for generation; loads, UPFC ends and
	 * DC link ends enter with their own signs.
	 */
	private double Pinj[];
	private double Qinj[];
	/**
	 * Sum of the reactive limits, in per unit, of the voltage-controlling generators and SVCs at
	 * each node.
	 */
	private double QGmin[];
	private double QGmax[];

	/**
	 * Bus type per node: 1 PQ (the default), 2 PV, 3 slack, taken from the lf_type of a
	 * voltage-controlling generator or SVC; listarResult also prints 4 as VD.
	 */
	private int tipobarra[];
	/**
	 * Node index of the slack bus; -1 until a slack generator is met.
	 */
	private int indic_bSL = -1;
	/**
	 * Count-prefixed node lists: element 0 holds the count and elements 1..count hold node
	 * indices. indic_bPX lists the PQ and PV nodes.
	 */
	private int indic_bPX[];
	/**
	 * PQ nodes; satisf_Qlim appends each PV node it switches.
	 */
	private int indic_bPQ[];
	/**
	 * PV nodes plus the slack node; satisf_Qlim removes switched entries, so this list shrinks
	 * during the run.
	 */
	private int indic_bPV[];
	/**
	 * Copy of indic_bPV taken before any limit switching; writeresults uses it to share Q among
	 * the devices at each originally regulated node.
	 */
	private int indic_bsetPV[];
	/**
	 * Nodes switched from PV to PQ, marked with '*' in the listing.
	 */
	private int indic_bvQ[];

	private double volt_state[];
	private double delta_state[];
	/**
	 * Slack angle in radians, from the slack injector's getdelta_s(); every angle starts from it.
	 */
	private double angref = 0.0;
	

	/**
	 * Real and imaginary parts of the admittance matrix in sparse form, used for the power
	 * computation and the Jacobian.
	 */
	private SparseMatrix Gbus;
	private SparseMatrix Bbus;
	/**
	 * Node adjacency, set for every branch slot; verificarGrafo searches it.
	 */
	private boolean matCx[][];
	/**
	 * Convergence tolerance on the per-unit mismatch; setParameters sets it to the user value
	 * divided by sref.
	 */
	private double tol = 1.0e-4;
	final double tolaj = 1.e-2;
	/**
	 * Iteration count beyond which calcular_LF stops with convergen -1.
	 */
	final int nmaxiter = 50;
	final double tresh = 1.0e-10;
	/**
	 * Huge diagonal value written into the Jacobian to pin an unknown whose mismatch is set to
	 * zero.
	 */
	final double eliminador = 1.0e200;
	final boolean flat_start = true;
	/**
	 * Per-unit mismatch above which the run stops as diverging.
	 */
	final double max_err_tol = 1.e2;
	
	/**
	 * Per-unit voltage magnitude per node; PV and slack nodes keep the set value from getus().
	 */
	private double[] vk;
	/**
	 * Reference voltage for voltage-dependent loads, 1.0 for every node, so their powers scale
	 * with v raised to the load exponent.
	 */
	double[] vk0;
	/**
	 * Voltage angle per node, in radians.
	 */
	private double[] dk;
	/**
	 * Newton correction of each magnitude (Dv) and of magnitude times angle (Ddv); actualizar_volt
	 * divides Ddv by the magnitude.
	 */
	private double[] Dv;
	private double[] Ddv;
	/**
	 * Pdatfijo is the specified P injection without voltage-dependent loads, Pdatactual the same
	 * with those loads evaluated at the present voltage, and Pk the P injection computed from the
	 * voltages. The Q arrays below follow the same pattern.
	 */
	private double[] Pdatfijo;
	private double[] Pdatactual;
	private double[] Pk;
	private double[] Qdatfijo;
	private double[] Qdatactual;
	private double[] Qk;
	
	/**
	 * Mismatch per node divided by its voltage magnitude; this is the right-hand side of the
	 * Newton system.
	 */
	private double[] DPv;
	private double[] DQv;

	private int itercount = 0;
	/**
	 * Result code: 0 while iterating, 1 partial convergence, 2 full convergence with limits
	 * checked, -1 iteration limit, -2 divergence.
	 */
	private int convergen = 0;
	/**
	 * Starts at 3. getNetwork sets -2 when a regulated voltage lies outside 0.5 to 1.5 p.u., and
	 * the yearly Calculate copies convergen into it only while it is still 3.
	 */
	public int conver = 3;
	/**
	 * Largest mismatches and corrections from the latest evaluation.
	 */
	private double max_err_volt = 10.0;
	private double max_err_delta = 10.0;
	private double max_err_P = 100.0;
	private double max_err_Q = 100.0;
	private String errorMsg = null;
	/**
	 * Sparse Jacobian of size 2*numnod+4*numlinedc and its Crout factorization, which stays in use
	 * across iterations that skip rebuilding.
	 */
	private SparseMatrix LFJ;
	private CroutPivot LU_LFJ;
	
	protected DeepEdit deepEdApp;
	
	/**
	 * When true, listarResult adds the branch flow table.
	 */
	boolean flowrep = false;
	/**
	 * Report entries for every AC branch, sized nbr = numbran - numlinedc; a three-winding
	 * transformer fills three entries, one per winding pair.
	 */
	String NomBra[];
	double FlujosP[];
	double FlujosQ[];
	double PerdP[];
    double PerdQ[];
    int nbr;
    /**
     * Set false by the one-argument listarResult before listing.
     */
    boolean archivo_csv;
    
    /**
     * Loads with a non-zero voltage exponent for P or Q, and their node indices, in component
     * order.
     */
    Load loadVD[];
    int barraloadVD[];
    
	/**
	 * When false, generator reactive limits come from GeneratorFrame's getlimqmin and getlimqmax;
	 * otherwise they come from the generator's qmin and qmax.
	 */
	public boolean limqrect;
	
    /**
     * Name of the report file inside WORK_FOLDER.
     */
    private static final String WORK_FILE = "JavaLF.dat";
	/**
	 * Scratch references used while copying yearly load and generator data.
	 */
	Load Temploadyearly;
	Generator Tempgenyearly = null;
	/**
	 * Yearly data sources; each yearly constructor sets one of them, and it supplies load and
	 * generator values and the output stream.
	 */
	YearlyDCLFStatistics MyYearlylf;
	MMS MyMMS;
	/**
	 * When true, getNetwork overwrites load and generator powers from the yearly source, and the
	 * listing, the totals and much of the console output are suppressed.
	 */
	boolean yearlylf = false;
	Schematic schh;

	/**
	 * Base power from getSref(), used for every per-unit conversion.
	 */
	private double sref = 100.0;
	
	/**
	 * Interactive constructor: stores the editor, reads the base power and creates a JavaLFFrame
	 * that receives this instance.
	 */
	JavaLF(final DeepEdit deepApplet, final Schematic sch) {
		super(sch);
		this.deepEdApp = deepApplet;
		sref = getSref();
		System.out.println("---------- Java Load Flow Started ------------");		
		if(MyJavaLFFrame == null) {
			MyJavaLFFrame =	new JavaLFFrame(this);
		} else {
			MyJavaLFFrame.setVisible(true);
		}		
	}
	
	/**
	 * Yearly constructor with no window; it keeps the schematic and the statistics object whose
	 * tables and os_yearly the yearly Calculate and getNetwork read.
	 */
	JavaLF(final DeepEdit deepApplet, final Schematic sch, YearlyDCLFStatistics MMyYearlylf) {
		super(sch);
		sref = getSref();
		this.deepEdApp = deepApplet;
		schh=sch;
		MyYearlylf=MMyYearlylf;	
	}

	/**
	 * Same as the previous constructor, with an MMS object as the yearly source.
	 */
	JavaLF(final DeepEdit deepApplet, final Schematic sch, MMS MMyYearlylf) {
		super(sch);
		sref = getSref();
		this.deepEdApp = deepApplet;
		schh=sch;
		MyMMS=MMyYearlylf;	
	}
	
	/**
	 * Runs one interactive load flow and reports into WORK_FOLDER/JavaLF.dat. Exceptions from any
	 * stage are caught below and shown in a dialog, with the message taken from errorMsg or from
	 * the exception text.
	 */
	public void Calculate(final String cctrla) throws Exception {
			
	    FileOutputStream os=null;
	    this.ctrla = cctrla;
		String LFsal = WORK_FOLDER+File.separator+WORK_FILE;
		
		DeepEdit.MySchematicPanel.repaint();
		// Default message, replaced below by the text for convergen.
		message= "Some problems, sorry!";
	
		try {
		    CreateDirectory(WORK_FOLDER);
	        os=new FileOutputStream(LFsal);
	        
			// getNetwork must fill the model before calcular_LF iterates on it; both write to the
			// same stream.
			getNetwork(os);
			calcular_LF(os);
		
			// Maps convergen to the status text; any other value, including 0, reads as out of
			// range.
			switch(convergen) {
			case -2:
				message= "Algorithm Diverges !";
				break;
			case -1:
				message= "Convergence not Reached !";
				break;
			case 1:
				message = "Partial Convergence Reached";
				break;
			case 2:
				message = "Convergence Reached";
				break;
			default:
				message = "Out of Range Results !";
				break;
			}
			System.out.println(message);
	
			// Only a positive result (1 or 2) is pushed into the components and listed; the
			// schematic is then marked unmodified and redrawn.
			if(convergen > 0) {
				writeresults(os);					
				listarResult(os);
			    DoListResults(LFsal);
				ActSchematic.Modified = false;
				ActSchematic.Modifiedstate = false;
				ActSchematic.changeGIS = true;	
				DeepEdit.MySchematicPanel.repaint();
			}
			else {
				// A failed run still lists the convergence report when repconv is set, and then
				// shows the status dialog.
				if(repconv) {
				    DoListResults(LFsal);					    
				} 
				String[] DlgButtons = {"OK"};
				@SuppressWarnings("unused")
				SimpleDialog MyDlg = new SimpleDialog(DeepEdit.frame,"Java Load Flow",message,DlgButtons,1,0,0,2);
			}
			
		   
			if(convergen > 0) {
			}
		    os.close();			
		}
		catch (Exception e) {
			if(errorMsg != null) {
				message = errorMsg;
			} else {
				message = e.toString();
			}
			String[] DlgButtons = {"OK"};
			@SuppressWarnings("unused")
			SimpleDialog MyDlg = new SimpleDialog(DeepEdit.frame,"Java Load Flow",message,DlgButtons,1,0,0,1);
		}
        // Closes the stream on the exception path as well; closing it a second time after the
        // close inside the try has no effect.
        try{
            if(os!=null)os.close();
        }catch(Exception e){}
		// Drops every array and matrix, so the next run must start again from getNetwork.
		finalize();
	}

	/**
	 * Yearly variant: runs one flow with the data of the current period, writes per-bus voltages
	 * to the yearly source's os_yearly and copies the voltages into vvoltyearly, which must hold
	 * at least numnod entries.
	 */
	public void Calculate(final String cctrla, double vvoltyearly[]) throws Exception {
			
	    FileOutputStream os=null;
		// Fixed report path relative to the working directory; unlike the interactive Calculate,
		// this one creates no directory.
		String LFsal = "./database/YearlyStatVolt.dat";
	    this.ctrla = cctrla;
	    // In yearly mode, the convergence report and the failure dialog are turned off.
	    repconv=(!yearlylf)?true:false;
		DeepEdit.MySchematicPanel.repaint();
		message= "Some problems, sorry!";
	
		try {
	        os=new FileOutputStream(LFsal);
	        
			getNetwork(os);
			calcular_LF(os);
		
			switch(convergen){
			case -2:
					message= "Algorithm Diverges !";
					break;
			case -1:
					message= "Convergence not Reached !";
					break;
			case 1:
					message = "Partial Convergence Reached";
					break;
			case 2:
					message = "Convergence Reached";
					break;
			default:
					  message = "Out of Range Results !";
					  break;
			}
			
			System.out.println(message);
	
			// The output stream comes from whichever yearly source the constructor stored.
			if(MyYearlylf != null)
				resultyearly(MyYearlylf.os_yearly);  
			else
				resultyearly(MyMMS.os_yearly);
			// Voltages are copied whatever the result code, so a failed period still yields the
			// last iterate.
			volt_yearlytool(vvoltyearly);
			// Only the first result code is kept; a -2 set by getNetwork for an out-of-range set
			// voltage also blocks the copy.
			if(conver == 3)
				conver = convergen;
			if(convergen > 0){
				writeresults(os);					
				listarResult(os);
				ActSchematic.Modified = false;
				ActSchematic.Modifiedstate = false;
				ActSchematic.changeGIS = true;	
				DeepEdit.MySchematicPanel.repaint();
			}
			else {
				if(repconv){
					String[] DlgButtons = {"OK"};
					@SuppressWarnings("unused")
					SimpleDialog MyDlg = new SimpleDialog(DeepEdit.frame,"Java Load Flow",message,DlgButtons,1,0,0,2);
				}
			}
			if(convergen > 0){
			}
		    os.close();			
		}
		catch(Exception e){
			if(errorMsg != null) {
				message = errorMsg;
			} else {
				message = e.toString();
			}
			String[] DlgButtons = {"OK"};
			@SuppressWarnings("unused")
			SimpleDialog MyDlg = new SimpleDialog(DeepEdit.frame,"Java Load Flow",message,DlgButtons,1,0,0,1);
		}
        try{
            if(os!=null)os.close();
        }catch(Exception e){}
		finalize();
	}
        
        
    
	/**
	 * Builds the network model in three scans of ActSchematic.Components. The first scan counts
	 * busbars, branches and voltage-dependent loads to size the arrays, the second stamps branches
	 * into Ybus and adds one-pole injections, and the third collects the voltage-dependent loads.
	 * The method then checks connectivity and the slack, sets the flat start, classifies the nodes
	 * and copies Ybus into Gbus, Bbus and the Jacobian pattern. Every problem ends in
	 * javaLF_Error.
	 */
	public void getNetwork(FileOutputStream os) throws Exception {
	PrintWriter myPrintStream = new PrintWriter(os,true);
	int indicbus=0;
	// Reactive limits read from GeneratorFrame for the current generator when limqrect is false;
	// these wide defaults apply until a generator is read.
	double qmin_diag=-1e5,qmax_diag=1e5;
	int ix=0,i=0,j=0,k=0,c=0,count=0,countupfc=0,countaux=0,countlinedc=0,con1=10000,con2=10000,con3=10000,parestrafo=0,fintrafo=0;
	double modulo=0,partimag=0,tapdiag1=0.0,tapdiag2=0.0,tapnodiag=0.0;
	BusbarVector = new Vector();
	double ueb=0, ueb1=0, ueb2=0, ueb3=0, res=0, z=0, reac=0, y1=0, y2=0, b=0;
	double Zk12=0,Zk13=0,Zk23=0,rserie=0,xserie=0,gshunt=0,bshunt=0,tap1=1.0,tap2=1.0,tap3=1.0,potapa1=0,potapa2=0,potapa3=0;
	Complex auxc3 = new Complex(0.0,0.0);
	Complex auxc2 = auxc3;
	Complex auxc1 = auxc3;
	Complex auxc = new Complex(0.0,0.0);
	Complex factor=new Complex(0.0,0.0),factory=factor;
	Complex auxc4=new Complex(0.0,0.0), Afinal=auxc4, invertA3=auxc4, A3=auxc4, A2=auxc4, A1=auxc4, ramaY3=auxc4, ramaY2=auxc4, ramaY1=auxc4,ramaY=auxc4;
	Complex neutro=new Complex(1.0,0.0),invertapnodiag=auxc,invertapdiag2=auxc,invertapdiag1=auxc,auxc5=new Complex(0.0,0.0),Zrama23=auxc5,Zrama13=auxc5,Zrama12=auxc5,primerdiag=auxc5,segundiag=auxc5;
	double npuente=0,rlinedc=0,vdi=0,svolt=0,discri=0,auxang=Math.PI/180;
	
	// numbran and numnod restart at zero; every later scan uses the same filters, so the counts
	// match the slots that get filled.
	numbran=0;numnod=0;
	for(ix=0;ix<ActSchematic.Components.size();ix++){
		final comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp){
			final ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
            // A component takes part only if it belongs to the selected control area, or all areas
            // are selected, and it is active, valid and in service.
            if (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) {
			    if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
				    if (TempComponent instanceof Busbar) {
					    TempComponent.InformAllComponents();
					    final Busbar TempBusbar = (Busbar)TempComponent;
						// numbus is called before the busbar is added, so a hit means an earlier
						// busbar already uses this name.
						if(numbus(TempComponent.getName())!= -1) { 
						   	javaLF_Error("There´s more than one busbar with name \"" + TempComponent.getName() + "\"");
						}
					    BusbarVector.addElement(TempComponent);
					    numnod++;
				    } else if (TempComponent instanceof ndb_branch){
					    if (TempComponent instanceof Line) {
						    final Line TempLine = (Line)TempComponent;
						    TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
							TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
							numlin++;
					    }if(TempComponent instanceof Trafo) {
						    TempComponent.InformAllComponents();
						    numtran++;
					    }if(TempComponent instanceof ThreeWindingTrafo) {
						    TempComponent.InformAllComponents();
						    numtranthree++;
						    numbran+=2;
					    }if (TempComponent instanceof Upfc) {
						    TempComponent.InformAllComponents();
						    numupfc++;
					    }if (TempComponent instanceof LineDC) {
						    TempComponent.InformAllComponents();
						    numlinedc++;
					    }
					    numbran++;
				    }else if(TempComponent instanceof Load){
					    final Load TemploadVD = (Load)TempComponent;
					    if(TemploadVD.getvd_p() != 0.0 || TemploadVD.getvd_q() != 0.0)
					    	numloadvd++;
					}
				}
			}
		}
	}
	// R, X and B hold no values for DC lines, but like BranchI and BranchJ they have a slot for
	// every branch.
	BranchR = new double[numbran];
	BranchX= new double[numbran];
	BranchB = new double[numbran];
	BranchI = new int[numbran];
	BranchJ = new int[numbran];
	react = new double [3];
	resistencias = new double [3];
	ZthreeWinding = new Complex [3];
	ZthreeWindingBranch = new Complex [numbran];
	Zreales = new Complex [3];

	// Branch report entries exclude DC links.
	nbr = numbran-numlinedc;
	NomBra = new String[nbr];
    FlujosP = new double[nbr];
    FlujosQ = new double[nbr];
    PerdP = new double[nbr];
    PerdQ = new double[nbr];
    loadVD = new Load[numloadvd];
    barraloadVD = new int[numloadvd];
    
	// slack holds the index of the slack generator within ActSchematic.Components, not its node
	// index.
	slack=-1;
	// Needs numnod from the count above.
	ini_var_sist();
	indicbus  = 0;
	int tipocomp=0;
	String strcomp="";
	double p0=0,q0=0;
	// UPFC and DC-link arrays are allocated only when such devices exist and stay null otherwise;
	// each later use is guarded by numupfc or numlinedc.
	if(numupfc >0){
		TOupfc = new int[numupfc][2];
		Pesp = new double[numupfc];
		QEesp = new double[numupfc];
		QBesp = new double[numupfc];
		VARupfc = new double[numupfc][4];
		PARupfc = new double[numupfc][4];
		Pfexc = new double[numnod][numupfc];
		Pfboost = new double[numnod][numupfc];
		Qfexc = new double[numnod][numupfc];
		Qfboost = new double[numnod][numupfc];
		for(i=0;i<numupfc;i++){
			Pesp[i]=0;
			QEesp[i]=0;
			QBesp[i]=0;
			for(j=0;j<2;j++)
				TOupfc[i][j] = -1;
			for(j=0;j<4;j++){
				PARupfc[i][j]=0;
				VARupfc[i][j]=0;
			}
			for (j=0;j<numnod;j++){
				Pfexc[j][i]=0;		
				Pfboost[j][i]=0;
				Qfexc[j][i]=0;
				Qfboost[j][i]=0;		
			}
		}
	}
	if(numlinedc >0){
		TOlinedc = new int[numlinedc][2];
		Pdr = new double[numlinedc];
		Pdi = new double[numlinedc];
		Id = new double[numlinedc];
		Qrect = new double[numlinedc];
		Qinver = new double[numlinedc];
		VARlinedc_k = new double[numlinedc][4];
		DVlinedc = new double[numlinedc][4];
		Rk = new double[numlinedc][4];
		Rfijo = new double[numlinedc][4];
		DR = new double[numlinedc][4];
		LimVARlinedc = new double[numlinedc][8];
		PARlinedc = new double[numlinedc][3];
		PARrect = new double[numlinedc][2];
		PARinver = new double[numlinedc][2];
		NombreLinedc = new String[numlinedc];
		nb = new double[numlinedc];
		leng = new double[numlinedc];
		for(i=0;i<numlinedc;i++){
			Pdr[i]=0;
			Pdi[i]=0;
			Id[i]=0;
			Qrect[i]=0;
			Qinver[i]=0;
			// A bridge count of 1 and a blank name apply until the second scan fills the link.
			nb[i]=1;
			NombreLinedc[i]=" ";
			leng[i]=0;
			for(j=0;j<2;j++){
				TOlinedc[i][j] = -1;
				PARrect[i][j]=0;
				PARinver[i][j]=0;
			}
			for(j=0;j<4;j++){
				// All four DC unknowns start at 1 here; the second scan replaces the angles with
				// their lower limits.
				VARlinedc_k[i][j]=1;
				DVlinedc[i][j]=0;
				Rk[i][j]=0;
				Rfijo[i][j]=0;
				DR[i][j]=0;
			}
			for(j=0;j<3;j++)
				PARlinedc[i][j]=0;
			for(j=0;j<8;j++)
				LimVARlinedc[i][j]=0;
		}
	}
	for(int f=0;f<numnod;f++){
		vk0[f]=1.00;
	}
	for(i=0;i<3;i++){
		react[i]=0;
		resistencias[i]=0;
		ZthreeWinding[i]=new Complex(1.0,0.0);
		Zreales[i]=new Complex(0.0,0.0);
	}

	// A flow needs at least two busbars in the selection.
	if (numnod < 2) {
		javaLF_Error("Not valid System, Area or Editor");
	}
	
	// Yearly mode: each load takes P and Q from actLas and reactLas at the index where NameLDB
	// matches its name; a load with no matching name keeps its own values.
	if(yearlylf){
		int barra=0;
		for(int ip=0;ip<ActSchematic.Components.size();ip++){
			final comp TempComponent = (comp)ActSchematic.Components.elementAt(ip);
			if (TempComponent instanceof ndb_comp){
				final ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
				if (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) {
					if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
						if(TempComponent instanceof Load){
							TempComponent.InformAllComponents();
							Temploadyearly = (Load)TempComponent;
							if(MyYearlylf!=null){
								for(int e=0;e<MyYearlylf.NameLDB.length;e++){
									if(MyYearlylf.NameLDB[e].equals(Temploadyearly.getName())){
										Temploadyearly.setp0(MyYearlylf.actLas[e]);
										Temploadyearly.setq0(MyYearlylf.reactLas[e]);
										break;
									}
								}
							}
							else{
								for(int e=0;e<MyMMS.NameLDB.length;e++){
									if(MyMMS.NameLDB[e].equals(Temploadyearly.getName())){		
										Temploadyearly.setp0(MyMMS.actLas[e]);
										Temploadyearly.setq0(MyMMS.reactLas[e]);
										break;
									}
								}
							}
						}
						if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
							if(TempComponent instanceof Generator){
								TempComponent.InformAllComponents();
								Tempgenyearly = (Generator)TempComponent;
								if(MyYearlylf!=null){
									for(int g=0;g<MyYearlylf.NameGenDB.length;g++){
										if(MyYearlylf.NameGenDB[g].equals(Tempgenyearly.getName())){
											// Generators are matched by name in NameGenDB, but the
											// value comes from actGen at barra, the count of
											// generators matched so far. actGen must therefore
											// list its values in the order the generators appear
											// in the component list.
											Tempgenyearly.setp0(MyYearlylf.actGen[barra]);
											barra++;
											break;
										}
									}
								}else{
									for(int g=0;g<MyMMS.NameGenDB.length;g++){
										if(MyMMS.NameGenDB[g].equals(Tempgenyearly.getName())){
											Tempgenyearly.setp0(MyMMS.actGen[barra]);
											barra++;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	// Second scan: stamps each branch into Ybus in component order and adds the injections of
	// one-pole components.
	for(ix=0;ix<ActSchematic.Components.size();ix++){
		final comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp){
			final ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
            if (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) {
			    if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
				    if (TempComponent instanceof Line){
					    final Line TempLine = (Line)TempComponent;
						// Both ends must be busbars of the selection; otherwise the line is
						// reported as not connected.
						if((con1 = numbus(TempLine.getcon1())) >-1 && (con2 = numbus(TempLine.getcon2())) >-1) {
						    
							double[] param; 
							// Long lines use the exact distributed-parameter model
							if (Math.sqrt( TempLine.getxx1() * TempLine.getb1() )*TempLine.getlen() > 0.1396)	{
								System.out.println("No approximations were considered while modeling line: " + TempLine.getName());
								// Only elements 0, 1 and 3 of the returned array are used, as
								// series R, series X and shunt B.
								param = getExactLineParam(TempLine.getr1(),TempLine.getxx1(),TempLine.getg1(),TempLine.getb1(),TempLine.getlen());
								BranchR[count]=param[0];		
								BranchX[count]=param[1];
								BranchB[count]=param[3];	
							}else{
								// Short-line model: the series impedance is the per-length value
								// times the length, with half of the total charging at each end.
								BranchX[count] =TempLine.getxx1()*TempLine.getlen();
								BranchR[count] =TempLine.getr1() *TempLine.getlen();
								BranchB[count] =TempLine.getb1() *TempLine.getlen()/2;
							}
							BranchI[count]=con1;
							BranchJ[count]=con2;
														
							// Converts ohms and siemens to per unit on the base voltage un1.
							// Example: sref 100 and un1 220 give Ybase = 100/48400 ≈ 0.002066, so
							// 40 Ω becomes about 0.0826 p.u.
							double Ybase = sref/(TempLine.getun1()*TempLine.getun1());
							
							BranchX[count]=BranchX[count]*Ybase;
							BranchR[count]=BranchR[count]*Ybase;
							BranchB[count]=BranchB[count]/Ybase;
							

							auxc1 = new Complex(BranchR[count],BranchX[count]);
							// A near-zero series impedance would make 1/z blow up, so it is
							// rejected.
							if(Complex.abs(auxc1)<1e-9) {
								javaLF_Error("Line \"" + TempLine.getName()+"\"" +", too low Impedance.");
							}
							auxc2 = new Complex(1.0); 
							auxc1=auxc2.divide(auxc1);
							auxc2 = new Complex(0.0,BranchB[count]);
							// Pi stamp: -y on both off-diagonals, and y plus the end charging jB
							// on both diagonals.
							Ybus[BranchJ[count]][BranchI[count]].add(Complex.negate(auxc1));
							Ybus[BranchI[count]][BranchJ[count]].add(Complex.negate(auxc1));
							Ybus[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2));
							Ybus[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));
							(matCx[BranchI[count]])[BranchJ[count]]=(matCx[BranchJ[count]])[BranchI[count]]=true;
							count ++;
						} else  {
							javaLF_Error("Line \"" + TempLine.getName()+"\""+", is not connected");
						}
					}
					else if(TempComponent instanceof Trafo){
						final Trafo TempTrafo = (Trafo)TempComponent;
						TempTrafo.actualizet();
						if((con1 = numbus(TempTrafo.getcon1())) >-1 && (con2 = numbus(TempTrafo.getcon2())) >-1) {
							// ueb1 is the nominal-voltage ratio divided by the rated-voltage
							// ratio, and ueb is the rated over the nominal voltage of winding 1;
							// both scale the nameplate values onto the network base.
							ueb1 = TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2());
							ueb = TempTrafo.getur1()/TempTrafo.getun1();
							// Example with pcu 100, uk 10, sn 100, sref 100 and ueb = ueb1 = 1:
							// res = 0.001*100/100 = 0.001 and z = 0.01*10 = 0.1, so reac =
							// sqrt(0.01 - 0.000001) ≈ 0.099995 p.u.
							res = 0.001*TempTrafo.getpcu()*ueb*ueb/TempTrafo.getsn()*sref/TempTrafo.getsn()*ueb1*ueb1;
							z = 0.01*TempTrafo.getuk()*ueb*ueb*sref/TempTrafo.getsn()*ueb1*ueb1;
							b = 0.01*TempTrafo.geti0()*0.5/sref*TempTrafo.getsn()/ueb/ueb;
							// The sign of uk sets the sign of the reactance.
							if(TempTrafo.getuk()>=0){
								reac = Math.sqrt(z*z-res*res);
							}else{
								reac = -Math.sqrt(z*z-res*res);
							}
							BranchX[count]=reac;
							BranchR[count]=res;
							// The magnetizing term enters as a negative susceptance.
							BranchB[count]=-b;
							BranchI[count]=con1;
							BranchJ[count]=con2;

							
							auxc1 = new Complex(BranchR[count],BranchX[count]);
							if(Complex.abs(auxc1)<1e-9) {
								javaLF_Error("Trafo \"" + TempTrafo.getName()+"\""+", too low Impedance.");
							}
							auxc2 = new Complex(1.0); 
							auxc1 = Complex.divide(auxc2, auxc1);
							auxc2 = new Complex(0.0,BranchB[count]);
							// Tap at the first end: the off-diagonals get -y/t, the first-end
							// diagonal (y + jB)/t² and the second-end diagonal y + jB. Example: t
							// = 1.05 scales the first diagonal by 1/1.1025 ≈ 0.907.
							Ybus[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.divide(auxc1,TempTrafo.gett_re())));
							Ybus[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.divide(auxc1,TempTrafo.gett_re())));
							Ybus[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2).divide(TempTrafo.gett_re()*TempTrafo.gett_re()));
							Ybus[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));
						    (matCx[BranchI[count]])[BranchJ[count]]=(matCx[BranchJ[count]])[BranchI[count]]=true;
						    count++;

						} else {
							javaLF_Error("Trafo \"" + TempTrafo.getName()+"\""+", is not connected.");
						}
					}
					else if(TempComponent instanceof ThreeWindingTrafo){
						final ThreeWindingTrafo tempTrafo3enr = (ThreeWindingTrafo)TempComponent;
						// Three-winding transformer: the three pair tests are converted to a star,
						// and the star is turned back into three tap-scaled pair admittances
						// stamped on slots 1-2, 1-3 and 2-3.
						tempTrafo3enr.actualizet();
						if((con1 = numbus(tempTrafo3enr.getcon1())) >-1 && (con2 = numbus(tempTrafo3enr.getcon2())) >-1 && (con3 = numbus(tempTrafo3enr.getcon3())) >-1){
							ueb1 = tempTrafo3enr.getun1()/tempTrafo3enr.getun2()/(tempTrafo3enr.getur1()/tempTrafo3enr.getur2());
							ueb2 = tempTrafo3enr.getun1()/tempTrafo3enr.getun3()/(tempTrafo3enr.getur1()/tempTrafo3enr.getur3());
							ueb3 = tempTrafo3enr.getun2()/tempTrafo3enr.getun3()/(tempTrafo3enr.getur2()/tempTrafo3enr.getur3());
							// Each pair's power base is the smaller rating of the two ratings
							// compared: sn against sn1 for 1-2, sn against sn2 for 1-3, and sn1
							// against sn2 for 2-3.
							if(tempTrafo3enr.getsn()>tempTrafo3enr.getsn1()){
								potapa1=tempTrafo3enr.getsn1();
							}else{
								potapa1=tempTrafo3enr.getsn();
							}
							if(tempTrafo3enr.getsn()>tempTrafo3enr.getsn2()){
								potapa2=tempTrafo3enr.getsn2();
							}else{
								potapa2=tempTrafo3enr.getsn();
							}
							if(tempTrafo3enr.getsn1()>tempTrafo3enr.getsn2()){
								potapa3=tempTrafo3enr.getsn2();
							}else{
								potapa3=tempTrafo3enr.getsn1();
							}
							// Pair resistances come from the copper losses scaled by 0.001,
							// divided by the square of the pair base and multiplied by sref.
							resistencias[0]=tempTrafo3enr.getpcu()*(0.001/(potapa1*potapa1))*sref;
							resistencias[1]=tempTrafo3enr.getpcu13()*(0.001/(potapa2*potapa2))*sref;
							resistencias[2]=tempTrafo3enr.getpcu23()*(0.001/(potapa3*potapa3))*sref;
							// Pair impedance magnitudes come from the percent short-circuit
							// voltages on the pair base.
							Zk12 = tempTrafo3enr.getuk12()*0.01*sref/potapa1;
							Zk13 = tempTrafo3enr.getuk13()*0.01*sref/potapa2;
							Zk23 = tempTrafo3enr.getuk23()*0.01*sref/potapa3;
							tap1 = tempTrafo3enr.gett_re();
							tap2 = tempTrafo3enr.gett_re1();
							tap3 = tempTrafo3enr.gett_re2();
							// Magnetizing susceptance of this device, added once on one winding.
							b = 0.01*tempTrafo3enr.geti0()/sref*tempTrafo3enr.getsn();
							
							// c indexes the windings in the first loop, and parestrafo indexes the
							// pair in the second.
							c=0;
							parestrafo=0;
							// Each pair reactance takes the sign of its own uk value.
							if(tempTrafo3enr.getuk12()>=0){
								react[0]=Math.sqrt(Zk12*Zk12-resistencias[0]*resistencias[0]);
							}else{
								react[0]=-Math.sqrt(Zk12*Zk12-resistencias[0]*resistencias[0]);
							}
							if(tempTrafo3enr.getuk13()>=0){
								react[1]=Math.sqrt(Zk13*Zk13-resistencias[1]*resistencias[1]);
							}else{
								react[1]=-Math.sqrt(Zk13*Zk13-resistencias[1]*resistencias[1]);
							}
							if(tempTrafo3enr.getuk23()>=0){
								react[2]=Math.sqrt(Zk23*Zk23-resistencias[2]*resistencias[2]);
							}else{
								react[2]=-Math.sqrt(Zk23*Zk23-resistencias[2]*resistencias[2]);
							}
							// Star-equivalent winding impedances
							ZthreeWinding[0] = new Complex(0.5*(resistencias[0]+resistencias[1]-resistencias[2]),
									0.5*(react[0]+react[1]-react[2]));
							ZthreeWinding[1] = new Complex(0.5*(resistencias[0]+resistencias[2]-resistencias[1]),
									0.5*(react[0]+react[2]-react[1]));
							ZthreeWinding[2] = new Complex(0.5*(resistencias[1]+resistencias[2]-resistencias[0]),
									0.5*(react[1]+react[2]-react[0]));
							// Zrama12 equals Z1 + Z2 of the star, so Zreales[0] = Z1 + Z2 +
							// Z1*Z2/Z3, the delta impedance between windings 1 and 2; the other
							// two pairs follow the same pattern.
							Zrama12=new Complex(resistencias[0],react[0]);
							Zrama13=new Complex(resistencias[1],react[1]);
							Zrama23=new Complex(resistencias[2],react[2]);
							Zreales[0]=Complex.add(Zrama12, Complex.divide(Complex.multiply(ZthreeWinding[0], ZthreeWinding[1]), ZthreeWinding[2]));
							Zreales[1]=Complex.add(Zrama13, Complex.divide(Complex.multiply(ZthreeWinding[0], ZthreeWinding[2]), ZthreeWinding[1]));
							Zreales[2]=Complex.add(Zrama23, Complex.divide(Complex.multiply(ZthreeWinding[1], ZthreeWinding[2]), ZthreeWinding[0]));
							// -jb, the magnetizing admittance, used to form factory below.
							auxc3 = new Complex(0.0,-b);
							// The device occupies three consecutive slots starting at the current
							// count.
							fintrafo=count+3;
							countaux = count;
							// First loop: records each winding's star impedance for writeresults
							// and its admittance in ramaY1..3, and sets BranchB to -b on all three
							// slots.
							for(count=countaux;count<fintrafo;count++){
								BranchX[count]=Zreales[c].im;
								BranchR[count]=Zreales[c].re;
								BranchB[count]=-b;
								auxc1 = new Complex(ZthreeWinding[c]);
								ZthreeWindingBranch[count] = auxc1;
								if(Complex.abs(auxc1)<1e-9) {
									javaLF_Error("Three Winding Trafo \"" + tempTrafo3enr.getName()+"\""+", too low Impedance.");
								}
								auxc2 = new Complex(1.0); 
								auxc1 = Complex.divide(auxc2, auxc1);
								auxc2 = new Complex(0.0,BranchB[count]);
								if(c==0){
									ramaY1=auxc1;
								}else if(c==1){
									ramaY2=auxc1;
								}else if(c==2){
									ramaY3=auxc1;
								}
								c++;
							}
							// Star to delta: with S = Y1+Y2+Y3, the pair admittances are Y1Y2/S =
							// ramaY2*A1, Y1Y3/S = ramaY3*A1 and Y2Y3/S = ramaY3*A2, which is how
							// the pairs below pick Afinal and ramaY.
							A1=Complex.divide(ramaY1, Complex.add(ramaY1, Complex.add(ramaY2, ramaY3)));
							A2=Complex.divide(ramaY2, Complex.add(ramaY1, Complex.add(ramaY2, ramaY3)));
							A3=Complex.add(ramaY1, Complex.add(ramaY2, ramaY3));
							invertA3=Complex.divide(neutro, A3);
							// factory·invertA3 equals -jb. The shunt is therefore added once, on
							// the winding named by getlado: HV at bus 1, LV at bus 3 or MV at bus
							// 2.
							factory=Complex.multiply(A3, auxc3);
							// Second loop: sets the ends of each pair slot and stamps its
							// admittance divided by the tap products.
							for(count=countaux;count<fintrafo;count++){
								// Pair 1-2 between con1 and con2, with taps 1 and 2.
								if(parestrafo==0){
									BranchI[count]=con1;
									BranchJ[count]=con2;
									Afinal=A1;
									ramaY=ramaY2;
									tapdiag1=tap1*tap1;
									tapnodiag=tap1*tap2;
									tapdiag2=tap2*tap2;
									if(tempTrafo3enr.getlado().equals("HV")){
										primerdiag=factory;
										segundiag=new Complex(0.0,0.0);
									}
								}else if(parestrafo==1){
									// Pair 1-3 between con1 and con3, with taps 1 and 3.
									BranchI[count]=con1;
									BranchJ[count]=con3;
									Afinal=A1;
									ramaY=ramaY3;
									tapdiag1=tap1*tap1;
									tapnodiag=tap1*tap3;
									tapdiag2=tap3*tap3;
									if(tempTrafo3enr.getlado().equals("LV")){
										primerdiag=new Complex(0.0,0.0);
										segundiag=factory;
									}
								}else if(parestrafo==2){
									// Pair 2-3 between con2 and con3, with taps 2 and 3.
									BranchI[count]=con2;
									BranchJ[count]=con3;
									Afinal=A2;
									ramaY=ramaY3;
									tapdiag1=tap2*tap2;
									tapnodiag=tap2*tap3;
									tapdiag2=tap3*tap3;
									if(tempTrafo3enr.getlado().equals("MV")){
										primerdiag=factory;
										segundiag=new Complex(0.0,0.0);
									}
								}
								invertapdiag1 = new Complex(tapdiag1,0.0);
								invertapnodiag = new Complex(tapnodiag,0.0);
								invertapdiag2 = new Complex(tapdiag2,0.0);
								// The off-diagonals are scaled by 1/(ti*tj), and each diagonal by
								// 1/ti² of its own winding. Example: taps 1.02 and 0.98 give
								// 1/0.9996 ≈ 1.0004 on the off-diagonals.
								invertapdiag1=Complex.divide(neutro,tapdiag1);
								invertapnodiag=Complex.divide(neutro,tapnodiag);
								invertapdiag2=Complex.divide(neutro, tapdiag2);
								// The shunt term primerdiag or segundiag times invertA3 adds
								// -jb/ti², and only at the chosen end.
								Ybus[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.multiply(ramaY,Complex.multiply(Afinal,invertapnodiag))));
								Ybus[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.multiply(ramaY,Complex.multiply(Afinal,invertapnodiag))));
								Ybus[BranchI[count]][BranchI[count]].add(Complex.add(Complex.multiply(ramaY,Complex.multiply(Afinal,invertapdiag1)), Complex.multiply(primerdiag,Complex.multiply(invertA3, invertapdiag1))));
								Ybus[BranchJ[count]][BranchJ[count]].add(Complex.add(Complex.multiply(ramaY,Complex.multiply(Afinal,invertapdiag2)), Complex.multiply(segundiag,Complex.multiply(invertA3, invertapdiag2))));
								(matCx[BranchI[count]])[BranchJ[count]]=(matCx[BranchJ[count]])[BranchI[count]]=true;
								parestrafo++;
								// Cleared so the magnetizing shunt is stamped on one pair only.
								primerdiag=new Complex(0.0,0.0);
								segundiag=new Complex(0.0,0.0);
							}
						} else {
							javaLF_Error("Three Winding Trafo \"" + tempTrafo3enr.getName()+"\""+", is not connected.");
						}
					}
					else if (TempComponent instanceof Upfc) {
						// UPFC: auxr = un1²/sref is the impedance base. Example: un1 220 and sref
						// 100 give 484 Ω, so xboost = 48.4 Ω becomes 0.1 p.u.
						final Upfc TempUpfc = (Upfc)TempComponent;			
						if((con1 = numbus(TempUpfc.getcon1())) >-1 && (con2 = numbus(TempUpfc.getcon2())) >-1) {
							
							double auxr = TempUpfc.getun1()*TempUpfc.getun1()/sref;
							
							rserie=0;
							xserie=TempUpfc.getxboost()/auxr;
							gshunt=0;
							bshunt=1/(TempUpfc.getxexc()/auxr);
							
							BranchX[count] =xserie;
							BranchR[count] =rserie;
							BranchB[count] =bshunt;
							BranchI[count]=con1;
							BranchJ[count]=con2;
							PARupfc[countupfc][0]=rserie;
							PARupfc[countupfc][1]=xserie;
							PARupfc[countupfc][2]=gshunt;
							PARupfc[countupfc][3]=bshunt;
							TOupfc[countupfc][0] = BranchI[count];
							TOupfc[countupfc][1] = BranchJ[count];
							// Specified powers in per unit, also kept for writeresults.
							Pesp[countupfc] = TempUpfc.getpspec()/sref;
							QEesp[countupfc] = TempUpfc.getqeinj()/sref;
							QBesp[countupfc] = TempUpfc.getqbinj()/sref;
							
							auxc1 = new Complex(BranchR[count],BranchX[count]);
							if(Complex.abs(auxc1)<1e-9) {
								javaLF_Error("Upfc \"" + TempUpfc.getName()+"\""+", too low Impedance.");
							}							
							auxc2 = new Complex(1.0,0.0); 
							auxc1=Complex.divide(auxc2,auxc1);
							auxc2 = new Complex(0.0,BranchB[count]);
							// Only zero is added to Ybus for a UPFC, so its effect on the network
							// comes solely through the injections below. Its series impedance
							// still passes the low-impedance check above, and its ends are still
							// marked as connected.
							Complex auxzero = new Complex(0.0, 0.0);
												
							Ybus[BranchJ[count]][BranchI[count]].add(Complex.negate(auxzero));
							Ybus[BranchI[count]][BranchJ[count]].add(Complex.negate(auxzero));
							Ybus[BranchI[count]][BranchI[count]].add(Complex.add(auxzero,auxzero));
							Ybus[BranchJ[count]][BranchJ[count]].add(Complex.add(auxzero,auxzero));
										
							// The UPFC is modelled as fixed power injections at both ends
							Pinj[BranchI[count]]=Pinj[BranchI[count]]-Pesp[countupfc];
							Pinj[BranchJ[count]]=Pinj[BranchJ[count]]+Pesp[countupfc];
							// Both ends lose reactive power: QEesp at the first end and QBesp at
							// the second.
							Qinj[BranchI[count]]=Qinj[BranchI[count]]-QEesp[countupfc];
							Qinj[BranchJ[count]]=Qinj[BranchJ[count]]-QBesp[countupfc];
							(matCx[BranchI[count]])[BranchJ[count]]=(matCx[BranchJ[count]])[BranchI[count]]=true;
							count ++; 
							countupfc ++;
						} else {
							javaLF_Error("Upfc \"" + TempUpfc.getName()+"\""+", is not connected.");
						}
					} 
					else if (TempComponent instanceof LineDC) {
						final LineDC TempLineDC = (LineDC)TempComponent;
						// The name and the bridge count are stored before the connection check.
						NombreLinedc[countlinedc]=TempLineDC.getName();
						nb[countlinedc]=TempLineDC.getnbridge();
						if((con1 = numbus(TempLineDC.getcon1())) >-1 && (con2 = numbus(TempLineDC.getcon2())) >-1) {
							
							double sapo1 = 1;
							double sapo2 = 1;
							
							// zbase = un1²/sref and vbase = un1 put the DC line and its end data
							// in per unit.
							double zbase=TempLineDC.getun1()*TempLineDC.getun1()/sref;
							double vbase=TempLineDC.getun1();
							
							leng[countlinedc]=TempLineDC.getlen();
							// Per-unit line resistance: the per-length value divided by zbase,
							// times the length.
							rlinedc=TempLineDC.getlresis()/zbase*leng[countlinedc];
							svolt=TempLineDC.getsv()/vbase;
							npuente=TempLineDC.getnbridge();

							BranchI[count]=con1;
							BranchJ[count]=con2;
							TOlinedc[countlinedc][0] = BranchI[count];
							TOlinedc[countlinedc][1] = BranchJ[count];
							Pdr[countlinedc] = TempLineDC.getpotdrec()/sref;
							vdi =TempLineDC.getvinv()/vbase;
							// DC current from Pdr = Id*(vdi + rlinedc*Id)
							discri=Math.pow(vdi,2)+4*rlinedc*Pdr[countlinedc];
							// Positive root of the quadratic. Example: vdi 1, rlinedc 0.01 and Pdr
							// 5 give discri = 1.2 and Id = (-1 + 1.0954)/0.02 ≈ 4.77, so Pdi =
							// 4.77; then Id*(1 + 0.01*4.77) ≈ 5 recovers Pdr.
							Id[countlinedc] = -vdi/(2*rlinedc)+Math.sqrt(discri)/(2*rlinedc);
							Pdi[countlinedc] = vdi*Id[countlinedc];
							
							Qrect[countlinedc] = TempLineDC.getqrect()/sref;
							Qinver[countlinedc] = TempLineDC.getqinver()/sref;
							
							// Targets for the four DC equations: the two powers and the two
							// squared apparent powers.
							Rfijo[countlinedc][0]=Pdr[countlinedc];
							Rfijo[countlinedc][1]=Pdi[countlinedc];
							Rfijo[countlinedc][2]=Math.pow(Pdr[countlinedc],2)+Math.pow(Qrect[countlinedc],2);
							Rfijo[countlinedc][3]=Math.pow(Pdi[countlinedc],2)+Math.pow(Qinver[countlinedc],2);
													
							// The first end consumes Pdr and Qrect; the second gains Pdi and
							// consumes Qinver.
							Pinj[BranchI[count]]=Pinj[BranchI[count]]-Pdr[countlinedc];
							Qinj[BranchI[count]]=Qinj[BranchI[count]]-Qrect[countlinedc];
							Pinj[BranchJ[count]]=Pinj[BranchJ[count]]+Pdi[countlinedc];
							Qinj[BranchJ[count]]=Qinj[BranchJ[count]]-Qinver[countlinedc];
							
							// Angle limits are converted from degrees to radians; tap limits are
							// kept as read.
							LimVARlinedc[countlinedc][0]=TempLineDC.getminfir()*auxang;
							LimVARlinedc[countlinedc][1]=TempLineDC.getmaxfir()*auxang;
							LimVARlinedc[countlinedc][2]=TempLineDC.getminext()*auxang;
							LimVARlinedc[countlinedc][3]=TempLineDC.getmaxext()*auxang;
							LimVARlinedc[countlinedc][4]=TempLineDC.getmintapr();
							LimVARlinedc[countlinedc][5]=TempLineDC.getmaxtapr();
							LimVARlinedc[countlinedc][6]=TempLineDC.getmintapi();
							LimVARlinedc[countlinedc][7]=TempLineDC.getmaxtapi();
							
							// Initial DC state: both angles at their lower limits and both taps at
							// 1.
							VARlinedc_k[countlinedc][0] = LimVARlinedc[countlinedc][0];
							VARlinedc_k[countlinedc][1] = LimVARlinedc[countlinedc][2];
							VARlinedc_k[countlinedc][2] = sapo1;
							VARlinedc_k[countlinedc][3] = sapo2;
							
							PARlinedc[countlinedc][0]=npuente;
							PARlinedc[countlinedc][1]=rlinedc;
							PARlinedc[countlinedc][2]=svolt;

							PARrect[countlinedc][0]=TempLineDC.getreacrec();
							PARrect[countlinedc][1]=TempLineDC.getresrec()/zbase;
							
							PARinver[countlinedc][0]=TempLineDC.getreacinv();
							PARinver[countlinedc][1]=TempLineDC.getresinv()/zbase;		
									
							(matCx[BranchI[count]])[BranchJ[count]]=(matCx[BranchJ[count]])[BranchI[count]]=true;
							count ++;
							countlinedc ++;
						} else {
							javaLF_Error("Line DC \"" + TempLineDC.getName()+"\""+", is not connected.");
						}
					}
					else if(TempComponent instanceof ndb_1pol){
						TempComponent.InformAllComponents();
						final ndb_1pol Temp1pol= (ndb_1pol)TempComponent;
						p0=-Temp1pol.getp0()/sref;
						q0=-Temp1pol.getq0()/sref;
						// Busbars only advance indicbus; nothing is added for them.
						if(Temp1pol instanceof Busbar){
							tipocomp=0;
							strcomp="Busbar";
							int indice=indicbus++;
						}else{
							// Every other one-pole hangs on the busbar named by getcon2().
							int indice=numbus(Temp1pol.getcon2());
							if(Temp1pol instanceof Load){
								Load Temp1load = (Load)Temp1pol;
								tipocomp=1;
								strcomp="Load";
								// Voltage-dependent loads add nothing fixed; actualizar_PdatQdat
								// adds their power at the present voltage on every evaluation.
								if(Temp1load.getvd_p()!=0.0){	
									p0=0.0;
									q0=0.0;
								}
								if(Temp1load.getvd_q()!=0.0){	
									p0=0.0;
									q0=0.0;
								}
								Temp1load=null;
							}else if(Temp1pol instanceof Generator){
								p0=-p0;
								q0=-q0;
								tipocomp=4;
								strcomp="Generator";
								// With limqrect false, the limits come from GeneratorFrame and
								// must lie within ±smax, with a positive upper limit.
								if(limqrect==false){
									Generator Tempgen = (Generator)Temp1pol;
									GeneratorFrame Mygenframe = new GeneratorFrame(Tempgen, limqrect);
									qmin_diag=Mygenframe.getlimqmin();
									qmax_diag=Mygenframe.getlimqmax();
									if(qmin_diag<-Tempgen.getsmax() || qmax_diag>Tempgen.getsmax() || qmax_diag<=0){
										System.out.println("Error en calculo de limites de Q. " +
												"Revice Diag. de Oper. de: " + Tempgen.getName().trim());
										javaLF_Error("En cálculo de límites de reactivos de: " + Tempgen.getName().trim());		
									}
								}
							}else if(Temp1pol instanceof Injection){
								p0=-p0;
								q0=-q0;
								tipocomp=5;
								strcomp="Injection";
							}else if(Temp1pol instanceof SVC){
								// An SVC injects reactive power only.
								p0=0.0;
								q0=-q0;
								tipocomp=6;
								strcomp="SVC";
							}else{
								javaLF_Error("There´s an unknown component in system");
							}
							// numbus returns -1 when the connection names no selected busbar.
							if(indice==-1){
								javaLF_Error(strcomp + " \"" + Temp1pol.getName()+"\"" +
										", is not properly connected.");
							}
							
							// Constant-impedance components go straight into the admittance matrix
							if(Temp1pol.getlf_type()==4){
								// lf_type 4: the component is stamped as a fixed diagonal
								// admittance of -p0/sref + j q0/sref and takes no part in the
								// injection sums.
								auxc1.re=-Temp1pol.getp0()/sref;
								auxc1.im=Temp1pol.getq0()/sref;
								Ybus[indice][indice].add(auxc1);
							}else{
								if(tipocomp==4){
									// lf_type 3 marks a slack generator. A second one on a
									// different node is an error, while several on the same node
									// share it. The slack's P is not a fixed injection.
									if(Temp1pol.getlf_type()==3){
										if(slack>-1){
											if(indic_bSL!=indice){
												final Generator TempGenerator = (Generator)ActSchematic.Components.elementAt(slack);
												strcomp=TempGenerator.getName();
												javaLF_Error("There´s more than one slack busbar \"" + Temp1pol.getName() + "\" " +
														"\"" + strcomp  + "\"");
											}
										}else{
											slack=ix;
											indic_bSL=indice;
											p0=0.0;
										}
									}
									// lf_type 2 or 3 regulates voltage: the node takes that type
									// and the set voltage, its Q is left free, and the device's
									// reactive limits add to the node totals.
									if(Temp1pol.getlf_type()>1){
										tipobarra[indice]=Temp1pol.getlf_type();
										final ndb_inj TempInj = (ndb_inj)Temp1pol;
										vk[indice]=TempInj.getus();
										// An out-of-range set voltage flags conver -2 and prints a
										// warning, but the flow still runs.
										if(vk[indice]>1.5 || vk[indice]<0.5){
											conver=-2;
										}
										if(vk[indice]>1.5 || vk[indice]<0.5){
											javaLF_Warning("Voltaje impuesto en \"" + Temp1pol.getName() + "\" ");
										}
										q0=0.0;
										// The limits need qmin < qmax; the pair checked is
										// qmin/qmax even when the frame limits are the ones used.
										if(TempInj.getqmin()<TempInj.getqmax()){
											if(limqrect==false){
												QGmin[indice]+=qmin_diag/sref;
												QGmax[indice]+=qmax_diag/sref;
											}else{
												QGmin[indice]+=TempInj.getqmin()/sref;
												QGmax[indice]+=TempInj.getqmax()/sref;
											}
										}else{
											javaLF_Error(strcomp + " \"" + Temp1pol.getName()+"\"" +
													", not valid rective generation limits.");
										}
									}
								}if(tipocomp==6){
									// A voltage-regulating SVC is handled like a PV generator,
									// always with its own qmin and qmax.
									if(Temp1pol.getlf_type()>1){
										tipobarra[indice]=Temp1pol.getlf_type();
										final ndb_inj TempInj = (ndb_inj)Temp1pol;
										vk[indice]=TempInj.getus();
										if(vk[indice]>1.5 || vk[indice]<0.5){
											javaLF_Warning("Voltaje impuesto en \"" + Temp1pol.getName() + "\" ");
										}
										q0=0.0;
										if(TempInj.getqmin()<TempInj.getqmax()){
											QGmin[indice]+=TempInj.getqmin()/sref;
											QGmax[indice]+=TempInj.getqmax()/sref;
										}
										else{
											javaLF_Error(strcomp + " \"" + Temp1pol.getName()+"\"" +
													", not valid rective generation limits.");
										}
									}
								}
								// Injections of several devices at one node add up.
								Pinj[indice]+=p0;
								Qinj[indice]+=q0;
							}
						}
					}
				}	
			}
		}
	}	
	int id=0;	
	comp TempComponent = null;
	ix=0;
	// Third scan: fills loadVD and barraloadVD in component order, with id indexing both arrays.
	for(ix=0;ix<ActSchematic.Components.size();ix++){
		TempComponent = (comp)ActSchematic.Components.elementAt(ix);	
		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
			if(TempComponent instanceof Load){
				TempComponent.InformAllComponents();
				Load TemploadVD = (Load)TempComponent;
				if(TemploadVD.getvd_p()!=0.0 || TemploadVD.getvd_q()!=0.0){
					loadVD[id]=TemploadVD;
					barraloadVD[id]=numbus(TemploadVD.getcon2());
					id++;
					TemploadVD = null;
					TempComponent = null;
				}
			}
		}	
	}
	System.out.println("Initial load finished.");

	System.out.print("Verifying Cx...");
	// Stops with an error if some busbar cannot be reached through the branches.
	verificarGrafo(); 
	System.out.println(" OK.");

	if(slack<0){
		javaLF_Error("there´s not slack busbar in system");
	}
	// The slack generator's angle, given in degrees, becomes the reference angle for every node.
	TempComponent=(comp)ActSchematic.Components.elementAt(slack);
	if(TempComponent instanceof ndb_inj){
		final ndb_inj TempInj = (ndb_inj)TempComponent;
		angref=TempInj.getdelta_s()*Math.PI/180;
	}else{
		javaLF_Error("The slack busbar isn't a generation busbar");
	}
	
		// Flat start: every angle at angref and PQ voltages at 1.0; regulated nodes keep their set
		// values.
		for (i=0; i<numnod; i++) {
			dk[i] =angref;
			if(tipobarra[i]==1){
				vk[i]=1.0;
			}
		}
	System.out.println("Cargado voltajes OK");
	for(i=0;i<numnod;i++){
		// The fixed specified injections are frozen here; satisf_Qlim later changes only Qdatfijo.
		Pdatfijo[i]=Pinj[i];
		Qdatfijo[i]=Qinj[i];
		// Node type 1 goes to the PQ and PX lists and type 2 to the PX and PV lists; type 3
		// becomes the slack and is also listed as PV, so its voltage stays fixed.
		switch(tipobarra[i]){
			case 1:
				indic_bPQ[0]++;
				indic_bPQ[indic_bPQ[0]]=i;
				indic_bPX[0]++;
				indic_bPX[indic_bPX[0]]=i;
				break;
			case 2:
				indic_bPX[0]++;
				indic_bPX[indic_bPX[0]]=i;
				indic_bPV[0]++;
				indic_bPV[indic_bPV[0]]=i;
				break;
			case 3:
				indic_bSL=i;
				indic_bPV[0]++;
				indic_bPV[indic_bPV[0]]=i;
				break;
			default:
				javaLF_Error("There´s an unknown type of busbar in system");
			
		}
		// Copies the non-zero parts of Ybus into Gbus and Bbus and marks every Jacobian position
		// that can be non-zero with the placeholder 1.1, which calcular_LFJ overwrites. This loop
		// and the one below mark all four n-by-n blocks.
		for(j=0;j<numnod;j++){
			if(Ybus[i][j].re!=0){
				Gbus.setElementAt(i,j,Ybus[i][j].re);
				LFJ.setElementAt(i,j,1.1);
			}
			if(Ybus[i][j].im!=0){
				Bbus.setElementAt(i,j,Ybus[i][j].im);
				LFJ.setElementAt(i,j,1.1);
			}
		}
		for(j=0;j<numnod;j++){
			if(Ybus[i][j].re!=0 || Ybus[i][j].im!=0)
				LFJ.setElementAt(i,j+numnod,1.1);
		}
	}

	// Copy of the regulated-node list, taken before any limit switching.
	for(i=0; i<=indic_bPV[0]; i++)
		indic_bsetPV[i]=indic_bPV[i];
	
	for(i=0;i<numnod;i++){
		for(j=0;j<numnod;j++)
			if(Ybus[i][j].re!=0 || Ybus[i][j].im!=0)
				LFJ.setElementAt(i+numnod, j, 1.1);
		for(j=0;j<numnod;j++)
			if(Ybus[i][j].re!=0 || Ybus[i][j].im!=0)
				LFJ.setElementAt(i+numnod, j+numnod, 1.1);
	}
	// From here on, only Gbus and Bbus carry the admittances.
	Ybus=null;
}

/**
 * Linear search of BusbarVector by exact name, with hash codes compared first to skip most string
 * comparisons. Returns the index, which is the node number, or -1 when no busbar has that name.
 */
public int numbus(final String Busbarname) { 
	int ix = 0;
	while ( ix < BusbarVector.size()){
	   	comp TempComponent = (comp)BusbarVector.elementAt(ix);
	   	if ((TempComponent.getName().hashCode() == Busbarname.hashCode()) && (TempComponent.getName().equals(Busbarname)))
	   	return ix;
	   	ix++;
	}
	return -1;
}

/**
 * Allocates the per-node state for numnod nodes, with every node starting as PQ and every type
 * list empty. LFJ has one row and column per node angle, one per node magnitude and four per DC
 * link, so 10 nodes and one link give 24 by 24.
 */
private void ini_var_sist(){
	Ybus = new Complex[numnod][numnod];	
	matCx = new boolean[numnod][numnod];	
	int i,j;
	for (i=0; i<numnod; i++) {
		for (j=0; j<numnod; j++) {
			// Each cell is a separate object because getNetwork accumulates into it in place.
			Ybus[i][j]=new Complex(0.0,0.0);
		}
	}
	Pinj = new double[numnod];
	Qinj = new double[numnod];
	QGmin = new double[numnod];
	QGmax = new double[numnod];
	tipobarra = new int[numnod];
	indic_bPX = new int[numnod+1];
	indic_bPQ = new int[numnod+1];
	indic_bPV = new int[numnod+1];
	indic_bvQ = new int[numnod+1];
	indic_bsetPV = new int[numnod+1];
	volt_state = new double[numnod];
	delta_state = new double[numnod];
	for(i=0;i<numnod;i++){
		tipobarra[i]=1;
		volt_state[i]=1.0;
	}
	indic_bvQ[0]=indic_bPV[0]=indic_bPQ[0]=indic_bPX[0]=0;
	Gbus = new SparseMatrix(numnod,numnod);
	Bbus = new SparseMatrix(numnod,numnod);
	LFJ = new SparseMatrix(2*numnod+4*numlinedc,2*numnod+4*numlinedc);
	LFJ.setEpsilon(1.e-10);
	vk = new double[numnod];
	vk0 = new double[numnod];

	dk = new double[numnod];
	Dv = new double[numnod];
	Ddv = new double[numnod];
	Pdatfijo = new double[numnod];
	Pdatactual = new double[numnod];
	Pk = new double[numnod];
	Qdatfijo = new double[numnod];
	Qdatactual = new double[numnod];
	Qk = new double[numnod];
	
	DPv = new double[numnod];
	DQv = new double[numnod];
	return;
}

/**
 * Throws a JavaLFException carrying the text up to the first colon. Example:
 * "java.lang.ArithmeticException: / by zero" keeps only "java.lang.ArithmeticException". A message
 * that is empty or consists only of colons makes nextToken throw NoSuchElementException instead.
 */
void javaLF_Error(final String mensaje) throws JavaLFException {
	StringTokenizer st = new StringTokenizer(mensaje,":");
	final String mensaje2 = st.nextToken();
	throw new JavaLFException(mensaje2);
}

/**
 * Warnings go only to standard output, and the run continues.
 */
void javaLF_Warning(final String mensaje) {
	System.out.println(mensaje);
}

/**
 * Newton-Raphson driver. The inner loop solves, steps, re-evaluates and may retreat to a half step
 * until the mismatch falls below 0.01 p.u., the iteration limit is hit or the run diverges. The
 * outer loop then checks the reactive limits of PV nodes, switching violators to PQ, and repeats
 * until the mismatch is below tol with all limits satisfied.
 */
private void calcular_LF(FileOutputStream os) throws Exception {
	
	PrintWriter myPrintStream = new PrintWriter(os,true);
	final DataInputStream dis = new DataInputStream(System.in);
	int i;
	// Backups of the state before each step, swapped back in when the step is rejected.
	double[] vold=new double[numnod];
	double[] dold=new double[numnod];
	double[][] VARold=new double[numlinedc][4];
	// All-ones weights, so max_err returns the plain largest absolute value.
	double[] auxun=new double[numnod];
	double max_err_med0=0, max_err_med1=0, max_err_DC=0;

	boolean seguir=true, QgOK=false, converge=false, re3angonit=true;

	for(i=0;i<numnod;i++)
		auxun[i]=1.0;
	// With limit checking off, the limits count as already satisfied.
	QgOK=(!(verifQlim));

if (!yearlylf) {
	System.out.println("\nJava Load Flow Applied to System: " + ActSchematic.getsysname());	
	}
	if (repconv ){
		myPrintStream.println("Java Load Flow Applied to System: " + ActSchematic.getsysname());
	}
	if(ctrla.equals("ALL CONTROL AREAS")==false){
		System.out.println("restricted to area: " + ctrla);
		myPrintStream.println("restricted to area: " + ctrla);		
	}
	myPrintStream.println ("\n\n");
	if (!yearlylf) {
		System.out.println ("\n");
		System.out.println ("\n\t\tCalculation Process Started");
		System.out.println ("\t\t---------------------------");
		System.out.println ("\nIn process Iteration: " + itercount);
	}
	if (repconv ){
		myPrintStream.println("\n\t\t           Convergence Report");
		myPrintStream.println("\t\t           ------------------");
		myPrintStream.println("\nSatating calculus: " + itercount);
	}
	// Initial evaluation at the flat start.
	actualizar_PkQk(Pk, Qk, vk, dk, Gbus, Bbus);
	actualizar_PdatQdat(loadVD, barraloadVD, Pdatfijo, Pdatactual, vk0, vk);
	actualizar_PdatQdat(loadVD, barraloadVD, Qdatfijo, Qdatactual, vk0, vk);
	
	// DR has not been computed yet and still holds its zeros, so the initial DC mismatch counts as
	// zero.
	actualizar_Rk(Rk,VARlinedc_k,vk,PARlinedc,Id,TOlinedc,PARrect,PARinver,numlinedc,nb);
	calc_desv_Pot(DPv, Pdatactual, Pk, vk);
	calc_desv_Pot(DQv, Qdatactual, Qk, vk);
	// The slack P mismatch and the PV Q mismatches are zeroed because those equations are pinned
	// in the Jacobian.
	anularD_bPVSL(DPv, DQv, indic_bSL, indic_bPV);
	max_err_P = max_err(DPv, vk);
	max_err_Q = max_err(DQv, vk);
	max_err_DC = max_err_Ldc(DR);
	// Euclidean combination of the three maxima, compared between iterations to judge progress.
	max_err_med1 = Math.sqrt(max_err_P*max_err_P + max_err_Q*max_err_Q + max_err_DC*max_err_DC);
	if (!yearlylf) {
		System.out.println("* Maximum Mismatchs: P= " + StringUtil.numformat(max_err_P*sref, 11, 5) + " [MW], Q= " + StringUtil.numformat(max_err_Q*sref, 11, 5) + " [MVAR].");
	}
	if (repconv ){
		myPrintStream.println("* Maximum Mismatchs: P= " + StringUtil.numformat(max_err_P*sref, 11, 5) + " [MW], Q= " + StringUtil.numformat(max_err_Q*sref, 11, 5) + " [MVAR].");
	}
	// Already within tol at the start: the loops are skipped, and the result stays partial (1)
	// with the reactive limits unchecked.
	if (max_err_P < tol && max_err_Q < tol && max_err_DC < tol) {
		seguir=false;
		convergen=1;
	}

	while (convergen==0){
		// Reached after a pass that left the limits satisfied: a mismatch below tol ends the run
		// with full convergence.
		if (QgOK==true && max_err_P<tol && max_err_Q<tol && max_err_DC < tol) {
			seguir=false;
			convergen=2;
		}
		while (seguir){
			itercount++;
			if (!yearlylf) {
				System.out.println("\nIn process Iteration: " + itercount);
			}
			if (repconv ){
				myPrintStream.println("\nEvents on Iteration: " + itercount);
			}
			// Rebuilds and refactorizes the Jacobian when retriang forces it or when the last step
			// did not shrink the mismatch fast enough; otherwise the previous LU factors are
			// reused.
			if(retriang==true || re3angonit==true){
				calcular_LFJ(LFJ, Bbus, Gbus, vk, dk, Pk, Qk, VARlinedc_k, Id, numlinedc);
				// Pins the slack angle and the PV magnitudes before factorization.
				elim_LFJ_bPVSL(LFJ, DPv, DQv, indic_bPV, indic_bSL);
				if (repconv ){
					myPrintStream.println("* LF Jacobian Matrix Calculated and Retringularized.");
				}
				try {
					// A singular matrix surfaces as a JavaLFException through javaLF_Error.
					LU_LFJ = new CroutPivot(LFJ);
				} catch (Exception ex) {
					String msg = new String(ex + "Singular Jacobian on iteration " + itercount);
					javaLF_Error(msg);
				}	
			}			
			sol_lin(LU_LFJ, LFJ, Dv, Ddv, DPv, DQv, DR, DVlinedc);
			// Saves the pre-step state for a possible retreat.
			for(int ax1=0;ax1<numnod;ax1++){
				vold[ax1]=vk[ax1];
				dold[ax1]=dk[ax1];
			}
			for(int ax2=0;ax2<numlinedc;ax2++){
				for(int ax3=0;ax3<4;ax3++){
					VARold[ax2][ax3]=VARlinedc_k[ax2][ax3];
				}
			}
			
			double auxDV[][] = DVlinedc;
			double auxKCTEDV = 1.0;
			// The DC unknowns take the full correction and are then clamped to their limits.
			actualizar_Var_DC(VARlinedc_k, auxDV, LimVARlinedc, auxKCTEDV);

			double auxKCTEDV_v = 1.0;
			// Full Newton step on angles and magnitudes; all powers and mismatches are then
			// re-evaluated at the new point.
			actualizar_volt(vk, dk, Dv, Ddv, auxKCTEDV_v);
			actualizar_Rk(Rk,VARlinedc_k,vk,PARlinedc,Id,TOlinedc,PARrect,PARinver,numlinedc,nb);
			
			actualizar_PkQk(Pk, Qk, vk, dk, Gbus, Bbus);
			actualizar_PdatQdat(loadVD, barraloadVD, Pdatfijo, Pdatactual, vk0, vk);
			actualizar_PdatQdat(loadVD, barraloadVD, Qdatfijo, Qdatactual, vk0, vk);
			
			calc_desv_Pot(DPv, Pdatactual, Pk, vk);
			calc_desv_Pot(DQv, Qdatactual, Qk, vk);
			anularD_bPVSL(DPv, DQv, indic_bSL, indic_bPV);
			
			calc_desv_R(DR, Rk, Rfijo);
			max_err_P = max_err(DPv, vk);
			max_err_Q = max_err(DQv, vk);
			max_err_DC = max_err_Ldc(DR);
			max_err_med0 = max_err_med1;
			max_err_med1 = Math.sqrt(max_err_P*max_err_P + max_err_Q*max_err_Q+ max_err_DC*max_err_DC);
			// Mismatch grew: go back to the previous point and take half a Newton-Raphson step
			if ((max_err_med1/max_err_med0 > 1.0) || (max_err_med1/max_err_med0 > 0.1 && itercount ==1)) {
				// The arrays are swapped rather than copied: vk and dk take the backed-up state,
				// and the rejected one moves to vold and dold, to be overwritten before the next
				// step. Example: on the first iteration, a combined mismatch going from 2.0 to 0.5
				// gives a ratio of 0.25 > 0.1 and takes this branch.
				double auxv[] = vk;
				vk = vold;
				vold = auxv;
				auxv = dk;
				dk = dold;
				dold = auxv;
				double auxvdc[][] = VARlinedc_k;
				VARlinedc_k = VARold;
				VARold = auxvdc;

				// Half of the same correction is applied from the old point; the DC unknowns below
				// get their full correction again.
				actualizar_volt(vk, dk, Dv, Ddv, 0.5);					

				actualizar_PkQk(Pk, Qk, vk, dk, Gbus, Bbus);
				actualizar_Var_DC(VARlinedc_k, auxDV, LimVARlinedc, 1.0);
				actualizar_PdatQdat(loadVD, barraloadVD, Pdatfijo, Pdatactual, vk0, vk);
				actualizar_PdatQdat(loadVD, barraloadVD, Qdatfijo, Qdatactual, vk0, vk);
				actualizar_Rk(Rk,VARlinedc_k,vk,PARlinedc,Id,TOlinedc,PARrect,PARinver,numlinedc,nb);
				calc_desv_Pot(DPv, Pdatactual, Pk, vk);
				calc_desv_Pot(DQv, Qdatactual, Qk, vk);
				anularD_bPVSL(DPv, DQv, indic_bSL, indic_bPV);
				calc_desv_R(DR, Rk, Rfijo);
				max_err_P = max_err(DPv, vk);
				max_err_Q = max_err(DQv, vk);
				max_err_DC = max_err_Ldc(DR);
				max_err_med1 = Math.sqrt(max_err_P*max_err_P + max_err_Q*max_err_Q + max_err_DC*max_err_DC);
				System.out.println("* Half N-R step used.");
				if (repconv ){
					myPrintStream.println("* Half N-R step used.");
				}
			}
			// The Jacobian is kept for the next step only when the combined mismatch fell below
			// half its previous value and each maximum is under 0.5 p.u.
			if ((max_err_med1/max_err_med0 < 0.5) && max_err_P < 0.5 && max_err_Q < 0.5 && max_err_DC < 0.5) {
				re3angonit = false;
			} else{
				re3angonit = true;
			}
			if (!yearlylf) {
				System.out.println("* Maximum Mismatchs: P= " + StringUtil.numformat(max_err_P*sref, 11, 5) + " [MW], Q= " + StringUtil.numformat(max_err_Q*sref, 11, 5) + " [MVAR].");
			}
			if (repconv ){
				myPrintStream.println("* Maximum Mismatchs: P= " + StringUtil.numformat(max_err_P*sref, 11, 5) + " [MW], Q= " + StringUtil.numformat(max_err_Q*sref, 11, 5) + " [MVAR].");
			}

			// Stop tests, in order. A mismatch below 0.01 p.u. (1 MW or MVAR with sref 100) gives
			// partial convergence, without testing the DC mismatch. More than nmaxiter iterations
			// gives -1, and any maximum above max_err_tol gives -2.
			seguir=false;
			if (max_err_P<.01 && max_err_Q<.01) {
				convergen=1;
			} else if (itercount>nmaxiter) {
				convergen=-1;
			} else if ((max_err_P > max_err_tol) || (max_err_Q > max_err_tol) || (max_err_DC > max_err_tol)) {
				convergen=-2;
			} else {
				seguir=true;
			}
		}

		// Partial convergence reopens the loop: if the limits are already satisfied, a mismatch
		// below tol finishes with 2; otherwise the inner loop continues.
		if (convergen==1){
			convergen=0;
			seguir=true;
			if(QgOK){
				if (max_err_P<tol && max_err_Q<tol) {
					convergen=2;
				}
			}else{
				if (!yearlylf) {
					System.out.println("* Verifying Reactive Power Limits");
				}
				if (repconv && verifQlim){
					myPrintStream.print("* Verifying Reactive Power Limits: ");
				}
				myPrintStream.flush();
				// satisf_Qlim switches violating PV nodes to PQ with Q fixed at the violated
				// limit; the Q mismatch is then recomputed for the changed specification, and the
				// Jacobian is forced to be rebuilt.
				QgOK=satisf_Qlim(os);
				if(!QgOK){
					re3angonit=true;
					actualizar_PdatQdat(loadVD, barraloadVD, Qdatfijo, Qdatactual, vk0, vk);
					calc_desv_Pot(DQv, Qdatactual, Qk, vk);
					anularD_bPVSL(DPv, DQv, indic_bSL, indic_bPV);
					max_err_Q = max_err(DQv, vk);
					// The combined mismatch here leaves out the DC term.
					max_err_med1 = Math.sqrt(max_err_P*max_err_P + max_err_Q*max_err_Q);
				}
				if(repconv){
					if(QgOK && verifQlim){
						myPrintStream.println(" OK !");
					}
				}
			}
		}
	}
		
	// Final correction sizes; Ddv is divided by the magnitude to give angle corrections in
	// radians.
	max_err_volt = max_err (Dv, auxun);
	for(i=0;i<numnod;i++)
		Ddv[i]=Ddv[i]/vk[i];
	max_err_delta = max_err(Ddv, auxun);

	System.out.println ("Calculating Process Finished.");	
	if (repconv ){
		myPrintStream.println("\n");
	}
}

/**
 * Computes the injections P + jQ = V·conj(Y·V) from the rectangular parts e = v·cosδ and f =
 * v·sinδ. The current is (Ge - Bf) + j(Be + Gf), so P = e·Ir + f·Ii and Q = f·Ir - e·Ii. Example:
 * one node with G = 1, B = 0, v = 1 and δ = 0 gives P = 1 and Q = 0.
 */
private void actualizar_PkQk(double[] P, double[] Q, double[] volt, double[] ang, SparseMatrix G, SparseMatrix B) throws Exception {
	// The DenseVectors are built from volt only for their size; every element is overwritten
	// below.
	DenseVector e = new DenseVector(volt);
	DenseVector f = new DenseVector(volt);
	Algebra oper = new Algebra();
	try {
		int i;
		for (i=0; i<volt.length; i++) {
			e.setElementAt(i, (volt[i]*Math.cos(ang[i])));
			f.setElementAt(i, (volt[i]*Math.sin(ang[i])));
		}
		DenseVector eG=oper.multiply(G,e);
		DenseVector eB=oper.multiply(B,e);
		DenseVector fG=oper.multiply(G,f);
		DenseVector fB=oper.multiply(B,f);
		eG=oper.subtract(eG,fB);
		eB=oper.add(eB,fG);
		for (i=0; i<volt.length; i++) {
			P[i] = e.elementAt(i)*eG.elementAt(i)+f.elementAt(i)*eB.elementAt(i);
			Q[i] = f.elementAt(i)*eG.elementAt(i)-e.elementAt(i)*eB.elementAt(i);
		}
	} catch(Exception ex) {
		// Library failures become a JavaLFException, and javaLF_Error keeps only the text before
		// the first colon.
		String msg = new String(ex + "on updating powers, incompatible dimensions");
		javaLF_Error(msg);
	}
}

/**
 * Evaluates the four DC equations of each link at the present state, with k0 = 3√2/π ≈ 1.350 and
 * k1 = 3/π ≈ 0.955. R[0] and R[1] are k0·tap·V·Id·cos(angle)·nb minus k1·X·Id²·nb at the first and
 * second end; R[2] and R[3] are the squares of k·k0·Id·tap·V·nb. The parameter nbr is the
 * bridge-count array and hides the field of the same name.
 */
private void actualizar_Rk(double[][] R, double[][] VAcon, double[] voltk, double [][] PARlinedc, double[] Idc, int[][] barLdc, double[][] ParR, double[][] ParI, int lindc, double[] nbr) {
	int i;
	double k=0.995;
	double k0=3*Math.sqrt(2.0)/Math.PI;
	double k1=3/Math.PI;
	if(lindc!=0){
		for(i=0;i<lindc;i++){
			R[i][0]=k0*VAcon[i][2]*voltk[barLdc[i][0]]*Idc[i]*Math.cos(VAcon[i][0])*nbr[i]-k1*ParR[i][0]*Math.pow(Idc[i],2)*nbr[i];
			R[i][1]=k0*VAcon[i][3]*voltk[barLdc[i][1]]*Idc[i]*Math.cos(VAcon[i][1])*nbr[i]-k1*ParI[i][0]*Math.pow(Idc[i],2)*nbr[i];
			R[i][2]=Math.pow(k*k0*Idc[i]*VAcon[i][2]*voltk[barLdc[i][0]]*nbr[i],2);
			R[i][3]=Math.pow(k*k0*Idc[i]*VAcon[i][3]*voltk[barLdc[i][1]]*nbr[i],2);
		}
	}
}

/**
 * Starts from the fixed injections and subtracts each voltage-dependent load at its node as
 * p0/sref·(v/v0)^exponent. The P or Q case is chosen by reference identity with Pdatfijo or
 * Qdatfijo, so callers must pass those exact arrays. Example: p0 50, sref 100, v 0.95 and exponent
 * 2 subtract 0.5·0.9025 ≈ 0.451 p.u.
 */
private void actualizar_PdatQdat(Load VD[], int [] posvd, double[] Xfijo, double[] Xact, double[] v0, double[] v){
	for (int i=0; i<numnod; i++) {
		Xact[i]=Xfijo[i];
	}
    if(Xfijo==Pdatfijo){
		for (int i=0; i<numnod; i++) {
			for(int k=0; k<posvd.length; k++){
				if(i==posvd[k]){
					Xact[i]-=(VD[k].getp0()/sref*Math.pow(v[i]/v0[i],VD[k].getvd_p()));
				}
			}
		}	
    }
	if(Xfijo==Qdatfijo){
		for (int i=0; i<numnod; i++) {
			for(int k=0; k<posvd.length; k++){
				if(i==posvd[k]){
					Xact[i]-=(VD[k].getq0()/sref*Math.pow(v[i]/v0[i],VD[k].getvd_q()));
				}
			}
		}	
	}
}

/**
 * Mismatch as specified minus computed, divided by the magnitude. Example: 0.5 - 0.45 at v = 0.98
 * gives about 0.051.
 */
private void calc_desv_Pot(double[] DXv, double[] Xdat, double[] X, double[] v) {
	for (int i=0; i<v.length; i++) {
		DXv[i] = (Xdat[i]-X[i])/v[i];
	}
}

/**
 * DC mismatch: the target minus the present value for each of the four equations of each link.
 */
private void calc_desv_R(double[][] DeltaR, double[][] R, double[][] Rcte) {
	for (int i=0; i<numlinedc; i++) {
		for (int j=0; j<4; j++) {
			DeltaR[i][j] = Rcte[i][j]-R[i][j];
		}
	}
}

/**
 * Zeroes the slack's P mismatch and the Q mismatch of every node in the PV list, which includes
 * the slack.
 */
private void anularD_bPVSL(double[] DP, double[] DQ, int bSL, int[] bPV) {
	DP[bSL]=0.0;
	for(int i=1;i<=bPV[0];i++)
		DQ[bPV[i]]=0.0;
}

/**
 * Copies the magnitudes into the caller's array, which must hold at least numnod entries; angles
 * are not returned.
 */
public void volt_yearlytool(double volt[]){
	int mv=0;
	for(mv=0;mv<vk.length;mv++){
		volt[mv]=vk[mv];
	}
}

/**
 * Applies a step scaled by lambda. The angle is updated first because Ddv is magnitude times angle
 * and must be divided by the magnitude before that changes. Example: v 1.0, Ddv 0.02, Dv 0.01 and
 * lambda 0.5 give +0.01 rad and v = 1.005.
 */
private void actualizar_volt(double[] vnew, double[] dnew, double[] Deltav, double[] Deltadv, double lambda) {
	for (int i=0; i<vnew.length; i++) {
		dnew[i] = dnew[i]+lambda*Deltadv[i]/vnew[i];
		vnew[i] = vnew[i]+lambda*Deltav[i];
	}
}


/**
 * Steps the four DC unknowns by lambda times their correction, then clamps each into its pair of
 * bounds in LimVARlinedc. Example: an angle of 0.20 rad with bounds 0.09 and 0.35 stays as it is,
 * while 0.40 becomes 0.35.
 */
private void actualizar_Var_DC(double[][] VARnew, double[][] DVAR, double[][] lim, double lambda) {
	int i, j;
	for (i=0; i<numlinedc; i++) {
		for (j=0; j<4; j++) {
			VARnew[i][j]=VARnew[i][j]+lambda*DVAR[i][j];
		}
		
		if(VARnew[i][0]<lim[i][0]){
			VARnew[i][0]=lim[i][0];
		}else if(VARnew[i][0]>lim[i][1]){
			VARnew[i][0]=lim[i][1];
		}
		if(VARnew[i][1]<lim[i][2]){
			VARnew[i][1]=lim[i][2];
		}else if(VARnew[i][1]>lim[i][3]){
			VARnew[i][1]=lim[i][3];
		}
		if(VARnew[i][2]<lim[i][4]){
			VARnew[i][2]=lim[i][4];
		}else if(VARnew[i][2]>lim[i][5]){
			VARnew[i][2]=lim[i][5];
		}
		if(VARnew[i][3]<lim[i][6]){
			VARnew[i][3]=lim[i][6];
		}else if(VARnew[i][3]>lim[i][7]){
			VARnew[i][3]=lim[i][7];
		}
	}
}

/**
 * Largest |Desvv[i]·v[i]|; multiplying by v undoes the division in calc_desv_Pot, giving the raw
 * power mismatch. An empty array yields 0.
 */
private double max_err(double[] Desvv, double[] v){
	double max=0, aux;
	for(int i=0;i<v.length;i++){
		aux=Math.abs(Desvv[i]*v[i]);
		if(aux>max)
			max=aux;
	}
	return max;
}

/**
 * Largest absolute DC mismatch over all links; 0 when there are no links.
 */
private double max_err_Ldc(double[][] DesvR){
	double max=0, aux;
	for(int i=0;i<numlinedc;i++)
		for(int j=0;j<4;j++){
			aux=Math.abs(DesvR[i][j]);
			if(aux>max)
				max=aux;
	}
	return max;
}

/**
 * Fills the Jacobian for the unknowns v·Δδ (columns 0..n-1) and Δv (columns n..2n-1) against the
 * mismatches divided by v, as blocks H, N, M and L. Four rows and columns per DC link follow from
 * column 2n on. Positions not written keep their earlier values.
 */
private void calcular_LFJ(SparseMatrix mJ, SparseMatrix B, SparseMatrix G, double[] v, double[] d, double[] P, double[] Q, double[][] mVARlinedc, double[] mId, int nlindc) {
	double lij=0, nij=0, mij=0, hij=0, sij, cij, k0=0;
	double[][] voluvk=new double[numlinedc][2];
	boolean mJijesNulo=true;
	double k=0.995;
	double kk0=3*Math.sqrt(2.0)/Math.PI;
	int i;
	for (i=0; i<v.length; i++) {
		for (int j=0; j<v.length; j++) {
			if (i!=j) {
				// Off-diagonal entries are formed only where G or B has an element; elsewhere the
				// zero pattern is kept.
				mJijesNulo = (B.isNull(i, j)==true && G.isNull(i, j)==true)? true: false;
				if (mJijesNulo==false) {
					sij = Math.sin(d[i]-d[j]);
					cij = Math.cos(d[i]-d[j]);
					hij = G.elementAt(i, j)*sij-B.elementAt(i, j)*cij;
					nij = G.elementAt(i, j)*cij+B.elementAt(i, j)*sij;
					mij =-G.elementAt(i, j)*cij-B.elementAt(i, j)*sij;
					lij = G.elementAt(i, j)*sij-B.elementAt(i, j)*cij;
			 	}
			} else{
		 		mJijesNulo = false;
				// The diagonals use the computed injections: H = -B - Q/v², N = G + P/v², M = -G +
				// P/v², L = -B + Q/v².
				hij =-B.elementAt(i, j)-(Q[i]/(v[i]*v[i]));
				nij = G.elementAt(i, j)+(P[i]/(v[i]*v[i]));
				mij =-G.elementAt(i, j)+(P[i]/(v[i]*v[i]));
				lij =-B.elementAt(i, j)+(Q[i]/(v[i]*v[i]));
			}
			if (mJijesNulo==false) {
				mJ.setElementAt(i,j,hij);
				mJ.setElementAt(i,j+v.length,nij);
				mJ.setElementAt(i+v.length,j,mij);
				mJ.setElementAt(i+v.length,j+v.length,lij);
			}
		}
	}
	
	// DC rows start at 2n + 4l in the order first-end P, second-end P, first-end squared S,
	// second-end squared S; the columns at the same offsets hold angle one, angle two, tap one and
	// tap two.
	if(nlindc!=0){
		int alt=4;
		int nrec=0, ninv=0;

		for(int l=0; l<nlindc; l++) {
			for(i=0;i<v.length;i++){
				// Voltage derivatives of the DC equations are entered only when the end node is in
				// the PQ list, since PV and slack magnitudes are pinned; voluvk keeps each end's
				// voltage and is filled only in that case.
				if(i==TOlinedc[l][0] && enPQ(i)){
					double dfdvr1=kk0*mVARlinedc[l][2]*mId[l]*Math.cos(mVARlinedc[l][0]);
					double dfdvr3=2*Math.pow(k*kk0*mId[l]*mVARlinedc[l][2],2)*v[i];
					mJ.setElementAt(2*v.length+alt*l,v.length+i,dfdvr1);
					mJ.setElementAt(2*v.length+alt*l+2,v.length+i,dfdvr3);
					voluvk[l][0]=v[i];
					nrec++;
				}else if(i==TOlinedc[l][1] && enPQ(i)){
					double dfdvi2=kk0*mVARlinedc[l][3]*mId[l]*Math.cos(mVARlinedc[l][1]);
					double dfdvi4=2*Math.pow(k*kk0*mId[l]*mVARlinedc[l][3],2)*v[i];
					mJ.setElementAt(2*v.length+alt*l+1,v.length+i,dfdvi2);
					mJ.setElementAt(2*v.length+alt*l+3,v.length+i,dfdvi4);
					voluvk[l][1]=v[i];
					ninv++;
				}
			}

			// Derivatives with respect to the angles (sine terms) and the taps, using the end
			// voltages held in voluvk.
			double df1dar=-kk0*mVARlinedc[l][2]*mId[l]*voluvk[l][0]*Math.sin(mVARlinedc[l][0]);
			double df2dg=-kk0*mVARlinedc[l][3]*mId[l]*voluvk[l][1]*Math.sin(mVARlinedc[l][1]);
			
			double df1dtr=kk0*voluvk[l][0]*mId[l]*Math.cos(mVARlinedc[l][0]);
			double df3dtr=2*Math.pow(k*kk0*mId[l]*voluvk[l][0],2)*mVARlinedc[l][2];
			double df2dti=kk0*voluvk[l][1]*mId[l]*Math.cos(mVARlinedc[l][1]);
			double df4dti=2*Math.pow(k*kk0*mId[l]*voluvk[l][1],2)*mVARlinedc[l][3];
			mJ.setElementAt(2*v.length+alt*l  ,2*v.length+alt*l  ,df1dar);
			mJ.setElementAt(2*v.length+alt*l+1,2*v.length+alt*l+1,df2dg);
			
			mJ.setElementAt(2*v.length+alt*l  ,2*v.length+alt*l+2,df1dtr);
			mJ.setElementAt(2*v.length+alt*l+2,2*v.length+alt*l+2,df3dtr);
			mJ.setElementAt(2*v.length+alt*l+1,2*v.length+alt*l+3,df2dti);
			mJ.setElementAt(2*v.length+alt*l+3,2*v.length+alt*l+3,df4dti);
		}
	}
}

/**
 * Linear search of the PQ list, whose content grows as satisf_Qlim switches nodes.
 */
private boolean enPQ(int bus) {
	for(int p=1;p<=indic_bPQ[0];p++)
		if(indic_bPQ[p]==bus)
			return true;
	return false;
}

// Fixes the PV voltages and the slack angle by a huge diagonal entry
private void elim_LFJ_bPVSL(SparseMatrix mJ, double[] DPv, double[] DQv, int[] indic_bPV, int indic_bSL) {
    // A diagonal of 1e200 with a zero right-hand side forces the solved correction to about zero:
    // Δv at every PV node, the slack included, and the slack angle.
    for(int i=1;i<=indic_bPV[0];i++){
		mJ.setElementAt(indic_bPV[i]+numnod,indic_bPV[i]+numnod,eliminador);
		DQv[indic_bPV[i]]=0;
    }
    mJ.setElementAt(indic_bSL,indic_bSL,eliminador);
    DPv[indic_bSL]=0;
}

/**
 * Solves LFJ·x = b with the stored LU factors. b stacks DPv, then DQv, then the four DC mismatches
 * per link at 2n + 4j + k; x is split back into Ddv, Dv and the DC corrections in the same layout.
 */
private void sol_lin(CroutPivot LU, SparseMatrix A, double[] dv, double[] ddv, double[] dpv, double[] dqv, double[][] dr, double[][] dvlinedc) throws Exception {
	Algebra oper = new Algebra();
	DenseVector b = new DenseVector(2*dv.length+4*numlinedc);
	DenseVector x = new DenseVector();
	DenseVector Db = new DenseVector();
	DenseVector Dx = new DenseVector();	
	try {
		int i;
		for (i=0; i<dv.length; i++) {
			b.setElementAt(i,dpv[i]);
			b.setElementAt(i+dv.length,dqv[i]);
		}
		if(numlinedc!=0){
			int sapo=0;
			for (int j=0; j<numlinedc; j++) {
				for (int k=0;k<4;k++){
					sapo=k+4*j+2*dv.length;
					b.setElementAt(sapo,dr[j][k]);
				}
			}
		}
		x = LU.solveEquations(b);
		// One step of iterative refinement
		DenseVector bk = oper.multiply(A, x);
		// Residual of the first solution against the present matrix, solved for a correction that
		// is added to x.
		Db = oper.subtract(b, bk);
		Dx = LU.solveEquations(Db);
		x  = oper.add(x, Dx);
		for (i=0; i<dv.length; i++) {
			ddv[i]=x.elementAt(i);
			dv[i]=x.elementAt(i+dv.length);
		}
		for (int j=0; j<numlinedc; j++) {
			for (int k=0;k<4;k++){
				dvlinedc[j][k]=x.elementAt(k+4*j+2*dv.length);
			}
		}
	}
	catch (Exception ex) {
		String msg = new String(ex + "On linear system calculation on iter:" + itercount);
		javaLF_Error(msg);
	}
}

/**
 * Checks each node of the PV list, where the output of the regulating devices is Qk minus the
 * specified Q. A slack out of range only gets a warning in the report. Any other node has the
 * violated limit added to its fixed Q and moves from the PV list to the PQ list and the switched
 * list. Returns false if any node moved. Example: QGmax 0.5, Qk 0.8 and Qdatactual 0.1 give 0.7 >
 * 0.5, so Qdatfijo rises by 0.5.
 */
private boolean satisf_Qlim(FileOutputStream os) {
	boolean conver2PQ = false;
	boolean limites_OK = true;
    PrintWriter myPrintStream = new PrintWriter(os,true);
    
	int ib;
	for (int i=1;i<=indic_bPV[0];i++) {
		final int ibarra=ib=indic_bPV[i];
		if(Qk[ib]-Qdatactual[ib]>QGmax[ib]) {
			if (ib==indic_bSL){
				final comp tempComp = (comp)BusbarVector.elementAt(ib);
			    myPrintStream.println("\n**************************** Warning !! ****************************");
			    myPrintStream.println(" Slack Busbar " + tempComp.getName() + " is out of its reactive power");
			    myPrintStream.println(" generation upper limit.");
			    myPrintStream.println("********************************************************************\n");
			} else {
				conver2PQ = true;
				Qdatfijo[ib] = Qdatfijo[ib] + QGmax[ib];
			}
		} else if(Qk[ib]-Qdatactual[ib]<QGmin[ib]) {
		    if (ib==indic_bSL){
				final comp tempComp = (comp)BusbarVector.elementAt(ib);
			    myPrintStream.println("\n**************************** Warning !! ****************************");
			    myPrintStream.println(" Slack Busbar " + tempComp.getName() + " is out of its reactive power");
			    myPrintStream.println(" generation lower limit.");
			    myPrintStream.println("********************************************************************\n");
			}	else {
				conver2PQ = true;
				Qdatfijo[ib] = Qdatfijo[ib] + QGmin[ib];
			}
		}
		if (conver2PQ){
			final comp tempComp = (comp)BusbarVector.elementAt(ib);
		    if(repconv){
			    myPrintStream.println("\n  > Generator Q limits violation at busbar: \"" + tempComp.getName() + "\" " + " Switched to \"PQ\"");
		    }
			System.out.println("\n  > Generator Q limits violation at busbar: \"" + tempComp.getName() + "\" " + " Switched to \"PQ\"");
			limites_OK = false;
			conver2PQ = false;
			
			// tipobarra is left as it was; the listing marks the node with '*' instead.
			indic_bvQ[0]++;
			indic_bvQ[indic_bvQ[0]]=ibarra;
			indic_bPQ[0]++;
			indic_bPQ[indic_bPQ[0]]=ibarra;
		
			// Removes the entry by shifting the rest down; i steps back so the entry moved into
			// slot i is checked too.
			for(int j=i;j<indic_bPV[0];j++) {
	  			indic_bPV[j]=indic_bPV[j+1];
			}
			indic_bPV[0]--;
			i--;		
		} 
	}
	return limites_OK;	
}

/**
 * Lists the results as text to os; the three-argument form then writes the same tables to
 * JavaLF.csv.
 */
private void listarResult(final FileOutputStream os) {
	archivo_csv =false;
	listarResult (os, archivo_csv, yearlylf);
}

/**
 * Writes the bus table, the UPFC and DC link data and, optionally, the branch flows, either
 * tab-separated to os or comma-separated to WORK_FOLDER/JavaLF.csv. Nothing is written in yearly
 * mode.
 */
private void listarResult(final FileOutputStream os, final boolean aarchivo_csv, final boolean yyearlylf) {
	if(yyearlylf==false){
		PrintWriter myPrintStream = null;	
		String sp = null;
	    FileOutputStream os_csv = null;
		if (aarchivo_csv) {
			sp = ",";
			String LFsal = WORK_FOLDER+File.separator+"JavaLF.csv";
	    	try {
	    		CreateDirectory(WORK_FOLDER);
	    		os_csv=new FileOutputStream(LFsal);
	    		myPrintStream = new PrintWriter(os_csv,true);
			} catch (Exception e){}
	    } else {
			sp = "\t";
			myPrintStream = new PrintWriter(os,true);
	    }
	    myPrintStream.println();

	    myPrintStream.println("Busbar"+sp+"      Name  "+sp+"       type"+sp+"  Volt[kV]"+sp+"  Deg[grad]"+sp+" Pinj[p.u.]"+sp+" Qinj[p.u.]");
    	if (!aarchivo_csv) {
    		myPrintStream.println("-----  ----------------    ----    ----------     ---------    ----------    ----------");
    	}
	    for(int i1=0;i1<numnod;i1++){
	    	String tipo;
	    	switch(tipobarra[i1]){
	    	case 1: tipo="PQ";break;
	    	case 2: tipo="PV";break;
	    	case 3: tipo="SL";break;
	    	case 4: tipo="VD";break;
	    	default:tipo="NR";break;
	    	}
	    	// Busbars switched from PV to PQ are marked with '*'
	    	for(int j=1;j<=indic_bvQ[0];j++){
	    		if(indic_bvQ[j]==i1){
	    			tipo=tipo+"*";
	    		}
	    	}
	    	final Busbar TempBusbar = (Busbar)BusbarVector.elementAt(i1);

	    	final String si,sv,sang,spg,sqg;
	    	si=StringUtil.numformat(i1+1, 4);
	    	// Voltage in kV from per unit times the busbar's un1, and angle in degrees; P and Q
	    	// are the computed net injections in per unit.
	    	sv=StringUtil.numformat(vk[i1]*TempBusbar.getun1(), 9, 3);
	    	sang=StringUtil.numformat(dk[i1]*180/Math.PI, 9, 2);
	    	spg =StringUtil.numformat(Pk[i1], 9, 4);
	    	sqg =StringUtil.numformat(Qk[i1],9,4);
		   	if(aarchivo_csv){
		   		spg.trim();sqg.trim();sang.trim();sv.trim();
		   	}
	    	myPrintStream.println(si+sp+StringUtil.strformat(TempBusbar.getName(),20)+sp+tipo+sp+sv+sp+sang+sp+spg+sp+sqg+sp);
	    }
		if (numupfc > 0) {
			int k;
			for (k=0;k<numupfc;k++) {
				final int sw1,sw2,sw3;
				sw1=k+1;sw2=TOupfc[k][0]+1;sw3=TOupfc[k][1]+1;
				myPrintStream.println("");
				myPrintStream.println("Inyecciones de Potencia UPFC nº " + sw1);
				myPrintStream.println("En nodo excitación nº " + sw2);
				myPrintStream.println("Pexc[pu] = " + Pfexc[TOupfc[k][0]][k]);
				myPrintStream.println("Qexc[pu] = " + Qfexc[TOupfc[k][0]][k]);
				myPrintStream.println("En nodo acoplamiento nº " + sw3);
				myPrintStream.println("Pboost[pu] = " + Pfboost[TOupfc[k][1]][k]);
				myPrintStream.println("Qboost[pu] = " + Qfboost[TOupfc[k][1]][k]);
				
				myPrintStream.println("");
				myPrintStream.println("Variables de Control UPFC nº " + sw1);
				myPrintStream.println("Vboost[pu] = " + VARupfc[k][0]);
				myPrintStream.println("Argboost[rad] = " + VARupfc[k][1]);
				myPrintStream.println("Vexc[pu] = " + VARupfc[k][2]);
				myPrintStream.println("Argexc[rad] = " + VARupfc[k][3]);
			}
		}
		if(numlinedc>0){
			myPrintStream.println("-----  ----------------    ----    ----------     ---------    ----------    ----------");
			for(int s=0;s<numlinedc;s++){
			    String angr=StringUtil.numformat(VARlinedc_k[s][0]*180/Math.PI-2.35,9,3);
			    String angi=StringUtil.numformat(VARlinedc_k[s][1]*180/Math.PI,9,3);
			    String tapr=StringUtil.numformat(VARlinedc_k[s][2],9,4);
			    String tapi=StringUtil.numformat(VARlinedc_k[s][3],9,4);
			    String prec=StringUtil.numformat(Pdr[s],9,4);
			    String pinv=StringUtil.numformat(Rk[s][1],9,4);
			    // Reactive power at each end is the square root of the squared apparent-power term
			    // minus the squared active power, using the specified Pdr at the first end and the
			    // computed Rk[s][1] at the second.
			    double au1=Rk[s][2]-Math.pow(Pdr[s], 2);
			    double au2=Math.sqrt(au1);
			    double au3=Rk[s][3]-Math.pow(Rk[s][1], 2);
			    double au4=Math.sqrt(au3);
			    String qrec=StringUtil.numformat(au2,9,4);
			    String qinv=StringUtil.numformat(au4,9,4);
			    myPrintStream.println("Enlace HVDC     :"+StringUtil.strformat(NombreLinedc[s],20));
			    myPrintStream.println("------------------------------");
			    myPrintStream.println(sp+sp+"               Rectificador"+sp+sp+"Inversor"+sp);
			    myPrintStream.println("Angulo Estación          = "+ angr + sp+sp+angi);
			    myPrintStream.println("Tap Transformador        =  "+ tapr + sp+sp+tapi);
			    myPrintStream.println("Potencia Activa [pu]     =  "+ prec + sp+sp+pinv);
			    myPrintStream.println("Potencia Reactiva [pu]   =  "+ qrec + sp+sp+qinv);
			}
		}
		
		if(flowrep){
			myPrintStream.println(" ");
		    myPrintStream.println(" Flujo por Ramas");
		    myPrintStream.println(" Nombre Rama   "+sp+sp+" Flujo P [pu]"+ sp+ " Flujo Q [pu]" +sp+ "  Pperd [pu]"+sp+"  Qperd [pu]");
		    if (!aarchivo_csv) {
		    	myPrintStream.println("----------------            ----------     ----------    ----------   ----------");
		    }
		    for(int jp=0;jp<nbr;jp++){
		    	myPrintStream.println(StringUtil.strformat(NomBra[jp],20)
		    			+sp+sp +StringUtil.numformat(FlujosP[jp], 10, 3)
		    			+sp+StringUtil.numformat(FlujosQ[jp], 10, 3)
		    			+sp+StringUtil.numformat(PerdP[jp], 10, 3)
		    			+sp+StringUtil.numformat(PerdQ[jp], 10, 3));	
		    }
		    myPrintStream.println(" ");
		}
		// The text pass ends by calling itself in CSV mode, which does not recurse again.
		if (!aarchivo_csv) {
			listarResult(os,true,false);
		}
	}
}

/**
 * Writes one "name, per-unit voltage" line per busbar to the yearly stream, with a header only on
 * the first AC flow of the series (countacflow equal to 1).
 */
public void resultyearly(final FileOutputStream os){
	String sp = null;
	String acomsp;
	PrintStream myPrintStream = null;	
	sp = ",";
	acomsp=",";
	myPrintStream = new PrintStream(os,true);			
	if(MyYearlylf!=null){
		if(MyYearlylf.countacflow==1)
				myPrintStream.println("Name"+acomsp+"  Volt");
	}else{
		if(MyMMS.countacflow==1)
			myPrintStream.println("Name"+acomsp+"  Volt");
	}
	for(int q=0;q<numnod;q++){
		final Busbar TempBusbar = (Busbar)BusbarVector.elementAt(q);
		final String sv, nombre;
		sv=StringUtil.numformat(vk[q]*1, 9, 3);
		nombre=StringUtil.strformat(TempBusbar.getName(), 20);
		sv.trim();
		nombre.trim();
	    myPrintStream.println(nombre+acomsp+sv);
	}
}


/**
 * Writes the solution back into the schematic: busbar voltages, load powers, the shares of slack P
 * and node Q among the devices at each regulated node, branch flows in per unit, and DC-link and
 * UPFC operating values. Components outside the selection get zero powers. It then fills the
 * branch report arrays and prints the system totals.
 */
private void writeresults(final FileOutputStream os) {
	final PrintWriter myPrintStream = new PrintWriter(os,true);
	final DataInputStream dis = new DataInputStream(System.in);
	int ix=0,count=0,con1=0,con2=0,con3=0,countupfc=0,con0=0,countlinedc=0,fintrafo=0,rama=0;
	final Vector genAonbSL=new Vector();
	// One list per original PV-list entry, collecting the generators and SVCs that share that
	// node's Q; index 0 is unused.
	final Vector[] genRonbPV=new Vector[indic_bsetPV[0]+1];
	final Vector[] svcRonbPV=new Vector[indic_bsetPV[0]+1];
	int i;
	for(i=1;i<=indic_bsetPV[0];i++){
		genRonbPV[i]=new Vector();
	}	
	for(i=1;i<=indic_bsetPV[0];i++){
		svcRonbPV[i]=new Vector();
	}	
	Complex ysh1=new Complex(),ysh2=new Complex(),ramashunt=new Complex(0.0,0.0);
	Complex ybr=new Complex(),ybr12=new Complex(),ybr21=new Complex(),neutro=new Complex(1.0,0.0);
	Complex v1=new Complex(),v2=new Complex(),v3=new Complex();
	Complex s1,s2,s3,s12=new Complex(),s13,s23,s31,s21=new Complex(),s32;
	Complex tapchange1=new Complex(), tapchange2=new Complex(), tapchange3=new Complex();
	Complex cY12=new Complex(), cY13=new Complex(), cY23=new Complex();
	Complex sumY1=new Complex(), sumY2=new Complex(), sumY3=new Complex();
	Complex factor1=new Complex(), factor2=new Complex(), factor3=new Complex();
	Complex elem1=new Complex(), elem2=new Complex(), elem3=new Complex();
	final double Qg[]=new double[numnod];
	double Ploss=0.0, Qloss=0.0;
	double Ploadtot=0.0;
	double Qloadtot=0.0;
	double rserie=0,xserie=0,gshunt=0,bshunt=0,vboost=0,vexc=0,thboost=0,thexc=0,buffer=0,avisador=0,timag=0,ueb1=0;
	int c=0;
	
	// Summing the net injections of all nodes gives the network losses.
	for(ix=0;ix<BusbarVector.size();ix++){
		final Busbar TempBusbar = (Busbar)BusbarVector.elementAt(ix);
		TempBusbar.setun2(vk[ix]*TempBusbar.getun1());
		TempBusbar.setdelta2(dk[ix]*180/Math.PI);
		// Qg starts as the net Q injection in MVAR; non-regulating devices are subtracted and
		// loads added below, leaving the output of the regulating devices.
		Qg[ix]=Qk[ix]*sref;
		Ploss += Pk[ix];
		Qloss += Qk[ix];
	}
	for(ix=0;ix<ActSchematic.Components.size();ix++){
		comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
			if(TempComponent instanceof Load){
				TempComponent.InformAllComponents();
				Load Temploadaux = (Load)TempComponent;
				Temploadaux.p1=Temploadaux.getp0();
				Temploadaux.q1=Temploadaux.getq0();
				Temploadaux = null;
				TempComponent = null;
			}
		}	
	}
	// Voltage-dependent loads report p0 and q0 scaled by v to their exponent; v0 is 1, so the
	// plain v is used.
	for(int e=0;e<loadVD.length;e++){ 
		final Load TempLoadVD=loadVD[e];
		TempLoadVD.loadVD=true;
		TempLoadVD.p1=TempLoadVD.getp0()*Math.pow(vk[barraloadVD[e]],TempLoadVD.getvd_p());
		TempLoadVD.q1=TempLoadVD.getq0()*Math.pow(vk[barraloadVD[e]],TempLoadVD.getvd_q());
	}
	// PgbSL starts as the slack node's net P in MW; subtracting the other generators and
	// injections there and adding the loads leaves the output of the slack generators.
	double PgbSL=Pk[indic_bSL]*sref;
	Ploss = Ploss*sref;
	Qloss = Qloss*sref;
    
	for(ix=0;ix<ActSchematic.Components.size();ix++){
		final comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp){
			final ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
	        if (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) {
		     	if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){	     		
		     		if(TempComponent instanceof ndb_1pol){
	 			        if(TempComponent instanceof ndb_inj){
						    final ndb_inj TempInj = (ndb_inj)TempComponent;
						    TempInj.setp(TempInj.getp0());
						    TempInj.setq(TempInj.getq0());
						    con1=numbus(TempInj.getcon2());
						    if (TempInj instanceof Generator){
		     					final Generator TempGenerator = (Generator)TempInj;
							    // lf_type_s receives the type the generator ended with: its own
							    // lf_type, or 1 if satisf_Qlim switched its node to PQ.
							    TempGenerator.setlf_type_s(TempGenerator.getlf_type());
							    for(i=1;i<=indic_bvQ[0];i++){
									if(indic_bvQ[i] == con1) {
									    TempGenerator.setlf_type_s(1);
									    break;
								    }
							    }
							    if (TempGenerator.getlf_type()!= 3){
							    	if(con1 == indic_bSL){
								    	PgbSL=PgbSL-TempGenerator.getp0();
								    }
							    }
							    if(TempGenerator.getlf_type() == 1){
								  	Qg[con1] -=TempGenerator.getq0();
								}
							    if(TempGenerator.getlf_type() ==2 || TempGenerator.getlf_type()==3){
								    for(i=1;i<=indic_bsetPV[0];i++){
										if(indic_bsetPV[i] == con1) {
											genRonbPV[i].addElement(TempGenerator);
										    break;
									    }
		     						}
		     						if(TempGenerator.getlf_type()==3){
		        						genAonbSL.addElement(TempGenerator);
		     						}
								}
						    }
						    else if (TempInj instanceof SVC){
	 					     	final SVC TempSVC = (SVC)TempInj;
								for(i=1;i<=indic_bvQ[0];i++){
									if(indic_bvQ[i] == con1) {
										TempSVC.setlf_type_s(1);
										break;
									}
								}
								if(TempSVC.getlf_type()==1){
									Qg[con1] -=TempSVC.getq0();
								}
								if(TempSVC.getlf_type()==2){
									for(i=1;i<=indic_bsetPV[0];i++){
										if(indic_bsetPV[i] == con1) {
											svcRonbPV[i].addElement(TempSVC);
											break;
	     								}
	     							}
								}
							}
							else{
								Qg[con1] -=TempInj.getq0();
								if(con1 == indic_bSL){	 
									PgbSL -=TempInj.getp0(); 
								}
							}
	 					}
						else if(!(TempComponent instanceof Busbar)){
						    final ndb_1pol Temp1pol = (ndb_1pol)TempComponent;
						    if(Temp1pol.getlf_type()!= 4){
							    con1 = numbus(Temp1pol.getcon2());
							    final Load TempLoad2= (Load)Temp1pol;
							    Qg[con1] += TempLoad2.getq0() * Math.pow(vk[con1]/vk0[con1],TempLoad2.getvd_q());
							    Qloadtot += Temp1pol.getq0();
							    Ploadtot += Temp1pol.getp0();
							    if(con1==indic_bSL){
							    	PgbSL += Temp1pol.getp0();
							    }
						    }
					    }
					}
				}
			}
		}
	}
	// Slack generators share PgbSL in list order: each takes what remains, clamped to pmin..pmax,
	// except the last, which takes the rest. Example: 300 MW with a first generator of pmax 200
	// gives 200 and 100.
	for(ix=0;ix<genAonbSL.size();ix++){
		final Generator TempGenerator = (Generator)genAonbSL.elementAt(ix);
		TempGenerator.setp(PgbSL);
		if(ix+1<genAonbSL.size()){
			if(TempGenerator.getp()>TempGenerator.getpmax()){
				TempGenerator.setp(TempGenerator.getpmax());
			}else if(TempGenerator.getp()<TempGenerator.getpmin()){
				TempGenerator.setp(TempGenerator.getpmin());
			}
		}
		PgbSL=PgbSL-TempGenerator.getp();
		TempGenerator.setp(Math.round(TempGenerator.getp()*1E6)/1E6);
	}
	// Generators on each originally regulated node share Qg the same way, with the last one taking
	// whatever remains after the clamped shares.
	for(i=1;i<=indic_bsetPV[0];i++){
		double QgbPV=Qg[indic_bsetPV[i]];
		for(ix=0;ix<genRonbPV[i].size();ix++){
			final Generator TempGenerator = (Generator)genRonbPV[i].elementAt(ix);
			TempGenerator.setq(QgbPV);
			if(ix+1<genRonbPV[i].size()){
				if(TempGenerator.getq()>TempGenerator.getqmax()){
					TempGenerator.setq(TempGenerator.getqmax());
				}
				else if(TempGenerator.getq()<TempGenerator.getqmin()){
					TempGenerator.setq(TempGenerator.getqmin());
				}
			}
			TempGenerator.setq(Math.round(TempGenerator.getq()*1E6)/1E6);
			QgbPV=QgbPV-TempGenerator.getq();
		}
	}
	for(i=1;i<=indic_bsetPV[0];i++){
		for(ix=0;ix<svcRonbPV[i].size();ix++){
			final SVC TempSVC = (SVC)svcRonbPV[i].elementAt(ix);
			double QgbPV=Qg[indic_bsetPV[i]];
			TempSVC.setq(QgbPV);
			if(ix+1<svcRonbPV[i].size()){
				if(TempSVC.getq()>TempSVC.getqmax()){
					TempSVC.setq(TempSVC.getqmax());
				}
				else if(TempSVC.getq()<TempSVC.getqmin()){
					TempSVC.setq(TempSVC.getqmin());
				}
			}
			TempSVC.setq(Math.round(TempSVC.getq()*1E6)/1E6);
			QgbPV=QgbPV-TempSVC.getq();
		}
	}

	for(ix=0;ix<ActSchematic.Components.size();ix++){
		final comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp){
			final ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
	        if (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) {
		     	if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
		            // Branches are visited in the same order and with the same filters as in
		            // getNetwork, so count points at the matching slot; each branch advances it by
		            // one, and a three-winding transformer by three.
		            if(TempComponent instanceof ndb_branch){
		            	final ndb_branch TempBran = (ndb_branch) TempComponent;
						if((con1=numbus(TempBran.getcon1())) >-1 && (con2 = numbus(TempBran.getcon2())) >-1) {
							TempBran.setu1(vk[con1]*TempBran.getun1());
							TempBran.setu2(vk[con2]*TempBran.getun2());
			        		// DC link results: the second-end power in MW and both angles in
			        		// degrees.
			        		if(TempBran instanceof LineDC){
							    final LineDC TempLineDC = (LineDC)TempBran;
							    TempLineDC.setpotinv(Rk[countlinedc][1]*sref);
							    TempLineDC.setangfir(VARlinedc_k[countlinedc][0]*180/Math.PI);
							    TempLineDC.setangext(VARlinedc_k[countlinedc][1]*180/Math.PI);
							    countlinedc++;
			        		}
				            if (TempBran instanceof Line){
								final Line TempLine = (Line)TempBran;
								// Flow from each end: the charging term v·conj(v·jB) plus
								// v·conj((v1 - v2)·y), rounded to four decimals, in per unit.
								ybr.re=BranchR[count];
								ybr.im=BranchX[count];
								ybr = Complex.divide(new Complex(1.0,0.0), ybr);
								ysh2.re=0; ysh1.re=0;
								ysh2.im=BranchB[count]; ysh1.im=BranchB[count];
								v1.re = vk[con1]*Math.cos(dk[con1]); v1.im = vk[con1]*Math.sin(dk[con1]);
								v2.re = vk[con2]*Math.cos(dk[con2]); v2.im = vk[con2]*Math.sin(dk[con2]);
					            s1 = Complex.multiply(v1, Complex.conjugate(Complex.multiply(v1,ysh1)));
					            s2 = Complex.multiply(v2, Complex.conjugate(Complex.multiply(v2,ysh2)));
					            s12= Complex.multiply(v1, Complex.conjugate(Complex.multiply(Complex.subtract(v1,v2),ybr)));
					            s21= Complex.multiply(v2, Complex.conjugate(Complex.multiply(Complex.subtract(v2,v1),ybr)));
					            final double p12,q12,p21,q21;
					            p12=Math.round((s1.re+s12.re)*10000)/10000.0;
					            q12=Math.round((s1.im+s12.im)*10000)/10000.0;
		        				p21=Math.round((s2.re+s21.re)*10000)/10000.0;
		        				q21=Math.round((s2.im+s21.im)*10000)/10000.0;
					            TempBran.setp12(p12);TempBran.setq12(q12);
					            TempBran.setp21(p21);TempBran.setq21(q21);
				            }
			        		if(TempBran instanceof Trafo){
							    final Trafo TempTrafo = (Trafo)TempBran;
								ybr.re=BranchR[count]; ybr.im=BranchX[count];
								ybr = Complex.divide(new Complex(1.0,0.0), ybr);
								ybr12=ybr; ybr21=ybr;
								ysh2.re=0; ysh1.re=0;
						    	ysh2.im=BranchB[count]; ysh1.im=BranchB[count];
								// With a = t/ueb1, the lines below give a series admittance of
								// y/a, an end-2 shunt of y(1 - 1/a) and an end-1 shunt of y(1 -
								// a)/a², each on top of the charging B. Example: a = 1.05 gives a
								// series of about 0.952y, end-2 about 0.0476y and end-1 about
								// -0.0454y.
								ueb1 = TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2());
								// Pi equivalent of the off-nominal tap transformer
						    	ysh2.add(Complex.multiply(ybr,(1.0-1.0/TempTrafo.gett_re()*ueb1)));
								ysh1.add(Complex.multiply(ybr,(1.0-TempTrafo.gett_re()/ueb1)));
								ysh1.divide(TempTrafo.gett_re()*TempTrafo.gett_re()/ueb1/ueb1);
								ybr = Complex.divide(ybr,(TempTrafo.gett_re()/ueb1));
								v1.re = vk[con1]*Math.cos(dk[con1]); v1.im = vk[con1]*Math.sin(dk[con1]);
								v2.re = vk[con2]*Math.cos(dk[con2]); v2.im = vk[con2]*Math.sin(dk[con2]);
					            s1 = Complex.multiply(v1, Complex.conjugate(Complex.multiply(v1,ysh1)));
					            s2 = Complex.multiply(v2, Complex.conjugate(Complex.multiply(v2,ysh2)));
					            if(avisador==0.0){
					            	s12= Complex.multiply(v1, Complex.conjugate(Complex.multiply(Complex.subtract(v1,v2),ybr)));
					    			s21= Complex.multiply(v2, Complex.conjugate(Complex.multiply(Complex.subtract(v2,v1),ybr)));			    			
					            }
					            else if(avisador==1.0){
					            	s12= Complex.multiply(v1, Complex.conjugate(Complex.multiply(Complex.subtract(v1,v2),ybr12)));
					    			s21= Complex.multiply(v2, Complex.conjugate(Complex.multiply(Complex.subtract(v2,v1),ybr21)));
					            	avisador=0.0;
					            }
					    		final double p12,q12,p21,q21;
					            p12=Math.round((s1.re+s12.re)*10000)/10000.0;
					            q12=Math.round((s1.im+s12.im)*10000)/10000.0;
					            p21=Math.round((s2.re+s21.re)*10000)/10000.0;
					            q21=Math.round((s2.im+s21.im)*10000)/10000.0;
								TempBran.setp12(p12);TempBran.setq12(q12);
								TempBran.setp21(p21);TempBran.setq21(q21);
			        		}
			        		if(TempBran instanceof ThreeWindingTrafo){
								// Three-winding transformer: rebuilds the tap-scaled pair
								// admittances from the stored star impedances as in getNetwork,
								// with the magnetizing shunt on the winding named by getlado, then
								// computes the flow of each pair.
								con3 = numbus(TempBran.getcon3());
								final ThreeWindingTrafo TempThreeWindingTrafo = (ThreeWindingTrafo)TempBran;
								rama++;
					   		 	fintrafo=count+3;
								v1.re = vk[con1]*Math.cos(dk[con1]); v1.im = vk[con1]*Math.sin(dk[con1]);
								v2.re = vk[con2]*Math.cos(dk[con2]); v2.im = vk[con2]*Math.sin(dk[con2]);
								v3.re = vk[con3]*Math.cos(dk[con3]); v3.im = vk[con3]*Math.sin(dk[con3]);
								TempThreeWindingTrafo.setu1(vk[con1]*TempThreeWindingTrafo.getun1());
								TempThreeWindingTrafo.setu2(vk[con2]*TempThreeWindingTrafo.getun2());
								TempThreeWindingTrafo.setu3(vk[con3]*TempThreeWindingTrafo.getun3());
								tapchange1=Complex.divide(new Complex(1.0,0.0),new Complex(TempThreeWindingTrafo.gett_re(),0.0));
								tapchange2=Complex.divide(new Complex(1.0,0.0),new Complex(TempThreeWindingTrafo.gett_re1(),0.0));
								tapchange3=Complex.divide(new Complex(1.0,0.0),new Complex(TempThreeWindingTrafo.gett_re2(),0.0));
								elem1 = new Complex(ZthreeWindingBranch[count]);
								elem1 = Complex.divide(new Complex(1.0,0.0), elem1);
								elem2 = new Complex(ZthreeWindingBranch[count+1]);
								elem2 = Complex.divide(new Complex(1.0,0.0), elem2);
								elem3 = new Complex(ZthreeWindingBranch[count+2]);
								elem3 = Complex.divide(new Complex(1.0,0.0), elem3);
								ramashunt = new Complex(0.0,BranchB[count]);
								// Star to delta conversion of the winding admittances
								cY12=Complex.divide(Complex.multiply(elem1, elem2),Complex.add(elem1, Complex.add(elem2, elem3)));
								cY13=Complex.divide(Complex.multiply(elem1, elem3),Complex.add(elem1, Complex.add(elem2, elem3)));
								cY23=Complex.divide(Complex.multiply(elem2, elem3),Complex.add(elem1,Complex.add(elem2, elem3)));
								sumY1=Complex.add(cY12, cY13);
								sumY2=Complex.add(cY12, cY23);
								sumY3=Complex.add(cY13, cY23);
								if("HV".equals(TempThreeWindingTrafo.getlado())){
									sumY1=Complex.add(sumY1, ramashunt);
								}else if("MV".equals(TempThreeWindingTrafo.getlado())){
									sumY2=Complex.add(sumY2, ramashunt);
								}else if("LV".equals(TempThreeWindingTrafo.getlado())){
									sumY3=Complex.add(sumY3, ramashunt);
								}
								// The cY terms become the negated, tap-scaled off-diagonals;
								// factor1..3 is each node's diagonal plus its off-diagonals, the
								// part driven by that node's own voltage.
								cY12=Complex.negate(Complex.multiply(cY12, Complex.multiply(tapchange1, tapchange2)));
								cY13=Complex.negate(Complex.multiply(cY13, Complex.multiply(tapchange1, tapchange3)));
								cY23=Complex.negate(Complex.multiply(cY23, Complex.multiply(tapchange2, tapchange3)));
								sumY1=Complex.multiply(sumY1, Complex.multiply(tapchange1, tapchange1));
								sumY2=Complex.multiply(sumY2, Complex.multiply(tapchange2, tapchange2));
								sumY3=Complex.multiply(sumY3, Complex.multiply(tapchange3, tapchange3));
								factor1=Complex.add(sumY1,Complex.add(cY12, cY13));
								factor2=Complex.add(sumY2,Complex.add(cY12, cY23));
								factor3=Complex.add(sumY3,Complex.add(cY13, cY23));
								s1 = Complex.multiply(v1, Complex.conjugate(Complex.multiply(v1, factor1)));
								s2 = Complex.multiply(v2, Complex.conjugate(Complex.multiply(v2, factor2)));
								s3 = Complex.multiply(v3, Complex.conjugate(Complex.multiply(v3, factor3)));
								s12=Complex.multiply(v1, Complex.conjugate(Complex.multiply(Complex.subtract(v1,v2),Complex.negate(cY12))));
								s21=Complex.multiply(v2, Complex.conjugate(Complex.multiply(Complex.subtract(v2,v1),Complex.negate(cY12))));		
								s13=Complex.multiply(v1, Complex.conjugate(Complex.multiply(Complex.subtract(v1,v3),Complex.negate(cY13))));
								s31=Complex.multiply(v3, Complex.conjugate(Complex.multiply(Complex.subtract(v3,v1),Complex.negate(cY13))));		
								s23=Complex.multiply(v2, Complex.conjugate(Complex.multiply(Complex.subtract(v2,v3),Complex.negate(cY23))));
								s32=Complex.multiply(v3, Complex.conjugate(Complex.multiply(Complex.subtract(v3,v2),Complex.negate(cY23))));		
				    			final double p12,q12,p21,q21,p13,q13,p31,q31,p23,q23,p32,q32;
								// The node terms s1, s2 and s3 are booked on the 1-2 flow from
								// ends 1 and 2 and on the 3-1 flow from end 3; the 1-3, 2-3 and
								// 3-2 flows carry only the pair term.
								p12=Math.round((s1.re+s12.re)*10000)/10000.0;
								q12=Math.round((s1.im+s12.im)*10000)/10000.0;
								p21=Math.round((s2.re+s21.re)*10000)/10000.0;
								q21=Math.round((s2.im+s21.im)*10000)/10000.0;
								p13=Math.round((s13.re)*10000)/10000.0;
								q13=Math.round((s13.im)*10000)/10000.0;
								p31=Math.round((s3.re+s31.re)*10000)/10000.0;
								q31=Math.round((s3.im+s31.im)*10000)/10000.0;
								p23=Math.round((s23.re)*10000)/10000.0;
								q23=Math.round((s23.im)*10000)/10000.0;
								p32=Math.round((s32.re)*10000)/10000.0;
								q32=Math.round((s32.im)*10000)/10000.0;
								TempBran.setp12(p12);TempBran.setq12(q12);
								TempBran.setp21(p21);TempBran.setq21(q21);
								TempBran.setp13(p13);TempBran.setq13(q13);
								TempBran.setp31(p31);TempBran.setq31(q31);
								TempBran.setp23(p23);TempBran.setq23(q23);
								TempBran.setp32(p32);TempBran.setq32(q32);
								c=0;
								// The device used three slots; together with the count++ below,
								// the counter moves past all of them.
								count=count+2;
			        		}
			        		if(TempBran instanceof Upfc){
							    final Upfc TempUpfc = (Upfc)TempBran;
							    // UPFC: from the end-2 specified power and the series admittance
							    // y, the boost phasor is the conjugate of -Sboost/(conj(y)·V2).
							    // The exc phasor follows from that result, the end-1 power and the
							    // shunt element g - jb. Magnitudes are stored in kV on un1, and
							    // angles in degrees.
							    rserie=PARupfc[countupfc][0];
							    xserie=PARupfc[countupfc][1];
							    gshunt=PARupfc[countupfc][2];
							    bshunt=PARupfc[countupfc][3];
							    Pfexc[con1][countupfc]=Pesp[countupfc];
							    Pfboost[con2][countupfc]=-Pesp[countupfc];
							    Qfexc[con1][countupfc]=QEesp[countupfc];
							    Qfboost[con2][countupfc]=QBesp[countupfc];
							    TempUpfc.setpfinj(Pfexc[con1][countupfc]*sref);
							    TempUpfc.setqeinj(Qfexc[con1][countupfc]*sref);
							    TempUpfc.setqbinj(Qfboost[con2][countupfc]*sref);
								Complex sw1=new Complex(rserie,xserie);
								Complex sw2=new Complex(1.0,0.0);
								Complex sw3=Complex.divide(sw2,sw1);
								sw1=Complex.conjugate(sw3);
								sw2=new Complex(vk[con2]*Math.cos(dk[con2]),vk[con2]*Math.sin(dk[con2]));
								sw3=new Complex(Pfboost[con2][countupfc],Qfboost[con2][countupfc]);
								Complex sw4=Complex.negate(Complex.divide(sw3,Complex.multiply(sw1,sw2)));
								vboost=Complex.abs(Complex.conjugate(sw4));
								thboost=Complex.argument(Complex.conjugate(sw4));
								sw2=new Complex(gshunt,-bshunt);
								sw3=new Complex(vk[con1]*Math.cos(dk[con1]),vk[con1]*Math.sin(dk[con1]));
								Complex sw5=new Complex(Pfexc[con1][countupfc],Qfexc[con1][countupfc]);
								Complex sw6=Complex.subtract(Complex.multiply(sw4,sw1),Complex.divide(sw5,sw3));
								Complex sw7=Complex.divide(sw6,sw2);
								vexc=Complex.abs(Complex.conjugate(sw7));
								thexc=Complex.argument(Complex.conjugate(sw7));
								VARupfc[countupfc][0]=vboost;
								VARupfc[countupfc][1]=thboost;
								VARupfc[countupfc][2]=vexc;
								VARupfc[countupfc][3]=thexc;
								TempUpfc.setboostv(VARupfc[countupfc][0]*TempUpfc.getun1());
								TempUpfc.setexcv(VARupfc[countupfc][2]*TempUpfc.getun1());
								TempUpfc.setboostang(VARupfc[countupfc][1]*180/Math.PI);
								TempUpfc.setexcang(VARupfc[countupfc][3]*180/Math.PI);
								final double p12,q12,p21,q21;
								p12=Pesp[countupfc];
								p21=-Pesp[countupfc];
								q12=QEesp[countupfc];
								q21=QBesp[countupfc];
	        					TempBran.setp12(p12);TempBran.setq12(q12);
	        					TempBran.setp21(p21);TempBran.setq21(q21);
								countupfc++;
			       			}
					        count++;
						}
		       		}
				}
		     }
		}
	}
	// Components outside the selection, or inactive, invalid or out of service, have their flows
	// or powers reset to zero.
	for(ix=0;ix<ActSchematic.Components.size();ix++){
		final comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp){
			final ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
            if (!TempNdb_comp.getctrla().equals(ctrla) && !ctrla.equals("ALL CONTROL AREAS") || !TempComponent.getactive() || !TempComponent.getvalid() || !TempComponent.getinservice()) {
             	if(TempComponent instanceof ndb_branch){
					final ndb_branch TempBran = (ndb_branch)TempComponent;
					TempBran.setp12(0.0);
					TempBran.setq12(0.0);
					TempBran.setp21(0.0);
					TempBran.setq21(0.0);
				}
				else if(TempComponent instanceof ndb_1pol){
					final ndb_1pol Temp1pol = (ndb_1pol) TempComponent;
					Temp1pol.setp(0.0);
					Temp1pol.setq(0.0);
				}
            }
		}
	}
	// Fills the report arrays in slot order, excluding DC links: the flow is half the difference
	// of the two end flows, and the loss is their sum. Example: p12 1.00 and p21 -0.98 give a flow
	// of 0.99 and a loss of 0.02.
	int cnbr=0;
	for(ix=0;ix<ActSchematic.Components.size();ix++){
		final comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp){
			final ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
	        if (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) {
		     	if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
		     		if(TempComponent instanceof ndb_branch){
						final ndb_branch TempBran = (ndb_branch)TempComponent;
						if((TempBran instanceof LineDC)==false){
							// A branch without a third busbar takes one entry; a three-winding
							// transformer takes three, for the pairs 1-2, 1-3 and 2-3.
							if((con1=numbus(TempBran.getcon1())) >-1 && (con2 = numbus(TempBran.getcon2())) >-1 && (con3=numbus(TempBran.getcon3()))==-1) {
					            NomBra[cnbr] = TempBran.getName();
					            FlujosP[cnbr] = TempBran.getp12()-(TempBran.getp12()+TempBran.getp21())/2;
					            FlujosQ[cnbr] = TempBran.getq12()-(TempBran.getq12()+TempBran.getq21())/2;
					            PerdP[cnbr] = TempBran.getp12()+TempBran.getp21();
					            PerdQ[cnbr] = TempBran.getq12()+TempBran.getq21();
					            cnbr++;
							}else if((con1=numbus(TempBran.getcon1())) >-1 && (con2 = numbus(TempBran.getcon2())) >-1 && (con3=numbus(TempBran.getcon3()))>-1) {
					           NomBra[cnbr] = TempBran.getName();
					           FlujosP[cnbr] = TempBran.getp12()-(TempBran.getp12()+TempBran.getp21())/2;
					           FlujosQ[cnbr] = TempBran.getq12()-(TempBran.getq12()+TempBran.getq21())/2;
					           PerdP[cnbr] = TempBran.getp12()+TempBran.getp21();
					           PerdQ[cnbr] = TempBran.getq12()+TempBran.getq21();
					           cnbr++;
					           NomBra[cnbr] = TempBran.getName();
					           FlujosP[cnbr] = TempBran.getp13()-(TempBran.getp13()+TempBran.getp31())/2;
					           FlujosQ[cnbr] = TempBran.getq13()-(TempBran.getq13()+TempBran.getq31())/2;
					           PerdP[cnbr] = TempBran.getp13()+TempBran.getp31();
					           PerdQ[cnbr] = TempBran.getq13()+TempBran.getq31();
					           cnbr++;
					           NomBra[cnbr] = TempBran.getName();
					           FlujosP[cnbr] = TempBran.getp23()-(TempBran.getp23()+TempBran.getp32())/2;
					           FlujosQ[cnbr] = TempBran.getq23()-(TempBran.getq23()+TempBran.getq32())/2;
					           PerdP[cnbr] = TempBran.getp23()+TempBran.getp32();
					           PerdQ[cnbr] = TempBran.getq23()+TempBran.getq32();
					           cnbr++;
							}
						}
					}
				}
			}
		}
	}

	if (!yearlylf) {
		myPrintStream.println();
	    myPrintStream.println("        Total System Power Statistics");
	    myPrintStream.println("        -----------------------------");
	    myPrintStream.println();

	    // Generation is losses plus load, in MW and MVAR. Example: losses of 5 and a load of 495
	    // give 500 MW generated and a loss of 1.0 %.
	    double auxd=Ploss+Ploadtot;
	    myPrintStream.println("Ptot Gen =" + StringUtil.numformat(auxd,12,2) + " [ MW ]");
	    auxd=Ploadtot;
	    myPrintStream.println("Ptot Load=" + StringUtil.numformat(auxd,12,2) + " [ MW ]");
	    auxd=Ploss+Ploadtot;
	    myPrintStream.println("P Nt.Loss=" + StringUtil.numformat(Ploss,12,2) + " [ MW ], " + StringUtil.numformat(Ploss/auxd*100,6,1) + " [%]");
	    auxd=Qloss+Qloadtot;
	    myPrintStream.println("Qtot Gen =" + StringUtil.numformat(auxd,12,2) + " [MVAR]");
	    auxd=Qloadtot;
	    myPrintStream.println("Qtot Load=" + StringUtil.numformat(auxd,12,2) + " [MVAR]");
	    auxd=Qloss;
	    myPrintStream.println("Q Nt.Loss=" + StringUtil.numformat(auxd,12,2) + " [MVAR]");
	    myPrintStream.println();
	}
}

/**
 * Clamps the user tolerance to 0.001..1 and converts it to per unit. Example with sref 100: 0.5
 * gives 0.005, 5 gives 0.01 and 0.0001 gives 0.00001.
 */
public void setParameters(final double tolerancia, final boolean constantJacob, final boolean qlimsat, final boolean convrep,final boolean flowr,final boolean limq) {
	if (tolerancia > 1) {
		tol = 1/sref;
	} else if (tolerancia < 0.001) {
		tol = 0.001/sref;	
	} else {
		tol = tolerancia/sref;
	}
	retriang=!constantJacob;
	verifQlim=qlimsat;
	repconv=convrep;
	flowrep=flowr;
	limqrect=limq;
}

// Breadth-first search from busbar 0 over the branch connectivity
private void verificarGrafo() throws Exception {
	// grupnod1 is a count-prefixed queue of reached nodes that grows while it is scanned, and
	// ingrup1 marks the reached nodes. The search stops early once all numnod nodes are reached.
	final int[] grupnod1 = new int[numnod+1];
	final boolean[] ingrup1 = new boolean[numnod];
	grupnod1[0] = 1;
	grupnod1[1] = 0;
	ingrup1[0] = true;
	int i;
	for (i=1; i<=grupnod1[0]; i++) {
		for (int j=0; j<numnod; j++) {
			if ((matCx[grupnod1[i]])[j] && !ingrup1[j]) {
				grupnod1[0] ++;
				grupnod1[grupnod1[0]] = j;
				ingrup1[j] = true;
			}
		}
		if(grupnod1[0]==numnod) break;
	}
	
	// The first busbar never reached is named in the error. Example: with busbars 0 and 1 joined
	// and busbar 2 on its own, the search reaches 2 nodes and reports busbar 2.
	if (grupnod1[0] < numnod) {
		for(i=0;i<numnod && ingrup1[i];i++);
		System.out.println("Valor: " + ingrup1[i]);
		final Busbar TempBusbar = (Busbar)BusbarVector.elementAt(i);
		javaLF_Error("There's an isolated Subsystem; \"" + TempBusbar.getName() +"\"," + "...");
	}
}

/**
 * Drops the model arrays and matrices. Calculate calls it directly at the end of each run, so
 * getNetwork must rebuild everything before another flow.
 */
@Override
public void finalize() {
	Ybus=null;				
	matCx=null;			
	Pinj=null;				
	Qinj=null;				
	QGmin=null;				
	QGmax=null;				
	tipobarra=null;			
	indic_bPX=null;				
	indic_bPQ=null;				
	indic_bPV=null;			
	indic_bvQ=null;				
	indic_bsetPV=null;				
	volt_state=null;				
	delta_state=null;	
	Pfboost=null;
	Qfboost=null;
	Pfexc=null;
	Qfexc=null;		
	PARupfc=null;
	VARupfc=null;
	TOupfc=null;
	Pesp=null;
	QEesp=null;
	QBesp=null;
	TOlinedc=null;
	Pdr=null;
	Pdi=null;
	Id=null;	
	Qrect=null;
	Qinver=null;
	VARlinedc_k=null;
	DVlinedc=null;
	Rk=null;
	Rfijo=null;
	DR=null;
	LimVARlinedc=null;	
	PARlinedc=null;	
	PARrect=null;
	PARinver=null;
	NombreLinedc=null;
	nb=null;
	leng=null;
	
	Gbus=null;		
	Bbus=null;
	LFJ=null;
	vk=null;				
	vk0=null;
	dk=null;				
	Dv=null;				
	Ddv=null;			
	Pdatfijo=null;		
	Pdatactual=null;			
	Pk=null;
	Qdatfijo=null;
	Qdatactual=null;
	Qk=null;
	DPv=null;
	DQv=null;
}

}
