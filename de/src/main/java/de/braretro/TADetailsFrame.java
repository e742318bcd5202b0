package de.braretro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Details of the congestion of one branch of the ranking of TAMainFrame: one row per congested
 * period (block and hydrology, shown 1-based as in TACongestion.csv) with its duration, the kind
 * of congestion, its value, the flow, the price difference and the limit description. Choosing a
 * row writes the dispatch of that period into the schematic (TAMainFrame.updateSchematicFromTPDB).
 * The dialog is not modal, so the schematic can be looked at while it is open.
 */
public class TADetailsFrame extends JDialog {

    private final TAMainFrame parent;
    private final TACongestionInfo myTACI;
    JTable tblDetails;
    JLabel lblSummary;

    public TADetailsFrame(TAMainFrame parent, TACongestionInfo myTACI) {
        super(parent, false);
        this.parent = parent;
        this.myTACI = myTACI;
        ndb_branch branch = myTACI.getBranch();
        setTitle("Congestion details: " + branch.getName() + " (" + myTACI.getBusbarFromName() + " - " + myTACI.getBusbarToName() + ")");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        DefaultTableModel model = new DefaultTableModel(new Object[0][],
                new String[]{"Block", "Hydrology", "Hours", "Type", "Value", "Flow [MW]", "Price difference", "Description"}) {
            // One class per header, in the same order. Declaring Integer and Double lets the row
            // sorter order those columns numerically rather than as text.
            Class[] types = new Class[]{Integer.class, Integer.class, Double.class, String.class, Double.class, Double.class, Double.class, String.class};

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        // Going through the getter re-initialises the schematic lists of the shared TACongestion
        // each time a details dialog opens.
        TACongestion myTA = parent.getTransmissionCongestion();
        // ltype sets the row count, so lblock, lhydro, lvalue, lflow and ldescription must hold at
        // least as many entries. lCmg may be shorter, and its missing entries leave the price
        // difference cell empty.
        for (int i = 0; i < myTACI.ltype.size(); i++) {
            int nBlock = myTACI.lblock.get(i);
            // Block and hydrology are stored zero-based and shown plus one. showSelectedPeriod
            // subtracts the one again, so both places must change together.
            model.addRow(new Object[]{nBlock + 1, myTACI.lhydro.get(i) + 1, myTA.getBlockDuration(nBlock),
                myTACI.ltype.get(i).name(), myTACI.lvalue.get(i), myTACI.lflow.get(i),
                i < myTACI.lCmg.size() ? myTACI.lCmg.get(i) : null, myTACI.ldescription.get(i)});
        }
        tblDetails = new JTable(model);
        tblDetails.setAutoCreateRowSorter(true);
        tblDetails.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblDetails.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Acting only on the settled selection means one click or drag writes the
                // schematic once, not at every intermediate step.
                if (!e.getValueIsAdjusting()) showSelectedPeriod();
            }
        });

        // hours of the congested periods, each hydrology weighted alike
        double dHours = 0;
        ArrayList<Integer> lPeriods = new ArrayList<Integer>(myTACI.getCongestionPeriods());
        for (int nPeriod : lPeriods) dHours += myTA.getBlockDuration(myTACI.getBlockFromPeriodID(nPeriod));
        // Dividing by the hydrology count gives an average over hydrologies, and the floor of 1
        // keeps a zero count from dividing by zero. For example, three congested periods in 5-hour
        // blocks over 2 hydrologies give 15 / 2 = 7.5 hours.
        dHours = dHours / Math.max(1, myTA.finalHydro);
        lblSummary = new JLabel("Congested periods: " + lPeriods.size() + " of " + (myTA.finalBlock * myTA.finalHydro)
                + "   Expected congested hours: " + AnalysisTool.numformat(dHours, 10, 1).trim()
                + "   Ranking index: " + AnalysisTool.numformat(myTACI.getIndex(), 10, 3).trim());

        JButton btnClose = new JButton("Close");
        btnClose.addActionListener(e -> dispose());
        JPanel pnlSouth = new JPanel(new BorderLayout());
        pnlSouth.add(lblSummary, BorderLayout.CENTER);
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnClose);
        pnlSouth.add(pnlButtons, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(" Choose a period to see its dispatch in the schematic"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblDetails), BorderLayout.CENTER);
        getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        setSize(760, 320);
    }

    /** Writes the dispatch of the period of the chosen row into the schematic. */
    void showSelectedPeriod() {
        int nRow = tblDetails.getSelectedRow();
        if (nRow < 0) return;
        // The sorter may reorder rows, so the view index is mapped to the model before cells are
        // read.
        nRow = tblDetails.convertRowIndexToModel(nRow);
        // Reads model columns 0 and 1, which must stay the block and hydrology Integers built in
        // the constructor.
        int nBlock = (Integer) tblDetails.getModel().getValueAt(nRow, 0) - 1;
        int nHydro = (Integer) tblDetails.getModel().getValueAt(nRow, 1) - 1;
        parent.updateSchematicFromTPDB(nBlock, nHydro);
    }
}
