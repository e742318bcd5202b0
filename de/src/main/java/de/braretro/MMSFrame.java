/*
 * Builds an AWT options window for the yearly load flow statistics, collects the user's choices
 * and hands them to MMS.Calculate. The constructor lays out the rows through the row, field and
 * months helpers, filling the control area list from the schematic and setting both flows' year to
 * the schematic's initial period. Either button, or the window's close box, first calls close;
 * only the Calculate command then reads the inputs and calls MyMMS.Calculate, and any exception it
 * raises is shown in a dialog.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Options of the yearly load flow statistics over the TPDB dispatch (MMS): control area, first
 * and last flow (year, month by its Spanish name as the database has it, block, hydrology), the
 * flow type (DC, DC with losses), an AC flow per DC flow, and the outputs. Calculate runs
 * MMS.Calculate.
 */
class MMSFrame extends Frame implements ActionListener {
    /**
     * The chosen name itself, not its position, is what Calculate receives as the month.
     */
    static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
            "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    MMS MyMMS;
    Choice MyChoiceCtrla, SDM, EDM, tipo;
    TextField SDY, SDB, SDH, EDY, EDB, EDH, tol;
    Checkbox rep, DBrep, vis, flujoac;

    MMSFrame(MMS mms) {
        super("Yearly Load Flow Statistics (TPDB)");
        MyMMS = mms;
        setBackground(Color.lightGray);
        setFont(DeepEdit.TextFont);
        // Ten rows match the ten components added below: the title, five labelled row panels,
        // three checkboxes and the button panel.
        setLayout(new GridLayout(10, 1));
        Label titel = new Label("YEARLY LOAD FLOW STATISTICS OPTIONS:", Label.LEFT);
        titel.setForeground(Color.blue);
        add(titel);
        Panel p = row("Control Area:");
        MyChoiceCtrla = new Choice();
        // Added first, so it is the default selection and the string Calculate gets unless a
        // specific area is picked.
        MyChoiceCtrla.addItem("ALL CONTROL AREAS");
        MyMMS.ActSchematic.LoadCtrla(MyChoiceCtrla);
        p.add(MyChoiceCtrla);
        p = row("First flow (year, month, block, hydrology):");
        SDY = field(p, "" + MyMMS.ActSchematic.getiniperiod());
        SDM = months(p);
        SDB = field(p, "1");
        SDH = field(p, "1");
        p = row("Last flow (year, month, block, hydrology):");
        EDY = field(p, "" + MyMMS.ActSchematic.getiniperiod());
        EDM = months(p);
        EDB = field(p, "1");
        EDH = field(p, "1");
        p = row("Flow:");
        tipo = new Choice();
        tipo.addItem("DC Load Flow");
        tipo.addItem("DC Load Flow with Losses");
        p.add(tipo);
        flujoac = new Checkbox("AC Load Flow too", false);
        p.add(flujoac);
        p = row("AC tolerance [MW]:");
        tol = field(p, "0.01");
        rep = new Checkbox("Show Report", true);
        add(rep);
        DBrep = new Checkbox("Statistics to ./database/YearlyStat*.csv", true);
        add(DBrep);
        vis = new Checkbox("Charts", true);
        add(vis);
        Panel control = new Panel();
        Button ok = new Button("Calculate");
        ok.setActionCommand("Calculate");
        ok.addActionListener(this);
        control.add(ok);
        Button cancel = new Button("Cancel");
        cancel.setActionCommand("Cancel");
        cancel.addActionListener(this);
        control.add(cancel);
        add(control);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        pack();
        setLocation(300, 100);
        setVisible(true);
    }

    /**
     * The panel is added to the frame at once, so the order of row calls fixes the order of the
     * rows on screen.
     */
    private Panel row(String label) {
        Panel p = new Panel();
        p.add(new Label(label));
        add(p);
        return p;
    }

    private static TextField field(Panel p, String v) {
        TextField t = new TextField(v, 5);
        p.add(t);
        return t;
    }

    private static Choice months(Panel p) {
        Choice c = new Choice();
        for (String m : MESES) c.addItem(m);
        p.add(c);
        return c;
    }

    /**
     * Runs for Cancel, Calculate and the close box alike, and sets MMS's reference to this window
     * back to null.
     */
    void close() {
        setVisible(false);
        dispose();
        MyMMS.MyMMSFrame = null;
    }

    public void actionPerformed(ActionEvent ev) {
        // The window is gone before Calculate starts, so a failing run reports through a dialog on
        // DeepEdit.frame rather than this frame.
        close();
        if (!ev.getActionCommand().equals("Calculate")) return;
        try {
            // The flow type is passed as 1 for DC and 2 for DC with losses; year, block and
            // hydrology go as trimmed text, while a tolerance that is not a number makes
            // Double.valueOf throw and lands in the catch below.
            MyMMS.Calculate(MyChoiceCtrla.getSelectedItem(), rep.getState(), DBrep.getState(), vis.getState(),
                    SDY.getText().trim(), SDM.getSelectedItem(), SDB.getText().trim(), SDH.getText().trim(),
                    EDY.getText().trim(), EDM.getSelectedItem(), EDB.getText().trim(), EDH.getText().trim(),
                    tipo.getSelectedIndex() + 1, flujoac.getState(), Double.valueOf(tol.getText().trim()).doubleValue());
        } catch (Exception e) {
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Yearly Load Flow Statistics", e.toString(), DlgButtons, 1, 0, 0, 1);
        }
    }
}
