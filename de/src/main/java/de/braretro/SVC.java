/*
 * Models a grid-placed component built on ndb_inj that the editor can create, copy, draw, save to
 * a text stream or a database table, and read or edit by parameter name. Each constructor hands
 * fixed geometry to the superclass, creates the single output pin and then registers the pins on
 * the grid. SimulateSetUpFlows turns the current p and q into a loading colour in auxcolor, which
 * draw reads in simulation mode, so it must run before draw for the arrow to show the current
 * loading. getParameterInfo and setParameterInfo map parameter names case-insensitively onto
 * fields and fall back to the mData map for any other name.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class SVC extends ndb_inj
{
   /**
    * Builds a default component from only its position and its entry and exit period and month. It
    * gets the fixed name "SVC", investment type "Compensation" and owner "None".
    */
   public SVC(Pin PinGrid[][], int x, int y,int entryperiod,int exitperiod,int entrymonth,int exitmonth)
      {
         // Both field constructors pass the same literal layout arguments to ndb_inj, so a change
         // to the component's footprint has to be made in both places.
         super(x,y,4,7,1,1,4,7,0,1,entryperiod,exitperiod,entrymonth,exitmonth);
         // The pin is labelled with the fixed text "SVC", and its text is invisible. It is
         // assigned before RegisterPins runs, so the pin already exists when registration happens.
         OPin[0] = new OutputPin("SVC",3,8,0,-3,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
         setName("SVC");
         ClassName = "SVC";
         inv_type = "Compensation";
         inv_owner = "None";
         RegisterPins(PinGrid,x,y);
      }
   /**
    * Builds a fully specified component, for example when loading saved data. Most values go to
    * the superclass, and the remaining fields are set directly afterwards.
    */
   public SVC(Pin PinGrid[][],int x,int y, String Name, String type , String owner, String ctrla,
                  double cost, double un1,double un2, double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth,int exitmonth,
                  double qqmin,double qqmax,double qq0,double aalpha,double bbeta,double ggamma, double sn, double st, int lftype, int lftypes,double uus,double latitude, double longitude)
      {
         // The two 0.0 arguments are passed where the other values follow exitmonth. qq0 is not
         // passed here but is stored in q0 below.
         super(x,y,4,7,1,1,4,7,0,1,Name,type,owner,ctrla,cost,un1,un2,ssmax,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,0.0,0.0,qqmin,qqmax,aalpha,bbeta,ggamma,sn,st,latitude,longitude);
         // Active power is always 0.0 at start, while reactive power starts at the given qq0.
         p0 = 0.0;
         q0 = qq0;
         us = uus;
         lf_type= lftype;
         lf_type_s = lftypes;
         // Unlike the default constructor, the pin is labelled with the given Name, and setName is
         // not called here.
         OPin[0] = new OutputPin(Name,3,8,0,-3,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
         ClassName = "SVC";
         RegisterPins(PinGrid,x,y);
      }

   /**
    * Only the superclass copy runs here; Copy then transfers the component-specific fields one by
    * one.
    */
   public SVC(comp CompToCopy ,int xo, int yo)
	 {
	      super(CompToCopy,xo,yo);
     }

    /**
     * Creates a copy at xo,yo through the copy constructor and then copies each electrical,
     * economic and location value through its getter and setter. The owner is always reset to
     * "None" rather than copied, and the name is not set in this method.
     */
    public comp Copy(int xo, int yo)
	{
	 SVC NewComponent = new SVC(this,xo,yo);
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
   NewComponent.setinv_cost(getinv_cost());
   NewComponent.setinv_type(getinv_type());
   NewComponent.setinv_owner("None");
   NewComponent.setlatitude(getlatitude());
   NewComponent.setlongitude(getlongitude());
   NewComponent.setctrla(getctrla());
	 return NewComponent;
	}

   /**
    * Sets auxcolor from the loading: the magnitude sqrt(p²+q²) divided by smax, or by pmax when q
    * is exactly zero. For example, p=3, q=4 and smax=10 give 5/10=0.5, which is orange. With q=0,
    * p=9 and pmax=10 the result is 0.9, which is red. If smax is not positive, auxcolor keeps its
    * previous value.
    */
   public void SimulateSetUpFlows(double sref)
	{
                double belastung = Math.sqrt(Math.abs(p)*Math.abs(p)+Math.abs(q)*Math.abs(q));
                if (getsmax()>0)
                  {
                    if(q!=0.0) belastung/=getsmax();
                    else belastung/=getpmax();
					if(belastung >= 0.9) auxcolor = Color.red;
					else if(belastung >= 0.5) auxcolor = Color.orange;
				    else auxcolor = Color.green;
                   }
	}

   /**
    * Draws the superclass part first, then works in grid cells relative to the viewport origin
    * xp,yp, with gs as pixels per cell. Outside simulation it draws the label, values, box and
    * pins. In simulation it draws only a power-flow arrow.
    */
   public void draw(Graphics2D g, int xp, int yp,int gs,boolean Modifiedstate,boolean Simulate, boolean cycle,double sref,int actperiod,int actmonth, int typsim)
      {
    		super.draw(g,xp,yp,gs);
    	 	int x=Pos.x-xp;
      		int y=Pos.y-yp;

      		if(!Simulate)	
    	    {
		        g.setColor(TextColor2);
                // Text size follows the zoom. At gs 3 only "C" is drawn, and the name is added
                // from gs 4 up. At gs 2 or below, or at 18 and above, no label is drawn at all.
                // For example, gs=5 uses Font9 and places "C" at ((x+2.75)*5, (y+3.75)*5).
                if((gs > 2) && (gs < 4))
				{
					g.setFont(Font8);					
					g.drawString("C",(int)((x+2.75)*gs),(int)((y+3.75)*gs));
				}
				else if((gs >= 4) && (gs < 8))
				{
					g.setFont(Font9);					
					g.drawString("C",(int)((x+2.75)*gs),(int)((y+3.75)*gs));
					g.drawString(ComponentName,(x+1)*gs,y*gs);
				}
				else if((gs >= 8) && (gs < 10))
				{
					g.setFont(Font11);
					g.drawString("C",(int)((x+2.75)*gs),(int)((y+3.75)*gs));
					g.drawString(ComponentName,(x+1)*gs,y*gs);
				}
				else if((gs >= 10) && (gs < 14))
				{
					g.setFont(Font12);
					g.drawString("C",(int)((x+2.75)*gs),(int)((y+3.75)*gs));
					g.drawString(ComponentName,(x+1)*gs,y*gs);
				}
				else if((gs >= 14) && (gs < 18))
				{
					g.setFont(Font16);					
					g.drawString("C",(int)((x+2.75)*gs),(int)((y+3.75)*gs));
					g.drawString(ComponentName,(x+1)*gs,y*gs);
				}

              	// The values appear only from gs 6 up, and not while the drawing is in the
              	// modified state. p is always shown, but q is left out when typsim is 1, 2, 6 or
              	// 7.
              	if ((gs>=6) && (!Modifiedstate))
			{
				if(gs>=12) g.setFont(Font10);
				else g.setFont(Font9);
				g.setColor(Color1);
				g.drawString(StringUtil.printf(p,7,2),(int)((x+3.00)*gs),(int)((y+6.75)*gs));
				if((typsim!=1)&&(typsim!=2)&&(typsim!=6)&&(typsim!=7))
				{
					g.setColor(TextColor1);
					g.drawString(StringUtil.printf(q,7,2),(int)((x+3.00)*gs),(int)((y+7.75)*gs));
				}
			}

		g.setColor(getkv_color1());
		// The body is a 4×4-cell square starting one cell right and one cell down from the
		// component position.
		g.drawRect((x+1)*gs,(y+1)*gs,4*gs,4*gs);
      		DrawOutputPins(g,x,y,gs);
      		} // Ende nicht Simulation
            else 
		{
			// An arrow is drawn only for positive p, in the colour set by SimulateSetUpFlows.
			// cycle picks the segment: from y+4.25 to y+7.5, or from y+7.5 to y+10.5, always at
			// x+3.
			if(p>0)
			{
				g.setColor(auxcolor);
				if(cycle) GraphicsUtil.drawArrow(g, (int)((x+3.00)*gs), (int)((y+4.25)*gs),(int)((x+3.00)*gs), (int)((y+7.50)*gs), 1, (int)(gs*1.5));
				else GraphicsUtil.drawArrow(g, (int)((x+3.00)*gs), (int)((y+7.50)*gs),(int)((x+3.00)*gs), (int)((y+10.50)*gs), 1, (int)(gs*1.5));
			}
		}
   }

	/**
	 * Writes the component as a "describe component" block with one key and value per line, closed
	 * by "end describe". The un1 key holds un[0]. The operating values p, q, con2, U, delta and
	 * the spot values go only to the database, not to this text form.
	 */
	public void Save(PrintStream myPrintStream)
	{
	myPrintStream.println("describe component "+ClassName);
	myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
	myPrintStream.println(" Name "+ComponentName);
	myPrintStream.println(" type "+inv_type);
	myPrintStream.println(" owner "+inv_owner);
	myPrintStream.println(" cost "+inv_cost);
        myPrintStream.println(" un1 "+un[0]);
	myPrintStream.println(" us  "+us);
	myPrintStream.println(" smax "+smax);
	myPrintStream.println(" lifetime "+life_time);
	myPrintStream.println(" entryperiod "+entry_period);
	myPrintStream.println(" exitperiod "+exit_period);
	myPrintStream.println(" entrymonth "+entry_month);
	myPrintStream.println(" exitmonth "+exit_month);
	myPrintStream.println(" qmin "+qmin);
	myPrintStream.println(" qmax "+qmax);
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
	myPrintStream.println("end describe");
	}
  /**
   * Inserts one row into the SVC table through the shared DeepEditFrame.con connection. Any
   * SQLException from preparing or executing the statement propagates to the caller.
   */
  public void SaveDatabase() throws SQLException
	{
		int x=0;

		// Numeric values are written into the SQL text with String.valueOf, and only the text
		// fields are placeholders. The four ? after XPos and YPos are parameters 1–4 (Name, type,
		// owner, ctrla), and the final ? is parameter 5 (con2). The column list and the value
		// order must stay aligned.
		String query = "INSERT INTO SVC (XPos,YPos,Name,type,owner,ctrla,cost,un1,smax,lifetime,"+
								"entryperiod,exitperiod,entrymonth,exitmonth,qmin,qmax,"+
								"q0,alpha,beta,gamma,sn,st,lftype,lftypes,us,latitude,longitude,U,delta,p,q,spotp,spotq,con2) VALUES ("+
								String.valueOf(Pos.x)+","+String.valueOf(Pos.y)+",?,?,?,?,"+
								String.valueOf(inv_cost)+","+String.valueOf(un[0])+","+String.valueOf(smax)+","+String.valueOf(life_time)+","+
								String.valueOf(entry_period)+","+String.valueOf(exit_period)+","+String.valueOf(entry_month)+","+String.valueOf(exit_month)+","+
								String.valueOf(qmin)+","+String.valueOf(qmax)+","+
								String.valueOf(q0)+","+String.valueOf(alpha)+
                                ","+String.valueOf(beta)+","+String.valueOf(gamma)+","+String.valueOf(sn)+","+String.valueOf(st)+","+
								String.valueOf(lf_type)+","+String.valueOf(lf_type_s)+","+String.valueOf(us)+","+
                                String.valueOf(latitude)+","+String.valueOf(longitude)+","+
								String.valueOf(getun2())+","+String.valueOf(getdelta2())+","+
								String.valueOf(p)+","+String.valueOf(q)+","+String.valueOf(spot_p)+","+String.valueOf(spot_q)+
								",?)";
		// text fields are bound as parameters
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		// The parameter indexes must follow the order of the ? marks in the query above.
		stmt.setString(1, ComponentName);
		stmt.setString(2, inv_type);
		stmt.setString(3, inv_owner);
		stmt.setString(4, ctrla);
		stmt.setString(5, con2);
		// executeUpdate returns the number of rows inserted.
		x = stmt.executeUpdate();
		stmt.close();
	}

   /**
    * Calls InformAllComponents and always returns a single space, whatever ix and sref are.
    */
   public String Statistic(int ix, double sref)
	{
	   InformAllComponents();	   
	   return " ";
	}

    /**
     * Looks up sParameterName case-insensitively. On a match it stores the value as text with its
     * data type and group: Operation for electrical values, Economic for investment and time
     * values, Location for ctrla, coordinates and grid position. An unmatched name is looked up in
     * mData and then in the DeepEdit defaults. The method returns false only when both lookups
     * fail.
     */
    @Override
	public boolean getParameterInfo(String sParameterName, ParameterData oData) 
	{
		String sValue = null;
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;
		// The group is preset to Operation, so it stays set even when the value comes from the
		// fallback path.
		oData.seteGroup(parameterGroup.Operation);
		if(sParameterName.equalsIgnoreCase("Name"))
		{
			sValue=getName();
			eDataType=databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("con2"))
		{
			sValue=getcon2();
			eDataType=databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("p"))
		{
			sValue=String.valueOf(getp());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("q"))
		{
			sValue=String.valueOf(getq());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("q0"))
		{
			sValue=String.valueOf(getq0());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("un1"))
		{
			sValue=String.valueOf(getun1());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("us"))
		{
			sValue=String.valueOf(getus());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("smax"))
		{
			sValue=String.valueOf(getsmax());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("qmin"))
		{
			sValue=String.valueOf(getqmin());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("qmax"))
		{
			sValue=String.valueOf(getqmax());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("sn"))
		{
			sValue=String.valueOf(getsn());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("st"))
		{
			sValue=String.valueOf(getst());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("lftype"))
		{
			sValue=String.valueOf(getlf_type());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("lftypes"))
		{
			sValue=String.valueOf(getlf_type_s());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("U"))
		{
			sValue=String.valueOf(getun2());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("delta"))
		{
			sValue=String.valueOf(getdelta2());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("spotp"))
		{
			sValue=String.valueOf(getspot_p());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("spotq"))
		{
			sValue=String.valueOf(getspot_q());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}


		else if(sParameterName.equalsIgnoreCase("type"))
		{
			sValue=getinv_type();
			eDataType=databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("owner"))
		{
			sValue=getinv_owner();
			eDataType=databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("lifetime"))
		{
			sValue=String.valueOf(getlife_time());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("entryperiod"))
		{
			sValue=String.valueOf(getentry_period());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("exitperiod"))
		{
			sValue=String.valueOf(getexit_period());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("cost"))
		{
			sValue=String.valueOf(getinv_cost());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("entrymonth"))
		{
			sValue=String.valueOf(getentry_month());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("exitmonth"))
		{
			sValue=String.valueOf(getexit_month());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("alpha"))
		{
			sValue=String.valueOf(getalpha());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("beta"))
		{
			sValue=String.valueOf(getbeta());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("gamma"))
		{
			sValue=String.valueOf(getgamma());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("ctrla"))
		{
			sValue=getctrla();
			eDataType=databaseDataType.StringValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("latitude"))
		{
			sValue=String.valueOf(getlatitude());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("longitude"))
		{
			sValue=String.valueOf(getlongitude());
			eDataType=databaseDataType.DoubleValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("Xpos"))
		{
			sValue=String.valueOf(getxpos());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("Ypos"))
		{
			sValue=String.valueOf(getypos());
			eDataType=databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}
		
		
		

		// A matched string parameter whose getter returns null, such as a null con2, also falls
		// through to the mData lookup.
		if (sValue!=null)
		{
			oData.setValue(sValue, eDataType, eGroup);
		}
		else
		{
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld==null)
			{
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld==null)
				{
					// The assertion fires only when assertions are enabled; otherwise the method
					// simply returns false.
					assert(false): "Why are you looking for parameter '"+ sParameterName +"' if it is not supported by object '"+ClassName+"?";
					return false;
				}
			}
			// The stored data is copied into the caller's oData, not handed over as a reference.
			oDataOld.copyParameterInto(oData);
		}
		return true;
	}

    /**
     * Parses pData's text into the field that matches sParameterName, compared case-insensitively,
     * and returns true for every name. Text that is not numeric for a numeric field throws
     * NumberFormatException from Double.parseDouble.
     */
    @Override
	public boolean setParameterInfo(String sParameterName, ParameterData pData) 
	{
		String sValue = pData.getValue();
		if(sParameterName.equalsIgnoreCase("Name"))
		{
			setName(sValue);
			return true;
		}
		if(sParameterName.equalsIgnoreCase("con2"))
		{
			setcon2(sValue);
			return true;
		}		
		if(sParameterName.equalsIgnoreCase("p"))
		{
			setp(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("q"))
		{
			setq(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("q0"))
		{
			setq0(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("un1"))
		{
			setun1(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("us"))
		{
			setus(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("smax"))
		{
			setsmax(Double.parseDouble(sValue));
			return true;
		}		
		if(sParameterName.equalsIgnoreCase("qmin"))
		{
			setqmin(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("qmax"))
		{
			setqmax(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("sn"))
		{
			setsn(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("st"))
		{
			setst(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("lftype"))
		{
			// Integer fields are parsed as double and then truncated by the cast, so "12.7"
			// becomes 12 and "-3.9" becomes -3.
			setlf_type((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("lftypes"))
		{
			setlf_type_s((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("U"))
		{
			setun2(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("delta"))
		{
			setdelta2(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("spotp"))
		{
			setspot_p(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("spotq"))
		{
			setspot_q(Double.parseDouble(sValue));
			return true;
		}

													
		if(sParameterName.equalsIgnoreCase("type"))
		{
			setinv_type(sValue);
			return true;
		}
		if(sParameterName.equalsIgnoreCase("owner"))
		{
			setinv_owner(sValue);
			return true;
		}
		if(sParameterName.equalsIgnoreCase("lifetime"))
		{
			setlife_time((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("entryperiod"))
		{
			setentry_period((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("exitperiod"))
		{
			setexit_period((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("cost"))
		{
			// Cost is parsed as a double, so a value such as 1500.75 is stored as 1500.75.
			setinv_cost(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("entrymonth"))
		{
			setentry_month((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("exitmonth"))
		{
			setexit_month((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("alpha"))
		{
			setalpha(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("beta"))
		{
			setbeta(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("gamma"))
		{
			setgamma(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("ctrla"))
		{
			setctrla(sValue);
			return true;
		}
		if(sParameterName.equalsIgnoreCase("latitude"))
		{
			setlatitude(Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("longitude"))
		{
			setlongitude(Double.parseDouble(sValue));
			return true;
		}

		if(sParameterName.equalsIgnoreCase("Xpos"))
		{
			setxpos((int)Double.parseDouble(sValue));
			return true;
		}
		if(sParameterName.equalsIgnoreCase("Ypos"))
		{
			setypos((int)Double.parseDouble(sValue));
			return true;
		}
		
		
		// An unknown name updates the value of an existing mData entry, or else adds the entry.
		ParameterData pDataOld = mData.get(sParameterName);
		if (pDataOld!=null)
		{
			pDataOld.setValue(sValue);
		}
		else
		{
			// The caller's pData object itself is stored, so later changes the caller makes to
			// that object also show up in mData.
			mData.put(sParameterName, pData);
		}				
        return true;
	}
}
