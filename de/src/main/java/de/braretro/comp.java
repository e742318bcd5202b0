package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base of every element of a schematic (busbars, branches, injections, hydro and market elements,
 * captions, constraints, simulation cases).
 * <p>
 * Positions are grid points. A component lies at Pos; Dim is its size, HitBox/HitBoxSize the part
 * that answers a click (relative to Pos). Its pins (IPin, OPin) sit at Pos + pin position and are
 * registered in a grid of Pin objects (DeepEdit.PinGrid); every Pin holds the components that
 * touch that grid point, and each own pin keeps that list as ConnComps. Components at the same
 * grid point are connected.
 * <p>
 * Periods are years (entry_period..exit_period) and months (entry_month..exit_month);
 * CheckActive marks the component active when the given year and month lie inside.
 * <p>
 * Parameters: every class answers getParameterInfo/setParameterInfo for the names it knows;
 * other names are kept in mData, and the defaults come from DeepEdit.getDefaultParameterInfo.
 */
public abstract class comp {

	// ---------------------------------------------------------------- identity
	public String ComponentName;
	public String ClassName;
	public String inv_type = "A";
	public String inv_owner = "None";
	/** names of the connected busbars (sender, receiver, third winding), see InformAllComponents */
	public String con1 = " ";
	/**
	 * A single blank means not connected; InformAllComponents writes the same value when it finds
	 * no busbar.
	 */
	public String con2 = " ";
	public String con3 = " ";

	// ---------------------------------------------------------------- state
	/** inside its entry/exit period (see CheckActive) */
	public boolean active = true;
	/** belongs to the editor family now shown */
	public boolean valid = true;
	public boolean inservice = true;
	private boolean selected = false;

	// ---------------------------------------------------------------- periods
	public int entry_period = 0;
	/**
	 * With these defaults, CheckActive finds the component active in every month of years 0 to
	 * 9999.
	 */
	public int exit_period = 9999;
	public int entry_month = 1;
	public int exit_month = 12;

	// ---------------------------------------------------------------- geometry
	public Point Pos = new Point(0, 0);
	public Dimension Dim = new Dimension(1, 1);
	public Point HitBox = new Point(0, 0);
	public Dimension HitBoxSize = new Dimension(1, 1);
	/** true: drawn vertically */
	public boolean verhor = false;

	// ---------------------------------------------------------------- pins
	public int Inputs = 0;
	public int Outputs = 0;
	public InputPin[] IPin = new InputPin[0];
	public OutputPin[] OPin = new OutputPin[0];

	// ---------------------------------------------------------------- parameters
	/** parameters without a field of their own, by name */
	protected Map<String, ParameterData> mData = new HashMap<String, ParameterData>();

	// ---------------------------------------------------------------- colours and fonts
	// The colours are shared by all components (the result views change them for the whole
	// drawing, restoreColor sets them back).
	public static Color CaptionColor = Color.yellow;
	public static Color TextColor1 = Color.lightGray;
	public static Color TextColor2 = Color.yellow;
	public static Color TextColor3 = Color.green;
	public static Color Color1 = Color.red;
	public static Color Color2 = Color.orange;
	public static Color Color3 = Color.green;
	public static Color ProbeColor = Color.magenta;
	/** colour of the selection box */
	public static Color SelectColor = Color.red;
	/** loading colour of this component, set by SimulateSetUpFlows */
	public Color auxcolor = Color.green;
	/** scratch text used while drawing */
	public String auxs = "";

	public static final Font Font8 = new Font("SansSerif", Font.PLAIN, 8);
	public static final Font Font9 = new Font("SansSerif", Font.PLAIN, 9);
	public static final Font Font10 = new Font("SansSerif", Font.PLAIN, 10);
	public static final Font Font11 = new Font("SansSerif", Font.PLAIN, 11);
	public static final Font Font12 = new Font("SansSerif", Font.PLAIN, 12);
	public static final Font Font14 = new Font("SansSerif", Font.PLAIN, 14);
	public static final Font Font16 = new Font("SansSerif", Font.PLAIN, 16);
	public static final Font Font18 = new Font("SansSerif", Font.PLAIN, 18);

	// ================================================================ constructors

	public comp() {
		// The simple name is also the key for the class's parameter list and for the defaults, so
		// renaming a subclass changes which parameters it gets.
		ClassName = getClass().getSimpleName();
		ComponentName = ClassName;
	}

	/**
	 * Component at (x,y) of size w x h, hit box (xh,yh) of size wh x hh, with nIn input and nOut
	 * output pins (the arrays are created empty; the subclass creates the pins). Months run from
	 * January to December.
	 */
	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			int entryperiod, int exitperiod) {
		this();
		Pos = new Point(x, y);
		Dim = new Dimension(w, h);
		HitBox = new Point(xh, yh);
		HitBoxSize = new Dimension(wh, hh);
		// A negative pin count gives an empty array.
		Inputs = Math.max(0, nIn);
		Outputs = Math.max(0, nOut);
		// The slots stay null until the subclass fills them; every pin loop here skips nulls.
		IPin = new InputPin[Inputs];
		OPin = new OutputPin[Outputs];
		entry_period = entryperiod;
		exit_period = exitperiod;
	}

	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		this(x, y, w, h, xh, yh, wh, hh, nIn, nOut, entryperiod, exitperiod);
		entry_month = entrymonth;
		exit_month = exitmonth;
	}

	/**
	 * Same as the form without the last argument, whose value is not used.
	 */
	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth, double unused) {
		this(x, y, w, h, xh, yh, wh, hh, nIn, nOut, entryperiod, exitperiod, entrymonth, exitmonth);
	}

	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			String Name, String type, String owner, boolean vverhor,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		this(x, y, w, h, xh, yh, wh, hh, nIn, nOut, Name, type, owner, entryperiod, exitperiod, entrymonth, exitmonth);
		verhor = vverhor;
	}

	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			String Name, String type, String owner,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		this(x, y, w, h, xh, yh, wh, hh, nIn, nOut, Name, entryperiod, exitperiod, entrymonth, exitmonth);
		inv_type = type;
		inv_owner = owner;
	}

	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			String Name, boolean vverhor, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		this(x, y, w, h, xh, yh, wh, hh, nIn, nOut, Name, entryperiod, exitperiod, entrymonth, exitmonth);
		verhor = vverhor;
	}

	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			String Name, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		this(x, y, w, h, xh, yh, wh, hh, nIn, nOut, entryperiod, exitperiod, entrymonth, exitmonth);
		ComponentName = Name;
	}

	public comp(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int nIn, int nOut,
			String Name, String type, String owner, int entryperiod, int exitperiod) {
		this(x, y, w, h, xh, yh, wh, hh, nIn, nOut, entryperiod, exitperiod);
		ComponentName = Name;
		inv_type = type;
		inv_owner = owner;
	}

	/**
	 * A component without a place in the drawing (constraints, simulation cases, contracts whose
	 * ends are set later).
	 */
	public comp(String Name, int entryperiod, int exitperiod) {
		this();
		ComponentName = Name;
		entry_period = entryperiod;
		exit_period = exitperiod;
	}

	public comp(String Name, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		this(Name, entryperiod, exitperiod);
		entry_month = entrymonth;
		exit_month = exitmonth;
	}

	public comp(String Name, String type, String owner,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		this(Name, entryperiod, exitperiod, entrymonth, exitmonth);
		inv_type = type;
		inv_owner = owner;
	}

	/**
	 * Copy of CompToCopy placed (xo,yo) up and left of it: identity, periods, state, geometry,
	 * unconnected copies of the pins and copies of the stored parameters. The copy is not
	 * selected and its pins are not registered.
	 */
	public comp(comp CompToCopy, int xo, int yo) {
		this();
		// Taken from the source rather than from the runtime class, so both report the same class
		// name.
		ClassName = CompToCopy.ClassName;
		ComponentName = CompToCopy.ComponentName;
		inv_type = CompToCopy.inv_type;
		inv_owner = CompToCopy.inv_owner;
		active = CompToCopy.active;
		valid = CompToCopy.valid;
		inservice = CompToCopy.inservice;
		entry_period = CompToCopy.entry_period;
		exit_period = CompToCopy.exit_period;
		entry_month = CompToCopy.entry_month;
		exit_month = CompToCopy.exit_month;
		verhor = CompToCopy.verhor;
		// The offset is subtracted: a source at (10,5) with xo 2 and yo 3 gives a copy at (8,2).
		Pos = new Point(CompToCopy.Pos.x - xo, CompToCopy.Pos.y - yo);
		Dim = new Dimension(CompToCopy.Dim);
		HitBox = new Point(CompToCopy.HitBox);
		HitBoxSize = new Dimension(CompToCopy.HitBoxSize);
		Inputs = CompToCopy.Inputs;
		Outputs = CompToCopy.Outputs;
		IPin = new InputPin[CompToCopy.IPin.length];
		for (int i = 0; i < IPin.length; i++) {
			if (CompToCopy.IPin[i] != null) IPin[i] = new InputPin(CompToCopy.IPin[i]);
		}
		OPin = new OutputPin[CompToCopy.OPin.length];
		for (int i = 0; i < OPin.length; i++) {
			if (CompToCopy.OPin[i] != null) OPin[i] = new OutputPin(CompToCopy.OPin[i]);
		}
		for (Map.Entry<String, ParameterData> e : CompToCopy.mData.entrySet()) {
			mData.put(e.getKey(), e.getValue().clone());
		}
	}

	/**
	 * A new component of the same class, placed (xo,yo) up and left of this one.
	 */
	abstract comp Copy(int xo, int yo);

	// ================================================================ identity

	public String getName() {
		return ComponentName;
	}

	/** the name: solver sets and lists show a component by it */
	public String toString() {
		return ComponentName;
	}

	public void setName(String n) {
		ComponentName = n;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getinv_type() {
		return inv_type;
	}

	public void setinv_type(String n) {
		inv_type = n;
	}

	public String getinv_owner() {
		return inv_owner;
	}

	public void setinv_owner(String n) {
		inv_owner = n;
	}

	public String getcon1() {
		return con1;
	}

	public String getcon2() {
		return con2;
	}

	public String getcon3() {
		return con3;
	}

	public void setcon1(String n) {
		con1 = n;
	}

	public void setcon2(String n) {
		con2 = n;
	}

	public void setcon3(String n) {
		con3 = n;
	}

	// ================================================================ state

	public boolean getactive() {
		return active;
	}

	public void setactive(boolean n) {
		active = n;
	}

	public boolean getvalid() {
		return valid;
	}

	public void setvalid(boolean n) {
		valid = n;
	}

	public boolean getinservice() {
		return inservice;
	}

	public void setinservice(boolean n) {
		inservice = n;
	}

	/** 1 in service, 0 out of service */
	public int getinservicei() {
		return inservice ? 1 : 0;
	}

	/** any value but 0 puts the component in service */
	public void setinservicei(int n) {
		inservice = (n != 0);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean n) {
		selected = n;
	}

	// ================================================================ periods

	public int getentry_period() {
		return entry_period;
	}

	public int getexit_period() {
		return exit_period;
	}

	public int getentry_month() {
		return entry_month;
	}

	public int getexit_month() {
		return exit_month;
	}

	public void setentry_period(int n) {
		entry_period = n;
	}

	public void setexit_period(int n) {
		exit_period = n;
	}

	public void setentry_month(int n) {
		entry_month = n;
	}

	public void setexit_month(int n) {
		exit_month = n;
	}

	/**
	 * Active when year actperiod, month actmonth lies between entry (period, month) and exit
	 * (period, month), both included. An exit before the entry is never active.
	 */
	public void CheckActive(int actperiod, int actmonth) {
		// Months are counted from year 0; year 2010, month 3 gives 24123.
		int now = actperiod * 12 + actmonth;
		int from = entry_period * 12 + entry_month;
		// Months outside 1..12 roll into the next or previous year: year 2009, month 13 counts as
		// year 2010, month 1.
		int to = exit_period * 12 + exit_month;
		active = (from <= to) && (from <= now) && (now <= to);
	}

	// ================================================================ geometry

	public int getxpos() {
		return Pos.x;
	}

	public int getypos() {
		return Pos.y;
	}

	public void setxpos(int n) {
		Pos.x = n;
	}

	public void setypos(int n) {
		Pos.y = n;
	}

	public boolean getverhor() {
		return verhor;
	}

	/** Classes whose pins depend on the orientation override this and move their pins. */
	public void setverhor(boolean n) {
		verhor = n;
	}

	/** new size (w,h) and hit box (xh,yh, wh x hh) */
	public void setHitbox(int w, int h, int xh, int yh, int wh, int hh) {
		Dim = new Dimension(w, h);
		HitBox = new Point(xh, yh);
		HitBoxSize = new Dimension(wh, hh);
	}

	/** same as setHitbox, for the three-winding shape */
	public void setHitboxthree(int w, int h, int xh, int yh, int wh, int hh) {
		setHitbox(w, h, xh, yh, wh, hh);
	}

	/**
	 * Rebuilds input pin 0 and output pin 0 at new places (x, y, w, h, text offsets), keeping
	 * their names and flags. Unregister the pins first (RemovePinsGrid) and register them again
	 * afterwards.
	 */
	public void setPins(int ix, int iy, int iw, int ih, int itxo, int ityo,
			int ox, int oy, int ow, int oh, int otxo, int otyo) {
		IPin[0] = newInputPin(IPin[0], ix, iy, iw, ih, itxo, ityo);
		// IPin and OPin need at least one slot each; an empty array throws here.
		OPin[0] = newOutputPin(OPin[0], ox, oy, ow, oh, otxo, otyo);
	}

	/** as setPins, for input pin 0 and output pins 0 and 1 */
	public void setPinsThree(int ix, int iy, int iw, int ih, int itxo, int ityo,
			int o1x, int o1y, int o1w, int o1h, int o1txo, int o1tyo,
			int o2x, int o2y, int o2w, int o2h, int o2txo, int o2tyo) {
		IPin[0] = newInputPin(IPin[0], ix, iy, iw, ih, itxo, ityo);
		OPin[0] = newOutputPin(OPin[0], o1x, o1y, o1w, o1h, o1txo, o1tyo);
		// Needs at least two output slots.
		OPin[1] = newOutputPin(OPin[1], o2x, o2y, o2w, o2h, o2txo, o2tyo);
	}

	private static InputPin newInputPin(InputPin old, int x, int y, int w, int h, int txo, int tyo) {
		// A missing old pin gets the name "A" and normal flags; output pins get "Q".
		String name = (old != null) ? old.getName() : "A";
		int fl = (old != null) ? old.getFlags() : ComponentPin.PIN_NORMAL;
		return new InputPin(name, x, y, w, h, txo, tyo, fl);
	}

	private static OutputPin newOutputPin(OutputPin old, int x, int y, int w, int h, int txo, int tyo) {
		String name = (old != null) ? old.getName() : "Q";
		int fl = (old != null) ? old.getFlags() : ComponentPin.PIN_NORMAL;
		return new OutputPin(name, x, y, w, h, txo, tyo, fl);
	}

	/**
	 * Moves the component by (x,y) grid points. The caller unregisters the pins before and
	 * registers them after (RemovePinsGrid / PlacePinsHere).
	 */
	public boolean AdjustPosition(Pin[][] PinGrid, int x, int y) {
		// Pins are stored relative to Pos, so moving Pos moves them too. Always returns true.
		Pos.translate(x, y);
		return true;
	}

	/**
	 * Keeps the component and its pins inside the drawing area (grid points 1..Max-1).
	 */
	public void CheckPosition(DeepEdit app) {
		int maxX = DeepEdit.getMaxXPoints();
		int maxY = DeepEdit.getMaxYPoints();
		Point ext = getExtent();
		// The right and bottom limits apply first, then the left and top ones, so a component
		// larger than the area ends at 1. For example, with maxX 100 and extent 4, x 97 becomes
		// 95, which puts the far edge at 99.
		if (Pos.x + ext.x >= maxX) Pos.x = maxX - 1 - ext.x;
		if (Pos.y + ext.y >= maxY) Pos.y = maxY - 1 - ext.y;
		if (Pos.x < 1) Pos.x = 1;
		if (Pos.y < 1) Pos.y = 1;
	}

	/** The same in the drawing area of the PIET editor (its MaxXPoints, MaxYPoints). */
	public void CheckPosition(PietEditFrame app) {
		Point ext = getExtent();
		if (Pos.x + ext.x >= app.MaxXPoints) Pos.x = app.MaxXPoints - 1 - ext.x;
		if (Pos.y + ext.y >= app.MaxYPoints) Pos.y = app.MaxYPoints - 1 - ext.y;
		if (Pos.x < 1) Pos.x = 1;
		if (Pos.y < 1) Pos.y = 1;
	}

	/** largest x and y offset (from Pos) reached by the body or a pin */
	private Point getExtent() {
		Point ext = new Point(Dim.width, Dim.height);
		for (ComponentPin p : getAllPins()) {
			// Pin offsets smaller than the size do not change the extent, so pins left of or above
			// Pos are not checked.
			ext.x = Math.max(ext.x, p.PinPos.x);
			ext.y = Math.max(ext.y, p.PinPos.y);
		}
		return ext;
	}

	/** true when grid point (x,y) lies in the hit box (edges included) */
	public boolean CheckIfComponentClicked(int x, int y) {
		int x1 = Pos.x + HitBox.x;
		int y1 = Pos.y + HitBox.y;
		// Both edges count, so a hit box of width 2 at x 5 answers x 5, 6 and 7.
		return x >= x1 && x <= x1 + HitBoxSize.width && y >= y1 && y <= y1 + HitBoxSize.height;
	}

	/** true when grid point (x,y) lies on the component */
	public boolean isLocatedAt(int x, int y) {
		return CheckIfComponentClicked(x, y);
	}

	/**
	 * Selects the component when its hit box lies wholly in the box (x1,y1)-(x2,y2) (x1<=x2,
	 * y1<=y2), otherwise deselects it. Returns the new selection.
	 */
	public boolean CheckIfComponentInSelectBox(int x1, int y1, int x2, int y2) {
		int cx1 = Pos.x + HitBox.x;
		int cy1 = Pos.y + HitBox.y;
		int cx2 = cx1 + HitBoxSize.width;
		int cy2 = cy1 + HitBoxSize.height;
		setSelected(x1 <= cx1 && cx2 <= x2 && y1 <= cy1 && cy2 <= y2);
		return isSelected();
	}

	/**
	 * True when the component (body, pins and a margin of one point for its texts) overlaps the
	 * area (x1,y1)-(x2,y2); touching counts.
	 */
	public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {
		Point ext = getExtent();
		int cx1 = Pos.x - 1;
		int cy1 = Pos.y - 1;
		int cx2 = Pos.x + ext.x + 1;
		int cy2 = Pos.y + ext.y + 1;
		// Two ranges overlap when the larger start is not past the smaller end; a component
		// spanning 4..9 meets an area from 9 to 20.
		return Math.max(cx1, x1) <= Math.min(cx2, x2) && Math.max(cy1, y1) <= Math.min(cy2, y2);
	}

	// ================================================================ drawing

	/**
	 * Draws what all components share: the selection box around the hit box. (xp,yp) is the grid
	 * point at the top left of the view, gs the grid step in pixels.
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs) {
		if (isSelected()) {
			int x = Pos.x - xp;
			int y = Pos.y - yp;
			Color c = g.getColor();
			// Colour and stroke are restored afterwards, so the caller's graphics state is
			// unchanged.
			Stroke s = g.getStroke();
			g.setColor(SelectColor);
			g.setStroke(new BasicStroke(1));
			// The box lies two pixels out on every side, so it does not cover the edge of the hit
			// box.
			g.drawRect((x + HitBox.x) * gs - 2, (y + HitBox.y) * gs - 2,
					HitBoxSize.width * gs + 4, HitBoxSize.height * gs + 4);
			g.setStroke(s);
			g.setColor(c);
		}
	}

	/** Drawing with the editor state; classes without one draw as above. */
	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
		draw(g, xp, yp, gs);
	}

	/** Draws the input pins; (x,y) is the component position relative to the view. */
	public void DrawInputPins(Graphics2D g, int x, int y, int gs) {
		for (int i = 0; i < IPin.length; i++) {
			if (IPin[i] != null) IPin[i].draw(g, x, y, gs);
		}
	}

	public void DrawOutputPins(Graphics2D g, int x, int y, int gs) {
		for (int i = 0; i < OPin.length; i++) {
			if (OPin[i] != null) OPin[i].draw(g, x, y, gs);
		}
	}

	/** first output pin only */
	public void DrawOutputpin1(Graphics2D g, int x, int y, int gs) {
		if (OPin.length > 0 && OPin[0] != null) OPin[0].draw(g, x, y, gs);
	}

	/** second output pin only */
	public void DrawOutputpin2(Graphics2D g, int x, int y, int gs) {
		if (OPin.length > 1 && OPin[1] != null) OPin[1].draw(g, x, y, gs);
	}

	/**
	 * Colour of a voltage level (kV): 500 and above red, 400 orange, 220 dark green, 110 yellow,
	 * 20 blue, below that light gray, 0 or less black.
	 */
	public Color floatToColor(double kV) {
		if (kV >= 500) return Color.red;
		if (kV >= 400) return Color.orange;
		if (kV >= 220) return Color.green.darker();
		if (kV >= 110) return Color.yellow;
		if (kV >= 20) return Color.blue;
		if (kV > 0) return Color.lightGray;
		return Color.black;
	}

	// ================================================================ pins and connections

	/** the own pins that exist, inputs first */
	private List<ComponentPin> getAllPins() {
		List<ComponentPin> l = new ArrayList<ComponentPin>();
		for (int i = 0; i < IPin.length; i++) {
			if (IPin[i] != null) l.add(IPin[i]);
		}
		for (int i = 0; i < OPin.length; i++) {
			if (OPin[i] != null) l.add(OPin[i]);
		}
		return l;
	}

	private static boolean inGrid(Pin[][] PinGrid, int x, int y) {
		// Each column's own length is checked, so columns of different lengths are handled.
		return x >= 0 && y >= 0 && x < PinGrid.length && y < PinGrid[x].length;
	}

	/** adds this component to the grid pin (once) */
	public void RegisterPin(Pin ActPin) {
		// The contains check keeps a component listed once, even when several of its pins share a
		// grid point.
		if (ActPin != null && !ActPin.GetAllComponents().contains(this)) {
			ActPin.AddComponent(this);
		}
	}

	/** takes this component off the grid pin */
	public void RemovePin(Pin ActPin) {
		if (ActPin != null && ActPin.GetAllComponents().contains(this)) {
			ActPin.RemoveComponent(this);
		}
	}

	/**
	 * Registers every pin at (x,y) + pin position in PinGrid, creating grid pins where needed;
	 * each own pin then shares the grid pin's list of components. Points outside the grid are
	 * left out.
	 */
	public void RegisterPins(Pin[][] PinGrid, int x, int y) {
		if (PinGrid == null) return;
		for (ComponentPin p : getAllPins()) {
			int gx = x + p.PinPos.x;
			int gy = y + p.PinPos.y;
			if (!inGrid(PinGrid, gx, gy)) continue;
			// Grid pins are created only when first needed.
			if (PinGrid[gx][gy] == null) PinGrid[gx][gy] = new Pin();
			RegisterPin(PinGrid[gx][gy]);
			p.ConnComps = PinGrid[gx][gy].GetAllComponents();
		}
	}

	/** registers the pins at the component's position */
	public void PlacePinsHere(Pin[][] PinGrid) {
		RegisterPins(PinGrid, Pos.x, Pos.y);
	}

	/**
	 * Takes every pin off the grid (before a move or a delete). The pins keep their last list
	 * until they are registered again.
	 */
	public void RemovePinsGrid(Pin[][] PinGrid) {
		if (PinGrid == null) return;
		for (ComponentPin p : getAllPins()) {
			// Uses the current Pos, so this must run before Pos changes; otherwise it looks at the
			// wrong grid points.
			int gx = Pos.x + p.PinPos.x;
			int gy = Pos.y + p.PinPos.y;
			if (inGrid(PinGrid, gx, gy)) RemovePin(PinGrid[gx][gy]);
		}
	}

	/**
	 * Called for grid point (x,y) with the components there (Pin.SimulateSetUp): each own pin at
	 * that point keeps the list.
	 */
	public void SimulateSetUp(int x, int y, Vector ActComps) {
		for (ComponentPin p : getAllPins()) {
			// Every own pin at that point gets the same list object.
			if (Pos.x + p.PinPos.x == x && Pos.y + p.PinPos.y == y) {
				p.ConnComps = ActComps;
			}
		}
	}

	/** index (from 0) of the own input pin that Other is connected to, or -1 */
	public int InformInput(comp Other) {
		for (int i = 0; i < IPin.length; i++) {
			// A pin that was never registered has no list and counts as unconnected.
			if (IPin[i] != null && IPin[i].ConnComps != null && IPin[i].ConnComps.contains(Other)) return i;
		}
		return -1;
	}

	/** index (from 0) of the own output pin that Other is connected to, or -1 */
	public int InformOutput(comp Other) {
		for (int i = 0; i < OPin.length; i++) {
			if (OPin[i] != null && OPin[i].ConnComps != null && OPin[i].ConnComps.contains(Other)) return i;
		}
		return -1;
	}

	private comp[] connectedTo(ComponentPin[] pins) {
		// Keeps the order of first appearance and drops repeats.
		LinkedHashSet<comp> s = new LinkedHashSet<comp>();
		for (int i = 0; i < pins.length; i++) {
			if (pins[i] == null || pins[i].ConnComps == null) continue;
			for (Object o : pins[i].ConnComps) {
				if (o != this && o instanceof comp) s.add((comp) o);
			}
		}
		return s.toArray(new comp[s.size()]);
	}

	/** the other components at any of the pins, each once */
	public comp[] getConnectedComponentList() {
		List<ComponentPin> l = getAllPins();
		return connectedTo(l.toArray(new ComponentPin[l.size()]));
	}

	/** the other components at the input pins */
	public comp[] getConnectedInputComponentList() {
		return connectedTo(IPin);
	}

	/** the other components at the output pins */
	public comp[] getConnectedOutputComponentList() {
		return connectedTo(OPin);
	}

	/**
	 * Sets the connection names: con2 becomes the name of the busbar this component is connected
	 * to (" " when none). Branches override this for both ends.
	 */
	public void InformAllComponents() {
		con2 = " ";
		for (comp c : getConnectedComponentList()) {
			// With several busbars, the last one found wins.
			if (c instanceof Busbar) con2 = c.getName();
		}
	}

	// ================================================================ parameters

	/** the parameter names listed for a class in DE_ClassEnums (none when it has no list) */
	private static List<String> getClassParameterNames(String sClassName) {
		List<String> l = new ArrayList<String>();
		try {
			// The list is a nested enum named after ClassName. A class without one gives an empty
			// list, and a nested class that is not an enum gives no constants.
			Class<?> c = Class.forName("de.lorronia.DE_ClassEnums$" + sClassName);
			Object[] values = c.getEnumConstants();
			if (values != null) {
				for (Object o : values) l.add(((Enum<?>) o).name());
			}
		} catch (ClassNotFoundException e) {
			// no list for this class
		}
		return l;
	}

	/**
	 * Fills oData with the value, type and group of parameter sParameterName. The base answers
	 * the names shared by all components, then the stored parameters, then the defaults. Returns
	 * false when the name is unknown.
	 */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		String sValue = null;
		DE_GeneralEnums.databaseDataType eType = DE_GeneralEnums.databaseDataType.StringValue;
		DE_GeneralEnums.databaseDataType eInt = DE_GeneralEnums.databaseDataType.IntegerValue;
		// The shared names are matched without regard to case.
		if (sParameterName.equalsIgnoreCase("Name")) {
			sValue = getName();
		} else if (sParameterName.equalsIgnoreCase("type")) {
			sValue = getinv_type();
		} else if (sParameterName.equalsIgnoreCase("owner")) {
			sValue = getinv_owner();
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			sValue = String.valueOf(entry_period);
			eType = eInt;
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			sValue = String.valueOf(exit_period);
			eType = eInt;
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			sValue = String.valueOf(entry_month);
			eType = eInt;
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			sValue = String.valueOf(exit_month);
			eType = eInt;
		} else if (sParameterName.equalsIgnoreCase("Xpos")) {
			sValue = String.valueOf(Pos.x);
			eType = eInt;
		} else if (sParameterName.equalsIgnoreCase("Ypos")) {
			sValue = String.valueOf(Pos.y);
			eType = eInt;
		} else if (sParameterName.equalsIgnoreCase("inservice")) {
			sValue = String.valueOf(inservice);
			eType = DE_GeneralEnums.databaseDataType.BooleanValue;
		}
		if (sValue != null) {
			oData.setValue(sValue, eType, DE_GeneralEnums.parameterGroup.Operation);
			return true;
		}
		ParameterData pOld = mData.get(sParameterName);
		// Stored parameters are looked up by their exact name, unlike the shared names above.
		if (pOld == null && DeepEdit.isSupportedParameter(ClassName, sParameterName)) {
			pOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
		}
		if (pOld == null) return false;
		pOld.copyParameterInto(oData);
		return true;
	}

	/**
	 * Stores the value of pData (read with pData.getValue()) in parameter sParameterName: the
	 * names shared by all components go to their fields, others are kept in mData.
	 */
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		String sValue = pData.getValue();
		if (sParameterName.equalsIgnoreCase("Name")) {
			setName(sValue);
		} else if (sParameterName.equalsIgnoreCase("type")) {
			setinv_type(sValue);
		} else if (sParameterName.equalsIgnoreCase("owner")) {
			setinv_owner(sValue);
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			// Read as a double and cut toward zero: "3.7" gives 3 and "-1.5" gives -1. Text that
			// is not a number throws NumberFormatException.
			setentry_period((int) Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			setexit_period((int) Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			setentry_month((int) Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			setexit_month((int) Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("Xpos")) {
			setxpos((int) Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("Ypos")) {
			setypos((int) Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("inservice")) {
			// Any text other than "true", in any case, gives false.
			setinservice(Boolean.parseBoolean(sValue));
		} else {
			ParameterData pOld = mData.get(sParameterName);
			if (pOld != null) {
				pOld.setValue(sValue);
			} else {
				// The object passed in is stored itself, so later changes to pData also change
				// this parameter.
				mData.put(sParameterName, pData);
			}
		}
		// Never false in this class.
		return true;
	}

	/**
	 * True when this component answers the parameter: listed for its class, stored here, or
	 * known to the parameter defaults.
	 */
	public boolean isSupportedParameter(String sParameterName) {
		for (String s : getClassParameterNames(ClassName)) {
			if (s.equalsIgnoreCase(sParameterName)) return true;
		}
		return mData.containsKey(sParameterName) || DeepEdit.isSupportedParameter(ClassName, sParameterName);
	}

	/**
	 * Default data of a parameter (type, value and validation rules from the parameter defaults),
	 * or, when there is no default, the component's own value. Never null.
	 */
	public ParameterData getDefaultParameterInfo(String sParameterName) {
		ParameterData pData = null;
		if (DeepEdit.isSupportedParameter(ClassName, sParameterName)) {
			ParameterData pDefault = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
			// The caller gets a clone, so its changes are not made to the default itself.
			if (pDefault != null) pData = pDefault.clone();
		}
		if (pData == null) {
			pData = new ParameterData(sParameterName);
			readParameter(sParameterName, pData);
		}
		// A parameter without a type is treated as text.
		if (pData.geteDataType() == null) pData.seteType(DE_GeneralEnums.databaseDataType.StringValue);
		return pData;
	}

	/** getParameterInfo that reports an unknown name as false instead of failing */
	private boolean readParameter(String sParameterName, ParameterData pData) {
		try {
			return getParameterInfo(sParameterName, pData);
		} catch (AssertionError e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * All parameters this component answers: the names listed for its class and the stored ones.
	 */
	public List<ParameterData> getAllParametersInfo() {
		// Names are compared with case, so a stored key that differs only in case from a listed
		// name is read twice.
		LinkedHashSet<String> names = new LinkedHashSet<String>(getClassParameterNames(ClassName));
		names.addAll(mData.keySet());
		List<ParameterData> l = new ArrayList<ParameterData>();
		for (String sName : names) {
			ParameterData pData = new ParameterData(sName);
			// Names that cannot be read are left out of the list.
			if (readParameter(sName, pData)) {
				pData.setClassName(ClassName);
				pData.setStrOwnerName(getName());
				pData.setoOwnerComponent(this);
				l.add(pData);
			}
		}
		return l;
	}

	/**
	 * Sets every parameter of the list; returns how many could not be set.
	 */
	public int setAllParameterInfo(List<ParameterData> lData) {
		int nFailed = 0;
		for (ParameterData pData : lData) {
			try {
				// A false return and an exception both count as one failure; the rest of the list
				// is still set.
				if (!setParameterInfo(pData.getName(), pData)) nFailed++;
			} catch (RuntimeException e) {
				nFailed++;
			}
		}
		return nFailed;
	}

	/** value of a parameter as text, null when the parameter is unknown */
	public String getParamaterValue(String sParameterName) {
		ParameterData pData = new ParameterData(sParameterName);
		if (!readParameter(sParameterName, pData)) return null;
		return pData.getValue();
	}

	/**
	 * Sets a parameter from text; the value is read as the parameter's type. Returns false when
	 * the component does not take it.
	 */
	public boolean setParameterValue(String sParameterName, String sValue) {
		ParameterData pData = new ParameterData(sParameterName);
		// With a known type, the text is converted to that type; text that does not convert is
		// rejected before anything changes.
		if (readParameter(sParameterName, pData) && pData.geteDataType() != null) {
			if (!pData.setValue(sValue)) return false;
		} else {
			// A parameter that is unknown or has no type keeps the text as given.
			pData.setsValue(sValue);
		}
		try {
			return setParameterInfo(sParameterName, pData);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** copies every parameter of cFrom into cTo */
	public static void copyParameters(comp cFrom, comp cTo) {
		cTo.setAllParameterInfo(cFrom.getAllParametersInfo());
	}

	// ================================================================ hooks

	/** one step of the logic simulation; nothing by default */
	public void SimulateLogic() {
	}

	/** prepares the flow display (loading colour, arrows); nothing by default */
	public void SimulateSetUpFlows(double sref) {
	}

	/** a press while the simulation runs; false: the component cannot be moved */
	public boolean SimMouseDown() {
		// By default, a press during the simulation does not allow a move.
		return false;
	}

	public void SimMouseUp() {
	}

	/** one line of the component statistics */
	public String Statistic(int ix, double sref) {
		return getName();
	}

	/**
	 * Writes the component to a schematic file. Classes with their own format override this;
	 * the others are written with all their parameters (saveToFile).
	 */
	public void Save(PrintStream myPrintStream) {
		saveToFile(myPrintStream);
	}

	/**
	 * Writes "describe component &lt;class&gt;", one " name value" line per parameter, and
	 * "end describe component".
	 */
	public void saveToFile(PrintStream ps) {
		ps.println("describe component " + getClassName());
		for (ParameterData pData : getAllParametersInfo()) {
			// Each value follows its name after one blank, exactly as getValue returns it.
			ps.println(" " + pData.getName() + " " + pData.getValue());
		}
		ps.println("end describe component");
	}

	/** Stores the component in its table of the component database; nothing by default. */
	public void SaveDatabase() throws SQLException {
	}
}
