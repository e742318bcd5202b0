package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The genetic planning on src/test/resources/ga/GaPlan.sim: G1 (10 $/MWh) on Bus1
 * feeds the loads L3 and L4 (150 MW) on Bus3 over Line1 and Line2, each limited to 70 MW; G2
 * (60 $/MWh) on Bus2 covers the rest. Three projects, 2001-2004: P1 (Line4, parallel to Line2,
 * cheap), P2 (Line5, parallel to Line1) and P3 (Line6, parallel to Line2, far too dear).
 */
public class GeneticPlanningTest {

	DeepEdit app;

	@Before
	public void start() {
		// The flag is cleared before the program starts, so every test of this class starts
		// without it.
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/ga/GaPlan.sim"));
	}

	@After
	public void exit() {
		// Runs after every test, also after one that already stopped the run itself, and before
		// the windows are disposed.
		app.UserWantsstopGa();
		// Dialogs left showing would be found again by choose, which looks windows up by title
		// among the showing ones.
		for (Window w : Window.getWindows()) if (w != DeepEdit.frame) w.dispose();
		app.UserWantsExit();
	}

	private GaRunFrame openRun() throws Exception {
		app.UserWantsOptimalFeeder();
		// The run frame comes up asynchronously; this waits at most 200 × 50 ms = 10 s for it.
		for (int i = 0; i < 200 && app.MyrunGaFrame == null; i++) Thread.sleep(50);
		assertNotNull(app.MyrunGaFrame);
		return app.MyrunGaFrame;
	}

	/** the study (Alternativa 1) and a run of a few generations from the menu, then Stop */
	@Test
	public void runImprovesAndStops() throws Exception {
		GaRunFrame f = openRun();
		assertEquals(9, f.ga.getxGeneCount());           // 3 projects x 3 bits (out or 4 entry years)
		f.Parameters_GenEsc(0, 0, 1, 1, 1, 0);           // 2 generating and 2 consuming owners, elitism 2, keep 10
		f.Alternativa = 1;
		f.initializeplanning();
		assertTrue(new File("results/GA/GaSerialEstadistica1.bin").length() > 0);
		// state 1 (P1 in service) dispatches cheaper than state 0 (no project)
		assertTrue(f.estadistica[1][0][0] < f.estadistica[0][0][0]);

		// the best plan over all 512 genes
		long bestGene = -1;
		// Starts below any result, so the first gene always becomes the best.
		double best = -Double.MAX_VALUE;
		double[] r = new double[6], p = new double[4];
		// 2^9 = 512 covers every value of the nine gene bits, so best is the true optimum the run
		// has to reach.
		for (long g = 0; g < 512; g++) {
			f.evaluate(g, DeepEdit.MySchematic, r, p);
			if (r[0] > best) {best = r[0]; bestGene = g;}
		}

		f.ga.updateParam("Agents", 30);
		f.ga.reset();
		f.running = true;
		// Waits at most 1200 × 50 ms = 60 s, until eight generations are recorded and the run has
		// reached the exhaustive optimum to within 1e-6.
		for (int i = 0; i < 1200 && (f.ga.bestHistory.size() < 8 || f.ga.getResults().bestY < best - 1e-6); i++) Thread.sleep(50);
		// Taken before the stop, which clears app.MyOptimalFeeder.
		OptimalFeeder t = app.MyOptimalFeeder;
		app.UserWantsstopGa();
		t.join(5000);
		assertFalse(t.isAlive());
		assertNull(app.MyrunGaFrame);
		assertNull(app.MyOptimalFeeder);

		List h = f.ga.bestHistory;
		assertTrue(h.size() >= 8);
		for (int i = 1; i < h.size(); i++)
			assertTrue((Double) h.get(i) <= (Double) h.get(i-1));
		// the population's average cost falls over the generations
		List avg = f.ga.avgHistory;
		assertTrue((Double) avg.get(avg.size()-1) < (Double) avg.get(0));
		assertEquals(best, f.ga.getResults().bestY, 1e-6);
		// 7 masks the lowest three bits, P1's gene; only that project's year has to match the
		// exhaustive best.
		assertEquals(bestGene & 7, f.ga.getResults().bestgenes & 7);    // P1 in the same year
		assertTrue(new File("results/GA/GaSerialResultados1.bin").length() > 0);
		assertTrue(new String(Files.readAllBytes(new File("results/GA/GaRun.txt").toPath())).contains("GENERACION"));
	}

	/** each frame of the menu hands its choice to the run frame; the evaluations write Geneticos.txt */
	@Test
	public void evaluationFramesAndResults() throws Exception {
		GaRunFrame f = openRun();
		choose(f, "Generar Escenario", () -> new GenEscFrame(f));
		assertEquals(1, f.Alternativa);
		f.Parameters_GenEsc(0, 1, 1, 1, 1, 0);           // scenario 2
		f.initializeplanning();
		f.genes = null;
		choose(f, "Evaluar Escenario", () -> new EvalEscFrame(f));
		assertEquals(3, f.Alternativa);
		choose(f, "Evaluar Resultados", () -> new EvalResFrame(f));
		assertEquals(2, f.Alternativa);
		choose(f, "Evaluar Proyecto", () -> new EvalProyFrame(f));
		assertEquals(4, f.Alternativa);

		// evaluate one gene (P1 from 2001) on the stored scenario 2
		f.Parameters_EvalProy(1, "1", 1, 1);
		f.Alternativa = 4;
		f.initializeplanning();
		List<String> rows = Files.readAllLines(new File("results/Geneticos.txt").toPath());
		assertTrue(rows.get(0).startsWith("genes,answer,invest"));
		// The first column is the gene, here 1.
		assertTrue(rows.get(1).startsWith("1,"));

		// evaluate saved genes (10 per generation) on scenario 2
		new ObjectOut().write(new long[] {0, 1, 2, 3, 5, 9, 17, 21, 33, 63});
		f.Parameters_EvalRes(1, 1, 1, 1, 0);
		f.Alternativa = 2;
		f.initializeplanning();
		rows = Files.readAllLines(new File("results/Geneticos.txt").toPath());
		// The header plus one row per saved gene: 1 + 10 = 11.
		assertEquals(11, rows.size());
		assertTrue(rows.get(10).startsWith("63,"));
	}

	/** opens the modal dialog on another thread and presses its Calculate */
	private void choose(GaRunFrame f, String title, Runnable open) throws Exception {
		// Reset so the asserts after each choose show the value the dialog itself set.
		f.Alternativa = 0;
		// The dialog is modal and blocks the thread that opens it, so it opens on its own thread
		// while this one presses its button.
		Thread t = new Thread(open);
		t.start();
		JDialog d = null;
		// Only showing dialogs count, so disposed ones of earlier steps with the same title are
		// passed over.
		for (int i = 0; i < 200 && d == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) d = (JDialog) w;
		}
		assertNotNull(title, d);
		JButton calc = find(d, "Calculate");
		// The click runs on the event dispatch thread, as Swing requires.
		EventQueue.invokeAndWait(calc::doClick);
		// The opener returns once the modal dialog closes; 5 s is the limit.
		t.join(5000);
		assertFalse(t.isAlive());
	}

	/**
	 * Depth-first: the first button with the text wins, null if there is none.
	 */
	private static JButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
			if (k instanceof Container) {
				JButton b = find((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** results/GA/GaSerialResultados2.bin as a run saves it */
	static class ObjectOut {
		void write(long[] gen) throws Exception {
			// Closing the stream writes the GZIP trailer; an unclosed file would not read back.
			try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(new java.util.zip.GZIPOutputStream(
					new java.io.FileOutputStream("results/GA/GaSerialResultados2.bin")))) {
				o.writeObject(new GaSerialResultados(gen));
			}
		}
	}
}
