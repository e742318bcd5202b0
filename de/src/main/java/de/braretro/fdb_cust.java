/*
 * Models a fuel-demand customer in the schematic editor: a block with one input pin per fuel
 * enabled in a 26-bit mask, holding per-fuel initial consumption and growth rates plus nine
 * emission values. The constructors build the pins from the mask and register them on the pin
 * grid, Copy rebuilds an equivalent customer through the setters, and draw, Save, SaveDatabase and
 * Statistics all read the same mask and arrays. Bit i of my_f_modes, index i of the consumption
 * arrays, fuelList[i] and fuelListAbrev[i] refer to the same fuel, while input pins are numbered
 * only over enabled fuels, in bit order.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
* <p>Customer class</p>
* Final demand customer: fuel_demand object. represents temporal demand centers.
*/
class fdb_cust extends fdb_station {
    protected FontMetrics SimpleDialogFontMetrics;
    protected String my_f_zone = "NONE"; // geographical zone

    /**
     * All three arrays are indexed by fuel bit position (0..25), not by pin number, so disabled
     * fuels keep their slots.
     */
    protected double[] consumption = new double[26]; // kcal
    protected double[] consumption_grate = new double[26]; // kcal/year
    protected double[] consumption_ini = new double[26]; // kcal/year

    /**
     * 64*1024*1024-1 is 2^26-1 = 67108863, so by default bits 0..25 are all set and every fuel is
     * enabled.
     */
    protected int my_f_modes = 64*1024*1024-1; // type of fuels can be demanded (binary 1=yes, 0=no, bit0=Crudo,...., bit25=Petroleo_Diesel_Invierno)

    /**
     * Order must match the bit order of my_f_modes; the name of fuel i is also the name of its
     * input pin.
     */
    protected String fuelList[] = {"Crudo","Gas_de_Ciudad","Gas_Licuado", "Gas_Natural", "Gas_Oil","Gas_Refineria", "Gasolina_81", "Gasolina_86" , "Gasolina_91", "Gasolina_93_","Gasolina_93_sin_plomo" ,"Gasolina_95_sin_plomo", "Gasolina_97_sin_plomo","Gasolina_Aviacion", "Kerosene_Aviacion", "Kerosene_Domestico","Nafta_Liviana", "P_Combustible_Ifo_180", "P_Combustible_Ifo_380","P.Combustible__#5","P.Combustible_#_6","Petroleo_Diesel_A1","Petroleo_Diesel_B", "Petroleo_Diesel_BESC", "Petroleo_Diesel_ENAP2" ,"Petroleo_Diesel_Invierno"};
    /**
     * Parallel to fuelList; draw shows these short labels above the pins at the largest zoom band.
     */
    protected String fuelListAbrev[] = {"Cr","GC","GL", "GN", "GO","GR", "G81", "G86" , "G91", "G93","G93S" ,"G95S", "G97S","GA", "KA", "KD","NL", "I180", "I380","PC#5","PC#6","DA1","DB", "DBESC", "DENAP2" ,"DI"};

    protected String network_flag = "NONE";
    protected String con_object = "NONE";

    /**
     * The full constructor increments this once per enabled bit, so it starts at zero there; the
     * default constructor sets it to 26.
     */
    protected int numpines = 0; // number of input pins (one for each fuel enabled in my_f_modes)

    //Emissions fuel_demand
    protected double[] f_cus_emissions = new double[9]; // (1)CO2, (2)SO2, (3)NO2, (4)PM25, (5)PM10, (6)CO, (7)VOC,(8)CH4, (9)N2O

// Constructors

    public fdb_cust(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod)
    {
        // The width of 39+13 = 52 equals 2*26, the same two grid units per pin that the full
        // constructor passes as 2*pines.
        super(x, y, 39+13, 6+1, 1, 1, 39+13, 6, 26, 0, entryperiod, exitperiod);

        ClassName = "fdb_cust";
        ComponentName = "NewFCustomer";
        numpines=26;
        // Every fuel gets a pin, matching the all-ones default mask; pin i sits at x = 3+2*(i-1),
        // so pin 0 is at 1 and pin 25 at 51.
        for(int i = 0; i < numpines; i++)
            IPin[i] = new InputPin(fuelList[i], 3+2*(i-1), 1, 0, 3, 1, 0, ComponentPin.PIN_NORMAL); // Horizontal input pins

        RegisterPins(PinGrid, x, y);
    }

    public fdb_cust(Pin[][] PinGrid, int pines, int x, int y, String Name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod, double latitude, double longitude, String mmy_f_zone, double[] cconsumption_grate,double[] cconsumption_ini, int mmy_f_modes, String nnetwork_flag, String ccon_object, double[] ff_cus_emissions) // full constructor
    {
        // Expects ff_cus_emissions to hold at least 9 values and both consumption arrays to hold
        // at least one value per enabled bit, since they are read by packed index j.
        super(x, y, 2*pines, 6+1, 1, 1, 2*pines, 6, pines, 0, Name, type, owner, cost, lifetime, entryperiod, exitperiod, latitude, longitude);

        ClassName = Name;
        my_f_zone = mmy_f_zone;
        my_f_modes = mmy_f_modes;
        network_flag = nnetwork_flag;
        con_object = ccon_object;


        for(int i=0;i<9;i++){
            f_cus_emissions[i] = ff_cus_emissions[i];
        }


        // One pin per enabled fuel; the given consumption arrays are packed by enabled fuel
        int j = 0;
        for(int i=0;i<26;i++){
            // (int)Math.pow(2,i) is 2^i, so modo is non-zero exactly when fuel i is enabled; for
            // example mask 5 (binary 101) enables fuels 0 and 2.
            int modo = my_f_modes & ((int)Math.pow(2,i));
            if(modo!= 0) {

                // With mask 5, fuel 0 becomes IPin[0] at x=1 and fuel 2 becomes IPin[1] at x=3, so
                // enabled pins stay adjacent with no gaps for disabled fuels.
                IPin[j] = new InputPin(fuelList[i], 3 + 2 * (j - 1), 1, 0, 3, 1, 0, ComponentPin.PIN_NORMAL);
                numpines++;

                // Unpacks into the fuel slot: with mask 5, cconsumption_grate[1] lands in
                // consumption_grate[2].
                consumption_grate[i] = cconsumption_grate[j];
                consumption_ini[i] = cconsumption_ini[j];
                j++;
            }
        }
            // Registration happens only after the loop has created every enabled pin.
            RegisterPins(PinGrid, x, y);
    }

    public fdb_cust(comp CompToCopy, int xo, int yo)
    {
        // Leaves all customer-specific fields at their initial values; Copy fills them in
        // afterwards.
        super(CompToCopy, xo, yo);

        ClassName = "fdb_cust";
    }

// Methods

    // Access methods for class variables
    public String getmy_f_zone(){ return my_f_zone; }
    public double getconsumption(int that){ return consumption[that]; }

    /**
     * Returns the internal array itself, so writes through the result change this customer.
     */
    public double[] getconsumption_grate2(){ return consumption_grate; }
    public double getconsumption_grate(int that){ return consumption_grate[that]; }

    public double[] getconsumption_ini2(){
        return consumption_ini;
    }
    public double getconsumption_ini(int that){
        return consumption_ini[that];
    }

    public int getmy_f_modes(){ return my_f_modes; }
    /**
     * Returns 1 when fuel bit that is set and 0 otherwise, which lets Copy pass the value straight
     * to setmy_f_modes_at.
     */
    public int getmy_f_modes_at(int that){
        int modo = my_f_modes & ((int)Math.pow(2,that));
        if(modo!= 0){
            return 1;
        }
        return 0;
    }
    public String getnetwork_flag(){ return network_flag ; }
    public String getcon_object(){ return con_object; }
    public int getnumpines(){ return numpines ; }

    public double[] get_f_cus_emissions(){ return f_cus_emissions; }
    public double get_f_cus_emissions_at(int i){ return f_cus_emissions[i]; }

    // Update methods for class variables
    public void setmy_f_zone(String mfz){ my_f_zone = mfz; }
    public void setconsumption(int that,double tthis){ consumption[that] = tthis; }
    public void setconsumption_grate(int that,double tthis){
        consumption_grate[that] = tthis;
    }
    public void setconsumption_ini(int that,double tthis){
        consumption_ini[that] = tthis;
    }
    /**
     * Clears the bit first, then adds tthis*2^that, so tthis 1 sets it and 0 clears it; with mask
     * 5, that=2, tthis=0 the result is 1.
     */
    public void setmy_f_modes_at(int that, double tthis){
        int aux = my_f_modes & ((int)Math.pow(2,that));
        if(aux!= 0){
            my_f_modes -= (int)Math.pow(2,that);
        }
        my_f_modes += (int)(tthis*Math.pow(2,that));
    }
    public void setnetwork_flag(String nf)  { network_flag = nf; }
    public void setcon_object(String co)  { con_object = co; }
    public void setnumpines(int pin)  { numpines = pin; }

    /**
     * Stores the given array reference rather than copying its values.
     */
    public void set_f_cus_emissions(double[] em){ f_cus_emissions = em; }
    public void set_f_cus_emissions_at(int i,double em){ f_cus_emissions[i] = em; }


/**
 * Customer object reproduction method. Creates a copy of this customer.
 */
    @Override
    public comp Copy(int xo, int yo)
    {
        // The new customer starts with the all-ones default mask and fresh zero arrays; the
        // per-fuel loop below overwrites each of the 26 bits.
        fdb_cust NewComponent = new fdb_cust(this, xo, yo); // Create new Object

        // Copy class variables to new object
        NewComponent.setlife_time(getlife_time());
        NewComponent.setinv_cost(getinv_cost());
        NewComponent.setinv_type(getinv_type());
        NewComponent.setinv_owner(getinv_owner());
            NewComponent.setentry_period(getentry_period());
            NewComponent.setexit_period(getexit_period());
        NewComponent.setLatitude(getLatitude());
        NewComponent.setLongitude(getLongitude());
        NewComponent.setmy_f_zone(getmy_f_zone());
        NewComponent.setnetwork_flag(getnetwork_flag());
        NewComponent.setcon_object(getcon_object());
        NewComponent.setnumpines(getnumpines());
            for(int i=0;i<26;i++) {
                NewComponent.setconsumption(i, getconsumption(i));
                NewComponent.setconsumption_grate(i, getconsumption_grate(i));
                NewComponent.setconsumption_ini(i, getconsumption_ini(i));
                // Setting each bit from the source's 0/1 value reproduces the source's lower 26
                // mask bits exactly, whatever the new object's default was.
                NewComponent.setmy_f_modes_at(i, getmy_f_modes_at(i));
            }
        // Cloning gives the copy its own emissions array, so later set_f_cus_emissions_at calls on
        // one customer do not change the other.
        NewComponent.set_f_cus_emissions(get_f_cus_emissions().clone());


        return NewComponent;
    }

    // Simulates the correct function of a CUSTOMER
    @Override
    public void SimulateLogic()
    {
            // TODO2: Put here native Customer Logic (Example: When able decide upon receiving a pulse which input to load)
    }

    // Verifies if the component is inside the draw area
    @Override
    public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2)
    {
        boolean aux;
        int cx1, cy1, cx2, cy2;
        // The second corner adds the hit-box offset and size to the position.
        cx1 = Pos.x; cy1 = Pos.y;               // First corner
        cx2 = Pos.x + HitBox.x + HitBoxSize.width; cy2 = Pos.y + HitBox.y + HitBoxSize.height; // Opposite Corner

        // True when either corner lies inside the inclusive rectangle from (x1,y1) to (x2,y2).
        if  (  (x1 <= cx1 && y1 <= cy1 && cx1 <= x2 && cy1 <= y2)  ||
                (x1 <= cx2 && y1 <= cy2 && cx2 <= x2 && cy2 <= y2)     )
            aux =true;
        else
            aux = false;

        return aux;

    }


    /**
     * Saves this customer in the schematic text format.
     */
    @Override
    public void Save(PrintStream myPrintStream) // Saves this Object in given stream
    {
        boolean emi = false;

        // Each line is a keyword followed by its value, closed by "end describe".
        myPrintStream.println("describe component fdbcust");
        myPrintStream.println(" pos " + Pos.x +" "+ Pos.y);
        myPrintStream.println(" Name " + ComponentName);
        myPrintStream.println(" entryperiod " + entry_period);
        myPrintStream.println(" exitperiod " + exit_period);
        myPrintStream.println(" lifetime " + life_time);
        myPrintStream.println(" cost " + getinv_cost());
        myPrintStream.println(" owner " + getinv_owner());
        myPrintStream.println(" type " + getinv_type());
        myPrintStream.println(" latitude " + latitude);
        myPrintStream.println(" longitude " + longitude);
        myPrintStream.println(" myfzone " + my_f_zone);

        myPrintStream.println(" networkflag " + network_flag);
        myPrintStream.println(" conobject " + con_object);

        myPrintStream.println(" myfmodes " + my_f_modes);

        // Writes one line per fuel that is enabled, in bit order. Fuels that are disabled
        // produce no line.
        for(int i =0;i<26;i++){
            // The growth-rate lines and then the initial-consumption lines come out packed in the
            // same order that the full constructor expects for its consumption arrays.
            double aux = getconsumption_grate(i);
            if(getmy_f_modes_at(i) != 0){
                myPrintStream.println(" consumptiongrate " + aux);
            }
        }

        for(int i =0;i<26;i++){
            double aux = getconsumption_ini(i);
            if(getmy_f_modes_at(i) != 0){
                myPrintStream.println(" consumptionini " + aux);
            }
        }

        // Emission lines are written only when at least one of the nine values is non-zero, and
        // then all nine are written in index order.
        for(int i =0; i<9; i++){
            if(f_cus_emissions[i] != 0){
                emi = true;
            }
        }
        if(emi==true){ // If there are emissions
            for(int i =0; i<9; i++){
                myPrintStream.println(" fcusemissions " + f_cus_emissions[i]);
            }
        }

        myPrintStream.println("end describe");

    }

    @Override
    public void SaveDatabase() throws SQLException // Saves this Object in the database
    {
        int x=0;
        // The column list has 15 scalar columns followed by 26 growth rates, 26 initial
        // consumptions and 9 emissions, 76 in total.
        String query = "INSERT INTO fdb_cust (XPos, YPos, Name, type, owner, cost, lifetime, entryperiod, exitperiod, latitude, longitude, myfzone, networkflag, conobjet, myfmodes, consumptiongrate1,consumptiongrate2,consumptiongrate3,consumptiongrate4,consumptiongrate5,consumptiongrate6,consumptiongrate7,consumptiongrate8,consumptiongrate9,consumptiongrate10,consumptiongrate11,consumptiongrate12,consumptiongrate13,consumptiongrate14,consumptiongrate15,consumptiongrate16,consumptiongrate17,consumptiongrate18,consumptiongrate19,consumptiongrate20,consumptiongrate21,consumptiongrate22,consumptiongrate23,consumptiongrate24,consumptiongrate25,consumptiongrate26,consumptionini1,consumptionini2,consumptionini3,consumptionini4,consumptionini5,consumptionini6,consumptionini7,consumptionini8,consumptionini9,consumptionini10,consumptionini11,consumptionini12,consumptionini13,consumptionini14,consumptionini15,consumptionini16,consumptionini17,consumptionini18,consumptionini19,consumptionini20,consumptionini21,consumptionini22,consumptionini23,consumptionini24,consumptionini25,consumptionini26,fcusemissions1,fcusemissions2,fcusemissions3,fcusemissions4,fcusemissions5,fcusemissions6,fcusemissions7,fcusemissions8,fcusemissions9) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
            for(int i=0;i<26;i++){
                query +=",?";
            }

            for(int i=0;i<26;i++){
                query +=",?";
            }

            for(int i=0;i<9;i++){
                query +=",?";
            }

        // The loops above add 26+26+9 = 61 placeholders to the first 15, giving 76 to match the
        // column list.
        query +=")";
        PreparedStatement stmt = PietEditFrame.con.prepareStatement(query);
        stmt.setObject(1, Pos.x);
        stmt.setObject(2, Pos.y);
        stmt.setString(3, String.valueOf(ComponentName));
        stmt.setString(4, String.valueOf(getinv_type()));
        stmt.setString(5, String.valueOf(getinv_owner()));
        stmt.setObject(6, getinv_cost());
        stmt.setObject(7, life_time);
        stmt.setObject(8, entry_period);
        stmt.setObject(9, exit_period);
        stmt.setObject(10, latitude);
        stmt.setObject(11, longitude);
        stmt.setString(12, String.valueOf(my_f_zone));
        stmt.setString(13, String.valueOf(network_flag));
        stmt.setString(14, String.valueOf(con_object));
        stmt.setObject(15, my_f_modes);
        // Parameters 16..41 take the growth rates, 42..67 the initial consumptions and 68..76 the
        // emissions; unlike Save, all 26 fuels are written whether enabled or not.
        int p = 16;
            for(int i=0;i<26;i++){
                stmt.setDouble(p++, getconsumption_grate(i));
            }

            for(int i=0;i<26;i++){
                stmt.setDouble(p++, getconsumption_ini(i));
            }

            for(int i=0;i<9;i++){
                stmt.setDouble(p++, f_cus_emissions[i]);
            }

        x= stmt.executeUpdate();

        stmt.close();
    }

    public void Savenod(PrintStream myPrintStream, double sref)
    {

    }


    // Renders the Customer into a graphical display
    @Override
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate)
    {

        // x and y are made relative to the view origin (xp, yp), and every grid coordinate is
        // multiplied by the scale gs to get pixels.
        super.draw(g, xp, yp, gs);
        int sf=1;
        int xnum = 1;

        int x = Pos.x-xp;   // Scaling position to drawing area (current vs initial pos)
        int y = Pos.y-yp;

        // xnum is 1, so sf is 1 and the later divisions by sf leave values unchanged.
        sf=xnum%2;
        Polygon p1 = new Polygon(), p2 = new Polygon();

        g.setColor(TextColor2); // Draw text
        // The font grows with the scale band; the name is drawn only from gs 4 up to 17, and for
        // gs above 2 and below 4 only the font is set.
        if (gs>2  && gs < 4){
            g.setFont(Font8);
        }else{
            if (gs>=4 && gs < 8){
                g.setFont(Font9);
                // Dibuja texto
                g.drawString(ComponentName, (x+4-3+2*numpines)*gs, (y+4)*gs);
            }else{
                if (gs>=8 && gs < 10){
                    g.setFont(Font11);
                    // Dibuja texto
                    g.drawString(ComponentName, (x+4-3+2*numpines)*gs, (y+4)*gs);
                }else{
                    if (gs>=10 && gs < 14){
                        g.setFont(Font12);
                        // Dibuja texto
                        g.drawString(ComponentName, (x+4-3+2*numpines)*gs, (y+4)*gs);
                    }else{
                        if (gs>=14 && gs < 18){
                            g.setFont(Font16);
                            // Dibuja texto
                            g.drawString(ComponentName, (x+4-3+2*numpines)*gs, (y+4)*gs);

                            // Dibuja demanda
                            int ele = 0;
                            // Enabled fuel labels alternate between rows y+3 and y+2, starting on
                            // y+3, each placed over the column of its pin.
                            int pos = 3;
                            for(int j=0;j<26;j++) {
                                int modo = my_f_modes & ((int) Math.pow(2, j));
                                if (modo != 0) {
                                    g.setFont(Font12);
                                    if (pos == 3) {
                                        g.drawString(fuelListAbrev[j], (x + 3 + 2 * (ele - 1)) * gs, (y + pos) * gs);
                                        pos=2;
                                    } else {
                                        if (pos == 2) {
                                            g.drawString(fuelListAbrev[j], (x + 3 + 2 * (ele - 1)) * gs, (y + pos) * gs);
                                            pos=3;
                                        }
                                    }
                                    ele++;
                                }
                            }


                        }
                    }
                }
            }
        }

        // Color Lines
        int j =0;
        // One vertical line per enabled pin, from y+1 to y+4, at the same x as the pin; the color
        // is chosen by fuel bit ii while the column comes from pin counter j.
        for(int ii=0;ii<26;ii++) {
            int modo = my_f_modes & ((int) Math.pow(2, ii));
            if (modo != 0) {
                g.setColor(colorList[ii]);
                g.drawLine((x + 3 + 2 * (j - 1)) * gs, (y + 1) * gs, (x + 3 + 2 * (j - 1)) * gs, (y + 4) * gs); //inputs
                j++;
            }
        }
        g.setColor(Color.red);
        // Pins sit at x+1+2k for k = 0..numpines-1, so this bar joins the first pin column to the
        // last.
        g.drawLine((x+1)*gs, (y+4)*gs, (x+1+2*(numpines-1))*gs, (y+4)*gs); 	// output to pseudobalance
        if(numpines%2 !=0) {
             int[] sqx = new int[4];
             int[] sqy = new int[4];
             // The four points form a downward triangle with its tip at (x+numpines, y+7).
             sqx[0] = (x - 1 + 1 * numpines) * gs;
             sqx[1] = (x - 1 + 1 * numpines) * gs;
             sqx[2] = (x + 1 + 1 * numpines) * gs;
             sqx[3] = (x + 0 + 1 * numpines) * gs;

             sqy[0] = (y + 6) * gs;
             sqy[1] = (y + 6) * gs;
             sqy[2] = (y + 6) * gs;
             sqy[3] = (y + 7) * gs;
             g.drawPolygon(sqx, sqy, 4);
             g.fillPolygon(sqx, sqy, 4);
             // The stem is at x+numpines, the midpoint of the bar: with 3 pins the bar runs from
             // x+1 to x+5 and the stem is at x+3.
             g.drawLine((x + 0 + 1 * numpines) / sf * gs, (y + 4) * gs, (x + 0 + 1 * numpines) / sf * gs, (y + 7) * gs);
        }
        else{
            int[] sqx = new int[4];
            int[] sqy = new int[4];
            sqx[0] = (x - 1 + 1 * numpines) * gs;
            sqx[1] = (x - 1 + 1 * numpines) * gs;
            sqx[2] = (x + 1 + 1 * numpines) * gs;
            sqx[3] = (x + 0 + 1 * numpines) * gs;

            sqy[0] = (y + 6) * gs;
            sqy[1] = (y + 6) * gs;
            sqy[2] = (y + 6) * gs;
            sqy[3] = (y + 7) * gs;
            g.drawPolygon(sqx, sqy, 4);
            g.fillPolygon(sqx, sqy, 4);
            g.drawLine((x+0+1*numpines)/sf*gs, (y+4)*gs, (x+0+1*numpines)/sf*gs, (y+7)*gs);
        }
     }

    public String Statistics(int ix){
        String linea="";
            // Each field goes through StringUtil.printf with a column width; the connection object
            // is shown with its network flag in parentheses.
            linea = StringUtil.printf(ix,4)+"    "+StringUtil.printf(getName(),12)+" "+StringUtil.printf(entry_period,7)+" "+StringUtil.printf(exit_period,6)+
            "   "+StringUtil.printf(String.valueOf(inv_cost),6)+" "+StringUtil.printf(inv_owner,12)+" "+StringUtil.printf(String.valueOf(latitude),4)+" "+StringUtil.printf(String.valueOf(longitude),4)+"    "+StringUtil.printf(String.valueOf(con_object+"("+network_flag+")"),35);
        // All 26 growth rates are appended by fuel index, including disabled fuels.
        for(int i=0;i<26;i++){
            linea += StringUtil.printf(String.valueOf(getconsumption_grate(i)),5)+" ";
        }


        return linea ;
    }

    }
