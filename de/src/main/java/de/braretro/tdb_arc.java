/*
 * Models one editable arc of a network drawn on a pin grid: a polyline from end point (x1,y1)
 * through up to 32 bend points to (x2,y2), with a capacity, length, flow, speed, seven 0/1
 * transport-mode flags and nine emission values. The drawing colour is worked out from the mode
 * flags by setmycolor. Mouse handling works in a fixed order: CheckIfComponentClicked or
 * CheckIfComponentInSelectBox first record what is grabbed in ChangingWire and ChangingWirePoly,
 * and then AdjustPosition and draw act on that state. SimulateSetUp stores the components found at
 * each end, and Statistic later reads them through InformAllComponents to name each end's
 * connection. Save writes the arc as a text block, and SaveDatabase writes it as a single inserted
 * row.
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

class tdb_arc extends tdb_comp {
    BufferedReader din  =   new BufferedReader(new InputStreamReader(System.in));
    /**
     * End points in grid cells; draw turns them into screen positions by subtracting the view
     * origin and multiplying by the cell size gs.
     */
    public int x1, y1, x2, y2;
    protected JMapObject mo;

    /**
     * Bend points in order from the first end to the second; only indices 0..npoly-1 are in use.
     */
    public int xpoly[] = new int[32], ypoly[] = new int[32];
    /**
     * Bit 1 marks the first end as grabbed and bit 2 the second; the value 3 means the whole wire,
     * so AdjustPosition then moves both ends and every bend point.
     */
    public int ChangingWire = 0;
    /**
     * 1-based index of a single grabbed bend point, with 0 meaning none is grabbed.
     */
    public int ChangingWirePoly = 0;
    protected int npoly;

    public double xpolysim[] = new double[300], ypolysim[] = new double[300];
    protected boolean above = true;
    protected int npolysim, pospolysim;

    /**
     * Components found at the first and second end, filled in by SimulateSetUp and read by
     * Statistic.
     */
    public Vector ConnComps1, ConnComps2;
    public String in, out;
     
    private double capacity = 0.0;
    /**
     * One 0/1 flag per transport mode; the long constructors keep the caller's array itself rather
     * than copying it.
     */
    private int  my_t_modes[] = new int[7];
    private double  length = 0.0;
    private double  flujo = 0.0;
    private double  velocidad = 0.0;
    private Color mycolor = Color.red;
    protected double f_arc_emissions[] = new double[9];

    /**
     * Starts an arc from its first end only; x2,y2 stay 0 until Set2ndCoord, and with all modes 0
     * setmycolor gives red.
     */
    public tdb_arc(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod) {
      super("Arc", entryperiod, exitperiod);
      ClassName="tdb_arc";

      x1 = x;   y1 = y;
      setmycolor();
    }

    /**
     * The ends are assigned before PlacePinsHere because it registers pins at x1,y1 and x2,y2;
     * setmycolor comes last because it reads the modes. ff_arc_emissions must hold at least 9
     * values, and xxpoly and yypoly at least nnpoly values.
     */
    public tdb_arc(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2, String Name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod, int [] xxpoly, int[] yypoly, int nnpoly, double ccapacity, int [] mmy_t_modes, double llength, String load, double fflujo, double vvelocidad, double [] ff_arc_emissions) {
      super(Name, type, owner, cost, lifetime, entryperiod, exitperiod, load);
      ClassName="tdb_arc";
      
      x1 = rx1;      x2 = rx2;      y1 = ry1;      y2 = ry2;

      for (int i=0; i<nnpoly;i++)  { xpoly[i] = xxpoly[i]; ypoly[i] = yypoly[i];}
      for (int i=0;i<9;i++) { f_arc_emissions[i] = ff_arc_emissions[i]; } ;
      npoly = nnpoly;
      PlacePinsHere(PinGrid);
      capacity = ccapacity;
      my_t_modes = mmy_t_modes;
      length = llength;
      flujo = fflujo;
      velocidad = vvelocidad;
      setmycolor();
    }

    /**
     * Same as the constructor above, except that no load string is passed to the base class.
     */
    public tdb_arc(Pin[][] PinGrid, int rx1, int ry1, int rx2, int ry2, String Name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod, int [] xxpoly, int[] yypoly, int nnpoly, double ccapacity, int [] mmy_t_modes, double llength, double fflujo, double vvelocidad, double [] ff_arc_emissions) {
      super(Name, type, owner, cost, lifetime, entryperiod, exitperiod);
      ClassName="tdb_arc";
      
      x1 = rx1;      x2 = rx2;      y1 = ry1;      y2 = ry2;
      
      for (int i=0; i<nnpoly;i++)  { xpoly[i] = xxpoly[i]; ypoly[i] = yypoly[i];}
      for (int i=0;i<9;i++) { f_arc_emissions[i] = ff_arc_emissions[i]; } ;
      npoly = nnpoly;
      PlacePinsHere(PinGrid);
      capacity = ccapacity;
      my_t_modes = mmy_t_modes;
      length = llength;
      flujo = fflujo;
      velocidad = vvelocidad;
      setmycolor();
    }

    /**
     * Only the base-class copy is made here; Copy then fills in the geometry and the arc
     * attributes.
     */
    public tdb_arc(comp CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
        ComponentName = "Arc";
        ClassName = "tdb_arc";
    }

    // SET & GET METHODS
    public String  getinv_type()   { return inv_type; }
    public String  getinv_owner()  { return inv_owner;}
    public double  getinv_cost()   { return inv_cost;}
    public int     getnpoly()      { return npoly;}
    // TDB methods
    public double  getcapacity()   { return capacity;}
    public int     getmy_t_modes(int n)   { return my_t_modes[n];}
    /**
     * True only when the flag is exactly 1, so any other stored value reads as false.
     */
    public boolean getmy_t_modesB(int n)   { if (my_t_modes[n]==1) { return true;}   else {return false;} }
    public double  getlength()     { return length;}
    public Color   getmycolor()     {  return mycolor; }
    public double  [] get_f_arc_emissions(){  return f_arc_emissions; }
    public double  get_f_arc_emissions_at(int i){  return f_arc_emissions[i]; }
    public double  get_flujo()     { return flujo;}
    public double  get_velocidad()     { return velocidad;}    
    public JMapObject getmo()	{ return mo;    } 
    
    // SET METHODS
    public void setinv_cost(double  n) { inv_cost = n;}
    public void setnpoly(int n)      { npoly = n;}    
    // TDB methods
    public void setcapacity(double  cap) {capacity =  cap;}
    public void setmy_t_modes(int n, int m ) { my_t_modes[n] = m;} 
    /**
     * A boolean is stored as 1 or 0 so that the integer getters and setmycolor see the same
     * encoding.
     */
    public void setmy_t_modes(int n, boolean m ) { if (m) my_t_modes[n] = 1; else my_t_modes[n] = 0;} 
    public void setlength(double  le) {length =  le;}
    /**
     * Green means only modes 0 and 1 are set, orange only modes among 2 to 4, yellow only mode 5
     * and white only mode 6; any mix, or no mode at all, gives red. For example, flags
     * {0,0,1,1,0,0,0} give orange, and {1,0,0,0,0,1,0} give red. The mode setters do not call this
     * method, so call it after changing the modes.
     */
    public void setmycolor( ) {
       if (getmy_t_modes(0)==1 || getmy_t_modes(1)==1 )  {
           if ( getmy_t_modes(2)==0 && getmy_t_modes(3)==0 && getmy_t_modes(4)==0 && getmy_t_modes(5)==0 && getmy_t_modes(6)==0 )   mycolor = Color.green;
           else  mycolor = Color.red;
       }
       else if ( getmy_t_modes(2)==1 || getmy_t_modes(3)==1 || getmy_t_modes(4)==1 ) {
           if ( getmy_t_modes(0)==0 && getmy_t_modes(1)==0 && getmy_t_modes(5)==0 && getmy_t_modes(6)==0 )   mycolor = Color.orange;
           else  mycolor = Color.red;
       }
       else if  ( getmy_t_modes(5)==1) {
           if ( getmy_t_modes(0)==0 && getmy_t_modes(1)==0 && getmy_t_modes(2)==0 && getmy_t_modes(3)==0 && getmy_t_modes(4)==0 && getmy_t_modes(6)==0 )   mycolor = Color.yellow;
           else  mycolor = Color.red;
       }
       else if  ( getmy_t_modes(6)==1) {
           if ( getmy_t_modes(0)==0 && getmy_t_modes(1)==0 && getmy_t_modes(2)==0 && getmy_t_modes(3)==0 && getmy_t_modes(4)==0 && getmy_t_modes(5)==0 )   mycolor = Color.white;
           else  mycolor = Color.red;
       }
       else   mycolor = Color.red;
    }
    /**
     * Keeps the given array itself, so later writes by the caller show up in this arc; Copy passes
     * a clone for that reason.
     */
    public void set_f_arc_emissions(double [] em) {f_arc_emissions =  em;}
    public void set_f_arc_emissions_at(int i, double em) {f_arc_emissions[i] =  em;}
    public void set_flujo(double   f) {flujo =  f;}
    public void set_velocidad(double   v) {velocidad =  v;}
    public void setmo(JMapObject  n) { mo = n;   } 
    
    
    public void SimulateLogic() {
    }

    public comp Copy(int xo, int yo) {
        tdb_arc NewComponent;
        NewComponent = new tdb_arc(this, xo, yo);
        NewComponent.setName("NEW_" + "" + "Arc");
        // The copy's end points and bend points are shifted by (-xo, -yo).
        NewComponent.x1  = x1 - xo;
        NewComponent.y1 = y1 - yo;
        NewComponent.x2  = x2 - xo;
        NewComponent.y2 = y2 - yo;
        NewComponent.setnpoly(npoly);
        for (int i = 0; i < npoly; i++) { NewComponent.xpoly[i] = xpoly[i] - xo; NewComponent.ypoly[i] = ypoly[i] - yo; }
        NewComponent.setentry_period(getentry_period());
        NewComponent.setexit_period(getexit_period());
        NewComponent.setinv_cost(getinv_cost());
        NewComponent.setinv_type(getinv_type());
        NewComponent.setinv_owner(getinv_owner());
        //TDB
        NewComponent.setcapacity(capacity) ; 
        // Modes are copied value by value into the new arc's own array, and the emission array
        // on the last line is handed over as a copy, so the arcs share neither.
        for (int i=0;i<7;i++) NewComponent.setmy_t_modes(i,my_t_modes[i]); 
        NewComponent.setlength(length);
        NewComponent.set_flujo(flujo);
        NewComponent.set_velocidad(velocidad);
        // Recolouring has to come after the mode loop, because setmy_t_modes leaves the colour as
        // it was.
        NewComponent.setmycolor();
        NewComponent.set_f_arc_emissions(get_f_arc_emissions().clone());
      return NewComponent;
    }

    /**
     * Clamps the ends and bend points into 1..Max-1 on each axis; for example, with MaxXPoints
     * 100, an x of 120 becomes 99 and an x of 0 becomes 1.
     */
    public void CheckPosition(PietEditFrame app) {
        if (x1 < 1) x1 = 1;
        if (x1 >= app.MaxXPoints) x1 = app.MaxXPoints - 1;
        if (y1 < 1) y1 = 1;
        if (y1 >= app.MaxYPoints) y1 = app.MaxYPoints - 1;
        if (x2 < 1) x2 = 1;
        if (x2 >= app.MaxXPoints) x2 = app.MaxXPoints - 1;
        if (y2 < 1) y2 = 1;
        if (y2 >= app.MaxYPoints) y2 = app.MaxYPoints - 1;
        for (int i = 0; i < npoly; i++) {
          if (xpoly[i] < 1) xpoly[i] = 1;
          if (xpoly[i] >= app.MaxXPoints) xpoly[i] = app.MaxXPoints - 1;
          if (ypoly[i] < 1) ypoly[i] = 1;
          if (ypoly[i] >= app.MaxYPoints) ypoly[i] = app.MaxYPoints - 1;
        } 
    }

    /**
     * Whichever end sits at (x,y) takes the vector; if both ends share that point, both keep the
     * same vector.
     */
    public void SimulateSetUp(int x, int y, Vector ActComps) {
        if (x == x1 && y == y1) {
            ConnComps1 = ActComps;
        }
        if (x == x2 && y == y2) {
            ConnComps2 = ActComps;
        }
    }

    /**
     * Looks only at other tdb_generic_node members of the vector. The first one that accepts this
     * arc as an input or an output, meaning its call returns something other than -1, is recorded
     * as con1 or con2 depending on endline, and its name is returned. If none accepts, the result
     * is "Not Conn.". ActVector must not be null.
     */
    public String InformAllComponents(Vector ActVector, int x, int y, int endline) {
        int nc = 0, inp = -1, out = -1;
        comp ConnectedComponent;
        
        for (int ix = 0; ix < ActVector.size(); ix++) {
            ConnectedComponent = (comp) ActVector.elementAt(ix);
            if (ConnectedComponent != this && ConnectedComponent instanceof tdb_generic_node) {
                nc++;
                inp = ConnectedComponent.InformInput(this);
                if (inp != -1) {
                    if (endline == 1) setcon1(ConnectedComponent.ComponentName);
                    if (endline == 2) setcon2(ConnectedComponent.ComponentName);
                    return (ConnectedComponent.ComponentName);
                }
                out = ConnectedComponent.InformOutput(this);
                if (out != -1) {
                    if (endline == 1) setcon1(ConnectedComponent.ComponentName);
                    if (endline == 2) setcon2(ConnectedComponent.ComponentName);
                    return (ConnectedComponent.ComponentName);
                }
            }
        }
        return "Not Conn.";
    }

    /**
     * Draws the first end to the first bend point, then between consecutive bend points, then the
     * last bend point to the second end; with no bend points it draws one straight line.
     */
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
      int  i, auxint =1; 
      g.setColor(mycolor); 
      if (npoly > 0) {
           GraphicsUtil.drawLine(g,(x1 - xp) * gs, (y1 - yp) * gs, (xpoly[0] - xp) * gs, (ypoly[0] - yp) * gs,auxint);
           for (i = 0; i < npoly - 1; i++) {
               GraphicsUtil.drawLine(g,(xpoly[i] - xp) * gs, (ypoly[i] - yp) * gs, (xpoly[i + 1] - xp) * gs, (ypoly[i + 1] - yp) * gs,auxint);
           }
           GraphicsUtil.drawLine(g,(xpoly[npoly - 1] - xp) * gs, (ypoly[npoly - 1] - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs,auxint);
         }
        else GraphicsUtil.drawLine(g,(x1 - xp) * gs, (y1 - yp) * gs, (x2 - xp) * gs, (y2 - yp) * gs,auxint);

      if (isSelected()) { 
       g.setColor(TextColor1);
       if ((ChangingWire & 1) == 1) {
               // The marker is a square gs/2 wide starting a quarter cell up and left of the
               // point, so it is centred on it; for gs 8, x1 10 and xp 0 it starts at x 78 and is
               // 4 wide.
               g.drawRect((int)((x1 - xp - 0.25) * gs), (int)((y1 - yp - 0.25) * gs), gs / 2, gs / 2);
           }
       if (ChangingWire == 3)  {
         for (i = 0; i < npoly; i++) { g.drawRect((int)((xpoly[i] - xp - 0.25) * gs), (int)((ypoly[i] - yp - 0.25) * gs), gs / 2, gs / 2); }  } 
       if ((ChangingWire & 2) == 2) {
           g.drawRect((int)((x2 - xp - 0.25) * gs), (int)((y2 - yp - 0.25) * gs), gs / 2, gs / 2);
       }              
       }
      // A single grabbed bend point is outlined even when the arc is not selected.
      g.setColor(TextColor1);        
      for (i = 0; i < npoly; i++) {
          if (ChangingWirePoly == i + 1) {
               g.drawRect((int)((xpoly[i] - xp - 0.25) * gs), (int)((ypoly[i] - yp - 0.25) * gs), gs / 2, gs / 2);
           }
       }                  
      g.setColor(TextColor2);               
                 
      if (gs >= 0 && gs < 8) g.setFont(Font10);
      // the label sits at the middle intermediate point when the wire has any
      if (gs >= 4 && gs < 8)   { 
           g.setFont(Font9); 
           if (npoly > 0) 
                g.drawString(ComponentName,(int)(xpoly[npoly/2]-xp+0.5)*gs,(int)(ypoly[npoly/2]-yp-0.5)*gs);        
           else { 

            g.drawString(ComponentName,(int)((0.5*(x1+x2-2*xp)+0.5)*gs),(int)((0.5*(y1+y2-2*yp)-0.5)*gs));          
              }           
          }  
       else if (gs >= 8 && gs < 10) { 
           g.setFont(Font12); 
           if (npoly > 0) 
                g.drawString(ComponentName,(int)(xpoly[npoly/2]-xp+0.5)*gs,(int)(ypoly[npoly/2]-yp-0.5)*gs);        
           else { 
               g.drawString(ComponentName,(int)((0.5*(x1+x2-2*xp)+0.5)*gs),(int)((0.5*(y1+y2-2*yp)-0.5)*gs));                             
                }
           }        
        else if (gs >= 10 && gs < 14) {
           g.setFont(Font14);    
           if (npoly > 0) 
                g.drawString(ComponentName,(int)(xpoly[npoly/2]-xp+0.5)*gs,(int)(ypoly[npoly/2]-yp-0.5)*gs);        
           else { 
                g.drawString(ComponentName,(int)((0.5*(x1+x2-2*xp)+0.5)*gs),(int)((0.5*(y1+y2-2*yp)-0.5)*gs));          
              }              
            }        
         else if (gs >= 14 && gs < 18) {
           g.setFont(Font14);       
           if (npoly > 0) 
                g.drawString(ComponentName,(int)(xpoly[npoly/2]-xp+0.5)*gs,(int)(ypoly[npoly/2]-yp-0.5)*gs);        
           else { 
                g.drawString(ComponentName,(int)((0.5*(x1+x2-2*xp)+0.5)*gs),(int)((0.5*(y1+y2-2*yp)-0.5)*gs));          
              }              
            }
          
            // Any gs of 4 or more ends with Font9 selected.
            if (gs >= 4) {
            if ((gs) >= 4) g.setFont(Font9);
            else if ((gs) >= 8) g.setFont(Font10);
            else if ((gs) >= 12) g.setFont(Font12);}
                        
            // When a load other than "NONE" is set, the end and whole-wire markers are drawn again
            // in light blue, even if the arc is not selected; the load string must not be null.
            if (! getmy_e_consumption().equals("NONE") ) {
                g.setColor(Color.blue.brighter().brighter());
                if ((ChangingWire & 1) == 1) g.drawRect((int)((x1 - xp - 0.25) * gs), (int)((y1 - yp - 0.25) * gs), gs / 2, gs / 2);

		if (ChangingWire == 3){
         		for (i = 0; i < npoly; i++) { g.drawRect((int)((xpoly[i] - xp - 0.25) * gs), (int)((ypoly[i] - yp - 0.25) * gs), gs / 2, gs / 2); }
		}

		if ((ChangingWire & 2) == 2) {
			g.drawRect((int)((x2 - xp - 0.25) * gs), (int)((y2 - yp - 0.25) * gs), gs / 2, gs / 2);
		}
            }                       
    }         
    
    public void calcnumint(int px1, int py1, int px2, int py2) {
      int i = 0;
      double   numint = Math.sqrt((double) (px1 - px2) * (px1 - px2) + (double) (py1 - py2) * (py1 - py2)) / 2.0;
    }

    /**
     * Removes this arc from the pins at both ends; both ends must lie inside the grid.
     */
    public void RemovePinsGrid(Pin[][] PinGrid) {
      RemovePin(PinGrid[x1][y1]);
      RemovePin(PinGrid[x2][y2]);
    }

    /**
     * Creates a Pin at an empty end cell before registering, so both ends always have a pin
     * afterwards; x and y are not used.
     */
    public void RegisterPins(Pin[][] PinGrid, int x, int y) {
        if (PinGrid == null)
            return;
        if (PinGrid[x1][y1] == null) {
            PinGrid[x1][y1] = new Pin();
        }
        if (PinGrid[x2][y2] == null) {
            PinGrid[x2][y2] = new Pin();
        }
        RegisterPin(PinGrid[x1][y1]);
        RegisterPin(PinGrid[x2][y2]);
    }

    public void PlacePinsHere(Pin[][] PinGrid) {
        if (PinGrid == null)
            return;
        RegisterPins(PinGrid, 0, 0);
    }

    /**
     * Only the coordinates change; pins at the new end are not registered here.
     */
    public void Set2ndCoord(Pin[][] PinGrid, int x, int y) {
        x2 = x;
        y2 = y;
    }

    //Save info to the stream
    public void Save(PrintStream myPrintStream) {
      boolean emi = false;
        myPrintStream.println("describe component tdbarc");
        myPrintStream.println(" pos "+x1+" "+y1);
        myPrintStream.println(" pos2 "+x2+" "+y2);

        for (int i = 0; i < npoly; i++) {
            myPrintStream.println(" pospoly "+xpoly[i]+" "+ypoly[i]);
        }
        myPrintStream.println(" Name "+ComponentName);
        myPrintStream.println(" entryperiod "+entry_period);
        myPrintStream.println(" exitperiod "+exit_period);
        myPrintStream.println(" lifetime "+life_time);
        myPrintStream.println(" cost "+getinv_cost());
        myPrintStream.println(" owner "+getinv_owner());
        myPrintStream.println(" type "+getinv_type());
        myPrintStream.println(" tdbload "+getmy_e_consumption());
        //TDB
        myPrintStream.println(" tdbcapacity "+capacity) ;
        myPrintStream.println(" tdblength "+length);
        myPrintStream.println(" tdbflujo "+flujo);
        myPrintStream.println(" tdbvelocidad "+velocidad);
        for (int i=0;i<7;i++) {
          if (my_t_modes[i]==1) myPrintStream.println(" mytmodes "+"1"); else myPrintStream.println(" mytmodes "+"0");
        }
        for (int i = 0; i < 9; i++) {
            if (f_arc_emissions[i]!=0) emi=true;
        }
        if (emi) { for (int i = 0; i < 9; i++) myPrintStream.println(" farcemissions "+f_arc_emissions[i]);}
        myPrintStream.println("end describe ");

    }

    
    
    /**
     * Numeric values go straight into the SQL text, while name, type, owner, cost and load are
     * bound as the five string parameters, in that order. The column list grows by two for each
     * bend point: 33 base columns, so npoly 2 gives 37. Needs the shared PietEditFrame.con
     * connection to be open.
     */
    public void SaveDatabase() throws SQLException {
      int x = 0, i = 0;
      String query;
      PreparedStatement stmt;
        query = "INSERT INTO tdb_arc (XPos,YPos,XPos2,YPos2,numpoly,Name,type,owner,cost,lifetime,entryperiod,exitperiod,tdblength,tdbcapacity,tdbflujo,tdbvelocidad,tdbload,mytmodes1,mytmodes2,mytmodes3,mytmodes4,mytmodes5,mytmodes6,mytmodes7,farcemissions1, farcemissions2, farcemissions3, farcemissions4, farcemissions5, farcemissions6, farcemissions7, farcemissions8, farcemissions9";
      // Each bend point is stored in the same row, in numbered columns pospolyx1.., pospolyy1..
      for (i =0; i < npoly; i++)	query += ",pospolyx"+String.valueOf(i+1)+",pospolyy"+String.valueOf(i+1);
      query += ") VALUES ("
            + String.valueOf(x1)+","+String.valueOf(y1)+","+String.valueOf(x2)+","+String.valueOf(y2)+","+String.valueOf(npoly)+",?,?,?,?,"+String.valueOf(life_time)+","+String.valueOf(entry_period)+","+String.valueOf(exit_period)+","+String.valueOf(length)+","+String.valueOf(capacity)+","+String.valueOf(flujo)+","+String.valueOf(velocidad)+",?";
      for (int ixi=0; ixi < 7; ixi++)	query += ","+String.valueOf(my_t_modes[ixi])  ;
      for (int ixx=0; ixx < 9; ixx++)	query += ","+String.valueOf(f_arc_emissions[ixx])  ;
      for (i =0; i < npoly; i++)	query += ","+String.valueOf(xpoly[i])+","+String.valueOf(ypoly[i]);
      query += ")";
      stmt = PietEditFrame.con.prepareStatement(query);
      stmt.setString(1, String.valueOf(ComponentName));
      stmt.setString(2, String.valueOf(getinv_type()));
      stmt.setString(3, String.valueOf(getinv_owner()));
      stmt.setString(4, String.valueOf(getinv_cost()));
      stmt.setString(5, String.valueOf(getmy_e_consumption()));
      x = stmt.executeUpdate();
      stmt.close();
    }

    /**
     * True when either end or any bend point lies inside the inclusive box; a segment that crosses
     * the box without a vertex inside it does not count.
     */
    public boolean CheckIfComponentInDrawArea(int tx1, int ty1, int tx2, int ty2) {
        boolean Sel = false;

        if ((tx1 <= x1) && (x1 <= tx2) && (ty1 <= y1) && (y1 <= ty2)) {
            Sel = true;
        }
        if ((tx1 <= x2) && (x2 <= tx2) && (ty1 <= y2) && (y2 <= ty2)) {
            Sel = true;
        }
        for (int i = 0; i < npoly; i++) {
            if ((tx1 <= xpoly[i]) && (xpoly[i] <= tx2) && (ty1 <= ypoly[i]) && (ypoly[i] <= ty2)) {
                Sel = true;
            }
        }
        return Sel;
    }

    /**
     * Both end moves are checked together, so a move that would put the two ends on the same point
     * is refused and false is returned. For example, x1 5 and x2 8 with only end 1 grabbed and x 3
     * gives nx1 8, which equals nx2 when the y values also match. Bend points are shifted before
     * this check, so they keep the offset even when the move is refused.
     */
    public boolean AdjustPosition(Pin[][] PinGrid, int x, int y) {
        int nx1 = x1, ny1 = y1, nx2 = x2, ny2 = y2;

        if ((ChangingWire & 1) == 1) {
            nx1 += x;
            ny1 += y;
        }
        if ((ChangingWire & 2) == 2) {
            nx2 += x;
            ny2 += y;
        }

        for (int i = 0; i < npoly; i++) {
            if (ChangingWirePoly == i + 1 || ChangingWire == 3) {
                xpoly[i] += x;
                ypoly[i] += y;
            }
        }
        if (nx1 == nx2 && ny1 == ny2) {
            return false;
        }
        else {
            x1 = nx1;        y1 = ny1;        x2 = nx2;        y2 = ny2;
            return true;
        }
    }

    /**
     * Returns 1, -1 or 0 for a positive, negative or zero value.
     */
    public int sgn(int val) {
        if (val > 0) { return 1; }
        if (val < 0) { return -1; }
        return 0;
    }

    // Walks the segment with a Bresenham step and checks whether (x, y) lies near it
    public boolean CheckIfPointInWire(int sx, int sy, int ex, int ey, int x, int y) {
        int u = ex - sx;
        int v = ey - sy;
        int d1x = sgn(u);
        int d1y = sgn(v);
        int d2x = sgn(u);
        int d2y = 0;
        int m = Math.abs(u);
        int n = Math.abs(v);

        // When y changes at least as much as x, including exact diagonals, y becomes the axis
        // stepped on every iteration.
        if (m <= n) {
            d2x = 0;
            d2y = sgn(v);
            m = Math.abs(v);
            n = Math.abs(u);
        }
        // The error term starts at m/2 so diagonal steps are spread evenly. Each point is tested
        // before stepping, so the start is tested and the end point never is. The tolerance is
        // less than 2 on each axis. For (0,0) to (4,2) the tested points are (0,0), (1,1), (2,1)
        // and (3,2), and a zero-length segment returns false.
        int s = m / 2;
        for (int i = 0; i < m; i++) {
            if (Math.abs(x - sx) < 2 && Math.abs(y - sy) < 2) {
                return true;}
            s += n;
            if (s >= m) {
                s -= m;
                sx += d1x;
                sy += d1y;}
            else {
                sx += d2x;
                sy += d2y; }
        }
        return false;
    }

    /**
     * Checks in order of priority: an exact end, then a bend point within 2, then any segment. A
     * segment hit grabs the whole wire by setting ChangingWire to 3.
     */
    public boolean CheckIfComponentClicked(int x, int y) {
        if (x == x1 && y == y1) {
            ChangingWire = 1;
            return true;
        }
        if (x == x2 && y == y2) {
            ChangingWire = 2;
            return true;
        }
        int i;

        for (i = 0; i < npoly; i++) {
            if (Math.abs(x - xpoly[i]) <= 2 && Math.abs(y - ypoly[i]) <= 2) {
                ChangingWirePoly = i + 1;
                return true;
            }
        }

        if (npoly == 0) {
            if (CheckIfPointInWire(x1, y1, x2, y2, x, y)) {
                ChangingWire = 3;
                return true;
            }
        }
        else {
            if (CheckIfPointInWire(x1, y1, xpoly[0], ypoly[0], x, y)) {
                ChangingWire = 3;
                return true;
            }
            if (CheckIfPointInWire(xpoly[npoly - 1], ypoly[npoly - 1], x2, y2, x, y)) {
                ChangingWire = 3;
                return true;
            }
            for (i = 0; i < npoly - 1; i++) {
                if (CheckIfPointInWire(xpoly[i], ypoly[i], xpoly[i + 1], ypoly[i + 1], x, y)) {
                    ChangingWire = 3;
                    return true;                }
            }
        }
        return false;
    }

    /**
     * Clears the selection and then rebuilds it from the box; when several bend points fall
     * inside, ChangingWirePoly keeps the last one.
     */
    public boolean CheckIfComponentInSelectBox(int tx1, int ty1, int tx2, int ty2) {
        setSelected(false);
        ChangingWire = 0; ChangingWirePoly = 0;
        if ((tx1 <= x1) && (x1 <= tx2) && (ty1 <= y1) && (y1 <= ty2)) {
            ChangingWire |= 1; setSelected(true);
        }
        if ((tx1 <= x2) && (x2 <= tx2) && (ty1 <= y2) && (y2 <= ty2)) {
            ChangingWire |= 2; setSelected(true);
        }
        for (int i = 0; i < npoly; i++) {
            if ((tx1 <= xpoly[i]) && (xpoly[i] <= tx2) && (ty1 <= ypoly[i]) && (ypoly[i] <= ty2)) {
                ChangingWirePoly = i + 1; setSelected(true);
            }
        }
        return isSelected();
    }

    /**
     * Clicking an end does nothing and returns false. Clicking within 2 of a bend point removes it
     * by shifting the later points left. Otherwise, a click on a segment inserts a new bend point
     * at that place in the order and grabs it. Coordinates are scaled by gs before the segment
     * test, so its tolerance of under 2 applies to scaled units and the click must land on the
     * line itself.
     */
    public boolean TryPlaceJunction(PietSchematic ActSchematic, Pin[][] PinGrid, int x, int y, int gs) {
        int i, j;
        if (x == x1 && y == y1) {
            return false;
        }
        if (x == x2 && y == y2) {
            return false;
        }

        for (i = 0; i < npoly; i++) {
            if (Math.abs(x - xpoly[i]) <= 2 && Math.abs(y - ypoly[i]) <= 2) {
                npoly--;
                for (j = i; j < npoly; j++) {
                    xpoly[j] = xpoly[j + 1];
                    ypoly[j] = ypoly[j + 1];
                }
                return true;
            }
        }
        if (npoly == 0) {
            if (CheckIfPointInWire(x1 * gs, y1 * gs, x2 * gs, y2 * gs, x * gs, y * gs)) {
                xpoly[npoly] = x;
                ypoly[npoly] = y;
                npoly++;
                ChangingWirePoly = npoly;
                return true;
            }
        }
        else {
            if (CheckIfPointInWire(x1 * gs, y1 * gs, xpoly[0] * gs, ypoly[0] * gs, x * gs, y * gs)) {
                // Moves every bend point one place right to free index 0 for the point on the
                // first segment.
                for (i = npoly; i > 0; i--) {
                    xpoly[i] = xpoly[i - 1];
                    ypoly[i] = ypoly[i - 1];
                }
                xpoly[0] = x;
                ypoly[0] = y;
                npoly++;
                ChangingWirePoly = 1;
                return true;
            }
            if (CheckIfPointInWire(xpoly[npoly - 1] * gs, ypoly[npoly - 1] * gs, x2 * gs, y2 * gs, x * gs, y * gs)) {
                xpoly[npoly] = x;
                ypoly[npoly] = y;
                npoly++;
                ChangingWirePoly = npoly;
                return true;
            }
            for (i = 0; i < npoly - 1; i++) {
                if (CheckIfPointInWire(xpoly[i] * gs, ypoly[i] * gs, xpoly[i + 1] * gs, ypoly[i + 1] * gs, x * gs, y * gs)) {
                    // Moves points i+1 onward one place right so the new point fits between i and
                    // i+1.
                    for (j = npoly; j > i; j--) {
                        xpoly[j] = xpoly[j - 1];
                        ypoly[j] = ypoly[j - 1];
                    }
                    xpoly[i + 1] = x;
                    ypoly[i + 1] = y;
                    npoly++;
                    // ChangingWirePoly is 1-based with 0 meaning no bend point, so the inserted
                    // point at index i+1 is selected as i+2.
                    ChangingWirePoly = i + 2;
                    return true;   }
            }
        }
        return false;
    }

    // Return one line of the statistics of a tdb_arc
    
    public String Statistic(int ix) {
       String linea="";         
           linea=StringUtil.printf(ix,6)+"    "+StringUtil.printf(ComponentName,12)+" ";
	   linea+=	StringUtil.printf(InformAllComponents(ConnComps1, x1, y1, 1),12)+" "; 
           linea+=	StringUtil.printf(InformAllComponents(ConnComps2, x2, y2, 2),12)+" ";
           linea+=	StringUtil.printf(String.valueOf(inv_cost),6)+" ";
     	   linea+=	StringUtil.printf(entry_period,6)+" ";
           linea+=	StringUtil.printf(exit_period,6)+" "; 
           linea+=	StringUtil.printf(inv_owner,7)+" ";
           linea+=	StringUtil.printf(String.valueOf(getinv_type()),6)+" ";
           linea+=	StringUtil.printf(getmy_e_consumption(),12)+" ";
           linea+=	StringUtil.printf(String.valueOf(capacity),9)+" ";
           linea+=	StringUtil.printf(String.valueOf(length),6);
       return linea;
    } 
}
