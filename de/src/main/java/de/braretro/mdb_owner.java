/*
 * Models a link between two grid components: it records a share percentage, a controller flag and
 * a source string, and draws itself as an arrow with the percentage written at its midpoint. Each
 * draw clears the partner state (party1, party2, nocong, noconl) and rebuilds it by scanning the
 * components at end 1 and then at end 2. That scan sets the link's level, the level of the party
 * at end 1 and the link's name. SaveDatabase writes the party names from whatever state the last
 * scan left, so it reflects the most recent draw or the full constructor. getParameterInfo and
 * setParameterInfo expose the fields by name; any other name goes to the inherited mData map.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A two-ended link whose ends are resolved to mdb_inv, mdb_sup or mdb_cust partners; its colour
 * shows the controller flag only when both ends have a partner.
 */
class mdb_owner extends mdb_cont
{
	

	/**
	 * draw rounds this in place, e.g. 12.345 becomes 12.3, so later saves write the rounded value.
	 */
	public double percent;	// In %, one decimal point
	protected boolean controller; 		// whether this owner is the controlling one (drawn in orange)
	protected String source = "a";
	/**
	 * True means no partner was found at end 1 (nocong) or end 2 (noconl); draw resets both to
	 * true before rescanning, and both must be false for the orange or gray colour.
	 */
	boolean nocong, noconl;
	protected int prio;
	/**
	 * The value 2 makes draw point the arrow from end 2 to end 1; any other value points it from
	 * end 1 to end 2.
	 */
	public int direc=1;
	


	// Constructor
	public mdb_owner(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
	{
		// Single-point form; the link starts with the name "Ownership".
		super(PinGrid, x, y, "Ownership", entryperiod, exitperiod, entrymonth, exitmonth);
	    ClassName = "mdb_owner";
	}
	public mdb_owner(Pin[][] PinGrid, int Xpos1, int Ypos1, int Xpos2, int Ypos2,int entryperiod, int exitperiod, int entrymonth, int exitmonth)
	{
		// Here the name passed to the superclass is the class name rather than "Ownership".
		super(PinGrid, Xpos1, Ypos1, Xpos2, Ypos2, "mdb_owner",entryperiod, exitperiod, entrymonth, exitmonth);
		ClassName = "mdb_owner";

	}
	
	public mdb_owner(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2,
					String Name, 
					double ppercent,
					boolean ccontroller,
                    String ssource,int entryperiod, int exitperiod, int entrymonth, int exitmonth)
	{
		super(PinGrid, rx1, ry1, rx2, ry2,	Name, entryperiod, exitperiod, entrymonth, exitmonth);
		ClassName = "mdb_owner";
		percent= ppercent;
		controller= ccontroller;
		source = ssource;
		// End 1 is scanned first so that party1 is already set when the end 2 scan assigns levels
		// and builds the "party1 - party2" name.
		InformPartner(ConnComps1, x1, y1, 1);
		InformPartner(ConnComps2, x2, y2, 2);			
	}

	public mdb_owner(comp CompToCopy, int xo, int yo)
	{
		// Used by Copy, which then overwrites most of the copied state explicitly.
		super(CompToCopy, xo, yo);
		setName("Ownership");
		ClassName = "mdb_owner";	
		
	}
	
	
	  public double getpercent(){return percent;}
	  public boolean getcontroller(){return controller;}
	  public String getsource(){return source;}
	  
	  public void setpercent(double n){percent = n;}
	  public void setcontroller(boolean n){controller = n;}
	  public void setsource(String n){source = n;}
	  


	// Copy Component
	public comp Copy(int xo, int yo)
	{
		// The copy starts with zero cost and price, no model and empty labels; its ends are
		// shifted by the offset, e.g. x1 = 10 with xo = 4 gives 6.
		mdb_owner NewComponent = new mdb_owner (this, xo, yo);
        NewComponent.cost = 0;
        NewComponent.price = 0;
        NewComponent.CalcModel = "No Model";
        NewComponent.label1 = "[]";
        NewComponent.label2 = "[]";
		NewComponent.x1 = x1 - xo;
		NewComponent.y1 = y1 - yo;
		NewComponent.x2 = x2 - xo;
		NewComponent.y2 = y2 - yo;
		NewComponent.setName(getName());
		NewComponent.setpercent(getpercent());
		NewComponent.setcontroller(getcontroller());
		NewComponent.setsource(getsource());
		NewComponent.setentry_period(getentry_period());
		NewComponent.setexit_period(getexit_period());
		NewComponent.setentry_month(getentry_month());
		NewComponent.setexit_month(getexit_month());
	    return NewComponent;
	}

	
    // Write the input/output references of all other components in the vector
	public void InformAllComponents(Vector ActVector, int x, int y, PrintStream myPrintStream, int endline)
	{
		// Asks every other component for the input or output slot it uses for this link; -1 means
		// no connection. For a component named A answering input 3, this prints pot_top plus
		// endline, then "SIS.A.FeldIn3.AT:2" on the same line.
		int nc = 0; int inp = -1; int out = -1;
		for(int i=0; i < ActVector.size(); i++)
		{
			comp ConnectedComponent = (comp)ActVector.elementAt(i);
			if (ConnectedComponent != this)
			{
				nc++;
				inp = ConnectedComponent.InformInput(this);
				if (inp != -1)
					myPrintStream.println( " pot_top" + endline + "     " + "\"SIS." + ConnectedComponent.ComponentName+".FeldIn"+inp+".AT:2\"");
				out = ConnectedComponent.InformOutput(this);
				if (out != -1)
					myPrintStream.println( " pot_top" + endline + "     " + "\"SIS." + ConnectedComponent.ComponentName+".FeldOut"+out+".AT:2\"");
			}
		}
	}
	
	// Determine the partner components at the given end and update their levels.
	// An investor, supplier or customer at end 2 sets this owner's level; the party at end 1 is placed one level above it
	public void InformPartner(Vector ActVector, int x, int y, int endstart)
	{
		int ni = 0; int nl = 0;
		int naux = 0;
		int inp = -1; int out = -1;
		// A null vector leaves party1, party2 and the flags exactly as they were before the call.
		if (ActVector != null)
		{
		for(int i=0; i < ActVector.size(); i++)
		{
			comp ConnectedComponent = (comp)ActVector.elementAt(i);
			// Any investor in the list is forced to level 1, even when it is found at end 1.
			if(ConnectedComponent instanceof mdb_inv){
			mdb_inv aux3 = (mdb_inv) ConnectedComponent;
			aux3.level = 1;
			ConnectedComponent = (comp) aux3;			
			}
			if (ConnectedComponent != this)
			{
				if(ConnectedComponent instanceof mdb_inv)
				{
					if(endstart==1)
					{mdb_inv Tempinv = (mdb_inv)ConnectedComponent;
					 party1 = Tempinv;
					 nocong = false;
					}
					else
					{mdb_inv Tempinv = (mdb_inv)ConnectedComponent;
					 // The link takes party2's level, and party1 is placed one above it. Example:
					 // an investor at end 2 has level 1, so the link gets level 1 and party1 gets
					 // level 2; the link is renamed, e.g. "B - A" when party1 is named B.
					 party2 = Tempinv;
					 noconl = false;
					 mdb_act aux3 = (mdb_act)party2;
		 	  		 level = aux3.level;
					 if(party1!=null)
					 {	mdb_act aux1 = (mdb_act)party1;
					 	mdb_act aux2 = (mdb_act)party2;
					 	aux1.level = aux2.level+1;
					 	party1 = (de.braretro.comp)aux1;
					 	setName(aux1.getName()+" - "+aux2.getName());
					 }
					}        
				}
				 // Suppliers follow the same end 1 / end 2 rules as investors but keep their own
				 // level instead of being forced to 1.
				 if(ConnectedComponent instanceof mdb_sup)
				{
				    if(endstart==1)
					{mdb_sup Tempsup = (mdb_sup)ConnectedComponent;
					 party1 = Tempsup;
					 nocong = false;
					}
					else
					{mdb_sup Tempsup = (mdb_sup)ConnectedComponent;
					 party2 = Tempsup;
					 noconl = false;
					 mdb_act aux3 = (mdb_act)party2;
		 	  		 level = aux3.level;
				     if(party1!=null)
					 {	mdb_act aux1 = (mdb_act)party1;
					 	mdb_act aux2 = (mdb_act)party2;
					 	aux1.level = aux2.level+1;
					 	party1 = (de.braretro.comp)aux1;
					 	setName(aux1.getName()+" - "+aux2.getName());
					 }
				}
				}
				// Customers follow the same rules. If one list holds several matching partners,
				// the last one processed wins.
				if(ConnectedComponent instanceof mdb_cust)
				{
					if(endstart==1)
					{mdb_cust Tempcust = (mdb_cust)ConnectedComponent;
					 party1 = Tempcust;
					 nocong = false;
					}
					else
					{mdb_cust Tempcust = (mdb_cust)ConnectedComponent;
					 party2 = Tempcust;
					 noconl = false;
					 mdb_act aux3 = (mdb_act)party2;
		 	  		 level = aux3.level;
					 if(party1!=null)
					 {	mdb_act aux1 = (mdb_act)party1;
					 	mdb_act aux2 = (mdb_act)party2;
					 	aux1.level = aux2.level+1;
					 	party1 = (de.braretro.comp)aux1;
					 	setName(aux1.getName()+" - "+aux2.getName());
					 }
				}
				}
			}
		}
		} //actvector!=null
		if (ni > 1 || nl > 1)
		{
			System.out.println("More than one owner component connected to other contract end found");
		}
		if (ni==0 && party1==null){party1 = null;}
		if (nl==0 && party2==null){party2 = null;}
	}
	
	
//	 draws the component on the screen
	public void draw(Graphics2D g, int GridXOffset, int GridYOffset, int gs, boolean Modifiedstate)
	{
		// Partner state is rebuilt on every repaint, so a partner that has been disconnected stops
		// counting and the link turns white.
		party1=null; party2=null; nocong = true; noconl=true;
		InformPartner(ConnComps1, x1,y1,1);
		InformPartner(ConnComps2, x2,y2,2);

		if(isSelected())
		{
			g.setColor(java.awt.Color.lightGray);
			// Bits 1 and 2 of ChangingWire mark the end being moved. The half-cell square is
			// offset by a quarter cell so it is centred on that end's pin.
			if((ChangingWire & 1) == 1)
			{
				g.drawRect((int)((x1-GridXOffset-0.25)*gs), (int)((y1-GridYOffset-0.25)*gs), gs/2, gs/2);
			}
			if((ChangingWire & 2) == 2)
				g.drawRect((int)((x2-GridXOffset-0.25)*gs), (int)((y2-GridYOffset-0.25)*gs), gs/2, gs/2);
		}
		
		int ancho = 1;
		g.setColor(java.awt.Color.lightGray);
		// Multiply by 10, round, then divide: 12.345 becomes 123.45, then 123, then 12.3.
		percent = ((double)Math.round((percent)*Math.pow(10,1)))/Math.pow(10,1);
		// Below 4 only the font is set and no label is drawn. At 18 or more, and for negative gs,
		// nothing is drawn and the font is left as it was.
		if (gs >= 0 && gs < 4)
			  g.setFont(Font10);
		else if (gs >= 4 && gs < 8)
		{
			g.setFont(Font11);		
			// The label sits at the midpoint of the two ends in screen units, e.g. x1 = 2, x2 = 6,
			// offset 0, gs = 10 gives x = 40.
			g.drawString(String.valueOf(percent)+"%", (int)(0.5*(x1+x2-2*GridXOffset)*gs),					(int)(0.5*(y1+y2-2*GridYOffset)*gs));    
		}
		else if (gs >= 8 && gs < 10)
		{
			g.setFont(Font12);
			g.drawString(String.valueOf(percent)+"%", (int)(0.5*(x1+x2-2*GridXOffset)*gs),					(int)(0.5*(y1+y2-2*GridYOffset)*gs));   
		}
		else if (gs >= 10 && gs < 14)
		{
			g.setFont(Font14);
			g.drawString(String.valueOf(percent)+"%", (int)(0.5*(x1+x2-2*GridXOffset)*gs),					(int)(0.5*(y1+y2-2*GridYOffset)*gs));
		}
		else if (gs >= 14 && gs < 18)
		{
			g.setFont(Font14);
			g.drawString(String.valueOf(percent)+"%", (int)(0.5*(x1+x2-2*GridXOffset)*gs),					(int)(0.5*(y1+y2-2*GridYOffset)*gs));
		}

		
		
		// Orange for a controlling link and light gray otherwise apply only when both ends found a
		// partner; otherwise white is used.
		if (nocong==false && noconl==false)
		{
		 if(controller){g.setColor(java.awt.Color.orange);ancho=1;}
		else {g.setColor(java.awt.Color.lightGray);}
		}
		else
	        g.setColor(java.awt.Color.white);
	   // The arrowhead size scales with the grid, at twice gs.
	   if(direc==2)
		GraphicsUtil.drawArrow(g, (x2 - GridXOffset)*gs, (y2 - GridYOffset)*gs,(x1 - GridXOffset)*gs, (y1 - GridYOffset)*gs,ancho,gs*2);
	   else
		GraphicsUtil.drawArrow(g, (x1 - GridXOffset)*gs, (y1 - GridYOffset)*gs,(x2 - GridXOffset)*gs, (y2 - GridYOffset)*gs,ancho,gs*2);
	}
	
	// Write component data to file
	public void Save(PrintStream myPrintStream)
	{
		// Writes one key-value line per field between "describe component mdbowner" and "end
		// describe"; percent is written as last rounded by draw.
		myPrintStream.println("describe component mdbowner");
		myPrintStream.println(" pos       " + x1 + " " + y1);
		myPrintStream.println(" pos2      " + x2 + " " + y2);
		myPrintStream.println(" Name "+ ComponentName);
		
		myPrintStream.println(" percent   " + percent);
		myPrintStream.println(" controller " + controller);
		myPrintStream.println(" source " + source);
		
		myPrintStream.println(" entryperiod  "+entry_period);
		myPrintStream.println(" exitperiod "+exit_period);
		myPrintStream.println(" entrymonth "+entry_month);
		myPrintStream.println(" exitmonth "+exit_month);
		
		myPrintStream.println("end describe");
	}
	
	// Write component data to database
	public void SaveDatabase() throws java.sql.SQLException
	{
	    int x = 0;
	    String party1_name = ""; String party2_name = "";
	    // A missing partner is stored as an empty name, so the insert always supplies both party
	    // columns.
	    if (party1 != null)
	    {
		    party1_name = party1.getName();
		    System.out.println("PartyName1= "+party1_name);
		}    
		if (party2 != null)
		{    
			party2_name = party2.getName();
		    System.out.println("PartyName2= "+party2_name);
		}    
		    
		    
		String query = "INSERT INTO mdb_owner (perc, XPos, YPos, XPos2, YPos2, Name, source, entryperiod, exitperiod, entrymonth, exitmonth, party1, party2) " +
								"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Uses the shared connection held by DeepEditFrame; the placeholder order below must match
		// the column list in the query.
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setDouble(1, percent);
		stmt.setInt(2, x1);
		stmt.setInt(3, y1);
		stmt.setInt(4, x2);
		stmt.setInt(5, y2);
		stmt.setString(6, ComponentName);
		stmt.setString(7, source);
		stmt.setInt(8, entry_period);
		stmt.setInt(9, exit_period);
		stmt.setInt(10, entry_month);
		stmt.setInt(11, exit_month);
		stmt.setString(12, party1_name);
		stmt.setString(13, party2_name);
	
	    x = stmt.executeUpdate();
	    stmt.close();
	}
	public boolean getParameterInfo(String sParameterName, ParameterData oData)
	{
		// The 'oData' object has to be completed with the following data:
		// - the data type of the parameter (StringValue, IntegerValue or DoubleValue)
		// - the group to which this parameter belongs (see enumeration 'parameterGroup')
		// - the current parameter value (as string representation)
		
		String sValue = null;
		DE_GeneralEnums.databaseDataType eDataType = null;
		DE_GeneralEnums.parameterGroup	eGroup = null;

		// The group is preset to Operation. When the name matches one of this class's fields,
		// setValue below supplies the matching group instead.
		oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);
		
		// First, check if the actual object has a value for this parameter.
		if (sParameterName.equalsIgnoreCase("Name"))
		{	
			sValue = getName();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("entryperiod"))
		{	
			sValue =  String.valueOf(getentry_period());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("exitperiod"))			
		{	
			sValue = String.valueOf(getexit_period());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("entrymonth"))			
		{	
			sValue =  String.valueOf(getentry_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("entrymon"))			
		{	
			sValue = String.valueOf(getentry_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("exitmonth"))		
		{	
			sValue = String.valueOf(getexit_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}	
		else if (sParameterName.equalsIgnoreCase("Xpos"))			
		{	
			sValue =  String.valueOf(getx1());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos"))			
		{	
			sValue = String.valueOf(gety1());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Xpos2"))			
		{	
			sValue =  String.valueOf(getx2());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos2"))			
		{	
			sValue = String.valueOf(gety2());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}	
		else if (sParameterName.equalsIgnoreCase("perc"))			
		{	
			sValue = String.valueOf(getpercent());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Specific;
		}
		else if (sParameterName.equalsIgnoreCase("source"))			
		{	
			sValue = getsource();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Specific;
		}
		// Field names are matched case-insensitively, and "entrymon" reads the entry month like
		// "entrymonth". Any other name is looked up first in mData and then in the class defaults.
		if(sValue!=null)
		{
		  oData.setValue(sValue, eDataType, eGroup);
		}
		
		else // Take from local data or other component data
		{
			// Go and search the parameter in the actual object's data
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null)
			{	// Was not found
				// Look at the default data for this component type:
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null)
				{	// Also not found, ignore:
					// The assertion only fires when assertions are enabled; otherwise the method
					// just returns false.
					assert false : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
					return false;
				}
			}
			oDataOld.copyParameterInto(oData);
		}
		
		return true;
	}

	
	public boolean setParameterInfo(String sParameterName, ParameterData pData)
	{
		// Only override the actual value, all the meta-data does not change!
		String sValue = pData.getValue();
		if (sParameterName.equalsIgnoreCase("Name"))
		{	 setName(sValue);
			 return true; 
		}
		if (sParameterName.equalsIgnoreCase("entryperiod"))
		{	 setentry_period((int)Double.parseDouble(sValue));
		     return true; 
		}
		if (sParameterName.equalsIgnoreCase("exitperiod"))
		{	setexit_period((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("entrymonth"))

		{	setentry_month((int)Double.parseDouble(sValue));
		    return true;
		}
		// "entrymon" is accepted and reports success but leaves the entry month unchanged.
		if (sParameterName.equalsIgnoreCase("entrymon"))
		{
		 return true;
		}
		if (sParameterName.equalsIgnoreCase("exitmonth"))
		{	setexit_month((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("Xpos"))
		{	x1 = (int)Double.parseDouble(sValue);
		return true;
		}
		if (sParameterName.equalsIgnoreCase("Ypos"))
		{	y1=(int)Double.parseDouble(sValue); 
		return true; 
		}	
		if (sParameterName.equalsIgnoreCase("Xpos2"))
		{	x2=(int)Double.parseDouble(sValue); 
		return true; 
		}	
		if (sParameterName.equalsIgnoreCase("Ypos2"))
		{	y2=(int)Double.parseDouble(sValue); 
		return true; 
		}
		if (sParameterName.equalsIgnoreCase("perc"))
		{	setpercent(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("source"))
		{	setsource(sValue);
		return true;
		}
		// Names that are not fields go to mData. An existing entry only gets its value replaced,
		// keeping its metadata; otherwise pData itself is stored under the name.
		ParameterData pDataOld = mData.get(sParameterName);
		if (pDataOld != null)	// The value is already in mData and was only set
		{
			pDataOld.setValue(sValue);
		}
		else				// The value was not in the data
			mData.put(sParameterName, pData);
		
		return true;
	}

	
	
	
}
