/*
 * AWT form for the one-supplier midterm model. Its fields start from the MTOS's current numStates,
 * numHydStat, discount rate, NumSimulations and YesCharts. Calculate writes every field back,
 * closes the form and then runs MTOS.Calculate. A non-number keeps the window open and shows a
 * message. An exception from the run comes after the window is gone and is shown by its
 * toString(), which for an MTOSException is its "Error: " text. Any other command closes the form
 * and also clears DeepEdit.frame's MyMTOS.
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
 * Options of the midterm model of one supplier (MTOS): the supplier (an mdb_sup of the schematic
 * owning reservoirs), the horizon (first and last year and month), the number of reservoir states
 * and of hydrologies, the discount rate of negative operational results, the number of simulations
 * of the operation with the curves found, and the charts. Calculate runs MTOS.Calculate.
 */
class MTOSFrame extends Frame implements ActionListener {
    MTOS MyMTOS;
    Choice supplier;
    TextField begY, begM, endY, endM, states, hydros, negDR, sims;
    Checkbox charts;
    Button calc;

    MTOSFrame(MTOS mtos) {
        super("Midterm Model One Supplier");
        MyMTOS = mtos;
        setBackground(Color.lightGray);
        setFont(DeepEdit.TextFont);
        setLayout(new GridLayout(9, 1));
        Label titel = new Label("MIDTERM MODEL ONE SUPPLIER OPTIONS:", Label.LEFT);
        titel.setForeground(Color.blue);
        add(titel);
        Panel p = row("Supplier:");
        supplier = new Choice();
        // Only mdb_sup components are offered; when any exist, the Choice starts with the first
        // one selected.
        for (int ix = 0; ix < mtos.ActSchematic.Components.size(); ix++) {
            comp c = (comp) mtos.ActSchematic.Components.elementAt(ix);
            if (c instanceof mdb_sup) supplier.addItem(c.getName());
        }
        p.add(supplier);
        // Years default to getactperiod() and months to 1 and 12, while the model sizes come from
        // the MTOS, so a reopened form shows the values last used.
        int y = mtos.ActSchematic.getactperiod();
        p = row("From (year, month):");
        begY = field(p, "" + y);
        begM = field(p, "1");
        p = row("To (year, month):");
        endY = field(p, "" + y);
        endM = field(p, "12");
        p = row("Reservoir states, hydrologies:");
        states = field(p, "" + mtos.numStates);
        hydros = field(p, "" + mtos.numHydStat);
        p = row("Discount rate of negative results:");
        negDR = field(p, "" + mtos.getNegOpFDR());
        p = row("Simulations:");
        sims = field(p, "" + mtos.NumSimulations);
        charts = new Checkbox("Charts", mtos.YesCharts);
        add(charts);
        Panel control = new Panel();
        calc = new Button("Calculate");
        calc.setActionCommand("Calculate");
        calc.addActionListener(this);
        control.add(calc);
        Button cancel = new Button("Cancel");
        cancel.setActionCommand("Cancel");
        cancel.addActionListener(this);
        control.add(cancel);
        add(control);
        // The close box runs close() only, so unlike Cancel it leaves DeepEdit.frame.MyMTOS set.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        pack();
        setLocation(300, 100);
        setVisible(true);
    }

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

    void close() {
        setVisible(false);
        dispose();
        MyMTOS.MyMTOSFrame = null;
    }

    /**
     * Throws NumberFormatException for blank or non-integer text such as "12.5"; actionPerformed
     * catches it.
     */
    private static int num(TextField t) {
        return Integer.parseInt(t.getText().trim());
    }

    public void actionPerformed(ActionEvent ev) {
        if (!ev.getActionCommand().equals("Calculate")) {
            close();
            // Cancel also drops the main frame's MTOS, which the close box does not do; the null
            // check covers a run without the main frame.
            if (DeepEdit.frame != null) DeepEdit.frame.MyMTOS = null;
            return;
        }
        try {
            // getSelectedItem() is null when the Choice holds no supplier, and an empty name is
            // stored instead.
            MyMTOS.SupplierName = supplier.getSelectedItem() == null ? "" : supplier.getSelectedItem();
            MyMTOS.begY = num(begY);
            MyMTOS.begM = num(begM);
            MyMTOS.endY = num(endY);
            MyMTOS.endM = num(endM);
            MyMTOS.numStates = num(states);
            MyMTOS.numHydStat = num(hydros);
            // parseDouble accepts text such as "0.1" or "1e-2" and throws the same
            // NumberFormatException, so one catch covers every field; as with the other fields,
            // those parsed before a bad one are already written.
            MyMTOS.setNegOpFDR(Double.parseDouble(negDR.getText().trim()));
            MyMTOS.NumSimulations = num(sims);
            MyMTOS.YesCharts = charts.getState();
        } catch (NumberFormatException e) {
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Midterm Model One Supplier", "Not a number: " + e.getMessage(), DlgButtons, 1, 0, 0, 2);
            return;
        }
        // The form is closed before the run, so a failing Calculate cannot leave it on screen; the
        // error dialog takes DeepEdit.frame as its parent.
        close();
        try {
            MyMTOS.Calculate();
        } catch (Exception e) {
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Midterm Model One Supplier", e.toString(), DlgButtons, 1, 0, 0, 1);
        }
    }
}
