/*
 * Stores a map position as latitude and longitude on top of what the tdb_comp constructors set up.
 * The short constructor leaves both at 0.0, and the long one takes them as arguments. The copy
 * constructor takes them from the source only when that source is also a tdb_generic_node.
 */
package de.braretro;

/**
 * Base of the transport network's nodes (tdb_node, tdb_centroid): a tdb component with a place on
 * the map (latitude, longitude).
 */
abstract class tdb_generic_node extends tdb_comp {

	/**
	 * Both coordinates stay 0.0 until a constructor or setter gives them a value.
	 */
	protected double latitude = 0.0;
	protected double longitude = 0.0;

	public tdb_generic_node(int x, int y, int ixdim, int iydim, int ixoff, int iyoff, int ihdim, int ihdim2,
			int iisimports, int iisexports, int entry_period, int exit_period) {
		super(x, y, ixdim, iydim, ixoff, iyoff, ihdim, ihdim2, iisimports, iisexports, entry_period, exit_period);
	}

	public tdb_generic_node(int x, int y, int ixdim, int iydim, int ixoff, int iyoff, int ihdim, int ihdim2,
			int iisimports, int iisexports, String name, String type, String owner, double cost, int life_time,
			int entry_period, int exit_period, double latitude, double longitude, String load) {
		super(x, y, ixdim, iydim, ixoff, iyoff, ihdim, ihdim2, iisimports, iisexports, name, type, owner, cost,
				life_time, entry_period, exit_period, load);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public tdb_generic_node(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
		// A source of any other comp type has no coordinates, so the copy keeps 0.0; xo and yo go
		// only to the base copy.
		if (CompToCopy instanceof tdb_generic_node) {
			latitude = ((tdb_generic_node) CompToCopy).latitude;
			longitude = ((tdb_generic_node) CompToCopy).longitude;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * There is no range check here; any double is stored as given.
	 */
	public void setLatitude(double n) {
		latitude = n;
	}

	public void setLongitude(double n) {
		longitude = n;
	}
}
