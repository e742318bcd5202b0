package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorronia.DE_GeneralEnums;

/**
 * Visual Solution Import of a dispatch into the 3-bus network of the pricing tests: from the small
 * PLP result files of the congestion tests, and from a case stored on the case server, a MariaDB
 * on this machine (localhost:3306, user and password deepedit; databases hechos and datosplexos,
 * whose tables the test makes from database/schema/hechos.sql and datosplexos.sql).
 */
public class VisualImportTest {

	static DeepEdit app;
	static final String PLP = "./results/visualimport-plp";
	static final String HOST = "localhost:3306", USER = "deepedit", PASS = "deepedit";

	@BeforeClass
	public static void setUp() throws Exception {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/pricing/TP3bus.sim"));
		TACongestionTest.copyPLPFiles(PLP);
	}

	@AfterClass
	public static void tearDown() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	static comp c(String cls, String name) {
		return DeepEdit.MySchematic.SearchComponentByName(cls, name);
	}

	@Test
	public void dispatchFromPLPFiles() throws Exception {
		VisualImportFrame f = app.UserWantsVisualImport();
		assertTrue(VisualImport.isValidSolutionFolder(DE_GeneralEnums.DispatchSoftware.PLP, PLP, "2021"));
		VisualImport vi = new VisualImport(DeepEdit.MySchematic, DeepEdit.frame, f);
		// stage 2 of the second hydrology: G1 and G2 150 MW each, L23 and L13 150 MW
		vi.initDispatch(new String[]{PLP, PLP}, DE_GeneralEnums.DispatchSoftware.PLP, "2021", "1", "1", "1", "2", "1", "2");
		vi.run();
		assertEquals(150, ((Generator) c("Generator", "G1")).getp0(), 1e-9);
		assertEquals(150, ((Generator) c("Generator", "G2")).getp0(), 1e-9);
		assertEquals(0, ((Line) c("Line", "L12")).getp12(), 1e-9);
		assertEquals(1.5, Math.abs(((Line) c("Line", "L23")).getp12()), 1e-9);
		assertEquals(1.5, Math.abs(((Line) c("Line", "L13")).getp12()), 1e-9);
		assertEquals(150, ((Line) c("Line", "L23")).getsmax(), 1e-9);
		assertEquals(60, ((Busbar) c("Busbar", "B3")).getspot_p(), 1e-9);
		assertEquals(300, ((Load) c("Load", "D3")).getpini(), 1e-9);
		assertTrue(new File(PLP, "VisualImport.log").isFile());
		f.dispose();
	}

	static Object get(Object o, String field) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	/** OK of the local PLP import reads the hydrology from the Simulation row, not from Block. */
	@Test
	public void dispatchFromPLPFilesByTheFrame() throws Exception {
		VisualImportFrame f = app.UserWantsVisualImport();
		((javax.swing.JTextField) get(f, "LocalSourcetxt")).setText(PLP);
		javax.swing.JTable t = (javax.swing.JTable) get(f, "TimeControlLocaltbl");
		t.setValueAt("2021", 3, 1);
		t.setValueAt("2", 4, 1);
		t.setValueAt("1", 5, 1);
		t.setValueAt("2", 6, 1);
		((javax.swing.JButton) get(f, "Okbtn")).doClick();
		((Thread) get(f, "ShCThread")).join();
		// stage 2 of the second hydrology (the first has G1 at 300 MW)
		assertEquals(150, ((Generator) c("Generator", "G1")).getp0(), 1e-9);
		f.dispose();
	}

	/** OK with "Use schematic from DeepDB" whose database cannot be read says so and loads no dispatch. */
	@Test
	public void unreadableSchematicDatabaseStopsTheImport() throws Exception {
		File db = new File("database/DeepDB.mdb"), kept = new File("database/DeepDB.mdb.kept");
		DeepEdit.CloseJDBCConnection(DeepEditFrame.con);
		DeepEditFrame.con = null;
		if (db.exists()) Files.move(db.toPath(), kept.toPath());
		try {
			Files.write(db.toPath(), "not an Access file".getBytes());
			VisualImportFrame f = app.UserWantsVisualImport();
			((javax.swing.JTextField) get(f, "LocalSourcetxt")).setText(PLP);
			javax.swing.JTable t = (javax.swing.JTable) get(f, "TimeControlLocaltbl");
			t.setValueAt("2021", 3, 1);
			t.setValueAt("2", 4, 1);
			((javax.swing.JRadioButton) get(f, "DBSchematicbtn")).setSelected(true);
			((javax.swing.JButton) get(f, "Okbtn")).doClick();
			assertTrue(((javax.swing.JLabel) get(f, "StatusMessagelbl")).getText().startsWith("Error loading Schematic"));
			assertEquals(null, get(f, "ShCThread"));
			f.dispose();
		} finally {
			db.delete();
			if (kept.exists()) Files.move(kept.toPath(), db.toPath());
		}
	}

	/** A server load whose database cannot be reached ends on the error, not on success. */
	@Test
	public void unreachableCaseServerIsReported() throws Exception {
		VisualImportFrame f = app.UserWantsVisualImport();
		f.setHost("localhost:1");
		((javax.swing.JCheckBox) get(f, "ExternalDBChk")).setSelected(true);
		javax.swing.JTable cases = (javax.swing.JTable) get(f, "RetrieveCaseslServertbl");
		((javax.swing.table.DefaultTableModel) cases.getModel()).addRow(new Object[]{"SIC", "7", "2021-01-01", "2021-01-04"});
		cases.setRowSelectionInterval(0, 0);
		((javax.swing.JButton) get(f, "Okbtn")).doClick();
		assertTrue(((javax.swing.JLabel) get(f, "StatusMessagelbl")).getText().startsWith("Error while retrieving data"));
		f.dispose();
	}

	/** OK while a PLP load thread still runs starts no second load on the shared importer. */
	@Test
	public void secondLoadWhileOneRunsStartsNothing() throws Exception {
		VisualImportFrame f = app.UserWantsVisualImport();
		((javax.swing.JTextField) get(f, "LocalSourcetxt")).setText(PLP);
		java.util.concurrent.CountDownLatch end = new java.util.concurrent.CountDownLatch(1);
		Thread running = new Thread(() -> { try { end.await(); } catch (InterruptedException e) { } });
		running.start();
		java.lang.reflect.Field th = VisualImportFrame.class.getDeclaredField("ShCThread");
		th.setAccessible(true);
		th.set(f, running);
		((javax.swing.JButton) get(f, "Okbtn")).doClick();
		assertTrue(get(f, "ShCThread") == running);
		end.countDown();
		f.dispose();
	}

	/** The settings dialog opens on the current vendor, so OK after editing only the host keeps it. */
	@Test
	public void settingsDialogKeepsTheVendor() throws Exception {
		VisualImportFrame f = app.UserWantsVisualImport();
		f.setTypedb("odbc");
		VisualImportDBJDialog d = new VisualImportDBJDialog(f, false);
		((javax.swing.JTextField) get(d, "txthost")).setText("otherhost:3306");
		((javax.swing.JButton) get(d, "okButton")).doClick();
		assertEquals("odbc", f.getTypedb());
		assertEquals("otherhost:3306", f.getHost());
		f.dispose();
	}

	/** A folder without plpcen.csv is no PLP solution. */
	@Test
	public void incompleteFolderIsRefused() throws Exception {
		File dir = new File("./results/visualimport-incomplete");
		TACongestionTest.copyPLPFiles(dir.getPath());
		new File(dir, "plpcen.csv").delete();
		assertTrue(!VisualImport.isValidSolutionFolder(DE_GeneralEnums.DispatchSoftware.PLP, dir.getPath(), "2021"));
	}

	/** Makes the two databases of the case server and stores case 7, a daily case of 2021-01-01. */
	static void storeCase() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mysql://" + HOST + "/", USER, PASS);
		Statement s = c.createStatement();
		for (String db : new String[]{"hechos", "datosplexos"}) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
			s.execute("USE " + db);
			for (String line : Files.readAllLines(new File("database/schema/" + db + ".sql").toPath())) {
				if (line.trim().endsWith(";")) s.execute(line.trim().replaceAll(";$", ""));
			}
		}
		s.execute("INSERT INTO hechos.fact_casos VALUES (7, 'SIC', '2021-01-01', 'diario')");
		insert(c, "costomarginal", new Object[][]{{"B1", 20.0, 0.0}, {"B2", 60.0, 0.0}, {"B3", 50.0, 300.0}});
		insert(c, "potenciagenerada", new Object[][]{{"G1", 300.0, 0.0, 400.0}, {"G2", 0.0, 0.0, 200.0}});
		insert(c, "flujolinea", new Object[][]{{"L12", 100.0}, {"L23", 100.0}, {"L13", 200.0}});
		s.execute("INSERT INTO datosplexos.datoslinea VALUES (7, '2021-01-01', 'L12', 100, 100), (7, '2021-01-01', 'L23', 150, 150), (7, '2021-01-01', 'L13', 250, 250)");
		s.execute("INSERT INTO datosplexos.datoscentrales VALUES (7, 'G1', 20), (7, 'G2', 60)");
		c.close();
	}

	/** Rows of case 7 at hour 1 of 2021-01-01: name and values. */
	static void insert(Connection c, String table, Object[][] rows) throws Exception {
		String q = "?";
		for (int i = 1; i < rows[0].length; i++) q += ",?";
		PreparedStatement ps = c.prepareStatement("INSERT INTO datosplexos." + table + " VALUES (7, '2021-01-01', 1, " + q + ")");
		for (Object[] row : rows) {
			for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
			ps.executeUpdate();
		}
	}

	@Test
	public void dispatchFromTheCaseServer() throws Exception {
		try {
			storeCase();
		} catch (java.sql.SQLException e) {
			Assume.assumeNoException("no MariaDB at " + HOST + " for user " + USER, e);
		}
		VisualImport vi = new VisualImport(DeepEdit.MySchematic, DeepEdit.frame, null);
		// the connection as the settings dialog (VisualImportDBJDialog) sets it
		vi.setHost(HOST);
		vi.setUserdb(USER);
		vi.setPassdb(PASS);
		assertEquals("SIC,7,2021-01-01,2021-01-04", vi.RetreiveDBCases().get(0));
		vi.SetDispatchSICfromDB(app, PLP, "mysql", HOST, vi.getNamedb_dispatch(), USER, PASS, 1, 1, 1, 2021, 7);
		assertEquals(300, ((Generator) c("Generator", "G1")).getp0(), 1e-9);
		assertEquals(20, ((Generator) c("Generator", "G1")).alpha, 1e-9);
		assertEquals(2.0, Math.abs(((Line) c("Line", "L13")).getp12()), 1e-9);
		assertEquals(250, ((Line) c("Line", "L13")).getsmax(), 1e-9);
		assertEquals(60, ((Busbar) c("Busbar", "B2")).getspot_p(), 1e-9);
		// G2 does not run in this hour
		assertTrue(!c("Generator", "G2").getinservice());
		assertTrue(new File(PLP, "warning.txt").isFile());
	}

	/**
	 * PLEXOS generation over the Chilean clock change (2021-09-05 has 23 hours): each day keeps its
	 * own slot, and the rows of the failure unit FALLA1 do not overwrite G1.
	 */
	@Test
	public void plexosGenerationOverTheClockChange() throws Exception {
		java.util.TimeZone tz = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Santiago"));
		try {
			File dir = new File("./results/visualimport-plexos");
			dir.mkdirs();
			Files.write(new File(dir, "potencia_generada.csv").toPath(), ("name,year,month,day,hour,value\n"
					+ "G1,2021,9,4,1,10\nG1,2021,9,5,1,20\nG1,2021,9,6,1,30\n"
					+ "FALLA1,2021,9,4,1,99\nFALLA1,2021,9,5,1,99\nFALLA1,2021,9,6,1,99\n").getBytes());
			Lee_plexoscen data = new Lee_plexoscen();
			data.readdata(dir.getPath());
			assertEquals(1, data.nombre_gen.length);
			assertEquals(3, data.p_gen[0].length);
			assertEquals(10, data.p_gen[0][0][0], 0);
			assertEquals(20, data.p_gen[0][1][0], 0);
			assertEquals(30, data.p_gen[0][2][0], 0);
		} finally {
			java.util.TimeZone.setDefault(tz);
		}
	}
}
