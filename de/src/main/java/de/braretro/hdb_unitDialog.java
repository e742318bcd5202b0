/*
 * Shows a modal list of names for one hdb_unit and writes the chosen one back to the unit and to a
 * caller's text field. The constructor builds the list through applet.MySchematic.InjectionOwner
 * and adds Change and Cancel buttons. Both buttons route to actionPerformed. Change reads the
 * selected index against v, updates the unit and text field, then closes. endDialog hides and
 * disposes the dialog and hands focus back to the parent frame.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Modal picker for the unit's associated name, with "NEC" standing for no generator.
 */
public class hdb_unitDialog extends JDialog implements ActionListener,ItemListener {
  DeepEdit applet;
  hdb_unit Acthdb_unit;
  JFrame parent;
  /**
   * Generators read by list position, where list entry i maps to v at i - 1.
   */
  Vector<Generator> v;
  JList list;
  /**
   * Text field that receives the chosen name; it is editable only after "NEC" is chosen.
   */
  JTextField MyT;


  public hdb_unitDialog(JFrame par,DeepEdit app,hdb_unit unit,JTextField textField) {
    super(par,"Select Units",true);
    MyT=textField;
    v = new Vector<Generator>();
    applet = app;
    Acthdb_unit = unit;
    parent = par;

    Point parloc = parent.getLocation() ;
    // pack() below replaces the 400x300 size; only the 30 px offset from the parent's corner
    // remains.
    setBounds(parloc.x + 30, parloc.y + 30, 400, 300);
    setBackground( Color.lightGray); 
    setLayout(new BorderLayout());
    JPanel panel = new JPanel();
    panel = customizeLayout(panel);
    add("North", panel);

    JButton button1 = new JButton( "Change" );
    button1.addActionListener(this);
    add("West", button1);


    JButton button2 = new JButton("Cancel");
    button2.addActionListener(this);
    add("East", button2);
    // Closing the window goes through endDialog like Cancel, so the parent regains focus either
    // way.
    addWindowListener(new WindowAdapter() {
      @Override
	public void windowClosing(WindowEvent event) {
        endDialog();
      }
    });

    pack();
  }

  private JPanel customizeLayout(JPanel panel) {
    panel.setLayout( new FlowLayout() );
      // The list field is still null here; the JList returned by InjectionOwner becomes the field
      // and must be non-null for the setup below.
      list = applet.MySchematic.InjectionOwner(list,Acthdb_unit.getName(),this);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(5);
    list.setFixedCellWidth(200) ;
    panel.add(new JScrollPane(list) );
    return panel;
  }

  @Override
public void itemStateChanged (ItemEvent event) {
        }

  @Override
public void actionPerformed( ActionEvent event )
  {
     Generator gen = null;
        // JButton action commands default to the button labels, so these comparisons must match
        // the text given in the constructor.
        if ( event.getActionCommand().equals( "Cancel" ) )
        {
            endDialog();
        }

        if ( event.getActionCommand().equals( "Change" ) )
        {
             Object selected = list.getSelectedValue();
             // With nothing selected the dialog stays open.
             if (selected == null) {
                return;
             }
             String nombre = selected.toString();
             // Entry 0 is "NEC"; entry i is the generator v holds at i - 1. setLElGen sets the
             // name and grounded and links both sides.
             if (list.getSelectedIndex() > 0) gen = v.elementAt(list.getSelectedIndex() - 1);
             Acthdb_unit.setLElGen(gen);
             MyT.setText(nombre);
             // The displayed text decides grounding and editability, so any entry whose text is
             // exactly "NEC" grounds the unit.
             if (nombre.equals("NEC")){
                MyT.setEditable(true);
                Acthdb_unit.setgrounded(true);
                    }
             else {
                MyT.setEditable(false);
                Acthdb_unit.setgrounded(false);

             }
             endDialog();

             }
  }

  /**
   * The parent is brought forward only after dispose, so the owner frame regains focus once the
   * modal dialog is gone.
   */
  void endDialog() {
      setVisible( false );
      dispose();
      ((Window)getParent()).toFront() ;
      getParent().requestFocus() ;
  }


}
