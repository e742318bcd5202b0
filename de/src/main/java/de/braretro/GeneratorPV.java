/*
 * Models a solar generator component for a grid editor. It adds its own values (module and
 * converter efficiency, equipped surface, zonal factor and weather zone name) on top of the state
 * inherited from Generator, draws a symbol and persists everything to a text file or a database
 * row. Editor code reads and writes fields by name through getParameterInfo and setParameterInfo,
 * and those names match the keys written by Save and the columns written by SaveDatabase.
 * SimulateSetUpFlows stores a loading colour in auxcolor, and draw uses that colour for the flow
 * arrow in simulation mode, so it has to run before draw for the arrow colour to reflect the
 * current p and q. Copy builds a new instance through the copy constructor and then moves values
 * across with setters.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import static de.lorronia.DE_GeneralEnums.databaseDataType.DoubleValue;
import static de.lorronia.DE_GeneralEnums.databaseDataType.IntegerValue;
import static de.lorronia.DE_GeneralEnums.databaseDataType.StringValue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Generator subclass that holds the five solar-specific fields below. The inherited electrical,
 * economic and location state is read through the base class's getters and fields.
 */
class GeneratorPV extends Generator{

	protected double pveff  = 12;  /* efficiency of the PV modules */ 
	protected double coneff = 100; /* efficiency of the pv-converter */
	protected double eqsurface = 10; /* equipped surface (m^2) */
	/**
	 * Starts at 1 and is changed only through setzonalfactor, the full constructor or
	 * setParameterInfo. It is saved, copied and exposed under the name "zonalfactor", but nothing
	 * in this class uses it in a calculation.
	 */
	protected double zonalfactor = 1;
	/**
	 * Free-text zone label, persisted as a string. It is bound as the last parameter in
	 * SaveDatabase, so any text is written as a value and not as part of the SQL.
	 */
	protected String wzone = "Zone.0"; /* weather zone name */
	
	/**
	 * Builds a fresh component at grid cell (x, y) with fixed default ratings: pmax, us and sn are
	 * 1, qmin and qmax are -1 and 1, and smax is 2. Type is "PV" and owner "None". The PV fields
	 * keep their field initialisers. The output pin is created before RegisterPins runs at the
	 * end, so the grid sees a populated OPin array.
	 */
	public GeneratorPV(Pin PinGrid[][], int x,int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
	{
		super(x,y,4,7,1,1,4,7,0,1,entryperiod, exitperiod, entrymonth, exitmonth);
 		// The pin is labelled with the literal class name here. The full constructor uses the
 		// component's Name instead.
 		OPin[0]        = new OutputPin("GeneratorPV",3,8,0,-3,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
 		setName("GeneratorPV");
		ClassName      = "GeneratorPV";
		inv_type       = "PV";
		inv_owner      = "None";
		pmax           = 1.0;
		us             = 1.0;
		qmax           = 1.0;
		qmin           = -1.0;
		sn             = 1.0;
		smax           = 2.0;
	    // Register output Pins...	
		RegisterPins(PinGrid, x, y);
	}

	/**
	 * Passes only geometry and period data to the base class. Unlike the other constructors, it
	 * creates no output pin and calls no RegisterPins, so the caller must set those up if the
	 * component is to join the grid.
	 */
	public GeneratorPV(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i, int o, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
	{
		super(x,y,w,h,xh,yh,wh,hh,i,o,entryperiod, exitperiod, entrymonth, exitmonth);
	}

	/**
	 * Restores a component from a full set of stored values, such as a loaded file or database
	 * row. Every base value goes to the Generator constructor first. The five PV fields are set
	 * afterwards, because the super call must come first in Java.
	 */
	public GeneratorPV(Pin PinGrid[][], int x, int y, 
		       String Name,
		       String type, String owner, String ctrla, double cost,
		       double un1, double un2,
		       double smaxValue, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
		       double pminValue, double pmaxValue, double qminValue, double qmaxValue,
		       double p0Value, double q0Value, double alphaValue, double betaValue, double gammaValue,
		       double sn, double st, int lftype, int lftypes,
		       double usValue,  double latitude, double longitude, boolean inserviceValue,
               double xdValue, double xd1Value, double xd2Value, double CvPLP,
               double pveffValue, double coneffValue, double eqsurfaceValue, double zonalfactorValue, String wzoneValue)
	{
		// Besides the caller's values, this passes the first element of MMTool.invstate() and the
		// owner string "None". It then repeats entryperiod and entrymonth as the last two
		// arguments.
		super(x,y,Name,type, owner, ctrla, cost, un1, un2, smaxValue, lifetime, entryperiod, exitperiod, entrymonth, exitmonth,
		     pminValue, pmaxValue, qminValue, qmaxValue,
		     p0Value, q0Value, alphaValue, betaValue, gammaValue,
		     sn, st, lftype, lftypes, usValue, latitude, longitude, inserviceValue, xdValue, xd1Value, xd2Value, CvPLP,MMTool.invstate()[0],"None",entryperiod, entrymonth);
		// Assigned after super returns, so any base-class code that reads these fields during
		// construction still sees the field initialisers (12, 100, 10, 1, "Zone.0").
		pveff         = pveffValue;
		coneff        = coneffValue;
		eqsurface     = eqsurfaceValue;
		zonalfactor   = zonalfactorValue;
		wzone         = wzoneValue;
		// The output pin takes the component name, and ClassName is set before registration
		// because Save, SaveDatabase and getParameterInfo all rely on it.
		OPin[0] = new OutputPin(Name,3,8,0,-3,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
		ClassName = "GeneratorPV";
		// Register output Pins...	
		RegisterPins(PinGrid, x, y);
	}

	/**
	 * Delegates the whole copy to the base class, which receives xo and yo as an offset. Copy
	 * below then overwrites the listed values with setters, so the result does not depend on what
	 * the base copy constructor carries over.
	 */
	public GeneratorPV(comp CompToCopy, int xo, int yo)
	{
		super(CompToCopy,xo,yo);
	}

	/**
	 * The five getters return the stored values unchanged. Copy, Save, SaveDatabase and
	 * getParameterInfo all read the PV state through these or through the fields directly.
	 */
	public double getpveff()
	{
		return pveff;
	}

	public double getconeff()
	{
		return coneff;
	}

	public double geteqsurface()
	{
		return eqsurface;
	}

	public double getzonalfactor()
	{
		return zonalfactor;
	}

	public String getwzone()
	{
		return wzone;
	}

	/**
	 * The five setters store their argument with no range or null check. Values from
	 * setParameterInfo arrive here already parsed, and a negative or zero efficiency is accepted
	 * as is.
	 */
	public void setpveff(double n)
	{
		pveff = n;
	}

	public void setconeff(double n)
	{
		coneff = n;
	}

	public void seteqsurface(double n)
	{
		eqsurface = n;
	}

	public void setzonalfactor(double n)
	{
		zonalfactor = n;
	}

	public void setwzone(String n)
	{
		wzone = n;
	}


	/**
	 * Produces an independent component at offset (xo, yo). The copy constructor runs first, then
	 * each electrical, economic and location value is set explicitly, then the shared Generator
	 * data, then the PV fields. Output pins are whatever the copy constructor produces, because
	 * RegisterPins is not called here.
	 */
	@Override
	public comp Copy(int xo, int yo){
       	    GeneratorPV NewComponent = new GeneratorPV(this, xo, yo);
		    // Copied values come from this instance's getters, so a subclass override of a getter
		    // would also change what the copy receives.
		    NewComponent.setCvPLP(this.getCvPLP());

		    NewComponent.setsn(this.getsn());
		    NewComponent.setlf_type(this.getlf_type());
		    NewComponent.setlf_type_s(this.getlf_type_s());
		    NewComponent.setun1(this.getun1());
		    NewComponent.setus(this.getus());
		    NewComponent.setst(this.getst());
		    NewComponent.setsmax(this.getsmax());
		    NewComponent.setalpha(this.getalpha());
		    NewComponent.setbeta(this.getbeta());
		    NewComponent.setgamma(this.getgamma());
		    NewComponent.setpmax(this.getpmax());
		    NewComponent.setp0(this.getp0());
		    NewComponent.setq0(this.getq0());
		    NewComponent.setpmin(this.getpmin());		
		    NewComponent.setqmax(this.getqmax());
		    NewComponent.setqmin(this.getqmin());
		    NewComponent.setlife_time(this.getlife_time());
		    NewComponent.setentry_period(this.getentry_period());
		    NewComponent.setexit_period(this.getexit_period());
			NewComponent.setentry_month(this.getentry_month());
			NewComponent.setexit_month(this.getexit_month());
		    NewComponent.setinv_cost(this.getinv_cost());
		    NewComponent.setinv_type(this.getinv_type());
		    // Owner is always reset to "None" instead of copied, so a duplicated generator starts
		    // unowned even when the source has an owner.
		    NewComponent.setinv_owner("None");
			NewComponent.setlatitude(this.getlatitude());
			NewComponent.setlongitude(this.getlongitude());
			NewComponent.setctrla(this.getctrla());
			NewComponent.setxd(this.getxd());
		    NewComponent.setxd1(this.getxd1());
		    NewComponent.setxd2(this.getxd2());
		    // Copies the remaining base Generator data in one call. It runs before the PV setters,
		    // so any PV value it might touch is overwritten by the lines that follow.
		    copyGeneratorDataTo(NewComponent);
		    // PV fields are set last because none of the base-class setters above know about them.
		    NewComponent.setpveff(this.getpveff());
		    NewComponent.setconeff(this.getconeff());
		    NewComponent.seteqsurface(this.geteqsurface());
		    NewComponent.setzonalfactor(this.getzonalfactor());
		    NewComponent.setwzone(this.getwzone());

		    return NewComponent;
	}

	/**
	 * Classifies the current loading into red, orange or green for the simulation arrow drawn by
	 * draw. The parameter sref is not used here. When getsmax() is zero or negative, auxcolor
	 * keeps its previous value.
	 */
	@Override
	public void SimulateSetUpFlows(double sref){
			  
			// Apparent power magnitude from p and q. The abs calls do not change the squares but
			// keep the expression symmetric.
			double belastung = Math.sqrt((Math.abs(p)*Math.abs(p)) +(Math.abs(q)*Math.abs(q)));
			if (getsmax() >0)
			{
			  // With reactive power present, the ratio is taken against smax. With q exactly zero
			  // it is taken against pmax. Example: p = 0.6, q = 0.8, smax = 2 gives sqrt(0.36 +
			  // 0.64) = 1.0, and 1.0 / 2 = 0.5, which is orange. With p = 0.95, q = 0 and pmax = 1
			  // the ratio is 0.95, which is red.
			  if (q!=0)
				belastung = belastung / getsmax();
			  else
				belastung = belastung /getpmax();
			  // Thresholds are inclusive at the lower bound: 0.90 and above is red, 0.5 up to
			  // below 0.90 is orange, and anything below 0.5, including negative ratios, is green.
			  if (belastung >=0.90)
			  {
				 auxcolor = Color.red;
			  }
			  else
				if (belastung >= 0.5)
			   	{
					auxcolor = Color.orange;
			   	}
			    else
			    {
				    auxcolor = Color.green;
			    }
			}
	}	  
         //Draw the symbol
 	     @Override
          public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, boolean Simulate, boolean cycle,double sref,int actperiod, int actmonth,int typsim)
	     {
			   // Draws the base component first, so the PV text, values, square and pins below are
			   // painted over it.
			   super.draw(g,xp,yp,gs);
               // Converts the absolute grid position to view coordinates by subtracting the scroll
               // offset (xp, yp). All drawing below multiplies these grid units by the zoom factor
               // gs.
               int x = Pos.x - xp;
		       int y = Pos.y - yp;
		       // Edit mode draws the labelled symbol. Simulation mode draws only a flow arrow, and
		       // only when p is positive.
		       if (Simulate==false)
		       {
					// Out-of-service components draw their text in white and in-service ones in
					// TextColor2.
					if (inservice!=true)
					{
						g.setColor(Color.white);
					}
					else
						g.setColor(TextColor2);
					// Text size follows the zoom factor gs. gs = 3 draws only "PV" in Font8. gs
					// 4–7 uses Font9, 8–9 Font11, 10–13 Font12 and 14–17 Font16, and these also
					// draw the name one cell above the symbol. At gs of 2 or less, or 18 and more,
					// no label is drawn. Example: gs = 5 and x = 10 place "PV" at (int)(12.25 * 5)
					// = 61.
					if (gs>2 && gs <4)
					{
						g.setFont(Font8);
						g.drawString("PV", (int)((x+2.25)*gs), (int) ((y+4.0)*gs));
					}
					else
					{
				 		if  (gs >= 4 && gs<8  )
				 		{
							g.setFont(Font9);
							g.drawString("PV", (int)((x+2.25)*gs), (int) ((y+4.0)*gs));		
							g.drawString(ComponentName, ((x+1)*gs), y*gs);
				 		}
				 		else 
							if  (gs>=8 && gs<10)
							{
								g.setFont(Font11);
								g.drawString("PV",  (int)((x+2.25)*gs), (int) ((y+4.0)*gs));
								g.drawString(ComponentName, ((x+1)*gs), y*gs);
							}
						else
							if  (gs>=10 && gs<14)
							{
								g.setFont(Font12);
								g.drawString("PV", (int)((x+2.25)*gs), (int) ((y+4.0)*gs));
								g.drawString(ComponentName, ((x+1)*gs), y*gs);
							}
							else
								if (gs >= 14 && gs < 18)
								{
									g.setFont(Font16);
									g.drawString("PV", (int)((x+2.25)*gs), (int) ((y+4.0)*gs));
									g.drawString(ComponentName, (x+1)*gs, y*gs);
						      	}
					};
					// Numeric p, and where applicable q, are shown only at gs of 6 or more, when
					// Modifiedstate is false and getinservice() is true. Font10 is used from gs 12
					// upward and Font9 below that.
					if (gs>=6 && Modifiedstate == false && getinservice())
					{
						if (gs >= 12)
							g.setFont(Font10);
						else
							g.setFont(Font9);	
						if (inservice!=true)
						{
							g.setColor(Color.black);
						}
						else
							g.setColor(Color1);

						// p is formatted through StringUtil.printf with width 7 and 2 decimals,
						// half a cell right of the symbol centre, near its bottom edge.
						g.drawString(StringUtil.printf(p, 7, 2), (int)((x+3.0)*gs), (int) ((y+6.75)*gs));
						// The q line is left out for typsim values 1, 2, 6 and 7. Every other
						// simulation type shows q one grid row below p.
						if (typsim !=1 && typsim!=2 && typsim!=6 && typsim !=7){
								if (inservice!=true)
								{
									g.setColor(Color.white);
								}
								else
									g.setColor(TextColor1);

								g.drawString(StringUtil.printf(q,7,2), (int)((x+3.0)*gs), (int) ((y+7.75)*gs));
						}
					};
					// Draw a square
					if (inservice!=true)
					{
						// The frame is black when out of service and otherwise takes the
						// voltage-level colour from getkv_color1(). The sun lines drawn next reuse
						// that same colour.
						g.setColor(Color.black);
					}
					else
						g.setColor(getkv_color1());
					// A 4 by 4 cell square starting one cell in from the component origin. The two
					// lines that follow run from its top corners to a point at x + 3. Because (y +
					// 2.5) is cast to int before the multiply, for y = 3 that point sits at 5 * gs
					// rather than 5.5 * gs.
					g.drawRect((x+1)*gs, (y+1)*gs,4*gs, 4*gs);
					// Sun representation here
					g.drawLine((x+1)*gs,(y+1)*gs,(x+3)*gs, (int)(y+2.5)*gs);
					g.drawLine((x+5)*gs,(y+1)*gs,(x+3)*gs, (int)(y+2.5)*gs);

					// Pins are drawn last in edit mode so they stay visible on top of the square.
					DrawOutputPins(g,x,y,gs);
		       }
		       else
		       {
				// Only positive active power produces an arrow. Its colour is auxcolor as last set
				// by SimulateSetUpFlows, so an unclassified component draws in whatever auxcolor
				// already held.
				if (p > 0)
				{
					g.setColor(auxcolor);
					// The cycle flag picks one of two arrow positions on the same vertical line:
					// from y + 4.25 to y + 7.5, or from y + 7.5 to y + 10.5. Toggling cycle makes
					// the arrow alternate between them.
					if (cycle==true)
						GraphicsUtil.drawArrow(g, (int)((x+3.0)*gs), (int)((y+4.25)*gs), (int)((x+3.0)*gs), (int)((y+7.5)*gs),1, (int)(gs*1.5));
					else
						GraphicsUtil.drawArrow(g, (int)((x+3.0)*gs), (int)((y+7.5)*gs), (int)((x+3.0)*gs), (int)((y+10.5)*gs),1, (int)(gs*1.5));
				};
		       };
			};

	// Saving procedure to ASCII file
	@Override
	public void Save(PrintStream myPrintStream )
	{
		// Writes one "key value" line per field between a "describe component" header and an "end
		// describe" footer. The key names here are the text form of the component, and any reader
		// has to match them exactly.
		myPrintStream.println("describe component "+ClassName);
		myPrintStream.println(" pos " + Pos.x + " "+Pos.y);
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" type "+inv_type);
		myPrintStream.println(" owner "+inv_owner);
		myPrintStream.println(" cost "+inv_cost);
		// Only the first entry of un is saved under "un1". Strings are written without quoting, so
		// a name containing spaces lands on the line unchanged.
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
		myPrintStream.println(" latitude  "+latitude);
		myPrintStream.println(" longitude  "+longitude);
		myPrintStream.println(" ctrla "+ctrla);
		myPrintStream.println(" inservice "+inservice);
		myPrintStream.println(" xd "+xd);
		myPrintStream.println(" xd1 "+xd1);
		myPrintStream.println(" xd2 "+xd2);
		myPrintStream.println(" CvPLP "+CvPLP);
		// The PV-specific keys come after all inherited ones, just before the footer.
		myPrintStream.println(" pveff "+pveff); 						
		myPrintStream.println(" coneff "+coneff); 						  	
		myPrintStream.println(" eqsurface "+eqsurface); 						
		myPrintStream.println(" zonalfactor "+zonalfactor); 	
		myPrintStream.println(" wzone "+wzone); 					
		
		myPrintStream.println("end describe");
	}

    // Stores the component as a record in the database
    @Override
    public void SaveDatabase() throws SQLException{
		// Inserts one row into the GeneratorPV table. Numbers and the inservice flag are
		// concatenated into the SQL text, while the six text values are bound as parameters. The
		// row count returned by executeUpdate goes into x and is not used further.
		int x = 0;
		// The placeholders appear in this order: four right after the position (Name, type, owner,
		// ctrla), one after spotq (con2) and one at the very end (wzone). Adding a column means
		// keeping this list, the VALUES order and the setString indexes below in step. U and delta
		// come from getun2() and getdelta2().
		String query = "INSERT INTO GeneratorPV (XPos,YPos,Name,type,owner,ctrla,cost,un1,smax,"+
				"lifetime,entryperiod,exitperiod,entrymonth, exitmonth,pmin,pmax,qmin,qmax,p0,q0,alpha,beta,gamma,sn,st,lftype,lftypes,us,latitude,longitude,U,delta,p,q,spotp,spotq,con2,inservice,"+
				"xd,xd1,xd2,CvPLP,pveff,coneff,eqsurface,zonalfactor,wzone) "+
				"VALUES ("+String.valueOf(Pos.x)+","+String.valueOf(Pos.y)+","+"?,?,?,?," +String.valueOf(inv_cost)+
			    	","+String.valueOf(un[0])+
				","+String.valueOf(smax)+
				","+String.valueOf(life_time)+","+String.valueOf(entry_period)+
				","+String.valueOf(exit_period)+","+String.valueOf(entry_month)+","+String.valueOf(exit_month)+","+String.valueOf(pmin)+
				","+String.valueOf(pmax)+","+String.valueOf(qmin)+","+
				String.valueOf(qmax)+","+String.valueOf(p0)+","+String.valueOf(q0)+","+
				String.valueOf(alpha)+","+String.valueOf(beta)+","+String.valueOf(gamma)+
				","+String.valueOf(sn)+","+String.valueOf(st)+","+String.valueOf(lf_type)+","+String.valueOf(lf_type_s)+","+String.valueOf(us)+
				","+String.valueOf(latitude)+","+String.valueOf(longitude)+","+
				String.valueOf(getun2())+","+String.valueOf(getdelta2())+
						","+String.valueOf(p)+","+String.valueOf(q)+
						","+String.valueOf(spot_p)+","+String.valueOf(spot_q)+","+"?,"+      
					(inservice? 1:0)+","+String.valueOf(xd)+","+String.valueOf(xd1)+","+String.valueOf(xd2)+
				","+String.valueOf(CvPLP)+","+
				String.valueOf(pveff)+","+	
				String.valueOf(coneff)+","+	
				String.valueOf(eqsurface)+","+	
				String.valueOf(zonalfactor)+","+					
				"?)"; 
	// Uses the shared connection DeepEditFrame.con. The statement is closed here only when
	// executeUpdate returns normally, and SQLException propagates to the caller.
	PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
	// Text values are bound as parameters
	stmt.setString(1, ComponentName);
	stmt.setString(2, inv_type);
	stmt.setString(3, inv_owner);
	stmt.setString(4, ctrla);
	// Index 5 is con2 because its placeholder comes after the numeric columns up to spotq, while
	// the first four text columns take indexes 1–4.
	stmt.setString(5, con2);
	// wzone fills the final placeholder, matching the last column in the column list.
	stmt.setString(6, wzone);
	x = stmt.executeUpdate();
	stmt.close();
    }
	
	///////////////////////////////////////////////
	// new get and set methods for the grid edtior 
	//////////////////////////////////////////////

	@Override 
	public boolean getParameterInfo(String sParameterName, ParameterData oData)
	{
		// Fills oData with the current value, data type and editor group for a parameter name,
		// matched case-insensitively. Names handled here are answered from live fields. Any other
		// name falls back to the mData map and then to DeepEdit's class defaults.
		String sValue = null;
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;
		// Sets Operation as the default group up front, so oData has a group even if no branch
		// below matches. When a branch does match, the group passed to setValue replaces it.
		oData.seteGroup(parameterGroup.Operation);

		// Each branch turns the value into a string, records its type, and sorts it into the
		// Operation, Economic, Location or Specific group. "lifetime" is typed DoubleValue here
		// even though setParameterInfo truncates it to int. A matched getter that returns null,
		// such as a null name, leaves sValue null and drops into the fallback path.
		if (sParameterName.equalsIgnoreCase("Name")){sValue = getName(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Operation;}
		else if (sParameterName.equalsIgnoreCase("con2")){sValue = getcon2(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Operation;}
		else if (sParameterName.equalsIgnoreCase("alias")){sValue = getalias(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("p")){sValue = String.valueOf(getp()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("q")){sValue = String.valueOf(getq()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("p0")){sValue = String.valueOf(getp0()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("q0")){sValue = String.valueOf(getq0()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("un1")){sValue = String.valueOf(getun1()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("us")){sValue = String.valueOf(getus()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("smax")){sValue = String.valueOf(getsmax()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("pmin")){sValue = String.valueOf(getpmin()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("pmax")){sValue = String.valueOf(getpmax()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("qmin")){sValue = String.valueOf(getqmin()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("qmax")){sValue = String.valueOf(getqmax()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("sn")){sValue = String.valueOf(getsn()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("st")){sValue = String.valueOf(getst()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("lftype"))
		{sValue = String.valueOf(getlf_type()); eDataType = IntegerValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("lftypes"))
		{sValue = String.valueOf(getlf_type_s()); eDataType = IntegerValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("U")){sValue = String.valueOf(getub());eDataType = DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("delta")){sValue = String.valueOf(getdelta1()); eDataType = DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("spotp")){sValue = String.valueOf(getspot_p()); eDataType = DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("spotq")){sValue = String.valueOf(getspot_q()); eDataType = DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("inservicei")){sValue = String.valueOf(getinservicei()); eDataType = IntegerValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("inservice")){sValue = String.valueOf(getinservice()); eDataType = databaseDataType.BooleanValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("xs")){sValue = String.valueOf(getxs()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;}
		else if (sParameterName.equalsIgnoreCase("xd")){sValue = String.valueOf(getxd()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;}
		else if (sParameterName.equalsIgnoreCase("xd1")){sValue = String.valueOf(getxd1()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("emin")){sValue = String.valueOf(getemin()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("emax")){sValue = String.valueOf(getemax()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;}
		else if (sParameterName.equalsIgnoreCase("xd2")){sValue = String.valueOf(getxd2()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("gradU")){sValue = String.valueOf(getgradU()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;} 	
		else if (sParameterName.equalsIgnoreCase("gradD")){sValue = String.valueOf(getgradD()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation;}  	
		else if (sParameterName.equalsIgnoreCase("type")){sValue = getinv_type(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Economic;}
		else if (sParameterName.equalsIgnoreCase("owner")){sValue = getinv_owner(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("invstate")){sValue = getinvstate(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Economic;} 
		else if (sParameterName.equalsIgnoreCase("lifetime")){sValue = String.valueOf(getlife_time()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("entryperiod")){sValue = String.valueOf(getentry_period()); eDataType = IntegerValue; eGroup = parameterGroup.Economic;}
		else if (sParameterName.equalsIgnoreCase("exitperiod")){sValue = String.valueOf(getexit_period()); eDataType = IntegerValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("cost")){sValue = String.valueOf(getinv_cost()); eDataType = DoubleValue; eGroup = parameterGroup.Economic;} 	
		else if (sParameterName.equalsIgnoreCase("firstannyear")){sValue = String.valueOf(getfirstannyear()); eDataType = IntegerValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("firstannmonth")){sValue = String.valueOf(getfirstannmonth()); eDataType = IntegerValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("entrymonth")){sValue = String.valueOf(getentry_month()); eDataType = IntegerValue; eGroup = parameterGroup.Economic;}
		else if (sParameterName.equalsIgnoreCase("exitmonth")){sValue = String.valueOf(getexit_month()); eDataType = IntegerValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("CvPLP")){sValue = String.valueOf(getCvPLP()); eDataType = DoubleValue; eGroup = parameterGroup.Economic;}
		else if (sParameterName.equalsIgnoreCase("alpha")){sValue = String.valueOf(getalpha()); eDataType = DoubleValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("beta")){sValue = String.valueOf(getbeta()); eDataType = DoubleValue; eGroup = parameterGroup.Economic;}
		else if (sParameterName.equalsIgnoreCase("gamma")){sValue = String.valueOf(getgamma()); eDataType = DoubleValue; eGroup = parameterGroup.Economic;}	
		else if (sParameterName.equalsIgnoreCase("ctrla")){sValue = getctrla(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Location;}	
		else if (sParameterName.equalsIgnoreCase("latitude")){sValue = String.valueOf(getlatitude()); eDataType = DoubleValue; eGroup = parameterGroup.Location;} 	
		else if (sParameterName.equalsIgnoreCase("longitude")){sValue = String.valueOf(getlongitude()); eDataType = DoubleValue; eGroup = parameterGroup.Location;} 	
		else if (sParameterName.equalsIgnoreCase("Xpos")){sValue = String.valueOf(getxpos()); eDataType = IntegerValue; eGroup = parameterGroup.Location;} 	
		else if (sParameterName.equalsIgnoreCase("Ypos")){sValue = String.valueOf(getypos()); eDataType = IntegerValue; eGroup = parameterGroup.Location;}
		else if (sParameterName.equalsIgnoreCase("source")){sValue = getsource(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Specific;}
		else if (sParameterName.equalsIgnoreCase("coneff")){sValue = String.valueOf(getconeff()); eDataType = DoubleValue; eGroup = parameterGroup.Specific;} 	
		else if (sParameterName.equalsIgnoreCase("wzone")){sValue = getwzone(); eDataType = StringValue; eGroup = parameterGroup.Specific;}	
		else if (sParameterName.equalsIgnoreCase("eqsurface")){sValue = String.valueOf(geteqsurface()); eDataType = DoubleValue; eGroup = parameterGroup.Specific;}
		else if (sParameterName.equalsIgnoreCase("pveff")){sValue = String.valueOf(getpveff()); eDataType = DoubleValue; eGroup = parameterGroup.Specific;}
		else if (sParameterName.equalsIgnoreCase("zonalfactor")){sValue = String.valueOf(getzonalfactor()); eDataType = DoubleValue; eGroup = parameterGroup.Specific;}
		
		// A non-null sValue means a branch matched. setValue then stores the value, type and group
		// into the caller's object.
		if (sValue != null) //parameter was found above.
			oData.setValue(sValue, eDataType, eGroup);
		else //call to base class
		{
			// Names outside the chain above come from mData first. setParameterInfo puts unknown
			// names there, so a value set through it can be read back here.
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null)
			{
				// If the instance holds nothing for the name, the class-wide default description
				// for ClassName is tried.
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null)
				{
					// The assert fires only when the JVM runs with assertions enabled. Otherwise
					// the method just returns false, and oData keeps only the Operation group set
					// at the start.
					assert(false) : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
					return false; //should not occur
				}
			}
			// The found entry is copied into the caller's oData rather than returned, so the
			// caller's object is the one that holds the result.
			oDataOld.copyParameterInto(oData);
		}

	
		// Every path that gets this far has filled oData, either from a field or from a stored or
		// default entry.
		return true;
	}
		
	@Override
	public boolean setParameterInfo(String sParameterName, ParameterData pData)
		{
		// Numeric names are parsed with Double.parseDouble or Integer.parseInt, which throw
		// NumberFormatException on malformed input. Nothing here catches it. Integer fields go
		// through a double first and are truncated toward zero, so "4.9" becomes 4.
		String sValue = pData.getValue();
			// Each branch parses the text and calls the matching setter, then returns true at
			// once, so only the first name that matches is applied. "inservicei" goes straight to
			// Integer.parseInt, so "1.0" is rejected. "inservice" uses Boolean.parseBoolean, which
			// gives false for any text other than "true" in any letter case.
			if (sParameterName.equalsIgnoreCase("Name"))
				{setName(sValue); return true;}
					else if (sParameterName.equalsIgnoreCase("con2"))
						{setcon2(sValue); return true;}
							else if (sParameterName.equalsIgnoreCase("alias"))   
								{setalias(sValue); return true;}
									else if (sParameterName.equalsIgnoreCase("p"))
										{setp(Double.parseDouble(sValue)); return true;} 	
											else if (sParameterName.equalsIgnoreCase("q"))
												{setq(Double.parseDouble(sValue)); return true;} 	
													else if (sParameterName.equalsIgnoreCase("p0")) 	
														{setp0(Double.parseDouble(sValue)); return true;} 
															else if (sParameterName.equalsIgnoreCase("q0")) 	
																{setq0(Double.parseDouble(sValue)); return true;} 
																	else if (sParameterName.equalsIgnoreCase("un1")) 	
																		{setun1(Double.parseDouble(sValue)); return true;} 
																			else if (sParameterName.equalsIgnoreCase("us")) 	
																				{setus(Double.parseDouble(sValue)); return true;} 
																					else if (sParameterName.equalsIgnoreCase("smax")) 	
																						{setsmax(Double.parseDouble(sValue)); return true;} 
																							else if (sParameterName.equalsIgnoreCase("pmin")) 	
																								{setpmin(Double.parseDouble(sValue)); return true;} 
																										else if (sParameterName.equalsIgnoreCase("pmax")) 	
																										{setpmax(Double.parseDouble(sValue)); return true;}
																											else if (sParameterName.equalsIgnoreCase("qmin"))
																												{setqmin(Double.parseDouble(sValue)); return true;} 	
																													else if (sParameterName.equalsIgnoreCase("qmax"))
																														{setqmax(Double.parseDouble(sValue)); return true;} 	
																															else if (sParameterName.equalsIgnoreCase("sn"))
																																{setsn(Double.parseDouble(sValue)); return true;} 	
																																	else if (sParameterName.equalsIgnoreCase("st"))
																																		{setst(Double.parseDouble(sValue)); return true;}
																																			else if (sParameterName.equalsIgnoreCase("lftype"))
																																		{setlf_type((int)Double.parseDouble(sValue)); return true;} 	
																																				else if (sParameterName.equalsIgnoreCase("lftypes"))
																																		{setlf_type_s((int)Double.parseDouble(sValue)); return true;} 
																																					else if (sParameterName.equalsIgnoreCase("U"))
																																		{setub(Double.parseDouble(sValue)); return true;} 
																																					else if (sParameterName.equalsIgnoreCase("delta")) 	
																																		{setdelta1(Double.parseDouble(sValue)); return true;} 
																																					else if (sParameterName.equalsIgnoreCase("U"))
																																		{setub(Double.parseDouble(sValue)); return true;} 
																																					else if (sParameterName.equalsIgnoreCase("spotp"))
																																		{setspot_p(Double.parseDouble(sValue)); return true;} 	
																																					else if (sParameterName.equalsIgnoreCase("spotq"))
																																		{setspot_q(Double.parseDouble(sValue)); return true;} 	
																																					else if (sParameterName.equalsIgnoreCase("inservicei"))
																																		{setinservicei(Integer.parseInt(sValue)); return true;} 	
																																					else if (sParameterName.equalsIgnoreCase("inservice"))
																																		{setinservice(Boolean.parseBoolean(sValue)); return true;} 	
																																					else if (sParameterName.equalsIgnoreCase("xs")) 	
																																		{setxs(Double.parseDouble(sValue)); return true;} 	
																																					else if (sParameterName.equalsIgnoreCase("xd")) 	
																																		{setxd(Double.parseDouble(sValue)); return true;} 	
																																					else if (sParameterName.equalsIgnoreCase("xd1")) 	
																																		{setxd1(Double.parseDouble(sValue)); return true;}
																																				else if (sParameterName.equalsIgnoreCase("emin"))
																																		{setemin(Double.parseDouble(sValue)); return true;} 	
																																				else if (sParameterName.equalsIgnoreCase("emax"))
																																		{setemax(Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("xd2"))
																																		{setxd2(Double.parseDouble(sValue)); return true;}
																																				else if (sParameterName.equalsIgnoreCase("gradU")) 	
																																		{setgradU(Double.parseDouble(sValue)); return true;} 	
																																				else if (sParameterName.equalsIgnoreCase("gradD")) 	
																																		{setgradD(Double.parseDouble(sValue)); return true;}	 	
																																				else if (sParameterName.equalsIgnoreCase("type"))
																																		{setinv_type(sValue); return true;}
																																				else if (sParameterName.equalsIgnoreCase("owner"))
																																		{setinv_owner(sValue); return true;}	
																																				else if (sParameterName.equalsIgnoreCase("invstate"))
																																		{setinvstate(sValue); return true;}	
																																				else if (sParameterName.equalsIgnoreCase("lifetime"))
																																		{setlife_time((int)Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("entryperiod"))
																																		{setentry_period((int)Double.parseDouble(sValue)); return true;}
																																				else if (sParameterName.equalsIgnoreCase("exitperiod"))
																																		{setexit_period((int)Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("cost"))
																																		{setinv_cost(Double.parseDouble(sValue)); return true;}
																																				else if (sParameterName.equalsIgnoreCase("firstannyear"))
																																		{setfirstannyear((int)Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("firstannmonth"))
																																		{setfirstannmonth((int)Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("entrymonth"))
																																		{setentry_month((int)Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("exitmonth"))
																																		{setexit_month((int)Double.parseDouble(sValue)); return true;}
																																				else if (sParameterName.equalsIgnoreCase("CvPLP"))
																																		{setCvPLP(Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("alpha"))
																																		{setalpha(Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("beta"))
																																		{setbeta(Double.parseDouble(sValue)); return true;}   	
																																				else if (sParameterName.equalsIgnoreCase("gamma"))
																																		{setgamma(Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("ctrla")) 	
																																		{setctrla(sValue); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("latitude")) 	
																																		{setlatitude(Double.parseDouble(sValue)); return true;}
																																				else if (sParameterName.equalsIgnoreCase("longitude")) 
																																		{setlongitude(Double.parseDouble(sValue)); return true;}  	
																																				else if (sParameterName.equalsIgnoreCase("Xpos"))
																																		{setxpos((int)Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("Ypos"))
																																		{setypos((int)Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("source"))
																																		{setsource(sValue); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("coneff"))
																																		{setconeff(Double.parseDouble(sValue)); return true;}
																																				else if (sParameterName.equalsIgnoreCase("wzone"))
																																		{setwzone(sValue); return true;}	 	
																																				else if (sParameterName.equalsIgnoreCase("eqsurface"))
																																		{seteqsurface(Double.parseDouble(sValue)); return true;} 	
																																				else if (sParameterName.equalsIgnoreCase("pveff"))
																																		{setpveff(Double.parseDouble(sValue)); return true;} 
																																				else if (sParameterName.equalsIgnoreCase("zonalfactor"))
																																		{setzonalfactor(Double.parseDouble(sValue)); return true;}
			else
				{
					// Unknown names are kept in mData instead of being rejected, which lets
					// getParameterInfo return them later.
					ParameterData pDataOld = mData.get(sParameterName);
					if (pDataOld == null)
					{
						// On first sight the caller's ParameterData object itself is stored, not a
						// copy. Later changes the caller makes to that object show up in mData as
						// well.
						mData.put(sParameterName, pData);
					}
					else
					{
						// When an entry already exists, only its value text is replaced. Its
						// stored type and group stay as they were.
						pDataOld.setValue(sValue);
					}
			}
			// Reached only on the unknown-name path, so setParameterInfo returns true for every
			// name, known or not. Failure shows up only as a parse exception.
			return true; 
		} 		      
}
