/*
 * Models a three-winding transformer as a diagram component with one input pin and two output
 * pins, which InformAllComponents resolves to the busbars connected to them. Winding data such as
 * rated voltages, short-circuit values, losses, tap steps and tap positions live in fields.
 * actualizet derives the tap ratios t_re, t_re1 and t_re2 from those fields and must run again
 * after any zsl, maxt or sollt value changes; both constructors and Copy call it. The inherited
 * flow fields p12..q32 feed two methods: SimulateSetUpFlows, which picks a loading colour and
 * arrow endpoints, and draw, which renders the symbol, the flow labels or the animated arrows.
 * InformAllComponents writes the busbar names into con1..con3, which setm_incomep and SaveDatabase
 * read, while Save, SaveDatabase and the getParameterInfo/setParameterInfo pair persist or expose
 * the fields by name.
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
import java.util.Vector;

/**
 * The first two base arguments of both building constructors give one input pin, IPin[0] named
 * "A", and two output pins, OPin[0] "P" and OPin[1] "Q". With swapPS false these three pins
 * correspond in order to con1, con2 and con3 in InformAllComponents and to the three label anchors
 * in draw.
 */
class ThreeWindingTrafo extends ndb_branch {

    protected int num; // NUmber of the element in the .data bus file
    protected double uk12; //ncc between HV,MV
    protected double uk13; //ncc between HV,LV
    protected double uk23; //ncc between MV,LV
    protected double pcu;  //p losses
    protected double pcu13; //Cu losses
    protected double pcu23; //Cu losses
    protected double pfe; //iron losses
    protected double i0; // open circuit current
    protected double z0_z1; //relacion impedancias o respecto a directa
    protected double r0_x0; //relacion resistencias o con respecto a reactancia directa por componente

    protected double[] re = new double[2]; //Per unit 100MVA system and nominal voltage of branch
    protected double[] xe = new double[2]; //Per unit 100MVA system and nominal voltage of branch

    /**
     * t_re, t_re1 and t_re2 are derived. actualizet computes them from zsl/sollt/maxt,
     * zsl1/sollt1/maxt1 and zsl2/sollt2/maxt2, so they stay stale after a direct setter call on
     * those inputs until actualizet runs again. They can also be overwritten directly through
     * sett_re, sett_re1 and sett_re2.
     */
    protected double t_re; // real part of taps  MV side
    protected double t_re1; // real part of taps HV side
    protected double t_re2; // real part of taps  LV side
    protected double t_im; // imaginary part of  taps
    protected double t_im1; // imaginary part of  taps
    protected double t_im2; // imaginary part of  taps

    /**
     * Each zsl value is a percentage that enters actualizet and the gett_remax getters. With a
     * nonzero maxt on the same winding, zsl 10 gives a full-range ratio of 1.10. zslg is stored,
     * saved and copied but does not enter the ratio computation.
     */
    protected double zsl;  // % impedancia por intervalo de cambio del tap en MV
    protected double zsl1;  // % impedancia por intervalo de cambio del tap en HV
    protected double zsl2;  // % impedancia por intervalo de cambio del tap en LV
    protected double zslg;  // % impedancia por intervalo de cambio del tap en G

    /**
     * A maxt of zero marks a winding without taps. actualizet then fixes that winding's ratio at 1
     * and never divides by it, whatever zsl and sollt hold.
     */
    protected int maxt;  // maximum positive tap from center tap in MV
    protected int maxt1;  // maximum positive tap from center tap in HV
    protected int maxt2;  // maximum positive tap from center tap in LV
    protected int maxtg;  // maximum positive tap from center tap in G

    protected String lado;
    protected String ladotap;

    /**
     * actualizet scales these positions by zsl/maxt. A sollt equal to maxt gives the full zsl
     * percentage, and a negative sollt brings the ratio below 1.
     */
    protected double sollt; // Solution tap MV
    protected double sollt1; // Solution tap HV
    protected double sollt2; // Solution tap LV
    protected double solltg; // Solution tap G

    /**
     * Arrow endpoints for the animated flows, in grid cells relative to Pos. The 12 set follows
     * the winding 1 total p12+p13, the 13 set the winding 3 total p31+p32, and the 23 set the
     * winding 2 total p21+p23. SimulateSetUpFlows fills them and the simulate branch of draw reads
     * them. Every non-zero case sets simx1 to 4, 8 or 12, so draw treats a simx1 of 0 as "no
     * arrow".
     */
    public double simx1traf12;
    public double simx2traf12;
    public double simy1traf12;
    public double simy2traf12;
    public double simx1traf13;
    public double simx2traf13;
    public double simy1traf13;
    public double simy2traf13;
    public double simx1traf23;
    public double simx2traf23;
    public double simy1traf23;
    public double simy2traf23;
    /**
     * ur[0..2] belong to the three windings in pin order. The full constructor copies un1..un3
     * into any entry passed as 0, while setur1..setur3 store the value as given, including 0.
     */
    protected double[] ur = new double[3]; // rated voltages hv, mv
    protected double t_re_old;
    protected double t_re1_old;
    protected double t_re2_old;
    protected double t_im_old;
    protected double t_im1_old;
    protected double t_im2_old;
    protected double uk12_old;
    protected double uk13_old;
    protected double uk23_old;

    /**
     * InformRelativePosition overwrites this on every call, so draw reads it straight after each
     * of its three calls. When a pin has no other component, above keeps its previous value, but
     * draw then skips that label.
     */
    protected boolean above = true; // indicates if info of p and q goes above or below the element depending where the relative possition

    public Vector ConnComps1;
    public Vector ConnComps2;

    /**
     * Default constructor for a newly placed transformer. verhor and swapPS start false, project
     * and alternative start as "NONE", and flows, tap data and ur start at zero. As a result
     * actualizet sets every tap ratio to 1 before RegisterPins enters the pins into PinGrid at (x,
     * y).
     */
    public ThreeWindingTrafo(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
         super(1,2,x,y,2,entryperiod,exitperiod,entrymonth,exitmonth);
         setName("ThreeWindingTrafo");
         ClassName = "ThreeWindingTrafo";
         verhor = false;
         swapPS=false;
         project="NONE";
         alternative="NONE";
         suggest=false;
        // verhor was set to false just above, so this constructor builds the second layout. Both
        // layouts use the same coordinates as the matching setPinsThree call in setverhor, and the
        // two places must change together.
        if (verhor) {
            IPin[0] = new InputPin("A", 1, 8, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);

            OPin[0] = new OutputPin("P", 8, 14, 0, -3, 1, 2, ComponentPin.PIN_TEXT_INVISIBLE);
            OPin[1] = new OutputPin("Q", 8, 2, 0, 3, 1, 2, ComponentPin.PIN_TEXT_INVISIBLE);

        } else {
            IPin[0] = new InputPin("A", 8, 1, 0, 3, 1, 2, ComponentPin.PIN_TEXT_INVISIBLE);

            OPin[0] = new OutputPin("P", 2, 8, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
            OPin[1] = new OutputPin("Q", 14, 8, -3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        }


        // inv_type is set to "A" here, while the full constructor passes its type argument on to
        // the base.
        inv_type = "A";
        q32 = 0;
        q31 = 0;
        q23 = 0;
        q21 = 0;
        q13 = 0;
        q12 = 0;
        p32 = 0;
        p31 = 0;
        p23 = 0;
        p21 = 0;
        p13 = 0;
        p12 = 0;
        zsl = 0;
        zsl1 = 0;
        zsl2 = 0;
        zslg = 0;
        maxt = 0;
        maxt1 = 0;
        maxt2 = 0;
        maxtg = 0;
        sollt = 0;
        sollt1 = 0;
        sollt2 = 0;
        solltg = 0;

        // Both side strings default to "HV". They are stored, copied, saved and exposed as
        // parameters, but no computation in this class reads them.
        lado = "HV";
        ladotap = "HV";
        ur[0] = 0;
        ur[1] = 0;
        ur[2] = 0;
        // With every maxt still 0, this call sets t_re, t_re1 and t_re2 to 1 and t_im to 0.
        actualizet();
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Full constructor that takes every stored value. After the base call it lays out the pins for
     * vverhor and copies the winding, loss and tap data. It then fills ur from the un arguments
     * wherever the ur argument is 0, calls actualizet so the ratios match the given tap positions,
     * and calls RegisterPins. The six flow pairs start at zero whatever values are passed.
     */
    public ThreeWindingTrafo(Pin[][] PinGrid, int x, int y, String Name, String type, String alias, String owner, String ctrla,
            double cost, double coym, double un1, double un2, double un3,
            double ur1, double ur2, double ur3, double ssmax, double ssn1, double ssn2,double ssn3,
            int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
            double incomep, double incomeq,
            double uuk12, double uuk13, double uuk23, double ppcu12, double ppcu13, double ppcu23, String llado, String lladotap, double ppfe, double ii0, double zz0_z1, double rr0_x0,
            boolean vverhor, boolean sswapPS, int pplanning, double zzsl, double zzsl1, double zzsl2, double zzslg, int mmaxt, int mmaxt1, int mmaxt2, int mmaxtg,
            double ssollt, double ssollt1, double ssollt2, double ssolltg, String pproject, String aalternative, boolean ssuggest, double ssc,boolean iinservice) {
        super(1,2,x,y,2,Name, type, alias, owner, ctrla, cost, coym, un1, un2, un3, ssmax,
                lifetime, entryperiod, exitperiod, entrymonth, exitmonth, incomep, incomeq, vverhor, pplanning,ssc);
        project=pproject;
        alternative=aalternative;
        suggest=ssuggest;
        swapPS = sswapPS;
        ClassName = "ThreeWindingTrafo";
        inservice=iinservice;


        // The layout is built directly from vverhor, using the same coordinates that setverhor
        // passes to setPinsThree for each value.
        verhor = vverhor;
        if (verhor) {
            IPin[0] = new InputPin("A", 1, 8, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);

            OPin[0] = new OutputPin("P", 8, 14, 0, -3, 1, 2, ComponentPin.PIN_TEXT_INVISIBLE);
            OPin[1] = new OutputPin("Q", 8, 2, 0, 3, 1, 2, ComponentPin.PIN_TEXT_INVISIBLE);

        } else {

            IPin[0] = new InputPin("A", 8, 1, 0, 3, 1, 2, ComponentPin.PIN_TEXT_INVISIBLE);

            OPin[0] = new OutputPin("P", 2, 8, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
            OPin[1] = new OutputPin("Q", 14, 8, -3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        }

        // The winding ratings shift down one index: ssn1 goes into sn, ssn2 into sn1 and ssn3 into
        // sn2. The parameter names sn1..sn3 and the database columns sn1..sn3 use the same
        // mapping, while Save writes these values under the keys sn, sn1 and sn2.
        sn = ssn1;
        sn1 = ssn2;
        sn2 = ssn3;
        uk12 = uuk12;
        uk13 = uuk13;
        uk23 = uuk23;
        pcu = ppcu12;
        pcu13 = ppcu13;
        pcu23 = ppcu23;
        lado = llado;
        ladotap = lladotap;
        pfe = ppfe;
        i0 = ii0;
        z0_z1 = zz0_z1;
        r0_x0 = rr0_x0;

        q32 = 0;
        q31 = 0;
        q23 = 0;
        q21 = 0;
        q13 = 0;
        q12 = 0;
        p32 = 0;
        p31 = 0;
        p23 = 0;
        p21 = 0;
        p13 = 0;
        p12 = 0;
        zsl = zzsl;
        zsl1 = zzsl1;
        zsl2 = zzsl2;
        zslg = zzslg;
        maxt = mmaxt;
        maxt1 = mmaxt1;
        maxt2 = mmaxt2;
        maxtg = mmaxtg;
        // A rated voltage of 0 falls back to the nominal value. For example, ur1 = 0 with un1 =
        // 220 stores 220 in ur[0], while ur1 = 231 keeps 231.
        if( ur1 == 0 ) {
            ur[0] = un1;
        } else {
            ur[0] = ur1;
        }
        if( ur2 == 0 ) {
            ur[1] = un2;
        } else {
            ur[1] = ur2;
        }
        if( ur3 == 0 ) {
            ur[2] = un3;
        } else {
            ur[2] = ur3;
        }

        // Tap positions are copied before actualizet so the ratios computed next use them. For
        // example, zsl 10, maxt 5 and ssollt 2 give t_re = 10*2/5/100 + 1 = 1.04.
        sollt = ssollt;
        sollt1 = ssollt1;
        sollt2 = ssollt2;
        solltg = ssolltg;
        actualizet();
        RegisterPins(PinGrid, x, y);
    }

    /**
     * Used by Copy. Only project, alternative and suggest are reset here; Copy then sets the
     * winding, tap and economic values through the setters and calls actualizet.
     */
    public ThreeWindingTrafo(comp CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
        project="NONE";
        alternative="NONE";
        suggest=false;
    }

    public double getuk12() {
        return this.uk12;
    }

     // Get functions

    public double getuk13() {
        return this.uk13;
    }

    public double getuk23() {
        return this.uk23;
    }

    public double getur1() {
        return this.ur[0];
    }

    public double getur2() {
        return this.ur[1];
    }

    public double getur3() {
        return this.ur[2];
    }

    public double getpcu() {
        return this.pcu;
    }

    public double getpcu13() {
        return this.pcu13;
    }

    public double getpcu23() {
        return this.pcu23;
    }

    public String getlado() {
        return this.lado;
    }

    public double getpfe() {
        return this.pfe;
    }

    public double geti0() {
        return this.i0;
    }

    public double getz0_z1() {
        return this.z0_z1;
    }

    public double getr0_x0() {
        return this.r0_x0;
    }

    public double getre1() {
        return this.re[0];
    }

    public double getre2() {
        return this.re[1];
    }

    public double getxe1() {
        return this.xe[0];
    }

    public double getxe2() {
        return this.xe[1];
    }

    public double gett_re() {
        return this.t_re;
    }

    public double gett_re1() {
        return this.t_re1;
    }

    public double gett_re2() {
        return this.t_re2;
    }

    /**
     * Returns the ratio at the full tap range, independent of the current sollt. The result is 1
     * when the winding has no taps (maxt 0), otherwise 1 + zsl/100. So zsl 10 gives 1.10, and a
     * negative zsl gives a value below 1.
     */
    public double gett_remax() {
        if( this.maxt == 0 ) {
            return 1;
        } else {
            return this.zsl / 100 + 1;
        }
    }

    /**
     * Same rule as gett_remax, applied to maxt1 and zsl1.
     */
    public double gett_remax1() {
        if( this.maxt1 == 0 ) {
            return 1;
        } else {

            return this.zsl1 / 100 + 1;
        }
    }

    /**
     * Same rule as gett_remax, applied to maxt2 and zsl2.
     */
    public double gett_remax2() {
        if( this.maxt2 == 0 ) {
            return 1;
        } else {

            return this.zsl2 / 100 + 1;
        }
    }

    public double gett_im() {
        return this.t_im;
    }

    public double gett_re_old() {
        return this.t_re_old;
    }

    public double gett_re1_old() {
        return this.t_re1_old;
    }

    public double gett_re2_old() {
        return this.t_re2_old;
    }

    public double gett_im_old() {
        return this.t_im_old;
    }

    public double getuk12_old() {
        return this.uk12_old;
    }

    public double getuk13_old() {
        return this.uk13_old;
    }

    public double getuk23_old() {
        return this.uk23_old;
    }

    public String getladotap() {
        return this.ladotap;
    }

    public double getzsl() {
        return this.zsl;
    }

    public double getzsl1() {
        return this.zsl1;
    }

    public double getzsl2() {
        return this.zsl2;
    }

    public double getzslg() {
        return this.zslg;
    }

    public int getmaxt() {
        return this.maxt;
    }

    public int getmaxt1() {
        return this.maxt1;
    }

    public int getmaxt2() {
        return this.maxt2;
    }

    public int getmaxtg() {
        return this.maxtg;
    }

    public double getsollt() {
        return this.sollt;
    }

    public double getsollt1() {
        return this.sollt1;
    }

    public double getsollt2() {
        return this.sollt2;
    }

    public double getsolltg() {
        return this.solltg;
    }

    // Set functions

    public void setuk12( double n ) {
        this.uk12 = n;
    }

    public void setuk13( double n ) {
        this.uk13 = n;
    }

    public void setuk23( double n ) {
        this.uk23 = n;
    }

    public void setur1( double n ) {
        this.ur[0] = n;
    }

    public void setur2( double n ) {
        this.ur[1] = n;
    }

    public void setur3( double n ) {
        this.ur[2] = n;
    }

    public void setpcu( double n ) {
        this.pcu = n;
    }

    public void setpcu13( double n ) {
        this.pcu13 = n;
    }

    public void setpcu23( double n ) {
        this.pcu23 = n;
    }

    public void setlado( String n ) {
        this.lado = n;
    }

    public void setpfe( double n ) {
        this.pfe = n;
    }

    public void seti0( double n ) {
        this.i0 = n;
    }

    public void setz0_z1( double n ) {
        this.z0_z1 = n;
    }

    public void setr0_x0( double n ) {
        this.r0_x0 = n;
    }

    public void setre1( double n ) {
        this.re[0] = n;
    }

    public void setre2( double n ) {
        this.re[1] = n;
    }

    public void setxe1( double n ) {
        this.xe[0] = n;
    }

    public void setxe2( double n ) {
        this.xe[1] = n;
    }

    public void sett_re( double n ) {
        this.t_re = n;
    }

    public void sett_re1( double n ) {
        this.t_re1 = n;
    }

    public void sett_re2( double n ) {
        this.t_re2 = n;
    }

    public void sett_im( double n ) {
        this.t_im = n;
    }

    public void sett_re_old( double n ) {
        this.t_re_old = n;
    }

    public void sett_re1_old( double n ) {
        this.t_re1_old = n;
    }

    public void sett_re2_old( double n ) {
        this.t_re2_old = n;
    }

    public void sett_im_old( double n ) {
        this.t_im_old = n;
    }

    public void setuk12_old( double n ) {
        this.uk12_old = n;
    }

    public void setuk13_old( double n ) {
        this.uk13_old = n;
    }

    public void setuk23_old( double n ) {
        this.uk23_old = n;
    }

    public void setladotap( String n ) {
        this.ladotap = n;
    }

    /**
     * Changing zsl, maxt or sollt through these setters leaves t_re untouched. Call actualizet
     * afterwards, as Copy does once all three groups are copied.
     */
    public void setzsl( double n ) {
        this.zsl = n;
    }

    public void setzsl1( double n ) {
        this.zsl1 = n;
    }

    public void setzsl2( double n ) {
        this.zsl2 = n;
    }

    public void setzslg( double n ) {
        this.zslg = n;
    }

    public void setmaxt( int n ) {
        this.maxt = n;
    }

    public void setmaxt1( int n ) {
        this.maxt1 = n;
    }

    public void setmaxt2( int n ) {
        this.maxt2 = n;
    }

    public void setmaxtg( int n ) {
        this.maxtg = n;
    }

    public void setsollt( double n ) {
        this.sollt = n;
    }

    public void setsollt1( double n ) {
        this.sollt1 = n;
    }

    public void setsollt2( double n ) {
        this.sollt2 = n;
    }

    public void setsolltg( double n ) {
        this.solltg = n;
    }

    /**
     * Moves the pins between the two layouts and does nothing when the value is unchanged.
     * Otherwise it unregisters the pins from the shared DeepEdit.PinGrid while they still hold the
     * old layout, then swaps the hitbox size and pin offsets. Finally it stores the new flag and
     * registers the pins again at the current position.
     */
    @Override
    public void setverhor( boolean n ) {
        if( this.verhor != n ){
            // This runs while the pins still carry the old offsets. The removal therefore works on
            // the old layout and the RegisterPins call at the end works on the new one.
            RemovePinsGrid( DeepEdit.PinGrid );

            // The two layouts mirror each other. The hitbox arguments swap (6,12 versus 12,6), pin
            // A moves between (1,8) and (8,1), P between (8,14) and (2,8), and Q between (8,2) and
            // (14,8).
            if (n) {

                setHitboxthree(6,12,4,5,6,6);
                setPinsThree(1, 8,3,0,0,0,
                            8,14,0,-3,1,2,
                            8,2,0,3,1,2);

            } else {
                setHitboxthree(12,6,5,4,6,6);
                setPinsThree(8, 1,0,3,1,2,
                            2,8,3,0,0,0,
                            14,8,-3,0,0,0);
            }

            verhor=n;
            RegisterPins(DeepEdit.PinGrid, this.getxpos(), this.getypos());
        }
    }

    /**
     * Recomputes each winding's real tap ratio as 1 + zsl*sollt/maxt/100, or as 1 when that
     * winding's maxt is 0, which also keeps a zero maxt out of the divisor. Example: zsl 10, sollt
     * 3 and maxt 5 give 10*3 = 30, /5 = 6, /100 = 0.06, +1 = 1.06; sollt -3 gives 0.94. Only t_im
     * is reset to 0; t_im1, t_im2 and the G-side values zslg, maxtg and solltg are not touched.
     */
    public void actualizet() {
        if( this.maxt == 0 ) {
            this.t_re = 1;
            this.t_im = 0;
        } else {
            // zsl*sollt is a double, so dividing by the int maxt is a floating division and
            // fractional tap positions keep their fraction.
            this.t_re = this.zsl * this.sollt / this.maxt / 100 + 1;

            this.t_im = 0;
        }
        if( this.maxt1 == 0 ) {
            this.t_re1 = 1;

        } else {
            this.t_re1 = this.zsl1 * this.sollt1 / this.maxt1 / 100 + 1;
        }
        if( this.maxt2 == 0 ) {
            this.t_re2 = 1;
        } else {
            this.t_re2 = this.zsl2 * this.sollt2 / this.maxt2 / 100 + 1;
        }
    }

    /**
     * Creates a duplicate at (xo, yo) by passing this to the copy constructor and then copying
     * each value through its getter/setter pair. actualizet runs only after all tap fields are
     * copied, so the new ratios match the copied taps. The calls below do not set flows,
     * connection names, re/xe or the _old fields.
     */
    @Override
    public comp Copy(int xo, int yo) {       // This virtual function allows to copy the component
        ThreeWindingTrafo NewComponent;

        NewComponent = new ThreeWindingTrafo(this,  xo, yo);
        NewComponent.setun1(this.getun1());
        NewComponent.setun2(this.getun2());
        NewComponent.setun3(this.getun3());
        NewComponent.setur1(this.getur1());
        NewComponent.setur2(this.getur2());
        NewComponent.setur3(this.getur3());
        NewComponent.setlife_time(this.getlife_time());
        NewComponent.setentry_period(this.getentry_period());
        NewComponent.setexit_period(this.getexit_period());
        NewComponent.setcoym(this.getcoym());
        NewComponent.setinv_cost(this.getinv_cost());
        NewComponent.setinv_type(this.getinv_type());
        NewComponent.setinv_owner(this.getinv_owner());
        NewComponent.setm_incomep(this.getm_incomep());
        NewComponent.setm_incomeq(this.getm_incomeq());
        NewComponent.setuk12(this.getuk12());
        NewComponent.setuk13(this.getuk13());
        NewComponent.setuk23(this.getuk23());
        NewComponent.setpcu(this.getpcu());
        NewComponent.setpcu13(this.getpcu13());
        NewComponent.setpcu23(this.getpcu23());
        NewComponent.setpfe(this.getpfe());
        NewComponent.seti0(this.geti0());
        NewComponent.setz0_z1(this.getz0_z1());
        NewComponent.setr0_x0(this.getr0_x0());
        // setverhor re-lays the pins only when the copied flag differs from the new component's
        // current one, and it works on DeepEdit.PinGrid at the new component's position.
        NewComponent.setverhor(this.getverhor());
        NewComponent.setswapPS(this.getswapPS());
        NewComponent.setlado(this.getlado());
        NewComponent.setladotap(this.getladotap());
        NewComponent.setzsl(this.getzsl());
        NewComponent.setzsl1(this.getzsl1());
        NewComponent.setzsl2(this.getzsl2());
        NewComponent.setzslg(this.getzslg());
        NewComponent.setmaxt(this.getmaxt());
        NewComponent.setmaxt1(this.getmaxt1());
        NewComponent.setmaxt2(this.getmaxt2());
        NewComponent.setmaxtg(this.getmaxtg());

        NewComponent.setsmax(this.getsmax());
        NewComponent.setsc(this.getsc());
        NewComponent.setsn(this.getsn());
        NewComponent.setsn1(this.getsn1());
        NewComponent.setsn2(this.getsn2());
        NewComponent.setsollt(this.getsollt());
        NewComponent.setsollt1(this.getsollt1());
        NewComponent.setsollt2(this.getsollt2());
        NewComponent.setsolltg(this.getsolltg());
        // This call must stay after the setmaxt, setzsl and setsollt calls. Moved earlier, it
        // would compute the ratios from the values left by the copy constructor.
        NewComponent.actualizet();

        NewComponent.setctrla(this.getctrla());
        NewComponent.setalias(this.getalias());

        return ((comp) NewComponent);

    }

    /**
     * Prepares the simulation view in two steps. First it computes a loading ratio and stores its
     * colour in auxcolor. Then, unless p12 and p21 are both zero, it picks the start and end cells
     * of three arrows from the current layout and the signs of the winding totals p12+p13, p31+p32
     * and p21+p23. draw reads auxcolor and the sim fields when Simulate is true.
     */
    @Override
    public void SimulateSetUpFlows(double sref) {


        // counterflow is zero only when both p12 and p21 are exactly zero. Reactive flows and
        // flows involving winding 3 are not part of this test.
        double counterflow=Math.abs(p12)+Math.abs(p21);

        double diffflow=Math.abs(p12+p13)-(Math.abs(p21+p31));

        double diffflow1=Math.abs(p13)-(Math.abs(p31));

        double diffflow2=Math.abs(p23)-(Math.abs(p32));

        simx1traf12=0;
                // Apparent flow at each end of the 1-2 pair, sqrt(p^2 + q^2). For example, p12 0.6
                // with q12 0.8 gives belastung2 = 1.0.
                double belastung1=Math.sqrt((Math.abs(p21)*Math.abs(p21))+(Math.abs(q21)*Math.abs(q21)) );
                double belastung2=Math.sqrt((Math.abs(p12)*Math.abs(p12))+(Math.abs(q12)*Math.abs(q12)) );
                double belastung3=Math.sqrt((Math.abs(p23)*Math.abs(p23))+(Math.abs(q23)*Math.abs(q23)) );
                // Loading ratio = larger end flow / (getsmax()*sc) * sref. Example: a largest flow
                // of 1.0 with smax 100, sc 1 and sref 100 gives 1.0, which selects red; 0.95 gives
                // magenta, 0.6 orange and 0.3 green. A zero denominator with nonzero flow yields
                // infinity and so red. With zero flow as well it yields NaN, for which every
                // comparison is false, so green.
                double belastung=(Math.max(belastung1,belastung2)/(this.getsmax()*this.sc))*sref;

                if (belastung>=1){
                    auxcolor = Color.red;
                }else if(belastung>=0.9 ){
                    auxcolor = Color.magenta;
                }else if(belastung>=0.5 ){
                    auxcolor = Color.orange;
                }else {
                    auxcolor = Color.green;
                }


                    // The colour is set before this check, so auxcolor tracks the loading even
                    // when the method returns early here.
                    if (counterflow==0){
                    return;
            }



        // Winding 1 arrow in this layout. A positive p12+p13 runs from cell (4,8) to (8,8) and a
        // negative one the reverse way. An exact zero clears all four values, so draw skips the
        // arrow.
        if (verhor) {
            if (((p12+p13) > 0) && ((p12+p13) != 0)) {
                simx1traf12 = 4;
                simx2traf12 = 8;
                simy1traf12 = 8;
                simy2traf12 = 8;
            } else if (((p12+p13) < 0) && ((p12+p13) != 0)) {
                simx1traf12 = 8;
                simx2traf12 = 4;
                simy1traf12 = 8;
                simy2traf12 = 8;
            } else {
                simx1traf12 = 0;
                simx2traf12 = 0;
                simy1traf12 = 0;
                simy2traf12 = 0;

            }
        } else {

            // In the other layout the winding 1 arrow runs between (8,2) and (8,8), starting at
            // (8,2) when p12+p13 is positive.
            if (((p12+p13) > 0) && ((p12+p13) != 0)) {
                simx1traf12 = 8;
                simx2traf12 = 8;
                simy1traf12 = 2;
                simy2traf12 = 8;
            } else if (((p12+p13) < 0) && ((p12+p13) != 0)) {
                simx1traf12 = 8;
                simx2traf12 = 8;
                simy1traf12 = 8;
                simy2traf12 = 2;
            } else {
                simx1traf12 = 0;
                simx2traf12 = 0;
                simy1traf12 = 0;
                simy2traf12 = 0;
            }

        }
         // Winding 3 arrow, signed by p31+p32. It lies between (8,4) and (8,8) in this layout and
         // between (12,8) and (8,8) in the other, and starts at the first cell for a positive sum.
         if (verhor) {
            if (((p31+p32) > 0) && ((p31+p32) != 0)) {
                simx1traf13 = 8;
                simx2traf13 = 8;
                simy1traf13 = 4;
                simy2traf13 = 8;
            } else if (((p31+p32) < 0) && ((p31+p32) != 0)) {
                simx1traf13 = 8;
                simx2traf13 = 8;
                simy1traf13 = 8;
                simy2traf13 = 4;
            } else {
                simx1traf13 = 0;
                simx2traf13 = 0;
                simy1traf13 = 0;
                simy2traf13 = 0;

            }
        } else {

            if (((p31+p32) > 0) && ((p31+p32) != 0)) {
                simx1traf13 = 12;
                simx2traf13 = 8;
                simy1traf13 = 8;
                simy2traf13 = 8;
            } else if (((p31+p32) < 0) && ((p31+p32) != 0)) {
                simx1traf13 = 8;
                simx2traf13 = 12;
                simy1traf13 = 8;
                simy2traf13 = 8;
            } else {
                simx1traf13 = 0;
                simx2traf13 = 0;
                simy1traf13 = 0;
                simy2traf13 = 0;

            }

        }

          // Winding 2 arrow, signed by p21+p23. It lies between (8,12) and (8,8) in this layout
          // and between (4,8) and (8,8) in the other, again starting at the outer cell for a
          // positive sum.
          if (verhor) {
            if (((p21+p23) > 0) && ((p21+p23) != 0)) {
                simx1traf23 = 8;
                simx2traf23= 8;
                simy1traf23 = 12;
                simy2traf23 = 8;
            } else if (((p21+p23) < 0) && ((p21+p23) != 0)) {
                simx1traf23 = 8;
                simx2traf23 = 8;
                simy1traf23= 8;
                simy2traf23= 12;
            } else {
                simx1traf23 = 0;
                simx2traf23 = 0;
                simy1traf23 = 0;
                simy2traf23 = 0;

            }
        } else {

            if (((p21+p23) > 0) && ((p21+p23) != 0)) {
                simx1traf23 = 4;
                simx2traf23 = 8;
                simy1traf23 = 8;
                simy2traf23 = 8;
            } else if (((p21+p23) < 0) && ((p21+p23) != 0)) {
                simx1traf23 = 8;
                simx2traf23 = 4;
                simy1traf23 = 8;
                simy2traf23 = 8;
            } else {
                simx1traf23 = 0;
                simx2traf23 = 0;
                simy1traf23 = 0;
                simy2traf23 = 0;

            }

        }
    }

    @Override
    public void SimulateLogic() {

    }

    /**
     * Sets above from the first component in ActVector other than this. above becomes true if
     * InformInput(this) returns anything but -1, and false if InformOutput(this) does. The output
     * check runs last, so it wins when both match. Returns true once such a component is found,
     * and false for an empty list or one holding only this, in which case above keeps its previous
     * value.
     */
    public boolean InformRelativePosition(Vector ActVector) {   // in trafos this function shows if the powerflow info should appear up or below

        int nc = 0;
        int inp = -1;
        int out = -1;

        for (int ix = 0; ix < ActVector.size(); ix++) {
            comp ConnectedComponent = (comp) ActVector.elementAt(ix);
            if (ConnectedComponent != this) {
                inp = ConnectedComponent.InformInput(this);
                if (inp != -1) { // it is an input
                    above = true;
                }
                out = ConnectedComponent.InformOutput(this);
                if (out != -1) { //it is an ouput
                    above = false;
                }

                 // The return sits inside the loop, so further components on the same pin are
                 // never asked.
                 return true;

            }

        }
        return false;
    }

    /**
     * Refreshes con1..con3 and the ctrla fields from the current connections before returning a
     * single space.
     */
    public String Statistic(int ix, double sref) {
        InformAllComponents();
        return (" ");
    }

    //Change color depending on if the component is selected and do other drawings
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, boolean Simulate, boolean cycle, boolean ShowReactive, double sref) {

        // The base drawthree call paints first, so everything below is drawn over it.
        super.drawthree(g, xp, yp, gs);

        // x and y are grid cells relative to the view origin (xp, yp), and each drawing call
        // multiplies by gs to get pixels. For example, Pos.x 20, xp 5 and gs 10 put a cell offset
        // of 4 at (20-5+4)*10 = 190.
        int x = Pos.x - xp;
        int y = Pos.y - yp;
        int x1,  y1,  posy,  posx, auxint=1;
        int y2,  x2,y3,x3;
        boolean relative1=true;
        boolean relative2=true;
        boolean relative3=true;

        // auxs, the label text, is the alias or the component name depending on the global
        // DeepEdit.ShowAlias flag.
        if (DeepEdit.ShowAlias) {
            auxs = alias;
        } else {
            auxs = ComponentName;
        }

        // Stroke width for the winding circles is 1 when lw is 1, otherwise max(gridStep*lw/6, 2)
        // in integer arithmetic. Grid step 12 with lw 3 gives 36/6 = 6, while grid step 4 with lw
        // 2 gives 8/6 = 1, which is raised to 2.
        if (lw!=1){
        auxint = Math.max((DeepEdit.getGridStep() * lw) / 6,2);
        }

        // The edit view draws the symbol, the label and the static flow values. The else branch at
        // the end draws only the animated arrows prepared by SimulateSetUpFlows.
        if (!Simulate){ //Characteristics drawn here
        if (verhor) {

            // Planning markers use Color1 for any non-zero planning, Color2 when planning is 2,
            // and black when out of service. Each of the two squares is 0.8 cells wide, placed
            // near cells (3,1) and (3,13) and shifted 0.3 cells up and left.
            if (getplanning()!=0 ) {
                        if( !inservice ) {
            g.setColor(Color.black);
        }
        else{
                    g.setColor(this.Color1);
                }
               if (getplanning()==2  ) {
                 if( !inservice ) {
                     g.setColor(Color.black);
                        }
                else{
                    g.setColor(this.Color2);
                }
               }
             g.fillRect((int) ((x + 3 - 0.30) * gs), (int) ((y + 1 - 0.30) * gs), (int)( 0.80*gs), (int)(0.80*gs));
             g.fillRect((int) ((x + 3 - 0.30) * gs), (int) ((y + 13 - 0.30) * gs), (int)( 0.80*gs), (int)(0.80*gs));
            }


            // swapPS exchanges kv_color1 and kv_color2 between the circle at (4,6) and the one at
            // (6,7); the circle at (6,5) keeps kv_color3 either way. The swapped branch draws only
            // one inner circle, inside the kv_color3 circle, and only when zsl is nonzero.
            if (swapPS)
            {
                 if( !inservice ) {
        g.setColor(Color.black);
        }
                else{
                g.setColor(this.getkv_color2());
            }
            GraphicsUtil.drawOval(g, (x + 4) * gs,
                ((y + 6) * gs),
                (4 * gs),
                (4 * gs), auxint);


            if( !inservice ) {
                g.setColor(Color.black);
            }
            else{
                g.setColor(this.getkv_color1());
            }
            GraphicsUtil.drawOval(g, (x + 6) * gs ,
                ((y + 7) * gs),
                (4 * gs),
                (4 * gs), auxint);

            if( !inservice ) {
                g.setColor(Color.black);
            }
            else{
                g.setColor(this.getkv_color3());
            }
            GraphicsUtil.drawOval(g, (x + 6) * gs ,
                ((y + 5) * gs),
                (4 * gs),
                (4 * gs), auxint);

              if (this.getzsl() != 0) {
                GraphicsUtil.drawOval(g, (int) ((x + 6.5) * gs ),
                (int) ((y +5.5) * gs),
                (3 * gs),
                (3 * gs), auxint);

            }
            }else{
                  if( !inservice ) {
                       g.setColor(Color.black);
                    }
                else{
                    g.setColor(this.getkv_color1());

                }
                GraphicsUtil.drawOval(g, (x + 4) * gs,
                ((y + 6) * gs),
                (4 * gs),
                (4 * gs), auxint);

                // Inner 3-cell circles mark windings with a nonzero tap step and share the centre
                // of their 4-cell circle. The outer circle at (4,6) spans 4 cells, so its centre
                // is (6,8), and the inner one at (4.5,6.5) spanning 3 cells has the same centre.
                if (this.getzsl() != 0) {
                GraphicsUtil.drawOval(g, (int) ((x + 4.5) * gs ),
                (int) ((y + 6.5 )* gs),
                (3 * gs),
                (3 * gs), auxint);

            }
                if( !inservice ) {
                   g.setColor(Color.black);
                }
                else{
                g.setColor(this.getkv_color2());
                }
                GraphicsUtil.drawOval(g, (x + 6) * gs ,
                ((y + 7) * gs),
                (4 * gs),
                (4 * gs), auxint);

                if (this.getzsl1() != 0) {
                GraphicsUtil.drawOval(g, (int) ((x + 6.5) * gs ),
                (int) ((y + 7.5) * gs ),
                (3 * gs),
                (3 * gs), auxint);

            }
                if( !inservice ) {
                 g.setColor(Color.black);
                }
                else{
                 g.setColor(this.getkv_color3());
                }
              GraphicsUtil.drawOval(g, (x + 6) * gs ,
                ((y + 5) * gs),
                (4 * gs),
                (4 * gs), auxint);

                if (this.getzsl2() != 0) {
                GraphicsUtil.drawOval(g, (int) ((x + 6.5) * gs ),
                (int) ((y + 5.5 )* gs),
                (3 * gs),
                (3 * gs), auxint);

            }

            }

           // Label text is white when out of service and TextColor2 otherwise.
           if( !inservice ) {
                g.setColor(Color.white);
            }
            else{
                g.setColor(this.TextColor2);
            }



            // The name is drawn only for gs from 4 to 17: Font9 for 4-7, Font11 for 8-13, Font14
            // for 14-17. So gs 10 picks Font11, while gs 3 or 18 draws no name.
            if (gs >= 4 && gs < 8) {
                g.setFont(Font9);
                g.drawString(auxs, (x + 2) * gs ,
                        ((y +4) * gs));
            }
            if (gs >= 8 && gs < 14) {
                g.setFont(Font11);
                g.drawString(auxs, (x + 2) * gs ,
                        ((y +4) * gs));
            }

            if (gs >= 14 && gs < 18) {
                g.setFont(Font14);
                g.drawString(auxs, (x + 2) * gs ,
                        ((y +4) * gs));
            }

        } else {

            // Same planning markers as the first layout, placed for this layout near cells (1,3)
            // and (13,3).
            if (getplanning()!=0) {


                     if( !inservice ) {
                       g.setColor(Color.black);
                    }
                    else{
         g.setColor(this.Color1);
                    }

          if (getplanning()==2  ) {
              if( !inservice ) {
                       g.setColor(Color.black);
                    }
                    else{
          g.setColor(this.Color2);
                    }
          }

             g.fillRect((int) ((x + 1 - 0.30) * gs), (int) ((y + 3 - 0.30) * gs), (int)(0.80* gs), (int)(0.80 * gs));
             g.fillRect((int) ((x + 13 - 0.30) * gs), (int) ((y + 3 - 0.30) * gs), (int)(0.80 * gs), (int)(0.80 * gs));
            }
              // In this layout the circles sit at (6,4), (5,6) and (7,6). swapPS again exchanges
              // kv_color1 and kv_color2 between the first two, and the swapped branch draws one
              // inner circle, at (7.5,6.5), only when zsl is nonzero.
              if (swapPS)
              {
                   if( !inservice ) {
            g.setColor(Color.black);
        }
        else{
                g.setColor(this.getkv_color2());

            }

            GraphicsUtil.drawOval(g, (x + 6) * gs,
                ((y + 4) * gs),
                (4 * gs),
                (4 * gs), auxint);

            if( !inservice ) {
                g.setColor(Color.black);
            }
            else{
                g.setColor(this.getkv_color1());

            }

            GraphicsUtil.drawOval(g, (x + 5) * gs ,
                ((y + 6) * gs),
                (4 * gs),
                (4 * gs), auxint);

            if( !inservice ) {
                g.setColor(Color.black);
            }
            else{
                 g.setColor(this.getkv_color3());

            }

            GraphicsUtil.drawOval(g, (x + 7) * gs ,
                ((y + 6) * gs),
                (4 * gs),
                (4 * gs), auxint);

                if (this.getzsl() != 0) {
             GraphicsUtil.drawOval(g, (int) ((x + 7.5) * gs ),
                (int) ((y +6.5) * gs),
                (3 * gs),
                (3 * gs), auxint);
            }
            }else{

           // Without swapPS each circle gets an inner ring when its own step is nonzero: zsl for
           // the kv_color1 circle at (6,4), zsl1 for kv_color2 at (5,6), and zsl2 for kv_color3 at
           // (7,6).
           if( !inservice ) {
                    g.setColor(Color.black);
                }
                else{
               g.setColor(this.getkv_color1());
                }

                GraphicsUtil.drawOval(g, (x + 6) * gs ,
                ((y + 4) * gs),
                (4 * gs),
                (4 * gs), auxint);

                if (this.getzsl() != 0) {
                GraphicsUtil.drawOval(g, (int) ((x + 6.5) * gs ),
                (int) ((y + 4.5) * gs ),
                (3 * gs),
                (3 * gs), auxint);

            }

                if( !inservice ) {
                    g.setColor(Color.black);
                }
                else{
                g.setColor(this.getkv_color2());
                }

                GraphicsUtil.drawOval(g, (x + 5) * gs ,
                ((y + 6) * gs ),
                (4 * gs),
                (4 * gs), auxint);

                if (this.getzsl1() != 0) {
                GraphicsUtil.drawOval(g, (int) ((x + 5.5) * gs ),
                (int) ((y + 6.5) * gs ),
                (3 * gs),
                (3 * gs), auxint);

            }
                if( !inservice ) {
                g.setColor(Color.black);
                }
                else{
                 g.setColor(this.getkv_color3());
                }

                GraphicsUtil.drawOval(g, (x + 7) * gs ,
                ((y + 6) * gs),
                (4 * gs),
                (4 * gs), auxint);

                 if (this.getzsl2() != 0) {
                GraphicsUtil.drawOval(g, (int) ((x + 7.5) * gs ),
                (int) ((y + 6.5) * gs ),
                (3 * gs),
                (3 * gs), auxint);

            }

            }

            if( !inservice ) {
                g.setColor(Color.white);
            }
            else{
                g.setColor(this.TextColor2);
            }

            // In this layout the name goes at cell (0,12) instead of (2,4), with the same gs bands
            // for fonts.
            if (gs >= 4 && gs < 8) {
                g.setFont(Font9);
                g.drawString(auxs, x * gs ,
                        ((y + 12) * gs));
            }
            if (gs >= 8 && gs < 14) {
                g.setFont(Font11);
                g.drawString(auxs, x  * gs ,
                        ((y + 12) * gs));
            }
            if (gs >= 14 && gs < 18) {
                g.setFont(Font14);
                g.drawString(auxs, x  * gs ,
                        ((y + 12) * gs));
            }

        }

         // Flow values use their own font bands: Font8 for gs 4-7, Font9 for 8-9, and Font10 above
         // that.
         if (gs >= 4) { //numbers

                     if (gs >= 4 && gs < 8) {
                         g.setFont(Font8);
                     } else if (gs >= 8 && gs < 10) {
                         g.setFont(Font9);
                     } else {
                         g.setFont(Font10);
                     }


                    // Values are drawn only when Modifiedstate is false and the transformer is in
                    // service.
                    if( !Modifiedstate && getinservice()){

                // The three label anchors are the pin cells: anchor 1 is pin A, 2 is pin P and 3
                // is pin Q, which in this layout means (1,8), (8,14) and (8,2). With swapPS,
                // anchors 1 and 2 trade cells, matching the pin lists chosen for relative1 and
                // relative2 below, so each value stays next to its own pin.
                if(verhor){
                      if (swapPS)
                      {
                         y1 = y+14;
                         x1 = x +8;
                         x2=x+1;
                         y2 = y+8;
                         x3=x+8;
                         y3=y+2;



                      }else {
                   x1 = x + 1;
                   y1 = y + 8;
                   x2=x+8;
                   y2 = y+14;
                   x3=x+8;
                   y3=y+2;

                      }

                }else{
                      if (swapPS)
                      {
                         y1 = y+8;
                         x1 = x +2;
                         x2=x+8;
                         y2 = y+1;
                         x3=x+14;
                         y3=y+8;



                      }else {
                   x1 = x + 8;
                   y1 = y + 1;
                   x2=x+2;
                   y2 = y+8;
                   x3=x+14;
                   y3=y+8;

                      }
                }

                       // Unlike SimulateSetUpFlows, this test also counts q12 and q21, so a purely
                       // reactive 1-2 flow still gets labels.
                       double counterflow=Math.abs(p12)+Math.abs(p21)+Math.abs(q21)+Math.abs(q12);

                        // Same loading ratio and thresholds as in SimulateSetUpFlows; each label
                        // block below then sets its own colour before drawing.
                        double belastung1=Math.sqrt((Math.abs(p21)*Math.abs(p21))+(Math.abs(q21)*Math.abs(q21)) );
                        double belastung2=Math.sqrt((Math.abs(p12)*Math.abs(p12))+(Math.abs(q12)*Math.abs(q12)) );
                        double belastung=(Math.max(belastung1,belastung2)/(this.getsmax()*this.sc))*sref;

                            if (belastung>=1){
                                g.setColor(Color.red);
                            }else if(belastung>=0.9 ){
                                g.setColor(Color.magenta);
                            }else if(belastung>=0.5 ){
                                g.setColor(Color.orange);
                            }else {
                                g.setColor(Color.green);
                            }

                    if (counterflow != 0) {


                        // With swapPS, winding 1 sits on OPin[0], so its label position comes from
                        // that pin's connections. relative1 is false when nothing else is
                        // connected there, and the label is then skipped.
                        if (swapPS) {
                             relative1 = InformRelativePosition(OPin[0].ConnComps);
                         }else{
                            relative1=  InformRelativePosition(IPin[0].ConnComps);
                         }


                         if (relative1) {
                             // information goes outside the element

                                 posx = (int) ((x1 - 0.5) * gs);
                                 // The pixel anchor sits half a cell left of the pin column. For
                                 // example, x1 9 and gs 10 give posx 85, and y1 8 gives posy 80;
                                 // the text starts 4 cells further left.
                                 posy = y1 * gs;

                                 // When above is true, the value is drawn at posy+1.2*gs and its
                                 // arrow spans posy to posy+2*gs. Otherwise both move to the other
                                 // side: text at posy-2.2*gs and the arrow between posy and
                                 // posy-2*gs.
                                 if( above ){
                                     g.setColor(this.Color1);
                                     // Winding 1 shows the magnitude of p12+p13 scaled by sref;
                                     // p12 0.3 and p13 0.2 with sref 100 give 50. A positive sum
                                     // draws the arrow from posy+2*gs to posy, a negative one from
                                     // posy to posy+2*gs, and an exact zero draws none.
                                     if ( (p21 != 0) || (p12 != 0) || (p31 != 0) || (p13 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(p12+p13)*sref, 10, 2), posx - 4 * gs, (int) (posy + 1.2 * gs));
                                    }

                                    if ((p12+p13) > 0 && (p12+p13) != 0) {
                                       GraphicsUtil.drawArrow(g, posx, posy + 2 * gs, posx, posy, 1, (int) (gs * 0.3));
                                     }else if ((p12+p13) < 0 && (p12+p13) != 0) {
                                       GraphicsUtil.drawArrow(g, posx, posy , posx, posy+2*gs, 1, (int) (gs * 0.3));
                                     }

                                     // Reactive values go one line below the active value in
                                     // TextColor1, with their arrow one cell to the right, using
                                     // the same sign rule on q12+q13.
                                     if( ShowReactive ){

                                     g.setColor(this.TextColor1);
                                       if ( (q21 != 0) || (q12 != 0) || (q31 != 0) || (q13 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(q12+q13)*sref, 10, 2), posx - 4 * gs, (int) (posy + 2.2 * gs));
                                    }

                                       if ((q12+q13) > 0 && (q12+q13) != 0) {
                                       GraphicsUtil.drawArrow(g, posx+gs, posy + 2 * gs, posx+gs, posy, 1, (int) (gs * 0.3));
                                   }else if ((q12+q13) < 0 && (q12+q13) != 0) {
                                       GraphicsUtil.drawArrow(g, posx+gs, posy , posx+gs, posy+2*gs, 1, (int) (gs * 0.3));
                                   }


                                   }
                                 }else{

                                     // Mirror of the block above for above false: the text sits
                                     // above the anchor and the arrows extend upward.
                                     g.setColor(this.Color1);
                                     if ( (p21 != 0) || (p12 != 0) || (p31 != 0) || (p13 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(p12+p13)*sref, 10, 2), posx - 4 * gs, (int) (posy - 2.2 * gs));
                                    }

                                    if (p12+p13 > 0 && (p12+p13) != 0) {
                                        GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx, posy, 1, (int) (gs * 0.3));
                                      } else if (p12+p13 < 0 && (p12+p13) != 0) {
                                        GraphicsUtil.drawArrow(g, posx, posy, posx, posy - 2 * gs, 1, (int) (gs * 0.3));
                                     }

                                    if( ShowReactive ){

                                     g.setColor(this.TextColor1);
                                       if ( (q21 != 0) || (q12 != 0) || (q31 != 0) || (q13 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(q12+q13)*sref, 10, 2), posx - 4 * gs, (int) (posy - 1.2 * gs));
                                    }

                                       if ((q12+q13) > 0 && (q12+q13) != 0) {
                                       GraphicsUtil.drawArrow(g, posx+gs, posy - 2 * gs, posx+gs, posy, 1, (int) (gs * 0.3));
                                   }else if ((q12+q13) < 0 && (q12+q13) != 0) {
                                       GraphicsUtil.drawArrow(g, posx+gs, posy , posx+gs, posy-2*gs, 1, (int) (gs * 0.3));
                                   }


                                   }

                                 }

                        }
                        //Flecha y2



                         if (swapPS) {
                             // Winding 2 label uses pin P normally and pin A when swapPS is set.
                             // It shows |p21+p23|*sref and |q21+q23|*sref with the same placement
                             // rules.
                             relative2 = InformRelativePosition(IPin[0].ConnComps);
                         }else{
                            relative2=  InformRelativePosition(OPin[0].ConnComps);
                         }

                         if (relative2 ) {

                                 posx = (int)((x2-0.5)*gs);
                                 posy = y2*gs;
                           if(  above  )
                            {
                              g.setColor(this.Color1);
                              if ( (p21 != 0) || (p12 != 0) || (p32 != 0) || (p23 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(p21+p23)*sref, 10, 2), posx - 4 * gs, (int) (posy + 1.2 * gs));
                               }

                               if( (p21+p23)>0 && (p21+p23)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx, posy+2*gs , posx, posy,1, (int)(gs*0.3));
                              }else if( (p21+p23)<0 && (p21+p23)!=0 ){
                                 GraphicsUtil.drawArrow(g, posx, posy , posx, posy+2*gs,1, (int)(gs*0.3));
                              }

                              if( ShowReactive ){

                                  g.setColor(this.TextColor1);
                                  if ( (q21 != 0) || (q12 != 0) || (q32 != 0) || (q23 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(q21+q23)*sref, 10, 2), posx - 4 * gs, (int) (posy + 2.2 * gs));
                               }

                                if( (q21+q23)>0 && (q21+q23)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx+gs, posy+2*gs , posx+gs, posy,1, (int)(gs*0.3));
                              }else if( (q21+q23)<0 && (q21+q23)!=0 ){
                                 GraphicsUtil.drawArrow(g, posx+gs, posy , posx+gs, posy+2*gs,1, (int)(gs*0.3));
                              }

                              }

                            }else{
                               g.setColor(this.Color1);
                               if ( (p21 != 0) || (p12 != 0) || (p32 != 0) || (p23 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(p21+p23)*sref, 10, 2), posx - 4 * gs, (int) (posy - 2.2 * gs));
                               }

                                if( (p21+p23)>0 && (p21+p23)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx, posy-2*gs , posx, posy,1, (int)(gs*0.3));
                              }else if( (p21+p23)<0 && (p21+p23)!=0 )  {
                                 GraphicsUtil.drawArrow(g, posx, posy , posx, posy-2*gs,1, (int)(gs*0.3));
                              }

                               if( ShowReactive ){

                                  g.setColor(this.TextColor1);
                                  if ( (q21 != 0) || (q12 != 0) || (q32 != 0) || (q23 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(q21+q23)*sref, 10, 2), posx - 4 * gs, (int) (posy - 1.2 * gs));
                               }

                                if( (q21+q23)>0 && (q21+q23)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx+gs, posy-2*gs , posx+gs, posy,1, (int)(gs*0.3));
                              }else if( (q21+q23)<0 && (q21+q23)!=0 )  {
                                 GraphicsUtil.drawArrow(g, posx+gs, posy , posx+gs, posy-2*gs,1, (int)(gs*0.3));
                              }

                               }

                            }



                         }


                        // information goes outside the element
                             relative3=  InformRelativePosition(OPin[1].ConnComps);

                         // Winding 3 always uses OPin[1], since swapPS never moves pin Q. It shows
                         // |p31+p32|*sref and, when ShowReactive is set, |q31+q32|*sref.
                         if (relative3) {
                                 posx = (int)((x3-0.5)*gs);
                                 posy = y3*gs;

                              if(  above  )
                            {
                              g.setColor(this.Color1);
                              if ( (p13 != 0) || (p31 != 0) || (p23 != 0) || (p32 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(p31+p32)*sref, 10, 2), posx - 4 * gs, (int) (posy + 1.2 * gs));
                               }

                                if( (p31+p32)>0 && (p31+p32)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx, posy+2*gs , posx, posy,1, (int)(gs*0.3));
                              }else if( (p31+p32)<0 && (p31+p32)!=0 )  {
                                 GraphicsUtil.drawArrow(g, posx, posy , posx, posy+2*gs,1, (int)(gs*0.3));
                              }

                              if( ShowReactive ){

                                  g.setColor(this.TextColor1);
                                  if ((q13 != 0) || (q31 != 0) || (q23 != 0) || (q32 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(q31+q32)*sref, 10, 2), posx - 4 * gs, (int) (posy + 2.2 * gs));
                               }

                                 if( (q31+q32)>0 && (q31+q32)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx+gs, posy+2*gs , posx+gs, posy,1, (int)(gs*0.3));
                              }else if( (q31+q32)<0 && (q31+q32)!=0 )  {
                                 GraphicsUtil.drawArrow(g, posx+gs, posy , posx+gs, posy+2*gs,1, (int)(gs*0.3));
                              }

                              }
                            }else{
                               g.setColor(this.Color1);
                                if ( (p13 != 0) || (p31 != 0) || (p23 != 0) || (p32 != 0))  {
                                        g.drawString(StringUtil.printf(Math.abs(p31+p32)*sref, 10, 2), posx - 4 * gs, (int) (posy - 2.2 * gs));
                               }

                                if( (p31+p32)>0 && (p31+p32)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx, posy-2*gs , posx, posy,1, (int)(gs*0.3));
                              }else if( (p31+p32)<0 && (p31+p32)!=0 )  {
                                 GraphicsUtil.drawArrow(g, posx, posy , posx, posy-2*gs,1, (int)(gs*0.3));
                              }

                               if( ShowReactive ){

                                  g.setColor(this.TextColor1);
                                  if ((q13 != 0) || (q31 != 0) || (q23 != 0) || (q32 != 0)) {
                                        g.drawString(StringUtil.printf(Math.abs(q31+q32)*sref, 10, 2), posx - 4 * gs, (int) (posy - 1.2 * gs));
                               }

                              if( (q31+q32)>0 && (q31+q32)!=0  ){
                                 GraphicsUtil.drawArrow(g, posx+gs, posy-2*gs , posx+gs, posy,1, (int)(gs*0.3));
                              }else if( (q31+q32)<0 && (q31+q32)!=0 )  {
                                 GraphicsUtil.drawArrow(g, posx+gs, posy , posx+gs, posy-2*gs,1, (int)(gs*0.3));
                              }


                              }

                            }



                         }

                        }
                }


         }
        } else {


            // In the simulation view, each arrow with a non-zero start column is drawn in auxcolor
            // over half of its span. cycle selects the first half, from start to midpoint;
            // otherwise the second half, from midpoint to end, is drawn. Example: start (4,8), end
            // (8,8), x 10 and gs 5 give a midpoint at cell 6, so the cycle frame draws from pixel
            // 70 to 80 and the other frame from 80 to 90.
            if (simx1traf12 != 0) {


                g.setColor(auxcolor);
                if( cycle )
                {
                      GraphicsUtil.drawArrow(g, (int) ((x + simx1traf12) * gs), (int) ((y + simy1traf12) * gs),
                        (int) ((x + ((simx2traf12 + simx1traf12) / 2)) * gs), (int) ((y + ((simy2traf12 + simy1traf12) / 2)) * gs), 1, (int)(1.5*gs));

                }
                else{
                       GraphicsUtil.drawArrow(g, (int) ((x + ((simx2traf12 + simx1traf12) / 2)) * gs), (int) ((y + ((simy2traf12 + simy1traf12) / 2)) * gs),
                       (int) ((x + simx2traf12) * gs),(int)((y + simy2traf12) * gs), 1, (int)(1.5*gs));
                }



            }
            // The winding 3 and winding 2 arrows follow the same half-span rule with their own
            // coordinates, all in the single auxcolor.
            if (simx1traf13 != 0) {


                g.setColor(auxcolor);
                        if( cycle )
                {
                      GraphicsUtil.drawArrow(g, (int) ((x + simx1traf13) * gs), (int) ((y + simy1traf13) * gs),
                        (int) ((x + ((simx2traf13 + simx1traf13) / 2)) * gs), (int) ((y + ((simy2traf13 + simy1traf13) / 2)) * gs), 1, (int)(1.5*gs));

                }
                else{
                       GraphicsUtil.drawArrow(g, (int) ((x + ((simx2traf13 + simx1traf13) / 2)) * gs), (int) ((y + ((simy2traf13 + simy1traf13) / 2)) * gs),
                       (int) ((x + simx2traf13) * gs),(int)((y + simy2traf13) * gs), 1, (int)(1.5*gs));
                }
            }
            if (simx1traf23 != 0) {


                g.setColor(auxcolor);
                if( cycle )
                {
                      GraphicsUtil.drawArrow(g, (int) ((x + simx1traf23) * gs), (int) ((y + simy1traf23) * gs),
                        (int) ((x + ((simx2traf23 + simx1traf23) / 2)) * gs), (int) ((y + ((simy2traf23 + simy1traf23) / 2)) * gs), 1, (int)(1.5*gs));

                }
                else{
                       GraphicsUtil.drawArrow(g, (int) ((x + ((simx2traf23 + simx1traf23) / 2)) * gs), (int) ((y + ((simy2traf23 + simy1traf23) / 2)) * gs),
                       (int) ((x + simx2traf23) * gs),(int)((y + simy2traf23) * gs), 1, (int)(1.5*gs));
                }

            }
    }

    }

    /**
     * Visibility test against the area (x1,y1)-(x2,y2). The hitbox is widened by 3 cells on each
     * side, and the result is true when its top-left or bottom-right corner lies inside the area,
     * bounds included. Example: Pos (10,10) with a hitbox at offset (0,0) sized 12x6 gives corners
     * (7,7) and (25,19); area (0,0)-(20,20) contains (7,7), so the result is true. A box whose two
     * corners both fall outside returns false even when it crosses the area.
     */
    @Override
    public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {

        boolean aux = true;

        int cx1 = Pos.x + HitBox.x - 3;
        int cy1 = Pos.y + HitBox.y - 3;
        int cx2 = Pos.x + HitBox.x + HitBoxSize.width + 3;
        int cy2 = Pos.y + HitBox.y + HitBoxSize.height + 3;


        if ((x1 <= cx1 && y1 <= cy1 && cx1 <= x2 && cy1 <= y2)
                || (x1 <= cx2 && y1 <= cy2 && cx2 <= x2 && cy2 <= y2)) {
            aux = true;
        } else {
            aux = false;
        }

        return aux;
    }

    /**
     * Writes a plain-text block: a "describe component" header, one " key value" line per field
     * and an "end describe" trailer. The derived ratios t_re..t_re2, the flows and the connection
     * names are not written. The sn values appear under the keys sn, sn1 and sn2, and pcu under
     * "pcu".
     */
    @Override
    public void Save(PrintStream myPrintStream) {


        myPrintStream.println("describe component " + ClassName);
        myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
        myPrintStream.println(" Name " + ComponentName);
        myPrintStream.println(" type " + inv_type);
                myPrintStream.println(" alias " + alias);
                 myPrintStream.println(" owner " + inv_owner);
                 myPrintStream.println(" ctrla " + ctrla);
                      myPrintStream.println(" cost " + inv_cost);
                     myPrintStream.println(" coym " + coym);
                     myPrintStream.println(" un1 " + un[0]);
                      myPrintStream.println(" un2 " + un[1]);
                       myPrintStream.println(" un3 " + un[2]);
                     myPrintStream.println(" ur1 " + ur[0]);
                      myPrintStream.println(" ur2 " + ur[1]);
                      myPrintStream.println(" ur3 " + ur[2]);
                       myPrintStream.println(" smax " + smax);
                      myPrintStream.println(" sn " + sn);
                      myPrintStream.println(" sn1 " + sn1);
                      myPrintStream.println(" sn2 " + sn2);
                      myPrintStream.println(" lifetime " + life_time);
                     myPrintStream.println(" entryperiod " + entry_period);
                     myPrintStream.println(" exitperiod " + exit_period);
                      myPrintStream.println(" entrymonth " + entry_month);
                     myPrintStream.println(" exitmonth " + exit_month);
                     myPrintStream.println(" pfe " + pfe);
                    myPrintStream.println(" pcu " + pcu);
                      myPrintStream.println(" pcu13 " + pcu13);
                     myPrintStream.println(" pcu23 " + pcu23);
                     myPrintStream.println(" uk12 " + uk12);
                       myPrintStream.println(" uk13 " + uk13);
                     myPrintStream.println(" uk23 " + uk23);
                     myPrintStream.println(" i0 " + i0);
                     myPrintStream.println(" incomep " + m_incomep);
                     myPrintStream.println(" incomeq " + m_incomeq);
                     myPrintStream.println(" z0z1 " + z0_z1);
                    myPrintStream.println(" r0x0 " + r0_x0);
                     myPrintStream.println(" verhor " + verhor);
                    myPrintStream.println(" swapPS " + swapPS);
                    myPrintStream.println(" planning " + planning);
                    myPrintStream.println(" project " + project);
                    myPrintStream.println(" alternative " + alternative);
                    myPrintStream.println(" suggest " + suggest);
                    myPrintStream.println(" lado " + lado);
                    myPrintStream.println(" ladotap " + ladotap);
                    myPrintStream.println(" sc " + sc);
                    myPrintStream.println(" zsl " + zsl);
                    myPrintStream.println(" zsl1 " + zsl1);
                    myPrintStream.println(" zsl2 " + zsl2);
                    myPrintStream.println(" zslg " + zslg);
                    myPrintStream.println(" maxt " + maxt);
                    myPrintStream.println(" maxt1 " + maxt1);
                    myPrintStream.println(" maxt2 " + maxt2);
                    myPrintStream.println(" maxtg " + maxtg);
                    myPrintStream.println(" sollt " + sollt);
                    myPrintStream.println(" sollt1 " + sollt1);
                    myPrintStream.println(" sollt2 " + sollt2);
                    myPrintStream.println(" solltg " + solltg);
                        myPrintStream.println(" inservice  " + inservice);
               myPrintStream.println("end describe");
    }


       /**
        * Inserts one row into the ThreeWindingTrafo table through the shared DeepEditFrame.con
        * connection. Numbers enter the SQL text through String.valueOf and booleans as 1 or 0,
        * while twelve text values are bound to the '?' marks in order of appearance. The U1..U3
        * columns receive getun1..getun3, delta1 and delta2 receive getdelta2 and getdelta3,
        * sn1..sn3 receive sn, sn1 and sn2, and pcu12 receives pcu.
        */
       @Override
    public void SaveDatabase() throws SQLException{
        int x = 0;
        PreparedStatement stmt;
        String query;
        // text values are bound as parameters, numbers are written inline
        query = "INSERT INTO " + "ThreeWindingTrafo" + " (" + "XPos, YPos, Name, type, alias, owner, ctrla, cost, coym, un1, un2, un3, ur1, ur2, ur3, smax," + "sc, " + "sn1, sn2, sn3, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, incomep, incomeq, "
                + "uk12, uk13, uk23, pcu12, pcu13, pcu23, lado, ladotap, pfe, i0, z0z1, r0x0, " + "verhor, " + "swapPS, planning, zsl, zsl1, zsl2, maxt, maxt1, maxt2, sollt, sollt1, sollt2, U1,U2,U3,delta1,delta2,p12,q12,p21,q21,p13,q13,p31,q31,p23,q23,p32,q32,project,alternative,suggest,con1,con2,con3,inservice, zslg,maxtg,solltg" + ") VALUES (" + String.valueOf(Pos.x) + "," + String.valueOf(Pos.y) + "," + "?," + "?," + "?," + "?," + "?," + String.valueOf(inv_cost) + "," + String.valueOf(coym) + "," + String.valueOf(un[0]) + "," + String.valueOf(un[1]) + "," + String.valueOf(un[2]) + "," + String.valueOf(ur[0]) + "," + String.valueOf(ur[1]) + "," + String.valueOf(ur[2]) + "," + String.valueOf(smax) + "," + String.valueOf(sc) + "," + String.valueOf(sn) + "," + String.valueOf(sn1) + "," + String.valueOf(sn2) + "," + String.valueOf(life_time) + "," + String.valueOf(entry_period) + "," + String.valueOf(exit_period) + "," + String.valueOf(entry_month) + "," + String.valueOf(exit_month) + "," + String.valueOf(m_incomep)+","+String.valueOf(m_incomeq)
                + "," + String.valueOf(uk12) + "," + String.valueOf(uk13) + "," + String.valueOf(uk23) + "," + String.valueOf(pcu) + "," + String.valueOf(pcu13) + "," + String.valueOf(pcu23) + "," + "?," + "?," + String.valueOf(pfe) + "," + String.valueOf(i0) + "," + String.valueOf(z0_z1) + "," + String.valueOf(r0_x0) + "," + ((verhor) ? 1 : 0) + "," + ((swapPS) ? 1 : 0) + "," + String.valueOf(planning) + "," + String.valueOf(zsl) + "," + String.valueOf(zsl1) + "," + String.valueOf(zsl2) + "," + String.valueOf(maxt) + "," + String.valueOf(maxt1) + "," + String.valueOf(maxt2) + "," + String.valueOf(sollt) + "," + String.valueOf(sollt1) + "," + String.valueOf(sollt2) + "," + String.valueOf(getun1()) + "," + String.valueOf(getun2()) + "," + String.valueOf(getun3()) + "," + String.valueOf(getdelta2()) + "," + String.valueOf(getdelta3())+ "," + String.valueOf(p12)+ "," + String.valueOf(q12)+ "," + String.valueOf(p21)+ "," + String.valueOf(q21)+ "," + String.valueOf(p13)+ "," + String.valueOf(q13)+ "," + String.valueOf(p31)+ "," + String.valueOf(q31)+ "," + String.valueOf(p23)+ "," + String.valueOf(q23)+ "," + String.valueOf(p32)+ "," + String.valueOf(q32) +",?,?,"+ ((suggest) ? 1 : 0)+ ",?,?,?," + ((inservice) ? 1 : 0)+ "," +String.valueOf(zslg)+","+String.valueOf(maxtg)+","+String.valueOf(solltg)+ ")";
        stmt = DeepEditFrame.con.prepareStatement(query);
        // Indexes 1-5 fill the five marks after YPos: name, type, alias, owner and ctrla. Adding
        // or moving a text column means renumbering every later index.
        stmt.setString(1, ComponentName);
        stmt.setString(2, inv_type);
        stmt.setString(3, alias);
        stmt.setString(4, inv_owner);
        stmt.setString(5, ctrla);
        // Marks 6 and 7 are the lado and ladotap columns, between pcu23 and pfe.
        stmt.setString(6, lado);
        stmt.setString(7, ladotap);
        // Marks 8 and 9 are project and alternative, which come after the flow columns.
        stmt.setString(8, project);
        stmt.setString(9, alternative);
        // Marks 10-12 are con1..con3, between suggest and inservice. They hold whatever
        // InformAllComponents last stored.
        stmt.setString(10, con1);
        stmt.setString(11, con2);
        stmt.setString(12, con3);
        // executeUpdate returns the affected row count, kept in x. An SQLException from
        // prepareStatement or executeUpdate propagates to the caller.
        x = stmt.executeUpdate();
        stmt.close();
    }

     /**
      * Rebuilds con1..con3 and ctrla1..ctrla3 from the busbars on the pins, scanning the output
      * pins first. Without swapPS, OPin[0] fills con2/ctrla2 and OPin[1] fills con3/ctrla3; with
      * swapPS, a busbar on an output pin fills con1/ctrla1. The input pin then fills con1/ctrla1,
      * or con2/ctrla2 with swapPS. Only Busbar instances count, and only when InformInput or
      * InformOutput on them returns something other than -1.
      */
     @Override
     public void InformAllComponents() {


        int nc = 0;
        int inp = -1;
        int out = -1;

        // Names are reset to a single space first, so a pin without a matching busbar leaves that
        // slot as " ".
        setcon1(" ");
        setcon2(" ");
        setcon3(" ");
          Busbar MyBusbar = null;

        //Not thinking in multiple goals to the same bus

        for (int o = 0; o < Outputs; o++) {

            for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
                comp ConnectedComponent = (comp) OPin[o].ConnComps.elementAt(ix);
                 // MyBusbar is reassigned for every Busbar, so the getctrla calls below read the
                 // busbar currently being handled.
                 if ( ConnectedComponent instanceof Busbar ) {
                      MyBusbar=(Busbar) ConnectedComponent;
                 }
                if (ConnectedComponent != this && ConnectedComponent instanceof Busbar) {

                        // nc counts busbars across both output pins. Above two, a warning is
                        // printed when DeepEdit.PrintConnecWarnings is set, and processing
                        // continues, so later busbars overwrite earlier names.
                        nc++;
                    if( (nc > 2) && DeepEdit.PrintConnecWarnings) {
                        System.out.println(" !!!Error: mas de dos componentes al final de un Trafo de tres enrollados!!!");
                    }

                    inp = ConnectedComponent.InformInput(this);
                    if (inp != -1) {
                        if (swapPS) {
                            setcon1(ConnectedComponent.ComponentName);
                            ctrla1=MyBusbar.getctrla();
                        }else if(o==0){
                          setcon2(ConnectedComponent.ComponentName);
                          ctrla2=MyBusbar.getctrla();
                        }else{
                            setcon3(ConnectedComponent.ComponentName);
                        ctrla3=MyBusbar.getctrla();
                    }

                    }

                    // If a busbar reports this both as input and as output, this second check
                    // repeats the same assignment.
                    out = ConnectedComponent.InformOutput(this);
                    if (out != -1) {

                       if (swapPS) {
                            setcon1(ConnectedComponent.ComponentName);
                            ctrla1=MyBusbar.getctrla();
                        }else if(o==0){
                          setcon2(ConnectedComponent.ComponentName);
                          ctrla2=MyBusbar.getctrla();
                    }else{
                        setcon3(ConnectedComponent.ComponentName);
                        ctrla3=MyBusbar.getctrla();
                    }

                    }

                }

            }
        }

        // The counter restarts so the input pin is checked against its own limit of one busbar.
        nc=0;

        for (int i = 0; i < Inputs; i++) {
            for (int ix = 0; ix < IPin[i].ConnComps.size(); ix++) {

                comp ConnectedComponent = (comp) IPin[i].ConnComps.elementAt(ix);
                 if (ConnectedComponent != this && ConnectedComponent instanceof Busbar) {
                        MyBusbar=(Busbar) ConnectedComponent;
                        nc++;
                    if( (nc > 1) && DeepEdit.PrintConnecWarnings) {
                        System.out.println(" !!!Error: mas de una componente al final de una linea Inputs= "+ Inputs);
                    }





                    inp = ConnectedComponent.InformInput(this);
                    if (inp != -1) {

                        if (swapPS) {
                            setcon2(ConnectedComponent.ComponentName);
                            ctrla2=MyBusbar.getctrla();
                        }else{
                        setcon1(ConnectedComponent.ComponentName);
                        ctrla1=MyBusbar.getctrla();
                    }

                    }

                    out = ConnectedComponent.InformOutput(this);
                    if (out != -1) {

                         if (swapPS) {
                            setcon2(ConnectedComponent.ComponentName);
                            ctrla2=MyBusbar.getctrla();
                        }else{
                        setcon1(ConnectedComponent.ComponentName);
                        ctrla1=MyBusbar.getctrla();
                    }

                    }

                }

            }
        }
    }

    /**
     * Sets the active-power income from spot prices. It scans all pins for busbars whose getName()
     * equals con1 or con2 and takes their getspot_p() as costo_1 and costo_2. It then stores
     * -(p21*costo_2) - (p12*costo_1). Example: p12 -0.5, costo_1 40, p21 0.5 and costo_2 50 give
     * -25 + 20 = -5. A price stays 0 when no busbar matches, so con1 and con2 must be current;
     * winding 3 does not enter.
     */
    public void setm_incomep() {
        Busbar MyBusbar = null;
        double costo_1 = 0;
        double costo_2 = 0;
        for (int o = 0; o < Outputs; o++) {

            for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
                comp ConnectedComponent = (comp) OPin[o].ConnComps.elementAt(ix);
                if ( ConnectedComponent instanceof Busbar ) {
                    MyBusbar=(Busbar) ConnectedComponent;
                    if (MyBusbar.getName().equals(getcon1())) {

                    costo_1 = MyBusbar.getspot_p();
                    }
                   if (MyBusbar.getName().equals(getcon2())) {

                    costo_2 = MyBusbar.getspot_p();
                    }


                }
            }
        }

        // The input pin is scanned with the same name tests, so the prices depend only on the
        // busbar names held in con1 and con2, not on which pin carries them.
        for (int i = 0; i < Inputs; i++) {
            for (int ix = 0; ix < IPin[i].ConnComps.size(); ix++) {
                comp ConnectedComponent = (comp) IPin[i].ConnComps.elementAt(ix);
                if ( ConnectedComponent instanceof Busbar ) {
                    MyBusbar=(Busbar) ConnectedComponent;
                    if (MyBusbar.getName().equals(getcon2())) {

                    costo_2 = MyBusbar.getspot_p();
                    }
                   if (MyBusbar.getName().equals(getcon1())) {

                    costo_1 = MyBusbar.getspot_p();
                    }


                }
            }
        }

        setm_incomep((-(getp21()*costo_2) -(getp12()*costo_1)));

    }

    /**
     * Reads a parameter by case-insensitive name into oData. A matched name sets the value, its
     * data type and its group (Operation, Economic or Location). An unmatched name, or a matched
     * one whose getter returns null, is copied from the stored mData entry, or else from
     * DeepEdit's default for this class. Returns false only when neither source exists; with
     * assertions enabled, the assert fails first.
     */
    @Override
    public boolean getParameterInfo(String sParameterName, ParameterData oData) {
        String sValue = null;
        DE_GeneralEnums.databaseDataType eDataType = null;
        DE_GeneralEnums.parameterGroup eGroup = null;

        // The group is preset to Operation and replaced by setValue when a value is found.
        oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);
        if(sParameterName.equalsIgnoreCase("Name")){
        sValue=this.getName();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("alias")){
        sValue=this.getalias();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("con1")){
        sValue=this.getcon1();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("con2")){
        sValue=this.getcon2();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("con3")){
        sValue=this.getcon3();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("un1")){
        sValue=String.valueOf(this.getun1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("un2")){
        sValue=String.valueOf(this.getun2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("un2")){
        sValue=String.valueOf(this.getun2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("un3")){
        sValue=String.valueOf(this.getun3());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("U1")){
        // U1..U3 read the same getters as un1..un3.
        sValue=String.valueOf(this.getun1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("U2")){
        sValue=String.valueOf(this.getun2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("U3")){
        sValue=String.valueOf(this.getun3());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("sn1")){
        // The names sn1..sn3 map to the fields sn, sn1 and sn2, one index lower, as in the full
        // constructor.
        sValue=String.valueOf(this.getsn());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("sn2")){
        sValue=String.valueOf(this.getsn1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("sn3")){
        sValue=String.valueOf(this.getsn2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("smax")){
        sValue=String.valueOf(this.getsmax());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("sc")){
        sValue=String.valueOf(this.getsc());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("inservicei")){
        sValue=String.valueOf(this.getinservicei());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("inservice")){
        sValue=String.valueOf(this.getinservice());
        eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("ur1")){
        sValue=String.valueOf(this.getur1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("ur2")){
        sValue=String.valueOf(this.getur2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("ur3")){
        sValue=String.valueOf(this.getur3());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("delta1")){
        // delta1 and delta2 are served from getdelta2 and getdelta3, the same mapping SaveDatabase
        // uses for its delta1 and delta2 columns.
        sValue=String.valueOf(this.getdelta2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("delta2")){
        sValue=String.valueOf(this.getdelta3());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("i0")){
        sValue=String.valueOf(this.geti0());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("maxt")){
        // Tap counts are int fields but are tagged DoubleValue, and setParameterInfo parses them
        // as doubles before truncating.
        sValue=String.valueOf(this.getmaxt());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("maxt1")){
        sValue=String.valueOf(this.getmaxt1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("maxt2")){
        sValue=String.valueOf(this.getmaxt2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("p12")){
        sValue=String.valueOf(this.getp12());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("p21")){
        sValue=String.valueOf(this.getp21());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("p13")){
        sValue=String.valueOf(this.getp13());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("p31")){
        sValue=String.valueOf(this.getp31());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("p23")){
        sValue=String.valueOf(this.getp23());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("p32")){
        sValue=String.valueOf(this.getp32());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("q12")){
        sValue=String.valueOf(this.getq12());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("q21")){
        sValue=String.valueOf(this.getq21());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("q13")){
        sValue=String.valueOf(this.getq13());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("q31")){
        sValue=String.valueOf(this.getq31());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("q23")){
        sValue=String.valueOf(this.getq23());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("q32")){
        sValue=String.valueOf(this.getq32());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("pcu")){
        sValue=String.valueOf(this.getpcu());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("pcu12")){
        sValue=String.valueOf(this.getpcu());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
          } else if(sParameterName.equalsIgnoreCase("pcu13")){
        sValue=String.valueOf(this.getpcu13());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
          } else if(sParameterName.equalsIgnoreCase("pcu23")){
        sValue=String.valueOf(this.getpcu23());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("pfe")){
        sValue=String.valueOf(this.getpfe());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("r0x0")){
        sValue=String.valueOf(this.getr0_x0());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("sollt")){
        sValue=String.valueOf(this.getsollt());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("sollt1")){
        sValue=String.valueOf(this.getsollt1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
         } else if(sParameterName.equalsIgnoreCase("sollt2")){
        sValue=String.valueOf(this.getsollt2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("t_im")){
        sValue=String.valueOf(this.gett_im());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("uk12")){
        sValue=String.valueOf(this.getuk12());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("uk13")){
        sValue=String.valueOf(this.getuk13());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("uk23")){
        sValue=String.valueOf(this.getuk23());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("z0z1")){
        sValue=String.valueOf(this.getz0_z1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("zsl")){
        sValue=String.valueOf(this.getzsl());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("zsl1")){
        sValue=String.valueOf(this.getzsl1());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
       } else if(sParameterName.equalsIgnoreCase("zsl2")){
        sValue=String.valueOf(this.getzsl2());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if(sParameterName.equalsIgnoreCase("type")){
        sValue=this.getinv_type();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("owner")){
        sValue=this.getinv_owner();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("lifetime")){
        sValue=String.valueOf(this.getlife_time());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if(sParameterName.equalsIgnoreCase("entryperiod")){
        sValue=String.valueOf(this.getentry_period());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("exitperiod")){
        sValue=String.valueOf(this.getexit_period());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("cost")){
        sValue=String.valueOf(this.getinv_cost());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("coym")){
        sValue=String.valueOf(this.getcoym());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if(sParameterName.equalsIgnoreCase("entrymonth")){
        sValue=String.valueOf(this.getentry_month());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("exitmonth")){
        sValue=String.valueOf(this.getexit_month());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("alternative")){
        sValue=this.getalternative();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
         } else if(sParameterName.equalsIgnoreCase("planning")){
        sValue=String.valueOf(this.getplanning());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
           } else if(sParameterName.equalsIgnoreCase("project")){
        sValue=this.getproject();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if(sParameterName.equalsIgnoreCase("incomep")){
        sValue=String.valueOf(this.getm_incomep());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
       } else if(sParameterName.equalsIgnoreCase("incomeq")){
        sValue=String.valueOf(this.getm_incomeq());
        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
       } else if(sParameterName.equalsIgnoreCase("suggest")){
        sValue=String.valueOf(this.getsuggest());
        eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
       } else if(sParameterName.equalsIgnoreCase("lado")){
        sValue=String.valueOf(this.getlado());
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
       } else if(sParameterName.equalsIgnoreCase("ladotap")){
        sValue=String.valueOf(this.getladotap());
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if(sParameterName.equalsIgnoreCase("ctrla")){
        sValue=this.getctrla();
        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if(sParameterName.equalsIgnoreCase("Xpos")){
        sValue=String.valueOf(this.getxpos());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if(sParameterName.equalsIgnoreCase("Ypos")){
        sValue=String.valueOf(this.getypos());
        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
        eGroup = DE_GeneralEnums.parameterGroup.Location;
         } else if(sParameterName.equalsIgnoreCase("swapPS")){
        sValue=String.valueOf(this.getswapPS());
        eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
        eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if(sParameterName.equalsIgnoreCase("verhor")){
        sValue=String.valueOf(this.getverhor());
        eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
        eGroup = DE_GeneralEnums.parameterGroup.Location;
       }

        if (sValue != null) {
            oData.setValue(sValue, eDataType, eGroup);
        } else {
            // mData holds values that setParameterInfo stored for names it does not handle
            // explicitly, and it is checked before the class defaults.
            ParameterData oDataOld = mData.get(sParameterName);
            if (oDataOld == null) {
                oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if (oDataOld == null) {
                    // hmmm. parameter seems to be unknown.
                    assert(false): "Why are you looking for parameter '" + sParameterName
                        + "' if it is not supported by object '" + ClassName + "?";
                    return false;
                }
            }
            oDataOld.copyParameterInto(oData);

        }


       return true;
    }

    /**
     * Writes a parameter by case-insensitive name. Numbers are parsed with Double.parseDouble, so
     * a malformed value throws NumberFormatException to the caller. Booleans use
     * Boolean.parseBoolean, where anything other than "true" in any letter case gives false. Names
     * not listed are kept in mData, and every path that does not throw returns true.
     */
    @Override
     public boolean setParameterInfo(String sParameterName, ParameterData pData) {
        String sValue = pData.getValue();
        if(sParameterName.equalsIgnoreCase("Name")){
        this.setName(sValue) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("alias")){
        this.setalias(sValue) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("con1")){
        this.setcon1(sValue) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("con2")){
        this.setcon2(sValue) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("con3")){
        this.setcon3(sValue) ;
         return true;
       } else if(sParameterName.equalsIgnoreCase("un1")){
        this.setun1(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("un2")){
        this.setun2(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("un2")){
        this.setun2(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("un3")){
        this.setun3(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("U1")){
        this.setun1(Double.parseDouble(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("U2")){
        this.setun2(Double.parseDouble(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("U3")){
        this.setun3(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("sn1")){
        // sn1..sn3 again map one index lower, to setsn, setsn1 and setsn2.
        this.setsn(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("sn2")){
        this.setsn1(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("sn3")){
        this.setsn2(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("smax")){
        this.setsmax(Double.parseDouble(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("sc")){
        this.setsc(Double.parseDouble(sValue)) ;
         return true;
         } else if(sParameterName.equalsIgnoreCase("inservicei")){
        this.setinservicei(Integer.parseInt(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("inservice")){
        this.setinservice(Boolean.parseBoolean(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("ur1")){
        this.setur1(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("ur2")){
        this.setur2(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("ur3")){
        this.setur3(Double.parseDouble(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("delta1")){
        // delta1 writes through setdelta2 and delta2 through setdelta3, mirroring
        // getParameterInfo.
        this.setdelta2(Double.parseDouble(sValue)) ;
        return true;
           } else if(sParameterName.equalsIgnoreCase("delta2")){
        this.setdelta3(Double.parseDouble(sValue)) ;
        return true;
           } else if(sParameterName.equalsIgnoreCase("i0")){
        this.seti0(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("maxt")){
        // Integer fields are parsed as double and then cast, which truncates toward zero: "7.9"
        // becomes 7 and "-1.5" becomes -1.
        this.setmaxt((int) Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("maxt1")){
        this.setmaxt1((int) Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("maxt2")){
        this.setmaxt2((int) Double.parseDouble(sValue));
         return true;
          } else if(sParameterName.equalsIgnoreCase("p12")){
        this.setp12(Double.parseDouble(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("p21")){
        this.setp21(Double.parseDouble(sValue));
        return true;
        } else if(sParameterName.equalsIgnoreCase("p13")){
        this.setp13(Double.parseDouble(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("p31")){
        this.setp31(Double.parseDouble(sValue)) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("p23")){
        this.setp23(Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("p32")){
        this.setp32(Double.parseDouble(sValue));
         return true;
        } else if(sParameterName.equalsIgnoreCase("q12")){
        this.setq12(Double.parseDouble(sValue)) ;
         return true;
       } else if(sParameterName.equalsIgnoreCase("q21")){
        this.setq21(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("q13")){
        this.setq13(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("q31")){
        this.setq31(Double.parseDouble(sValue));
         return true;
         } else if(sParameterName.equalsIgnoreCase("q23")){
        this.setq23(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("q32")){
        this.setq32(Double.parseDouble(sValue)) ;
         return true;
         } else if(sParameterName.equalsIgnoreCase("pcu")){
        this.setpcu(Double.parseDouble(sValue));
          return true;
          } else if(sParameterName.equalsIgnoreCase("pcu12")){
        this.setpcu(Double.parseDouble(sValue)) ;
        return true;
          } else if(sParameterName.equalsIgnoreCase("pcu13")){
        this.setpcu13(Double.parseDouble(sValue));
        return true;
          } else if(sParameterName.equalsIgnoreCase("pcu23")){
        this.setpcu23(Double.parseDouble(sValue));
         return true;
         } else if(sParameterName.equalsIgnoreCase("pfe")){
        this.setpfe(Double.parseDouble(sValue));
        return true;
        } else if(sParameterName.equalsIgnoreCase("r0x0")){
        this.setr0_x0(Double.parseDouble(sValue)) ;
         return true;
         } else if(sParameterName.equalsIgnoreCase("sollt")){
        this.setsollt(Double.parseDouble(sValue)) ;
         return true;
         } else if(sParameterName.equalsIgnoreCase("sollt1")){
        this.setsollt1(Double.parseDouble(sValue)) ;
         return true;
         } else if(sParameterName.equalsIgnoreCase("sollt2")){
        this.setsollt2(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("t_im")){
        // t_im is written directly here, but actualizet resets it to 0 on its next run.
        this.sett_im(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("uk12")){
        this.setuk12(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("uk13")){
        this.setuk13(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("uk23")){
        this.setuk23(Double.parseDouble(sValue)) ;
         return true;
       } else if(sParameterName.equalsIgnoreCase("z0z1")){
        this.setz0_z1(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("zsl")){
        // Setting zsl, maxt or sollt values here does not call actualizet, so the tap ratios keep
        // their old values until actualizet runs.
        this.setzsl(Double.parseDouble(sValue)) ;
         return true;
       } else if(sParameterName.equalsIgnoreCase("zsl1")){
        this.setzsl1(Double.parseDouble(sValue)) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("zsl2")){
        this.setzsl2(Double.parseDouble(sValue)) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("type")){
        this.setinv_type(sValue) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("owner")){
        this.setinv_owner(sValue) ;
        return true;
         } else if(sParameterName.equalsIgnoreCase("lifetime")){
        this.setlife_time((int) Double.parseDouble(sValue));
        return true;
        } else if(sParameterName.equalsIgnoreCase("entryperiod")){
        this.setentry_period((int) Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("exitperiod")){
        this.setexit_period((int) Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("cost")){
        this.setinv_cost(Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("coym")){
        this.setcoym(Double.parseDouble(sValue));
         return true;
        } else if(sParameterName.equalsIgnoreCase("entrymonth")){
        this.setentry_month((int) Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("exitmonth")){
        this.setexit_month((int) Double.parseDouble(sValue));
        return true;
         } else if(sParameterName.equalsIgnoreCase("alternative")){
        this.setalternative(sValue) ;
         return true;
         } else if(sParameterName.equalsIgnoreCase("planning")){
        this.setplanning((int) Double.parseDouble(sValue));
        return true;
           } else if(sParameterName.equalsIgnoreCase("project")){
        this.setproject(sValue) ;
        return true;
        } else if(sParameterName.equalsIgnoreCase("incomep")){
        this.setm_incomep(Double.parseDouble(sValue));
        return true;
       } else if(sParameterName.equalsIgnoreCase("incomeq")){
        this.setm_incomeq(Double.parseDouble(sValue));
         return true;
       } else if(sParameterName.equalsIgnoreCase("suggest")){
        this.setsuggest(Boolean.parseBoolean(sValue));
        return true;
       } else if(sParameterName.equalsIgnoreCase("lado")){
        this.setlado(sValue) ;
        return true;
       } else if(sParameterName.equalsIgnoreCase("ladotap")){
        this.setladotap(sValue) ;
         return true;
        } else if(sParameterName.equalsIgnoreCase("ctrla")){
        this.setctrla(sValue) ;
         return true;
        } else if(sParameterName.equalsIgnoreCase("Xpos")){
        this.setxpos((int) Double.parseDouble(sValue));
        return true;
        } else if(sParameterName.equalsIgnoreCase("Ypos")){
        this.setypos((int) Double.parseDouble(sValue));
         return true;
         } else if(sParameterName.equalsIgnoreCase("swapPS")){
        this.setswapPS(Boolean.parseBoolean(sValue));
        return true;
        } else if(sParameterName.equalsIgnoreCase("verhor")){
        // verhor goes through setverhor, which moves the pins in DeepEdit.PinGrid when the value
        // changes.
        this.setverhor(Boolean.parseBoolean(sValue));
        return true;
         }

        // put this new value into the temporary storage
        ParameterData pDataOld = mData.get(sParameterName);
        // An existing entry only has its value replaced. Otherwise pData itself is stored, so the
        // caller's object and the mData entry are the same reference.
        if(pDataOld != null){
            pDataOld.setValue(sValue);
        } else {
            mData.put(sParameterName, pData);
        }
        return true;
     }

}
