package de.braretro;

import de.beldelix.StringUtil;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Economic dispatch without losses, as the ISO (mdb_iso) runs it for the schedule feasibility
 * check and the daily simulation: the active units of class Generator share the load left after
 * the fixed injections (injections, distributed, wind, PV and CHP generators keep their p0) at
 * equal incremental cost beta + 2 gamma p within pmin..pmax (cost alpha + beta p + gamma p^2).
 * Load beyond the units' pmax is unserved (Load.unser_p, shared in proportion to the loads). The
 * dispatch goes to the units (p0 and p), the DC flows of it (DCLF network) to the branches (p12,
 * p21 in pu) and the busbar angles. The dispatch is done by the constructor; rep writes
 * ./results/SQPB.dat and lists it.
 */
public class SQPB extends AnalysisTool {

	DeepEdit applet;
	String FileName = "./results/SQPB.dat";
	/** incremental cost of the dispatch [$/MWh], total cost [$/h], load, fixed and unserved MW */
	public double lambda, totcost, totload, totfixed, totunser;
	Vector units = new Vector();
	double[] pdisp;

	/**
	 * Any exception ends the run with its text in message and is not rethrown; a dispatch that
	 * finished before a failing flows() stays written to the units.
	 */
	public SQPB(DeepEdit app, Schematic sch, boolean rep) {
		super(sch);
		applet = app;
		try {
			dispatch();
			flows();
			if (rep) report();
		} catch (Exception e) {
			message = e.toString();
			System.out.println("SQPB: " + message);
		}
	}

	/**
	 * The one filter for what belongs to the network, used in every pass.
	 */
	private static boolean inNet(comp c) {
		return c.getactive() && c.getvalid() && c.getinservice();
	}

	/** output of unit i at the incremental cost lam (a unit of constant cost beta: pmin up to beta) */
	private double output(int i, double lam) {
		// Solves beta + 2 gamma p = lam for p; for example, beta 10, gamma 0.05 and lam 20 give p
		// = 100, then clamped to pmin..pmax.
		Generator g = (Generator) units.elementAt(i);
		double p;
		if (g.getgamma() > 0) p = (lam - g.getbeta()) / (2 * g.getgamma());
		else p = lam <= g.getbeta() ? g.getpmin() : g.getpmax();
		return Math.max(g.getpmin(), Math.min(g.getpmax(), p));
	}

	/**
	 * Sum of the outputs. It never falls as lam rises, which the bisection relies on.
	 */
	private double total(double lam) {
		double s = 0;
		for (int i = 0; i < units.size(); i++) s += output(i, lam);
		return s;
	}

	void dispatch() {
		totload = 0;
		totfixed = 0;
		units.removeAllElements();
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if (!inNet(c)) continue;
			// The exact class test means a subclass of Generator is not a dispatched unit; it
			// falls through to the next test.
			if (c instanceof Load) totload += ((Load) c).getp0();
			else if (c.getClass() == Generator.class) units.addElement(c);
			else if (c instanceof ndb_inj && !(c instanceof SVC)) totfixed += ((ndb_inj) c).getp0();
		}
		// This can be negative when the fixed injections exceed the load.
		double demand = totload - totfixed;
		int n = units.size();
		pdisp = new double[n];
		// lo is the least incremental cost at pmin and hi the greatest at pmax, so every unit is
		// at pmin at lo and at or below pmax at hi.
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE, pmin = 0, pmax = 0;
		for (int i = 0; i < n; i++) {
			Generator g = (Generator) units.elementAt(i);
			lo = Math.min(lo, g.getbeta() + 2 * g.getgamma() * g.getpmin());
			hi = Math.max(hi, g.getbeta() + 2 * g.getgamma() * g.getpmax());
			pmin += g.getpmin();
			pmax += g.getpmax();
		}
		totunser = 0;
		// With no units, the whole positive demand is unserved and lambda and the cost are 0.
		if (n == 0) {
			lambda = 0;
			totunser = Math.max(demand, 0);
		} else if (demand <= pmin) {
			lambda = lo;
			for (int i = 0; i < n; i++) pdisp[i] = ((Generator) units.elementAt(i)).getpmin();
		} else if (demand >= pmax) {
			lambda = hi;
			for (int i = 0; i < n; i++) pdisp[i] = ((Generator) units.elementAt(i)).getpmax();
			// Only this branch leaves load unserved.
			totunser = demand - pmax;
		} else {
			// bisection on the incremental cost; units of constant cost at the final one share the rest
			double a = lo, b = hi;
			// At most 200 halvings or a gap of 1e-10. Throughout, total(a) < demand <= total(b).
			for (int it = 0; it < 200 && b - a > 1e-10; it++) {
				double m = 0.5 * (a + b);
				if (total(m) < demand) a = m; else b = m;
			}
			lambda = b;
			double rest = demand;
			for (int i = 0; i < n; i++) {
				// Outputs at a fall short of the demand, so rest starts positive.
				pdisp[i] = output(i, a);
				rest -= pdisp[i];
			}
			// The shortfall is filled in list order. A unit of constant cost with beta up to b may
			// go to pmax, since it is marginal at b; any other unit may go only to its output at
			// b.
			for (int i = 0; i < n && rest > 1e-9; i++) {
				Generator g = (Generator) units.elementAt(i);
				double room = (g.getgamma() > 0 || g.getbeta() > b ? output(i, b) : g.getpmax()) - pdisp[i];
				double add = Math.min(room, rest);
				pdisp[i] += add;
				rest -= add;
			}
		}
		totcost = 0;
		for (int i = 0; i < n; i++) {
			Generator g = (Generator) units.elementAt(i);
			g.setp0(pdisp[i]);
			g.setp(pdisp[i]);
			// alpha counts for every unit, whatever its output.
			totcost += g.getalpha() + g.getbeta() * pdisp[i] + g.getgamma() * pdisp[i] * pdisp[i];
		}
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if (c instanceof Load && inNet(c)) {
				Load l = (Load) c;
				// Unserved load is shared in proportion to p0; for example, 30 MW over loads of
				// 100 and 200 MW gives 10 and 20.
				l.setunser_p(totload > 0 ? totunser * l.getp0() / totload : 0.0);
			}
		}
	}

	/** DC flows of the dispatch (served load) into the branches and busbars */
	void flows() throws Exception {
		DCLF net = new DCLF(ActSchematic);
		if (net.errorMsg != null) throw new JavaLFException(net.errorMsg);
		double[] P = new double[net.numnod];
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if (!(c instanceof ndb_1pol) || c instanceof Busbar || c instanceof SVC || !inNet(c)) continue;
			int bus = net.numbus(((ndb_1pol) c).getcon2());
			// A component whose busbar is not in the DC network adds nothing.
			if (bus < 0) continue;
			// Loads enter as minus their served part; other one-poles inject p0. Both are
			// converted to pu.
			double p = c instanceof Load ? -(((Load) c).getp0() - ((Load) c).getunser_p()) : ((ndb_1pol) c).getp0();
			P[bus] += p / getSref();
		}
		net.calcular_DCLF(P, new double[net.numbran]);
		for (int k = 0; k < net.numbran; k++) {
			ndb_branch b = (ndb_branch) net.BranchVector.elementAt(k);
			b.setp12(net.flow[k]);
			// Lossless DC: the two ends carry opposite flows and no reactive power.
			b.setp21(-net.flow[k]);
			b.setq12(0.0);
			b.setq21(0.0);
		}
		for (int i = 0; i < net.numnod; i++) {
			Busbar b = (Busbar) net.BusbarVector.elementAt(i);
			// The magnitude stays at un1 and only the angle comes from the DC solution, converted
			// from radians to degrees.
			b.setun2(b.getun1());
			b.setdelta2(net.theta[i] * 180 / Math.PI);
		}
	}

	void report() throws Exception {
		CreateDirectory(RESULT_FOLDER);
		PrintStream out = new PrintStream(new FileOutputStream(FileName));
		out.println("Economic Dispatch without Losses      System: " + ActSchematic.getsysname());
		out.println();
		out.println("Load [MW]            : " + StringUtil.numformat(totload, 12, 3));
		out.println("Fixed injections [MW]: " + StringUtil.numformat(totfixed, 12, 3));
		out.println("Unserved load [MW]   : " + StringUtil.numformat(totunser, 12, 3));
		out.println("Lambda [$/MWh]       : " + StringUtil.numformat(lambda, 12, 4));
		out.println("Total cost [$/h]     : " + StringUtil.numformat(totcost, 12, 3));
		out.println();
		out.println("Unit                      P [MW]");
		for (int i = 0; i < units.size(); i++)
			out.println(StringUtil.strformat(((comp) units.elementAt(i)).getName(), 20) + StringUtil.numformat(pdisp[i], 12, 3));
		out.println();
		out.println("Branch                 P12 [MW]");
		for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
			comp c = (comp) ActSchematic.Components.elementAt(ix);
			if ((c instanceof Line || c instanceof Trafo) && inNet(c))
				out.println(StringUtil.strformat(c.getName(), 20) + StringUtil.numformat(((ndb_branch) c).getp12() * getSref(), 12, 3));
		}
		out.close();
		DoListResults(FileName);
	}
}
