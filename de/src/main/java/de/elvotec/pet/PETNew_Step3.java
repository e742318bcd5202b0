/*
 * Wizard page where the user builds the list of constraints for the new case. Picking a category
 * loads that category's class names into the combo box, enables Add for any category except
 * Generic, and enables the block-count field only for FCF. Add turns the name field, and for FCF
 * the block count, into constraint names. It skips names the wizard already holds, has the wizard
 * create the rest, appends them to the right-hand list, and then resets the category choice. The
 * right-hand list model and the wizard's temporary list are kept in step: Remove deletes from
 * both, and Edit opens a ConstraintBuilderFrame on the selected entry.
 */
package de.elvotec.pet;

import de.braretro.AbstractWizardPanel;
import de.braretro.Constraint;
import de.braretro.ConstraintBuilderFrame;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_GeneralEnums.ConstraintCategory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class PETNew_Step3 extends AbstractWizardPanel {

    /**
     * Owning wizard, which holds the temporary constraints; the add, remove and edit handlers look
     * up, create and drop constraints through it.
     */
    private final PETNew_Wizard wiz;

    /**
     * Creates new form PETNew_Step3
     *
     * @param wiz
     */
    public PETNew_Step3(PETNew_Wizard wiz) {
        super(wiz);
        initComponents();

        // Assigned after initComponents; the handlers that read it run only on user actions, so it
        // is set by the time they need it.
        this.wiz = wiz;

        // Must follow initComponents, because it fills lstCategory, which exists only after that
        // call.
        loadConstraintCategory();
    }

    /**
     * Fills the category list with all constraint categories.
     */
    private void loadConstraintCategory() {
        lstCategory.removeAll();

        // setListData replaces the whole model with the enum constants in declaration order, so
        // calling this again does not duplicate entries.
        lstCategory.setListData(DE_GeneralEnums.ConstraintCategory.values());
    }

    /**
     * Fills the class combo with the class names of the given category.
     *
     * @param eCategory
     */
    private void loadComp(DE_GeneralEnums.ConstraintCategory eCategory) {
        // Emptied first so that switching category replaces the class names instead of appending
        // to those of the previous category.
        cboAddComp.removeAllItems();
        List<String> classList = Constraint.getCategoryClassNameList(eCategory);
        for (String s : classList) {
            cboAddComp.addItem(s);
        }
    }

    private void loadCompList(String className) {

    }

    /**
     * Clear all options to add or remove elements (based on perspective choose
     * or created).
     */
    private void clearAll() {
        // Clearing the selection fires a value-changed event with index -1, which
        // lstCategoryValueChanged ignores, so Add has to be disabled explicitly below.
        lstCategory.clearSelection();
        cboAddComp.removeAllItems();

        btnAdd.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lbl9 = new JLabel();
        lbl1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        lstCategory = new JList<>();
        lbl2 = new JLabel();
        jScrollPane2 = new JScrollPane();
        lstConstraints = new JList<>();
        btnAdd = new JButton();
        btnRemove = new JButton();
        btnEdit = new JToggleButton();
        lbl3 = new JLabel();
        txtName = new JTextField();
        lbl4 = new JLabel();
        cboAddComp = new JComboBox<>();
        txtFCFBlocks = new JFormattedTextField();
        lbl5 = new JLabel();

        lbl9.setText("FCF Blocks:");

        setName("Simulation"); // NOI18N
        setPreferredSize(new Dimension(377, 300));

        lbl1.setText("Categories:");

        // Single selection lets the handlers read exactly one category through getSelectedIndex
        // and getSelectedValue.
        lstCategory.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstCategory.setToolTipText("");
        lstCategory.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lstCategoryMouseClicked(evt);
            }
        });
        lstCategory.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstCategoryValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstCategory);

        lbl2.setText("Constraint List:");

        // The add and remove handlers cast getModel() to DefaultListModel, so this model type has
        // to be kept if the list is changed.
        lstConstraints.setModel(new DefaultListModel<Constraint>());
        lstConstraints.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstConstraintsValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(lstConstraints);

        btnAdd.setText(">");
        // Stays disabled until a category other than Generic is selected.
        btnAdd.setEnabled(false);
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        btnRemove.setText("<");
        // Enabled only while lstConstraints has a selection, through lstConstraintsValueChanged.
        btnRemove.setEnabled(false);
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        btnEdit.setText("Edit");
        btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });

        lbl3.setText("Name:");

        txtName.setText("New_Constraint");

        lbl4.setText("Classes:");

        // The "#0" pattern formats whole numbers without grouping. The field starts at "1" and
        // disabled, so the FCF count is 1 unless the user edits it after choosing FCF.
        txtFCFBlocks.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        txtFCFBlocks.setText("1");
        txtFCFBlocks.setEnabled(false);
        txtFCFBlocks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFCFBlocksActionPerformed(evt);
            }
        });

        lbl5.setText("FCF Blocks:");

        // Left column: category list, with the name, class and block-count fields beneath it and
        // the Add/Remove buttons to its right; right column: constraint list with Edit below it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(25, 25, 25)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(5, 5, 5)
                            .addComponent(lbl1))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(lbl3)
                                        .addComponent(lbl5)
                                        .addComponent(lbl4))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cboAddComp, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtName, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtFCFBlocks, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(btnAdd)
                                .addComponent(btnRemove))))
                    .addGap(8, 8, 8)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(lbl2)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnEdit, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                            .addGap(0, 0, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lbl1)
                        .addComponent(lbl2))
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(btnAdd)
                                    .addGap(18, 18, 18)
                                    .addComponent(btnRemove))
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lbl3)
                                .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(cboAddComp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbl4))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(txtFCFBlocks, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lbl5)))
                        .addComponent(jScrollPane2))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnEdit)
                    .addGap(0, 72, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void lstCategoryValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstCategoryValueChanged
        // Events fired while the selection is still changing are skipped, so the class names are
        // loaded once per final selection.
        boolean adjust = evt.getValueIsAdjusting();
        if (!adjust) {
            JList theList = (JList) evt.getSource();
            int index = theList.getSelectedIndex();
            // Index is -1 when the selection is cleared, for example by clearAll; the buttons and
            // field then keep their current state.
            if (index >= 0) {
                ConstraintCategory cc = (ConstraintCategory) theList.getModel().getElementAt(index);
                this.loadComp(cc);
                // Generic constraints cannot be added from this page, so Add is only offered for
                // the other categories.
                btnAdd.setEnabled(cc != ConstraintCategory.Generic);
                txtFCFBlocks.setEnabled(cc == ConstraintCategory.FCF);
            }
        }
    }//GEN-LAST:event_lstCategoryValueChanged

    private void lstCategoryMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lstCategoryMouseClicked
    }//GEN-LAST:event_lstCategoryMouseClicked

    private void btnAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        // Null when no category is selected; Add is normally disabled in that state, and the null
        // check below keeps the switch from running on it.
        ConstraintCategory cc = (ConstraintCategory) lstCategory.getSelectedValue();

        List<String> lNames = new ArrayList<>();

        String constraintName = txtName.getText();
        // Parsed for every category but used only in the FCF case; text that is not a whole number
        // makes parseInt throw before anything is added.
        int nFCF = Integer.parseInt(txtFCFBlocks.getText());

        if (cc != null) {

            // Name building: for name "New_Constraint" with FCF and 3 blocks, the names are
            // New_Constraint_1, New_Constraint_2 and New_Constraint_3; Generic gives no names, and
            // any other category gives the name unchanged.
            switch (cc) {
                case Generic:
                    break;
                case FCF:
                    for (int i = 0; i < nFCF; i++) {
                        lNames.add(constraintName + "_" + (i + 1));
                    }
                    break;
                default:
                    lNames.add(constraintName);
                    break;
            }
        }

        DefaultListModel model = (DefaultListModel) lstConstraints.getModel();

        for (String s : lNames) {
            // A name already held by the wizard in the same category is skipped, so pressing Add
            // twice does not create duplicates in the wizard or in the list.
            Constraint c = wiz.getTempConstraint(s, cc);

            if (c != null) {
                continue;
            }

            // createTempConstraint adds the constraint to the wizard's list without a category;
            // setting it here is what lets later getTempConstraint lookups match on name and
            // category.
            c = wiz.createTempConstraint(s, cc);
            c.setCategory(cc);
            model.addElement(c);
        }

        // Resets the page, so each further Add needs a category to be chosen again.
        clearAll();
    }//GEN-LAST:event_btnAddActionPerformed

    private void btnEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed
        Object o = lstConstraints.getSelectedValue();
        // The instanceof test also rejects null, so the builder opens only when a Constraint is
        // selected.
        if (o != null && o instanceof Constraint) {
            ConstraintBuilderFrame builder = new ConstraintBuilderFrame(wiz);
            builder.loadConstraint((Constraint) o);
            builder.setLocationRelativeTo(wiz);
            builder.setVisible(true);
        }
    }//GEN-LAST:event_btnEditActionPerformed

    private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        DefaultListModel dlm = (DefaultListModel) lstConstraints.getModel();
        // Both arrays come back in ascending index order, so oList[i] pairs with index[i]. Walking
        // from the end keeps the remaining indices valid: with indices 1 and 3 selected, removing
        // 3 first leaves 1 in place, whereas removing 1 first would move the old 3 to 2.
        Object[] oList = lstConstraints.getSelectedValues();
        int[] index = lstConstraints.getSelectedIndices();

        if (oList.length > 0) {
            for (int i = oList.length - 1; i >= 0; i--) {
                // Removes the list entry and the constraint from the wizard's temporary list, so
                // it is not added when the wizard finishes and can be added again.
                if (oList[i] instanceof Constraint && index[i] != -1) {
                    dlm.removeElementAt(index[i]);
                    wiz.removeTempConstraint((Constraint) oList[i]);
                }
            }
        }

    }//GEN-LAST:event_btnRemoveActionPerformed

    private void txtFCFBlocksActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFCFBlocksActionPerformed
        // Pressing Enter in the block-count field only logs the event; the count is read when Add
        // is pressed.
        System.out.println(evt);
    }//GEN-LAST:event_txtFCFBlocksActionPerformed

    private void lstConstraintsValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstConstraintsValueChanged
        boolean adjust = evt.getValueIsAdjusting();
        if (!adjust) {
            JList theList = (JList) evt.getSource();
            int index = theList.getSelectedIndex();

            // Remove is enabled for any selection and disabled when the selection is emptied,
            // since getSelectedIndex then returns -1.
            this.btnRemove.setEnabled(index >= 0);
        }
    }//GEN-LAST:event_lstConstraintsValueChanged

    @Override
    public void beforeShowingPanel() {
    }

    @Override
    public void beforeHidingPanel() {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAdd;
    private JToggleButton btnEdit;
    private JButton btnRemove;
    /**
     * Holds the class-name strings loaded by loadComp for the selected category.
     */
    private JComboBox cboAddComp;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel lbl1;
    private JLabel lbl2;
    private JLabel lbl3;
    private JLabel lbl4;
    private JLabel lbl5;
    private JLabel lbl9;
    /**
     * Holds the ConstraintCategory constants set by loadConstraintCategory.
     */
    private JList lstCategory;
    /**
     * Holds the Constraint objects added on this page, in the same set as the wizard's temporary
     * list.
     */
    private JList lstConstraints;
    private JFormattedTextField txtFCFBlocks;
    private JTextField txtName;
    // End of variables declaration//GEN-END:variables

}
