package de.braretro;

import java.util.Vector;

/**
* Class of an abstract contract.
*/
class mdb_cont extends mdb_comp {

	/** Cost */    
	protected double cost;

	/** Price */    
	protected double price;  

	// Actors connected to contract 	 
	protected comp party1;
	protected comp party2;

	// Wire coordinates: (x1,y1) -- (x2,y2)
	protected int x1;
	protected int y1;
  	protected int x2;
  	protected int y2;
	/**
	 * Bit mask of the ends being moved: 1 is (x1,y1), 2 is (x2,y2), 3 is both, so the whole wire
	 * moves. It is set by the click and selection-box checks and read by AdjustPosition.
	 */
	protected int ChangingWire = 0;
    
 	/** Calculation model of contract. */	
 	protected String CalcModel;

	/** Tags */	
	protected String label1;
	protected String label2;

 	/** Vector with connected Components @ x1 */
 	Vector ConnComps1;       

 	/** Vector with connected Components @ x2 */
 	Vector ConnComps2;
    
  	/** Constructor (initial setup with just one Wire point). */
  	public mdb_cont( Pin PinGrid[][], int x, int y,
  	                 String Name, int entryperiod,int exitperiod,int entrymonth,int exitmonth){
    	// Only the first end is known here. x2 and y2 stay 0 until Set2ndCoord, and no pins are
    	// registered.
    	super(Name,entryperiod,exitperiod,entrymonth,exitmonth);
    	// start coord is definitive
    	x1 =x; y1 =y;
    	cost = 0;
    	price= 0;
    	party1 = null; party2 = null; //default parties connected to links
    	CalcModel = "No Model";
    	label1 = "[]";
    	label2 = "[]";
  	}  
  
  	/** Constructor (setup with both Wire points, registers the pins). */
  	public mdb_cont(Pin PinGrid[][], int rx1,int ry1,int rx2,int ry2,String Name,
			      int entryperiod,int exitperiod,int entrymonth,int exitmonth){

		super(Name,entryperiod,exitperiod,entrymonth,exitmonth);
		x1 = rx1; y1 = ry1; x2 = rx2; y2 = ry2;
		cost = 0; price= 0;
    		party1 = null; party2 = null; //default parties connected to links
    		CalcModel = "No Model";
    		label1 = "[]";
    		label2 = "[]";
		// Unlike the one-point constructor, this one registers both end pins in the grid at once.
		PlacePinsHere(PinGrid);
 	}

  	/**
  	 * Sets no fields of its own. The implicit mdb_comp() call sets currency to "Dollar", and the
  	 * copy arguments are ignored.
  	 */
  	public mdb_cont( comp CompToCopy, int xo, int yo ){ }
  
	/** Get the beginning. */
	public int getbeg(int ini){
		// Months from the start of period ini to the entry month. For example, period 3, month 4
		// and ini 1 give (3-1)*12+4 = 28. An entry before ini gives 0.
		int aux = entry_period-ini;
		if (aux>=0){
		  aux = aux*12;
		  aux = aux+entry_month;
		}else{
		  aux = 0;
		}
  	  	return aux;
	}

	/** Get the end. */
	public int getend(int ini){
		// Same count for the exit. An exit before ini gives 0.
		int aux = exit_period-ini;
		if (aux>=0){
		 aux = aux*12;
		 aux = aux+exit_month;
		}else{
		 aux = 0;
		}
  	 	return aux;
	}		

	/** Get the lauf. */
	public int getlauf(){
		// Inclusive month count. For example, entry period 1 month 3 and exit period 2 month 2
		// give 12+2-3+1 = 12.
		int lauf = (exit_period-entry_period)*12+exit_month-entry_month+1;
		return lauf;
	}

	/** Gets the value of cost. */
	public double getcost(){ return cost; }

	/** Gets the value of price. */
	public double getprice(){ return price; }

	/** Gets the value of x1. */
	public int getx1(){ return x1; }

	/** Gets the value of x2. */
	public int getx2(){ return x2; }

	/** Gets the value of y1. */
	public int gety1(){ return y1; }

	/** Gets the value of y2. */
	public int gety2(){ return y2; }

	/** Gets the Calculation model. */	
	public String getCalcModel(){ return CalcModel; }

	/** Get the label. */	
	public String getlabel1(){ return label1; }

	/** Get the label. */	
	public String getlabel2(){ return label2; }
	
	/** Gets the comp party1. */
	public comp getparty1(){ return party1; }

	/** Gets the comp party2. */
	public comp getparty2(){ return party2; }

	/** Sets the value of cost. */
	public void setcost(double n){ cost = n; }

	/** Sets the value of x1. */
	public void setx1(int n){ x1 = n; }

	/** Sets the value of y1. */
	public void sety1(int n){ y1 = n; }

	/** Sets the value of x2. */
	public void setx2(int n){ x2 = n; }

	/** Sets the value of y2. */
	public void sety2(int n){ y2 = n; }

	/** Sets the value of price. */
	public void setprice(double n){ price = n; }

	/** Set the Calculation model. */	
	public void setCalcModel(String n){ CalcModel = n; }

	/** Set the label. */	
	public void setlabel1(String n){ label1 = n; }

	/** Set the label. */	
	public void setlabel2(String n){ label2 = n; }

	/** Sets the comp party1. */
	public void setparty1(comp n){ party1 = n; }

	/** Sets the comp party2. */
	public void setparty2(comp n){ party2 = n; }

	
	/************************/
	/** inherit abstract functions from comp ********/
	
	/** Copy component. Returns this instance. */
  public comp Copy( int xo, int yo ){
	// Returns the same object, so no second contract is created.
	return this;
  }

	/** This special function checks the position of an Object
	and moves it, if it is necessary.	*/
  public void CheckPosition(DeepEdit app){
	// Clamps both ends into [1, max-1] on each axis.
	if( x1 < 1 ) x1 = 1;
	if( x1 >=DeepEdit.getMaxXPoints() ) x1 = DeepEdit.getMaxXPoints()-1;
	if( y1 < 1 ) y1 = 1;
	if( y1 >=DeepEdit.getMaxYPoints() ) y1 = DeepEdit.getMaxYPoints()-1;
	if( x2 < 1 ) x2 = 1;
	if( x2 >=DeepEdit.getMaxXPoints() ) x2 = DeepEdit.getMaxXPoints()-1;
	if( y2 < 1 ) y2 = 1;
	if( y2 >=DeepEdit.getMaxYPoints() ) y2 = DeepEdit.getMaxYPoints()-1;
  }

	/** This special function registers the component into
	simulation structure.*/
  public void SimulateSetUp(int x,int y,Vector ActComps){
	// Stores the component vector for whichever end sits at (x,y). If both ends sit there, it is
	// stored for both.
	if( x==x1 && y==y1 ) ConnComps1 = ActComps;
	if( x==x2 && y==y2 ) ConnComps2 = ActComps;
    }
    
	/** Reports other components found in the supplied vector. */
	public void InformComponents(int id,Vector ActVector,int x,int y){
	// Prints once for every component in the vector other than this one.
	for(int ix = 0;ix < ActVector.size(); ix++){
		comp ConnectedComponent = (comp)(ActVector.elementAt(ix));
		if(ConnectedComponent != this){
		    System.out.println("Connected component to other contract end found");
	      	System.out.println("Connected " + ComponentName);
		}
        }
    }
    
	/** This function checks whether the position of a component has changed.
	 The Component has to update its position and to take care about the
	 information in the pin-grid. If only a part of the component has been moved
	 this has to be handled. A Transfer link e.g. can be splitted or attached
    to other transfer links or buss links by moving one or both points.	*/
  public boolean AdjustPosition(Pin PinGrid[][],int x, int y){
    /* We have to check what happens to the 2 ends of the link */
  	int nx1 = x1, ny1 = y1, nx2 = x2, ny2 = y2;
  	// Only the ends flagged in ChangingWire move; with 3 the wire is translated.
  	if( (ChangingWire & 1) == 1 ){ nx1 += x; ny1 += y; }
  	if( (ChangingWire & 2) == 2 ){ nx2 += x; ny2 += y; }
    /* For a contract we only have to chek whether it has zero Length */
  	if( nx1 == nx2 && ny1==ny2) return false;
  	/* Link has valid position, adjust Component status */
  	x1=nx1; y1=ny1;
  	// A move that would collapse both ends onto one cell is rejected: it returns false and the
  	// coordinates stay unchanged.
  	x2=nx2; y2=ny2;
	    return true;
  }

  /** Remove the component's pins from the pinGrid. */
  public void RemovePinsGrid(Pin PinGrid[][]){
    // Both end cells must hold a Pin.
    RemovePin(PinGrid[x1][y1]);
	RemovePin(PinGrid[x2][y2]);
  }

  /** Insert a two Pins (on each action side one) to the supplied
	PinArray. A contract has by definition two pins,
    The position of this component depends on y1,x1 & y2,x2 */
  public void RegisterPins(Pin PinGrid[][],int x,int y){
	// A null grid registers nothing. The x and y arguments are ignored because the pins sit at the
	// two wire ends.
	if(PinGrid==null) return;
	if(PinGrid[x1][y1]==null) PinGrid[x1][y1] = new Pin();
	if(PinGrid[x2][y2]==null) PinGrid[x2][y2] = new Pin();
	RegisterPin(PinGrid[x1][y1]);
	RegisterPin(PinGrid[x2][y2]);
  }

  /** Initial placement of the pins to the given
	Pin Grid Array. Automatically checks first, whether
      there are already objects at the corner coordinates,
      unless a new Pin is inserted at the grid position.    */
  public void PlacePinsHere(Pin PinGrid[][]){
  	// Passes 0,0 because RegisterPins ignores those arguments.
  	if(PinGrid!=null) RegisterPins(PinGrid,0,0);
  }

  /** Set 2nd coordinate. */
  public void Set2ndCoord(Pin PinGrid[][],int x,int y){
	// Pins are not registered here.
	x2 = x; y2 = y;
  }
  
    /************************/

	/** sign function */
   public int sgn( int val ){
    if(val>0) return  1;
    if(val<0) return -1;
    return 0;
  }

	/** CheckIfPointInWire */   
   public boolean CheckIfPointInWire(int a, int b, int c, int d, int x, int y){
   	// Walks the line from (a,b) towards (c,d) for m steps along the major axis. d1 is the diagonal
   	// step, d2 the straight step, and s the error term, starting at m/2 for rounding. It returns
   	// true when (x,y) lies within one cell of a visited point. For example, from (0,0) to (4,2) it
   	// visits (0,0), (1,1), (2,1) and (3,2). The end (c,d) is never tested itself, and a
   	// zero-length wire returns false.
   	int u   = c - a, v = d - b;
    int d1x = sgn(u), d1y = sgn(v);
    int d2x = sgn(u), d2y = 0;
    int m   = Math.abs(u), n = Math.abs(v), s;
    if( m<=n ){ d2x = 0; d2y = sgn(v); m = Math.abs(v); n = Math.abs(u); }
    s = m / 2;
    for(int i=0; i<m; i++){
      if( Math.abs(x-a)<2 && Math.abs(y-b)<2 ) return true;
      s += n;
      if( s >= m) { s -= m; a += d1x; b += d1y; }
      else{ a += d2x; b += d2y; }
    }
	return false;
  }  
  
  /** Check, if coordinates are in wire. */
  public boolean CheckIfComponentClicked( int x, int y ){    	
  	// The exact end checks come first, so a click on an end moves only that end rather than the
  	// whole wire.
  	if(x==x1 && y==y1){
  		ChangingWire = 1;
  	  	setSelected(true);
    	return true;
   	}
   	if(x==x2 && y==y2){
   	 	ChangingWire = 2;
   	 	setSelected(true);
   	 	return true;
   	}
   	
   	if( CheckIfPointInWire( x1, y1, x2, y2, x , y ) ){	
   		ChangingWire = 3;
	   	setSelected(true);
   		return true;
   	}
  	return false; 
  }

	/**
	 * Same test as a click on the wire body, without changing the selection.
	 */
	public boolean isLocatedAt(int x,int y){
		return CheckIfPointInWire( x1, y1, x2, y2, x, y );
	}


	/** Special function to Check if a component is in a selection box.
	This function, which can be overwritten by sub-classes, takes care
	about a possible re-location of only a sub-part of the Object. */
  public boolean CheckIfComponentInSelectBox( int x1, int y1, int x2, int y2  ){
	// The parameters shadow the fields, so this.x1 and the others refer to the wire ends. The wire
	// is selected if either end lies inside the box, and ChangingWire gets the bit of each
	// enclosed end.
	setSelected(false);
	ChangingWire = 0;
	if( x1<=this.x1 &&this.x1<=x2 && y1<=this.y1 && this.y1<=y2 ){
	ChangingWire |= 1; setSelected(true);
	}
	if( x1<=this.x2 &&this.x2<=x2 && y1<=this.y2 && this.y2<=y2 ){
	ChangingWire |= 2; setSelected(true);
	}
	    return isSelected();
	
  }
    
	/** Special Check, if a component is inside a draw area.
	A contract always reports "true". */    
  public boolean CheckIfComponentInDrawArea( int x1,int y1, int x2,int y2  ){
  		// Contracts are always treated as visible and are never culled from drawing.
  		return true; 
  }    
}
