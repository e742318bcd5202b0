package de.braretro;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

class PIETStudiesFrame extends Frame implements  ItemListener, ActionListener{

DeepEdit applet;
Choice c;
TextField TType, TDescription, TLocation;
String Categoria = "all";
java.awt.List l;
Vector ExamplesVector, ExamplesVectorOrg;
String WaitMessage = "Favor esperar, cargando Estudios PIET.";
String FileName;
Button OKButton, CancelButton, BorrarButton, AgregarButton;

public PIETStudiesFrame(DeepEdit app){
	super("Administrador de Estudios PIET");
} //End Constructor
        
        
	// Handle the item select events for the choices	

public void itemStateChanged(ItemEvent e) {
Object obj = e.getSource();

	// Events from the list update the details; any other source is assumed to be a Choice holding
	// a category.
	if (obj == l){
	    int s = l.getSelectedIndex(); 
	    // Deselecting an item reports -1, which is ignored.
	    if (s==-1) return;
		updateText(l.getSelectedItem());
		repaint();
	} else {
		ShowExamples(((Choice)obj).getSelectedItem());
	}
}
//================================================================================
public void ShowExamples(String Category){}
//================================================================================
public void ShowCategories(){}
//================================================================================
public void LoadExamples(){
} 

//================================================================================
public String getFileName(String example){
	// Returns the location of the first example whose description matches, or null when none does.
	for (int ix=0;ix < ExamplesVector.size();ix++){
	 	Example TempExample = (Example) ExamplesVector.elementAt(ix);
		if (example.equals(TempExample.getDescription()))return TempExample.getLocation();
	}	
	return null;
}
//================================================================================================
public void removeExample(String example){
} 
//================================================================================================
public void updateText(String example){
} 

//================================================================================================
public void updateall()throws PIETException{
boolean ff = true;
} 
//================================================================================================
public void addExample(){
} 
//================================================================================


public void actionPerformed(ActionEvent ev){
} 

//================================================================================
private void openPietTool() throws PIETException{
    l.getSelectedIndex();
    FileName=getFileName(l.getSelectedItem());
    setVisible(false);
    updateall();
	// Study files live under ./PIETFiles/Estudios/<FileName>/; a missing directory stops before
	// any editor is touched.
	File myDirectory = new File("./PIETFiles/Estudios/" + FileName);
	if (!myDirectory.exists())	
		throw new PIETException("No se encuentra el Directorio: '"+FileName+"'");
    
	// Open or reuse the PIET editor
    if (DeepEditFrame.MyPietEditFrame == null){
  		DeepEditFrame.MyPietEditFrame = new PietEditFrame(DeepEdit.frame);
  		DeepEditFrame.MyPietEditFrame.Iniciando(1);
  	}else{
	 	DeepEditFrame.MyPietEditFrame.Preparando(1);
	}

	    // The editor opens PIET.sim, then FileDir and FileName are set so later saves go back into
	    // the study directory.
	    DeepEditFrame.MyPietEditFrame.UserWantsOpenExample("./PIETFiles/Estudios/" + FileName + "/PIET.sim");
	    DeepEditFrame.MyPietEditFrame.MyPietSchematic.FileDir ="./PIETFiles/Estudios/" + FileName +  "/";
        DeepEditFrame.MyPietEditFrame.MyPietSchematic.FileName = "PIET.sim";
        DeepEditFrame.MyPietEditFrame.studyMode = true;
	    DeepEditFrame.MyPietEditFrame.Preparando(1);
		DeepEditFrame.MyPietEditFrame.setSize(620, 750);
       	DeepEditFrame.MyPietEditFrame.setVisible(true);
       	
     
       	// The main schematic is loaded from DEEP.sim in the same study directory so both views
       	// belong to one study.
       	applet.UserWantsOpenExample("./PIETFiles/Estudios/" + FileName +  "/DEEP.sim");
 	    DeepEdit.MySchematic.FileDir ="./PIETFiles/Estudios/" + FileName +  "/";
        DeepEdit.MySchematic.FileName = "DEEP.sim";
        
        applet.MyPIETStudiesFrame=null;    
 	    DeepEdit.SimulateSetUp();
		// A database failure is rethrown as a PIETException, and the original cause is dropped.
		try{
	        DeepEditFrame.conPIETDB = DeepEdit.OpenODBC_JDBCConnection("PIETDB",true);
			PietEditFrame.MyPIETdata = new PIETdata();
			PietEditFrame.MyPIETdata.Location = FileName;
			DeepEdit.frame.togglePIETMenu();
       	}catch (Exception e){
			throw new PIETException("Problem starting PIET, Please check PIETDB database connection");
		}
}
} //ends Class PIETStudiesFrame
