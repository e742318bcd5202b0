/*
 * Models an agreement node on the schematic that ties together up to ten other components. It
 * keeps the member objects in Components and their names in the ten-slot agreementcom array. The
 * name slots are what Save and SaveDatabase write and what getParameterInfo and setParameterInfo
 * expose as agreement1 to agreement10. Components is what draw uses to link the icon to each
 * member while the agreement is selected. The two are brought back in step by updateComponent,
 * which rebuilds both from the current schematic, or by the dialog, which fills them together.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class agreement extends hdb_comp {

    public String Text; // name of agreement
    /**
     * Members linked to this agreement; draw reads agreementcomT at the same index as each member,
     * so member ix pairs with drawing kind ix.
     */
    public Vector Components;
    /**
     * Defaults kept by the short constructor; both are saved to text and database and exposed as
     * parameters.
     */
    public String type = "None";
    public String place = "No_File";
    public String[] agreementcom; // names of hydro component included in an agreement
    public int[] agreementcomT; // 0 is drawn as an arrow, anything else as a line
    /**
     * agreementcomT starts all zero here, so every member is drawn as an arrow until a slot is
     * changed.
     */
    public agreement(int x, int y, String text,int entryperiod, int exitperiod, int entrymonth, int exitmonth,String oowner, 
    		String[] aagreementcom,String ttype,String pplace
    		) {

        super(x, y, 1, 1, 0, 0, 7, 7, 0, 0,entryperiod, exitperiod, entrymonth, exitmonth);
        // The caller's array must have at least 10 slots. Its names are copied, and a slot it
        // leaves null is marked unused with a single space.
        agreementcom = new String[10];
        agreementcomT = new int[10];
        for (int ix = 0; ix < 10; ix++) {
            agreementcom[ix] = aagreementcom[ix] == null ? " " : aagreementcom[ix];
        }
        
        this.type = ttype;  
        this.place = pplace;
        
        // Starts with no member objects even when names are passed in; updateComponent keeps only
        // members already in this vector, so calling it now would reset every name slot to a
        // single space.
        Components = new Vector();

        Text = text;
        setowner(oowner);
        setName(text);
        ClassName = "agreement";
    }
    
        /**
         * Short form for a new agreement with no members: all ten name slots hold a single space,
         * and type and place keep their field defaults.
         */
        public agreement(int x, int y, String text,int entryperiod, int exitperiod, int entrymonth, int exitmonth,String oowner) {

        super(x, y, 1, 1, 0, 0, 7, 7, 0, 0,entryperiod, exitperiod, entrymonth, exitmonth);
        agreementcom = new String[10];
        agreementcomT = new int[10];
        for (int ix = 0; ix < 10; ix++) {
            agreementcom[ix] = " ";
        }
        Components = new Vector();

        Text = text;
        setowner(oowner);
        setName(text);
        ClassName = "agreement";
    }
        
    public agreement(comp CompToCopy, int xo, int yo) {
        	// agreementcom, agreementcomT, Text, type and place are not set here. Copy fills them
        	// in.
        	super(CompToCopy, xo, yo);
        	Components = new Vector();

        }
    
    public String getText() {
        return (Text);
    }
    
    public void setText(String n) {
        Text = n;
    }

 	/**
 	 * Builds a second agreement at the given offset with the same name, owner, periods, months,
 	 * names, drawing kinds, type and place; the copy's Components starts empty, so no links are
 	 * drawn for it until members are added.
 	 */
 	public comp Copy(int xo, int yo)
    {
        agreement NewComponent=new agreement(this,xo,yo);

        NewComponent.Text = Text;
        
    	NewComponent.setowner(getowner());
    	
    	NewComponent.setentry_period(getentry_period());
    	NewComponent.setexit_period(getexit_period());
    	NewComponent.setentry_month(getentry_month());
    	NewComponent.setexit_month(getexit_month());
    	
    	// The copy gets its own name and drawing arrays, so editing one agreement's names leaves
    	// the other's.
    	NewComponent.agreementcom=this.agreementcom.clone();
    	NewComponent.agreementcomT=this.agreementcomT.clone();
    	NewComponent.type=this.type;
    	NewComponent.place=this.place;

    
        return(NewComponent);

    }
    /**
     * Works in grid units scaled by gs: a point at grid (x, y) relative to the view origin (xp,
     * yp) lands at pixel (x*gs, y*gs), and the icon is a 7 by 7 grid square.
     */
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {

        int x = Pos.x - xp;
        int y = Pos.y - yp;

        // The label font grows with the zoom factor; for gs below 0 or from 18 up no branch
        // matches, and the font already set on g is kept.
        if (gs >= 0 && gs < 6) {
            g.setFont(Font8);
        } else if (gs >= 6 && gs < 8) {
            g.setFont(Font10);
        } else if (gs >= 8 && gs < 10) {
            g.setFont(Font12);
        } else if (gs >= 10 && gs < 14) {
            g.setFont(Font14);
        } else if (gs >= 14 && gs < 18) {
            g.setFont(Font16);
        }

        FontMetrics agreementFontMetrics = g.getFontMetrics();

        agreementFontMetrics.getHeight();

        // Pixel width of the name in the chosen font, used below to centre it over the icon.
        int FontWidth = agreementFontMetrics.stringWidth(Text);

        // Base drawing runs first, so links, icon and name are painted over it.
        super.draw(g, xp, yp, gs);

     
                
        // Links start from grid point (x+3, y+4) inside the icon.
        if (isSelected()) {

         for (int ix = 0; ix < Components.size(); ix++) {
                comp TempComponent = (comp) Components.elementAt(ix);

                // Kind 0 draws an orange arrow pointing at the member; any other kind draws a
                // magenta line from the member back to the agreement.
                if (agreementcomT[ix] == 0) {
                    g.setColor(Color.orange.brighter());
                    // A link member is reached at its first endpoint (getx1, gety1); any other
                    // member is reached two grid units right of its position.
                    if (TempComponent instanceof hdb_link) {
                        hdb_link Temphdblink = (hdb_link) TempComponent;
                        GraphicsUtil.drawArrow(g, (x + 3) * gs, (y + 4) * gs, (Temphdblink.getx1() - xp) * gs,
                                (Temphdblink.gety1() - yp) * gs, 1, gs * 2);
                    } else {
                        GraphicsUtil.drawArrow(g, (x + 3) * gs, (y + 4) * gs, (TempComponent.Pos.x - xp + 2) * gs,
                                (TempComponent.Pos.y - yp) * gs, 1, gs * 2);
                    }
                } else {
                    g.setColor(Color.magenta.darker());
                    if (TempComponent instanceof hdb_link) {
                        hdb_link Temphdblink = (hdb_link) TempComponent;
                        GraphicsUtil.drawLine(g, (Temphdblink.getx1() - xp) * gs, (Temphdblink.gety1() - yp) * gs,
                                (x + 3) * gs, (y + 4) * gs, 1);
                    } else {
                        GraphicsUtil.drawLine(g, (TempComponent.Pos.x - xp + 2) * gs, (TempComponent.Pos.y - yp) * gs, (x + 3) * gs, (y + 4) * gs, 1);
                    }
                }
            }
        }
        

        g.setColor(Color.yellow);
        // The icon is drawn after the links so it covers their start, then framed in the yellow
        // set just above.
        g.drawImage(DeepEditFrame.img_agreement, x * gs, y * gs, 7 * gs, 7 * gs, DeepEdit.MySchematicPanel);
        // Centring example: gs 10, x 5, name 90 pixels wide. The icon spans pixels 50 to 120 (70
        // wide), so the name starts at 50 - (90 - 70)/2 = 40 and ends at 130, with its baseline
        // 0.2 grid units (2 pixels) above the icon's top.
        g.drawRect((x * gs), (y * gs), (7 * gs), (7 * gs));
        
        // name centred above the icon
        g.drawString(Text, (x * gs) - (((FontWidth - (7 * gs))) / 2), (int) ((y - .2) * gs));

    }

    /**
     * Writes a plain-text block, one keyword and value per line, closed by end describe.
     */
    public void Save(PrintStream myPrintStream) {
        myPrintStream.println("describe component agreement ");
        myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
        myPrintStream.println(" Name " + Text);
        myPrintStream.println(" owner " + getowner());
        myPrintStream.println(" entryperiod " + entry_period);
        myPrintStream.println(" exitperiod " + exit_period);
        myPrintStream.println(" entrymonth " + entry_month);
        myPrintStream.println(" exitmonth " + exit_month);
        myPrintStream.println(" type " + type);
        myPrintStream.println(" place " + place);

        // Slots equal to the empty string, as the dialog leaves unselected slots, are skipped; a
        // slot holding a single space is still written.
        for (int ix = 0; ix < 10; ix++) {
            if (!agreementcom[ix].equals("")) {
                myPrintStream.println(" agreementcom " + agreementcom[ix]);
            }
        }
        myPrintStream.println("end describe");
    }
    
    /**
     * Inserts one row into the agreement table through the shared connection DeepEditFrame.con;
     * any SQLException from preparing or running the statement goes to the caller.
     */
    public void SaveDatabase() throws SQLException {
        int x= 0;
        // Empty slots are rewritten to a single space in the field itself, so after a save they no
        // longer pass Save's empty-string test and are written there too.
        for(int ix=0; ix<10; ix++) {
        	if(agreementcom[ix].isEmpty()){
        		agreementcom[ix]=" ";
        	}
        }
    	String query="INSERT INTO "+"agreement"+" " +
    	" (XPos, YPos, Name, entryperiod, exitperiod, entrymonth, exitmonth, owner, agreement1, agreement2, agreement3, agreement4, agreement5, agreement6, agreement7, agreement8, agreement9, agreement10, type, place) "
    	+"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt=DeepEditFrame.con.prepareStatement(query);
        stmt.setInt(1, Pos.x);
        stmt.setInt(2, Pos.y);
        stmt.setString(3, Text);
        stmt.setObject(4, entry_period);
        stmt.setObject(5, exit_period);
        stmt.setObject(6, entry_month);
        stmt.setObject(7, exit_month);
        stmt.setString(8, getowner());
        // Slots 0 to 9 bind to parameters 9 to 18, the agreement1 to agreement10 columns.
        for(int ix=0; ix<10; ix++) {
        	stmt.setString(9+ix, agreementcom[ix]);
        }
        stmt.setString(19, type);
        stmt.setString(20, place);

    	x=stmt.executeUpdate();
    	stmt.close();

}

    /**
     * Appends with no duplicate check and leaves agreementcom untouched; a caller that wants the
     * names to match sets the slot itself, as the dialog does.
     */
    public void addComponent(comp NewComponent) {
        Components.addElement(NewComponent);

    }
    
    /**
     * Removes the first element equal to the argument, if there is one; the name slots stay as
     * they are.
     */
    public void removeComponent(comp NewComponent) {
        Components.removeElement(NewComponent);
    }

    // keeps only the components still present in the schematic and refreshes the name list
    public void updateComponent(Schematic MySchematic) {

        // The old list serves only as a membership test, so surviving members return in the
        // schematic's order, not the order they were added, and any member no longer in
        // MySchematic.Components or not an hdb_comp is dropped.
        Vector ComponentsBackUp;
        ComponentsBackUp = new Vector(Components);

        Components.removeAllElements();

        for (int ix = 0; ix < MySchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySchematic.Components.elementAt(ix);
            if (TempComponent instanceof hdb_comp) {
                hdb_comp Temphdb = (hdb_comp) TempComponent;
                if (ComponentsBackUp.contains(Temphdb)) {
                    addComponent(Temphdb);
                }
            }
        }

        // Names are rebuilt from scratch: slot ix gets member ix's name and the rest hold a single
        // space. For example, with two survivors, slots 0 and 1 get their names and slots 2 to 9
        // become a space. agreementcomT is left as is, so a member that moves to a new index takes
        // that index's drawing kind.
        for (int ix = 0; ix < 10; ix++) {
            agreementcom[ix] = " ";
        }

        for (int ix = 0; ix < Components.size(); ix++) {
            comp TempComponent = (comp) Components.elementAt(ix);
            agreementcom[ix] = TempComponent.getName();
        }
    }
    
    
   	/**
   	 * Looks up one property by case-insensitive name, fills oData with its text value, data type
   	 * and group, and returns true. Groups: Operation for name, con2, the service flags and
   	 * agreement1 to agreement10; Economic for type, owner, lifetime, periods and months; Location
   	 * for Xpos, Ypos and place.
   	 */
   	@Override
	public boolean getParameterInfo (String sParameterName, ParameterData oData)
	{
    	String sValue = null;
    	DE_GeneralEnums.databaseDataType eDataType = null;
    	DE_GeneralEnums.parameterGroup eGroup = null;
    	
    	// The group is set up front, so even an unknown name leaves oData marked Operation.
    	oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);
    	if (sParameterName.equalsIgnoreCase("Name")) {
    		sValue = Text;
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("con2")) {
    		sValue = getcon2();
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("inservicei")) {
    		sValue = String.valueOf(getinservicei());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("inservice")) {
    		sValue = String.valueOf(getinservice());
    		eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement1")) {
    		sValue = agreementcom[0];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement2")) {
    		sValue = agreementcom[1];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement3")) {
    		sValue = agreementcom[2];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement4")) {
    		sValue = agreementcom[3];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement5")) {
    		sValue = agreementcom[4];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement6")) {
    		sValue = agreementcom[5];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement7")) {
    		sValue = agreementcom[6];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement8")) {
    		sValue = agreementcom[7];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement9")) {
    		sValue = agreementcom[8];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("agreement10")) {
    		sValue = agreementcom[9];
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Operation;
    	} else if (sParameterName.equalsIgnoreCase("type")) {
    		sValue = type;
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Economic;
    	} else if (sParameterName.equalsIgnoreCase("owner")) {
    		sValue = getowner();
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Economic;
    	} else if (sParameterName.equalsIgnoreCase("lifetime")) {
    		sValue = String.valueOf(getlife_time());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Economic;
    	} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
    		sValue = String.valueOf(getentry_period());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Economic;
    	} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
    		sValue = String.valueOf(getexit_period());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Economic;
    	} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
    		sValue = String.valueOf(getentry_month());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Economic;
    	} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
    		sValue = String.valueOf(getexit_month());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Economic;
    	}    else if (sParameterName.equalsIgnoreCase("Xpos")) {
    		sValue = String.valueOf(getxpos());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Location;
    	} else if (sParameterName.equalsIgnoreCase("Ypos")) {
    		sValue = String.valueOf(getypos());
    		eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Location;
    	} else if (sParameterName.equalsIgnoreCase("place")) {
    		sValue = place;
    		eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    		eGroup = DE_GeneralEnums.parameterGroup.Location;
    	}
    	
    	// A known name whose value is null, such as a null type or place, also falls through to
    	// the false result.
    	if (sValue != null) {
    		oData.setValue(sValue, eDataType, eGroup);
    		return true;
    	}
    
    	// The assert acts only when assertions are enabled; otherwise an unknown name just returns
    	// false.
    	assert false: "Why are you looking for a parameter that doesn't exist?";
    	return false;
	}

    @Override
    public boolean setParameterInfo(String sParameterName, ParameterData pData){
    	String sValue = pData.getValue();
    	if(sParameterName.equalsIgnoreCase("Name")){
    		// Only Text changes here; setName is not called, unlike in the constructors.
    		Text = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("con2")) {
    		setcon2(sValue);
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("inservicei")) {
    		// Parsed as a whole integer, so text such as 3.0 throws NumberFormatException, unlike
    		// the numeric fields below.
    		setinservicei(Integer.parseInt(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("inservice")) {
    		// Any text other than true, in any letter case, gives false.
    		setinservice(Boolean.parseBoolean(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement1")) {
    		agreementcom[0] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement2")) {
    		agreementcom[1] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement3")) {
    		agreementcom[2] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement4")) {
    		agreementcom[3] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement5")) {
    		agreementcom[4] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement6")) {
    		agreementcom[5] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement7")) {
    		agreementcom[6] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement8")) {
    		agreementcom[7] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement9")) {
    		agreementcom[8] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("agreement10")) {
    		agreementcom[9] = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("type")) {
    		type = sValue;
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("owner")) {
    		setowner(sValue);
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("lifetime")) {
    		// Read as a double and truncated toward zero: 12.7 becomes 12 and -1.5 becomes -1;
    		// text that is not a number throws NumberFormatException.
    		setlife_time((int)Double.parseDouble(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
    		setentry_period((int)Double.parseDouble(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
    		setexit_period((int)Double.parseDouble(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
    		setentry_month((int)Double.parseDouble(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
    		setexit_month((int)Double.parseDouble(sValue));
    		return true;
    	}    else if (sParameterName.equalsIgnoreCase("Xpos")) {
    		setxpos((int)Double.parseDouble(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("Ypos")) {
    		setypos((int)Double.parseDouble(sValue));
    		return true;
    	} else if (sParameterName.equalsIgnoreCase("place")) {
    		place = sValue;
    		return true;
    	}
    	
    	assert false: "Why are you looking for a parameter it doesn't exist?";
    	return false;
    }
}
