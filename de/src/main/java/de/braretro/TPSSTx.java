package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Peajes de subtransmisión (SSTx): the annuity of each branch of the subtransmission system (the
 * control area ctrla; all branches for "ALL CONTROL AREAS") is paid by its generators in the
 * hours its flow goes toward the trunk system and by its loads in the other hours.
 *
 * For each dispatch of TPDB the DC flows (with or without losses) give GGDF and GLDF. The flow
 * of a branch goes toward the trunk when the GLDF of a trunk busbar (control area containing
 * "TxT") pushes it. Then the generators of the subtransmission system whose GGDF pushes the flow
 * take part, else the loads whose GLDF does; factors clipped to [-1, 1], shares |factor p| over
 * their sum. The shares are weighted by the hours of each dispatch; generators pay their share of
 * the annuity times the hours toward the trunk over the hours counted, loads the rest.
 * Results: ./results/TPSSTx.dat, TPResDB SSTx_Barra, SSTx_Empresa, SSTx_Generador (generators)
 * and SSTx_Carga (loads), TPSSTxVisualFrame.
 */
public class TPSSTx extends AnalysisTool {

	TPSSTxFrame MyTPSSTxFrame = null;
	TPSSTxVisualFrame MyTPSSTxVisualFrame = null;
	ColorSpec MyColorSpec = null;
	public String ctrla = null;
	TPNetwork net;

	int numallnod = 0, numallgen = 0, numalllast = 0, numalllin = 0, numalltrafo = 0, numallbran = 0, numallowner = 0;
	String[] NomBra, NomNod, NomGen, NomLas, NomOwner;
	double[] AVNR_COyM;
	/** branch of the subtransmission system; hours toward the trunk and hours counted */
	boolean[] rama_STx;
	double[] nHoras, nTotHoras;
	/** generators' per cent of each branch [bran][busbar], [bran][owner], [bran][generator], and the US$ */
	public double[][] Prorrateo, OProrrateo, PUnits;
	public double[][] PagoBarra, PagoOwner, PagoUnits;
	/** loads' per cent [bran][load] and US$ */
	public double[][] PLas, PagoLas;

	/** the options window (TPDB data source) */
	public TPSSTx(Schematic sch) {
		super(sch);
		sref = getSref();
		MyTPSSTxFrame = new TPSSTxFrame(this);
	}

	/** the names of the network only, to show stored results */
	public TPSSTx(Schematic sch, boolean VisDB) {
		super(sch);
		sref = getSref();
		InitAllNetwork();
	}

	/**
	 * Reallocates every result array zeroed, and Calculate calls it first, so results never carry
	 * over from one run to the next.
	 */
	public void InitAllNetwork() {
		net = new TPNetwork(ActSchematic, sref);
		numallnod = net.numallnod;
		numallgen = net.numallgen;
		numalllast = net.numalllast;
		numalllin = net.numalllin;
		numalltrafo = net.numalltrafo;
		numallbran = net.numallbran;
		numallowner = net.numallowner;
		NomBra = net.NomBra;
		NomNod = net.NomNod;
		NomGen = net.NomGen;
		NomLas = net.NomLas;
		NomOwner = net.NomOwner;
		AVNR_COyM = net.AVNR_COyM;
		rama_STx = new boolean[numallbran];
		nHoras = new double[numallbran];
		nTotHoras = new double[numallbran];
		PUnits = new double[numallbran][numallgen];
		Prorrateo = new double[numallbran][numallnod];
		OProrrateo = new double[numallbran][numallowner];
		PagoUnits = new double[numallbran][numallgen];
		PagoBarra = new double[numallbran][numallnod];
		PagoOwner = new double[numallbran][numallowner];
		PLas = new double[numallbran][numalllast];
		PagoLas = new double[numallbran][numalllast];
	}

	public int numbusALL(String Busbarname) {
		return net.numbusALL(Busbarname);
	}

	private boolean inArea(String area) {
		// A null area or the literal "ALL CONTROL AREAS" takes in every branch and generator. Any
		// other value must equal the component's control area exactly.
		return ctrla == null || ctrla.equals("ALL CONTROL AREAS") || ctrla.equals(area);
	}

	/** clipped factor times MW of the units pushing the flow, as shares (per cent) of their sum */
	private static double[] shares(double[] f, double[] p, double F) {
		// Units with no MW, or whose factor has the other sign from the flow, keep share 0. Every
		// kept term has the flow's sign, so the shares add up to 100. For example, factors 0.5 and
		// 2 (clipped to 1) with 100 and 50 MW give 50 + 50 and shares of 50 % each.
		double[] c = new double[p.length];
		double tot = 0;
		for (int u = 0; u < p.length; u++) {
			if (p[u] <= 0 || f[u] * F <= 0) continue;
			c[u] = Math.max(-1, Math.min(1, f[u])) * p[u];
			tot += c[u];
		}
		// A near-zero sum returns null. The caller then skips this dispatch for the branch, and
		// its hours count for neither side.
		if (Math.abs(tot) <= 0.0001) return null;
		for (int u = 0; u < p.length; u++) c[u] = Math.abs(c[u] / tot) * 100;
		return c;
	}

	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH,
			String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, boolean noLoss) {
		ctrla = cctrla;
		int actPeriod = ActSchematic.getactperiod(), actMonth = ActSchematic.getactmonth();
		String file = "./results/TPSSTx.dat";
		try {
			InitAllNetwork();
			for (int i = 0; i < numallbran; i++) rama_STx[i] = inArea(net.ctrlaBra[i]);
			TPNetwork.Sim sim = TPNetwork.readSim();
			List<TPNetwork.Dispatch> disp = TPNetwork.readTPDB(sim, Integer.parseInt(SDY), TPNetwork.month(SDM), Integer.parseInt(SDB), Integer.parseInt(SDH),
					Integer.parseInt(EDY), TPNetwork.month(EDM), Integer.parseInt(EDB), Integer.parseInt(EDH), HydroDB);
			if (disp.isEmpty()) throw new IllegalArgumentException("No dispatch selected");
			StringBuilder[] sentido = new StringBuilder[numallbran];
			for (int i = 0; i < numallbran; i++) sentido[i] = new StringBuilder();
			double[] hLoad = new double[numallbran];
			int ym = -1;
			for (TPNetwork.Dispatch d : disp) {
				// y * 12 + m is unique per month, so the period is set again only when the month
				// changes.
				if (d.y * 12 + d.m != ym) net.setPeriod(d.y, d.m);
				ym = d.y * 12 + d.m;
				TPNetwork.State s = net.solve(d, !noLoss);
				boolean[] trunk = new boolean[net.na];
				for (int j = 0; j < net.na; j++) trunk[j] = ((ndb_comp) net.dclf.BusbarVector.elementAt(j)).getctrla().contains("TxT");
				for (int k = 0; k < net.nb; k++) {
					int i = net.braAll[k];
					// Branches outside the area, and branches with no flow, add no direction
					// character for this dispatch. The extended report string can therefore be
					// shorter than the dispatch count.
					if (!rama_STx[i] || Math.abs(s.F[k]) <= 1e-6) continue;
					double[] gl = net.gldf(s, k);
					boolean toTrunk = false;
					// The flow goes toward the trunk when any trunk busbar's GLDF has the flow's
					// sign by more than 1e-6.
					for (int j = 0; j < net.na; j++) if (trunk[j] && gl[j] * s.F[k] > 1e-6) toTrunk = true;
					sentido[i].append(toTrunk ? '1' : '0');
					double[] f, p;
					if (toTrunk) {
						double[] gg = net.ggdf(s, k);
						f = new double[numallgen];
						p = new double[numallgen];
						for (int g = 0; g < numallgen; g++)
							if (net.genBus[g] >= 0 && inArea(net.ctrlaGen[g])) {
								f[g] = gg[net.genBus[g]];
								p[g] = s.pg[g];
							}
					} else {
						f = new double[numalllast];
						p = new double[numalllast];
						for (int l = 0; l < numalllast; l++)
							if (net.lasBus[l] >= 0) {
								f[l] = gl[net.lasBus[l]];
								p[l] = s.pl[l];
							}
					}
					double[] c = shares(f, p, s.F[k]);
					// The direction character was already appended, so a skipped dispatch still
					// shows in the extended report.
					if (c == null) continue;
					for (int u = 0; u < c.length; u++) (toTrunk ? PUnits : PLas)[i][u] += c[u] * d.hours;
					if (toTrunk) nHoras[i] += d.hours;
					else hLoad[i] += d.hours;
				}
			}
			double[] partG = new double[numallbran], partL = new double[numallbran];
			for (int i = 0; i < numallbran; i++) {
				// Branches with no counted hours keep both parts at 0. For example, 300 h toward
				// the trunk and 100 h otherwise give partG 0.75 and partL 0.25.
				nTotHoras[i] = nHoras[i] + hLoad[i];
				if (nTotHoras[i] > 0) {
					partG[i] = nHoras[i] / nTotHoras[i];
					partL[i] = hLoad[i] / nTotHoras[i];
				}
			}
			// These replace the arrays allocated in InitAllNetwork.
			Prorrateo = TPNetwork.group(PUnits, net.genNod, numallnod);
			OProrrateo = TPNetwork.group(PUnits, net.genOwner, numallowner);
			TPNetwork.toPercent(PUnits, PagoUnits, AVNR_COyM, partG);
			TPNetwork.toPercent(Prorrateo, PagoBarra, AVNR_COyM, partG);
			TPNetwork.toPercent(OProrrateo, PagoOwner, AVNR_COyM, partG);
			TPNetwork.toPercent(PLas, PagoLas, AVNR_COyM, partL);

			if (rep) {
				PrintStream p = new PrintStream(new FileOutputStream(file));
				p.println(" Peajes de Subtransmisión     Sistema: " + ctrla + (noLoss ? "   DCLF sin pérdidas" : "   DCLF con pérdidas"));
				p.println(" Dispatches: " + disp.size() + "  (" + SDY + " " + SDM + " " + SDB + " " + SDH + " - " + EDY + " " + EDM + " " + EDB + " " + EDH + ")");
				p.println(" ");
				p.println("       Rama                                  AVNR_COyM [US$]    % pagado por generadores");
				for (int i = 0; i < numallbran; i++)
					if (rama_STx[i]) p.println("       " + strformat(NomBra[i], 35) + "  " + numformat(AVNR_COyM[i], 15, 1) + "    " + numformat(partG[i] * 100, 8, 2));
				TPNetwork.report(p, "Prorrateos Generadores", NomBra, NomGen, PUnits, PagoUnits, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Empresas Generadoras", NomBra, NomOwner, OProrrateo, PagoOwner, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Cargas", NomBra, NomLas, PLas, PagoLas, AVNR_COyM);
				if (ERep) {
					p.println(" ");
					p.println(" Flujo hacia el troncal (1) por despacho");
					for (int i = 0; i < numallbran; i++) if (rama_STx[i]) p.println(strformat(NomBra[i], 35) + ": " + sentido[i]);
				}
				p.close();
			}
			if (DBrep) {
				java.sql.Connection c = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
				TPNetwork.writeTable(c, "SSTx_Barra", "barra", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.writeTable(c, "SSTx_Empresa", "empresa", NomBra, NomOwner, OProrrateo, PagoOwner, AVNR_COyM);
				TPNetwork.writeTable(c, "SSTx_Generador", "generador", NomBra, NomGen, PUnits, PagoUnits, AVNR_COyM);
				TPNetwork.writeTable(c, "SSTx_Carga", "carga", NomBra, NomLas, PLas, PagoLas, AVNR_COyM);
				c.commit();
				c.close();
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so neither the listing nor the visualization
			// opens. The finally block still runs.
			System.out.println("Error in TPSSTx: " + e);
			e.printStackTrace();
			return;
		} finally {
			// Puts back the period and month that setPeriod changed, on success and on error
			// alike.
			ActSchematic.setactperiod(actPeriod);
			ActSchematic.setactmonth(actMonth);
			ActSchematic.Modifiedstate = true;
			ActSchematic.CheckActive();
		}
		if (rep) DoListResults(file);
		if (vis) {
			// The frame is built once. It reads the result arrays through this object, so a
			// re-shown frame sees the new results, but its name lists stay as they were when it
			// was built.
			if (MyTPSSTxVisualFrame == null) MyTPSSTxVisualFrame = new TPSSTxVisualFrame(this, ctrla, false);
			else MyTPSSTxVisualFrame.setVisible(true);
			if (MyColorSpec == null) MyColorSpec = new ColorSpec("TPSSTx Color Definition");
			else MyColorSpec.setVisible(true);
		}
	}
}
