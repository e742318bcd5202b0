/*
 * Abstract component on top of ndb_2pol that stores flow figures (p12 to q32), income, planning,
 * cost and project data. It can also find the Busbar components it is connected to and detect
 * other components of the same kind that join the same pair of busbars. getSenderComponent and
 * getReceiverComponent search the output-side and input-side neighbour lists respectively, and
 * hasParallelBranches walks the neighbours of its busbars. draw colours input and output pins with
 * kv colours 1 and 2, exchanging them when swapPS is set, and drawthree adds colour 3 for a second
 * output pin.
 */
package de.braretro;

import java.awt.Graphics2D;

public abstract class ndb_branch extends ndb_2pol
{

    protected double m_incomep;
    protected double m_incomeq;
    protected int planning = 0;

    protected double p12;
    protected double p13;
    protected double p21;
    protected double p23;
    protected double p31;
    protected double p32;
    protected double q12;
    protected double q13;
    protected double q21;
    protected double q23;
    protected double q31;
    protected double q32;
    /**
     * Field initialisers run after the super call, so every constructor, the copy constructor
     * included, starts from sc = 1, planning 0, coym 0 and swapPS and suggest false before its own
     * body runs.
     */
    public double sc = 1;
    protected double coym = 0;
    public boolean nocona;
    public boolean nocone;
    /**
     * swapPS only changes which kv colour the input and output pins get in draw and drawthree.
     */
    protected boolean swapPS = false;
    protected boolean suggest = false;
    /**
     * alternative and project start as null, and their getters return null until a setter runs.
     */
    protected String alternative;
    protected String project;
    public String ctrla1 = "";
    public String ctrla2 = "";
    public String ctrla3 = " ";

    /**
     * Same fixed 12x4 icon and "Q" pin numbers as the matching shortcut in ndb_2pol, with sc,
     * planning and coym set to their defaults once more.
     */
    public ndb_branch(int i, int x, int y, int fl, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, 12, 4, 4, 1, 6, 4, i, 1, entryperiod, exitperiod, entrymonth, exitmonth);  //create einports-Icon with i=number inputs and x,y ist Position on canvas

        if (verhor)
        {
            OPin[0] = new OutputPin("Q", 3, 13, 0, -3, 0, 0, fl);
        } else
        {
            OPin[0] = new OutputPin("Q", 13, 3, -3, 0, 0, 0, fl);
        }
        this.sc = 1;
        this.planning = 0;
        this.coym = 0;

    }

    public ndb_branch(int i, int x, int y, int fl, String Name, String type, String alias, String owner, String ctrla, double cost, double ccoym,
            double un1, double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double incomep, double incomeq,
            boolean vverhor, int pplanning, double ssc)
    {
        super(x, y, 12, 4, 4, 1, 6, 4, i, 1, Name, type, alias, owner, ctrla, cost, un1, un2
                , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, vverhor);
        // Stored again after super so the test just below reads the caller's orientation, whatever
        // the ndb_comp chain kept.
        this.verhor = vverhor;
        if (verhor)
        {
            OPin[0] = new OutputPin("Q", 3, 13, 0, -3, 0, 0, fl);
        } else
        {
            OPin[0] = new OutputPin("Q", 13, 3, -3, 0, 0, 0, fl);
        }
        this.sc = ssc;
        this.m_incomep = incomep;
        this.m_incomeq = incomeq;
        this.planning = pplanning;
        this.coym = ccoym;
    }

    public ndb_branch(int i, int o, int x, int y, int fl, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, 12, 6, 5, 4, 6, 6, i, o, entryperiod, exitperiod, entrymonth, exitmonth);  //create ndb_branch-Icon with i=number inputs and x,y ist Position on canvas
        this.sc = 1;
        this.planning = 0;
        this.coym = 0;
    }

    /**
     * Multi-output variant: it sets verhor but places no OutputPin in its own body.
     */
    public ndb_branch(int i, int o, int x, int y, int fl, String Name, String type, String alias, String owner, String ctrla, double cost, double ccoym,
            double un1, double un2, double un3, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double incomep, double incomeq,
            boolean vverhor, int pplanning, double ssc)
    {
        super(x, y, 12, 6, 5, 4, 6, 6, i, o, Name, type, alias, owner, ctrla, cost, un1, un2, un3
                , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, vverhor);
        this.verhor = vverhor;
        this.sc = ssc;
        this.m_incomep = incomep;
        this.m_incomeq = incomeq;
        this.planning = pplanning;
        this.coym = ccoym;
    }

    /**
     * Geometry-free overload; no pin is created and verhor is not touched here.
     */
    public ndb_branch(String Name, String type, String alias, String owner, String ctrla, double cost, double ccoym,
             double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double incomep, double incomeq, int pplanning, double ssc)
    {
        super(Name, type, alias, owner, ctrla, cost, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);
        
        this.sc = ssc;
        this.m_incomep = incomep;
        this.m_incomeq = incomeq;
        this.planning = pplanning;
        this.coym = ccoym;
    }

    

    /**
     * Ends with the initialiser defaults for this class's fields, not with values taken from
     * CompToCopy.
     */
    public ndb_branch(comp CompToCopy, int xo, int yo)
    {
        super(CompToCopy, xo, yo);
    }

    @Override
    public double getannuity(double tas)
    {
        // The result is getinv_cost() times the constant plus coym; for example, an investment
        // cost of 1000 with coym 20 gives 106.07924 + 20 = 126.07924.
        double q = 1 / (1 + (tas / 100));
        return this.getinv_cost() * 0.10607924 + this.getcoym(); //fixed annuity factor for i = 10%, T = 30a

    }

    public boolean getswapPS()
    {
        return this.swapPS;
    }
    
    public double getm_incomep()
    {
        return this.m_incomep;
    }

    public double getm_incomeq()
    {
        return this.m_incomeq;
    }

    public int getplanning()
    {
        return planning;
    }

    public double getp12()
    {
        return this.p12;
    }

    public double getp13()
    {
        return this.p13;
    }

    public double getp21()
    {
        return this.p21;
    }

    public double getp23()
    {
        return this.p23;
    }

    public double getp31()
    {
        return this.p31;
    }

    public double getp32()
    {
        return this.p32;
    }

    public double getq12()
    {
        return this.q12;
    }

    public double getq13()
    {
        return this.q13;
    }

    public double getq21()
    {
        return this.q21;
    }

    public double getq23()
    {
        return this.q23;
    }

    public double getq31()
    {
        return this.q31;
    }

    public double getq32()
    {
        return this.q32;
    }

    public double getsc()
    {
        return this.sc;
    }

    public double getcoym()
    {
        return this.coym;
    }

    public String getproject()
    {
        return this.project;
    }

    public String getalternative()
    {
        return this.alternative;
    }

    public boolean getsuggest()
    {
        return this.suggest;
    }

    /**
     * At this level both series values are 0 for any Sref.
     */
    public double getSeriesResistance(double Sref)
    {

        return 0d;
    }

    public double getSeriesReactance(double Sref)
    {

        return 0d;
    }

    /**
     * Returns the first Busbar in the output-side list in iteration order, or null when none is
     * connected on that side, so callers must handle null.
     */
    public comp getSenderComponent()
    {

        for (comp c : this.getConnectedOutputComponentList())
        {

            if (c instanceof Busbar)
            {
                return c;
            }

        }

        return null;
    }

    /**
     * Mirror of the sender lookup, over the input-side list.
     */
    public comp getReceiverComponent()
    {
        for (comp c : this.getConnectedInputComponentList())
        {
            if (c instanceof Busbar)
            {
                return c;
            }
        }

        return null;
    }

    public void setswapPS(boolean n)
    {
        this.swapPS = n;
    }

    public void setm_incomep(double n)
    {
        this.m_incomep = n;
    }

    public void setm_incomeq(double n)
    {
        this.m_incomeq = n;
    }

    public void setcoym(double n)
    {
        this.coym = n;
    }

    public void setplanning(int n)
    {
        this.planning = n;
    }

    public void setp12(double n)
    {
        this.p12 = n;
    }

    public void setp13(double n)
    {
        this.p13 = n;
    }

    public void setp21(double n)
    {
        this.p21 = n;
    }

    public void setp23(double n)
    {
        this.p23 = n;
    }

    public void setp31(double n)
    {
        this.p31 = n;
    }

    public void setp32(double n)
    {
        this.p32 = n;
    }

    public void setq12(double n)
    {
        this.q12 = n;
    }

    public void setq13(double n)
    {
        this.q13 = n;
    }

    public void setq21(double n)
    {
        this.q21 = n;
    }

    public void setq23(double n)
    {
        this.q23 = n;
    }

    public void setq31(double n)
    {
        this.q31 = n;
    }

    public void setq32(double n)
    {
        this.q32 = n;
    }

    public void setsc(double n)
    {
        this.sc = n;
    }

    public void setproject(String n)
    {
        this.project = n;
    }

    public void setalternative(String n)
    {
        this.alternative = n;
    }

    public void setsuggest(boolean n)
    {
        this.suggest = n;
    }

    @Override
    public void draw(Graphics2D g, int xp, int yp, int gs)
    {
        super.draw(g, xp, yp, gs);

        // Pins are drawn at the component position shifted by the view offset; for example, Pos.x
        // 100 with xp 40 gives x 60.
        int x=Pos.x-xp;
        int y=Pos.y-yp;

        // Each setColor comes right before the pin call it is meant for: with swapPS the inputs
        // get colour 2 and the outputs colour 1, and without it the reverse.
        if (swapPS)
        {
            g.setColor(getkv_color2());
            DrawInputPins(g, x, y, gs);
            g.setColor(getkv_color1());
            DrawOutputPins(g, x, y, gs);
        }
        
        else
        {
            g.setColor(getkv_color1());
            DrawInputPins(g, x, y, gs);
            g.setColor(getkv_color2());

            DrawOutputPins(g, x, y, gs);

        }
        
    }

    /**
     * Calls ndb_2pol's draw directly rather than this class's draw, so the pins are drawn only
     * once, by the calls below.
     */
    public void drawthree(Graphics2D g, int xp, int yp, int gs)
    {
        super.draw(g, xp, yp, gs);

        int x = Pos.x - xp;
        int y = Pos.y - yp;

        // swapPS exchanges colours 1 and 2 only; the second output pin keeps colour 3 either way.
        if (swapPS)
        {
            g.setColor(getkv_color2());
            DrawInputPins(g, x, y, gs);
            g.setColor(getkv_color1());
            DrawOutputpin1(g, x, y, gs);
            g.setColor(getkv_color3());
            DrawOutputpin2(g, x, y, gs);
        }
        
        else
        {
            g.setColor(getkv_color1());
            DrawInputPins(g, x, y, gs);
            g.setColor(getkv_color2());
            DrawOutputpin1(g, x, y, gs);
            g.setColor(getkv_color3());
            DrawOutputpin2(g, x, y, gs);
        }
    }

    @Override
    public void SimulateLogic()
    {

    }
    
    public boolean hasParallelBranches()
    {
        
        Busbar BusbarConn1 = null;
        Busbar BusbarConn2 = null;
        
        // The first Busbar found becomes BusbarConn1, and each later one overwrites BusbarConn2,
        // so with three busbars the last one wins.
        for (comp c : this.getConnectedComponentList()){
            if (c instanceof Busbar){
                if (BusbarConn1 == null){
                    BusbarConn1 = (Busbar) c;
                } else {
                    BusbarConn2 = (Busbar) c;
                }
            }
        }
        
        // With fewer than two busbar neighbours there is no pair to match, so the answer is false.
        if (BusbarConn1 == null || BusbarConn2 == null){
            return false;
        }
        
        for (comp c : this.getConnectedComponentList()){
            if (c instanceof Busbar){
                for (comp c2 : c.getConnectedComponentList()){
                    // Other components of this type are told apart from this one by hashCode.
                    if(c2 instanceof ndb_branch && c2.hashCode() != this.hashCode()){
                        boolean sameB1 = false;
                        boolean sameB2 = false;
                        // A candidate counts only if its busbars include both BusbarConn1 and
                        // BusbarConn2, compared with equals; for example, one joining BusbarConn1
                        // to a third busbar sets sameB1 only and is skipped.
                        for (comp c3 : c2.getConnectedComponentList()){
                            if (c3 instanceof Busbar){
                                Busbar b3 = (Busbar) c3;
                                if (b3.equals(BusbarConn1)){
                                    sameB1 = true;
                                } else if (b3.equals(BusbarConn2)){
                                    sameB2 = true;
                                }
                            }
                        }
                        // Returns at the first match; a candidate reached a second time through
                        // the other busbar gives the same outcome.
                        if (sameB1 && sameB2){
                            return true;
                        }
                    }
                }
            }
        }
        // No other component of this type was found joining both busbars.
        return false;
    }
}
