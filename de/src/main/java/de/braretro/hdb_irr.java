/*
 * Models an irrigation node in a network editor. The constructors that take a pin grid build a
 * 4-by-7 body with one input and one output pin and register those pins on the grid. Other methods
 * copy the node, draw it with flow labels, and write it as keyword lines or as a database row.
 * InformRecipients must run before getTurbRecComp, because only it fills TurbRecComp.
 * getParameterInfo and setParameterInfo handle a fixed set of names and share the mData map for
 * any other name.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class hdb_irr extends hdb_unit {  

  /**
   * Cleared at the start of each InformRecipients call, then set to the hdb_ser or hdb_irr at the
   * far end of the single outgoing hdb_link; stays null when no link is attached.
   */
  public hdb_unit TurbRecComp = null;                 // the receiving component of this component

  public hdb_irr(Pin[][] PinGrid, int x, int y,
                int entryperiod,int exitperiod,int entrymonth,int exitmonth)
  {
    // Following the parameter order of the constructor below, this passes width 4, height 7,
    // 1,1,4,7 for xh,yh,wh,hh, then one input and one output slot, so IPin[0] and OPin[0] are the
    // only slots filled.
    super (x,y,4, 7, 1, 1, 4, 7, 1, 1,entryperiod,exitperiod,entrymonth,exitmonth);
    // Both pins must exist before RegisterPins runs, or nothing gets placed on the grid; the
    // output sits at offset (3,8) below the body and the input at (3,1) on top.
    OPin[0] = new OutputPin ("Irrigation", 3, 8, 0, -2, 0, 0, 0);
    IPin[0] = new InputPin ("Irrigation", 3, 1, 0, 2, 0, 0, 0);
    setName("Irrigation");
    ClassName = "hdb_irr";
    RegisterPins(PinGrid,x,y);
  }

  /**
   * Only forwards geometry: it creates no pins, sets no ClassName and registers nothing on a grid.
   */
  public hdb_irr(int x, int y, int w, int h, int xh, int yh, int wh, int hh,
               int i, int o, int entryperiod,int exitperiod,int entrymonth,int exitmonth){
    super (x, y, w, h, xh, yh, wh, hh,i, o, entryperiod,exitperiod,entrymonth,exitmonth);
  }

  public hdb_irr(Pin[][] PinGrid, int x, int y,String Name,String type,String owner,
                 double cost,int lifetime,int entryperiod,int exitperiod,int entrymonth,int exitmonth,
                 double latitude,double longitude,double pspillmin,double pspillmax) 
  {
    // Same footprint as the first constructor, but it also passes the economic and location data;
    // both pins take the component's own name instead of "Irrigation".
    super (x, y, 4, 7, 1, 1, 4, 7, 1, 1,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,
                      latitude,longitude,true,pspillmin,pspillmax,1.0);
    OPin[0] = new OutputPin (Name, 3, 8, 0, -2, 0, 0, 0);
    IPin[0] = new InputPin (Name, 3, 1, 0, 2, 0, 0, 0);
    ClassName = "hdb_irr";
    RegisterPins(PinGrid,x,y);
  }

    /**
     * Used by Copy, which then sets the remaining fields one by one on the result.
     */
    public hdb_irr(comp CompToCopy,int xo,int yo) {
        super(CompToCopy,xo,yo);
  }

  /**
   * Builds the new node at offset (xo,yo) through the copy constructor, then copies lifetime,
   * coordinates, cost, water-to-power rate and both spill limits through their getters and
   * setters.
   */
  public comp Copy(int xo,int yo){
    hdb_irr NewComponent = new hdb_irr(this,xo,yo);
    NewComponent.setlife_time(getlife_time());
    NewComponent.setlatitude(getlatitude());
    NewComponent.setlongitude(getlongitude());
    NewComponent.setcost(getcost());
    NewComponent.setWat2PowRate(getWat2PowRate());
    NewComponent.setSpillmin(getSpillmin());
    NewComponent.setSpillmax(getSpillmax());
    return NewComponent;
  }

  public void SimulateLogic(){
  }

  /**
   * Positions are in grid cells relative to the view origin (xp,yp), and each is multiplied by gs
   * pixels per cell; with Pos=(10,5), origin (0,0) and gs=10, the orange square starts at (115,80)
   * and is 30 pixels wide.
   */
  public void draw(Graphics2D g,int xp,int yp,int gs, boolean Modifiedstate)
  {
    super.draw(g,xp,yp,gs);
    int x=Pos.x-xp;
    int y=Pos.y-yp;

    String auxs="";

    g.setColor(Color.orange);
    g.fillRect((int)((x+1.5)*gs),(y+3) * gs,3 * gs,3 * gs);

    // now draw the pins
    DrawOutputPins (g, x, y, gs);
    DrawInputPins  (g, x, y, gs);

    //now set the color to draw the text
    g.setColor(Color.orange);
    //selection of the font to use and draw, the text
    if ((gs > 2) && (gs <4))
        g.setFont (Font8);
    else if ((gs >= 4) && (gs <8))    {
        g.setFont (Font9);
        g.drawString(ComponentName,(x+4) * gs,(y+1) * gs);
    }
    else if ((gs >= 8) && (gs <10)) {
        g.setFont (Font11);
        g.drawString(ComponentName,(x+4) * gs,(y+1) * gs);
    }
    else if ((gs >= 10) && (gs <14)) {
        g.setFont (Font12);
        g.drawString(ComponentName,(x+4) * gs,(y+1) * gs);
    }
     else if ((gs >= 14) && (gs <18)) {
        g.setFont (Font16);
        g.drawString(ComponentName,(x+4) * gs,(y+1) * gs);
    }
    g.setColor (Color.BLACK);
    // Black symbol: a vertical entry pipe down the body, and a diagonal from (x+3,y+4.3) to
    // (x+4.5,y+5.8) marking the diverted branch.
    g.drawLine((x+3)*gs,(int)((y+3.1)*gs),(x+3)*gs,(int)((y+5.9)*gs)); // entry pipeline
    double i;
    g.drawLine((x+3)*gs,(int)((y+4.3)*gs),(int)((x+4.5)*gs),(int)((y+5.8)*gs)); // diagonal
    // Flow labels appear only above 6 pixels per cell and when PLPFrame.View is set; the
    // failed-flow text is shown only when caudaffl is nonzero.
    if (gs > 6 && PLPFrame.View)    {
      g.setColor(Color5);
      if (caudaffl != 0.0)      {
        // Measures the text in the current font so it can be right-aligned to end at column x+2;
        // with gs=10, x=10 and a 60-pixel string it starts at pixel 40.
        i=g.getFontMetrics(g.getFont()).getStringBounds(auxs="Failed:" + StringUtil.numformat(caudaFail,7,1)+'m'+'\u00b3'+'/'+'s', g).getWidth();
        g.drawString(auxs,(int)((x+2)*gs-i),(y+2) * gs);  // failed flow
      }
      g.drawString(StringUtil.numformat(caudspill,7,1)+'m'+'\u00b3'+'/'+'s',(x+3)*gs,(y+8)*gs);  // spill
      g.drawString(StringUtil.numformat(caudgener,7,1)+'m'+'\u00b3'+'/'+'s',(x+4)*gs,(y+6)*gs);  // diverted
    }
  }
  // This method saves a given component i.e. it transforms the component into a text
  // format that is saved to the file
  public void Save(PrintStream myPrintStream){
    // Key-value block framed by "describe component hdbirr" and "end describe"; whatever reads
    // this format back must match these key spellings.
    myPrintStream.println("describe component hdbirr");
    myPrintStream.println(" pos " + Pos.x + ' ' + Pos.y);
    myPrintStream.println(" Name "+ComponentName);
    myPrintStream.println(" entryperiod "+entry_period);
    myPrintStream.println(" exitperiod "+exit_period);
    myPrintStream.println(" entrymonth "+entry_month);
    myPrintStream.println(" exitmonth "+exit_month);
    myPrintStream.println(" lifetime "+life_time);
    myPrintStream.println(" latitude "+latitude);
    myPrintStream.println(" longitude "+longitude);
    myPrintStream.println(" cost "+cost);
    myPrintStream.println(" owner "+inv_owner);
    myPrintStream.println(" type "+inv_type);
    myPrintStream.println(" SpillMin "+spillmin);
    myPrintStream.println(" SpillMax "+spillmax);
    myPrintStream.println("end describe");
  }
    // saves this hdb_unit in the database
  public void SaveDatabase() throws SQLException
  {
    int x=0;
    // The fifteen placeholders are bound in the same order as the column list, so adding or moving
    // a column means renumbering every set call below.
    String query="INSERT INTO hdb_irr (XPos,YPos,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth," + 
        "latitude,longitude,spillmin,spillmax) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    // Uses the shared connection held in DeepEditFrame.con; the row count returned by
    // executeUpdate goes into x.
    PreparedStatement stmt= DeepEditFrame.con.prepareStatement(query);
         stmt.setInt(1,Pos.x);
         stmt.setInt(2,Pos.y);
         stmt.setString(3,ComponentName);
         stmt.setString(4,inv_type);
         stmt.setString(5,inv_owner);
         stmt.setDouble(6,cost);
         stmt.setInt(7,life_time);
         stmt.setInt(8,entry_period);
         stmt.setInt(9,exit_period);
         stmt.setInt(10,entry_month);
         stmt.setInt(11,exit_month);
         stmt.setDouble(12,latitude);
         stmt.setDouble(13,longitude);
         stmt.setDouble(14,spillmin);
         stmt.setDouble(15,spillmax);
         x=stmt.executeUpdate();
         stmt.close();
  }

  /**
   * Scans everything attached to the output pin and ignores entries that are not hdb_link. At most
   * one link is accepted, and its CompAtOut must be an hdb_ser or an hdb_irr. With no link it
   * returns true and TurbRecComp stays null. allOK is never changed, so every failure comes from
   * an early return of false.
   */
  public boolean InformRecipients(){
    boolean allOK=true;
    TurbRecComp=null;
    comp tempcomp;
    boolean linkfinded=false;
    hdb_link tempLink;
    Vector ActComp=OPin[0].ConnComps;

    for (int ix=0;ix<ActComp.size();ix++)
    {
      tempcomp=(comp)ActComp.elementAt(ix);
     if (tempcomp instanceof hdb_link){
        if (linkfinded)
        {
           // A second link fails the check, but TurbRecComp keeps the target already taken from
           // the first link.
           System.out.println(getName()+" has two outputs in "+ClassName);
           return false;
        }
        else
        {
          linkfinded=true;
          tempLink=(hdb_link)tempcomp;
          // and check that its neighbour is a hdb_ser or a hdb_irr
          if ((tempLink.CompAtOut instanceof hdb_ser)||(tempLink.CompAtOut instanceof hdb_irr))
          {
           tempcomp=tempLink.CompAtOut;
           TurbRecComp=(hdb_unit)tempcomp;
          }
          else
          {
            System.out.println("mis connected to "+tempLink.CompAtOut.getName());
            return false;
          }
        }
      }
    }
    return allOK;
  }

  /**
   * Returns the result of the last InformRecipients call, so it is null before that call.
   */
  public hdb_unit getTurbRecComp(){
    return (TurbRecComp);
  }

  /**
     * Retrieves the value of the parameter with name sParameterName.
     * @param sParameterName (String) The name of the parameters.
     * @param oData (ParameterData) An instance of ParameterData containing
     *        additional information of the parameter.
     * @return (boolean) True if the value could be retrieved, false if not.
     */
 public boolean getParameterInfo (String sParameterName, ParameterData oData)
  {
    String sValue = null;
    DE_GeneralEnums.databaseDataType eDataType = null;
    DE_GeneralEnums.parameterGroup eGroup = null;
    // The group is set to Operation up front. Known names then pass their own group to setValue,
    // and unknown names overwrite oData from stored or default data.
    oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);
    // get the name
    if (sParameterName.equalsIgnoreCase ("Name"))
    {
      sValue=getName();
      eDataType = DE_GeneralEnums.databaseDataType.StringValue;
      eGroup = DE_GeneralEnums.parameterGroup.Operation;
    }
    // get the spillmin flow
    else if (sParameterName.equalsIgnoreCase("spillmin"))
    {
      sValue = String.valueOf(getSpillmin());
      eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
      eGroup = DE_GeneralEnums.parameterGroup.Operation;
    }
    // get the spillmax flow
    else if (sParameterName.equalsIgnoreCase("spillmax"))
    {
      sValue = String.valueOf(getSpillmax());
      eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
      eGroup = DE_GeneralEnums.parameterGroup.Operation;
    }
    // get the inv_type
    else if (sParameterName.equalsIgnoreCase("type"))
    {
      sValue = gettype();
      eDataType = DE_GeneralEnums.databaseDataType.StringValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the inv_owner
    else if (sParameterName.equalsIgnoreCase("owner"))
    {
      sValue = getowner();
      eDataType = DE_GeneralEnums.databaseDataType.StringValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the cost
    else if (sParameterName.equalsIgnoreCase("cost"))
    {
      sValue = String.valueOf(getcost());
      eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the entry_period
    else if (sParameterName.equalsIgnoreCase("entryperiod"))
    {
      sValue = String.valueOf(getentry_period());
      eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the exit_period
    else if (sParameterName.equalsIgnoreCase("exitperiod"))
    {
      sValue = String.valueOf(getexit_period());
      eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the entry_month
    else if (sParameterName.equalsIgnoreCase("entrymonth"))
    {
      sValue = String.valueOf(getentry_month());
      eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the exit_month
    else if (sParameterName.equalsIgnoreCase("exitmonth"))
    {
      sValue = String.valueOf(getexit_month());
      eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the life_time
    else if (sParameterName.equalsIgnoreCase("lifetime"))
    {
      sValue = String.valueOf(getlife_time());
      eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
      eGroup = DE_GeneralEnums.parameterGroup.Economic;
    }
    // get the xpos
    else if (sParameterName.equalsIgnoreCase("Xpos"))
    {
      sValue = String.valueOf(getxpos());
      eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
      eGroup = DE_GeneralEnums.parameterGroup.Location;
    }
    // get the ypos
    else if (sParameterName.equalsIgnoreCase("Ypos"))
    {
      sValue = String.valueOf(getypos());
      eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
      eGroup = DE_GeneralEnums.parameterGroup.Location;
    }
    // get the latitude
    else if (sParameterName.equalsIgnoreCase("latitude"))
    {
      sValue = String.valueOf(getlatitude());
      eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
      eGroup = DE_GeneralEnums.parameterGroup.Location;
    }
    // get the longitude
    else if (sParameterName.equalsIgnoreCase("longitude"))
    {
      sValue = String.valueOf(getlongitude());
      eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
      eGroup = DE_GeneralEnums.parameterGroup.Location;
    }
    // A null sValue means either the name was not matched or getName() returned null; both cases
    // fall through to the map lookup below.
    if (sValue != null)
    {
      oData.setValue(sValue, eDataType, eGroup);
    }
    else
    {
      // mData holds the parameters that setParameterInfo stores for names it does not handle
      // itself.
      ParameterData oDataOld = mData.get(sParameterName);
      if (oDataOld == null)
      {
        // this may be a default parameter.
        oDataOld = DeepEdit.getDefaultParameterInfo(this.ClassName, sParameterName);
        if (oDataOld == null)
        {
          // With assertions enabled this throws AssertionError; otherwise the method returns false
          // and leaves oData holding only the Operation group set above.
          assert(false): "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + this.ClassName + "?";
          return false;
        }
      }
      // Fills the caller's oData from the stored or default entry, so the caller reads the result
      // from its own object.
      oDataOld.copyParameterInto(oData);
    }
    
    return true;
  }

  /**
     * Sets the value of the parameter with name sParameterName according to the ParameterData.sValue.
     * @param sParameterName (String) The name of the parameters.
     * @param pData (ParameterData) The data to be used to store the parameter value. 
     * @return (boolean) True if the value could be stored.
     */
  public boolean setParameterInfo (String sParameterName, ParameterData pData)
  {
    // Names match ignoring case, and each handled branch returns true. Text that cannot be parsed
    // throws NumberFormatException out of this method.
    String sValue = pData.getValue();    
    if (sParameterName.equalsIgnoreCase("Name"))
    {
        setName (sValue);
        return true;
    }
    else if (sParameterName.equalsIgnoreCase("spillmin"))
    {
      setSpillmin (Double.parseDouble (sValue));
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("spillmax"))
    {
      setSpillmax (Double.parseDouble (sValue));
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("type"))
    {
      settype (sValue);
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("owner"))
    {
      setowner (sValue);
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("cost"))
    {
      setcost (Double.parseDouble (sValue));
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("lifetime"))
    {
      // Integer fields are parsed as double and then cast, which truncates toward zero: "12.7"
      // gives 12 and "-3.9" gives -3.
      setlife_time ((int)Double.parseDouble (sValue));
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("entryperiod"))
    {
      setentry_period ((int)Double.parseDouble (sValue));
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("exitperiod"))
    {
      setexit_period ((int)Double.parseDouble (sValue));
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("entrymonth"))
    {
      setentry_month ((int)Double.parseDouble (sValue));
      return true;    
    }
    else if (sParameterName.equalsIgnoreCase("exitmonth"))
    {
      setexit_month ((int)Double.parseDouble (sValue));
      return true;    
    }
    // set the xpos
    else if (sParameterName.equalsIgnoreCase("Xpos"))
    {
      setxpos((int)Double.parseDouble(sValue));
      return true;
    }
    // set the ypos
    else if (sParameterName.equalsIgnoreCase("Ypos"))
    {
      setypos ((int)Double.parseDouble (sValue));
      return true;
    }
    // set the latitude
    else if (sParameterName.equalsIgnoreCase("latitude"))
    {
      setlatitude (Double.parseDouble (sValue));
      return true;
    }
    // set the longitude
    else if (sParameterName.equalsIgnoreCase("longitude"))
    {
      setlongitude (Double.parseDouble (sValue));
      return true;
    }
    else 
    {
      // For any other name, an existing entry has only its value replaced; otherwise the pData
      // passed in is stored under the name as given, and getParameterInfo finds it there later.
      ParameterData pDataOld = mData.get(sParameterName);
      if (pDataOld != null)
      {
        pDataOld.setValue(sValue);
      }
      else
      {
        mData.put(sParameterName, pData);
      }
      return true;
    }
  }
}
