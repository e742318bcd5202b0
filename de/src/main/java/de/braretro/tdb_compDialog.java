/*
 * Shows a modal "Select Load" dialog that sets which load a tdb_comp is attached to. The list
 * holds the entries to choose from, starting with "NONE". Change copies the selected entry into
 * the component through setmy_e_consumption, writes it to the caller's label and closes the
 * dialog. Cancel and closing the window close it without changes.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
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

/** 
 * A simple dialog in the GUI in order to change the TDB-load for the node. 
 * 
 */
/* JTdbCompDialog		class to generate a dialog window where we
 *               		can choose which TDB_load feeds us
*
*/

class tdb_compDialog extends Dialog implements ActionListener,ItemListener
{

	PietEditFrame applet;
	tdb_comp	Acttdb_comp;
	Frame		parent;
	Vector v=new Vector(); 
	List		list;
	Label		MyLabel;
	
	public tdb_compDialog( Frame owner, Label l, PietEditFrame applet,tdb_comp u)
	{
	    super(owner,"Select Load", true);
	    this.applet=applet;
		this.Acttdb_comp=u;
		this.parent=owner;
		this.MyLabel=l;
	    Point parloc=parent.getLocation();
	    // The dialog is placed 30 pixels right of and below the owner, but pack() at the end
	    // resizes it to its preferred size, so only that offset lasts.
	    setBounds(parloc.x+30,parloc.y+30,400,300);
	    setBackground(Color.lightGray);
	    setLayout(new BorderLayout());
			Panel pa =new Panel();
			customizeLayout(pa);
			add("North",pa);
			Button bOk=new Button("Change");
			bOk.addActionListener(this);
			add("West",bOk);
			Button bCancel=new Button("Cancel");
			bCancel.addActionListener(this);
			add("East",bCancel);		
			addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e)  	 {endDialog();}
			});
	    pack();
	  }
	  
		private void customizeLayout(Panel p)
		{
			p.setLayout(new FlowLayout());
			list=new List(6,true);
			list.addActionListener(this);
		    list.addItemListener(this);
		    // List(6,true) starts in multiple mode, so this switch to single selection is what
		    // lets getSelectedItem return one entry.
		    list.setMultipleMode(false);
		    // "NONE" is the value tdb_comp keeps when no load is attached.
		    list.addItem("NONE");
			p.add(list);
		}
	    
		public void itemStateChanged(ItemEvent e) {	}
		
		public void actionPerformed(ActionEvent evt) {
			// Both buttons share this listener and are told apart by their action command, which
			// for a Button is its label.
			if (evt.getActionCommand().equals("Cancel")) {endDialog();}
			if (evt.getActionCommand().equals("Change")) {
				String nombre = this.list.getSelectedItem();
				// With nothing selected, Change does nothing and the dialog stays open.
				if (nombre == null) return;
				this.Acttdb_comp.setmy_e_consumption(nombre);
				parent.repaint(); MyLabel.setText(nombre); parent.repaint();
				endDialog();
			}
		}
		
		/**
		 * Closes the dialog and gives focus back to the owner window.
		 */
		void endDialog() {	setVisible(false);  dispose();  ((Window)getParent()).toFront();  getParent().requestFocus(); }   
	  
}
