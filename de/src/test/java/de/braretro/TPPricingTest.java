package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each transmission pricing method of the Transmission Pricing menu, run from its handler through
 * its options window on the 3-bus network and the year of dispatches of TPTestData: the shares of
 * each line add up to 100 %, the payments to the line's annuity (or the generators' part of it),
 * the results land in TPResDB and the report file, and the visual frame paints the lines by an
 * owner's share.
 */
public class TPPricingTest {

	static DeepEdit app;
	static final double ANNUITY = 1.0E7 * 0.10607924;
	/** hours of the odd months (G2 40 MW) and of the even months (G2 70 MW) of 2021 */
	static final double ODD = 4416, EVEN = 4344;
	static final ActionEvent APPLY = new ActionEvent(new Button(), 0, "Apply");

	@BeforeClass
	public static void setUp() throws Exception {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/pricing/TP3bus.sim"));
		TPTestData.build();
	}

	@AfterClass
	public static void tearDown() {
		TPTestData.closeAll();
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	/** rama -> name -> {prorrata, pago} of a result table */
	static Map<String, Map<String, double[]>> read(String table) throws Exception {
		Map<String, Map<String, double[]>> m = new TreeMap<String, Map<String, double[]>>();
		Connection c = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
		ResultSet r = c.createStatement().executeQuery("SELECT * FROM " + table);
		boolean pago = r.getMetaData().getColumnCount() > 3;
		while (r.next()) {
			if (!m.containsKey(r.getString(1))) m.put(r.getString(1), new TreeMap<String, double[]>());
			m.get(r.getString(1)).put(r.getString(2), new double[]{r.getDouble(3), pago ? r.getDouble(4) : 0});
		}
		c.close();
		return m;
	}

	/** Every line of the table has shares adding up to 100 % and payments to part of its annuity. */
	static Map<String, Map<String, double[]>> check(String table, int lines, double part) throws Exception {
		Map<String, Map<String, double[]>> m = read(table);
		assertEquals(table, lines, m.size());
		for (Map.Entry<String, Map<String, double[]>> e : m.entrySet()) {
			double s = 0, p = 0;
			for (double[] v : e.getValue().values()) {
				s += v[0];
				p += v[1];
			}
			assertEquals(table + " " + e.getKey(), 100, s, 1e-6);
			assertEquals(table + " " + e.getKey(), part * ANNUITY, p, 1e-3);
		}
		return m;
	}

	/** After visualizationowner each line is drawn 1 + share/10 wide, the share of the owner. */
	static void assertPainted(Map<String, Map<String, double[]>> byOwner, String owner) {
		for (String l : new String[]{"L12", "L23", "L13"}) {
			double[] v = byOwner.containsKey(l) ? byOwner.get(l).get(owner) : null;
			Line line = (Line) DeepEdit.MySchematic.SearchComponentByName("Line", l);
			assertEquals(owner + " on " + l, (int) ((v == null ? 0 : v[0]) / 10 + 1), line.lw);
		}
	}

	static String report(String name) throws Exception {
		return new String(Files.readAllBytes(new File("./results/" + name).toPath()), StandardCharsets.ISO_8859_1);
	}

	/** The entries are there only where their Obj.priv* switch is on. */
	@Test
	public void menuEntriesFollowTheLicenceSwitches() {
		java.util.List<String> items = new java.util.ArrayList<String>();
		java.awt.Menu m = DeepEdit.frame.TransmissionPricingMenu;
		for (int i = 0; i < m.getItemCount(); i++) items.add(m.getItem(i).getLabel());
		assertEquals(Obj.privviaGGDF, items.contains("Via GGDF"));
		assertEquals(Obj.privviaGGDF, items.contains("With GGDF Ley Corta"));
		assertEquals(Obj.privviaGLDF, items.contains("With GLDF Ley Corta"));
		assertEquals(Obj.privviaBialek, items.contains("Via Bialek's Method for Generation"));
		assertEquals(Obj.privviaPanama, items.contains("Current Panama Model"));
	}

	@Test
	public void viaGGDF() throws Exception {
		TPGGDF t = app.UserWantsTPGGDF();
		t.MyTPFrame.actionPerformed(APPLY);
		check("GGDF_Barra", 3, 1);
		Map<String, Map<String, double[]>> e = check("GGDF_Empresa", 3, 1);
		// L12 carries G1's flow to B2 in the odd months and G2's flow to B1 in the even ones
		Map<String, Map<String, double[]>> g = check("GGDF_Generador", 3, 1);
		assertEquals(100 * ODD / 8760, g.get("L12").get("G1")[0], 1e-9);
		assertTrue(report("TPGGDF.dat").contains("Resultado de Prorrateos Resumen Generadores"));
		// the visual frame paints each line by the owner's share
		t.MyTPGGDFVisualFrame.visualizationowner("EmpB", "GGDF (Generators)");
		assertPainted(e, "EmpB");
		// GO: the stored results, read back from TPResDB
		TPGGDFVisualFrame stored = (TPGGDFVisualFrame) app.UserWantsTPGGDF().MyTPFrame.visualize();
		stored.visualizationowner("EmpA", "GGDF (Generators)");
		assertPainted(e, "EmpA");
	}

	/** Without the per-dispatch demand table the loads come from the load shares and loadPower. */
	@Test
	public void loadSharesWhenNoDemandTable() throws Exception {
		Connection c = TPTestData.keep.get(1);
		java.sql.Statement s = c.createStatement();
		s.execute("DROP TABLE demand");
		// twelve blocks a month: a load share and a total demand for each of the 144 blocks
		StringBuilder cols = new StringBuilder(), ones = new StringBuilder(), mw = new StringBuilder();
		for (int k = 1; k <= 144; k++) {
			if (k > 12) {
				TPTestData.addColumn(s, "load", "d" + k);
				TPTestData.addColumn(s, "loadPower", "d" + k);
			}
			cols.append(",d").append(k);
			ones.append(",1.0");
			mw.append(",").append(TPTestData.LOAD);
		}
		s.execute("INSERT INTO load (name" + cols + ") VALUES ('D3'" + ones + ")");
		s.execute("INSERT INTO loadPower (Year" + cols + ") VALUES (" + TPTestData.YEAR + mw + ")");
		c.commit();
		try {
			app.UserWantsTPGGDF().MyTPFrame.actionPerformed(APPLY);
			assertEquals(100 * ODD / 8760, check("GGDF_Generador", 3, 1).get("L12").get("G1")[0], 1e-9);
		} finally {
			TPTestData.build();
		}
	}

	@Test
	public void viaGGDFAndCounterflow() throws Exception {
		TPGGDFC t = app.UserWantsTPGGDFC();
		t.MyTPFrame.actionPerformed(APPLY);
		// signed shares: G2 pushes against L12's flow in the odd months and gets a credit
		Map<String, Map<String, double[]>> g = check("GGDFC_Generador", 3, 1);
		assertEquals((300 * ODD - 75 * EVEN) / 8760, g.get("L12").get("G1")[0], 1e-6);
		assertTrue(g.get("L12").get("G2")[1] < 0);
		assertTrue(report("TPGGDFC.dat").length() > 0);
		t.MyTPGGDFCVisualFrame.visualizationowner("EmpA", "GGDF (Generators)");
		assertPainted(check("GGDFC_Empresa", 3, 1), "EmpA");
	}

	@Test
	public void ggdfLeyCorta() throws Exception {
		TPGGDFLC t = app.UserWantsTPGGDFLC();
		t.MyTPFrame.actionPerformed(APPLY);
		// the generators pay 80 % of the toll of a line of control area AIC
		Map<String, Map<String, double[]>> g = check("GGDFLC_Generador", 3, 0.8);
		assertEquals(100 * ODD / 8760, g.get("L12").get("G1")[0], 1e-6);
		t.MyTPGGDFLCVisualFrame.visualizationowner("EmpB", "GGDF (Generators)");
		assertPainted(check("GGDFLC_Empresa", 3, 0.8), "EmpB");
		// recalculation on the stored dispatches, the upper 10 % of L12's flows: the even months
		Frame info = app.UserWantsTPGGDFLC().MyTPFrame.recalculate();
		((TPGGDFLCInfoFrame) info).actionPerformed(APPLY);
		assertEquals(100, check("GGDFLC_Generador", 3, 1).get("L12").get("G2")[0], 1e-6);
	}

	@Test
	public void gldfLeyCorta() throws Exception {
		TPGLDFLC t = app.UserWantsTPGLDFLC();
		t.MyTPFrame.actionPerformed(APPLY);
		assertEquals(100, check("GLDFLC_Carga", 3, 1).get("L13").get("D3")[0], 1e-6);
		check("GLDFLC_Barra", 3, 1);
		assertTrue(report("TPGLDFLC.dat").contains("Prorrateos Cargas"));
		((TPGLDFLCVisualFrame) app.UserWantsTPGLDFLC().MyTPFrame.visualize()).visualizationowner("DistC", "GLDF (Loads)");
		assertPainted(check("GLDFLC_Empresa", 3, 1), "DistC");
	}

	@Test
	public void bialekForGeneration() throws Exception {
		TPBialekG t = app.UserWantsTPBialekG();
		t.MyTPBialekGFrame.actionPerformed(APPLY);
		// L13 is fed by G1 alone in the odd months, by B1's mix of G1 30 MW and 13.3 MW of G2 in
		// the even ones; the months count alike
		Map<String, Map<String, double[]>> g = check("BialekG_Generador", 3, 1);
		assertEquals((100 + 100 * 30 / (30 + 40.0 / 3)) / 2, g.get("L13").get("G1")[0], 1e-6);
		assertTrue(report("TPBialekG.dat").length() > 0);
		t.MyTPBialekGVisualFrame.visualizationowner("EmpA", "BialekG (Generators)");
		assertPainted(check("BialekG_Empresa", 3, 1), "EmpA");
	}

	@Test
	public void bialekForLoads() throws Exception {
		TPBialekL t = app.UserWantsTPBialekL();
		t.MyTPBialekLFrame.actionPerformed(APPLY);
		check("BialekL_Carga", 3, 1);
		assertTrue(report("TPBialekL.dat").length() > 0);
		t.MyTPBialekLVisualFrame.visualizationowner("DistC", "BialekL (Loads)");
		assertPainted(check("BialekL_Empresa", 3, 1), "DistC");
	}

	@Test
	public void mwMileWithGSDF() throws Exception {
		int n = DeepEdit.MySchematic.Components.size();
		TPTestData.addContracts(DeepEdit.MySchematic);
		try {
			TPMWM t = app.UserWantsTPMWM();
			t.MyTPMWMFrame.MyChoiceEDM.select("Diciembre");
			t.MyTPMWMFrame.DBrep.setState(true);
			t.MyTPMWMFrame.visual.setState(true);
			t.MyTPMWMFrame.actionPerformed(APPLY);
			// each contract uses a line as |GSDF(generator bus) - GSDF(load bus)| times its MW:
			// on L13 G1's 60 MW count 2/3, G2's 40 MW 1/3
			Map<String, Map<String, double[]>> b = check("MWM_Barra", 3, 0);
			assertEquals(75, b.get("L13").get("B1")[0], 1e-6);
			assertTrue(report("TPMWM.dat").contains("MWkmDelta"));
			t.MyTPMWMVisualFrame.visualizationowner("EmpB", "MWM");
			assertPainted(check("MWM_Empresa", 3, 0), "EmpB");
		} finally {
			while (DeepEdit.MySchematic.Components.size() > n) DeepEdit.MySchematic.Components.removeElementAt(n);
		}
	}

	@Test
	public void currentPanamaModel() throws Exception {
		TPPanama t = app.UserWantsTPPanama();
		t.MyTPPanamaFrame.MyChoiceEDM.select("Diciembre");
		t.MyTPPanamaFrame.actionPerformed(APPLY);
		Map<String, Map<String, double[]>> g = check("Panama_Generador", 3, 1);
		assertEquals(100 * ODD / 8760, g.get("L12").get("G1")[0], 1e-9);
		Map<String, Map<String, double[]>> e = check("Panama_Empresa", 3, 1);
		assertTrue(report("TPPanama.dat").contains("CARGOS ZONALES"));
		// the stored usage of every dispatch is there for the recalculation
		new TPPanamaInfoFrame().actionPerformed(APPLY);
		assertTrue(report("TPPanama.txt").contains("CZONEG"));
		t.MyTPPanamaVisualFrame.visualizationowner("EmpB", "GGDF (Generators)");
		assertPainted(e, "EmpB");
	}

	/** The 2011 method run from its frame for December, controller AIC. */
	private TPGGD2011 run2011() {
		TPGGD2011 t = app.UserWantsTPGGD2011();
		t.MyTPGGD2011Frame.MyChoiceEDM.select("Diciembre");
		t.MyTPGGD2011Frame.MyChoiceCtrla.select("AIC");
		t.MyTPGGD2011Frame.actionPerformed(APPLY);
		return t;
	}

	@Test
	public void viaSSTx2011() throws Exception {
		TPGGD2011 t = run2011();
		// generators pay the lines whose flow goes toward the trunk node B1 in the upper dispatches
		Map<String, Map<String, double[]>> g = read("GGDFLC_Generador");
		assertEquals(100, g.get("L12").get("G2")[0], 1e-6);
		assertEquals(ANNUITY, g.get("L12").get("G2")[1], 1e-3);
		assertEquals(100, g.get("L23").get("G1")[0] + g.get("L23").get("G2")[0], 1e-6);
		assertTrue(report("TPGGD2011.dat").contains("Prorrateos Generadores"));
		t.MyTPGGD2011VisualFrame.visualizationowner("EmpB", "GGDF (Generators)");
		assertPainted(read("GGDFLC_Empresa"), "EmpB");
	}

	/** The 2011 method's line view: L12, paid by G2, is paid by G2's busbar B2. */
	@Test
	public void viaSSTx2011LineView() throws Exception {
		TPGGD2011 t = run2011();
		t.MyTPGGD2011VisualFrame.visualizationline("L12", "GGDF (Generators)");
		assertEquals(java.awt.Color.red, ((Line) DeepEdit.MySchematic.SearchComponentByName("Line", "L12")).getkv_color1());
	}

	/** The same line view on the 2011 results stored in TPResDB (GO). */
	@Test
	public void viaSSTx2011StoredLineView() throws Exception {
		run2011();
		TPGGD2011Frame f = app.UserWantsTPGGD2011().MyTPGGD2011Frame;
		f.actionPerformed(new ActionEvent(new Button(), 0, "GO"));
		f.MyTPGGD2011VisualFrame.visualizationline("L12", "GGDF (Generators)");
		assertEquals(java.awt.Color.red, ((Line) DeepEdit.MySchematic.SearchComponentByName("Line", "L12")).getkv_color1());
	}

	/** The line view on the GGDF Ley Corta results stored in TPResDB: L12 is paid by its generators' busbars. */
	@Test
	public void ggdfLeyCortaStoredLineView() throws Exception {
		app.UserWantsTPGGDFLC().MyTPFrame.actionPerformed(APPLY);
		((TPGGDFLCVisualFrame) app.UserWantsTPGGDFLC().MyTPFrame.visualize()).visualizationline("L12", "GGDF (Generators)");
		assertEquals(java.awt.Color.red, ((Line) DeepEdit.MySchematic.SearchComponentByName("Line", "L12")).getkv_color1());
	}

	/** L12 enters service only in 2030: G2's payment of L23 is stored under L23's name. */
	@Test
	public void viaSSTx2011WithALineNotYetInService() throws Exception {
		comp l12 = DeepEdit.MySchematic.SearchComponentByName("Line", "L12");
		int entry = l12.getentry_period();
		l12.setentry_period(2030);
		DeepEdit.MySchematic.CheckActive();
		try {
			TPGGD2011 t = run2011();
			Map<String, Map<String, double[]>> g = read("GGDFLC_Generador");
			assertEquals("[L23]", g.keySet().toString());
			assertEquals(100, g.get("L23").get("G2")[0], 1e-6);
		} finally {
			l12.setentry_period(entry);
			DeepEdit.MySchematic.CheckActive();
		}
	}

	/** The dates given the wrong way round, December to January: the year is computed as from January. */
	@Test
	public void bialekForGenerationWithTheDatesReversed() throws Exception {
		TPBialekG t = app.UserWantsTPBialekG();
		TPBialekGFrame f = t.MyTPBialekGFrame;
		f.MyChoiceSDM.select("Diciembre");
		f.MyChoiceSDB.select(f.MyChoiceSDB.getItemCount() - 1);
		f.MyChoiceSDH.select(f.MyChoiceSDH.getItemCount() - 1);
		f.MyChoiceEDM.select("Enero");
		f.MyChoiceEDB.select(0);
		f.MyChoiceEDH.select(0);
		f.actionPerformed(APPLY);
		Map<String, Map<String, double[]>> g = check("BialekG_Generador", 3, 1);
		assertEquals((100 + 100 * 30 / (30 + 40.0 / 3)) / 2, g.get("L13").get("G1")[0], 1e-6);
	}

	/** A radial network (L13 out of service) has more busbars than branches. */
	@Test
	public void ggdfLeyCortaOnARadialNetwork() throws Exception {
		Line l13 = (Line) DeepEdit.MySchematic.SearchComponentByName("Line", "L13");
		l13.setinservice(false);
		try {
			app.UserWantsTPGGDFLC().MyTPFrame.actionPerformed(APPLY);
			// L12 carries G1's output only, L23 both generators' energy to D3
			Map<String, Map<String, double[]>> g = check("GGDFLC_Generador", 2, 0.8);
			assertEquals(100, g.get("L12").get("G1")[0], 1e-6);
			assertEquals((60 * ODD + 30 * EVEN) / (ODD + EVEN), g.get("L23").get("G1")[0], 1e-6);
		} finally {
			l13.setinservice(true);
		}
	}

	/** Without the per-dispatch demand table of TPDB the loads come from the load shares and loadPower. */
	@Test
	public void viaSSTx2011WhenNoDemandTable() throws Exception {
		TPTestData.keep.get(0).createStatement().execute("DROP TABLE demand");
		TPTestData.keep.get(0).commit();
		TPTestData.keep.get(2).createStatement().execute("DELETE FROM GGDFLC_Generador");
		TPTestData.keep.get(2).commit();
		try {
			run2011();
			assertEquals(ANNUITY, read("GGDFLC_Generador").get("L12").get("G2")[1], 1e-3);
		} finally {
			TPTestData.build();
		}
	}

	/** The last dispatch chosen before the first: the run swaps the dates and prices the whole year. */
	@Test
	public void panamaModelWithTheDatesReversed() throws Exception {
		TPPanama t = app.UserWantsTPPanama();
		t.MyTPPanamaFrame.MyChoiceSDM.select("Diciembre");
		t.MyTPPanamaFrame.MyChoiceEDM.select("Enero");
		t.MyTPPanamaFrame.actionPerformed(APPLY);
		assertEquals(100 * ODD / 8760, check("Panama_Generador", 3, 1).get("L12").get("G1")[0], 1e-9);
	}

	/** L12 enters service only in 2030: it pays nothing, and L23 and L13 keep their own shares. */
	@Test
	public void gldfLeyCortaWithALineNotYetInService() throws Exception {
		comp l12 = DeepEdit.MySchematic.SearchComponentByName("Line", "L12");
		int entry = l12.getentry_period();
		l12.setentry_period(2030);
		try {
			app.UserWantsTPGLDFLC().MyTPFrame.actionPerformed(APPLY);
			assertEquals("[L13, L23]", check("GLDFLC_Carga", 2, 1).keySet().toString());
		} finally {
			l12.setentry_period(entry);
			DeepEdit.MySchematic.CheckActive();
		}
	}
}
