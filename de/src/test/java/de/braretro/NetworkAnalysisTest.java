package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The network analysis tools from their menu handlers, on a 3-bus network drawn as the editor
 * draws it: busbars B1, B2, B3 (220 kV) in a triangle of 100 km lines L12, L13, L23 (0.4 ohm/km,
 * so x = 0.4*100*100/220^2 pu on 100 MVA), slack generator G1 on B1, G2 (40 MW) on B2 and the
 * load D3 (100 MW, 20 Mvar) on B3. Every expected number is worked out by hand below.
 */
public class NetworkAnalysisTest {

	static final double X = 0.4 * 100 * 100 / (220.0 * 220.0);

	DeepEdit app;

	@Before
	public void start() {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
	}

	@After
	public void exit() {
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

	/** the component the menu handler just placed, dragged by its hit box to x, y */
	private static comp moveLast(int x, int y, String name) throws Exception {
		comp c = (comp) DeepEdit.MySchematic.Components.lastElement();
		int hx = c.Pos.x + c.HitBox.x, hy = c.Pos.y + c.HitBox.y;
		drag(hx, hy, hx + x - c.Pos.x, hy + y - c.Pos.y);
		assertEquals(new java.awt.Point(x, y), c.Pos);
		c.setName(name);
		return c;
	}

	private Line line(String name, int x1, int y1, int x2, int y2, double r) throws Exception {
		app.UserWantsLineDrawing();
		drag(x1, y1, x2, y2);
		Line l = (Line) DeepEdit.MySchematic.Components.lastElement();
		l.setName(name);
		l.setr1(r);
		l.setxx1(0.4);
		l.setb1(0.0);
		l.setlen(100);
		l.setun1(220);
		l.setun2(220);
		return l;
	}

	/**
	 * B1 pins x 23 28 33 (y 30 top, 41 bottom), B2 pins x 63 68 73, B3 at 40,60: pins x 43 48 53 (y
	 * 60, 71). r is the lines' resistance in ohm/km.
	 */
	private void drawNetwork(double r) throws Exception {
		assertTrue(app.UserWantsNewSchematic());
		for (String[] b : new String[][] {{"20", "30", "B1"}, {"60", "30", "B2"}, {"40", "60", "B3"}}) {
			app.UserWantsBusbarDrawing(6);
			Busbar bus = (Busbar) moveLast(Integer.parseInt(b[0]), Integer.parseInt(b[1]), b[2]);
			bus.setun1(220);
		}
		app.UserWantsGeneratorDrawing();
		Generator g1 = (Generator) moveLast(20, 22, "G1");   // pin 23,30
		g1.setlf_type(3);
		g1.setus(1.0);
		g1.setxd2(0.2);
		g1.setsn(100);
		app.UserWantsGeneratorDrawing();
		Generator g2 = (Generator) moveLast(70, 22, "G2");   // pin 73,30
		g2.setlf_type(1);
		g2.setp0(40);
		g2.setq0(0);
		g2.setxd2(0.2);
		g2.setsn(100);
		app.UserWantsLoadDrawing();
		Load d3 = (Load) moveLast(41, 70, "D3");             // pin 43,71
		d3.setpini(100);
		d3.setqini(20);
		d3.setp0(100);
		d3.setq0(20);
		line("L12", 33, 30, 63, 30, r);
		line("L13", 28, 41, 48, 60, r);
		line("L23", 68, 41, 53, 60, r);
		DeepEdit.SimulateSetUp();
		assertEquals(9, DeepEdit.MySchematic.Components.size());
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

	// ------------------------------------------------------------------ DC load flow
	/**
	 * With the slack B1 at angle 0 and all x equal: (1/x)[[2,-1],[-1,2]] (t2,t3) = (0.4,-1) gives
	 * t2 = -0.2x/3, t3 = -1.6x/3, so L12 carries 6.667 MW, L13 53.333 MW, L23 46.667 MW and G1 60 MW.
	 */
	@Test
	public void dcLoadFlowFromItsEntry() throws Exception {
		drawNetwork(0.05);
		DCLF dclf = app.UserWantsDCLoadFlow();
		assertNotNull(dclf.MyDCLFFrame);
		press(dclf.MyDCLFFrame, "Apply");
		assertNull(dclf.MyDCLFFrame);
		double[] t = new double[4];
		for (int i = 1; i <= 3; i++) t[i] = ((Busbar) get("Busbar", "B" + i)).getdelta2() * Math.PI / 180;
		assertEquals(0.0, t[1], 1e-12);
		assertEquals(-0.2 * X / 3, t[2], 1e-9);
		assertEquals(-1.6 * X / 3, t[3], 1e-9);
		double f12 = ((Line) get("Line", "L12")).getp12(), f13 = ((Line) get("Line", "L13")).getp12(),
				f23 = ((Line) get("Line", "L23")).getp12();
		assertEquals((t[1] - t[2]) / X, f12, 1e-4);
		assertEquals((t[1] - t[3]) / X, f13, 1e-4);
		assertEquals((t[2] - t[3]) / X, f23, 1e-4);
		assertEquals(0.06667, f12, 1e-4);
		// balance: G1 = out of B1, G2 = out of B2, D3 = into B3
		assertEquals(60.0, ((Generator) get("Generator", "G1")).getp(), 1e-6);
		assertEquals(0.6, f12 + f13, 1e-3);
		assertEquals(0.4, -f12 + f23, 1e-3);
		assertEquals(1.0, f13 + f23, 1e-3);
		String rep = read("work/DCLF.dat");
		assertTrue(rep, rep.contains("Slack busbar: B1"));
		assertTrue(rep, rep.contains("53.333"));

		// the pricing and MMS callers: their own injections, flows in Line/Trafo order
		DCLF callers = new DCLF(DeepEdit.MySchematic, "ALL CONTROL AREAS");
		double[] flujo = new double[3];
		callers.calcular_DCLF(new double[] {0.0, 0.4, -1.0}, flujo);
		assertEquals(0.2 / 3, flujo[0], 1e-9);
		assertEquals(1.6 / 3, flujo[1], 1e-9);
		assertEquals(1.4 / 3, flujo[2], 1e-9);
		// with losses R F^2 (R = 0.05*100*100/220^2) half at each end: the flows grow to cover them
		double[] lossy = new double[3];
		assertTrue(callers.calcular_DCLFwLoss(new double[] {0.0, 0.4, -1.0}, lossy, callers));
		double r = 0.05 * 100 * 100 / (220.0 * 220.0), losses = 0;
		for (double f : lossy) losses += r * f * f;
		assertTrue(losses > 0.002);
		// the slack covers load minus G2 plus all losses: its flows out plus half the losses of L12, L13
		double slack = lossy[0] + lossy[1] + r * (lossy[0] * lossy[0] + lossy[1] * lossy[1]) / 2;
		assertEquals(0.6 + losses, slack, 1e-6);
	}

	@Test
	public void dcLoadFlowNeedsASlack() throws Exception {
		drawNetwork(0.0);
		((Generator) get("Generator", "G1")).setlf_type(2);
		DCLF dclf = new DCLF(DeepEdit.MySchematic);
		try {
			dclf.calcular_DCLF(new double[3], new double[3]);
			fail("no slack");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("slack"));
		}
		dclf.Calculate("ALL CONTROL AREAS");
		assertTrue(dclf.message, dclf.message.contains("slack"));
	}

	// ------------------------------------------------------------------ short circuit
	/**
	 * Lossless lines, G1 and G2 behind xd2 = 0.2 pu: seen from B3 the two paths B3-B1-G1 and
	 * B3-B2-G2 are equal, so Zff = j(X + 0.2)/2, If = 1/Zff, each generator gives half and L12 none.
	 */
	@Test
	public void shortCircuitAtTheSelectedBusbar() throws Exception {
		drawNetwork(0.0);
		get("Busbar", "B3").setSelected(true);
		JavaShC shc = app.UserWantsShortCircuit();
		assertNotNull(shc.MyJavaShCVisualFrame);
		double zff = (X + 0.2) / 2;
		assertEquals(1 / zff, VisualNumerics.math.Complex.abs(shc.IFalla), 1e-9);
		assertEquals(-1 / zff, shc.IFalla.im, 1e-9);
		assertEquals("B3", shc.barra);
		assertEquals(2, shc.Ifgen.length);
		assertEquals(0.5 / zff, VisualNumerics.math.Complex.abs(shc.Ifgen[0]), 1e-9);
		assertEquals(0.5 / zff, VisualNumerics.math.Complex.abs(shc.Ifgen[1]), 1e-9);
		assertEquals(0.0, VisualNumerics.math.Complex.abs(shc.Ifbranch[0]), 1e-9);   // L12
		assertEquals(0.5 / zff, VisualNumerics.math.Complex.abs(shc.Ifbranch[1]), 1e-9);
		String kA = de.beldelix.StringUtil.numformat(1 / zff * 100 / (Math.sqrt(3) * 220), 10, 4) + " kA";
		assertTrue(read("work/JavaShC.dat").contains(kA));
		shc.MyJavaShCVisualFrame.dispose();
		shc.MyColorSpec.dispose();
	}

	@Test
	public void shortCircuitRules() throws Exception {
		drawNetwork(0.0);
		JavaShC none = app.UserWantsShortCircuit();
		assertTrue(none.message, none.message.contains("Select the faulted busbar"));
		((Generator) get("Generator", "G2")).setxd2(0.0);
		get("Busbar", "B1").setSelected(true);
		JavaShC shc = app.UserWantsShortCircuit();
		assertTrue(shc.message, shc.message.contains("G2"));
		assertNull(shc.MyJavaShCVisualFrame);
	}

	// ------------------------------------------------------------------ admittance matrix
	@Test
	public void admittanceMatrixFromItsEntry() throws Exception {
		drawNetwork(0.0);
		Admittance adm = app.UserWantsAdmittanceMatrix();
		press(adm.MyAdmittanceFrame, "Apply");
		// lossless triangle: Y11 = -j2/x, Y12 = +j/x
		assertEquals(-2 / X, adm.MatY[0][0].im, 1e-9);
		assertEquals(1 / X, adm.MatY[0][1].im, 1e-9);
		assertEquals(0.0, adm.MatY[0][1].re, 1e-12);
		assertTrue(new File("work/Y.dat").exists());
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f instanceof FrameDibujo) f.dispose();
	}

	// ------------------------------------------------------------------ sensitivities
	/** 1 pu into B3 out of B1: (1/x)[[2,-1],[-1,2]] t = (0,1), t = x(1,2)/3, so L13 carries -2/3. */
	@Test
	public void sensitivitiesOfTheBranchFlows() throws Exception {
		drawNetwork(0.0);
		((Generator) get("Generator", "G2")).setinv_owner("OwnerB");
		((Generator) get("Generator", "G1")).setinv_owner("OwnerA");
		SensitivitiesJAVA s = new SensitivitiesJAVA(DeepEdit.MySchematic, "All", false, 1, false, false);
		double[][] gsdf = s.getGSDF(0, 0);
		int b3 = s.numbus("B3");
		assertEquals(2, b3);
		assertEquals(-1.0 / 3, gsdf[s.getBranchID("L12")][b3], 1e-9);
		assertEquals(-2.0 / 3, gsdf[s.getBranchID("L13")][b3], 1e-9);
		assertEquals(0.0, gsdf[s.getBranchID("L12")][s.numbus("B1")], 1e-12);
		assertEquals(-1, s.getBranchID("nothing"));
		// only G2 (on B2) moves flows; G1 at the slack has GSDF 0: OwnerB uses every branch 100 %
		assertEquals(100.0, s.ProrrataG[0][java.util.Arrays.asList(s.NomOwnerG).indexOf("OwnerB")], 1e-9);
	}

	// ------------------------------------------------------------------ fuzzy DC load flows
	/**
	 * G2 (30, 35, 45, 50) MW and D3 (80, 90, 110, 120) MW from the FuzzyLF data source. Fuzzy Load
	 * Flow takes triangles (Pa, mean, Pd): t2 in x/3 [-0.6, -0.2, 0.2], t3 in x/3 [-2.1, -1.6, -1.1],
	 * so L13 = t1 - t3 over x is (36.67, 53.33, 70) MW. DC-Fuzzy-Load Flow moves each vertex of the
	 * trapezoids through the same network: L13 (36.67, 45, 61.67, 70) MW.
	 */
	@Test
	public void fuzzyLoadFlowsFromTheirEntries() throws Exception {
		drawNetwork(0.0);
		if (DeepEditFrame.conFuzzy == null) DeepEditFrame.conFuzzy = DeepEdit.OpenODBC_JDBCConnection("FuzzyLF", false);
		java.sql.Statement st = DeepEditFrame.conFuzzy.createStatement();
		st.executeUpdate("DELETE FROM Generator");
		st.executeUpdate("DELETE FROM Load");
		st.executeUpdate("INSERT INTO Generator (Name, Pa, Pb, Pc, Pd, Qa, Qb, Qc, Qd) VALUES ('G2', 30, 35, 45, 50, 0, 0, 0, 0)");
		st.executeUpdate("INSERT INTO Load (Name, Pa, Pb, Pc, Pd) VALUES ('D3', 80, 90, 110, 120)");
		app.UserWantsFuzzyLoadFlow();
		java.sql.ResultSet rs = st.executeQuery("SELECT Pa, Pb, Pc FROM LineFuzzyLinear WHERE Name = 'L13'");
		assertTrue(rs.next());
		assertEquals(36.67, rs.getDouble(1), 0.01);
		assertEquals(53.33, rs.getDouble(2), 0.01);
		assertEquals(70.00, rs.getDouble(3), 0.01);
		rs.close();
		app.UserWantsDCFuzzyLoadFlow();
		rs = st.executeQuery("SELECT Pa, Pb, Pc, Pd FROM LineFuzzyPorto WHERE Name = 'L13'");
		assertTrue(rs.next());
		assertEquals(36.67, rs.getDouble(1), 0.01);
		assertEquals(45.00, rs.getDouble(2), 0.01);
		assertEquals(61.67, rs.getDouble(3), 0.01);
		assertEquals(70.00, rs.getDouble(4), 0.01);
		rs.close();
		st.close();
	}

	// ------------------------------------------------------------------ Ward equivalent, voltage colours
	/**
	 * B1 internal, B2 boundary, B3 external, voltages from a DC load flow: the boundary keeps
	 * YBB' = YBB - YBE YEE^-1 YEB = -j2/x - (j/x)(j/x)/(-j2/x) = -j1.5/x.
	 */
	@Test
	public void wardEquivalentFromItsEntry() throws Exception {
		drawNetwork(0.0);
		((Busbar) get("Busbar", "B1")).setctrla("I");
		((Busbar) get("Busbar", "B2")).setctrla("B");
		((Busbar) get("Busbar", "B3")).setctrla("E");
		press(app.UserWantsDCLoadFlow().MyDCLFFrame, "Apply");
		Equivalents eq = app.UserWantsEquivalents();
		press(eq.MyEquivalentsFrame, "Apply");
		assertEquals(-1.5 / X, eq.MatYBB.getElement(0, 0).imag(), 1e-9);
		assertEquals(0.0, eq.MatYBB.getElement(0, 0).real(), 1e-9);
		assertTrue(read("work/ward.dat").contains("YBB'"));
	}

	/**
	 * B2 and B3 external, joined only by L23 (L12, L13 out of service): YEE is singular, so the
	 * reduction fails. Calculate tells it and lists no result file.
	 */
	@Test
	public void wardEquivalentWithASingularExternalBlockTellsTheFailure() throws Exception {
		drawNetwork(0.0);
		((Busbar) get("Busbar", "B1")).setctrla("B");
		((Busbar) get("Busbar", "B2")).setctrla("E");
		((Busbar) get("Busbar", "B3")).setctrla("E");
		get("Line", "L12").setinservice(false);
		get("Line", "L13").setinservice(false);
		Equivalents eq = app.UserWantsEquivalents();
		java.io.PrintStream out = System.out, err = System.err;
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream(), e = new java.io.ByteArrayOutputStream();
		try {
			System.setOut(new java.io.PrintStream(o, true));
			System.setErr(new java.io.PrintStream(e, true));
			press(eq.MyEquivalentsFrame, "Apply");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(e.toString(), e.toString().contains("Equivalents: "));
		assertFalse(o.toString().contains("Results: "));
	}

	/** (V/Vn - 0.9)/0.02 picks the colour: 1.01 pu is step 5 (white), 0.95 pu step 2. */
	@Test
	public void voltageLevelColours() throws Exception {
		drawNetwork(0.0);
		press(app.UserWantsDCLoadFlow().MyDCLFFrame, "Apply");
		((Busbar) get("Busbar", "B1")).setun2(1.01 * 220);
		((Busbar) get("Busbar", "B3")).setun2(0.95 * 220);
		VoltageVisual vv = app.UserWantsVoltageVisualization();
		assertEquals(java.awt.Color.white, ((Busbar) get("Busbar", "B1")).getkv_color1());
		assertEquals(new java.awt.Color(57, 71, 255), ((Busbar) get("Busbar", "B3")).getkv_color1());
		assertEquals(java.awt.Color.gray, ((Line) get("Line", "L13")).getkv_color1());
		vv.MyVoltageFrame.dispose();
		vv.MyVColorSpec.dispose();
	}

	// ------------------------------------------------------------------ state estimation: its rules
	static Probe probe(String name, int x, int y) {
		Schematic sch = DeepEdit.MySchematic;
		Probe p = new Probe(DeepEdit.PinGrid, x, y, name, false, false, sch.getiniperiod(), sch.getendperiod(),
				sch.getinimonth(), sch.getendmonth(), true, true, true, true, true, true, 1, 1, 1, 100, 100, 100);
		DeepEdit.MySchematicPanel.addNewComponent(p);
		return p;
	}

	/** 3 busbars need 2*3-1 = 5 measurements; each weight 1/s.d. must be positive. */
	@Test
	public void stateEstimationRules() throws Exception {
		drawNetwork(0.05);
		JavaSE se = new JavaSE(app, DeepEdit.MySchematic, true);
		se.setParameters(false, true, false, true, false, 0, 1e-4, 20);
		se.Calculate("ALL CONTROL AREAS");
		assertTrue(se.message, se.message.contains("Not enough measurements (0) for 5"));
		probe("P1", 28, 27).value2Q = 0.0;   // pin 28,30 on B1
		DeepEdit.SimulateSetUp();
		se.Calculate("ALL CONTROL AREAS");
		assertTrue(se.message, se.message.contains("P1\" has a weight"));
	}

	// ------------------------------------------------------------------ AC load flow and what uses it
	JavaLF loadFlow() throws Exception {
		JavaLF lf = app.UserWantsLoadFlow();
		assertNotNull(lf.MyJavaLFFrame);
		press(lf.MyJavaLFFrame, "OK");
		assertNull(lf.MyJavaLFFrame);
		return lf;
	}

	/** |V| in pu and angle in rad of a busbar after the load flow */
	static double[] v(String bus) {
		Busbar b = (Busbar) get("Busbar", bus);
		return new double[] {b.getun2() / b.getun1(), b.getdelta2() * Math.PI / 180};
	}

	/**
	 * Lines of r = 0.05 ohm/km: the flows into B3 meet D3 (100 MW, 20 Mvar), each line loses
	 * R|I|^2 with I from the solved voltages (L13 checked by hand), and the slack G1 gives
	 * 100 - 40 MW plus the losses of the three lines.
	 */
	@Test
	public void acLoadFlowFromItsEntry() throws Exception {
		drawNetwork(0.05);
		loadFlow();
		assertEquals(1.0, v("B1")[0], 1e-9);
		Line l13 = (Line) get("Line", "L13"), l23 = (Line) get("Line", "L23"), l12 = (Line) get("Line", "L12");
		assertEquals(-1.0, l13.getp21() + l23.getp21(), 2e-4);
		assertEquals(-0.2, l13.getq21() + l23.getq21(), 2e-4);
		double r = 0.05 * 100 * 100 / (220.0 * 220.0);
		double[] v1 = v("B1"), v3 = v("B3");
		double dre = v1[0] * Math.cos(v1[1]) - v3[0] * Math.cos(v3[1]), dim = v1[0] * Math.sin(v1[1]) - v3[0] * Math.sin(v3[1]);
		assertEquals(r * (dre * dre + dim * dim) / (r * r + X * X), l13.getp12() + l13.getp21(), 2e-4);
		double losses = 0;
		for (Line l : new Line[] {l12, l13, l23}) losses += l.getp12() + l.getp21();
		assertTrue(losses > 0.005);
		assertEquals(60.0 + 100 * losses, ((Generator) get("Generator", "G1")).getp(), 0.05);
		assertEquals(40.0, ((Generator) get("Generator", "G2")).getp(), 1e-9);
		assertTrue(read("work/JavaLF.dat").contains("B3"));
	}

	/**
	 * A three-winding transformer alone under the slack's busbar, i0 1 % of 100 MVA: G1 gives its
	 * magnetizing 1 Mvar and no active power.
	 */
	@Test
	public void acLoadFlowTakesTheMagnetizingOfAThreeWindingTrafo() throws Exception {
		Generator g1 = slackBusbar();
		ThreeWindingTrafo t = threeWindingTrafo(23, "B2", "B3", 10);
		t.seti0(1);
		loadFlow();
		assertEquals("B3", t.getcon3());
		assertEquals(0.0, g1.getp(), 1e-6);
		assertEquals(1.0, g1.getq(), 1e-3);
	}

	/**
	 * Two three-winding transformers of uk 10 % and 20 % under the slack's busbar, D2 (50 MW) on
	 * the first one's B2: that one's flows out of B2 (p21 + p23) meet D2.
	 */
	@Test
	public void acLoadFlowWritesEachThreeWindingTrafosOwnFlows() throws Exception {
		slackBusbar();
		ThreeWindingTrafo t = threeWindingTrafo(23, "B2", "B3", 10);
		threeWindingTrafo(43, "B4", "B5", 20);
		Load d2 = new Load(DeepEdit.PinGrid, 15, 58, 2001, 2030, 1, 12);   // pin 17,59 on B2
		d2.setName("D2");
		d2.setpini(50);
		d2.setp0(50);
		DeepEdit.MySchematic.addComponent(d2);
		loadFlow();
		assertEquals(-0.5, t.getp21() + t.getp23(), 1e-3);
	}

	/** B1 (pins x 23..43, y 30 top, 41 bottom) with the slack G1 on pin 23,30 */
	private Generator slackBusbar() throws Exception {
		assertTrue(app.UserWantsNewSchematic());
		app.UserWantsBusbarDrawing(10);
		((Busbar) moveLast(20, 30, "B1")).setun1(220);
		app.UserWantsGeneratorDrawing();
		Generator g1 = (Generator) moveLast(20, 22, "G1");
		g1.setlf_type(3);
		g1.setus(1.0);
		g1.setsn(100);
		return g1;
	}

	/**
	 * A 220/66/20 kV, 100 MVA three-winding transformer with pin A on B1's x,41 and P and Q on new
	 * busbars (pins x-6,48 and x+6,48).
	 */
	private static ThreeWindingTrafo threeWindingTrafo(int x, String bus2, String bus3, double uk) {
		Busbar b2 = new Busbar(DeepEdit.PinGrid, 2, x - 9, 48, 2001, 2030, 1, 12);
		Busbar b3 = new Busbar(DeepEdit.PinGrid, 2, x + 3, 48, 2001, 2030, 1, 12);
		ThreeWindingTrafo t = new ThreeWindingTrafo(DeepEdit.PinGrid, x - 8, 40, 2001, 2030, 1, 12);
		b2.setName(bus2);
		b3.setName(bus3);
		for (comp c : new comp[] {b2, b3, t}) DeepEdit.MySchematic.addComponent(c);
		b2.setun1(66);
		b3.setun1(20);
		t.setun1(220); t.setun2(66); t.setun3(20);
		t.setur1(220); t.setur2(66); t.setur3(20);
		t.setsn(100); t.setsn1(100); t.setsn2(100);
		t.setuk12(uk); t.setuk13(uk); t.setuk23(uk);
		return t;
	}

	static double estimated(String report, String bus) {
		String t = report.substring(report.indexOf("STATE ESTIMATION RESULTS"));
		for (String line : t.split("\n"))
			if (line.startsWith(bus + " ")) return Double.parseDouble(line.trim().split("\\s+")[1]);
		throw new AssertionError(bus);
	}

	/**
	 * V, P and Q probes on the three busbars take the load flow's results: the estimate gives the
	 * load flow voltages back. A V reading 0.05 pu too high at B3 is then flagged.
	 */
	@Test
	public void stateEstimationFromProbes() throws Exception {
		drawNetwork(0.05);
		loadFlow();
		probe("P1", 28, 27);   // pin 28,30 on B1
		probe("P2", 68, 27);   // 68,30 on B2
		Probe p3 = probe("P3", 48, 68);   // 48,71 on B3
		DeepEdit.SimulateSetUp();
		JavaSE se = app.UserWantsStateEstimation();
		press(se.MyJavaSEFrame, "OK");
		assertNull(se.badMeasurement);
		String rep = read("work/JavaSE.dat");
		for (String b : new String[] {"B1", "B2", "B3"}) assertEquals(b, v(b)[0], estimated(rep, b), 2e-4);
		p3.fromLFV = false;
		p3.value1V = v("B3")[0] + 0.05;
		new JavaSEFrame(se);
		press(se.MyJavaSEFrame, "OK");
		assertEquals("P3 V", se.badMeasurement);
		assertTrue(read("work/JavaSE.dat").contains("Bad measurement detected: P3 V"));
		for (java.awt.Frame f : java.awt.Frame.getFrames()) if (f != DeepEdit.frame) f.dispose();
	}

	/**
	 * Two months (2001/1-2) at the load levels Low, Mean, Peak: D3 is 50, 75, 100 MW (its duration
	 * curve 50..100 %), so L13 carries (2 D3 - 40)/3 = 20, 36.67, 53.33 MW, twice each.
	 */
	@Test
	public void yearlyLoadFlowStatistics() throws Exception {
		drawNetwork(0.05);
		DeepEdit.MySchematic.setendperiod(2001);
		DeepEdit.MySchematic.setendmonth(2);
		// on the event thread, as its menu entry runs it: Load.draw writes p0 back while painting
		YearlyDCLFStatistics[] ys = new YearlyDCLFStatistics[1];
		EventQueue.invokeAndWait(() -> ys[0] = app.UserWantsYearlyLFStatistics());
		YearlyDCLFStatistics y = ys[0];
		assertEquals(6, y.countdcflow);
		assertEquals(6, y.countacflow);
		double[] s = YearlyDCLFStatistics.stats(y.flows.get("L13"));
		assertEquals(6, s[0], 0);
		assertEquals(36.667, s[1], 1e-3);
		assertEquals(20.0, s[3], 1e-9);
		assertEquals(53.333, s[4], 1e-3);
		assertEquals(1.0, YearlyDCLFStatistics.stats(y.volts.get("B1"))[1], 1e-9);
		assertTrue(YearlyDCLFStatistics.stats(y.volts.get("B3"))[3] < 1.0);
		assertTrue(read("work/YearlyDCLFStatistics.dat").contains("36.667"));
		assertNotNull(y.MyYearlyStatTieFrame);
		// closing the chart window disposes it
		EventQueue.invokeAndWait(() -> y.MyYearlyStatTieFrame.dispatchEvent(
				new java.awt.event.WindowEvent(y.MyYearlyStatTieFrame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertFalse(y.MyYearlyStatTieFrame.isDisplayable());
		assertEquals(100.0, ((Load) get("Load", "D3")).getp0(), 1e-9);
	}

	/** Without the flow list the chart's mean and deviation lines are the given ones. */
	@Test
	public void yearlyStatChartWithoutFlowsDrawsTheGivenMean() {
		double[][] puntos = {{0, 100}, {30, 80}, {60, 60}, {100, 40}};
		org.jfree.data.xy.XYSeriesCollection lines = (org.jfree.data.xy.XYSeriesCollection)
				YearlyStatTieFrame.getOverlayChart("L13", puntos, 70, 20, null).getXYPlot().getDataset(0);
		assertEquals(70, lines.getSeries("Mean").getY(0).doubleValue(), 0.0);
		assertEquals(90, lines.getSeries("Mean + STD").getY(1).doubleValue(), 0.0);
		assertEquals(50, lines.getSeries("Mean - STD").getY(0).doubleValue(), 0.0);
	}

	/** Given the detailed flows, the yearly tool's chart draws them, spread over the year. */
	@Test
	public void yearlyToolChartDrawsTheDetailedFlows() {
		double[][] puntos = {{0, 100}, {30, 80}, {60, 60}, {100, 40}};
		YearlyToolOverlaidXYPlot f = new YearlyToolOverlaidXYPlot("L13", puntos, 70, 20, 120, new double[] {90, 70, 50});
		org.jfree.data.xy.XYSeries flows = ((org.jfree.data.xy.XYSeriesCollection) ((org.jfree.chart.ChartPanel)
				f.getContentPane()).getChart().getXYPlot().getDataset(0)).getSeries(0);
		f.dispose();
		assertEquals(3, flows.getItemCount());
		assertEquals(50, flows.getX(1).doubleValue(), 0.0);
		assertEquals(70, flows.getY(1).doubleValue(), 0.0);
	}

	// ------------------------------------------------------------------ Monte Carlo
	/**
	 * G1 and G2 of 100 MW, each available with probability 0.9 (else 0 MW), gas pipeline GP1
	 * never out, peak load D3 100 MW: a deficit only when both are out, LOLP = 0.01. Among the
	 * sufficient draws each unit gives (100*0.81 + 100*0.09)/0.99 = 90.91 MW.
	 */
	@Test
	public void monteCarloReliability() throws Exception {
		drawNetwork(0.0);
		if (DeepEditFrame.conMCS == null) DeepEditFrame.conMCS = DeepEdit.OpenODBC_JDBCConnection("MCS", false);
		java.sql.Statement st = DeepEditFrame.conMCS.createStatement();
		st.executeUpdate("DELETE FROM Generator");
		st.executeUpdate("DELETE FROM GasPipeline");
		for (String g : new String[] {"G1", "G2"})
			st.executeUpdate("INSERT INTO Generator (Name, numstates, UPName, PROBE1, PE1, DE1, PROBE2, PE2, DE2) VALUES ('"
					+ g + "', 2, 'GP1', 0.9, 100, 50, 0.1, 0, 50)");
		st.executeUpdate("INSERT INTO GasPipeline (Name, [FOR]) VALUES ('GP1', 0)");
		st.close();
		MCS mcs = new MCS(app, DeepEdit.MySchematic);
		mcs.NMAX = 200000;
		mcs.nhour = 100;
		mcs.comment = "test";
		mcs.Calculate("ALL CONTROL AREAS", true);
		assertEquals(100.0, mcs.dmaxmean, 1e-9);
		assertEquals(0.01, mcs.LOLP, 0.001);
		assertEquals(mcs.LOLP * 100, mcs.LOLE, 1e-9);
		assertEquals(90.91, mcs.PSUFPRE[0], 0.3);
		assertEquals(50.0, mcs.PSUFDEF[0], 0.5);
		assertTrue(read("work/MCS.dat").contains("LOLP"));
	}

	/**
	 * As above, with the out-of-service state at 0.095, so that the probabilities sum to 0.995,
	 * which the check accepts: a draw above 0.995 takes the last state, so each unit is out in
	 * 10 % of the draws and the run ends with LOLP = 0.01 instead of aborting.
	 */
	@Test
	public void monteCarloWithProbabilitiesJustBelowOne() throws Exception {
		drawNetwork(0.0);
		if (DeepEditFrame.conMCS == null) DeepEditFrame.conMCS = DeepEdit.OpenODBC_JDBCConnection("MCS", false);
		java.sql.Statement st = DeepEditFrame.conMCS.createStatement();
		st.executeUpdate("DELETE FROM Generator");
		st.executeUpdate("DELETE FROM GasPipeline");
		for (String g : new String[] {"G1", "G2"})
			st.executeUpdate("INSERT INTO Generator (Name, numstates, UPName, PROBE1, PE1, DE1, PROBE2, PE2, DE2) VALUES ('"
					+ g + "', 2, 'GP1', 0.9, 100, 50, 0.095, 0, 50)");
		st.executeUpdate("INSERT INTO GasPipeline (Name, [FOR]) VALUES ('GP1', 0)");
		st.close();
		MCS mcs = new MCS(app, DeepEdit.MySchematic);
		mcs.NMAX = 20000;
		mcs.nhour = 100;
		mcs.comment = "test";
		mcs.Calculate("ALL CONTROL AREAS", false);
		assertEquals(20000, mcs.N);
		assertEquals(0.01, mcs.LOLP, 0.003);
	}

	/**
	 * The slack G2 (at B2, bus 1) has no row in the FuzzyLF Generator table: G1 (30, 35, 45, 50)
	 * MW at B1 and D3 (80, 90, 110, 120) MW. With B2 as reference, L13 = (P1 - P3)/3: its middle
	 * is (40 + 100)/3 = 46.67 MW, and the trapezoid vertices give 43.33, 45, 48.33 and 50 MW.
	 */
	@Test
	public void fuzzyLoadFlowsTakeTheSlackBusWithoutAFuzzyRow() throws Exception {
		drawNetwork(0.0);
		Generator g1 = (Generator) get("Generator", "G1");
		g1.setlf_type(1);
		g1.setp0(40);
		((Generator) get("Generator", "G2")).setlf_type(3);
		if (DeepEditFrame.conFuzzy == null) DeepEditFrame.conFuzzy = DeepEdit.OpenODBC_JDBCConnection("FuzzyLF", false);
		java.sql.Statement st = DeepEditFrame.conFuzzy.createStatement();
		st.executeUpdate("DELETE FROM Generator");
		st.executeUpdate("DELETE FROM Load");
		st.executeUpdate("INSERT INTO Generator (Name, Pa, Pb, Pc, Pd, Qa, Qb, Qc, Qd) VALUES ('G1', 30, 35, 45, 50, 0, 0, 0, 0)");
		st.executeUpdate("INSERT INTO Load (Name, Pa, Pb, Pc, Pd) VALUES ('D3', 80, 90, 110, 120)");
		app.UserWantsFuzzyLoadFlow();
		java.sql.ResultSet rs = st.executeQuery("SELECT Pb FROM LineFuzzyLinear WHERE Name = 'L13'");
		assertTrue(rs.next());
		assertEquals(46.67, rs.getDouble(1), 0.01);
		rs.close();
		app.UserWantsDCFuzzyLoadFlow();
		rs = st.executeQuery("SELECT Pa, Pb, Pc, Pd FROM LineFuzzyPorto WHERE Name = 'L13'");
		assertTrue(rs.next());
		assertEquals(43.33, rs.getDouble(1), 0.01);
		assertEquals(45.00, rs.getDouble(2), 0.01);
		assertEquals(48.33, rs.getDouble(3), 0.01);
		assertEquals(50.00, rs.getDouble(4), 0.01);
		rs.close();
		st.close();
	}

	/**
	 * A three-winding transformer, sn 100 MVA, sn1 = sn2 = 50 MVA, all uk 10 %, lossless: every pair
	 * is 0.1*100/50 = 0.2 pu, so each star branch is 0.1 pu (y = -j10) and each pair of busbars gets
	 * -y*y/(3y) = +j10/3.
	 */
	@Test
	public void admittanceMatrixOfAThreeWindingTrafo() throws Exception {
		assertTrue(app.UserWantsNewSchematic());
		for (String[] b : new String[][] {{"40", "30", "BA"}, {"29", "48", "BP"}, {"51", "48", "BQ"}}) {
			app.UserWantsBusbarDrawing(6);
			((Busbar) moveLast(Integer.parseInt(b[0]), Integer.parseInt(b[1]), b[2])).setun1(220);
		}
		app.UserWantsThreeWindingTrafoDrawing();
		ThreeWindingTrafo t = (ThreeWindingTrafo) moveLast(40, 40, "T3W");   // pins 48,41  42,48  54,48
		t.setsn(100);
		t.setsn1(50);
		t.setsn2(50);
		t.setun1(220);
		t.setun2(220);
		t.setun3(220);
		t.setur1(220);
		t.setur2(220);
		t.setur3(220);
		t.setuk12(10);
		t.setuk13(10);
		t.setuk23(10);
		t.setpcu(0);
		t.setpcu13(0);
		t.setpcu23(0);
		t.seti0(0);
		DeepEdit.SimulateSetUp();
		Admittance adm = app.UserWantsAdmittanceMatrix();
		press(adm.MyAdmittanceFrame, "Apply");
		assertEquals(10.0 / 3, adm.MatY[0][1].im, 1e-9);
		assertEquals(10.0 / 3, adm.MatY[0][2].im, 1e-9);
		assertEquals(10.0 / 3, adm.MatY[1][2].im, 1e-9);
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f instanceof FrameDibujo) f.dispose();
	}
}
