/*
 * Drives the PET study manager end to end on a headless application. Each test starts with the
 * example network loaded. It then builds or opens a PET case, either directly through PETmanager
 * or by pressing through the New wizard, and checks the workbook cells, the written data and
 * config files, and the Swing windows that result. The case is held statically by PETmanager and
 * tests set Utils.chooserPath before actions that take a file, so the teardown resets both.
 * Widgets are found by walking the component tree recursively, and background work is awaited by
 * polling with short sleeps.
 */
package de.elvotec.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.beldelix.ExcelUtil;
import de.beldelix.Utils;
import de.braretro.DeepEdit;
import de.braretro.Simulation;
import de.braretro.comp;

/**
 * The PET study manager on the example network (examples/Example1.sim: Bus1..Bus3, Line1, Line2,
 * Trafo1, Gen1, Gen2, Load1) with the model, mapping and workbook of ./config.
 */
public class PETStudyTest {

	/**
	 * Each test gets a fresh folder that is deleted afterwards, so workbooks and data files
	 * written by one test are never seen by another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Created in start and shut down in exit, once per test.
	 */
	DeepEdit app;

	@Before
	public void start() {
		// The flag is set before the start call so the instance already sees it while starting.
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		// Every test relies on this network (Gen1, Gen2, Bus1..Bus3), so a failed load stops the
		// test here instead of failing later on a missing component.
		assertTrue(app.UserWantsOpenExample("examples/Example1.sim"));
	}

	@After
	public void exit() {
		// The case lives in PETmanager's static state, so it is closed first so that it cannot
		// carry over into the next test.
		PETmanager.closePETCase();
		// Cleared so that a path left by one test is not taken as the file of the next.
		Utils.chooserPath = null;
		// Wizards, set windows and dialogs left open by a test are disposed here; the main frame
		// is left to UserWantsExit.
		for (Window w : Window.getWindows()) {
			if (w != DeepEdit.frame) w.dispose();
		}
		app.UserWantsExit();
	}

	/** the case the wizard's Finish makes: a Simulation in the schematic, then PETmanager.newPETCase */
	private String newCase() throws Exception {
		// The Simulation is added to the schematic and filled with the same parameters the wizard
		// sets before PETmanager is given it.
		Simulation sim = new Simulation("Case1");
		DeepEdit.addComponent(sim);
		// The returned path is where newPETCase writes the workbook, so callers can read its cells
		// back.
		String file = tmp.getRoot().getPath() + File.separator + "Case1.xlsm";
		sim.setParameterValue(file, "simsourcefile");
		sim.setParameterValue("true", "isenabled");
		sim.setParameterValue("PET", "type");
		// The model file comes from the application option, and the initial period comes from the
		// active schematic's first period.
		sim.setParameterValue(DeepEdit.getOptionValue("DE-PET_modelfile"), "simconfigfile");
		sim.setParameterValue(String.valueOf(DeepEdit.getActiveSchematic().getiniperiod()), "initialperiod");
		sim.setParameterValue("1", "LDC_numblocks");
		sim.setParameterValue("1", "totalhydro");
		// setPETCase must come before newPETCase, which works on the case set here.
		PETmanager.setPETCase(sim);

		PETmanager.newPETCase();
		return file;
	}

	/** a cell of the SETS sheet of a workbook as text */
	private static String cell(String file, String ref) throws Exception {
		// CellReference turns an A1-style reference into zero-based indices, e.g. "F2" gives row
		// 1, column 5, the same cell the sync test edits through getRow(1).getCell(5).
		org.apache.poi.ss.util.CellReference r = new org.apache.poi.ss.util.CellReference(ref);
		org.apache.poi.ss.usermodel.Workbook wb = ExcelUtil.openExcelConnection(file);
		// The workbook is opened again on each call, so the value read is what is on disk now. POI
		// gives null for an absent row or cell, so this throws until the sheet is written, which
		// wizardCase relies on while polling.
		return wb.getSheet("SETS").getRow(r.getRow()).getCell(r.getCol()).toString();
	}

	@Test
	public void newCaseIsSavedToItsWorkbookAndReadBack() throws Exception {
		// The workbook is written by newCase, so the first asserts read what was saved from the
		// example network.
		String file = newCase();
		// the sets of the network are in the workbook
		assertEquals("Gen1", cell(file, "A2"));
		assertEquals("Gen2", cell(file, "A3"));
		assertEquals("Bus3", cell(file, "B4"));
		assertEquals("2001", cell(file, "D2"));
		// F2 holds Gen1's maximum power, 150 MW, which is the value the sync test later changes to
		// 175.
		assertEquals("150.0", cell(file, "F2"));
		// The case is closed before reopening so the simulation has to be rebuilt from the
		// workbook, not found still in memory.
		PETmanager.closePETCase();

		// Open: the schematic and the active simulation come back from the workbook
		assertTrue(app.UserWantsNewSchematic());
		Utils.chooserPath = file;
		DeepEdit.loadSchematicFromFile(file);
		Simulation sim = DeepEdit.getActiveSimulation();
		assertNotNull(sim);
		assertEquals(file, sim.getParameterValue("simsourcefile"));
		// Two generators, the same as in the example network, so the schematic came back whole.
		List<comp> gens = DeepEdit.getComponents("Generator");
		assertEquals(2, gens.size());
	}

	@Test
	public void executeWritesTheSetsAndParametersOfTheNetwork() throws Exception {
		newCase();
		// newFile creates an empty file, and executePETCase writes the data into the file named by
		// chooserPath, so the reads below see only this run's output.
		File out = tmp.newFile("PET_data.txt");
		Utils.chooserPath = out.getPath();
		PETmanager.executePETCase();
		String data = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(data.contains("SETS"));
		assertTrue(data.contains("Gen1"));
		assertTrue(data.contains("Bus3"));
		assertTrue(data.contains("Line2"));
		assertTrue(data.contains("PMax(gen)"));
		// the sets hold exactly the network's components, the parameters their values
		assertTrue(data.contains(" /\n Gen1,\n Gen2\n /"));
		assertTrue(data.contains(" /\n Bus1,\n Bus2,\n Bus3\n /"));
		// (?s) lets .* cross line breaks, and 150\.0+ accepts any number of trailing zeros, e.g.
		// 150.000.
		assertTrue(data.matches("(?s).*Gen1\\s+150\\.0+\\s.*"));
		assertTrue(data.matches("(?s).*Gen2\\s+60\\.0+\\s.*"));
		// the two text files next to the workbook, from its CONFIG sheet
		File conf = new File(tmp.getRoot(), "PETgamsConfig.txt");
		assertTrue(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8).contains("$setglobal datafile PET_data.txt"));
		assertTrue(new File(tmp.getRoot(), "Report.txt").exists());
	}

	/** System::minreserve takes the system's minimum reserve, not its reserve violation price */
	@Test
	public void minReserveParameterTakesTheMinimumReserve() throws Exception {
		// The two system values differ (500 and 40), so taking the wrong one would give 500 and
		// fail the assert.
		DeepEdit.getActiveSchematic().setSystemParameter("reservevioprice", "500");
		DeepEdit.getActiveSchematic().setSystemParameter("minreserve", "40");
		de.lanvinix.gmsi.GMSi_Parameter p = new de.lanvinix.gmsi.GMSi_Parameter("System::minreserve");
		// defaultParameter fills the parameter's value from the active schematic's system
		// parameters.
		new de.lanvinix.gmsi.GMSi_solver().defaultParameter(p);
		assertEquals(40.0, p.getValue(), 1e-9);
	}

	@Test
	public void syncExcelToSchematicAndSaveAs() throws Exception {
		String file = newCase();
		// a value changed in the workbook reaches the generator
		org.apache.poi.ss.usermodel.Workbook wb = ExcelUtil.openExcelConnection(file);
		// Row 1, column 5 is F2, Gen1's maximum power, changed from 150 to 175.
		wb.getSheet("SETS").getRow(1).getCell(5).setCellValue(175.0);
		// The workbook is saved first because the sync reads from the file on disk.
		ExcelUtil.saveExcelWorkbook(wb, file);
		assertTrue(app.UserWantsSyncSchematicFromExcel());
		// The method name is spelled getParamaterValue in the component API.
		assertEquals(175.0, Double.parseDouble(DeepEdit.getComponent("Gen1", "Generator").getParamaterValue("pmax")), 1e-9);

		// Save As: a new workbook with the schematic, the simulation pointing to it
		String file2 = tmp.getRoot().getPath() + File.separator + "Case2.xlsm";
		// UserWantsSavePETCase(true) saves to a new workbook, whose path is taken from
		// chooserPath.
		Utils.chooserPath = file2;
		assertTrue(app.UserWantsSavePETCase(true));
		assertEquals(file2, PETmanager.getPETCase().getParameterValue("simsourcefile"));
		// F2 of the new workbook holds 175, so Save As wrote the synced schematic and not the
		// original workbook.
		assertEquals("175.0", cell(file2, "F2"));

		// Close ends the case; Open the new workbook
		assertTrue(app.UserWantsCloseSchematic());
		assertNull(PETmanager.getPETCase());
		assertNull(DeepEdit.getActiveSimulation());
		// Open takes its file from chooserPath, which still points to Case2.
		assertTrue(app.UserWantsOpenPETCase());
		assertEquals(2, DeepEdit.getComponents("Generator").size());
		assertEquals(file2, PETmanager.getPETCase().getParameterValue("simsourcefile"));
	}

	@Test
	public void openRefusesAFileThatIsNoWorkbook() throws Exception {
		// A .sim schematic is not a workbook: open must return false and leave no case set.
		Utils.chooserPath = new File("examples/Example1.sim").getPath();
		assertFalse(app.UserWantsOpenPETCase());
		assertNull(PETmanager.getPETCase());
	}

	/**
	 * Searches depth-first in component order, entering nested containers, and returns the first
	 * match or null if none.
	 */
	private static <T> T find(java.awt.Container c, Class<T> cls) {
		for (java.awt.Component k : c.getComponents()) {
			if (cls.isInstance(k)) return cls.cast(k);
			if (k instanceof java.awt.Container) {
				T t = find((java.awt.Container) k, cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** the chart of the first output the viewer shows for a result folder (PET or PLP) */
	private org.jfree.data.category.CategoryDataset view(String folder, boolean plp) throws Exception {
		// The viewer wizard is built directly. Its first text field takes the result folder.
		de.braretro.vsi.PET_reportWizard w = new de.braretro.vsi.PET_reportWizard(DeepEdit.frame, "PET Solution Viewer");
		find(w.getContentPane(), javax.swing.JTextField.class).setText(new File(folder).getPath());
		if (plp) {
			// PLP output is chosen by selecting the radio button whose label mentions PLP.
			for (javax.swing.JRadioButton b : radios(w.getContentPane())) if (b.getText().contains("PLP")) b.setSelected(true);
		}
		// finishWizard puts a VSI_mainPanel into the main frame, where it is looked up next.
		w.finishWizard();
		w.dispose();
		de.braretro.vsi.VSI_mainPanel panel = find(DeepEdit.frame, de.braretro.vsi.VSI_mainPanel.class);
		assertNotNull(panel);
		// the first output (Despacho) is read in the background, then charted: one series per generator
		org.jfree.chart.ChartPanel chart = null;
		// Polls up to 100 times at 100 ms, about 10 seconds, for the chart to appear once the
		// background read ends.
		for (int i = 0; i < 100 && chart == null; i++) {
			Thread.sleep(100);
			chart = find(panel, org.jfree.chart.ChartPanel.class);
		}
		assertNotNull(chart);
		// In a category dataset, rows are the series and columns the categories, which the callers
		// count.
		return chart.getChart().getCategoryPlot().getDataset();
	}

	@Test
	public void solutionViewerShowsTheChartsOfAResultFolder() throws Exception {
		// Despacho: one series per generator, one category per year
		org.jfree.data.category.CategoryDataset ds = view("src/test/resources/pet/result1", false);
		// Two generators give two series, and two years give two categories.
		assertEquals(2, ds.getRowCount());
		assertEquals(2, ds.getColumnCount());
	}

	@Test
	public void solutionViewerReadsPLPOutputsWithTheirOwnMapping() throws Exception {
		// plpcen.csv: two plants over three stages
		org.jfree.data.category.CategoryDataset ds = view("src/test/resources/pet/plp1", true);
		// Two plants give two series, and three stages give three categories.
		assertEquals(2, ds.getRowCount());
		assertEquals(3, ds.getColumnCount());
	}

	/**
	 * Collects every radio button in the tree, nested ones included, in component order.
	 */
	private static java.util.List<javax.swing.JRadioButton> radios(java.awt.Container c) {
		java.util.List<javax.swing.JRadioButton> l = new java.util.ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof javax.swing.JRadioButton) l.add((javax.swing.JRadioButton) k);
			if (k instanceof java.awt.Container) l.addAll(radios((java.awt.Container) k));
		}
		return l;
	}

	/** presses one of the wizard's arrow/finish labels (icon file name ends with the given text) as a user can: shown whole and enabled */
	private static void press(java.awt.Container c, String icon) throws Exception {
		java.util.List<javax.swing.JLabel> l = new java.util.ArrayList<>();
		collect(c, l);
		for (javax.swing.JLabel b : l) {
			// String.valueOf turns a null description into "null", so labels without one are
			// skipped instead of throwing.
			if (b.getIcon() instanceof javax.swing.ImageIcon && String.valueOf(((javax.swing.ImageIcon) b.getIcon()).getDescription()).endsWith(icon)) {
				// Comparing the visible rectangle with the full size fails when the label is
				// clipped, e.g. scrolled out or cut off by the layout.
				assertTrue(icon + " is not shown", b.isShowing() && b.getVisibleRect().getSize().equals(b.getSize()));
				assertTrue(icon + " is disabled", b.isEnabled());
				// Any showing dialog other than the label's own window would block a real click,
				// so its presence fails the test.
				for (Window x : Window.getWindows())
					assertFalse("a message is in front of the wizard", x instanceof javax.swing.JDialog && x.isShowing() && x != javax.swing.SwingUtilities.getWindowAncestor(b));
				// The labels act on mouse release, so a release event at (1,1) with one click is
				// fired to each listener on the event thread.
				javax.swing.SwingUtilities.invokeAndWait(() -> {
					for (java.awt.event.MouseListener m : b.getMouseListeners())
						m.mouseReleased(new java.awt.event.MouseEvent(b, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
				});
				// the panels' shown/hidden events come through the event queue
				javax.swing.SwingUtilities.invokeAndWait(() -> { });
				javax.swing.SwingUtilities.invokeAndWait(() -> { });
				// Only the first matching label is pressed; if none matches, the AssertionError
				// below is thrown.
				return;
			}
		}
		throw new AssertionError("no " + icon);
	}

	/**
	 * Appends every label in the tree to the given list, depth-first.
	 */
	private static void collect(java.awt.Container c, java.util.List<javax.swing.JLabel> l) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof javax.swing.JLabel) l.add((javax.swing.JLabel) k);
			if (k instanceof java.awt.Container) collect((java.awt.Container) k, l);
		}
	}

	/** File > PET Study Manager > New, through the wizard as a user goes: case Case1 in the temporary folder; its workbook */
	private String wizardCase() throws Exception {
		app.UserWantsNewPETCase();
		// Polls until the wizard window is showing.
		PETNew_Wizard w = shown(PETNew_Wizard.class); // modal: pressed from here
		press(w.getContentPane(), "right_round.png"); // New case -> Case info: a new Simulation
		// The first step creates the case's temporary Simulation.
		assertNotNull(w.getTempSimulation());
		// Fields are found by their default texts and changed on the event thread, since the
		// wizard is showing.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (javax.swing.JTextField t : allFields(w.getContentPane())) {
				if ("New_PETCase".equals(t.getText())) t.setText("Case1"); // case name
				else if ("./database".equals(t.getText())) t.setText(tmp.getRoot().getPath()); // destination folder
			}
		});
		press(w.getContentPane(), "right_round.png");
		// step 2: the network's study years, one LDC, block and hydrology from the shipped workbook
		PETNew_Step2 sim = all(w.getContentPane(), PETNew_Step2.class).get(0);
		// Years are counted inclusively, e.g. 2003..2006 gives 2006 - 2003 + 1 = 4.
		int ini = DeepEdit.getActiveSchematic().getiniperiod(), years = DeepEdit.getActiveSchematic().getendperiod() - ini + 1;
		// The four counts are joined into one string so a failure shows them all at once.
		assertEquals(years + " 1 1 1", sim.getNumPeriods() + " " + sim.getNumLDCs() + " " + sim.getNumBlocks() + " " + sim.getNumHydroSamples());
		assertEquals(String.valueOf(ini), String.valueOf(sim.getInitialPeriod()));
		// Three more Next presses reach the last step, where OK finishes.
		for (int i = 0; i < 3; i++) press(w.getContentPane(), "right_round.png");
		press(w.getContentPane(), "ok.png");
		String file = tmp.getRoot().getPath() + File.separator + "Case1.xlsm";
		// the case is written in the background
		String gen = null;
		// Reading A3 throws while the workbook is missing or still being written; polling for up
		// to about 10 seconds stops once Gen2 is there.
		for (int i = 0; i < 100 && gen == null; i++) {
			Thread.sleep(100);
			try {
				gen = cell(file, "A3");
			} catch (Exception e) {
				gen = null;
			}
		}
		assertEquals("Gen2", gen);
		Thread.sleep(500); // the workbook is saved last
		return file;
	}

	@Test
	public void wizardMakesANewCaseInItsWorkbook() throws Exception {
		String file = wizardCase();
		// The case keeps the name typed in the wizard and the PET type.
		assertEquals("Case1", PETmanager.getPETCase().getName());
		assertEquals("PET", PETmanager.getPETCase().getParameterValue("type"));
		// read back: the network and the case come from the workbook
		assertTrue(app.UserWantsCloseSchematic());
		Utils.chooserPath = file;
		assertTrue(app.UserWantsOpenPETCase());
		assertEquals(2, DeepEdit.getComponents("Generator").size());
		assertEquals("Case1", PETmanager.getPETCase().getName());
	}

	@Test
	public void wizardCaseOfTwoLinesIsExecuted() throws Exception {
		// years 2003..2006, Bus1..Bus3, lines LA (x 0.4) and LB (x 0.25), Gen1 (150 MW), Gen2 (10..60 MW), Load1, Load2
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/pet/TwoLines.sim"));
		String file = wizardCase();
		// the lines come into the line column of SETS through XLin
		assertEquals("LA", cell(file, "C2"));
		assertEquals("LB", cell(file, "C3"));
		File out = tmp.newFile("PET_data.txt");
		Utils.chooserPath = out.getPath();
		assertTrue(app.UserWantsExecutePETCase());
		String data = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// the network's years, and the first and last period chosen among them
		assertTrue(data.contains("periods Periods of the study\n /\n 2003,\n 2004,\n 2005,\n 2006\n /"));
		assertTrue(data.contains("iniper First period of the case\n /\n 2003\n /"));
		// The last period may be any of the network's years, so only the range 2003..2006 is
		// checked.
		assertTrue(data.matches("(?s).*endper Last period of the case\n /\n 200[3-6]\n /.*"));
		assertTrue(data.contains("lin Lines\n /\n LA,\n LB\n /"));
		assertTrue(data.contains("gen Generators\n /\n Gen1,\n Gen2\n /"));
		assertTrue(data.contains("bus Busbars\n /\n Bus1,\n Bus2,\n Bus3\n /"));
		assertTrue(data.contains("hydro Hydrologies\n /\n 1\n /"));
		assertTrue(data.matches("(?s).*PMax\\(gen\\).*Gen1\\s+150\\.0+\\s.*"));
		assertTrue(data.matches("(?s).*PMin\\(gen\\).*Gen2\\s+10\\.0+\\s.*"));
		// Line reactances appear without a leading zero, e.g. 0.4 as .40 and 0.25 as .250, with
		// trailing zeros allowed.
		assertTrue(data.matches("(?s).*XLin\\(lin\\)\\s+.*\\s+LA\\s+\\.40+\\s+LB\\s+\\.250+\\s.*"));
		File conf = new File(tmp.getRoot(), "PETgamsConfig.txt");
		assertTrue(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8).contains("$setglobal datafile PET_data.txt"));
	}

	@Test
	public void wizardFromNoChosenSimulationReadsTheShippedWorkbook() throws Exception {
		app.UserWantsNewPETCase();
		PETNew_Wizard w = shown(PETNew_Wizard.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// Choosing the "existent" option but picking no simulation still lets the wizard go on
			// with a new case.
			for (javax.swing.JRadioButton b : radios(w.getContentPane())) if (b.getText().contains("existent")) b.setSelected(true);
		});
		press(w.getContentPane(), "right_round.png"); // no simulation picked: a new case on the shipped workbook
		press(w.getContentPane(), "right_round.png");
		PETNew_Step2 sim = all(w.getContentPane(), PETNew_Step2.class).get(0);
		// The LDC, block and hydrology counts are read from the shipped workbook, each 1.
		assertEquals("1 1 1", sim.getNumLDCs() + " " + sim.getNumBlocks() + " " + sim.getNumHydroSamples());
	}

	/**
	 * Collects every text field in the tree, nested ones included, in component order.
	 */
	private static java.util.List<javax.swing.JTextField> allFields(java.awt.Container c) {
		java.util.List<javax.swing.JTextField> l = new java.util.ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof javax.swing.JTextField) l.add((javax.swing.JTextField) k);
			if (k instanceof java.awt.Container) l.addAll(allFields((java.awt.Container) k));
		}
		return l;
	}

	/** presses the "..." button of the row of the data tab that holds a set or parameter of this name */
	private static void open(javax.swing.JTable t, String name) throws Exception {
		for (int r = 0; r < t.getRowCount(); r++) {
			// Column 3 holds the set or parameter object itself, and convertRowIndexToModel maps
			// the view row in case the table is sorted.
			Object o = t.getModel().getValueAt(t.convertRowIndexToModel(r), 3);
			String n = o instanceof de.lanvinix.DE_Set ? ((de.lanvinix.DE_Set) o).getName() : ((de.lanvinix.DE_Parameter) o).getName();
			if (name.equals(n)) {
				final int row = r;
				// the windows are modal: pressed later on the event thread
				javax.swing.SwingUtilities.invokeLater(() -> {
					// Editing column 2 installs its button editor, which is then clicked.
					t.editCellAt(row, 2);
					((javax.swing.JButton) t.getEditorComponent()).doClick();
				});
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void dataTabOpensTheSetAndParameterWindows() throws Exception {
		newCase();
		javax.swing.JTable t = null;
		// The data tab's table is taken as a four-column table in the main frame; the last one
		// found wins.
		for (javax.swing.JTable k : tables(DeepEdit.frame)) if (k.getColumnCount() == 4) t = k;
		assertNotNull(t);
		// one row per set and parameter of the model
		assertEquals(16, t.getRowCount());
		open(t, "Generator");
		de.lanvinix.gmsi.GmsiSETVisualFrame sf = shown(de.lanvinix.gmsi.GmsiSETVisualFrame.class);
		// The Generator set window lists Gen1 and Gen2.
		assertEquals(2, sf.getSetTable().getRowCount());
		sf.dispose();
		open(t, "Generator::pmax");
		shown(de.lanvinix.DefaultParameterVisualFrame.class).dispose();
	}

	@Test
	public void pasteLeavesASetOfTheDataTabAsItIs() throws Exception {
		newCase();
		javax.swing.JTable t = null;
		for (javax.swing.JTable k : tables(DeepEdit.frame)) if (k.getColumnCount() == 4) t = k;
		open(t, "Generator");
		de.lanvinix.gmsi.GmsiSETVisualFrame sf = shown(de.lanvinix.gmsi.GmsiSETVisualFrame.class);
		javax.swing.JTable st = sf.getSetTable();
		String before = String.valueOf(st.getValueAt(0, 1));
		// the data tab shows the set read-only; CTRL+V on its first name cell
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection("GenX"), null);
		javax.swing.KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		// Selecting the cell and firing the action bound to CTRL+V both run later on the event
		// thread, so a modal question cannot block the test thread.
		javax.swing.SwingUtilities.invokeLater(() -> {
			st.changeSelection(0, 1, false, false);
			// The action bound to CTRL+V in the table's input map is looked up and run, as a key
			// press would.
			javax.swing.SwingUtilities.notifyAction(st.getActionMap().get(st.getInputMap().get(ks)), ks,
					new java.awt.event.KeyEvent(st, java.awt.event.KeyEvent.KEY_PRESSED, 0, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_V, 'v'), st, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		});
		// Waits until the paste action queued above has run.
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		// a question to paste, if one comes, is answered Yes
		for (Window w : Window.getWindows()) {
			if (w instanceof javax.swing.JDialog && w.isShowing() && "Paste from Clipboard".equals(((javax.swing.JDialog) w).getTitle())) {
				// Yes is found by the look and feel's own button text, so the lookup follows the
				// current locale.
				javax.swing.JButton yes = button((javax.swing.JDialog) w, javax.swing.UIManager.getString("OptionPane.yesButtonText"));
				javax.swing.SwingUtilities.invokeAndWait(yes::doClick);
			}
		}
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		// The cell and PETmanager's Generator set both still begin with Gen1, so the pasted GenX
		// reached neither.
		assertEquals(before, String.valueOf(st.getValueAt(0, 1)));
		assertEquals("Gen1", String.valueOf(PETmanager.getSETByName("Generator", true).get(0)));
		sf.dispose();
	}

	@Test
	public void setWindowKeepsTheSetWhenARowFailsValidation() throws Exception {
		de.lanvinix.gmsi.GMSi_Set set = new de.lanvinix.gmsi.GMSi_Set("Period");
		// With the IntegerValue rule, the set accepts only whole-number names.
		set.setValidation_rule("IntegerValue");
		set.addAll(java.util.Arrays.asList("2001", "2002", "2003"));
		de.lanvinix.DefaultSETVisualFrame f = new de.lanvinix.DefaultSETVisualFrame(null, set, true);
		// the second row is given a name that is no whole number, which the set refuses
		f.getSetTable().setValueAt("Year2", 1, 1);
		try {
			// If no exception is thrown, the AssertionError below fails the test; the catch only
			// takes DE_ValidationException.
			f.updateSET();
			throw new AssertionError("no validation failure");
		} catch (de.lorronia.DE_ValidationException e) {
			// The set still holds all three years, so a failed row leaves the whole set unchanged,
			// not partly updated.
			assertEquals(java.util.Arrays.asList("2001", "2002", "2003"), set.values());
		}
		f.dispose();
	}

	@Test
	public void parameterOfOneSetRemovesTheRecordOfAnElement() throws Exception {
		de.lanvinix.gmsi.GMSi_Set gen = new de.lanvinix.gmsi.GMSi_Set("Generator");
		gen.addAll(java.util.Arrays.asList("Gen1", "Gen2"));
		// The parameter is indexed by the Generator set and holds one value per element.
		de.lanvinix.gmsi.GMSi_Parameter p = new de.lanvinix.gmsi.GMSi_Parameter("PMax", gen);
		p.setValue(150, "Gen1");
		p.setValue(60, "Gen2");
		p.remove("Gen1");
		assertEquals(1, p.size());
		// Keys are element tuples, here one element wrapped in an Object array.
		assertFalse(p.containsKey(new Object[] {"Gen1"}));
	}

	private static <T extends Window> T shown(Class<T> cls) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds, and returns the first showing window of
		// the class.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) if (cls.isInstance(w) && w.isShowing()) return cls.cast(w);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " shown");
	}

	/**
	 * Collects every table in the tree, nested ones included, in component order.
	 */
	private static java.util.List<javax.swing.JTable> tables(java.awt.Container c) {
		java.util.List<javax.swing.JTable> l = new java.util.ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof javax.swing.JTable) l.add((javax.swing.JTable) k);
			if (k instanceof java.awt.Container) l.addAll(tables((java.awt.Container) k));
		}
		return l;
	}

	@Test
	public void constraintBuilderEditsATermAndTheRightHandSide() throws Exception {
		PETNew_Wizard wiz = new PETNew_Wizard(DeepEdit.frame);
		// The constraint is created and held by the wizard, which the builder is then given as its
		// owner.
		de.braretro.Constraint c = wiz.createTempConstraint("C1", de.lorronia.DE_GeneralEnums.ConstraintCategory.Generic);
		de.braretro.ConstraintBuilderFrame b = new de.braretro.ConstraintBuilderFrame(wiz);
		b.loadConstraint(c);
		javax.swing.JComboBox<?> cbClass = null, cbComp = null;
		// Any combo offering Generator is treated as the class combo, and the component combo is
		// searched only after the class is chosen.
		for (javax.swing.JComboBox<?> k : all(b.getContentPane(), javax.swing.JComboBox.class)) {
			for (int i = 0; i < k.getItemCount(); i++) {
				if ("Generator".equals(String.valueOf(k.getItemAt(i)))) { cbClass = k; k.setSelectedIndex(i); }
			}
		}
		assertNotNull(cbClass);
		for (javax.swing.JComboBox<?> k : all(b.getContentPane(), javax.swing.JComboBox.class)) {
			for (int i = 0; i < k.getItemCount(); i++) if ("Gen1".equals(String.valueOf(k.getItemAt(i)))) { cbComp = k; k.setSelectedIndex(i); }
		}
		assertNotNull(cbComp);
		java.util.List<javax.swing.JTextField> f = all(b.getContentPane(), javax.swing.JTextField.class);
		// Text fields are taken in tree order: the first is the term's coefficient, the second the
		// right-hand side.
		f.get(0).setText("2"); // coefficient
		button(b, "Add").doClick();
		assertEquals(1, c.getAllCoefficientIDs().length);
		assertEquals(2.0, c.getAllCoefficientValues()[0], 1e-9);
		assertEquals("Gen1", c.getCoefficientCompName(c.getAllCoefficientIDs()[0]));
		// the right-hand side is taken on OK
		f.get(1).setText("100");
		button(b, "OK").doClick();
		assertEquals(100.0, c.getRHS(), 1e-9);
		b.dispose();
		wiz.dispose();
	}

	@Test
	public void constraintRemovedInTheWizardIsDroppedAndCanBeAddedAgain() throws Exception {
		PETNew_Wizard wiz = new PETNew_Wizard(DeepEdit.frame);
		// The first list holds the constraint categories and the second the constraints added to
		// the case.
		PETNew_Step3 s = all(wiz.getContentPane(), PETNew_Step3.class).get(0);
		java.util.List<javax.swing.JList> lists = all(s, javax.swing.JList.class);
		javax.swing.JList cats = lists.get(0), cons = lists.get(1);
		de.lorronia.DE_GeneralEnums.ConstraintCategory cc = de.lorronia.DE_GeneralEnums.ConstraintCategory.PET_rea;
		cats.setSelectedValue(cc, false);
		// Adding a category creates a New_Constraint of it in the list.
		button(s, ">").doClick();
		cons.setSelectedIndex(0);
		button(s, "<").doClick();
		assertEquals(0, cons.getModel().getSize());
		// Removing it also drops it from the wizard's temporary constraints, so adding again gives
		// exactly one entry.
		assertNull(wiz.getTempConstraint("New_Constraint", cc));
		cats.setSelectedValue(cc, false);
		button(s, ">").doClick();
		assertEquals(1, cons.getModel().getSize());
		wiz.dispose();
	}

	/**
	 * Returns the first button with exactly this text, searched depth-first, or fails the test.
	 */
	private static javax.swing.JButton button(java.awt.Container c, String text) {
		for (javax.swing.JButton k : all(c, javax.swing.JButton.class)) if (text.equals(k.getText())) return k;
		throw new AssertionError("no button " + text);
	}

	/**
	 * A matching component that is itself a container is both added and searched, so nested
	 * matches are kept too.
	 */
	private static <T> java.util.List<T> all(java.awt.Container c, Class<T> cls) {
		java.util.List<T> l = new java.util.ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			if (cls.isInstance(k)) l.add(cls.cast(k));
			if (k instanceof java.awt.Container) l.addAll(all((java.awt.Container) k, cls));
		}
		return l;
	}
}
