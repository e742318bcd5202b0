/*
 * Holds one map coordinate pair as doubles.
 */
package de.braretro;

class JMapPoint {
	public double x, y;

	JMapPoint(double X, double Y) {
		x = X;
		y = Y;
	}

	JMapPoint(JMapPoint mp) {
		x = mp.x;
		y = mp.y;
	}
}
