/*
 * Builds an AWT window for browsing GGDFC transmission cost allocation results on the active
 * schematic, and produces text reports and charts from them. The constructor collects the names of
 * in-service components, lays out five selection sections, loads three result tables from the
 * TPResDB database when asked to, and then always writes a per-owner payment report. Button
 * commands in actionPerformed pick a generator, line, transformer, owner or unit group. They then
 * call a Read* method that refills a per-branch array (sensi, gsensi, osensi or usensi), either
 * from MySensi's matrices or from the loaded database arrays, and finally recolor the schematic or
 * write a report. The painting loops read those arrays through a counter that advances over
 * in-service lines and transformers in component-list order, which is the same order in which the
 * constructor fills NomBra.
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

////////////////////////////////////////////////////
/// Class de...TPGGDFCVisualFrame.class
////////////////////////////////////////////////////

class TPGGDFCVisualFrame extends Frame implements KeyListener, ActionListener
{
    /**
     * Font for the whole frame, taken from DeepEdit.TextFont by the constructor; its metrics are
     * stored in the next field.
     */
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;

    /**
     * Generator section: names of valid in-service generators, plus a criteria list that holds
     * only "GGDF (Generators)".
     */
    Choice MyChoicename		= null;
    Choice MyChoicecriteria	= null;

    /**
     * Line section: names of valid in-service lines and the same single criterion.
     */
    Choice MyChoiceline		= null;
    Choice MyChoicelinecriteria	= null;

    /**
     * Transformer section. The trafo list can be empty, and the Showtrafo and MakeFileTrafo
     * handlers test for the null selection that an empty Choice returns.
     */
    Choice MyChoicetrafo		= null;
    Choice MyChoicetrafocriteria	= null;

    /**
     * Calculation object this frame reads from: component counts, name arrays, result matrices,
     * the active schematic, and the back-reference MyTPGGDFCVisualFrame that is cleared on close.
     */
    TPGGDFC MySensi				= null;

    /**
     * Section buttons. Several share the "Exit" command, so actionPerformed tells them apart only
     * by action command, not by identity.
     */
    Button button1,button2,button3,button4,button5,button6,button7,button8,button9, button71,button81,button91;
    /**
     * Supplier section: distinct inv_owner values of in-service injections, plus the single
     * criterion.
     */
    Choice MyChoicesup			= null;
    Choice MyChoicesupcriteria	= null;
    Button button5s,button6s,button9s, button91s;

    /**
     * Shared loop cursor. The constructor and the Select* commands in actionPerformed overwrite it
     * while walking the component list; methods that need their own cursor declare a local of the
     * same name.
     */
    comp TempComponent;
    /**
     * Per-branch prorrata for one busbar, refilled by ReadSens or ReadSensDB. osensi is the
     * per-branch prorrata of one owner, refilled by ReadOwnerSens or ReadOwnerSensDB.
     */
    double[] sensi;
    double[] osensi;
    /**
     * Sum of getp() over valid in-service generators, accumulated by the constructor.
     */
    double GenTot = 0.0;

    /**
     * Name arrays filled by the constructor in component-list order. NomBra holds lines and
     * transformers interleaved as they appear, and this fixes the index of every per-branch array
     * in this class.
     */
    String[] NomGen; //Nombre Generador
    String[] NomBra; //Nombre Branches
    String[] NomLin; //Nombre Lineas
    String[] NomTra; //Nombre Trafos
    String[] NomNod; //Nombre Nodos
    /**
     * Parallel arrays with one entry per row of table GGDFC_Barra (bus, branch, prorrata).
     * Together with PagoDB they are filled only when VisFromDB is true.
     */
    String[] BarrasDB;
    String[] RamasDB;
    double[] ProrratasDB;
    /**
     * Parallel arrays for rows of GGDFC_Empresa (owner, branch, prorrata), with EPagoDB holding
     * each row's payment.
     */
    String[] EmpresasDB;
    String[] ERamasDB;
    double[] EProrratasDB;

    /**
     * Row counts of GGDFC_Barra and GGDFC_Empresa. They stay -1 unless the database read runs, and
     * a count of -1 makes the DB lookup loops run zero times.
     */
    int dimDB1 = -1;
    int dimDB2 = -1;
    /**
     * Output stream of the report being written. It is shared by every Do*File method, the
     * constructor's owner report and closefile.
     */
    PrintStream myPPrintStream;
    FileOutputStream os;
    /**
     * True when results come from the TPResDB tables instead of MySensi's in-memory matrices;
     * every Read* call site branches on it.
     */
    boolean VisFromDB = false;
    /**
     * Payments parallel to BarrasDB and EmpresasDB, index for index.
     */
    double[] PagoDB;
    double[] EPagoDB;

    /**
     * Payment columns that pair with sensi and osensi, index for index.
     */
    double[] sensi2;
    double[] osensi2;

	Button button5sG,button6sG,button91sG;
	/**
	 * Generators picked through the units dialog. It is replaced by a new empty Vector each time
	 * "pick" runs.
	 */
	Vector lista;
    /**
     * Per-branch sums of prorrata and payment over the generators in lista, filled by
     * ReadUnitsSens or ReadUnitsSensDB.
     */
    double[] usensi;
    double[] usensi2;

    /**
     * Parallel arrays for rows of GGDFC_Generador (unit, branch, prorrata, payment).
     */
    String[] UnitsDB;
    String[] URamasDB;
    double[] PUnitsDB;
    double[] PagoUnitsDB;

    /**
     * Row count of GGDFC_Generador; it stays -1 until the database read runs.
     */
    int dimDB3 = -1;

    /**
     * Per-branch prorrata and payment of a single generator, refilled by ReadGenSens or
     * ReadGenSensDB.
     */
    double[] gsensi;
    double[] gsensi2;

////////////////////////////////////////////////////////////
/// Frame..
/// uso: constructor
////////////////////////////////////////////////////////////
public TPGGDFCVisualFrame(TPGGDFC aaSensi, String ctrla, boolean VisFromDBo)
{
    // Builds the layout top to bottom and shows the frame. It then loads the result tables if
    // VisFromDBo is set, and always writes and opens the per-owner payment report and bar chart.
    // VisFromDBo selects the data source for every later Read* call; ctrla is only displayed.
    super("TP GGDFC visualization parameters");

    setBackground(Color.lightGray);

    //Variables Globales//
    MySensi =aaSensi;
    VisFromDB = VisFromDBo;
    // lista starts empty, so Paint Network and the group Show Detail only print a warning until
    // units are picked.
    lista=new Vector();
    ////////////////////

    //Para dibujar//
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    // One GridBagConstraints object is reused for every component. setConstraints copies its
    // current values, so the order of changes to c before each add decides the layout.
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();

    setLayout(gridbag);

    c.fill=GridBagConstraints.NONE;
    c.weightx=1;
    c.gridwidth=1;
    c.gridheight=1;
    c.anchor = GridBagConstraints.CENTER;

    // REMAINDER makes each heading label end its own row.
    c.gridwidth=GridBagConstraints.REMAINDER;

    Utils.makeLabel(this,"TRANSMISSION PRICING GGDFC VISUALIZATION",gridbag,c,Color.blue);

    c.anchor = GridBagConstraints.WEST;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Visualization of the cost allocation between participants.",gridbag,c,Color.black);

    c.anchor = GridBagConstraints.WEST;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Selected Control Area: "+ctrla ,gridbag,c,Color.red);

    ///////////////////////////////////////////////////////////////////////
    //Espacio
    c.gridwidth=6;
    // This spacer row sets weightx to 0 for everything added afterwards. The gridwidth of 6 set
    // just before is replaced by REMAINDER straight away.
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    ///////////////////////////////////////////////////////////////////////
    //Generadores

    c.gridwidth=6;
    // Section rows use a gridwidth of 6 per cell, and an empty label added with REMAINDER closes
    // each row.
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Generator: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    MyChoicename	= new Choice();
    MyChoicecriteria= new Choice();

    // Name arrays are sized from MySensi's counts, which must be at least the number of valid
    // in-service components of each kind found by the loop below.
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

	GenTot = 0.0;

    // A single pass over the schematic fills every name array and the generator Choice. Invalid or
    // out-of-service components are skipped, as in every other component walk in this class, so
    // the indices line up.
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    {
		TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (!TempComponent.getvalid()) continue;
		if (!TempComponent.getinservice()) continue;

		if (TempComponent instanceof Busbar) {
			NomNod[countN] = TempComponent.getName();
			countN++;
		}

		if (TempComponent instanceof Line) {
			NomLin[countL] = TempComponent.getName();

			// Lines and transformers share NomBra and countB, so the branch index order is the
			// order they appear in Components. For example, Line A, Trafo T, Line B gives NomBra =
			// {A, T, B}.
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
			// GenTot adds the active power of every generator that passed the filters.
			GenTot += TempInj.getp();
			countG++;
		}
    }

	// Only "GGDF (Generators)" is added here. The Read* methods fill their arrays only for that
	// exact string, so any other criterion leaves them all zero.
	MyChoicecriteria.addItem("GGDF (Generators)");

    // Both Choices take the current constraints (gridwidth 6, anchored WEST) before being added.
    gridbag.setConstraints(MyChoicename,c);
    gridbag.setConstraints(MyChoicecriteria,c);

    add(MyChoicename);

    Utils.makeLabel(this,"Criteria",gridbag,c);

    add(MyChoicecriteria);

    // An empty label with REMAINDER closes the row.
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c); //Salto

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth=6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    //Boton show
    button1=new Button("Show");
    // The "Show" command routes to visualizationgen with the two selected items.
    button1.setActionCommand("Show");
    button1.addActionListener(this);
    gridbag.setConstraints(button1,c);
    add(button1);

    //Boton exit
    button2=new Button("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2,c);
    add(button2);

    //Boton selected generator
    button7=new Button("Selected Generator");
    // The "SelectBusbar" command copies the generator currently selected on the schematic into
    // MyChoicename.
    button7.setActionCommand("SelectBusbar");
    button7.addActionListener(this);
    gridbag.setConstraints(button7,c);
    add(button7);

    //Boton show Detail
    button71=new Button("Show Detail");
    // The "MakeFileBus" command writes the generator report and then opens a bar chart read from
    // the database.
    button71.setActionCommand("MakeFileBus");
    button71.addActionListener(this);
    gridbag.setConstraints(button71,c);
    add(button71);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c); //Salto

    ///////////////////////////////////////////////////////////////////////
    //Espacio
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    ///////////////////////////////////////////////////////////////////////
    //Lineas

    c.gridwidth=6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Line: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    MyChoiceline		= new Choice();
    MyChoicelinecriteria= new Choice();

    // Second walk with the same filters, this time listing in-service lines only.
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    {
	TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
	if (!TempComponent.getvalid()) continue;
	if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof Line)
		{
		MyChoiceline.addItem(TempComponent.getName());
		}
    }

    MyChoicelinecriteria.addItem("GGDF (Generators)");

    gridbag.setConstraints(MyChoiceline,c);
    gridbag.setConstraints(MyChoicelinecriteria,c);

    add(MyChoiceline);

    Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicelinecriteria);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c); //Salto

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth=6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    //Boton show
    button3=new Button("Show");
    // Showline paints how the busbars share the cost of the selected line.
    button3.setActionCommand("Showline");
    button3.addActionListener(this);
    gridbag.setConstraints(button3,c);
    add(button3);

    //Boton exit
    button4=new Button("Exit");
    button4.setActionCommand("Exit");
    button4.addActionListener(this);
    gridbag.setConstraints(button4,c);
    add(button4);

    //Boton selected line
    button8=new Button("Selected Line");
    // SelectLine copies the first selected in-service line on the schematic into MyChoiceline.
    button8.setActionCommand("SelectLine");
    button8.addActionListener(this);
    gridbag.setConstraints(button8,c);
    add(button8);

    //Boton show Detail
    button81=new Button("Show Detail");
    // MakeFileLine writes the per-busbar report for the selected line and opens its bar chart.
    button81.setActionCommand("MakeFileLine");
    button81.addActionListener(this);
    gridbag.setConstraints(button81,c);
    add(button81);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c); //Salto

    ///////////////////////////////////////////////////////////////////////
    //Espacio
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    ///////////////////////////////////////////////////////////////////////
    //Transformadores

    c.gridwidth=6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Transformer: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    MyChoicetrafo		= new Choice();
    MyChoicetrafocriteria= new Choice();

    // Trafo names. If none pass the filters, the Choice stays empty and getSelectedItem returns
    // null, which the transformer handlers test for.
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    {
	TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
	if (!TempComponent.getvalid()) continue;
	if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof Trafo)
		{
		MyChoicetrafo.addItem(TempComponent.getName());
		}
    }
	MyChoicetrafocriteria.addItem("GGDF (Generators)");

    gridbag.setConstraints(MyChoicetrafo,c);
    gridbag.setConstraints(MyChoicetrafocriteria,c);

    add(MyChoicetrafo);

	Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicetrafocriteria);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c); //Salto

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth=6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    //Boton show
    button5=new Button("Show");
    // Showtrafo paints how the busbars share the selected transformer.
    button5.setActionCommand("Showtrafo");
    button5.addActionListener(this);
    gridbag.setConstraints(button5,c);
    add(button5);

    //Boton exit
    button6=new Button("Exit");
    button6.setActionCommand("Exit");
    button6.addActionListener(this);
    gridbag.setConstraints(button6,c);
    add(button6);

    //Boton selected trafo
    button9=new Button("Selected Transformer");
    button9.setActionCommand("SelectTrafo");
    button9.addActionListener(this);
    gridbag.setConstraints(button9,c);
    add(button9);

    //Boton show Detail
    button91=new Button("Show Detail");
    // MakeFileTrafo writes the per-busbar report for the selected transformer.
    button91.setActionCommand("MakeFileTrafo");
    button91.addActionListener(this);
    gridbag.setConstraints(button91,c);
    add(button91);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c); //Salto

    ///////////////////////////////////////////////////////////////////////
    //Espacio
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    ///////////////////////////////////////////////////////////////////////
    //Suppliers

    c.gridwidth=6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Supplier: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    Generator TempInj1;
    MyChoicesup		= new Choice();
    MyChoicesupcriteria= new Choice();

	int aux = 0, cogen = 0;

    // Builds the supplier list from the inv_owner of every in-service ndb_inj, keeping each owner
    // once. The first injection adds its owner outright; later ones add it only when no existing
    // item equals it. For example, owners X, Y, X give the items X, Y.
    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    {
		TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (!TempComponent.getvalid()) continue;
		if (!TempComponent.getinservice()) continue;
		if (TempComponent instanceof ndb_inj) {
			// Each ndb_inj is cast to Generator to read its owner, so every valid in-service
			// ndb_inj in the schematic must be a Generator.
			TempInj1 = (Generator) TempComponent;
			if (cogen == 0) {
				MyChoicesup.addItem(TempInj1.getinv_owner());
			}
			else{
				aux = 0;
				for (int cx=0; cx< MyChoicesup.getItemCount(); cx++)
					if (MyChoicesup.getItem(cx).equals(TempInj1.getinv_owner()))
							aux++;
				if (aux == 0)
					MyChoicesup.addItem(TempInj1.getinv_owner());
			}
			cogen++;
		}
    }

	MyChoicesupcriteria.addItem("GGDF (Generators)");

    gridbag.setConstraints(MyChoicesup,c);
    gridbag.setConstraints(MyChoicesupcriteria,c);
    add(MyChoicesup);

	Utils.makeLabel(this,"Select Criteria",gridbag,c);
    add(MyChoicesupcriteria);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"",gridbag,c); //Salto

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth=6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    //Boton show
    button5s=new Button("Show");
    // Showsup paints the branches by the selected owner's prorrata and marks that owner's busbars
    // and generators red.
    button5s.setActionCommand("Showsup");
    button5s.addActionListener(this);
    gridbag.setConstraints(button5s,c);
    add(button5s);

    //Boton exit
    button6s=new Button("Exit");
    button6s.setActionCommand("Exit");
    button6s.addActionListener(this);
    gridbag.setConstraints(button6s,c);
    add(button6s);

    //Boton selected supplier
    button9s=new Button("Selected Generator");
    // SelectGenerator copies the owner of the first selected injection on the schematic into
    // MyChoicesup.
    button9s.setActionCommand("SelectGenerator");
    button9s.addActionListener(this);
    gridbag.setConstraints(button9s,c);
    add(button9s);

    //Boton show Detail
    button91s=new Button("Show Detail");
    // MakeFileSup writes the per-branch report for the selected owner and opens its bar chart.
    button91s.setActionCommand("MakeFileSup");
    button91s.addActionListener(this);
    gridbag.setConstraints(button91s,c);
    add(button91s);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c); //Salto

	////////////////////////////////////////////////////////////////////////
	//Espacio

    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

	////////////////////////////////////////////////////////////////////////
	//Boton para seleccionar unidades
    c.gridwidth=6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Select Units: ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

	// pick opens the unit selection dialog with a fresh lista; the next two buttons act on
	// whatever that list holds.
	Button buttonsel=new Button("pick");
    gridbag.setConstraints(buttonsel,c);
    add(buttonsel);
    buttonsel.setActionCommand("pick");
    buttonsel.addActionListener(this);

	//Boton para dibujar
	button5sG=new Button("Paint Network");
    // Paint Network colors the schematic by the summed prorrata of the picked units.
    button5sG.setActionCommand("Paint Network");
    button5sG.addActionListener(this);
    gridbag.setConstraints(button5sG,c);
    add(button5sG);

    //Boton show Detail
    button91sG=new Button("Show Detail");
    // MakeFileGroup writes the group report and a bar chart of each picked unit's total payment.
    button91sG.setActionCommand("MakeFileGroup");
    button91sG.addActionListener(this);
    gridbag.setConstraints(button91sG,c);
    add(button91sG);

    //Boton exit
    button6sG=new Button("Exit");
    button6sG.setActionCommand("Exit");
    button6sG.addActionListener(this);
    gridbag.setConstraints(button6sG,c);
    add(button6sG);

    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c); //Salto

    ///////////////////////////////////////////////////////////////////////
    //Espacio fin
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

    // Closing the window hides and disposes it, disposes MySensi.MyColorSpec while swallowing any
    // exception from that step, and clears MySensi's reference to this frame. Unlike the Exit
    // button it does not call restorecolor, so the schematic keeps its last painted colors.
    this.addWindowListener (new WindowAdapter()
	{
        @Override
		public void windowClosing(WindowEvent event)
		{
		setVisible(false);
		dispose();
		try {
			MySensi.MyColorSpec.setVisible(false);
			MySensi.MyColorSpec.dispose();
		    }
		catch(Exception e) {}
		MySensi.MyTPGGDFCVisualFrame=null;
		} // fin windowClosing
	} );

    // pack sizes the frame to the laid-out components before it is shown.
    pack();

    setVisible(true);

	// With VisFromDB set, each of the three result tables is read twice: a count query sizes the
	// arrays, then a SELECT * fills them in row order.
	if (VisFromDB)
	{
	try // read data Base
	    {
	    Connection conTPResDB =DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	    int i=0;
	    int j=0;

	    Statement s=conTPResDB.createStatement();

	    //GGDFC_Barra
	    ResultSet r1=s.executeQuery(  "SELECT rama\t"+
					"FROM GGDFC_Barra");
	    // Counts the rows of GGDFC_Barra so the arrays below can be allocated at their exact size.
	    dimDB1 = 0;
	    while(r1.next())
	    	{
	    	dimDB1++;
	    	}

	    // The Statement is reused. Executing a new query on it closes the previous ResultSet, so
	    // r1 is simply reassigned.
	    r1=s.executeQuery(  "SELECT *\t"+
						"FROM GGDFC_Barra");

		BarrasDB		= new String[dimDB1];
		RamasDB		= new String[dimDB1];
		ProrratasDB	= new double[dimDB1];

		PagoDB		= new double[dimDB1];

		i=0;
		while(r1.next())
			{
			// Column mapping: barra to BarrasDB, rama to RamasDB, prorrata to ProrratasDB, pago to
			// PagoDB, all at the same row index i.
			BarrasDB[i]		= r1.getString("barra");
			RamasDB[i]		= r1.getString("rama");
			ProrratasDB[i]	= r1.getDouble("prorrata");

			PagoDB[i]		= r1.getDouble("pago");
			i++;
			}

		//GGDFC_Empresa
	    ResultSet r2=s.executeQuery(  "SELECT rama\t"+
					"FROM GGDFC_Empresa");
	    dimDB2 = 0;
	    while(r2.next())
	    	{
	    	dimDB2++;
	    	}

	    // Same two-query pattern for the owner table; the fill loop below keeps the columns
	    // aligned by i.
	    r2=s.executeQuery(  "SELECT *\t"+
					"FROM GGDFC_Empresa");

		EmpresasDB		= new String[dimDB2];
		ERamasDB		= new String[dimDB2];
		EProrratasDB	= new double[dimDB2];

		EPagoDB		= new double[dimDB2];

		i=0;
		while(r2.next())
			{
			EmpresasDB[i]	= r2.getString("empresa");
			EProrratasDB[i]	= r2.getDouble("prorrata");
			ERamasDB[i]		= r2.getString("rama");
			EPagoDB[i]	= r2.getDouble("pago");
			i++;
			}

		//GGDFC_Generador
	    ResultSet r3=s.executeQuery(  "SELECT rama\t"+
					"FROM GGDFC_Generador");
	    dimDB3 = 0;
	    while(r3.next())
	    	{
	    	dimDB3++;
	    	}

	    // Same two-query pattern for the unit table GGDFC_Generador.
	    r3=s.executeQuery(  "SELECT *\t"+
					"FROM GGDFC_Generador");

		UnitsDB 			= new String[dimDB3];
		URamasDB 			= new String[dimDB3];
		PUnitsDB 			= new double[dimDB3];
		PagoUnitsDB 		= new double[dimDB3];

		i=0;
		while(r3.next())
			{
			UnitsDB[i]			= r3.getString("generador");
			URamasDB[i]			= r3.getString("rama");
			PUnitsDB[i]			= r3.getDouble("prorrata");
			PagoUnitsDB[i]		= r3.getDouble("pago");
			i++;
			}

	    s.close();

	    // Any exception in this block is printed, and the arrays and counts keep whatever state
	    // they had reached.
	    conTPResDB.commit();
	    conTPResDB.close();
	    }
	catch (Exception e)
	    {
	    System.out.println("Error al Leer TPResDB "+e);
	    e.printStackTrace();
	    }
	}
    //Pago por Empresa
	double[] sliceValue = new double[MySensi.numallowner];
	String file,OwnEste;
	double tot;
	int i = 0;

	// The explicit zeroing repeats Java's default array value, so the sums start from 0.
	for (i=0;i<MySensi.numallowner;i++) {sliceValue[i] = 0.0;}

	try // read data Base
	{
	    Connection conTPResDB =DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

	    Statement s=conTPResDB.createStatement();

	    //GGDFC_Empresa

	    ResultSet r=s.executeQuery(  "SELECT empresa,pago\t"+
					"FROM GGDFC_Empresa "+
					"  ORDER BY empresa");
	    // The ORDER BY only affects the order of the rows; each row's payment is matched to an
	    // owner by name.
	    OwnEste = "nada";
	    while(r.next())
	    {
	    OwnEste = r.getString("empresa");

	    for (i=0;i<MySensi.numallowner;i++)
			{
			// Rows whose owner is not in NomOwner add nothing. For example, rows (X,10), (X,5),
			// (Z,3) with owners {X,Y} give {15,0}.
			if (MySensi.NomOwner[i].equals(OwnEste)) sliceValue[i] += r.getDouble("pago"); 
			}
	    } 

	    s.close();

	    conTPResDB.commit();
	    conTPResDB.close();
	    }

	catch (Exception e)
	    {
	    System.out.println("Error al Leer Base de Datos "+e);
	    e.printStackTrace();
	    }

	// The report path is relative to the working directory. If the file cannot be opened, the
	// catch only calls closefile, and notepad and the chart still run.
	file = "./results/PagosEmpresa.dat";
	i = 0;

	try	{
		os = new FileOutputStream(file);
		myPPrintStream = new PrintStream(os);

		tot = 0.0;

		// Headings
		myPPrintStream.println("\t\t\t*******************");
		myPPrintStream.println(" \t\t\t Pagos por Empresa ");
		myPPrintStream.println(" \t\t\t*******************");
		myPPrintStream.println(" ");
		myPPrintStream.println("        Empresa          Pago Total [US$]");
		myPPrintStream.println("        -------          ----------------");
		myPPrintStream.println(" ");

		for (i=0;i<MySensi.numallowner;i++)
			{
		    myPPrintStream.println("        "+TPGGDFC.strformat(MySensi.NomOwner[i],15)+"        "+TPGGDFC.numformat(sliceValue[i],10,3));
			tot += sliceValue[i];
			}

		myPPrintStream.println("        -------          ----------------");
		// The TOTAL line shows the owner count and the sum of all owner payments.
		myPPrintStream.println("TOTAL   "+TPGGDFC.numformat(MySensi.numallowner,4)+"             "+TPGGDFC.numformat(tot,10,3));
		closefile();
		} 
	catch (Exception e)
		{
		closefile();
		}

	// Opens the report in notepad through Runtime.exec; if notepad cannot be started, the error is
	// only printed.
	Runtime r = Runtime.getRuntime();

	try	{r.exec("notepad " + file);}

	catch (Exception e) {System.out.println(e+": error al abrir notepad");}

	//PlotPantalla//
	String tituloq = " Pago (Retorno) por Empresa [US$] ";

	// Bar chart of the same per-owner totals, labelled by NomOwner.
	TPBarFrame MyTPBarFrame = new TPBarFrame(tituloq,MySensi.numallowner,MySensi.NomOwner,sliceValue);

	}

//////////////////////////////////////////////////////////////////////////
// keyPressed
// has to be this way because we have to implement KeyListener
////////////////////////////////////////////////////////////////////
@Override
public void keyPressed(KeyEvent event)
{
// Escape closes the frame the same way as the window close handler: hide, dispose, dispose
// MySensi.MyColorSpec while ignoring any exception, and clear MySensi's reference.
if(event.getKeyCode()==KeyEvent.VK_ESCAPE)
  {
  setVisible(false);
  dispose();
  try {
  MySensi.MyColorSpec.setVisible(false);
  MySensi.MyColorSpec.dispose();
  }
  catch(Exception e) {}
  MySensi.MyTPGGDFCVisualFrame=null;
   } // fin event
} // fin keyPressed

///////////////////////////////////////////////////////////////////////////
// keyReleased
// no necesario, pero si no lo escribo java se queja
///////////////////////////////////////////////////////////////////////////

@Override
public void keyReleased(KeyEvent event)
{
}

///////////////////////////////////////////////////////////////////////////
// keyTyped
// no necesario, pero si no lo escribo java se queja
///////////////////////////////////////////////////////////////////////////

@Override
public void keyTyped(KeyEvent event)
{
}

//////////////////////////////////////////////////////////////////////////
//actionPerformed
//////////////////////////////////////////////////////////////////////////

@Override
public void actionPerformed(ActionEvent ev)
    {
    // Dispatches on the action command string of the pressed button. Each command maps to one
    // section, and sources that are not Buttons are ignored.
    Object obj=ev.getSource();
    String label = ev.getActionCommand();
    if (obj instanceof Button)
    	{
    	if(label.equals("Exit"))
			{
			// Exit undoes the recoloring through restorecolor before disposing, then repaints the
			// schematic so the restored colors show.
			restorecolor();
            setVisible(false);
            dispose();
            try {
			MySensi.MyColorSpec.setVisible(false);
			MySensi.MyColorSpec.dispose();
		    }
			catch(Exception e) {}
            MySensi.MyTPGGDFCVisualFrame=null;
			DeepEdit.MySchematicPanel.repaint();
			}
		else if(label.equals("Show"))
			{
			// The painting methods only change component colors and widths, so the schematic panel
			// must be repainted afterwards for the change to appear.
			visualizationgen(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
			DeepEdit.MySchematicPanel.repaint();
			this.repaint();
			}
		else if(label.equals("Showline"))
			{
			visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
			DeepEdit.MySchematicPanel.repaint();
			this.repaint();
			}
		else if(label.equals("Showtrafo") && MyChoicetrafo.getSelectedItem()!= null)
			{
			// This branch is reached only when the trafo list has a selection; with an empty list
			// the command matches no branch and nothing happens.
			visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
			DeepEdit.MySchematicPanel.repaint();
			this.repaint();			
			}
		else if(label.equals("SelectBusbar"))
			{
			// Finds the first valid in-service Generator that is selected on the schematic and
			// selects its name in the list. If none is selected, the list is left unchanged.
			int ix;
    		for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++)
    		{
    			TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    			if (!TempComponent.getvalid()) continue;
    			if (!TempComponent.getinservice()) continue;
    			if (TempComponent instanceof Generator && TempComponent.isSelected())
    			{				
				MyChoicename.select(TempComponent.getName());
				break;
    				}
    		}

			}
		else if(label.equals("SelectLine"))
			{
			
			// Same search as SelectBusbar, for a selected in-service Line.
			int ix;
    		for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++)
    		{
    			TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    			if (!TempComponent.getvalid()) continue;
    			if (!TempComponent.getinservice()) continue;
    			if (TempComponent instanceof Line && TempComponent.isSelected())
    			{				
				MyChoiceline.select(TempComponent.getName());
				break;
    			}
    		}

			}
		else if(label.equals("SelectTrafo"))
			{
			int ix;
    		for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++)
    		{
    			TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    			if (!TempComponent.getvalid()) continue;
    			if (!TempComponent.getinservice()) continue;
    			if (TempComponent instanceof Trafo && TempComponent.isSelected())
    			{				
				MyChoicetrafo.select(TempComponent.getName());
				break;
    			}
    		}

			}
		else if(label.equals("MakeFileBus"))
			{

			// Writes the text report first, from the chosen data source, then builds a bar chart
			// that always queries GGDFC_Generador in the database.
			DoGenFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
			BuildGenBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
			}
		else if(label.equals("MakeFileLine"))
			{
			// DoLineFile also opens a bar chart of every busbar's share of the line.
			DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
			}
		else if(label.equals("MakeFileTrafo"))
			{
			// Needs a non-null selection because the transformer list may be empty.
			if (MyChoicetrafo.getSelectedItem()!= null)
				DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
			}
	
		else if(label.equals("SelectGenerator"))
			{
			Generator TempInj;
			int ix;
    		for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++)
    		{
    			TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    			if (!TempComponent.getvalid()) continue;
    			if (!TempComponent.getinservice()) continue;
    			if (TempComponent instanceof ndb_inj && TempComponent.isSelected())
    			{				
				// The selected injection is cast to Generator to read its owner.
				TempInj = (Generator)TempComponent;
				MyChoicesup.select(TempInj.getinv_owner());
				break;
    			}
    		}

			}
		else if(label.equals("Showsup"))
			{
			visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
			DeepEdit.MySchematicPanel.repaint();
			this.repaint();
			}
		else if(label.equals("MakeFileSup"))
			{
			DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
			}	
			
	
    	else if(label.equals("pick"))
			{
			// A new Vector is handed to the dialog each time, so any earlier group is replaced by
			// whatever the dialog puts into the new list. The size check runs once setVisible
			// returns.
			lista=new Vector();
			TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this,MySensi.ActSchematic,lista);
			MyTPUnitsSelectionDialog.setVisible(true);
			if (lista.size() == 0) System.out.println("WARNING: No generators were selected");
			}
		else if(label.equals("Paint Network"))
			{
			// Paint Network and the group Show Detail require at least one picked unit; otherwise
			// they only print a warning.
			if (lista.size() > 0)	
				{
				visualizationunits(lista);
				DeepEdit.MySchematicPanel.repaint();
				this.repaint();
				}
			else
				{
				System.out.println("WARNING: No generators were selected");
				}
			}	
		else if(label.equals("MakeFileGroup"))
			{
			if (lista.size() > 0)
				{
				// Group report and then a bar chart of each unit's summed payment.
				DoUnitsFile(lista); //unidades
				BuildUnitsBar(lista);
				}
			else
				{
				System.out.println("WARNING: No generators were selected");
				}
			}
		}
    }

/////////////////////////////////////////////////////////////////////////
/// Visualization
/// uso: actionPerformed
/// logica : extrae datos y dibuja
/////////////////////////////////////////////////////////////////////////
public void visualization(String nombre, String modelo)
{
// Paints the schematic for one busbar. Branch width and color follow sensi, the busbar named
// nombre is red, and under a generator criterion the generators connected (getcon2) to that bus
// are red; everything else is dark gray.
FileInputStream os1=null;
comp TempComponent;
Load TempLoad			= null;
Generator TempGenerator	= null;

int counterL = 0;
int counterT = 0;
int counterB = 0;

// Refills sensi from the chosen source before painting.
if (!VisFromDB) ReadSens(nombre, modelo); //Leer Prorrateos y Pagos de Programa
else ReadSensDB(nombre,modelo); //Leer Prorrateos y Pagos de DB

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_comp)
	{
       ndb_comp Tempndb =(ndb_comp) TempComponent;
	   // These color fields are assigned through the class name, so they are static and apply to
	   // every ndb_comp; the loop reassigns the same values on each pass.
	   ndb_comp.CaptionColor = Color.gray;
	   ndb_comp.TextColor1 = Color.gray;
	   ndb_comp.TextColor2 = Color.gray;
	   ndb_comp.TextColor3 = Color.gray;
	   ndb_comp.Color1 = Color.darkGray;
	   ndb_comp.Color2 = Color.darkGray;
	   ndb_comp.Color3 = Color.darkGray;
	   
		if (TempComponent instanceof Line) {
			// Width is (int)(share/10 + 1): a share of 35 gives lw 4, and zero gives 1. counterB
			// advances only on lines and transformers, which matches the NomBra order.
			Tempndb.lw = (int)((sensi[counterB]/10.0)+1.0);
			Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
			counterB++;
			counterL++;
			}

		else if (TempComponent instanceof Busbar && TempComponent.getName().equals(nombre)) {
			// Busbars other than nombre fall through to the final else and turn dark gray.
			Tempndb.setAlternatekv_Color(Color.red);
			}
		
		else if (TempComponent instanceof Trafo) {
			Tempndb.lw = (int)((sensi[counterB]/10.0)+1.0);
			Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
			counterT++;
			counterB++;
			}
		else if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
			// Under a generator criterion, a generator is red when its connection busbar is the
			// one being shown.
			TempGenerator = (Generator) TempComponent;
			if (TempGenerator.getcon2().equals(nombre))
			{
				Tempndb.setAlternatekv_Color(Color.red);
       				}
			else {
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.setAlternatekv_Color(Color.darkGray);
				}
			}
		else if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
			TempLoad = (Load) TempComponent;
			if (TempLoad.getcon2().equals(nombre))
			{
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

public void visualizationgen(String nombre, String modelo)
{
// Paints one generator's allocation: gsensi drives branch width and color, and both the busbar the
// generator connects to and the generator itself are red.
FileInputStream os1=null;
comp TempComponent;
Load TempLoad			= null;
Generator TempGenerator	= null;

int counterL = 0;
int counterT = 0;
int counterB = 0;

// gsensi must be loaded before the branch loop reads it.
if (!VisFromDB) ReadGenSens(nombre, modelo); //Leer Prorrateos y Pagos de Programa
else ReadGenSensDB(nombre,modelo); //Leer Prorrateos y Pagos de DB

// The first pass finds the busbar of the generator named nombre, stopping at the first match. If
// no generator matches, nombreb stays "na".
String nombreb = "na";

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof Generator) {
		TempGenerator = (Generator) TempComponent;
		if (TempGenerator.getName().equals(nombre)) {
			nombreb = TempGenerator.getcon2();
			break;
			} 
   	}
}

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_comp)
	{
       ndb_comp Tempndb =(ndb_comp) TempComponent;
	   ndb_comp.CaptionColor = Color.gray;
	   ndb_comp.TextColor1 = Color.gray;
	   ndb_comp.TextColor2 = Color.gray;
	   ndb_comp.TextColor3 = Color.gray;
	   ndb_comp.Color1 = Color.darkGray;
	   ndb_comp.Color2 = Color.darkGray;
	   ndb_comp.Color3 = Color.darkGray;
	   
		if (TempComponent instanceof Line) {
			// Same width and color rule as the busbar view, using gsensi.
			Tempndb.lw = (int)((gsensi[counterB]/10.0)+1.0);
			Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
			counterB++;
			counterL++;
			}

		else if (TempComponent instanceof Busbar && TempComponent.getName().equals(nombreb)) {
			Tempndb.setAlternatekv_Color(Color.red);
			}
		
		else if (TempComponent instanceof Trafo) {
			Tempndb.lw = (int)((gsensi[counterB]/10.0)+1.0);
			Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
			counterT++;
			counterB++;
			}
		else if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
			TempGenerator = (Generator) TempComponent;
			// The generator itself is matched by name, not by busbar, so other generators on the
			// same bus stay dark gray.
			if (TempGenerator.getName().equals(nombre))
			{
				Tempndb.setAlternatekv_Color(Color.red);
       				}
			else {
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.setAlternatekv_Color(Color.darkGray);
				}
			}
		else if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
			TempLoad = (Load) TempComponent;
			if (TempLoad.getcon2().equals(nombre))
			{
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

public void visualizationline(String nombre, String modelo)
{
// Shows which busbars pay for line nombre. Every component is reset to dark gray and width 1; then
// each busbar, and each generator through its busbar, is colored by the share that busbar pays,
// and the line itself is drawn at width 5.
comp TempComponent;
Line BTempLine			= null;
Load TempLoad			= null;
Generator TempGenerator	= null;

// acum sums the busbar shares; if it stays 0, no busbar pays the line.
double acum = 0.0;
double anteil = 0.0;

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_comp)
	{
       ndb_comp Tempndb =(ndb_comp) TempComponent;
	   ndb_comp.CaptionColor = Color.gray;
	   ndb_comp.TextColor1 = Color.gray;
	   ndb_comp.TextColor2 = Color.gray;
	   ndb_comp.TextColor3 = Color.gray;
	   ndb_comp.Color1 = Color.darkGray;
	   ndb_comp.Color2 = Color.darkGray;
	   ndb_comp.Color3 = Color.darkGray;
	   
		Tempndb.setAlternatekv_Color(Color.darkGray);
		Tempndb.setAlternatekv_Color(Color.darkGray);
		// The width reset matters because earlier views leave branch widths set by their shares.
		Tempndb.lw = 1;
		
		// Remembers the line to highlight; nombre must name a valid in-service line, because
		// BTempLine is used after the loops.
		if (TempComponent instanceof Line && TempComponent.getName().equals(nombre))
			BTempLine = (Line) TempComponent;
	}

}

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_comp)
	{
       ndb_comp Tempndb =(ndb_comp) TempComponent;

		if (TempComponent instanceof Busbar)
		{
			// The three-argument visualization rereads sensi for this busbar and returns its entry
			// for branch nombre. Each busbar therefore costs a full Read* call, and sensi is left
			// holding the last busbar's data.
			anteil = visualization(nombre,TempComponent.getName(),modelo);
			acum = acum+anteil;
			Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")))
		{
			TempGenerator = (Generator) TempComponent;
			// Generators take the share of the busbar they connect to. They are not added to acum,
			// so only busbar shares count toward the payment test.
			anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
			Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")))
		{
			TempLoad = (Load) TempComponent;
			anteil = visualization(nombre,TempLoad.getcon2(),modelo);
			Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
	}
}

if (acum == 0.0) System.out.println("WARNING: Line "+nombre+" is not paid.");

// The line is drawn thick: red when some busbar pays it, dark gray otherwise.
BTempLine.lw = 5;
if (acum == 0.0) BTempLine.setAlternatekv_Color(Color.darkGray);
else BTempLine.setAlternatekv_Color(Color.red);

}

public void visualizationtrafo(String nombre, String modelo)
{
// Same procedure as visualizationline, applied to the transformer named nombre; nombre must name a
// valid in-service transformer.
comp TempComponent;
Trafo BTempTrafo		= null;
Load TempLoad			= null;
Generator TempGenerator	= null;

double acum = 0.0;
double anteil = 0.0;

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_comp)
	{
       ndb_comp Tempndb =(ndb_comp) TempComponent;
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
		
		if (TempComponent instanceof Trafo && TempComponent.getName().equals(nombre))
			BTempTrafo = (Trafo) TempComponent;
	}

}

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_comp)
	{
       ndb_comp Tempndb =(ndb_comp) TempComponent;

		if (TempComponent instanceof Busbar)
		{
			// The share of this busbar in transformer nombre; the sum decides the final color of
			// the transformer.
			anteil = visualization(nombre,TempComponent.getName(),modelo);
			acum = acum+anteil;
			Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if (TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)")))
		{
			TempGenerator = (Generator) TempComponent;
			anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
			Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
		if (TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)")))
		{
			TempLoad = (Load) TempComponent;
			anteil = visualization(nombre,TempLoad.getcon2(),modelo);
			Tempndb.setAlternatekv_Color(floatToColor(anteil));
		}
	}
}

if (acum == 0.0) System.out.println("WARNING: Trafo "+nombre+" is not paid.");

// The transformer is drawn thick: red when paid, dark gray when no busbar share was found.
BTempTrafo.lw = 5;
if (acum == 0.0) BTempTrafo.setAlternatekv_Color(Color.darkGray);
else BTempTrafo.setAlternatekv_Color(Color.red);

}

/////////////////////////////////////////////////////////////////////////
/// Visualization
/// logica : prorrateo de la barra nombre sobre la rama nombran
/////////////////////////////////////////////////////////////////////////
public double visualization(String nombran, String nombre, String modelo)
{
// Returns the prorrata that busbar nombre pays for branch nombran. It reloads sensi for the bus
// and walks lines and transformers in NomBra order until the name matches. For example, with
// branches {A, T, B} and nombran B, it returns sensi[2].
FileInputStream os1	 = null;
int counterL = 0;
int counterT = 0;
int counterB = 0;
comp TempComponent 	 = null;
ndb_comp Tempndb 	 = null;

if (!VisFromDB) ReadSens(nombre, modelo); //Leer Prorrateos y Pagos de Programa
else ReadSensDB(nombre,modelo); //Leer Prorrateos y Pagos de Bases de Datos

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
{
    TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_comp)
	{
       Tempndb =(ndb_comp) TempComponent;
		if (TempComponent instanceof Line) {
			if (TempComponent.getName().equals(nombran)) return sensi[counterB];
			counterL++;
			counterB++;
			}
		if (TempComponent instanceof Trafo) {
			if (TempComponent.getName().equals(nombran)) return sensi[counterB];
			counterT++;
			counterB++;
			}
	}
}

// When no branch has that name, it prints a notice and reports a zero share.
System.out.println("Not found: "+nombre+", "+nombran);
return 0.0;
}

public void visualizationowner(String owner, String modelo)
{
// Loads osensi for the owner first, because the branch painting below reads it.
if (!VisFromDB) ReadOwnerSens(owner, modelo); //Leer Prorrateos y Pagos de Programa
else ReadOwnerSensDB(owner, modelo); //Leer Prorrateos y Pagos de Bases de Datos

FileInputStream os1		 = null;
int counterL			 = 0;
int counterT			 = 0;
int counterB			 = 0;
int counterG			 = 0;
int i					 = 0;
int j					 = 0;
int k					 = 0;
int h					 = 0;
double AcumLine			 = 0.0;
double AcumTrafo		 = 0.0;
// Per-injection arrays indexed by the order of valid in-service ndb_inj components. Slots for
// other owners hold the string "false" and 0. These locals shadow the NomGen field.
boolean[] OwnGen						= new boolean[MySensi.numallgen];
String[] NomGen							= new String[MySensi.numallgen];
String[] BusGen							= new String[MySensi.numallgen];
double[] Gen							= new double[MySensi.numallgen];
Generator TempGenerator					= null;
Load TempLoad							= null;
Line TempLine							= null;
Trafo TempTrafo							= null;
Busbar TempBusbar						= null;
comp TempComponent;

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
	{
 	TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	if (TempComponent instanceof ndb_inj)
	{
		TempGenerator = (Generator) TempComponent;
		// Injections are matched to the owner by exact inv_owner string.
		if (TempGenerator.getinv_owner().equals(owner))
			{
			OwnGen[counterG] = true;
			BusGen[counterG] = TempGenerator.getcon2();
			NomGen[counterG] = TempGenerator.getName();
			Gen[counterG] = TempGenerator.getp();
			}
		else
			{
			OwnGen[counterG] = false;
			BusGen[counterG] = "false";
			NomGen[counterG] = "false";
			Gen[counterG] = 0.0;
			}
		counterG++;
	}
}

// pintar red

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
        TempComponent =(comp)MySensi.ActSchematic.Components.elementAt(ix);
        if (!TempComponent.getvalid()) continue;
        if (!TempComponent.getinservice()) continue;
		if (TempComponent instanceof ndb_comp)
			{
	       ndb_comp Tempndb =(ndb_comp) TempComponent;
		   ndb_comp.CaptionColor = Color.gray;
		   ndb_comp.TextColor1 = Color.gray;
		   ndb_comp.TextColor2 = Color.gray;
		   ndb_comp.TextColor3 = Color.gray;
		   ndb_comp.Color1 = Color.darkGray;
		   ndb_comp.Color2 = Color.darkGray;
		   ndb_comp.Color3 = Color.darkGray;

		   // AcumLine is reset and then set to this branch's own osensi entry, so a line's width
		   // and color reflect only the owner's share of that line.
		   if (TempComponent instanceof Line) {
		   		TempLine = (Line) TempComponent;
		   		AcumLine = 0.0;
				AcumLine = AcumLine+osensi[counterB];
		   		Tempndb.lw = (int)((AcumLine/10.0)+1.0);
		        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
				counterB++;
				counterL++;
				}
		   else if (TempComponent instanceof Busbar)
		   		{
		   		TempBusbar = (Busbar) TempComponent;
		   		int auxi = 0;
		   		// A busbar is red when at least one of the owner's injections connects to it;
		   		// slots for other owners hold "false" as their bus name.
		   		for (i=0;i<MySensi.numallgen;i++)
		   			if (TempBusbar.getName().equals(BusGen[i])) auxi++;
		   		if (auxi > 0) 
		   			{
		   			Tempndb.setAlternatekv_Color(Color.red);
		   			} 
		   		else	{
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
		   else if (TempComponent instanceof Trafo)
		   		{
		    	TempTrafo = (Trafo) TempComponent;
		    	AcumTrafo = 0.0;
				AcumTrafo = AcumTrafo + osensi[counterB];
		   		Tempndb.lw = (int)((AcumTrafo/10.0)+1.0);
		        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
				counterT++;
				counterB++;
				}
		else if (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))
				{
				// Under a generator criterion, generators are dark gray unless their name appears
				// among the owner's injections; other components turn dark gray.
				if (TempComponent instanceof Generator)
					{
		   			TempGenerator = (Generator) TempComponent;
		   			Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
		   			int auxii = 0;
		   			for (i=0;i<MySensi.numallgen;i++)
		   				if (NomGen[i].equals(TempGenerator.getName())) auxii++;
					if (auxii > 0) Tempndb.setAlternatekv_Color(Color.red);
				}
				else
					{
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

public void visualizationunits(Vector lis)
{
// Loads usensi for the picked units before painting.
if (!VisFromDB) ReadUnitsSens(lis); //Leer Prorrateos y Pagos de Programa
else ReadUnitsSensDB(lis); //Leer Prorrateos y Pagos de Bases de datos
FileInputStream os1		= null;

int counterL			= 0;
int counterT			= 0;
int counterB			= 0;
int counterG			= 0;
int i					= 0;
int j					= 0;
int k					= 0;
int h					= 0;
double AcumLine			= 0.0;
double AcumTrafo		= 0.0;
boolean[] LisGen		= new boolean[MySensi.numallgen];
String[] NomGen			= new String[MySensi.numallgen];
String[] BusGen			= new String[MySensi.numallgen];
double[] Gen			= new double[MySensi.numallgen];

Generator TempGenerator	= null;
Load TempLoad	= null;
Line TempLine	= null;
Trafo TempTrafo	= null;
Busbar TempBusbar	= null;
comp TempComponent;

String auxs = "na";

// Every slot starts as a non-matching default, so generators outside the group never paint their
// bus or themselves red.
for (i=0;i<MySensi.numallgen;i++)
	{
	LisGen[i] = false;
	BusGen[i] = "false";
	NomGen[i] = "false";
	Gen[i] = 0.0;
	}

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
	{
 	TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
    if (!TempComponent.getvalid()) continue;
    if (!TempComponent.getinservice()) continue;
	// Unlike the owner view, this indexes by valid in-service Generator. A generator matches when
	// its name equals any unit in lis, and each match is printed to the console.
	if (TempComponent instanceof Generator)
		{
		TempGenerator = (Generator) TempComponent;
		for (i=0;i<lis.size();i++)
			{
			auxs = ((Generator)lis.elementAt(i)).getName();
			if (TempGenerator.getName().equals(auxs))
				{
				System.out.println(" encontr\u00f3 : "+auxs);
				LisGen[counterG] = true;
				BusGen[counterG] = TempGenerator.getcon2();
				NomGen[counterG] = TempGenerator.getName();
				Gen[counterG] = TempGenerator.getp();
				}
			}
		counterG++;
		}
	}

// pintar red

for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
        TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
        if (!TempComponent.getvalid()) continue;
        if (!TempComponent.getinservice()) continue;
		if (TempComponent instanceof ndb_comp)
			{
	       ndb_comp Tempndb =(ndb_comp) TempComponent;
		   ndb_comp.CaptionColor = Color.gray;
		   ndb_comp.TextColor1 = Color.gray;
		   ndb_comp.TextColor2 = Color.gray;
		   ndb_comp.TextColor3 = Color.gray;
		   ndb_comp.Color1 = Color.darkGray;
		   ndb_comp.Color2 = Color.darkGray;
		   ndb_comp.Color3 = Color.darkGray;

		   if (TempComponent instanceof Line) {
		   		TempLine = (Line) TempComponent;
		   		AcumLine = 0.0;
				// Branch width and color follow the group's summed prorrata. For example, two
				// units paying 20 and 15 percent of a line give 35, which means width 4 and
				// yellow.
				AcumLine = AcumLine+usensi[counterB];
		   		Tempndb.lw = (int)((AcumLine/10.0)+1.0);
		        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
				counterB++;
				counterL++;
				}
		   else if (TempComponent instanceof Busbar)
		   		{
		   		TempBusbar = (Busbar) TempComponent;
		   		int auxi = 0;
		   		for (i=0;i<MySensi.numallgen;i++)
		   			if (TempBusbar.getName().equals(BusGen[i])) auxi++;
		   		if (auxi > 0) 
		   			{
		   			Tempndb.setAlternatekv_Color(Color.red);
		   			} 
		   		else	{
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
		   else if (TempComponent instanceof Trafo)
		   		{
		    	TempTrafo = (Trafo) TempComponent;
		    	AcumTrafo = 0.0;
				AcumTrafo = AcumTrafo + usensi[counterB];
		   		Tempndb.lw = (int)((AcumTrafo/10.0)+1.0);
		        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
				counterT++;
				counterB++;
				}	   			
		   else if (TempComponent instanceof Generator)
				{
		   		// Generators are painted regardless of criterion: red when they are in the group,
		   		// dark gray otherwise.
		   		TempGenerator = (Generator) TempComponent;
		   		Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.setAlternatekv_Color(Color.darkGray);
		   		int auxii = 0;
		   		for (i=0;i<MySensi.numallgen;i++)
		   			if (NomGen[i].equals(TempGenerator.getName())) auxii++;
				if (auxii > 0) Tempndb.setAlternatekv_Color(Color.red);
				}
			else {
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.setAlternatekv_Color(Color.darkGray);
				}
			}
		}


}

private void restorecolor()
{
// Delegates to the schematic's restoreColor to undo the painting done by the visualization
// methods.
DeepEdit.MySchematic.restoreColor();
}

/////////////////////////////////////////////////////////////////////////
/// ReadGenSensDB
/// uso: visualization
/// logica : extrae datos gsensi
/////////////////////////////////////////////////////////////////////////
public void ReadGenSensDB(String gen,String criteria)
{
	// Fills gsensi and gsensi2 from the GGDFC_Generador rows whose generador equals gen, placing
	// each row at the NomBra index of its rama.
	int nb	= MySensi.numallbran;
	int nl	= MySensi.numalllin;
	int nt	= MySensi.numalltrafo;
	int nn	= MySensi.numallnod;

	int i = 0;
	int j = 0;
	int k = 0;

	// New arrays are created on each call, so branches without a matching row read as zero.
	gsensi 		= new double[nb];
	gsensi2 	= new double[nb];

	for (i=0;i<nb;i++)
		{
		gsensi[i] = 0.0;
		gsensi2[i] = 0.0;
        }

// Only the exact string "GGDF (Generators)" fills the arrays; any other criterion leaves them at
// zero.
if (criteria.equals("GGDF (Generators)"))
	{
	for (k=0;k<dimDB3;k++)
			{
			// Rows for other units are skipped. A matching row goes to the first NomBra entry with
			// that name, so a later row for the same branch overwrites an earlier one.
			if (gen.equals(UnitsDB[k]))
				{
				for (i=0;i<nb;i++)
					{
					if (URamasDB[k].equals(NomBra[i]))
						{
						gsensi[i] = PUnitsDB[k];
						gsensi2[i] = PagoUnitsDB[k];
						break;
						}
					}
				}
			}
		}
}

/////////////////////////////////////////////////////////////////////////
/// ReadGenSens
/// uso: visualization
/// logica : extrae datos gsensi
/////////////////////////////////////////////////////////////////////////
public void ReadGenSens(String gen,String criteria)
{
	int nb	= MySensi.numallbran;
	int nl	= MySensi.numalllin;
	int nt	= MySensi.numalltrafo;
	int nn	= MySensi.numallnod;

	int i = 0;
	int j = 0;

	gsensi 		= new double[nb];
	gsensi2 	= new double[nb];

	for (i=0;i<nb;i++)
		{
		gsensi[i] = 0.0;
		gsensi2[i] = 0.0;
        }

	// Column of this generator in MySensi's unit matrices, looked up by name in MySensi.NomGen.
	int esteGen = -1;

	for (i = 0; i < MySensi.numallgen; i++) {
		if (MySensi.NomGen[i].equals(gen)) {
			esteGen = i;
			break;
			}
		}

	// An unknown name falls back to column 0 after printing a message, so the first generator's
	// data is shown instead.
	if (esteGen == -1) {System.out.println("Generator not Founded");esteGen = 0;}

	if (criteria.equals("GGDF (Generators)"))
		{
		for (i=0;i<nb;i++)
			{
			// PUnits and PagoUnits are indexed [branch][generator].
			gsensi[i] = MySensi.PUnits[i][esteGen];
			gsensi2[i] = MySensi.PagoUnits[i][esteGen];
        		}
		}
}

/////////////////////////////////////////////////////////////////////////
/// ReadSensDB
/// uso: visualization
/// logica : extrae datos sensi
/////////////////////////////////////////////////////////////////////////
public void ReadSensDB(String barra, String criteria)
{
	int nb	= MySensi.numallbran;
	int nl	= MySensi.numalllin;
	int nt	= MySensi.numalltrafo;
	int nn	= MySensi.numallnod;
	
	int i = 0;
	int j = 0;
	int k = 0;

	sensi 		= new double[nb];
	sensi2 		= new double[nb];

	for (i=0;i<nb;i++)
		{
		sensi[i] = 0.0;
		sensi2[i] = 0.0;
        }

	int jnumbus = MySensi.numbusALL(barra);

if (criteria.equals("GGDF (Generators)"))
	{
	// Each GGDFC_Barra row for this busbar is placed at the NomBra index of its rama; a later row
	// for the same branch replaces an earlier one.
	for (k=0;k<dimDB1;k++)
			{
			if (barra.equals(BarrasDB[k]))
				{
				for (i=0;i<nb;i++)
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

/////////////////////////////////////////////////////////////////////////
/// ReadSens
/// uso: visualization
/// logica : extrae datos sensi
/////////////////////////////////////////////////////////////////////////
public void ReadSens(String barra, String criteria)
{
	int nb	= MySensi.numallbran;
	int nl	= MySensi.numalllin;
	int nt	= MySensi.numalltrafo;
	int nn	= MySensi.numallnod;

	int i = 0;
	int j = 0;

	sensi 		= new double[nb];
	sensi2 		= new double[nb];

	for (i=0;i<nb;i++)
		{
		sensi[i] = 0.0;
		sensi2[i] = 0.0;
        }

	// Column of the busbar in MySensi's matrices, as returned by numbusALL.
	int jnumbus = MySensi.numbusALL(barra);

	if (criteria.equals("GGDF (Generators)"))
		{
		for (i=0;i<nb;i++)
			{
			// Prorrateo and PagoBarra are indexed [branch][bus].
			sensi[i] = MySensi.Prorrateo[i][jnumbus];
			sensi2[i] = MySensi.PagoBarra[i][jnumbus];
        		}
		}
}

/////////////////////////////////////////////////////////////////////////
/// ReadUnitsSens
/// uso: visualization
/// logica : extrae Prorrateos,Pagos Units
/// Notas  : Seleccionados
/////////////////////////////////////////////////////////////////////////
public void ReadUnitsSens(Vector lis)
{
int nb	= MySensi.numallbran;
int nl	= MySensi.numalllin;
int nt	= MySensi.numalltrafo;
int no = MySensi.numallowner;

int i = 0;
int j = 0;
int k = 0;
String as = "na";

// Per-branch sums over the selected generators: for each branch and each unit in lis, that unit's
// PUnits and PagoUnits entries are added. For example, units with 20 and 15 on branch 0 give
// usensi[0] = 35. A unit listed twice is counted twice, and a name not in MySensi.NomGen adds
// nothing.
usensi = new double[nb];
usensi2 = new double[nb];

for (i=0;i<nb;i++)
	{
	usensi[i] = 0.0;
	usensi2[i] = 0.0;
	}

for (i=0;i<nb;i++)
	{
	for (j=0;j<lis.size();j++)
		{
		as = ((Generator)lis.elementAt(j)).getName();
		for (k=0;k<MySensi.numallgen;k++)
			{
			// Stops at the first matching name, so each listed unit contributes at most one column
			// per branch.
			if (MySensi.NomGen[k].equals(as))
				{
				usensi[i] = usensi[i] + MySensi.PUnits[i][k];
				usensi2[i] = usensi2[i] + MySensi.PagoUnits[i][k];
				break;
				}
			}
		}
	}
}

/////////////////////////////////////////////////////////////////////////
/// ReadUnitsSensDB
/// uso: visualization
/// logica : extrae Prorrateos,Pagos Units
/// Notas  : Seleccionados
/////////////////////////////////////////////////////////////////////////
public void ReadUnitsSensDB(Vector lis)
{
	int nb	= MySensi.numallbran;
	int nl	= MySensi.numalllin;
	int nt	= MySensi.numalltrafo;
	int no = MySensi.numallowner;

	int i = 0;
	int j = 0;
	int k = 0;
	String as = "na";

	// Fresh zeroed arrays, so the sums below start from nothing on every call.
	usensi = new double[nb];
	usensi2 = new double[nb];

	for (i=0;i<nb;i++)
		{
		usensi[i] = 0.0;
		usensi2[i] = 0.0;
		}

	// For each unit and branch, the first GGDFC_Generador row that matches both the branch name in
	// MySensi.NomBra and the unit name is added. This path uses MySensi's branch names, not the
	// NomBra built by this frame.
	for (j=0;j<lis.size();j++)
		{
		as = ((Generator)lis.elementAt(j)).getName();
		for (i=0;i<nb;i++)
			{
			for (k=0;k<dimDB3;k++)
				{
				if (URamasDB[k].equals(MySensi.NomBra[i]) && UnitsDB[k].equals(as))
					{
					usensi[i] = usensi[i] + PUnitsDB[k];
					usensi2[i] = usensi2[i] + PagoUnitsDB[k];
					break;
					}
				}
			}
		}
}

/////////////////////////////////////////////////////////////////////////
/// ReadOwnerSens
/// uso: visualizationowner
/// logica : extrae datos osensi
/////////////////////////////////////////////////////////////////////////
public void ReadOwnerSens(String owner, String criteria)
{
int nb = MySensi.numallbran;
int nl = MySensi.numalllin;
int nt = MySensi.numalltrafo;
int no = MySensi.numallowner;

int i = 0;
int j = 0;

osensi = new double[nb];
osensi2= new double[nb];

for (i=0;i<nb;i++) {
	osensi[i] = 0.0;
	osensi2[i] = 0.0;
	}

// Owner column in MySensi's owner matrices. The loop does not stop early, so the last matching
// name wins; -1 means none matched.
int jowner = -1;

// encontrar el Owner
for (i=0;i<no;i++)
	{
	if (MySensi.NomOwner[i].equals(owner)) jowner = i;
	}

if (jowner == -1) System.out.println(" Serious Problems... You should call your provider");

// Calcular los datos
if (criteria.equals("GGDF (Generators)"))
	{
	for (i=0;i<nb;i++)
		{
		// OProrrateo and PagoOwner are indexed [branch][owner].
		osensi[i] = MySensi.OProrrateo[i][jowner];
		osensi2[i] = MySensi.PagoOwner[i][jowner];
		}
	}
}

/////////////////////////////////////////////////////////////////////////
/// ReadOwnerSensDB
/// uso: visualizationowner
/// logica : extrae datos osensi
/////////////////////////////////////////////////////////////////////////
public void ReadOwnerSensDB(String owner, String criteria)
{
	int nb	= MySensi.numallbran;
	int nl	= MySensi.numalllin;
	int nt	= MySensi.numalltrafo;
	int no = MySensi.numallowner;

	int i = 0;
	int j = 0;
	int k = 0;

	osensi 		= new double[nb];
	osensi2 	= new double[nb];

	for (i=0;i<nb;i++)
		{
		osensi[i] = 0.0;
		osensi2[i] = 0.0;
        }

	if (criteria.equals("GGDF (Generators)"))
		{
		// Each GGDFC_Empresa row for this owner is placed at the NomBra index of its rama.
		for (k=0;k<dimDB2;k++)
			{
			if (owner.equals(EmpresasDB[k]))
				{
				for (i=0;i<nb;i++)
					{
					if (ERamasDB[k].equals(NomBra[i]))
						{
						osensi[i] = EProrratasDB[k];
						osensi2[i] = EPagoDB[k];
						break;
						}
					}
				}
			}
		}
}

/////////////////////////////////////////////////////////////////////////
/// DoBusFile
/// logica : Todo File de Barras
/////////////////////////////////////////////////////////////////////////
public void DoBusFile(String barra, String metodo)
{
// Writes ./results/Bus<metodo>.dat, listing each branch with a nonzero prorrata for the busbar,
// then opens it in notepad. Any exception while writing only closes the file.
String file = "./results/Bus"+metodo+".dat";
int i = 0;

	try
		{
		os = new FileOutputStream(file);
		myPPrintStream = new PrintStream(os);

		// The file is opened before the data is read, so a read failure leaves an empty or partial
		// file behind.
		if (!VisFromDB) ReadSens(barra,metodo); //Lectura de Prorrateos de Barra
        	else ReadSensDB(barra,metodo); //Leer Prorrateos y Pagos de Bases de Datos

		// Headings
		myPPrintStream.println("\t\t\t********************************");
		myPPrintStream.println(" \t\t\t Prorrateos Barra : "+barra);
		myPPrintStream.println(" \t\t\t M\u00e9todo           : "+metodo);
		myPPrintStream.println(" \t\t\t********************************");
		myPPrintStream.println(" ");
		myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
		myPPrintStream.println("        -------------          -------------          ----------");
		myPPrintStream.println(" ");

		for (i=0;i<MySensi.numallbran;i++)
			{
			// Branches with a share of exactly zero are omitted from the listing.
			if (sensi[i] != 0.0)
		    	myPPrintStream.println("        "+TPGGDFC.strformat(NomBra[i],15)+"        "+TPGGDFC.numformat(sensi[i],10,3)+"        "+sensi2[i]);
			}
		closefile();
		} 
	catch (Exception e) { closefile(); }

	Runtime r = Runtime.getRuntime();

	try	{r.exec("notepad " + file);}
    catch (Exception e) { System.out.println (e + ": error al abrir notepad"); }
}

/////////////////////////////////////////////////////////////////////////
/// DoGenFile
/// uso: actionPerformed
/// logica : Todo File de Generador
/////////////////////////////////////////////////////////////////////////
public void DoGenFile(String gen, String metodo)
{
// Same layout as DoBusFile, built from gsensi and gsensi2 for one generator and written to
// ./results/Generator<metodo>.dat.
String file = "./results/Generator"+metodo+".dat";
int i = 0;

	try
		{
		os = new FileOutputStream(file);
		myPPrintStream = new PrintStream(os);

		if (!VisFromDB) ReadGenSens(gen,metodo); //Lectura de Prorrateos de Generador
        	else ReadGenSensDB(gen,metodo); //Leer Prorrateos y Pagos de Bases de Datos

		// Headings
		myPPrintStream.println("\t\t\t********************************");
		myPPrintStream.println(" \t\t\t Prorrateos Generador : "+gen);
		myPPrintStream.println(" \t\t\t M\u00e9todo               : "+metodo);
		myPPrintStream.println(" \t\t\t********************************");
		myPPrintStream.println(" ");
		myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
		myPPrintStream.println("        -------------          -------------          ----------");
		myPPrintStream.println(" ");

		for (i=0;i<MySensi.numallbran;i++)
			{
			if (gsensi[i] != 0.0)
		    	myPPrintStream.println("        "+TPGGDFC.strformat(NomBra[i],15)+"        "+TPGGDFC.numformat(gsensi[i],10,3)+"        "+gsensi2[i]);
			}
		closefile();
		} 
	catch (Exception e) { closefile(); }

	Runtime r = Runtime.getRuntime();

	try	{r.exec("notepad " + file);}
    catch (Exception e) { System.out.println (e + ": error al abrir notepad"); }
}

/////////////////////////////////////////////////////////////////////////
/// DoLineFile
/// uso: actionPerformed
/// logica : Todo File de Linea
/////////////////////////////////////////////////////////////////////////
public void DoLineFile(String linea, String metodo)
{
// Writes ./results/Line<metodo>.dat with the line's AVNR+COyM from MySensi, the total paid for it
// summed over every busbar, and each busbar's nonzero share and payment. It also opens a bar chart
// of all busbar shares.
String file = "./results/Line"+metodo+".dat";
int i = 0;

	try
		{
		os = new FileOutputStream(file);
		myPPrintStream = new PrintStream(os);

	int actual = -1;
	int cuenta = 0;
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
       	comp TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (!TempComponent.getvalid()) continue;
	    if (!TempComponent.getinservice()) continue;
		if (TempComponent instanceof Line || TempComponent instanceof Trafo)
			{
			// actual is the position among in-service Lines and Trafos, the branch order of
			// NomBra. It is used to index sensi, sensi2 and AVNR_COyM.
			if (TempComponent instanceof Line && TempComponent.getName().equals(linea)) actual = cuenta;
			cuenta++;
			}
		}

	// auxAVNR adds the payment each busbar makes for this branch, reloading sensi2 per busbar. For
	// example, three busbars paying 100, 50 and 0 give 150, printed next to the nominal AVNR+COyM.
	double auxAVNR = 0.0;
	for (i=0;i<MySensi.numallnod;i++)
		{
		if (!VisFromDB) ReadSens(NomNod[i],metodo); //Lectura de Prorrateos de Barra
        	else ReadSensDB(NomNod[i],metodo); //Leer Prorrateos y Pagos de Bases de Datos
		auxAVNR = auxAVNR + sensi2[actual];
		}

	String[]	barName1	= new String[MySensi.numallnod];
	double[]	barValue1	= new double[MySensi.numallnod];

		// Headings
		myPPrintStream.println("\t*************************************************************");
		myPPrintStream.println("\t Prorrateos L\u00ednea                : "+linea);
		myPPrintStream.println("\t M\u00e9todo                          : "+metodo);
		myPPrintStream.println("\t AVNR+COyM             [US$/a\u00f1o] : "+TPGGDFC.numformat(MySensi.AVNR_COyM[actual],15,7));
		myPPrintStream.println("\t AVNR+COyM considerado [US$]     : "+TPGGDFC.numformat(auxAVNR,15,7));
		myPPrintStream.println("\t*************************************************************");
		myPPrintStream.println(" ");
		myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
		myPPrintStream.println("        ------------\t\t-------------\t\t----------");
		myPPrintStream.println(" ");

		// The second pass reloads each busbar again to print its row and fill the chart arrays;
		// busbars with a zero share still get a chart entry of 0.
		for (i=0;i<MySensi.numallnod;i++)
			{
			if (!VisFromDB) ReadSens(NomNod[i],metodo); //Lectura de Prorrateos de Barra
        	else ReadSensDB(NomNod[i],metodo); //Leer Prorrateos y Pagos de Bases de Datos

			if (sensi[actual] != 0.0)
			    myPPrintStream.println("        "+TPGGDFC.strformat(NomNod[i],15)+"        "+TPGGDFC.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);

			barName1[i]  = NomNod[i];
			barValue1[i] = sensi[actual]; 
			}
		// The file is closed before the chart is created; the catch also closes it on any failure.
		closefile();
		String titulo1 = "L\u00ednea "+linea+" es pagada por";
		TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,MySensi.numallnod,barName1,barValue1);
		MyTPBarFrame1.setVisible(true);
		} 
	catch (Exception e)	{closefile();}

	// notepad is launched even if writing failed, and then shows whatever the file holds.
	Runtime r = Runtime.getRuntime();

	try	{r.exec("notepad " + file);}
    catch (Exception e) {System.out.println (e + ": error al abrir notepad");}
}

/////////////////////////////////////////////////////////////////////////
/// DoTrafoFile
/// uso: actionPerformed
/// logica : Todo File de Trafo
/////////////////////////////////////////////////////////////////////////
public void DoTrafoFile(String trafo, String metodo)
{
String file = "./results/Trafo"+metodo+".dat";
int i = 0;

	try
		{
		os = new FileOutputStream(file);
		myPPrintStream = new PrintStream(os);

	// actual is the position of the transformer named trafo among the valid in-service ndb_branch
	// components. It is then used to index sensi, sensi2 and AVNR_COyM.
	int actual = -1;
	int cuenta = 0;
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
       	comp TempComponent =(comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (!TempComponent.getvalid()) continue;
	    if (!TempComponent.getinservice()) continue;
		if (TempComponent instanceof ndb_branch)
			{
			if (TempComponent.getName().equals(trafo)) actual = cuenta;
			cuenta++;
			}
		}

	// Total actually allocated to the transformer, summed over all busbars as in DoLineFile.
	double auxAVNR = 0.0;
	for (i=0;i<MySensi.numallnod;i++)
		{
		if (!VisFromDB) ReadSens(NomNod[i],metodo); //Lectura de Prorrateos de Barra
        	else ReadSensDB(NomNod[i],metodo); //Leer Prorrateos y Pagos de Bases de Datos
		auxAVNR = auxAVNR + sensi2[actual];
		}

	String[]	barName1	= new String[MySensi.numallnod];
	double[]	barValue1	= new double[MySensi.numallnod];

		// Headings
		myPPrintStream.println("\t*************************************************************");
		myPPrintStream.println(" \t Prorrateos Trafo                : "+trafo);
		myPPrintStream.println(" \t M\u00e9todo                          : "+metodo);
		myPPrintStream.println(" \t AVNR+COyM             [US$/a\u00f1o] : "+TPGGDFC.numformat(MySensi.AVNR_COyM[actual],15,7));
		myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : "+TPGGDFC.numformat(auxAVNR,15,7));
		myPPrintStream.println(" \t*************************************************************");
		myPPrintStream.println(" ");
		myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
		myPPrintStream.println("        ------------\t\t-------------\t\t----------");
		myPPrintStream.println(" ");
		myPPrintStream.println(" ");

		for (i=0;i<MySensi.numallnod;i++)
			{

			if (!VisFromDB) ReadSens(NomNod[i],metodo); //Lectura de Prorrateos de Barra
        	else ReadSensDB(NomNod[i],metodo); //Leer Prorrateos y Pagos de Bases de Datos

			if (sensi[actual] != 0.0)
		    	myPPrintStream.println("        "+TPGGDFC.strformat(NomNod[i],15)+"        "+TPGGDFC.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);

			barName1[i]  = NomNod[i];
			barValue1[i] = sensi[actual]; 
			}

		closefile();
		String titulo1 = "Trafo "+trafo+" es pagado por";
		TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,MySensi.numallnod,barName1,barValue1);
		MyTPBarFrame1.setVisible(true);
		} 
	catch (Exception e) {closefile();}

	Runtime r = Runtime.getRuntime();

	try	{r.exec("notepad " + file);}
    catch (Exception e) { System.out.println (e + ": error al abrir notepad"); }
}

/////////////////////////////////////////////////////////////////////////
/// DoOwnerFile
/// uso: actionPerformed
/// logica : Todo File de Owner
/////////////////////////////////////////////////////////////////////////
public void DoOwnerFile(String owner, String metodo)
{
String file = "./results/Owner"+metodo+".dat";
int i = 0;

	try
		{
		// Here the owner data is read before the file is opened. The chart lists every branch,
		// including those with zero shares, while the file lists only the nonzero ones.
		if (!VisFromDB) ReadOwnerSens(owner,metodo); //Lectura de Prorrateos de Owner
    	else ReadOwnerSensDB(owner,metodo); //Lectura de Prorrateos de Bases de datos

	os = new FileOutputStream(file);
	myPPrintStream = new PrintStream(os);

	FileInputStream os1=null;

	String[]	barName1	= new String[MySensi.numallbran];
	double[]	barValue1	= new double[MySensi.numallbran];

		// Headings
		myPPrintStream.println("\t\t\t***********************************");
		myPPrintStream.println(" \t\t\t Prorrateos Owner      : "+owner);
		myPPrintStream.println(" \t\t\t M\u00e9todo                : "+metodo);
		myPPrintStream.println(" \t\t\t***********************************");
		myPPrintStream.println(" ");
		myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
		myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
		myPPrintStream.println(" ");

		for (i=0;i<MySensi.numallbran;i++)
			{
			if (osensi[i] != 0.0)
		    			myPPrintStream.println("        "+TPGGDFC.strformat(NomBra[i],15)+"        "+TPGGDFC.numformat(osensi[i],10,3)+"        "+osensi2[i]);

			barName1[i]  = NomBra[i];
			barValue1[i] = osensi[i]; 
			}

		closefile();
		String titulo1 = "Owner "+owner+" paga";
		TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,MySensi.numallbran,barName1,barValue1);
		MyTPBarFrame1.setVisible(true);
		} 
	catch (Exception e) {closefile();}

	Runtime r = Runtime.getRuntime();

	try	{r.exec("notepad " + file);}
    catch (Exception e) { System.out.println (e + ": error al abrir notepad"); }
}

/////////////////////////////////////////////////////////////////////////
/// DoUnitsFile
/// uso: actionPerformed
/// logica : Todo File de Grupo Generador
/////////////////////////////////////////////////////////////////////////
public void DoUnitsFile(Vector lis)
{
// Writes ./results/UnitsGGDF.dat with the picked unit names and each branch whose summed share
// exceeds 0.00001 in magnitude, so values that close to zero, positive or negative, are left out.
String file = "./results/UnitsGGDF.dat";
int i = 0;

	try
		{
		if (!VisFromDB) ReadUnitsSens(lis); //Lectura de Prorrateos de Unidades
    	else ReadUnitsSensDB(lis); //Lectura de Prorrateos de Bases de datos

	os = new FileOutputStream(file);
	myPPrintStream = new PrintStream(os);

	FileInputStream os1		= null;

		// Headings
		myPPrintStream.println("\t\t\t********************");
		myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
		myPPrintStream.println(" \t\t\t    M\u00e9todo  GGDF");
		myPPrintStream.println(" \t\t\t********************");
		myPPrintStream.println(" ");
		myPPrintStream.println(" Selected Units" );

		for (i=0;i<lis.size();i++)
				{
				myPPrintStream.println("  - " +((Generator)lis.elementAt(i)).getName());				
				}

		myPPrintStream.println(" ");
		myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
		myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
		myPPrintStream.println(" ");

		for (i=0;i<MySensi.numallbran;i++)
			{
			if (Math.abs(usensi[i]) > 0.00001)
			    myPPrintStream.println("        "+TPGGDFC.strformat(NomBra[i],15)+"        "+TPGGDFC.numformat(usensi[i],10,3)+"        "+usensi2[i]);
			}
		closefile();
		}
	catch (Exception e) {closefile();}

	Runtime r = Runtime.getRuntime();

	try	{r.exec("notepad " + file);}
    catch (Exception e) { System.out.println (e + ": error al abrir notepad"); }
}

// Pinta Rama
public Color floatToColor(double f)
{
// Maps a share to a color band 10 wide: elec = (int)(f/10 + 1), so shares from 0 to under 10 give
// 1, from 10 to under 20 give 2, and so on. For example, 35 gives 4, which is yellow.
int elec = (int)((f/10.0)+1.0);
Color acolor = Color.darkGray;

switch(elec)
	{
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
	}

// Band 11 (100 up to just under 110) stays red, and 110 or more is black; for example, 120 gives
// elec 13, which is black.
if (elec > 10 && elec <= 11) acolor = Color.red;
if (elec > 11) acolor = Color.black;
// A share of 1 or less is always dark gray, overriding the bands; this also covers negative
// values.
if (f <= 1.0) acolor = Color.darkGray;

return acolor;
}

public void BuildBranPie(String branch,String metodo)
{

//Lee BDs, Pones Datos y construye figura
try // read data Base
	{
	// Reads from TPResDB regardless of VisFromDB. For the given branch it builds one pie of busbar
	// shares from GGDFC_Barra and one of owner shares from GGDFC_Empresa.
	Connection conTPResDB =DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	int i=0;

	//Barras
	PreparedStatement s=conTPResDB.prepareStatement(  "SELECT rama\t"+
					"FROM GGDFC_Barra   "+
					"WHERE rama = ?");
	s.setString(1,branch);
	ResultSet r1=s.executeQuery();
	// The count query sizes the arrays, and the second query fills them in row order.
	int dim1 = 0;
	while(r1.next())
	    {
	    dim1++;
	    }
	// Each PreparedStatement is closed before the next one is prepared; closing a statement also
	// closes its ResultSet.
	s.close();

	s=conTPResDB.prepareStatement(  "SELECT barra,prorrata\t"+
					"FROM GGDFC_Barra   "+
					"WHERE rama = ?");
	s.setString(1,branch);
	r1=s.executeQuery();
    
	String[] sliceName1 = new String[dim1];
	double[] sliceValue1 = new double[dim1];
	
	while(r1.next())
	    {
	    sliceName1[i] = r1.getString("barra");
	    sliceValue1[i] = r1.getDouble("prorrata");
	    i++;
	    }
	s.close();

	String titulo1 = "Barras Pagan Rama "+branch;
	TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1,dim1,sliceName1,sliceValue1);
	MyTPPieFrame1.setVisible(true);

	//Empresas
	s=conTPResDB.prepareStatement(  "SELECT rama\t"+
					"FROM GGDFC_Empresa   "+
					"WHERE rama = ?");
	s.setString(1,branch);
	ResultSet r2=s.executeQuery();
	int dim2 = 0;
	while(r2.next())
	    {
	    dim2++;
	    }
	s.close();

	s=conTPResDB.prepareStatement(  "SELECT empresa,prorrata\t"+
					"FROM GGDFC_Empresa   "+
					"WHERE rama = ?");
	s.setString(1,branch);
	r2=s.executeQuery();
    
	String[] sliceName2 = new String[dim2];
	double[] sliceValue2 = new double[dim2];
	
	// i is reset because it still holds the busbar row count from the first fill.
	i = 0;
	while(r2.next())
	    {
	    sliceName2[i] = r2.getString("empresa");
	    sliceValue2[i] = r2.getDouble("prorrata");
	    i++;
	    }

	String titulo2 = "Empresas Pagan Rama "+branch;
	TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2,dim2,sliceName2,sliceValue2);
	MyTPPieFrame2.setVisible(true);

	s.close();

	conTPResDB.commit();
	conTPResDB.close();
	}
catch (Exception e)
	{
	System.out.println("Error al Leer TPResDB "+e);
	e.printStackTrace();
	}

}

public void BuildBusBar(String barra,String metodo)
{

//Lee BDs, Pones Datos y construye figura
try // read data Base
	{
	// Bar chart of the branches a busbar pays for and its prorrata on each, read from GGDFC_Barra
	// with the same count-then-fill pattern.
	Connection conTPResDB =DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	int i=0;

	//Barras
	PreparedStatement s=conTPResDB.prepareStatement(  "SELECT rama\t"+
					"FROM GGDFC_Barra   "+
					"WHERE barra = ?");
	s.setString(1,barra);
	ResultSet r1=s.executeQuery();

	int dim1 = 0;
	while(r1.next())
	    {
	    dim1++;
	    }
	s.close();

	s=conTPResDB.prepareStatement(  "SELECT rama,prorrata\t"+
					"FROM GGDFC_Barra   "+
					"WHERE barra = ?");
	s.setString(1,barra);
	r1=s.executeQuery();

	String[] barName1 	= new String[dim1];
	double[] barValue1 	= new double[dim1];

	while(r1.next())
	    {
	    barName1[i]	 	= r1.getString("rama");
	    barValue1[i]  	= r1.getDouble("prorrata");
	    i++;
	    }

	String titulo1 = "Barra "+barra+" Paga";

	TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
	MyTPBarFrame1.setVisible(true);


	s.close();

	conTPResDB.commit();
	conTPResDB.close();
	}
catch (Exception e)
	{
	System.out.println("Error al Leer TPResDB "+e);
	e.printStackTrace();
	}

}

public void BuildGenBar(String gen,String metodo)
{
//Lee BDs, Pones Datos y construye figura
try // read data Base
	{
	// Same two-query pattern over GGDFC_Generador for one unit; it runs after DoGenFile even when
	// the report data came from MySensi.
	Connection conTPResDB =DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	int i=0;

	//Generador
	PreparedStatement s=conTPResDB.prepareStatement(  "SELECT generador\t"+
					"FROM GGDFC_Generador   "+
					"WHERE generador = ?");
	s.setString(1,gen);
	ResultSet r1=s.executeQuery();

	int dim1 = 0;
	while(r1.next())
	    {
	    dim1++;
	    }
	s.close();

	s=conTPResDB.prepareStatement(  "SELECT rama,prorrata\t"+
					"FROM GGDFC_Generador   "+
					"WHERE generador = ?");
	s.setString(1,gen);
	r1=s.executeQuery();

	String[] barName1 	= new String[dim1];
	double[] barValue1 	= new double[dim1];

	while(r1.next())
	    {
	    barName1[i]	 	= r1.getString("rama");
	    barValue1[i]  	= r1.getDouble("prorrata");
	    i++;
	    }

	String titulo1 = "Generador "+gen+" Paga";

	TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
	MyTPBarFrame1.setVisible(true);


	s.close();

	conTPResDB.commit();
	conTPResDB.close();
	}
catch (Exception e)
	{
	System.out.println("Error al Leer TPResDB "+e);
	e.printStackTrace();
	}

}

public void BuildOwnerBar(String owner,String metodo)
{

//Lee BDs, Pones Datos y construye figura
try // read data Base
	{
	// Bar chart of an owner's prorrata per branch from GGDFC_Empresa, using the count-then-fill
	// pattern.
	Connection conTPResDB =DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	int i=0;

	//Empresas
	PreparedStatement s=conTPResDB.prepareStatement(  "SELECT rama\t"+
					"FROM GGDFC_Empresa   "+
					"WHERE empresa = ?");
	s.setString(1,owner);
	ResultSet r1=s.executeQuery();

	int dim1 = 0;
	while(r1.next())
	    {
	    dim1++;
	    }
	s.close();

	s=conTPResDB.prepareStatement(  "SELECT rama,prorrata\t"+
					"FROM GGDFC_Empresa   "+
					"WHERE empresa = ?");
	s.setString(1,owner);
	r1=s.executeQuery();

	String[] barName1 	= new String[dim1];
	double[] barValue1 	= new double[dim1];

	while(r1.next())
	    {
	    barName1[i]	 	= r1.getString("rama");
	    barValue1[i]  	= r1.getDouble("prorrata");
	    i++;
	    }

	String titulo1 = "Empresa "+owner+" Paga";

	TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
	MyTPBarFrame1.setVisible(true);


	s.close();

	conTPResDB.commit();
	conTPResDB.close();
	}
catch (Exception e)
	{
	System.out.println("Error al Leer TPResDB "+e);
	e.printStackTrace();
	}

}

public void BuildUnitsBar(Vector lis)
{
// Total payment per picked unit: for each unit it reloads gsensi2 from the current source and sums
// it over all branches. For example, a unit paying 40 and 60 on two branches gets a bar of 100.
int i = 0;
int j = 0;
int k = 0;

int dim = lis.size();

String titulo = "Pagos Totales de Unidades Seleccionadas";

String[] barName 	= new String[dim];
double[] barValue 	= new double[dim];

for (i=0;i<dim;i++)
	{
	barName[i] = ((Generator)lis.elementAt(i)).getName();
	// The ReadGenSens methods replace gsensi2 on every call, so each sum must be taken before the
	// next unit is read.
	if (VisFromDB) ReadGenSensDB(((Generator)lis.elementAt(i)).getName(),"GGDF (Generators)");
	else ReadGenSens(((Generator)lis.elementAt(i)).getName(),"GGDF (Generators)");
	for (j=0;j<MySensi.numallbran;j++)
		{
		barValue[i] = barValue[i]+gsensi2[j];
		}
	}

	TPBarFrame MyTPBarFrame = new TPBarFrame(titulo,dim,barName,barValue);
	MyTPBarFrame.setVisible(true);

}

public void BuildUnitsPie(Vector lis)
{
//Construir Pie con grupo seleccionado (1) y el resto (2).
int i = 0;
// Two slices: the picked units' total payment, and the rest of all units' payments.
int j = 0;
int k = 0;
String aux = "na";

int dim = 2;

String titulo = "Pagos Unidades Seleccionadas v/s Total";

String[] pieName 	= new String[dim];
double[] pieValue 	= new double[dim];

double TotalValues = 0.0;

pieName[0] = "Selected Group";
pieName[1] = "Other Units";

for (i=0;i<lis.size();i++)
	{
	aux = ((Generator)lis.elementAt(i)).getName();

	if (VisFromDB)
		{
		for (j=0;j<dimDB3;j++)
			{
			if (aux.equals(UnitsDB[j])) pieValue[0] += PagoUnitsDB[j];
			// The grand total is added once per picked unit, which is why it is divided by
			// lis.size() below.
			TotalValues += PagoUnitsDB[j];
			}
		}
	else
		{
		for (j=0;j<MySensi.numallgen;j++)
			{
			for (k=0;k<MySensi.numallbran;k++)
				{
				if (MySensi.NomGen[j].equals(aux)) pieValue[0] += MySensi.PagoUnits[k][j];
				TotalValues += MySensi.PagoUnits[k][j];
				}
			}
		}
	}

// For example, with two units picked, all payments summing to 100 and the picked ones to 30,
// TotalValues becomes 200 and then 100, and the other slice is 70. With an empty list this is
// 0.0/0.0, which gives NaN.
TotalValues = TotalValues/(double)lis.size();
pieValue[1] = TotalValues - pieValue[0];

TPPieFrame MyTPPieFrame = new TPPieFrame(titulo,dim,pieName,pieValue);
MyTPPieFrame.setVisible(true);

}

public void closefile()
{
	try
	{
	// Closing the PrintStream also closes os, so the second close has no further effect. If no
	// stream was ever opened, the resulting exception is caught and printed.
	myPPrintStream.close();
	if (os != null) os.close();
	} 
	catch (Exception e){System.out.println("Error en close: "+e);}
}

}
