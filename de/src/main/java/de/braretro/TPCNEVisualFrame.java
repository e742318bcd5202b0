/*
 * Shows the results of CNE transmission pricing in an AWT window with selectors for a generator, a
 * line, a transformer, an owner and a picked group of units, each with buttons to recolour the
 * schematic, copy the schematic selection into the selector, or write a detail report and charts.
 * The constructor fills the selectors from valid, in-service schematic components, caches the
 * CNEG_Barra, CNEG_Empresa and CNEG_Generador tables when VisFromDB is true, and writes a
 * per-owner payment summary. Each Show, Paint and report action first refills one pair of
 * branch-indexed arrays, from the TPCNE matrices or from those caches, and then paints components
 * or prints rows from them. Branch positions come from counting valid, in-service lines and
 * transformers in component order, the same order in which NomBra was filled.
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

/**Frame to visualize the results of Transmission Pricing with the CNE methodology.
	It uses the TPCNE object for the results and the TPUnitsSelectionDialog class to select units of generators.
	@see TPCNE
	@see TPUnitsSelectionDialog
	*/
class TPCNEVisualFrame extends Frame implements KeyListener, ActionListener
{
	//Object variables
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	Choice MyChoicename = null;
	Choice MyChoicecriteria = null;
	Choice MyChoiceline = null;
	Choice MyChoicelinecriteria = null;
  Choice MyChoicetrafo = null;
  Choice MyChoicetrafocriteria = null;
	/**
	 * Results object shared with the rest of the program: its schematic supplies the components
	 * every loop walks, its counts size the name arrays, and its matrices are read when VisFromDB
	 * is false. Its MyTPCNEVisualFrame field is set to null and its MyColorSpec window closed
	 * whenever this frame goes away.
	 */
	TPCNE MySensi = null;
	/**
	 * Buttons are routed by action command rather than label, so the five Exit buttons share one
	 * handler while the four "Show" labels map to the distinct commands Show, Showline, Showtrafo
	 * and Showsup.
	 */
	Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button71, button81, button91;
	Choice MyChoicesup = null;
	Choice MyChoicesupcriteria = null;
	Button button5s, button6s, button9s, button91s;
	/**
	 * Scratch reference reused by the constructor loops and the Select handlers; the visualization
	 * and report methods declare locals of the same name that shadow it.
	 */
	comp TempComponent;
	/**
	 * Branch-indexed arrays of length numallbran, replaced on every read: sensi holds one busbar's
	 * column (ReadSens or ReadSensDB) and osensi one owner's (ReadOwnerSens or ReadOwnerSensDB).
	 * Their payment companions are sensi2 and osensi2.
	 */
	double [] sensi, osensi;
  /**
   * Sum of getp() over the valid, in-service generators, built once in the constructor.
   */
  double GenTot = 0;
	/**
	 * Names gathered in schematic component order from valid, in-service components. NomBra
	 * interleaves lines and transformers as they appear, and its positions are the branch indexes
	 * the read methods use against the TPCNE matrices and the cached table rows.
	 */
	String [] NomGen, NomBra, NomLin, NomTra, NomNod;
	/**
	 * Parallel arrays caching table CNEG_Barra when VisFromDB is true: row k gives barra
	 * BarrasDB[k], rama RamasDB[k], prorrata ProrratasDB[k] and pago PagoDB[k]. The Empresa arrays
	 * below cache CNEG_Empresa the same way.
	 */
	String [] BarrasDB, RamasDB;
	double [] ProrratasDB;
	String [] EmpresasDB, ERamasDB;
	double [] EProrratasDB;
	/**
	 * Row counts of the cached tables. Every loop over the caches runs k from 0 while k is below
	 * the count, so a count still at -1 makes those loops do nothing and the arrays they fill stay
	 * zero.
	 */
	int dimDB1 = -1, dimDB2 = -1;
	/**
	 * Single output stream pair shared by every report writer; each writer reassigns both before
	 * printing and closefile closes them, so whichever report was opened last owns them.
	 */
	PrintStream myPPrintStream;
	FileOutputStream os;
	/**
	 * Chooses where the read methods take values: false reads the TPCNE matrices, true reads the
	 * arrays cached from the result tables in the constructor. The chart builders and the general
	 * summary query the database either way.
	 */
	boolean VisFromDB = false;
	double [] PagoDB, EPagoDB, sensi2, osensi2;
	Button button5sG, button6sG, button91sG;
	/**
	 * Units chosen through the pick button, cast to Generator wherever read. pick replaces it with
	 * a new Vector before opening the selection dialog, so earlier choices are dropped; Paint
	 * Network and MakeFileGroup refuse an empty list.
	 */
	Vector lista;
	/**
	 * Sums over the listed units for each branch: usensi adds PUnits or cached prorrata values,
	 * usensi2 adds PagoUnits or cached pago values.
	 */
	double [] usensi, usensi2;
	String [] UnitsDB, URamasDB;
	double [] PUnitsDB, PagoUnitsDB;
	/**
	 * Row count of the CNEG_Generador cache; it stays -1 when VisFromDB is false or the read
	 * fails, which empties the loops in ReadGenSensDB, ReadUnitsSensDB and the database branch of
	 * BuildUnitsPie.
	 */
	int dimDB3 = -1;
	/**
	 * Branch arrays of a single generator, filled by ReadGenSens or ReadGenSensDB and read by
	 * visualizationgen, DoGenFile and BuildUnitsBar.
	 */
	double [] gsensi, gsensi2;

	/**
	* Constructor for the TPCNEVisualFrame class
	* @param aaSensi The TPCNE object that contains the results for Transmission Pricing methods based on CNE methodology
	* @param ctrla Reference Control Area selected for the pricing methodology
	* @param VisFromDBo Boolean variable set to true if results should be taken from the data base
	*/
	public TPCNEVisualFrame(TPCNE aaSensi, String ctrla, boolean VisFromDBo)
	{
		// Builds the whole window and then, in order, shows it, caches the result tables when
		// VisFromDBo is true, reads per-owner totals from the database, writes PagosEmpresa.dat
		// and opens two pie frames. All of this runs inside the constructor, so the caller waits
		// for the database reads and the file write.
		super("TP CNE visualization parameters");
		setBackground(Color.lightGray);
		MySensi = aaSensi;
		VisFromDB = VisFromDBo;
		lista = new Vector();

		//allocation layout
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

    //make title labels and allocate in frame
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		// With gridwidth REMAINDER each of the three title labels ends its own row, so they stack;
		// the earlier gridwidth of 1 is overwritten before any component uses it.
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "TRANSMISSION PRICING CNE VISUALIZATION", gridbag, c,Color.blue);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Visualization of the cost allocation between participants.", gridbag, c, Color.black);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Selected Control Area: " + ctrla, gridbag, c, Color.red);

		//blank space
		c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE;
		// gridx RELATIVE places each component after the previous one in its row. gridwidth is set
		// to REMAINDER so the blank label closes a row, then reset to 6 so every later cell spans
		// six columns until the next REMAINDER.
		c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

    //First row of the frame. Visualize results at a generator 
		Utils.makeLabel(this, "Select Generator: ", gridbag, c);
		Utils.makeLabel(this," ",gridbag,c);
		MyChoicename = new Choice();
		MyChoicecriteria = new Choice();
		// Sized from the TPCNE counts; the loop below stores one name per valid, in-service
		// component of each kind, so it relies on each count being at least the number of such
		// components, or the stores throw ArrayIndexOutOfBoundsException.
		NomBra = new String[MySensi.numallbran];
		NomLin = new String[MySensi.numalllin];
		NomTra = new String[MySensi.numalltrafo];
		NomNod = new String[MySensi.numallnod];
		NomGen = new String[MySensi.numallgen];
    int countB = 0, countL = 0, countT = 0, countN = 0, countG = 0;
    GenTot = 0.0;
		// Walks the components once: Line A, Trafo T and Line B in that order yield NomBra {A, T,
		// B}, NomLin {A, B} and NomTra {T}. counterB in the painting methods and the actual index
		// in the reports reproduce this interleaved order.
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) && (TempComponent.getinservice()))
			{
				if (TempComponent instanceof Busbar)
				{
					NomNod[countN] = TempComponent.getName(); countN++;
				}
				if (TempComponent instanceof Line)
				{
					NomLin[countL] = TempComponent.getName(); NomBra[countB] = TempComponent.getName();
					countL++; countB++;
				}
				if (TempComponent instanceof Trafo)
				{
					NomTra[countT] = TempComponent.getName(); NomBra[countB] = TempComponent.getName();
					countT++; countB++;
				}
				// Each generator feeds three things at once: the selector, NomGen at the same
				// position, and the running GenTot.
				if (TempComponent instanceof Generator)
				{
					MyChoicename.addItem(TempComponent.getName());
					Generator TempInj = (Generator) TempComponent;
          NomGen[countG] = TempInj.getName();
					GenTot = GenTot + TempInj.getp();
          countG++;
				}
			}
		}
		//Add Criteria
		MyChoicecriteria.addItem("CNE (Generators)");

		//Make Choices and Allocate them
		gridbag.setConstraints(MyChoicename,c);
		// setConstraints copies the constraints object, so the shared c can be changed afterwards
		// without moving components already placed. Only one criteria entry is offered, and every
		// read method fills its arrays only for that exact string; any other criteria leaves them
		// all zero.
		gridbag.setConstraints(MyChoicecriteria,c);
		add(MyChoicename);
		Utils.makeLabel(this, "Select Criteria", gridbag, c);
		add(MyChoicecriteria);

		//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"",gridbag,c);

      //Second row of the frame. Visualization of buttons
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 6;
		Utils.makeLabel(this," ",gridbag,c);
			Utils.makeLabel(this," ",gridbag,c);

		// The generator row's buttons use the commands Show, Exit, SelectBusbar and MakeFileBus;
		// actionPerformed dispatches on these strings, so renaming a command needs the matching
		// change there.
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

		button7 = new Button("Selected Generator");
		button7.setActionCommand("SelectBusbar");
		button7.addActionListener(this);
		gridbag.setConstraints(button7,c);
		add(button7);

    button71 = new Button("Show Detail");
		button71.setActionCommand("MakeFileBus");
		button71.addActionListener(this);
		gridbag.setConstraints(button71,c);
		add(button71);

		//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);


    //Third row of the frame. Visualize results at a Line 
		c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Select Line: ", gridbag, c);
		Utils.makeLabel(this," ",gridbag,c);

		MyChoiceline = new Choice();
		MyChoicelinecriteria = new Choice();
		// Second pass over the same components keeping only lines, so the selector lists lines in
		// the same relative order they hold within NomBra.
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) && (TempComponent.getinservice()))
			{
				if (TempComponent instanceof Line)
				{
					MyChoiceline.addItem(TempComponent.getName());
				}
			}
		}

    MyChoicelinecriteria.addItem("CNE (Generators)");

		gridbag.setConstraints(MyChoiceline,c);
		gridbag.setConstraints(MyChoicelinecriteria,c);
		add(MyChoiceline);
		Utils.makeLabel(this, "Select Criteria", gridbag, c);
		add(MyChoicelinecriteria);

		//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"",gridbag,c);

      //Fourth Row of the frame. Visualization of buttons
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

		//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);


    //Fifth Row of the frame. Visualize results at a Transformer 
		c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Select Transformer: ", gridbag, c);
		Utils.makeLabel(this," ",gridbag,c);

		MyChoicetrafo = new Choice();
		MyChoicetrafocriteria = new Choice();
		// If no valid, in-service transformer exists this selector stays empty and getSelectedItem
		// returns null, which the Showtrafo and MakeFileTrafo handlers test before use.
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) && (TempComponent.getinservice()))
			{
				if (TempComponent instanceof Trafo)
				{
					MyChoicetrafo.addItem(TempComponent.getName());
				}
			}
		}

    MyChoicetrafocriteria.addItem("CNE (Generators)");

		gridbag.setConstraints(MyChoicetrafo,c);
		gridbag.setConstraints(MyChoicetrafocriteria,c);
		add(MyChoicetrafo);
		Utils.makeLabel(this, "Select Criteria", gridbag, c);
		add(MyChoicetrafocriteria);

		//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"",gridbag,c);

      //Sixth Row of the frame. Visualization of buttons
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

		//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);


    //Seventh Row of the frame. Visualize results at a Company 
		c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;
			Utils.makeLabel(this, "Select Supplier: ", gridbag, c);
			Utils.makeLabel(this," ",gridbag,c);

			MyChoicesup = new Choice();
			MyChoicesupcriteria = new Choice();
			// cogen counts the ndb_inj components seen so far. The first owner is added directly;
			// each later one is added only when aux finds no equal item, so owners appear once, in
			// order of first appearance: owners X, Y, X give the items X, Y. Each ndb_inj is cast
			// to Generator here.
			int aux=0, cogen=0;
			for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
			{
				TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
				if ((TempComponent.getvalid()) && (TempComponent.getinservice()))
				{
					if (TempComponent instanceof ndb_inj)
					{
						Generator TempInj1 = (Generator) TempComponent;
						if (cogen == 0)
						{
							MyChoicesup.addItem(TempInj1.getinv_owner());
						}
						else
						{
							aux = 0;
							for (int cx = 0; cx<MyChoicesup.getItemCount(); cx++)
							{
								if (MyChoicesup.getItem(cx).equals(TempInj1.getinv_owner())) aux++;
							}
							if (aux==0) MyChoicesup.addItem(TempInj1.getinv_owner());
						}
						cogen++;
					}
				}
			}

			//Add Criteria
			MyChoicesupcriteria.addItem("CNE (Generators)");

			//Make Choices and Allocate them
			gridbag.setConstraints(MyChoicesup,c);
			gridbag.setConstraints(MyChoicesupcriteria,c);
			add(MyChoicesup);
			Utils.makeLabel(this, "Select Criteria", gridbag, c);
			add(MyChoicesupcriteria);

			//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"",gridbag,c);

    //Eight Row of the frame. Visualization of buttons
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

      button9s = new Button("Selected Generator");
      button9s.setActionCommand("SelectGenerator");
      button9s.addActionListener(this);
      gridbag.setConstraints(button9s,c);
      add(button9s);

			button91s = new Button("Show Detail");
			button91s.setActionCommand("MakeFileSup");
			button91s.addActionListener(this);
			gridbag.setConstraints(button91s,c);
			add(button91s);

    //blank space
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);


    //Ninth Row of the frame. Visualize results at arbitrary unit selection 
		c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Select Units: ", gridbag, c);
		Utils.makeLabel(this," ",gridbag,c);

		// The pick button is held only in this local variable; its command "pick" is handled in
		// actionPerformed like the field buttons.
		Button buttonsel = new Button("pick");
	  gridbag.setConstraints(buttonsel,c);
	  add(buttonsel);
	  buttonsel.setActionCommand("pick");
	  buttonsel.addActionListener(this);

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

		//blank space
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ",gridbag,c);
			c.gridwidth = 6; c.gridx = GridBagConstraints.RELATIVE;
			c.weightx = 0.0; c.gridwidth = GridBagConstraints.REMAINDER;
			Utils.makeLabel(this," ",gridbag,c);



		//**** Call to close the window
		addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent event)
				{
					// Cleanup shared with the Escape key: hide and release this frame, then close
					// the colour window kept in MySensi. The empty catch lets the last step run
					// even when MyColorSpec is null or its calls fail. Unlike Exit, this path does
					// not restore the schematic colours.
					setVisible(false); dispose();
					try
					{
						MySensi.MyColorSpec.setVisible(false); MySensi.MyColorSpec.dispose();
					}
					catch (Exception e) 	{}
					MySensi.MyTPCNEVisualFrame = null;
				}
			}
		);

		// The frame is packed and shown before the database reads below, so it is already on
		// screen while the tables are loaded and the summary is written.
		pack();
		setVisible(true);

    //Read Data from DB
		if (VisFromDB)
		{
			// Each table is read twice: a first query only counts rows so the arrays can be sized,
			// and a second query fills them. Running a new query on the same Statement closes its
			// previous ResultSet, which is why r1, r2 and r3 are reassigned rather than kept open.
			try
			{
				// One connection serves all three tables and is committed and closed at the end of
				// the block; if any step throws, the catch below prints the error and the counts
				// not yet reached stay -1.
				Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
				int i = 0, j = 0;
				Statement s = conTPResDB.createStatement();

        //Buses
        ResultSet r1 = s.executeQuery("SELECT rama\tFROM CNEG_Barra");
				dimDB1 = 0;
				while (r1.next())
				{
					dimDB1++;
				}
				r1 = s.executeQuery("SELECT *\tFROM CNEG_Barra");
				BarrasDB = new String[dimDB1]; RamasDB = new String[dimDB1]; 
				ProrratasDB = new double[dimDB1]; PagoDB = new double[dimDB1] ;
				// Columns are read by name, so the table must provide barra, rama, prorrata and
				// pago; the Empresa and Generador reads use empresa and generador in place of
				// barra.
				i = 0; 
				while (r1.next())
				{
          BarrasDB[i] = r1.getString("barra"); RamasDB[i] = r1.getString("rama");
					ProrratasDB[i] = r1.getDouble("prorrata"); PagoDB[i] = r1.getDouble("pago");
        	i++;
        }

        //Companies
        ResultSet r2 = s.executeQuery("SELECT rama\tFROM CNEG_Empresa");
				dimDB2 = 0;
				while (r2.next())
				{
					dimDB2++;
				}
				r2 = s.executeQuery("SELECT *\tFROM CNEG_Empresa");
				EmpresasDB = new String[dimDB2]; ERamasDB = new String[dimDB2]; 
				EProrratasDB = new double[dimDB2]; EPagoDB = new double[dimDB2] ;
				i = 0; 
				while (r2.next())
				{
          EmpresasDB[i] = r2.getString("empresa"); ERamasDB[i] = r2.getString("rama");
					EProrratasDB[i] = r2.getDouble("prorrata"); EPagoDB[i] = r2.getDouble("pago");
        	i++;
        }

        //Units
        ResultSet r3 = s.executeQuery("SELECT rama\tFROM CNEG_Generador");
				dimDB3 = 0;
				while (r3.next())
				{
					dimDB3++;
				}
				r3 = s.executeQuery("SELECT *\tFROM CNEG_Generador");
				UnitsDB = new String[dimDB3]; URamasDB = new String[dimDB3]; 
				PUnitsDB = new double[dimDB3]; PagoUnitsDB = new double[dimDB3] ;
				i = 0; 
				while (r3.next())
				{
          UnitsDB[i] = r3.getString("generador"); URamasDB[i] = r3.getString("rama");
					PUnitsDB[i] = r3.getDouble("prorrata"); PagoUnitsDB[i] = r3.getDouble("pago");
        	i++;
        }

				s.close(); conTPResDB.commit();
				conTPResDB.close();
			}
			catch (Exception e)
			{
				System.out.println("Error al Leer TPResDB "+e);
				e.printStackTrace();
			}
		}

		//Build General Results
		String titulo = "Prorrateo Total por Empresas [US$]";
		// The general summary always reads CNEG_Empresa from the database, independent of
		// VisFromDB, and sums its rows into one slot per TPCNE owner.
		String titulo2 = "Prorrateo Total por Empresas [%]";
		int i = 0;
		// One slot per entry of MySensi.NomOwner: sliceValue collects pago and sliceValue2
		// collects prorrata. The explicit zeroing repeats Java's default array values.
		double [] sliceValue = new double [MySensi.numallowner];
		double [] sliceValue2 = new double [MySensi.numallowner];
		for(i = 0; i < MySensi.numallowner; i++)
		{
			sliceValue[i] = 0.0; sliceValue2[i]=0.0;
		}
		try
		{
			Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
			Statement s = conTPResDB.createStatement();
			ResultSet r = s.executeQuery
			(
				"SELECT empresa,prorrata,pago"+
				"\tFROM CNEG_Empresa   ORDER BY empresa"
			);
			String OwnEste = "nada";
			while (r.next())
			{
				OwnEste =  r.getString("empresa");
				// Each row is added to every owner whose name equals its empresa, and rows with
				// names not in NomOwner are ignored. Rows (X, prorrata 10, pago 100) and (X, 5,
				// 50) give sliceValue 150 and sliceValue2 15 for X.
				for (i=0;i<MySensi.numallowner;i++)
				{
					if (MySensi.NomOwner[i].equals(OwnEste))
					{
						sliceValue[i] = sliceValue[i] +  r.getDouble("pago");
          	sliceValue2[i] = sliceValue2[i] +  r.getDouble("prorrata");
					}
				}
			}
			s.close(); conTPResDB.commit();
			conTPResDB.close();
		}
		catch (Exception e)
		{
			System.out.println("Error al Leer Base de Datos "+e);
			e.printStackTrace();
		}
    // Written under the relative ./results directory of the working directory. If the file cannot
    // be created, the catch only calls closefile, and the external program below is still started
    // with the file name.
    String file = "./results/PagosEmpresa.dat";
    i = 0;
    try
    {
      os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);
      double tot = 0;
     	myPPrintStream.println("\t\t\t*******************");
      myPPrintStream.println(" \t\t\t Pagos por Empresa ");
     	myPPrintStream.println(" \t\t\t*******************");
     	myPPrintStream.println(" ");
     	myPPrintStream.println("        Empresa          Pago Total [US$]");
     	myPPrintStream.println("        -------          ----------------");
     	myPPrintStream.println(" ");

			// One row per owner with its total payment, while tot accumulates them for the TOTAL
			// line, which prints the owner count next to the grand total.
			for (i=0;i<MySensi.numallowner;i++)
     	{
     		myPPrintStream.println("        "+
     		MySensi.strformat(MySensi.NomOwner[i],15)+
     		"            "+sliceValue[i]);
     		tot = tot + sliceValue[i];
     	}
     	myPPrintStream.println("        -------          ----------------");
     	myPPrintStream.println("TOTAL   "+MySensi.numformat(MySensi.numallowner,4)+"             "+
     	MySensi.numformat(tot,10,3));
    	closefile();
    }
    catch (Exception e)
    {
     	closefile();
    }
    // Runtime.exec starts an external program on the written file and returns without waiting for
    // it; a failure to start is printed and otherwise ignored.
    Runtime r = Runtime.getRuntime();
    try
    {
     	r.exec("notepad " + file);
    }
    catch (Exception e)
    {
     	System.out.println(e + ": error al abrir notepad");
    }
		// The first pie uses the payment totals and the second the summed prorrata values, both
		// labelled by NomOwner in the same order.
		TPPieFrame MyTPPieFrame = new TPPieFrame(titulo,MySensi.numallowner,MySensi.NomOwner,sliceValue);
		TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2,MySensi.numallowner,MySensi.NomOwner,sliceValue2);
	}

	//**** Handle Exit
	public void keyPressed(KeyEvent event)
	{
		// Escape runs the same cleanup as closing the window; unlike Exit it neither restores
		// colours nor repaints the schematic panel.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			setVisible(false); dispose();
			try
			{
				MySensi.MyColorSpec.setVisible(false); MySensi.MyColorSpec.dispose();
			}
			catch (Exception e) 	{}
			MySensi.MyTPCNEVisualFrame = null;
		}
	}
	//**** Two need methods
	public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event) {}

	//**** Handle Button Clics
	public void actionPerformed(ActionEvent ev)
	{
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		// Only Button sources are handled, and the action command picks the branch; each Show
		// branch repaints both the schematic panel and this frame after recolouring.
		if (obj instanceof Button)
		{
			if (label.equals("Exit"))
			{
				// Colours are restored before the frame goes away so the schematic does not keep
				// the pricing colours, and the panel repaint at the end of this branch makes the
				// restored colours visible.
				restorecolor();
				setVisible(false); dispose();
				try
				{
					MySensi.MyColorSpec.setVisible(false); MySensi.MyColorSpec.dispose();
				}
				catch (Exception e) 	{}
				MySensi.MyTPCNEVisualFrame = null;
				DeepEdit.MySchematicPanel.repaint();
			}

			else if (label.equals("Show"))
			{
				visualizationgen(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
				DeepEdit.MySchematicPanel.repaint();
				repaint();
			}

		  else if (label.equals("Showline"))
			{
				visualizationline(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
				DeepEdit.MySchematicPanel.repaint();
				repaint();
			}

		  else if (label.equals("Showtrafo"))
			{
        // Choice.getSelectedItem returns null for an empty selector, so painting is skipped when
        // no transformer is listed.
        if (MyChoicetrafo.getSelectedItem() != null) 
        {
          visualizationtrafo(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
				  DeepEdit.MySchematicPanel.repaint();
				  repaint();
        }
			}

			else if (label.equals("SelectBusbar"))
			{
				// Copies the schematic selection into the selector: the first valid, in-service
				// Generator whose isSelected() is true, in component order, is chosen and the
				// handler returns. With nothing selected the selector keeps its item. SelectLine
				// and SelectTrafo below follow the same pattern.
				for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
				{
					TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
					if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof Generator) && (TempComponent.isSelected()))
					{
						MyChoicename.select(TempComponent.getName());
						return;
					}
				}
			}

		  else if (label.equals("SelectLine"))
			{
				for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
				{
					TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
					if ((TempComponent.getvalid()) && (TempComponent.getinservice()) && (TempComponent instanceof Line) && (TempComponent.isSelected()))
					{
						MyChoiceline.select(TempComponent.getName());
						return;
					}
				}
			}

		  else if (label.equals("SelectTrafo"))
			{
				for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
				{
					TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
					if ((TempComponent.getvalid()) && (TempComponent.getinservice()) && (TempComponent instanceof Trafo) && (TempComponent.isSelected()))
					{
						MyChoicetrafo.select(TempComponent.getName());
						return;
					}
				}
			}

      else if (label.equals("MakeFileBus"))
			{
				// The report honours VisFromDB, but BuildGenBar always queries CNEG_Generador in
				// the database.
				DoGenFile(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
				BuildGenBar(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
				return;
			}

      else if (label.equals("MakeFileLine"))
			{
				DoLineFile(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
				BuildBranPie(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
				return;
			}

      else if (label.equals("MakeFileTrafo"))
			{
				if (MyChoicetrafo.getSelectedItem() != null) 
        {
          DoTrafoFile(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
				  BuildBranPie(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
        }
				return;
			}

		  else if (label.equals("SelectGenerator"))
      {
        // Selects the owner of the first selected ndb_inj, cast to Generator, so the supplier
        // selector follows the schematic selection.
        for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
        {
          TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
          if ((TempComponent.getvalid()) && (TempComponent.getinservice()) && (TempComponent instanceof ndb_inj) && (TempComponent.isSelected()))
          {
            Generator TempInj = (Generator) TempComponent;
            MyChoicesup.select(TempInj.getinv_owner());
            return;
          }
        }
      }

      else if (label.equals("Showsup"))
			{
				visualizationowner(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
				DeepEdit.MySchematicPanel.repaint();
				repaint();
			}

      else if (label.equals("MakeFileSup"))
			{
				DoOwnerFile(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
				BuildOwnerBar(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
				return;
			}

      else if (label.equals("pick"))
			{
				// A fresh Vector is handed to the dialog, so the previous selection is discarded
				// even if nothing is picked; the size test after setVisible prints a warning when
				// the vector is still empty at that point.
				lista = new Vector();
				TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this, MySensi.ActSchematic, lista);
				MyTPUnitsSelectionDialog.setVisible(true);
				if (lista.size()==0)
				{
          System.out.println("WARNING: No generators were selected"); 
				}
			}

			else if (label.equals("Paint Network"))
      {
        if (lista.size()>0)
				{
					visualizationunits(lista);
					DeepEdit.MySchematicPanel.repaint();
					repaint();
				}
				else
        {
          System.out.println("WARNING: No generators were selected"); 
				}
      }

			else if (label.equals("MakeFileGroup"))
			{
				// The report comes first and refills usensi from lista before printing.
				// BuildUnitsBar then overwrites gsensi once per unit, and BuildUnitsPie computes
				// the group share on its own.
				if (lista.size()>0)
				{
					DoUnitsFile(lista);
					BuildUnitsBar(lista);
					BuildUnitsPie(lista);
				}
				else
				{
          System.out.println("WARNING: No generators were selected"); 
				}
      }
		}
	}

		//**** Function to paint network
	public void visualization(String nombre, String modelo)
	{
		// Recolours the schematic for one busbar: loads sensi for nombre, gives each branch a
		// colour and an lw value from its share, and marks in red the busbar itself and, for the
		// matching criteria strings, the units whose getcon2() equals nombre.
		FileInputStream os;
		int i = 0, counterL = 0, counterT = 0, counterB = 0;
		comp TempComponent;
		ndb_comp Tempndb;
		Load TempLoad = null;
		Generator TempGenerator = null;

		//read sensi // 
		if (!VisFromDB)
		{
			ReadSens(nombre, modelo);
		}
		else
		{
			ReadSensDB(nombre, modelo);
		}

		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				Tempndb = (ndb_comp) TempComponent;
				// These colours are assigned through the class name, so they are class-wide and
				// simply set again on every pass; they are not specific to the component at hand.
				ndb_comp.CaptionColor = Color.gray;
				ndb_comp.TextColor1 = Color.gray;
				ndb_comp.TextColor2 = Color.gray;
				ndb_comp.TextColor3 = Color.gray;
				ndb_comp.Color1=Color.darkGray;
				ndb_comp.Color2=Color.darkGray;
				ndb_comp.Color3=Color.darkGray;
				if (TempComponent instanceof Line)
				{
					// counterB advances once per valid, in-service line or transformer in
					// component order, the order NomBra was built in, so sensi[counterB] is this
					// branch's value. A share of 25 gives lw (int)(25/10 + 1) = 3 and
					// floatToColor(25) green.
					Tempndb.lw = (int) (sensi[counterB]/10 +1);
					Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
					counterB++; counterL++;
				}
				else if ((TempComponent instanceof Busbar) && (TempComponent.getName().equals(nombre)))
				{
					Tempndb.setAlternatekv_Color(Color.red);
				}
				else if ((TempComponent instanceof Trafo))
				{
					Tempndb.lw = (int) (sensi[counterB]/10 +1);
					Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
					counterT++; counterB++;
				}
				else if ((TempComponent instanceof Generator) && ((modelo.equals("GSDF (Generators)")) || (modelo.equals("CNE (Generators)") )))
				{
					// Reached only for the two generator criteria strings; a generator whose
					// getcon2() equals nombre is red, every other one dark gray.
					TempGenerator = (Generator) TempComponent;
					if (TempGenerator.getcon2().equals(nombre))
					{
						Tempndb.setAlternatekv_Color(Color.red);
					}
					else
					{
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
				else if ((TempComponent instanceof Load) && ((modelo.equals("GSDF (Loads)")) || (modelo.equals("GLDF (Loads)"))))
				{
					// Loads take part only for the two load criteria strings; with a generator
					// criteria they fall to the final else and turn dark gray.
					TempLoad = (Load) TempComponent;
					if (TempLoad.getcon2().equals(nombre))
					{
						Tempndb.setAlternatekv_Color(Color.red);
					}
					else
					{
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
				else
				{
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
				}

			}
		}

	} // End Visualization

	//******************************************//

	//**** Function to paint network
	public void visualizationgen(String nombre, String modelo)
	{
		FileInputStream os;
		int i = 0, counterL = 0, counterT = 0, counterB = 0;
		comp TempComponent;
		ndb_comp Tempndb;
		Load TempLoad = null;
		Generator TempGenerator = null;

		//read sensi // 
		if (!VisFromDB)
		{
			// Loads gsensi, the branch shares of generator nombre, from the TPCNE matrices or from
			// the CNEG_Generador cache.
			ReadGenSens(nombre, modelo);
		}
		else
		{
			ReadGenSensDB(nombre, modelo);
		}

		// nombreb starts as "na" and is replaced by getcon2() of the first generator named nombre;
		// if none is found no busbar is marked red.
		String nombreb = "na";

		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof Generator))
			{
				TempGenerator = (Generator) TempComponent;
				if (TempGenerator.getName().equals(nombre))
				{
          nombreb = TempGenerator.getcon2();
					break;
				}
			}
		}

		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				Tempndb = (ndb_comp) TempComponent;
				ndb_comp.CaptionColor = Color.gray;
				ndb_comp.TextColor1 = Color.gray;
				ndb_comp.TextColor2 = Color.gray;
				ndb_comp.TextColor3 = Color.gray;
				ndb_comp.Color1=Color.darkGray;
				ndb_comp.Color2=Color.darkGray;
				ndb_comp.Color3=Color.darkGray;
				if (TempComponent instanceof Line)
				{
					// Branches are sized and coloured from gsensi with the same counterB ordering
					// as in visualization; a share of 45 gives lw (int)(4.5 + 1) = 5 and pink.
					Tempndb.lw = (int) (gsensi[counterB]/10 +1);
					Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
					counterB++; counterL++;
				}
				else if ((TempComponent instanceof Busbar) && (TempComponent.getName().equals(nombreb)))
				{
					Tempndb.setAlternatekv_Color(Color.red);
				}
				else if ((TempComponent instanceof Trafo))
				{
					Tempndb.lw = (int) (gsensi[counterB]/10 +1);
					Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
					counterT++; counterB++;
				}
				else if ((TempComponent instanceof Generator) && ((modelo.equals("GSDF (Generators)")) || (modelo.equals("CNE (Generators)") )))
				{
					TempGenerator = (Generator) TempComponent;
					// Only the chosen generator itself is red here, while its busbar found above
					// is marked in the Busbar branch.
					if (TempGenerator.getName().equals(nombre))
					{
            Tempndb.setAlternatekv_Color(Color.red);
					}
					else
					{
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
				else if ((TempComponent instanceof Load) && ((modelo.equals("GSDF (Loads)")) || (modelo.equals("GLDF (Loads)"))))
				{
					TempLoad = (Load) TempComponent;
					if (TempLoad.getcon2().equals(nombre))
					{
						Tempndb.setAlternatekv_Color(Color.red);
					}
					else
					{
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
				else
				{
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
				}

			}
		}

	} // End Visualization

	//******************************************//

	//**** Function to paint network
	public void visualizationline(String nombre, String modelo)
	{
		comp TempComponent;
		ndb_comp Tempndb;
		Line BTempLine = null;
		Load TempLoad = null;
		Generator TempGenerator = null;
		double acum = 0, anteil=0;
		//eliminate red paint
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			// First pass: every valid, in-service ndb_comp is reset to dark gray with lw 1, so
			// nothing from an earlier view remains, and the Line named nombre is remembered for
			// the final highlight.
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				Tempndb = (ndb_comp) TempComponent;
				ndb_comp.CaptionColor = Color.gray;
				ndb_comp.TextColor1 = Color.gray;
				ndb_comp.TextColor2 = Color.gray;
				ndb_comp.TextColor3 = Color.gray;
				ndb_comp.Color1=Color.darkGray;
				ndb_comp.Color2=Color.darkGray;
				ndb_comp.Color3=Color.darkGray;
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.lw = 1;
				if ((TempComponent instanceof Line) && (TempComponent.getName().equals(nombre)))
				{
					BTempLine = (Line) TempComponent;
				}
			}
		}
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				Tempndb = (ndb_comp) TempComponent;
				if ((TempComponent instanceof Busbar))
				{
					// visualization(nombran, busbar, modelo) reloads sensi for this busbar and
					// returns the entry of branch nombre, so each busbar is coloured by the share
					// of this line it pays; shares 60 and 40 on two busbars give magenta and pink
					// and acum 100. Each call reloads a whole column, so the work grows with
					// busbars times branches.
					anteil = visualization(nombre, TempComponent.getName(), modelo);
					acum=acum+anteil;
					Tempndb.setAlternatekv_Color(floatToColor(anteil));
				}
				if ((TempComponent instanceof Generator) && ((modelo.equals("GSDF (Generators)")) || (modelo.equals("CNE (Generators)"))))
				{
					// Generators take the share of the busbar they connect to through getcon2(),
					// which costs one more column reload per generator.
					TempGenerator = (Generator) TempComponent;
					anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
					Tempndb.setAlternatekv_Color(floatToColor(anteil));
				}
				if ((TempComponent instanceof Load) && ((modelo.equals("GSDF (Loads)")) || (modelo.equals("GLDF (Loads)"))) )
				{
					TempLoad = (Load) TempComponent;
					anteil = visualization(nombre, TempLoad.getcon2(), modelo);
					Tempndb.setAlternatekv_Color(floatToColor(anteil));
				}

			}
		}
		// acum is the sum of busbar shares; exactly zero means no busbar pays this line, and the
		// line is then drawn dark gray instead of red, with lw 5 in both cases.
		if (acum==0)
    {
      System.out.println("WARNING: Line "+nombre+" is not paid."); 
    }
		BTempLine.lw = 5;
		if (acum==0)
		{
			BTempLine.setAlternatekv_Color(Color.darkGray);
		}
		else
		{
			BTempLine.setAlternatekv_Color(Color.red);
		}
	} // End Visualization Line

	//******************************************//

	//**** Function to paint network
	public void visualizationtrafo(String nombre, String modelo)
	{
		// Same two passes as visualizationline, with the remembered component being the Trafo
		// named nombre.
		comp TempComponent;
		ndb_comp Tempndb;
		Trafo BTempTrafo = null;
		Load TempLoad = null;
		Generator TempGenerator = null;
		double acum = 0, anteil=0;
		//eliminate red paint
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				Tempndb = (ndb_comp) TempComponent;
				ndb_comp.CaptionColor = Color.gray;
				ndb_comp.TextColor1 = Color.gray;
				ndb_comp.TextColor2 = Color.gray;
				ndb_comp.TextColor3 = Color.gray;
				ndb_comp.Color1=Color.darkGray;
				ndb_comp.Color2=Color.darkGray;
				ndb_comp.Color3=Color.darkGray;
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.lw = 1;
				if ((TempComponent instanceof Trafo) && (TempComponent.getName().equals(nombre)))
				{
					BTempTrafo = (Trafo) TempComponent;
				}
			}
		}
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				Tempndb = (ndb_comp) TempComponent;
				if ((TempComponent instanceof Busbar))
				{
					anteil = visualization(nombre, TempComponent.getName(), modelo);
					acum=acum+anteil;
					Tempndb.setAlternatekv_Color(floatToColor(anteil));
				}
				if ((TempComponent instanceof Generator) && ((modelo.equals("GSDF (Generators)")) || (modelo.equals("CNE (Generators)"))))
				{
					TempGenerator = (Generator) TempComponent;
					anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
					Tempndb.setAlternatekv_Color(floatToColor(anteil));
				}
				if ((TempComponent instanceof Load) && ((modelo.equals("GSDF (Loads)")) || (modelo.equals("GLDF (Loads)"))) )
				{
					TempLoad = (Load) TempComponent;
					anteil = visualization(nombre, TempLoad.getcon2(), modelo);
					Tempndb.setAlternatekv_Color(floatToColor(anteil));
				}

			}
		}
		if (acum==0)
		{
      System.out.println("WARNING: Trafo "+nombre+" is not paid."); 
    }
		BTempTrafo.lw = 5;
		if (acum==0)
		{
			BTempTrafo.setAlternatekv_Color(Color.darkGray);
		}
		else
		{
			BTempTrafo.setAlternatekv_Color(Color.red);
		}
	} // End Visualization Trafo

	//******************************************//

	public double visualization(String nombran, String nombre, String modelo)
	{
		// Returns the value of branch nombran in the sensi column of busbar nombre. After the read
		// fills sensi, the loop counts valid, in-service lines and transformers in component
		// order; if nombran is the third of them, sensi[2] is returned. An unknown name prints a
		// message and returns 0.0, adding nothing to a caller's acum. sensi and sensi2 are left
		// holding nombre's column.
		FileInputStream os;
		int i = 0, counterL = 0, counterT = 0, counterB = 0;
		comp TempComponent = null;
		ndb_comp Tempndb = null;

		//read sensi // 
		if (!VisFromDB)
		{
			ReadSens(nombre, modelo);
		}
		else
		{
			ReadSensDB(nombre, modelo);
		}

		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				Tempndb = (ndb_comp) TempComponent;
				if (TempComponent instanceof Line)
				{
					if (TempComponent.getName().equals(nombran))
					{
						return sensi[counterB];
					}
					counterL++;
					counterB++;
				}
				if ((TempComponent instanceof Trafo))
				{
					if (TempComponent.getName().equals(nombran))
					{
						return sensi[counterB];
					}
					counterT++;
					counterB++;
				}
			}
		}
		System.out.println("Not found: "+nombre+", "+nombran);
		return 0.0;
	} // End Visualization

	//******************************************//

	//**** Function to paint network for Company
	public void visualizationowner(String owner, String modelo)
	{
		// Paints the branches an owner pays: osensi is loaded first, then the owner's units are
		// collected and the schematic is recoloured from osensi.
		if (!VisFromDB)
		{
			ReadOwnerSens(owner, modelo);
		}
		else
		{
			ReadOwnerSensDB(owner, modelo);
		}
		FileInputStream os;
		int i = 0, counterL = 0, counterT = 0, counterB = 0, counterG = 0;
		int j = 0, k = 0, h = 0;
		double AcumLine=0, AcumTrafo=0;
		// Local arrays indexed by counterG, one slot per valid, in-service ndb_inj; the local
		// NomGen shadows the field of the same name, which this method leaves untouched.
		boolean OwnGen[] = new boolean[MySensi.numallgen];
		String NomGen[] = new String[MySensi.numallgen];
		String BusGen[] = new String[MySensi.numallgen];
		double Gen[] = new double[MySensi.numallgen];
		Generator TempGenerator=null;
		Load TempLoad=null;
		Line TempLine=null;
		Trafo TempTrafo=null;
		Busbar TempBusbar=null;
		comp TempComponent;

		//obtain owner data

		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_inj))
			{
				TempGenerator = (Generator) TempComponent;
				if (TempGenerator.getinv_owner().equals(owner))
				{
					// Owned units record their busbar, name and getp(); other units get the
					// placeholder string "false" and 0.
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
					Gen[counterG] = 0;
				}
				counterG++;
			}
		}
		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				ndb_comp Tempndb = (ndb_comp) TempComponent;

				ndb_comp.CaptionColor = Color.gray;
				ndb_comp.TextColor1 = Color.gray;
				ndb_comp.TextColor2 = Color.gray;
				ndb_comp.TextColor3 = Color.gray;
				ndb_comp.Color1=Color.darkGray;
				ndb_comp.Color2=Color.darkGray;
				ndb_comp.Color3=Color.darkGray;

				if ((TempComponent instanceof Line))
				{
					TempLine = (Line) TempComponent;
					// AcumLine is reset before a single addition, so the line's lw and colour come
					// from this branch's osensi value alone; counterB keeps the shared
					// line-and-transformer order.
					AcumLine = 0;
					AcumLine += osensi[counterB];
					Tempndb.lw = (int) (AcumLine/10 +1);
					Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
          counterB++; counterL++;
				}
				else if ((TempComponent instanceof Busbar))
				{
					TempBusbar = (Busbar) TempComponent;
					int auxi = 0;
					for (i=0; i<MySensi.numallgen; i++)
					{
						// A busbar is red when at least one owned unit connects to it, checked
						// over all numallgen slots.
						if (TempBusbar.getName().equals(BusGen[i])) auxi++;
					}
					if ( auxi > 0 )
					{
						Tempndb.setAlternatekv_Color(Color.red);
					}
					else
					{
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
				else if ((TempComponent instanceof Trafo))
				{
					TempTrafo = (Trafo) TempComponent;
					AcumTrafo = 0;
					AcumTrafo += osensi[counterB];
					Tempndb.lw = (int) (AcumTrafo / 10 + 1);
					Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
					counterT++; counterB++;
				}
				else if ((TempComponent instanceof Generator) && ((modelo.equals("GSDF (Generators)")) || (modelo.equals("CNE (Generators)") )))
				{
          TempGenerator = (Generator) TempComponent;
				  Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
					// A generator is first set dark gray and turns red only when its name occurs
					// among the owned units.
					int auxii=0;
					for (i=0; i<MySensi.numallgen; i++)
					{
						if (NomGen[i].equals(TempGenerator.getName())) auxii++;
					}
					if ( auxii > 0 )
					{
						Tempndb.setAlternatekv_Color(Color.red);
					}
				}
				else
				{
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
				}

			}
		}

	} // End Visualization

	//******************************************//

  //**** Function to paint network for a list of units selected
	public void visualizationunits(Vector lis)
	{
		// Like visualizationowner, but the highlighted units are those whose names match entries
		// of lis, and usensi holds the summed shares of the whole group.
		if (!VisFromDB)
		{
			ReadUnitsSens(lis);
		}
		else
		{
			ReadUnitsSensDB(lis);
		}
		FileInputStream os;
		int i = 0, counterL = 0, counterT = 0, counterB = 0, counterG = 0;
		int j = 0, k = 0, h = 0;
		double AcumLine=0, AcumTrafo=0;
		boolean LisGen[] = new boolean[MySensi.numallgen];
		String NomGen[] = new String[MySensi.numallgen];
		String BusGen[] = new String[MySensi.numallgen];
		double Gen[] = new double[MySensi.numallgen];
		Generator TempGenerator=null;
		Load TempLoad=null;
		Line TempLine=null;
		Trafo TempTrafo=null;
		Busbar TempBusbar=null;
		comp TempComponent;

		//obtain data of the selected units
    String auxs = "na"; 

    // All slots start with placeholders; counterG advances for every valid, in-service Generator
    // whether or not it is listed.
    for (i=0; i<MySensi.numallgen;i++)
    {
      LisGen[i] = false;
      BusGen[i] = "false";
			NomGen[i] = "false";
			Gen[i] = 0.0;
    }

		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof Generator))
			{
        TempGenerator = (Generator) TempComponent;

				// A unit is matched by name against every list entry; a duplicate entry simply
				// sets the same slot again.
				for (i=0; i<lis.size(); i++)
        {
          auxs = ((Generator)(lis.elementAt(i))).getName();
          if (TempGenerator.getName().equals(auxs))
          {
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
    

		for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
		{
			TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_comp))
			{
				ndb_comp Tempndb = (ndb_comp) TempComponent;

				ndb_comp.CaptionColor = Color.gray;
				ndb_comp.TextColor1 = Color.gray;
				ndb_comp.TextColor2 = Color.gray;
				ndb_comp.TextColor3 = Color.gray;
				ndb_comp.Color1=Color.darkGray;
				ndb_comp.Color2=Color.darkGray;
				ndb_comp.Color3=Color.darkGray;

				if ((TempComponent instanceof Line))
				{
					TempLine = (Line) TempComponent;
					AcumLine = 0;
					AcumLine += usensi[counterB];
					Tempndb.lw = (int) (AcumLine/10 +1);
					Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
          counterB++; counterL++;
				}
				else if ((TempComponent instanceof Busbar))
				{
					TempBusbar = (Busbar) TempComponent;
					int auxi = 0;
					for (i=0; i<MySensi.numallgen; i++)
					{
						if (TempBusbar.getName().equals(BusGen[i])) auxi++;
					}
					if ( auxi > 0 )
					{
						Tempndb.setAlternatekv_Color(Color.red);
					}
					else
					{
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
				else if ((TempComponent instanceof Trafo))
				{
					TempTrafo = (Trafo) TempComponent;
					AcumTrafo = 0;
					AcumTrafo += usensi[counterB];
					Tempndb.lw = (int) (AcumTrafo / 10 + 1);
					Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
					counterT++; counterB++;
				}
				else if (TempComponent instanceof Generator)
				{
					// Unlike the owner view, generators here are checked regardless of the
					// criteria string.
					TempGenerator = (Generator) TempComponent;
				  Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
					int auxii=0;
					for (i=0; i<MySensi.numallgen; i++)
					{
						if (NomGen[i].equals(TempGenerator.getName())) auxii++;
					}
					if ( auxii > 0 )
					{
						Tempndb.setAlternatekv_Color(Color.red);
					}
				}
				else
				{
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
				}

			}
		}

	} // End Visualization

	//******************************************//

	private void restorecolor()
	{
		// Restores the schematic's own colours through the shared schematic held by DeepEdit.
		DeepEdit.MySchematic.restoreColor();
	}

  //**** Function to read sensitivities for generator from data base
	public void ReadGenSensDB(String gen, String criteria)
	{
		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
		int i = 0, j = 0, k = 0;

		// Fresh zeroed arrays on every call, so branches without a cached row stay 0 and nothing
		// from a previous generator survives.
		gsensi = new double[nb]; gsensi2 = new double[nb];

		for (i=0;i<nb;i++)
		{
			gsensi[i] = 0.0; gsensi2[i] = 0.0;
		}

		if (criteria.equals("CNE (Generators)"))
		{
			for(k=0;k<dimDB3;k++)
			{
				// Each CNEG_Generador row for gen is placed at the first NomBra position with the
				// same rama; rows naming an unknown branch are dropped and a later row for the
				// same branch overwrites an earlier one. A row (gen, L2, 12.5, 300) with NomBra
				// {L1, L2} gives gsensi {0, 12.5} and gsensi2 {0, 300}.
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

	//**** Function to read sensitivities from data base
	public void ReadSensDB(String barra, String criteria)
	{
		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
		int i = 0, j = 0, k = 0;
		int jnumbus;

		sensi = new double[nb]; sensi2 = new double[nb];

		for (i=0;i<nb;i++)
		{
			sensi[i] = 0.0; sensi2[i] = 0.0;
		}



		jnumbus = MySensi.numbusALL(barra);

		if (criteria.equals("CNE (Generators)"))
		{
			// dimDB1 is set when the constructor reads the DB, and stays -1 if that read
			// fails.
			for(k=0;k<dimDB1;k++)
			{
				// Same placement as in ReadGenSensDB, keyed by barra in the CNEG_Barra cache.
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

	//**** Function to read sensitivities from objects
  public void ReadGenSens(String gen, String criteria)
 	{
 		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
 		int i = 0, j = 0;

 		gsensi = new double[nb]; gsensi2 = new double[nb];

 		for (i=0;i<nb;i++)
 		{
 			gsensi[i] = 0.0; gsensi2[i] = 0.0;
 		}

 		// esteGen is the column of gen in MySensi.NomGen, the TPCNE generator list, not the NomGen
 		// field of this frame.
 		int esteGen = -1;
 		for (i=0; i<MySensi.numallgen; i++)
 		{
 			if (MySensi.NomGen[i].equals(gen))
 			{
 				esteGen = i;
 				break;
 			}
 		}
 		// An unknown generator prints a message and falls back to column 0, so the first
 		// generator's values are shown.
 		if (esteGen == -1) { System.out.println("Generator not Founded"); esteGen = 0; }

 		if (criteria.equals("CNE (Generators)"))
    {
				for (i=0;i<nb;i++)
				{
					// Copies column esteGen of PUnits and PagoUnits, whose rows are branch
					// positions in NomBra order.
					gsensi[i] = MySensi.PUnits[i][esteGen];
					gsensi2[i] = MySensi.PagoUnits[i][esteGen];
				}
		}

 	}

	//**** Function to read sensitivities from objects
	public void ReadSens(String barra, String criteria)
	{
		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, nn = MySensi.numallnod;
		int i = 0, j = 0;
		int jnumbus;

		sensi = new double[nb]; sensi2 = new double[nb];

		for (i=0;i<nb;i++)
		{
			sensi[i] = 0.0; sensi2[i] = 0.0;
		}

		// jnumbus, from numbusALL, is used as the column of Prorrateo and PagoBarra; the loop
		// below copies that column for every branch.
		jnumbus = MySensi.numbusALL(barra);

		if (criteria.equals("CNE (Generators)"))
    {
				for (i=0;i<nb;i++)
				{
					sensi[i] = MySensi.Prorrateo[i][jnumbus];
					sensi2[i] = MySensi.PagoBarra[i][jnumbus];
				}
		}

	}

  //**** Function to read sensitivities for the selected units
  public void ReadUnitsSens(Vector lis)
 	{
 		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
 		int i = 0, j = 0, k = 0;
    String as = "na";

 		usensi = new double[nb]; usensi2 = new double[nb];

 		for (i=0;i<nb;i++)
 		{
 			usensi[i] = 0.0; usensi2[i] = 0.0;
 		}

 		// For each branch the values of all listed units are added; each list name stops at its
 		// first match in MySensi.NomGen, while a unit listed twice is added twice. Units with 10
 		// and 15 on branch i give usensi[i] = 25.
 		for (i=0;i<nb;i++)
    {
      for (j=0; j<lis.size(); j++)
      {
        as =  ((Generator)(lis.elementAt(j))).getName();

        for (k=0; k<MySensi.numallgen; k++)
        {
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

  //**** Function to read sensitivities for the selected units from data base
  public void ReadUnitsSensDB(Vector lis)
	{
		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
		int i = 0, j = 0, k = 0;
    String as = "na";

		usensi = new double[nb]; usensi2 = new double[nb];

		for (i=0;i<nb;i++)
		{
			usensi[i] = 0.0; usensi2[i] = 0.0;
		}

    // Loops run unit, then branch, then cached row; for each unit and branch only the first
    // CNEG_Generador row matching both names is added. Branch names here come from MySensi.NomBra,
    // whereas the other cache readers compare with the NomBra field.
    for (j=0; j<lis.size(); j++)
    {
      as =  ((Generator)(lis.elementAt(j))).getName();

		  for (i=0;i<nb;i++)
		  {
        for(k=0;k<dimDB3;k++)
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

  //**** Function to read sensitivities for the owner selected
  public void ReadOwnerSens(String owner, String criteria)
	{
		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
		int i = 0, j = 0;

		osensi = new double[nb]; osensi2 = new double[nb];

		for (i=0;i<nb;i++)
		{
			osensi[i] = 0.0; osensi2[i] = 0.0;
		}

    // The loop has no break, so with repeated names jowner ends at the last match.
    int jowner = -1;
    for (i=0;i<no;i++)
    {
      if (MySensi.NomOwner[i].equals(owner))
      {
        jowner=i;
      }
    }
    if (jowner==-1)
    {
      System.out.println(" Serious Problems... You should call your provider");
    }

		if (criteria.equals("CNE (Generators)"))
    {
				for (i=0;i<nb;i++)
				{
					// Copies column jowner of OProrrateo and PagoOwner, indexed by branch like the
					// other matrices.
					osensi[i] = MySensi.OProrrateo[i][jowner];
					osensi2[i] = MySensi.PagoOwner[i][jowner];
				}
		}

	}

  //**** Function to read sensitivities for the owner selected
  public void ReadOwnerSensDB(String owner, String criteria)
 	{
 		int nb = MySensi.numallbran, nl = MySensi.numalllin, nt = MySensi.numalltrafo, no = MySensi.numallowner;
 		int i = 0, j = 0, k = 0;

 		osensi = new double[nb]; osensi2 = new double[nb];

 		for (i=0;i<nb;i++)
 		{
 			osensi[i] = 0.0; osensi2[i] = 0.0;
 		}

 		if (criteria.equals("CNE (Generators)"))
    {
				for(k=0;k<dimDB2;k++)
				{
					// Rows of the CNEG_Empresa cache whose empresa equals owner are placed by rama
					// as in ReadGenSensDB.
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


	/**
	 * Writes the branch shares of one busbar to a file named after the method string, so "CNE
	 * (Generators)" gives ./results/BusCNE (Generators).dat, and then hands the file to an
	 * external program. The file is opened before sensi is loaded, and an exception in either step
	 * ends in closefile.
	 */
	public void DoBusFile(String barra, String metodo)
	{
		String file = "./results/Bus"+metodo+".dat";
		int i=0;
		try
		{
			os = new FileOutputStream(file);
			myPPrintStream = new PrintStream(os);

			//read sensi // 
			if (!VisFromDB)
			{
				ReadSens(barra, metodo);
			}
			else
			{
				ReadSensDB(barra, metodo);
			}

     	myPPrintStream.println("\t\t\t********************************");
     	myPPrintStream.println(" \t\t\t Prorrateos Barra : "+barra);
     	myPPrintStream.println(" \t\t\t Método           : "+metodo);
     	myPPrintStream.println(" \t\t\t********************************");
     	myPPrintStream.println(" ");
     	myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
     	myPPrintStream.println("        -------------          -------------          ----------");
     	myPPrintStream.println(" ");

			for (i=0;i<MySensi.numallbran;i++)
     	{
				// Only shares above 0.000001 are printed, so zero and negative values are left
				// out; the payment column prints sensi2 unformatted.
				if (sensi[i] > 0.000001)
				{
     			myPPrintStream.println("        "+
     			MySensi.strformat(NomBra[i],15)+
     			"        "+MySensi.numformat(sensi[i],10,3)  +
					"        "+sensi2[i]);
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
     	r.exec("notepad " + file);
    }
    catch (Exception e)
    {
     	System.out.println(e + ": error al abrir notepad");
    }
	}

	/**
	 * Same report for one generator using gsensi, written to ./results/Generator followed by the
	 * method string and .dat.
	 */
	public void DoGenFile(String gen, String metodo)
	{
		String file = "./results/Generator"+metodo+".dat";
		int i=0;
		try
		{
			os = new FileOutputStream(file);
			myPPrintStream = new PrintStream(os);

			//read sensi //
			if (!VisFromDB)
			{
				ReadGenSens(gen, metodo);
			}
			else
			{
				ReadGenSensDB(gen, metodo);
			}

     	myPPrintStream.println("\t\t\t********************************");
     	myPPrintStream.println(" \t\t\t Prorrateos Generador : "+gen);
     	myPPrintStream.println(" \t\t\t Método               : "+metodo);
     	myPPrintStream.println(" \t\t\t********************************");
     	myPPrintStream.println(" ");
     	myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
     	myPPrintStream.println("        -------------          -------------          ----------");
     	myPPrintStream.println(" ");

			for (i=0;i<MySensi.numallbran;i++)
     	{
				// Here any nonzero share is printed, negative ones included, unlike the bus, line,
				// owner and units reports, which need a positive value.
				if ((gsensi[i]!=0) )
				{
     			myPPrintStream.println("        "+
     			MySensi.strformat(NomBra[i],15)+
     			"        "+MySensi.numformat(gsensi[i],10,3) +
					"        "+gsensi2[i]);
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
     	r.exec("notepad " + file);
    }
    catch (Exception e)
    {
     	System.out.println(e + ": error al abrir notepad");
    }
	}

	/**
	 * Reports which busbars pay one branch: it locates the branch position, sums what every busbar
	 * pays for it, prints that sum next to AVNR_COyM of the branch, and lists busbars with a share
	 * above 0.000001.
	 */
	public void DoLineFile(String linea, String metodo)
	{
		String file = "./results/Line"+metodo+".dat";
		comp TempComponent = null;
		double auxAVNR;
		int i=0;
		try
		{
			os = new FileOutputStream(file);
			myPPrintStream = new PrintStream(os);

      // actual is the position of the named line among valid, in-service lines and trafos. It is
      // then used to index the branch arrays, which count lines and trafos in the same schematic
      // order.
      int actual = -1;
			int cuenta = 0;
      for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
      {
        TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
	      if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && ((TempComponent instanceof Line) || (TempComponent instanceof Trafo)))
	      {
					if (TempComponent.getName().equals(linea))
					{
						actual = cuenta;
					}
					cuenta++;
				}
			}

			auxAVNR = 0.0;
      // Every busbar column is loaded in turn and its payment for branch actual is added; two
      // busbars paying 300 and 700 give auxAVNR 1000. The printing loop below loads each column
      // again, so every busbar is read twice.
      for (i=0;i<MySensi.numallnod;i++)
      {
				//read sensi //
				if (!VisFromDB)
				{
					ReadSens(NomNod[i], metodo);
				}
				else
				{
					ReadSensDB(NomNod[i], metodo);
				}
				auxAVNR = auxAVNR + Double.valueOf(sensi2[actual]).doubleValue();
      }
     	myPPrintStream.println("\t\t\t*************************************************************");
     	myPPrintStream.println(" \t\t\t Prorrateos Línea                : "+linea);
     	myPPrintStream.println(" \t\t\t Método                          : "+metodo);
     	myPPrintStream.println(" \t\t\t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual], 15, 7));
     	myPPrintStream.println(" \t\t\t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR, 15, 7));
     	myPPrintStream.println(" \t\t\t*************************************************************");
     	myPPrintStream.println(" ");
     	myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
     	myPPrintStream.println("        ------------\t\t-------------\t\t----------");
     	myPPrintStream.println(" ");

			for (i=0;i<MySensi.numallnod;i++)
     	{
				//read sensi //
				if (!VisFromDB)
				{
					ReadSens(NomNod[i], metodo);
				}
				else
				{
					ReadSensDB(NomNod[i], metodo);
				}
				if (sensi[actual] > 0.000001)
				{
     			myPPrintStream.println("        "+
     			MySensi.strformat(NomNod[i],15)+
     			"        "+MySensi.numformat(sensi[actual],10,3) +
					"           " + sensi2[actual]);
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
     	r.exec("notepad " + file);
    }
    catch (Exception e)
    {
     	System.out.println(e + ": error al abrir notepad");
    }
	}

  /**
   * Same report for a transformer, written to ./results/Trafo followed by the method string and
   * .dat.
   */
  public void DoTrafoFile(String trafo, String metodo)
	{
		String file = "./results/Trafo"+metodo+".dat";
		comp TempComponent = null;
		double auxAVNR;
		int i=0;
		try
		{
			os = new FileOutputStream(file);
			myPPrintStream = new PrintStream(os);

      int actual = -1;
			int cuenta = 0;
      for (int ix = 0; ix<MySensi.ActSchematic.Components.size(); ix++)
      {
        TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
	      // The position here counts ndb_branch components, while DoLineFile counts Line or Trafo;
	      // the result indexes the same branch arrays and AVNR_COyM.
	      if ((TempComponent.getvalid()) &&  (TempComponent.getinservice()) && (TempComponent instanceof ndb_branch))
	      {
					if (TempComponent.getName().equals(trafo))
					{
						actual = cuenta;
					}
					cuenta++;
				}
			}

			auxAVNR = 0.0;
      for (i=0;i<MySensi.numallnod;i++)
      {
				//read sensi // 
				if (!VisFromDB)
				{
					ReadSens(NomNod[i], metodo);
				}
				else
				{
					ReadSensDB(NomNod[i], metodo);
				}
				auxAVNR = auxAVNR + Double.valueOf(sensi2[actual]).doubleValue();
      }
     	myPPrintStream.println("\t*************************************************************");
     	myPPrintStream.println(" \t Prorrateos Trafo                : "+trafo);
     	myPPrintStream.println(" \t Método                          : "+metodo);
     	myPPrintStream.println(" \t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual], 15, 7));
     	myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR, 15, 7));
     	myPPrintStream.println(" \t*************************************************************");
     	myPPrintStream.println(" ");
     	myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
     	myPPrintStream.println("        ------------\t\t-------------\t\t----------");
     	myPPrintStream.println(" ");

			for (i=0;i<MySensi.numallnod;i++)
     	{
				//read sensi //
				if (!VisFromDB)
				{
					ReadSens(NomNod[i], metodo);
				}
				else
				{
					ReadSensDB(NomNod[i], metodo);
				}
				// Any nonzero share is listed, negatives included, where the line report needs a
				// share above 0.000001.
				if (sensi[actual] != 0)
				{
     			myPPrintStream.println("        "+
     			MySensi.strformat(NomNod[i],15)+
     			"        "+MySensi.numformat(sensi[actual],10,3) +
					"           " + sensi2[actual]);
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
     	r.exec("notepad " + file);
    }
    catch (Exception e)
    {
     	System.out.println(e + ": error al abrir notepad");
    }
	}

	/**
	 * Owner report: osensi is loaded before the file is opened, then every branch with a share
	 * above 0.00001 is listed.
	 */
	public void DoOwnerFile(String owner, String metodo)
	{
		String file = "./results/Owner"+metodo+".dat";
		int i=0;
		try
		{
			//read sensi // 
			if (!VisFromDB)
			{
				ReadOwnerSens(owner, metodo);
			}
			else
			{
				ReadOwnerSensDB(owner, metodo);
			}

			os = new FileOutputStream(file);
			myPPrintStream = new PrintStream(os);
			FileInputStream os1=null;

			myPPrintStream.println("\t\t\t***********************************");
			myPPrintStream.println(" \t\t\t Prorrateos Owner      : "+owner);
			myPPrintStream.println(" \t\t\t Método                : "+metodo);
			myPPrintStream.println(" \t\t\t***********************************");
			myPPrintStream.println(" ");
			myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
			myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
			myPPrintStream.println(" ");

			for (i=0;i<MySensi.numallbran;i++)
			{
				if (osensi[i] > 0.00001)
				{
					myPPrintStream.println("        "+
					MySensi.strformat(NomBra[i],15)+
					"        "+MySensi.numformat(osensi[i],10,3)  +
					"        "+osensi2[i]);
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
			r.exec("notepad " + file);
		}
		catch (Exception e)
		{
			System.out.println(e + ": error al abrir notepad");
		}
	}

  /**
   * Group report written to ./results/UnitsCNE.dat: the names of the listed units first, then
   * every branch whose summed share in usensi exceeds 0.00001.
   */
  public void DoUnitsFile(Vector lis)
	{
		String file = "./results/UnitsCNE.dat";
		int i=0;
		try
		{
			//read sensi //
			if (!VisFromDB)
			{
				ReadUnitsSens(lis);
			}
			else
			{
				ReadUnitsSensDB(lis);
			}

			os = new FileOutputStream(file);
			myPPrintStream = new PrintStream(os);
			FileInputStream os1=null;

			myPPrintStream.println("\t\t\t********************");
			myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
			myPPrintStream.println(" \t\t\t    Método  CNE");
			myPPrintStream.println(" \t\t\t********************");
			myPPrintStream.println(" ");
      myPPrintStream.println(" Selected Units");
      for (i=0; i<lis.size(); i++)
      {
        myPPrintStream.println("  - "+((Generator)(lis.elementAt(i))).getName());
      }
      myPPrintStream.println(" ");
			myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
			myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
			myPPrintStream.println(" ");

			for (i=0;i<MySensi.numallbran;i++)
			{
				if (usensi[i]> 0.00001)
				{
					myPPrintStream.println("        "+
					MySensi.strformat(NomBra[i],15)+
					"        "+MySensi.numformat(usensi[i],10,3)  +
					"        "+usensi2[i]);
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
			r.exec("notepad " + file);
		}
		catch (Exception e)
		{
			System.out.println(e + ": error al abrir notepad");
		}
	}

	//********Transform a float in color************//
	public  Color floatToColor(double f)
	{
		// elec is the ten-wide band of f counted from 1: values from 10 to just under 20 give 2
		// (cyan), 25 gives 3 (green) and 95 gives 10 (red). The cast truncates toward zero, so -5
		// gives (int)0.5 = 0.
		int elec=(int) (f/10+1);
		Color acolor = Color.darkGray;
		switch(elec){
			case 0: acolor = Color.darkGray;break;
			case 1: acolor = Color.white;break;
			case 2: acolor = Color.cyan;break;
			case 3: acolor = Color.green;break;
			case 4: acolor = Color.yellow;break;
			case 5: acolor = Color.pink;break;
			case 6: acolor = Color.blue;break;
			case 7: acolor = Color.magenta;break;
			case 8: acolor = Color.orange;break;
			case 9: acolor = new Color(204,136,0);break;
			case 10: acolor = Color.red;break;
			default: break;
		    }
		// Band 11, values from 100 to just under 110, stays red; band 12 and above, from 110 on,
		// is black.
		if ((elec>10)&&(elec<=11))
		{
			acolor = Color.red;
		}
		if (elec>11)
		{
			acolor=Color.black;
		}
		// Shares up to 1 are dark gray whatever their band, so white appears only for values above
		// 1 and below 10; this check comes last and overrides the ones above.
		if (f<=1)
		{
			acolor=Color.darkGray;
		}

		return acolor;
	}

  //****Graph the result for a branch
  public void BuildBranPie(String branch, String metodo)
  {
    // Draws two pie charts for one branch straight from the database, whatever VisFromDB says:
    // busbars paying it from CNEG_Barra and companies paying it from CNEG_Empresa, both as
    // prorrata values. The branch name is bound as a PreparedStatement parameter.
    try
		{
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
          
      int i = 0;
			// The count query sizes the slice arrays; the statement is closed and a second query
			// with the same filter fills them, so dim1 has to match the rows that query returns.
			PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM CNEG_Barra   WHERE rama = ?");
			s.setString(1, branch);
			ResultSet r1 = s.executeQuery();
			int dim1 = 0;
			while (r1.next())
			{
				dim1++;
			}
			s.close();
			s = conTPResDB.prepareStatement("SELECT barra,prorrata"+
				"\tFROM CNEG_Barra   WHERE rama = ?");
			s.setString(1, branch);
			r1 = s.executeQuery();
			String  [] sliceName1 = new String[dim1];
			double  [] sliceValue1 = new double[dim1];
			while (r1.next())
			{
				sliceName1[i] = r1.getString("barra");
				sliceValue1[i] = r1.getDouble("prorrata");
				i++;
			}
			s.close();
			String titulo1 = "Barras Pagan Rama "+branch;
			TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1, dim1, sliceName1, sliceValue1);
      MyTPPieFrame1.setVisible(true);

      // The company pie repeats the count-then-fill pattern; i is reset before filling because it
      // still holds dim1 from the busbar pie.
      s = conTPResDB.prepareStatement("SELECT rama\tFROM CNEG_Empresa   WHERE rama = ?");
			s.setString(1, branch);
      ResultSet r2 = s.executeQuery();
			int dim2 = 0;
			while (r2.next())
			{
				dim2++;
			}
			s.close();
			s = conTPResDB.prepareStatement("SELECT empresa,prorrata"+
				"\tFROM CNEG_Empresa   WHERE rama = ?");
			s.setString(1, branch);
			r2 = s.executeQuery();
			String  [] sliceName2 = new String[dim2];
			double  [] sliceValue2 = new double[dim2];
      i=0;
			while (r2.next())
			{
				sliceName2[i] = r2.getString("empresa");
				sliceValue2[i] = r2.getDouble("prorrata");
				i++;
			}
			String titulo2 = "Empresas Pagan Rama "+branch;
			TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2, dim2, sliceName2, sliceValue2);
			MyTPPieFrame2.setVisible(true);

			s.close(); conTPResDB.commit();
			conTPResDB.close();
		}
		catch (Exception e)
		{
			System.out.println("Error al Leer TPResDB "+e);
			e.printStackTrace();
		}
	}

  //****Graph the result for a bar
  public void BuildBusBar(String barra, String metodo)
  {
    // Bar chart of what one busbar pays per branch, read from CNEG_Barra in the database whatever
    // VisFromDB says, with the same count-then-fill pattern.
    try
		{
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);

      int i = 0;
			PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM CNEG_Barra   WHERE barra = ?");
			s.setString(1, barra);
			ResultSet r1 = s.executeQuery();
			int dim1 = 0;
			while (r1.next())
			{
				dim1++;
			}
			s.close();
			s = conTPResDB.prepareStatement("SELECT rama,prorrata"+
				"\tFROM CNEG_Barra   WHERE barra = ?");
			s.setString(1, barra);
			r1 = s.executeQuery();
			String  [] barName1 = new String[dim1];
			double  [] barValue1 = new double[dim1];
			while (r1.next())
			{
				barName1[i] = r1.getString("rama");
				barValue1[i] = r1.getDouble("prorrata");
				i++;
			}
			String titulo1 = "Barra "+barra+" Paga";
			TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
      MyTPBarFrame1.setVisible(true);

			s.close(); conTPResDB.commit();
			conTPResDB.close();
		}
		catch (Exception e)
		{
			System.out.println("Error al Leer TPResDB "+e);
			e.printStackTrace();
		}
	}

  //****Graph the result for a Gener
  public void BuildGenBar(String gen, String metodo)
  {
    // Same bar chart for one generator from CNEG_Generador, filtered on the generador column.
    try
		{
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);

      int i = 0;
			PreparedStatement s = conTPResDB.prepareStatement("SELECT generador\tFROM CNEG_Generador   WHERE generador = ?");
			s.setString(1, gen);
			ResultSet r1 = s.executeQuery();
			int dim1 = 0;
			while (r1.next())
			{
				dim1++;
			}
			s.close();
			s = conTPResDB.prepareStatement("SELECT rama,prorrata"+
				"\tFROM CNEG_Generador   WHERE generador = ?");
			s.setString(1, gen);
			r1 = s.executeQuery();
			String  [] barName1 = new String[dim1];
			double  [] barValue1 = new double[dim1];
			while (r1.next())
			{
				barName1[i] = r1.getString("rama");
				barValue1[i] = r1.getDouble("prorrata");
				i++;
			}
			String titulo1 = "Generador "+gen+" Paga";
			TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
      MyTPBarFrame1.setVisible(true);

			s.close(); conTPResDB.commit();
			conTPResDB.close();
		}
		catch (Exception e)
		{
			System.out.println("Error al Leer TPResDB "+e);
			e.printStackTrace();
		}
	}

  //****Graph the result for a Owner
  public void BuildOwnerBar(String owner, String metodo)
  {
    // Same bar chart for one company from CNEG_Empresa, filtered on the empresa column.
    try
		{
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);

      int i = 0;
			PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM CNEG_Empresa   WHERE empresa = ?");
			s.setString(1, owner);
			ResultSet r1 = s.executeQuery();
			int dim1 = 0;
			while (r1.next())
			{
				dim1++;
			}
			s.close();
			s = conTPResDB.prepareStatement("SELECT rama,prorrata"+
				"\tFROM CNEG_Empresa   WHERE empresa = ?");
			s.setString(1, owner);
			r1 = s.executeQuery();
			String  [] barName1 = new String[dim1];
			double  [] barValue1 = new double[dim1];
			while (r1.next())
			{
				barName1[i] = r1.getString("rama");
				barValue1[i] = r1.getDouble("prorrata");
				i++;
			}
			String titulo1 = "Empresa "+owner+" Paga";
			TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
      MyTPBarFrame1.setVisible(true);

			s.close(); conTPResDB.commit();
			conTPResDB.close();
		}
		catch (Exception e)
		{
			System.out.println("Error al Leer TPResDB "+e);
			e.printStackTrace();
		}
	}

  //****Graph the payments for the selected units
  public void BuildUnitsBar(Vector lis)
  {
    // One bar per listed unit holding its total payment: for each unit gsensi2 is reloaded for the
    // "CNE (Generators)" criteria and summed over all branches. New double arrays start at 0, so
    // the sums need no reset, and gsensi ends up holding the last unit's values.
    int i = 0, j = 0, k = 0;

    int dim= lis.size();
    String titulo = "Pagos Totales de Unidades Seleccionadas";
		String  [] barName = new String[dim];
		double  [] barValue = new double[dim];

    for (i=0; i<dim; i++)
    {
      barName[i] = ((Generator)(lis.elementAt(i))).getName();

      if (VisFromDB)
      {
        ReadGenSensDB(((Generator)(lis.elementAt(i))).getName(), "CNE (Generators)");
      }
      else
      {
        ReadGenSens(((Generator)(lis.elementAt(i))).getName(), "CNE (Generators)");
      }

      for (j=0;j<MySensi.numallbran;j++)
			{
        barValue[i] = barValue[i] + Double.valueOf(gsensi2[j]).doubleValue();
      }
    }

    TPBarFrame MyTPBarFrame = new TPBarFrame(titulo, dim, barName, barValue);
    MyTPBarFrame.setVisible(true);

  }

  //****Graph the payments for the selected units
  public void BuildUnitsPie(Vector lis)
  {
    // Two slices: the payments of the selected group and the payments of all other units.
    int i = 0, j = 0, k=0;
    String aux="na";

    int dim = 2;
    String titulo = "Pagos Unidades Seleccionadas v/s Total";
    String [] pieName = new String[dim];
    double [] pieValue = new double[dim];
    double TotalValues = 0;

    pieName[0] = "Selected Group";
    pieName[1] = "Other Units";

    // For every listed unit the loops add its own payments to pieValue[0] and also add the
    // payments of all units to TotalValues, so the total is counted once per listed unit; the
    // division above the next slice undoes that.
    for (i=0; i<lis.size(); i++)
    {
      aux = ((Generator)(lis.elementAt(i))).getName();

			if (VisFromDB)
			{
				for(j=0;j<dimDB3;j++)
				{
					if (aux.equals(UnitsDB[j]))
					{
						pieValue[0] = pieValue[0]+PagoUnitsDB[j];
					}
					TotalValues = TotalValues + PagoUnitsDB[j];
				}
			}
			else
			{
				for (j=0; j<MySensi.numallgen; j++)
				{
					for (k=0; k<MySensi.numallbran; k++)
					{
						if (MySensi.NomGen[j].equals(aux))
						{
              pieValue[0] = pieValue[0] + MySensi.PagoUnits[k][j];
            }
						TotalValues = TotalValues + MySensi.PagoUnits[k][j];
					}
				}
			}
		}

    //normalice average values
    TotalValues = TotalValues/Double.valueOf(lis.size()).doubleValue();
    // With all units paying 1000 in total and two listed units paying 100 and 150, TotalValues is
    // 2000 / 2 = 1000 and the slices are 250 and 750.
    pieValue[1] = TotalValues-pieValue[0];

    TPPieFrame MyTPPieFrame = new TPPieFrame(titulo,dim,pieName,pieValue);
		MyTPPieFrame.setVisible(true);

  }

	/**
	 * Closes the shared report stream and then os when it is set; any failure, including a
	 * NullPointerException when no stream was ever opened, is printed and not rethrown.
	 */
	public void closefile()
	{
		try
		{
			myPPrintStream.close();
			if (os!=null)
			{
				os.close();
      }
    }
		catch (Exception e)
		{
      System.out.println("Error en close: " + e);
    }
  } // end Close

}
