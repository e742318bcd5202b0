/*
 * Shows a modal list of candidate connection objects for a customer and, on "Change", stores the
 * selected name as the customer's con_object. The option code picks which schematic list fills the
 * list: "Gx", "Ce", "No" or "Ar". "Gx" sets the network flag to "Electric Network" and any other
 * code sets "Transport Network". The owning frame's labels are then updated, and the dialog
 * closes.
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

class fdb_custDialog extends Dialog implements ActionListener, ItemListener {

    PietEditFrame papplet;
    fdb_cust Actfdb_cust;
    fdb_custFrame parent;

    public fdb_custDialog(fdb_custFrame par, String ooption, fdb_cust f_c, PietEditFrame app) {
        super(par, "Select", true);
        Actfdb_cust=f_c;
        parent=par;
        // option has to be assigned before customizeLayout runs, because that method reads it to
        // choose the list source.
        option=ooption;
        papplet = app;

        Point parloc = parent.getLocation();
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

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent event)
            {
                endDialog();
            }
        }
        );
        pack();
    }

    private void customizeLayout(Panel panel) {
        panel.setLayout(new FlowLayout());
        // setMultipleMode(false) overrides the multiple-selection argument, so at most one item
        // can be selected.
        list=new List(6, true);
        list.setMultipleMode(false);
        list.addActionListener(this);
        list.addItemListener(this);

        if(option.equals("Gx")) papplet.MyPietSchematic.fdb_Generator(list);
        else if(option.equals("Ce")) papplet.MyPietSchematic.fdb_Centroid(list);
        else if(option.equals("No")) papplet.MyPietSchematic.fdb_Node(list);
        else if(option.equals("Ar")) papplet.MyPietSchematic.fdb_Arc(list);

        panel.add(list);
    }

    @Override
    public void itemStateChanged(ItemEvent event) {

    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // A double-click in the list also arrives here with the item's text as its command, so it
        // acts only if that text is "Cancel" or "Change".
        if(event.getActionCommand().equals("Cancel")) endDialog();
        if(event.getActionCommand().equals("Change")) {

            String nombre = list.getSelectedItem();
            // With no selection, nothing changes and the dialog stays open.
            if(nombre == null) return;
            Actfdb_cust.setcon_object(nombre);
            if(option.equals("Gx")) Actfdb_cust.setnetwork_flag("Electric Network");
            else Actfdb_cust.setnetwork_flag("Transport Network");

            parent.MyLabelNF.setText(Actfdb_cust.getnetwork_flag());
            parent.MyLabelCO.setText(Actfdb_cust.getcon_object());

            parent.repaint();
            this.repaint();

            endDialog();

        }
    }

    void endDialog() {
        setVisible(false);      // hide the Dialog
        dispose();              // tell window system to free any resources belonging to Dialog
        ((Window) getParent()).toFront();      // Frame now in front
        getParent().requestFocus();
    }

    Vector v=new Vector();
    List list;
    String option;
}
