/*
 * Lets the user pick a load, line, transformer, load owner or group of loads from the schematic
 * held by TPBialekL, then recolours that schematic by cost-allocation share and writes text
 * reports and charts. Each Show, Show Detail or Paint action first runs a Read method. That method
 * fills one set of per-branch arrays (sensi, csensi, lsensi or lassensi) from MySensi's in-memory
 * matrices, or, when VisFromDB is set, from the TPResDB tables loaded once in the constructor. The
 * painting and report methods then walk the schematic again and index those arrays by branch
 * position.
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
 * AWT frame that acts as its own ActionListener, so every button reaches actionPerformed and is
 * told apart only by its action command string. The array fields are refilled on each request and
 * shared by the painting and report methods that follow.
 */
class TPBialekLVisualFrame extends Frame implements KeyListener, ActionListener {

  /**
   * Taken from DeepEdit.TextFont and set on the frame, so child components that set no font of
   * their own inherit it.
   */
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  /**
   * Despite the busbar row label, this Choice is filled with load names in the first constructor
   * loop; each criteria Choice beside a name Choice gets the single item "BialekL (Loads)".
   */
  Choice MyChoicename = null;
  Choice MyChoicecriteria = null;
  Choice MyChoiceline = null;
  Choice MyChoicelinecriteria = null;
  Choice MyChoicetrafo = null;
  Choice MyChoicetrafocriteria = null;
  /**
   * Supplies the schematic, the component counts, the result matrices and the formatting helpers;
   * its MyTPBialekLVisualFrame field is set to null whenever this frame closes.
   */
  TPBialekL MySensi = null;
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
  Choice MyChoicesup = null;
  Choice MyChoicesupcriteria = null;
  Button button5s;
  Button button6s;
  Button button9s;
  Button button91s;
  /**
   * Scratch reference reused by the constructor loops and the Select handlers; several methods
   * declare a local of the same name that hides it.
   */
  comp TempComponent;
  /**
   * sensi and sensi2 hold one busbar's share and payment per branch; lsensi holds one owner's
   * share. Index i is a branch's position among valid, in-service lines and transformers in
   * Components order, the same order used to build NomBra.
   */
  double[] sensi, lsensi;
  /**
   * Sum of getp() over valid, in-service generators, accumulated in the constructor.
   */
  double GenTot = 0.0;
  /**
   * The Nom arrays hold component names in schematic order. The DB arrays are parallel columns of
   * the BialekL_Barra and BialekL_Empresa tables, so index k of each refers to the same table row.
   */
  String[] NomGen, NomBra, NomLin, NomTra, NomNod, BarrasDB, RamasDB, EmpresasDB,
           ERamasDB;
  double[] ProrratasDB,  EProrratasDB;
  /**
   * Row counts of BialekL_Barra and BialekL_Empresa; they stay -1 unless the database is read, so
   * the DB lookup loops run zero times.
   */
  int dimDB1 = -1, dimDB2 = -1;
  /**
   * One print stream and file stream shared by every Do...File method and released by closefile,
   * so only one report is written at a time.
   */
  PrintStream myPPrintStream;
  FileOutputStream os;
  /**
   * Chosen once at construction; picks the DB-backed Read...DB methods over the in-memory matrices
   * for every later request.
   */
  boolean VisFromDB = false;
  double[] PagoDB, sensi2;

  Button button5sG, button6sG, button91sG;
  /**
   * Vector filled by the load selection dialog; its elements are cast to Load wherever it is read.
   * It is null until the first pick.
   */
  Vector lista;
  /**
   * Per-branch share and payment summed over all loads in lista.
   */
  double[] lassensi, lassensi2;
  /**
   * Columns carga and rama of BialekL_Carga; PLasDB and PagoLasDB hold the matching prorrata and
   * pago columns.
   */
  String[] LasDB, LRamasDB;
  double[] PLasDB, PagoLasDB;
  /**
   * Row count of BialekL_Carga, -1 when the database was not read.
   */
  int dimDB3 = -1;
  /**
   * Share and payment per branch for the single load chosen in the load row.
   */
  double csensi[], csensi2[];
  String NomLas[];
  /**
   * lsensi2 holds the owner's payment per branch; EPagoDB holds the pago column of
   * BialekL_Empresa.
   */
  double[] lsensi2, EPagoDB;

/**
 * Builds five rows (load, line, transformer, owner, selected group), shows the frame, and only
 * then reads the TPResDB tables if VisFromDBo is true. ctrla is only displayed in the red header
 * label.
 */
public TPBialekLVisualFrame(TPBialekL aaSensi, String ctrla,
                          boolean VisFromDBo){
 super("TP BialekL visualization parameters");
 setBackground(Color.lightGray);
 MySensi = aaSensi;
 VisFromDB = VisFromDBo;

 TextDialogFont = DeepEdit.TextFont;
 TextDialogFontMetrics = getFontMetrics(TextDialogFont);
 setFont(TextDialogFont);

GridBagLayout gridbag = new GridBagLayout();
GridBagConstraints c = new GridBagConstraints();
setLayout(gridbag);
 /* ==========================================================
    Define the constraints (parameters) for the GridBagLayout
    ==========================================================    */
 c.fill = GridBagConstraints.NONE;
 c.weightx = 1.0;
 c.gridwidth = 1;
 c.gridheight = 1;

 c.anchor =  GridBagConstraints.CENTER;
 // REMAINDER closes the row, so each of the three header labels sits on a line of its own.
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this,"TRANSMISSION PRICING BialekL VISUALIZATION",
                        gridbag,c,Color.blue);
 c.anchor =  GridBagConstraints.WEST;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this,"Visualization of the cost allocation between participants.",
                         gridbag,c,Color.black);
 c.anchor =  GridBagConstraints.WEST;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this,"Selected Control Area: "+ ctrla, gridbag,c,Color.red);
 //*************************************************************************************
 c.gridwidth = 6;
 // The gridwidth of 6 set just above is overwritten at once by REMAINDER, so this blank label ends
 // the row as a spacer. The later gridwidth of 6 then applies to the cells of the next row.
 c.gridx = GridBagConstraints.RELATIVE;
 c.weightx = 0.0;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 c.gridwidth = 6;
 c.anchor =  GridBagConstraints.WEST;
 Utils.makeLabel(this,"Select Busbar: ", gridbag,c);
 Utils.makeLabel(this," ", gridbag,c);
 MyChoicename = new Choice();
 MyChoicecriteria = new Choice();
         // The loop below assumes these sizes equal the number of valid, in-service components of
         // each type, because each counter is used directly as an index.
         NomBra = new String[MySensi.numallbran];
         NomLin = new String[MySensi.numalllin];
         NomTra = new String[MySensi.numalltrafo];
         NomNod = new String[MySensi.numallnod];
         NomGen = new String[MySensi.numallgen];
	 NomLas = new String[MySensi.numalllast];
 int countB=0, countL=0, countT=0, countN=0, countG=0, countLas =0;
 GenTot=0;
 // Lines and transformers both take the next NomBra slot in encounter order, which fixes the
 // branch index for the whole class. For example, components Line L1, Busbar B, Trafo T1, Line L2
 // give NomBra = [L1, T1, L2], NomLin = [L1, L2] and NomTra = [T1].
 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {

             TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() ){
               if(TempComponent instanceof Busbar){
                 NomNod[countN] = TempComponent.getName();
		 countN++;
               }
               if(TempComponent instanceof Line){
                 NomLin[countL] = TempComponent.getName();
                 NomBra[countB] = TempComponent.getName();
		 countL++;
		 countB++;
               }
 	       if(TempComponent instanceof Trafo) {
                 NomTra[countT] = TempComponent.getName();
		 NomBra[countB] = TempComponent.getName();
		 countT++;
		 countB++;
               }
               if(TempComponent instanceof Generator) {
                 Generator TempInj = (Generator)TempComponent;
                 NomGen[countG] = TempInj.getName();
                 GenTot += TempInj.getp();
		 countG++;
               }

               if(TempComponent instanceof Load) {

                 // Load names, not busbar names, go into the first row's Choice, and NomLas is
                 // filled in the same order.
                 MyChoicename.addItem(TempComponent.getName());
		 Load TempLoad = (Load)TempComponent;
                 NomLas[countLas] = TempLoad.getName();
		 countLas++;
               }

             }
 }
 // Only one criterion is ever offered, so every branch in the painting code that tests for
 // generator or GSDF criteria is reached only if other criteria strings are passed in.
 MyChoicecriteria.addItem("BialekL (Loads)");
 // GridBagLayout.setConstraints stores a copy of c, so the later changes to c do not move
 // components that were already added.
 gridbag.setConstraints(MyChoicename, c);
 gridbag.setConstraints(MyChoicecriteria, c);
 add(MyChoicename);
 Utils.makeLabel(this,"Select Criteria", gridbag,c);
 add(MyChoicecriteria);
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this,"", gridbag,c);
 c.anchor =  GridBagConstraints.CENTER;
 c.gridwidth = 6;
 Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
    // Show paints the chosen load's allocation, Selected Load copies the schematic selection into
    // the Choice, and Show Detail writes a report and opens a bar chart. The action command, not
    // the label, is what actionPerformed matches.
    button1 = new Button ("Show");
    button1.setActionCommand("Show");
    button1.addActionListener(this);
    gridbag.setConstraints(button1, c);
    add (button1);

    button2 = new Button ("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2, c);
    add (button2);

    button7 = new Button ("Selected Load");
    button7.setActionCommand("SelectBusbar");
    button7.addActionListener(this);
    gridbag.setConstraints(button7, c);
    add (button7);

    button71 = new Button ("Show Detail");
    button71.setActionCommand("MakeFileBus");
    button71.addActionListener(this);
    gridbag.setConstraints(button71, c);
    add (button71);


 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 //*************************************************************************************
 c.gridwidth = 6;
 c.gridx = GridBagConstraints.RELATIVE;
 c.weightx = 0.0;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 c.gridwidth = 6;
 c.anchor =  GridBagConstraints.WEST;
 Utils.makeLabel(this,"Select Line: ", gridbag,c);
 Utils.makeLabel(this," ", gridbag,c);
 MyChoiceline = new Choice();
 MyChoicelinecriteria = new Choice();

 // Only valid, in-service lines are listed; the transformer row below is built the same way from
 // Trafo components.
 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )

               if(TempComponent instanceof Line){
                 MyChoiceline.addItem(TempComponent.getName());
               }
       	}

 MyChoicelinecriteria.addItem("BialekL (Loads)");

 gridbag.setConstraints(MyChoiceline, c);
 gridbag.setConstraints(MyChoicelinecriteria, c);
 add(MyChoiceline);
 Utils.makeLabel(this,"Select Criteria", gridbag,c);
 add(MyChoicelinecriteria);
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this,"", gridbag,c);
 c.anchor =  GridBagConstraints.CENTER;
 c.gridwidth = 6;
 Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
    button3 = new Button ("Show");
    button3.setActionCommand("Showline");
    button3.addActionListener(this);
    gridbag.setConstraints(button3, c);
    add (button3);

    button4 = new Button ("Exit");
    button4.setActionCommand("Exit");
    button4.addActionListener(this);
    gridbag.setConstraints(button4, c);
    add (button4);

    button8 = new Button ("Selected Line");
    button8.setActionCommand("SelectLine");
    button8.addActionListener(this);
    gridbag.setConstraints(button8, c);
    add (button8);

    button81 = new Button ("Show Detail");
    button81.setActionCommand("MakeFileLine");
    button81.addActionListener(this);
    gridbag.setConstraints(button81, c);
    add (button81);


 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 //*************************************************************************************
 c.gridwidth = 6;
 c.gridx = GridBagConstraints.RELATIVE;
 c.weightx = 0.0;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 c.gridwidth = 6;
 c.anchor =  GridBagConstraints.WEST;
 Utils.makeLabel(this,"Select Transformer: ", gridbag,c);
 Utils.makeLabel(this," ", gridbag,c);
 MyChoicetrafo = new Choice();
 MyChoicetrafocriteria = new Choice();
 // If no transformer qualifies, this Choice stays empty and getSelectedItem() returns null, which
 // the Showtrafo and MakeFileTrafo handlers check for.
 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )
               if(TempComponent instanceof Trafo){
                 MyChoicetrafo.addItem(TempComponent.getName());
               }


       }

 MyChoicetrafocriteria.addItem("BialekL (Loads)");
 gridbag.setConstraints(MyChoicetrafo, c);
 gridbag.setConstraints(MyChoicetrafocriteria, c);
 add(MyChoicetrafo);
 Utils.makeLabel(this,"Select Criteria", gridbag,c);
 add(MyChoicetrafocriteria);
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this,"", gridbag,c);
 c.anchor =  GridBagConstraints.CENTER;
 c.gridwidth = 6;
 Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
    button5 = new Button ("Show");
    button5.setActionCommand("Showtrafo");
    button5.addActionListener(this);
    gridbag.setConstraints(button5, c);
    add (button5);

    button6 = new Button ("Exit");
    button6.setActionCommand("Exit");
    button6.addActionListener(this);
    gridbag.setConstraints(button6, c);
    add (button6);

    button9 = new Button ("Selected Transformer");
    button9.setActionCommand("SelectTrafo");
    button9.addActionListener(this);
    gridbag.setConstraints(button9, c);
    add (button9);

    button91 = new Button ("Show Detail");
    button91.setActionCommand("MakeFileTrafo");
    button91.addActionListener(this);
    gridbag.setConstraints(button91, c);
    add (button91);

 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 //*************************************************************************************
 c.gridwidth = 6;
 c.gridx = GridBagConstraints.RELATIVE;
 c.weightx = 0.0;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 c.gridwidth = 6;
 c.anchor =  GridBagConstraints.WEST;
 Utils.makeLabel(this,"Select Load: ", gridbag,c);
 Utils.makeLabel(this," ", gridbag,c);
 MyChoicesup = new Choice();
 MyChoicesupcriteria = new Choice();

// El choice consta de los distintos valores de leads diferentes para owner.
    int aux = 0;
    int cogen = 0;
    // Lists each owner name once: the first load's owner is added directly (cogen is 0), and each
    // later owner is added only if no existing item equals it. For example, owners A, B, A give
    // the items A, B.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
                TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                if(TempComponent.getvalid() && TempComponent.getinservice() )
                    if(TempComponent instanceof Load){
                        Load TempLoad = (Load)TempComponent;
                    	if ( cogen == 0){
                      	 	MyChoicesup.addItem(TempLoad.getinv_owner());
                      	}
                        else {
                            aux = 0;
                          	for (int cx=0;cx<MyChoicesup.getItemCount();cx++)
                            	if (MyChoicesup.getItem(cx).equals(TempLoad.getinv_owner())) aux ++;
                            if (aux == 0)MyChoicesup.addItem(TempLoad.getinv_owner());
                        }cogen++;
                    }
        }


 // The owner row shares the single criterion string with the other rows; its buttons route to
 // visualizationowner, DoOwnerFile and BuildLoadBar.
 MyChoicesupcriteria.addItem("BialekL (Loads)");
 gridbag.setConstraints(MyChoicesup, c);
 gridbag.setConstraints(MyChoicesupcriteria, c);
 add(MyChoicesup);
 Utils.makeLabel(this,"Select Criteria", gridbag,c);
 add(MyChoicesupcriteria);
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this,"", gridbag,c);
 c.anchor =  GridBagConstraints.CENTER;
 c.gridwidth = 6;
 Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
    button5s = new Button ("Show");
    button5s.setActionCommand("Showsup");
    button5s.addActionListener(this);
    gridbag.setConstraints(button5s, c);
    add (button5s);

    button6s = new Button ("Exit");
    button6s.setActionCommand("Exit");
    button6s.addActionListener(this);
    gridbag.setConstraints(button6s, c);
    add (button6s);

    button9s = new Button ("Selected Load");
    button9s.setActionCommand("SelectLoad");
    button9s.addActionListener(this);
    gridbag.setConstraints(button9s, c);
    add (button9s);

    button91s = new Button ("Show Detail");
    button91s.setActionCommand("MakeFileSup");
    button91s.addActionListener(this);
    gridbag.setConstraints(button91s, c);
    add (button91s);

// *************************************************************************************


 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 c.gridwidth = 6;
 c.gridx = GridBagConstraints.RELATIVE;
 c.weightx = 0.0;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 c.gridwidth = 6;
 c.anchor =  GridBagConstraints.WEST;
 Utils.makeLabel(this,"Select Loads: ", gridbag,c);
 Utils.makeLabel(this," ", gridbag,c);
 // The pick button opens the load selection dialog; the group row's Paint Network and Show Detail
 // buttons work on the vector it fills.
 Button buttonsel = new Button ("pick");
 gridbag.setConstraints(buttonsel, c);
 add(buttonsel);
 buttonsel.setActionCommand("pick");
 buttonsel.addActionListener(this);

 // =========================================================
 button5sG = new Button ("Paint Network");
 button5sG.setActionCommand("Paint Network");
 button5sG.addActionListener(this);
 gridbag.setConstraints(button5sG, c);
 add (button5sG);

 button91sG = new Button ("Show Detail");
 button91sG.setActionCommand("MakeFileGroup");
 button91sG.addActionListener(this);
 gridbag.setConstraints(button91sG, c);
 add (button91sG);

 button6sG = new Button ("Exit");
 button6sG.setActionCommand("Exit");
 button6sG.addActionListener(this);
 gridbag.setConstraints(button6sG, c);
 add (button6sG);

 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);
 //*************************************************************************************
 c.gridwidth = 6;
 c.gridx = GridBagConstraints.RELATIVE;
 c.weightx = 0.0;
 c.gridwidth = GridBagConstraints.REMAINDER;
 Utils.makeLabel(this," ", gridbag,c);




 // Closing from the window decoration hides and disposes this frame and the colour legend frame
 // held by MySensi. Any exception from the legend is swallowed so the back reference is still
 // cleared. Schematic colours are not restored on this path, unlike the Exit buttons.
 addWindowListener(new WindowAdapter() {
   @Override
    public void windowClosing(WindowEvent event) {
      setVisible(false);
      dispose();
      try{
        MySensi.MyColorSpec.setVisible(false);
        MySensi.MyColorSpec.dispose();
      }
      catch(Exception e){}
      MySensi.MyTPBialekLVisualFrame = null;
    }
  });

// The frame is shown before the database is read, so a slow or failing read happens while the
// window is already visible.
pack();
setVisible(true);

 // ====== Lectura Base de Datos si procede ==================
 if(VisFromDB){
  try{
    // The boolean argument is passed through to DeepEdit unchanged; the connection is committed
    // and closed at the end of the try block.
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0, j=0;
    Statement s =  conTPResDB.createStatement();
    // For BialekL_Barra
    ResultSet r1 = s.executeQuery(
            "SELECT rama\tFROM BialekL_Barra");
    // Each table is read twice: a first pass only counts rows to size the arrays, and a second
    // SELECT * fills them. Running the second query on the same Statement closes the first
    // ResultSet, as JDBC requires.
    dimDB1=0;
    while(r1.next()) dimDB1++;
    r1 = s.executeQuery(
          "SELECT *\tFROM BialekL_Barra");
    BarrasDB =  new String[dimDB1];
    RamasDB =  new String[dimDB1];
    ProrratasDB =  new double[dimDB1];
    PagoDB =  new double[dimDB1];
    i=0;
    // The columns barra, rama, prorrata and pago go into parallel arrays, so row k is described by
    // BarrasDB[k], RamasDB[k], ProrratasDB[k] and PagoDB[k].
    while(r1.next()){
       BarrasDB[i] =  r1.getString("barra");
       RamasDB[i] =  r1.getString("rama");
       ProrratasDB[i] =  r1.getDouble("prorrata");
       PagoDB[i] =  r1.getDouble("pago");
       i++;
   }
   //BialekL_Empresa
   ResultSet r2 = s.executeQuery(
          "SELECT rama\tFROM BialekL_Empresa");
    dimDB2=0;
    while(r2.next()) dimDB2++;
    r2 = s.executeQuery(
          "SELECT *\tFROM BialekL_Empresa");
    EmpresasDB =  new String[dimDB2];
    ERamasDB =  new String[dimDB2];
    EProrratasDB =  new double[dimDB2];
    EPagoDB =  new double[dimDB2];
    i=0;
    // Same count-then-fill pattern for the owner table, keyed by the empresa column.
    while(r2.next()){
       EmpresasDB[i] =  r2.getString("empresa");
       EProrratasDB[i] =  r2.getDouble("prorrata");
       ERamasDB[i] =  r2.getString("rama");
       EPagoDB[i] =  r2.getDouble("pago");
       i++;
    }
    //BialekL_Carga
   ResultSet r3 = s.executeQuery(
          "SELECT rama\tFROM BialekL_Carga");
    dimDB3=0;
    while(r3.next()) dimDB3++;
    r3 = s.executeQuery(
          "SELECT *\tFROM BialekL_Carga");

    LasDB =  new String[dimDB3];
    LRamasDB =  new String[dimDB3];
    PLasDB =  new double[dimDB3];
    PagoLasDB =  new double[dimDB3];
    i=0;
    // Same pattern for the per-load table, keyed by the carga column; ReadCargaSensDB,
    // ReadLasSensDB and BuildLasPie read these arrays.
    while(r3.next()){
       LasDB[i] =  r3.getString("carga");
       LRamasDB[i] =  r3.getString("rama");
       PLasDB[i] =  r3.getDouble("prorrata");
       PagoLasDB[i] =  r3.getDouble("pago");
       i++;
    }
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
  }
  catch(Exception e) {
    // On any failure the error is printed and construction still completes, leaving the DB arrays
    // null or partly filled.
    System.out.println("Error al Leer TPResDB "+e);
    e.printStackTrace();
  }
}
// ===========================================================
}//Fin del constructor



/**
 * Escape closes the frame the same way as the window-closing handler, without restoring schematic
 * colours.
 */
public void keyPressed(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
      try{
        MySensi.MyColorSpec.setVisible(false);
        MySensi.MyColorSpec.dispose();
      }
      catch(Exception e){}
      MySensi.MyTPBialekLVisualFrame = null;
    }
}

public void keyReleased(KeyEvent event) {
}

public void keyTyped(KeyEvent event) {
}



/**
 * Dispatches on the action command of the button that fired. Painting actions repaint both the
 * schematic panel and this frame. Detail actions write a text report and then open a chart.
 */
public void actionPerformed(ActionEvent ev) {

    Object obj = ev.getSource();
    String label = ev.getActionCommand();


    if(obj instanceof Button){
       if (label.equals("Exit")){
         // Exit restores the schematic's normal colours before closing, then repaints the panel so
         // the restored colours appear.
         restorecolor();
         setVisible(false);
         dispose();
         try{
           MySensi.MyColorSpec.setVisible(false);
           MySensi.MyColorSpec.dispose();
         }
         catch(Exception e){}
         MySensi.MyTPBialekLVisualFrame= null;
         DeepEdit.MySchematicPanel.repaint();
       }
       else
	 if (label.equals("Show")) {
           // Paints branch shares for the load named in the first row's Choice.
           visualizationcarga(MyChoicename.getSelectedItem(),
				     MyChoicecriteria.getSelectedItem());
           DeepEdit.MySchematicPanel.repaint();
           repaint();
         }
	 else
	 if (label.equals("Showline")) {
           visualizationline(MyChoiceline.getSelectedItem(),
			             MyChoicelinecriteria.getSelectedItem());
           DeepEdit.MySchematicPanel.repaint();
           repaint();
         }
	 else
	 if (label.equals("Showtrafo")) {
           // An empty transformer Choice yields null, and then nothing is painted.
           if (MyChoicetrafo.getSelectedItem() == null) ;
           else{
           visualizationtrafo(MyChoicetrafo.getSelectedItem(),
				     MyChoicetrafocriteria.getSelectedItem());
           DeepEdit.MySchematicPanel.repaint();
           repaint();}
         }
	 else
	 if (label.equals("SelectBusbar")) {
            // Finds the first valid, in-service Load that is selected on the schematic, in
            // Components order, and selects its name; if none is selected the Choice keeps its
            // current item.
            for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )
               if (TempComponent instanceof Load )
                 if(TempComponent.isSelected()){
                   MyChoicename.select(TempComponent.getName());
                   return;
                 }
             }
         }
	 else
	 if (label.equals("SelectLine")) {
            for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )
               if (TempComponent instanceof Line )
                 if(TempComponent.isSelected()){
                   MyChoiceline.select(TempComponent.getName());
                   return;
                 }
             }
         }
	 else
	 if (label.equals("SelectTrafo")) {
            for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )
               if (TempComponent instanceof Trafo )
                 if(TempComponent.isSelected()){
                   MyChoicetrafo.select(TempComponent.getName());
                   return;
                 }
             }
         }
	 else
	 if (label.equals("MakeFileBus")) {
           // The report comes from memory or the cached DB arrays depending on VisFromDB, but
           // BuildCargaBar always queries TPResDB directly.
           DoCargaFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
           BuildCargaBar(MyChoicename.getSelectedItem(),
                       		 MyChoicecriteria.getSelectedItem());
         }
	 else
	 if (label.equals("MakeFileLine")) {
           // Line and transformer details share BuildBranPie, which looks up branch rows by name
           // in BialekL_Barra.
           DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
           BuildBranPie(MyChoiceline.getSelectedItem(),
                       		 MyChoicelinecriteria.getSelectedItem());
         }
	 else
	 if (label.equals("MakeFileTrafo")) {
           if (MyChoicetrafo.getSelectedItem() == null) ;
           else{
           DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
           BuildBranPie(MyChoicetrafo.getSelectedItem(),
                       		 MyChoicetrafocriteria.getSelectedItem());}
         }
	 else
	 if (label.equals("SelectLoad")) {
            for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )
               if (TempComponent instanceof Load )
                 if(TempComponent.isSelected()){
                   Load TempLoad = (Load)TempComponent;
                   // Selects the owner of the selected load, not the load's own name.
                   MyChoicesup.select(TempLoad.getinv_owner());
                   return;
                 }
             }
         }
	 else
	 if (label.equals("Showsup")) {
           visualizationowner(MyChoicesup.getSelectedItem(),
                                   MyChoicesupcriteria.getSelectedItem());
           DeepEdit.MySchematicPanel.repaint();
           repaint();
         }
	 else
	 if (label.equals("MakeFileSup")) {
           DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
           BuildLoadBar(MyChoicesup.getSelectedItem(),
                       		 MyChoicesupcriteria.getSelectedItem());
         }
	 else
	 if (label.equals("pick")) {
           // Each pick starts a fresh vector, so a new selection replaces the previous group.
           lista = new Vector();
           TPLoadsSelectionDialog MyTPLoadsSelectionDialog = new TPLoadsSelectionDialog(this, MySensi.ActSchematic,lista);
           MyTPLoadsSelectionDialog.setVisible(true);
           // The size is checked right after the dialog is shown, so the warning reflects whatever
           // the dialog has left in the vector by then.
           if (lista.size() == 0) System.out.println("WARNING: No loads were selected");
         }
	 else
	 if (label.equals("Paint Network")) {
           // Both group actions need a non-empty vector from an earlier pick; otherwise they only
           // print a warning.
           if (lista != null && lista.size() > 0 ) {
            visualizationloads(lista);
            DeepEdit.MySchematicPanel.repaint();
            repaint();
           }
           else System.out.println("WARNING: No loads were selected");
         }
	 else
	 if (label.equals("MakeFileGroup")) {
           if (lista != null && lista.size()>0 ){
           DoLasFile(lista);
           BuildLasPie(lista);}
           else System.out.println("WARNING: No loads were selected");
         }
    }

}



/**
 * Paints every branch by the share that busbar nombre carries on it, widens branches in
 * proportion, and marks the busbar itself red. sensi is refreshed first, and the walk then relies
 * on counterB matching the NomBra order.
 */
public void visualization(String nombre, String modelo){
    FileInputStream os1=null;
    Load TempLoad = null;
    Generator TempGenerator = null;
 int counterL = 0;
 int counterT = 0;
 int counterB = 0;


     // Chooses the data source; both paths replace the sensi and sensi2 arrays.
     if (!VisFromDB) ReadSens(nombre,modelo);
     else ReadSensDB(nombre,modelo);
 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
     comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
     if(TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof ndb_comp)) {
              ndb_comp Tempndb = (ndb_comp)TempComponent;
              // redefinition of ndb colors
              ndb_comp.CaptionColor = Color.gray;
              ndb_comp.TextColor1   = Color.gray;
              ndb_comp.TextColor2   = Color.gray;
              ndb_comp.TextColor3   = Color.gray;
              ndb_comp.Color1   = Color.darkGray;
              ndb_comp.Color2   = Color.darkGray;
              ndb_comp.Color3   = Color.darkGray;

              if(TempComponent instanceof Line){
                 // Line width grows by one per 10 units of share: a share of 35 gives (int)(3.5 +
                 // 1) = 4, and a share of 0 gives 1.
                 Tempndb.lw = (int)(sensi[counterB]/10 +1);
                 Tempndb.setAlternatekv_Color( floatToColor(sensi[counterB]) );
                 counterB++;
                 counterL++;
              }
              else

              if(TempComponent instanceof Busbar
                    && TempComponent.getName().equals(nombre)){
                         Tempndb.setAlternatekv_Color(Color.red);
              }
              else

              if(TempComponent instanceof Trafo) {
                Tempndb.lw = (int)(sensi[counterB]/10 +1);
                Tempndb.setAlternatekv_Color( floatToColor(sensi[counterB]) );
                counterT++;
                counterB++;
              }

                 else

              if(TempComponent instanceof Generator &&
          	         (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
                 // Only reached for the GSDF or GGDF generator criteria; a generator is red when
                 // its getcon2() equals nombre.
                 TempGenerator = (Generator) TempComponent;
                 if (TempGenerator.getcon2().equals(nombre))
                 Tempndb.setAlternatekv_Color(Color.red);
                 else {Tempndb.setAlternatekv_Color(Color.darkGray);
		 Tempndb.setAlternatekv_Color(Color.darkGray);}
              }

	      else

	      if(TempComponent instanceof Load &&
		  ( modelo.equals("GSDF (Loads)") || modelo.equals("BialekL (Loads)"))) {
                 TempLoad = (Load) TempComponent;
                 // A load is red when its getcon2() equals the busbar name; all other loads stay
                 // dark grey.
                 if (TempLoad.getcon2().equals(nombre))
                 Tempndb.setAlternatekv_Color(Color.red);
                 else {Tempndb.setAlternatekv_Color(Color.darkGray);
		 Tempndb.setAlternatekv_Color(Color.darkGray);}
              }
              else{
                 Tempndb.setAlternatekv_Color(Color.darkGray);
		 Tempndb.setAlternatekv_Color(Color.darkGray);
              }
           }
    }
}
// ================================================================================
public void visualizationcarga(String nombre, String modelo){
    // Paints branch shares for one load from csensi, then marks red both that load and the busbar
    // it connects to.
    FileInputStream os1=null;
    Load TempLoad = null;
    Generator TempGenerator = null;
    int counterL = 0;
    int counterT = 0;
    int counterB = 0;

     // Fills csensi and csensi2 for this load before the walk that indexes them.
     if (!VisFromDB) ReadCargaSens(nombre,modelo);
     else ReadCargaSensDB(nombre,modelo);
     // Stays "na" when no valid, in-service load has this name, so no busbar is highlighted by the
     // busbar check.
     String nombreb = "na"; // none

     // The first pass finds the busbar of the chosen load through getcon2() and stops at the first
     // name match.
     for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
     comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
       if(TempComponent.getvalid() && TempComponent.getinservice() )
             if(TempComponent instanceof Load)  {
		 TempLoad = (Load) TempComponent;
		 if (TempLoad.getName().equals(nombre)) {
                     nombreb = TempLoad.getcon2(); // Busbar where load nombre is connected


                     break;
		 }
	     }
     }

     for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
     comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
     if(TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof ndb_comp)) {
              ndb_comp Tempndb = (ndb_comp)TempComponent;
              // redefinition of ndb colors
              ndb_comp.CaptionColor = Color.gray;
              ndb_comp.TextColor1   = Color.gray;
              ndb_comp.TextColor2   = Color.gray;
              ndb_comp.TextColor3   = Color.gray;
              ndb_comp.Color1   = Color.darkGray;
              ndb_comp.Color2   = Color.darkGray;
              ndb_comp.Color3   = Color.darkGray;

              if(TempComponent instanceof Line){
                 // Same width and colour rule as the busbar view, using the load's share csensi.
                 Tempndb.lw = (int)(csensi[counterB]/10 +1);
                 Tempndb.setAlternatekv_Color( floatToColor(csensi[counterB]) );
                 counterB++;
                 counterL++;
              }
              else

              if(TempComponent instanceof Busbar
                    && TempComponent.getName().equals(nombreb)){
                         Tempndb.setAlternatekv_Color(Color.red);
              }
              else

              if(TempComponent instanceof Trafo) {
                Tempndb.lw = (int)(csensi[counterB]/10 +1);
                Tempndb.setAlternatekv_Color( floatToColor(csensi[counterB]) );
                counterT++;
                counterB++;
              }

	      else

	      if(TempComponent instanceof Load) {
                 TempLoad = (Load) TempComponent;
                 if (TempLoad.getName().equals(nombre))
                 Tempndb.setAlternatekv_Color(Color.red);
                 else {Tempndb.setAlternatekv_Color(Color.darkGray);
		 Tempndb.setAlternatekv_Color(Color.darkGray);}
              }
              else{
                 Tempndb.setAlternatekv_Color(Color.darkGray);
	       	 Tempndb.setAlternatekv_Color(Color.darkGray);
              }
           }
    }
    return;
}







/**
 * Highlights which busbars and loads pay for one line. A first pass resets all drawing, and a
 * second pass colours each busbar by its share of this line. The line is then drawn at width 5,
 * red if any busbar share is non-zero and dark grey otherwise.
 */
public void visualizationline(String nombre, String modelo){
    Line BTempLine = null;
    Load TempLoad = null;
    Generator TempGenerator = null;

    // Initialization
    double acum=0.0;
    double anteil=0.0;
    // Resets every valid, in-service drawable component to dark grey at width 1, so nothing from
    // an earlier view remains, and captures the chosen Line object.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
       comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice()
                 && (TempComponent instanceof ndb_comp)) {
             ndb_comp Tempndb = (ndb_comp)TempComponent;
       // redefinition of ndb colors
        ndb_comp.CaptionColor = Color.gray;
        ndb_comp.TextColor1   = Color.gray;
        ndb_comp.TextColor2   = Color.gray;
        ndb_comp.TextColor3   = Color.gray;
        ndb_comp.Color1   = Color.darkGray;
        ndb_comp.Color2   = Color.darkGray;
        ndb_comp.Color3   = Color.darkGray;

        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.lw = 1;
        if(TempComponent instanceof Line)
             if(TempComponent.getName().equals(nombre)) BTempLine = (Line)TempComponent;
        }
    }


    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
       comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
       if(TempComponent.getvalid() && TempComponent.getinservice()
                 && (TempComponent instanceof ndb_comp)) {
             ndb_comp Tempndb = (ndb_comp)TempComponent;
             if(TempComponent instanceof Busbar){
               // The three-argument visualization reloads sensi for this busbar on every call, so
               // the pass does one Read per busbar and per matching load. acum sums only busbar
               // shares.
               anteil=visualization(nombre,TempComponent.getName(),modelo);
               acum = acum + anteil;
               Tempndb.setAlternatekv_Color(floatToColor(anteil));
             }
              else
             if(TempComponent instanceof Generator &&
          	         (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
                   TempGenerator = (Generator) TempComponent;
                   anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
                   Tempndb.setAlternatekv_Color(floatToColor(anteil));
             }
             else
             if(TempComponent instanceof Load &&
		  ( modelo.equals("GSDF (Loads)") || modelo.equals("BialekL (Loads)"))) {
                   TempLoad = (Load) TempComponent;
                   // A load takes the colour of its busbar's share of the line, not a share of its
                   // own.
                   anteil=visualization(nombre,TempLoad.getcon2(),modelo);
                   Tempndb.setAlternatekv_Color(floatToColor(anteil));

             }
       }
    }

    // A total of exactly zero over all busbars means no busbar pays a share of this line.
    if(acum==0)       System.out.println("WARNING: Line " + nombre +" is not paid.");
    BTempLine.lw = 5; // more weight
    if(acum==0)       BTempLine.setAlternatekv_Color(Color.darkGray);
    else BTempLine.setAlternatekv_Color(Color.red);


}

/**
 * Transformer counterpart of visualizationline, with the same two passes; the chosen Trafo is
 * widened and coloured the same way.
 */
public void visualizationtrafo(String nombre, String modelo){
    Trafo BTempTrafo = null;
    Load TempLoad = null;
    Generator TempGenerator = null;

    // Initialization
    double acum=0.0;
    double anteil=0.0;
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
       comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice()
                 && (TempComponent instanceof ndb_comp)) {
             ndb_comp Tempndb = (ndb_comp)TempComponent;
       // redefinition of ndb colors
        ndb_comp.CaptionColor = Color.gray;
        ndb_comp.TextColor1   = Color.gray;
        ndb_comp.TextColor2   = Color.gray;
        ndb_comp.TextColor3   = Color.gray;
        ndb_comp.Color1       = Color.darkGray;
        ndb_comp.Color2       = Color.darkGray;
        ndb_comp.Color3       = Color.darkGray;

        Tempndb.setAlternatekv_Color(Color.darkGray);
	Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.lw = 1;
        if(TempComponent instanceof Trafo)
             if(TempComponent.getName().equals(nombre)) BTempTrafo = (Trafo)TempComponent;
        }
    }


    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
       comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
       if(TempComponent.getvalid() && TempComponent.getinservice()
                 && (TempComponent instanceof ndb_comp)) {
             ndb_comp Tempndb = (ndb_comp)TempComponent;
             if(TempComponent instanceof Busbar){
               // acum adds every busbar's share of the transformer and decides its final colour
               // below.
               anteil=visualization(nombre,TempComponent.getName(),modelo);
               acum = acum + anteil;
               Tempndb.setAlternatekv_Color(floatToColor(anteil));
             }
              else
             if(TempComponent instanceof Generator &&
          	         (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
                   TempGenerator = (Generator) TempComponent;
                   anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
                   Tempndb.setAlternatekv_Color(floatToColor(anteil));
             }
             else
             if(TempComponent instanceof Load &&
		  ( modelo.equals("GSDF (Loads)") || modelo.equals("BialekL (Loads)"))) {
                   TempLoad = (Load) TempComponent;
                   anteil=visualization(nombre,TempLoad.getcon2(),modelo);
                   Tempndb.setAlternatekv_Color(floatToColor(anteil));

             }
       }
    }

    if(acum==0)       System.out.println("WARNING: Trafo " + nombre +" is not paid.");
    BTempTrafo.lw = 5; // more weight
    if(acum==0)       BTempTrafo.setAlternatekv_Color(Color.darkGray);
    else BTempTrafo.setAlternatekv_Color(Color.red);


}





/**
 * Returns the share that busbar nombre pays on the branch named nombran, or 0 after printing a
 * message if no valid, in-service line or transformer has that name. As a side effect it
 * overwrites the sensi and sensi2 fields with this busbar's data.
 */
public double visualization(String nombran, String nombre, String modelo){
 FileInputStream os1=null;
 int counterL = 0;
 int counterT = 0;
 int counterB = 0;
 comp TempComponent=null;
 ndb_comp Tempndb = null;

 if (!VisFromDB) ReadSens(nombre,modelo);
 else ReadSensDB(nombre,modelo);

 // Share of busbar nombre in branch nombran
 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
     TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
     if(TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof ndb_comp)) {
              Tempndb = (ndb_comp)TempComponent;


              // counterB counts lines and transformers together, so the index found here is the
              // branch position used by NomBra and the matrices.
              if(TempComponent instanceof Line){
                 if(TempComponent.getName().equals(nombran))
                 return sensi[counterB];
                 counterL++;
                 counterB++;
              }
              else

              if(TempComponent instanceof Trafo) {
                if(TempComponent.getName().equals(nombran))
                 return sensi[counterB];
                counterT++;
                counterB++;
              }
           }
    }
    System.out.println("Not found: " + nombre + ", " + nombran);
    return (0);
}

/**
 * Paints the branches by the selected owner's allocation from lsensi, and marks red every load of
 * that owner and every busbar such a load connects to.
 */
public void visualizationowner(String owner, String modelo){

    if (!VisFromDB) ReadOwnerSens(owner,modelo);
    else ReadOwnerSensDB(owner,modelo);

 FileInputStream os1=null;
 int counterL = 0;
 int counterT = 0;
 int counterB = 0;
 int counterG = 0;
 int i=0, j=0, k=0, h=0;
 double AcumLine = 0.0;
 double AcumTrafo = 0.0;

 // These local arrays hide the NomLas field and are indexed by a load's position among valid,
 // in-service loads, so they assume numalllast is at least that count.
 boolean OwnLas[] = new boolean[MySensi.numalllast];
 String NomLas[] = new String[MySensi.numalllast];
 String BusLas[] = new String[MySensi.numalllast];
 double Las[] = new double[MySensi.numalllast];
 Generator TempGenerator=null;
 Load TempLoad = null;
 Line TempLine = null;
 Trafo TempTrafo = null;
 Busbar TempBusbar = null;

 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
     comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
     // ============Check for the Loads of the Owner ============

     if(TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof Load)) {
 	      TempLoad = (Load)TempComponent;
 	      // Slots of loads with another owner get the placeholder string "false" and zero power,
 	      // keeping every slot non-null for the equals checks below.
 	      if (TempLoad.getinv_owner().equals(owner)){
                OwnLas[counterL] = true;
                BusLas[counterL] = TempLoad.getcon2(); // Bus to which load is connected
                NomLas[counterL] = TempLoad.getName();
	         Las[counterL] = TempLoad.getp();
                 }
              else {
                OwnLas[counterL] = false;
                BusLas[counterL] = "false";
                NomLas[counterL] = "false";
	        Las[counterL] = 0;
              }
              counterL++;
           }
 }
    // counterL is reset and reused as a line counter in the painting pass; only counterB indexes
    // lsensi.
    counterL=0;
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
     comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
     if(TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof ndb_comp)) {
              ndb_comp Tempndb = (ndb_comp)TempComponent;
              // redefinition of ndb colors
              ndb_comp.CaptionColor = Color.gray;
              ndb_comp.TextColor1   = Color.gray;
              ndb_comp.TextColor2   = Color.gray;
              ndb_comp.TextColor3   = Color.gray;
              ndb_comp.Color1   = Color.darkGray;
              ndb_comp.Color2   = Color.darkGray;
              ndb_comp.Color3   = Color.darkGray;

              if(TempComponent instanceof Line){
                 TempLine = (Line) TempComponent;
                 // The reset followed by a single addition leaves AcumLine equal to
                 // lsensi[counterB]; width and colour follow the same rule as the other views.
                 AcumLine = 0;
		 AcumLine += lsensi[counterB];
                 Tempndb.lw = (int)(AcumLine/10 +1);
                 Tempndb.setAlternatekv_Color( floatToColor(AcumLine) );
                 counterB++;
                 counterL++;

              }
              else

              if(TempComponent instanceof Busbar){
                 TempBusbar = (Busbar)TempComponent;
       		 int auxi = 0;
       	         // A busbar is red if at least one of the owner's loads connects to it (a match in
       	         // BusLas).
       	         for(i=0; i<MySensi.numalllast; i++) if(TempBusbar.getName().equals(BusLas[i])) auxi++;
                 if (auxi > 0) Tempndb.setAlternatekv_Color(Color.red);
                  else
                  {Tempndb.setAlternatekv_Color(Color.darkGray);
		   Tempndb.setAlternatekv_Color(Color.darkGray);
                 }
              }
              else

              if(TempComponent instanceof Trafo) {
                TempTrafo = (Trafo)TempComponent;
                AcumTrafo = 0.0;
                AcumTrafo += lsensi[counterB];
                Tempndb.lw = (int)(AcumTrafo/10 +1);
                Tempndb.setAlternatekv_Color( floatToColor(AcumTrafo) );
                counterT++;
                counterB++;
             }

             else

             if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)")
		 || modelo.equals("BialekL (Loads)"))){
                  TempLoad = (Load) TempComponent;
                  Tempndb.setAlternatekv_Color(Color.darkGray);
		  Tempndb.setAlternatekv_Color(Color.darkGray);
       		  int auxii = 0;
       	          // A load is red if its name appears in the owner's NomLas slots.
       	          for(i=0;i<MySensi.numalllast;i++) if(NomLas[i].equals(TempLoad.getName())) auxii++;
                  if(auxii>0) Tempndb.setAlternatekv_Color(Color.red);
             }
             else{
                  Tempndb.setAlternatekv_Color(Color.darkGray);
		  Tempndb.setAlternatekv_Color(Color.darkGray);
                }
          }
    }
}

/**
 * Paints branches by the summed allocation of the loads in lis, and marks red the selected loads
 * and the busbars they connect to.
 */
public void visualizationloads(Vector lis){

    if (!VisFromDB) ReadLasSens(lis);
    else ReadLasSensDB(lis);

 FileInputStream os1=null;
 int counterL = 0;
 int counterT = 0;
 int counterB = 0;
 int counterG = 0;
 int counterLas = 0;
 int i=0, j=0, k=0, h=0;
 double AcumLine = 0.0;
 double AcumTrafo = 0.0;

 boolean LisLas[] = new boolean[MySensi.numalllast];
 String NomLas[] = new String[MySensi.numalllast];
 String BusLas[] = new String[MySensi.numalllast];
 double Las[] = new double[MySensi.numalllast];
 Generator TempGenerator=null;
 Load TempLoad = null;
 Line TempLine = null;
 Trafo TempTrafo = null;
 Busbar TempBusbar = null;
 String auxs = "na";

 // All slots start as unselected placeholders, so loads absent from lis keep "false" names and
 // zero power.
 for(counterLas=0;counterLas<MySensi.numalllast;counterLas++){
     LisLas[counterLas] = false;
     BusLas[counterLas] = "false";
     NomLas[counterLas] = "false";
     Las[counterLas] = 0;
 }
 counterLas = 0;

 // ============Check for the selected Loads ============
 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
     comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
     if(TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof Load)) {
 	      TempLoad = (Load)TempComponent;
 	      // Each valid, in-service load is compared with every entry of lis by name; counterLas
 	      // advances once per load whether or not it matched.
 	      for(i=0;i<lis.size();i++){
                 auxs = ((Load)lis.elementAt(i)).getName();
                 if (TempLoad.getName().equals(auxs)){
                   System.out.println(" encontr\u00f3 : "+auxs);
                   LisLas[counterLas] = true;
                   BusLas[counterLas] = TempLoad.getcon2(); // Bus to which load is connected
                   NomLas[counterLas] = TempLoad.getName();
                   Las[counterLas] = TempLoad.getp();
                 }
              }
              counterLas++;
           }
 }

    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
     comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
     if(TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof ndb_comp)) {
              ndb_comp Tempndb = (ndb_comp)TempComponent;
              // redefinition of ndb colors
              ndb_comp.CaptionColor = Color.gray;
              ndb_comp.TextColor1   = Color.gray;
              ndb_comp.TextColor2   = Color.gray;
              ndb_comp.TextColor3   = Color.gray;
              ndb_comp.Color1   = Color.darkGray;
              ndb_comp.Color2   = Color.darkGray;
              ndb_comp.Color3   = Color.darkGray;

              if(TempComponent instanceof Line){
                 TempLine = (Line) TempComponent;
                 AcumLine = 0;
		 // lassensi already holds the group sum per branch, so this is a plain lookup at the
		 // branch position.
		 AcumLine += lassensi[counterB];
                 Tempndb.lw = (int)(AcumLine/10 +1);
                 Tempndb.setAlternatekv_Color( floatToColor(AcumLine) );
                 counterB++;
                 counterL++;
              }
              else

              if(TempComponent instanceof Busbar){
                 TempBusbar = (Busbar)TempComponent;
       		 int auxi = 0;
       	         for(i=0; i<MySensi.numalllast; i++) if(TempBusbar.getName().equals(BusLas[i])) auxi++;
                 if (auxi > 0) Tempndb.setAlternatekv_Color(Color.red);
                  else
                  {Tempndb.setAlternatekv_Color(Color.darkGray);
		   Tempndb.setAlternatekv_Color(Color.darkGray);
                 }
              }
              else

              if(TempComponent instanceof Trafo) {
                TempTrafo = (Trafo)TempComponent;
                AcumTrafo = 0.0;
                AcumTrafo += lassensi[counterB];
                Tempndb.lw = (int)(AcumTrafo/10 +1);
                Tempndb.setAlternatekv_Color( floatToColor(AcumTrafo) );
                counterT++;
                counterB++;
             }

             else

             if(TempComponent instanceof Load){
                  TempLoad = (Load) TempComponent;
                  Tempndb.setAlternatekv_Color(Color.darkGray);
		  Tempndb.setAlternatekv_Color(Color.darkGray);
       		  int auxii = 0;
       	          for(i=0;i<MySensi.numalllast;i++) if(NomLas[i].equals(TempLoad.getName())) auxii++;
                  if(auxii>0) Tempndb.setAlternatekv_Color(Color.red);
             }
             else{
                  Tempndb.setAlternatekv_Color(Color.darkGray);
		  Tempndb.setAlternatekv_Color(Color.darkGray);
                }
          }
    }
}

/**
 * Delegates to the schematic's restoreColor; it is only called from the Exit handler.
 */
private void restorecolor(){
 DeepEdit.MySchematic.restoreColor();
 return;
}

// ****************************************************************

// Begining of BAR FILE CARGA
public void ReadCargaSensDB(String carga, String criteria){

 // Fills csensi and csensi2 for one load from the cached BialekL_Carga rows. Every branch without
 // a row for this load stays at 0.
 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int nn = MySensi.numallnod;
 int i=0, j=0;
 int k=0;
 csensi = new double[nb];
 csensi2 = new double[nb];
 for(i=0;i<nb;i++){
     csensi[i] = 0.0;
     csensi2[i] = 0.0;
 }

 // For each row of this load, the first branch whose name equals the row's rama takes its prorrata
 // and pago. A later row for the same load and branch overwrites an earlier one.
 for(k=0;k<dimDB3;k++)
   if(carga.equals(LasDB[k]))
   for(i=0;i<nb;i++) if(LRamasDB[k].equals(NomBra[i])){
     csensi[i] = PLasDB[k];
     csensi2[i] = PagoLasDB[k];
     break;
   }
}

/**
 * Fills csensi and csensi2 from the in-memory PLas and PagoLas matrices, which are indexed
 * [branch][load].
 */
public void ReadCargaSens(String carga, String criteria){

 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int nn = MySensi.numallnod;
 int i=0, j=0;
 csensi = new double[nb];
 csensi2 = new double[nb];
 for(i=0;i<nb;i++){
     csensi[i] = 0.0;
     csensi2[i] = 0.0;
 }
 // The load's column is its position in MySensi.NomLas, and the first name match wins.
 int estaCarga=-1;
 for(i=0;i<MySensi.numalllast;i++){
      if (MySensi.NomLas[i].equals(carga)){
          estaCarga = i;
          break;
      }
}
 	// An unknown load name prints a message and falls back to column 0, so the arrays then show
 	// the first load's data.
 	if (estaCarga == -1) {
 	  System.out.println("Load not Founded");
 	  estaCarga = 0;
 	}


  for(i=0;i<nb;i++){
    csensi[i] = MySensi.PLas[i][estaCarga];
    csensi2[i] = MySensi.PagoLas[i][estaCarga];
  }

}


// ====================================================================
public void ReadSensDB(String barra, String criteria){

 // Fills sensi and sensi2 for one busbar from the cached BialekL_Barra rows, leaving zero on every
 // branch without a row for that busbar.
 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int nn = MySensi.numallnod;
 int i=0,j=0;
 int k=0;
 sensi = new double[nb];
    for(i=0;i<nb;i++) sensi[i] =0;
 sensi2 = new double[nb];
    for(i=0;i<nb;i++) sensi2[i] =0;
 int jnumbus = MySensi.numbusALL(barra);
 // Only the "BialekL (Loads)" criterion fills sensi, and any other criterion leaves it all zero.
 // This method sets sensi and sensi2.
 if (criteria.equals("BialekL (Loads)") )
   for(k=0;k<dimDB1;k++)
     if(barra.equals(BarrasDB[k]))
       for(i=0;i<nb;i++)
         if(RamasDB[k].equals(NomBra[i])){
            // The break stops at the first branch with the row's name, so each row fills at most
            // one branch.
            sensi[i] = ProrratasDB[k];
            sensi2[i] = PagoDB[k];
            break;
         }
}

/**
 * Copies one busbar's column of Prorrateo and PagoBarra into sensi and sensi2, with the column
 * taken from numbusALL(barra). For any other criterion both arrays stay all zero.
 */
public void ReadSens(String barra, String criteria){

 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int nn = MySensi.numallnod;
 int i=0, j=0;
 sensi = new double[nb];
 sensi2 = new double[nb];
 for(i=0;i<nb;i++){
     sensi[i] = 0.0;
     sensi2[i] = 0.0;
 }

 int jnumbus = MySensi.numbusALL(barra);

 if (criteria.equals("BialekL (Loads)"))
    for(i=0;i<nb;i++){
      sensi[i] = MySensi.Prorrateo[i][jnumbus];
      sensi2[i] = MySensi.PagoBarra[i][jnumbus];
    }

}




/**
 * Sums the PLas and PagoLas columns of every load in lis into lassensi and lassensi2. The match on
 * NomLas stops at the first equal name, and a load listed twice in lis is added twice.
 */
public void ReadLasSens(Vector lis){

 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int i=0, j=0, k=0;
 String as="na";
 lassensi = new double[nb];
 lassensi2 = new double[nb];
 for(i=0;i<nb;i++){
     lassensi[i] = 0.0;
     lassensi2[i] = 0.0;
 }


     // For example, with loads at columns 2 and 5 selected and PLas[i][2] = 10 and PLas[i][5] =
     // 15, branch i gets lassensi[i] = 25.
     for(i=0;i<nb;i++)
        for(j=0;j<lis.size();j++){
            as = ((Load)lis.elementAt(j)).getName();
            for(k=0;k<MySensi.numalllast;k++)
              if ((MySensi.NomLas[k]).equals(as)) {
                  lassensi[i] += MySensi.PLas[i][k];
                  lassensi2[i] += MySensi.PagoLas[i][k];
                  break;
              }
        }
}


/**
 * DB version of the group sum, adding the first BialekL_Carga row that matches each selected load
 * and branch. It uses MySensi.NomBra where the other DB readers use this frame's NomBra.
 */
public void ReadLasSensDB(Vector lis){

 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int i=0, j=0, k=0;
 String as="na";
 lassensi = new double[nb];
 lassensi2 = new double[nb];
 for(i=0;i<nb;i++){
     lassensi[i] = 0.0;
     lassensi2[i] = 0.0;
 }


 for(j=0;j<lis.size();j++){
        as = ((Load)lis.elementAt(j)).getName();
        for(i=0;i<nb;i++)
            for(k=0;k<dimDB3;k++)
              if((LRamasDB[k].equals(MySensi.NomBra[i]))
                     && (LasDB[k].equals(as))){
                  lassensi[i] += PLasDB[k];
                  lassensi2[i] += PagoLasDB[k];
                  break;
              }
 }

}

/**
 * Copies one owner's column of LProrrateo and PagoLoad into lsensi and lsensi2, provided the
 * criterion is BialekL.
 */
public void ReadOwnerSens(String owner, String criteria){

 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int nlo = MySensi.numallload;
 int i=0, j=0;

 lsensi = new double[nb];
 lsensi2 = new double[nb];
 for(i=0;i<nb;i++){
     lsensi[i] = 0.0;
     lsensi2[i] = 0.0;
 }
 // The owner's column is its index in MySensi.NomLoad; with no break, the last matching name wins.
 int jowner = -1;
 for(i=0;i<nlo;i++)
   if (owner.equals(MySensi.NomLoad[i]))   jowner = i;
 // A missing owner only prints a message at this point.
 if(jowner == -1)
   System.out.println(" Serious Problems... You must call your provider");

 if (criteria.equals("BialekL (Loads)"))
     for(i=0;i<nb;i++){
   	 lsensi[i] = MySensi.LProrrateo[i][jowner];
   	 lsensi2[i] = MySensi.PagoLoad[i][jowner];
     }

}



/**
 * Fills lsensi and lsensi2 for one owner from the cached BialekL_Empresa rows, with one branch per
 * row found by name in NomBra.
 */
public void ReadOwnerSensDB(String owner, String criteria){

 int nb = MySensi.numallbran;
 int nl = MySensi.numalllin;
 int nt = MySensi.numalltrafo;
 int nlo = MySensi.numallload;
 int i=0, j=0, k=0;
 lsensi = new double[nb];
 lsensi2 = new double[nb];
 for(i=0;i<nb;i++){
     lsensi[i] = 0.0;
     lsensi2[i] = 0.0;
 }

 if (criteria.equals("BialekL (Loads)"))
   for(k=0; k<dimDB2; k++)
     if(owner.equals(EmpresasDB[k]))
       for(i=0;i<nb;i++)
         if(ERamasDB[k].equals(NomBra[i])){
            lsensi[i] = EProrratasDB[k];
            lsensi2[i] = EPagoDB[k];
            break;
         }

}

// ====================================================================
// =================== BEGIN BUSBAR FILES   ===========================

public void DoBusFile(String barra, String metodo) {
  // The report path depends only on the method name, so each run overwrites the previous busbar
  // report. Only branches with a non-zero share are listed.
  String file="./results/Bus" + metodo + ".dat";
  int i=0;
try{
 os = new FileOutputStream(file);
 myPPrintStream = new PrintStream(os);
 // sensi must be refreshed for this busbar before the loop below reads it.
 if (!VisFromDB) ReadSens(barra,metodo);
 else ReadSensDB(barra,metodo);
 myPPrintStream.println("\t\t\t********************************");
 myPPrintStream.println(" \t\t\t Prorrateos Barra : " + barra);
 myPPrintStream.println(" \t\t\t Método           : " + metodo);
 myPPrintStream.println(" \t\t\t********************************");
 myPPrintStream.println(" ");
 myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
 myPPrintStream.println("        -------------          -------------          ----------");
 myPPrintStream.println(" ");
 for(i=0;i<MySensi.numallbran;i++){
    if (sensi[i]!=0)
       myPPrintStream.println("        "+
       MySensi.strformat(NomBra[i],15)+"        "+
       MySensi.numformat(sensi[i],10,3)+"         "+sensi2[i]);

 }
 // The stream is closed on both the normal path and the exception path.
 closefile();
} catch (Exception e){
closefile();}

// The external viewer command is started even if writing failed, and a failure to start it is only
// printed.
Runtime r = Runtime.getRuntime();
try{
r.exec("notepad " + file);
}catch(Exception e){
System.out.println(e+": error al abrir notepad");
}

}
// ====================================================================
// =================== BEGIN LINE FILES   ===========================

public void DoLineFile(String linea, String metodo) {
  // Writes, for one line, every busbar that pays a non-zero share of it, together with the line's
  // annual AVNR_COyM figure and the sum of payments actually assigned to it.
  String file="./results/Line" + metodo + ".dat";
  int i=0;

  try{
  os = new FileOutputStream(file);
  myPPrintStream = new PrintStream(os);
  // Busco indice lineas
  int actual=-1;int cuenta  = 0;
  // actual is the position of linea among valid, in-service lines and trafos. It indexes sensi, sensi2 and
  // AVNR_COyM, and stays -1 if the name is absent.
  for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )
               if(TempComponent instanceof Line || TempComponent instanceof Trafo){
                  // Lines and transformers both advance cuenta, so actual is the line's branch
                  // index, while a transformer with the same name can never match.
                  if ((TempComponent instanceof Line) && TempComponent.getName().equals(linea)) actual = cuenta;
                  cuenta++;
               }
  }

  // Sums this branch's payment over all busbars; for example, payments of 100 and 250 from two
  // busbars give 350. Each busbar is read again in the listing loop below.
  double auxAVNR = 0.0;
  for(i=0;i<MySensi.numallnod;i++){
  if (!VisFromDB) ReadSens(NomNod[i],metodo);
  else ReadSensDB(NomNod[i],metodo);
  auxAVNR += sensi2[actual];
  }

  myPPrintStream.println("\t*************************************************************");
  myPPrintStream.println(" \t Prorrateos Línea                : " + linea);
  myPPrintStream.println(" \t Método                          : " + metodo);
  // AVNR_COyM is indexed by the same branch position as sensi.
  myPPrintStream.println(" \t AVNR+COyM             [US$/año] : " + MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
  myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR,15,7));
  myPPrintStream.println(" \t*************************************************************");
  myPPrintStream.println(" ");
  myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
  myPPrintStream.println("        ------------\t\t-------------\t\t----------");
  myPPrintStream.println(" ");

  for(i=0;i<MySensi.numallnod;i++){

      if (!VisFromDB) ReadSens(NomNod[i],metodo);
      else ReadSensDB(NomNod[i],metodo);
      if (sensi[actual]!=0){
  		myPPrintStream.println("        "+
          	MySensi.strformat(NomNod[i],15)+"        "+
          	MySensi.numformat(sensi[actual],10,3)    +"           "+sensi2[actual]);
  		}

  }

  closefile();
 } catch (Exception e){
 closefile();}

 Runtime r = Runtime.getRuntime();
 try{
 r.exec("notepad " + file);
 }catch(Exception e){
 System.out.println(e+": error al abrir notepad");
 }
}

// ====================================================================
// =================== BEGIN TRAFO FILES   ===========================

public void DoTrafoFile(String trafo, String metodo) {
  // Transformer report with the same layout as the line report; here the branch position is
  // counted over every valid, in-service ndb_branch component, and any of them can match the name.
  String file="./results/Trafo" + metodo + ".dat";
  int i=0;

  try{os = new FileOutputStream(file);
  myPPrintStream = new PrintStream(os);
  // Busco indice ramas
  int actual=-1;int cuenta  = 0;
  for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
             comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
             if(TempComponent.getvalid() && TempComponent.getinservice() )
               if(TempComponent instanceof ndb_branch){
                  if (TempComponent.getName().equals(trafo)) actual = cuenta;
                  cuenta++;
               }
       }
  double auxAVNR = 0.0;
  for(i=0;i<MySensi.numallnod;i++){
  if (!VisFromDB) ReadSens(NomNod[i],metodo);
  else ReadSensDB(NomNod[i],metodo);
  auxAVNR += sensi2[actual];
  }

  myPPrintStream.println("\t*************************************************************");
  myPPrintStream.println(" \t Prorrateos Trafo                : " + trafo);
  myPPrintStream.println(" \t Método                          : " + metodo);
  myPPrintStream.println(" \t AVNR+COyM             [US$/año] : " + MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
  myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR,15,7));
  myPPrintStream.println(" \t*************************************************************");
  myPPrintStream.println(" ");
  myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
  myPPrintStream.println("        ------------\t\t-------------\t\t----------");
  myPPrintStream.println(" ");

  for(i=0;i<MySensi.numallnod;i++){

      if (!VisFromDB) ReadSens(NomNod[i],metodo);
      else ReadSensDB(NomNod[i],metodo);
      if (sensi[actual]!=0)
  		myPPrintStream.println("        "+
          	MySensi.strformat(NomNod[i],15)+"        "+
          	MySensi.numformat(sensi[actual],10,3)    +"           "+sensi2[actual]);

  }

  closefile();
 } catch (Exception e){
 closefile();}

 Runtime r = Runtime.getRuntime();
 try{
 r.exec("notepad " + file);
 }catch(Exception e){
 System.out.println(e+": error al abrir notepad");
 }
}


// ====================================================================
// =================== BEGIN CARGA FILES   ===========================

public void DoCargaFile(String carga, String metodo) {
  // Lists every branch on which the chosen load has a non-zero share, from csensi and csensi2.
  String file="./results/Carga" + metodo + ".dat";
  int i=0;
try{
 os = new FileOutputStream(file);
 myPPrintStream = new PrintStream(os);
 if (!VisFromDB) ReadCargaSens(carga,metodo);
 else ReadCargaSensDB(carga,metodo);
 myPPrintStream.println("\t\t\t********************************");
 myPPrintStream.println(" \t\t\t Prorrateos Carga     : " + carga);
 myPPrintStream.println(" \t\t\t Método               : " + metodo);
 myPPrintStream.println(" \t\t\t********************************");
 myPPrintStream.println(" ");
 myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
 myPPrintStream.println("        -------------          -------------          ----------");
 myPPrintStream.println(" ");
 for(i=0;i<MySensi.numallbran;i++){
    if (csensi[i]!=0)
       myPPrintStream.println("        "+
       MySensi.strformat(NomBra[i],15)+"        "+
       MySensi.numformat(csensi[i],10,3)+"        "+csensi2[i]);
 }
 closefile();
} catch (Exception e){
closefile();}

 Runtime r = Runtime.getRuntime();
 try{
     r.exec("notepad " + file);
  }
  catch(Exception e){
   System.out.println(e+": error al abrir notepad");
  }
}

// ====================================================================
// =================== BEGIN OWNER FILES   ===========================

public void DoOwnerFile(String owner, String metodo) {
  // Owner report from lsensi and lsensi2. Both columns go through numformat, unlike the other
  // reports, which print payments unformatted.
  String file="./results/Owner" + metodo + ".dat";
  int i=0;
  try{
  if (!VisFromDB) ReadOwnerSens(owner,metodo);
  else ReadOwnerSensDB(owner,metodo);
  os = new FileOutputStream(file);
  myPPrintStream = new PrintStream(os);
  FileInputStream os1=null;
  myPPrintStream.println("\t\t\t********************************");
  myPPrintStream.println(" \t\t\t Prorrateos Owner : " + owner);
  myPPrintStream.println(" \t\t\t Método           : " + metodo);
  myPPrintStream.println(" \t\t\t********************************");
  myPPrintStream.println(" ");
  myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
  myPPrintStream.println("        -------------          -------------          ----------");
  myPPrintStream.println(" ");
  for(i=0;i<MySensi.numallbran;i++){
     if (lsensi[i] != 0.0)
  	  myPPrintStream.println("        "+
        MySensi.strformat(NomBra[i],15)+"        "+
        MySensi.numformat(lsensi[i], 10,3)+"        "+
        MySensi.numformat(lsensi2[i], 10,3));
  }
  closefile();
 } catch (Exception e){
 closefile();}

 Runtime r = Runtime.getRuntime();
 try{
  r.exec("notepad " + file);
 }
 catch(Exception e){
  System.out.println(e+": error al abrir notepad");
 }
}

// ====================================================================
// =================== BEGIN GROUP FILES   ===========================

public void DoLasFile(Vector lis) {
  // Group report: lists the selected load names, then every branch whose summed share exceeds
  // 0.00001 in absolute value.
  String file="./results/LoadsBialekL.dat";
  int i=0;
  try{
  if (!VisFromDB) ReadLasSens(lis);
  else ReadLasSensDB(lis);

  os = new FileOutputStream(file);
  myPPrintStream = new PrintStream(os);
  FileInputStream os1=null;
  myPPrintStream.println("\t\t\t********************");
  myPPrintStream.println(" \t\t\t  Prorrateo Cargas ");
  myPPrintStream.println(" \t\t\t   Método BialekL");
  myPPrintStream.println(" \t\t\t********************");
  myPPrintStream.println(" ");
  myPPrintStream.println(" Selected Loads");
  for(i=0;i<lis.size();i++)
      myPPrintStream.println("  - "+((Load)lis.elementAt(i)).getName());
  myPPrintStream.println(" ");
  myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
  myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
  myPPrintStream.println(" ");
  for(i=0;i<MySensi.numallbran;i++){
      // The tolerance hides branches whose group sum is only floating-point residue, which the
      // exact != 0 test of the other reports would list.
      if (Math.abs(lassensi[i]) > 0.00001)
  	  myPPrintStream.println("        "+
        MySensi.strformat(NomBra[i],15)+"        "+
        MySensi.numformat(lassensi[i], 10,3)+"        "+
        lassensi2[i]);
  }
  closefile();
 } catch (Exception e){
 closefile();}

 Runtime r = Runtime.getRuntime();
 try{
  r.exec("notepad " + file);
 }
 catch(Exception e){
  System.out.println(e+": error al abrir notepad");
 }
}

// **********************************************************

public Color floatToColor(double f) {

    // Maps a share to a colour band of width 10 using elec = (int)(f / 10 + 1). For example, f =
    // 25 gives elec 3 (green), f = 105 gives elec 11 (red, set below), and f = 120 gives elec 13
    // (black).
    int elec = ((int) (f/10+1));
    Color acolor = Color.darkGray;
    switch (elec) {
               case 0: acolor = Color.darkGray;  //-INF
               break;
               case 1: acolor = Color.white;      // BKG-1
                 break;
               case 2: acolor = Color.cyan;       // 1-2
                 break;
               case 3: acolor = Color.green;       // 2-3
                 break;
               case 4: acolor = Color.yellow;      // 3-4
                 break;
               case 5: acolor = Color.pink;       // 4-5
                 break;
               case 6: acolor = Color.blue;       // 5-6
                 break;
               case 7: acolor = Color.magenta;    // 6-7
                 break;
               case 8: acolor = Color.orange;    // 7-8
                 break;
               case 9: acolor = new Color(204,136,0);    // 8-9
                 break;
               case 10: acolor = Color.red;   //  9-10
                 break;
    }
    // Bands above 10, which the switch has no case for, are set here: 11 is red and anything
    // larger is black.
    if(elec>10 && elec<=11) acolor = Color.red; // 10
    if(elec>11           ) acolor = Color.black;  // INF
    // Checked last, so any share at or below 1 shows dark grey whatever band it fell into,
    // including negative values.
    if(f<=1)               acolor = Color.darkGray;  // not paid
    return(acolor);
}

/**
 * Opens a pie chart of the busbar shares of one branch, read straight from BialekL_Barra whatever
 * VisFromDB says; metodo is not used in the query.
 */
public void BuildBranPie(String branch, String metodo){
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    // A count query sizes the arrays and a second query fills them; both bind the branch name as a
    // parameter.
    PreparedStatement s =  conTPResDB.prepareStatement(
     "SELECT rama\tFROM BialekL_Barra"
     + "   WHERE rama = ?");
    s.setString(1, branch);
    ResultSet r1 = s.executeQuery();
    int dim1=0;
    while(r1.next()) dim1++;
    // The first statement is closed before it is replaced, which also closes its ResultSet.
    s.close();
    s =  conTPResDB.prepareStatement(
     "SELECT barra,prorrata\tFROM BialekL_Barra"
     + "   WHERE rama = ?");
    s.setString(1, branch);
    r1 = s.executeQuery();
    String sliceName1[] =  new String[dim1];
    double sliceValue1[] =  new double[dim1];
    while(r1.next()){
       sliceName1[i] =  r1.getString("barra");
       sliceValue1[i] =  r1.getDouble("prorrata");
       i++;
    }
    String titulo1 = "Barras Pagan Rama "+branch;
    // The chart receives parallel name and value arrays whose length is the row count.
    TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1,dim1,sliceName1,sliceValue1);
    MyTPPieFrame1.setVisible(true);
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
  }
  catch(Exception e) {
      System.out.println("Error al Leer TPResDB "+e);
      e.printStackTrace();
  }
}

/**
 * Bar chart of the branches one busbar pays, from BialekL_Barra, using the same count-then-fill
 * pattern.
 */
public void BuildBusBar(String barra, String metodo){
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    PreparedStatement s =  conTPResDB.prepareStatement(
     "SELECT rama\tFROM BialekL_Barra"
     + "   WHERE barra = ?");
    s.setString(1, barra);
    ResultSet r1 = s.executeQuery();
    int dim1=0;
    while(r1.next()) dim1++;
    s.close();
    s =  conTPResDB.prepareStatement(
     "SELECT rama,prorrata\tFROM BialekL_Barra"
     + "   WHERE barra = ?");
    s.setString(1, barra);
    r1 = s.executeQuery();
    String barName1[] =  new String[dim1];
    double barValue1[] =  new double[dim1];
    while(r1.next()){
       barName1[i] =  r1.getString("rama");
       barValue1[i] =  r1.getDouble("prorrata");
       i++;
    }
    String titulo1 = "Barra "+barra+" Paga";
    TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
    MyTPBarFrame1.setVisible(true);
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
  }
  catch(Exception e) {
      System.out.println("Error al Leer TPResDB "+e);
      e.printStackTrace();
  }
}

/**
 * Bar chart of the branches one load pays, from BialekL_Carga, keyed by the carga column.
 */
public void BuildCargaBar(String carga, String metodo){
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    PreparedStatement s =  conTPResDB.prepareStatement(
     "SELECT carga\tFROM BialekL_Carga"
     + "   WHERE carga = ?");
    s.setString(1, carga);
    ResultSet r1 = s.executeQuery();
    int dim1=0;
    while(r1.next()) dim1++;
    s.close();
    s =  conTPResDB.prepareStatement(
     "SELECT rama,prorrata\tFROM BialekL_Carga"
     + "   WHERE carga = ?");
    s.setString(1, carga);
    r1 = s.executeQuery();
    String barName1[] =  new String[dim1];
    double barValue1[] =  new double[dim1];
    while(r1.next()){
       barName1[i] =  r1.getString("rama");
       barValue1[i] =  r1.getDouble("prorrata");
       i++;
    }
    String titulo1 = "Carga "+carga+" Paga";
    TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
    MyTPBarFrame1.setVisible(true);
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
  }
  catch(Exception e) {
      System.out.println("Error al Leer TPResDB "+e);
      e.printStackTrace();
  }
}

/**
 * Bar chart of the branches one owner pays, from BialekL_Empresa, keyed by the empresa column.
 */
public void BuildLoadBar(String owner, String metodo){
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    PreparedStatement s =  conTPResDB.prepareStatement(
       "SELECT rama\tFROM BialekL_Empresa"
       + "   WHERE empresa = ?");
    s.setString(1, owner);
    ResultSet r1 = s.executeQuery();
    int dim1=0;
    while(r1.next()) dim1++;
    s.close();
    s =  conTPResDB.prepareStatement(
      "SELECT rama,prorrata\tFROM BialekL_Empresa"
      + "   WHERE empresa = ?");
    s.setString(1, owner);
    r1 = s.executeQuery();
    String barName1[] =  new String[dim1];
    double barValue1[] =  new double[dim1];
    while(r1.next()){
       barName1[i] =  r1.getString("rama");
       barValue1[i] =  r1.getDouble("prorrata");
       i++;
    }
    String titulo1 = "Empresa "+owner+" Paga";
    TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
    MyTPBarFrame1.setVisible(true);
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
  }
  catch(Exception e) {
      System.out.println("Error al Leer TPResDB "+e);
      e.printStackTrace();
  }
}

/**
 * Pie with two slices: the total payment of the selected loads and the payment of all other loads.
 */
public void BuildLasPie(Vector lis){
  int i=0, j=0, k=0;
  String aux = "na";
  int dim = 2;
  String titulo = "Pagos Cargas Seleccionadas v/s Total";
  String pieName[] =  new String[dim];
  double pieValue[] =  new double[dim];
  double TotalValues = 0.0;
  pieName[0] = "Selected Group";
  pieName[1] = "Other Loads";

  // The total over all loads is added once per selected load, so it is counted lis.size() times
  // and divided back below.
  for(i=0;i<lis.size();i++){
     aux = ((Load)lis.elementAt(i)).getName();
     if(VisFromDB)
        for(j=0;j<dimDB3;j++){
            if (aux.equals(LasDB[j]))
              pieValue[0] += PagoLasDB[j];
            TotalValues += PagoLasDB[j];
        }
     else
        for(j=0;j<MySensi.numalllast;j++)
            for(k=0;k<MySensi.numallbran;k++){
               if ((MySensi.NomLas[j]).equals(aux))
                 pieValue[0] += MySensi.PagoLas[k][j];
               TotalValues += MySensi.PagoLas[k][j];
           }
  }
  // For example, with 2 selected loads and 300 paid in total, TotalValues reaches 600 and becomes
  // 300. The callers only reach this with a non-empty vector.
  TotalValues = TotalValues/lis.size();
  // Other Loads is the overall total minus the selected group's payment.
  pieValue[1] = TotalValues - pieValue[0];
  TPPieFrame MyTPPieFrame = new TPPieFrame(titulo,dim,pieName,pieValue);
  MyTPPieFrame.setVisible(true);
}

/**
 * Closes the PrintStream and then the file stream underneath; a failure is printed rather than
 * thrown, so the report methods can call this from their catch blocks.
 */
public void closefile(){
  try { myPPrintStream.close();
        if(os != null)  os.close();
       }
  catch(Exception e) { System.out.println("Error en close: "+e); }
}


}
