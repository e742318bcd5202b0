package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.List;

/**
 * Repartición de costos fijos de transmisión entre las cargas vía GLDF (Generalized Load
 * Distribution Factors).
 *
 * For each dispatch of the selected range the DC flows give the GLDF of every busbar,
 * GLDF = -GSDFS + (flow + sum GSDFS pl) / total load. A load busbar takes part in a branch where
 * its GLDF pushes the flow (GLDF * flow > 0); its factor is clipped to [-1, 1] and its share is
 * |GLDF pl| over the sum of the taking part busbars, split among the busbar's loads by their MW.
 * The shares are weighted by the hours of each dispatch and each branch's shares scaled to 100 %;
 * every owner of loads pays its share of the annuity.
 * Results: ./results/TPGLDF.dat, TPResDB GLDF_Barra, GLDF_Empresa, GLDF_Carga, TPGLDFVisualFrame.
 */
public final class TPGLDF extends TP {

	TPGLDFVisualFrame MyTPGLDFVisualFrame = null;
	ColorSpec MyColorSpec = null;
	public String ctrla = null;
	TPNetwork net;

	/**
	 * Copied from net by InitAllNetwork, and zero until it has run.
	 */
	int numallnod = 0, numallgen = 0, numalllast = 0, numalllin = 0, numalltrafo = 0, numallbran = 0, numallload = 0;
	String[] NomBra, NomNod, NomLas, NomLoad, LosLoad;
	double[] AVNR_COyM;
	/** per cent of each branch [bran][busbar], [bran][load owner], [bran][load], and the US$ */
	public double[][] Prorrateo, LProrrateo, PLas;
	public double[][] PagoBarra, PagoLoad, PagoLas;

	/** the options window on the TPDB_v3.3 data source */
	public TPGLDF(Schematic sch) {
		super(sch);
		sref = getSref();
		if (!existTPDB()) return;
		MyTPFrame = new TPFrame(this, "TP GLDF Calculation Options");
	}

	/** the names of the network only, to show stored results */
	public TPGLDF(Schematic sch, boolean VisDB) {
		super(sch);
		sref = getSref();
		InitAllNetwork();
	}

	/** names and counts of the whole network, results zeroed */
	public void InitAllNetwork() {
		// Every call builds a new network and new result arrays, so a second Calculate starts from
		// zero instead of adding to the last run. The name arrays are the same array objects as
		// net's.
		net = new TPNetwork(ActSchematic, sref);
		numallnod = net.numallnod;
		numallgen = net.numallgen;
		numalllast = net.numalllast;
		numalllin = net.numalllin;
		numalltrafo = net.numalltrafo;
		numallbran = net.numallbran;
		numallload = net.numallload;
		NomBra = net.NomBra;
		NomNod = net.NomNod;
		NomLas = net.NomLas;
		NomLoad = net.NomLoad;
		LosLoad = net.LosLoad;
		AVNR_COyM = net.AVNR_COyM;
		// Rows use the whole-network branch index. Columns use the whole-network busbar, load or
		// owner index, not the active indices k and j of the solve.
		Prorrateo = new double[numallbran][numallnod];
		PLas = new double[numallbran][numalllast];
		LProrrateo = new double[numallbran][numallload];
		PagoBarra = new double[numallbran][numallnod];
		PagoLas = new double[numallbran][numalllast];
		PagoLoad = new double[numallbran][numallload];
	}

	public int numbusALL(String Busbarname) {
		return net.numbusALL(Busbarname);
	}

	/**
	 * The loads' GLDF shares of one branch in one dispatch, per active busbar (per cent), or null
	 * when no load busbar pushes the flow.
	 */
	static double[] shares(TPNetwork net, TPNetwork.State s, int k) {
		double[] g = net.gldf(s, k), c = new double[net.na];
		double tot = 0;
		for (int j = 0; j < net.na; j++) {
			// Only busbars with load and a GLDF of the same sign as the flow take part. A zero
			// flow makes every product zero, so nothing takes part and null is returned.
			if (s.plBus[j] <= 0 || g[j] * s.F[k] <= 0) continue;
			c[j] = Math.max(-1, Math.min(1, g[j])) * s.plBus[j];
			tot += c[j];
		}
		// A sum this close to zero would make the division below blow up, so the branch is left
		// out of this dispatch.
		if (Math.abs(tot) <= 0.0001) return null;
		// Every kept term has the sign of the flow, so the absolute value gives positive shares
		// that add up to 100. Example: a negative flow with GLDF -0.5 and -0.25 on 60 and 40 MW
		// gives -30 and -10, so 75 and 25. Busbars left out stay 0.
		for (int j = 0; j < net.na; j++) c[j] = Math.abs(c[j] / tot) * 100;
		return c;
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH,
			String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
		ctrla = cctrla;
		int actPeriod = ActSchematic.getactperiod(), actMonth = ActSchematic.getactmonth();
		String file = "./results/TPGLDF.dat";
		try {
			InitAllNetwork();
			GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
			List<TPNetwork.Dispatch> disp = TPNetwork.fromTP(this, HydroDB);
			// ym is year*12+month. The network's period is set again only when ym differs from the
			// previous dispatch's, so consecutive dispatches of one month share it.
			int ym = -1;
			for (TPNetwork.Dispatch d : disp) {
				if (d.y * 12 + d.m != ym) net.setPeriod(d.y, d.m);
				ym = d.y * 12 + d.m;
				TPNetwork.State s = net.solve(d, false);
				for (int k = 0; k < net.nb; k++) {
					double[] c = shares(net, s, k);
					if (c == null) continue;
					int i = net.braAll[k];
					for (int j = 0; j < net.na; j++) Prorrateo[i][net.nodAll[j]] += c[j] * d.hours;
					for (int l = 0; l < numalllast; l++) {
						int j = net.lasBus[l];
						// A load gets its busbar's share times its part of the busbar load,
						// weighted by hours. Example: a 40 % share, 30 of 120 MW and 5 h add
						// 40*0.25*5 = 50. A load with lasBus -1, or on a busbar with almost no
						// load, gets nothing.
						if (j >= 0 && s.plBus[j] > 1e-6) PLas[i][l] += c[j] * s.pl[l] / s.plBus[j] * d.hours;
					}
				}
			}
			// Owners are grouped from the hour-weighted load sums, after every dispatch has been
			// added.
			LProrrateo = TPNetwork.group(PLas, net.lasOwner, numallload);
			TPNetwork.toPercent(Prorrateo, PagoBarra, AVNR_COyM, null);
			TPNetwork.toPercent(PLas, PagoLas, AVNR_COyM, null);
			TPNetwork.toPercent(LProrrateo, PagoLoad, AVNR_COyM, null);

			if (rep) {
				PrintStream p = new PrintStream(new FileOutputStream(file));
				p.println(" Transmission Pricing via GLDF     Control Area: " + ctrla);
				p.println(" Dispatches: " + disp.size() + "  (" + SDY + " " + SDM + " " + SDB + " " + SDH + " - " + EDY + " " + EDM + " " + EDB + " " + EDH + ")");
				p.println("Total Barras         : " + numallnod);
				p.println("Total Ramas          : " + numallbran);
				p.println("Total Cargas         : " + numalllast);
				TPNetwork.report(p, "Prorrateos Barras", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Empresas", NomBra, NomLoad, LProrrateo, PagoLoad, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Cargas", NomBra, NomLas, PLas, PagoLas, AVNR_COyM);
				p.close();
			}
			if (DBrep) {
				Connection c = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
				TPNetwork.writeTable(c, "GLDF_Barra", "barra", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.writeTable(c, "GLDF_Empresa", "empresa", NomBra, NomLoad, LProrrateo, PagoLoad, AVNR_COyM);
				TPNetwork.writeTable(c, "GLDF_Carga", "carga", NomBra, NomLas, PLas, PagoLas, AVNR_COyM);
				c.commit();
				c.close();
			}
		} catch (Exception e) {
			// Any failure is only printed. The return skips the listing and the windows, but the
			// finally block still runs.
			System.out.println("Error in TPGLDF: " + e);
			e.printStackTrace();
			return;
		} finally {
			// The schematic's period and month, saved on entry, are restored whether the run
			// succeeds or fails.
			ActSchematic.setactperiod(actPeriod);
			ActSchematic.setactmonth(actMonth);
			ActSchematic.Modifiedstate = true;
			ActSchematic.CheckActive();
		}
		if (rep) DoListResults(file);
		if (vis) {
			// The windows are built once and only shown again on later runs.
			if (MyTPGLDFVisualFrame == null) MyTPGLDFVisualFrame = new TPGLDFVisualFrame(this, ctrla, false);
			else MyTPGLDFVisualFrame.setVisible(true);
			if (MyColorSpec == null) MyColorSpec = new ColorSpec("TPGLDF Color Definition");
			else MyColorSpec.setVisible(true);
		}
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, int SDY, int SDM, int SDB, int SDH, int EDY, int EDM, int EDB, int EDH, boolean HydroDB, boolean ERep, boolean ssisentido) {
		// Only the String overload with the plain option list computes anything. Every other
		// overload throws.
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
