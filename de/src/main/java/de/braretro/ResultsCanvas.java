/*
 * Shows the best and current generation figures copied from a GAResult on a 600 by 50 canvas:
 * setResults stores the values, and paint draws them as labelled rows in two columns inside a
 * border.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

class ResultsCanvas extends NoFlickerCanvas {
	double bestX;
	double bestY;
	int bestGen;
	long bestgenes;
	int genNum;
	double fitness;
	double improvement;

	public ResultsCanvas() {
		super();
		setSize(600, 50);

		bestX = 0;
		// bestY and fitness start at -1E20, and paint shows both negated, so before any results
		// arrive the display shows the negated starting value.
		bestY = -1E20;
		bestGen = 0;
		bestgenes = 0;
		genNum = 0;
		fitness = -1E20;
		improvement = 0.0;

		color = Color.lightGray;
	}

	/**
	 * Only copies the values and triggers no repaint, so the caller must repaint for them to
	 * appear.
	 */
	public void setResults(GAResult results) {
		bestX = results.bestX;
		bestY = results.bestY;
		bestGen = results.bestGen;
		bestgenes = results.bestgenes;
		genNum = results.genNum;
		fitness = results.fitness;
		improvement = results.improvement;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int startY = 20;
		FontMetrics fm = g.getFontMetrics();
		int height = fm.getHeight();
		// Rows are one font height plus 2 pixels apart, starting at baseline 20; the column x
		// positions are fixed pixel offsets.
		int incY = height + 2;
		int col1 = 125;
		int col2 = 200;
		int col3 = 282;
		int col4 = 380;
		int maxStrWidth = 0;
		int curStrWidth = 0;

		// Border
		g.drawRect(0, 0, d.width - 1, d.height - 1);

		// Column 1
		g.drawString("Best Gen# ", col1, startY);
		g.drawString((new Integer(bestGen)).toString(), col2, startY);

		g.drawString("Best gene ", col1, startY + incY);
		g.drawString(StringUtil.printf(bestX, 9, 1), col2, startY + incY);

		g.drawString("Best Answer ", col1, startY + 2*incY);
		g.drawString(StringUtil.printf(-bestY, 9, 1), col2, startY + 2*incY);

		// Column 2

		g.drawString("Cur Gen# ", col3, startY);
		g.drawString((new Integer(genNum)).toString(), col4, startY);

		g.drawString("Fitness ", col3, startY + incY);
		g.drawString(StringUtil.printf(-fitness, 9, 1), col4, startY + incY);

		g.drawString("Promedio ", col3, startY + 2*incY);
		g.drawString(StringUtil.printf(improvement, 9, 1), col4, startY + 2*incY);

	}

}
