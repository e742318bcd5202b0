/*
 * Calculate runs one dispatch in a fixed order. initNetwork collects the in-service busbars,
 * branches, units and loads and builds the per-unit arrays, solve iterates the quadratic
 * subproblems, WriteResults writes the solution onto the components and the schematic, and report
 * prints the file. The methods share one variable vector vec_x, laid out as numgen unit outputs,
 * then numload unserved amounts, then numnod busbar angles, so offsets of numgen and numgen +
 * numload recur throughout. Each subproblem solves for a step from vec_x, with its bounds shifted
 * by the current point and the busbar balances linearised there. vec_lam keeps the balance
 * multipliers of the latest step; they give the spot prices and weight the loss curvature of the
 * next subproblem.
 */
package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Simplified economic dispatch: the injections of the schematic (units with pmin..pmax and the
 * cost alpha + beta P + gamma P^2) cover the loads on the DC model of the network, within the
 * branch limits (smax, where given), at least cost. The nodal prices are the multipliers of the
 * busbar balances, so they part where a branch limit binds. This class runs it without losses
 * (menu Simplified Economic Dispatch - Without Losses; ECDOptionsFrame asks first); SQPBLosses
 * adds the ohmic losses of the branches (r f^2 or 2 G (1 - cos(f x)), half at each end, as the DC
 * load flow with losses takes them) and the objectives least losses and least unserved energy.
 * Each quadratic subproblem of the sequence (one suffices without losses) is solved by the
 * Zoutendijk engine (QPSubproblem). Results: the units' p, the loads' unserved p, the busbars'
 * angles and spot prices, the branches' flows, the schematic's totals, and the report
 * ./results/ECD.dat (SQPBLosses.dat).
 */
public class ECD extends AnalysisTool {

	ECDOptionsFrame MyECDOptionsFrame = null;

	/**
	 * Indices into objectiveNames. objective decides what beta and hess return, and whether
	 * initNetwork lets the loads' unserved variables rise above zero.
	 */
	static final int COST = 0, LOSSES = 1, UNSERVED = 2;
	static final String[] objectiveNames = {"Least Cost", "Losses Minimization", "Unserved Energy Minimization"};

	String FileName = "./results/ECD.dat";
	String title = "Simplified Economic Dispatch without Losses";
	/**
	 * Set only by the two-argument constructor. While it is false, loss, dloss and ddloss return
	 * zero and the busbar balances are linear in vec_x.
	 */
	boolean losses = false;
	/** 0: r f^2, 1: 2 G (1 - cos(f x)) */
	int lossModel = 0;
	int objective = COST;
	/**
	 * Only an upper bound on the number of subproblems: solve stops as soon as converged is set,
	 * and Calculate raises any value below 2 to 2.
	 */
	int nitera = 20;
	/** largest bus mismatch and largest change of a unit between iterations [MW] */
	double convergence = 0.01;
	int solver = QPSubproblem.ZOUTENDIJK;

	/**
	 * A busbar's position in BusbarVectorI is its bus number. numbus returns that position, and it
	 * indexes the balance rows, vec_lam and the angle variables.
	 */
	Vector BusbarVectorI = new Vector(), UnitVector = new Vector(), LoadVector = new Vector(), BranchVector = new Vector();
	int numbran, slackbus;
	/**
	 * Per-branch data indexed like BranchVector. R and X are per unit on sref, and Smax is taken
	 * from the component as given; BranchI and BranchJ are the bus numbers of the con1 and con2
	 * ends.
	 */
	double BranchR[], BranchX[], BranchSmax[];
	int BranchI[], BranchJ[], UnitBus[], LoadBus[];
	double LoadP[];
	/** variables (pu): the units' p, the loads' unserved p, the busbar angles */
	double vec_x[], vec_xmin[], vec_xmax[];
	/** busbar prices [$ per pu and hour] */
	double vec_lam[];
	/**
	 * Set in initNetwork to 10 * (largest unit marginal cost at pmax + 100), so it is never below
	 * 1000. For example, a largest marginal cost of 40 gives 1400, so each unserved MW costs more
	 * than any unit at full output.
	 */
	double unservedPrice;
	public double totcost, totgen, totload, totunser, totloss;
	boolean converged;
	int iteration;

	/**
	 * Only opens the options frame; no dispatch is computed in this constructor.
	 */
	public ECD(Schematic sch) {
		super(sch);
		System.out.println("---------- In ECD Calculation Tool ------------");
		if (MyECDOptionsFrame == null) MyECDOptionsFrame = new ECDOptionsFrame(this);
		else MyECDOptionsFrame.setVisible(true);
	}

	/** For SQPBLosses: the same dispatch with the losses, without the ECD frame. */
	ECD(Schematic sch, boolean withLosses) {
		super(sch);
		losses = withLosses;
	}

	/**
	 * A component takes part only when it is active, valid and in service; both scans in
	 * initNetwork apply this test.
	 */
	private static boolean inNet(comp c) {
		return c.getactive() && c.getvalid() && c.getinservice();
	}

	public void Calculate(boolean rep) {
		message = null;
		try {
			if (nitera < 2) nitera = 2;
			initNetwork();
			solve();
			WriteResults();
			if (rep) report();
		} catch (Exception e) {
			// Some exceptions carry no message, so toString supplies the class name instead. The
			// dialog appears only in GUI mode when a main frame exists.
			message = e.getMessage() != null ? e.getMessage() : e.toString();
			System.out.println(getClass().getName() + ": " + message);
			if (DeepEdit.isGUI && DeepEdit.frame != null) {
				String[] DlgButtons = {"OK"};
				new SimpleDialog(DeepEdit.frame, title, message, DlgButtons, 1, 0, 0, 1);
			}
		}
	}

	// ------------------------------------------------------------------ the network
	void initNetwork() throws Exception {
		// Clearing the vectors lets the same object run Calculate again without components left
		// over from an earlier run.
		BusbarVectorI.removeAllElements();
		UnitVector.removeAllElements();
		LoadVector.removeAllElements();
		BranchVector.removeAllElements();
		sref = getSref();
		// Busbars are numbered in a separate first pass, so numbus can place every branch, unit
		// and load in the second pass whatever their order in Components.
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if (!inNet(c)) continue;
			if (c instanceof Busbar) BusbarVectorI.addElement(c);
		}
		numnod = BusbarVectorI.size();
		if (numnod == 0) throw new Exception("There is no busbar in the network.");
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if (!inNet(c)) continue;
			// A branch needs both ends on a counted busbar; a unit or a load needs its con2 on
			// one. Components that fail this are skipped silently, SVCs are not taken as units,
			// and three-winding transformers and DC lines abort the run.
			if ((c instanceof Line || c instanceof Trafo) && numbus(c.getcon1()) >= 0 && numbus(c.getcon2()) >= 0)
				BranchVector.addElement(c);
			else if (c instanceof ndb_inj && !(c instanceof SVC) && numbus(c.getcon2()) >= 0) UnitVector.addElement(c);
			else if (c instanceof Load && numbus(c.getcon2()) >= 0) LoadVector.addElement(c);
			else if (c instanceof ThreeWindingTrafo || c instanceof LineDC)
				throw new Exception("\"" + c.getName() + "\": three-winding transformers and DC lines are not modelled here.");
		}
		numgen = UnitVector.size();
		numload = LoadVector.size();
		numbran = BranchVector.size();
		Busbar sl = getSlackBurbar();
		// The slack angle is the zero reference. When there is no slack busbar, or numbus cannot
		// find its name and returns -1, busbar 0 takes that role.
		slackbus = sl == null ? 0 : Math.max(0, numbus(sl.getName()));

		BranchR = new double[numbran];
		BranchX = new double[numbran];
		BranchSmax = new double[numbran];
		BranchI = new int[numbran];
		BranchJ = new int[numbran];
		for (int b = 0; b < numbran; b++) {
			ndb_branch br = (ndb_branch) BranchVector.elementAt(b);
			BranchI[b] = numbus(br.getcon1());
			BranchJ[b] = numbus(br.getcon2());
			if (br instanceof Line) {
				Line l = (Line) br;
				// Impedance per length times length, divided by the base impedance un1^2 / sref.
				// For example, un1 110, sref 100, r1 0.1 and len 50 give R = 5 * 100 / 12100 =
				// 0.0413 pu.
				double Ybase = sref / (l.getun1() * l.getun1());
				BranchR[b] = l.getr1() * l.getlen() * Ybase;
				BranchX[b] = l.getxx1() * l.getlen() * Ybase;
				BranchSmax[b] = l.getsmax();
			} else {
				Trafo t = (Trafo) br;
				// ueb1 scales for a nominal ratio un1/un2 that differs from the rated ratio
				// ur1/ur2, and ueb refers the rated voltage to the nominal one. res comes from pcu
				// and z from uk, both brought onto the sref base.
				double ueb1 = t.getun1() / t.getun2() / (t.getur1() / t.getur2());
				double ueb = t.getur1() / t.getun1();
				double res = 0.001 * t.getpcu() * ueb * ueb / t.getsn() * sref / t.getsn() * ueb1 * ueb1;
				double z = 0.01 * t.getuk() * ueb * ueb * sref / t.getsn() * ueb1 * ueb1;
				BranchR[b] = res;
				// X keeps the sign of uk. When res is not below z the root is zero, and the
				// reactance check below aborts the run.
				BranchX[b] = (t.getuk() >= 0 ? 1 : -1) * Math.sqrt(Math.max(z * z - res * res, 0.0));
				BranchSmax[b] = t.getsmax();
			}
			// flow divides by BranchX, so a near-zero reactance stops the run here.
			if (Math.abs(BranchX[b]) < 1e-9) throw new Exception("Branch \"" + br.getName() + "\": too low reactance.");
		}

		// vec_x has one entry per unit, per load and per busbar. vec_lam starts at zero, so the
		// first subproblem carries no loss curvature.
		int nv = numgen + numload + numnod;
		vec_x = new double[nv];
		vec_xmin = new double[nv];
		vec_xmax = new double[nv];
		vec_lam = new double[numnod];
		UnitBus = new int[numgen];
		LoadBus = new int[numload];
		LoadP = new double[numload];
		totload = 0.0;
		double maxMarginal = 0.0;
		for (int i = 0; i < numgen; i++) {
			ndb_inj g = (ndb_inj) UnitVector.elementAt(i);
			UnitBus[i] = numbus(g.getcon2());
			vec_xmin[i] = g.getpmin() / sref;
			// A pmax below pmin is lifted to pmin, so the bounds never cross. The starting point
			// is the unit's present p clipped into those bounds.
			vec_xmax[i] = Math.max(g.getpmax(), g.getpmin()) / sref;
			vec_x[i] = Math.min(Math.max(g.getp() / sref, vec_xmin[i]), vec_xmax[i]);
			maxMarginal = Math.max(maxMarginal, g.getbeta() + 2.0 * g.getgamma() * g.getpmax());
		}
		unservedPrice = 10.0 * (maxMarginal + 100.0);
		for (int j = 0; j < numload; j++) {
			Load l = (Load) LoadVector.elementAt(j);
			LoadBus[j] = numbus(l.getcon2());
			LoadP[j] = l.getp() / sref;
			totload += l.getp();
			vec_xmin[numgen + j] = 0.0;
			// Unserved load may range from 0 up to the load's p only under UNSERVED (and stays at
			// 0 for a negative load). Under the other objectives it is fixed at 0, so every load
			// must be served.
			vec_xmax[numgen + j] = objective == UNSERVED ? Math.max(LoadP[j], 0.0) : 0.0;
		}
		for (int k = 0; k < numnod; k++) {
			int v = numgen + numload + k;
			// Angles lie within plus or minus pi/2; equal bounds pin the slack bus at 0.
			vec_xmin[v] = k == slackbus ? 0.0 : -Math.PI / 2;
			vec_xmax[v] = k == slackbus ? 0.0 : Math.PI / 2;
		}
	}

	/**
	 * Linear search by name. Returns -1 for null or an unknown name, and the first match when
	 * names are duplicated.
	 */
	public int numbus(String Busbarname) {
		if (Busbarname == null) return -1;
		for (int ix = 0; ix < BusbarVectorI.size(); ix++)
			if (((comp) BusbarVectorI.elementAt(ix)).getName().equals(Busbarname)) return ix;
		return -1;
	}

	// ------------------------------------------------------------------ the branches
	private double theta(int k) {
		return vec_x[numgen + numload + k];
	}

	/** DC flow of branch b from its con1 end [pu] */
	double flow(int b) {
		// Positive when the con1 angle leads. For example, angles 0 and -0.1 with X 0.1 give 1.0
		// pu flowing from con1 to con2.
		return (theta(BranchI[b]) - theta(BranchJ[b])) / BranchX[b];
	}

	private double G(int b) {
		return BranchR[b] / (BranchR[b] * BranchR[b] + BranchX[b] * BranchX[b]);
	}

	/** loss of branch b and its first and second derivative in the angle difference */
	double loss(int b) {
		if (!losses) return 0.0;
		double d = theta(BranchI[b]) - theta(BranchJ[b]);
		// When R is small beside X and d is small, the two models nearly agree: 2 G (1 - cos d) is
		// about G d^2 = R d^2 / (R^2 + X^2), which is close to R d^2 / X^2.
		return lossModel == 0 ? BranchR[b] * d * d / (BranchX[b] * BranchX[b]) : 2.0 * G(b) * (1.0 - Math.cos(d));
	}

	private double dloss(int b) {
		if (!losses) return 0.0;
		double d = theta(BranchI[b]) - theta(BranchJ[b]);
		// dloss and ddloss are the first and second derivatives of loss with respect to d. solve
		// uses them to linearise the balances and to build the curvature term.
		return lossModel == 0 ? 2.0 * BranchR[b] * d / (BranchX[b] * BranchX[b]) : 2.0 * G(b) * Math.sin(d);
	}

	private double ddloss(int b) {
		if (!losses) return 0.0;
		double d = theta(BranchI[b]) - theta(BranchJ[b]);
		return lossModel == 0 ? 2.0 * BranchR[b] / (BranchX[b] * BranchX[b]) : 2.0 * G(b) * Math.cos(d);
	}

	/** busbar balances: injections - loads + unserved - flows out (with half the loss at each end) */
	double[] mismatch() {
		// Every entry is zero at a balanced point. For example, with a 1.0 pu unit at bus 0, a 1.0
		// pu load at bus 1, and a branch with X 0.1 at angles 0 and -0.1, the branch carries 1.0
		// pu and both entries come to 0.
		double[] g = new double[numnod];
		for (int i = 0; i < numgen; i++) g[UnitBus[i]] += vec_x[i];
		for (int j = 0; j < numload; j++) g[LoadBus[j]] += vec_x[numgen + j] - LoadP[j];
		for (int b = 0; b < numbran; b++) {
			double f = flow(b), l = loss(b);
			// Each end withdraws half the loss, so a branch's loss is drawn equally from its two
			// busbars.
			g[BranchI[b]] -= f + l / 2.0;
			g[BranchJ[b]] -= -f + l / 2.0;
		}
		return g;
	}

	/** linear and quadratic cost coefficients [$ per pu] of variable v */
	private double beta(int v) {
		// Under LOSSES every unit costs sref per pu with no quadratic term, so with the load
		// fixed, least total generation means least losses. Unserved variables carry unservedPrice
		// under any objective but stay at 0 unless UNSERVED; angles cost nothing.
		if (v < numgen) {
			ndb_inj g = (ndb_inj) UnitVector.elementAt(v);
			return objective == LOSSES ? sref : g.getbeta() * sref;
		}
		if (v < numgen + numload) return unservedPrice * sref;
		return 0.0;
	}

	private double hess(int v) {
		// The value 2 gamma sref^2 makes 0.5 hess x^2 equal gamma (x sref)^2, the quadratic cost
		// in MW.
		if (v < numgen && objective != LOSSES) return 2.0 * ((ndb_inj) UnitVector.elementAt(v)).getgamma() * sref * sref;
		return 0.0;
	}

	double cost() {
		double s = 0.0;
		// alpha is left out, so this differs from totcost by the sum of the alphas; it only feeds
		// the iteration log.
		for (int v = 0; v < numgen + numload; v++) s += beta(v) * vec_x[v] + 0.5 * hess(v) * vec_x[v] * vec_x[v];
		return s;
	}

	// ------------------------------------------------------------------ the sequence of subproblems
	void solve() throws Exception {
		int nv = vec_x.length, off = numgen + numload;
		int nlim = 0;
		// Each branch with a positive smax adds two inequality rows, one per flow direction; an
		// smax of 0 or below means no limit.
		for (int b = 0; b < numbran; b++) if (BranchSmax[b] > 0) nlim++;
		converged = false;
		for (iteration = 1; iteration <= nitera && !converged; iteration++) {
			QPSubproblem qp = new QPSubproblem(nv, numnod, 2 * nlim);
			double[] g = mismatch();
			for (int v = 0; v < nv; v++) {
				// c is the cost gradient at the current point. Shifting the bounds by vec_x keeps
				// vec_x plus the step within vec_xmin..vec_xmax.
				qp.c[v] = beta(v) + hess(v) * vec_x[v];
				qp.W[v][v] = hess(v);
				qp.lo[v] = vec_xmin[v] - vec_x[v];
				qp.hi[v] = vec_xmax[v] - vec_x[v];
			}
			// A unit's output or a load's unserved amount enters its busbar balance with
			// coefficient +1.
			for (int i = 0; i < numgen; i++) qp.Aeq[UnitBus[i]][i] += 1.0;
			for (int j = 0; j < numload; j++) qp.Aeq[LoadBus[j]][numgen + j] += 1.0;
			// beq = -g makes the linearised balance read g + Aeq step = 0.
			for (int k = 0; k < numnod; k++) qp.beq[k] = -g[k];
			int r = 0;
			for (int b = 0; b < numbran; b++) {
				// The flow out at con1 is a (theta_i - theta_j) + l/2, and at con2 it is -a
				// (theta_i - theta_j) + l/2, where dl is the derivative of l/2. The balances
				// subtract these outflows, which gives the signs of the four Aeq entries.
				int i = off + BranchI[b], j = off + BranchJ[b];
				double a = 1.0 / BranchX[b], dl = dloss(b) / 2.0;
				// d(flow out at con1)/d theta_i and at con2
				qp.Aeq[BranchI[b]][i] -= a + dl;
				qp.Aeq[BranchI[b]][j] -= -a - dl;
				qp.Aeq[BranchJ[b]][i] -= -a + dl;
				qp.Aeq[BranchJ[b]][j] -= a - dl;
				// the losses weighted by the prices of both ends
				double h = (vec_lam[BranchI[b]] + vec_lam[BranchJ[b]]) / 2.0 * ddloss(b);
				// Adds h times the block [1 -1; -1 1] on the two angles; adding it only for
				// positive h keeps W positive semidefinite. h is 0 without losses and on the first
				// iteration.
				if (h > 0) {
					qp.W[i][i] += h;
					qp.W[j][j] += h;
					qp.W[i][j] -= h;
					qp.W[j][i] -= h;
				}
				if (BranchSmax[b] > 0) {
					// Linearised form of -lim <= f + a (dtheta_i - dtheta_j) <= lim. For example,
					// with lim 1.0 and f 0.8 the step may raise the flow by at most 0.2 and lower
					// it by at most 1.8.
					double lim = BranchSmax[b] / sref, f = flow(b);
					qp.Ain[r][i] = a;
					qp.Ain[r][j] = -a;
					qp.bin[r++] = lim - f;
					qp.Ain[r][i] = -a;
					qp.Ain[r][j] = a;
					qp.bin[r++] = lim + f;
				}
			}
			if (!qp.solve(solver)) {
				String m = qp.message;
				// The hint about unserved energy is added only when that objective is not already
				// selected.
				if (objective != UNSERVED)
					m += " - the units or the branches cannot serve the load; try With Unserved Energy Minimization";
				throw new Exception("No feasible dispatch (iteration " + iteration + "): " + m);
			}
			double change = 0.0;
			for (int v = 0; v < nv; v++) {
				vec_x[v] += qp.x[v];
				// change covers only units and unserved load, in MW; angle steps are left out.
				if (v < off) change = Math.max(change, Math.abs(qp.x[v]) * sref);
			}
			// These multipliers become the reported spot prices and the weights of the next loss
			// curvature term.
			for (int k = 0; k < numnod; k++) vec_lam[k] = qp.lamEq[k];
			double worst = 0.0;
			for (double m : mismatch()) worst = Math.max(worst, Math.abs(m) * sref);
			System.out.println(getClass().getName() + " iteration " + iteration + ": largest change " + change
					+ " MW, largest mismatch " + worst + " MW, cost " + cost());
			// Convergence needs both the largest balance error and the largest change to be within
			// convergence MW.
			converged = worst <= convergence && change <= convergence;
		}
		// The for loop increments once more after its last pass, so this restores the count of
		// subproblems solved. For example, converging on the first gives 1.
		iteration--;
	}

	// ------------------------------------------------------------------ results
	void WriteResults() {
		int off = numgen + numload;
		totgen = totunser = totloss = 0.0;
		totcost = 0.0;
		for (int i = 0; i < numgen; i++) {
			ndb_inj g = (ndb_inj) UnitVector.elementAt(i);
			// round zeroes outputs below 1e-6 MW. Unit p and unserved p are written in MW.
			double p = round(vec_x[i] * sref);
			g.setp(p);
			totgen += p;
			// Operating cost in MW terms, with each unit's alpha counted even at zero output.
			totcost += g.getalpha() + g.getbeta() * p + g.getgamma() * p * p;
		}
		for (int j = 0; j < numload; j++) {
			double u = round(vec_x[numgen + j] * sref);
			((Load) LoadVector.elementAt(j)).setunser_p(u);
			totunser += u;
		}
		for (int k = 0; k < numnod; k++) {
			Busbar bb = (Busbar) BusbarVectorI.elementAt(k);
			// The DC model has no voltage magnitude, so un2 copies un1. The angle is written in
			// degrees and the price per MW rather than per pu.
			bb.setun2(bb.getun1());
			bb.setdelta2(vec_x[off + k] * 180.0 / Math.PI);
			bb.setspot_p(vec_lam[k] / sref);
		}
		for (int b = 0; b < numbran; b++) {
			ndb_branch br = (ndb_branch) BranchVector.elementAt(b);
			double f = flow(b), l = loss(b);
			totloss += l * sref;
			// p12 and p21 stay in per unit (report multiplies them by sref); their sum is the
			// branch loss.
			br.setp12(f + l / 2.0);
			br.setp21(-f + l / 2.0);
			br.setq12(0.0);
			br.setq21(0.0);
		}
		ActSchematic.settotcost(totcost);
		// Fitness is the negative cost, so a cheaper dispatch scores higher.
		ActSchematic.setfitnes(-totcost);
		ActSchematic.settotgen(totgen);
		ActSchematic.settotunser(totunser);
		ActSchematic.settotloss(totloss);
		ActSchematic.settotdem(totload);
		ActSchematic.settypsim(losses ? 2 : 1);
		ActSchematic.Modified = false;
		ActSchematic.Modifiedstate = false;
		if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
	}

	private static double round(double v) {
		return Math.abs(v) < 1e-6 ? 0.0 : v;
	}

	void report() throws Exception {
		CreateDirectory(RESULT_FOLDER);
		// The report file is overwritten on each run.
		PrintStream out = new PrintStream(new FileOutputStream(FileName));
		out.println(title + "      System: " + ActSchematic.getsysname());
		out.println("Objective: " + objectiveNames[objective] + (losses ? ",  losses " + (lossModel == 0 ? "r f^2" : "2 G (1 - cos(f x))") : "")
				+ ",  solver " + QPSubproblem.solverNames[solver]);
		out.println((converged ? "Converged" : "NO CONVERGENCE") + " after " + iteration + " iterations (limit " + convergence + " MW)");
		out.println();
		out.println("Unit                 Busbar                 P [MW]   Marg. cost [$/MWh]   Price [$/MWh]");
		for (int i = 0; i < numgen; i++) {
			ndb_inj g = (ndb_inj) UnitVector.elementAt(i);
			// Marg. cost is beta + 2 gamma p at the dispatched p; Price is the multiplier of the
			// unit's busbar per MW.
			out.println(strformat(g.getName(), 21) + strformat(g.getcon2(), 18) + numformat(g.getp(), 12, 3)
					+ numformat(g.getbeta() + 2 * g.getgamma() * g.getp(), 16, 3) + numformat(vec_lam[UnitBus[i]] / sref, 16, 3));
		}
		out.println();
		out.println("Load                 Busbar                 P [MW]   Unserved [MW]");
		for (int j = 0; j < numload; j++) {
			Load l = (Load) LoadVector.elementAt(j);
			out.println(strformat(l.getName(), 21) + strformat(l.getcon2(), 18) + numformat(l.getp(), 12, 3) + numformat(l.getunser_p(), 14, 3));
		}
		out.println();
		out.println("Busbar               Angle [deg]   Price [$/MWh]");
		for (int k = 0; k < numnod; k++) {
			Busbar bb = (Busbar) BusbarVectorI.elementAt(k);
			out.println(strformat(bb.getName(), 21) + numformat(bb.getdelta2(), 12, 4) + numformat(bb.getspot_p(), 16, 3));
		}
		out.println();
		out.println("Branch               From         To             P12 [MW]    P21 [MW]   Loss [MW]   Limit [MW]");
		for (int b = 0; b < numbran; b++) {
			ndb_branch br = (ndb_branch) BranchVector.elementAt(b);
			// A limit counts as binding when the flow is within 0.001 MW of it in either
			// direction.
			boolean binding = BranchSmax[b] > 0 && Math.abs(flow(b) * sref) >= BranchSmax[b] - 1e-3;
			out.println(strformat(br.getName(), 21) + strformat(br.getcon1(), 13) + strformat(br.getcon2(), 13)
					+ numformat(br.getp12() * sref, 12, 3) + numformat(br.getp21() * sref, 12, 3) + numformat(loss(b) * sref, 12, 4)
					+ (BranchSmax[b] > 0 ? numformat(BranchSmax[b], 12, 3) : "        none") + (binding ? "  binding" : ""));
		}
		out.println();
		out.println("Total load [MW]      : " + numformat(totload, 12, 3));
		out.println("Total generation [MW]: " + numformat(totgen, 12, 3));
		out.println("Unserved load [MW]   : " + numformat(totunser, 12, 3));
		out.println("Losses [MW]          : " + numformat(totloss, 12, 4));
		out.println("Operation cost [$/h] : " + numformat(totcost, 12, 3));
		out.close();
		DoListResults(FileName);
	}
}
