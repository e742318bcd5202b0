package de.elvotec.pet;

import de.braretro.AbstractDeepEditWizard;
import de.braretro.Constraint;
import de.braretro.DeepEdit;
import de.braretro.Simulation;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_ValidationException;
import de.lanvinix.DE_Set;
import de.lanvinix.gmsi.GMSi_Parameter;
import de.lanvinix.gmsi.GMSi_Set;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

/**
 * This class provides a wizard for creating a new PET case.
 */
public class PETNew_Wizard extends AbstractDeepEditWizard {

    /**
     * Constraints created in step 3; they are only added to DeepEdit in finishWizard.
     */
    private final List<Constraint> lTempConstraints = new ArrayList<>();
    private Simulation tempSim;
    private Map<String, GMSi_Set> mTempSETs;
    private Map<String, GMSi_Parameter> mTempPARAMETERs;
    private PETNew_Step0 pnlNew;
    private PETNew_Step1 pnlCase;
    private PETNew_Step2 pnlSim;
    private PETNew_Step3 pnlConstraint;

    /**
     * Constructor
     *
     * @param parent parent <code>Window</code> that will be used by this dialog
     */
    public PETNew_Wizard(Window parent) {
        super(parent, "Create PET Case Wizard"); //NOI18N

        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlNew = new PETNew_Step0(this);
        pnlCase = new PETNew_Step1(this);
        pnlSim = new PETNew_Step2(this);
        pnlConstraint = new PETNew_Step3(this);

        JPanel pnlAdvanced = new PETNew_Step4(this);
        JPanel pnlFinish = new JPanel();

        pnlFinish.add(new JLabel("Ready to create a new PET case"));

        // Task order sets the step order, and step 3 is registered before the advanced and finish
        // steps.
        addTask("New Case", pnlNew, "New Case Options", "Create new case from existent value?"); //NOI18N
        addTask("Case Info", pnlCase, "New Case Information", "Simulation fundamental information"); //NOI18N
        addTask("Simulation", pnlSim, "Simulation Configuration", "Simulation advanced information: Horizon, hydro samples, LDC definition..."); //NOI18N
        addTask("Constraint", pnlConstraint, "PET Constraints", "GUI for defining all constraints (including FCF) to be added to this PET-type simulation \nNote: Generic category constraint are not added to PET case"); //NOI18N
        addTask("Advanced", pnlAdvanced, "Advanced GUI SET/PARAMETER Configuration", "Click on SETs or PARAMETERS to edit values. \nUse mapping file to define more sets/parameter to initialize by GUI");//NOI18N
        addTask("Finalize", pnlFinish, "Create case", null); //NOI18N
    }

    /**
     * Creates the GUI-editable sets and tries to fill them from the reference
     * Excel file, if one exists; the periods from the schematic.
     */
    public void initGUI_SET() {
        // Maps are reused and cleared, so a second call drops earlier edits and rebuilds from the
        // empty sets. LinkedHashMap keeps insertion order for display.
        if (mTempSETs == null) {
            mTempSETs = new LinkedHashMap<>();
        } else {
            mTempSETs.clear();
        }

        // Parameters are only created or cleared here; this method never adds entries to them.
        if (mTempPARAMETERs == null) {
            mTempPARAMETERs = new LinkedHashMap<>();
        } else {
            mTempPARAMETERs.clear();
        }

        try {
            //Create empty-set instances
            DE_Set[] iniSETs = PETmanager.createEmptyInitSET();

            // Set the local set now
            for (DE_Set set : iniSETs) {
                mTempSETs.put(set.getName(), (GMSi_Set) set);
            }
            //Now load values from the reference Excel file
            String sExcelFile = this.getReferenceExcelSourceFile();

            // check if there is an existing excel file. If so, try to read information

            File f_excel = new File(sExcelFile);
            // If no reference file is given, the sets stay empty and no file is read.
            if (f_excel.exists() && !sExcelFile.isEmpty()) {
                String refExcelFile = this.getReferenceExcelSourceFile();
                List<String> lMessage = new ArrayList<>();

                for (GMSi_Set set : mTempSETs.values()) {
                    int nValues = PETmanager.readSetFromExcel(set, refExcelFile);
                    // Remember sets for which no value was read

                    if (nValues <= 0) {
                        lMessage.add(set.getName());
                    }
                }

                if (!lMessage.isEmpty()) {
                    String msg = "SETs not updated from file '" + refExcelFile + "':\n";
                    for (String s : lMessage) {
                        msg += " -No valid value found for SET '" + s + "'\n";
                    }

                    msg += "User will have to 'manually' introduce values in Excel file";
                    //Report the sets without values
                    this.showUnexpectedExceptionMessage(msg, null);
                }
            }
            // The periods are the network's study years, as the case gets them from the schematic
            // on Finish, so the initial and end periods are chosen among them.
            PETmanager.updateSETsFromSchematic(new ArrayList<DE_Set>(Arrays.asList(mTempSETs.get("periods"))));

        } catch (IOException e) {
            showUnexpectedExceptionMessage("Error accessing Source Excel file ", e);

        } catch (InvalidFormatException e) {
            showUnexpectedExceptionMessage("Invalid Source Excel File format error", e);
        } catch (DE_ValidationException e) {
            showUnexpectedExceptionMessage("Validation error", e);
        }
    }

    public Collection<GMSi_Set> getGUI_SETs() {
        if (mTempSETs == null) {
            // Built lazily, on first use, so the reference file from step 1 is known by then.
            initGUI_SET();
        }
        return mTempSETs.values();
    }
    public Collection<GMSi_Parameter> getGUI_PARAMETERs() {
        if (mTempPARAMETERs == null) {
            initGUI_SET();
        }
        return mTempPARAMETERs.values();
    }

    @Override
    public void beforeShowingPanel(JPanel pnl) {

    }

    /**
     * Handles main wizard action: Create a new PET case with provided information.
     */
    @Override
    public void finishWizard() {

        // With assertions off a null tempSim fails with a NullPointerException on the next line.
        assert tempSim != null : "Simulation should always be initialized!";

        tempSim.setName(pnlCase.getCaseName());
        // The case file is named <casePath>/<caseName>.xlsm, so with path "C:\cases" and name "A"
        // it is "C:\cases\A.xlsm".
        String sourceFile = pnlCase.getCasePath() + File.separator + pnlCase.getCaseName() + ".xlsm";
        tempSim.setParameterValue(sourceFile, "simsourcefile");

        String configFile = DeepEdit.getOptionValue("DE-PET_modelfile");
        tempSim.setParameterValue(configFile, "simconfigfile");

        tempSim.setParameterValue(String.valueOf(true), "isenabled");
        tempSim.setParameterValue(DE_GeneralEnums.DispatchSoftware.PET.name(), "type");
        tempSim.setParameterValue(DE_GeneralEnums.DispatchSoftware.PET.name(), "softwaresource");

        tempSim.setParameterValue("1", "simId");

        tempSim.setParameterValue(String.valueOf(DeepEdit.getActiveSchematic().getiniperiod()), "initialperiod");

        tempSim.setParameterValue("1", "initialblock");
        tempSim.setParameterValue(String.valueOf(pnlSim.getTotalBlocks()), "totalblock");
        tempSim.setParameterValue(String.valueOf(pnlSim.getNumHydroSamples()), "totalhydro");

        // Set LDC generation type
        tempSim.setParameterValue("Custom", "LDC_type");
        // Set number of blocks for LDC
        tempSim.setParameterValue(String.valueOf(pnlSim.getNumBlocks()), "LDC_numblocks");

        // Temporary constraints are registered here on finish, not while they are created.
        for (Constraint c : lTempConstraints) {
            DeepEdit.addComponent(c);
        }
        
        // Excel writing runs outside the calling thread; errors are reported through messages, and
        // finishWizard returns before the work is done.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    PETmanager.setPETCase(tempSim);

                    //Register values for SETs 
                    for (GMSi_Set set : mTempSETs.values()) {
                        PETmanager.putPET_SET(set);
                    }
                    
                } catch (Exception e) {
                    showUnexpectedExceptionMessage("Unexpected error registering SETs from GUI", e);
                    // If registering the case or its sets fails, no Excel case is created.
                    return;
                }
                try {

                    PETmanager.newPETCase();
                } catch (FileNotFoundException e) {

                    showUnexpectedExceptionMessage("Error accesing files when storing case in Excel", e);
                } catch (IOException e) {

                    showUnexpectedExceptionMessage("Error accesing files when storing case in Excel", e);
                } catch (InvalidFormatException e) {

                    showUnexpectedExceptionMessage("Error in Excel destination file when storing case in Excel", e);
                } catch (PET_validationException e) {
                    showUnexpectedExceptionMessage("PET-DeepEdit validation error", e);
                    return;
                } catch (DE_ValidationException e) {

                    showUnexpectedExceptionMessage("DeepEdit Solver/Schematic validation  error", e);
                    return;
                } catch (Exception e) {
                    //Catch unexpected exception
                    showUnexpectedExceptionMessage("Unexpected error creating when storing case in Excel", e);
                }

            }
        }).
                start();

    }

    /**
     * Returns the GUI set with the given name.
     *
     * @param name
     * @return
     */
    public GMSi_Set getTempSET(String name) {
        if (mTempSETs == null) {
            initGUI_SET();
        }

        GMSi_Set set = mTempSETs.get(name);
        // The name must be one of the sets made by PETmanager.createEmptyInitSET; otherwise null
        // is returned when assertions are off.
        assert set != null : "Why this name '" + name + "' is no longer a GUI supported set?? ";
        return set;
    }

    /**
     * Return the active temporal-simulation
     *
     * @return
     */
    public Simulation getTempSimulation() {
        return tempSim;
    }

    /**
     * Returns the Excel selected source file if any, empty otherwise.
     *
     * @return
     */
    public String getReferenceExcelSourceFile() {
        return pnlCase.getReferenceSourceFile();
    }

    /**
     * Set a temporal simulation instance
     *
     * @param sim
     */
    public void setTempSimulation(Simulation sim) {
        this.tempSim = sim;
        // The simulation is registered at once, so wizardCancelled removes it again by name. It is
        // the active one from now on: the schematic sets read from the reference workbook
        // (initGUI_SET) take their periods, blocks and LDCs from it.
        DeepEdit.addComponent(this.tempSim);
        DeepEdit.setActiveSimulation(this.tempSim);
    }

    /**
     * Returns the temporal constraint with the given name and category, or
     * null if there is none.
     *
     * @param name
     * @param cc
     * @return
     */
    public Constraint getTempConstraint(String name, DE_GeneralEnums.ConstraintCategory cc) {
        for (Constraint c : lTempConstraints) {
            // Objects.equals matches a null name as well as a null category.
            if (java.util.Objects.equals(c.getName(), name) && (c.getCategory() == cc)) {
                return c;
            }
        }

        return null;
    }

    /**
     * Creates and registers a new temporal constraint.
     *
     * @param cc
     * @param name
     * @return
     */
    public Constraint createTempConstraint(String name, DE_GeneralEnums.ConstraintCategory cc) {
        // The constraint spans the active schematic's first to last period; its category is left
        // for the caller to set.
        Constraint tempConstraint = new Constraint(name,
                DeepEdit.getActiveSchematic().getiniperiod(), DeepEdit.getActiveSchematic().getendperiod());

        lTempConstraints.add(tempConstraint);

        return tempConstraint;
    }

    /**
     * Drops a temporal constraint, so it is not added on finish.
     *
     * @param c
     */
    public void removeTempConstraint(Constraint c) {
        lTempConstraints.remove(c);
    }

    /**
     * Auxiliary to refresh labels if required
     */
    public void refreshLabels() {
        pnlSim.refreshLabels();
    }

    @Override
    public void wizardCancelled() {
        //If temporal simulation exists, remove (no updates)
        if (tempSim != null) {
            // The lookup goes by the current name; finishWizard renames tempSim, so a cancel after
            // that looks up the new name.
            Simulation regSim = (Simulation) DeepEdit.getComponent(tempSim.getName(), "Simulation");
            if (regSim != null) {
                DeepEdit.removeComponent(regSim);
            }
        }
    }
}
