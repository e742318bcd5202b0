package de.braretro.seeds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.braretro.Busbar;
import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;
import de.braretro.Generator;
import de.braretro.Line;
import de.braretro.Load;
import de.braretro.Trafo;
import de.braretro.agreement;
import de.braretro.comp;
import de.braretro.hdb_paspur;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * SEEDS, the stochastic hydro-thermal dispatch, on the shipped study SeedsFiles/s1 (copied to a
 * study folder of its own): busbars B1, B2 and line L1; thermal GT and hydro R1 on B1, reservoir
 * R1 fed by inflow A1; load D1 on B2; two stages of a week, two hydrologies (SeedsDB tables, data
 * in src/test/resources/seeds/SeedsDB_study.sql, in the study's SQLite file SeedsDB.db).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SEEDSStudyTest {

	static DeepEdit app;
	static final File STUDY = new File("SeedsFiles/stest");
	static final String[] OUT = {"resSEEDS.bin", "convSEEDS.bin", "1_resSEEDS.bin", "1_convSEEDS.bin",
			"2_resSEEDS.bin", "2_convSEEDS.bin"};

	@BeforeClass
	public static void start() throws Exception {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		STUDY.mkdirs();
		for (String f : new String[] {"Seeds.sim", "SeedsDB.db"})
			Files.copy(new File("SeedsFiles/s1/" + f).toPath(), new File(STUDY, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File("results").mkdirs();
	}

	@AfterClass
	public static void stop() throws Exception {
		for (Window w : Window.getWindows()) if (w != DeepEdit.frame) w.dispose();
		DeepEdit.CloseJDBCConnection(DeepEditFrame.conSEEDSDB);
		DeepEditFrame.conSEEDSDB = null;
		DeepEditFrame.MySEEDS_Frame = null;
		DeepEdit.MySEEDS_StudiesFrame = null;
		SEEDS_Frame.myConver = null;
		for (File f : STUDY.listFiles()) f.delete();
		STUDY.delete();
		for (String f : OUT) new File("results/" + f).delete();
	}

	/** Study manager: lists the shipped study, opens one (network, database, SEEDS window). */
	@Test
	public void a_openStudy() throws Exception {
		app.UserWantsSEEDSStudyManager();
		SEEDS_StudiesFrame sm = DeepEdit.MySEEDS_StudiesFrame;
		assertNotNull(sm);
		assertEquals("s1", sm.getFileName("One reservoir, one thermal plant, two stages, two hydrologies"));
		try {
			sm.openStudy("no_such_study");
			fail("a missing study folder must be refused");
		} catch (SEEDS_Exception e) {
			assertTrue(e.toString().contains("no_such_study"));
		}
		sm.openStudy(STUDY.getName());
		assertNotNull(DeepEditFrame.MySEEDS_Frame);
		assertNotNull(DeepEdit.MySchematic.SearchComponentByName("hdb_res", "R1"));
		assertEquals(2, SEEDS_Frame.n_Stages);
		assertEquals(2, SEEDS_Frame.n_Hydros);
		assertEquals(1, SEEDS_Frame.n_HS_Consider);
	}

	/** Simulation needs the cuts of an optimization: refused before any run. */
	@Test
	public void b_simulationNeedsCuts() throws Exception {
		for (String f : OUT) new File("results/" + f).delete();
		SEEDS_Frame sf = DeepEditFrame.MySEEDS_Frame;
		sf.setRunType(0);
		try {
			sf.runStudy();
			fail("simulation without cuts");
		} catch (SEEDS_Exception e) {
			assertTrue(e.toString().contains("cuts"));
		}
	}

	/** Tree run: the scenario tree (1 + 2 nodes), results of both stages and the convergence. */
	@Test
	public void c_runTree() throws Exception {
		SEEDS_Frame sf = DeepEditFrame.MySEEDS_Frame;
		sf.setRunType(2);
		sf.runStudy();
		assertEquals("SEEDS solved.", sf.StatusLabel.getText());
		SEEDS_Result res = sf.showResults();
		assertTrue(res.isResults());
		SEEDS_Result conv = sf.showConvergence();
		assertTrue(conv.isBounds());
		assertEquals(1, conv.getNSec());
		assertTrue(conv.getCuts(0, 0).length > 0);
		// then the simulation of the study with those cuts
		sf.setRunType(0);
		sf.runStudy();
		assertEquals("SEEDS solved.", sf.StatusLabel.getText());
	}

	/** SEEDS_ProResults merges the packs 1_ and 2_ of two runs into resSEEDS.bin. */
	@Test
	public void d_mergePacks() throws Exception {
		SEEDS_Frame sf = DeepEditFrame.MySEEDS_Frame;
		try {
			sf.setRunType(2);
			sf.mySEEDS_tool.defOutFile("1_");
			sf.runStudy();
			sf.setRunType(1);
			sf.mySEEDS_tool.defOutFile("2_");
			sf.runStudy();
		} finally {
			sf.mySEEDS_tool.defOutFile("");
		}
		new File("results/resSEEDS.bin").delete();
		SEEDS_ProResults.main(new String[] {"2", "./results"});
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("results/resSEEDS.bin"))) {
			in.readObject();
			in.readObject();
			double[][][][][][] sols = (double[][][][][][]) in.readObject();
			assertEquals(2, sols.length);
			assertEquals(2, sols[1][0].length);
		}
	}

	/** A short line: the exact pi model gives the nominal series impedance. */
	@Test
	public void e_exactLineParam() {
		double[] p = SEEDS_Utils.getExactLineParam(0.05, 0.4, 0, 2.8E-6, 1);
		assertEquals(0.05, p[0], 1e-6);
		assertEquals(0.4, p[1], 1e-6);
		assertEquals(2.8E-6, p[3], 1e-9);
	}

	/** While the study is open, hydro components open the SEEDS editors; other classes do not. */
	@Test
	public void f_editors() {
		DeepEditFrame f = DeepEdit.frame;
		assertTrue(SEEDS_Frame.openEditor(f, DeepEdit.MySchematic.SearchComponentByName("hdb_res", "R1"), 2003, 1));
		assertTrue(f.MyTexthdb_resChangeFrame instanceof SEEDS_hdb_resFrame);
		assertFalse(SEEDS_Frame.openEditor(f, DeepEdit.MySchematic.SearchComponentByName("Busbar", "B1"), 2003, 1));
		f.MyTexthdb_resChangeFrame.dispose();
		f.MyTexthdb_resChangeFrame = null;
	}

	/**
	 * The window's "run": a refused simulation shows its text; a tree run with the default flat
	 * start keeps its results. GT 80 MW at 30, R1 30 MW at 5, stages of 80 and 120 MW (67.2 and
	 * 100.8 % of 20 GWh over 168 h): stage 1 GT 50 + R1 30, stage 2 GT 80 + R1 30 + 10 unserved.
	 */
	@Test
	public void g_flatStartResults() throws Exception {
		for (String f : OUT) new File("results/" + f).delete();
		SEEDS_Frame sf = DeepEditFrame.MySEEDS_Frame;
		sf.setRunType(0);
		sf.actionPerformed(new ActionEvent(sf, 0, "run"));
		assertEquals("Error: Simulation needs the cuts of an optimization (sequence or tree) run first.", sf.StatusLabel.getText());
		PreparedStatement ps = DeepEditFrame.conSEEDSDB.prepareStatement("INSERT INTO DynGen_Manager VALUES (?, ?, 0, ?, 0, ?, 0)");
		PreparedStatement pd = DeepEditFrame.conSEEDSDB.prepareStatement("UPDATE Stages_Manager SET Demand = ? WHERE Stages = ?");
		for (int st = 1; st <= 2; st++) {
			ps.setInt(1, st); ps.setString(2, "GT"); ps.setDouble(3, 80); ps.setDouble(4, 30); ps.executeUpdate();
			ps.setString(2, "R1"); ps.setDouble(3, 30); ps.setDouble(4, 5); ps.executeUpdate();
			pd.setDouble(1, st == 1 ? 67.2 : 100.8); pd.setInt(2, st); pd.executeUpdate();
		}
		DeepEditFrame.conSEEDSDB.commit();
		sf.setRunType(2);
		sf.actionPerformed(new ActionEvent(sf, 0, "run"));
		assertEquals("SEEDS solved.", sf.StatusLabel.getText());
		SEEDS_Result res = sf.showResults();
		res.filtrate(0, 0, 0, 0, 0, false);
		// rows: stage 1, stage 2 in hydrologies 1 and 2; columns 6-8: GT, R1, D1 unserved
		double[][] d = res.getData();
		assertArrayEquals(new double[] {50, 30, 0}, Arrays.copyOfRange(d[0], 6, 9), 1e-6);
		assertArrayEquals(new double[] {80, 30, 10}, Arrays.copyOfRange(d[1], 6, 9), 1e-6);
		assertArrayEquals(new double[] {80, 30, 10}, Arrays.copyOfRange(d[2], 6, 9), 1e-6);
	}

	/** The table of irrigation deals (Cirr, Qtirr, Qfirr) is built from the last results. */
	@Test
	public void h_irrigationTable() {
		SEEDS_Result res = DeepEditFrame.MySEEDS_Frame.showResults();
		res.filtrate(7, 0, 0, 0, 0, false);
		assertEquals(3, res.getData().length);
	}

	/**
	 * A run-of-river plant with a regulating tank (SEEDS_SBHTPS.optimizeRORaff): 10 m3/s over
	 * blocks of 10 and 30 h, 360000 m3 to shift, turbine cap 12.5 m3/s. Block 1 runs 12.5, block 2
	 * gets the 180000 m3 left over its own 30 h, 7.5 + 5/3 m3/s: the stage keeps its volume.
	 */
	@Test
	public void h_regulatingTankKeepsVolume() {
		hdb_paspur pp = new hdb_paspur(null, 5, 5, 2003, 2030, 1, 12);
		pp.setIsRegulTank(true);
		pp.setRegulTankCapa(216000);
		Generator g = new Generator(null, 9, 5, 2003, 2030, 1, 12);
		g.setpmax(12.5);
		hdb_paspur.makeRegulBF(pp, 10, new int[] {10, 30}, 40, g);
		try {
			hdb_paspur.blockIn = 0;
			assertEquals(1.25, pp.getRegulBFact(), 1e-9);
			hdb_paspur.blockIn = 1;
			assertEquals(11.0 / 12, pp.getRegulBFact(), 1e-9);
		} finally {
			hdb_paspur.blockIn = 0;
		}
	}

	/**
	 * Dynamic data for GT only in stage 2 (40 MW at 30), on the reopened study with g's stages and
	 * R1 data, run twice: stage 1 runs on GT's own 200 MW at 20 each time, so its 80 MW are GT 50 +
	 * R1 30; stage 2 is GT 40 + R1 30 + 50 unserved.
	 */
	@Test
	public void i_dynamicDataOfLaterStageOnly() throws Exception {
		DeepEditFrame.conSEEDSDB.createStatement().executeUpdate("DELETE FROM DynGen_Manager WHERE Generator = 'GT'");
		DeepEditFrame.conSEEDSDB.createStatement().executeUpdate("INSERT INTO DynGen_Manager VALUES (2, 'GT', 0, 40, 0, 30, 0)");
		DeepEditFrame.conSEEDSDB.commit();
		DeepEdit.CloseJDBCConnection(DeepEditFrame.conSEEDSDB);
		DeepEdit.MySEEDS_StudiesFrame.openStudy(STUDY.getName());
		SEEDS_Frame sf = DeepEditFrame.MySEEDS_Frame;
		sf.setRunType(2);
		for (int run = 1; run <= 2; run++) {
			sf.actionPerformed(new ActionEvent(sf, 0, "run"));
			assertEquals("SEEDS solved.", sf.StatusLabel.getText());
			SEEDS_Result res = sf.showResults();
			res.filtrate(0, 0, 0, 0, 0, false);
			double[][] d = res.getData();
			assertArrayEquals("run " + run, new double[] {50, 30, 0}, Arrays.copyOfRange(d[0], 6, 9), 1e-6);
			assertArrayEquals("run " + run, new double[] {40, 30, 50}, Arrays.copyOfRange(d[1], 6, 9), 1e-6);
		}
	}

	/**
	 * A sequence run with both hydrologies alike: its single forward path is the expected one, so
	 * the upper bound (stage costs and the last stage's future cost) meets the lower bound.
	 */
	@Test
	public void i_sequenceBounds() throws Exception {
		String set = "UPDATE Hydro_Manager SET Week_1 = 30";
		for (int w = 2; w <= 48; w++) set += ", Week_" + w + " = 30";
		DeepEditFrame.conSEEDSDB.createStatement().executeUpdate(set);
		DeepEditFrame.conSEEDSDB.commit();
		SEEDS_Frame sf = DeepEditFrame.MySEEDS_Frame;
		sf.setRunType(1);
		sf.runStudy();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("results/convSEEDS.bin"))) {
			double[][][] bnds = (double[][][]) in.readObject();
			in.readObject();
			in.readObject();
			in.readObject();
			int ite = ((int[]) in.readObject())[0];
			assertEquals(bnds[0][1][ite - 1], bnds[0][0][ite - 1], 1e-6 * bnds[0][1][ite - 1]);
		}
	}

	/** Change in an agreement's SEEDS selection dialog (its frame has no count label) keeps R1. */
	@Test
	public void j_agreementDialogChange() throws Exception {
		agreement a = new agreement(5, 5, "Deal", 2003, 2030, 1, 12, "None");
		SEEDS_AgreementFrame f = new SEEDS_AgreementFrame(app, a, 2003, 1);
		SEEDS_AgreementDialog d = new SEEDS_AgreementDialog(f, app, a);
		for (int i = 0; i < d.list.getItemCount(); i++) if (d.list.getItem(i).equals("R1")) d.list.select(i);
		d.actionPerformed(new ActionEvent(d, 0, "Change"));
		assertEquals(1, a.Components.size());
		assertEquals("R1", a.agreementcom[0]);
	}

	/** The rationing model without transmission limits keeps its flow rows (at ±infTx) and solves. */
	@Test
	public void j_rationingWithoutFlowLimits() throws Exception {
		int tx = SEEDS_Frame.n_TxLim;
		SEEDS_Frame.n_TxLim = 0;
		try {
			SEEDS_SBHTPS sp = new SEEDS_SBHTPS(DeepEdit.MySchematic, 168, 1, true);
			sp.setBCsV(new java.util.Vector());
			sp.setSolverParam(1, 20, 0.1);
			sp.reSolve(168, 1);
			assertTrue(sp.solveOK);
		} finally {
			SEEDS_Frame.n_TxLim = tx;
		}
	}

	/** A QCP block left infeasible (GT's pmin above its pmax) does not spoil the next solve. */
	@Test
	public void j_qcpFailureThenSolve() throws Exception {
		Generator gt = (Generator) DeepEdit.MySchematic.SearchComponentByName("Generator", "GT");
		double pmin = gt.getpmin();
		SEEDS_SBHTPS sp = new SEEDS_SBHTPS(DeepEdit.MySchematic, 168, 1, false);
		sp.setBCsV(new java.util.Vector());
		sp.setSolverParam(0, 20, 0.1);
		try {
			gt.setpmin(gt.getpmax() + 1);
			sp.reSolve(168, 1);
			assertFalse(sp.solveOK);
		} finally {
			gt.setpmin(pmin);
		}
		sp.reSolve(168, 1);
		assertTrue(sp.solveOK);
	}

	/** GT's fixed cost of 1000 an hour adds 168000 to the SQP operating cost of a 168 h block. */
	@Test
	public void j_sqpFixedCost() throws Exception {
		Generator gt = (Generator) DeepEdit.MySchematic.SearchComponentByName("Generator", "GT");
		double alpha = gt.getalpha();
		SEEDS_SBHTPS sp = new SEEDS_SBHTPS(DeepEdit.MySchematic, 168, 1, false);
		sp.setBCsV(new java.util.Vector());
		sp.setSolverParam(1, 20, 0.1);
		try {
			gt.setalpha(0);
			double c0 = sp.reSolve(168, 1);
			gt.setalpha(1000);
			double c1 = sp.reSolve(168, 1);
			assertEquals(168000, (c1 - c0) * SEEDS_SBHTPS.ponderar, 1e-3);
		} finally {
			gt.setalpha(alpha);
		}
	}

	/**
	 * The transformer at tap 1.1 from B1 to a new busbar B3: writing the results twice on one
	 * solver (B1 at 0.01 rad) gives the same flow both times.
	 */
	@Test
	public void j_trafoFlowWrittenTwice() throws Exception {
		comp[] added = addTappedTrafo();
		try {
			SEEDS_SBHTPS sp = new SEEDS_SBHTPS(DeepEdit.MySchematic, 168, 1, false);
			Trafo t = (Trafo) added[1];
			assertEquals("B3", t.getcon2());
			sp.vec_xtempabs[3] = 0.01;
			sp.writeResults();
			double p12 = t.getp12();
			sp.writeResults();
			assertEquals(p12, t.getp12(), 1e-9);
		} finally {
			for (comp c : added) DeepEdit.MySchematic.removeComponent(DeepEdit.PinGrid, c);
		}
	}

	/**
	 * With transmission limits on, a load of 50 MW on B3 (unserved at 1000) is fed through the
	 * tapped transformer up to its 20 MW limit: 30 MW stay unserved.
	 */
	@Test
	public void j_trafoLimitWithTap() throws Exception {
		Load d3 = new Load(DeepEdit.PinGrid, 43, 30, 2001, 2030, 1, 12);
		d3.setp0(50);
		d3.setbeta(1000);
		comp[] added = addTappedTrafo(d3);
		int tx = SEEDS_Frame.n_TxLim;
		SEEDS_Frame.n_TxLim = 1;
		try {
			SEEDS_SBHTPS sp = new SEEDS_SBHTPS(DeepEdit.MySchematic, 168, 1, false);
			sp.setBCsV(new java.util.Vector());
			sp.setSolverParam(0, 20, 0.1);
			sp.reSolve(168, 1);
			sp.writeResults();
			assertEquals(30, d3.getunser_p(), 1e-6);
		} finally {
			SEEDS_Frame.n_TxLim = tx;
			for (comp c : added) DeepEdit.MySchematic.removeComponent(DeepEdit.PinGrid, c);
		}
	}

	/**
	 * L1 with code -1 (flow from B1 to B2 only) and a warm start that puts about 140 MW on it: the
	 * SQP passes bring the flow down to what D1 takes (flows are written per unit of sref 100),
	 * with flow limits on, and in the rationing model without them, also with the QCP method chosen.
	 */
	@Test
	public void j_oneDirectionLineFromWarmStart() throws Exception {
		Line l1 = (Line) DeepEdit.MySchematic.SearchComponentByName("Line", "L1");
		Load d1 = (Load) DeepEdit.MySchematic.SearchComponentByName("Load", "D1");
		int tx = SEEDS_Frame.n_TxLim;
		l1.setsc(-1);
		try {
			// rationing, solver method, flow limits
			for (int[] c : new int[][] {{0, 1, 1}, {1, 1, 0}, {1, 0, 0}}) {
				boolean rationing = c[0] == 1;
				SEEDS_Frame.n_TxLim = c[2];
				SEEDS_SBHTPS sp = new SEEDS_SBHTPS(DeepEdit.MySchematic, 168, 1, rationing);
				sp.setBCsV(new java.util.Vector());
				sp.setSolverParam(c[1], 20, 0.1);
				// B2's angle; the rationing model has one more column for D1
				sp.vec_xtempabs[rationing ? 5 : 4] = -0.058;
				sp.reSolve(168, 1);
				assertTrue(sp.solveOK);
				if (rationing) sp.writeResults(true); else sp.writeResults();
				assertEquals(d1.getp0() - d1.getunser_p(), 100 * l1.getp12(), 1);
			}
		} finally {
			l1.setsc(1);
			SEEDS_Frame.n_TxLim = tx;
		}
	}

	/** Adds a busbar B3, a transformer B1-B3 at tap 1.1 (20 MW limit) and more to the network. */
	private static comp[] addTappedTrafo(comp... more) {
		Busbar b3 = new Busbar(DeepEdit.PinGrid, 4, 37, 20, 2001, 2030, 1, 12);
		b3.setName("B3");
		Trafo t = new Trafo(DeepEdit.PinGrid, 27, 28, 2001, 2030, 1, 12);
		t.setun1(220); t.setun2(220); t.setur1(220); t.setur2(220);
		t.setsn(100); t.setuk(10); t.setpcu(100); t.setsmax(20);
		t.setzsl(10); t.setmaxt(5); t.setsollt(5);
		comp[] added = new comp[2 + more.length];
		added[0] = b3;
		added[1] = t;
		System.arraycopy(more, 0, added, 2, more.length);
		for (comp c : added) DeepEdit.MySchematic.addComponent(c);
		return added;
	}
}
