/*
 * Runs a three-step wizard that collects the dispatch software and an output folder, then opens a
 * report tab for that folder. The two step panels hold the choices and are given the wizard so
 * they can toggle its forward button. finishWizard reads both panels and picks the report class
 * from the chosen software.
 */
package de.braretro.vsi;

import de.braretro.AbstractDeepEditWizard;
import de.braretro.DeepEdit;
import de.lorronia.DE_GeneralEnums;

import java.awt.Window;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PET_reportWizard extends AbstractDeepEditWizard
{
    private VSI_report_Step0 pnlStep0;
    private PET_report_Step1 pnlStep1;

    public PET_reportWizard(Window parent, String sTitle)
    {
        super(parent, sTitle);

        initComponents();
    }

    @Override
    public void finishWizard()
    {
        // The folder's absolute path goes to the report and its last name component labels the
        // tab, e.g. folder /data/run1 with PET opens the tab "pet-vsi_run1".
        DE_GeneralEnums.DispatchSoftware dispatchSoftware = pnlStep0.getSelectedSoftware();
        File f = new File(pnlStep1.getSelectedOutputPath());

        switch (dispatchSoftware)
        {
            case PET:
                PET_report PETreport = new PET_report(f.getAbsolutePath());
                DeepEdit.addReportTab("pet-vsi_" + f.getName(), PETreport);
                break;
            case PLP:
                PLP_report PLPreport = new PLP_report(f.getAbsolutePath());
                DeepEdit.addReportTab("plp-vsi_" + f.getName(), PLPreport);
                break;
            default:
                // Any other software choice fails here instead of opening a tab.
                throw new UnsupportedOperationException("Outputs for software '" + dispatchSoftware.name() + "' not implemented yet!");
        }
    }

    @Override
    public void beforeShowingPanel(JPanel pnl)
    {

    }

    private void initComponents()
    {
        pnlStep0 = new VSI_report_Step0(this);
        pnlStep1 = new PET_report_Step1(this);
        JPanel pnlFinish = new JPanel();
        pnlFinish.add(new JLabel("Ready to create a new PET output report"));

        // The order of addTask calls sets the step order: software, then location, then the
        // confirmation page.
        addTask("Software", pnlStep0, "Software Selection", "Software output to Visualize in DeepEdit");
        addTask("Location", pnlStep1, "PET Output Directory Location", "Selection of the folder where PET output files are located");
        addTask("Finalize", pnlFinish, "Create report", null);
    }
}
