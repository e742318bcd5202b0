/*
 * Builds an AWT window for inspecting a transmission cost allocation that the supplied TPMWM
 * object has already computed, and for reporting it by busbar, line, transformer or generator
 * owner. The constructor fills one name list per section from the valid, in-service schematic
 * components, shows the window, and then draws a pie of total shares per owner read from the
 * TPResDB database. Button clicks go to actionPerformed, which either recolors the shared
 * schematic through the visualization methods or writes a text report, opens it in notepad and
 * charts the matching database rows. The report and coloring paths read the Prorrateo and
 * OProrrateo tables through ReadSens and ReadOwnerSens. The branch index used in those tables is
 * counted over in-service lines and transformers in component order.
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
 * The frame is itself the ActionListener of every button, so actionPerformed tells the buttons
 * apart only by action command; the three "Exit" buttons share one command and one branch.
 */
class TPMWMVisualFrame extends Frame implements KeyListener,ActionListener {
protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;

Choice MyChoicename=null;
Choice MyChoicecriteria=null;
Choice MyChoiceline=null;
Choice MyChoicelinecriteria=null;
Choice MyChoicetrafo=null;
Choice MyChoicetrafocriteria=null;
/**
 * Supplies the component counts, the schematic, the allocation tables and the owner names; the
 * frame also clears MySensi.MyTPMWMVisualFrame when it closes, so MySensi can tell the window is
 * gone.
 */
TPMWM MySensi =null;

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

Choice MyChoicesup=null;
Choice MyChoicesupcriteria=null;

Button button5s;
Button button6s;

Button button9s;
Button button91s;

/**
 * Scratch reference reused by the constructor, actionPerformed and the Do*File methods while they
 * walk the component list; it holds no state between calls.
 */
comp TempComponent;
/**
 * Branch shares paid by one busbar, indexed like NomBra; every ReadSens call replaces the whole
 * array, so a caller must read it before the next ReadSens.
 */
double [] sensi;
/**
 * Branch shares paid by one owner, indexed like NomBra; replaced by each ReadOwnerSens call.
 */
double [] osensi;
/**
 * Sum of getp over the in-service injections found by the constructor.
 */
double GenTot=0.0;
String [] NomGen;
/**
 * Lines and transformers interleaved in component order, so NomBra[k] names the branch whose share
 * sits at sensi[k] and osensi[k] in the reports.
 */
String [] NomBra;
String [] NomLin;
String [] NomTra;
/**
 * Busbar names in component order; DoLineFile and DoTrafoFile walk this array to get one report
 * row per busbar.
 */
String [] NomNod;
/**
 * Report output shared between the Do*File methods and closefile; each report opens a new stream
 * here and closefile closes whichever one is current.
 */
PrintStream myPPrintStream;
FileOutputStream os; // stream del archivo de resultados
//   Costruct and initialize

public TPMWMVisualFrame (TPMWM aaSensi,String ctrla, boolean VisFromDBo) {

// Builds four sections (busbar, line, transformer, supplier), each with a name list, a criteria
// list holding only "MWM" and four buttons, then shows the window and draws the owner pie.
super ("TP MWM visualization parameters");

setBackground (Color.lightGray);


MySensi=aaSensi;
// Define the dialog's font

TextDialogFont = DeepEdit.TextFont;

// Get font metrics and set the default font

TextDialogFontMetrics = getFontMetrics (TextDialogFont);

setFont (TextDialogFont);

GridBagLayout gridbag = new GridBagLayout ();
GridBagConstraints c = new GridBagConstraints ();
setLayout (gridbag);

// Components keep their preferred size; weightx spreads spare width across the columns.
c.fill = GridBagConstraints.NONE;
c.weightx = 1.0;

c.gridwidth = 1;
c.gridheight= 1;



c.anchor = GridBagConstraints.CENTER;
// REMAINDER makes each title label end its own row.
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, "TRANSMISSION PRICING MWM VISUALIZATION", gridbag, c,Color.blue);

c.anchor = GridBagConstraints.WEST;
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, "Visualization of the cost allocation between participants.", gridbag, c,Color.black);

c.anchor = GridBagConstraints.WEST;
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, "Selected Control Area: "+ ctrla, gridbag, c,Color.red);

// The width of 6 is overwritten at once by REMAINDER, so the blank label below forms a full-width
// spacer row.
c.gridwidth = 6;
c.gridx = GridBagConstraints.RELATIVE;
c.weightx = 0.0;
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, " ", gridbag, c);

// Back to width 6 so the label, list and button cells that follow share rows instead of each
// taking one.
c.gridwidth = 6;
c.anchor  = GridBagConstraints.WEST;
Utils.makeLabel (this, "Select Busbar: ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);
MyChoicename = new Choice();
MyChoicecriteria= new Choice();

// Arrays are sized from MySensi counts and filled by the counters below, so they line up only
// while those counts match the valid, in-service components found here.
NomBra = new String[MySensi.numallbran];
NomLin = new String[MySensi.numalllin];
NomTra = new String[MySensi.numalltrafo];
NomNod = new String[MySensi.numallnod];
NomGen = new String[MySensi.numallgen];

// a) adds the busbar names to the dialog list and collects the component names
int countB=0,countL=0,countT=0,countN=0,countG=0;
GenTot=0.0;
// The getvalid and getinservice filter here is repeated in every later scan, which keeps the
// counters, the name arrays and the allocation table indices aligned.
for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
	TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
	if (TempComponent.getvalid()) {
		if (TempComponent.getinservice()){
			if (TempComponent instanceof Busbar){
				MyChoicename.addItem(TempComponent.getName() );
				NomNod[countN]=TempComponent.getName();
				countN++;
			}
			// Lines and transformers both advance countB, giving the shared branch order that
			// sensi and osensi use.
			if (TempComponent instanceof Line){
				NomLin[countL]=TempComponent.getName();
				NomBra[countB]=TempComponent.getName();
				countL++;countB++;
			}
			if (TempComponent instanceof Trafo) {
				NomTra[countT]=TempComponent.getName();
				NomBra[countB]=TempComponent.getName();
				countT++;countB++;
			}
			// Any ndb_inj is read as a Generator for its name and active power; GenTot is the sum
			// of those powers.
			if (TempComponent  instanceof ndb_inj){
				Generator TempInj =(Generator) TempComponent;
				NomGen[countG]=TempInj.getName();
				GenTot=GenTot+TempInj.getp();
				countG++;
			}
		}
	}
}
// b) add the criteria names to the dialog list
MyChoicecriteria.addItem("MWM");

// c) adds the choice fields to the dialog
gridbag.setConstraints(MyChoicename, c);
// Both lists reuse the constraints c as they stand, so they sit in the same row as the label
// before them.
gridbag.setConstraints(MyChoicecriteria, c);
add(MyChoicename);
Utils.makeLabel (this, "Select Criteria", gridbag, c);
add(MyChoicecriteria);
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, "", gridbag, c);

c.anchor  = GridBagConstraints.CENTER;
c.gridwidth=6;
Utils.makeLabel (this, " ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);

// The action command, not the button text, selects the branch in actionPerformed; the four "Show"
// buttons carry different commands.
button1 = new Button("Show");
button1.setActionCommand("Show");
button1.addActionListener(this);
gridbag.setConstraints(button1, c);
add(button1);

button2= new Button("Exit");
button2.setActionCommand("Exit");
button2.addActionListener(this);
gridbag.setConstraints(button2, c);
add(button2);

button7 = new Button("Selected Busbar");
button7.setActionCommand("SelectBusbar");
button7.addActionListener(this);
gridbag.setConstraints(button7, c);
add(button7);

button71 = new Button("Show Detail");
button71.setActionCommand("MakeFileBus");
button71.addActionListener(this);
gridbag.setConstraints(button71, c);
add(button71);

c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, " ", gridbag, c);
c.gridwidth = 6;
c.gridx = GridBagConstraints.RELATIVE;
c.weightx = 0.0;
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, " ", gridbag, c);
c.gridwidth = 6;
c.anchor  = GridBagConstraints.WEST;
Utils.makeLabel (this, "Select Line: ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);
MyChoiceline = new Choice();
MyChoicelinecriteria= new Choice();

// A second pass over the components lists only the lines; it uses the same filter as the first
// pass, so the choice order matches NomLin.
for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
	TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
	if (TempComponent.getvalid()) {
		if (TempComponent.getinservice()){
			if (TempComponent  instanceof Line) {
		    	MyChoiceline.addItem(TempComponent.getName() );
				}
			}
		}
	}
MyChoicelinecriteria.addItem("MWM");

// c) adds the choice fields to the dialog
gridbag.setConstraints(MyChoiceline, c);
gridbag.setConstraints(MyChoicelinecriteria, c);
add(MyChoiceline);
Utils.makeLabel (this, "Select Criteria", gridbag, c);
add(MyChoicelinecriteria);
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, "", gridbag, c);

c.anchor  = GridBagConstraints.CENTER;
c.gridwidth=6;
Utils.makeLabel (this, " ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);

button3 = new Button("Show");
button3.setActionCommand("Showline");
button3.addActionListener(this);
gridbag.setConstraints(button3, c);
add(button3);

button4= new Button("Exit");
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
Utils.makeLabel (this, " ", gridbag, c);
c.gridwidth = 6;
c.gridx = GridBagConstraints.RELATIVE;
c.weightx = 0.0;
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, " ", gridbag, c);
c.gridwidth = 6;
c.anchor  = GridBagConstraints.WEST;
Utils.makeLabel (this, "Select Transformer: ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);
MyChoicetrafo = new Choice();
MyChoicetrafocriteria= new Choice();

// Same pass for transformers, feeding the transformer choice.
for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
	TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
	if (TempComponent.getvalid()) {
		if (TempComponent.getinservice()){
			if (TempComponent  instanceof Trafo) {
		    	MyChoicetrafo.addItem(TempComponent.getName() );
				}
			}
		}
	}
// b) add the criteria names to the dialog list
MyChoicetrafocriteria.addItem("MWM");

// c) adds the choice fields to the dialog
gridbag.setConstraints(MyChoicetrafo, c);
gridbag.setConstraints(MyChoicetrafocriteria, c);
add(MyChoicetrafo);
Utils.makeLabel (this, "Select Criteria", gridbag, c);
add(MyChoicetrafocriteria);
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, "", gridbag, c);

c.anchor  = GridBagConstraints.CENTER;
c.gridwidth=6;
Utils.makeLabel (this, " ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);

button5 = new Button("Show");
button5.setActionCommand("Showtrafo");
button5.addActionListener(this);
gridbag.setConstraints(button5, c);
add(button5);

button6= new Button("Exit");
button6.setActionCommand("Exit");
button6.addActionListener(this);
gridbag.setConstraints(button6, c);
add(button6);

button9= new Button("Selected Transformer");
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
Utils.makeLabel (this, " ", gridbag, c);

c.gridwidth = 6;
c.gridx = GridBagConstraints.RELATIVE;
c.weightx = 0.0;
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, " ", gridbag, c);
c.gridwidth = 6;
c.anchor  = GridBagConstraints.WEST;
Utils.makeLabel (this, "Select Supplier: ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);
MyChoicesup = new Choice();
MyChoicesupcriteria= new Choice();

// adds each generator owner only once
int aux=0;
// cogen counts the injections seen; the first owner is added directly and each later owner is
// added only when no existing item equals it, so owners A, B, A give the list A, B.
int cogen=0;
for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
		TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()) {
				if (TempComponent instanceof ndb_inj) {
					Generator TempInj1 =(Generator) TempComponent;
					if (cogen==0)
						MyChoicesup.addItem(TempInj1.getinv_owner());
					else{
						aux=0;
						// Linear search of the items already in the list; aux ends above zero if
						// the owner is present.
						for (int cx=0;cx<MyChoicesup.getItemCount();cx++){
							if (MyChoicesup.getItem(cx).equals(TempInj1.getinv_owner()))	aux++;
						}
						if (aux==0) MyChoicesup.addItem(TempInj1.getinv_owner());
					}
					cogen++;
				}
			}
		}
}
MyChoicesupcriteria.addItem("MWM");

// c) adds the choice fields to the dialog
gridbag.setConstraints(MyChoicesup, c);
gridbag.setConstraints(MyChoicesupcriteria, c);
add(MyChoicesup);
Utils.makeLabel (this, "Select Criteria", gridbag, c);
add(MyChoicesupcriteria);
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, "", gridbag, c);

c.anchor  = GridBagConstraints.CENTER;
c.gridwidth=6;
Utils.makeLabel (this, " ", gridbag, c);
Utils.makeLabel (this, " ", gridbag, c);

button5s = new Button("Show");
button5s.setActionCommand("Showsup");
button5s.addActionListener(this);
gridbag.setConstraints(button5s, c);
add(button5s);

button6s= new Button("Exit");
button6s.setActionCommand("Exit");
button6s.addActionListener(this);
gridbag.setConstraints(button6s, c);
add(button6s);

button9s= new Button("Selected Generator");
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
Utils.makeLabel (this, " ", gridbag, c);

c.gridwidth = 6;
c.gridx = GridBagConstraints.RELATIVE;
c.weightx = 0.0;
c.gridwidth = GridBagConstraints.REMAINDER;
Utils.makeLabel (this, " ", gridbag, c);


// Closing the window hides and disposes it without calling restorecolor, unlike the Exit button,
// so the schematic keeps its last coloring.
addWindowListener (new WindowAdapter () {
        public void windowClosing (WindowEvent event) {
          setVisible (false);
          dispose ();
		try {
			// Any exception from the color legend window is swallowed, so closing still reaches
			// the reference reset below.
			MySensi.MyColorSpec.setVisible(false);
			MySensi.MyColorSpec.dispose();
		} catch (Exception e) {}
		// Clearing this reference lets MySensi know the frame no longer exists.
		MySensi.MyTPMWMVisualFrame= null;
        }
      }
);
// pack sizes the frame from the GridBag layout before it is made visible.
pack ();
setVisible (true);
// h) pie
String titulo="Prorrateo Total por Empresas";
// One slice per owner, indexed like MySensi.NomOwner; the loop below starts every slice at zero.
double [] sliceValue = new double[MySensi.numallowner];

TPPieFrame MyTPPieFrame;
int i=0;
for (i=0;i<MySensi.numallowner;i++) sliceValue[i]=0;
try {
	Connection conTPResDB=DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
	// A null connection ends the constructor here: the window is already shown but no owner pie is
	// created.
	if (conTPResDB == null) return;
	Statement s = conTPResDB.createStatement();
	// Every row whose empresa equals an owner name adds its prorrata to that owner's slice, so two
	// rows for one owner with 3.0 and 4.5 give a slice of 7.5; names not in NomOwner are ignored.
	ResultSet r = s.executeQuery("SELECT empresa,prorrata\tFROM MWM_Empresa   ORDER BY empresa");
	String OwnEste="nada";
	while (r.next()) {
		OwnEste=r.getString("empresa");
		for (i=0;i<MySensi.numallowner;i++) {
			if (MySensi.NomOwner[i].equals(OwnEste)) sliceValue[i]=sliceValue[i]+r.getDouble("prorrata");
		}
	}
	// Only the statement is closed; the connection object comes from DeepEdit.
	s.close();
} catch (Exception e) {
	System.out.println("Error al Leer Base de Datos "+e);
	e.printStackTrace();
}

// Built even after a database error, in which case every slice is still zero.
MyTPPieFrame = new TPPieFrame(titulo,MySensi.numallowner,MySensi.NomOwner,sliceValue);
} // constructor

// KeyListener interface
public void keyPressed (KeyEvent event) {
// Escape does the same teardown as closing the window.
if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
          setVisible (false);
          dispose ();
		try {
			MySensi.MyColorSpec.setVisible(false);
			MySensi.MyColorSpec.dispose();
		} catch (Exception e) {}
		MySensi.MyTPMWMVisualFrame= null;
	}
}

public void keyReleased (KeyEvent event) {

}

public void keyTyped (KeyEvent event) {
}
// Action dialogs

public void actionPerformed (ActionEvent ev) {
Object obj = ev.getSource();
String label = ev.getActionCommand();


	// Non-button sources are ignored; all actions arrive from the buttons built in the
	// constructor.
	if (obj instanceof Button) 
	{
		if (label.equals("Exit")){
		// Exit resets the schematic colors before hiding the frame, then repaints the schematic
		// panel so the reset shows.
		restorecolor();
		setVisible(false);
        dispose ();
		try {
			MySensi.MyColorSpec.setVisible(false);
			MySensi.MyColorSpec.dispose();
		} catch (Exception e) {}
		MySensi.MyTPMWMVisualFrame= null;
		DeepEdit.MySchematicPanel.repaint();
		} else if (label.equals("Show")){
			// Recolors the schematic for the selected busbar; both the schematic panel and this
			// frame are repainted afterwards.
			visualization(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
			DeepEdit.MySchematicPanel.repaint();
			repaint();					
		} else if (label.equals("Showline")){
			visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
			DeepEdit.MySchematicPanel.repaint();
			repaint();					
		}else if (label.equals("Showtrafo")){
                                // Choice.getSelectedItem returns null when the list has no items,
                                // which happens when the schematic has no in-service transformer.
                                if (MyChoicetrafo.getSelectedItem()!=null){
			visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
			DeepEdit.MySchematicPanel.repaint();
			repaint();
                                }
			} else if (label.equals("SelectBusbar")) {
			// Copies the first selected in-service busbar, in component order, into the busbar
			// list; the break ignores any later selected busbars.
			for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
				TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
				if (TempComponent.getvalid()) {
					if (TempComponent.getinservice()){
						if (TempComponent  instanceof Busbar) {
      						if (TempComponent.isSelected()) {
								MyChoicename.select(TempComponent.getName());
								break;
							}
  						}
					}
				}
			}
	} else if (label.equals("SelectLine")) {
		for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
			TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if (TempComponent.getvalid()) {
				if (TempComponent.getinservice()){
					if (TempComponent  instanceof Line) {
						if (TempComponent.isSelected()) {
							MyChoiceline.select(TempComponent.getName());
							break;
						}
					}
				}
			}
		}
	} else if (label.equals("SelectTrafo")) {
		for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
			TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if (TempComponent.getvalid()) {
				if (TempComponent.getinservice()){
					if (TempComponent  instanceof Trafo) {
						if (TempComponent.isSelected()) {
							MyChoicetrafo.select(TempComponent.getName());
							break;
						}
					}
				}
			}
		}

	}else if (label.equals("MakeFileBus")) 
	{
		// Writes the text report first, then opens the bar chart for the same busbar.
		DoBusFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
		BuildBusBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
	} 
	else if (label.equals("MakeFileLine")) 
	{
		DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		// Lines and transformers share BuildBranPie, because both are looked up by name in the
		// rama column.
		BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
	}  
	else if (label.equals("MakeFileTrafo")) 
	{
                             if (MyChoicetrafo.getSelectedItem()!=null){
		DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                             }
	}
	else if (label.equals("SelectGenerator")) 
	{
		for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
			TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
			if (TempComponent.getvalid()) {
				if (TempComponent.getinservice()){
					if (TempComponent  instanceof ndb_inj) {
						if (TempComponent.isSelected()) {
							Generator TempInj =(Generator) TempComponent;
							// A selected generator selects its owner, not its own name, since the
							// supplier list holds owner names.
							MyChoicesup.select(TempInj.getinv_owner());
							break;
						}
					}
				}
			}
		}
	} 
	else if (label.equals("Showsup")){
		visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		DeepEdit.MySchematicPanel.repaint();
		repaint();					
	}	
	else if (label.equals("MakeFileSup")) 
	{
		// Writes the owner report, then the bar chart of the branches that owner pays for.
		DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		BuildOwnerBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
	}

	}
} // do actionPerformed

public void visualization(String nombre, String modelo){
	// Colors the schematic for one busbar: each branch gets a width and color from its share paid
	// by that busbar, and the busbar and matching injections turn red.
	FileInputStream os1=null;
	Load TempLoad=null;
	Generator TempGenerator=null;
	int counterL=0,counterT=0,counterB=0;
	// sensi must be loaded before the loop, which reads it by branch index.
	ReadSens(nombre,modelo);
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
		comp TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_comp){
					ndb_comp Tempndb=(ndb_comp)TempComponent;
					// These color fields are set through the class, so they apply to every
					// ndb_comp at once; setting them inside the loop gives the same result as
					// setting them once.
					ndb_comp.CaptionColor = Color.gray;
					ndb_comp.TextColor1 = Color.gray;
					ndb_comp.TextColor2 = Color.gray;
					ndb_comp.TextColor3 = Color.gray;
					ndb_comp.Color1=Color.darkGray;
					ndb_comp.Color2=Color.darkGray;
					ndb_comp.Color3=Color.darkGray;

					if (TempComponent instanceof Line) {
						// Width grows by one step per 10 units of share: a share of 25 gives
						// (int)(2.5 + 1) = 3, and floatToColor(25) gives green.
						Tempndb.lw=(int)((sensi[counterB]/10.)+1);
						Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
						// counterB advances only for lines and transformers, so it stays equal to
						// the branch index that sensi uses.
						counterB++;counterL++;
					} else 	if ((TempComponent instanceof Busbar)&&TempComponent.getName().equals(nombre)){
						Tempndb.setAlternatekv_Color(Color.red);
					} else 	if (TempComponent instanceof Trafo) {
						Tempndb.lw=(int)((sensi [counterB]/10.)+1);
						Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
						counterT++;counterB++;
					} else if ((TempComponent instanceof Generator)&&(modelo.equals("GSDF (Generators)")||modelo.equals("MWM"))){
						TempGenerator=(Generator)TempComponent;
						if (TempGenerator.getcon2().equals(nombre)){
							Tempndb.setAlternatekv_Color(Color.red);
						} else {
							Tempndb.setAlternatekv_Color(Color.darkGray);
							Tempndb.setAlternatekv_Color(Color.darkGray);
						}
					} else if ((TempComponent  instanceof Load)&&(modelo.equals("GSDF (Loads)")||modelo.equals("GLDF (Loads)"))){
						TempLoad=(Load)TempComponent;
						if (TempLoad.getcon2().equals(nombre)){
							Tempndb.setAlternatekv_Color(Color.red);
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
	}
}//fin visualization
//-----------------------------------------------------------------------------
public void visualizationline(String nombre, String modelo){
	Line BTempLine=null;
	// Shows who pays for one line: a first pass resets every component and finds the line, a
	// second pass colors each busbar by the share of that line it pays.
	Load TempLoad=null;
	Generator TempGenerator=null;
	double acum=0.,anteil=0.;
	ndb_comp Tempndb;
	// Reset pass: dark gray everywhere with width 1, so only the colors set in the second pass
	// stand out.
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){//inicializando colores
		comp TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_comp){
					Tempndb=(ndb_comp)TempComponent;
					ndb_comp.CaptionColor = Color.gray;
					ndb_comp.TextColor1 = Color.gray;
					ndb_comp.TextColor2 = Color.gray;
					ndb_comp.TextColor3 = Color.gray;
					ndb_comp.Color1=Color.darkGray;
					ndb_comp.Color2=Color.darkGray;
					ndb_comp.Color3=Color.darkGray;
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.lw=1;
					// Keeps the line named nombre so it can be highlighted after the shares are
					// summed.
					if ((TempComponent  instanceof Line)&&TempComponent.getName().equals(nombre)){
						BTempLine=(Line)TempComponent;
					}
				}
			}
		}
	}
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
		comp TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_comp){
					Tempndb=(ndb_comp)TempComponent;
					if (TempComponent instanceof Busbar){
						// The three-argument overload reruns ReadSens for this busbar and returns
						// its share of the line, so sensi is overwritten once per busbar and every
						// call rescans all components.
						anteil=visualization(nombre,TempComponent.getName(),modelo);
						// Only busbar shares are summed; generators and loads are colored by their
						// bus's share but do not add to acum.
						acum+=anteil;
						Tempndb.setAlternatekv_Color(floatToColor(anteil));
					}
					if ((TempComponent  instanceof Generator)&&(modelo.equals("GSDF (Generators)")||modelo.equals("MWM"))){
						TempGenerator=(Generator)TempComponent;
						// A generator is colored by the share of the busbar it connects to through
						// getcon2.
						anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
						Tempndb.setAlternatekv_Color(floatToColor(anteil));
					}
					if ((TempComponent  instanceof Load)&&(modelo.equals("GSDF (Loads)")||modelo.equals("GLDF (Loads)"))){
						TempLoad=(Load)TempComponent;
						anteil=visualization(nombre,TempLoad.getcon2(),modelo);
						Tempndb.setAlternatekv_Color(floatToColor(anteil));
					}
				}
			}
		}
	}
	// A total of zero means no busbar carries any share of this line.
	if (acum==0.0) {
		System.out.println("WARNING: Line " + nombre + " is not paid.");
	}
	// Width 5 marks the chosen line; it is red when some busbar pays for it, dark gray otherwise.
	BTempLine.lw=5;
	if (acum==0.0) BTempLine.setAlternatekv_Color(Color.darkGray);
	else BTempLine.setAlternatekv_Color(Color.red);
}//fin visualizationline
//-----------------------------------------------------------------------------
public void visualizationtrafo(String nombre, String modelo){
	Trafo BTempTrafo=null;
	// Same two-pass coloring as visualizationline, with a transformer as the branch being paid
	// for.
	Load TempLoad=null;
	Generator TempGenerator=null;
	double acum=0.,anteil=0.;
	ndb_comp Tempndb;
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){//inicializando colores
		comp TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_comp){
					Tempndb=(ndb_comp)TempComponent;
					ndb_comp.CaptionColor = Color.gray;
					ndb_comp.TextColor1 = Color.gray;
					ndb_comp.TextColor2 = Color.gray;
					ndb_comp.TextColor3 = Color.gray;
					ndb_comp.Color1=Color.darkGray;
					ndb_comp.Color2=Color.darkGray;
					ndb_comp.Color3=Color.darkGray;
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.setAlternatekv_Color(Color.darkGray);
					Tempndb.lw=1;
					// Keeps the transformer named nombre for the final highlight.
					if ((TempComponent  instanceof Trafo)&&TempComponent.getName().equals(nombre)){
						BTempTrafo=(Trafo)TempComponent;
					}
				}
			}
		}
	}
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
		comp TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_comp){
					Tempndb=(ndb_comp)TempComponent;
					if (TempComponent instanceof Busbar){
						// Each busbar's share of the transformer, via the overload that reloads
						// sensi for that busbar.
						anteil=visualization(nombre,TempComponent.getName(),modelo);
						acum+=anteil;
						Tempndb.setAlternatekv_Color(floatToColor(anteil));
					}
					if ((TempComponent  instanceof Generator)&&(modelo.equals("GSDF (Generators)")||modelo.equals("MWM"))){
						TempGenerator=(Generator)TempComponent;
						anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
						Tempndb.setAlternatekv_Color(floatToColor(anteil));
					}
					if ((TempComponent  instanceof Load)&&(modelo.equals("GSDF (Loads)")||modelo.equals("GLDF (Loads)"))){
						TempLoad=(Load)TempComponent;
						anteil=visualization(nombre,TempLoad.getcon2(),modelo);
						Tempndb.setAlternatekv_Color(floatToColor(anteil));
					}
				}
			}
		}
	}
	if (acum==0.0) {
		System.out.println("WARNING: Trafo " + nombre + " is not paid.");
	}
	// Width 5 and red mark the transformer when the busbars' shares add up to a nonzero total.
	BTempTrafo.lw=5;
	if (acum==0.0) BTempTrafo.setAlternatekv_Color(Color.darkGray);
	else BTempTrafo.setAlternatekv_Color(Color.red);
}//fin visualizationtrafo
//----------------------------------------------------------------------------
public double visualization(String nombran, String nombre, String modelo){
	// Returns the share of branch nombran paid by busbar nombre, found by counting in-service
	// lines and transformers until the name matches.
	FileInputStream os1=null;
	int counterL=0,counterT=0,counterB=0;
	comp TempComponent=null;
	ndb_comp Tempndb=null;
	// Loads the busbar's column of Prorrateo into sensi, replacing whatever a previous caller
	// read.
	ReadSens(nombre,modelo);
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
		TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_comp){
					Tempndb=(ndb_comp)TempComponent;
					if (TempComponent instanceof Line) {
						// Returns at the first branch with that name; the position counted so far
						// is its index in sensi.
						if (TempComponent.getName().equals(nombran))return sensi[counterB];
						counterL++;counterB++;
					}
					if (TempComponent instanceof Trafo) {
						if (TempComponent.getName().equals(nombran))return sensi[counterB];
						counterT++;counterB++;
					}
				}
			}
		}
	}
	// No matching branch gives a printed message and a share of 0, which the callers treat as
	// "does not pay".
	System.out.println("Not found: "+nombre+", "+nombran);
	return 0;
}//fin visualization selected element
//-----------------------------------------------------------------------------
public void visualizationowner(String owner, String modelo){
	// Loads osensi with this owner's branch shares before the coloring pass reads it.
	ReadOwnerSens(owner,modelo);
	FileInputStream os1=null;
	int counterL=0,counterT=0,counterB=0,counterG=0;
	int i=0,j=0,k=0,h=0;
	double AcumLine=0,AcumTrafo=0;
	// Indexed by the order of in-service injections; entries for generators of other owners are
	// filled with placeholders.
	boolean [] OwnGen = new boolean[MySensi.numallgen]; 
	// This local array shadows the NomGen field, so the field filled by the constructor is not
	// touched here.
	String [] NomGen = new String[MySensi.numallgen]; 
	String [] BusGen = new String[MySensi.numallgen]; 
	double [] Gen= new double[MySensi.numallgen];
	Generator TempGenerator=null;
	Load TempLoad=null;
	Line TempLine=null;
	Trafo TempTrafo=null;
	Busbar TempBusbar=null;
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
		comp TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_inj){
					TempGenerator=(Generator)TempComponent;
					if (TempGenerator.getinv_owner().equals(owner)){
						OwnGen[counterG]=true;
						BusGen[counterG]=TempGenerator.getcon2();
						NomGen[counterG]=TempGenerator.getName();
						Gen[counterG]=TempGenerator.getp();
					} else {
						OwnGen[counterG]=false;
						// Generators of other owners get the string "false" in place of a bus or a
						// name, so the later name matches find only the owner's own generators.
						BusGen[counterG]="false";
						NomGen[counterG]="false";
						Gen[counterG]=0;
					}
					counterG++;
				}
			}
		}
	}
	// Coloring pass: branches by the owner's shares, the owner's generators and their busbars in
	// red, the rest dark gray.
	for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
		comp TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
		if (TempComponent.getvalid()){
			if (TempComponent.getinservice()){
				if (TempComponent  instanceof ndb_comp){
					ndb_comp Tempndb=(ndb_comp)TempComponent;
					ndb_comp.CaptionColor = Color.gray;
					ndb_comp.TextColor1 = Color.gray;
					ndb_comp.TextColor2 = Color.gray;
					ndb_comp.TextColor3 = Color.gray;
					ndb_comp.Color1=Color.darkGray;
					ndb_comp.Color2=Color.darkGray;
					ndb_comp.Color3=Color.darkGray;

					if (TempComponent instanceof Line) {
						TempLine=(Line)TempComponent;
						AcumLine=0;
						// AcumLine is reset per line, so it simply equals the owner's share of
						// this branch.
						AcumLine=AcumLine+osensi[counterB];
						// Same width rule as the busbar view: a share of 42 gives (int)(4.2 + 1) =
						// 5.
						Tempndb.lw=(int)((AcumLine/10)+1);
						Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
						counterB++;counterL++;
					} else if (TempComponent instanceof Busbar){
						TempBusbar=(Busbar)TempComponent;
						int auxi=0;
						// A busbar turns red when at least one of the owner's generators connects
						// to it.
						for (i=0;i<MySensi.numallgen;i++){
							if (TempBusbar.getName().equals(BusGen[i])) auxi++;
						}
						if (auxi>0){
							Tempndb.setAlternatekv_Color(Color.red);
						} else {
							Tempndb.setAlternatekv_Color(Color.darkGray);
							Tempndb.setAlternatekv_Color(Color.darkGray);
						}
					} else if (TempComponent  instanceof Trafo) {
						TempTrafo=(Trafo)TempComponent;
						AcumTrafo=0;
						AcumTrafo=AcumTrafo+osensi[counterB];
						Tempndb.lw=(int)((AcumTrafo/10)+1);
						Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
						counterT++;counterB++;
					} else if ((TempComponent instanceof Generator)&&(modelo.equals("GSDF (Generators)")||modelo.equals("MWM"))){
						TempGenerator=(Generator)TempComponent;
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
						int auxii=0;
						// The generator turns red when its name appears among the owner's
						// generators.
						for (i=0;i<MySensi.numallgen;i++){
								if (NomGen[i].equals(TempGenerator.getName())) auxii++;
						}
						if (auxii>0) {
							Tempndb.setAlternatekv_Color(Color.red);
						}
					} else {
						Tempndb.setAlternatekv_Color(Color.darkGray);
						Tempndb.setAlternatekv_Color(Color.darkGray);
					}
				}
			}
		}
	}
}//fin visualizationowner
//----------------------------------------------------------------------------
private void restorecolor() {
	// Hands the color reset to the schematic held by DeepEdit.
	DeepEdit.MySchematic.restoreColor();
}
//-----------------------------------------------------------------------------
public void ReadSens(String barra, String criteria){
// Rebuilds sensi as one share per branch for busbar barra under the given criteria.
int nb=MySensi.numallbran;
int nl=MySensi.numalllin;
int nt=MySensi.numalltrafo;
int nn=MySensi.numallnod;
int i=0,j=0;
sensi= new double[nb];
for (i=0;i<nb;i++){
	sensi[i]=0.;
}
// numbusALL turns the busbar name into the column index of Prorrateo.
int jnumbus=MySensi.numbusALL(barra);
// Only "MWM" fills the array; any other criteria string leaves every share at zero.
if (criteria.equals("MWM")){
	for (i=0;i<nb;i++){
		sensi[i]=MySensi.Prorrateo[i][jnumbus];
	}
}
}
//-----------------------------------------------------------------------------
public void ReadOwnerSens(String owner, String criteria){
// Rebuilds osensi as one share per branch for the named owner.
int nb=MySensi.numallbran;
int nl=MySensi.numalllin;
int nt=MySensi.numalltrafo;
int no=MySensi.numallowner;
int i=0,j=0;
osensi= new double[nb];
for (i=0;i<nb;i++){
	osensi[i]=0.;
}
// The scan keeps the last owner whose name matches; -1 means no owner matched.
int jowner=-1;
for (i=0;i<no;i++){
	if (MySensi.NomOwner[i].equals(owner)) jowner=i;
}
if (jowner==-1) System.out.println(" Serious Problems... You should call your provider");
// Under "MWM" the owner's column of OProrrateo is copied; other criteria leave zeros.
if (criteria.equals("MWM")){
	for (i=0;i<nb;i++){
		osensi[i]=MySensi.OProrrateo[i][jowner];
	}
}
}
//-----------------------------------------------------------------------------

public void DoBusFile(String barra, String metodo){
	// One file per method name, overwritten by each run, since FileOutputStream truncates an
	// existing file.
	String file="./results/Bus"+metodo+".dat";
	Runtime r = Runtime.getRuntime();

	int i=0;
	        try { // se ejecuta si todo va bien
			// 1. abre el archivo de resultados
         	os = new FileOutputStream(file);
		// 2. asocia stream para ser usado para output
			myPPrintStream = new PrintStream(os);
			// Loads the busbar's shares into sensi, so the table below lists this busbar's
			// payments.
			ReadSens(barra,metodo); // read sensitivity results
			myPPrintStream.println("\t\t\t********************************");
			myPPrintStream.println(" \t\t\t Prorrateos Barra : "+barra);
			myPPrintStream.println(" \t\t\t M\u00e9todo           : "+metodo);
			myPPrintStream.println(" \t\t\t********************************");
			myPPrintStream.println(" ");
			myPPrintStream.println("        Nombre Branch          Prorrateo");
			myPPrintStream.println("        -------------          ---------");
			myPPrintStream.println(" ");
			for (i=0;i<MySensi.numallbran;i++){
				// Only branches with a nonzero share are written; NomBra[i] names the branch at
				// sensi[i].
				if (sensi[i]!=0) myPPrintStream.println ("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(sensi[i],10,3));
			}
			// The file is closed on both the normal path and the error path.
			closefile();
		} // fin try
		catch (Exception e) {
			closefile();			
		}
		try {
			// notepad is started on the file even when writing failed; a failure to launch it is
			// only printed.
			r.exec("notepad "+file);
		}
		catch (Exception e){
			System.out.println(e+": error al abrir notepad");
		}
} // fin DoBusFile
//-----------------------------------------------------------------------------

public void DoLineFile(String linea, String metodo){
	// Report of how much each busbar pays for one line; rows come from rereading the allocation
	// table once per busbar.
	String file="./results/Line"+metodo+".dat";
	Runtime r = Runtime.getRuntime();
	int i=0;
	// actual is the line's index among in-service branches; it stays -1 when no line has the given
	// name.
	int actual=-1,cuenta=0;
	        try {
			// 1. abre el archivo de resultados
         	os = new FileOutputStream(file);
			// 2. asocia stream para ser usado para output
			myPPrintStream = new PrintStream(os);
			// posicion de la linea entre las ramas en servicio
			for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
				TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
				if (TempComponent.getvalid()){
					if (TempComponent.getinservice()){
						// The position is counted over lines and trafos together, because sensi
						// is indexed by branch in component order.
						if ((TempComponent instanceof Line)||(TempComponent instanceof Trafo)) {
							if ((TempComponent instanceof Line)&&TempComponent.getName().equals(linea)) actual=cuenta;
							cuenta++;
						}
					}
				}
			}			
			myPPrintStream.println("\t\t\t********************************");
			myPPrintStream.println(" \t\t\t Prorrateos L\u00ednea : "+linea);
			myPPrintStream.println(" \t\t\t M\u00e9todo           : "+metodo);
			myPPrintStream.println(" \t\t\t********************************");
			myPPrintStream.println(" ");
			myPPrintStream.println("        Nombre Barra\t\t\tProrrateo");
			myPPrintStream.println("        ------------\t\t\t---------");
			myPPrintStream.println(" ");
			for (i=0;i<MySensi.numallnod;i++){
				// Each busbar reloads sensi, and the line's entry is read from it; a busbar with
				// zero share gets no row.
				ReadSens(NomNod[i],metodo); // read sensitivity results
				// With actual still -1 the indexing throws, the catch closes the file and only the
				// header remains.
				if (sensi [actual]!=0) myPPrintStream.println ("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi [actual],10,3));
			}
			closefile();		
		}// end try
		catch (Exception e) {
			closefile();	
				
		}
		try {
			r.exec("notepad "+file);
		}
		catch (Exception e){
			System.out.println(e+": error al abrir notepad");
		}
} // fin DoLineFile
//-----------------------------------------------------------------------------

public void DoTrafoFile(String trafo, String metodo){
	// Same report as DoLineFile, for a transformer.
	String file="./results/Trafo"+metodo+".dat";
	Runtime r = Runtime.getRuntime();
	int i=0;
	int actual=-1,cuenta=0;
	        try {
			// 1. abre el archivo de resultados
         	os = new FileOutputStream(file);
			// 2. asocia stream para ser usado para output
			myPPrintStream = new PrintStream(os);
			// posicion del transformador entre las ramas en servicio
			for (int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
				TempComponent= (comp) MySensi.ActSchematic.Components.elementAt(ix);
				if (TempComponent.getvalid()){
					if (TempComponent.getinservice()){
						// The position here is counted over every in-service ndb_branch, and the
						// name is matched without checking the type.
						if (TempComponent instanceof ndb_branch) {
							if (TempComponent.getName().equals(trafo)) actual=cuenta;
							cuenta++;
						}
					}
				}
			}			
			myPPrintStream.println("\t\t\t*****************************************");
			myPPrintStream.println(" \t\t\t Prorrateos Transformadores : "+trafo);
			myPPrintStream.println(" \t\t\t M\u00e9todo                     : "+metodo);
			myPPrintStream.println(" \t\t\t*****************************************");
			myPPrintStream.println(" ");
			myPPrintStream.println("        Nombre Barra\t\t\tProrrateo");
			myPPrintStream.println("        ------------\t\t\t---------");
			myPPrintStream.println(" ");
			for (i=0;i<MySensi.numallnod;i++){
				ReadSens(NomNod[i],metodo); // read sensitivity results
				if (sensi [actual]!=0) myPPrintStream.println ("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi [actual],10,3));
			}
			closefile();		
		}// end try
		catch (Exception e) {
			closefile();	
				
		}
		try {
			r.exec("notepad "+file);
		}
		catch (Exception e){
			System.out.println(e+": error al abrir notepad");
		}
} // fin DoTrafoFile

public void DoOwnerFile(String owner, String metodo){
	String file="./results/Owner"+metodo+".dat";
	Runtime r = Runtime.getRuntime();
	int i=0;
	        try { // se ejecuta si todo va bien
			// The owner's shares are read before the file is opened, so an error here skips
			// opening a new file.
			ReadOwnerSens(owner,metodo); // read sensitivity results
			// 1. abre el archivo de resultados
         	os = new FileOutputStream(file);
			// 2. asocia stream para ser usado para output
			myPPrintStream = new PrintStream(os);
			FileInputStream os1=null;
			myPPrintStream.println("\t\t\t********************************");
			myPPrintStream.println(" \t\t\t Prorrateos Owner : "+owner);
			myPPrintStream.println(" \t\t\t M\u00e9todo           : "+metodo);
			myPPrintStream.println(" \t\t\t********************************");
			myPPrintStream.println(" ");
			myPPrintStream.println("        Nombre Branch\t\t\tProrrateo");
			myPPrintStream.println("        -------------\t\t\t---------");
			myPPrintStream.println(" ");
			for (i=0;i<MySensi.numallbran;i++){
				// Rows are written for branches with a nonzero owner share, named from NomBra.
				if (osensi[i]!= 0.0) myPPrintStream.println ("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(osensi[i],10,3));
			}
			closefile();
		} // fin try
		catch (Exception e) {
			closefile();
			
		}
		try {
			r.exec("notepad "+file);
		}
		catch (Exception e){
			System.out.println(e+": error al abrir notepad");
		}
} // fin DoOwnerFile
//-----------------------------------------------------------------------------
public Color floatToColor(double f){
	// elec is the band number: 10 units per band, truncated toward zero, so 0.5 gives 1, 37 gives
	// 4 (yellow) and 95 gives 10 (red).
	int elec=(int)((f/10.)+1.);
	Color acolor=Color.darkGray;
	switch (elec){
		case 0:acolor=Color.darkGray;
			break;
		case 1:acolor=Color.white;
			break;
		case 2:acolor=Color.cyan;
			break;
		case 3:acolor=Color.green;
			break;
		case 4:acolor=Color.yellow;
			break;
		case 5:acolor=Color.pink;
			break;
		case 6:acolor=Color.blue;
			break;
		case 7:acolor=Color.magenta;
			break;
		case 8:acolor=Color.orange;
			break;
		case 9:acolor=new Color(204,136,0);
			break;
		case 10:acolor=Color.red;
			break;
	}
	// Bands above the switch: 100 to under 110 gives 11 and stays red, 110 or more gives black.
	if (elec>10 && elec<=11) acolor=Color.red;
	if (elec>11) acolor=Color.black;
	// This check comes last and wins over the band color, so any share of 1.0 or less, negative
	// ones included, is dark gray.
	if (f<=1.0) acolor=Color.darkGray;
	return acolor;
}//fincorreccolor
public void BuildBranPie(String branch, String metodo){
// h) pie
	try {
		// A null connection ends the method without any chart.
		Connection conTPResDB=DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
		if (conTPResDB == null) return;
		int i=0;
		// The first query only counts rows so the name and value arrays can be sized before the
		// second query fills them.
		PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM MWM_Barra   WHERE rama = ?");
		s.setString(1,branch);
		ResultSet r1 = s.executeQuery();
		int dim1=0;
		while (r1.next()) dim1++;
		s.close();
		// The branch name is bound as a parameter rather than joined into the SQL text.
		s = conTPResDB.prepareStatement("SELECT barra,prorrata\tFROM MWM_Barra   WHERE rama = ?");
		s.setString(1,branch);
		r1 = s.executeQuery();
		String [] sliceName1= new String[dim1];
		double [] sliceValue1 = new double[dim1];
		TPPieFrame MyTPPieFrame1;
		while(r1.next()) {
			sliceName1[i]=r1.getString("barra");
			sliceValue1[i]=r1.getDouble("prorrata");
			i++;
		}
		s.close();
		String titulo1="Barras Pagan Rama "+branch;
		// First pie: the busbars that pay for the branch and their shares.
		MyTPPieFrame1 = new TPPieFrame(titulo1,dim1,sliceName1,sliceValue1);
		MyTPPieFrame1.setVisible(true);
		// Same count-then-read pattern on MWM_Empresa for the companies paying the branch.
		s = conTPResDB.prepareStatement("SELECT rama\tFROM MWM_Empresa   WHERE rama = ?");
		s.setString(1,branch);
		ResultSet r2 = s.executeQuery();
		int dim2=0;
		while (r2.next()) dim2++;
		s.close();
		s = conTPResDB.prepareStatement("SELECT empresa,prorrata\tFROM MWM_Empresa   WHERE rama = ?");
		s.setString(1,branch);
		r2 = s.executeQuery();

		String [] sliceName2= new String[dim2];
		double [] sliceValue2 = new double[dim2];
		TPPieFrame MyTPPieFrame2;
		i=0;
		while(r2.next()) {
			sliceName2[i]=r2.getString("empresa");
			sliceValue2[i]=r2.getDouble("prorrata");
			i++;
		}
		String titulo2="Empresas Pagan Rama"+branch;
		// Second pie: the companies that pay for the branch.
		MyTPPieFrame2 = new TPPieFrame(titulo2,dim2,sliceName2,sliceValue2);
		MyTPPieFrame2.setVisible(true);
		s.close();
		}
	catch (Exception e) {
		System.out.println("Error al Leer TPResDB "+e);
		e.printStackTrace();
		}
}


public void BuildBusBar(String barra, String metodo){
	// h) bar chart
	try {
		Connection conTPResDB=DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
		if (conTPResDB == null) return;
		int i=0;
		// Counts the branches this busbar pays for, to size the chart arrays.
		PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM MWM_Barra   WHERE barra = ?");
		s.setString(1,barra);
		ResultSet r1 = s.executeQuery();
		int dim1=0;
		while (r1.next()) dim1++;
		s.close();
		s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM MWM_Barra   WHERE barra = ?");
		s.setString(1,barra);
		r1 = s.executeQuery();
		String [] barName1= new String[dim1];
		double [] barValue1 = new double[dim1];
		TPBarFrame MyTPBarFrame1;
		while(r1.next()) {
			barName1[i]=r1.getString("rama");
			barValue1[i]=r1.getDouble("prorrata");
			i++;
		}
	 	String titulo1="Barra "+barra+" Paga";
	 	// One bar per branch paid by the busbar, with its prorrata as height.
	 	MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
		MyTPBarFrame1.setVisible(true);	 
		s.close();
		}
	catch (Exception e) {
		System.out.println("Error al Leer TPResDB "+e);
		e.printStackTrace();
		}
}

public void BuildOwnerBar(String owner, String metodo){
	try {
		Connection conTPResDB=DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
		if (conTPResDB == null) return;
		int i=0;
		// Counts the company's rows in MWM_Empresa, to size the chart arrays.
		PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM MWM_Empresa   WHERE empresa = ?");
		s.setString(1,owner);
		ResultSet r1 = s.executeQuery();
		int dim1=0;
		while (r1.next()) dim1++;
		s.close();
		s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM MWM_Empresa   WHERE empresa = ?");
		s.setString(1,owner);
		r1 = s.executeQuery();
		String [] barName1= new String[dim1];
		double [] barValue1 = new double[dim1];
		TPBarFrame MyTPBarFrame1;
		while(r1.next()) {
			barName1[i]=r1.getString("rama");
			barValue1[i]=r1.getDouble("prorrata");
			i++;
		}
	 	String titulo1="Empresa "+owner+" Paga";
	 	// One bar per branch the owner pays for.
	 	MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
		MyTPBarFrame1.setVisible(true);	 
		s.close();
		}
	catch (Exception e) {
		System.out.println("Error al Leer TPResDB "+e);
		e.printStackTrace();
		}
}//
public void closefile(){
		try {
			// Closes the current report stream and its file; a failure, such as no stream having
			// been opened yet, is only printed.
			myPPrintStream.close();
			if (os!=null) os.close();
		} catch (Exception e) {
			System.out.println("Error en close: "+e);
		} 
}//
}
