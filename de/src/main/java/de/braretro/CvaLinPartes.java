package de.braretro;

import java.io.Serializable;
import java.util.Vector;

/**
 * Curva lineal por partes: a piecewise linear curve through the points (x[i], y[i]), x rising.
 * PLPUtils keeps one per reservoir (level -> volume), MTOS and OneStageSOptOf one per stage
 * (reservoir state -> expected future benefit).
 */
public class CvaLinPartes implements Serializable {
	private static final long serialVersionUID = 1L;

	private double[] x;
	private double[] y;

	/** The points are copied, so the caller may reuse its arrays. */
	public CvaLinPartes(double[] px, double[] py) {
		// Points beyond the shorter array are dropped.
		int n = Math.min(px.length, py.length);
		x = new double[n];
		y = new double[n];
		System.arraycopy(px, 0, x, 0, n);
		System.arraycopy(py, 0, y, 0, n);
	}

	/** Vectors of Double (or any Number), as PLPUtils.loadFuncCotaVol builds them. */
	public CvaLinPartes(Vector px, Vector py) {
		int n = Math.min(px.size(), py.size());
		x = new double[n];
		y = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = ((Number) px.elementAt(i)).doubleValue();
			y[i] = ((Number) py.elementAt(i)).doubleValue();
		}
	}

	public int getNumPoints() {
		return x.length;
	}

	public double getXpoint(int i) {
		return x[i];
	}

	/** Function value at point i. */
	public double getFpoint(int i) {
		return y[i];
	}

	/**
	 * True when the curve is concave: the slopes do not rise from one segment to the next (MTOS
	 * prints OK/NO; OneStageSOptOf fills the segments in order only for such a curve).
	 */
	public boolean checkConc() {
		// The tolerance scales with the slope: after a slope of 1000 a rise up to 1e-6 is still
		// concave.
		for (int i = 2; i < x.length; i++)
			if (getSlope(i) > getSlope(i - 1) + 1e-9 * Math.max(1.0, Math.abs(getSlope(i - 1))))
				return false;
		return true;
	}

	/** Slope of the segment that ends at point i (from point i-1 to point i), i >= 1. */
	public double getSlope(int i) {
		double dx = x[i] - x[i - 1];
		// A vertical segment counts as slope 0.
		return dx == 0.0 ? 0.0 : (y[i] - y[i - 1]) / dx;
	}

	/** y at v; beyond the ends the first or last segment is extended. */
	public double evalIn(double v) {
		return interp(x, y, v);
	}

	/** x at w (the curve read backwards); needs y rising, as a level-volume curve is. */
	public double evalInverseIn(double w) {
		return interp(y, x, w);
	}

	private static double interp(double[] a, double[] b, double v) {
		int n = a.length;
		// An empty curve gives 0 and one point gives a constant.
		if (n == 0)
			return 0.0;
		if (n == 1)
			return b[0];
		int k = 1;
		// Values below a[1] use the first segment and values above a[n-2] the last. For x {0, 10,
		// 20}, y {0, 100, 150} and v = 25, k = 2 gives 100 + 50 * 15 / 10 = 175.
		while (k < n - 1 && v > a[k])
			k++;
		double da = a[k] - a[k - 1];
		// With equal a values the right-hand point's b is returned.
		if (da == 0.0)
			return b[k];
		return b[k - 1] + (b[k] - b[k - 1]) * (v - a[k - 1]) / da;
	}
}
