/*
 * Models a transport link between two grid points in a schematic editor. It carries optional bend
 * points, capacity, unit, a transport-mode bit set, length, fuel type and nine emission values.
 * Mouse handling goes through CheckIfComponentClicked or CheckIfComponentInSelectBox, which set
 * the ChangingWire bits and the ChangingWirePoly index; AdjustPosition and draw then read that
 * state. Pins are registered only at the two ends. SimulateSetUp stores the component lists found
 * at each end, so Statistics can name the connected components through InformAllComponents. The
 * link saves itself either as a text block through Save or as one row of the fdb_link table
 * through SaveDatabase.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

//Creates a link between nodes
//
class fdb_link extends fdb_comp
{
	BufferedReader  din
			= new BufferedReader(new InputStreamReader(System.in));
	/**
	 * Grid coordinates of the two end points. Pins are registered at exactly these two cells, and
	 * AdjustPosition refuses a move that would make them coincide.
	 */
	protected int
			x1,
			y1,
			x2,
			y2;
	/**
	 * Bend points between the two ends, in order from end 1 to end 2. Only the first npoly entries
	 * are used, so at most 32 bends fit.
	 */
	public int[]
			xpoly			= new int[32],
			ypoly			= new int[32];
	/**
	 * ChangingWire is a bit set: bit 1 marks end 1, bit 2 marks end 2, and 3 moves or highlights
	 * the whole wire including its bends. ChangingWirePoly is the 1-based index of one selected
	 * bend point, with 0 meaning none.
	 */
	public int
			ChangingWire		= 0,
			ChangingWirePoly	= 0;
	/**
	 * Number of valid entries in xpoly and ypoly.
	 */
	protected int
			npoly;
	protected JMapObject
			mo;
	/**
	 * Component lists found at end 1 and end 2 by SimulateSetUp. Statistics reads them, so they
	 * must be set before it runs.
	 */
	public Vector		

			ConnComps1,
			ConnComps2;
	protected double
			f_capacity		= 0.0;		// Maximum flow units per period [cap]
	protected String
			f_unit			= "m3";		// Flow unit
	/**
	 * Bit values 1, 2, 4 and 8 select pipe, train, truck and ship drawing in draw. Any other
	 * value, including a combination such as 3, is drawn as a plain red line.
	 */
	protected int
			my_f_modes		= 1;		// Mode of transport
	protected double
			length			= 0,		// length of link [km]
			flow			= 0;		// registered maximum flow
	protected String
			fuel_type		= "Crudo";
	protected Color
			my_fuel_color 	= Color.black;
	/**
	 * Nine emission values, indexed 0 to 8, which SaveDatabase binds to columns flinkemissions1 to
	 * flinkemissions9.
	 */
	protected double[]
			f_link_emissions= new double[9];
	/** forced outage rate of the pipeline (Monte Carlo reliability evaluation) */
	public double FOR = 0.0;



	/**
	 * Builds a link holding only a name and a forced outage rate; no coordinates or pins are set.
	 */
	public fdb_link(String Name, double FFOR)
	{
		super("Link", 1, 1);
		ClassName       = "fdb_link";
		ComponentName=Name;
		FOR=FFOR;
	}

	/**
	 * Records only the first end point; the second end stays at 0,0 until Set2ndCoord or
	 * setx2/sety2 sets it.
	 */
	public fdb_link(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod) {
		super("Link",entryperiod ,exitperiod);
		ClassName		="fdb_link";
		x1 = x;
		y1 = y;

	}
	public fdb_link(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2, String Name, 
		String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod,
		int[] xxpoly,int[] yypoly, int nnpoly,
		double ff_capacity,String ff_unit, int mmy_f_modes,double llength,String ffuel_type,
		double[] ff_link_emissions)
	{
		super(Name,type,owner,cost,lifetime,entryperiod,exitperiod);
		ClassName		="fdb_link";
		x1 = rx1;
		y1 = ry1;
		x2 = rx2;
		y2 = ry2;
		// Needs nnpoly no larger than 32, with both input arrays at least that long, or an
		// ArrayIndexOutOfBoundsException is thrown.
		for(int i=0;i<nnpoly;i++) {
			this.xpoly[i]=xxpoly[i];
			this.ypoly[i]=yypoly[i];
		}
		// ff_link_emissions must hold at least nine values.
		for(int i=0;i<9;i++) { this.f_link_emissions[i]=ff_link_emissions[i]; }
		npoly=nnpoly;
		// Runs after the end points are assigned, because pins are placed at x1,y1 and x2,y2.
		PlacePinsHere(PinGrid);

		f_capacity	= ff_capacity;
		f_unit		= ff_unit;
		my_f_modes	= mmy_f_modes;
		length		= llength;
		fuel_type	= "Crudo";
		// The colour is looked up from the passed fuel type through get_fuel_color; fuel_type then
		// takes that same value.
		my_fuel_color=get_fuel_color(ffuel_type);
		fuel_type	=ffuel_type;

    }

	/**
	 * Same as the previous constructor but without a flow unit or colour lookup, so f_unit keeps
	 * "m3" and the colour stays black.
	 */
	public fdb_link(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2, String Name, 
		String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod,
		int[] xxpoly,int[] yypoly, int nnpoly,
		double ff_capacity, int mmy_f_modes,double llength,String ffuel_type,
		double[] ff_link_emissions)
	{
		super(Name,type,owner,cost,lifetime,entryperiod,exitperiod);
		ClassName		="fdb_link";
		x1 = rx1;
		y1 = ry1;
		x2 = rx2;
		y2 = ry2;
		for(int i=0;i<nnpoly;i++) {
			this.xpoly[i]=xxpoly[i];
			this.ypoly[i]=yypoly[i];
		}
		for(int i=0;i<9;i++) { this.f_link_emissions[i]=ff_link_emissions[i]; }
		npoly=nnpoly;
		PlacePinsHere(PinGrid);

		f_capacity	= ff_capacity;
		my_f_modes	= mmy_f_modes;
		length		= llength;
		fuel_type	=ffuel_type;

    }

	/**
	 * Relies on the comp copy constructor; Copy fills in the link-specific fields afterward.
	 */
	public fdb_link(comp CompToCopy, int xo, int yo) {  
		super(CompToCopy, xo, yo);
		ComponentName	="Link";
		ClassName		="fdb_link";
    }

	//Info retrieval methods
	public double	getf_capacity()			{ return f_capacity; }
	public String	getf_unit()				{ return f_unit; }
	public int		getmy_f_modes()			{ return my_f_modes; }
	/**
	 * Tests bit n of the mode set. With my_f_modes 5 and n 2, 5 & 4 = 4, so 1 is returned; with n
	 * 1, 5 & 2 = 0, so 0 is returned.
	 */
	public int		getmy_f_modes_at(int n)	{ 
		int modo =my_f_modes & (int) Math.pow(2.0,n);
		if (modo !=0) return 1;
		return 0;
	}
	public double	getlength()				{ return length; }
	public double	getflow()				{ return flow; }
	public String	getfuel_type()			{ return fuel_type; }
	public Color	getmy_fuel_color()		{ return my_fuel_color; }
	public int		getx1()					{ return x1; }
	public int		getx2()					{ return x2; }
	public int		gety1()					{ return y1; }
	public int		gety2()					{ return y2; }

	/**
	 * Returns the array itself, so writes through it change this link.
	 */
	public double[]	get_f_link_emissions()		{ return f_link_emissions; }
	public double	get_f_link_emissions_at(int i) { return f_link_emissions[i]; }
	public JMapObject getmo(){return mo; }

    //SET methods----


	public void		setf_capacity(double fc) 	{ f_capacity = fc; }
	public void		setf_unit(String fu) 	{ f_unit = fu; }
	public void		setmy_f_modes(int fm) 	{ my_f_modes = fm; }
	/**
	 * Clears bit 'that' if it is set, then adds tthis times 2^that, so a tthis of 0 or 1 clears or
	 * sets that bit. Example: modes 1, that 1, tthis 1 gives 1 + 2 = 3.
	 */
	public void		setmy_f_modes_at(int that,double tthis) 	{ 
		int aux =my_f_modes & (int) Math.pow(2.0,that);
		if (aux !=0) my_f_modes=my_f_modes-(int) Math.pow(2.0,that);
		my_f_modes=my_f_modes+ (int) (tthis *  Math.pow(2.0,that));
	}
	public void		setlength(double l) 	{ length = l; }
	public void		setflow(double f) 	{ flow = f; }
	public void		setfuel_type(String ft) 	{ fuel_type = ft; }
	public void		setx1(int n) 	{ x1 = n; }
	public void		sety1(int n) 	{ y1 = n; }
	public void		setx2(int n) 	{ x2 = n; }
	public void		sety2(int n) 	{ y2 = n; }
	public void		setmy_fuel_color(Color n){ my_fuel_color=n; }

	/**
	 * Stores the array reference, not a copy.
	 */
	public void		set_f_link_emissions(double[] em)		{ f_link_emissions = em; }
	public void		set_f_link_emissions_at(int i,double em){ f_link_emissions[i] = em; }
	public void		setmo(JMapObject n) 	{ mo = n; }

    //Sets the second end point of the link
	public void Set2ndCoord(Pin[][] PinGrid,int x, int y) { 
		x2	= x;
		y2	= y;
	}    

    //Overrides the Copy() from comp
    @Override
    public comp Copy(int xo, int yo) { 
			// Ends and bends alike are shifted by subtracting xo,yo. With offset (2,3), an end at
			// (10,10) becomes (8,7) in the copy.
			fdb_link NewComponent = new fdb_link( this, xo,yo);
			NewComponent.x1  = x1 - xo;
			NewComponent.y1  = y1 - yo;
			NewComponent.x2  = x2 - xo;
			NewComponent.y2  = y2 - yo;

			NewComponent.setName("NEW_Link");
			NewComponent.setentry_period(getentry_period());
			NewComponent.setexit_period(getexit_period());
			NewComponent.setlife_time(getlife_time());
			NewComponent.setinv_cost(getinv_cost());
			NewComponent.setinv_type(getinv_type());
			NewComponent.setinv_owner(getinv_owner());
			NewComponent.setf_capacity(getf_capacity());
			NewComponent.setf_unit(getf_unit());
			NewComponent.setmy_f_modes(getmy_f_modes());
			NewComponent.setlength(getlength());
			NewComponent.setflow(getflow());
			NewComponent.setfuel_type(getfuel_type());
			// The emission array is cloned, so later edits to the copy do not reach the original.
			NewComponent.set_f_link_emissions(get_f_link_emissions().clone());
			NewComponent.npoly = npoly;
			for(int i=0;i<npoly;i++) {
				NewComponent.xpoly[i] = xpoly[i] - xo;
				NewComponent.ypoly[i] = ypoly[i] - yo;
			}

			return NewComponent;
    }


    //Overwrites the CheckPosition from comp
    @Override
    public void CheckPosition(PietEditFrame app)
	{
		// Clamps every end and bend point into 1..MaxXPoints-1 and 1..MaxYPoints-1. With
		// MaxXPoints 100, an x of 0 becomes 1 and an x of 120 becomes 99.
		if(x1<1)
				x1=1;
		if(x1>=app.MaxXPoints)
				x1=app.MaxXPoints-1;
		if(y1<1)
				y1=1;
		if(y1>=app.MaxYPoints)
				y1=app.MaxYPoints-1;
		if(x2<1)
				x2=1;
		if(x2>=app.MaxXPoints)
				x2=app.MaxXPoints-1;
		if(y2<1)
				y2=1;
		if(y2>=app.MaxYPoints)
				y2=app.MaxYPoints-1;
		for(int i=0;i<npoly;i++) {
			if(xpoly[i]<1)
					xpoly[i]=1;
			if(xpoly[i]>=app.MaxXPoints)
					xpoly[i]=app.MaxXPoints-1;
			if(ypoly[i]<1)
					ypoly[i]=1;
			if(ypoly[i]>=app.MaxYPoints)
					ypoly[i]=app.MaxYPoints-1;
		}
    }

    @Override
    public void SimulateSetUp(int x,int y,Vector ActComps)
	{
		// Stores the list at whichever end matches x,y; a position matching neither end changes
		// nothing.
		if((x==x1)&&(y==y1))
				ConnComps1 = ActComps;
		if((x==x2)&&(y==y2))
				ConnComps2 = ActComps;
    }
	

	//Output and input connections to/from components
	public void InformAllComponents(Vector ActVector,int x, int y, PrintStream myPrintStream, int endline) {
		// Asks every other component in ActVector for its input and output index relative to this
		// link. For each index other than -1 it prints a pot_top line tagged with endline, naming
		// that component's FeldIn or FeldOut slot.
		int		nc=0,
				inp=-1,
				out=-1;


		for(int ix=0; ix < ActVector.size();ix++) {
			comp ConnectedComponent = (comp)ActVector.elementAt(ix);
			if(ConnectedComponent != this) {
				nc++;
				inp    = ConnectedComponent.InformInput(this);
				if (inp!=-1) {
					myPrintStream.println(" pot_top"+endline+"     "+"\"SIS."+ConnectedComponent.ComponentName+".FeldIn"+inp+".AT:2\"");

				}
				out    = ConnectedComponent.InformOutput(this);
				if (out!=-1) {
					myPrintStream.println(" pot_top"+endline+"     "+"\"SIS."+ConnectedComponent.ComponentName+".FeldOut"+out+".AT:2\"");
				}
			}
		}
    }
	/**
	 * Returns the name of the first fdb_comp in ActVector, other than this link, that reports an
	 * input or output index, with input checked before output. The name is recorded as connection
	 * 1 or 2 according to endline. If nothing matches, "Not Conn." is returned. ActVector must not
	 * be null.
	 */
	public String InformAllComponents(Vector ActVector,int x, int y,int endline) { 
		int		nc=0,
				inp=-1,
				out=-1;


		for(int ix=0; ix < ActVector.size();ix++) {
			comp ConnectedComponent = (comp)ActVector.elementAt(ix);
			if(ConnectedComponent != this) {	
				if(ConnectedComponent instanceof fdb_comp) {
					// Pipes not considered, only process components.
					nc++;
					inp    = ConnectedComponent.InformInput(this);
					if (inp!=-1) {
						if (endline==1) setcon1(ConnectedComponent.ComponentName);
						if (endline==2) setcon2(ConnectedComponent.ComponentName);

						return ConnectedComponent.ComponentName;
					}
					out    = ConnectedComponent.InformOutput(this);
					if (out!=-1) {
						if (endline==1) setcon1(ConnectedComponent.ComponentName);
						if (endline==2) setcon2(ConnectedComponent.ComponentName);

						return ConnectedComponent.ComponentName;
					}
				}
			}
		}
		return "Not Conn.";
    }
	

	//Draws links between two components
    @Override
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate)
	{
		int auxint=1;
		// Each point becomes pixels as (grid value minus view origin) times gs. Segments run from
		// end 1 through the bends in order to end 2, and only the final segment passes 1 as the
		// helper's last argument.
		g.setColor(getmy_fuel_color());
		if (npoly>0) {
			if (my_f_modes==1)		{
				GraphicsUtil.drawPipe( g, (x1 - xp) * gs, (y1 - yp) * gs, (xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs, gs,0);
				for(int i=0;i<npoly-1;i++) {
					GraphicsUtil.drawPipe( g, (xpoly[i] - xp) * gs, (ypoly[i] - yp) * gs, (xpoly[i+1] - xp) * gs, (ypoly[i+1] - yp) * gs, gs,0);
				}
				GraphicsUtil.drawPipe( g, (xpoly[npoly-1] - xp) * gs, (ypoly[npoly-1] - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs, gs,1);

			}
			else if (my_f_modes==2) {
				GraphicsUtil.drawTrain( g, (x1 - xp) * gs, (y1 - yp) * gs, (xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs, gs,0);
				for(int i=0;i<npoly-1;i++) {
					GraphicsUtil.drawTrain( g, (xpoly[i]- xp) * gs, (ypoly[i] - yp) * gs,(xpoly[i+1] - xp) * gs, (ypoly[i+1] - yp) * gs, gs,0);
				}
				GraphicsUtil.drawTrain( g, (xpoly[npoly-1]- xp) * gs, (ypoly[npoly-1] - yp) * gs,(x2 - xp) * gs, (y2- yp) * gs, gs,1);
			}
			else if (my_f_modes==4) {
				GraphicsUtil.drawTruck( g, (x1 - xp) * gs, (y1 - yp) * gs,(xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs, gs,0);
				for(int i=0;i<npoly-1;i++) {
					GraphicsUtil.drawTruck( g, (xpoly[i]- xp) * gs, (ypoly[i] - yp) * gs,(xpoly[i+1] - xp) * gs, (ypoly[i+1] - yp) * gs, gs,0);
				}
				GraphicsUtil.drawTruck( g, (xpoly[npoly-1]- xp) * gs, (ypoly[npoly-1] - yp) * gs,(x2 - xp) * gs, (y2- yp) * gs, gs,1);
			}
			else if (my_f_modes==8) {
				GraphicsUtil.drawShip( g, (x1 - xp) * gs, (y1 - yp) * gs, (xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs, gs,0);
				for(int i=0;i<npoly-1;i++) {
					GraphicsUtil.drawShip( g, (xpoly[i]- xp) * gs, (ypoly[i] - yp) * gs,(xpoly[i+1] - xp) * gs, (ypoly[i+1] - yp) * gs, gs,0);
				}
				GraphicsUtil.drawShip( g, (xpoly[npoly-1]- xp) * gs, (ypoly[npoly-1] - yp) * gs,(x2 - xp) * gs, (y2- yp) * gs, gs,1);
			}
			else {
				// Mode values other than 1, 2, 4 or 8 fall through to here and are drawn in red
				// regardless of fuel colour.
				g.setColor( Color.red );
				GraphicsUtil.drawLine( g, (x1 - xp) * gs, (y1 - yp) * gs, (xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs,2);
				for(int i=0;i<npoly-1;i++) {
					GraphicsUtil.drawLine( g, (xpoly[i] - xp) * gs, (ypoly[i] - yp) * gs, (xpoly[i+1] - xp) * gs, (ypoly[i+1] - yp) * gs,2);
				}
				GraphicsUtil.drawLine( g, (xpoly[npoly-1] - xp) * gs, (ypoly[npoly-1] - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs,2);

			}
		}
		else {
			if (my_f_modes==1)		GraphicsUtil.drawPipe( g, (x1 - xp) * gs, (y1 - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs, gs,1);
			else if (my_f_modes==2) GraphicsUtil.drawTrain( g, (x1 - xp) * gs, (y1 - yp) * gs,(x2 - xp) * gs, (y2 - yp) * gs, gs,1);
			else if (my_f_modes==4) GraphicsUtil.drawTruck( g, (x1 - xp) * gs, (y1 - yp) * gs,(x2 - xp) * gs, (y2 - yp) * gs, gs,1);
			else if (my_f_modes==8) GraphicsUtil.drawShip( g, (x1 - xp) * gs, (y1 - yp) * gs,(x2 - xp) * gs, (y2 - yp) * gs, gs,1);
			else {
				g.setColor( Color.red );
				GraphicsUtil.drawLine( g, (x1 - xp) * gs, (y1 - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs,4);
			}
		}
		// Selection marks are squares of side gs/2 that start a quarter cell before the point, so
		// each is centred on it. The whole-wire value 3 marks every bend as well as both ends.
		if(isSelected()) {
			g.setColor( TextColor3 );
			if((ChangingWire & 1)==1)
				g.drawRect( (int)((x1 - xp-0.25) * gs), (int)((y1 - yp-0.25) * gs), gs/2, gs/2 );
			if(ChangingWire==3) {
				for(int i=0;i<npoly;i++) {
					g.drawRect( (int)((xpoly[i] - xp-0.25) * gs), (int)((ypoly[i] - yp-0.25) * gs), gs/2, gs/2 );
				}
			}
			if((ChangingWire & 2)==2)
				g.drawRect( (int)((x2 - xp-0.25) * gs), (int)((y2 - yp-0.25) * gs), gs/2, gs/2 );
      }
      // The single bend named by ChangingWirePoly is marked even when the link itself is not
      // selected.
      g.setColor( TextColor3 );
		for(int i=0;i<npoly;i++) {
			if(ChangingWirePoly==(i+1))
				g.drawRect( (int)((xpoly[i] - xp-0.25) * gs), (int)((ypoly[i] - yp-0.25) * gs), gs/2, gs/2 );
      }
      
    g.setColor( TextColor2 );
		// Labels are drawn only for gs from 4 to 17. Below 4 only the font is set, and from 18 up
		// no label is written.
		if (gs>=0 && gs<8) g.setFont(Font10);
		if (gs>=4 && gs<8) {
		    g.setFont(Font9);
			if (npoly>0) {
	    		// With bends, the label sits at the middle bend xpoly[npoly/2]. The cast applies
	    		// before multiplying by gs, so xpoly 10 and xp 3 give (int)7.5 = 7, then 7*gs.
	    		g.drawString( ComponentName, (int)(xpoly[npoly/2] - xp+0.5) * gs, (int)(ypoly[npoly/2] - yp-0.5) * gs );
			}
			else {
	     		// Without bends, the label sits half a cell right of and above the midpoint of the
	     		// ends. Ends at x 2 and 6 with xp 0 and gs 10 give (0.5*8+0.5)*10 = 45.
	     		g.drawString( ComponentName, (int)((0.5*(x1 + x2 - 2 * xp) + 0.5) * gs), (int)((0.5*(y1 + y2 - 2 * yp) - 0.5) * gs) );
			}
		}
		else if (gs>=8 && gs<10) {
			g.setFont(Font12);
			if (npoly>0) {
	    		g.drawString( ComponentName, (int)(xpoly[npoly/2] - xp+0.5) * gs, (int)(ypoly[npoly/2] - yp-0.5) * gs );
			}
			else {
      			g.drawString( ComponentName, (int)((0.5*(x1 + x2 - 2 * xp) + 0.5) * gs), (int)((0.5*(y1 + y2 - 2 * yp) - 0.5) * gs) );
			}
		}
		else if  (gs>=10 && gs<14) {
			g.setFont(Font14);
			if (npoly>0) {
	    		g.drawString( ComponentName, (int)(xpoly[npoly/2] - xp+0.5) * gs, (int)(ypoly[npoly/2] - yp-0.5) * gs );
			}
			else {
      			g.drawString( ComponentName, (int)((0.5*(x1 + x2 - 2 * xp) + 0.5) * gs), (int)((0.5*(y1 + y2 - 2 * yp) - 0.5) * gs) );
			}
      }
		else if  (gs>=14 && gs<18) {
			g.setFont(Font14);
			if (npoly>0) {
	    		g.drawString( ComponentName, (int)(xpoly[npoly/2] - xp+0.5) * gs, (int)(ypoly[npoly/2] - yp-0.5) * gs );
			}
			else {
      			g.drawString( ComponentName, (int)((0.5*(x1 + x2 - 2 * xp) + 0.5) * gs), (int)((0.5*(y1 + y2 - 2 * yp) - 0.5) * gs) );
			}
		}
        // Leaves Font9 set for any gs of 4 or more.
        if (gs>=4) {
			if (gs>=4) g.setFont(Font9);
			else if (gs>=8) g.setFont(Font10);
			else if (gs>=12) g.setFont(Font12);
		}
    }


    //Overrides the Save Method from comp
	@Override
	public void Save(PrintStream myPrintStream)
	{
		boolean emi=false;
		// Writes keyword-value lines between "describe component fdblink" and "end describe", with
		// one pospoly line per bend in order.
		myPrintStream.println("describe component fdblink");
		myPrintStream.println(" pos " + x1 + " " + y1 );
		myPrintStream.println(" pos2 " + x2+ " " + y2 );
		for(int i=0;i<npoly;i++) {
			myPrintStream.println(" pospoly " + xpoly[i]+ " " + ypoly[i] );
		}
		myPrintStream.println(" Name " + ComponentName );
		myPrintStream.println(" entryperiod " + entry_period );
		myPrintStream.println(" exitperiod " + exit_period );
		myPrintStream.println(" lifetime " + getlife_time() );
		myPrintStream.println(" cost " + getinv_cost() );
		myPrintStream.println(" owner " + getinv_owner() );
		myPrintStream.println(" type " + getinv_type() );
		myPrintStream.println(" fcapacity " + f_capacity );
		myPrintStream.println(" funit " + f_unit );
		myPrintStream.println(" myfmodes " + my_f_modes );
		myPrintStream.println(" length " + length );
		myPrintStream.println(" fueltype " + fuel_type );

		// The nine flinkemissions lines are written only when at least one value is non-zero, so
		// an all-zero set writes none of them.
		for(int i=0;i<9;i++) {
			if(f_link_emissions[i]!= 0.0)
				emi=true;
		}
		if(emi) {
			for(int i=0;i<9;i++) {
				myPrintStream.println(" flinkemissions " + f_link_emissions[i] );
			}
		}
		myPrintStream.println("end describe ");
    }

	//Overrides the SaveDatabase Method from comp
	@Override
	public void SaveDatabase() throws SQLException {	
		int x;
		x=0;	

		// The column list names 25 columns. The literal holds 16 placeholders, and the loop below
		// adds nine more, one per emission value.
		String query = "INSERT INTO fdb_link (XPos, YPos, XPos2, YPos2, Name, " +
		"entryperiod, exitperiod, type, owner, cost, lifetime, fcapacity, funit, myfmodes, length, fueltype,"+
		"flinkemissions1, flinkemissions2, flinkemissions3, flinkemissions4, flinkemissions5, flinkemissions6, "+
		"flinkemissions7, flinkemissions8, flinkemissions9"+
		") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
		for(int i=0;i<9;i++) {
			query = query+",?";
		}
		query = query+ ")";

		// Values are bound as parameters so names cannot alter the statement
		PreparedStatement stmt  = PietEditFrame.con.prepareStatement(query);
		// Parameter positions must follow the column list: 1 to 16 as listed, then 17 to 25 for
		// emission indexes 0 to 8.
		stmt.setInt(1, x1);
		stmt.setInt(2, y1);
		stmt.setInt(3, x2);
		stmt.setInt(4, y2);
		stmt.setString(5, String.valueOf(ComponentName));
		stmt.setInt(6, entry_period);
		stmt.setInt(7, exit_period);
		stmt.setString(8, String.valueOf(getinv_type()));
		stmt.setString(9, String.valueOf(getinv_owner()));
		stmt.setDouble(10, getinv_cost());
		stmt.setInt(11, life_time);
		stmt.setDouble(12, f_capacity);
		stmt.setString(13, String.valueOf(f_unit));
		stmt.setInt(14, my_f_modes);
		stmt.setDouble(15, length);
		stmt.setString(16, String.valueOf(fuel_type));
		for(int i=0;i<9;i++) {
			stmt.setDouble(17+i, f_link_emissions[i]);
		}
		x=stmt.executeUpdate();
		stmt.close();
	}

	// Does nothing for links
	public void Savenod(PrintStream myPrintStream,double sref,String sysname)
	{
		}
        
    public void calcnumint( int px1,int py1,int px2,int py2)
    {
        int i		= 0;
        double numint = Math.sqrt( (double) (px1 - px2) * (px1 - px2) + (double) (py1 - py2) * (py1 - py2))/2.0;
    }


	
	//Poly linking
    @Override
    public void RemovePinsGrid(Pin[][] PinGrid)
	{
		// Only the two end pins are removed, matching RegisterPins, which registers no pins for
		// bend points.
		RemovePin(PinGrid[x1][y1]);
		RemovePin(PinGrid[x2][y2]);
    }


    @Override
    public void RegisterPins(Pin[][] PinGrid,int x,int y)
    {
		if(PinGrid==null)
			return;
		// A Pin is created in an empty end cell before registering, so both end cells hold a Pin
		// afterward. x and y are not read, and both ends must lie inside the grid bounds.
		if(PinGrid[x1][y1]==null)
				PinGrid[x1][y1] = new Pin();
		if(PinGrid[x2][y2]==null)
				PinGrid[x2][y2] = new Pin();
		RegisterPin(PinGrid[x1][y1]);
		RegisterPin(PinGrid[x2][y2]);
    }


    @Override
    public void PlacePinsHere(Pin[][] PinGrid)
    {
		if(PinGrid==null)
				return;
		RegisterPins(PinGrid,0,0);
    }


    @Override
    public boolean CheckIfComponentInDrawArea(int tx1,int ty1,int tx2,int ty2)
    {
		// True when any end or bend point lies in the inclusive rectangle tx1..tx2, ty1..ty2.
		// Nothing matches unless tx1<=tx2 and ty1<=ty2.
		boolean Sel=false;
		if((tx1<=x1) && (x1<=tx2) && (ty1<=y1) && (y1<=ty2))
				Sel=true;
		if((tx1<=x2) && (x2<=tx2) && (ty1<=y2) && (y2<=ty2))
				Sel=true;
		for(int i=0;i<npoly;i++) {
			if((tx1<=xpoly[i]) && (xpoly[i]<=tx2) && (ty1<=ypoly[i]) && (ypoly[i]<=ty2))
					Sel=true;
		}
		return Sel;
	}

	@Override
	public boolean AdjustPosition(Pin[][] PinGrid,int x, int y)
	{

		// Start from the current end points
		int nx1 = x1;
		// The new end points are computed in locals, so a move that would put both ends on one
		// cell can be refused, leaving x1..y2 as they were. Bend points are shifted in place.
		int ny1 = y1;
		int nx2 = x2;
		int ny2 = y2;

		// Adjust both pins with given offset, if selected
		if((ChangingWire & 1)==1) {
				nx1 += x;
				ny1 += y;
		}
		if((ChangingWire & 2)==2) {
				nx2 += x;
				ny2 += y;
		}
		for(int i=0;i<npoly;i++) {
			if(ChangingWirePoly==(i+1) || ChangingWire==3) {
				xpoly[i] += x;
				ypoly[i] += y;
			}
		}
		
		// Reject a move that would put both ends on the same point
		if(nx1 == nx2 && ny1 == ny2)
				return false;
		else {
			// ...otherwise take the new end points
			x1 = nx1;
			y1 = ny1;
			x2 = nx2;
			y2 = ny2;
    	    return true;
		}
	}

	public int sgn(int val) {
		if(val>0)
			return 1;
		if(val<0)
			return -1;
    	return 0;
	}
	public boolean CheckIfPointInWire(int a, int b, int c, int d,int x, int y) {

		// Walks the grid line from (a,b) toward (c,d) with Bresenham steps and reports whether x,y
		// lies within one cell, in both axes, of any visited position. From (0,0) to (4,2): m is
		// 4, n is 2 and s starts at 2, so the walk visits (0,0), (1,1), (2,1) and (3,2). With
		// equal ends m is 0 and the result is false.
		int u = c-a,           // the horizontal distance of the line
				v = d-b,           // the vertical distance of the line
				d1x = sgn(u),      // the step on x called dx 1
				d1y = sgn(v),      // the step on y called dy 1
				d2x = sgn(u),      // the step on x called dx 2
				d2y = 0,           // the step on y called dy 2
				m = Math.abs(u),   // the number of steps along the main axis
				n = Math.abs(v),   // the distance along the other axis
				s;                  // the accumulated error term

		if(m<=n) {
			// no 'horizontal' straight step
			d2x = 0;
			// the straight step goes 'vertical' instead
			d2y = sgn(v);
			// the vertical distance becomes the main axis
			m = Math.abs(v);
			// and the horizontal distance the other one
			n = Math.abs(u);
		}
		// start the error term at half a step
		s=m/2;
		for(int i=0;i<m;i++) {
			// is the point next to the current position on the line?
			if(Math.abs(x-a)<2 && Math.abs(y-b)<2)
		    		return true;
			// add the distance along the other axis
			s+=n;
			// if this exceeds the main axis distance
			if(s>=m) {
				// subtract the main axis distance
				s-=m;
				// and step diagonally
				a+=d1x;
				b+=d1y;
			}
			else {
				// else just step along the main axis
				a+=d2x;
				b+=d2y;
			}
		}
		return false;
	}

    @Override
    public boolean CheckIfComponentClicked(int x, int y)
    {
		// Tests, in order: an exact hit on end 1, an exact hit on end 2, a bend within 2 cells,
		// then each segment. The first match sets the selection state and returns true.
		if((x==x1) && (y==y1)) {
				ChangingWire=1;
				return true;
		}
		if((x==x2) && (y==y2)) {
				ChangingWire=2;
				return true;
		}
		int i;
		for(i=0;i<npoly;i++) {
			if((Math.abs(x-xpoly[i])<=2) && (Math.abs(y-ypoly[i])<=2)) {
				ChangingWirePoly=i+1;
				return true;
			}
		}
		// Segment tests use CheckIfPointInWire's one-cell tolerance in grid units; any segment hit
		// selects the whole wire with 3.
		if(npoly==0) {
			if(CheckIfPointInWire(x1,y1,x2,y2,x,y)) {
				ChangingWire=3;
				return true;
			}
		}
		else {
			if(CheckIfPointInWire(x1,y1,xpoly[0],ypoly[0],x,y)) {
				ChangingWire=3;
				return true;
			}
			if(CheckIfPointInWire(xpoly[npoly-1],ypoly[npoly-1],x2,y2,x,y)) {
				ChangingWire=3;
				return true;
			}
			for(i=0;i<npoly-1;i++) {
				if(CheckIfPointInWire(xpoly[i],ypoly[i],xpoly[i+1],ypoly[i+1],x,y)) {
					ChangingWire=3;
					return true;
				}
			}
		}
		return false;
    }

    @Override
    public boolean CheckIfComponentInSelectBox(int tx1,int ty1,int tx2,int ty2)
    {
		// Clears the previous selection first. The ends set their bits with OR, so a box holding
		// both ends yields 3; when several bends fall inside, the last one is kept in
		// ChangingWirePoly.
		setSelected(false);
		ChangingWire=0;
		ChangingWirePoly=0;
		if((tx1<=x1) && (x1<=tx2) && (ty1<=y1) && (y1<=ty2)) {
				ChangingWire|=1;
				setSelected(true);
		}
		if((tx1<=x2) && (x2<=tx2) && (ty1<=y2) && (y2<=ty2)) {
				ChangingWire|=2;
				setSelected(true);
		}
		for(int i=0;i<npoly;i++) {
			if((tx1<=xpoly[i]) && (xpoly[i]<=tx2) && (ty1<=ypoly[i]) && (ypoly[i]<=ty2)) {
				ChangingWirePoly=i+1;
				setSelected(true);
			}
		}
		return isSelected();
    }



	// Removes a bend point near the given position, or inserts one where the link passes it
	public boolean TryPlaceJunction(PietSchematic ActSchematic, Pin[][] PinGrid, int x, int y,int gs)
	{
		int i,j;
		// A click on either end leaves the link unchanged and returns false.
		if((x==x1) && (y==y1))
				return false;
		if((x==x2) && (y==y2))
				return false;
		for(i=0;i<npoly;i++) {
			// A click within 2 cells of a bend deletes that bend by shifting the later bends down
			// one slot.
			if((Math.abs(x-xpoly[i])<=2) && (Math.abs(y-ypoly[i])<=2)) {
				npoly--;
				for(j=i;j<npoly;j++) {
					xpoly[j]=xpoly[j+1];
					ypoly[j]=ypoly[j+1];
				}
				return true;
			}
		}
		if(npoly==0) {
			// Every coordinate is scaled by gs before the segment test. The one-unit tolerance
			// then applies to scaled values, which is tighter than a whole cell when gs is above
			// 1. Insertion writes slot npoly, so npoly must be below 32.
			if(CheckIfPointInWire(x1*gs,y1*gs,x2*gs,y2*gs,x*gs,y*gs)) {
				xpoly[npoly]=x;
				ypoly[npoly]=y;
				npoly++;
				ChangingWirePoly=npoly;
				return true;
			}
		}
		else {
			// A hit on the first segment shifts all bends up one slot and inserts at slot 0.
			if(CheckIfPointInWire(x1*gs,y1*gs,xpoly[0]*gs,ypoly[0]*gs,x*gs,y*gs)) {
				for(i=npoly;i>0;i--) {
					xpoly[i]=xpoly[i-1];
					ypoly[i]=ypoly[i-1];
				}
				xpoly[0]=x;
				ypoly[0]=y;
				npoly++;
				ChangingWirePoly=1;
				return true;
			}
			// A hit on the last segment appends the new bend after the current last one.
			if(CheckIfPointInWire(xpoly[npoly-1]*gs,ypoly[npoly-1]*gs,x2*gs,y2*gs,x*gs,y*gs)) {
				xpoly[npoly]=x;
				ypoly[npoly]=y;
				npoly++;
				ChangingWirePoly=npoly;
				return true;
			}
			// For a hit on the interior segment i to i+1, bends from slot i+1 onward shift up one
			// slot to make room.
			for(i=0;i<npoly-1;i++) {
				if(CheckIfPointInWire(xpoly[i]*gs,ypoly[i]*gs,xpoly[i+1]*gs,ypoly[i+1]*gs,x*gs,y*gs)) {
					for(j=npoly;j>i;j--) {
						xpoly[j]=xpoly[j-1];
						ypoly[j]=ypoly[j-1];
					}
					xpoly[i+1]=x;
					ypoly[i+1]=y;
					npoly++;
					// This is i+2, so it names the inserted point at slot i+1 as a 1-based index.
					ChangingWirePoly=i+2;
					return true;
				}
			}
		}
		return false;
    }


	public String Statistics(int ix) {
		// Builds one fixed-column report row: index, name, the component named at each end, cost,
		// entry and exit periods, owner, type, fuel, capacity and length. Each field goes through
		// StringUtil.printf with its column width. The two InformAllComponents calls also record
		// the connections through setcon1 and setcon2.
		String linea="";
		linea=linea+StringUtil.printf(ix,6)+"    ";
		linea=linea+StringUtil.printf(getName(),12)+" ";
		linea=linea+StringUtil.printf(InformAllComponents(ConnComps1,x1, y1, 1),12)+" ";
		linea=linea+StringUtil.printf(InformAllComponents(ConnComps2,x2, y2, 2),12)+" ";
		linea=linea+StringUtil.printf(String.valueOf(inv_cost),6)+" ";
		linea=linea+StringUtil.printf(entry_period,6)+" ";
		linea=linea+StringUtil.printf(exit_period,6)+" ";
		linea=linea+StringUtil.printf(inv_owner,7)+" ";
		linea=linea+StringUtil.printf(String.valueOf(getinv_type()),6)+" ";
		linea=linea+StringUtil.printf(String.valueOf(fuel_type),9)+" ";
		linea=linea+StringUtil.printf(String.valueOf(f_capacity),9)+" ";
		linea=linea+StringUtil.printf(String.valueOf(length),6);
		return linea;
	}

}

//FIN fdb_link class
