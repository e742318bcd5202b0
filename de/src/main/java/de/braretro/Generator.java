/*
 * Represents a generator on the network diagram. It adds its own numeric settings (del_max, xd,
 * xd1, xd2, xs, emin, emax, gradU, gradD, CvPLP) plus an invstate, a source and a firstann year
 * and month to the state it inherits from ndb_inj. These fields move four ways: Copy duplicates
 * them onto a new component, Save writes them as key/value text lines, and SaveDatabase inserts
 * them as one row of the Generator table. getParameterInfo and setParameterInfo read and write
 * them by case-insensitive name, and fall back to the inherited mData map for any name they do not
 * handle. In simulation mode draw paints the flow arrow with the auxcolor that SimulateSetUpFlows
 * last chose. An optional hydro unit link set through setLHydUnit also switches inv_type, and
 * finalize clears the unit's reference back to a generator.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Generator extends ndb_inj {
	/**
	 * Starts at 90.0 and is reached here only through getdel_max, setdel_max and
	 * copyGeneratorDataTo; none of Save, SaveDatabase or the parameter methods handle it.
	 */
	protected double del_max = 90.0;
	/**
	 * xd, xd1 and xd2 start at zero and get values from the full constructors, their setters, or
	 * the parameter names "xd", "xd1" and "xd2".
	 */
	protected double xd = 0.0;
	protected double xd1 = 0.0;
	protected double xd2 = 0.0;
	/**
	 * The getCvPLP/setCvPLP and getCvSEEDS/setCvSEEDS pairs all read and write this one field.
	 */
	protected double CvPLP = 0.0;
	/**
	 * Initial values for xs, emin, emax, gradU and gradD. The short constructor assigns the same
	 * numbers again, and constructors that take none of these as parameters leave the initializers
	 * in place.
	 */
	protected double xs = 1.5;
	protected double emin = 0.15;
	protected double emax = 1.96;
	protected double gradU = 10.0;
	protected double gradD = 10.0;
	/** Number of capacity states of the unit in the Monte Carlo reliability study (MCS reads it). */
	public int numstates = 0;
	/**
	 * draw searches MMTool.invstate() for this value to pick the matching letter from
	 * MMTool.linvstate(). A value that is not in that list shows the first letter.
	 */
	protected String invstate;
	protected String source;
	/**
	 * The short constructor copies these from the entry period and month. After that they are
	 * stored, saved and edited separately from entry_period and entry_month.
	 */
	protected int firstannyear;
	protected int firstannmonth;
	/**
	 * Stays null unless setLHydUnit accepts a unit of one of its three allowed types.
	 */
	private hdb_unit lhydunit = null;

	/**
	 * Creates a fresh generator with default settings: inv_type "Thermal", owner and source
	 * "None", pmax 100, qmin and qmax of -100 and 100, sn 100 and smax 200. It then builds its
	 * single output pin and registers the pins on PinGrid at x, y.
	 */
	public Generator(Pin[][] PinGrid, int x, int y, int entryperiod,
			int exitperiod, int entrymonth, int exitmonth) {
		super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, entryperiod,
				exitperiod, entrymonth, exitmonth);
		OPin[0] = new OutputPin("Generator", 3, 8, 0, -3, 0,
				0, ComponentPin.PIN_TEXT_INVISIBLE);
		setName("Generator");
		ClassName = "Generator";
		inv_type = "Thermal";
		inv_owner = "None";
		// Starts in the first investment state listed by MMTool, so draw shows the first letter of
		// MMTool.linvstate() for a new unit.
		invstate = MMTool.invstate()[0];
		source = "None";
		// A new unit starts with its firstann date equal to its entry date; later setters can move
		// the two apart.
		firstannyear = entryperiod;
		firstannmonth = entrymonth;
		pmax = 100.0;
		us = 1.0;
		qmax = 100.0;
		qmin = -100.0;
		sn = 100.0;
		smax = 200.0;
		xs = 1.5;
		emin = 0.15;
		emax = 1.96;
		gradU = 10.0;
		gradD = 10.0;
		RegisterPins(PinGrid, x, y);
		lhydunit = null;
	}

	/**
	 * Passes its own geometry straight to ndb_inj and sets nothing else. Every Generator field
	 * keeps its initializer, invstate and source stay null, and no output pin is built or
	 * registered here.
	 */
	public Generator(int x, int y, int w, int h, int xh, int yh, int wh, int hh,
			int i, int o, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(x, y, w, h, xh, yh, wh, hh, i, o, entryperiod, exitperiod, entrymonth, exitmonth);
	}

	/**
	 * Full constructor taking alias and both gradU and gradD. ndb_inj receives the shared values;
	 * the rest are stored here before the output pin, named after the unit, is created and the
	 * pins are registered on PinGrid.
	 */
	public Generator(Pin[][] PinGrid, int x, int y, String Name, String type,
			String alias, String owner, String ctrla, double cost, double un1,
			double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth,
			int exitmonth, double ppmin, double ppmax, double qqmin,
			double qqmax, double pp0, double qq0, double aalpha, double bbeta,
			double ggamma, double sn, double st, int lftype, int lftypes,
			double uus, double latitude, double longitude, boolean iinservice,
			double xxd, double xxd1, double xxd2, double CCvPLP, double xxs,
			double eemin, double eemax, double ggradU, double ggradD, String iinvstate,
			String ssource, int ffirstannyear, int ffirstannmonth) {
		super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, Name, type, alias, owner, ctrla,
				cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, ppmin,
				ppmax, qqmin, qqmax, aalpha, bbeta, ggamma, sn, st, latitude,
				longitude);
		// ndb_inj receives neither p0/q0 nor us, the lf types, inservice or the Generator fields,
		// so each is assigned after super returns.
		p0 = pp0;
		q0 = qq0;
		us = uus;
		lf_type = lftype;
		lf_type_s = lftypes;
		inservice = iinservice;
		xd = xxd;
		xd1 = xxd1;
		xd2 = xxd2;
		xs = xxs;
		emin = eemin;
		emax = eemax;
		gradU = ggradU;
		gradD = ggradD;
		invstate = iinvstate;
		source = ssource;
		firstannyear = ffirstannyear;
		firstannmonth = ffirstannmonth;
		CvPLP = CCvPLP;
		// The output pin takes the unit name as its label, where the short constructor uses the
		// fixed text "Generator".
		OPin[0] = new OutputPin(Name, 3, 8, 0, -3, 0, 0,
				ComponentPin.PIN_TEXT_INVISIBLE);
		ClassName = "Generator";
		RegisterPins(PinGrid, x, y);
		lhydunit = null;
	}

	/**
	 * Takes the same values as the constructor above but no PinGrid, alias, gradU or gradD. gradU
	 * and gradD keep 10.0, and no output pin is built and no pins are registered.
	 */
	public Generator(int x, int y, String Name, String type, String owner,
			String ctrla, double cost, double un1, double un2, double ssmax,
			int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
			double ppmin, double ppmax, double qqmin, double qqmax, double pp0,
			double qq0, double aalpha, double bbeta, double ggamma, double sn,
			double st, int lftype, int lftypes, double uus, double latitude,
			double longitude, boolean iinservice, double xxd, double xxd1,
			double xxd2, double CCvPLP, double xxs, double eemin, double eemax,
			String iinvstate, String ssource, int ffirstannyear, int ffirstannmonth) {
		super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, Name, type, owner, ctrla, cost, un1,
				un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, ppmin, ppmax,
				qqmin, qqmax, aalpha, bbeta, ggamma, sn, st, latitude,
				longitude);
		p0 = pp0;
		q0 = qq0;
		us = uus;
		lf_type = lftype;
		lf_type_s = lftypes;
		inservice = iinservice;
		xd = xxd;
		xd1 = xxd1;
		xd2 = xxd2;
		xs = xxs;
		emin = eemin;
		emax = eemax;
		invstate = iinvstate;
		source = ssource;
		firstannyear = ffirstannyear;
		firstannmonth = ffirstannmonth;
		CvPLP = CCvPLP;
		lhydunit = null;
	}

	/**
	 * Same as the constructor above except that xs, emin and emax are not parameters, so they keep
	 * 1.5, 0.15 and 1.96, and gradU and gradD stay at 10.0.
	 */
	public Generator(int x, int y, String Name, String type, String owner,
			String ctrla, double cost, double un1, double un2, double ssmax,
			int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
			double ppmin, double ppmax, double qqmin, double qqmax, double pp0,
			double qq0, double aalpha, double bbeta, double ggamma, double sn,
			double st, int lftype, int lftypes, double uus, double latitude,
			double longitude, boolean iinservice, double xxd, double xxd1,
			double xxd2, double CCvPLP, String iinvstate, String ssource,
			int ffirstannyear, int ffirstannmonth) {
		super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, Name, type, owner, ctrla, cost, un1,
				un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, ppmin, ppmax,
				qqmin, qqmax, aalpha, bbeta, ggamma, sn, st, latitude,
				longitude);
		p0 = pp0;
		q0 = qq0;
		us = uus;
		lf_type = lftype;
		lf_type_s = lftypes;
		inservice = iinservice;
		xd = xxd;
		xd1 = xxd1;
		xd2 = xxd2;
		invstate = iinvstate;
		source = ssource;
		firstannyear = ffirstannyear;
		firstannmonth = ffirstannmonth;
		CvPLP = CCvPLP;
		lhydunit = null;
	}

	/**
	 * Forwards geometry and the shared values to ndb_inj and then only clears lhydunit, so every
	 * Generator-specific field keeps its initializer.
	 */
	public Generator(int x, int y, int w, int h, int xh, int yh, int wh, int hh,
			int i, int o, String Name, String type, String owner, String ctrla,
			double cost, double un1, double un2, double ssmax, int lifetime,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth,
			double ppmin, double ppmax, double qqmin, double eemax,
			double eemin, double xxs, double qqmax, double aalpha, double bbeta,
			double ggamma, double ssn, double sst, double latitude,
			double longitude, boolean inservice, double xd, double xd1,
			double xd2) {
		super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, owner, ctrla, cost, un1, un2,
				ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, ppmin, ppmax, qqmin,
				qqmax, aalpha, bbeta, ggamma, ssn, sst, latitude, longitude);
		lhydunit = null;
	}

	/**
	 * Used by Copy. It forwards only to ndb_inj's copy constructor, and Copy then sets the
	 * Generator and ndb_inj fields one by one.
	 */
	public Generator(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
	}

	public double getdel_max() {
		return del_max;
	}

	public double getxd() {
		return xd;
	}

	public double getxd1() {
		return xd1;
	}

	public double getxd2() {
		return xd2;
	}

	public double getxs() {
		return xs;
	}

	public double getemin() {
		return emin;
	}

	public double getemax() {
		return emax;
	}

	public double getgradU() {
		return gradU;
	}

	public double getgradD() {
		return gradD;
	}

	public double getCvPLP() {
		return CvPLP;
	}

	/**
	 * Same field as getCvPLP, offered under a second name.
	 */
	public double getCvSEEDS() {
		return CvPLP;
	}

	public String getinvstate() {
		return invstate;
	}

	public String getsource() {
		return source;
	}

	public int getfirstannyear() {
		return firstannyear;
	}

	public int getfirstannmonth() {
		return firstannmonth;
	}

	/**
	 * Returns null until setLHydUnit has accepted a unit.
	 */
	public hdb_unit getLHydUnit() {
		return lhydunit;
	}

	public void setdel_max(double n) {
		del_max = n;
	}

	public void setxd(double n) {
		xd = n;
	}

	public void setxd1(double n) {
		xd1 = n;
	}

	public void setxd2(double n) {
		xd2 = n;
	}

	public void setxs(double n) {
		xs = n;
	}

	public void setemin(double n) {
		emin = n;
	}

	public void setemax(double n) {
		emax = n;
	}

	public void setgradU(double n) {
		gradU = n;
	}

	public void setgradD(double n) {
		gradD = n;
	}

	public void setCvPLP(double n) {
		CvPLP = n;
	}

	/**
	 * Writes the same field as setCvPLP.
	 */
	public void setCvSEEDS(double n) {
		CvPLP = n;
	}

	public void setinvstate(String n) {
		invstate = n;
	}

	public void setsource(String n) {
		source = n;
	}

	public void setfirstannyear(int n) {
		firstannyear = n;
	}

	public void setfirstannmonth(int n) {
		firstannmonth = n;
	}

	/**
	 * Accepts only an hdb_ser, hdb_res or hdb_paspur. hdb_ser and hdb_paspur set inv_type to
	 * "HydroS" and hdb_res sets "HydroR". A null or any other type leaves both the link and
	 * inv_type unchanged, so a link cannot be removed through this method.
	 */
	public void setLHydUnit(hdb_unit phunit) {
		if ((phunit != null)
				&& ((phunit instanceof hdb_ser) || (phunit instanceof hdb_res) || (phunit instanceof hdb_paspur))) {
			lhydunit = phunit;
			if ((phunit instanceof hdb_ser) || (phunit instanceof hdb_paspur)) {
				inv_type = "HydroS";
			} else {
				inv_type = "HydroR";
			}
		}
	}

	/**
	 * Runs when the garbage collector reclaims this object. It passes null to the linked unit's
	 * setLElGen, so the unit no longer refers to a generator.
	 */
	public void finalize() {
		if (lhydunit != null)
			lhydunit.setLElGen(null);
	}

	/**
	 * Copies by first calling the copy constructor and then setting each field explicitly from
	 * this object's getters. The copy always gets owner "None" instead of this unit's owner; xs,
	 * emin, emax, gradU, gradD and del_max come over through copyGeneratorDataTo.
	 */
	public comp Copy(int xo, int yo) {
		Generator NewComponent = new Generator(this, xo, yo);
		NewComponent.setCvPLP(this.getCvPLP());
		NewComponent.setsn(this.getsn());
		NewComponent.setlf_type(this.getlf_type());
		NewComponent.setlf_type_s(this.getlf_type_s());
		NewComponent.setun1(this.getun1());
		NewComponent.setus(this.getus());
		NewComponent.setst(this.getst());
		NewComponent.setsmax(this.getsmax());
		NewComponent.setalpha(this.getalpha());
		NewComponent.setbeta(this.getbeta());
		NewComponent.setgamma(this.getgamma());
		NewComponent.setpmax(this.getpmax());
		NewComponent.setp0(this.getp0());
		NewComponent.setq0(this.getq0());
		NewComponent.setpmin(this.getpmin());
		NewComponent.setqmax(this.getqmax());
		NewComponent.setqmin(this.getqmin());
		NewComponent.setlife_time(this.getlife_time());
		NewComponent.setentry_period(this.getentry_period());
		NewComponent.setexit_period(this.getexit_period());
		NewComponent.setentry_month(this.getentry_month());
		NewComponent.setexit_month(this.getexit_month());
		NewComponent.setinv_cost(this.getinv_cost());
		NewComponent.setinv_type(this.getinv_type());
		NewComponent.setalias(this.getalias());
		// Ownership is deliberately not carried over; every copy starts unowned as "None".
		NewComponent.setinv_owner("None");
		NewComponent.setlatitude(this.getlatitude());
		NewComponent.setlongitude(this.getlongitude());
		NewComponent.setctrla(this.getctrla());
		NewComponent.setxd(this.getxd());
		NewComponent.setxd1(this.getxd1());
		NewComponent.setxd2(this.getxd2());
		copyGeneratorDataTo(NewComponent);
		NewComponent.setinvstate(this.getinvstate());
		NewComponent.setsource(this.getsource());
		NewComponent.setfirstannyear(this.getfirstannyear());
		NewComponent.setfirstannmonth(this.getfirstannmonth());
		return (NewComponent);

	}

	/** Hands xs, emin, emax, gradU, gradD and del_max to a copy; the subclasses' Copy methods call it too. */
	protected void copyGeneratorDataTo(Generator NewComponent) {
		NewComponent.setxs(this.getxs());
		NewComponent.setemin(this.getemin());
		NewComponent.setemax(this.getemax());
		NewComponent.setgradU(this.getgradU());
		NewComponent.setgradD(this.getgradD());
		NewComponent.setdel_max(this.getdel_max());
	}

	/**
	 * Chooses auxcolor from how loaded the unit is, for draw's simulation branch to use. The sref
	 * parameter plays no part in the result.
	 */
	public void SimulateSetUpFlows(double sref) {
		double belastung;

		// Computes the magnitude of the (p, q) pair; the abs calls do not change the squares. For
		// example, p = 60 and q = -80 give 100.
		belastung = Math.sqrt(Math.abs(p) * Math.abs(p) + Math.abs(q) * Math.abs(q));
		// If smax is zero or negative, nothing is divided and auxcolor keeps whatever it held
		// before.
		if (getsmax() > 0.0) {
			// When q is non-zero the magnitude is measured against smax, and when q is exactly
			// zero it is measured against pmax. Example: p = 60, q = 80, smax = 200 gives 0.5, so
			// orange. Example: p = 95, q = 0, pmax = 100 gives 0.95, so red. A pmax of zero with q
			// = 0 yields an infinite or NaN ratio; infinity lands in red and NaN in green.
			if (q != 0.0) {
				belastung /= getsmax();
			} else {
				belastung /= getpmax();
			}
			if (belastung >= 0.9) {
				auxcolor = Color.red;
			} else if (belastung >= 0.5) {
				auxcolor = Color.orange;
			} else {
				auxcolor = Color.green;
			}
		}
	}

	/**
	 * Draws the base component first, then either the edit-mode symbol with its texts or, when
	 * Simulate is set, only a flow arrow. Positions are in grid units relative to xp, yp and are
	 * scaled by gs into pixels.
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs,
			boolean Modifiedstate, boolean Simulate, boolean cycle,
			double sref, int actperiod, int actmonth, int typsim) {
		super.draw(g, xp, yp, gs);
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		// Starts from the first letter so an unmatched invstate still shows something. If invstate
		// appeared more than once in the list, the last matching index would win.
		String letra = MMTool.linvstate()[0];
		for (int i = 0; i < MMTool.invstate().length; i++) {
			if (invstate.equals(MMTool.invstate()[i]))
				letra = MMTool.linvstate()[i];
		}

		// DeepEdit.ShowAlias decides whether the label is the alias or the component name.
		if (DeepEdit.ShowAlias)
			auxs = alias;
		else
			auxs = ComponentName;
		// An in-service unit with lf_type 3 gets a red filled disc inside its circle, in both edit
		// and simulation mode.
		if ((getlf_type() == 3) && (inservice)) {
			g.setColor(Color.red);
			g.fillOval((x + 1) * gs, (y + 1) * gs, 4 * gs, 4 * gs);
		}

		if (!Simulate) // Normal drawing...
		{
			if (!inservice) {
				g.setColor(Color.white);
			} else {
				g.setColor(TextColor2);

			}
			// Fonts scale with gs: 3 uses Font8, 4 to 7 use Font9, 8 to 9 use Font11, 10 to 13 use
			// Font12, and 14 to 17 use Font16. The name label appears only from gs 8 upward, and
			// at gs of 2 or below, or 18 and above, neither the letter nor the label is drawn.
			if ((gs > 2) && (gs < 4)) {
				g.setFont(Font8);
				g.drawString(letra, (int) ((x + 2.75) * gs), (int) ((y + 3.75) * gs));
			} else if ((gs >= 4) && (gs < 8)) {
				g.setFont(Font9);
				g.drawString(letra, (int) ((x + 2.75) * gs), (int) ((y + 3.75) * gs));

			} else if ((gs >= 8) && (gs < 10)) {
				g.setFont(Font11);
				g.drawString(letra, (int) ((x + 2.75) * gs), (int) ((y + 3.75) * gs));
				g.drawString(auxs, (x + 1) * gs, (y) * gs);
			} else if ((gs >= 10) && (gs < 14)) {
				g.setFont(Font12);
				g.drawString(letra, (int) ((x + 2.75) * gs), (int) ((y + 3.75) * gs));
				g.drawString(auxs, (x + 1) * gs, (y) * gs);
			} else if ((gs >= 14) && (gs < 18)) {
				g.setFont(Font16);
				g.drawString(letra, (int) ((x + 2.75) * gs), (int) ((y + 3.75) * gs));
				g.drawString(auxs, (x + 1) * gs, (y) * gs);

			}
			// The value of p, and in most cases q, is printed only when gs is at least 6, the
			// drawing is not in Modifiedstate, and the unit is in service. At gs 12 and above the
			// numbers use Font10.
			if ((gs >= 6) && (!Modifiedstate) && (this.getinservice())) {
				if (gs >= 12)
					g.setFont(Font10);
				else
					g.setFont(Font9);

				if (!inservice) {
					g.setColor(Color.black);
				} else {
					g.setColor(Color1);
				}
				g.drawString(StringUtil.numformat(p, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 6.75) * gs));

				// For typsim values 1, 2, 6 and 7 only the p line is printed and the q line is
				// left out.
				if ((typsim != 1) && (typsim != 2)
						&& (typsim != 6) && (typsim != 7)) {
					if (!inservice) {
						g.setColor(Color.white);
					} else {
						g.setColor(TextColor1);
					}
					g.drawString(StringUtil.numformat(q, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 7.75) * gs));
				}
			}
			// The outline circle is black for a unit out of service and takes the kv colour from
			// getkv_color1 otherwise. It is drawn over the letter and the red disc.
			if (!inservice) {
				g.setColor(Color.black);
			} else {
				g.setColor(this.getkv_color1());
			}
			g.drawOval((x + 1) * gs, (y + 1) * gs, 4 * gs, 4 * gs);
			DrawOutputPins(g, x, y, gs);
		} else if (p > 0.0) // Simulation drawing...
		{
			// Only a unit with positive p gets an arrow in simulation mode; for p zero or
			// negative, nothing beyond the base drawing and the lf_type 3 disc appears. The arrow
			// uses auxcolor as last set by SimulateSetUpFlows.
			g.setColor(auxcolor);
			// cycle chooses which vertical span the arrow covers: from y+4.25 to y+7.5, or from
			// y+7.5 to y+10.5, both at x+3 grid units.
			if (cycle)
				GraphicsUtil.drawArrow(g, (int) ((x + 3.0) * gs), (int) ((y + 4.25) * gs), (int) ((x + 3.0) * gs),
						(int) ((y + 7.5) * gs), 1, (int) (1.5 * gs));
			else
				GraphicsUtil.drawArrow(g, (int) ((x + 3.0) * gs), (int) ((y + 7.5) * gs), (int) ((x + 3.0) * gs),
						(int) ((y + 10.5) * gs), 1, (int) (1.5 * gs));

		}
	}

	/**
	 * Writes a block that opens with "describe component Generator" and closes with "end
	 * describe". In between is one line per field in the form space, key, space, value; some keys
	 * are followed by two spaces. Doubles and booleans are written through Java's default string
	 * conversion.
	 */
	public void Save(PrintStream myPrintStream) {
		myPrintStream.println("describe component " + ClassName);
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" type " + inv_type);
		myPrintStream.println(" alias " + alias);
		myPrintStream.println(" owner " + inv_owner);
		myPrintStream.println(" cost " + inv_cost);
		myPrintStream.println(" un1 " + un[0]);
		myPrintStream.println(" us  " + us);
		myPrintStream.println(" smax " + smax);

		myPrintStream.println(" lifetime " + life_time);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);

		myPrintStream.println(" pmin " + pmin);
		myPrintStream.println(" pmax " + pmax);
		myPrintStream.println(" qmin " + qmin);
		myPrintStream.println(" qmax " + qmax);
		myPrintStream.println(" emax " + emax);
		myPrintStream.println(" emin " + emin);
		myPrintStream.println(" gradU " + gradU);
		myPrintStream.println(" gradD " + gradD);
		myPrintStream.println(" p0 " + p0);
		myPrintStream.println(" q0 " + q0);
		myPrintStream.println(" alpha " + alpha);
		myPrintStream.println(" beta " + beta);
		myPrintStream.println(" gamma " + gamma);
		myPrintStream.println(" sn  " + sn);
		myPrintStream.println(" st  " + st);
		myPrintStream.println(" lftype  " + lf_type);
		myPrintStream.println(" lftypes  " + lf_type_s);
		myPrintStream.println(" latitude  " + latitude);
		myPrintStream.println(" longitude  " + longitude);
		myPrintStream.println(" ctrla " + ctrla);
		myPrintStream.println(" inservice " + inservice);
		myPrintStream.println(" xd " + xd);
		myPrintStream.println(" xd1 " + xd1);
		myPrintStream.println(" xd2 " + xd2);
		myPrintStream.println(" xs " + xs);
		myPrintStream.println(" CvPLP " + CvPLP);
		myPrintStream.println(" invstate " + invstate);
		myPrintStream.println(" source " + source);
		myPrintStream.println(" firstannyear " + firstannyear);
		myPrintStream.println(" firstannmonth " + firstannmonth);

		myPrintStream.println("end describe");
	}

	/**
	 * Inserts this generator as one row of the Generator table over DeepEditFrame.con. The U and
	 * delta columns take getun2() and getdelta2(), and inservice is stored as 1 or 0. A failed
	 * prepare or update surfaces as SQLException to the caller.
	 */
	public void SaveDatabase() throws SQLException {
		int x = 0;
		// text values are bound as parameters, numeric values are inlined
		String query = "INSERT INTO Generator (XPos,YPos,Name,type,alias,owner,ctrla,cost,un1,smax,lifetime,entryperiod,exitperiod,entrymonth, exitmonth,pmin,pmax,qmin,qmax,p0,q0,alpha,beta,gamma,sn,st,lftype,lftypes,us,latitude,longitude,U,delta,p,q,spotp,spotq,con2,inservice,xd,xd1,xd2,CvPLP,xs,emin,emax,gradU,gradD, invstate, source, firstannyear, firstannmonth) VALUES ("
				+ String.valueOf(Pos.x)
				+ ","
				+ String.valueOf(Pos.y)
				+ ",?,?,?,?,?,"
				+ String.valueOf(inv_cost)
				+ ","
				+ String.valueOf(un[0])
				+ ","
				+ String.valueOf(smax)
				+ ","
				+ String.valueOf(life_time)
				+ ","
				+ String.valueOf(entry_period)
				+ ","
				+ String.valueOf(exit_period)
				+ ","
				+ String.valueOf(entry_month)
				+ ","
				+ String.valueOf(exit_month)
				+ ","
				+ String.valueOf(pmin)
				+ ","
				+ String.valueOf(pmax)
				+ ","
				+ String.valueOf(qmin)
				+ ","
				+ String.valueOf(qmax)
				+ ","
				+ String.valueOf(p0)
				+ ","
				+ String.valueOf(q0)
				+ ","
				+ String.valueOf(alpha)
				+ ","
				+ String.valueOf(beta)
				+ ","
				+ String.valueOf(gamma)
				+ ","
				+ String.valueOf(sn)
				+ ","
				+ String.valueOf(st)
				+ ","
				+ String.valueOf(lf_type)
				+ ","
				+ String.valueOf(lf_type_s)
				+ ","
				+ String.valueOf(us)
				+ ","
				+ String.valueOf(latitude)
				+ ","
				+ String.valueOf(longitude)
				+ ","
				+ String.valueOf(getun2())
				+ ","
				+ String.valueOf(getdelta2())
				+ ","
				+ String.valueOf(p)
				+ ","
				+ String.valueOf(q)
				+ ","
				+ String.valueOf(spot_p)
				+ ","
				+ String.valueOf(spot_q)
				+ ",?,"
				+ (inservice ? 1 : 0)
				+ ","
				+ String.valueOf(xd)
				+ ","
				+ String.valueOf(xd1)
				+ ","
				+ String.valueOf(xd2)
				+ ","
				+ String.valueOf(CvPLP)
				+ ","
				+ String.valueOf(xs)
				+ ","
				+ String.valueOf(emin)
				+ ","
				+ String.valueOf(emax)
				+ ","
				+ String.valueOf(gradU)
				+ ","
				+ String.valueOf(gradD)
				+ ",?,?," + firstannyear + "," + firstannmonth + ")";

		PreparedStatement stmt;
		// Placeholders are numbered by their position in the query text: Name, type, alias, owner
		// and ctrla follow XPos and YPos, con2 follows spotq, and invstate and source come just
		// before firstannyear. The setString indexes below must follow that order if columns are
		// added or moved.
		stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setString(1, String.valueOf(ComponentName));
		stmt.setString(2, String.valueOf(inv_type));
		stmt.setString(3, String.valueOf(alias));
		stmt.setString(4, String.valueOf(inv_owner));
		stmt.setString(5, String.valueOf(ctrla));
		stmt.setString(6, String.valueOf(con2));
		stmt.setString(7, String.valueOf(invstate));
		stmt.setString(8, String.valueOf(source));
		x = stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Calls InformAllComponents before reading con2, then returns "Generator: " followed by the
	 * name and con2, each passed through StringUtil.printf with width 40. The ix and sref
	 * arguments do not affect the result.
	 */
	public String Statistic(int ix, double sref) {
		InformAllComponents();
		return ("Generator: " + StringUtil.printf(getName(), 40) + StringUtil.printf(con2, 40));
	}

	/**
	 * Fills oData with the value, data type and group of one named parameter and returns true.
	 * Names handled here are read from this object's fields. Any other name is copied from mData
	 * or, failing that, from DeepEdit's defaults for this class. The method returns false only
	 * when neither source knows the name.
	 */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {

		String sValue = null;
		DE_GeneralEnums.databaseDataType eDataType = null;
		DE_GeneralEnums.parameterGroup eGroup = null;
		// oData gets the Operation group before any name is matched.
		oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);
		// Matching ignores case, so "XPOS" and "xpos" both reach the Xpos branch. Names from Name
		// through gradD belong to Operation, type through gamma to Economic, ctrla through Ypos to
		// Location, and source to Specific.
		if (sParameterName.equalsIgnoreCase("Name")) {
			sValue = this.getName();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("con2")) {
			sValue = this.getcon2();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("alias")) {
			sValue = this.getalias();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("p")) {
			sValue = String.valueOf(this.getp());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("q")) {
			sValue = String.valueOf(this.getq());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("p0")) {
			sValue = String.valueOf(this.getp0());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("q0")) {
			sValue = String.valueOf(this.getq0());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("un1")) {
			sValue = String.valueOf(this.getun1());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("us")) {
			sValue = String.valueOf(this.getus());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("smax")) {
			sValue = String.valueOf(this.getsmax());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("pmin")) {
			sValue = String.valueOf(this.getpmin());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("pmax")) {
			sValue = String.valueOf(this.getpmax());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("qmin")) {
			sValue = String.valueOf(this.getqmin());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("qmax")) {
			sValue = String.valueOf(this.getqmax());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("sn")) {
			sValue = String.valueOf(this.getsn());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("st")) {
			sValue = String.valueOf(this.getst());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("lftype")) {
			sValue = String.valueOf(this.getlf_type());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("lftypes")) {
			sValue = String.valueOf(this.getlf_type_s());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("U")) {
			// "U" reads getub and "delta" reads getdelta1, whereas SaveDatabase fills its U and
			// delta columns from getun2 and getdelta2.
			sValue = String.valueOf(this.getub());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("delta")) {
			sValue = String.valueOf(this.getdelta1());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("spotp")) {
			sValue = String.valueOf(this.getspot_p());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("spotq")) {
			sValue = String.valueOf(this.getspot_q());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("inservicei")) {
			sValue = String.valueOf(this.getinservicei());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("inservice")) {
			sValue = String.valueOf(this.getinservice());
			eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("xs")) {
			sValue = String.valueOf(this.getxs());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("xd")) {
			sValue = String.valueOf(this.getxd());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("xd1")) {
			sValue = String.valueOf(this.getxd1());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("emin")) {
			sValue = String.valueOf(this.getemin());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("emax")) {
			sValue = String.valueOf(this.getemax());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("xd2")) {
			sValue = String.valueOf(this.getxd2());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("gradU")) {
			sValue = String.valueOf(this.getgradU());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("gradD")) {
			sValue = String.valueOf(this.getgradD());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("type")) {
			sValue = this.getinv_type();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("owner")) {
			sValue = this.getinv_owner();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("invstate")) {
			sValue = this.getinvstate();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("lifetime")) {
			sValue = String.valueOf(this.getlife_time());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			sValue = String.valueOf(this.getentry_period());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			sValue = String.valueOf(this.getexit_period());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("cost")) {
			sValue = String.valueOf(this.getinv_cost());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("firstannyear")) {
			sValue = String.valueOf(this.getfirstannyear());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("firstannmonth")) {
			sValue = String.valueOf(this.getfirstannmonth());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			sValue = String.valueOf(this.getentry_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			sValue = String.valueOf(this.getexit_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("CvPLP")) {
			sValue = String.valueOf(this.getCvPLP());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("alpha")) {
			sValue = String.valueOf(this.getalpha());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("beta")) {
			sValue = String.valueOf(this.getbeta());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("gamma")) {
			sValue = String.valueOf(this.getgamma());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("ctrla")) {
			sValue = this.getctrla();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("latitude")) {
			sValue = String.valueOf(this.getlatitude());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("longitude")) {
			sValue = String.valueOf(this.getlongitude());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("Xpos")) {
			sValue = String.valueOf(this.getxpos());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("Ypos")) {
			sValue = String.valueOf(this.getypos());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("source")) {
			sValue = this.getsource();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Specific;
		}
		// The test is on sValue, so a handled string field that is currently null, such as source
		// after the geometry-only constructor, also falls through to the mData and default lookup.
		if (sValue != null) {
			oData.setValue(sValue, eDataType, eGroup);
		} else {
			// Unlike the branches above, the mData lookup uses the exact name as given, so it does
			// not ignore case.
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null) {
				// DeepEdit's defaults are keyed by ClassName, so every Generator shares one
				// default set.
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null) {
					// With assertions enabled this throws AssertionError; otherwise the caller
					// learns that the name is unsupported from the false return.
					assert false : 
						"Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
					return false;
				}
			}
			// The stored entry is copied into oData, so the caller's object carries the value
			// without any link to the stored one.
			oDataOld.copyParameterInto(oData);
		}
		return true;
	}

	/**
	 * Parses the text in pData and writes it into the field that matches sParameterName, ignoring
	 * case. Names it does not handle are kept in mData. Every path that completes returns true,
	 * and parse failures surface as unchecked exceptions.
	 */
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		String sValue = pData.getValue();

		if (sParameterName.equalsIgnoreCase("Name")) {
			this.setName(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("con2")) {
			this.setcon2(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("alias")) {
			this.setalias(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("p")) {
			// Double.parseDouble throws NumberFormatException on malformed text and
			// NullPointerException on a null value, and nothing here catches either.
			this.setp(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("q")) {
			this.setq(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("p0")) {
			this.setp0(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("q0")) {
			this.setq0(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("un1")) {
			this.setun1(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("us")) {
			this.setus(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("smax")) {
			this.setsmax(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("pmin")) {
			this.setpmin(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("pmax")) {
			this.setpmax(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("qmin")) {
			this.setqmin(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("qmax")) {
			this.setqmax(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("sn")) {
			this.setsn(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("st")) {
			this.setst(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("lftype")) {
			// Integer fields are parsed as doubles and then cast, so "3.0" is accepted. The cast
			// truncates toward zero: "3.9" gives 3 and "-2.5" gives -2.
			this.setlf_type((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("lftypes")) {
			this.setlf_type_s((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("U")) {
			this.setub(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("delta")) {
			this.setdelta1(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("spotp")) {
			this.setspot_p(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("spotq")) {
			this.setspot_q(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("inservicei")) {
			// Integer.parseInt rejects text such as "1.0", unlike the integer fields above that go
			// through Double.parseDouble.
			this.setinservicei(Integer.parseInt(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("inservice")) {
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
			// including null, gives false.
			this.setinservice(Boolean.parseBoolean(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("xs")) {
			this.setxs(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("xd")) {
			this.setxd(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("xd1")) {
			this.setxd1(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("emin")) {
			this.setemin(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("emax")) {
			this.setemax(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("xd2")) {
			this.setxd2(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("gradU")) {
			this.setgradU(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("gradD")) {
			this.setgradD(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("type")) {
			// Writing inv_type here replaces any "HydroS" or "HydroR" that setLHydUnit set,
			// without touching the hydro link itself.
			this.setinv_type(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("owner")) {
			this.setinv_owner(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("invstate")) {
			this.setinvstate(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("lifetime")) {
			this.setlife_time((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("entryperiod")) {
			this.setentry_period((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("exitperiod")) {
			this.setexit_period((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("cost")) {
			this.setinv_cost(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("firstannyear")) {
			this.setfirstannyear((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("firstannmonth")) {
			this.setfirstannmonth((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("entrymonth")) {
			this.setentry_month((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("exitmonth")) {
			this.setexit_month((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("CvPLP")) {
			this.setCvPLP(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("alpha")) {
			this.setalpha(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("beta")) {
			this.setbeta(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("gamma")) {
			this.setgamma(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("ctrla")) {
			this.setctrla(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("latitude")) {
			this.setlatitude(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("longitude")) {
			this.setlongitude(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("Xpos")) {
			this.setxpos((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("Ypos")) {
			this.setypos((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("source")) {
			this.setsource(sValue);
			return true;
		}

		// For unhandled names, an existing mData entry has its value replaced in place. Otherwise
		// the caller's pData object itself is stored, so later changes the caller makes to it also
		// appear in mData. Unlike the branches above, this lookup is by exact key.
		ParameterData pDataOld = mData.get(sParameterName);
		if (pDataOld != null) {
			pDataOld.setValue(sValue);
		} else {
			mData.put(sParameterName, pData);
		}
		return true;
	}
}
