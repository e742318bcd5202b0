package de.braretro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * The genetic algorithm of the optimal feeder planning (GaRunFrame): a population of agents, each a
 * gene with one codebit-wide entry field per planning project (Schematic.CodeSchematic), evolves
 * by roulette selection, one-point crossover, bit mutation and elitism. The answer of an agent is
 * minus its discounted cost (agent.evaluate). The canvas draws the best answer per generation.
 */
class Ga extends NoFlickerCanvas {
	DeepEdit applet;
	double mrate = 0.02;
	double crate = 0.7;
	int popSize = 400;
	int xGeneCount = 1;
	agent[] population;
	GAResult results = new GAResult();
	/** per generation: the best cost so far, the generation's best cost and its average cost */
	Vector bestHistory = new Vector(), genHistory = new Vector(), avgHistory = new Vector();
	Random random = new Random();

	public Ga(DeepEdit app) {
		applet = app;
		color = Color.white;
		setSize(500, 300);
		// The schematic is coded first because the gene count below is read from it. reset codes
		// it again before each new population.
		applet.MySchematic.CodeSchematic(this, DeepEdit.myPrintStream);
		// Capped at 63 so a gene fits in a long's non-sign bits. Example: 4 projects of 3 bits
		// give 12 genes.
		xGeneCount = Math.max(1, Math.min(63, applet.MySchematic.getnumoptimize()*applet.MySchematic.getcodebit()));
	}

	public double getMrate() {return mrate;}
	public double getCrate() {return crate;}
	public int getPopSize() {return popSize;}
	public int getxGeneCount() {return xGeneCount;}
	public GAResult getResults() {return results;}

	/** From the ParamPanels: the title names the parameter. */
	public void updateParam(String title, double value) {
		// Agents is kept at 2 or more and Genes within 1 to 63, as in the constructor. An unknown
		// title changes nothing.
		if (title.equals("Mutation Rate")) mrate = value;
		else if (title.equals("Crossover Rate")) crate = value;
		else if (title.equals("Agents")) popSize = Math.max(2, (int)value);
		else if (title.equals("Genes")) xGeneCount = Math.max(1, Math.min(63, (int)value));
	}

	/** A new random population; the results and the curves start again. */
	public synchronized void reset() {
		applet.MySchematic.CodeSchematic(this, DeepEdit.myPrintStream);
		population = new agent[popSize];
		// At 63, 1L << 63 overflows to Long.MIN_VALUE. A non-negative x % Long.MIN_VALUE is x
		// itself, so the full 63-bit range still comes out. The mask clears the sign bit, so no
		// gene is negative.
		long range = 1L << xGeneCount;
		for (int i = 0; i < popSize; i++) {
			population[i] = new agent();
			population[i].setGenes((random.nextLong() & Long.MAX_VALUE) % range);
		}
		results = new GAResult();
		bestHistory.removeAllElements();
		genHistory.removeAllElements();
		avgHistory.removeAllElements();
	}

	/**
	 * Evaluates the population as generation gen, records the results, saves the best genes to
	 * results/GA/GaSerialResultados<eval>.bin and breeds the next population.
	 */
	public synchronized void cycle(DeepEdit app, int gen) {
		// This also applies a changed Agents value, by discarding the current population and
		// starting a random one.
		if (population == null || population.length != popSize) reset();
		GaRunFrame runFrame = app.MyrunGaFrame;
		double best = -Double.MAX_VALUE, worst = Double.MAX_VALUE, sum = 0.0;
		int ibest = 0;
		for (int i = 0; i < population.length; i++) {
			population[i].evaluate(population[i].getGenes(), 0.0, 1.0, app);
			double a = population[i].getAnswer();
			sum += a;
			if (a > best) {best = a; ibest = i;}
			if (a < worst) worst = a;
		}
		double sumFitness = 0.0;
		// Answers are minus costs, so each is shifted by the worst to give a non-negative weight.
		// Example: answers -10, -30 and -20 give 20, 0 and 10, which sum to 30.
		for (int i = 0; i < population.length; i++) sumFitness += population[i].getAnswer()-worst;
		// When all answers are equal the sum is 0; setting it to 1 keeps it positive.
		if (sumFitness <= 0.0) sumFitness = 1.0;
		double cum = 0.0;
		for (int i = 0; i < population.length; i++) {
			population[i].calcFitness(sumFitness, worst);
			cum += population[i].getFitness();
			// The running totals form the roulette table that select scans. cum ends as the total
			// passed to select.
			population[i].setCumFitness(cum);
		}

		results.genNum = gen;
		results.fitness = best;
		// This is minus the mean answer, that is the average cost, with the same sign as the two
		// cost curves.
		results.improvement = -sum/population.length;
		if (best > results.bestY) {
			results.bestY = best;
			results.bestgenes = population[ibest].getGenes();
			// Stored as a double, the gene is exact only up to 2^53.
			results.bestX = results.bestgenes;
			results.bestGen = gen;
		}
		// The histories hold costs, the negated answers, so the curves fall as plans improve.
		bestHistory.addElement(Double.valueOf(-results.bestY));
		genHistory.addElement(Double.valueOf(-best));
		avgHistory.addElement(Double.valueOf(results.improvement));
		if (DeepEdit.myPrintStream != null)
			DeepEdit.myPrintStream.println("GENERACION " + gen + " mejor " + population[ibest].getGenes() + "," + best
					+ " mejor global " + results.bestgenes + "," + results.bestY);

		// Sorting a copy leaves population in its order, so the cumulative weights that select
		// scans still line up with it.
		agent[] sorted = population.clone();
		Arrays.sort(sorted, (a, b) -> Double.compare(b.getAnswer(), a.getAnswer()));
		if (runFrame != null) saveBest(sorted, runFrame);
		// leave the schematic with the best plan
		app.MySchematic.EvalSchematic(results.bestgenes, null);

		// next generation: the elite, then roulette pairs with crossover and mutation
		agent[] next = new agent[popSize];
		// Capped at popSize so the elite loop cannot overrun next.
		int elite = runFrame == null ? 1 : Math.min(runFrame.elitism, popSize);
		int n = 0;
		for (; n < elite; n++) {
			next[n] = new agent();
			agent.copy(sorted[n], next[n]);
		}
		while (n < popSize) {
			agent a = new agent(), b = new agent();
			// select returns a member of population. Copying it keeps crossover and mutation from
			// altering it, since it may be picked again.
			agent.copy(select(cum), a);
			agent.copy(select(cum), b);
			// nextInt needs a positive bound, hence the xGeneCount > 1 test.
			if (xGeneCount > 1 && random.nextDouble() < crate) agent.crossOver(a, b, random.nextInt(xGeneCount-1));
			mutate(a);
			mutate(b);
			next[n++] = a;
			// When an odd number of places is left, the last pair's second child is dropped.
			if (n < popSize) next[n++] = b;
		}
		population = next;
	}

	private agent select(double cum) {
		// r lies in [0, cum). The first agent whose cumulative weight reaches r is picked, so each
		// agent is chosen in proportion to its weight.
		double r = random.nextDouble()*cum;
		for (int i = 0; i < population.length; i++)
			if (population[i].getCumFitness() >= r) return population[i];
		return population[population.length-1];
	}

	private void mutate(agent a) {
		for (int bit = 0; bit < xGeneCount; bit++)
			if (random.nextDouble() < mrate) a.flip(bit);
	}

	/** The numguardar best distinct genes of the generation, for EvalResFrame. */
	private void saveBest(agent[] sorted, GaRunFrame runFrame) {
		// Nothing is written without an eval number or a positive count.
		if (runFrame.eval == null || runFrame.numguardar <= 0) return;
		long[] gen = new long[runFrame.numguardar];
		int k = 0;
		for (int i = 0; i < sorted.length && k < gen.length; i++) {
			boolean seen = false;
			for (int j = 0; j < k; j++) if (gen[j] == sorted[i].getGenes()) seen = true;
			if (!seen) gen[k++] = sorted[i].getGenes();
		}
		// Padding with the best gene keeps numguardar entries when fewer distinct genes exist,
		// because Alternativa 2 evaluates that many.
		for (; k < gen.length; k++) gen[k] = gen[0];
		try {
			// The file is overwritten every generation, so it holds only the latest one. If
			// results/GA does not exist, the FileNotFoundException is only printed.
			ObjectOutputStream objOs = new ObjectOutputStream(new GZIPOutputStream(
					new FileOutputStream("results/GA/GaSerialResultados" + runFrame.eval + ".bin", false)));
			objOs.writeObject(new GaSerialResultados(gen));
			objOs.close();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/** The cost of the best plan so far (blue), of each generation's best (red) and its average (green). */
	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width-1, d.height-1);
		int n = bestHistory.size();
		if (n == 0) {
			g.drawString("Genes: " + xGeneCount + "   Agents: " + popSize, 10, 20);
			return;
		}
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		Vector[] curves = {avgHistory, genHistory, bestHistory};
		Color[] colors = {new Color(0, 140, 0), Color.red, Color.blue};
		for (int c = 0; c < 3; c++)
			for (int i = 0; i < n; i++) {
				double a = ((Double) curves[c].elementAt(i)).doubleValue();
				min = Math.min(min, a);
				max = Math.max(max, a);
			}
		// A flat history would divide by zero in the scaling below. Widening the range to 1 draws
		// it along the bottom axis.
		if (max-min < 1e-9) max = min+1.0;
		int x0 = 60, y0 = d.height-20, w = d.width-80, h = d.height-50;
		g.drawLine(x0, y0, x0+w, y0);
		g.drawLine(x0, y0, x0, y0-h);
		g.drawString(String.valueOf((long)max), 2, y0-h+10);
		g.drawString(String.valueOf((long)min), 2, y0);
		g.drawString("Generation", x0+w/2, d.height-5);
		for (int c = 0; c < 3; c++) {
			g.setColor(colors[c]);
			int px = -1, py = -1;
			for (int i = 0; i < n; i++) {
				// A single generation is drawn at the left axis, which avoids dividing by n - 1 =
				// 0.
				int x = x0 + (n == 1 ? 0 : i*w/(n-1));
				// min maps to y0 and max maps to y0 - h.
				int y = y0 - (int)((((Double) curves[c].elementAt(i)).doubleValue()-min)/(max-min)*h);
				if (px >= 0) g.drawLine(px, py, x, y);
				else g.fillRect(x-1, y-1, 3, 3);
				px = x;
				py = y;
			}
		}
		g.setColor(Color.black);
		g.drawString("Generation " + results.genNum + "   best cost " + (long)(-results.bestY) + " (gene " + results.bestgenes
				+ ")   average cost " + (long)results.improvement, x0+10, 15);
	}
}
