/*
 * Shows how transmission branch costs, computed by a TPChilean object or stored in the TPResDB
 * data source, are shared among busbars, generators, owners and a user-picked group of units, by
 * recoloring the schematic, writing text reports and opening chart frames. The constructor builds
 * the form and fills name tables from the valid in-service schematic components. When VisFromDB is
 * set it also loads three result tables into parallel arrays. It then writes a per-owner totals
 * report and opens two pie frames. Button commands reach actionPerformed, which calls a Read*
 * method to fill a branch-indexed array (sensi, gsensi, osensi or usensi) from either the
 * TPChilean matrices or those arrays, and then paints or reports from that array. Branch position
 * i is the i-th valid in-service line or transformer in component order, the order NomBra was
 * filled in, so the painting loops and the name table must walk components the same way.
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
 * Registers itself as the ActionListener of every button it creates, so a single actionPerformed
 * dispatches on the action command string; several buttons share the command Exit.
 */
class TPChileanVisualFrame extends Frame implements KeyListener, ActionListener {

    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    Choice MyChoicename = null;
    Choice MyChoicecriteria = null;
    Choice MyChoiceline = null;
    Choice MyChoicelinecriteria = null;
    Choice MyChoicetrafo = null;
    Choice MyChoicetrafocriteria = null;
    /**
     * Model whose schematic, element counts, name lists and result matrices the Read* and paint
     * methods read; its MyTPChileanVisualFrame field is cleared and its MyColorSpec disposed when
     * this frame closes.
     */
    TPChilean MySensi = null;
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button71, button81, button91;
    Choice MyChoicesup = null;
    Choice MyChoicesupcriteria = null;
    Button button5s, button6s, button9s, button91s;
    /**
     * Scratch reference shared by the constructor loops and the Select* handlers; several methods
     * declare a local of the same name that shadows it.
     */
    comp TempComponent;
    /**
     * Branch-indexed values (positions as in NomBra) for one busbar, overwritten by every ReadSens
     * or ReadSensDB call; after visualizationline or DoLineFile it holds the column of whichever
     * busbar was read last.
     */
    double[] sensi = null;
    /**
     * Same layout as sensi but for one owner, filled by ReadOwnerSens or ReadOwnerSensDB.
     */
    double[] osensi = null;
    /**
     * Sum of getp() over the valid in-service generators, computed once in the constructor.
     */
    double GenTot = 0.0;
    /**
     * Name tables filled in the constructor in component order from valid in-service components;
     * NomBra interleaves lines and transformers and gives the positions that ReadSensDB,
     * ReadGenSensDB and ReadOwnerSensDB match rows against.
     */
    String NomGen[], NomBra[], NomLin[], NomTra[], NomNod[];
    /**
     * Parallel columns of the Chilean_Barra table (BarrasDB, RamasDB) and the Chilean_Empresa
     * table (EmpresasDB, ERamasDB); row k of one array belongs with row k of the others, and they
     * are filled only when VisFromDB is true.
     */
    String[] BarrasDB, RamasDB, EmpresasDB, ERamasDB;
    /**
     * Row counts of those two tables; they stay -1 until loaded, so the DB reader loops run zero
     * times and leave all-zero arrays when nothing was read.
     */
    int dimDB1 = -1, dimDB2 = -1;
    double[] ProrratasDB;
    double[] EProrratasDB;
    /**
     * Output shared by the Do*File methods and the constructor's owner report; each report
     * replaces both references, and closefile closes whatever they point to at that moment.
     */
    java.io.PrintStream myPPrintStream;
    FileOutputStream os;
    /**
     * Chooses the data source: false reads the TPChilean matrices, true reads the arrays loaded
     * from TPResDB in the constructor.
     */
    boolean VisFromDB = false;
    /**
     * Pago column of Chilean_Barra, parallel to BarrasDB; EPagoDB is the same column of
     * Chilean_Empresa, parallel to EmpresasDB.
     */
    double PagoDB[] = null;
    double EPagoDB[] = null;
    /**
     * Companions of sensi and osensi, filled at the same branch positions from the pago column or
     * from the PagoBarra and PagoOwner matrices.
     */
    double sensi2[] = null;
    double osensi2[] = null;
    Button button5sG, button6sG, button91sG;
    /**
     * Generators picked through TPUnitsSelectionDialog; every reader casts the elements to
     * Generator, so the dialog must add only Generator objects.
     */
    Vector lista;
    /**
     * Branch-indexed sums over the picked units, rebuilt by ReadUnitsSens or ReadUnitsSensDB.
     */
    double[] usensi = null;
    double[] usensi2 = null;

    /**
     * Parallel columns of Chilean_Generador: PUnitsDB holds prorrata and PagoUnitsDB holds pago;
     * dimDB3 is its row count, -1 until loaded.
     */
    String[] UnitsDB, URamasDB;
    double[] PUnitsDB, PagoUnitsDB;
    int dimDB3 = -1;
    /**
     * Branch-indexed values for one generator, filled by ReadGenSens or ReadGenSensDB and read by
     * visualizationgen and DoGenFile.
     */
    double[] gsensi = null;
    double[] gsensi2 = null;


    /**
     * ctrla only appears in a label. VisFromDBo is stored before any reading, because the DB block
     * below and the Read* dispatches test it. The frame is packed and shown before the database
     * work, so a slow or failing TPResDB read happens with the form already on screen. The owner
     * totals report and the pie frames at the end are produced on every construction, whatever
     * VisFromDBo is.
     */
    public TPChileanVisualFrame(TPChilean aaSensi, String ctrla, boolean VisFromDBo) {
        super("TP Chilean visualization parameters");
        setBackground(Color.lightGray);
        MySensi = aaSensi;
        VisFromDB = VisFromDBo;
        lista = new Vector();

        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        setLayout(gridbag);

        // The one constraints object c is reused for every component; each setConstraints call
        // records a copy of c's current values, so later changes to c do not move components
        // already placed.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "TRANSMISSION PRICING Chilean VISUALIZATION", gridbag, c, Color.blue);
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "Visualization of the cost allocation between participants.", gridbag, c, Color.black);
        c.anchor = GridBagConstraints.WEST;

        c.gridwidth = GridBagConstraints.REMAINDER;

        Utils.makeLabel(this, "Selected Control Area: " + ctrla, gridbag, c, Color.red);



        // Only the REMAINDER assignment is in effect when the next spacer label is laid out, so
        // the spacer ends the row; the section's controls then use gridwidth 6.
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Generator: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        MyChoicename = new Choice();
        MyChoicecriteria = new Choice();

        // The array sizes come from MySensi's counts. The schematic must hold no more valid
        // in-service elements of each kind than those counts, or the fill below throws
        // ArrayIndexOutOfBoundsException.
        NomBra = new String[MySensi.numallbran];
        NomLin = new String[MySensi.numalllin];
        NomTra = new String[MySensi.numalltrafo];
        NomNod = new String[MySensi.numallnod];
        NomGen = new String[MySensi.numallgen];

        int countB = 0, countL = 0, countT = 0, countN = 0, countG = 0;
        GenTot = 0.0;
        // One pass fills every name table in component order. For components L1, B1, T1, L2 in
        // that order, NomBra becomes {L1, T1, L2}, NomLin {L1, L2} and NomTra {T1}, so a branch
        // position counts lines and transformers together.
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            // Invalid or out-of-service components are skipped here and in every later schematic
            // walk, which keeps positions aligned between the name tables and the painting loops.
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
                    // The generator Choice is filled in the same pass and order as NomGen.
                    MyChoicename.addItem(TempComponent.getName());
                    Generator TempInj = (Generator) TempComponent;
                    NomGen[countG] = TempInj.getName();
                    GenTot += TempInj.getp();
                    countG++;
                }
            }
        }

        // The criterion Choice holds one entry, and the Read* methods compare against this exact
        // string; any other text would leave their arrays at zero.
        MyChoicecriteria.addItem("Chilean (Generators)");

        // Both choices take the constraints current at this point: gridwidth 6 and anchored west.
        gridbag.setConstraints(MyChoicename, c);
        gridbag.setConstraints(MyChoicecriteria, c);

        add(MyChoicename);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicecriteria);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);
        button1 = new Button("Show");
        button1.setActionCommand("Show");
        button1.addActionListener(this);
        gridbag.setConstraints(button1, c);
        add(button1);

        button2 = new Button("Exit");
        button2.setActionCommand("Exit");
        button2.addActionListener(this);
        gridbag.setConstraints(button2, c);
        add(button2);

        // The label says generator but the command is SelectBusbar; actionPerformed matches on the
        // command string, so a rename must keep both sides equal.
        button7 = new Button("Selected Generator");
        button7.setActionCommand("SelectBusbar");
        button7.addActionListener(this);
        gridbag.setConstraints(button7, c);
        add(button7);

        // In this section Show Detail sends MakeFileBus, which writes the generator report and
        // opens the generator bar chart.
        button71 = new Button("Show Detail");
        button71.setActionCommand("MakeFileBus");
        button71.addActionListener(this);
        gridbag.setConstraints(button71, c);
        add(button71);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);


        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Line: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        MyChoiceline = new Choice();
        MyChoicelinecriteria = new Choice();

        // A separate pass lists the lines with the same valid and in-service checks, so this
        // Choice matches NomLin in content and order.
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Line) {
                    MyChoiceline.addItem(TempComponent.getName());
                }
            }
        }
        MyChoicelinecriteria.addItem("Chilean (Generators)");

        gridbag.setConstraints(MyChoiceline, c);
        gridbag.setConstraints(MyChoicelinecriteria, c);
        add(MyChoiceline);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicelinecriteria);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        button3 = new Button("Show");
        button3.setActionCommand("Showline");
        button3.addActionListener(this);
        gridbag.setConstraints(button3, c);
        add(button3);

        button4 = new Button("Exit");
        button4.setActionCommand("Exit");
        button4.addActionListener(this);
        gridbag.setConstraints(button4, c);
        add(button4);

        button8 = new Button("Selected Line");
        button8.setActionCommand("SelectLine");
        button8.addActionListener(this);
        gridbag.setConstraints(button8, c);
        add(button8);

        button81 = new Button("Show Detail");
        button81.setActionCommand("MakeFileLine");
        button81.addActionListener(this);
        gridbag.setConstraints(button81, c);
        add(button81);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);


        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Transformer: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        // If no transformer passes the checks, this Choice stays empty and getSelectedItem returns
        // null, which the Showtrafo and MakeFileTrafo handlers test for.
        MyChoicetrafo = new Choice();
        MyChoicetrafocriteria = new Choice();

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Trafo) {
                    MyChoicetrafo.addItem(TempComponent.getName());
                }
            }
        }
        MyChoicetrafocriteria.addItem("Chilean (Generators)");

        gridbag.setConstraints(MyChoicetrafo, c);
        gridbag.setConstraints(MyChoicetrafocriteria, c);
        add(MyChoicetrafo);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicetrafocriteria);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        button5 = new Button("Show");
        button5.setActionCommand("Showtrafo");
        button5.addActionListener(this);
        gridbag.setConstraints(button5, c);
        add(button5);

        button6 = new Button("Exit");
        button6.setActionCommand("Exit");
        button6.addActionListener(this);
        gridbag.setConstraints(button6, c);
        add(button6);

        button9 = new Button("Selected Transformer");
        button9.setActionCommand("SelectTrafo");
        button9.addActionListener(this);
        gridbag.setConstraints(button9, c);
        add(button9);

        button91 = new Button("Show Detail");
        button91.setActionCommand("MakeFileTrafo");
        button91.addActionListener(this);
        gridbag.setConstraints(button91, c);
        add(button91);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);


        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Supplier: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        MyChoicesup = new Choice();
        MyChoicesupcriteria = new Choice();

        // aux counts how often this owner is already listed and cogen counts the generators seen,
        // so the first generator's owner is added without a scan. For owners A, B, A in component
        // order the Choice ends as A, B.
        int aux = 0;
        int cogen = 0;
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                // Components are chosen by the ndb_inj type but then cast to Generator, so each
                // valid in-service ndb_inj here must also be a Generator or the cast throws
                // ClassCastException.
                if (TempComponent instanceof ndb_inj) {
                    Generator TempInj = (Generator) TempComponent;

                    // each owner is listed only once
                    if (cogen == 0) {
                        MyChoicesup.addItem(TempInj.getinv_owner());
                    } else {
                        aux = 0;
                        for (int cx = 0; cx < MyChoicesup.getItemCount(); cx++) {
                            if (MyChoicesup.getItem(cx).equals(TempInj.getinv_owner())) {
                                aux++;
                            }
                        }
                        if (aux == 0) {
                            MyChoicesup.addItem(TempInj.getinv_owner());
                        }
                    }
                    cogen++;
                }
            }
        }

        MyChoicesupcriteria.addItem("Chilean (Generators)");
        gridbag.setConstraints(MyChoicesup, c);
        gridbag.setConstraints(MyChoicesupcriteria, c);
        add(MyChoicesup);
        Utils.makeLabel(this, "Select Criteria", gridbag, c);
        add(MyChoicesupcriteria);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        button5s = new Button("Show");
        button5s.setActionCommand("Showsup");
        button5s.addActionListener(this);
        gridbag.setConstraints(button5s, c);
        add(button5s);

        button6s = new Button("Exit");
        button6s.setActionCommand("Exit");
        button6s.addActionListener(this);
        gridbag.setConstraints(button6s, c);
        add(button6s);

        button9s = new Button("Selected Generator");
        button9s.setActionCommand("SelectGenerator");
        button9s.addActionListener(this);
        gridbag.setConstraints(button9s, c);
        add(button9s);

        button91s = new Button("Show Detail");
        button91s.setActionCommand("MakeFileSup");
        button91s.addActionListener(this);
        gridbag.setConstraints(button91s, c);
        add(button91s);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);


        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;

        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, "Select Units: ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);


        // The pick button is kept only in a local; its command opens the unit selection dialog
        // that fills lista.
        Button buttonsel = new Button("pick");
        gridbag.setConstraints(buttonsel, c);
        add(buttonsel);
        buttonsel.setActionCommand("pick");
        buttonsel.addActionListener(this);

        button5sG = new Button("Paint Network");
        button5sG.setActionCommand("Paint Network");
        button5sG.addActionListener(this);
        gridbag.setConstraints(button5sG, c);
        add(button5sG);

        button91sG = new Button("Show Detail");
        button91sG.setActionCommand("MakeFileGroup");
        button91sG.addActionListener(this);
        gridbag.setConstraints(button91sG, c);
        add(button91sG);

        button6sG = new Button("Exit");
        button6sG.setActionCommand("Exit");
        button6sG.addActionListener(this);
        gridbag.setConstraints(button6sG, c);
        add(button6sG);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;


        // Closing the frame hides and disposes it, disposes MySensi.MyColorSpec and clears the
        // model's reference to this frame. Any exception from MyColorSpec, a null one included, is
        // ignored so that the reference is still cleared.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                setVisible(false);
                dispose();

                try {
                    MySensi.MyColorSpec.setVisible(false);
                    MySensi.MyColorSpec.dispose();
                } catch (Exception MyExp) {
                }

                MySensi.MyTPChileanVisualFrame = null;
            }
        });
        // pack sizes the frame to the preferred sizes of the form before it is shown.
        pack();
        setVisible(true);

        // Each of the three tables is read twice: a query on the rama column counts rows to size
        // the arrays, then SELECT * fills them. The arrays hold as many rows as the count found,
        // so a table must not gain rows between the two queries.
        if (VisFromDB == true) {
            try {

                // One connection serves all six queries and is committed and closed at the end.
                Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
                int i = 0, j = 0;

                Statement s = conTPResDB.createStatement();
                ResultSet r1 = s.executeQuery("SELECT rama\tFROM Chilean_Barra");
                dimDB1 = 0;
                while (r1.next()) {
                    dimDB1++;
                }

                r1 = s.executeQuery("SELECT *\tFROM Chilean_Barra");
                BarrasDB = new String[dimDB1];
                RamasDB = new String[dimDB1];
                ProrratasDB = new double[dimDB1];
                PagoDB = new double[dimDB1];
                i = 0;
                // Columns are read by name (barra, rama, prorrata, pago), so the column order in
                // the table does not matter.
                while (r1.next()) {
                    BarrasDB[i] = r1.getString("barra");
                    RamasDB[i] = r1.getString("rama");
                    ProrratasDB[i] = r1.getDouble("prorrata");
                    PagoDB[i] = r1.getDouble("pago");
                    i++;
                }

                ResultSet r2 = s.executeQuery("SELECT rama\tFROM Chilean_Empresa");
                dimDB2 = 0;
                while (r2.next()) {
                    dimDB2++;
                }

                r2 = s.executeQuery("SELECT *\tFROM Chilean_Empresa");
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

                ResultSet r3 = s.executeQuery("SELECT rama\tFROM Chilean_Generador");
                dimDB3 = 0;
                while (r3.next()) {
                    dimDB3++;
                }

                r3 = s.executeQuery("SELECT *\tFROM Chilean_Generador");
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

                // The statement is closed before commit and close, and the result sets it produced
                // are released with it.
                s.close();

                conTPResDB.commit();
                conTPResDB.close();

            } catch (Exception MyExp) {
                // A failure is only printed and construction goes on; tables not yet reached keep
                // their dim at -1 and their arrays null.
                System.out.println("Error al Leer TPResDB " + MyExp);
                MyExp.printStackTrace();
            }

        }

        String titulo = "Prorrateo Total por Empresas [US$]";
        String titulo2 = "Prorrateo Total por Empresas [%]";
        int i = 0;
        // One slot per owner, in MySensi.NomOwner order: sliceValue collects pago totals and
        // sliceValue2 collects prorrata totals.
        double[] sliceValue = new double[MySensi.numallowner];
        double[] sliceValue2 = new double[MySensi.numallowner];
        for (i = 0; i < MySensi.numallowner; i++) {
            sliceValue[i] = 0.0;
            sliceValue2[i] = 0.0;
        }

        // This read happens whatever VisFromDB is, so the owner totals come from TPResDB even when
        // the rest of the window uses the in-memory matrices.
        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);

            Statement s = conTPResDB.createStatement();
            // Rows are summed per owner: for owner A with rows (prorrata 10, pago 100) and
            // (prorrata 5, pago 50), A's slots end at 150 and 15. A row whose empresa matches no
            // NomOwner entry adds nothing.
            ResultSet r = s.executeQuery("SELECT empresa,prorrata,pago\tFROM Chilean_Empresa   ORDER BY empresa");

            String OwnEste = "nada";

            while (r.next()) {

                OwnEste = r.getString("empresa");

                // The inner scan does not stop at the first match, so if a name appears twice in
                // NomOwner, both slots receive the row.
                for (i = 0; i < MySensi.numallowner; i++) {

                    if (MySensi.NomOwner[i].equals(OwnEste)) {

                        sliceValue[i] += r.getDouble("pago");
                        sliceValue2[i] += r.getDouble("prorrata");
                    }
                }
            }
            s.close();
            conTPResDB.commit();
            conTPResDB.close();

        } catch (Exception MyExp) {
            System.out.println("Error al Leer Base de Datos " + MyExp);
            MyExp.printStackTrace();
        }

        // The path is relative to the working directory. If the results folder is missing,
        // FileOutputStream throws, nothing is written, and the editor command below still runs on
        // the missing path.
        String file = "./results/PagosEmpresa.dat";
        i = 0;
        try {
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
            for (i = 0; i < MySensi.numallowner; i++) {
                // tot accumulates the pago totals of all owners for the TOTAL line.
                myPPrintStream.println("        " + TPChilean.strformat(MySensi.NomOwner[i], 15) + "            " + sliceValue[i]);
                tot += sliceValue[i];
            }
            myPPrintStream.println("        -------          ----------------");
            // The TOTAL line shows the owner count in the first column and the summed pago in the
            // second.
            myPPrintStream.println("TOTAL   " + TPChilean.numformat(MySensi.numallowner, 4) + "             " + TPChilean.numformat(tot, 10, 3));
            // closefile runs on both the normal and the failure path, so the streams are closed
            // before the editor command starts.
            closefile();
        } catch (Exception MyExp) {
            closefile();
        }
        // Runtime.exec starts the editor as a separate process and returns without waiting; if it
        // cannot start, the error is only printed.
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad " + file);
        } catch (Exception e) {
            System.out.println(e + ": error al abrir notepad");
        }

        // The two pie frames take the owner names with the pago totals and with the prorrata
        // totals respectively. Unlike in the Build* methods, no setVisible call follows, so
        // showing them is left to TPPieFrame.
        TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, MySensi.numallowner, MySensi.NomOwner, sliceValue);
        TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2, MySensi.numallowner, MySensi.NomOwner, sliceValue2);

    }

    /**
     * Escape performs the same teardown as closing the window; unlike Exit, it does not restore
     * the schematic colors or repaint the schematic panel.
     */
    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            dispose();
            try {
                MySensi.MyColorSpec.setVisible(false);
                MySensi.MyColorSpec.dispose();
            } catch (Exception MyExp) {
            }
            MySensi.MyTPChileanVisualFrame = null;
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Events from sources other than a Button are ignored. Buttons are matched by action command,
     * not by label.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        Object obj;
        String label;
        obj = ev.getSource();
        label = ev.getActionCommand();
        if (obj instanceof Button) {

            // Colors are restored before the frame goes away, so the schematic panel repaint at
            // the end draws the normal colors instead of the cost shading.
            if (label.equals("Exit")) {
                restorecolor();
                setVisible(false);
                dispose();
                try {
                    MySensi.MyColorSpec.setVisible(false);
                    MySensi.MyColorSpec.dispose();
                } catch (Exception MyExp) {
                }
                MySensi.MyTPChileanVisualFrame = null;
                DeepEdit.MySchematicPanel.repaint();

            } else if (label.equals("Show")) {
                // The painting changes the schematic components themselves, so the schematic panel
                // is repainted to show it, and the frame is repainted as well.
                visualizationgen(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
                DeepEdit.MySchematicPanel.repaint();
                repaint();
            } else if (label.equals("Showline")) {
                visualizationline(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
                DeepEdit.MySchematicPanel.repaint();
                repaint();
            } else if (label.equals("Showtrafo")) {
                if (MyChoicetrafo.getSelectedItem() != null) {
                    visualizationtrafo(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
                    DeepEdit.MySchematicPanel.repaint();
                    repaint();
                }
            } else if (label.equals("SelectBusbar")) {
                // Takes the first selected valid in-service generator in component order and
                // returns; if none is selected, the generator Choice keeps its current item.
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
            } else if (label.equals("SelectLine")) {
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
            } else if (label.equals("SelectTrafo")) {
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
            } else if (label.equals("MakeFileBus")) {

                // The report follows VisFromDB, but BuildGenBar queries TPResDB directly, so the
                // bar chart shows database values even when the report uses the in-memory
                // matrices.
                DoGenFile(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
                BuildGenBar(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());

            } else if (label.equals("MakeFileLine")) {
                // BuildBranPie also reads TPResDB directly; the line and transformer sections both
                // use it.
                DoLineFile(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
                BuildBranPie(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());

            } else if (label.equals("MakeFileTrafo")) {
                if (MyChoicetrafo.getSelectedItem() != null) {
                    DoTrafoFile(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
                    BuildBranPie(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
                }
            } else if (label.equals("SelectGenerator")) {
                // Moves the supplier Choice to the owner of the first selected valid in-service
                // ndb_inj component, which is cast to Generator to get getinv_owner.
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
            } else if (label.equals("Showsup")) {
                visualizationowner(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
                DeepEdit.MySchematicPanel.repaint();
                repaint();
            } else if (label.equals("MakeFileSup")) {
                DoOwnerFile(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
                BuildOwnerBar(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
            } else if (label.equals("pick")) {
                // A fresh Vector is handed to the dialog, so an earlier group is dropped even when
                // the new pick adds nothing.
                lista = new Vector();
                TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this, MySensi.ActSchematic, lista);
                MyTPUnitsSelectionDialog.setVisible(true);
                if (lista.size() == 0) {
                    System.out.println("WARNING: No generators were selected");
                }
            } else if (label.equals("Paint Network")) {
                // Painting and reporting for the group need at least one picked unit; an empty
                // lista only prints a warning.
                if (lista.size() > 0) {
                    visualizationunits(lista);
                    DeepEdit.MySchematicPanel.repaint();
                    repaint();
                } else {
                    System.out.println("WARNING: No generators were selected");
                }
            } else if (label.equals("MakeFileGroup")) {
                // The report and the bar chart each re-read the group's values through
                // ReadUnitsSens or ReadUnitsSensDB, and the pie reads the payments itself.
                if (lista.size() > 0) {
                    DoUnitsFile(lista);
                    BuildUnitsBar(lista);
                    BuildUnitsPie(lista);
                } else {
                    System.out.println("WARNING: No generators were selected");
                }
            }
        }
    }

    /**
     * Paints the schematic for one busbar. Lines and transformers are shaded by the busbar's value
     * for that branch, and the busbar named nombre turns red. For the generator criteria,
     * generators whose getcon2 equals nombre also turn red. counterB walks the branches in
     * component order, the same order sensi was filled in.
     */
    public void visualization(String nombre, String modelo) {

        FileInputStream os1 = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        int counterL = 0, counterT = 0, counterB = 0;

        // The source is chosen on every call, so sensi is refilled for nombre before any painting.
        if (VisFromDB == false) {
            ReadSens(nombre, modelo);
        } else {
            ReadSensDB(nombre, modelo);
        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;

                // These color settings are written through the class name, so they are shared by
                // all ndb_comp objects rather than set per component; assigning them inside the
                // loop repeats the same values.
                ndb_comp.CaptionColor = Color.gray;
                ndb_comp.TextColor1 = Color.gray;
                ndb_comp.TextColor2 = Color.gray;
                ndb_comp.TextColor3 = Color.gray;
                ndb_comp.Color1 = Color.darkGray;
                ndb_comp.Color2 = Color.darkGray;
                ndb_comp.Color3 = Color.darkGray;

                if (TempComponent instanceof Line) {

                    // lw grows by one per 10 units of value, truncated: 0 gives 1, 9.9 gives 1 and
                    // 37.5 gives 4. floatToColor uses the same bucketing to choose the shade.
                    Tempndb.lw = (int) (sensi[counterB] / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                    counterB++;
                    counterL++;
                } else if (TempComponent instanceof Busbar) {
                    if (TempComponent.getName().equals(nombre)) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else if (TempComponent instanceof Trafo) {
                    Tempndb.lw = (int) (sensi[counterB] / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                    counterT++;
                    counterB++;
                } else if (TempComponent instanceof Generator) {
                    // Generators are marked only for the two generator criteria; under a load
                    // criterion they stay dark gray and loads are marked instead.
                    if (modelo.equals("GSDF (Generators)") || modelo.equals("Chilean (Generators)")) {
                        TempGenerator = (Generator) TempComponent;
                        if (TempGenerator.getcon2().equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else if (TempComponent instanceof Load) {
                    if (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) {
                        TempLoad = (Load) TempComponent;
                        if (TempLoad.getcon2().equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                }
            }
        }
    }

    /**
     * Same painting as visualization, but the values come from gsensi for one generator, and the
     * red busbar is the one that generator connects to.
     */
    public void visualizationgen(String nombre, String modelo) {

        FileInputStream os1 = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        int counterL = 0, counterT = 0, counterB = 0;

        if (VisFromDB == false) {
            ReadGenSens(nombre, modelo);
        } else {
            ReadGenSensDB(nombre, modelo);
        }

        // busbar the selected generator is connected to
        String nombreb = "na";
        // The search stops at the first valid in-service generator with this name; if none
        // matches, nombreb keeps its initial text and normally no busbar turns red.
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Generator) {
                    TempGenerator = (Generator) TempComponent;
                    if (TempGenerator.getName().equals(nombre)) {
                        nombreb = TempGenerator.getcon2();
                        break;
                    }
                }
            }
        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;

                ndb_comp.CaptionColor = Color.gray;
                ndb_comp.TextColor1 = Color.gray;
                ndb_comp.TextColor2 = Color.gray;
                ndb_comp.TextColor3 = Color.gray;
                ndb_comp.Color1 = Color.darkGray;
                ndb_comp.Color2 = Color.darkGray;
                ndb_comp.Color3 = Color.darkGray;

                if (TempComponent instanceof Line) {

                    // gsensi has numallbran entries because ReadGenSens and ReadGenSensDB both
                    // allocate it that way before this loop.
                    Tempndb.lw = (int) (gsensi[counterB] / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
                    counterB++;
                    counterL++;
                } else if (TempComponent instanceof Busbar) {
                    if (TempComponent.getName().equals(nombreb)) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else if (TempComponent instanceof Trafo) {
                    Tempndb.lw = (int) (gsensi[counterB] / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
                    counterT++;
                    counterB++;
                } else if (TempComponent instanceof Generator) {
                    if (modelo.equals("GSDF (Generators)") || modelo.equals("Chilean (Generators)")) {
                        TempGenerator = (Generator) TempComponent;
                        // The generator is matched by its own name, whereas the busbar search
                        // above yields its connection point.
                        if (TempGenerator.getName().equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else if (TempComponent instanceof Load) {
                    if (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) {
                        TempLoad = (Load) TempComponent;
                        if (TempLoad.getcon2().equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        } else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                }
            }
        }
    }

    /**
     * Highlights who pays for one line. The first pass resets every component to dark gray with lw
     * 1 and remembers the line named nombre. The second pass asks visualization(nombre, busbar,
     * modelo) for each busbar's value on that line, then shades the busbar and the generators on
     * it by that value. The sum acum decides between red and dark gray for the line. nombre must
     * name a valid in-service line, or BTempLine stays null and the lw assignment below throws
     * NullPointerException.
     */
    public void visualizationline(String nombre, String modelo) {

        Line BTempLine = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        double acum = 0.0, anteil = 0.0;
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;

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
                    if (TempComponent.getName().equals(nombre)) {
                        BTempLine = (Line) TempComponent;
                    }
                }
            }
        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;
                if (TempComponent instanceof Busbar) {
                    // Each call refills sensi for that busbar, so the method reads one full column
                    // per busbar and per generator; afterwards sensi holds the column of the last
                    // one read.
                    anteil = visualization(nombre, TempComponent.getName(), modelo);
                    acum += anteil;
                    Tempndb.setAlternatekv_Color(floatToColor(anteil));
                }

                if (TempComponent instanceof Generator) {
                    if (modelo.equals("GSDF (Generators)") || modelo.equals("Chilean (Generators)")) {
                        TempGenerator = (Generator) TempComponent;
                        // A generator takes the value of the busbar it is connected to, so all
                        // generators on one busbar share a shade.
                        anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
                        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                    }
                }

                if (TempComponent instanceof Load) {
                    if (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) {
                        TempLoad = (Load) TempComponent;
                        anteil = visualization(nombre, TempLoad.getcon2(), modelo);
                        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                    }
                }
            }
        }
        // acum is exactly zero when no busbar has a nonzero value for this line, for example when
        // the line is not found in the results.
        if (acum == 0.0) {
            System.out.println("WARNING: Line " + nombre + " is not paid.");
        }
        // The chosen line gets lw 5, against the lw 1 given to everything in the first pass.
        BTempLine.lw = 5;

        if (acum == 0.0) {
            BTempLine.setAlternatekv_Color(Color.darkGray);
        } else {
            BTempLine.setAlternatekv_Color(Color.red);
        }
    }

    /**
     * Transformer counterpart of visualizationline, with the same two passes and the same rule for
     * red or dark gray. nombre must name a valid in-service transformer, or BTempTrafo stays null
     * and the lw assignment throws.
     */
    public void visualizationtrafo(String nombre, String modelo) {
        Trafo BTempTrafo = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        double acum = 0.0, anteil = 0.0;
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;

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

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;
                if (TempComponent instanceof Busbar) {
                    anteil = visualization(nombre, TempComponent.getName(), modelo);
                    acum += anteil;
                    Tempndb.setAlternatekv_Color(floatToColor(anteil));
                }

                if (TempComponent instanceof Generator) {
                    if (modelo.equals("GSDF (Generators)") || modelo.equals("Chilean (Generators)")) {
                        TempGenerator = (Generator) TempComponent;
                        anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
                        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                    }
                }

                if (TempComponent instanceof Load) {
                    if (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) {
                        TempLoad = (Load) TempComponent;
                        anteil = visualization(nombre, TempLoad.getcon2(), modelo);
                        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                    }
                }
            }
        }
        // Comparing with int 0 widens it to 0.0, so this test agrees with the one below.
        if (acum == 0) {
            System.out.println("WARNING: Trafo " + nombre + " is not paid.");
        }

        BTempTrafo.lw = 5;

        if (acum == 0.0) {
            BTempTrafo.setAlternatekv_Color(Color.darkGray);
        } else {
            BTempTrafo.setAlternatekv_Color(Color.red);
        }
    }

    /**
     * Returns the value that busbar nombre carries for branch nombran. It reloads sensi for
     * nombre, then counts lines and transformers in component order until the name matches: with
     * branches L1, T1, L2, nombran L2 is position 2 and sensi[2] is returned. An unknown branch
     * prints a message and yields 0.0.
     */
    public double visualization(String nombran, String nombre, String modelo) {

        FileInputStream os1 = null;
        int counterL = 0, counterT = 0, counterB = 0;
        comp TempComponent = null;
        ndb_comp Tempndb = null;

        if (VisFromDB == false) {
            ReadSens(nombre, modelo);
        } else {
            ReadSensDB(nombre, modelo);
        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);

            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                Tempndb = (ndb_comp) TempComponent;

                if (TempComponent instanceof Line) {

                    // If a line and a transformer share a name, the first one in component order
                    // decides the result.
                    if (TempComponent.getName().equals(nombran)) {
                        return (sensi[counterB]);
                    }
                    counterL++;
                    counterB++;
                } else if (TempComponent instanceof Trafo) {
                    if (TempComponent.getName().equals(nombran)) {
                        return (sensi[counterB]);
                    }
                    counterT++;
                    counterB++;
                }
            }
        }
        System.out.println("Not found: " + nombre + ", " + nombran);
        return 0.0;
    }

    /**
     * Shades lines and transformers by the owner's values in osensi, and turns red the busbars and
     * generators that belong to that owner. The first walk fills one slot per ndb_inj component:
     * the busbar and name when the owner matches, the string "false" otherwise. The second walk
     * paints from those slots.
     */
    public void visualizationowner(String owner, String modelo) {
        if (VisFromDB == false) {
            ReadOwnerSens(owner, modelo);
        } else {
            ReadOwnerSensDB(owner, modelo);
        }

        FileInputStream os1 = null;
        int counterL = 0, counterT = 0, counterB = 0, counterG = 0, i = 0, j = 0, k = 0, h = 0;
        double AcumLine = 0.0, AcumTrafo = 0.0;
        // These locals are sized by numallgen and indexed by a counter over ndb_inj components;
        // the local NomGen shadows the field of the same name.
        boolean[] OwnGen = new boolean[MySensi.numallgen];
        String[] NomGen = new String[MySensi.numallgen];
        String[] BusGen = new String[MySensi.numallgen];
        double[] Gen = new double[MySensi.numallgen];

        Generator TempGenerator = null;
        Load TempLoad = null;
        Line TempLine = null;
        Trafo TempTrafo = null;
        Busbar TempBusbar = null;

        comp TempComponent;

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj) {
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
                    Gen[counterG] = 0.00;
                }
                counterG++;
            }
        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;

                ndb_comp.CaptionColor = Color.gray;
                ndb_comp.TextColor1 = Color.gray;
                ndb_comp.TextColor2 = Color.gray;
                ndb_comp.TextColor3 = Color.gray;
                ndb_comp.Color1 = Color.darkGray;
                ndb_comp.Color2 = Color.darkGray;
                ndb_comp.Color3 = Color.darkGray;

                if (TempComponent instanceof Line) {
                    TempLine = (Line) TempComponent;

                    // Reset and then one addition, so AcumLine equals osensi[counterB]; lw and
                    // color follow the same bucketing as in visualization.
                    AcumLine = 0.00;
                    AcumLine += osensi[counterB];
                    Tempndb.lw = (int) (AcumLine / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                    counterB++;
                    counterL++;
                } else if (TempComponent instanceof Busbar) {
                    TempBusbar = (Busbar) TempComponent;
                    int auxi = 0;
                    // A busbar turns red when at least one owned generator connects to it; the
                    // loop counts matches, but only a count above zero matters.
                    for (i = 0; i < MySensi.numallgen; i++) {
                        if (TempBusbar.getName().equals(BusGen[i])) {
                            auxi++;
                        }
                    }

                    if (auxi > 0) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else if (TempComponent instanceof Trafo) {
                    TempTrafo = (Trafo) TempComponent;

                    AcumTrafo = 0.00;
                    AcumTrafo += osensi[counterB];
                    Tempndb.lw = (int) (AcumTrafo / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                    counterT++;
                    counterB++;
                } else if (TempComponent instanceof Generator) {

                    // Under a generator criterion a generator starts dark gray and turns red when
                    // its name is among the owned ones.
                    if (modelo.equals("GSDF (Generators)") || modelo.equals("Chilean (Generators)")) {
                        TempGenerator = (Generator) TempComponent;
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);

                        int auxii = 0;
                        for (i = 0; i < MySensi.numallgen; i++) {
                            if (NomGen[i].equals(TempGenerator.getName())) {
                                auxii++;
                            }
                        }

                        if (auxii > 0) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        }
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                }
            }
        }
    }

    /**
     * Same scheme as visualizationowner, but for the picked units in lis: usensi drives the branch
     * shading, and the busbars and generators of the picked units turn red. There is no criterion
     * here, so generators are marked whatever the criterion Choices show.
     */
    public void visualizationunits(Vector lis) {

        if (VisFromDB == false) {
            ReadUnitsSens(lis);
        } else {
            ReadUnitsSensDB(lis);
        }

        FileInputStream os1 = null;
        int counterL = 0, counterT = 0, counterB = 0, counterG = 0, i = 0, j = 0, k = 0, h = 0;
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

        comp TempComponent;
        String auxs = "na";

        // Slots start as unpicked filler, so generators that are not in lis keep the string
        // "false" and a zero output.
        for (i = 0; i < MySensi.numallgen; i++) {
            LisGen[i] = false;
            BusGen[i] = "false";
            NomGen[i] = "false";
            Gen[i] = 0.00;
        }

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);

            // Slots are counted over Generator components here, while visualizationowner counts
            // ndb_inj; the slot index is the generator's position among valid in-service
            // generators.
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Generator) {
                TempGenerator = (Generator) TempComponent;

                // Each schematic generator is compared by name with every picked one, and a line
                // is printed for each match.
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

        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                ndb_comp Tempndb = (ndb_comp) TempComponent;

                ndb_comp.CaptionColor = Color.gray;
                ndb_comp.TextColor1 = Color.gray;
                ndb_comp.TextColor2 = Color.gray;
                ndb_comp.TextColor3 = Color.gray;
                ndb_comp.Color1 = Color.darkGray;
                ndb_comp.Color2 = Color.darkGray;
                ndb_comp.Color3 = Color.darkGray;

                if (TempComponent instanceof Line) {
                    TempLine = (Line) TempComponent;

                    AcumLine = 0.00;
                    // usensi holds the group sum for the branch, so the shading shows the combined
                    // share of all picked units.
                    AcumLine += usensi[counterB];
                    Tempndb.lw = (int) (AcumLine / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                    counterB++;
                    counterL++;
                } else if (TempComponent instanceof Busbar) {

                    TempBusbar = (Busbar) TempComponent;
                    int auxi = 0;
                    for (i = 0; i < MySensi.numallgen; i++) {
                        if (TempBusbar.getName().equals(BusGen[i])) {
                            auxi++;
                        }
                    }

                    if (auxi > 0) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    } else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                } else if (TempComponent instanceof Trafo) {
                    TempTrafo = (Trafo) TempComponent;

                    AcumTrafo = 0.00;
                    AcumTrafo += usensi[counterB];
                    Tempndb.lw = (int) (AcumTrafo / 10.00 + 1.00);
                    Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                    counterT++;
                    counterB++;
                } else if (TempComponent instanceof Generator) {

                    TempGenerator = (Generator) TempComponent;
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);

                    int auxii = 0;
                    for (i = 0; i < MySensi.numallgen; i++) {
                        if (NomGen[i].equals(TempGenerator.getName())) {
                            auxii++;
                        }
                    }

                    if (auxii > 0) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    }
                } else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                }
            }
        }
    }

    /**
     * Calls DeepEdit.MySchematic.restoreColor; the Exit handler runs it before disposing the
     * frame.
     */
    private void restorecolor() {
        DeepEdit.MySchematic.restoreColor();
    }

    /**
     * Fills gsensi and gsensi2 for generator gen from the Chilean_Generador rows loaded in the
     * constructor. Each row for gen goes to the NomBra position whose name equals its rama. A rama
     * not in NomBra is dropped, and a later row for the same branch overwrites an earlier one.
     * With NomBra {L1, T1, L2} and one row (rama L2, prorrata 12, pago 300), gsensi becomes {0, 0,
     * 12} and gsensi2 {0, 0, 300}.
     */
    public void ReadGenSensDB(String gen, String criteria) {

        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int i = 0, j = 0, k = 0;

        // The arrays are replaced, not cleared, and start at zero; a criterion other than Chilean
        // (Generators) leaves them at zero.
        gsensi = new double[nb];
        gsensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            gsensi[i] = 0;
            gsensi2[i] = 0;
        }
        if (criteria.equals("Chilean (Generators)")) {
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
     * Copies column esteGen of the TPChilean matrices PUnits and PagoUnits, which are indexed
     * [branch][generator]. The index comes from MySensi.NomGen, the model's own list, not this
     * frame's NomGen field. An unknown name prints a message and falls back to index 0, so the
     * first generator's values are shown.
     */
    public void ReadGenSens(String gen, String criteria) {

        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int i = 0, j = 0;

        gsensi = new double[nb];
        gsensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            gsensi[i] = 0;
            gsensi2[i] = 0;
        }

        int esteGen = -1;

        for (i = 0; i < MySensi.numallgen; i++) {
            if (MySensi.NomGen[i].equals(gen)) {
                esteGen = i;
                break;
            }
        }
        if (esteGen == -1) {
            System.out.println("Generator not Founded");
            esteGen = 0;
        }

        if (criteria.equals("Chilean (Generators)")) {
            for (i = 0; i < nb; i++) {
                gsensi[i] = MySensi.PUnits[i][esteGen];
                gsensi2[i] = MySensi.PagoUnits[i][esteGen];
            }
        }

    }

    /**
     * Fills sensi and sensi2 for busbar barra from the Chilean_Barra rows loaded in the
     * constructor, matching each row's rama to a NomBra position. As in ReadGenSensDB, unmatched
     * branches are dropped and later duplicates overwrite earlier ones.
     */
    public void ReadSensDB(String barra, String criteria) {

        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int i = 0, j = 0, k = 0;

        sensi = new double[nb];
        sensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            sensi[i] = 0;
            sensi2[i] = 0;
        }

        MySensi.numbusALL(barra);

        if (criteria.equals("Chilean (Generators)")) {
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
     * Copies column jnumbus of Prorrateo and PagoBarra, indexed [branch][busbar], where jnumbus is
     * the busbar position that MySensi.numbusALL returns for barra.
     */
    public void ReadSens(String barra, String criteria) {

        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int i = 0, j = 0;

        sensi = new double[nb];
        sensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            sensi[i] = 0;
            sensi2[i] = 0;
        }
        int jnumbus = MySensi.numbusALL(barra);

        if (criteria.equals("Chilean (Generators)")) {
            for (i = 0; i < nb; i++) {
                sensi[i] = MySensi.Prorrateo[i][jnumbus];
                sensi2[i] = (MySensi.PagoBarra[i][jnumbus]);
            }
        }

    }

    /**
     * For each branch, sums the PUnits and PagoUnits entries of every picked generator. If picked
     * G1 and G2 carry 10 and 5 on branch L1, usensi at L1 is 15. The break stops at the first
     * NomGen entry with that name, and a generator listed twice in lis is counted twice.
     */
    public void ReadUnitsSens(Vector lis) {

        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int no = MySensi.numallowner;
        int i = 0, j = 0, k = 0;
        String as = "na";

        usensi = new double[nb];
        usensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            usensi[i] = 0;
            usensi2[i] = 0;
        }

        for (i = 0; i < nb; i++) {
            for (j = 0; j < lis.size(); j++) {
                as = ((Generator) lis.elementAt(j)).getName();
                for (k = 0; k < MySensi.numallgen; k++) {
                    if (MySensi.NomGen[k].equals(as)) {
                        usensi[i] += MySensi.PUnits[i][k];
                        usensi2[i] += MySensi.PagoUnits[i][k];
                        break;
                    }
                }
            }
        }

    }

    /**
     * Database version of ReadUnitsSens: for each picked unit and each branch it adds the first
     * Chilean_Generador row whose generador and rama match. Branch names come from MySensi.NomBra
     * here, while the other DB readers use this frame's NomBra, so the two lists must have the
     * same order for the positions to line up.
     */
    public void ReadUnitsSensDB(Vector lis) {

        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int no = MySensi.numallowner;
        int i = 0, j = 0, k = 0;
        String as = "na";

        usensi = new double[nb];
        usensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            usensi[i] = 0;
            usensi2[i] = 0;
        }

        for (j = 0; j < lis.size(); j++) {
            as = ((Generator) lis.elementAt(j)).getName();
            for (i = 0; i < nb; i++) {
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
     * Copies column jowner of OProrrateo and PagoOwner, indexed [branch][owner]. The scan does not
     * break, so if an owner name appears twice the last index wins. If no name matches, jowner
     * stays -1 after the message, and under the Chilean criterion the first matrix read throws
     * ArrayIndexOutOfBoundsException.
     */
    public void ReadOwnerSens(String owner, String criteria) {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int no = MySensi.numallowner;
        int i = 0, j = 0;

        osensi = new double[nb];
        osensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            osensi[i] = 0;
            osensi2[i] = 0;
        }
        int jowner = -1;
        for (i = 0; i < no; i++) {
            if (MySensi.NomOwner[i].equals(owner)) {
                jowner = i;
            }
        }
        if (jowner == -1) {
            System.out.println(" Serious Problems... You should call your provider");
        }

        if (criteria.equals("Chilean (Generators)")) {
            for (i = 0; i < nb; i++) {
                osensi[i] = MySensi.OProrrateo[i][jowner];
                osensi2[i] = MySensi.PagoOwner[i][jowner];
            }
        }
    }

    /**
     * Fills osensi and osensi2 from the Chilean_Empresa rows of this owner, placing each at the
     * NomBra position of its rama; unmatched rama values are dropped and a later row for the same
     * branch overwrites an earlier one.
     */
    public void ReadOwnerSensDB(String owner, String criteria) {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin;
        int nt = MySensi.numalltrafo;
        int no = MySensi.numallowner;
        int i = 0, j = 0, k = 0;

        osensi = new double[nb];
        osensi2 = new double[nb];
        for (i = 0; i < nb; i++) {
            osensi[i] = 0;
            osensi2[i] = 0;
        }

        if (criteria.equals("Chilean (Generators)")) {
            for (k = 0; k < dimDB2; k++) {
                if (owner.equals(EmpresasDB[k])) {
                    for (i = 0; i < nb; i++) {
                        if (ERamasDB[k].equals(NomBra[i])) {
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
     * Writes one busbar's branch table to a file named after the method; for example, metodo
     * Chilean (Generators) gives ./results/BusChilean (Generators).dat. It then starts the editor
     * on that file. The file is opened before the values are read, so a read failure leaves an
     * empty or partial file, which the catch closes.
     */
    public void DoBusFile(String barra, String metodo) {
        String file = "./results/Bus" + metodo + ".dat";
        int i = 0;
        try {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            if (VisFromDB == false) {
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
                // Only values above 0.000001 are listed, which drops zero and negative entries.
                if (sensi[i] > 0.000001) {
                    myPPrintStream.println("        " + TPChilean.strformat(NomBra[i], 15) + "        " + TPChilean.numformat(sensi[i], 10, 3) + "        " + sensi2[i]);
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
     * Generator version of DoBusFile; it reads gsensi through ReadGenSens or ReadGenSensDB.
     */
    public void DoGenFile(String gen, String metodo) {
        String file = "./results/Generator" + metodo + ".dat";
        int i = 0;
        try {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            if (VisFromDB == false) {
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
                // The filter here is gsensi != 0, so negative values are listed, unlike the
                // positive thresholds used in the bus, owner and unit reports.
                if (gsensi[i] != 0) {
                    myPPrintStream.println("        " + TPChilean.strformat(NomBra[i], 15) + "        " + TPChilean.numformat(gsensi[i], 10, 3) + "        " + gsensi2[i]);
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
     * Writes which busbars pay for line linea. For each busbar it reloads sensi and reads the
     * value at the line's branch position. The first loop sums the sensi2 values, and the second
     * prints the busbars whose share is above 0.000001, so every busbar is read twice.
     */
    public void DoLineFile(String linea, String metodo) {
        String file = "./results/Line" + metodo + ".dat";
        int i = 0;
        try {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            comp TempComponent;
            // actual is the position of the named line among valid, in-service lines and trafos,
            // in the same order as NomBra. It is
            // used as an index into branch-ordered arrays. It stays -1 if the name is not found,
            // which makes the first array read throw.
            int actual = -1;
            int cuenta = 0;
            for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getvalid() && TempComponent.getinservice()) {
                    if (TempComponent instanceof Line || TempComponent instanceof Trafo) {
                        if (TempComponent instanceof Line && TempComponent.getName().equals(linea)) {
                            actual = cuenta;
                        }
                        cuenta++;
                    }
                }
            }
            double auxAVNR = 0.0;
            for (i = 0; i < MySensi.numallnod; i++) {
                if (VisFromDB == false) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }
                // auxAVNR adds this branch's sensi2 over all busbars; with busbars paying 40 and
                // 60 it ends at 100, and it is printed as the amount considered, next to the
                // model's AVNR_COyM for the branch.
                auxAVNR += sensi2[actual];
            }
            myPPrintStream.println("\t\t\t*************************************************************");
            myPPrintStream.println(" \t\t\t Prorrateos L\u00ednea                : " + linea);
            myPPrintStream.println(" \t\t\t M\u00e9todo                          : " + metodo);
            // AVNR_COyM is read at the branch position, so that model array must follow the same
            // line-and-transformer order.
            myPPrintStream.println(" \t\t\t AVNR+COyM             [US$/a\u00f1o] : " + TPChilean.numformat(MySensi.AVNR_COyM[actual], 15, 7));
            myPPrintStream.println(" \t\t\t AVNR+COyM considerado [US$]     : " + TPChilean.numformat(auxAVNR, 15, 7));
            myPPrintStream.println(" \t\t\t*************************************************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
            myPPrintStream.println("        ------------\t\t-------------\t\t----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallnod; i++) {

                if (VisFromDB == false) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }

                if (sensi[actual] > 0.000001) {
                    myPPrintStream.println("        " + TPChilean.strformat(NomNod[i], 15) + "        " + TPChilean.numformat(sensi[actual], 10, 3) + "           " + sensi2[actual]);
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
     * Transformer version of DoLineFile, with the same two busbar loops.
     */
    public void DoTrafoFile(String trafo, String metodo) {
        String file = "./results/Trafo" + metodo + ".dat";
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
                    // Here the position counts valid in-service ndb_branch components and matches
                    // the name without a type test; to index sensi correctly, this count must give
                    // the same positions as NomBra.
                    if (TempComponent instanceof ndb_branch) {
                        if (TempComponent.getName().equals(trafo)) {
                            actual = cuenta;
                        }
                        cuenta++;
                    }
                }
            }
            double auxAVNR = 0.0;
            for (i = 0; i < MySensi.numallnod; i++) {
                if (VisFromDB == false) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }
                auxAVNR += sensi2[actual];
            }
            myPPrintStream.println("\t*************************************************************");
            myPPrintStream.println(" \t Prorrateos Trafo                : " + trafo);
            myPPrintStream.println(" \t M\u00e9todo                          : " + metodo);
            myPPrintStream.println(" \t AVNR+COyM             [US$/a\u00f1o] : " + TPChilean.numformat(MySensi.AVNR_COyM[actual], 15, 7));
            myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + TPChilean.numformat(auxAVNR, 15, 7));
            myPPrintStream.println(" \t*************************************************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
            myPPrintStream.println("        ------------\t\t-------------\t\t----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallnod; i++) {
                if (VisFromDB == false) {
                    ReadSens(NomNod[i], metodo);
                } else {
                    ReadSensDB(NomNod[i], metodo);
                }
                // Any nonzero share is printed, negative ones included, while the line report uses
                // a positive threshold.
                if (sensi[actual] != 0.000000) {
                    myPPrintStream.println("        " + TPChilean.strformat(NomNod[i], 15) + "        " + TPChilean.numformat(sensi[actual], 10, 3) + "           " + sensi2[actual]);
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
     * Reads osensi first and opens the file afterwards, so a read failure creates no file. If that
     * happens before any report was written, myPPrintStream is still null, and closefile catches
     * and prints the resulting exception. The editor is started in either case.
     */
    public void DoOwnerFile(String owner, String metodo) {
        String file = "./results/Owner" + metodo + ".dat";
        int i = 0;
        try {
            if (VisFromDB == false) {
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
                // The threshold here is 0.00001, ten times the one in the bus and line reports.
                if (osensi[i] > 0.00001) {
                    myPPrintStream.println("        " + TPChilean.strformat(NomBra[i], 15) + "        " + TPChilean.numformat(osensi[i], 10, 3) + "        " + osensi2[i]);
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
     * Lists the picked generator names, then the branches where the group sum usensi is above
     * 0.00001, each with its usensi2 figure. Like DoOwnerFile, it reads before opening the file.
     */
    public void DoUnitsFile(Vector lis) {
        String file = "./results/UnitsChilean.dat";
        int i = 0;
        try {
            if (VisFromDB == false) {
                ReadUnitsSens(lis);
            } else {
                ReadUnitsSensDB(lis);
            }
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            FileInputStream os1 = null;

            myPPrintStream.println("\t\t\t********************");
            myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
            myPPrintStream.println(" \t\t\t    M\u00e9todo  Chilean");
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
                    myPPrintStream.println("        " + TPChilean.strformat(NomBra[i], 15) + "        " + TPChilean.numformat(usensi[i], 10, 3) + "        " + usensi2[i]);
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
     * Maps a value to a color in bands of 10, using elec = (int)(f / 10 + 1). For f = 25, elec is
     * 3 and the color is green; 85 gives 9 and the custom RGB color. Both 95 (elec 10) and 105
     * (elec 11) give red, and 110 or more gives black. Any f up to 1.0, negatives included, is
     * forced to dark gray by the last test, so the white band covers only values above 1 and below
     * 10.
     */
    public Color floatToColor(double f) {

        // A huge f saturates the int cast at Integer.MAX_VALUE and ends black; NaN casts to 0 and
        // stays dark gray.
        int elec = (int) (f / 10.00 + 1.00);

        Color acolor;
        acolor = Color.darkGray;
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
                acolor = new Color(204, 136, 0);
                break;
            case 10:
                acolor = Color.red;
                break;
            default:
                break;
        }
        // This test holds only for elec 11, so 100 <= f < 110 is red like the case 10 band, 90 <=
        // f < 100.
        if (elec > 10 && elec <= 11) {
            acolor = Color.red;
        }
        if (elec > 11) {
            acolor = Color.black;
        }
        // This test is applied last, so it overrides every band above.
        if (f <= 1.00) {
            acolor = Color.darkGray;
        }
        return (acolor);
    }

    /**
     * Opens two pie frames for the branch: one for the busbars and one for the owners that pay it,
     * built from the prorrata column of Chilean_Barra and Chilean_Empresa. Each table is queried
     * twice with the same parameter, once to count rows and size the arrays and once to fill them.
     */
    public void BuildBranPie(String branch, String metodo) {

        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            int i = 0;

            // The branch name is bound as a parameter, so names containing quotes need no escaping
            // in the SQL.
            PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Chilean_Barra   WHERE rama = ?");
            s.setString(1, branch);
            ResultSet r1 = s.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            // Closing the statement also closes its result set before the variable s is reused for
            // the next query.
            s.close();

            s = conTPResDB.prepareStatement("SELECT barra,prorrata\tFROM Chilean_Barra   WHERE rama = ?");
            s.setString(1, branch);
            r1 = s.executeQuery();
            String[] sliceName1 = new String[dim1];
            double[] sliceValue1 = new double[dim1];
            i = 0;
            while (r1.next()) {
                sliceName1[i] = r1.getString("barra");
                sliceValue1[i] = r1.getDouble("prorrata");
                i++;
            }
            s.close();
            String titulo1 = "Barras Pagan Rama " + branch;
            TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1, dim1, sliceName1, sliceValue1);
            MyTPPieFrame1.setVisible(true);

            s = conTPResDB.prepareStatement("SELECT rama\tFROM Chilean_Empresa   WHERE rama = ?");
            s.setString(1, branch);
            ResultSet r2 = s.executeQuery();
            int dim2 = 0;
            while (r2.next()) {
                dim2++;
            }
            s.close();

            s = conTPResDB.prepareStatement("SELECT empresa,prorrata\tFROM Chilean_Empresa   WHERE rama = ?");
            s.setString(1, branch);
            r2 = s.executeQuery();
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

            s.close();

            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception MyExp) {
            System.out.println("Error al Leer TPResDB " + MyExp);
            MyExp.printStackTrace();
        }

    }

    /**
     * Bar chart of the branches that busbar barra pays into, from the Chilean_Barra rows with that
     * barra; the rows are counted first to size the arrays, then rama and prorrata are filled in.
     */
    public void BuildBusBar(String barra, String metodo) {

        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            int i = 0;

            PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Chilean_Barra   WHERE barra = ?");
            s.setString(1, barra);
            ResultSet r1 = s.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            s.close();

            s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Chilean_Barra   WHERE barra = ?");
            s.setString(1, barra);
            r1 = s.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];
            i = 0;
            while (r1.next()) {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }
            String titulo1 = "Barra " + barra + " Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
            MyTPBarFrame1.setVisible(true);

            s.close();

            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception MyExp) {
            System.out.println("Error al Leer TPResDB " + MyExp);
            MyExp.printStackTrace();
        }

    }

    /**
     * Bar chart of the branches generator gen pays into, from Chilean_Generador. It uses the same
     * count-then-fill pattern, except that the count query selects generador instead of rama.
     */
    public void BuildGenBar(String gen, String metodo) {

        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            int i = 0;

            PreparedStatement s = conTPResDB.prepareStatement("SELECT generador\tFROM Chilean_Generador   WHERE generador = ?");
            s.setString(1, gen);
            ResultSet r1 = s.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            s.close();

            s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Chilean_Generador   WHERE generador = ?");
            s.setString(1, gen);
            r1 = s.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];
            i = 0;
            while (r1.next()) {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }
            String titulo1 = "Generador " + gen + " Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
            MyTPBarFrame1.setVisible(true);

            s.close();

            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception MyExp) {
            System.out.println("Error al Leer TPResDB " + MyExp);
            MyExp.printStackTrace();
        }

    }

    /**
     * Bar chart of the branches the owner pays into, from the Chilean_Empresa rows whose empresa
     * matches.
     */
    public void BuildOwnerBar(String owner, String metodo) {

        try {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            int i = 0;

            PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Chilean_Empresa   WHERE empresa = ?");
            s.setString(1, owner);
            ResultSet r1 = s.executeQuery();
            int dim1 = 0;
            while (r1.next()) {
                dim1++;
            }
            s.close();

            s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Chilean_Empresa   WHERE empresa = ?");
            s.setString(1, owner);
            r1 = s.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];
            i = 0;
            while (r1.next()) {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }
            String titulo1 = "Empresa " + owner + " Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
            MyTPBarFrame1.setVisible(true);

            s.close();

            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception MyExp) {
            System.out.println("Error al Leer TPResDB " + MyExp);
            MyExp.printStackTrace();
        }

    }

    /**
     * Builds one bar per picked unit, named after the generator. The values start at zero, as new
     * double arrays do in Java, and are summed from usensi2, which is refreshed just before.
     */
    public void BuildUnitsBar(Vector lis) {

        int i = 0, j = 0, k = 0;
        int dim = lis.size();
        String titulo = "Pagos Totales de Unidades Seleccionadas";
        String[] barName = new String[dim];
        double[] barValue = new double[dim];

        // The test is written the other way round from the other dispatchers, but it picks the
        // same source for the same VisFromDB.
        if (VisFromDB == true) {
            ReadUnitsSensDB(lis);
        } else {
            ReadUnitsSens(lis);
        }

        for (i = 0; i < dim; i++) {
            barName[i] = ((Generator) lis.elementAt(i)).getName();
            for (j = 0; j < MySensi.numallbran; j++) {
                barValue[i] += usensi2[j];
            }
        }

        TPBarFrame MyTPBarFrame = new TPBarFrame(titulo, dim, barName, barValue);
        MyTPBarFrame.setVisible(true);

    }

    /**
     * Two-slice pie of the group's pago total against the rest. For each picked unit, the loop
     * adds that unit's payments to slice 0 and also adds the grand total of all payments. In the
     * database path the grand total is the pago column summed over all Chilean_Generador rows; in
     * memory it is the whole PagoUnits matrix.
     */
    public void BuildUnitsPie(Vector lis) {

        int i = 0, j = 0, k = 0;
        String aux = "na";
        int dim = 2;

        String titulo = "Pagos Unidades Seleccionadas v/s Total";
        String[] pieName = new String[dim];
        double[] pieValue = new double[dim];
        double TotalValues = 0;
        pieName[0] = "Selected Group";
        pieName[1] = "Other Units";


        for (i = 0; i < lis.size(); i++) {
            aux = ((Generator) lis.elementAt(i)).getName();
            if (VisFromDB == true) {
                for (j = 0; j < dimDB3; j++) {
                    if (aux.equals(UnitsDB[j])) {
                        pieValue[0] += PagoUnitsDB[j];
                    }
                    TotalValues += PagoUnitsDB[j];
                }
            } else {
                for (j = 0; j < MySensi.numallgen; j++) {
                    for (k = 0; k < MySensi.numallbran; k++) {
                        if (MySensi.NomGen[j].equals(aux)) {
                            pieValue[0] += MySensi.PagoUnits[k][j];
                        }
                        TotalValues += MySensi.PagoUnits[k][j];
                    }
                }
            }

        }

        // the total was summed once per selected unit
        TotalValues = TotalValues / (double) (lis.size());

        // With two units, a grand total of 1000 and group payments of 300, TotalValues becomes
        // 2000 / 2 = 1000 and the other slice is 700. Callers pass a non-empty list; with none, 0
        // / 0 would give NaN.
        pieValue[1] = TotalValues - pieValue[0];

        TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, dim, pieName, pieValue);
        MyTPPieFrame.setVisible(true);

    }

    /**
     * Closes the report stream and then the file stream it wraps. A failure, including a null
     * myPPrintStream before the first report, is caught and printed, and in that case os is not
     * closed.
     */
    public void closefile() {
        try {
            myPPrintStream.close();
            if (os != null) {
                os.close();
            }
        } catch (Exception MyExcept) {
            System.out.println("Error en close: " + MyExcept);
        }
    }
}
