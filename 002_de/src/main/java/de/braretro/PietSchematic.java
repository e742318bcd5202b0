package de.braretro;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

class PietSchematic {
	
	boolean accuse1=false;
	static BufferedReader din =new BufferedReader(new InputStreamReader(System.in));		
	protected Vector Components;	
	protected Vector OptimizationComponents;//variables de optimizacion
	public boolean  Modified =false;
	public boolean  Modifiedstate=true;
	public boolean cycle=false;
	public boolean  changeGIS=false;
	public int count=0;
	boolean ShowReactive = true;
	String focusowner = "NO FOCUS";
	
	public String FileDir=null;
	public String state="------";
	String message=null;
	public String FileName="untitled";	
	int SimulateCycleID = 0;
	comp TempComponent;
	String OSName;
	/**
	 * Math.pow(2, 64) is above the long range, so the cast clamps it to Long.MAX_VALUE and this
	 * constant is 2^63 - 2: bits 1 to 62 set, bit 0 clear.
	 */
	private static final long BITMASK = (long)Math.pow(2, 64)-1;
	
	protected double sref = 100.0; //sref (MVA)
	protected double intrate = 10; //interest rate
	protected double convergence = .01;
	protected double loadfac1 = 0; //load Factor loss
	protected double loadfac2 = 1;
	protected String sysname = "New_Name"; 
	protected String actday = "___";
	protected String actdaytype = "___";
	protected String acthour = "___";		
	protected int iniperiod = 2001;
	protected int endperiod = 2010;
	protected int actperiod = 2001;
	protected int inimonth = 1;
	protected int endmonth = 12;
	protected int actmonth = 1;
	protected int stepperiod = 1;
	protected int stepmonth = 1;
	protected int nitera = 40;
	protected int tiposimula = 0;
	protected int typsim = 0;
	protected boolean customsim = false;	
	protected boolean peaksim = true;
	protected boolean meansim = false;
	protected boolean lowsim = false;
	
	protected int codebit =0;
	protected int numoptimize = 0;
	protected double fitnes =  0.0;	
	protected double totcost =  0.0;
	protected double totgen =  0.0;
	protected double totunser =  0.0;
	protected double totloss =  0.0;
	protected double totdem =  0.0;
	
	public PietSchematic() {
		Components = new Vector();		
		this.sref = 100;
		this.intrate = 10;
		this.loadfac1 = 0;
		this.loadfac2 = 1;
		// Overrides the "New_Name" initializer, so a schematic built this way reports a null
		// system name.
		this.sysname = null;
		this.iniperiod = 2001;
		this.endperiod = 2010;
		this.actperiod = 2001;
		this.actday = "___";
		this.actdaytype = "___";
		this.acthour = "___";		
		this.stepperiod = 1;
		this.customsim = false;
		this.peaksim = true;
		this.meansim = false;
		this.lowsim = false;			
		this.nitera = 40;
		this.tiposimula = 0;
		this.typsim=0;
		this.codebit = 0;
		this.numoptimize = 0;
		this.fitnes =  0.0;
		this.focusowner = "NO FOCUS";
	}
    
    /**
     * Shares the same comp objects, not copies. Scalar settings are not copied and keep their
     * field initializers, so sysname stays "New_Name" here.
     */
    public PietSchematic(PietSchematic SchematicToCopy) {
    	Components = new Vector();
    	
    for (int ix=0; ix<SchematicToCopy.size(); ix++) {
    comp TempComponent = (comp) SchematicToCopy.Components.elementAt(ix);
    
    Components.addElement(TempComponent); 
    }
    	
    }

    public String getsysname() {return this.sysname;};
    public double getsref() {return this.sref;};
    public double getloadfac1() {return this.loadfac1;};
    public double getloadfac2() {return this.loadfac2;};
    public double getintrate() {return this.intrate;};
    public int getiniperiod() {return this.iniperiod;};
    public int getendperiod() {return this.endperiod;};
    public int getactperiod() {return this.actperiod;};
    public int getstepperiod() {return this.stepperiod;};
    public int getinimonth() {return this.inimonth;};
    public int getendmonth() {return this.endmonth;};
    public int getactmonth() {return this.actmonth;};
    public int getstepmonth() {return this.stepmonth;};
    public boolean getpeaksim() {return this.peaksim;};
    public boolean getcustomsim() {return this.customsim;};
    public boolean getmeansim() {return this.meansim;};
    public boolean getlowsim() {return this.lowsim;};  
    public int getnitera() {return this.nitera;};
    public double getconvergence() {return this.convergence;};
    public int gettiposimula() {return this.tiposimula;};
    public int gettypsim() {return this.typsim;};
    public int getcodebit() {return this.codebit;};
    public int getnumoptimize() {return this.numoptimize;};
    public double getfitnes() {return this.fitnes;};
    public double gettotcost() {return this.totcost;};
    public double gettotgen() {return this.totgen;};
    public double gettotunser() {return this.totunser;};
    public double gettotloss() {return this.totloss;};
    public double gettotdem() {return this.totdem;};
    public String getfocusowner() {return this.focusowner;};
    public String getactday() {return this.actday;};
    public String getactdaytype() {return this.actdaytype;};
    public String getacthour() {return this.acthour;};
 
    public Vector getcomponents(){return Components;};
    
    public void setsref(double n) {this.sref = n;};
    public void setloadfac1(double n) {this.loadfac1 = n;};
    public void setloadfac2(double n) {this.loadfac2 = n;};
    public void setintrate(double n) {this.intrate = n;};
    public void setsysname(String n) {this.sysname = n;};    
    public void setactday(String n) {this.actday = n;};
    public void setactdaytype(String n) {this.actdaytype = n;};
    public void setacthour(String n) {this.acthour = n;};    
    public void setiniperiod(int n) {this.iniperiod = n;};
    public void setendperiod(int n) {this.endperiod = n;};
    public void setactperiod(int n) {this.actperiod = n;};
    public void setstepperiod(int n) {this.stepperiod = n;};
    public void setinimonth(int n) {this.inimonth = n;};
    public void setendmonth(int n) {this.endmonth = n;};
    public void setactmonth(int n) {this.actmonth = n;};
    public void setstepmonth(int n) {this.stepmonth = n;};
    public void setpeaksim(boolean n) {this.peaksim = n;};
    public void setcustomsim(boolean n) {this.customsim = n;};
    public void setmeansim(boolean n) {this.meansim = n;};
    public void setlowsim(boolean n) {this.lowsim = n;};
    public void setnitera(int n) {this.nitera = n;};
    public void setconvergence(double n) {this.convergence = n;};
    public void settiposimula(int n) {this.tiposimula = n;};
    public void settypsim(int n) {this.typsim = n;};
    public void setcodebit(int n) {this.codebit = n;};
    public void setnumoptimize(int n) {this.numoptimize = n;};  
    public void setfitnes(double n) {this.fitnes = n;};
    public void settotgen(double n) {this.totgen = n;};
    public void settotcost(double n) {this.totcost = n;};
    public void settotunser(double n) {this.totunser = n;};
    public void settotloss(double n) {this.totloss = n;};
    public void settotdem(double n) {this.totdem = n;};
    public void setfocusowner(String n) {this.focusowner = n;};
    /**
     * Collects both probe kinds in their schematic order.
     */
    public Vector getProbes(){
    	Vector v = new Vector(); 
		for (int ix=0; ix < Components.size(); ix++) {
	        comp TempComponent = (comp) Components.elementAt(ix);
	        if (TempComponent instanceof tdb_Probe) 
	        	v.addElement(TempComponent);
	        if (TempComponent instanceof fdb_Probe)
	        	v.addElement(TempComponent);
		}
		return v;
    };
    
	/**
	 * The first pass finds the top-left of the clipboard: one less than the lower endpoint for
	 * links and arcs, Pos for everything else. The second pass places copies relative to that
	 * point. The copies go into this schematic and into the returned one, and only they stay
	 * selected. An empty CopySchematic returns an empty schematic and changes nothing but the
	 * modified flags.
	 */
	public PietSchematic PasteSchematic(Pin[][] PinGrid, PietSchematic CopySchematic, int Xoff, int Yoff) {

		PietSchematic NewSelectSchematic=new PietSchematic();
		int MinX = -1, MinY = -1;
		Modified = true;
		Modifiedstate = true;
		
		for (int ix=0; ix < CopySchematic.size(); ix++) {
		    comp TempComponent = (comp) CopySchematic.Components.elementAt(ix);
		    if (TempComponent instanceof fdb_link) {
			    fdb_link TempLink = (fdb_link) TempComponent;
		        int WireXMin = Math.min(TempLink.x1, TempLink.x2);
			    int WireYMin = Math.min(TempLink.y1, TempLink.y2);
			    if (MinX == -1 || WireXMin < MinX) MinX = WireXMin-1;
			    if (MinY == -1 || WireYMin < MinY) MinY = WireYMin-1;
		    }
		    else if (TempComponent instanceof tdb_arc) {
		    	tdb_arc TempArc = (tdb_arc) TempComponent;
		        int WireXMin = Math.min(TempArc.x1, TempArc.x2);
			    int WireYMin = Math.min(TempArc.y1, TempArc.y2);
			    if (MinX == -1 || WireXMin < MinX) MinX = WireXMin-1;
			    if (MinY == -1 || WireYMin < MinY) MinY = WireYMin-1;
		    }
			    else {
	            if (MinX == -1 || TempComponent.Pos.x < MinX) {
	                MinX = TempComponent.Pos.x;
	            }
	            if (MinY == -1 || TempComponent.Pos.y < MinY) {
	                MinY = TempComponent.Pos.y;
		        }
            }
		}
		comp NewComponent;
		tdb_arc tdb_arc1;
        fdb_link updateWire;
		for (int ix=0; ix < CopySchematic.size(); ix++) {
            comp TempComponent = (comp) CopySchematic.Components.elementAt(ix);
            NewComponent = TempComponent.Copy(MinX-Xoff, MinY-Yoff);
            NewComponent.PlacePinsHere(PinGrid);
            TempComponent.setSelected(false);
            NewComponent.setSelected(true);
            if (TempComponent instanceof fdb_link) {
            updateWire = (fdb_link)NewComponent;
            }
            if (TempComponent instanceof tdb_arc) {
            tdb_arc1 = (tdb_arc)NewComponent;
            }
            addComponent(NewComponent);
            NewSelectSchematic.addComponent(NewComponent);
        }
        
        return NewSelectSchematic;
    }
    
	public void SetAllComponentsSelected(){
		for (int ix =0; ix<Components.size();ix++){
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.setSelected(true);			
			if (TempComponent instanceof fdb_link){
				fdb_link TempContract = (fdb_link) TempComponent;
				TempContract.ChangingWire = 3;				
			}			
		}		
	}
	
	/**
	 * Must run before EvalSchematic or drawBestGene, which read OptimizationComponents and
	 * codebit. Counters are reset first so repeated calls do not accumulate. Vector order fixes
	 * which gene slot each planpro gets.
	 */
	public void CodeSchematic(Ga ga, PrintStream report){		
		int numbit=0;

		OptimizationComponents = new Vector();
		setcodebit(0);
		setnumoptimize(0);
		
		for (int ix=0; ix < Components.size(); ix++) {
            comp TempComponent = (comp) Components.elementAt(ix);            
            if (TempComponent instanceof planpro) {
				planpro Tempplanpro = (planpro) TempComponent;
				numoptimize++;
				OptimizationComponents.addElement(Tempplanpro);					
            }
		}		
				
		// codebit = ceil(log2(period count)). For 2001..2010 there are 10 periods, log2 10 = 3.32,
		// so codebit is 4.
		double raux = Math.log(endperiod-iniperiod+1)/Math.log(2);
		codebit = (int)Math.ceil(raux);		
		
		// A gene is one long, so all numbit bits must fit in 64. With codebit 4 that allows 16
		// planpro components.
		numbit = numoptimize*codebit;		

		System.out.println("Periodos      : " + (endperiod-iniperiod+1));
		System.out.println("Codebit       : " + codebit);
		System.out.println("Numoptimize   : " + numoptimize);		
		System.out.println("Numbit        : " + numbit);		
		
		report.println("Periodos      : " + (endperiod-iniperiod+1));
		report.println("Codebit       : " + codebit);
		report.println("Numoptimize   : " + numoptimize);
		report.println("Numbit        : " + numbit);		
	}
	
	/**
	 * Decodes one codebit-wide field per planpro, lowest bits first. A field value n > 0 marks
	 * entry from period index n-1 onward. Slot ix adds 2^ix to every period from then on.
	 * estadoenperiodo must hold at least one entry per period.
	 */
	public void EvalSchematic(long genes, PrintStream report, int[] estadoenperiodo){		
		int auxint;
		
		// Because bit 0 of BITMASK is clear, shifting by codebit-1 and inverting leaves exactly
		// the low codebit bits. For codebit 4, BITMASK << 3 covers bits 4 to 63, so the mask is
		// 0xF.
		long mask = BITMASK << (getcodebit()-1);
		mask ^= 0xffffffffffffffffL;		
        // Cleared first because the loop below adds to these entries rather than assigning.
        for (int ip = 0; ip < (this.getendperiod()-this.getiniperiod()+1); ip++){
			estadoenperiodo[ip] = 0;
		}
		for (int ix=0; ix < OptimizationComponents.size(); ix++) {
			planpro Tempplanpro = (planpro) OptimizationComponents.elementAt(ix);
			auxint=(int)(genes&mask);
			if (auxint != 0){
				// Example: with 10 periods, a field value of 3 sets indices 2 to 9. Values above
				// the period count leave the array untouched.
				for (int ip = auxint-1; ip < (this.getendperiod()-this.getiniperiod()+1); ip++){
					estadoenperiodo[ip] = estadoenperiodo[ip] + (int)Math.pow(2.0, (double)ix);
				}
			}
            Tempplanpro.setentry(auxint,getiniperiod(), getendperiod());
            genes>>=getcodebit();
        }
	}
	
	/**
	 * Same decoding as above, without building the per-period state.
	 */
	public void EvalSchematic(long genes, PrintStream report){		
		int auxint;
		
		long mask = BITMASK << (getcodebit()-1);
		mask ^= 0xffffffffffffffffL;
		
		for (int ix=0; ix < OptimizationComponents.size(); ix++) {
			planpro Tempplanpro = (planpro) OptimizationComponents.elementAt(ix);
			auxint=(int)(genes&mask);
            Tempplanpro.setentry(auxint,getiniperiod(), getendperiod());
            genes>>=getcodebit();
        }		
	}
	
	/**
	 * Draws one row per planpro whose decoded field is nonzero. Rows use the same field order as
	 * EvalSchematic.
	 */
	public void drawBestGene(Graphics g, Dimension d, long genes, Point orig){
		long mask;
		int auxint;
		
		// orig.y and numoptimize are ints, so this divides before widening. For example, 100/(3+1)
		// = 25.
		double ytickStep = orig.y/(numoptimize+1);		
		double x=orig.x, y=0.0;
		// Divides by period count minus one. A single period makes this a division by zero in
		// double, giving infinity.
		double xtickStep = (((double) d.width-orig.x))/(this.endperiod-this.iniperiod);
		
		mask = BITMASK << (getcodebit()-1);
		mask ^= 0xffffffffffffffffL;
		
		for (int ix=0; ix < OptimizationComponents.size(); ix++) {			
			planpro Tempplanpro = (planpro) OptimizationComponents.elementAt(ix);            
			
			auxint=(int)(genes&mask);
			
			if (auxint != 0){
				g.setColor(Color.black);
				g.drawString(Tempplanpro.getText(),4, (int)((ix+1)*ytickStep));
				g.setColor(Color.red);
				g.fillRect((int)(orig.x+(auxint-1)*xtickStep), (int)((ix+1)*ytickStep-ytickStep/3), (int)(orig.x+(Math.min(Tempplanpro.getexit_period(),this.endperiod)-(this.iniperiod+auxint-1))*xtickStep), (int)(ytickStep/3*2));
				g.setColor(Color.black);			
				g.drawRect((int)(orig.x+(auxint-1)*xtickStep), (int)((ix+1)*ytickStep-ytickStep/3), (int)(orig.x+(Math.min(Tempplanpro.getexit_period(),this.endperiod)-(this.iniperiod+auxint-1))*xtickStep), (int)(ytickStep/3*2));
			}
			genes>>=getcodebit();
		}		
	}
	/**
	 * Pins are cleared from the grid before each component leaves the vector. Components of
	 * ActSchematic that are not in this schematic are ignored.
	 */
	public void RemoveSameElements(Pin[][] PinGrid, PietSchematic ActSchematic) {
		Modified = true;
		Modifiedstate = true;
		for (int ix=0; ix < ActSchematic.size(); ix++) {
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (Components.contains(TempComponent)) {
				TempComponent.RemovePinsGrid(PinGrid);
				Components.removeElement(TempComponent);
			}
		}
	}

    /**
     * Every component's pins are released from PinGrid before the vector is emptied, so the grid
     * does not keep stale pins.
     */
    public void DestroyComponents(Pin[][] PinGrid) {
		Modified = true;
		Modifiedstate = true;
		for (int ix=0; ix < Components.size(); ix++) {
            comp TempComponent = (comp) Components.elementAt(ix);
            TempComponent.RemovePinsGrid(PinGrid);
		}
		Components.removeAllElements();
	}
    
    public double EvalInvest(){
    	double sum = 0.0;
    	
    	for (int ix=0; ix < Components.size(); ix++) {
            comp TempComponent = (comp) Components.elementAt(ix);
		}
		
    	return sum;
    }
    
    /**
     * Uses only active, valid components; links use their lower endpoint. If none qualifies, the
     * 10000,10000 start value is returned unchanged.
     */
    public Point AdjustTopLeft() {
		Point ret = new Point(10000, 10000);
		Point PosCom = new Point();
		for (int ix=0; ix < Components.size(); ix++) {
            comp TempComponent = (comp) Components.elementAt(ix);
            if ( TempComponent.getactive() && TempComponent.getvalid()) {
                if (TempComponent instanceof fdb_link) {
    	            fdb_link Tempfdb_link = (fdb_link) TempComponent;
                    PosCom.x = Math.min(Tempfdb_link.x1, Tempfdb_link.x2);
                    PosCom.y = Math.min(Tempfdb_link.y1, Tempfdb_link.y2);
                }
                else {
            		PosCom.x = TempComponent.Pos.x;
	                PosCom.y = TempComponent.Pos.y;
                }
    	        if (PosCom.x < ret.x) ret.x = PosCom.x;
	            if (PosCom.y < ret.y) ret.y = PosCom.y;
            }
		}
		return ret;
	}
	
	/**
	 * Matches names ignoring case and selects only the first valid match. Returns 100000,100000
	 * when nothing matches. Also overwrites the TempComponent field.
	 */
	public Point AdjustSearchName(String searchname) {		
		Point ret = new Point(100000, 100000);
		Point PosCom = new Point();
		int fin = Components.size();
		for (int ix=0; ix < fin; ix++) {
            this.TempComponent = (comp) Components.elementAt(ix);            
            String string1 = TempComponent.getName();
    		String string2 =  searchname;
    		if ( string1.equalsIgnoreCase( (string2) ) && TempComponent.getvalid()) {    			
				TempComponent.setSelected(true);
				return PosCom;
			}				
		}					
		return ret;
	}
	/**
	 * The match is exact and case-sensitive, unlike AdjustSearchName. It returns false when a
	 * tdb_comp already uses the name and true when the name is free.
	 */
	public boolean check_ndb_inj(String injname){	/* es chequeo de db existe */
		for (int ixx =0;ixx<Components.size();ixx++)
		{
			comp TempComponent = (comp) Components.elementAt(ixx);
			if (TempComponent instanceof tdb_comp)
			{
				tdb_comp Tempunit = (tdb_comp) TempComponent;
				if (Tempunit.getName().equals(injname))
				{ 
					return false;
				}
			}
		}
		return true;
	}
	
}
