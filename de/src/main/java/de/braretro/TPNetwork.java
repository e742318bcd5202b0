package de.braretro;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * The network and the dispatches the pricing methods TPGLDF, TPGLDFC, TPChilean, TPKirschen,
 * TPEstampilla and TPSSTx work on.
 *
 * The whole network is every valid, in-service component in Components order: the order in
 * which their visual frames number busbars, branches (lines and transformers together),
 * generators and loads. Generator owners (NomOwner) and load owners (NomLoad) are listed once
 * each, in order of first appearance.
 *
 * The active network is the part active in the month the schematic is set to. Its busbars and
 * branches are those of DCLF, whose flows it uses; GSDFS holds, for each active branch and
 * busbar, the MW of branch flow (con1 to con2) per MW injected at the busbar and taken at the
 * slack busbar.
 */
final class TPNetwork {

	static final String[] MES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
			"Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

	final Schematic sch;
	final double sref;

	int numallnod, numallbran, numalllin, numalltrafo, numallgen, numalllast, numallowner, numallload;
	String[] NomNod, NomBra, NomLin, NomTra, NomGen, NomLas, NomOwner, NomLoad, LosOwner, LosLoad;
	/** annuity of each branch (US$/year) */
	double[] AVNR_COyM;
	/** control area of each branch and generator, busbar of each generator and load */
	String[] ctrlaBra, ctrlaGen;
	int[] genNod, lasNod, genOwner, lasOwner;
	comp[] nod, bra, gen, las;

	/** active network of the month set last */
	DCLF dclf;
	int na, nb, slack = -1, slackGen = -1;
	int[] nodAll, braAll, genBus, lasBus;
	double[][] GSDFS;
	private String activeKey;

	TPNetwork(Schematic sch, double sref) {
		this.sch = sch;
		this.sref = sref;
		List<comp> n = new ArrayList<comp>(), b = new ArrayList<comp>(), g = new ArrayList<comp>(), l = new ArrayList<comp>();
		for (int ix = 0; ix < sch.Components.size(); ix++) {
			comp c = (comp) sch.Components.elementAt(ix);
			// Components that are only inactive stay in the whole network. Activity is applied per
			// month in build().
			if (!c.getvalid() || !c.getinservice()) continue;
			if (c instanceof Busbar) n.add(c);
			else if (c instanceof Line) {
				b.add(c);
				numalllin++;
			} else if (c instanceof Trafo) {
				b.add(c);
				numalltrafo++;
			} else if (c instanceof ndb_inj) g.add(c);
			else if (c instanceof Load) l.add(c);
		}
		nod = n.toArray(new comp[0]);
		bra = b.toArray(new comp[0]);
		gen = g.toArray(new comp[0]);
		las = l.toArray(new comp[0]);
		numallnod = nod.length;
		numallbran = bra.length;
		numallgen = gen.length;
		numalllast = las.length;
		NomNod = names(nod);
		NomBra = names(bra);
		NomGen = names(gen);
		NomLas = names(las);
		NomLin = new String[numalllin];
		NomTra = new String[numalltrafo];
		AVNR_COyM = new double[numallbran];
		ctrlaBra = new String[numallbran];
		for (int i = 0, cl = 0, ct = 0; i < numallbran; i++) {
			if (bra[i] instanceof Line) NomLin[cl++] = NomBra[i];
			else NomTra[ct++] = NomBra[i];
			AVNR_COyM[i] = ((ndb_comp) bra[i]).getannuity(sch.intrate);
			ctrlaBra[i] = ((ndb_comp) bra[i]).getctrla();
		}
		LosOwner = new String[numallgen];
		ctrlaGen = new String[numallgen];
		genNod = new int[numallgen];
		for (int i = 0; i < numallgen; i++) {
			LosOwner[i] = gen[i].getinv_owner();
			ctrlaGen[i] = ((ndb_comp) gen[i]).getctrla();
			genNod[i] = numbusALL(gen[i].getcon2());
		}
		LosLoad = new String[numalllast];
		lasNod = new int[numalllast];
		for (int i = 0; i < numalllast; i++) {
			LosLoad[i] = las[i].getinv_owner();
			lasNod[i] = numbusALL(las[i].getcon2());
		}
		NomOwner = distinct(LosOwner);
		NomLoad = distinct(LosLoad);
		numallowner = NomOwner.length;
		numallload = NomLoad.length;
		genOwner = indexes(LosOwner, NomOwner);
		lasOwner = indexes(LosLoad, NomLoad);
	}

	private static String[] names(comp[] c) {
		String[] s = new String[c.length];
		for (int i = 0; i < c.length; i++) s[i] = c[i].getName();
		return s;
	}

	private static String[] distinct(String[] s) {
		List<String> d = new ArrayList<String>();
		// This keeps the order of first appearance.
		for (String x : s) if (!d.contains(x)) d.add(x);
		return d.toArray(new String[0]);
	}

	private static int[] indexes(String[] s, String[] of) {
		int[] k = new int[s.length];
		// of comes from distinct(s) here, so every name is found.
		for (int i = 0; i < s.length; i++) k[i] = java.util.Arrays.asList(of).indexOf(s[i]);
		return k;
	}

	/** index of the busbar among all busbars, 0 (and a message) for an unknown name */
	int numbusALL(String name) {
		for (int i = 0; i < nod.length; i++) if (nod[i].getName().equals(name)) return i;
		System.out.println(" No Busbar name found !! (" + name + ")");
		// An unknown name is counted at the first busbar.
		return 0;
	}

	/** Spanish month name to 1..12, 0 if unknown */
	static int month(String name) {
		for (int m = 0; m < 12; m++) if (MES[m].equals(name)) return m + 1;
		return 0;
	}

	/**
	 * Sets the schematic to the month and builds the active network again when another set of
	 * components is active than at the last call.
	 */
	void setPeriod(int y, int m) {
		sch.setactperiod(y);
		sch.setactmonth(m);
		sch.Modifiedstate = true;
		sch.Modified = true;
		sch.CheckActive();
		StringBuilder k = new StringBuilder();
		for (int ix = 0; ix < sch.Components.size(); ix++)
			k.append(((comp) sch.Components.elementAt(ix)).getactive() ? '1' : '0');
		// On the first call activeKey is null, so the network is always built. After that, months
		// with the same active pattern reuse it.
		if (k.toString().equals(activeKey)) return;
		activeKey = k.toString();
		build();
	}

	private void build() {
		dclf = new DCLF(sch, "ALL CONTROL AREAS");
		if (dclf.errorMsg != null) throw new IllegalStateException("DC network: " + dclf.errorMsg);
		na = dclf.numnod;
		nb = dclf.numbran;
		slack = dclf.indic_bSL;
		nodAll = new int[na];
		for (int j = 0; j < na; j++) nodAll[j] = numbusALL(((comp) dclf.BusbarVector.elementAt(j)).getName());
		braAll = new int[nb];
		for (int k = 0; k < nb; k++) {
			Object c = dclf.BranchVector.elementAt(k);
			// Branches are matched by identity with the whole-network list.
			for (int i = 0; i < numallbran; i++) if (bra[i] == c) braAll[k] = i;
		}
		genBus = new int[numallgen];
		slackGen = -1;
		for (int i = 0; i < numallgen; i++) {
			// Inactive units get -1 and are left out of every dispatch.
			genBus[i] = gen[i].getactive() ? dclf.numbus(gen[i].getcon2()) : -1;
			// If several active Generators have lf_type 3, the last one is the slack unit.
			if (genBus[i] >= 0 && gen[i] instanceof Generator && ((Generator) gen[i]).getlf_type() == 3) slackGen = i;
		}
		lasBus = new int[numalllast];
		for (int i = 0; i < numalllast; i++) lasBus[i] = las[i].getactive() ? dclf.numbus(las[i].getcon2()) : -1;
		// reactances of the reduced bus matrix without the slack, inverted
		double[][] B = new double[na - 1][na - 1];
		for (int k = 0; k < nb; k++) {
			int i = red(dclf.BranchI[k]), j = red(dclf.BranchJ[k]);
			double y = 1.0 / dclf.BranchX[k];
			if (i >= 0) B[i][i] += y;
			if (j >= 0) B[j][j] += y;
			if (i >= 0 && j >= 0) {
				B[i][j] -= y;
				B[j][i] -= y;
			}
		}
		// LUDecomposition's solver throws if B is singular, which happens when some busbar has no
		// branch path to the slack.
		RealMatrix X = new LUDecomposition(new Array2DRowRealMatrix(B, false)).getSolver().getInverse();
		GSDFS = new double[nb][na];
		for (int k = 0; k < nb; k++) {
			int i = red(dclf.BranchI[k]), j = red(dclf.BranchJ[k]);
			for (int n = 0; n < na; n++) {
				int r = red(n);
				if (r < 0) continue;
				double xi = i < 0 ? 0 : X.getEntry(i, r), xj = j < 0 ? 0 : X.getEntry(j, r);
				// Each entry is (X[i][r] - X[j][r]) / x, with the slack's row taken as 0. The
				// slack column is skipped in the loop and stays 0, since an injection there is
				// also taken there.
				GSDFS[k][n] = (xi - xj) / dclf.BranchX[k];
			}
		}
	}

	/** row of an active busbar in the matrix without the slack, -1 for the slack */
	private int red(int bus) {
		// Maps an active busbar to its row once the slack is removed. With slack 2, busbars 0, 1,
		// 2, 3 map to 0, 1, -1, 2.
		return bus == slack ? -1 : (bus < slack ? bus : bus - 1);
	}

	/**
	 * One dispatch solved on the active network: MW of each generator and load (whole-network
	 * order; the slack unit takes the balance), their sums per active busbar, and the flows (MW,
	 * con1 to con2) of the active branches.
	 */
	final class State {
		double[] pg = new double[numallgen], pl = new double[numalllast];
		double[] pgBus = new double[na], plBus = new double[na], F;
	}

	State solve(Dispatch d, boolean losses) {
		State s = new State();
		double[] P = new double[na];
		for (int i = 0; i < numallgen; i++) {
			// The slack unit is skipped here. Its output comes from the flow balance after the
			// load flow.
			if (genBus[i] < 0 || i == slackGen) continue;
			s.pg[i] = d.gen(NomGen[i]);
			// Injections are per unit on sref. For example, 150 MW at sref 100 is 1.5.
			P[genBus[i]] += s.pg[i] / sref;
		}
		for (int i = 0; i < numalllast; i++) {
			if (lasBus[i] < 0) continue;
			s.pl[i] = d.load(NomLas[i]);
			P[lasBus[i]] -= s.pl[i] / sref;
		}
		s.F = new double[nb];
		if (losses) dclf.calcular_DCLFwLoss(P, s.F, null);
		else dclf.calcular_DCLF(P, s.F);
		double net = 0;
		for (int k = 0; k < nb; k++) {
			s.F[k] *= sref;
			// Flows run from BranchI to BranchJ, so net is what the slack busbar sends out.
			if (dclf.BranchI[k] == slack) net += s.F[k];
			if (dclf.BranchJ[k] == slack) net -= s.F[k];
		}
		// the slack unit gives what its busbar sends out and what the others at it do not give
		double bal = net - P[slack] * sref;
		if (slackGen >= 0 && bal > 0) s.pg[slackGen] = bal;
		for (int i = 0; i < numallgen; i++) if (genBus[i] >= 0) s.pgBus[genBus[i]] += s.pg[i];
		for (int i = 0; i < numalllast; i++) if (lasBus[i] >= 0) s.plBus[lasBus[i]] += s.pl[i];
		// A negative balance is added as load at the slack busbar, so pgBus and plBus still
		// balance the flows.
		if (bal < 0) s.plBus[slack] -= bal;
		return s;
	}

	/** GGDF of each active busbar for branch k: GSDFS + (F - sum GSDFS pg) / total generation */
	double[] ggdf(State s, int k) {
		double tot = 0, a = s.F[k];
		for (int j = 0; j < na; j++) {
			tot += s.pgBus[j];
			a -= GSDFS[k][j] * s.pgBus[j];
		}
		double[] g = new double[na];
		if (tot <= 0) return g;
		// The shift a / tot makes the sum of g[j] * pgBus[j] equal F[k] exactly. With no
		// generation the factors stay 0.
		for (int j = 0; j < na; j++) g[j] = GSDFS[k][j] + a / tot;
		return g;
	}

	/** GLDF of each active busbar for branch k: -GSDFS + (F + sum GSDFS pl) / total load */
	double[] gldf(State s, int k) {
		double tot = 0, a = s.F[k];
		for (int j = 0; j < na; j++) {
			tot += s.plBus[j];
			a += GSDFS[k][j] * s.plBus[j];
		}
		double[] g = new double[na];
		if (tot <= 0) return g;
		// As in ggdf, the sum of g[j] * plBus[j] equals F[k]. With no load the factors stay 0.
		for (int j = 0; j < na; j++) g[j] = -GSDFS[k][j] + a / tot;
		return g;
	}

	// ------------------------------------------------------------------ dispatches

	/** One dispatch of the data base: its position, its hours and the MW of each unit by name. */
	static final class Dispatch {
		int y, m, b, h, id;
		/** hours the dispatch stands for: the block's hours shared by the hydrologies */
		double hours;
		Map<String, Double> gens = new HashMap<String, Double>(), loads = new HashMap<String, Double>();

		double gen(String n) {
			Double p = gens.get(n);
			return p == null ? 0 : p.doubleValue();
		}

		double load(String n) {
			Double p = loads.get(n.trim());
			return p == null ? 0 : p.doubleValue();
		}

		double totalGen() {
			double t = 0;
			for (Double p : gens.values()) t += p.doubleValue();
			return t;
		}
	}

	/** SimInfo of the data base TPDB: first year and month, years, blocks and hydrologies. */
	static final class Sim {
		int iy = -1, im = -1, yn = -1, bn = -1, hn = -1, fy = -1, fm = -1;

		/** dispatch number of the data base: months, then blocks, then hydrologies, from 1 */
		int id(int y, int m, int b, int h) {
			// Example: iy 2020, im 4, bn 3, hn 2. Then 2020-05, block 2, hydrology 1 gives (1 *
			// 12... i.e. (0 * 12 + 1) * 6 + 1 * 2 + 1 = 9.
			return ((y - iy) * 12 + (m - im)) * bn * hn + (b - 1) * hn + h;
		}
	}

	/** Reads SimInfo of TPDB; the last month is YearNumber years on, the month before the first. */
	static Sim readSim() {
		Sim sim = new Sim();
		try {
			Connection c = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
			try {
				ResultSet r = c.createStatement().executeQuery("SELECT * FROM SimInfo");
				if (r.next()) {
					sim.iy = r.getInt("InitialYear");
					sim.im = r.getInt("InitialMonth");
					sim.yn = r.getInt("YearNumber");
					sim.bn = r.getInt("BlockNumber");
					sim.hn = r.getInt("HydroNumber");
					// Example: iy 2020, im 4, yn 2 gives a last month of March 2022. With im 1 it
					// gives December of iy + yn - 1.
					sim.fy = sim.iy + sim.yn - (sim.im == 1 ? 1 : 0);
					sim.fm = sim.im == 1 ? 12 : sim.im - 1;
				}
			} finally {
				// Only reads are made; the transaction is rolled back before the connection is
				// closed.
				c.rollback();
				c.close();
			}
		} catch (Exception e) {
			System.out.println("Error: al leer Base de Datos " + e);
		}
		return sim;
	}

	/**
	 * The dispatches of TPDB (SimInfo, blockTime d1..d(12*blocks) of each month's blocks,
	 * generator, and demand or else load shares) from the first (y1, m1, b1, h1) to the last
	 * selected one. Without the demand table the loads are their share times loadPower of the year
	 * and block (hydroDB) or times the dispatch's generation (monthly shares, otherwise).
	 */
	static List<Dispatch> readTPDB(Sim sim, int y1, int m1, int b1, int h1, int y2, int m2, int b2, int h2, boolean hydroDB) throws SQLException {
		List<Dispatch> list = new ArrayList<Dispatch>();
		Connection c = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
		try {
			Statement s = c.createStatement();
			ResultSet r = s.executeQuery("SELECT * FROM blockTime");
			r.next();
			double[] bt = new double[12 * sim.bn];
			for (int j = 0; j < bt.length; j++) bt[j] = r.getDouble("d" + (j + 1));
			Map<Integer, Dispatch> byId = new HashMap<Integer, Dispatch>();
			for (int y = y1; y <= y2; y++)
				for (int m = (y == y1 ? m1 : 1); m <= (y == y2 ? m2 : 12); m++)
					for (int b = (y == y1 && m == m1 ? b1 : 1); b <= (y == y2 && m == m2 ? b2 : sim.bn); b++)
						for (int h = (y == y1 && m == m1 && b == b1 ? h1 : 1); h <= (y == y2 && m == m2 && b == b2 ? h2 : sim.hn); h++) {
							Dispatch d = new Dispatch();
							d.y = y;
							d.m = m;
							d.b = b;
							d.h = h;
							d.id = sim.id(y, m, b, h);
							// The column is d(bn * (m - 1) + b). For example, bn 3, month 2, block
							// 1 reads d4. With 200 h and hn 4 each dispatch stands for 50 h.
							d.hours = bt[sim.bn * (m - 1) + b - 1] / sim.hn;
							list.add(d);
							byId.put(d.id, d);
						}
			if (list.isEmpty()) return list;
			// The loops run in time order, so these are the lowest and highest ids of the
			// selection.
			int f1 = list.get(0).id, f2 = list.get(list.size() - 1).id;
			readUnits(c, "generator", f1, f2, byId, true);
			boolean demand;
			// A missing or failing demand table, like an empty one, falls back to the load shares.
			try {
				demand = readUnits(c, "demand", f1, f2, byId, false) > 0;
			} catch (SQLException e) {
				demand = false;
			}
			if (!demand) readLoadShares(c, sim.iy, sim.im, sim.bn, list, hydroDB);
			s.close();
		} finally {
			c.rollback();
			c.close();
		}
		return list;
	}

	/** rows (name, IdDesp, p) of the table in the dispatch range; the number read */
	static int readUnits(Connection c, String table, int f1, int f2, Map<Integer, Dispatch> byId, boolean gens) throws SQLException {
		PreparedStatement ps = c.prepareStatement("SELECT name, IdDesp, p FROM " + table + " WHERE IdDesp>=? AND IdDesp<=?");
		ps.setInt(1, f1);
		ps.setInt(2, f2);
		ResultSet r = ps.executeQuery();
		int n = 0;
		while (r.next()) {
			Dispatch d = byId.get(r.getInt(2));
			if (d == null) continue;
			(gens ? d.gens : d.loads).put(r.getString(1).trim(), r.getDouble(3));
			n++;
		}
		ps.close();
		return n;
	}

	/** loads from the table load (shares) and loadPower (MW of the year) */
	static void readLoadShares(Connection c, int iy, int im, int bn, List<Dispatch> list, boolean hydroDB) throws SQLException {
		Statement s = c.createStatement();
		Map<String, double[]> share = new HashMap<String, double[]>();
		ResultSet r = s.executeQuery("SELECT * FROM load ORDER BY name");
		// Every column but one is taken as a share column d1..dN.
		int cols = r.getMetaData().getColumnCount() - 1;
		while (r.next()) {
			double[] v = new double[cols];
			for (int j = 0; j < cols; j++) v[j] = r.getDouble("d" + (j + 1));
			share.put(r.getString("name").trim(), v);
		}
		Map<Integer, double[]> power = new HashMap<Integer, double[]>();
		if (hydroDB) {
			r = s.executeQuery("SELECT * FROM loadPower ORDER BY Year");
			int pc = r.getMetaData().getColumnCount() - 1;
			while (r.next()) {
				double[] v = new double[pc];
				for (int j = 0; j < pc; j++) v[j] = r.getDouble("d" + (j + 1));
				power.put(r.getInt("Year"), v);
			}
		}
		s.close();
		for (Dispatch d : list) {
			// a block of the year (hydroDB) or a month counted from the first month
			int col = hydroDB ? bn * (d.m - 1) + d.b - 1 : 12 * (d.y - iy) + d.m - im;
			// A year missing from loadPower, or a block beyond its columns, gives 0 MW for every
			// load.
			double tot = hydroDB ? (power.containsKey(d.y) && col < power.get(d.y).length ? power.get(d.y)[col] : 0) : d.totalGen();
			for (Map.Entry<String, double[]> e : share.entrySet())
				if (col < e.getValue().length) d.loads.put(e.getKey(), e.getValue()[col] * tot);
		}
	}

	/**
	 * The dispatches a TP tool read with GetDBAndFlowSelection (the TPDB_v3.3 data source: old
	 * layout tables, blockTime d1..dK of every simulated month's blocks).
	 */
	static List<Dispatch> fromTP(TP tp, boolean hydroDB) {
		List<Dispatch> list = new ArrayList<Dispatch>();
		Map<Integer, Dispatch> byId = new HashMap<Integer, Dispatch>();
		int B = tp.BlockNumberDB, H = tp.HydroNumberDB;
		for (int y = tp.year1; y <= tp.year2; y++)
			for (int m = (y == tp.year1 ? tp.month1 : 1); m <= (y == tp.year2 ? tp.month2 : 12); m++)
				for (int b = (y == tp.year1 && m == tp.month1 ? tp.block1 : 1); b <= (y == tp.year2 && m == tp.month2 ? tp.block2 : B); b++)
					for (int h = (y == tp.year1 && m == tp.month1 && b == tp.block1 ? tp.hidro1 : 1); h <= (y == tp.year2 && m == tp.month2 && b == tp.block2 ? tp.hidro2 : H); h++) {
						Dispatch d = new Dispatch();
						d.y = y;
						d.m = m;
						d.b = b;
						d.h = h;
						d.id = tp.getDispatchID(y, m, b, h);
						// This is a 1-based block counted from the data base's first month. For
						// example, B 3 with February of the first year, block 2, gives 3 * 1 + 2 =
						// 5. Out of range, the hours are 0.
						int nrobl = B * ((y - tp.InitialYearDB) * 12 + m - tp.InitialMonthDB) + b;
						d.hours = nrobl >= 1 && nrobl <= tp.blockTime.length ? tp.blockTime[nrobl - 1] / H : 0;
						list.add(d);
						byId.put(d.id, d);
					}
		for (int i = 0; i < tp.dimDBGen; i++) {
			Dispatch d = byId.get(tp.IdDespDB[i]);
			if (d != null) d.gens.put(tp.NameGenDB[i].trim(), tp.PDB[i]);
		}
		for (Dispatch d : list) {
			if (tp.directDx) {
				// Integer division puts the H hydrologies of one block in the same column. For
				// example, with H 4, ids flow1 to flow1 + 3 use column 0.
				int col = (d.id - tp.flow1) / H;
				for (Map.Entry<String, Integer> e : tp.ht_dem.entrySet())
					if (col >= 0 && col < tp.ndem) d.loads.put(e.getKey(), tp.PLDB[e.getValue()][col]);
			} else if (hydroDB && tp.PLDB != null) {
				int col = B * (d.m - 1) + d.b - 1;
				int yr = d.y - tp.InitialYearDB;
				for (int i = 0; i < tp.dimDBLoad; i++)
					if (col < tp.ndem && yr < tp.TotDemDB.length) d.loads.put(tp.NameLDB[i].trim(), tp.PLDB[i][col] * tp.TotDemDB[yr][col]);
			} else if (tp.PLDB2 != null) {
				// Months are counted from January of InitialYearDB, not from InitialMonthDB.
				int col = 12 * (d.y - tp.InitialYearDB) + d.m - 1;
				for (int i = 0; i < tp.dimDBLoad2; i++)
					if (col < tp.ndem2) d.loads.put(tp.NameLDB2[i].trim(), tp.PLDB2[i][col] * d.totalGen());
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ results

	/**
	 * Time-weighted shares to per cent: each row (branch) is scaled to add up to 100 where it
	 * adds up to more than 1e-4; pago is the share of the annuity times part (the part of the
	 * annuity the users pay).
	 */
	static void toPercent(double[][] share, double[][] pago, double[] annuity, double[] part) {
		for (int i = 0; i < share.length; i++) {
			double s = 0;
			for (double v : share[i]) s += v;
			for (int j = 0; j < share[i].length; j++) {
				// Example: a row of 0.2 and 0.6 becomes 25 and 75. A row adding up to 1e-4 or less
				// keeps its values unscaled.
				if (Math.abs(s) > 1e-4) share[i][j] = share[i][j] / s * 100;
				// Example: 25 % of an annuity of 1000 with part 0.5 gives 125.
				pago[i][j] = share[i][j] / 100 * annuity[i] * (part == null ? 1 : part[i]);
			}
		}
	}

	/** sums the columns of share into groups: group[j] is the column's group or -1 */
	static double[][] group(double[][] share, int[] group, int n) {
		double[][] g = new double[share.length][n];
		for (int i = 0; i < share.length; i++)
			for (int j = 0; j < group.length; j++) if (group[j] >= 0) g[i][group[j]] += share[i][j];
		return g;
	}

	/** the report lines of one table: branch, name, share and payment */
	static void report(PrintStream p, String title, String[] ramas, String[] names, double[][] share, double[][] pago, double[] annuity) {
		p.println(" ");
		p.println("***************************************");
		p.println(title);
		p.println("***************************************");
		p.println("           Branch             -             Nombre             -             Prorrateo             -             Pago");
		for (int i = 0; i < ramas.length; i++)
			for (int j = 0; j < names.length; j++)
				if (Math.abs(share[i][j]) > 0.001 && Math.abs(annuity[i]) > 0.0001)
					p.println(AnalysisTool.strformat(ramas[i], 30) + "    " + AnalysisTool.strformat(names[j], 30) + "    "
							+ AnalysisTool.numformat(share[i][j], 15, 5) + "               " + (pago == null ? "" : AnalysisTool.numformat(pago[i][j], 15, 2)));
	}

	/**
	 * Replaces the rows of a TPResDB table (rama, col, prorrata[, pago]) by the shares above 1e-4
	 * of the branches with an annuity.
	 */
	static void writeTable(Connection c, String table, String col, String[] ramas, String[] names, double[][] share, double[][] pago, double[] annuity) throws SQLException {
		Statement s = c.createStatement();
		// All old rows go first, so a run with no share above the limits leaves the table empty.
		s.executeUpdate("DELETE FROM " + table);
		s.close();
		PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " (rama," + col + ",prorrata" + (pago == null ? "" : ",pago")
				+ ") VALUES (?,?,?" + (pago == null ? "" : ",?") + ")");
		for (int i = 0; i < ramas.length; i++)
			for (int j = 0; j < names.length; j++)
				if (Math.abs(annuity[i]) > 0.0001 && Math.abs(share[i][j]) > 0.0001) {
					ps.setString(1, ramas[i]);
					ps.setString(2, names[j]);
					ps.setDouble(3, share[i][j]);
					if (pago != null) ps.setDouble(4, pago[i][j]);
					ps.executeUpdate();
				}
		ps.close();
	}
}
