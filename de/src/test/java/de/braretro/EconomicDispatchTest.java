package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.apache.xmlrpc.XmlRpcClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The dispatch jobs, each from its menu handler with each solver its frame offers, on
 * a 3-bus network (src/test/resources/dispatch/ThreeBus.sim): G1 on Bus1 (10 $/MWh + 0.1 P²),
 * G2 on Bus2 (20 $/MWh + 0.1 P²), the load L3 of 150 MW on Bus3, three equal lossless lines.
 * By hand: without a binding limit the marginal costs are equal, 10 + 0.2 P1 = 20 + 0.2 P2, so
 * P1 = 100, P2 = 50 and every busbar's price is 30 $/MWh. With Line2 (Bus1-Bus3) limited to
 * 70 MW its flow 2/3 P1 + 1/3 P2 binds: P1 = 60, P2 = 90, prices 22, 38 and 54 $/MWh.
 */
public class EconomicDispatchTest {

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

	private static double p(String name) {
		return ((ndb_inj) DeepEdit.getComponent(name, "Generator")).getp();
	}

	private static double spot(String name) {
		return ((Busbar) DeepEdit.getComponent(name, "Busbar")).getspot_p();
	}

	private static double flow(String name) {
		return ((Line) DeepEdit.getComponent(name, "Line")).getp12() * DeepEdit.MySchematic.getsref();
	}

	private static void limitLine2() {
		((Line) DeepEdit.getComponent("Line2", "Line")).setsmax(70.0);
	}

	private static void assertFreeDispatch(String job) {
		assertEquals(job, 100.0, p("G1"), EPS);
		assertEquals(job, 50.0, p("G2"), EPS);
		for (String b : new String[] {"Bus1", "Bus2", "Bus3"}) assertEquals(job + " " + b, 30.0, spot(b), EPS);
		assertEquals(job, 83.333, flow("Line2"), EPS);
	}

	private static void assertLimitedDispatch(String job) {
		assertEquals(job, 60.0, p("G1"), EPS);
		assertEquals(job, 90.0, p("G2"), EPS);
		assertEquals(job, 70.0, flow("Line2"), EPS);
		assertEquals(job, 22.0, spot("Bus1"), EPS);
		assertEquals(job, 38.0, spot("Bus2"), EPS);
		assertEquals(job, 54.0, spot("Bus3"), EPS);
	}

	private static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void generalizedEconomicDispatchEachSolver() {
		for (boolean limit : new boolean[] {false, true}) {
			if (limit) limitLine2();
			for (int solver = 0; solver < SQPGL.solverOptions.length; solver++) {
				SQPGL s = app.UserWantsSQPGL();
				s.MySQPGLFrame.chSolver.setSelectedIndex(solver);
				s.MySQPGLFrame.buttonCalc.doClick();
				String job = "SQPGL " + SQPGL.solverOptions[solver];
				if (limit) assertLimitedDispatch(job);
				else assertFreeDispatch(job);
				assertEquals(job, 0.0, ((Load) DeepEdit.getComponent("L3", "Load")).getunser_p(), EPS);
			}
		}
		assertTrue(new File("results/SQPGL.dat").length() > 0);
	}

	@Test
	public void securityConstrainedDispatchEachSolver() throws Exception {
		for (boolean limit : new boolean[] {false, true}) {
			if (limit) limitLine2();
			for (int solver = 0; solver < SCED.solverOptions.length; solver++) {
				SCED s = app.UserWantsSCED();
				((JComboBox) get(s.MySCEDFrame, "chSolver")).setSelectedIndex(solver);
				SCEDFrame f = s.MySCEDFrame;
				((JButton) get(f, "buttonCalc")).doClick();
				((SwingWorker) get(f, "worker")).get();
				String job = "SCED " + SCED.solverOptions[solver];
				if (limit) assertLimitedDispatch(job);
				else assertFreeDispatch(job);
				// the results: the analysis window and, from it, the reserve results
				assertNotNull(job, s.MySCEDAnalysisFrame);
				((JButton) get(s.MySCEDAnalysisFrame, "buttonShow")).doClick();
				boolean shown = false;
				for (Window w : Window.getWindows())
					shown |= w instanceof SCEDShowResults && w.isShowing();
				assertTrue(job, shown);
			}
		}
	}

	/** without Line Limits the dispatch is free, though Line2 is limited to 70 MW */
	@Test
	public void securityConstrainedDispatchWithoutLineLimitsEachSolver() throws Exception {
		limitLine2();
		for (int solver = 0; solver < SCED.solverOptions.length; solver++) {
			SCED s = app.UserWantsSCED();
			SCEDFrame f = s.MySCEDFrame;
			((JComboBox) get(f, "chSolver")).setSelectedIndex(solver);
			((JCheckBox) get(f, "lin")).setSelected(false);
			((JButton) get(f, "buttonCalc")).doClick();
			((SwingWorker) get(f, "worker")).get();
			assertFreeDispatch("SCED " + SCED.solverOptions[solver] + " without line limits");
		}
	}

	@Test
	public void areaOfInfluenceEachSolver() {
		limitLine2();
		for (String solver : SQPGLAIFrame.solverItems) {
			SQPGLAI s = app.UserWantsSQPGLAI();
			SQPGLAIFrame f = s.MySQPGLAIFrame;
			f.chGen.select("G1");
			f.chLoadCenter.select("Bus3");
			f.chSolver.select(solver);
			f.actionPerformed(new ActionEvent(f.buttonCalc, ActionEvent.ACTION_PERFORMED, "Calculate"));
			// 90 % of G1's 200 MW at Bus3: G1 gives what Line2's 70 MW lets through (2/3 of it
			// flows on Line2), the rest stays unserved
			assertEquals(solver, 105.0, p("G1"), EPS);
			assertEquals(solver, 0.0, p("G2"), EPS);
			assertEquals(solver, 75.0, ((Load) DeepEdit.getComponent("L3", "Load")).getunser_p(), EPS);
			assertEquals(solver, 70.0, flow("Line2"), EPS);
			assertTrue(solver, s.MySQPGLAIVisualFrame != null && s.MySQPGLAIVisualFrame.isShowing());
		}
	}

	@Test
	public void hydroThermalEachSolver() {
		for (boolean limit : new boolean[] {false, true}) {
			if (limit) limitLine2();
			for (int solver = 0; solver < HTGLED.solverOptions.length; solver++) {
				HTGLED s = app.UserWantsHydroThermal();
				HTGLEDFrame f = s.MyHTGLEDFrame;
				f.chSolver.setSelectedIndex(solver);
				f.actionPerformed(new ActionEvent(f.buttonCalc, ActionEvent.ACTION_PERFORMED, "Calculate"));
				String job = "HTGLED " + HTGLED.solverOptions[solver];
				if (limit) assertLimitedDispatch(job);
				else assertFreeDispatch(job);
			}
		}
		assertTrue(new File("results/HTGLEDres.csv").length() > 0);
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** a dispatch call that fails (no server on the port) is reported and leaves no results */
	@Test
	public void dispatchCallWithoutServerLeavesNoResults() throws Exception {
		SCEDClient client = new SCEDClient("http://localhost:" + freePort() + "/RPC2");
		try {
			client.callSCED(new Hashtable<String, Object>(), new double[] {0, 0, 0, 0});
			assertNull(client.getP());
		} finally {
			client.WriteRes.close();
			new File("Client.txt").delete();
		}
	}

	@Test
	public void serversAnswerAClientOnThisMachine() throws Exception {
		int po = freePort(), pa = freePort();
		DeepEdit.getOptions().setProperty("Optimise_ServerPort", "" + po);
		DeepEdit.getOptions().setProperty("AGC_ServerPort", "" + pa);
		try {
			app.UserWantsStartOptimiseServer();
			app.UserWantsStartAGCServer();
			Vector<Object> args = new Vector<Object>();
			Vector<Object> dem = new Vector<Object>();
			dem.add(150.0);
			Vector<Object> pot = new Vector<Object>();
			pot.add(50.0);
			pot.add(50.0);
			args.add(dem);
			args.add(pot);

			// AGC: an incremental dispatch from 50 MW each, each unit within its ramp of 10 MW in one minute
			((ndb_inj) DeepEdit.getComponent("G1", "Generator")).setp(50.0);
			((ndb_inj) DeepEdit.getComponent("G2", "Generator")).setp(50.0);
			Hashtable<?, ?> agc = (Hashtable<?, ?>) new XmlRpcClient("http://localhost:" + pa + "/RPC2")
					.execute("myHandler.ecDispatch", args);
			assertEquals(60.0, (Double) ((Vector<?>) agc.get("GeneracionFinal")).get(0), EPS);
			assertEquals(60.0, (Double) ((Vector<?>) agc.get("GeneracionFinal")).get(1), EPS);
			assertEquals(30.0, ((Load) DeepEdit.getComponent("L3", "Load")).getunser_p(), EPS);

			// Optimise server: the SCED dispatch through SCEDClient
			Hashtable<String, Object> opts = new Hashtable<String, Object>();
			opts.put("solver", 0);
			opts.put("maxIter", 2);
			opts.put("maxRHSTol", 2);
			opts.put("maxCostTol", 4);
			opts.put("linRestr", true);
			opts.put("lossMod", true);
			opts.put("incr", false);
			opts.put("minutes", 0);
			for (String k : new String[] {"Reqprimaryup", "Reqprimarydn", "Reqsecdemup", "Reqsecdemdn"}) opts.put(k, 0);
			opts.put("Centralized", false);
			opts.put("partDem", true);
			SCEDClient client = new SCEDClient("http://localhost:" + po + "/RPC2");
			client.callSCED(opts, new double[] {0, 0, 0, 0});
			client.WriteRes.close();
			assertEquals("G1", client.getPnames()[0]);
			assertEquals(100.0, client.getP()[0], EPS);
			assertEquals(50.0, client.getP()[1], EPS);

			// and its SCEDED handler: the incremental dispatch from there keeps 100 and 50 MW
			Hashtable<?, ?> sced = (Hashtable<?, ?>) new XmlRpcClient("http://localhost:" + po + "/RPC2")
					.execute("SCEDED.ecDispatch", args);
			assertEquals(3250.0, (Double) sced.get("Costo"), 0.1);
		} finally {
			app.UserWantsStopOptimiseServer();
			app.UserWantsStopAGCServer();
			DeepEdit.getOptions().remove("Optimise_ServerPort");
			DeepEdit.getOptions().remove("AGC_ServerPort");
			new File("Client.txt").delete();
		}
	}
}
