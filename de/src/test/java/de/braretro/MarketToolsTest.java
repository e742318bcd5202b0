package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTextArea;

import com.objectplanet.chart.Chart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The market tools from their menu handlers, on small data written into the data
 * sources the program opens.
 */
public class MarketToolsTest {

	static final double EPS = 1e-6;
	DeepEdit app;

	@Before
	public void start() {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
	}

	@After
	public void exit() {
		for (Window w : Window.getWindows()) if (w != DeepEdit.frame) w.dispose();
		app.UserWantsExit();
	}

	/**
	 * getDeclaredField sees only the fields declared by the object's own class, not those it
	 * inherits.
	 */
	private static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	// ------------------------------------------------------------------ market monitoring
	/**
	 * January 2021 in the MMS data source for src/test/resources/market/MMS.sim: R1's level on day
	 * d is 100 + d msnm (max 200, min 50); B1's spot price in hour h of day d is 20 + d + h US$/MWh
	 * (h = 0..23), B2's twice that; G1 generates 2400 MWh a day, G2 1200 MWh (G3 has no data).
	 */
	static void writeMonitoringData() throws Exception {
		Connection c = DeepEdit.OpenODBC_JDBCConnection("MMS", false);
		String[][] cols = {{"cotas", "R1"}, {"reservoir_information", "R1"}, {"cmg", "B1"}, {"cmg", "B2"},
				{"energiadiaria", "G1"}, {"energiadiaria", "G2"}};
		try (Statement s = c.createStatement()) {
			for (String[] tc : cols) {
				try {
					// Adds a column per element of the network; on a rerun the column is there and
					// the exception is ignored.
					s.executeUpdate("ALTER TABLE " + tc[0] + " ADD COLUMN " + tc[1] + " DOUBLE");
				} catch (Exception e) {
					// the column is there from an earlier run
				}
			}
			// Emptied first, so a rerun starts from the same rows.
			for (String t : new String[] {"general_information", "cotas", "reservoir_information", "cmg", "energiadiaria"})
				s.executeUpdate("DELETE FROM " + t);
			s.executeUpdate("INSERT INTO general_information (firstyear, firstmonth, lastyear, lastmonth) VALUES (2021, 1, 2021, 1)");
			s.executeUpdate("INSERT INTO reservoir_information (Value, R1) VALUES ('max', 200)");
			s.executeUpdate("INSERT INTO reservoir_information (Value, R1) VALUES ('min', 50)");
		}
		PreparedStatement lev = c.prepareStatement("INSERT INTO cotas (Fecha, R1) VALUES (?, ?)");
		PreparedStatement gen = c.prepareStatement("INSERT INTO energiadiaria (Fecha, G1, G2) VALUES (?, 2400, 1200)");
		PreparedStatement cmg = c.prepareStatement("INSERT INTO cmg (Fecha, B1, B2) VALUES (?, ?, ?)");
		for (int d = 1; d <= 31; d++) {
			Timestamp day = Timestamp.valueOf(String.format("2021-01-%02d 00:00:00", d));
			lev.setTimestamp(1, day);
			lev.setDouble(2, 100 + d);
			lev.executeUpdate();
			gen.setTimestamp(1, day);
			gen.executeUpdate();
			// 31 days × 24 hours = 744 price rows, the length asserted for spresults.
			for (int h = 0; h < 24; h++) {
				cmg.setTimestamp(1, Timestamp.valueOf(String.format("2021-01-%02d %02d:00:00", d, h)));
				cmg.setDouble(2, 20 + d + h);
				cmg.setDouble(3, 2 * (20 + d + h));
				cmg.executeUpdate();
			}
		}
		c.close();
	}

	/** Opens the monitoring network in the market editor, drawn once (the owner link finds its parties). */
	void openMonitoringNetwork() {
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/market/MMS.sim"));
		app.UserWantsMarketEditor();
		// The small off-screen image only supplies a Graphics; nothing is shown.
		DeepEdit.MySchematic.draw(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB)
				.createGraphics(), 0, 0, DeepEdit.getMaxXPoints(), DeepEdit.getMaxYPoints(), DeepEdit.getGridStep());
	}

	/** The charts of the chart desktop: title, then chart and its comment. */
	static List<Object[]> charts() {
		List<Object[]> l = new ArrayList<Object[]>();
		// Each internal frame gives {title, last Chart found or null, last text area's text or
		// ""}.
		for (java.awt.Component d : allComponents(DeepEditFrame.myMChartFrame.getContentPane()))
			if (d instanceof JDesktopPane)
				for (JInternalFrame f : ((JDesktopPane) d).getAllFrames()) {
					Chart ch = null;
					String info = "";
					for (java.awt.Component x : allComponents(f.getContentPane())) {
						if (x instanceof Chart) ch = (Chart) x;
						if (x instanceof JTextArea) info = ((JTextArea) x).getText();
					}
					l.add(new Object[] {f.getTitle(), ch, info});
				}
		return l;
	}

	static List<java.awt.Component> allComponents(java.awt.Container c) {
		List<java.awt.Component> l = new ArrayList<java.awt.Component>();
		for (java.awt.Component x : c.getComponents()) {
			l.add(x);
			if (x instanceof java.awt.Container) l.addAll(allComponents((java.awt.Container) x));
		}
		return l;
	}

	static Object[] chart(String title, Class<?> type) {
		// The first chart with the title and type wins; charts sharing a title are told apart by
		// type.
		for (Object[] c : charts()) if (c[0].equals(title) && type.isInstance(c[1])) return c;
		throw new AssertionError("no chart " + title + " in " + charts().size());
	}

	/** Chooses items of a selection dialog's list (without showing it) and presses Change. */
	static void choose(java.awt.Dialog dlg, String... names) throws Exception {
		// In a single-selection list each select replaces the one before; names not in the list
		// are passed over.
		java.awt.List list = (java.awt.List) get(dlg, "list");
		// The dialog is never shown; its listener gets the Change event directly, so nothing
		// blocks.
		for (String n : names)
			for (int i = 0; i < list.getItemCount(); i++) if (list.getItem(i).equals(n)) list.select(i);
		((java.awt.event.ActionListener) dlg).actionPerformed(new java.awt.event.ActionEvent(dlg, 0, "Change"));
	}

	/**
	 * By hand, January 2021: R1 101..131 msnm; B1's mean price of day d 31.5 + d US$/MWh (of the
	 * month 47.5) and B2's twice that, both fully correlated with R1's level; market share in energy: A1 = G1 2400 + 40 % of A2's 1200 = 2880 MWh a day,
	 * A2 1200 MWh, shares 2880/4080 = 70.59 % and 29.41 % (sum 100 %), HHI 5847.8; installed
	 * capacity: executed 150 MW (G1, G2), in study 30 MW (G3).
	 */
	@Test
	public void marketMonitoringIndicators() throws Exception {
		writeMonitoringData();
		openMonitoringNetwork();
		MMS2 m = app.UserWantsMarketMonitoring();
		MMS2Frame f = m.MyMMS2Frame;
		for (javax.swing.AbstractButton b : new javax.swing.AbstractButton[] {f.reservoirlevel, f.reservoircronological,
				f.spotprice, f.cronological, f.duration, f.marketshare, f.enGen, f.marketpie, f.marketcronological,
				f.credibilityindex, f.cicronological, f.cindex, f.analysis, f.printav, f.printcorr})
			b.setSelected(true);
		choose(new SelectReservoirsDialog(f, app), "R1");
		choose(new SelectBusbarsDialog(f, app), "B1", "B2");
		choose(new SelectActorsDialog(f, app, "MarketShare"), "A1", "A2");
		// Two busbars were chosen.
		assertEquals("2", f.BusbarLabel.getText());
		f.buttonCalc.doClick();

		assertEquals(31, m.rlresults.length);
		for (int d = 1; d <= 31; d++) assertEquals(100.0 + d, m.rlresults[d - 1][0], EPS);
		assertEquals(744, m.spresults.length);
		// Index 23 is day 1, hour 23: 20 + 1 + 23 = 44.
		assertEquals(44.0, m.spresults[23][0], EPS);
		// Index 743 is day 31, hour 23: 2 × (20 + 31 + 23) = 148.
		assertEquals(2 * 74.0, m.spresults[743][1], EPS);
		// Hourly mean over the month: 20 + 16 (mean day) + 11.5 (mean hour) = 47.5.
		assertEquals(47.5, m.MyMMCorrelation.average[0], EPS);
		assertEquals(95.0, m.MyMMCorrelation.average[1], EPS);
		// B2 is exactly twice B1, hence a correlation of 1.
		assertEquals(1.0, m.MyMMCorrelation.correlation[0][1], EPS);
		assertEquals(1.0, m.MyMMCorrelation.correlation[0][4], EPS);
		double a1 = 0, a2 = 0;
		for (double[] day : m.msresults) {
			assertEquals(2880.0, day[0], EPS);
			assertEquals(1200.0, day[1], EPS);
			a1 += day[0];
			a2 += day[1];
		}
		// 2880 / (2880 + 1200) = 70.588 %.
		assertEquals(70.588, 100 * a1 / (a1 + a2), 1e-3);
		assertEquals(100.0, 100 * a1 / (a1 + a2) + 100 * a2 / (a1 + a2), EPS);
		assertEquals(150.0, m.cresults[0][0][0], EPS);
		assertEquals(30.0, m.cresults[0][0][2], EPS);

		// the charts show them
		assertEquals(101.0, ((Chart) chart("Reservoir Level", com.objectplanet.chart.LineChart.class)[1]).getSampleValues(0)[0], EPS);
		Object[] pie = chart("Market Share", com.objectplanet.chart.PieChart.class);
		// HHI = 70.588² + 29.412² = 4982.7 + 865.1 = 5847.8.
		assertTrue((String) pie[2], ((String) pie[2]).contains("HHI:5847.8"));
		double[] slices = ((Chart) pie[1]).getSampleValues(0);
		// The slices hold the month's energy: 31 × 2880 = 89280 and 31 × 1200 = 37200 MWh.
		assertEquals(31 * 2880.0, slices[0], EPS);
		assertEquals(31 * 1200.0, slices[1], EPS);
		double[] stacked = ((Chart) chart("Installed Capacity", com.objectplanet.chart.LineChart.class)[1]).getSampleValues(2);
		// 180 = 150 executed + 30 in study, the third series stacking the two.
		assertEquals(180.0, stacked[0], EPS);
	}

	/**
	 * Market Monitoring's Credibility Index with every actor chosen in its actor dialog gives the
	 * entire-system figures of the run above: executed 150 MW, in study 30 MW.
	 */
	@Test
	public void marketMonitoringCredibilityOfEveryActor() throws Exception {
		writeMonitoringData();
		openMonitoringNetwork();
		MMS2 m = app.UserWantsMarketMonitoring();
		MMS2Frame f = m.MyMMS2Frame;
		f.credibilityindex.setSelected(true);
		f.cicronological.setSelected(true);
		choose(new SelectActorsDialog(f, app, "Credibility"), "A1", "A2");
		f.buttonCalc.doClick();
		// One row of results for all chosen actors together.
		assertEquals(1, m.cresults[0].length);
		assertEquals(150.0, m.cresults[0][0][0], EPS);
		assertEquals(30.0, m.cresults[0][0][2], EPS);
	}

	/**
	 * The single tools of the monitoring menu, January 2021, by hand: Define Controller makes A1,
	 * the only holder of A2, its controller; Reservoir Level R1 101..131 msnm between 50 and 200;
	 * Spot Price B2 = 2 (20 + d + h); Credibility Index of both actors: credible (executed, in
	 * construction) 150 of 180 MW = 83.33 %; Market Share in installed capacity: A1 = G1 100 + 40 %
	 * of A2's 80 = 132 MW, A2 80 MW, shares 62.26 % + 37.74 % = 100 %.
	 */
	@Test
	public void marketMonitoringSingleTools() throws Exception {
		writeMonitoringData();
		openMonitoringNetwork();
		mdb_owner link = (mdb_owner) DeepEdit.getComponent("A1 - A2", "mdb_owner");
		// The link starts without a controller, so the true after the call comes from Define
		// Controller.
		assertTrue(!link.getcontroller());
		app.UserWantsMarketController();
		assertTrue(link.getcontroller());

		MMReservoirLevel rl = app.UserWantsReservoirLevel();
		choose(new SelectReservoirsDialog(rl.MyMMReservoirLevelFrame, app), "R1");
		((JButton) get(rl.MyMMReservoirLevelFrame, "buttonCalc")).doClick();
		// Index 30 is day 31: 100 + 31 = 131.
		assertEquals(131.0, rl.results2[30][0], EPS);
		assertEquals(200.0, rl.maximo[0], EPS);
		assertEquals(50.0, rl.minimo[0], EPS);

		MMSpotPrice sp = app.UserWantsSpotPrice();
		choose(new SelectBusbarsDialog(sp.MyMMSpotPriceFrame, app), "B2");
		assertEquals("1", sp.MyMMSpotPriceFrame.MyLabel.getText());
		((JButton) get(sp.MyMMSpotPriceFrame, "buttonCalc")).doClick();
		assertEquals(744, sp.results2.length);
		// Index 24 + 5 is day 2, hour 5: 2 × (20 + 2 + 5) = 54.
		assertEquals(2 * (20 + 2 + 5), sp.results2[24 + 5][0], EPS);
		assertEquals(2 * (20 + 2 + 5), ((Chart) chart("Spot Price", com.objectplanet.chart.LineChart.class)[1]).getSampleValues(0)[29], EPS);

		MMCredibility ci = app.UserWantsCredibilityIndex();
		choose(new SelectActorsDialog(ci.MyMMCredibilityFrame, app, "Credibility"), "A1", "A2");
		((JButton) get(ci.MyMMCredibilityFrame, "buttonCalc")).doClick();
		// 150 / 180 = 83.33 %.
		assertEquals(100.0 * 150 / 180, ci.results2[0][0], 1e-9);

		MMMarketShare ms = app.UserWantsMarketShare();
		choose(new SelectActorsDialog(ms.MyMMMarketShareFrame, app, "MarketShare"), "A1", "A2");
		((JButton) get(ms.MyMMMarketShareFrame, "buttonCalc")).doClick();
		// 100 + 0.4 × 80 = 132 MW.
		assertEquals(132.0, ms.results2[30][0], EPS);
		assertEquals(80.0, ms.results2[30][1], EPS);
		double[] pie = ((Chart) chart("Market Share", com.objectplanet.chart.PieChart.class)[1]).getSampleValues(0);
		// 132 / (132 + 80) = 62.264 %.
		assertEquals(62.264, 100 * pie[0] / (pie[0] + pie[1]), 1e-3);
		assertEquals(37.736, 100 * pie[1] / (pie[0] + pie[1]), 1e-3);
	}

	/**
	 * MMS Indicators: the flows of January 2021 in TPDB for src/test/resources/pricing/TP3bus.sim
	 * (B1, B2, B3 in a triangle of equal lines; G1 on B1, G2 on B2, the load D3 of 100 MW on B3),
	 * one block of 744 h and two hydrologies: G1/G2 = 60/40 and 30/70 MW. By hand (DC flows of
	 * equal reactances): L12 = (P1 - P2)/3 = 6.67 and -13.33 MW, mean -3.33, deviation 10; L23 =
	 * (P2 + 100)/3 - ... = 46.67 and 56.67, mean 51.67; L13 = 53.33 and 43.33, mean 48.33; G1 mean
	 * 45, G2 55; D3 100 MW; 1488 h. The AC flows keep every voltage from the first to the last flow.
	 */
	@Test
	public void mmsIndicators() throws Exception {
		Connection c = DeepEdit.OpenODBC_JDBCConnection("TPDB", false);
		try (Statement s = c.createStatement()) {
			try {
				// The table may come with the schema; the exception is then ignored.
				s.execute("CREATE TABLE CosenoPhi (name TEXT(255), cosphi DOUBLE)");
			} catch (Exception e) {
				// there from the schema
			}
			for (String t : new String[] {"SimInfo", "blockTime", "generator", "load", "loadPower", "CosenoPhi"})
				s.execute("DELETE FROM " + t);
			s.execute("INSERT INTO SimInfo VALUES (2021, 1, 1, 12, 1, 2)");
			StringBuilder cols = new StringBuilder(), hours = new StringBuilder(), ones = new StringBuilder(), energy = new StringBuilder();
			// Twelve monthly columns d1..d12; the load's energy is 100 MW times each month's
			// hours, so its mean power is 100 MW.
			for (int m = 0; m < 12; m++) {
				cols.append(",d").append(m + 1);
				hours.append(",").append(TPTestData.HOURS[m]);
				ones.append(",1");
				energy.append(",").append(100 * TPTestData.HOURS[m]);
			}
			// cols starts with a comma: cut off here, kept in the next lines where it follows
			// "name" and "Year".
			s.execute("INSERT INTO blockTime (" + cols.substring(1) + ") VALUES (" + hours.substring(1) + ")");
			s.execute("INSERT INTO load (name" + cols + ") VALUES ('D3'" + ones + ")");
			s.execute("INSERT INTO loadPower (Year" + cols + ") VALUES (2021" + energy + ")");
			s.execute("INSERT INTO CosenoPhi VALUES ('D3', 0.95)");
			// Each row is name, hydrology, MW.
			for (String g : new String[] {"'G1', 1, 60", "'G2', 1, 40", "'G1', 2, 30", "'G2', 2, 70"})
				s.execute("INSERT INTO generator VALUES (" + g + ")");
		}
		c.close();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/pricing/TP3bus.sim"));
		MMSFrame f = app.UserWantsMMSIndicators().MyMMSFrame;
		f.SDY.setText("2021");
		f.EDY.setText("2021");
		f.EDH.setText("2");
		f.flujoac.setState(true);
		f.rep.setState(false);
		f.actionPerformed(new java.awt.event.ActionEvent(f, 0, "Calculate"));
		List<String> br = Files.readAllLines(new File("database/YearlyStatBranch.csv").toPath());
		double[][] want = {{-10 / 3.0, 20 / 3.0, -40 / 3.0, 10}, {155 / 3.0, 170 / 3.0, 140 / 3.0, 5}, {145 / 3.0, 160 / 3.0, 130 / 3.0, 5}};
		for (int l = 0; l < 3; l++) {
			// Row 0 is the header; rows 1..3 are L12, L23, L13.
			String[] v = br.get(l + 1).split(",");
			assertEquals(new String[] {"L12", "L23", "L13"}[l], v[0]);
			// Columns 3..6 read as mean, maximum, minimum, deviation: L12 = (60 - 40)/3 = 6.67 and
			// (30 - 70)/3 = -13.33, mean -3.33, deviation half their spread of 20 = 10.
			for (int k = 0; k < 4; k++) assertEquals(br.get(l + 1), want[l][k], Double.parseDouble(v[3 + k]), 1e-6);
			// Two hydrologies of 744 h each: 1488 h.
			assertEquals(1488.0, Double.parseDouble(v[7]), 1e-9);
		}
		List<String> gen = Files.readAllLines(new File("database/YearlyStatGen.csv").toPath());
		// G1 (60 + 30)/2 = 45 MW, G2 (40 + 70)/2 = 55 MW.
		assertEquals(45.0, Double.parseDouble(gen.get(1).split(",")[1]), 1e-6);
		assertEquals(55.0, Double.parseDouble(gen.get(2).split(",")[1]), 1e-6);
		assertTrue(Files.readAllLines(new File("database/YearlyStatLoad.csv").toPath()).get(1).startsWith("D3,100.0,"));
		// the chart of the voltage changes: every busbar kept its voltage (bin "0%") in both hydrologies
		double[] unchanged = ((Chart) chart("Yearly voltage change", com.objectplanet.chart.BarChart.class)[1]).getSampleValues(0);
		// All three busbars, B1, B2 and B3, fall in the fifth bin.
		assertEquals(3.0, unchanged[4], EPS);
	}

	// ------------------------------------------------------------------ midterm models
	/** inflow [m³/s] and expected price [US$/MWh] of the historic hydrologies 1990..1994 */
	static final double[] Q = {5, 15, 5, 15, 5}, PRICE = {40, 20, 40, 20, 40};
	/** the water value of the final curve: 30 US$/MWh, in US$/hm³ (1 MWh takes 0.0036 hm³ at 1 MW per m³/s) */
	static final double K = 30 / 0.0036;

	/**
	 * The MTOSDB data of src/test/resources/market/MTOS.sim (supplier S1: reservoir R1 of 0..100 hm³,
	 * starting at 50, with its 10 MW unit R1 (1 MW per m³/s) and the affluent AF1; supplier S2: the
	 * 20 MW thermal unit T1 at 35 US$/MWh): ten states 0, 11.1 .. 100 hm³, five hydrologies (Q,
	 * PRICE) in January and February 2021, 744 and 672 hours, the final curve of March K * V, a mean
	 * demand of 25 MW, hydrology 1990 for the deterministic run.
	 */
	static void writeMidtermData() throws Exception {
		Connection c = DeepEdit.OpenODBC_JDBCConnection("MTOSDB", false);
		try (Statement s = c.createStatement()) {
			for (String t : new String[] {"SupReservStates", "SuplierPolcies", "AffluentCaudal", "DurCalendar", "EnergyPrices",
					"SimulateParam", "MediumEnergyDemand", "DeterministicHydrology", "SimulationMarketPrices",
					"DeterministicSimulationPrices"})
				s.executeUpdate("DELETE FROM " + t);
			s.executeUpdate("INSERT INTO DurCalendar (Year, JAN, FEB, MAR) VALUES (2021, 744, 672, 744)");
			s.executeUpdate("INSERT INTO SimulateParam (SupplierName) VALUES ('S1')");
			for (int m = 1; m <= 2; m++) {
				s.executeUpdate("INSERT INTO MediumEnergyDemand (Year, Month, MedEngyDem) VALUES (2021, " + m + ", 25)");
				s.executeUpdate("INSERT INTO DeterministicHydrology (Year, Month, Hydrology) VALUES (2021, " + m + ", 1990)");
			}
		}
		PreparedStatement st = c.prepareStatement("INSERT INTO SupReservStates (SupplierName, State, Value) VALUES ('S1', ?, ?)");
		StringBuilder cols = new StringBuilder(), vals = new StringBuilder();
		for (int k = 0; k < 10; k++) {
			st.setInt(1, k + 1);
			// States of 100 k / 9 hm³: 0, 11.11, ..., 100.
			st.setDouble(2, 100.0 * k / 9);
			st.executeUpdate();
			cols.append(", EFBvalueState").append(k + 1);
			vals.append(", ?");
		}
		PreparedStatement fin = c.prepareStatement("INSERT INTO SuplierPolcies (SupplierName, Year, Month" + cols + ") VALUES ('S1', 2021, 3" + vals + ")");
		// The final curve is K × V: a full 100 hm³ is worth 833333 US$.
		for (int k = 0; k < 10; k++) fin.setDouble(k + 1, K * 100.0 * k / 9);
		fin.executeUpdate();
		PreparedStatement aff = c.prepareStatement("INSERT INTO AffluentCaudal (Affluent_Name, Year, StatYear, JAN, FEB) VALUES ('AF1', 2021, ?, ?, ?)");
		PreparedStatement pr = c.prepareStatement("INSERT INTO EnergyPrices (Year, StatHydYear, JAN, FEB) VALUES (2021, ?, ?, ?)");
		for (int h = 0; h < 5; h++) {
			for (PreparedStatement ps : new PreparedStatement[] {aff, pr}) {
				ps.setInt(1, 1990 + h);
				// A hydrology has the same inflow and price in January and February.
				ps.setDouble(2, ps == aff ? Q[h] : PRICE[h]);
				ps.setDouble(3, ps == aff ? Q[h] : PRICE[h]);
				ps.executeUpdate();
			}
		}
		c.close();
	}

	/**
	 * By hand, February (672 h) from V hm³ in hydrology h: the inflow brings Q*672*0.0036 hm³, the
	 * unit turbines at most 10 MW*672 h = 24.192 hm³. At 40 US$/MWh (above the water value 30)
	 * R1 turbines all it can; at 20 it stores, up to 100 hm³, and turbines what would spill. The
	 * benefit is price * energy + K * final volume; the curve's value is the mean over the
	 * hydrologies.
	 */
	static double febCurve(double v) {
		double sum = 0;
		for (int h = 0; h < 5; h++) {
			// 5 m³/s bring 12.096 hm³ in February, 15 m³/s 36.288.
			double in = Q[h] * 672 * 0.0036, turb;
			if (PRICE[h] > 30) turb = Math.min(v + in, 24.192);
			else turb = Math.min(Math.max(v + in - 100, 0), 24.192);
			// What neither fits nor is turbined spills.
			double vf = Math.min(v + in - turb, 100);
			// hm³ / 0.0036 gives MWh: from v = 0 at 40 US$/MWh, 12.096 hm³ are 3360 MWh worth
			// 134400 US$.
			sum += PRICE[h] * turb / 0.0036 + K * vf;
		}
		return sum / 5;
	}

	@Test
	public void midtermModelOneSupplier() throws Exception {
		writeMidtermData();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/market/MTOS.sim"));
		MTOS m = app.UserWantsMTOS();
		MTOSFrame f = m.MyMTOSFrame;
		f.supplier.select("S1");
		f.begM.setText("1");
		f.endM.setText("2");
		f.actionPerformed(new java.awt.event.ActionEvent(f.calc, 0, "Calculate"));
		// The model's frame is released after the calculation.
		assertEquals(null, app.frame.MyMTOS);
		Connection c = DeepEdit.OpenODBC_JDBCConnection("MTOSDB", false);
		java.sql.ResultSet r = c.createStatement().executeQuery("SELECT * FROM SuplierPolcies WHERE Month = 2");
		assertTrue(r.next());
		for (int k = 0; k < 10; k++)
			assertEquals("state " + (k + 1), febCurve(100.0 * k / 9), r.getDouble("EFBvalueState" + (k + 1)), 1e-3);
		c.close();
		String res = new String(Files.readAllBytes(new File("results/MTOS.dat").toPath()), StandardCharsets.UTF_8);
		assertTrue(res, res.matches("(?s).*\\n\\s+2\\s+201\\.60\\s+111\\.11\\s.*OK.*"));
	}

	/**
	 * By hand: in January (V 50 hm³, hydrology 1990: 5 m³/s) the water of February's curve is worth
	 * 30 US$/MWh, so R1 offers its 10 MW; the 25 MW demand takes 15 MW of T1, whose 35 US$/MWh
	 * sets the price. February again: 10 MW of R1 and 15 of T1 at 35. S1 earns 10 MW * 744 h * 35
	 * = 0.260 MUS$ and 10 * 672 * 35 = 0.235 MUS$ and ends at 50 + 2 * 12.096 - 2 * 24.192 - ...
	 * = 24.51 hm³ (%), T1 as the marginal unit earns nothing above its cost.
	 */
	@Test
	public void midtermMarket() throws Exception {
		writeMidtermData();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/market/MTOS.sim"));
		MTOSFrame mf = app.UserWantsMTOS().MyMTOSFrame;
		mf.supplier.select("S1");
		mf.begM.setText("1");
		mf.endM.setText("2");
		mf.actionPerformed(new java.awt.event.ActionEvent(mf.calc, 0, "Calculate"));

		MTMarketFrame f = app.UserWantsMTMarket().MyMTMarketFrame;
		// Both suppliers, S1 and S2, are chosen.
		f.suppliers.select(0);
		f.suppliers.select(1);
		f.begM.setText("1");
		f.endM.setText("2");
		f.sims.setText("2");
		f.actionPerformed(new java.awt.event.ActionEvent(f.deterministic, 0, "Deterministic"));
		Connection c = DeepEdit.OpenODBC_JDBCConnection("MTOSDB", false);
		java.sql.ResultSet r = c.createStatement().executeQuery("SELECT Month, Hydrology, MPrice FROM DeterministicSimulationPrices ORDER BY Month");
		for (int m = 1; m <= 2; m++) {
			assertTrue(r.next());
			assertEquals(m, r.getInt(1));
			assertEquals(1990, r.getInt(2));
			assertEquals(35.0, r.getDouble(3), 1e-6);
		}
		String sup = new String(Files.readAllBytes(new File("results/MTMarket_Sup.dat").toPath()), StandardCharsets.UTF_8);
		assertTrue(sup, sup.matches("(?s).*S1-+\\n.*\\n.*\\n\\s+1\\s+\\.260\\s+\\.235\\s+24\\.51\\s.*"));

		// the stochastic run adds its prices to the statistics; Delete Statistics empties them
		f.actionPerformed(new java.awt.event.ActionEvent(f.simulate, 0, "Simulate"));
		r = c.createStatement().executeQuery("SELECT SUM(NumSimulations), SUM(PricesSum) FROM SimulationMarketPrices");
		assertTrue(r.next());
		// Two simulations of two months give 4 prices, each 35.
		assertEquals(4, r.getInt(1));
		assertEquals(4 * 35.0, r.getDouble(2), 1e-6);
		c.close();
		f.actionPerformed(new java.awt.event.ActionEvent(f.delete, 0, "Delete Statistics"));
		// Reopened, since the connection was closed before Delete Statistics.
		c = DeepEdit.OpenODBC_JDBCConnection("MTOSDB", false);
		r = c.createStatement().executeQuery("SELECT COUNT(*) FROM SimulationMarketPrices");
		assertTrue(r.next());
		assertEquals(0, r.getInt(1));
		c.close();
	}

	// ------------------------------------------------------------------ power exchange
	/** Demand of the buyer B1 at 30 US$/MWh in hour h; below 5 US$/MWh it takes up to 120 MWh. */
	static double demand(int h) {
		// Hour 5 asks 50 MWh, all of S1's first step; hour 6 asks 52 and reaches the step at 20.
		return 40 + 2 * h;
	}

	/**
	 * One seller S1 (50 MWh at 10 US$/MWh, 50 more at 20) and one buyer B1 (demand(h) at 30, up to
	 * 120 MWh at 5) every hour, in MDE_DBwork; B1's e-mail address in CORREOS.
	 */
	static void writeOffers() throws Exception {
		Connection c = DeepEdit.OpenODBC_JDBCConnection("MDE_DBwork", false);
		try (Statement s = c.createStatement()) {
			for (String t : new String[] {"PRODUCTORES", "COMPRADORES", "CORREOS"}) s.executeUpdate("DELETE FROM " + t);
			for (int h = 1; h <= 24; h++) {
				s.executeUpdate("DELETE FROM OVHORA" + h);
				s.executeUpdate("DELETE FROM OAHORA" + h);
			}
			s.executeUpdate("INSERT INTO PRODUCTORES (COD_UP, Ing_min_TF, Ing_min_TV, Grad_Subida, Grad_Bajada, Grad_Arranque, "
					+ "Grad_Parada, PMAX, Pt_indivisible, Parada_Prog, PARTICIPA) VALUES ('S1', 0, 0, 0, 0, 0, 0, 100, 0, 0, 1)");
			s.executeUpdate("INSERT INTO COMPRADORES (COD_UA, PARTICIPA) VALUES ('B1', 1)");
			s.executeUpdate("INSERT INTO CORREOS (COD_AGENTE, EMAIL) VALUES ('B1', 'b1@localhost')");
		}
		for (int h = 1; h <= 24; h++) {
			// Each row is {TRAMO, PRECIO, ENERGIA}; the first two are S1's sale steps, the last
			// two B1's bids.
			double[][] rows = {{1, 10, 50}, {2, 20, 100}, {1, 30, demand(h)}, {2, 5, 120}};
			for (int k = 0; k < 4; k++) {
				String t = k < 2 ? "OVHORA" + h + " (COD_UP" : "OAHORA" + h + " (COD_UA";
				try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + t + ", TRAMO, PRECIO, ENERGIA) VALUES (?, ?, ?, ?)")) {
					ps.setString(1, k < 2 ? "S1" : "B1");
					ps.setInt(2, (int) rows[k][0]);
					ps.setDouble(3, rows[k][1]);
					ps.setDouble(4, rows[k][2]);
					ps.executeUpdate();
				}
			}
		}
		c.close();
	}

	/**
	 * By hand: the supply is 50 MWh at 10 and 50 more at 20, the demand demand(h) = 40 + 2h MWh at
	 * 30; they meet at demand(h), at 10 US$/MWh while demand(h) <= 50 (hours 1-5), else at 20.
	 */
	@Test
	public void powerExchangeClearsWhereSupplyMeetsDemand() throws Exception {
		writeOffers();
		assertTrue(menuHas(DeepEdit.frame.getMenuBar(), babel.id(115, DeepEdit.language)));
		SimMDE m = app.UserWantsPowerExchange();
		((JButton) get(m.MySimMDEFrame, "btnCalculate")).doClick();
		for (int h = 1; h <= 24; h++) {
			// demand(5) = 50 still fits S1's first 50 MWh at 10; demand(6) = 52 needs the step at
			// 20.
			assertEquals("price " + h, h <= 5 ? 10.0 : 20.0, m.price[h], EPS);
			assertEquals("energy " + h, demand(h), m.energy[h], EPS);
		}
		String res = new String(Files.readAllBytes(new File(SimMDE.FileName).toPath()), StandardCharsets.UTF_8);
		// Hour 7: 40 + 2 × 7 = 54 MWh at 20.
		assertTrue(res, res.matches("(?s).*\\n\\s+7\\s+20\\.00\\s+54\\.00\\s+54\\.00\\s+54\\.00\\s*\\n.*"));
		String s1 = new String(Files.readAllBytes(new File(SimMDE.SplitFolder, "S1.dat").toPath()), StandardCharsets.UTF_8);
		// Hour 24: 40 + 48 = 88 MWh.
		assertTrue(s1, s1.contains("Sale Offer by :S1") && s1.matches("(?s).*\\n\\s+24\\s+20\\.00\\s+88\\.00\\s*\\n.*"));

		// no mail server set: nothing is sent; with one, B1 gets its file
		m.setEmailParameters("", "px@localhost", "");
		m.run();
		// Port 0 takes any free port; the client is told the chosen one below.
		try (ServerSocket ss = new ServerSocket(0)) {
			StringBuilder got = new StringBuilder();
			// The server listens before run connects, and takes one connection only.
			Thread server = new Thread(() -> smtp(ss, got));
			server.start();
			m.setEmailParameters("localhost:" + ss.getLocalPort(), "px@localhost", "");
			m.run();
			// Waits up to 10 s for the message and its QUIT.
			server.join(10000);
			assertTrue(got.toString(), got.toString().contains("RCPT TO:<b1@localhost>")
					&& got.toString().contains("Buy Offer by :B1"));
		}
		((JButton) get(m.MySimMDEFrame, "btnCancel")).doClick();
	}

	static boolean menuHas(java.awt.MenuBar mb, String caption) {
		for (int i = 0; i < mb.getMenuCount(); i++) if (menuHas(mb.getMenu(i), caption)) return true;
		return false;
	}

	static boolean menuHas(java.awt.Menu m, String caption) {
		for (int i = 0; i < m.getItemCount(); i++) {
			java.awt.MenuItem it = m.getItem(i);
			// Submenus are searched as well.
			if (caption.equals(it.getLabel()) || it instanceof java.awt.Menu && menuHas((java.awt.Menu) it, caption)) return true;
		}
		return false;
	}

	/** A mail server that accepts one message and keeps what it was told. */
	private static void smtp(ServerSocket ss, StringBuilder got) {
		try (Socket so = ss.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(so.getOutputStream(), true);
			// The server speaks first; a mail client waits for the 220 greeting.
			out.print("220 test\r\n");
			out.flush();
			boolean data = false;
			for (String l; (l = in.readLine()) != null;) {
				got.append(l).append('\n');
				String r = null;
				if (data) {
					// Lines of the message get no reply; a lone "." ends it.
					if (l.equals(".")) { data = false; r = "250 ok"; }
				} else if (l.startsWith("DATA")) { data = true; r = "354 go"; }
				else if (l.startsWith("QUIT")) { out.print("221 bye\r\n"); out.flush(); break; }
				else r = "250 ok";
				if (r != null) { out.print(r + "\r\n"); out.flush(); }
			}
		} catch (Exception e) {
			// The error goes into the transcript, so the assert message shows it.
			got.append(e);
		}
	}

	/**
	 * Market Monitoring's reservoir comparison over January 2021 alone, a single year: the chart of
	 * the compared years is drawn, R1's 2021 column holding 101..131 msnm, with no difference to a
	 * previous year.
	 */
	@Test
	public void marketMonitoringComparesASingleYear() throws Exception {
		writeMonitoringData();
		openMonitoringNetwork();
		MMS2 m = app.UserWantsMarketMonitoring();
		MMS2Frame f = m.MyMMS2Frame;
		f.reservoirlevel.setSelected(true);
		f.rlcompareperiods.setSelected(true);
		choose(new SelectReservoirsDialog(f, app), "R1");
		f.buttonCalc.doClick();
		// January 2021 alone gives one year column.
		assertEquals(1, m.rlcompared[0].length);
		assertEquals(101.0, m.rlcompared[0][0], EPS);
		assertEquals(131.0, m.rlcompared[30][0], EPS);
		Object[] c = chart("Reservoir Level: R1", com.objectplanet.chart.LineChart.class);
		assertTrue((String) c[2], !((String) c[2]).contains("Difference"));
	}

	/**
	 * The monitoring network with A2 also holding 10 % of A1, so the holdings form a cycle: Market
	 * Share in installed capacity ends, a company already on the path of holdings not being counted
	 * again: A1 = G1 100 + 40 % of (A2's 80 + 10 % of 100) = 136 MW, A2 = 80 + 10 % of (100 + 40 %
	 * of 80) = 93.2 MW.
	 */
	@Test
	public void marketShareOfCompaniesHoldingEachOther() throws Exception {
		writeMonitoringData();
		String sim = new String(Files.readAllBytes(new File("src/test/resources/market/MMS.sim").toPath()), StandardCharsets.UTF_8);
		File cycle = File.createTempFile("MMScycle", ".sim");
		cycle.deleteOnExit();
		// Appends a 10 % link A2-A1 to a copy of the network, closing the cycle of holdings.
		Files.write(cycle.toPath(), (sim + "describe component mdbowner\n pos 25 81\n pos2 25 70\n Name A2-A1\n percent 10.0\n"
				+ " controller false\n entryperiod 2000\n exitperiod 2050\nend describe\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(app.UserWantsOpenSchematic(cycle.getPath()));
		app.UserWantsMarketEditor();
		DeepEdit.MySchematic.draw(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB)
				.createGraphics(), 0, 0, DeepEdit.getMaxXPoints(), DeepEdit.getMaxYPoints(), DeepEdit.getGridStep());
		// The link is looked up by the name "A2 - A1".
		assertTrue(DeepEdit.getComponent("A2 - A1", "mdb_owner") != null);

		MMMarketShare ms = app.UserWantsMarketShare();
		choose(new SelectActorsDialog(ms.MyMMMarketShareFrame, app, "MarketShare"), "A1", "A2");
		((JButton) get(ms.MyMMMarketShareFrame, "buttonCalc")).doClick();
		assertEquals(136.0, ms.results2[30][0], EPS);
		assertEquals(93.2, ms.results2[30][1], EPS);
	}

	// ------------------------------------------------------------------ power exchange: SimMPE's matching
	/**
	 * The same offers every hour in MDE_DBwork: S1's steps and the buyers' bids as {price,
	 * cumulative MWh}; clears the power exchange and returns hour 1's line of SimMDE.dat (hour,
	 * price, energy, then S1's and each buyer's matched energy).
	 */
	double[] clearHour1(double[][] s1, String[] buyers, double[][][] bids) throws Exception {
		Connection c = DeepEdit.OpenODBC_JDBCConnection("MDE_DBwork", false);
		try (Statement s = c.createStatement()) {
			for (String t : new String[] {"PRODUCTORES", "COMPRADORES", "CORREOS"}) s.executeUpdate("DELETE FROM " + t);
			s.executeUpdate("INSERT INTO PRODUCTORES (COD_UP, Ing_min_TF, Ing_min_TV, Grad_Subida, Grad_Bajada, Grad_Arranque, "
					+ "Grad_Parada, PMAX, Pt_indivisible, Parada_Prog, PARTICIPA) VALUES ('S1', 0, 0, 0, 0, 0, 0, 100, 0, 0, 1)");
			for (int h = 1; h <= 24; h++) {
				s.executeUpdate("DELETE FROM OVHORA" + h);
				s.executeUpdate("DELETE FROM OAHORA" + h);
			}
		}
		// b = -1 stands for the seller S1; from 0 on come the buyers.
		for (int b = -1; b < buyers.length; b++) {
			String code = b < 0 ? "S1" : buyers[b];
			double[][] steps = b < 0 ? s1 : bids[b];
			// Only buyers go into COMPRADORES; S1 is already a producer.
			if (b >= 0) try (PreparedStatement ps = c.prepareStatement("INSERT INTO COMPRADORES (COD_UA, PARTICIPA) VALUES (?, 1)")) {
				ps.setString(1, code);
				ps.executeUpdate();
			}
			for (int h = 1; h <= 24; h++) {
				String t = b < 0 ? "OVHORA" + h + " (COD_UP" : "OAHORA" + h + " (COD_UA";
				for (int k = 0; k < steps.length; k++) {
					try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + t + ", TRAMO, PRECIO, ENERGIA) VALUES (?, ?, ?, ?)")) {
						ps.setString(1, code);
						ps.setInt(2, k + 1);
						ps.setDouble(3, steps[k][0]);
						ps.setDouble(4, steps[k][1]);
						ps.executeUpdate();
					}
				}
			}
		}
		c.close();
		SimMDE m = app.UserWantsPowerExchange();
		((JButton) get(m.MySimMDEFrame, "btnCalculate")).doClick();
		((JButton) get(m.MySimMDEFrame, "btnCancel")).doClick();
		for (String l : Files.readAllLines(new File(SimMDE.FileName).toPath(), StandardCharsets.UTF_8)) {
			String[] f = l.trim().split("\\s+");
			// Lines of hour 1 that report no match are passed over.
			if (f[0].equals("1") && !l.contains("no matching")) {
				double[] v = new double[f.length];
				for (int i = 0; i < f.length; i++) v[i] = Double.parseDouble(f[i]);
				return v;
			}
		}
		throw new AssertionError("hour 1 not cleared: " + new String(Files.readAllBytes(new File(SimMDE.FileName).toPath()), StandardCharsets.UTF_8));
	}

	/** Every sale is below the only bid: the 30 MWh bid at 40 are met by S1's first step, at 10 US$/MWh. */
	@Test
	public void powerExchangeClearsWhenEverySaleIsBelowEveryBid() throws Exception {
		double[] h1 = clearHour1(new double[][] {{10, 50}, {20, 100}}, new String[] {"B1"}, new double[][][] {{{40, 30}}});
		// 30 MWh fit in S1's first 50 at 10, so 10 sets the price.
		assertEquals(10.0, h1[1], EPS);
		assertEquals(30.0, h1[2], EPS);
		assertEquals(30.0, h1[3], EPS);
		assertEquals(30.0, h1[4], EPS);
	}

	/**
	 * S1's 100 MWh run out at the bids of 25 US$/MWh, B1's second step (60 MWh) and B2's 40 MWh:
	 * B1 keeps its 60 MWh bid at 100, and the 40 MWh left go to the bids at 25 pro rata, 24 and 16.
	 */
	@Test
	public void powerExchangeMarginalBuyersShareWhatTheHigherBidsLeave() throws Exception {
		double[] h1 = clearHour1(new double[][] {{10, 50}, {20, 100}}, new String[] {"B1", "B2"},
				new double[][][] {{{100, 60}, {25, 120}, {5, 200}}, {{25, 40}}});
		// The price stops at 25, the bids that S1's 100 MWh cannot all serve.
		assertEquals(25.0, h1[1], EPS);
		assertEquals(100.0, h1[2], EPS);
		assertEquals(100.0, h1[3], EPS);
		// 60 MWh go to the bid at 100, then the 40 MWh left are split 60 : 40 between B1's second
		// step (120 - 60 = 60 MWh) and B2's 40: B1 gets 60 + 24 = 84, B2 16.
		assertEquals(84.0, h1[4], EPS);
		assertEquals(16.0, h1[5], EPS);
	}
}
