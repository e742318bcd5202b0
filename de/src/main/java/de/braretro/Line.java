/*
 * Models a branch drawn between two pins of the editor's pin grid, (x1,y1) and (x2,y2), routed
 * through npoly bend points held in xpoly/ypoly. The constructors and RegisterPins hook both ends
 * into the grid, and the Inform methods look up the busbars found at each end to fill con1/con2,
 * ctrla1/ctrla2 and the nocona/nocone flags. Clicks and box selection set ChangingWire and
 * ChangingWirePoly, which AdjustPosition and draw then read; TryPlaceJunction also sets
 * ChangingWirePoly. SimulateSetUp must hand over each end's component vector before draw or
 * setm_incomep read it, and SimulateSetUpFlows builds the point path that simulation mode
 * animates. Values leave through Save, saveToFile, SaveDatabase and the by-name parameter
 * accessors.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * All geometry is kept in grid cells; every drawing call converts a cell to pixels as (cell -
 * scroll offset) * gs, so hit tests and stored positions never depend on the zoom.
 */
public class Line extends ndb_branch {

	//Line specific information

	protected double r1 = 0.0, xx1 = 0.0, g1 = 0.0, b1 = 0.0, r0 = 0.0, x0 = 0.0, g0 = 0.0, b0 = 0.0, len = 1.0;
	protected JMapObject mo;
	/**
	 * End 1 is the end that getSenderComponent inspects and end 2 the one getReceiverComponent
	 * inspects; most methods index DeepEdit.PinGrid or the PinGrid argument with these directly,
	 * so they must stay inside the grid.
	 */
	protected int x1, y1, x2, y2;
	/**
	 * ChangingWire is a bit set: bit value 1 marks end 1, bit value 2 marks end 2, and 3 means the
	 * whole wire, bend points included. ChangingWirePoly is the 1-based index of one selected bend
	 * point, with 0 meaning none.
	 */
	public int ChangingWire = 0, ChangingWirePoly = 0;
	/**
	 * Bend points live in these fixed arrays of 32 entries; only the first npoly entries are
	 * meaningful, and the by-name parameter accessors reach bend points 1 to 15 directly.
	 */
	public int[] xpoly = new int[32];
	public int[] ypoly = new int[32];
	protected int npoly;
	/**
	 * Point path walked by the simulation arrow; calcnumint stops appending once npolysim reaches
	 * the array length of 500, so long routes are cut short rather than overflowing.
	 */
	public double[] xpolysim = new double[500];
	public double[] ypolysim = new double[500];
	/**
	 * npolysim counts the valid entries of xpolysim/ypolysim; pospolysim is the index of the
	 * arrow's current position and is advanced by one on every simulation-mode draw.
	 */
	protected int npolysim, pospolysim;
	/**
	 * Set by InformRelativePosition and read by draw: when true the P/Q labels and arrows are
	 * drawn below the end point, when false above it.
	 */
	protected boolean above = true;
	/**
	 * These fields hold the very vectors passed to SimulateSetUp, not copies. InformPartner and
	 * setm_incomep call size() on them, so SimulateSetUp must have run for both ends first.
	 */
	public Vector ConnComps1, ConnComps2; // Connected Components (we need one
											// vector per line end)
	private int nCircuits;

	//Methods:

	//constructor---------------------------------

	public Line(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		// The second end stays at its default coordinates here and no pins are registered; the
		// four-coordinate constructor fills end 2 and registers the pins afterwards.
		super(1, x, y, 0, entryperiod, exitperiod, entrymonth, exitmonth);
		setName("Line");
		ClassName = "Line";

		npolysim = 0;
		x1 = x;
		y1 = y;
		project = "NONE";
		alternative = "NONE";
		suggest = false;
		entry_period = entryperiod;
		exit_period = exitperiod;
		// Both entries of un start at 220.0, so getSeriesResistance and getSeriesReactance have a
		// nonzero divisor until a real value is loaded.
		un[0] = 220.0;
		un[1] = un[0];
		IPin[0] = new InputPin("A", 3, 1, 0, 3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		inv_type = "A";
		// With all four flows at zero, SimulateSetUpFlows returns before building a path, and draw
		// skips the P/Q arrows because its counterflow sum is 0.
		q21 = 0.0;
		p21 = 0.0;
		q12 = 0.0;
		p12 = 0.0;
		sc = 1.0;

		nCircuits = 1;

	}

	public Line(Pin[][] PinGrid, int Xpos1, int Ypos1, int Xpos2, int Ypos2, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		// The delegated constructor sets only end 1; both ends are overwritten here before any pin
		// is registered, so PlacePinsHere sees the final coordinates.
		this(PinGrid, Xpos1, Ypos1, entryperiod, exitperiod, entrymonth, exitmonth);
		x1 = Xpos1;
		x2 = Xpos2;
		y1 = Ypos1;
		y2 = Ypos2;
		PlacePinsHere(PinGrid);
	}

	public Line(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2, String Name, String type, String alias, String owner, String ctrla, double cost, double coym, double un1, double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
			double incomep, double incomeq, double rr1, double xxx1, double gg1, double bb1, double llen, int[] xxpoly, int[] yypoly, int nnpoly, double ssn, int pplanning, String pproject, String aalternative, boolean ssuggest, double ssc, boolean iinservice) {

		// Electrical values, coordinates and bend points are filled in below; r0, x0, g0 and b0
		// are not among the arguments and keep their 0.0 defaults.
		super(Name, type, alias, owner, ctrla, cost, coym, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, incomep, incomeq, pplanning, ssc);

		project = pproject;
		alternative = aalternative;
		suggest = ssuggest;
		ClassName = "Line";
		inservice = iinservice;
		npolysim = 0;
		x1 = rx1;
		y1 = ry1;
		x2 = rx2;
		y2 = ry2;
		sn = ssn;
		r1 = rr1;
		xx1 = xxx1;
		g1 = gg1;
		b1 = bb1;
		len = llen;
		un[0] = un1;
		un[1] = un2;
		// Copies nnpoly bend points from the caller's arrays, so both arrays must hold at least
		// nnpoly entries and nnpoly may not exceed the 32 slots of xpoly/ypoly.
		for (int i = 0; i < nnpoly; i++) {
			xpoly[i] = xxpoly[i];
			ypoly[i] = yypoly[i];
		}

		npoly = nnpoly;
		q21 = 0.0;
		p21 = 0.0;
		q12 = 0.0;
		p12 = 0.0;
		nCircuits = 1;
		// Registration runs last so that both pins are created and registered at the coordinates
		// just assigned.
		PlacePinsHere(PinGrid);
	}

	public Line(comp CompToCopy, int xo, int yo) {
		// End coordinates and bend points are not set here; Copy fills them in afterwards relative
		// to its offset.
		super(CompToCopy, xo, yo);

		// Aqu'i hay que hacer las modificaciones particulares para cada clase
		// que desciende de comp

		project = "NONE";
		// A copied line starts with project and alternative set to "NONE" and suggest off, and
		// Copy does not restore them from the source.
		alternative = "NONE";
		suggest = false;
	}

	// getFunctions---------------------------------
	public double getr1() {
		return (r1);
	}

	public double getxx1() {
		return (xx1);
	}

	public double getg1() {
		return (g1);
	}

	public double getb1() {
		return (b1);
	}

	public double getr0() {
		return (r0);
	}

	public double getx0() {
		return (x0);
	}

	public double getg0() {
		return (g0);
	}

	public double getb0() {
		return (b0);
	}

	public double getlen() {
		return (len);
	}

	public int getx1() {
		return (x1);
	}

	public int getx2() {
		return (x2);
	}

	public int gety1() {
		return (y1);
	}

	public int gety2() {
		return (y2);
	}

	public int getnpoly() {
		return (npoly);
	}

	public int getCircuits() {
		return (nCircuits);
	}

	public JMapObject getmo() {
		return (mo);
	}

	/* ************************************************** */
	@Override
	public double getSeriesResistance(double Sref) {
		// Scales the per-length value r1 by len and Sref and divides by un1 squared. Example: r1 =
		// 0.1, len = 10, Sref = 100, un1 = 220 gives 0.1*10*100/48400 ≈ 0.002066. A zero un1 makes
		// the double division yield Infinity or NaN instead of throwing.
		return (getr1() * getlen() * Sref / (getun1() * getun1()));
	}

	/* ************************************************** */
	@Override
	public double getSeriesReactance(double Sref) {
		// Same scaling as getSeriesResistance, applied to xx1: xx1 * len * Sref / un1².
		return (getxx1() * getlen() * Sref / (getun1() * getun1()));
	}

	// setFunctions---------------------------------

	public void setr1(double n) {
		r1 = n;
	}

	public void setxx1(double n) {
		xx1 = n;
	}

	public void setg1(double n) {
		g1 = n;
	}

	public void setb1(double n) {
		b1 = n;
	}

	public void setr0(double n) {
		r0 = n;
	}

	public void setx0(double n) {
		x0 = n;
	}

	public void setg0(double n) {
		g0 = n;
	}

	public void setb0(double n) {
		b0 = n;
	}

	public void setlen(double n) {
		len = n;
	}

	public void setx1(int n) {
		x1 = n;
	}

	public void setx2(int n) {
		x2 = n;
	}

	public void sety1(int n) {
		y1 = n;
	}

	public void sety2(int n) {
		y2 = n;
	}

	public void setnpoly(int n) {
		// No bound or content check is made: the caller must keep n within the 32 slots and make
		// sure the first n entries of xpoly/ypoly hold valid points.
		npoly = n;
	}

	public void setCircuits(int n) {
		nCircuits = n;
	}

	public void setmo(JMapObject n) {
		mo = n;
	}

	//---------------------------------
	@Override
	public comp Copy(int xo, int yo) {

		// The copy's positions are made relative to (xo,yo) by subtraction, e.g. x1 = 20 with xo =
		// 5 gives 15. No pins are registered on the grid for the new component here.
		Line NewComponent = new Line(this, xo, yo);
		NewComponent.x1 = x1 - xo;
		NewComponent.y1 = y1 - yo;
		NewComponent.x2 = x2 - xo;
		NewComponent.y2 = y2 - yo;
		NewComponent.setplanning(getplanning());
		NewComponent.setName(getName());
		NewComponent.setun1(getun1());
		NewComponent.setsmax(getsmax());
		NewComponent.setsc(getsc());
		NewComponent.setsn(getsn());
		NewComponent.setr1(getr1());
		NewComponent.setxx1(getxx1());
		NewComponent.setb1(getb1());
		NewComponent.setg1(getg1());
		NewComponent.setlen(getlen());
		NewComponent.setlife_time(getlife_time());
		NewComponent.setentry_period(getentry_period());
		NewComponent.setexit_period(getexit_period());
		NewComponent.setinv_cost(getinv_cost());
		NewComponent.setcoym(getcoym());
		NewComponent.setinv_type(getinv_type());
		NewComponent.setinv_owner(getinv_owner());

		// Bend points get the same offset as the ends, so the shape of the route is kept.
		for (int i = 0; i < this.getnpoly(); i++) {
			NewComponent.xpoly[i] = this.xpoly[i] - xo;
			NewComponent.ypoly[i] = this.ypoly[i] - yo;
		}
		NewComponent.setnpoly(this.getnpoly());
		return (comp) NewComponent;
	}

	//---------------------------------

	@Override
	public void CheckPosition(DeepEdit app) {
		// Clamps every coordinate into the range 1 to Max-1 of its axis. Example with MaxXPoints =
		// 100: x1 = 0 becomes 1 and x1 = 100 becomes 99.
		int MaxXPoints = DeepEdit.getMaxXPoints();
		int MaxYPoints = DeepEdit.getMaxYPoints();

		if (x1 < 1) {
			x1 = 1;
		}
		if (x1 >= MaxXPoints) {
			x1 = MaxXPoints - 1;
		}
		if (y1 < 1) {
			y1 = 1;
		}
		if (y1 >= MaxYPoints) {
			y1 = MaxYPoints - 1;
		}
		if (x2 < 1) {
			x2 = 1;
		}
		if (x2 >= MaxXPoints) {
			x2 = MaxXPoints - 1;
		}
		if (y2 < 1) {
			y2 = 1;
		}
		if (y2 >= MaxYPoints) {
			y2 = MaxYPoints - 1;
		}

		// Only the first npoly bend points are clamped, the same way as the ends.
		for (int i = 0; i < npoly; i++) {
			if (xpoly[i] < 1) {
				xpoly[i] = 1;
			}
			if (xpoly[i] >= MaxXPoints) {
				xpoly[i] = MaxXPoints - 1;
			}
			if (ypoly[i] < 1) {
				ypoly[i] = 1;
			}
			if (ypoly[i] >= MaxYPoints) {
				ypoly[i] = MaxYPoints - 1;
			}
		}

	}

	/* ************************************************** */
	public void InformAllComponents(Vector ActVector, int x, int y, PrintStream myPrintStream, int endline, String sysname) {
		// Inform to all components which are at the given position,
		// which this pin is connected to
		// before we have not seen a component connected here so we will signal
		// begin of line
		Busbar MyBusbar = null;
		// nc counts the busbars at this end other than this line; more than one only prints a
		// message and the loop goes on, so the last matching busbar decides con1/con2. MyBusbar
		// always ends up as the component being checked whenever the busbar branch below runs, so
		// ctrla1/ctrla2 come from that same busbar.
		int nc = 0, inp = -1, out = -1;
		comp ConnectedComponent;

		// For every component
		for (int ix = 0; ix < ActVector.size(); ix++) {
			ConnectedComponent = (comp) ActVector.elementAt(ix);
			if (ConnectedComponent instanceof Busbar) {
				MyBusbar = (Busbar) ConnectedComponent;
			}// We store the last Busbar connected to this branch (to read his
				// Section and get his capacity and losses).

			if (ConnectedComponent != (comp) this) {

				// We found another connected component, so we aren't at the end
				// of the line
				if (ConnectedComponent instanceof Busbar) {

					if (++nc > 1) {
						System.out.println(" !!!Error: mas de una componente al final de una linea!!! " + getName() + " " + ConnectedComponent.getName());
					}

					// Marks the end given by endline (1 or 2) as connected; any other endline
					// value leaves both flags and connection names untouched.
					if (endline == 1) {
						nocona = false;
					}
					if (endline == 2) {
						nocone = false;
					}
					// Check if another input or if we are the same as them
					inp = ConnectedComponent.InformInput(this);
					if (inp != (-1)) {
						// Writes a line of the form pot_top1 "sys.Bus.FeldIn2.AT:2", built from
						// endline, sysname, the busbar name and the returned index.
						myPrintStream.println(" pot_top" + endline + "     " + "\"" + sysname + "." + ConnectedComponent.ComponentName + ".FeldIn" + inp + ".AT:2\"");
						if (endline == 1) {
							setcon1(ConnectedComponent.ComponentName);
							ctrla1 = MyBusbar.getctrla();
						}
						if (endline == 2) {
							setcon2(ConnectedComponent.ComponentName);
							ctrla2 = MyBusbar.getctrla();
						}
					}

					// Check if another output or if we are the same as them
					out = ConnectedComponent.InformOutput(this);
					if (out != (-1)) {
						myPrintStream.println(" pot_top" + endline + "     " + "\"" + sysname + "." + ConnectedComponent.ComponentName + ".FeldOut" + out + ".AT:2\"");
						if (endline == 1) {
							setcon1(ConnectedComponent.ComponentName);
							ctrla1 = MyBusbar.getctrla();
						}
						if (endline == 2) {
							setcon2(ConnectedComponent.ComponentName);
							ctrla2 = MyBusbar.getctrla();
						}
					}

				}
			}
		}

	}

	/* ************************************************************** */
	@Override
	public void InformAllComponents() {
		// Blank names are set first so that an end with no busbar reports " " rather than a stale
		// name.
		setcon1(" ");
		setcon2(" ");

		int NconBars = 0;
		// Reads the global DeepEdit.PinGrid, not a passed grid. When several busbars share the
		// pin, the last one in the pin's list decides con1 and ctrla1.
		Pin mypin = DeepEdit.PinGrid[x1][y1];
		if ((mypin != null) && (mypin.ComponentsSize() > 0)) {
			for (int ii = 0; ii < mypin.ComponentsSize(); ii++) {
				comp tempComp = mypin.GetComponent(ii);
				if (tempComp instanceof Busbar) {
					Busbar TempBusbar = (Busbar) tempComp;
					NconBars++;
					this.setcon1(TempBusbar.getName());
					this.ctrla1 = TempBusbar.getctrla();
				}
			}
			// The warning only appears when the pin exists and holds components but none is a
			// busbar; a missing or empty pin produces no message.
			if ((NconBars == 0) && DeepEdit.PrintConnecWarnings) {
				System.out.println("WARNING: Sender end of ndb_branch Component '" + getName() + "' is not connected to any busbar");
			}
		}

		NconBars = 0;
		// Same lookup for end 2, filling con2 and ctrla2.
		mypin = DeepEdit.PinGrid[x2][y2];
		if ((mypin != null) && (mypin.ComponentsSize() > 0)) {
			for (int ii = 0; ii < mypin.ComponentsSize(); ii++) {
				comp tempComp = mypin.GetComponent(ii);
				if (tempComp instanceof Busbar) {
					Busbar TempBusbar = (Busbar) tempComp;
					NconBars++;
					this.setcon2(TempBusbar.getName());
					this.ctrla2 = TempBusbar.getctrla();
				}
			}
			if ((NconBars == 0) && DeepEdit.PrintConnecWarnings) {
				System.out.println("WARNING: Receiver end of ndb_branch Component '" + getName() + "' is not connected to any busbar");
			}
		}

	}

	// Returns the corresponding connected component name (or Not Conn. if not
	// connected to a busbar
	public String InformAllComponents(Vector ActVector, int x, int y, int endline) {
		// Inform to all components which are at the given position,
		// which this pin is connected to
		// before we have not seen a component connected here so we will signal
		// begin of line
		Busbar MyBusbar = null;
		// Works like the printing overload but returns the name of the first busbar that reports
		// this line as input or output, writing nothing to a stream.
		int nc = 0, inp = -1, out = -1;
		comp ConnectedComponent;

		// For every component
		for (int ix = 0; ix < ActVector.size(); ix++) {
			ConnectedComponent = (comp) ActVector.elementAt(ix);
			if (ConnectedComponent instanceof Busbar) {
				MyBusbar = (Busbar) ConnectedComponent;
			}// We store the last Busbar connected to this branch (to read his
				// Section and get his capacity and losses).

			if (ConnectedComponent != (comp) this) {

				// We found another connected component, so we aren't at the end
				// of the line
				if (ConnectedComponent instanceof Busbar) {

					if (++nc > 1) {
						System.out.println(" !!!Error: mas de una componente al final de una linea!!! " + getName() + " " + ConnectedComponent.getName());
					}

					if (endline == 1) {
						nocona = false;
					}
					if (endline == 2) {
						nocone = false;
					}
					// Check if another input or if we are the same as them
					inp = ConnectedComponent.InformInput(this);
					// Returning here means an input match wins over an output match on the same
					// busbar, and later busbars in the vector are not examined.
					if (inp != (-1)) {
						if (endline == 1) {
							setcon1(ConnectedComponent.ComponentName);
							ctrla1 = MyBusbar.getctrla();
						}
						if (endline == 2) {
							setcon2(ConnectedComponent.ComponentName);
							ctrla2 = MyBusbar.getctrla();
						}
						return ConnectedComponent.ComponentName;
					}

					// Check if another output or if we are the same as them
					out = ConnectedComponent.InformOutput(this);
					if (out != (-1)) {
						if (endline == 1) {
							setcon1(ConnectedComponent.ComponentName);
							ctrla1 = MyBusbar.getctrla();
						}
						if (endline == 2) {
							setcon2(ConnectedComponent.ComponentName);
							ctrla2 = MyBusbar.getctrla();
						}
						return ConnectedComponent.ComponentName;
					}

				}
			}
		}
		// Reached when the vector holds no busbar that reports this line as input or output.
		return "Not Conn.";
	}

	/* ************************************************** */
	public void InformPartner(Vector ActVector, int x, int y, int endline) {
		// Inform to all components which are at the given position,
		// which this pin is connected to
		// before we have not seen a component connected here so we will signal
		// begin of line
		Busbar MyBusbar = null;
		// Called from draw on every repaint to refresh con1/con2, ctrla1/ctrla2 and nocona/nocone
		// from ConnComps1 and ConnComps2.
		int nc = 0, inp = -1, out = -1;
		comp ConnectedComponent;

		// For every component
		for (int ix = 0; ix < ActVector.size(); ix++) {
			ConnectedComponent = (comp) ActVector.elementAt(ix);
			if (ConnectedComponent instanceof Busbar) {
				MyBusbar = (Busbar) ConnectedComponent;
			}// We store the last Busbar connected to this branch (to read his
				// Section and get his capacity and losses).

			if (ConnectedComponent != (comp) this) {

				// We found another connected component, so we aren't at the end
				// of the line
				if (ConnectedComponent instanceof Busbar) {

					// Unlike the other Inform methods the message appears only from the third
					// busbar on, and only when DeepEdit.PrintConnecWarnings is set.
					if (++nc > 2) {
						if (DeepEdit.PrintConnecWarnings) {
							System.out.println(" !!!Error: mas de una componente al final de una linea!!! " + getName());
						}
					}

					// Any endline other than 1 is handled as end 2 by the else branch.
					if (endline == 1) {
						nocona = false;
						// Check if another input or if we are the same as them
						inp = ConnectedComponent.InformInput(this);
						if (inp != (-1)) {
							setcon1(ConnectedComponent.ComponentName);
							ctrla1 = MyBusbar.getctrla();
						}

						// Check if another output or if we are the same as them
						out = ConnectedComponent.InformOutput(this);
						if (out != (-1)) {
							setcon1(ConnectedComponent.ComponentName);
							ctrla1 = MyBusbar.getctrla();
						}
					} else {
						nocone = false;

						// Check if another input or if we are the same as them
						inp = ConnectedComponent.InformInput(this);
						if (inp != (-1)) {
							setcon2(ConnectedComponent.ComponentName);
							ctrla2 = MyBusbar.getctrla();
						}

						// Check if another output or if we are the same as them
						out = ConnectedComponent.InformOutput(this);
						if (out != (-1)) {
							setcon2(ConnectedComponent.ComponentName);
							ctrla2 = MyBusbar.getctrla();
						}
					}
				}
			}
		}

	}

	/* ************************************************** */
	public boolean InformRelativePosition(Vector ActVector, int x, int y, int endline) {
		// Inform to all components which are at the given position,
		// which this pin is connected to
		// before we have not seen a component connected here so we will signal
		// begin of line
		int nc = 0, inp = -1, out = -1;
		// Reports whether any busbar other than this line sits in the vector, and sets above from
		// the first one found.
		comp ConnectedComponent;

		// For every component
		for (int ix = 0; ix < ActVector.size(); ix++) {
			ConnectedComponent = (comp) ActVector.elementAt(ix);
			if (ConnectedComponent != (comp) this) {

				// We found another connected component, so we aren't at the end
				// of the line
				if (ConnectedComponent instanceof Busbar) {

					// Check if another input or if we are the same as them
					inp = ConnectedComponent.InformInput(this);
					// An output match is checked after an input match, so when a busbar reports
					// both, above ends up false; when it reports neither, above keeps its previous
					// value.
					if (inp != (-1)) {
						above = true;
					}

					// Check if another output or if we are the same as them
					out = ConnectedComponent.InformOutput(this);
					if (out != (-1)) {
						above = false;
					}
					// Returns at the first busbar, so later busbars in the vector never influence
					// above.
					return true;
				}
			}
		}
		return false;
	}

	// Get all components connected to the branch ---------------------
	@Override
	public comp[] getConnectedComponentList() {
		// The list has at most two entries, receiver first; if the same component is found at both
		// ends it appears twice.
		ArrayList<comp> lComp = new ArrayList<comp>();
		comp TempComponent = getReceiverComponent();
		if (TempComponent != null) {
			lComp.add(TempComponent);
		}
		TempComponent = getSenderComponent();
		if (TempComponent != null) {
			lComp.add(TempComponent);
		}
		// Returns an empty array when neither end has a connected component.
		comp myConnectedComponents[] = lComp.toArray(new comp[lComp.size()]);
		return myConnectedComponents;
	}

	/* ************************************************** */
	@Override
	public void SimulateSetUp(int x, int y, Vector ActComps) {
		// Only the end whose coordinates equal (x,y) receives the vector; if both ends sit on the
		// same point, both fields get it, and non-matching points are ignored.
		if (x == x1 && y == y1) {
			ConnComps1 = ActComps;
		}
		if (x == x2 && y == y2) {
			ConnComps2 = ActComps;
		}
	}

	/* ************************************************** */
	@Override
	public void SimulateSetUpFlows(double sref) {
		// counterflow sums only the active flows at the two ends, so a line carrying only reactive
		// power gets a colour but no arrow path.
		int i = 0;
		double belastung, counterflow, diffflow, belastung1, belastung2;
		counterflow = Math.abs(p12) + Math.abs(p21);
		diffflow = Math.abs(p12) - Math.abs(p21);
		// The path is rebuilt from scratch on every call; pospolysim is not reset, and draw wraps
		// it once it reaches the end of the new path.
		npolysim = 0;
		belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21) + Math.abs(q21) * Math.abs(q21));
		belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12) + Math.abs(q12) * Math.abs(q12));
		// Loading is the larger apparent power of the two ends relative to smax*sc, scaled by
		// sref. Example: p12 = 0.8, q12 = 0.6 gives 1.0; with sref = 100, smax = 150, sc = 1 the
		// ratio is 0.667, which lands in the orange band (0.5 up to 0.9).
		belastung = Math.max(belastung1, belastung2) / (getsmax() * sc) * sref;
		if (belastung >= 1) {
			auxcolor = Color.red;
		} else if (belastung >= 0.9) {
			auxcolor = Color.magenta;
		} else if (belastung >= 0.5) {
			auxcolor = Color.orange;
		} else {
			auxcolor = Color.green;
		}

		// The colour is already set, but no path is built, so draw in simulation mode shows no
		// arrow.
		if (counterflow == 0) {
			return;
		}
		// The path runs from end 1 to end 2 when |p12| > |p21|, or when the magnitudes are equal
		// and p12 > p21. Example: p12 = 0.5, p21 = -0.5 runs 1 to 2; p12 = -0.4, p21 = 0.5 runs 2
		// to 1 along this branch.
		if (!(Math.abs(p12) > Math.abs(p21) ? true : (diffflow == 0 ? p12 > p21 : false))) {
			// Reverse walk: the path is seeded with end 2, then each segment is traced backwards
			// through the bend points to end 1. calcnumint appends each segment's far point but
			// not its start, so points are not doubled at bends.
			if (npoly > 0) {
				// Draw the first part
				npolysim++;
				xpolysim[npolysim - 1] = x2;
				ypolysim[npolysim - 1] = y2;
				calcnumint(x2, y2, xpoly[npoly - 1], ypoly[npoly - 1]);
				// Polylines
				for (i = npoly - 1; i > 0; i--) {
					calcnumint(xpoly[i], ypoly[i], xpoly[i - 1], ypoly[i - 1]);
				}
				// Draw the end of the line

				calcnumint(xpoly[0], ypoly[0], x1, y1);

			} else {
				npolysim++;
				xpolysim[npolysim - 1] = x2;
				ypolysim[npolysim - 1] = y2;
				calcnumint(x2, y2, x1, y1);
			}

		} else {// Line from x1,y1 to x2,y2
			// Forward walk mirrors the reverse case: seeded with end 1, then end 1 to the first
			// bend, bend to bend, and the last bend to end 2.
			if (npoly > 0) {

				// Draw the first part
				npolysim++;
				xpolysim[npolysim - 1] = x1;
				ypolysim[npolysim - 1] = y1;
				calcnumint(x1, y1, xpoly[0], ypoly[0]);
				// Polylines
				for (i = 0; i < npoly - 1; i++) {
					calcnumint(xpoly[i], ypoly[i], xpoly[i + 1], ypoly[i + 1]);
				}
				// Draw the end of the line
				calcnumint(xpoly[npoly - 1], ypoly[npoly - 1], x2, y2);

			} else {
				npolysim++;
				xpolysim[npolysim - 1] = x1;
				ypolysim[npolysim - 1] = y1;
				calcnumint(x1, y1, x2, y2);
			}

		}

	}

	/* ************************************************** */
	public void calcnumint(int px1, int py1, int px2, int py2) {
		// Appends intermediate points of one segment to xpolysim/ypolysim, spaced about two cells
		// apart, starting after (px1,py1).
		int i = 0;

		// numint is half the segment length, capped at 500. Example: (0,0)-(10,0) has length 10,
		// so numint = 5 and the points x = 2, 4, 6, 8, 10 are added. A length of 5 gives numint =
		// 2.5, so only two points (2 and 4) are added and the far end is not reached.
		double numint = (Math.sqrt((double) (px1 - px2) * (px1 - px2) + (double) (py1 - py2) * (py1 - py2)) / 2);
		if (numint > 500) {
			numint = 500;
		}
		// A zero-length segment gives numint = 0, so the loop body, and its division by numint,
		// never runs.
		for (i = 0; i < (int) numint && npolysim < xpolysim.length; i++) {
			npolysim++;
			xpolysim[npolysim - 1] = (px1 + (px2 - px1) / numint * (i + 1));
			ypolysim[npolysim - 1] = (py1 + (py2 - py1) / numint * (i + 1));
		}
	}

	/* ************************************************** */
	@Override
	public boolean AdjustPosition(Pin[][] PinGrid, int x, int y) {
		// Moves the selected parts by (x,y): end 1 when bit value 1 of ChangingWire is set, end 2
		// when bit value 2 is set, both for 3.
		int nx1 = x1, ny1 = y1, nx2 = x2, ny2 = y2;
		if ((ChangingWire & 1) == 1) {
			nx1 += x;
			ny1 += y;
		}
		if ((ChangingWire & 2) == 2) {
			nx2 += x;
			ny2 += y;
		}
		// Bend points move when they are the selected one or when the whole wire is selected; this
		// happens before the coincidence test below.
		for (int i = 0; i < npoly; i++) {
			if (ChangingWirePoly == (i + 1) || ChangingWire == 3) {
				xpoly[i] += x;
				ypoly[i] += y;
			}
		}

		// If the move would put both ends on the same cell, the ends keep their old positions and
		// false is returned, while the bend points shifted above stay moved. Example: ends (5,5)
		// and (8,5), ChangingWire = 1, move (3,0) makes end 1 land on (8,5).
		if (nx1 == nx2 && ny1 == ny2) {
			// We are not moving out of the pin
			return false;
		}

		x1 = nx1;
		y1 = ny1;
		x2 = nx2;
		y2 = ny2;

		return true;
	}

	/* ************************************************** */
	@Override
	public void RemovePinsGrid(Pin[][] PinGrid) {
		// Uses the current end coordinates, so it has to run before the ends are moved; otherwise
		// the wrong pins are released.
		RemovePin(PinGrid[x1][y1]);
		RemovePin(PinGrid[x2][y2]);
	}

	/* ************************************************** */
	@Override
	public void RegisterPins(Pin[][] PinGrid, int x, int y) {

		// Both x and y arguments are ignored; a null grid leaves the line unregistered.
		if (PinGrid == null) {
			return;
		}

		// Only the upper bounds are clamped, against the grid size, e.g. x2 = 250 on a grid 200
		// wide becomes 199; the row length of PinGrid[0] is used for the y bound.
		if (x1 >= PinGrid.length) {
			x1 = PinGrid.length - 1;
		}
		if (x2 >= PinGrid.length) {
			x2 = PinGrid.length - 1;
		}
		if (y1 >= PinGrid[0].length) {
			y1 = PinGrid[0].length - 1;
		}
		if (y2 >= PinGrid[0].length) {
			y2 = PinGrid[0].length - 1;
		}

		// Pins are created on demand, so an empty cell gets a fresh Pin before this line registers
		// with it.
		if (PinGrid[x1][y1] == null) {
			PinGrid[x1][y1] = new Pin();
		}
		if (PinGrid[x2][y2] == null) {
			PinGrid[x2][y2] = new Pin();
		}

		// Register component to pin
		RegisterPin(PinGrid[x1][y1]);
		RegisterPin(PinGrid[x2][y2]);
	}

	/* ************************************************** */
	@Override
	public void PlacePinsHere(Pin[][] PinGrid) {

		if (PinGrid == null) {
			return;
		}
		// Always registers with a zero offset.
		RegisterPins(PinGrid, 0, 0);
	}

	/* ************************************************** */
	public void Set2ndCoord(Pin[][] PinGrid, int x, int y) {
		// Only moves end 2; the pin grid is neither updated nor released, so callers must handle
		// registration themselves.
		x2 = x;
		y2 = y;
	}

	/* ************************************************** */

	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, boolean Simulate, boolean cycle, boolean ShowReactive, double sref, int actperiod, int actmonth, int typsim) {
		// Stroke width for the route; it stays 1 unless lw differs from 1.
		int auxint = 1;

		// The label shows the alias when DeepEdit.ShowAlias is set, otherwise the component name.
		if (DeepEdit.ShowAlias) {
			auxs = alias;
		} else {
			auxs = ComponentName;

		}

		if (!Simulate) {

			// Set colour depending on connec or notconnected

			if (!inservice) {
				// Out-of-service lines draw black; in-service ones take their colour from
				// getkv_color1.
				g.setColor(Color.black);
			} else {
				g.setColor(getkv_color1());
			}

			// Integer arithmetic with a floor of 2: grid step 10 and lw = 3 give 30/6 = 5, while
			// lw = 0 gives max(0, 2) = 2.
			if (lw != 1) {
				auxint = Math.max((DeepEdit.getGridStep() * lw / 6), 2);
			}
			// The route runs end 1, bend points in array order, end 2, the same order that Save
			// and SaveDatabase store.
			if (npoly > 0) {
				// crear una polyline route
				// Draw the first part

				GraphicsUtil.drawLine(g, (x1 - xp) * gs, (y1 - yp) * gs, (xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs, auxint);
				// Polylines
				for (int i = 0; i < (npoly - 1); i++) {
					GraphicsUtil.drawLine(g, (xpoly[i] - xp) * gs, (ypoly[i] - yp) * gs, (xpoly[i + 1] - xp) * gs, (ypoly[i + 1] - yp) * gs, auxint);
				}
				// Draw the end of the line
				GraphicsUtil.drawLine(g, (xpoly[npoly - 1] - xp) * gs, (ypoly[npoly - 1] - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs, auxint);

			} else {
				GraphicsUtil.drawLine(g, (x1 - xp) * gs, (y1 - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs, auxint);
			}

			// planning values other than 0 mark both ends with filled squares; planning 2 replaces
			// the colour with Color2 even for out-of-service lines.
			if (getplanning() != 0) {
				if (!inservice) {
					g.setColor(Color.black);
				} else {
					g.setColor(Color1);
				}
				if (getplanning() == 2) {
					g.setColor(Color2);
				}
				// Each square is 0.8 cells wide, shifted 0.3 cells up and left so it roughly
				// centres on the pin.
				g.fillRect((int) ((x1 - xp - 0.3) * gs), (int) ((y1 - yp - 0.3) * gs), (int) (gs * 0.8), (int) (gs * 0.8));
				g.fillRect((int) ((x2 - xp - 0.3) * gs), (int) ((y2 - yp - 0.3) * gs), (int) (gs * 0.8), (int) (gs * 0.8));
			}

			// The original stroke is saved so the thicker selection stroke does not leak into
			// later drawing.
			if (isSelected()) {
				Stroke g_old = g.getStroke();
				if (!inservice) {
					g.setColor(Color.white);
				} else {
					// A 3-pixel stroke is used only when both ends reach a busbar as their first
					// connected component; otherwise the handles are drawn black.
					if (IsReceiverConnected() && IsSenderConnected()) {
						g.setStroke(new BasicStroke(3.0f));
					} else {
						g.setColor(Color.BLACK);
					}

				}
				// Handles are half-cell squares at the parts flagged in ChangingWire; bend-point
				// handles appear only when the whole wire is selected.
				if ((ChangingWire & 1) == 1) {
					g.drawRect((int) ((x1 - xp - 0.25) * gs), (int) ((y1 - yp - 0.25) * gs), gs / 2, gs / 2);
				}
				if (ChangingWire == 3) {
					for (int i = 0; i < npoly; i++) {
						g.drawRect((int) ((xpoly[i] - xp - 0.25) * gs), (int) ((ypoly[i] - yp - 0.25) * gs), gs / 2, gs / 2);
					}
				}
				if ((ChangingWire & 2) == 2) {
					g.drawRect((int) ((x2 - xp - 0.25) * gs), (int) ((y2 - yp - 0.25) * gs), gs / 2, gs / 2);
				}

				g.setStroke(g_old);

			}

			if (!inservice) {
				g.setColor(Color.white);
			} else {
				g.setColor(TextColor1);
			}

			// dibujar el nodo que esta cambiando
			for (int i = 0; i < npoly; i++) {
				// The single bend point named by ChangingWirePoly gets its own handle in the text
				// colour.
				if (ChangingWirePoly == (i + 1)) {
					g.drawRect((int) ((xpoly[i] - xp - 0.25) * gs), (int) ((ypoly[i] - yp - 0.25) * gs), gs / 2, gs / 2);
				}
			}
			if (!inservice) {
				g.setColor(Color.white);
			} else {
				g.setColor(TextColor2);
			}

			// Labels are drawn only for 6 <= gs < 18; below 6 a font is set but nothing is
			// written, and from 18 up no label is drawn.
			if (gs >= 0 && gs < 8) {
				g.setFont(Font10);
			}
			// dibuja el nombre de la linea con tamanio dependiendo del ZOOM
			if (gs >= 6 && gs < 8) {
				g.setFont(Font9);
				if (npoly > 0) {
					g.drawString(auxs, (int) (xpoly[npoly / 2] - xp + 0.5) * gs, (int) (ypoly[npoly / 2] - yp - 0.5) * gs);
				} else {
					// Without bend points the label sits half a cell right of and half a cell
					// above the midpoint of the two ends. Example: x1 = 4, x2 = 10, xp = 0, gs =
					// 10 gives an x of (7 + 0.5) * 10 = 75.
					g.drawString(auxs, (int) ((0.5 * (x1 + x2 - 2 * xp) + 0.5) * gs), (int) ((0.5 * (y1 + y2 - 2 * yp) - 0.5) * gs));
				}
			} else if (gs >= 8 && gs < 10) {
				g.setFont(Font12);

				if (npoly > 0) {
					g.drawString(auxs, (int) (xpoly[npoly / 2] - xp + 0.5) * gs, (int) (ypoly[npoly / 2] - yp - 0.5) * gs);
				} else {
					g.drawString(auxs, (int) ((0.5 * (x1 + x2 - 2 * xp) + 0.5) * gs), (int) ((0.5 * (y1 + y2 - 2 * yp) - 0.5) * gs));
				}
			} else if (gs >= 10 && gs < 14) {
				g.setFont(Font14);
				if (npoly > 0) {
					g.drawString(auxs, (int) (xpoly[npoly / 2] - xp + 0.5) * gs, (int) (ypoly[npoly / 2] - yp - 0.5) * gs);
				} else {
					g.drawString(auxs, (int) ((0.5 * (x1 + x2 - 2 * xp) + 0.5) * gs), (int) ((0.5 * (y1 + y2 - 2 * yp) - 0.5) * gs));
				}
			} else if (gs >= 14 && gs < 18) {
				g.setFont(Font14);
				if (npoly > 0) {
					g.drawString(auxs, (int) (xpoly[npoly / 2] - xp + 0.5) * gs, (int) (ypoly[npoly / 2] - yp - 0.5) * gs);
				} else {
					g.drawString(auxs, (int) ((0.5 * (x1 + x2 - 2 * xp) + 0.5) * gs), (int) ((0.5 * (y1 + y2 - 2 * yp) - 0.5) * gs));
				}
			}

			// The loading pie and flow values appear only from gs = 4 upwards; gs >= 4 always
			// selects Font9 here.
			if (gs >= 4)
			{

				if (gs >= 4) {
					g.setFont(Font9);
				} else {
					if (gs >= 8) {
						g.setFont(Font10);
					} else if (gs >= 12) {
						g.setFont(Font12);
					}
				}

				// Nothing is annotated while the schematic is in a modified state or the line is
				// out of service.
				if (Modifiedstate || !getinservice()) {
					// No hago nada
				} else {
					// Nombre del campo (voltage) al que pertenece
					InformPartner(ConnComps1, x1, y1, 1);
					InformPartner(ConnComps2, x2, y2, 2);

					// Unlike SimulateSetUpFlows, this sum also includes the reactive flows, so a
					// purely reactive flow still gets labels.
					double counterflow = Math.abs(p12) + Math.abs(p21) + Math.abs(q21) + Math.abs(q12);

					double belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21) + Math.abs(q21) * Math.abs(q21));
					double belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12) + Math.abs(q12) * Math.abs(q12));
					// Same loading ratio and colour bands as SimulateSetUpFlows.
					double belastung = Math.max(belastung1, belastung2) / (getsmax() * sc) * sref;

					if (npoly > 0) {

						if (belastung >= 1) {
							g.setColor(Color.red);
						} else if (belastung >= 0.9) {
							g.setColor(Color.magenta);
						} else if (belastung >= 0.5) {
							g.setColor(Color.orange);
						} else {
							g.setColor(Color.green);
						}

						// The pie sweeps belastung*360 degrees, with a minimum of 4 degrees, and
						// starts at 90 minus the sweep, so it always ends at 12 o'clock. Example:
						// belastung 0.25 gives a 90-degree wedge from 3 o'clock up to 12 o'clock;
						// a loading of 1 or more fills the circle.
						g.fillArc((int) (xpoly[npoly / 2] - xp + 0.5) * gs, (int) (ypoly[npoly / 2] - yp + 0.5) * gs, 2 * gs, 2 * gs, 90 - (int) (Math.max(belastung * 360, 4)), (int) (Math.max(belastung * 360, 4)));
						g.setColor(TextColor1);
						// la bola para indicar el flujo
						g.drawOval((int) (xpoly[npoly / 2] - xp + 0.5) * gs, (int) (ypoly[npoly / 2] - yp + 0.5) * gs, 2 * gs, 2 * gs);

					} else// la bolita para indicar el flujo se escribe en el
							// medio de la linea
					{
						if (belastung >= 1) {
							g.setColor(Color.red);
						} else if (belastung >= 0.9) {
							g.setColor(Color.magenta);
						} else if (belastung >= 0.5) {
							g.setColor(Color.orange);
						} else {
							g.setColor(Color.green);
						}

						g.fillArc((int) ((0.5 * (x1 + x2 - 2 * xp) + 0.5) * gs), (int) ((0.5 * (y1 + y2 - 2 * yp) - 0.5) * gs), 2 * gs, 2 * gs, 90 - (int) (Math.max(belastung * 360, 4)), (int) (Math.max(belastung * 360, 4)));
						g.setColor(TextColor1);
						g.drawOval((int) ((0.5 * (x1 + x2 - 2 * xp) + 0.5) * gs), (int) ((0.5 * (y1 + y2 - 2 * yp) - 0.5) * gs), 2 * gs, 2 * gs);
					}

					// Values and arrows are drawn at each end only when some flow is nonzero.
					if (counterflow != 0) {

						// Determine the relative position of the another
						// component (busbar) coming there
						if (InformRelativePosition(ConnComps1, x1, y1, 1)) {
							// Desplegar valores de P/Q en la posicion del
							// componente 1
							int posx = (int) ((x1 - xp - 0.5) * gs);
							// Labels at end 1 are anchored half a cell left of the pin; text
							// starts four cells further left, and the reactive arrow sits one cell
							// right of the active one.
							int posy = (y1 - yp) * gs;
							if (above) {
								g.setColor(Color1);
								if (p21 != 0 || p12 != 0) {
									// Shows |p12| scaled by sref with two decimals; the text
									// appears when either end's active flow is nonzero, even if
									// p12 itself is 0.
									g.drawString(StringUtil.printf(Math.abs(p12) * sref, 10, 2), posx - 4 * gs, (int) (posy + 1.2 * gs));
								}
								// The arrow spans posy to posy+2*gs, and the sign of p12 swaps its
								// start and end; a zero p12 draws nothing.
								if (p12 > 0) {
									GraphicsUtil.drawArrow(g, posx, posy + 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p12 < 0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy + 2 * gs, 1, (int) (gs * 0.3));
								} // if p==0 we do not draw any arrow

								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0 || q12 != 0) {
										g.drawString(StringUtil.printf(Math.abs(q12) * sref, 10, 2), posx - 4 * gs, (int) (posy + 2.2 * gs));
									}
									if (q12 > 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy + 2 * gs, posx + gs, posy, 1, (int) (gs * 0.3));
									} else if (q12 < 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy + 2 * gs, 1, (int) (gs * 0.3));
									} // if q==0 we do not draw any arrow
								}
							} else {
								// Same content as the branch above, placed above the pin: text at
								// -2.2 and -1.2 cells and arrows spanning up to 2 cells upwards.
								g.setColor(Color1);
								if (p21 != 0 || p12 != 0) {
									g.drawString(StringUtil.printf(Math.abs(p12) * sref, 10, 2), posx - 4 * gs, (int) (posy - 2.2 * gs));
								}
								if (p12 > 0) {
									GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p12 < 0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy - 2 * gs, 1, (int) (gs * 0.3));
								} // if p==0 we do not draw any arrow

								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0 || q12 != 0) {
										g.drawString(StringUtil.printf(Math.abs(q12) * sref, 10, 2), posx - 4 * gs, (int) (posy - 1.2 * gs));
									}
									if (q12 > 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy - 2 * gs, posx + gs, posy, 1, (int) (gs * 0.3));
									} else if (q12 < 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy - 2 * gs, 1, (int) (gs * 0.3));
									} // if q==0 we do not draw any arrow
								}
							}
						}

						// Idem para nodo 2
						if (InformRelativePosition(ConnComps2, x2, y2, 1)) {
							// End 2 uses the same layout as end 1 but shows p21 and q21;
							// InformRelativePosition is passed 1 here as well.
							int posx = (int) ((x2 - xp - 0.5) * gs);
							int posy = (y2 - yp) * gs;
							if (above) {
								g.setColor(Color1);
								if (p21 != 0 || p12 != 0) {
									// The text is shown when either end's active flow is nonzero,
									// as for end 1.
									g.drawString(StringUtil.printf(Math.abs(p21) * sref, 10, 2), posx - 4 * gs, (int) (posy + 1.2 * gs));
								}
								if (p21 > 0 && p21 != 0) {
									GraphicsUtil.drawArrow(g, posx, posy + 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p21 < 0 && p21 != 0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy + 2 * gs, 1, (int) (gs * 0.3));
								} // if p==0 we do not draw any arrow

								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0 || q12 != 0) {
										g.drawString(StringUtil.printf(Math.abs(q21) * sref, 10, 2), posx - 4 * gs, (int) (posy + 2.2 * gs));
									}
									if (q21 > 0 && q21 != 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy + 2 * gs, posx + gs, posy, 1, (int) (gs * 0.3));
									} else if (q21 < 0 && q21 != 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy + 2 * gs, 1, (int) (gs * 0.3));
									} // if q==0 we do not draw any arrow
								}
							} else {
								g.setColor(Color1);
								if (p21 != 0 || p12 != 0) {
									g.drawString(StringUtil.printf(Math.abs(p21) * sref, 10, 2), posx - 4 * gs, (int) (posy - 2.2 * gs));
								}
								if (p21 > 0 && p21 != 0) {
									GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p21 < 0 && p21 != 0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy - 2 * gs, 1, (int) (gs * 0.3));
								} // if p==0 we do not draw any arrow

								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0 || q12 != 0) {
										g.drawString(StringUtil.printf(Math.abs(q21) * sref, 10, 2), posx - 4 * gs, (int) (posy - 1.2 * gs));
									}
									if (q21 > 0 && q21 != 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy - 2 * gs, posx + gs, posy, 1, (int) (gs * 0.3));
									} else if (q21 < 0 && q21 != 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy - 2 * gs, 1, (int) (gs * 0.3));
									} // if q==0 we do not draw any arrow
								}
							}
						}
					}

				}

			}

		} else {
			// DIbujar con la nueva interfaz de simulacion

			if (npolysim > 0) {
				// Wraps back to 0 once the next index would leave the path, so pospolysim + 1
				// stays within the filled points. Example with npolysim = 6: pospolysim runs 0 to
				// 4, and a value of 5 resets it to 0.
				if (pospolysim >= npolysim - 1) {
					pospolysim = 0;
				}
				g.setColor(auxcolor);

				// Draws one arrow from the current path point to the next, with a head size of 1.5
				// cells.
				GraphicsUtil.drawArrow(g, (int) ((xpolysim[pospolysim] - xp) * gs), (int) ((ypolysim[pospolysim] - yp) * gs), (int) ((xpolysim[pospolysim + 1] - xp) * gs), (int) ((ypolysim[pospolysim + 1] - yp) * gs), 1, (int) (gs * 1.5));
				// Each repaint moves the arrow one point along the path, which animates the flow
				// direction.
				pospolysim++;
			}
		}

	}

	// Define additional functions for selection

	/* ************************************************** */
	public int sgn(int val) {
		// Returns the sign of val as -1, 0 or 1; CheckIfPointInWire uses it for its step
		// directions.
		if (val > 0) {
			return 1;
		}
		if (val < 0) {
			return -1;
		}
		return 0;
	}

	/* ************************************************** */
	public boolean CheckIfPointInWire(int a, int b, int c, int d, int x, int y) {
		// start and end points
		int u, v, m, n, s, i;

		// Walks the segment from (a,b) towards (c,d) cell by cell in Bresenham style and reports a
		// hit when (x,y) lies within one cell of a visited position in both axes.
		u = c - a;
		v = d - b;
		int d1x = sgn(u);
		int d1y = sgn(v);
		int d2x = sgn(u);
		int d2y = 0;
		m = Math.abs(u);
		n = Math.abs(v);

		// When |u| <= |v| the y axis becomes the major axis: the straight step moves only in y,
		// and m/n are swapped.
		if (m <= n) {
			d2x = 0;
			d2y = sgn(v);
			m = Math.abs(v);
			n = Math.abs(u);
		}

		// s is the error accumulator, starting at half of m. Example (0,0)->(4,2): m = 4, n = 2,
		// the visited cells are (0,0), (1,1), (2,1), (3,2), and (4,2) itself is not tested; a
		// zero-length segment has m = 0 and always returns false.
		s = m / 2;
		for (i = 0; i < m; i++) {

			// The tolerance is strictly less than 2 in each axis, i.e. the visited cell and its
			// eight neighbours.
			if (Math.abs(x - a) < 2 && Math.abs(y - b) < 2) {
				return true;
			}
			// Once the accumulated minor-axis error reaches m, a diagonal step is taken; otherwise
			// the step runs along the major axis only.
			s = s + n;
			if (s >= m) {
				s = s - m;
				a = a + d1x;
				b = b + d1y;
			} else {
				a = a + d2x;
				b = b + d2y;
			}
		}
		return false;

	}

	/* ************************************************** */
	@Override
	public boolean CheckIfComponentClicked(int x, int y) {
		// Checks in priority order: an exact end cell, a bend point within two cells, then every
		// segment of the route.
		int i;
		// Check if we are one of the two ends
		// corresponding to the Pin clicked
		if ((x == x1) && (y == y1)) {
			// A single end is marked so AdjustPosition moves only that end.
			ChangingWire = 1;
			return true;
		}
		if ((x == x2) && (y == y2)) {
			ChangingWire = 2;
			return true;
		}

		// We check if the click point corresponds to any of the intermediate
		// points
		for (i = 0; i < npoly; i++) {
			// A bend point hit sets only ChangingWirePoly (1-based) and leaves ChangingWire as it
			// was.
			if (Math.abs(x - xpoly[i]) <= 2 && Math.abs(y - ypoly[i]) <= 2) {
				ChangingWirePoly = i + 1;
				return true;
			}
		}

		// A hit on any segment marks the whole wire with ChangingWire = 3, so AdjustPosition moves
		// both ends and every bend point.
		if (this.npoly == 0) {
			if (CheckIfPointInWire(x1, y1, x2, y2, x, y)) {
				ChangingWire = 3;
				return true;
			}
		} else {
			// primer segmento hasta el punto 1
			if (CheckIfPointInWire(x1, y1, xpoly[0], ypoly[0], x, y)) {
				ChangingWire = 3;
				return true;
			}
			if (CheckIfPointInWire(xpoly[npoly - 1], ypoly[npoly - 1], x2, y2, x, y)) {
				ChangingWire = 3;
				return true;
			}
			// idem para los puntos medios
			for (i = 0; i < npoly - 1; i++) {
				if (CheckIfPointInWire(xpoly[i], ypoly[i], xpoly[i + 1], ypoly[i + 1], x, y)) {
					ChangingWire = 3;
					return true;
				}
			}
		}
		return false;
	}

	/* ************************************************** */
	@Override
	public boolean isLocatedAt(int x, int y) {
		// Tests only the straight segment between the two ends, ignoring bend points.
		return CheckIfPointInWire(x1, y1, x2, y2, x, y);
	}

	/* ************************************************** */
	@Override
	public boolean CheckIfComponentInSelectBox(int tx1, int ty1, int tx2, int ty2) {
		// Selection and both flags are reset on every call, so a line outside the box ends up
		// deselected.
		setSelected(false);
		ChangingWire = 0;
		ChangingWirePoly = 0;
		// Check if we are one of the two ends
		// corresponding to the Pin clicked
		if (tx1 <= x1 && x1 <= tx2 && ty1 <= y1 && y1 <= ty2) {
			// The box test is inclusive and assumes tx1 <= tx2 and ty1 <= ty2; both ends inside
			// give ChangingWire = 3, a whole-wire selection.
			ChangingWire |= 1;
			setSelected(true);
		}
		if (tx1 <= x2 && x2 <= tx2 && ty1 <= y2 && y2 <= ty2) {
			ChangingWire |= 2;
			setSelected(true);
		}

		// We check if the click point corresponds to any of the intermediate
		// points
		for (int i = 0; i < npoly; i++) {
			// When several bend points fall inside the box, the last one checked becomes
			// ChangingWirePoly.
			if (tx1 <= xpoly[i] && xpoly[i] <= tx2 && ty1 <= ypoly[i] && ypoly[i] <= ty2) {
				ChangingWirePoly = i + 1;
				setSelected(true);
			}
		}

		// Only ends and bend points count; a segment crossing the box without any of these points
		// inside leaves the line unselected.
		return (isSelected());

	}

	/* ************************************************** */
	@Override
	public boolean CheckIfComponentInDrawArea(int tx1, int ty1, int tx2, int ty2) {
		int cx1, cx2, cy1, cy2;

		if (x1 < x2) {
			cx1 = x1;
			cx2 = x2;
		} else {
			cx1 = x2;
			cx2 = x1;
		}

		if (y1 < y2) {
			cy1 = y1;
			cy2 = y2;
		} else {
			cy1 = y2;
			cy2 = y1;
		}

		// Now we check for any of the intermediate points
		for (int i = 0; i < npoly; i++) {
			if (cx1 > xpoly[i]) {
				cx1 = xpoly[i];
			}
			if (cx2 < xpoly[i]) {
				cx2 = xpoly[i];
			}
			if (cy1 > ypoly[i]) {
				cy1 = ypoly[i];
			}
			if (cy2 < ypoly[i]) {
				cy2 = ypoly[i];
			}
		}

		// Bounding box of ends and bend points is intersected with the view box. Example: line
		// spanning x 5 to 10 and view from 10 to 20 gives x1max = 10, x2min = 10, which counts as
		// overlapping.
		int x1max = (cx1 > tx1 ? cx1 : tx1);
		int x2min = (cx2 < tx2 ? cx2 : tx2);
		int y1max = (cy1 > ty1 ? cy1 : ty1);
		int y2min = (cy2 < ty2 ? cy2 : ty2);

		if (x1max <= x2min && y1max <= y2min) {
			return true;
		} else {
			return false;
		}

	}

	/* ************************************************** */
	@Override
	public void Save(PrintStream myPrintStream) {

		// Text format: bend points are written as pospoly lines right after the two positions,
		// before Name; r0, x0, g0, b0 and un[1] are not written.
		myPrintStream.println("describe component Line");
		myPrintStream.println(" pos " + x1 + " " + y1);
		myPrintStream.println(" pos2 " + x2 + " " + y2);
		for (int i = 0; i < npoly; i++) {
			myPrintStream.println(" pospoly " + xpoly[i] + " " + ypoly[i]);
		}
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" type " + inv_type);
		myPrintStream.println(" alias " + alias);
		myPrintStream.println(" owner " + inv_owner);
		myPrintStream.println(" ctrla " + ctrla);
		myPrintStream.println(" cost " + inv_cost);
		myPrintStream.println(" coym " + coym);
		myPrintStream.println(" un1 " + un[0]);
		myPrintStream.println(" smax " + smax);
		myPrintStream.println(" sc " + sc);
		myPrintStream.println(" sn " + sn);
		myPrintStream.println(" lifetime " + life_time);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);
		myPrintStream.println(" r1 " + r1);
		myPrintStream.println(" xx1 " + xx1);
		myPrintStream.println(" g1 " + g1);
		myPrintStream.println(" b1 " + b1);
		myPrintStream.println(" len " + len);
		myPrintStream.println(" planning " + planning);
		myPrintStream.println(" project " + project);
		myPrintStream.println(" alternative " + alternative);
		myPrintStream.println(" suggest " + suggest);
		// The inservice key is followed by two spaces before the value.
		myPrintStream.println(" inservice  " + inservice);

		myPrintStream.println("end describe");
	}

	// Save to database
	@Override
	public void SaveDatabase() throws java.sql.SQLException {
		// Builds one INSERT whose column list and placeholders grow with npoly, then binds values
		// in exactly the column order.
		int i = 0;
		// Create the sql expression
		String query = "INSERT INTO Line (XPos, YPos, XPos2, YPos2, Name, type, alias, " + "owner, ctrla, cost, coym, un1, smax, sc, lifetime, entryperiod," + " exitperiod, entrymonth, exitmonth, incomep, incomeq, r1, xx1, g1, b1, len," + " sn, planning,numpoly,U1,U2,delta1,delta2,p12,q12,p21,q21,project,alternative,"
				+ "suggest,con1,con2,inservice";
		// para el poligono
		for (i = 0; i < npoly; i++) {
			// All x columns are listed before all y columns; the bind loops below follow the same
			// order. Example npoly = 2: pospolyx1, pospolyx2, pospolyy1, pospolyy2.
			query = query + ", pospolyx" + String.valueOf(i + 1);
		}
		for (i = 0; i < npoly; i++) {
			query = query + ", pospolyy" + String.valueOf(i + 1);
		}
		// One placeholder for each of the 43 fixed columns plus the polygon
		// points
		query = query + ") VALUES (?";
		// Yields 43 + 2*npoly placeholders in total, e.g. 47 for two bend points; adding a fixed
		// column means changing the column list, this count and the bind sequence together.
		for (i = 1; i < 43 + 2 * npoly; i++) {
			query = query + ",?";
		}
		query = query + ")";
		// If preparing the statement throws, there is no statement yet and the exception goes
		// straight to the caller.
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		// Execute the insert
		try {
			int n = 1;
			// n advances with each bind so its position always matches the column list above.
			stmt.setInt(n++, x1);
			stmt.setInt(n++, y1);
			stmt.setInt(n++, x2);
			stmt.setInt(n++, y2);
			stmt.setString(n++, ComponentName);
			stmt.setString(n++, inv_type);
			stmt.setString(n++, alias);
			stmt.setString(n++, inv_owner);
			stmt.setString(n++, ctrla);
			stmt.setObject(n++, inv_cost);
			stmt.setObject(n++, coym);
			stmt.setObject(n++, un[0]);
			stmt.setObject(n++, smax);
			stmt.setObject(n++, sc);
			stmt.setObject(n++, life_time);
			stmt.setObject(n++, entry_period);
			stmt.setObject(n++, exit_period);
			stmt.setObject(n++, entry_month);
			stmt.setObject(n++, exit_month);
			stmt.setObject(n++, m_incomep);
			stmt.setObject(n++, m_incomeq);
			stmt.setDouble(n++, r1);
			stmt.setDouble(n++, xx1);
			stmt.setDouble(n++, g1);
			stmt.setDouble(n++, b1);
			stmt.setDouble(n++, len);
			stmt.setObject(n++, sn);
			stmt.setObject(n++, planning);
			stmt.setInt(n++, npoly);
			stmt.setObject(n++, getu1());
			stmt.setObject(n++, getu2());
			stmt.setObject(n++, getdelta1());
			stmt.setObject(n++, getdelta2());
			stmt.setObject(n++, p12);
			stmt.setObject(n++, q12);
			stmt.setObject(n++, p21);
			stmt.setObject(n++, q21);
			stmt.setString(n++, project);
			stmt.setString(n++, alternative);
			// suggest and inservice are stored as 1 or 0.
			stmt.setInt(n++, suggest ? 1 : 0);
			stmt.setString(n++, con1);
			stmt.setString(n++, con2);
			stmt.setInt(n++, inservice ? 1 : 0);
			// para el poligono
			for (i = 0; i < npoly; i++) {
				// X coordinates first, then Y coordinates, matching the pospolyx/pospolyy column
				// order built above.
				stmt.setInt(n++, xpoly[i]);
			}
			for (i = 0; i < npoly; i++) {
				stmt.setInt(n++, ypoly[i]);
			}
			stmt.executeUpdate();
		} catch (SQLException e) {
			System.out.println("Error saving parameters of line: " + getName() + " to database when executing query:");
			System.out.println(query);
			System.out.println(e.getMessage());
			stmt.close();
			throw e;
		}
		// The statement is closed after a failed insert too, before the SQLException is passed
		// on to the caller.
		stmt.close();
	}

	/* ************************************************** */
	public String Statistic(int ix, double sref) {
		// Resets the end flags and names and then re-reads the busbars from the global pin grid,
		// so the row reflects the current drawing rather than earlier simulation vectors.
		nocona = true;
		nocone = true;
		setcon1(" ");
		setcon2(" ");
		InformAllComponents();
		// One fixed-width text row; the 14th field is smax / un[0] / √3 / sref * 1000, e.g. smax =
		// 100, un[0] = 220, sref = 100 gives about 2.62, and the last two fields come from
		// getSeriesResistance and getSeriesReactance.
		String linea = StringUtil.printf(ix, 4) + " " + StringUtil.printf(ComponentName, 40) + " " + StringUtil.printf(con1, 20) + " " + StringUtil.printf(con2, 20) + " " + StringUtil.printf(inv_cost, 10, 2) + " " + StringUtil.printf(coym, 10, 2) + " " + StringUtil.printf(inv_type, 10) + " "
				+ StringUtil.printf(inv_owner, 10) + " " + StringUtil.printf(life_time, 4) + " " + StringUtil.printf(entry_period, 5) + " " + StringUtil.printf(sn, 10, 2) + " " + StringUtil.printf(smax, 10, 2) + " " + StringUtil.printf(sc, 10, 4) + " " + StringUtil.printf((smax / un[0] / Math.sqrt(3.0) / sref) * 1000, 10, 2)
				+ " " + StringUtil.printf(un[0], 10, 2) + " " + StringUtil.printf(r1, 10, 5) + " " + StringUtil.printf(xx1, 10, 5) + " " + StringUtil.printf(g1, 12, 5) + " " + StringUtil.printf(b1, 12, 5) + " " + StringUtil.printf(len, 10, 2) + " " + StringUtil.printf(getSeriesResistance(sref), 10, 5)
				+ " " + StringUtil.printf(getSeriesReactance(sref), 10, 5);
		return linea;
	}

	/* ************************************************** */
	public boolean TryPlaceJunction(Schematic ActSchematic, Pin[][] PinGrid, int x, int y, int gs) {
		// Toggles a bend point: a click on an end does nothing, a click near an existing bend
		// removes it, and a click on a segment inserts one there.
		int i, j;

		if (x == x1 && y == y1) {
			return false;
		}
		if (x == x2 && y == y2) {
			return false;
		}

		// Remove if we click at an existing junction
		for (i = 0; i < npoly; i++) {
			// Removal shifts later bend points one slot to the left, keeping the route order;
			// ChangingWirePoly is not changed.
			if (Math.abs(x - xpoly[i]) <= 2 && Math.abs(y - ypoly[i]) <= 2) {

				// Remove the existing junction
				npoly--;
				for (j = i; j < npoly; j++) {
					xpoly[j] = xpoly[j + 1];
					ypoly[j] = ypoly[j + 1];
				}
				return true;
			}
		}

		// Segment hits are tested in pixel units (coordinates multiplied by gs), so the tolerance
		// of CheckIfPointInWire shrinks to under two pixels instead of two cells.
		if (npoly == 0) {
			// Place junction point on the line
			if (CheckIfPointInWire(x1 * gs, y1 * gs, x2 * gs, y2 * gs, x * gs, y * gs)) {

				// With no bend points the new one becomes entry 0 and is selected as bend 1.
				xpoly[npoly] = x;
				ypoly[npoly] = y;
				npoly++;
				ChangingWirePoly = npoly;
				return true;
			}
		} else {
			// Primer segmento hasta el punto 1
			if (CheckIfPointInWire(x1 * gs, y1 * gs, xpoly[0] * gs, ypoly[0] * gs, x * gs, y * gs)) {
				// A hit on the first segment shifts every bend one slot right and puts the new
				// point first, selected as bend 1.
				for (i = npoly; i > 0; i--) {
					xpoly[i] = xpoly[i - 1];
					ypoly[i] = ypoly[i - 1];
				}
				xpoly[0] = x;
				ypoly[0] = y;
				npoly++;
				ChangingWirePoly = 1;
				return true;
			}

			// idem para el ultimo punto (npoly)
			if (CheckIfPointInWire(xpoly[npoly - 1] * gs, ypoly[npoly - 1] * gs, x2 * gs, y2 * gs, x * gs, y * gs)) {

				// A hit on the last segment appends the point, so it becomes the last bend and is
				// selected.
				xpoly[npoly] = x;
				ypoly[npoly] = y;
				npoly++;
				ChangingWirePoly = npoly;
				return true;
			}

			// The first and last segments are tested before the middle ones, so a click near a
			// shared bend resolves to those outer segments first.
			for (i = 0; i < npoly - 1; i++) {
				if (CheckIfPointInWire(xpoly[i] * gs, ypoly[i] * gs, xpoly[i + 1] * gs, ypoly[i + 1] * gs, x * gs, y * gs)) {
					// Inserts after bend i; example npoly = 2 with a hit between bend 0 and bend 1
					// shifts bend 1 to slot 2, stores the new point in slot 1 and selects bend 2.
					for (j = npoly; j > i; j--) {
						xpoly[j] = xpoly[j - 1];
						ypoly[j] = ypoly[j - 1];
					}
					xpoly[i + 1] = x;
					ypoly[i + 1] = y;
					npoly++;
					ChangingWirePoly = i + 2;
					return true;
				}
			}
		}
		return false;
	}

	// Set-functions to ALWAYS call-------------------------------
	public void setm_incomep() {
		// Needs ConnComps1/ConnComps2 from SimulateSetUp and con1/con2 already filled; a busbar is
		// matched by name, and an end with no matching busbar uses a price of 0.
		Busbar MyBusbar = null;
		double costo_1 = 0.0, costo_2 = 0.0;
		int ix;
		// For every connected busbar component
		for (ix = 0; ix < ConnComps1.size(); ix++) {
			comp ConnectedComponent = (comp) ConnComps1.elementAt(ix);
			if (ConnectedComponent instanceof Busbar) {
				MyBusbar = (Busbar) ConnectedComponent;
				// When several busbars share the name, the last one in the vector supplies the
				// price.
				if (MyBusbar.getName().equals(getcon1())) {
					costo_1 = MyBusbar.getspot_p();
				}
			}
		}
		for (ix = 0; ix < ConnComps2.size(); ix++) {
			comp ConnectedComponent = (comp) ConnComps2.elementAt(ix);
			if (ConnectedComponent instanceof Busbar) {
				MyBusbar = (Busbar) ConnectedComponent;
				if (MyBusbar.getName().equals(getcon2())) {
					// The income is -(p21*price2) - p12*price1. Example: p12 = 0.5, price1 = 40,
					// p21 = -0.48, price2 = 45 gives 21.6 - 20 = 1.6.
					costo_2 = MyBusbar.getspot_p();
				}
			}
		}
		// Primero calcula los ingresos con los valores de costo unitarios
		setm_incomep(-(getp21() * costo_2) - getp12() * costo_1);
	}

	// Get the component connected at the receiver end
	// ---------------------------

	@Override
	public comp getReceiverComponent() {
		// Returns the first component of type ndb_comp, other than this line, registered at the
		// end-2 pin of the global grid; negative coordinates or an empty pin give null.
		if (x2 >= 0 && y2 >= 0) {
			Pin mypin = DeepEdit.PinGrid[x2][y2];
			if ((mypin != null) && (mypin.ComponentsSize() > 0)) {
				for (int ii = 0; ii < mypin.ComponentsSize(); ii++) {
					comp tempComp = mypin.GetComponent(ii);
					if (tempComp != null) {
						// Components that are not ndb_comp are skipped, so only those can be
						// reported as connected.
						if (tempComp instanceof ndb_comp) {
							if (tempComp != this) {
								return tempComp;
							}
						}
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

	// Get the component connected at the sender end
	// ---------------------------

	@Override
	public comp getSenderComponent() {
		if (x1 >= 0 && y1 >= 0) {
			Pin mypin = DeepEdit.PinGrid[x1][y1];
			if ((mypin != null) && (mypin.ComponentsSize() > 0)) {
				for (int ii = 0; ii < mypin.ComponentsSize(); ii++) {
					comp tempComp = mypin.GetComponent(ii);
					if (tempComp != null) {
						if (tempComp instanceof ndb_comp) {
							if (tempComp != this) {
								return tempComp;
							}
						}
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

	// Return true if there is at least one where to put power
	// ---------------------------
	public boolean IsReceiverConnected() {

		// Only the first component returned by getReceiverComponent is examined, so an earlier
		// non-busbar component at the pin hides a busbar after it.
		comp TempComponent = getReceiverComponent();
		if (TempComponent != null) {
			if (TempComponent instanceof Busbar) {
				return true;
			}
		}
		return false;
	}

	// Return true if there is at least one where to take power
	// ---------------------------
	public boolean IsSenderConnected() {

		// Same rule as IsReceiverConnected, applied to end 1.
		comp TempComponent = getSenderComponent();
		if (TempComponent != null) {
			if (TempComponent instanceof Busbar) {
				return true;
			}
		}
		return false;
	}

	// Save to data file ------------------------------------------
	@Override
	public void saveToFile(PrintStream ps) {

		// Writes every parameter except the bend points first, then one x/y pair per bend point in
		// order 1 to npoly, and closes with "end describe component" rather than the "end
		// describe" that Save writes.
		ps.println("describe component " + getClassName());
		for (ParameterData pData : getAllParametersInfo()) {
			// Bend points are excluded here so they come out only once, paired, in the loop below.
			if (!pData.getName().startsWith("pospoly")) {
				ps.println(" " + pData.getName() + " " + pData.getValue());
			}
		}

		// Bend numbers are 1-based, matching the pospolyx/pospolyy names read by getParameterInfo.
		for (int i = 1; i <= getnpoly(); i++) {
			new ParameterData("pospolyx" + i);
			String dPospolyx = getParamaterValue("pospolyx" + i);
			String dPospolyy = getParamaterValue("pospolyy" + i);
			ps.println(" pospolyx" + i + " " + dPospolyx);
			ps.println(" pospolyy" + i + " " + dPospolyy);
		}

		ps.println("end describe component");
	}

	// Fill the given data with the value of a parameter
	@Override
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		// Matches names case-insensitively; a known name is answered from the live fields,
		// anything else from mData or the class default.
		String sValue = null;
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;

		// Operation is set first so oData carries a group even before setValue or
		// copyParameterInto runs.
		oData.seteGroup(parameterGroup.Operation);
		if (sParameterName.equalsIgnoreCase("Name")) {
			sValue = getName();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("alias")) {
			sValue = getalias();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("con1")) {
			sValue = getcon1();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("con2")) {
			sValue = getcon2();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("p12")) {
			sValue = String.valueOf(getp12());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("p21")) {
			sValue = String.valueOf(getp21());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("q12")) {
			sValue = String.valueOf(getq12());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("q21")) {
			sValue = String.valueOf(getq21());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("un1")) {
			sValue = String.valueOf(getun1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("sn")) {
			sValue = String.valueOf(getsn());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("smax")) {
			sValue = String.valueOf(getsmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("r1")) {
			sValue = String.valueOf(getr1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("xx1")) {
			sValue = String.valueOf(getxx1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("b1")) {
			sValue = String.valueOf(getb1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("g1")) {
			sValue = String.valueOf(getg1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("len")) {
			sValue = String.valueOf(getlen());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("sc")) {
			sValue = String.valueOf(getsc());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("U1")) {
			sValue = String.valueOf(getu1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("U2")) {
			sValue = String.valueOf(getu2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("delta1")) {
			sValue = String.valueOf(getdelta1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("delta2")) {
			sValue = String.valueOf(getdelta2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("inservicei")) {
			sValue = String.valueOf(getinservicei());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("inservice")) {
			sValue = String.valueOf(getinservice());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("type")) {
			sValue = getinv_type();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("owner")) {
			sValue = getinv_owner();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("lifetime")) {
			sValue = String.valueOf(getlife_time());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			sValue = String.valueOf(getentry_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			sValue = String.valueOf(getexit_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("cost")) {
			sValue = String.valueOf(getinv_cost());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			sValue = String.valueOf(getentry_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			sValue = String.valueOf(getexit_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("coym")) {
			sValue = String.valueOf(getcoym());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("alternative")) {
			sValue = getalternative();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("planning")) {
			sValue = String.valueOf(getplanning());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("project")) {
			sValue = getproject();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("incomep")) {
			sValue = String.valueOf(getm_incomep());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("incomeq")) {
			sValue = String.valueOf(getm_incomeq());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("suggest")) {
			sValue = String.valueOf(getsuggest());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("ctrla")) {
			sValue = getctrla();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("XPos")) {
			sValue = String.valueOf(getx1());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("YPos")) {
			sValue = String.valueOf(gety1());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("XPos2")) {
			sValue = String.valueOf(getx2());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("YPos2")) {
			sValue = String.valueOf(gety2());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("numpoly")) {
			sValue = String.valueOf(getnpoly());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx1")) {
			sValue = String.valueOf(xpoly[0]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy1")) {
			sValue = String.valueOf(ypoly[0]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx2")) {
			sValue = String.valueOf(xpoly[1]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy2")) {
			sValue = String.valueOf(ypoly[1]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx3")) {
			sValue = String.valueOf(xpoly[2]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy3")) {
			sValue = String.valueOf(ypoly[2]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx4")) {
			sValue = String.valueOf(xpoly[3]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy4")) {
			sValue = String.valueOf(ypoly[3]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx5")) {
			sValue = String.valueOf(xpoly[4]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy5")) {
			sValue = String.valueOf(ypoly[4]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx6")) {
			sValue = String.valueOf(xpoly[5]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy6")) {
			sValue = String.valueOf(ypoly[5]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx7")) {
			sValue = String.valueOf(xpoly[6]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy7")) {
			sValue = String.valueOf(ypoly[6]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx8")) {
			sValue = String.valueOf(xpoly[7]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy8")) {
			sValue = String.valueOf(ypoly[7]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx9")) {
			sValue = String.valueOf(xpoly[8]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy9")) {
			sValue = String.valueOf(ypoly[8]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx10")) {
			sValue = String.valueOf(xpoly[9]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy10")) {
			sValue = String.valueOf(ypoly[9]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx11")) {
			sValue = String.valueOf(xpoly[10]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy11")) {
			sValue = String.valueOf(ypoly[10]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx12")) {
			sValue = String.valueOf(xpoly[11]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy12")) {
			sValue = String.valueOf(ypoly[11]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx13")) {
			sValue = String.valueOf(xpoly[12]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy13")) {
			sValue = String.valueOf(ypoly[12]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx14")) {
			sValue = String.valueOf(xpoly[13]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy14")) {
			sValue = String.valueOf(ypoly[13]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyx15")) {
			sValue = String.valueOf(xpoly[14]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		} else if (sParameterName.equalsIgnoreCase("pospolyy15")) {
			sValue = String.valueOf(ypoly[14]);
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Specific;
		}

		// eDataType and eGroup are always assigned whenever sValue is, since each branch sets all
		// three together.
		if (sValue != null) {
			oData.setValue(sValue, eDataType, eGroup);
		} else {
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null) {
				// Get default parameter (if exists)
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				// The assert only fires when assertions are enabled; otherwise the method returns
				// false and oData keeps only the group set above.
				if (oDataOld == null) {
					// Invalid name, so better fail here
					assert (false) : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
					return false;
				}
			}
			// The stored or default entry is copied into the caller's object, so the caller never
			// holds the stored one.
			oDataOld.copyParameterInto(oData);
		}

		return true;
	}

	/* ************************************************** */

	// Set values form database or forms to variables
	@Override
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		// Integer fields are parsed as double and then truncated, so "12.0" is accepted and "3.9"
		// becomes 3; text that is not a number throws NumberFormatException to the caller.
		String sValue = pData.getValue();
		if (sParameterName.equalsIgnoreCase("Name")) {
			setName(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("alias")) {
			setalias(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("con1")) {
			setcon1(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("con2")) {
			setcon2(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("un1")) {
			setun1(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("sn")) {
			setsn(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("smax")) {
			setsmax(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("U1")) {
			setu1(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("U2")) {
			setu2(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("delta1")) {
			setdelta1(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("delta2")) {
			setdelta2(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("inservicei")) {
			// inservicei is parsed as an integer and rejects decimal text, unlike the truncated
			// fields.
			setinservicei(Integer.parseInt(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("inservice")) {
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other text
			// turns the flag off.
			setinservice(Boolean.parseBoolean(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("xx1")) {
			setxx1(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("r1")) {
			setr1(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("b1")) {
			setb1(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("g1")) {
			setg1(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("p12")) {
			setp12(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("p21")) {
			setp21(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("q12")) {
			setq12(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("q21")) {
			setq21(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("sc")) {
			setsc(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("len")) {
			setlen(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("type")) {
			setinv_type(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("owner")) {
			setinv_owner(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("lifetime")) {
			setlife_time((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			setentry_period((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			setexit_period((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("cost")) {
			setinv_cost(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			setentry_month((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			setexit_month((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("coym")) {
			setcoym(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("alternative")) {
			setalternative(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("planning")) {
			setplanning((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("project")) {
			setproject(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("incomep")) {
			setm_incomep(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("incomeq")) {
			setm_incomeq(Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("suggest")) {
			setsuggest(Boolean.parseBoolean(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("ctrla")) {
			setctrla(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("XPos")) {
			setx1((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("YPos")) {
			sety1((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("XPos2")) {
			setx2((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("YPos2")) {
			sety2((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("numpoly")) {
			// Setting numpoly neither clears nor checks the bend arrays; a loader must also set
			// each pospoly value and keep the count within 32.
			setnpoly((int) Double.parseDouble(sValue));
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx1")) {
			// Bend points 1 to 15 are written into indices 0 to 14 regardless of the current
			// npoly.
			xpoly[0] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy1")) {
			ypoly[0] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx2")) {
			xpoly[1] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy2")) {
			ypoly[1] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx3")) {
			xpoly[2] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy3")) {
			ypoly[2] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx4")) {
			xpoly[3] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy4")) {
			ypoly[3] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx5")) {
			xpoly[4] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy5")) {
			ypoly[4] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx6")) {
			xpoly[5] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy6")) {
			ypoly[5] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx7")) {
			xpoly[6] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy7")) {
			ypoly[6] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx8")) {
			xpoly[7] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy8")) {
			ypoly[7] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx9")) {
			xpoly[8] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy9")) {
			ypoly[8] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx10")) {
			xpoly[9] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy10")) {
			ypoly[9] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx11")) {
			xpoly[10] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy11")) {
			ypoly[10] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx12")) {
			xpoly[11] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy12")) {
			ypoly[11] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx13")) {
			xpoly[12] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy13")) {
			ypoly[12] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx14")) {
			xpoly[13] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy14")) {
			ypoly[13] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyx15")) {
			xpoly[14] = (int) Double.parseDouble(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("pospolyy15")) {
			ypoly[14] = (int) Double.parseDouble(sValue);
			return true;
		}

		// Unknown names are kept in mData: an existing entry gets the new value, otherwise the
		// passed object itself is stored, and true is returned even for names this class does not
		// use.
		ParameterData pDataOld = mData.get(sParameterName);
		if (pDataOld != null) {
			pDataOld.setValue(sValue);
		} else {
			mData.put(sParameterName, pData);
		}
		return true;
	}
}
