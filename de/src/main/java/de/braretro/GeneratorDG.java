/*
 * Models a distributed generator as a circuit component built on Generator, with its own symbol,
 * load colouring, storage and access to parameters by name. The constructors set ratings and an
 * output pin, then register pins on the grid, and Copy builds a duplicate field by field.
 * SimulateSetUpFlows turns the current p and q into auxcolor, and draw uses that colour for the
 * flow arrow when Simulate is true, so the colour is only current if SimulateSetUpFlows ran first.
 * Save writes a text block, and SaveDatabase inserts one row through the shared DeepEditFrame.con
 * connection. getParameterInfo and setParameterInfo map parameter names onto the same fields and
 * fall back to the mData map for names they do not list.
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

/**
 * The class is package-private, so only code in de.braretro can create it directly. inv_type picks
 * both the two-letter label and the mark drawn inside the box in draw.
 */
class GeneratorDG extends Generator {
    /**
     * Builds a new generator with fixed defaults: pmax 10, q limited to -10..10, sn 10, smax 20
     * and us 1. It is typed OtherDG with owner None, so draw shows the label DG and a circle.
     */
    public GeneratorDG(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
        // Both this call and the next constructor pass fourteen ints to the superclass. So the
        // fixed numbers fill the slots the next constructor names w, h, xh, yh, wh, hh, i and o.
        super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, entryperiod, exitperiod, entrymonth, exitmonth);
        // The single output pin is created before RegisterPins is called at the end of the
        // constructor.
        this.OPin[0] = new OutputPin("GeneratorDG", 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        this.setName("GeneratorDG");
        // ClassName is the text Save writes after describe component. getParameterInfo also passes
        // it to DeepEdit when looking up default parameter data.
        this.ClassName = "GeneratorDG";
        // OtherDG is one of the five type texts draw recognises; any other text gets no label and
        // no inner mark.
        this.inv_type = "OtherDG";
        this.inv_owner = "None";
        // These ratings are the divisors in SimulateSetUpFlows: pmax 10 is used when q is zero,
        // and smax 20 otherwise.
        this.pmax = 10.0D;
        this.us = 1.0D;
        this.qmax = 10.0D;
        this.qmin = -10.0D;
        this.sn = 10.0D;
        this.smax = 20.0D;
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Passes every geometry and period value straight to Generator and sets nothing else. No pin
     * is created or registered here.
     */
    public GeneratorDG(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
        super(x, y, w, h, xh, yh, wh, hh, i, o, entryperiod, exitperiod, entrymonth, exitmonth);
    }

    /**
     * Builds a generator from a full set of values; most parameter names mirror Save's keys with a
     * doubled first letter, such as ppmax for pmax and ssmax for smax. Unlike the first
     * constructor, the output pin is labelled with the given Name instead of the fixed text
     * GeneratorDG.
     */
    public GeneratorDG(Pin[][] PinGrid, int x, int y, String Name, String type, String owner, String ctrla, double cost, double un1, double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double ppmin, double ppmax, double qqmin, double qqmax, double pp0, double qq0, double aalpha, double bbeta, double ggamma, double sn, double st, int lftype, int lftypes, double uus, double latitude, double longitude, boolean iinservice, double xxd, double xxd1, double xxd2, double CCvPLP) {
        // Besides the listed values, the call passes the first element of MMTool.invstate() and
        // the text None. It also repeats entryperiod and entrymonth as the last two arguments.
        super(x, y, Name, type, owner, ctrla, cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, ppmin, ppmax, qqmin, qqmax, pp0, qq0, aalpha, bbeta, ggamma, sn, st, lftype, lftypes, uus, latitude, longitude, iinservice, xxd, xxd1, xxd2, CCvPLP, MMTool.invstate()[0], "None", entryperiod, entrymonth);
        this.OPin[0] = new OutputPin(Name, 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        this.ClassName = "GeneratorDG";
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Copy uses this copy constructor. What it takes over from CompToCopy is decided in Generator;
     * Copy then sets the generator fields itself.
     */
    public GeneratorDG(comp CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
    }

    /**
     * Returns a new component placed at xo, yo. It builds the copy through the copy constructor,
     * sets the rating, cost-curve, period, type and location fields with setters, and finally
     * calls copyGeneratorDataTo.
     */
    public comp Copy(int xo, int yo) {
        GeneratorDG NewComponent = new GeneratorDG(this, xo, yo);

        // Each setter reads the matching getter on this object, so the copy gets the values held
        // at the moment Copy runs.
        NewComponent.setCvPLP(getCvPLP());
        NewComponent.setsn(getsn());
        NewComponent.setlf_type(getlf_type());
        NewComponent.setlf_type_s(getlf_type_s());
        NewComponent.setun1(getun1());
        NewComponent.setus(getus());
        NewComponent.setst(getst());
        NewComponent.setsmax(getsmax());
        NewComponent.setalpha(getalpha());
        NewComponent.setbeta(getbeta());
        NewComponent.setgamma(getgamma());
        NewComponent.setpmax(getpmax());
        NewComponent.setp0(getp0());
        NewComponent.setq0(getq0());
        NewComponent.setpmin(getpmin());
        NewComponent.setqmax(getqmax());
        NewComponent.setqmin(getqmin());
        NewComponent.setlife_time(getlife_time());
        NewComponent.setentry_period(getentry_period());
        NewComponent.setexit_period(getexit_period());
        NewComponent.setentry_month(getentry_month());
        NewComponent.setexit_month(getexit_month());
        NewComponent.setinv_cost(getinv_cost());
        NewComponent.setinv_type(getinv_type());
        // The owner is not taken from the source: every copy starts with owner None.
        NewComponent.setinv_owner("None");
        NewComponent.setlatitude(getlatitude());
        NewComponent.setlongitude(getlongitude());
        NewComponent.setctrla(getctrla());
        NewComponent.setxd(getxd());
        NewComponent.setxd1(getxd1());
        NewComponent.setxd2(getxd2());
        // copyGeneratorDataTo runs after all the setters, so if it writes any of the same fields,
        // its values are the ones the copy keeps.
        copyGeneratorDataTo(NewComponent);
        return NewComponent;
    }

    /**
     * Sets auxcolor from a load ratio: apparent power sqrt(p^2+q^2) divided by smax when q is
     * nonzero, or by pmax when q is zero. Example: p=6, q=8, smax=20 gives 10/20=0.5, orange. p=9,
     * q=0, pmax=10 gives 0.9, red. p=4, q=0 gives 0.4, green.
     */
    public void SimulateSetUpFlows(double sref) {
        // Squaring ignores the sign, so a given p and q give the same ratio whichever direction
        // the power flows.
        double belastung = Math.sqrt(Math.abs(this.p) * Math.abs(this.p) + Math.abs(this.q) * Math.abs(this.q));
        // If smax is zero or negative, nothing below runs and auxcolor keeps whatever colour it
        // held before.
        if (getsmax() > 0.0D) {
            if (this.q != 0.0D) {
                // The divisor depends only on whether q is exactly zero. A tiny nonzero q switches
                // the ratio from pmax to smax; with the defaults, that halves it.
                belastung /= getsmax();
            } else {
                belastung /= getpmax();
            }
            // Both thresholds are inclusive: a ratio of exactly 0.9 is red and exactly 0.5 is
            // orange.
            if (belastung >= 0.9D) {
                this.auxcolor = Color.red;
            } else if (belastung >= 0.5D) {
                this.auxcolor = Color.orange;
            } else {
                this.auxcolor = Color.green;
            }
        }
    }

    /**
     * Draws in two modes. With Simulate false it draws the type label, name, p and q values and
     * the typed symbol, sized by the grid scale gs. With Simulate true it only adds a flow arrow
     * in auxcolor, and only when p is positive. super.draw runs first in both modes.
     */
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, boolean Simulate, boolean cycle, double sref, int actperiod, int actmonth, int typsim) {
        super.draw(g, xp, yp, gs);
        // x and y are grid units relative to the view origin xp, yp, and every pixel position
        // below multiplies by gs. Example: Pos.x 10, xp 4, gs 8 gives x 6, so the box's left edge
        // is at (6+1)*8 = 56 pixels.
        int x = this.Pos.x - xp;
        int y = this.Pos.y - yp;
        String tt = "";
        // tt starts empty, so an inv_type not in this chain draws no label.
        if (this.inv_type.equals("OtherDG"))
            tt = "DG";
        else if (this.inv_type.equals("Diesel"))
            tt = "Ds";
        else if (this.inv_type.equals("MicroTurbine"))
            tt = "MT";
        else if (this.inv_type.equals("MicroHydraulic"))
            tt = "MH";
        else if (this.inv_type.equals("FuelCell"))
            tt = "FC";
        // The label and name are white when out of service and TextColor2 otherwise.
        if (!Simulate) {
            if (!this.inservice) {
                g.setColor(Color.white);
            } else {
                g.setColor(this.TextColor2);
            }
            // The font follows gs: at 3 only the label is drawn; from 4 to 17 the label and name
            // are drawn in growing fonts; at 2 or less, or 18 or more, neither is drawn.
            if (gs > 2 && gs < 4) {
                g.setFont(this.Font8);
                // The cast truncates after scaling. Example: x 6 and gs 8 put the label at
                // (6+2.25)*8 = 66 pixels and its baseline at (6+4)*8 = 80 if y is also 6.
                g.drawString(tt, (int)((x + 2.25D) * gs), (y + 4) * gs);
            } else if (gs >= 4 && gs < 8) {
                g.setFont(this.Font9);
                g.drawString(tt, (int)((x + 2.25D) * gs), (y + 4) * gs);
                // The name sits at row y, one grid unit above the top edge of the box.
                g.drawString(this.ComponentName, (x + 1) * gs, y * gs);
            } else if (gs >= 8 && gs < 10) {
                g.setFont(this.Font11);
                g.drawString(tt, (int)((x + 2.25D) * gs), (y + 4) * gs);
                g.drawString(this.ComponentName, (x + 1) * gs, y * gs);
            } else if (gs >= 10 && gs < 14) {
                g.setFont(this.Font12);
                g.drawString(tt, (int)((x + 2.25D) * gs), (y + 4) * gs);
                g.drawString(this.ComponentName, (x + 1) * gs, y * gs);
            } else if (gs >= 14 && gs < 18) {
                g.setFont(this.Font16);
                g.drawString(tt, (int)((x + 2.25D) * gs), (y + 4) * gs);
                g.drawString(this.ComponentName, (x + 1) * gs, y * gs);
            }
            // Numbers appear from gs 6 upward, and only for components in service that are not in
            // modified state. p goes one row below the box, and q on the next row.
            if (gs >= 6 && !Modifiedstate && getinservice()) {
                // From gs 12 the values use Font10; from 6 to 11 they use Font9.
                if (gs >= 12) {
                    g.setFont(this.Font10);
                } else {
                    g.setFont(this.Font9);
                }
                if (!this.inservice) {
                    g.setColor(Color.black);
                } else {
                    g.setColor(this.Color1);
                }
                // StringUtil.printf formats p with the arguments 7 and 2; q uses the same format
                // below, so the two values line up.
                g.drawString(StringUtil.printf(this.p, 7, 2), (int)((x + 3.0D) * gs), (int)((y + 6.75D) * gs));
                // For typsim 1, 2, 6 and 7 only p is printed; every other typsim also prints q.
                if (typsim != 1 && typsim != 2 && typsim != 6 && typsim != 7) {
                    if (!this.inservice) {
                        g.setColor(Color.white);
                    } else {
                        g.setColor(this.TextColor1);
                    }
                    g.drawString(StringUtil.printf(this.q, 7, 2), (int)((x + 3.0D) * gs), (int)((y + 7.75D) * gs));
                }
            }
            // The outline uses getkv_color1 when in service and black otherwise. The inner mark
            // drawn next keeps this same colour.
            if (!this.inservice) {
                g.setColor(Color.black);
            } else {
                g.setColor(getkv_color1());
            }
            // The outer box is 4 by 4 grid units, starting one unit in from Pos. Every inner mark
            // below is placed relative to this box.
            g.drawRect((x + 1) * gs, (y + 1) * gs, 4 * gs, 4 * gs);
            if (this.inv_type.equals("OtherDG")) {
                // The OtherDG circle fills the same square as the box, so it touches all four
                // sides.
                g.drawOval((x + 1) * gs, (y + 1) * gs, 4 * gs, 4 * gs);
            } else if (this.inv_type.equals("Diesel")) {
                // The Diesel mark is a 2 by 1 rectangle centred across the upper half of the box.
                g.drawRect((x + 2) * gs, (int)((y + 1.5D) * gs), 2 * gs, 1 * gs);
            } else if (this.inv_type.equals("MicroTurbine")) {
                // The MicroTurbine mark is two overlapping ovals, one unit and one and a half
                // units wide, in the upper half of the box.
                g.drawOval((int)((x + 2.5D) * gs), (int)((y + 1.5D) * gs), 1 * gs, 1 * gs);
                g.drawOval((int)((x + 2.25D) * gs), (int)((y + 1.5D) * gs), (int)(1.5D * gs), 1 * gs);
            } else if (this.inv_type.equals("MicroHydraulic")) {
                // The MicroHydraulic mark is three diagonal lines from the left edge up to the top
                // edge, each starting a quarter unit higher and ending half a unit further left.
                g.drawLine((x + 1) * gs, (y + 3) * gs, (x + 5) * gs, (y + 1) * gs);
                g.drawLine((x + 1) * gs, (int)((y + 2.75D) * gs), (int)((x + 4.5D) * gs), (y + 1) * gs);
                g.drawLine((x + 1) * gs, (int)((y + 2.5D) * gs), (x + 4) * gs, (y + 1) * gs);
            } else if (this.inv_type.equals("FuelCell")) {
                // The FuelCell mark is five vertical strokes half a unit apart from x+2 to x+4.
                // Two short horizontal leads extend outward from the outer strokes at y+2.
                g.drawLine((x + 2) * gs, (int)((y + 1.5D) * gs), (x + 2) * gs, (int)((y + 2.5D) * gs));
                g.drawLine((int)((x + 2.5D) * gs), (int)((y + 1.5D) * gs), (int)((x + 2.5D) * gs), (int)((y + 2.5D) * gs));
                g.drawLine((x + 3) * gs, (int)((y + 1.5D) * gs), (x + 3) * gs, (int)((y + 2.5D) * gs));
                g.drawLine((int)((x + 3.5D) * gs), (int)((y + 1.5D) * gs), (int)((x + 3.5D) * gs), (int)((y + 2.5D) * gs));
                g.drawLine((x + 4) * gs, (int)((y + 1.5D) * gs), (x + 4) * gs, (int)((y + 2.5D) * gs));
                g.drawLine((int)((x + 1.5D) * gs), (y + 2) * gs, (x + 2) * gs, (y + 2) * gs);
                g.drawLine((x + 4) * gs, (y + 2) * gs, (int)((x + 4.5D) * gs), (y + 2) * gs);
            }
            // Output pins are drawn only when not simulating.
            DrawOutputPins(g, x, y, gs);
        } else if (this.p > 0.0D) {
            g.setColor(this.auxcolor);
            // cycle chooses between two arrow segments on the line x+3: from y+4.25 to y+7.5 when
            // true, and from y+7.5 to y+10.5 when false. The size argument is gs*1.5 truncated,
            // which is 12 at gs 8.
            if (cycle) {
                GraphicsUtil.drawArrow(g, (int)((x + 3.0D) * gs), (int)((y + 4.25D) * gs), (int)((x + 3.0D) * gs), (int)((y + 7.5D) * gs), 1, (int)(gs * 1.5D));
            } else {
                GraphicsUtil.drawArrow(g, (int)((x + 3.0D) * gs), (int)((y + 7.5D) * gs), (int)((x + 3.0D) * gs), (int)((y + 10.5D) * gs), 1, (int)(gs * 1.5D));
            }
        }
    }

    /**
     * Writes one text block: a describe component header with ClassName, one key-value line per
     * stored setting, then end describe. The computed values p, q, U and delta are not written,
     * and un[0] is saved under the key un1.
     */
    public void Save(PrintStream myPrintStream) {
        myPrintStream.println("describe component " + this.ClassName);
        myPrintStream.println(" pos " + this.Pos.x + " " + this.Pos.y);
        myPrintStream.println(" Name " + this.ComponentName);
        myPrintStream.println(" type " + this.inv_type);
        myPrintStream.println(" owner " + this.inv_owner);
        myPrintStream.println(" cost " + this.inv_cost);
        // Only the first entry of un is written.
        myPrintStream.println(" un1 " + this.un[0]);
        myPrintStream.println(" us  " + this.us);
        myPrintStream.println(" smax " + this.smax);
        myPrintStream.println(" lifetime " + this.life_time);
        myPrintStream.println(" entryperiod " + this.entry_period);
        myPrintStream.println(" exitperiod " + this.exit_period);
        myPrintStream.println(" entrymonth " + this.entry_month);
        myPrintStream.println(" exitmonth " + this.exit_month);
        myPrintStream.println(" pmin " + this.pmin);
        myPrintStream.println(" pmax " + this.pmax);
        myPrintStream.println(" qmin " + this.qmin);
        myPrintStream.println(" qmax " + this.qmax);
        myPrintStream.println(" p0 " + this.p0);
        myPrintStream.println(" q0 " + this.q0);
        myPrintStream.println(" alpha " + this.alpha);
        myPrintStream.println(" beta " + this.beta);
        myPrintStream.println(" gamma " + this.gamma);
        myPrintStream.println(" sn  " + this.sn);
        myPrintStream.println(" st  " + this.st);
        myPrintStream.println(" lftype  " + this.lf_type);
        myPrintStream.println(" lftypes  " + this.lf_type_s);
        myPrintStream.println(" latitude  " + this.latitude);
        myPrintStream.println(" longitude  " + this.longitude);
        myPrintStream.println(" ctrla " + this.ctrla);
        // inservice is written as the Java text true or false.
        myPrintStream.println(" inservice " + this.inservice);
        myPrintStream.println(" xd " + this.xd);
        myPrintStream.println(" xd1 " + this.xd1);
        myPrintStream.println(" xd2 " + this.xd2);
        // CvPLP is the last key before end describe.
        myPrintStream.println(" CvPLP " + this.CvPLP);
        myPrintStream.println("end describe");
    }

    /**
     * Inserts one row into the table GeneratorDG over the shared DeepEditFrame.con connection.
     * Unlike Save, it also stores the computed p and q, spot_p and spot_q, con2, getun2 in column
     * U, and getdelta2 in column delta.
     */
    public void SaveDatabase() throws SQLException {
        int x = 0;
        String query = "INSERT INTO GeneratorDG (XPos,YPos,Name,type,owner,ctrla,cost,un1,smax,lifetime,entryperiod,exitperiod,entrymonth, exitmonth,pmin,pmax,qmin,qmax,p0,q0,alpha,beta,gamma,sn,st,lftype,lftypes,us,latitude,longitude,U,delta,p,q,spotp,spotq,con2,inservice,xd,xd1,xd2,CvPLP) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Values in column order; text values are bound as parameters instead of being spliced into the SQL
        Object[] values = { this.Pos.x, this.Pos.y, String.valueOf(this.ComponentName), String.valueOf(this.inv_type), String.valueOf(this.inv_owner), String.valueOf(this.ctrla), this.inv_cost, this.un[0], this.smax, this.life_time, this.entry_period, this.exit_period, this.entry_month, this.exit_month, this.pmin, this.pmax, this.qmin, this.qmax, this.p0, this.q0, this.alpha, this.beta, this.gamma, this.sn, this.st, this.lf_type, this.lf_type_s, this.us, this.latitude, this.longitude, getun2(), getdelta2(), this.p, this.q, this.spot_p, this.spot_q, String.valueOf(this.con2), (this.inservice ? 1 : 0), this.xd, this.xd1, this.xd2, this.CvPLP };
        // String.valueOf in the values array turns a null name, type, owner, ctrla or con2 into
        // the text null, not SQL NULL. inservice is stored as 1 or 0.
        PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
        // Each element is bound at its index plus one, so the array must match the column list in
        // order and length. setObject leaves the choice of SQL type to the driver, based on each
        // boxed Integer, Double or String.
        for (int i = 0; i < values.length; i++) {
            stmt.setObject(i + 1, values[i]);
        }
        // executeUpdate returns the number of inserted rows into x. Any SQLException propagates to
        // the caller.
        x = stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Fills oData for one named parameter. A listed name is matched ignoring case and read from
     * this component with a data type and a group: Operation, Economic, Location or Specific. An
     * unlisted name, or a listed one whose getter returns null, falls back to mData and then to
     * DeepEdit's defaults for ClassName. Returns false only when neither source has it.
     */
    public boolean getParameterInfo(String sParameterName, ParameterData oData) {
        String sValue = null;
        DE_GeneralEnums.databaseDataType eDataType = null;
        DE_GeneralEnums.parameterGroup eGroup = null;
        // The group is set to Operation on oData before any name is matched.
        oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);
        if (sParameterName.equalsIgnoreCase("Name")) {
            // getName can return null; in that case sValue stays null and this name also takes the
            // fallback path below.
            sValue = getName();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("con2")) {
            sValue = getcon2();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("alias")) {
            sValue = getalias();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("p")) {
            sValue = String.valueOf(getp());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("q")) {
            sValue = String.valueOf(getq());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("p0")) {
            sValue = String.valueOf(getp0());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("q0")) {
            sValue = String.valueOf(getq0());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("un1")) {
            sValue = String.valueOf(getun1());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("us")) {
            sValue = String.valueOf(getus());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("smax")) {
            sValue = String.valueOf(getsmax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("pmin")) {
            sValue = String.valueOf(getpmin());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("pmax")) {
            sValue = String.valueOf(getpmax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("qmin")) {
            sValue = String.valueOf(getqmin());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("qmax")) {
            sValue = String.valueOf(getqmax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("sn")) {
            sValue = String.valueOf(getsn());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("st")) {
            sValue = String.valueOf(getst());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("lftype")) {
            // lftype and lftypes are reported as IntegerValue even though they go through
            // String.valueOf like the doubles.
            sValue = String.valueOf(getlf_type());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("lftypes")) {
            sValue = String.valueOf(getlf_type_s());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("U")) {
            sValue = String.valueOf(getub());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("delta")) {
            sValue = String.valueOf(getdelta1());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("U")) {
            sValue = String.valueOf(getub());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("spotp")) {
            sValue = String.valueOf(getspot_p());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("spotq")) {
            sValue = String.valueOf(getspot_q());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("inservicei")) {
            sValue = String.valueOf(getinservicei());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("inservice")) {
            sValue = String.valueOf(getinservice());
            eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("xs")) {
            sValue = String.valueOf(getxs());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("xd")) {
            sValue = String.valueOf(getxd());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("xd1")) {
            sValue = String.valueOf(getxd1());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("emin")) {
            sValue = String.valueOf(getemin());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("emax")) {
            sValue = String.valueOf(getemax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("xd2")) {
            sValue = String.valueOf(getxd2());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("gradU")) {
            sValue = String.valueOf(getgradU());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("gradD")) {
            sValue = String.valueOf(getgradD());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("type")) {
            // From type onward the group is Economic; ctrla through Ypos are Location, and source
            // is Specific.
            sValue = getinv_type();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("owner")) {
            sValue = getinv_owner();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("invstate")) {
            sValue = getinvstate();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("lifetime")) {
            sValue = String.valueOf(getlife_time());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entryperiod")) {
            sValue = String.valueOf(getentry_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitperiod")) {
            sValue = String.valueOf(getexit_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("cost")) {
            sValue = String.valueOf(getinv_cost());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("firstannyear")) {
            sValue = String.valueOf(getfirstannyear());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("firstannmonth")) {
            sValue = String.valueOf(getfirstannmonth());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entrymonth")) {
            sValue = String.valueOf(getentry_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitmonth")) {
            sValue = String.valueOf(getexit_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("CvPLP")) {
            sValue = String.valueOf(getCvPLP());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("alpha")) {
            sValue = String.valueOf(getalpha());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("beta")) {
            sValue = String.valueOf(getbeta());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("gamma")) {
            sValue = String.valueOf(getgamma());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("ctrla")) {
            sValue = getctrla();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("latitude")) {
            sValue = String.valueOf(getlatitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("longitude")) {
            sValue = String.valueOf(getlongitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("Xpos")) {
            sValue = String.valueOf(getxpos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("Ypos")) {
            sValue = String.valueOf(getypos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("source")) {
            sValue = getsource();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Specific;
        }
        // A matched name whose value is null ends up in the same fallback path as an unknown name.
        if (sValue != null) {
            oData.setValue(sValue, eDataType, eGroup);
        } else {
            // For names not handled above, this component's own mData entry takes precedence over
            // the class default from DeepEdit.
            ParameterData oDataOld = mData.get(sParameterName);
            if (oDataOld == null) {
                oDataOld = DeepEdit.getDefaultParameterInfo(this.ClassName, sParameterName);
                if (oDataOld == null) {
                    // With assertions enabled, an unknown name throws AssertionError here; without
                    // them, the method returns false.
                    assert false : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + this.ClassName + "?";
                    return false;
                }
            }
            // Whichever entry was found is copied into oData, so the caller gets its value, type
            // and group.
            oDataOld.copyParameterInto(oData);
        }
        return true;
    }

    /**
     * Parses pData's text into the field named by sParameterName, matching the name ignoring case.
     * Returns true for every name, including unlisted ones. Parse failures throw
     * NumberFormatException to the caller, and nothing set earlier is rolled back.
     */
    public boolean setParameterInfo(String sParameterName, ParameterData pData) {
        // A null value makes Double.parseDouble throw NullPointerException, while text fields such
        // as Name and owner simply store the null.
        String sValue = pData.getValue();
        if (sParameterName.equalsIgnoreCase("Name")) {
            // Name goes through setName, the same setter the first constructor uses.
            setName(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("con2")) {
            setcon2(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("alias")) {
            setalias(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("p")) {
            // Double.parseDouble accepts forms such as 1e3, and also NaN and Infinity, which are
            // stored as given.
            setp(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("q")) {
            setq(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("p0")) {
            setp0(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("q0")) {
            setq0(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("un1")) {
            setun1(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("us")) {
            setus(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("smax")) {
            setsmax(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pmin")) {
            setpmin(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pmax")) {
            setpmax(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("qmin")) {
            setqmin(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("qmax")) {
            setqmax(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("sn")) {
            setsn(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("st")) {
            setst(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("lftype")) {
            // Integer fields are parsed as doubles and then truncated, so 3.0 and 3.9 both set 3,
            // and -2.5 sets -2. Values beyond int range clamp; for example, 1e10 becomes
            // 2147483647.
            setlf_type((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("lftypes")) {
            setlf_type_s((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("U")) {
            setub(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("delta")) {
            setdelta1(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("U")) {
            setub(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("spotp")) {
            setspot_p(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("spotq")) {
            setspot_q(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("inservicei")) {
            // inservicei uses Integer.parseInt, so unlike the other integer fields, text like 1.0
            // throws NumberFormatException.
            setinservicei(Integer.parseInt(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("inservice")) {
            // Boolean.parseBoolean gives true only for true in any letter case. Any other text,
            // including 1 or null, gives false.
            setinservice(Boolean.parseBoolean(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("xs")) {
            setxs(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("xd")) {
            setxd(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("xd1")) {
            setxd1(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("emin")) {
            setemin(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("emax")) {
            setemax(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("xd2")) {
            setxd2(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("gradU")) {
            setgradU(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("gradD")) {
            setgradD(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("type")) {
            // Setting type changes the label and mark that draw shows. A text outside the five
            // known types draws the box alone.
            setinv_type(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("owner")) {
            setinv_owner(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("invstate")) {
            setinvstate(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("lifetime")) {
            setlife_time((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("entryperiod")) {
            setentry_period((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("exitperiod")) {
            setexit_period((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("cost")) {
            setinv_cost(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("firstannyear")) {
            setfirstannyear((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("firstannmonth")) {
            setfirstannmonth((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("entrymonth")) {
            setentry_month((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("exitmonth")) {
            setexit_month((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("CvPLP")) {
            setCvPLP(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("alpha")) {
            setalpha(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("beta")) {
            setbeta(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("gamma")) {
            setgamma(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("ctrla")) {
            setctrla(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("latitude")) {
            setlatitude(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("longitude")) {
            setlongitude(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("Xpos")) {
            // Xpos and Ypos take the same truncating double parse as the other integer fields.
            setxpos((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("Ypos")) {
            setypos((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("source")) {
            // source is the last listed name; everything after this goes to mData.
            setsource(sValue);
            return true;
        }
        // Unlisted names are kept in mData. An existing entry gets only the new value text;
        // otherwise pData itself is stored under the name as given, so getParameterInfo can find
        // it later.
        ParameterData pDataOld = mData.get(sParameterName);
        if (pDataOld != null) {
            pDataOld.setValue(sValue);
        } else {
            mData.put(sParameterName, pData);
        }
        return true;
    }
}
