package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.beldelix.Utils;

/**
 * Transmission Congestion Analysis on the 3-bus network of the pricing tests: a TPDB built from
 * small PLP result files (3 blocks of 24, 48 and 96 h, 2 hydrologies; L12 full in three periods,
 * L23 in one), the ranking of the congested lines, their details window writing a period's
 * dispatch into the schematic, and the branch limit file.
 */
public class TACongestionTest {

	static DeepEdit app;
	static final String PLP = "./results/congestion-plp";
	static final String TPDB = "./results/TA-test.sqlite";

	@BeforeClass
	public static void setUp() throws Exception {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/pricing/TP3bus.sim"));
		copyPLPFiles(PLP);
		new File(TPDB).delete();
		// the start date the TPDB builder asks for
		Utils.externalDate = "01/01/2021";
		new TPDBProcessor(TPDB, PLP, PLP, TPDBProcessor.CASE_PLP).run();
	}

	@AfterClass
	public static void tearDown() {
		Utils.externalDate = null;
		for (Window w : Window.getWindows()) w.dispose();
	}

	static void copyPLPFiles(String folder) throws Exception {
		new File(folder).mkdirs();
		for (File f : new File("src/test/resources/congestion/plp").listFiles()) {
			Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	static double value(Connection c, String object, String result, int block, int hydro) throws Exception {
		List<de.lorronia.ParameterData> l = TPDBProcessor.executeTPDBQuery(c, TPDBProcessor.qryALLVALUES_TPDB, result, block, hydro, "v", null);
		for (de.lorronia.ParameterData p : l) if (p.getStrOwnerName().equals(object)) return p.getdValue();
		throw new AssertionError(object + " " + result + " not in TPDB");
	}

	/** The main window of the analysis, calculated on the test TPDB with the shipped options. */
	static TAMainFrame analyse(boolean bPriceDiff) {
		TAMainFrame f = app.UserWantsTransmissionAnalysis();
		TACongestion ta = f.getTransmissionCongestion();
		ta.setsDBPath(TPDB);
		ta.setbUsePriceDiff(bPriceDiff);
		ta.setsLimitXMLFile("./results/TA-test-limits.xml");
		ta.setRecalculate(true);
		ta.Calculate();
		f.updateGUI();
		return f;
	}

	static TACongestionInfo find(TAMainFrame f, String branch) {
		for (TACongestionInfo i : f.lCongestion) if (i.getBranch().getName().equals(branch)) return i;
		return null;
	}

	static boolean hasEntry(java.awt.Menu m, String label) {
		for (int i = 0; i < m.getItemCount(); i++) if (label.equals(m.getItem(i).getLabel())) return true;
		return false;
	}

	/** The entries are there only where their Obj.priv* switch is on. */
	@Test
	public void menuEntriesFollowTheLicenceSwitches() {
		assertEquals(Obj.privTransmissionAnalysis, hasEntry(DeepEdit.frame.TransmissionPricingMenu, "Transmission Congestion Analysis"));
		assertEquals(Obj.privTP, hasEntry(DeepEdit.frame.TransmissionPricingMenu, "Load TPDB from OPLP"));
		assertEquals(Obj.privVSI, hasEntry(DeepEdit.frame.ViewMenu, "Visual Solution Import"));
	}

	@Test
	public void tpdbBuiltFromPLPResults() throws Exception {
		Connection c = DeepEdit.OpenJDBCConnection(TPDB, true);
		ResultSet r = c.createStatement().executeQuery("SELECT * FROM SimInfo");
		assertTrue(r.next());
		assertEquals(2021, r.getInt("InitialYear"));
		assertEquals(3, r.getInt("BlockNumber"));
		assertEquals(2, r.getInt("HydroNumber"));
		assertEquals("PLP", r.getString("SoftwareSource"));
		assertEquals(150, value(c, "G2", "gen_p", 1, 1), 1e-9);
		assertEquals(60, value(c, "B3", "cmg", 1, 1), 1e-9);
		assertEquals(150, value(c, "L23", "flow", 1, 1), 1e-9);
		// plpcnfli.dat limits, and the maintenance of plpmanli.dat in the third block
		assertEquals(150, value(c, "L23", "maxflow_p", 1, 0), 1e-9);
		assertEquals(145, value(c, "L23", "maxflow_p", 2, 0), 1e-9);
		assertEquals(-145, value(c, "L23", "minflow_p", 2, 0), 1e-9);
		c.close();
	}

	/** Chooses the file in the file dialog that opens next, from another thread. */
	static void chooseInFileDialog(final File f) {
		new Thread(() -> {
			for (int n = 0; n < 300; n++) {
				for (Window w : Window.getWindows()) {
					JFileChooser fc = w.isShowing() && w instanceof JDialog ? chooser(((JDialog) w).getContentPane()) : null;
					if (fc != null) {
						SwingUtilities.invokeLater(() -> {
							fc.setSelectedFile(f);
							fc.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	static JFileChooser chooser(java.awt.Container c) {
		if (c instanceof JFileChooser) return (JFileChooser) c;
		for (java.awt.Component k : c.getComponents()) {
			JFileChooser fc = k instanceof java.awt.Container ? chooser((java.awt.Container) k) : null;
			if (fc != null) return fc;
		}
		return null;
	}

	static double oldTPDB(Connection c, String table, String name, int idDesp) throws Exception {
		java.sql.PreparedStatement ps = c.prepareStatement("SELECT p FROM " + table + " WHERE name = ? AND IdDesp = ?");
		ps.setString(1, name);
		ps.setInt(2, idDesp);
		ResultSet r = ps.executeQuery();
		assertTrue(table + " " + name + " " + idDesp, r.next());
		return r.getDouble(1);
	}

	/**
	 * Load TPDB from OPLP: the PLP folder chosen in its dialog (named with its start, March 2019)
	 * gives the old TPDB layout its months (blocks of 72 and 96 h) and the mean demand and
	 * generation of each month and hydrology, keyed 2 * month + hydrology.
	 */
	@Test
	public void oldTPDBFromPLPFolder() throws Exception {
		File dir = new File("./results/oplp/plp201903");
		copyPLPFiles(dir.getPath());
		File mdb = new File("./results/oplp/TPDB.mdb");
		mdb.delete();
		chooseInFileDialog(dir.getAbsoluteFile());
		TPDBProcessor.load(DeepEdit.OpenODBC_JDBCConnection(mdb.getPath(), true));
		Connection c = DeepEdit.OpenODBC_JDBCConnection(mdb.getPath(), true);
		ResultSet r = c.createStatement().executeQuery("SELECT * FROM SimInfo");
		assertTrue(r.next());
		assertEquals(2019, r.getInt("InitialYear"));
		assertEquals(3, r.getInt("InitialMonth"));
		assertEquals(2, r.getInt("MonthNumber"));
		assertEquals(2, r.getInt("HydroNumber"));
		r = c.createStatement().executeQuery("SELECT d1, d2 FROM blockTime");
		assertTrue(r.next());
		assertEquals(72, r.getDouble(1), 1e-9);
		assertEquals(96, r.getDouble(2), 1e-9);
		assertEquals(300, oldTPDB(c, "demand", "B3", 1), 1e-9);
		assertEquals(300, oldTPDB(c, "generator", "G1", 1), 1e-9);
		assertEquals(200, oldTPDB(c, "generator", "G1", 3), 1e-9);
		// the second month of G2 in the first hydrology, written when the second one begins
		assertEquals(100, oldTPDB(c, "generator", "G2", 3), 1e-9);
		c.close();
	}

	/** A folder without the PLP results leaves the TPDB as it was. */
	@Test
	public void failedReadKeepsTheTPDB() throws Exception {
		File empty = new File("./results/congestion-empty");
		empty.mkdirs();
		TPDBProcessor.dispatchFileDataToDatabase(TPDB, empty.getPath(), empty.getPath(), TPDBProcessor.CASE_PLP);
		Connection c = DeepEdit.OpenJDBCConnection(TPDB, true);
		assertEquals(100, value(c, "L12", "flow", 0, 0), 1e-9);
		c.close();
	}

	@Test
	public void rankingAndDetailsOfTheCongestedLines() throws Exception {
		TAMainFrame f = analyse(true);
		List<TACongestionInfo> ranking = new ArrayList<TACongestionInfo>(f.lCongestion);
		ranking.sort(Comparator.comparingDouble(TACongestionInfo::getIndex).reversed());
		assertEquals("L12", ranking.get(0).getBranch().getName());
		TACongestionInfo l12 = ranking.get(0);
		// full in block 1 of both hydrologies and block 2 of the first: half the periods
		assertEquals(0.5, l12.getProbability(), 1e-9);
		assertEquals(3, l12.getNonConcurrentOccurrences());
		assertTrue(new File("./results/TACongestion.csv").isFile());

		// the details of L23: its only full period is block 2 of hydrology 2 (48 h)
		TACongestionInfo l23 = find(f, "L23");
		TADetailsFrame d = new TADetailsFrame(f, l23);
		int row = -1;
		for (int i = 0; i < d.tblDetails.getRowCount(); i++) {
			if ("BranchLoadMargin".equals(d.tblDetails.getValueAt(i, 3))) row = i;
		}
		assertEquals(2, d.tblDetails.getValueAt(row, 0));
		assertEquals(2, d.tblDetails.getValueAt(row, 1));
		assertEquals(48.0, (Double) d.tblDetails.getValueAt(row, 2), 1e-9);
		// choosing it writes that period's dispatch into the schematic
		d.tblDetails.setRowSelectionInterval(row, row);
		Schematic sch = DeepEdit.MySchematic;
		assertEquals(150, ((Generator) sch.SearchComponentByName("Generator", "G2")).getp0(), 1e-9);
		assertEquals(1.5, Math.abs(((Line) sch.SearchComponentByName("Line", "L23")).getp12()), 1e-9);
		assertEquals(60, ((Busbar) sch.SearchComponentByName("Busbar", "B3")).getspot_p(), 1e-9);
		assertEquals(300, ((Load) sch.SearchComponentByName("Load", "D3")).getpini(), 1e-9);
		d.dispose();
		f.dispose();
	}

	/** With the line load criterion alone, L13 (never above 80 % of its limit) leaves the ranking. */
	@Test
	public void lineLoadCriterionAlone() {
		TAMainFrame f = analyse(false);
		assertTrue(find(f, "L12") != null);
		assertTrue(find(f, "L23") != null);
		assertTrue(find(f, "L13") == null);
		assertEquals(1.0, find(f, "L12").getAverage(de.lorronia.DE_GeneralEnums.CongestionType.BranchLoadMargin), 1e-9);
		f.dispose();
	}

	static java.awt.Component component(java.awt.Container c, java.util.function.Predicate<java.awt.Component> p) {
		for (java.awt.Component k : c.getComponents()) {
			if (p.test(k)) return k;
			java.awt.Component r = k instanceof java.awt.Container ? component((java.awt.Container) k, p) : null;
			if (r != null) return r;
		}
		return null;
	}

	/** OK in the options stores a coefficient still being typed, without Enter pressed first. */
	@Test
	public void optionsOkStoresTheCoefficientBeingTyped() throws Exception {
		TAMainFrame f = app.UserWantsTransmissionAnalysis();
		TAOptionFrame o = new TAOptionFrame(f);
		JTable t = (JTable) component(o.getContentPane(), k -> k instanceof JTable);
		JButton ok = (JButton) component(o.getContentPane(), k -> k instanceof JButton && "OK".equals(((JButton) k).getText()));
		SwingUtilities.invokeAndWait(() -> {
			t.editCellAt(0, 1);
			((JTextField) t.getEditorComponent()).setText("7.5");
			ok.doClick();
		});
		assertEquals(7.5, f.getTransmissionCongestion().getdPriceFactor(), 0.0);
		f.dispose();
	}

	/** The limit file made from the schematic, edited in its window, names the limit of L12. */
	@Test
	public void branchLimitFile() throws Exception {
		String xml = "./results/TA-test-limits.xml";
		new File(xml).delete();
		TAMainFrame f = app.UserWantsTransmissionAnalysis();
		f.getTransmissionCongestion().createLineLimitXMLFileFromSchematic(xml);
		TABranchLimitFrame lf = new TABranchLimitFrame(f, xml);
		lf.setTblValues(TACongestion.loadLimitsFromXML(xml));
		XmlBranchLimitInfos limits = lf.getBranchLimitsFromGUI();
		assertEquals(3, limits.getBranchLimitInfo().size());
		for (XmlBranchLimitInfo i : limits.getBranchLimitInfo()) {
			assertEquals(200, i.getThermalLimit_Pmax(), 1e-9);
			assertEquals(-200, i.getThermalLimit_Pmin(), 1e-9);
			if (i.getBranchName().equals("L12")) i.setRealLimitReason("N-1 of the B1-B2 corridor");
		}
		TACongestion.saveLimitsInXml(xml, limits);
		lf.dispose();
		f.dispose();
		TACongestionInfo l12 = find(analyse(true), "L12");
		assertEquals("N-1 of the B1-B2 corridor", l12.ldescription.get(0));
		assertFalse(find(analyse(true), "L23").ldescription.get(0).contains("N-1"));
	}
}
