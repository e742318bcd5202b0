/*
 * Modal dialog that lets the user pick hydro components for one agreement from a multi-selection
 * list and writes the choice back into that agreement. The constructor places it 30 pixels right
 * of and below the owning frame, fills the list through the schematic, and adds Change and Cancel
 * buttons. On Change, the agreement's component vector and its ten name slots are rebuilt from the
 * selected rows. Each row is looked up by index in v, so the list rows and v must be in the same
 * order. Both buttons and the close box finish through endDialog.
 */
package de.braretro.seeds;

import de.braretro.DeepEdit;
import de.braretro.agreement;
import de.braretro.hdb_comp;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class SEEDS_AgreementDialog extends Dialog implements ActionListener, ItemListener{ 

	
	
	DeepEdit applet;
	agreement Actagreement;
	SEEDS_AgreementFrame parent;
	/**
	 * Holds the components by list row. Change casts each selected entry to hdb_comp, so every
	 * selectable row needs a matching element here.
	 */
	public Vector v = new Vector();//hdb_comps
	List list;


	public SEEDS_AgreementDialog(SEEDS_AgreementFrame par,DeepEdit app, agreement sup){


		super(par,"Select hydro Components",true);
		this.applet=app;
		 Actagreement=sup;
		parent=par;
		Point parloc=parent.getLocation();
		this.setBounds(parloc.x+30,parloc.y+30,400,300);
		setBackground(SystemColor.control);

		setLayout(new BorderLayout());

		Panel panel=new Panel();

		customizeLayout(panel);

		add("North",panel);
		Button button=new Button("Change");
		button.addActionListener(this);
		add("West",button);   
		button=new Button("Cancel");
		button.addActionListener(this);
		add("East",button);   

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				
				endDialog();
			}
		});

		pack();
	} 

	private void customizeLayout(Panel panel) { 
     
		panel.setLayout(new FlowLayout());



		// Multiple-selection list of hydro components for this agreement
		list = new List( 6 , true );
		list.addActionListener(this);
		list.addItemListener(this);
		applet.MySchematic.hdb_compAgreement( list, Actagreement.getText() , this);
		panel.add(list);
		
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		
	}

	public void actionPerformed(ActionEvent event) {

		if ( event.getActionCommand().equals("Cancel") ){
			  endDialog();
		 
		}  
		
		if ( event.getActionCommand().equals("Change") ){
			if (Actagreement.Components.size()>0) Actagreement.Components.removeAllElements();
			int[] indice = list.getSelectedIndexes();
			// The label, where the frame has one, shows the full selection count, even past 10.
			if (parent.MyLabel != null) parent.MyLabel.setText(String.valueOf(indice.length));
			int ix;
			 // Clears all ten name slots first so no name from an earlier, larger selection is
			 // left behind. For example, 12 selected rows fill slots 0 to 9 and leave the last two
			 // rows out of the agreement.
			 for (ix=0;ix<10;ix++) Actagreement.agreementcom[ix]=" ";
			 for (ix=0;ix<Math.min(indice.length,10);ix++){
				hdb_comp Temphdb = (hdb_comp)v.elementAt(indice[ix]); 
				Actagreement.addComponent(Temphdb);
				Actagreement.agreementcom[ix]=Temphdb.getName();
			}
			
		  	parent.repaint(); 
			endDialog();
		    
		}// Change 
	}

void endDialog() {
		
		setVisible(false);
		dispose();
		((Window) getParent()).toFront();
		getParent().requestFocus();
		
	}
	

}
