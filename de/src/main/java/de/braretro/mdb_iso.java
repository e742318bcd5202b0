/*
 * Schematic component drawn as a 10 by 10 grid-unit image square with its name centred above it.
 * It carries an entry and exit period and month plus an integer num that is stored under the name
 * numctrla. It saves itself as a text block or as one SQL row, and answers the generic parameter
 * get/set calls by name, falling back to its mData map and to DeepEdit defaults. Callers fill
 * Network through clearVector and setNetworkElement; checkunser and checkfeasible then scan it for
 * loads with a nonzero getunser_p and for branches overloaded after an SQPB run.
 * getDailySimulation runs one SQPB on an AnalysisTool's schematic and reports failure through the
 * SQPB message.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

class mdb_iso extends mdb_comp {
  /**
   * Stored as numctrla by SaveDatabase and the parameter calls; Save does not write it and Copy
   * does not carry it over.
   */
  protected int num;

  /**
   * Filled by addComponent; checkunser and checkfeasible look only at Network, not at this list.
   */
  public Vector Components = new Vector();
  /**
   * Every constructor starts it empty; it is filled through setNetworkElement, which does not
   * filter duplicates.
   */
  public Vector Network;

  /**
   * Rebuilt by checkfeasible when no branch is overloaded; a violation leaves the previous value
   * in place.
   */
  Sensitivities MySensitivities;

  /**
   * Scratch values from the last draw call: metrics of the caption font and the caption width in
   * pixels.
   */
  protected FontMetrics SimpleDialogFontMetrics;
  int CaptWidth;


  public mdb_iso(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {
    super(x, y, 10, 10, 0, 0, 10, 10, 0, 0, "New Name", entryperiod, exitperiod, entrymonth, exitmonth);
    RegisterPins(PinGrid, x, y);
    ClassName = "mdb_iso";
    Network = new Vector();
  } // end constructor


  public mdb_iso(Pin[][] PinGrid, int x, int y, String Name, int entryperiod, int exitperiod, int entrymonth,
      int exitmonth) {
    super(x, y, 10, 10, 0, 0, 10, 10, 0, 0, Name, entryperiod, exitperiod, entrymonth, exitmonth);
    RegisterPins(PinGrid, x, y);
    ClassName = "mdb_iso";
    Network = new Vector();
  } // end constructor


  /**
   * The copy constructor creates an empty Network. Copy also sets only the periods again, not the
   * months.
   */
  public mdb_iso(comp CompToCopy, int xo, int yo) {
    super(CompToCopy, xo, yo);
    ClassName = "mdb_iso";
    Network = new Vector();
  } // end constructor

  public int getnum() {
    return this.num;
  }

  public void setnum(int n) {
    this.num = n;
  }

  public comp Copy(int xo, int yo) {
    // Beyond the copy constructor, only entry and exit period are set; num and Components are not
    // carried over, and Network starts empty.
    mdb_iso NewComponent = new mdb_iso(this, xo, yo);
    NewComponent.setentry_period(this.getentry_period());
    NewComponent.setexit_period(this.getexit_period());
    return NewComponent;
  }


  public void SimulateLogic() {
  } // end SimulateLogic


  /**
   * True when the top-left corner or the bottom-right corner (Pos plus HitBox offset and size)
   * lies in the closed rectangle (x1,y1)-(x2,y2). Example: Pos (5,5), HitBox (0,0), size 10x10
   * give corners (5,5) and (15,15); area (0,0)-(10,10) contains (5,5), so true. An area lying
   * wholly inside the component, touching neither corner, gives false.
   */
  public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {
    boolean aux = true;
    int cx1 = Pos.x;
    int cy1 = Pos.y;
    int cx2 = Pos.x + HitBox.x + HitBoxSize.width;
    int cy2 = Pos.y + HitBox.y + HitBoxSize.height;
    if (((x1 <= cx1) && (y1 <= cy1) && (cx1 <= x2) && (cy1 <= y2))
        || ((x1 <= cx2) && (y1 <= cy2) && (cx2 <= x2) && (cy2 <= y2))) {
      aux = true;
    } else {
      aux = false;
    }
    return aux;
  } // end CheckIfComponentInDrawArea


  public void Save(PrintStream myPrintStream) {
    // One keyword and value per line between the describe and end markers; num is not part of this
    // block.
    myPrintStream.println("describe component mdbiso");
    myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
    myPrintStream.println(" Name " + this.ComponentName);
    myPrintStream.println(" entryperiod " + this.entry_period);
    myPrintStream.println(" exitperiod " + this.exit_period);
    myPrintStream.println(" entrymonth " + this.entry_month);
    myPrintStream.println(" exitmonth " + this.exit_month);
    myPrintStream.println("end describe");
  } // end Save()


  public void SaveDatabase() throws SQLException {
    int x = 0;
    int i = 0;
    // Writes one row per call into table mdb_iso, with the placeholders filled in the column order
    // of the statement and num as numctrla; an SQLException from prepare or execute reaches the
    // caller.
    PreparedStatement stmt = DeepEditFrame.con.prepareStatement(
        "INSERT INTO mdb_iso (XPos, YPos, Name, entryperiod, exitperiod, entrymonth, exitmonth, numctrla) VALUES (?,?,?,?,?,?,?,?)");
    stmt.setInt(1, Pos.x);
    stmt.setInt(2, Pos.y);
    stmt.setString(3, ComponentName);
    stmt.setInt(4, entry_period);
    stmt.setInt(5, exit_period);
    stmt.setInt(6, entry_month);
    stmt.setInt(7, exit_month);
    stmt.setInt(8, num);
    // Send query statement
    x = stmt.executeUpdate();
    stmt.close();
  } // end SaveDatabase()


  public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
    super.draw(g, xp, yp, gs);
    // Draw Background and pins
    int x = Pos.x - xp;
    // x and y are grid units relative to the view origin (xp, yp); each pixel value is that times
    // gs, and the image and border fill a 10 by 10 grid square.
    int y = Pos.y - yp;
    g.setColor(Color.black);
    g.drawImage(DeepEditFrame.img_mdb_iso, x * gs, y * gs, 10 * gs, 10 * gs, DeepEdit.MySchematicPanel);
    g.drawRect(x * gs, y * gs, 10 * gs, 10 * gs);
    // Draw Text
    g.setColor(TextColor2);
    // The font grows with gs in bands, with gs 8 and 9 reusing Font12; gs below 0 or from 18 up
    // draws no caption. The caption formula divides by gs, so it needs gs of at least 1.
    if (gs >= 0 && gs < 4) {
      g.setFont(Font9);
      SimpleDialogFontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(Font9);
      CaptWidth = SimpleDialogFontMetrics.stringWidth(this.ComponentName);
      // Centres the caption: the box-centre column minus half the pixel width turned into grid
      // units by integer division. Example: x 20, width 10, gs 2, CaptWidth 40 gives (25 - 20/2) *
      // 2 = 30 px, with the baseline one grid row above the box.
      g.drawString(ComponentName, ((x + HitBoxSize.width / 2) - (CaptWidth / 2) / gs) * gs, (y - 1) * gs);
    } else {
      if (gs >= 4 && gs < 6) {
        g.setFont(Font11);
        SimpleDialogFontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(Font11);
        CaptWidth = SimpleDialogFontMetrics.stringWidth(this.ComponentName);
        g.drawString(ComponentName, ((x + HitBoxSize.width / 2) - (CaptWidth / 2) / gs) * gs, (y - 1) * gs);
      } else {
        if (gs >= 6 && gs < 8) {
          g.setFont(Font12);
          SimpleDialogFontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(Font12);
          CaptWidth = SimpleDialogFontMetrics.stringWidth(this.ComponentName);
          g.drawString(ComponentName, ((x + HitBoxSize.width / 2) - (CaptWidth / 2) / gs) * gs, (y - 1) * gs);
        } else {
          if (gs >= 8 && gs < 10) {
            g.setFont(Font12);
            SimpleDialogFontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(Font12);
            CaptWidth = SimpleDialogFontMetrics.stringWidth(this.ComponentName);
            g.drawString(ComponentName, ((x + HitBoxSize.width / 2) - (CaptWidth / 2) / gs) * gs, (y - 1) * gs);
          } else {
            if (gs >= 10 && gs < 14) {
              g.setFont(Font14);
              SimpleDialogFontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(Font14);
              CaptWidth = SimpleDialogFontMetrics.stringWidth(this.ComponentName);
              g.drawString(ComponentName, ((x + HitBoxSize.width / 2) - (CaptWidth / 2) / gs) * gs, (y - 1) * gs);
            } else {
              if (gs >= 14 && gs < 18) {
                g.setFont(Font16);
                SimpleDialogFontMetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(Font16);
                CaptWidth = SimpleDialogFontMetrics.stringWidth(this.ComponentName);
                g.drawString(ComponentName, ((x + HitBoxSize.width / 2) - (CaptWidth / 2) / gs) * gs, (y - 1) * gs);
              }
            }
          }
        }
      }
    }
  } // end draw


  // clears the list of connected components
  public void clearVector() {
    Network.removeAllElements();
  }

  public void setNetworkElement(comp NewNdbComp) {
    Network.addElement(NewNdbComp);
  }

  public void addComponent(comp NewComponent) {
    Components.addElement(NewComponent);
  }

  // check if there is unsupplied load inside
  public boolean checkunser() {
    // Stops at the first Load whose getunser_p is not exactly 0.0; an empty Network, or one
    // without loads, gives false.
    boolean unser = false;
    for (int ix = 0; ix < Network.size(); ix++) {
      comp TempComponent = (comp) (Network.elementAt(ix));
      if (TempComponent instanceof Load) {
        Load TempLoad = (Load) (TempComponent);
        if (TempLoad.getunser_p() != 0.0) {
          unser = true;
          return unser;
        }
      }
    }
    return unser;
  }



  // checks if the components are feasible and writes it in the file
  public boolean checkfeasible(SFT MySFT, int hour, int min) {
    // check the schematic
    boolean violation = true;

    violation = false;
    MySFT.ActSchematic.Modified = true;
    MySFT.ActSchematic.settypsim(6);
    MySFT.ActSchematic.settiposimula(0);
    // simulate with all the components working
    MySFT.myPrintStream.println("- ECD-SFT1 -");
    MySFT.ActSchematic.settypsim(1);
    MySFT.ActSchematic.settiposimula(0);
    // The old SQPB is dropped, then SimulateSetUp runs and the panel's Short flag is cleared
    // before a new SQPB is built on ActSchematic with simulation type 1.
    if (MySFT.ActFrame.MySQPB != null) {
      MySFT.ActFrame.MySQPB = null;
    }
    MySFT.ActFrame.applet.SimulateSetUp();
    MySFT.ActFrame.applet.MySchematicPanel.Short = false;
    MySFT.ActFrame.MySQPB = new SQPB(MySFT.ActFrame.applet, MySFT.ActSchematic, false);
    // Get the simulation ndbs and check pij and smax for all branches
    for (int ix = 0; ix < Network.size(); ix++) {
      comp TempComponent = (comp) (Network.elementAt(ix));
      if (TempComponent instanceof ndb_branch) {
        ndb_branch TempBranch = (ndb_branch) (TempComponent);
        // Overload test: |p12 * sref| > |smax| * sc. Example: p12 0.8 with sref 100 gives 80; smax
        // 70 with sc 1 gives 70, so the branch counts as a violation.
        if (Math.abs(TempBranch.getp12() * MySFT.ActSchematic.getsref())
            > Math.abs(TempBranch.getsmax()) * TempBranch.getsc()) {
          violation = true;
          System.out.println("Violation on Branch: " + TempBranch.getName());
        }
        // Every branch is logged to MySFT.myPrintStream, overloaded or not, with the flow scaled
        // by sref and the limit taken as smax times sc.
        MySFT.myPrintStream.println(TempBranch.getName() + ": Pij(ist)= "
            + (TempBranch.getp12() * MySFT.ActSchematic.getsref()) + " Sij(max)="
            + ((TempBranch.getsmax()) * (TempBranch.getsc())));
      }
    }
    if (!violation) {
      if (MySensitivities != null) {
        MySensitivities = null;
      }
      MySensitivities = new Sensitivities(MySFT.ActSchematic, "ALL CONTROL AREAS", false, 3);
    }

    return violation;
  }




  /**
   * One time step of the daily simulation: the economic dispatch (SQPB) of the loads and
   * generation profiles in the schematic, whose DC flows go to the branches. True when it could
   * not be done.
   */
  public boolean getDailySimulation(AnalysisTool MyAnalysisTool, String CTRLA, int hour, int min) {
    // check the schematic
    boolean violation = false;
    MyAnalysisTool.ActSchematic.Modified = true;
    MyAnalysisTool.ActSchematic.settypsim(0);
    MyAnalysisTool.ActSchematic.settiposimula(0);
    DeepEdit.SimulateSetUp();
    // Replaces the frame's previous SQPB; a non-null message on the new one is taken as failure.
    MyAnalysisTool.ActFrame.MySQPB = new SQPB(MyAnalysisTool.ActFrame.applet, MyAnalysisTool.ActSchematic, false);
    if (MyAnalysisTool.ActFrame.MySQPB.message != null) {
      // min counts quarter hours: hour 10 with min 3 prints 10:45, while min 0 prints 10:0.
      System.out.println("Daily simulation " + hour + ":" + min * 15 + ": " + MyAnalysisTool.ActFrame.MySQPB.message);
      violation = true;
    }

    return violation;
  }


  /**
   * Names in the fixed set below match case-insensitively; any other name is looked up in mData,
   * then in DeepEdit defaults for ClassName, and returns false if neither has it.
   */
  public boolean getParameterInfo(String sParameterName, ParameterData oData) {
    String sValue = null;
    databaseDataType eDataType = null;
    parameterGroup eGroup = null;
    // Presetting
    oData.seteGroup(parameterGroup.Operation);
    // Try Component Specific parameters
    if (sParameterName.equalsIgnoreCase("Name")) {
      // Name goes in Operation, periods and months in Economic, Xpos and Ypos in Location,
      // numctrla in Specific; numbers are passed on as text.
      sValue = this.getName();
      eDataType = databaseDataType.StringValue;
      eGroup = parameterGroup.Operation;
    } else if (sParameterName.equalsIgnoreCase("entryperiod")) {
      sValue = String.valueOf(this.getentry_period());
      eDataType = databaseDataType.IntegerValue;
      eGroup = parameterGroup.Economic;
    } else if (sParameterName.equalsIgnoreCase("exitperiod")) {
      sValue = String.valueOf(this.getexit_period());
      eDataType = databaseDataType.IntegerValue;
      eGroup = parameterGroup.Economic;
    } else if (sParameterName.equalsIgnoreCase("entrymonth")) {
      sValue = String.valueOf(this.getentry_month());
      eDataType = databaseDataType.IntegerValue;
      eGroup = parameterGroup.Economic;
    } else if (sParameterName.equalsIgnoreCase("exitmonth")) {
      sValue = String.valueOf(this.getexit_month());
      eDataType = databaseDataType.IntegerValue;
      eGroup = parameterGroup.Economic;
    } else if (sParameterName.equalsIgnoreCase("Xpos")) {
      sValue = String.valueOf(this.getxpos());
      eDataType = databaseDataType.IntegerValue;
      eGroup = parameterGroup.Location;
    } else if (sParameterName.equalsIgnoreCase("Ypos")) {
      sValue = String.valueOf(this.getypos());
      eDataType = databaseDataType.IntegerValue;
      eGroup = parameterGroup.Location;
    } else if (sParameterName.equalsIgnoreCase("numctrla")) {
      sValue = String.valueOf(this.getnum());
      eDataType = databaseDataType.IntegerValue;
      eGroup = parameterGroup.Specific;
    }
    // A null sValue means no fixed name matched, or getName returned null, and the lookup falls
    // through to the generic store.
    if (sValue != null) {
      oData.setValue(sValue, eDataType, eGroup);
    } else {
      // Try general parameters
      ParameterData oDataOld = mData.get(sParameterName);
      if (oDataOld == null) {
        oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
        if (oDataOld == null) {
          // The assert fires only when assertions are enabled; otherwise the method just returns
          // false.
          assert (false) : "Why are you looking for parameter '" + sParameterName
              + "' if it is not supported by object '" + ClassName + "?";
          return false;
        }
      }
      // The stored entry is copied into oData, so the caller's object is filled rather than
      // replaced.
      oDataOld.copyParameterInto(oData);
    }
    return true;
  } // end getParameterInfo


  /**
   * Every path returns true. Numeric values go through Double.parseDouble and an int cast, so
   * '12.7' becomes 12 and '-0.5' becomes 0; text that is not a number throws NumberFormatException
   * to the caller.
   */
  public boolean setParameterInfo(String sParameterName, ParameterData pData) {
    String sValue = pData.getValue();
    // Try Component Specific parameters
    if (sParameterName.equalsIgnoreCase("Name")) {
      this.setName(sValue);
      return true;
    }
    if (sParameterName.equalsIgnoreCase("entryperiod")) {
      this.setentry_period((int) Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("exitperiod")) {
      this.setexit_period((int) Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("entrymonth")) {
      this.setentry_month((int) Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("exitmonth")) {
      this.setexit_month((int) Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("Xpos")) {
      this.setxpos((int) Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("Ypos")) {
      this.setypos((int) Double.parseDouble(sValue));
      return true;
    }
    if (sParameterName.equalsIgnoreCase("numctrla")) {
      this.setnum((int) Double.parseDouble(sValue));
      return true;
    }
    // This is a generic parameter ==> store it
    ParameterData pDataOld = mData.get(sParameterName);
    // An existing generic entry gets only the new value string; an unknown name stores the
    // caller's pData object itself in mData.
    if (pDataOld != null) {
      pDataOld.setValue(sValue);
    } else {
      mData.put(sParameterName, pData);
    }
    return true;
  } // end setParameterInfo
} // end class mdb_iso
