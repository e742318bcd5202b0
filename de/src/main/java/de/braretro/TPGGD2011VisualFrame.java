/*
 * Shows, on the shared schematic and in text reports and charts, how branch costs are split among
 * busbars, single generators, owners and a hand-picked group of units. The constructor lists
 * valid, in-service components into choice boxes, can load the GGDFLC_Empresa and GGDFLC_Generador
 * tables from TPResDB into parallel arrays, and writes and opens an owner payment summary. Each
 * button reaches actionPerformed, which calls a Read method to refill one shared pair of
 * per-branch arrays, taken from MySensi's matrices or from the loaded rows as VisFromDB decides. A
 * painter, report writer or chart builder then reads that pair, indexed by the order of valid,
 * in-service Lines and Trafos in the schematic.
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
 * Main dialog for visualization under the GGDF, GSDF and GLDF methods
 */

class TPGGD2011VisualFrame extends Frame implements KeyListener, ActionListener{
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    /**
     * Each entity choice has a criteria choice beside it that only ever holds "GGDF (Generators)".
     * The Read methods fill their arrays only when the criteria string equals that text, so any
     * other text leaves them at zero.
     */
    Choice  MyChoicename = null;
    Choice  MyChoicecriteria = null;
    Choice  MyChoiceline = null;
    Choice  MyChoicelinecriteria = null;
    Choice  MyChoicetrafo = null;
    Choice  MyChoicetrafocriteria = null;
    /**
     * Source of everything shown: the schematic, the component counts, the name lists and the
     * share and payment matrices. It also holds a back-reference to this frame, which every close
     * path sets to null.
     */
    TPGGD2011 MySensi = null;
    Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button71,button81,button91 ;
    Choice  MyChoicesup = null;
    Choice  MyChoicesupcriteria = null;
    Button button5s,button6s,button9s,button91s ;
    /**
     * Scratch field reused by the loops in the constructor, actionPerformed and visualizationgen.
     * Several other methods declare a local of the same name, which hides this field.
     */
    comp TempComponent;
    /**
     * Per-branch share and payment arrays, indexed by branch position (see NomBra). sensi and
     * sensi2 describe one busbar, osensi and osensi2 one owner. They are replaced on every
     * matching Read call, so their content belongs to the most recent call.
     */
    double[] sensi,osensi; 
    /**
     * Sum of getp() over valid, in-service generators, computed once in the constructor.
     */
    double GenTot = 0.0;
    /**
     * Filled once in the constructor in schematic order. NomBra holds Lines and Trafos interleaved
     * in the order they appear, which is the branch index used by every per-branch array in this
     * class.
     */
    String[] NomGen,NomBra,NomLin,NomTra,NomNod;
    /**
     * Rows of the result database as parallel arrays. Index k of each group describes one row.
     * dimDB1, dimDB2 and dimDB3 give the row counts and keep the value -1 until the constructor
     * loads the tables.
     */
    String[] BarrasDB,RamasDB,EmpresasDB,ERamasDB;
    double[] ProrratasDB,EProrratasDB;
    int dimDB1=-1,dimDB2=-1;
    /**
     * A single stream pair shared by every report writer. Each Do*File method reassigns them and
     * closefile closes them, so only one report can be open at a time.
     */
    PrintStream myPPrintStream ;
    FileOutputStream os ;

    /**
     * Chosen by the caller and fixed for the frame's life. Every paired Read call tests it to pick
     * the database arrays over MySensi's in-memory matrices.
     */
    boolean VisFromDB = false;

    double[] PagoDB,EPagoDB,sensi2,osensi2;
    Button  button5sG,button6sG,button91sG;
    /**
     * Generator objects chosen in TPUnitsSelectionDialog. Each "pick" replaces it with a new empty
     * Vector before the dialog fills it.
     */
    Vector lista;
    /**
     * usensi and usensi2 hold the summed shares and payments of the units in lista. gsensi and
     * gsensi2 hold those of one generator.
     */
    double[] usensi,usensi2;
    /**
     * Rows of GGDFLC_Generador: unit name, branch name, share (prorrata) and payment (pago), all
     * at the same index.
     */
    String[] UnitsDB,URamasDB;	
    double[] PUnitsDB,PagoUnitsDB;
    int dimDB3=-1;
    double[] gsensi,gsensi2;	
  
    /**
    * Public Constructor. Creates dialog.
    * @param aaSensi the transmission pricing calculation
    * @param ctrla the selected control area
    * @param VisFromDBo is true if the results are read from the database
    */
    public TPGGD2011VisualFrame(TPGGD2011 aaSensi, String ctrla, boolean VisFromDBo) {
        super("TP CNE visualization parameters");
	setBackground(Color.lightGray);
        MySensi = aaSensi;	
	VisFromDB = VisFromDBo;
	lista = new Vector();
	
	// The frame and all its labels use the application's text font, so sizes match the rest of the
	// editor.
	TextDialogFont = DeepEdit.TextFont;
	TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
	this.setFont(TextDialogFont); 
	
	// Rows are built with GridBagConstraints. A component added while gridwidth is REMAINDER ends
	// the current row, and the rest share one constraints object that is changed between adds.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	
	this.setLayout(gridbag);
	c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
	
	c.gridwidth=1; c.gridheight=1;
	c.anchor = GridBagConstraints.CENTER ;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"TRANSMISSION PRICING CNE-2010 VISUALIZATION",gridbag, c,Color.blue);
	c.anchor = GridBagConstraints.WEST;

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"Visualization of the cost allocation between participants.",gridbag, c,Color.black);	
	c.anchor = GridBagConstraints.WEST;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"Selected Control Area: "+ctrla,gridbag, c,Color.red);	
	
	c.gridwidth=6; 
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Generator: ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	MyChoicename= new Choice();
	MyChoicecriteria= new Choice();
	// The name arrays are sized from MySensi's counts. The loop assumes the valid, in-service
	// components of each kind match those counts, or a store goes past the array end.
	NomBra = new String[MySensi.numallbran];
	NomLin = new String[MySensi.numalllin];
	NomTra = new String[MySensi.numalltrafo];
	NomNod = new String[MySensi.numallnod];
	NomGen = new String[MySensi.numallgen];
	int countB=0,countL=0,countT=0,countN=0,countG=0;
	GenTot = 0.0;
	// A single pass assigns positions. Lines and Trafos both take the next NomBra slot, so Line A,
	// Trafo T, Line B give NomBra = [A, T, B], NomLin = [A, B] and NomTra = [T].
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
            TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if ( TempComponent.getvalid() && TempComponent.getinservice()) {
                if ( TempComponent instanceof Busbar) {
                    NomNod[countN]=TempComponent.getName();
                    countN++;
                }
                if ( TempComponent instanceof Line) {
                    NomLin[countL]=TempComponent.getName();
                    NomBra[countB]=TempComponent.getName();
                    countL++;
                    countB++;
                }
                if ( TempComponent instanceof Trafo) {
                    NomTra[countT]=TempComponent.getName();
                    NomBra[countB]=TempComponent.getName();
                    countT++;
                    countB++;
                }
                // Generators feed the generator choice, NomGen and the GenTot sum at the same
                // time, so the choice order matches NomGen.
                if ( TempComponent instanceof Generator) {
                    MyChoicename.addItem(TempComponent.getName());
                    Generator TempInj = (Generator)TempComponent;
                    NomGen[countG]=TempInj.getName();
                    GenTot      += TempInj.getp();
                    countG++;
                }
            }
	}
	MyChoicecriteria.addItem("GGDF (Generators)");
	
	// The constraints are registered before add; both choices take the current value of c
	// (gridwidth 6, west anchor).
	gridbag.setConstraints(MyChoicename,c);
	gridbag.setConstraints(MyChoicecriteria,c);
	
	this.add(MyChoicename);
	Utils.makeLabel(this,"Select Criteria", gridbag,c);
	this.add(MyChoicecriteria);

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"", gridbag,c);
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth=6; 	
	Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	
	//......... First Button (allocation ) ........
	button1 = new Button("Show");
	button1.setActionCommand("Show");
	button1.addActionListener(this);
	gridbag.setConstraints(button1,c);
	this.add(button1);
	// .... Close ...............
	button2 = new Button("Exit");
	button2.setActionCommand("Exit");
	button2.addActionListener(this);
	gridbag.setConstraints(button2,c);
	this.add(button2);	
	
	//......... Select from schematic ........
	button7 = new Button("Selected Generator");
	button7.setActionCommand("SelectBusbar");
	button7.addActionListener(this);
	gridbag.setConstraints(button7,c);
	this.add(button7);	
	//......... First Button (Show File ) ........
	button71 = new Button("Show Detail");
	button71.setActionCommand("MakeFileBus");
	button71.addActionListener(this);
	gridbag.setConstraints(button71,c);
	this.add(button71);

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Line: ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	MyChoiceline= new Choice();
	MyChoicelinecriteria= new Choice();
	// A second pass over the schematic puts only valid, in-service Lines in this choice, in
	// schematic order.
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
            TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Line) {
                MyChoiceline.addItem(TempComponent.getName());
            }
	}
	MyChoicelinecriteria.addItem("GGDF (Generators)");
	gridbag.setConstraints(MyChoiceline,c);
	gridbag.setConstraints(MyChoicelinecriteria,c);
	this.add(MyChoiceline);
	Utils.makeLabel(this,"Select Criteria", gridbag,c);
	this.add(MyChoicelinecriteria);

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"", gridbag,c);
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth=6; 	
	Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	
	//......... First Button (allocation ) ........
	button3 = new Button("Show");
	button3.setActionCommand("Showline");
	button3.addActionListener(this);
	gridbag.setConstraints(button3,c);
	this.add(button3);
	// .... Close ...............
	button4 = new Button("Exit");
	button4.setActionCommand("Exit");
	button4.addActionListener(this);
	gridbag.setConstraints(button4,c);
	this.add(button4);	

	//......... Select from schematic ........
	button8 = new Button("Selected Line");
	button8.setActionCommand("SelectLine");
	button8.addActionListener(this);
	gridbag.setConstraints(button8,c);
	this.add(button8);	
	//......... First Button (Show File ) ........
	button81 = new Button("Show Detail");
	button81.setActionCommand("MakeFileLine");
	button81.addActionListener(this);
	gridbag.setConstraints(button81,c);
	this.add(button81);


	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Transformer: ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	MyChoicetrafo= new Choice();
	MyChoicetrafocriteria= new Choice();
	// Only valid, in-service Trafos are listed. If there are none, the choice stays empty and
	// getSelectedItem returns null, which actionPerformed tests before using it.
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
            TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if ( TempComponent.getvalid() && TempComponent.getinservice() ) {
                if ( TempComponent instanceof Trafo) {
                    MyChoicetrafo.addItem(TempComponent.getName());
                }
            }
	}
	MyChoicetrafocriteria.addItem("GGDF (Generators)");

	
	gridbag.setConstraints(MyChoicetrafo,c);
	gridbag.setConstraints(MyChoicetrafocriteria,c);
	this.add(MyChoicetrafo);
	Utils.makeLabel(this,"Select Criteria", gridbag,c);
	this.add(MyChoicetrafocriteria);
	
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"", gridbag,c);
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth=6; 	
	Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	
	//......... First Button (allocation ) ........
	button5 = new Button("Show");
	button5.setActionCommand("Showtrafo");
	button5.addActionListener(this);
	gridbag.setConstraints(button5,c);
	this.add(button5);
	// .... Close ...............
	button6 = new Button("Exit");
	button6.setActionCommand("Exit");
	button6.addActionListener(this);
	gridbag.setConstraints(button6,c);
	this.add(button6);	

	//......... Select from schematic ........
	button9 = new Button("Selected Transformer");
	button9.setActionCommand("SelectTrafo");
	button9.addActionListener(this);
	gridbag.setConstraints(button9,c);
	this.add(button9);	
	//......... First Button (Show File ) ........
	button91 = new Button("Show Detail");
	button91.setActionCommand("MakeFileTrafo");
	button91.addActionListener(this);
	gridbag.setConstraints(button91,c);
	this.add(button91);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Supplier: ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	MyChoicesup= new Choice();
	MyChoicesupcriteria= new Choice();
	// Builds a duplicate-free owner list. cogen counts injections seen: the first owner is added
	// unchecked, and later ones are added only if no existing item equals them. For example,
	// owners X, Y, X yield the items X, Y.
	int aux=0,cogen=0;
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
            TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
            if ( TempComponent.getvalid() && TempComponent.getinservice()) {
                if(TempComponent instanceof ndb_inj) {
                    // The cast assumes every valid, in-service ndb_inj is a Generator; any other
                    // ndb_inj would throw ClassCastException here.
                    Generator TempInj1 = (Generator)TempComponent;
                    if(cogen==0) {
						MyChoicesup.addItem(TempInj1.getinv_owner());
					}
					else{
						aux = 0;
						for(int cx=0; cx<MyChoicesup.getItemCount(); cx++){
							if(MyChoicesup.getItem(cx).equals(TempInj1.getinv_owner())) {
								aux ++;
							}
						}
						if(aux==0) {
							MyChoicesup.addItem(TempInj1.getinv_owner());
						}
                    }
                    cogen++;
                 }
            }
	}
	MyChoicesupcriteria.addItem("GGDF (Generators)");

	gridbag.setConstraints(MyChoicesup,c);
	gridbag.setConstraints(MyChoicesupcriteria,c);
	this.add(MyChoicesup);
	Utils.makeLabel(this,"Select Criteria", gridbag,c);
	this.add(MyChoicesupcriteria);

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"", gridbag,c);
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth=6; 	
	Utils.makeLabel(this," ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);
	button5s = new Button("Show");
	button5s.setActionCommand("Showsup");
	button5s.addActionListener(this);
	gridbag.setConstraints(button5s,c);
	this.add(button5s);
	// .... Close ...............
	button6s = new Button("Exit");
	button6s.setActionCommand("Exit");
	button6s.addActionListener(this);
	gridbag.setConstraints(button6s,c);
	this.add(button6s);	

	//......... Select from schematic ........
	button9s = new Button("Selected Generator");
	button9s.setActionCommand("SelectGenerator");
	button9s.addActionListener(this);
	gridbag.setConstraints(button9s,c);
	this.add(button9s);	

	//......... First Button (Show File ) ........
	button91s = new Button("Show Detail");
	button91s.setActionCommand("MakeFileSup");
	button91s.addActionListener(this);
	gridbag.setConstraints(button91s,c);
	this.add(button91s);
	
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Units: ", gridbag,c);
	Utils.makeLabel(this," ", gridbag,c);

	// The "pick" button is kept only as a local, since its command string is enough for dispatch.
	Button buttonsel = new Button("pick");
	gridbag.setConstraints(buttonsel,c);
	this.add(buttonsel);
	buttonsel.setActionCommand("pick");
	buttonsel.addActionListener(this);

	
	//......... First Button (allocation ) ........
	button5sG = new Button("Paint Network");
	button5sG.setActionCommand("Paint Network");
	button5sG.addActionListener(this);
	gridbag.setConstraints(button5sG,c);
	this.add(button5sG);

	//......... First Button (Show File ) ........
	button91sG = new Button("Show Detail");
	button91sG.setActionCommand("MakeFileGroup");
	button91sG.addActionListener(this);
	gridbag.setConstraints(button91sG,c);
	this.add(button91sG);

	// .... Close ...............
	button6sG = new Button("Exit");
	button6sG.setActionCommand("Exit");
	button6sG.addActionListener(this);
	gridbag.setConstraints(button6sG,c);
	this.add(button6sG);	
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);

	c.gridwidth=6; 
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ", gridbag,c);
   
        // Closing the window goes through cerrar, which does not call restorecolor.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                cerrar();
            }
        });
	
	 // The frame is shown before any database work. If the connection then fails, cerrar hides it
	 // again and the constructor returns early.
	 pack();
	 setVisible(true);

         Connection conTPResDB = null;
        try {
	    // If opening fails, the constructor closes the frame and stops, so neither the tables nor
	    // the owner summary are read.
	    conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
 	}catch( Exception e ) {
            cerrar();
            return;
	}
	// Loads the GGDFLC_Empresa and GGDFLC_Generador tables into memory. The ReadOwnerSensDB,
	// ReadGenSensDB, ReadUnitsSensDB, ReadSensDB and BuildUnitsPie DB paths read these arrays. When
	// VisFromDB is false, dimDB1, dimDB2 and dimDB3 stay -1 and the arrays stay null.
	if(VisFromDB)  {
	    try {
                int j,i=0;
 		Statement s = conTPResDB.createStatement();
 		// The row count comes from a first query, and a second SELECT * then fills arrays of
 		// exactly that size. This relies on the table not changing between the two queries.
 		ResultSet r2 = s.executeQuery("SELECT rama\tFROM GGDFLC_Empresa");
						
		dimDB2=0;		
		while(r2.next()) dimDB2++;
		r2 = s.executeQuery("SELECT *\tFROM GGDFLC_Empresa");
		EmpresasDB   = new String[dimDB2];
		ERamasDB     = new String[dimDB2];	
		EProrratasDB = new double[dimDB2];
		EPagoDB      = new double[dimDB2];
		// i is reset so the fill loop writes from index 0.
		i=0;	
		while(r2.next()){
		    EmpresasDB[i]   = r2.getString("empresa");
		    ERamasDB[i]	    = r2.getString("rama");
		    EProrratasDB[i] = r2.getDouble("prorrata");
		    EPagoDB[i]	    = r2.getDouble("pago");
		    i++;
		}

                // Same count-then-fill pattern for the generator table, whose rows carry
                // generador, rama, prorrata and pago.
                ResultSet r3 = s.executeQuery("SELECT rama\tFROM GGDFLC_Generador");
						
		dimDB3=0;		
		while(r3.next()) dimDB3++;
		r3 = s.executeQuery("SELECT *\tFROM GGDFLC_Generador");
		UnitsDB   = new String[dimDB3];
		URamasDB  = new String[dimDB3];	
		PUnitsDB  = new double[dimDB3];
		PagoUnitsDB      = new double[dimDB3];
		i=0;	
		while(r3.next()){
		    UnitsDB[i]	     = r3.getString("generador");
		    URamasDB[i]	     = r3.getString("rama");
		    PUnitsDB[i]      = r3.getDouble("prorrata");
		    PagoUnitsDB[i]   = r3.getDouble("pago");
		    i++;
		}
		// A busbar pays a branch what the generators at it pay, so the busbar rows are the
		// generator rows, each at its generator's busbar.
		dimDB1 = dimDB3;
		BarrasDB = new String[dimDB1];
		// Each row's busbar is the getcon2 of the schematic generator named in that row, so rows
		// match BarrasDB by busbar name in ReadSensDB.
		for(i=0;i<dimDB1;i++) BarrasDB[i] = MySensi.ActSchematic.SearchComponentByName("Generator", UnitsDB[i]).getcon2();
		// These are reference assignments, so RamasDB, ProrratasDB and PagoDB are the same arrays
		// as URamasDB, PUnitsDB and PagoUnitsDB, not copies.
		RamasDB = URamasDB;
		ProrratasDB = PUnitsDB;
		PagoDB = PagoUnitsDB;

		s.close();
		// The queries only read, so the transaction is ended with a rollback.
		conTPResDB.rollback();
            }catch (Exception e) {
		System.out.println("Error al Leer TPResDB " + e);
		e.printStackTrace();
            }
	}
	// sliceValue gathers each owner's pago total and sliceValue2 its prorrata total, both at the
	// owner's index in MySensi.NomOwner.
	int ji,i=0;
	double tot=0;
	double[] sliceValue=new double[MySensi.numallowner];
	double[] sliceValue2=new double[MySensi.numallowner];
	for(ji=0;ji<MySensi.numallowner;ji++) {
	    sliceValue[ji] = 0;
	    sliceValue2[ji] = 0;
	}
	
	try {
	    Statement s = conTPResDB.createStatement();
	    // This query runs whatever VisFromDB says. Each row adds to every owner whose name equals
	    // empresa. For example, rows (A, prorrata 10, pago 100) and (A, 5, 50) give sliceValue[A]
	    // = 150 and sliceValue2[A] = 15.
	    ResultSet r = s.executeQuery("SELECT empresa,prorrata,pago"+
					 "\tFROM GGDFLC_Empresa   "+
					 "ORDER BY empresa");
	    String OwnEste="nada";
	    while(r.next()){
		OwnEste = r.getString("empresa");
		for(i=0;i<MySensi.numallowner;i++){
		    if(MySensi.NomOwner[i].equals(OwnEste)) {
			sliceValue[i] +=  r.getDouble("pago");
			sliceValue2[i] += r.getDouble("prorrata");
		    }
		}
	    }
	    s.close();
	    conTPResDB.rollback();
	    //.......... Close Connection .............
	    conTPResDB.close();
	}catch (Exception e) {
	    System.out.println("Error al Leer Base de Datos " + e);
	    e.printStackTrace();
	}


	//--------------------------------------------
	String file = "./results/PagosEmpresa.dat";
	i=0;
        try {
	    os = new FileOutputStream(file); 
	    myPPrintStream = new PrintStream(os);
	    tot=0;
	    myPPrintStream.println("\t\t\t*******************");
	    myPPrintStream.println(" \t\t\t Pagos por Empresa ");
	    myPPrintStream.println(" \t\t\t*******************");
	    myPPrintStream.println(" ");
	    myPPrintStream.println("        Empresa          Pago Total [US$]");
	    myPPrintStream.println("        -------          ----------------");
	    myPPrintStream.println(" ");		
			
	    // One line per owner in NomOwner order, with the payment total. tot adds them up for the
	    // TOTAL line, which also prints the owner count.
	    for(ji=0;ji<MySensi.numallowner;ji++) {
		myPPrintStream.println("        " + TPGGD2011.strformat(MySensi.NomOwner[ji],15) + "            " + sliceValue[ji]);
		tot += sliceValue[ji];
	    }

	    myPPrintStream.println("        -------          ----------------");
	    myPPrintStream.println("TOTAL   " + TPGGD2011.numformat(MySensi.numallowner,4) + "             "+TPGGD2011.numformat(tot,10,3));
	
	    closefile();
 	} catch(Exception e) {
	    closefile();
 	} 

	Runtime r = Runtime.getRuntime();
	try {
	    // Opens the finished report in an external viewer through Runtime.exec. A failure to start
	    // it is printed and does not stop the frame.
	    r.exec("notepad " + file);
	}
	catch (Exception e) {	
	    System.out.println(e + ": error al abrir notepad");
        }

    }
				
	
    /**
    * Method implementation of the {@link KeyListener} interface.
      * Enables the ESCAPE key to activate the Close button of the Dialog.
      * @param event key event
      * @see KeyListener
    */		
    public void keyPressed(KeyEvent event){
	// Escape closes like cerrar but does not restore the schematic colors, so the last
	// visualization stays painted. Exceptions from the color window, such as when it is null, are
	// ignored.
	if(event.getKeyCode() == KeyEvent.VK_ESCAPE){
	     setVisible(false);
	     dispose();
	    try{
		 MySensi.MyColorSpec.setVisible(false);
		 MySensi.MyColorSpec.dispose();
	    }catch(Exception e){}
	    MySensi.MyTPGGD2011VisualFrame=null;
	} 
    }

    public void keyReleased(KeyEvent event) {
    } 
			
    public void keyTyped(KeyEvent event) {
    }
 
    /**
    * Method implementation of the {@link ActionListener} interface.
      * Handles the Buttons.
      * @param ev action event 
      * @see ActionListener
    */
    public void actionPerformed(ActionEvent ev) {
	// Dispatches on the action command string rather than on the button object. Every "Exit"
	// button shares one branch, and sources that are not Buttons are ignored.
	Object obj = ev.getSource();
	String label = ev.getActionCommand();
	    if(obj instanceof Button ) {
                if (label.equals("Exit")) {
		    // Colors are restored before disposal, and the schematic panel is repainted last so
		    // the restored colors appear.
		    restorecolor();
		    setVisible(false);
		    dispose();
		    try{
			MySensi.MyColorSpec.setVisible(false);
			MySensi.MyColorSpec.dispose();
		    }catch(Exception e){}
		    MySensi.MyTPGGD2011VisualFrame=null;
		    DeepEdit.MySchematicPanel.repaint();
		}
		else if(label.equals("Show")) {
		    visualizationgen(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
		    DeepEdit.MySchematicPanel.repaint();
		    repaint();
		}
                else if(label.equals("Showline")) {
		    visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		    DeepEdit.MySchematicPanel.repaint();
		    repaint();
		}
		else if(label.equals("Showtrafo") && MyChoicetrafo.getSelectedItem()!=null) {
		    visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		    DeepEdit.MySchematicPanel.repaint();
		    repaint();									
		}
		else if(label.equals("SelectBusbar")) {
		    // Takes the first valid, in-service, selected Generator in schematic order. If none is
		    // selected, the choice keeps its current item.
		    for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
			TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
			if ( TempComponent.getvalid() && TempComponent.getinservice() ) {
			    if ( TempComponent instanceof Generator) {
				if ( TempComponent.isSelected()) {
				    MyChoicename.select(TempComponent.getName());
				    break;
				}
			    }
			}
		    }
		}
		else if(label.equals("SelectLine")) {
		    for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
			TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
			if ( TempComponent.getvalid() && TempComponent.getinservice() ) {
			    if ( TempComponent instanceof Line) {
				if ( TempComponent.isSelected()) {
				    MyChoiceline.select(TempComponent.getName());
				    break;
				}
			    }
			}
		    }
		}
		else if(label.equals("SelectTrafo")) {
		    for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
			TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
			if ( TempComponent.getvalid() && TempComponent.getinservice() ) {
			    if ( TempComponent instanceof Trafo) {
				if ( TempComponent.isSelected()) {
				    MyChoicetrafo.select(TempComponent.getName());
				    break;
				}
			    }
			}
		    }
		}
		else if(label.equals("MakeFileBus")) {
		    // Writes the text report from the in-memory or DB arrays, then opens a bar chart that
		    // always reads TPResDB.
		    DoGenFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
		    BuildGenBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());

		}
		else if(label.equals("MakeFileLine")) {
		    // The report comes first and the pie chart second. Both key on the selected line name.
		    DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		    BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		}
		else if(label.equals("MakeFileTrafo") && MyChoicetrafo.getSelectedItem()!=null) {
		    DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		    BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		}
		else if(label.equals("SelectGenerator")) {
		    // Selects the owner of the first selected ndb_inj. The cast assumes that injection is
		    // a Generator.
		    for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
			TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
			if ( TempComponent.getvalid() && TempComponent.getinservice() ) {
			    if(TempComponent instanceof ndb_inj) {
				if ( TempComponent.isSelected()) {
				    Generator TempInj = (Generator)TempComponent;
				    MyChoicesup.select(TempInj.getinv_owner());
				    break;
				}
			    }
			}
		    }
		}
		else if(label.equals("Showsup")) {
		    visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		    DeepEdit.MySchematicPanel.repaint();
		    repaint();
		}
		else if(label.equals("MakeFileSup")) {
		    DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		    BuildOwnerBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		}
		else if(label.equals("pick")) {
		    // A fresh Vector drops any earlier selection. The size check runs as soon as
		    // setVisible returns.
		    lista= new Vector();
		    TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this,MySensi.ActSchematic,lista);
		    MyTPUnitsSelectionDialog.setVisible(true);
		    if  (lista.size() == 0 ) {
			System.out.println("WARNING: No generators were selected");
					}
		}
		else if(label.equals("Paint Network")) {
		    // The painting and reporting commands below need a non-empty lista, and otherwise only
		    // print a warning.
		    if  (lista.size() > 0 ) {
			visualizationunits(lista);
			DeepEdit.MySchematicPanel.repaint();
			repaint();
		    }
		    else{
			System.out.println("WARNING: No generators were selected");
					}
		}
		else if(label.equals("MakeFileGroup")) {
		    if  (lista.size() > 0 ) {
			DoUnitsFile(lista);
			BuildUnitsBar(lista);
			BuildUnitsPie(lista);
		    }
		    else{
			System.out.println("WARNING: No generators were selected");
		    }
		}

	    }
    }
    

    /**
     * Paints the schematic for one busbar. Branch widths and colors come from sensi after the Read
     * call, and the busbar named nombre, plus the generators or loads attached to it under the
     * matching criteria, turn red.
     */
    public void visualization(String nombre,String modelo) {					
	FileInputStream os1 = null;
	Load TempLoad = null;
	Generator TempGenerator = null;

	int counterL=0,counterT=0,counterB=0;

	if(!VisFromDB) ReadSens(nombre,modelo);
	else	    ReadSensDB(nombre,modelo);
	
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp ) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		// These colors are static fields of ndb_comp, so each assignment changes them for every
		// component. Repeating it in the loop has the same effect as setting them once.
		ndb_comp.CaptionColor = Color.gray;
		ndb_comp.TextColor1   = Color.gray;
		ndb_comp.TextColor2   = Color.gray;
		ndb_comp.TextColor3   = Color.gray;
		ndb_comp.Color1 = Color.darkGray;
		ndb_comp.Color2 = Color.darkGray;
		ndb_comp.Color3 = Color.darkGray;

		if(TempComponent instanceof Line) {
		    // Width grows by one per 10 % of share: a share of 35 gives (int)(3.5 + 1) = 4, and a
		    // share of 0 gives 1.
		    Tempndb.lw = (int) (sensi[counterB]/10 + 1);
		    Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
		    counterB++;
		    counterL++;
		}
		else    if(TempComponent instanceof Busbar && TempComponent.getName().equals(nombre)) {
			Tempndb.setAlternatekv_Color(Color.red);
		}
		else    if(TempComponent instanceof Trafo) {
		    Tempndb.lw = (int) (sensi[counterB]/10 + 1);
		    Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
		    counterT++;
		    counterB++;
		}
		else    if(TempComponent instanceof Generator && 
			(modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
		    TempGenerator = (Generator)TempComponent;
		    if(TempGenerator.getcon2().equals(nombre)) Tempndb.setAlternatekv_Color(Color.red);
		    else {
			Tempndb.setAlternatekv_Color(Color.darkGray);
			Tempndb.setAlternatekv_Color(Color.darkGray);
		    }
		}
		else    if(TempComponent instanceof Load && 
			  (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) ) {
		    TempLoad = (Load)TempComponent;
		    if(TempLoad.getcon2().equals(nombre)) 
			Tempndb.setAlternatekv_Color(Color.red);
		    else {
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
     * Paints the schematic for one generator, using gsensi for branch widths and colors. Only that
     * generator and its busbar are highlighted.
     */
    public void visualizationgen(String nombre,String modelo) {					
	FileInputStream os1 = null;
	Load TempLoad = null;
	Generator TempGenerator = null;
	Color col=null;
	int counterL=0,counterT=0,counterB=0;

	if(!VisFromDB) ReadGenSens(nombre,modelo);
	else	    ReadGenSensDB(nombre,modelo);

	// busbar the selected generator is connected to
	String nombreb="na";
	// If no valid, in-service Generator is named nombre, nombreb stays "na" and no busbar is
	// painted red.
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() ) {
		if ( TempComponent instanceof Generator) {
		    TempGenerator = (Generator)TempComponent;
		    if(TempGenerator.getName().equals(nombre)) {
			nombreb = TempGenerator.getcon2();
			break;
		    }
		}
	    }
	}
	
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp ) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		ndb_comp.CaptionColor = Color.gray;
		ndb_comp.TextColor1   = Color.gray;
		ndb_comp.TextColor2   = Color.gray;
		ndb_comp.TextColor3   = Color.gray;
		ndb_comp.Color1 = Color.darkGray;
		ndb_comp.Color2 = Color.darkGray;
		ndb_comp.Color3 = Color.darkGray;

		if(TempComponent instanceof Line) {
		    Tempndb.lw = (int) (gsensi[counterB]/10. + 1);
		    // A branch whose rama_STx flag is false is painted dark gray whatever its share, but
		    // its width still follows gsensi. rama_STx is indexed by the same branch counter.
		    if(!MySensi.rama_STx[counterB]) col= Color.darkGray;
		    else			    col=floatToColor(gsensi[counterB]);

		    Tempndb.setAlternatekv_Color(col);
		    counterB++;
		    counterL++;
		}
		else    if(TempComponent instanceof Busbar && TempComponent.getName().equals(nombreb)) {
			    Tempndb.setAlternatekv_Color(Color.red);
		}
		else    if(TempComponent instanceof Trafo) {
		    Tempndb.lw = (int) (gsensi[counterB]/10. + 1);
		    if(!MySensi.rama_STx[counterB]) col= Color.darkGray;
		    else			    col=floatToColor(gsensi[counterB]);

		    Tempndb.setAlternatekv_Color(col);
		    counterT++;
		    counterB++;
		}
		else    if(TempComponent instanceof Generator && 
			(modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
		    TempGenerator = (Generator)TempComponent;
		    if(TempGenerator.getName().equals(nombre)) Tempndb.setAlternatekv_Color(Color.red);
		    else {
			Tempndb.setAlternatekv_Color(Color.darkGray);
			Tempndb.setAlternatekv_Color(Color.darkGray);
		    }
		}
		else    if(TempComponent instanceof Load && 
			  (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) ) {
		    TempLoad = (Load)TempComponent;
		    if(TempLoad.getcon2().equals(nombre)) 
			Tempndb.setAlternatekv_Color(Color.red);
		    else {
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
     * Paints who pays one line. The first pass resets every component to dark gray at width 1 and
     * finds the Line object. The second pass colors each busbar, and each generator or load, by
     * the share its busbar pays on that line.
     */
    public void visualizationline(String nombre,String modelo) {					
	Line BTempLine = null;
	Load TempLoad = null;
	Generator TempGenerator = null;
	double acum=0.,anteil=0.;

	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		ndb_comp.CaptionColor = Color.gray;
		ndb_comp.TextColor1   = Color.gray;
		ndb_comp.TextColor2   = Color.gray;
		ndb_comp.TextColor3   = Color.gray;
		ndb_comp.Color1 = Color.darkGray;
		ndb_comp.Color2 = Color.darkGray;
		ndb_comp.Color3 = Color.darkGray;

		Tempndb.setAlternatekv_Color(Color.darkGray);
		Tempndb.setAlternatekv_Color(Color.darkGray);
		Tempndb.lw = 1;
		if ( TempComponent instanceof Line) {
		    if(TempComponent.getName().equals(nombre)) {
			// If nombre matches no valid, in-service Line, BTempLine stays null and the width
			// assignment after the loop throws.
			BTempLine = (Line)TempComponent;
		    }
		}
	    }
	}

	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice()  && TempComponent instanceof ndb_comp) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		if ( TempComponent instanceof Busbar ) {
		    // Calls the three-argument visualization, which re-reads sensi for this busbar and
		    // returns its share on line nombre, so this is one Read per busbar. acum adds up these
		    // busbar shares.
		    anteil = visualization(nombre,TempComponent.getName(),modelo);
		    acum += anteil;
		    Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if ( TempComponent instanceof Generator && 
			      (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
		    TempGenerator = (Generator)TempComponent;
		    // A generator takes the share of its connected busbar. Its value is not added to acum,
		    // which sums busbars only.
		    anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
		    Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if ( TempComponent instanceof Load && 
			      (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) ) {
		    TempLoad = (Load)TempComponent;
		    anteil = visualization(nombre,TempLoad.getcon2(),modelo);
		    Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
	    }
	}					
	// acum is exactly 0 only when no busbar has a share on this line. The line is then left gray
	// at width 5 instead of red.
	if (acum == 0.) System.out.println ("WARNING: Line " + nombre + " is not paid.");
	BTempLine.lw = 5;
	if(acum == 0.)    BTempLine.setAlternatekv_Color(Color.darkGray);
	else		  BTempLine.setAlternatekv_Color(Color.red);
    }

						
    /**
     * Same two-pass procedure as visualizationline, applied to the Trafo named nombre. If no
     * valid, in-service Trafo has that name, BTempTrafo stays null and the width assignment
     * throws.
     */
    public void visualizationtrafo(String nombre,String modelo) {					
	Trafo BTempTrafo = null;
	Load TempLoad = null;
	Generator TempGenerator = null;
	double acum=0.,anteil=0.;

	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		ndb_comp.CaptionColor = Color.gray;
		ndb_comp.TextColor1   = Color.gray;
		ndb_comp.TextColor2   = Color.gray;
		ndb_comp.TextColor3   = Color.gray;
		ndb_comp.Color1 = Color.darkGray;
		ndb_comp.Color2 = Color.darkGray;
		ndb_comp.Color3 = Color.darkGray;

		Tempndb.setAlternatekv_Color(Color.darkGray);
		Tempndb.setAlternatekv_Color(Color.darkGray);
		Tempndb.lw = 1;
		if ( TempComponent instanceof Trafo) {
		    if(TempComponent.getName().equals(nombre)) {
			BTempTrafo = (Trafo)TempComponent;
		    }
		}
	    }
	}

	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice()  && TempComponent instanceof ndb_comp) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		if ( TempComponent instanceof Busbar ) {
		    // Each call reloads sensi for one busbar and returns that busbar's share on trafo
		    // nombre. The shares add up in acum.
		    anteil = visualization(nombre,TempComponent.getName(),modelo);
		    acum += anteil;
		    Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if ( TempComponent instanceof Generator && 
			      (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
		    TempGenerator = (Generator)TempComponent;
		    anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
		    Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if ( TempComponent instanceof Load && 
			      (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")) ) {
		    TempLoad = (Load)TempComponent;
		    anteil = visualization(nombre,TempLoad.getcon2(),modelo);
		    Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
	    }
	}					
	if (acum == 0.) System.out.println ("WARNING: Trafo " + nombre + " is not paid.");
	BTempTrafo.lw = 5;
	if(acum == 0.)    BTempTrafo.setAlternatekv_Color(Color.darkGray);
	else		  BTempTrafo.setAlternatekv_Color(Color.red);
    }

						
    /**
     * Returns the share busbar nombre pays on branch nombran. It reloads sensi and sensi2 for that
     * busbar, which overwrites them for later readers, and then walks Lines and Trafos in branch
     * order.
     */
    public double visualization(String nombran,String nombre,String modelo) {
	FileInputStream os1 = null;
	int counterL=0,counterT=0,counterB=0;
	comp TempComponent = null;
	ndb_comp Tempndb = null;
	
	if(!VisFromDB) ReadSens(nombre,modelo);
	else	    ReadSensDB(nombre,modelo);

	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp  ) {
		Tempndb = (ndb_comp) TempComponent;
		if(TempComponent instanceof Line) {
		    // counterB is the branch position, so the first matching Line or Trafo gives the index
		    // into sensi.
		    if(TempComponent.getName().equals(nombran)) return sensi[counterB];
		    counterL++;
		    counterB++;
		}
		else    if(TempComponent instanceof Trafo) {
		    if(TempComponent.getName().equals(nombran)) return sensi[counterB];
		    counterT++;
		    counterB++;
		}
		
	    }
	}
	// A branch that is not found only prints a message, and 0 is returned as though the busbar
	// paid nothing.
	System.out.println("Not found: "+nombre+", "+nombran);
	return 0;
    }
							
    /**
     * Paints one owner's share of every branch. It first records which injections belong to the
     * owner, then colors branches from osensi, and paints red each busbar that hosts an owned
     * generator and each owned generator.
     */
    public void visualizationowner(String owner,String modelo) {

	if(!VisFromDB) ReadOwnerSens(owner,modelo);
	else	    ReadOwnerSensDB(owner,modelo);

	FileInputStream os1 = null;
	int counterL=0,counterT=0,counterB=0,counterG=0;
	int i=0,j=0,k=0,h=0;
	double AcumLine=0,AcumTrafo=0;
	// These locals hide the NomGen field. Slots follow the order of valid, in-service ndb_inj
	// components, and slots of other owners hold the text "false" with power 0.
	boolean OwnGen[] = new boolean[ MySensi.numallgen ];
	String NomGen[]  = new String[ MySensi.numallgen ];
	String BusGen[]  = new String[ MySensi.numallgen ];
	double Gen[]  = new double[ MySensi.numallgen ];
	comp TempComponent = null;
	Generator TempGenerator = null;
	Load TempLoad = null;
	Line TempLine = null;
	Trafo TempTrafo = null;
	Busbar TempBusbar = null;
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() ) {
		if ( TempComponent instanceof ndb_inj) {
		    TempGenerator = (Generator)TempComponent;
		    if ( TempGenerator.getinv_owner().equals(owner)) {
			OwnGen[counterG] = true;
			BusGen[counterG] = TempGenerator.getcon2();
			NomGen[counterG] = TempGenerator.getName();
			Gen[counterG] = TempGenerator.getp();
		    }
		    else {
			OwnGen[counterG] = false;
			BusGen[counterG] = "false";
			NomGen[counterG] = "false";
			Gen[counterG] = 0;
		    }
		    counterG++;
		}
	    }
	}
	
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		ndb_comp.CaptionColor = Color.gray;
		ndb_comp.TextColor1   = Color.gray;
		ndb_comp.TextColor2   = Color.gray;
		ndb_comp.TextColor3   = Color.gray;
		ndb_comp.Color1 = Color.darkGray;
		ndb_comp.Color2 = Color.darkGray;
		ndb_comp.Color3 = Color.darkGray;

		if(TempComponent instanceof Line) {
		    TempLine = (Line)TempComponent;
		    AcumLine=0;
		    AcumLine += osensi[counterB];
		    // Width and color follow the owner's share on this branch: a share of 42 gives width 5
		    // and yellow.
		    Tempndb.lw = (int) (AcumLine/10 + 1);
		    Tempndb.setAlternatekv_Color(floatToColor(AcumLine));

		    counterB++;
		    counterL++;
		}
		else    if(TempComponent instanceof Busbar) {
		    TempBusbar=(Busbar)TempComponent;
		    int auxi=0;
		    for(i=0;i<MySensi.numallgen;i++) {
			// auxi counts owned generators connected to this busbar, and any count above zero
			// paints it red.
			if(TempBusbar.getName().equals(BusGen[i])) auxi++;
		    }
		    if(auxi>0)   Tempndb.setAlternatekv_Color(Color.red);
		    else {
			Tempndb.setAlternatekv_Color(Color.darkGray);
			Tempndb.setAlternatekv_Color(Color.darkGray);
		    }	
		}
		else    if(TempComponent instanceof Trafo) {
		    TempTrafo = (Trafo)TempComponent;
		    AcumTrafo=0;
		    AcumTrafo += osensi[counterB];
		    Tempndb.lw = (int) (AcumTrafo/10 + 1);
		    Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));

		    counterT++;
		    counterB++;
		}
		else    if(TempComponent instanceof Generator && 
		      (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")) ) {
		    TempGenerator = (Generator)TempComponent;
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		    int auxii=0;
		    for(i=0;i<MySensi.numallgen;i++) {
			if(NomGen[i].equals(TempGenerator.getName())) auxii++;
		    }
		    if(auxii>0)   Tempndb.setAlternatekv_Color(Color.red);
		}
		else{
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		}
		
	    }
	}				
	
    }
    


    /**
     * Paints the combined share of the units in lis. It marks the selected generators, colors
     * branches from usensi, and paints red each busbar and generator of the selection, with no
     * criteria test for generators.
     */
    public void visualizationunits(Vector lis) {

	if(!VisFromDB) ReadUnitsSens(lis);
	else	    ReadUnitsSensDB(lis);
	
	FileInputStream os1 = null;
	int counterL=0,counterT=0,counterB=0,counterG=0;
	int i=0,j=0,k=0,h=0;
	double AcumLine=0,AcumTrafo=0;
	boolean LisGen[] = new boolean[ MySensi.numallgen ];
	String NomGen[]  = new String[ MySensi.numallgen ];
	String BusGen[]  = new String[ MySensi.numallgen ];
	double Gen[]  = new double[ MySensi.numallgen ];
	comp TempComponent = null;
	Generator TempGenerator = null;
	Load TempLoad = null;
	Line TempLine = null;
	Trafo TempTrafo = null;
	Busbar TempBusbar = null;
	String auxs="na";
	// Every slot is pre-filled, so the later equals calls on NomGen and BusGen meet no null for
	// generators missing from lis.
	for(i=0; i<MySensi.numallgen; i++) {
	    LisGen[i]= false;
	    BusGen[i] = "false";
	    NomGen[i] = "false";
	    Gen[i]    = 0.;
	}
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if( TempComponent.getvalid() && TempComponent.getinservice() ) {
		if ( TempComponent instanceof Generator) {
		    TempGenerator = (Generator)TempComponent;
		    // A generator is marked when its name equals the name of any Generator in lis.
		    // counterG advances for each valid, in-service Generator, marked or not.
		    for(i=0; i<lis.size(); i++) {
    			auxs = ((Generator)lis.elementAt(i)).getName();
			if ( TempGenerator.getName().equals(auxs)) {
			    System.out.println(" encontró : "+auxs);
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
	
	for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
	    TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
		ndb_comp Tempndb = (ndb_comp) TempComponent;
		ndb_comp.CaptionColor = Color.gray;
		ndb_comp.TextColor1   = Color.gray;
		ndb_comp.TextColor2   = Color.gray;
		ndb_comp.TextColor3   = Color.gray;
		ndb_comp.Color1 = Color.darkGray;
		ndb_comp.Color2 = Color.darkGray;
		ndb_comp.Color3 = Color.darkGray;

		if(TempComponent instanceof Line) {
		    TempLine = (Line)TempComponent;
		    AcumLine=0;
		    // usensi already holds the sum over the selected units, so the width and color show
		    // the group's total share.
		    AcumLine += usensi[counterB];
		    Tempndb.lw = (int) (AcumLine/10 + 1);
		    Tempndb.setAlternatekv_Color(floatToColor(AcumLine));

		    counterB++;
		    counterL++;
		}
		else    if(TempComponent instanceof Busbar) {
		    TempBusbar=(Busbar)TempComponent;
		    int auxi=0;
		    for(i=0;i<MySensi.numallgen;i++) {
			if(TempBusbar.getName().equals(BusGen[i])) auxi++;
		    }
		    if(auxi>0)   Tempndb.setAlternatekv_Color(Color.red);
		    else {
			Tempndb.setAlternatekv_Color(Color.darkGray);
			Tempndb.setAlternatekv_Color(Color.darkGray);
		    }	
		}
		else    if(TempComponent instanceof Trafo) {
		    TempTrafo = (Trafo)TempComponent;
		    AcumTrafo=0;
		    AcumTrafo += usensi[counterB];
		    Tempndb.lw = (int) (AcumTrafo/10 + 1);
		    Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));

		    counterT++;
		    counterB++;
		}
		else    if(TempComponent instanceof Generator) {
		    TempGenerator = (Generator)TempComponent;
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		    int auxii=0;
		    for(i=0;i<MySensi.numallgen;i++) {
			if(NomGen[i].equals(TempGenerator.getName())) auxii++;
		    }
		    if(auxii>0)   Tempndb.setAlternatekv_Color(Color.red);
		}
		else{
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		    Tempndb.setAlternatekv_Color(Color.darkGray);
		}
		
	    }
	}				
	

    }
    

    private void restorecolor() {
	// Puts back the schematic's normal colors after a visualization has repainted them.
	DeepEdit.MySchematic.restoreColor();
    }


    /**
     * Fills gsensi and gsensi2 for one generator from the loaded GGDFLC_Generador rows. Each row
     * of that generator is placed at the NomBra position of its rama. A later row for the same
     * branch overwrites an earlier one, and rows whose rama is not in NomBra are dropped.
     */
    public void ReadGenSensDB(String gen,String criteria)
    {
	int nb,nl,nt,nn; 
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        nn = MySensi.numallnod;
	int i=0,j=0,k=0;
	// New double arrays start at zero, so branches without a row show no share. When the tables
	// were never loaded, dimDB3 is -1 and the loop does not run.
	gsensi = new double[nb];
	gsensi2 = new double[nb];

	if(criteria.equals("GGDF (Generators)")) {
	    for(k=0;k<dimDB3;k++) {
		if(gen.equals(UnitsDB[k])) {
		    for(i=0;i<nb;i++) {
			if(URamasDB[k].equals(NomBra[i])) {
			    gsensi[i]  = PUnitsDB[k];
			    gsensi2[i] = PagoUnitsDB[k];
			    break;
			}
		    }
		}
	    }
	}

    }
				
    /**
     * Fills gsensi and gsensi2 from column esteGen of MySensi.PUnits and PagoUnits, where esteGen
     * is the generator's index in MySensi.NomGen.
     */
    public void ReadGenSens(String gen,String criteria)
    {
	int nb,nl,nt,nn; 
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        nn = MySensi.numallnod;
	int i=0,j=0;
	gsensi = new double[nb];
	gsensi2 = new double[nb];
	int esteGen=-1;
						
	for(i=0;i<MySensi.numallgen;i++) {
	    if(MySensi.NomGen[i].equals(gen)) {
		esteGen=i;
		break;
	    }
	}
	// An unknown name prints a message and returns, leaving the freshly allocated arrays at zero.
	if(esteGen==-1) {
	    System.out.println("Generator not Founded");
	    esteGen=0;
	    return;
	}

	if(criteria.equals("GGDF (Generators)")) {
	    for(i=0;i<nb;i++)  {
		gsensi[i]  = MySensi.PUnits[i][esteGen];
		// The payment is scaled by the branch's share of hours. For example, PagoUnits 1000,
		// nHoras 4380 and nTotHoras 8760 give 500. With nTotHoras at 0, the double division yields
		// Infinity or NaN rather than an exception.
		gsensi2[i] = MySensi.PagoUnits[i][esteGen]*MySensi.nHoras[i]/MySensi.nTotHoras[i];
	    }
	}
	    
    }
		    


    /**
     * Reads bus barra's shares from BarrasDB, RamasDB, ProrratasDB and PagoDB. dimDB1 bounds the
     * loop. Rows of the same branch add up, and branches with no matching row stay 0.
     */
    public void ReadSensDB(String barra,String criteria) {
	int nb,nl,nt,nn; 
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        nn = MySensi.numallnod;
	int i=0,j=0,k=0;
	sensi  = new double[nb];
	sensi2 = new double[nb];
	for(i=0;i<nb;i++) {
	    sensi[i]= 0;
	    sensi2[i]= 0;
	}
	int jnumbus;
						
	jnumbus = MySensi.numbusALL(barra);
	// Only the GGDF criterion fills the arrays; any other criterion returns them all zero.
	if(criteria.equals("GGDF (Generators)")) {
	    for(k=0;k<dimDB1;k++) {
		if(barra.equals(BarrasDB[k])) {
		    for(i=0;i<nb;i++) {
			if(RamasDB[k].equals(NomBra[i])) {
			    sensi[i] += ProrratasDB[k];
			    sensi2[i] += PagoDB[k];
			    break;
			}
		    }
		}
	    }
	}

    }

				
				
    /**
     * Fills sensi and sensi2 for one busbar from column jnumbus of MySensi.Prorrateo and
     * PagoBarra. jnumbus is the busbar's index as returned by numbusALL.
     */
    public void ReadSens(String barra,String criteria) {
        int nb,nl,nt,nn; 
						
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        nn = MySensi.numallnod;

	int i=0,j=0;
	sensi = new double[nb];
	sensi2 = new double[nb];
	for(i=0;i<nb;i++) {
	    sensi[i]= 0;
	    sensi2[i]= 0;
	}

	int jnumbus;
						
	jnumbus = MySensi.numbusALL(barra);
	if(criteria.equals("GGDF (Generators)")) {
	    for(i=0;i<nb;i++){
		sensi[i]  = MySensi.Prorrateo[i][jnumbus];
		sensi2[i] = MySensi.PagoBarra[i][jnumbus];
	    }
	}
	    
    }
				
    /**
     * Adds up the shares and payments of every unit in lis on each branch. For example, units G1
     * with 20 and G2 with 15 on branch b give usensi[b] = 35.
     */
    public void ReadUnitsSens(Vector lis)
    {
        int nb,nl,nt,nn,no; 
						
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        no = MySensi.numallowner;

	int i=0,j=0,k=0;
	String as = "na";
	usensi = new double[nb];
	usensi2 = new double[nb];
	for(i=0;i<nb;i++) {
	    usensi[i]= 0;
	    usensi2[i]= 0;
	}

	for(i=0;i<nb;i++) {
	    for(j=0; j<lis.size(); j++) {
    		as = ((Generator)lis.elementAt(j)).getName();
		// The break takes the first NomGen entry with this name. A unit listed twice in lis is
		// still counted twice.
		for(k=0; k<MySensi.numallgen; k++) {
		    if  (MySensi.NomGen[k].equals(as) ) {
			usensi[i]  +=  MySensi.PUnits[i][k];
			usensi2[i] +=  MySensi.PagoUnits[i][k];
			break;
		    }
		}
	    }
	}
	
    }
				

    /**
     * Same sums as ReadUnitsSens, taken from the loaded generator rows. For each unit and branch,
     * the first row matching both rama and unit name is added.
     */
    public void ReadUnitsSensDB(Vector lis)
    {
        int nb,nl,nt,nn,no; 
						
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        no = MySensi.numallowner;

	int i=0,j=0,k=0;
	String as = "na";
	usensi = new double[nb];
	usensi2 = new double[nb];
	for(i=0;i<nb;i++) {
	    usensi[i]= 0;
	    usensi2[i]= 0;
	}

	for(j=0;j<lis.size();j++) {
    	    as = ((Generator)lis.elementAt(j)).getName();
	    for(i=0;i<nb;i++) {
		for(k=0;k<dimDB3;k++) {
		    if(URamasDB[k].equals(MySensi.NomBra[i]) &&
		       UnitsDB[k].equals(as) ) {
			usensi[i]  +=  PUnitsDB[k];
			usensi2[i] +=  PagoUnitsDB[k];
			break;
		    }
		}
	    }
	}
	
    }
				

    /**
     * Fills osensi and osensi2 from column jowner of MySensi.OProrrateo and PagoOwner. jowner is
     * the last index in NomOwner whose name equals owner.
     */
    public void ReadOwnerSens(String owner,String criteria)
    {
        int nb,nl,nt,nn,no; 
						
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        no = MySensi.numallowner;

	int i=0,j=0;
	osensi = new double[nb];
	osensi2 = new double[nb];
	for(i=0;i<nb;i++) {
	    osensi[i]= 0;
	    osensi2[i]= 0;
	}

	int jowner=-1;
						
	for(i=0;i<no;i++) {
	    if(MySensi.NomOwner[i].equals(owner)) jowner = i;
	}

	// An unknown owner only prints a message. jowner stays -1, so the matrix access below throws
	// ArrayIndexOutOfBoundsException.
	if(jowner==-1) {
	    System.out.println(" Serious Problems... You should call your provider");
		    
	}
	if(criteria.equals("GGDF (Generators)")) {
	    for(i=0;i<nb;i++) {
		osensi[i] = MySensi.OProrrateo[i][jowner];
		osensi2[i] = MySensi.PagoOwner[i][jowner];
	    }
	}
	    
    }
						
    /**
     * Fills osensi and osensi2 from the loaded GGDFLC_Empresa rows of this owner, each placed at
     * its rama's NomBra position. A later row for the same branch overwrites an earlier one.
     */
    public void ReadOwnerSensDB(String owner,String criteria) {
			
        int nb,nl,nt,nn,no; 
	nb = MySensi.numallbran;
	nl = MySensi.numalllin;
	nt = MySensi.numalltrafo;
        no = MySensi.numallowner;

	int i=0,j=0,k=0;
	osensi = new double[nb];
	osensi2 = new double[nb];
	for(i=0;i<nb;i++) {
	    osensi[i]= 0;
	    osensi2[i]= 0;
	}

	if(criteria.equals("GGDF (Generators)")) {
	    for(k=0;k<dimDB2;k++) {
		if(owner.equals(EmpresasDB[k])) {
		    for(i=0;i<nb;i++) {
			if(ERamasDB[k].equals(NomBra[i])) {
			    osensi[i] = EProrratasDB[k];
			    osensi2[i] = EPagoDB[k];
			    break;
			}
		    }
		}
	    }
	}
	    
    }

    public void DoBusFile(String barra,String metodo)
    {
        // The criteria text becomes part of the file name, so "GGDF (Generators)" writes
        // ./results/BusGGDF (Generators).dat.
        String file = "./results/Bus" + metodo +".dat";
        int i=0;
	try {
	    os = new FileOutputStream(file); 
	    myPPrintStream = new PrintStream(os);
			
 	    // The file is opened before the data is read, so a failed read still leaves a created
 	    // file, which catch closes.
 	    if(!VisFromDB) ReadSens(barra,metodo);
	    else		   ReadSensDB(barra,metodo);

	    myPPrintStream.println("\t\t\t********************************");
	    myPPrintStream.println(" \t\t\t Prorrateos Barra : " + barra);
	    myPPrintStream.println(" \t\t\t Método           : " + metodo);
	    myPPrintStream.println(" \t\t\t********************************");
	    myPPrintStream.println(" ");
	    myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
	    myPPrintStream.println("        -------------          -------------          ----------");
	    myPPrintStream.println(" ");		

	    // Branches with a share of 0.000001 or less are left out of the listing.
	    for(i=0;i<MySensi.numallbran;i++)
		if(sensi[i]>0.000001)
		    myPPrintStream.println("        " + TPGGD2011.strformat(NomBra[i],15) + "        "+ TPGGD2011.numformat(sensi[i],10,3) +
					   "        "+sensi2[i]);
			
	    closefile();
	} catch(Exception e) {
		closefile();
 	} 

	Runtime r = Runtime.getRuntime();
	try {
	    r.exec("notepad " + file);
	}
	catch (Exception e) {	
	    System.out.println(e + ": error al abrir notepad");
	}

    }

				
    /**
     * Writes one generator's per-branch shares and payments to a report, then opens it. Only
     * branches with a non-zero share and a true rama_STx flag are listed, and totalP sums the
     * payments of those listed rows.
     */
    public void DoGenFile(String gen,String metodo)
    {
        String file = "./results/Generator" + metodo +".dat";
        int i=0;
	double totalP=0;
	try {
	    os = new FileOutputStream(file); 
	    myPPrintStream = new PrintStream(os);
			
 	    if(!VisFromDB) ReadGenSens(gen,metodo);
	    else		   ReadGenSensDB(gen,metodo);

	    myPPrintStream.println("\t\t\t********************************");
	    myPPrintStream.println(" \t\t\t Prorrateos Generador : " + gen);
	    myPPrintStream.println(" \t\t\t Método               : " + metodo);
	    myPPrintStream.println(" \t\t\t********************************");
	    myPPrintStream.println(" ");

	    myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
	    myPPrintStream.println("        -------------          -------------          ----------");
	    myPPrintStream.println(" ");		
			
	    for(i=0;i<NomBra.length;i++) {
		if((gsensi[i]!=0)&&(MySensi.rama_STx[i])) {
		    myPPrintStream.println("        " + TPGGD2011.strformat(NomBra[i],15) + "        "+ TPGGD2011.numformat(gsensi[i],10,3) +
				   "        "+gsensi2[i]);
		    totalP += gsensi2[i];
		}
	    }
	    myPPrintStream.println("   ");
	    myPPrintStream.println("        Pagos Totales = " + TPGGD2011.strformat(""+totalP,20) + " [US$]");		

	    closefile();
	} catch(Exception e) {
	    closefile();
	} 

	Runtime r = Runtime.getRuntime();
	try {
	    r.exec("notepad " + file);
	}
	catch (Exception e) {	
	    System.out.println(e + ": error al abrir notepad");
        }

    }

				
    public void DoLineFile(String linea,String metodo)
    {
        String file = "./results/Line" + metodo +".dat";
        int i=0;
	try {
	    os = new FileOutputStream(file); 
	    myPPrintStream = new PrintStream(os);
			
	    // actual counts valid, in-service Lines and Trafos in branch order, and is then used as an
	    // index into sensi and AVNR_COyM. If linea is not found it stays -1, the index throws, and the catch only
	    // closes the file before notepad opens it.
	    int actual = -1;
	    int cuenta=0;
	    for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
		comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
		if (  TempComponent.getvalid() && TempComponent.getinservice() && (TempComponent instanceof Line || TempComponent instanceof Trafo)) {
		    if ( TempComponent.getName().equals(linea) ) actual = cuenta;
		    cuenta++;
		}
	    }

	    // auxAVNR adds, over all busbars, the payment each assigns to this line. The header prints
	    // it beside the line's AVNR_COyM, so the two figures can be compared. Each busbar is read
	    // here and again for the listing below.
	    double auxAVNR=0.0;
	    for(i=0;i<MySensi.numallnod;i++) {
		if(!VisFromDB)	    ReadSens(NomNod[i],metodo);
		else		    ReadSensDB(NomNod[i],metodo);
		auxAVNR += sensi2[actual];
	    }

  	    myPPrintStream.println("\t\t\t*************************************************************");
	    myPPrintStream.println(" \t\t\t Prorrateos Línea                : " + linea);
	    myPPrintStream.println(" \t\t\t Método                          : " + metodo);
	    myPPrintStream.println(" \t\t\t AVNR+COyM             [US$/año] : " + TPGGD2011.numformat(MySensi.AVNR_COyM[actual],15,7));
	    myPPrintStream.println(" \t\t\t AVNR+COyM considerado [US$]     : " + TPGGD2011.numformat(auxAVNR,15,7));
	    myPPrintStream.println(" \t\t\t*************************************************************");
	    myPPrintStream.println(" ");
	    myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
	    myPPrintStream.println("        ------------\t\t-------------\t\t----------");
	    myPPrintStream.println(" ");		
			
	    for(i=0;i<MySensi.numallnod;i++) {
		if(!VisFromDB) ReadSens(NomNod[i],metodo);
		else		   ReadSensDB(NomNod[i],metodo);

		// A busbar is listed only if its share on this line exceeds 0.000001.
		if(sensi[actual]>0.000001)
		    myPPrintStream.println("        " + TPGGD2011.strformat(NomNod[i],15) + "        "+TPGGD2011.numformat(sensi[actual],10,3)
					+ "           "+sensi2[actual]);
	    }
			
	    closefile();
	} catch(Exception e) {
	    closefile();
 	} 

	Runtime r = Runtime.getRuntime();
	try {
	    r.exec("notepad " + file);
	}
	catch (Exception e) {	
	    System.out.println(e + ": error al abrir notepad");
        }

    }

				
    /**
     * Same report as DoLineFile for a transformer. Here actual counts valid, in-service ndb_branch
     * components and is used as the position into sensi and AVNR_COyM. If the name is not found it
     * stays -1, and the catch only closes the file.
     */
    public void DoTrafoFile(String trafo,String metodo)
    {
        String file = "./results/Trafo" + metodo +".dat";
        int i=0;
	try {
	    os = new FileOutputStream(file); 
	    myPPrintStream = new PrintStream(os);
						
	    int actual = -1;
	    int cuenta=0;
	    for(int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++){
		comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
		if ( TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_branch) {
		    if ( TempComponent.getName().equals(trafo) ) actual = cuenta;
		    cuenta++;
		}
	    }

	    double auxAVNR=0.0;
	    for(i=0;i<MySensi.numallnod;i++) {
		if(!VisFromDB)	    ReadSens(NomNod[i],metodo);
		else		    ReadSensDB(NomNod[i],metodo);
		auxAVNR += sensi2[actual];
	    }
			
	    myPPrintStream.println("\t*************************************************************");
	    myPPrintStream.println(" \t Prorrateos Trafo                : " + trafo);
	    myPPrintStream.println(" \t Método                          : " + metodo);
	    myPPrintStream.println(" \t AVNR+COyM             [US$/año] : " + TPGGD2011.numformat(MySensi.AVNR_COyM[actual],15,7));
	    myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + TPGGD2011.numformat(auxAVNR,15,7));
	    myPPrintStream.println(" \t*************************************************************");
	    myPPrintStream.println(" ");
	    myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
	    myPPrintStream.println("        ------------\t\t-------------\t\t----------");
	    myPPrintStream.println(" ");		
			
	    for(i=0;i<MySensi.numallnod;i++){
		if(!VisFromDB)	    ReadSens(NomNod[i],metodo);
		else		    ReadSensDB(NomNod[i],metodo);

		// Unlike the line report, any non-zero share is listed, including very small or negative
		// values.
		if(sensi[actual]!=0)
		    myPPrintStream.println("        " + TPGGD2011.strformat(NomNod[i],15) + "        "+TPGGD2011.numformat(sensi[actual],10,3)
					+ "           "+sensi2[actual]);

	    }
			
	    closefile();
	} catch(Exception e) {
	    closefile();
 	} 

	Runtime r = Runtime.getRuntime();
	try {
	    r.exec("notepad " + file);
	}
	catch (Exception e) {	
	    System.out.println(e + ": error al abrir notepad");
        }
    }



    /**
     * Reads the owner's arrays before opening the file, then lists branches whose share is above
     * 0.00001.
     */
    public void DoOwnerFile(String owner,String metodo)
    {
        String file = "./results/Owner" + metodo +".dat";
        int i=0;
	try {
	    if(!VisFromDB) ReadOwnerSens(owner,metodo);
	    else	ReadOwnerSensDB(owner,metodo);
	    os = new FileOutputStream(file); 
	    myPPrintStream = new PrintStream(os);
			
	    FileInputStream os1 = null;

	    myPPrintStream.println("\t\t\t***********************************");
	    myPPrintStream.println(" \t\t\t Prorrateos Owner      : " + owner);
	    myPPrintStream.println(" \t\t\t Método                : " + metodo);
	    myPPrintStream.println(" \t\t\t***********************************");
	    myPPrintStream.println(" ");
	    myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
	    myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
	    myPPrintStream.println(" ");		
			
	    for(i=0;i<MySensi.numallbran;i++)
		if(osensi[i]>0.00001)
		    myPPrintStream.println("        " + TPGGD2011.strformat(NomBra[i],15) + "        "+ TPGGD2011.numformat(osensi[i],10,3) +
					   "        "+osensi2[i]);
	    closefile();
	} catch(Exception e) {
	    closefile();
 	} 

	Runtime r = Runtime.getRuntime();
	try {
	    r.exec("notepad " + file);
	}
	catch (Exception e) {	
	    System.out.println(e + ": error al abrir notepad");
        }
    }

    /**
     * Writes the selected unit names and then the group's summed per-branch shares and payments.
     * Branches at or below 0.00001 are left out.
     */
    public void DoUnitsFile(Vector lis)
    {
        String file = "./results/UnitsGGDF.dat";
        int i=0;
	try {
	    if(!VisFromDB) ReadUnitsSens(lis);
	    else	ReadUnitsSensDB(lis);
	    os = new FileOutputStream(file); 
	    myPPrintStream = new PrintStream(os);
			
	    FileInputStream os1 = null;

	    myPPrintStream.println("\t\t\t********************");
	    myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
	    myPPrintStream.println(" \t\t\t    Método  GGDF");
	    myPPrintStream.println(" \t\t\t********************");
	    myPPrintStream.println(" ");
	    myPPrintStream.println(" Selected Units");
	    for(i=0;i<lis.size();i++) {
		myPPrintStream.println("  - "+((Generator)lis.elementAt(i)).getName());
	    }
	    myPPrintStream.println(" ");
	    myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
	    myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
	    myPPrintStream.println(" ");		
			
	    for(i=0;i<MySensi.numallbran;i++)
		if(usensi[i]>0.00001)
		    myPPrintStream.println("        " + TPGGD2011.strformat(NomBra[i],15) + "        "+ TPGGD2011.numformat(usensi[i],10,3) +
					   "        "+usensi2[i]);
	    closefile();
	} catch(Exception e) {
	    closefile();
 	} 

	Runtime r = Runtime.getRuntime();
	try {
	    r.exec("notepad " + file);
	}
	catch (Exception e) {	
	    System.out.println(e + ": error al abrir notepad");
        }
    }

    // Maps a percentage to a color, one band per 10 %
    public Color floatToColor(double f){

	// elec is the 10 % band, counted from 1: f = 35 gives (int)4.5 = 4, which is yellow, and f =
	// 95 gives 10, which is red.
	int elec = (int)(f/10. + 1);
    
	Color acolor = Color.darkGray;
    
	switch (elec)
	{
 	case 0:
	    acolor=Color.darkGray;
	    break;
	case 1:
	    acolor=Color.white;
	    break;
	case 2:
	    acolor=Color.cyan;
	    break;
	case 3:
	    acolor=Color.green;
	    break;
	case 4:
	    acolor=Color.yellow;
	    break;
	case 5:
	    acolor=Color.pink;
	    break;
	case 6:
	    acolor=Color.blue;
	    break;
	case 7:
	    acolor=Color.magenta;
	    break;
	case 8:
	    acolor=Color.orange;
	    break;
	case 9:
	    acolor=new Color(204,136,0);//DARK Y
	    break;
	case 10:
	    acolor=Color.red;
	    break;
	default:
	    break;
	}

	// Shares from 100 up to just below 110 give elec 11 and stay red. From 110 upward the color is
	// black.
	if(elec>10 && elec<=11) acolor=Color.red;
	if(elec>11) acolor=Color.black;

	// Applied last, this override makes every share of 1 or less dark gray, including negative
	// values. So f = 1.5 is white but f = 1.0 is gray.
	if(f<=1.) acolor=Color.darkGray;

	return acolor;
    }

    /**
     * Opens its own TPResDB connection, whatever VisFromDB says, and shows a pie of each company's
     * prorrata on one branch. A first query counts the rows and a second fills arrays of that
     * size.
     */
    public void BuildBranPie(String branch,String metodo)
    {
	
	Connection conTPResDB = null;
	    
        try {
	    conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	    int i=0;
	    PreparedStatement s = conTPResDB.prepareStatement("SELECT rama"+
					  "\tFROM GGDFLC_Empresa   "+
					  "WHERE rama = ?");
	    // The branch name is bound as a parameter, so names with quotes or spaces need no
	    // escaping.
	    s.setString(1,branch);
	    ResultSet r2 = s.executeQuery();
						
	    int dim2=0;		
	    while(r2.next()) dim2++;
	    s.close();

	    s = conTPResDB.prepareStatement("SELECT empresa,prorrata"+
				"\tFROM GGDFLC_Empresa   "+
				"WHERE rama = ?");
	    s.setString(1,branch);
	    r2 = s.executeQuery();
	    String[] sliceName2=new String[dim2];
	    double[] sliceValue2=new double[dim2];

	    i=0;
	    while(r2.next()){
		sliceName2[i]  = r2.getString("empresa");
		sliceValue2[i] = r2.getDouble("prorrata");
		i++;
	    }

	    String titulo2 = "Empresas Pagan Rama "+branch;
	    TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2,dim2,sliceName2,sliceValue2);
	    MyTPPieFrame2.setVisible(true);

	    s.close();
	    // The queries only read, so the commit only ends the transaction before the connection
	    // closes. Errors are printed, and the connection is not closed on that path.
	    conTPResDB.commit();
	    //.......... Close Connection .............
	    conTPResDB.close();
        }catch (Exception e) {
	    System.out.println("Error al Leer TPResDB " + e);
	    e.printStackTrace();
        }

    }
    
 
    
    public void BuildBusBar(String barra,String metodo)
    {
	
	Connection conTPResDB = null;
	    
        try {
	    conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	    int i=0;
	    Statement s = conTPResDB.createStatement();

	    s.close();
	    conTPResDB.commit();
	    //.......... Close Connection .............
	    conTPResDB.close();
        }catch (Exception e) {
	    System.out.println("Error al Leer TPResDB " + e);
	    e.printStackTrace();
        }

    }
       
    /**
     * Shows a bar chart of one generator's prorrata per branch, read straight from
     * GGDFLC_Generador. Rows are counted first and then read into arrays of that size, with i
     * starting at 0.
     */
    public void BuildGenBar(String gen,String metodo)
    {
	
	Connection conTPResDB = null;
	    
        try {
	    conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	    int i=0;
	    PreparedStatement s = conTPResDB.prepareStatement("SELECT generador"+
					  "\tFROM GGDFLC_Generador   "+
					  "WHERE generador = ?");
	    s.setString(1,gen);
	    ResultSet r1 = s.executeQuery();
						
	    int dim1=0;		
	    while(r1.next()) dim1++;
	    s.close();

	    s = conTPResDB.prepareStatement("SELECT rama,prorrata"+
				"\tFROM GGDFLC_Generador   "+
				"WHERE generador = ?");
	    s.setString(1,gen);
	    r1 = s.executeQuery();
	    String[] barName1=new String[dim1];
	    double[] barValue1=new double[dim1];

	    while(r1.next()){
		barName1[i]  = r1.getString("rama");
		barValue1[i] = r1.getDouble("prorrata");
		i++;
	    }


	    String titulo1 = "Generador "+gen+" Paga";
	    TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
	    MyTPBarFrame1.setVisible(true);

	    s.close();
	    conTPResDB.commit();
	    //.......... Close Connection .............
	    conTPResDB.close();
        }catch (Exception e) {
	    System.out.println("Error al Leer TPResDB " + e);
	    e.printStackTrace();
        }

    }
       

    /**
     * Shows a bar chart of one company's prorrata per branch from GGDFLC_Empresa, by the same
     * count-then-fill pattern as BuildGenBar.
     */
    public void BuildOwnerBar(String owner,String metodo)
    {
	
	Connection conTPResDB = null;
	    
        try {
	    conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	    int i=0;
	    PreparedStatement s = conTPResDB.prepareStatement("SELECT rama"+
					  "\tFROM GGDFLC_Empresa   "+
					  "WHERE empresa = ?");
	    s.setString(1,owner);
	    ResultSet r1 = s.executeQuery();
						
	    int dim1=0;		
	    while(r1.next()) dim1++;
	    s.close();

	    s = conTPResDB.prepareStatement("SELECT rama,prorrata"+
				"\tFROM GGDFLC_Empresa   "+
				"WHERE empresa = ?");
	    s.setString(1,owner);
	    r1 = s.executeQuery();
	    String[] barName1=new String[dim1];
	    double[] barValue1=new double[dim1];

	    while(r1.next()){
		barName1[i]  = r1.getString("rama");
		barValue1[i] = r1.getDouble("prorrata");
		i++;
	    }


	    String titulo1 = "Empresa "+owner+" Paga";
	    TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
	    MyTPBarFrame1.setVisible(true);

	    s.close();
	    conTPResDB.commit();
	    //.......... Close Connection .............
	    conTPResDB.close();
        }catch (Exception e) {
	    System.out.println("Error al Leer TPResDB " + e);
	    e.printStackTrace();
        }

    }
       

    /**
     * Shows one bar per selected unit, each bar being that unit's total payment over all branches.
     * For example, payments 100, 0 and 50 give a bar of 150. Each Read call overwrites gsensi, so
     * afterwards they hold the last unit's data.
     */
    public void BuildUnitsBar(Vector lis)
    {
        int i=0,j=0,k=0;

	int dim = lis.size();
	String titulo = "Pagos Totales de Unidades Seleccionadas";
	String[] barName = new String[dim];
	double[] barValue = new double[dim];

       for(i=0;i<dim;i++) {
            barName[i] = ((Generator)lis.elementAt(i)).getName();
	    if(VisFromDB)  ReadGenSensDB(((Generator)lis.elementAt(i)).getName(),"GGDF (Generators)");
	    else	ReadGenSens(((Generator)lis.elementAt(i)).getName(),"GGDF (Generators)");

 	    for(j=0;j<MySensi.numallbran;j++) {
		 barValue[i]+= gsensi2[j];
	     }
	}


        TPBarFrame MyTPBarFrame =
        new TPBarFrame(titulo,dim,barName,barValue);
        MyTPBarFrame.setVisible(true);


    }


    /**
     * Shows a two-slice pie: the selected units' total payment against everyone else's.
     */
    public void BuildUnitsPie(Vector lis)
    {
        int i=0,j=0,k=0;
	String aux = "na";
	int dim  = 2;
	String titulo = "Pagos Unidades Seleccionadas v/s Total";
	String[] pieName = new String[dim];
	double[] pieValue = new double[dim];
	double TotalValues=0;

	pieName[0] = "Selected Group";
	pieName[1] = "Other Units";
	// TotalValues takes the whole payment table once per selected unit. For example, a table total
	// of 1000 and two units give 2000, which the division below brings back to 1000.
	for(i=0;i<lis.size();i++) {
	    aux = ((Generator)lis.elementAt(i)).getName();
	    if(VisFromDB) {
		for(j=0;j<dimDB3;j++) {
		    if(aux.equals(UnitsDB[j])) {
			pieValue[0]+=PagoUnitsDB[j];
		    }
                    TotalValues += PagoUnitsDB[j];
		}
	    }
	    else {
		for(j=0;j<MySensi.numallgen;j++) {
		    for(k=0;k<MySensi.numallbran;k++) {
			if(MySensi.NomGen[j].equals(aux)) {
			    pieValue[0] += MySensi.PagoUnits[k][j];
			}
			TotalValues += MySensi.PagoUnits[k][j];
		    }
		}
	    }
	}
	// the total was summed once per selected unit
	TotalValues /= lis.size();
	// The other slice is whatever the selected group does not pay. lis is not empty here because
	// every caller checks its size first.
	pieValue[1] = TotalValues - pieValue[0];

        TPPieFrame MyTPPieFrame =
        new TPPieFrame(titulo,dim,pieName,pieValue);
        MyTPPieFrame.setVisible(true);


    }
 
    public void closefile()
    {
	// If no report has been opened yet, myPPrintStream is null. The resulting exception is
	// printed, not thrown.
	try{
	    myPPrintStream.close();
	    if(os!=null) os.close();
	}catch(Exception e) {
	    System.out.println("Error en close: "+e);
	}
    }
		
    /**
     * Hides and disposes this frame and the color spec window, and clears MySensi's reference to
     * this frame. Unlike Exit, it neither restores the schematic colors nor repaints the panel.
     */
    private void cerrar() {
        setVisible(false);
        dispose();
        try{
            MySensi.MyColorSpec.setVisible(false);
            MySensi.MyColorSpec.dispose();
        }catch(Exception e){}
        MySensi.MyTPGGD2011VisualFrame=null;
    }

}
