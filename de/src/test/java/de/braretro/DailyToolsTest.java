package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The daily and yearly tools from their menu handlers: unit commitment, cross border
 * transactions, the schedule feasibility check (from its window and from a wheeling request on
 * port 1234), the yearly simulation, Load TGD and Load Dispatch from DB. The network: busbars B1,
 * B2, B3 (220 kV) in a triangle of equal 100 km lines L12, L13, L23 (smax 100 MW), G1 (slack,
 * beta 10) on B1, G2 (beta 20) on B2, the load Load1 on B3, the transaction load T3 on B2, the
 * distributed generator DG1 on B1 and an ISO. With equal reactances the DC flows of injections
 * (P1, P2, P3) are L12 = (P1-P2)/3, L13 = (2P1+P2)/3... worked out below per case.
 */
public class DailyToolsTest {

	DeepEdit app;

	@Before
	public void start() {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
	}

	@After
	public void exit() {
		app.UserWantsStopWheeling();
		app.UserWantsExit();
	}

	// ------------------------------------------------------------------ the network
	private static void mouse(int id, int gx, int gy) throws Exception {
		SchematicPanel sp = DeepEdit.MySchematicPanel;
		int gs = DeepEdit.getGridStep();
		MouseEvent e = new MouseEvent(sp, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				(gx - sp.GridXOffset) * gs, (gy - sp.GridYOffset) * gs, 1, false, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> sp.dispatchEvent(e));
	}

	private static void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private static comp moveLast(int x, int y, String name) throws Exception {
		comp c = (comp) DeepEdit.MySchematic.Components.lastElement();
		int hx = c.Pos.x + c.HitBox.x, hy = c.Pos.y + c.HitBox.y;
		drag(hx, hy, hx + x - c.Pos.x, hy + y - c.Pos.y);
		c.setName(name);
		return c;
	}

	private void line(String name, int x1, int y1, int x2, int y2) throws Exception {
		app.UserWantsLineDrawing();
		drag(x1, y1, x2, y2);
		Line l = (Line) DeepEdit.MySchematic.Components.lastElement();
		l.setName(name);
		l.setxx1(0.4);
		l.setlen(100);
		l.setun1(220);
		l.setun2(220);
		l.setsmax(100);
		l.setsc(1);
	}

	private Generator generator(int x, int y, String name, double beta) throws Exception {
		app.UserWantsGeneratorDrawing();
		Generator g = (Generator) moveLast(x, y, name);
		g.setbeta(beta);
		g.setgamma(0);
		g.setpmin(0);
		g.setpmax(300);
		return g;
	}

	/** B1 pins x 23 28 33 (y 30, 41), B2 x 63 68 73, B3 at 40,60: x 43 48 53 (y 60, 71). */
	private void drawNetwork() throws Exception {
		assertTrue(app.UserWantsNewSchematic());
		for (String[] b : new String[][] {{"20", "30", "B1"}, {"60", "30", "B2"}, {"40", "60", "B3"}}) {
			app.UserWantsBusbarDrawing(6);
			((Busbar) moveLast(Integer.parseInt(b[0]), Integer.parseInt(b[1]), b[2])).setun1(220);
		}
		generator(20, 22, "G1", 10).setlf_type(3);         // pin 23,30
		generator(70, 22, "G2", 20);                       // pin 73,30
		app.UserWantsLoadDrawing();
		Load l = (Load) moveLast(41, 70, "Load1");         // pin 43,71
		l.setpini(50);
		l.setp0(50);
		app.UserWantsLoadDrawing();
		Load t = (Load) moveLast(71, 40, "T3");            // pin 73,41
		t.setpini(0);
		t.setp0(0);
		app.UserWantsGeneratorDGDrawing();
		moveLast(25, 22, "DG1");                           // pin 28,30
		line("L12", 33, 30, 63, 30);
		line("L13", 28, 41, 48, 60);
		line("L23", 68, 41, 53, 60);
		DeepEdit.addComponent(new mdb_iso(DeepEdit.PinGrid, 90, 10, "ISO", 2001, 2010, 1, 12));
		DeepEdit.SimulateSetUp();
		for (Object o : DeepEdit.MySchematic.Components) ((comp) o).InformAllComponents();
		assertEquals("B1", ((ndb_1pol) get("GeneratorDG", "DG1")).getcon2());
		assertEquals("B2", ((ndb_1pol) get("Load", "T3")).getcon2());
	}

	private static comp get(String className, String name) {
		comp c = DeepEdit.getComponent(name, className);
		assertNotNull(name, c);
		return c;
	}

	private static void press(java.awt.event.ActionListener frame, String command) {
		frame.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, command));
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	/** the value after "NAME: Pij(ist)= " in SFT.dat */
	private static double pij(String report, String branch) {
		Matcher m = Pattern.compile(branch + ": Pij\\(ist\\)= (\\S+)").matcher(report);
		assertTrue(branch, m.find());
		return Double.parseDouble(m.group(1));
	}

	/** Load1's profile at 18:30 of a Friday in winter (60 MW) and transaction T1 on 5 January (25 MW) */
	private static void sftData() throws Exception {
		Connection tlc = DeepEdit.OpenODBC_JDBCConnection("TLC", false);
		Statement st = tlc.createStatement();
		st.executeUpdate("DELETE FROM Wnt_Wk");
		st.executeUpdate("INSERT INTO Wnt_Wk (Uhrzeit, Load1) VALUES ('18:30', 60000)");
		tlc.close();
		Connection fp = DeepEdit.OpenODBC_JDBCConnection("FP", false);
		st = fp.createStatement();
		st.executeUpdate("DELETE FROM [5Januar]");
		PreparedStatement ps = fp.prepareStatement("INSERT INTO [5Januar] ([Trans-NR], [18:30]) VALUES (?, ?)");
		ps.setString(1, "T1");
		ps.setDouble(2, 25000);
		ps.executeUpdate();
		fp.close();
	}

	/**
	 * Demand Load1 60 + T3 25 - DG1 25 = 60 MW, all from G1 (beta 10): injections B1 85, B2 -25,
	 * B3 -60 MW give L12 = (2*85... ) -> theta2 = -x(2*25+60)/3/100, theta3 = -x(25+120)/3/100:
	 * L12 = 36.667, L13 = 48.333, L23 = 11.667 MW.
	 */
	private static void assertSftFlows() throws Exception {
		String r = read("./results/SFT.dat");
		assertEquals(110.0 / 3, pij(r, "L12"), 1e-3);
		assertEquals(145.0 / 3, pij(r, "L13"), 1e-3);
		assertEquals(35.0 / 3, pij(r, "L23"), 1e-3);
		assertTrue(r.contains("Sij(max)=100.0"));
		assertEquals(60.0, ((Generator) get("Generator", "G1")).getp(), 1e-6);
		assertEquals(0.0, ((Generator) get("Generator", "G2")).getp(), 1e-6);
		assertEquals(25.0, ((Load) get("Load", "T3")).getp0(), 1e-9);
		assertEquals(60.0, ((Load) get("Load", "Load1")).getp0(), 1e-9);
	}

	// ------------------------------------------------------------------ unit commitment
	/**
	 * Gen1 (alpha 100, beta 10) and Gen2 (alpha 200, beta 20), pmin 0, pmax 400, over Test's demand
	 * profile: up to 400 MW Gen1 alone (100 + 10 D), above both (300 + 4000 + 20 (D - 400)).
	 * 3 x (5300 + 6900 + 8300 + 7100 + 4100 + 2900 + 3000 + 6300) = 131700.
	 */
	@Test
	public void unitCommitmentFromItsEntry() throws Exception {
		assertTrue(app.UserWantsOpenExample("examples/Example1.sim"));
		double[][] p = {{100, 10}, {200, 20}};
		for (int i = 0; i < 2; i++) {
			Generator g = (Generator) get("Generator", "Gen" + (i + 1));
			g.setalpha(p[i][0]);
			g.setbeta(p[i][1]);
			g.setgamma(0);
			g.setpmin(0);
			g.setpmax(400);
		}
		de.braretro.Test uc = app.UserWantsUnitCommitment();
		assertEquals(131700.0, uc.bestsolution, 1e-6);
		String r = read("./results/Test.dat");
		assertTrue(r.contains("Best Solution Found: 131700.0 (cost)"));
		assertTrue(r.contains("Period: 11 Demand= 540.0 -->11: (3)"));
		assertTrue(r.contains("Period: 12 Demand= 400.0 -->01: (1)"));
	}

	/**
	 * G1 (alpha 1000, beta 100), G2 (2000, 200) and DG1 (3000, 300), pmax 250 each: 450 MW takes
	 * G1 and G2 (3000 + 25000 + 40000 = 68000), 530 all three (6000 + 75000 + 9000 = 90000), 600
	 * 111000, 540 93000, then G1 and G2: 400 58000, 280 34000, 290 36000, 500 78000 (all three
	 * 81000). 3 x 568000 = 1704000, above 1000000.
	 */
	@Test
	public void unitCommitmentOfADearDay() throws Exception {
		drawNetwork();
		String[][] u = {{"Generator", "G1", "1000", "100"}, {"Generator", "G2", "2000", "200"}, {"GeneratorDG", "DG1", "3000", "300"}};
		for (String[] x : u) {
			Generator g = (Generator) get(x[0], x[1]);
			g.setalpha(Double.parseDouble(x[2]));
			g.setbeta(Double.parseDouble(x[3]));
			g.setpmax(250);
		}
		de.braretro.Test uc = app.UserWantsUnitCommitment();
		assertEquals(1704000.0, uc.bestsolution, 1e-6);
		for (int ix = 0; ix < 24; ix++) assertEquals("period " + ix, ix >= 3 && ix < 12 ? 7 : 3, uc.optstrat[ix]);
		String r = read("./results/Test.dat");
		assertTrue(r.contains("Period: 2 Demand= 450.0 -->011: (3)"));
		assertTrue(r.contains("Period: 3 Demand= 530.0 -->111: (7)"));
	}

	// ------------------------------------------------------------------ cross border transactions
	@Test
	public void cbtListsTheTransformersInItsFile() throws Exception {
		assertTrue(app.UserWantsOpenExample("examples/Example1.sim"));
		app.UserWantsCBT();
		String r = read("./results/CBT.dat");
		assertTrue(r, r.matches("(?s)1\\. ControlArea: Area1 Name:Trafo1 Connection1:Bus\\d Connection2:Bus\\d\\s*"));
	}

	// ------------------------------------------------------------------ schedule feasibility
	@Test
	public void sftChecksTheTransactionFromItsWindow() throws Exception {
		drawNetwork();
		sftData();
		app.UserWantsSFTOptions();
		SFTFrame f = DeepEdit.MySFTFrame;
		f.MyTextField1.setText("T1");
		f.MyTextField2.setText("DG1");
		f.MyTextField3.setText("T3");
		f.MyChoicemonth.select(0);
		f.MyChoiceday.select(4);
		press(f, "OK");
		assertSftFlows();
		assertEquals("Wnt_Wk", DeepEdit.MySchematic.getactdaytype());
		assertEquals("18:30", DeepEdit.MySchematic.getacthour());
	}

	/** A wheeling request on port 1234 opens the UDL frame; its Start SFT checks the transaction. */
	@Test
	public void wheelingRequestOverItsSocketOpensTheFrame() throws Exception {
		drawNetwork();
		sftData();
		app.UserWantsStartWheeling();
		assertNotNull(DeepEdit.MyServer);
		try (Socket s = new Socket("localhost", 1234)) {
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			assertEquals("ready", in.readLine());
			for (String l : new String[] {"Type  UDL", "Kunde Stadtwerk", "TN    T1", "Gen.  DG1", "Load  T3",
					"Tag   5", "Monat 0"}) {
				out.println(l);
				assertEquals("ready", in.readLine());
			}
			out.println("END    ");
			assertEquals("Bye.", in.readLine());
		}
		ServerFrameUDL udl = DeepEdit.MyServer.MyServerFrameUDL;
		assertNotNull(udl);
		assertTrue(udl.isShowing());
		press(udl, "Start SFT");
		assertSftFlows();
	}

	/** The general server frame shows the request of the server's type above its buttons. */
	@Test
	public void serverFrameShowsTheRequestOfItsType() throws Exception {
		app.UserWantsStartWheeling();
		DeepEdit.MyServer.Type = "Angebot";
		DeepEdit.MyServer.Kunde = "Stadtwerk";
		ServerFrame sf = new ServerFrame(DeepEdit.MyServer);
		List<String> texts = new ArrayList<String>();
		for (java.awt.Component k : sf.getComponents()) if (k instanceof java.awt.Label) texts.add(((java.awt.Label) k).getText());
		sf.dispose();
		assertTrue(texts.toString(), texts.contains("Angebot") && texts.contains("Stadtwerk"));
	}

	// ------------------------------------------------------------------ yearly simulation
	/**
	 * Winter weekdays: Load1 40 MW before noon, 80 MW after (48 quarter hours each), all from G1:
	 * L13 carries 2/3 of it, 26.667 to 53.333 MW, mean 40 MW; L12 1/3: mean 20 MW.
	 */
	@Test
	public void yearlySimulationStatisticsOfAWinterWeekday() throws Exception {
		drawNetwork();
		Connection tlc = DeepEdit.OpenODBC_JDBCConnection("TLC", false);
		Statement st = tlc.createStatement();
		st.executeUpdate("DELETE FROM Wnt_Wk");
		PreparedStatement ps = tlc.prepareStatement("INSERT INTO Wnt_Wk (Uhrzeit, Load1) VALUES (?, ?)");
		for (int h = 0; h < 24; h++) {
			for (int m = 0; m < 60; m += 15) {
				ps.setString(1, String.format("%02d:%02d", h, m));
				ps.setDouble(2, h < 12 ? 40000 : 80000);
				ps.executeUpdate();
			}
		}
		tlc.close();
		app.UserWantsYearlySimulationOptions();
		press(DeepEdit.MyYearlySimulationFrame, "OK");
		String csv = read("./results/Wnt_WkYearlySimulation.csv");
		String l13 = null, l12 = null;
		for (String row : csv.split("\\R")) {
			String[] c = row.split(",");
			if (c.length > 10 && c[1].trim().equals("L13")) l13 = row;
			if (c.length > 10 && c[1].trim().equals("L12")) l12 = row;
		}
		assertNotNull(csv, l13);
		String[] c = l13.split(",");
		assertEquals(80.0 / 3, Double.parseDouble(c[8].trim()), 1e-3);   // P12min [MW]
		assertEquals(40.0, Double.parseDouble(c[9].trim()), 1e-3);       // P12med
		assertEquals(160.0 / 3, Double.parseDouble(c[10].trim()), 1e-3); // P12max
		assertEquals(20.0, Double.parseDouble(l12.split(",")[9].trim()), 1e-3);
	}

	// ------------------------------------------------------------------ Load TGD, Load Dispatch
	@Test
	public void loadTGDSetsTheDistributedGenerator() throws Exception {
		drawNetwork();
		Connection tgd = DeepEdit.OpenODBC_JDBCConnection("TGD", false);
		Statement st = tgd.createStatement();
		if (!tgd.getMetaData().getColumns(null, null, "SOM_SA", "DG1").next()
				&& !tgd.getMetaData().getColumns(null, null, "Som_Sa", "DG1").next())
			st.executeUpdate("ALTER TABLE Som_Sa ADD COLUMN DG1 DOUBLE");
		st.executeUpdate("DELETE FROM Som_Sa");
		st.executeUpdate("INSERT INTO Som_Sa (Uhrzeit, DG1) VALUES ('12:15', 7500)");
		tgd.close();
		DeepEdit.MySchematic.setactdaytype("Som_Sa");
		DeepEdit.MySchematic.setacthour("12:15");
		assertTrue(app.UserWantsLoadTGD());
		assertEquals(7.5, ((GeneratorDG) get("GeneratorDG", "DG1")).getp0(), 1e-9);
		DeepEdit.MySchematic.setactdaytype("Bad;Table");
		assertTrue(!app.UserWantsLoadTGD());
	}

	/** TPDB: 2005 from January, 1 block, 1 hydrology; flow 3 = March: G1 70, G2 30 MW, Load1 100 MW. */
	@Test
	public void loadDispatchFromTheTPDB() throws Exception {
		drawNetwork();
		Connection tp = DeepEdit.OpenODBC_JDBCConnection("TPDB", false);
		Statement st = tp.createStatement();
		for (String t : new String[] {"SimInfo", "generator", "demand", "blockTime"}) st.executeUpdate("DELETE FROM " + t);
		st.executeUpdate("INSERT INTO SimInfo VALUES (2005, 1, 1, 12, 1, 1)");
		st.executeUpdate("INSERT INTO generator VALUES ('G1', 3, 70)");
		st.executeUpdate("INSERT INTO generator VALUES ('G2', 3, 30)");
		st.executeUpdate("INSERT INTO demand VALUES ('Load1', 3, 100)");
		tp.close();
		app.UserWantsLoadDispatch();
		LoadDispatchFrame f = DeepEdit.MyLoadDispatchFrame;
		f.MyChoiceSDY.select("2005");
		f.MyChoiceSDM.select("Marzo");
		press(f, "OK");
		assertEquals(70.0, ((Generator) get("Generator", "G1")).getp0(), 1e-9);
		assertEquals(30.0, ((Generator) get("Generator", "G2")).getp0(), 1e-9);
		assertEquals(100.0, ((Load) get("Load", "Load1")).getp(), 1e-9);
		assertEquals(3, DeepEdit.MySchematic.getactmonth());
		press(f, "Cancel");
	}

	// ------------------------------------------------------------------ market: owners and contracts
	/** Sup1 (at 100,20) owns G1 and G2, Cust1 (at 100,60) owns Load1; T3 and DG1 leave the network. */
	private static void market() {
		DeepEdit.removeComponent(get("Load", "T3"));
		DeepEdit.removeComponent(get("GeneratorDG", "DG1"));
		mdb_sup sup = new mdb_sup(DeepEdit.PinGrid, 100, 20, 2001, 2010, 1, 12);
		sup.setName("Sup1");
		mdb_cust cust = new mdb_cust(DeepEdit.PinGrid, 100, 60, 2001, 2010, 1, 12);
		cust.setName("Cust1");
		for (String g : new String[] {"G1", "G2"}) {
			get("Generator", g).setinv_owner("Sup1");
			sup.addComponent(get("Generator", g));
		}
		get("Load", "Load1").setinv_owner("Cust1");
		cust.addComponent(get("Load", "Load1"));
		DeepEdit.addComponent(sup);
		DeepEdit.addComponent(cust);
	}

	/** Load1 and G1 at 20 kV in the same place of a town */
	private static void mediumVoltage() {
		Load l = (Load) get("Load", "Load1");
		l.setun1(20);
		l.setplace("Stadt");
		((Generator) get("Generator", "G1")).setun1(20);
		((Generator) get("Generator", "G2")).setun1(20);
	}

	private static void onEDT(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	// ------------------------------------------------------------------ energy balance, control areas
	/**
	 * 15 March, hour 10 from EBDG_DB: G1 60 MW at B1 (30 $/MWh), G2 40 MW at B2 (35 $/MWh), Load1
	 * 100 MW: Sup1 sells 60*30 + 40*35 = 3200 $, Cust1 takes 100 MW.
	 */
	private EBDGFrame energyBalance() throws Exception {
		drawNetwork();
		market();
		Connection eb = DeepEdit.OpenODBC_JDBCConnection("EBDG_DB", false);
		Statement st = eb.createStatement();
		for (String t : new String[] {"EB_Gen", "EB_Load", "EB_Cmg_Barras"}) st.executeUpdate("DELETE FROM " + t);
		st.executeUpdate("INSERT INTO EB_Gen (Generador, Mes, Dia, H10) VALUES ('G1', 3, 15, 60)");
		st.executeUpdate("INSERT INTO EB_Gen (Generador, Mes, Dia, H10) VALUES ('G2', 3, 15, 40)");
		st.executeUpdate("INSERT INTO EB_Load (Consumo, Mes, Dia, H10) VALUES ('Load1', 3, 15, 100)");
		String[][] spot = {{"B1", "30"}, {"B2", "35"}, {"B3", "40"}};
		for (String[] b : spot)
			st.executeUpdate("INSERT INTO EB_Cmg_Barras (Barra, Mes, Dia, H10) VALUES ('" + b[0] + "', 3, 15, " + b[1] + ")");
		eb.close();
		EBDG ebdg = app.UserWantsEnergyBalance();
		EBDGFrame f = ebdg.MyEBDGFrame;
		f.MyChoicemonth.select(2);
		f.MyChoiceday.select(14);
		f.MyChoicehour.select(9);
		f.MyChoiceType.select(0);
		return f;
	}

	@Test
	public void energyBalanceSumsGenerationAndLoad() throws Exception {
		EBDGFrame f = energyBalance();
		EBDG ebdg = f.MyEBDG;
		onEDT(() -> press(f, "Calculate"));
		assertEquals(3200.0, ebdg.GenCoSales[0][0][0], 1e-9);
		assertEquals(100.0, ebdg.DisCoDemand[0][0][0], 1e-9);
		onEDT(() -> press(f, "Text"));
		String r = read("./results/EBResult.csv");
		assertTrue(r.contains("EMPRESA :Sup1"));
		assertTrue(r, r.contains("3200.00"));
		onEDT(() -> press(f, "Close"));
	}

	/**
	 * With Data Base ticked, CALCULATE and then S A V E: EB_Resultados holds the report's 11 values
	 * of 15 March, hour 10 (sales, purchases and balance of G1, G2 and Sup1; Cust1's demand and
	 * distributed generation), once.
	 */
	@Test
	public void energyBalanceSavesTheReportInTheDataBase() throws Exception {
		EBDGFrame f = energyBalance();
		Connection con = DeepEdit.OpenODBC_JDBCConnection("EBDG_DB", false);
		con.createStatement().executeUpdate("DELETE FROM EB_Resultados");
		con.close();
		f.showtext.setState(true);
		f.savedb.setState(true);
		onEDT(() -> press(f, "Calculate"));
		onEDT(() -> press(f, "Save"));
		java.util.Map<String, Double> report = new java.util.HashMap<>();
		String name = "";
		for (String l : read("./results/EBResult.csv").split("\\R")) {
			Matcher h = Pattern.compile("^(?:GENERADOR |EMPRESA :|Empresa :)(\\S+)").matcher(l);
			Matcher v = Pattern.compile("^(Ventas|Compras|Balance|Demanda|G\\.Distrib\\.)\\s*,?:,?\\s*([-\\d.]+)").matcher(l);
			if (h.find()) name = h.group(1);
			else if (v.find()) report.put(name + " " + v.group(1), Double.parseDouble(v.group(2)));
		}
		assertEquals(3200.0, report.get("Sup1 Balance"), 1e-9);
		con = DeepEdit.OpenODBC_JDBCConnection("EBDG_DB", false);
		java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT Nombre, Concepto, Mes, Dia, Hora, Valor FROM EB_Resultados");
		int n = 0;
		for (; rs.next(); n++) {
			String key = rs.getString(1) + " " + rs.getString(2);
			assertNotNull(key, report.get(key));
			assertEquals(key, report.get(key), rs.getDouble(6), 0.005);
			assertEquals("3 15 10", rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5));
		}
		con.close();
		assertEquals(11, n);
		onEDT(() -> press(f, "Close"));
	}

	@Test
	public void controlAreaToolSumsEachArea() throws Exception {
		drawNetwork();
		String[][] area = {{"Generator", "G1", "North"}, {"GeneratorDG", "DG1", "North"}, {"Generator", "G2", "South"},
				{"Load", "Load1", "South"}, {"Load", "T3", "South"}};
		for (String[] a : area) ((ndb_comp) get(a[0], a[1])).setctrla(a[2]);
		((Generator) get("Generator", "G1")).setp0(60);
		((Generator) get("Generator", "G2")).setp0(40);
		((Load) get("Load", "Load1")).setp0(100);
		ControlAreaFrame f = app.UserWantsControlArea();
		assertEquals(java.util.Arrays.asList("North", "South"), f.areas);
		assertEquals(60.0, f.sums.get(0)[0] - f.sums.get(0)[1], 1e-9);
		assertEquals(-60.0, f.sums.get(1)[0] - f.sums.get(1)[1], 1e-9);
		assertTrue(f.report().contains("Total"));
		f.dispose();
	}

	// ------------------------------------------------------------------ Verbaendevereinbarung
	/**
	 * Contract C1 G1 -> Load1 for 2001, 100 MWh, 50 kW peak: T = 100000/50 = 2000 h, g = 0.1 + 0.6
	 * * 2000/2500 = 0.58; a 20 kV load in town 0 km from its 20 kV generator pays (LPsys + LPMS) g
	 * pmax = (24 + 90) * 0.58 * 50 = 3306 $/year. Its visualization gives the 20 kV line L23 the
	 * whole medium voltage share (width 11, red), the 220 kV lines none.
	 */
	@Test
	public void vvPricesTheContractAndShowsItsShares() throws Exception {
		drawNetwork();
		market();
		mediumVoltage();
		((Line) get("Line", "L23")).setun1(20);
		mdb_wheel c1 = new mdb_wheel(DeepEdit.PinGrid, 108, 60, 103, 36, "C1", 0, 0, 0, 0, 0, 2001, 2001, 1, 12, 0.05, 100);
		c1.PlacePinsHere(DeepEdit.PinGrid);
		DeepEdit.addComponent(c1);
		DeepEdit.SimulateSetUp();
		VV vv = app.UserWantsVV();
		VVFrame f = vv.MyVVFrame;
		assertEquals(java.util.Arrays.asList("ALL", "Load1-G1"), java.util.Arrays.asList(f.list.getItems()));
		f.MyCheckbox.setState(true);
		onEDT(() -> press(f, "Calculate"));
		assertEquals(3306.0, c1.getprice(), 1e-6);
		assertTrue(read("./results/VV.dat").matches("(?s).*C1\\s+G1\\s+Sup1\\s+20\\.0\\s+Load1\\s+Cust1\\s+20\\.0\\s+Stadt\\s+0\\.00\\s+100000\\.00\\s+50\\.00.*"));
		Connection con = DeepEdit.OpenODBC_JDBCConnection("VV", false);
		java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT ComPrice1, G, bLP_MS FROM Results WHERE ContractName = 'C1'");
		assertTrue(rs.next());
		assertEquals(3306.0, rs.getDouble(1), 1e-6);
		assertEquals(0.58, rs.getDouble(2), 1e-9);
		assertEquals(1, rs.getInt(3));
		assertTrue(!rs.next());
		con.close();
		VVVisual vis = app.UserWantsVVVisual();
		vis.MyVVVisualFrame.visualization("Load1", "Load");
		assertEquals(10, ((Line) get("Line", "L23")).lw);    // share 29 / (0.1 * 29) = 9.999...: width 9 + 1
		assertEquals(1, ((Line) get("Line", "L12")).lw);
		onEDT(() -> press(vis.MyVVVisualFrame, "Exit"));
	}

	/**
	 * 2001 market, every day type 1000 kW at one quarter hour: a month of Load1 is 1000/4 kWh x
	 * (6 + 4 + 20) days = 7.5 MWh. Each contract VVM makes goes to the cheaper G1 with 7.5 MWh a
	 * month of its (random) length.
	 */
	@Test
	public void vvmMakesTheContractsOfTheLoads() throws Exception {
		List<mdb_wheel> contracts = vvm(1000);
		int months = 0;
		for (mdb_wheel w : contracts) {
			assertEquals("G1", w.getparty1().getName());
			assertEquals("Load1", w.getparty2().getName());
			assertEquals(7.5, w.getenergy() / w.getlauf(), 1e-9);
			months += w.getlauf();
		}
		assertTrue(contracts.size() >= 1);
		assertTrue(months >= 12);
		assertTrue(read("./results/VVM.dat").contains("G1    Load1"));
	}

	/**
	 * Load1 2000 kW at a quarter hour: 15 MWh a month and pmax 2 MW. VV takes (LPsys + LPMS) g
	 * pmax = 114 * 0.1216 * 2000 kW = 27724.8 a year (T = 15000 * 12 / 2000 = 90 h, g = 0.1 + 0.6 *
	 * 90 / 2500), lauf / 12 of it; G1's energy adds beta 10 x 15 lauf MWh in each of the
	 * contract's lauf months.
	 */
	@Test
	public void vvmContractsHoldTheirPeakInMW() throws Exception {
		List<mdb_wheel> contracts = vvm(2000);
		assertTrue(!contracts.isEmpty());
		for (mdb_wheel w : contracts) {
			assertEquals(2.0, w.getpmax(), 1e-12);
			assertEquals(27724.8 * w.getlauf() / 12 + 10 * 15.0 * w.getlauf() * w.getlauf(), w.getprice(), 1e-6);
		}
	}

	/** 2001's contract market, Load1 at kw at one quarter hour of each day type: VVM's contracts */
	private List<mdb_wheel> vvm(double kw) throws Exception {
		drawNetwork();
		market();
		mediumVoltage();
		Connection tlc = DeepEdit.OpenODBC_JDBCConnection("TLC", false);
		Statement st = tlc.createStatement();
		for (String s : new String[] {"Frl", "Hrb", "Som", "Wnt"}) {
			for (String d : new String[] {"Wk", "Sa", "So"}) {
				st.executeUpdate("DELETE FROM " + s + "_" + d);
				st.executeUpdate("INSERT INTO " + s + "_" + d + " (Uhrzeit, Load1) VALUES ('00:00', " + kw + ")");
			}
		}
		tlc.close();
		DeepEdit.SimulateSetUp();
		VVM vvm = app.UserWantsVVM();
		VVMFrame f = vvm.MyVVMFrame;
		f.MyTextFieldBeg.setText("2001");
		f.MyTextFieldEnd.setText("2001");
		onEDT(() -> f.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "Calculate")));
		List<mdb_wheel> contracts = new ArrayList<>();
		for (Object o : DeepEdit.MySchematic.Components) {
			if (!(o instanceof mdb_wheel)) continue;
			((mdb_wheel) o).InformAllComponents();
			contracts.add((mdb_wheel) o);
		}
		return contracts;
	}

	/**
	 * Small generator DG1, 5 MW at B1 (30 $/MWh) in the control area of Cust1, and no EB_Recargos
	 * row for B1: the penalty factor is 1 and factor_K 0, so DG1 sells 5 * 30 = 150 $.
	 */
	@Test
	public void energyBalanceSellsSmallGenerationWithoutASurchargeRow() throws Exception {
		assertEquals(150.0, smallGeneratorSales(5, 0), 1e-9);
	}

	/**
	 * The energy balance run with DG1 at B1, in the control area of Cust1, giving mw at hour 10
	 * of 15 March, no EB_Recargos row and Cust1's factor_K (no row when 0): DG1's sales.
	 */
	private double smallGeneratorSales(double mw, double factorK) throws Exception {
		EBDGFrame f = energyBalance();
		app.UserWantsGeneratorDGDrawing();
		moveLast(25, 22, "DG1");                           // pin 28,30
		DeepEdit.SimulateSetUp();
		((Busbar) get("Busbar", "B1")).setctrla("Cust1");
		Connection eb = DeepEdit.OpenODBC_JDBCConnection("EBDG_DB", false);
		Statement st = eb.createStatement();
		for (String t : new String[] {"EB_Recargos", "EB_factor_K", "EB_PG_Gen"}) st.executeUpdate("DELETE FROM " + t);
		st.executeUpdate("INSERT INTO EB_PG_Gen (Generador, Mes, Dia, H10) VALUES ('DG1', 3, 15, " + mw + ")");
		if (factorK != 0) st.executeUpdate("INSERT INTO EB_factor_K (EDE, factor_K) VALUES ('Cust1', " + factorK + ")");
		eb.close();
		onEDT(() -> press(f, "Calculate"));
		double sales = f.MyEBDG.P_GenSales[0][0][0];
		onEDT(() -> press(f, "Close"));
		return sales;
	}

	/**
	 * DG1 gives 110 MW where Cust1 takes 100 MW, with factor_K 0.1: 1 + 4 * 0.1 * (100 - 110) is
	 * below 0, so the loss factor is 0 and DG1 sells nothing (not NaN).
	 */
	@Test
	public void energyBalanceGivesLossFactorZeroWhenGenerationFarExceedsDemand() throws Exception {
		assertEquals(0.0, smallGeneratorSales(110, 0.1), 1e-9);
	}

	// ------------------------------------------------------------------ the dearest unit at the margin
	/**
	 * G1 (beta 10) limited to 40 MW: of the 60 MW demand G2 (beta 20, the dearest unit) takes 20
	 * at the margin. Injections B1 65, B2 -5, B3 -60 MW give L12 = (10 + 60)/3 MW.
	 */
	@Test
	public void sftDispatchesTheDearestUnitAtTheMargin() throws Exception {
		drawNetwork();
		sftData();
		((Generator) get("Generator", "G1")).setpmax(40);
		app.UserWantsSFTOptions();
		SFTFrame f = DeepEdit.MySFTFrame;
		f.MyTextField1.setText("T1");
		f.MyTextField2.setText("DG1");
		f.MyTextField3.setText("T3");
		f.MyChoicemonth.select(0);
		f.MyChoiceday.select(4);
		press(f, "OK");
		assertEquals(40.0, ((Generator) get("Generator", "G1")).getp(), 1e-6);
		assertEquals(20.0, ((Generator) get("Generator", "G2")).getp(), 1e-6);
		assertEquals(70.0 / 3, pij(read("./results/SFT.dat"), "L12"), 1e-3);
	}

	// ------------------------------------------------------------------ a short line to the wheeling server
	/** A line shorter than six characters ("Tag 5") gets "Error"; the session and the next client go on. */
	@Test
	public void wheelingServerAnswersAShortLineAndServesTheNextClient() throws Exception {
		app.UserWantsStartWheeling();
		assertNotNull(DeepEdit.MyServer);
		for (String[] line : new String[][] {{"Tag 5", "Error"}, {"Kunde Stadtwerk", "ready"}}) {
			try (Socket s = new Socket("localhost", 1234)) {
				s.setSoTimeout(10000);
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				assertEquals("ready", in.readLine());
				out.println(line[0]);
				assertEquals(line[1], in.readLine());
				out.println("END    ");
				assertEquals("Bye.", in.readLine());
			}
		}
	}
}
