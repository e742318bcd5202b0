/*
 * Modal dialog that asks whether the inter-urban model should be computed for every year of the
 * horizon or only for one chosen year, then runs the calculation on the PIETInterurbano it was
 * given. The year list runs from the model's iniYear to endYear. The two check boxes share a
 * button group, so only one is on at a time, and the year list is enabled only while the
 * single-year box is on. Calcular passes the choice to calcular; both buttons clear the model's
 * myIUFrame field before disposing the dialog.
 */
package de.braretro;

import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class PIETInterurbanoFrame extends JDialog implements  ActionListener, ItemListener{

PIETInterurbano myPIET_IU;

protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;

private JButton buttonCalc, buttonCancel;
private JCheckBox chbUno,chbAll;

private Choice chSelAno;

PIETInterurbanoFrame(PIETInterurbano ms, Frame frameToLock){ 
// Modal, so the setVisible call at the end of the constructor blocks until the dialog is closed.
super(frameToLock, "Modelo InterUrbano", true);
    myPIET_IU=ms;
	TextDialogFont = DeepEdit.TextFont;
	TextDialogFontMetrics = getFontMetrics(TextDialogFont); 
	this.setFont(TextDialogFont);
	this.getContentPane().setFont(TextDialogFont);
    JPanel respanel = new JPanel();

	  GridBagLayout gridbag = new GridBagLayout();
	  GridBagConstraints c1 = new GridBagConstraints();  
	  GridBagConstraints cEL = new GridBagConstraints();

	  c1.anchor = GridBagConstraints.WEST;  
	  cEL.anchor = GridBagConstraints.WEST; 
	  c1.gridwidth = 1;     
	  cEL.gridwidth = GridBagConstraints.REMAINDER;  
	  // Replaces the layout created above; this one object lays out respanel and, further down,
	  // the content pane too.
	  gridbag = new GridBagLayout();
	  respanel.setLayout(gridbag); 
	  
      chbAll = new JCheckBox("Cálculo para todos los años del horizonte", false);
	  chbAll.setFont(TextDialogFont); 
	  gridbag.setConstraints(chbAll, cEL);      
      respanel.add(chbAll);
      chbAll.addItemListener(this);

      chbUno = new JCheckBox("Sólo actualización para el año seleccionado", true);
	  chbUno.setFont(TextDialogFont); 
	  gridbag.setConstraints(chbUno, cEL);      
      respanel.add(chbUno);
      chbUno.addItemListener(this);

       // Grouping makes the two boxes exclusive: ticking one unticks the other.
       ButtonGroup group = new ButtonGroup();
       group.add(chbAll);
       group.add(chbUno);

       chSelAno = new Choice();
	   // One item per year with both ends included, so index 0 is iniYear; for example, 2010 to
	   // 2014 gives five items, and index 2 means 2012.
	   for (int i = myPIET_IU.iniYear; i <= myPIET_IU.endYear; i++){
	       chSelAno.add(""+i);
       }
	  // The EAST anchor stays on cEL for every later use, including both panels placed below.
	  cEL.anchor = GridBagConstraints.EAST;    
	  chSelAno.setFont(TextDialogFont); 
      gridbag.setConstraints(chSelAno, cEL);   
      
      respanel.add(chSelAno);

	  Border inB1 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Opciones de Cálculo y Resultados", TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
	  respanel.setBorder(inB1); 
      
//---------- Buttons Panel
      JPanel controlP = new JPanel();   // FlowLayout panel for buttons
      controlP.setLayout(new FlowLayout());
		  
	  buttonCalc = new JButton("Calcular");
	  buttonCalc.setFont(TextDialogFont); 
      controlP.add(buttonCalc);
      buttonCalc.addActionListener(this);
	  buttonCancel = new JButton("Cancelar");			
	  buttonCancel.setFont(TextDialogFont); 
      controlP.add(buttonCancel);
      buttonCancel.addActionListener(this);                 

      // Horizontal fill applies to both panels added to the content pane.
      cEL.fill = GridBagConstraints.HORIZONTAL;
      getContentPane().setLayout(gridbag);  
      gridbag.setConstraints(respanel,cEL); 
      getContentPane().add(respanel);      
      gridbag.setConstraints(controlP,cEL); 
      getContentPane().add(controlP);      

     ((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
      pack();
      setResizable(false);

      setLocation(400,20);
  
      // Shown last, after layout and packing, because the modal call blocks here.
      setVisible(true);

	
} //Ends Constructor



public void actionPerformed(ActionEvent ev){
	   Object obj = ev.getSource();
	   String cmd = ev.getActionCommand();
		   try {
		   
				if (obj == buttonCalc){
					// Stays -1 when all years are chosen; otherwise it is the list index, an
					// offset from iniYear and not the year itself.
					int auxy= -1;
					if (chbUno.isSelected())
						auxy = chSelAno.getSelectedIndex();
					// The flag is true for the all-years option; both values come from the current
					// box state.
					myPIET_IU.calcular(auxy, chbAll.isSelected());
					myPIET_IU.myIUFrame = null;
					this.dispose();

				}else{
					myPIET_IU.myIUFrame = null;
					this.dispose();
				}
		}catch (Exception e){
			   // Shows the exception, then sends System.err to System.out for the rest of the
			   // program, and disposes without clearing myIUFrame.
			   JOptionPane.showMessageDialog(this, e,"Modelo InterUrbano", JOptionPane.ERROR_MESSAGE);
			   System.setErr(System.out); System.out.println(e);
			   this.dispose();
	    }				

  }// ends actionPerformed




public void itemStateChanged(ItemEvent e) {

	// Fires for either box, since both share this listener.
	chSelAno.setEnabled(chbUno.isSelected());
}

}//Ends Class PIETInterurbanoFrame
