/*
 * Models a network component with one input pin and two output pins, storing turbine flow bounds
 * (turbmin, turbmax) alongside the spill bounds and rate it inherits from hdb_unit. Constructors
 * with a PinGrid create the three pins and register them. The hdb_res constructor instead splices
 * the series in below an existing hdb_res. InformRecipients resolves, through one hdb_link per
 * output pin, the downstream unit that receives each outflow, and only accepts hdb_ser or hdb_irr
 * targets. draw, Save, SaveDatabase and the get/setParameterInfo pair all expose the same set of
 * fields, with names not handled here falling back to the inherited mData map.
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
import java.util.Vector;

public class hdb_ser  extends hdb_unit
{
	/**
	 * Unit fed by output pin 1. InformRecipients sets it from the wiring; the hdb_res constructor
	 * sets it directly. It is null when no link is found.
	 */
	public hdb_unit SpilRecComp = null;
	/**
	 * Unit fed by output pin 0, resolved the same way as SpilRecComp.
	 */
	public hdb_unit TurbRecComp = null;
	
	/**
	 * Defaults of 0 and 9000 match what the hdb_res constructor sets explicitly; the full
	 * constructors overwrite them.
	 */
	protected double turbmin = 0.0;
	protected double turbmax = 9000.0;	

	private static Color blueColor = new Color(50,100,255);

	/**
	 * Passes a fixed width 4 and height 7, with one input and two outputs, which is why OPin has
	 * indices 0 and 1 and IPin only index 0.
	 */
	public hdb_ser( Pin[][] PinGrid,int x,int y,int entryperiod,int exitperiod,int entrymonth,int exitmonth)
	{
		super(x,y,4,7,1,1,4,7,1,2,entryperiod,exitperiod,entrymonth,exitmonth);

		// InformRecipients maps OPin[0] to TurbRecComp and OPin[1] to SpilRecComp, so swapping
		// these indices swaps the two recipients.
		OPin[0] = new OutputPin("Serie",3,8,0,-2,0,0,ComponentPin.PIN_NORMAL);
		OPin[1] = new OutputPin("Serie",5,2,-2,0,0,0,ComponentPin.PIN_NORMAL);
		IPin[0] = new InputPin("Serie",3,1,0,2,0,0,ComponentPin.PIN_NORMAL);

		setName("Serie");
		ClassName = "hdb_ser";
		
		turbmin = 0.0;
		turbmax = 9000.0;
		
		// Runs after the three pins are built so that the registration sees them.
		RegisterPins(PinGrid,x,y);
	}

    /**
     * Takes the caller's geometry but builds and registers no pins; the caller must supply them.
     */
    public hdb_ser(int x,int y ,int w,int h ,int xh,int yh ,int wh,int hh ,int i,int o,int entryperiod,int exitperiod,int entrymonth,int exitmonth)
     {
        super(x,y,w,h,xh,yh,wh,hh,i,o,entryperiod,exitperiod,entrymonth,exitmonth);
		turbmin = 0.0;
		turbmax = 9000.0;
     }

	/**
	 * Builds a series without pins and places it below filtres. It inherits filtres's two
	 * recipients. Any unit that listed filtres upstream now lists this object instead. Finally
	 * filtres's spill is pointed at this object.
	 */
	public hdb_ser(String nameSer, hdb_res filtres) 
	{
		setName(nameSer);
		setWat2PowRate(1.0);
		setSpillmax(9000.0);
		setSpillmin(0.0);
		setTurbmin(0.0);
		setTurbmax(9000.0);
		setgrounded(true);
		
		//Two pointers to the downstream comp have to be introduced
		SpilRecComp = filtres.getSpilRecComp();
		// Both pointers must be read before filtres.setSpilRecComp(this) below, or SpilRecComp
		// would end up pointing at this object itself.
		TurbRecComp = filtres.getFiltRecComp();
		
		//We have to inform the father downstream component
		//That from now he is downstream to the turbine serie
		if(filtres.getSpilRecComp()!=null)
		{
			// If filtres is absent from the list, removeElement changes nothing, and this object
			// is still appended.
			filtres.getSpilRecComp().riverUpComps.removeElement(filtres);
			filtres.getSpilRecComp().riverUpComps.addElement(this);
		}
		//The father has its spill directly destined to the serie
		filtres.setSpilRecComp(this);
	}

	public hdb_ser( Pin[][] PinGrid,int x,int y,String Name,String type,String owner,double cost,int lifetime,
					int entryperiod,int exitperiod,int entrymonth,int exitmonth,double latitude,double longitude,
					double pwat2PowRate,double pspillmin,double pspillmax,double ptbmin,double ptbmax,boolean pground)
	{
		// Name, spill bounds and rate go to hdb_unit; only the turbine bounds are stored here,
		// after pin registration.
		super(x,y,4,7,1,1,4,7,1,2,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,
							latitude,longitude,pground,pspillmin,pspillmax,pwat2PowRate);

		OPin[0] = new OutputPin(Name,3,8,0,-2,0,0,ComponentPin.PIN_NORMAL);
		OPin[1] = new OutputPin(Name,5,2,-2,0,0,0,ComponentPin.PIN_NORMAL);
		IPin[0] = new InputPin(Name,3,1,0,2,0,0,ComponentPin.PIN_NORMAL);

		ClassName = "hdb_ser";

		RegisterPins(PinGrid,x,y);
		turbmin = ptbmin;
		turbmax = ptbmax;
	}

	public hdb_ser( int x,int y ,int w,int h ,int xh,int yh ,int wh,int hh ,int i,int o,
					String Name,String type,String owner,double cost,int lifetime,
					int entryperiod,int exitperiod,int entrymonth,int exitmonth,double latitude,double longitude,
					double pwat2PowRate,double pspillmin,double pspillmax,double ptbmin,double ptbmax,boolean pground)
	{
		super(x,y,w,h,xh,yh,wh,hh,i,o,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,
							latitude,longitude,pground,pspillmin,pspillmax,pwat2PowRate);

		turbmin = ptbmin;
		turbmax = ptbmax;
	}

	/**
	 * Copies through hdb_unit only, so turbmin and turbmax keep their defaults here; Copy sets
	 * them afterwards.
	 */
	public hdb_ser(comp CompToCopy ,int xo,int yo )
	{
		super(CompToCopy,xo,yo);
	}

	/**
	 * Sets the remaining fields explicitly on the fresh copy; SpilRecComp and TurbRecComp are not
	 * set here, so the copy needs its own InformRecipients call.
	 */
	public comp Copy(int xo,int yo)
	{
		hdb_ser NewComponent = new hdb_ser(this,xo,yo);
		NewComponent.setlife_time(getlife_time());
		NewComponent.setlatitude(getlatitude());
		NewComponent.setlongitude(getlongitude());
		NewComponent.setcost(getcost());
		// Parameters
		NewComponent.setWat2PowRate(getWat2PowRate());
		NewComponent.setSpillmin(getSpillmin());
		NewComponent.setSpillmax(getSpillmax());
		NewComponent.setgrounded(getgrounded());
		NewComponent.setTurbmin(getTurbmin());
		NewComponent.setTurbmax(getTurbmax());
		return NewComponent;
	}
	
	public double getTurbmax() {
		return turbmax;
	}

	public double getTurbmin() {
		return turbmin;
	}

	public void setTurbmax(double val) {
		turbmax = val;
	}

	public void setTurbmin(double val) {
		turbmin = val;
	}	
	
	public void SimulateLogic()
	{}	

	//Drawings
	public void draw(Graphics2D g,int xp,int yp,int gs,boolean Modifiedstate)
	{
		// Holds the failure label so the same text can be measured and then drawn.
		String auxs = "";
		super.draw(g,xp,yp,gs);
		// Grid coordinates relative to the view origin; every drawing call multiplies them by gs,
		// the pixel size of one cell.
		int x = Pos.x - xp;
		int y = Pos.y - yp;

		// Both branches pick the font from gs the same way: gs 3 draws only the "~", gs 4 to 17
		// adds the name, and other sizes draw no text. Not grounded gives an outlined circle;
		// grounded gives a filled, darker one.
		if(!getgrounded())
		{
			g.setColor(blueColor);
			if(gs > 2 && gs < 4)
			{
				g.setFont(Font8);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));                                        
			}
			else if(gs>=4 && gs < 8)
			{
				g.setFont(Font9);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}	
			else if(gs >= 8 && gs < 10)
			{
				g.setFont(Font11);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}
			else if(gs >= 10 && gs < 14)
			{
				g.setFont(Font12);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}
			else if(gs >= 14 && gs < 18)
			{
				g.setFont(Font16);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}                                                                        
			// Circle 3 cells wide at cell offset (1.5, 3); with x=0, y=0 and gs=10 it spans pixels
			// 15 to 45 horizontally and 30 to 60 vertically.
			g.drawOval((int)((x+1.5)*gs),(y+3)*gs,3*gs,3*gs);
			DrawOutputPins(g,x,y,gs);
			DrawInputPins(g,x,y,gs);
		}
		else
		{
			g.setColor(blueColor);
			if(gs > 2 && gs < 4)
			{
				g.setFont(Font8);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));                                        
			}
			else if(gs>=4 && gs < 8)
			{
				g.setFont(Font9);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));                                        
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}	
			else if(gs >= 8 && gs < 10)
			{
				g.setFont(Font11);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}
			else if(gs >= 10 && gs < 14)
			{
				g.setFont(Font12);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}
			else if(gs >= 14 && gs < 18)
			{
				g.setFont(Font16);
				g.drawString("~",(int)((x+2.5)*gs),(int)((y+4.75)*gs));
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs);
			}                                                                        
			g.setColor(blueColor.darker());
			g.fillOval((int)((x+1.5)*gs),(y+3)*gs,3*gs,3*gs);
			DrawOutputPins(g,x,y,gs);
			DrawInputPins(g,x,y,gs);
		}
        // Flow figures appear only when gs exceeds 6 and PLPFrame.View is set.
        if(gs>6 && PLPFrame.View)
     	{
			g.setColor(Color5);
        	if(caudaffl!=0)
        	{
				// Right-aligns the failure text so it ends at cell x+2. For example, with x=5,
				// gs=10 and a text width of 40, drawing starts at 70 - 40 = 30.
				double ancho = g.getFontMetrics(g.getFont()).getStringBounds(auxs = "Failed:"+  StringUtil.numformat(caudaFail,7,1)+ "m³/s",g).getWidth();
				g.drawString(auxs,(int)((x+2)*gs - ancho),(y+2)*gs);
        	}
            // Spill flow is written to the right of the symbol and generated flow below it, using
            // the same 7-wide, 1-decimal format.
            g.drawString(StringUtil.numformat(caudspill,7,1)+ "m³/s",(x+5)*gs,(y+2)*gs);
            g.drawString(StringUtil.numformat(caudgener,7,1)+ "m³/s",(x+3)*gs,(y+8)*gs);
     	}
	}

	/**
	 * Writes one "describe component hdbser" block with one key and value per line, holding the
	 * same fields SaveDatabase stores; grounded is printed as true or false.
	 */
	public void Save(PrintStream myPrintStream)
	{
		myPrintStream.println("describe component hdbser");
		myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" entryperiod "+entry_period);
		myPrintStream.println(" exitperiod "+exit_period);
		myPrintStream.println(" entrymonth "+entry_month);
		myPrintStream.println(" exitmonth "+exit_month);	
		myPrintStream.println(" lifetime "+life_time);
		myPrintStream.println(" latitude "+latitude);
		myPrintStream.println(" longitude "+longitude);
		myPrintStream.println(" cost "+cost);
		myPrintStream.println(" owner "+inv_owner);
		myPrintStream.println(" type "+inv_type);
		myPrintStream.println(" Wat2PowRate "+wat2PowRate);
		myPrintStream.println(" SpillMin "+spillmin);
		myPrintStream.println(" SpillMax "+spillmax);
		myPrintStream.println(" TurbMin "+turbmin);
		myPrintStream.println(" TurbMax "+turbmax);
		myPrintStream.println(" grounded "+ grounded);
		myPrintStream.println("end describe");
	}

	public void SaveDatabase() throws SQLException
	{
		int x = 0;
		// The 19 placeholders are bound by index below, so column order here and the setX indices
		// must stay in step.
		String query = "INSERT INTO hdb_ser " +
		"(XPos,YPos,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,latitude,longitude,wat2powrate,spillmin,spillmax,turbmin,turbmax,grounded) " +
		   "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Uses the shared static connection in DeepEditFrame; one row is inserted per call.
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setInt(1, Pos.x);
		stmt.setInt(2, Pos.y);
		stmt.setString(3, ComponentName);
		stmt.setString(4, inv_type);
		stmt.setString(5, inv_owner);
		stmt.setDouble(6, cost);
		stmt.setInt(7, life_time);
		stmt.setInt(8, entry_period);
		stmt.setInt(9, exit_period);
		stmt.setInt(10, entry_month);
		stmt.setInt(11, exit_month);
		stmt.setDouble(12, latitude);
		stmt.setDouble(13, longitude);
		stmt.setDouble(14, wat2PowRate);
		stmt.setDouble(15, spillmin);
		stmt.setDouble(16, spillmax);
		stmt.setDouble(17, turbmin);
		stmt.setDouble(18, turbmax);
		// The boolean column is stored as 1 or 0.
		stmt.setInt(19, (grounded == true)?1:0);
		x = stmt.executeUpdate();
		stmt.close();
	}	

	/**
	 * For each output pin, looks only at connected hdb_link components and follows each to the
	 * component at its far end. It returns false on a second link on the same pin or on a target
	 * other than hdb_ser or hdb_irr, and true otherwise.
	 */
	public boolean InformRecipients()
	{
		boolean allOK = true;
		hdb_link tempLink;
		comp tempcomp;
		// Clears both recipients first so earlier wiring cannot survive; a pin with no link leaves
		// its recipient null while the result stays true.
		TurbRecComp = null;
		SpilRecComp = null;
		// Each output may be connected through at most one link
		for( int i=0; i < 2; i++)
		{
			Vector ActComp = OPin[i].ConnComps;
			// Reset for each pin, so the limit of one link applies per output and not across both.
			boolean linkfinded = false;
			for(int ix=0;ix<ActComp.size();ix++)
			{
				tempcomp = (comp) ActComp.elementAt(ix);
				if(tempcomp instanceof hdb_link)
				{
					if(!linkfinded) linkfinded=true;
					else
					{
						System.out.println(getName() + " has two outputs in " + ClassName);
						// Returning early leaves any recipient found on pin 0 in place and the
						// other one null.
						return false;                                                  
					}
					tempLink = (hdb_link) tempcomp;
					tempcomp = tempLink.CompAtOut;
					if(!(tempcomp instanceof hdb_ser ) && !(tempcomp instanceof hdb_irr) )
					{
						System.out.println("mis connected to " + tempcomp.getName());
						return false;
					}
					if(i==0)
						TurbRecComp = (hdb_unit) tempcomp;
					else
						SpilRecComp = (hdb_unit) tempcomp;
				}
			}
		}
		return allOK;
	}

	public hdb_unit getSpilRecComp()
	{
		return SpilRecComp;
	}

	public hdb_unit getTurbRecComp()
	{
		return TurbRecComp;
	}

	public void setSpilRecComp(hdb_unit hu)
	{
		SpilRecComp = hu;
	}

	public void setTurbRecComp(hdb_unit hu)
	{
		TurbRecComp = hu;
	}

	/**
	 * Matches the name case-insensitively. A known name yields its value as a string together with
	 * a data type and group; for example, "TurbMax" gives "9000.0", DoubleValue and Operation. Any
	 * other name is served from mData, then from DeepEdit's defaults for ClassName.
	 */
	@Override
	public boolean getParameterInfo(String sParameterName, ParameterData oData) 
	{
		String sValue = null;		
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;
		oData.seteGroup(parameterGroup.Operation);		
		if (sParameterName.equalsIgnoreCase("Name"))
		{
			sValue = this.getName();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("wat2powrate"))
		{			
			sValue = String.valueOf(this.getWat2PowRate());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		
		else if (sParameterName.equalsIgnoreCase("spillmin"))
		{			
			sValue = String.valueOf(this.getSpillmin());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("spillmax"))
		{
			sValue = String.valueOf(this.getSpillmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("turbmin"))
		{
			sValue = String.valueOf(this.getTurbmin());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("turbmax"))
		{
			sValue = String.valueOf(this.getTurbmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}		
		else if (sParameterName.equalsIgnoreCase("type"))
		{
			sValue = this.gettype();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("owner"))
		{
			sValue = this.getowner();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("cost"))
		{
			sValue = String.valueOf(this.getcost());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("entryperiod"))
		{
			sValue = String.valueOf(this.getentry_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("exitperiod"))
		{
			sValue = String.valueOf(this.getexit_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("entrymonth"))
		{
			sValue = String.valueOf(this.getentry_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;			
		}
		else if (sParameterName.equalsIgnoreCase("exitmonth"))
		{
			sValue = String.valueOf(this.getexit_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;			
		}
		else if (sParameterName.equalsIgnoreCase("lifetime"))
		{
			sValue = String.valueOf(this.getlife_time());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}	
		else if (sParameterName.equalsIgnoreCase("Xpos"))
		{
			sValue = String.valueOf(this.getxpos());			
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos"))
		{
			sValue = String.valueOf(this.getypos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("latitude"))
		{
			sValue = String.valueOf(this.getlatitude());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Location;			
		}
		else if (sParameterName.equalsIgnoreCase("longitude"))
		{
			sValue = String.valueOf(this.getlongitude());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Location;			
		}	
		else if (sParameterName.equalsIgnoreCase("grounded"))
		{
			sValue = String.valueOf(this.getgrounded());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Specific;			
		}
		// String.valueOf never gives null, so this fails only for unmatched names or when getName,
		// gettype or getowner returns null, and those cases take the fallback path.
		if (sValue != null)
			oData.setValue(sValue, eDataType, eGroup);
		else
		{
			ParameterData oDataOld = mData.get(sParameterName);		
			if (oDataOld == null)
			{
				oDataOld = DeepEdit.getDefaultParameterInfo(this.ClassName, sParameterName);
				if (oDataOld == null)
				{
					// The assert fires only when assertions are enabled; otherwise the method just
					// returns false.
					assert( false) : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + this.ClassName + "?";
					return false;
				}
			}
			oDataOld.copyParameterInto(oData);
		}
		return true;
	}

	/**
	 * Parses pData's string into the matching setter and returns true for every name. Malformed
	 * numbers throw NumberFormatException from Double.parseDouble. Names not handled here are
	 * stored in mData.
	 */
	@Override
	public boolean setParameterInfo(String sParameterName, ParameterData pData) 
	{
		String sValue = pData.getValue();
		if (sParameterName.equalsIgnoreCase("Name"))
		{
			this.setName(sValue);
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("wat2powrate"))
		{
			this.setWat2PowRate(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("spillmin"))
		{			
			this.setSpillmin(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("spillmax"))
		{
			this.setSpillmax(Double.parseDouble(sValue));
			return true;
		}	
		else if (sParameterName.equalsIgnoreCase("turbmin"))
		{
			this.setTurbmin(Double.parseDouble(sValue));
			return true;
		}		
		else if (sParameterName.equalsIgnoreCase("turbmax"))
		{
			this.setTurbmax(Double.parseDouble(sValue));
			return true;
		}				
		else if (sParameterName.equalsIgnoreCase("type"))
		{
			this.settype(sValue);
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("owner"))
		{
			this.setowner(sValue);
			return true;
		}		
		else if (sParameterName.equalsIgnoreCase("cost"))
		{
			this.setcost(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("lifetime"))
		{
			// Integer fields are parsed as double and then truncated, so "12.0" and "12.7" both
			// become 12.
			this.setlife_time((int) Double.parseDouble(sValue));
			return true;
		}	
		else if (sParameterName.equalsIgnoreCase("entryperiod"))
		{
			this.setentry_period((int) Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("exitperiod"))
		{
			this.setexit_period((int) Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("entrymonth"))
		{
			this.setentry_month((int) Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("exitmonth"))
		{
			this.setexit_month((int) Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Xpos"))
		{
			this.setxpos((int) Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos"))
		{
			this.setypos((int) Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("latitude"))
		{
			this.setlatitude(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("longitude"))
		{
			this.setlongitude(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("grounded"))
		{
			// Boolean.parseBoolean yields true only for "true" in any letter case; anything else,
			// including null, yields false.
			this.setgrounded(Boolean.parseBoolean(sValue));
			return true;
		}
		// An existing entry only gets its value replaced, keeping its type and group; otherwise
		// the caller's pData object itself is put into mData.
		ParameterData pDataOld = mData.get(sParameterName);
		if (pDataOld != null)
			pDataOld.setValue(sValue);
		else
			mData.put(sParameterName, pData);
		return true;
	}
}
