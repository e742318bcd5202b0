/*
 * Options dialog for the SQP economic dispatch with losses, using the AWT handleEvent and action
 * event model. The constructor copies the schematic's iteration limit, convergence limit and
 * losses model into two text fields and a pair of radio buttons. OK writes the values back to
 * appl.ActSchematic, repaints the schematic panel and runs appl.Calculate(true); Cancel and the
 * close box only hide the frame. Each exit sets appl.MySQPBLossesOptionsFrame to null.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

class SQPBLossesOptionsFrame extends Frame {
    
    // Data
    SQPBLosses		appl;
    /**
     * Initial text for the two fields; later edits are read from the fields, not from these
     * strings.
     */
    String		nitera;
    String		converg;
    int			tiposimula;
    protected Font 	TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;	
    /**
     * Initial states of the two radio buttons; exactly one is true.
     */
    boolean 		alter1,alter2;
    Checkbox 		alter1Checkbox,alter2Checkbox;	
    TextField 		MyTextField1=null;
    TextField 		MyTextField2=null;
    
    public SQPBLossesOptionsFrame(SQPBLosses app){
	    
	    super("DeepEdit ECD Losses Optimization Options");
	    // followin options are defined 
	    // nitera
	    // tiposimula
	    // converg
	    appl=app;
	    
	    setBackground(Color.lightGray);
	    
	    nitera=String.valueOf(appl.ActSchematic.getnitera());
	    converg=String.valueOf(appl.ActSchematic.getconvergence());
	    tiposimula=appl.ActSchematic.gettiposimula();

	    // Zero selects the first losses model, any other value the second.
	    if(tiposimula==0){
		    alter1=true;	
		    alter2=false;	
	    }						     		
	    else {
		    alter1=false;	
		    alter2=true;						   		
	    }
	    TextDialogFont=DeepEdit.TextFont;
	    TextDialogFontMetrics=getFontMetrics(TextDialogFont);
	    setFont(TextDialogFont);									

	    // Grid Bag Layout
	    GridBagLayout gridbag = new GridBagLayout();	
	    GridBagConstraints c = new GridBagConstraints();	
	    setLayout(gridbag);
	    c.fill = GridBagConstraints.NONE;
	    c.weightx = 1.0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.CENTER;		

	    // Title
	    c.gridwidth = GridBagConstraints.REMAINDER; // end row
	    Utils.makeLabel(this,"ECONOMIC DISPATCH (SQP-Losses) OPTIONS",gridbag,c,Color.blue);

	    // Data Fields
	    c.gridwidth = 4; 
	    c.anchor = GridBagConstraints.WEST;
	    Utils.makeLabel(this,"Max. Number of iterations:",gridbag,c);
	    MyTextField1=Utils.makeTField(this,nitera,gridbag,c,10);							
	    Utils.makeLabel(this,"Convergence limit",gridbag,c);
	    c.gridwidth = GridBagConstraints.REMAINDER; // end row	
	    MyTextField2=Utils.makeTField(this,converg,gridbag,c,10);							
	    c.gridwidth = GridBagConstraints.REMAINDER; // end row	
	    Utils.makeLabel(this,"Ohmic Losses Model:",gridbag,c);
	    c.gridwidth = 4; 
	    c.anchor = GridBagConstraints.WEST;

	    Utils.makeLabel(this,"",gridbag,c);
	    // One CheckboxGroup makes the two checkboxes radio buttons, so only one is selected.
	    CheckboxGroup myCheckboxgroup=new CheckboxGroup();
	    // Added with plain add, so GridBagLayout places them with its default constraints rather
	    // than with c.
	    add(alter1Checkbox=new Checkbox("r f^2          ",myCheckboxgroup,alter1));
	    add(alter2Checkbox=new Checkbox("2 G cos(f x)   ",myCheckboxgroup,alter2));
	    Utils.makeLabel(this,"",gridbag,c);

	    c.gridwidth = GridBagConstraints.REMAINDER; // end row	
	    Utils.makeLabel(this,"",gridbag,c);

	    c.gridwidth = 4; 
	    c.gridx = GridBagConstraints.RELATIVE;
	    c.weightx = 0.0;
	    c.gridwidth = GridBagConstraints.REMAINDER; // end row	
	    Utils.makeLabel(this," ",gridbag,c);
	    // Ok	and Cancel buttons							
	    c.anchor = GridBagConstraints.CENTER;		
	    c.gridwidth = 4;
	    Utils.makeButton(this,"OK",gridbag,c);
	    c.gridwidth = GridBagConstraints.REMAINDER; // end row	
	    Utils.makeButton(this,"Cancel",gridbag,c);

	    // open Frame
	    pack();
	    setVisible(true);

} //SQPBLossesOptionsFrame()


/**
 * WINDOW_DESTROY hides the frame and clears appl's reference; true marks it handled, other events
 * go to the superclass.
 */
public boolean handleEvent(Event ev){
	    
	    // handle window close events (Both ours and motifs)
	    if(ev.id == Event.WINDOW_DESTROY){
		    setVisible(false);
		    appl.MySQPBLossesOptionsFrame=null;					
		    return true;
	    }
	    return super.handleEvent(ev);
} //handleEvent()
 public void SetNewValues() {
	// Assign new values
		
    		try {
		// data			
		appl.ActSchematic.setnitera(Integer.parseInt(MyTextField1.getText()));
		appl.ActSchematic.setconvergence( Double.valueOf(MyTextField2.getText()));
		// Only 0 or 1 is written, so a loaded value such as 2 shows the second button and becomes
		// 1 after OK.
		if(alter1Checkbox.getState()){
		    appl.ActSchematic.settiposimula(0);
		}
		else{
		    appl.ActSchematic.settiposimula(1);
		}
		}
	       catch(Exception e) {
		String message=e.toString();
		String[] DlgButtons = {"OK"};
		new SimpleDialog(DeepEdit.frame,"Reading SQP information",message,DlgButtons,1,0,0,1);
	       }
	       // Update screen
	       repaint();
 }
  
/**
 * Button events arrive with their label as arg; returning false for other events lets AWT pass
 * them on.
 */
public boolean action(Event ev, Object arg){
	    if(ev.target instanceof Button){
		    String label = (String)arg;
		   
		    if(arg.equals("Cancel")){
			    setVisible(false);
			    appl.MySQPBLossesOptionsFrame=null;
			    return true;
			    
		    }
		    if(arg.equals("OK")){
			   // SetNewValues handles its own errors, so Calculate(true) runs even when an entry
			   // failed to parse, using whatever values were stored.
			   SetNewValues();							
			   setVisible(false);
			   DeepEdit.MySchematicPanel.repaint();
			   appl.Calculate(true);
			   appl.MySQPBLossesOptionsFrame=null;
			   return true;
		    }	
	    }
	    return false;
} //action()
} //SQPBLossesOptionsFrame
