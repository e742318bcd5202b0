/*
 * Holds a schematic as a Vector of comp objects kept in drawing order, together with the
 * system-wide planning settings, and provides the editing, loading, saving, reporting and
 * optimisation steps that work on it. Vector order matters throughout: draw paints from first to
 * last, CheckIfComponentClicked searches from last to first, and BringToFront, SendToBack,
 * SwapComponents and SlackFirst reorder the vector. Schematics come in through the text-file
 * constructors, which pass each "describe component" block to LoadComponent, through the database
 * constructor, which calls selectDB once per table, or through ModSchematic, which applies uod
 * result blocks with ModComponent. They go out through Save, SaveDatabase, and the DoStatistic and
 * RepeatName reports. CodeSchematic must run before EvalSchematic or drawBestGene, because it
 * builds OptimizationComponents and codebit, which those two use to decode genes.
 */
package de.braretro;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;
import java.awt.Choice;
import java.awt.Graphics2D;
import java.awt.List;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import de.beldelix.StringUtil;
import java.sql.PreparedStatement;

/**
 * Only LoadFlow is synchronized. Every other method reads and writes the shared Components vector
 * and the settings fields directly, so callers on different threads must order their calls
 * themselves.
 */
class PietSchematic {
	
	/**
	 * When true, the loaders print a short marker to standard output before they show the
	 * corrupt-schematic dialog. Nothing in this class sets it.
	 */
	boolean accuse1=false;
	/**
	 * Shared by all instances. waits blocks on this reader to take one line from standard input.
	 */
	static BufferedReader din =new BufferedReader(new InputStreamReader(System.in));		
	// this class keeps all the system information
	protected Vector Components;	
	/**
	 * Filled only by CodeSchematic, with the planpro components in vector order. Position ix in
	 * this vector is gene slot ix in EvalSchematic and drawBestGene. The field stays null until
	 * CodeSchematic has run.
	 */
	protected Vector OptimizationComponents;//variables de optimizacion
	/**
	 * modified schematic? (infos lost, if closed)
	 */
	public boolean  Modified =false;
	/**
	 * SQL or UOD?
	 */
	public boolean  Modifiedstate=true;
	public boolean cycle=false;
	/**
	 * GIS or VIS?
	 */
	public boolean  changeGIS=false;
	public int count=0;
	boolean ShowReactive = true;
	/**
	 * DoStatistic counts a component into its focus counters only when the current owner string
	 * equals this value exactly. The default "NO FOCUS" matches only an owner with that literal
	 * name.
	 */
	String focusowner = "NO FOCUS";
	
	public String FileDir=null;
	public String state="------";
	/**
	 * Holds the text of the most recent dialog opened by the loaders, ModComponent or
	 * verifyresult.
	 */
	String message=null;
	public String FileName="untitled";	
	int SimulateCycleID = 0;
	/**
	 * Scratch slot shared between methods. AdjustSearchName and SlackFirst leave the last
	 * component they examined here. ModComponent applies uod values to whatever component this
	 * field holds when it reaches END.
	 */
	comp TempComponent;
	//***************************************************************
	//****				attributes							***
	//***************************************************************
	String OSName;
	/**
	 * Math.pow(2, 64) is outside the long range, and the narrowing cast clamps it to
	 * Long.MAX_VALUE (2^63-1). So BITMASK is 2^63-2: bits 1 to 62 are set and bit 0 is clear. The
	 * gene decoders build their slot mask from this value.
	 */
	private static final long BITMASK = (long)Math.pow(2, 64)-1;
	
	/**
	 * Defaults used until a "System" block overrides them through the keys of the same name in
	 * LoadComponent.
	 *
	 * Base value passed to every Line, Trafo, Generator, Load and SVC Statistic call in the
	 * report; 100.0 unless changed.
	 */
	protected double sref = 100.0; //sref (MVA)
	protected double intrate = 10; //interest rate
	protected double convergence = .01;
	protected double loadfac1 = 0; //load Factor loss
	protected double loadfac2 = 1;
	//Global parameters
	protected String sysname = "New_Name"; 
	protected String actday = "___";
	protected String actdaytype = "___";
	protected String acthour = "___";		
	/**
	 * Read at the start of every LoadComponent call as the default entry period, so changing it
	 * affects only components parsed afterwards.
	 *
	 * The horizon iniperiod to endperiod prints as "2001 --> 2010" by default. Nothing here checks
	 * that iniperiod is not after endperiod.
	 */
	protected int iniperiod = 2001;
	protected int endperiod = 2010;
	protected int actperiod = 2001;
	protected int inimonth = 1;
	protected int endmonth = 12;
	protected int actmonth = 1;
	protected int stepperiod = 1;
	protected int stepmonth = 1;
	protected int nitera = 40;
	/**
	 * Selects the 0 or 1 variant of the SQPV and ECD_SQP batch files. Any nonzero value selects
	 * variant 1.
	 */
	protected int tiposimula = 0;
	protected int typsim = 0;
	protected boolean customsim = false;	
	protected boolean peaksim = true;
	protected boolean meansim = false;
	protected boolean lowsim = false;
	
	/**
	 * Bits per gene slot. CodeSchematic sets it to ceil(log2(number of periods)). EvalSchematic
	 * and drawBestGene shift the gene word right by this amount once per planpro.
	 */
	protected int codebit =0;
	/**
	 * Number of planpro components found by CodeSchematic. drawBestGene divides the plot height
	 * into numoptimize+1 row steps.
	 */
	protected int numoptimize = 0;
	/**
	 * ModComponent stores here the negated fitnes value from a uod System block.
	 */
	protected double fitnes =  0.0;	
	protected double totcost =  0.0;
	protected double totgen =  0.0;
	protected double totunser =  0.0;
	protected double totloss =  0.0;
	/**
	 * DoStatistic adds every Load's p to this field without clearing it first, so the printed
	 * total builds on the value left by earlier calls.
	 */
	protected double totdem =  0.0;
	
	/**
	 * Starts an empty schematic with the default horizon and simulation flags. sysname is set to
	 * null here, so Save writes the word null as the name until one is given. Fields not assigned
	 * here, such as convergence, the month fields and most totals, keep their declaration values.
	 */
	public PietSchematic() {
		Components = new Vector();		
		this.sref = 100;
		this.intrate = 10;
		this.loadfac1 = 0;
		this.loadfac2 = 1;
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
     * The new vector holds the same component instances as the source, so selecting or moving a
     * component through either schematic shows in both. The settings fields are not copied: they
     * keep their declaration values, not those of SchematicToCopy. This constructor does not call
     * this(), so sysname stays "New_Name".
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
 
    /**
     * Returns the live vector, not a copy. Changes made through it bypass addComponent and so do
     * not set the Modified flags.
     */
    public Vector getcomponents(){return Components;};
    
    /**
     * The setters only store the value. None of them marks the schematic Modified or checks the
     * range, so for example an iniperiod after endperiod is accepted.
     */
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
     * Builds a new vector with the tdb_Probe and fdb_Probe components, in vector order. The
     * schematic itself is left unchanged.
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
	 * Copies every component of CopySchematic into this schematic and returns a new schematic
	 * holding only the copies, which the caller can use as the new selection. The first pass finds
	 * the clipboard's top-left corner. The second pass copies each component, places its pins in
	 * PinGrid, deselects the source, selects the copy and adds the copy to both schematics. The
	 * same copy object therefore lives in this schematic and in the returned one.
	 */
	public PietSchematic PasteSchematic(Pin[][] PinGrid, PietSchematic CopySchematic, int Xoff, int Yoff) {

		PietSchematic NewSelectSchematic=new PietSchematic();
		// -1 means no value yet. The first component visited always replaces it.
		int MinX = -1, MinY = -1;
		Modified = true;
		Modifiedstate = true;
		
		for (int ix=0; ix < CopySchematic.size(); ix++) {
		    comp TempComponent = (comp) CopySchematic.Components.elementAt(ix);
		    if (TempComponent instanceof fdb_link) {
			    fdb_link TempLink = (fdb_link) TempComponent;
		        int WireXMin = Math.min(TempLink.x1, TempLink.x2);
			    int WireYMin = Math.min(TempLink.y1, TempLink.y2);
			    // A wire contributes one unit less than its smaller end coordinate. For example, a
			    // link from (12,5) to (8,9) gives MinX 7 and MinY 4, unless another component
			    // gives a smaller value.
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
	            // Components other than wires contribute their Pos unchanged, so the minimum can
	            // come from a mix of the two rules.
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
            // Every component gets the same argument pair. What the pair means for the new
            // position is decided by each comp subclass's Copy.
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
            // addComponent marks this schematic modified, and the call below marks the returned
            // selection schematic the same way.
            addComponent(NewComponent);
            NewSelectSchematic.addComponent(NewComponent);
        }
        
        return NewSelectSchematic;
    }
    
	/**
	 * Selects every component, whether or not it is active or valid. Links also get ChangingWire
	 * set to 3; that value is interpreted inside fdb_link.
	 */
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
	 * Prepares the genetic encoding. It collects the planpro components into
	 * OptimizationComponents, sets codebit to the number of bits needed for the period count, and
	 * prints the sizes to standard output and to report. Example: a horizon from 2001 to 2010 has
	 * 10 periods, log2(10) is about 3.32, so codebit is 4; three planpro components then give
	 * numbit 12.
	 */
	public void CodeSchematic(Ga ga, PrintStream report){		
		int numbit=0;

		OptimizationComponents = new Vector();
		// Both values are reset because numoptimize is incremented in the loop below and
		// CodeSchematic may run again on the same schematic.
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
				
		// Change of base: log(n)/log(2) is log2 of the period count n. Math.ceil then rounds up,
		// so a power of two such as 8 periods gives exactly 3.
		double raux = Math.log(endperiod-iniperiod+1)/Math.log(2);
		codebit = (int)Math.ceil(raux);		
		
		// Total gene length in bits: one codebit-wide slot for each planpro.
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
	 * Decodes a gene word. Slot ix, the lowest codebit bits after ix shifts, gives the entry value
	 * for the ix-th planpro. A nonzero value v adds 2^ix to estadoenperiodo from index v-1 to the
	 * last period, so each cell becomes a bit set of the components present in that period.
	 * Example with codebit 4 and genes 0x23: component 0 gets 3 and adds 1 to cells 2..9;
	 * component 1 gets 2 and adds 2 to cells 1..9. Cell 1 then holds 2 and cell 2 holds 3.
	 * estadoenperiodo must have at least one cell per period.
	 */
	public void EvalSchematic(long genes, PrintStream report, int[] estadoenperiodo){		
		int auxint;
		
		// Shifting BITMASK left by codebit-1 leaves bits codebit to 63 set, because bit 0 of
		// BITMASK is clear. Flipping all bits then keeps exactly the low codebit bits. With
		// codebit 4, the shifted value covers bits 4 to 63 and the result is 0xF.
		long mask = BITMASK << (getcodebit()-1);
		mask ^= 0xffffffffffffffffL;		
        // Clears one cell per period, so results from earlier calls do not carry over. Any cells
        // beyond the period count are left as they were.
        for (int ip = 0; ip < (this.getendperiod()-this.getiniperiod()+1); ip++){
			estadoenperiodo[ip] = 0;
		}
		for (int ix=0; ix < OptimizationComponents.size(); ix++) {
			planpro Tempplanpro = (planpro) OptimizationComponents.elementAt(ix);
			auxint=(int)(genes&mask);
			// Zero means the component is never built in this gene. A value above the period count
			// gives a start index past the end, so it marks no cell either. For example, codebit 4
			// allows up to 15 with only 10 periods.
			if (auxint != 0){
				for (int ip = auxint-1; ip < (this.getendperiod()-this.getiniperiod()+1); ip++){
					// The int value of Math.pow(2, ix) has only bit ix set for ix below 31, so
					// each component owns one bit in the cell.
					estadoenperiodo[ip] = estadoenperiodo[ip] + (int)Math.pow(2.0, (double)ix);
				}
			}
            // setentry receives the raw slot value and the horizon. How that value becomes an
            // entry period is decided by planpro.
            Tempplanpro.setentry(auxint,getiniperiod(), getendperiod());
            // Brings the next slot into the low bits. The shift is arithmetic, so a word with bit
            // 63 set fills the top with ones.
            genes>>=getcodebit();
        }
	}
	
	/**
	 * Decodes a gene word the same way as the overload above, but only calls setentry and fills no
	 * per-period table. report is not written to.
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
	 * Draws a Gantt-style chart of one gene: one row per planpro, with the name at the left and a
	 * red bar with a black outline starting at the decoded period. Components whose slot is zero
	 * get no row content. Rows are orig.y/(numoptimize+1) apart; that division is done in int
	 * before it is widened. For example, orig.y 100 and three components give rows every 25
	 * pixels, at y 25, 50 and 75.
	 */
	public void drawBestGene(Graphics g, Dimension d, long genes, Point orig){
		long mask;
		int auxint;
		
		double ytickStep = orig.y/(numoptimize+1);		
		double x=orig.x, y=0.0;
		// Pixels per period, computed in double. If endperiod equals iniperiod the division by
		// zero gives infinity rather than an exception.
		double xtickStep = (((double) d.width-orig.x))/(this.endperiod-this.iniperiod);
		
		// Same low-codebit mask as in EvalSchematic, so the chart decodes genes the same way.
		mask = BITMASK << (getcodebit()-1);
		mask ^= 0xffffffffffffffffL;
		
		for (int ix=0; ix < OptimizationComponents.size(); ix++) {			
			planpro Tempplanpro = (planpro) OptimizationComponents.elementAt(ix);            
			
			auxint=(int)(genes&mask);
			
			if (auxint != 0){
				g.setColor(Color.black);
				g.drawString(Tempplanpro.getText(),4, (int)((ix+1)*ytickStep));
				g.setColor(Color.red);
				// The bar starts auxint-1 period steps right of orig.x. Its width term runs to the
				// earlier of the component's exit period and endperiod. The outline drawn next
				// uses the same box.
				g.fillRect((int)(orig.x+(auxint-1)*xtickStep), (int)((ix+1)*ytickStep-ytickStep/3), (int)(orig.x+(Math.min(Tempplanpro.getexit_period(),this.endperiod)-(this.iniperiod+auxint-1))*xtickStep), (int)(ytickStep/3*2));
				g.setColor(Color.black);			
				g.drawRect((int)(orig.x+(auxint-1)*xtickStep), (int)((ix+1)*ytickStep-ytickStep/3), (int)(orig.x+(Math.min(Tempplanpro.getexit_period(),this.endperiod)-(this.iniperiod+auxint-1))*xtickStep), (int)(ytickStep/3*2));
			}
			genes>>=getcodebit();
		}		
	}
	/**
	 * Removes from this schematic every component that Vector.contains finds, which uses equals.
	 * Each one's pins are freed in PinGrid before it is removed, so the grid keeps no pins of
	 * removed components. Components of ActSchematic that are not here are skipped. The schematic
	 * is marked modified even when nothing matched.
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
     * Unlike RemoveAllComponents, this frees every component's pins in PinGrid before emptying the
     * vector, and it does not change selection flags.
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
     * Finds the smallest x and the smallest y over active, valid components, each taken
     * separately, so the result need not be any one component's position. fdb_link contributes its
     * smaller end coordinates; every other type, tdb_arc included, contributes Pos. With no active
     * valid component the result stays (10000,10000).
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
	 * Finds the first valid component whose name matches searchname ignoring case, selects it and
	 * stores it in the TempComponent field. On a match the returned point is PosCom, which is
	 * never filled and so is (0,0). Without a match the result is (100000,100000). Callers can
	 * therefore tell only whether a match was found.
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
	 * Returns true when no tdb_comp is named exactly injname (case-sensitive) and false when that
	 * name is already in use. Components of other families are not checked.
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

/*
 *	The main data structure of Piet is a vector of components.
 *	This is also called a schematic.
 *	All methods for handling the schematics and all components in it can be found
 *	in this class.
 */
	// lists the loads of the given owner and selects them in the list
	public void LoadOwner(List MyList, String oowner, fdb_custDialog mydialog)
	{

		// selec counts the loads added in this call. selec-1 is therefore the newest item's index
		// only when MyList was empty on entry.
		int selec = 0;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;

				// Each owner test compares hashCode before equals; the equals call is what decides
				// a match.
				if (((((TempLoad.getinv_owner()).hashCode() == oowner.hashCode()) && (TempLoad.getinv_owner()).equals(oowner)) || (((TempLoad.getinv_owner()).hashCode() == "Power".hashCode()) && (TempLoad.getinv_owner()).equals("None"))))
				{
					selec += 1;
					MyList.addItem(TempLoad.getName());
					// mydialog.v receives the same Load objects in the same order as the list
					// items, so list index i matches element i of v when both started empty.
					mydialog.v.addElement(TempLoad);

					if ((TempLoad.getinv_owner()).equals(oowner))
					{
						MyList.select(selec - 1);
					}
				}
			}
		}
	}

	// takes the info about loads out of transmission list
	public void tdb_loads(List MyList)
	{
		// Adds to MyList the name of each Load that no tdb_comp names through getmy_e_consumption.
		// The inner loop stops early by setting iv to the vector size, which has the same effect
		// as break. Work grows with the square of the component count.
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof tdb_comp)
					{
						tdb_comp TempTDB = (tdb_comp) TempComponent2;

						if (TempLoad.getName().equals(TempTDB.getmy_e_consumption()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempLoad.getName());
				}
			}
		}
	}

	/**
	 * Appends the component, so it is drawn last and found first by CheckIfComponentClicked. There
	 * is no duplicate check: adding the same object twice stores it twice.
	 */
	public void addComponent(comp NewComponent)
	{
		Modified = true;							// marks schematic has been modified
		Modifiedstate = true;
		Components.addElement(NewComponent);		// and adds component to vector
	}

	// takes the info about FuelDB out of transmission list
	public void fdb_Generator(List MyList)
	{
		// Adds to MyList the name of each Generator that no fdb_cust names as its con_object. The
		// comparison is exact and case-sensitive, and list items already present are not checked.
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof Generator)
			{
				Generator TempGx = (Generator) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempGx.getName().equals(TempFDB.getcon_object()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempGx.getName());
				}
			}
		}
	}

	public void fdb_Centroid(List MyList)
	{
		// Same scan as fdb_Generator, for tdb_centroid names.
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCe = (tdb_centroid) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempCe.getName().equals(TempFDB.getcon_object()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempCe.getName());
				}
			}
		}
	}

	public void fdb_Node(List MyList)
	{
		// Same scan as fdb_Generator, for tdb_node names.
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_node)
			{
				tdb_node TempNo = (tdb_node) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempNo.getName().equals(TempFDB.getcon_object()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempNo.getName());
				}
			}
		}
	}

	// Takes the info about FuelDB out of transmission list
	public void fdb_Arc(List MyList)
	{
		// Same scan as fdb_Generator, for tdb_arc names.
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_arc)
			{
				tdb_arc TempAr = (tdb_arc) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempAr.getName().equals(TempFDB.getcon_object()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempAr.getName());
				}
			}
		}
	}

	/**
	 * Returns loadname only if a Load with exactly that name is already in the schematic, and
	 * "NONE" otherwise. The lookup sees only components added so far, so during loading a
	 * reference resolves only if its Load was read earlier. A null loadname throws
	 * NullPointerException at the first equals.
	 */
	public String getTdbLoad(String loadname)
	{
		if (loadname.equals("NONE"))
		{
			return "NONE";
		}
		else   // check if name exists
		{
			for (int ix = 0; ix < this.Components.size(); ix++)
			{
				comp TempComponent = (comp) this.Components.elementAt(ix);

				if (TempComponent instanceof Load)
				{
					Load TempLoad = (Load) TempComponent;

					if (TempLoad.getName().equals(loadname))
					{
						return loadname;
					}
				}
			}
		}
		return "NONE";
	}

	// adds every distinct owner of the network components to the choice
	public void AllOwner(Choice MyChoice)
	{
		// v keeps one representative ndb_comp per owner, in first-seen order, so each owner string
		// is added to MyChoice once. The test is exact and case-sensitive. Items already in
		// MyChoice are not checked, so calling this twice on the same choice lists every owner
		// twice.
		Vector v = new Vector();

		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof ndb_comp)
			{
				ndb_comp TempElComponent = (ndb_comp) TempComponent;
				compare = false;
				for (int iv = 0; iv < v.size(); iv++)
				{
					ndb_comp TempElComponentb = (ndb_comp) v.elementAt(iv);

					if (TempElComponent.getinv_owner().equals(TempElComponentb.getinv_owner()))
					{
						compare = true;
					}
				}
				if (!compare)
				{
					v.addElement(TempElComponent);
					MyChoice.addItem(TempElComponent.getinv_owner());
				}
			}
		}
	}

	// verifies that the components of the different files should have not identical name
	public void RepeatName(FileOutputStream os) throws IOException, FileFormatException
	{
		// Writes a duplicate-name report. Transport names are checked among tdb_comp components
		// and fuel names among fdb_comp components, each ignoring case; a name shared between the
		// two families is not reported. Each later occurrence of a name already seen prints one
		// line, so "A", "a", "A" in the transport family give two lines. os is closed at the end,
		// so the caller cannot write to it afterwards.
		int ix = 0;
		int iv = 0;

		Vector v = new Vector();
		Vector vv = new Vector();

		boolean compare = false;
		boolean correct = true;

		PrintStream myPrintStream = new PrintStream(os);
		myPrintStream.println("  ");
		myPrintStream.println("  ");
		myPrintStream.println("---------------------------");
		myPrintStream.println("Looking for doubled names: ");
		myPrintStream.println("---------------------------");

		for (ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_comp)
			{
				compare = false;
				for (iv = 0; iv < v.size(); iv++)
				{
					comp TempComponentb = (comp) v.elementAt(iv);

					// Only the first occurrence of a name enters v, so every later duplicate is
					// compared against that first one.
					if (TempComponent.getName().equalsIgnoreCase(TempComponentb.getName()))
					{
						myPrintStream.println("Double Name by Transport-Component: " + TempComponent.getName());
						compare = true;
						correct = false;
					}
				}
				if (!compare)
				{
					v.addElement(TempComponent);
				}
			}
		}
		for (ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof fdb_comp)
			{
				compare = false;
				for (iv = 0; iv < vv.size(); iv++)
				{
					comp TempComponentb = (comp) vv.elementAt(iv);

					if (TempComponent.getName().equalsIgnoreCase(TempComponentb.getName()))
					{
						myPrintStream.println("Double Name by Fuel-Component: " + TempComponent.getName());
						compare = true;
						correct = false;
					}
				}
				if (!compare)
				{
					vv.addElement(TempComponent);
				}
			}
		}
		// correct stays true only when neither family produced a duplicate.
		if (correct)
		{
			myPrintStream.println("--- No double names in the System ---");
		}
		myPrintStream.println("--------------------------------");
		myPrintStream.println("End Statistics:");
		myPrintStream.println("-------------------------------");
		os.close();
	}

	/**
	 * Rebuilds an injection with a different pin count, copies every other property through its
	 * getters, and swaps the new object into the vector. The new object is appended, so it moves
	 * to the top of the drawing order. The old object's pins are freed in the shared
	 * PietEditFrame.PinGrid and the old object is removed. The Modified flags are not changed
	 * here.
	 */
	public fdb_injection replaceFInjection(fdb_injection Actfdb_injection, int newpines, PietEditFrame papplet)
	{
		fdb_injection NewComponent;

		NewComponent = new fdb_injection(PietEditFrame.PinGrid, newpines, Actfdb_injection.Pos.x, Actfdb_injection.Pos.y, Actfdb_injection.getName(), Actfdb_injection.getinv_type(), Actfdb_injection.getinv_owner(), Actfdb_injection.getinv_cost(), Actfdb_injection.getlife_time(), Actfdb_injection.getentry_period(), Actfdb_injection.getexit_period(), Actfdb_injection.getLatitude(), Actfdb_injection.getLongitude(), Actfdb_injection.getorigin(), Actfdb_injection.getf_capacity(), Actfdb_injection.getmy_f_modes(), Actfdb_injection.getf_capacity_unit(), Actfdb_injection.getf_mode_capacity(), Actfdb_injection.get_f_inj_emissions());
		Components.addElement(NewComponent);

		Actfdb_injection.RemovePinsGrid(PietEditFrame.PinGrid);
		Components.removeElement(Actfdb_injection);
		return NewComponent;
	}

	/**
	 * Same replacement as replaceFInjection, for a customer. The new object is appended and takes
	 * the top drawing position.
	 */
	public fdb_cust replaceFCust(fdb_cust Actfdb_cust, int newpines, PietEditFrame papplet)
	{
		fdb_cust NewComponent;

		NewComponent = new fdb_cust(PietEditFrame.PinGrid, newpines, Actfdb_cust.Pos.x, Actfdb_cust.Pos.y, Actfdb_cust.getName(), Actfdb_cust.getinv_type(), Actfdb_cust.getinv_owner(), Actfdb_cust.getinv_cost(), Actfdb_cust.getlife_time(), Actfdb_cust.getentry_period(), Actfdb_cust.getexit_period(), Actfdb_cust.getLatitude(), Actfdb_cust.getLongitude(), Actfdb_cust.getmy_f_zone(), Actfdb_cust.getconsumption_grate2(), Actfdb_cust.getconsumption_ini2(), Actfdb_cust.getmy_f_modes(), Actfdb_cust.getnetwork_flag(), Actfdb_cust.getcon_object(), Actfdb_cust.get_f_cus_emissions());
		Components.addElement(NewComponent);

		Actfdb_cust.RemovePinsGrid(PietEditFrame.PinGrid);
		Components.removeElement(Actfdb_cust);
		return NewComponent;
	}

	/**
	 * Paints in vector order, so later components cover earlier ones; this is the order that
	 * BringToFront and SendToBack change. A component is skipped when it lies outside the area or
	 * is inactive or invalid, so setEditor's validity switch hides whole families. Modifiedstate
	 * is passed on so each component knows whether the data came from SQL or uod.
	 */
	public void draw(Graphics2D g, int x, int y, int x2, int y2, int GridStep, boolean Short, boolean Simulate, comp PrevSelectedComponent)
	{
		// draws all active and valid components that lie in the area
		// from x,y to x2,y2
		comp TempComponent = PrevSelectedComponent;

		for (int ix = 0; ix < Components.size(); ix++)
		{
			TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.CheckIfComponentInDrawArea(x, y, x2, y2))
			{										// draw only when Component is in visible area
				if (TempComponent.getactive() && TempComponent.getvalid())
				{
					TempComponent.draw(g, x, y, GridStep, Modifiedstate);
				}
			}
		}
	}

	public int size()
	{
		return (Components.size());
	}

	/**
	 * Deselects each component before dropping it but does not free pins. DestroyComponents is the
	 * variant that also clears the pin grid.
	 */
	public void RemoveAllComponents()
	{
		Modified = true;		// marks schematic as being modified
		Modifiedstate = true;
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);

			TempComponent.setSelected(false);
		}
		Components.removeAllElements();							// cancels all element from vector
	}

	public boolean InSchematic(comp ActComponent)
	{
		// Membership uses equals through Vector.contains.
		return (Components.contains(ActComponent));			// allows to check if Component is in schematic
	}

	// transfer all elements, which are selected in the select box to the selectschematic vector <p>
	// and mark them as selected <p>
	// the orientation of the selection rectangle may be any direction (left-boder can be righter than right-border)
	public void CheckIfComponentsInSelectBox(PietSchematic SelectSchematic, int x1, int y1, int x2, int y2)
	{
		int swap;

		if (x1 > x2)
		{
			swap = x1;
			x1 = x2;
			x2 = swap;
		}

		if (y1 > y2)
		{
			swap = y1;
			y1 = y2;
			y2 = swap;
		}

		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);

			if (TempComponent.getactive() && TempComponent.getvalid())
			{
				if (TempComponent.CheckIfComponentInSelectBox(x1, y1, x2, y2))
				{
					// Adding through addComponent marks SelectSchematic modified. Nothing checks
					// whether the component is already there, so two calls with overlapping boxes
					// add it twice.
					SelectSchematic.addComponent(TempComponent);
				}
			}
		}

		return;
	}

	/**
	 * Passes the same x and y to every component in vector order. What they mean is decided by
	 * each comp subclass.
	 */
	public void AdjustPosition(Pin[][] PinGrid, int x, int y)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.AdjustPosition(PinGrid, x, y);
		}
	}

	/**
	 * Frees the pins of every component in PinGrid but keeps the components. PlacePinsHere
	 * registers them again.
	 */
	public void RemovePinsGrid(Pin[][] PinGrid)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.RemovePinsGrid(PinGrid);
		}
	}

	/**
	 * Lets every component check its own position against the editor frame, in vector order.
	 */
	public void CheckPosition(PietEditFrame app)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.CheckPosition(app);
		}
	}

	/**
	 * Lets every component set its active state for the current actperiod and actmonth. The
	 * loaders call this once all components are in; draw, clicking and box selection then skip
	 * inactive components.
	 */
	public void CheckActive()
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.CheckActive(getactperiod(), getactmonth());
		}
	}

	// attaches the map object to the line, arc or link with the same name
	public boolean assignJMap(JMapObject mo)
	{
		// Only the first component whose type fits the map object's tag ("line", "tdbarc" or
		// "fdblink") and whose name equals the label receives the object. Later components with
		// the same name are left alone, and a false result means none matched.
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof Line && mo.getObjType().equals("line"))
			{
				Line TempLine = (Line) TempComponent;
				if (TempLine.getName().equals(mo.getLabel()))
				{
					TempLine.setmo(mo);
					return true;
				}
			}
			if (TempComponent instanceof tdb_arc && mo.getObjType().equals("tdbarc"))
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				if (TempArc.getName().equals(mo.getLabel()))
				{
					TempArc.setmo(mo);
					return true;
				}
			}

			if (TempComponent instanceof fdb_link && mo.getObjType().equals("fdblink"))
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				if (TempLink.getName().equals(mo.getLabel()))
				{
					TempLink.setmo(mo);
					return true;
				}
			}
		}
		return false;
	}

	public void setEditor(int n)
	{
		// n equal to TRANSPORT_EDITOR makes tdb components valid; any other value makes fdb
		// components valid. Components that are neither tdb_comp nor fdb_comp stay invalid in both
		// cases.
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);

			TempComponent.setvalid(false);			// all elements will be set unvalid

			if (n == PietEditFrame.TRANSPORT_EDITOR)										// with n==1 switching to tdb editor
			{
				if (TempComponent instanceof tdb_comp)		// only tdb components will be set valid
					TempComponent.setvalid(true);
			}
			else												// otherwise switching to fdb editor
			{
				if (TempComponent instanceof fdb_comp)		// only fdb components will be set valid
					TempComponent.setvalid(true);
			}
		}
	}

	/**
	 * Registers each component's pins in PinGrid, in vector order. This undoes RemovePinsGrid.
	 */
	public void PlacePinsHere(Pin[][] PinGrid)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.PlacePinsHere(PinGrid);
		}
	}

	// What component is this cursor on
	public comp CheckIfComponentClicked(int x, int y)
	{

		// Searches from the end because later components are drawn on top, so the component the
		// user sees at that point is the one returned. Returns null when nothing active and valid
		// is hit.
		for (int ix = Components.size() - 1; ix > -1; ix--)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.CheckIfComponentClicked(x, y))
			{
				return TempComponent;
			}
		}
		return null;
	}

	/**
	 * Passes the base power sref to each component's own flow setup, in vector order.
	 */
	public void SimulateSetUpFlows()
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.SimulateSetUpFlows(sref);
		}
	}

	// converts an information coded as string to a color
	protected Color StringToColor(String clr)
	{
		// Matching is exact and case-sensitive. Any other string, for example "Red" or "white",
		// falls back to red, the same colour "red" gives. The hashCode comparison only shortcuts
		// the equals test. A null clr throws at clr.hashCode().
		if ("red".hashCode() == clr.hashCode() && "red".equals(clr))
		{
			return Color.red;
		}
		else if ("green".hashCode() == clr.hashCode() && "green".equals(clr))
		{
			return Color.green;
		}
		else if ("blue".hashCode() == clr.hashCode() && "blue".equals(clr))
		{
			return Color.blue;
		}
		else if ("yellow".hashCode() == clr.hashCode() && "yellow".equals(clr))
		{
			return Color.yellow;
		}
		else    if ("pink".hashCode() == clr.hashCode() && "pink".equals(clr))
		{
			return Color.pink;
		}
		else if ("black".hashCode() == clr.hashCode() && "black".equals(clr))
		{
			return Color.black;
		}
		else if ("lightGray".hashCode() == clr.hashCode() && "lightGray".equals(clr))
		{
			return Color.lightGray;
		}
		else if ("gray".hashCode() == clr.hashCode() && "gray".equals(clr))
		{
			return Color.gray;
		}
		else
		{
			return Color.red;
		}
	}

	// converts a string from NSR-format to the string used by Piet
	protected String NsrToPiet(String clr)
	{
		// Maps an NSR class tag to the Piet class name. Unmatched tags, including tags that differ
		// only in case, give null.
		if ("NDB_gen".equals(clr))
		{
			clr = "ndb_inj";
			return clr;
		}
		else if ("NDB_node".equals(clr))
		{
			clr = "Busbar";
			return clr;
		}
		else if ("NDB_load".equals(clr))
		{
			clr = "Load";
			return clr;
		}
		else if ("NDB_line".equals(clr))
		{
			clr = "Line";
			return clr;
		}
		else if ("NDB_tran".equals(clr))
		{
			clr = "Trafo";
			return clr;
		}
		else if ("NDB_wheel".equals(clr))
		{
			clr = "fdb_link";
			return clr;
		}
		else if ("System".equals(clr))
		{
			clr = "System";
			return clr;
		}
		else
		{
			return null;
		}
	}

 /**
  * Parses the body of one "describe component <Type>" block. At "end describe" it builds the
  * component named by the type word, which is st.sval on entry, and adds it. Keys either take one
  * or two numbers from the tokenizer and skip to the end of the line, or take the rest of the line
  * straight from is. Settings keys such as sref and iniperiod write this schematic's fields
  * immediately. Returns false only for an unknown type. A number or end of file where a key is
  * expected ends the block with true and adds nothing.
  */
 public boolean LoadComponent (Pin PinGrid [][],LineNumberReader is,StreamTokenizer st) 
	throws IOException, FileFormatException
{
	int XPos = 0, YPos = 0, XPos2=0, YPos2 =0;
	// Holds at most 32 pospoly points per component; a 33rd pospoly line would index past these
	// arrays.
	int 	xpoly[]= new int[32],ypoly[]= new int[32];; 	// coodinates of poly lines
	String AuxText;			// auxiliary text
	String ComponentName = st.sval;    // Component type
	String Text=" ";
	String type="None", owner = "None", ctrla=" ",place =" ",AuxText2 =" ";
	String project = "NONE", alternative = "NONE";
	double 	un1 =0.0,un2=0.0,ur1 =0.0,ur2 =0.0, umin=0.9,umax = 1.1, sn =0.0,us =1.0,
			latitude = 0.0, longitude = 0.0, sst=0.0, smax = 0.0, sc=1.0, cost = 0.0,
			alpha = 0.0, beta = 0.0, gamma = 0.0;  // bus
	boolean verhor = true, swapPS = false, suggest = false;
	int lifetime = 0, lftype = 1, lftypes = 1;
	// The default entry and exit periods follow the horizon as it stands when this block starts.
	int entryperiod = iniperiod, exitperiod = endperiod, entrymonth = 1, exitmonth = 12 ;  // life and entry-exit periods
	int    num = 2, prio = 0, planning = 0, maxt=0, sollt = 0; // bar numero de terminales, prioridad para islas
	double pmax =0.0,pmin=0.0,qmax=0.0,qmin=0.0,p0=0.0,q0=0.0,
		   pini=0.0, qini=0.0,//Initial 
		   r1=0.0, xx1=0.0,b1=0.0, g1=0.0,len=0.0, incomep = 0.0, incomeq = 0.0, // line
		   uk = 0.0, pcu = 0.0, pfe = 0.0, i0 = 0.0, z0z1 = 0.0, r0x0 = 0.0 ; // transformer 
	double  pwheel = 0.0, qwheel = 0.0, energy =0.0; // generador - motor synch
	double ldc_T = 0.0, ldc_pmin = 0.0, ldc_pmax = 0.0; // load duration curve
	double grate = 0.0, pcontract=0.0,qcontract=0.0, zsl=0.0 ; // generator ramp rate and maximum aparent power
	String load =" ", inj=" ", currency= " " ;// dictionaries and load type
	int npoly =0;
	int nmodes =0,fmc =0,cgr = 0, ci = 0, fmf =0, ngemissions = 0; // counter for tdb_arc modes
	// Holds up to 9 emission values, filled in the order their lines appear in the block.
	double[] g_emissions = new double[9]; // array for generators emissions
	double p_fuel =0.0;
	int tdbmodes[] = new int[7]; // Modes composition of tdb_arc arrays 
	double tdbcapacity =0.0, tdblength = 0.0, tdbflujo=0.0, tdbvelocidad = 0.0;
	String tdbload = " ";
	double f_arc_emissions[] = new double [9];
	int nfarcemissions = 0;
	String region = "none";
	double f_cent_emissions[] = new double [9];
	int nfcentemissions = 0;
	double gentravelini = 0.0, arrivtravelini = 0.0, grategen = 0.0, gratearriv = 0.0;
	double f_capacity = 0.0;
	String f_unit = "m3";
	int my_f_modes = 1;
	int numpines = 26;
	double length = 0.0, flow =0.0;
	double f_inj_emissions[]  = new double [9], f_cus_emissions[] = new double [9], f_link_emissions[] = new double [9],f_sto_emissions[] = new double[9];
	int nfinjemissions = 0, nfcusemissions = 0,nflinkemissions=0,nfstoemissions =0;
	String my_f_zone = "NONE", network_flag = "NONE", con_object = "NONE", origin = "NONE";
	String f_capacity_unit = "m3";
	// 26 slots per mode-indexed array, one for each of the mode bits that mispines counts.
	double f_mode_capacity [] = new double[26], f_mode_flow[]= new double[26], 
		   consumption_grate[] =new double[26], consumption_ini[] =new double[26];
	double sto_capacity = 0.0;    
    String sto_capacity_unit = "m3";
    String fuel_type = "Crudo";
    double ini_state = 0.0, state = 0.0;
    
    
	
	// get OSName
	   OSName = System.getProperty("os.name");
	
	// Analysis  of components --- one token at a time
	while (true) {
		switch (st.nextToken()) 	{
		case (StreamTokenizer.TT_WORD):
			// Takes two numbers x and y; if the second is missing, YPos keeps its earlier value.
			// The skip loop then drops everything else up to the end-of-line token.
			if ("pos".equals(st.sval)) { 	
				if ("pos".equals(st.sval)) {
					if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						XPos= (int) st.nval;
						if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
							YPos= (int) st.nval;
						}
					}
					while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF ) { st.nextToken();}
					break;
				}				
			};
			if ("pospoly".equals(st.sval)) { 	
				if ("pospoly".equals(st.sval)) {
					if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						// npoly counts the pospoly lines read so far. Each line appends one point,
						// so the points keep file order.
						npoly++;
						xpoly [npoly-1]= (int) st.nval;
						if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
							ypoly[npoly-1] = (int) st.nval;
						}
					}
					while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF ) { st.nextToken();}
					break;
				}				
			};			
			// The tokenizer has already consumed the key and the one character after it, so with a
			// single blank separator readLine returns the whole name, spaces included. Extra
			// blanks stay at the start of Text. Reading the line this way also consumes its end,
			// so no end-of-line token follows.
			if ("Name".equals(st.sval)) { Text =is.readLine(); break; };
			// Only one word token is taken, so a system name keeps only its first word. A value
			// that starts with a digit or '-' arrives as a number and is ignored.
			if ("sysname".equals(st.sval)) { 
				if (st.nextToken()==StreamTokenizer.TT_WORD) {
					setsysname(String.valueOf(st.sval)); 
				}
				break; 
			};
			if ("project".equals(st.sval)) { 
				if (st.nextToken()==StreamTokenizer.TT_WORD) {
					project = String.valueOf(st.sval); 
				}
				break; 
			};
			if ("alternative".equals(st.sval)) { 
				if (st.nextToken()==StreamTokenizer.TT_WORD) {
					alternative = String.valueOf(st.sval); 
				}
				break; 
			};
			if ("sref".equals(st.sval)) { 
				// Numeric line values go through Double.valueOf, which accepts surrounding blanks
				// but throws NumberFormatException on anything else. That exception ends the whole
				// load.
				AuxText = is.readLine();
				sref= Double.valueOf(AuxText);
				break; 
		    };
			if ("loadfac1".equals(st.sval)) { 
				AuxText = is.readLine();
				loadfac1 = Double.valueOf(AuxText);
				break; 
		    };
			if ("loadfac2".equals(st.sval)) { 
				AuxText = is.readLine();
				loadfac2 = Double.valueOf(AuxText);
				break; 
		    };			    
			if ("intrate".equals(st.sval)) { 
				AuxText = is.readLine();
				intrate= Double.valueOf(AuxText);
				break; 
		    };
		    // A non-number after the key leaves the value unchanged. The rest of the line is
		    // skipped either way.
		    if ("iniperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		iniperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("planning".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		planning = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };		    
		    if ("endperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		endperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("actperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		actperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    // String.valueOf turns the null that readLine returns at end of file into the text
		    // "null".
		    if ("actday".equals(st.sval)) { 		    	
		    	setactday(String.valueOf(is.readLine()));
		        break;
		    };	
		    if ("actdaytype".equals(st.sval)) { 		    	
		    	setactdaytype(String.valueOf(is.readLine()));
		        break;
		    };	
		    if ("acthour".equals(st.sval)) { 		    	
		    	setacthour(String.valueOf(is.readLine()));
		        break;
		    };
		    if ("stepperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		stepperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    // Boolean.valueOf gives true only for the word true, in any letter case; any other
		    // word gives false.
		    if ("peaksim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		peaksim = Boolean.valueOf(st.sval); }
		        break;
		    };	
		    if ("meansim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		meansim = Boolean.valueOf(st.sval); }
		        break;
		    };				    
		    if ("lowsim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		lowsim = Boolean.valueOf(st.sval); }
		        break;
		    };
		    if ("customsim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		customsim = Boolean.valueOf(st.sval); }
		        break;
		    };	
		    if ("load".equals(st.sval)) { 
				load =is.readLine();
				break; 
		    };
		    if ("inj".equals(st.sval)) { 
				inj =is.readLine();
				break; 
		    };		    
		    if ("type".equals(st.sval)) { 
				type = is.readLine();
				break; 
		    };
		    // The literal text null is mapped to "None", the same default an absent owner line
		    // leaves.
		    if ("owner".equals(st.sval)) { 
				owner = is.readLine();
				if ( owner.equals("null")) {
					owner = "None";
				};
				break; 
		    };
		    if ("ctrla".equals(st.sval)) { 
				ctrla = is.readLine();
				break; 
		    };
		    if ("place".equals(st.sval)) { 
				place = is.readLine();
				break; 
		    };
		    if ("currency".equals(st.sval)) { 
				currency = is.readLine();
				break; 
		    };		    
 		    if ("ldc_T".equals(st.sval)) { 
				AuxText = is.readLine();
				ldc_T = Double.valueOf(AuxText);
				break; 
		    };
		    if ("ldc_pmax".equals(st.sval)) { 
				AuxText2 = is.readLine();
				ldc_pmax = Double.valueOf(AuxText2); 	
				break; 
		    };		    
		    if ("ldc_pmin".equals(st.sval)) { 
				AuxText2 = is.readLine();
				ldc_pmin = Double.valueOf(AuxText2); 	
				break; 
		    };		    
		    if ("un1".equals(st.sval)) { 
				AuxText = is.readLine();
				un1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("ur1".equals(st.sval)) { 
				AuxText = is.readLine();
				ur1 = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("ur2".equals(st.sval)) { 
				AuxText = is.readLine();
				ur2 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("latitude".equals(st.sval)) { 
				AuxText = is.readLine();
				latitude = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("longitude".equals(st.sval)) { 
				AuxText = is.readLine();
				longitude = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("us".equals(st.sval)) { 
				AuxText = is.readLine();
				us = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("un2".equals(st.sval)) { 
				AuxText = is.readLine();
				un2 = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("umin".equals(st.sval)) { 
				AuxText = is.readLine();
				umin = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("umax".equals(st.sval)) { 
				AuxText = is.readLine();
				umax = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("sn".equals(st.sval)) { 
				AuxText = is.readLine();
				sn = Double.valueOf(AuxText); 	
				break; 
		    };
		    // The key st fills sst, because st is already the name of the tokenizer here.
		    if ("st".equals(st.sval)) { 
				AuxText = is.readLine();
				sst = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("smax".equals(st.sval)) { 
				AuxText = is.readLine();
				smax = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("sc".equals(st.sval)) { 
				AuxText = is.readLine();
				sc = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("energy".equals(st.sval)) { 
				AuxText = is.readLine();
				energy = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("pwheel".equals(st.sval)) { 
				AuxText = is.readLine();
				pwheel = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("qwheel".equals(st.sval)) { 
				AuxText = is.readLine();
				qwheel = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("pcontract".equals(st.sval)) { 
				AuxText = is.readLine();
				pcontract = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("qcontract".equals(st.sval)) { 
				AuxText = is.readLine();
				qcontract = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("cost".equals(st.sval)) { 
				AuxText = is.readLine();
				cost = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("verhor".equals(st.sval)) { 
		    	if (st.nextToken()==StreamTokenizer.TT_WORD) {
		    		verhor = Boolean.valueOf(st.sval); 
		    	}
		     	break; 
		    };
		    if ("suggest".equals(st.sval)) { 
		    	if (st.nextToken()==StreamTokenizer.TT_WORD) {
		    		suggest = Boolean.valueOf(st.sval); 
		    	}
		     	break; 
		    };
		    if ("swapPS".equals(st.sval)) { 
		    	if (st.nextToken()==StreamTokenizer.TT_WORD) {
		    		swapPS = Boolean.valueOf(st.sval); 
		    	}
		     	break; 
		    };  
		    // Each gemissions line adds one value, up to 9 per component.
		    if ("gemissions".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					ngemissions++;
					// The int cast drops the fraction, so 2.7 is stored as 2.0. The other emission
					// lists below are read the same way.
					g_emissions [ngemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("pfuel".equals(st.sval)) { 
		    	AuxText = is.readLine();
				p_fuel = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("alpha".equals(st.sval)) { 
				AuxText = is.readLine();
				alpha = Double.valueOf(AuxText); 	
				break; 
		    };  
		    if ("beta".equals(st.sval)) { 
				AuxText = is.readLine();
				beta = Double.valueOf(AuxText); 	
				break; 
		    };  
		    if ("gamma".equals(st.sval)) { 
				AuxText = is.readLine();
				gamma = Double.valueOf(AuxText); 	
				break; 
		    };  
		    if ("grate".equals(st.sval)) { 
				AuxText = is.readLine();
				grate = Double.valueOf(AuxText); 	
				break; 
		    };	    
		    if ("pmax".equals(st.sval)) { 
				AuxText = is.readLine();
				pmax = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("pmin".equals(st.sval)) { 
				AuxText = is.readLine();
				pmin = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("p0".equals(st.sval)) { 
				AuxText = is.readLine();
				p0 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("q0".equals(st.sval)) { 
				AuxText =is.readLine();
				q0 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("qmax".equals(st.sval)) { 
				AuxText =is.readLine();
				qmax = Double.valueOf(AuxText); 
				break; 
		    };		    
		    if ("qmin".equals(st.sval)) { 
				AuxText = is.readLine();
				qmin = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("r1".equals(st.sval)) { 
				AuxText =is.readLine();
				r1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("xx1".equals(st.sval)) { 
				AuxText = is.readLine();
				xx1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("b1".equals(st.sval)) { 
				AuxText =is.readLine();
				b1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("g1".equals(st.sval)) { 
				AuxText =is.readLine();
				g1 = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("pini".equals(st.sval)) { 
				AuxText =is.readLine();
				pini = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("incomep".equals(st.sval)) { 
				AuxText =is.readLine();
				incomep = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("incomeq".equals(st.sval)) { 
				AuxText =is.readLine();
				incomeq = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("uk".equals(st.sval)) { 
				AuxText =is.readLine();
				uk = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("pcu".equals(st.sval)) { 
				AuxText =is.readLine();
				pcu = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("pfe".equals(st.sval)) { 
				AuxText =is.readLine();
				pfe = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("i0".equals(st.sval)) { 
				AuxText =is.readLine();
				i0 = Double.valueOf(AuxText); 
				break; 
		    };			    
		    if ("z0z1".equals(st.sval)) { 
				AuxText =is.readLine();
				z0z1= Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("r0x0".equals(st.sval)) { 
				AuxText =is.readLine();
				r0x0= Double.valueOf(AuxText); 	
				break; 
		    };			    
		    if ("qini".equals(st.sval)) { 
				AuxText =is.readLine();
				qini = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("len".equals(st.sval)) { 
				AuxText =is.readLine();
				len = Double.valueOf(AuxText);
				break; 
		    };
		    if ("lifetime".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		lifetime = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("lftype".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		lftype = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("lftypes".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		lftypes = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };		    		    
		    if ("prio".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		prio = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("num".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		num = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("zsl".equals(st.sval)) { 
				AuxText =is.readLine();
				zsl = Double.valueOf(AuxText);
				break; 
		    };
		    if ("maxt".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		maxt = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("sollt".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		sollt = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };		    		    		    
		    if ("entryperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		entryperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("exitperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		exitperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("entrymonth".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		entrymonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("exitmonth".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		exitmonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("entrymon".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		entrymonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("exitmon".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		exitmonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	    		    
		    if ("pos2".equals(st.sval)) { 	
				if ("pos2".equals(st.sval)) {
					if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						XPos2= (int) st.nval;
						if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
							YPos2= (int) st.nval;
						}
					}
					while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF ) { st.nextToken();}
					break;
				}				
			};	
			if ("region".equals(st.sval)) {
				region =is.readLine();
				break;
			};
			if ("tdbcapacity".equals(st.sval)) {
				AuxText =is.readLine();
				tdbcapacity = Double.valueOf(AuxText);
				break;
			};
			if ("tdblength".equals(st.sval)) {
				AuxText =is.readLine();
				tdblength = Double.valueOf(AuxText);
				break;
			};
			if ("tdbload".equals(st.sval)) {
				tdbload =is.readLine();
				break;
			};
			// Up to 7 mode values, one per line, kept in file order for the tdb_arc constructor.
			if ("mytmodes".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nmodes++;
					tdbmodes [nmodes-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			if ("gentravelini".equals(st.sval)) {
				AuxText =is.readLine();
				gentravelini = Double.valueOf(AuxText);
				break;
			};
			if ("arrivtravelini".equals(st.sval)) {
				AuxText =is.readLine();
				arrivtravelini = Double.valueOf(AuxText);
				break;
			};
			if ("grategen".equals(st.sval)) {
				AuxText =is.readLine();
				grategen = Double.valueOf(AuxText);
				break;
			};
			if ("gratearriv".equals(st.sval)) {
				AuxText =is.readLine();
				gratearriv = Double.valueOf(AuxText);
				break;
			};
			if ("tdbflujo".equals(st.sval)) {
				AuxText =is.readLine();
				tdbflujo = Double.valueOf(AuxText);
				break;
			};	
			if ("tdbvelocidad".equals(st.sval)) {
				AuxText =is.readLine();
				tdbvelocidad = Double.valueOf(AuxText);
				break;
			};	
			if ("farcemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfarcemissions++;
					// Same truncation to a whole number as for gemissions.
					f_arc_emissions [nfarcemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("fcentemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfcentemissions++;
					f_cent_emissions [nfcentemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("fcapacity".equals(st.sval)) {
				AuxText =is.readLine();
				f_capacity = Double.valueOf(AuxText);
				break;
			};
			// Takes one word token only. A missing or numeric value leaves "m3".
			if ("funit".equals(st.sval)) { 
				if (st.nextToken()== StreamTokenizer.TT_WORD) {
					f_unit= st.sval; }
				break;
			};
			if ("myfmodes".equals(st.sval)) { 
				if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
					my_f_modes = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			if ("numpines".equals(st.sval)) {
				AuxText =is.readLine();
				numpines = (int) st.nval;
				break;
			};	
			if ("length".equals(st.sval)) {
				AuxText =is.readLine();
				length = Double.valueOf(AuxText);
				break;
			};
			if ("flow".equals(st.sval)) {
				AuxText =is.readLine();
				flow = Double.valueOf(AuxText);
				break;
			};		
			if ("fueltype".equals(st.sval)) {
				fuel_type =is.readLine();
				break;
			};			
			if ("myfzone".equals(st.sval)) {
				my_f_zone = is.readLine();
				break;
			};
			if ("networkflag".equals(st.sval)) {
				network_flag = is.readLine();
				break;
			};
			if ("conobject".equals(st.sval)) {
				con_object = is.readLine();
				break;
			};
			// Takes one word token only. Anything else leaves "NONE".
			if ("origin".equals(st.sval)) {
				if (st.nextToken()== StreamTokenizer.TT_WORD) {
					origin= st.sval; }
				break;
			};
			if ("fcapacityunit".equals(st.sval)) {
				f_capacity_unit = is.readLine();
				break;
			};
			if ("fmodecapacity".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					fmc++;
					// Unlike the emission lists, the full double value is kept. Up to 26 values
					// are allowed.
					f_mode_capacity [fmc-1]= st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			if ("consumptiongrate".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					cgr++;
					consumption_grate [cgr-1]= st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			if ("consumptionini".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					ci++;
					consumption_ini [ci-1]= st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };							
			if ("stocapacity".equals(st.sval)) {
				AuxText =is.readLine();
				sto_capacity = Double.valueOf(AuxText);
				break;
			};
			if ("stocapacityunit".equals(st.sval)) {
				sto_capacity_unit = is.readLine();
				break;
			};
			if ("inistate".equals(st.sval)) {
				AuxText =is.readLine();
				ini_state = Double.valueOf(AuxText);
				break;
			};
			if ("finjemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfinjemissions++;
					f_inj_emissions[nfinjemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("fcusemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfcusemissions++;
					f_cus_emissions[nfcusemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			 if ("flinkemissions".equals(st.sval)) { 	
			    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						nflinkemissions++;
						f_link_emissions[nflinkemissions-1]= (int) st.nval;
					}	        
			        // read end of line
			        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
			        break;
			 };
			  if ("fstoemissions".equals(st.sval)) { 	
			    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						nfstoemissions++;
						f_sto_emissions[nfstoemissions-1]= (int) st.nval;
					}	        
			        // read end of line
			        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
			        break;
			  };
		    // Only "end describe" closes the block. "end" followed by any other token is dropped
		    // and parsing continues.
		    if ("end".equals(st.sval)) {
		      st.nextToken();
		      if (st.ttype == StreamTokenizer.TT_WORD
		          && "describe".equals(st.sval)) {
		        // System needs no object, because its keys were already written into this
		        // schematic's fields. tdbarc, tdbnode and tdbcentroid resolve tdbload through
		        // getTdbLoad, so a load that is not yet in the schematic becomes "NONE". fdbcust
		        // and fdbinjection take their pin count from mispines(my_f_modes).
		        if ("System".equals(ComponentName)) {
		          }
		        else  if ("fdblink".equals(ComponentName)) { addComponent (new fdb_link(PinGrid, XPos,YPos,XPos2,YPos2,Text,type,owner,cost,lifetime,entryperiod,exitperiod,xpoly,ypoly,npoly,f_capacity,f_unit,my_f_modes,length,fuel_type,f_link_emissions)); }
		        else  if ("fdbcust".equals(ComponentName)) { addComponent (new fdb_cust(PinGrid, mispines(my_f_modes), XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,my_f_zone,consumption_grate,consumption_ini,my_f_modes,network_flag,con_object,f_cus_emissions)); }
		        else  if ("fdbinjection".equals(ComponentName)) { addComponent (new fdb_injection(PinGrid, mispines(my_f_modes), XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,origin,f_capacity,my_f_modes,f_capacity_unit,f_mode_capacity,f_inj_emissions)); }
		        else  if ("fdbstorage".equals(ComponentName)) { addComponent (new fdb_storage(PinGrid, XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,sto_capacity,sto_capacity_unit,fuel_type,ini_state,f_sto_emissions)); }
		        else  if ("tdbarc".equals(ComponentName)) { addComponent (new tdb_arc(PinGrid, XPos,YPos,XPos2,YPos2,Text,type,owner,cost,lifetime,entryperiod,exitperiod,xpoly,ypoly,npoly,tdbcapacity,tdbmodes,tdblength, getTdbLoad(tdbload),tdbflujo,tdbvelocidad,f_arc_emissions)); }
		        else  if ("tdbnode".equals(ComponentName)) { addComponent (new tdb_node(PinGrid, XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,getTdbLoad(tdbload))); }
		        else  if ("tdbcentroid".equals(ComponentName)) { addComponent (new tdb_centroid(PinGrid, XPos, YPos, Text, type,owner, cost,lifetime,entryperiod, exitperiod,latitude, longitude,getTdbLoad(tdbload), gentravelini, arrivtravelini, grategen, gratearriv,f_cent_emissions,region)); }
		        else  if ("Caption".equals(ComponentName)) { addComponent(new Caption(XPos, YPos, Text,entryperiod, exitperiod, entrymonth,exitmonth, owner)); }
		        else  {
		          // An unknown type makes the caller mark the schematic as possibly corrupt. The
		          // values gathered for this block are dropped.
		          System.out.println("@: Possible Error with Component Name: "+ComponentName+"("+st.sval+")");
		          return false;
		        }
		        return true; //All ok end
		      }
		    } //end branching componet name end
				break;
		// End-of-line tokens between keys are ignored.
		case (StreamTokenizer.TT_EOL):
			break;
		default:
			// numbers and end of file finish the component
			return true;
		}
		;
	}
   }

// Component parsing from a tokenized input stream and the startup loading of schematic
// data from the database.
    // Counts the set bits among the lowest 26 bits of the mode mask
    public int mispines( int fmodes ){
        int aux,i;
        int pins=0;

        
           // For i below 26, (int)Math.pow(2, i) equals 1<<i, so the loop counts the set bits
           // among bits 0 to 25. Example: fmodes 11 (binary 1011) has bits 0, 1 and 3 set and
           // gives 3. Bits 26 and higher, the sign bit included, are not counted.
           for(i=0; i< 26; i++){
              aux=fmodes&((int)Math.pow(2,i ));
              if(aux!=0) pins++;
              
           }
         
        
      
        return pins;

    }

    /**
     * Reads one OBJECT block of a uod result file and applies part of it to this schematic. Values
     * collect in locals until the END keyword. Then a System block stores the negated fitnes, an
     * ndb_inj held in the TempComponent field receives voltage, angle, power and spot prices, and
     * every other case returns false. ComponentName plays no part in the lookup, so the component
     * to update must already be in TempComponent.
     */
    public boolean ModComponent(BufferedReader is, StreamTokenizer st, String ClassName, String ComponentName) throws java.io.IOException, FileFormatException {

        String Text="",type="",owner="",AuxText="";
        double ldc_T=0,ldc_pmin=0,ldc_pmax=0,un1=0,un2=0,un3=0,smax=0,sc=1.0,cost=0,alpha=0,beta=0,gamma=0;
        boolean verhor=true;
        boolean swapPS=false;
        int lifetime=0;
        int entryperiod=0;
        int num=0;
        double pmax=0,pmin=0,qmax=0,qmin=0,p0=0,q0=0,p=0,q=0;
        double r1=0,xx1=0,b1=0,g1=0,len=0,spotp=0,spotq=0,incomep=0,incomeq=0;
        double uk=0,pcu=0,pfe=0,i0=0,z0z1=0,r0x0=0,pwheel=0,qwheel=0,pcontract=0,qcontract=0,unserp=0,unserq=0;
        double p12=0,q12=0,p21=0,q21=0,price=0,delta1=0,delta2=0,delta3=0,fitnes=0;

        String inj="",load="";
        ndb_inj ActInj=null;
        Line ActLine=null;
        fdb_link ActContract=null;
        int npoly=0,nmodes=0;
        
        
        OSName =System.getProperty("os.name");

        // Translates the NSR class tag. An unknown tag gives null here.
        ClassName=NsrToPiet(ClassName);

       while(true){

            switch (st.nextToken()) {
                // Unlike LoadComponent, blank lines are skipped with continue, before the default
                // branch can end the block.
                case StreamTokenizer.TT_EOL:   continue;
                case StreamTokenizer.TT_WORD:

                    if ( "load".equals(st.sval) ) {
                        load = is.readLine(); //Leemos el resto de la l\u00EDnea
                    } else if ( "inj".equals(st.sval) ) {
                        inj = is.readLine(); //Leemos el resto de la l\u00EDnea
                    
                    } else if ( "type".equals(st.sval) ) {
                        type = is.readLine(); //Leemos el resto de la l\u00EDnea
                    }
                    else if ( "owner".equals(st.sval) ) {
                        owner = is.readLine(); //Leemos el resto de la l\u00EDnea
                        
                    }
                    else if ( "u1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        un2=Double.valueOf(AuxText).doubleValue();
                    }

                    else if ( "u2".equals(st.sval) ) {
                        AuxText= is.readLine();
                        un3=Double.valueOf(AuxText).doubleValue();
                    } 
                    else if ( "delta1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        delta2 =Double.valueOf(AuxText).doubleValue();

                    } else if ( "delta2".equals(st.sval) ) {
                        AuxText= is.readLine();
                        delta3 =Double.valueOf(AuxText).doubleValue();
                    }
                   else if ( "U".equals(st.sval) ) {
                        AuxText= is.readLine();
                        un2 =Double.valueOf(AuxText).doubleValue();
                    }          
                   else if ( "delta".equals(st.sval) ) {
                        AuxText= is.readLine();
                        delta2 =Double.valueOf(AuxText).doubleValue();
                    }         
                 
                    else if ( "smax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        smax =Double.valueOf(AuxText).doubleValue();
                    }                         
                    else if ( "pwheel".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pwheel =Double.valueOf(AuxText).doubleValue();                    
                    }
                    else if ( "qwheel".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qwheel =Double.valueOf(AuxText).doubleValue();
                    }else if ( "pcontract".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pcontract =Double.valueOf(AuxText).doubleValue();

                    }else if ( "qcontract".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qcontract =Double.valueOf(AuxText).doubleValue();
                    }
                    else if ( "cost".equals(st.sval) ) {
                        AuxText= is.readLine();
                        cost =Double.valueOf(AuxText).doubleValue();
                    }else if ( "price".equals(st.sval) ) {
                        AuxText= is.readLine();
                        price =Double.valueOf(AuxText).doubleValue();
                    }else if ( "verhor".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_WORD ) {
                            verhor = Boolean.valueOf(st.sval).booleanValue();
                        }
                    }
                     else if ( "swapPS".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_WORD ) {
                            swapPS = Boolean.valueOf(st.sval).booleanValue();
                        }
                    }
                    else if ( "ldc_T".equals(st.sval) ) {
                        AuxText= is.readLine();
                        ldc_T =Double.valueOf(AuxText).doubleValue();
                    } else if ( "ldc_pmax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        ldc_pmax =Double.valueOf(AuxText).doubleValue();
                    } else if ( "ldc_pmin".equals(st.sval) ) {
                        AuxText= is.readLine();
                    }else if ( "alpha".equals(st.sval) ) {
                        AuxText= is.readLine();
                        alpha =Double.valueOf(AuxText).doubleValue();
                    }else if ( "beta".equals(st.sval) ) {
                        AuxText= is.readLine();
                        beta =Double.valueOf(AuxText).doubleValue();
                    }else if ( "gamma".equals(st.sval) ) {
                        AuxText= is.readLine();
                        gamma =Double.valueOf(AuxText).doubleValue();
                    }else if ( "pmax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pmax =Double.valueOf(AuxText).doubleValue();
                    }else if ( "pmin".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pmin =Double.valueOf(AuxText).doubleValue();
                    }else if ( "qmax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qmax =Double.valueOf(AuxText).doubleValue();                        
                    }
                    else if ( "unser_p".equals(st.sval) ) {
                        AuxText= is.readLine();
                        unserp =Double.valueOf(AuxText).doubleValue();
                    }
                    else if ( "unser_q".equals(st.sval) ) {
                        AuxText= is.readLine();
                        unserq =Double.valueOf(AuxText).doubleValue();                                            
                    }else if ( "qmin".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qmin =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p12".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p12 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q12".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q12 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p21".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p21 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q21".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q21 =Double.valueOf(AuxText).doubleValue();

                    }else if ( "r1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        r1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "xx1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        xx1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "b1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        b1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "g1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        g1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p0 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q0 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q =Double.valueOf(AuxText).doubleValue();
                    }else if ( "incomep".equals(st.sval) ) {
                        AuxText= is.readLine();
                        incomep =Double.valueOf(AuxText).doubleValue();
                    }else if ( "incomeq".equals(st.sval) ) {
                        AuxText= is.readLine();
                        incomeq =Double.valueOf(AuxText).doubleValue();
                    }else if ( "spotp".equals(st.sval) ) {
                        AuxText= is.readLine();
                        spotp =Double.valueOf(AuxText).doubleValue();
                    }else if ( "spotq".equals(st.sval) ) {
                        AuxText= is.readLine();
                        spotq =Double.valueOf(AuxText).doubleValue();
                    }else if ( "uk".equals(st.sval) ) {
                        AuxText= is.readLine();
                        uk =Double.valueOf(AuxText).doubleValue();

                    }else if ( "pcu".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pcu =Double.valueOf(AuxText).doubleValue();

                    } else if ( "pfe".equals(st.sval)) {
                        AuxText= is.readLine();
                        pfe =Double.valueOf(AuxText).doubleValue();
                    } else if ( "i0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        i0 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "z0z1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        z0z1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "r0x0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        r0x0 =Double.valueOf(AuxText).doubleValue();


                    }else if ( "q0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q0 =Double.valueOf(AuxText).doubleValue();

                    }else if ( "fitnes".equals(st.sval) ) {
                        AuxText= is.readLine();
                        fitnes =Double.valueOf(AuxText).doubleValue();

                    }else if ( "len".equals(st.sval) ) {
                        AuxText= is.readLine();
                        len =Double.valueOf(AuxText).doubleValue();



                      } else if ( "lifetime".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_NUMBER ) {
                            lifetime = (int)st.nval;
                        }
                        // The tokenizer reports line ends as TT_EOL, which equals '\n', so this
                        // loop stops at the end of the line just like the TT_EOL loops in
                        // LoadComponent.
                        while ((st.ttype != '\n') && (st.ttype != StreamTokenizer.TT_EOF)){ st.nextToken();}
                    } else if ( "num".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_NUMBER ) {
                            num = (int)st.nval;
                        }
                        while ((st.ttype != '\n') && (st.ttype != StreamTokenizer.TT_EOF)){ st.nextToken();}



                     } else if ( "entryperiod".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_NUMBER ) {
                            entryperiod = (int)st.nval;
                        }
                        while ((st.ttype != '\n') && (st.ttype != StreamTokenizer.TT_EOF)){ st.nextToken();}



                    } else if ( "END".equals(st.sval) ){

                        if(ClassName.equals("System")){
                            
                            // The stored fitnes is the negated file value; for example, 12.5
                            // becomes -12.5.
                            setfitnes(-fitnes);

                        }
 
                        else if (TempComponent instanceof ndb_inj) {
                            ActInj= (ndb_inj)TempComponent;
                            
                            try{
                             // u1 comes relative to the injection's own un1 and is scaled back;
                             // for example, 0.98 with an un1 of 220 gives 215.6. p and q are
                             // scaled by sref in the same way, so 0.5 with sref 100 gives 50.
                             ActInj.setun2(un2*ActInj.getun1());
                            
                            ActInj.setdelta2(delta2);
                            
                            ActInj.setp(p*sref);
                            ActInj.setq(q*sref);
            
                            ActInj.setspot_p(spotp);
                            ActInj.setspot_q(spotq);                                                                       

                            }catch (Exception e){
                                 message = e.toString();
                                  String[] DlgButtons = {"OK"};
                                  // A failure while applying the values is shown in a dialog
                                  // instead of being thrown, and the method still returns true.
                                  new SimpleDialog(DeepEdit.frame,"Reading Injection information", message,DlgButtons, 1,0, 0,1);


                              }        

                          }

                        else {
                            // Blocks of other classes count as not applied, and ModSchematic then
                            // flags the file as possibly corrupt.
                            return false;
                        }

                        return true;

                    } else {
                        // Instead of returning, we must IGNORE this component
                        continue;
                    }
                    break;
                default: {
                    // A number or end of file where a key is expected ends the block as a success,
                    // as in LoadComponent.
                    return true;
                }
            }

        }

    }

   /**
    * Builds a schematic from the open connection PietEditFrame.con. selectDB reads each table in a
    * fixed order, and a progress window advances between tables. selectDB builds components only
    * for the fuel and transport tables, so the System and Caption queries are iterated but add
    * nothing. Afterwards the schematic is marked unmodified, and CheckActive sets active states
    * for the default actperiod, since no row read here changes it. An SQLException from any query
    * ends the constructor.
    */
   PietSchematic(Pin[][] PinGrid) throws Exception  {
        this();
        LaunchProgressFrame loadLaunchFrame = null;
        boolean SchematicCorrupt=false;
        String query=""; 

        loadLaunchFrame = new LaunchProgressFrame("Loading ODBC Database: ",16L);
        loadLaunchFrame.show();
        if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
  
       query="SELECT  * FROM System";
       selectDB(PinGrid,"System", query); //ODBC function

       loadLaunchFrame.WindowLabel.setText( "Loading System Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM Caption";
       selectDB(PinGrid,"Caption", query); //ODBC function

        loadLaunchFrame.WindowLabel.setText( "Loading Comments Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM fdb_injection";
       selectDB(PinGrid,"fdb_injection", query);

       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Injection Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM fdb_cust";
       selectDB(PinGrid,"fdb_cust", query);
      
       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Customer Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }  

       query="SELECT  * FROM fdb_storage";
       selectDB(PinGrid,"fdb_storage", query);

       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Storage Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM fdb_link";
       selectDB(PinGrid,"fdb_link", query);
       
       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Link Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }      
       query="SELECT  * FROM tdb_arc";
       selectDB(PinGrid,"tdb_arc", query);
       
       loadLaunchFrame.WindowLabel.setText( "Loading Arc Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
      
       query="SELECT  * FROM tdb_node";
       selectDB(PinGrid,"tdb_node", query);

       loadLaunchFrame.WindowLabel.setText( "Loading  Transport Node Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }

       query="SELECT  * FROM tdb_centroid";
       selectDB(PinGrid,"tdb_centroid", query);
       
       loadLaunchFrame.WindowLabel.setText( "Loading Transport Centroid Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }                  
       
       loadLaunchFrame.dispose();
       loadLaunchFrame = null;
      
       // Freshly loaded data counts as unmodified SQL-state data that still needs redrawing in the
       // visual mode.
       Modified=false;
       Modifiedstate=true;
       changeGIS=true;
       CheckActive();       
       if( SchematicCorrupt ){

            
           String[] DlgButtons = {"OK"};

           if( accuse1 )
            System.out.println("@say: #3");
           message="Unknown data in schematic. Schematic could be corrupt.";

           new SimpleDialog(DeepEdit.frame,"Loading Database schematic", message,DlgButtons, 1,0, 0,2);
        }

    }

/*
Representation and operations for schematic.
*/
	/**
	 * Loads the components returned by the query and adds them to the schematic.
	 * @param ComponentName the component table the query reads from
	 * @param query java.lang.String
	 */
	void selectDB(Pin[][] PinGrid, String ComponentName, String query) throws SQLException {
	// These arrays are refilled for every row, and the same array objects are passed to each
	// constructor call.
	int xpoly[] = new int[32];
	int ypoly[] = new int[32];
	int npoly = 0;
	int ix = 0;
	int mytmodes[] = new int[7];
	double gemissions[] = new double[9];
	double finjemissions[] = new double[9];
	double fcusemissions[] = new double[9];
	double flinkemissions[] = new double[9];
	double fstoemissions[] = new double[9];
	double farcemissions[] = new double[9];
	double fcentemissions[] = new double[9];
	double consumption_grate[] = new double[26];
	double consumption_ini[] = new double[26];
	double fmodecapacity[] = new double[26];

		// Uses a Statement on the shared connection PietEditFrame.con. The statement and its
		// result set are closed after the last row.
		Statement stmt = PietEditFrame.con.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		boolean more = rs.next();
		// An empty result prints a note and returns at once.
		if (!more) {System.out.println("No " + ComponentName + " found.");return;}
		// Every row is tested against each table name. Only the branch that matches ComponentName
		// runs, so one call builds components of one type.
		while(more) {
  			if ("fdb_injection".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				int fmodsI = rs.getInt("myfmodes");
				// Per-mode columns are numbered from 1, fmodecapacity1 to fmodecapacity26; the
				// emission columns run from finjemissions1 to finjemissions9.
				for (int i =0; i<26; i++) fmodecapacity[i] = rs.getDouble("fmodecapacity"+(String.valueOf(i+1)));
				for (int i =0; i<9; i++) finjemissions[i] = rs.getDouble("finjemissions"+(String.valueOf(i+1)));
    			// The pin count comes from the mode mask through mispines, as in LoadComponent;
    			// for example, myfmodes 5 gives 2 pins.
    			fdb_injection Injection = new fdb_injection(PinGrid, mispines(fmodsI),
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getDouble("latitude"),
   	             			rs.getDouble("longitude"),
   	             			nb (rs.getString("origin")),
   	             			rs.getDouble("fcapacity"), fmodsI,
   	             			nb (rs.getString("fcapacityunit")),
   	             			fmodecapacity,finjemissions);
    			addComponent(Injection);
   			}

 			if ("fdb_storage".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				for (int i =0; i<9; i++) fstoemissions[i] = rs.getDouble("fstoemissions"+(String.valueOf(i+1)));
    			fdb_storage Storage = new fdb_storage(PinGrid,
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb(rs.getString("type")),
   	             			nb(rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getDouble("latitude"),
   	             			rs.getDouble("longitude"),
   	             			rs.getDouble("stocapacity"),
   	             			nb (rs.getString("stocapacityunit")),
   	             			nb (rs.getString("fueltype")),
   	             			rs.getDouble("inistate"),fstoemissions);
    			addComponent(Storage);
   			}

			if ("fdb_cust".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				int fmodsI = rs.getInt("myfmodes");
				// The two consumption arrays are filled from their 26 numbered column pairs in the
				// same pass.
				for (int i =0; i<26; i++) {
					consumption_grate[i] = rs.getDouble("consumptiongrate"+(String.valueOf(i+1)));
					consumption_ini[i] = rs.getDouble("consumptionini"+(String.valueOf(i+1)));
				}
				for (int i =0; i<9; i++) fcusemissions[i] = rs.getDouble("fcusemissions"+(String.valueOf(i+1)));
    			fdb_cust Customer = new fdb_cust(PinGrid, mispines(fmodsI),
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getDouble("latitude"),
   	             			rs.getDouble("longitude"),
   	             			nb (rs.getString("myfzone")),
   	             			consumption_grate, consumption_ini, fmodsI,
   	             			nb (rs.getString("networkflag")),
							nb (rs.getString("conobjet")),fcusemissions);
    			addComponent(Customer);
   			}

 			if ("tdb_node".equals(ComponentName))
   			{
				// The name is used as stored, without the nb cut applied to names from the other
				// tables.
				String Name = rs.getString("Name");
   				tdb_node Node = new tdb_node(PinGrid,
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb(rs.getString("type")),
   	             			nb(rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getDouble("latitude"),
   	             			rs.getDouble("longitude"),getTdbLoad(nb(rs.getString("tdbload"))));
    			addComponent(Node);
   			}

 			if ("tdb_centroid".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				for (int i =0; i<9; i++) fcentemissions[i] = rs.getDouble("fcentemissions"+(String.valueOf(i+1)));
    			tdb_centroid Centrocs = new tdb_centroid(PinGrid,
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getDouble("latitude"),
   	             			rs.getDouble("longitude"),getTdbLoad(nb(rs.getString("tdbload"))),
   	             			rs.getDouble("gentravelini"),
   	             			rs.getDouble("arrivtravelini"),
   	             			rs.getDouble("grategen"),
   	             			rs.getDouble("gratearriv"),fcentemissions,rs.getString("region"));
    			addComponent(Centrocs);
   			}

			if ("fdb_link".equals(ComponentName))
   			{
   				// numpoly decides how many pospolyx/pospolyy column pairs are read. The arrays
   				// hold at most 32 points.
   				npoly = rs.getInt("numpoly"); // how many segments
				String Name = nb (rs.getString("Name"));
				for (ix=0;ix<npoly;ix++)  // read in the points
				{
					xpoly[ix]=rs.getInt("pospolyx"+String.valueOf(ix+1));
					ypoly[ix]=rs.getInt("pospolyy"+String.valueOf(ix+1));
				}
				for (int i =0; i<9; i++) flinkemissions[i] = rs.getDouble("flinkemissions"+(String.valueOf(i+1)));
   				fdb_link Linko = new fdb_link(PinGrid, rs.getInt("XPos"), rs.getInt("YPos"),
   	             			rs.getInt("XPos2"), rs.getInt("YPos2"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"),rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"),xpoly,ypoly,npoly,
   	             			rs.getDouble("fcapacity"),nb (rs.getString("funit")),
   	             			rs.getInt("myfmodes"),rs.getDouble("length"),nb (rs.getString("fueltype")),
   	             			flinkemissions);
    			addComponent(Linko);
   			}

			if ("tdb_arc".equals(ComponentName))
   			{
   				npoly = rs.getInt("numpoly"); // how many segments
				String Name = nb (rs.getString("Name"));
				for (ix=0;ix<npoly;ix++)  // read in the points
				{
					xpoly[ix]=rs.getInt("pospolyx"+String.valueOf(ix+1));
					ypoly[ix]=rs.getInt("pospolyy"+String.valueOf(ix+1));
				}
				// Seven mode columns, mytmodes1 to mytmodes7, one per array slot.
				for (ix=0;ix<7;ix++) mytmodes[ix] = rs.getInt("mytmodes"+String.valueOf(ix+1));
				for (int i =0; i<9; i++) farcemissions[i] = rs.getDouble("farcemissions"+(String.valueOf(i+1)));

      			tdb_arc Arco = new tdb_arc(PinGrid,rs.getInt("XPos"), rs.getInt("YPos"),
   	             			rs.getInt("XPos2"), rs.getInt("YPos2"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"),rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"),xpoly,ypoly,npoly,
   	             			rs.getDouble("tdbcapacity"),mytmodes,
   	   	             		rs.getDouble("tdblength"),getTdbLoad(nb(rs.getString("tdbload"))),
   	   	             		rs.getDouble("tdbflujo"),rs.getDouble("tdbvelocidad"),farcemissions);
      			addComponent(Arco);
   			}

			// Advances the cursor. The loop ends when the result set has no further rows.
			more = rs.next();
		}
		rs.close();
  		stmt.close();
	}

	/**
	 * Cuts the string at its first blank.
	 * @return java.lang.String
	 * @param TS java.lang.String
	 */
	public String nb(String TS) {
	// Examples: "Gas Field" gives "Gas"; " Gas" gives the empty string because the first blank is
	// at index 0; null and "" come back unchanged. Only the space character counts as a blank.
	if (TS == null)
		return TS;
	int in = TS.indexOf(" ");
	if ((TS.length() > 0) && (in >= 0))
		return TS.substring(0,in);
	else return TS;
	}

	/**
	@param iss the stream from which the schematic will be loaded
	@param linenumero the number of lines shown by the progress bar
	@exception IOException propagates exceptions from reading the stream
	@exception FileFormatException if the stream is not a schematic file format
	*/
	PietSchematic(Pin[][] PinGrid, InputStream iss, long linenumero) throws IOException, FileFormatException {
		// Reads a Piet text schematic. "version" lines are parsed and skipped. Each "describe
		// component <Type>" line hands the rest of its block to LoadComponent. Any other word
		// marks the file as possibly corrupt but does not stop reading. A number at the start of a
		// line, or end of file, leaves the loop; the stream is closed, and for a number a
		// FileFormatException is thrown.
		this();
		int FileVersionHigh = 0;
		int FileVersionLow = 0;
		boolean SchematicCorrupt = false;
		LaunchProgressFrame loadLaunchFrame = null;
		LineNumberReader is = new LineNumberReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);
		loadLaunchFrame = new LaunchProgressFrame("Loading File: " , linenumero);
		loadLaunchFrame.show();        // launch the progress bar while we load the file.
		st.eolIsSignificant(true);
		// Text from # to the end of the line is ignored, which also hides the "# PietEdit file"
		// header that Save writes.
		st.commentChar('#');
		// '/' is made ordinary so it no longer starts a comment, as it does by default. '_', ':'
		// and '-' may appear inside words, so keys such as ldc_T stay whole. A token that starts
		// with a digit or '-' is still read as a number, because the tokenizer tests for numbers
		// before words.
		st.ordinaryChar('_');
		st.ordinaryChar('/');
		st.wordChars('_','_');
		st.wordChars(':',':');		// range 
		st.wordChars(45,45);			// -
		st.wordChars(48,57);			// digits
		st.eolIsSignificant(true);
		st.parseNumbers();
		while(true) {
			// Progress follows the reader's current line number. The window was sized to
			// linenumero lines.
			if (loadLaunchFrame != null)
				loadLaunchFrame.updateProgress(is.getLineNumber());
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					if("version".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
							FileVersionHigh = (int)st.nval;
							if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
								FileVersionLow = (int)st.nval;
							}
						}
						while((st.ttype != StreamTokenizer.TT_EOL) && (st.ttype != StreamTokenizer.TT_EOF)) {
							st.nextToken();
						}
						break;
					}
					if("describe".equals(st.sval)) {
						// The type word is left in st.sval, and LoadComponent reads it on entry as
						// the component type, so no token may be consumed in between.
						if(st.nextToken() == StreamTokenizer.TT_WORD && "component".equals(st.sval)) {
							if(st.nextToken() == StreamTokenizer.TT_WORD) {
								// A false result, meaning an unknown type, only flags the file;
								// loading continues with the next block.
								if(!LoadComponent(PinGrid, is, st)) SchematicCorrupt = true;
							}
						}
						break;
					}
					// unrecognized line
					SchematicCorrupt = true;
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				// A number at the start of a line ends reading just as end of file does, but only
				// true end of file counts as success.
				default:
					is.close();
					loadLaunchFrame.dispose();
					loadLaunchFrame = null;
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
						// A freshly read file counts as unmodified SQL-state data. CheckActive
						// then sets each component's active flag for the actperiod read from the
						// System block.
						Modified = false;
						Modifiedstate = true;
						changeGIS = true;			// now visual
						CheckActive();
						// Corruption is reported in a dialog after loading, and the components
						// read so far stay in the schematic.
						if	(SchematicCorrupt) {
							String[] DlgButtons = {"OK"};
							if (accuse1) System.out.println("@say: #1");
							message = "@: Unknown data in schematic. Schematic could be corrupt.";
							new SimpleDialog(DeepEdit.frame, "Loading schematic", message, DlgButtons, 1, 0, 0, 2);
						}
						return;
					}
			}
		}
	}

	/**
	@param iss the stream from which the schematic will be loaded
	@exception IOException propagates exceptions from reading the stream
	@exception FileFormatException if the stream is not a schematic file format
	*/
	PietSchematic(Pin[][] PinGrid, InputStream iss) throws IOException, FileFormatException {
		// Same reading loop as the constructor above, without the progress window; only the marker
		// and dialog texts differ.
		this();
		int FileVersionHigh = 0;
		int FileVersionLow = 0;
		boolean SchematicCorrupt = false;
		LineNumberReader is = new LineNumberReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);
		st.commentChar('#');
		st.ordinaryChar('_');
		st.ordinaryChar('/');
		st.wordChars('_','_');
		st.wordChars(45,45);
		st.wordChars(':',':');		//range
		st.wordChars(48, 57);
		st.eolIsSignificant(true);
		st.parseNumbers();
		while(true) {
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					if("version".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
							FileVersionHigh = (int)st.nval;
							if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
								FileVersionLow = (int)st.nval;
							}
						}
						while((st.ttype != StreamTokenizer.TT_EOL) && (st.ttype != StreamTokenizer.TT_EOF)) {
							st.nextToken();
						}
						break;
					}
					if("describe".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_WORD && "component".equals(st.sval)) {
							if(st.nextToken() == StreamTokenizer.TT_WORD) {
								if(!LoadComponent(PinGrid, is, st)) SchematicCorrupt = true;
							}
						}
						break;
					}
					// unrecognized line
					SchematicCorrupt = true;
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				default:
					is.close();
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
						Modified = false;
						Modifiedstate = true;
						changeGIS = true;			// now visual
						CheckActive();
						if	(SchematicCorrupt) {
							String[] DlgButtons = {"OK"};
							if (accuse1) System.out.println("@say: #2");
							message = "Unknown data in schematic. Schematic could be corrupt.";
							new SimpleDialog(DeepEdit.frame, "Loading schematic", message, DlgButtons, 1, 0, 0, 2);
						}
						return;
					}
			}
		}
	}

	/**
	 * Load/fill a schematic
	 */
	public void ModSchematic(InputStream iss) throws IOException, FileFormatException {
		// Applies a uod result file to the existing schematic. Each "OBJECT <ClassName> <name>"
		// block goes to ModComponent, "version" lines are skipped, and any other word flags the
		// file. Unlike the loaders, it adds no components, sets Modifiedstate to false, and does
		// not call CheckActive.
		int FileVersionHigh = 0;
		int FileVersionLow = 0;
		String ClassName = null;
		String componentName = null;
		boolean SchematicCorrupt = false;
		int c;
		String Text = "";
		BufferedReader is = new BufferedReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);

		OSName = System.getProperty("os.name");
		// The default tokenizer already parses numbers. These calls let '_', '-' and ':' join
		// words, and make '/' ordinary so it no longer starts comments.
		st.ordinaryChar('_');
		st.ordinaryChar('-');
		st.ordinaryChar('/');
		st.wordChars(45,45);
		st.wordChars(58,58);		// :
		st.wordChars('_','_');
		st.commentChar('#');
		st.eolIsSignificant(true);
		while(true) {
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					if("version".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
							FileVersionHigh = (int)st.nval;
							if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
								FileVersionLow = (int)st.nval;
							}
						}
						while((st.ttype != StreamTokenizer.TT_EOL) && (st.ttype != StreamTokenizer.TT_EOF)) {
							st.nextToken();
						}
						break;
					}
					if("OBJECT".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_WORD) {
							ClassName = st.sval;
						}
						componentName = "";
						// the rest of the line, read straight from the reader, is the component name
						while((c = is.read()) != '\n' && c != -1) {
							componentName += (char)c;
						}
						// drop the trailing carriage return on Windows
						if ((OSName.equals("Windows 95")) || (OSName.equals("Windows NT")))
							componentName = componentName.substring(0,componentName.length()-1);

						// The name was read straight from is, which the tokenizer shares, so the
						// tokenizer continues with the block's first key line.
						if(!ModComponent(is, st, ClassName, componentName)) {
							System.out.println(" SchematicCorrupt a: " + ClassName + " " + componentName);
							SchematicCorrupt = true;
						}
						break;
					}
					// unrecognized line
					System.out.println(" SchematicCorrupt b: " + ClassName + " " + componentName);
					SchematicCorrupt = true;
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				default:
					iss.close();
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
Modified = false;
Modifiedstate = false;			// this is a uod file
changeGIS = true;					// redraw in non VIS-modus necessary
						if	(SchematicCorrupt) {
							String[] DlgButtons = {"OK"};
							message = "Unknown data in uod file. Schematic could be corrupt.";
							new SimpleDialog(DeepEdit.frame, "Loading schematic", message, DlgButtons, 1, 0, 0, 2);
						}
						return;
					}
			}
		}
	}

	/**
	 * Checks the output of the external simulation for an error.
	 */
	public boolean verifyresult(InputStream iss) throws IOException, FileFormatException {
		// Scans an external tool's output for the word "Error". The first one opens a dialog,
		// closes iss and returns false. Reaching end of file returns true. A number token also
		// leaves the loop through the default branch; because that is not end of file,
		// FileFormatException is thrown.
		BufferedReader is = new BufferedReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);

		OSName = System.getProperty("os.name");
		st.eolIsSignificant(true);
		while(true) {
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					if("Error".equals(st.sval)) {
						String[] DlgButtons = {"OK"};
						message = "Error during simulation: please check isolated system, parameter, ...";
						new SimpleDialog(DeepEdit.frame,"In Simulation Tool (External call)", message, DlgButtons, 1, 0, 0, 2);
						iss.close();
						return false;
					}
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				default:
					iss.close();
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
						return true;
					}
			}
		}
	}

	
	
	
	
//----------------------------------- [CODE] Plane Statistic Functions ------------------------------
	public void DoStatistic(FileOutputStream os) throws IOException, FileFormatException
	{
		// Writes a text report of the whole schematic to os. It gives counts and per-type tables
		// for the transport, electric and fuel networks, then per-object and summed atmospheric
		// emissions. A first pass gathers counts and totals. Each later section scans the vector
		// again and prints matching components in vector order, using the component's own
		// Statistic or Statistics line where one exists. Rows are numbered by vector index, and os
		// is left open.
		String owner="";
		String linea="";
		//Intermediate values
		int ix=0;
		int numnod = 0; //Numero de nodos
		int numlin = 0; //Numero de lineas
		int numtran = 0; //Numero de trafos
		int numgen = 0; //Numero de gens
		int numload = 0; //Numero de cargas
		int numinj = 0; //Numero de inyecciones
		int numfacts = 0;//Numero de facts
		//Demands sum
		int totdemini = 0;
		//Plane counters
		int numnod2 = 0; //Numero de nodos
		int numlin2 = 0; //Numero de lineas
		int numtran2 = 0; //Numero de trafos
		int numgen2 = 0; //Numero de gens
		int numload2 = 0; //Numero de cargas
		int numinj2 = 0; //Numero de inyecciones
		int numfacts2 = 0;//Numero de facts
		//Powers
		double totdemq = 0.0;
		double totdeminiq = 0.0;
		double maxgen = 0.0;
		double maxgenq = 0.0;
		//Helping powers
		double totdem2 = 0.0;
		double totdemini2 = 0.0;
		double totdemq2 = 0.0;
		double totdeminiq2 = 0.0;
		double maxgen2 = 0.0;
		double maxgenq2 = 0.0;

		//Intermediate values
		double Eemissions [] = new double[9];//Vector de emisiones totales de la oferta teh
		double Gx_emissions [] = new double[9];//Vector de emisiones totales de la oferta teh
		int nnodes = 0;
		int ncentroids = 0;
		int narcs = 0;
		int ntobj = 0;
		double totalGxTravels =0.0;
		double totalArrivTravels = 0.0;
		double tKm = 0.0;
		double trenKm = 0.0;
		double carreteraKm= 0.0;
		double Temissions [] = new double[9];//Vector de emisiones totales en el transporte teh
		double Cent_emissions [] = new double[9];//Vector de emisiones totales en el transporte teh
		double Arcs_emissions [] = new double[9];//Vector de emisiones totales en el transporte teh
		//Injections
		int ninj = 0;
		int nstorage =0;
		int nlinks = 0;
		int ncust = 0;
		int nfobj = 0;
		//Producing fuel owner
		String Fowner="None";
		//tonsOE/yr
		double Crudo = 0.0;
		double GCiud = 0.0;
		double GLic = 0.0;
		double GNat = 0.0;
		double GasOil = 0.0;
		double GasRef = 0.0;
		double Gaso81= 0.0;;
		double Gaso86= 0.0;;
		double Gaso91= 0.0;;
		double Gaso93_= 0.0;;
		double Gaso93sp= 0.0;;
		double Gaso95sp= 0.0;;
		double Gaso97sp= 0.0;;
		double GasoAv= 0.0;;
		double KerAv= 0.0;;
		double KeroDom = 0.0;
		double NaftaLiv= 0.0;
		double Ifo180= 0.0;
		double Ifo380= 0.0;
		double PCNo5= 0.0;
		double PCNo6= 0.0;
		double DieselA1= 0.0;
		double DieselB= 0.0;
		double DieselBESC= 0.0;
		double DieselENAP2= 0.0;
		double DieselInv=0.0;
		//--- Storage
		double TotStorage = 0.0;
		//Emissions
		double Femissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Inj_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Sto_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Cust_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Link_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		//Combustion emssiones
		double TotCo = 0.0;
		double TotHC = 0.0;
		double TotNOx = 0.0;
		double TotMP19 = 0.0;
		double TotSO2 = 0.0;
		//Efecto invernadero
		double TotCH4 = 0.0;
		double TotN20 = 0.0;
		double TotNH3 = 0.0;
		double TotCO2 = 0.0;
		double Totemissions [] = new double[9];
		//*******************************************
		 
		//A definir el stream de escritura
		PrintStream  myPrintStream  =  new  PrintStream(os);

		//Para cada comp, busculo las sumarizaciones
		for(ix=0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			//*************** [ELECTRIC NETWORK] ***************
			//Cojo el invoice owner
			if(TempComponent instanceof ndb_comp)
			{
				ndb_comp TempElComponent = (ndb_comp) TempComponent;
				// owner keeps the owner of the most recent ndb_comp seen, and the focus tests
				// below compare against that value.
				owner = TempElComponent.getinv_owner();
			}
			//Si son nodos
			if(TempComponent instanceof Busbar)
			{
				// A component joins the focus counters when that owner equals focusowner exactly.
				if(focusowner.equals(owner))  numnod2 ++;
				numnod++;
			}
			//Si son lineas
			if(TempComponent instanceof Line)
			{
				if(focusowner.equals(owner))  numlin2 ++;
				numlin++;
			}
			//Si son trafos
			if(TempComponent instanceof Trafo)
			{
				if(focusowner.equals(owner))  numtran2 ++;
				numtran++;
			}
			//Si son Generadores
			if(TempComponent instanceof Generator)
			{
				Generator TempGenerator = (Generator) TempComponent;
				if(focusowner.equals(owner))
				{
					numgen2 ++;
					maxgen2 += TempGenerator.getpmax();
					maxgenq2 += TempGenerator.getqmax();
				}
				numgen++;
				maxgen+= TempGenerator.getpmax();
				maxgenq+= TempGenerator.getqmax();
			}
			//Si son FACTS
			if(TempComponent instanceof SVC)
			{
				SVC TempSVC = (SVC) TempComponent;
				if(focusowner.equals(owner))
				{
					numfacts2 ++;
					maxgenq2 += TempSVC.getqmax();
				}
				numfacts++;
				maxgenq+= TempSVC.getqmax();
			}
			//Si son Injections
			if(TempComponent instanceof Injection)
			{
				Injection TempInjection = (Injection) TempComponent;
				if(focusowner.equals(owner))
				{
					numinj2 ++;
					maxgen2 += TempInjection.getpmax();
					maxgenq2 += TempInjection.getqmax();
				}
				numinj++;
				maxgen+= TempInjection.getpmax();
				maxgenq+= TempInjection.getqmax();
			}
			//Si son Cargas
			if(TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;
				if(focusowner.equals(owner))
				{
					numload2 ++;
					totdem2 +=TempLoad.getp();
					totdemq2 +=TempLoad.getq();
					totdemini2 += TempLoad.getpini();
					totdeminiq2 += TempLoad.getqini();
				}
				numload++;
				totdem +=TempLoad.getp();
				totdemq +=TempLoad.getq();
				totdemini += TempLoad.getpini();
				totdeminiq += TempLoad.getqini();
			}

			//**************** [TRANSPORT NETWORK] ***************
			//Nodos
			if(TempComponent instanceof tdb_node)
			{
				nnodes ++;
				ntobj ++;
			}
			//Zonas
			if(TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCentroid = (tdb_centroid) TempComponent;
				ncentroids ++;
				ntobj ++;
				//Voy sumando el inicial travel
				totalGxTravels = totalGxTravels + TempCentroid.getgen_travel_ini();
				totalArrivTravels = totalArrivTravels + TempCentroid.getarriv_travel_ini();
			}

			if(TempComponent instanceof tdb_arc)
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				narcs ++;
				ntobj ++;
				// If mode 0 or 1 is set, the arc's length counts as rail kilometres. Otherwise
				// modes 2 to 4 count it as road. An arc with none of these modes adds nothing to
				// tKm.
				if(TempArc.getmy_t_modesB(0) || TempArc.getmy_t_modesB(1)) //TREN
				{
					trenKm = trenKm + TempArc.getlength();
					tKm = tKm + TempArc.getlength();
				}
				else if(TempArc.getmy_t_modesB(2) || TempArc.getmy_t_modesB(3) ||TempArc.getmy_t_modesB(4)) //Carretera
				{
					carreteraKm = trenKm + TempArc.getlength();
					tKm = tKm + TempArc.getlength();
				}
			}

			//********************************************************
			//*************** [FUEL NETWORK] *************************
			//********************************************************
			//Debo buscar de quien son los componentes
			if(TempComponent instanceof fdb_comp)
			{
				fdb_comp TempFxComponent = (fdb_comp) TempComponent;
				Fowner = TempFxComponent.getinv_owner();
			}
			//Contando links
			if(TempComponent instanceof fdb_link)
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				nlinks ++;
				nfobj++;
			}
			//Contando inyeciones
			if(TempComponent instanceof fdb_injection)
			{
				fdb_injection TempInj = (fdb_injection) TempComponent;
				ninj ++;
				nfobj++;
			}
			//Contando customers
			if(TempComponent instanceof fdb_cust)
			{
				fdb_cust TempCustomer = (fdb_cust) TempComponent;
				ncust ++;
				nfobj++;
			}
			//Storages
			if(TempComponent instanceof fdb_storage)
			{
				fdb_storage TempSto = (fdb_storage) TempComponent;
				nstorage ++;
				nfobj++;
			}
			

		} //End components loops

		myPrintStream.println("--------------------------------------");
		myPrintStream.println("PIET - EDIT SYSTEM STATISTICS:");
		myPrintStream.println("--------------------------------------");
		
		// Prints "null" when no system name was ever set.
		myPrintStream.println("System Name             : " + sysname);
		myPrintStream.println("Time Horizon from       : " + iniperiod + " --> " +endperiod);
		
		myPrintStream.println("Current Period          : " + actperiod);
		myPrintStream.println("Current Date            : " + actday);
		myPrintStream.println("Current Hour            : " + acthour);
		myPrintStream.println("Current Date Type       : " + actdaytype);

		myPrintStream.println("Number of Objects       : " + Components.size());
		
		myPrintStream.println("");
		myPrintStream.println("");

		myPrintStream.println("--------------------------------");
		myPrintStream.println("TRANSPORT NETWORK STATISTICS:");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("    Number of Centroids     = " + ncentroids);
		myPrintStream.println("    Number of Nodes         = " + nnodes);
		myPrintStream.println("    Number of Arcs          = " + narcs);
		myPrintStream.println("    Total Objects Number    = " + ntobj );
		myPrintStream.println("");

		myPrintStream.println("----Centroids Information--------------------------------------------------------------------------------");
		myPrintStream.println("      Nr. Name         Entry  Exit   Life   Inv.   Owner  Lat    Lon    Electric     Initial    Initial  ");
		myPrintStream.println("                       Period Period Time   Cost                        Asociated    Generated  Arrived  ");
		myPrintStream.println("                                                                        Load Name    Travels    Travels                                                              ");
		myPrintStream.println(".........................................................................................................");
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_centroid
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCentroid = (tdb_centroid) TempComponent;

				// Each row starts with the vector index, followed by fields whose widths follow
				// the column header above.
				linea =  "   " +
				StringUtil.printf(ix, 6)            + " " +
				StringUtil.printf(TempCentroid.getName(), 12)      + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getentry_period()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getexit_period()), 6) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getlife_time()), 6) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getinv_cost()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getinv_owner()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getLatitude()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getLongitude()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getmy_e_consumption()), 12) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getgen_travel_ini()), 10) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getarriv_travel_ini()), 9) + " " ;

				//Imprimimos pa ca
				myPrintStream.println(linea);
			}
		}

		//************************************************************************
		//Ahora los nodos
		myPrintStream.println("");
		myPrintStream.println("----Nodes Information:-----------------------------------------------------------");
		myPrintStream.println("       Nr. Name         Entry  Exit   Life   Inv.   Owner  Lat   Lon    Electric");
		myPrintStream.println("                        Period Period Time   Cost                       Asociated");
		myPrintStream.println("                                                                        Load Name");
		myPrintStream.println(".................................................................................");
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_node
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_node)
			{
				tdb_node TempNode = (tdb_node) TempComponent;

				linea =  "    " +
				StringUtil.printf(ix, 6)            + " " +
				StringUtil.printf(TempNode.getName(), 12)      + " " +
				StringUtil.printf(String.valueOf(TempNode.getentry_period()), 6)      +" " +
				StringUtil.printf(String.valueOf(TempNode.getexit_period()), 6)       +" " +
				StringUtil.printf(String.valueOf(TempNode.getlife_time()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getinv_cost()), 6)          +" " +
				StringUtil.printf(String.valueOf(TempNode.getinv_owner()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getLatitude()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getLongitude()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getmy_e_consumption()), 6);

				//Imprimimos pa ca
				myPrintStream.println(linea);
			}
		}

		//************************************************************************
		//Ahora los arcos
		myPrintStream.println("");
		myPrintStream.println("----Transport Arcs Information------------------------------------------------------------------------------------");
		myPrintStream.println("   Arc    Arc          Extrem1      Extrem2      Inv.   Entry  Exit   Owner   Type   Electric   Capacity  Length");
		myPrintStream.println("   Nr.    Name                                   Cost   Period Period Name           Asociated                  ");
		myPrintStream.println("                                                                                     Load Name                  ");
		myPrintStream.println("..................................................................................................................");
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_arc
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_arc)
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				//Extract --> going to tdb_arc
				linea = TempArc.Statistic(ix);
				//Now printing
				myPrintStream.println(linea);
			}
		}//End of transport search

		

		myPrintStream.println("");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("ELECTRIC NETWORK STATISTICS:");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("   Number of nodes         : " + numnod);
		myPrintStream.println("   Number of lines         : " + numlin);
		myPrintStream.println("   Number of transformers  : " + numtran);
		myPrintStream.println("   Number of Generators    : " + numgen);
		myPrintStream.println("   Number of Injections    : " + numinj);
		myPrintStream.println("   Number of FACTS         : " + numfacts);
		myPrintStream.println("   Number of Loads         : " + numload);
		myPrintStream.println("   ");
		myPrintStream.println("   ");
		myPrintStream.println("   Total Demand (p)    [MW]   : " + totdem);
		myPrintStream.println("   Total Demand (q)    [MVAr] : " + totdemq);
		myPrintStream.println("   Total Demand (pini) [MW]   : " + totdemini);
		myPrintStream.println("   Total Demand (qini) [MVAr] : " + totdeminiq);
		myPrintStream.println("   Maximal Generation  [MW]   : " + maxgen);
		myPrintStream.println("   Maximal Generation  [MVAr] : " + maxgenq);
		myPrintStream.println("  ");

		//Mas componentes
		myPrintStream.println("    Busbar Information:");
		myPrintStream.println("    Busbar Information:-------------");
		myPrintStream.println("    Node      Node   Nomimal V.     ");
		myPrintStream.println("    Nr.      Name     (KV)          ");
		myPrintStream.println("    ................................");

		//Ahora cada bus dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{
			//Veo si es una bus para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Busbar)
			{

				Busbar TempBusbar = (Busbar) TempComponent;
				//Extracto los datos
				linea = StringUtil.printf(ix, 4) +StringUtil.printf(TempBusbar.getName(), 12)+
				StringUtil.printf(TempBusbar.getun1(), 10, 2);
				//Imprimo en el Stream
				myPrintStream.println("        " +linea);
			}
		}


		//************ PRINTING LINE INFO
		//Mas componentes
		myPrintStream.println("  ");
		myPrintStream.println("   Line Information:------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		myPrintStream.println("   Node     Line     Node 1     Node 2    Inv. Cost      Inv.    Inv.  Life T. Entry P.  SN        Smax       Sc     Imax      UN        RES        REAC          G          B         LEN");
		myPrintStream.println("    Nr.     Name      Name       Name       (US$)        Type   Owner  (year)  (year)   (MVA)      (MVA)     (fac)   (pu)      (KV)     (Ohm/km)   (Ohm/km)   (microS/km) (microS/km)   (km)");
		myPrintStream.println("  ....................................................................................................................................................................................");

		//Ahora cada linea dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es una linea para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Line)
			{
				Line TempLine = (Line) TempComponent;
				//Extracto los datos
				linea = TempLine.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}


		//**********************************
		//Mas componentes
		myPrintStream.println("  ");
		myPrintStream.println("   Trafo Information:");

		//Ahora cada trafo dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es una trafo para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Trafo)
			{
				Trafo TempTrafo = (Trafo) TempComponent;
				//Extracto los datos
				linea = TempTrafo.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}
		//***********************
		//Mas componentes
		myPrintStream.println("   Generator Information:");

		//**********************************
		//Ahora cada generador dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un generador para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Generator)
			{
				Generator TempGenerator = (Generator) TempComponent;
				//Extracto los datos
				linea = TempGenerator.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}


		//***********************
		//Mas componentes
		myPrintStream.println("   Load Information:");

		//**********************************
		//Ahora cada carga dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un load para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;
				//Extracto los datos
				linea = TempLoad.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}

		//***********************
		//Mas componentes
		myPrintStream.println(" Facts Information:");

		//**********************************
		//Ahora cada svc dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un svc para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof SVC)
			{
				SVC TempSVC = (SVC) TempComponent;
				//Extracto los datos
				linea = TempSVC.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}

		
		
		
		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("FUEL NETWORK STATISTICS:");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("");
		myPrintStream.println("    Number of Fuel Injections        = " + ninj);
		myPrintStream.println("    Number of Fuel Storages Centers  = " + nstorage);
		myPrintStream.println("    Number of Fuel Links             = " + nlinks);
		myPrintStream.println("    Number of Fuel Customers Centers = " + ncust);
		myPrintStream.println("    Total Fuel Objects Number        = " + nfobj );
		myPrintStream.println("  ");
		myPrintStream.println("  ");
		//Inyection information
		myPrintStream.println("Injections Information-----------------------------------------------------------------------------------------------");
		myPrintStream.println("  Nr.   Name           Entry  Exit    Inv.   Owner        Lat   Lon    Fuel    Fuel     |                                                                      Fuel Modes Capacity List                                                          |");
		myPrintStream.println("                       Period Period  Cost                             Origin  Capacity |         GAS                     |                 Liquid Fuels                                    |       Petroleum        |          Diessel          |");
		myPrintStream.println("                                                                                         Cr    GC    GL    GN    GO    GR   G81   G86   G91   G93   G93S  G95S G97S   GA    KA      KD   NL   I180  I380  PC#5  PC#6   DA1   DB   DBESC DENAP2 DI");
		myPrintStream.println(".....................................................................................................................");
		//Ahora cada Injection dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es una inyeccion para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_injection)
			{
				fdb_injection TempInj = (fdb_injection) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempInj.Statistics(ix));
			}
		}


		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("Storages Centers Information----------------------------------------------------");
		myPrintStream.println("  Nr.   Name           Entry  Exit    Inv.   Owner        Lat   Lon    Fuel     ");
		myPrintStream.println("                       Period Period  Cost                             Capacity ");
		myPrintStream.println("................................................................................");
		//Ahora cada Storage dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{
			//Veo si es un storage para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_storage)
			{
				fdb_storage TempSto = (fdb_storage) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempSto.Statistics(ix));
			}
		}

		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("Customers Information----------------------------------------------------------------------------------------------------------------");
		myPrintStream.println("  Nr.   Name           Entry  Exit    Inv.   Owner        Lat   Lon    Interdependence                  |                                                                      Fuel Consumption Grouth                                                           |");
		myPrintStream.println("                       Period Period  Cost                             Conection                        |         GAS                     |                 Liquid Fuels                                    |       Petroleum        |          Diessel          |");
		myPrintStream.println("                                                                                                          Cr    GC    GL    GN    GO    GR   G81   G86   G91   G93   G93S  G95S G97S   GA    KA      KD   NL   I180  I380  PC#5  PC#6   DA1   DB   DBESC DENAP2 DI");
		myPrintStream.println(".....................................................................................................................................");
		//Ahora cada Customer dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un customer para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_cust)
			{
				fdb_cust TempCustomer = (fdb_cust) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempCustomer.Statistics(ix));
			}
		}

		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("Fuel Links Information--------------------------------------------------------------------------------------");
		myPrintStream.println("   Link   Link         Extrem1      Extrem2      Inv.   Entry  Exit   Owner   Type   Fuel   Capacity  Length");
		myPrintStream.println("   Nr.    Name                                   Cost   Period Period Name           Type                   ");
		myPrintStream.println("............................................................................................................");
		//Ahora cada Links dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{
			//Veo si es un link para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_link)
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempLink.Statistics(ix));
			}
		}

		//**************************************************
		//**************************************************
		//**************************************************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("  ");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("ENVIRONMENTAL INFORMATION:");
		myPrintStream.println("--------------------------------");
		//**************************************************
		//Return to lines
		myPrintStream.println(" ");
		myPrintStream.println(" Atmospheric Emissions Per Object------------------------------------------------------");
		myPrintStream.println("    Object    CO      HC      NOx     MP10    SO2     CH4     N2O     NH3     CO2      ");
		myPrintStream.println(" ......................................................................................");
		//Mostrando Arcos
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_arc
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_arc)
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempArc.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempArc.get_f_arc_emissions_at(i)), 7) + " ";
					//Voy sumando
					Arcs_emissions[i] = Arcs_emissions[i]+TempArc.get_f_arc_emissions_at(i);
					Temissions[i] = Temissions[i] + TempArc.get_f_arc_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempArc.get_f_arc_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}

		//Mostrando Centroides
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_centroid
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCentroid = (tdb_centroid) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempCentroid.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempCentroid.get_f_cent_emissions_at(i)), 7) + " ";
					//Voy sumando
					Cent_emissions[i] = Cent_emissions[i]+TempCentroid.get_f_cent_emissions_at(i);
					// Centroid values go into the same Temissions and Totemissions sums as arcs.
					Temissions[i] = Temissions[i] + TempCentroid.get_f_cent_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempCentroid.get_f_cent_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}


		//Mostrando links
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_link
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_link)
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempLink.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempLink.get_f_link_emissions_at(i)), 7) + " ";
					//Voy sumando
					Link_emissions[i] = Link_emissions[i]+TempLink.get_f_link_emissions_at(i);
					// Link values are added the same way, so Temissions holds fuel objects as well
					// as transport objects.
					Temissions[i] = Temissions[i] + TempLink.get_f_link_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempLink.get_f_link_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}


		//Mostrando injections
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_injection
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_injection)
			{
				fdb_injection TempInj = (fdb_injection) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempInj.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempInj.get_f_inj_emissions_at(i)), 7) + " ";
					//Voy sumando
					Inj_emissions[i] = Inj_emissions[i]+TempInj.get_f_inj_emissions_at(i);
					// Injection values are added the same way.
					Temissions[i] = Temissions[i] + TempInj.get_f_inj_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempInj.get_f_inj_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}

		//Mostrando customers
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_cust
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_cust)
			{
				fdb_cust TempCustomer = (fdb_cust) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempCustomer.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempCustomer.get_f_cus_emissions_at(i)), 7) + " ";
					//Voy sumando
					Cust_emissions[i] = Cust_emissions[i]+TempCustomer.get_f_cus_emissions_at(i);
					// Customer values are added the same way.
					Temissions[i] = Temissions[i] + TempCustomer.get_f_cus_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempCustomer.get_f_cus_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}

		//Mostrando Storages
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_storage
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_storage)
			{
				fdb_storage TempSto = (fdb_storage) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempSto.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempSto.get_f_sto_emissions_at(i)), 7) + " ";
					//Voy sumando
					Sto_emissions[i] = Sto_emissions[i]+TempSto.get_f_sto_emissions_at(i);
					// Storage values are added the same way. This is the last group to contribute
					// to the totals.
					Temissions[i] = Temissions[i] + TempSto.get_f_sto_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempSto.get_f_sto_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}
		//*********************************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println(" --------------------------------");
		myPrintStream.println(" Environmental Summarize");
		myPrintStream.println(" ................................");
		myPrintStream.println(" ");
		myPrintStream.println(" Atmospheric Emissions Per Network---------------------------------------------------------------");
		myPrintStream.println(" Network    Object    CO      HC      NOx     MP10    SO2     CH4     N2O     NH3     CO2");
		myPrintStream.println(" ................................................................................................");
		//Para Gx
		linea = " Electric   Generators   ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Gx_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		//Para TRANSPORTE
		linea = " Transport  Centroids    ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Cent_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Transport  Arcs         ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Arcs_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		//Para Fuels
		linea = " Fuel       Injections   ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Inj_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Fuel       Storages     ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Sto_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Fuel       Customers    ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Cust_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Fuel       Links        ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Link_emissions[i]), 7) + " ";
		myPrintStream.println(linea);

		//Imprimiendo Final Total
		myPrintStream.println(" Total Atmospheric Emissions---------------------------------------------------------------------");
		// The total row is the column sum over arcs, centroids, links, injections, customers and
		// storages. For example, CO of 1.5 on one arc and 2.0 on one storage prints 3.5.
		linea = "                         ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Totemissions[i]), 7) + " ";
		myPrintStream.println(linea);
		
	}

/**
 * Runs the load-flow batch file and blocks until it ends. The method is synchronized, so two
 * LoadFlow calls on the same schematic do not overlap. Errors are printed, not thrown, so the
 * caller cannot tell failure from success here; verifyresult can check the output afterwards.
 */
public synchronized void LoadFlow( String NodName , String ModName)
{
	OSName = System.getProperty("os.name");
	int i = 20;
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		// On these two os.name values, deluod.bat and then LoadFlow.bat start from
		// DeepEdit.PathDOS with no wait between them, and only the second process is waited for.
		// Elsewhere LoadFlow.bat runs from DeepEdit.PathUNIX inside an xterm.
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			p = r.exec(DeepEdit.PathDOS+"deluod.bat");
			p = r.exec(DeepEdit.PathDOS+"LoadFlow.bat");
		}
		else
		{
			String[] commando = {"xterm","-e", DeepEdit.PathUNIX+"LoadFlow.bat"};
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in Load Flow"+e);
	}

}


/**
 * Same launch pattern as LoadFlow, for OPF.bat, and not synchronized.
 */
public void OPF(String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			p = r.exec(DeepEdit.PathDOS+"OPF.bat");
		}
		else
		{
			String[] commando = {"xterm","-e", DeepEdit.PathUNIX+"OPF.bat"};
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in OPF"+e);
	}
}

/**
 * tiposimula 0 selects SQPV0.bat and any other value selects SQPV1.bat. Outside Windows the
 * command is a single string, which Runtime.exec splits at blanks, and it runs ./ relative to the
 * working directory instead of PathUNIX.
 */
public void SQPV(String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	String commando;
    if(tiposimula==0)
        commando = "xterm -e ./SQPV0.bat";
    else
        commando = "xterm -e ./SQPV1.bat";
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			if(tiposimula==0) 
                p = r.exec(DeepEdit.PathDOS+"SQPV0.bat");
            else
                p = r.exec(DeepEdit.PathDOS+"SQPV1.bat");
		}
		else
		{
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in SQPV"+e);
	}
}

/**
 * Same launch pattern as OPF, for ECD.bat.
 */
public void ECD( String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			p = r.exec(DeepEdit.PathDOS+"ECD.bat");
		}
		else
		{
			String[] commando = {"xterm","-e", DeepEdit.PathUNIX+"ECD.bat"};
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in ECD"+e);
	}
}

/**
 * Same variant choice and launch pattern as SQPV, for the ECD_SQP batch files.
 */
public void ECD_SQP( String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	String commando;
    if(tiposimula==0) 
        commando= "xterm -e ./ECD_SQP0.bat";
    else
        commando= "xterm -e ./ECD_SQP1.bat";
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			if(tiposimula==0) 
                p = r.exec(DeepEdit.PathDOS+"ECD_SQP0.bat");
            else
                p = r.exec(DeepEdit.PathDOS+"ECD_SQP1.bat");
		}
		else
		{
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in ECD_SQP"+e);
	}
}

/**
 * Writes the schematic in the text format that the file constructors read: a header comment, a
 * version line, a System block, then each component's own block. Components are grouped by family
 * in the order ndb_comp, tdb_comp, fdb_comp, then the rest, each group in vector order. After a
 * reload the vector follows that grouped order, and drawing order is kept only within each family.
 * Write errors are collected before the stream is closed and then raised as IOException.
 */
public void Save(FileOutputStream os) throws IOException, FileFormatException {
	int ix=0;int count=0, ixx = 0;
	comp TempComponent;
	LaunchProgressFrame saveLaunchFrame = null;
        PrintStream myPrintStream = new PrintStream(os);
        myPrintStream.println("# PietEdit file");
        myPrintStream.println("version 1 0");
        myPrintStream.println("describe component System");

        // On reload sysname passes through a single word token, so only its first word survives.
        // actday, actdaytype and acthour are read back as whole lines.
        myPrintStream.println(" sysname       "+sysname);
        myPrintStream.println(" sref          "+sref);
        myPrintStream.println(" iniperiod     "+iniperiod);
        myPrintStream.println(" endperiod     "+endperiod);
        myPrintStream.println(" actperiod     "+actperiod);
        myPrintStream.println(" actday "+actday);
        myPrintStream.println(" actdaytype "+actdaytype);
        myPrintStream.println(" acthour "+acthour);
        myPrintStream.println(" stepperiod    "+stepperiod);
        myPrintStream.println(" peaksim       "+peaksim);
        myPrintStream.println(" customsim     "+customsim);
        myPrintStream.println(" meansim       "+meansim);
        myPrintStream.println(" lowsim        "+lowsim);
        myPrintStream.println(" intrate       "+intrate);
        myPrintStream.println(" loadfac1      "+loadfac1);
        myPrintStream.println(" loadfac2      "+loadfac2);
        // Only these settings are written. Others, such as nitera, convergence and the month
        // fields, return to their defaults on reload.
        myPrintStream.println("end describe");

	// The progress window gets at most 100 steps, and updates stop after the hundredth component.
	// With 250 components, for example, the bar is full well before saving ends.
	if (Components.size()>=100)
	{
		count = 100;
	}
	else
	{
		count = Components.size();
	}
	saveLaunchFrame = new LaunchProgressFrame("Saving File: ", count);
	saveLaunchFrame.show();
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
	}

	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
                if (TempComponent instanceof tdb_comp) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
	}
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof fdb_comp) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
        }
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if( !(TempComponent instanceof ndb_comp) && !(TempComponent instanceof tdb_comp) && !(TempComponent instanceof fdb_comp)) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
	}
	saveLaunchFrame.dispose();
	saveLaunchFrame=null;
	// checkError flushes the PrintStream and reports whether any write failed, because PrintStream
	// itself never throws on writes.
	boolean writeFailed = myPrintStream.checkError();
	os.close();
	if (writeFailed) throw new IOException("Error writing the schematic file");
	}

/**
 * Replaces the database contents. All rows of the System table and of fifteen component tables are
 * deleted, one System row is inserted, and each component then writes itself through its own
 * SaveDatabase. Any SQLException ends the method at that point, after the deletes that had already
 * run.
 */
public void SaveDatabase() throws SQLException {
	int x = 0,ix=0,count=0, ixx = 0;
	comp TempComponent;
	LaunchProgressFrame saveLaunchFrame = null;
	Statement stmt = PietEditFrame.con.createStatement();
	String query = "DELETE * FROM System";
	x = stmt.executeUpdate(query);
	// text values are bound as parameters, numbers and flags stay literal
	query = "INSERT INTO System (sysname,sref,iniperiod,endperiod,actperiod,actday,actdaytype,acthour,stepperiod,peaksim,customsim,meansim,lowsim,intrate,loadfac1,loadfac2)"+
" VALUES (?"+","+String.valueOf(sref)+","+String.valueOf(iniperiod)+","+
String.valueOf(endperiod)+","+String.valueOf(actperiod)+",?,?,?,"+String.valueOf(stepperiod)+","+
String.valueOf(peaksim)+","+String.valueOf(customsim)+","+String.valueOf(meansim)+","+
String.valueOf(lowsim)+","+
String.valueOf(intrate)+","+String.valueOf(loadfac1)+","+
String.valueOf(loadfac2)+")";
	PreparedStatement insertStmt = PietEditFrame.con.prepareStatement(query);
	insertStmt.setString(1, String.valueOf(sysname));
	insertStmt.setString(2, String.valueOf(actday));
	insertStmt.setString(3, String.valueOf(actdaytype));
	insertStmt.setString(4, String.valueOf(acthour));
	x = insertStmt.executeUpdate();
	insertStmt.close();
	query = "DELETE * FROM Busbar";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Caption";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM planpro";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Generator";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Injection";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Line";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Load";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM fdb_cust";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM fdb_storage";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM fdb_injection";
	x = stmt.executeUpdate(query);
        query = "DELETE * FROM fdb_link";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Trafo";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM tdb_node";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM tdb_centroid";
	x = stmt.executeUpdate(query);
        query = "DELETE * FROM tdb_arc";
	x = stmt.executeUpdate(query);
	// Same 100-step progress cap as in Save.
	if (Components.size()>=100)
	{
		count = 100;
	}
	else
	{
		count = Components.size();
	}
	saveLaunchFrame = new LaunchProgressFrame("Saving Database: ", count);
	saveLaunchFrame.show();
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		// Each component writes its own rows, in vector order.
		TempComponent.SaveDatabase();
        ixx++;
        if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
        }
	saveLaunchFrame.dispose();
	saveLaunchFrame=null;
	stmt.close();
	}

/**
 * Offers the point to every tdb_arc and fdb_link and does not stop at the first success, so
 * several wires can each take a junction at the same point. Returns true if any wire did.
 */
public boolean PlaceJunction(Pin[][] PinGrid,int x, int y, int gs) {
	int ix;
	boolean JunctionPlaced = false;
	comp TempComponent;

	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof tdb_arc) {
			tdb_arc TemptLink = (tdb_arc)TempComponent;
			if (TemptLink.TryPlaceJunction(this,PinGrid,x, y, gs)) JunctionPlaced = true;
			}
                if (TempComponent instanceof fdb_link) {
			fdb_link TempfLink= (fdb_link)TempComponent;
			if (TempfLink.TryPlaceJunction(this,PinGrid,x, y, gs)) JunctionPlaced = true;
			}
		}

	return JunctionPlaced;
	}

/**
 * Exchanges the vector positions of two components, and with them their drawing order; for
 * example, [A,B,C] with A and C becomes [C,B,A]. If either component is absent nothing changes.
 * indexOf finds the first entry equal to the argument.
 */
public void SwapComponents(comp c1, comp c2) {
	int ix1;
	int ix2;
	ix1=Components.indexOf(c1);
	ix2=Components.indexOf(c2);
	if ((ix1==-1) || (ix2==-1)) return;	// Error
	Components.setElementAt(c1,ix2);
	Components.setElementAt(c2,ix1);
	return;
	}

/**
 * Moves c to the end of the vector and shifts the components after it down one place, so c is
 * drawn last and hit first. Example: [A,B,C,D] with c = B becomes [A,C,D,B].
 */
public void BringToFront(comp c) {
	int ix1,ix;
	comp TempComponent;
	ix1=Components.indexOf(c);
	if (ix1==-1) return;	// Error
	if (ix1==Components.size()-1) return;	// Already at top
	for (ix=ix1+1;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		Components.setElementAt(TempComponent,ix-1);
		}
	Components.setElementAt(c,Components.size()-1);
	return;
	}
// vector Components es un atributo de PietSchematic
public void SlackFirst() {
	// Moves the first active, in-service ndb_1pol whose lf_type_s is 3 to the front of the vector
	// through SendToBack, so later loops over the vector see it first; only one is moved. The loop
	// variable is the shared TempComponent field, so afterwards the field holds the moved
	// component or the last component examined.
	int ix;
	ndb_1pol Temp1pol;

    System.out.println("In SlackFirst");
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof ndb_1pol  && TempComponent.getactive() && TempComponent.getinservice() ) {
			Temp1pol=(ndb_1pol)TempComponent;
			if (Temp1pol.getlf_type_s() == 3) {
                System.out.println("In SlackFirst "+TempComponent.getName());
				SendToBack(TempComponent);
				return;
				}
			}
		}
    System.out.println("Caution: No slack type in the system!!");
	}

/**
 * Moves c to index 0 and shifts the earlier components up one place, so c is drawn first and
 * covered by everything else. Example: [A,B,C,D] with c = C becomes [C,A,B,D].
 */
public void SendToBack(comp c) {
	int ix1,ix;
	comp TempComponent;
	ix1=Components.indexOf(c);
	if (ix1==-1) return;	// Error
	if (ix1==0) return;	// Already at bottom
	for (ix=ix1-1;ix>-1;ix--) {
		TempComponent=(comp)Components.elementAt(ix);
		Components.setElementAt(TempComponent,ix+1);
		}
	Components.setElementAt(c,0);
	return;
	}


/**
 * Prints mess unless it is a single blank, then blocks until one line arrives on standard input.
 * The line's number value is discarded, and every exception, a non-numeric line included, is
 * swallowed, so the method works as a plain pause.
 */
static void waits(String mess) {
	int aux=0;
	if ( !(mess.equals(" ")) ) {System.out.println(mess);}
	try {
		aux = Integer.parseInt(din.readLine());
		}
	catch(Exception e) {}
	}
}
