/*
 * Represents a two-ended line component on the editor's pin grid, keeping its electrical and
 * economic values in fields and exposing them by name through getParameterInfo and
 * setParameterInfo. Once a flow solution has filled p12, q12, p21 and q21, SimulateSetUpFlows
 * turns them into a loading colour and arrow endpoints, and draw reads those when Simulate is
 * true. With Simulate false, draw paints a static symbol and, from scale 4 up, a loading pie plus
 * potdrec and reactive labels at each end. InformAllComponents writes the names of the attached
 * Busbars into con1 and con2, and setm_incomep() matches Busbars against those names, so it should
 * run after InformAllComponents. Save and SaveDatabase write the same fields as a text block and
 * as one INSERT row.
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

//Class for HVDC lines

class LineDC extends ndb_branch {
	/**
	 * Arrow endpoints in grid units relative to the component origin. SimulateSetUpFlows writes
	 * them and draw reads them in simulation mode. simx1 equal to zero means there is no arrow:
	 * SimulateSetUpFlows resets it first and only assigns 2, 3 or 12 when there is flow, and as a
	 * double field it also starts at zero.
	 */
	public double simx1, simx2, simy1, simy2;
	/**
	 * InformRelativePosition writes this and draw reads it straight after each call, so a value
	 * left by one end must not be taken as valid for the other. When the neighbour reports neither
	 * input nor output, the value the previous call left stays in place.
	 */
	protected boolean above = true;//for the Text flows
	public Vector ConnComps1, ConnComps2;
	
	protected double len = 0.0, lresis = 0.0;
	/**
	 * potdrec drives the end labels in draw. Its magnitude is printed at both ends, and its sign,
	 * negated for the second end, picks the arrow direction. A zero value suppresses every end
	 * label, the reactive ones included.
	 */
	public double potdrec = 0.0, potinv = 0.0, vinv = 0.0;
	/**
	 * Kept as an int. getnbridge widens it to double, and setParameterInfo truncates parsed text
	 * toward zero, so "2.7" becomes 2.
	 */
	public int nbridge = 0;
	/**
	 * These limits, and the resistance, reactance and sv values on the next line, are only stored
	 * and passed through the constructors, Copy, Save, SaveDatabase and the parameter methods; no
	 * calculation in this class reads them.
	 */
	public double mintapr=0.0,mintapi=0.0,maxtapr=0.0,maxtapi=0.0,minfir=0.0,minext=0.0,maxfir=0.0,maxext=0.0;
	public double resrec=0.0,resinv=0.0,reacrec=0.0,reacinv=0.0,sv=0.0;
	public double id=0.0,qrect=0.0,qinver=0.0,angfir=0.0,angext=0.0;
	
	
	
	/**
	 * Creates a line at grid position (x, y) with every value of this class left at zero and the
	 * horizontal layout, then builds its single input pin and registers the pins in PinGrid.
	 */
	public LineDC(Pin[][] PinGrid, int x, int y,int entryperiod,int exitperiod,int entrymonth,int exitmonth) {
		super(1, x, y, 2,entryperiod,exitperiod,entrymonth,exitmonth); 
		this.setName("LineDC");
		// ClassName heads the block written by Save and selects the class defaults that
		// getParameterInfo falls back to.
		ClassName = "LineDC";                         
		verhor = false;
		swapPS = false;
		project = "NONE";
		alternative = "NONE";
		suggest = false;

		// verhor was set to false just above, so this constructor always takes the horizontal pin
		// layout.
		if (verhor)
			IPin[0] = new InputPin("A", 3, 1, 0, 3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		else
			IPin[0] = new InputPin("A", 1, 3, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		
		// Flows start at zero, so SimulateSetUpFlows returns early and the simulation arrow stays
		// off until a solution sets them.
		inv_type = "A";
		q21 = 0;
		p21 = 0;
		// Para dibujar las flechas
		q12 = 0;
		p12 = 0;	

		// Registration comes after IPin[0] is built, so the grid records the final pin placement.
		this.RegisterPins(PinGrid, x, y);
	} //-- LineDC()

	// General constructor.
	public LineDC(Pin[][] PinGrid, int x, int y, String Name, String type,String alias,String owner,String ctrla,
			double cost,double coym,double un1,double un2,double ppotdrec,double llresis,double ssmax,double ssn,int lifetime,int entryperiod,int exitperiod,int entrymonth,int exitmonth,
			double incomep,double incomeq,double mmintapr,double mmintapi,double mmaxtapr,double mmaxtapi,double ssv,double llen,
			boolean vverhor,boolean sswapPS,int pplanning,double mminext,double mminfir,double mmaxext,double mmaxfir,double rresrec,
			double rresinv,double rreacrec,double rreacinv,double vvinv,int nnbridge,double qqrect,double qqinver,String pproject,String aalternative,boolean ssuggest, double ssc, boolean iinservice) {
		
		// Builds a fully specified line. The superclass receives the shared identity, cost,
		// voltage, rating, period and orientation values, and the values of this class are stored
		// below. Pins are created and registered last, once verhor is known.
		super(1, x, y, 2,Name,type,alias,owner,ctrla,cost,coym,un1,un2,ssmax,lifetime,entryperiod,exitperiod,
				entrymonth,exitmonth,incomep,incomeq,vverhor,pplanning,ssc);
		
		project = pproject;
		alternative = aalternative;
		suggest = ssuggest;
		swapPS = sswapPS;
		
		ClassName = "LineDC";
		// inservice gates the loading pie and end labels in draw, so a line built with false shows
		// only its static symbol.
		inservice = iinservice;
		
		vinv = vvinv;
		nbridge = nnbridge;
		potdrec = ppotdrec;
		lresis = llresis;
		mintapr = mmintapr;
		mintapi = mmintapi;
		maxtapr = mmaxtapr;
		maxtapi = mmaxtapi;
		minfir = mminfir;
		minext = mminext;
		maxfir = mmaxfir;
		maxext = mmaxext;
		resrec = rresrec;
		resinv = rresinv;
		reacrec = rreacrec;
		reacinv = rreacinv;
		qrect = qqrect;
		qinver = qqinver;
		
		// un[0] and un[1] receive un1 and un2, which were also passed to the superclass call
		// above.
		sn = ssn;
		sv = ssv;
		len = llen;
		un[0] = un1;
		un[1] = un2;
		
		// The two pin layouts use the same numbers with each x/y argument pair swapped.
		verhor = vverhor;
		if (verhor)
			IPin[0] = new InputPin("A", 3, 1, 0, 3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		else
			IPin[0] = new InputPin("A", 1, 3, 3, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		this.RegisterPins(PinGrid, x, y);
	} //LineDC()

	//Copy constructor
	public LineDC(comp CompToCopy, int xo, int yo) {
		// Takes only what the superclass copy takes and resets project, alternative and suggest.
		// Copy then moves the values of this class across through setters, so this constructor on
		// its own does not give a full duplicate.
		super(CompToCopy, xo, yo);
		
		project = "NONE";
		alternative = "NONE";
		suggest = false;
	}//LineDC()

	//Getters
	public double getlen() {
		return len;
	}//getlen()

	public double getlresis() {
		return lresis;
	}//getlresis()
	
	public double getsv() {
		return sv;
	}//getsv()
	
	public double getpotdrec() {
		return potdrec;
	}//getpotdrec()
	
	public double getmintapr() {
		return mintapr;
	}//getmintapr()
	
	public double getmintapi() {
		return mintapi;
	}//getmintapi()
	
	public double getmaxtapr() {
		return maxtapr;
	}//getmaxtapr()
	
	public double getmaxtapi() {
		return maxtapi;
	}//getmaxtapi()
	
	public double getminfir() {
		return minfir;
	}//getminfir()
	
	public double getminext() {
		return minext;
	}//getminext()
	
	public double getmaxfir() {
		return maxfir;
	}//getmaxfir()
	
	public double getmaxext() {
		return maxext;
	}//getmaxext()
	
	public double getresrec() {
		return resrec;
	}//getresrec()
	
	public double getresinv() {
		return resinv;
	}//getresinv()
    
	public double getreacinv() {
		return reacinv;
	}//getreacinv()
	
	public double getreacrec() {
		return reacrec;
	}//getreacrec()
	
	public double getvinv() {
		return vinv;
	}//getvinv()
	
	public double getqrect() {
		return qrect;
	}//getqrect()
	
	public double getqinver() {
		return qinver;
	}//getqinver()
	
	public double getnbridge() {
		return nbridge;
	}//getnbridge()
	
	public double getpotinv() {
		return potinv;
	}//getpotinv()
	
	public double getangfir(){
		return angfir;
	}//angfir()
	
	public double getangext(){
		return angext;
	}//angext()
	
	//Setters
	public void setlen(double n) {
		len = n;
	}//setlen()

	public void setvinv(double n) {
		vinv = n;
	}//setvinv()
	
	public void setmintapr(double n) {
		mintapr = n;
	}//setmintapr()
	
	public void setmintapi(double n) {
		mintapi = n;
	}//setmintapi()
	
	public void setmaxtapr(double n) {
		maxtapr = n;
	}//setmaxtapr()
	
	public void setmaxtapi(double n) {
		maxtapi = n;
	}//setmaxtapi()
	
	public void setminfir(double n) {
		minfir = n;
	}//setminfir()
	
	public void setmaxfir(double n) {
		maxfir = n;
	}//setmaxfir()
	
	public void setminext(double n) {
		minext = n;
	}//setminext()
	
	public void setmaxext(double n) {
		maxext = n;
	}//setmaxext()
		
	public void setreacrec(double n) {
		reacrec = n;
	}//setreacrec()
	
	public void setreacinv(double n) {
		reacinv = n;
	}//setreacinv()
	
	public void setlresis(double n) {
		lresis = n;
	}//setlresis()
	
	public void setresrec(double n) {
		resrec = n;
	}//setresrec()
	
	public void setresinv(double n) {
		resinv = n;
	}//setresinv()

	public void setnbridge(int n) {
		nbridge = n;
	}//setnbridge()

	public void setsv(double n) {
		sv = n;
	}//setsv()
	
	public void setqrect(double n) {
		qrect = n;
	}//setqrect()
	
	public void setqinver(double n) {
		qinver = n;
	}//setqinver()
	
	public void setpotdrec(double n) {
		potdrec = n;
	}//setpotdrec()
	
	public void setpotinv(double n) {
		potinv = n;
	}//setpotinv()

	public void setangfir(double n) {
			angfir = n;
	}//setangfir()

	public void setangext(double n) {
		angext = n;
	}//setangext()
	
	//Sets the orientation of the LineDC
	public void setverhor(boolean n) {
		// Does nothing when the orientation is unchanged. Otherwise the pins are removed from the
		// shared DeepEdit.PinGrid while they still have their old offsets. The hit box and pin
		// offsets are then replaced: the vertical and horizontal argument lists are the same
		// numbers with each x/y pair swapped. Last, the pins are registered again at the current
		// position.
		if (verhor != n) {
			this.RemovePinsGrid(DeepEdit.PinGrid);
			if (n) {
				setHitbox(4, 20, 1, 4, 4, 14);
				setPins(3, 1, 0, 3, 0, 0, 3, 21, 0, -3, 0, 0);
			} else {
				setHitbox(20, 4, 4, 1, 14, 4);
				setPins(1, 3, 3, 0, 0, 0, 21, 3, -3, 0, 0, 0);
			}
			verhor = n;

			this.RegisterPins(DeepEdit.PinGrid, this.getxpos(), this
					.getypos());
		}
	}//--LineDC::setverhor

	/**
	 * Builds a new line at (xo, yo) through the copy constructor, then copies values one at a time
	 * through setters rather than fields. As a result, setverhor on the copy re-registers its pins
	 * in DeepEdit.PinGrid whenever the orientation the copy received differs. Values not listed
	 * here stay as the copy constructor left them.
	 */
	public comp Copy(int xo, int yo) {
		LineDC NewComponent = new LineDC(this, xo, yo);

		NewComponent.setun1(this.getun1());
		NewComponent.setun2(this.getun2());
		NewComponent.setlife_time(this.getlife_time());
		NewComponent.setentry_period(this.getentry_period());
		NewComponent.setexit_period(this.getexit_period());
		NewComponent.setcoym(this.getcoym());
		NewComponent.setinv_cost(this.getinv_cost());
		NewComponent.setinv_type(this.getinv_type());
		NewComponent.setinv_owner(this.getinv_owner());
		NewComponent.setm_incomep(this.getm_incomep());
		NewComponent.setm_incomeq(this.getm_incomeq());
		NewComponent.setverhor(this.getverhor());
		NewComponent.setswapPS(this.getswapPS());
		NewComponent.setsmax(this.getsmax());
		NewComponent.setsc(this.getsc());
		NewComponent.setsn(this.getsn());
		NewComponent.setverhor(this.getverhor());
		NewComponent.setswapPS(this.getswapPS());
		NewComponent.setreacrec(this.getreacrec());
		NewComponent.setreacinv(this.getreacinv());
		NewComponent.setlen(this.getlen());
		NewComponent.setlresis(this.getlresis());
		NewComponent.setmintapr(this.getmintapr());
		NewComponent.setmintapi(this.getmintapi());
		NewComponent.setmaxtapr(this.getmaxtapr());
		NewComponent.setmaxtapi(this.getmaxtapi());
		NewComponent.setminfir(this.getminfir());
		NewComponent.setminext(this.getminext());
		NewComponent.setmaxfir(this.getmaxfir());
		NewComponent.setmaxext(this.getmaxext());
		NewComponent.setresrec(this.getresrec());
		NewComponent.setresinv(this.getresinv());
		// nbridge is read from the field directly, because getnbridge returns a double, which
		// setnbridge(int) does not accept.
		NewComponent.setnbridge(this.nbridge);
		NewComponent.setvinv(this.getvinv());
		NewComponent.setpotdrec(this.getpotdrec());
		NewComponent.setsv(this.getsv());
		NewComponent.setqrect(this.getqrect());
		NewComponent.setqinver(this.getqinver());
		NewComponent.setctrla(this.getctrla());
		NewComponent.setalias(this.getalias());
		
		return NewComponent;
	}//--Copy()

	//Function that calculates the set up in the lines
	public void SimulateSetUpFlows(double sref) { 
		// counterflow is the total active flow magnitude, and zero means there is nothing to draw.
		// diffflow matters only when it is zero, where it breaks a tie between equal magnitudes.
		double counterflow = Math.abs(p12) + Math.abs(p21);
		double diffflow = Math.abs(p12) - Math.abs(p21);
		// Reset first, so a line whose flow has dropped to zero draws no arrow; the early return
		// below leaves this zero in place.
		simx1 = 0;
		double belastung1 =0.0,belastung2=0.0,belastung=0.0;

		belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21)
								+ Math.abs(q21) * Math.abs(q21));
		belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12)
								+ Math.abs(q12) * Math.abs(q12));
		// Loading is the larger apparent power of the two ends divided by smax*sc and scaled by
		// sref. Example: p12=0.8 and q12=0.6 give 1.0; p21=0.5 and q21=0 give 0.5. With smax=200,
		// sc=1 and sref=100 the loading is 1.0/200*100 = 0.5, which is orange. A zero smax*sc
		// makes the ratio infinite (red), or NaN when both ends carry nothing, and NaN fails every
		// test and falls through to green.
		belastung = (Math.max(belastung1, belastung2) / (this.getsmax() * sc)) * sref;
		// The bands are 1.0 and above red, 0.9 magenta, 0.5 orange, and green below that. The
		// static pie in draw uses different bands with no magenta.
		if (belastung >= 1.0)
				auxcolor = Color.red;
		else if (belastung >= 0.9)
				auxcolor =Color.magenta;
		else if (belastung >= 0.5)
				auxcolor = Color.orange;
		else 
				auxcolor = Color.green;
		//-- we set the position and orientation of the line
		if (counterflow == 0)
			return; //We dont draw
		// The arrow lies on offset 3 across the axis and runs between offsets 2 and 12 along it.
		// When |p12| exceeds |p21|, or the magnitudes tie and p12 > p21, it runs from 2 to 12;
		// otherwise it runs from 12 to 2, and swapPS reverses either choice. Example: p12=-5 and
		// p21=5 tie, but p12 is not greater, so an unswapped vertical line gets simy1=12 and
		// simy2=2.
		if (verhor) {
			//-- check power flows
			if (!(Math.abs(p12) > Math.abs(p21) || (diffflow == 0 && p12 > p21))) {
				simx1 = 3;
				simx2 = 3;
				if (swapPS) {
					simy1 = 2;
					simy2 = 12;
				} else {
					simy1 = 12;
					simy2 = 2;
				}//else
			}//if 
			else		{
				simx1 = 3;
				simx2 = 3;
				if (swapPS) {
					simy1 = 12;
					simy2 = 2;
				} else {
					simy1 = 2;
					simy2 = 12;
				}//else
			}//else
		}//if vertical
		else {
			// The same rule as the vertical case, with x and y exchanged.
			if (!(Math.abs(p12) > Math.abs(p21) || (diffflow == 0 && p12 > p21))) {
				simy1 = 3;
				simy2 = 3;
				if (swapPS) {
					simx1 = 2;
					simx2 = 12;
				} else {
					simx1 = 12;
					simx2 = 2;
				}//else
			}//if 
			else {
				simy1 = 3;
				simy2 = 3;
				if (swapPS) {
					simx1 = 12;
					simx2 = 2;
				} else {
					simx1 = 2;
					simx2 = 12;
				}//else
			}//else
		}//if horizontal
	}//--setupflows()

	//-- With this method we know if the line is above or below the Bar
	public boolean InformRelativePosition(Vector ActVector) {
		// Looks only at the first component in ActVector that is not this line and asks whether
		// that component sees this line as its input or its output. above is set to match, and an
		// output answer overrides an input answer. Returns true as soon as such a neighbour is
		// found. Returns false when the vector is empty or holds only this line, and in that case
		// above is left unchanged. ActVector must not be null.
		int inp = -1, out = -1;

		for (int ix = 0; ix < ActVector.size(); ix++) {
			comp ConnectedComponent = (comp) (ActVector.elementAt(ix));
			if (ConnectedComponent != this) {
           		inp = ConnectedComponent.InformInput(this);
				if (inp != -1)
                  above = true;
				out = ConnectedComponent.InformOutput(this);
				if  (out != -1)
					above = false;
              
				return true;
			}//if
		}//for
		return false;
	}//-- LineDC::InformRelativePosition()
	
	//-- Updates the connected components and returns a blank string
	public String Statistic(int ix, double sref) {
		// Both arguments are ignored. The only effect is refreshing con1 and con2, and ctrla1 and
		// ctrla2 where a Busbar is found, through InformAllComponents; the single space returned
		// adds no visible text.
		this.InformAllComponents();
		return " ";
	}//-- String Statistic()

	//Draws the LineDC in theappropriate way according to the simulation values
	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate,boolean Simulate,
			boolean cycle,boolean ShowReactive,double sref) {
		// The superclass draws first and everything below overlays it. Positions are grid
		// coordinates relative to the view origin (xp, yp), each multiplied by gs to give drawing
		// coordinates.
		super.draw(g, xp, yp, gs);
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		// Passed as the flag argument to every GraphicsUtil.drawArrow call, and also used as a
		// loop bound, so those loops run once.
		int auxint = 1;
		boolean relative1 = true, relative2 = true;

		// Static mode draws one of four symbol variants chosen by swapPS and verhor. Simulation
		// mode, in the else branch, draws only the flow arrow.
		if (!Simulate) {

			// Horizontal unswapped symbol: two 4x4 boxes spanning x+4..x+8 and x+14..x+18 on rows
			// y+1..y+5, joined by two rails at y+2 and y+4. Each box holds a small
			// triangle-and-bar glyph that points toward increasing x.
			if (!swapPS && !verhor) {
				//Borders of the Busbar
				//We represent as two busbars with a diagonal line
				g.setColor(this.getkv_color1());
				g.drawLine((x + 4) * gs, (y + 1) * gs, (x + 8) * gs, (y + 1)
						* gs);
				g.drawLine((x + 4) * gs, (y + 5) * gs, (x + 8) * gs, (y + 5)
						* gs);
				g.drawLine((x + 4) * gs, (y + 1) * gs, (x + 4) * gs, (y + 5)
						* gs);
				g.drawLine((x + 8) * gs, (y + 1) * gs, (x + 8) * gs, (y + 5)
						* gs);

				g.drawLine((x + 5) * gs, (y + 3) * gs, (x + 6) * gs, (y + 3)
						* gs);
				g.drawLine((x + 6) * gs, (y + 2) * gs, (x + 6) * gs, (y + 4)
						* gs);
				g.drawLine((x + 6) * gs, (y + 2) * gs, (x + 7) * gs, (y + 3)
						* gs);
				g.drawLine((x + 6) * gs, (y + 4) * gs, (x + 7) * gs, (y + 3)
						* gs);
				g.drawLine((x + 7) * gs, (y + 2) * gs, (x + 7) * gs, (y + 4)
						* gs);
				
				g.drawLine((x + 14) * gs, (y + 1) * gs, (x + 18) * gs,(y + 1) * gs);
				g.drawLine((x + 14) * gs, (y + 5) * gs, (x + 18) * gs,(y + 5) * gs);
				g.drawLine((x + 14) * gs, (y + 1) * gs, (x + 14) * gs,(y + 5) * gs);
				g.drawLine((x + 18) * gs, (y + 1) * gs, (x + 18) * gs,(y + 5) * gs);

				g.drawLine((x + 15) * gs, (y + 3) * gs, (x + 16) * gs,(y + 3) * gs);
				g.drawLine((x + 16) * gs, (y + 2) * gs, (x + 16) * gs,(y + 4) * gs);
				g.drawLine((x + 16) * gs, (y + 2) * gs, (x + 17) * gs,(y + 3) * gs);
				g.drawLine((x + 16) * gs, (y + 4) * gs, (x + 17) * gs,(y + 3) * gs);
				g.drawLine((x + 17) * gs, (y + 2) * gs, (x + 17) * gs,(y + 4) * gs);

				g.drawLine((x + 8) * gs, (y + 2) * gs, (x + 14) * gs,(y + 2) * gs);
				g.drawLine((x + 8) * gs, (y + 4) * gs, (x + 14) * gs,(y + 4) * gs);

				//Text representation
				g.setColor(Color.gray);
				// The label depends on scale. Between 2 and 4 only the font is set and no name is
				// drawn; from 4 to 17 the name is drawn at x+9 with a larger font as the scale
				// grows; at 18 or more no name is drawn here.
				if (gs > 2 && gs < 4) {
					g.setFont(Font8);				
				} else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x+9) * gs, (y+1) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x+9) * gs, (y+1) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x+9) * gs, (y+1) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x+9) * gs, (y+1) * gs);
				}
			}//if

			// Swapped horizontal variant: the same boxes and rails, with each glyph mirrored to
			// point toward decreasing x, and the name shifted to x+10. No colour is set before
			// these lines, so they use whatever colour the graphics context already holds.
			if (this.swapPS && !verhor) {
				g.drawLine((x + 4) * gs, (y + 1) * gs, (x + 8) * gs, (y + 1)
						* gs);
				g.drawLine((x + 4) * gs, (y + 5) * gs, (x + 8) * gs, (y + 5)
						* gs);
				g.drawLine((x + 4) * gs, (y + 1) * gs, (x + 4) * gs, (y + 5)
						* gs);
				g.drawLine((x + 8) * gs, (y + 1) * gs, (x + 8) * gs, (y + 5)
						* gs);
				
				g.drawLine((x + 6) * gs, (y + 3) * gs, (x + 7) * gs, (y + 3)
						* gs);
				g.drawLine((x + 6) * gs, (y + 2) * gs, (x + 6) * gs, (y + 4)
						* gs);
				g.drawLine((x + 6) * gs, (y + 2) * gs, (x + 5) * gs, (y + 3)
						* gs);
				g.drawLine((x + 6) * gs, (y + 4) * gs, (x + 5) * gs, (y + 3)
						* gs);
				g.drawLine((x + 5) * gs, (y + 2) * gs, (x + 5) * gs, (y + 4)
						* gs);
				
				g.drawLine((x + 14) * gs, (y + 1) * gs, (x + 18) * gs,(y + 1) * gs);
				g.drawLine((x + 14) * gs, (y + 5) * gs, (x + 18) * gs,(y + 5) * gs);
				g.drawLine((x + 14) * gs, (y + 1) * gs, (x + 14) * gs,(y + 5) * gs);
				g.drawLine((x + 18) * gs, (y + 1) * gs, (x + 18) * gs,(y + 5) * gs);

				g.drawLine((x + 16) * gs, (y + 3) * gs, (x + 17) * gs,(y + 3) * gs);
				g.drawLine((x + 16) * gs, (y + 2) * gs, (x + 16) * gs,(y + 4) * gs);
				g.drawLine((x + 16) * gs, (y + 2) * gs, (x + 15) * gs,(y + 3) * gs);
				g.drawLine((x + 16) * gs, (y + 4) * gs, (x + 15) * gs,(y + 3) * gs);
				g.drawLine((x + 15) * gs, (y + 2) * gs, (x + 15) * gs,(y + 4) * gs);


				g.drawLine((x + 8) * gs, (y + 2) * gs, (x + 14) * gs,(y + 2) * gs);
				g.drawLine((x + 8) * gs, (y + 4) * gs, (x + 14) * gs,(y + 4) * gs);
				//Text
				g.setColor(Color.gray);
				if (gs > 2 && gs < 4) {
					g.setFont(Font8);					
				} else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x+10) * gs, (y+1) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x+10) * gs, (y+1) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x+10) * gs, (y+1) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x+10) * gs, (y+1) * gs);
				}
			}//if



			// The vertical variants repeat the layout with the axes exchanged: boxes on rows
			// y+4..y+8 and y+14..y+18, rails at x+2 and x+4, and the name at (x+5, y+11). In this
			// unswapped case the glyphs point toward increasing y.
			if (!swapPS && verhor) {
				//Borders of the Busbar
				//We represent as two busbars with a diagonal line
				
				
				g.setColor(this.getkv_color1());
				g.drawLine((x + 1) * gs, (y + 4) * gs, (x + 5) * gs, (y + 4)* gs);
				g.drawLine((x + 1) * gs, (y + 8) * gs, (x + 5) * gs, (y + 8)* gs);
				g.drawLine((x + 1) * gs, (y + 4) * gs, (x + 1) * gs, (y + 8)* gs);
				g.drawLine((x + 5) * gs, (y + 4) * gs, (x + 5) * gs, (y + 8)* gs);
				
				g.drawLine((x + 3) * gs, (y + 5) * gs, (x + 3) * gs, (y + 6) * gs);
				g.drawLine((x + 2) * gs, (y + 6) * gs, (x + 4) * gs, (y + 6) * gs);
				g.drawLine((x + 2) * gs, (y + 6) * gs, (x + 3) * gs, (y + 7) * gs);
				g.drawLine((x + 4) * gs, (y + 6) * gs, (x + 3) * gs, (y + 7) * gs);
				g.drawLine((x + 2) * gs, (y + 7) * gs, (x + 4) * gs, (y + 7) * gs);
				
				g.drawLine((x + 1) * gs, (y + 14) * gs, (x + 5) * gs, (y + 14) * gs);
				g.drawLine((x + 1) * gs, (y + 18) * gs, (x + 5) * gs, (y + 18) * gs);
				g.drawLine((x + 1) * gs, (y + 14) * gs, (x + 1) * gs, (y + 18) * gs);
				g.drawLine((x + 5) * gs, (y + 14) * gs, (x + 5) * gs, (y +18) * gs);

				g.drawLine((x + 3) * gs, (y + 15) * gs, (x + 3) * gs, (y + 16) * gs);
				g.drawLine((x + 2) * gs, (y + 16) * gs, (x + 4) * gs, (y + 16) * gs);
				g.drawLine((x + 2) * gs, (y + 16) * gs, (x + 3) * gs, (y + 17) * gs);
				g.drawLine((x + 4) * gs, (y + 16) * gs, (x + 3) * gs, (y + 17) * gs);
				g.drawLine((x + 2) * gs, (y + 17) * gs, (x + 4) * gs, (y + 17) * gs);


				g.drawLine((x + 2) * gs, (y + 8) * gs, (x + 2) * gs, (y + 14) * gs);
				g.drawLine((x + 4) * gs, (y + 8) * gs, (x + 4) * gs, (y + 14) * gs);
				// Text
				g.setColor(Color.gray);
				if (gs > 2 && gs < 4) {
					g.setFont(Font8);					
				} else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				}
			}//if



			// Swapped vertical variant: the glyph triangles are flipped, so they point toward
			// decreasing y.
			if (this.swapPS && verhor) {
				//Borders of the Busbar
				//We represent as two busbars with a diagonal line
				g.setColor(this.getkv_color1());
				g.drawLine((x + 1) * gs, (y + 4) * gs, (x + 5) * gs, (y + 4)* gs);
				g.drawLine((x + 1) * gs, (y + 8) * gs, (x + 5) * gs, (y + 8)* gs);
				g.drawLine((x + 1) * gs, (y + 4) * gs, (x + 1) * gs, (y + 8)* gs);
				g.drawLine((x + 5) * gs, (y + 4) * gs, (x + 5) * gs, (y + 8)* gs);
				
				g.drawLine((x + 3) * gs, (y + 6) * gs, (x + 3) * gs, (y + 7) * gs);
				g.drawLine((x + 2) * gs, (y + 6) * gs, (x + 4) * gs, (y + 6) * gs);
				g.drawLine((x + 2) * gs, (y + 6) * gs, (x + 3) * gs, (y + 5) * gs);
				g.drawLine((x + 4) * gs, (y + 6) * gs, (x + 3) * gs, (y + 5) * gs);
				g.drawLine((x + 2) * gs, (y + 5) * gs, (x + 4) * gs, (y + 5) * gs);
				
				g.drawLine((x + 1) * gs, (y + 14) * gs, (x + 5) * gs, (y + 14)* gs);
				g.drawLine((x + 1) * gs, (y + 18) * gs, (x + 5) * gs, (y + 18)* gs);
				g.drawLine((x + 1) * gs, (y + 14) * gs, (x + 1) * gs, (y + 18)* gs);
				g.drawLine((x + 5) * gs, (y + 14) * gs, (x + 5) * gs, (y + 18)* gs);
				
				
				g.drawLine((x + 3) * gs, (y + 16) * gs, (x + 3) * gs, (y + 17) * gs);
				g.drawLine((x + 2) * gs, (y + 16) * gs, (x + 4) * gs, (y + 16) * gs);
				g.drawLine((x + 2) * gs, (y + 16) * gs, (x + 3) * gs, (y + 15) * gs);
				g.drawLine((x + 4) * gs, (y + 16) * gs, (x + 3) * gs, (y + 15) * gs);
				g.drawLine((x + 2) * gs, (y + 15) * gs, (x + 4) * gs, (y + 15) * gs);


				g.drawLine((x + 2) * gs, (y + 8) * gs, (x + 2) * gs, (y + 14) * gs);
				g.drawLine((x + 4) * gs, (y + 8) * gs, (x + 4) * gs, (y + 14) * gs);
				// Text
				g.setColor(Color.gray);
				if (gs > 2 && gs < 4) {
					g.setFont(Font8);					
				} else if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				} else if (gs >= 8 && gs < 10) {
					g.setFont(Font9);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				} else if (gs >= 10 && gs < 14) {
					g.setFont(Font12);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				} else if (gs >= 14 && gs < 18) {
					g.setFont(Font16);
					g.drawString(ComponentName, (x + 5) * gs, (y + 11) * gs);
				}
			}//if



			// End labels and the loading pie appear only from scale 4 up. The font is 8 below
			// scale 8, 9 below 10, and 10 for every larger scale.
			if (gs >= 4) {
				if (gs >= 4 && gs < 8) {
					g.setFont(Font8);
				}				
				else if (gs >= 8 && gs < 10) {
				g.setFont(Font9);
			} else { 
					g.setFont(Font10);
				}//else
				
				// Skipped while the drawing is being modified or the line is out of service, which
				// leaves only the static symbol.
				if (!Modifiedstate && this.getinservice()) {


					// (x1, y1) and (x2, y2) are the grid positions of the first and second end
					// labels. They sit at offsets 1 and 13 along the line, exchanged when swapPS
					// is set, on centre row or column 3.
					int x1, x2, y1, y2;
					if (verhor) {
						x1 = x + 3;
						x2 = x + 3;
						if (swapPS) {
							y1 = y + 13;
							y2 = y + 1;
						} else {
							y1 = y + 1;
							y2 = y + 13;
						}
					} //if
					else {
						y1 = y + 3;
						y2 = y + 3;
						if (swapPS) {
							x1 = x + 13;
							x2 = x + 1;
						} else {
							x1 = x + 1;
							x2 = x + 13;
						}
					}
					// Unlike SimulateSetUpFlows, whether labels appear here depends only on
					// potdrec, not on p12 or p21.
					double counterflow = Math.abs(potdrec);
					double belastung1 =0.0,belastung2=0.0,belastung=0.0;

					belastung1 = Math.sqrt(Math.abs(p21) * Math.abs(p21)
											+ Math.abs(q21) * Math.abs(q21));
					belastung2 = Math.sqrt(Math.abs(p12) * Math.abs(p12)
										   + Math.abs(q12) * Math.abs(q12));
					// Uses the same loading formula as SimulateSetUpFlows, but the bands here are
					// 0.9 for red and 0.5 for orange, with no magenta.
					belastung = (Math.max(belastung1, belastung2) / (this.getsmax() * sc)) * sref;
					if (belastung >= 0.9)
						g.setColor(Color.red);
					else if (belastung >= 0.5)
						g.setColor(Color.orange);
					else 
						g.setColor(Color.green);
					//-- Pie in red, orange or green according to the loading
					if (verhor) {
						// The wedge always ends at 12 o'clock and sweeps loading*360 degrees
						// counter-clockwise up to it. Loading 0.25 gives start 0 and extent 90, a
						// quarter running from 3 o'clock up to 12 o'clock. A loading above 1
						// yields more than 360 degrees, which covers the whole circle.
						g.fillArc((x + 6) * gs, (y + 6) * gs, 2 * gs, 2 * gs,
								  90 - (int) (belastung * 360.), (int) (belastung * 360.0));
						g.setColor(this.TextColor1);
						g.drawOval((x + 6) * gs, (y + 6) * gs, 2 * gs, 2 * gs);
					} else {
							// Horizontal lines place the pie at (x+5, y+8) instead of (x+6, y+6).
							g.fillArc((x + 5) * gs, (y + 8) * gs, 2 * gs, 2 * gs,
							90 - (int) (belastung * 360.), (int) (belastung * 360.));
							g.setColor(this.TextColor1);
							g.drawOval((x + 5) * gs, (y + 8) * gs, 2 * gs, 2 * gs);
					}//else		
					// When potdrec is zero, everything to the end of this block is skipped: both
					// ends and their reactive labels.
					if (counterflow != 0.0) {
						if (swapPS)
							relative1 =  InformRelativePosition(OPin[0].ConnComps);
						else
							relative1 =  InformRelativePosition(this.IPin[0].ConnComps);
						// The first end asks the neighbour on OPin[0] when swapPS is set and the
						// one on IPin[0] otherwise. The second end below uses the opposite pin,
						// and above is read straight after each call.
						if (relative1) {
							// The label column is half a grid unit left of the end, truncated to
							// int: x1=11 with gs=8 gives posx=84.
							int posx = (int) ((x1 - 0.5) * gs);
							int posy = y1 * gs;
							// With the neighbour above, the text goes below the end and the arrows
							// span posy to posy+2gs. The else branch mirrors both upward.
							if (above) { // if the bus bar is above the line
								// Number indicating the potential
								g.setColor(Color1);
								// Only the magnitude is printed; the arrow carries the direction.
								if (potdrec != 0) 
									g.drawString(StringUtil.printf(Math.abs(potdrec), 10, 2),posx - 4 * gs, (int) (posy + 1.2 * gs));
							  
								//Draw the arrow to indicate the direction
								if (potdrec > 0) {
									// A positive potdrec points the arrow at the end, from
									// posy+2gs up to posy; a negative one points it away.
									GraphicsUtil.drawArrow(g, posx, posy + 2
														   * gs, posx, posy, auxint,
														   (int) (gs * 0.3));
								} else if (potdrec < 0) {
								 for (int i = 1; i <= 1; i++) {
									GraphicsUtil.drawArrow(g, posx, posy, posx, posy + 2* gs, auxint, (int) (gs * 0.3));
								 }//for
								}// else
								// reactive power Flows
								if (ShowReactive) {
									// Reactive values are multiplied by sref before printing,
									// while potdrec is printed as stored. The first end shows q12.
									// The text appears when either end's Q is nonzero, so a zero
									// q12 can still be printed.
									g.setColor(TextColor1);
									// Number indicating the Q
									if ((q21 != 0) || (q12 != 0)) {
										g.drawString(StringUtil.printf(
												 Math.abs(q12) * sref, 10, 2),
												 posx - 4 * gs, (int) (posy + 2.2 * gs));
									} // if
									// Representation by the arrow
									if (q12 > 0)
										GraphicsUtil.drawArrow(g, posx + gs, posy + 2 * gs,posx + gs, posy, auxint,(int) (gs * 0.3));
									else if (q12 < 0) {
										GraphicsUtil.drawArrow(g, posx + gs, posy,posx + gs, posy + 2 * gs, auxint, (int) (gs * 0.3));
									}// else if
								}// if
							}// if situated above
							else { // If line is below the bus bar
								// To indicate the Potential
								g.setColor(Color1);
								// In this branch the text sits above the end, offset by 2.2 and
								// 1.2 units, instead of below it.
								if (potdrec != 0) 
									g.drawString(StringUtil.printf(Math.abs(potdrec), 10, 2),posx - 4 * gs, (int) (posy - 2.2* gs));
								if (potdrec > 0)
									GraphicsUtil.drawArrow(g, posx, posy - 2 * gs, posx,posy, auxint, (int) (gs * 0.3));
								else if (potdrec < 0) {
									for (int i = 1; i <= auxint; i++) {
										GraphicsUtil.drawArrow(g, posx, posy, posx,posy - 2 * gs, auxint, (int) (gs* 0.3));
									}// for
								}// else
								 // Visualization of the Reactive Power Flows
								if (ShowReactive) {
								   // Coloring the Text for the reactive Flows
									g.setColor(TextColor1);
									// to drwa the Reactive Power
									if ((q21 != 0) || (q12 != 0)) {
										g.drawString(
												 StringUtil.printf(
												 Math.abs(q12) * sref, 10, 2),
												 posx - 4 * gs, (int) (posy - 1.2 * gs));
									} // if
									// Representation by the arrow
									if (q12 > 0)
										GraphicsUtil.drawArrow(g, posx + gs, posy - 2* gs,posx + gs, posy, auxint, (int) (gs * 0.3));
									else if (q12 < 0) {
                                      GraphicsUtil.drawArrow(g, posx + gs, posy,posx + gs, posy - 2 * gs, auxint, (int) (gs * 0.3));
								} // else if
                            } // if
						} // Else
					} // if

					/**
					 * Second part: On the other side we will change the + by -
					 * Even though the input pin is in the same side. We search
					 * the output and look above or below (it is the same)
					 */
					if (swapPS) // if it is reversed, we search the input
						// pin
						relative2 =  InformRelativePosition(this.IPin[0].ConnComps);
					else
						// Otherwise
						relative2 =  InformRelativePosition(this.OPin[0].ConnComps);
					//Print the number and the arrow
					if (relative2) {
						// The second end's potdrec text sits at posx+5gs and its arrow at
						// posx+8gs, clear of the reactive arrow at posx+gs.
						int posx = (int) ((x2 - 0.5) * gs);
						int posy = y2 * gs;
						if (above) { // situated above
							// Potential
							g.setColor(Color1);
							// Negating potdrec makes this end's arrow run opposite to the first
							// end's. With potdrec=3 the first arrow points at its end and this one
							// points away, while both ends print 3.
							if (-potdrec != 0)
								g.drawString(StringUtil.printf(Math.abs(potdrec), 10, 2),posx + 5 * gs, (int) (posy + 1.2* gs));
							if (-potdrec > 0)
								GraphicsUtil.drawArrow(g, posx + 8 * gs,posy + 2 * gs, posx + 8 * gs, posy, auxint,(int) (gs * 0.3));
							else if (-potdrec < 0) {
									GraphicsUtil.drawArrow(g, posx + 8 * gs,posy, posx + 8 * gs, posy + 2 * gs, auxint,(int) (gs * 0.3));
							}// else
							// The second end shows q21 scaled by sref, placed at posx-4gs, the
							// same offset the first end uses for its own text.
							if (ShowReactive) {
								g.setColor(TextColor1);
								// Reactive Power should print the output of
								// the number
								if ((q21 != 0) || (q12 != 0)) {
								   //Intercamb ac 21 y 12 respecto a arriba
									g.drawString(StringUtil.printf(
													Math.abs(q21) * sref, 10, 2),
													posx - 4 * gs, (int) (posy + 2.2 * gs));
								} // if
								// A positive q21 points the arrow at the end and a negative one
								// points it away, the same rule the first end applies to q12.
								if (q21 > 0 && q21 != 0)
									GraphicsUtil.drawArrow(g, posx + gs, posy + 2 * gs,posx + gs, posy, auxint,(int) (gs * 0.3));
								else if (q21 < 0 && q21 != 0)
									GraphicsUtil.drawArrow(g, posx + gs, posy,posx + gs, posy + 2 * gs, auxint,(int) (gs * 0.3));
							} // if
						}// if situated above
						else { // if it is situated below
							   // Potential
							g.setColor(Color1);
							if (-potdrec != 0) {
								g.drawString(StringUtil.printf(Math.abs(potdrec),10, 2), posx + 5 * gs,(int) (posy - 2.2 * gs));
							}
							if (-potdrec > 0)
								GraphicsUtil.drawArrow(g, posx + 8 * gs,posy - 2 * gs, posx + 8 * gs, posy, auxint,(int) (gs * 0.3));
							else if (-potdrec < 0) {
									GraphicsUtil.drawArrow(g, posx + 8 * gs,
													   posy, posx + 8 * gs, posy
													   - 2 * gs, auxint,
													   (int) (gs * 0.3));
							}// else
							if (ShowReactive) {
								g.setColor(TextColor1);
								// Reactive Power
								if ((q21 != 0) || (q12 != 0)) {
								   //Intercamb ac 21 y 12 respecto a arriba
									g.drawString(StringUtil.printf(
											 Math.abs(q21) * sref, 10, 2),
											 posx - 4 * gs, (int) (posy - 1.2 * gs));
								} // if
								// q21
								if (q21 > 0 && q21 != 0)
									GraphicsUtil.drawArrow(g, posx + gs, posy- 2 * gs, posx + gs, posy, auxint,
														   (int) (gs * 0.3));
								else if (q21 < 0 && q21 != 0) {
										GraphicsUtil.drawArrow(g, posx + gs,
												posy, posx + gs, posy - 2 * gs,
												auxint, (int) (gs * 0.3));
								} // if q21>0
							} // if showreactive
						} // else doewn
					} // if InformRelativePosition
					} // if counterflow
				} // if
			} //-- if gs>=4
		} // if !simulate
		/**
		 * If the simulation is On we print the component also into the
		 * g2Buffer in order to produce the animation (The flows are printed)
		 */
		else {
			// simx1 stays zero when SimulateSetUpFlows found no flow or has not run since
			// construction, and then nothing is drawn.
			if (simx1 == 0.0)
				return;
			// auxcolor is the colour chosen by the most recent SimulateSetUpFlows call.
			g.setColor(auxcolor);
			// The arrow is split at the midpoint of its endpoints: with cycle set it covers the
			// first half, otherwise the second half. Example: a horizontal unswapped line with
			// |p12| > |p21| has simx1=2, simx2=12 and simy=3, so the halves run from x+2 to x+7
			// and from x+7 to x+12 on row y+3.
			if (cycle) // in real time
				GraphicsUtil.drawArrow(g, (int) ((x + simx1) * gs),
									   (int) ((y + simy1) * gs),
						(int) ((x + (simx2 + simx1) / 2) * gs),
						(int) ((y + (simy2 + simy1) / 2) * gs), 1,
						(int) (gs * 1.5));
			else
				GraphicsUtil.drawArrow(g,
						   (int) ((x + (simx2 + simx1) / 2) * gs),
						   (int) ((y + (simy2 + simy1) / 2) * gs),
						   (int) ((x + simx2) * gs), (int) ((y + simy2) * gs), 1,
						   (int) (gs * 1.5));
		} //else simulate button=on
	}  //-- LineDC::draw()

	/**
	 * Returns at once, so the logic pass of the simulation leaves this line's state unchanged.
	 */
	public void SimulateLogic() {
		return;		
	}//-- LineDC::SimulateLogic()

	//Checks if the component is in the drawing area to print it in the responsible way
	public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {
	   // Expands the hit box by 3 units on every side. Returns true when its top-left or
	   // bottom-right corner lies inside the rectangle from (x1, y1) to (x2, y2), edges included.
	   // A box whose two corners both fall outside returns false even if it crosses the rectangle.
	   // Example: Pos (10,10), hit box offset (0,0) and size 20x4 give corners (7,7) and (33,17);
	   // against the area 0..20 by 0..20 the first corner is inside, so the result is true.
	   boolean aux = true; 
	   int cx1 = this.Pos.x + this.HitBox.x - 3;
	   int cy1 = this.Pos.y + this.HitBox.y - 3;
	   int cx2 = this.Pos.x + this.HitBox.x + this.HitBoxSize.width + 3;
	   int cy2 = this.Pos.y + this.HitBox.y + this.HitBoxSize.height + 3;

	   if ((x1 <= cx1 && y1 <= cy1 && cx1 <= x2 && cy1 <= y2) ||
		(x1 <= cx2 && y1 <= cy2 && cx2 <= x2 && cy2 <= y2)) 
		   aux = true;
	   else
		   aux = false;
	   return aux;
	}//-- LineDC::CheckIfComponentInDrawArea()

	//Saves the information about the LineDC
	public void Save(PrintStream myPrintStream) {
		// Writes one block of key-value lines that opens with describe component and closes with
		// end describe. Each key is followed by the Java text form of its field, so booleans
		// appear as true or false and doubles in Double.toString form.
		myPrintStream.println("describe component " + ClassName);
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" type " + inv_type);
		myPrintStream.println(" alias " + alias);
		myPrintStream.println(" owner " + inv_owner);
		myPrintStream.println(" ctrla " + ctrla);
		myPrintStream.println(" cost " + inv_cost);
		myPrintStream.println(" coym " + coym);
		myPrintStream.println(" un1 " + un[0]);
		myPrintStream.println(" un2 " + un[1]);
		myPrintStream.println(" mintapr " + mintapr);
		myPrintStream.println(" smax " + smax);
		myPrintStream.println(" sn " + sn);
		myPrintStream.println(" lifetime " + life_time);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);
		myPrintStream.println(" mintapi " + mintapi);
		myPrintStream.println(" vinv " + vinv);
		myPrintStream.println(" nbridge " + nbridge);
		myPrintStream.println(" potdrec " + potdrec);
		myPrintStream.println(" lresis " + lresis);
		myPrintStream.println(" maxtapr " + maxtapr);
		myPrintStream.println(" maxtapi " + maxtapi);
		myPrintStream.println(" minfir " + minfir);
		myPrintStream.println(" minext " + minext);
		myPrintStream.println(" maxfir " + maxfir);
		myPrintStream.println(" maxext " + maxext);
		myPrintStream.println(" resrec " + resrec);
		myPrintStream.println(" resinv " + resinv);
		myPrintStream.println(" reacrec " + reacrec);
		myPrintStream.println(" reacinv " + reacinv);
		myPrintStream.println(" qrect " + qrect);
		myPrintStream.println(" qinver " + qinver);
		myPrintStream.println(" len " + len);
		myPrintStream.println(" sv " + sv);
		myPrintStream.println(" incomep " + m_incomep);
		myPrintStream.println(" incomeq " + m_incomeq);
		myPrintStream.println(" verhor " + verhor);
		myPrintStream.println(" swapPS " + swapPS);
		myPrintStream.println(" planning " + planning);
		myPrintStream.println(" project " + project);
		myPrintStream.println(" alternative " + alternative);
		myPrintStream.println(" suggest " + suggest);
		myPrintStream.println(" inservice  " +inservice);
		myPrintStream.println("end describe");
	}//-- LineDC::save()

	//Saves the LineDC in the database
	public void SaveDatabase() throws SQLException {
		// Inserts one row into the LineDC table over the shared DeepEditFrame.con connection.
		// Numbers are concatenated into the SQL text and booleans are written as 1 or 0. The nine
		// text columns are bound through placeholders, whose order must match the column list:
		// Name, type, alias, owner and ctrla, then project and alternative, then con1 and con2.
		// Any SQLException passes to the caller.
		int x = 0;
		String query = "INSERT INTO LineDC (XPos, YPos, Name, type, alias, owner, ctrla, cost, coym, un1, un2,potdrec, lresis, smax, sn, lifetime,entryperiod,exitperiod,entrymonth,exitmonth, " +
		"incomep, incomeq, mintapr, mintapi,maxtapr, maxtapi, sv, len, verhor,  swapPS, planning,minext,minfir,maxext,maxfir,resrec,resinv,reacrec,reacinv,vinv,nbridge,qrect,qinver, project, alternative, suggest,con1,con2, sc, inservice ) " +
        "VALUES (" + String.valueOf(Pos.x) + "," + String.valueOf(Pos.y) +
		",?" +
		",?" +
		",?" +
		",?" +
		",?" + 
		"," + String.valueOf(inv_cost) +
		"," + String.valueOf(coym) + 
		"," + String.valueOf(un[0]) +
		"," + String.valueOf(un[1]) +
        "," + String.valueOf(potdrec)+
        "," + String.valueOf(lresis)+
		"," + String.valueOf(smax) +
		"," + String.valueOf(sn) +
		"," + String.valueOf(life_time) +
		"," + String.valueOf(entry_period) +
		"," + String.valueOf(exit_period) +
		"," + String.valueOf(entry_month) +
		"," + String.valueOf(exit_month) +  
		"," + String.valueOf(m_incomep) +	
		"," + String.valueOf(m_incomeq) +
		"," + String.valueOf(mintapr) +
		"," + String.valueOf(mintapi) +
		"," + String.valueOf(maxtapr) +
		"," + String.valueOf(maxtapi) +
		"," + String.valueOf(sv) +
		"," + String.valueOf(len) +
		"," + (verhor ? 1 : 0) +
		"," + (swapPS ? 1:0)+
		"," + String.valueOf(planning) +
		"," + String.valueOf(minext) +
		"," + String.valueOf(minfir) +
		"," + String.valueOf(maxext) +
		"," + String.valueOf(maxfir) + 
		"," + String.valueOf(resrec) +
		"," + String.valueOf(resinv)+ 
		"," + String.valueOf(reacrec) +
		"," + String.valueOf(reacinv) +
		"," + String.valueOf(vinv) +                        
		"," + String.valueOf(nbridge) +                        
		"," + String.valueOf(qrect) +                        
		"," + String.valueOf(qinver) +                        
	    ",?" +
		",?" +
		"," + (suggest ? 1:0) +
		",?" +
		",?" +
		"," + String.valueOf(sc) +
		"," + (inservice ? 1:0) + ")";
		// Text values are bound as parameters
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		// String.valueOf turns a null field into the text null, so such a value is stored as that
		// word rather than as SQL NULL.
		stmt.setString(1, String.valueOf(ComponentName));
		stmt.setString(2, String.valueOf(inv_type));
		stmt.setString(3, String.valueOf(alias));
		stmt.setString(4, String.valueOf(inv_owner));
		stmt.setString(5, String.valueOf(ctrla));
		stmt.setString(6, String.valueOf(project));
		stmt.setString(7, String.valueOf(alternative));
		stmt.setString(8, String.valueOf(con1));
		stmt.setString(9, String.valueOf(con2));
		x = stmt.executeUpdate();
		stmt.close(); 

	}//-- LineDC::SaveDatabase()

	//Asigns the buses (Busbar element) to which this line is connected
	public void InformAllComponents(){
		
		// Recomputes which Busbars sit at each end. Without swapPS, the Busbar on the output pins
		// becomes con2 and the one on the input pins becomes con1; swapPS exchanges them. ctrla1
		// and ctrla2 take the ctrla of the matching Busbar.
		int nc = 0, inp = -1, out = -1;

		// Both names are reset to a single space first, so an end with no Busbar reads as " "
		// afterwards.
		setcon1(" ");
		setcon2(" ");
		Busbar MyBusbar = null;
		//-- Bus at the output pins (end B without swap)
		for (int o = 0;o < this.Outputs; o++) {
			for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
				comp ConnectedComponent = (comp) (OPin[o].ConnComps.elementAt(ix));
				// MyBusbar is set from the same component that was just checked, so the getctrla
				// calls below read that Busbar.
				if(ConnectedComponent instanceof Busbar)
					MyBusbar = (Busbar)ConnectedComponent;
				if (ConnectedComponent != this && (ConnectedComponent instanceof Busbar)) {
					// When several Busbars share one side, each overwrites the previous one and
					// the last in the vector wins. A warning is printed only if
					// DeepEdit.PrintConnecWarnings is set.
					if (++nc > 1 &&  DeepEdit.PrintConnecWarnings)
					  System.out.println(" !!!Error: mas de una componente al final de un LineDC!!!");
					//Input Pins
					inp = ConnectedComponent.InformInput(this);
					// A Busbar that reports this line as its input or as its output is recorded;
					// when it reports both, the same name is written twice.
					if (inp != -1)
						if (this.swapPS) {					
							setcon1(ConnectedComponent.ComponentName);
							ctrla1 = MyBusbar.getctrla();
						}					
						else {
							setcon2(ConnectedComponent.ComponentName);	
							ctrla2 = MyBusbar.getctrla();
						}//else
					//Output Pins							 					
					out = ConnectedComponent.InformOutput(this);
					if (out != -1)
						if (this.swapPS) {
							setcon1(ConnectedComponent.ComponentName);	
							ctrla1 = MyBusbar.getctrla();
						}
						else {
							setcon2(ConnectedComponent.ComponentName);	
							ctrla2 = MyBusbar.getctrla();
						}//else
				}//if
				}//for
		}//for
		
		//-- Bus at the input pins (end A without swap)
		nc = 0;
		for (int i = 0; i < this.Inputs; i++) {
			for (int ix = 0; ix < IPin[i].ConnComps.size(); ix++) {
				comp  ConnectedComponent = (comp) (IPin[i].ConnComps.elementAt(ix));
				if(ConnectedComponent instanceof Busbar)
					MyBusbar = (Busbar)ConnectedComponent;
				if  (ConnectedComponent != this && ConnectedComponent instanceof Busbar) {
					if (++nc > 1 && DeepEdit.PrintConnecWarnings) 
						System.out.println(" !!!Error: mas de una componente al final de una linea Inputs= " +Inputs);
						//Input Pins
						inp = ConnectedComponent.InformInput(this);
						if (inp != -1)
							if (this.swapPS) {
								setcon2(ConnectedComponent.ComponentName);
								ctrla2 = MyBusbar.getctrla();
							}
							else {
								setcon1(ConnectedComponent.ComponentName);
								ctrla1 = MyBusbar.getctrla();
							}//else
						//Output Pins	
						out = ConnectedComponent.InformOutput(this);
						if (out != -1)	
							if (this.swapPS) {
								setcon2(ConnectedComponent.ComponentName);
								ctrla2 = MyBusbar.getctrla();
							}
							else {
								setcon1(ConnectedComponent.ComponentName);
								ctrla1 = MyBusbar.getctrla();
							}//else
				}//if
			}//for
		}//for

	}//-- LineDC::InformAllComponents()

	//Sets the costs due to losses
	public void setm_incomep() {
		// Looks up the spot price of the Busbars whose names equal con1 and con2, searching both
		// pin sides, and stores the result through the inherited setm_incomep(double). An end with
		// no matching Busbar keeps a price of 0. con1 and con2 must be current, so
		// InformAllComponents should run first.
		Busbar MyBusbar = null;
		double costo_1=0,costo_2=0;
		
		for (int o = 0;o < this.Outputs; o++) {
			for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
				comp ConnectedComponent = (comp) (OPin[o].ConnComps.elementAt(ix));
				if(ConnectedComponent instanceof Busbar ) {
					MyBusbar = (Busbar)ConnectedComponent;
					if(MyBusbar.getName().equals(this.getcon1()))
						costo_1 = MyBusbar.getspot_p();
					if(MyBusbar.getName().equals(this.getcon2()))
						costo_2 = MyBusbar.getspot_p();						
				}//if
			}//for
		}//for
		
		for (int i = 0; i < this.Inputs; i++) {
			for (int ix = 0; ix < IPin[i].ConnComps.size(); ix++) {
				comp  ConnectedComponent = (comp) (IPin[i].ConnComps.elementAt(ix));
				if(ConnectedComponent instanceof Busbar ) {
					MyBusbar = (Busbar)ConnectedComponent;
					if(MyBusbar.getName().equals(this.getcon2()))
						costo_2 = MyBusbar.getspot_p();
					if(MyBusbar.getName().equals(this.getcon1()))
						costo_1 = MyBusbar.getspot_p();
				}//if					
			}//for
		}//for
		// Example: p12=1.0 with price1=30 and p21=-0.98 with price2=35 give -(-0.98*35) - (1.0*30)
		// = 34.3 - 30 = 4.3.
		this.setm_incomep(-(this.getp21()*costo_2)- (this.getp12()*costo_1));
	}//-- LineDC::setm_incomep()

	/**
	 * Fills oData with the value text, data type and group of the named parameter, matching names
	 * without regard to case. Names not handled here fall back first to this component's mData map
	 * and then to DeepEdit's defaults for ClassName. When both are missing the method returns
	 * false, after an assertion that fires only when assertions are enabled; otherwise it returns
	 * true.
	 */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		String sValue = null;
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;
		// The group is preset to Operation before the lookup; setValue below supplies the group
		// again for every handled name.
		oData.seteGroup(parameterGroup.Operation);
		
		if (sParameterName.equalsIgnoreCase("Name")) {
			sValue = this.getName();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("alias")) {
			sValue = this.getalias();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("con1")) {
			sValue = this.getcon1();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("con2")) {
			sValue = this.getcon2();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("un1")) {
			sValue = String.valueOf(this.getun1());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("un2")) {
			sValue = String.valueOf(this.getun2());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("sn")) {
			sValue = String.valueOf(this.getsn());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("smax")) {
			sValue = String.valueOf(this.getsmax());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("len")) {
			sValue = String.valueOf(this.getlen());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("sc")) {
			sValue = String.valueOf(this.getsc());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("inservicei")) {
			sValue = String.valueOf(this.getinservicei());
			// inservicei is reported as IntegerValue, while inservice below is reported as
			// BooleanValue.
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("inservice")) {
			sValue = String.valueOf(this.getinservice());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("lresis")) {
			sValue = String.valueOf(this.getlresis());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("maxext")) {
			sValue = String.valueOf(this.getmaxext());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("maxfir")) {
			sValue = String.valueOf(this.getmaxfir());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("minext")) {
			sValue = String.valueOf(this.getminext());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("minfir")) {
			sValue = String.valueOf(this.getminfir());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("maxtapi")) {
			sValue = String.valueOf(this.getmaxtapi());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("maxtapr")) {
			sValue = String.valueOf(this.getmaxtapr());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("mintapi")) {
			sValue = String.valueOf(this.getmintapi());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("mintapr")) {
			sValue = String.valueOf(this.getmintapr());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("nbridge")) {
			sValue = String.valueOf(this.getnbridge());
			// nbridge is an int field but is reported as DoubleValue, and its text is that of a
			// double, such as 2.0.
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("potdrec")) {
			sValue = String.valueOf(this.getpotdrec());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("qinver")) {
			sValue = String.valueOf(this.getqinver());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("qrect")) {
			sValue = String.valueOf(this.getqrect());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("reacinv")) {
			sValue = String.valueOf(this.getreacinv());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("reacrec")) {
			sValue = String.valueOf(this.getreacrec());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("resinv")) {
			sValue = String.valueOf(this.getresinv());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("resrec")) {
			sValue = String.valueOf(this.getresrec());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("sv")) {
			sValue = String.valueOf(this.getsv());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("vinv")) {
			sValue = String.valueOf(this.getvinv());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		}
		else if(sParameterName.equalsIgnoreCase("type")) {
			sValue = this.getinv_type();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("owner")) {
			sValue = this.getinv_owner();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("lifetime")) {
			sValue = String.valueOf(this.getlife_time());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("entryperiod")) {
			sValue = String.valueOf(this.getentry_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("exitperiod")) {
			sValue = String.valueOf(this.getexit_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("cost")) {
			sValue = String.valueOf(this.getinv_cost());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("entrymonth")) {
			sValue = String.valueOf(this.getentry_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("exitmonth")) {
			sValue = String.valueOf(this.getexit_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("coym")) {
			sValue = String.valueOf(this.getcoym());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("alternative")) {
			sValue = this.getalternative();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("planning")) {
			sValue = String.valueOf(this.getplanning());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("project")) {
			sValue = this.getproject();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("incomep")) {
			sValue = String.valueOf(this.getm_incomep());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("incomeq")) {
			sValue = String.valueOf(this.getm_incomeq());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("suggest")) {
			sValue = String.valueOf(this.getsuggest());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Economic;
		}
		else if(sParameterName.equalsIgnoreCase("ctrla")) {
			sValue = this.getctrla();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("Xpos")) {
			sValue = String.valueOf(this.getxpos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("Ypos")) {
			sValue = String.valueOf(this.getypos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("swapPS")) {
			sValue = String.valueOf(this.getswapPS());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Location;
		}
		else if(sParameterName.equalsIgnoreCase("verhor")) {
			sValue = String.valueOf(this.getverhor());
			eDataType = databaseDataType.BooleanValue;
			eGroup = parameterGroup.Location;
		}
		if (sValue != null) {
			oData.setValue(sValue, eDataType, eGroup);
		} else {
			// mData holds parameters this class has no field for; setParameterInfo stores
			// unrecognised names there.
			ParameterData oDataOld = mData.get(sParameterName);
			if (oDataOld == null) {
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null) {
					assert (false) : 
						"Why are you looking for parameter '" + sParameterName + 
						"' if it is not supported by object '" + ClassName + "?";
					return false;
				}
			}
			// The entry that was found is copied into the caller's oData.
			oDataOld.copyParameterInto(oData);
		}
		return true;
	}
	
	/**
	 * Applies one named value to its field through the matching setter, comparing names without
	 * regard to case. Setting verhor goes through setverhor, so a change of orientation also
	 * re-registers the pins in DeepEdit.PinGrid.
	 */
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		String sValue = pData.getValue();

		// Numeric text that does not parse throws NumberFormatException out of this method.
		// Boolean.parseBoolean gives false for anything other than "true" in any letter case.
		// Integer fields go through a double and are truncated, so "4.9" is stored as 4. The method
		// always returns true.
		if (sParameterName.equalsIgnoreCase("Name")) 
			setName(sValue);		
		else if(sParameterName.equalsIgnoreCase("alias")) 
			setalias(sValue);		
		else if(sParameterName.equalsIgnoreCase("con1")) 
			setcon1(sValue);		
		else if(sParameterName.equalsIgnoreCase("con2")) 
			setcon2(sValue);		
		else if(sParameterName.equalsIgnoreCase("un1")) 
			setun1(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("un2")) 
			setun2(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("sn")) 
			setsn(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("smax")) 
			setsmax(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("inservicei")) 
			setinservicei(Integer.parseInt(sValue));
		else if(sParameterName.equalsIgnoreCase("inservice")) 
			setinservice(Boolean.parseBoolean(sValue));
		else if(sParameterName.equalsIgnoreCase("sc")) 
			setsc(Double.parseDouble(sValue));	
		else if(sParameterName.equalsIgnoreCase("len")) 
			setlen(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("lresis")) 
			setlresis(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("maxext")) 
			setmaxext(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("maxfir")) 
			setmaxfir(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("minext")) 
			setminext(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("minfir")) 
			setminfir(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("maxtapi")) 
			setmaxtapi(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("maxtapr")) 
			setmaxtapr(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("mintapi")) 
			setmintapi(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("mintapr")) 
			setmintapr(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("nbridge")) 
			setnbridge((int) Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("potdrec")) 
			setpotdrec(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("qinver")) 
			setqinver(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("qrect")) 
			setqrect(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("reacinv")) 
			setreacinv(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("reacrec")) 
			setreacrec(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("resinv")) 
			setresinv(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("resrec")) 
			setresrec(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("sv")) 
			setsv(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("vinv")) 
			setvinv(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("type")) 
			setinv_type(sValue);
		else if(sParameterName.equalsIgnoreCase("owner")) 
			setinv_owner(sValue);
		else if(sParameterName.equalsIgnoreCase("lifetime")) 
			setlife_time((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("entryperiod")) 
			setentry_period((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("exitperiod")) 
			setexit_period((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("cost")) 
			setinv_cost(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("entrymonth")) 
			setentry_month((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("exitmonth")) 
			setexit_month((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("coym")) 
			setcoym(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("alternative")) 
			setalternative(sValue);
		else if(sParameterName.equalsIgnoreCase("planning")) 
			setplanning((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("project")) 
			setproject(sValue);
		else if(sParameterName.equalsIgnoreCase("incomep")) 
			setm_incomep(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("incomeq")) 
			setm_incomeq(Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("suggest")) 
			setsuggest(Boolean.parseBoolean(sValue));
		else if(sParameterName.equalsIgnoreCase("ctrla")) 
			setctrla(sValue);
		else if(sParameterName.equalsIgnoreCase("Xpos")) 
			setxpos((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("Ypos")) 
			setypos((int)Double.parseDouble(sValue));
		else if(sParameterName.equalsIgnoreCase("swapPS")) 
			setswapPS(Boolean.parseBoolean(sValue));
		else if(sParameterName.equalsIgnoreCase("verhor")) 
			setverhor(Boolean.parseBoolean(sValue));
		else {
			// An unrecognised name updates the existing mData entry in place. Otherwise the
			// caller's pData object itself is stored, so later changes to that object are visible
			// through mData.
			ParameterData pDataOld = mData.get(sParameterName);
			if (pDataOld != null)
				pDataOld.setValue(sValue);
			else {
				mData.put(sParameterName, pData);
			}			
		}
		
		return true;
	}
}//-- class LineDC
