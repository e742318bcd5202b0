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

/** defines a transformer **/
public class Trafo extends ndb_branch {

	protected double uk, pcu, pfe, i0, z0_z1, r0_x0;
	/**
	 * Index 0 is winding 1 and index 1 is winding 2, as in ur below.
	 */
	protected double re[] = new double[2];
	protected double xe[] = new double[2];
	protected double t_re, t_im, zsl, sollt;
	protected int maxt;
	/**
	 * These are grid offsets for the animated arrow, set by SimulateSetUpFlows. simx1 == 0 means
	 * no arrow.
	 */
	public double simx1, simx2, simy1, simy2;
	protected double ur[] = new double[2];
	protected double t_re_old, t_im_old, uk_old;
	/**
	 * Set by InformRelativePosition and read by draw to place the flow labels.
	 */
	protected boolean above=true;

	/** Constructor for new instances created in DeepEdit
	 @param PinGrid is the Pin matrix in DeepEdit
	 @param x is the x position
	 @param y is the y position
	 @param entryperiod is the default entry period for the datatags
	 @param exitperiod is the default exit period for the datatags
	 @param entrymonth is the default entry month for the datatags
	 @param exitmonth is the default exit month for the datatags
	 */
	public Trafo(Pin PinGrid[][], int x, int y,
			int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(1, x, y, 2, entryperiod, exitperiod, entrymonth, exitmonth);
		setName("Trafo");
		ClassName = "Trafo";
		// verhor is forced to false just before the check below, so a new transformer always gets
		// the horizontal pin layout.
		verhor = false;
		swapPS = false;
		project = "NONE";
		alternative = "NONE";
		suggest = false;
		if (verhor) {
			IPin[0] = new InputPin("A", 3, 1, 0, 3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		} else {
			IPin[0] = new InputPin("A", 1, 3, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		}
		inv_type = "A";
		q21 = 0;
		p21 = 0;
		q12 = 0;
		p12 = 0;
		zsl = 0;
		maxt = 0;
		sollt = 0;
		ur[0] = 0;
		ur[1] = 0;
		// maxt is 0 at this point, so t_re starts at 1.0.
		actualizet();
		RegisterPins(PinGrid, x, y);
	}

	/** Constructor for existing instances
	 @param PinGrid is the Pin matrix in DeepEdit
	 @param x is the x position
	 @param y is the y position
	 @param Name is the component name
	 @param type is the component label
	 @param cost is the  investment data tag
	 @param coym is the cost and yearly maintenance data tag
	 @param un1 is the nominal voltage of the first winding
	 @param un2 is the nominal voltage of the second winding
	 @param ur1 is the set-point voltage of the first winding
	 @param ur2 is the set-point voltage of the second winding
	 @param smax is the maximum apparent power data tag
	 @param sn is the nominal apparent power of the transformer
	 @param entryperiod is the investment entry period data tag
	 @param exitperiod is the investment exit period data tag
	 @param entrymonth is the investment entry month data tag
	 @param exitmonth is the investment exit month data tag
	 @param uk is the short-circuit voltage
	 @param pcu is the Joule losses
	 @param pfe is the no-load losses
	 @param i0 is the no-load current
	 @param z0_z1 is the zero-sequence impedance over the positive sequence impedance
	 @param r0_x0 is the zero-sequence resistance over the zero-sequence reactance
	 @param verhor is true if the component is vertical mounted
	 @param swapPS swaps the Primary with the Secondary (in some box..)
	 @param owner is the owner of the component
	 @param alias is the alias of the component
	 @param ctrla is the Area Number the component belongs to
	 @param zsl is the tap range in percent
	 @param maxt is the maximum number of taps
	 @param sollt is the current tap position
	 @param t_im is the imaginary component of the voltage tap
	 */
	public Trafo(Pin PinGrid[][], int x, int y, String Name, String type,
			String alias, String owner, String ctrla, double cost, double coym,
			double un1, double un2, double ur1, double ur2, double smax,
			double sn, int lifetime, int entryperiod, int exitperiod,
			int entrymonth, int exitmonth, double incomep, double incomeq,
			double uk, double pcu, double pfe, double i0, double z0_z1,
			double r0_x0, boolean verhor, boolean swapPS, int planning, double zsl,
			int maxt, double sollt, double t_im, String project, String alternative,
			boolean suggest, double sc, boolean inservice) {
		super(1, x, y, 2, Name, type, alias, owner, ctrla, cost, coym, un1, un2,
				smax, lifetime,
				entryperiod, exitperiod, entrymonth, exitmonth, incomep, incomeq, verhor, planning, sc);
		this.project = project;
		this.alternative = alternative;
		this.suggest = suggest;
		this.swapPS = swapPS;
		ClassName = "Trafo";
		this.inservice = inservice;
		this.verhor = verhor;
		if (this.verhor) {
			IPin[0] = new InputPin("A", 3, 1, 0, 3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		} else {
			IPin[0] = new InputPin("A", 1, 3, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		}
		this.sn = sn;
		this.uk = uk;
		this.pcu = pcu;
		this.pfe = pfe;
		this.i0 = i0;
		this.z0_z1 = z0_z1;
		this.r0_x0 = r0_x0;
		q21 = 0;
		p21 = 0;
		q12 = 0;
		p12 = 0;
		this.zsl = zsl;
		this.maxt = maxt;
		// A zero set-point falls back to the nominal voltage, which keeps ueb finite in the
		// impedance formulas.
		if (ur1 == 0) {
			ur[0] = un1;
		} else {
			ur[0] = ur1;
		}
		if (ur2 == 0) {
			ur[1] = un2;
		} else {
			ur[1] = ur2;
		}
		this.sollt = sollt;
		this.t_im = t_im;
		// This has to run after zsl, maxt, sollt and t_im are assigned, since t_re is derived from
		// them.
		actualizet();
		RegisterPins(PinGrid, x, y);
	}

	/** Constructor to use from Copy function
	 @param CompToCopy is the comp object that calls the function
	 @param xo the new x position for the copy
	 @param yo the new y position for the copy
	 */
	public Trafo(comp CompToCopy, int xo, int yo) {
		// project, alternative and suggest are reset here, so a copy never inherits them.
		super(CompToCopy, xo, yo);
		project = "NONE";
		alternative = "NONE";
		suggest = false;
	}

	/** gets the short-circuit voltage
	 @return the short-circuit voltage
	 */
	public double getuk() {
		return uk;
	}

	/** gets the tap voltaje of winding 1
	 @return the tap voltaje of winding 1
	 */
	public double getur1() {
		return ur[0];
	}

	/** gets the tap voltaje of winding 2
	 @return the tap voltaje of winding 2
	 */
	public double getur2() {
		return ur[1];
	}

	/** gets the Joule losses
	 @return the Joule losses
	 */
	public double getpcu() {
		return pcu;
	}

	/** gets the no-load losses
	 @return the no-load losses
	 */
	public double getpfe() {
		return pfe;
	}

	/** gets the no-load current
	 @return the no-load current
	 */
	public double geti0() {
		return i0;
	}

	/** gets the ratio of the zero-sequence impedance to the positive-sequence impedance
	 @return the ratio of the zero-sequence impedance to the positive-sequence impedance
	 */
	public double getz0_z1() {
		return z0_z1;
	}

	/** gets the ratio of the zero-sequence resistance to the zero-sequence reactance
	 @return the ratio of the zero-sequence resistance to the zero-sequence reactance
	 */
	public double getr0_x0() {
		return r0_x0;
	}

	/** gets the accumulated real voltage drop for winding 1
	 @return the accumulated real voltage drop for winding 1
	 */
	public double getre1() {
		return re[0];
	}

	/** gets the accumulated real voltage drop for winding 2
	 @return the accumulated real voltage drop for winding 2
	 */
	public double getre2() {
		return re[1];
	}

	/** gets the accumulated imaginary voltage drop for winding 1
	 @return the accumulated imaginary voltage drop for winding 1
	 */
	public double getxe1() {
		return xe[0];
	}

	/** gets the accumulated imaginary voltage drop for winding 2
	 @return the accumulated imaginary voltage drop for winding 2
	 */
	public double getxe2() {
		return xe[1];
	}

	/** gets the real part of the voltage tap
	 @return the real part of the voltage tap
	 */
	public double gett_re() {
		return t_re;
	}

	/** gets the maximum tap ratio
	 @return the maximum tap ratio
	 */
	public double gett_remax() {
		if (maxt == 0) {
			return 1.0;
		} else {
			// This equals the t_re that actualizet gives when sollt == maxt. For example, zsl = 10
			// gives 1.1. With no taps (maxt == 0) it is 1.0, whatever zsl holds.
			return zsl / 100.0 + 1.0;
		}
	}

	/** gets the imaginary part of the voltage tap
	 @return the imaginary part of the voltage tap
	 */
	public double gett_im() {
		return t_im;
	}

	/** gets the previous real part of the voltage tap
	 @return the previous real part of the voltage tap
	 */
	public double gett_re_old() {
		return t_re_old;
	}

	/** gets the previous imaginary part of the voltage tap
	 @return the previous imaginary part of the voltage tap
	 */
	public double gett_im_old() {
		return t_im_old;
	}

	/** gets the previous short-circuit voltage
	 @return the previous short-circuit voltage
	 */
	public double getuk_old() {
		return uk_old;
	}

	/** gets the tap range in percent
	 @return the tap range in percent
	 */
	public double getzsl() {
		return zsl;
	}

	/** gets the maximum number of taps
	 @return the maximum number of taps
	 */
	public int getmaxt() {
		return maxt;
	}

	/** gets the current tap number
	 @return the current tap number
	 */
	public double getsollt() {
		return sollt;
	}

	/** sets the short-circuit voltage
	 @param n is the short-circuit voltage
	 */
	public void setuk(double n) {
		uk = n;
	}

	/** sets the voltage tap for winding 1
	 @param n is the voltage tap for winding 1
	 */
	public void setur1(double n) {
		ur[0] = n;
	}

	/** sets the voltage tap for winding 2
	 @param n is the voltage tap for winding 2
	 */
	public void setur2(double n) {
		ur[1] = n;
	}

	/** sets the Joule losses
	 @param n is the Joule losses
	 */
	public void setpcu(double n) {
		pcu = n;
	}

	/** sets the no-load losses
	 @param n is the no-load losses
	 */
	public void setpfe(double n) {
		pfe = n;
	}

	/** sets the no-load current
	 @param n is the no-load current
	 */
	public void seti0(double n) {
		i0 = n;
	}

	/** sets the ratio of the zero-sequence impedance to the positive-sequence impedance
	 @param n is the ratio of the zero-sequence impedance to the positive-sequence impedance
	 */
	public void setz0_z1(double n) {
		z0_z1 = n;
	}

	/** sets the ratio of the zero-sequence resistance to the zero-sequence reactance
	 @param n is the ratio of the zero-sequence resistance to the zero-sequence reactance
	 */
	public void setr0_x0(double n) {
		r0_x0 = n;
	}

	/** sets the accumulated voltage drop for winding 1
	 @param n is the accumulated voltage drop for winding 1
	 */
	public void setre1(double n) {
		re[0] = n;
	}

	/** sets the accumulated voltage drop for winding 2
	 @param n is the accumulated voltage drop for winding 2
	 */
	public void setre2(double n) {
		re[1] = n;
	}

	/** sets the accumulated voltage drop for winding 1
	 @param n is the accumulated voltage drop for winding 1
	 */
	public void setxe1(double n) {
		xe[0] = n;
	}

	/** sets the accumulated voltage drop for winding 2
	 @param n is the accumulated voltage drop for winding 2
	 */
	public void setxe2(double n) {
		xe[1] = n;
	}

	/** sets the real part of the voltage tap
	 @param n is the real part of the voltage tap
	 */
	public void sett_re(double n) {
		t_re = n;
	}

	/** sets the imaginary part of the voltage tap
	 @param n is the imaginary part of the voltage tap
	 */
	public void sett_im(double n) {
		t_im = n;
	}

	/** sets the old value of the real part of the voltage tap
	 @param n is the previous value of the real part of the voltage tap
	 */
	public void sett_re_old(double n) {
		t_re_old = n;
	}

	/** sets the old value of the imaginary part of the voltage tap
	 @param n is the previous value of the imaginary part of the voltage tap
	 */
	public void sett_im_old(double n) {
		t_im_old = n;
	}

	/** sets the old value of the short-circuit voltage
	 @param n is the previous value of the short-circuit voltage
	 */
	public void setuk_old(double n) {
		uk_old = n;
	}

	/** sets the tap range in percent
	 @param n is the tap range in percent
	 */
	public void setzsl(double n) {
		zsl = n;
	}

	/** sets the maximum number of tap positions
	 @param n is the maximum number of tap positions
	 */
	public void setmaxt(int n) {
		maxt = n;
	}

	/** sets the current tap position
	 @param n is the current tap position
	 */
	public void setsollt(double n) {
		sollt = n;
	}

	/** sets whether the transformer is vertical or horizontal mounted
	 @param n is true for vertical mounted
	 */
	@Override
	public void setverhor(boolean n) {
		// Pins are removed from the grid at their old positions before the hitbox and pins change,
		// and registered again after verhor is updated. Registering first would leave stale pins
		// at the old orientation. Nothing happens when the orientation is unchanged.
		if (verhor != n) {
			RemovePinsGrid(DeepEdit.PinGrid);
			if (n) {
				setHitbox(4, 12, 1, 4, 4, 6);
				setPins(3, 1, 0, 3, 0, 0,
						3, 13, 0, -3, 0, 0);
			} else {
				setHitbox(12, 4, 4, 1, 6, 4);
				setPins(1, 3, 3, 0, 0, 0,
						13, 3, -3, 0, 0, 0);
			}
			verhor = n;
			RegisterPins(DeepEdit.PinGrid, getxpos(), getypos());
		}
	}

	/** gets the positive-sequence resistance value
	 * @param Sref is the base power value
	 * @return the positive-sequence resistance value
	 */
	@Override
	public double getSeriesResistance(double Sref) {
		// The ratio of nominal voltages is divided by the ratio of set-point voltages, so ueb is 1
		// when the set-points match the nominals. For example, un 110/20 with ur 110/20 gives 5.5
		// / 5.5 = 1, and ur1 = 121 gives 5.5 / 6.05 ≈ 0.909. A zero ur1 makes ueb infinite and a
		// zero ur2 makes it zero. The existing-instance constructor replaces a zero set-point with
		// the nominal value, but setur1 and setur2 do not.
		double ueb = getun1() / getun2() / (getur1() / getur2());
		// The resistance is referred to the base Sref and scaled by ueb squared. For example, pcu
		// = 100, sn = 40, Sref = 100 and ueb = 1 give 100 * 0.001 / 40 * 100 / 40 = 0.00625.
		return getpcu() * 0.001 * ueb * ueb
				/ getsn() * Sref / getsn();
	}

	/** gets the positive-sequence reactance value
	 * @param Sref is the base power value
	 * @return the positive-sequence reactance value
	 */
	@Override
	public double getSeriesReactance(double Sref) {
		double dSeriesReactance;
		double dSeriesResistance;
		dSeriesResistance = getSeriesResistance(Sref);
		double ueb = getun1() / getun2() / (getur1() / getur2());
		// The impedance magnitude comes from the short-circuit voltage in percent, on the same
		// base and ratio as the resistance. For example, uk = 10, ueb = 1, Sref = 100 and sn = 40
		// give z = 0.25, and then x = sqrt(0.0625 - 0.00625²) ≈ 0.24992.
		double z = getuk() * 0.01 * ueb * ueb * Sref
				/ getsn();
		// The sign of uk carries over to the reactance, so a negative uk gives a negative
		// reactance of the same size. If the resistance exceeds |z|, the square root yields NaN.
		if (getuk() >= 0) {
			dSeriesReactance = Math.sqrt(z * z - dSeriesResistance
					* dSeriesResistance);
		} else {
			dSeriesReactance = -Math.sqrt(z * z - dSeriesResistance
					* dSeriesResistance);
		}
		return dSeriesReactance;
	}

	/** gets the positive-sequence susceptance value
	 * @param Sref is the base power value
	 * @return the positive-sequence susceptance value
	 */
	public double getShuntSusceptance(double Sref) {
		// The no-load current in percent is scaled by sn / Sref and halved. For example, i0 = 1,
		// sn = 40 and Sref = 100 give 0.01 * 0.5 * 0.4 = 0.002.
		return geti0() * 0.01 * 0.5
				/ Sref * getsn();
	}

	/** updates the real part of the voltage tap from the tap position
	 */
	public void actualizet() {
		if (maxt == 0) {
			t_re = 1.0;
		} else if (t_im != 0) {
			t_re = 1.0;
		} else {
			// The ratio moves linearly from 1 over the tap range. For example, zsl = 10, maxt = 5
			// and sollt = 2 give 10 * 2 / 5 / 100 + 1 = 1.04, and sollt = -5 gives 0.9. The maxt
			// == 0 branch keeps this division from running with a zero divisor. A non-zero t_im
			// pins the real part at 1.0 whatever the tap position.
			t_re = zsl * sollt / (double) maxt / 100.0 + 1.0;
		}
	}

	/** Copies an instance from Order() or Copy() in DeepEdit
	 @param xo is the x position of the copy
	 @param yo is the y position of the copy
	 @return a comp object
	 */
	@Override
	public comp Copy(int xo, int yo) {
		Trafo NewComponent = new Trafo(this, xo, yo);
		NewComponent.setun1(getun1());
		NewComponent.setun2(getun2());
		NewComponent.setur1(getur1());
		NewComponent.setur2(getur2());
		NewComponent.setlife_time(getlife_time());
		NewComponent.setentry_period(getentry_period());
		NewComponent.setexit_period(getexit_period());
		NewComponent.setcoym(getcoym());
		NewComponent.setinv_cost(getinv_cost());
		NewComponent.setinv_type(getinv_type());
		NewComponent.setinv_owner(getinv_owner());
		NewComponent.setm_incomep(getm_incomep());
		NewComponent.setm_incomeq(getm_incomeq());
		NewComponent.setuk(getuk());
		NewComponent.setpcu(getpcu());
		NewComponent.setpfe(getpfe());
		NewComponent.seti0(geti0());
		NewComponent.setz0_z1(getz0_z1());
		NewComponent.setr0_x0(getr0_x0());
		// setverhor moves pins only if the copy's orientation differs from the one given.
		NewComponent.setverhor(getverhor());
		NewComponent.setswapPS(getswapPS());
		NewComponent.setzsl(getzsl());
		NewComponent.setmaxt(getmaxt());
		NewComponent.setsmax(getsmax());
		NewComponent.setsc(getsc());
		NewComponent.setsn(getsn());
		NewComponent.setsollt(getsollt());
		NewComponent.sett_im(gett_im());
		// This needs zsl, maxt, sollt and t_im set first, which the lines above do.
		NewComponent.actualizet();
		NewComponent.setctrla(getctrla());
		NewComponent.setalias(getalias());
		return NewComponent;
	}

	/** Simulates the Flows and other graphical artifacts
	 @param sref is the power base value
	 */
	@Override
	public void SimulateSetUpFlows(double sref) {
		// Determine the direction of the power flow
		// and the load color for the animated arrow
		final double counterflow = Math.abs(p12) + Math.abs(p21);
		final double diffflow = Math.abs(p12) - Math.abs(p21);
		// simx1 is cleared before the early return below, because draw uses simx1 != 0 as the sign
		// that an animated arrow should be shown. Without this reset, a branch whose flow drops to
		// zero would keep drawing its old arrow.
		simx1 = 0;
		final double belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21) +
				Math.abs(q21) * Math.abs(q21));
		final double belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12) +
				Math.abs(q12) * Math.abs(q12));
		// The larger apparent flow of the two ends is taken as a fraction of smax * sc. The flows
		// are scaled by sref, so they are held per unit. For example, p12 = 0.3, q12 = 0.4 and
		// sref = 100 give 50 against smax = 100 and sc = 1, which is 0.5 and shows orange. A zero
		// smax * sc with any flow gives infinity and shows red.
		final double belastung = Math.max(belastung1, belastung2) / (getsmax() *
				sc) * sref;

		if (belastung >= 1.0) {
			auxcolor = Color.red;
		} else if (belastung >= 0.9) {
			auxcolor = Color.magenta;
		} else if (belastung >= 0.5) {
			auxcolor = Color.orange;
		} else {
			auxcolor = Color.green;
		}

		// Only active power counts here, so a purely reactive flow still sets the load colour but
		// leaves simx1 at 0 and draws no arrow.
		if (counterflow == 0) {
			return;
		}

		if (verhor) {
			// The end with the larger |p| is taken as the sending end. When both magnitudes are
			// equal, the sign comparison decides. The arrow runs along the component axis between
			// grid offsets 2 and 12, and swapPS mirrors it.
			if (Math.abs(p12) > Math.abs(p21) || (diffflow == 0 && p12 > p21)) {
				simx1 = 3;
				simx2 = 3;
				if (swapPS) {
					simy1 = 12;
					simy2 = 2;
				} else {
					simy1 = 2;
					simy2 = 12;
				}
			} else {
				simx1 = 3;
				simx2 = 3;
				if (swapPS) {
					simy1 = 2;
					simy2 = 12;
				} else {
					simy1 = 12;
					simy2 = 2;
				}
			}
		} else {
			if (Math.abs(p12) > Math.abs(p21) || (diffflow == 0 && p12 > p21)) {
				if (swapPS) {
					simx1 = 12;
					simx2 = 2;
				} else {
					simx1 = 2;
					simx2 = 12;
				}
				simy1 = 3;
				simy2 = 3;
			} else {
				if (swapPS) {
					simx1 = 2;
					simx2 = 12;
				} else {
					simx1 = 12;
					simx2 = 2;
				}
				simy1 = 3;
				simy2 = 3;
			}
		}

	}

	/** Informs all connected components to colaborate with its relative position(above or below)
	 @param ActVector is the Vector to check if there are components
	 */
	public boolean InformRelativePosition(Vector ActVector) {
		// This looks at the first entry of the vector that is not this transformer and returns
		// true at once. The field above is set to true if this transformer is an input of that
		// component and to false if it is an output. When both hold, output wins because it is
		// checked last. When neither holds, above keeps its earlier value. An empty vector, or one
		// holding only this transformer, returns false and leaves above unchanged.
		int nc = 0, inp = -1, out = -1;
		comp ConnectedComponent;

		for (int ix = 0; ix < ActVector.size(); ix++) {
			ConnectedComponent = (comp) ActVector.elementAt(ix);
			if (ConnectedComponent != this) {

				inp = ConnectedComponent.InformInput(this);
				if (inp != -1) { // Es ist ein Eingang der ConnectedComponent
					above=true;
				}
				out = ConnectedComponent.InformOutput(this);
				if (out != -1) { // Es ist ein Ausgang der ConnectedComponent
					above=false;
				}
				return true;
			}
		}
		return false;
	}

	/** Shows statistics for this component
	 @param ix is the component order number
	 @param sref is the power base value
	 */
	public String Statistic(int ix, double sref) {
		String linea = "";
		// Connections are refreshed first so that con1 and con2 are current in the line.
		InformAllComponents();
		linea = (StringUtil.printf(ix, 4) + " " + StringUtil.printf(
				ComponentName, 40) + " "
				+ StringUtil.printf(getcon1(), 20) + " "
				+ StringUtil.printf(getcon2(), 20) + " "
				+ StringUtil.printf(inv_cost, 10, 2) + " "
				+ StringUtil.printf(coym, 10, 2) + " "
				+ StringUtil.printf(inv_type, 10) + " "
				+ StringUtil.printf(inv_owner, 10) + " "
				+ StringUtil.printf(life_time, 4) + " "
				+ StringUtil.printf(entry_period, 5) + " "
				+ StringUtil.printf(sn, 10, 2) + " "
				+ StringUtil.printf(smax, 10, 2) + " "
				+ StringUtil.printf(sc, 10, 4) + " "
				+ StringUtil.printf(smax / un[0] / Math.sqrt(3) / sref * 1000, 10, 2)
				+ " "
				+ StringUtil.printf(un[0], 10, 2) + " "
				+ StringUtil.printf(getSeriesResistance(sref), 10, 5) + " "
				+ StringUtil.printf(getSeriesReactance(sref), 10, 5) + " "
				+ StringUtil.printf(getShuntSusceptance(sref), 12, 5)
				);
		return linea;
	}


	/** Draws the component
	 @param g is the Graphics2D object
	 @param xp is the actual raw x position
	 @param yp is the actual raw y position
	 @param gs is the actual grid size in Pixels
	 @param Modifiedstate indicates if in edit mode
	 @param Simulate indicates if simulating
	 @param cycle indicates if simulating
	 @param ShowReactive indicates if the reactive power flow should be shown
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs,
			boolean Modifiedstate, boolean Simulate, boolean cycle,
			boolean ShowReactive, double sref) {
		super.draw(g, xp, yp, gs);
		int x = Pos.x - xp, y = Pos.y - yp,
				auxint = 1;
		boolean relative1 = true, relative2 = true;

		if (DeepEdit.ShowAlias) {
			auxs = alias;
		} else {
			auxs = ComponentName;
		}

		// Line width 1 keeps auxint at 1. Otherwise it scales with the grid step, with a minimum
		// of 2; for example, step 12 and lw 3 give 6.
		if (lw != 1) {
			auxint = Math.max(DeepEdit.getGridStep() * lw / 6, 2);
		}


		if (!Simulate) {
			if (verhor) {
				if (getplanning() != 0) {
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(Color1);
					}
					if (getplanning() == 2) {
						if (!inservice) {
							g.setColor(Color.black);
						} else {
							g.setColor(Color2);
						}
					}
					// The planning marker squares, 0.8 grid wide, are centred near the pins at
					// (3,1) and (3,13). Planning 2 overrides Color1 with Color2, and out of
					// service overrides both with black.
					g.fillRect((int)((x + 3 - 0.3) * gs), (int)((y + 1 - 0.3) * gs),
							(int)(gs * .8), (int)(gs * .8)); //plazuelos
					g.fillRect((int)((x + 3 - 0.3) * gs), (int)((y + 13 - 0.3) * gs),
							(int)(gs * .8), (int)(gs * .8));
				}

				if (swapPS) {
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color2());
					}
					GraphicsUtil.drawOval(g, (x + 1) * gs, (y + 4) * gs, 4 * gs, 4 * gs, auxint);
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color1());
					}
					GraphicsUtil.drawOval(g, (x + 1) * gs, (y + 6) * gs, 4 * gs, 4 * gs, auxint);

					if (getzsl() != 0.0) {
						GraphicsUtil.drawOval(g, (int) ((x + 1.5) * gs), (int) ((y + 6.5) * gs), 3 * gs, 3 * gs, auxint);
					}
					if (gett_im() != 0.0) {
						GraphicsUtil.drawArrow(g, (int)((x + .5) * gs), (y + 7) * gs,
								(x + 6) * gs, (y + 9) * gs, 1, (int)(gs * 0.9));
					}

				} else {
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color1());
					}
					GraphicsUtil.drawOval(g, (x + 1) * gs, (y + 4) * gs, 4 * gs, 4 * gs, auxint);
					if (getzsl() != 0.0) {
						GraphicsUtil.drawOval(g, (int) ((x + 1.5) * gs), (int) ((y + 4.5) * gs), 3 * gs, 3 * gs, auxint);
					}
					if (gett_im() != 0.0) {
						GraphicsUtil.drawArrow(g, (int)((x + .5) * gs), (y + 7) * gs,
								(x + 6) * gs, (y + 5) * gs, 1, (int)(gs * 0.9));
					}
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color2());
					}
					GraphicsUtil.drawOval(g, (x + 1) * gs, (y + 6) * gs, 4 * gs, 4 * gs, auxint);
				}
				if (!inservice) {
					g.setColor(Color.white);
				} else {
					g.setColor(TextColor2);
				}
				// The name is drawn only for grid sizes 4 to 17, so larger grids show no label.
				if (gs >= 4 && gs < 8) {
					g.setFont(Font9);
					g.drawString(auxs, (x + 3) * gs, (y + 4) * gs);
				}
				if (gs >= 8 && gs < 14) {
					g.setFont(Font11);
					g.drawString(auxs, (x + 3) * gs, (y + 4) * gs);
				}
				if (gs >= 14 && gs < 18) {
					g.setFont(Font14);
					g.drawString(auxs, (x + 3) * gs, (y + 4) * gs);
				}
			} else {
				if (getplanning() != 0) {
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(Color1);
					}
					if (getplanning() == 2) {
						if (!inservice) {
							g.setColor(Color.black);
						} else {
							g.setColor(Color2);
						}
					}
					g.fillRect((int)((x + 1 - 0.3) * gs), (int)((y + 3 - 0.3) * gs),
							(int)(gs * .8), (int)(gs * .8));
					g.fillRect((int)((x + 13 - 0.3) * gs), (int)((y + 3 - 0.3) * gs),
							(int)(gs * .8), (int)(gs * .8));
				}

				if (swapPS) {
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color2());
					}
					GraphicsUtil.drawOval(g, (x + 4) * gs, (y + 1) * gs, 4 * gs, 4 * gs, auxint);
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color1());
					}
					GraphicsUtil.drawOval(g, (x + 6) * gs, (y + 1) * gs, 4 * gs, 4 * gs, auxint);

					if (getzsl() != 0.0) {
						GraphicsUtil.drawOval(g, (int) ((x + 6.5) * gs), (int) ((y + 1.5) * gs), 3 * gs, 3 * gs, auxint);
					}

					if (gett_im() != 0.0) {
						GraphicsUtil.drawArrow(g, (x + 6) * gs, (y + 6) * gs,
								(int)((x + 10.5)*gs),
								(int)((y + .5)*gs), 1, (int)(gs * 0.9));
					}

				} else {
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color1());
					}
					GraphicsUtil.drawOval(g, (x + 4) * gs, (y + 1) * gs, 4 * gs, 4 * gs, auxint);
					if (getzsl() != 0.0) {
						GraphicsUtil.drawOval(g, (int) ((x + 4.5) * gs), (int) ((y + 1.5) * gs), 3 * gs, 3 * gs, auxint);
					}

					if (gett_im() != 0.0) {
						GraphicsUtil.drawArrow(g, (x + 8) * gs, (y + 6) * gs,
								(x + 4) * gs,
								(int)((y + .5)*gs), 1, (int)(gs * 0.9));
					}
					if (!inservice) {
						g.setColor(Color.black);
					} else {
						g.setColor(getkv_color2());
					}
					GraphicsUtil.drawOval(g, (x + 6) * gs, (y + 1) * gs, 4 * gs, 4 * gs, auxint);
				}
				if (!inservice) {
					g.setColor(Color.white);
				} else {
					g.setColor(TextColor2);
				}
				if (gs >= 4 && gs < 8) {
					g.setFont(Font9);
					g.drawString(auxs, (x + 4) * gs, (y + 1) * gs);
				}
				if (gs >= 8 && gs < 14) {
					g.setFont(Font11);
					g.drawString(auxs, (x + 4) * gs, (y + 1) * gs);
				}
				if (gs >= 14 && gs < 18) {
					g.setFont(Font14);
					g.drawString(auxs, (x + 4) * gs, (y + 1) * gs);
				}
			}
			if (gs >= 4) {
				if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
				} else {
					g.setFont(Font10);
				}
				// Load and flow indicators appear only outside edit mode and only for an
				// in-service transformer.
				if (!Modifiedstate && getinservice()){
					int x1, y1, x2, y2;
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



					// Hier wird für den Trafo eine Auslastungsanzeige eingeblendet.
					final double counterflow = Math.abs(p12) + Math.abs(p21) + Math.abs(q21) +
							Math.abs(q12);
					final double belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21) + Math.abs(q21) *
							Math.abs(q21));
					final double belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12) + Math.abs(q12) *
							Math.abs(q12));
					final double belastung = Math.max(belastung1, belastung2) / (getsmax() *
							sc) * sref;
					if (belastung >= 1.0) {
						g.setColor(Color.red);
					} else if (belastung >= 0.9) {
						g.setColor(Color.magenta);
					} else if (belastung >= 0.5) {
						g.setColor(Color.orange);
					} else {
						g.setColor(Color.green);
					}
					if (verhor) {
						// The arc ends at 12 o'clock and sweeps back by the load fraction. For
						// example, 0.25 runs from 3 o'clock to 12. A load of 1.0 or more fills the
						// whole circle.
						g.fillArc((x + 6) * gs, (y + 6) * gs, 2 * gs, 2 * gs, 90 -
								(int) (belastung * 360), (int) (belastung * 360));
						g.setColor(TextColor1);
						g.drawOval((x + 6) * gs, (y + 6) * gs, 2 * gs, 2 * gs);
					} else {
						g.fillArc((x + 5) * gs, (y + 8) * gs, 2 * gs, 2 * gs, 90 -
								(int) (belastung * 360), (int) (belastung * 360));
						g.setColor(TextColor1);
						g.drawOval((x + 5) * gs, (y + 8) * gs, 2 * gs, 2 * gs);
					}

					// The labels show the per-unit values times sref. The active power text
					// appears when either end carries active power.
					if (counterflow != 0.0) {
						//Determine the direction and calls a drawArrow method to show the direction of the power
						//and relative position (if higher voltage is above)
						if (swapPS) {
							// End 1 sits on the output pin when swapPS is set and on the input pin
							// otherwise, mirroring the x1/y1 choice above. relative1 is false when
							// no other component is connected there, and then nothing is drawn for
							// this end.
							relative1 = InformRelativePosition(OPin[0].ConnComps);
						} else {
							relative1 = InformRelativePosition(IPin[0].ConnComps);
						}
						// posx and posy are the end point in pixels. When above is true, text and
						// arrows are placed below it in screen coordinates, and otherwise above
						// it. A positive flow points the arrow at the end point and a negative
						// flow points it away.
						if (relative1) {
							int posx = (int) ((x1 - 0.5) * gs);
							int posy = (y1) * gs;
							if (above) {
								g.setColor(Color1);
								if (p21!=0.0 || p12!=0.0) {
									g.drawString(StringUtil.printf(Math.abs(p12) * sref, 10, 2), posx - 4* gs, (int)(posy + 1.2* gs));
								}
								if (p12 > 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy + 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p12 < 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy + 2 * gs, 1, (int) (gs * 0.3));
								}
								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0.0 || q12 != 0.0) {
										g.drawString(StringUtil.printf(Math.abs(q12)*sref, 10, 2), posx - 4* gs, (int)(posy + 2.2* gs));
									}
									if (q12 > 0.0) {
										GraphicsUtil.drawArrow(g,posx + gs, posy + 2 * gs, posx+ gs, posy, 1, (int) (gs * 0.3));
									} else if (q12 < 0.0) {
										GraphicsUtil.drawArrow(g,posx+ gs, posy, posx+ gs, posy + 2 * gs, 1, (int) (gs * 0.3));
									}
								}
							} else {
								g.setColor(Color1);
								if (p21!=0.0 || p12!=0.0) {
									g.drawString(StringUtil.printf(Math.abs(p12) * sref, 10, 2), posx - 4* gs, (int)(posy - 2.2* gs));
								}
								if (p12 > 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p12 < 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy - 2 * gs, 1, (int) (gs * 0.3));
								}
								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0.0 || q12 != 0.0) {
										g.drawString(StringUtil.printf(Math.abs(q12)*sref, 10, 2), posx - 4* gs, (int)(posy - 1.2* gs));
									}
									if (q12 > 0.0) {
										GraphicsUtil.drawArrow(g,posx + gs, posy - 2 * gs, posx + gs, posy, 1, (int) (gs * 0.3));
									} else if (q12 < 0.0) {
										GraphicsUtil.drawArrow(g,posx + gs, posy, posx + gs, posy - 2 * gs, 1, (int) (gs * 0.3));
									}
								}
							}
						}
						//Determine the direction and calls a drawArrow method to show the direction of the power
						//and relative position (if higher voltage is above)

						if (swapPS) {
							relative2 = InformRelativePosition(IPin[0].ConnComps);
						} else {
							relative2 = InformRelativePosition(OPin[0].ConnComps);
						}
						// The end 2 block uses the same layout as end 1, with p21 and q21 and the
						// opposite pin. Its above value is recomputed for this pin, so the two
						// ends can differ.
						if (relative2) {
							int posx = (int) ((x2 - 0.5) * gs);
							int posy = (y2) * gs;
							if (above) {
								g.setColor(Color1);
								if (p21!=0.0 || p12!=0.0) {
									g.drawString(StringUtil.printf(Math.abs(p21) * sref, 10, 2), posx - 4* gs, (int)(posy + 1.2* gs));
								}
								if (p21 > 0.0 && p21 != 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy + 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p21 < 0.0 && p21 != 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy + 2 * gs, 1, (int) (gs * 0.3));
								}
								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0.0 || q12 != 0.0) {
										g.drawString(StringUtil.printf(Math.abs(q21)*sref, 10, 2), posx - 4* gs, (int)(posy + 2.2* gs));
									}
									if (q21 > 0.0 && q21 != 0.0) {
										GraphicsUtil.drawArrow(g,posx + gs, posy + 2 * gs, posx + gs, posy, 1, (int) (gs * 0.3));
									} else if (q21 < 0.0 && q21 != 0.0) {
										GraphicsUtil.drawArrow(g,posx + gs, posy, posx + gs, posy + 2 * gs, 1, (int) (gs * 0.3));
									}
								}
							} else {
								g.setColor(Color1);
								if (p21!=0.0 || p12!=0.0) {
									g.drawString(StringUtil.printf(Math.abs(p21)*sref, 10, 2), posx - 4* gs, (int)(posy - 2.2* gs));
								}
								if (p21 > 0.0 && p21 != 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx, posy, 1, (int) (gs * 0.3));
								} else if (p21 < 0.0 && p21 != 0.0) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy - 2 * gs, 1, (int) (gs * 0.3));
								}
								if (ShowReactive) {
									g.setColor(TextColor1);
									if (q21 != 0.0 || q12 != 0.0) {
										g.drawString(StringUtil.printf(Math.abs(q21)*sref, 10, 2), posx - 4* gs, (int)(posy - 1.2* gs));
									}
									if (q21 > 0.0 && q21 != 0.0) {
										GraphicsUtil.drawArrow(g,posx + gs, posy - 2 * gs, posx + gs, posy, 1, (int) (gs * 0.3));
									} else if (q21 < 0.0 && q21 != 0.0) {
										GraphicsUtil.drawArrow(g,posx + gs, posy, posx + gs, posy - 2 * gs, 1, (int) (gs * 0.3));
									}
								}
							}
						}
					}
				}
			}
		} else if (simx1 != 0.0){
			g.setColor(auxcolor);
			if (cycle) {
				GraphicsUtil.drawArrow(g, (int) ((x + simx1) * gs), (int) ((y + simy1) * gs),
						(int) ((x + (simx2 + simx1) / 2.) * gs),
						(int) ((y + (simy2 + simy1) / 2.) * gs), 1, (int) (gs * 1.5));
			} else {
				GraphicsUtil.drawArrow(g, (int) ((x + (simx2 + simx1) / 2.) * gs),
						(int) ((y + (simy2 + simy1) / 2.) * gs), (int) ((x + simx2) * gs),
						(int) ((y + simy2) * gs), 1, (int) (gs * 1.5));
			}
		}
	}

	/** Simulates logic, only for LogComps */
	@Override
	public void SimulateLogic() {
	}

	/** Checks if the component is inside a rubberband square
	 @param x1 is the superior left x position of the square
	 @param y1 is the superior left y position of the square
	 @param x2 is the inferior right x position of the square
	 @param y2 is the inferior right y position of the square
	 */
	@Override
	public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {
		int cx1, cy1, cx2, cy2;
		boolean aux = true;
		cx1 = Pos.x + HitBox.x - 3;
		cy1 = Pos.y + HitBox.y - 3;
		cx2 = Pos.x + HitBox.x + HitBoxSize.width + 3;
		cy2 = Pos.y + HitBox.y + HitBoxSize.height + 3;
		// The hit test is true when either the top-left or the bottom-right corner of the hitbox,
		// widened by 3 on each side, lies inside the band. A band that overlaps the component
		// without holding either corner does not select it.
		if ((x1 <= cx1 && y1 <= cy1 && cx1 <= x2 && cy1 <= y2) ||
				(x1 <= cx2 && y1 <= cy2 && cx2 <= x2 && cy2 <= y2)) {
			aux = true;
		} else {
			aux = false;
		}
		return aux;

	}

	/** Saves the component
	 @param myPrintStream is the dump file
	 */
	@Override
	public void Save(PrintStream myPrintStream) {
		// The block is framed by the "describe component" and "end describe" lines, with one key
		// and value per line.
		myPrintStream.println("describe component " + ClassName);
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" type " + inv_type);
		myPrintStream.println(" alias " + alias);
		myPrintStream.println(" owner " + inv_owner);
		myPrintStream.println(" ctrla " + ctrla);
		myPrintStream.println(" cost " + inv_cost);
		myPrintStream.println(" coym " + coym);
		myPrintStream.println(" un1 " + un[0]);
		myPrintStream.println(" un2 " + un[1]);
		myPrintStream.println(" ur1 " + ur[0]);
		myPrintStream.println(" ur2 " + ur[1]);
		myPrintStream.println(" smax " + smax);
		myPrintStream.println(" sc " + sc);
		myPrintStream.println(" sn " + sn);
		myPrintStream.println(" lifetime " + life_time);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);
		myPrintStream.println(" pfe " + pfe);
		myPrintStream.println(" pcu " + pcu);
		myPrintStream.println(" uk " + uk);
		myPrintStream.println(" i0 " + i0);
		myPrintStream.println(" incomep " + m_incomep);
		myPrintStream.println(" incomeq " + m_incomeq);
		myPrintStream.println(" z0z1 " + z0_z1);
		myPrintStream.println(" r0x0 " + r0_x0);
		myPrintStream.println(" verhor " + verhor);
		myPrintStream.println(" swapPS " + swapPS);
		myPrintStream.println(" planning " + planning);
		myPrintStream.println(" project " + project);
		myPrintStream.println(" alternative " + alternative);
		myPrintStream.println(" suggest " + suggest);
		myPrintStream.println(" zsl " + zsl);
		myPrintStream.println(" maxt " + maxt);
		myPrintStream.println(" sollt " + sollt);
		myPrintStream.println(" t_im " + t_im);
		myPrintStream.println(" inservice  " + inservice);
		myPrintStream.println("end describe");
	}

	/** Saves the component in a database
	 */
	@Override
	public void SaveDatabase() throws SQLException {
		int x = 0;
		// text values are bound as parameters, numbers are written directly
		String query = "INSERT INTO Trafo (XPos, YPos, Name, type, alias, owner, ctrla, cost, coym, un1, un2, ur1, ur2, smax,sc, sn, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, incomep, incomeq, uk, pcu, pfe, i0, z0z1, r0x0, verhor, swapPS, planning, zsl, maxt, sollt, t_im, U1,U2,delta1,delta2,p12,q12,p21,q21,project,alternative,suggest,con1,con2,inservice) VALUES ("
		+ String.valueOf(Pos.x) + ","
		+ String.valueOf(Pos.y) + ","
		+ "?,"
		+ "?,"
		+ "?,"
		+ "?,"
		+ "?,"
		+ String.valueOf(inv_cost) + ","
		+ String.valueOf(coym) + ","
		+ String.valueOf(un[0]) + ","
		+ String.valueOf(un[1]) + ","

		+ String.valueOf(ur[0]) + ","
		+ String.valueOf(ur[1]) + ","

		+ String.valueOf(smax) + ","
		+ String.valueOf(sc) + ","
		+ String.valueOf(sn) + ","
		+ String.valueOf(life_time) + ","
		+ String.valueOf(entry_period) + ","
		+ String.valueOf(exit_period) + ","
		+ String.valueOf(entry_month) + ","
		+ String.valueOf(exit_month) + ","
		+ String.valueOf(m_incomep) + ","
		+ String.valueOf(m_incomeq) + ","

		+ String.valueOf(uk) + ","
		+ String.valueOf(pcu) + ","
		+ String.valueOf(pfe) + ","
		+ String.valueOf(i0) + ","
		+ String.valueOf(z0_z1) + ","
		+ String.valueOf(r0_x0) + ","

			+ ((verhor)?1:0) + ","
			+ (swapPS?1:0) + ","
			+ String.valueOf(planning) + ","

			+ String.valueOf(zsl) + ","
			+ String.valueOf(maxt) + ","
			+ String.valueOf(sollt) + ","

			+ String.valueOf(t_im) + ","

			+ String.valueOf(getun1()) + ","
			+ String.valueOf(getun2()) + ","

			+ String.valueOf(getdelta2()) + ""
			+ "," + String.valueOf(getdelta3()) + ""
			+ "," + String.valueOf(p12) + ""
			+ "," + String.valueOf(q12) + ""
			+ "," + String.valueOf(p21) + ""
			+ "," + String.valueOf(q21) + ""

			+ ",?"
			+ ",?,"

			+ ((suggest)?1:0)
			+ ",?"
			+ ",?"
			+ "," + ((inservice)?1:0)
			+ ")";

		// Indexes 1 to 9 must follow the placeholder order in the query string exactly.
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setString(1, String.valueOf(ComponentName));
		stmt.setString(2, String.valueOf(inv_type));
		stmt.setString(3, String.valueOf(alias));
		stmt.setString(4, String.valueOf(inv_owner));
		stmt.setString(5, String.valueOf(ctrla));
		stmt.setString(6, String.valueOf(project));
		stmt.setString(7, String.valueOf(alternative));
		stmt.setString(8, String.valueOf(con1));
		stmt.setString(9, String.valueOf(con2));
		x = stmt.executeUpdate();
		stmt.close();
	}


	/** Informs all connected components to colaborate with its connection names
	 */
	@Override
	public void InformAllComponents() {
		int nc = 0, inp = -1, out = -1;
		comp ConnectedComponent;
		Busbar MyBusbar = null;

		// Both connection names are reset to a single blank first, so an end without a busbar
		// shows blank rather than a stale name.
		setcon1(" ");
		setcon2(" ");

		// An alle Ausgangspins
		for (int o = 0; o < Outputs; o++) {
			for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
				ConnectedComponent = (comp) OPin[o].ConnComps.elementAt(ix);
				if (ConnectedComponent instanceof Busbar) {
					MyBusbar = (Busbar) ConnectedComponent;
				}
				if (ConnectedComponent != this && ConnectedComponent instanceof Busbar) {
					nc++;
					if (nc > 1) {
						if (DeepEdit.PrintConnecWarnings) {
							System.out.println(" !!!Error: mas de una componente "
									+ "al final de un Trafo!!!");
						}
					}

					// Whether the busbar reports this transformer as its input or its output, the
					// same end is assigned. Both checks exist only so that a busbar answering
					// either way is recorded.
					inp = ConnectedComponent.InformInput(this);
					if (inp != -1) { // Es ist ein Eingang der ConnectedComponent
						if (swapPS) {
							setcon1((ConnectedComponent.ComponentName));
							ctrla1=MyBusbar.getctrla();
						} else {
							setcon2((ConnectedComponent.ComponentName));
							ctrla2=MyBusbar.getctrla();
						}
					}
					out = ConnectedComponent.InformOutput(this);
					if (out != -1) { // Es ist ein Ausgang der ConnectedComponent
						if (swapPS) {
							setcon1((ConnectedComponent.ComponentName));
							ctrla1=MyBusbar.getctrla();
						} else {
							setcon2((ConnectedComponent.ComponentName));
							ctrla2=MyBusbar.getctrla();
						}

					}
				}
			}

		}


		// An allen Eingangspins
		nc = 0;
		for (int i = 0; i < Inputs; i++) {
			for (int ix = 0; ix < IPin[i].ConnComps.size(); ix++) {
				ConnectedComponent = (comp) IPin[i].ConnComps.elementAt(ix);
				if (ConnectedComponent != this && ConnectedComponent instanceof Busbar) {
					MyBusbar = (Busbar) ConnectedComponent;
					nc++;
					if (nc > 1) {
						if (DeepEdit.PrintConnecWarnings) {
							System.out.println(" !!!Error: mas de una componente " +
									"al final de una linea Inputs= " + Inputs);
						}
					}
					inp = ConnectedComponent.InformInput(this);
					if (inp != -1) { // Es ist ein Eingang der ConnectedComponent
						if (swapPS) {
							setcon2((ConnectedComponent.ComponentName));
							ctrla2=MyBusbar.getctrla();
						} else {
							setcon1((ConnectedComponent.ComponentName));
							ctrla1=MyBusbar.getctrla();
						}

					}
					out = ConnectedComponent.InformOutput(this);
					if (out != -1) { // Es ist ein Ausgang der ConnectedComponent
						if (swapPS) {
							setcon2((ConnectedComponent.ComponentName));
							ctrla2=MyBusbar.getctrla();
						} else {
							setcon1((ConnectedComponent.ComponentName));
							ctrla1=MyBusbar.getctrla();
						}
					}
				}
			}
		}
	}

	/** sets the m_incomep parameter according to p flow and spot cost
	*/
	public void setm_incomep() {
		// Spot prices are matched by busbar name against con1 and con2. InformAllComponents must
		// therefore have filled those names, or both prices stay 0.0 and the income is 0.
		Busbar MyBusbar = null;
		comp ConnectedComponent;
		double	costo_1 = 0.0,
				costo_2 = 0.0;

		for (int o = 0; o < Outputs; o++) {
			for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
				ConnectedComponent = (comp) OPin[o].ConnComps.elementAt(ix);
				if (ConnectedComponent instanceof Busbar) {
					MyBusbar = (Busbar) ConnectedComponent;
					if (MyBusbar.getName().equals(getcon1())) {
						costo_1 = MyBusbar.getspot_p();
					}
					if (MyBusbar.getName().equals(getcon2())) {
						costo_2 = MyBusbar.getspot_p();
					}
				}
			}
		}

		for (int i = 0; i < Inputs; i++) {
			for (int ix = 0; ix < IPin[i].ConnComps.size(); ix++) {
				ConnectedComponent = (comp) IPin[i].ConnComps.elementAt(ix);
				if (ConnectedComponent instanceof Busbar) {
					MyBusbar = (Busbar) ConnectedComponent;
					if (MyBusbar.getName().equals(getcon2())) {
						costo_2 = MyBusbar.getspot_p();
					}
					if (MyBusbar.getName().equals(getcon1())) {
						costo_1 = MyBusbar.getspot_p();
					}
				}
			}
		}
		// For example, p12 = 0.5, p21 = -0.49, a price of 40 at end 1 and 45 at end 2 give 0.49 *
		// 45 - 0.5 * 40 = 2.05.
		setm_incomep(-getp21()*costo_2-getp12()*costo_1);
	}

	/** Fills oData with the value, data type and group of the named parameter;
	 unknown names fall back to the stored or default parameter data */
	@Override
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		String sValue = null;
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;
		// The group defaults to Operation, and every branch below overrides it.
		oData.seteGroup(parameterGroup.Operation);

		if (sParameterName.equalsIgnoreCase("Name")) {// Pestaña Operation
			sValue = getName();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("alias")) {// Pestaña Operation
			sValue = getalias();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("con1")) { // Pestaña Operation
			sValue = getcon1();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("con2")) {// Pestaña Operation
			sValue = getcon2();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("un1")) { // Pestaña Operation
			sValue = String.valueOf(getun1());// double to String
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("un2")) {// Pestaña Operation
			sValue = String.valueOf(getun2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("U1")) {// Pestaña Operation
			sValue = String.valueOf(getun1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("U2")) {// Pestaña Operation
			sValue = String.valueOf(getun2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("sn")) {// Pestaña Operation
			sValue = String.valueOf(getsn());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("smax")) {// Pestaña Operation
			sValue = String.valueOf(getsmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("sc")) {// Pestaña Operation
			sValue = String.valueOf(getsc());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("inservicei")) {// Pestaña Operation
			sValue = String.valueOf(getinservicei());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("inservice")) {// Pestaña Operation
			sValue = String.valueOf(getinservice());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("ur1")) {// Pestaña Operation
			sValue = String.valueOf(getur1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("ur2")) {// Pestaña Operation
			sValue = String.valueOf(getur2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("delta1")) {// Pestaña Operation
			sValue = String.valueOf(getdelta2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("delta2")) {// Pestaña Operation
			sValue = String.valueOf(getdelta3());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("i0")) {// Pestaña Operation
			sValue = String.valueOf(geti0());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("maxt")) {// Pestaña Operation
			sValue = String.valueOf(getmaxt());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("p12")) {// Pestaña Operation
			sValue = String.valueOf(getp12());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("p21")) {// Pestaña Operation
			sValue = String.valueOf(getp21());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("q12")) {// Pestaña Operation
			sValue = String.valueOf(getq12());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("q21")) {// Pestaña Operation
			sValue = String.valueOf(getq21());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("pcu")) {// Pestaña Operation
			sValue = String.valueOf(getpcu());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("pfe")) {// Pestaña Operation
			sValue = String.valueOf(getpfe());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("r0x0")) {// Pestaña Operation
			sValue = String.valueOf(getr0_x0());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("sollt")) {// Pestaña Operation
			sValue = String.valueOf(getsollt());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("t_im")) {// Pestaña Operation
			sValue = String.valueOf(gett_im());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("uk")) {// Pestaña Operation
			sValue = String.valueOf(getuk());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("z0z1")) {// Pestaña Operation
			sValue = String.valueOf(getz0_z1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("zsl")) {// Pestaña Operation
			sValue = String.valueOf(getzsl());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("type")) {//Pestaña Economic
			sValue = getinv_type();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("owner")) {//Pestaña Economic
			sValue = getinv_owner();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("lifetime")) {// Pestaña Economic
			sValue = String.valueOf(getlife_time());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {// Pestaña Economic
			sValue = String.valueOf(getentry_period());//int to String
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {// Pestaña Economic
			sValue = String.valueOf(getexit_period());//int to String
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("cost")) {// Pestaña Economic
			sValue = String.valueOf(getinv_cost());//Double to String
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("coym")) {// Pestaña Economic
			sValue = String.valueOf(getcoym());//Double to String
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {// Pestaña Economic
			sValue = String.valueOf(getentry_month());//int to String
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {// Pestaña Economic
			sValue = String.valueOf(getexit_month());//int to String
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("alternative")) {// Pestaña Economic
			sValue = getalternative();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("planning")) {// Pestaña Economic
			sValue = String.valueOf(getplanning());//int to String
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("project")) {// Pestaña Economic
			sValue = getproject();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("incomep")) {// Pestaña Economic
			sValue = String.valueOf(getm_incomep());//Double to String
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("incomeq")) {// Pestaña Economic
			sValue = String.valueOf(getm_incomeq());//Double to String
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("suggest")) {// Pestaña Economic
			sValue = String.valueOf(getsuggest());//boolean to String
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("ctrla")) {// Pestaña Location
			sValue = getctrla();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("Xpos")) {// Pestaña Location
			sValue = String.valueOf(getxpos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("Ypos")) {// Pestaña Location
			sValue = String.valueOf(getypos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("swapPS")) {// Pestaña Location
			sValue = String.valueOf(getswapPS());//boolean to String
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("verhor")) {// Pestaña Location
			sValue = String.valueOf(getverhor());//boolean to String
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Location;
		}
		if (sValue != null) {// si tenes cadena de texto en sValue
			oData.setValue(sValue, eDataType, eGroup);// entrega todo a oData
		} else {
			// For names not handled above, the lookup tries the value stored for this object, then
			// the class default. Only if both are absent does it return false; with assertions
			// enabled, the assert fires first.
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null)//if there is no object oDataOld
			{
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null) {
					assert (false) : "Why are you looking for parameter '" + sParameterName +
													 "' if it is not supported by object '" + ClassName +
													 "?";
					return false;
				}
			}

			oDataOld.copyParameterInto(oData);
		}
		return true;
	}

	@Override
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {

		// Numeric values throw NumberFormatException on text that is not a number. Integer fields
		// are parsed as doubles and truncated, so "3.7" becomes 3. Boolean fields become false for
		// anything other than "true", ignoring case.
		String sValue = pData.getValue();
		if (sParameterName.equalsIgnoreCase("Name")) {// Pestaña Operation
			setName(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("alias")) {// Pestaña Operation
			setalias(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("con1")) { // Pestaña Operation
			setcon1(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("con2")) {// Pestaña Operation
			setcon2(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("un1")) {// Pestaña Operation
			setun1(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("un2")) {// Pestaña Operation
			setun2(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("U1")) {// Pestaña Operation
			setun1(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("U2")) {// Pestaña Operation
			setun2(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("sn")) {// Pestaña Operation
			setsn(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("smax")) {// Pestaña Operation
			setsmax(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("sc")) {// Pestaña Operation
			setsc(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("inservicei")) {// Pestaña Operation
			setinservicei(Integer.parseInt(sValue));// int>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("inservice")) {// Pestaña Operation
			setinservice(Boolean.parseBoolean(sValue));// bool<>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("ur1")) {// Pestaña Operation
			setur1(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("ur2")) {// Pestaña Operation
			setur2(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("delta1")) {// Pestaña Operation
			setdelta2(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("delta2")) {// Pestaña Operation
			setdelta3(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("i0")) {// Pestaña Operation
			seti0(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("maxt")) {// Pestaña Operation
			setmaxt((int)Double.parseDouble(sValue));// double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("p12")) {// Pestaña Operation
			setp12(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("p21")) {// Pestaña Operation
			setp21(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("q12")) {// Pestaña Operation
			setq12(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("q21")) {// Pestaña Operation
			setq21(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("pcu")) {// Pestaña Operation
			setpcu(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("pfe")) {// Pestaña Operation
			setpfe(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("r0x0")) {// Pestaña Operation
			setr0_x0(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("sollt")) {// Pestaña Operation
			// Changing sollt, maxt, zsl or t_im here does not recompute t_re. actualizet has to
			// run before the new tap ratio is used.
			setsollt(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("t_im")) {// Pestaña Operation
			sett_im(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("uk")) {// Pestaña Operation
			setuk(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("z0z1")) {// Pestaña Operation
			setz0_z1(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("zsl")) {// Pestaña Operation
			setzsl(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("type")) {//Pestaña Economic
			setinv_type(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("owner")) {//Pestaña Economic
			setinv_owner(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("lifetime")) {// Pestaña Economic
			setlife_time((int) Double.parseDouble(sValue));//double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {// Pestaña Economic
			setentry_period((int) Double.parseDouble(sValue));//double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {// Pestaña Economic
			setexit_period((int) Double.parseDouble(sValue));//double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("cost")) {// Pestaña Economic
			setinv_cost(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("coym")) {// Pestaña Economic
			setcoym(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {// Pestaña Economic
			setentry_month((int) Double.parseDouble(sValue));//double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {// Pestaña Economic
			setexit_month((int) Double.parseDouble(sValue));//double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("alternative")) {// Pestaña Economic
			setalternative(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("planning")) {// Pestaña Economic
			setplanning((int) Double.parseDouble(sValue));//double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("project")) {// Pestaña Economic
			setproject(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("incomep")) {// Pestaña Economic
			setm_incomep(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("incomeq")) {// Pestaña Economic
			setm_incomeq(Double.parseDouble(sValue));// Double>String
			return true;
		} else if (sParameterName.equalsIgnoreCase("suggest")) {// Pestaña Economic
			setsuggest(Boolean.parseBoolean(sValue));// string<> boolean
			return true;
		} else if (sParameterName.equalsIgnoreCase("ctrla")) {// Pestaña Location
			setctrla(sValue);
			return true;
		} else if (sParameterName.equalsIgnoreCase("Xpos")) {// Pestaña Location
			setxpos((int) Double.parseDouble(sValue));// double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("Ypos")) {// Pestaña Location
			setypos((int) Double.parseDouble(sValue));// double to int
			return true;
		} else if (sParameterName.equalsIgnoreCase("swapPS")) {// Pestaña Location
			setswapPS(Boolean.parseBoolean(sValue));// string<> boolean
			return true;
		} else if (sParameterName.equalsIgnoreCase("verhor")) {// Pestaña Location
			// This goes through setverhor, so the pins are moved on the grid as well.
			setverhor(Boolean.parseBoolean(sValue));// string<> boolean
			return true;
		}
		// An unknown name updates the value of an existing stored entry in place. Otherwise the
		// passed object itself is stored, so later changes to pData show up in the map. The method
		// returns true either way.
		ParameterData pDataOld = mData.get(sParameterName);
		if (pDataOld != null) {
			pDataOld.setValue(sValue);
		} else {
			mData.put(sParameterName, pData);
		}
		return true;
	}


}
