/*
 * Lays out a single row of empty labels, one per array entry, each filled with its color so the
 * palette reads as adjacent bars.
 */
package de.braretro;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * @hidden
 */

class ColorBarPanel extends Panel {

	ColorBarPanel(Color colorBar[]) {

		int barSize = colorBar.length;
		Label labels[] = new Label[barSize];

		setLayout(new GridLayout(0, barSize, 0, 0));
		for (int i = 0; i < barSize; ++i) {
			labels[i] = new Label();
			labels[i].setBackground(colorBar[i]);
			add(labels[i]);
		}
	}
}
