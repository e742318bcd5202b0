/*
 * Models a wheeling contract drawn as an arrow between two grid points, with wheeling and contract
 * values, a maximum, energy, a priority and entry/exit periods and months. InformPartner scans the
 * components at one end, records any supplier or customer found, and asks it for the index of the
 * member this contract links to, storing that member as party1 or party2. draw clears both links
 * and marks both ends open, so a later InformPartner call has to rebuild them. Save and
 * SaveDatabase write the fields as a text block and as a table row. getParameterInfo and
 * setParameterInfo map parameter names to fields case-insensitively and fall back to the map mData
 * for any other name.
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

class mdb_wheel extends mdb_cont
{
	/**
	 * Filled by the long constructor, Copy or setParameterInfo; written by Save, SaveDatabase and
	 * getParameterInfo.
	 */
	protected double pwheel, qwheel, pcontract, qcontract, pmax, energy;
	/**
	 * draw sets both to true; InformPartner sets the first to false on finding a supplier and the
	 * second on finding a customer, even when no member gets linked.
	 */
	boolean bIsGeneratorEndOpen, bIsLoadEndOpen;
	protected int prio;
	/**
	 * Starts at 1; InformPartner sets it to its endstart argument whenever a supplier is found,
	 * and draw reverses the arrow only when it is 2.
	 */
	public int direc=1;
        /**
         * Hold the last supplier and customer InformPartner found; draw does not reset them, so
         * they keep that value after the ends change.
         */
        private mdb_sup oSupplier;
        private mdb_cust oCustomer;

	/**
	 * Single-point constructor that passes "Wheeling" as the name; all contract values stay 0.
	 */
	public mdb_wheel(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(PinGrid,x,y,"Wheeling", entryperiod, exitperiod, entrymonth, exitmonth);
		ClassName="mdb_wheel";
	}

	/**
	 * Two-point constructor that passes "mdb_wheel" as the name; contract values stay 0.
	 */
	public mdb_wheel(Pin[][] PinGrid, int Xpos1, int Ypos1, int Xpos2, int Ypos2, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
		super(PinGrid,Xpos1,Ypos1,Xpos2,Ypos2,"mdb_wheel", entryperiod, exitperiod, entrymonth, exitmonth);
		ClassName="mdb_wheel";
	}

	/**
	 * Parameter order matches the SaveDatabase column order: positions, name, the four wheel and
	 * contract values, prio, periods, months, then pmax and energy.
	 */
	public mdb_wheel(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2, String Name, double ppwheel, double qqwheel, double ppcontract, double qqcontract, int pprio, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double ppmax, double eenergy)
	{
		super(PinGrid,rx1,ry1,rx2,ry2,Name, entryperiod, exitperiod, entrymonth, exitmonth);
		ClassName="mdb_wheel";
		pwheel=ppwheel;
		qwheel=qqwheel;
		pcontract=ppcontract;
		qcontract=qqcontract;
		prio=pprio;
		pmax=ppmax;
		energy=eenergy;
	}

	/**
	 * Sets the name to "Wheeling"; Copy then overwrites it with the source name.
	 */
	public mdb_wheel(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
		setName("Wheeling");
		ClassName="mdb_wheel";
	}

	public double getpwheel() {return pwheel;}
	public double getqwheel() {return qwheel;}
	public double getpcontract() {return pcontract;}
	public double getqcontract() {return qcontract;}
	public double getpmax() {return pmax;}
	public double getenergy() {return energy;}
	public int getprio() {return prio;}
        public mdb_sup getoSupplier() {return oSupplier;}
        public mdb_cust getoCustomer() {return oCustomer;}

	public void setpwheel(double n) {this.pwheel=n;}
	public void setqwheel(double n) {this.qwheel=n;}
	public void setpcontract(double n) {this.pcontract=n;}
	public void setqcontract(double n) {this.qcontract=n;}
	public void setpmax(double n) {this.pmax=n;}
	public void setenergy(double n) {this.energy=n;}
	public void setprio(int n) {this.prio=n;}
        public void setoSupplier(mdb_sup oSupplier) {this.oSupplier = oSupplier;}
        public void setoCustomer(mdb_cust oCustomer) {this.oCustomer = oCustomer;}

	/**
	 * The copy takes its position as an offset from (xo, yo). Note that cost, price, CalcModel and
	 * the labels are reset on NewComponent, not on this component.
	 */
	public comp Copy(int xo, int yo) {
		mdb_wheel NewComponent = new mdb_wheel(this,xo,yo);
		NewComponent.cost=0.0;
		NewComponent.price=0.0;
		NewComponent.CalcModel="No Model";
		NewComponent.label1="[]";
		NewComponent.label2="[]";
		// Positions are stored relative to the offset: x1 = 12 with xo = 10 gives 2 in the copy.
		NewComponent.x1=this.x1-xo;
		NewComponent.y1=this.y1-yo;
		NewComponent.x2=this.x2-xo;
		NewComponent.y2=this.y2-yo;
		NewComponent.setName(this.getName());
		// Only these values are carried over; direc, oSupplier and oCustomer are not, so the copy
		// starts with direc 1 and no links.
		NewComponent.setpwheel(this.getpwheel());
		NewComponent.setqwheel(this.getqwheel());
		NewComponent.setpcontract(this.getpcontract());
		NewComponent.setqcontract(this.getqcontract());
		NewComponent.setpmax(this.getpmax());
		NewComponent.setenergy(this.getenergy());
		NewComponent.setprio(this.getprio());
		NewComponent.setentry_period(this.getentry_period());
		NewComponent.setexit_period(this.getexit_period());
		NewComponent.setentry_month(this.getentry_month());
		NewComponent.setexit_month(this.getexit_month());
		return NewComponent;
	}

	/**
	 * For each other component in the vector, asks for an input and an output index and prints one
	 * line per index that is not -1. With endline 2, component name A and input index 3 it prints
	 * pot_top2 followed by "SIS.A.FeldIn3.AT:2". A component can produce both lines.
	 */
	public void InformAllComponents(Vector ActVector, int x, int y, PrintStream myPrintStream, int endline)
	{
		int nc=0;
		int inp=-1;
		int out=-1;

		for (int ix=0;ix<ActVector.size();ix++)
		{
			comp ConnectedComponent=(comp)ActVector.elementAt(ix);
			if (ConnectedComponent != this)
			{
				nc++;
				inp=ConnectedComponent.InformInput(this);
				if (inp!=-1)
				{
					myPrintStream.println(" pot_top"+endline+"     "+"\"SIS."+ConnectedComponent.ComponentName+".FeldIn"+inp+".AT:2\"");
				}
				out=ConnectedComponent.InformOutput(this);
				if (out!=-1)
				{
					myPrintStream.println(" pot_top"+endline+"     "+"\"SIS."+ConnectedComponent.ComponentName+".FeldOut"+out+".AT:2\"");
				}
			}
		}
	}

	/**
	 * Both ends pass 1 as endstart, so direc ends up as 1 whenever a supplier is found at either
	 * end.
	 */
	public void InformAllComponents() {
		InformPartner(ConnComps1,getx1(),gety1(),1);
		InformPartner(ConnComps2,getx2(),gety2(),1);
	}

	/**
	 * Covers one end per call. If several suppliers or customers are in the vector, the last one
	 * found decides oSupplier, oCustomer and the direction.
	 */
	public void InformPartner(Vector ActVector, int x, int y,int endstart)
	{
		int ni=0;
		int nl=0;
		int inp=-1;
		int out=-1;

		if (ActVector!=null) {
			for (int ix=0;ix<ActVector.size();ix++)
			{
				comp ConnectedComponent=(comp)ActVector.elementAt(ix);
				if (ConnectedComponent != this)
				{
					// party1 is set only when the supplier has members and InformOutput returns an
					// index. The element at that index is cast to ndb_inj.
					if ((ConnectedComponent instanceof mdb_sup) == true)
					{
						mdb_sup Tempsup=(mdb_sup)ConnectedComponent;
                                                oSupplier = Tempsup;
						ni++;
						direc=endstart;
						if (Tempsup.getnum()>0) {
							out=Tempsup.InformOutput(this);
							if (out!=-1) {
								ndb_inj Tempinj=(ndb_inj)Tempsup.Components.elementAt(out);
								party1=Tempinj;
                                                        }
						}
						bIsGeneratorEndOpen = false;
					}
					// Same pattern as the supplier case. InformInput picks the member, which is
					// cast to Load and stored as party2.
					if ((ConnectedComponent instanceof mdb_cust) == true)
					{
                                                mdb_cust Tempcust = (mdb_cust) ConnectedComponent;
                                                oCustomer = Tempcust;
						nl++;
						if (Tempcust.getnum()>0) {
							inp=Tempcust.InformInput(this);
							if (inp!=-1) {
								Load TempLoad=(Load)Tempcust.Components.elementAt(inp);
								party2=TempLoad;
							}
						}
						bIsLoadEndOpen = false;
					}
				}
			}
		}
		// Counts cover only this vector, so one supplier at each end does not trigger the warning;
		// it is printed only when DeepEdit.PrintConnecWarnings is set.
		if (((ni>1) || (nl>1)) && DeepEdit.PrintConnecWarnings)
		{
			System.out.println("More than one contract component connected to contract '"+getName()+"'");
		}
		if ((ni==0) && (party1==null))
		{
			party1=null;
		}
		if ((nl==0) && (party2==null))
		{
			party2=null;
		}
	}

	/**
	 * Clears party1, party2 and the open flags on every repaint before drawing. Until
	 * InformPartner runs again, both ends count as open and unlinked.
	 */
	public void draw(Graphics2D g, int GridXOffset, int GridYOffset, int gs, boolean Modifiedstate)
	{
		party1=null;
		party2=null;

		bIsGeneratorEndOpen = true;
		bIsLoadEndOpen = true;

		if (isSelected() == true)
		{
			g.setColor(Color.lightGray);

			// Bit 1 of ChangingWire marks the first end and bit 2 the second. The box is half a
			// cell wide and centred on the point: with gs 8 and x1 5 it spans 38 to 42 around 40.
			if ((ChangingWire & 1) == 1)
			{
				g.drawRect((int)((x1-GridXOffset-0.25)*gs),(int)((y1-GridYOffset-0.25)*gs),gs/2,gs/2);
			}
			if ((ChangingWire & 2) == 2)
			{
				g.drawRect((int)((x2-GridXOffset-0.25)*gs),(int)((y2-GridYOffset-0.25)*gs),gs/2,gs/2);
			}
		}
                
		g.setColor(TextColor2);

		// The font depends on grid size, and the name is drawn only for gs from 4 to 17; below 4
		// only the font is set, and from 18 up neither. The label sits at the midpoint: x1 2, x2
		// 6, offset 0 and gs 10 give x = 40.
		if (gs>=0 && gs<4) {
			g.setFont(Font10);
		}
		else if (gs>=4 && gs<8) {
			g.setFont(Font11);
			g.drawString(ComponentName,(int)(0.5*(x1+x2-2*GridXOffset)*gs),(int)(0.5*(y1+y2-2*GridYOffset)*gs));
		}
		else if (gs>=8 && gs<10) {
			g.setFont(Font12);
			g.drawString(ComponentName,(int)(0.5*(x1+x2-2*GridXOffset)*gs),(int)(0.5*(y1+y2-2*GridYOffset)*gs));
		}
		else if (gs>=10 && gs<14) {
			g.setFont(Font14);
			g.drawString(ComponentName,(int)(0.5*(x1+x2-2*GridXOffset)*gs),(int)(0.5*(y1+y2-2*GridYOffset)*gs));
		}
		else if (gs>=14 && gs<18) {
			g.setFont(Font14);
			g.drawString(ComponentName,(int)(0.5*(x1+x2-2*GridXOffset)*gs),(int)(0.5*(y1+y2-2*GridYOffset)*gs));
		}

		// The arrow runs from the first point to the second unless direc is 2, which reverses it.
		if (direc==2) {
			GraphicsUtil.drawArrow(g,(x2-GridXOffset)*gs,(y2-GridYOffset)*gs,(x1-GridXOffset)*gs,(y1-GridYOffset)*gs,1,(gs*2));
		}
		else {
			GraphicsUtil.drawArrow(g,(x1-GridXOffset)*gs,(y1-GridYOffset)*gs,(x2-GridXOffset)*gs,(y2-GridYOffset)*gs,1,(gs*2));
		}
	}

	/**
	 * Writes a describe block with one keyword and value per line. Here pmax and energy come
	 * before prio, unlike the database column order.
	 */
	public void Save(PrintStream myPrintStream)
	{
		myPrintStream.println("describe component mdbwheel");
		myPrintStream.println(" pos       "+x1+" "+y1);
		myPrintStream.println(" pos2      "+x2+" "+y2);
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" pwheel    "+pwheel);
		myPrintStream.println(" qwheel    "+qwheel);
		myPrintStream.println(" pcontract "+pcontract);
		myPrintStream.println(" qcontract "+qcontract);
		myPrintStream.println(" pmax   "+pmax);
		myPrintStream.println(" energy "+energy);
		myPrintStream.println(" prio      "+prio);
		myPrintStream.println(" entryperiod      "+entry_period);
		myPrintStream.println(" exitperiod      "+exit_period);
		myPrintStream.println(" entrymonth "+entry_month);
		myPrintStream.println(" exitmonth "+exit_month);
		myPrintStream.println("end describe");
	}

	/**
	 * Inserts one row through the shared connection DeepEditFrame.con, binding every value as a
	 * parameter in the same order as the long constructor.
	 */
	public void SaveDatabase() throws SQLException
	{
		int x=0;
		String query = "INSERT INTO mdb_wheel (XPos, YPos, XPos2, YPos2, Name, pwheel, qwheel, pcontract, qcontract, prio, entryperiod, exitperiod, entrymonth, exitmonth, pmax, energy) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setInt(1, x1);
		stmt.setInt(2, y1);
		stmt.setInt(3, x2);
		stmt.setInt(4, y2);
		stmt.setString(5, ComponentName);
		stmt.setDouble(6, pwheel);
		stmt.setDouble(7, qwheel);
		stmt.setDouble(8, pcontract);
		stmt.setDouble(9, qcontract);
		stmt.setInt(10, prio);
		stmt.setInt(11, entry_period);
		stmt.setInt(12, exit_period);
		stmt.setInt(13, entry_month);
		stmt.setInt(14, exit_month);
		stmt.setDouble(15, pmax);
		stmt.setDouble(16, energy);
		x = stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * The group is preset to Operation before matching. Positions then go to Location, periods and
	 * months to Economic, and prio to Specific.
	 */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		String sValue = null;
		DE_GeneralEnums.databaseDataType eDataType = null;
		DE_GeneralEnums.parameterGroup eGroup = null;
		oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

		if (sParameterName.equalsIgnoreCase("Name")) {
			sValue = getName();
			eDataType = DE_GeneralEnums.databaseDataType.StringValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("pwheel")) {
			sValue = String.valueOf(getpwheel());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("qwheel")) {
			sValue = String.valueOf(getqwheel());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("pcontract")) {
			sValue = String.valueOf(getpcontract());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("qcontract")) {
			sValue = String.valueOf(getqcontract());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("pmax")) {
			sValue = String.valueOf(getpmax());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("energy")) {
			sValue = String.valueOf(getenergy());
			eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
			eGroup = DE_GeneralEnums.parameterGroup.Operation;
		}
		else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			sValue = String.valueOf(getentry_period());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			sValue = String.valueOf(getexit_period());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			sValue = String.valueOf(getentry_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("entrymon")) { //Alias für "entrymonth"
			sValue = String.valueOf(getentry_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			sValue = String.valueOf(getexit_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("exitmon")) { //Alias für "exitmonth"
			sValue = String.valueOf(getexit_month());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Economic;
		}
		else if (sParameterName.equalsIgnoreCase("Xpos")) {
			sValue = String.valueOf(getx1());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos")) {
			sValue = String.valueOf(gety1());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Xpos2")) {
			sValue = String.valueOf(getx2());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos2")) {
			sValue = String.valueOf(gety2());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Location;
		}
		else if (sParameterName.equalsIgnoreCase("prio")) {
			sValue = String.valueOf(getprio());
			eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
			eGroup = DE_GeneralEnums.parameterGroup.Specific;
		}

		// sValue stays null when no name matched. It is also null if getName returns null, in
		// which case Name is looked up in mData.
		if (sValue != null)
		{
			oData.setValue(sValue, eDataType, eGroup);
		}
		else
		{
			// An unknown name is taken from this object's mData first, then from DeepEdit's
			// defaults for the class name.
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null)
			{
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null)
				{
					// The assert fails only when assertions are enabled; otherwise the method
					// returns false, and oData has only its group preset.
					assert false : "Why are you looking for parameter '"+sParameterName+"' if it is not supported by object '"+ClassName+"?";
					return false;
				}
			}
			oDataOld.copyParameterInto(oData);
		}
		return true;
	}

	/**
	 * Integer fields are parsed as double and truncated, so "3.9" becomes 3. Text
	 * Double.parseDouble cannot read throws NumberFormatException, leaving the field unchanged.
	 */
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		String sValue = pData.getValue();
		if (sParameterName.equalsIgnoreCase("Name")) {
			setName(sValue);
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("pwheel")) {
			setpwheel(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("qwheel")) {
			setqwheel(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("pcontract")) {
			setpcontract(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("qcontract")) {
			setqcontract(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("pmax")) {
			setpmax(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("energy")) {
			setenergy(Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			setentry_period((int)Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			setexit_period((int)Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			setentry_month((int)Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("entrymon")) { //Alias wird beim Setzen ignoriert
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			setexit_month((int)Double.parseDouble(sValue));
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("exitmon")) { //Alias wird beim Setzen ignoriert
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Xpos")) {
			// Positions are written straight into the fields, with no check against the pin grid
			// or the other end.
			x1 = (int)Double.parseDouble(sValue);
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos")) {
			y1 = (int)Double.parseDouble(sValue);
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Xpos2")) {
			x2 = (int)Double.parseDouble(sValue);
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("Ypos2")) {
			y2 = (int)Double.parseDouble(sValue);
			return true;
		}
		else if (sParameterName.equalsIgnoreCase("prio")) {
			setprio((int)Double.parseDouble(sValue));
			return true;
		}
		else {
			//default: nicht bekannter Typ von Parameter, der schon in der Liste ist bekommt neuen Wert, ansonsten wird dieser Parameter ganz neu aufgenommen
			ParameterData pDataOld = mData.get(sParameterName);
			// A known extra parameter gets only the new value string. An unknown one is stored as
			// the passed pData object itself, so later changes to that object show up in mData.
			if (pDataOld != null) {
				pDataOld.setValue(sValue);
			} else {
				mData.put(sParameterName, pData);
			}
			return true;
		}
	}

}
