/*
 * Models a combined heat and power generator on the editing grid: it keeps the inherited generator
 * data, adds three values of its own (coneff, CHPcoef and wzone), and uses all of them when it
 * copies, draws, saves and exposes parameters. Constructors build the pin layout and set default
 * ratings, and Copy clones every field into a new component. SimulateSetUpFlows turns the current
 * p and q into a load colour in auxcolor, which draw reads later in simulation mode, so it has to
 * run before a simulation redraw. Save writes a text block, SaveDatabase writes one SQL row, and
 * getParameterInfo and setParameterInfo read or write single fields by name, with the mData map
 * catching names that no branch handles.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Generator subtype whose extra state is coneff, CHPcoef and wzone; every other field it reads or
 * writes (p, q, pmax, smax, inservice and so on) comes from the Generator hierarchy.
 */
class GeneratorCHP extends Generator
{
    /**
     * 1.0 * 100 evaluates to 100.0, the same starting value as CHPcoef below; only the full
     * constructor and the setters replace these defaults.
     */
    protected double coneff = 1.0 * 100;
    protected double CHPcoef = 1.0 * 100;
    /**
     * Default zone label; Save and SaveDatabase write it as text and setwzone replaces it with any
     * string, including null.
     */
    protected String wzone = "Zone.0";

    /**
     * Builds a fresh component at grid cell (x, y) with a fixed 4 by 7 footprint and default
     * ratings: pmax 10, q limited to -10 through +10, sn 10 and smax 20. The i and o arguments are
     * 0 and 1, which matches the single output pin OPin[0] filled in below.
     */
    public GeneratorCHP(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod,int entrymonth, int exitmonth)
    {
        super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, entryperiod, exitperiod, entrymonth, exitmonth);
        // The pin must be in OPin[0] before RegisterPins runs at the end, or the grid would
        // register an empty slot.
        OPin[0] = new OutputPin("GeneratorCHP", 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        setName("GeneratorCHP");
        ClassName = "GeneratorCHP";
        inv_type = "CHPOnly";
        inv_owner = "None";
        pmax = 10.0;
        us = 1.0;
        qmax = 10.0;
        qmin = -10.0;
        sn = 10.0;
        smax = 20.0;
        // Registration comes last so that the pin and the name set above are what PinGrid records.
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Passes raw geometry and pin counts straight to the superclass; it creates no pin and
     * registers nothing, and the CHP fields keep their defaults of 100.0, 100.0 and "Zone.0".
     */
    public GeneratorCHP(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, entryperiod, exitperiod, entrymonth, exitmonth);
    }

    /**
     * Rebuilds a component from stored values. The superclass gets all shared generator data, and
     * the three trailing arguments (cconeff, CCHPcoef, wwzone) become the CHP fields, so a saved
     * component regains its own values rather than the defaults.
     */
    public GeneratorCHP(Pin[][] PinGrid, int x, int y, String Name, String type, String owner, String ctrla, double cost, double un1, double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double ppmin, double ppmax, double qqmin, double qqmax, double pp0, double qq0, double aalpha, double bbeta, double ggamma, double sn, double st, int lftype, int lftypes, double uus, double latitude, double longitude, boolean iinservice, double xxd, double xxd1, double xxd2, double CvPLP, double cconeff, double CCHPcoef, String wwzone)
    {
        // After CvPLP the call passes the first element of MMTool.invstate(), the literal "None",
        // and entryperiod and entrymonth a second time.
        super(x, y, Name, type, owner, ctrla, cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, ppmin, ppmax, qqmin, qqmax, pp0, qq0, aalpha, bbeta, ggamma, sn, st, lftype, lftypes, uus, latitude, longitude, iinservice, xxd, xxd1, xxd2, CvPLP, MMTool.invstate()[0],"None",entryperiod,entrymonth);

        coneff = cconeff;
        CHPcoef = CCHPcoef;
        wzone = wwzone;

        // The pin is labelled with the given Name rather than the class name, and no setName call
        // is made here because Name already goes to the superclass.
        OPin[0] = new OutputPin(Name, 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        ClassName = "GeneratorCHP";
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Copies only what the superclass copy constructor handles; Copy below sets every remaining
     * field by hand, so a GeneratorCHP made by calling this constructor alone keeps default CHP
     * values.
     */
    public GeneratorCHP(comp CompToCopy, int xo, int yo)
    {
        super(CompToCopy, xo, yo);
    }

    public double getconeff()
    {
        return coneff;
    }

    public double getCHPcoef()
    {
        return CHPcoef;
    }

    public String getwzone()
    {
        return wzone;
    }

    /**
     * Public scratch value that draw overwrites on each pass of its wave loop; after a draw it
     * holds the last index of that loop.
     */
    public double ixx = 0.0;

    public void setconeff(double n)
    {
        coneff = n;
    }

    public void setCHPcoef(double n)
    {
        CHPcoef = n;
    }

    public void setwzone(String n)
    {
        wzone = n;
    }

    /**
     * Creates the copy through the copy constructor at offset (xo, yo), then moves each rating,
     * timing, location and reactance value across through its getter and setter. If a new field is
     * added to the class, it must also be added here, or copies will lose it.
     */
    public comp Copy(int xo, int yo)
    {
        GeneratorCHP NewComponent = new GeneratorCHP(this, xo, yo);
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
        // The owner is not copied: every copy starts with owner "None", while the investment type
        // and cost carry over.
        NewComponent.setinv_owner("None");
        NewComponent.setlatitude(getlatitude());
        NewComponent.setlongitude(getlongitude());
        NewComponent.setctrla(getctrla());
        NewComponent.setxd(getxd());
        NewComponent.setxd1(getxd1());
        NewComponent.setxd2(getxd2());
        // The three CHP fields are set after the shared generator data, so the copy ends with this
        // component's coneff, CHPcoef and wzone.
        copyGeneratorDataTo(NewComponent);
        NewComponent.setconeff(getconeff());
        NewComponent.setCHPcoef(getCHPcoef());
        NewComponent.setwzone(getwzone());
        return (NewComponent);
    }

    /**
     * Computes the apparent power sqrt(p² + q²) and picks auxcolor from how heavily the unit is
     * loaded. With q = 6, p = 8 and smax = 20 the ratio is 10 / 20 = 0.5, which gives orange; with
     * q = 0, p = 9 and pmax = 10 it is 0.9, which gives red. The sref argument is not read.
     */
    public void SimulateSetUpFlows(double sref)
    {
        double belastung = Math.sqrt(Math.abs(p) * Math.abs(p) + Math.abs(q) * Math.abs(q));

        // When smax is zero or negative, auxcolor is left as it was, so draw keeps whatever colour
        // an earlier call chose.
        if (getsmax() > 0.0)
        {
            // A nonzero q divides by the apparent-power limit smax. With q exactly zero the
            // divisor is pmax, so a pmax of 0 gives Infinity (red) for p ≠ 0, or NaN for p = 0,
            // which fails both thresholds and gives green.
            if (q != 0.0)
            {
                belastung = belastung / getsmax();
            }
            else
            {
                belastung = belastung / getpmax();
            }

            // Thresholds: a ratio of at least 0.9 is red, at least 0.5 is orange, and anything
            // lower, including NaN, is green.
            if (belastung >= 0.9)
            {
                auxcolor = Color.red;
            }
            else if (belastung >= 0.5)
            {
                auxcolor = Color.orange;
            }
            else
            {
                auxcolor = Color.green;
            }
            
        }

    }

    /**
     * Draws the component relative to the viewport origin (xp, yp), scaling grid units by gs
     * pixels. Without Simulate it draws the symbol, labels and p and q readouts; with Simulate it
     * draws only a flow arrow coloured by the auxcolor that SimulateSetUpFlows last set.
     */
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, boolean Simulate, boolean cycle, double sref,int actperiod,int actmonth,int typsim)
    {
        super.draw(g,xp,yp,gs);
        // Pos is in grid cells, so subtracting the viewport origin gives the cell offset that each
        // coordinate below multiplies by gs.
        int x = Pos.x - xp;
        int y = Pos.y - yp;

        if (!Simulate)
        {
            //Draw a wave
            g.setColor(Color.red);
            // A unit that is out of service is drawn in black instead of red.
            if (!inservice)
            {
                g.setColor(Color.black);
            }
            // Draws a vertical sine wave as short line segments, with horizontal amplitude gs
            // around column x + 3 and a downward step of one pixel per segment, starting at row y
            // + 1. Over 4·gs steps the sine argument covers 4π, which is two full periods; with gs
            // = 10 that is 39 segments spanning 39 pixels.
            for (int ix = 1; ix < gs*4; ix++)
            {
            	ixx = ix;
            	g.drawLine((int)(( x + 3) * gs + gs * Math.sin ((ixx - 1.0)* Math.PI / gs)) ,
            			   (int)(( y + 1) * gs + (ixx - 1.0)),
            			   (int)(( x + 3) * gs + gs * Math.sin (ixx * Math.PI / gs)),
            			   (int)(( y + 1) * gs + ixx)
            			  );
            }

            if (!inservice)
            {
                g.setColor(Color.black);
            }
            else
            {
                g.setColor(getkv_color1());
            }

            // A 4 by 4 cell square whose top-left corner is at cell (x + 1, y + 1).
            g.drawRect((x + 1) * gs, (y + 1) * gs, 4 * gs, 4 * gs);

            DrawOutputPins(g, x, y, gs);

            if (!inservice)
            {
                g.setColor(Color.white);
            }
            else
            {
                g.setColor(TextColor2);
            }

            // The font grows with gs. At gs = 3 only the "CHP" label is drawn; from 4 up to 17 the
            // component name is also drawn at the top-left cell; at gs ≤ 2 or gs ≥ 18 no text is
            // drawn. The single & evaluates both sides but gives the same result as && for
            // booleans.
            if (gs > 2 & gs < 4)
            {
                g.setFont(Font8);
                g.drawString("CHP", (int) ((x + 2d) * gs), (int) ((y + 3d) * gs));
            } else if (gs >= 4 & gs < 8)
            {
                g.setFont(Font9);
                g.drawString("CHP", (int) ((x + 2d) * gs), (int) ((y + 3d) * gs));
                g.drawString(ComponentName, x * gs, y * gs);
            } else if (gs >= 8 & gs < 10)
            {
                g.setFont(Font11);
                g.drawString("CHP", (int) ((x + 2d) * gs), (int) ((y + 3d) * gs));
                g.drawString(ComponentName, x * gs, y * gs);
            } else if (gs >= 10 & gs < 14)
            {
                g.setFont(Font12);
                g.drawString("CHP", (int) ((x + 2d) * gs), (int) ((y + 3d) * gs));
                g.drawString(ComponentName, x * gs, y * gs);
            } else if (gs >= 14 & gs < 18)
            {
                g.setFont(Font16);
                g.drawString("CHP", (int) ((x + 2d) * gs), (int) ((y + 3d) * gs));
                g.drawString(ComponentName, x * gs, y * gs);
            }

            // Numeric readouts appear only from gs = 6 upward, only when Modifiedstate is false,
            // and only when getinservice() is true.
            if (gs >= 6 & !Modifiedstate)
            {
                if (getinservice())
                {
                    if (gs >= 12)
                    {
                        g.setFont(Font10);
                    }
                    else
                    {
                        g.setFont(Font9);
                    }

                    if (!inservice)
                    {
                        g.setColor(Color.black);
                    }
                    else
                    {
                        g.setColor(Color1);
                    }

                   
                    // p is formatted by StringUtil.printf with arguments 7 and 2 and placed under
                    // the symbol at row y + 6.75.
                    g.drawString(StringUtil.printf(p,7,2), (int) ((x + 3d) * gs), (int) ((y + 6.75d) * gs));
                   
                    // For typsim 1, 2, 6 and 7 only p is shown; every other simulation type also
                    // prints q one row lower, at y + 7.75.
                    if (typsim != 1 && typsim !=2 && typsim !=6 && typsim !=7)
                    {
	                    if (!inservice)
	                    {
	                        g.setColor(Color.white);
	                    }
	                    else
	                    {
	                        g.setColor(TextColor1);
	                    }
	
	                    
	                    g.drawString(StringUtil.printf(q,7,2), (int) ((x + 3d) * gs), (int) ((y + 7.75d) * gs));
                    }
                }
            }

        }
        else // simulation is true
        {
            // In simulation mode the arrow is drawn only for p > 0, so a unit with zero or
            // negative output shows nothing beyond what super.draw painted.
            if (p > 0)
            {
                g.setColor(auxcolor);

                // cycle selects between two segments of the same column: the upper one runs from
                // row 4.25 to 7.5 and the lower one from 7.5 to 10.5, each with an arrow head size
                // of gs * 1.5 truncated to int.
                if (cycle)
                {
                    GraphicsUtil.drawArrow(g, (int) ((x + 3.0d) * gs), (int) ((y + 4.25d) * gs),
                            (int) ((x + 3.0d) * gs), (int) ((y + 7.5d) * gs), 1, (int) (gs * 1.5d));
                } else
                {
                    GraphicsUtil.drawArrow(g, (int) ((x + 3.0d) * gs), (int) ((y + 7.5d) * gs),
                            (int) ((x + 3.0d) * gs), (int) ((y + 10.5d) * gs), 1, (int) (gs * 1.5d));

                }
            }

        }

    }

    /**
     * Writes the component as a text block: a "describe component" header with ClassName, then one
     * key and value per line, then "end describe". Values go through string concatenation, so
     * doubles appear in Double.toString form and inservice as true or false. The CHP fields come
     * last.
     */
    @Override
    public void Save(PrintStream myPrintStream)
    {

        myPrintStream.println("describe component " + ClassName);

        myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
        myPrintStream.println(" Name " + ComponentName);
        myPrintStream.println(" type " + inv_type);
        myPrintStream.println(" owner " + inv_owner);
        myPrintStream.println(" cost " + inv_cost);
        // Only the first entry of un is written under the key un1.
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
        myPrintStream.println(" CvPLP " + CvPLP);
        myPrintStream.println(" coneff " + coneff);
        myPrintStream.println(" CHPcoef " + CHPcoef);
        myPrintStream.println(" wzone " + wzone);
        myPrintStream.println("end describe");

    }

    // Escapes single quotes so the text can sit inside an SQL string literal
    private static String sqlText(String s)
    {
        // String.valueOf turns a null field into the text "null" instead of throwing, so a missing
        // name or zone is stored as that word.
        return String.valueOf(s).replace("'", "''");
    }

    /**
     * Builds one INSERT for the GeneratorCHP table from 45 columns and 45 values in the same
     * order; a column added to the list needs a value at the same position, or every later value
     * lands in the wrong column. Text values are quoted and passed through sqlText, numbers are
     * concatenated unquoted, and inservice is stored as 1 or 0.
     */
    @Override
    public void SaveDatabase() throws SQLException
    {
        int x;

        // Uses the shared static connection DeepEditFrame.con, so a connection must already be
        // open before this method is called.
        Statement stmt = DeepEditFrame.con.createStatement();
        String query = "INSERT INTO GeneratorCHP (XPos,YPos,Name,type,owner,ctrla,cost,un1,smax,lifetime,entryperiod,exitperiod,entrymonth, exitmonth,pmin,pmax,qmin,qmax,p0,q0,alpha,beta,gamma,sn,st,lftype,lftypes,us,latitude,longitude,U,delta,p,q,spotp,spotq,con2,inservice,xd,xd1,xd2,CvPLP,coneff,CHPcoef, wzone) VALUES ("
                + String.valueOf(Pos.x) + ","
                + String.valueOf(Pos.y) + ",'"
                + sqlText(ComponentName) + "','"
                + sqlText(inv_type) + "','"
                + sqlText(inv_owner) + "','"
                + sqlText(ctrla) + "',"
                + String.valueOf(inv_cost) + ","
                + String.valueOf(un[0]) + ","
                + String.valueOf(smax) + ","
                + String.valueOf(life_time) + ","
                + String.valueOf(entry_period) + ","
                + String.valueOf(exit_period) + ","
                + String.valueOf(entry_month) + ","
                + String.valueOf(exit_month) + ","
                + String.valueOf(pmin) + ","
                + String.valueOf(pmax) + ","
                + String.valueOf(qmin) + ","
                + String.valueOf(qmax) + ","
                + String.valueOf(p0) + ","
                + String.valueOf(q0) + ","
                + String.valueOf(alpha) + ","
                + String.valueOf(beta) + ","
                + String.valueOf(gamma) + ","
                + String.valueOf(sn) + ","
                + String.valueOf(st) + ","
                + String.valueOf(lf_type) + ","
                + String.valueOf(lf_type_s) + ","
                + String.valueOf(us) + ","
                + String.valueOf(latitude) + ","
                + String.valueOf(longitude) + ","
                + String.valueOf(getun2()) + ","
                + String.valueOf(getdelta2()) + ","
                + String.valueOf(p) + ","
                + String.valueOf(q) + ","
                + String.valueOf(spot_p) + ","
                + String.valueOf(spot_q) + ",'"
                + sqlText(con2) + "',"
                + (inservice ? 1 : 0) + ","
                + String.valueOf(xd) + ","
                + String.valueOf(xd1) + ","
                + String.valueOf(xd2) + ","
                + String.valueOf(CvPLP) + ","
                + String.valueOf(coneff) + ","
                + String.valueOf(CHPcoef) + ",'"
                + sqlText(wzone) + "')";

        // executeUpdate returns the affected row count; any SQLException is passed on to the
        // caller, as the throws clause declares.
        x = stmt.executeUpdate(query);
        stmt.close();
    }

    /**
     * Looks up a parameter by name, ignoring case, and fills oData with its value as text, a data
     * type and a group (Operation, Economic, Location or Specific). Names with no branch fall back
     * first to the component's own mData entry and then to DeepEdit's default for ClassName. For
     * example, "chpcoef" matches the CHPcoef branch and yields "100.0" as a DoubleValue in the
     * Specific group when the default is unchanged.
     */
    public boolean getParameterInfo (String sParameterName, ParameterData oData)
    {
        String sValue = null;
        DE_GeneralEnums.databaseDataType eDataType = null;
        DE_GeneralEnums.parameterGroup eGroup = null;

        // The group is preset to Operation before any lookup; a matched branch passes its own
        // group through setValue.
        oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

        // Each branch converts the field to text with String.valueOf, so integer fields come back
        // as, for example, "12" and booleans as "true" or "false".
        if (sParameterName.equalsIgnoreCase("Name"))
        {
            sValue = getName();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("con2"))
        {
            sValue = getcon2();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("alias"))
        {
            sValue = getalias();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("p"))
        {
            sValue = String.valueOf(getp());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("q"))
        {
            sValue = String.valueOf(getq());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("p0"))
        {
            sValue = String.valueOf(getp0());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("q0"))
        {
            sValue = String.valueOf(getq0());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("un1"))
        {
            sValue = String.valueOf(getun1());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("us"))
        {
            sValue = String.valueOf(getus());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("smax"))
        {
            sValue = String.valueOf(getsmax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("pmin"))
        {
            sValue = String.valueOf(getpmin());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("pmax"))
        {
            sValue = String.valueOf(getpmax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("qmin"))
        {
            sValue = String.valueOf(getqmin());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("qmax"))
        {
            sValue = String.valueOf(getqmax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("sn"))
        {
            sValue = String.valueOf(getsn());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("st"))
        {
            sValue = String.valueOf(getst());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("lftype"))
        {
            sValue = String.valueOf(getlf_type());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("lftypes"))
        {
            sValue = String.valueOf(getlf_type_s());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("U"))
        {
            sValue = String.valueOf(getub());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("delta"))
        {
            sValue = String.valueOf(getdelta1());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("spotp"))
        {
            sValue = String.valueOf(getspot_p());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("spotq"))
        {
            sValue = String.valueOf(getspot_q());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("inservicei"))
        {
            sValue = String.valueOf(getinservicei());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("inservice"))
        {
            sValue = String.valueOf(getinservice());
            eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("xs"))
        {
            sValue = String.valueOf(getxs());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("xd"))
        {
            sValue = String.valueOf(getxd());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("xd1"))
        {
            sValue = String.valueOf(getxd1());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("emin"))
        {
            sValue = String.valueOf(getemin());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("emax"))
        {
            sValue = String.valueOf(getemax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("xd2"))
        {
            sValue = String.valueOf(getxd2());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("gradU"))
        {
            sValue = String.valueOf(getgradU());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("gradD"))
        {
            sValue = String.valueOf(getgradD());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("type"))
        {
            sValue = getinv_type();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("owner"))
        {
            sValue = getinv_owner();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("invstate"))
        {
            sValue = getinvstate();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("lifetime"))
        {
            sValue = String.valueOf(getlife_time());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("entryperiod"))
        {
            sValue = String.valueOf(getentry_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("exitperiod"))
        {
            sValue = String.valueOf(getexit_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("cost"))
        {
            sValue = String.valueOf(getinv_cost());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("firstannyear"))
        {
            sValue = String.valueOf(getfirstannyear());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("firstannmonth"))
        {
            sValue = String.valueOf(getfirstannmonth());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("entrymonth"))
        {
            sValue = String.valueOf(getentry_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("exitmonth"))
        {
            sValue = String.valueOf(getexit_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("CvPLP"))
        {
            sValue = String.valueOf(getCvPLP());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("alpha"))
        {
            sValue = String.valueOf(getalpha());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("beta"))
        {
            sValue = String.valueOf(getbeta());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("gamma"))
        {
            sValue = String.valueOf(getgamma());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("ctrla"))
        {
            sValue = getctrla();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("latitude"))
        {
            sValue = String.valueOf(getlatitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("longitude"))
        {
            sValue = String.valueOf(getlongitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("Xpos"))
        {
            sValue = String.valueOf(getxpos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("Ypos"))
        {
            sValue = String.valueOf(getypos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("source"))
        {
            sValue = getsource();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Specific;
        }
        else if (sParameterName.equalsIgnoreCase("coneff"))
        {
            sValue = String.valueOf(getconeff());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Specific;
        }
        else if (sParameterName.equalsIgnoreCase("wzone"))
        {
            sValue = getwzone();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Specific;
        }
        else if (sParameterName.equalsIgnoreCase("CHPcoef"))
        {
            sValue = String.valueOf(getCHPcoef());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Specific;
        }
        
        // A null sValue means no branch matched, or a matched string getter such as getName or
        // getwzone returned null; both cases go to the map lookup below.
        if (sValue != null)
        {
            // Found a current value!
            oData.setValue(sValue, eDataType, eGroup);
        }
        else
        {
            // mData holds values for parameters that setParameterInfo could not map to a field.
            ParameterData oDataOld = mData.get(sParameterName);
            if (oDataOld == null)
            {
                // When the component has no stored value, the class-wide default for ClassName is
                // used.
                oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if (oDataOld == null)
                {
                    // The assert fires only when assertions are enabled; otherwise the method
                    // returns false, leaving oData with only the preset Operation group.
                    assert false: "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
                    return false;
                }
            }
            oDataOld.copyParameterInto(oData);
        }
        return true;
    }

    /**
     * Writes one parameter from the text in pData, matching the name without regard to case.
     * Doubles are parsed with Double.parseDouble, so bad text throws NumberFormatException.
     * Integer fields are parsed as double and truncated, so "12.0" gives 12 and "3.7" gives 3.
     * Names with no branch are kept in mData, and the method returns true in every case that does
     * not throw.
     */
    public boolean setParameterInfo (String sParameterName, ParameterData pData)
    {
        String sValue = pData.getValue();
        if (sParameterName.equalsIgnoreCase("Name"))
        {
            setName(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("con2"))
        {
            setcon2(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("alias"))
        {
            setalias(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("p"))
        {
            setp(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("q"))
        {
            setq(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("p0"))
        {
            setp0(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("q0"))
        {
            setq0(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("un1"))
        {
            setun1(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("us"))
        {
            setus(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("smax"))
        {
            setsmax(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("pmin"))
        {
            setpmin(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("pmax"))
        {
            setpmax(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("qmin"))
        {
            setqmin(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("qmax"))
        {
            setqmax(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("sn"))
        {
            setsn(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("st"))
        {
            setst(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("lftype"))
        {
            // Parsing as double before the cast accepts both "2" and "2.0" and drops any fraction.
            setlf_type((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("lftypes"))
        {
            setlf_type_s((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("U"))
        {
            setub(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("delta"))
        {
            setdelta1(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("U"))
        {
            setub(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("spotp"))
        {
            setspot_p(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("spotq"))
        {
            setspot_q(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("inservicei"))
        {
            // Unlike the other integer fields, this uses Integer.parseInt, so "1.0" throws
            // NumberFormatException instead of giving 1.
            setinservicei(Integer.parseInt(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("inservice"))
        {
            // Boolean.parseBoolean gives true only for "true" in any case; any other text,
            // including "1" or null, sets the unit out of service.
            setinservice(Boolean.parseBoolean(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("xs"))
        {
            setxs(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("xd"))
        {
            setxd(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("xd1"))
        {
            setxd1(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("emin"))
        {
            setemin(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("emax"))
        {
            setemax(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("xd2"))
        {
            setxd2(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("gradU"))
        {
            setgradU(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("gradD"))
        {
            setgradD(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("type"))
        {
            setinv_type(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("owner"))
        {
            setinv_owner(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("invstate"))
        {
            setinvstate(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("lifetime"))
        {
            setlife_time((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("entryperiod"))
        {
            setentry_period((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("exitperiod"))
        {
            setexit_period((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("cost"))
        {
            setinv_cost(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("firstannyear"))
        {
            setfirstannyear((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("firstannmonth"))
        {
            setfirstannmonth((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("entrymonth"))
        {
            setentry_month((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("exitmonth"))
        {
            setexit_month((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("CvPLP"))
        {
            setCvPLP(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("alpha"))
        {
            setalpha(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("beta"))
        {
            setbeta(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("gamma"))
        {
            setgamma(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("ctrla"))
        {
            setctrla(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("latitude"))
        {
            setlatitude(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("longitude"))
        {
            setlongitude(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("Xpos"))
        {
            // Grid positions are truncated toward zero, so "-2.5" gives -2.
            setxpos((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("Ypos"))
        {
            setypos((int)Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("source"))
        {
            setsource(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("coneff"))
        {
            // The CHP fields are written only through these three branches; the text is not
            // range-checked, so any parseable double is accepted.
            setconeff(Double.parseDouble(sValue));
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("wzone"))
        {
            setwzone(sValue);
            return true;
        }
        else if (sParameterName.equalsIgnoreCase("CHPcoef"))
        {
            setCHPcoef(Double.parseDouble(sValue));
            return true;
        }
        
        // For an unknown name, an existing entry only gets the new value text, while a new name
        // stores the caller's pData object itself in the map, so later changes to that object show
        // through here.
        ParameterData pDataOld = mData.get(sParameterName);
        if (pDataOld != null)
        {
            // Just set the new value in the data field...
            pDataOld.setValue(sValue);
        }
        else
        {
            // I have to add the new parameter
            mData.put(sParameterName, pData);
        }
        
        // This returns true even for names that no branch handles, unlike getParameterInfo, which
        // can return false.
        return true;
    }

}
