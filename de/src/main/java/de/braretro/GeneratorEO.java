/*
 * Models a generator component that keeps six extra site values (coneff, zonalfactor, eotype,
 * eoheight, rough, wzone) on top of the data it inherits from Generator, and carries them through
 * creation, copying, drawing, storage and editing. The constructors place the component and its
 * single output pin on the pin grid, and Copy builds a twin through the copy constructor and then
 * pushes the values across with setters. SimulateSetUpFlows turns the current p and q into a
 * loading colour kept in auxcolor, which draw reads in simulate mode, so it has to run before draw
 * for the arrow colour to match the flows. Save and SaveDatabase write the values as a text block
 * and as one SQL row. getParameterInfo and setParameterInfo map parameter names onto the same
 * getters and setters, with the inherited mData map as the fallback for names not handled here.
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
 * Generator subtype whose own state is only the six fields below; everything else it reads or
 * writes (p, q, smax, pmax, inservice, Pos, OPin, mData and the rest) lives in the superclasses.
 */
class GeneratorEO extends Generator
{
	// Additional Information
    protected double coneff=100.0;
    protected double zonalfactor=1.0;
	protected String eotype="type.0";
	protected double eoheight=10.0;
    protected double rough=0.1;
	protected String wzone="Zone.0";

	
    /**
     * Creates a new component on the grid with a fixed footprint: it calls the geometry super
     * constructor, replaces output pin 0, sets names and investment labels, loads default
     * technical limits and registers the pins last.
     */
    public GeneratorEO(Pin[][] PinGrid,int x,int y,int entryperiod,int exitperiod,int entrymonth,int exitmonth)
    {
		
		// The four extents and the counts passed here are fixed for this component type; only the
		// position and the four entry and exit values come from the caller.
		super(x,y,4,7,1,1,4,7,0,1,entryperiod,exitperiod,entrymonth,exitmonth);
		// The pin is labelled with the class name here, whereas the full constructor labels it
		// with the component's own name.
		OPin[0] = new OutputPin("GeneratorEO",3,8,0,-3,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
		setName("GeneratorEO");  
		ClassName="GeneratorEO";
		inv_type="EO";
		inv_owner="None";
		
		// Set Technical Parameters
		pmax=2.0;
		// Default limits give a symmetric reactive range of -2 to 2 around a pmax of 2 and an sn
		// of 2, with smax 3 above both, so SimulateSetUpFlows has a positive smax to divide by.
		us=1.0;
		qmax=2.0;
		qmin=-2;
		sn=2.0;
		smax=3;	
		// Called after OPin[0] has been replaced, so the pin handed to the grid is the one built
		// above rather than any pin left by the superclass.
		RegisterPins(PinGrid,x,y);
    }

    /**
     * Geometry-only constructor: it passes every dimension straight to the superclass and neither
     * creates an output pin nor registers anything on a grid, so the six own fields keep their
     * defaults.
     */
    public GeneratorEO(int x,int y,int w,int h,int xh,int yh,int wh,int hh,int i,int o,int entryperiod,int exitperiod,int entrymonth,int exitmonth)
    {
		super(x,y,w,h,xh,yh,wh,hh,i,o,entryperiod,exitperiod,entrymonth,exitmonth);
    }
    
    /**
     * Full constructor for rebuilding a component from stored values; the inherited values go to
     * the Generator constructor and the last six arguments fill this class's own fields.
     */
    public GeneratorEO(Pin[][] PinGrid,int x,int y,String Name,String type,String owner,String ctrla,
		double cost,double un1,double un2,double ssmax,int lifetime,int entryperiod,int exitperiod,
		int entrymonth,int exitmonth,double ppmin,double ppmax,double qqmin,double qqmax,double pp0,double qq0,
		double aalpha,double bbeta,double ggamma,double sn,double st,int lftype,int lftypes,
		double uus,double latitude,double longitude,boolean iinservice,double xxd,double xxd1,double xxd2,double CvPLP,
		double cconeff,double zzonalfactor,String eeotype,double eeoheight,double rrough,String wwzone)
    {
    	// entryperiod and entrymonth are passed twice, once in their usual position and again as
    	// the final two arguments, together with the first entry of MMTool.invstate() and the text
    	// "None".
    	super(x,y,Name,type,owner,ctrla,cost,un1,un2,ssmax,lifetime,entryperiod,exitperiod,
		entrymonth,exitmonth,ppmin,ppmax,qqmin,qqmax,pp0,qq0,
		aalpha,bbeta,ggamma,sn,st,lftype,lftypes,
		uus,latitude,longitude,iinservice,xxd,xxd1,xxd2,CvPLP,MMTool.invstate()[0],"None",entryperiod,entrymonth);
		// The own fields can only be assigned after super returns, since Java requires the
		// superclass constructor call to come first.
		coneff=cconeff;
		zonalfactor=zzonalfactor;
		eotype=eeotype;
		eoheight=eeoheight;
		rough=rrough;
		wzone=wwzone;
		// Unlike the grid constructor, the output pin is named after the given component name, and
		// setName is not called here.
		OPin[0] = new OutputPin(Name,3,8,0,-3,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
		ClassName="GeneratorEO";
		// Pins are registered only after OPin[0] exists and ClassName has been set.
		RegisterPins(PinGrid,x,y);
    }

    /**
     * Only forwards to the superclass copy constructor; the six own fields start at their
     * defaults, which is why Copy sets them afterwards.
     */
    public GeneratorEO(comp CompToCopy, int xo, int yo)
    {
        super(CompToCopy,xo,yo);
    }

    /**
     * Plain accessors with no range checks; any double or string, including null for the two
     * strings, is accepted and stored as given.
     */
    public double getconeff() { return(coneff); }
    public double getzonalfactor() { return(zonalfactor); }
    public String geteotype() { return(eotype); }
    public double geteoheight() { return(eoheight); }
    public double getrough() { return(rough); }
    public String getwzone() { return(wzone); }
    public void setconeff(double n) {coneff=n;}
    public void setzonalfactor(double n) {zonalfactor=n;}
    public void seteotype(String n) {eotype=n;}
    public void seteoheight(double n) {eoheight=n;}
    public void setrough(double n) {rough=n;}
    public void setwzone(String n) {wzone=n;}

    /**
     * Builds the duplicate at the new offset, then copies each inherited setting through its
     * setter, then copyGeneratorDataTo, then the six own fields, and returns the new object.
     */
    public comp Copy(int xo, int yo)
    {
		GeneratorEO NewComponent=new GeneratorEO(this, xo, yo);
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
		// The owner is not copied: a duplicate always starts with owner "None", whatever the
		// source component had.
		NewComponent.setinv_owner("None");
		NewComponent.setlatitude(getlatitude());
		NewComponent.setlongitude(getlongitude());
		NewComponent.setctrla(getctrla());
    	NewComponent.setxd(getxd());
    	NewComponent.setxd1(getxd1());
    	NewComponent.setxd2(getxd2());
    	// Runs before the six own fields are set, so if it touches those fields, the explicit
    	// setters below still decide their final values.
    	copyGeneratorDataTo(NewComponent);
		NewComponent.setconeff(getconeff());
        NewComponent.setzonalfactor(getzonalfactor());
        NewComponent.seteotype(geteotype());
        NewComponent.seteoheight(geteoheight());
        NewComponent.setrough(getrough());
        NewComponent.setwzone(getwzone());

		return(NewComponent);
	}

    /**
     * Computes a loading ratio from apparent power and stores a colour in auxcolor: at least 0.9
     * gives red, at least 0.5 gives orange, anything lower gives green. When smax is not positive,
     * auxcolor keeps whatever value it already had.
     */
    public void SimulateSetUpFlows(double sref)
    {
        double belastung;
        // Apparent power is the square root of p squared plus q squared; for example p=1.2 and
        // q=1.6 give 2.0.
        belastung=Math.sqrt(Math.abs(p)*Math.abs(p)+Math.abs(q)*Math.abs(q));
        if (getsmax()>0)
        {
            // With reactive power present the ratio is taken against smax, so 2.0/3 is about 0.67
            // and gives orange. With q exactly 0 it is taken against pmax, so p=1.9 and pmax=2
            // give 0.95 and red. If pmax is 0 and p is 0, the ratio is NaN, which fails both tests
            // and gives green. If pmax is 0 and p is not 0, the ratio is infinite and gives red.
            if (q!=0) belastung=belastung/getsmax();
            else belastung=belastung/getpmax();
            if (belastung>=0.9) auxcolor=Color.red;
            else if (belastung>=0.5) auxcolor=Color.orange;
            else auxcolor=Color.green;
        }
    }
    
    /**
     * Draws the component in one of two modes. In edit mode it draws the name, the p and q values,
     * the symbol and the pins. In simulate mode it draws only a flow arrow. Coordinates are grid
     * cells multiplied by gs pixels.
     */
    public void draw(Graphics2D g,int xp,int yp,int gs, boolean Modifiedstate, boolean Simulate,boolean cycle,double sref,int actperiod,int actmonth,int typsim)
    {
		super.draw(g,xp,yp,gs);
        // Converts the stored grid position into a position relative to the visible origin xp, yp
        // before any scaling by gs.
        int x=Pos.x-xp;
        int y=Pos.y-yp;

        if (!Simulate)
        {
            // A component out of service gets white name text; one in service uses TextColor2.
            if (inservice==false)
                g.setColor(Color.white);
            else
                g.setColor(TextColor2);

            // Draw Names
            if (gs>2 && gs<4) {g.setFont(Font8); }
            else if (gs>=4 && gs<8)
            {
                // The name is drawn only for gs from 4 up to but not including 18, with a larger
                // font at each step (gs=9 uses Font11). At gs 3 only Font8 is selected and nothing
                // is drawn, and at gs 2 or less, or 18 and more, the name is neither styled nor
                // drawn.
                g.setFont(Font9);
                g.drawString(ComponentName, (int)((x+1.0)*gs), (int)((y+0.0)*gs));
            }
            else if (gs>=8 && gs<10)
            {
                g.setFont(Font11);
                g.drawString(ComponentName, (int)((x+1.0)*gs), (int)((y+0.0)*gs));
            }
            else if (gs>=10 && gs<14)
            {
                g.setFont(Font12);
                g.drawString(ComponentName, (int)((x+1.0)*gs), (int)((y+0.0)*gs));
            }
            else if (gs>=14 && gs<18)
            {
                g.setFont(Font16);
                g.drawString(ComponentName, (int)((x+1.0)*gs), (int)((y+0.0)*gs));
            }

            // draw values
            if (gs>=6 && Modifiedstate==false && getinservice()==true)
            {
                // The numbers appear only when zoomed to gs 6 or more, the component is not in the
                // modified state and it is in service. Font10 is used from gs 12 upward.
                if (gs>=12) g.setFont(Font10); else g.setFont(Font9);
                if (inservice==false) { g.setColor(Color.black); }
                else { g.setColor(Color1); }
                // p is printed one cell row above q at column x+3; with gs=10 and x=0, y=0, p
                // lands at pixel (30, 67) and q at (30, 77).
                g.drawString(StringUtil.printf(p,7,2),(int)((x+3.00)*gs),(int)((y+6.75)*gs));
                // For typsim 1, 2, 6 and 7 the reactive value is left off, so only p is shown.
                if (typsim!=1 && typsim!=2 && typsim!=6 && typsim!=7)
                {
                    if (inservice==false) g.setColor(Color.white); else g.setColor(TextColor1);
                    g.drawString(StringUtil.printf(q,7,2),(int)((x+3.00)*gs),(int)((y+7.75)*gs));
                }
            }
            // The symbol is a vertical stem from row y+1 to y+5 at column x+3, plus two arms from
            // (x+1, y+4) and (x+5, y+4) meeting the stem at (x+3, y+3).
            if (inservice==false) { g.setColor(Color.black); } else {  g.setColor(getkv_color1()); }
            g.drawLine((x+3)*gs,(y+1)*gs,(x+3)*gs,(y+5)*gs);
            g.drawLine((x+1)*gs,(y+4)*gs,(x+3)*gs,(y+3)*gs);
            g.drawLine((x+5)*gs,(y+4)*gs,(x+3)*gs,(y+3)*gs);
            // The circle is half a cell wide with its corner at 2.75 cells, so its centre falls on
            // the hub at 3.0; with gs=10 that is a 5-pixel circle around pixel (30, 30) relative
            // to x, y.
            g.drawOval((int)((x+2.75)*gs),(int)((y+2.75)*gs),(int)(0.5*gs),(int)(0.5*gs));

            // Pins are drawn after the symbol so they sit on top of it.
            DrawOutputPins(g,x,y,gs);

        }
        // SIMULATE
        else
        {
            // In simulate mode an arrow is drawn only while p is strictly positive; at zero or
            // negative p the component shows nothing.
            if (p>0.0)
            {
                // The colour is the one last set by SimulateSetUpFlows, so without that call the
                // arrow keeps an earlier or inherited colour.
                g.setColor(auxcolor);
                // The cycle flag switches the arrow between two vertical segments, rows 4.25 to
                // 7.5 or rows 7.5 to 10.5, both on column x+3.
                if (cycle==true)
                {
                    GraphicsUtil.drawArrow(g,(int)((x+3.0)*gs),(int)((y+4.25)*gs),(int)((x+3.0)*gs),(int)((y+7.5)*gs),1,(int)(1.5*gs));
                }
                else
                {
                    GraphicsUtil.drawArrow(g,(int)((x+3.0)*gs),(int)((y+7.5)*gs),(int)((x+3.0)*gs),(int)((y+10.5)*gs),1,(int)(1.5*gs));
                }
            }
        }
    }

    /**
     * Writes the component as a text block that opens with "describe component" plus the class
     * name, has one key and value per line and closes with "end describe". The six own fields come
     * last, after CvPLP.
     */
    public void Save(PrintStream myPrintStream)
    {
		myPrintStream.println("describe component "+ClassName);
		myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" type "+inv_type);
		myPrintStream.println(" owner "+inv_owner);
		myPrintStream.println(" cost "+inv_cost);
		// Only the first entry of un is written, under the key un1.
		myPrintStream.println(" un1 "+un[0]);
		myPrintStream.println(" us  "+us);
		myPrintStream.println(" smax "+smax);
		myPrintStream.println(" lifetime "+life_time);
		myPrintStream.println(" entryperiod "+entry_period);
		myPrintStream.println(" exitperiod "+exit_period);
		myPrintStream.println(" entrymonth "+entry_month);
		myPrintStream.println(" exitmonth "+exit_month);
		
   		myPrintStream.println(" pmin "+pmin);
		myPrintStream.println(" pmax "+pmax);
		myPrintStream.println(" qmin "+qmin);
		myPrintStream.println(" qmax "+qmax);
		myPrintStream.println(" p0 "+p0);
		myPrintStream.println(" q0 "+q0);
		myPrintStream.println(" alpha "+alpha);
		myPrintStream.println(" beta "+beta);
		myPrintStream.println(" gamma "+gamma);
		myPrintStream.println(" sn  "+sn);
		myPrintStream.println(" st  "+st);
		myPrintStream.println(" lftype  "+lf_type);
		myPrintStream.println(" lftypes  "+lf_type_s);
		// Values are written with Java's default string conversion and no quoting, so a name or
		// string value containing spaces goes out unchanged on its line.
		myPrintStream.println(" latitude  "+latitude);		
		myPrintStream.println(" longitude  "+longitude);
		myPrintStream.println(" ctrla "+ctrla);
    	myPrintStream.println(" inservice "+inservice);
    	
    	// Unlike SaveDatabase, this block holds no live results such as p, q, U, delta or the spot
    	// values, and it does not hold con2.
    	myPrintStream.println(" xd "+xd);
    	myPrintStream.println(" xd1 "+xd1);
    	myPrintStream.println(" xd2 "+xd2); 
        myPrintStream.println(" CvPLP "+CvPLP);
        myPrintStream.println(" coneff "+coneff);
        myPrintStream.println(" zonalfactor "+zonalfactor);
        myPrintStream.println(" eotype "+eotype);
        myPrintStream.println(" eoheight "+eoheight);
        myPrintStream.println(" rough "+rough);
        myPrintStream.println(" wzone "+wzone);
		myPrintStream.println("end describe");
    }
    
    // Doubles single quotes so text values cannot break out of their SQL literal
    private static String sqlEscape(String s)
    {
        // String.valueOf turns a null argument into the four-letter text null before the
        // replacement, so a null field is stored as that text rather than as SQL NULL; for
        // example, it's becomes it''s.
        return String.valueOf(s).replace("'", "''");
    }
    
    /**
     * Inserts one row into the GeneratorEO table through the shared DeepEditFrame.con connection.
     * The query is built by concatenation, so the order of the VALUES list must match the column
     * list exactly when either one changes.
     */
    public void SaveDatabase() throws SQLException
    {
		int x=0;
    	Statement stmt = DeepEditFrame.con.createStatement();
    	// String columns are wrapped in single quotes and passed through sqlEscape, numbers go
    	// through String.valueOf, and inservice is written as 1 or 0. The U and delta columns take
    	// getun2() and getdelta2().
    	String query = "INSERT INTO GeneratorEO (XPos,YPos,Name,type,owner,ctrla,cost,un1,smax,lifetime,entryperiod,exitperiod,entrymonth, exitmonth,pmin,pmax,qmin,qmax,p0,q0,alpha,beta,gamma,sn,st,lftype,lftypes,us,latitude,longitude,U,delta,p,q,spotp,spotq,con2,inservice,xd,xd1,xd2,CvPLP,coneff,zonalfactor,eotype,eoheight,rough,wzone)" +
                                        " VALUES ("+String.valueOf(Pos.x)+","+String.valueOf(Pos.y)+",'"+sqlEscape(ComponentName)+"','"+
														sqlEscape(inv_type)+"','"+sqlEscape(inv_owner)+"','"+sqlEscape(ctrla)+"',"+String.valueOf(inv_cost)+","+
														String.valueOf(un[0])+","+String.valueOf(smax)+","+
														String.valueOf(life_time)+","+
														String.valueOf(entry_period)+","+String.valueOf(exit_period)+","+
														String.valueOf(entry_month)+","+String.valueOf(exit_month)+","+
														String.valueOf(pmin)+","+String.valueOf(pmax)+","+String.valueOf(qmin)+","+
														String.valueOf(qmax)+","+String.valueOf(p0)+","+String.valueOf(q0)+","+
														String.valueOf(alpha)+","+String.valueOf(beta)+","+String.valueOf(gamma)+","+
														String.valueOf(sn)+","+String.valueOf(st)+","+
														String.valueOf(lf_type)+","+String.valueOf(lf_type_s)+","+String.valueOf(us)+","+
														String.valueOf(latitude)+","+String.valueOf(longitude)+","+
														String.valueOf(getun2())+","+String.valueOf(getdelta2())+","+
														String.valueOf(p)+","+String.valueOf(q)+","+String.valueOf(spot_p)+","+String.valueOf(spot_q)+",'"+sqlEscape(con2)+"',"+
														(inservice==true?1:0)+","+
														String.valueOf(xd)+","+String.valueOf(xd1)+","+String.valueOf(xd2)+","+String.valueOf(CvPLP)+","+String.valueOf(coneff)+","+String.valueOf(zonalfactor)+",'"+sqlEscape(eotype)+"',"+String.valueOf(eoheight)+","+String.valueOf(rough)+",'"+sqlEscape(wzone)+"')";
    	// executeUpdate returns the count of affected rows, which is kept in x.
    	x=stmt.executeUpdate(query);
    	stmt.close();
    }
    
    
    /**
     * Reports one named parameter into oData. Each known name sets a value string, a data type and
     * a group. Names not matched here are served from the object's mData entry, then from
     * DeepEdit's class defaults, and the method returns false only when all three lookups fail.
     */
    public boolean getParameterInfo(String sParameterName, ParameterData oData)
    {
        String sValue = null;
        DE_GeneralEnums.databaseDataType eDataType = null;
        DE_GeneralEnums.parameterGroup eGroup = null;

        // The group is set to Operation up front; on the matched path setValue passes the branch's
        // own group again.
        oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);	

        // Names are compared ignoring case. The groups run as follows: electrical and state values
        // are Operation, type through gamma are Economic, ctrla through Ypos are Location, and
        // source plus the six own fields are Specific. Integer fields report IntegerValue, and
        // inservice reports BooleanValue.
        if(sParameterName.equalsIgnoreCase("Name"))
                { sValue = getName(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("con2")) 
                { sValue = getcon2(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("alias")) 
                { sValue = getalias(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("p")) 
                { sValue = String.valueOf(getp()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("q"))
                { sValue = String.valueOf(getq()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("p0"))
                { sValue = String.valueOf(getp0()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("q0"))
                { sValue = String.valueOf(getq0()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("un1"))
                { sValue = String.valueOf(getun1()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("us"))
                { sValue = String.valueOf(getus()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("smax"))
                { sValue = String.valueOf(getsmax()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("pmin"))
                { sValue = String.valueOf(getpmin()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("pmax"))
                { sValue = String.valueOf(getpmax()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("qmin"))
                { sValue = String.valueOf(getqmin()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("qmax"))
                { sValue = String.valueOf(getqmax()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("sn"))
                { sValue = String.valueOf(getsn()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("st"))
                { sValue = String.valueOf(getst()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("lftype"))
                { sValue = String.valueOf(getlf_type()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("lftypes"))
                { sValue = String.valueOf(getlf_type_s()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("U"))
                { sValue = String.valueOf(getub()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("delta"))
                { sValue = String.valueOf(getdelta1()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
                else if(sParameterName.equalsIgnoreCase("spotp"))
                { sValue = String.valueOf(getspot_p()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("spotq"))
                { sValue = String.valueOf(getspot_q()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("inservicei"))
                { sValue = String.valueOf(getinservicei()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("inservice"))
                { sValue = String.valueOf(getinservice()); eDataType = DE_GeneralEnums.databaseDataType.BooleanValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("xs"))
                { sValue = String.valueOf(getxs()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("xd"))
                { sValue = String.valueOf(getxd()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("xd1"))
                { sValue = String.valueOf(getxd1()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
                else if(sParameterName.equalsIgnoreCase("emin"))
                { sValue = String.valueOf(getemin()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("emax"))
                { sValue = String.valueOf(getemax()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        
        
        else if(sParameterName.equalsIgnoreCase("xd2")) 
                { sValue = String.valueOf(getxd2()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("gradU")) 
                { sValue = String.valueOf(getgradU()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("gradD")) 
                { sValue = String.valueOf(getgradD()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Operation; }
        else if(sParameterName.equalsIgnoreCase("type"))
                { sValue = getinv_type(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("owner"))
                { sValue = getinv_owner(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("invstate"))
                { sValue = getinvstate(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("lifetime"))
                { sValue = String.valueOf(getlife_time()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("entryperiod"))
                { sValue = String.valueOf(getentry_period()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("exitperiod"))
                { sValue = String.valueOf(getexit_period()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("cost"))
                { sValue = String.valueOf(getinv_cost()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("firstannyear"))
                { sValue = String.valueOf(getfirstannyear()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("firstannmonth"))
                { sValue = String.valueOf(getfirstannmonth()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("entrymonth"))
                { sValue = String.valueOf(getentry_month()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("exitmonth"))
                { sValue = String.valueOf(getexit_month()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("CvPLP"))
                { sValue = String.valueOf(getCvPLP()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("alpha"))
                { sValue = String.valueOf(getalpha()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("beta"))
                { sValue = String.valueOf(getbeta()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
        else if(sParameterName.equalsIgnoreCase("gamma"))
                { sValue = String.valueOf(getgamma()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Economic; }
                
                
        else if(sParameterName.equalsIgnoreCase("ctrla"))
                { sValue = getctrla(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Location; }
        else if(sParameterName.equalsIgnoreCase("latitude"))
                { sValue = String.valueOf(getlatitude()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Location; }
        else if(sParameterName.equalsIgnoreCase("longitude"))
                { sValue = String.valueOf(getlongitude()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Location; }
        else if(sParameterName.equalsIgnoreCase("Xpos"))
                { sValue = String.valueOf(getxpos()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Location; }
        else if(sParameterName.equalsIgnoreCase("Ypos"))
                { sValue = String.valueOf(getypos()); eDataType = DE_GeneralEnums.databaseDataType.IntegerValue; eGroup = DE_GeneralEnums.parameterGroup.Location; }


        else if(sParameterName.equalsIgnoreCase("source")) 
                { sValue = getsource(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Specific; }
        else if(sParameterName.equalsIgnoreCase("coneff")) 
                { sValue = String.valueOf(getconeff()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Specific; }
        else if(sParameterName.equalsIgnoreCase("wzone")) 
                { sValue = getwzone(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Specific; }
        else if(sParameterName.equalsIgnoreCase("eoheight")) 
                { sValue = String.valueOf(geteoheight()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Specific; }
        else if(sParameterName.equalsIgnoreCase("eotype")) 
                { sValue = geteotype(); eDataType = DE_GeneralEnums.databaseDataType.StringValue; eGroup = DE_GeneralEnums.parameterGroup.Specific; }
        else if(sParameterName.equalsIgnoreCase("rough")) 
                { sValue = String.valueOf(getrough()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Specific; }
        else if(sParameterName.equalsIgnoreCase("zonalfactor")) 
                { sValue = String.valueOf(getzonalfactor()); eDataType = DE_GeneralEnums.databaseDataType.DoubleValue; eGroup = DE_GeneralEnums.parameterGroup.Specific; }
        
        
        
        
        
        // A getter that returns null for a string parameter such as the name leaves sValue null,
        // so even a matched name then falls through to the mData and default lookup below.
        if (sValue != null)
            oData.setValue(sValue, eDataType, eGroup);
        else
        {
            // The mData lookup uses the name with its exact case, unlike the case-insensitive
            // matching above, so the same spelling must be used as when the entry was stored by
            // setParameterInfo.
            ParameterData oDataOld = mData.get(sParameterName);
            if(oDataOld == null)
            {
                // Class-wide defaults keyed by ClassName are consulted only when this object has
                // no entry of its own.
                oDataOld = DeepEdit.getDefaultParameterInfo(ClassName,sParameterName);
                if(oDataOld == null)
                {
                    // The assertion fires only when the JVM runs with assertions enabled;
                    // otherwise the method just returns false.
                    assert false: "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
                    return(false);
                }
            }
            // Whichever stored entry was found is copied into the caller's object, so the caller
            // never receives the stored entry itself.
            oDataOld.copyParameterInto(oData);
        }
        return(true);
    }

    /**
     * Applies a value given as text to the named parameter. Strings are assigned directly and
     * doubles are parsed with Double.parseDouble. A malformed number throws NumberFormatException
     * out of the method, with nothing changed for that parameter.
     */
    public boolean setParameterInfo(String sParameterName, ParameterData pData)
    {
        // The value is read once as text; every branch below parses or assigns this same string.
        String sValue = pData.getValue();

        // Most integer fields are parsed as doubles and cast, so "12.7" becomes 12 and "-3.9"
        // becomes -3. inservicei uses Integer.parseInt, so "1.0" throws, and inservice uses
        // Boolean.parseBoolean, so any text other than true in any case, including null, gives
        // false.
        if(sParameterName.equalsIgnoreCase("Name")) { setName(sValue); return(true); }

        else if(sParameterName.equalsIgnoreCase("con2")) { setcon2(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("alias")) { setalias(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("p")) { setp(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("q")) { setq(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("p0")) { setp0(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("q0")) { setq0(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("un1")) { setun1(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("us")) { setus(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("smax")) { setsmax(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("pmin")) { setpmin(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("pmax")) { setpmax(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("qmin")) { setqmin(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("qmax")) { setqmax(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("sn")) { setsn(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("st")) { setst(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("lftype")) { setlf_type((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("lftypes")) { setlf_type_s((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("U")) { setub(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("delta")) { setdelta1(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("U")) { setub(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("spotp")) { setspot_p(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("spotq")) { setspot_q(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("inservicei")) { setinservicei(Integer.parseInt(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("inservice")) { setinservice(Boolean.parseBoolean(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("xs")) { setxs(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("xd")) { setxd(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("xd1")) { setxd1(Double.parseDouble(sValue)); return(true); }
        
   		else if(sParameterName.equalsIgnoreCase("emin")) { setemin(Double.parseDouble(sValue)); return(true); }
   		else if(sParameterName.equalsIgnoreCase("emax")) { setemax(Double.parseDouble(sValue)); return(true); }
        
        
        else if(sParameterName.equalsIgnoreCase("xd2")) { setxd2(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("gradU")) { setgradU(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("gradD")) { setgradD(Double.parseDouble(sValue)); return(true); }
        
        
        else if(sParameterName.equalsIgnoreCase("type")) { setinv_type(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("owner")) { setinv_owner(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("invstate")) { setinvstate(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("lifetime")) { setlife_time((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("entryperiod")) { setentry_period((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("exitperiod")) { setexit_period((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("cost")) { setinv_cost(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("firstannyear")) { setfirstannyear((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("firstannmonth")) { setfirstannmonth((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("entrymonth")) { setentry_month((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("exitmonth")) { setexit_month((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("CvPLP")) { setCvPLP(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("alpha")) { setalpha(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("beta")) { setbeta(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("gamma")) { setgamma(Double.parseDouble(sValue)); return(true); }
                
        
        else if(sParameterName.equalsIgnoreCase("ctrla")) { setctrla(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("latitude")) { setlatitude(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("longitude")) { setlongitude(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("Xpos")) { setxpos((int)Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("Ypos")) { setypos((int)Double.parseDouble(sValue)); return(true); }
              
        else if(sParameterName.equalsIgnoreCase("source")) { setsource(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("coneff")) { setconeff(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("wzone")) { setwzone(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("eoheight")) { seteoheight(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("eotype")) { seteotype(sValue); return(true); }
        else if(sParameterName.equalsIgnoreCase("rough")) { setrough(Double.parseDouble(sValue)); return(true); }
        else if(sParameterName.equalsIgnoreCase("zonalfactor")) { setzonalfactor(Double.parseDouble(sValue)); return(true); }
        
        
        
        // Names not matched above are kept in mData under the exact name given, the same key
        // getParameterInfo looks up.
        ParameterData pDataOld = mData.get(sParameterName);
        if(pDataOld != null)
        {
            // An existing entry keeps its data type and group and only its value text is replaced.
            pDataOld.setValue(sValue);
        }
        else
        {
            // A first-time name stores the caller's pData under that name.
            mData.put(sParameterName, pData);
        }
    
        // Every path that does not throw returns true, so a caller cannot tell from the result
        // whether the name was a known field or went into mData.
        return(true);
    }
}
