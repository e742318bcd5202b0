/*
 * Modal dialog that lets the user pick which loads a mdb_cust block owns, from a multi-select list
 * filled by DeepEdit.MySchematic.LoadOwner. Change releases every load the block holds, then
 * attaches each selected load and marks it with the block's name; Cancel or closing the window
 * only dismisses the dialog.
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

class mdb_custDialog extends Dialog implements ActionListener, ItemListener {

	DeepEdit applet;
	mdb_cust Actmdb_cust;
	mdb_custFrame parent;
	/**
	 * Loads backing the list; Change indexes it with the list's selected indexes, so it must hold
	 * the loads in the same order as the list items.
	 */
	Vector v = new Vector();
	List list;

	public mdb_custDialog(mdb_custFrame par, DeepEdit app, mdb_cust sup) {

		super(par, "Select Units", true);
		applet = app;
		Actmdb_cust = sup;
		parent = par;
		Panel panel;
		Button button;

		Point parloc = parent.getLocation();

		setBounds(parloc.x + 30, parloc.y + 30, 400, 300);
		setBackground(Color.lightGray);
		setLayout(new BorderLayout());

		panel = new Panel();
		customizeLayout(panel);
		add("North", panel);

		button = new Button("Change");
		button.addActionListener(this);
		add("West", button);

		button = new Button("Cancel");
		button.addActionListener(this);
		add("East", button);

		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent event) {
						endDialog();
					}
		}
		);
		pack();
	} // mdb_custDialog

	private void customizeLayout(Panel panel) {

		//~ Retrieve the loads that can be owned by this mdb_cust
		panel.setLayout(new FlowLayout());
		// 20 visible rows, with multiple selection enabled.
		list = new List(20, true);
		list.addActionListener(this);
		list.addItemListener(this);

		DeepEdit.MySchematic.LoadOwner(list, Actmdb_cust.getName(), this);

		panel.add(list);
	}

	public void itemStateChanged(ItemEvent event) {
	};

	public void actionPerformed(ActionEvent event) {
		// A button's action command defaults to its label, so the labels double as the commands
		// checked here.
		if (event.getActionCommand().equals("Cancel")) {
			endDialog();
		}
		if (event.getActionCommand().equals("Change")) {

			//~ release all loads currently owned by this mdb_cust
			for (int ix = 0; ix < Actmdb_cust.getnum(); ix++) {
				Load TempLoad = (Load)Actmdb_cust.Components.elementAt(ix);
				TempLoad.setinv_owner("None");
			}

			if (Actmdb_cust.getnum() > 0) {
				Actmdb_cust.removeAllComponents();
			}

			//~ Just connect the loads that are selected
			int indice[] = list.getSelectedIndexes();

			// The frame's label shows how many loads were selected.
			parent.MyLabel.setText(String.valueOf(indice.length));

			//~ **** Update list of loads
			for (int ix = 0; ix < indice.length; ix++) {
				Load TempLoad = (Load)v.elementAt(indice[ix]);
				TempLoad.setinv_owner(Actmdb_cust.getName());
				// Each addComponent call rebuilds the block's pins, so the layout ends up sized
				// for the selected count.
				Actmdb_cust.addComponent(TempLoad);
			}

			parent.repaint();
			endDialog();
		}
	}

	/**
	 * Hides and disposes the dialog, then brings the owning frame to the front and returns focus
	 * to it.
	 */
	void endDialog() {
		setVisible(false);
		dispose();
		((Window)getParent()).toFront();
		getParent().requestFocus();
	} // endDialog

} // mdb_custDialog
