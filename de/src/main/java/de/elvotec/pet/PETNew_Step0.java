/*
 * Lets the user start a new PET simulation case either from scratch or from an existing Simulation
 * component, and hands the result to the wizard. Choosing the "existing" radio button enables the
 * browse button through a bean binding; browsing opens a modal list of every component of type
 * "Simulation" and stores the pick in activeSim. When the panel is hidden, beforeHidingPanel turns
 * the radio choice and activeSim into a new Simulation and passes it to the wizard with
 * setTempSimulation, where the next step reads it back through getTempSimulation.
 */
package de.elvotec.pet;

import de.braretro.AbstractWizardPanel;
import de.braretro.DeepEdit;
import de.braretro.Simulation;
import de.braretro.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Panel to choose which source to use to create a new PET simulation case ...
 */
@SuppressWarnings("serial")
public class PETNew_Step0 extends AbstractWizardPanel {

    /**
     * Owning wizard; it is the parent of the chooser dialog and the receiver of the Simulation
     * built in beforeHidingPanel.
     */
    private final PETNew_Wizard wiz;
    /**
     * Rebuilt from scratch on every browse, so it always reflects the components present when the
     * dialog opens.
     */
    private List<Simulation> lEnableSim;
    /**
     * Simulation picked in the chooser dialog, null until one is picked; it is kept across
     * repeated browses and across radio changes.
     */
    private Simulation activeSim = null;

    /**
     * initComponents runs before wiz is assigned, which is fine only because the layout code never
     * reads wiz; the listeners that use it fire later.
     */
    public PETNew_Step0(PETNew_Wizard w) {
        super(w);
        initComponents();
        this.wiz = w;
    }

    /**
     * Select one of the Simulations (Enabled/Disabled) to import into new case
     */
    private void showSimulationList() {
        //Retrieve all Simulation components
        lEnableSim = new ArrayList<>();
        // Each component returned for "Simulation" is cast to Simulation, so a returned object of
        // another class would throw ClassCastException here.
        for (comp s : DeepEdit.getComponents("Simulation")) {
            lEnableSim.add((Simulation) s);
        }

        // Modal dialog owned by the wizard, so setVisible(true) below blocks until the dialog is
        // disposed or closed, and activeSim is set by the time browsing returns.
        final JDialog chooseSim = new JDialog(wiz, true);

        final JList lSim = new JList<>(lEnableSim.toArray());
        lSim.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lSim.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                JList list = (JList) evt.getSource();
                if (evt.getClickCount() == 2) {
                    // Double-click detected
                    int index = list.locationToIndex(evt.getPoint());
                    // A double-click stores the clicked entry and closes the dialog; dispose does
                    // not fire windowClosing, so this is the only assignment on that path.
                    activeSim = (Simulation) list.getModel().getElementAt(index);
                    chooseSim.dispose();
                } else if (evt.getClickCount() == 3) {
                    // Triple-click detected
                }
            }
        });
        chooseSim.add(lSim);
        chooseSim.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                // Closing the window with the frame's close control keeps whatever row is
                // selected, or null if none, so closing without a selection clears an earlier
                // pick.
                activeSim = (Simulation) lSim.getSelectedValue();
            }
        });
        chooseSim.setLocationRelativeTo(wiz);
        chooseSim.pack();
        chooseSim.setVisible(true);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initComponents() {

        bindingGroup = new BindingGroup();

        grpSim = new ButtonGroup();
        btnBrowse = new JToggleButton();
        btnNewSim = new JRadioButton();
        btnExistSim = new JRadioButton();

        setName("Case"); // NOI18N

        btnBrowse.setText("..."); // NOI18N
        btnBrowse.setToolTipText("Select Simulation Object"); // NOI18N

        // Two-way binding of the "existing" radio's selected state to the browse button's enabled
        // state; since btnNewSim starts selected, the browse button starts disabled.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, btnExistSim, ELProperty.create("${selected}"), btnBrowse, BeanProperty.create("enabled")); // NOI18N
        bindingGroup.addBinding(binding);

        btnBrowse.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnBrowseActionPerformed(evt);
            }
        });

        grpSim.add(btnNewSim);
        btnNewSim.setSelected(true);
        btnNewSim.setText("Create New PET Simulation Case"); // NOI18N
        btnNewSim.setOpaque(false);

        grpSim.add(btnExistSim);
        btnExistSim.setText("Create Case from existent Simulation"); // NOI18N
        btnExistSim.setOpaque(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(btnNewSim)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(btnExistSim)
                                        .addGap(40, 40, 40)
                                        .addComponent(btnBrowse, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(89, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(109, 109, 109)
                        .addComponent(btnNewSim)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnExistSim)
                                .addComponent(btnBrowse))
                        .addContainerGap(143, Short.MAX_VALUE))
        );

        bindingGroup.bind();
    }

    private void btnBrowseActionPerformed(ActionEvent evt) {

        showSimulationList();
    }

    @Override
    public void beforeShowingPanel() {

    }

    /**
     * Builds a fresh Simulation rather than reusing activeSim, so the component the user picked is
     * never changed by the wizard.
     */
    @Override
    public void beforeHidingPanel() {
        Simulation newSim;
        // With "existing" chosen but nothing picked, this falls back to a fresh default case, the
        // same as the "new" branch but without setting "isenabled". A new case
        // has the shipped workbook as its source: step 1 shows it as the reference that step 2
        // reads the initial sets from.
        if (btnExistSim.isSelected()) {
            if (activeSim == null) {
                newSim = new Simulation("New_PETCase");
                newSim.setParameterValue(PETmanager.getDefaultPETExcelFile(), "simsourcefile");
            } else {
                // Reuses the chosen simulation's name and copies all its parameters with
                // comp.copyParameters, which include its source file if it has one.
                newSim = new Simulation(activeSim.getName());
                comp.copyParameters(activeSim, newSim);
            }
        } else {
            newSim = new Simulation("New_PETCase");
            newSim.setParameterValue(String.valueOf(true), "isenabled");
            newSim.setParameterValue(PETmanager.getDefaultPETExcelFile(), "simsourcefile");
        }
        // Step 1 reads this object back in its initValues to fill the case name and reference
        // source fields.
        wiz.setTempSimulation(newSim);
    }
    // Variables declaration - do not modify
    private ButtonGroup grpSim;
    private JRadioButton btnExistSim;
    private JRadioButton btnNewSim;
    private JToggleButton btnBrowse;
    private BindingGroup bindingGroup;
    // End of variables declaration

}
