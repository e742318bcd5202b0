/*
 * Builds an AWT frame where the user picks a load, line, transformer, load owner or group of
 * loads, then recolors MySensi.ActSchematic by each branch's share in the chosen cost allocation.
 * Each paint or report first fills a per-branch array and its payment twin through a Read method,
 * taking MySensi's matrices or, with fromDB, GLDFLC rows of TPResDB read once in the constructor.
 * Painting treats a branch index as a position among valid in-service Lines and Trafos in
 * Components order, as NomBra does. Show Detail writes a report under ./results, opens it in
 * notepad and shows a chart.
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
 * Listens to its own buttons through actionPerformed. The per-branch arrays stay in fields between
 * calls, so a paint or report works on whatever the last Read call left in them.
 */
class TPGLDFLCVisualFrame extends Frame implements KeyListener, ActionListener
{
    /**
     * Taken from DeepEdit.TextFont in the constructor and set on the frame, so every label and
     * choice added later inherits it.
     */
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    
    //ここは、Load……Load
    Choice MyChoicename = null;
    /**
     * Each criteria choice gets the single item "GLDF (Loads)", the string the Read methods test
     * before filling their arrays.
     */
    Choice MyChoicecriteria = null;
    //ここは、Line……Line
    Choice MyChoiceline = null;
    Choice MyChoicelinecriteria = null;
    //ここは、Transformers……Transformers
    Choice MyChoicetrafo = null;
    Choice MyChoicetrafocriteria = null;


    /**
     * Source of the network (ActSchematic), the element counts that size every array here, and the
     * in-memory allocation matrices; its MyTPGLDFLCVisualFrame reference is cleared when this
     * frame closes.
     */
    TPGLDFLC MySensi = null;
    Button button1;  
    Button button2;
    Button button3;
    Button button4;
    Button button5;
    Button button6;
    Button button7;
    Button button8;   
    Button button9;
    Button button71;
    Button button81;  
    Button button91;    
    
    /**
     * Holds owner names from Load.getinv_owner, each at most once, in the order they are first
     * met.
     */
    Choice MyChoicesup = null;
    Choice MyChoicesupcriteria = null;
    Button button5s;
    Button button6s;
    Button button9s;
    Button button91s;
    
    /**
     * Scratch field reused by the constructor walks and the Select handlers; it holds no state
     * that survives between calls.
     */
    comp TempComponent;
    /**
     * Per-branch shares for one bus, indexed like NomBra, with sensi2 holding the matching
     * payments; ReadSens and ReadSensDB reallocate both on every call, so a report that reads many
     * buses leaves the last bus's data here.
     */
    double[] sensi;
    /**
     * Per-branch shares of one owner, paired with lsensi2; rebuilt by ReadOwnerSens or
     * ReadOwnerSensDB.
     */
    double[] lsensi;
    /**
     * Sum of getp over valid in-service generators, reset and rebuilt in the constructor.
     */
    double GenTot = 0;
    String[] NomGen; 
    /**
     * Lines and Trafos share this array in the order they appear in Components, so Line L1, Trafo
     * T1, Line L2 give indices 0, 1, 2; every per-branch array uses these indices.
     */
    String[] NomBra; 
    String[] NomLin; 
    String[] NomTra; 
    String[] NomNod;

    //datos y prorratas de DB
    String[] BarrasDB;
    /**
     * BarrasDB, this array, ProrratasDB and PagoDB are parallel columns of GLDFLC_Barra, one entry
     * per row in read order.
     */
    String[] RamasDB;
    double[] ProrratasDB;
    String[] EmpresasDB;
    String[] ERamasDB;
    double[] EProrratasDB;
    /**
     * The dimDB counts start at -1 and are only set when fromDB loads the tables, so loops up to
     * them do nothing otherwise.
     */
    int dimDB1 = -1;
    int dimDB2 = -1;

    /**
     * The print stream and its file stream are shared by all Do*File methods and released by
     * closefile; a new report replaces both.
     */
    PrintStream myPPrintStream;
    FileOutputStream os;

    /**
     * Chooses between the MySensi matrices (false) and the arrays read from TPResDB (true) in
     * every Read dispatch.
     */
    boolean VisFromDB = false;



    /**
     * Pago column of GLDFLC_Barra, parallel to BarrasDB; EPagoDB is the same for GLDFLC_Empresa.
     */
    double[] PagoDB;
    double[] EPagoDB;
        
    //Lasgroup
    double[] sensi2;
    /**
     * Controls of the group section, which works on lista instead of a Choice.
     */
    Button button5sG;
    Button button6sG;    
    Button button91sG;
    /**
     * Loads picked through TPLoadsSelectionDialog; replaced on every pick and read as Load objects
     * by the group methods.
     */
    Vector lista;
    /**
     * Per-branch sums over the picked loads, with lassensi2 summing their payments.
     */
    double[] lassensi;
    double[] lassensi2;
    /**
     * LasDB, LRamasDB, PLasDB and PagoLasDB are the carga, rama, prorrata and pago columns of
     * GLDFLC_Carga, one entry per row.
     */
    String[] LasDB;
    String[] LRamasDB;
    double[] PLasDB;
    double[] PagoLasDB;
    /**
     * Row count of GLDFLC_Carga, -1 until read.
     */
    int dimDB3 = -1;
    
    /**
     * Per-branch shares of one load, with csensi2 holding payments; rebuilt by ReadCargaSens or
     * ReadCargaSensDB.
     */
    double[] csensi;
    double[] csensi2;
    /**
     * Names of valid in-service loads in component order, the same order as MyChoicename.
     */
    String[] NomLas;
    double[] lsensi2;
 
    /**
     * Lays out five sections in a GridBagLayout where gridwidth 6 places cells side by side and
     * REMAINDER ends a row. The frame is packed and shown before the optional DB load, so with
     * fromDB the GLDFLC rows arrive while it is already visible; CName is only shown in a label.
     */
    public TPGLDFLCVisualFrame(TPGLDFLC S,String CName,boolean fromDB) {
    super("TP GLDF visualization parameters");

    setBackground(Color.lightGray);
    MySensi = S;
    VisFromDB = fromDB;
    
    //Lasgroup
    lista = new Vector();

    // Font metrics come from the same font so measurements match what the frame draws.
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    setLayout(gridbag);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.CENTER;

    // The title, description and control area labels each fill a whole row because gridwidth is
    // REMAINDER for them.
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"TRANSMISSION PRICING GLDF VISUALIZATION",gridbag,c,Color.blue);

    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Visualization of the cost allocation between participants.",gridbag,c,Color.black);
    
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Selected Control Area: " + CName,gridbag,c,Color.red);

    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    // A blank label with REMAINDER closes the row and leaves an empty spacer row; the same pattern
    // separates every section below.
    Utils.makeLabel(this," ",gridbag,c);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;  
    Utils.makeLabel(this,"Select Load: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);   
    MyChoicename = new Choice();
    MyChoicecriteria = new Choice();
    // Name arrays are sized from MySensi's counts while the loop writes one slot per valid
    // in-service component of each kind, so those counts are expected to cover every such
    // component in the schematic.
    NomBra = new String[MySensi.numallbran];
    NomLin = new String[MySensi.numalllin];
    NomTra = new String[MySensi.numalltrafo];
    NomNod = new String[MySensi.numallnod];
    NomGen = new String[MySensi.numallgen];
    NomLas = new String[MySensi.numalllast];
    int countB = 0;
    int countL = 0;
    int countT = 0;
    int countN = 0;
    int countG = 0;   
    int countLas = 0;
    GenTot = 0;
    for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        // Invalid or out-of-service components are skipped here and in every other walk of
        // Components, which keeps the index counters of all walks in step with one another.
        if (TempComponent.getvalid() && TempComponent.getinservice())
        {
            if (TempComponent instanceof Busbar)
            { 
               NomNod[countN] = TempComponent.getName();
               countN++;
            }
            if (TempComponent instanceof Line)
            {  
               NomLin[countL] = TempComponent.getName();
               NomBra[countB] = TempComponent.getName();     
               countL++;
               countB++;
            } 
            if (TempComponent instanceof Trafo)
            {  
               NomTra[countT] = TempComponent.getName();
               NomBra[countB] = TempComponent.getName();       
               countT++;
               countB++;
            } 
            if (TempComponent instanceof Generator)
            {    
               Generator TempInj = (Generator) TempComponent;
               NomGen[countG] = TempInj.getName();
               // GenTot is set to 0 just above, so the total is rebuilt from scratch rather than
               // added to a previous one.
               GenTot += TempInj.getp();
               countG++;
            }
            if (TempComponent instanceof Load)
            {  
               // MyChoicename and NomLas receive loads in the same order, so a load's position in
               // the choice equals its NomLas index.
               MyChoicename.addItem(TempComponent.getName()); 
               Load TempLoad = (Load) TempComponent;
               NomLas[countLas] = TempLoad.getName();
               countLas++;
            } 
        } 
    }
    
    MyChoicecriteria.addItem("GLDF (Loads)");
      
    // Constraints are set before each add; GridBagLayout keeps its own copy, so c can be changed
    // afterwards for the next cells without moving earlier ones.
    gridbag.setConstraints(MyChoicename,c);
    gridbag.setConstraints(MyChoicecriteria,c);

    add(MyChoicename);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicecriteria);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);

//botones
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    // actionPerformed dispatches on action commands, not labels: the Show buttons carry different
    // commands, and "SelectBusbar" actually picks a Load.
    button1 = new Button("Show");
    button1.setActionCommand("Show");
    button1.addActionListener(this);
    gridbag.setConstraints(button1,c);
    add(button1);  
    button2 = new Button("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2,c);
    add(button2);
    button7 = new Button("Selected Load");
    button7.setActionCommand("SelectBusbar");
    button7.addActionListener(this);
    gridbag.setConstraints(button7,c);
    add(button7); 
    button71 = new Button("Show Detail");
    button71.setActionCommand("MakeFileBus");
    button71.addActionListener(this);
    gridbag.setConstraints(button71,c);
    add(button71);  

// Linea
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6; 
    c.anchor = GridBagConstraints.WEST;  
    Utils.makeLabel(this,"Select Line: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);   
    MyChoiceline = new Choice();
    MyChoicelinecriteria = new Choice();
    // A fresh pass fills the line choice with valid in-service Line names only, in component
    // order.
    for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if (TempComponent.getvalid() && TempComponent.getinservice())
        {     
            if (TempComponent instanceof Line)
            {  
               MyChoiceline.addItem(TempComponent.getName());
            } 
        }   
    }
    
    MyChoicelinecriteria.addItem("GLDF (Loads)");
      
    gridbag.setConstraints(MyChoiceline,c);
    gridbag.setConstraints(MyChoicelinecriteria,c);

    add(MyChoiceline);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicelinecriteria);  
      
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);
    
    //botones
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    button3 = new Button("Show");
    button3.setActionCommand("Showline");
    button3.addActionListener(this);
    gridbag.setConstraints(button3,c);
    add(button3);  
    button4 = new Button("Exit");
    button4.setActionCommand("Exit");
    button4.addActionListener(this);
    gridbag.setConstraints(button4,c);
    add(button4);
    button8 = new Button("Selected Line");
    button8.setActionCommand("SelectLine");
    button8.addActionListener(this);
    gridbag.setConstraints(button8,c);
    add(button8); 
    button81 = new Button("Show Detail");
    button81.setActionCommand("MakeFileLine");
    button81.addActionListener(this);
    gridbag.setConstraints(button81,c);
    add(button81);  
       
// Trans
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST; 
    Utils.makeLabel(this,"Select Transformer: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);  
    MyChoicetrafo = new Choice();
    MyChoicetrafocriteria = new Choice();
    for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if (TempComponent.getvalid() && TempComponent.getinservice())
        {     
            if (TempComponent instanceof Trafo)
            {   
               MyChoicetrafo.addItem(TempComponent.getName());
            } 
        }   
    }
    
    MyChoicetrafocriteria.addItem("GLDF (Loads)");
    gridbag.setConstraints(MyChoicetrafo,c);
    gridbag.setConstraints(MyChoicetrafocriteria,c);

    add(MyChoicetrafo);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicetrafocriteria);
   
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);
       
    //botones
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    button5 = new Button("Show");
    button5.setActionCommand("Showtrafo");
    button5.addActionListener(this);
    gridbag.setConstraints(button5,c);
    add(button5);  
    button6 = new Button("Exit");
    button6.setActionCommand("Exit");
    button6.addActionListener(this);
    gridbag.setConstraints(button6,c);
    add(button6);
    button9 = new Button("Selected Transformer");
    button9.setActionCommand("SelectTrafo");
    button9.addActionListener(this);
    gridbag.setConstraints(button9,c);
    add(button9);
    button91 = new Button("Show Detail");
    button91.setActionCommand("MakeFileTrafo");
    button91.addActionListener(this);
    gridbag.setConstraints(button91,c);
    add(button91);

//owner        
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Load: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);   
    MyChoicesup = new Choice();
    MyChoicesupcriteria = new Choice();
    // cogen counts loads seen so far and aux counts how often the current owner is already listed,
    // so owners A, B, A from three loads end as the two items A, B.
    int aux = 0;
    int cogen = 0;
    for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if (TempComponent.getvalid() && TempComponent.getinservice())
        {     
            if (TempComponent instanceof Load)
            {  
               Load TempLoad1 = (Load) TempComponent;
               // The first load skips the duplicate scan since the choice is still empty at that
               // point.
               if (cogen == 0)
                  MyChoicesup.addItem(TempLoad1.getinv_owner());
               else
               {
                 aux = 0;
                 for (int cx = 0; cx < MyChoicesup.getItemCount(); cx++)
                     if (MyChoicesup.getItem(cx).equals(TempLoad1.getinv_owner()))
                        aux++;
                 if (aux == 0)
                    MyChoicesup.addItem(TempLoad1.getinv_owner());
               }   
               cogen++;
            }
        } 
    }
    
    MyChoicesupcriteria.addItem("GLDF (Loads)");

    gridbag.setConstraints(MyChoicesup,c);
    gridbag.setConstraints(MyChoicesupcriteria,c);

    add(MyChoicesup);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicesupcriteria);  
      
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);
    
    //botones
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    button5s = new Button("Show");
    button5s.setActionCommand("Showsup");
    button5s.addActionListener(this);
    gridbag.setConstraints(button5s,c);
    add(button5s);  
    button6s = new Button("Exit");
    button6s.setActionCommand("Exit");
    button6s.addActionListener(this);
    gridbag.setConstraints(button6s,c);
    add(button6s);
    button9s = new Button("Selected Load");
    button9s.setActionCommand("SelectLoad");
    button9s.addActionListener(this);
    gridbag.setConstraints(button9s,c);
    add(button9s); 
    button91s = new Button("Show Detail");
    button91s.setActionCommand("MakeFileSup");
    button91s.addActionListener(this);
    gridbag.setConstraints(button91s,c);
    add(button91s);  

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;   
    Utils.makeLabel(this,"Select Loads: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);   
    
    // The pick button is a local; only its "pick" command links it back to actionPerformed, which
    // refills lista through TPLoadsSelectionDialog.
    Button buttonsel = new Button("pick");
    gridbag.setConstraints(buttonsel,c);
    add(buttonsel);
    buttonsel.setActionCommand("pick");
    buttonsel.addActionListener(this);

    // Paint Network and Show Detail in this row work on lista and print a warning instead of
    // acting while it is empty.
    button5sG = new Button("Paint Network");
    button5sG.setActionCommand("Paint Network");
    button5sG.addActionListener(this);
    gridbag.setConstraints(button5sG,c);
    add(button5sG);

    button91sG = new Button("Show Detail");
    button91sG.setActionCommand("MakeFileGroup");
    button91sG.addActionListener(this);
    gridbag.setConstraints(button91sG,c);
    add(button91sG);
    
    button6sG = new Button("Exit");
    button6sG.setActionCommand("Exit");
    button6sG.addActionListener(this);
    gridbag.setConstraints(button6sG,c);
    add(button6sG);


    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    // Closing the window hides and disposes this frame and MySensi.MyColorSpec; unlike Exit it
    // does not call restorecolor, so the schematic keeps the last painted colors.
    this.addWindowListener(
    new WindowAdapter() {
      public void windowClosing(WindowEvent e) 
      {
          setVisible(false);
          dispose();
          // Any exception while closing MyColorSpec, such as when it is null, is swallowed so that
          // the reference in MySensi is still cleared afterwards.
          try 
          {
            MySensi.MyColorSpec.setVisible(false);
            MySensi.MyColorSpec.dispose();
          } 
          catch (Exception f) 
          {
          }
          MySensi.MyTPGLDFLCVisualFrame = null;
       }
      }
    );

    // pack sizes the frame to the preferred sizes of the rows built above before it is made
    // visible.
    pack();
    this.setVisible(true);
    
        // With fromDB the three result tables are read once into parallel arrays; the Read*DB
        // methods later search these arrays instead of querying, while the chart builders still
        // query TPResDB themselves.
        if (VisFromDB)
        {
           try 
           { 
              Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
              int i = 0;
              int j = 0;
              //Cargamos datos en estructuras
              Statement s = conTPResDB.createStatement();
              // This first query only counts rows so the arrays below can be sized; dimDB1 moves
              // from -1 to that count. The tab in the SQL text separates the column list from
              // FROM.
              ResultSet r1 = s.executeQuery("SELECT rama\tFROM GLDFLC_Barra");
              dimDB1 = 0;
              while (r1.next())
                 dimDB1++;

              // The second query reads every column by name into arrays of the counted size, so it
              // is expected to return the same rows as the count.
              r1 = s.executeQuery("SELECT *\tFROM GLDFLC_Barra");
              BarrasDB = new String[dimDB1];
              RamasDB = new String[dimDB1];
              ProrratasDB = new double[dimDB1];
              PagoDB = new double[dimDB1];
              i = 0;  
              while (r1.next())
              { 
                 BarrasDB[i] = r1.getString("barra");
                 RamasDB[i] = r1.getString("rama");
                 ProrratasDB[i] = r1.getDouble("prorrata");
                 PagoDB[i] = r1.getDouble("pago");
                 i++;
              }

              // GLDFLC_Empresa fills the E* arrays the same way, keyed by empresa and rama.
              ResultSet r2 = s.executeQuery("SELECT rama\tFROM GLDFLC_Empresa");
              dimDB2 = 0;
              while (r2.next())
                 dimDB2++;

              r2 = s.executeQuery("SELECT *\tFROM GLDFLC_Empresa");
              EmpresasDB = new String[dimDB2];
              ERamasDB = new String[dimDB2];
              EProrratasDB = new double[dimDB2];
              EPagoDB = new double[dimDB2];
              i = 0;  
              while (r2.next())
              { 
                 EmpresasDB[i] = r2.getString("empresa");
                 EProrratasDB[i] = r2.getDouble("prorrata");
                 ERamasDB[i] = r2.getString("rama"); 
                 EPagoDB[i] = r2.getDouble("pago");
                 i++;
              }
             
              //Lasgroup
              ResultSet r3 = s.executeQuery("SELECT rama\tFROM GLDFLC_Carga");
              // GLDFLC_Carga rows, keyed by carga and rama, feed both the single-load view and the
              // group view.
              dimDB3 = 0;
              while (r3.next())
                 dimDB3++;

              r3 = s.executeQuery("SELECT *\tFROM GLDFLC_Carga");
              LasDB = new String[dimDB3];
              LRamasDB = new String[dimDB3];
              PLasDB = new double[dimDB3];
              PagoLasDB = new double[dimDB3];
              i = 0;  
              while (r3.next())
              { 
                 LasDB[i] = r3.getString("carga");
                 LRamasDB[i] = r3.getString("rama");
                 PLasDB[i] = r3.getDouble("prorrata");
                 PagoLasDB[i] = r3.getDouble("pago");
                 i++;
              }
                                             
              s.close();
              conTPResDB.commit();
              conTPResDB.close(); 
           } 
           catch(Exception ejdbc)
           {  
             // Failures are printed and not rethrown, so the frame stays usable; any table whose
             // count was not reached keeps dim -1 and its lookups loop zero times.
             System.out.println("Error al Leer TPResDB " + ejdbc);
             ejdbc.printStackTrace();
           }
        }
    }
    
    /**
     * Escape closes the frame the same way as the window close handler, also without restoring
     * schematic colors.
     */
    public void keyPressed(KeyEvent e) 
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
        {
            setVisible(false);
            dispose();
            try 
            {
                MySensi.MyColorSpec.setVisible(false);
                MySensi.MyColorSpec.dispose();
            } 
            catch (Exception f) 
            {
            }
            MySensi.MyTPGLDFLCVisualFrame = null;
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) 
    {
    }
    
            
    /**
     * Ignores events whose source is not a Button. Paint commands repaint
     * DeepEdit.MySchematicPanel after recoloring so the new colors appear, then repaint this
     * frame.
     */
    public void actionPerformed(ActionEvent e) 
    {
      Object obj = e.getSource();
      String label = e.getActionCommand();
      if (obj instanceof Button) 
      {
        // Exit restores the schematic colors before closing and repaints the panel so the restored
        // colors are shown.
        if (label.equals("Exit"))
        {
            this.restorecolor();
            setVisible(false);
            dispose();
            try 
            {
                MySensi.MyColorSpec.setVisible(false);
                MySensi.MyColorSpec.dispose();
            } 
            catch (Exception f) 
            {
            }
            MySensi.MyTPGLDFLCVisualFrame = null;
            DeepEdit.MySchematicPanel.repaint();
        }

//BUS        
        else if (label.equals("Show"))
        {
            visualizationcarga(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
            DeepEdit.MySchematicPanel.repaint();
            this.repaint();
        }
//Line        
        else if (label.equals("Showline"))
        {
            visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
            DeepEdit.MySchematicPanel.repaint();
            this.repaint();
        }
//Trafo        
        else if (label.equals("Showtrafo") && (MyChoicetrafo.getSelectedItem() != null))
        {
            // getSelectedItem is null when the transformer choice is empty, so with no valid
            // in-service Trafo both transformer commands fall through and nothing happens.
            visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
            DeepEdit.MySchematicPanel.repaint();
            this.repaint();
        }
        else if (label.equals("SelectBusbar"))
        {
            // Copies the first selected valid in-service Load on the schematic into MyChoicename;
            // if none is selected the choice keeps its current item.
            for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
            {
               TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
               if (TempComponent.getvalid() && TempComponent.getinservice()) 
                  if (TempComponent instanceof Load)
                     if (TempComponent.isSelected()) 
                     {
                        MyChoicename.select(TempComponent.getName());
                        break;
                     }
            }                            
        }
        else if (label.equals("SelectLine"))
        {
            // Same lookup for the first selected Line, copied into MyChoiceline.
            for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
            {
               TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
               if (TempComponent.getvalid() && TempComponent.getinservice()) 
                  if (TempComponent instanceof Line)
                     if (TempComponent.isSelected()) 
                     {
                        MyChoiceline.select(TempComponent.getName());
                        break;
                     }
            }                            
        }        
        else if (label.equals("SelectTrafo"))
        {
            // Same lookup for the first selected Trafo.
            for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
            {
               TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
               if (TempComponent.getvalid() && TempComponent.getinservice()) 
                  if (TempComponent instanceof Trafo)
                     if (TempComponent.isSelected()) 
                     {
                        MyChoicetrafo.select(TempComponent.getName());
                        break;
                     }
            }                            
        }

        else if (label.equals("MakeFileBus"))
        {
             // DoCargaFile also refreshes csensi for the chosen load before writing; the bar chart
             // then reads that load's GLDFLC_Carga rows from TPResDB.
             DoCargaFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
             BuildCargaBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
        }
        else if (label.equals("MakeFileLine"))
        {
             DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
             // The same chart is used for lines and transformers. It reads GLDFLC_Barra rows by
             // branch name from TPResDB, whatever VisFromDB is.
             BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
        }
        else if (label.equals("MakeFileTrafo") && (MyChoicetrafo.getSelectedItem() != null))
        {
             // Transformers reuse the branch pie chart of GLDFLC_Barra, looked up by the
             // transformer's name as rama.
             DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
             BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
        }         
//Sup
        else if (label.equals("SelectLoad"))
        {
            // Selects the owner of the first selected load rather than the load itself, because
            // MyChoicesup lists owners.
            for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
            {
               TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
               if (TempComponent.getvalid() && TempComponent.getinservice()) 
                  if (TempComponent instanceof Load)
                     if (TempComponent.isSelected()) 
                     {
                        Load TempLoad = (Load) TempComponent;
                        MyChoicesup.select(TempLoad.getinv_owner());
                        break;
                     }
            }                            
        }
        else if (label.equals("Showsup"))
        {
            visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
            DeepEdit.MySchematicPanel.repaint();
            this.repaint();
        }
        else if (label.equals("MakeFileSup"))
        {
             // DoOwnerFile refreshes lsensi for the owner; the bar chart reads GLDFLC_Empresa rows
             // for the same owner.
             DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
             BuildLoadBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
        }        
//Lasgroup      
        else if (label.equals("pick"))
        {
                //Loadgroup
                lista = new Vector();
                // lista is replaced before the dialog is built so each pick starts empty; the
                // dialog receives this new Vector and the group buttons read whatever it holds.
                TPLoadsSelectionDialog MyTPLoadsSelectionDialog = new TPLoadsSelectionDialog(this,MySensi.ActSchematic,lista);
                MyTPLoadsSelectionDialog.setVisible(true);
                // The emptiness check runs as soon as setVisible returns.
                if (lista.size() == 0)
                    System.out.println("WARNING: No loads were selected");
        }    
        else if (label.equals("Paint Network"))
        {                
                // visualizationloads casts each element to Load, so the dialog is expected to fill
                // lista with Load objects.
                if (lista.size() > 0)
                {
                    visualizationloads(lista);
                    DeepEdit.MySchematicPanel.repaint();
                    this.repaint();
                }    
                else
                    System.out.println("WARNING: No loads were selected");
        }
        else if (label.equals("MakeFileGroup"))
        {
                // Both the report and the pie need at least one picked load; BuildLasPie divides
                // by the list size.
                if (lista.size() > 0)
                {
                    DoLasFile(lista);
                    BuildLasPie(lista);
                }    
                else
                    System.out.println("WARNING: No loads were selected");
        }      
      }
    }
              
             
            
//BUS
    public void visualization(String nombre, String modelo) 
    {
        FileInputStream os1 = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        int counterL = 0;
        int counterT = 0;
        int counterB = 0;

        // Paints the view of one bus nombre: sensi is refreshed for it, branches get lw and color
        // from their share, the bus is red, units on that bus are red when modelo names their
        // kind, and the rest turns dark gray.
        if (VisFromDB==false)
            ReadSens(nombre,modelo);
        else
            ReadSensDB(nombre,modelo);
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
                   ndb_comp Tempndb = (ndb_comp) TempComponent;
                   // These are assigned through the class name, so they are static colors shared
                   // by every ndb_comp drawing; setting them inside the loop repeats the same
                   // values each time.
                   ndb_comp.CaptionColor = Color.gray;
                   ndb_comp.TextColor1 = Color.gray;
                   ndb_comp.TextColor2 = Color.gray;
                   ndb_comp.TextColor3 = Color.gray;
                   ndb_comp.Color1 = Color.darkGray;
                   ndb_comp.Color2 = Color.darkGray;
                   ndb_comp.Color3 = Color.darkGray;
                   if ((TempComponent instanceof Line))
                   {
                       // lw is (int)(share/10 + 1): a share of 35 gives 4 and a share of 0 gives
                       // 1; floatToColor bands the color with the same formula.
                       Tempndb.lw = (int)(sensi[counterB]/10.0 + 1.0);
                       Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                       counterB++;
                       counterL++;
                   }
                   else if ((TempComponent instanceof Busbar) && (TempComponent.getName().equals(nombre)))
                   {
                       Tempndb.setAlternatekv_Color(Color.red);
                   }
                   else if (TempComponent instanceof Trafo)
                   {
                      Tempndb.lw = (int)(sensi[counterB]/10.0 + 1.0);
                      Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                      counterT++;
                      counterB++;
                   }
                   else if ((TempComponent instanceof Generator) && (modelo.equals("GSDF (Generators)") ||
                                                                     modelo.equals("GGDF (Generators)")))
                   {
                       //paint only the specific generator.
                       TempGenerator = (Generator)TempComponent;
                       // getcon2 is compared with the bus name nombre here, so every generator
                       // reporting that bus is painted red and the others dark gray.
                       if (TempGenerator.getcon2().equals(nombre))
                           Tempndb.setAlternatekv_Color(Color.red);  
                       else
                       {   
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                       }    
                   }
                   else if ((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)") ||
                                                                modelo.equals("GLDF (Loads)")))
                   {
                       //paint only the specific load.
                       TempLoad = (Load)TempComponent;
                       // Loads follow the same getcon2 test, for the two Loads criteria only.
                       if (TempLoad.getcon2().equals(nombre))
                           Tempndb.setAlternatekv_Color(Color.red);  
                       else
                       {   
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                       }    
                   }
                   else  // paint the rest of components inservice with darkgray color.
                   {
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                   }   
                }
        }          
  } 
  
//Carga
  public void visualizationcarga(String nombre, String modelo) 
  {
        FileInputStream os1 = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        int counterL = 0;
        int counterT = 0;
        int counterB = 0;

        // Paints the view of one load: csensi gets load nombre's per-branch shares, from MySensi
        // or GLDFLC_Carga, then the load and its bus turn red and branches are weighted and
        // colored by those shares.
        if (VisFromDB==false)
           ReadCargaSens(nombre,modelo);
        else
           ReadCargaSensDB(nombre,modelo);
        // nombreb becomes the getcon2 value of load nombre, which the painting pass matches
        // against Busbar names; it stays "na" if no valid in-service load has that name.
        String nombreb = "na";
           for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
           {
                comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getvalid() && TempComponent.getinservice()) 
                    if ((TempComponent instanceof Load) )
                    {
                          TempLoad = (Load) TempComponent;                         
                          if (TempLoad.getName().equals(nombre))
                          {
                                nombreb = TempLoad.getcon2();
                                break;
                          }
                    }
            }
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
               comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
               if (TempComponent.getvalid() && TempComponent.getinservice()) 
                  if (TempComponent instanceof ndb_comp)
                  {
                  ndb_comp Tempndb = (ndb_comp) TempComponent;
                  ndb_comp.CaptionColor = Color.gray;
                  ndb_comp.TextColor1 = Color.gray;
                  ndb_comp.TextColor2 = Color.gray;
                  ndb_comp.TextColor3 = Color.gray;
                  ndb_comp.Color1 = Color.darkGray;
                  ndb_comp.Color2 = Color.darkGray;
                  ndb_comp.Color3 = Color.darkGray;

                   if ((TempComponent instanceof Line))
                   {
                       // Example: a share of 35 gives lw (int)4.5 = 4 and floatToColor(35) gives
                       // yellow, since 35/10 + 1 truncates to band 4.
                       Tempndb.lw = (int)(csensi[counterB]/10.0 + 1.0);
                       Tempndb.setAlternatekv_Color(floatToColor(csensi[counterB]));
                       counterB++;
                       counterL++;
                   }
                   else if ((TempComponent instanceof Busbar) && (TempComponent.getName().equals(nombreb)))
                   {
                       Tempndb.setAlternatekv_Color(Color.red);
                   }
                   else if (TempComponent instanceof Trafo)
                   {
                      Tempndb.lw = (int)(csensi[counterB]/10.0 + 1.0);
                      Tempndb.setAlternatekv_Color(floatToColor(csensi[counterB]));
                      counterT++;
                      counterB++;
                   }
                   else if ((TempComponent instanceof Load))
                   {
                       //paint only the specific load.
                       TempLoad = (Load)TempComponent;
                       // Unlike visualization, loads here are matched by their own name and any
                       // modelo is accepted.
                       if (TempLoad.getName().equals(nombre))
                           Tempndb.setAlternatekv_Color(Color.red);  
                       else
                       {   
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                       }    
                   }
                   else  // paint the rest of components inservice with darkgray color.
                   {
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                   }   
                  }       
          }          
  } 
//arco
    public void visualizationline(String nombre, String modelo) 
    {
        Line BTempLine = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        double acum = 0;
        double anteil = 0;
                 
        // The first pass resets every valid in-service ndb_comp to dark gray with lw 1 and
        // remembers the line named nombre, so the second pass only recolors buses and units.
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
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
                   if ((TempComponent instanceof Line) && (TempComponent.getName().equals(nombre)))
                   {
                       BTempLine = (Line)TempComponent;
                   }
                }
        }  
        
        // For each busbar, the three-argument visualization reloads sensi for that bus and returns
        // its share of line nombre; acum sums those shares. Two buses paying 60 and 40 give acum
        // 100, and the buses become magenta (band 7) and pink (band 5).
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
                   ndb_comp Tempndb = (ndb_comp) TempComponent;
                   if ((TempComponent instanceof Busbar))
                   {
                        // This costs one Read call per busbar, plus one per matching unit below,
                        // and leaves sensi holding the data of the last bus read.
                        anteil = visualization(nombre,TempComponent.getName(),modelo);
                        acum += anteil;
                        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                   }
                   // Units are colored by the share of the bus returned by their getcon2; acum
                   // only counts busbars, so a bus with several units is counted once.
                   if ((TempComponent instanceof Generator) && (modelo.equals("GSDF (Generators)") ||
                                                                modelo.equals("GGDF (Generators)")))
                   {
                       TempGenerator = (Generator)TempComponent;
                       anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
                       Tempndb.setAlternatekv_Color(floatToColor(anteil));
                   }
                   if ((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)") ||
                                                           modelo.equals("GLDF (Loads)")))
                   {
                       TempLoad = (Load)TempComponent;
                       anteil = visualization(nombre,TempLoad.getcon2(),modelo);
                       Tempndb.setAlternatekv_Color(floatToColor(anteil));
                   }
                }
        }  
        
        // acum of exactly 0.0 means no bus has a nonzero share in this line; the line is then
        // drawn dark gray, otherwise red, in both cases with lw 5.
        if (acum == 0.0)
            System.out.println("WARNING: Line " + nombre + " is not paid.");
        // BTempLine was set in the first pass, so nombre is expected to name a valid in-service
        // Line, as the items of MyChoiceline do.
        BTempLine.lw = 5;        
        if (acum == 0.0)
            BTempLine.setAlternatekv_Color(Color.darkGray);  
        else
            BTempLine.setAlternatekv_Color(Color.red); 
 }                 
        
 //trafo
    public void visualizationtrafo(String nombre, String modelo) 
    {
        // Runs the same two passes as visualizationline for the transformer named nombre; its
        // branch index comes from the three-argument visualization, which counts Lines and Trafos
        // alike.
        Trafo BTempTrafo = null;
        Load TempLoad = null;
        Generator TempGenerator = null;
        double acum = 0;
        double anteil = 0;
            
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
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
                   if ((TempComponent instanceof Trafo) && (TempComponent.getName().equals(nombre)))
                   {
                       BTempTrafo = (Trafo)TempComponent;
                   }
                }
        }  
                     
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
                   ndb_comp Tempndb = (ndb_comp) TempComponent;
                   if ((TempComponent instanceof Busbar))
                   {
                       anteil = visualization(nombre,TempComponent.getName(),modelo);
                       acum += anteil;
                       Tempndb.setAlternatekv_Color(floatToColor(anteil));
                   }
                   if ((TempComponent instanceof Generator) && (modelo.equals("GSDF (Generators)") ||
                                                                modelo.equals("GGDF (Generators)")))
                   {
                       TempGenerator = (Generator)TempComponent;
                       anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
                       Tempndb.setAlternatekv_Color(floatToColor(anteil));
                   }
                   if ((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)") ||
                                                           modelo.equals("GLDF (Loads)")))
                   {
                       TempLoad = (Load)TempComponent;
                       anteil = visualization(nombre,TempLoad.getcon2(),modelo);
                       Tempndb.setAlternatekv_Color(floatToColor(anteil));
                   }
                }
        }  
        
        // The transformer takes the same zero test on acum for its warning and color.
        if (acum == 0.0)
            System.out.println("WARNING: Trafo " + nombre + " is not paid.");
        BTempTrafo.lw = 5;        
        if (acum == 0.0)
            BTempTrafo.setAlternatekv_Color(Color.darkGray);  
        else
            BTempTrafo.setAlternatekv_Color(Color.red); 
 }     
 
 /**
  * Returns the share that bus nombre has in branch nombran under modelo. It reloads sensi for the
  * bus, then walks Components counting valid in-service Lines and Trafos until the one named
  * nombran, which gives the same index as NomBra. When no branch has that name it prints a notice
  * and returns 0.0, which callers add as no share. Afterwards sensi and sensi2 hold bus nombre's
  * data.
  */
 public double visualization(String nombran, String nombre, String modelo) 
 {
        FileInputStream os1 = null;
        int counterL = 0;
        int counterT = 0;
        int counterB = 0;
        comp TempComponent = null;
        ndb_comp Tempndb = null;

        if (VisFromDB==false)
            ReadSens(nombre,modelo);
        else
            ReadSensDB(nombre,modelo);
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
                   Tempndb = (ndb_comp) TempComponent;
                   if ((TempComponent instanceof Line))
                   {
                       if ((TempComponent.getName().equals(nombran)))
                           return sensi[counterB];
                       counterL++;
                       counterB++;
                   }
                   else if (TempComponent instanceof Trafo)
                   {
                       if ((TempComponent.getName().equals(nombran)))
                           return sensi[counterB];
                       counterT++;
                       counterB++;
                   }
                }
        }
        System.out.println("Not found: "+nombre+", "+nombran);
        return 0.0;
    }
    
//Sup
    public void visualizationowner(String owner, String modelo) 
    {
        // lsensi is refreshed for the owner first; the rest paints branches by lsensi and marks in
        // red each bus and load tied to one of the owner's loads.
        if (VisFromDB==false)
            ReadOwnerSens(owner,modelo);
        else
            ReadOwnerSensDB(owner,modelo);        
        FileInputStream os1 = null;
        int counterL = 0;
        int counterT = 0;
        int counterB = 0;
        int counterG = 0;
        int i = 0;
        int j = 0;
        int k = 0;
        int h = 0;
            double AcumLine = 0.0;
            double AcumTrafo = 0.0;
        
        // These locals are indexed by the position of each valid in-service load in Components and
        // sized by MySensi.numalllast; NomLas here hides the field of the same name. Loads of
        // other owners hold "false" and 0.0, so the name tests below do not match them.
        boolean[] OwnLas = new boolean[MySensi.numalllast];
        String[] NomLas = new String[MySensi.numalllast];
        String[] BusLas = new String[MySensi.numalllast];
        double[] Las = new double[MySensi.numalllast];
        Generator TempGenerator = null;
        Load TempLoad = null;
        Line TempLine = null;
        Trafo TempTrafo = null;
        Busbar TempBusbar = null;
        
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof Load)
                {
                    TempLoad = (Load)TempComponent;
                    if (TempLoad.getinv_owner().equals(owner))
                    {   
                        OwnLas[counterL] = true;
                        BusLas[counterL] = TempLoad.getcon2();
                        NomLas[counterL] = TempLoad.getName();
                        Las[counterL] = TempLoad.getp();
                    }
                    else
                    {    
                        OwnLas[counterL] = false;
                        BusLas[counterL] = "false";
                        NomLas[counterL] = "false";
                        Las[counterL] = 0.0;
                    }    
                    counterL++;
                }
        }  
        // counterL is reset because the painting pass reuses it to count lines.
        counterL = 0;
        
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
                   ndb_comp Tempndb = (ndb_comp) TempComponent;
                   ndb_comp.CaptionColor = Color.gray;
                   ndb_comp.TextColor1 = Color.gray;
                   ndb_comp.TextColor2 = Color.gray;
                   ndb_comp.TextColor3 = Color.gray;
                   ndb_comp.Color1 = Color.darkGray;
                   ndb_comp.Color2 = Color.darkGray;
                   ndb_comp.Color3 = Color.darkGray;
                   if ((TempComponent instanceof Line))
                   {
                       TempLine = (Line)TempComponent;                                   
                       // AcumLine is reset for every line and takes one lsensi entry, so lw and
                       // color depend on that branch alone; for 72 the lw is 8 and the color
                       // orange.
                       AcumLine = 0;                 
                       AcumLine += lsensi[counterB];               
                       Tempndb.lw = (int)(AcumLine/10.0 + 1.0);
                       Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                       counterB++;
                       counterL++;
                   } 
                   else  if ((TempComponent instanceof Busbar))
                   {
                       TempBusbar = (Busbar)TempComponent;
                       // auxi counts owned loads whose bus is this busbar; a single match is
                       // enough for red.
                       int auxi = 0;
                       for (i = 0; i < MySensi.numalllast; i++){
                           if ((TempBusbar.getName().equals(BusLas[i]))){
                                auxi++;
                           }
                       }
                       if (auxi > 0)
                       {   
                           Tempndb.setAlternatekv_Color(Color.red);
                       }
                       else
                       {   
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                       }   
                   }   
                   else  if (TempComponent instanceof Trafo)
                   {
                       TempTrafo = (Trafo) TempComponent;
                       AcumTrafo = 0;              
                       AcumTrafo += lsensi[counterB];            
                       Tempndb.lw = (int)(AcumTrafo/10.0 + 1.0);
                       Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                       counterT++;
                       counterB++;
                   }
                   else if ((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)") ||
                                                                modelo.equals("GLDF (Loads)")))
                   {
                       // Each load starts dark gray and turns red when its name is among the
                       // owner's loads in NomLas; this branch runs only for the two Loads
                       // criteria.
                       TempLoad = (Load)TempComponent;
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                       Tempndb.setAlternatekv_Color(Color.darkGray);                                              
                       int auxii = 0;
                       for (i = 0; i < MySensi.numalllast; i++){
                           if ((NomLas[i].equals(TempLoad.getName()))){   
                                auxii++; 
                           }
                       }
                       if (auxii > 0)
                           Tempndb.setAlternatekv_Color(Color.red);
                   }
                   else  // paint the rest of components inservice with darkgray color.
                   {
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                   }   
                }
        }  
        
    }
//Lasgroup        
    public void visualizationloads(Vector compared) 
    {
        // Paints like visualizationowner, but the loads are the picked Vector compared and the
        // branch values are lassensi, the sums over those loads.
        if (VisFromDB==false)
            ReadLasSens(compared);
        else
            ReadLasSensDB(compared);        
        FileInputStream os1 = null;
        int counterL = 0;
        int counterT = 0;
        int counterB = 0;
        int counterG = 0;
        int counterLas = 0;
        int i = 0;
        int j = 0;
        int k = 0;
        int h = 0;
            double AcumLine = 0.0;
            double AcumTrafo = 0.0;
        
        boolean[] LisLas = new boolean[MySensi.numalllast];
        String[] NomLas = new String[MySensi.numalllast];
        String[] BusLas = new String[MySensi.numalllast];
        double[] Las = new double[MySensi.numalllast];
        Generator TempGenerator = null;
        Load TempLoad = null;
        Line TempLine = null;
        Trafo TempTrafo = null;
        Busbar TempBusbar = null;
        String auxs = "na";
        
        // Every slot is preset to false, "false" and 0.0, so slots of unpicked loads still hold a
        // string when the name tests below run.
        for(counterLas = 0; counterLas < MySensi.numalllast; counterLas++)
            {   
                        LisLas[counterLas] = false;
                        BusLas[counterLas] = "false";
                        NomLas[counterLas] = "false";
                        Las[counterLas] = 0.0;
            }
        
        counterLas = 0;
                                
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof Load)
                {
                    TempLoad = (Load)TempComponent;
                    // Each valid in-service load is compared by name with every picked load; a
                    // match fills the slot at that load's position and prints the name.
                    for (i = 0; i < compared.size(); i++)
                    {    
                            auxs = ((Load)compared.elementAt(i)).getName();
                            if (TempLoad.getName().equals(auxs))
                            {   
                                System.out.println(" encontró : " + auxs);
                                LisLas[counterLas] = true;
                                BusLas[counterLas] = TempLoad.getcon2();
                                NomLas[counterLas] = TempLoad.getName();
                                Las[counterLas] = TempLoad.getp(); 
                            } 
                    }     
                // counterLas advances once per valid in-service load, matched or not, keeping the
                // slots aligned with component order.
                counterLas++;
                }
         }    
          
        for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
        {
            comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getvalid() && TempComponent.getinservice()) 
                if (TempComponent instanceof ndb_comp)
                {
                   ndb_comp Tempndb = (ndb_comp) TempComponent;
                   ndb_comp.CaptionColor = Color.gray;
                   ndb_comp.TextColor1 = Color.gray;
                   ndb_comp.TextColor2 = Color.gray;
                   ndb_comp.TextColor3 = Color.gray;
                   ndb_comp.Color1 = Color.darkGray;
                   ndb_comp.Color2 = Color.darkGray;
                   ndb_comp.Color3 = Color.darkGray;
                   if ((TempComponent instanceof Line))
                   {
                       TempLine = (Line)TempComponent;                                   
                       AcumLine = 0;                 
                       AcumLine += lassensi[counterB];                
                       Tempndb.lw = (int)(AcumLine/10.0 + 1.0);
                       Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                       counterB++;
                       counterL++;
                   } 
                   else  if ((TempComponent instanceof Busbar))
                   {
                       TempBusbar = (Busbar)TempComponent;
                       int auxi = 0;
                       for (i = 0; i < MySensi.numalllast; i++)
                       {
                           if ((TempBusbar.getName().equals(BusLas[i])))
                                auxi++;                
                       }
                       if (auxi > 0)
                       {   
                           Tempndb.setAlternatekv_Color(Color.red);
                       }
                       else
                       {   
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                           Tempndb.setAlternatekv_Color(Color.darkGray);
                       }   
                   }   
                   else  if (TempComponent instanceof Trafo)
                   {
                       TempTrafo = (Trafo) TempComponent;
                       AcumTrafo = 0;              
                       AcumTrafo += lassensi[counterB];                   
                       Tempndb.lw = (int)(AcumTrafo/10.0 + 1.0);
                       Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                       counterT++;
                       counterB++;
                   }
                   else if ((TempComponent instanceof Load))
                   {
                       // Here any modelo is accepted; picked loads turn red and the rest stay dark
                       // gray.
                       TempLoad = (Load)TempComponent;
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                       Tempndb.setAlternatekv_Color(Color.darkGray);                                              
                       int auxii = 0;
                       for (i = 0; i < MySensi.numalllast; i++)
                           if ((NomLas[i].equals(TempLoad.getName())))
                                auxii++;
                       if (auxii > 0)
                           Tempndb.setAlternatekv_Color(Color.red);
                   }
                   else  // paint the rest of components inservice with darkgray color.
                   {
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                       Tempndb.setAlternatekv_Color(Color.darkGray);
                   }   
                }
        }       
    }

    /**
     * Hands the reset to DeepEdit.MySchematic.restoreColor; Exit calls it before the frame closes.
     */
    private void restorecolor()
    {
           DeepEdit.MySchematic.restoreColor();
    }
   

    /**
     * Fills csensi and csensi2 for one load from the GLDFLC_Carga rows read at start-up. Branches
     * without a row stay at zero.
     */
    public void ReadCargaSensDB(String carga, String criteria)
    {
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int nn =  MySensi.numallnod;
         int i = 0;
         int j = 0;
         int k = 0;
         
         // Both arrays are reallocated and zeroed, so values from an earlier load never carry over
         // into this one.
         csensi = new double[nb];
         csensi2 = new double[nb];
         for(i=0; i < nb; i++)
         {
            csensi[i] = 0.0;
            csensi2[i] = 0.0;
         }
         
          // Each row of this load goes to the first NomBra index with its rama name; a later row
          // for the same branch overwrites, and a rama missing from NomBra is dropped.
          for(k = 0; k< dimDB3; k++)
          {
            if (carga.equals(LasDB[k]))
            {
              for(i=0; i < nb; i++) 
              {
                 if (LRamasDB[k].equals(NomBra[i]))
                 {    
                       csensi[i] = PLasDB[k];
                       csensi2[i] = PagoLasDB[k];
                       break;
                 }
              }  
            }
          }
    }

    /**
     * Copies column estaCarga of MySensi.PLas and MySensi.PagoLas, both indexed [branch][load],
     * into csensi and csensi2. estaCarga is the index of carga in MySensi.NomLas.
     */
    public void ReadCargaSens(String carga, String criteria)
    {
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int nn =  MySensi.numallnod;
         int i = 0;
         int j = 0;
         
         csensi = new double[nb];
         csensi2 = new double[nb];
         for(i=0; i < nb; i++){
            csensi[i] = 0.0;
            csensi2[i] = 0.0;
         }
         int estaCarga = -1;
         for(i=0; i < MySensi.numalllast; i++)
         {
           if(MySensi.NomLas[i].equals(carga))
           {
               estaCarga = i;
               break;
           }
          }  
          // When the load name is not found a message is printed and column 0 is used, so the
          // first load's data is shown instead.
          if (estaCarga == -1){
            System.out.println("Load not Founded");
            estaCarga = 0;}    
              for(i=0; i < nb; i++)
              {
                     csensi[i] = MySensi.PLas[i][estaCarga];
                     csensi2[i] = MySensi.PagoLas[i][estaCarga];
              }
    }

    /**
     * Fills sensi and sensi2 for one bus from the GLDFLC_Barra rows read at start-up, only for "GLDF
     * (Loads)".
     */
    public void ReadSensDB(String barra, String criteria)
    {
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int nn =  MySensi.numallnod;
         int i = 0;
         int j = 0;
         int k = 0;
         
         sensi = new double[nb];
         sensi2 = new double[nb];
         for(i=0; i < nb; i++){
            sensi[i] = 0.0;
            sensi2[i] = 0.0;
         }
         MySensi.numbusALL(barra);

          // Any other criteria leave every entry at zero, so all branches paint as a zero share.
          if(criteria.equals("GLDF (Loads)"))
          {
                  // Rows of bus barra go to the first NomBra index with the same rama; a later row
                  // for the same branch overwrites the earlier one.
                  for(k = 0; k < dimDB1; k++)
                  {
                    if (barra.equals(BarrasDB[k]))
                    {
                       for(i=0; i < nb; i++) 
                       {
                         if (RamasDB[k].equals(NomBra[i]))
                         {    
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
     * Copies column jnumbus of MySensi.Prorrateo and MySensi.PagoBarra, indexed [branch][bus],
     * into sensi and sensi2 when criteria is "GLDF (Loads)"; otherwise both stay zero. jnumbus
     * comes from MySensi.numbusALL for the bus name.
     */
    public void ReadSens(String barra, String criteria)
    {
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int nn =  MySensi.numallnod;
         int i = 0;
         int j = 0;
         
         sensi = new double[nb];
         sensi2 = new double[nb];
         for(i=0; i < nb; i++){
            sensi[i] = 0.0;
            sensi2[i] = 0.0;
         }
         int jnumbus = MySensi.numbusALL(barra);

         
          if(criteria.equals("GLDF (Loads)"))
          {
                for(i=0; i < nb; i++) 
                {
                  sensi[i] = MySensi.Prorrateo[i][jnumbus];
                  sensi2[i] = MySensi.PagoBarra[i][jnumbus];
                }
          }
     }
     
     //Lasgroup
    public void ReadLasSens(Vector lis)
    {
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int i = 0;
         int j = 0;
         int k = 0;
         String as = "na";
         
         // lassensi and lassensi2 are rebuilt from zero and then summed over the picked loads.
         lassensi = new double[nb];
         lassensi2 = new double[nb];
         for(i=0; i < nb; i++){
            lassensi[i] = 0.0;
            lassensi2[i] = 0.0;
         }
                   
          // For each branch, every picked load adds its PLas and PagoLas entry; a load absent from
          // MySensi.NomLas adds nothing and one listed twice adds twice. Loads with 30 and 15 on a
          // branch give 45 there, painted pink with lw 5.
          for (i=0; i<nb; i++)
          {
            for (j = 0; j < lis.size(); j++)
            { 
                as = ((Load)lis.elementAt(j)).getName();
                for (k = 0; k < MySensi.numalllast; k++)
                {
                    if (MySensi.NomLas[k].equals(as))
                    {  
                        lassensi[i] += MySensi.PLas[i][k];
                        lassensi2[i] += MySensi.PagoLas[i][k];
                        break;
                    }    
                }  
            }    
          }  
    }

    //DB
    public void ReadLasSensDB(Vector lit)
    {
         // DB version of ReadLasSens, summing GLDFLC_Carga rows per branch over the picked loads.
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int i = 0;
         int j = 0;
         int k = 0;
         String as = "na";
         
         lassensi = new double[nb];
         lassensi2 = new double[nb];
         for(i=0; i < nb; i++){
            lassensi[i] = 0.0;
            lassensi2[i] = 0.0;
         }
          // For each picked load and branch, the first GLDFLC_Carga row with that carga and rama
          // adds its prorrata and pago, so the work grows with loads times branches times rows.
          for (j=0; j<lit.size(); j++)
          {
                as = ((Load)lit.elementAt(j)).getName();      
                for (i = 0; i<nb; i++)
                {
                   for (k = 0; k < dimDB3; k++)
                   {
                          if (LRamasDB[k].equals(MySensi.NomBra[i]) && LasDB[k].equals(as))
                          {  
                                lassensi[i] += PLasDB[k];
                                lassensi2[i] += PagoLasDB[k];
                                break;
                          }    
                   }  
                }    
        }       
    }
    
    /**
     * Fills lsensi and lsensi2 from column jowner of MySensi.LProrrateo and MySensi.PagoLoad,
     * indexed [branch][owner], for "GLDF (Loads)"; other criteria leave zeros.
     */
    public void ReadOwnerSens(String owner, String criteria)
    {
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int nlo =  MySensi.numallload;
         int i = 0;
         int j = 0;
         
         lsensi = new double[nb];
         lsensi2 = new double[nb];
         for(i=0; i < nb; i++){
            lsensi[i] = 0.0;
            lsensi2[i] = 0.0;
         }
         int jowner = -1;
         // The search does not stop at a match, so with a repeated name in MySensi.NomLoad the
         // last index is used.
         for(i=0; i < nlo; i++)
         {
                if(owner.equals(MySensi.NomLoad[i])) 
                    jowner = i;
         }   
         if (jowner == -1)
               System.out.println(" Serious Problems... You should call your provider");

         if(criteria.equals("GLDF (Loads)"))
         {
              for(i=0; i < nb; i++)
              {  
                  lsensi[i] = MySensi.LProrrateo[i][jowner];
                  lsensi2[i] = MySensi.PagoLoad[i][jowner];
              }
         }    
    }

    //DB
    public void ReadOwnerSensDB(String owner, String criteria)
    {
         // Fills lsensi and lsensi2 for one owner from GLDFLC_Empresa rows, only for "GLDF (Loads)".
         // A repeated branch row overwrites the earlier one.
         int nb =  MySensi.numallbran;
         int nl =  MySensi.numalllin;
         int nt =  MySensi.numalltrafo;
         int nlo =  MySensi.numallload;
         int i = 0;
         int j = 0;
         int k = 0;
         
         lsensi = new double[nb];
         lsensi2 = new double[nb];
         for(i=0; i < nb; i++){
            lsensi[i] = 0.0;
            lsensi2[i] = 0.0;
         }

         if(criteria.equals("GLDF (Loads)"))
         {
            for(k = 0; k< dimDB2; k++)
            {
              if (owner.equals(EmpresasDB[k])) 
              {  
                for(i=0; i < nb; i++) 
                {  
                  if (ERamasDB[k].equals(NomBra[i]))
                  {    
                    lsensi[i] = EProrratasDB[k];
                    lsensi2[i] = EPagoDB[k];
                    break;
                  }
                }
              } 
            }
         }    
    }

    /**
     * Writes the nonzero branch shares of one bus to ./results/Bus plus metodo plus .dat and opens
     * it in notepad; with metodo "GLDF (Loads)" the name is ./results/BusGLDF (Loads).dat. sensi
     * is refreshed first, and notepad is launched whether writing succeeded or not.
     */
    public void DoBusFile(String barra, String metodo)
    {
        String file = "./results/Bus"+metodo+".dat";

        int i = 0;
        try 
        {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            if (VisFromDB==false)
                ReadSens(barra,metodo);
            else
                ReadSensDB(barra,metodo);
            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Barra : "+barra);
            myPPrintStream.println(" \t\t\t Método           : "+metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            myPPrintStream.println("        -------------          -------------          ----------");
            myPPrintStream.println(" ");
                    for (i = 0; i < MySensi.numallbran; i++)
                    {
                       // Only branches with a nonzero share are listed; the name and share go
                       // through MySensi.strformat and numformat, while the payment is printed as
                       // is.
                       if (sensi[i] != 0.0)
                           myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(sensi[i],10,3)+"         "+sensi2[i]);
                       
                    }
                // closefile also runs in the catch, so the streams are released even when printing
                // throws.
                closefile();
        } 
        catch (Exception e) 
        {
            closefile();
        }
            Runtime r = Runtime.getRuntime();
            try
            {
                // A failure to start notepad is printed and otherwise ignored.
                r.exec("notepad "+file);
            }    
            catch (Exception e)
            {
                    System.out.println(e +": error al abrir notepad");
            }
            
    }           
    
    /**
     * Writes, for line linea, each bus with a nonzero share and its payment, under a header with
     * MySensi.AVNR_COyM at the line's index and the sum of all buses' payments for it, to
     * ./results/Line plus metodo plus .dat, then opens it. sensi is left holding the last bus in
     * NomNod.
     */
    public void DoLineFile(String linea, String metodo)
    {
        String file = "./results/Line"+metodo+".dat";

        int i = 0;
        try 
        {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            // actual counts valid in-service Lines and Trafos in branch order, as NomBra does. It
            // stays -1 if no line has this name. It is used directly as the index into sensi,
            // sensi2 and MySensi.AVNR_COyM.
            int actual=-1; //actual: el id de la línea actual dentro de las ramas
            int cuenta=0;
            for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
            {
                comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getvalid() && TempComponent.getinservice())
                    if (TempComponent instanceof Trafo)
                        cuenta++;
                    else if (TempComponent instanceof Line)
                    {                
                        if (TempComponent.getName().equals(linea)) 
                            actual=cuenta;   
                        cuenta++;            
                    }
            }
            
            // The sum is needed for the header before any row is printed, so every bus is read
            // here and read again in the printing loop. Payments of 120 and 80 from two buses
            // print 200 as considered.
            double auxAVNR = 0;
            for (i = 0; i < MySensi.numallnod; i++)
            {
                if (VisFromDB==false)
                    ReadSens(NomNod[i],metodo);
                else
                    ReadSensDB(NomNod[i],metodo);
                auxAVNR += sensi2[actual];               
            }  
            
            myPPrintStream.println("\t*************************************************************");
            myPPrintStream.println(" \t Prorrateos Línea                : "+linea);
            myPPrintStream.println(" \t Método                          : "+metodo);
            myPPrintStream.println(" \t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
            myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
            myPPrintStream.println(" \t*************************************************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
            myPPrintStream.println("        ------------\t\t-------------\t\t----------");
            myPPrintStream.println(" ");
            for (i = 0; i < MySensi.numallnod; i++)   
            {
                if (VisFromDB==false)
                    ReadSens(NomNod[i],metodo);
                else
                    ReadSensDB(NomNod[i],metodo);     
                // Buses with a zero share in this line are left out of the table.
                if (sensi[actual] != 0.0)
                    myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
            }
            closefile();
        } 
        catch (Exception e) 
        {
            closefile();
        }
            Runtime r = Runtime.getRuntime();
            try
            {
                r.exec("notepad "+file);
            }    
            catch (Exception e)
            {
                    System.out.println(e +": error al abrir notepad");
            }
    }
 
    /**
     * Writes the same report as DoLineFile for transformer trafo, to ./results/Trafo plus metodo
     * plus .dat.
     */
    public void DoTrafoFile(String trafo, String metodo)
    {
        String file = "./results/Trafo"+metodo+".dat";

        int i = 0;
        try 
        {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            int actual=-1; //actual: el id del trafo actual dentro de los objetos ndb_branch
            int cuenta=0;
            // cuenta advances for every valid in-service ndb_branch and actual takes the position
            // of the one named trafo; it stays -1 when no such branch has that name.
            for (int ix=0; ix < MySensi.ActSchematic.Components.size(); ix++)
            {
                comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getvalid() && TempComponent.getinservice()) 
                    if (TempComponent instanceof ndb_branch)
                    {                
                        if (TempComponent.getName().equals(trafo)) 
                            actual=cuenta;   
                        cuenta++;            
                    }
            }
      
            double auxAVNR = 0;
            for (i = 0; i < MySensi.numallnod; i++)
            {
                if (VisFromDB==false)
                    ReadSens(NomNod[i],metodo);
                else
                    ReadSensDB(NomNod[i],metodo);
                auxAVNR += sensi2[actual];
            }    
            myPPrintStream.println("\t*************************************************************");
            myPPrintStream.println(" \t Prorrateos Trafo                : "+trafo);
            myPPrintStream.println(" \t Método                          : "+metodo);
            myPPrintStream.println(" \t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
            myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
            myPPrintStream.println(" \t*************************************************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
            myPPrintStream.println("        ------------\t\t-------------\t\t----------");
            myPPrintStream.println(" ");
            
            for (i = 0; i < MySensi.numallnod; i++)
            {
                if (VisFromDB==false)
                    ReadSens(NomNod[i],metodo);
                else
                    ReadSensDB(NomNod[i],metodo);                
                if (sensi[actual] != 0.0)
                    myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
            }
            closefile();
        } 
        catch (Exception e) 
        {
            closefile();
        }
            Runtime r = Runtime.getRuntime();
            try
            {
                r.exec("notepad "+file);
            }    
            catch (Exception e)
            {
                    System.out.println(e +": error al abrir notepad");
            }
    }         
    
    
    //Carga
    public void DoCargaFile(String carga, String metodo)
    {
        // Reports one load's nonzero branch shares from csensi to ./results/Carga plus metodo plus
        // .dat; csensi is refreshed first, so it then also matches that load's painting.
        String file = "./results/Carga"+metodo+".dat";

        int i = 0;
        try 
        {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            if (VisFromDB==false)
                ReadCargaSens(carga,metodo);
            else
                ReadCargaSensDB(carga,metodo);
            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Carga     : "+carga);
            myPPrintStream.println(" \t\t\t Método               : "+metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            myPPrintStream.println("        -------------          -------------          ----------");
            myPPrintStream.println(" ");
                    for (i = 0; i < MySensi.numallbran; i++)
                    {
                       if (csensi[i] != 0.0)
                           myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(csensi[i],10,3)+"        "+csensi2[i]);
                       
                    }
                closefile();
        } 
        catch (Exception e) 
        {
            closefile();
        }
            Runtime r = Runtime.getRuntime();
            try
            {
                r.exec("notepad "+file);
            }    
            catch (Exception e)
            {
                    System.out.println(e +": error al abrir notepad");
            }
            
    }    
       
//Sup
    public void DoOwnerFile(String owner, String metodo)
    {
        // lsensi is refreshed before the file is opened, so a read failure lands in the catch with
        // no file written; payments go through numformat here, like the shares.
        String file = "./results/Owner"+metodo+".dat";

        int i = 0;
        try 
        {
            if (VisFromDB==false)
                ReadOwnerSens(owner,metodo);
            else
                ReadOwnerSensDB(owner,metodo);
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            FileInputStream os1 = null;

        myPPrintStream.println("\t\t\t********************************");
        myPPrintStream.println(" \t\t\t Prorrateos Owner : "+owner);
        myPPrintStream.println(" \t\t\t Método           : "+metodo);
        myPPrintStream.println(" \t\t\t********************************");
        myPPrintStream.println(" ");
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
        myPPrintStream.println("        -------------          -------------          ----------");
        myPPrintStream.println(" ");        
                for (i = 0; i < MySensi.numallbran; i++)
                {
                   if (lsensi[i] != 0.0)
                    {
                       myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(lsensi[i],10,3)+"        "+MySensi.numformat(lsensi2[i],10,3));
                    }
                }
         closefile();
        } 
        catch (Exception e) 
        {
            closefile();
        }
            Runtime r = Runtime.getRuntime();
            try
            {
                r.exec("notepad "+file);
            }    
            catch (Exception e)
            {
                    System.out.println(e +": error al abrir notepad");
            }
    }  
//Lasgroup
    public void DoLasFile(Vector lis)
    {
        // The file name is fixed, so each group report replaces the previous one; it lists the
        // picked loads and then the branches of lassensi.
        String file = "./results/LoadsGLDF.dat";

        int i = 0;
        try 
        {
            if (VisFromDB==false)
                ReadLasSens(lis);
            else
                ReadLasSensDB(lis);
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            FileInputStream os1 = null;

        myPPrintStream.println("\t\t\t********************");
        myPPrintStream.println(" \t\t\t  Prorrateo Cargas ");
        myPPrintStream.println(" \t\t\t    Método  GLDF");
        myPPrintStream.println(" \t\t\t********************");
        myPPrintStream.println(" ");
        myPPrintStream.println(" Selected Loads");
        for (i = 0; i < lis.size(); i++)
             myPPrintStream.println("  - "+ ((Load)lis.elementAt(i)).getName() );
                    
        myPPrintStream.println(" ");
        myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
        myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
        myPPrintStream.println(" ");        
                for (i = 0; i < MySensi.numallbran; i++)
                {
                    // Unlike the other reports, only shares above 0.00001 are listed, so tiny and
                    // negative values are left out.
                    if (lassensi[i] > 0.00001)
                    {
                       myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(lassensi[i],10,3)+"        "+lassensi2[i]);
                    }     
                }
            closefile();
        } 
        catch (Exception e) 
        {
                closefile();
        }
            Runtime r = Runtime.getRuntime();
            try
            {
                r.exec("notepad "+file);
            }    
            catch (Exception e)
            {
                    System.out.println(e +": error al abrir notepad");
            }
            
    }      

    /**
     * Bands a share f with elec = (int)(f/10 + 1): 5 gives 1 (white), 25 gives 3 (green), 100
     * gives 11 (red) and 150 gives 16 (black). Painting sets lw with the same formula, so width
     * and color move together.
     */
    public Color floatToColor(double f)
    {
          //Value entre 0 a 100, map to 11 step
          int elec = (int)(f/10.0 + 1.0);
          Color acolor = Color.darkGray;

          switch(elec)
          {
          case  0:  acolor = Color.darkGray; break;
          case  1:  acolor = Color.white;   break; // 0 -  10 %
          case  2:  acolor = Color.cyan;    break; // 11 -  20 %
          case  3:  acolor = Color.green;   break; // 21 -  30 %
          case  4:  acolor = Color.yellow;  break; // 31 -  40 %
          case  5:  acolor = Color.pink;    break; // 41 -  50 %
          case  6:  acolor = Color.blue;    break; // 51 -  60 %
          case  7:  acolor = Color.magenta; break; // 61 -  70 %
          case  8:  acolor = Color.orange;  break; // 71 -  80 %
          case  9:  acolor = new Color(204,136,0);  break; // 81 -  90 %
          case 10:  acolor = Color.red;     break; // 91 - 100 %
          default: break;
          }
          // Only elec 11, that is f from 100 up to just below 110, reaches this test; f of 110 and
          // more gives black.
          if ((elec > 10) && (elec <= 11))
              acolor = Color.red;
          if (elec > 11)
              acolor = Color.black;
              
          // This test comes last, so it overrides the band: f = 1.0 falls in band 1 (white) but is
          // drawn dark gray, as are 0 and negative values.
          if (f <= 1.0)
             acolor = Color.darkGray;

          return acolor;
    }

    /**
     * Shows a pie of the buses paying branch, from GLDFLC_Barra rows with that rama, querying
     * TPResDB on every call. A count query sizes the arrays and a second query fills them with
     * barra and prorrata; errors are printed and no chart opens.
     */
    public void BuildBranPie(String branch, String metodo)
    {
        try
        { 
           Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
           int i = 0;
           // The name is bound with setString, so it is passed to the query as a value rather than
           // as SQL text.
           PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM GLDFLC_Barra   WHERE rama = ?");
           s.setString(1,branch);
           ResultSet r1 = s.executeQuery();
           int dim1 = 0;
           while (r1.next())
              dim1++;
           s.close();

           s = conTPResDB.prepareStatement("SELECT barra,prorrata\tFROM GLDFLC_Barra   WHERE rama = ?");
           s.setString(1,branch);
           r1 = s.executeQuery();
           // Arrays are sized by the count above, matching the rows the second query reads into
           // them.
           String[] sliceName1 = new String[dim1];
           double[] sliceValue1 = new double[dim1];
           while (r1.next())
           { 
                 sliceName1[i] = r1.getString("barra");
                 sliceValue1[i] = r1.getDouble("prorrata");   
                 i++;
           }
    
           String titulo1 = "Barras Pagan Rama "+branch;
           // TPPieFrame receives the title, slice count and parallel name and value arrays; it is
           // shown before the statement and connection are closed.
           TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1,dim1,sliceName1,sliceValue1);
           MyTPPieFrame1.setVisible(true);

           s.close();
           conTPResDB.commit();
           conTPResDB.close();
        } 
        catch(Exception ejdbc)
        {  
          System.out.println("Error al Leer TPResDB " + ejdbc);
          ejdbc.printStackTrace();
        }
    } 

    /**
     * Bar chart of the branches one bus pays for, read from GLDFLC_Barra by bus name.
     */
    public void BuildBusBar(String barra, String metodo)
    {
        try
        { 
           Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
           int i = 0;
           // Uses the same count-then-read pattern as BuildBranPie, keyed by barra instead of
           // rama, and feeds TPBarFrame with rama names and prorrata values.
           PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM GLDFLC_Barra   WHERE barra = ?");
           s.setString(1,barra);
           ResultSet r1 = s.executeQuery();
           int dim1 = 0;
           while (r1.next())
              dim1++;
           s.close();

           s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GLDFLC_Barra   WHERE barra = ?");
           s.setString(1,barra);
           r1 = s.executeQuery();
           String[] barName1 = new String[dim1];
           double[] barValue1 = new double[dim1];
           while (r1.next())
           { 
                 barName1[i] = r1.getString("rama");
                 barValue1[i] = r1.getDouble("prorrata");   
                 i++;
           }
    
           String titulo1 = "Barra "+barra+" Paga";
           TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
           MyTPBarFrame1.setVisible(true);

           s.close();
           conTPResDB.commit();
           conTPResDB.close();
        } 
        catch(Exception ejdbc)
        {  
          System.out.println("Error al Leer TPResDB " + ejdbc);
          ejdbc.printStackTrace();
        }
    }

 //Carga
    public void BuildCargaBar(String carga, String metodo)
    {
        // Bar chart of the branches one load pays for, read from GLDFLC_Carga.
        try
        { 
           Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
           int i = 0;
           // Counts the rows of this load in GLDFLC_Carga so the bar arrays match the rows read
           // next.
           PreparedStatement s = conTPResDB.prepareStatement("SELECT carga\tFROM GLDFLC_Carga   WHERE carga = ?");
           s.setString(1,carga);
           ResultSet r1 = s.executeQuery();
           int dim1 = 0;
           while (r1.next())
              dim1++;
           s.close();

           // Each bar is one rama of load carga with its prorrata.
           s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GLDFLC_Carga   WHERE carga = ?");
           s.setString(1,carga);
           r1 = s.executeQuery();
           String[] barName1 = new String[dim1];
           double[] barValue1 = new double[dim1];
           while (r1.next())
           { 
                 barName1[i] = r1.getString("rama");
                 barValue1[i] = r1.getDouble("prorrata");   
                 i++;
           }
    
           String titulo1 = "Carga "+carga+" Paga";
           TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
           MyTPBarFrame1.setVisible(true);

           s.close();
           conTPResDB.commit();
           conTPResDB.close();
        } 
        catch(Exception ejdbc)
        {  
          System.out.println("Error al Leer TPResDB " + ejdbc);
          ejdbc.printStackTrace();
        }
    }    
    
//Sup    
    public void BuildLoadBar(String owner, String metodo)
    {
        // Bar chart of the branches one owner pays for, read from GLDFLC_Empresa.
        try
        { 
           Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
           int i = 0;
           // Counts the rows of this owner in GLDFLC_Empresa so the bar arrays match the rows read
           // next.
           PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM GLDFLC_Empresa   WHERE empresa = ?");
           s.setString(1,owner);
           ResultSet r1 = s.executeQuery();
           int dim1 = 0;
           while (r1.next())
              dim1++;
           s.close();

           // Each bar is one rama charged to owner with its prorrata.
           s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GLDFLC_Empresa   WHERE empresa = ?");
           s.setString(1,owner);
           r1 = s.executeQuery();
           String[] barName1 = new String[dim1];
           double[] barValue1 = new double[dim1];
           while (r1.next())
           { 
                 barName1[i] = r1.getString("rama");
                 barValue1[i] = r1.getDouble("prorrata");   
                 i++;
           }
    
           String titulo1 = "Empresa "+owner+" Paga";
           TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
           MyTPBarFrame1.setVisible(true);

           s.close();
           conTPResDB.commit();
           conTPResDB.close();
        } 
        catch(Exception ejdbc)
        {  
          System.out.println("Error al Leer TPResDB " + ejdbc);
          ejdbc.printStackTrace();
        }
    }
    
//Lasgroup
    public void BuildLasPie(Vector lis)
    {
           int i = 0;
           int j = 0;
           int k = 0;
           String aux = "na";
 
           // Two slices, the picked loads' total payment and the rest. In memory, each picked load
           // triggers a full scan of MySensi.PagoLas: entries of that load go to slice 0, all
           // entries to TotalValues. With a grand total of 1000 and picked loads paying 200 and
           // 100, slice 0 is 300, TotalValues is 2000 before the division and 1000 after, and
           // Other Loads is 700.
           int dim = 2;
           String titulo = "Pagos Cargas Seleccionadas v/s Total";
           String[] pieName = new String[dim];
           double[] pieValue = new double[dim];
           double TotalValues = 0;   
           pieName[0]="Selected Group";
           pieName[1]="Other Loads";
                    for (i=0; i<lis.size(); i++)
                    {
                          aux = ((Load)lis.elementAt(i)).getName();
                          
                          if (VisFromDB == false)
                          {
                              for (j = 0; j < MySensi.numalllast; j++)
                              {   
                                    for (k = 0; k < MySensi.numallbran; k++)
                                    {
                                        if (MySensi.NomLas[j].equals(aux))
                                            pieValue[0] += MySensi.PagoLas[k][j];
                                        TotalValues+=MySensi.PagoLas[k][j];
                                    }
                              } 
                          } 
                          else
                          {
                              // The DB path does the same over the GLDFLC_Carga rows, matching
                              // carga against each picked name.
                              for (j = 0; j < dimDB3; j++)
                              {
                                  if (aux.equals(LasDB[j]))
                                      pieValue[0] += PagoLasDB[j];  
                                  TotalValues += PagoLasDB[j];
                              }
                          }    
                    }
                  
           // the total is accumulated once per selected load
           TotalValues /= (double)lis.size();
           // Other Loads is the grand total minus the group; actionPerformed only calls this with
           // a non-empty lista, which keeps the division above defined.
           pieValue[1]=TotalValues-pieValue[0];
           TPPieFrame MyTPPieFrame = new TPPieFrame(titulo,dim,pieName,pieValue);
           MyTPPieFrame.setVisible(true);
    }    

    /**
     * Closes the PrintStream and then os, both left by the last Do*File call. Any exception, for
     * example when no stream was ever created, is printed and not thrown.
     */
    public void closefile()
    {
        try
        {
            myPPrintStream.close();
            if (os != null)
                os.close();
        }
        catch(Exception ex)
        {
            System.out.println("Error en close: " + ex);
        }
    }
  
}
