package de.braretro;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Like JMapTransformEqui, but the latitude axis is the Mercator one, ln(tan(45deg + lat/2)),
 * kept in degrees.
 */
class JMapTransformMercator extends JMapTransformBase {

	final double PI = 3.1415927;
	double scalex, scaley;
	double omy_;

	JMapTransformMercator(Rectangle screen, double x1, double y1, double x2, double y2) {
		super(screen, x1, y1, x2, y2);
		// The upper-left latitude is kept as a Mercator ordinate, so pixel rows stay linear in it.
		omy_ = merc(y1);
		centerMap_    = x1 - (x1 - x2) / 2;
		centerScreen_ = screen.width / 2.0;
		// For a west-positive map x1 > x2, so scalex is positive. Equal corners divide by zero.
		scalex = ((double) screen.width / (x1 - x2));
		scaley = ((double) screen.height / (omy_ - merc(y2)));
		scale_        = scaley;
		screen_       = screen;
	}

	/** latitude in degrees -> Mercator ordinate in degrees */
	double merc(double lat) {
		// merc(0) = 0 and merc(45) ≈ 50.5. Latitudes of ±90 give infinite values.
		return Math.log(Math.tan(PI / 4 + lat * PI / 360)) * 180 / PI;
	}

	/** Mercator ordinate in degrees -> latitude in degrees */
	double unmerc(double m) {
		return (2 * Math.atan(Math.exp(m * PI / 180)) - PI / 2) * 180 / PI;
	}

	@Override
	public JMapPoint getPoint(int x, int y) {
		latScale_ = scaley;
		// This is the inverse of getPoint(double, double), apart from that method's int
		// truncation.
		return (new JMapPoint((ox_ - x / scalex), unmerc(omy_ - y / scaley)));
	}

	@Override
	public Point getPoint(double x, double y) {
		latScale_ = scaley;
		// The cast truncates toward zero. Map points left of or above the origin give negative
		// pixels.
		return (new Point((int) ((ox_ - x) * scalex), (int) ((omy_ - merc(y)) * scaley)));
	}
}
