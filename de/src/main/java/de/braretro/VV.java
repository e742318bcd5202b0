/*
 * Prices wheeling contracts by adding per-voltage-level charges. Calculate reads the selection
 * list and checkbox of the VVFrame, which openVVFrame must create first. It prices each selected
 * active mdb_wheel contract with VV and stores the result on the contract. It then inserts a row
 * into Results over DeepEditFrame.conVV and prints a line to ./results/VV.dat, which is listed at
 * the end. VV also sets the shared fields distance, g and the LP_* flags, which Calculate then
 * writes into the same row. For that reason VV must run for a contract before its insert is built.
 */
package de.braretro;

import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class VV extends AnalysisTool {

    /**
     * Pricing constants set in the constructor. LP* values are charges added per level or
     * transformation, LPdis is the charge per distance unit beyond 100, and GE* are distance
     * limits chosen by place ("St" for "Stadt", "La" for "Land").
     */
    public double LPdis;
    public double GEHSSt;
    public double GEHSLa;
    public double GE20St;
    public double GE20La;
    public double GE10St;
    public double GE10La;
    public double GENSSt;
    public double GENSLa;
    public double LPHOS;
    public double LPHS;
    public double LPMS;
    public double LPNS;
    public double LPUSP_HOS_HS;
    public double LPUSP_HS_MS;
    public double LPUSP_MS_NS;
    public double LPsys;
    /**
     * Breakpoints of g: 0.1 at T=0, 0.7 at T=2500 and 1.0 at T=8760.
     */
    public double T1;
    public double G1;
    public double T2;
    public double G2;
    public double T3;
    public double G3;
    VVFrame MyVVFrame = null;
    /**
     * These hold the last values computed by VV and are read by Calculate for the insert row and
     * the file line.
     */
    double distance = 0.;
    Load load;
    ndb_inj inj;
    /**
     * Flags set to 1 by VV for each charge it adds. VV never sets them back to 0, so Calculate
     * resets them before pricing each contract.
     */
    int LP_SYS = 1;
    int LP_NS = 0;
    int LP_USP_MS_NS = 0;
    int LP_MS = 0;
    int LP_USP_HS_MS = 0;
    int LP_HS = 0;
    int LP_USP_HOS_HS = 0;
    int LP_HOS = 0;
    int LP_Dis = 0;
    double g = 0.;

    public VV(Schematic sch) {
        super(sch);
        System.out.println("---------- In VV ------------");
        LPdis = 0.125;
        GEHSSt = 11.6;
        GEHSLa = 33.4;
        GE20St = 4.4;
        GE20La = 14.4;
        GE10St = 2.6;
        GE10La = 9.4;
        GENSSt = 0.4;
        GENSLa = 2.0;
        LPHOS = 35.0;
        LPHS = 40.0;
        LPMS = 90.0;
        LPNS = 170.0;
        LPUSP_HOS_HS = 15.0;
        LPUSP_HS_MS = 35.0;
        LPUSP_MS_NS = 80.0;
        LPsys = 24.0;
        T1 = 0.;
        G1 = 0.1;
        T2 = 2500.;
        G2 = 0.7;
        T3 = 8760.;
        G3 = 1.;
    }

    /**
     * Builds the frame on the first call; later calls only show it again.
     */
    public void openVVFrame() {
        if (MyVVFrame == null) {
            MyVVFrame = new VVFrame(this);
        } else {
            MyVVFrame.setVisible(true);
        }
    }

    public void Calculate() throws SQLException {

        int x = 0;
        PrintStream myPrintStream;
        boolean selec = false;
        String FileName = null;
        FileName = "./results/VV.dat";
        // This statement serves only the optional delete and is closed on both the success path
        // and the failure path.
        Statement stmt = DeepEditFrame.conVV.createStatement();
        String[] listselec = MyVVFrame.list.getSelectedItems();
        // When the checkbox is ticked, all existing Results rows are deleted before the new
        // inserts.
        if (MyVVFrame.MyCheckbox.getState()) {
            String query = "DELETE * FROM Results";
            x = stmt.executeUpdate(query);
        }

        FileOutputStream os;
        try {
            os = new FileOutputStream(FileName);
            myPrintStream = new PrintStream(os);
            myPrintStream.println("--------------------------------------");
            myPrintStream.println("Deep-Edit Verb\u0081\u00e4ndevereinbarung-Tool");
            myPrintStream.println("--------------------------------------");
            myPrintStream.println(" ");
            myPrintStream.println(" ");
            myPrintStream.println("System Name             : " + ActSchematic.getsysname());
            myPrintStream.println("Current Year            : " + ActSchematic.getactperiod());
            myPrintStream.println(" ");
            myPrintStream.println(" ");
            myPrintStream.println("--------------------------------------");
            myPrintStream.println("Wheeling Transactions Description:    ");
            myPrintStream.println("--------------------------------------");
            myPrintStream.println(" ");
            myPrintStream.println(" ");
            myPrintStream.println("-----------------------------------------------------------------------------------------------------------------------------------------------------------------");
            myPrintStream.println("       Contract      | Generation    Owner     Voltage|   Load     Owner     Voltage   Place |  Distance |    Energy    |   Peak Load   |       Price        |");
            myPrintStream.println("                     |                           [kV] |                       [kV]           |    [km]   |  [kWh/year]  |      [kW]     |  [$/year] [$/kWh]  |");
            myPrintStream.println("-----------------------------------------------------------------------------------------------------------------------------------------------------------------");
            for (int ix = 0; ix < ActSchematic.getcomponents().size(); ix++) {
                comp TempComponent = (comp) ActSchematic.getcomponents().elementAt(ix);
                // Only active contracts are considered; other component types are skipped.
                if ((TempComponent instanceof mdb_wheel) && (TempComponent.getactive())) {
                    mdb_wheel TempContract = (mdb_wheel) TempComponent;
                    TempContract.InformAllComponents(); // a repaint unlinks the parties
                    // party2 must be a Load and party1 an ndb_inj. A ClassCastException here is
                    // caught by the outer catch, which ends the whole run.
                    load = (Load) TempContract.getparty2();
                    inj = (ndb_inj) TempContract.getparty1();
                    // The key matches the list entries in the form load-injection, for example
                    // "L1-G2".
                    String saux1 = load.getName() + "-" + inj.getName();
                    selec = false;
                    // The selected-index count equals the number of selected items, so it bounds
                    // listselec. An "ALL" entry selects every contract.
                    for (int ixx = 0; ixx < MyVVFrame.list.getSelectedIndexes().length; ixx++) {
                        if (saux1.equals(listselec[ixx]) || listselec[ixx].equals("ALL")) selec = true;
                    }
                    if (selec) {
                        LP_SYS = 1;
                        LP_NS = 0;
                        LP_USP_MS_NS = 0;
                        LP_MS = 0;
                        LP_USP_HS_MS = 0;
                        LP_HS = 0;
                        LP_USP_HOS_HS = 0;
                        LP_HOS = 0;
                        LP_Dis = 0;
                        // VV runs before the query string is built, so the distance, g and flag
                        // values inlined below belong to this contract.
                        TempContract.setprice(VV(TempContract));
                        TempContract.setCalcModel("Verb\u0081\u00e4ndevereinbarung");
                        TempContract.setlabel1("[$/year]");
                        TempContract.setlabel2("[$/kWh]");
                        // text columns are bound as parameters, numeric ones are written inline
                        String query = "INSERT INTO Results " +
                                "(ContractName,InjName,InjOwner,InjVoltage,LoadName,LoadOwner,LoadVoltage,LoadPlace,entrymon,entry_period,exit_month,exit_period, lifetime, Distance,ConEnergy,ConPower,ComPrice1,ComPrice2,bLP_SYS,bLP_NS,bLP_USP_MS_NS,bLP_MS,bLP_USP_HS_MS,bLP_HS,bLP_USP_HOS_HS,bLP_HOS,bLP_Dis,LP_SYS,LP_NS,LP_USP_MS_NS,LP_MS,LP_USP_HS_MS,LP_HS,LP_USP_HOS_HS,LP_HOS,LP_Dis,G) " +
                                "VALUES (" + "?," +
                                "?," +
                                "?," +
                                inj.getun1() + "," +
                                "?," +
                                "?," +
                                load.getun1() + "," +
                                "?," +
                                TempContract.getentry_month() + "," +
                                TempContract.getentry_period() + "," +
                                TempContract.getexit_month() + "," +
                                TempContract.getexit_period() +
                                "," + TempContract.getlauf() +
                                "," + distance +
                                "," + (TempContract.getenergy() * 1000) +
                                "," + (TempContract.getpmax() * 1000.) +
                                "," + (TempContract.getprice()) +
                                "," + (TempContract.getprice() / TempContract.getenergy() / 1000.) +
                                "," + LP_SYS +
                                "," + LP_NS +
                                "," + LP_USP_MS_NS +
                                "," + LP_MS +
                                "," + LP_USP_HS_MS +
                                "," + LP_HS +
                                "," + LP_USP_HOS_HS +
                                "," + LP_HOS +
                                "," + LP_Dis +
                                "," + LPsys +
                                "," + LPNS +
                                "," + LPUSP_MS_NS +
                                "," + LPMS +
                                "," + LPUSP_HS_MS +
                                "," + LPHS +
                                "," + LPUSP_HOS_HS +
                                "," + LPHOS +
                                "," + LPdis +
                                "," + g + ")";
                        // The six placeholders are, in order: contract name, injection name and
                        // owner, then load name, owner and place.
                        PreparedStatement insert = DeepEditFrame.conVV.prepareStatement(query);
                        try {
                            // The price per kWh column is price / energy / 1000; for example,
                            // energy 2000 and price 50000 give 0.025.
                            insert.setString(1, String.valueOf(TempContract.getName()));
                            insert.setString(2, String.valueOf(inj.getName()));
                            insert.setString(3, String.valueOf(inj.getinv_owner()));
                            insert.setString(4, String.valueOf(load.getName()));
                            insert.setString(5, String.valueOf(load.getinv_owner()));
                            insert.setString(6, String.valueOf(load.getplace()));
                            x = insert.executeUpdate();
                        } finally {
                            // Closing in finally releases the statement even when executeUpdate
                            // throws; that exception still reaches the outer catch.
                            insert.close();
                        }
                        // Column widths mirror the header printed above; distance uses 2 decimals
                        // and the per-kWh price uses 6.
                        myPrintStream.println(StringUtil.printf(TempContract.getName(), 20) +
                                "   " + StringUtil.printf(inj.getName(), 12) +
                                "   " + StringUtil.printf(inj.getinv_owner(), 12) +
                                "   " + StringUtil.printf(inj.getun1(), 6, 1) +
                                "   " + StringUtil.printf(load.getName(), 12) +
                                "   " + StringUtil.printf(load.getinv_owner(), 12) +
                                "   " + StringUtil.printf(load.getun1(), 6, 1) +
                                "    " + StringUtil.printf(load.getplace(), 6) +
                                "    " + StringUtil.printf(distance, 9, 2) +
                                "      " + StringUtil.printf((TempContract.getenergy() * 1000), 15, 2) +
                                "    " + StringUtil.printf((TempContract.getpmax() * 1000), 15, 2) +
                                "   " + StringUtil.printf((TempContract.getprice()), 15, 2) +
                                "   " + StringUtil.printf((TempContract.getprice() / TempContract.getenergy() / 1000), 12, 6)
                        );
                    }
                }
            }
            myPrintStream.println(" ");
            myPrintStream.println("-----------------------------------------------------------------------------------------------------------------------------------------------------------------");
            myPrintStream.println("END");
            myPrintStream.println("-----------------------------------------------------------------------------------------------------------------------------------------------------------------");
            myPrintStream.println(" ");
        } catch (Exception e) {
            stmt.close();
            String message = e.toString();
            String[] DlgButtons = {"OK"};
            SimpleDialog MyDlg = new SimpleDialog(DeepEdit.frame, "Verb\u0081\u00e4ndevereinbarung", message,
                    DlgButtons, 1, 0, 0,
                    1);
            return;
        }

        stmt.close();
        try {
            // os is always assigned at this point, because the try block above completed.
            if (os != null) os.close();
        } catch (Exception e) {
        }
        if (FileName != null) DoListResults(FileName);

    }//endof Calculate


    // factor linear between (T1,G1), (T2,G2) and (T3,G3)
    public double g(double T) {
        // Interpolates within whichever segment holds T. For example, T=1000 gives m=0.6/2500 and
        // g=0.34, while T=5000 gives about 0.82.
        double m = 0.;
        if ((T >= T1) && (T < T2)) {
            m = (G2 - G1) / (T2 - T1);
            return G1 + m * (T - T1);
        } else if ((T >= T2) && (T <= T3)) {
            m = (G3 - G2) / (T3 - T2);
            return G2 + m * (T - T2);
        } else {
            // T below T1 or above T3, and NaN, all land here. The 0 returned makes the final price
            // 0.
            System.out.println("Error: T in contract not in existing intervals!");
            return 0.0;
        }
    }


    // price built up from the voltage levels between injection and load
    public double VV(mdb_wheel TempContract) {
        double price = 0.;
        load = (Load) TempContract.getparty2();
        inj = (ndb_inj) TempContract.getparty1();
        // Distance between the load and injection coordinates; it is compared with the GE* limits
        // and the 100 threshold.
        distance = Utils.getGeoDistance(load.getlatitude(), inj.getlatitude(), load.getlongitude(), inj.getlongitude());
        double GEHS = 0.;
        double GENS = 0.;
        double GEMS = 0.;
        // T works out to 12*energy/(lauf*pmax). For example, energy 3000, lauf 12 and pmax 1 give
        // T=3000 and g about 0.724. A zero pmax makes T infinite or NaN, so g returns 0.
        double energy = (TempContract.getenergy() / TempContract.getlauf()) * 12 * 1000;
        double pmax = TempContract.getpmax() * 1000;
        double T = energy / pmax;
        g = g(T);
        // Every price starts with the system charge LPsys.
        price = LPsys;
        LP_SYS = 1;
        boolean NS = false;
        boolean MS = false;
        boolean HS = false;
        double un = load.getun1();
        double uninj = inj.getun1();

        // Place sets the limits. GEMS is set only for load voltages above 1 up to 60 and stays 0
        // otherwise. An unknown place leaves every limit at 0, and pricing carries on.
        if (load.getplace().equals("Land")) {
            GEHS = GEHSLa;
            GENS = GENSLa;
            if ((un > 1.) && (un <= 15.))
                GEMS = GE10La;
            else if ((un > 15) && (un <= 60.)) GEMS = GE20La;

        } else if (load.getplace().equals("Stadt")) {
            GEHS = GEHSSt;
            GENS = GENSSt;
            if ((un > 1) && (un <= 15.))
                GEMS = GE10St;
            else if ((un > 15) && (un <= 60.)) GEMS = GE20St;
        } else {
            System.out.println("Error: Load must be in \"Stadt\" or \"Land\" !");
        }

        // Low-voltage load path. For example, a "Land" load and an injection both at 0.4, with
        // distance 1.5 (within GENSLa 2.0), give 24+170=194 before scaling.
        if ((un >= 0.) && (un <= 1.)) {
            price = price + LPNS;
            LP_NS = 1;
            if ((uninj <= 1.) && (distance <= GENS)) {
                price = price * g * pmax / 12 * TempContract.getlauf();
                // Early returns apply the same g, pmax and lauf / 12 factors as the end.
                return price;
            } else {
                // The low-voltage path must climb to the medium level. It adds the MS
                // transformation and MS charge, and sets NS so the medium-level block below runs.
                price = price + LPUSP_MS_NS + LPMS;
                LP_MS = 1;
                LP_USP_MS_NS = 1;
                NS = true;
            }
        }
        // Load voltages at or below 1 fail this test, so LPMS is never added twice on the NS path.
        if ((un > 1.) && (un <= 60.)) {
            price = price + LPMS;
            LP_MS = 1;
        }
        if (((un > 1.) && (un <= 60.)) || NS) {
            // For loads at or below 1, GEMS is 0, so this exit is taken only when distance is not
            // above 0.
            if ((uninj <= 60.) && (distance <= GEMS)) {
                price = price * g * pmax / 12 * TempContract.getlauf();
                return price;
            } else {
                // An injection above 60 sets MS, which routes pricing into the high-voltage block.
                if (uninj > 60.) {
                    price = price + LPUSP_HS_MS + LPHS;
                    LP_USP_HS_MS = 1;
                    LP_HS = 1;
                    MS = true;
                }
                // A medium injection beyond GEMS adds the HS level. Beyond GEHS it also adds the
                // HOS level and sets HS, which skips the high-voltage block and goes to the
                // distance charge.
                if ((uninj <= 60.) && (distance > GEMS)) {
                    price = price + LPUSP_HS_MS + LPHS;
                    LP_USP_HS_MS = 1;
                    LP_HS = 1;
                    if (distance <= GEHS) {
                        price = price * g * pmax / 12 * TempContract.getlauf();
                        return price;
                    } else {
                        price = price + LPUSP_HOS_HS + LPHOS;
                        LP_USP_HOS_HS = 1;
                        LP_HOS = 1;
                        HS = true;
                    }
                }
            }
        }
        // A high-voltage load adds LPHS here; lower loads reach the next block only through MS.
        if ((un > 60.) && (un <= 150.)) {
            price = price + LPHS;
            LP_HS = 1;
        }
        // Exits if the injection is at most 150 and within GEHS; otherwise it adds the HOS
        // transformation and charge.
        if (((un > 60.) && (un <= 150.)) || MS) {
            if ((uninj <= 150.) && (distance <= GEHS)) {
                price = price * g * pmax / 12 * TempContract.getlauf();
                return price;
            } else {
                price = price + LPUSP_HOS_HS + LPHOS;
                LP_USP_HOS_HS = 1;
                LP_HOS = 1;
                HS = true;
            }
        }
        // A load above 150 adds only LPHOS; no exit applies before the final scaling.
        if (un > 150.) {
            price = price + LPHOS;
            LP_HOS = 1;
        }
        // Charged only once pricing has reached the HOS level. For example, distance 140 adds
        // 0.125*40=5.
        if (((un > 150.) || HS) && (distance > 100.)) {
            price = price + LPdis * (distance - 100.);
            LP_Dis = 1;
        }
        // For example, price 194, g 0.724, pmax 1000 and lauf 12 give 194*0.724*1000*12/12 =
        // 140456.
        price = price * g * pmax / 12 * TempContract.getlauf();

        return price;

    }//endofVV


    /**
     * Commits and closes the shared conVV connection; any exception from either call is ignored.
     */
    static void closeVV() throws SQLException {
        //----------- close Database ---------------
        try {
            DeepEditFrame.conVV.commit();
            DeepEditFrame.conVV.close();
        } catch (Exception sqe) {
        }

    }
}//endofclassVV
