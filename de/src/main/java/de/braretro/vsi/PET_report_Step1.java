/*
 * Wizard page where the user picks the output folder with a directory chooser, shown as a label, a
 * text field and a browse button. The text field is the page's only state: getSelectedOutputPath
 * returns its text for the wizard's finish step. The owning wizard's forward button is enabled
 * only when the field holds a path, and this is checked when the page is shown and after each
 * browse.
 */
package de.braretro.vsi;

import de.braretro.AbstractWizardPanel;
import de.beldelix.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class PET_report_Step1 extends AbstractWizardPanel
{
    /**
     * Kept as the concrete wizard type so the page can call setFowardEnabled on it.
     */
    private final PET_reportWizard wiz;
    private JButton btnBrowseFolder;
    private JLabel lblOutFolder;
    private JTextField txtOutputFolder;

    public PET_report_Step1(PET_reportWizard wiz)
    {
        super(wiz);
        this.wiz = wiz;
        initComponents();
    }

    @Override
    public void beforeShowingPanel()
    {
        // Re-evaluated on each visit, so returning to the page keeps forward enabled if a folder
        // was chosen earlier; text typed into the field is noticed only here, not while typing.
        wiz.setFowardEnabled(!"".equals(txtOutputFolder.getText()));
    }

    @Override
    public void beforeHidingPanel()
    {

    }

    public String getSelectedOutputPath()
    {
        // Returns the raw field text, which may be a typed path; nothing on this page checks that
        // it exists.
        return txtOutputFolder.getText();
    }

    @SuppressWarnings({"unchecked", "Convert2Diamond"})
    private void initComponents()
    {

        lblOutFolder = new JLabel();
        txtOutputFolder = new JTextField();
        btnBrowseFolder = new JButton();

        lblOutFolder.setText("Output Folder:");

        btnBrowseFolder.setText("...");
        btnBrowseFolder.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnBrowseFolderActionPerformed(evt);
            }
        });

        // Places the label, the field (241 wide) and the browse button (20 wide) on one vertically
        // centred row 100 pixels below the top, with the slack taken by the trailing container
        // gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addComponent(lblOutFolder)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(txtOutputFolder, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnBrowseFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(31, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(100, 100, 100)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(lblOutFolder)
                                        .addComponent(txtOutputFolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnBrowseFolder))
                                .addContainerGap(177, Short.MAX_VALUE))
        );

    }

    private void btnBrowseFolderActionPerformed(ActionEvent evt)
    {
        // A null result from the chooser clears the field and disables forward, so no earlier
        // folder stays selected.
        String sPath = Utils.getJavaDirectoryChooser(null);

        if (sPath != null)
        {
            txtOutputFolder.setText(sPath);
            wiz.setFowardEnabled(true);
        }
        else
        {
            txtOutputFolder.setText("");
            wiz.setFowardEnabled(false);
        }
    }
}
