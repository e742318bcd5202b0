/*
 * Serves as an abstract base for hydraulic units in a river network. It holds a map position,
 * spillage limits, a water-to-power rate, a grounded flag and an optional linked Generator that
 * setLElGen keeps in step with the flag. Upstream neighbours are found by following hdb_link
 * components on input pin 0, or the connected-input list for the links themselves. Save writes a
 * line-based text block. Per-period spillage limits are recorded with setDynSmax/setDynSmin over a
 * horizon H and applied for one period with setDynPars(t).
 */
package de.braretro;

import java.awt.Graphics2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public abstract class hdb_unit extends hdb_comp {
/**
 * True whenever no generator is linked; setLElGen sets this flag and lelgen together.
 */
public                       boolean grounded = true;      // flag that indicates the unit do not have generator at each time step
private                      String 		num;
public                       double                 latitude = 0;                 // Project position;
public                       double                 longitude = 0;                // Project position;
public                       double                 caudgener = 0;
public                       double                 caudspill = 0;
/**
 * Null until InformRiverUpComps first runs; that method clears and refills it on every call.
 */
public                       Vector riverUpComps; // vector composed wit direct upriver plants data;
protected             double 		wat2PowRate = 1.0;
protected             double 		spillmin =0.0; //Default 0.0;
protected             double 		spillmax = 9000.0;// Default 9000 m3/seg;
protected 						Generator lelgen = null;         // Associated Generator
//optimOut custom var
protected   					String    genName = "";                  // Associated Generator
//Hydrothermal var
public                       double                 caudaffl = 0.0;               // Afluent flow
public                       double                 caudaFail = 0.0;               // afluent flow during failures
//Dynamic parameters variables
private                       double[]                 DynPar_Smax = null;               // Dynamic Max Spillage setpoints
private                       double[]                 DynPar_Smin = null;               // Dynamic Min Spillage setpoints
/**
 * Holds {spillmax, spillmin} in that order.
 */
private                       double[]                 DynPar_Base = null;               // Spillmax, Spillmin before the first setDynPars

public hdb_unit(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i,int o,int entryperiod,int exitperiod,
  int entrymonth, int exitmonth){
		super(x, y, w, h, xh, yh, wh, hh, i,o,entryperiod,exitperiod,entrymonth,exitmonth);
		grounded = true;
        num ="1";
        spillmin =0.0; //Default 0.0;
        spillmax = 9000.0; // Default 9000 m3/seg;
    }

	public hdb_unit(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i,int o, String Name,String type,String owner, double cost,int lifetime,
	  int entryperiod, int exitperiod,int entrymonth, int exitmonth, double llatitude, double llongitude, boolean pground, double pspillmin, double pspillmax ,double pwat2PowRate){
		super(x, y, w, h, xh, yh, wh, hh, i, o, Name, type, owner, cost, lifetime, entryperiod,exitperiod,entrymonth,exitmonth);
		latitude         = llatitude;
        longitude        = llongitude;
        grounded = pground;
        spillmin = pspillmin;
        spillmax = pspillmax;
        wat2PowRate =pwat2PowRate;
        num ="1";
    }

    public hdb_unit(int x, int y, int w, int h, int xh, int yh, int wh, int hh, int i,int o, String Name,String type,String owner, double cost,int lifetime,
   int entryperiod,int exitperiod,int entrymonth, int exitmonth, double llatitude, double llongitude ){
		super(x, y, w, h, xh, yh, wh, hh, i, o,Name,type,owner, cost, lifetime, entryperiod,exitperiod,entrymonth,exitmonth);
		latitude         = llatitude;
        longitude        = llongitude;
          grounded = true;
        spillmin =0.0; //Default 0.0;
        spillmax = 9000.0; // Default 9000 m3/seg;
        num ="1";
    }

    /**
     * None of this class's fields are set from CompToCopy here. Fields with initializers keep them
     * (grounded true, spillmin 0, spillmax 9000, rate 1.0, position 0), and num gets no value in
     * this class.
     */
    public hdb_unit(comp CompToCopy, int xo, int yo)
     {
        super(CompToCopy, xo, yo);
     }

    public hdb_unit() {
   }

	/**
	 * Clears riverUpComps first so repeated calls do not pile up duplicates. It then adds, for
	 * each hdb_link connected to input pin 0, the component at that link's input end; connections
	 * that are not links are skipped.
	 */
	public void InformRiverUpComps(){

		if (riverUpComps==null) riverUpComps=new Vector();
		else
			riverUpComps.removeAllElements();
		// With assertions disabled, this returns and leaves the list empty.
		if (IPin[0].ConnComps == null){
			//TODO: No conns, define what to do
			assert(false) : "Did you forget to call simulate setup before calling this method?";
			return;
		}
		Vector ActComp = IPin[0].ConnComps;
		for(int ix=0;ix<ActComp.size();ix++){
			comp tempcomp = (comp)ActComp.elementAt(ix);
			if (tempcomp instanceof hdb_link && tempcomp!=null)  {
				 hdb_link tempLink = (hdb_link)tempcomp;
				 riverUpComps.addElement(tempLink.CompAtIn);
			}

		}

	}


	/**
	 * Refreshes the upstream list and keeps only the hdb_unit entries. A new list is built on each
	 * call, so callers may change it freely.
	 */
	public Collection<hdb_unit> getRiverUpUnits(){
		InformRiverUpComps();
		Collection<hdb_unit> lRet=new ArrayList<hdb_unit>();
		for(Object o:riverUpComps){
			if (o instanceof hdb_unit)
				lRet.add((hdb_unit)o);

		}
		return lRet;
	}

	public Collection<hdb_link> getRiverUpLinks(){
		ArrayList<hdb_link> lRet= new ArrayList<hdb_link>();
		// Links are chosen by a case-insensitive match on getClassName rather than instanceof.
		// This reads getConnectedInputComponentList, so it does not depend on InformRiverUpComps.
		for(comp c:getConnectedInputComponentList())
				if ("hdb_link".equalsIgnoreCase(c.getClassName()))
					lRet.add((hdb_link)c);

		return lRet;
	}




    public String getnum(){
        return num;
    }

    public double getlatitude(){
        return latitude;
    }

    public double getlongitude(){
        return longitude;
    }

    public boolean getgrounded(){
        return grounded;
    }

    public double getWat2PowRate(){
        return wat2PowRate;
    }

    public double getSpillmax(){
        return spillmax;
}

public double getSpillmin(){
        return spillmin;
}

public Generator getLElGen(){
 return lelgen;
}


    public void  setnum(String n){
        num=n;
    }

    public void  setlatitude(double la){
        latitude=la;
    }

    public void  setlongitude(double lo){
        longitude=lo;
    }

    public void  setgrounded(boolean gr){
        grounded=gr;
    }


    public void  setWat2PowRate(double val){
       wat2PowRate=val;
    }

    public void  setSpillmax(double val){
       spillmax=val;
}

public void  setSpillmin(double val){
       spillmin=val;
}

/**
 * A non-null generator clears grounded, copies its name onto the unit and registers this unit on
 * the generator. Null makes the unit grounded and names it "NEC".
 */
public void setLElGen(Generator pgen){
   if(pgen != null){
    grounded = false;
    setName(pgen.getName());
    pgen.setLHydUnit(this);
   }
   else{
    grounded = true;
    setName("NEC");
   }
   lelgen = pgen;

}

 @Override
public void finalize(){
  if (lelgen != null) lelgen.setLHydUnit(null);
}

    public void SimulateLogic(){
    }

    public void draw(Graphics2D g,int xp, int yp,int gs,boolean Modifiedstate){
        super.draw(g,xp,yp,gs);

    }

	/**
	 * Writes only the keys listed here, between "describe component hdb_unit" and "end describe".
	 * Latitude, longitude, the generator link and the dynamic setpoints are not written.
	 */
	public void Save(PrintStream myPrintStream) {
		myPrintStream.println("describe component hdb_unit");
		myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" entryperiod "+entry_period);
		myPrintStream.println(" exitperiod "+exit_period);
		myPrintStream.println(" entrymonth "+entry_month);
		myPrintStream.println(" exitmonth "+exit_month);
		myPrintStream.println(" num "+num);
		myPrintStream.println(" Wat2PowRate "+wat2PowRate);
		myPrintStream.println(" SpillMin "+spillmin);
		myPrintStream.println(" SpillMax "+spillmax);
		myPrintStream.println(" grounded "+grounded);
		myPrintStream.println("end describe");


	}

        /**
         * Applies period t's setpoints where the arrays reach t, otherwise keeps the current
         * limits. An unassigned slot (0) gives the unit's own limit from before the first call.
         */
        public void setDynPars(int t) {
        // The base is captured on the first call only, so later fallbacks restore the original
        // limits, not the last applied ones. For example, with spillmax 9000 and DynPar_Smax {0,
        // 500}: t=0 gives 9000, t=1 gives 500, and t=2 lies past the array and leaves 500.
        if(DynPar_Base == null) DynPar_Base = new double[] {getSpillmax(), getSpillmin()};
        if(DynPar_Smax != null && DynPar_Smax.length > t) setSpillmax(DynPar_Smax[t] != 0 ? DynPar_Smax[t] : DynPar_Base[0]);
        if(DynPar_Smin != null &&DynPar_Smin.length > t) setSpillmin(DynPar_Smin[t] != 0 ? DynPar_Smin[t] : DynPar_Base[1]);
        }

        /**
         * Fills slots t through H-1 with value, stopping at the first slot that already holds a
         * setpoint, so each value lasts until the next one recorded earlier. With H=5, (100, 2)
         * gives {0,0,100,100,100}, then (50, 0) gives {50,50,100,100,100}. A value of -1, or t not
         * below H, changes nothing.
         */
        public void setDynSmax(double value, int t, int H){
          if (value != -1 && t < H) {
            if(DynPar_Smax == null) DynPar_Smax =new double[H];
            for (int i= t; i < H; i++) {
              if (DynPar_Smax[i] != 0) return;
              DynPar_Smax[i] = value;

          }
          }
        }
        /**
         * Follows the same filling rule for the minimum. A stored 0 counts as unassigned, so
         * setDynPars restores the base minimum for that period.
         */
        public void setDynSmin(double value, int t, int H){
          if (value != -1 && t < H) {
            if(DynPar_Smin == null) DynPar_Smin =new double[H];
            for (int i= t; i < H; i++) {
              if (DynPar_Smin[i] != 0) return;
              DynPar_Smin[i] = value;

          }
          }
        }


}
