package de.braretro;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Maps between map coordinates (x = longitude, y = latitude, both growing to the upper left) and
 * canvas pixels. (x1, y1) is the map point at the upper left corner of the screen rectangle and
 * (x2, y2) the one at the lower right corner.
 */
abstract class JMapTransformBase {

	Rectangle screen_;
	/**
	 * ox_ and oy_ are the map coordinates at pixel (0,0).
	 */
	double ox_, oy_;
	double centerMap_, centerScreen_;
	double latScale_, scale_;

	JMapTransformBase(Rectangle screen, double x1, double y1, double x2, double y2) {
		screen_ = screen;
		ox_ = x1;
		oy_ = y1;
	}

	/** pixel -> map point */
	public abstract JMapPoint getPoint(int x, int y);

	/** map point -> pixel */
	public abstract Point getPoint(double x, double y);

	public Point getPoint(JMapPoint mp) {
		return getPoint(mp.x, mp.y);
	}

	public JMapPoint getPoint(Point p) {
		return getPoint(p.x, p.y);
	}

	/** Pixels per degree of latitude; the observers compare it with GeoMap.HR. */
	public double getfac() {
		// This is 0 until a subclass sets scale_.
		return scale_;
	}
}
