/*
 * Window for managing PIET studies: it lists the entries of a description file, filters them by
 * type, adds and deletes entries, and opens one study. LoadExamples reads the file into
 * ExamplesVector and into a second vector, ExamplesVectorOrg, that keeps the list as loaded.
 * ShowCategories and ShowExamples rebuild the type choice and the list from ExamplesVector, and
 * clicking a list row fills the three text fields. Agregar and Borrar change ExamplesVector, and
 * updateall then rewrites the file and creates folders for new entries. Abrir saves the list,
 * opens the selected study and closes the window.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

class PIETStudiesFrame extends Frame implements  ItemListener, ActionListener{

DeepEdit applet;
Choice c;
TextField TType, TDescription, TLocation;
/**
 * The type currently shown in the list, or "all"; selectedIndex relies on it matching what
 * ShowExamples last drew.
 */
String Categoria = "all";
java.awt.List l;
/**
 * ExamplesVector is the working list; ExamplesVectorOrg is the list as last loaded or saved.
 */
Vector ExamplesVector, ExamplesVectorOrg;
String WaitMessage = "Favor esperar, cargando Estudios PIET.";
String FileName;
Button OKButton, CancelButton, BorrarButton, AgregarButton;

/**
 * The PIET studies listed in ./PIETFiles/description.txt (three lines a study: type, description,
 * folder under ./PIETFiles/Estudios). OK opens the chosen study: its PIET network (PIET.sim) in the
 * PIET editor, its power network (DEEP.sim) in the main window and the PIETDB data source.
 */
public PIETStudiesFrame(DeepEdit app){
	super("Administrador de Estudios PIET");
	applet = app;
	setBackground(Color.lightGray);
	setLayout(new BorderLayout());
	Panel top = new Panel(new FlowLayout(FlowLayout.LEFT));
	top.add(new Label("Tipo:"));
	c = new Choice();
	c.addItemListener(this);
	top.add(c);
	add("North", top);
	l = new java.awt.List(8, false);
	l.addItemListener(this);
	add("Center", l);
	Panel south = new Panel(new BorderLayout());
	Panel fields = new Panel(new GridLayout(3, 2));
	fields.add(new Label("Tipo"));
	fields.add(TType = new TextField(30));
	fields.add(new Label("Descripción"));
	fields.add(TDescription = new TextField(30));
	fields.add(new Label("Directorio"));
	fields.add(TLocation = new TextField(30));
	south.add("Center", fields);
	Panel buttons = new Panel(new FlowLayout());
	buttons.add(OKButton = new Button("Abrir"));
	buttons.add(AgregarButton = new Button("Agregar"));
	buttons.add(BorrarButton = new Button("Borrar"));
	buttons.add(CancelButton = new Button("Cancelar"));
	OKButton.addActionListener(this);
	AgregarButton.addActionListener(this);
	BorrarButton.addActionListener(this);
	CancelButton.addActionListener(this);
	south.add("South", buttons);
	add("South", south);
	// Closing the window only hides it and clears the application's reference to it.
	addWindowListener(new PIETStudiesFrameClosure(this));
	// Loading must come first, because both calls after it read ExamplesVector; Categoria starts
	// as "all", so every entry is listed.
	LoadExamples();
	ShowCategories();
	ShowExamples(Categoria);
	setSize(460, 380);
	setVisible(true);
} //End Constructor
        
        
	// Handle the item select events for the choices	

public void itemStateChanged(ItemEvent e) {
// Events from the list fill the text fields; any other source is the type choice, which refilters
// the list.
Object obj = e.getSource();

	if (obj == l){
	    int s = l.getSelectedIndex(); 
	    // -1 when the event was a deselection, so there is nothing to show.
	    if (s==-1) return;
		updateText(l.getSelectedItem());
		repaint();
	} else {
		ShowExamples(((Choice)obj).getSelectedItem());
	}
}
//================================================================================
public void ShowExamples(String Category){
	Categoria = Category;
	// Rows hold descriptions only, so later lookups match on description and stop at the first
	// entry that has it.
	l.removeAll();
	for (int ix=0;ix < ExamplesVector.size();ix++){
		Example TempExample = (Example) ExamplesVector.elementAt(ix);
		if (Category.equals("all") || Category.equals(TempExample.getType())) l.add(TempExample.getDescription());
	}
}
//================================================================================
public void ShowCategories(){
	c.removeAll();
	c.addItem("all");
	for (int ix=0;ix < ExamplesVector.size();ix++){
		Example TempExample = (Example) ExamplesVector.elementAt(ix);
		boolean exist = false;
		for (int cl=0;cl < c.getItemCount();cl++){
			// Each type is added once, in order of first appearance after "all"; for example,
			// types A, B, A give all, A, B.
			if (c.getItem(cl).equals(TempExample.getType())) exist = true;
		}
		if (!exist) c.addItem(TempExample.getType());
	}
}
//================================================================================
public void LoadExamples(){
	// the list as read stays in ExamplesVectorOrg; updateall compares against it
	ExamplesVector = new Vector();
	ExamplesVectorOrg = new Vector();
	File f = new File("./PIETFiles/description.txt");
	// A missing file leaves both vectors empty.
	if (!f.isFile()) return;
	try (BufferedReader in = new BufferedReader(new FileReader(f))){
		String type, descr, loc;
		// Reads three lines per entry; a trailing group of one or two lines is dropped, and a
		// group whose type line is blank is skipped.
		while ((type = in.readLine()) != null && (descr = in.readLine()) != null && (loc = in.readLine()) != null){
			if (type.trim().length() == 0) continue;
			Example e = new Example(type.trim(), descr.trim(), loc.trim());
			ExamplesVector.addElement(e);
			// The same object goes into both vectors, which is how updateall later tells loaded
			// entries from new ones.
			ExamplesVectorOrg.addElement(e);
		}
	}catch (IOException e){
		System.err.println("Reading " + f + ": " + e);
	}
} 

//================================================================================
public String getFileName(String example){
	for (int ix=0;ix < ExamplesVector.size();ix++){
	 	Example TempExample = (Example) ExamplesVector.elementAt(ix);
		// Returns the location of the first entry whose description matches, or null if none does.
		if (example.equals(TempExample.getDescription()))return TempExample.getLocation();
	}	
	return null;
}
//================================================================================================
private int selectedIndex(){
	// index in ExamplesVector of the entry selected in the list, which shows the examples of Categoria
	int n = l.getSelectedIndex();
	// Counts n down over the entries that pass the same filter ShowExamples used, so the n-th
	// visible row maps back to its vector index; for example, with Categoria A and types B, A, A,
	// row 1 gives index 2. With no selection n starts at -1, never reaches 0, and the method
	// returns -1.
	for (int ix=0;ix < ExamplesVector.size();ix++){
		Example TempExample = (Example) ExamplesVector.elementAt(ix);
		if ((Categoria.equals("all") || Categoria.equals(TempExample.getType())) && n-- == 0) return ix;
	}
	return -1;
}
public void removeExample(String example){
	// only the entry goes; the study's folder stays on disk
	for (int ix=0;ix < ExamplesVector.size();ix++){
		Example TempExample = (Example) ExamplesVector.elementAt(ix);
		if (example.equals(TempExample.getDescription())){
			// Only the first entry with that description is removed.
			ExamplesVector.removeElementAt(ix);
			return;
		}
	}
} 
//================================================================================================
public void updateText(String example){
	// Leaves the fields unchanged if no entry has that description.
	for (int ix=0;ix < ExamplesVector.size();ix++){
		Example TempExample = (Example) ExamplesVector.elementAt(ix);
		if (example.equals(TempExample.getDescription())){
			TType.setText(TempExample.getType());
			TDescription.setText(TempExample.getDescription());
			TLocation.setText(TempExample.getLocation());
			return;
		}
	}
} 

//================================================================================================
public void updateall()throws PIETException{
boolean ff = true;
	// Rewrites the whole file from ExamplesVector in the three-line form that LoadExamples reads.
	try (BufferedWriter out = new BufferedWriter(new FileWriter("./PIETFiles/description.txt"))){
		for (int ix=0;ix < ExamplesVector.size();ix++){
			Example TempExample = (Example) ExamplesVector.elementAt(ix);
			out.write(TempExample.getType()); out.newLine();
			out.write(TempExample.getDescription()); out.newLine();
			out.write(TempExample.getLocation()); out.newLine();
			// a study added here gets its folder with copies of the template networks
			ff = !ExamplesVectorOrg.contains(TempExample);
			File dir = new File("./PIETFiles/Estudios/" + TempExample.getLocation());
			if (ff && !dir.exists()){
				dir.mkdirs();
				for (String n : new String[]{"PIET.sim", "DEEP.sim"}){
					File template = new File("./PIETFiles/" + n);
					// A missing template is skipped, and the new folder lacks that file.
					if (template.isFile()) Files.copy(template.toPath(), new File(dir, n).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}catch (IOException e){
		// Turned into a PIETException so that actionPerformed can show it in a dialog.
		throw new PIETException("No se puede escribir ./PIETFiles/description.txt: " + e.getMessage());
	}
	// The snapshot is taken only after a successful write, so saved entries are not treated as new
	// next time.
	ExamplesVectorOrg = new Vector(ExamplesVector);
} 
//================================================================================================
public void addExample(){
	// Refused input returns silently; the caller still calls updateall, which rewrites the
	// unchanged list.
	String loc = TLocation.getText().trim();
	// the folder must be a plain name inside ./PIETFiles/Estudios
	if (TType.getText().trim().length() == 0 || TDescription.getText().trim().length() == 0
			|| loc.length() == 0 || loc.contains("/") || loc.contains("\\") || loc.contains("..")) return;
	for (int ix=0;ix < ExamplesVector.size();ix++){
		Example TempExample = (Example) ExamplesVector.elementAt(ix);
		// A location already used by another entry is refused, so each folder belongs to only one
		// entry.
		if (loc.equals(TempExample.getLocation())) return;
	}
	// The new entry lives only in memory until updateall writes it.
	ExamplesVector.addElement(new Example(TType.getText().trim(), TDescription.getText().trim(), loc));
	ShowCategories();
	ShowExamples(Categoria);
} 
//================================================================================


public void actionPerformed(ActionEvent ev){
	Object obj = ev.getSource();
	try{
		if (obj == OKButton){
			if (l.getSelectedIndex() < 0) return;
			openPietTool();
			// Disposed only when opening succeeds; a PIETException skips this and goes to the
			// catch below.
			dispose();
		}else if (obj == AgregarButton){
			addExample();
			updateall();
		}else if (obj == BorrarButton){
			if (l.getSelectedIndex() < 0) return;
			// selectedIndex turns the visible row into a vector index, because the list may be
			// filtered by type.
			ExamplesVector.removeElementAt(selectedIndex());
			updateall();
			ShowCategories();
			ShowExamples("all");
		}else if (obj == CancelButton){
			setVisible(false);
			dispose();
			// Cleared so the application no longer holds this disposed window.
			applet.MyPIETStudiesFrame = null;
		}
	}catch (PIETException e){
		// Shows the window again, because openPietTool hides it before the steps that can fail.
		setVisible(true);
		String[] DlgButtons = {"OK"};
		new SimpleDialog(DeepEdit.frame, "Estudios PIET", e.toString(), DlgButtons, 1, 0, 0, 1);
	}
} 

//================================================================================
private void openPietTool() throws PIETException{
    l.getSelectedIndex();
    // Folder name of the selected entry, reached through selectedIndex because the list may be
    // filtered.
    FileName=((Example) ExamplesVector.elementAt(selectedIndex())).getLocation();
    setVisible(false);
    // Saving first creates the folder of a newly added entry, so the existence check below finds
    // it.
    updateall();
	File myDirectory = new File("./PIETFiles/Estudios/" + FileName);
	if (!myDirectory.exists())	
		throw new PIETException("No se encuentra el Directorio: '"+FileName+"'");
    
	// Open or reuse the PIET editor
    if (DeepEditFrame.MyPietEditFrame == null){
  		DeepEditFrame.MyPietEditFrame = new PietEditFrame(DeepEdit.frame);
  		DeepEditFrame.MyPietEditFrame.Iniciando(PietEditFrame.TRANSPORT_EDITOR);
  	}else{
	 	DeepEditFrame.MyPietEditFrame.Preparando(PietEditFrame.TRANSPORT_EDITOR);
	}

	    DeepEditFrame.MyPietEditFrame.UserWantsOpenExample("./PIETFiles/Estudios/" + FileName + "/PIET.sim");
	    // Set after loading so that saves from the editor go back into this study's folder.
	    DeepEditFrame.MyPietEditFrame.MyPietSchematic.FileDir ="./PIETFiles/Estudios/" + FileName +  "/";
        DeepEditFrame.MyPietEditFrame.MyPietSchematic.FileName = "PIET.sim";
        DeepEditFrame.MyPietEditFrame.studyMode = true;
	    DeepEditFrame.MyPietEditFrame.Preparando(PietEditFrame.TRANSPORT_EDITOR);
		DeepEditFrame.MyPietEditFrame.setSize(620, 750);
       	DeepEditFrame.MyPietEditFrame.setVisible(true);
       	
     
       	// The main window loads DEEP.sim from the same study folder.
       	applet.UserWantsOpenExample("./PIETFiles/Estudios/" + FileName +  "/DEEP.sim");
 	    DeepEdit.MySchematic.FileDir ="./PIETFiles/Estudios/" + FileName +  "/";
        DeepEdit.MySchematic.FileName = "DEEP.sim";
        
        applet.MyPIETStudiesFrame=null;    
 	    DeepEdit.SimulateSetUp();
		try{
	        DeepEditFrame.conPIETDB = DeepEdit.OpenODBC_JDBCConnection("PIETDB",true);
			PietEditFrame.MyPIETdata = new PIETdata();
			PietEditFrame.MyPIETdata.Location = FileName;
			DeepEdit.frame.togglePIETMenu();
       	}catch (Exception e){
			// Any failure from the connection step onward is reported as a database problem, and
			// the original exception is dropped.
			throw new PIETException("Problem starting PIET, Please check PIETDB database connection");
		}
}
} //ends Class PIETStudiesFrame
