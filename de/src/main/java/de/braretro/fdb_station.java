package de.braretro;

import java.awt.Color;

/**
 * Base of the fuel network's stations (fdb_injection, fdb_cust, fdb_storage): a fdb component with
 * a place on the map (latitude, longitude) and one drawing color per fuel, in the order of the
 * stations' fuel lists.
 */
abstract class fdb_station extends fdb_comp {

	/**
	 * Both stay 0.0 unless the long constructor, the copy constructor or a setter sets them.
	 */
	protected double latitude = 0.0;
	protected double longitude = 0.0;

	/** one color per fuel (26), index as the fuel lists and the bits of my_f_modes */
	protected Color[] colorList = {
			Color.black, new Color(0, 0, 160), new Color(0, 90, 200), Color.blue, new Color(70, 70, 255),
			new Color(0, 140, 220), new Color(200, 0, 0), new Color(220, 30, 30), Color.red, new Color(255, 60, 60),
			new Color(170, 0, 60), new Color(200, 0, 90), new Color(230, 0, 120), new Color(255, 90, 90),
			Color.orange, new Color(230, 140, 0), Color.yellow, Color.green, new Color(0, 170, 0),
			new Color(0, 130, 60), new Color(60, 180, 60), Color.darkGray, Color.gray, new Color(90, 90, 90),
			new Color(120, 80, 40), new Color(60, 40, 20) };

	public fdb_station(int x, int y, int cw, int ch, int xlab, int ylab, int wlab, int hlab, int cxor, int cxan,
			int entryperiod, int exitperiod) {
		super(x, y, cw, ch, xlab, ylab, wlab, hlab, cxor, cxan, entryperiod, exitperiod);
	}

	public fdb_station(int x, int y, int cw, int ch, int xlab, int ylab, int wlab, int hlab, int cxor, int cxan,
			String name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod,
			double latitude, double longitude) {
		super(x, y, cw, ch, xlab, ylab, wlab, hlab, cxor, cxan, name, type, owner, cost, lifetime, entryperiod,
				exitperiod);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Latitude and longitude are copied only when the source is a fdb_station; any other comp
	 * leaves both at 0.0.
	 */
	public fdb_station(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
		if (CompToCopy instanceof fdb_station) {
			latitude = ((fdb_station) CompToCopy).latitude;
			longitude = ((fdb_station) CompToCopy).longitude;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * No range check is made, so any double is stored, including values beyond ±90 or ±180.
	 */
	public void setLatitude(double n) {
		latitude = n;
	}

	public void setLongitude(double n) {
		longitude = n;
	}
}
