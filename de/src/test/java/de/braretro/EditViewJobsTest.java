/*
 * Tests the Edit and View jobs by starting the program without its GUI, opening the example
 * network and driving menu handlers, property frames, dialogs and parameter tables much as a user
 * would. Each test then reads the components back, or the text the schematic writer produces for
 * them. The tests share the program's static state (DeepEdit.MySchematic, MySchematicPanel,
 * frame), so every test depends on start opening a fresh network and on exit closing whatever
 * windows it left. Most edits go through edit, which runs Edit Component on the event thread and
 * returns the window that opens; saveAndOpen checks that values survive a save and reopen.
 */
package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Edit and View jobs of the main window and the market, hydro and planning components, from
 * the program's start behind the licence check on the example network (examples/Example1.sim:
 * Bus1, Bus2, Bus3, Line1 Bus1-Bus2, Line2 Bus1-Bus2, Trafo1 Bus2-Bus3, Gen1 on Bus1, Gen2 on
 * Bus3, Load1 on Bus3).
 */
public class EditViewJobsTest {

	/**
	 * Each test gets a new folder that is removed afterwards, so the files written by saved and
	 * saveAndOpen never carry over into another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DeepEdit app;

	@Before
	public void start() {
		// Set before the program starts, so this run starts in the program's non-GUI mode.
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		// If the open fails, the test stops here rather than at a later lookup that returns null.
		assertTrue(app.UserWantsOpenExample("examples/Example1.sim"));
	}

	@After
	public void exit() {
		// Disposes every window except the main frame, including editors, dialogs and the overview
		// a test left open, so that none of them is still showing in the next test.
		for (Window w : Window.getWindows()) {
			if (w != DeepEdit.frame) w.dispose();
		}
		app.UserWantsExit();
	}

	private static comp get(String className, String name) {
		// getComponent takes the name first and the class second, the reverse of this helper's
		// arguments; asserting here reports the missing name instead of a NullPointerException
		// later.
		comp c = DeepEdit.getComponent(name, className);
		assertNotNull(name, c);
		return c;
	}

	/** the saved schematic's component blocks, in name order */
	private List<String> saved() throws Exception {
		// The file goes into the rule's folder; savedText cannot do the same because it is static
		// and tmp is an instance field.
		File f = tmp.newFile();
		DeepEdit.writeSchematic(DeepEdit.MySchematic, f, "test");
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// The first piece is the text before the first block, so it is part of the list and of
		// every comparison made with it.
		List<String> l = new ArrayList<String>(Arrays.asList(s.split("describe component")));
		// Sorting makes the comparison independent of the order in which components are written,
		// so a reopened network that lists them differently still compares equal.
		Collections.sort(l);
		return l;
	}

	private static String savedText() throws Exception {
		File f = File.createTempFile("sch", ".sim");
		// The file is outside the rule's folder, so it is removed only when the JVM exits.
		f.deleteOnExit();
		DeepEdit.writeSchematic(DeepEdit.MySchematic, f, "test");
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Edit Component (double click) on c: the window the class's property frame opened */
	private static Window edit(comp c) throws Exception {
		// Windows open before the edit are recorded so that the new window can be told apart from
		// them.
		List<Window> before = Arrays.asList(Window.getWindows());
		// EditComponent acts on the previously selected component, so the target must be set
		// before the call.
		DeepEdit.MySchematicPanel.PrevSelectedComponent = c;
		// on the event thread, as a double click does: the Swing tables are built there
		javax.swing.SwingUtilities.invokeAndWait(DeepEdit.MySchematicPanel::EditComponent);
		// Returns the first new window that is showing, and null if the class opened none.
		for (Window w : Window.getWindows()) {
			if (!before.contains(w) && w.isShowing()) return w;
		}
		return null;
	}

	private static void ok(java.awt.event.ActionListener frame, String command) {
		// The event's source is the frame itself; press instead uses a fresh Button that carries
		// the command as its label.
		frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
	}

	/** a button of the frame pressed */
	private static void press(java.awt.event.ActionListener frame, String command) {
		frame.actionPerformed(new ActionEvent(new java.awt.Button(command), ActionEvent.ACTION_PERFORMED, command));
	}

	@Test
	public void lineFrameValueLandsInSavedFile() throws Exception {
		Line l = (Line) get("Line", "Line1");
		Window w = edit(l);
		assertTrue(w instanceof LineFrame);
		LineFrame f = (LineFrame) w;
		f.MyTextField1.setText("77.5");
		ok(f, "OK");
		// A null change frame on the main window shows that the OK was accepted and the editor
		// closed.
		assertNull(DeepEdit.frame.MyTextLineChangeFrame);
		assertEquals(77.5, l.getlen(), 0.0);
		// The leading space keeps the match to a whole key, so a key that merely ends in len does
		// not match.
		assertTrue(savedText().contains(" len 77.5"));
	}

	@Test
	public void classWithoutFrameEditsInParameterTable() throws Exception {
		comp b = get("Busbar", "Bus3");
		Window w = edit(b);
		assertNotNull(w);
		JXParameterTreeTable t = find(w, JXParameterTreeTable.class);
		assertNotNull(t);
		// The parameters sit two levels down, in groups under the root; column 0 holds the name
		// and column 1 the value.
		ArrayNode root = (ArrayNode) t.getTreeTableModel().getRoot();
		boolean set = false;
		for (int i = 0; i < root.getChildCount(); i++) {
			ArrayNode g = (ArrayNode) root.getChildAt(i);
			for (int k = 0; k < g.getChildCount(); k++) {
				if ("umax".equals(g.getChildAt(k).getValueAt(0))) {
					g.getChildAt(k).setValueAt("1.07", 1);
					set = true;
				}
			}
		}
		assertTrue(set);
		// writeBack returns the entries it could not store; an empty list means umax was accepted.
		assertTrue(t.writeBack().isEmpty());
		// The value is stored and read back as the string 1.07, not as a number.
		assertEquals("1.07", b.getParamaterValue("umax"));
		assertTrue(savedText().contains(" umax 1.07"));
	}

	/** saves the network as a .sim file and opens it again */
	private void saveAndOpen() throws Exception {
		String path = new File(tmp.getRoot(), "edit.sim").getPath();
		// Reopening replaces the schematic, so component references taken earlier are stale; the
		// callers look components up again with get afterwards.
		assertTrue(app.SaveSchematic(path));
		assertTrue(app.UserWantsOpenSchematic(path));
	}

	@Test
	public void generatorFrameOkKeepsTheLimits() throws Exception {
		Generator g = (Generator) get("Generator", "Gen1");
		GeneratorFrame f = (GeneratorFrame) edit(g);
		// MyTextField12 sets pmax; MyTextField2 sets the value checked through getsmax after the
		// reopen.
		f.MyTextField12.setText("77.5");
		f.MyTextField2.setText("500");
		ok(f, "OK");
		assertNull(DeepEdit.frame.MyTextGeneratorChangeFrame);
		assertEquals(77.5, g.getpmax(), 0.0);
		saveAndOpen();
		g = (Generator) get("Generator", "Gen1");
		assertEquals(77.5, g.getpmax(), 0.0);
		assertEquals(500.0, g.getsmax(), 0.0);
	}

	@Test
	public void parameterTableKeepsTheEditedRowOnly() throws Exception {
		app.UserWantsThreeWindingTrafoDrawing();
		// A newly drawn component is appended, so lastElement is the transformer just drawn.
		ThreeWindingTrafo tr = (ThreeWindingTrafo) DeepEdit.MySchematic.Components.lastElement();
		Window w = edit(tr);
		JXParameterTreeTable t = find(w, JXParameterTreeTable.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < t.getRowCount(); r++) {
				if ("un1".equals(t.getValueAt(r, 0))) {
					// The cell is left in editing mode, so OK has to commit the editor's text for
					// un1 to change.
					t.editCellAt(r, 1);
					((javax.swing.JTextField) t.getEditorComponent()).setText("221.5");
				}
			}
			// The second child of the content pane is the button row, and its first button is OK.
			Container buttons = (Container) ((javax.swing.JFrame) w).getContentPane().getComponent(1);
			((javax.swing.JButton) buttons.getComponent(0)).doClick(); // OK
		});
		assertEquals(221.5, tr.getun1(), 0.0);
		saveAndOpen();
		assertEquals(221.5, ((ThreeWindingTrafo) get("ThreeWindingTrafo", tr.getName())).getun1(), 0.0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container c, Class<T> cls) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k)) return (T) k;
			if (k instanceof Container) {
				T t = find((Container) k, cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	private static void mouse(int id, int gx, int gy) throws Exception {
		SchematicPanel sp = DeepEdit.MySchematicPanel;
		int gs = DeepEdit.getGridStep();
		// Grid coordinates become pixels as (g - offset) · gridStep: for example gx 12 with offset
		// 2 and step 10 gives x 100.
		java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(sp, id, System.currentTimeMillis(),
				java.awt.event.InputEvent.BUTTON1_DOWN_MASK, (gx - sp.GridXOffset) * gs, (gy - sp.GridYOffset) * gs, 1,
				false, java.awt.event.MouseEvent.BUTTON1);
		// invokeAndWait makes the press, drag and release take effect in order before the next
		// step reads the positions.
		java.awt.EventQueue.invokeAndWait(() -> sp.dispatchEvent(e));
	}

	@Test
	public void cutAndPasteKeepConnections() throws Exception {
		comp bus = get("Busbar", "Bus3"), gen = get("Generator", "Gen2"), load = get("Load", "Load1");
		java.awt.Point at = new java.awt.Point(bus.Pos);
		Schematic sel = DeepEdit.MySchematicPanel.SelectSchematic;
		for (comp c : new comp[] {bus, gen, load}) {
			// A component must be flagged as selected and also added to SelectSchematic to count
			// as part of the selection for Cut.
			c.setSelected(true);
			sel.addComponent(c);
		}
		app.UserWantsCut();
		// Nine components before the cut, less the three selected, leaves six.
		assertEquals(6, DeepEdit.MySchematic.Components.size());
		// the copies come at the top left of the view, selected; dragging the busbar moves them back
		DeepEdit.MySchematicPanel.AdjustPosition(new java.awt.Point(10, 10));
		app.UserWantsPaste();
		assertEquals(9, DeepEdit.MySchematic.Components.size());
		// The only busbar in the selection after the paste is the copy of Bus3.
		comp bus2 = DeepEdit.MySchematicPanel.SelectSchematic.getComponents(Busbar.class).get(0);
		// The press lands on the hit box, so the panel picks up the whole selection; dragging by
		// (at - bus2.Pos) puts the copy back on Bus3's old spot.
		int hx = bus2.Pos.x + bus2.HitBox.x, hy = bus2.Pos.y + bus2.HitBox.y;
		mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, hx, hy);
		mouse(java.awt.event.MouseEvent.MOUSE_DRAGGED, hx + at.x - bus2.Pos.x, hy + at.y - bus2.Pos.y);
		mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, hx + at.x - bus2.Pos.x, hy + at.y - bus2.Pos.y);
		assertEquals(at, bus2.Pos);
		// The set-up comes before the connection queries, so each component can report the busbar
		// it is attached to.
		DeepEdit.SimulateSetUp();
		String name = bus2.getName();
		for (comp c : DeepEdit.MySchematicPanel.SelectSchematic.getComponents(ndb_1pol.class)) {
			if (c instanceof Busbar) continue;
			c.InformAllComponents();
			// Every pasted component of class ndb_1pol other than the busbar must name the new
			// busbar as con2.
			assertEquals(c.getName(), name, c.getcon2().trim());
		}
		comp trafo = get("Trafo", "Trafo1");
		trafo.InformAllComponents();
		// Trafo1 was not cut, yet it attaches to the pasted busbar because that busbar lies where
		// Bus3 was.
		assertEquals(name, trafo.getcon2().trim());
	}

	@Test
	public void marketAndHydroSurviveSaveAndReopen() throws Exception {
		Schematic sch = DeepEdit.MySchematic;
		app.UserWantsmdb_custDrawing();
		mdb_cust cust = (mdb_cust) sch.Components.lastElement();
		get("Load", "Load1").setinv_owner(cust.getName());
		cust.addComponent(get("Load", "Load1"));
		app.UserWantsmdb_supDrawing();
		app.UserWantsmdb_invDrawing();
		app.UserWantsmdb_isoDrawing();
		app.UserWantsmdb_wheelDrawing();
		app.UserWantsmdb_ownerDrawing();
		app.UserWantshdb_afflDrawing();
		((hdb_affl) sch.Components.lastElement()).setQ(12.5);
		app.UserWantshdb_linkDrawing();
		app.UserWantshdb_paspurDrawing();
		app.UserWantshdb_serDrawing();
		app.UserWantshdb_resDrawing();
		hdb_res res = (hdb_res) sch.Components.lastElement();
		assertTrue(res.setParameterValue("Vmax", "321.5"));
		app.UserWantshdb_irrDrawing();
		app.UserWantsagreementDrawing();
		((agreement) sch.Components.lastElement()).agreementcom[0] = res.getName();
		app.UserWantsplanproDrawing();
		((ndb_branch) get("Line", "Line2")).setproject("planpro1");
		// The example's 9 components plus the 14 drawn above give 23.
		assertEquals(23, sch.Components.size());
		List<String> before = saved();
		assertTrue(before.toString().contains("Vmax 321.5"));

		String path = new File(tmp.getRoot(), "mh.sim").getPath();
		assertTrue(app.SaveSchematic(path));
		assertTrue(app.UserWantsOpenSchematic(path));
		// After the save and reopen, every component block must match the blocks taken before.
		assertEquals(before, saved());
		// The member counts can only come back if the reopen links members again from the names
		// saved with them.
		assertEquals(1, ((mdb_cust) get("mdb_cust", cust.getName())).getnum());
		assertEquals(1, ((agreement) get("agreement", "agreement1")).Components.size());
		assertEquals(1, ((planpro) get("planpro", "planpro1")).Components.size());

		// SaveDatabase empties the tables first, so the database of an earlier run can stay
		try {
			assertTrue(app.UserWantsSaveDatabase());
			assertTrue(app.UserWantsNewSchematic());
			assertTrue(app.UserWantsOpenDatabase());
			assertEquals(before, saved());
		} finally {
			// The connection is static; closing it and clearing the field keeps it from being
			// reused by a later test.
			DeepEdit.CloseJDBCConnection(DeepEditFrame.con);
			DeepEditFrame.con = null;
		}
	}

	@Test
	public void hydroFrameValueLandsInSavedFile() throws Exception {
		app.UserWantshdb_afflDrawing();
		hdb_affl a = (hdb_affl) DeepEdit.MySchematic.Components.lastElement();
		hdb_afflFrame f = (hdb_afflFrame) edit(a);
		f.MyTextField1.setText("33.25");
		f.MyTextField2.setText("-33");
		f.MyTextField3.setText("30");
		// These frames take the Spanish command Aceptar as their OK.
		ok(f, "Aceptar");
		assertNull(DeepEdit.frame.MyTexthdb_afflChangeFrame);
		// The expected -32.5 is -33 + 30/60, the two entries of MyTextField2 and MyTextField3
		// combined.
		assertEquals(-32.5, a.getlatitude(), 1e-9);
		assertTrue(savedText().contains(" Q 33.25"));
	}

	@Test
	public void hydroFrameTypoChangesNothingAndStaysOpen() throws Exception {
		app.UserWantshdb_afflDrawing();
		hdb_affl a = (hdb_affl) DeepEdit.MySchematic.Components.lastElement();
		hdb_afflFrame f = (hdb_afflFrame) edit(a);
		String exit = f.MyTextField13.getText();
		f.MyTextField1.setText("40");
		// Only MyTextField13 is bad, yet Q stays at 0, so this OK stores none of the fields.
		f.MyTextField13.setText(exit + "x");
		ok(f, "Aceptar");
		assertEquals(0.0, a.getQ(), 0.0);
		assertTrue(f.isShowing());
		f.MyTextField13.setText(exit);
		ok(f, "Aceptar");
		assertEquals(40.0, a.getQ(), 0.0);
		assertNull(DeepEdit.frame.MyTexthdb_afflChangeFrame);
	}

	/** the SEEDS inflow editor tells a mistyped number and stays open */
	@Test
	public void seedsInflowFrameTellsATypo() throws Exception {
		app.UserWantshdb_afflDrawing();
		hdb_affl a = (hdb_affl) DeepEdit.MySchematic.Components.lastElement();
		hdb_afflFrame f = new de.braretro.seeds.SEEDS_hdb_afflFrame(app, a);
		// The value has a letter O in place of a zero, so it cannot be parsed.
		f.MyTextField13.setText("2O30");
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		java.io.PrintStream stderr = System.err;
		// stderr is redirected to a buffer and restored in the finally block, even if the action
		// throws, so later output reaches the console again.
		System.setErr(new java.io.PrintStream(err, true));
		try {
			f.actionPerformed(new ActionEvent(new javax.swing.JButton(), ActionEvent.ACTION_PERFORMED, "Aceptar"));
		} finally {
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("Reading Affluent information: java.lang.NumberFormatException"));
		assertTrue(f.isShowing());
		f.dispose();
	}

	@Test
	public void irrigationFrameTypoChangesNothingAndStaysOpen() throws Exception {
		app.UserWantshdb_irrDrawing();
		hdb_irr r = (hdb_irr) DeepEdit.MySchematic.Components.lastElement();
		hdb_irrFrame f = (hdb_irrFrame) edit(r);
		int entry = r.getentry_period();
		// A valid entry period is paired with an unparsable cost, so the assertion can show that
		// the valid field was not stored either.
		f.MyTextField4.setText(String.valueOf(entry + 1));
		f.MyTextField.setText("7x");
		ok(f, "Aceptar");
		assertEquals(entry, r.getentry_period());
		assertTrue(f.isShowing());
		f.MyTextField.setText("7");
		ok(f, "Aceptar");
		assertEquals(entry + 1, r.getentry_period());
		assertEquals(7.0, r.getcost(), 0.0);
		assertNull(DeepEdit.frame.MyTexthdb_irrChangeFrame);
	}

	@Test
	public void unitDialogLinksTheChosenGeneratorOrNone() throws Exception {
		app.UserWantshdb_paspurDrawing();
		hdb_paspur u = (hdb_paspur) DeepEdit.MySchematic.Components.lastElement();
		Generator g = (Generator) get("Generator", "Gen1");
		javax.swing.JFrame f = (javax.swing.JFrame) edit(u);
		hdb_unitDialog d = new hdb_unitDialog(f, app, u, new javax.swing.JTextField());
		d.list.setSelectedValue("Gen1", false);
		// Choosing Gen1 links the unit and the generator both ways and sets the generator's
		// investment type to HydroS.
		ok(d, "Change");
		assertSame(g, u.getLElGen());
		assertSame(u, g.getLHydUnit());
		assertEquals("HydroS", g.getinv_type());
		d = new hdb_unitDialog(f, app, u, new javax.swing.JTextField());
		// The NEC entry unlinks the unit, and the unit then reports itself grounded.
		d.list.setSelectedValue("NEC", false);
		ok(d, "Change");
		assertNull(u.getLElGen());
		assertTrue(u.getgrounded());
	}

	@Test
	public void overviewShowsTheNetwork() {
		app.UserWantsOverview();
		assertNotNull(DeepEdit.MyOverviewFrame);
		JImagePanel p = find(DeepEdit.MyOverviewFrame, JImagePanel.class);
		BufferedImage img = (BufferedImage) p.image;
		// Every pixel that differs from the background is counted as drawn network.
		int bg = DeepEdit.BackGroundColor.getRGB(), drawn = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if (img.getRGB(x, y) != bg) drawn++;
			}
		}
		assertTrue("network pixels " + drawn, drawn > 100);
		assertEquals(0, p.xx);
		assertTrue(p.ww > 0);
	}

	@Test
	public void searchNameSelectsTheComponent() {
		// The lower-case query still finds Load1, so the search does not depend on case; a hit
		// selects the component and makes it the previously selected one.
		assertTrue(app.UserWantsAdjustSearchName("load1"));
		assertTrue(get("Load", "Load1").isSelected());
		assertEquals("Load1", DeepEdit.MySchematicPanel.PrevSelectedComponent.getName());
		assertFalse(app.UserWantsAdjustSearchName("Nowhere"));
	}

	@Test
	public void statisticListsTheComponents() throws Exception {
		File f = app.UserWantsStatistic();
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// The example has 9 components, 3 of them busbars and 1 a load.
		assertTrue(s.contains("Components: 9"));
		assertTrue(s.contains("Busbar: 3"));
		assertTrue(s.contains("Load: 1"));
	}

	@Test
	public void viewConnectionsColoursByConnection() {
		app.UserWantsLoadDrawing();
		// The load just drawn has no connection, which is why it should turn red.
		ndb_comp loose = (ndb_comp) DeepEdit.MySchematic.Components.lastElement();
		app.UserWantsViewConnections(true);
		assertEquals(Color.red, loose.getkv_color1());
		assertEquals(Color.gray, ((ndb_comp) get("Line", "Line1")).getkv_color1());
		assertEquals(Color.gray, ((ndb_comp) get("Generator", "Gen1")).getkv_color1());
		// Switching the view off must give the loose load back a colour other than red.
		app.UserWantsViewConnections(false);
		assertFalse(Color.red.equals(loose.getkv_color1()));
	}

	@Test
	public void inOutServiceLoadScalingAndCurrentToSpecified() {
		comp line = get("Line", "Line2");
		line.setSelected(true);
		// In/Out Service acts on the selection, so the line is selected first; it starts in
		// service and ends out of it.
		DeepEdit.MySchematicPanel.SelectSchematic.addComponent(line);
		app.UserWantsInOutService();
		assertFalse(line.getinservice());

		Load load = (Load) get("Load", "Load1");
		double p0 = load.getp0();
		// 50 percent on all areas and loads halves p0, for example 100 MW becomes 50 MW.
		app.UserWantsLoadScaling(50f, "ALL CONTROL AREAS", "ALL LOADS");
		assertEquals(p0 / 2, load.getp0(), 1e-9);

		Generator g = (Generator) get("Generator", "Gen1");
		g.setp(12.5);
		// Copies each generator's present output p into its specified p0.
		app.UserWantsCurrentToSpecified();
		assertEquals(12.5, g.getp0(), 0.0);
	}

	@Test
	public void schematicOptionsTableWritesTheSystemData() throws Exception {
		// Each row holds an option's name in column 0 and its value in column 1.
		JTable t = app.schematicOptionsTable();
		for (int r = 0; r < t.getRowCount(); r++) {
			if ("sref".equals(t.getValueAt(r, 0))) t.setValueAt("250.0", r, 1);
			if ("iniperiod".equals(t.getValueAt(r, 0))) t.setValueAt("many", r, 1);
		}
		// The non-numeric iniperiod comes back as rejected while sref is still applied, so one bad
		// row does not stop the others.
		assertEquals(Arrays.asList("iniperiod"), app.applySchematicOptions(t));
		assertEquals(250.0, DeepEdit.MySchematic.getsref(), 0.0);
		assertTrue(savedText().contains(" sref          250.0"));
	}

	@Test
	public void colorSelectorOkSetsTheBackground() {
		app.UserWantsColor();
		ColorSelectorFrame f = DeepEdit.MyColorSelectorFrame;
		// The default box is cleared first, so that the slider's colour is taken for the
		// background.
		f.inputPanel.BgCSliderPanel.defaultCheckBox.setState(false);
		f.inputPanel.BgCSliderPanel.slider.setValue(40);
		f.updateDisplay();
		java.awt.Button okButton = new java.awt.Button("OK");
		// This is an old AWT frame, so OK goes through action with an Event rather than through an
		// ActionEvent.
		f.action(new java.awt.Event(okButton, java.awt.Event.ACTION_EVENT, "OK"), "OK");
		assertEquals(f.colors[40], DeepEdit.BackGroundColor);
	}

	@Test
	public void agreementShowEditsItsTextFile() throws Exception {
		File dir = new File("Agreements");
		// mkdirs returns true only if it created the folder, so the finally block removes the
		// folder only when this test made it.
		boolean made = dir.mkdirs();
		File text = new File(dir, "test_agreement.txt");
		try {
			Files.write(text.toPath(), "min flow 65 m3/s".getBytes(StandardCharsets.UTF_8));
			app.UserWantsagreementDrawing();
			agreementFrame f = (agreementFrame) edit((comp) DeepEdit.MySchematic.Components.lastElement());
			// The file is given by name only and read from the Agreements folder.
			f.ShowFile(text.getName());
			assertEquals("min flow 65 m3/s", f.MyZFileEditor.ta.getText());
			f.MyZFileEditor.ta.setText("min flow 70 m3/s");
			assertTrue(f.MyZFileEditor.save());
			assertEquals("min flow 70 m3/s", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
		} finally {
			text.delete();
			if (made) dir.delete();
		}
	}

	/** a generator of 200 MVA, 1 pu voltage, xs 1 pu, Emax 2 pu: V²/Xs = 200, Emax·V/Xs = 400 MVAr */
	private static Generator pqGenerator(double pmax) {
		// The machine data are set on the example's Gen1, so every call changes and returns that
		// same generator.
		Generator g = (Generator) get("Generator", "Gen1");
		g.setsn(200);
		g.setsmax(200);
		g.setun1(220);
		g.setus(1.0);
		g.setxs(1.0);
		g.setemin(0.1);
		g.setemax(2.0);
		g.setpmin(0);
		g.setpmax(pmax);
		g.setp0(120);
		return g;
	}

	@Test
	public void pqDiagramLimitsTheReactivePower() {
		// Emax circle: centre -200, radius 400; it meets the Smax circle only at P = 0, so at
		// P0 = 120 the stator limit holds: Q = sqrt(200² - 120²) = 160
		GeneratorFrame f = new GeneratorFrame(pqGenerator(180), false);
		assertEquals(160.0, f.getlimqmax(), 1e-6);
		// with Emax 1.6 pu (radius 320) the circles meet at P = 192: up to there Emax limits,
		// Q = -200 + sqrt(320² - 120²) = 96.65
		((Generator) get("Generator", "Gen1")).setemax(1.6);
		assertEquals(-200 + Math.sqrt(320 * 320 - 120 * 120), f.getlimqmax(), 1e-6);
		// a machine whose Pmax is under 0.7 of Smax gets no reactive limit
		assertEquals(100000.0, new GeneratorFrame(pqGenerator(100), false).getlimqmax(), 0.0);
	}

	/** OK with pmax below pmin keeps the editor open, and Cancel then leaves the generator as it was */
	@Test
	public void generatorFrameRefusedOkThenCancelChangesNothing() throws Exception {
		Generator g = (Generator) get("Generator", "Gen1");
		double sn = g.getsn();
		GeneratorFrame f = (GeneratorFrame) edit(g);
		f.MyTextField.setText("GenX");
		f.MyTextField1.setText(String.valueOf(sn + 10));
		// MyTextField11 is pmin and MyTextField12 pmax; 40 below 50 makes OK refuse the whole
		// edit.
		f.MyTextField11.setText("50");
		f.MyTextField12.setText("40");
		ok(f, "OK");
		// The change frame is still set, so the editor is still open after the refused OK.
		assertNotNull(DeepEdit.frame.MyTextGeneratorChangeFrame);
		ok(f, "Cancel");
		assertNull(DeepEdit.frame.MyTextGeneratorChangeFrame);
		assertEquals("Gen1", g.getName());
		// Neither the new name nor the larger sn reached the generator, so the refused OK stored
		// nothing.
		assertEquals(sn, g.getsn(), 0.0);
	}

	/** OK in the transformer's frame stores the Investment Alternative field and keeps the project. */
	@Test
	public void trafoFrameOkStoresTheAlternative() throws Exception {
		Trafo t = (Trafo) get("Trafo", "Trafo1");
		t.setproject("P1");
		TrafoFrame f = (TrafoFrame) edit(t);
		// MyTextField42 holds the investment alternative; the project P1 set earlier must stay as
		// it was.
		f.MyTextField42.setText("A2");
		ok(f, "OK");
		assertEquals("P1", t.getproject());
		assertEquals("A2", t.getalternative());
	}

	/** a copied transformer with an imaginary tap keeps the real tap ratio 1.0 of the original */
	@Test
	public void trafoCopyWithImaginaryTapKeepsTheRatio() throws Exception {
		Trafo t = (Trafo) get("Trafo", "Trafo1");
		t.setzsl(10);
		t.setmaxt(5);
		t.setsollt(2);
		t.sett_im(0.05);
		// actualizet recomputes the tap from the values set above, before the copy is made.
		t.actualizet();
		t.setSelected(true);
		DeepEdit.MySchematicPanel.SelectSchematic.addComponent(t);
		app.UserWantsCopy();
		app.UserWantsPaste();
		// After the paste the selection holds the copy, not Trafo1.
		Trafo copy = (Trafo) DeepEdit.MySchematicPanel.SelectSchematic.getComponents(Trafo.class).get(0);
		assertTrue(copy != t);
		assertEquals(0.05, copy.gett_im(), 0.0);
		assertEquals(1.0, copy.gett_re(), 0.0);
	}

	/** the transformer's capacity factor sc is kept through save and reopen */
	@Test
	public void trafoScSurvivesSaveAndReopen() throws Exception {
		((Trafo) get("Trafo", "Trafo1")).setsc(1.2);
		saveAndOpen();
		assertEquals(1.2, ((Trafo) get("Trafo", "Trafo1")).getsc(), 0.0);
	}

	@Test
	public void threeWindingTrafoSideAndScSurviveSaveAndReopen() throws Exception {
		app.UserWantsThreeWindingTrafoDrawing();
		ThreeWindingTrafo tr = (ThreeWindingTrafo) DeepEdit.MySchematic.Components.lastElement();
		tr.setlado("LV");
		tr.setsc(1.2);
		saveAndOpen();
		tr = (ThreeWindingTrafo) get("ThreeWindingTrafo", tr.getName());
		assertEquals("LV", tr.getlado());
		assertEquals(1.2, tr.getsc(), 0.0);
	}

	/** a mistyped exit period keeps the project's window open; project and line keep one name */
	@Test
	public void planproFrameBadPeriodKeepsTheWindowAndTheName() throws Exception {
		app.UserWantsplanproDrawing();
		planpro p = (planpro) DeepEdit.MySchematic.Components.lastElement();
		ndb_branch line = (ndb_branch) get("Line", "Line2");
		line.setproject(p.getText());
		// updateComponent builds the project's members from the branches that name it, so Line2
		// belongs to the project before its frame opens.
		p.updateComponent(DeepEdit.MySchematic);
		planproFrame f = (planproFrame) edit(p);
		f.MyTextField.setText("Upgrade");
		// The letter O in place of a zero makes the period unparsable.
		f.MyTextField7.setText("2O30");
		press(f, "OK");
		assertTrue(f.isShowing());
		assertEquals(p.getText(), line.getproject());
		f.MyTextField7.setText("2030");
		press(f, "OK");
		assertNull(DeepEdit.frame.MyTextplanproChangeFrame);
		assertEquals("Upgrade", p.getText());
		// The rename reaches the member line, so the project and the line keep one name.
		assertEquals("Upgrade", line.getproject());
	}

	/** a mistyped exit month keeps the agreement's window open and the agreement as it was */
	@Test
	public void agreementFrameBadMonthChangesNothing() throws Exception {
		app.UserWantsagreementDrawing();
		agreement a = (agreement) DeepEdit.MySchematic.Components.lastElement();
		String name = a.getText();
		int entry = a.getentry_period();
		agreementFrame f = (agreementFrame) edit(a);
		f.MyTextField.setText("Irrigation");
		f.MyTextField6.setText(String.valueOf(entry + 1));
		// A lower-case l in place of a 1 makes the month unparsable.
		f.MyTextField4d.setText("l2");
		press(f, "OK");
		assertTrue(f.isShowing());
		assertEquals(name, a.getText());
		// The valid entry period in the same edit was not stored either.
		assertEquals(entry, a.getentry_period());
		f.MyTextField4d.setText("12");
		press(f, "OK");
		assertEquals("Irrigation", a.getText());
		assertEquals(entry + 1, a.getentry_period());
	}

	/** Select Units - Change in the investor's frame makes it the owner of the chosen generator */
	@Test
	public void investorSelectUnitsOwnsTheGenerator() throws Exception {
		app.UserWantsmdb_invDrawing();
		mdb_inv inv = (mdb_inv) DeepEdit.MySchematic.Components.lastElement();
		mdb_invDialog d = new mdb_invDialog((mdb_invFrame) edit(inv), app, inv);
		for (int i = 0; i < d.list.getItemCount(); i++) {
			// The AWT list is searched by label, because the position of Gen1 in it is not fixed.
			if ("Gen1".equals(d.list.getItem(i))) d.list.select(i);
		}
		press(d, "Change");
		assertEquals(inv.getName(), get("Generator", "Gen1").getinv_owner());
		// The investor counts one owned unit after the change.
		assertEquals(1, inv.getnum());
	}

	/** the investor's frame opens the unit selection itself: Select Units, Gen1, Change */
	@Test
	public void investorFrameSelectUnitsButton() throws Exception {
		app.UserWantsmdb_invDrawing();
		mdb_inv inv = (mdb_inv) DeepEdit.MySchematic.Components.lastElement();
		mdb_invFrame f = (mdb_invFrame) edit(inv);
		java.awt.Button sel = null;
		for (Component k : f.getComponents()) {
			// Only the frame's direct children are searched for the Select Units button, not
			// nested containers.
			if (k instanceof java.awt.Button && "Select Units".equals(((java.awt.Button) k).getActionCommand())) sel = (java.awt.Button) k;
		}
		assertNotNull(sel);
		java.awt.Button button = sel;
		// The action is queued with invokeLater, so the test thread is not held up while the
		// dialog opens.
		java.awt.EventQueue.invokeLater(() -> f.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Select Units")));
		// Polls at most 100 times, 50 ms apart, about five seconds in all, until the dialog shows.
		for (int i = 0; i < 100 && (f.dlg == null || !f.dlg.isShowing()); i++) Thread.sleep(50);
		mdb_invDialog d = f.dlg;
		for (int i = 0; i < d.list.getItemCount(); i++) {
			if ("Gen1".equals(d.list.getItem(i))) d.list.select(i);
		}
		press(d, "Change");
		assertEquals(inv.getName(), get("Generator", "Gen1").getinv_owner());
	}

	/** an ISO takes the components added to it */
	@Test
	public void isoAddComponentKeepsIt() {
		app.UserWantsmdb_isoDrawing();
		mdb_iso iso = (mdb_iso) DeepEdit.MySchematic.Components.lastElement();
		iso.addComponent(get("Line", "Line1"));
		assertEquals(1, iso.Components.size());
	}

	/** an agreement built with its member names and owner keeps them, and the caller's array too */
	@Test
	public void agreementKeepsTheNamesItIsGiven() {
		String[] names = {"Res1", "Irr1", null, null, null, null, null, null, null, null};
		// Only the first two of the ten member slots have names; the rest are null.
		agreement a = new agreement(5, 5, "Deal", 2000, 2030, 1, 12, "Owner1", names, "Irrigation", "No_File");
		assertEquals("Res1", a.agreementcom[0]);
		assertEquals("Irr1", a.agreementcom[1]);
		// A null member name is stored as a single space.
		assertEquals(" ", a.agreementcom[2]);
		// The caller's array is left unchanged.
		assertEquals("Res1", names[0]);
		assertEquals("Owner1", a.getowner());
	}

	/** a pasted agreement has names of its own, and draws its members when selected */
	@Test
	public void agreementCopyHasItsOwnNames() {
		app.UserWantsagreementDrawing();
		agreement a = (agreement) DeepEdit.MySchematic.Components.lastElement();
		a.agreementcom[0] = "Res1";
		agreement b = (agreement) a.Copy(0, 0);
		b.agreementcom[0] = "Irr1";
		// Changing the copy's member leaves the original's, so the two agreements do not share one
		// array.
		assertEquals("Res1", a.agreementcom[0]);
		b.addComponent(get("Generator", "Gen1"));
		b.setSelected(true);
		// There is no assertion here; the test passes when drawing the selected copy with its
		// member does not throw.
		b.draw(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics(), 0, 0, 4, false);
	}
}
