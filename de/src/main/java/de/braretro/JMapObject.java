package de.braretro;

import java.util.Vector;

/**
 * One map feature: a type (the tag it is drawn with: coastline, river, city, line ...), a label and
 * its points in map coordinates.
 */
class JMapObject {

	private String type_;
	private String label_;
	private Vector vecPoints_ = new Vector();
	private double minx_, miny_, maxx_, maxy_;

	JMapObject(String type, String label) {
		type_ = type;
		label_ = label;
	}

	public String getObjType() {
		return type_;
	}

	public String getLabel() {
		return label_;
	}

	/** The points, as JMapPoint. */
	public Vector getVector() {
		return vecPoints_;
	}

	public void insert(double x, double y) {
		// The first point starts the box. Otherwise the initial zeros would enter it, and one
		// point at (5,5) would give minx_ 0.
		if (vecPoints_.isEmpty()) {
			minx_ = maxx_ = x;
			miny_ = maxy_ = y;
		} else {
			minx_ = Math.min(minx_, x);
			maxx_ = Math.max(maxx_, x);
			miny_ = Math.min(miny_, y);
			maxy_ = Math.max(maxy_, y);
		}
		vecPoints_.addElement(new JMapPoint(x, y));
	}

	/**
	 * 1 when the bounding box of the points overlaps the box spanned by the two corners (in any
	 * order), else 0. An object without points never intersects.
	 */
	public int intersects(JMapPoint mp1, JMapPoint mp2) {
		if (vecPoints_.isEmpty()) return 0;
		double x1 = Math.min(mp1.x, mp2.x), x2 = Math.max(mp1.x, mp2.x);
		double y1 = Math.min(mp1.y, mp2.y), y2 = Math.max(mp1.y, mp2.y);
		// Edges are inclusive, so a box that only touches the corners' box still intersects.
		if (maxx_ < x1 || minx_ > x2 || maxy_ < y1 || miny_ > y2) return 0;
		return 1;
	}
}
