package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Optimal power flow (menu Optimal Power Flow, OPFFrame): the least-cost active and reactive
 * powers of the injections of the schematic on the AC model of the network (lines as pi models,
 * transformers with their taps, UPFCs), within the units' P and Q limits, the busbars' voltage
 * limits (umin..umax) and, as chosen, the branches' active power or current limits (smax), solved
 * as a sequence of quadratic subproblems (SQP) whose engine the frame names: "Minos" (the outside
 * QP program cuadra), "Zoutendijk" or "Rosen" (QPSubproblem). The constraints are linearised at
 * each point with their differences; the step of the frame scales each move.
 * Variables (per unit of sref; the power exchange OPFBEMD keeps the same order):
 *   P and Q of each injection (numgen each), P and Q of each load (numlast each, fixed here),
 *   V and the angle of each busbar (numnod each; the slack busbar's angle 0), the ratio of each
 *   transformer when the taps are variables (numtran, tapito), the variables of a subclass
 *   (numExtraVar()), P, Qe, Qb of each UPFC.
 * Rows: the P balance of each busbar, its Q balance (their multipliers vec_lam are the spot prices
 * of P and Q), the rows of a subclass, the UPFC mode rows; the branch limits.
 * Results go to the schematic (units' p and q, busbars' voltage, angle and spot prices, branches'
 * flows, taps, UPFC injections) and to ./results/OPF.dat.
 */
public class OPF extends AnalysisTool {

	OPFFrame MyOPFFrame = null;
	DeepEdit applet;

	String FileName = "./results/OPF.dat";
	String title = "Optimal Power Flow";

	// options
	int solver = QPSubproblem.MINOS;
	/**
	 * Largest number of SQP iterations; solveSQP stops earlier only on convergence.
	 */
	int iteraciones = 20;
	/** largest busbar mismatch [% of the load] and change of the cost [%] of a converged point */
	double tolfeas = 0.01, tolcost = 0.01;
	/** taps of the transformers as variables */
	boolean tapito = false;
	/** 1: active power flow limits, 2: current limits, 3: no branch limits */
	int linres = 3;
	/**
	 * Factor on each move of the subproblem before the point is clipped to its bounds; 1.0 takes
	 * the full move.
	 */
	double escala = 1.0;
	/** 0 unconstrained, 1 complete (P,Q,V), 2 P and Q flow, 3 active power flow, 4 voltage, 5 phase shifter */
	int upfcMode = 0;
	/**
	 * In degrees and as a ratio; used only for UPFCs modelled as phase shifters (mode 5). A ratio
	 * of 1e-6 or less is taken as 1.0.
	 */
	double upfcAng = 0.0, upfcRatio = 1.0;
	static final String[] upfcModeNames = {"Unconstrained", "Complete (P,Q,V)", "P and Q Flow", "Active Power Flow",
			"Voltage control", "Phase Shifter"};
	static final String[] linresNames = {"", "Active Power Flow", "Current Flow", "Not Considered"};

	// the network
	Vector BusbarVectorI = new Vector(), GenVector = new Vector(), LoadVector = new Vector(), BranchVector = new Vector(),
			UpfcVector = new Vector();
	int numlast, numbran, numupfc, slackbus;
	double BranchG[], BranchB[], BranchBsh[], BranchTap[], BranchAng[], BranchSmax[];
	int BranchI[], BranchJ[], BranchTapVar[];
	String NomBra[];
	int GenBus[], LoadBus[], UpfcI[], UpfcJ[];
	/** offsets of the blocks of variables */
	int offV, offD, offT, offX, offU, numvar, numeq, numineq;
	/** the balance row of each injection and load variable (P rows 0.., Q rows numnod..) */
	int VarNode[];

	// the problem: costs [$ per pu], quadratic costs, bounds and the point (pu)
	public double vecc[], DiagQ[], vec_xminabs[], vec_xmaxabs[], vec_xtempabs[];
	/** multipliers of the rows: spot prices of P (0..numnod-1) and Q (numnod..) [$ per pu] */
	public double vec_lam[];
	double vec_mu[];
	public double totcost, totgen, totload, totloss;
	boolean converged;
	int iteration;
	double feasIndex;

	public OPF(DeepEdit app, Schematic sch) {
		super(sch);
		applet = app;
		System.out.println("---------- In OPF Calculation Tool ------------");
		if (MyOPFFrame == null) MyOPFFrame = new OPFFrame(this);
		else MyOPFFrame.setVisible(true);
	}

	/** For the subclasses: the same flow, without the OPF frame. */
	OPF(Schematic sch) {
		super(sch);
		applet = ActDeepEdit;
	}

	/** The texts of the frame's choices (their padding included) and its codes. */
	public void setParameters(String solverItem, String iterItem, String rhsItem, String costItem, boolean taps, int lin,
			String stepItem, int upfc_mode, double ang, double ratio) {
		// Bad texts throw NumberFormatException. A linres outside 1 to 3 becomes 3, and a negative
		// UPFC mode becomes 0.
		solver = QPSubproblem.solverOf(solverItem);
		iteraciones = Integer.parseInt(iterItem.trim());
		tolfeas = Double.parseDouble(rhsItem.trim());
		tolcost = Double.parseDouble(costItem.trim());
		tapito = taps;
		linres = lin >= 1 && lin <= 3 ? lin : 3;
		escala = Double.parseDouble(stepItem.trim());
		upfcMode = upfc_mode >= 0 ? upfc_mode : 0;
		upfcAng = ang;
		upfcRatio = ratio;
	}

	static boolean inNet(comp c) {
		return c.getactive() && c.getvalid() && c.getinservice();
	}

	public void Calculate(boolean sino, int modelo) {
		message = null;
		try {
			initNetwork();
			solveSQP();
			WriteResults();
			if (sino) report();
		} catch (Exception e) {
			e.printStackTrace();
			message = e.getMessage() != null ? e.getMessage() : e.toString();
			if (DeepEdit.isGUI && DeepEdit.frame != null) {
				String[] DlgButtons = {"OK"};
				new SimpleDialog(DeepEdit.frame, title, message, DlgButtons, 1, 0, 0, 1);
			}
		}
	}

	// ------------------------------------------------------------------ the network
	public int numbus(String Busbarname) {
		// Linear search; the first busbar of that name wins. Null or unknown names give -1.
		if (Busbarname == null) return -1;
		for (int ix = 0; ix < BusbarVectorI.size(); ix++)
			if (((comp) BusbarVectorI.elementAt(ix)).getName().equals(Busbarname)) return ix;
		return -1;
	}

	/** the variables and rows of a subclass, set up after the network (none here) */
	int numExtraVar() {
		return 0;
	}

	int numExtraEq() {
		return 0;
	}

	int numExtraIneq() {
		return 0;
	}

	/** read what the subclass's variables need once the components are known */
	void prepareExtra() throws Exception {
	}

	/** bounds and costs of the subclass's variables */
	void initExtra() throws Exception {
	}

	/**
	 * Must fill exactly numExtraEq rows from off; the UPFC mode rows follow them.
	 */
	void extraEq(double[] x, double[] h, int off) {
	}

	/**
	 * Must fill exactly numExtraIneq rows from off, after the branch limit rows.
	 */
	void extraIneq(double[] x, double[] g, int off) {
	}

	/** true: the P of injection i is a variable within its limits, else fixed at its p */
	boolean dispatchable(ndb_inj g, int i) {
		return true;
	}

	/** mode of the UPFCs */
	int upfcModeOf() {
		return upfcMode;
	}

	void initNetwork() throws Exception {
		sref = getSref();
		BusbarVectorI.removeAllElements();
		GenVector.removeAllElements();
		LoadVector.removeAllElements();
		BranchVector.removeAllElements();
		UpfcVector.removeAllElements();
		// Busbars are collected first, because numbus must know them before any branch, injection
		// or load is placed.
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if (inNet(c) && c instanceof Busbar) BusbarVectorI.addElement(c);
		}
		numnod = BusbarVectorI.size();
		if (numnod == 0) throw new Exception("There is no busbar in the network.");
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if (!inNet(c)) continue;
			// Lines and transformers enter only with both ends on busbars of the network. In mode
			// 5, UPFCs are branches instead of injection variables.
			if ((c instanceof Line || c instanceof Trafo) && numbus(c.getcon1()) >= 0 && numbus(c.getcon2()) >= 0)
				BranchVector.addElement(c);
			else if (c instanceof Upfc && numbus(c.getcon1()) >= 0 && numbus(c.getcon2()) >= 0) {
				if (upfcModeOf() == 5) BranchVector.addElement(c);
				else UpfcVector.addElement(c);
			} else if (c instanceof ndb_inj && numbus(c.getcon2()) >= 0) GenVector.addElement(c);
			else if (c instanceof Load && numbus(c.getcon2()) >= 0) LoadVector.addElement(c);
			else if (c instanceof ThreeWindingTrafo || c instanceof LineDC)
				throw new Exception("\"" + c.getName() + "\": three-winding transformers and DC lines are not modelled here.");
		}
		numgen = GenVector.size();
		numlast = LoadVector.size();
		numbran = BranchVector.size();
		numupfc = UpfcVector.size();
		numtran = 0;
		for (int b = 0; b < numbran; b++) if (BranchVector.elementAt(b) instanceof Trafo) numtran++;
		Busbar sl = getSlackBurbar();
		// With no slack busbar, or one outside the network, busbar 0 holds the reference angle.
		slackbus = sl == null ? 0 : Math.max(0, numbus(sl.getName()));
		// Before the offsets, since numExtraVar may depend on what this reads.
		prepareExtra();

		// Example: 2 injections, 3 loads, 4 busbars, 1 transformer with variable taps, 1 UPFC:
		// offV 10, offD 14, offT 18, offX 19, offU 19, numvar 22.
		offV = 2 * numgen + 2 * numlast;
		offD = offV + numnod;
		offT = offD + numnod;
		offX = offT + (tapito ? numtran : 0);
		offU = offX + numExtraVar();
		numvar = offU + 3 * numupfc;

		BranchG = new double[numbran];
		BranchB = new double[numbran];
		BranchBsh = new double[numbran];
		BranchTap = new double[numbran];
		BranchAng = new double[numbran];
		BranchSmax = new double[numbran];
		BranchI = new int[numbran];
		BranchJ = new int[numbran];
		BranchTapVar = new int[numbran];
		NomBra = new String[numbran];
		vecc = new double[numvar];
		DiagQ = new double[numvar];
		vec_xminabs = new double[numvar];
		vec_xmaxabs = new double[numvar];
		vec_xtempabs = new double[numvar];
		VarNode = new int[offV];

		// Counts transformers in branch order, so tap variable offT+t belongs to the t-th
		// transformer.
		int t = 0;
		for (int b = 0; b < numbran; b++) {
			ndb_branch br = (ndb_branch) BranchVector.elementAt(b);
			NomBra[b] = br.getName();
			BranchI[b] = numbus(br.getcon1());
			BranchJ[b] = numbus(br.getcon2());
			BranchSmax[b] = br.getsmax();
			BranchTap[b] = 1.0;
			BranchTapVar[b] = -1;
			double r, x, bsh = 0.0;
			if (br instanceof Line) {
				Line l = (Line) br;
				// Per-length values times length, in pu of sref and un1. Half the charging goes to
				// each end. Example: sref 100, un 220 kV, 5 ohm: 5 · 100 / 48400 ≈ 0.0103 pu.
				double Ybase = sref / (l.getun1() * l.getun1());
				r = l.getr1() * l.getlen() * Ybase;
				x = l.getxx1() * l.getlen() * Ybase;
				bsh = l.getb1() * l.getlen() / 2.0 / Ybase;
			} else if (br instanceof Trafo) {
				Trafo tr = (Trafo) br;
				tr.actualizet();
				double ueb1 = tr.getun1() / tr.getun2() / (tr.getur1() / tr.getur2());
				double ueb = tr.getur1() / tr.getun1();
				// r from the copper losses and z from uk, both on the rating sn and corrected by
				// the ratio of nominal to rated voltages. If r exceeds z, x becomes 0, with the
				// sign of uk.
				r = 0.001 * tr.getpcu() * ueb * ueb / tr.getsn() * sref / tr.getsn() * ueb1 * ueb1;
				double z = 0.01 * tr.getuk() * ueb * ueb * sref / tr.getsn() * ueb1 * ueb1;
				x = (tr.getuk() >= 0 ? 1 : -1) * Math.sqrt(Math.max(z * z - r * r, 0.0));
				bsh = -0.01 * tr.geti0() * 0.5 / sref * tr.getsn() / ueb / ueb;
				// A set ratio of 1e-6 or less counts as 1.0.
				BranchTap[b] = tr.gett_re() > 1e-6 ? tr.gett_re() : 1.0;
				if (tapito) {
					int v = offT + t;
					BranchTapVar[b] = v;
					// Ratio bounds 1 ± zsl/100 (zsl 10 gives 0.9 to 1.1); without tap steps the
					// ratio is fixed at 1.0.
					double range = tr.getmaxt() > 0 ? tr.getzsl() / 100.0 : 0.0;
					vec_xminabs[v] = 1.0 - range;
					vec_xmaxabs[v] = 1.0 + range;
					vec_xtempabs[v] = Math.min(Math.max(BranchTap[b], vec_xminabs[v]), vec_xmaxabs[v]);
				}
				t++;
			} else {
				// a UPFC as phase shifter: its boost impedance with the ratio and angle of the frame
				Upfc u = (Upfc) br;
				double zb = u.getun1() * u.getun1() / sref;
				r = u.getrboost() / zb;
				x = u.getxboost() / zb;
				BranchTap[b] = upfcRatio > 1e-6 ? upfcRatio : 1.0;
				BranchAng[b] = upfcAng * Math.PI / 180.0;
			}
			double d = r * r + x * x;
			// y = 1/(r + jx). Example: r 0.01, x 0.1 gives d 0.0101, G ≈ 0.99, B ≈ -9.90.
			if (d < 1e-18) throw new Exception("Branch \"" + br.getName() + "\": too low impedance.");
			BranchG[b] = r / d;
			BranchB[b] = -x / d;
			BranchBsh[b] = bsh;
		}

		totload = 0.0;
		GenBus = new int[numgen];
		for (int i = 0; i < numgen; i++) {
			ndb_inj g = (ndb_inj) GenVector.elementAt(i);
			GenBus[i] = numbus(g.getcon2());
			VarNode[i] = GenBus[i];
			VarNode[numgen + i] = numnod + GenBus[i];
			double p = g.getp() / sref;
			// An SVC has P fixed at 0; only its Q is free.
			if (g instanceof SVC) {
				vec_xminabs[i] = vec_xmaxabs[i] = 0.0;
			} else if (dispatchable(g, i)) {
				vec_xminabs[i] = g.getpmin() / sref;
				// A pmax below pmin collapses the range to pmin, so P is fixed there.
				vec_xmaxabs[i] = Math.max(g.getpmax(), g.getpmin()) / sref;
			} else {
				vec_xminabs[i] = vec_xmaxabs[i] = p;
			}
			vec_xtempabs[i] = Math.min(Math.max(p, vec_xminabs[i]), vec_xmaxabs[i]);
			vec_xminabs[numgen + i] = Math.min(g.getqmin(), g.getqmax()) / sref;
			vec_xmaxabs[numgen + i] = Math.max(g.getqmin(), g.getqmax()) / sref;
			vec_xtempabs[numgen + i] = Math.min(Math.max(g.getq() / sref, vec_xminabs[numgen + i]), vec_xmaxabs[numgen + i]);
			// Per-pu costs. 0.5·DiagQ·x² equals gamma·P²: gamma 0.01, sref 100, x 0.5 gives
			// 0.5·200·0.25 = 25 = 0.01·50². Alpha, a constant, is left out.
			vecc[i] = g.getbeta() * sref;
			DiagQ[i] = 2.0 * g.getgamma() * sref * sref;
		}
		LoadBus = new int[numlast];
		for (int j = 0; j < numlast; j++) {
			Load l = (Load) LoadVector.elementAt(j);
			LoadBus[j] = numbus(l.getcon2());
			VarNode[2 * numgen + j] = LoadBus[j];
			VarNode[2 * numgen + numlast + j] = numnod + LoadBus[j];
			int v = 2 * numgen + j;
			// Load P and Q are fixed: lower bound, upper bound and point are the same.
			vec_xminabs[v] = vec_xmaxabs[v] = vec_xtempabs[v] = l.getp() / sref;
			v = 2 * numgen + numlast + j;
			vec_xminabs[v] = vec_xmaxabs[v] = vec_xtempabs[v] = l.getq() / sref;
			totload += l.getp();
		}
		for (int k = 0; k < numnod; k++) {
			Busbar bb = (Busbar) BusbarVectorI.elementAt(k);
			// umin or umax of 0 or less default to 0.9 and 1.1 pu; the start is 1.0 clipped to
			// them.
			double umin = bb.getumin() > 0 ? bb.getumin() : 0.9, umax = bb.getumax() > 0 ? bb.getumax() : 1.1;
			vec_xminabs[offV + k] = Math.min(umin, umax);
			vec_xmaxabs[offV + k] = Math.max(umin, umax);
			vec_xtempabs[offV + k] = Math.min(Math.max(1.0, vec_xminabs[offV + k]), vec_xmaxabs[offV + k]);
			// The slack angle is fixed at 0; the others stay within ±90°, starting at 0.
			vec_xminabs[offD + k] = k == slackbus ? 0.0 : -Math.PI / 2;
			vec_xmaxabs[offD + k] = k == slackbus ? 0.0 : Math.PI / 2;
		}
		UpfcI = new int[numupfc];
		UpfcJ = new int[numupfc];
		for (int u = 0; u < numupfc; u++) {
			Upfc up = (Upfc) UpfcVector.elementAt(u);
			UpfcI[u] = numbus(up.getcon1());
			UpfcJ[u] = numbus(up.getcon2());
			double s = Math.max(up.getsconv1(), up.getsconv2());
			// All three UPFC variables share ± the larger converter rating; with no rating, 9999
			// MVA.
			s = (s > 0 ? s : 9999.0) / sref;
			for (int q = 0; q < 3; q++) {
				vec_xminabs[offU + 3 * u + q] = -s;
				vec_xmaxabs[offU + 3 * u + q] = s;
			}
		}
		initExtra();

		// These counts must match the rows eqValues and ineqValues fill: two limit rows for each
		// branch with smax > 0, and only when limits are considered.
		numeq = 2 * numnod + numExtraEq() + numUpfcRows();
		numineq = 0;
		if (linres != 3) for (int b = 0; b < numbran; b++) if (BranchSmax[b] > 0) numineq += 2;
		numineq += numExtraIneq();
		vec_lam = new double[numeq];
		vec_mu = new double[numineq];
	}

	int numUpfcRows() {
		int m = upfcModeOf();
		// Rows per UPFC: mode 1 three, mode 2 two, modes 3 and 4 one, others none.
		return numupfc * (m == 1 ? 3 : m == 2 ? 2 : m == 3 || m == 4 ? 1 : 0);
	}

	// ------------------------------------------------------------------ the power flow equations
	double V(double[] x, int k) {
		return x[offV + k];
	}

	double tap(double[] x, int b) {
		return BranchTapVar[b] >= 0 ? x[BranchTapVar[b]] : BranchTap[b];
	}

	/**
	 * Flows at both ends of branch b (pu): {P12, Q12, P21, Q21}, with the ratio a·e^(j phi) on the
	 * con1 side: I1 = (y + jb)/a^2 V1 - y/(a e^-j phi) V2, I2 = -y/(a e^j phi) V1 + (y + jb) V2.
	 */
	double[] branchFlows(double[] x, int b) {
		int i = BranchI[b], j = BranchJ[b];
		double a = tap(x, b), phi = BranchAng[b];
		double Vi = V(x, i), Vj = V(x, j), di = x[offD + i], dj = x[offD + j];
		double g = BranchG[b], bb = BranchB[b], bs = BranchBsh[b];
		double t1 = di - dj - phi, t2 = dj - di + phi;
		double P12 = Vi * Vi * g / (a * a) - Vi * Vj / a * (g * Math.cos(t1) + bb * Math.sin(t1));
		double Q12 = -Vi * Vi * (bb + bs) / (a * a) - Vi * Vj / a * (g * Math.sin(t1) - bb * Math.cos(t1));
		double P21 = Vj * Vj * g - Vi * Vj / a * (g * Math.cos(t2) + bb * Math.sin(t2));
		double Q21 = -Vj * Vj * (bb + bs) - Vi * Vj / a * (g * Math.sin(t2) - bb * Math.cos(t2));
		return new double[] {P12, Q12, P21, Q21};
	}

	/** all equality rows at x: the P and Q balances, the rows of a subclass, the UPFC mode rows */
	double[] eqValues(double[] x) {
		// Each balance is injection minus load minus the branch outflows, so it is zero when
		// balanced. The UPFC moves P from con1 to con2, draws Qe at con1 and gives Qb at con2.
		double[] h = new double[numeq];
		for (int i = 0; i < numgen; i++) {
			h[GenBus[i]] += x[i];
			h[numnod + GenBus[i]] += x[numgen + i];
		}
		for (int j = 0; j < numlast; j++) {
			h[LoadBus[j]] -= x[2 * numgen + j];
			h[numnod + LoadBus[j]] -= x[2 * numgen + numlast + j];
		}
		for (int b = 0; b < numbran; b++) {
			double[] f = branchFlows(x, b);
			h[BranchI[b]] -= f[0];
			h[numnod + BranchI[b]] -= f[1];
			h[BranchJ[b]] -= f[2];
			h[numnod + BranchJ[b]] -= f[3];
		}
		for (int u = 0; u < numupfc; u++) {
			double pu = x[offU + 3 * u], qe = x[offU + 3 * u + 1], qb = x[offU + 3 * u + 2];
			h[UpfcI[u]] -= pu;
			h[UpfcJ[u]] += pu;
			h[numnod + UpfcI[u]] -= qe;
			h[numnod + UpfcJ[u]] += qb;
		}
		extraEq(x, h, 2 * numnod);
		int r = 2 * numnod + numExtraEq(), m = upfcModeOf();
		for (int u = 0; u < numupfc; u++) {
			Upfc up = (Upfc) UpfcVector.elementAt(u);
			if (m == 1 || m == 2 || m == 3) h[r++] = x[offU + 3 * u] - up.getpspec() / sref;
			if (m == 1 || m == 2) h[r++] = x[offU + 3 * u + 2] - up.getqspec() / sref;
			if (m == 1 || m == 4) h[r++] = V(x, UpfcJ[u]) - up.getvspec() / up.getun1();
		}
		return h;
	}

	/** all inequality rows at x (each <= 0): the branch limits, the rows of a subclass */
	double[] ineqValues(double[] x) {
		double[] g = new double[numineq];
		int r = 0;
		if (linres != 3) {
			for (int b = 0; b < numbran; b++) {
				if (BranchSmax[b] <= 0) continue;
				double[] f = branchFlows(x, b);
				double lim = BranchSmax[b] / sref;
				if (linres == 1) {
					g[r++] = Math.abs(f[0]) - lim;
					g[r++] = Math.abs(f[2]) - lim;
				} else {
					// (P² + Q²)/V² is the squared current at that end, compared with smax² in pu.
					g[r++] = (f[0] * f[0] + f[1] * f[1]) / (V(x, BranchI[b]) * V(x, BranchI[b])) - lim * lim;
					g[r++] = (f[2] * f[2] + f[3] * f[3]) / (V(x, BranchJ[b]) * V(x, BranchJ[b])) - lim * lim;
				}
			}
		}
		extraIneq(x, g, r);
		return g;
	}

	double cost(double[] x) {
		double s = 0.0;
		// vecc and DiagQ are zero except where initNetwork or initExtra set them. Without alpha,
		// only cost differences carry meaning.
		for (int v = 0; v < numvar; v++) s += vecc[v] * x[v] + 0.5 * DiagQ[v] * x[v] * x[v];
		return s;
	}

	/** central differences of the rows in each variable that is not fixed */
	double[][] jacobian(boolean eq, double[] x) {
		int m = eq ? numeq : numineq;
		double[][] J = new double[m][numvar];
		double[] xx = x.clone();
		for (int v = 0; v < numvar; v++) {
			// Fixed variables get zero columns, so the subproblem cannot move them. Each free
			// variable costs two evaluations of all rows.
			if (vec_xmaxabs[v] - vec_xminabs[v] <= 1e-12) continue;
			// Relative step, e.g. x = 1.05 gives h = 1.05e-6. xx is restored after each variable.
			double h = 1e-6 * Math.max(1.0, Math.abs(x[v]));
			xx[v] = x[v] + h;
			double[] fp = eq ? eqValues(xx) : ineqValues(xx);
			xx[v] = x[v] - h;
			double[] fm = eq ? eqValues(xx) : ineqValues(xx);
			xx[v] = x[v];
			for (int r = 0; r < m; r++) J[r][v] = (fp[r] - fm[r]) / (2 * h);
		}
		return J;
	}

	// ------------------------------------------------------------------ the sequence of subproblems
	/**
	 * Largest move of a variable in one step, before the trust factor: the voltages, angles,
	 * reactive powers, taps and UPFC injections have no cost of their own, so without a bound on
	 * their moves the linear subproblems jump between the ends of their ranges.
	 */
	double radius(int v) {
		// Blocks in variable order: injection P unbounded, injection Q and loads 0.5 pu, voltages
		// 0.05 pu, angles 0.3 rad, taps 0.02, extra unbounded, UPFC 0.5 pu.
		if (v < numgen) return Double.MAX_VALUE;
		if (v < offV) return 0.5;
		if (v < offD) return 0.05;
		if (v < offT) return 0.3;
		if (v < offX) return 0.02;
		if (v < offU) return Double.MAX_VALUE;
		return 0.5;
	}

	/** cost plus the weighted violation of the rows */
	double merit(double[] x, double pen) {
		// An L1 penalty: equality rows by absolute value, inequalities only when violated.
		double s = 0.0;
		for (double m : eqValues(x)) s += Math.abs(m);
		for (double m : ineqValues(x)) s += Math.max(0.0, m);
		return cost(x) + pen * s;
	}

	/**
	 * Largest violation in MW (pu times sref).
	 */
	double violation(double[] x) {
		double v = 0.0;
		for (double m : eqValues(x)) v = Math.max(v, Math.abs(m) * sref);
		for (double m : ineqValues(x)) v = Math.max(v, m * sref);
		return v;
	}

	/**
	 * The SQP: at each point the subproblem in the moves dx (gradient of the cost, its quadratic
	 * terms, the rows linearised, the bounds and the trust region); a move that does not lower the
	 * merit function (cost plus the weighted violation of the rows) is taken back and the trust
	 * region halved, an accepted move that reaches it doubles it.
	 */
	void solveSQP() throws Exception {
		// x is vec_xtempabs itself, so each accepted point is the one WriteResults and
		// printResults read.
		double[] x = vec_xtempabs;
		double trust = 1.0, pen = 0.0;
		boolean withinBefore = false;
		double cost1 = cost(x), cost2 = cost1;
		converged = false;
		double dem = Math.max(totload, 1.0);
		feasIndex = violation(x);
		for (iteration = 1; iteration <= iteraciones && !converged; iteration++) {
			QPSubproblem qp = null;
			double[] xn = null;
			boolean accepted = false, atBound = false;
			double tried = 0.0;
			while (!accepted) {
				tried = Math.max(tried, trust);
				qp = new QPSubproblem(numvar, numeq, numineq);
				double[] h = eqValues(x), gi = ineqValues(x);
				qp.Aeq = jacobian(true, x);
				qp.Ain = jacobian(false, x);
				for (int r = 0; r < numeq; r++) qp.beq[r] = -h[r];
				for (int r = 0; r < numineq; r++) qp.bin[r] = -gi[r];
				for (int v = 0; v < numvar; v++) {
					qp.c[v] = vecc[v] + DiagQ[v] * x[v];
					qp.W[v][v] = DiagQ[v];
					double rad = trust * radius(v);
					qp.lo[v] = Math.max(vec_xminabs[v] - x[v], -rad);
					qp.hi[v] = Math.min(vec_xmaxabs[v] - x[v], rad);
				}
				if (!qp.solve(solver)) {
					// A failed subproblem after shrinking is retried with four times the trust, at
					// most 1.0, and only if larger than any trust tried this iteration; otherwise
					// the run stops.
					if (trust < 1.0 && Math.min(1.0, trust * 4.0) > tried) {
						trust = Math.min(1.0, trust * 4.0);
						continue;
					}
					throw new Exception("No solution of the subproblem of iteration " + iteration + ": " + qp.message);
				}
				double lmax = 0.0;
				for (double l : qp.lamEq) lmax = Math.max(lmax, Math.abs(l));
				for (double l : qp.muIn) lmax = Math.max(lmax, Math.abs(l));
				// The penalty only grows, staying above twice the largest multiplier, so the merit
				// function can rank infeasible points.
				pen = Math.max(pen, 2.0 * lmax + 1.0);
				xn = x.clone();
				atBound = false;
				for (int v = 0; v < numvar; v++) {
					xn[v] = Math.min(Math.max(x[v] + escala * qp.x[v], vec_xminabs[v]), vec_xmaxabs[v]);
					if (radius(v) < Double.MAX_VALUE && Math.abs(qp.x[v]) >= trust * radius(v) * 0.999) atBound = true;
				}
				// A trust below 1e-6 forces acceptance, so the halving cannot loop forever.
				accepted = merit(xn, pen) < merit(x, pen) + 1e-9 * (1.0 + Math.abs(cost(x))) || trust < 1e-6;
				if (!accepted) trust *= 0.5;
			}
			double change = 0.0;
			for (int v = 0; v < numvar; v++) change = Math.max(change, Math.abs(xn[v] - x[v]));
			System.arraycopy(xn, 0, x, 0, numvar);
			if (atBound) trust = Math.min(1.0, trust * 2.0);
			System.arraycopy(qp.lamEq, 0, vec_lam, 0, numeq);
			System.arraycopy(qp.muIn, 0, vec_mu, 0, numineq);
			cost1 = cost2;
			cost2 = cost(x);
			feasIndex = violation(x);
			// Percent change relative to the mean: 1000 to 1001 gives 200/2001 ≈ 0.1 %. In the
			// first iteration it is measured against the starting point.
			double dcost = Math.abs(cost2 - cost1) * 200.0 / Math.max(Math.abs(cost2) + Math.abs(cost1), 1e-9);
			System.out.println(getClass().getName() + " iteration " + iteration + ": mismatch " + feasIndex + " MW, cost "
					+ cost2 + ", cost change " + dcost + " %, largest step " + change + ", trust " + trust);
			// within both tolerances twice in a row (moves along the directions without cost may go on)
			boolean within = feasIndex * 100.0 / dem <= tolfeas && dcost <= tolcost;
			converged = within && (withinBefore || change <= 1e-3);
			withinBefore = within;
		}
		// The loop's last increment is undone, so iteration holds the number of iterations done.
		iteration--;
	}

	// ------------------------------------------------------------------ results
	void WriteResults() {
		double[] x = vec_xtempabs;
		totgen = totcost = totloss = totload = 0.0;
		// Loads are fixed, so this recomputes the same total in MW.
		for (int j = 0; j < numlast; j++) totload += x[2 * numgen + j] * sref;
		for (int i = 0; i < numgen; i++) {
			ndb_inj g = (ndb_inj) GenVector.elementAt(i);
			g.setp(round(x[i] * sref));
			g.setq(round(x[numgen + i] * sref));
			totgen += g.getp();
			// Full cost with alpha, in MW. SVCs carry no cost, and fixed injections still pay
			// their own.
			totcost += (g instanceof SVC ? 0.0 : g.getalpha() + g.getbeta() * g.getp() + g.getgamma() * g.getp() * g.getp());
		}
		for (int k = 0; k < numnod; k++) {
			Busbar bb = (Busbar) BusbarVectorI.elementAt(k);
			bb.setun2(V(x, k) * bb.getun1());
			bb.setdelta2(x[offD + k] * 180.0 / Math.PI);
			// Multipliers per pu divided by sref give $/MWh.
			bb.setspot_p(vec_lam[k] / sref);
			bb.setspot_q(vec_lam[numnod + k] / sref);
		}
		for (int b = 0; b < numbran; b++) {
			ndb_branch br = (ndb_branch) BranchVector.elementAt(b);
			double[] f = branchFlows(x, b);
			// Branch flows are stored in pu, not MW.
			br.setp12(f[0]);
			br.setq12(f[1]);
			br.setp21(f[2]);
			br.setq21(f[3]);
			totloss += (f[0] + f[2]) * sref;
			if (br instanceof Trafo && BranchTapVar[b] >= 0) {
				Trafo tr = (Trafo) br;
				tr.sett_re(x[BranchTapVar[b]]);
				// Tap position from the ratio: maxt 10, zsl 10, ratio 1.05 gives 0.05·100·10/10 =
				// 5.
				if (tr.getmaxt() > 0 && tr.getzsl() != 0)
					tr.setsollt((x[BranchTapVar[b]] - 1.0) * 100.0 * tr.getmaxt() / tr.getzsl());
			}
		}
		for (int u = 0; u < numupfc; u++) {
			Upfc up = (Upfc) UpfcVector.elementAt(u);
			up.setpfinj(x[offU + 3 * u] * sref);
			up.setqeinj(x[offU + 3 * u + 1] * sref);
			up.setqbinj(x[offU + 3 * u + 2] * sref);
			// The UPFC's p and q flows are set in pu, as for branches.
			up.setp12(x[offU + 3 * u]);
			up.setp21(-x[offU + 3 * u]);
			up.setq12(x[offU + 3 * u + 1]);
			up.setq21(-x[offU + 3 * u + 2]);
		}
		ActSchematic.settotcost(totcost);
		ActSchematic.setfitnes(-totcost);
		ActSchematic.settotgen(totgen);
		ActSchematic.settotloss(totloss);
		ActSchematic.settotdem(totload);
		ActSchematic.settotunser(0.0);
		ActSchematic.settypsim(4);
		ActSchematic.Modified = false;
		ActSchematic.Modifiedstate = false;
		if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
	}

	/** the cost of the last MW of injection i [$/MWh] */
	double marginalCost(int i) {
		ndb_inj g = (ndb_inj) GenVector.elementAt(i);
		// Reads the P written back by WriteResults, so it is valid only after it has run.
		return g.getbeta() + 2 * g.getgamma() * g.getp();
	}

	static double round(double v) {
		return Math.abs(v) < 1e-6 ? 0.0 : v;
	}

	String options() {
		// The UPFC mode is clamped to 0 to 5 only to index the names.
		return "Solver " + QPSubproblem.solverNames[solver] + ",  line limits " + linresNames[linres] + ",  taps "
				+ (tapito ? "variable" : "fixed") + ",  UPFC " + upfcModeNames[Math.max(0, Math.min(5, upfcModeOf()))]
				+ ",  step " + escala;
	}

	void report() throws Exception {
		CreateDirectory(RESULT_FOLDER);
		PrintStream out = new PrintStream(new FileOutputStream(FileName));
		printResults(out);
		out.close();
		DoListResults(FileName);
	}

	void printResults(PrintStream out) {
		double[] x = vec_xtempabs;
		out.println(title + "      System: " + ActSchematic.getsysname());
		out.println(options());
		out.println((converged ? "Converged" : "NO CONVERGENCE") + " after " + iteration + " iterations, largest mismatch "
				+ numformat(feasIndex, 10, 6) + " MW");
		out.println();
		out.println("Injection            Busbar               P [MW]    Q [MVAr]  Marg. cost [$/MWh]  Price P [$/MWh]");
		for (int i = 0; i < numgen; i++) {
			ndb_inj g = (ndb_inj) GenVector.elementAt(i);
			out.println(strformat(g.getName(), 21) + strformat(g.getcon2(), 16) + numformat(g.getp(), 11, 3)
					+ numformat(g.getq(), 11, 3) + numformat(marginalCost(i), 16, 3)
					+ numformat(vec_lam[GenBus[i]] / sref, 16, 3) + (vec_xmaxabs[i] - vec_xminabs[i] <= 1e-12 ? "  fixed" : ""));
		}
		out.println();
		out.println("Load                 Busbar               P [MW]    Q [MVAr]");
		for (int j = 0; j < numlast; j++) {
			Load l = (Load) LoadVector.elementAt(j);
			out.println(strformat(l.getName(), 21) + strformat(l.getcon2(), 16) + numformat(x[2 * numgen + j] * sref, 11, 3)
					+ numformat(x[2 * numgen + numlast + j] * sref, 11, 3));
		}
		out.println();
		out.println("Busbar               U [pu]    U [kV]  Angle [deg]  Price P [$/MWh]  Price Q [$/MVArh]");
		for (int k = 0; k < numnod; k++) {
			Busbar bb = (Busbar) BusbarVectorI.elementAt(k);
			out.println(strformat(bb.getName(), 21) + numformat(V(x, k), 8, 4) + numformat(bb.getun2(), 10, 3)
					+ numformat(bb.getdelta2(), 12, 4) + numformat(bb.getspot_p(), 16, 3) + numformat(bb.getspot_q(), 18, 3));
		}
		out.println();
		out.println("Branch               From         To            P12 [MW]  Q12 [MVAr]    P21 [MW]  Q21 [MVAr]   Loss [MW]  Limit [MW]");
		for (int b = 0; b < numbran; b++) {
			ndb_branch br = (ndb_branch) BranchVector.elementAt(b);
			double[] f = branchFlows(x, b);
			// Marked only with active power limits, within 0.01 MW of the limit.
			boolean binding = linres == 1 && BranchSmax[b] > 0
					&& Math.max(Math.abs(f[0]), Math.abs(f[2])) * sref >= BranchSmax[b] - 1e-2;
			out.println(strformat(br.getName(), 21) + strformat(br.getcon1(), 13) + strformat(br.getcon2(), 13)
					+ numformat(f[0] * sref, 11, 3) + numformat(f[1] * sref, 11, 3) + numformat(f[2] * sref, 11, 3)
					+ numformat(f[3] * sref, 11, 3) + numformat((f[0] + f[2]) * sref, 11, 4)
					+ (BranchSmax[b] > 0 ? numformat(BranchSmax[b], 11, 3) : "       none") + (binding ? "  binding" : "")
					+ (BranchTapVar[b] >= 0 ? "  tap " + numformat(x[BranchTapVar[b]], 7, 4) : ""));
		}
		for (int u = 0; u < numupfc; u++)
			out.println("UPFC " + strformat(((comp) UpfcVector.elementAt(u)).getName(), 16) + " P " + numformat(x[offU + 3 * u] * sref, 10, 3)
					+ " [MW]  Qe " + numformat(x[offU + 3 * u + 1] * sref, 10, 3) + " [MVAr]  Qb "
					+ numformat(x[offU + 3 * u + 2] * sref, 10, 3) + " [MVAr]");
		out.println();
		out.println("Total load [MW]      : " + numformat(totload, 12, 3));
		out.println("Total generation [MW]: " + numformat(totgen, 12, 3));
		out.println("Losses [MW]          : " + numformat(totloss, 12, 4));
		out.println("Operation cost [$/h] : " + numformat(totcost, 12, 3));
	}
}
