package de.braretro;

import java.awt.Graphics2D;
import java.io.PrintStream;

/**
* Abstract class, which is the parent(!) of all
* components, which are programmatically describable (title, info, pins)
* This component serves as an abstract class for all programmatically 
* describable components.
*/
abstract class mdb_comp extends comp{

	/** Currency term */
	protected String currency;
    
	/** It is a level (in actor network). */
  	public int level=0;
			 
	/** Constructor. */
	public mdb_comp(){
		// currency defaults to "Dollar" in every constructor except the contract constructor,
		// which takes it as a parameter, and the copy constructor, which takes it from the
		// copied component when that component has one.
		super();
  		currency = "Dollar"; //initial value
	}

	/** Constructor, supply basic parameters. */
	public mdb_comp( int x,int y,int w,int h,int xh,int yh, int wh,int hh,int i,int o,
	                 int entryperiod,int exitperiod,int entrymonth,int exitmonth){
  		super(x,y,w,h,xh,yh, wh,hh,i,o,entryperiod,exitperiod,entrymonth,exitmonth);
  		currency = "Dollar"; //initial value
	}

	/** Constructor, supply needed parameters for a new contract. */
	public mdb_comp(int x,int y,String text,int entryperiod,int exitperiod,
                  int entrymonth,int exitmonth,String ccurrency){
		// Fixed 2x2 size with no inputs and no outputs.
		super(x,y,2,2,0,1,1,1,0,0,entryperiod,exitperiod,entrymonth,exitmonth);
    	currency = ccurrency; //initial value
    	setName(text);
    	// ClassName is set only by this constructor.
    	ClassName      = "mdb_comp";
	}

	/** Constructor, supply name and duration. */
	public mdb_comp( String text,int entryperiod,int exitperiod,int entrymonth,int exitmonth ){
  		super(text,entryperiod,exitperiod,entrymonth,exitmonth);
  		currency = "Dollar"; //initial value
	}  

	/** Constructor, supply basic parameters. */
	public mdb_comp( int x,int y,int w,int h,int xh,int yh, int wh,int hh,int i,int o,String Name,
					 int entryperiod,int exitperiod,int entrymonth,int exitmonth){
  		super(x,y,w,h,xh,yh, wh,hh,i,o,Name,entryperiod,exitperiod,entrymonth,exitmonth);
  		currency = "Dollar"; //initial value
	}

	/** Constructor, supply additional parameters. */
	public mdb_comp( int x,int y,int w,int h,int xh,int yh, int wh,int hh,int i,int o,int entryperiod,
	                 int exitperiod,int entrymonth,int exitmonth,String ccurrency){
  		super(x,y,w,h,xh,yh, wh,hh,i,o,entryperiod,exitperiod,entrymonth,exitmonth);
  		currency = ccurrency;
	}

	/** Constructor, which copies the supplied component. */
	public mdb_comp( comp CompToCopy, int xo, int yo ){
   		super(CompToCopy,xo,yo);
   		currency = (CompToCopy instanceof mdb_comp) ? ((mdb_comp)CompToCopy).currency : "Dollar";
	}

	/** Gets the currency for the component. */
	public String getcurrency(){ return currency; }
    
	/** Get the actor level. */
	public int getlevel(){ return level; }

	/** Sets the value of currency. */
	public void setcurrency(String n){ currency = n; }

	/** Sets the value of level. */
	public void setlevel(int n){ level = n; }

   	/** This method performs the logic simulation for a single time step. */
  	public void SimulateLogic(){}

  	/** Special Draw Component.
	 @param g The graphics port were the component shall be draw.
	 @param xp Current zoom window position (x-position of top-left corner).
	 @param yp Current zoom window position (y-position of top-left corner).
	 @param gs Current Grid size.
	 @param Modifiedstate before/after drawing */
	public void draw( Graphics2D g, int xp,int yp, int gs, boolean Modifiedstate ){
    	super.draw(g,xp,yp,gs);
    	int x = Pos.x - xp;
    	int y = Pos.y - yp;
    	// Grid sizes from 10 to 17 share Font18. A negative gs or one of 18 and above leaves the
    	// font that was already set.
    	if( gs >= 0 && gs< 6 ) g.setFont(Font10);
    	else if( gs >= 6 && gs < 8 ) g.setFont(Font12);
    	else if( gs >= 8 && gs < 10) g.setFont(Font14);
    	else if( gs >= 10&& gs< 14) g.setFont(Font18);
    	else if( gs >= 14&& gs< 18) g.setFont(Font18);
	    g.setColor(CaptionColor);
    	// Positions are in grid cells relative to the zoom window, and multiplying by gs gives
    	// pixels.
    	g.drawString( currency, x*gs, y*gs );
  	}

	/** Save the component description to the supplied stream.
	Overwrite to save additional parameters. */
	public void Save( PrintStream myPrintStream ){
		
		// Writes one header line, one space-indented key and value per line, and the "end
		// describe" line. level is not written.
		myPrintStream.println("describe component mdb_comp");

		myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" entryperiod "+entry_period);
		myPrintStream.println(" exitperiod "+exit_period);
		myPrintStream.println(" entrymonth "+entry_month);
		myPrintStream.println(" exitmonth "+exit_month);	
		myPrintStream.println(" currency "+currency);

		myPrintStream.println("end describe");
  	}
}
