/*
 * Modal dialog that lets the user pick which branches belong to a planning project. The list is
 * filled by the schematic's ndb_branchProject, which is handed this dialog. Change detaches every
 * current member by setting its project to "NONE", empties the project's Components, and attaches
 * each selected branch. It reads each branch from v at the selected list index, so v must hold one
 * branch per list row, in list order. Cancel or closing the window ends the dialog.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

class planproDialog extends Dialog implements ActionListener,ItemListener {
	DeepEdit applet;
	planpro Actplanpro;
	planproFrame parent;
	Vector v = new Vector();
	List list;


	public planproDialog (planproFrame par, DeepEdit app, planpro sup) {
		super(par, "Select Devices", true);
		applet = app;
		Actplanpro = sup;
		parent = par;
		Point parloc = parent.getLocation();
		setBounds(parloc.x+30,parloc.y+30, 400, 300);
		setBackground(Color.lightGray);
		setLayout(new BorderLayout());
		Panel panel = new Panel();
		customizeLayout(panel);
		add("North", panel);
		Button button1 = new Button("Change");
		button1.addActionListener(this);
		add("West", button1);
		Button button2 = new Button("Cancel");
		button2.addActionListener(this);
		add("East", button2);
		addWindowListener (new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				endDialog();
			}
		});
		pack();
	}
	private void customizeLayout(Panel panel) {
		panel.setLayout (new FlowLayout());
		// Six visible rows with multiple selection, so getSelectedIndexes can return several
		// indexes or none.
		list = new List(6,true);
		list.addActionListener(this);
		list.addItemListener(this); 
		DeepEdit.MySchematic.ndb_branchProject(list,Actplanpro.getText(),this);
		panel.add(list);
	}

	public void itemStateChanged(ItemEvent event){
	}

	public void actionPerformed (ActionEvent event) {
		if (event.getActionCommand().equals("Cancel")){
			endDialog();
		}
		if (event.getActionCommand().equals("Change")){
			int i;
			for (i =0; i < Actplanpro.Components.size();i++){
				ndb_branch Tempbranch = (ndb_branch) Actplanpro.Components.elementAt(i);
				Tempbranch.setproject("NONE");
			}
			if(Actplanpro.Components.size()>0){
				Actplanpro.Components.removeAllElements();
			}
			int[] indice= list.getSelectedIndexes();
			// With nothing selected, num and the parent's label become 0 and the project is left
			// with no branches.
			Actplanpro.setnum(indice.length);
			parent.MyLabel.setText(String.valueOf(indice.length));
			for(i=0; i<indice.length;i++){
				ndb_branch Tempbranch = (ndb_branch)v.elementAt(indice[i]);
				Tempbranch.setproject(Actplanpro.getText());
				Actplanpro.addComponent(Tempbranch);
			}
			parent.repaint();
			endDialog();
		}
	}

	/**
	 * Hides and disposes the dialog, then brings the parent frame to the front and gives it focus.
	 */
	void endDialog() {
		setVisible(false);
		dispose();
		((Window)getParent()).toFront();
		getParent().requestFocus();
	}
}
