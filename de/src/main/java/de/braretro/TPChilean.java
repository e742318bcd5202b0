package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Repartición de costos fijos de transmisión entre los generadores según la metodología chilena
 * (uso de las instalaciones respecto de un centro de carga).
 *
 * The use of a branch by a generator is the flow its power causes on the way to the load center:
 * pg (GSDF(branch, generator busbar) - GSDF(branch, load center)). Only uses in the direction of
 * the branch's flow count; each generator's share is its use over the sum of those uses. The
 * dispatches of TPDB are taken one by one (weighted by their hours) or, with meanDispatch, as
 * their hour-weighted mean dispatch. Each branch's shares are scaled to 100 %; generators pay their
 * share of the annuity.
 * Results: ./results/TPChilean.dat, TPResDB Chilean_Barra, Chilean_Empresa, Chilean_Generador,
 * TPChileanVisualFrame.
 */
public class TPChilean extends AnalysisTool {

	TPChileanFrame MyTPChileanFrame = null;
	TPChileanVisualFrame MyTPChileanVisualFrame = null;
	ColorSpec MyColorSpec = null;
	public String ctrla = null;
	String loadCenter;
	TPNetwork net;

	/**
	 * These counts are copied from net in InitAllNetwork and size every result matrix, so they are
	 * only meaningful after that call.
	 */
	int numallnod = 0, numallgen = 0, numalllin = 0, numalltrafo = 0, numallbran = 0, numallowner = 0;
	String[] NomBra, NomNod, NomGen, NomOwner;
	double[] AVNR_COyM;
	/** per cent of each branch [bran][busbar], [bran][owner], [bran][generator], and the US$ */
	public double[][] Prorrateo, OProrrateo, PUnits;
	public double[][] PagoBarra, PagoOwner, PagoUnits;

	/** the options window (TPDB data source) */
	public TPChilean(Schematic sch) {
		super(sch);
		sref = getSref();
		MyTPChileanFrame = new TPChileanFrame(this);
	}

	/** the names of the network only, to show stored results */
	public TPChilean(Schematic sch, boolean VisDB, String loadCenter) {
		super(sch);
		sref = getSref();
		this.loadCenter = loadCenter;
		InitAllNetwork();
	}

	/**
	 * Rebuilds net from the active schematic and allocates fresh, zeroed matrices. PUnits is only
	 * ever added to by addUse, so each run must come through here first, or it would add onto the
	 * previous run's totals.
	 */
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

	/** adds the generators' shares of every active branch in one dispatch, times the weight */
	private void addUse(TPNetwork.State s, int lc, double weight) {
		// k runs over the branches active in this period. net.braAll[k] gives each one's row in
		// the full branch matrices.
		for (int k = 0; k < net.nb; k++) {
			double[] u = new double[numallgen];
			double tot = 0;
			for (int g = 0; g < numallgen; g++) {
				int j = net.genBus[g];
				// Generators without a busbar in this period (j below 0), or with no positive
				// output, get no use.
				if (j < 0 || s.pg[g] <= 0) continue;
				u[g] = s.pg[g] * (net.GSDFS[k][j] - net.GSDFS[k][lc]);
				// A use against the branch's flow is dropped. So every nonzero use has the sign of
				// F[k], and each u[g] / tot lies between 0 and 1. For example, uses of -30 and -10
				// on a branch with negative flow give tot -40 and shares of 75 and 25.
				if (u[g] * s.F[k] <= 0) u[g] = 0;
				tot += u[g];
			}
			// A branch with practically no use in this dispatch is skipped rather than divided by
			// a near-zero total. Its rows get nothing from this dispatch.
			if (Math.abs(tot) <= 0.0001) continue;
			for (int g = 0; g < numallgen; g++) PUnits[net.braAll[k]][g] += u[g] / tot * 100 * weight;
		}
	}

	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH,
			String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean meanDispatch, String loadCenter) {
		ctrla = cctrla;
		this.loadCenter = loadCenter;
		int actPeriod = ActSchematic.getactperiod(), actMonth = ActSchematic.getactmonth();
		String file = "./results/TPChilean.dat";
		List<TPNetwork.Dispatch> disp = null;
		try {
			InitAllNetwork();
			TPNetwork.Sim sim = TPNetwork.readSim();
			disp = TPNetwork.readTPDB(sim, Integer.parseInt(SDY), TPNetwork.month(SDM), Integer.parseInt(SDB), Integer.parseInt(SDH),
					Integer.parseInt(EDY), TPNetwork.month(EDM), Integer.parseInt(EDB), Integer.parseInt(EDH), HydroDB);
			// The exception is caught below, so an empty selection only prints a message and
			// produces no results.
			if (disp.isEmpty()) throw new IllegalArgumentException("No dispatch selected");
			if (meanDispatch) {
				// the hour-weighted mean of the dispatches, on the network of the first month
				TPNetwork.Dispatch mean = new TPNetwork.Dispatch();
				double w = 0;
				// w is the total of hours, and each dispatch counts hours / w. For example,
				// dispatches of 100 and 300 hours with a generator at 40 and 80 give 40 * 0.25 +
				// 80 * 0.75 = 70.
				for (TPNetwork.Dispatch d : disp) w += d.hours;
				for (TPNetwork.Dispatch d : disp) {
					// A name missing from a dispatch gets nothing added for that dispatch's hours.
					for (java.util.Map.Entry<String, Double> e : d.gens.entrySet()) mean.gens.put(e.getKey(), mean.gen(e.getKey()) + e.getValue() * d.hours / w);
					for (java.util.Map.Entry<String, Double> e : d.loads.entrySet()) mean.loads.put(e.getKey(), mean.load(e.getKey()) + e.getValue() * d.hours / w);
				}
				net.setPeriod(disp.get(0).y, disp.get(0).m);
				// The mean dispatch carries weight 1, since the hours are already folded into the
				// averages.
				addUse(net.solve(mean, false), center(), 1);
			} else {
				int ym = -1;
				for (TPNetwork.Dispatch d : disp) {
					// d.y * 12 + d.m is a month key, so the period is set again only when the
					// month changes between consecutive dispatches. center() is looked up again
					// for every dispatch, after any setPeriod.
					if (d.y * 12 + d.m != ym) net.setPeriod(d.y, d.m);
					ym = d.y * 12 + d.m;
					addUse(net.solve(d, false), center(), d.hours);
				}
			}
			// Busbar and owner shares are grouped from the summed generator uses before toPercent
			// is applied to PUnits.
			Prorrateo = TPNetwork.group(PUnits, net.genNod, numallnod);
			OProrrateo = TPNetwork.group(PUnits, net.genOwner, numallowner);
			TPNetwork.toPercent(PUnits, PagoUnits, AVNR_COyM, null);
			TPNetwork.toPercent(Prorrateo, PagoBarra, AVNR_COyM, null);
			TPNetwork.toPercent(OProrrateo, PagoOwner, AVNR_COyM, null);

			if (rep) {
				PrintStream p = new PrintStream(new FileOutputStream(file));
				p.println(" Transmission Pricing via Chilean Methodology     Control Area: " + ctrla);
				p.println(" Load Center: " + loadCenter + (meanDispatch ? "   Mean Dispatch" : "   Separated Dispatches"));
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
				TPNetwork.writeTable(c, "Chilean_Barra", "barra", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.writeTable(c, "Chilean_Empresa", "empresa", NomBra, NomOwner, OProrrateo, PagoOwner, AVNR_COyM);
				TPNetwork.writeTable(c, "Chilean_Generador", "generador", NomBra, NomGen, PUnits, PagoUnits, AVNR_COyM);
				c.commit();
				c.close();
			}
		} catch (Exception e) {
			System.out.println("Error in TPChilean: " + e);
			e.printStackTrace();
			// The finally block still runs, but the text listing and the visual frames are
			// skipped.
			return;
		} finally {
			// The active period and month read at the start are restored on every path, failure
			// included.
			ActSchematic.setactperiod(actPeriod);
			ActSchematic.setactmonth(actMonth);
			ActSchematic.Modifiedstate = true;
			ActSchematic.CheckActive();
		}
		if (rep) DoListResults(file);
		if (vis) {
			// A frame created here reads the in-memory matrices, because VisFromDB is false. An
			// existing frame is only shown again, and its name lists stay as they were when it was
			// created.
			if (MyTPChileanVisualFrame == null) MyTPChileanVisualFrame = new TPChileanVisualFrame(this, ctrla, false);
			else MyTPChileanVisualFrame.setVisible(true);
			if (MyColorSpec == null) MyColorSpec = new ColorSpec("TPChilean Color Definition");
			else MyColorSpec.setVisible(true);
		}
	}

	/** the load center's busbar in the active network */
	private int center() {
		// A null load center, as when the load center list is empty, fails here the same way as an
		// unknown one.
		int lc = loadCenter == null ? -1 : net.dclf.numbus(loadCenter);
		if (lc < 0) throw new IllegalArgumentException("Load center " + loadCenter + " is not an active busbar");
		return lc;
	}
}
