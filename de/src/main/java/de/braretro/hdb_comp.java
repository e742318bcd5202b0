package de.braretro;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Base of the hydro components (inflows, units, links, agreements): an investment cost and a life
 * time on top of comp; type and owner are comp's inv_type and inv_owner.
 */
public abstract class hdb_comp extends comp {

	/** true: the hydro components show the simulated volumes instead of the given ones */
	public static boolean simView = false;
	/** colour of the flow figures */
	public static Color Color5 = Color.cyan;

	public double cost = 0.0;
	/**
	 * Every constructor without a lifetime argument keeps this default of 30.
	 */
	public int life_time = 30;

	public hdb_comp() {
		super();
	}

	public hdb_comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(x, y, w, h, xh, yh, wh, hh, i, o, entryperiod, exitperiod, entrymonth, exitmonth);
	}

	public hdb_comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o,
			String Name, String type, String owner, double ccost, int lifetime,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, owner, entryperiod, exitperiod, entrymonth, exitmonth);
		cost = ccost;
		life_time = lifetime;
	}

	public hdb_comp(String Name, String type, String owner, double ccost, int lifetime,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(Name, type, owner, entryperiod, exitperiod, entrymonth, exitmonth);
		cost = ccost;
		life_time = lifetime;
	}

	/** copies cost and life time too */
	public hdb_comp(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
		// A source that is not an hdb_comp leaves cost at 0.0 and life time at 30.
		if (CompToCopy instanceof hdb_comp) {
			cost = ((hdb_comp) CompToCopy).cost;
			life_time = ((hdb_comp) CompToCopy).life_time;
		}
	}

	public double getcost() {
		return cost;
	}

	public void setcost(double n) {
		cost = n;
	}

	public int getlife_time() {
		return life_time;
	}

	public void setlife_time(int n) {
		life_time = n;
	}

	public String gettype() {
		return inv_type;
	}

	public void settype(String n) {
		inv_type = n;
	}

	public String getowner() {
		return inv_owner;
	}

	public void setowner(String n) {
		inv_owner = n;
	}

	public void SimulateLogic() {
	}

	/**
	 * Draws the base component, then sets the caption font for the grid step and the caption
	 * colour.
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
		// Only the four-argument base draw runs, and Modifiedstate is not used. A grid step below
		// 0 or from 18 up leaves whatever font g already had.
		super.draw(g, xp, yp, gs);
		if (gs >= 0 && gs < 6) g.setFont(Font10);
		else if (gs >= 6 && gs < 8) g.setFont(Font12);
		else if (gs >= 8 && gs < 10) g.setFont(Font14);
		else if (gs >= 10 && gs < 18) g.setFont(Font18);
		g.setColor(CaptionColor);
	}
}
