/*
 * Models a drawn link between two grid points of a schematic, routed through up to 32 bend points.
 * Its ends are registered on a pin grid. SimulateSetUp stores the component list found at each end
 * in ConnComps1 and ConnComps2, and InformEndComponents must run after that. It reads those lists
 * to decide which neighbour feeds the link and which receives from it, and sets the labels, colour
 * and flow flag that draw uses. SimulateSetUpFlows fills the sample points that draw steps through
 * for its arrow animation while a simulation runs. Editing methods record the grabbed parts in
 * ChangingWire and ChangingWirePoly, which AdjustPosition and draw then read. Save, SaveDatabase,
 * saveToFile and the by-name parameter accessors handle persistence.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class hdb_link extends hdb_comp {

    /**
     * End coordinates in grid units: x1,y1 is the first end and x2,y2 the second. Only these two
     * cells are registered on the pin grid.
     */
    public int x1, y1, x2, y2;
    /**
     * Bend points in drawing order from the first end toward the second. Only the first npoly
     * entries are used. The capacity is 32, so npoly must stay at or below 32 for every index used
     * in this class.
     */
    private int[] xpoly = new int[32];
    private int[] ypoly = new int[32];
    /**
     * Bit flags for the ends being dragged: 1 is the first end, 2 is the second, and 3 means the
     * whole wire, which AdjustPosition also treats as moving every bend point.
     */
    public int ChangingWire = 0;
    /**
     * 1-based index of the single bend point being dragged or highlighted; 0 means none.
     */
    public int ChangingWirePoly = 0;
    protected int npoly;
    /**
     * Component lists at the first and second end, handed in by SimulateSetUp and read by
     * InformEndComponents.
     */
    public Vector ConnComps1, ConnComps2;
    public String in, out;
    /**
     * Feeding and receiving neighbours found by the last InformEndComponents run; both are null
     * until it finds them.
     */
    public hdb_comp CompAtIn = null;
    public hdb_comp CompAtOut = null;
    /**
     * Readable descriptions of the two connections, built by InformEndComponents. They are reset
     * to a single space when nothing is found.
     */
    private String tipoInput = " ";
    private String tipoOutput = " ";
    /**
     * Set when the receiving component sits at the first end, so flow runs from x2,y2 toward x1,y1
     * and the simulation arrow walks the samples backwards.
     */
    boolean reverse = false;
    /**
     * Set when the feeding side reports a flow above 0.01 or is an hdb_affl; it selects the wider
     * line in draw and turns on the arrow animation.
     */
    boolean flow = false;
    /**
     * When true, InformEndComponents adds a rule: one end may not join both another link and an
     * hdb_affl, and a second feeder at an hdb_affl is rejected.
     */
    private boolean checkPLPCompatible = false;
    private Color linkColor = new Color(143, 182, 197);
    /**
     * Evenly spaced samples along the straight line between the ends, at most 500.
     * SimulateSetUpFlows fills them and the simulation branch of draw reads them. npolysim is the
     * count in use and pospolysim is the next arrow position.
     */
    private double[] xpolysim = new double[500];
    private double[] ypolysim = new double[500];
    private int npolysim, pospolysim;

    /**
     * Starts a link anchored only at x,y; x2,y2 keep their default of 0 until Set2ndCoord or the
     * five-coordinate constructor sets them. No pins are registered here.
     */
    public hdb_link(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
        super(x, y, y, y, x, y, y, y, y, y, entryperiod, exitperiod, entrymonth, exitmonth);
        setName("Link");
        ClassName = "hdb_link";
        in = "0";
        out = "0";
        x1 = x;
        y1 = y;
        entry_period = entryperiod;
        exit_period = exitperiod;
    }

    /**
     * Delegates for the shared set-up, then fixes both ends. It then registers this link on the
     * pin cells at both ends, creating Pin objects in empty cells.
     */
    public hdb_link(Pin[][] PinGrid, int Xpos1, int Ypos1, int Xpos2, int Ypos2,
            int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
        this(PinGrid, Xpos1, Ypos1, entryperiod, exitperiod, entrymonth, exitmonth);
        x1 = Xpos1;
        y1 = Ypos1;
        x2 = Xpos2;
        y2 = Ypos2;
        PlacePinsHere(PinGrid);
    }

    /**
     * Sets only the name and class name. Copy fills in coordinates, economic fields and bend
     * points right after this call.
     */
    public hdb_link(comp CompToCopy, int xo, int yo) {
        setName("Link");
        ClassName = "hdb_link";
    }

    /**
     * Restores a stored link: it copies the first nnpoly bend points, so nnpoly may not exceed 32
     * or the length of either input array, and then registers the end pins.
     */
    public hdb_link(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2,
            String Name, String type, String owner,
            double cost, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
            int[] xxpoly, int[] yypoly, int nnpoly) {
        super(Name, type, owner, cost, lifetime, entryperiod, exitperiod, entrymonth, exitmonth);
        ClassName = "hdb_link";
        x1 = rx1;
        y1 = ry1;
        x2 = rx2;
        y2 = ry2;
        for (int i = 0; i < nnpoly; i++) {
            xpoly[i] = xxpoly[i];
            ypoly[i] = yypoly[i];
        }
        npoly = nnpoly;
        PlacePinsHere(PinGrid);
    }

    /**
     * The copy stores coordinates relative to the origin xo,yo, for example x1 = 10 with xo = 4
     * gives 6, and every bend point is shifted the same way. No pins are registered for the copy.
     */
    @Override
    public comp Copy(int xo, int yo) {
        hdb_link NewComponent = new hdb_link(this, xo, yo);
        NewComponent.x1 = this.x1 - xo;
        NewComponent.y1 = this.y1 - yo;
        NewComponent.x2 = this.x2 - xo;
        NewComponent.y2 = this.y2 - yo;
        NewComponent.setName(this.getName());
        NewComponent.setlife_time(this.getlife_time());
        NewComponent.setentry_period(this.getentry_period());
        NewComponent.setexit_period(this.getexit_period());
        NewComponent.setentry_month(this.getentry_month());
        NewComponent.setexit_month(this.getexit_month());
        NewComponent.setinv_type(this.getinv_type());
        NewComponent.setinv_owner(this.getinv_owner());
        NewComponent.setcost(this.getcost());
        // Only the npoly bend points in use are copied; setnpoly afterwards makes the copy use the
        // same count.
        for (int i = 0; i < this.getnpoly(); i++) {
            NewComponent.xpoly[i] = this.xpoly[i] - xo;
            NewComponent.ypoly[i] = this.ypoly[i] - yo;
        }
        NewComponent.setnpoly(this.getnpoly());
        return NewComponent;
    }

    public int getnpoly() {
        return npoly;
    }

    public int getx1() {
        return x1;
    }

    public int getx2() {
        return x2;
    }

    public int gety1() {
        return y1;
    }

    public int gety2() {
        return y2;
    }

    public String getTipoInput() {
        return tipoInput;
    }

    public String getTipoOutput() {
        return tipoOutput;
    }

    /**
     * Changes only the count: entries that come into use keep whatever values the arrays already
     * hold, so bend coordinates should be written before or after as needed.
     */
    public void setnpoly(int n) {
        npoly = n;
    }

    /**
     * Does nothing; link state during simulation comes from InformEndComponents and
     * SimulateSetUpFlows.
     */
    @Override
    public void SimulateLogic() {
    }

    /**
     * Clamps both ends and every bend point in use into the range 1 to max-1 on each axis. For
     * example, with 200 X points, x1 = 250 becomes 199 and x1 = 0 becomes 1.
     */
    @Override
    public void CheckPosition(DeepEdit app) {
        if (x1 < 1) {
            x1 = 1;
        }
        if (x1 >= DeepEdit.getMaxXPoints()) {
            x1 = DeepEdit.getMaxXPoints() - 1;
        }
        if (y1 < 1) {
            y1 = 1;
        }
        if (y1 >= DeepEdit.getMaxYPoints()) {
            y1 = DeepEdit.getMaxYPoints() - 1;
        }
        if (x2 < 1) {
            x2 = 1;
        }
        if (x2 >= DeepEdit.getMaxXPoints()) {
            x2 = DeepEdit.getMaxXPoints() - 1;
        }
        if (y2 < 1) {
            y2 = 1;
        }
        if (y2 >= DeepEdit.getMaxYPoints()) {
            y2 = DeepEdit.getMaxYPoints() - 1;
        }
        for (int i = 0; i < npoly; i++) {
            if (xpoly[i] < 1) {
                xpoly[i] = 1;
            }
            if (xpoly[i] >= DeepEdit.getMaxXPoints()) {
                xpoly[i] = DeepEdit.getMaxXPoints() - 1;
            }
            if (ypoly[i] < 1) {
                ypoly[i] = 1;
            }
            if (ypoly[i] >= DeepEdit.getMaxYPoints()) {
                ypoly[i] = DeepEdit.getMaxYPoints() - 1;
            }
        }
    }

    /**
     * Classifies the neighbours at both ends and returns true only when it finds exactly one
     * feeder and one receiver, unless the receiver is an hdb_paspur fed by anything other than an
     * hdb_affl. Any of these returns false at once: a second receiver, a paspur that does not
     * report -1, or, under checkPLPCompatible, a conflicting link and affluent on one end. As a
     * side effect it also sets the labels, linkColor, flow and reverse.
     */
    public boolean InformEndComponents() {
        int ix;
        boolean allok = false;
        CompAtOut = null;
        CompAtIn = null;
        tipoOutput = " ";
        tipoInput = " ";
        reverse = false;
        // The loop body runs twice: first over ConnComps1, then, after the switch at the bottom,
        // over ConnComps2, ending at the break.
        Vector ActVector = ConnComps1;
        while (true) {
            // These per-end flags are cleared on each pass, so the link-and-affluent conflict is
            // checked separately at each end.
            boolean pinlinkcon = false;
            boolean pinaffcon = false;
            if (ActVector != null) {
                for (ix = 0; ix < ActVector.size(); ix++) {
                    comp ConnectedComponent = (comp) ActVector.elementAt(ix);
                    // Skips the link itself, since the list at its own end pin can contain it.
                    if (ConnectedComponent != this && ConnectedComponent instanceof hdb_comp) {
                        hdb_comp temphcomp = (hdb_comp) ConnectedComponent;
                        if (temphcomp instanceof hdb_link && checkPLPCompatible) {
                            if (pinaffcon) {
                                return false;
                            }
                            pinlinkcon = true;
                        } else if (temphcomp instanceof hdb_paspur) {
                            int conout = temphcomp.InformOutput(this);
                            if (conout == -1) {
                                if (CompAtOut != null) {
                                    return false;
                                }
                                CompAtOut = temphcomp;
                                tipoOutput = "Input Passing Pure Central";
                                if (ActVector == ConnComps1) {
                                    reverse = true;
                                }
                            } else {
                                return false;
                            }
                        } else if (temphcomp instanceof hdb_ser || temphcomp instanceof hdb_irr) {
                            int conout = temphcomp.InformOutput(this);
                            int conin = temphcomp.InformInput(this);
                            if (conin != -1) {
                                if (CompAtOut != null) {
                                    return false;
                                }
                                CompAtOut = temphcomp;
                                // The most specific label is chosen first: reservoir, then
                                // irrigation, then series. For hdb_ser instances, getgrounded then
                                // adds Central or Unit, so an ungrounded plain series gives "Input
                                // Series Central".
                                if (temphcomp instanceof hdb_res) {
                                    tipoOutput = "Input Reservoir";
                                }
                                else if (temphcomp instanceof hdb_irr) {
                                    tipoOutput = "Input Irrigation";
                                }
                                else {
                                    tipoOutput = "Input Series";
                                }
                                if (temphcomp instanceof hdb_ser) {
                                    hdb_ser temphser = (hdb_ser) temphcomp;
                                    if (!temphser.getgrounded()) {
                                        tipoOutput = tipoOutput + " Central";
                                    }
                                    else {
                                        tipoOutput = tipoOutput + " Unit";
                                    }
                                }
                                // A receiver at the first end means the flow runs backwards along
                                // the stored point order.
                                if (ActVector == ConnComps1) {
                                    reverse = true;
                                }
                            } else {
                                if (CompAtIn != null) {
                                    return false;
                                }
                                CompAtIn = temphcomp;
                                // Outlet codes map to labels: 2 is filtering, 1 is spilled and 0
                                // is turbined. For example, conout 1 from a reservoir with
                                // caudspill 0.5 yields "Spilled from Reservoir", a blue link and
                                // flow set to true.
                                if (conout == 2) {
                                    tipoInput = "Filtering from ";
                                }
                                if (conout == 1) {
                                    tipoInput = "Spilled from ";
                                }
                                if (conout == 0) {
                                    tipoInput = "Turbined from ";
                                }
                                if (temphcomp instanceof hdb_res) {
                                    tipoInput += "Reservoir";
                                    hdb_res temphres = (hdb_res) temphcomp;
                                    // The colour is reset to the pale default and flow is cleared
                                    // first, so the link turns blue only if the outlet it is
                                    // attached to carries more than 0.01.
                                    linkColor = new Color(143, 182, 197);
                                    flow = false;
                                    if (conout == 2 && temphres.caudfilt > 0.01) {
                                        linkColor = Color.blue;
                                        flow = true;
                                    }
                                    if (conout == 1 && temphres.caudspill > 0.01) {
                                        linkColor = Color.blue;
                                        flow = true;
                                    }
                                    if (conout == 0 && temphres.caudgener > 0.01) {
                                        linkColor = Color.blue;
                                        flow = true;
                                    }
                                } else if (temphcomp instanceof hdb_irr) {
                                    // Irrigation replaces the outlet prefix with a fixed label,
                                    // and only outlets 1 and 0 are checked for flow.
                                    tipoInput = "Remainder from Irrigation";
                                    hdb_unit temphunit = (hdb_unit) temphcomp;
                                    linkColor = new Color(143, 182, 197);
                                    if (conout == 1 && temphunit.caudspill > 0.01) {
                                        linkColor = Color.blue;
                                        flow = true;
                                    }
                                    if (conout == 0 && temphunit.caudgener > 0.01) {
                                        linkColor = Color.blue;
                                        flow = true;
                                    }
                                } else {
                                    tipoInput += "Series ";
                                    hdb_unit temphunit = (hdb_unit) temphcomp;
                                    linkColor = new Color(143, 182, 197);

                                    if (conout == 1 && temphunit.caudspill > 0.01) {
                                        linkColor = Color.blue;
                                        flow = true;
                                    }
                                    if (conout == 0 && temphunit.caudgener > 0.01) {
                                        linkColor = Color.blue;
                                        flow = true;
                                    }
                                }
                                if (temphcomp instanceof hdb_ser) {
                                    hdb_ser temphser = (hdb_ser) temphcomp;
                                    if (!temphser.getgrounded()) {
                                        tipoInput = tipoInput + " Central";
                                    }
                                    else {
                                        tipoInput = tipoInput + " Unit";
                                    }
                                }
                            }
                        } else if (temphcomp instanceof hdb_affl) { // affl
                            // Without checkPLPCompatible, an affluent simply becomes the feeder,
                            // replacing any earlier one. The link is marked blue and flowing no
                            // matter how much it carries.
                            if (checkPLPCompatible) {
                                if (CompAtIn != null) {
                                    return false;
                                }
                                if (pinlinkcon) {
                                    return false;
                                }
                                pinaffcon = true;
                            }
                            CompAtIn = temphcomp;
                            linkColor = Color.blue;
                            flow = true;
                            tipoInput = "Affluent";
                        } // affl
                    } // if not null and instance of hdb_comp
                } // for ix, looking connections
            } // if not null
            // The final decision waits until both ends have been scanned. For example, an hdb_ser
            // feeder with an hdb_paspur receiver returns false, while an hdb_affl feeder with the
            // same receiver returns true.
            if (ActVector == ConnComps2) {
                if (CompAtIn != null && CompAtOut != null) {
                    if (!(CompAtIn instanceof hdb_affl)) {
                        if (CompAtOut instanceof hdb_paspur) {
                            return false;
                        }
                    }
                    allok = true;
                }
                break;
            }
            ActVector = ConnComps2;
        }
        return allok;
    }

    /**
     * Reads the shared DeepEdit.PinGrid cell at the first end and returns the first hdb_unit there
     * other than this link. It returns null for negative coordinates, an empty cell, or no unit.
     * It does not rely on simulation set-up.
     */
    public hdb_unit getUnitIN() {
        Pin mypin;
        hdb_unit returnunit;

        if (x1 < 0 || y1 < 0) {
            return null;
        }
        mypin = DeepEdit.PinGrid[x1][y1];
        if (mypin == null || mypin.ComponentsSize() <= 0) {
            return null;
        }
        for (Object o : mypin.GetAllComponents()) {
            if ((o instanceof hdb_unit) && !o.equals(this)) {
                returnunit = (hdb_unit) o;
                return returnunit;
            }
        }
        return null;
    }

    /**
     * Same lookup as getUnitIN, at the second end.
     */
    public hdb_unit getUnitOUT() {
        Pin mypin;
        hdb_unit returnunit;

        if (x2 < 0 || y2 < 0) {
            return null;
        }
        mypin = DeepEdit.PinGrid[x2][y2];
        if (mypin == null || mypin.ComponentsSize() <= 0) {
            return null;
        }
        for (Object o : mypin.GetAllComponents()) {
            if ((o instanceof hdb_unit) && !o.equals(this)) {
                returnunit = (hdb_unit) o;
                return returnunit;
            }
        }
        return null;
    }

    /**
     * Reflects only the most recent InformEndComponents run.
     */
    public boolean hasEndComp() {
        return CompAtIn != null && CompAtOut != null;
    }

    /**
     * During a simulation, each call draws a single arrow and advances pospolysim, so repeated
     * repaints animate an arrow moving along the link. Otherwise it draws the polyline, the
     * selection handles and, at some zoom levels, the name.
     */
    @Override
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
        if (DeepEdit.MyStatusPanel.isSimulationRunning()) {
            if (reverse) {
                if (flow && npolysim > 1) {
                    // Backward walk: with npolysim = 5, the arrows go from sample 4 to 3, 3 to 2,
                    // 2 to 1 and 1 to 0. The index then reaches 0 and is reset to 4 on the next
                    // call.
                    if (pospolysim == 0) {
                        pospolysim = npolysim - 1;
                    }
                    g.setColor(auxcolor);
                    GraphicsUtil.drawArrow(g, (int) ((xpolysim[pospolysim] - xp) * gs), (int) ((ypolysim[pospolysim] - yp) * gs), (int) ((xpolysim[pospolysim - 1] - xp) * gs), (int) ((ypolysim[pospolysim - 1] - yp) * gs), 2, (int) (gs * 1.5));
                    pospolysim--;
                }
            } else {
                if (flow && npolysim > 0) {
                    // Forward walk: with npolysim = 5, pospolysim runs 0 to 3, drawing sample i to
                    // sample i+1. When it reaches 4 it wraps back to 0.
                    if (pospolysim >= npolysim - 1) {
                        pospolysim = 0;
                    }
                    g.setColor(auxcolor);
                    GraphicsUtil.drawArrow(g, (int) ((xpolysim[pospolysim] - xp) * gs), (int) ((ypolysim[pospolysim] - yp) * gs), (int) ((xpolysim[pospolysim + 1] - xp) * gs), (int) ((ypolysim[pospolysim + 1] - yp) * gs), 2, (int) (gs * 1.5));
                    pospolysim++;
                }
            }
            // The static polyline is not drawn while a simulation runs.
            return;
        }

        // When flow is set, the last drawLine argument is 2 instead of 1.
        int i, auxint = 1;
        g.setColor(linkColor);
        if (flow) {
            auxint = 2;
        }
        // Draws first end to bend 0, each bend to the next, and the last bend to the second end.
        // Grid points are shifted by the view origin xp,yp and scaled by gs, so x1 = 8, xp = 5, gs
        // = 10 gives 30.
        if (npoly > 0) {
            GraphicsUtil.drawLine(g, (x1 - xp) * gs, (y1 - yp) * gs, (xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs, auxint);
            for (i = 0; i < npoly - 1; i++) {
                GraphicsUtil.drawLine(g, (xpoly[i] - xp) * gs, (ypoly[i] - yp) * gs, (xpoly[i + 1] - xp) * gs, (ypoly[i + 1] - yp) * gs, auxint);
            }
            GraphicsUtil.drawLine(g, (xpoly[npoly - 1] - xp) * gs, (ypoly[npoly - 1] - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs, auxint);
        } else {
            GraphicsUtil.drawLine(g, (x1 - xp) * gs, (y1 - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs, auxint);
        }
        // Handles are squares half a cell wide, centred on the point, since they start 0.25 cells
        // before it. The stroke is thickened when both ends sit on an hdb_unit.
        if (isSelected()) {
            Stroke g_old = g.getStroke();
            g.setColor(TextColor1);
            if (getUnitIN() != null && getUnitOUT() != null) {
                g.setStroke(new BasicStroke(3.0f));

            }
            if ((ChangingWire & 1) == 1) {
                g.drawRect((int) ((x1 - xp - 0.25) * gs), (int) ((y1 - yp - 0.25) * gs), gs / 2, gs / 2);
            }
            if (ChangingWire == 3) // arrastar pelo meio, então mostra todos os pontinhos
            {
                for (i = 0; i < npoly; i++) {
                    g.drawRect((int) ((xpoly[i] - xp - 0.25) * gs), (int) ((ypoly[i] - yp - 0.25) * gs), gs / 2, gs / 2);
                }
            }
            if ((ChangingWire & 2) == 2) {
                g.drawRect((int) ((x2 - xp - 0.25) * gs), (int) ((y2 - yp - 0.25) * gs), gs / 2, gs / 2);
            }
            g.setStroke(g_old);
        }
        g.setColor(TextColor1);
        // The bend point named by ChangingWirePoly gets a handle even when the link is not
        // selected.
        for (i = 0; i < npoly; i++) {
            if (ChangingWirePoly == i + 1) {
                g.drawRect((int) ((xpoly[i] - xp - 0.25) * gs), (int) ((ypoly[i] - yp - 0.25) * gs), gs / 2, gs / 2);
            }
        }
        // The name is drawn only when gs is 14 to 17: near the middle bend point (index npoly/2)
        // or at the midpoint of the ends.
        g.setColor(TextColor2);

        // name
        if ((gs >= 0) && (gs < 8)) {
            g.setFont(Font10);
        }
        if ((gs >= 4) && (gs < 8)) {
            g.setFont(Font9);
        } else if (((gs >= 8) && (gs < 10)) || ((gs >= 10) && (gs < 14))) {
            // no name drawn at these scales
        } else if ((gs >= 14) && (gs < 18)) {
            g.setFont(Font14);
            // name
            if (npoly > 0) {
                // The cast applies before scaling, so xpoly = 10 and xp = 2 give (int) 8.5 = 8,
                // times gs.
                g.drawString(ComponentName, (int) (xpoly[npoly / 2] - xp + 0.5) * gs, (int) (ypoly[npoly / 2] - yp - 0.5) * gs);
            } else {
                g.drawString(ComponentName, (int) ((0.5 * (x1 + x2 - 2 * xp) + 0.5) * gs), (int) ((0.5 * (y1 + y2 - 2 * yp) - 0.5) * gs));
            }
        }

        // On return, the graphics context is left with Font9 whenever gs is at least 4.
        if (gs >= 4) {
            if (gs >= 4) {
                g.setFont(Font9);
            } else if (gs >= 8) {
                g.setFont(Font10);
            } else if (gs >= 12) {
                g.setFont(Font12);
            }
        }
    }

    public void calcnumint(int px1, int py1, int px2, int py2) {
        int i = 0;
        double numint = Math.sqrt((double) (px1 - px2) * (px1 - px2) + (double) (py1 - py2) * (py1 - py2)) / 2.0;
    }

    /**
     * Only the two end cells hold this link; bend points have no pins.
     */
    @Override
    public void RemovePinsGrid(Pin[][] PinGrid) {
        RemovePin(PinGrid[x1][y1]);
        RemovePin(PinGrid[x2][y2]);
    }

    /**
     * The x,y offset is ignored. Empty end cells get a new Pin before registration, so other
     * components connect only at the ends, never at bend points.
     */
    @Override
    public void RegisterPins(Pin[][] PinGrid, int x, int y) {
        if (PinGrid == null) {
            return;
        }
        if (PinGrid[x1][y1] == null) {
            PinGrid[x1][y1] = new Pin();
        }
        if (PinGrid[x2][y2] == null) {
            PinGrid[x2][y2] = new Pin();
        }
        RegisterPin(PinGrid[x1][y1]);
        RegisterPin(PinGrid[x2][y2]);
    }

    @Override
    public void PlacePinsHere(Pin[][] PinGrid) {
        if (PinGrid == null) {
            return;
        }
        RegisterPins(PinGrid, 0, 0);
    }

    /**
     * Moves only the second end. Pins are not touched, and PlacePinsHere registers them from the
     * new x2,y2 afterwards.
     */
    public void Set2ndCoord(Pin[][] PinGrid, int x, int y) {
        x2 = x;
        y2 = y;
    }

    /**
     * Writes a text block such as "describe component hdblink", " pos 3 4", " pos2 9 4", one "
     * pospoly x y" line per bend point, then the name and economic fields, and "end describe ".
     */
    @Override
    public void Save(PrintStream myPrintStream) {
        int i;

        myPrintStream.println("describe component hdblink");
        myPrintStream.println(" pos " + x1 + " " + y1);
        myPrintStream.println(" pos2 " + x2 + " " + y2);
        for (i = 0; i < npoly; i++) {
            myPrintStream.println(" pospoly " + xpoly[i] + " " + ypoly[i]);
        }
        myPrintStream.println(" Name " + ComponentName);
        myPrintStream.println(" entryperiod " + entry_period);
        myPrintStream.println(" exitperiod " + exit_period);
        myPrintStream.println(" entrymonth " + entry_month);
        myPrintStream.println(" exitmonth " + exit_month);
        myPrintStream.println(" lifetime " + life_time);
        myPrintStream.println(" cost " + cost);
        myPrintStream.println(" owner " + inv_owner);
        myPrintStream.println(" type " + inv_type);
        myPrintStream.println("end describe ");
    }

    /**
     * Numeric fields are written straight into the SQL text, and the three ? markers are bound in
     * order to name, type and owner, matching the Name, type and owner columns. All bend X columns
     * come before all Y columns. With npoly = 2 this gives "pospolyx1, pospolyx2, pospolyy1,
     * pospolyy2" and values x0, x1, y0, y1.
     */
    @Override
    public void SaveDatabase() throws SQLException {
        int x = 0; // number of records affected

        int i;
        String query = "INSERT INTO hdb_link (XPos,YPos,XPos2,YPos2,numpoly,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth";
        for (i = 0; i < npoly; i++) {
            query = query + ", pospolyx" + String.valueOf(i + 1);
        }
        for (i = 0; i < npoly; i++) {
            query = query + ", pospolyy" + String.valueOf(i + 1);
        }
        query = query + ") VALUES (" + String.valueOf(x1) + "," + String.valueOf(y1) + "," + String.valueOf(x2) + "," + String.valueOf(y2) + "," + String.valueOf(npoly) + ",?,?,?," + String.valueOf(cost) + "," + String.valueOf(life_time) + "," + String.valueOf(entry_period) + "," + String.valueOf(exit_period) + "," + String.valueOf(entry_month) + "," + String.valueOf(exit_month);
        for (i = 0; i < npoly; i++) {
            query = query + "," + xpoly[i];
        }
        for (i = 0; i < npoly; i++) {
            query = query + "," + ypoly[i];
        }
        query = query + ")";
        PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
        stmt.setString(1, ComponentName);
        stmt.setString(2, inv_type);
        stmt.setString(3, inv_owner);
        x = stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Intersects the bounding box of the ends and bend points with the area, inclusive on every
     * edge, and expects tx1 <= tx2 and ty1 <= ty2. For example, a link spanning x 5 to 10 and an
     * area from 10 to 20 give x1max = 10 and x2min = 10, which counts as overlapping.
     */
    @Override
    public boolean CheckIfComponentInDrawArea(int tx1, int ty1, int tx2, int ty2) {
        int cx1, cy1, cx2, cy2;
        int x1max, y1max, x2min, y2min;
        int i;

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

        for (i = 0; i < npoly; i++) {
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
        x1max = cx1 > tx1 ? cx1 : tx1;
        x2min = cx2 < tx2 ? cx2 : tx2;
        y1max = cy1 > ty1 ? cy1 : ty1;
        y2min = cy2 < ty2 ? cy2 : ty2;
        if ((x1max <= x2min) && (y1max <= y2min)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shifts the parts flagged by ChangingWire and ChangingWirePoly by x,y. Bend points move
     * immediately, but the ends are committed only if they stay apart. For example, ends (2,2) and
     * (5,2) with ChangingWire 1 and a move of +3,0 would meet, so the method returns false and
     * leaves both ends unchanged. Pins are not updated here.
     */
    @Override
    public boolean AdjustPosition(Pin[][] PinGrid, int x, int y) {
        int i;
        int nx1 = x1;
        int ny1 = y1;
        int nx2 = x2;
        int ny2 = y2;
        if ((ChangingWire & 1) == 1) {
            nx1 += x;
            ny1 += y;
        }
        if ((ChangingWire & 2) == 2) {
            nx2 += x;
            ny2 += y;
        }

        for (i = 0; i < npoly; i++) {
            if (ChangingWirePoly == i + 1 || ChangingWire == 3) {
                xpoly[i] += x;
                ypoly[i] += y;
            }
        }
        if (nx1 == nx2 && ny1 == ny2) {
            return false;
        }

        x1 = nx1;
        y1 = ny1;
        x2 = nx2;
        y2 = ny2;
        return true;
    }

    /**
     * Returns the sign of val as -1, 0 or 1.
     */
    public int sgn(int val) {
        if (val > 0) {
            return 1;
        }
        if (val < 0) {
            return -1;
        }
        return 0;
    }

    // Bresenham line walk, true if (x, y) lies near the segment
    public boolean CheckIfPointInWire(int a, int b, int c, int d, int x, int y) {
        // Walks m Bresenham steps from (a,b) toward (c,d), testing each visited point before
        // moving. A hit needs both axis distances below 2. The last point (c,d) is never tested,
        // and a zero-length segment returns false. For example, (0,0) to (4,2) visits (0,0),
        // (1,1), (2,1) and (3,2), so the point (4,3) hits through (3,2).
        int u = c - a;
        int v = d - b;
        int d1x = sgn(u);
        int d1y = sgn(v);
        int d2x = sgn(u);
        int d2y = 0;
        int m = Math.abs(u);
        int n = Math.abs(v);
        int i, s;

        if (m <= n) {
            d2x = 0;
            d2y = sgn(v);
            m = Math.abs(v);
            n = Math.abs(u);
        }
        s = m / 2;
        for (i = 0; i < m; i++) {
            if ((Math.abs(x - a) < 2) && (Math.abs(y - b) < 2)) {
                return true;
            }
            s += n;
            if (s >= m) {
                s -= m;
                a += d1x;
                b += d1y;
            } else {
                a += d2x;
                b += d2y;
            }
        }
        return false;
    }

    /**
     * Called for each pin with the components found there, and keeps the list that matches each
     * end. If both ends share a cell, both fields get the same list.
     */
    @Override
    public void SimulateSetUp(int x, int y, Vector ActComps) {
        if (x == x1 && y == y1) {
            ConnComps1 = ActComps;
        }
        if (x == x2 && y == y2) {
            ConnComps2 = ActComps;
        }
    }

    /**
     * Ignores bend points: it samples the straight line between the ends, using half its length
     * (capped at 500) as the count. For example, (0,0) to (6,8) has length 10, so it makes 5
     * samples from (1.2,1.6) to (6,8). A length of 11 gives 5 samples, each 1/5.5 of the span
     * apart, so the last one stops short of the end. Coinciding ends give no samples, and
     * therefore no arrow.
     */
    @Override
    public void SimulateSetUpFlows(double sref) {
        int i;
        double numint;

        auxcolor = linkColor;
        npolysim = 0;
        pospolysim = 0;
        numint = Math.sqrt((double) (x1 - x2) * (x1 - x2) + (double) (y1 - y2) * (y1 - y2)) / 2.0;
        if (numint > 500.0) {
            numint = 500.0;
        }
        for (i = 0; i < (int) numint; i++) {
            npolysim++;
            xpolysim[npolysim - 1] = x1 + (x2 - x1) / numint * (i + 1);
            ypolysim[npolysim - 1] = y1 + (y2 - y1) / numint * (i + 1);
        }

    }

    /**
     * Tries exact end hits first, then bend points within 2 cells, then any segment. It sets
     * ChangingWire to 1, 2 or 3 or sets ChangingWirePoly, without clearing the other field.
     * Segments are tested in grid units here.
     */
    @Override
    public boolean CheckIfComponentClicked(int x, int y) {
        int i;

        if (x == x1 && y == y1) {
            ChangingWire = 1;
            return true;
        }
        if (x == x2 && y == y2) {
            ChangingWire = 2;
            return true;
        }
        for (i = 0; i < npoly; i++) {
            if (Math.abs(x - xpoly[i]) <= 2 && Math.abs(y - ypoly[i]) <= 2) {
                ChangingWirePoly = i + 1;
                return true;
            }
        }

        if (npoly == 0) {
            if (CheckIfPointInWire(x1, y1, x2, y2, x, y)) {
                ChangingWire = 3;
                return true;
            }
        } else {
            if (CheckIfPointInWire(x1, y1, xpoly[0], ypoly[0], x, y)) {
                ChangingWire = 3;
                return true;
            }
            if (CheckIfPointInWire(xpoly[npoly - 1], ypoly[npoly - 1], x2, y2, x, y)) {
                ChangingWire = 3;
                return true;
            }
            for (i = 0; i < npoly - 1; i++) {
                if (CheckIfPointInWire(xpoly[i], ypoly[i], xpoly[i + 1], ypoly[i + 1], x, y)) {
                    ChangingWire = 3;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests only the straight line between the ends, ignoring bend points.
     */
    @Override
    public boolean isLocatedAt(int x, int y) {
        return (CheckIfPointInWire(x1, y1, x2, y2, x, y));
    }

    /**
     * Rebuilds selection from the box, whose edges are inclusive. If both ends are inside,
     * ChangingWire becomes 3. If several bend points are inside, ChangingWirePoly keeps the
     * highest index.
     */
    @Override
    public boolean CheckIfComponentInSelectBox(int tx1, int ty1, int tx2, int ty2) {
        int i;

        setSelected(false);
        ChangingWire = 0; // reset which anchors we will affect
        ChangingWirePoly = 0; // same for poly

        // for each first/last selected, add the anchor to the movable ones
        if (tx1 <= x1 && x1 <= tx2 && ty1 <= y1 && y1 <= ty2) {
            ChangingWire |= 1;
            setSelected(true);
        }
        if (tx1 <= x2 && x2 <= tx2 && ty1 <= y2 && y2 <= ty2) {
            ChangingWire |= 2;
            setSelected(true);
        }

        // for all points of the poly inside the box, mark them as movable
        for (i = 0; i < npoly; i++) {
            if (tx1 <= xpoly[i] && xpoly[i] <= tx2 && ty1 <= ypoly[i] && ypoly[i] <= ty2) {
                ChangingWirePoly = i + 1;
                setSelected(true);
            }
        }

        return isSelected();
    }

    /**
     * Clicking an end does nothing. Clicking within 2 cells of a bend point removes it, and
     * clicking on a segment inserts a bend point there and selects it. Segment tests are scaled by
     * gs, so with gs = 10 the click must be within about 0.2 cells of the line.
     */
    public boolean TryPlaceJunction(Schematic ActSchematic, Pin[][] PinGrid, int x, int y, int gs) {
        int i, j;

        // around the node of origin
        if (x == x1 && y == y1) {
            return false;
        }

        // around the node of target
        if (x == x2 && y == y2) {
            return false;
        }

        // around existing nodes, remove those nodes
        for (i = 0; i < npoly; i++) {
            if (Math.abs(x - xpoly[i]) <= 2 && Math.abs(y - ypoly[i]) <= 2) {
                // Removing index 1 of 3 shifts entry 2 down to 1 and leaves npoly at 2.
                npoly--;
                for (j = i; j < npoly; j++) {
                    xpoly[j] = xpoly[j + 1];
                    ypoly[j] = ypoly[j + 1];
                }
                return true;
            }
        }

        // add nodes in between x1/y1 and x2/y2
        if (npoly == 0) {
            if (CheckIfPointInWire(x1 * gs, y1 * gs, x2 * gs, y2 * gs, x * gs, y * gs)) {
                xpoly[npoly] = x;
                ypoly[npoly] = y;
                npoly++;
                ChangingWirePoly = npoly;
                return true;
            }
        } else {
            // if in the first link
            if (CheckIfPointInWire(x1 * gs, y1 * gs, xpoly[0] * gs, ypoly[0] * gs, x * gs, y * gs)) {
                // A hit on the first segment shifts every bend point up by one and puts the new
                // point at index 0.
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
            // if in the last link
            if (CheckIfPointInWire(xpoly[npoly - 1] * gs, ypoly[npoly - 1] * gs, x2 * gs, y2 * gs, x * gs, y * gs)) {
                xpoly[npoly] = x;
                ypoly[npoly] = y;
                npoly++;
                ChangingWirePoly = npoly;
                return true;
            }

            // if between existing points
            for (i = 0; i < npoly - 1; i++) {
                if (CheckIfPointInWire(xpoly[i] * gs, ypoly[i] * gs, xpoly[i + 1] * gs, ypoly[i + 1] * gs, x * gs, y * gs)) {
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

    /**
     * Writes every parameter except those whose names start with pospoly. It then writes the npoly
     * bend points from the arrays, pairing each X with its Y, 1-based, as " pospolyx1 6" then "
     * pospolyy1 2", so each bend point appears once.
     */
    @Override
    public void saveToFile(PrintStream ps) {
        ps.println("describe component " + getClassName());
        for (ParameterData pData : getAllParametersInfo()) {
            if (pData.getName().startsWith("pospoly")) // Avoid polygon points
            {
                continue;
            }
            ps.println(" " + pData.getName() + " " + pData.getValue());
        }
        String dPospolyx, dPospolyy;
        for (int i = 1; i <= getnpoly(); i++) {
            dPospolyx = String.valueOf(xpoly[i - 1]);
            dPospolyy = String.valueOf(ypoly[i - 1]);
            ps.println(" pospolyx" + i + " " + dPospolyx);
            ps.println(" pospolyy" + i + " " + dPospolyy);
        }
        ps.println("end describe component");
    }

    /**
     * Values held in the component's own fields come straight from it. Any other name is looked up
     * in mData, then in the class defaults. It returns false only when neither has the name, with
     * an assertion failure first if assertions are on. Suffixes beyond 10 are parsed, so
     * "pospolyx12" reads xpoly[11]. A non-numeric suffix throws NumberFormatException, and a
     * suffix above 32 throws an out-of-range exception.
     */
    @Override
    public boolean getParameterInfo(String sParameterName, ParameterData oData) {
        String sValue = null;
        databaseDataType eDataType = null;
        parameterGroup eGroup = null;
        oData.seteGroup(parameterGroup.Operation);

        // Bend points are reachable by name here, using 1-based pospolyx/pospolyy indices.
        if (sParameterName.equalsIgnoreCase("Name")) {
            sValue = getName();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("type")) {
            sValue = gettype();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("owner")) {
            sValue = getowner();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("cost")) {
            sValue = String.valueOf(getcost());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entryperiod")) {
            sValue = String.valueOf(getentry_period());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitperiod")) {
            sValue = String.valueOf(getexit_period());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entrymonth")) {
            sValue = String.valueOf(getentry_month());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitmonth")) {
            sValue = String.valueOf(getexit_month());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("lifetime")) {
            sValue = String.valueOf(getlife_time());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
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
        } else if (sParameterName.regionMatches(true, 0, "pospolyx", 0, 8)) {
            sValue = String.valueOf(xpoly[Integer.parseInt(sParameterName.substring(8)) - 1]);
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Specific;
        } else if (sParameterName.regionMatches(true, 0, "pospolyy", 0, 8)) {
            sValue = String.valueOf(ypoly[Integer.parseInt(sParameterName.substring(8)) - 1]);
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Specific;
        }

        if (sValue != null) {
            // Value obtained from component displayed data, e.g. position
            oData.setValue(sValue, eDataType, eGroup);
        } else {
            // Value from saved data or defaults data
            ParameterData oDataOld = mData.get(sParameterName);
            if (oDataOld == null) {
                // Try to get it from defaults
                oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if (oDataOld == null) {
                    // this should not happen
                    assert (false) : "Why are you looking for parameter '" + sParameterName
                            + "' if it is not supported by object '" + ClassName + "?";
                    return false;
                }
            }
            // Copies the stored or default entry into the caller's object rather than returning
            // the stored one.
            oDataOld.copyParameterInto(oData);
        }
        return true;
    }

    /**
     * Numbers are parsed as doubles and then truncated, so "12.7" sets 12 and "-0.5" sets 0.
     * numpoly and the bend coordinates are set independently, so their load order does not matter.
     * Position changes do not update pins. Unknown names update an existing mData entry, or else
     * store the caller's pData object itself. The method returns true in every case.
     */
    @Override
    public boolean setParameterInfo(String sParameterName, ParameterData pData) {
        String sValue = pData.getValue();
        if (sParameterName.equalsIgnoreCase("Name")) {
            setName(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("type")) {
            settype(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("owner")) {
            setowner(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("cost")) {
            setcost(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("lifetime")) {
            setlife_time((int) Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("entryperiod")) {
            setentry_period((int) Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("exitperiod")) {
            setexit_period((int) Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("entrymonth")) {
            setentry_month((int) Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("exitmonth")) {
            setexit_month((int) Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("XPos")) {
            x1 = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("YPos")) {
            y1 = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("XPos2")) {
            x2 = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("YPos2")) {
            y2 = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("numpoly")) {
            setnpoly((int) Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx1")) {
            xpoly[0] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy1")) {
            ypoly[0] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx2")) {
            xpoly[1] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy2")) {
            ypoly[1] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx3")) {
            xpoly[2] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy3")) {
            ypoly[2] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx4")) {
            xpoly[3] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy4")) {
            ypoly[3] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx5")) {
            xpoly[4] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy5")) {
            ypoly[4] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx6")) {
            xpoly[5] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy6")) {
            ypoly[5] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx7")) {
            xpoly[6] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy7")) {
            ypoly[6] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx8")) {
            xpoly[7] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy8")) {
            ypoly[7] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx9")) {
            xpoly[8] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy9")) {
            ypoly[8] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyx10")) {
            xpoly[9] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("pospolyy10")) {
            ypoly[9] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.regionMatches(true, 0, "pospolyx", 0, 8)) {
            xpoly[Integer.parseInt(sParameterName.substring(8)) - 1] = (int) Double.parseDouble(sValue);
            return true;
        }
        if (sParameterName.regionMatches(true, 0, "pospolyy", 0, 8)) {
            ypoly[Integer.parseInt(sParameterName.substring(8)) - 1] = (int) Double.parseDouble(sValue);
            return true;
        }

        ParameterData pDataOld = mData.get(sParameterName);
        if (pDataOld != null) {
            pDataOld.setValue(sValue);
        } else {
            mData.put(sParameterName, pData);
        }
        return true;
    }

}
