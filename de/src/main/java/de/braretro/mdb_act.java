package de.braretro;

import java.util.Vector;

/**
* Abstract class, which is the parent(!) of all
* components, which are programmatically describable (title, info, pins)
* This component serves as an abstract class for all programmatically 
* describable components.
*/
abstract class mdb_act extends mdb_comp{

  /** Cost */    
  protected double cost;
        
  /** Receipts */    
  protected double receipts;

  /**
   * These are 0 after the basic constructor. The copy constructor copies only the logo, so alpha,
   * beta, gamma, cost and receipts stay at their default of 0 there.
   */
  protected double alpha;
  protected double beta;
  protected double gamma;

  public Vector Components = new Vector();

  public String labelcost, labelreceipts; //etiquetas para mostrar ingresos y costos
  public String logo;
    	
	/** Constructor, supply basic parameters. */
	public mdb_act( int x,int y,int w,int h,int xh,int yh, int wh,int hh,int i,int o,
	                String Name,int entryperiod,int exitperiod,int entrymonth,int exitmonth){
  		super(x,y,w,h,xh,yh, wh,hh,i,o,Name,entryperiod,exitperiod,entrymonth,exitmonth);
  		alpha = 0; beta = 0; gamma = 0; //initial values
  		labelcost = "[]"; labelreceipts = "[]"; //initial values
		logo = "images/mdb_act.gif";
	}
	
	/** Constructor, supply additional parameters. */
	public mdb_act( int x,int y,int w,int h,int xh,int yh, int wh,int hh,int i,int o,
	                String Name,int entryperiod,int exitperiod,int entrymonth,int exitmonth,
					double alpha, double beta, double gamma,String l,int lev){
  		super(x,y,w,h,xh,yh, wh,hh,i,o,Name,entryperiod,exitperiod,entrymonth,exitmonth);
  		this.alpha = alpha; this.beta = beta; this.gamma = gamma;
  		labelcost = "[]"; labelreceipts = "[]"; //initial values
		logo = l;
		// level is the field inherited from mdb_comp.
		level = lev;
	}

	/** Constructor, which copies the supplied component. */
   public mdb_act( comp CompToCopy, int xo, int yo ){
   	super(CompToCopy,xo,yo);
   	setName(CompToCopy.ComponentName);
  		labelcost = "[]"; labelreceipts = "[]"; //initial values
		// Throws ClassCastException unless CompToCopy is an mdb_act.
		mdb_act aux = (mdb_act)CompToCopy;
	    logo = aux.logo;
	}

	/** Gets the value of alpha. */
	public double getalpha(){ return alpha; }
	/** Gets the value of beta. */
	public double getbeta(){ return beta; }
	/** Gets the value of gamma. */
	public double getgamma(){ return gamma; }

	public double getcost(){ return cost; }

	/** Gets the value of receipts. */
	public double getreceipts(){ return receipts; }

	/** Gets the number of Components. */
	public int getnum(){ return Components.size(); }

	public String getlogo(){ return logo; }
	
  	/**
  	 * Overrides mdb_comp.getlevel and reads the same field.
  	 */
  	public int getlevel(){ return level; }	

	/** Sets the value of alpha. */
	public void setalpha(double n){ alpha = n; }
	/** Sets the value of beta. */
	public void setbeta(double n){ beta = n; }
	/** Sets the value of gamma. */
	public void setgamma(double n){ gamma = n; }

	/** Sets the value of cost. */
	public void setcost(double n){ cost = n; }

	/** Sets the value of receipts. */
	public void setreceipts(double n){ receipts = n; }

	/** Sets the value of logo. */
	public void setlogo(String n){ logo = n; }

	public void setlevel(int n){ level = n; }

	
	 /** Special Register for a component: register activities. */
   public void RegisterPins(Pin PinGrid[][],int x,int y){
		// A null grid registers nothing and leaves the position unchanged.
		if(PinGrid==null) return;

		// check if component is not outside by coord < 0
		for(int o=0;o<Outputs;o++){
			// Shifts the component right until no pin has a negative x. For example, Pos.x = 1
			// with a pin at -3 gives xp = -2, and Pos.x becomes 3. y is not corrected, and pin
			// rows use the parameter y rather than Pos.y.
			int xp = Pos.x+OPin[o].PinPos.x;
			if( xp < 0 ){ Pos.x -= xp; }
		}
		for(int i=0;i<Inputs;i++){
			int xp = Pos.x+IPin[i].PinPos.x;
			if( xp < 0 ){ Pos.x -= xp; }
		}
		int ix;
		for(ix=0;ix<Inputs;ix++){
			int xp = Pos.x+IPin[ix].PinPos.x;
			int yp = y+IPin[ix].PinPos.y;
			// Assertions run only with -ea. Without it a negative or too large index throws
			// ArrayIndexOutOfBoundsException.
			assert( xp >= 0 && yp >= 0) :
				"This component seems to be moved outside the pingrid area: "+ComponentName;
			// Grid cells are created lazily, and every component with a pin at the same cell
			// registers on the same Pin.
			if(PinGrid[xp][yp]==null)
			   PinGrid[xp][yp] = new Pin();
			RegisterPin(PinGrid[xp][yp]);
		}
		for(ix=0;ix<Outputs;ix++){
			int xp = Pos.x+OPin[ix].PinPos.x;
			int yp = y+OPin[ix].PinPos.y;
			assert( xp >= 0 && yp >= 0) :
				"This component seems to be moved outside the pingrid area: "+ComponentName;
			if(PinGrid[xp][yp]==null)
			   PinGrid[xp][yp] = new Pin();
			RegisterPin(PinGrid[xp][yp]);
		}
	}

	/** Add a new component to the component vector. */
	public void addComponent(comp NewComponent){ Components.addElement(NewComponent); }

	/** Remove the supplied Component from the Component vector. */
	public void removeComponent(comp OldComponent){ Components.removeElement(OldComponent); }

	/** Remove all Components. */
	public void removeAllComponents(){
		// Vector.removeElement drops the first equal element, so duplicate entries are removed one
		// per pass.
		while(!Components.isEmpty()){
			removeComponent((comp)(Components.firstElement()));
		}
	}
}
