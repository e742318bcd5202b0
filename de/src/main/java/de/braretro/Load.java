/*
 * Models a network load placed on a pin grid. It keeps the load's base inputs, scales them per
 * period and month, applies voltage exponents when reporting power, draws its symbol and labels,
 * and stores itself as text or as a database row. Simulation setup feeds it in one of two ways.
 * One is setlimits, which copies per-stage, per-block percentages from plimits into ldc_pmin and
 * ldc_pmax, followed by updateload, which turns those percentages and the growth rate into p0 and
 * q0. The other is setPfromSimSt, which takes the power straight from a stage-by-block matrix.
 * getp and getq then derive the reported power from p0, q0 and getun2(), while getParameterInfo
 * and setParameterInfo map parameter names onto the same fields and fall back to the inherited
 * mData map for names without a field here.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class Load<p>
 * Diese Klasse beinhaltet die Daten einer Last, die Methoden zum erstellen und kopieren
 * einer Last, sowie die Methoden zum setzen und auslesen der entsprechenden
 * Daten. Ausserdem enthaelt diese Klasse die Speicherroutinen im Textformat sowie
 * in Datenbankformat. <p>
 *
 * @see         ndb_1pol
 */
public class Load extends ndb_1pol {

    /**
     * alpha, beta and gamma are public and can also be read and written by name through the
     * parameter methods, which file them under the Economic group; the short constructor leaves
     * alpha and gamma at 0 and sets beta to 500.
     */
    public double alpha;
    public double beta;
    public double gamma;
    /**
     * A non-zero unser_p or unser_q makes draw show the "Unser. Energy !" label for the simulation
     * types listed there; both are written to the database row and exposed as parameters.
     */
    protected double unser_p;
    protected double unser_q;
    protected double ldc_T;
    /**
     * ldc_pmin and ldc_pmax are percentages weighted by fac1 and fac2 in updateload; setlimits
     * overwrites both from plimits for the current stage and block, or with 100 when no limits are
     * available.
     */
    protected double ldc_pmin;
    protected double ldc_pmax;
    /**
     * vd_p and vd_q are the exponents applied to getun2() in getp and getq; the default 0 makes
     * the reported values equal p0 and q0 at any voltage, because Math.pow(v, 0) is 1.
     */
    protected double vd_p = 0.0;
    protected double vd_q = 0.0;
    /**
     * Growth in percent per twelve months, compounded month by month in updateload: grate 5 raises
     * the base by a factor of 1.05 after twelve months.
     */
    protected double grate;
    /**
     * The short constructor sets this to the four-letter text NULL, not a Java null, so Save
     * writes that word and SaveDatabase binds it as a string.
     */
    protected String place;
    /**
     * Read by both getfcaPLP and getfcaSEEDS, so setfcaPLP changes the result of each.
     */
    protected double fcaPLP = 0.0;
    /**
     * Selects the label block in draw: true prints the p1 and q1 fields, false prints the
     * inherited fields p and q.
     */
    boolean loadVD = false;
    // Displayed active and reactive power of a voltage dependent load
    double p1;
    double q1;
    /**
     * Power values indexed [stage][block] and read by setPfromSimSt; the field stays null until
     * setP_SimStBlMat is called.
     */
    private double[][] p_SimStBlMat = null;
    /**
     * Percent limits indexed [stage][block][0 for min, 1 for max]; initializelimits creates the
     * table, fill_limits fills it and setlimits reads it.
     */
    private double[][][] plimits = null;
    public double demanda_ener = 0.0;

    /**
     * Erzeugt eine neue Load<p>
     *
     * @param PinGrid   die PinGrid, auf der die Load erzeugt werden soll
     * @param x      x-Position
     * @param y      y-Position
     */
    public Load(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod,
            int entrymonth, int exitmonth) {
        // Uses the same leading size and pin arguments as the full constructor, so both variants
        // take the same footprint on the grid.
        super(x, y, 4, 4, 1,
                1, 2, 3, 0, 1, entryperiod, exitperiod,
                entrymonth, exitmonth);
        // Fills OPin[0] with an output pin labelled Load whose text is hidden on the drawing.
        this.OPin[0] = new OutputPin("Load", 2, 1, 0, 2,
                0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        setName("Load");
        ClassName = "Load";
        // Type A takes the plain triangle branch in draw, because it is neither D nor starts with
        // CHP.
        inv_type = "A";
        lf_type = 1;
        lf_type_s = 1;
        // With these defaults updateload scales pini by (50 * fac1 + 100 * fac2) / 100 until
        // setlimits replaces both values.
        ldc_pmin = 50.0;
        ldc_pmax = 100.0;
        vd_p = 0.0;
        vd_q = 0.0;
        grate = 0.0;
        beta = 500.0;
        inv_owner = "None";
        place = "NULL";

        // Runs after OPin[0] is assigned, so the pin created above is in place when the component
        // is registered on PinGrid.
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Erzeugt eine neue Load<p>
     *
     * @param PinGrid   die PinGrid, auf der die Load erzeugt werden soll
     * @param x         x-Position
     * @param y         y-Position
     * @param Name      Name
     * @param type      Technology type
     * @param owner     owner
     * @param cost         invest. cost
     * @param un1       U
     * @param ppini     P initial
     * @param qqini     Q initial
     * @param aalpha    alpha
     * @param bbeta     beta
     * @param ggamma    gamma
     * @param lldc_T    T of load diagram
     * @param lldc_pmin	lowest value  of load diagram
     * @param lldc_pmax	highest value of load diagram
     * @param ggrate    growth rate
     * @param latitude  geogr. Position
     * @param longitude geogr. Position
     * @param ctrla     control Area
     * @param pplace    Place, Ort
     */
    public Load(Pin[][] PinGrid, int x, int y, String Name, String type, String owner,
            String ctrla, double cost, double un1, double un2, double ssmax, int lifetime,
            int entryperiod, int exitperiod, int entrymonth, int exitmonth,
            double ppini, double qqini, double aalpha, double bbeta, double ggamma,
            double lldc_T, double lldc_pmin, double lldc_pmax, double ggrate,
            double latitude, double longitude, String pplace, boolean iinservice, double ffcaPLP,
            double vvd_p, double vvd_q) {

        // Hands name, economics, voltages, timing, initial power and coordinates to the
        // superclass; the remaining load-specific values are stored in the fields set below.
        super(x, y, 4, 4, 1,
                1, 2, 3, 0, 1, Name, type, owner, ctrla,
                cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod,
                entrymonth, exitmonth, ppini, qqini, latitude, longitude);

        this.OPin[0] = new OutputPin("Load", 2, 1, 0, 2,
                0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        ClassName = "Load";
        alpha = aalpha;
        beta = bbeta;
        gamma = ggamma;
        ldc_T = lldc_T;
        grate = ggrate;
        place = pplace;
        this.inservice = iinservice;
        vd_p = vvd_p;
        vd_q = vvd_q;
        ldc_pmin = lldc_pmin;
        ldc_pmax = lldc_pmax;
        fcaPLP = ffcaPLP;


        // The power factor is pini over the apparent power sqrt(pini² + qini²); for pini 3 and
        // qini 4 that gives 3 / 5 = 0.6. Both zero would divide 0 by 0 and yield NaN, so that case
        // is set to 0 explicitly, and a negative pini gives a negative value.
        if (ppini == 0.0 && qqini == 0.0) {
            setcosphi(0.0);
        } else {
            setcosphi(ppini / Math.sqrt(ppini * ppini + qqini * qqini));
        }

        RegisterPins(PinGrid, x, y);
    }

    /**
     * Erzeugt eine copy von der Load CompToCopy<p>
     * @param CompToCopy  comp
     * @param xo          x-Position
     * @param yo          y-Position
     */
    public Load(comp CompToCopy, int xo, int yo) {
        // Only the superclass copy runs here. Copy sets the Load-specific fields afterwards, so
        // using this constructor on its own leaves them at their field initializers: alpha 0, and
        // place and the tables null.
        super(CompToCopy, xo, yo);
    }

    
    /**
     * gibt alpha zurueck<p>
     *
     * @return    alpha
     * @see         getbeta
     * @see         getgamma
     */
    public double getalpha() {
        return alpha;
    }

   
    public double getbeta() {
        return beta;
    }

    public double getgamma() {
        return gamma;
    }

    public double getunser_p() {
        return unser_p;
    }

    public double getunser_q() {
        return unser_q;
    }

    public double getldc_T() {
        return ldc_T;
    }

    public double getldc_pmin() {
        return ldc_pmin;
    }

    public double getldc_pmax() {
        return ldc_pmax;
    }

    public double getgrate() {
        return grate;
    }

    public String getplace() {
        return place;
    }

    public double getfcaPLP() {
        return fcaPLP;
    }

    public double getvd_p() {
        return vd_p;
    }

    public double getvd_q() {
        return vd_q;
    }

    public double getfcaSEEDS() {
        return fcaPLP;
    }

   
    /**
     * Scales p0 by getun2() raised to vd_p: with p0 10, getun2() 0.9 and vd_p 2 the result is 10 ×
     * 0.81 = 8.1. Statistic and the "p" parameter use this method, while draw prints the stored
     * field p instead.
     */
    @Override
    public double getp() {
        return getp0() * Math.pow(getun2(), getvd_p());
    }

   
    /**
     * Applies the same rule to q0 with exponent vd_q. A vd_q of 0 returns q0 unchanged, while a
     * negative exponent with getun2() at 0 gives Infinity.
     */
    @Override
    public double getq() {
        return getq0() * Math.pow(getun2(), getvd_q());
    }

    public void setalpha(double n) {
        alpha = n;
    }

   
    public void setbeta(double n) {
        beta = n;
    }

    public void setgamma(double n) {
        gamma = n;
    }

    public void setunser_p(double n) {
        unser_p = n;
    }

    public void setunser_q(double n) {
        unser_q = n;
    }

    public void setldc_T(double n) {
        ldc_T = n;
    }

    public void setldc_pmin(double n) {
        ldc_pmin = n;
    }

    public void setldc_pmax(double n) {
        ldc_pmax = n;
    }

    public void setgrate(double n) {
        grate = n;
    }

    public void setplace(String n) {
        place = n;
    }

    public void setvd_p(double n) {
        vd_p = n;
    }

    public void setvd_q(double n) {
        vd_q = n;
    }

    public void setfcaPLP(double n) {
        fcaPLP = n;
    }

   
    /**
     * Erzeugt eine copy von dieser Load<p>
     *
     * @param xo  x-position
     * @param yo  y-position
     * @return    copy von dieser Load
     * @see       Load
     */
    @Override
    public comp Copy(int xo, int yo) {
        // Builds through the copy constructor and then copies the Load inputs one by one. The
        // owner is reset to None rather than copied. Fields not set here, such as unser_p,
        // unser_q, loadVD, plimits and p_SimStBlMat, keep whatever the copy constructor leaves in
        // them.
        Load NewComponent = new Load(this, xo, yo);
        NewComponent.setfcaPLP(getfcaPLP());
        NewComponent.setun1(getun1());
        NewComponent.setp0(getp0());
        NewComponent.setq0(getq0());
        NewComponent.setpini(getpini());
        NewComponent.setqini(getqini());
        NewComponent.setalpha(getalpha());
        NewComponent.setbeta(getbeta());
        NewComponent.setgamma(getgamma());
        NewComponent.setgrate(getgrate());
        NewComponent.setldc_T(getldc_T());
        NewComponent.setldc_pmin(getldc_pmin());
        NewComponent.setldc_pmax(getldc_pmax());
        NewComponent.setsmax(getsmax());
        NewComponent.setvd_p(getvd_p());
        NewComponent.setvd_q(getvd_q());
        NewComponent.setlife_time(getlife_time());
        NewComponent.setentry_period(getentry_period());
        NewComponent.setexit_period(getexit_period());
        NewComponent.setinv_cost(getinv_cost());
        NewComponent.setinv_type(getinv_type());
        NewComponent.setinv_owner("None");
        NewComponent.setplace(getplace());
        NewComponent.setlatitude(getlatitude());
        NewComponent.setlongitude(getlongitude());
        NewComponent.setctrla(getctrla());

        return NewComponent;
    }

    /**
     * Zeichnet die Load<p>
     *
     * @param g                Grafikanweisungen
     * @param xp               x-position
     * @param yp               y-position
     * @param gs               gridsize
     * @param Modifiedstate    boolean, is modified
     * @param Simulate         boolean, is simulation running
     * @param cycle            boolean, is transferdata or cycledata
     * @param sref             sref
     * @param actperiod        aktuelle Periode
     * @param loadfac1         Loadfactor
     * @param loadfac2         Loadfactor
     * @param typsim           Simulationstyp
     */
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate,
            boolean Simulate, boolean cycle, double sref, int actperiod,int actmonth,
            double loadfac1, double loadfac2, int typsim) {
        // The base drawing comes first; everything below paints over it in grid units x and y,
        // multiplied by gs to get pixels.
        super.draw(g, xp, yp, gs);

        // x and y are grid offsets from the view origin: with Pos.x 10, xp 4 and gs 8, x is 6, so
        // the symbol's left corner (x + 1) * gs lands at pixel 56.
        int x = Pos.x - xp, y = Pos.y - yp;
        double				pp = 0.0, qq = 0.0, gss = 0.0, ixx = 0.0;

        Polygon dreieck;
        String tipo = inv_type;
        // Outside simulation the base values p0 and q0 choose the symbol and label values; during
        // simulation only an arrow is drawn, and only when p is positive.
        if (!Simulate) {
            qq = getq0();
            pp = getp0();

            // An out-of-service load is filled in black whatever its type.
            if (!inservice) { //Change the color to denote non-service status
                g.setColor(Color.black);
            } else {
                g.setColor(getkv_color1());
            }

            DrawOutputPins(g, x, y, gs);

            //Desenho el triangulo de la carga
            gss = gs;
            // inv_type must not be null here. Type D gets a four-corner shape that is narrower at
            // the bottom instead of the triangle; the fifth point repeats the first to close the
            // outline.
            if (inv_type.equals("D")) {
                dreieck = new Polygon();
                dreieck.addPoint((x + 1) * gs, (y + 3) * gs);
                dreieck.addPoint((int) ((x + 1.5) * gs), (int) ((y + 4.0) * gs));
                dreieck.addPoint((int) ((x + 2.5) * gs), (int) ((y + 4.0) * gs));
                dreieck.addPoint((x + 3) * gs, (int) ((y + 3.0) * gs));
                dreieck.addPoint((x + 1) * gs, (y + 3) * gs);
                g.fillPolygon(dreieck);
                // Below 4 pixels per grid unit the black outline is skipped, so the small fill is
                // not covered by it.
                if (gs >= 4) {
                    g.setColor(Color.black);
                    g.drawPolygon(dreieck);
                }
            } else {
                // The three stacked bars, each shorter than the one above, are chosen only when
                // there is reactive value alone: pp exactly 0 and qq non-zero.
                if (pp == 0.0 && qq != 0.0) { // Just reactive power - capacitor
                    if (!inservice) { //Color change for in-service status
                        g.setColor(Color.black);
                    } else {
                        g.setColor(java.awt.Color.lightGray);
                    }
                    g.drawLine((int) ((x + 1.25) * gs), (y + 4) * gs,
                            (int) ((x + 2.75) * gs), (y + 4) * gs);
                    g.drawLine((int) ((x + 1.5) * gs), (int) ((y + 4.25) * gs),
                            (int) ((x + 2.5) * gs), (int) ((y + 4.25) * gs));
                    g.drawLine((int) ((x + 1.75) * gs), (int) ((y + 4.5) * gs),
                            (int) ((x + 2.25) * gs), (int) ((y + 4.5) * gs));

                    // Positive qq draws a black stem and a sine trace in getkv_color1(); negative
                    // qq draws the two-bar shape below.
                    if (qq > 0.0) { // Reactive Power - capacitive
                        g.setColor(java.awt.Color.black);
                        g.drawLine((x + 2) * gs, (y + 1) * gs, (x + 2) * gs, (y + 4) * gs);
                        g.setColor(getkv_color1());

                        // Each step joins pixel row ix - 1 to row ix, shifted sideways by gs ·
                        // sin(ix · π / gs), so the curve has amplitude gs and a period of 2 · gs
                        // rows; with gs 10 the loop draws 29 segments over three grid units, which
                        // is 1.5 periods.
                        for (int ix = 1; ix < gs * 3; ix++) {
                            ixx = (double) ix;
                            g.drawLine((int) ((x + 2.0) * gss + (gss * Math.sin((ixx - 1.0) * Math.PI / gss))), (int) ((y + 1.0) * gss + (ixx - 1.0)),
                                    (int) ((x + 2.0) * gss + (gss * Math.sin(ixx * Math.PI / gss))), (y + 1) * gs + ix);
                        }
                    } else { // Reactive Power - Inductive

                        // Negative qq: a short black stem from y + 2 to y + 2.5, then in
                        // getkv_color1() two bars two units wide at y + 2 and y + 2.5 and a line
                        // down to y + 4.
                        g.setColor(java.awt.Color.black);
                        g.drawLine((x + 2) * gs, (y + 2) * gs, (x + 2) * gs, (int) ((y + 2.5) * gs));
                        g.setColor(getkv_color1());
                        g.drawLine((x + 1) * gs, (y + 2) * gs, (x + 3) * gs, (y + 2) * gs);
                        g.drawLine((x + 2) * gs, (int) ((y + 2.5) * gs), (x + 2) * gs, (int) ((y + 4.0) * gs));
                        g.drawLine((x + 1) * gs, (int) ((y + 2.5) * gs), (x + 3) * gs, (int) ((y + 2.5) * gs));
                    }
                } else {
                    // Every other case, including p0 and q0 both zero, draws the plain downward
                    // triangle.
                    dreieck = new Polygon();
                    dreieck.addPoint((x + 1) * gs, (y + 3) * gs);
                    dreieck.addPoint((x + 2) * gs, (int) ((y + 4.0) * gs));
                    dreieck.addPoint((x + 3) * gs, (int) ((y + 3.0) * gs));
                    dreieck.addPoint((x + 1) * gs, (y + 3) * gs);
                    g.fillPolygon(dreieck);
                    if (gs >= 4) {
                        g.setColor(java.awt.Color.black);
                        g.drawPolygon(dreieck);
                    }
                }
            } //Diferentes visualizaciones del icono de la carga: Disponibilidad,...

            //Add code for drawing CHP in a load
            if (inv_type.startsWith("CHP")) {
                // A type starting with CHP adds a red box two grid units wide to the left of the
                // symbol. It holds the same sine trace as the capacitive case, but centred on x
                // instead of x + 2.
                g.setColor(Color.red);
                g.drawRect((x - 1) * gs, (y + 1) * gs, 2 * gs, 3 * gs);

                for (int ix = 1; ix < gs * 3; ix++) {
                    ixx = (double) ix;
                    g.drawLine((int) ((x) * gss + (gss * Math.sin((ixx - 1.0) * Math.PI / gss))), (int) ((y + 1.0) * gss + (ixx - 1.0)),
                            (int) ((x) * gss + (gss * Math.sin(ixx * Math.PI / gss))), (y + 1) * gs + ix);
                }


            }


            if (!inservice) { //Change color if not in service
                g.setColor(Color.white);
            } else {
                g.setColor(TextColor1);
            }

            // At 6 or more pixels per grid unit the base values are written back unchanged and
            // handed to setp and setq, so the labels below show the base values outside
            // simulation.
            if (gs >= 6) {
                setq0(qq);
                setp0(pp);
                setp(getp0());
                setq(getq0());
            }

            // Voltage Dependent Load
            if (!inservice) { //Change color if not in service
                g.setColor(Color.white);
            } else {
                g.setColor(TextColor2);
            }

            // Zoom bands: below 6 only the font is set and no text is drawn; 6 to 9 uses Font9, 10
            // to 12 Font12, and 13 to 17 Font14, because 12 is caught by the earlier band. At 18
            // and above this block draws nothing.
            if (this.loadVD == true) {
                if (gs >= 0 && gs < 6) {
                    g.setFont(Font10);
                } // for distribution 9
                else if (gs >= 6 && gs < 10) {
                    g.setFont(Font9);
                    // The name sits at (x + 3, y + 4) in grid units; the value lines follow 1.5
                    // and 2.8 units lower in the two smaller bands and 1 and 2 units lower in the
                    // Font14 band.
                    g.drawString(ComponentName, (int) ((x + 3.0) * gs), (int) ((y + 4.0) * gs));
                    if (getinservice()) {
                        g.setColor(Color1);
                        // Prints the stored p1 and q1, so these labels show whatever was last put
                        // into those fields, not the result of getp().
                        g.drawString(StringUtil.printf(p1, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 5.5) * gs));
                        g.setColor(TextColor1);
                        g.drawString(StringUtil.printf(q1, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 6.8) * gs));
                    }
                } else if (gs >= 10 && gs <= 12) {
                    g.setFont(Font12);
                    g.drawString(ComponentName, (int) ((x + 3.0) * gs), (int) ((y + 4.0) * gs));
                    if (getinservice()) {
                        g.setColor(Color1);
                        g.drawString(StringUtil.printf(p1, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 5.5) * gs));
                        g.setColor(TextColor1);
                        g.drawString(StringUtil.printf(q1, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 6.8) * gs));
                    }
                } else if (gs >= 12 && gs < 18)
                {
                    g.setFont(Font14);
                    g.drawString(ComponentName, (int) ((x + 3.0) * gs), (int) ((y + 4.0) * gs));
                    if (getinservice()) {
                        g.setColor(Color1);
                        g.drawString(StringUtil.printf(p1, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 5.0) * gs));
                        g.setColor(TextColor1);
                        g.drawString(StringUtil.printf(q1, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 6.0) * gs));
                    }
                    // Only the Font14 band adds the ratio or unserved line. typsim 3 prints p /
                    // p0, or q / q0 when p0 is 0; if q0 is also 0 that ratio is 0/0 and evaluates
                    // to NaN.
                    if (!Modifiedstate && getinservice()) { // Showing pu of the load
                        if (typsim == 3) { //pu values
                            g.setColor(TextColor3);
                            if (p0 == 0.00) {
                                g.drawString(StringUtil.printf(q / q0, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 7.0) * gs));
                            } else {
                                g.drawString(StringUtil.printf(p / p0, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 7.0) * gs));
                            }
                        } else if ((typsim == 1 || typsim == 2 || typsim == 4 || typsim == 6 || typsim == 7) && (unser_p != 0.0 || unser_q != 0.0)) { // Showing unser. if applicable

                            g.setColor(Color1);
                            g.drawString("Unser. Energy !", (int) ((x + 2.0) * gs), (int) ((y + 8.0) * gs));

                        }
                    }
                }
            }

            // Not voltage dependent load
            if (!loadVD) {
                // Same bands as above, but the fields p and q are printed, and q only when qq, the
                // base value read at the top, is non-zero.
                if (gs >= 0 && gs < 6) {
                    g.setFont(Font10);
                } // for distribution 9
                else if (gs >= 6 && gs < 10) {
                    g.setFont(Font9);
                    g.drawString(ComponentName, (int) ((x + 3.0) * gs), (int) ((y + 4.0) * gs));
                    if (getinservice()) {
                        g.setColor(Color1);
                        g.drawString(StringUtil.printf(p, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 5.5) * gs));
                        g.setColor(TextColor1);
                        if (qq != 0.0) {
                            g.drawString(StringUtil.printf(q, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 6.8) * gs));
                        }
                    }
                } else if (gs >= 10 && gs <= 12) {
                    g.setFont(Font12);
                    g.drawString(ComponentName, (int) ((x + 3.0) * gs), (int) ((y + 4.0) * gs));
                    if (getinservice()) {
                        g.setColor(Color1);
                        g.drawString(StringUtil.printf(p, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 5.5) * gs));
                        g.setColor(TextColor1);
                        if (qq != 0.0) {
                            g.drawString(StringUtil.printf(q, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 6.8) * gs));
                        }
                    }
                } else if (gs >= 12 && gs < 18)
                {
                    g.setFont(Font14);
                    g.drawString(ComponentName, (int) ((x + 3.0) * gs), (int) ((y + 4.0) * gs));
                    if (getinservice()) {
                        g.setColor(Color1);
                        g.drawString(StringUtil.printf(p, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 5.0) * gs));
                        g.setColor(TextColor1);
                        if (qq != 0.0) { // Only display reactive power when there is reactive power
                            g.drawString(StringUtil.printf(q, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 6.0) * gs));
                        }
                    }
                    // Same ratio and unserved-energy rule as in the voltage-dependent block, using
                    // the same typsim lists.
                    if (!Modifiedstate && getinservice()) { // Mostrar el p. u. de la carga
                        if (typsim == 3) { //p.u. values
                            g.setColor(TextColor3);
                            if (p0 == 0.00) {
                                g.drawString(StringUtil.printf(q / q0, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 7.0) * gs));
                            } else {
                                g.drawString(StringUtil.printf(p / p0, 7, 2), (int) ((x + 3.0) * gs), (int) ((y + 7.0) * gs));
                            }
                        } else if ((typsim == 1 || typsim == 2 || typsim == 4 || typsim == 6 || typsim == 7) && (unser_p != 0.0 || unser_q != 0.0)) { // showing unser., if applicable

                            g.setColor(Color1);
                            g.drawString("Unser. Energy !", (int) ((x + 2.0) * gs), (int) ((y + 8.0) * gs));

                        }
                    }
                }
            }


            // For typsim 1, 2 and 4 the unserved label is drawn at every zoom, independent of the
            // bands; in the Font14 band it is therefore painted a second time at the same spot.
            if (!Modifiedstate && getinservice() && (typsim == 1 || typsim == 2 || typsim == 4)) {
                if (unser_p != 0.0 || unser_q != 0.0) {  // plotting unserved power
                    g.setColor(Color1);
                    g.drawString("Unser. Energy !", (int) ((x + 2.0) * gs), (int) ((y + 8.0) * gs));

                }
            }
        } else //Symbol when Simulating
        {



            // While simulating, a zero or negative p draws nothing beyond super.draw.
            if (p > 0.0) { //Lastsymbol wenn im Netz

                if (!inservice) { //Color when not in service
                    g.setColor(Color.black);
                } else {
                    g.setColor(java.awt.Color.green);
                }

                // Drawing the load symbol, if power flow is going to the load
                if (cycle) {
                    // cycle sets the arrow's span in column x + 2: from y - 4 to y - 1 when true,
                    // otherwise from y - 1 to y + 2, with 1 and gs * 1.5 passed as the last two
                    // arguments.
                    GraphicsUtil.drawArrow(g, (int) ((x + 2.0) * gs), (int) ((y - 4.0) * gs),
                            (int) ((x + 2.0) * gs), (y - 1) * gs, 1, (int) (gs * 1.5));
                } else {
                    GraphicsUtil.drawArrow(g, (int) ((x + 2.0) * gs), (int) ((y - 1.0) * gs),
                            (int) ((x + 2.0) * gs), (y + 2) * gs, 1, (int) (gs * 1.5));
                }
            }
        }
    }

    /**
     *updates the load<p>
     *
     * @param sref
     * @param actperiod
     * @param fac1
     * @param fac2
     */
    public void updateload(double sref, int actperiod,int actmonth,
            double fac1, double fac2) {


        // Both bases use one factor: (ldc_pmin · fac1 + ldc_pmax · fac2) / 100 times the initial
        // value, times (1 + grate / 100) raised to months / 12, where months = (actperiod −
        // entry_period) · 12 − (entry_month − 1) + (actmonth − 1). Example: ldc_pmin 50, fac1 1,
        // fac2 0, grate 5, one period after entry, entry_month 1 and actmonth 1 give months 12, so
        // p0 = 0.5 · pini · 1.05. Months before entry make the exponent negative.
        setq0((ldc_pmin * fac1 + ldc_pmax * fac2) / 100 * getqini() *
                Math.pow((1 + (grate / 100)), ((double) (((actperiod-entry_period) * 12) -
                (entry_month - 1)+(actmonth-1))) / 12.0));
            setp0((ldc_pmin * fac1 + ldc_pmax * fac2) / 100 * getpini() *
                Math.pow((1 + (grate / 100)), ((double) (((actperiod-entry_period) * 12) -
                (entry_month - 1)+(actmonth-1))) / 12.0));
        // Because p and q are set from the new bases here, a value set earlier through
        // setPfromSimSt is replaced.
        setp(getp0());
        setq(getq0());
    }

    /**
     * Speichert die Load in des Level1 Format<p>
     *
     * @param myPrintStream  PrintStream
     */
    @Override
    public void Save(PrintStream myPrintStream) {
        // Each line is a leading space, the key, a space and the value, with two spaces after the
        // key on the inservice and fcaPLP lines. smax and the computed run values are not written
        // here, unlike in SaveDatabase.
        myPrintStream.println("describe component " + ClassName);
        myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
        myPrintStream.println(" Name " + ComponentName);
        myPrintStream.println(" type " + inv_type);
        myPrintStream.println(" owner " + inv_owner);
        myPrintStream.println(" cost " + inv_cost);
        myPrintStream.println(" un1 " + un[0]);
        myPrintStream.println(" lifetime " + life_time);
        myPrintStream.println(" entryperiod " + entry_period);
        myPrintStream.println(" exitperiod " + exit_period);
        myPrintStream.println(" entrymonth " + entry_month);
        myPrintStream.println(" exitmonth " + exit_month);
        // pini and qini are saved rather than p0 and q0, because updateload rebuilds the bases
        // from them.
        myPrintStream.println(" pini " + pini);
        myPrintStream.println(" qini " + qini);
        myPrintStream.println(" alpha " + alpha);
        myPrintStream.println(" beta " + beta);
        myPrintStream.println(" gamma " + gamma);
        myPrintStream.println(" grate " + grate);
        myPrintStream.println(" ldc_T " + ldc_T);
        myPrintStream.println(" ldc_pmin " + ldc_pmin);
        myPrintStream.println(" ldc_pmax "+ldc_pmax);
        myPrintStream.println(" vd_p "+vd_p);
        myPrintStream.println(" vd_q "+vd_q);
        myPrintStream.println(" latitude " + latitude);
        myPrintStream.println(" longitude " + longitude);
        myPrintStream.println(" ctrla " + ctrla);
        myPrintStream.println(" place " + place);
        myPrintStream.println(" inservice  "+ inservice);
        myPrintStream.println(" fcaPLP  "+ fcaPLP);
        myPrintStream.println("end describe");
    }

    
    /**
     * Speichert die Load in Datenbank Format<p>
     * @throws java.sql.SQLException
     */
    @Override
    public void SaveDatabase() throws SQLException {
    	// Numbers are joined into the SQL text with String.valueOf, and inservice is written as 1
    	// or 0. The six ? placeholders must stay in the column order Name, type, owner, ctrla,
    	// place, con2 to match setString indexes 1 to 6 below.
    	int x=0;

    	// Text values are bound as parameters
    	String query= "INSERT INTO `Load` (XPos, YPos, Name, type, owner, ctrla, cost, un1, "+
        "smax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, pini, qini, "+
        "alpha, beta, gamma, ldc_T, ldc_pmin, ldc_pmax, grate, "+
        "latitude, longitude, place,U,delta,p,q,p0,q0,spotp,spotq,unser_p,unser_q,con2,inservice,fcaPLP,vd_p,vd_q)"+
    	" VALUES ("+String.valueOf(Pos.x) +","+String.valueOf(Pos.y) +
    	",?,?,?,?,"+String.valueOf(inv_cost)+","+String.valueOf(un[0])+","+
    	String.valueOf(smax)+","+String.valueOf(life_time)+","+String.valueOf(entry_period)+","+
    	String.valueOf(exit_period)+","+String.valueOf(entry_month)+","+
        String.valueOf(exit_month)+","+String.valueOf(pini)+ ","+String.valueOf(qini) +
        ","+String.valueOf(alpha)+","+String.valueOf(beta)+ ","+String.valueOf(gamma) +
        ","+String.valueOf(ldc_T)+","+String.valueOf(ldc_pmin)+","+String.valueOf(ldc_pmax)+
    	","+String.valueOf(grate)+","+String.valueOf(latitude)+","+String.valueOf(longitude)+
    	",?,"+
        String.valueOf(getun2())+","+String.valueOf(getdelta2())+","+String.valueOf(p)+","+String.valueOf(q)+
        ","+String.valueOf(p0)+","+String.valueOf(q0)+","+String.valueOf(spot_p)+","+
        String.valueOf(spot_q)+ ","+String.valueOf(unser_p)+ ","+String.valueOf(unser_q)+",?,"+
        (inservice?1:0)+ ","+String.valueOf(fcaPLP)+ ","+String.valueOf(vd_p)+ ","+String.valueOf(vd_q)+")";

    	// Uses the shared connection DeepEditFrame.con; the insert runs once through
    	// executeUpdate, after which the statement is closed.
    	PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
    	stmt.setString(1, ComponentName);
    	stmt.setString(2, inv_type);
    	stmt.setString(3, inv_owner);
    	stmt.setString(4, ctrla);
    	stmt.setString(5, place);
    	stmt.setString(6, con2);

    	x = stmt.executeUpdate();
    	stmt.close();

    }

    /**
     * Erzeugt einen String mit Daten ueber Loadname, P,Q,Pini,Qini und Eintrittsperiode<p>
     * @param ix    aktuelle Periode
     * @param sref  sref
     * @return      string
     */
    public String Statistic(int ix, double sref) {

        // InformAllComponents is called before any value is read. The row has fixed widths: the
        // name in 25 characters; getp, getq, pini and qini in 10 characters with 2 decimals; the
        // entry period in 10. getp and getq include the voltage exponents, while pini and qini are
        // the raw inputs.
        InformAllComponents();
        return (StringUtil.printf(getName(), 25) +
                StringUtil.printf(getp(), 10, 2) +
                StringUtil.printf(getq(), 10, 2)+
                StringUtil.printf(pini, 10, 2) +
                StringUtil.printf(qini, 10, 2) +
                StringUtil.printf(getentry_period(), 10));

    }
    
    

    /**
     * Sets Power p from p_SimStBlMat[Stage][Block]<p>
     * @param stage     aktuelle Stage
     * @param block     aktueller ldc_Block
     */
    public boolean setPfromSimSt(int stage, int block) {
    	// Returns false and changes nothing when no matrix is set or when stage or block lies past
    	// the end; rows may differ in length, so the block is checked against the chosen row.
    	// Callers must pass non-negative indices.
    	if (p_SimStBlMat == null || p_SimStBlMat.length <= stage || p_SimStBlMat[stage].length <= block) {
    		return false;
    	}
        // Sets both p and p0, so a later getp still applies the vd_p exponent to the new base; q
        // and q0 are left as they were.
        this.setp(p_SimStBlMat[stage][block]);
        this.setp0(p_SimStBlMat[stage][block]);
        return true;

    }

    /**
     * Sets the matrix of active power values per stage and block<p>
     * @param p_Matrix   Matrix with power values used for this component, form= [Stage][Block]
     */
    public void setP_SimStBlMat(double[][] p_Matrix) {

        // Keeps the caller's array itself rather than a copy, so later edits to it change what
        // setPfromSimSt reads.
        p_SimStBlMat = p_Matrix;

    }


    /**
     * Erzeugt ein Array mit Limits fuer die Powermatrix<p>
     * @param n_stage   Anzahl der Stages
     * @param n_blocks  Anzahl der Loadblocks
     */
    public void initializelimits(int n_stage, int n_blocks) {
        // Creates a fresh table and drops any earlier limits. Every min and max starts at 100,
        // which with fac1 + fac2 = 1 makes updateload reproduce pini unchanged; negative sizes
        // throw NegativeArraySizeException.
        plimits = new double[n_stage][n_blocks][2];

        for (int i = 0; i < n_stage; i++) {
            for (int j = 0; j < n_blocks; j++) {
                for (int k = 0; k < 2; k++) {
                    plimits[i][j][k] = 100.0;
                }
            }
        }
    }

    /**
     * Setzt die Minimum und maximum Werte fuer P der Load<p>
     * @param stage     actual Stage
     * @param block     actual ldc_Block
     */
    public void setlimits(int stage, int block) {
        // Falls back to 100 for both when the table is missing or an index is past its end.
        // Checking block against row 0 is enough because initializelimits makes all rows the same
        // length. With n_stage 0 the stage test already triggers the fallback, so plimits[0] is
        // never read.
        if (plimits == null || stage >= plimits.length || block >= plimits[0].length) {
            this.setldc_pmin(100.0);
            this.setldc_pmax(100.0);
        } else {
            this.setldc_pmin(plimits[stage][block][0]);
            this.setldc_pmax(plimits[stage][block][1]);
        }
    }

    /**
     * Fuellt plimits mit Werten<p>
     * @param stage     actual Stage
     * @param block     actual ldc_Block
     * @param min       minimum
     * @param max       maximum
     */
    public void fill_limits(int stage, int block, double min, double max) {
        // An out-of-range position is only reported on standard output, with 1-based numbers:
        // stage 0 and block 2 print as stage 1 block 3. min and max are stored as given, even if
        // min exceeds max.
        if (plimits == null || stage >= plimits.length || block >= plimits[0].length) {
            System.out.println("Error filling power limits for load " + getName() +
                    " in stage " + (stage + 1) + " block " + (block + 1));
        } else {
            plimits[stage][block][0] = min;
            plimits[stage][block][1] = max;
        }
    }

    /**
     * Load Faktor = pini of this load / sum of pini of all loads at the connected busbars
     * CAUTION - calculates load factor only from BUSBAR - based load factor
     * Returns 1.0 if there is no load at all at the busbar.
     *
     * @return
     */
    public double getLoadFactor() {
	// Sums pini over every Load attached to each directly connected Busbar. This load counts too
	// when a busbar lists it, and a load on two such busbars is added twice. Example: one busbar
	// listing this load with pini 20 and another load with 30 gives 20 / 50 = 0.4.
	double dBusbarIniLoad = 0.0;

	for (comp c : getConnectedComponentList()) {
	    if (c instanceof Busbar) {
		//Now, get all loads connected to this busbar
		for (comp c2 : c.getConnectedComponentList()) {
		    if (c2 instanceof Load) {
			dBusbarIniLoad += ((Load) c2).getpini();
		    }
		}
	    }
	}

	//Return load factor
	if (pini == 0.0 && dBusbarIniLoad == 0.0) {
	    return 1.0; //No load at all at the busbar
	} else {
	    return Utils.safeDivision(pini, dBusbarIniLoad);
	}
    }


    /**
     * Matches the name case-insensitively against a chain of field names. A match fills oData with
     * the value as text, a data type and a group: Operation, Economic or Location. mpPLP, ntmpPLP
     * and olPLP are answered with the constants 0, 3 and 100, not with stored fields.
     */
    @Override
    public boolean getParameterInfo(String sParameterName, ParameterData oData) {
        //Map parameter name with its corresponding database table column value for this object
        String sValue = null;
        databaseDataType eDataType = null;
        parameterGroup eGroup = null;

        //Set default value for group.
        oData.seteGroup(parameterGroup.Operation);

        //Extract correct parameter
        if (sParameterName.equalsIgnoreCase("Name")) {
            sValue = getName();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("con2")) {
            sValue = getcon2();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("un1")) {
            sValue = String.valueOf(getun1());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("smax")) {
            sValue = String.valueOf(getsmax());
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
        } else if (sParameterName.equalsIgnoreCase("delta")) {
            sValue = String.valueOf(getdelta2());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("fcaPLP")) {
            sValue = String.valueOf(getfcaPLP());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("grate")) {
            sValue = String.valueOf(getgrate());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("ldc_pmin")) {
            sValue = String.valueOf(getldc_pmin());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("ldc_pmax")) {
            sValue = String.valueOf(getldc_pmax());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("ldc_T")) {
            sValue = String.valueOf(getldc_T());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("ldc_T")) {
            sValue = String.valueOf(getldc_T());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("pini")) {
            sValue = String.valueOf(getpini());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("qini")) {
            sValue = String.valueOf(getqini());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("unser_p")) {
            sValue = String.valueOf(getunser_p());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("unser_q")) {
            sValue = String.valueOf(getunser_q());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("unser_q")) {
            sValue = String.valueOf(getunser_q());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("U")) {
            sValue = String.valueOf(getun2());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("vd_p")) {
            sValue = String.valueOf(getvd_p());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("vd_q")) {
            sValue = String.valueOf(getvd_q());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("p0")) {
            sValue = String.valueOf(getp0());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("q0")) {
            sValue = String.valueOf(getq0());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("p")) {
            sValue = String.valueOf(getp());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("q")) {
            sValue = String.valueOf(getq());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
         } else if (sParameterName.equalsIgnoreCase("mpPLP")) {
            sValue = String.valueOf(0);
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("ntmpPLP")) {
            sValue = String.valueOf(3);
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("olPLP")) {
            sValue = String.valueOf(100);
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("spotp")) {
            sValue = String.valueOf(getspot_p());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("spotq")) {
            sValue = String.valueOf(getspot_q());
            eDataType = databaseDataType.DoubleValue;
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
        } else if (sParameterName.equalsIgnoreCase("alpha")) {
            sValue = String.valueOf(getalpha());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("beta")) {
            sValue = String.valueOf(getbeta());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("gamma")) {
            sValue = String.valueOf(getgamma());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("ctrla")) {
            sValue = getctrla();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Location;
        }  else if (sParameterName.equalsIgnoreCase("Xpos")) {
            sValue = String.valueOf(getxpos());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("Ypos")) {
            sValue = String.valueOf(getypos());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("latitude")) {
            sValue = String.valueOf(getlatitude());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("longitude")) {
            sValue = String.valueOf(getlongitude());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("place")) {
            sValue = getplace();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Location;
        }
        // sValue is null when no branch matched, and also when a matched getter such as getName or
        // getplace returned null; in both cases the stored or default data below is used instead.
        if (sValue != null) { //Created based on table columns of this class
            //Check if parameter matches any value from this class
            oData.setValue(sValue, eDataType, eGroup); //Create new
        } else { //Not yet defined in table columns
            //Check if there was old data
            ParameterData oDataOld = mData.get(sParameterName);
            // Lookup order is the instance map mData, then DeepEdit.getDefaultParameterInfo for
            // this class name. false is returned only when both have nothing, and the assert only
            // fires when the JVM runs with -ea.
            if (oDataOld == null) { //There is no such parameter defined yet
                //Get default parameter data
                oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if (oDataOld == null) {
					    assert false: "Why are you looking for parameter '"+sParameterName+"' if it is not supported by object '"+ ClassName+"?";
                    return false; //Not supported either at this level
                }

            }
            //Use retrieved old data
            oDataOld.copyParameterInto(oData);
        }

        return true;
    }
    
    /**
     * Mirrors getParameterInfo: each known name parses the text into its field and returns true.
     * Bad numeric text throws NumberFormatException, and a null value makes Double.parseDouble
     * throw NullPointerException. Integer fields go through Double.parseDouble and a cast, so
     * "12.7" becomes 12.
     */
    @Override
    public boolean setParameterInfo(String sParameterName, ParameterData pData) {
        //Map parameter name with its corresponding database table column value for this object
        String sValue = pData.getValue();
        
        //Extract correct parameter
        if (sParameterName.equalsIgnoreCase("Name")) {
            setName(sValue);
            return true;
        } else if (sParameterName.equalsIgnoreCase("con2")) {
            setcon2(sValue);
            return true;
        } else if (sParameterName.equalsIgnoreCase("un1")) {
            setun1(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("smax")) {
            setsmax(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("inservicei")) {
            // Integer.parseInt accepts only whole-number text, so "1.0" throws here, unlike the
            // integer fields that go through Double.parseDouble.
            setinservicei(Integer.parseInt(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("inservice")) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; "1" or "yes"
            // set the load out of service.
            setinservice(Boolean.parseBoolean(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("delta")) {
            setdelta2(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("fcaPLP")) {
            setfcaPLP(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("grate")) {
            setgrate(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("ldc_pmin")) {
            setldc_pmin(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("ldc_pmax")) {
            setldc_pmax(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("ldc_T")) {
            setldc_T(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("ldc_T")) {
            setldc_T(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("pini")) {
            setpini(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("qini")) {
            setqini(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("unser_p")) {
            setunser_p(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("unser_q")) {
            setunser_q(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("unser_q")) {
            setunser_q(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("U")) {
            // U goes to setun2, the value that getp and getq raise to vd_p and vd_q.
            setun2(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("vd_p")) {
            setvd_p(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("vd_q")) {
            setvd_q(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("p0")) {
            setp0(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("q0")) {
            setq0(Double.parseDouble(sValue));
           return true;
        } else if (sParameterName.equalsIgnoreCase("p")) {
            setp(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("q")) {
            setq(Double.parseDouble(sValue));
           return true;
        } else if (sParameterName.equalsIgnoreCase("mpPLP")) {
            //Not kept in this component
            return true;
        } else if (sParameterName.equalsIgnoreCase("ntmpPLP")) {
            //Not kept in this component
            return true;
        } else if (sParameterName.equalsIgnoreCase("olPLP")) {
            //Not kept in this component
            return true;
        } else if (sParameterName.equalsIgnoreCase("spotp")) {
            setspot_p(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("spotq")) {
            setspot_q(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("type")) {
            // A new type changes which symbol draw picks: the D shape, the red CHP box, or the
            // default branches.
            setinv_type(sValue);
            return true;
        } else if (sParameterName.equalsIgnoreCase("owner")) {
            setinv_owner(sValue);
            return true;
        } else if (sParameterName.equalsIgnoreCase("lifetime")) {
            setlife_time((int)Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("entryperiod")) {
            setentry_period((int)Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("exitperiod")) {
            setexit_period((int)Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("cost")) {
            setinv_cost(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("entrymonth")) {
            setentry_month((int)Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("exitmonth")) {
            setexit_month((int)Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("alpha")) {
            setalpha(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("beta")) {
            setbeta(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("gamma")) {
            setgamma(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("ctrla")) {
            setctrla(sValue);
            return true;
        }  else if (sParameterName.equalsIgnoreCase("Xpos")) {
            // Xpos and Ypos move the grid position through setxpos and setypos, dropping any
            // fraction.
            setxpos((int)Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("Ypos")) {
            setypos((int)Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("latitude")) {
            setlatitude(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("longitude")) {
            setlongitude(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("place")) {
            setplace(sValue);
            return true;
        }
        //Check if this parameter has already some already saved
        //setParameterInfo() data for this non-table column parameters
        ParameterData pDataOld = mData.get(sParameterName);
        if (pDataOld != null) { //There is something already saved for this parameter
            //Update new data
            pDataOld.setValue(sValue); //Keep old data descriptions (type + parameter_group)
        } else { //Nothing has been saved yet
            //Save this new data
            mData.put(sParameterName, pData);
        }
        return true; //All parameters are accepted
    }

}
