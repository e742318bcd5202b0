/*
 * Holds two map corner points as doubles (x1, y1, x2, y2), built from values, a copy, a vector or
 * two points.
 */
package de.braretro;

import java.util.Vector;

class JMapRectangle {
	public double x1, y1, x2, y2;

	JMapRectangle(double X1, double Y1, double X2, double Y2) {
		x1 = X1;
		y1 = Y1;
		x2 = X2;
		y2 = Y2;
	}

	JMapRectangle(JMapRectangle mr) {
		x1 = mr.x1;
		y1 = mr.y1;
		x2 = mr.x2;
		y2 = mr.y2;
	}

	/**
	 * Takes four Double elements in x1, y1, x2, y2 order. A null vector, another size or a
	 * non-Double element leaves the field at 0.0.
	 */
	JMapRectangle(Vector v) {
		if (v == null)
			return;
		if (v.size() == 4) {
			if (v.elementAt(0) instanceof Double)
				x1 = ((Double) v.elementAt(0)).doubleValue();
			if (v.elementAt(1) instanceof Double)
				y1 = ((Double) v.elementAt(1)).doubleValue();
			if (v.elementAt(2) instanceof Double)
				x2 = ((Double) v.elementAt(2)).doubleValue();
			if (v.elementAt(3) instanceof Double)
				y2 = ((Double) v.elementAt(3)).doubleValue();
		}
	}

	JMapRectangle(JMapPoint mp1, JMapPoint mp2) {
		x1 = mp1.x;
		y1 = mp1.y;
		x2 = mp2.x;
		y2 = mp2.y;
	}
}
