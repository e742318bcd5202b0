/*
 * Equirectangular map transform: one linear scale per axis, from the screen size and the map span,
 * converts pixels to map points and map points to pixels.
 */
package de.braretro;

import java.awt.Point;
import java.awt.Rectangle;

class JMapTransformEqui extends JMapTransformBase {

	final double PI = 3.1415927;
	double scalex, scaley;

	JMapTransformEqui(Rectangle screen, double x1, double y1, double x2, double y2) { // Constructor
		super(screen, x1, y1, x2, y2);
		centerMap_    = x1 - (x1 - x2) / 2;
		centerScreen_ = screen.width / 2.0;
		// Pixels per map unit, with the sign set by x1 - x2. A width of 400 over a span of 20
		// gives 20.
		scalex = ((double) screen.width / (x1 - x2));
		scaley = ((double) screen.height / (y1 - y2));
		scale_        = scaley;
		screen_       = screen;
	}

	@Override
	public JMapPoint getPoint(int x, int y) {
		latScale_ = scaley;
		return (new JMapPoint((ox_ - x / scalex), (oy_ - y / scaley)));
	}

	@Override
	public Point getPoint(double x, double y) {
		latScale_ = scaley;
		return (new Point((int) ((ox_ - x) * scalex), (int) ((oy_ - y) * scaley)));
	}
}
