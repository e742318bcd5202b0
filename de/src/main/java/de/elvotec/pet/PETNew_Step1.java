/*
 * Collects the name, destination folder and reference Excel workbook for a new PET case. The
 * fields start with fixed defaults and are then filled from the Simulation the wizard holds from
 * step 0: its name and its simsourcefile parameter, or the default PET workbook when no Simulation
 * is held. The reference path field cannot be typed into, so it changes only through the file
 * chooser or initValues. The three getters return the current field text unchecked.
 */
package de.elvotec.pet;

import de.braretro.AbstractWizardPanel;
import de.lorronia.DE_ClassEnums;
import de.beldelix.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;

/**
 * Panel to choose which source to use to create a new PET Case ...
 */
@SuppressWarnings("serial")
public class PETNew_Step1 extends AbstractWizardPanel {

    private final PETNew_Wizard wiz;

    /**
     * initComponents must run before initValues, because initValues writes into the text fields it
     * creates, and wiz must be set before it as well.
     */
    public PETNew_Step1(PETNew_Wizard w) {
        super(w);
        initComponents();
        wiz = w;
        initValues();
    }

    private void initValues() {
        // Without a temporary simulation the case name keeps the "New_PET_Case" default from
        // initComponents; the destination folder is never touched here and keeps "./database" or
        // the user's choice.
        if (wiz.getTempSimulation() != null) {
            txtCaseName.setText(wiz.getTempSimulation().getName());
            // Reads the parameter by the simsourcefile enum name, the same key step 0 writes; for
            // a simulation copied from an existing one, this is whatever that simulation held.
            txtRefPath.setText(wiz.getTempSimulation().getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name()));
        } else {
            txtRefPath.setText(PETmanager.getDefaultPETExcelFile());            
        }
    }

    public String getCaseName() {
        return txtCaseName.getText();
    }

    public String getCasePath() {
        return txtCasePath.getText();
    }

    /**
     * Returns the field text only; a workbook chosen with the browse button is not written back
     * into the wizard's Simulation by this panel.
     */
    public String getReferenceSourceFile() {
        return txtRefPath.getText();
    }

    private void initComponents() {

        lbl1 = new JLabel();
        lbl2 = new JLabel();
        txtCaseName = new JTextField();
        txtCasePath = new JTextField();
        btnBrowseDest = new JToggleButton();
        lbl3 = new JLabel();
        txtRefPath = new JTextField();
        btnBrowseSource = new JToggleButton();

        setName("Case"); // NOI18N

        lbl1.setText("Case Name:"); // NOI18N

        lbl2.setText("Destination Folder:"); // NOI18N

        txtCaseName.setText("New_PET_Case"); // NOI18N

        txtCasePath.setText("./database"); // NOI18N

        btnBrowseDest.setText("..."); // NOI18N
        btnBrowseDest.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnBrowseDestActionPerformed(evt);
            }
        });

        lbl3.setText("Reference Source:"); // NOI18N

        // Both not editable and disabled, so the path can only come from the chooser or
        // initValues, never from typing.
        txtRefPath.setEditable(false);
        txtRefPath.setEnabled(false);

        btnBrowseSource.setText("..."); // NOI18N
        btnBrowseSource.setToolTipText("Select reference file for initializing GUI Sets"); // NOI18N
        btnBrowseSource.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnBrowseSourceActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lbl1)
                                .addComponent(lbl2)
                                .addComponent(lbl3))
                        .addGap(60, 60, 60)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(txtRefPath, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnBrowseSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addComponent(txtCaseName, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(txtCasePath, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnBrowseDest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        .addGap(25, 25, 25))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(35, 35, 35)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbl1)
                                .addComponent(txtCaseName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbl2)
                                .addComponent(txtCasePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnBrowseDest))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lbl3)
                                .addComponent(txtRefPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnBrowseSource))
                        .addContainerGap(177, Short.MAX_VALUE))
        );
    }

    private void btnBrowseDestActionPerformed(ActionEvent evt) {

        // A null result, as when the chooser is cancelled, leaves the current folder unchanged.
        String sPath = Utils.getJavaDirectoryChooser(null);
        if (sPath != null) {
            txtCasePath.setText(sPath);
        }
    }

    private void btnBrowseSourceActionPerformed(ActionEvent evt) {
        // Only .xlsx and .xlsm files are offered; a null result keeps the previous path.
        String sPath = Utils.getSystemFullPathChooser(null, "Choose source Excel File", JFileChooser.FILES_ONLY, ".xlsx", ".xlsm");
        if (sPath != null) {
            txtRefPath.setText(sPath);
        }
    }

    /**
     * Re-runs initValues on every showing, so when a temporary simulation exists, the case name
     * and reference path typed or browsed earlier are reset to its values each time the panel
     * returns.
     */
    @Override
    public void beforeShowingPanel() {
        initValues();
    }

    @Override
    public void beforeHidingPanel() {

    }
    // Variables declaration - do not modify
    private JToggleButton btnBrowseDest;
    private JToggleButton btnBrowseSource;
    private JLabel lbl1;
    private JLabel lbl2;
    private JLabel lbl3;
    private JTextField txtCaseName;
    private JTextField txtCasePath;
    private JTextField txtRefPath;
    // End of variables declaration

}
