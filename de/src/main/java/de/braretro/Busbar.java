/*
 * Models a busbar in a schematic editor: a node whose even pin count is split into inputs along
 * the top edge and outputs along the bottom, with its size and hit box derived from that count.
 * Constructors and setnum rebuild the pins through adjustPins, and the constructors that take a
 * grid then register them on it. The busbar persists as text lines (Save) or as one row in a
 * Busbar table (SaveDatabase), and draws itself with voltage-limit markers and load-flow results
 * that depend on zoom. Parameters are read and written by name, with unknown names falling back to
 * a per-object map. hideUnusedPins and showUnusedPins swap pin arrays through the
 * tempIPin/tempOPin fields and must be called as a pair.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

// Class for Multiple Busbars
public class Busbar extends ndb_1pol {

    /**
     * adjustPins gives each side num/2 pins using integer division, so an odd value passed to a
     * constructor drops one pin; for example 5 gives 2 inputs and 2 outputs. setnum rejects odd
     * values outright.
     */
    protected int num; // Number of pins (half inputs, half outputs)
    /**
     * Per-unit lower limit: draw compares getun2()/getun1() against it and shows the blue marker
     * when the ratio falls below it.
     */
    protected double umin; // Minimum Allowed Voltage
    /**
     * Per-unit upper limit, paired with umin; a ratio above it shows the red marker in draw.
     */
    protected double umax; // Maximum Allowed Voltage
    /**
     * Null while all pins are shown; after hideUnusedPins it holds the full input array, and
     * showUnusedPins uses the null check to decide whether there is anything to restore.
     */
    private InputPin tempIPin[] = null; 
    /**
     * Full output array saved by hideUnusedPins, set back to null by showUnusedPins together with
     * tempIPin.
     */
    private OutputPin tempOPin[] = null; 

    /**
     * The size arguments passed to super use the same formulas that setnum applies to Dim and
     * HitBoxSize. With nnum=4 the width is 5*2+1=11 and the hit-box width is 6+1*5=11, so for even
     * counts the bar spans the full width. Pins have to be built by adjustPins before RegisterPins
     * can place them on the grid.
     */
    public Busbar(Pin[][] PinGrid, int nnum, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
        super(x + 0, y + 0, 5 * (nnum / 2) + 1, 11, 0, 5, 6 + (nnum - 2) / 2 * 5, 1, nnum / 2, nnum / 2, entryperiod, exitperiod, entrymonth, exitmonth);
        num = nnum;
        setName("Busbar");
        ClassName = "Busbar";
        alias = "Busbar";
        inv_type = "A";
        umin = 0.9;
        umax = 1.1;
        adjustPins();
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Same geometry as the short constructor, but every operating, economic and location value
     * comes from the caller, including the voltage limits and the in-service flag, rather than
     * defaults.
     */
    public Busbar(Pin[][] PinGrid, int nnum, int x, int y, String Name, String type, String alias, String owner, String ctrla, double cost, double un1, double un2, double ssmax, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double uumin, double uumax, double latitude, double longitude, boolean iinservice) {
        super(x + 0, y + 0, 5 * (nnum / 2) + 1, 11, 0, 5, 6 + (nnum - 2) / 2 * 5, 1, nnum / 2, nnum / 2, Name, type, alias, owner, ctrla, cost, un1, un2, ssmax, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, latitude, longitude);
        num = nnum;
        umin = uumin;
        umax = uumax;
        inservice = iinservice;
        ClassName = "Busbar";
        adjustPins();
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Parameters are copied by name through setAllParameterInfo, and the number it returns counts
     * the parameters that could not be copied. Only a positive count is reported, on standard
     * output. This constructor does not register pins on any grid.
     */
    public Busbar(comp CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
        List<ParameterData> lData = CompToCopy.getAllParametersInfo();
        int n = setAllParameterInfo(lData);
        if (n > 0) {
            System.out.println("Warning: '" + n + "' parameters couldn't be copied to " + getClassName() + "/" + getName());
        }
        // Need to set positions again AFTER all parameter values copied
        setxpos(CompToCopy.getxpos() - xo);
        setypos(CompToCopy.getypos() - yo);
        // Runs unconditionally so the copy gets its own pin objects, because the "num" parameter
        // reaches setnum, which rebuilds nothing when the count is already equal.
        adjustPins();
    }

    /**
     * Replaces both pin arrays with new objects; nothing from the previous pins is carried over
     * here. Inputs are labelled 1..num/2 and outputs num/2+1..num, and each input/output pair
     * shares an x of 5i+3. For num=4, inputs "1" and "2" sit at x 3 and 8 on row 0, and outputs
     * "3" and "4" sit at x 3 and 8 on row 11.
     */
    private void adjustPins() {
        Inputs = num / 2;
        Outputs = num / 2;
        IPin = new InputPin[Inputs];
        OPin = new OutputPin[Outputs];
        for (int i = 0; i < (num / 2); i++) {
            String numero = String.valueOf(i + 1);
            IPin[i] = new InputPin(numero, 5 * i + 3, 0, 0, 5, 1, 2, ComponentPin.PIN_NORMAL);
            numero = String.valueOf(num / 2 + i + 1);
            OPin[i] = new OutputPin(numero, 5 * i + 3, 11, 0, -5, 1, 0, ComponentPin.PIN_NORMAL);
        }
    }

    public int getnum() {
        return num;
    }

    public double getumin() {
        return umin;
    }

    public double getumax() {
        return umax;
    }

    /**
     * The value is not stored on the busbar; it is recomputed on every call from the components
     * returned by getConnectedComponentList. With no connected Load the result is 0.
     */
    public double getpini() {
        // Sum of the initial power of all connected loads
        double dTotal_pini = 0;
        for(comp c : getConnectedComponentList())
        {
            if(c instanceof Load)
            {
                dTotal_pini += ((Load)c).getpini();
            }
        }
        return dTotal_pini;
    }

    /**
     * A plain mean over connected loads: betas of 0.2 and 0.4 give 0.6/2 = 0.3. With no loads the
     * divisor is 0, so the result is whatever Utils.safeDivision returns for that case.
     */
    public double getbeta() {
        // Average beta of all connected loads
        double dAvg_beta = 0;
        double cont = 0;
        for(comp c : getConnectedComponentList())
        {
            if(c instanceof Load)
            {
                dAvg_beta += ((Load)c).getbeta();
                cont++;
            }
        }
        return Utils.safeDivision(dAvg_beta,cont);
    }

    /**
     * Returns without any change when the count is the same or when it is odd. Otherwise it
     * rebuilds the pins and recomputes the geometry; for example, n=6 gives 3 pins per side, Dim
     * 16x11 and a hit-box width of 6+2*5=16.
     */
    public void setnum(int n) {
        if (num == n) {
            return;
        }
        if (n % 2 != 0) {
            return; // only even values accepted  
        }
        num = n;
        adjustPins();
        Dim = new Dimension(5*(num/2)+1,11);
        HitBoxSize = new Dimension(6 + (num-2)/2*5,1);
    }

    public void setumin(double n) {
        umin = n;
    }

    public void setumax(double n) {
        umax = n;
    }

    /**
     * Each connected load gets n times its own load factor: with n=10 and factors 0.3 and 0.7, the
     * loads receive 3 and 7. Keying the map by Load means a load listed more than once is set only
     * once. With no loads the call has no effect.
     */
    public void setpini(double n) {
        // Distribute the initial power over the connected loads by their load factor
        Map<Load, Double> lLoadFactor = new HashMap<Load, Double>();
        for(comp c : getConnectedComponentList())
        {
            if(c instanceof Load)
            {
                lLoadFactor.put(((Load)c), ((Load)c).getLoadFactor());
            }
        }
        for(Load l : lLoadFactor.keySet())
        {
            l.setpini(n*lLoadFactor.get(l));
        }
    }
    /**
     * Delegates to the copy constructor, so the offset semantics and the parameter-copy warning
     * are the same as there.
     */
    public comp Copy(int xo, int yo) {
    	Busbar NewComponent = new Busbar(this,xo,yo);
        return NewComponent;
    }

    /**
     * Busbar has no logic step; this override does nothing.
     */
    public void SimulateLogic() {
    }


    /**
     * An inclusive rectangle-overlap test between the area and the padded hit box. With Pos
     * (10,20), HitBox (0,5) and size 11x1, the box covers x 10..21 and y 19..32. An area reaching
     * down to y2=18 gives y1max=19 > y2min=18, so false; with y2=19, edges touching count as
     * overlap and the result is true.
     */
    public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {
        boolean aux = true;
        // Hit box extended by 6 above and below
        int cx1 = Pos.x + HitBox.x;
        int cy1 = Pos.y + HitBox.y - 6;
        int cx2 = Pos.x + HitBox.x + HitBoxSize.width;
        int cy2 = Pos.y + HitBox.y + HitBoxSize.height + 6;
        int x1max = ((cx1) > x1) ? (cx1) : (x1);
        int x2min = ((cx2) < x2) ? (cx2) : (x2);
        int y1max = ((cy1) > y1) ? (cy1) : (y1);
        int y2min = ((cy2) < y2) ? (cy2) : (y2);
        if (x1max <= x2min && y1max <= y2min) {
            return true;
        }
        return false;
    }

    /**
     * Writes one " key value" line per field between the header and "end describe". Only un[0] is
     * written from the voltage array; smax, the load-flow results and the spot prices are left out
     * of this text form, although SaveDatabase stores them.
     */
    public void Save(PrintStream myPrintStream) {
        myPrintStream.println("describe component " + ClassName);
        myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
        myPrintStream.println(" num " + num);
        myPrintStream.println(" umin " + umin);
        myPrintStream.println(" umax " + umax);
        myPrintStream.println(" Name " + ComponentName);
        myPrintStream.println(" type " + inv_type);
        myPrintStream.println(" alias " + alias);
        myPrintStream.println(" owner " + inv_owner);
        myPrintStream.println(" ctrla " + ctrla);
        myPrintStream.println(" cost " + inv_cost);
        myPrintStream.println(" un1 " + un[0]);
        myPrintStream.println(" lifetime " + life_time);
        myPrintStream.println(" entryperiod " + entry_period);
        myPrintStream.println(" exitperiod " + exit_period);
        myPrintStream.println(" entrymonth " + entry_month);
        myPrintStream.println(" exitmonth " + exit_month);
        myPrintStream.println(" latitude " + latitude);
        myPrintStream.println(" longitude " + longitude);
        myPrintStream.println(" inservice  " + inservice);

        myPrintStream.println("end describe");
    }

    /**
     * Inserts one row through the shared DeepEditFrame.con connection. Numeric values are
     * concatenated into the SQL text, while the five text fields use placeholders. The U and delta
     * columns receive the computed getun2()/getdelta2(), and inservice is stored as 1 or 0.
     */
    public void SaveDatabase() throws SQLException {
        int x = 0;
        // Register Component
        String query;
        // write component data to the Busbar table
        if(alias.isEmpty())
            alias = ClassName;
        query = "INSERT INTO Busbar (num,XPos,YPos,Name,type,alias,owner,ctrla,cost,un1,smax,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,umin,umax,latitude,longitude,U,delta,p,q,p0,q0,spotp,spotq,inservice) VALUES (" + String.valueOf(num) + "," + String.valueOf(Pos.x) + "," + String.valueOf(Pos.y) + ",?,?,?,?,?,"+String.valueOf(inv_cost)+","+String.valueOf(un[0])+","+String.valueOf(smax)+","+String.valueOf(life_time)+","+String.valueOf(entry_period)+","+String.valueOf(exit_period) + "," + String.valueOf(entry_month) + "," + String.valueOf(exit_month) + "," + String.valueOf(umin) + "," + String.valueOf(umax) + "," + String.valueOf(latitude) + "," + String.valueOf(longitude) + "," + String.valueOf(getun2()) + "," + String.valueOf(getdelta2()) + "," + String.valueOf(p) + "," + String.valueOf(q) + "," + String.valueOf(p0) + "," + String.valueOf(q0) + "," + String.valueOf(spot_p) + "," + String.valueOf(spot_q) + "," + (inservice?1:0) + ")";
        PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
        // Indices 1..5 must follow the placeholder order in the column list: Name, type, alias,
        // owner, ctrla.
        stmt.setString(1, ComponentName);
        stmt.setString(2, inv_type);
        stmt.setString(3, alias);
        stmt.setString(4, inv_owner);
        stmt.setString(5, ctrla);
        x = stmt.executeUpdate();
        stmt.close();
    }

    /**
     * The parent is drawn first, then this method adds the pins, bar, dots and text. Positions are
     * in grid units relative to the viewport origin (xp, yp) and are multiplied by gs for pixels.
     * Out-of-service busbars use black, white or gray in place of the voltage-level colour.
     */
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, double sref, int actperiod, int actmonth, int typsim) {
        super.draw(g, xp, yp, gs);
        int x = Pos.x - xp;
        int y = Pos.y - yp;
        if (!inservice) {
            g.setColor(Color.black);
        } else {
            g.setColor(getkv_color1());
        }
        DrawInputPins(g, x, y, gs);
        if (!inservice) {
            g.setColor(Color.black);
        } else {
            g.setColor(getkv_color1());
        }
        DrawOutputPins(g, x, y, gs);
        if (!Modifiedstate) {
            // Markers are drawn only when Modifiedstate is false, since the results may be stale
            // otherwise. For example, un1=13.8 and un2=15.5 give a ratio of 1.123, which is above
            // umax=1.1 and draws the red image. Both checks are independent, but one ratio can
            // exceed at most one limit when umin < umax.
            if ((getun2() / getun1()) > getumax()) {
                g.drawImage(DeepEditFrame.file_red, x * gs, y * gs, DeepEdit.MySchematicPanel); // red
            }
            if ((getun2() / getun1()) < getumin()) {
                g.drawImage(DeepEditFrame.file_blue, x * gs, y * gs, DeepEdit.MySchematicPanel); // Blue
            }
        }
        if (!inservice) {
            g.setColor(Color.white);
        } else {
            g.setColor(getkv_color1());
        }
        // Above one pixel per cell the bar is drawn at half the cell height and shifted down a
        // quarter cell. At gs=8 that means 4 px tall, starting 2 px below the hit-box row; at gs=1
        // it is a single pixel line.
        if (gs > 1) {
            g.fillRect((x + HitBox.x) * gs, (int) ((y + HitBox.y) * gs + 0.25 * gs), HitBoxSize.width * gs, (int) (HitBoxSize.height * gs * 0.5));
        } else {
            g.fillRect((x + HitBox.x) * gs, (y + HitBox.y) * gs, HitBoxSize.width * gs, 1);
        }
        if (gs >= 4) {
            if (!inservice) {
                g.setColor(Color.gray);
            } else {
                g.setColor(Color.black);
            }
            g.drawRect((x + HitBox.x) * gs, (int) ((y + HitBox.y) * gs + 0.25 * gs), HitBoxSize.width * gs, (int) (HitBoxSize.height * gs * 0.5));
        }

        // One dot per input column at x offset 5i+2.5, one cell in diameter, so each dot sits
        // centred on the x of its pin at 5i+3. Outlines are added only from gs 4 upward.
        for (int i = 0; i < num / 2; i++) {
            if(!inservice) {
                g.setColor(Color.gray);
            }
            else {
                g.setColor(getkv_color1());
            }
            g.fillOval((int) ((x + HitBox.x + 5 * i + 2.5) * gs), (y + HitBox.y) * gs, gs, gs);
            if (gs >= 4) {
                g.setColor(Color.black);
                g.drawOval((int) ((x + HitBox.x + 5 * i + 2.5) * gs), (y + HitBox.y) * gs, gs, gs);
            }
        }
        if (!inservice) {
            g.setColor(Color.gray);
        } else {
            g.setColor(getkv_color1());
        }
        g.setColor(TextColor2);
        // The label is chosen once here and reused by every zoom branch below.
        if (DeepEdit.ShowAlias) {
            auxs = alias;
        } else {
            auxs = ComponentName;
        }
        // At one pixel per cell no text is drawn at all; from there, each zoom band picks a larger
        // font.
        if (gs == 1) {
            return;
        } else if (gs > 1 && gs < 4) {
            g.setFont(Font8);
            g.drawString(auxs, (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y - 0.25) * gs));
        } else if (gs >= 4 && gs < 8) {
            g.setFont(Font10);
            g.drawString(auxs, (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y - 0.25) * gs));
        } else if (gs >= 8 && gs < 10) {
            g.setFont(Font11);
            g.drawString(auxs, (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y - 0.25) * gs));
        } else if (gs >= 10 && gs < 12) {
            g.setFont(Font12);
            g.drawString(auxs, (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y - 0.25) * gs));
            // Numeric results appear only from gs 10 upward and only when Modifiedstate is false.
            // The first line shows the voltage and angle; the second shows the voltage as a
            // percentage of un1, for example 13.662/13.8*100 = 99.00.
            if (!Modifiedstate) {
                g.setColor(TextColor1);
                g.setFont(Font12);
                g.drawString(StringUtil.numformat(getun2(), 7, 2) + "," + StringUtil.numformat(getdelta2(), 7, 2) + "\u00b0", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 2.0) * gs));
                g.drawString(StringUtil.numformat((getun2() / getun1()) * 100.0, 7, 2) + "," + StringUtil.numformat(getdelta2(), 7, 2) + "\u00b0", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 3.0) * gs));
                // typsim 1, 2 and 4 add the active spot price, and only 4 adds the reactive one
                // below it. typsim 16 instead draws the un3-based percentage above the bar. Any
                // other value shows no extra line.
                if (typsim == 1 || typsim == 2 || typsim == 4) {
                    g.setColor(TextColor3);
                    g.drawString(StringUtil.numformat(getspot_p(), 7, 2) + " [$/MWh]", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 4.0) * gs));
                    if (typsim == 4) {
                        g.setColor(Color2);
                        g.drawString(StringUtil.numformat(getspot_q(), 7, 2) + " [$/MVArh]", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 5.0) * gs));
                    }
                } else if (typsim == 16) {
                    g.setColor(Color.magenta);
                    g.drawString(StringUtil.numformat((getun3() / getun1()) * 100.0, 7, 2) + "," + StringUtil.numformat(getdelta3(), 7, 2) + "\u00b0", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y - 1.5) * gs));
                }
            }
        } else if (gs >= 12) {
            // Same layout as the 10-to-11 band but with the larger font. The angle is formatted
            // with width 6 here instead of 7.
            g.setFont(Font14);
            g.setColor(TextColor2);
            g.drawString(auxs, (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y - 0.25) * gs));
            if (!Modifiedstate) {
                g.setColor(TextColor1);
                g.setFont(Font14);
                g.drawString(StringUtil.numformat(getun2(), 7, 2) + "," + StringUtil.numformat(getdelta2(), 6, 2) + "\u00b0", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 2.0) * gs));
                g.drawString(StringUtil.numformat((getun2() / getun1()) * 100.0, 7, 2) + "," + StringUtil.numformat(getdelta2(), 6, 2) + "\u00b0", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 3.0) * gs));
                if (typsim == 1 || typsim == 2 || typsim == 4) {
                    g.setColor(TextColor3);
                    g.drawString(StringUtil.numformat(getspot_p(), 7, 2) + " [$/MWh]", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 4.0) * gs));
                    if (typsim == 4) {
                        g.setColor(Color2);
                        g.drawString(StringUtil.numformat(getspot_q(), 7, 2) + " [$/MVArh]", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y + 5.0) * gs));
                    }
                } else if (typsim == 16) {
                    g.setColor(Color.magenta);
                    g.drawString(StringUtil.numformat((getun3() / getun1()) * 100.0, 7, 2) + "," + StringUtil.numformat(getdelta3(), 7, 2) + "\u00b0", (int) ((x + HitBox.x + HitBoxSize.width - 2.5) * gs), (int) ((y + HitBox.y - 1.5) * gs));
                }
            }
        }
    }

    /**
     * An input pin is kept if any component attached to it is an ndb_inj or ndb_2pol; an output
     * pin is kept if any is a Load or ndb_2pol. Kept pins are packed at the front of arrays sized
     * to the old counts, so trailing slots stay null and Inputs/Outputs are cut to the kept
     * counts. For example, three inputs with only pin 2 fed give [pin2, null, null] and Inputs=1.
     * Call showUnusedPins before hiding again: a second call would save the already reduced arrays
     * over the full ones.
     */
    public void hideUnusedPins(){
        int nIpins = 0;
        int nOpins = 0;
        boolean pinWithCon = false ;
        //temporary arrays
        InputPin auxIPin[] = null;
        OutputPin auxOPin[] = null;
        // BusBar Input Pins
        tempIPin = new InputPin[Inputs];
        for(int i=0;i < Inputs;i++){
            pinWithCon = false;
            Vector conCompVec = IPin[i].ConnComps;

            // A pin with no connection list or an empty list counts as unconnected and is left
            // out.
            if ((conCompVec != null) && ((conCompVec.size() > 0))) {
                for(int j=0;j < conCompVec.size();j++){
                    comp tempComp = (comp) (conCompVec.elementAt(j));
                    if((tempComp instanceof ndb_inj) ||
                            (tempComp instanceof ndb_2pol)){
                        pinWithCon = true;
                        break;
                    }
                }
            }
            if(pinWithCon){
                tempIPin[nIpins++] = IPin[i];
            }
        }
        // BusBar Output Pins
        tempOPin = new OutputPin[Outputs];
        for(int i=0;i < Outputs;i++){
            pinWithCon = false;
            Vector conCompVec = OPin[i].ConnComps;
            if ((conCompVec != null) && ((conCompVec.size() > 0))) {
                for(int j=0;j < conCompVec.size();j++){
                    comp tempComp = (comp) (conCompVec.elementAt(j));
                    if((tempComp instanceof Load) ||
                            (tempComp instanceof ndb_2pol)){
                        pinWithCon = true;
                        break;
                    }
                }
            }
            if(pinWithCon){
                tempOPin[nOpins++] = OPin[i];
            }
        }
        //swap the connected pins in and keep the full pin arrays aside
        auxIPin = IPin;
        auxOPin = OPin;
        IPin = tempIPin;
        OPin = tempOPin;
        tempIPin = auxIPin;
        tempOPin = auxOPin;
        Inputs = nIpins;
        Outputs = nOpins;

    }
    /**
     * Has no effect unless pins are currently hidden. The counts go back to num/2, matching the
     * full arrays built by adjustPins.
     */
    public void showUnusedPins(){
        if(tempIPin == null) return;
        IPin = tempIPin;
        OPin = tempOPin;
        tempIPin = null;
        tempOPin = null;
        Inputs = num/2;
        Outputs = num/2;
    }

    /**
     * Produces the name padded to 20 characters, a space, then un1 in a 10-wide field with 2
     * decimals.
     */
    public String Statistic(int ix,double sref) {
    /*  Statistics on the form:
    Component name  un
     */
        String line = StringUtil.printf(getName(), 20) + " ";
        line += StringUtil.printf(getun1(), 10, 2);
        return line;
    }
    /**
     * The name is matched case-insensitively against a fixed chain, and the first match wins. A
     * match sets the value text, data type and group. For any other name the stored entry in mData
     * is used, then the class default from DeepEdit. Only when both are absent does the method
     * return false.
     */
    @Override
    public boolean getParameterInfo(String sParameterName,ParameterData oData){
        String sValue=null;
        DE_GeneralEnums.databaseDataType eDataType=null;
        DE_GeneralEnums.parameterGroup eGroup=null;
        //Set default Group of the value. Modify below if needed.
        oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);
        
        //Return the parameter information for the specified parameter name.
        if(sParameterName.equalsIgnoreCase("Name")){
            sValue=getName();
            eDataType=DE_GeneralEnums.databaseDataType.StringValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("con2")){
            sValue=getcon2();
            eDataType=DE_GeneralEnums.databaseDataType.StringValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("alias")){
            sValue=getalias();
            eDataType=DE_GeneralEnums.databaseDataType.StringValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("p")){
            sValue=String.valueOf(getp());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("q")){
            sValue=String.valueOf(getq());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("p0")){
            sValue=String.valueOf(getp0());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("q0")){
            sValue=String.valueOf(getq0());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("un1")){
            sValue=String.valueOf(getun1());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("smax")){
            sValue=String.valueOf(getsmax());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("sn")){
            sValue=String.valueOf(getsn());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("lftype")){
            sValue=String.valueOf(getlf_type());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("lftypes")){
            sValue=String.valueOf(getlf_type_s());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("U")){
            sValue=String.valueOf(getub());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("delta")){
            sValue=String.valueOf(getdelta2());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("U")){
            sValue=String.valueOf(getub());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("umin")){
            sValue=String.valueOf(getumin());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("umax")){
            sValue=String.valueOf(getumax());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("spotp")){
            sValue=String.valueOf(getspot_p());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("spotq")){
            sValue=String.valueOf(getspot_q());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("inservicei")){
            sValue=String.valueOf(getinservicei());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("inservice")){
            sValue=String.valueOf(getinservice());
            eDataType=DE_GeneralEnums.databaseDataType.BooleanValue;
            eGroup=DE_GeneralEnums.parameterGroup.Operation;
        }else if(sParameterName.equalsIgnoreCase("type")){
            sValue=getinv_type();
            eDataType=DE_GeneralEnums.databaseDataType.StringValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("owner")){
            sValue=getinv_owner();
            eDataType=DE_GeneralEnums.databaseDataType.StringValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("lifetime")){
            sValue=String.valueOf(getlife_time());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("entryperiod")){
            sValue=String.valueOf(getentry_period());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("exitperiod")){
            sValue=String.valueOf(getexit_period());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("cost")){
            sValue=String.valueOf(getinv_cost());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("entrymonth")){
            sValue=String.valueOf(getentry_month());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("exitmonth")){
            sValue=String.valueOf(getexit_month());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Economic;
        }else if(sParameterName.equalsIgnoreCase("ctrla")){
            sValue=getctrla();
            eDataType=DE_GeneralEnums.databaseDataType.StringValue;
            eGroup=DE_GeneralEnums.parameterGroup.Location;
        }else if(sParameterName.equalsIgnoreCase("latitude")){
            sValue=String.valueOf(getlatitude());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Location;
        }else if(sParameterName.equalsIgnoreCase("longitude")){
            sValue=String.valueOf(getlongitude());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Location;
        }else if(sParameterName.equalsIgnoreCase("XPos")){
            sValue=String.valueOf(getxpos());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Location;
        }else if(sParameterName.equalsIgnoreCase("YPos")){
            sValue=String.valueOf(getypos());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Location;
        }else if(sParameterName.equalsIgnoreCase("num")){
            sValue=String.valueOf(getnum());
            eDataType=DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup=DE_GeneralEnums.parameterGroup.Location;
        }else if(sParameterName.equalsIgnoreCase("pini")){
            // Computed from the connected loads on each call through getpini, not read from a
            // field.
            sValue=String.valueOf(getpini());
            eDataType=DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup=DE_GeneralEnums.parameterGroup.Location;
        }
        // If the parameter is known, get the value and save it in oData
        if(sValue!=null){
            oData.setValue(sValue, eDataType, eGroup);
        }else{            
            //Get old value stored in the hashmap for specified parameter and return
            ParameterData oDataOld=mData.get(sParameterName);
            if(oDataOld==null){
                //Check if there is a default value for this parameter
                oDataOld=DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if(oDataOld==null){
                    //If program flow gets to this part (i.e. the parameter is not stored in the hashmap or default list), its a problem. 
                    assert false: "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
                    return false;
                }
            }
            //Copy found parameter info into output data container
            oDataOld.copyParameterInto(oData);
        }
        return true;
    }
    @Override
    public boolean setParameterInfo(String sParameterName,ParameterData pData){
        // The value is read once, before any matching, and used as text by every branch.
        String sValue=pData.getValue();
        /**
         * Sets the parameter value specified by parameterName.
         */
        if(sParameterName.equalsIgnoreCase("Name")){
            setName(sValue);
            return true;
        }if(sParameterName.equalsIgnoreCase("con2")){
            setcon2(sValue);
            return true;
        }if(sParameterName.equalsIgnoreCase("alias")){
            setalias(sValue);
            return true;
        }if(sParameterName.equalsIgnoreCase("p")){
            setp(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("q")){
            setq(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("p0")){
            setp0(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("q0")){
            setq0(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("un1")){
            setun1(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("smax")){
            setsmax(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("sn")){
            setsn(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("lftype")){
            setlf_type((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("lftypes")){
            setlf_type_s((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("U")){
            setub(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("umin")){
            setumin(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("umax")){
            setumax(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("delta")){
            setdelta2(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("spotp")){
            setspot_p(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("spotq")){
            setspot_q(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("inservicei")){
            // Unlike the other integer fields this uses Integer.parseInt, so "1.0" throws instead
            // of becoming 1.
            setinservicei(Integer.parseInt(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("inservice")){
            // Boolean.parseBoolean yields true only for "true" in any case; any other text, such
            // as "1", gives false.
            setinservice(Boolean.parseBoolean(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("type")){
            setinv_type(sValue);
            return true;
        }if(sParameterName.equalsIgnoreCase("owner")){
            setinv_owner(sValue);
            return true;
        }if(sParameterName.equalsIgnoreCase("lifetime")){
            setlife_time((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("entryperiod")){
            setentry_period((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("exitperiod")){
            setexit_period((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("cost")){
            setinv_cost(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("entrymonth")){
            setentry_month((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("exitmonth")){
            setexit_month((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("ctrla")){
            setctrla(sValue);
            return true;
        }if(sParameterName.equalsIgnoreCase("latitude")){
            setlatitude(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("longitude")){
            setlongitude(Double.parseDouble(sValue));
            return true;
        }if(sParameterName.equalsIgnoreCase("XPos")){
            setxpos((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("YPos")){
            setypos((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("num")){
            // Goes through setnum, so an odd count is ignored even though true is returned. An
            // even count rebuilds the pins and geometry.
            setnum((int)(Double.parseDouble(sValue)));
            return true;
        }if(sParameterName.equalsIgnoreCase("pini")){
            // The value is not kept on the busbar; setpini spreads it over the connected loads by
            // their load factors.
            setpini(Double.parseDouble(sValue));
            return true;
        } 
        // If not one of the above, look in the specific object Data Hashtable
        ParameterData pDataOld = mData.get(sParameterName);
        if(pDataOld!=null){
            pDataOld.setValue(sValue);
        }
        else{
            // The caller's pData object itself is stored, not a copy made here.
            mData.put(sParameterName, pData);
        }
        return true;
    }
}
