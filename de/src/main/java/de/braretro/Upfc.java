/*
 * Models a two-terminal branch component of a grid-based network editor. It holds a set of numeric
 * device parameters, draws itself in four layouts chosen by verhor and swapPS, and saves itself to
 * a text stream and to a database table. SimulateSetUpFlows turns the stored flows p12, q12, p21
 * and q21 into a loading colour and into arrow end points in simxx1..simyy2, which draw reads in
 * simulation mode. In edit mode, draw labels each end with its flow and places the labels through
 * InformRelativePosition and the shared above flag. InformAllComponents fills con1 and con2 from
 * neighbours on the pins, and getParameterInfo and setParameterInfo expose the fields by name.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Fields such as p12, q12, p21, q21, un, sc, smax, Pos, IPin, OPin, con1 and con2 are not declared
 * here, so they are inherited through ndb_branch.
 */
class Upfc extends ndb_branch {

	/**
	 * Device parameters of the component. Every one of these is set by both value constructors,
	 * copied by Copy, written by Save and SaveDatabase, and readable and writable by name through
	 * getParameterInfo and setParameterInfo. No method in this class computes with them.
	 */
	protected double excv, boostv, excang, boostang, pfinj, qeinj, qbinj,
			pspec, vspec, emax, bmax, emin, bmin, iemax, ibmax, pdcmax, sconv1,
			sconv2, rexc, xexc, rboost, xboost, qspec, vispec;

	/**
	 * Arrow end points in grid cells, relative to the component position. SimulateSetUpFlows
	 * writes them and draw reads them in simulation mode. A simxx1 of 0 means no arrow, because
	 * every branch that sets it uses 2, 3 or 12.
	 */
	public double simxx1, simxx2, simyy1, simyy2;

	/**
	 * Tells draw which side of a terminal the flow labels go on: true puts them below the terminal
	 * point and false puts them above. Each InformRelativePosition call rewrites it, and draw
	 * reads it right after that call.
	 */
	protected boolean above = true;

	// Constructor de petición de nuevo componente desde el usuario
	public Upfc(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod,
			int entrymonth, int exitmonth) {
		super(1, x, y, 2, entryperiod, exitperiod, entrymonth, exitmonth);

		setName("Upfc");
		ClassName = "Upfc";
		verhor = false;
		swapPS = false;
		// New components start with project and alternative set to NONE and suggest set to false,
		// the same values the copy constructor uses.
		project = new String("NONE");
		alternative = new String("NONE");
		suggest = false;

		// verhor was set to false just above, so this test always takes the horizontal branch. Its
		// values match the first six that setverhor(false) passes to setPins.
		if (verhor)
			IPin[0] = new InputPin(new String("A"), 3, 1, 0, 3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		else
			IPin[0] = new InputPin(new String("A"), 1, 3, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);

		entry_period = entryperiod;
		exit_period = exitperiod;
		// Default values for a user-placed component. The flows start at zero, so the first
		// edit-mode draw shows an empty load gauge and no flow labels until something sets them.
		un[0] = 220.0;
		un[1] = 220.0;
		inv_type = new String("A");

		q21 = 0.0;
		p21 = 0.0;
		q12 = 0.0;
		p12 = 0.0;
		boostang = 0.0;
		excang = 0.0;
		boostv = 0.0;
		excv = 0.0;
		emax = 242.0;
		bmax = 132.0;
		emin = 0.0;
		bmin = 0.0;
		pdcmax = 0.0;
		ibmax = 0.0;
		iemax = 0.0;
		qbinj = 0.0;
		qeinj = 0.0;
		pfinj = 0.0;
		pspec = 0.0;
		qspec = 0.0;
		vispec = 0.0;
		vspec = 220.0;
		sconv1 = 4.8;
		sconv2 = 6.0;
		rboost = 0.0;
		xboost = 1.0;
		rexc = 0.0;
		xexc = 300.0;
		sc = 1.0;

		// Registration comes last, so the grid sees IPin[0] as it was just built for the chosen
		// layout.
		RegisterPins(PinGrid, x, y);
	}

	// Constructor al cargar una red desde la base de datos
	// Constructor con todos los parametros posibles
	public Upfc(Pin[][] PinGrid, int x, int y, String Name, String type,
			String owner, String ctrla, double cost, double coym, double un1,
			double un2, double ssmax, double ssn, int lifetime,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth,
			double incomep, double incomeq, double eexcv, double bboostv,
			double eexcang, double bboostang, double ppfinj, double qqeinj,
			double qqbinj, double ppspec, double qqspec, double vvispec,
			double vvspec, double eemax, double bbmax, double eemin,
			double bbmin, double iiemax, double iibmax, double ppdcmax,
			double ssconv1, double ssconv2, double rrexc, double xxexc,
			double rrboost, double xxboost, boolean vverhor, boolean sswapPS,
			int pplanning, String pproject, String aalternative,
			boolean ssuggest, double ssc) {
		// Used when loading a saved network. Name is passed to the superclass twice. The flows are
		// reset to zero below rather than taken from the arguments.
		super(1, x, y, 2, Name, type, Name, owner, ctrla, cost, coym, un1, un2,
				ssmax, lifetime, entryperiod, exitperiod, entrymonth,
				exitmonth, incomep, incomeq, vverhor, pplanning, ssc);
		project = pproject;
		alternative = aalternative;
		suggest = ssuggest;
		swapPS = sswapPS;
		ClassName = "Upfc";
		// verhor is assigned here as well as passed to super, so the pin layout below follows the
		// stored orientation.
		verhor = vverhor;

		if (verhor)
			IPin[0] = new InputPin(new String("A"), 3, 1, 0, 3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		else
			IPin[0] = new InputPin(new String("A"), 1, 3, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);

		// sn is not among the superclass arguments, so it is set here.
		sn = ssn;

		q21 = 0.0;
		p21 = 0.0;
		q12 = 0.0;
		p12 = 0.0;
		excv = eexcv;
		boostv = bboostv;
		excang = eexcang;
		boostang = bboostang;
		pfinj = ppfinj;
		qeinj = qqeinj;
		qbinj = qqbinj;
		pspec = ppspec;
		qspec = qqspec;
		vispec = vvispec;
		vspec = vvspec;
		emax = eemax;
		bmax = bbmax;
		emin = eemin;
		bmin = bbmin;
		iemax = iiemax;
		ibmax = iibmax;
		pdcmax = ppdcmax;
		sconv1 = ssconv1;
		sconv2 = ssconv2;
		rexc = rrexc;
		xexc = xxexc;
		rboost = rrboost;
		xboost = xxboost;

		// un[0] and un[1] are assigned again after super received them, so the stored values are
		// un1 and un2 exactly as given.
		un[0] = un1;
		un[1] = un2;

		RegisterPins(PinGrid, x, y);

	}

	// Constructor de copia de otro componente (excepto las props)
	public Upfc(comp CompToCopy, int xo, int yo) {

		// Copies only what the superclass copy constructor copies, and Copy fills in the device
		// parameters through setters. project, alternative and suggest are reset to NONE, NONE and
		// false.
		super(CompToCopy, xo, yo);
		project = new String("NONE");
		alternative = new String("NONE");
		suggest = false;
	}

	/**
	 * Plain accessors and mutators for the device parameters follow. None of them checks range or
	 * sign.
	 */
	public double getexcv() {
		return excv;
	}

	public double getboostv() {
		return boostv;
	}

	public double getexcang() {
		return excang;
	}

	public double getboostang() {
		return boostang;
	}

	public double getpfinj() {
		return pfinj;
	}

	public double getqeinj() {
		return qeinj;
	}

	public double getqbinj() {
		return qbinj;
	}

	public double getpspec() {
		return pspec;
	}

	public double getqspec() {
		return qspec;
	}

	public double getvispec() {
		return vispec;
	}

	public double getvspec() {
		return vspec;
	}

	public double getemax() {
		return emax;
	}

	public double getbmax() {
		return bmax;
	}

	public double getemin() {
		return emin;
	}

	public double getbmin() {
		return bmin;
	}

	public double getiemax() {
		return iemax;
	}

	public double getibmax() {
		return ibmax;
	}

	public double getpdcmax() {
		return pdcmax;
	}

	public double getsconv1() {
		return sconv1;
	}

	public double getsconv2() {
		return sconv2;
	}

	public double getrexc() {
		return rexc;
	}

	public double getxexc() {
		return xexc;
	}

	public double getrboost() {
		return rboost;
	}

	public double getxboost() {
		return xboost;
	}

	public void setexcv(double n) {
		excv = n;
	}

	public void setboostv(double n) {
		boostv = n;
	}

	public void setexcang(double n) {
		excang = n;
	}

	public void setboostang(double n) {
		boostang = n;
	}

	public void setpfinj(double n) {
		pfinj = n;
	}

	public void setqeinj(double n) {
		qeinj = n;
	}

	public void setqbinj(double n) {
		qbinj = n;
	}

	public void setpspec(double n) {
		pspec = n;
	}

	public void setqspec(double n) {
		qspec = n;
	}

	public void setvispec(double n) {
		vispec = n;
	}

	public void setvspec(double n) {
		vspec = n;
	}

	public void setemax(double n) {
		emax = n;
	}

	public void setbmax(double n) {
		bmax = n;
	}

	public void setemin(double n) {
		emin = n;
	}

	public void setbmin(double n) {
		bmin = n;
	}

	public void setiemax(double n) {
		iemax = n;
	}

	public void setibmax(double n) {
		ibmax = n;
	}

	public void setpdcmax(double n) {
		pdcmax = n;
	}

	public void setsconv1(double n) {
		sconv1 = n;
	}

	public void setsconv2(double n) {
		sconv2 = n;
	}

	public void setrexc(double n) {
		rexc = n;
	}

	public void setxexc(double n) {
		xexc = n;
	}

	public void setrboost(double n) {
		rboost = n;
	}

	public void setxboost(double n) {
		xboost = n;
	}

	/**
	 * Re-lays the component only when the orientation actually changes, so setting the same value
	 * does nothing. Pins are first removed from DeepEdit.PinGrid under the old geometry; otherwise
	 * the old layout's cells would stay registered. The hitbox and pins are then rebuilt and
	 * registered again at the current position.
	 */
	@Override
	public void setverhor(boolean n) {
		if (verhor != n) {
			RemovePinsGrid(DeepEdit.PinGrid);

			// The two layouts swap the x and y roles in their arguments: hitbox (4,12,1,4,4,6)
			// against (12,4,4,1,6,4), and pin offsets 3,13,0,-3 against 13,3,-3,0.
			if (n == true) {
				setHitbox(4, 12, 1, 4, 4, 6);
				setPins(3, 1, 0, 3, 0, 0, 3, 13, 0, -3, 0, 0);
			} else {
				setHitbox(12, 4, 4, 1, 6, 4);
				setPins(1, 3, 3, 0, 0, 0, 13, 3, -3, 0, 0, 0);
			}
			// verhor is updated only after the pins are rebuilt, and before they are registered
			// again.
			verhor = n;
			RegisterPins(DeepEdit.PinGrid, this.getxpos(), this.getypos());
		}
	}

	// Metodo que devuelve una copia del componente (Excepto las props)
	@Override
	public comp Copy(int xo, int yo) {
		Upfc NewComponent;

		// Crear componente

		NewComponent = new Upfc(this, xo, yo);

		// Each parameter is moved across with its getter and setter pair. project, alternative and
		// suggest are not among them, so the copy keeps the values its constructor set.
		NewComponent.setun1(this.getun1());
		NewComponent.setun2(this.getun2());
		NewComponent.setlife_time(this.getlife_time());
		NewComponent.setentry_period(this.getentry_period());
		NewComponent.setexit_period(this.getexit_period());
		NewComponent.setinv_cost(this.getinv_cost());
		NewComponent.setcoym(this.getcoym());
		NewComponent.setinv_type(this.getinv_type());
		NewComponent.setinv_owner(this.getinv_owner());
		NewComponent.setm_incomep(this.getm_incomep());
		NewComponent.setm_incomeq(this.getm_incomeq());
		NewComponent.setexcv(this.getexcv());
		NewComponent.setboostv(this.getboostv());
		NewComponent.setexcang(this.getexcang());
		NewComponent.setboostang(this.getboostang());
		NewComponent.setpfinj(this.getpfinj());
		NewComponent.setqeinj(this.getqeinj());
		NewComponent.setqbinj(this.getqbinj());
		NewComponent.setpspec(this.getpspec());
		NewComponent.setqspec(this.getqspec());
		NewComponent.setvispec(this.getvispec());
		NewComponent.setvspec(this.getvspec());
		NewComponent.setemax(this.getemax());
		NewComponent.setbmax(this.getbmax());
		NewComponent.setemin(this.getemin());
		NewComponent.setbmin(this.getbmin());
		NewComponent.setiemax(this.getiemax());
		NewComponent.setibmax(this.getibmax());
		NewComponent.setpdcmax(this.getpdcmax());
		NewComponent.setsconv1(this.getsconv1());
		NewComponent.setsconv2(this.getsconv2());
		NewComponent.setrexc(this.getrexc());
		NewComponent.setxexc(this.getxexc());
		NewComponent.setrboost(this.getrboost());
		NewComponent.setxboost(this.getxboost());
		// setverhor re-lays and re-registers the copy's pins on DeepEdit.PinGrid only if this
		// orientation differs from the one the copy constructor produced.
		NewComponent.setverhor(this.getverhor());
		NewComponent.setswapPS(this.getswapPS());
		NewComponent.setsmax(this.getsmax());
		NewComponent.setsc(this.getsc());
		NewComponent.setsn(this.getsn());
		NewComponent.setctrla(this.getctrla());

		return NewComponent;

	}

	/**
	 * Prepares simulation-mode drawing: it picks auxcolor from the loading of the more loaded end
	 * and sets the arrow end points used by draw. For example, p12 = 0.6 and q12 = 0.8 give 1.0 at
	 * end 1, and p21 = 0.3 and q21 = 0.4 give 0.5. With smax 200, sc 1 and sref 100, the ratio is
	 * 1.0 / 200 * 100 = 0.5, which is orange.
	 */
	@Override
	public void SimulateSetUpFlows(double sref) {
		double counterflow, diffflow, belastung, belastung1, belastung2;
		// counterflow uses active power only here, while draw adds the reactive parts as well.
		counterflow = Math.abs(p12) + Math.abs(p21);
		diffflow = Math.abs(p12) - Math.abs(p21);
		// Clearing simxx1 first makes draw skip the arrow when the method returns early below.
		simxx1 = 0;

		belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21) + Math.abs(q21)
				* Math.abs(q21));
		belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12) + Math.abs(q12)
				* Math.abs(q12));

		// If getsmax() * sc is zero, the division gives positive infinity when there is flow,
		// which is red for a positive sref. With no flow it gives NaN, which is green because
		// every comparison with NaN is false.
		belastung = (Math.max(belastung1, belastung2) / (getsmax() * sc)) * sref;

		if (belastung >= .9)
			auxcolor = Color.red;
		else if (belastung >= .5)
			auxcolor = Color.orange;
		else
			auxcolor = Color.green;

		// The colour is still set when there is no active flow; only the arrow is skipped, and
		// simxx1 stays 0.
		if (counterflow == 0)
			return;

		// The arrow runs from end 1 toward end 2 when |p12| exceeds |p21|, or when both have equal
		// size and p12 is the greater, as with p12 = 5 and p21 = -5. Otherwise it runs from end 2
		// to end 1. swapPS mirrors the end points along the symbol's axis, and the vertical layout
		// keeps x at column 3.
		if (verhor) {
			if (Math.abs(p12) > Math.abs(p21)
					|| (diffflow == 0 && (p12 > p21))) {
				simxx1 = 3;
				simxx2 = 3;
				if (swapPS) {
					simyy1 = 12;
					simyy2 = 2;
				} else {
					simyy1 = 2;
					simyy2 = 12;
				}
			} else {
				simxx1 = 3;
				simxx2 = 3;
				if (swapPS) {
					simyy1 = 2;
					simyy2 = 12;
				} else {
					simyy1 = 12;
					simyy2 = 2;
				}
			}
		} else {
			// The horizontal layout makes the same choice on the x axis, with y fixed at row 3.
			// For example, unswapped with p12 dominant gives x running from 2 to 12.
			if (Math.abs(p12) > Math.abs(p21)
					|| (diffflow == 0 && (p12 > p21))) {

				if (swapPS) {
					simxx1 = 12;
					simxx2 = 2;
				} else {
					simxx1 = 2;
					simxx2 = 12;
				}
				simyy1 = 3;
				simyy2 = 3;
			} else {
				if (swapPS) {
					simxx1 = 2;
					simxx2 = 12;
				} else {
					simxx1 = 12;
					simxx2 = 2;
				}

				simyy1 = 3;
				simyy2 = 3;
			}
		}
	}

	// Metodo que informa a un componente de la posicion relativa en el dibujo
	// del otro componente
	public boolean InformRelativePosition(Vector ActVector) {

		// Looks only at the first entry of ActVector that is not this component, then returns
		// true. An empty vector, or one holding only this component, returns false and leaves
		// above unchanged. If the neighbour reports this component as an input, above becomes
		// true. If it reports it as an output, above becomes false, and because that check comes
		// second it wins when both apply. If neither, above keeps its previous value.
		int nc = 0, inp = -1, out = -1;
		comp ConnectedComponent;

		for (int ix = 0; ix < ActVector.size(); ix++) {
			ConnectedComponent = (comp) ActVector.elementAt(ix);
			if (ConnectedComponent == this)
				continue;

			inp = ConnectedComponent.InformInput(this);
			if (inp != -1)
				above = true;

			out = ConnectedComponent.InformOutput(this);
			if (out != -1)
				above = false;
			return true;
		}
		return false;
	}

	// Metodo que actualiza las conexiones del componente; no devuelve estadisticas
	public String Statistic(int ix, double sref) {
		// Only refreshes con1, con2, ctrla1 and ctrla2 through InformAllComponents. ix and sref
		// are unused, and the returned text is a single space.
		InformAllComponents();
		return " ";
	}

	// Metodo que dibuja el componente en la pantalla
	public void draw(Graphics2D g, int xp, int yp, int gs,
			boolean Modifiedstate, boolean Simulate, boolean cycle,
			boolean ShowReactive, double sref) {

		// The superclass draw runs first. Everything below is in grid cells relative to Pos minus
		// the view origin (xp, yp), scaled by gs pixels per cell.
		super.draw(g, xp, yp, gs);
		int x, y, y1, x1, y2, x2;
		int posx, posy;
		x = Pos.x - xp;
		y = Pos.y - yp;

		int auxint = 1;
		boolean relative1 = true, relative2 = true;
		double counterflow, belastung, belastung1, belastung2;

		// Edit mode draws the symbol for the current layout, then, at gs of 4 or more, the load
		// gauge and the flow labels for each end. Simulation mode draws only the arrow prepared by
		// SimulateSetUpFlows.
		if (Simulate == false) {
			// The four layout blocks test exclusive combinations of swapPS and verhor, so exactly
			// one of them runs. The horizontal symbol runs along row y+3 from x+1 to x+13, with a
			// six-sided body between x+4 and x+10.
			if (!swapPS && !verhor) {
				g.setColor(getkv_color1());
				g.drawLine((x + 1) * gs, (y + 3) * gs, (x + 4) * gs, (y + 3)
						* gs);
				g.drawLine((x + 10) * gs, (y + 3) * gs, (x + 13) * gs, (y + 3)
						* gs);
				g.drawLine((x + 5) * gs, (y + 1) * gs, (x + 9) * gs, (y + 1)
						* gs);
				g.drawLine((x + 5) * gs, (y + 5) * gs, (x + 9) * gs, (y + 5)
						* gs);
				g.drawLine((x + 4) * gs, (y + 3) * gs, (x + 5) * gs, (y + 1)
						* gs);
				g.drawLine((x + 9) * gs, (y + 1) * gs, (x + 10) * gs, (y + 3)
						* gs);
				g.drawLine((x + 4) * gs, (y + 3) * gs, (x + 5) * gs, (y + 5)
						* gs);
				g.drawLine((x + 9) * gs, (y + 5) * gs, (x + 10) * gs, (y + 3)
						* gs);
				// This bar and the filled shape below mark end 1's side at x+5, since end 1 sits
				// at x+1 when unswapped. The swapped block draws them at x+9 instead.
				g.drawLine((x + 5) * gs, (y + 1) * gs, (x + 5) * gs, (y + 5)
						* gs);

				// The first two points are identical, so the filled polygon is the triangle
				// (x+5,y+1), (x+4,y+3), (x+5,y+5).
				int sqx[] = new int[4], sqy[] = new int[4];
				sqx[0] = (x + 5) * gs;
				sqx[1] = (x + 5) * gs;
				sqx[2] = (x + 4) * gs;
				sqx[3] = (x + 5) * gs;

				sqy[0] = (y + 1) * gs;
				sqy[1] = (y + 1) * gs;
				sqy[2] = (y + 3) * gs;
				sqy[3] = (y + 5) * gs;

				g.drawPolygon(sqx, sqy, 4);

				g.fillPolygon(sqx, sqy, 4);

				// The name label scales its font with gs. At gs 3 only the font is set and no text
				// is drawn, and below 3 or at 18 and above no name appears. At gs 4 to 7 the name
				// sits one row lower, at y+4, than at larger sizes.
				g.setColor(Color.gray);
				if (gs > 2 && gs < 4)
					g.setFont(Font8);
				else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x + 6) * gs, (y + 4) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x + 6) * gs, (y + 3) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x + 6) * gs, (y + 3) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x + 6) * gs, (y + 3) * gs);
				}

			}

			// Mirror of the block above: the same outline, with the bar and triangle moved to x+9
			// and x+10 on the right, where end 1 sits when swapped.
			if (swapPS && !verhor) {
				g.setColor(getkv_color1());
				g.drawLine((x + 1) * gs, (y + 3) * gs, (x + 4) * gs, (y + 3)
						* gs);
				g.drawLine((x + 10) * gs, (y + 3) * gs, (x + 13) * gs, (y + 3)
						* gs);
				g.drawLine((x + 5) * gs, (y + 1) * gs, (x + 9) * gs, (y + 1)
						* gs);
				g.drawLine((x + 5) * gs, (y + 5) * gs, (x + 9) * gs, (y + 5)
						* gs);
				g.drawLine((x + 4) * gs, (y + 3) * gs, (x + 5) * gs, (y + 1)
						* gs);
				g.drawLine((x + 9) * gs, (y + 1) * gs, (x + 10) * gs, (y + 3)
						* gs);
				g.drawLine((x + 4) * gs, (y + 3) * gs, (x + 5) * gs, (y + 5)
						* gs);
				g.drawLine((x + 9) * gs, (y + 5) * gs, (x + 10) * gs, (y + 3)
						* gs);
				g.drawLine((x + 9) * gs, (y + 1) * gs, (x + 9) * gs, (y + 5)
						* gs);

				int sqx[] = new int[4], sqy[] = new int[4];
				sqx[0] = (x + 9) * gs;
				sqx[1] = (x + 9) * gs;
				sqx[2] = (x + 10) * gs;
				sqx[3] = (x + 9) * gs;

				sqy[0] = (y + 1) * gs;
				sqy[1] = (y + 1) * gs;
				sqy[2] = (y + 3) * gs;
				sqy[3] = (y + 5) * gs;

				g.drawPolygon(sqx, sqy, 4);

				g.fillPolygon(sqx, sqy, 4);

				g.setColor(Color.gray);
				if (gs > 2 && gs < 4)
					g.setFont(Font8);
				else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x + 6) * gs, (y + 4) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x + 6) * gs, (y + 3) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x + 6) * gs, (y + 3) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x + 6) * gs, (y + 3) * gs);
				}

			}

			// Vertical layout: the line runs down column x+3 from y+1 to y+13, and the body spans
			// x+1 to x+5 between y+4 and y+10. The name goes at (x+2, y+7) for every size from 4
			// to 17.
			if (!swapPS && verhor) {
				g.setColor(getkv_color1());
				g.drawLine((x + 3) * gs, (y + 1) * gs, (x + 3) * gs, (y + 4)
						* gs);
				g.drawLine((x + 3) * gs, (y + 4) * gs, (x + 1) * gs, (y + 5)
						* gs);
				g.drawLine((x + 3) * gs, (y + 4) * gs, (x + 5) * gs, (y + 5)
						* gs);
				g.drawLine((x + 1) * gs, (y + 5) * gs, (x + 1) * gs, (y + 9)
						* gs);
				g.drawLine((x + 5) * gs, (y + 5) * gs, (x + 5) * gs, (y + 9)
						* gs);
				g.drawLine((x + 1) * gs, (y + 9) * gs, (x + 3) * gs, (y + 10)
						* gs);
				g.drawLine((x + 5) * gs, (y + 9) * gs, (x + 3) * gs, (y + 10)
						* gs);
				g.drawLine((x + 3) * gs, (y + 10) * gs, (x + 3) * gs, (y + 13)
						* gs);
				// The crossbar at y+5 and the filled shape near the top mark end 1's side. The
				// swapped block moves them to y+9 near the bottom.
				g.drawLine((x + 1) * gs, (y + 5) * gs, (x + 5) * gs, (y + 5)
						* gs);

				// With the first two points equal, this fills the triangle (x+3,y+4), (x+1,y+5),
				// (x+5,y+5).
				int sqx[] = new int[4], sqy[] = new int[4];
				sqx[0] = (x + 3) * gs;
				sqx[1] = (x + 3) * gs;
				sqx[2] = (x + 1) * gs;
				sqx[3] = (x + 5) * gs;

				sqy[0] = (y + 4) * gs;
				sqy[1] = (y + 4) * gs;
				sqy[2] = (y + 5) * gs;
				sqy[3] = (y + 5) * gs;

				g.drawPolygon(sqx, sqy, 4);

				g.fillPolygon(sqx, sqy, 4);

				g.setColor(Color.gray);
				if (gs > 2 && gs < 4)
					g.setFont(Font8);
				else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				}
			}

			if (swapPS && verhor) {
				g.setColor(getkv_color1());
				g.drawLine((x + 3) * gs, (y + 1) * gs, (x + 3) * gs, (y + 4)
						* gs);
				g.drawLine((x + 3) * gs, (y + 4) * gs, (x + 1) * gs, (y + 5)
						* gs);
				g.drawLine((x + 3) * gs, (y + 4) * gs, (x + 5) * gs, (y + 5)
						* gs);
				g.drawLine((x + 1) * gs, (y + 5) * gs, (x + 1) * gs, (y + 9)
						* gs);
				g.drawLine((x + 5) * gs, (y + 5) * gs, (x + 5) * gs, (y + 9)
						* gs);
				g.drawLine((x + 1) * gs, (y + 9) * gs, (x + 3) * gs, (y + 10)
						* gs);
				g.drawLine((x + 5) * gs, (y + 9) * gs, (x + 3) * gs, (y + 10)
						* gs);
				g.drawLine((x + 3) * gs, (y + 10) * gs, (x + 3) * gs, (y + 13)
						* gs);
				g.drawLine((x + 1) * gs, (y + 9) * gs, (x + 5) * gs, (y + 9)
						* gs);
				// The same shape flipped: the triangle (x+3,y+10), (x+1,y+9), (x+5,y+9).
				int sqx[] = new int[4], sqy[] = new int[4];
				sqx[0] = (x + 3) * gs;
				sqx[1] = (x + 3) * gs;
				sqx[2] = (x + 1) * gs;
				sqx[3] = (x + 5) * gs;

				sqy[0] = (y + 10) * gs;
				sqy[1] = (y + 10) * gs;
				sqy[2] = (y + 9) * gs;
				sqy[3] = (y + 9) * gs;

				g.drawPolygon(sqx, sqy, 4);

				g.fillPolygon(sqx, sqy, 4);

				g.setColor(Color.gray);
				if (gs > 2 && gs < 4)
					g.setFont(Font8);
				else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x + 2) * gs, (y + 7) * gs);
				}
			}

			// Flow labels and the load gauge need gs of at least 4. Their font stops at Font10
			// from gs 10 upward, smaller than the name font at the largest sizes.
			if (gs >= 4) {

				if (gs >= 4 && gs < 8)
					g.setFont(Font8);
				else if (gs >= 8 && gs < 10)
					g.setFont(Font9);
				else
					g.setFont(Font10);

				// Drawn only when the component is unmodified and in service. (x1, y1) is the grid
				// point of end 1 and (x2, y2) that of end 2, and swapPS exchanges them. For
				// example, horizontal unswapped puts end 1 at x+1 and end 2 at x+13 on row y+3.
				if (Modifiedstate == false && this.getinservice() == true) {
					if (verhor) {
						x1 = x + 3;
						x2 = x + 3;
						if (swapPS) {
							y1 = y + 13;
							y2 = y + 1;
						} else {
							y1 = y + 1;
							y2 = y + 13;
						}
					} else {
						y1 = y + 3;
						y2 = y + 3;
						if (swapPS) {
							x1 = x + 13;
							x2 = x + 1;
						} else {
							x1 = x + 1;
							x2 = x + 13;
						}
					}
					// Here counterflow includes reactive power, so labels appear even when only q
					// is nonzero.
					counterflow = (Math.abs(p12) + Math.abs(p21)
							+ Math.abs(q21) + Math.abs(q12));

					belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21)
							+ Math.abs(q21) * Math.abs(q21));
					belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12)
							+ Math.abs(q12) * Math.abs(q12));

					// The same loading ratio as SimulateSetUpFlows, computed again here rather
					// than taken from auxcolor.
					belastung = (Math.max(belastung1, belastung2) / (getsmax() * sc))
							* sref;

					if (belastung >= .9)
						g.setColor(Color.red);
					else if (belastung >= .5)
						g.setColor(Color.orange);
					else
						g.setColor(Color.green);

					// The gauge is a pie ending at 12 o'clock whose start angle moves clockwise
					// with the load. For example, a load of 0.25 gives start 0 and extent 90, the
					// top-right quarter. The int cast truncates, so 0.333 gives 119 degrees. The
					// outline is then drawn over it in TextColor1.
					if (verhor) {
						g.fillArc(
								(x + 6) * gs,
								(y + 6) * gs,
								2 * gs,
								2 * gs,
								90 - (int) (360.0 * belastung),
								(int) (360.0 * belastung));
					
						g.setColor(TextColor1);
						g.drawOval((x + 6) * gs, (y + 6) * gs, 2 * gs, 2 * gs); 
					} else {
						g.fillArc(
								(x + 5) * gs,
								(y + 8) * gs,
								2 * gs,
								2 * gs,
								90 - (int) (360.0 * belastung),
								(int) (360.0 * belastung));
					
						g.setColor(TextColor1);
						g.drawOval((x + 5) * gs, (y + 8) * gs, 2 * gs, 2 * gs);
					}
					// Labels need some nonzero flow. End 1 is checked on the pin that holds end 1:
					// OPin[0] when swapped and IPin[0] otherwise. That call also sets above, which
					// decides placement below.
					if (counterflow != 0) {
						if (swapPS)
							relative1 = InformRelativePosition(OPin[0].ConnComps);
						else
							relative1 = InformRelativePosition(IPin[0].ConnComps);

						if (relative1) {
							// posx is half a cell left of the end point. The text starts 4 cells
							// further left, the active-power arrow sits at posx, and the reactive
							// arrow sits one cell to its right.
							posx = (int) ((x1 - 0.5) * gs);
							posy = y1 * gs;

							// When above is true, the text goes 1.2 and 2.2 cells below the
							// terminal and the arrows span two cells downward; when false, this is
							// mirrored upward. A positive p12 points the arrow toward the
							// terminal, a negative one points it away, and zero draws no arrow.
							if (above) {
								g.setColor(Color1);
								// The value shown is |p12| * sref, so only the arrow carries the
								// sign. The label appears when either end has active flow, even if
								// p12 itself is zero.
								if ((p21 != 0) || (p12 != 0))
									g.drawString(
											StringUtil.printf(Math.abs(p12) * sref, 10, 2),
											posx - 4 * gs,
											(int) (posy + 1.2 * gs));

								if (p12 > 0)
									GraphicsUtil.drawArrow(g, posx, posy + 2 * gs, posx, posy,
											1, (int) (gs * 0.3));
								else if (p12 < 0)
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy + 2 * gs, 1,
											(int) (gs * 0.3));
								// The reactive label and arrow follow the same rules with q12 and
								// TextColor1, one text row lower.
								if (ShowReactive) {
									g.setColor(TextColor1);
									if ((q21 != 0) || (q12 != 0))
										g.drawString(
												StringUtil.printf(Math.abs(q12) * sref, 10,
														2), posx - 4 * gs,
												(int) (posy + 2.2 * gs));

									if (q12 > 0)
										GraphicsUtil.drawArrow(g, posx + gs, posy + 2 * gs, posx + gs,
												posy, 1, (int) (gs * 0.3));
									else if (q12 < 0)
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy
												+ 2 * gs, 1, (int) (gs * 0.3));
								}

							} else {
								g.setColor(Color1);
								if ((p21 != 0) || (p12 != 0))
									g.drawString(StringUtil.printf(Math.abs(p12) * sref, 10, 2), posx
											- 4 * gs, (int) (posy - 2.2 * gs));

								if (p12 > 0)
									GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx, posy, 1,
											(int) (gs * 0.3));
								else if (p12 < 0)
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy - 2 * gs, 1,
											(int) (gs * 0.3));
								if (ShowReactive) {
									g.setColor(TextColor1);
									if ((q21 != 0) || (q12 != 0))
										g.drawString(
												StringUtil.printf(Math.abs(q12) * sref, 10, 2),
												posx - 4 * gs, (int) (posy - 1.2 * gs));

									if (q12 > 0)
										GraphicsUtil.drawArrow(g, posx + gs, posy - 2 * gs, posx + gs,
												posy, 1, (int) (gs * 0.3));
									else if (q12 < 0)
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy - 2
												* gs, 1, (int) (gs * 0.3));
								}
							}
						}
						// End 2 mirrors end 1 with the other pin, the point (x2, y2) and the
						// values p21 and q21. above is recomputed here, so the two ends can place
						// their labels on different sides.
						if (swapPS)
							relative2 = InformRelativePosition(IPin[0].ConnComps);
						else
							relative2 = InformRelativePosition(OPin[0].ConnComps);

						if (relative2) {
							posx = (int) ((x2 - 0.5) * gs);
							posy = y2 * gs;
							if (above) {
								g.setColor(Color1);
								if ((p21 != 0) || (p12 != 0))
									g.drawString(StringUtil.printf(Math.abs(p21) * sref, 10, 2), posx
											- 4 * gs, (int) (posy + 1.2 * gs));

								if (p21 > 0 && (p21 != 0))
									GraphicsUtil.drawArrow(g, posx, posy + 2 * gs, posx, posy, 1,
											(int) (gs * 0.3));
								else if (p21 < 0 && (p21 != 0))
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy + 2 * gs, 1,
											(int) (gs * 0.3));
								if (ShowReactive) {
									g.setColor(TextColor1);
									if ((q21 != 0) || (q12 != 0))
										g.drawString(
												StringUtil.printf(Math.abs(q21) * sref, 10, 2),
												posx - 4 * gs, (int) (posy + 2.2 * gs));

									if (q21 > 0 && (q21 != 0))
										GraphicsUtil.drawArrow(g, posx + gs, posy + 2 * gs, posx + gs,
												posy, 1, (int) (gs * 0.3));
									else if (q21 < 0 && (q21 != 0))
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy + 2
												* gs, 1, (int) (gs * 0.3));
								}

							} else {
								g.setColor(Color1);
								if ((p21 != 0) || (p12 != 0))
									g.drawString(
											StringUtil.printf(Math.abs(p21) * sref, 10, 2),
											posx - 4 * gs, (int) (posy - 2.2 * gs));

								if (p21 > 0 && (p21 != 0))
									GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx, posy, 1,
											(int) (gs * 0.3));
								else if (p21 < 0 && (p21 != 0))
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy - 2 * gs, 1,
											(int) (gs * 0.3));

								if (ShowReactive) {
									g.setColor(TextColor1);
									if ((q21 != 0) || (q12 != 0))
										g.drawString(
												StringUtil.printf(Math.abs(q21) * sref, 10, 2),
												posx - 4 * gs, (int) (posy - 1.2 * gs));

									if (q21 > 0 && (q21 != 0))
										GraphicsUtil.drawArrow(g, posx + gs, posy - 2 * gs, posx + gs,
												posy, 1, (int) (gs * 0.3));
									else if (q21 < 0 && (q21 != 0))
										GraphicsUtil.drawArrow(g, posx + gs, posy, posx + gs, posy - 2
												* gs, 1, (int) (gs * 0.3));
								}
							}
						}
					} // Si counterflow!=0
				} // Si no esta modificado y esta en servicio
			} // Si zoom>=4
		}

		else if (simxx1 != 0) {
			// In simulation mode, cycle true draws the first half of the arrow, from the start
			// point to the midpoint, and false draws the second half. For example, horizontal
			// unswapped with p12 dominant has x running from 2 to 12, so the halves run from x+2
			// to x+7 and from x+7 to x+12 on row y+3. The last argument scales with gs.
			g.setColor(auxcolor);
			if (cycle == true) {
				GraphicsUtil.drawArrow(g, (int) ((x + simxx1) * gs),
						(int) ((y + simyy1) * gs),
						(int) ((x + (simxx2 + simxx1) / 2.0) * gs),
						(int) ((y + (simyy2 + simyy1) / 2.0) * gs), 1,
						(int) (gs * 1.5));
			} else
				GraphicsUtil.drawArrow(g,
						(int) ((x + (simxx2 + simxx1) / 2.0) * gs),
						(int) ((y + (simyy2 + simyy1) / 2.0) * gs),
						(int) ((x + simxx2) * gs), (int) ((y + simyy2) * gs), 1,
						(int) (gs * 1.5));
		}

	} // Final draw

	// Metodo que devuelve el estado logico de un componente
	@Override
	public void SimulateLogic() {

	}

	// Metodo que determina si el componente se encuentra dentro de un area
	@Override
	public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {
		// Grows the hitbox by 3 cells on each side and returns true if its top-left corner, or
		// else its bottom-right corner, lies inside the area (x1,y1)-(x2,y2), borders included;
		// only these two corners are tested. For example, Pos (10,10) with HitBox offset (0,0) and
		// size 12x4 gives corners (7,7) and (25,17). The area (0,0)-(20,20) contains the first, so
		// the result is true.
		boolean aux = true;
		int cx1 = Pos.x + HitBox.x - 3, cy1 = Pos.y + HitBox.y - 3, cx2 = Pos.x
				+ HitBox.x + HitBoxSize.width + 3;
		int cy2 = Pos.y + HitBox.y + HitBoxSize.height + 3;

		if ((x1 <= cx1) && (y1 <= cy1) && (cx1 <= x2) && (cy1 <= y2))
			aux = true;
		else if ((x1 <= cx2) && (y1 <= cy2) && (cx2 <= x2) && (cy2 <= y2))
			aux = true;
		else
			aux = false;
		return aux;
	}

	// Metodo para grabar el componente a un archivo
	@Override
	public void Save(PrintStream myPrintStream) {

		// Writes a text block opened by "describe component" plus ClassName and closed by "end
		// describe", with one key and value per line after a leading space. Doubles print in
		// Java's default form, such as 220.0, and booleans print as true or false.
		myPrintStream.println("describe component " + ClassName);
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" type " + inv_type);
		myPrintStream.println(" owner " + inv_owner);
		myPrintStream.println(" ctrla " + ctrla);
		myPrintStream.println(" cost " + inv_cost);
		myPrintStream.println(" coym " + coym);
		myPrintStream.println(" un1 " + un[0]);
		myPrintStream.println(" un2 " + un[1]);
		myPrintStream.println(" smax " + smax);
		myPrintStream.println(" sn " + sn);
		myPrintStream.println(" lifetime " + life_time);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);
		myPrintStream.println(" excv " + excv);
		myPrintStream.println(" boostv " + boostv);
		myPrintStream.println(" excang " + excang);
		myPrintStream.println(" boostang " + boostang);
		myPrintStream.println(" pfinj " + pfinj);
		myPrintStream.println(" qeinj " + qeinj);
		myPrintStream.println(" qbinj " + qbinj);
		myPrintStream.println(" pspec " + pspec);
		myPrintStream.println(" qspec " + qspec);
		myPrintStream.println(" vispec " + vispec);
		myPrintStream.println(" vspec " + vspec);
		myPrintStream.println(" emax " + emax);
		myPrintStream.println(" bmax " + bmax);
		myPrintStream.println(" emin " + emin);
		myPrintStream.println(" bmin " + bmin);
		myPrintStream.println(" iemax " + iemax);
		myPrintStream.println(" ibmax " + ibmax);
		myPrintStream.println(" pdcmax " + pdcmax);
		myPrintStream.println(" sconv1 " + sconv1);
		myPrintStream.println(" sconv2 " + sconv2);
		myPrintStream.println(" rexc " + rexc);
		myPrintStream.println(" xexc " + xexc);
		myPrintStream.println(" rboost " + rboost);
		myPrintStream.println(" xboost " + xboost);
		myPrintStream.println(" incomep " + m_incomep);
		myPrintStream.println(" incomeq " + m_incomeq);
		myPrintStream.println(" verhor " + verhor);
		myPrintStream.println(" swapPS " + swapPS);
		myPrintStream.println(" planning " + planning);
		myPrintStream.println(" project " + project);
		myPrintStream.println(" alternative " + alternative);
		myPrintStream.println(" suggest " + suggest);

		myPrintStream.println("end describe");
	}

	@Override
	public void SaveDatabase() throws SQLException {
		// Inserts one row into table Upfc. Numbers and flags are written straight into the SQL
		// text, with booleans as 1 or 0. The eight text fields go through placeholders bound
		// below, in order: Name, type, owner, ctrla, project, alternative, con1, con2. The column
		// list and the value list must stay aligned one to one.
		int x;
		PreparedStatement stmt;
		String query;
		// Los textos se pasan como parametros para no romper la sentencia SQL
		query = "INSERT INTO Upfc (XPos, YPos, Name, type, owner, ctrla, cost, coym, un1, un2, smax, sn, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, incomep, incomeq, excv, "
				+ "boostv, excang, boostang, pfinj, qeinj, qbinj, pspec, qspec, vispec, vspec, emax, bmax, emin, bmin, iemax, ibmax, pdcmax, sconv1, sconv2, rexc, xexc, rboost, xboost, verhor, swapPS, planning,U1,U2,delta1,delta2,p12,q12,p21,q21,project,alternative,suggest,con1,con2) "
				+ "VALUES ("
				+ String.valueOf(Pos.x)
				+ ","
				+ String.valueOf(Pos.y)
				+ ",?,?,?,?,"
				+ String.valueOf(inv_cost)
				+ ","
				+ String.valueOf(coym)
				+ ","
				+ String.valueOf(un[0])
				+ ","
				+ String.valueOf(un[1])
				+ ","
				+ String.valueOf(smax)
				+ ","
				+ String.valueOf(sn)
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
				+ String.valueOf(m_incomep)
				+ ","
				+ String.valueOf(m_incomeq)
				+ ","
				+ String.valueOf(excv)
				+ ","
				+ String.valueOf(boostv)
				+ ","
				+ String.valueOf(excang)
				+ ","
				+ String.valueOf(boostang)
				+ ","
				+ String.valueOf(pfinj)
				+ ","
				+ String.valueOf(qeinj)
				+ ","
				+ String.valueOf(qbinj)
				+ ","
				+ String.valueOf(pspec)
				+ ","
				+ String.valueOf(qspec)
				+ ","
				+ String.valueOf(vispec)
				+ ","
				+ String.valueOf(vspec)
				+ ","
				+ String.valueOf(emax)
				+ ","
				+ String.valueOf(bmax)
				+ ","
				+ String.valueOf(emin)
				+ ","
				+ String.valueOf(bmin)
				+ ","
				+ String.valueOf(iemax)
				+ ","
				+ String.valueOf(ibmax)
				+ ","
				+ String.valueOf(pdcmax)
				+ ","
				+ String.valueOf(sconv1)
				+ ","
				+ String.valueOf(sconv2)
				+ ","
				+ String.valueOf(rexc)
				+ ","
				+ String.valueOf(xexc)
				+ ","
				+ String.valueOf(rboost)
				+ ","
				+ String.valueOf(xboost)
				+ ","
				+ (verhor ? 1 : 0)
				+ ","
				+ (swapPS ? 1 : 0)
				+ ","
				+ String.valueOf(planning)
				+ ","
				+ String.valueOf(this.getun2())
				+ ","
				+ String.valueOf(this.getun3())
				+ ","
				+ String.valueOf(this.getdelta2())
				+ ","
				+ String.valueOf(this.getdelta3())
				+ ","
				+ String.valueOf(p12)
				+ ","
				+ String.valueOf(q12)
				+ ","
				+ String.valueOf(p21)
				+ ","
				+ String.valueOf(q21)
				+ ",?,?,"
				+ (suggest ? 1 : 0) + ",?,?)";

		// Placeholder numbers count only the question marks: 1 to 4 follow the position values, 5
		// and 6 come after q21, and 7 and 8 close the list after suggest. The U1, U2, delta1 and
		// delta2 columns receive getun2(), getun3(), getdelta2() and getdelta3().
		stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setString(1, ComponentName);
		stmt.setString(2, inv_type);
		stmt.setString(3, inv_owner);
		stmt.setString(4, ctrla);
		stmt.setString(5, project);
		stmt.setString(6, alternative);
		stmt.setString(7, con1);
		stmt.setString(8, con2);
		// executeUpdate returns the affected row count, kept in x. An SQLException from preparing
		// or executing propagates to the caller.
		x = stmt.executeUpdate();
		stmt.close();
	}

	@Override
	public void InformAllComponents() {
		// Rebuilds the record of what this component connects to. con1 and con2 are reset to a
		// single space, then output pins and input pins are scanned. Without swapPS, a neighbour
		// on an output pin becomes con2 and sets ctrla2, and one on an input pin becomes con1 and
		// sets ctrla1; swapPS exchanges the two. A neighbour counts when either InformInput or
		// InformOutput returns something other than -1.
		Busbar MyBusbar = null;
		int nc = 0, inp = -1, out = -1;
		comp ConnectedComponent;

		setcon1(" ");
		setcon2(" ");

		// Inspeccion de los oPins (el Upfc se conecta por ahi)
		for (int o = 0; o < Outputs; o++)
			for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
				ConnectedComponent = (comp) OPin[o].ConnComps.elementAt(ix);

				// This is checked before the self-skip. MyBusbar keeps the last Busbar seen on any
				// output pin, and the input loop takes it from its own pins in the same way.
				if (ConnectedComponent instanceof Busbar)
					MyBusbar = (Busbar) ConnectedComponent;

				if (ConnectedComponent == this)
					continue;

				// nc counts non-self neighbours on the output pins. A second one only prints a
				// warning when DeepEdit.PrintConnecWarnings is set, and the later neighbour's name
				// replaces the earlier one.
				nc++;
				if ((nc > 1) && DeepEdit.PrintConnecWarnings)
					System.out
							.println(" !!!Error: mas de una componente al final de un Upfc!!!");

				// The ctrla lookups need MyBusbar to be set by a Busbar met at or before this
				// point in the scan, which may be the neighbour itself.
				inp = ConnectedComponent.InformInput(this);
				if (inp != -1) {
					if (swapPS) {
						setcon1(ConnectedComponent.ComponentName);
						ctrla1 = MyBusbar.getctrla();
					} else {
						setcon2(ConnectedComponent.ComponentName);
						ctrla2 = MyBusbar.getctrla();
					}
				}

				out = ConnectedComponent.InformOutput(this);
				if (out != -1) {
					if (swapPS) {
						setcon1(ConnectedComponent.ComponentName);
						ctrla1 = MyBusbar.getctrla();
					} else {
						setcon2(ConnectedComponent.ComponentName);
						ctrla2 = MyBusbar.getctrla();
					}
				}
			}

		// Counting restarts for the input pins, while MyBusbar carries over from the output scan.
		nc = 0;
		// Inspeccion de los iPins (el Upfc se conecta por ahi)
		for (int i = 0; i < Inputs; i++)
			for (int ix = 0; ix < IPin[i].ConnComps.size(); ix++) {
				ConnectedComponent = (comp) IPin[i].ConnComps.elementAt(ix);

				if (ConnectedComponent instanceof Busbar)
					MyBusbar = (Busbar) ConnectedComponent;

				if (ConnectedComponent == this)
					continue;

				nc++;
				if ((nc > 1) && DeepEdit.PrintConnecWarnings)
					System.out
							.println(" !!!Error: mas de una componente al final de una linea Inputs= "
									+ Inputs);

				inp = ConnectedComponent.InformInput(this);
				if (inp != -1) {

					if (swapPS) {
						setcon2(ConnectedComponent.ComponentName);
						ctrla2 = MyBusbar.getctrla();
					} else {
						setcon1(ConnectedComponent.ComponentName);
						ctrla1 = MyBusbar.getctrla();

					}
				}

				out = ConnectedComponent.InformOutput(this);
				if (out != -1) {
					if (swapPS) {
						setcon2(ConnectedComponent.ComponentName);
						ctrla2 = MyBusbar.getctrla();
					} else {
						setcon1(ConnectedComponent.ComponentName);
						ctrla1 = MyBusbar.getctrla();

					}
				}
			}
	}

	@Override
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		// Looks up a parameter by name, ignoring case, and fills oData with its value as text, a
		// data type and a group. Known names read the live fields. U1 and U2 return the same
		// values as un1 and un2, and delta1 and delta2 read getdelta2() and getdelta3().
		String sValue = null;
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;
		
		// The group is preset to Operation, and a matched branch also hands its own group to
		// setValue.
		oData.seteGroup(parameterGroup.Operation);
		
		// Each matched branch sets all three of sValue, eDataType and eGroup, so a new name needs
		// all three.
		if(sParameterName.equalsIgnoreCase("Name")) {
			sValue = getName();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("alias")) {
			sValue = getalias();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("con1")) {
			sValue = getcon1();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("con2")) {
			sValue = getcon2();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("un1")) {
			sValue = String.valueOf(getun1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("un2")) {
			sValue = String.valueOf(getun2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("U1")) {
			sValue = String.valueOf(getun1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("U2")) {
			sValue = String.valueOf(getun2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("sn")) {
			sValue = String.valueOf(getsn());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("smax")) {
			sValue = String.valueOf(getsmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("sc")) {
			sValue = String.valueOf(getsc());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("inservicei")) {
			sValue = String.valueOf(getinservicei());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("inservice")) {
			sValue = String.valueOf(getinservice());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("delta1")) {
			sValue = String.valueOf(getdelta2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("delta2")) {
			sValue = String.valueOf(getdelta3());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("ibmax")) {
			sValue = String.valueOf(getibmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("iemax")) {
			sValue = String.valueOf(getiemax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("p12")) {
			sValue = String.valueOf(getp12());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("p21")) {
			sValue = String.valueOf(getp21());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("q12")) {
			sValue = String.valueOf(getq12());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("q21")) {
			sValue = String.valueOf(getq21());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("bmax")) {
			sValue = String.valueOf(getbmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("bmin")) {
			sValue = String.valueOf(getbmin());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("boostang")) {
			sValue = String.valueOf(getboostang());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("boostv")) {
			sValue = String.valueOf(getboostv());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("emax")) {
			sValue = String.valueOf(getemax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("emin")) {
			sValue = String.valueOf(getemin());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("excang")) {
			sValue = String.valueOf(getexcang());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("excv")) {
			sValue = String.valueOf(getexcv());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("pdcmax")) {
			sValue = String.valueOf(getpdcmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("pfinj")) {
			sValue = String.valueOf(getpfinj());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("pspec")) {
			sValue = String.valueOf(getpspec());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("qbinj")) {
			sValue = String.valueOf(getqbinj());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("qeinj")) {
			sValue = String.valueOf(getqeinj());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("qspec")) {
			sValue = String.valueOf(getqspec());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("rboost")) {
			sValue = String.valueOf(getrboost());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("rexc")) {
			sValue = String.valueOf(getrexc());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("sconv1")) {
			sValue = String.valueOf(getsconv1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("sconv2")) {
			sValue = String.valueOf(getsconv2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("vispec")) {
			sValue = String.valueOf(getvispec());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("vspec")) {
			sValue = String.valueOf(getvspec());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("xboost")) {
			sValue = String.valueOf(getxboost());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("xexc")) {
			sValue = String.valueOf(getxexc());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		else if(sParameterName.equalsIgnoreCase("type")) {
			sValue = getinv_type();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("owner")) {
			sValue = getinv_owner();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("lifetime")) {
			sValue = String.valueOf(getlife_time());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("entryperiod")) {
			sValue = String.valueOf(getentry_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("exitperiod")) {
			sValue = String.valueOf(getexit_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("cost")) {
			sValue = String.valueOf(getinv_cost());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("coym")) {
			sValue = String.valueOf(getcoym());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("entrymonth")) {
			sValue = String.valueOf(getentry_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("exitmonth")) {
			sValue = String.valueOf(getexit_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("alternative")) {
			sValue = getalternative();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("planning")) {
			sValue = String.valueOf(getplanning());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("project")) {
			sValue = getproject();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("incomep")) {
			sValue = String.valueOf(getm_incomep());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("incomeq")) {
			sValue = String.valueOf(getm_incomeq());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("suggest")) {
			sValue = String.valueOf(getsuggest());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Economic;
		}		else if(sParameterName.equalsIgnoreCase("ctrla")) {
			sValue = getctrla();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Location;
		}		else if(sParameterName.equalsIgnoreCase("Xpos")) {
			sValue = String.valueOf(getxpos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}		else if(sParameterName.equalsIgnoreCase("Ypos")) {
			sValue = String.valueOf(getypos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}		else if(sParameterName.equalsIgnoreCase("swapPS")) {
			sValue = String.valueOf(getswapPS());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Location;
		}		else if(sParameterName.equalsIgnoreCase("verhor")) {
			sValue = String.valueOf(getverhor());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Location;
		}
		
		// A null sValue means no branch matched, or a matched string getter such as getName()
		// returned null. String.valueOf never returns null here, so numeric names always take this
		// first path.
		if(sValue != null) {
			oData.setValue(sValue, eDataType, eGroup);
		}
		else {
			// Unknown names fall back first to mData, where setParameterInfo stores names it does
			// not know, and then to DeepEdit's defaults for ClassName. When both miss, the assert
			// fires only with assertions enabled, and false is returned either way.
			ParameterData oDataOld = mData.get(sParameterName);
			if(oDataOld == null) {
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if(oDataOld == null) {
					assert false : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
					return false;
				}
			}
			oDataOld.copyParameterInto(oData);
		}
		
		return true;
	}

	@Override
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		// Mirrors getParameterInfo: the name selects a field, and the text in pData is parsed into
		// it. Every path returns true, so an unknown name is never reported through the result.
		// Malformed numbers throw NumberFormatException, a null value makes Double.parseDouble
		// throw NullPointerException, and boolean fields read any text other than true, in any
		// case, as false.
		String sValue = pData.getValue();
		
		// Each test is an independent if that returns, and no two names match the same input
		// ignoring case, so the order of the tests does not change the result.
		if(sParameterName.equalsIgnoreCase("Name")) {
			setName(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("alias")) {
			setalias(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("con1")) {
			setcon1(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("con2")) {
			setcon2(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("un1")) {
			// U1 and U2 write the same fields as un1 and un2.
			setun1(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("un2")) {
			setun2(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("U1")) {
			setun1(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("U2")) {
			setun2(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("sn")) {
			setsn(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("smax")) {
			setsmax(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("sc")) {
			setsc(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("inservicei")) {
			// inservicei uses Integer.parseInt, so text such as 1.0 throws, unlike the integer
			// fields further down, which parse as double and truncate.
			setinservicei(Integer.parseInt(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("inservice")) {
			setinservice(Boolean.parseBoolean(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("delta1")) {
			// delta1 and delta2 write through setdelta2 and setdelta3, matching the getters
			// getParameterInfo uses for them.
			setdelta2(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("delta2")) {
			setdelta3(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("ibmax")) {
			setibmax(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("iemax")) {
			setiemax(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("p12")) {
			setp12(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("p21")) {
			setp21(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("q12")) {
			setq12(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("q21")) {
			setq21(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("bmax")) {
			setbmax(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("bmin")) {
			setbmin(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("boostang")) {
			setboostang(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("boostv")) {
			setboostv(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("emax")) {
			setemax(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("emin")) {
			setemin(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("excang")) {
			setexcang(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("excv")) {
			setexcv(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("pdcmax")) {
			setpdcmax(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("pfinj")) {
			setpfinj(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("pspec")) {
			setpspec(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("qbinj")) {
			setqbinj(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("qeinj")) {
			setqeinj(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("qspec")) {
			setqspec(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("rboost")) {
			setrboost(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("rexc")) {
			setrexc(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("sconv1")) {
			setsconv1(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("sconv2")) {
			setsconv2(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("vispec")) {
			setvispec(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("vspec")) {
			setvspec(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("xboost")) {
			setxboost(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("xexc")) {
			setxexc(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("swapPS")) {
			setswapPS(Boolean.parseBoolean(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("verhor")) {
			// Goes through setverhor, so a change also re-lays and re-registers the pins on
			// DeepEdit.PinGrid.
			setverhor(Boolean.parseBoolean(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("type")) {
			setinv_type(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("owner")) {
			setinv_owner(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("lifetime")) {
			// Integer fields are parsed as double and then cast, which truncates toward zero: 12.7
			// becomes 12 and -1.5 becomes -1.
			setlife_time((int) Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("entryperiod")) {
			setentry_period((int) Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("exitperiod")) {
			setexit_period((int) Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("cost")) {
			setinv_cost(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("coym")) {
			setcoym(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("entrymonth")) {
			setentry_month((int) Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("exitmonth")) {
			setexit_month((int) Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("alternative")) {
			setalternative(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("planning")) {
			setplanning((int) Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("project")) {
			setproject(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("incomep")) {
			setm_incomep(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("incomeq")) {
			setm_incomeq(Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("suggest")) {
			setsuggest(Boolean.parseBoolean(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("ctrla")) {
			setctrla(sValue);
			return true;
		}		if(sParameterName.equalsIgnoreCase("Xpos")) {
			// Positions use the same truncating parse as the other integer fields.
			setxpos((int) Double.parseDouble(sValue));
			return true;
		}		if(sParameterName.equalsIgnoreCase("Ypos")) {
			setypos((int) Double.parseDouble(sValue));
			return true;
		}

		// Parametros desconocidos se guardan en el mapa generico
		ParameterData pDataOld = mData.get(sParameterName);
		// An existing map entry keeps its object and only takes the new value text. Otherwise
		// pData is put into mData under this name, where getParameterInfo finds it later through
		// mData.get.
		if(pDataOld != null) {
			pDataOld.setValue(sValue);
		}
		else {
			mData.put(sParameterName, pData);
		}
		
		return true;
	}
}
