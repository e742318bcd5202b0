package de.braretro;

import java.io.File;
import java.io.PrintStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Multinodal power exchange using the optimal power flow (menu Multinodal Power Exchange): the
 * sale offers and purchase bids of one hour of the data source MDE_DBwork (the tables of the
 * power exchange SimMDE: PRODUCTORES/OVHORA<hour>, COMPRADORES/OAHORA<hour>; an agent's code is
 * the name of its generator or load in the schematic) are cleared on the AC network by the OPF:
 * each tranche (block of energy at a price) is a variable, a seller's generator produces the sum
 * of its cleared tranches, a buyer's load takes the sum of its own (at its power factor), the
 * other generators stay out and the other loads are served in full, and the welfare (bids minus
 * offers) is the largest the branch limits allow. The price at each busbar is the multiplier of its
 * balance. The tranche variables follow the OPF's (the order OPFBEMDVisualFrame reads); the hour
 * is the schematic's (acthour "HH:MM" gives HH+1, else 1). Results: the units' p, the busbars'
 * prices, the text ./results/BEMD/OPFBEMD.dat and the window OPFBEMDVisualFrame, whose report is
 * ./results/BEMD/StatisticBEMDH<hour>.dat.
 */
public class OPFBEMD extends OPF {

	OPFBEMDVisualFrame MyOPFBEMDVisualFrame = null;

	String DSN = "MDE_DBwork";
	int hour = 1;
	/** the sale offers and purchase bids that take part */
	SimMDE_taboferta Of[], De[];
	int numagventa, numagcompra, numTraVent, numTraComp, numlastres;
	/** names of the generators and loads (in the order of their variables), their tranches, their offer */
	String NGen[], NLoad[];
	/** names of the sellers and buyers (in the order of Of and De) */
	String NG[], NL[];
	int TrBMWo[], TrBMWd[], IdBMWo[], IdBMWd[];
	/** submitted and cleared quantity of each variable [MW] */
	double vecxmaxabs[], vecxtempabs[];

	public OPFBEMD(Schematic sch) {
		this(sch, hourOf(sch.getacthour()));
	}

	public OPFBEMD(Schematic sch, int Hour) {
		super(sch);
		hour = Hour;
		FileName = "./results/BEMD/OPFBEMD.dat";
		title = "Multinodal Power Exchange using OPF, hour " + hour;
		solver = QPSubproblem.ZOUTENDIJK;
		linres = 1;
		// Runs at least 20 iterations, more only when the schematic asks for more.
		iteraciones = sch.getnitera() > 0 ? Math.max(sch.getnitera(), 20) : 20;
	}

	/** hour 1..24 of "HH:MM" (HH 0..23), else 1 */
	static int hourOf(String acthour) {
		try {
			// "23:45" gives 24 and "00:10" gives 1; an hour outside 1..24, a missing acthour or an
			// unparsable one gives 1.
			int h = Integer.parseInt(acthour.trim().split(":")[0]) + 1;
			return h >= 1 && h <= 24 ? h : 1;
		} catch (Exception e) {
			return 1;
		}
	}

	/** Clears the hour; with sino the results window and its report follow. */
	public void Calculate(boolean sino, int modelo) {
		CreateDirectory(RESULT_FOLDER + File.separator + "BEMD");
		super.Calculate(sino, modelo);
		if (message == null && sino) {
			MyOPFBEMDVisualFrame = new OPFBEMDVisualFrame(true, this, vecxmaxabs, vecxtempabs, "None", "None", false, false,
					false, hour);
		}
	}

	// ------------------------------------------------------------------ the offers
	private static boolean exists(Connection con, String table, String column, String code) throws Exception {
		PreparedStatement ps = con.prepareStatement("SELECT " + column + " FROM " + table + " WHERE " + column + " = ?");
		ps.setString(1, code);
		ResultSet r = ps.executeQuery();
		boolean found = r.next();
		ps.close();
		return found;
	}

	/** The offer of each generator and the bid of each load of the schematic that take part in the hour. */
	void prepareExtra() throws Exception {
		Connection con = DeepEdit.OpenODBC_JDBCConnection(DSN, false);
		if (con == null) throw new Exception("The data source " + DSN + " cannot be opened.");
		try {
			NGen = new String[numgen];
			TrBMWo = new int[numgen];
			IdBMWo = new int[numgen];
			java.util.Vector o = new java.util.Vector();
			for (int i = 0; i < numgen; i++) {
				NGen[i] = ((comp) GenVector.elementAt(i)).getName();
				IdBMWo[i] = -1;
				// An SVC never sells, and a generator sells only if its name is a COD_UP in
				// PRODUCTORES.
				if (GenVector.elementAt(i) instanceof SVC || !exists(con, "PRODUCTORES", "COD_UP", NGen[i])) continue;
				SimMDE_taboferta t = new SimMDE_taboferta();
				t.cargarOfVenta(con, NGen[i]);
				t.cod_UP = NGen[i];
				// An agent with no tranche in this hour adds no variables and keeps Id -1.
				if (!t.participa || t.numtramos[hour] == 0) continue;
				IdBMWo[i] = o.size();
				TrBMWo[i] = t.numtramos[hour];
				o.addElement(t);
			}
			Of = new SimMDE_taboferta[o.size()];
			o.copyInto(Of);
			NLoad = new String[numlast];
			TrBMWd = new int[numlast];
			IdBMWd = new int[numlast];
			java.util.Vector d = new java.util.Vector();
			for (int j = 0; j < numlast; j++) {
				NLoad[j] = ((comp) LoadVector.elementAt(j)).getName();
				IdBMWd[j] = -1;
				if (!exists(con, "COMPRADORES", "COD_UA", NLoad[j])) continue;
				SimMDE_taboferta t = new SimMDE_taboferta();
				t.cargarOfAdquisicion(con, NLoad[j]);
				t.cod_UA = NLoad[j];
				if (!t.participa || t.numtramos[hour] == 0) continue;
				IdBMWd[j] = d.size();
				TrBMWd[j] = t.numtramos[hour];
				d.addElement(t);
			}
			De = new SimMDE_taboferta[d.size()];
			d.copyInto(De);
		} finally {
			con.close();
		}
		numagventa = Of.length;
		numagcompra = De.length;
		numlastres = numlast;
		NG = new String[numagventa];
		for (int i = 0; i < numagventa; i++) NG[i] = Of[i].cod_UP;
		NL = new String[numagcompra];
		for (int j = 0; j < numagcompra; j++) NL[j] = De[j].cod_UA;
		// Only a missing seller aborts; the hour may clear with no buyer, and the other loads are
		// then served in full.
		if (numagventa == 0) throw new Exception("There is no sale offer for hour " + hour + " in " + DSN + ".");
	}

	/**
	 * A seller produces its cleared tranches, the other generators stay out; a buyer's load is
	 * free within its bids, at its power factor; each tranche within its energy, at its price.
	 */
	void initExtra() {
		numTraVent = numTraComp = 0;
		for (int i = 0; i < numgen; i++) {
			numTraVent += TrBMWo[i];
			vecc[i] = 0.0;
			DiagQ[i] = 0.0;
			// The energies are cumulative, so the last tranche's energy is the seller's whole
			// offer; a generator without an offer gets pmax 0 and stays out.
			double pmax = IdBMWo[i] >= 0 ? Of[IdBMWo[i]].ofhora[hour][TrBMWo[i]].energia / sref : 0.0;
			vec_xminabs[i] = 0.0;
			vec_xmaxabs[i] = pmax;
			// Keeps the starting point inside the narrowed bounds.
			vec_xtempabs[i] = Math.min(vec_xtempabs[i], pmax);
		}
		for (int j = 0; j < numlast; j++) {
			numTraComp += TrBMWd[j];
			if (IdBMWd[j] < 0) continue;
			int v = 2 * numgen + j, w = 2 * numgen + numlast + j;
			vec_xminabs[v] = 0.0;
			vec_xmaxabs[v] = De[IdBMWd[j]].ofhora[hour][TrBMWd[j]].energia / sref;
			// Q only follows P through the power-factor equation, so its bounds just need to be
			// wide: P max 0.5 pu gives Q within [-6, 6].
			vec_xminabs[w] = -Math.abs(vec_xmaxabs[v]) * 10.0 - 1.0;
			vec_xmaxabs[w] = Math.abs(vec_xmaxabs[v]) * 10.0 + 1.0;
		}
		// Sellers' tranches come first in generator order, then buyers' in load order; extraEq,
		// marginalCost, WriteResults, report and OPFBEMDVisualFrame all read them in this order.
		int v = offX;
		for (int i = 0; i < numgen; i++) {
			if (IdBMWo[i] < 0) continue;
			SimMDE_taboferta t = Of[IdBMWo[i]];
			for (int k = 1; k <= TrBMWo[i]; k++, v++) {
				// Width of tranche k from the cumulative energies, with index 0 as the base:
				// energies 0, 20, 50 MW at sref 100 give 0.2 and 0.3 pu.
				vec_xmaxabs[v] = (t.ofhora[hour][k].energia - t.ofhora[hour][k - 1].energia) / sref;
				// Price per MWh times sref is the cost per pu of power.
				vecc[v] = t.ofhora[hour][k].precio * sref;
			}
		}
		for (int j = 0; j < numlast; j++) {
			if (IdBMWd[j] < 0) continue;
			SimMDE_taboferta t = De[IdBMWd[j]];
			for (int k = 1; k <= TrBMWd[j]; k++, v++) {
				vec_xmaxabs[v] = (t.ofhora[hour][k].energia - t.ofhora[hour][k - 1].energia) / sref;
				// Bids enter negated, so minimising the cost maximises bids minus offers.
				vecc[v] = -t.ofhora[hour][k].precio * sref;
			}
		}
	}

	int numExtraVar() {
		int n = 0;
		for (int i = 0; i < numgen; i++) n += TrBMWo == null ? 0 : TrBMWo[i];
		for (int j = 0; j < numlast; j++) n += TrBMWd == null ? 0 : TrBMWd[j];
		return n;
	}

	int numExtraEq() {
		int n = 0;
		if (IdBMWo != null) for (int i = 0; i < numgen; i++) if (IdBMWo[i] >= 0) n++;
		// A buyer has two equations, one for P and one for Q.
		if (IdBMWd != null) for (int j = 0; j < numlast; j++) if (IdBMWd[j] >= 0) n += 2;
		return n;
	}

	/** each seller's P is the sum of its tranches; each buyer's P the sum of its own, its Q at its power factor */
	void extraEq(double[] x, double[] h, int off) {
		int r = off, v = offX;
		for (int i = 0; i < numgen; i++) {
			if (IdBMWo[i] < 0) continue;
			double s = 0.0;
			for (int k = 0; k < TrBMWo[i]; k++) s += x[v++];
			h[r++] = x[i] - s;
		}
		for (int j = 0; j < numlast; j++) {
			if (IdBMWd[j] < 0) continue;
			double s = 0.0;
			for (int k = 0; k < TrBMWd[j]; k++) s += x[v++];
			Load l = (Load) LoadVector.elementAt(j);
			// The load's schematic q/p fixes the power factor; with p near zero the buyer's Q is
			// held at 0.
			double pf = Math.abs(l.getp()) > 1e-9 ? l.getq() / l.getp() : 0.0;
			h[r++] = x[2 * numgen + j] - s;
			h[r++] = x[2 * numgen + numlast + j] - pf * x[2 * numgen + j];
		}
	}

	double radius(int v) {
		// The load P and Q variables up to offV take no radius limit.
		if (v >= 2 * numgen && v < offV) return Double.MAX_VALUE;
		return super.radius(v);
	}

	/** price of the dearest cleared tranche of injection i */
	double marginalCost(int i) {
		double m = 0.0;
		int v = offX;
		// The loop runs over every generator so v stays aligned; for generator i the last cleared
		// tranche sets the price.
		for (int g = 0; g < numgen; g++)
			for (int k = 0; k < TrBMWo[g]; k++, v++)
				if (g == i && vec_xtempabs[v] * sref > 1e-6) m = vecc[v] / sref;
		return m;
	}

	void WriteResults() {
		super.WriteResults();
		totcost = 0.0;
		// Only the sale tranches count: price in $/MWh times MW cleared.
		for (int v = offX; v < offX + numTraVent; v++) totcost += vecc[v] / sref * vec_xtempabs[v] * sref;
		ActSchematic.settotcost(totcost);
		// The fitness is the negated cost.
		ActSchematic.setfitnes(-totcost);
		vecxmaxabs = new double[numvar];
		vecxtempabs = new double[numvar];
		for (int v = 0; v < numvar; v++) {
			vecxmaxabs[v] = vec_xmaxabs[v] * sref;
			vecxtempabs[v] = OPF.round(vec_xtempabs[v] * sref);
		}
		ActSchematic.settypsim(1);
	}

	void report() throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileName));
		printResults(out);
		out.println();
		out.println("Tranche                      Price [$/MWh]  Offered [MW]  Cleared [MW]  Busbar price [$/MWh]");
		int v = offX;
		for (int i = 0; i < numgen; i++)
			for (int k = 1; k <= TrBMWo[i]; k++, v++)
				out.println(strformat("Sale " + NGen[i] + " " + k, 29) + numformat(vecc[v] / sref, 12, 3) + numformat(vecxmaxabs[v], 14, 3)
						+ numformat(vecxtempabs[v], 14, 3) + numformat(vec_lam[GenBus[i]] / sref, 18, 3));
		for (int j = 0; j < numlast; j++)
			for (int k = 1; k <= TrBMWd[j]; k++, v++)
				out.println(strformat("Purchase " + NLoad[j] + " " + k, 29) + numformat(-vecc[v] / sref, 12, 3)
						+ numformat(vecxmaxabs[v], 14, 3) + numformat(vecxtempabs[v], 14, 3) + numformat(vec_lam[LoadBus[j]] / sref, 18, 3));
		out.close();
		DoListResults(FileName);
	}
}
