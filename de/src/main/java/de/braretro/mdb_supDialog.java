/*
 * Lets the user choose which injection units belong to one supplier, in a modal dialog opened over
 * that supplier's edit frame. The constructor builds a multi-select list, which
 * DeepEdit.MySchematic.InjectionOwner fills for the supplier's name. Change clears the supplier's
 * units, assigns the selected ones and writes their count into the parent frame's label. Cancel,
 * or the window's close box, only closes.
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

// ******************************** mdb_supDialog **********************************
class mdb_supDialog extends Dialog implements ActionListener,ItemListener {

  // applet, supplier
  DeepEdit applet;
  mdb_sup Actmdb_sup;
  mdb_supFrame parent;

  // vector for injection elements
  Vector v=new Vector();

  // List of selectable injections
  List list;

  public mdb_supDialog(mdb_supFrame par, DeepEdit app,mdb_sup sup) {

    // set position and color
    super(par,"Select Units",true);
    applet=app;
    Actmdb_sup=sup;
    parent=par;
    Point parloc=parent.getLocation();
    // Offsets the dialog 30 pixels right and down from the frame, so a frame at (100,50) puts it
    // at (130,80); pack() later resizes it to its preferred size but keeps this position.
    setBounds(parloc.x+30,parloc.y+30,400,300);
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
  
    Panel panel=new Panel();
    customizeLayout(panel);
    add("North",panel);
  
    Button button1=new Button("Change");
    button1.addActionListener(this);
    add("West",button1);
  
    Button button2=new Button("Cancel");
    button2.addActionListener(this);
    add("East",button2);
  
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        endDialog();
      }
    });
  
    pack();
  
  }

  // Customize layout (init list)
  private void customizeLayout( Panel panel) {
	
  	panel.setLayout(new FlowLayout());
  
  	// Twenty visible rows with multiple selection, so several units can be picked at once.
  	list=new List(20,true);
  	list.addActionListener(this);
  	list.addItemListener(this);
  
    // fill the list with the injections for this supplier
  	DeepEdit.MySchematic.InjectionOwner(list,Actmdb_sup.getName(),this);
  
  	panel.add(list);

  }


  // no action on item state changes
  public void itemStateChanged(ItemEvent event) { }

  // actions
  public void actionPerformed(ActionEvent event) {

    if ( event.getActionCommand().equals("Cancel") ) {
     
      // end dialog
      endDialog();
      
    }

    if ( event.getActionCommand().equals("Change") ) {

      // release the current injections, then assign the selected ones
      for ( int ix=0; ix<Actmdb_sup.getnum(); ix++ ) {
        // Ownership is reset to "None" on every current unit before any is reassigned, so units
        // left unselected end up with no owner.
        ndb_inj Tempinj=(ndb_inj) Actmdb_sup.Components.elementAt(ix);
        Tempinj.setinv_owner("None");
      }
      if ( Actmdb_sup.getnum() > 0 ) {
        Actmdb_sup.removeAllComponents();
      }
      // With nothing selected the array is empty, the label shows 0 and the supplier keeps no
      // units.
      int indice[] = list.getSelectedIndexes();
      parent.MyLabel.setText(String.valueOf(indice.length));
      for ( int ix=0; ix<indice.length; ix++ ) {
        // Nothing in this class adds to v; it is read by list index, so it must hold an injection
        // at each index the list can select.
        ndb_inj Tempinj=(ndb_inj) v.elementAt(indice[ix]);
        Tempinj.setinv_owner(Actmdb_sup.getName());
        Actmdb_sup.addComponent(Tempinj);
      }
      // repaint the parent
      parent.repaint();
      // end dialog
      endDialog();
 
    }

  }

  //close dialog
  void endDialog() {
    
    // Hiding and disposing before raising the parent returns the focus to the supplier frame.
    setVisible(false);
    dispose();
    ((Window)getParent()).toFront();
    getParent().requestFocus();

  }

}
