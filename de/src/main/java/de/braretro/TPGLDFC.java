package de.braretro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Repartición de costos fijos de transmisión entre las cargas vía GLDF con flujos en contra
 * (counterflows).
 *
 * As TPGLDF, but complete: every load busbar takes part in every branch with its signed share
 * GLDF pl / flow (no clipping, no sign filter), so a load that pushes against the flow gets a
 * credit and the shares of a branch add up to 100 % in each dispatch. The per-dispatch shares of
 * each load on each branch with an annuity are kept (with the flows) in
 * ./database/TPGLDFCInfo.bin for the recalculation window TPGLDFCInfoFrame.
 * Results: ./results/TPGLDFC.dat, TPResDB GLDFC_Barra, GLDFC_Empresa, GLDFC_Carga,
 * TPGLDFCVisualFrame.
 */
public final class TPGLDFC extends TP {

	TPGLDFCVisualFrame MyTPGLDFCVisualFrame = null;
	ColorSpec MyColorSpec = null;
	public String ctrla = null;
	TPNetwork net;

	int numallnod = 0, numallgen = 0, numalllast = 0, numalllin = 0, numalltrafo = 0, numallbran = 0, numallload = 0;
	String[] NomBra, NomNod, NomLas, NomLoad, LosLoad;
	double[] AVNR_COyM;
	/** per cent of each branch [bran][busbar], [bran][load owner], [bran][load], and the US$ */
	public double[][] Prorrateo, LProrrateo, PLas;
	public double[][] PagoBarra, PagoLoad, PagoLas;

	/** the options window on the TPDB_v3.3 data source */
	public TPGLDFC(Schematic sch) {
		super(sch);
		sref = getSref();
		if (!existTPDB()) return;
		MyTPFrame = new TPFrame(this, "TP GLDF and Counterflow Calculation Options");
	}

	/** the names of the network only, to show stored results */
	public TPGLDFC(Schematic sch, boolean VisDB) {
		super(sch);
		sref = getSref();
		InitAllNetwork();
	}

	/** names and counts of the whole network, results zeroed */
	public void InitAllNetwork() {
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
	 * The signed GLDF shares of one branch in one dispatch, per active busbar (per cent), or null
	 * when the branch carries no flow.
	 */
	static double[] shares(TPNetwork net, TPNetwork.State s, int k) {
		// A flow this close to zero would make the division by F blow up, so the branch is skipped
		// in this dispatch.
		if (Math.abs(s.F[k]) <= 0.0001) return null;
		double[] g = net.gldf(s, k), c = new double[net.na];
		// A busbar whose GLDF opposes the flow gets a negative share, which is a credit. Example:
		// a flow of 100 MW, GLDF 0.4 and 50 MW of load give 20 %. Busbars without load stay 0.
		for (int j = 0; j < net.na; j++) if (s.plBus[j] > 0) c[j] = g[j] * s.plBus[j] / s.F[k] * 100;
		return c;
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH,
			String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
		ctrla = cctrla;
		int actPeriod = ActSchematic.getactperiod(), actMonth = ActSchematic.getactmonth();
		String file = "./results/TPGLDFC.dat";
		try {
			InitAllNetwork();
			GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
			List<TPNetwork.Dispatch> disp = TPNetwork.fromTP(this, HydroDB);
			// per dispatch: each load's share of each branch with an annuity, the flows
			int nd = flow2 - flow1 + 1, troncal = 0;
			int[] tr = new int[numallbran];
			// tr numbers the branches with an annuity above 0.0001 in branch order and marks the
			// rest -1. troncal ends as their count. Example: annuities {0, 5, 0, 7} give tr {-1,
			// 0, -1, 1}. TPGLDFCInfoFrame counts the same branches, in the same order and with the
			// same threshold, to index Info.
			for (int i = 0; i < numallbran; i++) tr[i] = Math.abs(AVNR_COyM[i]) > 0.0001 ? troncal++ : -1;
			double[][][] Info = new double[troncal][numalllast][nd];
			double[][] FST = new double[numallbran][nd], FSTP = new double[numallbran][nd];
			int ym = -1;
			for (TPNetwork.Dispatch d : disp) {
				if (d.y * 12 + d.m != ym) net.setPeriod(d.y, d.m);
				ym = d.y * 12 + d.m;
				TPNetwork.State s = net.solve(d, false);
				for (int k = 0; k < net.nb; k++) {
					// n is the dispatch's offset from flow1, clamped into [0, nd-1]. An id outside
					// the range writes the first or last slot instead of throwing.
					int i = net.braAll[k], n = Math.max(0, Math.min(nd - 1, d.id - flow1));
					// Flows are stored for every branch, even those skipped below. FST is the flow
					// divided by sref, and FSTP is the flow as solved.
					FST[i][n] = s.F[k] / sref;
					FSTP[i][n] = s.F[k];
					double[] c = shares(net, s, k);
					if (c == null) continue;
					for (int j = 0; j < net.na; j++) Prorrateo[i][net.nodAll[j]] += c[j] * d.hours;
					for (int l = 0; l < numalllast; l++) {
						int j = net.lasBus[l];
						if (j < 0 || s.plBus[j] <= 1e-6) continue;
						PLas[i][l] += c[j] * s.pl[l] / s.plBus[j] * d.hours;
						// Info keeps the unweighted share of one dispatch. A later dispatch mapped
						// to the same slot overwrites it.
						if (tr[i] >= 0) Info[tr[i]][l][n] = c[j] * s.pl[l] / s.plBus[j];
					}
				}
			}
			// The file is replaced on every run. It is written before the reports, so a report or
			// database failure still leaves it. TPGLDFCInfoFrame reads it from this path.
			ObjectOutputStream o = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream("." + File.separator + "database" + File.separator + "TPGLDFCInfo.bin", false)));
			o.writeObject(new TPGLDFCInfo(Info, flow1, flow2, FST, numalllast, numallbran, numallload, NomLoad, NomLas, NomBra, LosLoad, AVNR_COyM, FSTP));
			o.close();
			// Owners are grouped only after all dispatches have been added to PLas.
			LProrrateo = TPNetwork.group(PLas, net.lasOwner, numallload);
			TPNetwork.toPercent(Prorrateo, PagoBarra, AVNR_COyM, null);
			TPNetwork.toPercent(PLas, PagoLas, AVNR_COyM, null);
			TPNetwork.toPercent(LProrrateo, PagoLoad, AVNR_COyM, null);

			if (rep) {
				PrintStream p = new PrintStream(new FileOutputStream(file));
				p.println(" Transmission Pricing via GLDF and Counterflow     Control Area: " + ctrla);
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
				TPNetwork.writeTable(c, "GLDFC_Barra", "barra", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.writeTable(c, "GLDFC_Empresa", "empresa", NomBra, NomLoad, LProrrateo, PagoLoad, AVNR_COyM);
				TPNetwork.writeTable(c, "GLDFC_Carga", "carga", NomBra, NomLas, PLas, PagoLas, AVNR_COyM);
				c.commit();
				c.close();
			}
		} catch (Exception e) {
			// Any failure is only printed. The listing and windows are skipped, and the finally
			// block still restores the schematic.
			System.out.println("Error in TPGLDFC: " + e);
			e.printStackTrace();
			return;
		} finally {
			ActSchematic.setactperiod(actPeriod);
			ActSchematic.setactmonth(actMonth);
			ActSchematic.Modifiedstate = true;
			ActSchematic.CheckActive();
		}
		if (rep) DoListResults(file);
		if (vis) {
			if (MyTPGLDFCVisualFrame == null) MyTPGLDFCVisualFrame = new TPGLDFCVisualFrame(this, ctrla, false);
			else MyTPGLDFCVisualFrame.setVisible(true);
			if (MyColorSpec == null) MyColorSpec = new ColorSpec("TPGLDFC Color Definition");
			else MyColorSpec.setVisible(true);
		}
	}

	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, int SDY, int SDM, int SDB, int SDH, int EDY, int EDM, int EDB, int EDH, boolean HydroDB, boolean ERep, boolean ssisentido) {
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
