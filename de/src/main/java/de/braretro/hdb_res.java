/*
 * Models a reservoir component in a schematic editor: it holds storage limits, start and end
 * volumes, a filtration factor and type, and a water value, and it grows a third output pin when
 * the filtration type is 2. Constructors and setFiltType rebuild the pin arrays with adjustPins
 * and then place them on the shared pin grid. draw renders the symbol and, in result view, the
 * flows and volumes. Save and SaveDatabase persist the same settings to a text block or a table
 * row. InformRecipients checks what the filtration pin feeds, and the two parameter methods read
 * and write settings by case-insensitive name.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class hdb_res extends hdb_ser
{
  /**
   * Volume limits; each constructor first sets them to 100 and 0, then the short constructor
   * raises Vmax to 1000 and the full one takes VVmin and VVmax.
   */
  private double Vmax;
  private double Vmin;
  /**
   * Planned start and end volumes, shown in draw with the unit Mm³ when hdb_comp.simView is off.
   */
  public double Vini;
  public double Vfin;
  /**
   * Read only by draw, where they are labelled msnm; nothing in this class assigns them.
   */
  public double Vinim;
  public double Vfinm;
  private double avfiltf;
  private double waterVal;
  /**
   * Simulated start and end volumes, set only through their setters and shown instead of Vini and
   * Vfin when hdb_comp.simView is on.
   */
  private double simVini;
  private double simVfin;
  /**
   * Controls pin count and drawing: exactly 2 adds a third output pin, above 0 draws a diagonal
   * mark and the caudfilt label, above 1 adds a horizontal mark, and from 2 InformRecipients
   * checks the third pin.
   */
  private int filtType;
  private String elgename;
  /**
   * Receiver of the filtration pin, filled only by InformRecipients and cleared at the start of
   * each call.
   */
  public hdb_unit FiltRecComp;
  private FontMetrics myFM;
  /**
   * Flows shown in draw's result labels; this class never computes them.
   */
  public double caudfilt;
  public double cauddef;

  /**
   * The superclass receives a fixed layout with 2 as the tenth argument, the same count adjustPins
   * gives filtType 0. Fields are assigned twice and the second assignment wins, so Vmax ends at
   * 1000 and turbmax at 9000. setName runs before elgename copies ComponentName, so elgename takes
   * whatever name setName leaves there.
   */
  public hdb_res(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth)
  {
    super(x, y, 4, 8, 1, 1, 4, 8, 1, 2, entryperiod, exitperiod, entrymonth, exitmonth);
    this.Vmax = 100.0D;
    this.Vmin = 0.0D;
    this.Vini = 0.0D;
    this.Vfin = 0.0D;
    this.avfiltf = 0.0D;
    this.waterVal = 10.0D;
    this.filtType = 0;
    this.FiltRecComp = null;
    this.myFM = null;
    this.caudfilt = 0.0D;
    this.cauddef = 0.0D;
    this.elgename = " ";
    setName("Reservoir");
    this.ClassName = "hdb_res";
    this.elgename = this.ComponentName;

    this.Vmax = 1000.0D;
    this.Vmin = 0.0D;
    this.Vini = 0.0D;
    this.Vfin = 0.0D;
    this.filtType = 0;
    this.turbmin = 0.0D;
    this.turbmax = 9000.0D;
    this.waterVal = 10.0D;

    // adjustPins must run before RegisterPins, because it creates the OPin and IPin objects that
    // RegisterPins places on the grid.
    adjustPins();
    RegisterPins(PinGrid, x, y);
  }

  /**
   * Builds a fully specified reservoir; the name, location, spill, turbine and grounding values go
   * to the superclass, and the storage and filtration values are kept here.
   */
  public hdb_res(Pin[][] PinGrid, int x, int y, String Name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth, double VVmin, double VVmax, double VVini, double VVfin, double latitude, double longitude, double pwat2PowRate, double pwaterVal, double pspillmin, double
    pspillmax, double pavfiltf, int ffiltType, double ptbmin, double ptbmax, String pelgename, boolean pground)
  {
    // The tenth argument grows with the filtration type, e.g. ffiltType 0 or 1 gives max(2,1) or
    // max(2,2) = 2, and ffiltType 2 gives 3.
    super(x, y, 4, 8, 1, 1, 4, 8, 1, Math.max(2, ffiltType + 1), Name, type, owner, cost, lifetime, entryperiod, exitperiod, entrymonth, exitmonth, latitude, longitude, pwat2PowRate, pspillmin, pspillmax, ptbmin, ptbmax, pground);

    this.Vmax = 100.0D;
    this.Vmin = 0.0D;
    this.Vini = 0.0D;
    this.Vfin = 0.0D;
    this.avfiltf = 0.0D;
    this.waterVal = 10.0D;
    this.filtType = 0;
    this.FiltRecComp = null;
    this.myFM = null;
    this.caudfilt = 0.0D;
    this.cauddef = 0.0D;

    // filtType has to hold ffiltType before adjustPins runs, since adjustPins decides the pin
    // count with getFiltType.
    this.filtType = ffiltType;
    this.ClassName = "hdb_res";

    this.Vmin = VVmin;
    this.Vmax = VVmax;

    this.Vini = VVini;
    this.Vfin = VVfin;
    this.avfiltf = pavfiltf;
    this.waterVal = pwaterVal;
    this.elgename = pelgename;

    adjustPins();
    RegisterPins(PinGrid, x, y);
  }

  /**
   * Replaces OPin and IPin with new pin objects each time it is called, so callers that already
   * placed pins on a grid must remove them first, as setFiltType does. Only filtType equal to 2
   * gives three outputs; any other value gives two.
   */
  private void adjustPins() {
    if (getFiltType() == 2) {
      this.Outputs = 3;
      this.OPin = new OutputPin[this.Outputs];

      // The third output pin exists only for filtration type 2, and InformRecipients reads its
      // connections.
      this.OPin[2] = new OutputPin("hdb_res", 5, 6, -1, 0, 0, 0, ComponentPin.PIN_NORMAL);
    }
    else {
      this.Outputs = 2;
      this.OPin = new OutputPin[this.Outputs];
    }
    // The first two output pins and the input pin are created the same way for every filtration
    // type.
    this.OPin[0] = new OutputPin("hdb_res", 3, 9, 0, -1, 0, 0, ComponentPin.PIN_NORMAL);
    this.OPin[1] = new OutputPin("hdb_res", 5, 2, -2, 0, 0, 0, ComponentPin.PIN_NORMAL);
    // The input array is sized from the inherited Inputs count, and slot 0 receives the input pin
    // built here.
    this.IPin = new InputPin[this.Inputs];
    this.IPin[0] = new InputPin("hdb_res", 3, 1, 0, 2, 0, 0, ComponentPin.PIN_NORMAL);
  }

  public hdb_res rebuilt(hdb_res resToRebuilt, int pfiltType, boolean pgrounded)
  {
    return null;
  }

  public double getVmax() {
    return this.Vmax;
  }

  public double getVmin() {
    return this.Vmin;
  }

  public double getVini() {
    return this.Vini;
  }

  public double getVfin() {
    return this.Vfin;
  }

  public double getSimVini() {
    return this.simVini;
  }

  public double getSimVfin() {
    return this.simVfin;
  }

  public double getAvfiltf() {
    return this.avfiltf;
  }

  public int getFiltType() {
    return this.filtType;
  }

  public hdb_unit getFiltRecComp() {
    return this.FiltRecComp;
  }

  public String getElGeName() {
    return this.elgename;
  }

  public void setSimVini(double vin) {
    this.simVini = vin;
  }

  public void setSimVfin(double vfi) {
    this.simVfin = vfi;
  }

  public void setVmax(double vmx) {
    this.Vmax = vmx;
  }

  public void setVmin(double vmn) {
    this.Vmin = vmn;
  }

  public void setVini(double vin) {
    this.Vini = vin;
  }

  public void setVfin(double vfi) {
    this.Vfin = vfi;
  }

  public void setAvfiltf(double fil)
  {
    this.avfiltf = fil;
  }

  /**
   * Returns early when the type is unchanged, so repeated calls leave the grid untouched.
   */
  public void setFiltType(int ft) {
    if (this.filtType == ft) return;

    // Old pins must leave DeepEdit.PinGrid while they still exist, because adjustPins replaces
    // them with new objects that PlacePinsHere then places.
    RemovePinsGrid(DeepEdit.PinGrid);
    this.filtType = ft;
    adjustPins();
    PlacePinsHere(DeepEdit.PinGrid);
  }

  public void setElGeName(String name) {
    this.elgename = name;
  }

  public double getWaterVal() {
    return this.waterVal;
  }

  public void setWaterVal(double pwv) {
    this.waterVal = pwv;
  }

  public void SimulateLogic() {
  }

  /**
   * The superclass copies its state from CompToCopy, while this class's own fields are reset to
   * defaults here and restored afterwards by Copy.
   */
  public hdb_res(comp CompToCopy, int xo, int yo) {
    super(CompToCopy, xo, yo);
    this.Vmax = 100.0D;
    this.Vmin = 0.0D;
    this.Vini = 0.0D;
    this.Vfin = 0.0D;
    this.avfiltf = 0.0D;
    this.waterVal = 10.0D;
    this.filtType = 0;
    this.FiltRecComp = null;
    this.myFM = null;
    this.caudfilt = 0.0D;
    this.cauddef = 0.0D;
    this.elgename = " ";
  }

  /**
   * Creates the copy through the copy constructor, then moves each setting across with the setter
   * pairs, because that constructor resets this class's fields.
   */
  public comp Copy(int xo, int yo) {
    hdb_res NewComponent = new hdb_res(this, xo, yo);

    NewComponent.setlife_time(getlife_time());

    NewComponent.setlatitude(getlatitude());
    NewComponent.setlongitude(getlongitude());
    NewComponent.setcost(getcost());
    NewComponent.setWat2PowRate(getWat2PowRate());
    NewComponent.setWaterVal(getWaterVal());
    NewComponent.setSpillmin(getSpillmin());
    NewComponent.setSpillmax(getSpillmax());
    NewComponent.setVmax(getVmax());
    NewComponent.setVmin(getVmin());
    NewComponent.setVini(getVini());
    NewComponent.setVfin(getVfin());
    NewComponent.setAvfiltf(getAvfiltf());
    // The copy starts with filtType 0, so copying a type 1 or 2 reservoir goes through the pin
    // rebuild on DeepEdit.PinGrid, while type 0 returns early.
    NewComponent.setFiltType(getFiltType());
    NewComponent.setgrounded(getgrounded());
    NewComponent.setTurbmin(getTurbmin());
    NewComponent.setTurbmax(getTurbmax());

    NewComponent.setElGeName(getElGeName());

    return NewComponent;
  }

  /**
   * Draws in grid units scaled by gs. The superclass draws first, and then this method adds the
   * name, pins, triangle symbol and, when results are shown, flow and volume labels around the
   * symbol.
   */
  public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate)
  {
    super.draw(g, xp, yp, gs);

    // Position relative to the viewport origin (xp, yp); every pixel coordinate below is (offset)
    // * gs, so at gs 10 a point at x + 3 lies 30 pixels from x.
    int x = this.Pos.x - xp;
    int y = this.Pos.y - yp;
    String auxs = "";
    int[] pxp = new int[4];
    int[] pyp = new int[4];

    g.setColor(this.Color1);

    // gs 3 picks Font8, 4 to 7 Font9, 8 to 9 Font11, 10 to 13 Font12 and 14 to 17 Font16; gs of 2
    // or less, or 18 and more, keeps the current font.
    if ((gs > 2) && (gs < 4)) g.setFont(this.Font8);
    else if ((gs >= 4) && (gs < 8)) g.setFont(this.Font9);
    else if ((gs >= 8) && (gs < 10)) g.setFont(this.Font11);
    else if ((gs >= 10) && (gs < 14)) g.setFont(this.Font12);
    else if ((gs >= 14) && (gs < 18)) g.setFont(this.Font16);

    // A grounded reservoir shows ComponentName above the symbol and any other shows elgename.
    if (gs > 3) {
      if (this.grounded) g.drawString(this.ComponentName, (x + 4) * gs, (y + 1) * gs); else
        g.drawString(this.elgename, (x + 4) * gs, (y + 1) * gs);
    }
    DrawOutputPins(g, x, y, gs);

    DrawInputPins(g, x, y, gs);

    if (!getgrounded()) {
      // Ungrounded shape: a downward triangle from y + 2.75 to y + 5.75 with a circle below it,
      // e.g. gs 10 at x = y = 0 gives points (10,27), (50,27) and (30,57).
      pxp[0] = ((x + 1) * gs);
      pxp[1] = ((x + 5) * gs);
      pxp[2] = ((x + 3) * gs);
      pxp[3] = ((x + 1) * gs);

      pyp[0] = ((int)((y + 2.75D) * gs));
      pyp[1] = ((int)((y + 2.75D) * gs));
      pyp[2] = ((int)((y + 5.75D) * gs));
      pyp[3] = ((int)((y + 2.75D) * gs));

      g.drawOval((x + 2) * gs, (y + 6) * gs, 2 * gs, 2 * gs);
      g.drawLine((x + 3) * gs, (int)((y + 5.5D) * gs), (x + 3) * gs, (y + 6) * gs);
    } else {
      // The grounded shape moves the triangle down to y + 3.5 through y + 6.5 and draws stems
      // above and below it in place of the circle.
      pxp[0] = ((x + 1) * gs);
      pxp[1] = ((x + 5) * gs);
      pxp[2] = ((x + 3) * gs);
      pxp[3] = ((x + 1) * gs);

      pyp[0] = ((int)((y + 3.5D) * gs));
      pyp[1] = ((int)((y + 3.5D) * gs));
      pyp[2] = ((int)((y + 6.5D) * gs));
      pyp[3] = ((int)((y + 3.5D) * gs));
      g.drawLine((x + 3) * gs, (y + 6) * gs, (x + 3) * gs, (y + 7) * gs);
      g.drawLine((x + 3) * gs, (y + 2) * gs, (x + 3) * gs, (int)((y + 3.5D) * gs));
    }
    // The fourth point repeats the first, so the polygon has four points but fills as a triangle.
    g.fillPolygon(pxp, pyp, 4);
    // Filtration marks extend from the triangle toward the right side, where the third output pin
    // sits for type 2.
    if (this.filtType > 0) g.drawLine((x + 3) * gs, (y + 5) * gs, (x + 4) * gs, (y + 6) * gs);
    if (this.filtType > 1) g.drawLine((x + 4) * gs, (y + 6) * gs, (x + 5) * gs, (y + 6) * gs);
    if (getgrounded()) {
      g.drawLine((x + 3) * gs, (y + 7) * gs, (x + 3) * gs, (y + 8) * gs);
    }

    if (gs > 3) {
      if (!getgrounded()) {
        g.drawString("~", (int)((x + 2.75D) * gs), (int)((y + 7.5D) * gs));
        // The measured width makes the name end exactly at column x + 2, i.e. right-aligned to the
        // left of the symbol.
        Rectangle2D sbounds = g.getFontMetrics(g.getFont()).getStringBounds(this.ComponentName, g);
        double width = sbounds.getWidth();
        g.drawString(this.ComponentName, (int)((x + 2) * gs - width), (y + 6) * gs);
        // The colour is switched to black for the "R" and is not restored, so the result block
        // below sets Color5 again before drawing.
        g.setColor(Color.black);
        g.drawString("R", (int)((x + 2.6D) * gs), (int)((y + 4.3D) * gs));
      } else {
        g.setColor(Color.black);
        g.drawString("R", (int)((x + 2.6D) * gs), (int)((y + 4.9D) * gs));
      }

    }
    // Result labels appear only when zoomed past 6, when PLPFrame.View is on, and when the caller
    // says the diagram is unmodified.
    if ((gs > 6) && (PLPFrame.View) && (!Modifiedstate)) {
      g.setColor(this.Color5);

      // A zero caudaffl hides the inflow label; the deficit is printed without numformat, so it
      // shows Java's default double text.
      if (this.caudaffl != 0.0D) {
        Rectangle2D sbounds = g.getFontMetrics(g.getFont()).getStringBounds(auxs = "Suma Caud. Affl:" + StringUtil.numformat(this.caudaffl, 7, 1) + "- Def: " + this.cauddef + " m³/s", g);
        double width = sbounds.getWidth();
        g.drawString(auxs, (int)((x + 2) * gs - width), (y + 1) * gs);
      }

      Rectangle2D sbounds;
      double width;
      if (hdb_comp.simView) {
        // The width of the start-volume text is measured once and reused, so the end-volume and
        // msnm lines share its right-aligned left edge.
        sbounds = g.getFontMetrics(g.getFont()).getStringBounds(auxs = StringUtil.numformat(this.simVini, 10, 2) + " Mm³", g);
        width = sbounds.getWidth();
        g.drawString(auxs, (int)(x * gs - width), (y + 2) * gs);
        g.drawString(StringUtil.numformat(this.simVfin, 10, 2) + " Mm³", (int)(x * gs - width), (y + 3) * gs);
      }
      else {
        sbounds = g.getFontMetrics(g.getFont()).getStringBounds(auxs = StringUtil.numformat(this.Vini, 10, 2) + " Mm³", g);
        width = sbounds.getWidth();
        g.drawString(auxs, (int)(x * gs - width), (y + 2) * gs);
        g.drawString(StringUtil.numformat(this.Vfin, 10, 2) + " Mm³", (int)(x * gs - width), (y + 3) * gs);
      }
      // Level labels use the width from whichever volume branch ran above, so they line up under
      // the volumes.
      g.drawString(StringUtil.numformat(this.Vinim, 9, 1) + " msnm", (int)(x * gs - width), (y + 4) * gs);
      g.drawString(StringUtil.numformat(this.Vfinm, 9, 1) + " msnm", (int)(x * gs - width), (y + 5) * gs);
      // Spill flow goes right of the symbol and generated flow below it, beside the two fixed
      // output pins.
      g.drawString(StringUtil.numformat(this.caudspill, 7, 1) + " m³/s", (x + 5) * gs, (y + 2) * gs);
      g.drawString(StringUtil.numformat(this.caudgener, 7, 1) + " m³/s", (x + 3) * gs, (y + 9) * gs);

      if (this.filtType > 0) {
        g.drawString(StringUtil.numformat(this.caudfilt, 7, 1) + "m³/s", (x + 5) * gs, (y + 6) * gs);
      }
    }
  }

  /**
   * Writes one "describe component hdbres" block of space-prefixed key and value lines ended by
   * "end describe". The keys here differ in spelling from the database columns, e.g. AvfiltFact
   * here and avfiltf there.
   */
  public void Save(PrintStream myPrintStream) {
    myPrintStream.println("describe component hdbres");
    myPrintStream.println(" pos " + this.Pos.x + " " + this.Pos.y);
    myPrintStream.println(" Name " + this.ComponentName);
    myPrintStream.println(" entryperiod " + this.entry_period);
    myPrintStream.println(" exitperiod " + this.exit_period);
    myPrintStream.println(" entrymonth " + this.entry_month);
    myPrintStream.println(" exitmonth " + this.exit_month);
    myPrintStream.println(" lifetime " + this.life_time);
    myPrintStream.println(" cost " + this.cost);
    myPrintStream.println(" owner " + this.inv_owner);
    myPrintStream.println(" type " + this.inv_type);
    myPrintStream.println(" Vmax " + this.Vmax);
    myPrintStream.println(" Vmin " + this.Vmin);
    myPrintStream.println(" Vini " + this.Vini);
    myPrintStream.println(" Vfin " + this.Vfin);

    myPrintStream.println(" latitude " + this.latitude);
    myPrintStream.println(" longitude " + this.longitude);
    myPrintStream.println(" Wat2PowRate " + this.wat2PowRate);
    myPrintStream.println(" WaterVal " + this.waterVal);
    myPrintStream.println(" SpillMin " + this.spillmin);
    myPrintStream.println(" SpillMax " + this.spillmax);
    myPrintStream.println(" AvfiltFact " + this.avfiltf);
    myPrintStream.println(" filtType " + this.filtType);
    myPrintStream.println(" TurbMin " + this.turbmin);
    myPrintStream.println(" TurbMax " + this.turbmax);
    myPrintStream.println(" ElGeName " + this.elgename);

    myPrintStream.println(" grounded " + this.grounded);

    myPrintStream.println("end describe");
  }

  /**
   * Inserts one row whose column list and value list must stay in the same order, 27 entries each.
   */
  public void SaveDatabase() throws SQLException {
    int x = 0;

    // text values are bound as parameters, numeric ones are written inline
    String query = "INSERT INTO hdb_res (XPos,YPos,Name,type,owner,cost,lifetime,entryperiod,exitperiod,entrymonth,exitmonth,latitude,longitude,Vmax,Vmin,Vini,Vfin,wat2powrate,waterVal,spillmin,spillmax,avfiltf,filtType,turbmin,turbmax,elgename,grounded) VALUES (" + String.valueOf(this.Pos.x) + "," + String.valueOf(this.Pos.y) + ",?,?,?," + String.valueOf(this.cost) + "," + String.valueOf(this.life_time) + "," + String.valueOf(this.entry_period) + "," + String.valueOf(this.exit_period) + "," + String.valueOf(this.entry_month) + "," + String.valueOf(this.exit_month) + "," + String.valueOf(this.latitude) + "," + String.valueOf(this.longitude) + "," + String.valueOf(this.Vmax) + "," + String.valueOf(this.Vmin) + "," + String.valueOf(this.Vini) + "," + String.valueOf(this.Vfin) + "," + String.valueOf(this.wat2PowRate) + "," + String.valueOf(this.waterVal) + "," + String.valueOf(this.spillmin) + "," + String.valueOf(this.spillmax) + "," + String.valueOf(this.avfiltf) + "," + String.valueOf(this.filtType) + "," + String.valueOf(this.turbmin) + "," + String.valueOf(this.turbmax) + ",?," + (this.grounded ? 1 : 0) + ")";

    // The four placeholders fill in text order: Name, type and owner after YPos, then elgename
    // just before grounded, which is why the indexes run 1 to 4 in that order.
    PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
    stmt.setString(1, this.ComponentName);
    stmt.setString(2, this.inv_type);
    stmt.setString(3, this.inv_owner);
    stmt.setString(4, this.elgename);

    x = stmt.executeUpdate();

    stmt.close();
  }

  /**
   * The superclass check runs first, and any failure there ends the call. For filtration type 2
   * and above, the call then needs at most one link on the third pin, and that link's far end must
   * be an hdb_ser or hdb_irr, which becomes FiltRecComp.
   */
  public boolean InformRecipients()
  {
    // Cleared first so a receiver found by an earlier call does not survive a failed check or a
    // type below 2.
    this.FiltRecComp = null;

    if (!super.InformRecipients()) return false;

    // Types 0 and 1 have no filtration pin to check, so success leaves FiltRecComp null.
    if (this.filtType < 2) return true;

    boolean allOK = true;

    // Only hdb_link entries are examined; other connected components are skipped, and no link at
    // all still returns true with FiltRecComp null.
    Vector ActComp = this.OPin[2].ConnComps;
    boolean linkfinded = false;

    for (int ix = 0; ix < ActComp.size(); ix++) {
      comp tempcomp = (comp)ActComp.elementAt(ix);
      if ((tempcomp instanceof hdb_link)) {
        // A second link means the filtration output splits, which is reported on the console and
        // rejected.
        if (linkfinded) {
          System.out.println(getName() + " has two outputs in " + this.ClassName);
          return false;
        }
        linkfinded = true;
        hdb_link tempLink = (hdb_link)tempcomp;

        tempcomp = tempLink.CompAtOut;
        // The link's output component decides validity, so a link to anything other than a series
        // or irrigation unit fails the check.
        if (((tempcomp instanceof hdb_ser)) || ((tempcomp instanceof hdb_irr)))
        {
          this.FiltRecComp = ((hdb_unit)tempcomp);
        }
        else {
          System.out.println("mis connected to " + tempcomp.getName());
          return false;
        }
      }
    }
    return allOK;
  }

  /**
   * Known names are matched without regard to case and filled from the live fields. Anything else,
   * or a known string value that is null, falls back to the stored entry in mData and then to the
   * class default. Returns false only when neither exists.
   */
  public boolean getParameterInfo(String sParameterName, ParameterData oData)
  {
    String sValue = null;
    DE_GeneralEnums.databaseDataType eDataType = null;
    DE_GeneralEnums.parameterGroup eGroup = null;
    // Operation is the default group; the branches below pick Economic for cost and lifetime data,
    // Location for position, and Specific for grounded.
    oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

    if (sParameterName.equalsIgnoreCase("Name"))
    {
      sValue = getName();
      eDataType = DE_GeneralEnums.databaseDataType.StringValue;
      eGroup = DE_GeneralEnums.parameterGroup.Operation;
    }else if (sParameterName.equalsIgnoreCase("Vmax"))
    {
      sValue = String.valueOf(getVmax());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("Vmin"))
    {
      sValue = String.valueOf(getVmin());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("Vini"))
    {
      sValue = String.valueOf(getVini());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("Vfin"))
    {
      sValue = String.valueOf(getVfin());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("wat2powrate"))
    {
      sValue = String.valueOf(getWat2PowRate());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("waterVal"))
    {
      sValue = String.valueOf(getWaterVal());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("turbmin"))
    {
      sValue = String.valueOf(getTurbmin());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("turbmax"))
    {
      sValue = String.valueOf(getTurbmax());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("spillmin"))
    {
      sValue = String.valueOf(getSpillmin());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("spillmax"))
    {
      sValue = String.valueOf(getSpillmax());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("avfiltf"))
    {
      sValue = String.valueOf(getAvfiltf());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("filtType"))
    {
      sValue = String.valueOf(getFiltType());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("elgename"))
    {
      sValue = getElGeName();
    eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    eGroup = DE_GeneralEnums.parameterGroup.Operation; }
    else if (sParameterName.equalsIgnoreCase("type"))
    {
      sValue = gettype();
    eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("owner"))
    {
      sValue = getowner();
    eDataType = DE_GeneralEnums.databaseDataType.StringValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("cost"))
    {
      sValue = String.valueOf(getcost());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("entryperiod"))
    {
      sValue = String.valueOf(getentry_period());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("exitperiod"))
    {
      sValue = String.valueOf(getexit_period());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("entrymonth"))
    {
      sValue = String.valueOf(getentry_month());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("exitmonth"))
    {
      sValue = String.valueOf(getexit_month());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("lifetime"))
    {
      sValue = String.valueOf(getlife_time());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Economic; }
    else if (sParameterName.equalsIgnoreCase("Xpos"))
    {
      sValue = String.valueOf(getxpos());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Location; }
    else if (sParameterName.equalsIgnoreCase("Ypos"))
    {
      sValue = String.valueOf(getypos());
    eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
    eGroup = DE_GeneralEnums.parameterGroup.Location; }
    else if (sParameterName.equalsIgnoreCase("latitude"))
    {
      sValue = String.valueOf(getlatitude());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Location; }
    else if (sParameterName.equalsIgnoreCase("longitude"))
    {
      sValue = String.valueOf(getlongitude());
    eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
    eGroup = DE_GeneralEnums.parameterGroup.Location; }
    else if (sParameterName.equalsIgnoreCase("grounded"))
    {
      sValue = String.valueOf(getgrounded());
    eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
    eGroup = DE_GeneralEnums.parameterGroup.Specific;
}

    // A null value, e.g. a null elgename, fails this test and is looked up in the stored entries
    // like an unknown name.
    if (sValue != null)
    {
      oData.setValue(sValue, eDataType, eGroup);
    }
    else
    {
      ParameterData oDataOld = this.mData.get(sParameterName);
      if (oDataOld == null)
      {
        // Defaults are keyed by ClassName, so every hdb_res shares the same fallback entries.
        oDataOld = DeepEdit.getDefaultParameterInfo(this.ClassName, sParameterName);
        if (oDataOld == null)
        {
          // The assertion fires only with assertions enabled; otherwise the method just returns
          // false.
          assert (false) : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + this.ClassName + "?";
          return false;
        }
      }
      oDataOld.copyParameterInto(oData);
    }
    return true;
  }

  /**
   * Writes a named setting through the matching setter and always returns true. Numbers are parsed
   * from text, so an unparsable value throws NumberFormatException out of this method. Names not
   * matched here are kept in mData.
   */
  public boolean setParameterInfo(String sParameterName, ParameterData pData)
  {
    String sValue = pData.getValue();

    if (sParameterName.equalsIgnoreCase("Name"))
    {
      setName(sValue);
      return true;
    }if (sParameterName.equalsIgnoreCase("Vmax"))
    {
      setVmax(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("Vmin"))
    {
      setVmin(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("Vini"))
    {
      setVini(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("Vfin"))
    {
      setVfin(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("wat2powrate"))
    {
      setWat2PowRate(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("waterVal"))
    {
      setWaterVal(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("turbmin"))
    {
      setTurbmin(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("turbmax"))
    {
      setTurbmax(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("spillmin"))
    {
      setSpillmin(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("spillmax"))
    {
      setSpillmax(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("avfiltf"))
    {
      setAvfiltf(Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("filtType"))
    {
      // Integer settings are parsed as doubles and then cast, so "2.0" gives 2 and "3.7" truncates
      // to 3; filtType then goes through setFiltType and rebuilds the pins.
      setFiltType((int)Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("elgename"))
    {
      setElGeName(sValue);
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
    if (sParameterName.equalsIgnoreCase("grounded"))
    {
      // Boolean.parseBoolean gives true only for "true" in any case, and any other text makes the
      // reservoir ungrounded.
      setgrounded(Boolean.parseBoolean(sValue));
      return true;
    }
    // For an unknown name, an existing entry only has its value replaced, and its type and group
    // stay as they were; otherwise the given pData is stored under that name.
    ParameterData pDataOld = this.mData.get(sParameterName);
    if (pDataOld != null)
      pDataOld.setValue(sValue);
    else
    {
      this.mData.put(sParameterName, pData);
    }

    return true;
  }
}
