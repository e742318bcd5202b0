package de.braretro;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Plain network node. It has a smaller 2 by 2 footprint and no travel or emission data.
 */
class tdb_node extends tdb_generic_node {

	protected JMapObject mo;

 /**
 The default constructor.
 */
public tdb_node (Pin[][] PinGrid,int x,int y, int entry_period, int exit_period)
  	{
		super(x,y,2,2,1,1,2,2,1,0,entry_period,exit_period);
		IPin[0]=new InputPin("Node",2,2,0,0,0,0,ComponentPin.PIN_NORMAL);
		ComponentName="Node";
		ClassName="tdb_node";
		RegisterPins(PinGrid,x,y);
   	 }
   	  

   /**
    The long constructor.
    @param PinGrid the pin grid the pins are registered in
    @param x x-position of the component in the draw area
    @param y y-position of the component in the draw area
            @param Name the name of the component
            @param type the type of the component
            @param owner the owner of the component
            @param cost the investment cost of the component
            @param lifetime the lifetime of the component
            @param entryperiod the entry period of the component
            @param exitperiod the exit period of the component
            @param latitude the latitude of the component
            @param longitude the longitude of the component
            @param load the id of the load associated with the component (if equals "NONE": no load)
    */

  	  
public tdb_node(Pin[][] PinGrid,int x,int y, String Name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod,double latitude, double longitude, String load) {
	super(x,y,2,2,1,1,2,2,1,0,Name,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,load);
	IPin[0]=new InputPin(Name,2,2,0,0,0,0,ComponentPin.PIN_NORMAL);
	ClassName="tdb_node";
	RegisterPins(PinGrid,x,y);
}
     
public tdb_node(comp CompToCopy,int xo,int yo)
{
	super(CompToCopy,xo,yo);
}
		  
public comp Copy(int xo,int yo)
{
	// Only the period, lifetime, cost, type and owner fields are set on the copy. The name is
	// reset to "Node".
	tdb_node NewComponent=new tdb_node (this,xo,yo);
	NewComponent.setName("Node");
	NewComponent.setentry_period(getentry_period());
	NewComponent.setexit_period(getexit_period());
	NewComponent.setlife_time(getlife_time());
	NewComponent.setinv_cost(getinv_cost());
	NewComponent.setinv_type(getinv_type());
	NewComponent.setinv_owner(getinv_owner());
	return NewComponent;
}

//Getters and Setters
public JMapObject getmo(){ return this.mo;}
public void setmo(JMapObject n){ this.mo=n;}

public void SimulateLogic()
{
}
	
public void draw(Graphics2D g,int xp,int yp,int gs,boolean Modifiedstate)
{
	super.draw(g,xp,yp,gs);
	int x=Pos.x-xp;
	int y=Pos.y-yp;
	g.setColor(Color.red);
	// Same zoom buckets as the centroid. The label is drawn only for gs from 4 up to below 18.
	if(gs>2 && gs<4)
	{
		g.setFont(Font8);
	} else if(gs>=4 && gs<8) {
		g.setFont(Font9);
		g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
	} else if (gs>=8 && gs<10) {
		g.setFont(Font11);
		g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
	} else if (gs>=10 && gs<14) {
		g.setFont(Font12);
		g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
	} else if (gs>=14 && gs<18) {
		g.setFont(Font16);
		g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
	}
	// Outline only, 2*gs wide, starting one grid unit in from Pos.
	g.drawOval((x+1)*gs,(y+1)*gs,2*gs,2*gs);
	g.setColor(Color.white);
	// A single pixel at (x+2)*gs, the centre of the node oval.
	g.drawLine((x+2)*gs,(y+2)*gs,(x+2)*gs,(y+2)*gs);
	// new circle around components which consume "power" from the TDB to mimic the power demand of these components.
	if (!this.getmy_e_consumption().equals("NONE")) {
		g.setColor(Color.blue.brighter().brighter());
		// A smaller ring, concentric with the node. For example, gs=10 and x=0 give the ring
		// pixels 15 to 25 inside the oval's 10 to 30.
		g.drawOval((int)((x+1.5)*gs),(int)((y+1.5)*gs),gs,gs);
	}
	

}

public void Save(PrintStream myPrintStream)
{
		// Unlike the centroid, no region or travel fields are written for a node.
		myPrintStream.println("describe component tdbnode");
		myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" entryperiod "+entry_period);
		myPrintStream.println(" exitperiod "+exit_period);
		myPrintStream.println(" lifetime "+life_time);
		myPrintStream.println(" latitude "+latitude);
		myPrintStream.println(" longitude "+longitude);
		myPrintStream.println(" cost "+getinv_cost());
		myPrintStream.println(" owner "+getinv_owner());
		myPrintStream.println(" type "+getinv_type());
		myPrintStream.println(" tdbload "+this.getmy_e_consumption());
		myPrintStream.println("end describe");
}
		  
public void SaveDatabase() throws SQLException
{
	int x=0;
	String query	  ;
    // Positions, lifetime, periods and coordinates are inlined as text. Placeholders 1 to 5 take
    // name, type, owner, cost and tdbload, in that order.
    query="INSERT INTO tdb_node (XPos,YPos,Name,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,tdbload) VALUES (" +String.valueOf(Pos.x)+","+String.valueOf(Pos.y)+",?,?,?,?,"+
    String.valueOf(life_time)+","+ String.valueOf(entry_period)+","+String.valueOf(exit_period)+","+String.valueOf(latitude)+","+String.valueOf(longitude)+",?)";

	// text values are bound as parameters
	PreparedStatement stmt=PietEditFrame.con.prepareStatement(query);
	stmt.setString(1,ComponentName);
	stmt.setString(2,this.getinv_type());
	stmt.setString(3,this.getinv_owner());
	stmt.setString(4,String.valueOf(this.getinv_cost()));
	stmt.setString(5,this.getmy_e_consumption());
	x=stmt.executeUpdate();
	stmt.close();
}
			
}
