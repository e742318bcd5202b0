package de.braretro;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

/**
 * Panel of the PIET analyzer window: one line per measurement point (tdb_Probe, fdb_Probe) of the
 * editor's PIET schematic, with its pin name and whether it is in service in the shown period.
 */
class PietAnalyzerPanel extends Panel {

	PietEditFrame applet;
	PietAnalyzerFrame frame;

	PietAnalyzerPanel(PietEditFrame app, PietAnalyzerFrame f) {
		applet = app;
		frame = f;
		setBackground(Color.black);
	}

	public void paint(Graphics g) {
		g.setFont(PietEditFrame.TextFont);
		FontMetrics fm = g.getFontMetrics();
		// The first baseline is one line height plus 2 pixels down, so the heading's ascent stays
		// inside the panel.
		int y = fm.getHeight() + 2;
		g.setColor(Color.green);
		// Without a schematic only the black background shows, even though font and colour are
		// already set.
		if (applet.MyPietSchematic == null) return;
		Vector probes = applet.MyPietSchematic.getProbes();
		g.drawString("Period " + applet.MyPietSchematic.getactperiod() + ": " + probes.size() + " probe(s)", 4, y);
		for (int ix = 0; ix < probes.size(); ix++) {
			comp p = (comp) probes.elementAt(ix);
			y += fm.getHeight();
			// A probe is listed by the name of its first pin when it has one, otherwise by its own
			// name.
			String name = (p.IPin.length > 0 && p.IPin[0] != null) ? p.IPin[0].getName() : p.getName();
			g.setColor(p.getactive() ? comp.ProbeColor : Color.gray);
			g.drawString(name + (p.getactive() ? "" : " (out of period)"), 12, y);
		}
	}
}
