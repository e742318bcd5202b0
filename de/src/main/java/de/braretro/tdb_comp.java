package de.braretro;

import java.awt.Graphics2D;

/**
 * Serves as base class for all specific TDB components.
 */
/* JtdbComp		An extension of class comp with the extra features:
 *      		make simulation possible
 *
 */
abstract class tdb_comp extends comp {
	


	
	/**
	 * "NONE" is the sentinel for no attached load. The draw methods compare against it with
	 * equals, so it should not be null.
	 */
	private String my_e_consumption = "NONE";

				
	/**
	 * Defaults used when a constructor does not set lifetime or cost.
	 */
	public int life_time = 30;
	public double inv_cost = 0;

	//Constructor	
	/**
	   The default constructor.
	   @param x x-position of the component in the draw area
	   @param y y-position of the component in the draw area
	   @param ixdim the width in x-direction in units of grid spacing, e.g. a factor of 2 means twice the absolute dist of the grid
	   @param iydim the width in y-direction in units of grid spacing, e.g. a factor of 2 means twice the absolute dist of the grid
	   @param ixoff the x-offset for PIN0 from left
	   @param iyoff the y-offset for PIN0 from top
	   @param ihdim the width in x-direction of the draghighlight 
	   @param ihdim2 the width in y-direction of the draghightlight
	   @param iisimports the no. of input output ports (from editor view), normally 0 or 1
	   @param iisexports the no. of external exports
	   @param entry_period the entry period of the component
	   @param exit_period the exit period of the component
	 */
	public tdb_comp(int x,int y, int ixdim,int iydim,int ixoff,int iyoff,int ihdim,int ihdim2,int iisimports,int iisexports, int entry_period, int exit_period)
	{
		super(x,y,ixdim,iydim,ixoff,iyoff,ihdim,ihdim2,iisimports,iisexports, entry_period, exit_period);
	 }
	
	public tdb_comp(String Name, int entry_period, int exit_period)
	{
		 super(Name,entry_period,exit_period);
	 }
	
	/**
	 The long constructor.
	 @param x x-position of the component in the draw area
	 @param y y-position of the component in the draw area
	 @param ixdim the width in x-direction in units of grid spacing, e.g. a factor of 2 means twice the absolute dist of the grid
	 @param iydim the width in y-direction in units of grid spacing, e.g. a factor of 2 means twice the absolute dist of the grid
	 @param ixoff the x-offset for PIN0 from left
	 @param iyoff the y-offset for PIN0 from top
	 @param ihdim the width in x-direction of the draghighlight 
	 @param ihdim2 the width in y-direction of the draghightlight
	 @param iisimports the no. of input output ports (from editor view), normally 0 or 1
	 @param iisexports the no. of external exports
	 @param name the name of the component
	 @param type the type of the component
	 @param owner the owner of the component
	 @param cost the investment cost of the component
	 @param life_time the lifetime of the component
	 @param entry_period the entry period of the component
	 @param exit_period the exit period of the component
	 @param e_consumption the id of the tdb_load, to which the component is attached (if equals "NONE": no load)
	 */
	public tdb_comp(int x,int y,int ixdim,int iydim,int ixoff,int iyoff,int ihdim,int ihdim2,int iisimports,int iisexports, String name, String type, String owner, double cost, int life_time, int entry_period, int exit_period,String e_consumption)
	{
		// Type and owner go to the superclass here. The medium constructors instead assign
		// inv_owner and inv_type directly, because their super call takes only name and periods.
		super(x,y,ixdim,iydim,ixoff,iyoff,ihdim,ihdim2,iisimports,iisexports,name,type,owner, entry_period, exit_period);
		this.life_time=life_time;
		this.inv_cost=cost;
		this.my_e_consumption = e_consumption;

	 }
	
	/**
	 The medium constructor.
	 @param Name the name of the component
	 @param type the type of the component
	 @param owner the owner of the component
	 @param cost the investment cost of the component
	 @param life_time the lifetime of the component
	 @param entry_period the entry period of the component
	 @param exit_period the exit period of the component
	 @param e_consumption the id of the tdb_load, to which the component is attached (if equals "NONE": no load)
	 */
	public tdb_comp(String Name, String type, String owner, double cost, int life_time, int entry_period, int exit_period,String e_consumption)
	{
		super(Name,entry_period,exit_period);
		this.life_time=life_time;
		this.inv_cost=cost;
		this.inv_owner=owner;
		this.inv_type=type;
		this.my_e_consumption = e_consumption;
	 }
	
	/**
	 The medium constructor.
	 @param Name the name of the component
	 @param type the type of the component
	 @param owner the owner of the component
	 @param cost the investment cost of the component
	 @param life_time the lifetime of the component
	 @param entry_period the entry period of the component
	 @param exit_period the exit period of the component
	 */
	public tdb_comp(String Name, String type, String owner, double cost, int life_time, int entry_period, int exit_period)
	{
		// Without an e_consumption argument, the component keeps the "NONE" default.
		super(Name,entry_period,exit_period);
		this.life_time=life_time;
		this.inv_cost=cost;
		this.inv_owner=owner;
		this.inv_type=type;
	 }

	
	
	/**
	The very general short constructor which allows to set the location of the single input PIN0 as well as all other parameters by hand
	@param x x-position of the component in the draw area
	@param y y-position of the component in the draw area
	@param ixdim the width in x-direction in units of grid spacing, e.g. a factor of 2 means twice the absolute dist of the grid
	@param iydim the width in y-direction in units of grid spacing, e.g. a factor of 2 means twice the absolute dist of the grid
	@param ixoff the x-offset for PIN0 from left
	@param iyoff the y-offset for PIN0 from top
	@param ihdim the width in x-direction of the draghighlight 
	@param ihdim2 the width in y-direction of the draghightlight
	@param iisimports the no. of input output ports (from editor view), normally 0 or 1
	@param iisexports the no. of external exports
	@param entry_period the entry period of the component
	@param exit_period the exit period of the component
	@param e_consumption the id of the tdb_load, to which the component is attached (if equals "NONE": no load)
	 */
	public tdb_comp(int x,int y,int ixdim,int iydim,int ixoff,int iyoff,int ihdim,int ihdim2,int iisimports,int iisexports, int entry_period, int exit_period,String e_consumption)
	{
		// Type, owner, cost and lifetime are not set here and keep their defaults.
		super(x,y,ixdim,iydim,ixoff,iyoff,ihdim,ihdim2,iisimports,iisexports, entry_period, exit_period);
		this.my_e_consumption = e_consumption;
	 }
	
	
/**
 * The identity ("copy") constructor.
 * 
 * @param CompToCopy the component to copy (identity)
 * @param xo x-position of the component in the draw area
 * @param yo y-position of the component in the draw area
 */
public tdb_comp(comp CompToCopy,int xo,int yo)
{
	super(CompToCopy,xo,yo);
}
		/**
		The constructor for icons in the paletts.
		@param x position of the palett-entry icon
		@param y position of the palett-entry icon
		@param text the String to describe the name next to the icon
		@param entry_period the entry period of the component
		@param exit_period the exit period of the component
		@param cur the currency of the investment cost (not stored)
		*/
	public tdb_comp(int x,int y,String text,int entry_period, int exit_period,String cur)
	{
		      // Palette icons use a 2 by 2 footprint and have no imports or exports. cur is
		      // accepted but never stored.
		      super(x,y,2,2,0,1,1,1,0,0, entry_period, exit_period);
		      ComponentName=text;
			  ClassName="tdb_comp";
	 }
	

	//Get & Set Methods 
	public double getinv_cost(){ 		return this.inv_cost;	}
	public int getlife_time(){			return this.life_time;	}	
	public String getmy_e_consumption(){return this.my_e_consumption;}
	public void setinv_cost(double n){	this.inv_cost=n;		}
	public void setlife_time(int n){	this.life_time=n;		}
	public void setmy_e_consumption(String e_consumption){this.my_e_consumption = e_consumption;}
	
/**
 * Does nothing for TDB components.
 */
public void SimulateLogic() 
{
	
}
/**
 * Standard method, which defines the Gui-layouts of all specific tdb components.
 */
public void draw(Graphics2D g,int xp,int yp,int gs,boolean Modifiedstate)
{
	// Calls the four-argument superclass draw, so it does not recurse into this five-argument
	// method.
	super.draw(g,xp,yp,gs);
	int x=Pos.x-xp;
	int y=Pos.y-yp;
	// A negative gs or one of 18 and above leaves the font unchanged. Both 10 to 14 and 14 to 18
	// use Font18.
	if(gs>=0 && gs<6)
	{
	g.setFont(Font10);
	} else if (gs>=6 && gs<8) {
	g.setFont(Font12);
	} else if (gs>=8 && gs<10) {
	g.setFont(Font14);
	} else if (gs>=10 && gs<14) {
	g.setFont(Font18);
	} else if (gs>=14 && gs<18) {
	g.setFont(Font18);
	} 
	// Set last, so whatever is drawn next uses CaptionColor.
	g.setColor(CaptionColor);
}
			  
}
