/*
 * Modal list dialog for choosing which injections belong to one mdb_inv.
 * MySchematic.InjectionOwner fills the list. On Change, the component's previous injections are
 * released, the selected ones from v are assigned to it, the parent's count label and drawing are
 * updated, and the dialog closes. Cancel or closing the window closes it without changes.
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

/**********************************************************************************/
/* CLASS mdb_invDialog                                                            */
/**********************************************************************************/
class mdb_invDialog extends Dialog implements ActionListener,ItemListener
{
 DeepEdit applet;
 mdb_inv  Actmdb_inv;
 mdb_invFrame parent;
 /**
  * Must hold the ndb_inj objects at the same indexes as the list items, because selected list
  * indexes are looked up in it.
  */
 Vector v = new Vector();
 List list;


 public mdb_invDialog(mdb_invFrame parent, DeepEdit applet,mdb_inv inv)
 {
  // Modal, so input to the parent window is blocked until endDialog disposes this dialog.
  super(parent, "Select Units", true);

  this.applet = applet;
  this.Actmdb_inv = inv;
  this.parent = parent;

  Point parloc = parent.getLocation();
  setBounds(parloc.x+30, parloc.y+30, 400, 300);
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
  addWindowListener(
   new WindowAdapter()
   {
    public void windowClosing(WindowEvent e)
    { endDialog(); }
   }
  );
  pack();
 }

 private void customizeLayout(Panel panel)
 {
  panel.setLayout(new FlowLayout());

  // Six visible rows with multiple selection, so several injections can be picked at once.
  list = new List(6,true);
  list.addActionListener(this);
  list.addItemListener(this);
  applet.MySchematic.InjectionOwner(list,Actmdb_inv.getName(),this);

  panel.add(list);
 }

 public void itemStateChanged(ItemEvent e)
 {
 }


 public void actionPerformed(ActionEvent event)
 {
  // Buttons send their label as the command, and a double-clicked list item sends its own text, so
  // a list item acts only if its text matches.
  if (event.getActionCommand().equals("Cancel")) endDialog();

  if (event.getActionCommand().equals("Change"))
  {
   // Reset
   for(int ix = 0 ; ix < Actmdb_inv.getnum(); ix++)
   {
    // Releases every injection the component owns before rebuilding, so deselected ones end up
    // with owner None; this loop counts with getnum(), which must agree with the size of
    // Components.
    ndb_inj Tempinj = (ndb_inj) Actmdb_inv.Components.elementAt(ix);
    Tempinj.setinv_owner("None");   // Belegung der Inj auf "None"
   }

   if (Actmdb_inv.getnum() > 0)
    Actmdb_inv.Components.removeAllElements();

   int[] indice = list.getSelectedIndexes();  // kontrahierten Generatoren im Feld

   if (parent.MyLabel != null)
    parent.MyLabel.setText(String.valueOf(indice.length));

   for(int ix = 0 ; ix < indice.length ; ix++)
   {
    ndb_inj Tempinj = (ndb_inj) v.elementAt(indice[ix]); // Zeiger auf die jeweilige inj
    Tempinj.setinv_owner(Actmdb_inv.getName());          // Belegung der Inj auf mdb_inv.name geaendert
    Actmdb_inv.addComponent(Tempinj);
   }

   // Neu zeichnen
   parent.repaint();

   // The parent keeps whatever addremovecomponent returns, not the object it passed in.
   parent.Actmdb_inv = DeepEdit.frame.addremovecomponent(parent.Actmdb_inv);
   endDialog();
  }
 }

 /**
  * Hides and disposes the dialog, then brings the owning window forward and gives it focus.
  */
 void endDialog()
 {
  setVisible(false);
  dispose();
  ((Window)(this.getParent())).toFront();
  this.getParent().requestFocus();
 }
}
