/*
 * Lets the user pick a busbar, line, transformer or generator owner from lists filled with the
 * valid, in-service components of the active schematic. It then recolors the schematic by each
 * component's cost share, writes a text report under ./results and opens it in notepad, or opens
 * pie and bar charts read from the TPResDB tables Estampilla_Barra and Estampilla_Empresa. Shares
 * come from MySensi.Prorrateo (branch by busbar) and MySensi.OProrrateo (branch by owner), which
 * ReadSens and ReadOwnerSens copy into sensi and osensi. A branch's index in those arrays is its
 * position among the valid in-service lines and transformers in component order. Every loop that
 * counts branches walks the components in that same order so the indices stay aligned. Closing by
 * window, Escape or Exit hides and disposes this frame and MySensi.MyColorSpec, then clears
 * MySensi.MyTPEstampillaVisualFrame.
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

/**
 * This frame shows the TP methods
 */
class TPEstampillaVisualFrame extends Frame implements KeyListener, ActionListener {
    protected Font TextDialogFont; /**< Font */
    protected FontMetrics TextDialogFontMetrics; /**< FontMetrics for adjusting the font */

    Choice MyChoicename = null; /**< choice de nombre de barra*/
    Choice MyChoicecriteria = null; /**< choice de criterio de calculo*/
    Choice MyChoiceline = null; /**< choice de nombre de linea*/
    Choice MyChoicelinecriteria = null; /**< choice de criterio de calculo*/
    Choice MyChoicetrafo = null; /**< choice de nombre de trafo*/
    Choice MyChoicetrafocriteria = null; /**< choice de criterio de calculo*/
    TPEstampilla MySensi = null; /**< object with the cost allocation results*/
    Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button71,button81,button91;/**< button*/
    /**
     * Owner names of the valid in-service generators, each listed once, in order of first
     * appearance.
     */
    Choice MyChoicesup = null;
    Choice MyChoicesupcriteria = null;
    /**
     * Buttons of the supplier (owner) section, wired to Showsup, Exit, SelectGenerator and
     * MakeFileSup.
     */
    Button button5s,button6s,button9s,button91s;
    /**
     * Scratch reference shared by the constructor and the actionPerformed loops; it holds only the
     * component currently being examined.
     */
    comp TempComponent;
    /**
     * Share of each branch paid by one busbar, indexed by branch position; each ReadSens call
     * replaces the whole array.
     */
    double[] sensi;
    /**
     * Share of each branch paid by one owner, indexed like sensi; each ReadOwnerSens call replaces
     * the whole array.
     */
    double[] osensi;
    /**
     * Sum of getp() over the valid in-service ndb_inj components, computed once in the
     * constructor.
     */
    double GenTot=0;
    /**
     * Name tables filled in the constructor; NomBra holds lines and transformers interleaved in
     * component order, so NomBra[i] names the branch whose share is sensi[i] or osensi[i].
     */
    String[] NomGen,NomBra,NomLin,NomTra,NomNod;
    /**
     * Report output shared by the Do*File methods and released by closefile; each report reassigns
     * these two fields.
     */
    PrintStream myPPrintStream;
    FileOutputStream os;

    public TPEstampillaVisualFrame (TPEstampilla aaSensi,String ctrla) {
        super ("TP Estampilla visualization parameters") ;
        this.setBackground (Color.lightGray) ;

        // Keeps the allocation results; every list, share and name count below is read through
        // this reference.
        MySensi = aaSensi;
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics (TextDialogFont) ;

        setFont (TextDialogFont) ;

	GridBagLayout      gridbag = new GridBagLayout ();
        GridBagConstraints c = new GridBagConstraints ();

        setLayout (gridbag) ;

        c.fill = GridBagConstraints.NONE ;
        c.weightx = 1.0 ;
        c.gridwidth = 1;
        c.gridheight = 1;
	c.anchor = GridBagConstraints.CENTER;

        c.gridwidth = GridBagConstraints.REMAINDER; //end row

        Utils.makeLabel (this, "TRANSMISSION PRICING Estampilla VISUALIZATION", gridbag, c, Color.blue) ;

	c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this,"Visualization of the cost allocation between participants.",gridbag,c,Color.black);

	c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this,"Selected Control Area: "+ctrla,gridbag,c,Color.red);

//aqui empieza por barras

        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, " ", gridbag, c) ;

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel (this, "Select Busbar: ", gridbag, c) ;

        Utils.makeLabel (this, " ", gridbag, c) ;

       	MyChoicename = new Choice ();
       	MyChoicecriteria = new Choice ();

        // Sized from the counts held by MySensi; the loop below writes one slot per matching
        // component, so these counts must be at least the number of valid in-service components of
        // each kind.
        NomBra = new String [MySensi.numallbran];
        NomLin = new String [MySensi.numalllin];
        NomTra = new String [MySensi.numalltrafo];
        NomNod = new String [MySensi.numallnod];
        NomGen = new String [MySensi.numallgen];

        // One write index per name table; countB advances for both lines and transformers so the
        // two kinds share one branch numbering.
        int countB=0,countL=0,countT=0,countN=0,countG=0;GenTot=0;
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                if (TempComponent.getvalid() && TempComponent.getinservice()) 	{

                      // Busbars go both into the selection list and into NomNod, in the same
                      // order.
                      if ((TempComponent instanceof Busbar)) {
                        MyChoicename.addItem(TempComponent.getName());
                        NomNod[countN] = TempComponent.getName();
                        countN++;
    		      }
                      // A line takes the next branch index, the same position it gets in ReadSens
                      // and the visualization loops.
                      if ((TempComponent instanceof Line)) {
                        NomLin[countL] = TempComponent.getName();
                        NomBra[countB] = TempComponent.getName();
                        countL++;countB++;
                      }
                      if ((TempComponent instanceof Trafo)) {
                        NomTra[countT] = TempComponent.getName();
                        NomBra[countB] = TempComponent.getName();
                        countT++;countB++;
                      }
                      // Every ndb_inj is cast to Generator here, so each ndb_inj component must be
                      // a Generator or a ClassCastException ends construction.
                      if ((TempComponent instanceof ndb_inj)) {
                        Generator TempInj=(Generator)TempComponent;
                        NomGen[countG] = TempInj.getName();
                        GenTot +=TempInj.getp();
                        countG++;
                      }

                  }
         }

         // A single criterion is offered; ReadSens and ReadOwnerSens fill shares only for this
         // exact string, so any other entry would show all zeros.
         MyChoicecriteria.addItem("Bialek (Generators)");

	 // Constraints are registered before add() so GridBagLayout applies the current width and WEST
	 // anchor to each list.
	 gridbag.setConstraints(MyChoicename,c) ;
	 gridbag.setConstraints(MyChoicecriteria,c) ;
	 this.add(MyChoicename);	 
	 Utils.makeLabel (this, "Select Criteria", gridbag, c) ;
	 this.add(MyChoicecriteria);
        // REMAINDER on this empty label closes the row holding the two lists.
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, "", gridbag, c) ;

	c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel (this, " ", gridbag, c) ;
        Utils.makeLabel (this, " ", gridbag, c) ;
	// Show recolors the schematic for the chosen busbar; its command string is matched in
	// actionPerformed.
	button1 = new Button("Show");
	button1.setActionCommand("Show");
	button1.addActionListener(this);

	gridbag.setConstraints(button1, c) ;
        this.add (button1) ;
	// All four sections use the same "Exit" command, so every Exit button behaves the same way.
	button2 = new Button("Exit");
	button2.setActionCommand("Exit");
	button2.addActionListener(this);
	gridbag.setConstraints(button2, c) ;
        this.add (button2) ;
	// Copies the first busbar currently selected on the schematic into the busbar list.
	button7 = new Button("Selected Busbar");
	button7.setActionCommand("SelectBusbar");
	button7.addActionListener(this);
	gridbag.setConstraints(button7, c) ;
        this.add (button7) ;
	// Writes the busbar report and opens the busbar bar chart.
	button71 = new Button("Show Detail");
	button71.setActionCommand("MakeFileBus");
	button71.addActionListener(this);
	gridbag.setConstraints(button71, c) ;
        this.add (button71) ;	

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, " ", gridbag, c) ;
//aqui de lineas
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, " ", gridbag, c) ;

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel (this, "Select Line: ", gridbag, c) ;

        Utils.makeLabel (this, " ", gridbag, c) ;

       	MyChoiceline = new Choice ();
       	MyChoicelinecriteria = new Choice ();

    	// Second pass over the components, listing only lines so the list keeps their component
    	// order.
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                if (TempComponent.getvalid() && TempComponent.getinservice()) 	
    		  if ((TempComponent instanceof Line)) 
            	        MyChoiceline.addItem(TempComponent.getName());		     
        }

        // Same single criterion as the busbar section.
        MyChoicelinecriteria.addItem("Bialek (Generators)");

	 gridbag.setConstraints(MyChoiceline,c) ;
	 gridbag.setConstraints(MyChoicelinecriteria,c) ;
	 this.add(MyChoiceline);	 
	 Utils.makeLabel (this, "Select Criteria", gridbag, c) ;
	 this.add(MyChoicelinecriteria);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, "", gridbag, c) ;

	c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel (this, " ", gridbag, c) ;
        Utils.makeLabel (this, " ", gridbag, c) ;
	// Command "Showline" routes to visualizationline.
	button3 = new Button("Show");
	button3.setActionCommand("Showline");
	button3.addActionListener(this);

	gridbag.setConstraints(button3, c) ;
        this.add (button3) ;
	button4 = new Button("Exit");
	button4.setActionCommand("Exit");
	button4.addActionListener(this);
	gridbag.setConstraints(button4, c) ;
        this.add (button4) ;
	button8 = new Button("Selected Line");
	button8.setActionCommand("SelectLine");
	button8.addActionListener(this);
	gridbag.setConstraints(button8, c) ;
        this.add (button8) ;

	// Command "MakeFileLine" writes the line report and opens the line pies.
	button81 = new Button("Show Detail");
	button81.setActionCommand("MakeFileLine");
	button81.addActionListener(this);
	gridbag.setConstraints(button81, c) ;
        this.add (button81) ;

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, " ", gridbag, c) ;

//aqui de trafos
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, " ", gridbag, c) ;

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel (this, "Select Transformer: ", gridbag, c) ;

        Utils.makeLabel (this, " ", gridbag, c) ;

       	MyChoicetrafo = new Choice ();
       	MyChoicetrafocriteria = new Choice ();

    	// Third pass for transformers; with no transformers the list stays empty and
    	// getSelectedItem returns null, which actionPerformed checks for.
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                if (TempComponent.getvalid() && TempComponent.getinservice()) 	
    		  if ((TempComponent instanceof Trafo)) 
            	        MyChoicetrafo.addItem(TempComponent.getName());		     
        }

        MyChoicetrafocriteria.addItem("Bialek (Generators)");

	 gridbag.setConstraints(MyChoicetrafo,c) ;
	 gridbag.setConstraints(MyChoicetrafocriteria,c) ;
	 this.add(MyChoicetrafo);	 
	 Utils.makeLabel (this, "Select Criteria", gridbag, c) ;
	 this.add(MyChoicetrafocriteria);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, "", gridbag, c) ;

	c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel (this, " ", gridbag, c) ;
        Utils.makeLabel (this, " ", gridbag, c) ;
	// Command "Showtrafo" routes to visualizationtrafo when the transformer list is not empty.
	button5 = new Button("Show");
	button5.setActionCommand("Showtrafo");
	button5.addActionListener(this);

	gridbag.setConstraints(button5, c) ;
        this.add (button5) ;
	button6 = new Button("Exit");
	button6.setActionCommand("Exit");
	button6.addActionListener(this);
	gridbag.setConstraints(button6, c) ;
        this.add (button6) ;
	button9 = new Button("Selected Transformer");
	button9.setActionCommand("SelectTrafo");
	button9.addActionListener(this);
	gridbag.setConstraints(button9, c) ;
        this.add (button9) ;
	button91 = new Button("Show Detail");
	button91.setActionCommand("MakeFileTrafo");
	button91.addActionListener(this);
	gridbag.setConstraints(button91, c) ;
        this.add (button91) ;	

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, " ", gridbag, c) ;

//aqui de supplier
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeLabel (this, " ", gridbag, c) ;

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel (this, "Select Supplier: ", gridbag, c) ;

        Utils.makeLabel (this, " ", gridbag, c) ;

       	MyChoicesup = new Choice ();
       	MyChoicesupcriteria = new Choice ();

        // aux counts list entries equal to the current owner and cogen counts generators already
        // seen; the first generator's owner is always added.
        int aux=0,cogen=0;
       	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                if (TempComponent.getvalid() && TempComponent.getinservice()) 	
    		  if ((TempComponent instanceof ndb_inj)) {
                    Generator TempInj=(Generator)TempComponent;
                    if (cogen==0) {
         	      MyChoicesup.addItem(TempInj.getinv_owner());
                    }
                    else {
                      // Linear duplicate check against the items already listed. For example,
                      // owners A, B, A give the items A, B.
                      aux=0; 
                      for (int cx=0; cx < MyChoicesup.getItemCount(); cx++)
                        if (((MyChoicesup.getItem(cx)).equals(TempInj.getinv_owner()))) aux++;
                      if (aux==0) MyChoicesup.addItem(TempInj.getinv_owner());
                    }   
                    cogen++;    
	          }	     
        }

        // Same single criterion as the other sections.
        MyChoicesupcriteria.addItem("Bialek (Generators)");

	 gridbag.setConstraints(MyChoicesup,c) ;
	 gridbag.setConstraints(MyChoicesupcriteria,c) ;
	 this.add(MyChoicesup);	 
	 Utils.makeLabel (this, "Select Criteria", gridbag, c) ;
  	 this.add(MyChoicesupcriteria);
         c.gridwidth = GridBagConstraints.REMAINDER; //end row
         Utils.makeLabel (this, "", gridbag, c) ;

	 c.anchor = GridBagConstraints.CENTER;
         c.gridwidth = 6;
         Utils.makeLabel (this, " ", gridbag, c) ;
         Utils.makeLabel (this, " ", gridbag, c) ;
	 // Supplier section buttons: show, exit, pick from the selected generator, and report with bar
	 // chart.
	 button5s = new Button("Show");
	 button5s.setActionCommand("Showsup");
	 button5s.addActionListener(this);

	 gridbag.setConstraints(button5s, c) ;
         this.add (button5s) ;
	 button6s = new Button("Exit");
	 button6s.setActionCommand("Exit");
	 button6s.addActionListener(this);
	 gridbag.setConstraints(button6s, c) ;
         this.add (button6s) ;
	 button9s = new Button("Selected Generator");
	 button9s.setActionCommand("SelectGenerator");
	 button9s.addActionListener(this);
	 gridbag.setConstraints(button9s, c) ;
         this.add (button9s) ;
	 button91s = new Button("Show Detail");
	 button91s.setActionCommand("MakeFileSup");
	 button91s.addActionListener(this);
	 gridbag.setConstraints(button91s, c) ;
         this.add (button91s) ;	

         c.gridwidth = GridBagConstraints.REMAINDER; //end row
         Utils.makeLabel (this, " ", gridbag, c) ;

        // Window close tears down the same state as Escape and Exit but does not restore the
        // schematic colors.
        this.addWindowListener(
      			new WindowAdapter () {
        		public void windowClosing (WindowEvent event) {
				TPEstampillaVisualFrame.this.setVisible (false) ;
				TPEstampillaVisualFrame.this.dispose () ;
				// Any exception from MyColorSpec, including a NullPointerException when it is
				// null, is swallowed so the rest of the teardown still runs.
				try {	MySensi.MyColorSpec.setVisible(false);
					MySensi.MyColorSpec.dispose(); }
		   		catch (Exception e) {}
				// Clearing the back reference lets MySensi know that no visualization frame is
				// open.
				MySensi.MyTPEstampillaVisualFrame = null;
            		}
			}
               		);
                // pack sizes the frame to the grid before it is shown.
                pack () ;
        	this.setVisible (true) ;

//otro grafico
        String titulo; double[] sliceValue;
//Estampilla por empresas
        titulo = "Prorrateo Total por Empresas";
        int i=0;
        // One slice per owner, in NomOwner order, starting at zero.
        sliceValue = new double[MySensi.numallowner];
        for (i=0;i<MySensi.numallowner;i++) { sliceValue[i]=0; }

	 try {

	    Connection conTPResDB;
            // The pie data is read from TPResDB and not from MySensi, so it reflects whatever
            // Estampilla_Empresa currently holds.
            conTPResDB = DeepEdit.OpenODBC_JDBCConnection ("TPResDB", true);
    	    Statement s = conTPResDB.createStatement ();
            // Each row adds its prorrata to the slot of the owner with the same name, so several
            // rows per owner accumulate; for example rows (A, 2.0) and (A, 3.5) give slice A =
            // 5.5. Rows whose owner is not in NomOwner are ignored.
            ResultSet r = s.executeQuery("SELECT empresa,prorrata\tFROM Estampilla_Empresa   ORDER BY empresa");
            String OwnEste="nada";
            while (r.next()) {
                OwnEste=r.getString("empresa");
                for (i=0;i<MySensi.numallowner;i++) 
                  if ((MySensi.NomOwner[i].equals(OwnEste))) sliceValue[i]=sliceValue[i]+r.getDouble("prorrata");	     
            }

            // Closed only on the success path; the commit follows the read-only query.
            s.close();
            conTPResDB.commit ();
            conTPResDB.close();
	 }   
         catch (Exception e) {
               	System.out.println("Error al Leer Base de Datos "+e);
         	e.printStackTrace();
         }   

        // The owner totals pie is created last, after the frame is already visible.
        TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, MySensi.numallowner, MySensi.NomOwner, sliceValue);

//fin otro grafico
    }

    public void keyPressed (KeyEvent event) {
        // Escape tears down the frames like the window close does and, like it, leaves the
        // schematic colors as they are.
        if (event.getKeyCode () == KeyEvent.VK_ESCAPE) {
		this.setVisible (false);
		this.dispose () ;
		try {	MySensi.MyColorSpec.setVisible(false);
				MySensi.MyColorSpec.dispose(); }
		catch (Exception e) {}		
		MySensi.MyTPEstampillaVisualFrame = null;
	    }
    }

    public void keyReleased (KeyEvent event) {}
    public void keyTyped (KeyEvent event) {}


    /**
     * Dispatches on the action command string; only Button sources are handled, and several
     * branches return early after their work.
     */
    public void actionPerformed (ActionEvent ev) {
        Object obj = ev.getSource() ;
        String label = ev.getActionCommand() ;
        if (obj instanceof Button) {
    		if (label.equals("Exit")) {
                    // Only the Exit path restores the schematic colors before the frame goes away.
                    restorecolor();
    		    this.setVisible (false) ;
    		    this.dispose () ;
		    try {	MySensi.MyColorSpec.setVisible(false);
				MySensi.MyColorSpec.dispose(); }
		    catch (Exception e) {}	
		    MySensi.MyTPEstampillaVisualFrame = null;

                    // Repaints the schematic so the restored colors appear.
                    DeepEdit.MySchematicPanel.repaint();

    		} else if (label.equals("Show")) {

	       	    // Recolors the schematic for the chosen busbar, then repaints both the schematic
	       	    // and this frame.
	       	    this.visualization(MyChoicename.getSelectedItem(),
				       MyChoicecriteria.getSelectedItem());
    		    DeepEdit.MySchematicPanel.repaint();
                    this.repaint();
    
    		} else if (label.equals("Showline")) {

	       	    this.visualizationline(MyChoiceline.getSelectedItem(),
				       MyChoicelinecriteria.getSelectedItem());
    		    DeepEdit.MySchematicPanel.repaint();
                    this.repaint();

    		} else if (label.equals("Showtrafo")) {

		    // An empty transformer list yields null, and the Show action is then skipped.
		    if ((MyChoicetrafo.getSelectedItem()!=null)) {
	       	    this.visualizationtrafo(MyChoicetrafo.getSelectedItem(),
				       MyChoicetrafocriteria.getSelectedItem());
    		    DeepEdit.MySchematicPanel.repaint();
                    this.repaint();
                    }

    		} else if (label.equals("SelectBusbar")) {

         	    // Scans in component order and takes the first valid, in-service, selected busbar;
         	    // the return ends the scan. If none is selected, the list keeps its choice.
         	    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                   	TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    	if (TempComponent.getvalid() && TempComponent.getinservice()) 
    		          if (((TempComponent instanceof Busbar) && (TempComponent.isSelected()))) {
            	                MyChoicename.select(TempComponent.getName());
				return;		     
                          }
                    }

    		} else if (label.equals("SelectLine")) {

         	    // Same scan for lines; only a line that is also listed in MyChoiceline can
         	    // actually be chosen by select.
         	    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                   	TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    	if (TempComponent.getvalid() && TempComponent.getinservice()) 
    		          if (((TempComponent instanceof Line) && (TempComponent.isSelected()))) {
            	                MyChoiceline.select(TempComponent.getName());
				return;		     
                          }
                    }

    		} else if (label.equals("SelectTrafo")) {

         	    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                   	TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    	if (TempComponent.getvalid() && TempComponent.getinservice()) 
    		          if (((TempComponent instanceof Trafo) && (TempComponent.isSelected()))) {
            	                MyChoicetrafo.select(TempComponent.getName());
				return;		     
                          }
                    }

    		} else if (label.equals("MakeFileBus")) {
  		  // The report is written and opened in notepad before the chart reads the database; both
  		  // use the same busbar and criterion.
  		  DoBusFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
                  BuildBusBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
                  return;
    		} else if (label.equals("MakeFileLine")) {
  		  DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		  BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
                  return;
    		} else if (label.equals("MakeFileTrafo")) {
                  // The transformer report and pies run only when the list has an entry.
                  if ((MyChoicetrafo.getSelectedItem()!=null)) {                
  		  DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		  BuildBranPie( MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                  return;
                  }

//supplier    		
                } else if (label.equals("SelectGenerator")) {

         	    // The first selected generator selects its owner in the supplier list; its name
         	    // came from the same getinv_owner values that filled the list.
         	    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                   	TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    	if (TempComponent.getvalid() && TempComponent.getinservice()) 
    		          if (((TempComponent instanceof ndb_inj) && (TempComponent.isSelected()))) {
                              Generator TempInj=(Generator)TempComponent;
            	              MyChoicesup.select(TempInj.getinv_owner());
				return;		     
                          }
                    }

    		} else if (label.equals("Showsup")) {

                    // Recolors the schematic for the chosen owner.
                    this.visualizationowner(MyChoicesup.getSelectedItem(),
				       MyChoicesupcriteria.getSelectedItem());
    		    DeepEdit.MySchematicPanel.repaint();
                    this.repaint();
    		} else if (label.equals("MakeFileSup")) {
  		  // Writes the owner report, then opens the owner bar chart.
  		  DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                  BuildOwnerBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                  return;
    		}

    }
} 

/**
 * visualize a method
 * This method can be:
 * Bialek (Gens). 
 * GSDF (Gens)
 * GSDF (Loads)
 * GLDF (Loads)
 */
    public void visualization(String nombre, String modelo) {
        // Colors the schematic for one busbar: branches are shaded and sized by that busbar's
        // share, the busbar itself is red, and the generators or loads on it are red, depending on
        // the criterion.
        FileInputStream os1 =null;
        comp TempComponent;
        Load TempLoad = null;
        Generator TempGenerator = null;
        ndb_comp Tempndb;
        int counterL=0;
        int counterT=0;
        int counterB=0;

        // Loads sensi for this busbar first; counterB then follows the same Line/Trafo order that
        // ReadSens's source rows use.
        ReadSens(nombre,modelo);
		
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                 TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {  
                        if ((TempComponent instanceof ndb_comp)) {
                           Tempndb=(ndb_comp) TempComponent;
                        
			    // These are class-wide color fields, so every component is drawn with gray
			    // captions and dark gray bodies once this runs.
			    ndb_comp.CaptionColor=Color.gray;
       			    ndb_comp.TextColor1=Color.gray;
                            ndb_comp.TextColor2=Color.gray;
                            ndb_comp.TextColor3=Color.gray;
			    ndb_comp.Color1=Color.darkGray;
                            ndb_comp.Color2=Color.darkGray;
                            ndb_comp.Color3=Color.darkGray;

    			    if ((TempComponent instanceof Line)) {
				    // Width grows by one per 10 units of share; for example, a share of 25 gives
				    // (int)(2.5 + 1) = 3.
				    Tempndb.lw=(int) (sensi[counterB]/10+1);
				    Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                                    counterB++;counterL++;
			    }    
                            else 
			      if ((TempComponent instanceof Busbar)&&(TempComponent.getName().equals(nombre)))
                                    Tempndb.setAlternatekv_Color(Color.red);                             
	 		    else if ((TempComponent instanceof Trafo)) {
	 	     		    // Transformers use the same width and color rule as lines and share the
	 	     		    // counterB index with them.
	 	     		    Tempndb.lw=(int) (sensi[counterB]/10+1);
				    Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                                    counterT++; counterB++;
		            }
                              else if ((TempComponent instanceof Generator) 
				&&((modelo.equals("GSDF (Generators)"))||
				   (modelo.equals("Bialek (Generators)")))) {
                                      TempGenerator=(Generator) TempComponent;
                                      if (TempGenerator.getcon2().equals(nombre)) 
                                        Tempndb.setAlternatekv_Color(Color.red);
                                      else {
				        Tempndb.setAlternatekv_Color(Color.darkGray);
				        Tempndb.setAlternatekv_Color(Color.darkGray);
                                   }
                                 }
                                 else if ((TempComponent instanceof Load) 
				&&((modelo.equals("GSDF (Loads)"))||
				   (modelo.equals("GLDF (Loads)")))) {
                                      TempLoad=(Load) TempComponent;
                                      if (TempLoad.getcon2().equals(nombre)) 
                                        Tempndb.setAlternatekv_Color(Color.red);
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
/**
 * visualizationline the paid sensitivities
 * This method can be:
 * Bialek (Gens). 
 * GSDF (Gens)
 * GSDF (Loads)
 * GLDF (Loads)
 */
  public void visualizationline(String nombre, String modelo) {
        // Colors the schematic by how much each busbar pays of one line, and highlights the line
        // itself.
        comp TempComponent;
        Load TempLoad = null;
        Line BTempLine = null;
        Generator TempGenerator = null;
        ndb_comp Tempndb;
	double acum=0,anteil=0;
	
    	// First pass resets every valid in-service component to dark gray with width 1 and finds
    	// the line named nombre.
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                 TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {  
                        if ((TempComponent instanceof ndb_comp)) {
                           Tempndb=(ndb_comp) TempComponent;
                        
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

			    if ((TempComponent instanceof Line)&&(TempComponent.getName().equals(nombre))) 
                                    BTempLine=(Line) TempComponent;                             

                        }
		    }
	 }
    	// Second pass asks the three-argument visualization for each busbar's share of the line;
    	// each call reruns ReadSens, so the cost is one ReadSens per busbar and per generator or
    	// load colored.
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                 TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {  
                        if ((TempComponent instanceof ndb_comp)) {
                           Tempndb=(ndb_comp) TempComponent;
                              if ((TempComponent instanceof Busbar)) {
				    	anteil=this.visualization(nombre,TempComponent.getName(),modelo);
					// acum sums the busbar shares only; generator and load shares are used for
					// color but are not added.
					acum+=anteil;
	 	     		        Tempndb.setAlternatekv_Color(floatToColor(anteil));
			      }    
                              // A generator is colored by the share its connection busbar pays,
                              // not by a value of its own.
                              if ((TempComponent instanceof Generator) 
				&&((modelo.equals("GSDF (Generators)"))||
				   (modelo.equals("Bialek (Generators)")))) {
					TempGenerator=(Generator) TempComponent;
			      		anteil=this.visualization(nombre,TempGenerator.getcon2(),modelo);
	 	     		        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                              }
                              if ((TempComponent instanceof Load) 
				&&((modelo.equals("GSDF (Loads)"))||
				   (modelo.equals("GLDF (Loads)")))) {
					TempLoad=(Load) TempComponent;
			      		anteil=this.visualization(nombre,TempLoad.getcon2(),modelo);
	 	     		        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                              }
                        }
		    }
	 }
	 // A total of zero means no busbar has a nonzero share of this line.
	 if (acum == 0) System.out.println("WARNING: Line "+nombre+" is not paid.");
	 // BTempLine is set only when nombre names a valid in-service line, so this step requires such
	 // a line; otherwise it throws a NullPointerException.
	 BTempLine.lw=5;
         if (acum == 0) BTempLine.setAlternatekv_Color(Color.darkGray);
         else	BTempLine.setAlternatekv_Color(Color.red);                    
 }

 /**
  * Same as visualizationline but for a transformer. Here generators are recolored only under the
  * GSDF or GGDF generator criteria, while loads use the GSDF or GLDF load criteria.
  */
 public void visualizationtrafo(String nombre, String modelo) {
        comp TempComponent;
        Load TempLoad = null;
        Trafo BTempTrafo = null;
        Generator TempGenerator = null;
        ndb_comp Tempndb;
	double acum=0,anteil=0;
	
    	// Reset pass, which also finds the transformer named nombre.
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                 TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {  
                        if ((TempComponent instanceof ndb_comp)) {
                           Tempndb=(ndb_comp) TempComponent;
                        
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

			    if ((TempComponent instanceof Trafo)&&(TempComponent.getName().equals(nombre))) 
                                    BTempTrafo=(Trafo) TempComponent;                             

                        }
		    }
	 }
    	// Share pass: busbar shares are summed into acum and drive the colors.
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                 TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {  
                        if ((TempComponent instanceof ndb_comp)) {
                           Tempndb=(ndb_comp) TempComponent;
                              if ((TempComponent instanceof Busbar)) {
				    	anteil=this.visualization(nombre,TempComponent.getName(),modelo);
					acum+=anteil;
	 	     		        Tempndb.setAlternatekv_Color(floatToColor(anteil));
			      }    
                              if ((TempComponent instanceof Generator) 
				&&((modelo.equals("GSDF (Generators)"))||
				   (modelo.equals("GGDF (Generators)")))) {
					TempGenerator=(Generator) TempComponent;
			      		anteil=this.visualization(nombre,TempGenerator.getcon2(),modelo);
	 	     		        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                              }
                              if ((TempComponent instanceof Load) 
				&&((modelo.equals("GSDF (Loads)"))||
				   (modelo.equals("GLDF (Loads)")))) {
					TempLoad=(Load) TempComponent;
			      		anteil=this.visualization(nombre,TempLoad.getcon2(),modelo);
	 	     		        Tempndb.setAlternatekv_Color(floatToColor(anteil));
                              }
                        }
		    }
	 }


	 // Warning and highlight as for lines; BTempTrafo must have been found in the first pass.
	 if (acum == 0) System.out.println("WARNING: Trafo "+nombre+" is not paid.");
	 BTempTrafo.lw=5;
         if (acum == 0) BTempTrafo.setAlternatekv_Color(Color.darkGray);
         else	BTempTrafo.setAlternatekv_Color(Color.red);                    
 }

/**
 * returns the share of one branch paid by one busbar
 * This method can be:
 * Bialek (Gens)
 * GSDF
 */
    public double visualization(String nombran,String nombre, String modelo) {
        // Returns sensi[k] for busbar nombre, where k is the branch index of the line or
        // transformer named nombran. For example, with valid components L1, T1, L2 in that order,
        // nombran "L2" gives k = 2. If no branch matches, it prints a message and returns 0.
        FileInputStream os1 =null;
        comp TempComponent = null;
        ndb_comp Tempndb = null;
        int counterL=0;
        int counterT=0;
        int counterB=0;
        // Reloads sensi for this busbar on every call, so the value returned always belongs to
        // nombre.
        ReadSens(nombre,modelo);

    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                 TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {  
                        if ((TempComponent instanceof ndb_comp)) {
                           Tempndb=(ndb_comp) TempComponent;

    			    // Lines and transformers advance the same counterB, mirroring the branch
    			    // numbering; other components do not move it.
    			    if ((TempComponent instanceof Line)) {
				    if (TempComponent.getName().equals(nombran)) 
				        return sensi[counterB];
                                    counterL++; counterB++;
			    }    
                            else {
	 		                    if ((TempComponent instanceof Trafo)) {
						if (TempComponent.getName().equals(nombran))
	 	     						return sensi[counterB];
                                    		counterT++;	
                                    		counterB++;
		                    }
                            }
		        }
                 }

	 }
	 System.out.println("Not found: "+nombre+", "+nombran);
         return 0.;
 }
/**
 * visualize the cost allocation of one owner
 * This method can be:
 * Bialek (Gens). 
 * GSDF (Gens)
 * GSDF (Loads)
 * GLDF (Loads)
 */
    public void visualizationowner(String owner, String modelo) {
        // Shares for the owner are loaded before any coloring; osensi is indexed like sensi.
        ReadOwnerSens(owner,modelo);
        FileInputStream os1 =null;
        comp                    TempComponent;
        ndb_comp                Tempndb;
        int counterL=0;
        int counterT=0;
        int counterB=0;
        int counterG=0;
        int i=0,j=0,k=0,h=0;
        double AcumLine=0,AcumTrafo=0;

	// Per-generator tables in ndb_inj order; generators of other owners get the marker string
	// "false" and zero output so that the later name and bus matches skip them.
	boolean [] OwnGen = new boolean [MySensi.numallgen];
	// This local array hides the field of the same name for the rest of the method.
	String [] NomGen = new String [MySensi.numallgen];
	String [] BusGen = new String [MySensi.numallgen];
	double [] Gen = new double [MySensi.numallgen];

        Generator 	TempGenerator = null;
        Load 		TempLoad = null;
	Line            TempLine = null;
	Trafo           TempTrafo= null;
	Busbar TempBusbar = null;

    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
            	TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
            	if (TempComponent.getvalid() && TempComponent.getinservice()) 	
                	if ((TempComponent instanceof ndb_inj)) {
                            TempGenerator=(Generator) TempComponent;
                            if (TempGenerator.getinv_owner().equals(owner)) {
	            		OwnGen[counterG]=true;
                        	BusGen[counterG]=TempGenerator.getcon2();
	            		NomGen[counterG]=TempGenerator.getName();
	            		Gen[counterG]=TempGenerator.getp();
            		    }
            		    else {	OwnGen[counterG]=false;
	            		BusGen[counterG]="false";
	            		NomGen[counterG]="false";
	            		Gen[counterG]=0;
                		}
	                	counterG++;	
            		}
        }
    	// One pass recolors all valid in-service components, using counterB to read osensi in
    	// branch order.
    	for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                 TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                    if (TempComponent.getvalid() && TempComponent.getinservice()) {  
                        if ((TempComponent instanceof ndb_comp)) {
                           Tempndb=(ndb_comp) TempComponent;
                        
			    ndb_comp.CaptionColor=Color.gray;
       			    ndb_comp.TextColor1=Color.gray;
                            ndb_comp.TextColor2=Color.gray;
                            ndb_comp.TextColor3=Color.gray;
			    ndb_comp.Color1=Color.darkGray;
                            ndb_comp.Color2=Color.darkGray;
                            ndb_comp.Color3=Color.darkGray;

    			    if ((TempComponent instanceof Line)) {
                                TempLine=(Line) TempComponent;
		                // The accumulator is reset per line, so it holds exactly that line's owner
		                // share; width and color use the same rule as in visualization.
		                AcumLine=0;
                                AcumLine+=osensi[counterB];				    

				Tempndb.lw=(int) (AcumLine/10+1);
				Tempndb.setAlternatekv_Color(floatToColor(AcumLine));

                                counterB++;counterL++;
			    }    
                            else if ((TempComponent instanceof Busbar)) {

	            		TempBusbar=(Busbar) TempComponent;

				// A busbar turns red when at least one of the owner's generators is connected to
				// it.
				int auxi=0;
				for (i=0;i<MySensi.numallgen; i++) 
                                	if ((TempBusbar.getName().equals(BusGen[i])))
                				auxi++;

					if (auxi>0) Tempndb.setAlternatekv_Color(Color.red);
           						else {
							Tempndb.setAlternatekv_Color(Color.darkGray);
							Tempndb.setAlternatekv_Color(Color.darkGray);
                                   			}

	 		    	} else if ((TempComponent instanceof Trafo)) {
                                	// Transformers read osensi at the shared branch index, just
                                	// like lines.
                                	TempTrafo=(Trafo) TempComponent;
                                    	AcumTrafo=0;
                                    	AcumTrafo+=osensi[counterB];

	 	     		Tempndb.lw=(int) (AcumTrafo/10+1);
			    	Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));

                                counterT++; counterB++;
		        } else if ((TempComponent instanceof Generator) 
				&&((modelo.equals("GSDF (Generators)"))||
				   (modelo.equals("Bialek (Generators)")))) {
                                      	TempGenerator=(Generator) TempComponent;
				        Tempndb.setAlternatekv_Color(Color.darkGray);
				        Tempndb.setAlternatekv_Color(Color.darkGray);
					int auxii=0;
					for (i=0;i<MySensi.numallgen; i++) 
                                		if ((NomGen[i].equals(TempGenerator.getName()))) auxii++;
					if (auxii>0) Tempndb.setAlternatekv_Color(Color.red);
                        	} else {
				        Tempndb.setAlternatekv_Color(Color.darkGray);
				        Tempndb.setAlternatekv_Color(Color.darkGray);
			        }    
			}
	 }
        }
} 

    /**
     * Calls restoreColor on the editor's schematic; only the Exit action calls this.
     */
    private void restorecolor(){
        DeepEdit.MySchematic.restoreColor();

    }

/**
 * To read the allocation coefficients of one busbar
 */
 public void 	ReadSens(String barra,String criteria) {

   // Branch count nb sets the length of sensi; the busbar's column in Prorrateo comes from
   // numbusALL.
   int nb = MySensi.numallbran;int nl = MySensi.numalllin;
   int nt = MySensi.numalltrafo; int nn = MySensi.numallnod;
   int i=0,j=0;
   // A fresh zeroed array each call, so criteria other than "Bialek (Generators)" leave every
   // share at 0.
   sensi = new double [nb];
   for (i=0;i<nb;i++) sensi[i]=0;

   int jnumbus=MySensi.numbusALL(barra);

   // Copies column jnumbus of Prorrateo, whose rows are branches in the shared numbering.
   if (criteria.equals("Bialek (Generators)"))
                for (i=0;i<nb;i++) sensi[i]= MySensi.Prorrateo[i][jnumbus];      
 }

/**
 * To read the cost allocation factors of one owner
 */
 public void 	ReadOwnerSens(String owner,String criteria) {

   // Owner count no bounds the name search in NomOwner.
   int nb = MySensi.numallbran;int nl = MySensi.numalllin;
   int nt = MySensi.numalltrafo; int no = MySensi.numallowner;
   int i=0,j=0;

   // Fresh zeroed array, as in ReadSens.
   osensi = new double [nb];
   for (i=0;i<nb;i++) osensi[i]=0;

   // Holds the last index whose name equals owner. When none matches it stays -1 and the Bialek
   // copy below indexes column -1, which throws ArrayIndexOutOfBoundsException to the caller.
   int jowner=-1;
   for (i=0;i<no;i++)
   	if (MySensi.NomOwner[i].equals(owner)) jowner=i;
   if (jowner==-1) 
         System.out.println(" Serious Problems... You should call your provider");
   // Copies column jowner of OProrrateo, branch rows in the shared numbering.
   if (criteria.equals("Bialek (Generators)"))
         for (i=0;i<nb;i++) osensi[i]= MySensi.OProrrateo[i][jowner]; 
 }

/**
 * To write the sensitivity coefficients in the file
 */
 public void 	DoBusFile(String barra,String metodo) {

 // The file name depends only on the criterion, so every busbar report with that criterion
 // overwrites the same file.
 String file="./results/"+"Bus"+metodo+".dat";
 int i=0;

 try {
            // Stored in the fields so that closefile can release them from both the normal path
            // and the catch.
            os = new FileOutputStream(file) ;
            myPPrintStream = new PrintStream (os) ;

	    // Fills sensi for this busbar before the rows are printed.
	    ReadSens(barra,metodo) ;
            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Barra : "+ barra);
            myPPrintStream.println(" \t\t\t Método           : "+ metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");
            
            myPPrintStream.println("        Nombre Branch          Prorrateo");
            myPPrintStream.println("        -------------          ---------");
            myPPrintStream.println(" ") ;

            // Only branches with a nonzero share are listed; NomBra[i] names the branch behind
            // sensi[i].
            for (i=0;i<MySensi.numallbran;i++)
                if (sensi[i]!=0) myPPrintStream.println ("        "+MySensi.strformat(NomBra[i],15)+
			     "        "+MySensi.numformat(sensi[i],10,3));

            // closefile runs on success and again in the catch, so the stream is released
            // whichever way the try ends.
            this.closefile();
 }
 catch (Exception e) {
	this.closefile();
 }

 	// notepad is launched even when writing failed; a failed launch is only printed.
 	Runtime r=Runtime.getRuntime ();
	try
	{
		r.exec ("notepad "+file);
	}
	catch(Exception e)
	{System.out.println (e+": error al abrir notepad");}

 }

/**
 * To write the sensitivity coefficients in the file
 * for lines
 */
 public void 	DoLineFile(String linea,String metodo) {

 // One file per criterion, overwritten by each line report.
 String file="./results/"+"Line"+metodo+".dat";
 int i=0;

 try {
            os = new FileOutputStream(file) ;
            myPPrintStream = new PrintStream (os) ;

	    comp                    TempComponent;

	    // actual counts valid in-service lines and transformers before linea. It stays -1 when linea
	    // is not found; the exception sensi[-1] then throws is absorbed by the catch, which closes
	    // the file.
	    int actual=-1,cuenta=0;
            for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                if (TempComponent.getvalid() && TempComponent.getinservice()) 	
                    if ((TempComponent instanceof Line) || (TempComponent instanceof Trafo)) {
                         // Only a Line can match, so a transformer with the same name is counted
                         // but never chosen.
                         if ((TempComponent instanceof Line) && TempComponent.getName().equals(linea)) { actual=cuenta; break; }
                           cuenta++;
                    }     
	    }    

            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Línea : "+ linea);
            myPPrintStream.println(" \t\t\t Método           : "+ metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");
            
            myPPrintStream.println("        Nombre Barra\t\t\tProrrateo");
            myPPrintStream.println("        ------------\t\t\t---------");
            myPPrintStream.println(" ") ;
            
            // For each busbar in NomNod order, ReadSens reloads sensi and the entry at the line's
            // branch index is that busbar's share. For example, if the line is branch 2, busbar B
            // prints sensi[2] as read for B.
            for (i=0;i<MySensi.numallnod;i++) {
                this.ReadSens(this.NomNod[i],metodo);
                if (sensi[actual]!=0) 
			myPPrintStream.println ("        "+MySensi.strformat(NomNod[i],15)+
			     "        "+MySensi.numformat(sensi[actual],10,3));
            }     

            // Closed on both paths, as in DoBusFile.
            this.closefile();
 }
 catch (Exception e) {
	this.closefile();
 }

 	// The report opens in notepad regardless of how writing ended.
 	Runtime r=Runtime.getRuntime ();
	try
	{
		r.exec ("notepad "+file);
	}
	catch(Exception e)
	{System.out.println (e+": error al abrir notepad");}

 }

/**
 * To write the sensitivity coefficients in the file
 * for transformers
 */
 public void 	DoTrafoFile(String trafo,String metodo) {

 // One file per criterion, overwritten by each transformer report.
 String file="./results/"+"Trafo"+metodo+".dat";
 int i=0;

 try {
            os = new FileOutputStream(file) ;
            myPPrintStream = new PrintStream (os) ;

	    comp                    TempComponent;

	    // This count runs over ndb_branch components, and any of them with the matching name ends
	    // it. The index agrees with sensi when the valid in-service ndb_branch components are
	    // exactly the lines and transformers.
	    int actual=-1,cuenta=0;
            for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
                TempComponent = (comp) MySensi.ActSchematic.Components.elementAt (ix) ;
                if (TempComponent.getvalid() && TempComponent.getinservice()) 	
                    if ((TempComponent instanceof ndb_branch)) {
                         if (TempComponent.getName().equals(trafo)) { actual=cuenta; break; }
                           cuenta++;
                    }     
	    }    

            myPPrintStream.println("\t\t\t*****************************************");
            myPPrintStream.println(" \t\t\t Prorrateos Transformadores : "+ trafo);
            myPPrintStream.println(" \t\t\t Método                     : "+ metodo);
            myPPrintStream.println(" \t\t\t*****************************************");
            myPPrintStream.println(" ");
            
            myPPrintStream.println("        Nombre Barra\t\t\tProrrateo");
            myPPrintStream.println("        ------------\t\t\t---------");
            myPPrintStream.println(" ") ;
            
            // For each busbar, the share of the transformer is read at index actual, as in
            // DoLineFile.
            for (i=0;i<MySensi.numallnod;i++) {
                this.ReadSens(this.NomNod[i],metodo);
                if (sensi[actual]!=0) 
			myPPrintStream.println ("        "+MySensi.strformat(NomNod[i],15)+
			     "        "+MySensi.numformat(sensi[actual],10,3));
            }     

            // Closed on both paths.
            this.closefile();
 }
 catch (Exception e) {
	this.closefile();
 }

 	// Opened in notepad whatever the outcome.
 	Runtime r=Runtime.getRuntime ();
	try
	{
		r.exec ("notepad "+file);
	}
	catch(Exception e)
	{System.out.println (e+": error al abrir notepad");}

 }

/**
 * To write the sensitivity coefficients in the file
 */
 public void 	DoOwnerFile(String owner,String metodo) {
         
 // One file per criterion, overwritten by each owner report.
 String file="./results/"+"Owner"+metodo+".dat";
 int i=0;

 try {
   	    // Shares are read before the file is opened. If this throws, no new file is created and
   	    // closefile acts on whatever the fields already hold; a null stream is absorbed by
   	    // closefile's own catch.
   	    ReadOwnerSens(owner,metodo);	    

            os = new FileOutputStream(file) ;
            myPPrintStream = new PrintStream (os) ;

            FileInputStream os1 =null;
	    
            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Owner : "+ owner);
            myPPrintStream.println(" \t\t\t Método           : "+ metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");
            
            myPPrintStream.println("        Nombre Branch\t\t\tProrrateo");
            myPPrintStream.println("        -------------\t\t\t---------");
            myPPrintStream.println(" ") ;

            // Only branches with a nonzero owner share are written, labelled by NomBra.
            for (i=0;i<MySensi.numallbran;i++)
                if (osensi[i]!=0)
                myPPrintStream.println ("        "+MySensi.strformat(NomBra[i],15)+
			     "        "+MySensi.numformat(osensi[i],10,3));
            // Closed on both paths.
            this.closefile();
 }
 catch (Exception e) {
	this.closefile();
 }

 	// notepad is started even when the report could not be written.
 	Runtime r=Runtime.getRuntime ();
	try
	{
		r.exec ("notepad "+file);
	}
	catch(Exception e)
	{System.out.println (e+": error al abrir notepad");}

 }

/**
 * To translates the float coeffiients in the colors
 */
 public Color floatToColor(double f) {
    int elec;
    Color acolor;

    // Bands of 10 units: f in [0,10) gives 1 (white), [10,20) gives 2 (cyan), up to [90,100)
    // giving 10 (red). For example, f = 25 gives elec 3, green.
    elec=(int) (f/10+1);
    acolor=Color.darkGray;
    switch (elec) {
                case 0: acolor=Color.darkGray; break;
                case 1: acolor=Color.white; break;
                case 2: acolor=Color.cyan; break;
                case 3: acolor=Color.green; break;
                case 4: acolor=Color.yellow; break;
                case 5: acolor=Color.pink; break;
                case 6: acolor=Color.blue; break;
                case 7: acolor=Color.magenta; break;
                case 8: acolor=Color.orange; break;
                // Band 9 uses a custom RGB color instead of a named constant.
                case 9: acolor=new Color(204, 136, 0); break;
                case 10: acolor=Color.red; break;
                default: break;
          }
          
          // Band 11, f in [100,110), is red like band 10; anything at 110 or above is black.
          if ((elec>10)&&(elec<=11)) acolor=Color.red;
          if (elec>11) acolor=Color.black;  
	  // Applied last, so any share up to 1 (zero and negatives included) is dark gray whatever its
	  // band; f = 0.5 would be white without this line.
	  if (f<=1) acolor=Color.darkGray;  
          return acolor;
    }
/**
 * To build a pie to show de participants in a branch
 */
  public void BuildBranPie(String branch,String metodo){

   // Builds two pies for one branch: the busbars that pay it (Estampilla_Barra) and the owners
   // that pay it (Estampilla_Empresa). Each table is queried twice, first to count the rows and
   // then to fill arrays of that size.
   try{
                Connection conTPResDB = null;
                String[] sliceName1,sliceName2;
                double[] sliceValue1,sliceValue2;

                conTPResDB = DeepEdit.OpenODBC_JDBCConnection ("TPResDB", true) ;
                int i=0;
                // The branch name is bound as a parameter, so quotes in names do not change the
                // SQL.
                PreparedStatement s = conTPResDB.prepareStatement(
	        "SELECT rama\tFROM Estampilla_Barra   WHERE rama = ?");
                s.setString(1, branch);
           	ResultSet r1 = s.executeQuery();
                // Row count sizes the slice arrays filled by the next query on the same filter.
                int dim1=0;
                while (r1.next()) dim1++;
                s.close();

                s = conTPResDB.prepareStatement(
	        "SELECT barra,prorrata\tFROM Estampilla_Barra   WHERE rama = ?");
                s.setString(1, branch);
                r1 = s.executeQuery();
            	sliceName1 = new String[dim1];
            	sliceValue1 = new double[dim1];

                // Rows are stored in the order the database returns them; there is no ORDER BY.
                while (r1.next()) { 
   		        sliceName1[i]=r1.getString("barra");
		        sliceValue1[i]=r1.getDouble("prorrata"); i++; 
	        }
                String titulo1= "Barras Pagan Rama "+branch;
                // First pie: one slice per Estampilla_Barra row for this branch.
                TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1, dim1, sliceName1, sliceValue1);
                MyTPPieFrame1.setVisible (true) ;
                s.close();

                // Same count-then-fill sequence on the owner table.
                s = conTPResDB.prepareStatement(
	        "SELECT rama\tFROM Estampilla_Empresa   WHERE rama = ?");
                s.setString(1, branch);
                ResultSet r2 = s.executeQuery();
                int dim2=0;
                while (r2.next()) dim2++;
                s.close();

                s = conTPResDB.prepareStatement(
    	        "SELECT empresa,prorrata\tFROM Estampilla_Empresa   WHERE rama = ?");
                s.setString(1, branch);
                r2 = s.executeQuery();
		
            	sliceName2 = new String[dim2];
            	sliceValue2 = new double[dim2];

                // The index is reset because it still holds the first pie's row count.
                i=0;
                while (r2.next()) {
   		        sliceName2[i]=r2.getString("empresa");
		        sliceValue2[i]=r2.getDouble("prorrata"); i++;
	        }
                String titulo2= "Empresas Pagan Rama"+branch;
                // Second pie: one slice per Estampilla_Empresa row for this branch.
                TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2, dim2, sliceName2, sliceValue2);


                MyTPPieFrame2.setVisible (true) ;

                s.close();
                // Commit and close run only when every query succeeded; an error is printed and
                // the method ends.
                conTPResDB.commit ();
                conTPResDB.close();
	   }   
           catch (Exception e) {
               	System.out.println("Error al Leer TPResDB "+e);
        	e.printStackTrace();
           }   

    }

/**
 * To build a Bar Chart to show what paied one bus
 */
  public void BuildBusBar(String barra,String metodo){

   // Bar chart of the branches one busbar pays, from Estampilla_Barra, built with the same
   // count-then-fill sequence as BuildBranPie; metodo does not affect the queries.
   try{
                Connection conTPResDB = null;
                String[] barName1;
                double[] barValue1;

                conTPResDB = DeepEdit.OpenODBC_JDBCConnection ("TPResDB", true) ;
                int i=0;
                PreparedStatement s = conTPResDB.prepareStatement(
	        "SELECT rama\tFROM Estampilla_Barra   WHERE barra = ?");
                s.setString(1, barra);
           	ResultSet r1 = s.executeQuery();
                // Row count for the array sizes.
                int dim1=0;
                while (r1.next()) dim1++;
                s.close();

                s = conTPResDB.prepareStatement(
	        "SELECT rama,prorrata\tFROM Estampilla_Barra   WHERE barra = ?");
                s.setString(1, barra);
                r1 = s.executeQuery();
            	barName1 = new String[dim1];
            	barValue1 = new double[dim1];

                // One bar per row: branch name and its prorrata.
                while (r1.next()) { 
   		        barName1[i]=r1.getString("rama");
		        barValue1[i]=r1.getDouble("prorrata"); i++; 
	        }
                String titulo1= "Barra "+barra+" Paga";
                // The chart is made visible right away, before the database is closed.
                TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
                MyTPBarFrame1.setVisible (true) ;

                s.close();
                conTPResDB.commit ();
                conTPResDB.close();
	   }   
           catch (Exception e) {
               	System.out.println("Error al Leer TPResDB "+e);
        	e.printStackTrace();
           }   

    }

/**
 * To build a Bar chart to show what paid one owner
 */
  public void BuildOwnerBar(String owner,String metodo){

   // Bar chart of the branches one owner pays, from Estampilla_Empresa, with the same two-query
   // pattern; metodo is not used.
   try{
                Connection conTPResDB = null;
                String[] barName1;
                double[] barValue1;

                conTPResDB = DeepEdit.OpenODBC_JDBCConnection ("TPResDB", true) ;
                int i=0;
                PreparedStatement s = conTPResDB.prepareStatement(
	        "SELECT rama\tFROM Estampilla_Empresa   WHERE empresa = ?");
                s.setString(1, owner);
           	ResultSet r1 = s.executeQuery();
                // Row count for the array sizes.
                int dim1=0;
                while (r1.next()) dim1++;
                s.close();

                s = conTPResDB.prepareStatement(
	        "SELECT rama,prorrata\tFROM Estampilla_Empresa   WHERE empresa = ?");
                s.setString(1, owner);
                r1 = s.executeQuery();
            	barName1 = new String[dim1];
            	barValue1 = new double[dim1];

                // One bar per row: branch name and its prorrata.
                while (r1.next()) { 
   		        barName1[i]=r1.getString("rama");
		        barValue1[i]=r1.getDouble("prorrata"); i++; 
	        }
                String titulo1= "Empresa "+owner+" Paga";
                // The chart is shown before the connection is closed.
                TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1, barValue1);
                MyTPBarFrame1.setVisible (true) ;

                s.close();
                conTPResDB.commit ();
                conTPResDB.close();
	   }   
           catch (Exception e) {
               	System.out.println("Error al Leer TPResDB "+e);
        	e.printStackTrace();
           }   

    }


 /**
  * Releases the report stream fields. It is called from both the success and error paths of every
  * Do*File method, so any failure here, including a null stream, is printed and not rethrown.
  */
 public void closefile(){
    try {
            myPPrintStream.close() ;
	    if (os!=null) os.close();
	    }
    catch (Exception e) {
            System.out.println("Error en close: "+e);
    }
  }

}//fin TPEstampillaVisualFrame
