/*
 * Sums in MW, per control area, the p0 of in-service loads and of generators and injections. It
 * then shows a fixed-width table with generation, load, export and a total row in a read-only
 * window. The window is built and shown from the constructor.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Control Area Tool: for each control area of the schematic the given generation (p0 of the
 * generators and injections), the load (p0 of the loads) and their balance, the area's export.
 */
class ControlAreaFrame extends Frame {

	/** control areas in the order they appear, with their sums in MW */
	List<String> areas = new ArrayList<String>();
	/**
	 * Parallel to areas: index 0 is generation and index 1 is load.
	 */
	List<double[]> sums = new ArrayList<double[]>();

	ControlAreaFrame(DeepEdit app, Schematic sch) {
		super("Control Area Tool");
		setBackground(Color.lightGray);
		for (int ix = 0; ix < sch.Components.size(); ix++) {
			comp c = (comp) sch.Components.elementAt(ix);
			// Skips anything that is not a one-pole, busbars, and inactive or out-of-service
			// units.
			if (!(c instanceof ndb_1pol) || c instanceof Busbar || !c.getactive() || !c.getinservice()) continue;
			String a = ((ndb_comp) c).getctrla();
			// A new area gets a zero pair at the end, so rows appear in order of first occurrence.
			int i = areas.indexOf(a);
			if (i < 0) {
				areas.add(a);
				sums.add(new double[2]);
				i = areas.size() - 1;
			}
			// SVCs and other one-poles still create their area's row but add nothing to it.
			if (c instanceof Load) sums.get(i)[1] += ((Load) c).getp0();
			else if (c instanceof ndb_inj && !(c instanceof SVC)) sums.get(i)[0] += ((ndb_inj) c).getp0();
		}
		TextArea text = new TextArea(report(), 12, 64, TextArea.SCROLLBARS_VERTICAL_ONLY);
		text.setEditable(false);
		text.setFont(new Font("Monospaced", Font.PLAIN, 12));
		setLayout(new BorderLayout());
		add("Center", text);
		Panel p = new Panel();
		Button close = new Button("Close");
		close.addActionListener(e -> dispose());
		p.add(close);
		add("South", p);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
		setVisible(true);
	}

	String report() {
		StringBuilder s = new StringBuilder();
		s.append(StringUtil.strformat("Control Area", 20)).append("  Generation[MW]    Load[MW]   Export[MW]\n");
		double g = 0, l = 0;
		for (int i = 0; i < areas.size(); i++) {
			double[] v = sums.get(i);
			g += v[0];
			l += v[1];
			// Export is generation minus load: 120 MW generated and 80 MW load give 40.000.
			s.append(StringUtil.strformat(areas.get(i), 20)).append(StringUtil.numformat(v[0], 16, 3))
					.append(StringUtil.numformat(v[1], 12, 3)).append(StringUtil.numformat(v[0] - v[1], 13, 3)).append('\n');
		}
		// The totals repeat the same subtraction over all areas, so total export equals the sum of
		// the area exports.
		s.append(StringUtil.strformat("Total", 20)).append(StringUtil.numformat(g, 16, 3))
				.append(StringUtil.numformat(l, 12, 3)).append(StringUtil.numformat(g - l, 13, 3)).append('\n');
		return s.toString();
	}
}
