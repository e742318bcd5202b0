/*
 * Models a flow source with one output pin, carrying a flow value Q, a latitude/longitude pair,
 * economic fields and a stochastic flag. It draws itself on the editor grid with a font that
 * depends on the zoom, writes itself as a text describe block or as one database row, and reads
 * and writes its fields by name through getParameterInfo and setParameterInfo. Q can be set
 * directly. It can also be taken from a stage-by-id matrix: that matrix must first be handed in
 * with setQ_SimStMat, after which each setQfromSimStMat call picks one cell. Parameter names that
 * match no local field fall through to the inherited mData map.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;


public class hdb_affl extends hdb_comp
{
    /**
     * Read by draw, Save, SaveDatabase and the "Caudal" parameter; draw shows it only when it is
     * non-zero.
     */
    public double Q;           
    // Properties
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Starts true in every constructor except the reading one, which takes it from its argument.
     * It is written as 1/0 to the database and as true/false in text.
     */
    private boolean isStoch = true;
    /**
     * Indexed as [stage][hydroId]; stays null until setQ_SimStMat is called.
     */
    private double[][]  q_SimStMat = null;
    
    // ----------------------------------------------------------------------

    //*************************************************************************************  
    //* "Class Constructor."
    //************************************************************************************* 
    public hdb_affl(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
    {
        // The fixed numeric arguments are the same as in the reading constructor, so both forms
        // build a component with the same layout.
        super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, entryperiod, exitperiod, entrymonth, exitmonth);              
        // Here the output pin is labelled "Afluente"; the reading constructor labels it with the
        // component name instead.
        OPin[0] = new OutputPin("Afluente", 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
                    
        // set default name
        setName("NatInflow");
        ClassName = "hdb_affl";
        // Repeats the field defaults, so a new component is stochastic and has zero flow.
        isStoch = true;
        Q = 0.0;

        // Called last, once OPin[0] has been assigned.
        RegisterPins(PinGrid,x,y);
     }

    //*************************************************************************************  
    //* "Constructor with basic Component Information for Reading from SQL File function."
    //*********************************************************************************  
    public hdb_affl(Pin[][] PinGrid, int x, int y,String Name,String type,String owner,double cost, int lifetime ,int entryperiod, int exitperiod, int entrymonth, int exitmonth, double QQ, double llatitude, double llongitude, boolean pisStoch)
    {
        // Used when rebuilding a component from stored data: every local field is taken from the
        // arguments rather than defaulted.
        super(x, y, 4, 7, 1, 1, 4, 7, 0, 1, Name,type, owner,cost, lifetime,entryperiod,exitperiod,entrymonth,exitmonth);
        latitude = llatitude;
        longitude = llongitude;
        Q = QQ;
        isStoch = pisStoch;
        // The pin text is the component name passed in, not a fixed label.
        OPin[0] = new OutputPin(Name, 3, 8, 0, -3, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
        ClassName = "hdb_affl";
        RegisterPins(PinGrid,x,y);
      }

    //*************************************************************************************  
    //* "Copy Construktor."
    //************************************************************************************* 
    public hdb_affl(comp CompToCopy,int xo,int yo)
    {
         // Passes only to the base class; Q, latitude, longitude and isStoch keep their field
         // defaults until Copy sets them.
         super(CompToCopy,xo,yo);               
    }
    
    //*************************************************************************************  
    //* "Create Copy of this Component."
    //************************************************************************************* 
    public comp Copy(int xo,int yo)
    {       // create new Object of this subclass       
        // The simulated matrix is not carried over, so a copy always starts with no matrix.
        hdb_affl NewComponent = new hdb_affl(this,xo,yo);
        // set local attributes to the same value
        NewComponent.setQ(this.getQ());
        // Cost and life time are also set explicitly through setters after the base copy.
        NewComponent.setIsStoch(this.getIsStoch());
        NewComponent.setcost(this.getcost());
        NewComponent.setlatitude(this.getlatitude());
        NewComponent.setlongitude(this.getlongitude());
        NewComponent.setlife_time(this.getlife_time());
        return NewComponent;
    }

    //*************************************************************************************  
    //* "Get Attribute Value."
    //************************************************************************************* 
    public double getQ           () { return Q;  }
    public double getlatitude    () { return latitude; }
    public double getlongitude   () { return longitude;  }
    public boolean getIsStoch   () { return isStoch;  }

    //*************************************************************************************  
    //* "Set Attribute Value."
    //************************************************************************************* 
    public void setQ    (double q) {  Q = q;  }
    public void setlatitude  (double la) { latitude  = la;  }
    public void setlongitude (double lo) { longitude  = lo; }
    public void setIsStoch(boolean val) { isStoch = val; }

    //*************************************************************************************  
    //* "Calculate this Logic Component in del Operation."
    //************************************************************************************* 
    public void SimulateLogic()
    {
    
    }         
    
    //*************************************************************************************  
    //* "Draw this Operation Component."
    //************************************************************************************* 
    public void draw(Graphics2D g,int xp,int yp,int gs,boolean Modifiedstate)
    {   
        // The base drawing comes first, and the symbol and texts are drawn over it.
        super.draw(g,xp,yp,gs);

        // Converts to grid cells relative to the view origin, which are scaled by gs into pixels.
        // For example, Pos.x=10, xp=4 and gs=5 give x=6, so the "A" lands at (int)(8.65*5)=43.
        int x=Pos.x-xp,y=Pos.y-yp;              
        
        // Color 
        g.setColor(TextColor3);
        
        // Draw Symbol          
        if(gs>2 && gs<4)
        {
            // Draw specific Symbol
            g.setFont(Font8);
            // Since gs is an int, this branch runs only for gs==3 and draws the letter without the
            // name. For gs of 2 or less, or 18 and more, neither letter nor name is drawn.
            g.drawString("A",(int)((x+2.65)*gs),(y+4)*gs);
        }
        else
        if(gs>=4 && gs<8)
        {
            // Draw specific Symbol
            g.setFont(Font9);
            g.drawString("A",(int)((x+2.65)*gs),(y+4)*gs);
            // Draw Description
            g.drawString(ComponentName,(x+1)*gs,(y)*gs);
        }
        else
         if(gs>=8 && gs<10)
        {
            // Draw specific Symbol
            g.setFont(Font11);
            g.drawString("A",(int)((x+2.65)*gs),(y+4)*gs);
            // Draw Description
            g.drawString(ComponentName,(x+1)*gs,(y)*gs);
        }
        else
         if(gs>=10 && gs<14)
        {
            // Draw specific Symbol
            g.setFont(Font12);
            g.drawString("A",(int)((x+2.65)*gs),(y+4)*gs);
            // Draw Description
            g.drawString(ComponentName,(x+1)*gs,(y)*gs);
        }
        else
         if(gs>=14 && gs<18)
        {
            // Draw specific Symbol
            g.setFont(Font16);
            g.drawString("A",(int)((x+2.65)*gs),(y+4)*gs);
            // Draw Description
            g.drawString(ComponentName,(x+1)*gs,(y)*gs);
        }     

        // Drawn at every zoom: a rounded square three cells wide, starting 1.5 cells right and 2
        // cells down. For x=6 and gs=10 it is at pixel x 75 and is 30 pixels wide.
        g.drawRoundRect((int)((x+1.5)*gs),(y+2)*gs,3*gs,3*gs,gs,gs);
                    
        // draw Connection to Pin
        DrawOutputPins(g,x,y,gs);
                

        // Draw Value (bigger than 6 pixel)                     
        if(gs>6 && PLPFrame.View)
        {     
            //----------------------------------------------
            // Caudal
            //----------------------------------------------
            if(Q!=0.00)
            {
                g.setColor(Color5);
                // Drawn two rows below the symbol, using whatever font the branch above set; only
                // reached when gs>6 and PLPFrame.View is set.
                g.drawString(StringUtil.numformat(Q,7,1)+"m³/s",(x+3)*gs,(y+8)*gs);
            }     

        }     
        
    }
    
    //*************************************************************************************  
    //* "Print Component in Describe format."
    //************************************************************************************* 
    public void Save(PrintStream myPrintStream)
    {
        // Writes one "key value" line per field between the header line and "end describe".
        // isStoch is printed as true or false.
        myPrintStream.println("describe component hdbaffl");
        myPrintStream.println(" pos " + Pos.x +" "+ Pos.y);
        myPrintStream.println(" Name " + ComponentName);   
        myPrintStream.println(" entryperiod " + entry_period);
        myPrintStream.println(" exitperiod " + exit_period );
        myPrintStream.println(" entrymonth " + entry_month);
        myPrintStream.println(" exitmonth " + exit_month );
        myPrintStream.println(" Q " + Q);
        myPrintStream.println(" latitude " + latitude);
        myPrintStream.println(" longitude " + longitude);
        myPrintStream.println(" lifetime " + life_time);
        myPrintStream.println(" cost " + cost);
        myPrintStream.println(" owner " + inv_owner);
        myPrintStream.println(" type " + inv_type);
        myPrintStream.println(" isStoch " + isStoch);
        myPrintStream.println("end describe"); 

    }

    //*************************************************************************************  
    //* "Save in Database."
    //************************************************************************************* 
    public void SaveDatabase()throws SQLException 
    {    
        int x=0;               
        // Prepara statement  
        PreparedStatement stmt;        
        String query;
            // Numeric fields are concatenated straight into the SQL text. The three text fields
            // are left as ? placeholders, in the column order Name, type, owner. Q goes into the
            // Caudal column, and isStoch is written as 1 or 0.
            query="INSERT INTO hdb_affl (XPos,YPos,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,latitude,longitude,Caudal, isStoch) VALUES ("+ 
            String.valueOf(Pos.x)+
            ","+String.valueOf(Pos.y)+
            ",?"+
            ",?"+
            ",?"+
            ","+String.valueOf(cost)+
            ","+String.valueOf(life_time)+
            ","+String.valueOf(entry_period)+
            ","+String.valueOf(exit_period)+
            ","+String.valueOf(entry_month)+
            ","+String.valueOf(exit_month)+
            ","+String.valueOf(latitude)+
            ","+String.valueOf(longitude)+
            ","+String.valueOf(Q)+
            ","+(isStoch?1:0)+
            ")";                                                             

        // Create Statement & Execute
        stmt = DeepEditFrame.con.prepareStatement(query);
        // Placeholder indices 1 to 3 follow the order of the ? marks in the query.
        stmt.setString(1, ComponentName);
        stmt.setString(2, inv_type);
        stmt.setString(3, inv_owner);
        // Any SQLException from prepare or execute propagates to the caller.
        x=stmt.executeUpdate();
        
        stmt.close();
    }

    // Takes Q from the simulated inflow matrix for the given stage and hydro id; false if out of range
    public boolean setQfromSimStMat(int stage, int hydroId)
    {
        // Both indices are tested against the lengths of the outer array and of the selected row.
        // With a 3x5 matrix, stage=2 and hydroId=4 pick the last cell, while stage=3 returns
        // false.
        if (q_SimStMat != null && q_SimStMat.length > stage && q_SimStMat[stage].length > hydroId)
        {
            setQ(q_SimStMat[stage][hydroId]);
            return true;
        }
        // Q keeps its previous value when the matrix is null or an index is too large.
        return false;
        
    }  

    public void setQ_SimStMat(double[][] q_SimMatrix)
    {
        // Stores the caller's array reference, so later changes to that array show up in
        // setQfromSimStMat.
        q_SimStMat = q_SimMatrix;
    
    }
    
    //*************************************************************************************  
    //* "Functions needed for Import/Export Data from/to SQL Database."
    //************************************************************************************* 
    
    public boolean getParameterInfo(String sParameterName,ParameterData oData)
    {    
        // Stays null when no local field matches; that null is what sends the lookup to the
        // fallback path below.
        String sValue=null; 
        DE_GeneralEnums.databaseDataType eDataType = null; 
        DE_GeneralEnums.parameterGroup eGroup = null;
        // Preset on oData before the lookup; a matched field overwrites it through setValue below.
        oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

        // Names are compared case-insensitively. The name "Caudal" maps to Q.
        if      (sParameterName.equalsIgnoreCase("Name"))
        {
            sValue = getName();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Operation;
        }
        else if (sParameterName.equalsIgnoreCase("Caudal"))
        {
            sValue = String.valueOf(getQ());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Operation;
        }

        else if (sParameterName.equalsIgnoreCase("type"))
        {
            sValue = gettype();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            // Type, owner, cost, periods, months and life time are grouped as Economic, positions
            // and coordinates as Location, and isStoch as Specific.
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("owner"))
        {
            sValue = getowner();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("cost"))
        {
            sValue = String.valueOf(getcost());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("entryperiod"))
        {
            sValue = String.valueOf(getentry_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("exitperiod"))
        {
            sValue = String.valueOf(getexit_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("entrymonth"))
        {
            sValue = String.valueOf(getentry_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("exitmonth"))
        {
            sValue = String.valueOf(getexit_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }
        else if (sParameterName.equalsIgnoreCase("lifetime"))
        {
            sValue = String.valueOf(getlife_time());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Economic;
        }

        else if (sParameterName.equalsIgnoreCase("Xpos"))
        {
            sValue = String.valueOf(getxpos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("Ypos"))
        {
            sValue = String.valueOf(getypos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Location;
        }

        else if (sParameterName.equalsIgnoreCase("latitude"))
        {
            sValue = String.valueOf(getlatitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("longitude"))
        {
            sValue = String.valueOf(getlongitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Location;
        }
        else if (sParameterName.equalsIgnoreCase("isStoch"))
        {
            sValue = String.valueOf(getIsStoch());
            eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
            eGroup    = DE_GeneralEnums.parameterGroup.Specific;
        }

        // A matched local field is returned as text together with its data type and group.
        if (sValue != null)
        {
            oData.setValue(sValue, eDataType, eGroup);
        }
        else
        {
            // For an unmatched name, the inherited mData entry is used first. Failing that, the
            // default registered for this ClassName is used, and whichever is found is copied into
            // oData.
            ParameterData oDataOld = mData.get(sParameterName);
            if (oDataOld == null)
            {
                oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if (oDataOld == null)
                {
                    // The assert fires only when assertions are enabled; otherwise the method just
                    // returns false and leaves oData with its preset group.
                    assert false: "Why are you looking for parameter '" + sParameterName + "' " +
                                  "if it is not supported by object '" + ClassName + "?";
                    return false;
                }
            }

            oDataOld.copyParameterInto(oData);
        }

        return true;
    }

    public boolean setParameterInfo(String sParameterName,ParameterData pData)
    {    
        // The value is read once as text and parsed per field below. A null or non-numeric value
        // makes parseDouble throw.
        String sValue = pData.getValue();
        if (sParameterName.equalsIgnoreCase("Name"))
        {
            setName(sValue);
            return true;
        }

        if (sParameterName.equalsIgnoreCase("Caudal"))
        {
            // Double.parseDouble throws NumberFormatException on text that is not a number, and
            // that exception reaches the caller.
            setQ(Double.parseDouble(sValue));
            return true;
        }

        if (sParameterName.equalsIgnoreCase("type"))
        {
            settype(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("owner"))
        {
            setowner(sValue);
            return true;
        }
        if (sParameterName.equalsIgnoreCase("cost"))
        {
            setcost(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("lifetime"))
        {
            // Integer fields are parsed as double and then truncated toward zero, so "12", "12.0"
            // and "12.9" all give 12.
            setlife_time((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("entryperiod"))
        {
            setentry_period((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("exitperiod"))
        {
            setexit_period((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("entrymonth"))
        {
            setentry_month((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("exitmonth"))
        {
            setexit_month((int)Double.parseDouble(sValue));
            return true;
        }

        if (sParameterName.equalsIgnoreCase("Xpos"))
        {
            // Position values are parsed the same way as the other integer fields, so a fractional
            // grid position is truncated.
            setxpos((int)Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("Ypos"))
        {
            setypos((int)Double.parseDouble(sValue));
            return true;
        }

        if (sParameterName.equalsIgnoreCase("latitude"))
        {
            setlatitude(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("longitude"))
        {
            setlongitude(Double.parseDouble(sValue));
            return true;
        }
        if (sParameterName.equalsIgnoreCase("isStoch"))
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case; "1" or any other
            // text gives false.
            setIsStoch(Boolean.parseBoolean(sValue));
            return true;
        }


        // Names with no local field are kept in mData. An existing entry only has its value
        // replaced, while a new name stores the passed pData object itself.
        ParameterData pDataOld = mData.get(sParameterName);
        if (pDataOld != null)
        {
            pDataOld.setValue(sValue);
        }
        else
        {
            mData.put(sParameterName, pData);
        }
        
        // Reached for every name, so setParameterInfo returns true unless a parse throws.
        return true;
    }
}
