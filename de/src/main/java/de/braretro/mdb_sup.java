/*
 * Models a supply block in the schematic that owns a set of generator components and gives each
 * one its own output pin, plus an "Owned" output and an "Owners" input. Every change to the owned
 * set rebuilds and re-registers the pins in DeepEdit.PinGrid through adjustPins, so pin count and
 * placement always follow getnum(). draw renders the block with a bus bar spanning all output
 * pins, and the bounding-box and position checks use the same width formula. For market data,
 * getparamDME reads per-component settings from the Parameter table, including the participate
 * flag. getoffer then reads hourly price and energy rows only for components whose flag is set.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class mdb_sup extends mdb_act{
    
    
    /**
     * Metrics of the font most recently chosen for the caption in draw; it is refreshed on every
     * draw call.
     */
    protected FontMetrics SimpleDialogFontMetrics;
    private int CaptWidth;                            // used for centering the component name
    //constructors
    public mdb_sup(Pin[][] PinGrid,int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth){
        super(x,y,1,10,1,1,9,9,1,1,"New Name",entryperiod, exitperiod, entrymonth, exitmonth);                              
        ClassName = "mdb_sup";
        adjustPins();
    }    
    
    public mdb_sup(Pin[][] PinGrid, int num, int x, int y, String Name, double alpha, double beta, double gamma, int entryperiod, int exitperiod, int entrymonth, int exitmonth, String logo, int level){
        // The size arguments grow with num and shift by one for odd counts: for num=3 this passes
        // 16, 10, 0, 0, 10, 10, 1, 4, and for num=2 it passes 11, 10, 1, 1, 9, 9, 1, 3.
        super(x, y, num * 5 + 1, 10, 1-(num % 2), 1-(num % 2),9+(num % 2),9+(num % 2),1,num+1,Name,entryperiod,exitperiod,entrymonth,exitmonth,alpha,beta,gamma,logo,level);
        ClassName = "mdb_sup";
        adjustPins();
    }          
    //constructors    
    public mdb_sup(comp CompToCopy,int xo, int yo){
        // Pins are not rebuilt here, and the hit box is reset to 9x9 at offset 1,1 whatever the
        // copied component's count was.
        super(CompToCopy,xo,yo);
        ClassName = "mdb_sup";
        HitBoxSize = new Dimension(9,9);
        HitBox = new Point(1,1);
    }
    
    public void addComponent(comp newComponent){
        // Only Generator instances can join the owned set; anything else is ignored silently.
        if (newComponent instanceof Generator == false){
            return;
        }
        // Duplicate adds are ignored, so the pins are rebuilt only when the set actually grows.
        if (Components.contains(newComponent) == false){
            Components.addElement(newComponent);
           adjustPins(); 
        }     
        return;
    }        
    public void removeComponent(comp OldComponent){
        if (OldComponent instanceof Generator == false){
            return;
        }
        // Pins are rebuilt only when remove reports that the component was present.
        if (Components.remove(OldComponent)){
           adjustPins(); 
        }     
        return;
    }    
    
         
    
    /**
     * Rebuilds both pin arrays from the current count: one numbered output per owned component,
     * then "Owned" at index num and "Owners" as input 0.
     */
    private void adjustPins(){
        int num = getnum();
        // Old pins must leave the shared grid before the arrays are replaced, or stale entries
        // would remain registered at the old positions.
        if (this.OPin[0] != null) RemovePinsGrid(DeepEdit.PinGrid);        
        Outputs = num+1;
        // Inputs is not changed here, so the input array keeps the size set by the superclass.
        IPin = new InputPin[Inputs];
        OPin = new OutputPin[Outputs];
        for (int i = 0; i < num; i++){
          String numero = String.valueOf(i+1);
          // Pins sit 5 units apart, centred on x=5. For num=2, (2*5+1)/2 is 5, so pin 1 is at x=3
          // and pin 2 at x=8. For large counts the first pins have negative x.
          OPin[i] = new OutputPin(numero,(5*i+8)-((num*5+1)/2),16,0,-5,1,0,ComponentPin.PIN_NORMAL);
        }
        OPin[num] = new OutputPin("Owned",5,10,0,0,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
        // The top edge moves up one unit for an odd count, matching the enlarged box drawn in
        // draw.
        IPin[0] = new InputPin("Owners",5,1-(num % 2),0,0,0,0,ComponentPin.PIN_TEXT_INVISIBLE);
        RegisterPins(DeepEdit.PinGrid, this.getxpos(), this.getypos());    
    }    
    
    
    /**
     * Copies period, alpha, beta, gamma, logo and level onto the new instance built by the copy
     * constructor.
     */
    public comp Copy(int xo, int yo){
        mdb_sup NewComponent = new mdb_sup(this,xo,yo);
        NewComponent.setentry_period(this.getentry_period());
        NewComponent.setexit_period(this.getexit_period());  
        NewComponent.setalpha(this.getalpha());
        NewComponent.setbeta(this.getbeta());
        NewComponent.setgamma(this.getgamma());
        NewComponent.logo = this.logo;
        NewComponent.level = this.level;
        
        return NewComponent;
    }

    public void SimulateLogic(){
        return;
    }
    
    //checks if the component is inside the rectangle
     public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2){
        int cx1, cx2, cy1, cy2; // the component corners
        int x1max, x2min, y1max, y2min; // the restricted area
        // The left edge is the smaller of Pos.x and the bus bar start. The right edge mirrors that
        // left overhang around Pos.x and then adds the hit box. With num=4, hit box x 1 and width
        // 9, the box runs from Pos.x-5 to Pos.x+15.
        cx1 = Pos.x;
        int bs = Pos.x-((this.getnum()*5+1)/2)+5; // base
        cx1 = (cx1 < bs) ? cx1 : bs;
        cy1 = Pos.y;
        cx2 = 2*Pos.x-cx1+HitBox.x+HitBoxSize.width;
        // The extra 6 rows cover the output pins and the component names drawn below the bar.
        cy2 = Pos.y+HitBox.y+HitBoxSize.height+6;
        // Two rectangles overlap when the larger of the left edges does not exceed the smaller of
        // the right edges, and likewise vertically. Touching edges count as overlap.
        x1max = (cx1 > x1) ? cx1 : x1;
        x2min = (cx2 < x2) ? cx2 : x2;
        y1max = (cy1 > y1) ? cy1 : y1;
        y2min = (cy2 < y2) ? cy2 : y2;
        if ((x1max <= x2min) && (y1max <= y2min)){
           return true;
        } else {
            return false;
        }
     }    
    
    public void CheckPosition(DeepEdit app){
        // check if all pins are ok
        for (int o = 0; o < Outputs; o++){
            // Shifts the block right until no pin lies left of the grid origin. With num=4, pin 1
            // sits at x=-2, so Pos.x becomes at least 2.
            int xp = Pos.x+OPin[o].PinPos.x;
            if (xp < 0) Pos.x = Pos.x-xp;
        }
        for (int i = 0; i < Inputs; i++){
            int xp = Pos.x+IPin[i].PinPos.x;
            if (xp < 0) Pos.x = Pos.x-xp;
        }
        if (Pos.x < 0) Pos.x = 0;
        if (Pos.y < 0) Pos.y = 0;
        // The clamps at the far edge run after the pin shift and use Dim, so a block close to both
        // edges ends up held by the right or bottom limit.
        if (Pos.x > DeepEdit.getMaxXPoints()-Dim.width) Pos.x = DeepEdit.getMaxXPoints()-Dim.width;
        if (Pos.y > DeepEdit.getMaxYPoints()-Dim.height) Pos.y = DeepEdit.getMaxYPoints()-Dim.height;
        return;
    }    
    
    //writes a  description to a text file 
    public void Save(PrintStream myPrintStream){
        // The record is one keyword per line between the describe and end describe markers. num is
        // written so a reader can rebuild the pins.
        myPrintStream.println("describe component mdbsup");
        myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
	myPrintStream.println(" num "+this.getnum());
        myPrintStream.println(" Name "+this.ComponentName);       
        myPrintStream.println(" logo "+this.logo);
	myPrintStream.println(" entryperiod " + this.entry_period);
	myPrintStream.println(" exitperiod " + this.exit_period);
 	myPrintStream.println(" entrymonth " + this.entry_month);
	myPrintStream.println(" exitmonth " + this.exit_month);
        myPrintStream.println(" alpha "+this.alpha);       
        myPrintStream.println(" beta "+this.beta);       
        myPrintStream.println(" gamma "+this.gamma);    
	myPrintStream.println("end describe");
    }  
    
    public void SaveDatabase() throws SQLException{
        int x = 0;
        // Inserts one row per call. The eleven setters below must follow the column order in the
        // SQL text.
        PreparedStatement stmt = DeepEditFrame.con.prepareStatement(
                "INSERT INTO mdb_sup (XPos, YPos, Name, logo, alpha, beta, gamma, entryperiod, exitperiod, entrymonth, exitmonth) VALUES"                  
                +" (?,?,?,?,?,?,?,?,?,?,?)");
        stmt.setInt(1, Pos.x);
        stmt.setInt(2, Pos.y);
        stmt.setString(3, this.ComponentName);
        stmt.setString(4, this.logo);
        stmt.setDouble(5, this.alpha);
        stmt.setDouble(6, this.beta);
        stmt.setDouble(7, this.gamma);
        stmt.setInt(8, this.entry_period);
        stmt.setInt(9, this.exit_period);
        stmt.setInt(10, this.entry_month);
        stmt.setInt(11, this.exit_month);
        x = stmt.executeUpdate();    
        stmt.close();        
    }
    
    
    public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate){
        // Base drawing runs first, so everything below is painted over it.
        super.draw(g,xp,yp,gs);
        int x = Pos.x-xp;
        int y = Pos.y-yp;
        int num = this.getnum();
        // sf is 1 for an odd component count, which enlarges the box and the top pin marker by one
        // unit.
        int sf = num % 2;
        g.setColor(TextColor2);       
        // The font is picked by zoom band. The caption width in pixels is halved and divided by gs
        // to give grid units, so it is centred over x+5. For example, gs=5 and a width of 40 gives
        // 4 units, and the text starts at (x+1)*5.
        if ((gs >= 0) && (gs < 4)){
            g.setFont(Font9);            
            SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font9);
            CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
            g.drawString(ComponentName, (x+5-CaptWidth/2/gs)*gs, (y-sf)*gs);
        } else if ((gs >= 4) && (gs < 6)){    
            g.setFont(Font11);            
            SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font11);
            CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
            g.drawString(ComponentName, (x+5-CaptWidth/2/gs)*gs, (y-sf)*gs);
        } else if ((gs >= 6) && (gs < 8)){  
            g.setFont(Font12);               
            SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font12);
            CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
            g.drawString(ComponentName, (x+5-CaptWidth/2/gs)*gs, (y-sf)*gs);
        } else if ((gs >= 8) && (gs < 10)){     
            g.setFont(Font12);               
            SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font12);
            CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
            g.drawString(ComponentName, (x+5-CaptWidth/2/gs)*gs, (y-sf)*gs);
        } else if ((gs >= 10) && (gs < 14)){    
            g.setFont(Font14);               
            SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font14);
            CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
            g.drawString(ComponentName, (x+5-CaptWidth/2/gs)*gs, (y-sf)*gs);
        } else if ((gs >= 14)){     
            g.setFont(Font16);               
            SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font16);
            CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
            g.drawString(ComponentName, (x+5-CaptWidth/2/gs)*gs, (y-sf)*gs);
        }
        // Draw Name of connected Components
        if (gs > 6){            
            g.setColor(TextColor1);          
            g.setFont(Font8); 
            if (num != 0){
                for (int ix = 0; ix < Components.size(); ix++){
                    // Each owned component is cast to ndb_inj here.
                    ndb_inj Tempinj = (ndb_inj)Components.elementAt(ix);
                    g.drawString(Tempinj.getName(), (x+(5*ix+8)-((num*5+1)/2))*gs, (y+14)*gs);
                }
            }
        }
        //draw electricity line
        g.setColor(Color.gray);
        // The bus bar is num*5+1 units wide and centred on x+5. For num=2 it spans x=0 to x=11 on
        // row y+10.
        g.fillRect((x-(num*5+1)/2+5)*gs, (y+10)*gs, (num*5+1)*gs, gs);
        g.setColor(Color.black);        
        g.drawRect((x-(num*5+1)/2+5)*gs, (y+10)*gs, (num*5+1)*gs, gs);
        g.setColor(Color.yellow);   
        g.fillRect((int)((x+4.5)*gs), (int)((y+9.5)*gs), gs, gs);
        // For sf=0 the top marker sits at y+0.5, and for sf=1 at y-0.5, matching the Owners pin
        // row.
        g.fillRect((int)((x+4.5)*gs), (int)((y-0.5*sf+0.5*(1-sf))*gs), gs, gs);
        g.setColor(Color.black);        
        g.drawRect((int)((x+4.5)*gs), (int)((y+9.5)*gs), gs, gs);
        g.drawRect((int)((x+4.5)*gs), (int)((y-0.5*sf+0.5*(1-sf))*gs), gs, gs);

        
        //draw image and borders
        g.drawImage(DeepEditFrame.img_mdb_sup, (x+1-sf)*gs, (y+1-sf)*gs, (9+sf)*gs, (9+sf)*gs, DeepEdit.MySchematicPanel);
        g.drawRect((x+1-sf)*gs,(y+1-sf)*gs,(9+sf)*gs,(9+sf)*gs);        
        g.setColor(Color.gray);
        
        
        // Pins are drawn last so they stay visible over the image and borders.
        DrawOutputPins(g,x,y,gs);
        DrawInputPins(g,x,y,gs);
        
    }
    
    // collects the wheeling contracts connected to the output pins
    public mdb_wheel[] InformAllWheelingContracts()
    {
        // Every output pin is scanned, including "Owned". A contract connected to two pins is
        // added twice, because there is no duplicate check.
        ArrayList<mdb_wheel> lWheelContract = new ArrayList<mdb_wheel>();
        // run through all Output Pins
        for (int o = 0; o < this.Outputs; o++)
        {
            // ConnComps is filled elsewhere, and per the message that happens in SimulateSetUp.
            // With assertions off, a null list would raise a NullPointerException on the next
            // line.
            assert(OPin[o].ConnComps != null) : "Did you forget to call SimulateSetUp before calling your calculation routine??";
            for (int ix = 0; ix < OPin[o].ConnComps.size(); ix++) {
                comp ConnectedComponent = (comp) OPin[o].ConnComps.elementAt(ix);
                if (ConnectedComponent instanceof mdb_wheel)
                {
                    lWheelContract.add((mdb_wheel)ConnectedComponent);   
                }                
            }
        }
        mdb_wheel[] myWheelContracts = new mdb_wheel[lWheelContract.size()];
        myWheelContracts = lWheelContract.toArray(myWheelContracts);
        return myWheelContracts;
    }
    
    /**
     * Fills the four parallel arrays from index posi onward, one entry per row of table
     * "Hour"+hour for each participating component. It returns the next free index, so callers can
     * chain blocks into the same arrays. The arrays must have room for every row read.
     */
    public int getoffer(double[] precio, double[] cantidad, String[] nombre,int[] indiv, Statement stmt, int posi, int hour){
        String message = null;
        // zaehler and last are not reset between components, so the first row of a later component
        // is differenced against the previous component's last energy value.
        int zaehler = 0;        
        int aux = 0;
        double last = 0.0, afloat = 0.0;
        
        try{
            if (this.getnum() != 0){
                for (int ix = 0; ix < Components.size(); ix++) {
                    ndb_inj Tempinj = (ndb_inj)Components.elementAt(ix);          
                    if (Tempinj.getparticipate())
                    {
                        //Abfrage von Preis und Menge aus der Stunden-Tabelle:
                        String query = new StringBuilder().append("SELECT ").append(bracketIdentifier(getName() + "-" +
                                Tempinj.getName() + "-pr")).append(",").append(bracketIdentifier(getName() + "-" + Tempinj.getName() + "-en")).append(" FROM ").append(
                                "Hour").append(hour).toString();
                        ResultSet rs = stmt.executeQuery(query);
                        boolean more = rs.next();
                        while (more)
                        {
                            // Values are fetched by the plain column label, not the bracketed
                            // form.
                            afloat = rs.getDouble(getName()+"-"+Tempinj.getName()+"-en");
                            precio[posi] = rs.getDouble(getName()+"-"+Tempinj.getName()+"-pr");                        
                            // Energy values are cumulative, so quantity is the step from the
                            // previous row. Tracing zaehler from 0: rows 1 to 25 are differences,
                            // row 26 takes the absolute value, then each following run of 24
                            // differences is again followed by an absolute row.
                            if (zaehler < 25){
                                cantidad[posi]= afloat-last;
                                zaehler++;
                            } else {
                                cantidad[posi] = afloat;
                                zaehler = 1;
                            }                         
                            nombre[posi] = Tempinj.getName();
                            last = afloat;                        
                            more = rs.next();
                            aux = aux+1;
                            // aux numbers the rows of the current component from 1. The first row
                            // of an indivisible component is marked 0 instead.
                            indiv[posi]=aux;    
                            
                            if ((indiv[posi]==1) && (Tempinj.getindivis())){
                                indiv[posi]=0;
                            }  
                            posi++;	
                        } 
                        aux = 0;                        
                        rs.close();		
                    }
                }
            }
        } catch (Exception e){
            System.out.println("Error in getoffer() Method");
            message = e.toString();
            String[] DlgButtons = new String[1];
            DlgButtons[0] = "OK";
            SimpleDialog dlg = new SimpleDialog(DeepEdit.frame,"Reading getoffer information",message,DlgButtons,1,0,0,1);
        }                                  
        return posi;        
    }                
        
    private static String bracketIdentifier(String sIdentifier){
        // Wraps a name in square brackets and doubles any closing bracket inside it, so "a]b"
        // becomes "[a]]b]".
        return "[" + sIdentifier.replace("]", "]]") + "]";
    }

    public void getparamDME(Statement stmt){
       String message = null;
       try {
            if (this.getnum() != 0){
                for (int ix = 0; ix < Components.size(); ix++) {
                    ndb_inj Tempinj = (ndb_inj)Components.elementAt(ix);
                    // Each owned component is looked up by name through a prepared statement on
                    // the given statement's connection.
                    PreparedStatement pstmt = stmt.getConnection().prepareStatement("SELECT * FROM Parameter" + " WHERE Name = ?");
                    pstmt.setString(1, Tempinj.getName());
                    ResultSet rs = pstmt.executeQuery();
                    boolean more = rs.next();
                    // A missing row ends the whole method, so later components keep their previous
                    // settings.
                    if (!more){
                        System.out.println("No Generator " + Tempinj.getName() + " in DME-Paramters.");
                        pstmt.close();
                        return;
                    }
                    // Only participating components get gradient, indivisibility, the two
                    // minimum-income values and the ParProg flag. The others are just marked as
                    // not participating.
                    if (rs.getBoolean("Participate"))
                    { 
                        Tempinj.setparticipate(true);
                        Tempinj.setgradient(rs.getDouble("Gradient"));
                        Tempinj.setindivis(rs.getBoolean("Indiv"));
                        Tempinj.setingrmin1(rs.getInt("IngrMinF"));
                        Tempinj.setingrmin2(rs.getDouble("IngrMinV")); 
                        Tempinj.setparprog(rs.getBoolean("ParProg"));
                        System.out.println("Generator:  " + Tempinj.getName());
                        System.out.println("Gradient :  " + Tempinj.getgradient());
                        System.out.println("unteilbar?  " + Tempinj.getindivis());
                        System.out.println("Festbetrag: " + Tempinj.getingrmin1());
                        System.out.println("Betrag/kWh: " + Tempinj.getingrmin2());
                        System.out.println("ParadaProg? " + Tempinj.getparprog());
			System.out.println(" ");	
                    } else {
                        Tempinj.setparticipate(false);
                    }
                    rs.close();		
                    pstmt.close();
                }
            }    
       } catch (Exception e){
            System.out.println("Error in getparamDME()-Method");
            message = e.toString();
            String[] DlgButtons = new String[1];
            DlgButtons[0] = "OK";
            SimpleDialog dlg = new SimpleDialog(DeepEdit.frame,"Reading parameter-information",message,DlgButtons,1,0,0,1);
       }
    } 
    
    // add your parameter here
    public boolean getParameterInfo(String sParameterName, ParameterData oData){
       String sValue = null;
       DE_GeneralEnums.databaseDataType eDataType = null;
       DE_GeneralEnums.parameterGroup eGroup = null;
       // The group is set before anything else, so it holds Operation unless a branch below
       // overrides it.
       oData.seteGroup(parameterGroup.Operation); // default value
       // let's see if it is a parameter of the current class
       if (sParameterName.equalsIgnoreCase("Name")) { sValue = getName(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Operation; }
       else if (sParameterName.equalsIgnoreCase("alpha")) { sValue = String.valueOf(getalpha()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation; }
       else if (sParameterName.equalsIgnoreCase("beta")) { sValue = String.valueOf(getbeta()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation; }
       else if (sParameterName.equalsIgnoreCase("gamma")) { sValue = String.valueOf(getgamma()); eDataType = databaseDataType.DoubleValue; eGroup = parameterGroup.Operation; }
       else if (sParameterName.equalsIgnoreCase("entryperiod")) { sValue = String.valueOf(getentry_period()); eDataType = databaseDataType.IntegerValue; eGroup = parameterGroup.Economic; }
       else if (sParameterName.equalsIgnoreCase("exitperiod")) { sValue = String.valueOf(getexit_period()); eDataType = databaseDataType.IntegerValue; eGroup = parameterGroup.Economic; }
       else if (sParameterName.equalsIgnoreCase("entrymonth")) { sValue = String.valueOf(getentry_month()); eDataType = databaseDataType.IntegerValue; eGroup = parameterGroup.Economic; }
       else if (sParameterName.equalsIgnoreCase("exitmonth")) { sValue = String.valueOf(getexit_month()); eDataType = databaseDataType.IntegerValue; eGroup = parameterGroup.Economic; }
       else if (sParameterName.equalsIgnoreCase("Xpos")) { sValue = String.valueOf(getxpos()); eDataType = databaseDataType.IntegerValue; eGroup = parameterGroup.Location; }
       else if (sParameterName.equalsIgnoreCase("Ypos")) { sValue = String.valueOf(getypos()); eDataType = databaseDataType.IntegerValue; eGroup = parameterGroup.Location; }
       else if (sParameterName.equalsIgnoreCase("Logo")) { sValue = getlogo(); eDataType = databaseDataType.StringValue; eGroup = parameterGroup.Specific; }
       // if it is one of them -> fill the data structure, thus we are done
       if (sValue != null) {
           oData.setValue(sValue, eDataType, eGroup);
       } else {
           // not an "official" parameter ?
           // may be a value that was set via the DME (set & get-Parameter) functions?
           ParameterData oDataOld = mData.get(sParameterName);
           if (oDataOld == null) {
               // maybe it's a default parameter of this class
               oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
               // if it's neither an official parameter nor a default parameter we have a problem
               if (oDataOld == null) {
                   // With assertions disabled, an unknown name just yields false.
                   assert(false) : "Why are you looking for parameter '"+sParameterName+"' if it is not supported by object '"+ClassName+"?";
                   return false; // not a valid parameter for this object, return error                   
               }
           }
           // so, we found a stored or default parameter, we take attributes from there
           oDataOld.copyParameterInto(oData); // value, type and group
       }
       return true;
    }        
    
    // add your parameter here
    public boolean setParameterInfo(String sParameterName, ParameterData pData){
        String sValue = pData.getValue();
        // let's look again if it is a parameter of the current class
        if (sParameterName.equalsIgnoreCase("Name")) { setName(sValue); return true; }
        else if (sParameterName.equalsIgnoreCase("alpha")) { setalpha(Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("beta")) { setbeta(Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("gamma")) { setgamma(Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("entryperiod")) { setentry_period((int) Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("exitperiod")) { setexit_period((int) Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("entrymonth")) { setentry_month((int) Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("exitmonth")) { setexit_month((int) Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("Xpos")) { setxpos((int) Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("Ypos")) { setypos((int) Double.parseDouble(sValue)); return true; }
        else if (sParameterName.equalsIgnoreCase("Logo")) { setlogo(sValue); return true; }
        // no, look if it is a parameter defined via the DME-functions                
        ParameterData pDataOld = mData.get(sParameterName);
        if (pDataOld != null) {
            // Ok, there is an existing parameter -> update
            pDataOld.setValue(sValue);
        } else {
            // Hey, we found a new parameter -> put it into our datastructure
            mData.put(sParameterName, pData);
        }
        return true;
    }    
}
