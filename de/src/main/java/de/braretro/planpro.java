/*
 * Models a planning project on the schematic as a grid box that draws itself, saves to a text
 * stream or a database row, and keeps in Components the branches whose project name equals its
 * Text. updateComponent rebuilds that list from the schematic. setentry pushes entry and exit
 * periods computed from a start period onto the listed branches, and draw points an arrow at each
 * listed branch while the box is selected. getParameterInfo and setParameterInfo map named
 * properties onto fields and fall back to the mData store for other names.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

class planpro extends comp {
	/**
	 * Text is both the drawn label and the project name matched against each branch's getproject()
	 * in updateComponent.
	 */
	public String Text, owner;
	/**
	 * Holds the project's branches. draw and the dialog cast every element to ndb_branch, so
	 * adding another comp type makes those casts throw.
	 */
	public Vector Components = new Vector();
	/**
	 * Count of member branches, kept in step with Components by updateComponent and the dialog;
	 * the copy constructor resets it to 0.
	 */
	protected int num;

	/**
	 * Sets ClassName, which getParameterInfo uses to look up file defaults, and registers Text as
	 * the component name.
	 */
	public planpro(int x, int y, String Text, int entryperiod, int exitperiod, int entrymonth, int exitmonth, String oowner) {
		super(x, y, 1, 1, 0, 0, 4, 4, 0, 0, entryperiod, exitperiod, entrymonth, exitmonth);
		this.Text = Text;
		this.owner= oowner;
		setName(Text);
		ClassName = "planpro";
	}

	public planpro(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
		num=0;
	}

	public String getText() {
		return Text;
	}

	public String getowner() {
		return owner;
	}

	public int getnum() {
		return num;
	}

	public void setowner( String n) {
		owner =n;
	}

	public void setText(String n) {
		Text = n;
	}

	public void setnum(int n) {
		num = n;
	}
	/**
	 * The copy starts with an empty Components list and num 0. On top of what the copy constructor
	 * takes from the source, this carries over the name, owner and entry and exit periods.
	 */
	public comp Copy(int xo, int yo) {
		planpro NewComponent = new planpro(this, xo, yo);
		NewComponent.Text = Text;
		NewComponent.setowner(getowner());
		NewComponent.setentry_period(getentry_period());
		NewComponent.setexit_period(getexit_period());
		return NewComponent;
	}

	/**
	 * Positions are grid units offset by the view origin xp, yp and multiplied by the scale gs. A
	 * gs of 18 or more, or a negative gs, leaves the current font in place.
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
		int x, y;

		x = Pos.x - xp;
		y = Pos.y - yp;
		if (gs >= 0 && gs < 6) {
			g.setFont(Font8);
		} else if (gs >= 6 && gs < 8) {
			g.setFont(Font10);
		} else if (gs >= 8 && gs < 10) {
			g.setFont(Font12);
		} else if (gs >= 10 && gs < 14) {
			g.setFont(Font14);
		} else	if (gs >= 14 && gs < 18) {
			g.setFont(Font16);
		}
		FontMetrics planproFontMetrics = g.getFontMetrics(); 
		int FontHeight = planproFontMetrics.getHeight();        
		int FontWidth = planproFontMetrics.stringWidth(Text);        
// call original for the selection box, page field, tracking board field
		super.draw(g, xp, yp, gs);
		if (isSelected()){
			g.setColor(Color.gray);
			// Arrows start at the box centre (x+2, y+2). A Line target is its first endpoint;
			// other branches are hit at (+3,+7) or (+7,+3) from their position, depending on
			// getverhor().
			for ( int i=0; i< Components.size();i++){
				ndb_branch Tempbranch = (ndb_branch)Components.elementAt(i);
				if(Tempbranch instanceof Line ){
					Line TempLine = (Line)Tempbranch;
					GraphicsUtil.drawArrow(g,
										   (x+2)*gs, (y+2)*gs,
										   (TempLine.getx1()-xp)*gs,(TempLine.gety1()-yp)*gs,
										   1, gs*2);
				}else{
					if(Tempbranch.getverhor()){
						GraphicsUtil.drawArrow(g,
											   (x+2)*gs, (y+2)*gs,
											   (Tempbranch.Pos.x-xp+3)*gs,(Tempbranch.Pos.y+7-yp)*gs,
											   1, gs*2);
					}else{
						GraphicsUtil.drawArrow(g,
											   (x+2)*gs, (y+2)*gs,
											   (Tempbranch.Pos.x+7-xp)*gs,(Tempbranch.Pos.y-yp+3)*gs,
											   1, gs*2);
					}
				}
			}
		}
// set up color for the background
		g.setColor(Color.lightGray);
// draw background rectangle
		g.fill3DRect(x*gs, y*gs, 4*gs, 4*gs, true);
// draw planpro name
		g.drawString(Text, x*gs-(FontWidth-4*gs)/2, (int)((y-0.2 )*gs));
// draw the "PP" label
		if (gs >= 4) {
			g.setColor(Color.blue);
			FontWidth = planproFontMetrics.stringWidth("PP");        
			// The vertical offset centres the font height inside the box, then moves the baseline
			// two thirds of that height down.
			g.drawString("PP",  x*gs+(4*gs-FontWidth)/2, y*gs+((4*gs-FontHeight)/2+FontHeight*2/3));  
		}	
	}

	/**
	 * Writes one keyword-value line per field between the "describe component planpro" header and
	 * the "end describe" trailer.
	 */
	public void Save(PrintStream myPrintStream) {
		myPrintStream.println("describe component planpro");
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + Text);
		myPrintStream.println(" owner " + owner);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);
		myPrintStream.println("end describe");
	}

	/**
	 * Inserts one planpro row through the shared DeepEditFrame.con connection; the placeholder
	 * indexes must follow the column list, with owner last at index 8.
	 */
	public void SaveDatabase()
			throws SQLException
	{
		int x;
		x=0;
		String query = "INSERT INTO planpro (XPos, YPos, Name, entryperiod, exitperiod, entrymonth, exitmonth, owner) VALUES (?,?,?,?,?,?,?,?)";
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setInt(1, Pos.x);
		stmt.setInt(2, Pos.y);
		stmt.setString(3, Text);
		stmt.setInt(4, entry_period);
		stmt.setInt(5, exit_period);
		stmt.setInt(6, entry_month);
		stmt.setInt(7, exit_month);
		stmt.setString(8, owner);
		x = stmt.executeUpdate();
		stmt.close();

	}

	public void addComponent(comp NewComponent) {
		Components.addElement(NewComponent);
	}

	public void removeComponent(comp NewComponent) {
		Components.removeElement(NewComponent);
	}

	/**
	 * For each listed branch with planning 1, sets its entry period to endp+1 when auxagno is 0,
	 * else to inip+auxagno-1. Planning 2 branches get entry inip and exit endp+1, or exit
	 * inip+auxagno-2. With inip 3 and auxagno 2, a planning 1 branch enters at 4, a planning 2
	 * branch spans 3 to 3, and the project's own entry becomes 4.
	 */
	public void setentry(int auxagno, int inip, int endp){
// sets the entry period for the branches asociated with the project

		for (int i = 0; i < Components.size(); i++) {
			comp TempComponent = (comp) Components.elementAt(i);
			if (TempComponent instanceof  ndb_branch) { 
				ndb_branch Tempbranch = (ndb_branch) TempComponent;
				// The project's own entry period changes only when at least one listed branch has
				// planning 1 or 2; other branches are left untouched.
				if(Tempbranch.getplanning()==1){
					if (auxagno==0){
						Tempbranch.setentry_period(endp+1);
						setentry_period(endp+1);
					}else{
						Tempbranch.setentry_period(inip+auxagno-1);
						setentry_period(inip+auxagno-1);
					}
				}else if (Tempbranch.getplanning()==2){
					if (auxagno==0){
						Tempbranch.setexit_period(endp+1);
						Tempbranch.setentry_period(inip);
						setentry_period(endp+1);
					}else{
						Tempbranch.setentry_period(inip);
						Tempbranch.setexit_period(inip+auxagno-2);
						setentry_period(inip+auxagno-1);
					}
				}
			}
		}
	}

	/**
	 * Discards the current members and rescans every schematic component. It keeps ndb_branch
	 * objects whose project name equals Text exactly, case included, and counts them in num.
	 */
	public void updateComponent(Schematic MySchematic) {
		Components.removeAllElements();
		num=0;
		for (int i = 0; i < MySchematic.Components.size(); i++) {
			comp TempComponent = (comp) MySchematic.Components.elementAt(i);
			if (TempComponent instanceof  ndb_branch) { 
				ndb_branch Tempbranch = (ndb_branch) TempComponent;
				if (Tempbranch.getproject().equals(Text)){
					num++;
					addComponent(Tempbranch);
				}
			}
		}
	}

	/**
	 * Fills oData for the ten names handled below, matched case-insensitively. Any other name
	 * comes from mData, then from the file defaults for ClassName, and false is returned only when
	 * neither has it. The group is preset to Operation before any lookup.
	 */
	public boolean getParameterInfo(String sParameterName,
									ParameterData oData)
	{
		String	sValue		= null;
		DE_GeneralEnums.databaseDataType	eDataType	= null;
		DE_GeneralEnums.parameterGroup	eGroup		= null;

		oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

		if (sParameterName.equalsIgnoreCase("Name"))
		{
			sValue = Text;
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}else if (sParameterName.equalsIgnoreCase("inservicei"))
		{
			sValue = String.valueOf(getinservicei());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}else if (sParameterName.equalsIgnoreCase("inservice"))
		{
			sValue = String.valueOf(getinservice());
			eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}else if (sParameterName.equalsIgnoreCase("owner"))
		{
			sValue = owner;
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("entryperiod"))
		{
			sValue = String.valueOf(getentry_period());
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
			sValue = String.valueOf(getxpos());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos"))
		{
			sValue = String.valueOf(getypos());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}

		// sValue stays null for unhandled names, and also when Text or owner is null; those cases
		// then fall back to the stored data.
		if (sValue != null)
		{
			// Found the data. Return it.
			oData.setValue(sValue, eDataType, eGroup);
		}
		else
		{
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null)
			{
				// Not found in stored parameters. Use a defaults from file.
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null)
				{
					// Parameter not found.
					assert(false) : "Why are you looking for parameter '" +
									 sParameterName + "' if it is not supported by object '" +
									 ClassName + "?";
					// With assertions disabled, the assert above does nothing and this return
					// alone reports the unsupported parameter.
					return false;
				}
			}

			oDataOld.copyParameterInto(oData);
		}
		return true;
	}

	/**
	 * Periods, months and positions are parsed as doubles and truncated, so "7.9" sets 7, while
	 * inservicei uses Integer.parseInt and rejects "7.0" with NumberFormatException. Any name not
	 * handled here is stored, so the method never returns false.
	 */
	public boolean setParameterInfo(String sParameterName,
									ParameterData pData)
	{
		String sValue = pData.getValue();

		if (sParameterName.equalsIgnoreCase("Name"))
		{
			Text = sValue;
			return true;
		}else if (sParameterName.equalsIgnoreCase("inservicei"))
		{
			setinservicei(Integer.parseInt(sValue));
			return true;
		}else if (sParameterName.equalsIgnoreCase("inservice"))
		{
			setinservice(Boolean.parseBoolean(sValue));
			return true;
		}else if (sParameterName.equalsIgnoreCase("owner"))
		{
			owner = sValue;
			return true;
		}

		else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			setentry_period((int)Double.parseDouble(sValue));
			return true;
		}else if (sParameterName.equalsIgnoreCase("exitperiod"))
		{
			setexit_period((int)Double.parseDouble(sValue));
			return true;
		}else if (sParameterName.equalsIgnoreCase("entrymonth"))
		{
			setentry_month((int)Double.parseDouble(sValue));
			return true;
		}else if (sParameterName.equalsIgnoreCase("exitmonth"))
		{
			setexit_month((int)Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Xpos"))
		{
			setxpos((int)Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos"))
		{
			setypos((int)Double.parseDouble(sValue));
			return true;
		}
		else
		{
			// Look up old data. We might have changed this one.
			ParameterData pDataOld = mData.get(sParameterName);
			// An existing entry keeps its object and only takes the new value; a new name stores
			// the caller's pData object itself.
			if (pDataOld != null)
			{
				pDataOld.setValue(sValue);
			}
			else
			{
				mData.put(sParameterName, pData);
			}
			return true;
		}
	}

}
