/*
 * Drives the editor's user actions without a window, through its menu handlers and synthetic mouse
 * events on the schematic panel. Each test starts a fresh application in start() and exits it in
 * exit(), and the tests share the DeepEdit static fields in between. drawNetwork places each
 * component with its menu handler, then drags it by its hit box so its pins lie on the busbar
 * pins. assertConnections reads back which busbars each component reached. saved() gives a
 * comparable snapshot before and after a save and reopen.
 */
package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the main window, each from the program's start behind the licence check, on a
 * network drawn through the Network menu handlers and the drawing area's mouse: busbars North,
 * South, East; Generator1 on North, Generator2 on South; Trafo1 South-East; Line1 North-South,
 * Line2 North-East; Load1 on East.
 */
public class DeepEditJobsTest {

	/**
	 * Each test gets fresh files for saved schematics and results, deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DeepEdit app;

	@Before
	public void start() {
		// Set before the start so the start runs with it off.
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
	}

	@After
	public void exit() {
		// The results viewer exists only if a test listed results, so it is disposed only then.
		if (DeepEdit.frame.MyZFileViewer != null) DeepEdit.frame.MyZFileViewer.dispose();
		app.UserWantsExit();
	}

	// ------------------------------------------------------------------ drawing with the mouse
	private static void mouse(int id, int gx, int gy) throws Exception {
		// Grid coordinates become pixels by subtracting the panel's grid offset and multiplying by
		// the grid step: with offset 0 and step 10, grid point 23,30 is pixel 230,300.
		SchematicPanel sp = DeepEdit.MySchematicPanel;
		int gs = DeepEdit.getGridStep();
		MouseEvent e = new MouseEvent(sp, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				(gx - sp.GridXOffset) * gs, (gy - sp.GridYOffset) * gs, 1, false, MouseEvent.BUTTON1);
		// invokeAndWait handles the event on the event thread and waits for it, so press, drag and
		// release arrive in order.
		EventQueue.invokeAndWait(() -> sp.dispatchEvent(e));
	}

	/** press on grid point 1, drag to grid point 2, release */
	private static void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	/** the component the menu handler just placed, dragged by its hit box to x, y */
	private static comp moveLast(int x, int y) throws Exception {
		// The menu handler appends the new component, so the last element is the one just placed.
		comp c = (comp) DeepEdit.MySchematic.Components.lastElement();
		// The hit box is relative to Pos, so the drag moves by the target minus Pos: Pos 0,0 with
		// hit box 1,1 and target 20,30 presses at 1,1 and releases at 21,31.
		int hx = c.Pos.x + c.HitBox.x, hy = c.Pos.y + c.HitBox.y;
		drag(hx, hy, hx + x - c.Pos.x, hy + y - c.Pos.y);
		assertEquals(new java.awt.Point(x, y), c.Pos);
		return c;
	}

	private static void set(comp c, String name, String value) {
		// Fails with the parameter's name as message when the component rejects it.
		ParameterData pd = new ParameterData(name);
		pd.setsValue(value);
		assertTrue(name, c.setParameterInfo(name, pd));
	}

	/** File > New and the network drawn from the Network menu, its pins on each other */
	private void drawNetwork() throws Exception {
		assertTrue(app.UserWantsNewSchematic());
		app.UserWantsBusbarDrawing(6);
		moveLast(20, 30).setName("North");     // pins x 23 28 33, y 30 (top) and 41
		app.UserWantsBusbarDrawing(6);
		moveLast(60, 30).setName("South");     // pins x 63 68 73
		app.UserWantsBusbarDrawing(6);
		moveLast(82, 41).setName("East");      // pins x 85 90 95, y 41 and 52
		app.UserWantsGeneratorDrawing();
		set(moveLast(20, 22), "pmax", "250.5"); // its pin at 23,30
		app.UserWantsGeneratorDrawing();
		set(moveLast(70, 22), "p0", "80");      // 73,30
		app.UserWantsTrafoDrawing();
		comp t = moveLast(72, 38);              // 73,41 to 85,41
		set(t, "uk", "12.5");
		set(t, "ur1", "220");
		set(t, "ur2", "220");
		app.UserWantsLoadDrawing();
		set(moveLast(93, 51), "pini", "150.25"); // 95,52
		app.UserWantsLineDrawing();
		// From North's top pin 33,30 to South's 63,30.
		drag(33, 30, 63, 30);
		app.UserWantsLineDrawing();
		// From North's lower pin 23,41 to East's 90,52.
		drag(23, 41, 90, 52);
		// Three busbars, two generators, one transformer, one load and two lines.
		assertEquals(9, DeepEdit.MySchematic.Components.size());
	}

	/** what a tool reads: con1/con2 after InformAllComponents */
	private static String con(String className, String name) {
		comp c = DeepEdit.getComponent(name, className);
		assertNotNull(name, c);
		// con1/con2 are read only after this call, so they match the current drawing.
		c.InformAllComponents();
		// A branch gives "from-to" and any other component only its busbar; trim removes padding
		// around the names.
		return (c instanceof ndb_branch ? c.getcon1().trim() + "-" : "") + c.getcon2().trim();
	}

	private static void assertConnections() {
		assertEquals("North-South", con("Line", "Line1"));
		assertEquals("North-East", con("Line", "Line2"));
		assertEquals("South-East", con("Trafo", "Trafo1"));
		assertEquals("North", con("Generator", "Generator1"));
		assertEquals("South", con("Generator", "Generator2"));
		assertEquals("East", con("Load", "Load1"));
	}

	/** the component blocks of the schematic as saved, in name order */
	private List<String> saved() throws Exception {
		File f = tmp.newFile();
		DeepEdit.writeSchematic(DeepEdit.MySchematic, f, "test");
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// Every block, plus the file header, becomes one element; sorting makes the comparison
		// independent of the order in which components are written.
		List<String> l = new ArrayList<String>(Arrays.asList(s.split("describe component")));
		Collections.sort(l);
		return l;
	}

	// ------------------------------------------------------------------ the jobs
	@Test
	public void licenceCheckRefusesAfterExpiry() {
		// With expirable set, the licence check must refuse.
		assertTrue(Obj.expirable);
		assertFalse(DeepEdit.isLicenceValid());
	}

	@Test
	public void newPlaceEveryComponentAndWireThroughPins() throws Exception {
		assertTrue(app.UserWantsNewSchematic());
		// Seven busbars with 2 to 40 pins each.
		for (int n : new int[] {2, 4, 6, 8, 10, 20, 40}) app.UserWantsBusbarDrawing(n);
		app.UserWantsGeneratorDrawing();
		app.UserWantsGeneratorDGDrawing();
		app.UserWantsGeneratorPVDrawing();
		app.UserWantsGeneratorEODrawing();
		app.UserWantsGeneratorCHPDrawing();
		app.UserWantsInjectionDrawing();
		app.UserWantsSVCDrawing();
		app.UserWantsLoadDrawing();
		app.UserWantsTrafoDrawing();
		app.UserWantsThreeWindingTrafoDrawing();
		app.UserWantsUpfcDrawing();
		app.UserWantsLineDCDrawing();
		app.UserWantsTextDrawing();
		app.UserWantsLineDrawing();
		drag(10, 80, 30, 80);
		// Seven busbars, five generator kinds, injection, SVC, load, two transformers, UPFC, DC
		// line, text and line: 21 components.
		assertEquals(21, DeepEdit.MySchematic.Components.size());
		// Busbar7 is the seventh busbar, the one made with 40 pins.
		assertEquals(40, ((Busbar) DeepEdit.getComponent("Busbar7", "Busbar")).getnum());
		for (String c : new String[] {"GeneratorDG", "GeneratorPV", "GeneratorEO", "GeneratorCHP", "Injection", "SVC", "Load",
				"ThreeWindingTrafo", "Upfc", "LineDC", "Line"}) {
			assertEquals(c, 1, DeepEdit.getComponents(c).size());
		}
		// drawNetwork starts with File > New, so the components placed above are gone first.
		drawNetwork();
		assertConnections();
	}

	@Test
	public void saveAndReopenSimAndOpenExample() throws Exception {
		drawNetwork();
		List<String> before = saved();
		String path = new File(tmp.getRoot(), "net.sim").getPath();
		assertTrue(app.SaveSchematic(path));
		assertTrue(app.UserWantsCloseSchematic());
		assertEquals(0, DeepEdit.MySchematic.Components.size());
		assertTrue(app.UserWantsOpenSchematic(path));
		// The reopened file must write the same component blocks as the original.
		assertEquals(before, saved());
		assertConnections();

		assertTrue(app.UserWantsOpenExample("examples/Example1.sim"));
		assertEquals(3, DeepEdit.getComponents("Busbar").size());
		assertEquals("Bus2-Bus3", con("Trafo", "Trafo1"));
	}

	@Test
	public void saveAndOpenDatabase() throws Exception {
		// SaveDatabase empties the tables first, so the database of an earlier run can stay
		try {
			drawNetwork();
			List<String> before = saved();
			assertTrue(app.UserWantsSaveDatabase());
			assertTrue(new File("database/DeepDB.mdb").isFile());
			assertTrue(app.UserWantsNewSchematic());
			assertTrue(app.UserWantsOpenDatabase());
			assertEquals(before, saved());
			assertConnections();
		} finally {
			// In finally so the connection closes even after a failed assertion; clearing the
			// static lets the next test open a new one.
			DeepEdit.CloseJDBCConnection(DeepEditFrame.con);
			DeepEditFrame.con = null;
		}
	}

	@Test
	public void timeControlSetsPeriodAndMonth() throws Exception {
		drawNetwork();
		comp g2 = DeepEdit.getComponent("Generator2", "Generator");
		// Generator2 enters service in June 2005.
		g2.setentry_period(2005);
		g2.setentry_month(6);
		app.UserWantsTimeControl();
		final TimeFrame tf = DeepEdit.MyTimeFrame;
		EventQueue.invokeAndWait(() -> {
			tf.slider.setValue(2005);
			tf.Mslider.setValue(5);
			// SetNewValues applies both sliders: period 2005, month 5.
			tf.SetNewValues();
		});
		assertEquals(2005, DeepEdit.MySchematic.getactperiod());
		assertEquals(5, DeepEdit.MySchematic.getactmonth());
		assertEquals("Year:2005", tf.me.getText());
		// In May 2005, before its entry month, Generator2 is inactive, while Line1 has no entry
		// date and stays active.
		assertFalse(g2.getactive());
		assertTrue(DeepEdit.getComponent("Line1", "Line").getactive());
		// At this period the load takes its pini of 150.25 as p0.
		assertEquals(150.25, ((Load) DeepEdit.getComponent("Load1", "Load")).getp0(), 1e-9);
		EventQueue.invokeAndWait(() -> {
			tf.Mslider.setValue(6);
			tf.SetNewValues();
		});
		// Moving to month 6 reaches the entry month and activates it.
		assertTrue(g2.getactive());
	}

	@Test
	public void printListResultsCloseAndExit() throws Exception {
		drawNetwork();
		app.UserWantsPrint();
		assertNotNull(DeepEdit.MyPrintOptionsFrame);
		// the page the print job gets: the drawing on white paper
		BufferedImage page = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 595, 842);
		// The drawing goes inside 36-point margins, 523 by 770 wide and high.
		DeepEdit.frame.paintPrintPage(g, 36, 36, 523, 770, true, true);
		g.dispose();
		int inked = 0;
		for (int y = 60; y < 800; y++) {
			for (int x = 40; x < 555; x++) {
				if (page.getRGB(x, y) != Color.white.getRGB()) inked++;
			}
		}
		// More than 500 non-white pixels inside the margins show that the network was drawn.
		assertTrue("drawing on the page: " + inked, inked > 500);

		File results = tmp.newFile("results.txt");
		Files.write(results.toPath(), "Load flow\nNorth 1.02 pu\n".getBytes(StandardCharsets.UTF_8));
		app.UserWantsListResults();
		// Loads the results file into the viewer that UserWantsListResults opened.
		DeepEdit.frame.DoListResults(results.getPath());
		assertTrue(DeepEdit.frame.MyZFileViewer.ta.getText().contains("North 1.02 pu"));

		assertTrue(app.UserWantsCloseSchematic());
		assertEquals(0, DeepEdit.MySchematic.Components.size());
		assertTrue(app.UserWantsExit());
		// After exit the main frame is no longer displayable and the print options frame is
		// cleared.
		assertFalse(DeepEdit.frame.isDisplayable());
		assertNull(DeepEdit.MyPrintOptionsFrame);
	}
}
