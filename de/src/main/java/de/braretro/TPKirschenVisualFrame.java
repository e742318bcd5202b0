/*
 * Shows how the transmission costs computed by a TPKirschen instance are shared out, by recoloring
 * and resizing elements of the shared schematic and by writing text reports and chart windows. The
 * constructor builds selection sections for generators, lines, transformers, suppliers (generator
 * owners) and a picked group of units. When VisFromDB is set, it also loads the result tables into
 * parallel arrays, then writes per-owner totals and opens two pie charts. Each view or report
 * first calls a Read method that refills a per-branch array (sensi, gsensi, osensi or usensi, each
 * with a payment twin), either from the TPKirschen matrices or from the loaded rows, and only then
 * reads it, so a Read must come before every use. Branch arrays are indexed by each valid,
 * in-service line or transformer's position in component order, the same order used to fill
 * NomBra.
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
 *
 * TP Kirschen method visualization
 */

class TPKirschenVisualFrame extends Frame implements KeyListener, ActionListener {

  /**
   * Set from DeepEdit.TextFont in the constructor and applied to the whole frame, so every label
   * and choice shares it.
   */
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  /**
   * Each section pairs a name choice with a criteria choice; every criteria choice holds only the
   * string "Kirschen", and the Read methods fill nothing unless the criterion equals that string.
   */
  Choice  MyChoicename = null;
  Choice  MyChoicecriteria = null;
  Choice  MyChoiceline = null;
  Choice  MyChoicelinecriteria = null;
  Choice  MyChoicetrafo = null;
  Choice  MyChoicetrafocriteria = null;
  /**
   * Supplies the schematic, the element counts, the name tables and the allocation matrices. Every
   * close path sets its MyTPKirschenVisualFrame back to null.
   */
  TPKirschen MySensi = null;
  /**
   * Buttons are told apart in actionPerformed by action command, not by field; several of them
   * share the command "Exit".
   */
  Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button71,button81,button91;
  Choice  MyChoicesup = null;
  Choice  MyChoicesupcriteria = null;         
  Button button5s,button6s,button9s,button91s;  
  /**
   * Scratch field reused by the constructor loops and the select handlers. The visualization
   * methods declare a local of the same name that hides it.
   */
  comp TempComponent;
  /**
   * sensi holds one bus's share of each branch (filled by ReadSens or ReadSensDB), and osensi
   * holds one owner's share (filled by ReadOwnerSens or ReadOwnerSensDB). Both are indexed by
   * branch position and replaced on every read.
   */
  double[] sensi,osensi;
  /**
   * Sum of getp() over valid, in-service generators, accumulated once in the constructor.
   */
  double GenTot=0;
  //auxiliares
  String[] NomGen,NomBra,NomLin,NomTra,NomNod;
  /**
   * One stream pair shared by every report writer; closefile closes both, so only one report can
   * be open at a time.
   */
  PrintStream myPPrintStream;
  FileOutputStream os;

//*****DB*******
  boolean VisFromDB=false;
  //
  String BarrasDB[],RamasDB[];
  /**
   * Rows of Kirschen_Barra split into parallel arrays: index k in BarrasDB, RamasDB, ProrratasDB
   * and PagoDB is the same row. dimDB1 holds the count and stays -1 until a load succeeds.
   */
  double ProrratasDB[];
  /**
   * Rows of Kirschen_Empresa, kept in parallel the same way and counted by dimDB2.
   */
  String EmpresasDB[],ERamasDB[];
  double EProrratasDB[],PagoDB[],EPagoDB[];
  //
  int dimDB1 = -1,dimDB2 = -1;
  //***************

  double sensi2[];
  /**
   * Payment companion of osensi.
   */
  double osensi2[];
  Button button5sG,button6sG,button91sG; 
  /**
   * Generators chosen in TPUnitsSelectionDialog. The "pick" action replaces it with a new Vector
   * each time; while it is empty, the paint and report actions only print a warning.
   */
  Vector lista;
  /**
   * Per-branch sum of the shares of every unit in lista, rebuilt by ReadUnitsSens or
   * ReadUnitsSensDB.
   */
  double usensi[];
  double usensi2[];
  //

  String UnitsDB[],URamasDB[];
  /**
   * Rows of Kirschen_Generador, in parallel with UnitsDB and URamasDB.
   */
  double PUnitsDB[],PagoUnitsDB[];
  /**
   * Row count of Kirschen_Generador. While it is -1, the loops bounded by it run zero times, so
   * DB-based readers return all-zero arrays.
   */
  int dimDB3 = -1;

  /**
   * One generator's share of each branch, by branch position, rebuilt by ReadGenSens or
   * ReadGenSensDB; gsensi2 holds the matching payment.
   */
  double gsensi[];
  double gsensi2[];



  /**
   * ctrla is shown only as a label. VisFromDBo decides, for the life of the frame, whether the
   * Read methods use the loaded table rows or the TPKirschen matrices. The frame is made visible
   * before the table load and the owner report run, so those steps finish after the window
   * appears.
   */
  public TPKirschenVisualFrame(TPKirschen aaSensi,String ctrla, boolean VisFromDBo){
    super("TP Kirschen visualization parameters");
    this.setBackground(Color.lightGray);

    MySensi=aaSensi;

    VisFromDB=VisFromDBo;

    lista = new Vector();


    TextDialogFont=DeepEdit.TextFont;
    TextDialogFontMetrics=getFontMetrics(TextDialogFont);
    this.setFont(TextDialogFont);

    // Rows are laid out as runs of gridwidth 6 cells, each ended by a component with gridwidth
    // REMAINDER. Every add must follow setConstraints for its component, or it is placed with the
    // constraints it last got.
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    this.setLayout(gridbag);
    c.fill=GridBagConstraints.NONE;
    c.weightx=1.0;
    c.gridwidth=1;
    c.gridheight=1;
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"TRANSMISSION PRICING Kirschen VISUALIZATION",gridbag,c,Color.blue);
    c.anchor=GridBagConstraints.WEST;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Visualization of the cost allocation between participants.",gridbag,c,Color.black);
    c.anchor=GridBagConstraints.WEST;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Selected Control Area: "+ctrla,gridbag,c,Color.red);
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    //*****GENERATORS
    c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Generator: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    MyChoicename = new Choice();
    MyChoicecriteria = new Choice();
    // The name tables are sized from the TPKirschen counts and filled only with valid, in-service
    // elements. If a count is smaller than the number of matching components, the fill overflows
    // the array.
    NomBra = new String[MySensi.numallbran];
    //auxiliares
    NomLin = new String[MySensi.numalllin];
    NomTra = new String[MySensi.numalltrafo];
    NomNod = new String[MySensi.numallnod];
    NomGen = new String[MySensi.numallgen];
    //auxiliares
    int countB=0;
    int countL=0; 
    int countT=0; 
    int countN=0; 
    int countG=0; 
    GenTot=0;
    // One pass fills all name tables. Lines and transformers share countB, so NomBra lists them
    // interleaved in component order; that is the branch position every per-branch array uses.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice()){
        //busbars
        if (TempComponent instanceof Busbar) {	     
		  // Bus names in component order; DoLineFile and DoTrafoFile walk this list to read each
		  // bus's shares.
		  NomNod[countN]=TempComponent.getName();
		  countN++;
		}	
        //lines
        if (TempComponent instanceof Line) {	     
		  NomLin[countL]=TempComponent.getName();		
          NomBra[countB]=TempComponent.getName();
		  //
          countL++;
          countB++;
		} 
        //transformers
        if (TempComponent instanceof Trafo) {	     
		  NomTra[countT]=TempComponent.getName();
          NomBra[countB]=TempComponent.getName();	
		  //
          countT++;
          countB++;
		} 
        //generators
        if (TempComponent instanceof Generator) { //es un generador
          // The generator choice lists names in component order, matching the order of NomGen
          // here.
          MyChoicename.addItem(TempComponent.getName());
          Generator TempInj=(Generator) TempComponent;	
		  //
		  NomGen[countG]=TempInj.getName();	
          GenTot += TempInj.getp();
		  //
		  countG++;
        }
      }
    }
    // Only criterion offered. visualizationgen also tests for this exact string before
    // highlighting the chosen generator.
    MyChoicecriteria.addItem("Kirschen"); 
    gridbag.setConstraints(MyChoicename,c);
    gridbag.setConstraints(MyChoicecriteria,c);
    add(MyChoicename);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicecriteria);
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);	
    //fin pago por generador
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=6;	
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    button1=new Button("Show");
    button1.setActionCommand("Show");
    button1.addActionListener(this);
    gridbag.setConstraints(button1,c);
    add(button1);
    button2=new Button("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2,c);
    add(button2);

    // Despite the command name "SelectBusbar", the handler copies the currently selected generator
    // on the schematic into MyChoicename.
    button7=new Button("Selected Generator");
    button7.setActionCommand("SelectBusbar");
    button7.addActionListener(this);
    gridbag.setConstraints(button7,c);
    add(button7);

    // "MakeFileBus" writes the generator text report and then opens the generator bar chart.
    button71=new Button("Show Detail");
    button71.setActionCommand("MakeFileBus");
    button71.addActionListener(this);
    gridbag.setConstraints(button71,c);
    add(button71);

    //*****LINES
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    //*****Line
    c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Line: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    MyChoiceline = new Choice();
    MyChoicelinecriteria = new Choice();
    // Separate pass over the components for lines only, so the line choice lists lines in
    // component order.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Line) {
        MyChoiceline.addItem(TempComponent.getName());
      }
    }
    MyChoicelinecriteria.addItem("Kirschen");
    gridbag.setConstraints(MyChoiceline,c);
    gridbag.setConstraints(MyChoicelinecriteria,c);
    add(MyChoiceline);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicelinecriteria);
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);	
    //fin pago por Line
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=6;	
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    button3=new Button("Show");
    button3.setActionCommand("Showline");
    button3.addActionListener(this);
    gridbag.setConstraints(button3,c);
    add(button3);
    button4=new Button("Exit");
    button4.setActionCommand("Exit");
    button4.addActionListener(this);
    gridbag.setConstraints(button4,c);
    add(button4);

    button8=new Button("Selected Line");
    button8.setActionCommand("SelectLine");
    button8.addActionListener(this);
    gridbag.setConstraints(button8,c);
    add(button8);

    // "MakeFileLine" writes the per-bus report for the chosen line and then opens pie charts read
    // from the result tables.
    button81=new Button("Show Detail");
    button81.setActionCommand("MakeFileLine");
    button81.addActionListener(this);
    gridbag.setConstraints(button81,c);
    add(button81);

    //*****LINES
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    //*****TRANSFORMERS
    c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Transformer: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    MyChoicetrafo = new Choice();
    MyChoicetrafocriteria = new Choice();
    // Same pass for transformers; the "Showtrafo" and "MakeFileTrafo" handlers check for a null
    // selection, which an empty choice returns.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Trafo) {
        MyChoicetrafo.addItem(TempComponent.getName());
      }
    }
    MyChoicetrafocriteria.addItem("Kirschen");
    gridbag.setConstraints(MyChoicetrafo,c);
    gridbag.setConstraints(MyChoicetrafocriteria,c);
    add(MyChoicetrafo);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicetrafocriteria);
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);	
    //fin pago por trafo
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=6;	
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    button5=new Button("Show");
    button5.setActionCommand("Showtrafo");
    button5.addActionListener(this);
    gridbag.setConstraints(button5,c);
    add(button5);
    button6=new Button("Exit");
    button6.setActionCommand("Exit");
    button6.addActionListener(this);
    gridbag.setConstraints(button6,c);
    add(button6);

    button9=new Button("Selected Transformer");
    button9.setActionCommand("SelectTrafo");
    button9.addActionListener(this);
    gridbag.setConstraints(button9,c);
    add(button9);

    button91=new Button("Show Detail");
    button91.setActionCommand("MakeFileTrafo");
    button91.addActionListener(this);
    gridbag.setConstraints(button91,c);
    add(button91);

    //*****Trasformer
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    //*****PAGO POR EMPRESA

	c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Supplier: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    MyChoicesup = new Choice();
    MyChoicesupcriteria = new Choice();
	int aux=0;
	int cogen=0;
    // Builds the supplier list from owner names. Every valid, in-service ndb_inj is cast to
    // Generator, so the code relies on each such component being a Generator.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj) { //es un generador
        Generator TempInj1=(Generator) TempComponent;
        // The first owner is added unconditionally; later owners are added only when no existing
        // item equals them. For example, owners A, B, A give the list A, B in first-seen order.
        if (cogen==0){
           MyChoicesup.addItem(TempInj1.getinv_owner());
           }
        else {
		  aux=0;
          for (int cx=0;cx<MyChoicesup.getItemCount();cx++) {
		    if(MyChoicesup.getItem(cx).equals(TempInj1.getinv_owner())) aux++;
	      }
          if (aux==0) { MyChoicesup.addItem(TempInj1.getinv_owner());}
        }
        cogen++;
      }
    }
	MyChoicesupcriteria.addItem("Kirschen");
    gridbag.setConstraints(MyChoicesup,c);
    gridbag.setConstraints(MyChoicesupcriteria,c);
	add(MyChoicesup);
    Utils.makeLabel(this,"Select Criteria",gridbag,c);
	add(MyChoicesupcriteria);
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c);	
    //fin pago por empresa
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=6;	
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    button5s=new Button("Show");
    button5s.setActionCommand("Showsup");
    button5s.addActionListener(this);
    gridbag.setConstraints(button5s,c);
    add(button5s);
    button6s=new Button("Exit");
    button6s.setActionCommand("Exit");
    button6s.addActionListener(this);
	gridbag.setConstraints(button6s,c);
    add(button6s);

    button9s=new Button("Selected Generator");
    button9s.setActionCommand("SelectGenerator");
    button9s.addActionListener(this);
    gridbag.setConstraints(button9s,c);
    add(button9s);

    button91s=new Button("Show Detail");
    button91s.setActionCommand("MakeFileSup");
    button91s.addActionListener(this);
    gridbag.setConstraints(button91s,c);
    add(button91s);

    //*****Suppliers
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    //************************************** 	

	//*****UNITS

	c.gridwidth=6;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Units: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    // "pick" opens TPUnitsSelectionDialog to fill lista; the "Paint Network" and "MakeFileGroup"
    // actions use whatever that list holds.
    Button buttonsel=new Button("pick");
 	gridbag.setConstraints(buttonsel,c);
    add(buttonsel);
	buttonsel.setActionCommand("pick");
    buttonsel.addActionListener(this);


	button5sG=new Button("Paint Network");
    button5sG.setActionCommand("Paint Network");
    button5sG.addActionListener(this);
    gridbag.setConstraints(button5sG,c);
    add(button5sG);


    button91sG=new Button("Show Detail");
    button91sG.setActionCommand("MakeFileGroup");
    button91sG.addActionListener(this);
    gridbag.setConstraints(button91sG,c);
    add(button91sG);




    button6sG=new Button("Exit");
    button6sG.setActionCommand("Exit");
    button6sG.addActionListener(this);
	gridbag.setConstraints(button6sG,c);
    add(button6sG);

    //*****Units
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);


    // Closing the window hides and disposes both this frame and MySensi.MyColorSpec, ignoring any
    // exception (for instance when that field is null). Unlike Exit, it does not restore the
    // schematic colors.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        setVisible(false);
        dispose();
        try {
          MySensi.MyColorSpec.setVisible(false);
          MySensi.MyColorSpec.dispose();
        }catch(Exception e){};
        MySensi.MyTPKirschenVisualFrame = null;
      }
    });

    // pack sizes the frame to the preferred size of the grid built above.
    pack();
    setVisible(true);
	
	//***********DB*****************
  if(VisFromDB){
    try{
      // "TPResDB" names the data source opened through DeepEdit; the connection is closed at the
      // end of this block.
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
      //BARRA
      int i=0,j=0;
      Statement s = conTPResDB.createStatement();
      // Counts the rows with one query, then re-runs the table query to fill arrays of that size.
      // Both queries must return the same number of rows, or the fill loop overruns the arrays.
      ResultSet r1 = s.executeQuery("SELECT rama\tFROM Kirschen_Barra");
      dimDB1 = 0;
      while (r1.next()){ dimDB1++;}
      r1 = s.executeQuery("SELECT *\tFROM Kirschen_Barra");
      BarrasDB = new String[dimDB1];
      RamasDB = new String[dimDB1];
      ProrratasDB = new double[dimDB1];
	  PagoDB = new double[dimDB1];
      //**
      i=0;
      while(r1.next()){
         BarrasDB[i]=r1.getString("barra");
         RamasDB[i]=r1.getString("rama");
         ProrratasDB[i]=r1.getDouble("prorrata");
		 PagoDB[i]=r1.getDouble("pago");
         i++;
      }
      //EMPRESA
      ResultSet r2 = s.executeQuery("SELECT rama\tFROM Kirschen_Empresa");
      dimDB2 = 0;
      while (r2.next()){ dimDB2++;}
      r2 = s.executeQuery("SELECT *\tFROM Kirschen_Empresa");
      EmpresasDB = new String[dimDB2];
      ERamasDB = new String[dimDB2];
      EProrratasDB = new double[dimDB2];
      EPagoDB = new double[dimDB2];
      //**
      i=0;
      while(r2.next()){
         EmpresasDB[i]=r2.getString("empresa");
         ERamasDB[i]=r2.getString("rama");
         EProrratasDB[i]=r2.getDouble("prorrata");
         EPagoDB[i]=r2.getDouble("pago");
         i++;
      }	

      // The same pattern for per-generator rows, into UnitsDB, URamasDB, PUnitsDB and PagoUnitsDB.
      ResultSet r3 = s.executeQuery("SELECT rama\tFROM Kirschen_Generador");
      dimDB3 = 0;
      while (r3.next()){ dimDB3++;}
      r3 = s.executeQuery("SELECT *\tFROM Kirschen_Generador");
      UnitsDB = new String[dimDB3];
      URamasDB = new String[dimDB3];
      PUnitsDB = new double[dimDB3];
      PagoUnitsDB = new double[dimDB3];
      //**
      i=0;
      while(r3.next()){
         UnitsDB[i]=r3.getString("generador");
         URamasDB[i]=r3.getString("rama");
         PUnitsDB[i]=r3.getDouble("prorrata");
         PagoUnitsDB[i]=r3.getDouble("pago");
         i++;
      }
      s.close();	
      conTPResDB.commit();
      conTPResDB.close();
    }
    catch(Exception e){
      System.out.println("Error al Leer TPResDB "+e);
      e.printStackTrace();
    }
  }
	
	//***********DB*****************

	
	//*********** PIE TOTAL GENERADORES
	int i=0;
	// Per-owner totals are shown whatever VisFromDB is; they always come from the Kirschen_Empresa
	// table.
	String titulo = "Prorrateo Total por Empresas [US$]";
    String titulo2 = "Prorrateo Total por Empresas [%]";
    // Slice i belongs to MySensi.NomOwner[i]; both arrays start at zero before rows are added.
    double [] sliceValue = new double[MySensi.numallowner];
	double [] sliceValue2 = new double[MySensi.numallowner];
    for (i=0;i<MySensi.numallowner;i++) {
    	sliceValue[i] = 0;
        sliceValue2[i] = 0;
        }

	try {	
	  Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
      Statement s= conTPResDB.createStatement();
      // Every row's pago and prorrata are added to the slice whose owner name equals empresa. Rows
      // for A with 100 and 50 give A a total of 150; rows whose owner is not in NomOwner add
      // nothing.
      ResultSet r = s.executeQuery("SELECT empresa,pago,prorrata\tFROM Kirschen_Empresa   ORDER BY empresa");
	  String OwnEste = "nada";
      while (r.next()) {
        OwnEste=r.getString("empresa");
        // There is no break, so every NomOwner entry equal to the row's owner receives the
        // amounts.
        for (i=0;i<MySensi.numallowner;i++) {
          if (MySensi.NomOwner[i].equals(OwnEste)) {
			sliceValue[i] += r.getDouble("pago");
            sliceValue2[i] += r.getDouble("prorrata");
           }
	  	 } 
      }
	s.close();
    }
    catch(Exception e) {System.out.println("Error al Leer Base de Datos "+e); e.printStackTrace();}
	//Generar Archivos de Reporte
 	String file="./results/PagosEmpresa.dat";
	i=0;
    try {
      os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);
      double tot=0.0;
      myPPrintStream.println("\t\t\t*******************");
      myPPrintStream.println(" \t\t\t Pagos por Empresa ");
      myPPrintStream.println(" \t\t\t*******************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Empresa          Pago Total [US$]");
      myPPrintStream.println("        -------          ----------------");
      myPPrintStream.println(" ");
      // One line per owner with its US$ total; tot adds them up for the final line, which also
      // prints the owner count.
      for (i=0;i<MySensi.numallowner;i++) {
	   myPPrintStream.println("        "+MySensi.strformat(MySensi.NomOwner[i],15)+"        "+MySensi.numformat(sliceValue[i],10,3));
 	   tot += sliceValue[i];
	  }
      myPPrintStream.println("        -------          ----------------");
      myPPrintStream.println("TOTAL   "+MySensi.numformat(MySensi.numallowner,4)+"             "+MySensi.numformat(tot,10,3));
	  closefile();
    } 
    catch(Exception e) {closefile();}
   	// Launches an external editor on the report through Runtime.exec; a failure there is only
   	// printed.
   	Runtime r = Runtime.getRuntime();
    try {
      	r.exec("notepad "+file);
  	}
  	catch (Exception e) {
		System.out.println(e+": error al abrir notepad");
  	}
	//Visualizacion Grafica

	new TPPieFrame(titulo, MySensi.numallowner,MySensi.NomOwner,sliceValue);
	new TPPieFrame(titulo2, MySensi.numallowner,MySensi.NomOwner,sliceValue2);
   //*********** PIE TOTAL GENERADOR
  }



  /**
   * Escape closes the frame the same way as the window close button, also without restoring
   * schematic colors.
   */
  public void keyPressed(KeyEvent event){
    if(event.getKeyCode()==KeyEvent.VK_ESCAPE){
	    setVisible(false);
		dispose();
		try {
          MySensi.MyColorSpec.setVisible(false);
          MySensi.MyColorSpec.dispose();
		}catch(Exception e){};
		MySensi.MyTPKirschenVisualFrame=null;
	}
  }

  public void keyReleased(KeyEvent event){
  }

  public void keyTyped(KeyEvent event){
  }
  
  /**
   * Dispatches on the action command string; only Button sources are handled. Each "Show" branch
   * recolors the schematic and then repaints both it and this frame.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj=ev.getSource();
    String label=ev.getActionCommand();
    if (obj instanceof Button) {
      if(label.equals("Exit")){
		// Restores schematic colors before disposing, so the recoloring from any earlier "Show" is
		// undone on the repaint below.
		restorecolor();
	    setVisible(false);
		dispose();
		try {
          MySensi.MyColorSpec.setVisible(false);
          MySensi.MyColorSpec.dispose();
		}catch(Exception e){};
		MySensi.MyTPKirschenVisualFrame=null;
        DeepEdit.MySchematicPanel.repaint();
      }
      else if(label.equals("Show")){
        visualizationgen(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
        DeepEdit.MySchematicPanel.repaint();
        this.repaint();
      }
      else if(label.equals("Showline")){
        visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
        DeepEdit.MySchematicPanel.repaint();
        this.repaint();
       }	
      else if(label.equals("Showtrafo")) {
        // An empty choice returns null; the check skips the view instead of passing null on.
        if(MyChoicetrafo.getSelectedItem()!=null) {
          visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
   		  DeepEdit.MySchematicPanel.repaint();
    	  this.repaint();
        }
      }	 
      else if(label.equals("SelectBusbar")) {
        for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
          TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
          if(TempComponent.getvalid()&&TempComponent.getinservice()&&(TempComponent instanceof Generator)&&TempComponent.isSelected()){
            MyChoicename.select(TempComponent.getName());
			return;
		  }
	    }	
      }
      else if(label.equals("SelectLine")) {
        for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
         TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
          if(TempComponent.getvalid()&&TempComponent.getinservice()&&(TempComponent instanceof Line)&&TempComponent.isSelected()){
            MyChoiceline.select(TempComponent.getName());
			return;
          }
        }
      }
      else if(label.equals("SelectTrafo")) {
        for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
          TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
          if(TempComponent.getvalid()&&TempComponent.getinservice()&&(TempComponent instanceof Trafo)&&TempComponent.isSelected()){
            MyChoicetrafo.select(TempComponent.getName());
			return;
          }
        }
      }
      else if(label.equals("MakeFileBus")) {
        // The text report and the bar chart are produced independently; the chart always reads the
        // Kirschen_Generador table.
        DoGenFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());	
		BuildGenBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
	  }
      else if(label.equals("MakeFileLine")) {
        DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		// BuildBranPie reads the result tables even when VisFromDB is false, so the pies need the
		// data source in either mode.
		BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
      }
      else if(label.equals("MakeFileTrafo")) {
        if(MyChoicetrafo.getSelectedItem()!=null){
        DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		}
      }
      else if(label.equals("SelectGenerator")) {
        // Picks the owner of the first selected generator. Choice.select(String) then shows that
        // owner, since the list was built from the same owner names.
        for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
          TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
          if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj && TempComponent.isSelected()) {
            Generator TempInj = (Generator)TempComponent;
            MyChoicesup.select(TempInj.getinv_owner());
			return;
          }
		}
      }	
      else if(label.equals("Showsup")) { 
        visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
        DeepEdit.MySchematicPanel.repaint();
        this.repaint();		
      }
      else if(label.equals("MakeFileSup")) {
        DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
        BuildOwnerBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
      }
	  else if(label.equals("pick")) {
        // A new Vector is handed to the dialog, which adds the chosen generators. The size check
        // reads whatever it holds when setVisible returns.
        lista = new Vector();	
		TPUnitsSelectionDialog MyTPUnitsSelectionDialog=new TPUnitsSelectionDialog(this, MySensi.ActSchematic, lista);
        MyTPUnitsSelectionDialog.setVisible(true);	

		if(lista.size()==0){
			System.out.println("WARNING: No generators were selected");
		}
	  }
      else if(label.equals("Paint Network")) {
		if(lista.size()>0){
        	visualizationunits(lista);
        	DeepEdit.MySchematicPanel.repaint();
        	this.repaint();	
		}
		else { 
			System.out.println("WARNING: No generators were selected");
		}	
      }
      else if(label.equals("MakeFileGroup")) {
		// Writes the text report, then the per-unit bar chart, then the group-versus-rest pie, all
		// from the same lista.
		if(lista.size()>0){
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
   * Colors branches by one bus's shares. sensi is refilled for bus nombre, then each line or
   * transformer gets a width and color from its share. Busbar nombre and every generator or load
   * connected at nombre turn red.
   */
  public void visualization(String nombre,String modelo) {
    FileInputStream os1 = null;
    Load TempLoad=null;
    Generator TempGenerator=null;
    int counterL=0;
    int counterT=0; 
    int counterB=0; 

	// Selects the data source; the loop below only reads the sensi array that either call fills.
	if(!VisFromDB){	
		ReadSens(nombre,modelo);
	}
	else{
		ReadSensDB(nombre,modelo);
	}	

    // counterB advances on every line and transformer, in the same order as NomBra, so
    // sensi[counterB] is this branch's share.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        ndb_comp Tempndb=(ndb_comp)TempComponent;
        // These colors are assigned through the class name, so they are class-wide defaults.
        // Setting them on every pass leaves the same values as setting them once.
        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;	
        if(TempComponent instanceof Line){
                // Width grows by one per 10 of share. A share of 35 gives (int)(3.5 + 1) = 4, and
                // a share of 0 gives 1.
                Tempndb.lw=(int)(sensi[counterB]/10 +1);
          Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
	  counterB++;
          counterL++;
        }
        else if (TempComponent instanceof Busbar && TempComponent.getName().equals(nombre)) {
                Tempndb.setAlternatekv_Color(Color.red);
        }
        else if (TempComponent instanceof Trafo) {
                Tempndb.lw=(int)(sensi[counterB]/10 +1);
          Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
          counterT++;
          counterB++;
        }
        else if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("Kirschen")) ){
          TempGenerator=(Generator) TempComponent;
          if(TempGenerator.getcon2().equals(nombre)) Tempndb.setAlternatekv_Color(Color.red);
          else{
            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.setAlternatekv_Color(Color.darkGray);
          }
        }
        else if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) ){
          TempLoad=(Load) TempComponent;
      	  if(TempLoad.getcon2().equals(nombre)) Tempndb.setAlternatekv_Color(Color.red);
          else{
            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.setAlternatekv_Color(Color.darkGray);
          }
        }
        else{
          Tempndb.setAlternatekv_Color(Color.darkGray);
          Tempndb.setAlternatekv_Color(Color.darkGray);
        }	
      }
    }
  }

  /**
   * Colors branches by one generator's shares in gsensi. The generator's own bus and the generator
   * itself, matched by name, are drawn red.
   */
  public void visualizationgen(String nombre,String modelo) {
    FileInputStream os1 = null;
    Load TempLoad=null;
    Generator TempGenerator=null;
    int counterL=0;
    int counterT=0; 
    int counterB=0; 

	if(!VisFromDB){	
		ReadGenSens(nombre,modelo);
	}
	else{
		ReadGenSensDB(nombre,modelo);
	}	
	// Finds the bus of the chosen generator by name. If no generator matches, nombreb keeps its
	// initial text and, in practice, no busbar is highlighted.
	String nombreb="na";
	for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Generator){ 
		TempGenerator=(Generator) TempComponent;
		if (TempGenerator.getName().equals(nombre)) {
			nombreb=TempGenerator.getcon2();
			break;
		}
      }
    }

    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        ndb_comp Tempndb=(ndb_comp)TempComponent;
        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;	
        if(TempComponent instanceof Line){
                // Same width rule as elsewhere, (int)(share/10 + 1), applied to gsensi.
                Tempndb.lw=(int)(gsensi[counterB]/10 +1);
          Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
		  counterB++;
          counterL++;
        }
        else if (TempComponent instanceof Busbar && TempComponent.getName().equals(nombreb)) {
                Tempndb.setAlternatekv_Color(Color.red);
        }
        else if (TempComponent instanceof Trafo) {
                Tempndb.lw=(int)(gsensi[counterB]/10 +1);
          Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
          counterT++;
          counterB++;
        }
        else if(TempComponent instanceof Generator && modelo.equals("Kirschen") ){
          TempGenerator=(Generator) TempComponent;
          if(TempGenerator.getName().equals(nombre)) Tempndb.setAlternatekv_Color(Color.red);
          else{
            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.setAlternatekv_Color(Color.darkGray);
          }
        }
        else if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) ){
          TempLoad=(Load) TempComponent;
      	  if(TempLoad.getcon2().equals(nombre)) Tempndb.setAlternatekv_Color(Color.red);
          else{
            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.setAlternatekv_Color(Color.darkGray);
          }
        }
        else{
          Tempndb.setAlternatekv_Color(Color.darkGray);
          Tempndb.setAlternatekv_Color(Color.darkGray);
        }	
      }
    }
  }

  /**
   * Shows who pays for line nombre. The first pass resets every element to dark gray at width 1
   * and remembers the line. The second pass colors each busbar by its share of that line, and each
   * generator by the share of the bus it connects to.
   */
  public void visualizationline(String nombre,String modelo) {
    Line BTempLine=null;
    Load TempLoad=null;
    Generator TempGenerator=null;
    double acum=0.0;
    double anteil=0.0;

    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        ndb_comp Tempndb=(ndb_comp)TempComponent;
        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;	
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.lw=1;
        // The choice is filled from the same valid, in-service filter, so a name taken from it
        // finds the line; a name that matches no line leaves BTempLine null at the end.
        if(TempComponent instanceof Line && TempComponent.getName().equals(nombre)) {
          BTempLine=(Line)TempComponent;
		 }
	   }
    }
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
       comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
       if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
         ndb_comp Tempndb=(ndb_comp)TempComponent;
         if(TempComponent instanceof Busbar) {
     	   // Each call refills sensi for one bus and returns that bus's share of the line, so
     	   // there is one read per busbar and one per generator. acum sums only the bus shares.
     	   anteil=visualization(nombre,TempComponent.getName(),modelo);
		   acum += anteil;
           Tempndb.setAlternatekv_Color(floatToColor(anteil));
         }
         if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("Kirschen")) ){
           TempGenerator=(Generator) TempComponent;
    	   anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
           Tempndb.setAlternatekv_Color(floatToColor(anteil));
         }
         if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)") )) {
           TempLoad=(Load) TempComponent;
      	   anteil=visualization(nombre,TempLoad.getcon2(),modelo);
           Tempndb.setAlternatekv_Color(floatToColor(anteil));
         }
       }
    }
    // acum is tested for exactly zero. Only then is the line drawn dark gray and a warning
    // printed; any nonzero total draws it red at width 5.
    if (acum==0.0) {System.out.println("WARNING: Line "+nombre+" is not paid.");}
	BTempLine.lw=5;
	if (acum==0.0) {BTempLine.setAlternatekv_Color(Color.darkGray);}
	else {BTempLine.setAlternatekv_Color(Color.red);}
  }

  /**
   * Same procedure as visualizationline, for transformer nombre: the first pass resets all
   * elements and finds the transformer, and the second colors buses and generators by their share
   * of it.
   */
  public void visualizationtrafo(String nombre,String modelo) {
    Trafo BTempTrafo=null;
    Load TempLoad=null;
    Generator TempGenerator=null;
    double acum=0.0;
    double anteil=0.0;

    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        ndb_comp Tempndb=(ndb_comp)TempComponent;
        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;	
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.lw=1;
        if(TempComponent instanceof Trafo && TempComponent.getName().equals(nombre)){
          BTempTrafo=(Trafo)TempComponent;
		}
      }
    }
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        ndb_comp Tempndb=(ndb_comp)TempComponent;
        if(TempComponent instanceof Busbar) {
        // Each busbar's share of the transformer comes from a fresh read of that bus's row, and
        // the shares are summed for the paid check below.
        anteil=visualization(nombre,TempComponent.getName(),modelo);
        acum += anteil;			
        Tempndb.setAlternatekv_Color(floatToColor(anteil));
        }	 
        if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("Kirschen")) ){
          TempGenerator=(Generator) TempComponent;
          anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
          Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
        if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) ){
          TempLoad=(Load) TempComponent;
      	  anteil=visualization(nombre,TempLoad.getcon2(),modelo);
          Tempndb.setAlternatekv_Color(floatToColor(anteil));
        }
      }
    }
    if (acum==0.0) {System.out.println("WARNING: Trafo "+nombre+" is not paid.");}
	BTempTrafo.lw=5;
	if (acum==0.0) {BTempTrafo.setAlternatekv_Color(Color.darkGray);}
	else {BTempTrafo.setAlternatekv_Color(Color.red);}
  } 

  /**
   * Returns bus nombre's share of branch nombran. It refills sensi for that bus as a side effect,
   * then walks lines and transformers in branch order until the name matches. Returns 0.0 after
   * printing a message when no branch has that name.
   */
  public double visualization(String nombran,String nombre,String modelo) {
    FileInputStream os1 = null;
    int counterL=0;
    int counterT=0; 
    int counterB=0; 
	comp TempComponent=null;
	ndb_comp Tempndb=null;
	if(!VisFromDB){	
		ReadSens(nombre,modelo);
	}
	else{
		ReadSensDB(nombre,modelo);
	}	
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        Tempndb=(ndb_comp)TempComponent;
        // Both tests advance counterB, so the index stays aligned with branch order whichever type
        // comes first.
        if(TempComponent instanceof Line){
          if (TempComponent.getName().equals(nombran)) {
	        return sensi[counterB];
		  }
          counterL++;
          counterB++;
        }
        if(TempComponent instanceof Trafo){
          if (TempComponent.getName().equals(nombran)) {
	        return sensi[counterB];
		  }
          counterT++;
          counterB++;
        }
	  }
	}
	System.out.println("Not found: "+nombre+", "+nombran);
	return 0.0;
  }

  /**
   * Shows one owner's shares. osensi is refilled first, then the owner's generators are collected,
   * then branches are sized and colored by osensi. Buses hosting any of the owner's generators,
   * and those generators, turn red.
   */
  public void visualizationowner(String owner,String modelo) {
	if(!VisFromDB){	
		ReadOwnerSens(owner,modelo);
	}
	else{
		ReadOwnerSensDB(owner,modelo);
	}	
    FileInputStream os1 = null;
    int counterL=0;
    int counterT=0; 
    int counterB=0; 
 	int counterG=0; 
	int i=0;
	int j=0;
	int k=0;
	int h=0;
	double AcumLine=0.0;
	double AcumTrafo=0.0;
	//arrays auxiliares
	boolean OwnGen[] = new boolean [MySensi.numallgen];
	String NomGen[] = new String [MySensi.numallgen];
	String BusGen[] = new String [MySensi.numallgen];
	double Gen[] = new double [MySensi.numallgen];

	Generator TempGenerator=null;
	Load TempLoad=null;
	Line TempLine=null;
	Trafo TempTrafo=null;
	Busbar TempBusbar=null;

	for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj){
 		TempGenerator=(Generator) TempComponent;
        if(TempGenerator.getinv_owner().equals(owner)) {
          OwnGen[counterG]=true;
          BusGen[counterG]=TempGenerator.getcon2();
          NomGen[counterG]=TempGenerator.getName();
          Gen[counterG]=TempGenerator.getp();
        }
        else {OwnGen[counterG]=false; BusGen[counterG]="false"; NomGen[counterG]="false"; Gen[counterG]=0.0;}
  		counterG++;
	  }
	}

    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
	  comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        ndb_comp Tempndb=(ndb_comp)TempComponent;
        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;	
        if(TempComponent instanceof Line){	
	       TempLine = (Line)TempComponent ;
		  //acumular flujos
	      AcumLine = 0;
		  AcumLine += osensi[counterB];
          Tempndb.lw=(int)(AcumLine/10 +1);
          Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
		  counterB++;
          counterL++;
        }
        else if (TempComponent instanceof Busbar) {
          TempBusbar = (Busbar)TempComponent;
          int auxi=0;
		  for (i=0;i<MySensi.numallgen;i++) {
		    if (TempBusbar.getName().equals(BusGen[i])) {auxi=auxi+1;}
	      } 
		  // There is no else branch, so a bus hosting none of the owner's generators keeps
		  // whatever kv color it already had.
		  if (auxi>0) {
		    Tempndb.setAlternatekv_Color(Color.red);
		  }
		}
		else if (TempComponent instanceof Trafo) {
          TempTrafo = (Trafo)TempComponent;
          AcumTrafo=0.0;
		  AcumTrafo += osensi[counterB];		   	
          Tempndb.lw=(int)(AcumTrafo/10 +1);
		  Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
          counterT++;
          counterB++;
        }
        else if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("Kirschen")) ){
          TempGenerator=(Generator) TempComponent;
          Tempndb.setAlternatekv_Color(Color.darkGray);
		  Tempndb.setAlternatekv_Color(Color.darkGray);
		  int auxii=0;
		  for (i=0;i<MySensi.numallgen;i++) {
		    if (NomGen[i].equals(TempGenerator.getName())) {auxii=auxii+1;}
	      } 
		  if (auxii>0) {Tempndb.setAlternatekv_Color(Color.red);}
	    }
        else {
          Tempndb.setAlternatekv_Color(Color.darkGray);
          Tempndb.setAlternatekv_Color(Color.darkGray);
        }	
      }
    }	
  }

  /**
   * Shows the combined share of the units in lis. usensi is refilled, matching generators are
   * recorded by name, branches are sized and colored by the summed share, and the units and their
   * buses are drawn red.
   */
  public void visualizationunits(Vector lis) {
	if(!VisFromDB){	
		ReadUnitsSens(lis);
	}
	else{
		ReadUnitsSensDB(lis);
	}	
    FileInputStream os1 = null;
    int counterL=0;
    int counterT=0; 
    int counterB=0; 
 	int counterG=0; 
	int i=0;
	int j=0;
	int k=0;
	int h=0;
	double AcumLine=0.0;
	double AcumTrafo=0.0;
	//arrays auxiliares
	boolean LisGen[] = new boolean [MySensi.numallgen];
	String NomGen[] = new String [MySensi.numallgen];
	String BusGen[] = new String [MySensi.numallgen];
	double Gen[] = new double [MySensi.numallgen];

	Generator TempGenerator=null;
	Load TempLoad=null;
	Line TempLine=null;
	Trafo TempTrafo=null;
	Busbar TempBusbar=null;

	String auxs="na";
	// Every slot starts as a placeholder, so slots not later matched still hold strings, not null,
	// for the comparisons below.
	for (i=0;i<MySensi.numallgen;i++) {
		LisGen[i]=false;
		BusGen[i]="false"; 
		NomGen[i]="false"; 
		Gen[i]=0.0;
	}

	for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
      comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      // Only Generator instances are counted here, so counterG is a generator position and must
      // stay below numallgen.
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Generator){
 		TempGenerator=(Generator) TempComponent;
		// Each generator is compared with every list entry; a duplicate entry in lis rewrites the
		// same slot with the same values.
		for (i=0;i<lis.size();i++){
			auxs=((Generator) lis.elementAt(i)).getName(); //el nombre : auxs
			if(TempGenerator.getName().equals(auxs)) {
				System.out.println(" encontró : " + auxs);
          		LisGen[counterG]=true;
          		BusGen[counterG]=TempGenerator.getcon2();
          		NomGen[counterG]=TempGenerator.getName();
          		Gen[counterG]=TempGenerator.getp();
			}
        }
  		counterG++;
	  }
	}

    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
	  comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp){
        ndb_comp Tempndb=(ndb_comp)TempComponent;
        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;	
        if(TempComponent instanceof Line){	
	       TempLine = (Line)TempComponent ;
		  //acumular flujos
	      AcumLine = 0;
		  // usensi already holds the sum over the selected units, so the width reflects the
		  // combined share.
		  AcumLine += usensi[counterB];
          Tempndb.lw=(int)(AcumLine/10 +1);
          Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
		  counterB++;
          counterL++;
        }
        else if (TempComponent instanceof Busbar) {
          TempBusbar = (Busbar)TempComponent;
          int auxi=0;
		  for (i=0;i<MySensi.numallgen;i++) {
		    if (TempBusbar.getName().equals(BusGen[i])) {auxi=auxi+1;}
	      } 
		  if (auxi>0) {
		    Tempndb.setAlternatekv_Color(Color.red);
		  }
		  else {
          	Tempndb.setAlternatekv_Color(Color.darkGray);
          	Tempndb.setAlternatekv_Color(Color.darkGray);
          }
		}
		else if (TempComponent instanceof Trafo) {
          TempTrafo = (Trafo)TempComponent;
          AcumTrafo=0.0;
		  AcumTrafo += usensi[counterB];		   	
          Tempndb.lw=(int)(AcumTrafo/10 +1);
		  Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
          counterT++;
          counterB++;
        }
        else if(TempComponent instanceof Generator){
          TempGenerator=(Generator) TempComponent;
          Tempndb.setAlternatekv_Color(Color.darkGray);
		  Tempndb.setAlternatekv_Color(Color.darkGray);
		  int auxii=0;
		  for (i=0;i<MySensi.numallgen;i++) {
		    if (NomGen[i].equals(TempGenerator.getName())) {auxii=auxii+1;}
	      } 
		  if (auxii>0) {Tempndb.setAlternatekv_Color(Color.red);}
	    }
        else {
          Tempndb.setAlternatekv_Color(Color.darkGray);
          Tempndb.setAlternatekv_Color(Color.darkGray);
        }	
      }
    }	
  }

  private void restorecolor() {
    DeepEdit.MySchematic.restoreColor();
  }

  /**
   * Fills sensi and sensi2 from the column of bus barra in MySensi.Prorrateo and
   * MySensi.PagoBarra, which are indexed [branch][bus]. The column comes from numbusALL. Any
   * criterion other than "Kirschen" leaves both arrays at zero.
   */
  public void ReadSens(String barra,String criteria){
    int i=0,j=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    sensi = new double[nb];
    sensi2 = new double[nb];
    for(i=0;i<nb;i++){ sensi[i]=0; sensi2[i]=0;}
    int jnumbus = MySensi.numbusALL(barra);
    if(criteria.equals("Kirschen")){
      for(i=0;i<nb;i++){
        sensi[i] = MySensi.Prorrateo[i][jnumbus];
        sensi2[i]=MySensi.PagoBarra[i][jnumbus];
      }
    }
  }


   /**
    * For each Kirschen_Generador row of generator gen, finds the branch whose NomBra name equals
    * the row's branch and stores its prorrata and pago there. A later row for the same branch
    * overwrites an earlier one; rows naming no known branch are skipped.
    */
   public void ReadGenSensDB(String gen,String criteria){
    int i=0,j=0,k=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    gsensi = new double[nb];
    gsensi2 = new double[nb];
    for(i=0;i<nb;i++){ gsensi[i]=0; gsensi2[i]=0;}

    if(criteria.equals("Kirschen")){
      for(k=0;k<dimDB3; k++){
        if(gen.equals(UnitsDB[k])){
          for(i=0;i<nb;i++){
            if(URamasDB[k].equals(NomBra[i])){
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
   * Fills gsensi and gsensi2 from the column of generator gen in MySensi.PUnits and
   * MySensi.PagoUnits. The column is found by a linear search of MySensi.NomGen.
   */
  public void ReadGenSens(String gen,String criteria){
    int i=0,j=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    gsensi = new double[nb];
    gsensi2 = new double[nb];
    for(i=0;i<nb;i++){ gsensi[i]=0; gsensi2[i]=0;}

    int esteGen=-1;
    for (i=0;i<MySensi.numallgen;i++) {
      if (MySensi.NomGen[i].equals(gen)) {
        esteGen=i;
        break;
      }
    }	
    // An unknown name prints a message and falls back to column 0, so the arrays then hold the
    // first generator's values.
    if (esteGen==-1) {
      System.out.println("Generator not Founded");
      esteGen=0;
    }

    if(criteria.equals("Kirschen")){
      for(i=0;i<nb;i++){
        gsensi[i] = MySensi.PUnits[i][esteGen];
        gsensi2[i] = MySensi.PagoUnits[i][esteGen];
      }
    }
  }

  /**
   * DB counterpart of ReadSens. Each Kirschen_Barra row for bus barra is placed at the branch
   * whose NomBra name equals the row's branch; branches with no row stay 0.
   */
  public void ReadSensDB(String barra,String criteria){
    int i=0,j=0,k=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    sensi = new double[nb];
    sensi2 = new double[nb];
    for(i=0;i<nb;i++){ sensi[i]=0; sensi2[i]=0;}
	int jnumbus = MySensi.numbusALL(barra);
    if(criteria.equals("Kirschen")){
      for(k=0;k<dimDB1; k++){
        if(barra.equals(BarrasDB[k])){
          for(i=0;i<nb;i++){
            if(RamasDB[k].equals(NomBra[i])){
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
   * Each branch's share is the sum of the selected units' columns. For example, units sharing 20
   * and 15 of a branch give 35. The break stops at the first matching name in NomGen, but a unit
   * listed twice in lis is added twice.
   */
  public void ReadUnitsSens(Vector lis){
    int i=0,j=0,no=0,k=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    no = MySensi.numallowner;
	String as="na";
    usensi = new double[nb];
    usensi2 = new double[nb];
    for(i=0;i<nb;i++){ usensi[i]=0; usensi2[i]=0;}

	for(i=0;i<nb;i++){
		for (j=0;j<lis.size();j++){
			as=((Generator) lis.elementAt(j)).getName();
   			for (k=0;k<MySensi.numallgen;k++) {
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
   * DB counterpart of ReadUnitsSens. For each selected unit and branch, the first
   * Kirschen_Generador row matching both names is added, so units sum per branch just as in the
   * matrix version.
   */
  public void ReadUnitsSensDB(Vector lis){
    int i=0,j=0,no=0,k=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    no = MySensi.numallowner;
	String as="na";

    usensi = new double[nb];
    usensi2 = new double[nb];
    for(i=0;i<nb;i++){ usensi[i]=0; usensi2[i]=0;}
	for (j=0;j<lis.size();j++){
 		as=((Generator) lis.elementAt(j)).getName();
		for(i=0;i<nb;i++){
        	for(k=0;k<dimDB3; k++){
          		if(URamasDB[k].equals(MySensi.NomBra[i]) && UnitsDB[k].equals(as)){
              		usensi[i] += PUnitsDB[k];
              		usensi2[i] += PagoUnitsDB[k];
              		break;
				}
			}
      	}
	}
  }

  /**
   * Fills osensi and osensi2 from owner column jowner of MySensi.OProrrateo and MySensi.PagoOwner.
   * There is no break, so the last matching name wins. The owner must be in MySensi.NomOwner,
   * since jowner is used as a column index.
   */
  public void ReadOwnerSens(String owner,String criteria){
    int i=0,j=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int no = MySensi.numallowner;
    osensi = new double[nb];
    osensi2 = new double[nb];
    for(i=0;i<nb;i++){ osensi[i]=0; osensi2[i]=0;}
 
	int jowner=-1;
	for (i=0; i<no; i++){
		if (MySensi.NomOwner[i].equals(owner)) jowner = i;
	}

	if (jowner==-1) System.out.println(" Serious Problems... You should call your provider");
    if(criteria.equals("Kirschen")){
      for(i=0;i<nb;i++){
        osensi[i] = MySensi.OProrrateo[i][jowner];
        osensi2[i] = MySensi.PagoOwner[i][jowner];
      }
    }
  }

  /**
   * DB counterpart of ReadOwnerSens, placing each Kirschen_Empresa row for this owner at the
   * branch with the same NomBra name.
   */
  public void ReadOwnerSensDB(String owner,String criteria){
    int i=0,j=0,k=0;
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int no = MySensi.numallowner;
    osensi = new double[nb];
    osensi2 = new double[nb];
    for(i=0;i<nb;i++){ osensi[i]=0; osensi2[i]=0;}
    if(criteria.equals("Kirschen")){
      for(k=0;k<dimDB2; k++){
        if(owner.equals(EmpresasDB[k])){
          for(i=0;i<nb;i++){
            if(ERamasDB[k].equals(NomBra[i])){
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
   * Writes one line per branch with a nonzero share from bus barra, to ./results/Bus plus the
   * method plus ".dat", then opens the file in an external editor.
   */
  public void DoBusFile(String barra,String metodo){
    String file = "./results/Bus"+metodo+".dat";
    int i=0;
    try {
      os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);	
      if(!VisFromDB){	
        ReadSens(barra,metodo);
      }
      else{
        ReadSensDB(barra,metodo);
      }	
      myPPrintStream.println("\t\t\t********************************");
      myPPrintStream.println(" \t\t\t Prorrateos Barra : "+barra);
      myPPrintStream.println(" \t\t\t Método           : "+metodo);
      myPPrintStream.println(" \t\t\t********************************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
      myPPrintStream.println("        -------------          -------------          ----------");
      myPPrintStream.println(" ");
      // Only nonzero entries are written, so branches the bus does not pay for are left out.
      for(i=0;i<MySensi.numallbran;i++)
        if(sensi[i]!=0)
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(sensi[i],10,3)+"        "+sensi2[i]);
      closefile();
    } 
    catch(Exception e) {closefile();}
    Runtime r = Runtime.getRuntime();
    try {
          r.exec("notepad "+file);
    }
	catch (Exception e) {
		System.out.println(e+": error al abrir notepad");
	  }
  }



  /**
   * Same report layout as DoBusFile, for one generator's gsensi and gsensi2.
   */
  public void DoGenFile(String gen,String metodo){
    String file = "./results/Generator"+metodo+".dat";
    int i=0;
    try {
      os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);	
      if(!VisFromDB){	
        ReadGenSens(gen,metodo);
      }
      else{
        ReadGenSensDB(gen,metodo);
      }	
      myPPrintStream.println("\t\t\t********************************");
      myPPrintStream.println(" \t\t\t Prorrateos Generador : "+gen);
      myPPrintStream.println(" \t\t\t Método               : "+metodo);
      myPPrintStream.println(" \t\t\t********************************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
      myPPrintStream.println("        -------------          -------------          ----------");
      myPPrintStream.println(" ");
      for(i=0;i<MySensi.numallbran;i++)
        if(gsensi[i]!=0)
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(gsensi[i],10,3)+"        "+gsensi2[i]);
      closefile();
    } 
    catch(Exception e) {closefile();}
    Runtime r = Runtime.getRuntime();
    try {
          r.exec("notepad "+file);
    }
	catch (Exception e) {
		System.out.println(e+": error al abrir notepad");
	  }
  }


  public void DoLineFile(String linea,String metodo){
    String file = "./results/Line"+metodo+".dat";
    int i=0;
    try {
      os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);	
	  
      // actual is the line's position among valid, in-service lines and transformers in component order, or -1 if
      // none matches. It indexes the per-branch arrays below.
      int actual = -1;
	  int cuenta = 0;
      for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
        comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice() && (TempComponent instanceof Line || TempComponent instanceof Trafo)) {	
          if(TempComponent instanceof Line && TempComponent.getName().equals(linea)) actual = cuenta;
	      cuenta++;
		}
      }
	  // Reads every bus in turn and sums its payment toward this branch, giving the amount the
	  // buses cover. That amount is printed beside AVNR_COyM[actual] for comparison, and the line
	  // must be found so that actual is a valid index.
	  double auxAVNR=0.0;
      for(i=0;i<MySensi.numallnod;i++) {
        if(!VisFromDB) ReadSens(NomNod[i],metodo);
        else ReadSensDB(NomNod[i],metodo);
	 	auxAVNR += sensi2[actual];
      }
      myPPrintStream.println("\t\t\t*************************************************************");
      myPPrintStream.println(" \t\t\t Prorrateos Línea                : "+linea);
      myPPrintStream.println(" \t\t\t Método                          : "+metodo);
      myPPrintStream.println(" \t\t\t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
      myPPrintStream.println(" \t\t\t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
      myPPrintStream.println(" \t\t\t*************************************************************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
      myPPrintStream.println("        ------------\t\t-------------\t\t----------");
      myPPrintStream.println(" ");
      // Re-reads each bus, since sensi holds only the last bus read after the loop above; one line
      // per bus with a nonzero share.
      for(i=0;i<MySensi.numallnod;i++) {
        if(!VisFromDB) ReadSens(NomNod[i],metodo);
        else ReadSensDB(NomNod[i],metodo);
		if(sensi[actual]!=0){
          myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual] );
	    }
      }
      closefile();
    } 
    catch(Exception e) {closefile();}
    Runtime r = Runtime.getRuntime();
    try {
          r.exec("notepad "+file);
    }
	catch (Exception e) {
		System.out.println(e+": error al abrir notepad");
	  }
  }


  /**
   * Same report as DoLineFile, but the position is counted over ndb_branch components. It matches
   * the branch order only if those are exactly the valid, in-service lines and transformers.
   */
  public void DoTrafoFile(String trafo,String metodo){
    String file = "./results/Trafo"+metodo+".dat";
    int i=0;
    try {
      os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);	
	  int actual = -1;
	  int cuenta = 0;
      for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++) {
        comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_branch) {	
          if(TempComponent.getName().equals(trafo)) actual = cuenta;
	      cuenta++;
		}
      }
	  double auxAVNR=0.0;
      for(i=0;i<MySensi.numallnod;i++) {
        if(!VisFromDB) ReadSens(NomNod[i],metodo);
        else ReadSensDB(NomNod[i],metodo);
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
      for(i=0;i<MySensi.numallnod;i++) {
        if(!VisFromDB) ReadSens(NomNod[i],metodo);
        else ReadSensDB(NomNod[i],metodo);
		if(sensi[actual]!=0){
          myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual] );
	    }
      }
      closefile();
    } 
    catch(Exception e) {closefile();}
    Runtime r = Runtime.getRuntime();
    try {
          r.exec("notepad "+file);
    }
	catch (Exception e) {
		System.out.println(e+": error al abrir notepad");
	  }
  }


  /**
   * The owner's shares are read before the file is opened; only branches with a nonzero share are
   * written.
   */
  public void DoOwnerFile(String owner,String metodo){
    String file = "./results/Owner"+metodo+".dat";
    int i=0;
    try {
		if(!VisFromDB){	
			ReadOwnerSens(owner,metodo);
		}
		else{
			ReadOwnerSensDB(owner,metodo);
		}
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
      for(i=0;i<MySensi.numallbran;i++)
        if(osensi[i]!=0)
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(osensi[i],10,3)+"        "+osensi2[i]);
      closefile();
    } 
    catch(Exception e) {closefile();}
    Runtime r = Runtime.getRuntime();
    try {
          r.exec("notepad "+file);
    }
	catch (Exception e) {
		System.out.println(e+": error al abrir notepad");
	  }
  }


  /**
   * Lists the selected unit names, then each branch whose combined share exceeds 0.00001. Unlike
   * the other reports, this skips zero and negative shares alike.
   */
  public void DoUnitsFile(Vector lis){
    String file = "./results/UnitsKirschen.dat";
    int i=0;
    try {
		if(!VisFromDB){	
			ReadUnitsSens(lis);
		}
		else{
			ReadUnitsSensDB(lis);
		}
      os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);	
      FileInputStream os1 = null;
      myPPrintStream.println("\t\t\t********************");
      myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
      myPPrintStream.println(" \t\t\t  Método  Kirschen");
      myPPrintStream.println(" \t\t\t********************");
      myPPrintStream.println(" ");
	  myPPrintStream.println(" Selected Units");
	  for(i=0;i<lis.size();i++) {
	  	myPPrintStream.println("  - "+((Generator) lis.elementAt(i)).getName());	
	  }
	  myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
      myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
      myPPrintStream.println(" ");
      for(i=0;i<MySensi.numallbran;i++){
        if(usensi[i]> 0.00001)
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(usensi[i],10,3)+"        "+usensi2[i]);
	  }
      closefile();
    } 
    catch(Exception e) {closefile();}
    Runtime r = Runtime.getRuntime();
    try {
          r.exec("notepad "+file);
    }
	catch (Exception e) {
		System.out.println(e+": error al abrir notepad");
	  }
  }



  /**
   * Maps a share to a color in bands of 10: elec = (int)(f/10 + 1). For example, 47.5 gives elec
   * 5, pink; 95 gives 10 and 105 gives 11, both red; 110 or more gives black. Any f at or below 1
   * is forced to dark gray last.
   */
  public Color floatToColor(double f) {
    int elec=(int)(f/10 + 1);
    Color acolor=Color.darkGray;
    switch(elec) {
      case 0: acolor=Color.darkGray; break;
      case 1: acolor=Color.white; break;
      case 2: acolor=Color.cyan; break;
      case 3: acolor=Color.green; break;
      case 4: acolor=Color.yellow; break;
      case 5: acolor=Color.pink; break;
      case 6: acolor=Color.blue; break;
      case 7: acolor=Color.magenta; break;
      case 8: acolor=Color.orange; break;
      case 9: acolor=new Color(204,136,0); break;
      case 10: acolor=Color.red; break;
    } 
    // For an int, the test is true only for elec 11.
    if(elec>10 && elec<=11)
      acolor=Color.red;
    if(elec>11)
      acolor=Color.black;
    if(f <= 1) acolor=Color.darkGray; 
    return acolor;
  }


  /**
   * Opens two pie charts for one branch, always read from the result tables: the buses that pay it
   * (Kirschen_Barra) and the owners that pay it (Kirschen_Empresa). Each uses a count query to
   * size the arrays and then a fill query with the branch bound as a parameter.
   */
  public void BuildBranPie(String branch,String metodo) {
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Kirschen_Barra   WHERE rama = ?");
    s.setString(1,branch);
    ResultSet r1 = s.executeQuery();
    int dim1 = 0;
    while (r1.next()){ dim1++;}
    s.close();
    s = conTPResDB.prepareStatement("SELECT barra,prorrata\tFROM Kirschen_Barra   WHERE rama = ?");
    s.setString(1,branch);
    r1 = s.executeQuery();
    String sliceName1[] = new String[dim1];
    double sliceValue1[]  = new double[dim1];
    // The count and fill queries must agree, or i runs past dim1.
    while(r1.next()){
       sliceName1[i]=r1.getString("barra");
       sliceValue1[i]=r1.getDouble("prorrata");
       i++;
    }
    s.close();
	String titulo1 = "Barras Pagan Rama "+branch;
    TPPieFrame MyTPPieFrame1=new TPPieFrame(titulo1, dim1, sliceName1, sliceValue1);
    MyTPPieFrame1.setVisible(true);	

    s = conTPResDB.prepareStatement("SELECT rama\tFROM Kirschen_Empresa   WHERE rama = ?");
    s.setString(1,branch);
    ResultSet r2 = s.executeQuery();
    int dim2 = 0;
    while (r2.next()){ dim2++;}
    s.close();
    s = conTPResDB.prepareStatement("SELECT empresa,prorrata\tFROM Kirschen_Empresa   WHERE rama = ?");
    s.setString(1,branch);
    r2 = s.executeQuery();
    String sliceName2[] = new String[dim2];
    double sliceValue2[]  = new double[dim2];
    i=0;
    while(r2.next()){
       sliceName2[i]=r2.getString("empresa");
       sliceValue2[i]=r2.getDouble("prorrata");
       i++;
    }

    String titulo2 = "Empresas Pagan Rama"+branch;
    TPPieFrame MyTPPieFrame2=new TPPieFrame(titulo2, dim2, sliceName2, sliceValue2);
    MyTPPieFrame2.setVisible(true);	

    s.close();	
  }
  catch(Exception e){
    System.out.println("Error al Leer TPResDB "+e);
    e.printStackTrace();
  }

  }


  /**
   * Opens a bar chart of the branches bus barra pays for and their prorata values, using the same
   * count-then-fill pattern on Kirschen_Barra.
   */
  public void BuildBusBar(String barra, String metodo) {
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    //Pago por Barra
    PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Kirschen_Barra   WHERE barra = ?");
    s.setString(1,barra);
    ResultSet r1 = s.executeQuery();
    int dim1 = 0;
    while (r1.next()){ dim1++;}
    s.close();
    s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Kirschen_Barra   WHERE barra = ?");
    s.setString(1,barra);
    r1 = s.executeQuery();
    String barName1[] = new String[dim1];
    double barValue1[]  = new double[dim1];
    while(r1.next()){
      barName1[i]=r1.getString("rama");
      barValue1[i]=r1.getDouble("prorrata");
      i++;
    }
    String titulo1 = "Barra "+barra+" Paga";
    TPBarFrame MyTPBarFrame1=new TPBarFrame(titulo1, dim1, barName1, barValue1);
    MyTPBarFrame1.setVisible(true);	
    s.close();
  }
  catch(Exception e){
    System.out.println("Error al Leer TPResDB "+e);
    e.printStackTrace();
  }
  }

  /**
   * Opens a bar chart of the branches generator gen pays for, from Kirschen_Generador. This
   * builder also commits and closes its connection.
   */
  public void BuildGenBar(String gen, String metodo) {
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    //Pago por Generador
    PreparedStatement s = conTPResDB.prepareStatement("SELECT generador\tFROM Kirschen_Generador   WHERE generador = ?");
    s.setString(1,gen);
    ResultSet r1 = s.executeQuery();
    int dim1 = 0;
    while (r1.next()){ dim1++;}
    s.close();
    s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Kirschen_Generador   WHERE generador = ?");
    s.setString(1,gen);
    r1 = s.executeQuery();
    String barName1[] = new String[dim1];
    double barValue1[]  = new double[dim1];
    while(r1.next()){
         barName1[i]=r1.getString("rama");
         barValue1[i]=r1.getDouble("prorrata");
         i++;
    }
    String titulo1 = "Generador "+gen+" Paga";
    TPBarFrame MyTPBarFrame1=new TPBarFrame(titulo1, dim1, barName1, barValue1);
    MyTPBarFrame1.setVisible(true);	
    s.close();
    conTPResDB.commit();
    conTPResDB.close();
  }
  catch(Exception e){
    System.out.println("Error al Leer TPResDB "+e);
    e.printStackTrace();
  }
  }


  /**
   * Opens a bar chart of the branches owner pays for, from Kirschen_Empresa.
   */
  public void BuildOwnerBar(String owner, String metodo) {
  try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
    int i=0;
    PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM Kirschen_Empresa   WHERE empresa = ?");
    s.setString(1,owner);
    ResultSet r1 = s.executeQuery();
    int dim1 = 0;
    while (r1.next()){ dim1++;}
    s.close();
    s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM Kirschen_Empresa   WHERE empresa = ?");
    s.setString(1,owner);
    r1 = s.executeQuery();
    String barName1[] = new String[dim1];
    double barValue1[]  = new double[dim1];
    while(r1.next()){
       barName1[i]=r1.getString("rama");
       barValue1[i]=r1.getDouble("prorrata");
       i++;
    }
	String titulo1 = "Empresa "+owner+" Paga";
    TPBarFrame MyTPBarFrame1=new TPBarFrame(titulo1, dim1, barName1, barValue1);
    MyTPBarFrame1.setVisible(true);	
    s.close();
  }
  catch(Exception e){
    System.out.println("Error al Leer TPResDB "+e);
    e.printStackTrace();
  }
  }


/**
 * One bar per selected unit, equal to its payment summed over all branches. For example, payments
 * of 10 and 5 give 15. Each ReadGenSens or ReadGenSensDB call overwrites gsensi and gsensi2.
 */
public void BuildUnitsBar(Vector lis){
   int i = 0;
   int j = 0;
   int k = 0;
   int dim = lis.size();
        String titulo = "Pagos Totales de Unidades Seleccionadas";
        String barName[] = new String[dim];
        double barValue[]  = new double[dim];
   for (i=0;i<dim;i++){
     barName[i] = ((Generator) lis.elementAt(i)).getName();
     if(VisFromDB){
        ReadGenSensDB(((Generator) lis.elementAt(i)).getName(),"Kirschen"); 
     }
     else{
        ReadGenSens(((Generator) lis.elementAt(i)).getName(),"Kirschen");
     }
     for (j=0;j<MySensi.numallbran;j++) {
	   barValue[i] += gsensi2[j];         
     }
   }
        TPBarFrame MyTPBarFrame=new TPBarFrame(titulo, dim, barName, barValue);
        MyTPBarFrame.setVisible(true);
 }

/**
 * Two slices: the selected units' total payment and everything else. It is called only with a
 * non-empty list, which the division below needs.
 */
public void BuildUnitsPie(Vector lis){
   int i = 0;
   int j = 0;
   int k = 0;
   String aux="na";
   int dim = 2;
        String titulo = "Pagos Unidades Seleccionadas v/s Total";
        String pieName[] = new String[dim];
        double pieValue[]  = new double[dim];
 
	double TotalValues=0.0;

    pieName[0] = "Selected Group";
    pieName[1] = "Other Units";
	
	for (i=0;i<lis.size();i++) {
		aux = ((Generator) lis.elementAt(i)).getName();  
  	  	if(VisFromDB){
			// For each selected unit, the grand total of payments is added again in full, because
			// the addition is outside the name test.
			for(j=0;j<dimDB3;j++) {          
        		if (aux.equals(UnitsDB[j])) pieValue[0] += PagoUnitsDB[j];
				TotalValues += PagoUnitsDB[j];
			}
   		}
   		else{
     		for (j=0;j<MySensi.numallgen;j++) {
				for (k=0;k<MySensi.numallbran;k++) {
 					if (MySensi.NomGen[j].equals(aux)) pieValue[0] += MySensi.PagoUnits[k][j];
 					TotalValues += MySensi.PagoUnits[k][j];
	  			}
			}
   		}
	}
	// Dividing by the list size undoes the repeated grand total. With 2 units and a grand total of
	// 1000, TotalValues reaches 2000 and becomes 1000; a group total of 300 leaves 700 for the
	// other units.
	TotalValues = TotalValues/lis.size();
	pieValue[1] = TotalValues - pieValue[0];
   TPPieFrame MyTPPieFrame=new TPPieFrame(titulo,dim,pieName,pieValue);
   MyTPPieFrame.setVisible(true);
 }


  /**
   * Closes the print stream and then the file stream. Any exception, including a null stream when
   * no report was opened, is printed rather than thrown.
   */
  public void closefile() {
	try {
		myPPrintStream.close();
		if (os!=null) os.close();
	}
	catch(Exception e) {
		System.out.println("Error en close: "+e);
	}
  }



}
