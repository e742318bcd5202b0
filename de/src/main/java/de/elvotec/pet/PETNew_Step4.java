/*
 * Wizard page with one button that opens a PETVisualDisplay dialog, in editable mode, over the
 * wizard's GUI sets and parameters. The wizard getters build those collections on first use,
 * reading the reference Excel file when one exists, so the first click can trigger that loading.
 * The show and hide hooks are empty, so moving between pages does no work here.
 */
package de.elvotec.pet;

import de.braretro.AbstractWizardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;

public class PETNew_Step4 extends AbstractWizardPanel {

    /**
     * Creates new form PETNew_Step4
     * @param wiz
     */
    public PETNew_Step4(PETNew_Wizard wiz) {
        super(wiz);
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        btnEditGUI = new JButton();

        jLabel1.setText("Edit GUI Sets/Parameters");

        btnEditGUI.setText("...");
        btnEditGUI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditGUIActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(46, 46, 46)
                    .addComponent(jLabel1)
                    .addGap(81, 81, 81)
                    .addComponent(btnEditGUI, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(130, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(116, 116, 116)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(btnEditGUI))
                    .addContainerGap(161, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void btnEditGUIActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditGUIActionPerformed
        // The cast assumes the owning wizard is a PETNew_Wizard, the type this page's constructor
        // takes.
        PETNew_Wizard wiz = (PETNew_Wizard) getWizard();

        // getGUI_SETs and getGUI_PARAMETERs call initGUI_SET when their maps are still null, so
        // the dialog always receives initialized collections.
        PETVisualDisplay visual = new PETVisualDisplay(wiz, true, wiz.getGUI_SETs(), wiz.getGUI_PARAMETERs());
        // Editable mode lets the user change the values; the dialog is placed over the wizard
        // before it is shown.
        visual.setEditable(true);
        visual.setLocationRelativeTo(wiz);
        visual.setVisible(true);
    }//GEN-LAST:event_btnEditGUIActionPerformed

    @Override
    public void beforeShowingPanel() {
    }

    @Override
    public void beforeHidingPanel() {
    }
// Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnEditGUI;
    private JLabel jLabel1;
// End of variables declaration//GEN-END:variables

}
