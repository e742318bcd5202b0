package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Further dispatch jobs (simplified dispatch, losses, optimal power flow, distributed generation,
 * power exchange), each from its menu handler and frame, on the 3-bus network of EconomicDispatchTest
 * (src/test/resources/dispatch/ThreeBus.sim): G1 on Bus1 (the slack; 10 $/MWh + 0.1 P²),
 * G2 on Bus2 (20 $/MWh + 0.1 P²), L3 (150 MW, 30 Mvar) on Bus3, three equal lines. By hand on the
 * DC model: without a binding limit 10 + 0.2 P1 = 20 + 0.2 P2 gives P1 = 100, P2 = 50 at 30 $/MWh
 * everywhere; with Line2 (Bus1-Bus3) limited to 70 MW its flow (2 P1 + P2)/3 binds: P1 = 60,
 * P2 = 90, prices 22, 38 and 54 $/MWh.
 */
public class EconomicDispatchIITest {

	static final double EPS = 1e-3;
	DeepEdit app;

	@Before
	public void start() {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/dispatch/ThreeBus.sim"));
	}

	@After
	public void exit() {
		for (Window w : Window.getWindows()) if (w != DeepEdit.frame) w.dispose();
		app.UserWantsExit();
	}

	private static Generator gen(String name) {
		return (Generator) DeepEdit.getComponent(name, "Generator");
	}

	private static double p(String name) {
		return gen(name).getp();
	}

	private static double spot(String name) {
		return ((Busbar) DeepEdit.getComponent(name, "Busbar")).getspot_p();
	}

	private static Line line(String name) {
		return (Line) DeepEdit.getComponent(name, "Line");
	}

	private static double marginal(String name) {
		return gen(name).getbeta() + 2 * gen(name).getgamma() * p(name);
	}

	private static void setR(double r) {
		for (String l : new String[] {"Line1", "Line2", "Line3"}) line(l).setr1(r);
	}

	/** the old AWT frames (ECD, SQPBLosses): their button's action */
	private static void press(Frame f, String label) {
		Button b = find(f, label);
		assertNotNull(label, b);
		f.action(new Event(b, Event.ACTION_EVENT, label), label);
	}

	private static Button find(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && label.equals(((Button) k).getLabel())) return (Button) k;
			if (k instanceof Container) {
				Button b = find((Container) k, label);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static void apply(java.awt.event.ActionListener f) {
		f.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "Apply"));
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void simplifiedDispatchWithoutLosses() throws Exception {
		ECD e = app.UserWantsECD();
		press(e.MyECDOptionsFrame, "OK");
		assertEquals(100.0, p("G1"), EPS);
		assertEquals(50.0, p("G2"), EPS);
		for (String b : new String[] {"Bus1", "Bus2", "Bus3"}) assertEquals(b, 30.0, spot(b), EPS);
		line("Line2").setsmax(70.0);
		press(app.UserWantsECD().MyECDOptionsFrame, "OK");
		assertEquals(60.0, p("G1"), EPS);
		assertEquals(90.0, p("G2"), EPS);
		assertEquals(70.0, line("Line2").getp12() * 100, EPS);
		assertEquals(22.0, spot("Bus1"), EPS);
		assertEquals(38.0, spot("Bus2"), EPS);
		assertEquals(54.0, spot("Bus3"), EPS);
		assertTrue(read("results/ECD.dat").contains("binding"));
	}

	/**
	 * Lines of 0.05 ohm/km and Line2 limited: each unit's marginal cost is its busbar's price, and
	 * the DC load flow with losses (r f^2, half at each end) at that dispatch (G2 as dispatched, G1
	 * the slack) has the losses G1 gives beyond the load less G2.
	 */
	@Test
	public void simplifiedDispatchWithLosses() throws Exception {
		setR(0.05);
		line("Line2").setsmax(70.0);
		SQPBLosses s = app.UserWantsSQPBLosses();
		press(s.MySQPBLossesOptionsFrame, "OK");
		assertEquals(marginal("G1"), spot("Bus1"), EPS);
		assertEquals(marginal("G2"), spot("Bus2"), EPS);
		assertTrue(spot("Bus3") > spot("Bus2") + 10 && spot("Bus2") > spot("Bus1") + 10);

		gen("G1").setlf_type(3);
		gen("G2").setp0(p("G2"));
		DCLF lf = new DCLF(DeepEdit.MySchematic);
		assertTrue(lf.calcular_DCLFwLoss(lf.injections(), new double[lf.numbran], null));
		double losses = 0;
		for (double l : lf.loss) losses += l * 100;
		assertTrue(losses > 0.3);
		assertEquals(losses, p("G1") - (150.0 - p("G2")), EPS);
		assertTrue(read("results/SQPBLosses.dat").contains("binding"));
	}

	/**
	 * Unserved energy: L3 at 450 MW with Line2 limited, lossless: the least-cost dispatch finds no
	 * way to serve it; with unserved energy G2 gives its 200 MW, G1 only what Line2 lets through
	 * ((2 P1 + 200)/3 = 70: 5 MW), 245 MW stay unserved. Losses: on the symmetric network the least
	 * generation comes from both units equally.
	 */
	@Test
	public void lossesAndUnservedEnergyMinimization() throws Exception {
		line("Line2").setsmax(70.0);
		((Load) DeepEdit.getComponent("L3", "Load")).setp0(450.0);
		SQPBLosses s = app.UserWantsSQPBLosses();
		press(s.MySQPBLossesOptionsFrame, "OK");
		assertTrue(s.message, s.message.contains("With Unserved Energy Minimization"));
		press(app.UserWantsUnservedMinimization().MySQPBLossesOptionsFrame, "OK");
		assertEquals(5.0, p("G1"), EPS);
		assertEquals(200.0, p("G2"), EPS);
		assertEquals(245.0, ((Load) DeepEdit.getComponent("L3", "Load")).getunser_p(), EPS);

		((Load) DeepEdit.getComponent("L3", "Load")).setp0(150.0);
		line("Line2").setsmax(200.0);
		setR(0.05);
		press(app.UserWantsSQPBLosses().MySQPBLossesOptionsFrame, "OK");
		double costLosses = DeepEdit.MySchematic.gettotloss();
		press(app.UserWantsLossesMinimization().MySQPBLossesOptionsFrame, "OK");
		assertEquals(p("G1"), p("G2"), EPS);
		assertEquals(150.0 + DeepEdit.MySchematic.gettotloss(), p("G1") + p("G2"), EPS);
		assertTrue(DeepEdit.MySchematic.gettotloss() < costLosses - 0.01);
	}

	/**
	 * The AC optimal power flow with each engine, Line2's active power limited: the limit binds,
	 * each unit's marginal cost is its busbar's price and the prices part across the line. Then
	 * with losses: the AC load flow at that dispatch (G1 slack, G2 at its P, both at the OPF's
	 * voltages) gives G1 the OPF's output.
	 */
	@Test
	public void optimalPowerFlowEachSolver() throws Exception {
		line("Line2").setsmax(70.0);
		for (int solver = 0; solver < 3; solver++) {
			OPF o = app.UserWantsOPF();
			o.MyOPFFrame.MyChoiceTol1.select(solver);
			o.MyOPFFrame.MyChoiceTol3.select(2);   // RHS tolerance 0.0001 %
			o.MyOPFFrame.MyChoiceLinres.select("Active Power Flow");
			apply(o.MyOPFFrame);
			String job = QPSubproblem.solverNames[solver];
			assertTrue(job, o.converged);
			assertEquals(job, 150.0, p("G1") + p("G2"), EPS);
			assertEquals(job, 70.0, line("Line2").getp12() * 100, EPS);
			assertEquals(job, marginal("G1"), spot("Bus1"), EPS);
			assertEquals(job, marginal("G2"), spot("Bus2"), EPS);
			assertTrue(job, spot("Bus3") > spot("Bus2") + 10 && spot("Bus2") > spot("Bus1") + 10);
		}
		assertTrue(read("results/OPF.dat").contains("binding"));

		setR(0.05);
		OPF o = app.UserWantsOPF();
		o.MyOPFFrame.MyChoiceTol1.select(1);
		o.MyOPFFrame.MyChoiceTol3.select(2);
		o.MyOPFFrame.MyChoiceLinres.select("Active Power Flow");
		apply(o.MyOPFFrame);
		double p1 = p("G1"), p2 = p("G2");
		assertTrue(p1 + p2 - 150.0 > 0.3);
		Generator g1 = gen("G1"), g2 = gen("G2");
		g1.setlf_type(3);
		g1.setus(((Busbar) DeepEdit.getComponent("Bus1", "Busbar")).getun2() / 220.0);
		g2.setlf_type(2);
		g2.setus(((Busbar) DeepEdit.getComponent("Bus2", "Busbar")).getun2() / 220.0);
		g2.setp0(p2);
		JavaLF lf = app.UserWantsLoadFlow();
		lf.MyJavaLFFrame.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "OK"));
		assertEquals(p1, g1.getp(), 0.01);
	}

	/**
	 * G2 belongs to DGCo: dispatched for DGCo (with G1, the slack) it gives the least-cost 50 MW
	 * within the power factor 0.9; for another owner it keeps its 80 MW and G1 gives the rest.
	 */
	@Test
	public void distributedGenerationOptimalDispatch() throws Exception {
		gen("G2").setinv_owner("DGCo");
		gen("G2").setp(80.0);
		OPFGD d = app.UserWantsDGOPF();
		d.MyOPFGDFrame.MyChoiceOwner.select("DGCo");
		d.MyOPFGDFrame.MyTextField2.setText("0.9");
		apply(d.MyOPFGDFrame);
		assertEquals(100.0, p("G1"), EPS);
		assertEquals(50.0, p("G2"), EPS);
		assertEquals(30.0, spot("Bus3"), EPS);
		assertTrue(Math.abs(gen("G2").getq()) <= 50.0 * Math.tan(Math.acos(0.9)) + EPS);

		gen("G2").setp(80.0);
		d = app.UserWantsDGOPF();
		d.MyOPFGDFrame.MyChoiceOwner.select("None");
		apply(d.MyOPFGDFrame);
		assertEquals(70.0, p("G1"), EPS);
		assertEquals(80.0, p("G2"), EPS);
		assertTrue(read("results/OPFGD.dat").contains("Owner None"));
	}

	private static SimMDE_taboferta offer(String agent, boolean sale, double[][] points) {
		SimMDE_taboferta t = new SimMDE_taboferta();
		if (sale) t.cod_UP = agent;
		else t.cod_UA = agent;
		for (int h = 1; h < 25; h++) {
			t.numtramos[h] = points.length;
			for (int k = 0; k < points.length; k++) {
				t.ofhora[h][k + 1].precio = points[k][0];
				t.ofhora[h][k + 1].energia = points[k][1];
			}
		}
		return t;
	}

	private static void deleteAgents(Connection con) throws Exception {
		String[][] tables = {{"PRODUCTORES", "COD_UP", "G1"}, {"PRODUCTORES", "COD_UP", "G2"}, {"COMPRADORES", "COD_UA", "L3"}};
		for (String[] t : tables) {
			for (int h = 0; h < 25; h++) {
				String table = h == 0 ? t[0] : (t[1].equals("COD_UP") ? "OVHORA" : "OAHORA") + h;
				PreparedStatement ps = con.prepareStatement("DELETE FROM " + table + " WHERE " + t[1] + " = ?");
				ps.setString(1, t[2]);
				ps.executeUpdate();
				ps.close();
			}
		}
	}

	/** A sale offer whose code is longer than COD_UP's 255 characters: the insert fails and the caller is told. */
	@Test(expected = java.sql.SQLException.class)
	public void storingAnOfferThatTheTableRejectsTellsTheCaller() throws Exception {
		Connection con = DeepEdit.OpenODBC_JDBCConnection("MDE_DBwork", false);
		try {
			offer("G".repeat(256), true, new double[][] {{20, 100}}).ingresarDatos(con);
		} finally {
			con.close();
		}
	}

	/**
	 * Hour 1 of MDE_DBwork: G1 sells 100 MW at 20 and 100 MW at 30 $/MWh, G2 200 MW at 35, L3
	 * buys 120 MW at 100 and 60 MW more at 25. With Line2 limited to 70 MW, G1 can't give all
	 * 120 MW: about (210 - 120) = 90 MW from G1 at its first tranche's 20 $/MWh, the rest from G2
	 * at 35, Bus3 at about 2·35 - 20 = 50 $/MWh, where the 25 $/MWh bid is not served.
	 */
	@Test
	public void multinodalPowerExchange() throws Exception {
		line("Line2").setsmax(70.0);
		Connection con = DeepEdit.OpenODBC_JDBCConnection("MDE_DBwork", false);
		try {
			deleteAgents(con);
			offer("G1", true, new double[][] {{20, 100}, {30, 200}}).ingresarDatos(con);
			offer("G2", true, new double[][] {{35, 200}}).ingresarDatos(con);
			PreparedStatement ps = con.prepareStatement("INSERT INTO COMPRADORES (COD_UA, PARTICIPA) VALUES (?, 1)");
			ps.setString(1, "L3");
			ps.executeUpdate();
			ps.close();
			offer("L3", false, new double[][] {{100, 120}, {25, 180}}).ingresarDatos(con);

			OPFBEMD m = app.UserWantsMultinodalPowerExchange();
			assertTrue(m.message, m.converged);
			assertEquals(120.0, p("G1") + p("G2"), EPS);
			assertEquals(90.0, p("G1"), 2.0);
			assertEquals(70.0, line("Line2").getp12() * 100, EPS);
			assertEquals(20.0, spot("Bus1"), EPS);
			assertEquals(35.0, spot("Bus2"), EPS);
			assertEquals(50.0, spot("Bus3"), 1.0);
			assertTrue(m.MyOPFBEMDVisualFrame.isShowing());
			m.MyOPFBEMDVisualFrame.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "Report"));
			String rep = read("results/BEMD/StatisticBEMDH1.dat");
			assertTrue(rep.contains("Agent \t       : G1"));
			assertTrue(rep.contains("Agent \t\t: L3"));
		} finally {
			deleteAgents(con);
			con.close();
		}
	}
}
