/*
 * Starts the application once without its GUI, rebuilds the PIETDB database from a SQL script, and
 * then drives the PIET editor, the studies manager and the model runners through their own handler
 * methods rather than through real input. All tests share static state: the application in app,
 * the connection in DeepEditFrame.conPIETDB and the editor in DeepEditFrame.MyPietEditFrame, so
 * one test's leftovers stay visible to the next. Drawing helpers turn grid points into pixels and
 * call the panel's mouse handlers in down, drag, up order. Model tests first open the example
 * study, press the manager's button and then read result tables through value(). Models that wait
 * on a dialog run on a separate thread while the test thread polls for the window and clicks it.
 */
package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PIET: the editor draws, saves and reopens a transport and a fuel network (file and PIETDB); the
 * example study (PIETFiles/Estudios/Ejemplo: centroids CONCEPCION and VALPARAISO joined by the arc
 * RUTA5, a refinery linked to a customer, power network DEEP.sim) opens from the studies manager;
 * each model runs from the PIET manager on src/test/resources/piet/PIETDB_data.sql (years
 * 2002-2003) and writes its result tables; the mains PIETInterurbano and PIETIUData run.
 */
public class PIETTest {

	/**
	 * The single application instance, created in start and reused by every test; nothing resets
	 * it between tests.
	 */
	static DeepEdit app;

	@BeforeClass
	public static void start() throws Exception {
		// Set before the start call below, so the application starts with this flag already off.
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		// Closes whatever connection the start opened and clears the field before the database
		// file is deleted, so the file is not held open and no test sees a stale connection.
		DeepEdit.CloseJDBCConnection(DeepEditFrame.conPIETDB);
		DeepEditFrame.conPIETDB = null;
		// The result of delete is ignored, so a first run with no file left over goes on the same
		// way.
		new File("./database/PIETDB.mdb").delete();
		Connection c = DeepEdit.OpenODBC_JDBCConnection("PIETDB", true);
		Statement s = c.createStatement();
		// Each line of the script must hold exactly one whole statement; a statement split over
		// two lines would be run as two broken pieces.
		for (String line : Files.readAllLines(new File("src/test/resources/piet/PIETDB_data.sql").toPath(), StandardCharsets.UTF_8)) {
			String sql = line.trim();
			// Blank lines and "--" comment lines are skipped, so the script may carry notes
			// between its statements.
			if (sql.isEmpty() || sql.startsWith("--")) continue;
			// Drops the last character, the statement terminator; for example "INSERT INTO T
			// VALUES (1);" runs as "INSERT INTO T VALUES (1)". A line without a terminator would
			// lose a real character.
			s.execute(sql.substring(0, sql.length() - 1));
		}
		s.close();
		// Commits before closing so the inserted rows are kept for the later connections the tests
		// open under the same name.
		c.commit();
		c.close();
	}

	@AfterClass
	public static void stop() {
		// The editor frame exists only if some test opened it, hence the null check before
		// disposing.
		if (DeepEditFrame.MyPietEditFrame != null) DeepEditFrame.MyPietEditFrame.dispose();
		DeepEditFrame.MyPietEditFrame = null;
		DeepEdit.CloseJDBCConnection(DeepEditFrame.conPIETDB);
		DeepEditFrame.conPIETDB = null;
	}

	// ------------------------------------------------------------------ helpers
	/** Draws a tdb arc (arc true) or a fdb link with the mouse from grid point 1 to grid point 2. */
	static void drag(PietEditFrame p, boolean arc, int gx1, int gy1, int gx2, int gy2) {
		// Pixel = (grid − offset) × grid step; for example, with a step of 10 and an offset of 2,
		// grid point 13 becomes pixel 110.
		PietSchematicPanel sp = p.MyPietSchematicPanel;
		int gs = PietEditFrame.getGridStep();
		int x1 = (gx1 - sp.GridXOffset) * gs, y1 = (gy1 - sp.GridYOffset) * gs;
		int x2 = (gx2 - sp.GridXOffset) * gs, y2 = (gy2 - sp.GridYOffset) * gs;
		// Down, drag and up are called in that order with the drag ending on the target point,
		// because the up handler completes a gesture that the down handler began.
		if (arc) {
			sp.ArcMouseDown(x1, y1);
			sp.ArcMouseDrag(x2, y2);
			sp.ArcMouseUp(x2, y2);
		} else {
			sp.LinkMouseDown(x1, y1);
			sp.LinkMouseDrag(x2, y2);
			sp.LinkMouseUp(x2, y2);
		}
	}

	/** Clicks grid point (gx, gy) in Junction mode: adds a bend point to the arc under it. */
	static void junction(PietEditFrame p, int gx, int gy) {
		PietSchematicPanel sp = p.MyPietSchematicPanel;
		int gs = PietEditFrame.getGridStep();
		// A single mouse down in this mode is the whole click; the arc must already pass through
		// this grid point.
		sp.JunctionMouseDown((gx - sp.GridXOffset) * gs, (gy - sp.GridYOffset) * gs);
	}

	static List<comp> of(PietSchematic sch, Class<?> k) {
		List<comp> l = new ArrayList<comp>();
		// Keeps the schematic's own order, which the tests rely on when they take get(0) or get(1)
		// as the first or second drawn component of a class.
		for (Object o : sch.Components) if (k.isInstance(o)) l.add((comp) o);
		return l;
	}

	static comp byName(PietSchematic sch, String name) {
		// Calling equals on the given name means a component whose name is null simply does not
		// match; the first match wins and null means none.
		for (Object o : sch.Components) if (name.equals(((comp) o).getName())) return (comp) o;
		return null;
	}

	static double value(String sql) throws Exception {
		Statement s = DeepEditFrame.conPIETDB.createStatement();
		ResultSet r = s.executeQuery(sql);
		// Returns the first column of the first row, or NaN when the query gives no rows; COUNT
		// queries always give a row. Needs conPIETDB to be open.
		double v = r.next() ? r.getDouble(1) : Double.NaN;
		// Closing the statement also closes its result set, as JDBC requires.
		s.close();
		return v;
	}

	/** Opens the example study as the user does: PIET Manager, pick it, OK. */
	static PietEditFrame openStudy() throws Exception {
		// Leaves any open editor first, so the study opens into a fresh editor frame.
		if (DeepEditFrame.MyPietEditFrame != null) DeepEditFrame.MyPietEditFrame.UserWantsExitPiet();
		// Clearing the field lets the assertNotNull below prove that the manager call created a
		// new studies frame rather than finding an old one.
		app.MyPIETStudiesFrame = null;
		app.UserWantsPIETManager();
		PIETStudiesFrame sf = app.MyPIETStudiesFrame;
		assertNotNull(sf);
		// Index 0 is the first listed study, which the tests take to be the example study.
		sf.l.select(0);
		sf.actionPerformed(new ActionEvent(sf.OKButton, ActionEvent.ACTION_PERFORMED, "Abrir"));
		return DeepEditFrame.MyPietEditFrame;
	}

	/** Presses the AWT button with the label on a card of the PIET manager (index: which of equals). */
	static void press(PIETFrame f, Container card, String label, int index) {
		// n counts only buttons whose label matches, because the && stops before n++ on any other
		// label; index 1 thus picks the second matching button in traversal order.
		int n = 0;
		for (Component c : card.getComponents()) {
			// Searches the card's direct children and one level of nested containers; a button
			// nested any deeper is not found.
			if (c instanceof Container && !(c instanceof Button)) {
				for (Component d : ((Container) c).getComponents()) {
					if (d instanceof Button && label.equals(((Button) d).getLabel()) && n++ == index) {
						// The event goes straight to the frame's handler on the calling thread, so
						// a model started this way runs before press returns.
						f.actionPerformed(new ActionEvent(d, ActionEvent.ACTION_PERFORMED, label));
						return;
					}
				}
			}
			if (c instanceof Button && label.equals(((Button) c).getLabel()) && n++ == index) {
				f.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
				return;
			}
		}
		// Reached when fewer than index + 1 matching buttons exist.
		throw new AssertionError("no button " + label);
	}

	/**
	 * Waits for the shown window with the title and clicks its Swing button with the text; wait:
	 * returns once the click's work is done (else at once, for a click that ends a modal dialog).
	 */
	static void clickWhenShown(String title, String text, boolean wait) throws Exception {
		// Polls up to 200 times at 100 ms, about 20 seconds, for the window to appear.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Only dialogs and frames have titles here; any other window gets "" and can never
				// match.
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
				if (w.isShowing() && title.equals(t)) {
					final AbstractButton b = findButton(w, text);
					// invokeAndWait blocks until the click's handler returns on the event thread,
					// so the click's results are in the database on return; invokeLater returns at
					// once so a caller can go on while a blocked thread is released.
					if (wait) SwingUtilities.invokeAndWait(() -> b.doClick());
					else SwingUtilities.invokeLater(() -> b.doClick());
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	static AbstractButton findButton(Container c, String text) {
		// Depth-first in component order, so the first matching button found wins.
		for (Component d : c.getComponents()) {
			if (d instanceof AbstractButton && text.equals(((AbstractButton) d).getText())) return (AbstractButton) d;
			if (d instanceof Container) {
				AbstractButton b = findButton((Container) d, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ editor
	@Test
	public void drawnTransportAndFuelNetworksSaveAndReopen() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantstdb_centroidDrawing();
		// Each drawing call places one component and leaves it as PrevSelectedComponent, which is
		// how the test gets hold of what it drew.
		comp c1 = p.MyPietSchematicPanel.PrevSelectedComponent;
		p.UserWantstdb_centroidDrawing();
		comp c2 = p.MyPietSchematicPanel.PrevSelectedComponent;
		p.UserWantsArcDrawing();
		// The arc runs between points 3 grid steps right of and below each centroid's position.
		drag(p, true, c1.Pos.x + 3, c1.Pos.y + 3, c2.Pos.x + 3, c2.Pos.y + 3);
		p.UserWantsfdb_injectionDrawing();
		comp inj = p.MyPietSchematicPanel.PrevSelectedComponent;
		p.UserWantsfdb_custDrawing();
		comp cus = p.MyPietSchematicPanel.PrevSelectedComponent;
		p.UserWantsLinkDrawing();
		drag(p, false, inj.Pos.x + 1, inj.Pos.y + 7, cus.Pos.x + 1, cus.Pos.y + 1);
		p.UserWantsPointer();

		File f = File.createTempFile("piet", ".sim");
		f.deleteOnExit();
		// Saves to a temporary file and reopens it into the same frame, so the asserts below see
		// only what survived the file round trip.
		assertTrue(p.SaveSchematic(f.getPath()));
		assertTrue(p.UserWantsOpenSchematic(f.getPath()));

		PietSchematic sch = p.MyPietSchematic;
		// Two centroids, one arc, one injection, one customer and one link make 6.
		assertEquals(6, sch.size());
		List<comp> cents = of(sch, tdb_centroid.class);
		assertEquals("Centroid1", cents.get(0).getName());
		assertEquals(c2.Pos, cents.get(1).Pos);
		tdb_arc arc = (tdb_arc) of(sch, tdb_arc.class).get(0);
		// The arc ends are compared with grid coordinates, not pixels, so the schematic keeps them
		// in grid units.
		assertEquals(c1.Pos.x + 3, arc.x1);
		assertEquals(c2.Pos.y + 3, arc.y2);
		assertEquals(inj.Pos, of(sch, fdb_injection.class).get(0).Pos);
		assertEquals("Customer1", of(sch, fdb_cust.class).get(0).getName());
		fdb_link link = (fdb_link) of(sch, fdb_link.class).get(0);
		assertEquals(inj.Pos.x + 1, link.getx1());
		assertEquals(cus.Pos.y + 1, link.gety2());
	}

	/** A customer's zero growth rate for one fuel leaves the next fuel's rate in place after save and reopen. */
	@Test
	public void customerGrowthRatesKeepTheirFuelsThroughSaveAndReopen() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantsfdb_custDrawing();
		((fdb_cust) p.MyPietSchematicPanel.PrevSelectedComponent).setconsumption_grate(1, 2.5);
		File f = File.createTempFile("piet", ".sim");
		f.deleteOnExit();
		assertTrue(p.SaveSchematic(f.getPath()));
		assertTrue(p.UserWantsOpenSchematic(f.getPath()));
		fdb_cust cus = (fdb_cust) of(p.MyPietSchematic, fdb_cust.class).get(0);
		// Index 0 must stay 0 and index 1 must stay 2.5 rather than shifting to another fuel.
		assertEquals(0, cus.getconsumption_grate(0), 0);
		assertEquals(2.5, cus.getconsumption_grate(1), 0);
	}

	/** Copy and paste of a fuel injection gives a copy with the original's fuel capacities. */
	@Test
	public void pastedInjectionKeepsItsFuelCapacities() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantsfdb_injectionDrawing();
		((fdb_injection) p.MyPietSchematicPanel.PrevSelectedComponent).setf_mode_capacity_at(3, 40);
		p.MyPietSchematicPanel.SelectAll();
		p.UserWantsCopySchematic();
		p.UserWantsPasteSchematic();
		List<comp> injs = of(p.MyPietSchematic, fdb_injection.class);
		assertEquals(2, injs.size());
		// The pasted injection follows the original in the component order, hence index 1.
		assertEquals(40, ((fdb_injection) injs.get(1)).getf_mode_capacity_at(3), 0);
	}

	/** A bad growth rate in the customer's frame leaves its fuel set as it was and keeps the frame open. */
	@Test
	public void customerFrameKeepsTheFuelsAndStaysOpenOnABadGrowthRate() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantsfdb_custDrawing();
		fdb_cust cus = (fdb_cust) p.MyPietSchematicPanel.PrevSelectedComponent;
		int modes = cus.getmy_f_modes();
		fdb_custFrame f = new fdb_custFrame(p, cus, p.MyPietSchematic.getactperiod(), p);
		try {
			// Fuel 0 is switched off together with a bad growth rate, so the check shows the fuel
			// change is not applied when the rate fails.
			f.ActiveFuel[0].setState(false);
			f.GrowthField[5].setText("x");
			f.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, "OK"));
			// Compares the fuel count taken before the frame was opened.
			assertEquals(modes, cus.getmy_f_modes());
			assertTrue(f.isShowing());
		} finally {
			// The frame is disposed even when an assertion fails, so later tests do not find it
			// still showing.
			f.dispose();
		}
	}

	/** A bad number in the arc's frame leaves the arc as it was and keeps the frame open. */
	@Test
	public void arcFrameKeepsTheArcAndStaysOpenOnABadNumber() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantstdb_centroidDrawing();
		comp c1 = p.MyPietSchematicPanel.PrevSelectedComponent;
		p.UserWantstdb_centroidDrawing();
		comp c2 = p.MyPietSchematicPanel.PrevSelectedComponent;
		p.UserWantsArcDrawing();
		drag(p, true, c1.Pos.x + 3, c1.Pos.y + 3, c2.Pos.x + 3, c2.Pos.y + 3);
		p.UserWantsPointer();
		tdb_arc arc = (tdb_arc) of(p.MyPietSchematic, tdb_arc.class).get(0);
		double len = arc.getlength();
		tdb_arcFrame f = new tdb_arcFrame(p, arc, p.MyPietSchematic.getactperiod(), p);
		try {
			// Field 8 gets a new length and field 1 a non-number; the first OK must change
			// neither.
			f.MyTextField8.setText(String.valueOf(len + 100));
			f.MyTextField1.setText("x");
			f.actionPerformed(new ActionEvent(new Button("OK"), ActionEvent.ACTION_PERFORMED, "OK"));
			assertEquals(len, arc.getlength(), 0);
			assertTrue(f.isShowing());
			// With field 1 valid, the same OK applies both fields: field 8 sets the length and
			// field 1 the investment cost.
			f.MyTextField1.setText("5");
			f.actionPerformed(new ActionEvent(new Button("OK"), ActionEvent.ACTION_PERFORMED, "OK"));
			assertEquals(len + 100, arc.getlength(), 0);
			assertEquals(5, arc.getinv_cost(), 0);
		} finally {
			f.dispose();
		}
	}

	@Test
	public void networkSavesToPIETDBAndReopens() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		assertTrue(p.UserWantsOpenSchematic("./PIETFiles/Estudios/Ejemplo/PIET.sim"));
		// Writes the example network to PIETDB, clears the editor and reads it back, so every
		// value checked below came through the database.
		assertTrue(p.UserWantsSaveDatabase());
		p.UserWantsNewSchematic();
		assertTrue(p.UserWantsOpenDatabase());
		PietSchematic sch = p.MyPietSchematic;
		assertEquals(6, sch.size());
		tdb_centroid c = (tdb_centroid) byName(sch, "CONCEPCION");
		assertEquals(-36.8, c.getLatitude(), 1e-9);
		assertEquals("VIII", c.region);
		assertEquals(500, ((tdb_arc) byName(sch, "RUTA5")).getlength(), 1e-9);
		assertNotNull(byName(sch, "OLEODUCTO"));
	}

	@Test
	public void nodeFrameOKKeepsTheNodesLatitude() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantstdb_nodeDrawing();
		tdb_node n = (tdb_node) p.MyPietSchematicPanel.PrevSelectedComponent;
		n.setLatitude(-36.75);
		n.setLongitude(-73.5);
		tdb_nodeFrame f = new tdb_nodeFrame(p, n);
		// OK is pressed without editing anything, so the coordinates must come back unchanged from
		// the frame's fields.
		f.actionPerformed(new ActionEvent(new Button("OK"), ActionEvent.ACTION_PERFORMED, "OK"));
		assertEquals(-36.75, n.getLatitude(), 1e-9);
		assertEquals(-73.5, n.getLongitude(), 1e-9);
	}

	@Test
	public void pastedCopyKeepsArcBendPointAndCentroidRegion() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantstdb_centroidDrawing();
		((tdb_centroid) p.MyPietSchematicPanel.PrevSelectedComponent).region = "VIII";
		p.UserWantsArcDrawing();
		// A horizontal arc from grid (10,30) to (30,30); the junction at (20,30) lies on it and
		// adds one bend point.
		drag(p, true, 10, 30, 30, 30);
		p.UserWantsJunctionDrawing();
		junction(p, 20, 30);
		p.UserWantsPointer();
		tdb_arc arc = (tdb_arc) of(p.MyPietSchematic, tdb_arc.class).get(0);
		assertEquals(1, arc.getnpoly());
		p.MyPietSchematicPanel.SelectAll();
		p.UserWantsCopySchematic();
		p.UserWantsPasteSchematic();
		// SelectSchematic holds the pasted components, which may sit at a shifted position, so the
		// bend point is checked relative to the copy's own start: x1 + 10 and y1.
		PietSchematic pasted = p.MyPietSchematicPanel.SelectSchematic;
		tdb_arc copy = (tdb_arc) of(pasted, tdb_arc.class).get(0);
		assertEquals(1, copy.getnpoly());
		assertEquals(copy.x1 + 10, copy.xpoly[0]);
		assertEquals(copy.y1, copy.ypoly[0]);
		assertEquals("VIII", ((tdb_centroid) of(pasted, tdb_centroid.class).get(0)).region);
	}

	@Test
	public void sameNamedArcsKeepTheirOwnBendPointsInPIETDB() throws Exception {
		PietEditFrame p = app.UserWantsDisplayPiet();
		p.UserWantsNewSchematic();
		p.UserWantsArcDrawing();
		// Two parallel arcs at y 20 and y 40, each with its bend point at a different x: 20 and
		// 15.
		drag(p, true, 10, 20, 30, 20);
		drag(p, true, 10, 40, 30, 40);
		p.UserWantsJunctionDrawing();
		junction(p, 20, 20);
		junction(p, 15, 40);
		p.UserWantsPointer();
		// Giving both arcs one name means the database round trip must tell them apart by more
		// than the name.
		for (comp a : of(p.MyPietSchematic, tdb_arc.class)) a.setName("RUTA");
		assertTrue(p.UserWantsSaveDatabase());
		p.UserWantsNewSchematic();
		assertTrue(p.UserWantsOpenDatabase());
		List<comp> arcs = of(p.MyPietSchematic, tdb_arc.class);
		assertEquals(2, arcs.size());
		for (comp a : arcs) {
			tdb_arc arc = (tdb_arc) a;
			assertEquals(1, arc.getnpoly());
			assertEquals(arc.y1, arc.ypoly[0]);
			// Each arc is told apart by its start y: the arc at y 20 must get back x 20 and the
			// other must get back x 15.
			assertEquals(arc.y1 == 20 ? 20 : 15, arc.xpoly[0]);
		}
	}

	// ------------------------------------------------------------------ study
	@Test
	public void exampleStudyOpens() throws Exception {
		PietEditFrame p = openStudy();
		assertTrue(p.studyMode);
		assertEquals("PIET.sim", p.MyPietSchematic.FileName);
		assertEquals(2, of(p.MyPietSchematic, tdb_centroid.class).size());
		// The study also loads its power network into the main schematic, where generator Gen1
		// must be found.
		assertNotNull(DeepEdit.MySchematic.SearchComponentByName("Generator", "Gen1"));
		assertNotNull(DeepEditFrame.conPIETDB);
		assertNotNull(PietEditFrame.MyPIETdata);
	}

	// ------------------------------------------------------------------ models of the PIET manager
	@Test
	public void urbanModelWritesActivityAndEmissions() throws Exception {
		openStudy();
		PIETFrame f = new PIETFrame(app);
		press(f, f.cp2, "Ejecutar Modelo de Actividad", 0);
		f.dispose();
		// 2 zones x 2 years x 4 categories, and 5 pollutants each
		assertEquals(16, value("SELECT COUNT(*) FROM ACTURBANO"), 0);
		assertEquals(80, value("SELECT COUNT(*) FROM EMIURBANO"), 0);
		// Checks one zone, year and category for a positive value, beyond the row counts.
		assertTrue(value("SELECT ACTURBANO FROM ACTURBANO WHERE zona='CONCEPCION' AND ano=2002 AND Modo='Cat_1'") > 0);
		assertTrue(new File("./PIETFiles/Resultados/UrbanoActivityA.txt").isFile());
	}

	@Test
	public void electricModelWritesItsTables() throws Exception {
		openStudy();
		PIETFrame f = new PIETFrame(app);
		press(f, f.cp5, "Ejecutar Modelo Eléctrico", 0);
		f.dispose();
		// Only checks that the model wrote rows into both tables, not what the rows hold.
		assertTrue(value("SELECT COUNT(*) FROM ACTFF") > 0);
		assertTrue(value("SELECT COUNT(*) FROM EMIFF") > 0);
	}

	@Test
	public void domesticPricesFollowTheirFormula() throws Exception {
		openStudy();
		PIETFrame f = new PIETFrame(app);
		// Index 0 picks the first button with this label on card 4.
		press(f, f.cp4, "Ejecutar Modelo de Fuentes Fijas", 0);
		f.dispose();
		// 8 energy sources x 2 zones x 2 years
		assertEquals(32, value("SELECT COUNT(*) FROM PED"), 0);
		// PEI * D * (1+T) * (1+IVA) * (1+TESP) * (1+MED of region VIII)
		assertEquals(450 * 1.02 * 1.19 * 1.1 * 1.08,
				value("SELECT PED FROM PED WHERE zona='CONCEPCION' AND ano=2002 AND energetico='GASOLINA'"), 1e-6);
	}

	@Test
	public void roadTablesListNodesAndArcs() throws Exception {
		openStudy();
		PIETFrame f = new PIETFrame(app);
		// The card has two buttons labelled CREAR; by the asserts below, the first fills
		// GenericNodes and the second fills GenericArcs.
		press(f, f.cp3, "CREAR", 0);
		press(f, f.cp3, "CREAR", 1);
		f.dispose();
		assertEquals(2, value("SELECT COUNT(*) FROM GenericNodes"), 0);
		assertEquals(7, value("SELECT Cx FROM GenericNodes WHERE nombre='CONCEPCION'"), 0);
		// The column name lenght is used as the table spells it.
		assertEquals(500, value("SELECT lenght FROM GenericArcs WHERE nombreGN1='CONCEPCION' AND nombreGN2='VALPARAISO'"), 1e-9);
	}

	@Test
	public void interUrbanModelRunsFromTheManager() throws Exception {
		openStudy();
		final PIETFrame f = new PIETFrame(app);
		// The press runs on its own thread because the model shows its dialog and blocks there
		// until the dialog is closed.
		Thread t = new Thread(() -> press(f, f.cp3, "Ejecutar Modelo de Actividad", 0));
		t.start();
		// invokeLater lets this thread go on to join while the click releases the blocked model
		// thread.
		clickWhenShown("Modelo InterUrbano", "Calcular", false);
		// Waits at most 60 seconds; the assertion then reports a model that never ended.
		t.join(60000);
		assertTrue("the model ended", !t.isAlive());
		f.dispose();
		// the first year (2002): 3 x 3 macro zones x 4 passenger modes
		assertEquals(36, value("SELECT COUNT(*) FROM IU_Res_TransPasaj WHERE Ano=2002"), 0);
		assertTrue(value("SELECT SUM(N_Viajes) FROM IU_Res_TransPasaj WHERE Modo='AUTO'") > 0);
		assertTrue(value("SELECT COUNT(*) FROM IU_Res_TransCarga") > 0);
		assertTrue(new File("./PIETFiles/Resultados/IU_MxTrns_2002.csv").isFile());
	}

	@Test
	public void mecseDispatchesTheCheapestGeneratorFirst() throws Exception {
		PietEditFrame p = openStudy();
		// System.err is saved and put back in finally, so any replacement made during the run does
		// not outlast this test.
		PrintStream err = System.err;
		try {
			p.UserWantsMECSE();
			// The wait flag makes this return only after the calculation has run, so the result
			// tables are filled before they are queried.
			clickWhenShown("Modelo El\u00e9ctrico", "Calcular", true);
		} finally {
			System.setErr(err);
		}
		// Gen2 (beta 5) gives 60 MW x 60 %, Gen1 (beta 20) the rest of the 100 MW of 2002
		assertEquals(36, value("SELECT Pmed FROM MECSE_Res_GenMed WHERE Nom_Gen='Gen2' AND Ano=2002"), 1e-9);
		assertEquals(64, value("SELECT Pmed FROM MECSE_Res_GenMed WHERE Nom_Gen='Gen1' AND Ano=2002"), 1e-9);
		assertEquals(64 * 0.4 * 8.76, value("SELECT Consumo FROM MECSE_Res_CombEmi_Zona WHERE Zona='CONCEPCION' AND Ano=2002"), 1e-9);
	}

	// ------------------------------------------------------------------ mains
	@Test
	public void interUrbanMainRunsTheFirstYear() throws Exception {
		// Closes the shared connection before the main runs and opens a new one afterwards for
		// value() to use.
		DeepEdit.CloseJDBCConnection(DeepEditFrame.conPIETDB);
		DeepEditFrame.conPIETDB = null;
		Thread t = new Thread(() -> PIETInterurbano.main(new String[0]));
		t.start();
		// After the dialog is cancelled the main must still end, and the rows for the first year,
		// 2002, must already be written.
		clickWhenShown("Modelo InterUrbano", "Cancelar", false);
		t.join(60000);
		assertTrue("the main ended", !t.isAlive());
		DeepEditFrame.conPIETDB = DeepEdit.OpenODBC_JDBCConnection("PIETDB", true);
		assertEquals(36, value("SELECT COUNT(*) FROM IU_Res_TransPasaj WHERE Ano=2002"), 0);
	}

	@Test
	public void iuDataMainOpensTheModeTable() throws Exception {
		// The main returns while its frame stays open, so the frame is looked up among the shown
		// windows.
		PIETIUData.main(new String[0]);
		boolean shown = false;
		for (Window w : Window.getWindows()) {
			// The title prefix is matched as the frame spells it; each matching frame is disposed
			// so none is left open.
			if (w instanceof Frame && w.isShowing() && ((Frame) w).getTitle().startsWith("InterUrbano Disponibildades")) {
				shown = true;
				w.dispose();
			}
		}
		assertTrue(shown);
	}

	/** Two studies with the same description: Borrar on the second entry of the manager removes that one. */
	@Test
	public void studiesManagerDeletesTheChosenOfTwoSameNamedStudies() throws Exception {
		File desc = new File("PIETFiles/description.txt");
		// The studies list file is saved here and written back in finally, so the added entry does
		// not remain for later tests.
		byte[] saved = Files.readAllBytes(desc.toPath());
		File copy = new File("PIETFiles/Estudios/EjemploCopia");
		PIETStudiesFrame sf = new PIETStudiesFrame(app);
		try {
			sf.TType.setText("Ejemplo");
			sf.TDescription.setText("Estudio de ejemplo: Concepcion y Valparaiso");
			sf.TLocation.setText("EjemploCopia");
			sf.actionPerformed(new ActionEvent(sf.AgregarButton, ActionEvent.ACTION_PERFORMED, "Agregar"));
			// The new study has the same description as the example, so the list shows two entries
			// that look alike.
			assertEquals(2, sf.l.getItemCount());
			sf.l.select(1);
			sf.actionPerformed(new ActionEvent(sf.BorrarButton, ActionEvent.ACTION_PERFORMED, "Borrar"));
			assertEquals(1, sf.ExamplesVector.size());
			// The one left has location Ejemplo, which proves that the entry picked at index 1 was
			// the one removed.
			assertEquals("Ejemplo", ((Example) sf.ExamplesVector.elementAt(0)).getLocation());
		} finally {
			sf.dispose();
			Files.write(desc.toPath(), saved);
			// Clears the copied study's folder one level deep before removing the folder;
			// listFiles gives null when the folder does not exist.
			File[] in = copy.listFiles();
			if (in != null) for (File f : in) f.delete();
			copy.delete();
		}
	}
}
