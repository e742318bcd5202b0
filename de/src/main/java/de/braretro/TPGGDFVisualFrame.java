/*
 * Shows transmission cost allocation results on the network schematic, in text reports and in
 * charts, taking the per-branch figures either from arrays held by the TPGGDF object or from three
 * tables of the TPResDB database. The constructor builds rows of choices and buttons for
 * generator, line, transformer, owner and a picked group of units, optionally loads the three
 * tables into parallel arrays, and then always writes and plots per-owner totals. Button commands
 * reach actionPerformed, which calls a Read* method to fill one of the sensi, gsensi, osensi or
 * usensi arrays and then either recolors the schematic through floatToColor or writes a report
 * under ./results and opens it in notepad. Every per-branch array is indexed by the order of
 * valid, in-service lines and transformers in the schematic's component list, the same order used
 * to fill NomBra.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p> Description: User interface for visualizing the transmission utilization
 * by participants.
 * </p>
 */
class TPGGDFVisualFrame extends Frame implements KeyListener, ActionListener {

    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    /**
     * Each entity row pairs a name choice with a criteria choice; every criteria choice only ever
     * receives the item "GGDF (Generators)", which is the one value the Read* methods act on.
     */
    Choice MyChoicename = null;
    Choice MyChoicecriteria = null;
    Choice MyChoiceline = null;
    Choice MyChoicelinecriteria = null;
    Choice MyChoicetrafo = null;
    Choice MyChoicetrafocriteria = null;
    /**
     * Holds both the in-memory results (Prorrateo, PagoBarra, PUnits, PagoUnits, OProrrateo,
     * PagoOwner) and the schematic being painted; its MyTPGGDFVisualFrame reference is cleared
     * when this frame is torn down.
     */
    TPGGDF MySensi = null;
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button71, button81, button91;
    Choice MyChoicesup = null;
    Choice MyChoicesupcriteria = null;
    Button button5s, button6s, button9s, button91s;
    /**
     * Scratch reference shared by the constructor scans and the Select* handlers; it holds
     * whatever component the last such loop visited.
     */
    comp TempComponent;
    /**
     * Per-branch share for one bus, indexed like NomBra and refilled by ReadSens or ReadSensDB,
     * with sensi2 holding the matching payment. Each read replaces the arrays, so any caller sees
     * only the bus read last.
     */
    double[] sensi;
    /**
     * Per-branch share for one owner from ReadOwnerSens or ReadOwnerSensDB, with osensi2 as the
     * matching payment.
     */
    double[] osensi;
    double GenTot = 0.0;
    /**
     * Names of valid, in-service components collected in schematic order. NomBra interleaves lines
     * and transformers in the order met, so NomBra[i] names the branch that entry i of the
     * per-branch arrays describes.
     */
    String[] NomGen, NomBra, NomLin, NomTra, NomNod;

    /** Database accessing variables*/
    String[] BarrasDB, RamasDB;
    /**
     * Row k of the GGDF_Barra table is split across BarrasDB[k], RamasDB[k], ProrratasDB[k] and
     * PagoDB[k]; the E* arrays split GGDF_Empresa the same way.
     */
    double[] ProrratasDB;
    String[] EmpresasDB, ERamasDB;
    double[] EProrratasDB;
    /**
     * Row counts of the loaded tables. They stay -1 when nothing was loaded, which makes the k <
     * dimDB loops in the database readers run zero times and leave all-zero results.
     */
    int dimDB1 = -1, dimDB2 = -1;
    /**
     * Current report stream pair; each Do*File method reassigns both and then calls closefile,
     * which closes whatever these fields hold at that moment.
     */
    PrintStream myPPrintStream;
    FileOutputStream os;
    /** Flag indicating if the data is taken from Database or Variable*/
    boolean VisFromDB = false;
    /**
     * PagoDB and EPagoDB carry the pago column of GGDF_Barra and GGDF_Empresa; sensi2 and osensi2
     * are the payment twins of sensi and osensi.
     */
    double[] PagoDB, EPagoDB, sensi2, osensi2;
    Button button5sG, button6sG, button91sG;
    /**
     * Generators picked through the units dialog; replaced by a new Vector on each pick and read
     * as Generator elements by the group paint and report actions.
     */
    Vector lista;
    /**
     * Per-branch share summed over every generator in lista, built by ReadUnitsSens or
     * ReadUnitsSensDB; usensi2 is the matching payment sum.
     */
    double[] usensi;
    double[] usensi2;
    /**
     * Columns generador, rama, prorrata and pago of GGDF_Generador, split by row index like the
     * GGDF_Barra arrays.
     */
    String[] UnitsDB, URamasDB;
    double[] PUnitsDB, PagoUnitsDB;
    /**
     * Row count of GGDF_Generador, -1 until the constructor loads it in database mode.
     */
    int dimDB3 = -1;
    /**
     * Per-branch share for one generator from ReadGenSens or ReadGenSensDB; gsensi2 is its
     * payment, which BuildUnitsBar sums per unit.
     */
    double[] gsensi;
    double[] gsensi2;


    /**
     * Constructs a new <code>TPGGDFVisualFrame</code> instance according to 
     * parameters passed.
     *
     * @param aaSensi a <code>TPGGDF</code> value
     * @param ctrla a <code>String</code> value specifying active control area.
     * @param VisFromDBo a <code>boolean</code> specifying if transmission
     * pricing results will be taken from variables located at TPGGDF class,
     * or database.
     */
    public TPGGDFVisualFrame(TPGGDF aaSensi, String ctrla, boolean VisFromDBo) {
        // The window is built, shown, and then filled from the database and the owner report in
        // one call, so this constructor runs all of that work after setVisible.
        super("TP GGDF visualization parameters");
        setBackground(Color.lightGray);

        MySensi = aaSensi;
        VisFromDB = VisFromDBo;

        lista = new Vector();


        // fuentes
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        setLayout(gridbag);
        // The one constraints object c is reused for every widget below; each row changes only the
        // fields it needs, so later rows inherit anchor and width from earlier ones.
        c.fill = GridBagConstraints.NONE; //reset to default
        c.weightx = 1.0;
        c.gridwidth = 1; //reset to default
        c.gridheight = 1; //reset to default
        c.anchor = GridBagConstraints.CENTER;

        //--------
        // Row 0:
        //--------

        c.gridwidth = 0;
        // A gridwidth of 0 is the value of GridBagConstraints.REMAINDER, so each of these three
        // labels ends its own row.
        Utils.makeLabel(this, "TRANSMISSION PRICING GGDF VISUALIZATION",
                gridbag, c, Color.blue);

        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 0;
        Utils.makeLabel(this, "Visualization of the cost" +
                " allocation between participants." , gridbag, c, Color.black);


        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 0;
        Utils.makeLabel(this, "Selected Control Area: " + ctrla ,
                gridbag, c, Color.red);


        //--------
        // Row 1:
        //--------
        c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // The blank REMAINDER label closes the current row so the generator label starts a fresh
        // one in width-6 cells.
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Generator: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);


        MyChoicename = new Choice();
        MyChoicecriteria = new Choice();

        // The arrays are sized from MySensi's counts, so those counts must be at least the number
        // of valid, in-service components of each kind met below, or the fills throw
        // ArrayIndexOutOfBoundsException.
        NomBra = new String[MySensi.numallbran];
        NomLin = new String[MySensi.numalllin];
        NomTra = new String[MySensi.numalltrafo];
        NomNod = new String[MySensi.numallnod];
        NomGen = new String[MySensi.numallgen];
        int countB = 0, countL = 0, countT = 0, countN = 0, countG = 0;

        GenTot = 0.0;

        // One pass fills the name arrays and the generator choice. A Line or Trafo goes into its
        // own array and into NomBra with a shared counter, so components L1, T1, L2 give NomBra
        // L1, T1, L2 while NomLin is L1, L2 and NomTra is T1.
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Busbar) {
                    NomNod[countN] = TempComponent.getName();
                    countN++;
                }
                if (TempComponent instanceof Line) {
                    NomLin[countL] = TempComponent.getName();
                    NomBra[countB] = TempComponent.getName();
                    countL++;
                    countB++;
                }
                if (TempComponent instanceof Trafo) {
                    NomTra[countT] = TempComponent.getName();
                    NomBra[countB] = TempComponent.getName();
                    countT++;
                    countB++;
                }
                if (TempComponent instanceof Generator) {
                    MyChoicename.addItem(TempComponent.getName());
                    Generator TempInj = (Generator) TempComponent;
                    NomGen[countG] = TempInj.getName();
                    // GenTot sums getp over valid, in-service generators only.
                    GenTot += TempInj.getp();
                    countG++;
                }
            }
        }

        MyChoicecriteria.addItem("GGDF (Generators)");
        // The same width-6 constraints go to both choices and to the label between them, so
        // generator name, label and criteria sit side by side.
        gridbag.setConstraints(MyChoicename, c);
        gridbag.setConstraints(MyChoicecriteria, c);
        add(MyChoicename);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicecriteria);

        //--------
        // Row 2:
        //--------
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, "", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " " , gridbag, c);
        Utils.makeLabel(this, " " , gridbag, c);

        //--------
        // Row 3:
        //--------

        button1 = new Button("Show");
        // actionPerformed dispatches on action commands, not button labels; the Show buttons of
        // the rows carry distinct commands (Show, Showline, Showtrafo, Showsup).
        button1.setActionCommand("Show"); button1.addActionListener(this);
        gridbag.setConstraints(button1, c);
        add(button1);


        // Every row has its own Exit button, all sharing the Exit command and its handler.
        button2 = new Button("Exit");
        button2.setActionCommand("Exit"); button2.addActionListener(this);
        gridbag.setConstraints(button2, c);
        add(button2);

        button7 = new Button("Selected Generator");
        // The command is SelectBusbar although the button reads Selected Generator; that command's
        // handler looks for a selected Generator.
        button7.setActionCommand("SelectBusbar"); button7.addActionListener(this);
        gridbag.setConstraints(button7, c);
        add(button7);

        button71 = new Button("Show Detail");
        // MakeFileBus writes the generator report and opens the generator bar chart.
        button71.setActionCommand("MakeFileBus"); button71.addActionListener(this);
        gridbag.setConstraints(button71, c);
        add(button71);

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);


        //--------
        // Row 4:
        //--------

        c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Line: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);


        MyChoiceline = new Choice();
        MyChoicelinecriteria = new Choice();
        // Each of these scans walks the full component list again so the choice keeps schematic
        // order.
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Line) {
                    MyChoiceline.addItem(TempComponent.getName());
                }
            }
        }
        MyChoicelinecriteria.addItem("GGDF (Generators)");
        gridbag.setConstraints(MyChoiceline, c);
        gridbag.setConstraints(MyChoicelinecriteria, c);
        add(MyChoiceline);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicelinecriteria);


        //--------
        // Row 5:
        //--------
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, "", gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " " , gridbag, c);
        Utils.makeLabel(this, " " , gridbag, c);


        button3 = new Button("Show");
        button3.setActionCommand("Showline"); button3.addActionListener(this);
        gridbag.setConstraints(button3,c);
        add(button3);

        button4 = new Button("Exit");
        button4.setActionCommand("Exit"); button4.addActionListener(this);
        gridbag.setConstraints(button4,c);
        add(button4);

        button8 = new Button("Selected Line");
        button8.setActionCommand("SelectLine"); button8.addActionListener(this);
        gridbag.setConstraints(button8, c);
        add(button8);

        button81 = new Button("Show Detail");
        button81.setActionCommand("MakeFileLine"); button81.addActionListener(this);
        gridbag.setConstraints(button81, c);
        add(button81);


        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);


        //--------
        // Row 6:
        //--------

        c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Transformer: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);


        MyChoicetrafo = new Choice();
        MyChoicetrafocriteria = new Choice();
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Trafo) {
                    // A schematic with no valid, in-service Trafo leaves this choice empty, which
                    // is why the transformer commands check for a selected item.
                    MyChoicetrafo.addItem(TempComponent.getName());
                }
            }
        }
        MyChoicetrafocriteria.addItem("GGDF (Generators)");
        gridbag.setConstraints(MyChoicetrafo, c);
        gridbag.setConstraints(MyChoicetrafocriteria, c);
        add(MyChoicetrafo);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicetrafocriteria);


        //--------
        // Row 7:
        //--------
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, "", gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " " , gridbag, c);
        Utils.makeLabel(this, " " , gridbag, c);


        button5 = new Button("Show");
        button5.setActionCommand("Showtrafo"); button5.addActionListener(this);
        gridbag.setConstraints(button5,c);
        add(button5);

        button6 = new Button("Exit");
        button6.setActionCommand("Exit"); button6.addActionListener(this);
        gridbag.setConstraints(button6,c);
        add(button6);

        button9 = new Button("Selected Transformer");
        button9.setActionCommand("SelectTrafo"); button9.addActionListener(this);
        gridbag.setConstraints(button9, c);
        add(button9);

        button91 = new Button("Show Detail");
        button91.setActionCommand("MakeFileTrafo"); button91.addActionListener(this);
        gridbag.setConstraints(button91, c);
        add(button91);

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);

        //--------
        // Row 8:
        //--------

        c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Supplier: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);


        MyChoicesup = new Choice();
        MyChoicesupcriteria = new Choice();

        // cogen counts injections already seen; the first one's owner is added directly and each
        // later owner only if not already listed, so owners A, B, A give the items A, B.
        int aux = 0, cogen = 0;
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_inj) {
                    // Every valid, in-service ndb_inj is cast to Generator here and again in the
                    // owner handlers, so these paths rely on each such injection being a
                    // Generator.
                    Generator TempInj1 = (Generator) TempComponent;
                    if (cogen == 0) {
                        MyChoicesup.addItem(TempInj1.getinv_owner());
                    } else {
                        aux = 0;
                        for (int cx = 0; cx < MyChoicesup.getItemCount(); cx++) {
                            if ((MyChoicesup.getItem(cx)).equals(TempInj1.getinv_owner())) {
                                aux++;
                            }
                        }
                        if (aux == 0) {
                            MyChoicesup.addItem(TempInj1.getinv_owner());
                        }
                    }
                    cogen++;

                }
            }
        }
        MyChoicesupcriteria.addItem("GGDF (Generators)");
        gridbag.setConstraints(MyChoicesup, c);
        gridbag.setConstraints(MyChoicesupcriteria, c);
        add(MyChoicesup);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicesupcriteria);


        //--------
        // Row 9:
        //--------
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, "", gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " " , gridbag, c);
        Utils.makeLabel(this, " " , gridbag, c);


        button5s = new Button("Show");
        button5s.setActionCommand("Showsup"); button5s.addActionListener(this);
        gridbag.setConstraints(button5s, c);
        add(button5s);

        button6s = new Button("Exit");
        button6s.setActionCommand("Exit"); button6s.addActionListener(this);
        gridbag.setConstraints(button6s, c);
        add(button6s);

        button9s = new Button("Selected Generator");
        button9s.setActionCommand("SelectGenerator"); button9s.addActionListener(this);
        gridbag.setConstraints(button9s, c);
        add(button9s);

        button91s = new Button("Show Detail");
        button91s.setActionCommand("MakeFileSup"); button91s.addActionListener(this);
        gridbag.setConstraints(button91s, c);
        add(button91s);


        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);

        //--------
        // Row A:
        //--------

        c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE; c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6; c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Units: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);


        // The units row has no name choice; pick opens a dialog, and the other two buttons act on
        // whatever Generators it left in lista.
        Button buttonsel = new Button("pick");
        gridbag.setConstraints(buttonsel, c);
        add(buttonsel);
        buttonsel.setActionCommand("pick");
        buttonsel.addActionListener(this);


        button5sG = new Button("Paint Network");
        button5sG.setActionCommand("Paint Network"); button5sG.addActionListener(this);
        gridbag.setConstraints(button5sG, c);
        add(button5sG);

        button91sG = new Button("Show Detail");
        button91sG.setActionCommand("MakeFileGroup"); button91sG.addActionListener(this);
        gridbag.setConstraints(button91sG, c);
        add(button91sG);


        button6sG = new Button("Exit");
        button6sG.setActionCommand("Exit"); button6sG.addActionListener(this);
        gridbag.setConstraints(button6sG, c);
        add(button6sG);


        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel(this, " ", gridbag, c);


        //Register an event handler that responds to windowClosing events.
        addWindowListener(new WindowAdapter() {
            // Closing the window hides and disposes this frame and the MyColorSpec window, ignores
            // any exception from the latter, such as when it was never created, and clears
            // MySensi's reference to this frame.
            public void windowClosing(WindowEvent event) {
                setVisible(false); // hide the Frame
                dispose();
                try {
                    MySensi.MyColorSpec.setVisible(false);
                    MySensi.MyColorSpec.dispose();
                } catch (Exception ignored) {
                }
                MySensi.MyTPGGDFVisualFrame = null;
            }
        });

        // pack sizes the frame to the widgets above before it is shown; the database and file work
        // below runs while the frame is already visible.
        pack();
        setVisible(true);


        // Only database mode loads here; the three tables are read once, and the database readers
        // later search these arrays instead of querying again.
        if (VisFromDB) {

            try {
                Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
                if (conTPResDB == null) {
                    // A null connection returns from the constructor at once, which also skips the
                    // owner totals file and pie charts further down.
                    return;
                }

                int i = 0, j = 0;
                Statement s = conTPResDB.createStatement();
                // Each table is queried twice: the first query only counts rows to size the
                // arrays, the second fills them in row order. Example: three GGDF_Barra rows give
                // dimDB1 = 3 and arrays filled at indexes 0, 1 and 2.
                ResultSet r1 = s.executeQuery("SELECT rama FROM GGDF_Barra");
                dimDB1 = 0;
                while (r1.next()) {
                    dimDB1++;
                }

                r1 = s.executeQuery("SELECT * FROM GGDF_Barra");
                BarrasDB = new String[dimDB1];
                RamasDB = new String[dimDB1];
                ProrratasDB = new double[dimDB1];
                PagoDB = new double[dimDB1];

                i = 0;
                while (r1.next()) {
                    BarrasDB[i] = r1.getString("barra");
                    RamasDB[i] = r1.getString("rama");
                    ProrratasDB[i] = r1.getDouble("prorrata");
                    PagoDB[i] = r1.getDouble("pago");
                    i++;
                }

                ResultSet r2 = s.executeQuery("SELECT rama FROM GGDF_Empresa");
                dimDB2 = 0;
                while (r2.next()) {
                    dimDB2++;
                }

                r2 = s.executeQuery("SELECT * FROM GGDF_Empresa");
                EmpresasDB = new String[dimDB2];
                ERamasDB = new String[dimDB2];
                EProrratasDB = new double[dimDB2];
                EPagoDB = new double[dimDB2];

                i = 0;
                while (r2.next()) {
                    EmpresasDB[i] = r2.getString("empresa");
                    ERamasDB[i] = r2.getString("rama");
                    EProrratasDB[i] = r2.getDouble("prorrata");
                    EPagoDB[i] = r2.getDouble("pago");
                    i++;
                }

                ResultSet r3 = s.executeQuery("SELECT rama FROM GGDF_Generador");
                dimDB3 = 0;
                while (r3.next()) {
                    dimDB3++;
                }

                r3 = s.executeQuery("SELECT *\tFROM GGDF_Generador");
                UnitsDB = new String[dimDB3];
                URamasDB = new String[dimDB3];
                PUnitsDB = new double[dimDB3];
                PagoUnitsDB = new double[dimDB3];

                i = 0;
                while (r3.next()) {
                    UnitsDB[i] = r3.getString("generador");
                    URamasDB[i] = r3.getString("rama");
                    PUnitsDB[i] = r3.getDouble("prorrata");
                    PagoUnitsDB[i] = r3.getDouble("pago");
                    i++;
                }

                // The statement is closed and the connection committed and closed only on success;
                // an exception jumps to the catch, which prints it and continues with the arrays
                // in whatever state they reached.
                s.close();
                conTPResDB.commit();
                conTPResDB.close();
            } catch (Exception e) {
                System.out.println("Error al Leer TPResDB " + e);
                e.printStackTrace();
            }
        }

        //Grafico Pie
        String titulo = "Prorrateo Total por Empresas [US$]";
        // The first pie uses the summed pago values per owner, the second the summed prorrata
        // values.
        String titulo2 = "Prorrateo Total por Empresas [%]";
        int i = 0;
        // Both arrays are indexed like MySensi.NomOwner, so slice i belongs to owner i.
        double[] sliceValue = new double[MySensi.numallowner];
        double[] sliceValue2 = new double[MySensi.numallowner];

        for (i = 0; i < MySensi.numallowner; i++) {
            sliceValue[i] = 0.0;
            sliceValue2[i] = 0.0;
        }

        // This query runs in both modes, so the owner totals always come from the database even
        // when VisFromDB is false.
        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            if (conTPResDB == null) {
                return;
            }

            Statement s = conTPResDB.createStatement();

            ResultSet r = s.executeQuery("SELECT empresa, prorrata, pago\tFROM GGDF_Empresa ORDER BY empresa");


            String OwnEste = "nada";

            while (r.next()) {

                OwnEste = r.getString("empresa");

                // Each row is added to every owner whose name equals its empresa value; rows
                // naming no owner in NomOwner are dropped and several rows for one owner add up.
                // Example: rows (A, pago 10) and (A, pago 5) give A a slice of 15.
                for (i = 0; i < MySensi.numallowner; i++) {
                    if ((MySensi.NomOwner[i]).equals(OwnEste)) {
                        sliceValue[i] += r.getDouble("pago");
                        sliceValue2[i] += r.getDouble("prorrata");
                    }
                }


            }

            s.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) {
            System.out.println("Error al Leer Base de Datos " + e);
            e.printStackTrace();
        }


        // Escribir datos a txt
        String file = "./results/" + "PagosEmpresa" + ".dat";
        i = 0;
        try {
            // The report goes to PagosEmpresa.dat under ./results relative to the working
            // directory; if opening fails, the catch only calls closefile, and notepad is still
            // launched below.
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            double tot = 0.0;
            myPPrintStream.println("\t\t\t*******************");
            myPPrintStream.println(" \t\t\t Pagos por Empresa ");
            myPPrintStream.println(" \t\t\t*******************");
            myPPrintStream.println(" ");

            myPPrintStream.println("        Empresa          Pago Total [US$]");
            myPPrintStream.println("        -------          ----------------");
            myPPrintStream.println(" ");
            // One line per owner with its pago total; tot accumulates them for the TOTAL line,
            // which prints the owner count followed by the overall sum.
            for (i = 0; i < MySensi.numallowner; i++) {
                myPPrintStream.println("        " + MySensi.strformat(MySensi.NomOwner[i], 15) + "            " + sliceValue[i]);
                tot += sliceValue[i];
            }
            myPPrintStream.println("        -------          ----------------");
            myPPrintStream.println("TOTAL   " + MySensi.numformat(MySensi.numallowner, 4) + "             " + MySensi.numformat(tot, 10, 3));

            closefile();
        } catch (Exception e) {
            closefile();
        }


        Runtime r = Runtime.getRuntime();
        try {

            // Runtime.exec starts notepad with the file path as its argument; a failure to start
            // it is printed and otherwise ignored.
            r.exec("notepad " + file);

        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }

        // Both pies label their slices with MySensi.NomOwner and take their values from the
        // per-owner arrays filled above.
        TPPieFrame MyPie = new TPPieFrame(titulo, MySensi.numallowner, MySensi.NomOwner, sliceValue);

        TPPieFrame MyPie2 = new TPPieFrame(titulo2, MySensi.numallowner, MySensi.NomOwner, sliceValue2);


    }

    /**
     * <code>keyPressed</code> user input handler.
     *
     * @param event a <code>KeyEvent</code> value
     */
    public void keyPressed(KeyEvent event) {
        // Escape runs the same teardown as closing the window.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false); // hide the Frame
            dispose();
            try {
                MySensi.MyColorSpec.setVisible(false);
                MySensi.MyColorSpec.dispose();
            } catch (Exception ignored) {
            }
            MySensi.MyTPGGDFVisualFrame = null;
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * Acts only on events whose source is a Button. Show commands recolor the schematic and
     * repaint, MakeFile commands write a report and open charts, Select commands copy the
     * schematic selection into a choice, and pick fills lista.
     */
    public void actionPerformed(ActionEvent ev) {

        Object obj = ev.getSource();
        String label = ev.getActionCommand();

        if (obj instanceof Button) {
            if (label.equals("Exit")) {
                // Exit first restores the schematic colors the visualization methods changed, then
                // tears down this frame and MyColorSpec, and repaints the schematic panel so the
                // restored colors appear.
                restorecolor();
                setVisible(false); // hide the Frame
                dispose();
                try {
                    MySensi.MyColorSpec.setVisible(false);
                    MySensi.MyColorSpec.dispose();
                } catch (Exception ignored) {
                }
                MySensi.MyTPGGDFVisualFrame = null;
                DeepEdit.MySchematicPanel.repaint();
            }
            else if (label.equals("Show")) {
                // The chosen generator name and criterion go to visualizationgen; both the
                // schematic panel and this frame are then repainted.
                visualizationgen(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
                DeepEdit.MySchematicPanel.repaint();
                repaint();
            }
            else if (label.equals("Showline")) {
                visualizationline(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
                DeepEdit.MySchematicPanel.repaint();
                repaint();
            }
            else if (label.equals("Showtrafo")) {
                // The transformer commands run only when the transformer choice has a selection.
                if (MyChoicetrafo.getSelectedItem() != null) {
                    visualizationtrafo(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
                    DeepEdit.MySchematicPanel.repaint();
                    repaint();
                }
            }
            else if (label.equals("SelectBusbar")) {
                // The first valid, in-service Generator that is selected in the schematic sets the
                // choice and ends the handler; with none selected the choice is left as it was.
                for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                    TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {
                        if (TempComponent instanceof Generator) {
                            if (TempComponent.isSelected()) {
                                MyChoicename.select(TempComponent.getName());
                                return;
                            }
                        }
                    }
                }
            }
            else if (label.equals("SelectLine")) {
                for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                    TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {
                        if (TempComponent instanceof Line) {
                            if (TempComponent.isSelected()) {
                                MyChoiceline.select(TempComponent.getName());
                                return;
                            }
                        }
                    }
                }
            }
            else if (label.equals("SelectTrafo")) {
                for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                    TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {
                        if (TempComponent instanceof Trafo) {
                            if (TempComponent.isSelected()) {
                                MyChoicetrafo.select(TempComponent.getName());
                                return;
                            }
                        }
                    }
                }
            }
            else if (label.equals("MakeFileBus")) {

                // The text report is written first, then BuildGenBar reads the database for the
                // chart, which it does in either mode.
                DoGenFile(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
                BuildGenBar(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
            }
            else if (label.equals("MakeFileLine")) {

                DoLineFile(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
                // Lines and transformers share BuildBranPie, since both are looked up by name in
                // the rama column.
                BuildBranPie(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
            }
            else if (label.equals("MakeFileTrafo")) {

                if (MyChoicetrafo.getSelectedItem() != null) {
                    DoTrafoFile(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
                    BuildBranPie(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
                }
            }
            else if (label.equals("SelectGenerator")) {
                // Copies the owner of the first selected valid, in-service injection into the
                // supplier choice.
                for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                    TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {
                        if (TempComponent instanceof ndb_inj) {
                            if (TempComponent.isSelected()) {
                                Generator TempInj = (Generator) TempComponent;
                                MyChoicesup.select(TempInj.getinv_owner());
                                return;
                            }
                        }
                    }
                }
            }
            else if (label.equals("Showsup")) {
                visualizationowner(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
                DeepEdit.MySchematicPanel.repaint();
                repaint();
            }
            else if (label.equals("MakeFileSup")) {

                DoOwnerFile(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
                BuildOwnerBar(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
            }
            else if (label.equals("pick")) {

                // A fresh Vector is handed to the dialog on each pick, so earlier picks are
                // discarded; the size check reflects the Vector's contents when setVisible
                // returns.
                lista = new Vector();
                TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this,
                        MySensi.ActSchematic, lista);
                MyTPUnitsSelectionDialog.setVisible(true);
                if (lista.size()==0) {
                    System.out.println("WARNING: No generators were selected");
                }
            }
            else if (label.equals("Paint Network")) {
                // Both group actions require at least one picked generator; the check also keeps
                // BuildUnitsPie from dividing by a zero list size.
                if (lista.size() > 0) {
                    visualizationunits(lista);
                    DeepEdit.MySchematicPanel.repaint();
                    repaint();
                }
                else {
                    System.out.println("WARNING: No generators were selected");
                }
            }
            else if (label.equals("MakeFileGroup")) {
                if (lista.size() > 0) {
                    DoUnitsFile(lista);
                    BuildUnitsBar(lista);
                    BuildUnitsPie(lista);
                }
                else {
                    System.out.println("WARNING: No generators were selected");
                }
            }
        }
    }

    /**
     * Highlights one bus: loads its shares into sensi, gives each line and transformer an lw value
     * and a color from its share, marks the named busbar and the generators or loads whose getcon2
     * equals it in red, and grays the rest.
     */
    public void visualization(String nombre, String modelo) {

        FileInputStream os1 = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        int counterL = 0, counterT = 0, counterB = 0;

        if (!VisFromDB) {
            ReadSens(nombre, modelo);
        } else {
            ReadSensDB(nombre, modelo);
        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {

                    ndb_comp Tempndb = (ndb_comp) TempComponent;
                    // These assignments go through the class name, so they are class-wide settings
                    // and affect how every ndb_comp is drawn, not only Tempndb.
                    ndb_comp.CaptionColor = Color.gray;
                    ndb_comp.TextColor1 = Color.gray;
                    ndb_comp.TextColor2 = Color.gray;
                    ndb_comp.TextColor3 = Color.gray;
                    ndb_comp.Color1 = Color.darkGray;
                    ndb_comp.Color2 = Color.darkGray;
                    ndb_comp.Color3 = Color.darkGray;

                    //Dibujo LINEAS
                    if (TempComponent instanceof Line) {
                        // counterB advances only on lines and transformers, so it tracks the same
                        // branch index as NomBra. Example: a share of 25 gives lw = (int)(2.5 + 1)
                        // = 3 and floatToColor(25) gives green.
                        Tempndb.lw = (int) (sensi[counterB] / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                        counterB++;
                        counterL++;
                    }
                    //Voy a marcar solo la barra que llego
                    else if (TempComponent instanceof Busbar && TempComponent.getName().equals(nombre)) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    }
                    //Dibujo TRAFOS
                    else if (TempComponent instanceof Trafo) {
                        Tempndb.lw = (int) (sensi[counterB] / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                        counterT++;
                        counterB++;

                    }
                    //Dibujo GENERADORES
                    else if (TempComponent instanceof Generator
                            && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
                        TempGenerator = (Generator) TempComponent;
                        if ((TempGenerator.getcon2()).equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    //Dibujo LOADS
                    else if (TempComponent instanceof Load
                            && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
                        TempLoad = (Load) TempComponent;
                        if ((TempLoad.getcon2()).equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    //Otra cosa
                    else {

                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                }
            }

        }
    }


    /**
     * Same painting as visualization but for one generator: its shares come into gsensi, and its
     * busbar is looked up first so that bus can be marked too.
     */
    public void visualizationgen(String nombre, String modelo) {

        FileInputStream os1 = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        int counterL = 0, counterT = 0, counterB = 0;
        if (!VisFromDB) {
            ReadGenSens(nombre, modelo);
        } else {
            ReadGenSensDB(nombre, modelo);
        }

        String nombreb = "na";

        // The first pass finds the bus of the named generator through getcon2; if no valid,
        // in-service generator has that name, nombreb keeps its initial value.
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Generator) {
                    TempGenerator = (Generator) TempComponent;
                    if ((TempGenerator.getName()).equals(nombre)) {
                        nombreb = TempGenerator.getcon2();
                        break;
                    }
                }
            }

        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {

                    ndb_comp Tempndb = (ndb_comp) TempComponent;
                    ndb_comp.CaptionColor = Color.gray;
                    ndb_comp.TextColor1 = Color.gray;
                    ndb_comp.TextColor2 = Color.gray;
                    ndb_comp.TextColor3 = Color.gray;
                    ndb_comp.Color1 = Color.darkGray;
                    ndb_comp.Color2 = Color.darkGray;
                    ndb_comp.Color3 = Color.darkGray;

                    //Dibujo LINEAS
                    if (TempComponent instanceof Line) {
                        Tempndb.lw = (int) (gsensi[counterB] / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
                        counterB++;
                        counterL++;
                    }
                    //Voy a marcar solo la barra del generador
                    else if (TempComponent instanceof Busbar && TempComponent.getName().equals(nombreb)) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    }
                    //Dibujo TRAFOS
                    else if (TempComponent instanceof Trafo) {
                        Tempndb.lw = (int) (gsensi[counterB] / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
                        counterT++;
                        counterB++;

                    }
                    //Dibujo GENERADORES
                    else if (TempComponent instanceof Generator
                            && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
                        TempGenerator = (Generator) TempComponent;
                        // The generator is matched here by its own name, not by its bus as in
                        // visualization.
                        if ((TempGenerator.getName()).equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    //Dibujo LOADS
                    else if (TempComponent instanceof Load
                            && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
                        TempLoad = (Load) TempComponent;
                        if ((TempLoad.getcon2()).equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    //Otra cosa
                    else {

                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                }
            }

        }
    }


    /**
     * Shows which buses pay for one line: a first pass grays every component, sets lw to 1 and
     * finds the Line, a second pass colors each busbar, and each generator or load under its
     * criteria, by the share that bus pays toward the line, and the line itself gets lw 5.
     */
    public void visualizationline(String nombre, String modelo) {

        Line BTempLine = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        double acum = 0;
        double anteil = 0;
        comp TempComponent = null;
        ndb_comp Tempndb = null;

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {
                    Tempndb = (ndb_comp) TempComponent;
                    ndb_comp.CaptionColor = Color.gray;
                    ndb_comp.TextColor1 = Color.gray;
                    ndb_comp.TextColor2 = Color.gray;
                    ndb_comp.TextColor3 = Color.gray;
                    ndb_comp.Color1 = Color.darkGray;
                    ndb_comp.Color2 = Color.darkGray;
                    ndb_comp.Color3 = Color.darkGray;
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.lw = 1;
                    if (TempComponent instanceof Line) {
                        // If several valid, in-service lines share the name, the last one found is
                        // kept.
                        if (TempComponent.getName().equals(nombre)) {
                            BTempLine = (Line) TempComponent;
                        }
                    }
                }
            }
        }


        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {
                    Tempndb = (ndb_comp) TempComponent;
                    //Dibujo BARRAS segun su prorrata de la linea
                    if (TempComponent instanceof Busbar) {
                        // Each call reloads the whole branch row for that bus into sensi, so this
                        // pass does one read per busbar and per matching generator or load, and
                        // leaves sensi holding the last bus read.
                        anteil = visualization(nombre, TempComponent.getName(), modelo);
                        // acum adds only busbar shares; generators and loads repeat their bus's
                        // share and are not summed.
                        acum += anteil;
                        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                    }
                    //Dibujo GENERADORES
                    if (TempComponent instanceof Generator) {
                        if (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) {
                            TempGenerator = (Generator) TempComponent;
                            anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
                            Tempndb.setAlternatekv_Color(floatToColor(anteil));
                        }


                    }
                    //Dibujo LOADS
                    if (TempComponent instanceof Load) {
                        if (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) {
                            TempLoad = (Load) TempComponent;
                            anteil = visualization(nombre, TempLoad.getcon2(), modelo);
                            Tempndb.setAlternatekv_Color(floatToColor(anteil));
                        }

                    }
                }
            }
        }



        // A zero total means no bus pays for the line; it is then drawn dark gray instead of red,
        // with the warning on standard output.
        if (acum == 0) {
            System.out.println("WARNING: Line " + nombre + " is not paid.");
        }
        // The line is searched among valid, in-service Lines, the same set the line choice was
        // filled from, so a name taken from that choice is found.
        BTempLine.lw = 5;
        if (acum == 0) {
            BTempLine.setAlternatekv_Color(Color.darkGray);
        } else {
            BTempLine.setAlternatekv_Color(Color.red);
        }

    }


    /**
     * Transformer counterpart of visualizationline; it differs only in the Trafo lookup and the
     * warning text.
     */
    public void visualizationtrafo(String nombre, String modelo) {

        Trafo BTempTrafo = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        double acum = 0;
        double anteil = 0;
        comp TempComponent = null;
        ndb_comp Tempndb = null;

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {

                    Tempndb = (ndb_comp) TempComponent;
                    ndb_comp.CaptionColor = Color.gray;
                    ndb_comp.TextColor1 = Color.gray;
                    ndb_comp.TextColor2 = Color.gray;
                    ndb_comp.TextColor3 = Color.gray;
                    ndb_comp.Color1 = Color.darkGray;
                    ndb_comp.Color2 = Color.darkGray;
                    ndb_comp.Color3 = Color.darkGray;
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.lw = 1;
                    if (TempComponent instanceof Trafo) {
                        if (TempComponent.getName().equals(nombre)) {
                            BTempTrafo = (Trafo) TempComponent;
                        }
                    }


                }
            }

        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {
                    Tempndb = (ndb_comp) TempComponent;
                    //Dibujo BARRAS segun su prorrata del trafo
                    if (TempComponent instanceof Busbar) {
                        anteil = visualization(nombre, TempComponent.getName(), modelo);
                        acum += anteil;
                        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                    }
                    //Dibujo GENERADORES
                    if (TempComponent instanceof Generator) {
                        if (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) {
                            TempGenerator = (Generator) TempComponent;
                            anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
                            Tempndb.setAlternatekv_Color(floatToColor(anteil));
                        }


                    }
                    //Dibujo LOADS
                    if (TempComponent instanceof Load) {
                        if (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) {
                            TempLoad = (Load) TempComponent;
                            anteil = visualization(nombre, TempLoad.getcon2(), modelo);
                            Tempndb.setAlternatekv_Color(floatToColor(anteil));
                        }

                    }
                }
            }
        }

        if (acum == 0) {
            System.out.println("WARNING: Trafo " + nombre + " is not paid.");
        }
        // As with lines, the transformer is searched among the valid, in-service Trafo components
        // that filled the transformer choice.
        BTempTrafo.lw = 5;
        if (acum == 0) {
            BTempTrafo.setAlternatekv_Color(Color.darkGray);
        } else {
            BTempTrafo.setAlternatekv_Color(Color.red);
        }

    }

    /**
     * Returns the allocation of branch <code>nombran</code> paid by bus <code>nombre</code>.
     *
     * @param nombran branch name
     * @param nombre bus name
     * @param modelo criteria
     * @return the allocation, or 0.0 if the branch is not found
     */
    public double visualization(String nombran, String nombre, String modelo) {

        FileInputStream os1 = null;
        int counterL = 0, counterT = 0, counterB = 0;
        comp TempComponent = null;
        ndb_comp Tempndb = null;

        // The bus row is reloaded on every call, overwriting sensi for every other user of that
        // field.
        if (!VisFromDB) {
            ReadSens(nombre, modelo);
        } else {
            ReadSensDB(nombre, modelo);
        }

        // Walks branches in schematic order with counterB so the index matches the layout of
        // sensi; the first line or transformer with the name returns its share. Example:
        // components L1, T1, L2 with nombran L2 return sensi[2].
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {
                    Tempndb = (ndb_comp) TempComponent;
                    if (TempComponent instanceof Line) {
                        if (TempComponent.getName().equals(nombran)) {
                            return sensi[counterB];
                        }
                        counterL++;
                        counterB++;
                    }
                    if (TempComponent instanceof Trafo) {
                        if (TempComponent.getName().equals(nombran)) {
                            return sensi[counterB];
                        }
                        counterT++;
                        counterB++;
                    }
                }
            }
        }
        // Reaching here means no valid, in-service branch carries that name; the message names bus
        // and branch, and 0.0 adds nothing to a caller's acum.
        System.out.println("Not found: " + nombre + ", " + nombran);
        return 0.0;
    }


    /**
     * Shows what one owner pays: loads osensi, records which valid, in-service injections belong
     * to the owner, then sizes and colors each branch by the owner's share and marks the owner's
     * busbars and generators in red.
     */
    public void visualizationowner(String owner, String modelo) {

        if (!VisFromDB){
            ReadOwnerSens(owner, modelo);
        } else {
            ReadOwnerSensDB(owner, modelo);
        }

        FileInputStream os1 = null;
        int counterL = 0, counterT = 0, counterB = 0, counterG = 0;
        int i = 0, j = 0, k = 0, h = 0;
        double AcumLine = 0.0, AcumTrafo = 0.0;

        // Indexed by injection order among valid, in-service ndb_inj components; slots of other
        // owners hold the text "false" and zero output.
        boolean[] OwnGen = new boolean[MySensi.numallgen];
        String[] NomGen = new String[MySensi.numallgen];
        String[] BusGen = new String[MySensi.numallgen];
        double[] Gen = new double[MySensi.numallgen];

        Generator TempGenerator = null;
        Load TempLoad = null;
        Line TempLine = null;
        Trafo TempTrafo = null;
        Busbar TempBusbar = null;

        //--------------------------------------
        // Busco si es generador del owner activo
        // y cuanto aporta
        //-------------------------------------

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_inj) {
                    TempGenerator = (Generator) TempComponent;
                    if (TempGenerator.getinv_owner().equals(owner)) {
                        OwnGen[counterG] = true;
                        BusGen[counterG] = TempGenerator.getcon2();
                        NomGen[counterG] = TempGenerator.getName();
                        Gen[counterG] = TempGenerator.getp();
                    } else {
                        OwnGen[counterG] = false;
                        BusGen[counterG] = "false";
                        NomGen[counterG] = "false";
                        Gen[counterG] = 0;
                    }
                    counterG++;
                }
            }
        }

        //--------------------------------------
        // Ahora voy con las conexiones    
        //--------------------------------------

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {


            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid()&&TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {

                    ndb_comp Tempndb = (ndb_comp) TempComponent;
                    ndb_comp.CaptionColor = Color.gray;
                    ndb_comp.TextColor1 = Color.gray;
                    ndb_comp.TextColor2 = Color.gray;
                    ndb_comp.TextColor3 = Color.gray;
                    ndb_comp.Color1 = Color.darkGray;
                    ndb_comp.Color2 = Color.darkGray;
                    ndb_comp.Color3 = Color.darkGray;
                    //--------------------------------------
                    // Dibujo LINEAS    
                    //--------------------------------------
                    if (TempComponent instanceof Line) {
                        TempLine = (Line) TempComponent;
                        AcumLine = 0.0;
                        // AcumLine is reset for every line, so it holds just this line's owner
                        // share; lw and color follow the same scale as the other views.
                        AcumLine = AcumLine + osensi[counterB];
                        Tempndb.lw = (int) (AcumLine / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                        counterB++;
                        counterL++;
                    }
                    //--------------------------------------
                    // Marco las barras con generadores del owner
                    //--------------------------------------
                    else if (TempComponent instanceof Busbar) {
                        TempBusbar = (Busbar) TempComponent;
                        int auxi = 0;
                        // A busbar turns red when at least one of the owner's injections connects
                        // to it through getcon2.
                        for (i = 0; i < MySensi.numallgen; i++) {
                            if ((TempBusbar.getName()).equals(BusGen[i])) {
                                auxi += 1;
                            }
                        }
                        if (auxi > 0) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    //--------------------------------------
                    // Dibujo TRAFOS    
                    //--------------------------------------                          
                    else if (TempComponent instanceof Trafo) {
                        TempTrafo = (Trafo) TempComponent;
                        AcumTrafo = 0.0;
                        AcumTrafo = AcumTrafo + osensi[counterB];
                        Tempndb.lw = (int) (AcumTrafo / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                        counterT++;
                        counterB++;
                    }
                    //--------------------------------------
                    // Dibujo GENERADORES    
                    //--------------------------------------
                    else if (TempComponent instanceof Generator
                            && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
                        // Generators start dark gray and turn red when their name is among the
                        // owner's injections.
                        TempGenerator = (Generator) TempComponent;
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        int auxii = 0;
                        for (i = 0; i < MySensi.numallgen; i++) {
                            if (NomGen[i].equals(TempGenerator.getName())) {
                                auxii += 1;
                            }
                        }
                        if (auxii > 0) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        }
                    } else {
                        //--------------------------------------
                        // Otra cosa    
                        //--------------------------------------

                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                }
            }
        }
    }


    /**
     * Same scheme as visualizationowner, but the highlighted generators are the picked list and
     * the branch shares come from usensi, the sum over all picked units.
     */
    public void visualizationunits(Vector lis) {
        if (!VisFromDB) {
            ReadUnitsSens(lis);
        } else {
            ReadUnitsSensDB(lis);
        }

        FileInputStream os1 = null;
        int counterL = 0, counterT = 0, counterB = 0, counterG = 0;
        int i = 0, j = 0, k = 0, h = 0;
        double AcumLine = 0.0, AcumTrafo = 0.0;

        boolean[] LisGen = new boolean[MySensi.numallgen];
        String[] NomGen = new String[MySensi.numallgen];
        String[] BusGen = new String[MySensi.numallgen];
        double[] Gen = new double[MySensi.numallgen];

        Generator TempGenerator = null;
        Load TempLoad = null;
        Line TempLine = null;
        Trafo TempTrafo = null;
        Busbar TempBusbar = null;
        String auxs = "na";

        // Every slot starts as not selected so slots of unpicked generators compare as "false" in
        // the name checks below.
        for (i = 0; i < MySensi.numallgen; i++) {
            LisGen[i] = false;
            BusGen[i] = "false";
            NomGen[i] = "false";
            Gen[i] = 0;
        }

        //--------------------------------------
        // Busco si es generador de la lista
        // y cuanto aporta
        //-------------------------------------

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {

            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Generator) {
                    TempGenerator = (Generator) TempComponent;
                    // Each generator is compared with every picked name; a match is printed and
                    // fills its slot, while counterG advances for every valid, in-service
                    // generator either way.
                    for (i = 0; i < lis.size(); i++) {
                        auxs = ((Generator) lis.elementAt(i)).getName();
                        if (TempGenerator.getName().equals(auxs)) {
                            System.out.println(" encontr\u00f3 : " + auxs);
                            LisGen[counterG] = true;
                            BusGen[counterG] = TempGenerator.getcon2();
                            NomGen[counterG] = TempGenerator.getName();
                            Gen[counterG] = TempGenerator.getp();
                        }

                    }
                    counterG++;
                }
            }
        }

        //--------------------------------------
        // Ahora voy con las conexiones    
        //--------------------------------------

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {


            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid()&&TempComponent.getinservice()) {
                if (TempComponent instanceof ndb_comp) {

                    ndb_comp Tempndb = (ndb_comp) TempComponent;
                    ndb_comp.CaptionColor = Color.gray;
                    ndb_comp.TextColor1 = Color.gray;
                    ndb_comp.TextColor2 = Color.gray;
                    ndb_comp.TextColor3 = Color.gray;
                    ndb_comp.Color1 = Color.darkGray;
                    ndb_comp.Color2 = Color.darkGray;
                    ndb_comp.Color3 = Color.darkGray;
                    //--------------------------------------
                    // Dibujo LINEAS    
                    //--------------------------------------
                    if (TempComponent instanceof Line) {
                        TempLine = (Line) TempComponent;
                        AcumLine = 0.0;
                        // usensi already sums the whole group, so each branch shows the combined
                        // share of all picked units.
                        AcumLine = AcumLine + usensi[counterB];
                        Tempndb.lw = (int) (AcumLine / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                        counterB++;
                        counterL++;
                    }
                    //--------------------------------------
                    // Marco las barras con generadores seleccionados
                    //--------------------------------------
                    else if (TempComponent instanceof Busbar) {
                        TempBusbar = (Busbar) TempComponent;
                        int auxi = 0;
                        for (i = 0; i < MySensi.numallgen; i++) {
                            if ((TempBusbar.getName()).equals(BusGen[i])) {
                                auxi += 1;
                            }
                        }
                        if (auxi > 0) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    //--------------------------------------
                    // Dibujo TRAFOS    
                    //--------------------------------------                          
                    else if (TempComponent instanceof Trafo) {
                        TempTrafo = (Trafo) TempComponent;
                        AcumTrafo = 0.0;
                        AcumTrafo = AcumTrafo + usensi[counterB];
                        Tempndb.lw = (int) (AcumTrafo / (10) + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                        counterT++;
                        counterB++;
                    }
                    //--------------------------------------
                    // Dibujo GENERADORES    
                    //--------------------------------------
                    else if (TempComponent instanceof Generator) {
                        // Generators are handled here under any criterion, since this view has
                        // none.
                        TempGenerator = (Generator) TempComponent;
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        int auxii = 0;
                        for (i = 0; i < MySensi.numallgen; i++) {
                            if (NomGen[i].equals(TempGenerator.getName())) {
                                auxii += 1;
                            }
                        }
                        if (auxii > 0) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        }
                    } else {
                        //--------------------------------------
                        // Otra cosa    
                        //--------------------------------------

                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);



                    }

                }
            }
        }

    }

    /**
     * Delegates to the schematic's restoreColor; Exit calls it to undo the coloring the
     * visualization methods applied.
     */
    private void restorecolor(){
        DeepEdit.MySchematic.restoreColor();
    }

    /**
     * Fills gsensi and gsensi2 for one generator from the loaded GGDF_Generador arrays. Each row
     * whose generador equals gen is placed at the NomBra position of its rama; a later row for the
     * same branch overwrites an earlier one, and branches without a row stay 0.0.
     */
    public void ReadGenSensDB(String gen, String criteria) {

        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
        int i = 0, j = 0, k = 0;

        gsensi = new double[nb];
        gsensi2 = new double[nb];

        for (i = 0; i < nb; i++) {
            gsensi[i] = 0.0;
            gsensi2[i] = 0.0;
        }

        // Any criterion other than "GGDF (Generators)" leaves both arrays all zero.
        if (criteria.equals("GGDF (Generators)")) {
            for (k = 0; k < dimDB3; k++) {
                if (gen.equals(UnitsDB[k])) {
                    for (i = 0; i < nb; i++) {
                        if (URamasDB[k].equals(NomBra[i])) {
                            gsensi[i] = PUnitsDB[k];
                            gsensi2[i] = PagoUnitsDB[k];
                            break;
                        }
                    }
                }
            }

        }

    }

    /**
     * In-memory counterpart of ReadGenSensDB: copies column esteGen of MySensi.PUnits and
     * PagoUnits, one row per branch, into gsensi and gsensi2.
     */
    public void ReadGenSens(String gen, String criteria) {

        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
        int i = 0, j = 0;

        gsensi = new double[nb];
        gsensi2 = new double[nb];

        for (i = 0; i < nb; i++) {
            gsensi[i] = 0.0;
            gsensi2[i] = 0.0;
        }

        // The column is the first index whose MySensi.NomGen entry equals gen.
        int esteGen = -1;
        for (i = 0; i < MySensi.numallgen; i++) {
            if ((MySensi.NomGen[i]).equals(gen)) {
                esteGen = i;
                break;
            }
        }
        // An unknown name prints a message and falls back to column 0, so the first generator's
        // figures are shown.
        if (esteGen == -1) {
            System.out.println("Generator not Founded");
            esteGen = 0;

        }

        if (criteria.equals("GGDF (Generators)")) {
            for (i = 0; i < nb; i++) {
                gsensi[i] = MySensi.PUnits[i][esteGen];
                gsensi2[i] = MySensi.PagoUnits[i][esteGen];
            }

        }


    }

    /**
     * Fills sensi and sensi2 for one bus from the GGDF_Barra arrays, taking rows whose barra
     * matches and placing each at the NomBra index of its rama.
     */
    public void ReadSensDB(String barra, String criteria) {

        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
        int i = 0, j = 0, k = 0;

        sensi = new double[nb];
        sensi2 = new double[nb];

        for (i = 0; i < nb; i++) {
            sensi[i] = 0.0;
            sensi2[i] = 0.0;
        }

        int jnumbus = MySensi.numbusALL(barra);

        if (criteria.equals("GGDF (Generators)")) {
            for (k = 0; k < dimDB1; k++) {
                if (barra.equals(BarrasDB[k])) {
                    for (i = 0; i < nb; i++) {
                        if (RamasDB[k].equals(NomBra[i])) {
                            sensi[i] = ProrratasDB[k];
                            sensi2[i] = PagoDB[k];
                            break;
                        }
                    }
                }
            }

        }

    }

    /**
     * Copies column jnumbus of MySensi.Prorrateo and PagoBarra into sensi and sensi2; the column
     * comes from MySensi.numbusALL for the bus name.
     */
    public void ReadSens(String barra, String criteria) {

        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
        int i = 0, j = 0;

        sensi = new double[nb];
        sensi2 = new double[nb];

        for (i = 0; i < nb; i++) {
            sensi[i] = 0.0;
            sensi2[i] = 0.0;
        }

        int jnumbus = MySensi.numbusALL(barra);

        // As in the database reader, only "GGDF (Generators)" fills the arrays; any other
        // criterion leaves zeros.
        if (criteria.equals("GGDF (Generators)")) {
            for (i = 0; i < nb; i++) {
                sensi[i] = MySensi.Prorrateo[i][jnumbus];
                sensi2[i] = MySensi.PagoBarra[i][jnumbus];
            }

        }


    }

    /**
     * Sums, for each branch, the PUnits and PagoUnits entries of every picked generator. Example:
     * picked units with shares 10 and 15 on branch 0 give usensi[0] = 25; a unit picked twice is
     * counted twice.
     */
    public void ReadUnitsSens(Vector lis) {
        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
        int i = 0, j = 0, k = 0;

        String as = "na";

        usensi = new double[nb];
        usensi2 = new double[nb];


        for (i = 0; i < nb; i++) {
            usensi[i] = 0.0;
            usensi2[i] = 0.0;
        }


        for (i = 0; i < nb; i++) {
            for (j = 0; j < lis.size(); j++) {

                as = ((Generator) lis.elementAt(j)).getName();


                // The first MySensi.NomGen match gives the column; a picked name without a match
                // adds nothing.
                for (k = 0; k < MySensi.numallgen; k++) {

                    if ((MySensi.NomGen[k]).equals(as)) {
                        usensi[i] += MySensi.PUnits[i][k];
                        usensi2[i] += MySensi.PagoUnits[i][k];

                        break;
                    }
                }

            }
        }


    }

    /**
     * Database counterpart of ReadUnitsSens, matching each picked generator and each
     * MySensi.NomBra entry against the GGDF_Generador rows.
     */
    public void ReadUnitsSensDB(Vector lis) {
        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
        int i = 0, j = 0, k = 0;

        String as = "na";

        usensi = new double[nb];
        usensi2 = new double[nb];

        for (i = 0; i < nb; i++) {
            usensi[i] = 0.0;
            usensi2[i] = 0.0;
        }


        for (j = 0; j < lis.size(); j++) {
            as = ((Generator) lis.elementAt(j)).getName();
            for (i = 0; i < nb; i++) {

                // Only the first row with the same rama and generador is added per unit and
                // branch, so repeated rows in the table are counted once.
                for (k = 0; k < dimDB3; k++) {
                    if ((URamasDB[k].equals(MySensi.NomBra[i])) && (UnitsDB[k].equals(as))) {
                        usensi[i] += PUnitsDB[k];
                        usensi2[i] += PagoUnitsDB[k];
                        break;
                    }
                }

            }
        }
    }


    /**
     * Copies the owner's column of MySensi.OProrrateo and PagoOwner into osensi and osensi2.
     */
    public void ReadOwnerSens(String owner, String criteria) {
        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
        int i = 0, j = 0;
        osensi = new double[nb];
        osensi2 = new double[nb];

        for (i = 0; i < nb; i++) {
            osensi[i] = 0.0;
            osensi2[i] = 0.0;
        }
        // primero veo el numero de owner.
        int jowner = -1;
        // The loop has no break, so with repeated owner names the last matching index is used.
        for (i = 0; i < no; i++) {
            if ((MySensi.NomOwner[i]).equals(owner)) {
                jowner = i;
            }
        }
        if (jowner == -1) {
            System.out.println(" Serious Problems... You should call your provider");
        }

        if (criteria.equals("GGDF (Generators)")) {
            for (i = 0; i < nb; i++) {
                osensi[i] = MySensi.OProrrateo[i][jowner];
                osensi2[i] = MySensi.PagoOwner[i][jowner];
            }

        }


    }


    /**
     * Fills osensi and osensi2 for one owner from the GGDF_Empresa arrays, placing each matching
     * row at the NomBra index of its rama; a later row for the same branch overwrites an earlier
     * one.
     */
    public void ReadOwnerSensDB(String owner, String criteria) {
        int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
        int i = 0, j = 0, k = 0;

        osensi = new double[nb];
        osensi2 = new double[nb];

        for (i = 0; i < nb; i++) {
            osensi[i] = 0.0;
            osensi2[i] = 0.0;
        }


        if (criteria.equals("GGDF (Generators)")) {
            for (k = 0; k < dimDB2; k++) {
                if (owner.equals(EmpresasDB[k])) {
                    for (i = 0; i < nb; i++) {
                        if ((ERamasDB[k]).equals(NomBra[i])) {
                            osensi[i] = EProrratasDB[k];
                            osensi2[i] = EPagoDB[k];
                            break;
                        }

                    }

                }
            }
        }

    }

    /**
     * Writes the shares and payments one bus makes toward each branch into Bus plus metodo plus
     * .dat under ./results and opens it in notepad; only branches with a share above 0.000001 are
     * listed.
     */
    public void DoBusFile(String barra, String metodo) {

        // Ahora voy a escribir los resultados en un archivo
        String file = "./results/" + "Bus" + metodo + ".dat";
        int i = 0;

        // The file is opened before the shares are read, so a failure in either step lands in the
        // catch, which closes the streams and skips the table.
        try {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            if (!VisFromDB) {
                ReadSens(barra, metodo);
            } else {
                ReadSensDB(barra, metodo);
            }
            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Barra : " + barra);
            myPPrintStream.println(" \t\t\t M\u00e9todo           : " + metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");

            myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            myPPrintStream.println("        -------------          -------------          ----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallbran; i++) {
                if (sensi[i] > 0.000001) {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i], 15) + "        " + MySensi.numformat(sensi[i], 10, 3) + "        " + sensi2[i]);
                }
            }
            closefile();
        } catch (Exception e) {
            closefile();
        }

        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad " + file);
        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }


    }


    /**
     * Writes one generator's per-branch shares and payments; with the offered criterion the path
     * becomes ./results/GeneratorGGDF (Generators).dat. Any nonzero share is listed here, negative
     * ones included.
     */
    public void DoGenFile(String gen, String metodo) {

        // Ahora voy a escribir los resultados en un archivo
        String file = "./results/" + "Generator" + metodo + ".dat";
        int i = 0;

        try {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            if (!VisFromDB) {
                ReadGenSens(gen, metodo);
            } else {
                ReadGenSensDB(gen, metodo);
            }
            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Generador : " + gen);
            myPPrintStream.println(" \t\t\t M\u00e9todo               : " + metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");

            myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            myPPrintStream.println("        -------------          -------------          ----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallbran; i++) {
                if (gsensi[i] != 0) {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i], 15) + "        " + MySensi.numformat(gsensi[i], 10, 3) + "        " + gsensi2[i]);
                }
            }
            closefile();
        } catch (Exception e) {
            closefile();
        }

        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad " + file);
        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }


    }


    /**
     * Writes, for one line, the share and payment of every bus toward it, plus the line's
     * AVNR_COyM value beside the sum of those payments.
     */
    public void DoLineFile(String linea, String metodo) {
        // Ahora voy a escribir los resultados en un archivo
        String file = "./results/" + "Line" + metodo + ".dat";
        int i = 0;

        try {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            comp TempComponent = null;

            int actual = -1;
            int cuenta = 0;

            for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getvalid() && TempComponent.getinservice()) {
                    // Lines and transformers are counted here, so actual is the line's position
                    // among valid, in-service branches. It stays -1 when no line has that name.
                    if (TempComponent instanceof Line || TempComponent instanceof Trafo) {
                        if (TempComponent instanceof Line && TempComponent.getName().equals(linea)) {
                            actual = cuenta;
                        }
                        cuenta++;
                    }
                }
            }

            // ahora para cada bus --> me traigo el pago
            double auxAVNR = 0.0;
            // This first pass only sums sensi2[actual], each bus's payment toward the line, into
            // auxAVNR; the second pass rereads every bus to print its row, so each bus is read
            // twice. Example: buses paying 40 and 60 give 100.
            for (i = 0; i < MySensi.numallnod; i++) {

                if (!VisFromDB) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }
                auxAVNR += sensi2[actual];
            }

            myPPrintStream.println("\t\t\t*************************************************************");
            myPPrintStream.println(" \t\t\t Prorrateos L\u00ednea                : " + linea);
            myPPrintStream.println(" \t\t\t M\u00e9todo                          : " + metodo);
            // AVNR_COyM is indexed with the same branch position actual, so its order must follow
            // the schematic branch order used for sensi.
            myPPrintStream.println(" \t\t\t AVNR+COyM             [US$/a\u00f1o] : " + MySensi.numformat(MySensi.AVNR_COyM[actual], 15, 7));
            myPPrintStream.println(" \t\t\t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR, 15, 7));
            myPPrintStream.println(" \t\t\t*************************************************************");
            myPPrintStream.println(" ");

            myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
            myPPrintStream.println("        ------------\t\t-------------\t\t----------");
            myPPrintStream.println(" ");

            for (i = 0; i < MySensi.numallnod; i++) {

                if (!VisFromDB) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }
                // Buses whose share is at or below 0.000001 are left out of the table.
                if (sensi[actual] > 0.000001) {
                    myPPrintStream.println("        " + MySensi.strformat(NomNod[i], 15) + "        " + MySensi.numformat(sensi[actual], 10, 3) + "           " + sensi2[actual]);
                }
            }
            closefile();
        } catch (Exception e) {
            closefile();
        }
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad " + file);
        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }
    }


    /**
     * Transformer counterpart of DoLineFile, writing the Trafo plus metodo report with the same
     * two passes over the buses.
     */
    public void DoTrafoFile(String trafo, String metodo) {
        // Ahora voy a escribir los resultados en un archivo
        String file = "./results/" + "Trafo" + metodo + ".dat";
        int i = 0;

        try {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            comp TempComponent;

            int actual = -1;
            int cuenta = 0;
            for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getvalid() && TempComponent.getinservice()) {
                    // The position is counted over every valid, in-service ndb_branch component;
                    // with repeated names the last match wins.
                    if (TempComponent instanceof ndb_branch) {
                        if (TempComponent.getName().equals(trafo)) {
                            actual = cuenta;
                        }
                        cuenta++;
                    }
                }
            }

            // ahora para cada bus --> me traigo el pago
            double auxAVNR = 0.0;
            for (i = 0; i < MySensi.numallnod; i++) {

                if (!VisFromDB) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }
                auxAVNR += sensi2[actual];
            }

            myPPrintStream.println("\t*************************************************************");
            myPPrintStream.println(" \t Prorrateos Trafo                : " + trafo);
            myPPrintStream.println(" \t M\u00e9todo                          : " + metodo);
            myPPrintStream.println(" \t AVNR+COyM             [US$/a\u00f1o] : " + MySensi.numformat(MySensi.AVNR_COyM[actual], 15, 7));
            myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR, 15, 7));
            myPPrintStream.println(" \t*************************************************************");
            myPPrintStream.println(" ");

            myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
            myPPrintStream.println("        ------------\t\t-------------\t\t----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallnod; i++) {
                if (!VisFromDB) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }
                // Here any nonzero share is printed, while the line report uses a small positive
                // threshold.
                if (sensi[actual] != 0) {
                    myPPrintStream.println("        " + MySensi.strformat(NomNod[i], 15) + "        " + MySensi.numformat(sensi[actual], 10, 3) + "           " + sensi2[actual]);
                }
            }
            closefile();
        } catch (Exception e) {
            closefile();
        }
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad " + file);
        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }
    }


    /**
     * Writes one owner's per-branch shares above 0.00001 and payments to Owner plus metodo plus
     * .dat. The shares are read before the file is opened, so a read error skips creating the
     * file.
     */
    public void DoOwnerFile(String owner, String metodo) {

        // Ahora voy a escribir los resultados en un archivo
        String file = "./results/" + "Owner" + metodo + ".dat";
        int i = 0;

        try {

            if (!VisFromDB) {
                ReadOwnerSens(owner, metodo);
            } else {
                ReadOwnerSensDB(owner, metodo);
            }

            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            FileInputStream os1 = null;

            myPPrintStream.println("\t\t\t***********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Owner      : " + owner);
            myPPrintStream.println(" \t\t\t M\u00e9todo                : " + metodo);
            myPPrintStream.println(" \t\t\t***********************************");
            myPPrintStream.println(" ");

            myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
            myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallbran; i++) {
                if (osensi[i] > 0.00001) {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i], 15) + "        " + MySensi.numformat(osensi[i], 10, 3) + "        " + osensi2[i]);
                }
            }
            closefile();
        } catch (Exception e) {
            closefile();
        }

        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad " + file);
        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }


    }

    /**
     * Writes the picked unit names and then the summed per-branch shares above 0.00001 with their
     * payments to UnitsGGDF.dat, refilling usensi just before.
     */
    public void DoUnitsFile(Vector lis) {

        // Ahora voy a escribir los resultados en un archivo
        String file = "./results/" + "UnitsGGDF" + ".dat";
        int i = 0;

        try {

            if (!VisFromDB) {
                ReadUnitsSens(lis);
            } else {
                ReadUnitsSensDB(lis);
            }

            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            FileInputStream os1 = null;

            myPPrintStream.println("\t\t\t********************");
            myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
            myPPrintStream.println(" \t\t\t    M\u00e9todo  GGDF");
            myPPrintStream.println(" \t\t\t********************");
            myPPrintStream.println(" ");
            myPPrintStream.println(" Selected Units");
            for (i = 0; i < lis.size(); i++) {

                myPPrintStream.println("  - " + ((Generator) lis.elementAt(i)).getName());

            }
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
            myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallbran; i++) {
                if (usensi[i] > 0.00001) {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i], 15) + "        " + MySensi.numformat(usensi[i], 10, 3) + "        " + usensi2[i]);
                }
            }
            closefile();
        } catch (Exception e) {
            closefile();
        }

        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad " + file);
        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }


    }


    /**
     * Maps an allocation percentage to a display color.
     *
     * @param f a <code>double</code> value
     * @return a <code>Color</code> value
     */
    public Color floatToColor(double f) {
        // elec is the tens band plus one, truncated toward zero: 0 to 9.99 gives 1, 10 to 19.99
        // gives 2, and so on. Example: f = 35 gives (int)(4.5) = 4, yellow.
        int elec = (int) (f / (10) + 1);


        Color acolor = Color.darkGray;

        switch (elec) {
            case 0:
                acolor = Color.darkGray;
                break;
            case 1:
                acolor = Color.white;
                break;
            case 2:
                acolor = Color.cyan;
                break;
            case 3:
                acolor = Color.green;
                break;
            case 4:
                acolor = Color.yellow;
                break;
            case 5:
                acolor = Color.pink;
                break;
            case 6:
                acolor = Color.blue;
                break;
            case 7:
                acolor = Color.magenta;
                break;
            case 8:
                acolor = Color.orange;
                break;
            case 9:
                acolor = new Color(204, 136, 0); //Gold
                break;
            case 10:
                acolor = Color.red;
                break;
            default:
                break;
        }

        // elec 11, f from 100 to below 110, stays red like band 10, and anything from 110 up is
        // black.
        if ((elec > 10) && (elec <= 11)) {
            acolor = Color.red;
        }

        if (elec > 11) {
            acolor = Color.black;
        }
        // Shares of 1 or less, zero and negatives included, end dark gray whatever their band; so
        // f = 0.5, which falls in band 1, is dark gray rather than white.
        if (f <= 1) {
            acolor = Color.darkGray;
        }

        return acolor;

    }

    
    /**
     * Builds the pie charts for the branch visualization.
     * @param branch a <code>String</code> value
     * @param metodo a <code>String</code> value
     */
    public void BuildBranPie(String branch, String metodo) {

        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            if (conTPResDB == null) {
                return;
            }

            int i = 0;

            // The count query sizes the arrays and the second query fills them; both filter on the
            // same rama value, bound as a parameter.
            PreparedStatement s1 = conTPResDB.prepareStatement("SELECT rama\tFROM GGDF_Barra   WHERE rama = ?");
            s1.setString(1, branch);
            ResultSet r1 = s1.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            s1.close();

            s1 = conTPResDB.prepareStatement("SELECT barra,prorrata\tFROM GGDF_Barra   WHERE rama = ?");
            s1.setString(1, branch);
            r1 = s1.executeQuery();

            String[] sliceName1 = new String[dim1];
            double[] sliceValue1 = new double[dim1];

            while (r1.next()) {
                sliceName1[i] = r1.getString("barra");
                sliceValue1[i] = r1.getDouble("prorrata");
                i++;
            }


            // The first pie shows the prorrata each bus in GGDF_Barra carries toward this branch.
            String titulo1 = "Barras Pagan Rama " + branch;
            TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1, dim1, sliceName1,
                    sliceValue1);
            MyTPPieFrame1.setVisible(true);
            s1.close();

            // The second pie repeats the count-then-fill pattern over GGDF_Empresa, one slice per
            // empresa row for the branch.
            PreparedStatement s2 = conTPResDB.prepareStatement("SELECT rama\tFROM GGDF_Empresa   WHERE rama = ?");
            s2.setString(1, branch);
            ResultSet r2 = s2.executeQuery();
            int dim2 = 0;
            while (r2.next()) {
                dim2++;
            }
            s2.close();

            s2 = conTPResDB.prepareStatement("SELECT empresa,prorrata\tFROM GGDF_Empresa   WHERE rama = ?");
            s2.setString(1, branch);
            r2 = s2.executeQuery();

            String[] sliceName2 = new String[dim2];
            double[] sliceValue2 = new double[dim2];


            i = 0;
            while (r2.next()) {
                sliceName2[i] = r2.getString("empresa");
                sliceValue2[i] = r2.getDouble("prorrata");
                i++;
            }


            String titulo2 = "Empresas Pagan Rama " + branch;
            TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2, dim2, sliceName2, sliceValue2);
            MyTPPieFrame2.setVisible(true);


            s2.close();
            // Commit and close run only without an exception; on an exception the message and
            // stack trace are printed, and any pie already shown stays open.
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) {
            System.out.println("Error al Leer TPResDB " + e);
            e.printStackTrace();
        }

    }


    /**
     * Builds the bar chart for the bus visualization.
     * @param barra a <code>String</code> value
     * @param metodo a <code>String</code> value
     */
    public void BuildBusBar(String barra, String metodo) {

        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            if (conTPResDB == null) {
                return;
            }

            int i = 0;
            // One bar per GGDF_Barra row for this bus, labeled by rama and sized by prorrata,
            // using the same count-then-fill pattern.
            PreparedStatement s1 = conTPResDB.prepareStatement("SELECT rama\tFROM GGDF_Barra   WHERE barra = ?");
            s1.setString(1, barra);
            ResultSet r1 = s1.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            s1.close();

            s1 = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GGDF_Barra   WHERE barra = ?");
            s1.setString(1, barra);
            r1 = s1.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];

            while (r1.next()) {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }


            String titulo1 = "Barra " + barra + " Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
            MyTPBarFrame1.setVisible(true);

            s1.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) {
            System.out.println("Error al Leer TPResDB " + e);
            e.printStackTrace();
        }

    }


    /**
     * Builds the bar chart for the generator visualization.
     * @param gen a <code>String</code> value
     * @param metodo a <code>String</code> value
     */
    public void BuildGenBar(String gen, String metodo) {


        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            if (conTPResDB == null) {
                return;
            }
            int i = 0;
            // Counts and then reads the GGDF_Generador rows for this generator; bars are labeled
            // by rama and sized by prorrata, and no rows give a frame with zero bars.
            PreparedStatement s1 = conTPResDB.prepareStatement("SELECT generador\tFROM GGDF_Generador   WHERE generador = ?");
            s1.setString(1, gen);
            ResultSet r1 = s1.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            s1.close();

            s1 = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GGDF_Generador   WHERE generador = ?");
            s1.setString(1, gen);
            r1 = s1.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];

            while (r1.next()) {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }


            String titulo1 = "Generador " + gen + " Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
            MyTPBarFrame1.setVisible(true);

            s1.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) {
            System.out.println("Error al Leer TPResDB " + e);
            e.printStackTrace();
        }

    }


    /**
     * Builds the bar chart for the owner visualization.
     * @param owner a <code>String</code> value
     * @param metodo a <code>String</code> value
     */
    public void BuildOwnerBar(String owner, String metodo) {


        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            if (conTPResDB == null) {
                return;
            }
            int i = 0;
            // Same pattern over GGDF_Empresa filtered by empresa, one bar per branch row of that
            // owner.
            PreparedStatement s1 = conTPResDB.prepareStatement("SELECT rama\tFROM GGDF_Empresa   WHERE empresa = ?");
            s1.setString(1, owner);
            ResultSet r1 = s1.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            s1.close();

            s1 = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GGDF_Empresa   WHERE empresa = ?");
            s1.setString(1, owner);
            r1 = s1.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];

            while (r1.next()) {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }


            String titulo1 = "Empresa " + owner + " Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
            MyTPBarFrame1.setVisible(true);

            s1.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) {
            System.out.println("Error al Leer TPResDB " + e);
            e.printStackTrace();
        }

    }


    /**
     * Shows one bar per picked unit with its total payment, the sum of gsensi2 over all branches
     * after reading that unit. Example: payments 3, 0 and 7 on three branches give a bar of 10;
     * gsensi ends holding the last unit.
     */
    public void BuildUnitsBar(Vector lis) {

        int i = 0, j = 0, k = 0;
        int dim = lis.size();
        String titulo = "Pagos Totales de Unidades Seleccionadas";
        String[] barName = new String[dim];
        double[] barValue = new double[dim];


        for (i = 0; i < dim; i++) {
            barName[i] = ((Generator) lis.elementAt(i)).getName();

            // The criterion is fixed to "GGDF (Generators)" so the readers fill the arrays.
            if (VisFromDB) {
                ReadGenSensDB(((Generator) lis.elementAt(i)).getName(), "GGDF (Generators)");
            } else {
                ReadGenSens(((Generator) lis.elementAt(i)).getName(), "GGDF (Generators)");
            }

            for (j = 0; j < MySensi.numallbran; j++) {
                barValue[i] += gsensi2[j];
            }
        }

        TPBarFrame MyTPBarFrame = new TPBarFrame(titulo, dim, barName, barValue);
        MyTPBarFrame.setVisible(true);
    }


    /**
     * Splits total unit payments into the picked group and all other units, shown as a two-slice
     * pie.
     */
    public void BuildUnitsPie(Vector lis) {

        int i = 0, j = 0, k = 0;
        String aux = "na";
        int dim = 2;
        String titulo = "Pagos Unidades Seleccionadas v/s Total";
        String[] pieName = new String[dim];
        double[] pieValue = new double[dim];
        double TotalValues = 0.0;

        pieName[0] = "Selected Group";
        pieName[1] = "Other Units";

        // The grand total is added once per picked unit: over all GGDF_Generador rows in database
        // mode, over every PagoUnits entry in memory.
        for (i = 0; i < lis.size(); i++) {
            aux = ((Generator) lis.elementAt(i)).getName();

            if (VisFromDB) {
                for (j = 0; j < dimDB3; j++) {
                    if (aux.equals(UnitsDB[j])) {
                        pieValue[0] += PagoUnitsDB[j];
                    }
                    TotalValues += PagoUnitsDB[j];
                }
            } else {
                for (j = 0; j < MySensi.numallgen; j++) {
                    for (k = 0; k < MySensi.numallbran; k++) {
                        if ((MySensi.NomGen[j]).equals(aux)) {
                            pieValue[0] += MySensi.PagoUnits[k][j];
                        }
                        TotalValues += MySensi.PagoUnits[k][j];
                    }
                }
            }
        }

        // Example: two picked units, a table total of 1000 and a group share of 300 give
        // TotalValues 2000 / 2 = 1000 and an Other Units slice of 700. lis must not be empty,
        // which the caller checks.
        TotalValues /= lis.size();  //El total se sumo una vez por cada unidad de la lista
        pieValue[1] = TotalValues - pieValue[0]; //Los otros se sacan por diferencia

        TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, dim, pieName, pieValue);
        MyTPPieFrame.setVisible(true);
    }


    /**
     * <code>closefile</code> internal method for handling files
     *
     */
    public void closefile() {
        // Closes the print stream first, which flushes it and normally closes os too, then os
        // itself; a null stream or a close failure is caught and printed.
        try {
            myPPrintStream.close();
            if (os != null) {
                os.close();
            }
        } catch (Exception e) {
            System.out.println("Error en close: " + e);
        }

    }
}
