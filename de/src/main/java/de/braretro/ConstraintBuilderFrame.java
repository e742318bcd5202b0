/*
 * Modal dialog that edits one Constraint in place: loadConstraint must be called before the dialog
 * is used, because adding, removing and applying all write to the stored constraint. Choosing a
 * class refills the variable and component boxes. Add and Remove change the constraint's terms at
 * once and rebuild the table from it. Sense, RHS and penalty price are written only when OK parses
 * both numbers, so Cancel drops those fields but not term changes already made.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.ConstraintSenseType;
import de.lorronia.DE_VariableEnums.DE_Variable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import de.elvotec.pet.PETNew_Wizard;

/**
 * Edits one constraint of the PET case wizard: the left-hand side terms (coefficient x variable
 * of a component, the classes and variables its category allows), the sense, the right-hand side
 * and the penalty price (0 = hard constraint).
 */
public class ConstraintBuilderFrame extends JDialog {

    private Constraint constraint;
    /**
     * Cells are read-only; column 0 holds the coefficient id that removeTerm reads back to remove
     * a term.
     */
    private final DefaultTableModel lhsModel = new DefaultTableModel(new Object[]{"Id", "Coefficient", "Variable", "Component", "Class"}, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable tblLHS = new JTable(lhsModel);
    private final JComboBox<String> cbClass = new JComboBox<String>();
    private final JComboBox<DE_Variable> cbVariable = new JComboBox<DE_Variable>();
    private final JComboBox<String> cbComponent = new JComboBox<String>();
    private final JTextField txtCoef = new JTextField("1", 6);
    /**
     * Filled with every ConstraintSenseType value; loadConstraint selects the constraint's current
     * sense.
     */
    private final JComboBox<ConstraintSenseType> cbSense = new JComboBox<ConstraintSenseType>(ConstraintSenseType.values());
    private final JTextField txtRHS = new JTextField("0", 8);
    private final JTextField txtPenalty = new JTextField("0", 8);

    /**
     * The constructor only lays out the widgets; the boxes stay empty until loadConstraint sets a
     * constraint.
     */
    public ConstraintBuilderFrame(PETNew_Wizard wiz) {
        super(wiz, "Constraint builder", true);
        JPanel pnlTerm = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTerm.add(txtCoef);
        pnlTerm.add(new JLabel("x"));
        pnlTerm.add(cbVariable);
        pnlTerm.add(cbClass);
        pnlTerm.add(cbComponent);
        JButton btnAdd = new JButton("Add");
        JButton btnRemove = new JButton("Remove");
        pnlTerm.add(btnAdd);
        pnlTerm.add(btnRemove);

        JPanel pnlRHS = new JPanel(new GridLayout(3, 2));
        pnlRHS.add(new JLabel("Sense"));
        pnlRHS.add(cbSense);
        pnlRHS.add(new JLabel("RHS"));
        pnlRHS.add(txtRHS);
        pnlRHS.add(new JLabel("Penalty price"));
        pnlRHS.add(txtPenalty);

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnOK = new JButton("OK");
        JButton btnCancel = new JButton("Cancel");
        pnlButtons.add(btnOK);
        pnlButtons.add(btnCancel);

        JPanel pnlSouth = new JPanel(new BorderLayout());
        pnlSouth.add(pnlRHS, BorderLayout.CENTER);
        pnlSouth.add(pnlButtons, BorderLayout.SOUTH);

        getContentPane().add(pnlTerm, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblLHS), BorderLayout.CENTER);
        getContentPane().add(pnlSouth, BorderLayout.SOUTH);

        cbClass.addActionListener(e -> fillClass());
        btnAdd.addActionListener(e -> addTerm());
        btnRemove.addActionListener(e -> removeTerm());
        // The dialog stays open when apply reports a parse error, so the user can correct the
        // field.
        btnOK.addActionListener(e -> {
            if (apply()) dispose();
        });
        btnCancel.addActionListener(e -> dispose());
        setSize(640, 400);
    }

    /** shows the constraint; the changes go into it on OK */
    public void loadConstraint(Constraint c) {
        // Set before the class box is refilled, because fillClass returns early while the
        // constraint is null.
        constraint = c;
        setTitle("Constraint builder: " + c.getName() + " (" + c.getCategory() + ")");
        cbClass.removeAllItems();
        // The classes come from the constraint's category, so only classes that category allows
        // can be picked.
        for (String s : Constraint.getCategoryClassNameList(c.getCategory())) cbClass.addItem(s);
        cbSense.setSelectedItem(c.getSense());
        txtRHS.setText(String.valueOf(c.getRHS()));
        txtPenalty.setText(String.valueOf(c.getPenaltyPrice()));
        fillLHS();
    }

    /** the variables and components of the chosen class */
    private void fillClass() {
        cbVariable.removeAllItems();
        cbComponent.removeAllItems();
        String sClass = (String) cbClass.getSelectedItem();
        // Also covers the emptied class box, which leaves the variable and component boxes empty.
        if (sClass == null || constraint == null) return;
        for (DE_Variable v : constraint.getVariableList(sClass)) cbVariable.addItem(v);
        // A null component list leaves the component box empty, and addTerm then does nothing.
        List<comp> l = DeepEdit.getComponents(sClass);
        if (l != null) for (comp c : l) cbComponent.addItem(c.getName());
    }

    private void fillLHS() {
        lhsModel.setRowCount(0);
        // Rows follow the order of getAllCoefficientIDs; the id goes in column 0 as an Integer.
        for (int id : constraint.getAllCoefficientIDs()) {
            lhsModel.addRow(new Object[]{id, constraint.getCoefficientValue(id), constraint.getCoefficientVariable(id),
                constraint.getCoefficientCompName(id), constraint.getCoefficientCompClassName(id)});
        }
    }

    private void addTerm() {
        String sClass = (String) cbClass.getSelectedItem();
        DE_Variable v = (DE_Variable) cbVariable.getSelectedItem();
        String sComp = (String) cbComponent.getSelectedItem();
        // Any empty box means no complete term, so the click is ignored without a message.
        if (sClass == null || v == null || sComp == null) return;
        try {
            // Surrounding blanks are trimmed: " 2.5 " gives 2.5, while "abc" shows the warning
            // below.
            double d = Double.parseDouble(txtCoef.getText().trim());
            // The component is looked up by name within the chosen class; a false return means the
            // constraint refused the term.
            if (!constraint.setCoefficient(d, v, DeepEdit.getComponent(sComp, sClass))) {
                JOptionPane.showMessageDialog(this, "The term was not accepted", getTitle(), JOptionPane.WARNING_MESSAGE);
            }
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Not a number: " + txtCoef.getText(), getTitle(), JOptionPane.WARNING_MESSAGE);
        }
        // Runs on success and failure alike, so the table always matches the constraint.
        fillLHS();
    }

    private void removeTerm() {
        int row = tblLHS.getSelectedRow();
        if (row < 0) return;
        // The row index maps to the id in column 0, not to a position in the constraint.
        constraint.removeCoefficient((Integer) lhsModel.getValueAt(row, 0));
        fillLHS();
    }

    private boolean apply() {
        try {
            // Both numbers are parsed before any setter runs, so a bad penalty also leaves sense
            // and RHS unchanged.
            double rhs = Double.parseDouble(txtRHS.getText().trim());
            double price = Double.parseDouble(txtPenalty.getText().trim());
            constraint.setSense((ConstraintSenseType) cbSense.getSelectedItem());
            constraint.setRHS(rhs);
            constraint.setPenaltyPrice(price);
            return true;
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "RHS and penalty price must be numbers", getTitle(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }
}
