/*
 * Builds a modal dialog, owned by the ISO editing frame, that shows a multi-select list with a
 * Change button on the west and a Cancel button on the east. The constructor stores the applet,
 * the ISO and the owner frame, places itself relative to the owner and packs the layout, leaving
 * the caller to show it. Cancel and the window's close box both go through endDialog, which hides
 * and disposes the dialog and hands focus back to the owner.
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

/*=========================================================================*
 *                                                                         *
 * Class mdb_isoDialog: Dialog for selecting Areas of ISOs                 *
 *                                                                         *
 *=========================================================================*/

class mdb_isoDialog extends Dialog implements ActionListener, ItemListener
{
  //------------------------------------------------------------------------
  //  Variables
  //------------------------------------------------------------------------
  DeepEdit   applet    ;
  mdb_isoFrame parent;
  mdb_iso      Actmdb_iso;
  Vector v=new Vector();
  List list;

  //------------------------------------------------------------------------
  //  Constructor
  //------------------------------------------------------------------------

  public mdb_isoDialog (mdb_isoFrame par,DeepEdit theapplet,mdb_iso iso)
  {
  // Modal: while shown it blocks input to the owner frame, and the caller's setVisible(true) does
  // not return until the dialog is closed.
  super (par,"Select Areas",true);

  applet=theapplet;
  Actmdb_iso=iso;
  parent=par;

  Point parloc=parent.getLocation();
  // With the owner at (100,50) the dialog starts at (130,80) sized 400x300, but the pack() at the
  // end of the constructor resizes it to the components' preferred sizes, so only the position
  // survives.
  setBounds(parloc.x+30,parloc.y+30,400,300);

  setBackground(Color.lightGray);
  setLayout(new BorderLayout());
  Panel panel= new Panel();
  customizeLayout(panel);
  add("North",panel);

  Button button1;
  // A button's action command defaults to its label, which is the string actionPerformed compares
  // against.
  button1 = new Button("Change"); button1.addActionListener(this);
  add("West",button1);

  Button button2;
  button2 = new Button("Cancel"); button2.addActionListener(this);
  add("East",button2);

  // Routes the close box through the same cleanup as Cancel, so focus returns to the owner either
  // way.
  addWindowListener(new WindowAdapter()
  {
  public void windowClosing(WindowEvent evt)
  {
  endDialog();
  }
  });
  pack();
  }


   //---------------------------------------------------------------------------
   // customizeLayout
   //---------------------------------------------------------------------------

   private void customizeLayout(Panel panel)
   {
   panel.setLayout(new FlowLayout());

   // Six visible rows, with multiple selection enabled.
   list = new List(6, true);
   // Double-clicking an item sends an action event whose command is that item's text, so it
   // reaches the same label comparison as the buttons.
   list.addActionListener(this);
   list.addItemListener(this);
   panel.add(list);
   }

    //-------------------------------------------------------------------------------
    //	ItemListener:
    //-------------------------------------------------------------------------------

    public void itemStateChanged(ItemEvent ev)
    {
    }

    //-------------------------------------------------------------------------------
    //	ActionListener: only "Cancel" closes the dialog
    //-------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent evt)
    {
    // Any other command, including Change, leaves the dialog open.
    if(evt.getActionCommand().equals("Cancel"))
    {
    endDialog();
    }
    }

    //------------------------------------------------------------------------
    // endDialog
    //------------------------------------------------------------------------
    void endDialog()
    {
    setVisible(false);
    // Hiding first and then disposing releases the native window resources; after this the dialog
    // must not be reused.
    dispose();

    ((Window)getParent()).toFront();
    // getParent() is the owner frame passed to the constructor, which is why the cast to Window
    // holds.
    getParent().requestFocus();
    }
}
