package de.braretro;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * One year (2021) of dispatches of the 3-bus test network of src/test/resources/pricing/TP3bus.sim
 * (B1, B2, B3; lines L12, L23, L13 of equal reactance; G1 at B1 of EmpA, the slack; G2 at B2 of
 * EmpB; load D3 at B3 of DistC), written into emptied ./database/TPDB.mdb, TPDB_v3.3.mdb and
 * TPResDB.mdb (the data sources the program opens; the tests own them). Every month has one dispatch: D3 takes 100 MW, G2 gives 40 MW in odd months and
 * 70 MW in even months, G1 the rest. The old layout (TPDB) has one block per month; TPDB_v3.3
 * has twelve monthly blocks (BlockNumber 0..11) and, for the readers of the old tables on the same
 * source, twelve equal blocks per month in generator, demand and blockTime d1..d144.
 */
final class TPTestData {

	static final int YEAR = 2021;
	/**
	 * Hours of each month of 2021, which is not a leap year: February is 28 × 24 = 672. The twelve
	 * sum to 8760.
	 */
	static final double[] HOURS = {744, 672, 744, 720, 744, 720, 744, 744, 720, 744, 720, 744};
	static final double LOAD = 100;
	/** Connections held open so that the session mirror keeps the schema's view. */
	static final List<Connection> keep = new ArrayList<Connection>();

	/**
	 * Months are 1-based, so January (1) gives 40 MW and February (2) gives 70 MW.
	 */
	static double g2(int month) {
		return month % 2 == 1 ? 40 : 70;
	}

	/** DC flows of the triangle with equal reactances, MW, for G2 = p2 and the 100 MW load at B3. */
	static double[] flows(double p2) {
		// The load is an injection of −100 MW at B3. B1 takes up the balance as the slack.
		double p3 = -LOAD;
		// With p2 = 40 the flows are L12 = 20/3 ≈ 6.67, L23 = 140/3 ≈ 46.67 and L13 = 160/3 ≈
		// 53.33 MW. L23 + L13 bring the 100 MW into B3, and L12 + L13 carry G1's 60 MW out of B1.
		return new double[]{-(2 * p2 + p3) / 3, (p2 - p3) / 3, -(p2 + 2 * p3) / 3}; // L12, L23, L13
	}

	static void build() throws Exception {
		// Connections of an earlier build are closed first, so keep holds exactly the three opened
		// below.
		closeAll();
		for (String n : new String[]{"TPDB", "TPDB_v3.3", "TPResDB"}) {
			Connection c = open(n);
			keep.add(c);
		}
		// Indexes follow the order of the names above: 0 is TPDB and 1 is TPDB_v3.3. TPResDB is
		// only emptied.
		fillOld(keep.get(0));
		fillV33(keep.get(1));
	}

	/**
	 * Two wheeling contracts in the market part of the schematic: G1 (supplier SupA) and G2
	 * (supplier SupB) each sell to D3 (customer CustC), 60 and 40 MW (energy is Pc/1000).
	 */
	static void addContracts(Schematic sch) {
		Pin[][] g = DeepEdit.PinGrid;
		mdb_sup a = new mdb_sup(g, 1, 100, 10, "SupA", 0, 0, 0, 2000, 2050, 1, 12, "", 0);
		a.addComponent(sch.SearchComponentByName("Generator", "G1"));
		mdb_sup b = new mdb_sup(g, 1, 120, 10, "SupB", 0, 0, 0, 2000, 2050, 1, 12, "", 0);
		b.addComponent(sch.SearchComponentByName("Generator", "G2"));
		mdb_cust c = new mdb_cust(g, 1, 105, 50, "CustC", 0, 0, 0, 2000, 2050, 1, 12, "", 0);
		c.addComponent(sch.SearchComponentByName("Load", "D3"));
		// supplier output pin 1 at (x+5, y+16), customer load pin 1 at (x+8, y)
		comp[] add = {a, b, c,
				new mdb_wheel(g, 105, 26, 113, 50, "CG1", 0, 0, 0, 0, 1, 2000, 2050, 1, 12, 0, 0.06),
				new mdb_wheel(g, 125, 26, 113, 50, "CG2", 0, 0, 0, 0, 1, 2000, 2050, 1, 12, 0, 0.04)};
		for (comp x : add) sch.Components.addElement(x);
		DeepEdit.SimulateSetUp();
	}

	static void closeAll() {
		for (Connection c : keep) {
			// A failing close is ignored so that the remaining connections are still closed and
			// keep is still cleared.
			try { c.close(); } catch (Exception e) { }
		}
		keep.clear();
	}

	/**
	 * Opens the data source as the program does (the ODBC stand-in creates it from its schema),
	 * makes again a table a test dropped, and empties every table of the schema.
	 */
	static Connection open(String name) throws Exception {
		Connection c = DeepEdit.OpenODBC_JDBCConnection(name, true);
		String sql = new String(Files.readAllBytes(new File("./database/schema/" + name + ".sql").toPath()), StandardCharsets.UTF_8);
		Statement s = c.createStatement();
		// Only statements whose ";" ends a line are split apart, so the schema file must keep that
		// layout.
		for (String q : sql.split(";\\s*\n")) {
			if (!q.trim().startsWith("CREATE TABLE")) continue;
			// The third word of "CREATE TABLE name ..." is the table name. It must be followed by
			// whitespace.
			String table = q.trim().split("\\s+")[2];
			// A table that is already there makes CREATE fail. The DELETE below still empties it.
			try { s.execute(q); } catch (SQLException e) { /* already there */ }
			s.execute("DELETE FROM " + table);
		}
		s.close();
		c.commit();
		return c;
	}

	/** Adds the column unless a former build did. */
	static void addColumn(Statement s, String table, String column) {
		// ALTER fails when the column exists, so repeated builds leave the schema unchanged.
		try { s.execute("ALTER TABLE " + table + " ADD COLUMN " + column + " DOUBLE"); } catch (SQLException e) { /* already there */ }
	}

	private static void fillOld(Connection c) throws SQLException {
		Statement s = c.createStatement();
		s.execute("INSERT INTO SimInfo VALUES (" + YEAR + ",1,1,0,1,1)");
		StringBuilder hours = new StringBuilder(), ones = new StringBuilder(), loads = new StringBuilder();
		for (int m = 0; m < 12; m++) {
			// hours has no leading comma because it is the whole VALUES list. ones and loads start
			// with a comma because they follow the name or the year.
			hours.append(m == 0 ? "" : ",").append(HOURS[m]);
			ones.append(",1.0");
			loads.append(",").append(LOAD);
		}
		s.execute("INSERT INTO blockTime (d1,d2,d3,d4,d5,d6,d7,d8,d9,d10,d11,d12) VALUES (" + hours + ")");
		s.execute("INSERT INTO load (name,d1,d2,d3,d4,d5,d6,d7,d8,d9,d10,d11,d12) VALUES ('D3'" + ones + ")");
		s.execute("INSERT INTO loadPower (Year,d1,d2,d3,d4,d5,d6,d7,d8,d9,d10,d11,d12) VALUES (" + YEAR + loads + ")");
		PreparedStatement gen = c.prepareStatement("INSERT INTO generator VALUES (?,?,?)");
		PreparedStatement dem = c.prepareStatement("INSERT INTO demand VALUES (?,?,?)");
		// The old layout uses month numbers 1..12 as ids, one block per month.
		for (int m = 1; m <= 12; m++) {
			// G1 takes the rest of the 100 MW: 60 in odd months, 30 in even months.
			row(gen, "G1", m, LOAD - g2(m));
			row(gen, "G2", m, g2(m));
			row(dem, "D3", m, LOAD);
		}
		for (String l : new String[]{"L12", "L23", "L13"}) s.execute("INSERT INTO costMWkm VALUES ('" + l + "', 1.0)");
		s.execute("INSERT INTO DatosPanama VALUES ('TxT', 60, 100)");
		s.execute("INSERT INTO DatosPanama VALUES ('Z1', 40, 50)");
		s.execute("INSERT INTO DatosPanama VALUES ('Z2', 100, 0)");
		addColumn(s, "GenIA", "G1");
		addColumn(s, "GenIA", "G2");
		for (String l : new String[]{"L12", "L23", "L13"}) s.execute("INSERT INTO GenIA (BranchName,G1,G2) VALUES ('" + l + "', 1, 1)");
		s.close();
		c.commit();
	}

	private static void fillV33(Connection c) throws SQLException {
		Statement s = c.createStatement();
		s.execute("INSERT INTO SimInfo VALUES (1," + YEAR + ",1,1,0,0,12,1,'test','TP3bus.sim')");
		s.execute("INSERT INTO hydroInfo VALUES (0,'h1')");
		// d13..d144 are added so that each month gets twelve columns: 12 × 12 = 144.
		for (int k = 13; k <= 144; k++) addColumn(s, "blockTime", "d" + k);
		PreparedStatement bt = c.prepareStatement("INSERT INTO blockTime (BlockNumber,BlockName,Duration,Units,iniDate) VALUES (?,?,?,'h',?)");
		for (int m = 1; m <= 12; m++) {
			bt.setInt(1, m - 1);
			bt.setString(2, "B" + m);
			bt.setDouble(3, HOURS[m - 1]);
			// This gives, for example, "2021-03-01 00:00:00" for March.
			bt.setTimestamp(4, java.sql.Timestamp.valueOf(YEAR + "-" + (m < 10 ? "0" : "") + m + "-01 00:00:00"));
			bt.executeUpdate();
		}
		// The old-layout readers take twelve blocks per month from the first row read.
		StringBuilder set = new StringBuilder();
		// d1..d12 = 744 / 12 = 62 (January) and d13..d24 = 672 / 12 = 56 (February). The UPDATE
		// has no WHERE, so every row gets these values.
		for (int k = 1; k <= 144; k++) set.append(k == 1 ? "" : ",").append("d").append(k).append("=").append(HOURS[(k - 1) / 12] / 12);
		s.execute("UPDATE blockTime SET " + set);

		// Object ids are the position here plus one. The values v below must keep this order.
		String[][] objects = {{"G1", "gen_p"}, {"G2", "gen_p"}, {"D3", "load_p"}, {"L12", "flow"}, {"L23", "flow"}, {"L13", "flow"},
				{"B1", "cmg"}, {"B2", "cmg"}, {"B3", "cmg"}, {"L12", "vatt"}, {"L23", "vatt"}, {"L13", "vatt"}};
		PreparedStatement oi = c.prepareStatement("INSERT INTO objectInfo VALUES (?,?,?,'')");
		for (int o = 0; o < objects.length; o++) {
			oi.setInt(1, o + 1);
			oi.setString(2, objects[o][0]);
			oi.setString(3, objects[o][1]);
			oi.executeUpdate();
		}
		// Dispatch m is stored against block m − 1, which matches BlockNumber 0..11 above.
		PreparedStatement di = c.prepareStatement("INSERT INTO dispatchInfo VALUES (?,?,0,1)");
		PreparedStatement da = c.prepareStatement("INSERT INTO data VALUES (?,?,?)");
		PreparedStatement gen = c.prepareStatement("INSERT INTO generator VALUES (?,?,?)");
		PreparedStatement dem = c.prepareStatement("INSERT INTO demand VALUES (?,?,?)");
		for (int m = 1; m <= 12; m++) {
			di.setInt(1, m);
			di.setInt(2, m - 1);
			di.executeUpdate();
			double[] f = flows(g2(m));
			double[] v = {LOAD - g2(m), g2(m), LOAD, f[0], f[1], f[2], 50, 50, 60, 1060792.4, 1060792.4, 1060792.4};
			for (int o = 0; o < v.length; o++) {
				da.setInt(1, m);
				da.setInt(2, o + 1);
				da.setDouble(3, v[o]);
				da.executeUpdate();
			}
			for (int k = 1; k <= 12; k++) {
				// Month 2, block 1 gives id 13. The ids run 1..144, in step with d1..d144.
				int id = (m - 1) * 12 + k;
				row(gen, "G1", id, LOAD - g2(m));
				row(gen, "G2", id, g2(m));
				row(dem, "D3", id, LOAD);
			}
		}
		s.close();
		c.commit();
	}

	private static void row(PreparedStatement ps, String name, int id, double p) throws SQLException {
		ps.setString(1, name);
		ps.setInt(2, id);
		ps.setDouble(3, p);
		ps.executeUpdate();
	}
}
