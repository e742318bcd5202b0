/*
 * Models a fuel injection station on the editor grid whose enabled fuel types are the set bits 0
 * to 25 of my_f_modes, each bit i selecting entry i of fuelList, fuelListAbrev and colorList. The
 * constructors turn those bits into output pins packed left to right two grid units apart, and
 * draw repeats the same bit scan so that the drawn fuel lines fall on those pins. Per-fuel
 * capacities and nine emission values are kept in arrays. Copy clones them, Save writes them as
 * text, SaveDatabase inserts them as one table row and Statistics formats them as one report line.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class fdb_injection extends fdb_station {

    protected FontMetrics SimpleDialogFontMetrics;
    protected String origin = "NONE";
    protected double f_capacity = 0;
    /**
     * 67108863 is 2^26 - 1, so all 26 fuels start enabled.
     */
    protected int my_f_modes = 67108863;  //fuels modes (this value is the sum of 2^i where i is int value for fuel type from 0-25)
    protected String f_capacity_unit = "m3";
    /**
     * Indexed like fuelList. Save, SaveDatabase and Statistics always emit all 26 entries, whether
     * or not the fuel's bit is set.
     */
    protected double[] f_mode_capacity = new double[26]; //times per time unit
    protected double[] f_mode_flow = new double[26]; //times per time unit

    /**
     * Number of output pins actually created: 26 for the grid constructor, or the count of set
     * bits in my_f_modes for the full constructor. draw uses it for the bar length and the name
     * position.
     */
    private int numpines = 0;
    /**
     * Save writes these nine values only when at least one is nonzero, while SaveDatabase always
     * writes all nine.
     */
    protected double[] f_inj_emissions = new double[9];
    /**
     * Index i names fuel type i, the one chosen by bit i of my_f_modes, and becomes that pin's
     * name.
     */
    protected String[] fuelList = {"Crudo", "Gas_de_Ciudad", "Gas_Licuado", "Gas_Natural", "Gas_Oil", "Gas_Refineria", "Gasolina_81", "Gasolina_86", "Gasolina_91", "Gasolina_93", "Gasolina_93_sin_plomo", "Gasolina_95_sin_plomo", "Gasolina_97_sin_plomo", "Gasolina_Aviacion", "Kerosene_Aviacion", "Kerosene_Domestico", "Nafta_Liviana", "P_Combustible_Ifo_180", "P_Combustible_Ifo_380", "P.Combustible__#5", "P.Combustible_#_6", "Petroleo_Diesel_A1", "Petroleo_Diesel_B", "Petroleo_Diesel_BESC", "Petroleo_Diesel_ENAP2", "Petroleo_Diesel_Invierno"};
    /**
     * Short labels in the same order as fuelList, drawn under the pins only at grid sizes 14 to
     * 17.
     */
    protected String[] fuelListAbrev = {"Cr", "GC", "GL", "GN", "GO", "GR", "G81", "G86", "G91", "G93", "G93S", "G95S", "G97S", "GA", "KA", "KD", "NL", "I180", "I380", "PC#5", "PC#6", "DA1", "DB", "DBESC", "DENAP2", "DI"};

    int CaptWidth; // horizontal text position of the title in component icon drawing

    /**
     * Creates a pin for every one of the 26 fuels and leaves my_f_modes at its all-enabled
     * default, so the bit scans in draw and Save agree with the pins.
     */
    public fdb_injection(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod) {
        // vars are: 
        // xblocks, yblocks,  hbxo, hbxs, ibo, oby, obw, obh, numpins, type, entry period, exit period
        super(x, y, 52, 7, 1, 1, 52, 7, 0, 26, entryperiod, exitperiod);
        ComponentName = "NewFInjection";
        ClassName = "fdb_injection";
        numpines = 26;
        // Pin i sits at x offset 3 + 2*(i-1), which gives 1, 3, 5 up to 51, the same offsets at
        // which draw puts its vertical lines.
        for (int i = 0; i < numpines; i++) {
            // name, ox, oy, sdx, sdy, type, trigger, disp
            OPin[i] = new OutputPin(fuelList[i], 3 + 2 * (i - 1), 7, 000000, -0003, 1, 0, ComponentPin.PIN_NORMAL);
        }
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Rebuilds a component from stored values. The width is 2*pines grid units, while the pins
     * created below follow the bits of mmy_f_modes.
     */
    public fdb_injection(Pin[][] PinGrid, int pines, int x, int y, String Name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod, double latitude, double longitude, String oorigin, double ff_capacity, int mmy_f_modes, String ff_capacity_unit, double[] ff_mode_capacity, double[] ff_inj_emissions) {
        super(x, y, 2 * pines, 7, 1, 1, 2 * pines, 7, 0, pines, Name, type, owner, cost, lifetime, entryperiod, exitperiod, latitude, longitude);

        ClassName = Name;
        origin = oorigin;
        f_capacity = ff_capacity;
        my_f_modes = mmy_f_modes;
        f_capacity_unit = ff_capacity_unit;
        // Keeps the caller's array itself, whereas the emissions below are copied element by
        // element into this object's own array. ff_inj_emissions needs at least nine entries.
        f_mode_capacity = ff_mode_capacity;
        for (int i = 0; i < 9; i++) {
            f_inj_emissions[i] = ff_inj_emissions[i];
        }
        int j = 0;
        // Each enabled fuel takes the next free pin index j, so disabled fuels leave no gaps.
        // Example: mmy_f_modes 9 (bits 0 and 3) gives pin 0 Crudo at offset 1 and pin 1
        // Gas_Natural at offset 3, with numpines 2.
        for (int i = 0; i < 26; i++) {
            int modo = my_f_modes & (int) Math.pow(2, i);
            if (modo != 0) {
                OPin[j] = new OutputPin(fuelList[i], 3 + 2 * (j - 1), 7, 000000, -0003, 1, 0, ComponentPin.PIN_NORMAL);
                numpines++;
                j++;
            }
        }
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Used by Copy, which sets the attribute fields afterwards.
     */
    public fdb_injection(comp CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
        ClassName = "fdb_injection";
    }

    // get and set methods for class specific attributes
    public String getorigin() {
        return origin;
    }

    public double getf_capacity() {
        return f_capacity;
    }

    public int getmy_f_modes() {
        return my_f_modes;
    }

    /**
     * Returns 1 if bit that is set, else 0. For example, my_f_modes 9 and that 3 give 9 & 8 = 8,
     * so the result is 1.
     */
    public int getmy_f_modes_at(int that) {
        int modo = my_f_modes & (int) Math.pow(2, that);
        if (modo != 0) {
            return 1;
        }
        return 0;
    }

    public String getf_capacity_unit() {
        return f_capacity_unit;
    }

    /**
     * The array getters return the live arrays, not copies, so writing through them changes this
     * component.
     */
    public double[] getf_mode_capacity() {
        return f_mode_capacity;
    }

    public double getf_mode_capacity_at(int i) {
        return f_mode_capacity[i];
    }

    public double[] getf_mode_flow() {
        return f_mode_flow;
    }

    public double getf_mode_floaw_at(int i) {
        return f_mode_flow[i];
    }

    public double[] get_f_inj_emissions() {
        return f_inj_emissions;
    }

    public double get_f_inj_emissions_at(int i) {
        return f_inj_emissions[i];
    }

    public void setorigin(String o) {
        origin = o;
    }

    public void setf_capacity(double fc) {
        f_capacity = fc;
    }

    public void setmy_f_modes(int mfm) {
        my_f_modes = mfm;
    }

    /**
     * With tthis 0 or 1, this clears or sets bit that. The bit is first removed if present, then
     * tthis * 2^that is added back, truncated to int. Example: my_f_modes 9, that 3 and tthis 0
     * give 9 - 8 + 0 = 1.
     */
    public void setmy_f_modes_at(int that, double tthis) {
        int aux = my_f_modes & (int) Math.pow(2, that);
        if (aux != 0) {//esta ya esta en el valor
            my_f_modes -= (int) Math.pow(2, that);
        }
        my_f_modes += (int) (tthis * Math.pow(2, that));
    }

    public void setf_capacity_unit(String fcu) {
        f_capacity_unit = fcu;
    }

    /**
     * Stores the given array itself, so later writes through either reference are shared.
     */
    public void setf_mode_capacity(double[] fmc) {
        f_mode_capacity = fmc;
    }

    public void setf_mode_capacity_at(int that, double tthis) {
        f_mode_capacity[that] = tthis;
    }

    public void setf_mode_flow(double[] fmf) {
        f_mode_flow = fmf;
    }

    public void setf_mode_flow_at(int that, double tthis) {
        f_mode_flow[that] = tthis;
    }

    public void set_f_inj_emissions(double[] em) {
        f_inj_emissions = em;
    }

    public void set_f_inj_emissions_at(int i, double em) {
        f_inj_emissions[i] = em;
    }

    /**
     * Builds a new component at xo, yo and copies the attributes. The capacity and emission arrays
     * are cloned so that the copy does not share them with this component.
     */
    @Override
    public comp Copy(int xo, int yo) {
        fdb_injection NewComponent;

        NewComponent = new fdb_injection(this, xo, yo);
        //first copy common component data
        //copy attributes
        NewComponent.setlife_time(getlife_time());
        NewComponent.setinv_cost(getinv_cost());
        NewComponent.setinv_type(getinv_type());
        NewComponent.setinv_owner(getinv_owner());
        NewComponent.setentry_period(getentry_period());
        NewComponent.setexit_period(getexit_period());
        NewComponent.setLatitude(getLatitude());
        NewComponent.setLongitude(getLongitude());
        //then the specific copy
        NewComponent.setorigin(getorigin());
        NewComponent.setf_capacity(getf_capacity());
        NewComponent.setmy_f_modes(getmy_f_modes());
        NewComponent.setf_capacity_unit(getf_capacity_unit());
        NewComponent.setf_mode_capacity(getf_mode_capacity().clone());
        // numpines is private and is assigned directly here. The copy's draw relies on it for the
        // bar length and the name position.
        NewComponent.numpines = numpines;
        NewComponent.set_f_inj_emissions(get_f_inj_emissions().clone());
        return NewComponent;
    }

    // this method is the logic simulation for simulating the behavior of the component;
    // for this component it is empty
    @Override
    public void SimulateLogic() {
    }

    /**
     * True when the top-left corner Pos or the far corner Pos + HitBox + HitBoxSize lies inside
     * the inclusive rectangle x1,y1 to x2,y2. Example: Pos (10,10), HitBox (1,1) and size 52x7
     * give a far corner of (63,18). An area from 0,0 to 20,20 holds the first corner, so the
     * result is true.
     */
    @Override
    public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {
        boolean aux = true;
        int cx1 = Pos.x;
        int cy1 = Pos.y;
        int cx2 = Pos.x + HitBox.x + HitBoxSize.width;
        int cy2 = Pos.y + HitBox.y + HitBoxSize.height;

        if ((x1 <= cx1 && y1 <= cy1 && cx1 <= x2 && cy1 <= y2) || (x1 <= cx2 && y1 <= cy2 && cx2 <= x2 && cy2 <= y2)) {
            aux = true;
        } else {
            aux = false;
        }
        return aux;
    }

    @Override
    public void Save(PrintStream myPrintStream) {
        boolean emi = false;
        myPrintStream.println("describe component fdbinjection");
        myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
        myPrintStream.println(" Name " + ComponentName);
        myPrintStream.println(" entryperiod " + entry_period);
        myPrintStream.println(" exitperiod " + exit_period);
        myPrintStream.println(" lifetime " + life_time);
        myPrintStream.println(" cost " + getinv_cost());
        myPrintStream.println(" owner " + getinv_owner());
        myPrintStream.println(" type " + getinv_type());
        myPrintStream.println(" latitude " + latitude);
        myPrintStream.println(" longitude " + longitude);
        myPrintStream.println(" origin " + origin);
        myPrintStream.println(" fcapacity " + f_capacity);
        myPrintStream.println(" myfmodes " + my_f_modes);
        myPrintStream.println(" fcapacityunit " + f_capacity_unit);
        // All 26 capacities are always written, one line each, in fuel index order.
        for (int i = 0; i < 26; i++) {
            myPrintStream.println(" fmodecapacity " + f_mode_capacity[i]);
        }
        // Emission lines are written only when at least one of the nine values is nonzero. If all
        // are zero, the block has no finjemissions lines at all.
        for (int i = 0; i < 9; i++) {
            if (f_inj_emissions[i] != 0) {
                emi = true;
            }
        }
        if (emi == true) {
            for (int i = 0; i < 9; i++) {
                myPrintStream.println(" finjemissions " + f_inj_emissions[i]);
            }

        }
        myPrintStream.println("end describe");
    }

    /**
     * Inserts one row through the shared connection PietEditFrame.con. Numbers are concatenated
     * into the SQL text, while the five text values are bound as parameters.
     */
    @Override
    public void SaveDatabase() throws SQLException {

        int x = 0;

        // text values are bound as parameters
        String query = "INSERT INTO fdb_injection "
                + "(XPos, YPos, Name, type, owner, cost, lifetime, entryperiod, exitperiod, latitude, longitude, origin, fcapacity, myfmodes, fcapacityunit, "
                + "fmodecapacity1, fmodecapacity2, fmodecapacity3, fmodecapacity4, fmodecapacity5, fmodecapacity6, fmodecapacity7, fmodecapacity8, fmodecapacity9, fmodecapacity10, fmodecapacity11, fmodecapacity12, fmodecapacity13, fmodecapacity14, fmodecapacity15, fmodecapacity16, fmodecapacity17, fmodecapacity18, fmodecapacity19, fmodecapacity20, fmodecapacity21, fmodecapacity22, fmodecapacity23, fmodecapacity24, fmodecapacity25, fmodecapacity26,"
                + "finjemissions1, finjemissions2, finjemissions3, finjemissions4, finjemissions5, finjemissions6, finjemissions7, finjemissions8, finjemissions9) "
                + "VALUES ("
                + "" + String.valueOf(Pos.x) + "," + String.valueOf(Pos.y) + ",?,?,?,"
                + "" + getinv_cost() + "," + String.valueOf(life_time) + "," + String.valueOf(entry_period) + "," + String.valueOf(exit_period) + "," + String.valueOf(latitude) + "," + String.valueOf(longitude) + ",?," + String.valueOf(f_capacity) + "," + String.valueOf(my_f_modes) + ",?";
        // Values are appended in index order to line up with fmodecapacity1 to fmodecapacity26 and
        // then finjemissions1 to finjemissions9 in the column list.
        for (int i = 0; i < 26; i++) {
            query += "," + String.valueOf(f_mode_capacity[i]);
        }
        for (int i = 0; i < 9; i++) {
            query += "," + String.valueOf(f_inj_emissions[i]);
        }
        query += ")";

        PreparedStatement stmt = PietEditFrame.con.prepareStatement(query);
        // Parameter positions follow the order of the ? marks in the query: Name, type, owner,
        // origin, then capacity unit.
        stmt.setString(1, String.valueOf(ComponentName));
        stmt.setString(2, String.valueOf(getinv_type()));
        stmt.setString(3, String.valueOf(getinv_owner()));
        stmt.setString(4, String.valueOf(origin));
        stmt.setString(5, String.valueOf(f_capacity_unit));
        x = stmt.executeUpdate();
        stmt.close();
    }

    public void Savenod(PrintStream myPrintStream, double sref) {

    }

    //And the corresponding Draw function, which outputs the component on screen and possibly could 
    // generate image for post-processing, movies, etc...
    @Override
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
        // Coordinates are grid units relative to the view origin xp, yp, multiplied by the grid
        // size gs to get pixels.
        super.draw(g, xp, yp, gs);
        //now draw the standard parts of a component...
        int x = Pos.x - xp;
        int y = Pos.y - yp;

        g.setColor(TextColor2);

        int ele = 0;
        int pos = 7;
        // The font depends on gs. The name is drawn only for gs 4 to 17, at x + 1 + 2*numpines,
        // two units past the last pin. At gs 3 only the font is set, and abbreviations appear only
        // for gs 14 to 17.
        if (gs > 2 && gs < 4) {
            g.setFont(Font8);
        } else if (gs >= 4 && gs < 8) {
            g.setFont(Font9);
            g.drawString(ComponentName, (x + 1 + (2 * numpines)) * gs, (y + 4) * gs);
        } else if (gs >= 8 && gs < 10) {
            g.setFont(Font11);
            g.drawString(ComponentName, (x + 1 + (2 * numpines)) * gs, (y + 4) * gs);
        } else if (gs >= 10 && gs < 14) {
            g.setFont(Font12);
            g.drawString(ComponentName, (x + 1 + (2 * numpines)) * gs, (y + 4) * gs);
        } else if (gs >= 14 && gs < 18) {
            g.setFont(Font16);
            g.drawString(ComponentName, (x + 1 + (2 * numpines)) * gs, (y + 4) * gs);

            // fuel abbreviations, alternating between two rows
            for (int j = 0; j < 26; j++) {
                int modo = my_f_modes & (int) Math.pow(2, j);
                if (modo != 0) {
                    g.setFont(Font12);
                    if (pos == 7) {
                        g.drawString(fuelListAbrev[j], (x + 3 + (2 * (ele - 1))) * gs, (y + pos) * gs);
                        pos = 6;
                    } else if (pos == 6) {
                        g.drawString(fuelListAbrev[j], (x + 3 + (2 * (ele - 1))) * gs, (y + pos) * gs);
                        pos = 7;
                    }
                    ele++;
                }
            }
        }

        // the following part draws the classical pipe base form

        int j = 0;
        // Repeats the constructors' bit scan, so line j is drawn at x+1+2j in that fuel's colour,
        // directly over pin j, from y+4 down to y+7.
        for (int i = 0; i < 26; i++) {

            int modo = my_f_modes & (int) Math.pow(2, i);
            if (modo != 0) {
                g.setColor(colorList[i]);
                g.drawLine((x + 3 + (2 * (j - 1))) * gs, (y + 4) * gs, (x + 3 + (2 * (j - 1))) * gs, (y + 7) * gs);
                j++;
            }
        }

        g.setColor(TextColor2);
        // A horizontal bar joins the first pin at x+1 to the last at x+1+2*(numpines-1). With
        // numpines 3 it runs from x+1 to x+5.
        g.drawLine((x + 1) * gs, (y + 4) * gs, (x + 1 + (2 * (numpines - 1))) * gs, (y + 4) * gs);
        // this is the conection to source
        if (numpines % 2 != 0) { //numero impar
            int[] sqx = new int[4];
            int[] sqy = new int[4];
            sqx[0] = (x - 1 + (1 * numpines)) * gs;
            sqx[1] = (x - 1 + (1 * numpines)) * gs;
            sqx[2] = (x + 1 + (1 * numpines)) * gs;
            sqx[3] = (x + 0 + (1 * numpines)) * gs;

            sqy[0] = (y + 3) * gs;
            sqy[1] = (y + 3) * gs;
            sqy[2] = (y + 3) * gs;
            sqy[3] = (y + 4) * gs;
            g.drawPolygon(sqx, sqy, 4);
            g.fillPolygon(sqx, sqy, 4);	// fill the triangle
            g.drawLine(((x + 0 + (1 * numpines)) / 1) * gs, (y + 3) * gs, ((x + 0 + (1 * numpines)) / 1) * gs, (y + 1) * gs);
        } else {
            int[] sqx = new int[4];
            int[] sqy = new int[4];
            sqx[0] = (x - 1 + (1 * numpines)) * gs;
            sqx[1] = (x - 1 + (1 * numpines)) * gs;
            sqx[2] = (x + 1 + (1 * numpines)) * gs;
            sqx[3] = (x + 0 + (1 * numpines)) * gs;

            sqy[0] = (y + 3) * gs;
            sqy[1] = (y + 3) * gs;
            sqy[2] = (y + 3) * gs;
            sqy[3] = (y + 4) * gs;
            g.drawPolygon(sqx, sqy, 4);
            g.fillPolygon(sqx, sqy, 4);	// fill the triangle
            g.drawLine(((x + 0 + (1 * numpines)) / 1) * gs, (y + 3) * gs, ((x + 0 + (1 * numpines)) / 1) * gs, (y + 1) * gs);
        }
    }

    public String Statistics(int ix) {
        // program line number, component name, entry period, exit period, cost, owner,
        // latitude, longitude, origin, capacity, mode capacities
        String linea = "";
        // Each value goes through StringUtil.printf with its column width, and the values are
        // joined by fixed spacer strings.
        linea = StringUtil.printf(ix, 4) + "    " + StringUtil.printf(getName(), 12) + " "
                + StringUtil.printf(entry_period, 7) + " " + StringUtil.printf(exit_period, 8)
                + " " + StringUtil.printf(String.valueOf(inv_cost), 6) + " " + StringUtil.printf(inv_owner, 12)
                + " " + StringUtil.printf(String.valueOf(latitude), 4) + " " + StringUtil.printf(String.valueOf(longitude), 4)
                + "    " + StringUtil.printf(origin, 5)
                + "   " + StringUtil.printf(String.valueOf(f_capacity), 9);
        // The 26 capacities follow in fuel index order, including disabled fuels, each at width 5
        // followed by a space.
        for (int i = 0; i < 26; i++) {
            linea += StringUtil.printf(String.valueOf(f_mode_capacity[i]), 5) + " ";
        }

        return linea;
    }
}
