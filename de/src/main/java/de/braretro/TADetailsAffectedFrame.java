/*
 * Builds a read-only, sortable table for one congestion. It copies the congestion's periods and
 * decodes each into a block and a hydrology. For each pair it fetches the affected participants
 * with their contracts and revenues, keeps only the rows whose balance kind matches sBalance, and
 * sums their losses for the label underneath. The dialog is non-modal and is sized but not shown
 * here, so the caller makes it visible.
 */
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
import javax.swing.table.DefaultTableModel;

/**
 * The market participants a congestion of TAMainFrame's ranking affects, period by period:
 * with TACongestionInfo.SUPPLIER_BALANCE the suppliers of the wheeling contracts (contract = the
 * contract's name), with TACongestionInfo.CUSTOMER_BALANCE the loads (contract = CUSTOMER_BALANCE).
 * Each row gives the spot revenue, the revenue without the congestion and the loss (their
 * difference).
 */
public class TADetailsAffectedFrame extends JDialog {

    JTable tblAffected;
    JLabel lblTotal;

    /**
     * sBalance picks the rows: CUSTOMER_BALANCE gives customer rows and any other value gives
     * supplier rows, and the title follows the same choice.
     */
    public TADetailsAffectedFrame(TAMainFrame parent, TACongestionInfo myTACI, String sBalance) {
        super(parent, false);
        boolean bCustomer = TACongestionInfo.CUSTOMER_BALANCE.equals(sBalance);
        setTitle((bCustomer ? "Customer balance: " : "Supplier balance: ") + myTACI.getBranch().getName());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        DefaultTableModel model = new DefaultTableModel(new Object[0][],
                new String[]{"Block", "Hydrology", "Participant", "Contract", "Revenue", "Revenue unconstrained", "Losses"}) {
            // Declared column classes let the row sorter compare Block, Hydrology and the money
            // columns as numbers, so 10 sorts after 9 rather than before 2.
            Class[] types = new Class[]{Integer.class, Integer.class, String.class, String.class, Double.class, Double.class, Double.class};

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        double dTotalLosses = 0;
        // getCongestionPeriods hands out a list it refills on every call
        ArrayList<Integer> lPeriods = new ArrayList<Integer>(myTACI.getCongestionPeriods());
        for (int nPeriod : lPeriods) {
            int nBlock = myTACI.getBlockFromPeriodID(nPeriod);
            int nHydro = myTACI.getHydroFromPeriodID(nPeriod);
            // The five arrays are read as parallel lists indexed by k, so each must have at least
            // as many entries as participants.
            comp[] participants = myTACI.getAffectedMarketParticipant(nBlock, nHydro);
            String[] contracts = myTACI.getAffectedContracts(nBlock, nHydro);
            double[] real = myTACI.getAffectedMarketParticipantRevenueReal(nBlock, nHydro);
            double[] theory = myTACI.getAffectedMarketParticipantRevenueTheory(nBlock, nHydro);
            double[] losses = myTACI.getAffectedMarketParticipantLosses(nBlock, nHydro);
            for (int k = 0; k < participants.length; k++) {
                // A participant whose contract is empty or CUSTOMER_BALANCE counts as a customer
                // row, and every other contract is a supplier row; in the supplier view a row with
                // contract "W1" is kept and one with "" is skipped.
                boolean bCustomerRow = contracts[k].isEmpty() || contracts[k].equals(TACongestionInfo.CUSTOMER_BALANCE);
                if (bCustomerRow != bCustomer) continue;
                // Block and hydrology are held 0-based and shown 1-based, so block 0, hydrology 2
                // appears as 1, 3.
                model.addRow(new Object[]{nBlock + 1, nHydro + 1, participants[k].getName(), contracts[k], real[k], theory[k], losses[k]});
                dTotalLosses += losses[k];
            }
        }
        tblAffected = new JTable(model);
        tblAffected.setAutoCreateRowSorter(true);
        // With no matching rows the label says so instead of showing a total of zero.
        lblTotal = new JLabel(model.getRowCount() == 0 ? " No participant is affected by this congestion"
                : " Total losses: " + AnalysisTool.numformat(dTotalLosses, 14, 2).trim());

        JButton btnClose = new JButton("Close");
        btnClose.addActionListener(e -> dispose());
        JPanel pnlSouth = new JPanel(new BorderLayout());
        pnlSouth.add(lblTotal, BorderLayout.CENTER);
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnClose);
        pnlSouth.add(pnlButtons, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(tblAffected), BorderLayout.CENTER);
        getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        setSize(700, 300);
    }
}
