/*
 * AWT form that copies the user's midterm-market settings into its MTMarket and starts a run.
 * Every button shares actionPerformed, which tells the buttons apart by their action command, and
 * button() sets that command equal to the label. Simulate and Deterministic first parse all the
 * text fields into MyMTMarket, then call Calculate or deterSimulation. Delete Statistics and
 * Cancel skip the parsing. Cancel and the window's close box both go through close(), which clears
 * the MTMarket's reference to this frame; the runs leave the window open.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Options of the midterm market (MTMarket): the suppliers of the market (mdb_sup of the
 * schematic, each with its MTOS curves), the horizon, the number of simulations and the random
 * seed of their hydrologies, the charts. Simulate runs MTMarket.Calculate, Deterministic the run
 * with the hydrologies of DeterministicHydrology (deterSimulation), Delete Statistics empties the
 * accumulated simulated prices (deleteStatPrices).
 */
class MTMarketFrame extends Frame implements ActionListener {
    MTMarket MyMTMarket;
    List suppliers;
    TextField begY, begM, endY, endM, sims, seed;
    Checkbox charts;
    Button simulate, deterministic, delete;

    MTMarketFrame(MTMarket mt) {
        super("Midterm Market");
        MyMTMarket = mt;
        setBackground(Color.lightGray);
        setFont(DeepEdit.TextFont);
        setLayout(new GridLayout(8, 1));
        Label titel = new Label("MIDTERM MARKET OPTIONS:", Label.LEFT);
        titel.setForeground(Color.blue);
        add(titel);
        Panel p = row("Suppliers:");
        // Three visible rows with multiple selection; it lists the name of each mdb_sup in the
        // schematic's components, in component order.
        suppliers = new List(3, true);
        for (int ix = 0; ix < mt.ActSchematic.Components.size(); ix++) {
            comp c = (comp) mt.ActSchematic.Components.elementAt(ix);
            if (c instanceof mdb_sup) suppliers.add(c.getName());
        }
        p.add(suppliers);
        // Both years default to the schematic's getactperiod() value, which gives a
        // January-to-December horizon in that year.
        int y = mt.ActSchematic.getactperiod();
        p = row("From (year, month):");
        begY = field(p, "" + y);
        begM = field(p, "1");
        p = row("To (year, month):");
        endY = field(p, "" + y);
        endM = field(p, "12");
        p = row("Simulations, random seed:");
        sims = field(p, "10");
        seed = field(p, "10000");
        charts = new Checkbox("Charts", false);
        add(charts);
        Panel control = new Panel();
        simulate = button(control, "Simulate");
        deterministic = button(control, "Deterministic");
        delete = button(control, "Delete Statistics");
        button(control, "Cancel");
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

    private Panel row(String label) {
        Panel p = new Panel();
        p.add(new Label(label));
        add(p);
        return p;
    }

    private Button button(Panel p, String label) {
        Button b = new Button(label);
        // actionPerformed compares these commands with literal strings, so changing a label here
        // also changes which branch the button takes.
        b.setActionCommand(label);
        b.addActionListener(this);
        p.add(b);
        return b;
    }

    private static TextField field(Panel p, String v) {
        TextField t = new TextField(v, 5);
        p.add(t);
        return t;
    }

    /**
     * The single teardown path for Cancel and the close box: hide, dispose, then clear the
     * MTMarket's reference to this frame.
     */
    void close() {
        setVisible(false);
        dispose();
        MyMTMarket.MyMTMarketFrame = null;
    }

    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        if (cmd.equals("Cancel")) {
            close();
            return;
        }
        if (cmd.equals("Delete Statistics")) {
            MyMTMarket.deleteStatPrices();
            return;
        }
        // Fields are assigned one by one. Letters in Simulations, for example, leave the suppliers
        // and the four horizon values already written to MyMTMarket, while numSim, randSeed and
        // YesCharts keep their old values.
        try {
            // With nothing selected this is an empty array, and it is passed on as it is.
            MyMTMarket.SupplierNames = suppliers.getSelectedItems();
            MyMTMarket.begY = Integer.parseInt(begY.getText().trim());
            MyMTMarket.begM = Integer.parseInt(begM.getText().trim());
            MyMTMarket.endY = Integer.parseInt(endY.getText().trim());
            MyMTMarket.endM = Integer.parseInt(endM.getText().trim());
            MyMTMarket.numSim = Integer.parseInt(sims.getText().trim());
            MyMTMarket.randSeed = Long.parseLong(seed.getText().trim());
            MyMTMarket.YesCharts = charts.getState();
        } catch (NumberFormatException e) {
            String[] DlgButtons = {"OK"};
            // The frame stays open after this message, so the entry can be corrected and the
            // button pressed again.
            new SimpleDialog(DeepEdit.frame, "Midterm Market", "Not a number: " + e.getMessage(), DlgButtons, 1, 0, 0, 2);
            return;
        }
        if (cmd.equals("Deterministic")) {
            // A count of zero or less is raised to 1 for the deterministic run only; Simulate
            // passes the parsed count through unchanged, so 0 stays 0.
            MyMTMarket.numSim = Math.max(1, MyMTMarket.numSim);
            MyMTMarket.deterSimulation();
        } else {
            MyMTMarket.Calculate();
        }
    }
}
