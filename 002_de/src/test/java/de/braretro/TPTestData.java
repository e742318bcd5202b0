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
 * EmpB; load D3 at B3 of DistC), written into fresh ./database/TPDB.mdb, TPDB_v3.3.mdb and
 * TPResDB.mdb. Every month has one dispatch: D3 takes 100 MW, G2 gives 40 MW in odd months and
 * 70 MW in even months, G1 the rest. The old layout (TPDB) has one block per month; TPDB_v3.3
 * has twelve monthly blocks (BlockNumber 0..11) and, for the readers of the old tables on the same
 * source, twelve equal blocks per month in generator, demand and blockTime d1..d144.
 */
final class TPTestData {

	static final int YEAR = 2021;
	static final double[] HOURS = {744, 672, 744, 720, 744, 720, 744, 744, 720, 744, 720, 744};
	static final double LOAD = 100;
	/** Connections held open so that the session mirror keeps the schema's view. */
	static final List<Connection> keep = new ArrayList<Connection>();

	static double g2(int month) {
		return month % 2 == 1 ? 40 : 70;
	}

	/** DC flows of the triangle with equal reactances, MW, for G2 = p2 and the 100 MW load at B3. */
	static double[] flows(double p2) {
		double p3 = -LOAD;
		return new double[]{-(2 * p2 + p3) / 3, (p2 - p3) / 3, -(p2 + 2 * p3) / 3}; // L12, L23, L13
	}

	static void build() throws Exception {
		closeAll();
		for (String n : new String[]{"TPDB", "TPDB_v3.3", "TPResDB"}) {
			new File("./database/" + n + ".mdb").delete();
			Connection c = open(n);
			keep.add(c);
		}
		fillOld(keep.get(0));
		fillV33(keep.get(1));
	}

	static void closeAll() {
		for (Connection c : keep) {
			try { c.close(); } catch (Exception e) { }
		}
		keep.clear();
	}

	/** Opens the data source as the program does; creates the schema's tables and view if missing. */
	static Connection open(String name) throws Exception {
		Connection c = DeepEdit.OpenODBC_JDBCConnection(name, true);
		String sql = new String(Files.readAllBytes(new File("./database/schema/" + name + ".sql").toPath()), StandardCharsets.UTF_8);
		for (String q : sql.split(";\\s*\n")) {
			if (q.trim().isEmpty()) continue;
			Statement s = q.trim().startsWith("CREATE VIEW")
					? ((net.ucanaccess.jdbc.UcanaccessConnection) c).getHSQLDBConnection().createStatement()
					: c.createStatement();
			try { s.execute(q); } catch (SQLException e) { /* already there */ }
			s.close();
		}
		c.commit();
		return c;
	}

	private static void addColumns(Statement s, String table, int from, int to) throws SQLException {
		for (int k = from; k <= to; k++) s.execute("ALTER TABLE " + table + " ADD COLUMN d" + k + " DOUBLE");
	}

	private static void fillOld(Connection c) throws SQLException {
		Statement s = c.createStatement();
		s.execute("INSERT INTO SimInfo VALUES (" + YEAR + ",1,1,0,1,1)");
		StringBuilder hours = new StringBuilder(), ones = new StringBuilder(), loads = new StringBuilder();
		for (int m = 0; m < 12; m++) {
			hours.append(m == 0 ? "" : ",").append(HOURS[m]);
			ones.append(",1.0");
			loads.append(",").append(LOAD);
		}
		s.execute("INSERT INTO blockTime VALUES (" + hours + ")");
		s.execute("INSERT INTO load VALUES ('D3'" + ones + ")");
		s.execute("INSERT INTO loadPower VALUES (" + YEAR + loads + ")");
		PreparedStatement gen = c.prepareStatement("INSERT INTO generator VALUES (?,?,?)");
		PreparedStatement dem = c.prepareStatement("INSERT INTO demand VALUES (?,?,?)");
		for (int m = 1; m <= 12; m++) {
			row(gen, "G1", m, LOAD - g2(m));
			row(gen, "G2", m, g2(m));
			row(dem, "D3", m, LOAD);
		}
		for (String l : new String[]{"L12", "L23", "L13"}) s.execute("INSERT INTO costMWkm VALUES ('" + l + "', 1.0)");
		s.execute("INSERT INTO DatosPanama VALUES ('Z1', 60, 100)");
		s.execute("INSERT INTO DatosPanama VALUES ('Z2', 100, 0)");
		s.execute("ALTER TABLE GenIA ADD COLUMN G1 DOUBLE");
		s.execute("ALTER TABLE GenIA ADD COLUMN G2 DOUBLE");
		for (String l : new String[]{"L12", "L23", "L13"}) s.execute("INSERT INTO GenIA VALUES ('" + l + "', 1, 1)");
		s.close();
		c.commit();
	}

	private static void fillV33(Connection c) throws SQLException {
		Statement s = c.createStatement();
		s.execute("INSERT INTO SimInfo VALUES (1," + YEAR + ",1,1,0,0,12,1,'test','TP3bus.sim')");
		s.execute("INSERT INTO hydroInfo VALUES (0,'h1')");
		addColumns(s, "blockTime", 13, 144);
		PreparedStatement bt = c.prepareStatement("INSERT INTO blockTime (BlockNumber,BlockName,Duration,Units,iniDate) VALUES (?,?,?,'h',?)");
		for (int m = 1; m <= 12; m++) {
			bt.setInt(1, m - 1);
			bt.setString(2, "B" + m);
			bt.setDouble(3, HOURS[m - 1]);
			bt.setTimestamp(4, java.sql.Timestamp.valueOf(YEAR + "-" + (m < 10 ? "0" : "") + m + "-01 00:00:00"));
			bt.executeUpdate();
		}
		// The old-layout readers take twelve blocks per month from the first row.
		StringBuilder set = new StringBuilder();
		for (int k = 1; k <= 144; k++) set.append(k == 1 ? "" : ",").append("d").append(k).append("=").append(HOURS[(k - 1) / 12] / 12);
		s.execute("UPDATE blockTime SET " + set + " WHERE BlockNumber=0");

		String[][] objects = {{"G1", "gen_p"}, {"G2", "gen_p"}, {"D3", "load_p"}, {"L12", "flow"}, {"L23", "flow"}, {"L13", "flow"},
				{"B1", "cmg"}, {"B2", "cmg"}, {"B3", "cmg"}, {"L12", "vatt"}, {"L23", "vatt"}, {"L13", "vatt"}};
		PreparedStatement oi = c.prepareStatement("INSERT INTO objectInfo VALUES (?,?,?,'')");
		for (int o = 0; o < objects.length; o++) {
			oi.setInt(1, o + 1);
			oi.setString(2, objects[o][0]);
			oi.setString(3, objects[o][1]);
			oi.executeUpdate();
		}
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
