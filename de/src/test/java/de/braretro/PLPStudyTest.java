package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * PLP, the long-term hydro-thermal planning study, job after job on a small study: busbars B1, B2
 * joined by line L1; thermal generator GT (50 $/MWh) and hydro generator R1 on B1, whose reservoir
 * R1 is fed by the inflow A1; load D1 on B2; three stages of four weeks from April 2003, one
 * block, two simulations over two hydrologies (src/test/resources/plp: PLPStudy.sim and
 * PLPDB_study.sql). The study lives in ./PLPFiles, where PLPFiles/plprun.bat runs the model.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PLPStudyTest {

	static DeepEdit app;
	static PLPFrame plp;
	static final File STUDY = new File("PLPFiles/PLPTestStudy.sim");
	static final File RESULTS = new File("PLPFiles/Resultados");

	@BeforeClass
	public static void start() throws Exception {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		Files.copy(new File("src/test/resources/plp/PLPStudy.sim").toPath(), STUDY.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertTrue(app.UserWantsOpenSchematic(STUDY.getPath()));
		// the hydro chain: inflow A1 -> link -> reservoir R1 (its generator is R1 on B1)
		Pin[][] g = DeepEdit.PinGrid;
		DeepEdit.MySchematic.addComponent(new hdb_affl(g, 70, 5, "A1", "A", "None", 0, 30, 2003, 2030, 1, 12, 30.0, 0, 0, true));
		DeepEdit.MySchematic.addComponent(new hdb_link(g, 73, 13, 73, 21, 2003, 2030, 1, 12));
		DeepEdit.MySchematic.addComponent(new hdb_res(g, 70, 20, "R1", "A", "None", 0, 30, 2003, 2030, 1, 12,
				0, 100, 50, 50, 0, 0, 1.5, 10, 0, 9000, 0, 0, 0, 9000, "R1", false));
		DeepEdit.SimulateSetUp();
		// a new PLPDB from the shipped schema, filled with the study's tables
		DeepEdit.CloseJDBCConnection(DeepEditFrame.conPLPDB);
		new File("./database/PLPDB.mdb").delete();
		DeepEditFrame.conPLPDB = DeepEdit.OpenODBC_JDBCConnection("PLPDB", false);
		Statement s = DeepEditFrame.conPLPDB.createStatement();
		for (String line : Files.readAllLines(new File("src/test/resources/plp/PLPDB_study.sql").toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty()) s.execute(line.trim().substring(0, line.trim().length() - 1));
		s.close();
	}

	@AfterClass
	public static void stop() throws Exception {
		for (Window w : Window.getWindows()) if (w != DeepEdit.frame) w.dispose();
		DeepEdit.CloseJDBCConnection(DeepEditFrame.conPLPDB);
		DeepEditFrame.conPLPDB = null;
		DeepEdit.frame.MyPLPFrame = null;
		PLPFrame.myPLPcen = null;
		PLPFrame.myPLPbar = null;
		PLPFrame.myPLPlin = null;
		PLPFrame.myPLPser = null;
		STUDY.delete();
		for (String f : PLPFrame.plpFileNames) new File("PLPFiles/" + f).delete();
		File[] res = RESULTS.listFiles();
		if (res != null) for (File f : res) f.delete();
		app.UserWantsExit();
	}

	// ------------------------------------------------------------------ helpers
	static void buttons(Container c, String label, List<Button> out) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && label.equals(((Button) k).getLabel())) out.add((Button) k);
			if (k instanceof Container) buttons((Container) k, label, out);
		}
	}

	/** Presses the index-th AWT button with the label of window w. */
	static void press(Window w, String label, int index) {
		List<Button> l = new ArrayList<Button>();
		buttons(w, label, l);
		Button b = l.get(index);
		((ActionListener) w).actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
	}

	static Window window(Class<?> k) {
		for (Window w : Window.getWindows()) if (w.isShowing() && k.isInstance(w)) return w;
		fail("no window " + k.getSimpleName());
		return null;
	}

	static comp byName(String name) {
		for (Object o : DeepEdit.MySchematic.Components) if (name.equals(((comp) o).getName())) return (comp) o;
		return null;
	}

	static int count(String sql) throws Exception {
		Statement s = DeepEditFrame.conPLPDB.createStatement();
		ResultSet r = s.executeQuery(sql);
		r.next();
		int n = r.getInt(1);
		s.close();
		return n;
	}

	static String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ the jobs
	@Test
	public void t1OpenStudy() {
		app.UserWantsPLPInterface();
		plp = DeepEdit.frame.MyPLPFrame;
		assertNotNull(plp);
		// Param_Sim and Def_Etapas as read: 3 stages of 4 weeks from week 1 of April 2003
		assertEquals(3, plp.numStages);
		assertEquals(2, plp.numSim);
		assertEquals(1, plp.numBlockLDC);
		assertEquals(2003, plp.endYear);
		assertEquals(6, plp.endMonth);
		assertEquals(4, plp.endWeek);
	}

	@Test
	public void t2EditStages() throws Exception {
		press(plp, "EDITAR", 0);
		Frame ed = (Frame) window(PLPStageEditFrame.class);
		List<TextField> tf = new ArrayList<TextField>();
		for (Component c : ((Container) ((Container) ed.getComponent(1)).getComponent(0)).getComponents())
			if (c instanceof TextField) tf.add((TextField) c);
		assertEquals(3, tf.size());
		// a stage of 0 weeks is refused and the table stays as it was
		tf.get(1).setText("0");
		press(ed, "Aceptar", 0);
		assertTrue(ed.isDisplayable());
		assertEquals(12, count("SELECT SUM(Duracion) FROM Def_Etapas"));
		// 3 stages of 4, 4 and 8 weeks: the horizon ends with week 4 of July
		tf.get(1).setText("4");
		tf.get(2).setText("8");
		press(ed, "Aceptar", 0);
		assertFalse(ed.isDisplayable());
		assertEquals(8, count("SELECT Duracion FROM Def_Etapas WHERE Num_Etapa=3"));
		assertEquals(7, plp.endMonth);
		// back to 4 weeks
		press(plp, "EDITAR", 0);
		ed = (Frame) window(PLPStageEditFrame.class);
		for (Component c : ((Container) ((Container) ed.getComponent(1)).getComponent(0)).getComponents())
			if (c instanceof TextField) ((TextField) c).setText("4");
		press(ed, "Aceptar", 0);
		assertEquals(12, count("SELECT SUM(Duracion) FROM Def_Etapas"));
		assertEquals(6, plp.endMonth);
	}

	@Test
	public void t3WriteInputFiles() throws Exception {
		press(plp, "Crear Todos", 0);
		for (String f : PLPFrame.plpFileNames) assertTrue(f, new File("PLPFiles/" + f).isFile());
		// 3 stage-blocks of 30 days (weeks of 7, 7, 8 and 8 days in Dem_FDCA_Semanas)
		assertTrue(file("PLPFiles/PLPETA.DAT").contains("     3  'H'"));
		assertTrue(file("PLPFiles/PLPETA.DAT").contains("      720"));
		// D1 on B2: 876 GWh * 100 % (FDDC) * 4 weeks of 100/48 % (FDDS) / 720 h
		assertTrue(file("PLPFiles/PLPDEM.DAT").contains(String.format(java.util.Locale.ROOT, "%.4f", 876000 * 4 / 48.0 / 720)));
		// L1 from Conexiones (150 MW both ways) between busbars 1 and 2; its maintenance of 27
		// days at 80 MW in the 30 days of stage 2 gives 150*3/30 + 80*27/30 = 87
		assertTrue(file("PLPFiles/PLPCNFLI.DAT").contains("'L1             '        150.0      150.0        1        2"));
		assertTrue(file("PLPFiles/PLPMANLI.DAT").contains("     2            87."));
		// the inflows of A1 in Caudal_Afluentes: 20 m3/s in 2000, 40 m3/s in 2001
		assertTrue(file("PLPFiles/PLPAFLCE.DAT").contains("'R1'"));
		assertTrue(file("PLPFiles/PLPAFLCE.DAT").contains("    20.00    40.00"));
	}

	@Test
	public void t4RunModel() throws Exception {
		new File(RESULTS, "plpcen.csv").delete();
		press(plp, "Ejecutar PLP", 0);
		List<String> cen = Files.readAllLines(new File(RESULTS, "plpcen.csv").toPath());
		// 4 centrals (R1, GT, FALLA1, FALLA2) x 3 stage-blocks x (2 simulations + MEDIA)
		assertEquals(1 + 4 * 3 * 3, cen.size());
		double sum = 0;
		for (String l : cen) if (l.startsWith("Sim  1,") && l.split(",")[3].equals("1")) sum += Double.parseDouble(l.split(",")[9]);
		assertEquals(876000 * 4 / 48.0 / 720, sum, 0.01);
	}

	@Test
	public void t5LoadAndShowResults() throws Exception {
		press(plp, "Crear *.bin", 0);
		assertTrue(new File(RESULTS, "PLPcen.bin").isFile());
		plp.DoReadResults(0);
		assertEquals(4, PLPFrame.myPLPcen.numcen);
		assertEquals(2, PLPFrame.myPLPbar.numbar);
		assertEquals(1, PLPFrame.myPLPlin.numlin);
		press(plp, "Tabla", 0);
		DBReadTableFrame t = (DBReadTableFrame) window(DBReadTableFrame.class);
		assertEquals("GENERACION DE CENTRALES", t.getTitle());
		assertEquals(36, t.NewTable.getTable().getRowCount());
	}

	@Test
	public void t6LoadDispatch() {
		press(plp, "Cargar Despacho (ndb)", 0);
		press(window(PLPLoadDispatchFrame.class), "Cargar", 0);
		// simulation 1, stage 1: R1 turbines 40 m3/s * 1.5 = 60 MW, GT covers the rest at 50 $/MWh
		double demand = 876000 * 4 / 48.0 / 720;
		assertEquals(60.0, ((Generator) byName("R1")).getp0(), 0.01);
		assertEquals(demand - 60.0, ((Generator) byName("GT")).getp0(), 0.01);
		assertEquals(demand, ((Load) byName("D1")).getpini(), 0.01);
		assertEquals(demand / 100.0, ((Line) byName("L1")).getp12(), 0.001);
		assertEquals(50.0, ((Busbar) byName("B2")).getspot_p(), 1e-9);
	}

	@Test
	public void t7LoadScenario() {
		press(plp, "Cargar Escenario Simulado (hdb)", 0);
		press(window(PLPLoadScenarioFrame.class), "Cargar", 0);
		hdb_res r = null;
		for (Object o : DeepEdit.MySchematic.Components) if (o instanceof hdb_res) r = (hdb_res) o;
		// 50 hm3 at the start of stage 1, level 105 m on the level-volume curve of R1
		assertEquals(50.0, r.Vini, 1e-6);
		assertEquals(105.0, r.Vinim, 1e-6);
		assertEquals(40.0, r.caudgener, 1e-6);
		assertTrue(PLPFrame.View);
	}

	@Test
	public void t85EditComponentTables() throws Exception {
		// with the study open, a line opens the PLP line editor: its PLPDB attributes (AT), and a
		// new name renames its rows of Conexiones and Cx_Mantenimientos
		DeepEdit.MySchematicPanel.OpenPropertyFrame(byName("L1"));
		Window lf = DeepEdit.frame.MyTextLineChangeFrame;
		assertTrue(lf instanceof PLPLineFrame);
		press(lf, "AT", 0);
		DBTableFrame at = (DBTableFrame) window(DBTableFrame.class);
		assertEquals(1, at.NewTable.getTable().getRowCount());
		at.dispose();
		((PLPLineFrame) lf).MyTextField.setText("L1b");
		press(lf, "Aceptar", 0);
		assertEquals(1, count("SELECT COUNT(*) FROM Conexiones WHERE Conexion='L1b'"));
		assertEquals(1, count("SELECT COUNT(*) FROM Cx_Mantenimientos WHERE Conexion='L1b'"));
		assertEquals("L1b", byName("L1b").getName());
		// the reservoir's level-volume curve (CV) from the PLP reservoir editor
		hdb_res r = null;
		for (Object o : DeepEdit.MySchematic.Components) if (o instanceof hdb_res) r = (hdb_res) o;
		DeepEdit.MySchematicPanel.OpenPropertyFrame(r);
		Window rf = DeepEdit.frame.MyTexthdb_resChangeFrame;
		assertTrue(rf instanceof PLPhdb_resFrame);
		press(rf, "CV", 0);
		assertEquals(3, ((DBTableFrame) window(DBTableFrame.class)).NewTable.getTable().getRowCount());
	}

	@Test
	public void t86TrafoEditorMistypedNumberKeepsTheTrafo() throws Exception {
		// a mistyped number in the PLP transformer editor: the editor stays open, nothing is set
		app.UserWantsTrafoDrawing();
		Trafo t = (Trafo) DeepEdit.MySchematic.Components.lastElement();
		String name = t.getName();
		DeepEdit.MySchematicPanel.OpenPropertyFrame(t);
		PLPTrafoFrame f = (PLPTrafoFrame) DeepEdit.frame.MyTextTrafoChangeFrame;
		f.MyTextField.setText("T1b");
		f.MyTextField26.setText("1O0");
		press(f, "Aceptar", 0);
		assertTrue(f.isShowing());
		assertEquals(name, t.getName());
		f.MyTextField26.setText("100");
		press(f, "Aceptar", 0);
		assertNull(DeepEdit.frame.MyTextTrafoChangeFrame);
		assertEquals("T1b", t.getName());
		assertEquals(100, t.getsmax(), 0.0);
		DeepEdit.removeComponent(t);
	}

	@Test
	public void t8SaveStudy() throws Exception {
		Statement s = DeepEditFrame.conPLPDB.createStatement();
		s.executeUpdate("DELETE FROM Param_Sim");
		s.close();
		STUDY.delete();
		app.UserWantsSavePLPStudy();
		assertEquals(17, count("SELECT COUNT(*) FROM Param_Sim"));
		assertTrue(STUDY.isFile());
	}

	@Test
	public void t9ParallelBranchesRefused() throws Exception {
		// Example1 joins Bus1 and Bus2 by two lines: PLP takes no parallel branches
		assertTrue(app.UserWantsOpenSchematic("examples/Example1.sim"));
		try {
			new PLPUtils(DeepEdit.MySchematic, DeepEditFrame.conPLPDB, app).getBranches();
			fail("parallel lines accepted");
		} catch (PLPException e) {
			assertTrue(e.toString().contains("paralelo"));
		}
	}

	// ------------------------------------------------------------------ stage charts and the load editor
	/** The plants chart of the last stage (Etapa 3, one-based as labelled) shows that stage: its bars add up to the demand. */
	@Test
	public void t5bPlantsChartOfTheLastStage() throws Exception {
		PLPGeneraOpFrame g = new PLPGeneraOpFrame(app);
		g.MyTextField1.setText("3");
		press(g, "Grafica Centrales/Etapa/Sim", 0);
		Frame chart = (Frame) window(PLPBarFrame.class);
		double sum = 0;
		for (Component k : chart.getComponents())
			if (k instanceof com.objectplanet.chart.BarChart) for (double v : ((com.objectplanet.chart.BarChart) k).getSampleValues(0)) sum += v;
		assertEquals(876000 * 4 / 48.0 / 720, sum, 0.01);
		chart.dispose();
		g.dispose();
	}

	/** Aceptar with a wrong number in one field of the load editor changes nothing and keeps it open. */
	@Test
	public void t86LoadEditorTakesNothingOfABadEntry() {
		Load d = (Load) byName("D1");
		double p = d.getpini();
		DeepEdit.MySchematicPanel.OpenPropertyFrame(d);
		PLPLoadFrame f = (PLPLoadFrame) DeepEdit.frame.MyTextLoadChangeFrame;
		f.MyTextField1.setText(String.valueOf(p + 10));
		f.MyTextField6.setText("x");
		press(f, "Aceptar", 0);
		assertEquals(p, d.getpini(), 1e-9);
		assertTrue(f.isDisplayable());
		press(f, "Cancelar", 0);
	}
}
