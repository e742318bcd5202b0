/*
 * A schematic component with one input pin that records, separately for voltage (V), active power
 * (P) and reactive power (Q), whether it is in service, whether its data comes from the power
 * flow, and two values. Constructors build a new probe, rebuild one from given values, or copy
 * another component; draw shows the service state as a circle and a square. Save and SaveDatabase
 * write the same fields to a text block or a Probe table row, and getParameterInfo and
 * setParameterInfo read and write them by name, falling back to the inherited mData map for other
 * names.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class Probe extends ndb_comp {
	/**
	 * Every constructor starts these at position (0,0) and size 0 by 0.
	 */
	Point ChannelPos;
	Dimension ChannelDim;
	/**
	 * Allocated with MAX_HISTORY slots only by the second constructor.
	 */
	int LevelHistory[];
	final static int MAX_HISTORY = 100;
	/**
	 * Shared by all probes: the first constructor names a new probe "Probe" plus this counter and
	 * then increments it, so the first two probes built that way are Probe1 and Probe2. Probes
	 * given an explicit name leave it unchanged.
	 */
	static int numProbes = 1;   // number of Probes generated
	/**
	 * Set only by the second constructor, from its up and dn arguments.
	 */
	boolean clockup_probe, clockdn_probe;
	int OldLevel;	
	/*  probe states */
	// whether is in or out of service for Voltage (Delta), Active (P), Reactive (Q)
	public boolean inServiceP, inServiceQ, inServiceV;
	// whether to update from power flow or not for Voltage (Delta), Active (P), Reactive (Q)
	public boolean fromLFP, fromLFQ, fromLFV;
	// probe values for Voltage (Delta), Active (P), Reactive (Q)
	public double value1P, value1Q, value1V;
	/**
	 * Two numbers per quantity; a new probe from the first constructor has all six at 1.0.
	 */
	public double value2P, value2Q, value2V;

	/**
	 * Builds a new probe at grid point (x, y) with a generated name, all three quantities in
	 * service and read from the power flow.
	 */
	public Probe(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod,
			int entrymonth, int exitmonth) {
		super(x, y, 3, 3, 0,0,3,3,1, 0, entryperiod, exitperiod, entrymonth,
				exitmonth);
		ChannelPos = new Point(0, 0);
		ChannelDim = new Dimension(0, 0);
		Integer auxx = new Integer(numProbes);
		setName("Probe" + auxx.toString());
		numProbes++;
		ClassName = "Probe";
		// Create first pin of component
		IPin[0] = new InputPin("Probe", 0, 3, 2, -2, 0, -1, ComponentPin.PIN_NORMAL);// Regular  input pin
		// The input pin is created first, then RegisterPins is called with the grid and this
		// position.
		RegisterPins(PinGrid, x, y);
		// by default in service for voltage, active and reactive
		inServiceV = true;inServiceP = true;inServiceQ = true;
		// True here because all three quantity flags above are true.
		inservice = true; // just to start
		// by default data is updated from the power flow
		fromLFV = true; fromLFP = true; fromLFQ = true;
		// by default all values equal to 1
		value1V = 1.0; value1P = 1.0; value1Q = 1.0;
		value2V = 1.0; value2P = 1.0; value2Q = 1.0;
	}

	// second constructor
	public Probe(Pin[][] PinGrid, int x, int y, String n, boolean up,
			boolean dn, int entryperiod, int exitperiod, int entrymonth,
			int exitmonth, boolean isVinServ, boolean isPinServ, boolean isQinServ, 
			boolean isVlf, boolean isPlf, boolean isQlf, double inp1V, double inp1P, double inp1Q, 
			double inp2V, double inp2P, double inp2Q) {
		// Rebuilds a probe with a given name and every flag and value passed in, each group in V,
		// P, Q order.
		super(x, y, 3, 3, 0,0,3,3,1, 0, entryperiod, exitperiod, entrymonth,
				exitmonth);
		clockup_probe = up;
		clockdn_probe = dn;
		ChannelPos = new Point(0, 0);
		ChannelDim = new Dimension(0, 0);
		LevelHistory = new int[MAX_HISTORY];
		setName(n);
		ClassName = "Probe";
		// Create first pin of component
		IPin[0] = new InputPin(n, 0, 3, 2, -2, 0, -1, ComponentPin.PIN_NORMAL);// Regular  input pin
		RegisterPins(PinGrid, x, y);
		//probe states
		inServiceV = isVinServ; inServiceP = isPinServ; inServiceQ = isQinServ;
		// The component counts as in service when any quantity is: V false, P true, Q false gives
		// true, and only all three false gives false.
		inservice = inServiceV || inServiceP || inServiceQ;
		// data source
		fromLFV = isVlf; fromLFP = isPlf; fromLFQ = isQlf;
		// probe values
		value1V = inp1V; value1P = inp1P; value1Q = inp1Q;
		value2V = inp2V; value2P = inp2P; value2Q = inp2Q;
	}

	// third constructor
	public Probe(comp CompToCopy, int xo, int yo) {
		// Copies another component to a new position. The probe fields are copied only when the
		// source is itself a Probe; for any other component they are not assigned here.
		super(CompToCopy, xo, yo); 
		ChannelPos = new Point(0, 0);
		ChannelDim = new Dimension(0, 0);		
		if (CompToCopy instanceof Probe) {
			Probe src = (Probe) CompToCopy;
			inServiceV = src.inServiceV; inServiceP = src.inServiceP; inServiceQ = src.inServiceQ;
			fromLFV = src.fromLFV; fromLFP = src.fromLFP; fromLFQ = src.fromLFQ;
			value1V = src.value1V; value1P = src.value1P; value1Q = src.value1Q;
			value2V = src.value2V; value2P = src.value2P; value2Q = src.value2Q;
		}
	}

	// Copy Component
	public comp Copy(int xo, int yo) {
		// Builds the copy through the copying constructor, then sets its entry and exit periods
		// and months from this probe.
		Probe NewComponent = new Probe(this, xo, yo);
		NewComponent.setentry_period(getentry_period());
		NewComponent.setexit_period(getexit_period());
		NewComponent.setentry_month(getentry_month());
		NewComponent.setexit_month(getexit_month());
		return NewComponent;
	}

	/**
	 * x and y are this probe's grid position minus the view origin (xp, yp), and each shape is
	 * scaled by gs pixels per grid unit. With x = 10 and gs = 8 the marker's left edge is (10 +
	 * 1.9) * 8 = 95.2, cast to 95, and the marker is gs wide and high.
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) 
	{
		super.draw(g, xp, yp, gs);
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		g.setColor(ProbeColor);
		// out of service for V, P and Q: grey circle and square
		if (!inServiceV && !inServiceP && !inServiceQ) {
			g.setColor(Color.gray);
		    g.drawOval((int) ((x + 1.9) * gs), (int) ((y + 0.1) * gs), gs, gs);
			g.drawRect((int) ((x + 1.9) * gs), (int) ((y + 0.1) * gs), gs, gs);
		}
		DrawInputPins(g, x, y, gs);		
		// circle: in service for voltage
		if (inServiceV) {
		   g.drawOval((int) ((x + 1.9) * gs), (int) ((y + 0.1) * gs), gs, gs);
		   g.drawOval((int) ((x + 1.9) * gs), (int) ((y + 0.1) * gs), gs, gs);
		}
		// square: in service for active or reactive power
		if (inServiceP || inServiceQ) {
		    // P and Q share this one square, drawn at the same spot as the V circle, so a probe in
		    // service for V and P shows both shapes overlapping.
		    g.drawRect((int) ((x + 1.9) * gs), (int) ((y + 0.1) * gs), gs, gs);
		}
	}

	/**
	 * Writes a text block that opens with "describe component Probe" and closes with "end", a tab
	 * and "describe", one keyword per line; exitperiod and entrymonth are followed by a tab, the
	 * other keywords by a space. The three-value lines list V, P, Q in that order, booleans as
	 * true or false and doubles in Java's default form such as 1.0.
	 */
	public void Save(PrintStream myPrintStream) {
		myPrintStream.println("describe component Probe");
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + this.getName());
		myPrintStream.println(" entryperiod " + this.entry_period);
		myPrintStream.println(" exitperiod\t" + this.exit_period);
		myPrintStream.println(" entrymonth\t" + this.entry_month);
		myPrintStream.println(" exitmonth " + this.exit_month);
		myPrintStream.println(" inServiceVPQ " +
				this.inServiceV + " " + this.inServiceP + " " + this.inServiceQ);
		myPrintStream.println(" fromLFVPQ " +
				this.fromLFV + " " + this.fromLFP+ " " + this.fromLFQ);
		myPrintStream.println(" value1VPQ " +
				this.value1V + " " + this.value1P+ " " + this.value1Q);
		myPrintStream.println(" value2VPQ " +
				this.value2V + " " + this.value2P+ " " + this.value2Q);
		myPrintStream.println("end\tdescribe");
	}

	/**
	 * Inserts one row into the Probe table through the shared connection DeepEditFrame.con.
	 * Position, periods, months, flags and values are written into the SQL text itself, booleans
	 * as true or false, in the same V, P, Q order as Save; the only placeholder is the name, bound
	 * to ComponentName. A SQLException from prepare or execute reaches the caller.
	 */
	public void SaveDatabase() throws SQLException {
		int x = 0;
		// the component name is bound as a parameter
		String query = "INSERT INTO Probe (XPos, YPos, Name, entryperiod, exitperiod, entrymonth, exitmonth, "
		+ "inServiceV, inServiceP, inServiceQ, fromLFV, fromLFP, fromLFQ, value1V, value1P, value1Q, value2V, value2P, value2Q) VALUES ("
				+ String.valueOf(Pos.x)
				+ ","
				+ String.valueOf(Pos.y)
				+ ",?,"
				+ String.valueOf(this.entry_period)
				+ ","
				+ String.valueOf(this.exit_period)
				+ ","
				+ String.valueOf(this.entry_month)
				+ ","
				+ String.valueOf(this.exit_month)
				+ ","
				+ String.valueOf(this.inServiceV)
				+ ","
				+ String.valueOf(this.inServiceP)
				+ ","
				+ String.valueOf(this.inServiceQ)
				+ ","
				+ String.valueOf(this.fromLFV)
				+ ","
				+ String.valueOf(this.fromLFP)
				+ ","
				+ String.valueOf(this.fromLFQ)
				+ ","
				+ String.valueOf(this.value1V)
				+ ","
				+ String.valueOf(this.value1P)
				+ ","
				+ String.valueOf(this.value1Q)
				+ ","
				+ String.valueOf(this.value2V)
				+ ","
				+ String.valueOf(this.value2P)
				+ "," + String.valueOf(this.value2Q) + ")";
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setString(1, this.ComponentName);

		x = stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Recomputes the two connection names from the components on the single input pin: con1 takes
	 * a Busbar's name and con2 the name of a component that is neither a Busbar nor a Probe, so
	 * other probes are skipped. Both start as a single space, which stays when nothing matches,
	 * and with several matches of one kind the last in the list wins.
	 */
	public void InformConnectedComponents(int id) {
		con1 = " ";
		con2 = " ";
		int ii;
		comp ConnectedComponent;
		for (ii = 0; ii < IPin[0].ConnComps.size(); ii++) {
			ConnectedComponent = (comp) IPin[0].ConnComps.elementAt(ii);
			if (ConnectedComponent instanceof Busbar) {
				setcon1(ConnectedComponent.getName());
			} else if (!(ConnectedComponent instanceof Busbar)
					&& !(ConnectedComponent instanceof Probe)) {
				setcon2(ConnectedComponent.getName());
			}
		}
	}

	/**
	 * Uses the same filter as con2 above: returns the last connected component that is neither a
	 * Busbar nor a Probe, or null when there is none.
	 */
	public comp getcon2Comp() {
		comp ConnectedComponent = null;
		comp ReturnComponent = null;
		for (int ii = 0; ii < IPin[0].ConnComps.size(); ii++) {
			ConnectedComponent = (comp) IPin[0].ConnComps.elementAt(ii);
			if (!(ConnectedComponent instanceof Busbar)
					&& !(ConnectedComponent instanceof Probe)) {
				ReturnComponent = ConnectedComponent;
			}
		}
		return ReturnComponent;
	}
	
	/**
	 * Fills oData for one parameter name, matched ignoring case. Known names give the value as a
	 * string with its data type and group: service, source and value fields are Operation; type,
	 * owner, periods and months are Economic; positions are Location. Any other name is taken from
	 * mData or, failing that, from DeepEdit's defaults for ClassName. Returns false only when
	 * neither has it.
	 */
	public boolean getParameterInfo(String sParameterName, ParameterData oData)
	{
	    String sValue = null;	    
        databaseDataType eDataType = null;
        parameterGroup eGroup = null;
        // Set before matching, so oData carries the Operation group even on the false return.
        oData.seteGroup(parameterGroup.Operation);
 		if (sParameterName.equalsIgnoreCase("Name")) {
            sValue = getName();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("inservicei")) {
            sValue = String.valueOf(getinservicei());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("inservice")) {
            sValue = String.valueOf(getinservice());
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("inServiceV")) {
            sValue = String.valueOf(inServiceV);
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("inServiceP")) {
            sValue = String.valueOf(inServiceP);
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("inServiceQ")) {
            sValue = String.valueOf(inServiceQ);
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("fromLFV")) {
            sValue = String.valueOf(fromLFV);
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("fromLFP")) {
            sValue = String.valueOf(fromLFP);
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("fromLFQ")) {
            sValue = String.valueOf(fromLFQ);
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("value1V")) {
            sValue = String.valueOf(value1V);
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("value1P")) {
            sValue = String.valueOf(value1P);
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("value1Q")) {
            sValue = String.valueOf(value1Q);
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("value2V")) {
            sValue = String.valueOf(value2V);
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("value2P")) {
            sValue = String.valueOf(value2P);
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("value2Q")) {
            sValue = String.valueOf(value2Q);
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        }else if (sParameterName.equalsIgnoreCase("type")) {
            sValue = getinv_type();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("owner")) {
            sValue = getinv_owner();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entryperiod")) {
            sValue = String.valueOf(getentry_period());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitperiod")) {
            sValue = String.valueOf(getexit_period());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entrymonth")) {
            sValue = String.valueOf(getentry_month());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitmonth")) {
            sValue = String.valueOf(getexit_month());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("Xpos")) {
            sValue = String.valueOf(getxpos());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("Ypos")) {
            sValue = String.valueOf(getypos());
            eDataType = databaseDataType.IntegerValue;
            eGroup = parameterGroup.Location;
        }
        if (sValue != null)
        {
            oData.setValue(sValue, eDataType, eGroup);
        }
        else
        {
            // Names not handled above come from this object's mData entry first, then from the
            // class default.
            ParameterData oDataOld = mData.get(sParameterName);
            if (oDataOld == null)
            {
            	oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if (oDataOld == null)
                {
                	// This should not occur, since the parameter name should come from one of the existing objects
                    assert (false) : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?"; 
                    // With assertions disabled the assert above does nothing, and this false
                    // return is the only signal.
                    return false;
                }
            }
            // The found entry is copied into oData rather than returned, so the caller's object is
            // filled in place.
            oDataOld.copyParameterInto(oData);
        }    
        return true;
	}

    /**
     * Entry point to take a string parameter and set it as data for an existing or new parameter for the object.  
     * 
     * @param sParameterName
     * @param pData
     */ 	
	public boolean setParameterInfo(String sParameterName, ParameterData pData)
	{
	    // Boolean names accept any text: only "true", in any case, gives true, so "yes" or "1"
	    // gives false. Integer.parseInt and Double.parseDouble throw NumberFormatException on text
	    // they cannot read.
	    String sValue = pData.getValue();
	
 		if (sParameterName.equalsIgnoreCase("Name")) {
            setName(sValue);
        } else if (sParameterName.equalsIgnoreCase("inservicei")) {
            setinservicei(Integer.parseInt(sValue));
        } else if (sParameterName.equalsIgnoreCase("inservice")) {
            setinservice(Boolean.parseBoolean(sValue));
        } else if (sParameterName.equalsIgnoreCase("inServiceV")) {
            inServiceV = Boolean.parseBoolean(sValue);
        } else if (sParameterName.equalsIgnoreCase("inServiceP")) {
            inServiceP = Boolean.parseBoolean(sValue);
        } else if (sParameterName.equalsIgnoreCase("inServiceQ")) {
            inServiceQ = Boolean.parseBoolean(sValue);       
        } else if (sParameterName.equalsIgnoreCase("fromLFV")) {
            fromLFV = Boolean.parseBoolean(sValue);
        } else if (sParameterName.equalsIgnoreCase("fromLFP")) {
        	fromLFP = Boolean.parseBoolean(sValue);            
        } else if (sParameterName.equalsIgnoreCase("fromLFQ")) {
            fromLFQ = Boolean.parseBoolean(sValue);
        } else if (sParameterName.equalsIgnoreCase("value1V")) {
            value1V = Double.parseDouble(sValue);            
        } else if (sParameterName.equalsIgnoreCase("value1P")) {
            value1P = Double.parseDouble(sValue);
        } else if (sParameterName.equalsIgnoreCase("value1Q")) {
            value1Q = Double.parseDouble(sValue);
        } else if (sParameterName.equalsIgnoreCase("value2V")) {
            value2V = Double.parseDouble(sValue);
        } else if (sParameterName.equalsIgnoreCase("value2P")) {
            value2P = Double.parseDouble(sValue);
        } else if (sParameterName.equalsIgnoreCase("value2Q")) {
            value2Q = Double.parseDouble(sValue);
        } else if (sParameterName.equalsIgnoreCase("type")) {
            setinv_type(sValue);
        } else if (sParameterName.equalsIgnoreCase("owner")) {
            setinv_owner(sValue);            
        } else if (sParameterName.equalsIgnoreCase("entryperiod")) {
        	// Periods, months and positions are parsed as doubles and cast toward zero, so "3.7"
        	// becomes 3 and "-2.5" becomes -2.
        	setentry_period((int)Double.parseDouble(sValue));
        } else if (sParameterName.equalsIgnoreCase("exitperiod")) {
        	setexit_period((int)Double.parseDouble(sValue));
        } else if (sParameterName.equalsIgnoreCase("entrymonth")) {
        	setentry_month((int)Double.parseDouble(sValue));
        } else if (sParameterName.equalsIgnoreCase("exitmonth")) {
        	setexit_month((int)Double.parseDouble(sValue));
        } else if (sParameterName.equalsIgnoreCase("Xpos")) {
        	setxpos((int)Double.parseDouble(sValue));
        } else if (sParameterName.equalsIgnoreCase("Ypos")) {
        	setypos((int)Double.parseDouble(sValue));
        }
        else
        {
            // For other names an existing mData entry keeps its object and only takes the new
            // value; otherwise pData itself is stored under the name, so later changes to that
            // object show through.
            ParameterData pDataOld = mData.get(sParameterName);
            if (pDataOld != null)
            {
            	pDataOld.setValue(sValue);
            }
            else
            {
            	mData.put(sParameterName, pData);
            }
        }
        
        // True for every name, unknown ones included; unreadable text ends in an exception
        // instead.
        return true;			
	}	
}
