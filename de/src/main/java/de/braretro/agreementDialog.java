/*
 * Modal dialog that lists hydro components in a multi-select list. On Change it replaces the
 * agreement's members and name slots with up to ten selected entries and shows the number selected
 * on the parent frame.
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

class agreementDialog extends Dialog implements ActionListener, ItemListener {
  DeepEdit applet;
  agreement Actagreement;
  agreementFrame parent;
  /**
   * Must hold an hdb_comp at each index shown in list, since actionPerformed reads it by selected
   * row index; this class adds nothing to it itself.
   */
  Vector v = new Vector();
  List list;

  public agreementDialog(agreementFrame par, DeepEdit app, agreement sup) {
    super(par, "Select hydro Components", true);
    applet = app;
    Actagreement = sup;
    parent = par;
    Point parloc = parent.getLocation();
    // Opens 30 pixels right of and below the parent's corner; the pack call at the end then
    // resizes it to its preferred size.
    setBounds(parloc.x + 30, parloc.y + 30, 400, 300);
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

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        endDialog();
      }
    });
    pack();
  }

  private void customizeLayout(Panel panel) {
    panel.setLayout(new FlowLayout());
    // Six visible rows, multiple selection allowed.
    list = new List(6, true);
    list.addActionListener(this);
    list.addItemListener(this);

    DeepEdit.MySchematic.hdb_compAgreement(list, Actagreement.getText(), this);
    panel.add(list);
  }

  /**
   * Selection changes take effect only when Change is pressed.
   */
  public void itemStateChanged(ItemEvent event) {
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals("Cancel")) {
      endDialog();
    }
    if (event.getActionCommand().equals("Change")) {
      if (Actagreement.Components.size() > 0) {
        Actagreement.Components.removeAllElements();
      }
      int[] indice;
      indice = list.getSelectedIndexes();
      parent.MyLabel.setText(String.valueOf(indice.length));
      int ix;
      // Unselected slots are left as the empty string, which Save skips and SaveDatabase turns
      // into a single space.
      for (ix = 0; ix < 10; ix++) {
        Actagreement.agreementcom[ix] = "";
      }
      // At most ten selections are kept: with twelve rows selected the label shows 12, but only
      // the first ten returned indexes are added.
      for (ix = 0; ix < Math.min(indice.length, 10); ix++) {
        hdb_comp Temphdb = (hdb_comp) v.elementAt(indice[ix]);
        Actagreement.addComponent(Temphdb);
        Actagreement.agreementcom[ix] = Temphdb.getName();
      }
      parent.repaint();
      endDialog();
    }
  }

  /**
   * Hides and releases the dialog, then brings the parent frame to the front and gives it focus.
   */
  void endDialog() {
    setVisible(false);
    dispose();
    ((Window) getParent()).toFront();
    getParent().requestFocus();
  }
}
