/*
 * Models a grid component with one input pin and one output pin. It draws itself, writes itself to
 * a text stream or a database row, and reads or writes its settings by parameter name. When the
 * regulating-tank flag is set, makeRegulBF fills a per-block factor array for an instance, and
 * getRegulBFact later reads one entry of it at the shared static index blockIn. So makeRegulBF has
 * to run, and blockIn has to be set, before the factors read back as anything other than 1.
 * SimulateLogic does nothing.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/* **********************************************************************
 *
 *** Representa un ROR. Produce caudales para generar. No usa variables de estado ni evaluaciones de decision */
public class hdb_paspur extends hdb_unit
{


    /**
     * Gates all tank behaviour. When false, getRegulTankCapa returns 0, makeRegulBF returns at
     * once, getRegulBFact returns 1 and draw skips the tank shape.
     */
    private boolean isRegulTank;
    /**
     * Read by makeRegulBF, which scales it by stageDur/24. With the default 100000 and a 48-hour
     * stage, 200000 becomes the volume that can be shifted between blocks. Neither constructor
     * takes this value, so it starts at the default until setRegulTankCapa is called.
     */
    private double tankcapa = 100000; // regulating tank capacity
    /**
     * Stays null until makeRegulBF first runs for a tank instance. Each entry is one block's flow
     * divided by the stage's total inflow, so a value of 1 leaves that block at the stage average.
     */
    private double[] regulBFact = null; //regulizing by block factor

    /**
     * Static, so one index is shared by every instance. Callers set it before calling
     * getRegulBFact, and it must be below the length of the factor array or the read throws.
     */
    public static int blockIn =
            0; // block index read by getRegulBFact

    /**
     * Builds a component with a fixed default name and the tank flag off. Both pins are created
     * before RegisterPins is called.
     */
    public hdb_paspur (Pin PinGrid[][], int x, int y, int entryperiod, int exitperiod,
            int entrymonth, int exitmonth)
    {
        // Creo un nuevo componente y lo guardo en Pos en coords X,Y
        super (x, y, 4, 7, 1, 1, 4, 7, 1, 1, entryperiod, exitperiod, entrymonth, exitmonth);

        // Crear los pines
        // Pin de salida que se usa como terminal
        OPin[0] = new OutputPin ("Pasada_Pura", 3, 8, 0, -2, 0, 0, 0);
        // Pin de entrada que se usa como terminal
        IPin[0] = new InputPin ("Pasada_Pura", 3, 1, 0, 2, 0, 0, 0);

        setName ("Pasada_Pura");
        ClassName = "hdb_paspur";

        isRegulTank = false;

        // Registration runs only after OPin[0] and IPin[0] have been assigned, so both pins exist
        // when the grid call is made.
        RegisterPins (PinGrid, x, y); // Registrar en la grilla

    }

    /**
     * Same layout as the simpler constructor, but the descriptive, economic and hydraulic values
     * are passed to the superclass. The pins take the given name, and the tank flag comes from
     * iisRegulTank.
     */
    public hdb_paspur (Pin PinGrid[][], int x, int y, String Name, String type, String owner,
            double cost, int lifetime, int entryperiod, int exitperiod, int entrymonth, int exitmonth,
            double latitude, double longitude, double pwat2PowRate, double pspillmin, double pspillmax,
            boolean iisRegulTank, boolean pground)
    {
// Creo un nuevo componente y lo guardo en Pos en coords X,Y
        super (x, y, 4, 7, 1, 1, 4, 7, 1, 1, Name, type, owner, cost, lifetime, entryperiod, exitperiod,
                entrymonth, exitmonth, latitude, longitude, pground, pspillmin, pspillmax, pwat2PowRate);

// Crear los pines
// Pin de salida que se usa como terminal
        OPin[0] = new OutputPin (Name, 3, 8, 0, -2, 0, 0, 0);
// Pin de entrada que se usa como terminal
        IPin[0] = new InputPin (Name, 3, 1, 0, 2, 0, 0, 0);
        ClassName = "hdb_paspur";

        RegisterPins (PinGrid, x, y); // Registrar en la grilla
        isRegulTank = iisRegulTank;

    }

    /**
     * Used by Copy. Only the superclass state is taken from CompToCopy here, and Copy then sets
     * the remaining values one by one.
     */
    public hdb_paspur (comp CompToCopy, int xo, int yo)
    {
        super (CompToCopy, xo, yo);
    }

    public boolean getIsRegulTank ()
    {
        return isRegulTank;
    }

    public void setIsRegulTank (boolean val)
    {
        isRegulTank = val;
    }

    /**
     * Reports 0 when the flag is off, whatever tankcapa holds, so callers can treat a non-tank
     * unit as having no storage.
     */
    public double getRegulTankCapa ()
    {
        if ( isRegulTank )
        {
            return tankcapa;
        }
        return 0;
    }

    public void setRegulTankCapa (double capa)
    {
        tankcapa = capa;
    }

    @Override
    public comp Copy (int xo, int yo)
    {
        // The copy constructor handles only superclass state, so the tank flag and each listed
        // value are copied through setters afterwards. tankcapa is not among them and keeps its
        // default in the new object.
        hdb_paspur NewComponent = new hdb_paspur (this, xo, yo);
        NewComponent.setIsRegulTank (getIsRegulTank ());

        NewComponent.setWat2PowRate (getWat2PowRate ());
        NewComponent.setSpillmin (getSpillmin ());
        NewComponent.setSpillmax (getSpillmax ());
        NewComponent.setgrounded (getgrounded ());
        NewComponent.setcost (getcost ());
        NewComponent.setlatitude (getlatitude ());
        NewComponent.setlongitude (getlongitude ());
        NewComponent.setlife_time (getlife_time ());

        return (NewComponent);
    }

    @Override
    public void SimulateLogic ()
    {
//Does not perform any evaluation during the decision step.
    }
//---------------------------------------------------------------------

    @Override
    public void draw (Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate)
    {
        // Turned on before super.draw so the base drawing is smoothed too.
        g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        super.draw (g, xp, yp, gs);
        // Converts to grid units relative to the view origin (xp, yp); every drawing call below
        // multiplies by gs to get pixels.
        int x = Pos.x - xp;
        int y = Pos.y - yp;

        /* Dibujo una turbina */
        String auxs = "";
        g.setColor (Color5);

        // label offsets are tuned per font size
        if ( (gs > 3) && (gs < 7) )
        {
            g.setFont (Font8);

            g.drawString ("PP", (int) ( (x + 2.3) * gs), (int) ( (y + 5.05) * gs));
            g.drawString (ComponentName, (x + 4) * gs, (y + 1) * gs);
        } else if ( (gs >= 7) && (gs < 9) )
        {
            g.setFont (Font10);

            g.drawString ("PP", (int) ( (x + 2.3) * gs), (int) ( (y + 5.05) * gs));
            g.drawString (ComponentName, (x + 4) * gs, (y + 1) * gs);
        } else if ( (gs >= 9) && (gs < 11) )
        {
            g.setFont (Font12);

            g.drawString ("PP", (int) ( (x + 2.3) * gs), (int) ( (y + 5.05) * gs));
            g.drawString (ComponentName, (x + 4) * gs, (y + 1) * gs);
        } else if ( (gs >= 11) && (gs < 14) )
        {
            g.setFont (Font14);

            g.drawString ("PP", (int) ( (x + 2.4) * gs), (int) ( (y + 4.95) * gs));
            g.drawString (ComponentName, (x + 4) * gs, (y + 1) * gs);
        } else if ( (gs >= 14) && (gs < 18) )
        {
            g.setFont (Font16);

            g.drawString ("PP", (int) ( (x + 2.4) * gs), (int) ( (y + 4.95) * gs));
            g.drawString (ComponentName, (x + 4) * gs, y * gs);
        }
        // The wheel is a circle 3 grid units across, with its top-left corner at (x+1.5, y+3) grid
        // units. It is drawn at every gs.
        g.drawOval ( (int) ( (x + 1.5) * gs), (y + 3) * gs, 3 * gs, 3 * gs);

        // The tank symbol is a trapezoid, wide at the top (x+1.3..x+2.7) and narrow at the bottom
        // (x+1.6..x+2.4), from y+1.5 to y+2.7. Two lines then join it toward the circle.
        if ( isRegulTank )
        {
            int[] xl = new int[4];
            int[] yl = new int[4];

            xl[0] = (int) ( (x + 1.3) * gs);
            xl[1] = (int) ( (x + 2.7) * gs);
            xl[2] = (int) ( (x + 2.4) * gs);
            xl[3] = (int) ( (x + 1.6) * gs);

            yl[0] = (int) ( (y + 1.5) * gs);
            yl[1] = yl[0];

            yl[2] = (int) ( (y + 2.7) * gs);
            yl[3] = yl[2];

            g.fillPolygon (xl, yl, 4);

            g.drawLine ( (x + 2) * gs, (int) ( (y + 1.7) * gs), (x + 3) * gs, (int) ( (y + 1.7) * gs));
            g.drawLine ( (x + 2) * gs, (int) ( (y + 2.7) * gs), (int) ( (x + 2.4) * gs),
                    (int) ( (y + 3.2) * gs));

        }

        DrawOutputPins (g, x, y, gs);
        DrawInputPins (g, x, y, gs);
        // Flow labels appear only at gs above 6 and only when the static PLPFrame.View flag is
        // true.
        if ( (gs > 6) && (PLPFrame.View == true) )
        {
            g.setColor (Color5);

            if (caudaffl != 0)
            {
                // auxs is assigned inside this expression and reused on the next drawString. The
                // measured width is subtracted so that the text ends at (x+2)*gs, which
                // right-aligns it.
                double width =
                        g.getFontMetrics (g.getFont ()).getStringBounds (auxs =
                                "Sum Q.Afl:" + StringUtil.numformat (caudaffl, 7, 1) + "m³/s", g).
                                getWidth ();
                g.drawString (auxs, (int) ( (x + 2) * gs - width), (y + 1) * gs);
            }
            g.drawString (StringUtil.numformat (caudgener, 7, 1) + "m³/s", (x + 3) * gs,
                    (y + 8) * gs);
        }

    }
//---------------------------------------------------------------------

    @Override
    public void Save (PrintStream myPrintStream)
//Saves the component hdb_paspur
    {
        // Writes one keyword-value pair per line between "describe component hdbpaspur" and "end
        // describe". Booleans print as true or false, and the tank capacity is not among the
        // written keys.
        myPrintStream.println ("describe component hdbpaspur");
        myPrintStream.println (" pos " + Pos.x + " " + Pos.y);
        myPrintStream.println (" Name " + ComponentName);
        myPrintStream.println (" entryperiod " + entry_period);
        myPrintStream.println (" exitperiod " + exit_period);
        myPrintStream.println (" entrymonth " + entry_month);
        myPrintStream.println (" exitmonth " + exit_month);
        myPrintStream.println (" latitude " + latitude);
        myPrintStream.println (" longitude " + longitude);
        myPrintStream.println (" lifetime " + life_time);
        myPrintStream.println (" cost " + cost);
        myPrintStream.println (" owner " + inv_owner);
        myPrintStream.println (" type " + inv_type);

        myPrintStream.println (" Wat2PowRate " + wat2PowRate);
        myPrintStream.println (" SpillMin " + spillmin);
        myPrintStream.println (" SpillMax " + spillmax);
        myPrintStream.println (" isRegulTank " + isRegulTank);
        myPrintStream.println (" grounded " + grounded);
        myPrintStream.println ("end describe");
    }

    @Override
    public void SaveDatabase () throws SQLException
    {
        int x = 0;
        // The 18 placeholders match the 18 setter calls below, in the same order as the column
        // list. Adding a column means changing the list, the placeholder count and the setter
        // indexes together.
        String query = "INSERT INTO hdb_paspur (XPos,YPos,Name,type,owner,cost,lifetime,entryperiod,exitperiod,"
                + "entrymonth,exitmonth,latitude,longitude,wat2powrate,spillmin,spillmax,"
                + "isRegulTank, grounded) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Uses the shared static connection held in DeepEditFrame.con.
        PreparedStatement stmt = DeepEditFrame.con.prepareStatement (query);
        stmt.setInt (1, Pos.x);
        stmt.setInt (2, Pos.y);
        stmt.setString (3, ComponentName);
        stmt.setString (4, inv_type);
        stmt.setString (5, inv_owner);
        stmt.setDouble (6, cost);
        stmt.setInt (7, life_time);
        stmt.setInt (8, entry_period);
        stmt.setInt (9, exit_period);
        stmt.setInt (10, entry_month);
        stmt.setInt (11, exit_month);
        stmt.setDouble (12, latitude);
        stmt.setDouble (13, longitude);
        stmt.setDouble (14, wat2PowRate);
        stmt.setDouble (15, spillmin);
        stmt.setDouble (16, spillmax);
        // Booleans go to the database as 1 or 0, whereas Save writes them as true or false.
        stmt.setInt (17, isRegulTank ? 1 : 0);
        stmt.setInt (18, grounded ? 1 : 0);

        x = stmt.executeUpdate ();

        stmt.close ();

    }
//---------------------------------------------------------------------

    // Spreads the tank's transferable volume over the blocks, limited by the generator's capacity
    public static void makeRegulBF (hdb_paspur myRofR, double sumQAff, int[] blockDur, int stageDur,
            Generator myGen)
    {
        // A non-tank unit keeps whatever factor array it has, and getRegulBFact returns 1 for it
        // anyway.
        if ( !myRofR.isRegulTank )
        {
            return;
        }

        // The array is created only when missing or too short, and then filled with 1. A fresh
        // array therefore reads as neutral even if the zero-inflow return below happens next.
        if ( (myRofR.regulBFact == null) || (myRofR.regulBFact.length < blockDur.length) )
        {
            myRofR.regulBFact = new double[blockDur.length];
            for (int ix = 0; ix < blockDur.length; ix++)
            {
                myRofR.regulBFact[ix] = 1;
            }
        }

        // With zero inflow the factors are left as they were: all 1 on a fresh array, or the
        // values from the previous call otherwise. Returning here also avoids the division by
        // sumQAff further down.
        if ( sumQAff == 0 )
        {
            return;
        }

        // Flows are multiplied by 3600 and by stageDur, so stageDur and blockDur count hours when
        // sumQAff is per second. The transferable volume is capped by the stage's whole inflow
        // volume, and what remains is spread evenly as qmed.
        double transCapa = myRofR.tankcapa * stageDur / 24;
        double waterV = sumQAff * 3600 * stageDur;

        transCapa = Math.min (waterV, transCapa);
        waterV -= transCapa;
        double qmed = waterV / (3600 * stageDur);

        // Blocks are filled in index order, so the tank volume goes to the earliest blocks first.
        // The do-while needs blockDur to hold at least one entry. Example: tankcapa 100000,
        // stageDur 24, sumQAff 10 and blockDur {4,20} give transCapa 100000, waterV
        // 864000-100000=764000 and qmed≈8.84. For block 0, with pmax/wat2PowRate at 20,
        // qblock=min(8.84+100000/4/3600, 20)≈15.79, so transCapa drops to 0 and the factor is
        // ≈1.579. Block 1 gets qmed, for a factor of ≈0.884. The stage total is still 864000.
        int bx = 0;
        do
        {
            double qblock;

            if ( transCapa > 0 )
            {
                // The cap is the generator's pmax divided by wat2PowRate. When it binds, the part
                // of transCapa left unused carries over to the next block.
                qblock = Math.min (qmed + (transCapa / blockDur[bx]) / 3600, myGen.getpmax ()
                        / myRofR.wat2PowRate);

                // Only the extra flow above qmed that was actually used is taken from the
                // remaining volume. The current block's duration is used for the deduction.
                transCapa -= (qblock - qmed) * blockDur[bx] * 3600;
            } else
            {
                qblock = qmed;
            }

            // The factor is stored relative to the stage's average inflow, so multiplying sumQAff
            // by it gives back qblock.
            myRofR.regulBFact[bx] = qblock / sumQAff;
            bx++;
        } while (bx < blockDur.length);
    }
//---------------------------------------------------------------------

    public double getRegulBFact ()
    {

        // Returns the entry at the static blockIn only for a tank whose array has been built by
        // makeRegulBF, and 1 in every other case.
        if ( isRegulTank == true )
        {
            if ( regulBFact != null )
            {
                return regulBFact[blockIn];
            }
        }

        return 1;
    }

    @Override
    public boolean getParameterInfo(String sParameterName, ParameterData oData)
    {
        String sValue = null;
        DE_GeneralEnums.databaseDataType eDataType = null;
        DE_GeneralEnums.parameterGroup eGroup = null;

        // Matching of names is case-insensitive. A name that is not listed, or a listed getter
        // that returns null, leaves sValue null and takes the fallback path below.
        oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

        if (sParameterName.equalsIgnoreCase("Name"))
        {
            sValue = getName();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("wat2powrate"))
        {
            sValue = String.valueOf(getWat2PowRate());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("spillmin"))
        {
            sValue = String.valueOf(getSpillmin());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("spillmax"))
        {
            sValue = String.valueOf(getSpillmax());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Operation;
        } else if (sParameterName.equalsIgnoreCase("type"))
        {
            sValue = gettype();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("owner"))
        {
            sValue = getowner();
            eDataType = DE_GeneralEnums.databaseDataType.StringValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("cost"))
        {
            sValue = String.valueOf(getcost());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entryperiod"))
        {
            sValue = String.valueOf(getentry_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitperiod"))
        {
            sValue = String.valueOf(getexit_period());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("entrymonth"))
        {
            sValue = String.valueOf(getentry_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("exitmonth"))
        {
            sValue = String.valueOf(getexit_month());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("lifetime"))
        {
            sValue = String.valueOf(getlife_time());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Economic;
        } else if (sParameterName.equalsIgnoreCase("Xpos"))
        {
            sValue = String.valueOf(getxpos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("Ypos"))
        {
            sValue = String.valueOf(getypos());
            eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("latitude"))
        {
            sValue = String.valueOf(getlatitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("longitude"))
        {
            sValue = String.valueOf(getlongitude());
            eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
            eGroup = DE_GeneralEnums.parameterGroup.Location;
        } else if (sParameterName.equalsIgnoreCase("isRegulTank"))
        {
            sValue = String.valueOf(getIsRegulTank());
            eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
            eGroup = DE_GeneralEnums.parameterGroup.Specific;
        } else if (sParameterName.equalsIgnoreCase("grounded"))
        {
            sValue = String.valueOf(getgrounded());
            eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
            eGroup = DE_GeneralEnums.parameterGroup.Specific;
        }

        if (sValue != null)
        {
            oData.setValue(sValue, eDataType, eGroup);
        } else
        {
            // Falls back first to values kept in mData by setParameterInfo, then to the class
            // defaults from DeepEdit. It returns false only when neither source has the name, and
            // the assert fires first when assertions are enabled.
            ParameterData oDataOld = mData.get(sParameterName);

            if (oDataOld == null)
            {
                oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
                if (oDataOld == null)
                {
                    assert(false)  : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
                    return false;
                }
            }
            oDataOld.copyParameterInto(oData);
        }

        return true;
    }

    @Override
    public boolean setParameterInfo(String sParameterName, ParameterData pData)
    {
        // Numeric values are parsed with parseDouble, and integer fields cast the result, so
        // "12.0" gives 12 and "12.7" truncates to 12. Text that is not a number throws
        // NumberFormatException. For the booleans, any text other than "true" (in any case) gives
        // false.
        String sValue = pData.getValue();
        if (sParameterName.equalsIgnoreCase("Name"))
        {
            this.setName(sValue);
            return true;
        } else if (sParameterName.equalsIgnoreCase("wat2powrate"))
        {
            setWat2PowRate(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("spillmin"))
        {
            setSpillmin(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("spillmax"))
        {
            setSpillmax(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("type"))
        {
            settype(sValue);
            return true;
        } else if (sParameterName.equalsIgnoreCase("owner"))
        {
            setowner(sValue);
            return true;
        } else if (sParameterName.equalsIgnoreCase("cost"))
        {
            setcost(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("lifetime"))
        {
            setlife_time((int) Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("entryperiod"))
        {
            setentry_period((int) Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("exitperiod"))
        {
            setexit_period((int) Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("entrymonth"))
        {
            setentry_month((int) Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("exitmonth"))
        {
            setexit_month((int) Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("Xpos"))
        {
            setxpos((int) Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("Ypos"))
        {
            setypos((int) Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("latitude"))
        {
            setlatitude(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("longitude"))
        {
            setlongitude(Double.parseDouble(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("isRegulTank"))
        {
            setIsRegulTank(Boolean.parseBoolean(sValue));
            return true;
        } else if (sParameterName.equalsIgnoreCase("grounded"))
        {
            setgrounded(Boolean.parseBoolean(sValue));
            return true;
        }

        //Not found, so keep it in mData
        ParameterData pDataOld = mData.get(sParameterName);
        if (pDataOld != null)
        {
            pDataOld.setValue(sValue);
        } else
        {
            mData.put(sParameterName, pData);
        }

        return true;
    }

}
