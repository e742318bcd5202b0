/*
 * Package-private abstract ndb_comp subclass that adds no fields; each constructor forwards its
 * geometry, naming, cost and period arguments to a matching ndb_comp constructor. Three shortcut
 * constructors fix the icon size and pin offsets instead of taking them as arguments. Two of those
 * shortcuts then replace OPin[0] with an output pin labelled "Q", whose numbers depend on verhor.
 * draw and SimulateLogic add nothing to ndb_comp.
 */
package de.braretro;

import java.awt.Graphics2D;

abstract class ndb_2pol extends ndb_comp
{         
       
    
    /**
     * Implicitly calls ndb_comp's no-argument constructor, so that constructor must stay available
     * for this one to compile.
     */
    public ndb_2pol()
    {

    }
    
    
    public ndb_2pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, entryperiod, exitperiod, entrymonth, exitmonth);

    }

    /**
     * sapo is handed on unchanged as the extra last argument.
     */
    public ndb_2pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double sapo)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, entryperiod, exitperiod, entrymonth, exitmonth, sapo);

    }

    public ndb_2pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, String Name, String type, String owner, String ctrla, double cost, double un1, double un2
    , double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, owner, ctrla, cost, un1, un2
        , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);

    }
    
    /**
     * vverhor is forwarded to ndb_comp; this class does not store the orientation itself.
     */
    public ndb_2pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, String Name, String type, String owner, String ctrla, double cost, double un1, double un2
    , double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, boolean vverhor)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, owner, ctrla, cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, vverhor);
        
    }

    /**
     * Geometry-free overload carrying only naming, cost, lifetime and period data.
     */
    public ndb_2pol(String Name, String type, String owner, String ctrla, double cost, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(Name, type, owner, ctrla, cost, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);
        
    }
    
    public ndb_2pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, String Name, String type, String alias, String owner, String ctrla, double cost, double un1, double un2
    , double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, alias, owner, ctrla, cost, un1, un2
        , ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);

    }
    
    public ndb_2pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, String Name, String type, String alias, String owner, String ctrla, double cost,
            double un1, double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, boolean vverhor)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, alias, owner, ctrla, cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, vverhor);
        
    }
    
    public ndb_2pol(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, String Name, String type, String alias, String owner, String ctrla, double cost,
            double un1, double un2, double un3, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, boolean vverhor)
    {
        super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, alias, owner, ctrla, cost, un1, un2, un3, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, vverhor);
        
    }

    public ndb_2pol(String Name, String type, String alias, String owner, String ctrla, double cost, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(Name, type, alias, owner, ctrla, cost, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);
 
    }

    

    public ndb_2pol(comp CompToCopy, int xo, int yo)
    {
        super(CompToCopy, xo, yo);
    }

    /**
     * Fixed 12x4 icon with o = 1. The two branches below pass the same numbers with the pairs
     * swapped (3, 13, 0, -3 versus 13, 3, -3, 0). Here 13 is one more than the width 12 given to
     * super, just as 21 is for 20 in the wider variant.
     */
    public ndb_2pol(int i, int x, int y, int fl, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, 12, 4, 4, 1, 6, 4, i, 1, entryperiod, exitperiod, entrymonth, exitmonth);  //create ndb_2pol-Icon with i=number inputs and x,y ist Position on canvas

        // verhor is read before any argument could set it, so it holds whatever ndb_comp's
        // constructor left there.
        if (verhor)
        {
            OPin[0] = new OutputPin("Q", 3, 13, 0, -3, 0, 0, fl);
        } else
        {
            OPin[0] = new OutputPin("Q", 13, 3, -3, 0, 0, 0, fl);
        }

    }

    /**
     * Variant with a caller-chosen output count o and a 12x6 icon; it creates no OutputPin in its
     * own body.
     */
    public ndb_2pol(int i, int o, int x, int y, int fl, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        super(x, y, 12, 6, 5, 4, 6, 6, i, o, entryperiod, exitperiod, entrymonth, exitmonth);  //create ndb_2pol-Icon with i=number inputs and x,y ist Position on canvas

    }

    /**
     * Wider 20-unit icon variant of the single-output shortcut, with the pin numbers moved from 13
     * to 21 to match.
     */
    public ndb_2pol(int i, int x, int y, int fl, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double sapo)
    {
        super(x, y, 20, 4, 4, 1, 14, 4, i, 1, entryperiod, exitperiod, entrymonth, exitmonth, 1);  //create einports-Icon with i=number inputs and x,y ist Position on canvas

        if (verhor)
        {
            OPin[0] = new OutputPin("Q", 3, 21, 0, -3, 0, 0, fl);
        } else
        {
            OPin[0] = new OutputPin("Q", 21, 3, -3, 0, 0, 0, fl);
        }

    }
    
    /**
     * Pure pass-through to ndb_comp.draw.
     */
    @Override
    public void draw(Graphics2D g, int xp, int yp, int gs)
    {
        super.draw(g, xp, yp, gs);
        
    }

    /**
     * Empty, so simulation steps leave this level untouched.
     */
    @Override
    public void SimulateLogic()
    {
    }
    
}
