/*
 * Shows how much each generator and branch contributes to the current of a balanced three-phase
 * fault held by the given JavaShC, by recoloring the schematic. The constructor builds the dialog
 * and shows it. The Show button runs visualG, which shades components from the fault results, and
 * Exit or window close undo this through restorecolor. Every close path also disposes JavaShC's
 * color legend frame and sets JavaShC's MyJavaShCVisualFrame back to null.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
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

class JavaShCVisualFrame extends Frame implements KeyListener,ActionListener {
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	JavaShC MyJavaShC=null;
	Button button1;
	Button button2;
	Button button3;
	Checkbox partgen;
	double scalelog[];
	comp TempComponent;
		
	/** Constructor of JavaShCVisualFrame */
	public JavaShCVisualFrame(JavaShC ShC,String ctrla){
		super("Java Three-Phase Balanced Fault");
		setBackground(Color.lightGray);
		MyJavaShC=ShC;
		TextDialogFont=DeepEdit.TextFont;
		TextDialogFontMetrics=this.getFontMetrics(TextDialogFont);
		this.setFont(TextDialogFont);
		GridBagLayout gridbag=new GridBagLayout();
	    GridBagConstraints c=new GridBagConstraints();
	    this.setLayout(gridbag);
	    c.fill=GridBagConstraints.NONE;
	    c.weightx=1.0;
	    c.gridwidth=1;
	    c.gridheight=1;
	    // First row
	    c.anchor=GridBagConstraints.CENTER;
	    c.gridwidth=GridBagConstraints.REMAINDER;
	    Utils.makeLabel(this,"BALANCED THREE-PHASE FAULT VISUALIZATION", gridbag, c, Color.blue);
	    // Second row
	    c.anchor=GridBagConstraints.WEST;
	    c.gridwidth=GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," Visualization of Fault Current Partipation", gridbag, c,Color.black);
		// faulted bus
		c.anchor=GridBagConstraints.WEST;
	    c.gridwidth=GridBagConstraints.REMAINDER;
		// BadBusbar must be set before this frame is built, since its name is read here.
		Utils.makeLabel(this," Faulted Busbar:  "+MyJavaShC.BadBusbar.getName(), gridbag, c,Color.red);
		// Third row
		c.gridwidth=3;
		c.gridx=GridBagConstraints.RELATIVE;
		c.weightx=0.0;
		c.anchor=GridBagConstraints.WEST;
		Utils.makeLabel(this," Short Circuit Participations:       " , gridbag, c);
		button1=new Button("Show");
		button1.setActionCommand("ShowG");
		button1.addActionListener(this);
		gridbag.setConstraints(button1,c);		
		add(button1);	
		c.gridwidth=3;
		c.gridx=GridBagConstraints.RELATIVE;
		c.weightx=0.0;
		c.anchor=GridBagConstraints.WEST;
		c.gridwidth=GridBagConstraints.REMAINDER;
		button3=new Button("Exit");
		button3.setActionCommand("Exit");
		button3.addActionListener(this);
		gridbag.setConstraints(button3,c);
		add(button3);
		c.anchor=GridBagConstraints.EAST;
		c.weightx=0.0;
		c.gridwidth=GridBagConstraints.REMAINDER;
		// Read by visualG on each Show press: when ticked, branches stay dark grey and only
		// generators are shaded.
		partgen=new Checkbox(" Generators Only  ",false);
		add(partgen);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e){ 
				restorecolor();
				setVisible (false);
		        dispose();
		        // The try swallows any exception from the legend frame, such as a
		        // NullPointerException when MyColorSpec is null, so closing still clears the
		        // reference below.
		        try{
		        	MyJavaShC.MyColorSpec.setVisible(false);
		        	MyJavaShC.MyColorSpec.dispose();
		        }catch(Exception er){};
		        MyJavaShC.MyJavaShCVisualFrame=null;
		        DeepEdit.MySchematicPanel.repaint();
		      } 
		});
		this.setIconImage(MyJavaShC.deepEdApp.getFrameIconImage());
	    this.pack();
	    this.setResizable(false);
	    this.setLocation(160,0);
	    this.setVisible(true);
	}
	
	/**
	 * Closes on Escape like Exit, but without restoring component colors or repainting the
	 * schematic.
	 */
	public void keyPressed(KeyEvent e){
		if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
			setVisible (false);
	        dispose();
	        try{
	        	MyJavaShC.MyColorSpec.setVisible(false);
	        	MyJavaShC.MyColorSpec.dispose();
	        }catch(Exception er){};
	        MyJavaShC.MyJavaShCVisualFrame=null;
		}
	}
	
	public void keyReleased(KeyEvent e){
	}
	
	public void keyTyped(KeyEvent e){
	}
	    
	/**
	 * Dispatches on the action command rather than the button text: ShowG shades and repaints,
	 * ShowL only repaints, and Exit closes like the window handler.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object obj=ev.getSource();
		String label =ev.getActionCommand();
		if (obj instanceof Button) {
			if (label.equals("Exit")){
				restorecolor();
				setVisible (false);
				dispose();
				try{
				MyJavaShC.MyColorSpec.setVisible(false);
				MyJavaShC.MyColorSpec.dispose();
				}catch(Exception er){};
				MyJavaShC.MyJavaShCVisualFrame=null;
				DeepEdit.MySchematicPanel.repaint();
			}
			else if (label.equals("ShowG")){
				visualG();
				DeepEdit.MySchematicPanel.repaint();
				repaint();
			}
			else if (label.equals("ShowL")){
				DeepEdit.MySchematicPanel.repaint();
				repaint();
			}
		}
	}
	
	/**
	 * Walks the schematic's components once, skipping inactive, invalid or out-of-service ones,
	 * and greys every ndb_comp with line width 1. It then picks the alternate kV color: red for
	 * the busbar named by barra, a share-based color for generators and branches, and dark grey
	 * otherwise. A share is the component's fault current magnitude divided by that of IFalla.
	 */
	public void visualG(){
		Line BTempLine=null;
		ndb_branch Tempndb_branch=null;
		Generator TempGenerator=null;
		int countgen=0;
		int countbranch=0;
		double acum=0.0;
		double anteil=0.0;
		double Ifmax=Complex.abs(MyJavaShC.IFalla);
		for (int ix=0;ix<MyJavaShC.ActSchematic.Components.size();ix++){
			comp TempComponent=(comp) MyJavaShC.ActSchematic.Components.elementAt(ix);
			if (!TempComponent.getactive() || !TempComponent.getvalid() || !TempComponent.getinservice()) continue;
   			if (TempComponent instanceof ndb_comp){
   				ndb_comp Tempndb=(ndb_comp) TempComponent;
   				Tempndb.CaptionColor=Color.gray;
				Tempndb.TextColor1=Color.gray;
				Tempndb.TextColor2=Color.gray;
				Tempndb.TextColor3=Color.gray;
				Tempndb.Color1=Color.darkGray;
				Tempndb.Color2=Color.darkGray;
				Tempndb.Color3=Color.darkGray;
				Tempndb.setAlternatekv_Color(Color.darkGray);
				Tempndb.lw=1;
				
	   			if (TempComponent instanceof Busbar){
	       			if (TempComponent.getName()==MyJavaShC.barra){
	       				Tempndb.setAlternatekv_Color(Color.red);
	       			}
	   			}
	       		else if (TempComponent instanceof Generator){
	       			TempGenerator=(Generator) TempComponent;
   					// Ifgen is indexed by a running count of generators seen, so its order must
   					// match the active, valid, in-service generators in Components; the third such
   					// generator reads Ifgen[2].
   					double Ifgen=Complex.abs(MyJavaShC.Ifgen[countgen])/Ifmax;
   					Tempndb.setAlternatekv_Color(getShortCircuitColor(Ifgen));
   					countgen++;
	       		}
	       		else if (TempComponent instanceof ndb_branch){
	       			if (partgen.getState() == true){
	       				Tempndb.setAlternatekv_Color(Color.darkGray);
	       			}
	       			else{
	       				double Ifbranch=Complex.abs(MyJavaShC.Ifbranch[countbranch])/Ifmax;
	       				Tempndb.setAlternatekv_Color(getShortCircuitColor(Ifbranch));
	       				// Width follows the share: half the fault current gives (int)(0.5*30)=15,
	       				// and under 1/30 of it gives 0.
	       				Tempndb.lw=(int)(Ifbranch*30);
	       				countbranch++;
	       			}
	       		}
	       		else Tempndb.setAlternatekv_Color(Color.darkGray);
   			}
		}
	}
	
	/** Restore Color for all components */
	private void restorecolor(){
		DeepEdit.MySchematic.restoreColor();
	}
	
	/**
	 * Maps a share f to black for exactly 0, to one of ten bands from dark blue through white to
	 * dark red bounded by scalelog, and to pure red for 1 or more. The bounds are rebuilt from
	 * MyJavaShC.ifpromedio on every call.
	 */
	private Color getShortCircuitColor(double f){
		Color acolor;
		int ii=0;
		double scalelog[]=new double[10];
		if (MyJavaShC.ifpromedio==0.0){
			for (ii=0;ii<10;ii++)
			scalelog[ii]=0.0;
		}
		else if (MyJavaShC.ifpromedio>1.0){
			double rr=1.0;
		}
		else{
			double rr=MyJavaShC.ifpromedio;
			// The bounds follow a log curve pinned so scalelog[4] equals ifpromedio and
			// scalelog[9] equals 1. For rr=0.25, (1-rr)/rr=3, A=8 and scalelog[ii]=(3^(2Y)-1)/8,
			// giving 0.25 at Y=0.5 and 1 at Y=1.
			double A=Math.pow(((1-rr)/rr),2)-1;
			double C=0.5/(Math.log((1-rr)/rr)/Math.log(10));
			scalelog=new double[10];
			for (ii=0;ii<10;ii++){
				double Y=(ii+1.0)/10.0;	
				scalelog[ii]=(Math.pow(10,Y/C)-1)/A;
			}
		}
   		// Bands are half-open, so with those bounds a share of exactly 0.25 falls in the
   		// light-blue band up to scalelog[5]=(3^1.2-1)/8≈0.34, where white begins.
   		if (f==0.0)
   			acolor=Color.black;
   		else if (f>0 && f<scalelog[0]) //blue shade
   			acolor=new Color(0,14,190);
   		else if (f>=scalelog[0] && f<scalelog[1]) //blue shade
   			acolor=new Color(0,17,236);
   		else if (f>=scalelog[1] && f<scalelog[2]) //blue shade
   			acolor=new Color(57,71,255);
   		else if (f>=scalelog[2] && f<scalelog[3]) //blue shade
   			acolor=new Color(125,134,255);
   		else if (f>=scalelog[3] && f<scalelog[4]) //blue shade
   			acolor=new Color(195,199,255);
   		else if (f>=scalelog[4] && f<scalelog[5])
   			acolor= new Color(195,199,255);
   		else if (f>=scalelog[5] && f<scalelog[6])
			acolor= new Color(255,255,255);
   		else if (f>=scalelog[6] && f<scalelog[7]) //red scale
   			acolor=new Color(255,202,201);
   		else if (f>=scalelog[7] && f<scalelog[8])
   			acolor=new Color(254,166,164);
   		else if (f>=scalelog[8] && f<scalelog[9])
   			acolor=new Color(254,108,104);
   		else if (f>=scalelog[9] && f<1)
   			acolor=new Color(253,46,41);
   		else acolor= Color.red;
   		return acolor;
	}
	
}
