/*
 * Abstract ndb_comp subclass that stores power state for one element: load-type codes, initial,
 * current, previous and DC-flow power values, plus a map position. It adds no behaviour of its
 * own. Other code reads and writes every field through plain getters and setters, while draw only
 * passes through to ndb_comp and SimulateLogic is empty. The constructors differ only in which
 * ndb_comp constructor they call and in whether pini, qini and the coordinates come from arguments
 * or are zeroed.
 */
package de.braretro;

import java.awt.Graphics2D;

public abstract class ndb_1pol extends ndb_comp
{

    /**
     * Plain int codes; nothing in this class checks or interprets their values, so any range rule
     * is kept by the callers.
     */
    protected int lf_type; //load type
    protected int lf_type_s;

    protected double p0; //Initial consumed Active power in MW
    protected double q0; // Initial Reactive power in MVar

    /**
     * pini and qini are the only power values any constructor fills from arguments; p0, q0, p, q
     * and the rest keep Java's default of 0 until a setter runs.
     */
    protected double pini;
    protected double qini;

    protected double p; //consumed Active power in MW
    protected double q; // Reactive power in MVar

    protected double cosphi;

    protected double xp; //consumed Active Current
    protected double xq; //consumed Reactive Current

    protected double spot_p; //consumed Active power in MW for dc power flow
    protected double spot_q; // Reactive power in MVar for dc power flow

    protected double ub; //Voltage Angle at the Bus used for DC power flow
    /**
     * The old_ fields are never derived here from p, q, p0 or q0; whatever snapshot they hold is
     * written by callers through the setters before it is read back.
     */
    protected double old_p;
    protected double old_q;
    protected double old_p0;
    protected double old_q0;

    protected double r_x;
    protected double ur;

    /**
     * Coordinates are 0 in every constructor that does not take llatitude and llongitude, so a
     * stored 0/0 cannot be told apart from an unset position.
     */
    protected double latitude;
    protected double longitude;
    
    
    

    /**
     * Only constructor without name and cost data; it zeroes the coordinates explicitly and leaves
     * pini and qini at Java's default of 0.
     */
    public ndb_1pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o,  int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, entryperiod, exitperiod, entrymonth, exitmonth);

        this.latitude = 0;
        this.longitude = 0;
    }

    /**
     * Copy constructor that sets none of this class's fields in its own body, so power values and
     * coordinates end up as whatever the ndb_comp chain leaves or Java's defaults.
     */
    public ndb_1pol(comp CompToCopy, int xo, int yo)
    {
        super(CompToCopy, xo, yo);
        
    }

    /**
     * Takes explicit initial values ppini and qqini; the overload without them is otherwise
     * identical and sets pini and qini to 0.
     */
    public ndb_1pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o,String Name, String type, String owner, String ctrla, double cost, double un1, double un2
            , double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double ppini, double qqini, double llatitude, double llongitude)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, owner, ctrla, cost, un1, un2
                , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);
        this.pini = ppini;
        this.qini = qqini;
        this.latitude = llatitude;
        this.longitude = llongitude;
    }

    public ndb_1pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, String Name, String type, String owner, String ctrla, double cost, double un1, double un2
            , double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double llatitude, double llongitude)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, owner, ctrla, cost, un1, un2
                , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);

        this.pini = 0;
        this.qini = 0;
        this.latitude = llatitude;
        this.longitude = llongitude;
    }

    /**
     * Same pair of overloads as above, but with an alias string handed on to ndb_comp.
     */
    public ndb_1pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o,  String Name, String type, String alias, String owner, String ctrla, double cost, double un1, double un2
            , double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double ppini, double qqini, double llatitude, double llongitude)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, alias, owner, ctrla, cost, un1, un2
                , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);
        this.pini = ppini;
        this.qini = qqini;
        this.latitude = llatitude;
        this.longitude = llongitude;
    }

    public ndb_1pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, String Name, String type, String alias, String owner, String ctrla, double cost, double un1, double un2
            , double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double llatitude, double llongitude)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, alias, owner, ctrla, cost, un1, un2
                , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);

        this.pini = 0;
        this.qini = 0;
        this.latitude = llatitude;
        this.longitude = llongitude;
    }

    public int getlf_type()
    {
        return this.lf_type;
    }

    public int getlf_type_s()
    {
        return this.lf_type_s;
    }

    public double getp0()
    {
        return this.p0;
    }

    public double getq0()
    {
        return this.q0;
    }

    public double getp()
    {
        return this.p;
    }

    public double getq()
    {
        return this.q;
    }

    public double getcosphi()
    {
        return this.cosphi;
    }

    public double getxp()
    {
        return this.xp;
    }

    public double getxq()
    {
        return this.xq;
    }

    public double getspot_p()
    {
        return this.spot_p;
    }

    public double getspot_q()
    {
        return this.spot_q;
    }

    public double getub()
    {
        return this.ub;
    }

    public double getold_p()
    {
        return this.old_p;
    }

    public double getold_q()
    {
        return this.old_q;
    }

    public double getold_p0()
    {
        return this.old_p0;
    }

    public double getold_q0()
    {
        return this.old_q0;
    }

    public double getr_x()
    {
        return this.r_x;
    }

    public double getur()
    {
        return this.ur;
    }

    public double getpini()
    {
        return this.pini;
    }

    public double getqini()
    {
        return this.qini;
    }

    public double getlatitude()
    {
        return latitude;
    }

    public double getlongitude()
    {
        return longitude;
    }    

    public void setlf_type(int n)
    {
        this.lf_type = n;
    }

    public void setlf_type_s(int n)
    {
        this.lf_type_s = n;
    }

    public void setp0(double n)
    {
        this.p0 = n;
    }

    public void setq0(double n)
    {
        this.q0 = n;
    }

    public void setp(double n)
    {
        this.p = n;
    }

    public void setq(double n)
    {
        this.q = n;
    }

    public void setcosphi(double n)
    {
        this.cosphi = n;
    }

    public void setxp(double n)
    {
        this.xp = n;
    }

    public void setxq(double n)
    {
        this.xq = n;
    }

    public void setspot_p(double n)
    {
        this.spot_p = n;
    }

    public void setspot_q(double n)
    {
        this.spot_q = n;
    }

    public void setub(double n)
    {
        this.ub = n;
    }

    public void setold_p(double n)
    {
        this.old_p = n;
    }

    public void setold_q(double n)
    {
        this.old_q = n;
    }

    public void setold_p0(double n)
    {
        this.old_p0 = n;
    }

    public void setold_q0(double n)
    {
        this.old_q0 = n;
    }

    public void setr_x(double n)
    {
        this.r_x = n;
    }

    public void setur(double n)
    {
        this.ur = n;
    }

    public void setpini(double n)
    {
        this.pini = n;
    }

    public void setqini(double n)
    {
        this.qini = n;
    }

    public void setlatitude(double n)
    {
        this.latitude = n;
    }

    public void setlongitude(double n)
    {
        this.longitude = n;
    }

    

    /**
     * Draws only what ndb_comp draws; no values of this class are shown.
     */
    @Override
    public void draw(Graphics2D g, int xp, int yp, int gs)
    {
        super.draw(g, xp, yp, gs);

    }
    
    /**
     * Empty override, so a simulation step changes none of this class's state.
     */
    @Override
    public void SimulateLogic()
    {

    }
}
