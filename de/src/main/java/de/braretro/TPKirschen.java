package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Repartición de costos fijos de transmisión entre los generadores por el método de Kirschen
 * (domains and commons).
 *
 * For each dispatch of the selected range the DC flows are traced: the domain of a generator is
 * the set of busbars its power reaches downstream; a common is a set of busbars, joined by
 * branches, reached by the same generators. The commons form an acyclic graph; the inflow of a
 * common (its own generation and the flows from upstream commons) is shared among the generators
 * in proportion to their contributions, and every branch inside a common or leaving it carries
 * the common's proportions. The shares are weighted by the hours of each dispatch and each
 * branch's shares scaled to 100 %; generators pay their share of the annuity.
 * Results: ./results/TPKirschen.dat, TPResDB Kirschen_Barra, Kirschen_Empresa,
 * Kirschen_Generador, TPKirschenVisualFrame.
 */
public final class TPKirschen extends TP {

	TPKirschenVisualFrame MyTPKirschenVisualFrame = null;
	ColorSpec MyColorSpec = null;
	public String ctrla = null;
	TPNetwork net;

	int numallnod = 0, numallgen = 0, numalllin = 0, numalltrafo = 0, numallbran = 0, numallowner = 0;
	String[] NomBra, NomNod, NomGen, NomOwner;
	double[] AVNR_COyM;
	/** per cent of each branch [bran][busbar], [bran][owner], [bran][generator], and the US$ */
	public double[][] Prorrateo, OProrrateo, PUnits;
	public double[][] PagoBarra, PagoOwner, PagoUnits;

	/** the options window on the TPDB_v3.3 data source */
	public TPKirschen(Schematic sch) {
		super(sch);
		sref = getSref();
		// Without the TPDB source no options window is made, and Calculate is never reached from
		// here.
		if (!existTPDB()) return;
		MyTPFrame = new TPFrame(this, "TP Kirschen Calculation Options");
	}

	/** the names of the network only, to show stored results */
	public TPKirschen(Schematic sch, boolean VisDB) {
		super(sch);
		sref = getSref();
		// The network is loaded at once so the visual frame can size its arrays from the counts.
		// VisDB itself is not read.
		InitAllNetwork();
	}

	public void InitAllNetwork() {
		net = new TPNetwork(ActSchematic, sref);
		numallnod = net.numallnod;
		numallgen = net.numallgen;
		numalllin = net.numalllin;
		numalltrafo = net.numalltrafo;
		numallbran = net.numallbran;
		numallowner = net.numallowner;
		NomBra = net.NomBra;
		NomNod = net.NomNod;
		NomGen = net.NomGen;
		NomOwner = net.NomOwner;
		AVNR_COyM = net.AVNR_COyM;
		// All six tables are indexed [branch][column] and start at zero.
		PUnits = new double[numallbran][numallgen];
		Prorrateo = new double[numallbran][numallnod];
		OProrrateo = new double[numallbran][numallowner];
		PagoUnits = new double[numallbran][numallgen];
		PagoBarra = new double[numallbran][numallnod];
		PagoOwner = new double[numallbran][numallowner];
	}

	public int numbusALL(String Busbarname) {
		return net.numbusALL(Busbarname);
	}

	/**
	 * The generators' shares (per cent, whole-network generator order) of each active branch in
	 * one dispatch; a row is null where the branch carries no flow.
	 */
	static double[][] trace(TPNetwork net, TPNetwork.State s) {
		// Flows and outputs at or below eps count as zero throughout.
		final double eps = 1e-6;
		int na = net.na, nb = net.nb, ng = net.numallgen;
		// Each branch is oriented along its flow. A positive F runs BranchI to BranchJ; zero or
		// negative F swaps the ends. Branches at or below eps are skipped later, so their
		// orientation matters only for merging.
		int[] from = new int[nb], to = new int[nb];
		for (int k = 0; k < nb; k++) {
			boolean pos = s.F[k] > 0;
			from[k] = pos ? net.dclf.BranchI[k] : net.dclf.BranchJ[k];
			to[k] = pos ? net.dclf.BranchJ[k] : net.dclf.BranchI[k];
		}
		// domains: the busbars each generator reaches along the flows
		BitSet[] reach = new BitSet[na];
		for (int j = 0; j < na; j++) reach[j] = new BitSet(ng);
		for (int g = 0; g < ng; g++) {
			// A generator with no bus (genBus < 0) or with output at or below eps gets no domain.
			// It never contributes to any share.
			if (net.genBus[g] < 0 || s.pg[g] <= eps) continue;
			List<Integer> q = new ArrayList<Integer>();
			q.add(net.genBus[g]);
			reach[net.genBus[g]].set(g);
			// Breadth-first walk along flowing branches only; q grows while it is read. The reach
			// check queues each bus at most once per generator, so the walk costs at most na times
			// nb steps per generator.
			for (int n = 0; n < q.size(); n++)
				for (int k = 0; k < nb; k++)
					if (Math.abs(s.F[k]) > eps && from[k] == q.get(n) && !reach[to[k]].get(g)) {
						reach[to[k]].set(g);
						q.add(to[k]);
					}
		}
		// commons: busbars joined by a branch and reached by the same generators
		int[] common = new int[na];
		for (int j = 0; j < na; j++) common[j] = j;
		// Passes repeat until a full pass merges nothing. A merge relabels every member of b with
		// a. Each label stays equal to the index of one of its own buses, so common[j] == j marks
		// exactly one bus per common.
		for (boolean joined = true; joined; ) {
			joined = false;
			for (int k = 0; k < nb; k++) {
				int a = common[from[k]], b = common[to[k]];
				// Ends are merged only when their generator sets are exactly equal. This loop does
				// not test the flow, so a branch with no flow also joins two buses that have the
				// same sets.
				if (a != b && reach[from[k]].equals(reach[to[k]])) {
					for (int j = 0; j < na; j++) if (common[j] == b) common[j] = a;
					joined = true;
				}
			}
		}
		// contributions of the generators to each common, upstream commons first
		double[][] contrib = new double[na][ng];
		for (int g = 0; g < ng; g++) if (net.genBus[g] >= 0 && s.pg[g] > eps) contrib[common[net.genBus[g]]][g] += s.pg[g];
		int[] indeg = new int[na];
		// indeg counts the flowing branches that enter a common from another common. It reaches 0
		// once every upstream common has added its flow.
		for (int k = 0; k < nb; k++) if (Math.abs(s.F[k]) > eps && common[from[k]] != common[to[k]]) indeg[common[to[k]]]++;
		boolean[] done = new boolean[na];
		// Commons are handled in topological order. Each round takes an unprocessed common with no
		// pending inflow. If a cycle leaves none, it takes any unprocessed common so the loop
		// still ends. Every common is passed once, and na rounds are enough because there are at
		// most na commons.
		for (int left = na; left > 0; left--) {
			int c = -1;
			for (int j = 0; j < na && c < 0; j++) if (!done[j] && common[j] == j && indeg[j] == 0) c = j;
			if (c < 0) for (int j = 0; j < na && c < 0; j++) if (!done[j] && common[j] == j) c = j;
			if (c < 0) break;
			done[c] = true;
			// tot is read only after every upstream common has been processed, so it includes all
			// inflow.
			double tot = 0;
			for (double v : contrib[c]) tot += v;
			for (int k = 0; k < nb; k++) {
				if (Math.abs(s.F[k]) <= eps || common[from[k]] != c || common[to[k]] == c) continue;
				int d = common[to[k]];
				indeg[d]--;
				// The flow leaving common c is split in c's proportions. Example: contributions G1
				// 60 and G2 40 give tot 100, and an outgoing branch carrying 30 adds 18 to G1 and
				// 12 to G2 in the downstream common.
				if (tot > eps) for (int g = 0; g < ng; g++) contrib[d][g] += Math.abs(s.F[k]) * contrib[c][g] / tot;
			}
		}
		double[][] share = new double[nb][];
		for (int k = 0; k < nb; k++) {
			if (Math.abs(s.F[k]) <= eps) continue;
			double[] v = contrib[common[from[k]]];
			double tot = 0;
			for (double x : v) tot += x;
			// A common with no inflow leaves its branches' rows null; callers skip null rows.
			if (tot <= eps) continue;
			share[k] = new double[ng];
			// v[g] / tot * 100. Example: 18 of 30 gives 60 %.
			for (int g = 0; g < ng; g++) share[k][g] = v[g] / tot * 100;
		}
		return share;
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH,
			String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
		ctrla = cctrla;
		int actPeriod = ActSchematic.getactperiod(), actMonth = ActSchematic.getactmonth();
		String file = "./results/TPKirschen.dat";
		try {
			InitAllNetwork();
			GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
			List<TPNetwork.Dispatch> disp = TPNetwork.fromTP(this, HydroDB);
			int ym = -1;
			for (TPNetwork.Dispatch d : disp) {
				// The network is reset only when year and month change. y * 12 + m gives a key
				// unique to each month; for example, y 3 and m 5 give 41.
				if (d.y * 12 + d.m != ym) net.setPeriod(d.y, d.m);
				ym = d.y * 12 + d.m;
				double[][] share = trace(net, net.solve(d, false));
				for (int k = 0; k < net.nb; k++)
					if (share[k] != null)
						for (int g = 0; g < numallgen; g++) PUnits[net.braAll[k]][g] += share[k][g] * d.hours;
			}
			// Bus and owner tables are built from the hour-weighted generator table, so all
			// dispatches must be summed first.
			Prorrateo = TPNetwork.group(PUnits, net.genNod, numallnod);
			OProrrateo = TPNetwork.group(PUnits, net.genOwner, numallowner);
			// Each call is given its own payment array, and AVNR_COyM is indexed by whole-network
			// branch.
			TPNetwork.toPercent(PUnits, PagoUnits, AVNR_COyM, null);
			TPNetwork.toPercent(Prorrateo, PagoBarra, AVNR_COyM, null);
			TPNetwork.toPercent(OProrrateo, PagoOwner, AVNR_COyM, null);

			if (rep) {
				PrintStream p = new PrintStream(new FileOutputStream(file));
				p.println(" Transmission Pricing via Kirschen's Method     Control Area: " + ctrla);
				p.println(" Dispatches: " + disp.size() + "  (" + SDY + " " + SDM + " " + SDB + " " + SDH + " - " + EDY + " " + EDM + " " + EDB + " " + EDH + ")");
				p.println("Total Barras         : " + numallnod);
				p.println("Total Ramas          : " + numallbran);
				p.println("Total Generadores    : " + numallgen);
				TPNetwork.report(p, "Prorrateos Barras", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Empresas", NomBra, NomOwner, OProrrateo, PagoOwner, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Generadores", NomBra, NomGen, PUnits, PagoUnits, AVNR_COyM);
				p.close();
			}
			if (DBrep) {
				java.sql.Connection c = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
				TPNetwork.writeTable(c, "Kirschen_Barra", "barra", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.writeTable(c, "Kirschen_Empresa", "empresa", NomBra, NomOwner, OProrrateo, PagoOwner, AVNR_COyM);
				TPNetwork.writeTable(c, "Kirschen_Generador", "generador", NomBra, NomGen, PUnits, PagoUnits, AVNR_COyM);
				c.commit();
				c.close();
			}
		} catch (Exception e) {
			System.out.println("Error in TPKirschen: " + e);
			e.printStackTrace();
			return;
		} finally {
			// This runs even after the catch returns, so the period and month that setPeriod
			// changed are restored. The report listing and visual frame below are then skipped.
			ActSchematic.setactperiod(actPeriod);
			ActSchematic.setactmonth(actMonth);
			ActSchematic.Modifiedstate = true;
			ActSchematic.CheckActive();
		}
		if (rep) DoListResults(file);
		if (vis) {
			// An existing frame is shown again instead of being rebuilt, so it keeps the arrays it
			// read when it was built.
			if (MyTPKirschenVisualFrame == null) MyTPKirschenVisualFrame = new TPKirschenVisualFrame(this, ctrla, false);
			else MyTPKirschenVisualFrame.setVisible(true);
			if (MyColorSpec == null) MyColorSpec = new ColorSpec("TPKirschen Color Definition");
			else MyColorSpec.setVisible(true);
		}
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, int SDY, int SDM, int SDB, int SDH, int EDY, int EDM, int EDB, int EDH, boolean HydroDB, boolean ERep, boolean ssisentido) {
		// These overloads are not supported and always throw.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ssisentido) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, String CritSel, double percent, double umbral) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String CritSel, double percent) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
