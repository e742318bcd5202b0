/*
 * Defines a busbar component that keeps infeed limits, costs, load flow types and a position. The
 * full constructor passes most values to ndb_inj and sets p0, q0, us and both load flow types
 * itself; both constructors create the single output pin before RegisterPins. SimulateSetUpFlows
 * sets auxcolor, which draw then uses in simulation mode. Save and SaveDatabase write nearly the
 * same fields. getParameterInfo and setParameterInfo map lower-case parameter names to those
 * fields and pass other names to the parent class.
 */
package de.braretro;

import de.beldelix.StringUtil;
import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A power injection at a busbar (an equivalent infeed with active and reactive limits), drawn as a
 * box marked "I" with one output pin. Saved to a text stream or to the Injection table.
 */
public class Injection extends ndb_inj {

	public Injection(Pin PinGrid[][], int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, entryperiod, exitperiod, entrymonth, exitmonth);
		// The pin is created before RegisterPins below, so the pin grid receives it; its label is
		// hidden.
		OPin[0] = new OutputPin("Injection", 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		setName("Injection");
		ClassName = "Injection";
		inv_type = "Injection";
		inv_owner = "None";
		RegisterPins(PinGrid, x, y);
	}

	public Injection(Pin PinGrid[][], int x, int y, String Name, String type, String owner, String ctrla,
			double cost, double un1, double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
			double ppmin, double ppmax, double qqmin, double qqmax, double pp0, double qq0, double aalpha, double bbeta, double ggamma,
			double sn, double st, int lftype, int lftypes, double uus, double latitude, double longitude) {
		super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, Name, type, owner, ctrla, cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth,
				ppmin, ppmax, qqmin, qqmax, aalpha, bbeta, ggamma, sn, st, latitude, longitude);
		// These five values are not in the parent constructor's argument list, so they are stored
		// here.
		p0 = pp0;
		q0 = qq0;
		us = uus;
		lf_type = lftype;
		lf_type_s = lftypes;
		// In this constructor the pin takes the component's own name instead of "Injection".
		OPin[0] = new OutputPin(Name, 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		ClassName = "Injection";
		RegisterPins(PinGrid, x, y);
	}

	/**
	 * Copy calls this constructor and then sets the electrical, economic and position values
	 * through setters.
	 */
	public Injection(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
	}

	public comp Copy(int xo, int yo) {
		// Each value goes through its setter, so anything the setters enforce also applies to the
		// copy.
		Injection NewComponent = new Injection(this, xo, yo);
		NewComponent.setsn(getsn());
		NewComponent.setst(getst());
		NewComponent.setlf_type(getlf_type());
		NewComponent.setlf_type_s(getlf_type_s());
		NewComponent.setun1(getun1());
		NewComponent.setus(getus());
		NewComponent.setsmax(getsmax());
		NewComponent.setalpha(getalpha());
		NewComponent.setbeta(getbeta());
		NewComponent.setgamma(getgamma());
		NewComponent.setpmin(getpmin());
		NewComponent.setpmax(getpmax());
		NewComponent.setqmin(getqmin());
		NewComponent.setqmax(getqmax());
		NewComponent.setp0(getp0());
		NewComponent.setq0(getq0());
		NewComponent.setlife_time(getlife_time());
		NewComponent.setinv_cost(getinv_cost());
		NewComponent.setlatitude(getlatitude());
		NewComponent.setlongitude(getlongitude());
		NewComponent.setctrla(getctrla());
		return NewComponent;
	}

	/** loading colour: apparent power against smax (or pmax without q) */
	public void SimulateSetUpFlows(double sref) {
		// Example: p 40 and q 30 give 50; with smax 100 the load is 0.5, shown orange. With q 0
		// the divisor is pmax instead, so p 90 and pmax 100 give 0.9, shown red. With smax 0 or
		// less, auxcolor is not changed.
		double belastung = Math.sqrt(p * p + q * q);
		if (getsmax() > 0) {
			if (q != 0.0) belastung /= getsmax();
			else belastung /= getpmax();
			if (belastung >= 0.9) auxcolor = Color.red;
			else if (belastung >= 0.5) auxcolor = Color.orange;
			else auxcolor = Color.green;
		}
	}

	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, boolean Simulate, boolean cycle, double sref, int actperiod, int actmonth, int typsim) {
		super.draw(g, xp, yp, gs);
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		if (!Simulate) {
			g.setColor(TextColor2);
			// The font grows with the grid step; at gs 2 or less the font stays as it is, and the
			// texts below are not drawn.
			if (gs > 2 && gs < 4) g.setFont(Font8);
			else if (gs >= 4 && gs < 8) g.setFont(Font9);
			else if (gs >= 8 && gs < 10) g.setFont(Font11);
			else if (gs >= 10 && gs < 14) g.setFont(Font12);
			else if (gs >= 14) g.setFont(Font16);
			if (gs > 2) g.drawString("I", (int) ((x + 2.75) * gs), (int) ((y + 3.75) * gs));
			if (gs >= 4) g.drawString(ComponentName, (x + 1) * gs, y * gs);
			if (gs >= 6 && !Modifiedstate) {
				g.setFont(gs >= 12 ? Font10 : Font9);
				g.setColor(Color1);
				// p is always printed here. q is skipped for typsim 1, 2, 6 and 7.
				g.drawString(StringUtil.printf(p, 7, 2), (int) ((x + 3.00) * gs), (int) ((y + 6.75) * gs));
				if (typsim != 1 && typsim != 2 && typsim != 6 && typsim != 7) {
					g.setColor(TextColor1);
					g.drawString(StringUtil.printf(q, 7, 2), (int) ((x + 3.00) * gs), (int) ((y + 7.75) * gs));
				}
			}
			// An out-of-service injection has a black box; one in service takes the colour from
			// getkv_color1.
			g.setColor(inservice ? getkv_color1() : Color.black);
			g.drawRect((x + 1) * gs, (y + 1) * gs, 4 * gs, 4 * gs);
			DrawOutputPins(g, x, y, gs);
		} else if (p > 0) {
			g.setColor(auxcolor);
			if (cycle) GraphicsUtil.drawArrow(g, (int) ((x + 3.00) * gs), (int) ((y + 4.25) * gs), (int) ((x + 3.00) * gs), (int) ((y + 7.50) * gs), 1, (int) (gs * 1.5));
			else GraphicsUtil.drawArrow(g, (int) ((x + 3.00) * gs), (int) ((y + 7.50) * gs), (int) ((x + 3.00) * gs), (int) ((y + 10.50) * gs), 1, (int) (gs * 1.5));
		}
	}

	public void Save(PrintStream myPrintStream) {
		// The text block carries inservice but not con2, while the database row carries con2 but
		// not inservice.
		myPrintStream.println("describe component " + ClassName);
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" type " + inv_type);
		myPrintStream.println(" owner " + inv_owner);
		myPrintStream.println(" ctrla " + ctrla);
		myPrintStream.println(" cost " + inv_cost);
		myPrintStream.println(" un1 " + un[0]);
		myPrintStream.println(" us " + us);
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
		myPrintStream.println(" p0 " + p0);
		myPrintStream.println(" q0 " + q0);
		myPrintStream.println(" alpha " + alpha);
		myPrintStream.println(" beta " + beta);
		myPrintStream.println(" gamma " + gamma);
		myPrintStream.println(" sn " + sn);
		myPrintStream.println(" st " + st);
		myPrintStream.println(" lftype " + lf_type);
		myPrintStream.println(" lftypes " + lf_type_s);
		myPrintStream.println(" latitude " + latitude);
		myPrintStream.println(" longitude " + longitude);
		myPrintStream.println(" inservice " + inservice);
		myPrintStream.println("end describe");
	}

	public void SaveDatabase() throws SQLException {
		String query = "INSERT INTO Injection (XPos,YPos,Name,type,owner,ctrla,cost,un1,us,smax,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,"
				+ "pmin,pmax,qmin,qmax,p0,q0,alpha,beta,gamma,sn,st,lftype,lftypes,latitude,longitude,con2) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The 31 placeholders are filled in column order by the running index i. A new column must
		// be added at the same place in the column list, the VALUES list and the setter calls.
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		int i = 1;
		stmt.setInt(i++, Pos.x);
		stmt.setInt(i++, Pos.y);
		stmt.setString(i++, ComponentName);
		stmt.setString(i++, inv_type);
		stmt.setString(i++, inv_owner);
		stmt.setString(i++, ctrla);
		stmt.setDouble(i++, inv_cost);
		stmt.setDouble(i++, un[0]);
		stmt.setDouble(i++, us);
		stmt.setDouble(i++, smax);
		stmt.setInt(i++, life_time);
		stmt.setInt(i++, entry_period);
		stmt.setInt(i++, exit_period);
		stmt.setInt(i++, entry_month);
		stmt.setInt(i++, exit_month);
		stmt.setDouble(i++, pmin);
		stmt.setDouble(i++, pmax);
		stmt.setDouble(i++, qmin);
		stmt.setDouble(i++, qmax);
		stmt.setDouble(i++, p0);
		stmt.setDouble(i++, q0);
		stmt.setDouble(i++, alpha);
		stmt.setDouble(i++, beta);
		stmt.setDouble(i++, gamma);
		stmt.setDouble(i++, sn);
		stmt.setDouble(i++, st);
		stmt.setInt(i++, lf_type);
		stmt.setInt(i++, lf_type_s);
		stmt.setDouble(i++, latitude);
		stmt.setDouble(i++, longitude);
		stmt.setString(i++, con2);
		stmt.executeUpdate();
		stmt.close();
	}

	/** the names of DE_ClassEnums.Injection; Name, type, owner, positions and periods are comp's */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		// The name is lower-cased, so "PMax" and "pmax" match. Values are Double unless marked
		// Integer or String, all in the Operation group. Names not listed here, such as Name or
		// position, go to the parent class.
		String sValue = null;
		databaseDataType eType = databaseDataType.DoubleValue;
		String n = sParameterName.toLowerCase();
		switch (n) {
			case "cost": sValue = String.valueOf(inv_cost); break;
			case "un1": sValue = String.valueOf(getun1()); break;
			case "us": sValue = String.valueOf(us); break;
			case "smax": sValue = String.valueOf(smax); break;
			case "lifetime": sValue = String.valueOf(life_time); eType = databaseDataType.IntegerValue; break;
			case "pmin": sValue = String.valueOf(pmin); break;
			case "pmax": sValue = String.valueOf(pmax); break;
			case "qmin": sValue = String.valueOf(qmin); break;
			case "qmax": sValue = String.valueOf(qmax); break;
			case "p0": sValue = String.valueOf(p0); break;
			case "q0": sValue = String.valueOf(q0); break;
			case "alpha": sValue = String.valueOf(alpha); break;
			case "beta": sValue = String.valueOf(beta); break;
			case "gamma": sValue = String.valueOf(gamma); break;
			case "sn": sValue = String.valueOf(sn); break;
			case "st": sValue = String.valueOf(st); break;
			case "lftype": sValue = String.valueOf(lf_type); eType = databaseDataType.IntegerValue; break;
			case "lftypes": sValue = String.valueOf(lf_type_s); eType = databaseDataType.IntegerValue; break;
			case "latitude": sValue = String.valueOf(latitude); break;
			case "longitude": sValue = String.valueOf(longitude); break;
			case "ctrla": sValue = ctrla; eType = databaseDataType.StringValue; break;
			case "con2": sValue = con2; eType = databaseDataType.StringValue; break;
			default: return super.getParameterInfo(sParameterName, oData);
		}
		oData.setValue(sValue, eType, parameterGroup.Operation);
		return true;
	}

	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		String sValue = pData.getValue();
		// Numbers are parsed as double, and integer fields are truncated, so "12.9" sets lifetime
		// 12. Text that is not a number throws NumberFormatException to the caller, and no field
		// is changed.
		String n = sParameterName.toLowerCase();
		switch (n) {
			case "cost": setinv_cost(Double.parseDouble(sValue)); break;
			case "un1": setun1(Double.parseDouble(sValue)); break;
			case "us": setus(Double.parseDouble(sValue)); break;
			case "smax": setsmax(Double.parseDouble(sValue)); break;
			case "lifetime": setlife_time((int) Double.parseDouble(sValue)); break;
			case "pmin": setpmin(Double.parseDouble(sValue)); break;
			case "pmax": setpmax(Double.parseDouble(sValue)); break;
			case "qmin": setqmin(Double.parseDouble(sValue)); break;
			case "qmax": setqmax(Double.parseDouble(sValue)); break;
			case "p0": setp0(Double.parseDouble(sValue)); break;
			case "q0": setq0(Double.parseDouble(sValue)); break;
			case "alpha": setalpha(Double.parseDouble(sValue)); break;
			case "beta": setbeta(Double.parseDouble(sValue)); break;
			case "gamma": setgamma(Double.parseDouble(sValue)); break;
			case "sn": setsn(Double.parseDouble(sValue)); break;
			case "st": setst(Double.parseDouble(sValue)); break;
			case "lftype": setlf_type((int) Double.parseDouble(sValue)); break;
			case "lftypes": setlf_type_s((int) Double.parseDouble(sValue)); break;
			case "latitude": setlatitude(Double.parseDouble(sValue)); break;
			case "longitude": setlongitude(Double.parseDouble(sValue)); break;
			case "ctrla": setctrla(sValue); break;
			case "con2": setcon2(sValue); break;
			default: return super.setParameterInfo(sParameterName, pData);
		}
		return true;
	}
}
