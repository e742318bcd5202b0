/*
 * Shows transmission-cost allocation results from a TPPanama model by recoloring the shared
 * schematic, writing text reports under ./results and opening chart frames. The constructor builds
 * five sections whose buttons all dispatch through actionPerformed by action command, optionally
 * loads three result tables into parallel arrays, and ends with a per-company billing report and
 * two pies. Each view first fills a branch-indexed share array and payment array, from memory or
 * from those tables. It then walks the component list painting widths and colors, counting
 * in-service Lines and Trafos in list order, the order NomBra was filled in. Exit, Escape and
 * window closing all hide this frame and MySensi.MyColorSpec.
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
 * Holds no model of its own: every count, name table and result matrix it reads lives in MySensi,
 * and the arrays declared below are scratch copies that each handler refills before use, so
 * results from one view last only until the next view overwrites the same array.
 */
class TPPanamaVisualFrame extends Frame implements KeyListener, ActionListener{
    /**
     * Set from DeepEdit.TextFont in the constructor and applied to the frame before any control is
     * added; the metrics field is derived from the same font.
     */
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
// Frame's elements
    Choice MyChoicename = null;
    /**
     * Holds the single criterion string, which the read methods compare against to decide whether
     * to copy any data at all.
     */
    Choice MyChoicecriteria = null;
//
    Choice MyChoiceline = null;
    Choice MyChoicelinecriteria = null;
//
    Choice MyChoicetrafo = null;
    Choice MyChoicetrafocriteria = null;
// the power system to manage
    TPPanama MySensi = null;
    /**
     * Buttons for the generator, line and transformer sections; actionPerformed matches each one's
     * action command, not its caption.
     */
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9,button71,button81,button91;
//
    Choice MyChoicesup = null;
    Choice MyChoicesupcriteria = null;
    /**
     * Supplier-section buttons; button9s carries the command SelectGenerator, which selects the
     * owner of a chosen injection rather than a generator name.
     */
    Button button5s, button6s,button9s, button91s;
// temporal data fields
    comp TempComponent;
    /**
     * Share per branch for the busbar last passed to ReadSens or ReadSensDB, indexed like NomBra;
     * each load replaces the array, so callers read it before the next load.
     */
    double sensi[];
    /**
     * Share per branch for the owner last loaded by ReadOwnerSens or ReadOwnerSensDB, indexed like
     * NomBra.
     */
    double osensi[];
    /**
     * Sum of getp() over the generators listed in the constructor; it is zeroed right before the
     * scan, so the scan never adds onto an earlier total.
     */
    double GenTot;
// component names
    String NomGen[];
    /**
     * Lines and transformers interleaved in component-list order; this order is the branch index
     * used by every share array and by the counterB counters in the painting loops.
     */
    String NomBra[];
    String NomLin[];
    String NomTra[];
    String NomNod[];
// data for db results
    String BarrasDB[];
    /**
     * Parallel to BarrasDB, ProrratasDB and PagoDB: row k of Panama_Barra is spread over index k
     * of all four arrays.
     */
    String RamasDB[];
    double ProrratasDB[];
    String EmpresasDB[];
    String ERamasDB[];
    double EProrratasDB[];
    /**
     * Row counts of the Panama_Barra and Panama_Empresa copies; they start at -1 and stay there
     * unless the database is read, so the DB lookup loops then run zero times.
     */
    int dimDB1,dimDB2;
    /**
     * Shared by every report writer and by closefile: a report opens both, prints, then calls
     * closefile, so only one report can be in progress at a time.
     */
    PrintStream myPPrintStream;
    FileOutputStream os;
//
    boolean VisFromDB;
    /**
     * Payment column of Panama_Barra, read next to ProrratasDB row by row.
     */
    double PagoDB[];
    double EPagoDB[];
    /**
     * Payment twin of sensi, filled by the same read call and indexed the same way.
     */
    double sensi2[];
    double osensi2[];
//
    Button button5sG,button6sG,button91sG;
    /**
     * Generators chosen in the pick dialog; replaced by a fresh Vector each time pick is pressed
     * and read by the Paint Network and unit Show Detail actions, which both refuse an empty list.
     */
    Vector lista;
    /**
     * Per-branch share summed over every generator in lista, refilled by ReadUnitsSens or
     * ReadUnitsSensDB; usensi2 holds the matching payments.
     */
    double usensi[];
    double usensi2[];
// data for Generator based results dbs
    String UnitsDB[];
    /**
     * Parallel to UnitsDB, PUnitsDB and PagoUnitsDB: row k of Panama_Generador gives the unit, the
     * branch it pays for, its share and its payment.
     */
    String URamasDB[];
    double PUnitsDB[];
    double PagoUnitsDB[];
    /**
     * Row count of the Panama_Generador copy, -1 until the database is read.
     */
    int dimDB3;

    /**
     * Per-branch share and payment for the single generator last loaded by ReadGenSens or
     * ReadGenSensDB.
     */
    double gsensi[];
    double gsensi2[];

/**
 * Builds the whole window, shows it, then optionally reads the result tables and always writes the
 * company billing report; ctrla is only displayed, and VisFromDBo fixes for the frame's lifetime
 * whether views read MySensi matrices or the database copies.
 */
public TPPanamaVisualFrame(TPPanama aaSensi, String ctrla, boolean VisFromDBo) {
    super("TP GGDF visualization parameters");
// initial parameters
    GenTot = 0.;
    MyChoicename = null;
    MyChoicecriteria = null;
    MyChoiceline = null;
    MyChoicelinecriteria = null;
    MyChoicetrafo = null;
    MyChoicetrafocriteria = null;
    MySensi = null;
//
    MyChoicesup = null;
    MyChoicesupcriteria = null;
//
    dimDB1 = -1;
    dimDB2 = -1;
    dimDB3 = -1;
//
    setBackground(Color.lightGray);
    MySensi = aaSensi;
    VisFromDB = VisFromDBo;
    // Starting with an empty list means Paint Network or group Show Detail before any pick prints
    // a warning instead of failing.
    lista = new Vector();
// controls settings
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
    this.setFont(TextDialogFont);
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    this.setLayout(gridbag);
// Headline
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0d;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor =  GridBagConstraints.CENTER;
    // REMAINDER makes the next component the last in its row; the anchor and gridwidth pairs that
    // follow repeat this for each headline label.
    c.gridwidth = GridBagConstraints.REMAINDER;
// first row
    Utils.makeLabel(this, "TRANSMISSION PRICING GGDF VISUALIZATION",
        gridbag, c, Color.blue);
    c.anchor =  GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "Visualization of the cost allocation between participants." ,
        gridbag, c, Color.black);
	c.anchor =  GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
	// The control-area name passed in is only shown here; nothing else in the frame reads it.
	Utils.makeLabel(this, "Selected Control Area: " + ctrla, gridbag, c, Color.red);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
// Generator
    c.gridwidth = 6;
    c.anchor =  GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Generator: ", gridbag, c);
    Utils.makeLabel(this, " " , gridbag, c);
    MyChoicename = new Choice();
    MyChoicecriteria = new Choice();
// Save data just in case
    NomBra = new String[MySensi.numallbran];
    NomLin = new String[MySensi.numalllin];
    NomTra = new String[MySensi.numalltrafo];
    NomNod = new String[MySensi.numallnod];
    NomGen = new String[MySensi.numallgen];
    int countB = 0;
    int countL = 0;
    int countT = 0;
    int countN = 0;
    int countG = 0;
// Init data
    GenTot = 0.;
    // One scan fills all name tables and the generator choice together; because lines and
    // transformers share countB, NomBra keeps their relative list order, e.g. Line A, Trafo T,
    // Line B gives NomBra = {A, T, B}.
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
        TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            if (TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Busbar) {
                    NomNod[countN] = TempComponent.getName();
                    countN++;
                }
                if (TempComponent instanceof Line) {
                    NomLin[countL] = TempComponent.getName();
                    NomBra[countB] = TempComponent.getName();
                    countL++; countB++;
                }
                if (TempComponent instanceof Trafo) {
                    NomTra[countT] = TempComponent.getName();
                    NomBra[countB] = TempComponent.getName();
                    countT++; countB++;
                 }
                 if (TempComponent instanceof Generator) {
                    MyChoicename.addItem(TempComponent.getName());
                    Generator TempInj = (Generator) (TempComponent);
                    NomGen[countG] = TempInj.getName();
                    // Adds each listed generator's getp(); e.g. units at 50 and 30 give GenTot 80.
                    GenTot = GenTot + TempInj.getp();
                    countG++;
                }
            }
    }
    // Only this criterion is ever offered; the read methods copy data only when the criterion
    // equals this exact string, so any other value would leave the share arrays at zero.
    MyChoicecriteria.addItem("GGDF (Generators)");
    // GridBagLayout copies the constraints at this call, so later edits to c do not alter
    // components already registered.
    gridbag.setConstraints(MyChoicename, c);
    gridbag.setConstraints(MyChoicecriteria, c);
    add(MyChoicename);
    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicecriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "" , gridbag, c);
// buttons
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
// show
    button1 = new Button("Show");
    // The action command drives dispatch in actionPerformed; five buttons share the Exit command
    // and all behave alike.
    button1.setActionCommand("Show");
    button1.addActionListener(this);
    gridbag.setConstraints(button1, c);
    add(button1);
// Exit
    button2 = new Button("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2, c);
    add(button2);
// Select
    button7 = new Button("Selected Generator");
    // The command name says busbar, but actionPerformed handles it by selecting the first selected
    // in-service Generator in the generator choice.
    button7.setActionCommand("SelectBusbar");
    button7.addActionListener(this);
    gridbag.setConstraints(button7, c);
    add(button7);
// Write File
    button71 = new Button("Show Detail");
    // MakeFileBus writes the generator report with DoGenFile and then opens its bar chart with
    // BuildGenBar.
    button71.setActionCommand("MakeFileBus");
    button71.addActionListener(this);
    gridbag.setConstraints(button71, c);
    add(button71);
// White Space
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
// Line
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
    c.gridwidth = 6;
    c.anchor =  GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Line: ", gridbag, c);
    Utils.makeLabel(this, " " , gridbag, c);
    MyChoiceline = new Choice();
    MyChoicelinecriteria = new Choice();
    // A separate scan with the same valid and in-service filter lists only Lines, in component
    // order.
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            if (TempComponent.getvalid() && TempComponent.getinservice() &&
                TempComponent instanceof Line)  {
                MyChoiceline.addItem(TempComponent.getName());
            }
     }
     MyChoicelinecriteria.addItem("GGDF (Generators)");
    gridbag.setConstraints(MyChoiceline, c);
    gridbag.setConstraints(MyChoicelinecriteria, c);
    add(MyChoiceline);
    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicelinecriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "" , gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
// show
    button3 = new Button("Show");
    button3.setActionCommand("Showline");
    button3.addActionListener(this);
    gridbag.setConstraints(button3, c);
    add(button3);
// Exit
    button4 = new Button("Exit");
    button4.setActionCommand("Exit");
    button4.addActionListener(this);
    gridbag.setConstraints(button4, c);
    add(button4);
// Select
    button8 = new Button("Selected Line");
    button8.setActionCommand("SelectLine");
    button8.addActionListener(this);
    gridbag.setConstraints(button8, c);
    add(button8);
// Write File
    button81 = new Button("Show Detail");
    button81.setActionCommand("MakeFileLine");
    button81.addActionListener(this);
    gridbag.setConstraints(button81, c);
    add(button81);
// White Space
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
// Transformer
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
    c.gridwidth = 6;
    c.anchor =  GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Transformer: ", gridbag, c);
    Utils.makeLabel(this, " " , gridbag, c);
    MyChoicetrafo = new Choice();
    MyChoicetrafocriteria = new Choice();
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            if (TempComponent.getvalid() && TempComponent.getinservice() &&
                TempComponent instanceof Trafo)  {
                MyChoicetrafo.addItem(TempComponent.getName());
            }
     }
     MyChoicetrafocriteria.addItem("GGDF (Generators)");
    gridbag.setConstraints(MyChoicetrafo, c);
    gridbag.setConstraints(MyChoicetrafocriteria, c);
    add(MyChoicetrafo);
    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicetrafocriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "" , gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
// show
    button5 = new Button("Show");
    button5.setActionCommand("Showtrafo");
    button5.addActionListener(this);
    gridbag.setConstraints(button5, c);
    add(button5);
// Exit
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
// Write File
    button91 = new Button("Show Detail");
    button91.setActionCommand("MakeFileTrafo");
    button91.addActionListener(this);
    gridbag.setConstraints(button91, c);
    add(button91);
// White Space
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
// Owner
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
    c.gridwidth = 6;
    c.anchor =  GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Supplier: ", gridbag, c);
    Utils.makeLabel(this, " " , gridbag, c);
    MyChoicesup = new Choice();
    MyChoicesupcriteria = new Choice();
    int aux = 0;
    int cogen = 0;
    // Builds a duplicate-free supplier list: the first injection's owner is added unchecked, later
    // owners only when no existing item equals them, e.g. owners X, Y, X yield items X, Y.
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
            TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            if (TempComponent.getvalid() && TempComponent.getinservice() &&
                TempComponent instanceof ndb_inj)  {
                // Every ndb_inj passing the filter is cast to Generator, so the component list
                // must hold no other ndb_inj kind or the cast throws ClassCastException.
                Generator TempInj1 = (Generator) (TempComponent);
                if (cogen == 0) {
                    MyChoicesup.addItem(TempInj1.getinv_owner());
                }
                else {
                    aux = 0;
                    for (int cx=0; cx<MyChoicesup.getItemCount(); cx++) {
                        if (MyChoicesup.getItem(cx).equals(TempInj1.getinv_owner())) {
                            aux = aux+1;
                        }
                    }
                    if (aux == 0) {
                        MyChoicesup.addItem(TempInj1.getinv_owner());
                    }
                }
                cogen++;
            }
     }
    MyChoicesupcriteria.addItem("GGDF (Generators)");
    gridbag.setConstraints(MyChoicesup, c);
    gridbag.setConstraints(MyChoicesupcriteria, c);
    add(MyChoicesup);
    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicesupcriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "" , gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
// show
    button5s = new Button("Show");
    button5s.setActionCommand("Showsup");
    button5s.addActionListener(this);
    gridbag.setConstraints(button5s, c);
    add(button5s);
// Exit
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
// Write File
    button91s = new Button("Show Detail");
    button91s.setActionCommand("MakeFileSup");
    button91s.addActionListener(this);
    gridbag.setConstraints(button91s, c);
    add(button91s);
// White Space
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
// New Generators
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
    c.gridwidth = 6;
    c.anchor =  GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Units: ", gridbag, c);
    Utils.makeLabel(this, " " , gridbag, c);
// Selection
    Button buttonsel = new Button("pick");
    gridbag.setConstraints(buttonsel, c);
    add(buttonsel);
    buttonsel.setActionCommand("pick");
    buttonsel.addActionListener(this);
// Painting
    button5sG = new Button("Paint Network");
    button5sG.setActionCommand("Paint Network");
    button5sG.addActionListener(this);
    gridbag.setConstraints(button5sG, c);
    add(button5sG);
// Write File
    button91sG = new Button("Show Detail");
    button91sG.setActionCommand("MakeFileGroup");
    button91sG.addActionListener(this);
    gridbag.setConstraints(button91sG, c);
    add(button91sG);
// Exit
    button6sG = new Button("Exit");
    button6sG.setActionCommand("Exit");
    button6sG.addActionListener(this);
    gridbag.setConstraints(button6sG, c);
    add(button6sG);
// White Space
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " " , gridbag, c);
// Window closing
    addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent event) {
		TPPanamaVisualFrame.this.setVisible(false);
                TPPanamaVisualFrame.this.dispose();
                // MyColorSpec may be null or already gone; the empty catch lets the teardown
                // continue so the model's back-reference is still cleared below.
                try {
                    MySensi.MyColorSpec.setVisible(false);
                    MySensi.MyColorSpec.dispose();
                }
                catch (Exception e) {
                    
                }
                // Clears the model's back-reference to this frame; keyPressed and the Exit branch
                // end the same way.
                MySensi.MyTPPanamaVisualFrame = null;
            }
    });
    // The window is packed and shown before the database work below, so it appears while those
    // queries still run in the constructor.
    pack();
    setVisible(true);
// Read Sensi Data from DB
    if (VisFromDB) {
        try {
            // One connection serves all three table copies and is committed and closed at the end;
            // any exception skips the rest of the block, leaving later tables unread.
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
	    int i=0;int j=0;
	    Statement s = conTPResDB.createStatement();
	    // Each table is read twice: a one-column pass only counts rows to size the arrays, then
	    // SELECT * fills them; re-running a query on the same Statement closes the previous
	    // ResultSet, as JDBC specifies.
	    ResultSet r1 = s.executeQuery("SELECT rama\tFROM Panama_Barra");
	    dimDB1 = 0;
	    while (r1.next()) {
	        dimDB1++;
            }
            // Populate the arrays
            r1 = s.executeQuery("SELECT *\tFROM Panama_Barra");
            // The arrays are sized from the count pass, so the fill loop relies on the second
            // query returning the same rows.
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
            // Por empresa
            ResultSet r2 = s.executeQuery("SELECT rama\tFROM Panama_Empresa");
            // Same count-then-fill pattern for the per-company table; dimDB2 becomes its row
            // count.
            dimDB2 = 0;
            while (r2.next()) {
                dimDB2++;
            }
            // Populate the arrays
            r2 = s.executeQuery("SELECT *\tFROM Panama_Empresa");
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
            // Por generador
            ResultSet r3 = s.executeQuery("SELECT rama\tFROM Panama_Generador");
            // Same pattern for the per-generator table that feeds UnitsDB and the unit views.
            dimDB3 = 0;
            while (r3.next()) {
                dimDB3++;
            }
            // Populate the arrays
            r3 = s.executeQuery("SELECT *\tFROM Panama_Generador");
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
	    s.close();
            conTPResDB.commit();
            conTPResDB.close();
	    }
		catch (Exception e) {
		// Failure is only printed; the constructor carries on to the billing report with whatever
		// arrays were filled.
		System.out.println("Error al Leer TPResDB "+ e);
		e.printStackTrace();
	}
    }
// Build WholeSale Billing
    String titulo = "Prorrateo Total por Empresas [US$]";
    String titulo2 = "Prorrateo Total por Empresas [%]";
    int i = 0;
    // One slot per owner in MySensi.NomOwner order, so the report and pies line up with that name
    // list; the explicit zeroing repeats Java's default.
    double [] sliceValue = new double [MySensi.numallowner];
    double [] sliceValue2 = new double [MySensi.numallowner];
    for (i=0;i< MySensi.numallowner;i++) {
        sliceValue[i] = 0.0;
        sliceValue2[i] = 0.0;
    }
    // This block reads Panama_Empresa whether or not VisFromDB is set.
    try { 
        Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
        Statement s = conTPResDB.createStatement();
        // Rows come back sorted by company, though the sums below do not depend on row order.
        ResultSet r = s.executeQuery("SELECT empresa,prorrata,pago\tFROM Panama_Empresa" + "   ORDER BY empresa");
        String OwnEste = "nada";
        // Each row is added to every owner slot whose name equals its empresa; rows for names not
        // in NomOwner are dropped. E.g. rows (A, 15, 150) and (A, 5, 50) give A a payment of 200
        // and a share of 20.
        while (r.next()) {
            OwnEste = r.getString("empresa");
            for (i=0;i < MySensi.numallowner;i++) {
                if (MySensi.NomOwner[i].equals(OwnEste)) {
                   sliceValue[i] = sliceValue[i]+ r.getDouble("pago");
                   sliceValue2[i] = sliceValue2[i]+ r.getDouble("prorrata");
                }
            }
        }
        s.close();
        conTPResDB.commit();
        conTPResDB.close();
    }
    catch (Exception e) {
        System.out.println("Error al Leer Base de Datos " + e);
        e.printStackTrace();
    }
// Write File
    String file = "./results/PagosEmpresa.dat";
    i = 0;
    // The path is relative to the working directory; if the file cannot be opened,
    // FileOutputStream throws and the catch only calls closefile, after which the editor is still
    // launched.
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
        for (i=0; i<MySensi.numallowner; i++) {
            // strformat fits each owner name to a 15-character field; the payment is printed
            // unformatted.
            myPPrintStream.println("        "+MySensi.strformat(MySensi.NomOwner[i],15) +
                                "            "+sliceValue[i]);
            tot += sliceValue[i];
        }
        myPPrintStream.println("        -------          ----------------");
        // The TOTAL row shows the owner count in a 4-wide field, then the payment sum with three
        // decimals.
        myPPrintStream.println("TOTAL   "+MySensi.numformat(MySensi.numallowner,4)+
                               "             "+MySensi.numformat(tot,10,3));
        // closefile runs on both the success and the error path so the file is released either
        // way.
        closefile();
    }
    catch (Exception e) { 
        closefile(); 
    }
    // The report is opened by running an external editor command with the file path; a launch
    // failure is only printed.
    Runtime r = Runtime.getRuntime();
    try {
        r.exec("notepad "+file);
    }
    catch (Exception e) {
        System.out.println(e + ": error al abrir notepad");
    }
    // Both pies share the owner names: the first is built from summed payments, the second from
    // summed prorrata values.
    TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, MySensi.numallowner, MySensi.NomOwner, sliceValue);
    TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2, MySensi.numallowner, MySensi.NomOwner, sliceValue2);
}
//////////////////////////////////////////////////////////////////////
public void keyPressed(KeyEvent event) {
    // Escape performs the same teardown as the window-close handler: hide and dispose this frame,
    // then MyColorSpec, then clear the model's reference.
    if(event.getKeyCode() == KeyEvent.VK_ESCAPE) {
        this.setVisible(false);
        this.dispose();
        try {
            MySensi.MyColorSpec.setVisible(false);
            MySensi.MyColorSpec.dispose();
        }
        catch (Exception e) {
            
        }
        MySensi.MyTPPanamaVisualFrame = null;
    }
}
public void keyReleased(KeyEvent event) {
}
public void keyTyped(KeyEvent event) {
}
public void actionPerformed(ActionEvent ev) {
	// Dispatches on the action command through a chain of else-if tests; sources other than Button
	// are ignored, and an unmatched command does nothing.
	Object obj = ev.getSource();
 	String label = ev.getActionCommand();
    if (obj instanceof Button)  {
        if (label.equals("Exit")) {
            // Colors are restored before disposing so the schematic stops showing this frame's
            // painting.
            restorecolor();
            setVisible(false);
            dispose();
            try {
                MySensi.MyColorSpec.setVisible(false);
                MySensi.MyColorSpec.dispose();
            }
            catch (Exception e) {
            
            }
            MySensi.MyTPPanamaVisualFrame = null;
            // Repaints the schematic panel so the restored colors show once this frame is gone.
            DeepEdit.MySchematicPanel.repaint();
        }
        else {
            if (label.equals("Show")) {
                // Paints the generator view for the chosen name, then repaints both the schematic
                // and this frame.
                visualizationgen(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
		DeepEdit.MySchematicPanel.repaint();
		repaint();
            }
            else {
                if (label.equals("Showline")) {
                    visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
                    DeepEdit.MySchematicPanel.repaint();
                    repaint();
                }
                else {
                    // The transformer view runs only when the choice has a selection, as a network
                    // without transformers leaves it empty; otherwise the press falls through to
                    // later tests, none of which match Showtrafo.
                    if (label.equals("Showtrafo") && MyChoicetrafo.getSelectedItem() != null) {
                        visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                        DeepEdit.MySchematicPanel.repaint();
                        repaint();
                    }
                    else {
                        if (label.equals("SelectBusbar")) {
                            // Finds the first Generator, in list order, that is valid, in service
                            // and selected on the schematic, and selects its name; with none
                            // selected the choice stays as it was.
                            for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
                                TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
                                if (TempComponent.getvalid() && TempComponent.getinservice() &&
                                    TempComponent instanceof Generator && TempComponent.isSelected()) {
                                    MyChoicename.select(TempComponent.getName());
                                    break;
                                }
                            }
                        }
                        else {
                            if (label.equals("SelectLine")) {
                                for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
                                    TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
                                    if (TempComponent.getvalid() && TempComponent.getinservice() &&
                                        TempComponent instanceof Line && TempComponent.isSelected()) {
                                        MyChoiceline.select(TempComponent.getName());
                                        break;
                                    }
                                }
                            }
                            else {
                                if (label.equals("SelectTrafo")) {
                                for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
                                    TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
                                    if (TempComponent.getvalid() && TempComponent.getinservice() &&
                                        TempComponent instanceof Trafo && TempComponent.isSelected()) {
                                        MyChoicetrafo.select(TempComponent.getName());
                                        break;
                                    }
                                }
                            }
                            else {
                                if (label.equals("MakeFileBus")) {
                                    // Writes the text report first, then the bar chart from the
                                    // database, both for the chosen generator.
                                    DoGenFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
                                    BuildGenBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
                                }
                                else {
                                    if (label.equals("MakeFileLine")) {
                                        DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
                                        // BuildBranPie is keyed only by branch name, so the
                                        // transformer branch below calls it too.
                                        BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
                                    }
                                    else {
                                        if (label.equals("MakeFileTrafo") && MyChoicetrafo.getSelectedItem() != null) { 
                                            DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                                            BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                                        }
                                        else {
                                            // New Cases for Owner
                                            if (label.equals("SelectGenerator")) {
                                                // Maps the first selected injection to its owner and
                                                // selects that owner in the supplier choice.
                                                for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
                                                    TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
                                                    if (TempComponent.getvalid() && TempComponent.getinservice() &&
                                                        TempComponent instanceof ndb_inj && TempComponent.isSelected()) {
                                                        Generator TempInj = (Generator) (TempComponent);
                                                        MyChoicesup.select(TempInj.getinv_owner());
                                                        break;
                                                    }
                                                }
                                            }
                                            else {
                                                if (label.equals("Showsup")) {
                                                    visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                                                    DeepEdit.MySchematicPanel.repaint();
                                                    repaint();
                                                }
                                                else {
                                                    if (label.equals("MakeFileSup")) {
                                                       DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                                                       BuildOwnerBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                                                    }
                                                    else {
                                                        if (label.equals("pick")) {
                                                            // A fresh Vector is handed to
                                                            // TPUnitsSelectionDialog, which keeps the reference;
                                                            // the previous selection is dropped whatever the
                                                            // dialog does.
                                                            lista = new Vector();
					                                        TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this,MySensi.ActSchematic,lista);
					                                        MyTPUnitsSelectionDialog.setVisible(true);
                                                            // An empty list here only warns; the two unit-group
                                                            // actions below check the size again before use.
                                                            if (lista.size() == 0) {
                                                                System.out.println("WARNING: No generators were selected");
                                                            }    
                                                        }
                                                        else {
                                                            if (label.equals("Paint Network")) {
                                                                // Painting a group needs at least one unit;
                                                                // otherwise only a warning is printed.
                                                                if (lista.size() > 0) {
                                                                    visualizationunits(lista);
                                                                    DeepEdit.MySchematicPanel.repaint();
                                                                    repaint();
                                                                }
                                                                else {
                                                                    System.out.println("WARNING: No generators were selected");
                                                                }
                                                            }
                                                            else {
                                                                if (label.equals("MakeFileGroup")) {
                                                                    // The report, the per-unit bar chart and the
                                                                    // group-versus-rest pie are produced in that order
                                                                    // from the same list.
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
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    }
}
/////////////////////////////////.....Complementary methods.....////////////////
//  Method 'visualization'.
//
//  Inputs :    - id of the selected busbar.
//              - method of visualization.
//
//  Results :   - Colors over the schematic.
/////////////////////////////////////////////////////////////////////////////////
public void visualization(String nombre, String modelo) {
    // Busbar view: loads the busbar's branch shares into sensi, then repaints components, giving
    // each Line and Trafo a width and color from its share and marking in red the busbar named
    // nombre and, for generator or load criteria, the injections connected to it.
    FileInputStream os1 = null;
    Load TempLoad = null;
    Generator TempGenerator = null;
    int counterL=0; int counterT=0;int counterB=0;
/////////////////////////
// from DB or memory
if (!VisFromDB) {
    // The source is fixed by VisFromDB; either branch refills sensi and sensi2 from scratch.
    ReadSens(nombre,modelo);
}
else { 
    ReadSensDB(nombre,modelo);
}
////////////////////////
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    // counterB advances only on Lines and Trafos, so the k-th branch met here must be the k-th
    // entry of the share array; both follow component-list order.
    comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        ndb_comp Tempndb = (ndb_comp) (TempComponent);
        Tempndb.CaptionColor = Color.gray;
        Tempndb.TextColor1 = Color.gray;
        Tempndb.TextColor2 = Color.gray;
        Tempndb.TextColor3 = Color.gray;
        Tempndb.Color1 = Color.darkGray;
        Tempndb.Color2 = Color.darkGray;
        Tempndb.Color3 = Color.darkGray;
        if (TempComponent instanceof Line) {
           // Width grows by one per 10 share units: 0 gives 1, 25 gives 3, 100 gives 11. The same
           // value picks the color through floatToColor.
           Tempndb.lw = (int) (sensi[counterB]/10 + 1);
           Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
           counterB++; counterL++; 
        }
        else {
            if (TempComponent instanceof Busbar) {
                if (TempComponent.getName().equals(nombre)) {
                    Tempndb.setAlternatekv_Color(Color.red);
                }
                else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                }
            }
            else {
                //////////////////////////
                if (TempComponent instanceof Trafo) {
                    Tempndb.lw = (int) (sensi[counterB]/10 + 1);
                    Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                    counterT++; counterB++; 
                }
                else {
                    // Generator highlighting depends on the criterion string; with GGDF a
                    // generator is red when its getcon2() equals the busbar name.
                    if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") ||
                        modelo.equals("GGDF (Generators)")) ) {
                        TempGenerator = (Generator) (TempComponent);
                        if (TempGenerator.getcon2().equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        }
                        else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    else { 
                        // Loads are only compared for the load criteria strings, which the choices
                        // never offer, so with GGDF every load falls to the dark-gray branch.
                        if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") ||
                            modelo.equals("GLDF (Loads)")) ) {
                            TempLoad = (Load) (TempComponent);
                            if (TempLoad.getcon2().equals(nombre)) {
                                Tempndb.setAlternatekv_Color(Color.red);
                            }
                            else {
                                Tempndb.setAlternatekv_Color(Color.darkGray);
                                Tempndb.setAlternatekv_Color(Color.darkGray);
                            }
                        }
                        else { 
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                }
            }
        }
    }
}
}
//////////////////////////////////////////////////////////////////////
//  Method 'visualizationgen'.
//
//  Inputs :    - id of the selected generator.
//              - method of visualization.
//
//  Results :   - Colors over the schematic.
/////////////////////////////////////////////////////////////////////////////////
public void visualizationgen(String nombre, String modelo) {
    // Generator view: loads the unit's branch shares into gsensi, finds the busbar its getcon2()
    // names, then paints branches by share and marks that busbar and the generator itself in red.
    FileInputStream os1 = null;
    Load TempLoad = null;
    Generator TempGenerator = null;
    int counterL=0; int counterT=0;int counterB=0;
/////////////////////////
// from DB or memory
if (!VisFromDB) {
    // Refills gsensi and gsensi2 from memory or from the database copy, depending on VisFromDB.
    ReadGenSens(nombre,modelo);
}
else { 
    ReadGenSensDB(nombre,modelo);
}
////////////////////////
// busbar the selected unit is connected to
String nombreb = "na";
// Finds the chosen unit's busbar; if no valid in-service generator has that name, nombreb stays
// "na" and no real busbar is matched.
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
        comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            if (TempComponent.getvalid() && TempComponent.getinservice() &&
                TempComponent instanceof Generator) {
                TempGenerator = (Generator) (TempComponent);
                if (TempGenerator.getName().equals(nombre)) {
                    nombreb = TempGenerator.getcon2();
                    break;
                }
            }
}
// Second walk paints; every ndb_comp first gets gray captions and text and dark-gray colors so
// only the highlighted elements stand out.
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        ndb_comp Tempndb = (ndb_comp) (TempComponent);
        Tempndb.CaptionColor = Color.gray;
        Tempndb.TextColor1 = Color.gray;
        Tempndb.TextColor2 = Color.gray;
        Tempndb.TextColor3 = Color.gray;
        Tempndb.Color1 = Color.darkGray;
        Tempndb.Color2 = Color.darkGray;
        Tempndb.Color3 = Color.darkGray;
        if (TempComponent instanceof Line) {
           // Same width rule as the busbar view, fed from gsensi: a share of 42 gives width 5.
           Tempndb.lw = (int) (gsensi[counterB]/10 + 1);
           Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
           counterB++; counterL++; 
        }
        else {
            if (TempComponent instanceof Busbar) {
                if (TempComponent.getName().equals(nombreb)) {
                    Tempndb.setAlternatekv_Color(Color.red);
                }
                else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                }
            }
            else {
                //////////////////////////
                if (TempComponent instanceof Trafo) {
                    Tempndb.lw = (int) (gsensi[counterB]/10 + 1);
                    Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
                    counterT++; counterB++; 
                }
                else {
                    if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") ||
                        modelo.equals("GGDF (Generators)")) ) {
                        TempGenerator = (Generator) (TempComponent);
                        // Here the generator itself is matched by name, whereas the busbar view
                        // matches generators by their connection.
                        if (TempGenerator.getName().equals(nombre)) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        }
                        else {
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                    else { 
                        if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") ||
                            modelo.equals("GLDF (Loads)")) ) {
                            TempLoad = (Load) (TempComponent);
                            if (TempLoad.getcon2().equals(nombre)) {
                                Tempndb.setAlternatekv_Color(Color.red);
                            }
                            else {
                                Tempndb.setAlternatekv_Color(Color.darkGray);
                                Tempndb.setAlternatekv_Color(Color.darkGray);
                            }
                        }
                        else { 
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                }
            }
        }
    }
}
}
//////////////////////////////////////////////////////////////////////
//  Method 'visualizationline'.
//
//  Inputs :    - id of the selected branch.
//              - method of visualization.
//
//  Results :   - Colors over the schematic.
/////////////////////////////////////////////////////////////////////////////////
public void visualizationline(String nombre, String modelo) {
    // Line view: clears every element to dark gray at width 1, then colors each busbar by the
    // share of this line it pays, and finally draws the line itself at width 5.
    Line BTempLine = null;
    Load TempLoad = null;
    Generator TempGenerator = null;
    double acum = 0.0;
    double anteil = 0.0;
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        ndb_comp Tempndb = (ndb_comp) (TempComponent);
        Tempndb.CaptionColor = Color.gray;
        Tempndb.TextColor1 = Color.gray;
        Tempndb.TextColor2 = Color.gray;
        Tempndb.TextColor3 = Color.gray;
        Tempndb.Color1 = Color.darkGray;
        Tempndb.Color2 = Color.darkGray;
        Tempndb.Color3 = Color.darkGray;
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.setAlternatekv_Color(Color.darkGray);
        // Width is reset so branch widths from an earlier view do not remain.
        Tempndb.lw = 1;
        if (TempComponent instanceof Line) {
            if (TempComponent.getName().equals(nombre)) {
                // Remembers the line named nombre; its width and color are set after the loops, so
                // nombre must name a valid, in-service Line.
                BTempLine = (Line) (TempComponent);
            }
        }
    }
}
// For this band
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    // Each call to the three-argument visualization reloads the whole share array for one busbar
    // and rescans the component list, so cost grows with busbars times components, and sensi ends
    // up holding the last busbar read.
    comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        ndb_comp Tempndb = (ndb_comp) (TempComponent);
        if (TempComponent instanceof Busbar) {
             // anteil is this busbar's share of the chosen line; acum sums it over busbars, e.g.
             // shares 60 and 40 give acum 100.
             anteil = visualization(nombre,TempComponent.getName(),modelo);
             acum = acum + anteil;
             Tempndb.setAlternatekv_Color(floatToColor(anteil));
         }
        if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") ||
            modelo.equals("GGDF (Generators)")) ) {
            TempGenerator = (Generator) (TempComponent);
            // Generators take the color of the busbar they connect to through the same lookup;
            // their shares are not added to acum.
            anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
            Tempndb.setAlternatekv_Color(floatToColor(anteil));
        }
        if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") ||
            modelo.equals("GLDF (Loads)")) ) {
            TempLoad = (Load) (TempComponent);
            anteil = visualization(nombre,TempLoad.getcon2(),modelo);
            Tempndb.setAlternatekv_Color(floatToColor(anteil));
        }
    }
}

// acum of exactly zero means no busbar carries any share of this line; the line is then drawn dark
// gray instead of red.
if (acum == 0.0) {
    System.out.println("WARNING: Line " +nombre+ " is not paid.");
}
BTempLine.lw = 5;
if (acum == 0.0) {
    BTempLine.setAlternatekv_Color(Color.darkGray);
}
else {
    BTempLine.setAlternatekv_Color(Color.red);
}
}
//////////////////////////////////////////////////////////////////////
//  Method 'visualizationtrafo'.
//
//  Inputs :    - id of the selected branch.
//              - method of visualization.
//
//  Results :   - Colors over the schematic.
/////////////////////////////////////////////////////////////////////////////////
public void visualizationtrafo(String nombre, String modelo) {
    // Transformer counterpart of visualizationline: the same two walks and the same zero-sum
    // check, with the chosen Trafo drawn at width 5.
    Trafo BTempTrafo = null;
    Load TempLoad = null;
    Generator TempGenerator = null;
    double acum = 0.0;
    double anteil = 0.0;
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        ndb_comp Tempndb = (ndb_comp) (TempComponent);
        Tempndb.CaptionColor = Color.gray;
        Tempndb.TextColor1 = Color.gray;
        Tempndb.TextColor2 = Color.gray;
        Tempndb.TextColor3 = Color.gray;
        Tempndb.Color1 = Color.darkGray;
        Tempndb.Color2 = Color.darkGray;
        Tempndb.Color3 = Color.darkGray;
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.lw = 1;
        if (TempComponent instanceof Trafo) {
            if (TempComponent.getName().equals(nombre)) {
                BTempTrafo = (Trafo) (TempComponent);
            }
        }
    }
}
// For this band
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        ndb_comp Tempndb = (ndb_comp) (TempComponent);
        if (TempComponent instanceof Busbar) {
             anteil = visualization(nombre,TempComponent.getName(),modelo);
             acum = acum + anteil;
             Tempndb.setAlternatekv_Color(floatToColor(anteil));
         }
        if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") ||
            modelo.equals("GGDF (Generators)")) ) {
            TempGenerator = (Generator) (TempComponent);
            anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
            Tempndb.setAlternatekv_Color(floatToColor(anteil));
        }
        if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") ||
            modelo.equals("GLDF (Loads)")) ) {
            TempLoad = (Load) (TempComponent);
            anteil = visualization(nombre,TempLoad.getcon2(),modelo);
            Tempndb.setAlternatekv_Color(floatToColor(anteil));
        }
    }
}

if (acum == 0.0) {
    System.out.println("WARNING: Trafo " +nombre+ " is not paid.");
}
// Set only when nombre names a valid in-service Trafo; the caller passes a non-null item of the
// transformer choice, which lists such Trafos.
BTempTrafo.lw = 5;
if (acum == 0.0) {
    BTempTrafo.setAlternatekv_Color(Color.darkGray);
}
else {
    BTempTrafo.setAlternatekv_Color(Color.red);
}
}
//////////////////////////////////////////////////////////////////////
//  Method 'visualization'.
//
//  Inputs :    - id of the selected branch.
//              - id of the selected busbar.
//              - method of visualization.
//
//  Results : - Value of the prorrated charge.
/////////////////////////////////////////////////////////////////////////////////
public double visualization(String nombran, String nombre, String modelo) {
    // Returns the share busbar nombre pays for branch nombran: reloads sensi for the busbar, then
    // counts Lines and Trafos in list order until the name matches and returns that slot.
    FileInputStream os1 = null;
    int counterL=0; int counterT=0; int counterB=0;
    comp TempComponent = null;
    ndb_comp Tempndb = null;
////////////////////
if (!VisFromDB) {
    // This reload replaces sensi and sensi2 for the whole frame, not just for this call.
    ReadSens(nombre,modelo);
}
else { 
    ReadSensDB(nombre,modelo);
}
////////////////////
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        Tempndb = (ndb_comp) (TempComponent);
        if (TempComponent instanceof Line) {
            if (TempComponent.getName().equals(nombran)) {
                // Returns at the first matching branch, so a repeated branch name yields the share
                // of the first one in list order.
                return sensi[counterB];
            }
            counterL++; counterB++;   
        }
        else {
            if (TempComponent instanceof Trafo) {
                if (TempComponent.getName().equals(nombran)) {
                    return sensi[counterB];
                }
                counterT++; counterB++; 
            }
        }       
    }
}
// With no matching branch a message is printed and 0.0 returned, which callers add to their totals
// as an unpaid share.
System.out.println("Not found: "+nombre+", "+nombran);
return 0.0;
}
///////////////////////////////////////////////////////////////////
//  Method 'visualizationowner'.
//
//  Inputs : - id of the selected owner.
//           - id of the selected method.
//
//  Results :   - Colors over the schematic.
///////////////////////////////////////////////////////////////////
public void visualizationowner(String owner, String modelo) {
///////////////////
if (!VisFromDB) {
    // Owner view: loads the owner's branch shares into osensi, marks every injection belonging to
    // that owner, then paints branches by share and colors red the owned generators and the
    // busbars they connect to.
    ReadOwnerSens(owner,modelo);
}
else { 
    ReadOwnerSensDB(owner,modelo);
}
///////////////////
FileInputStream os1 = null;
int counterL;
int counterT;
int counterB;
int counterG;
counterL=0; 
counterT=0; 
counterB=0;
counterG=0;
int i = 0;
int j = 0;
int k = 0; 
int h = 0;
double AcumLine = 0.; 
double AcumTrafo = 0.;
boolean  OwnGen[]; 
// These arrays are sized by MySensi.numallgen but indexed by counterG, which counts valid
// in-service ndb_inj components, so there must not be more of those than numallgen.
OwnGen = new boolean[MySensi.numallgen];
String NomGen[];
NomGen = new String[MySensi.numallgen];
String BusGen[];
BusGen = new String[MySensi.numallgen];
double Gen[]; 
Gen = new double[MySensi.numallgen];
Generator TempGenerator = null;
Load TempLoad = null;
Line TempLine = null;
Trafo TempTrafo = null;
Busbar TempBusbar = null;
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
        comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            if (TempComponent.getvalid() && TempComponent.getinservice() &&
                TempComponent instanceof ndb_inj) {
                // Each injection is cast to Generator to read its owner; owned units record their
                // bus, name and getp().
                TempGenerator = (Generator) (TempComponent);
                if (TempGenerator.getinv_owner().equals(owner)) {
                    OwnGen[counterG] = true;
                    BusGen[counterG] = TempGenerator.getcon2();
                    NomGen[counterG] = TempGenerator.getName();
                    Gen[counterG] = TempGenerator.getp();
                }
                else {
                    OwnGen[counterG] = false;
                    // Injections of other owners still take a slot, filled with the string "false"
                    // and zero, so counterG stays aligned with injection order.
                    BusGen[counterG] = "false";
                    NomGen[counterG] = "false";
                    Gen[counterG] = 0.0;
                }
                counterG++;
            }
}
// Paint Elements accordingly
for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
    comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
    if (TempComponent.getvalid() && TempComponent.getinservice() &&
        TempComponent instanceof ndb_comp) {
        ndb_comp Tempndb = (ndb_comp) (TempComponent);
        Tempndb.CaptionColor = Color.gray;
        Tempndb.TextColor1 = Color.gray;
        Tempndb.TextColor2 = Color.gray;
        Tempndb.TextColor3 = Color.gray;
        Tempndb.Color1 = Color.darkGray;
        Tempndb.Color2 = Color.darkGray;
        Tempndb.Color3 = Color.darkGray;
        if (TempComponent instanceof Line) {
            TempLine = (Line) (TempComponent);
            AcumLine = 0.0;
            // The accumulator is reset then set to one value, so width and color come straight
            // from osensi for this branch; e.g. 15 gives width 2 and cyan.
            AcumLine = AcumLine + osensi[counterB];
            Tempndb.lw = (int) (AcumLine/10 + 1);
            Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
            counterB++; counterL++; 
        }
        else {
            if (TempComponent instanceof Busbar) {
                TempBusbar = (Busbar) (TempComponent);
                int auxi = 0;
                for (i=0;i<MySensi.numallgen;i++) {
                    // A busbar is red when at least one owned generator connects to it; "false"
                    // placeholders match only a busbar literally of that name.
                    if (TempBusbar.getName().equals(BusGen[i])) {
                        auxi = auxi + 1;
                    }
                }
                if (auxi > 0) {
                    Tempndb.setAlternatekv_Color(Color.red);
                }
                else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                }
            }
            else {
                if (TempComponent instanceof Trafo) {
                    TempTrafo = (Trafo) (TempComponent);
                    AcumTrafo = 0.0;
                    AcumTrafo = AcumTrafo + osensi[counterB];
                    Tempndb.lw = (int) (AcumTrafo/10 + 1);
                    Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                    counterT++; counterB++; 
                }
                else {
                    if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") ||
                        modelo.equals("GGDF (Generators)")) ) {
                        TempGenerator = (Generator) (TempComponent);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        int auxii = 0;
                        for (i=0;i<MySensi.numallgen;i++) {
                            // Compares against the local NomGen, which hides the field of the same
                            // name; a generator is red when its name is among the owned names.
                            if (NomGen[i].equals(TempGenerator.getName())) {
                                auxii = auxii+1;
                            }
                        }
                        if (auxii > 0) {
                            Tempndb.setAlternatekv_Color(Color.red);
                        }
                    }
                    else { 
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                }
            }
        }
    }
}
}
//////////////////////////////////////////////////////////////////////
//  Method 'visualizationunits'.
//
//  Inputs :    - id of the selected generators.
//
//  Results :   - Colors over the schematic.
/////////////////////////////////////////////////////////////////////////////////
public void visualizationunits(Vector lis) {
///////////////////
if (!VisFromDB) {
    // Unit-group view: sums the branch shares of all generators in lis into usensi, then paints as
    // the owner view does, coloring red the listed generators and their busbars.
    ReadUnitsSens(lis);
}
else { 
    ReadUnitsSensDB(lis);
}
/////////////////
    FileInputStream os1 = null;
    int counterL;
    int counterT;
    int counterB;
    int counterG;
    counterL=0; 
    counterT=0; 
    counterB=0;
    counterG=0;
    int i = 0;
    int j = 0;
    int k = 0; 
    int h = 0;
    double AcumLine = 0.; 
    double AcumTrafo = 0.;
    boolean  LisGen[]; 
    LisGen = new boolean[MySensi.numallgen];
    String NomGen[];
    NomGen = new String[MySensi.numallgen];
    String BusGen[];
    BusGen = new String[MySensi.numallgen];
    double Gen[]; 
    Gen = new double[MySensi.numallgen];
    Generator TempGenerator = null;
    Load TempLoad = null;
    Line TempLine = null;
    Trafo TempTrafo = null;
    Busbar TempBusbar = null;
    String auxs = "na";
    // Every slot is pre-filled with "false" and zero, so slots for unlisted generators match no
    // component unless one is itself named "false".
    for (i=0;i<MySensi.numallgen;i++) {
        LisGen[i] = false;
        BusGen[i] = "false";
        NomGen[i] = "false";
        Gen[i] = 0.0;
    }
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
        comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
        if (TempComponent.getvalid() && TempComponent.getinservice() &&
            TempComponent instanceof Generator) {
            TempGenerator = (Generator) (TempComponent);
            // Each generator is compared against every listed unit, so cost is generators times
            // list size; matches are echoed to standard output.
            for (i=0;i<lis.size();i++) {
                auxs = ((Generator) lis.elementAt(i)).getName();
                if (TempGenerator.getName().equals(auxs)) {
                    System.out.println(" encontró : "+auxs);
                    LisGen[counterG] = true;
                    BusGen[counterG] = TempGenerator.getcon2();
                    NomGen[counterG] = TempGenerator.getName();
                    Gen[counterG] = TempGenerator.getp();
                }
            }
            // counterG advances for every valid in-service Generator, matched or not, keeping slot
            // k tied to the k-th generator in list order.
            counterG++;
        }
    }
    // Paint Elements accordingly
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
        comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
        if (TempComponent.getvalid() && TempComponent.getinservice() &&
            TempComponent instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) (TempComponent);
            Tempndb.CaptionColor = Color.gray;
            Tempndb.TextColor1 = Color.gray;
            Tempndb.TextColor2 = Color.gray;
            Tempndb.TextColor3 = Color.gray;
            Tempndb.Color1 = Color.darkGray;
            Tempndb.Color2 = Color.darkGray;
            Tempndb.Color3 = Color.darkGray;
            if (TempComponent instanceof Line) {
                TempLine = (Line) (TempComponent);
                AcumLine = 0.0;
                // Width and color come from the group's summed share; e.g. units paying 12 and 18
                // on a branch give 30, width 4 and yellow.
                AcumLine = AcumLine + usensi[counterB];
                Tempndb.lw = (int) (AcumLine/10 + 1);
                Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                counterB++; counterL++; 
            }
            else {
                if (TempComponent instanceof Busbar) {
                    TempBusbar = (Busbar) (TempComponent);
                    int auxi = 0;
                    for (i=0;i<MySensi.numallgen;i++) {
                        if (TempBusbar.getName().equals(BusGen[i])) {
                            auxi = auxi + 1;
                        }
                    }
                    if (auxi > 0) {
                        Tempndb.setAlternatekv_Color(Color.red);
                    }
                    else {
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                        Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                }
                else {
                    if (TempComponent instanceof Trafo) {
                        TempTrafo = (Trafo) (TempComponent);
                        AcumTrafo = 0.0;
                        AcumTrafo = AcumTrafo + usensi[counterB];
                        Tempndb.lw = (int) (AcumTrafo/10 + 1);
                        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                        counterT++; counterB++; 
                    }
                    else {
                        // Unlike the other views, generators are marked here without testing any
                        // criterion string.
                        if (TempComponent instanceof Generator) {
                            TempGenerator = (Generator) (TempComponent);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            int auxii = 0;
                            for (i=0;i<MySensi.numallgen;i++) {
                                if (NomGen[i].equals(TempGenerator.getName())) {
                                    auxii = auxii+1;
                                }
                            }
                            if (auxii > 0) {
                                Tempndb.setAlternatekv_Color(Color.red);
                            }
                        }
                        else { 
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                            Tempndb.setAlternatekv_Color(Color.darkGray);
                        }
                    }
                }
            }
        }
    }
}
///////////////////////////////////////////////////
private void restorecolor () {

// Delegates to the editor's schematic to undo the colors set by the views; within this frame only
// the Exit branch calls it.
DeepEdit.MySchematic.restoreColor();


}
////////////////////////////////////////////////
// Read Gen Sensi values directly from database
///////////////////////////////////////////////
public void ReadGenSensDB(String gen, String criteria) {
// Copies one generator's rows from the Panama_Generador arrays into gsensi and gsensi2, locating
// each row's branch by name in NomBra.
int nb = MySensi.numallbran;
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int nn = MySensi.numallnod;
int i = 0; int j = 0; int k = 0;
gsensi = new double[nb];
gsensi2 = new double[nb];
// Zeroing first means branches with no row keep share 0, which the reports then leave out.
for (i=0;i<nb;i++) {
    gsensi[i] = 0.0;
    gsensi2[i] = 0.0;
}
// Nothing is copied for any other criterion, and a dimDB3 of -1 (database never read) skips the
// loop entirely.
if (criteria.equals("GGDF (Generators)")) {
    for (k=0;k<dimDB3;k++) {
        if (gen.equals(UnitsDB[k])) {
            // Search the branch
            for (i=0;i<nb;i++) {
                // Only the first NomBra entry with the row's branch name is filled; if several
                // rows give the same branch, the last row read wins, and rows naming an unknown
                // branch are dropped.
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
////////////////////////////////////////////////
// Read Gen Sensi values directly from memory
///////////////////////////////////////////////
public void ReadGenSens(String gen, String criteria) {
// populate Units models
int nb = MySensi.numallbran;
// Copies one generator's column of MySensi.PUnits and MySensi.PagoUnits, whose rows are branches,
// into gsensi and gsensi2.
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int nn = MySensi.numallnod;
int i = 0; int j = 0;
gsensi = new double[nb];
gsensi2 = new double[nb];
for (i=0;i<nb;i++) {
    gsensi[i] = 0.0;
    gsensi2[i] = 0.0;
}
// find gen
int esteGen = -1;
// Looks up the generator's column by name in MySensi.NomGen, stopping at the first match.
for (i=0;i<MySensi.numallgen;i++) {
    if (MySensi.NomGen[i].equals(gen)) {
        esteGen = i;
        break;
    }
}
if (esteGen == -1) {
    System.out.println("Generator not Founded");
    // An unknown name falls back to column 0 after the message, so the arrays then hold the first
    // generator's values.
    esteGen = 0;
}
// populate sensi
if (criteria.equals("GGDF (Generators)")) {
    for (i=0;i<nb;i++) {
        // Row i of the model matrices is taken as branch i of NomBra, so the model's branch order
        // must match the component-list order used by the views.
        gsensi[i] = MySensi.PUnits[i][esteGen];
        gsensi2[i] = MySensi.PagoUnits[i][esteGen];
    }
}
}
////////////////////////////////////////////////
// Read Bus Sensi values directly from database
///////////////////////////////////////////////
public void ReadSensDB(String barra, String criteria) {
// Copies one busbar's rows from the Panama_Barra arrays into sensi and sensi2, matching each row's
// branch by name in NomBra.
int nb = MySensi.numallbran;
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int nn = MySensi.numallnod;
int i = 0; int j = 0; int k = 0;
sensi = new double[nb];
sensi2 = new double[nb];
for (i=0;i<nb;i++) {
    sensi[i] = 0.0;
    sensi2[i] = 0.0;
}
int jnumbus = -1;
jnumbus = MySensi.numbusALL(barra);
if (criteria.equals("GGDF (Generators)")) {
    for (k=0;k<dimDB1;k++) {
        // Rows for other busbars are ignored; within a busbar, a later row for the same branch
        // overwrites an earlier one.
        if (barra.equals(BarrasDB[k])) {
            // Search the branch
            for (i=0;i<nb;i++) {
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
////////////////////////////////////////////////
// Read Bus Sensi values directly from memory
///////////////////////////////////////////////
public void ReadSens(String barra, String criteria) {
// Copies one busbar's column of MySensi.Prorrateo and MySensi.PagoBarra into sensi and sensi2.
int nb = MySensi.numallbran;
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int nn = MySensi.numallnod;
int i = 0; int j = 0;
sensi = new double[nb];
sensi2 = new double[nb];
for (i=0;i<nb;i++) {
    sensi[i] = 0.0;
    sensi2[i] = 0.0;
}
int jnumbus = -1;
// numbusALL maps the busbar name to its column in the model matrices; the column is used only
// under the GGDF criterion below.
jnumbus = MySensi.numbusALL(barra);
if (criteria.equals("GGDF (Generators)")) {
        for (i=0;i<nb;i++) {
            sensi[i] = MySensi.Prorrateo[i][jnumbus];
            sensi2[i] = MySensi.PagoBarra[i][jnumbus];
        }
}
}
///////////////////////////////////////////////
// Read Units 
///////////////////////////////////////////////
public void ReadUnitsSens(Vector lis) {
// populate Units models
int nb = MySensi.numallbran;
// For each branch, sums the share and payment of every generator in lis from the model matrices;
// e.g. two units with shares 10 and 15 on branch i give usensi[i] = 25.
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int no = MySensi.numallowner;
int i = 0; int j = 0; int k = 0;
String as = "na";
usensi = new double[nb];
usensi2 = new double[nb];
for (i=0;i<nb;i++) {
    usensi[i] = 0.0;
    usensi2[i] = 0.0;
}
for (i=0;i<nb;i++) {
    for (j=0;j<lis.size();j++) {
        as = ((Generator) lis.elementAt(j)).getName();
        // The lookup stops at the first name match, and a unit not found in MySensi.NomGen adds
        // nothing; elements of lis are cast to Generator, so the list must hold only generators.
        for (k=0;k<MySensi.numallgen;k++) {
            if (MySensi.NomGen[k].equals(as)) {
                usensi[i] = usensi[i]+ MySensi.PUnits[i][k];
                usensi2[i] = usensi2[i]+ MySensi.PagoUnits[i][k];
                break;
            }
        }
    }
}
}
////////////////////////////////////////////////
// Read Units Sensi values directly from DB
///////////////////////////////////////////////
public void ReadUnitsSensDB(Vector lis) {
// populate Units models
int nb = MySensi.numallbran;
// Database counterpart of ReadUnitsSens: for each listed unit and each branch of MySensi.NomBra,
// adds the first Panama_Generador row naming both.
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int no = MySensi.numallowner;
int i = 0; int j = 0; int k = 0;
String as = "na";
usensi = new double[nb];
usensi2 = new double[nb];
for (i=0;i<nb;i++) {
    usensi[i] = 0.0;
    usensi2[i] = 0.0;
}
for (j=0;j<lis.size();j++) {
    as = ((Generator) lis.elementAt(j)).getName();
    for (i=0;i<nb;i++) {
        for (k=0;k<dimDB3;k++) {
            // Branches are matched against MySensi.NomBra rather than this frame's NomBra, so the
            // two name tables must share one order for the painting loops to line up.
            if ( URamasDB[k].equals(MySensi.NomBra[i]) && UnitsDB[k].equals(as) ) {
                usensi[i] = usensi[i]+ PUnitsDB[k];
                usensi2[i] = usensi2[i]+ PagoUnitsDB[k];
                break;
            }
        }
    }
}
}
////////////////////////////////////////////////
// Read Owner Sensi values directly from memory
///////////////////////////////////////////////
public void ReadOwnerSens(String owner, String criteria) {
// populate Owner models
int nb = MySensi.numallbran;
// Copies one owner's column of MySensi.OProrrateo and MySensi.PagoOwner into osensi and osensi2.
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int no = MySensi.numallowner;
int i = 0; int j = 0;
osensi = new double[nb];
osensi2 = new double[nb];
for (i=0;i<nb;i++) {
    osensi[i] = 0.0;
    osensi2[i] = 0.0;
}
// owner index
int jowner = -1;
// With no break, the last matching owner name wins.
for (i=0;i<no;i++) {
    if (MySensi.NomOwner[i].equals(owner)) {
        jowner = i;
    }
}
// If no owner matches, jowner stays -1 after the message, and the GGDF copy below throws
// ArrayIndexOutOfBoundsException.
if (jowner == -1) {
     System.out.println(" Serious Problems... You should call your provider");
}
// populate sensi
if (criteria.equals("GGDF (Generators)")) {
    for (i=0;i<nb;i++) {
            osensi[i] = MySensi.OProrrateo[i][jowner];
            osensi2[i] = MySensi.PagoOwner[i][jowner];
    }
}
}
////////////////////////////////////////////////
// Read Owner Sensi values directly from DB
///////////////////////////////////////////////
public void ReadOwnerSensDB(String owner, String criteria) {
// populate DB models
int nb = MySensi.numallbran;
// Copies one company's rows from the Panama_Empresa arrays into osensi and osensi2, matching
// branches by name in NomBra; later rows for the same branch overwrite earlier ones.
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int no = MySensi.numallowner;
int i = 0; int j = 0; int k = 0;
osensi = new double[nb];
osensi2 = new double[nb];
for (i=0;i<nb;i++) {
    osensi[i] = 0.0;
    osensi2[i] = 0.0;
}
if (criteria.equals("GGDF (Generators)")) {
    for (k=0;k<dimDB2;k++) {
        if (owner.equals(EmpresasDB[k])) {
            // Search the branch
            for (i=0;i<nb;i++) {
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
///////////////////////////////////////////////////////////////////
//  Method 'DoBusFile'.
//
//  Inputs : - id of the selected bus.
//           - id of the selected method.
//
//  Results :   - Matrix of prorrated charges.
///////////////////////////////////////////////////////////////////
public void DoBusFile(String barra, String metodo){
    // Writes one busbar's branch shares to a file whose name embeds the method string verbatim,
    // e.g. "GGDF (Generators)" gives ./results/BusGGDF (Generators).dat, then opens it.
    String file = "./results/Bus"+metodo+".dat";
    int i = 0;
    
    try {
        // The stream pair goes into the shared fields so closefile can release them on success or
        // error.
        os = new FileOutputStream(file);
        myPPrintStream = new PrintStream(os);
        ///////////////////
        if (!VisFromDB) {
            ReadSens(barra,metodo);
        }
        else { 
            ReadSensDB(barra,metodo);
        }
        /////////////////
        myPPrintStream.println("\t\t\t********************************");
        myPPrintStream.println(" \t\t\t Prorrateos Barra : "+barra);
        myPPrintStream.println(" \t\t\t Método           : "+metodo);
        myPPrintStream.println(" \t\t\t********************************");
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
        myPPrintStream.println("        -------------          -------------          ----------");
        myPPrintStream.println(" ");
        for (i=0;i<MySensi.numallbran;i++) {
            // Only shares above 0.000001 are listed, so zero and negative entries are left out.
            if (sensi[i]>0.000001) {
                myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+
                                "        "+MySensi.numformat(sensi[i],10,3)+"        "+sensi2[i]);
            }
        }
        closefile();
	}
    catch (Exception e) {
        closefile();
	}
    // The editor is launched even when writing failed, showing whatever reached the file.
    Runtime r = Runtime.getRuntime();
    try {
        r.exec("notepad "+file);
	}
	catch (Exception e) {
	    System.out.println(e + ": error al abrir notepad");
	}
}
///////////////////////////////////////////////////////////////////
//  Method 'DoGenFile'.
//
//  Inputs : - id of the selected generator.
//           - id of the selected method.
//
//  Results :   - Matrix of prorrated charges.
///////////////////////////////////////////////////////////////////
public void DoGenFile(String gen, String metodo){
    // Writes one generator's branch shares to ./results/Generator followed by the method string
    // and .dat, then opens it.
    String file = "./results/Generator"+metodo+".dat";
    int i = 0;
    
    try {
        os = new FileOutputStream(file);
        myPPrintStream = new PrintStream(os);
        ///////////////////
        if (!VisFromDB) {
            ReadGenSens(gen,metodo);
        }
        else { 
            ReadGenSensDB(gen,metodo);
        }
        /////////////////
        myPPrintStream.println("\t\t\t********************************");
        myPPrintStream.println(" \t\t\t Prorrateos Generador : "+gen);
        myPPrintStream.println(" \t\t\t Método               : "+metodo);
        myPPrintStream.println(" \t\t\t********************************");
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
        myPPrintStream.println("        -------------          -------------          ----------");
        myPPrintStream.println(" ");
        for (i=0;i<MySensi.numallbran;i++) {
            // Unlike the busbar report, any nonzero share is listed, negative values included.
            if (gsensi[i]!=0.0) {
                myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+
                                "        "+MySensi.numformat(gsensi[i],10,3)+"        "+gsensi2[i]);
            }
        }
        closefile();
	}
    catch (Exception e) {
        closefile();
	}
    Runtime r = Runtime.getRuntime();
    try {
        r.exec("notepad "+file);
	}
	catch (Exception e) {
	    System.out.println(e + ": error al abrir notepad");
	}
}
///////////////////////////////////////////////////////////////////
//  Method 'DoLineFile'.
//
//  Inputs : - id of the selected line.
//           - id of the selected method.
//
//  Results :   - Matrix of prorrated charges.
///////////////////////////////////////////////////////////////////
public void DoLineFile(String linea, String metodo){
    // Writes which busbars pay for one line: finds the line's branch index, sums what all busbars
    // pay for it, then lists each busbar with a positive share.
    String file = "./results/Line"+metodo+".dat";
    int i = 0; 
    
    try {
        os = new FileOutputStream(file);
        myPPrintStream = new PrintStream(os);
        ///////////////////////
        int actual = -1;
        int cuenta = 0;
        // actual is the line's position among valid in-service Lines and Trafos in list order, the
        // index the share arrays use; if the name is missing it stays -1, the first array access
        // throws, and the catch just closes the file.
        for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            if (TempComponent.getvalid() && TempComponent.getinservice() &&
                (TempComponent instanceof Line || TempComponent instanceof Trafo)) {
                if (TempComponent instanceof Line && TempComponent.getName().equals(linea)) {
                    actual = cuenta;
                }
                cuenta++;
            }
        }
        // Each ReadSens call replaces sensi for one busbar, so the payment is summed inside the
        // loop; e.g. busbars paying 300 and 700 give 1000.
        double auxAVNR = 0.0;
        for (i=0;i<MySensi.numallnod;i++) {
            /////////////////
            if (!VisFromDB) {
                ReadSens(NomNod[i],metodo);
            }
            else { 
                ReadSensDB(NomNod[i],metodo);
            }
            /////////////////
            auxAVNR = auxAVNR + sensi2[actual];
	    }
        myPPrintStream.println("\t\t\t*************************************************************");
        myPPrintStream.println(" \t\t\t Prorrateos Línea                : " + linea);
        myPPrintStream.println(" \t\t\t Método                          : "+metodo);
        // The model's yearly figure for this branch is printed beside the summed busbar payments
        // so the two can be compared.
        myPPrintStream.println(" \t\t\t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
        myPPrintStream.println(" \t\t\t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
        myPPrintStream.println(" \t\t\t*************************************************************");
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
        myPPrintStream.println("        ------------\t\t-------------\t\t----------");
        myPPrintStream.println(" ");
        // Second pass reloads each busbar because the first left only the last busbar's data in
        // sensi.
        for (i=0;i<MySensi.numallnod;i++) {
            /////////////////
            if (!VisFromDB) {
                ReadSens(NomNod[i],metodo);
            }
            else { 
                ReadSensDB(NomNod[i],metodo);
            }
            // Busbars with shares at or below 0.000001 are omitted.
            if (sensi[actual]>0.000001) {
                myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+	
                                "        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
            }
        }
        closefile();
	}
    catch (Exception e) {
        closefile();
	}
    Runtime r = Runtime.getRuntime();
    try {
        r.exec("notepad "+file);
	}
	catch (Exception e) {
	    System.out.println(e + ": error al abrir notepad");
	}
}
///////////////////////////////////////////////////////////////////
//  Method 'DoTrafoFile'.
//
//  Inputs : - id of the selected transformer.
//           - id of the selected method.
//
//  Results :   - Matrix of prorrated charges.
///////////////////////////////////////////////////////////////////
public void DoTrafoFile(String trafo, String metodo){
    // Transformer counterpart of DoLineFile; both passes over busbars work the same way.
    String file = "./results/Trafo"+metodo+".dat";
    int i = 0; 
    
    try {
        os = new FileOutputStream(file);
        myPPrintStream = new PrintStream(os);
        ///////////////////////
        int actual = -1;
        int cuenta = 0;
        for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) (MySensi.ActSchematic.Components.elementAt(ix));
            // Counts every valid in-service ndb_branch, whereas DoLineFile counts Lines and
            // Trafos; the index matches the share arrays where those two sets coincide.
            if (TempComponent.getvalid() && TempComponent.getinservice() &&
                TempComponent instanceof ndb_branch) {
                if (TempComponent.getName().equals(trafo)) {
                    actual = cuenta;
                }
                cuenta++;
            }
        }
        double auxAVNR = 0.0;
        for (i=0;i<MySensi.numallnod;i++) {
            /////////////////
            if (!VisFromDB) {
                ReadSens(NomNod[i],metodo);
            }
            else { 
                ReadSensDB(NomNod[i],metodo);
            }
            /////////////////
            auxAVNR = auxAVNR + sensi2[actual];
	    }
        myPPrintStream.println("\t*************************************************************");
        myPPrintStream.println(" \t Prorrateos Trafo                : " + trafo);
        myPPrintStream.println(" \t Método                          : " +metodo);
        myPPrintStream.println(" \t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
        myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
        myPPrintStream.println(" \t*************************************************************");
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
        myPPrintStream.println("        ------------\t\t-------------\t\t----------");
        myPPrintStream.println(" ");
        for (i=0;i<MySensi.numallnod;i++) {
            /////////////////
            if (!VisFromDB) {
                ReadSens(NomNod[i],metodo);
            }
            else { 
                ReadSensDB(NomNod[i],metodo);
            }
            // Lists any nonzero share, negative included, unlike the line report's positive
            // threshold.
            if (sensi[actual]!=0.) {
                myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+	
                                "        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
            }
        }
        closefile();
	}
    catch (Exception e) {
        closefile();
	}
    Runtime r = Runtime.getRuntime();
    try {
        r.exec("notepad "+file);
	}
	catch (Exception e) {
	    System.out.println(e + ": error al abrir notepad");
	}
}
///////////////////////////////////////////////////////////////////
//  Method 'DoOwnerFile'.
//
//  Inputs : - id of the selected owner.
//           - id of the selected method.
//
//  Results :   - Matrix of prorrated charges by owner
///////////////////////////////////////////////////////////////////
public void DoOwnerFile(String owner, String metodo){
    // Writes one owner's branch shares to ./results/Owner followed by the method string; the
    // shares are loaded before the file is opened.
    String file = "./results/Owner"+metodo+".dat";
    int i = 0;
    try {
        //////////////////
        if (!VisFromDB) {
            ReadOwnerSens(owner,metodo);
        }
        else { 
            ReadOwnerSensDB(owner,metodo);
        }
        /////////////////
        os = new FileOutputStream(file);
        myPPrintStream = new PrintStream(os);
        FileInputStream os1 = null;
        myPPrintStream.println("\t\t\t***********************************");
        myPPrintStream.println(" \t\t\t Prorrateos Owner      : "+owner);
        myPPrintStream.println(" \t\t\t Método                : "+metodo);
        myPPrintStream.println(" \t\t\t***********************************");
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
        myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
        myPPrintStream.println(" ");
        for (i=0;i<MySensi.numallbran;i++) {
            // The threshold here is 0.00001, ten times the busbar report's.
            if (osensi[i]>0.00001) {
                myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+	
                                "        "+MySensi.numformat(osensi[i],10,3)+"        "+osensi2[i]);
            }
        }
        closefile();
	}
    catch (Exception e) {
        closefile();
	}
    Runtime r = Runtime.getRuntime();
    try {
        r.exec("notepad "+file);
	}
	catch (Exception e) {
	    System.out.println(e + ": error al abrir notepad");
	}
}
///////////////////////////////////////////////////////////////////
//  Method 'DoUnitsFile'.
//
//  Inputs : - vector of selected units.
//
//  Results :   - Matrix of prorrated charges by units
///////////////////////////////////////////////////////////////////
public void DoUnitsFile(Vector lis) {
    // Writes the summed shares of the selected units to a fixed file name, first listing the
    // units, then every branch with a share above 0.00001.
    String file = "./results/UnitsGGDF.dat";
    int i = 0;
    try {
/////////////////
if (!VisFromDB) {
    ReadUnitsSens(lis);
}
else { 
    ReadUnitsSensDB(lis);
}
/////////////////
        os = new FileOutputStream(file);
        myPPrintStream = new PrintStream(os);
        FileInputStream os1 = null;
        myPPrintStream.println("\t\t\t********************");
        myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
        myPPrintStream.println(" \t\t\t    Método  GGDF");
        myPPrintStream.println(" \t\t\t********************");
        myPPrintStream.println(" ");
        myPPrintStream.println(" Selected Units");
        // Names are read through a cast to Generator, so every element of lis must be one.
        for (i=0;i<lis.size();i++) {
            myPPrintStream.println("  - "+((Generator) lis.elementAt(i)).getName());
        }
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
        myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
        myPPrintStream.println(" ");
        for (i=0;i<MySensi.numallbran;i++) {
            if (usensi[i]>0.00001) {
                myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+	
                                "        "+MySensi.numformat(usensi[i],10,3)+"        "+usensi2[i]);
            }
        }
        closefile();
	}
    catch (Exception e) {
        closefile();
	}
    Runtime r = Runtime.getRuntime();
    try {
        r.exec("notepad "+file);
	}
	catch (Exception e) {
	    System.out.println(e + ": error al abrir notepad");
	}
}
//////////////////////////////////////////////////
public Color floatToColor(double f) {
    // Maps a share to a color by 10-unit bands, the band being (int)(f/10 + 1): e.g. 25 falls in
    // band 3 (green), 95 in band 10 (red), 100 in band 11 (red), 120 in band 13 (black).
    int elec;
    Color acolor = Color.darkGray;
    // The views set branch width with this same expression, so a branch's width equals its band
    // number; truncation toward zero puts any f between -10 and 0 in band 0.
    elec = (int) (f/10 + 1);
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
                acolor = new Color(204,136,0);
                break;
            case 10:
                acolor = Color.red;
                break;
            default:
                break;
        }
    // Band 11 (shares from 100 up to but not including 110) is red; every higher band is black.
    if (elec>10 && elec <= 11) {
       acolor = Color.red;
    }
    if (elec>11) {
       acolor = Color.black;
    }
    // Applied last, so any share of 1 or less is dark gray whatever band it fell in; e.g. 0.8
    // would otherwise be band 1, white.
    if (f<=1.) {
        acolor = Color.darkGray;
    }
    return acolor;
}
/////////////
// BUilds PIE
/////////////
public void BuildBranPie(String branch, String metodo) {
// Opens two pies for one branch from the database, which busbars pay it (Panama_Barra) and which
// companies pay it (Panama_Empresa), each sliced by prorrata; it reads the database even when
// VisFromDB is false.
try {
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
	int i=0;
	// The branch name is bound as a parameter; this first query only counts matching rows to size
	// the slice arrays.
	PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Panama_Barra" + "   WHERE rama = ?");
	s.setString(1, branch);
	ResultSet r1 = s.executeQuery();
	int dim1 = 0;
	while (r1.next()) {
	    dim1++;
        }
        // Closing the statement also closes its result set before the next prepare reuses the
        // variable.
        s.close();
        // Populate the arrays
        s = conTPResDB.prepareStatement("SELECT barra,prorrata\tFROM Panama_Barra" + "   WHERE rama = ?");
        s.setString(1, branch);
        r1 = s.executeQuery();
        String[] sliceName1 = new String [dim1];
        double [] sliceValue1 = new double [dim1];
        while (r1.next()) {
            sliceName1[i] = r1.getString("barra");
            sliceValue1[i] = r1.getDouble("prorrata");
            i++;
        }
        s.close();
        String titulo1 = "Barras Pagan Rama "+branch;
        // The slice count and the fill loop come from two separate queries, so the arrays rely on
        // the row set not changing between them.
        TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1, dim1, sliceName1, sliceValue1);
        MyTPPieFrame1.setVisible(true);
        // Owner PIE
        s = conTPResDB.prepareStatement("SELECT rama\tFROM Panama_Empresa" + "   WHERE rama = ?");
        s.setString(1, branch);
        ResultSet r2 = s.executeQuery();
	    int dim2 = 0;
	    while (r2.next()) {
	        dim2++;
        }
        s.close();
        // Populate the arrays
        s = conTPResDB.prepareStatement("SELECT empresa,prorrata\tFROM Panama_Empresa" + "   WHERE rama = ?");
        s.setString(1, branch);
        r2 = s.executeQuery();
        String[] sliceName2 = new String [dim2];
        double [] sliceValue2 = new double [dim2];
        // i is reset because the second pie reuses the counter left at dim1 by the first.
        i = 0;
        while (r2.next()) {
            sliceName2[i] = r2.getString("empresa");
            sliceValue2[i] = r2.getDouble("prorrata");
            i++;
        }
        String titulo2 = "Empresas Pagan Rama "+branch;
        TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2, dim2, sliceName2, sliceValue2);
        MyTPPieFrame2.setVisible(true);
    // This close also releases r2; commit and close then end the connection opened for this call.
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
}
		catch (Exception e) {
	    System.out.println("Error al Leer TPResDB "+ e);
	    e.printStackTrace();
	}
}
//////////////////////////////////////////////////
public void BuildBusBar(String barra,String metodo) {
// Bar chart of every branch share paid by one busbar, taken from Panama_Barra.
try {
    // Same count-then-fill pattern as BuildBranPie, keyed by busbar; a new connection is opened
    // per call and closed at the end.
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
	int i=0;
	// Counting pass: selects one column only to learn how many rows this busbar has.
	PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Panama_Barra" + "   WHERE barra = ?");
	s.setString(1, barra);
	ResultSet r1 = s.executeQuery();
	int dim1 = 0;
	while (r1.next()) {
	    dim1++;
        }
        s.close();
        // Populate the arrays
        s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Panama_Barra" + "   WHERE barra = ?");
        s.setString(1, barra);
        r1 = s.executeQuery();
        String[] barName1 = new String [dim1];
        double [] barValue1 = new double [dim1];
        while (r1.next()) {
            barName1[i] = r1.getString("rama");
            barValue1[i] = r1.getDouble("prorrata");
            i++;
        }
        String titulo1 = "Barra "+barra+" Paga";
        TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
        MyTPBarFrame1.setVisible(true);
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
}
		catch (Exception e) {
	    System.out.println("Error al Leer TPResDB "+ e);
	    e.printStackTrace();
	}
}
//////////////////////////////////////////////////////
public void BuildGenBar(String gen,String metodo) {
// Bar chart of every branch share paid by one generator, taken from Panama_Generador.
try {
    // Same pattern over Panama_Generador for one unit; each bar is a branch with its prorrata
    // value.
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
	int i=0;
	PreparedStatement s = conTPResDB.prepareStatement("SELECT generador\tFROM Panama_Generador" + "   WHERE generador = ?");
	s.setString(1, gen);
	ResultSet r1 = s.executeQuery();
	int dim1 = 0;
	while (r1.next()) {
	    dim1++;
        }
        s.close();
        // Populate the arrays
        s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Panama_Generador" + "   WHERE generador = ?");
        s.setString(1, gen);
        r1 = s.executeQuery();
        String[] barName1 = new String [dim1];
        double [] barValue1 = new double [dim1];
        while (r1.next()) {
            barName1[i] = r1.getString("rama");
            barValue1[i] = r1.getDouble("prorrata");
            i++;
        }
        String titulo1 = "Generador "+gen+" Paga";
        TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
        MyTPBarFrame1.setVisible(true);
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
}
		catch (Exception e) {
	    System.out.println("Error al Leer TPResDB "+ e);
	    e.printStackTrace();
	}
}
///////////////////////////////////////////////////
public void BuildOwnerBar(String owner,String metodo) {
// Bar chart of every branch share paid by one company, taken from Panama_Empresa.
try {
    // Same pattern over Panama_Empresa for one company; an unknown company yields zero rows and a
    // chart with no bars.
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
	int i=0;
	PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Panama_Empresa" + "   WHERE empresa = ?");
	s.setString(1, owner);
	ResultSet r1 = s.executeQuery();
	int dim1 = 0;
	while (r1.next()) {
	    dim1++;
        }
        s.close();
        // Populate the arrays
        s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Panama_Empresa" + "   WHERE empresa = ?");
        s.setString(1, owner);
        r1 = s.executeQuery();
        String[] barName1 = new String [dim1];
        double [] barValue1 = new double [dim1];
        while (r1.next()) {
            barName1[i] = r1.getString("rama");
            barValue1[i] = r1.getDouble("prorrata");
            i++;
        }
        String titulo1 = "Empresa "+owner+" Paga";
        TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
        MyTPBarFrame1.setVisible(true);
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
}
		catch (Exception e) {
	    System.out.println("Error al Leer TPResDB "+ e);
	    e.printStackTrace();
	}
}
////////////////////////////////////////////////////
public void BuildUnitsBar(Vector lis) {
    // One bar per selected unit showing its total payment: for each unit the generator loader
    // refills gsensi2 and its entries are summed, e.g. branch payments 40 and 60 give a bar of
    // 100.
    int i=0;int j=0; int k=0;
    int dim = lis.size();
    String titulo = "Pagos Totales de Unidades Seleccionadas";
    String barName[] = new String [dim];
    double barValue[] = new double [dim];
    for (i=0;i<dim;i++) {
        barName[i] = ((Generator) lis.elementAt(i)).getName();
        // The source follows VisFromDB; each call overwrites gsensi and gsensi2, leaving the last
        // unit's data there afterwards.
        if (VisFromDB) {
            ReadGenSensDB(((Generator) lis.elementAt(i)).getName(),"GGDF (Generators)");
        }
        else {
            ReadGenSens(((Generator) lis.elementAt(i)).getName(),"GGDF (Generators)");
        }
        for (j=0;j<MySensi.numallbran;j++) {
            barValue[i] = barValue[i] + gsensi2[j];
        }
    }
    TPBarFrame MyTPBarFrame = new TPBarFrame(titulo, dim, barName, barValue);
    MyTPBarFrame.setVisible(true);
}
///////////////////////////////////////////////////
public void BuildUnitsPie(Vector lis) {
    // Two-slice pie of the selected units' payments against all other payments, from the database
    // copy or the model matrix.
    int i=0;int j=0; int k=0;
    String aux = "na";
    int dim = 2;
    String titulo = "Pagos Unidades Seleccionadas v/s Total";
    String pieName[] = new String [dim]; 
    double pieValue[] = new double [dim];
    double TotalValues = 0.;
    pieName[0] = "Selected Group"; pieName[1] = "Other Units";
    for (i=0;i<lis.size();i++) {
        aux = ((Generator) lis.elementAt(i)).getName();
        if (VisFromDB) {
            // For each unit the whole Panama_Generador copy is scanned: matching rows add to slice
            // 0 and every row adds to TotalValues, so the table total is added once per unit.
            for (j=0;j<dimDB3;j++) {
                if (aux.equals(UnitsDB[j])) {
                    pieValue[0] = pieValue[0] + PagoUnitsDB[j];
                }
                TotalValues = TotalValues + PagoUnitsDB[j];
            }
        }
        else {
            // The memory path does the same over every generator column and branch row of
            // MySensi.PagoUnits.
            for (j=0;j<MySensi.numallgen;j++) {
                for (k=0;k<MySensi.numallbran;k++) {
                    if (MySensi.NomGen[j].equals(aux)) {
                        pieValue[0] = pieValue[0] + MySensi.PagoUnits[k][j];
                    }
                    TotalValues = TotalValues + MySensi.PagoUnits[k][j];
                }
            }
        }
    }
    // Dividing by the unit count turns the repeated total back into one table total; e.g. total
    // 1000 with two units gives 2000 / 2 = 1000, and units paying 100 and 50 leave 850 for Other
    // Units. Callers reach here only with a non-empty list.
    TotalValues = TotalValues / lis.size();
    pieValue[1] = TotalValues - pieValue[0];
    TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, dim, pieName, pieValue);
    MyTPPieFrame.setVisible(true);
}
//////////////////
// Close file
/////////////////
public void closefile() {
    // Closes the shared print stream, then the file stream; closing a PrintStream already closes
    // the stream it wraps, and FileOutputStream accepts a second close.
    try {
        // If no report ever opened a stream, myPPrintStream is null; the resulting exception is
        // caught and printed like any other close error.
        myPPrintStream.close();
        if(os != null) {
                os.close();
        }
    }
    catch (Exception e) { 
        System.out.println("Error en close: "+e);
    }
}
}
