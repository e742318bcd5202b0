/*
 * Keeps one open case (a Simulation) and its lists of SETs and PARAMETERs in static state, and
 * moves their contents between the solver model file, the mapping file, the DeepEdit schematic and
 * one Excel workbook. setEnv builds the lists in a fixed order: model sets, then Excel locations
 * from the mapping file, then schematic values, then model parameters linked to those sets, their
 * locations and their schematic defaults. The file commands (new, open, save, save as, sync,
 * execute, close) set the current action, rely on that environment and then read, diff or write
 * Excel cells. All Excel helpers share the cached eWorkbook; the public read, write and clear
 * methods open it when it is null, and cell edits reach disk only through
 * ExcelUtil.saveExcelWorkbook. Execution merges schematic and Excel data, writes the case text
 * file chosen by the user, and writes two configuration text files into the folder of the Excel
 * source.
 */
package de.elvotec.pet;

import de.braretro.AbstractDeepEditWizard;
import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;
import de.braretro.Schematic;
import de.braretro.Simulation;
import de.braretro.comp;
import de.braretro.hdb_unit;
import de.lorronia.DE_ClassEnums;
import de.lorronia.DE_ValidationException;
import de.lorronia.ExcelRangeAddress;
import de.lorronia.ParameterData;
import de.elvotec.DE_LocationExcel;
import de.lanvinix.DE_Parameter;
import de.lanvinix.DE_Set;
import de.lanvinix.DE_solverMappingInfo;
import de.lanvinix.gmsi.GMSi_Parameter;
import de.lanvinix.gmsi.GMSi_Set;
import de.lanvinix.gmsi.GMSi_Subset;
import de.lanvinix.gmsi.GMSi_solver;
import de.beldelix.ExcelUtil;
import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Internal manager for PET case creation. PETmanager is in charge of generating
 * a PET case using DeepEdit schematic editing capabilities. All the GAMS
 * dependent knowledge is encapsulated in GMSi classes (See GAMS Interface)
 * providing and abstraction layer over GAMS.
 */
public class PETmanager implements Runnable {

    /**
     * The command in progress. Each file command except syncSchematicFromExcel assigns it as its
     * first step, and syncSchematicFromExcel assigns it once a case is confirmed. closePETCase
     * sets it back to null, and it is read and written from outside through getCurrentAction and
     * setCurrentAction.
     */
    private static PET_enums.Actions action = null;
    /**
     * The open case. While it is null, setEnv, syncSchematicFromExcel and the two configuration
     * writers return without doing anything. Its simsourcefile parameter holds the Excel path that
     * almost every method here reads and writes. getPETModelFile and getExcelSourceFile prefer its
     * values over the option defaults.
     */
    private static Simulation petCase;
    /**
     * The cached Excel workbook that every helper reads and edits. It is set to null whenever the
     * next access must reload from disk (setEnv, executePETCase, reset, showNewPETCaseWizard). The
     * private find, read-list and write-list helpers assume it is already open.
     */
    private static Workbook eWorkbook;

    //Auxiliary variables for keeping track
    private static List<DE_Set> lCase_SETs = new LinkedList<DE_Set>();
    /**
     * Together with lCase_SETs, these are the working lists of the open case, kept in model order.
     * Entries are only added when their name is absent, so objects survive repeated setEnv calls
     * until reset clears both lists. Parameters keep references to set objects taken from
     * lCase_SETs.
     */
    private static List<DE_Parameter> lCase_PARAMETERs = new LinkedList<DE_Parameter>();

    //True when Java assertions are disabled for this class
    private static final boolean assertionsOff = !PETmanager.class.desiredAssertionStatus();

    /*
     * Static methods for handling schematic
     *
     */
    public static void showNewPETCaseWizard(Window parent) {

        // Dropping the cached workbook before the wizard runs makes the next Excel access open the
        // file from disk, rather than reuse a workbook left over from an earlier case.
        eWorkbook = null;

        final Window parentW = parent;
        // The wizard is built and shown on the Swing event thread. This method returns at once,
        // without waiting for the dialog to close.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                AbstractDeepEditWizard dw = new PETNew_Wizard(parentW);
                dw.setLocationRelativeTo(parentW);
                dw.setVisible(true);
            }
        });

    }

    public static void showOpenPETCaseWizard() {
        assert (false) : "This hasn't been implemented!!";
    }

    /**
     * Builds the in-memory case from the active Simulation. The order is fixed: model sets, then
     * their Excel locations, then schematic set values, then model parameters, their locations and
     * their schematic defaults. Parameters are read after the schematic update because they attach
     * the set objects that lCase_SETs holds at that moment. Existing lists are not cleared first,
     * so entries whose names are already present keep their current objects.
     */
    public static void setEnv() throws IOException, DE_ValidationException {

        if (petCase == null) {
            return; //If we are not in PET domain we do nothing
        }

        DeepEdit.addMessageTab("PET case");
        DeepEdit.setActiveSimulation(petCase); //Set active simulation in DeepEdit environment

        // The workbook is cleared so that any Excel read during or after this setup opens the file
        // now named in simsourcefile.
        eWorkbook = null;

        //Reading SETs and PARAMETERs from GAMS model to know its attributes
        updateSETsFromModel(lCase_SETs);

        //Find a reference to the excel source file to read/write values from/to file
        String sExcelFile = petCase.getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name());

        // This check runs after the model sets have already been added to lCase_SETs. A case
        // without a source file therefore still leaves its sets in memory before the exception is
        // thrown, and the message shows the path as null.
        if (sExcelFile == null) {
            throw new IOException("Simulation " + petCase.getName() + " must have a valid entry to input Excel file "
                    + "'" + sExcelFile + "'");
        }

        //Location for reading/writing values from Excel must be set before setting fields and values from schematic
        for (DE_Set set : lCase_SETs) {
            // Only sets without a first-value location consult the mapping file, so locations kept
            // from an earlier setEnv call are not rebuilt. setSETLocation also overwrites the
            // display name, data source, description and default value from the mapping.
            if (set.getFirstValueLocation() == null) {
                setSETLocation(set, sExcelFile);
            }
        }

        //Updating SETs fields and values from schematic
        updateSETsFromSchematic(lCase_SETs);

        // updateSETsFromSchematic may have replaced multidimensional set objects in lCase_SETs.
        // Reading parameters afterwards links them, through findSetNameInList, to the replacement
        // objects.
        updatePARAMETERsFromModel(lCase_SETs, lCase_PARAMETERs);

        //Location for reading/writing values from Excel must be set before setting fields and values from schematic
        for (DE_Parameter parameter : lCase_PARAMETERs) {
            // A parameter missing either location is sent through the mapping lookup again.
            // setParameterLocation can still leave one of them null; for example, a scalar only
            // receives a value location, so scalars are looked up again on every call.
            if (parameter.getValLocation() == null || parameter.getSetLocation() == null) {
                setParameterLocation(parameter, sExcelFile);
            }
        }

        //Updating PARAMETERs fields and values from schematic
        updatePARAMETERsFromSchematic(lCase_PARAMETERs);

    }

    /*
     * Methods for handling file operations
     *
     */
    public static void newPETCase() throws InvalidFormatException, IOException, DE_ValidationException {

        // Creates the Excel source for a new case. petCase must already be set, for example
        // through setPETCase, because setEnv returns quietly without it. The steps are: build the
        // environment, copy the template to simsourcefile, save the schematic into that file,
        // write every printable set and parameter, then save the workbook.
        action = PET_enums.Actions.newPETCase;

        setEnv();

        // Checks guarded by !assertionsOff run only when assertions are enabled for this class.
        // They throw AssertionError; with assertions disabled, execution continues on the normal
        // path.
        if (!assertionsOff) {
            if (petCase == null) {
                throw new AssertionError("Why setEnv() failed to create a new Simulation object??");
            }
        }

        String sExcelFile = petCase.getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name());

        DeepEdit.printlnToMessageTab("Creating a new PET Excel source file...");
        // The template copy has to exist before the schematic is saved to the same path, and
        // before the write calls below open the workbook from that file.
        moveDefaultExcelFile(sExcelFile);

        //Create new Excel source file and save schematic to it
        Schematic actSch = DeepEdit.getActiveSchematic();
        // eWorkbook is still null at this point, because setEnv cleared it. The first write below
        // therefore opens the file after the schematic has been stored in it, so the workbook
        // saved at the end holds both.
        DeepEdit.saveSchematicToFile(actSch, sExcelFile);

        DeepEdit.printlnToMessageTab("Finished initializing PET Excel file");

        for (DE_Set set : lCase_SETs) {
            if (PET_validation.shouldPrintToExcel(set)) {
                // Set elements are always requested (true), and headers only when validation asks
                // for them. writeSetToExcel returns -1 when the file or the location is missing,
                // and that -1 is what gets printed.
                int nRecords = writeSetToExcel(set, sExcelFile, PET_validation.shouldUpdateHeaders(set), true);
                DeepEdit.printlnToMessageTab("SET '" + set.getSolverName() + " values writen to Excel: " + nRecords);
            }
        }

        for (DE_Parameter parameter : lCase_PARAMETERs) {

            if (PET_validation.shouldPrintToExcel(parameter)) {
                int nRecords = writeParameterToExcel(parameter, sExcelFile, PET_validation.shouldUpdateHeaders(parameter),
                        PET_validation.shouldUpdateElements(parameter), PET_validation.shouldUpdateValues(parameter));

                DeepEdit.printlnToMessageTab("Parameter '" + parameter.getSolverName() + " values writen to Excel: " + nRecords);
            }

        }

        // Only a successful save is reported here. A false result passes silently, while
        // savePETCase throws in the same situation.
        if (ExcelUtil.saveExcelWorkbook(eWorkbook, sExcelFile)) {
            DeepEdit.printlnToMessageTab("Finish creating new PET Excel case. File " + sExcelFile);
        }

        // Shows the solver table in the DeepEdit data tab once the case exists.
        DeepEdit.setDataTabPane(PETVisualDisplay.getSolverTable(false)); //False to not showpanel

    }

    /**
     * Lets the user pick a case file; cancelling returns without changes. Only the file types
     * accepted by isExcel2007FileType are allowed. The schematic is loaded from the chosen file,
     * its active Simulation becomes petCase, and setEnv then builds the lists.
     */
    public static void openPETCase() throws InvalidFormatException, IOException, DE_ValidationException {

        action = PET_enums.Actions.openPETCase;

        String sExcelFile = DeepEdit.showOpenFileChooser();

        if (sExcelFile == null) {
            return; //Nothing to do here
        }

        if (!ExcelUtil.isExcel2007FileType(sExcelFile)) {
            throw new IOException("Selected file type " + sExcelFile + " is not currently supported by PET-DE manager. Only Excel 2007 or newer");
        }

        //Load schematic from file
        DeepEdit.loadSchematicFromFile(sExcelFile);

        //We look for active Simulation object and set simsourcefile to new sExcelFile value
        petCase = DeepEdit.getActiveSimulation();
        if (petCase == null) {
            throw new DE_ValidationException("No active Simulation object found in schematic file '" + sExcelFile + "' \n"
                    + "Activate a simulation object first (setting parameter isenable='true'");
        }

        // The stored source path is overwritten with the chosen file, so all later reads and
        // writes target the file actually opened, even if the saved path differed. The value comes
        // before the parameter name in this call.
        petCase.setParameterValue(sExcelFile, DE_ClassEnums.Simulation.simsourcefile.name());

        // The lists are not cleared before this call. Set and parameter names that are already
        // present keep their existing objects.
        setEnv();

        //TODO: read values from file or DeepEdit schematic?
        DeepEdit.setDataTabPane(PETVisualDisplay.getSolverTable(false)); //False to not showpanel

    }

    /**
     * Writes schematic changes back to Excel. Each schematic-sourced set is compared twice: memory
     * against a fresh schematic snapshot, and Excel against that snapshot. Excel rows, columns or
     * ranges are removed for the Excel-side deletions, memory is patched with the memory-side
     * differences, and the set is rewritten. Schematic-sourced parameters are then rebuilt, their
     * vanished rows removed, and their ranges cleared and rewritten. The workbook is saved (a
     * failure throws), and the schematic is saved into the same file after it.
     */
    public static void savePETCase() throws IOException, InvalidFormatException, DE_ValidationException {

        action = PET_enums.Actions.savePETcase;

        if (petCase == null) {
            throw new DE_ValidationException("There is no active PET-Simulation. First load from PET manager before storing case");
        }

        String sExcelFile = petCase.getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name());

        // Used further down to rebuild each schematic-sourced parameter from its defaults.
        GMSi_solver gmss = new GMSi_solver();

        //Initialize Excel connection for further operations
        initExcelConnection(sExcelFile);

        // createEmptySET reads the model again and keeps only the sets whose mapping data source
        // is Schematic. updateSETsFromSchematic then fills these from the current drawing, giving
        // a snapshot separate from the objects in lCase_SETs.
        DE_Set[] lTemp = createEmptySET(PET_enums.DataSource.Schematic);
        List<DE_Set> lSchSET = new ArrayList<DE_Set>(Arrays.asList(lTemp));
        updateSETsFromSchematic(lSchSET);

        //Synchronize schematic and Excel
        for (DE_Set set : lCase_SETs) {

            // Sets that do not come from the schematic are not synchronized here; they keep their
            // memory and Excel contents.
            if (set.isSchematic()) { //Only update DataSource=Schematic entries

                //Local temporal list
                LinkedList<Object[]> lDelExcel = new LinkedList<Object[]>();
                LinkedList<Object[]> lAddExcel = new LinkedList<Object[]>();
                LinkedList<Object[]> lDelMemory = new LinkedList<Object[]>();
                LinkedList<Object[]> lAddMemory = new LinkedList<Object[]>();

                GMSi_Set gmsiset = (GMSi_Set) set;

                //Mapping locations from Excel input file
                DE_LocationExcel locHeader = (DE_LocationExcel) gmsiset.getHeaderLocation();
                DE_LocationExcel locVal = (DE_LocationExcel) gmsiset.getFirstValueLocation();

                // A set with no first-value location is skipped completely: no diff is taken,
                // nothing in Excel is touched, and memory keeps its old elements.
                if (locVal == null) {
                    continue; //locVal not defined
                }

                //getting values from schematic (setters update the DE_Set)
                GMSi_Set updateSET = (GMSi_Set) GMSi_Set.findSetNameInList(gmsiset.getName(), lSchSET, true); //Set to update

                //Identify set differences in memory --------------------------------
                for (Object[] o : updateSET.allValues()) { //Additions in schematic registered
                    // Memory diff against the snapshot. For example, with memory {G1,G2} and
                    // snapshot {G2,G3}, lAddMemory becomes {G3} and the next loop puts G1 into
                    // lDelMemory.
                    if (!gmsiset.contains(o)) {
                        lAddMemory.add(o);
                    }
                }

                // Elements kept in memory but missing from the snapshot are collected here and
                // removed from gmsiset only after Excel has been edited.
                for (Object[] o : gmsiset.allValues()) { //Deletions in schematic registered
                    if (!updateSET.contains(o)) {
                        lDelMemory.add(o);
                    }
                }

                //Identify set differences in Excel -------------------------------
                GMSi_Set excelSET = gmsiset.clone();
                // A cleared clone is filled from Excel instead of gmsiset itself, so reading the
                // file does not disturb the memory contents that the diffs above were based on.
                excelSET.clear();

                try {
                    readSetFromExcel(excelSET, sExcelFile);
                } catch (DE_ValidationException e) {
                    // The validation failure is rethrown with the first-value range and the file
                    // path attached.
                    throw new PET_validationException(e.getLocalizedMessage(), locVal.getRange(), sExcelFile);
                }

                // The Excel diff is measured against the schematic snapshot, not against memory.
                // Rows the user added by hand in Excel therefore land in lDelExcel when they are
                // absent from the schematic.
                for (Object[] o : updateSET.allValues()) { //Additions in schematic registered
                    if (!excelSET.contains(o)) {
                        lAddExcel.add(o);
                    }
                }

                for (Object[] o : excelSET.allValues()) { //Deletions in schematic registered
                    if (!updateSET.contains(o)) {
                        lDelExcel.add(o);
                    }
                }

                /*
                 *  Deleting from Excel. This is the most dangerous part so we take some precautions
                 * 
                 * */
                if ("Generator".equalsIgnoreCase(gmsiset.getName()) || "Line".equalsIgnoreCase(gmsiset.getName())
                        || "Busbar".equalsIgnoreCase(gmsiset.getName())) {
                    // For these three set names, whole rows are removed one by one. Each row is
                    // found by a case-sensitive match on the first element in the first-value
                    // range. The row is searched again for every element, so earlier removals do
                    // not leave stale row numbers.
                    ExcelRangeAddress r = locVal.getRange();

                    //Delete rows that doesn't exist in schematic and should be removed from excel
                    for (Object[] o : lDelExcel) {
                        // If the row cannot be found and assertions are off, the -1 goes straight
                        // to removeRowFromExcel.
                        int nRow = findElementRowInExcel(o[0], r, true);
                        if (!assertionsOff && nRow == -1) {
                            throw new AssertionError("How come you just identified this deletion and now you can't find the row ??");
                        }
                        ExcelUtil.removeRowFromExcel(eWorkbook, r.getRangeSheet(), nRow);
                    }
                } else {
                    //For the remaining sets the entire SET range is cleared and the whole set is written again
                    clearSETFromExcel(set, sExcelFile);
                }

                //Also parameters using this SET should be updated with deletion/addition
                if (gmsiset.isFundamental() == true) {
                    // Only fundamental sets propagate deletions to parameters. Each parameter
                    // indexed by this set loses the Excel rows or columns of the deleted elements,
                    // within the range assigned to that set position.
                    for (DE_Parameter parameter : lCase_PARAMETERs) {
                        GMSi_Parameter gmsiparameter = (GMSi_Parameter) parameter;

                        if (gmsiparameter.getSet(gmsiset.getName()) == null) {
                            continue; //Parameter doesn't use this SET
                        }

                        DE_LocationExcel setLoc = (DE_LocationExcel) gmsiparameter.getSetLocation();

                        if (setLoc == null) {
                            continue; //Location on Excel not defined
                        }

                        for (int i = 0; i < gmsiparameter.getTotalNumSet(); i++) {
                            // i is the position of this set among the parameter's index sets, and
                            // setLoc.getRange(i) is the Excel range for that position. A parameter
                            // that uses the same set in two positions is handled once for each
                            // position.
                            if (gmsiset.getName().equalsIgnoreCase(gmsiparameter.getAllSet().get(i).getName())) {

                                ExcelRangeAddress r = setLoc.getRange(i);

                                // In the column-set position the elements are header cells, so
                                // whole columns are removed. They are matched case-sensitively
                                // along the first row of the range.
                                if (gmsiparameter.getColumnSetIndex() == i) {
                                    //If it is a columnset we remove the columns

                                    //Removing element from parameter
                                    for (Object[] o : lDelExcel) {
                                        int colToRemove = findElementColumnInExcel(o[0], r, true);
                                        if (colToRemove != -1) {
                                            ExcelUtil.removeColumnFromExcel(eWorkbook, r.getRangeSheet(), colToRemove);
                                        } else if (!assertionsOff) {
                                            throw new AssertionError("Why we couldn't find an element that should be removed from Excel??" + o[i]);
                                        }
                                    }

                                } else {
                                    //If not columnset we remove rows for parameter
                                    for (Object[] o : lDelExcel) {
                                        // An element can head several rows when the parameter has
                                        // more index sets. For example, rows (B1,t1) and (B1,t2)
                                        // both match B1, so the loop removes rows until the search
                                        // starting from the range's first row finds no more.
                                        int rowToRemove;
                                        //Delete all rows containing this element. One DE_Set element can appear in more than one row in Excel
                                        //this correspond to multidimentional SET Tuple
                                        while ((rowToRemove = findElementRowInExcel(o[0], r, true)) != -1) {
                                            ExcelUtil.removeRowFromExcel(eWorkbook, r.getRangeSheet(), rowToRemove);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                //Remove schematic elements that doesn't exist in schematic anymore
                for (Object[] o : lDelMemory) {
                    // gmsiset is changed in place, so any holder of this object sees the removal.
                    DeepEdit.printlnToMessageTab("Schematic deletion registered: " + gmsiset.getDisplayName(o));
                    gmsiset.remove(o);

                }

                //Add new Element to schematic
                for (Object[] o : lAddMemory) {
                    DeepEdit.printlnToMessageTab("Schematic addition registered: " + gmsiset.getDisplayName(o));
                    gmsiset.add(o);
                }

                // The whole set is written again. For sets other than Generator, Line and Busbar,
                // the range was cleared above, so the write starts from blank cells.
                if (PET_validation.shouldPrintToExcel(gmsiset)) {
                    writeSetToExcel(gmsiset, sExcelFile, PET_validation.shouldUpdateHeaders(gmsiset), true);
                }

            }

        }

        //Update parameters sourced from schematic
        for (DE_Parameter parameter : lCase_PARAMETERs) {

            // The parameter phase only handles parameters whose data source equals Schematic,
            // ignoring case. For these, the rebuilt schematic values replace the old ones.
            if (PET_enums.DataSource.Schematic.name().equalsIgnoreCase(parameter.getDataSource())) {

                GMSi_Parameter gmsiparameter = (GMSi_Parameter) parameter;

                LinkedList<Object[]> lDeletions = new LinkedList<Object[]>();
                LinkedList<Object[]> lAdditions = new LinkedList<Object[]>();

                //Saving set values
                List<Object[]> lkeysetOld = new ArrayList<Object[]>();
                // The old keys are saved before the parameter is cleared. Only keys that are Lists
                // are converted to arrays; any other key type is not recorded.
                for (Object oldEntry : parameter.keySet()) {
                    if (oldEntry instanceof java.util.List) {
                        lkeysetOld.add(((java.util.List) oldEntry).toArray());
                    }
                    //TODO: else for scalar
                }

                //Clear parameter, default from DE_Set's schematic and get it from schematic
                gmsiparameter.clear();
                // The parameter is rebuilt from the schematic defaults after clearing, so the old
                // keys are compared with the new contents.
                gmss.defaultParameter(gmsiparameter);

                for (Object[] oSet : lkeysetOld) {
                    // An old key that the rebuilt parameter no longer contains is a deletion, and
                    // its Excel row is removed below.
                    if (gmsiparameter.indexOf(oSet) == -1) {
                        lDeletions.add(oSet);
                    }
                }

                List<Object[]> lkeysetNew = new ArrayList<Object[]>();
                for (Object newEntry : gmsiparameter.keySet()) {
                    if (newEntry instanceof java.util.List) {
                        lkeysetNew.add(((java.util.List) newEntry).toArray());
                    }
                    //TODO: else for scalar
                }

                // Whether a key is new is decided by Arrays.hashCode, which gives equal values for
                // arrays with the same elements in the same order.
                for (Object[] oNewElement : lkeysetNew) {
                    boolean bContains = false;
                    for (Object[] oOldElement : lkeysetOld) {
                        if (java.util.Arrays.hashCode(oNewElement) == java.util.Arrays.hashCode(oOldElement)) {
                            bContains = true;
                            break;
                        }
                    }

                    if (bContains == false) {
                        lAdditions.add(oNewElement);
                    }
                }

                DE_LocationExcel setLoc = (DE_LocationExcel) gmsiparameter.getSetLocation();

                //Delete rows
                for (Object[] o : lDeletions) {
                    int nRow;

                    // In a table, the column-set element lives in the header, not in a row. It is
                    // dropped from the key, and its range is dropped from the ranges. For example,
                    // key (D1, demanda_nudo_g) with column index 1 searches for D1 in the
                    // remaining vertical range only.
                    if (gmsiparameter.isTable()) {
                        int colindex = ((GMSi_Parameter) parameter).getColumnSetIndex();
                        Object[] o_sans_colset = Utils.reminderArray(colindex, o);
                        List<ExcelRangeAddress> lRanges = new ArrayList<ExcelRangeAddress>(Arrays.asList(setLoc.getAllRanges()));
                        lRanges.remove(colindex);
                        nRow = findElementRowInExcel(o_sans_colset, lRanges.toArray(new ExcelRangeAddress[0]), true);
                    } else {
                        nRow = findElementRowInExcel(o, setLoc.getAllRanges(), true);
                    }

                    // A key without a matching row means nothing needs to be removed.
                    if (nRow != -1) {
                        ExcelUtil.removeRowFromExcel(eWorkbook, setLoc.getRange().getRangeSheet(), nRow);
                    }

                }

                //Additions doesn't need to be taken into account. The next clear and write method will print all elements
                if (PET_validation.shouldPrintToExcel(gmsiparameter)) {
                    // The parameter's range is cleared and the whole parameter is written again.
                    // Additions therefore appear without separate handling, and both counts are
                    // reported.
                    int nRemoveValues = clearPARAMETERFromExcel(gmsiparameter, sExcelFile, PET_validation.shouldUpdateHeaders(gmsiparameter),
                            PET_validation.shouldUpdateElements(gmsiparameter), PET_validation.shouldUpdateValues(gmsiparameter));

                    DeepEdit.printlnToMessageTab("Parameter '" + gmsiparameter.getSolverName() + " values cleared from Excel: " + nRemoveValues);

                    int nWriteValues = writeParameterToExcel(gmsiparameter, sExcelFile, PET_validation.shouldUpdateHeaders(parameter),
                            PET_validation.shouldUpdateElements(gmsiparameter), PET_validation.shouldUpdateValues(gmsiparameter));

                    DeepEdit.printlnToMessageTab("Parameter '" + gmsiparameter.getSolverName() + " values writen to Excel: " + nWriteValues);

                }

            }

        }

        //Save Excel data to disk
        if (!ExcelUtil.saveExcelWorkbook(eWorkbook, sExcelFile)) {
            // Unlike newPETCase and saveAsPETCase, a failed save stops the command here, before
            // the schematic is saved.
            throw new DE_ValidationException("Error saving Excel file '" + sExcelFile
                    + "' to disk. Check for file write permissions");
        }

        DeepEdit.printlnToMessageTab("Excel datasource file " + sExcelFile + " has been updated from schematic");

        //Saving to file new schematic
        Schematic actSch = DeepEdit.getActiveSchematic();
        // The schematic goes into the same Excel file, after the workbook data has been written.
        DeepEdit.saveSchematicToFile(actSch, sExcelFile);

        DeepEdit.printlnToMessageTab("Schematic has been saved to Excel file " + sExcelFile);

    }

    /**
     * Saves the case under a new file chosen by the user; cancelling returns without changes. The
     * target starts as a copy of the template. simsourcefile is pointed at it, the schematic is
     * saved into it, a fresh workbook is opened, and every printable set and parameter is written
     * before the save.
     */
    public static void saveAsPETCase() throws IOException, DE_ValidationException, FileNotFoundException, InvalidFormatException {

        action = PET_enums.Actions.saveAsPETCase;

        if (petCase == null) {
            throw new DE_ValidationException("There is no active PET-Simulation. First load from PET manager before storing case");
        }

        String sExcelFile = DeepEdit.showOpenFileChooser();

        if (sExcelFile == null) {
            return; //No file selected
        }

        if (!ExcelUtil.isExcel2007FileType(sExcelFile)) {
            throw new IOException("Selected file type " + sExcelFile + " is not currently supported by PET-DE manager. Only Excel 2007 or newer");
        }

        // The target path receives the template before anything else is written, so whatever the
        // save writes sits on the template's layout.
        moveDefaultExcelFile(sExcelFile);

        petCase.setParameterValue(sExcelFile, DE_ClassEnums.Simulation.simsourcefile.name());

        //Saving schematic to the new file
        Schematic actSch = DeepEdit.getActiveSchematic();
        DeepEdit.saveSchematicToFile(actSch, sExcelFile);

        DeepEdit.printlnToMessageTab("Finished initializing PET Excel file");

        //Initialize Excel connection for further operations
        initExcelConnection(sExcelFile);

        // The same write sequence as newPETCase, but using the lists already in memory; setEnv is
        // not called again.
        for (DE_Set set : lCase_SETs) {

            if (PET_validation.shouldPrintToExcel(set)) {
                int nRecords = writeSetToExcel(set, sExcelFile, PET_validation.shouldUpdateHeaders(set), true);
                DeepEdit.printlnToMessageTab("SET '" + set.getSolverName() + " values writen to Excel: " + nRecords);
            }

        }

        for (DE_Parameter parameter : lCase_PARAMETERs) {

            if (PET_validation.shouldPrintToExcel(parameter)) {
                int nRecords = writeParameterToExcel(parameter, sExcelFile, PET_validation.shouldUpdateHeaders(parameter),
                        PET_validation.shouldUpdateElements(parameter), PET_validation.shouldUpdateValues(parameter));

                DeepEdit.printlnToMessageTab("Parameter '" + parameter.getSolverName() + " values writen to Excel: " + nRecords);
            }

        }

        // As in newPETCase, a failed save is not reported.
        if (ExcelUtil.saveExcelWorkbook(eWorkbook, sExcelFile)) {
            DeepEdit.printlnToMessageTab("Finish storing PET Excel case. File " + sExcelFile);
        }
    }

    /**
     * Pushes Excel parameter values into the schematic. A fresh workbook is opened, all parameters
     * are read from Excel, and then the values of each accepted parameter are copied onto their
     * owner components or onto the schematic's system parameters. nUpdates counts only the
     * assignments that succeeded.
     */
    public static void syncSchematicFromExcel() throws IOException, InvalidFormatException, DE_ValidationException {

        if (petCase == null) {
            return; //If we are not in PET domain we do nothing
        }

        action = PET_enums.Actions.updateSchematicFromExcel;

        String sExcelFile = petCase.getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name());

        // The workbook is reopened so the read reflects the file on disk, not cells edited earlier
        // in memory.
        initExcelConnection(sExcelFile);

        updatePARAMETERsFromExcel(lCase_PARAMETERs);

        for (DE_Parameter parameter : lCase_PARAMETERs) {

            if (PET_validation.shouldUpdateFromExcel(parameter)) {
                int nUpdates = 0;
                GMSi_Parameter gmsi_parameter = (GMSi_Parameter) parameter;

                // Component parameters carry one ParameterData entry per owner. An entry with an
                // owner component is applied when that component supports the name and accepts the
                // value. An entry without an owner component is applied only when its owner name
                // is System, which sets a schematic system parameter.
                if (gmsi_parameter.isComponentParameter()) {
                    for (ParameterData pdata : gmsi_parameter.getParameterList()) {
                        if (pdata.getoOwnerComponent() != null) {
                            comp c = pdata.getoOwnerComponent();
                            if (c.isSupportedParameter(pdata.Name) && c.setParameterValue(pdata.Name, pdata.getValue())) {
                                nUpdates++;
                            }
                        } else {
                            if ("System".equalsIgnoreCase(pdata.getStrOwnerName())) {
                                DeepEdit.getActiveSchematic().setSystemParameter(pdata.Name, pdata.getValue());
                                nUpdates++;
                            }
                        }
                    }
                }

                if ("Generator_PET".equalsIgnoreCase(gmsi_parameter.getName())
                        || "Line_PET".equalsIgnoreCase(gmsi_parameter.getName())
                        || "agreement_PET".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPExcG".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPConjG".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPPrecG".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPExcT".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPPrecT".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPConjT".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPCamET".equalsIgnoreCase(gmsi_parameter.getName())
                        || "PET_MPCamNT".equalsIgnoreCase(gmsi_parameter.getName())) {

                }

                if (nUpdates > 0) {
                    DeepEdit.printlnToMessageTab("Parameter '" + parameter.getSolverName() + " has been updated from Excel: " + nUpdates);
                }
            }

        }

    }

    /**
     * Prepares and writes the solver input. When no case is open, the active simulation is
     * adopted, the lists are reset and the environment is built. Validation can stop the run. Sets
     * and parameters are refreshed from the schematic and then from a freshly opened workbook, and
     * the case file and both configuration files are written.
     */
    public static void executePETCase() throws IOException, InvalidFormatException, DE_ValidationException {

        action = PET_enums.Actions.executePETCase;

        if (petCase == null) {
            // If getActiveSimulation also returns null, setEnv does nothing, and the later Excel
            // reads dereference petCase.
            petCase = DeepEdit.getActiveSimulation();
            reset();
            setEnv();
        }

        if (!PET_validation.shouldContinueToExecute()) {
            return;
        }

        //Update SETs and PARAMETERS from Schematic
        updateSETsFromSchematic(lCase_SETs);
        updatePARAMETERsFromSchematic(lCase_PARAMETERs);

        // The Excel read must see the file on disk, so the cached workbook is dropped. The Excel
        // step runs after the schematic step, so for entries accepted by shouldUpdateFromExcel the
        // Excel contents are applied on top of the schematic values.
        eWorkbook = null; //Clean excel connection

        //Update SETs and PARAMETERS from Excel
        updateSETsFromExcel(lCase_SETs);
        updatePARAMETERsFromExcel(lCase_PARAMETERs);

        // If the user cancels the file choice, a PET_validationException is thrown and both
        // configuration files are skipped.
        writeCaseToOutputFile(); //Create default PET-GMS file

        writeGAMSConfigFile(); //Create PETgamsConfig file using info from DeepEdit options
        writeREPORTConfigFile(); //Create Report.txt file

    }

    /**
     * Forgets the case: petCase and the action become null, reset empties both lists and drops the
     * workbook, and the data tab is removed. Nothing is saved.
     */
    public static void closePETCase() {
        petCase = null;
        reset();
        action = null;
        DeepEditFrame.removeDataTabPane();
    }

    /*
     * Methods for data synchronization from/to model/schematic/excel
     *
     */
    public static void updateSETsFromModel(List<DE_Set> lSets) throws IOException, DE_ValidationException {

        // Reads every set from the model file into a temporary list and adds to lSets only those
        // not already present. A set with a DeepEdit name in the mapping file is renamed to it,
        // keeps its model name as solver name, takes the description and data source from the
        // mapping, and has its mapped values renamed. Sets without a mapping are added unchanged.
        GMSi_solver gmss = new GMSi_solver();

        DeepEdit.printlnToMessageTab("Reading SETs from model file...");

        String gmsModelFile = getPETModelFile();
        String gmsMapFile = getDefaultPETMappingFile();

        File f_gmsModelFile = new File(gmsModelFile);
        File f_gmsMapFile = new File(gmsMapFile);

        List<DE_Set> lmodelSets = new LinkedList<DE_Set>();
        gmss.readSetFromModel(f_gmsModelFile, lmodelSets);

        for (DE_Set set : lmodelSets) {

            // Existing entries, found by the model name with findSetNameInList, are kept as they
            // are, so repeated calls neither duplicate nor reset sets.
            if (DE_Set.findSetNameInList(set.getName(), lSets, false) != null) {
                continue; //Already exists
            }

            String solverSETName = set.getName();
            String DeepEditSETName = GMSi_solver.getDeepEditSETName(solverSETName, f_gmsMapFile);

            String dataSource = GMSi_solver.getDE_GAMSMappingValue(solverSETName, true, DE_solverMappingInfo.DATASOURCE, f_gmsMapFile);
            String type = GMSi_solver.getDE_GAMSMappingValue(solverSETName, true, DE_solverMappingInfo.TYPE, f_gmsMapFile);
            String description = GMSi_solver.getDE_GAMSMappingValue(solverSETName, true, DE_solverMappingInfo.DESCRIPTION, f_gmsMapFile);

            // Only mapped sets get a DeepEdit name, description and data source. An unmapped set
            // keeps its model name as getName().
            if (DeepEditSETName != null) {
                //Only take into account SET
                if (!assertionsOff) {
                    if (!type.equalsIgnoreCase(PET_enums.RecordType.SET.name())) {
                        throw new AssertionError("Why we are reading SETs and this is " + type);
                    }
                }

                set.setName(DeepEditSETName);
                set.setSolverName(solverSETName);
                set.setDescription(description);
                set.setDataSource(dataSource);

                if (!set.isEmpty()) {
                    for (Object o : set.values()) {
                        String sSetValue = GMSi_solver.getDeepEditSETName(o.toString(), f_gmsMapFile);
                        GMSi_solver.getDE_GAMSMappingValue(o.toString(), true, DE_solverMappingInfo.DISPLAY_NAME, f_gmsMapFile);

                        if (sSetValue != null) {
                            // A value whose text has a DeepEdit name in the mapping is replaced by
                            // that name, and a label is stored under the old text. For example, a
                            // mapped value x becomes y, and label x holds [y].
                            set.replaceValue(o, sSetValue);
                            ((GMSi_Set) set).setLabel(o.toString(), new Object[]{sSetValue});
                        }

                    }
                }

            }

            // The set is added whether or not a mapping was found.
            lSets.add(set);
        }

    }

    /**
     * Reads every parameter from the model, passing lSETs so the solver reader can resolve index
     * sets, and adds those not already in lPARAMETERs. Each keeps its model name as solver name
     * and is renamed when the mapping gives a DeepEdit name. The sets named by
     * getSetsFromParameterName are attached when they exist in lSETs; unknown names are skipped
     * without error.
     */
    public static void updatePARAMETERsFromModel(List<DE_Set> lSETs, List<DE_Parameter> lPARAMETERs) throws IOException {

        GMSi_solver gmss = new GMSi_solver();

        DeepEdit.printlnToMessageTab("Reading PARAMETERs from model file...");

        String gmsModelFile = getPETModelFile();
        String gmsMapFile = getDefaultPETMappingFile();

        File f_gmsModelFile = new File(gmsModelFile);
        File f_gmsMapFile = new File(gmsMapFile);

        List<DE_Parameter> lmodelParameters = new LinkedList<DE_Parameter>();
        gmss.readParameterFromModel(f_gmsModelFile, lSETs, lmodelParameters);

        for (DE_Parameter parameter : lmodelParameters) {

            if (DE_Parameter.findPARAMETERNameInList(parameter.getName(), lPARAMETERs, false) != null) {
                continue; //Already exists
            }

            String solverPARAMETERName = parameter.getName();
            String DeepEditPARAMETERName = GMSi_solver.getDeepEditSETName(solverPARAMETERName, f_gmsMapFile);

            // The solver name is stored before any renaming. getName() therefore equals
            // getSolverName() exactly when no mapping was found, and updatePARAMETERsFromSchematic
            // relies on that to skip parameters.
            parameter.setSolverName(solverPARAMETERName);   //Save GMS name on solverName field

            if (DeepEditPARAMETERName != null) {
                parameter.setName(DeepEditPARAMETERName);
            }

            // A null result means no set names were derived from the name, and no sets are
            // attached.
            String[] tempSETNames = GMSi_Parameter.getSetsFromParameterName(solverPARAMETERName);

            if (tempSETNames != null) {

                for (String setName : tempSETNames) {
                    DE_Set set = DE_Set.findSetNameInList(setName, lSETs, false);
                    if (set != null) {
                        parameter.addSet(set);
                    }
                }

            }

            lPARAMETERs.add(parameter);
        }

    }

    /**
     * Refreshes schematic-sourced sets in two passes. The first pass refills fundamental sets in
     * place by clearing them and copying the schematic values, so their object identity stays the
     * same. The second pass rebuilds multidimensional sets from the whole list, which now holds
     * fresh fundamental values, and puts the new objects into the list. The passes cannot be
     * swapped, because the multidimensional sets are built from the fundamental values.
     */
    public static void updateSETsFromSchematic(List<DE_Set> lSets) throws DE_ValidationException {

        DeepEdit.printlnToMessageTab("Updating SETs from schematic...");

        //Iterate over all SETs and check if they are DataSource = Schematic
        for (DE_Set set : lSets) {
            if (set.isSchematic()) { //Only update DataSource=Schematic entries

                String DeepEditSETName = set.getName();

                //Local temporal list
                GMSi_Set gmsiset = (GMSi_Set) set;

                //First DeepEdit fundamental sets, we need those values already set to include them in multidimensional sets
                GMSi_Set DEset = createSchFundamentalSET(DeepEditSETName);

                // When no fundamental set is built for this name, the set is left for the second
                // pass.
                if (DEset != null) {

                    if (!assertionsOff) {
                        if (DEset.getDimension() != 0) {
                            throw new AssertionError("Why set " + set.getName()
                                    + " is recognized as fundamental DeepEdit SET but dimension is not zero??");

                        }

                    }

                    //We don't replace the object, we update DeepEdit fields (Retrieve pointers from other set for consistency)
                    gmsiset.clear();
                    DEset.copyInto(gmsiset);

                }

            }

        }

        // An index loop is used because a rebuilt multidimensional set replaces the list entry at
        // the same position.
        for (int index = 0; index < lSets.size(); index++) {

            GMSi_Set gmsiset = (GMSi_Set) lSets.get(index);
            if (gmsiset.isSchematic() == true) {

                GMSi_Set DEset = createSchMultidimSET(gmsiset.getName(), lSets);

                if (DEset != null) {
                    //We replace the DE_Set object, we will use this object as template for linking setter methods to DE_Set
                    DE_Set oldSet = lSets.set(index, DEset);
                    if (!assertionsOff) {
                        if (oldSet == null) {
                            throw new AssertionError("Why this set wasn't replaced??? You always need to read from model file first!");
                        }
                    }
                }

            }

        }

    }

    /**
     * Resets every mapped parameter to the defaults that the solver helper derives from the
     * schematic.
     */
    public static void updatePARAMETERsFromSchematic(List<DE_Parameter> lParameters) throws DE_ValidationException {
        GMSi_solver gmss = new GMSi_solver();

        DeepEdit.printlnToMessageTab("Updating PARAMETERs from schematic...");

        for (DE_Parameter parameter : lParameters) {

            // Unmapped parameters, whose name still equals their solver name, keep the values they
            // already have.
            if (parameter.getName().equals(parameter.getSolverName())) {
                continue; //Already update from MODEL
            }

            gmss.defaultParameter((GMSi_Parameter) parameter);

        }

    }

    /**
     * Reads from Excel every set that validation allows and reports how the element count changed.
     * For example, 3 elements before and 5 after prints 2, and 5 before and 2 after prints -3. A
     * set without a location prints -1.
     */
    public static void updateSETsFromExcel(List<DE_Set> lSets) throws InvalidFormatException, IOException, DE_ValidationException {
        String sExcelFile = petCase.getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name());

        for (DE_Set set : lSets) {
            int nValuesAdded = set.size();

            if (PET_validation.shouldUpdateFromExcel(set)) {
                int nValuesRead = readSetFromExcel(set, sExcelFile);
                if (nValuesRead == -1) {
                    nValuesAdded = -1; //No location assigned
                } else {
                    // nValuesAdded holds the size before the read, so this is the count after the
                    // read minus the count before it.
                    nValuesAdded = nValuesRead - nValuesAdded;
                }
                DeepEdit.printlnToMessageTab("Sync SET '" + set.getSolverName() + "': Values from Excel: " + nValuesAdded);
            }
        }

    }

    /**
     * Reads from Excel every parameter that validation allows. The report shows the absolute
     * change: 5 values before and 3 stored from Excel prints 2. A missing file or location prints
     * -1.
     */
    public static void updatePARAMETERsFromExcel(List<DE_Parameter> lParameters) throws InvalidFormatException, IOException, DE_ValidationException {

        String sExcelFile = petCase.getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name());

        for (DE_Parameter parameter : lParameters) {
            int nValuesAdded = parameter.size();
            if (PET_validation.shouldUpdateFromExcel(parameter)) {
                int nValuesRead = readParameterFromExcel(parameter, sExcelFile);
                if (nValuesRead == -1) {
                    nValuesAdded = -1; //No location found!
                } else {
                    // nValuesRead counts only the non-empty, validated values stored during this
                    // read, not the final size of the parameter.
                    nValuesAdded = Math.abs(nValuesRead - nValuesAdded);
                }
                DeepEdit.printlnToMessageTab("Sync PARAMETER '" + parameter.getSolverName() + "': Values from Excel: " + nValuesAdded);
            }
        }

    }

    /*
     * Methods for excel input/output
     *
     */
    public static int readSetFromExcel(DE_Set set, String excelFile) throws InvalidFormatException, IOException, DE_ValidationException {

        // Reads a set from its Excel location. Labels are turned into elements on a clone, and the
        // clone is copied into the original only at the end, so a validation exception leaves the
        // original set unchanged. The file must exist, otherwise IOException is thrown. A missing
        // location returns -1.
        if (eWorkbook == null) {
            initExcelConnection(excelFile);
        }

        File fExcel = new File(excelFile);
        File fMap = new File(getDefaultPETMappingFile());

        if (!assertionsOff) {
            if (!fMap.exists()) {
                throw new AssertionError("Why did you stored an invalid mapping file");
            }
        }

        if (!fExcel.exists() || !fExcel.isFile()) {
            //TODO: validation error
            throw new IOException("Excel sourcefile not found. Make sure path to file is correct: '" + excelFile + "'");

        }

        //Dealing with SETs only!!
        GMSi_Set gmsi_set = (GMSi_Set) set;

        DE_LocationExcel setLoc = (DE_LocationExcel) gmsi_set.getFirstValueLocation();

        // A set without a location takes it from the mapping file, using its solver name.
        if (setLoc == null) {
            //Set location from source mapping file if it hasn't been set yet
            setSETLocation(gmsi_set, excelFile);
            setLoc = (DE_LocationExcel) gmsi_set.getFirstValueLocation();
        }

        if (setLoc == null) {
            DeepEdit.printlnToMessageTab("No valid location found in mapping file for SET " + gmsi_set.getSolverName()
                    + "' No values read from sourcefile '" + excelFile + "'");
            return -1;
        }

        // Each String[] holds one row of cell texts. In table layouts, each row is combined with
        // each header cell.
        List<String[]> lLabels = new ArrayList<String[]>();

        //Read elements from Excel file
        readElementsFromExcel(setLoc, getMaximumSETSize(gmsi_set), -1, lLabels);

        // cloneSET receives every accepted element. The original is cleared and refilled from it
        // after all rows pass.
        GMSi_Set cloneSET = gmsi_set.clone(); //We create a temporal SET to prepare all possible validation test
        //the clean copy into gmsi_set

        if (gmsi_set.getDimension() > 0) {

            List<GMSi_Set> lParents = gmsi_set.getParents();

            // Flag layout: one range per dimension plus a final true/false column, and a row
            // becomes an element only when the flag reads true, ignoring case. For example, [B1,
            // G1, TRUE] adds (B1,G1); false or a blank flag skips the row; any other text throws.
            if (setLoc.getNumRanges() == (gmsi_set.getDimension() + 1)) {

                //Set definitions are given in horizontal and vertical blocks of cells. We create the cross product for defining
                //full SET from multidimentional combinations

                int nLastElement = setLoc.getNumRanges() - 1;

                for (String[] sElementLabel : lLabels) {

                    if (!assertionsOff) {
                        if (setLoc.getNumRanges() != sElementLabel.length) {
                            throw new AssertionError("Why these are not identical???");
                        }
                    }

                    // Elements are resolved against the parent set at the same position, using
                    // trimmed text.
                    if (sElementLabel[nLastElement].equalsIgnoreCase(String.valueOf(true))) {
                        //Adding this element to subset
                        Object[] oElement = new Object[gmsi_set.getDimension()];
                        boolean addToSet = true;

                        for (int i = 0; i < gmsi_set.getDimension(); i++) {

                            // A blank label at any position ends this row without an error and
                            // without adding it. A label of only spaces counts as blank because of
                            // trim().
                            if (!sElementLabel[i].trim().isEmpty()) {

                                //Excel search is case insensitive. Real validation set name is again done in PET_Validation.isValidPETSetEntry
                                Object o = lParents.get(i).get(sElementLabel[i].trim());

                                if (o != null) {
                                    oElement[i] = o; //Add to SET

                                } else {
                                    addToSet = false; //Invalid name
                                    // An unknown label aborts the whole read, and the range of
                                    // that position is reported.
                                    throw new PET_validationException("Invalid value [" + sElementLabel[i].trim() + "] entry in Excel for SET '" + set.getSolverName() + "'",
                                            setLoc.getRange(i), setLoc.getSourcePath());
                                }

                            } else {
                                addToSet = false;
                                break; //Empty label
                            }
                        }

                        // Even a fully resolved element is added only when isValidPETSetEntry
                        // accepts it.
                        if (addToSet == true && PET_validation.isValidPETSetEntry(oElement, set, null)) {
                            cloneSET.add(oElement);
                        }

                    } else if (sElementLabel[nLastElement].equalsIgnoreCase(String.valueOf(false))
                            || sElementLabel[nLastElement].trim().equalsIgnoreCase("")) {
                        //Nothing to do
                    } else {
                        throw new PET_validationException("Invalid value [" + sElementLabel[nLastElement].trim()
                                + "] entry in Excel for SET '" + set.getSolverName() + "'. Valid entries are ONLY true/false",
                                setLoc.getRange(nLastElement), setLoc.getSourcePath());
                    }

                }

            } else if (setLoc.getNumRanges() == gmsi_set.getDimension()) {

                //Read a tabular data and create tuples for each element
                for (String[] sElementLabel : lLabels) {

                    // Tuple layout: one range per dimension and no flag column, so every row is an
                    // element. These labels are not trimmed before the parent lookup, unlike the
                    // flag layout. A range count matching neither layout adds nothing.
                    if (!assertionsOff) {
                        if (sElementLabel.length != gmsi_set.getDimension()) {
                            throw new AssertionError("Why the number of elements doesnt match the dimension of set??");
                        }
                    }

                    Object[] oElement = new Object[gmsi_set.getDimension()];

                    if (sElementLabel.length == gmsi_set.getDimension()) {

                        boolean addToSet = true;

                        for (int i = 0; i < gmsi_set.getDimension(); i++) {

                            Object o = lParents.get(i).get(sElementLabel[i]);

                            if (o != null) {
                                oElement[i] = o; //Add to SET
                            } else {
                                addToSet = false; //Invalid name
                                throw new PET_validationException("Invalid value [" + sElementLabel[i].trim()
                                        + "] entry in Excel for SET '" + set.getSolverName() + "'",
                                        setLoc.getRange(i), setLoc.getSourcePath());
                            }
                        }

                        if (addToSet == true && PET_validation.isValidPETSetEntry(oElement, set, null)) {
                            cloneSET.add(oElement);
                        }

                    }

                }

            }

        } else if (gmsi_set.getDimension() == 0) { //Fundamental SET! We just process one element per cell

            // Fundamental sets take one cell per label. For schematic sets, the text is looked up
            // in a freshly built schematic set, so the stored element is the schematic object.
            // Text not found there is stored as the raw label, if valid.
            int cont = 0;
            for (String[] sElementLabel : lLabels) {

                if (!assertionsOff) {
                    if (sElementLabel.length != 1) {
                        throw new AssertionError("Why are you reading multiple columns (cells) for a fundamental SET '" + gmsi_set.getName() + "'??"
                                + " Did you modify mapping file?");
                    }
                }

                String sLabel = GMSi_Set.createLabel((Object[]) sElementLabel);

                // createSchFundamentalSET rebuilds the schematic set for every label, which also
                // re-reads the mapping file each time.
                if (gmsi_set.isSchematic()) {
                    GMSi_Set sch_set = createSchFundamentalSET(gmsi_set.getName());
                    Object o = sch_set.get(sLabel);

                    if (o == null) {
                        if (PET_validation.isValidPETSetEntry((Object[]) sElementLabel, gmsi_set, null)) {
                            cloneSET.add((Object[]) sElementLabel);
                        }
                    } else if (PET_validation.isValidPETSetEntry(new Object[]{o}, gmsi_set, null)) {
                        cloneSET.add(o);
                    }

                } else if (PET_validation.isValidPETSetEntry((Object[]) sElementLabel, set, null)) {
                    //We copy the validated Excel labels to the DE_Set
                    cloneSET.add((Object[]) sElementLabel);
                }

                cont++;
            }

        } else { //Doesn't match definition in mapping file. What to do?
            if (!assertionsOff) {
                throw new AssertionError("How this mayor bug got here? SET dimension=" + gmsi_set.getDimension());
            }
            // A negative dimension matches no layout. With assertions off, it returns -1 and the
            // set keeps its contents.
            return -1;
        }

        //Clean SET and save results in existing object gmsi_set, this is to prevent divergence with objects in lSets (external List from PETmanager)
        gmsi_set.clear();
        // Copying into the existing object keeps the identity that lSets and the parameters hold.
        // The returned number is whatever copyInto reports.
        return cloneSET.copyInto(gmsi_set);

    }

    /**
     * Reads a parameter's values from Excel in one of three layouts: a scalar in one cell, a table
     * with vertical row sets and one horizontal column set, or a plain parameter with vertical set
     * columns and one value column. It returns the number of values stored, or -1 when the file or
     * the location is missing. Unlike readSetFromExcel, a missing file returns -1 instead of
     * throwing.
     */
    @SuppressWarnings("ConvertToBoxedValue")
    public static int readParameterFromExcel(DE_Parameter parameter, String excelFile) throws InvalidFormatException, IOException, DE_ValidationException {

        if (eWorkbook == null) {
            initExcelConnection(excelFile);
        }

        File fExcel = new File(excelFile);
        File fMap = new File(getDefaultPETMappingFile());

        if (!assertionsOff) {
            if (!fMap.exists()) {
                throw new AssertionError("Why did you stored an invalid mapping file");
            }
        }

        if (!fExcel.exists() || !fExcel.isFile()) {
            //TODO: validation error
            return -1; //No file hence no values read

        }

        //Auxiliary variables
        GMSi_Parameter gms_parameter = (GMSi_Parameter) parameter;
        int nValuesReadFromExcel = 0;

        if (gms_parameter.isScalar()) {

            DE_LocationExcel valLoc = (DE_LocationExcel) gms_parameter.getValLocation();
            DE_LocationExcel headerLoc = (DE_LocationExcel) gms_parameter.getSetLocation();

            if (!assertionsOff) {
                if (valLoc == null) {
                    throw new AssertionError("Why location wasn't defined for SCALAR '" + gms_parameter.getName() + "'???");
                }
            }

            if (valLoc == null) {
                DeepEdit.printlnToMessageTab("Warning: No valid location found for SCALAR '" + gms_parameter.getName() + "' in mapping file."
                        + " No values read from Excel '" + excelFile + "'");

                return -1; //No location no values
            }

            ExcelRangeAddress r = valLoc.getRange();
            String[][] data;
            data = ExcelUtil.readExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(),
                    r.getInitColumn(), r.getEndRow(), r.getEndColumn());

            if (data.length > 0) {
                if (data[0].length > 0) {

                    // Only the top-left cell of the value range is used. An empty range falls
                    // through and returns 0.
                    double dValue = StringUtil.safeParseDouble(data[0][0]);

                    if (gms_parameter.setValue(dValue) == true) {
                        return 1;
                    } else {
                        DeepEdit.printlnToMessageTab("Warning: Parameter " + gms_parameter.getName() + " couldn't be updated from Excel");
                        return -1;
                    }

                }
            }

        } else if (gms_parameter.isTable()) {

            DE_LocationExcel setLoc = (DE_LocationExcel) gms_parameter.getSetLocation();
            DE_LocationExcel valLoc = (DE_LocationExcel) gms_parameter.getValLocation();

            if (!assertionsOff) {
                if (valLoc != null) {
                    throw new AssertionError("Why mapping file is giving a val location if this is a table?? Did you modify it latetly?");
                }
            }

            if (setLoc == null) {
                DeepEdit.printlnToMessageTab("No valid location found for TABLE '" + gms_parameter.getName() + "' in mapping file."
                        + " No values read from Excel '" + excelFile + "'");

                return -1; //No location found
            }

            /*\table CFloadS(N,NC)	Costo de un corte de carga segment $/MWh
			technology.corte_carga		time		condition
                        barra_c		[$/MWh]				h.do
                        CD1		167				h.do
                        CD2		233				h.do */
            int indexColSet = gms_parameter.getColumnSetIndex();

            //Auxiliary variables
            List<ExcelRangeAddress> rangeV = new ArrayList<ExcelRangeAddress>();
            List<ExcelRangeAddress> rangeH = new ArrayList<ExcelRangeAddress>();

            if (!assertionsOff) {
                if (setLoc.getNumRanges() != gms_parameter.getTotalNumSet()) {
                    throw new AssertionError("Error in mapping file: There should be a location for each SET! Location blocks: "
                            + setLoc.getNumRanges() + " ;Sets: " + gms_parameter.getTotalNumSet() + "; Parameter: " + gms_parameter.getName());
                }
            }

            //Identifying location for each SET
            for (int i = 0; i < setLoc.getNumRanges(); i++) {
                // Vertical ranges carry the row sets and the horizontal range carries the column
                // set. Any other orientation is only flagged when assertions are on.
                if (setLoc.getMissingDataOrientation(i).equalsIgnoreCase(PET_enums.DataOrientation.vertical.name())) {
                    rangeV.add(setLoc.getRange(i));
                } else if (setLoc.getMissingDataOrientation(i).equalsIgnoreCase(PET_enums.DataOrientation.horizontal.name())) {
                    rangeH.add(setLoc.getRange(i));
                } else if (!assertionsOff) {
                    throw new AssertionError("Why mapping file stored an orientation different from vertical or horizontal for TABLE '"
                            + gms_parameter.getName() + "'");
                }
            }

            // Exactly one horizontal range is expected, because rangeH.get(0) alone is used below
            // as the column-set row.
            if (!assertionsOff) {
                if (rangeH.size() != 1) { //I don't know how to insert multiple SETs as columns in a GAMS Table. You cannot use comma or semicolon
                    throw new AssertionError("Error in mapping file: Current version only supports 1 horizontal SET "
                            + "but instead " + rangeH.size() + " were found for parameter " + gms_parameter.getName());
                }
            }

            List<String[]> lLabels = new ArrayList<String[]>();

            // readListFromExcel combines the ranges position by position into labels covering
            // every set. The number of labels is limited by the shortest range.
            readListFromExcel(setLoc, lLabels);

            //WARNING: I'm making the assumption that elements are identically sorted between those SETs in column or row orientation
            //and the element stored in GMSi_Parameter. Java doesn't order items but for our implementation of GMSi_Set we use the Java sorting functions
            //hence we storing SETs elements in uniquely sorted lists which enforces the assumption. NOTE that does't hold for Subset.
            for (String[] sElements : lLabels) {
                //Filtering all elements from colset. Notice we expect to find them on a horizontal SET
                Object[] sElements_sans_colSet = Utils.reminderArray(indexColSet, sElements);

                //Searching for elements row and columns in excel
                int nObjRow = findElementRowInExcel(sElements_sans_colSet, rangeV.toArray(new ExcelRangeAddress[0]), false);
                // The value sits where the row of the row-set labels meets the column of the
                // column-set label, both matched ignoring case. In the D2 layout shown in
                // writeParameterToExcel, row D1 and column demanda_nudo_g give 66.56.
                int nValCol = findElementColumnInExcel(sElements[indexColSet], rangeH.get(0), false);

                //What value are we looking for????
                if (nValCol == -1 && !assertionsOff) {
                    throw new AssertionError("Why if we just read???");
                }

                //Saving values read from Excel to parameter
                double dValue = 0;
                String[][] data;
                data = ExcelUtil.readExcel2007Data(eWorkbook, rangeH.get(0).getRangeSheet(), nObjRow, nValCol,
                        nObjRow, nValCol);
                // Empty cells are skipped and existing values are not cleared. A table read only
                // adds or overwrites the entries found in Excel.
                if (data != null) {
                    if (data[0][0] != null) {
                        if (!data[0][0].isEmpty()) {

                            Object[] oElement = gms_parameter.getElements(sElements);

                            // The value is stored only when isValidPETParameterEntry returns
                            // true.
                            if (PET_validation.isValidPETParameterEntry(oElement, data[0][0], gms_parameter,
                                    new ExcelRangeAddress(rangeH.get(0).getRangeSheet(), nObjRow, nValCol))) {
                                gms_parameter.setValue(Double.parseDouble(data[0][0]), oElement);
                                nValuesReadFromExcel++;
                            }

                        }
                    }
                }

            }

        } else {
            // Plain parameter: the set columns give the element of a row, and the value column on
            // the same row gives its value.
            DE_LocationExcel setLoc = (DE_LocationExcel) gms_parameter.getSetLocation();
            DE_LocationExcel valLoc = (DE_LocationExcel) gms_parameter.getValLocation();

            if (setLoc == null || valLoc == null) {
                DeepEdit.printlnToMessageTab("No valid location found for PARAMETER '" + gms_parameter.getName() + "' in mapping file."
                        + " No values read from Excel '" + excelFile + "'");

                return -1; //No location found
            }

            //\Parameter Pdcon(MD,ND)		Values de la demanda de contrato
            //elementSet1		elementSet2		elementSet3		value	elementSet1		elementSet2		elementSet3
            //H1	    G3	                        c       misc_1	H         G1                    c
            List<ExcelRangeAddress> rangeSet = new ArrayList<ExcelRangeAddress>(Arrays.asList(setLoc.getAllRanges()));
            LinkedList<ExcelRangeAddress> rangeVal = new LinkedList<ExcelRangeAddress>(Arrays.asList(valLoc.getAllRanges()));

            if (!assertionsOff) {
                if (setLoc.getNumRanges() != gms_parameter.getTotalNumSet()) {
                    throw new AssertionError("Error in mapping file: There should be a location for each SET! Location blocks: "
                            + setLoc.getNumRanges() + " ;Sets: " + gms_parameter.getTotalNumSet());
                }
                if (valLoc.getNumRanges() != 1) {
                    throw new AssertionError("Error in mapping file: Why there is not only 1 location but " + valLoc.getNumRanges() + "??");
                }
            }

            List<String[]> lLabels = new ArrayList<String[]>();
            readListFromExcel(setLoc, lLabels);

            List<String> lValues = new ArrayList<String>();
            ExcelRangeAddress r = rangeVal.getFirst();
            String[][] dataVal = ExcelUtil.readExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                    r.getInitRow() + lLabels.size(), r.getInitColumn());

            for (String[] dataRow : dataVal) { //This way we ensure the number of values read is always the same as labels (no empty fields)
                lValues.add(dataRow[0]);
            }

            if (!assertionsOff) {
                if (lLabels.size() == lValues.size()) {
                    throw new AssertionError("Why there are values '" + lValues.size() + "' but only '" + lLabels.size() + "' labels??");
                }
            }

            // Unlike the table branch, the parameter is emptied first, so after the read it holds
            // exactly the Excel rows that passed validation.
            gms_parameter.clear(); //We clear existing values after reading from excel
            
            // Labels and values are paired by index, so label row i must correspond to value row i
            // of the value column.
            for (int i = 0; i < lLabels.size(); i++) {

                Object[] oElement = gms_parameter.getElements(lLabels.get(i));
                String sValue = lValues.get(i);

                if (!sValue.isEmpty() && PET_validation.isValidPETParameterEntry(oElement, sValue, gms_parameter,
                        new ExcelRangeAddress(r.getRangeSheet(), r.getInitRow() + i, r.getInitColumn()))) {
                    gms_parameter.setValue(Double.parseDouble(sValue), oElement);
                    nValuesReadFromExcel++;
                }

            }

        }

        return nValuesReadFromExcel;
    }

    /*
     * Method writes the SET to Excel (fist identifying the location on Excel, otherwise does nothing).
     * and return the number of successfully writen values.
     */
    public static int writeSetToExcel(DE_Set set, String excelFile, boolean bPrintHeaders, boolean bPrintElements) throws InvalidFormatException, IOException {

        // Headers and elements are written separately: headers when a header location exists and
        // bPrintHeaders is set, elements by dimension. Dimension 1 is a subset; dimensions above 1
        // are tuples written column by column; dimension 0 is a fundamental set. When only headers
        // can be written, the method still returns -1.
        if (eWorkbook == null) {
            initExcelConnection(excelFile);
        }

        File fExcel = new File(excelFile);

        if (!fExcel.exists() || !fExcel.isFile()) {
            //TODO: validation error
            return -1;
        }

        //Dealing with SETs only!!
        GMSi_Set gms_set = (GMSi_Set) set;
        //Location must be preset. We rely on the mapping file.
        DE_LocationExcel headerLoc = (DE_LocationExcel) gms_set.getHeaderLocation();
        DE_LocationExcel setLoc = (DE_LocationExcel) gms_set.getFirstValueLocation();

        int nValuesWritenToExcel = 0;

        //If header details are requested
        if (headerLoc != null && bPrintHeaders == true) {

            //Print set name value in corresponding header location
            int index = 0;

            // Header range i receives the solver name of parent i. A fundamental set writes its
            // own solver name into every header range.
            for (ExcelRangeAddress r : headerLoc.getAllRanges()) {

                String[][] data = new String[1][1];
                if (gms_set.getDimension() == 0) {
                    data[0][0] = gms_set.getSolverName();
                } else {
                    data[0][0] = gms_set.getParents().get(index).getSolverName();
                }

                nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(), data);

                index++;
            }
        }

        //If definitions are required
        if (setLoc != null && bPrintElements == true) {

            // A one-dimensional set can be a plain list (one range) or a list of flags next to its
            // parent's column (two ranges).
            if (set.getDimension() == 1) {
                /*
                 * SUBSET PROCESSING
                 */
                if (setLoc.getNumRanges() == 1) {
                    //Printing only subset 
                    ExcelRangeAddress r = setLoc.getRange();
                    String sOrientation = setLoc.getMissingDataOrientation();
                    PET_enums.DataOrientation orientation = PET_enums.DataOrientation.vertical; //Default when no orientation is given
                    if (sOrientation != null) {
                        orientation = PET_enums.DataOrientation.valueOf(sOrientation);
                    }

                    return writeListToExcel(gms_set.values(), r, orientation);

                } else if (setLoc.getNumRanges() == 2) {
                    //Printing subset and parent in Excel (Print parent and set tagging)

                    ExcelRangeAddress rParent = setLoc.getRange(0);
                    ExcelRangeAddress rValues = setLoc.getRange(1);

                    setLoc.getMissingDataOrientation(0); //First range is parent
                    setLoc.getMissingDataOrientation(1); //Second range is subset values

                    //The logic used here is very simple.
                    //1. Clear existing values
                    int nSize = ((GMSi_Subset)set).getParent().size();
                    
                    // The flag column is cleared from its first row to that row plus the parent's
                    // size, and then true is written beside each element's parent row. For
                    // example, a parent listed from row 10 with subset {G2} found at row 11 gets
                    // true at row 11 only.
                    ExcelUtil.clearContentExcel(eWorkbook, rValues.getRangeSheet(), rValues.getInitRow(), rValues.getInitColumn(),
                            rValues.getInitRow() + nSize, rValues.getInitColumn());

                    //2. Insert value in corresponding row
                    for (Object[] o : gms_set.allValues()) {
                        //Find the corresponding row in Excel
                        int nParentRow = findElementRowInExcel(o[0], rParent, true);
                        // When the parent value is not in the parent column and assertions are
                        // off, that element is skipped and gets no flag.
                        if (nParentRow == -1) {
                            //TODO: this should be a DE_ValidationException
                            if (!assertionsOff) {
                                throw new AssertionError("Why the parent is missing???");
                            }
                            continue;
                        }

                        String[][] data = new String[1][1];
                        data[0][0] = String.valueOf(true);
                        nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, rValues.getRangeSheet(), nParentRow, rValues.getInitColumn(), data);
                    }

                    return nValuesWritenToExcel;
                } else {
                    //This is a corner case that no much proceedings can be done if happen
                    if (!assertionsOff) {
                        throw new AssertionError("This seems to be a corrupted mapping file! Invalid number of locations for subsets");
                    }
                    return -1;
                }
            } else if (set.getDimension() > 1) {
                /*
                 * NORMAL SET PROCESSING
                 */
                //Search for every column in excel information (vertical columns) and insert in corresponding location
                for (int index = 0; index < setLoc.getNumRanges(); index++) {

                    if (!assertionsOff) {
                        if (setLoc.getNumRanges() != set.getDimension()) {
                            throw new AssertionError("This is a corrupted mapping file! There should be one location per parent set. Locations="
                                    + setLoc.getNumRanges() + "; Number of parent sets=" + set.getDimension());
                        }
                    }

                    //Ignore first element
                    if (index == 0 && PET_validation.hasReferenceColumn(gms_set)) {
                        // With a reference column, range 0 already holds the reference values and
                        // is not rewritten. Each later column is placed on the row where the
                        // previous column shows the previous component. For example, element (L1,
                        // B3) writes B3 on the row whose column 0 reads L1.
                        continue;
                    }

                    if (PET_validation.hasReferenceColumn(gms_set)) {
                        //We take the value from column location of parent
                        ExcelRangeAddress r = setLoc.getRange(index);
                        // Rows are located by a case-sensitive match. A value whose row is not
                        // found is not written and is not counted.
                        ExcelRangeAddress r_1 = setLoc.getRange(index - 1); //Parent column range

                        for (Object[] oList : gms_set.allValues()) {
                            String[][] data = new String[1][1];
                            data[0][0] = oList[index].toString();

                            //Find the corresponding row in Excel
                            int nRow = findElementRowInExcel(oList[index - 1], r_1, true);
                            if (nRow != -1) {
                                //Write to excel
                                nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, r.getRangeSheet(), nRow, r.getInitColumn(), data);

                            }
                        }

                        continue; //Process next SET

                    }

                    ExcelRangeAddress r = setLoc.getRange(index);
                    String sOrientation = setLoc.getMissingDataOrientation(index);
                    PET_enums.DataOrientation orientation = PET_enums.DataOrientation.vertical; //Default when no orientation is given
                    if (sOrientation != null) {
                        orientation = PET_enums.DataOrientation.valueOf(sOrientation);
                    }

                    // Without a reference column, component index of every element is written as
                    // one contiguous list from the range start, so rows line up across columns
                    // only by iteration order.
                    List<Object> lElements = new ArrayList<Object>();
                    for (Object[] oList : gms_set.allValues()) {
                        lElements.add(oList[index]);
                    }

                    nValuesWritenToExcel += writeListToExcel(lElements, r, orientation);

                }

                return nValuesWritenToExcel;

            } else if (set.getDimension() == 0) {
                /*
                 * FUNDAMENTAL SET PROCESSING
                 */
                ExcelRangeAddress r = setLoc.getRange();
                String sOrientation = setLoc.getMissingDataOrientation();
                PET_enums.DataOrientation orientation = PET_enums.DataOrientation.vertical; //Default when no orientation is given
                if (sOrientation != null) {
                    orientation = PET_enums.DataOrientation.valueOf(sOrientation);
                }

                // Duplicates are removed by their text before writing, so each name appears once.
                List<Object> l = createUniqueNameList(gms_set.values());

                return writeListToExcel(l, r, orientation);

            }

        }

        //No Location information for elements present, we do nothing
        return -1;
    }

    /**
     * Writes a parameter in the same three layouts the reader uses, and returns the number of
     * cells written, or -1 when the file is missing. Existing rows are reused when their set cells
     * match, ignoring case. Otherwise a new row is placed at the first blank cell of the first set
     * column, and the elements are written there when bPrintElements is set.
     */
    public static int writeParameterToExcel(DE_Parameter parameter, String excelFile, boolean bPrintHeaders, boolean bPrintElements, boolean bPrintValues) throws IOException, InvalidFormatException {

        //Auxiliary variables
        int nValuesWritenToExcel = 0;

        if (eWorkbook == null) {
            initExcelConnection(excelFile);
        }

        File fExcel = new File(excelFile);

        if (!fExcel.exists() || !fExcel.isFile()) {
            //TODO: validation error
            return -1;
        }

        GMSi_Parameter gms_parameter = (GMSi_Parameter) parameter;

        if (gms_parameter.isScalar()) {

            // For a scalar, the set location serves as the header cell that receives the solver
            // name.
            String[][] data = new String[1][1];

            DE_LocationExcel valLoc = (DE_LocationExcel) gms_parameter.getValLocation();
            DE_LocationExcel headerLoc = (DE_LocationExcel) gms_parameter.getSetLocation();

            if (!assertionsOff) {
                if (valLoc == null) {
                    throw new AssertionError("Why location wasn't defined for SCALAR '" + gms_parameter.getName() + "'???");
                }
            }

            //Print headers
            if (headerLoc != null && bPrintHeaders == true) {
                ExcelRangeAddress r = headerLoc.getRange();

                data[0][0] = gms_parameter.getSolverName();
                nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(), data);

            }

            if (valLoc != null && bPrintValues == true) {
                ExcelRangeAddress r = valLoc.getRange();
                double dValue = gms_parameter.getValue();

                data[0][0] = String.valueOf(dValue);
                nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(), data);
            }

        } else if (gms_parameter.isTable()) {

            DE_LocationExcel setLoc = (DE_LocationExcel) gms_parameter.getSetLocation();
            DE_LocationExcel valLoc = (DE_LocationExcel) gms_parameter.getValLocation();

            if (!assertionsOff) {
                if (valLoc != null) {
                    throw new AssertionError("Why there is a value location in mapping file when this is a TABLE type Parameter???");
                }
            }

            //\table D2(N,BL)			demanda en cada demanda 
            //barra_c		demanda_nudo_C	demanda_nudo_g	demanda_nudo_h
            //D1		83.2		66.56		16.7888
            //D2		140		112		31
            //D3		46.8		37.44		9.1112
            int indexColSet = gms_parameter.getColumnSetIndex();

            //Auxiliary variables
            List<ExcelRangeAddress> rangeV = new ArrayList<ExcelRangeAddress>();
            List<ExcelRangeAddress> rangeH = new ArrayList<ExcelRangeAddress>();

            if (!assertionsOff) {
                if (setLoc.getNumRanges() != gms_parameter.getTotalNumSet()) {
                    throw new AssertionError("Error in mapping file: There should be a location for each SET! Location blocks: "
                            + setLoc.getNumRanges() + " ;Sets: " + gms_parameter.getTotalNumSet() + "; Parameter: " + gms_parameter.getName());
                }
            }

            //Identifying location for each SET
            for (int i = 0; i < setLoc.getNumRanges(); i++) {
                if (setLoc.getMissingDataOrientation(i).equalsIgnoreCase(PET_enums.DataOrientation.vertical.name())) {
                    rangeV.add(setLoc.getRange(i));
                } else if (setLoc.getMissingDataOrientation(i).equalsIgnoreCase(PET_enums.DataOrientation.horizontal.name())) {
                    rangeH.add(setLoc.getRange(i));
                } else if (!assertionsOff) {
                    throw new AssertionError("Why mapping file stored an orientation different from vertical or horizontal for TABLE '"
                            + gms_parameter.getName() + "'");
                }
            }

            if (!assertionsOff) {
                if (rangeH.size() != 1) { //I don't know how to insert multiple SETs as columns in a GAMS Table. You cannot use comma or semicolon
                    throw new AssertionError("Error in mapping file: Current version only supports 1 horizontal SET "
                            + "but instead " + rangeH.size() + " were found for parameter " + gms_parameter.getName());
                }
            }

            //Printing column headers
            if (bPrintHeaders == true) {

                // Display names of the column set are written left to right from the horizontal
                // range start. Lookups below then find these headers when resolving each value's
                // column.
                DE_Set colSet = gms_parameter.getColumnSet();
                String[][] data = new String[1][colSet.size()];

                for (int i = 0; i < colSet.size(); i++) {
                    data[0][i] = ((GMSi_Set) colSet).getDisplayName(i);
                }

                nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, rangeH.get(0).getRangeSheet(), rangeH.get(0).getInitRow(),
                        rangeH.get(0).getInitColumn(), data);

            }

            //Printing values
            for (Object entry : gms_parameter.entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<List<Object>, Double> mValue = (Map.Entry) entry;
                Object[] oElement = mValue.getKey().toArray();
                // Matching uses display names rather than the raw elements, both for rows and for
                // the header column.
                String[] sElement = gms_parameter.getDisplayNames(oElement);

                if (!assertionsOff) {
                    if (oElement.length <= 1) {
                        throw new AssertionError("Why table " + gms_parameter.getName() + " has only "
                                + oElement.length + " elements instead "
                                + "(at least) 2 SET elements? All GAMS TABLES should have at least "
                                + "2 SETs, one in rows and 1 in columns");
                    }
                }

                if (oElement.length <= 1) {
                    continue; //Invalid table
                }

                //Filtering all elements from colset. Notice we expect to find them on a horizontal SET
                Object[] sElement_sans_colSet = Utils.reminderArray(indexColSet, sElement);

                double dValue = mValue.getValue();

                if (!assertionsOff) {
                    if (sElement_sans_colSet == null) {
                        throw new AssertionError("Why paramter " + gms_parameter.getName() + " has null entries???");
                    }
                }

                int nObjRow = findElementRowInExcel(sElement_sans_colSet, rangeV.toArray(new ExcelRangeAddress[0]), false);

                //Extracting value column and row using current iterator index
                //This correspond to the insertion position of this value
                
                if (!assertionsOff) {
                    if (sElement[indexColSet] == null) {
                        throw new AssertionError("Why column set " + indexColSet + " entry is empty in parameter '"
                                + gms_parameter.getDisplayName() + "'?");
                    }
                }
                
                int nValCol = findElementColumnInExcel(sElement[indexColSet], rangeH.get(0), false);
                //If column not found, can easily be find doing a match between this parameter index and the column index
                if (nValCol == -1) {
                    // When the header cell is missing, the column is derived from the parameter's
                    // index of the element. For example, indexOf 2 with the header range starting
                    // at column 4 gives column 6.
                    nValCol = gms_parameter.indexOf(oElement) + rangeH.get(0).getInitColumn();
                }

                // A row not found starts at the first blank cell of the first vertical range. The
                // value is written there even when bPrintElements is false, which leaves the row
                // without labels.
                if (nObjRow == -1) {
                    nObjRow = findWhiteRowInExcel(rangeV.get(0));

                    if (!assertionsOff) {
                        if (nObjRow == -1) {
                            throw new AssertionError("is this really true? how could it NOT find just one empty cell???");
                        }
                    }

                    if (bPrintElements == true) {
                        for (int i = 0; i < sElement_sans_colSet.length; i++) {
                            if (!assertionsOff) {
                                if (sElement_sans_colSet[i] == null) {
                                    throw new AssertionError("Why parameter " + gms_parameter.getName() + " has a null entry???");
                                }
                            }

                            String[][] data = new String[1][1];
                            data[0][0] = sElement_sans_colSet[i].toString();
                            nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, rangeV.get(i).getRangeSheet(),
                                    nObjRow, rangeV.get(i).getInitColumn(), data);
                        }
                    }

                }

                if (bPrintValues == true) {
                    String[][] data = new String[1][1];
                    data[0][0] = String.valueOf(dValue);
                    nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, rangeH.get(0).getRangeSheet(),
                            nObjRow, nValCol, data);
                }

            }

        } else {

            DE_LocationExcel setLoc = (DE_LocationExcel) gms_parameter.getSetLocation();
            DE_LocationExcel valLoc = (DE_LocationExcel) gms_parameter.getValLocation();

            if (!assertionsOff) {
                if (setLoc == null || valLoc == null) {
                    throw new AssertionError("Why aren't both set and value location defined in mapping file when this is a "
                            + "PARAMETER type Parameter???");
                }
            }

            //\Parameter Pdcon(MD,ND)		Values de la demanda de contrato
            //elementSet1		elementSet2		elementSet3		value		elementSet1		elementSet2		elementSet3
            //H1	    G3	                        c       misc_1		H         G1                    c
            List<ExcelRangeAddress> rangeSet = new ArrayList<ExcelRangeAddress>(Arrays.asList(setLoc.getAllRanges()));
            List<ExcelRangeAddress> rangeVal = new ArrayList<ExcelRangeAddress>(Arrays.asList(valLoc.getAllRanges()));

            if (!assertionsOff) {
                if (setLoc.getNumRanges() != gms_parameter.getTotalNumSet()) {
                    throw new AssertionError("Error in mapping file: There should be a location for each SET! Location blocks: "
                            + setLoc.getNumRanges() + " ;Sets: " + gms_parameter.getTotalNumSet());
                }
                if (valLoc.getNumRanges() != 1) {
                    throw new AssertionError("Error in mapping file: Why there is not only 1 location but " + valLoc.getNumRanges() + "??");
                }
            }

            //Printing Elements and values 
            for (Object entry : gms_parameter.entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<List<Object>, Double> mValue = (Map.Entry) entry;
                // Unlike the table branch, elements are matched and written using toString of the
                // raw element objects, not display names.
                Object[] oElement = mValue.getKey().toArray();
                double dValue = mValue.getValue();

                //Looking for existing row in excel (if exists, just print Value)
                int nObjRow = findElementRowInExcel(oElement, rangeSet.toArray(new ExcelRangeAddress[0]), false);

                //If row wasn't found we search for a free space in import column
                if (nObjRow == -1) {
                    //Find free row in excel
                    nObjRow = findWhiteRowInExcel(rangeSet.get(0));
                    if (!assertionsOff) {
                        if (nObjRow == -1) {
                            throw new AssertionError("is this really true? how could it NOT find just one empty cell???");
                        }
                    }

                    if (bPrintElements == true) {
                        for (int i = 0; i < oElement.length; i++) {
                            String[][] data = new String[1][1];
                            data[0][0] = oElement[i].toString();
                            nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, rangeSet.get(i).getRangeSheet(),
                                    nObjRow, rangeSet.get(i).getInitColumn(), data);
                        }
                    }

                }

                //Print values
                if (bPrintValues == true) {
                    String[][] data = new String[1][1];
                    data[0][0] = String.valueOf(dValue);
                    nValuesWritenToExcel += ExcelUtil.writeExcel2007Data(eWorkbook, rangeVal.get(0).getRangeSheet(),
                            nObjRow, rangeVal.get(0).getInitColumn(), data);
                }

            }

        }

        return nValuesWritenToExcel;
    }

    /**
     * Clears a set's element ranges before it is rewritten. Each range is cleared up to the first
     * blank cell or the maximum size, whichever is larger. With a reference column, range 0 is not
     * cleared but can only increase that limit. Header locations are left alone. A missing file
     * returns 0.
     */
    public static int clearSETFromExcel(DE_Set set, String excelFile) throws DE_ValidationException, IOException, InvalidFormatException {

        if (eWorkbook == null) {
            initExcelConnection(excelFile);
        }

        File fExcel = new File(excelFile);
        int clearValues = 0;

        if (!fExcel.exists() || !fExcel.isFile()) {
            //TODO: throw an exception
            return clearValues;
        }

        //Dealing with SETs only!!
        GMSi_Set gms_set = (GMSi_Set) set;

        //Location must be preset. We rely on the mapping file.
        //Header locations are always stable and doesn't need to be clean. If necessary headers can be
        //reused for other purposes.
        DE_LocationExcel setLoc = (DE_LocationExcel) gms_set.getFirstValueLocation();

        // The set's maximum size is the lower bound for the end index used by every clear below.
        int nMaxSize = gms_set.getMaximumSize();

        if (setLoc != null) {
            for (int i = 0; i < setLoc.getNumRanges(); i++) {
                ExcelRangeAddress r = setLoc.getRange(i);
                String sOrientation = setLoc.getMissingDataOrientation(i);
                PET_enums.DataOrientation orientation = PET_enums.DataOrientation.none;
                if (sOrientation != null) {
                    orientation = PET_enums.DataOrientation.valueOf(sOrientation);
                }

                // Range 0 is visited first, so when it is the reference column, its first blank
                // row or column raises the end for all later ranges. For example, if the reference
                // column is blank from row 40 and the maximum size is 25, later columns are
                // cleared to row 40.
                if (PET_validation.hasReferenceColumn(gms_set) && i == 0) {
                    switch (orientation) {
                        case horizontal:
                            nMaxSize = Math.max(nMaxSize, findWhiteColInExcel(r));
                            break;
                        case vertical:
                            nMaxSize = Math.max(nMaxSize, findWhiteRowInExcel(r));
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (orientation) {
                        case horizontal:
                            int nLastCol = findWhiteColInExcel(r);
                            nLastCol = Math.max(nLastCol, nMaxSize);
                            clearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                                    r.getInitRow(), nLastCol);
                            break;
                        case vertical:
                            int nLastRow = findWhiteRowInExcel(r);
                            nLastRow = Math.max(nLastRow, nMaxSize);
                            clearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                                    nLastRow, r.getInitColumn());
                            break;
                        case none:
                            clearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                                    r.getInitRow(), r.getInitColumn());
                            break;
                        default:
                            if (!assertionsOff) {
                                throw new AssertionError("Did you modify the orientation constants???");
                            }

                    }
                }

            }

        }

        return clearValues;
    }

    /**
     * Clears a parameter's cells before a rewrite. A scalar always loses its value cell, whatever
     * the flags. A table clears its header row, its row-set columns and its value block up to the
     * last used row and column. A plain parameter clears its set columns and value column down to
     * the last used row.
     */
    public static int clearPARAMETERFromExcel(DE_Parameter parameter, String excelFile, boolean clearHeaders,
            boolean clearElements, boolean clearValues) throws IOException, InvalidFormatException {

        if (eWorkbook == null) {
            initExcelConnection(excelFile);
        }

        File fExcel = new File(excelFile);
        int nClearValues = 0;
        // The current number of values is a lower bound for the last row to clear, so rows still
        // counted in memory are covered even when a blank cell ends the scan early.
        int nSize = parameter.size(); //Position where to apply lingering SETs

        if (!fExcel.exists() || !fExcel.isFile()) {
            //TODO: throw an exception
            return nClearValues;
        }

        //Dealing with PARAMETERs only!!
        GMSi_Parameter gms_parameter = (GMSi_Parameter) parameter;
        DE_LocationExcel setLoc = (DE_LocationExcel) gms_parameter.getSetLocation();
        DE_LocationExcel valLoc = (DE_LocationExcel) gms_parameter.getValLocation();

        // The scalar branch reads valLoc without a null check.
        if (gms_parameter.isScalar()) {

            //Clearing values
            ExcelRangeAddress r = valLoc.getRange();
            nClearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                    r.getInitRow(), r.getInitColumn());

        } else if (gms_parameter.isTable()) {

            //Location must be preset. We rely on the mapping file.
            //Header locations are always stable and doesn't need to be clean. If necessary headers can be
            //reused for other purposes.
            int indexColSet = gms_parameter.getColumnSetIndex();

            //Finding maximum row and maximum column
            int nLastRow = 0;
            int nLastCol = 0;
            for (int i = 0; i < setLoc.getNumRanges(); i++) {

                ExcelRangeAddress r = setLoc.getRange(i);
                String sOrientation = setLoc.getMissingDataOrientation(i);

                // The last row comes from the vertical ranges and the last column from the
                // horizontal range. The last column is also raised to at least the column set's
                // size.
                if (PET_enums.DataOrientation.vertical.name().equalsIgnoreCase(sOrientation)) {
                    nLastRow = Math.max(nLastRow, findWhiteRowInExcel(r));
                } else if (PET_enums.DataOrientation.horizontal.name().equalsIgnoreCase(sOrientation)) {

                    nLastCol = Math.max(nLastCol, findWhiteColInExcel(r));
                    nLastCol = Math.max(nLastCol, gms_parameter.getColumnSet().size());

                } else if (!assertionsOff) {
                    throw new AssertionError("Error in mapping file. Tables should always define orientation!");
                }
            }

            nLastRow = Math.max(nLastRow, nSize);

            //Clearing first row (containing column set elements)
            for (int i = 0; i < setLoc.getNumRanges(); i++) {
                ExcelRangeAddress r = setLoc.getRange(i);

                if (clearHeaders == true && i == indexColSet) {
                    nClearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                            r.getInitRow(), nLastCol);
                }

                if (clearElements == true && i != indexColSet) {

                    if (!assertionsOff && !setLoc.getMissingDataOrientation(i).equalsIgnoreCase("vertical")) {
                        throw new AssertionError("Error in mapping file. Only column set can have an orientation different than vertical!");
                    }

                    nClearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                            nLastRow, r.getInitColumn());
                }

                //Clearing parameter values from Excel
                if (clearValues == true && i == indexColSet) {

                    if (!assertionsOff && !setLoc.getMissingDataOrientation(i).equalsIgnoreCase("horizontal")) {
                        throw new AssertionError("Error in mapping file. Column set must have an horizontal orientation!");
                    }

                    // The value rectangle starts at the column-set range's own first row, so
                    // clearing values also clears the header row, even when clearHeaders is false.
                    nClearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                            nLastRow, nLastCol);
                }
            }

        } else {

            //Location must be preset. We rely on the mapping file.
            //Getting maximum row that needs to be clean
            int nLastRow = 0;
            for (int i = 0; i < setLoc.getNumRanges(); i++) {

                ExcelRangeAddress r = setLoc.getRange(i);
                String sOrientation = setLoc.getMissingDataOrientation(i);

                if (PET_enums.DataOrientation.vertical.name().equalsIgnoreCase(sOrientation)) {
                    nLastRow = Math.max(nLastRow, findWhiteRowInExcel(r));
                } else if (!assertionsOff) {
                    if (PET_enums.DataOrientation.horizontal.name().equalsIgnoreCase(sOrientation)) {
                        throw new AssertionError("Error in mapping file right?");
                    }
                }
            }

            // The value column can extend past the set columns, and its first blank row also
            // raises the clearing end.
            nLastRow = Math.max(nLastRow, findWhiteRowInExcel(valLoc.getRange()));

            //Fixing the number of rows and cleaning set values
            if (clearElements) {
                for (ExcelRangeAddress r : setLoc.getAllRanges()) {
                    nClearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                            nLastRow, r.getInitColumn());
                }
            }

            if (clearValues) {
                //Clearing parameter values from Excel
                ExcelRangeAddress r = valLoc.getRange();
                nClearValues += ExcelUtil.clearContentExcel(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                        nLastRow, r.getInitColumn());
            }

        }

        return nClearValues;
    }

    /*
     * Internal Auxiliary methods
     * 
     */
    private static int findElementRowInExcel(Object oElement, ExcelRangeAddress inRange, boolean matchCase) {
        // Single-element form: one value searched in one range.
        return findElementRowInExcel(new Object[]{oElement}, new ExcelRangeAddress[]{inRange}, matchCase);
    }

    /**
     * Finds the row where every element matches its own range's column. ExcelUtil.findRowInExcel
     * locates the next row holding element 0; the other columns of that row are then compared, and
     * on a mismatch the search resumes one row lower. For example, searching (D1,t2) with rows 5
     * (D1,t1) and 6 (D1,t2) rejects 5 and returns 6. The result is an absolute row, or -1.
     */
    private static int findElementRowInExcel(Object[] oElement, ExcelRangeAddress[] inRange, boolean matchCase) {

        if (!assertionsOff) {
            if (oElement.length <= 0) {
                throw new AssertionError("Never use zero lenght arrays. Always search for something!");
            }

            if (oElement.length > inRange.length) {
                throw new AssertionError("Malformed array range. This will create an indexoutofbounds exception");
            }
        }

        // With assertions off, an empty search returns -1 instead of reading element 0.
        if (oElement.length == 0) {
            return -1;
        }
        int matchRow = -1;

        //Scanning through Excel rows
        for (matchRow = inRange[0].getInitRow();
                (matchRow = ExcelUtil.findRowInExcel(oElement[0], eWorkbook, inRange[0].getRangeSheet(),
                        matchRow, inRange[0].getInitColumn(), matchCase)) != -1; matchRow++) {
            boolean isMatch = true;

            //This could be done with a recursive method but its more efficient using iterative loops
            for (int i = 0; i < oElement.length; i++) {
                String[][] data = ExcelUtil.readExcel2007Data(eWorkbook, inRange[i].getRangeSheet(),
                        matchRow, inRange[i].getInitColumn(), matchRow, inRange[i].getInitColumn());

                if (matchCase) {
                    //It is ordering dependent ALWAYS insert in right order!!!
                    isMatch &= oElement[i].toString().equals(data[0][0]);
                } else {
                    isMatch &= oElement[i].toString().equalsIgnoreCase(data[0][0]);
                }

            }

            if (isMatch == true) {
                return matchRow;
            }
        }

        return -1;

    }

    /**
     * Single-element form: one value searched along the first row of the range.
     */
    private static int findElementColumnInExcel(Object oElement, ExcelRangeAddress fromRange, boolean matchCase) {
        return findElementColumnInExcel(new Object[]{oElement}, new String[]{fromRange.getRangeSheet()},
                new int[]{fromRange.getInitRow()}, new int[]{fromRange.getInitColumn()}, matchCase);
    }

    /**
     * The column counterpart of the row search. Candidate columns holding element 0 are found on
     * initRow[0], and every element is then checked on its own sheet and row at that column. The
     * result is an absolute column, or -1.
     */
    private static int findElementColumnInExcel(Object[] oElement, String[] sheet, int[] initRow, int[] initCol, boolean matchCase) {

        if (!assertionsOff) {
            if (oElement.length <= 0) {
                throw new AssertionError("Never use zero lenght arrays. Always search for something!");
            }

            if (oElement.length > sheet.length) {
                throw new AssertionError("Malformed array sheet. This will create an indexoutofbounds exception");
            }
            if (oElement.length > initRow.length) {
                throw new AssertionError("Malformed array initRow. This will create an indexoutofbounds exception");
            }
            if (oElement.length > initCol.length) {
                throw new AssertionError("Malformed array initCol. This will create an indexoutofbounds exception");
            }
        }

        if (oElement.length == 0) {
            return -1;
        }

        int matchCol = -1;

        //Scanning through Excel columns
        for (matchCol = initCol[0];
                (matchCol = ExcelUtil.findColumnInExcel(oElement[0], eWorkbook, sheet[0], initRow[0], matchCol, matchCase)) != -1; matchCol++) {
            boolean isMatch = true;

            //This could be done with a recursive method but its more efficient using iterative loops
            for (int i = 0; i < oElement.length; i++) {

                String[][] data = ExcelUtil.readExcel2007Data(eWorkbook, sheet[i],
                        initRow[i], matchCol, initRow[i], matchCol);

                if (matchCase) {
                    //It is ordering dependent ALWAYS insert in right order!!!
                    isMatch &= oElement[i].toString().equals(data[0][0]);
                } else {
                    isMatch &= oElement[i].toString().equalsIgnoreCase(data[0][0]);
                }

            }

            if (isMatch == true) {
                return matchCol;
            }
        }

        return -1;

    }

    /**
     * Returns the absolute row of the first null or empty cell in the range's first column,
     * reading down from its first row with end row -1. For example, with the first row at 3, rows
     * 3 and 4 filled and row 5 empty, it returns 5. With no blank cell among the rows returned, it
     * returns the row after the last one; with no data, it returns the first row.
     */
    private static int findWhiteRowInExcel(ExcelRangeAddress fromRange) {
        int initRow = fromRange.getInitRow();
        int initCol = fromRange.getInitColumn();

        String[][] data = ExcelUtil.readExcel2007Data(eWorkbook, fromRange.getRangeSheet(), initRow, initCol, -1, initCol);

        int cont = initRow;
        if (data == null) {
            return cont;
        }

        if (data.length == 0) {
            return cont;
        }

        for (String[] dataRow : data) {
            if (dataRow == null) {
                return cont;
            }

            if (dataRow.length == 0) {
                return cont;
            }

            if (dataRow[0] == null) {
                return cont;
            }
            if (dataRow[0].isEmpty()) {
                return cont;
            }

            cont++;
        }

        return cont;
    }

    /**
     * Same as the row search but along the first row of the range, returning the absolute column
     * of the first null or empty cell.
     */
    private static int findWhiteColInExcel(ExcelRangeAddress fromRange) {
        int initRow = fromRange.getInitRow();
        int initCol = fromRange.getInitColumn();

        String[][] data = ExcelUtil.readExcel2007Data(eWorkbook, fromRange.getRangeSheet(), initRow, initCol, initRow, -1);

        int cont = initCol;
        if (data == null) {
            return cont;
        }

        if (data.length == 0) {
            return cont;
        }

        //Only the first row is scanned
        String[] row = data[0];
        if (row == null) {
            return cont;
        }

        for (String col : row) {
            if (col == null) {
                return cont;
            }

            if (col.isEmpty()) {
                return cont;
            }

            cont++;
        }

        return cont;
    }

    /**
     * Turns a set location into label rows. A range with orientation none yields only its first
     * cell and ends the method. Horizontal-only locations give one label per non-empty header
     * cell. Vertical columns give one label per row with no blank cell, and when a horizontal
     * range is also present, each row is paired with every non-empty header cell. nMaxRows limits
     * the vertical read, and -1 reads to the first blank row.
     */
    private static void readElementsFromExcel(DE_LocationExcel setLoc, int nMaxRows, int nMaxCols, List<String[]> lLabels) {

        if (!assertionsOff) {
            if (eWorkbook == null) {
                throw new AssertionError("Why are you calling this function without initializing excel connection. Always call initExcelConnection before this method");
            }
        }

        //Finding vertical and horizontal locations
        ExcelRangeAddress[] rangeV = setLoc.getVerticalRanges();
        ExcelRangeAddress[] rangeH = setLoc.getHorizontalRanges();
        ExcelRangeAddress[] rangeN = setLoc.getAllRanges("none");

        int nRangeV = 1;

        if (rangeV != null) {
            nRangeV = rangeV.length;
        }

        // The layout is inferred from which orientations are present: both means a table, vertical
        // alone means a list of rows, horizontal alone means a header list.
        boolean isTable = (rangeV != null && rangeH != null);
        boolean isVertical = (rangeV != null && rangeH == null);
        boolean isHorizontal = (rangeV == null && rangeH != null);

        //Initializing data variable    
        String[][] dataN = null;
        if (rangeN != null) {
            dataN = ExcelUtil.readExcel2007Data(eWorkbook, rangeN[0].getRangeSheet(), rangeN[0].getInitRow(),
                    rangeN[0].getInitColumn(), rangeN[0].getEndRow(), rangeN[0].getEndColumn());

            // Only the top-left cell of the first none range is read, and a blank cell adds no
            // label.
            if (!dataN[0][0].isEmpty()) {
                //Create new label for this element
                String[] sLabel = new String[1];

                sLabel[0] = dataN[0][0];

                lLabels.add(sLabel);
            }
            return;
        }

        String[][] dataH = null;
        if (rangeH != null) {
            if (!assertionsOff) {
                if (rangeH.length != 1) {
                    throw new AssertionError("GAMS Tables support only one horizontal set! Why there are '" + rangeH.length
                            + "' ranges??");
                }
            }
            dataH = ExcelUtil.readExcel2007Data(eWorkbook, rangeH[0].getRangeSheet(), rangeH[0].getInitRow(),
                    rangeH[0].getInitColumn(), rangeH[0].getEndRow(), -1);
        }

        String[][] dataV = null;
        int nLastRow = nMaxRows;
        if (rangeV != null) {

            //Read first column and get maximum row to identify SET values
            nLastRow = nMaxRows + rangeV[0].getInitRow(); //nMaxRows is added, never will be higher than number of values in Excel

            // With a limit, the read ends at the first row plus nMaxRows; for example, first row 4
            // with limit 20 reads to row 24. With -1, the end is widened to the largest
            // first-blank row among the vertical ranges.
            if (nMaxRows == -1) {
                for (ExcelRangeAddress r : rangeV) {
                    nLastRow = Math.max(nLastRow, findWhiteRowInExcel(r));

                }
            }

            // dataV[i] holds the cells of vertical column i, so index k is the same sheet row in
            // every column.
            dataV = new String[nRangeV][];
            for (int i = 0; i < nRangeV; i++) {

                String[][] dataCol = ExcelUtil.readExcel2007Data(eWorkbook, rangeV[i].getRangeSheet(), rangeV[i].getInitRow(),
                        rangeV[i].getInitColumn(), nLastRow, rangeV[i].getEndColumn(), false);

                int nElements = dataCol.length;
                dataV[i] = new String[nElements];

                for (int k = 0; k < nElements; k++) {
                    dataV[i][k] = dataCol[k][0];
                }

            }

        }

        //Processing first horizontal row if exists
        if (isHorizontal) {
            for (String s : dataH[0]) {
                if (!s.isEmpty()) {
                    String[] sLabel = new String[]{s};
                    lLabels.add(sLabel);
                }
            }

            return;
        }

        // Only rows present in every column are considered, so the shortest column limits the
        // count.
        int minLength = dataV[0].length;
        int maxLength = 0;
        for (String[] dataRow : dataV) {
            minLength = Math.min(dataRow.length, minLength);
            maxLength = Math.max(dataRow.length, maxLength);
        }

        // A row with any blank cell is skipped and the scan continues with the next row. Blank
        // rows therefore do not end the read.
        for (int i = 0; i < minLength; i++) {

            boolean hasBlank = false;

            for (int j = 0; j < nRangeV; j++) {
                if (dataV[j][i].isEmpty()) {
                    hasBlank = true;
                    break;
                }
            }

            if (hasBlank == false) {

                //Create new label for this element
                if (isTable) {

                    // Table example: rows (B1,G1) and (B2,"") with headers [x, "", y] give
                    // [B1,G1,x] and [B1,G1,y]; row 2 is skipped for its blank.
                    for (int k = 0; k < dataH[0].length; k++) {
                        if (!dataH[0][k].isEmpty()) {

                            String[] sLabel = new String[nRangeV + 1]; //+1 only for tables

                            for (int j = 0; j < nRangeV; j++) {
                                sLabel[j] = dataV[j][i];
                            }

                            sLabel[nRangeV] = dataH[0][k];

                            lLabels.add(sLabel);
                        }
                    }

                } else {

                    String[] sLabel = new String[nRangeV];

                    for (int j = 0; j < nRangeV; j++) {
                        sLabel[j] = dataV[j][i];
                    }

                    lLabels.add(sLabel);

                }

            }
        }

    }

    /**
     * Reads each range of a location in its own orientation: horizontal along the row, vertical
     * down the column, none as a single cell. Position i of every range then forms label i, but
     * only when no cell at that position is empty. A none range has length 1, so any location
     * containing one yields at most one label. An unknown orientation returns with no labels.
     */
    @Deprecated
    private static void readListFromExcel(DE_LocationExcel setElementLocation, List<String[]> lLabels) {

        if (!assertionsOff) {
            if (eWorkbook == null) {
                throw new AssertionError("Why are you calling this function without initializing excel connection. Always call initExcelConnection before this method");
            }
        }

        List<ExcelRangeAddress> rangeSet = new ArrayList<ExcelRangeAddress>(Arrays.asList(setElementLocation.getAllRanges()));

        String[][] data = new String[rangeSet.size()][];
        int contSet = 0;
        for (ExcelRangeAddress r : rangeSet) {

            String[][] dataCol;
            String sOrientation = setElementLocation.getMissingDataOrientation(contSet);
            if (sOrientation.equalsIgnoreCase(PET_enums.DataOrientation.horizontal.name())) {
                dataCol = ExcelUtil.readExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                        r.getEndRow(), -1);
                int nElements = dataCol[0].length;
                data[contSet] = new String[nElements];
                System.arraycopy(dataCol[0], 0, data[contSet], 0, nElements);

            } else if (sOrientation.equalsIgnoreCase(PET_enums.DataOrientation.vertical.name())) {
                dataCol = ExcelUtil.readExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                        -1, r.getEndColumn());
                int nElements = dataCol.length;

                data[contSet] = new String[nElements];
                for (int i = 0; i < nElements; i++) {
                    data[contSet][i] = dataCol[i][0];
                }

            } else if (sOrientation.equalsIgnoreCase(PET_enums.DataOrientation.none.name())) {
                dataCol = ExcelUtil.readExcel2007Data(eWorkbook, r.getRangeSheet(), r.getInitRow(), r.getInitColumn(),
                        r.getEndRow(), r.getEndColumn());
                data[contSet] = new String[1];
                data[contSet][0] = dataCol[0][0];
            } else {
                if (!assertionsOff) {
                    throw new AssertionError("Why you used an unsupported orientation??");
                }

                return;
            }

            contSet++;
        }

        //Supporting multiple diferent size arrays
        int minLength = data[0].length;
        int maxLength = 0;
        for (String[] dataRow : data) {
            minLength = Math.min(dataRow.length, minLength);
            maxLength = Math.max(dataRow.length, maxLength);
        }

        // sLabel takes one cell from each range at the same position. A label is added only when
        // every cell is non-empty.
        for (int col = 0; col < minLength; col++) { //for each column in data!!
            String[] sLabel = new String[contSet];
            boolean hasEmpty = true;

            for (int row = 0; row < data.length; row++) {

                if (data[row][col].isEmpty()) {
                    sLabel[row] = data[row][col];
                    hasEmpty = true; //TODO: In this case, should be an empty label valid? Why currently it is valid??
                    break;
                } else {
                    sLabel[row] = data[row][col];
                    hasEmpty = false;
                }
            }

            if (hasEmpty == false) {
                //We add a full (and unique!!) set of multidimentional SET cell values
                lLabels.add(sLabel);
            }

        }

    }

    /**
     * Splits tuples by position: component index of every element is written to range index in
     * that range's own orientation. A missing orientation means none.
     */
    private static int writeListToExcel(DE_LocationExcel elementLocation, List<Object[]> lElements) {

        if (!assertionsOff) {
            if (eWorkbook == null) {
                throw new AssertionError("Why are you calling this function without initializing excel connection. Always call initExcelConnection before this method");
            }
        }

        int nValuesWriten = 0;

        //Insert in cells corresponding to each element (Search right position in Excel)
        for (int index = 0; index < elementLocation.getNumRanges(); index++) {
            ExcelRangeAddress r = elementLocation.getRange(index);

            String sOrientation = elementLocation.getMissingDataOrientation(index);
            PET_enums.DataOrientation orientation = PET_enums.DataOrientation.none; //Default when no orientation is given
            if (sOrientation != null) {
                orientation = PET_enums.DataOrientation.valueOf(sOrientation);
            }

            List<Object> lCol = new ArrayList<Object>();
            for (Object[] o : lElements) {
                lCol.add(o[index]);
            }

            nValuesWriten += writeListToExcel(lCol, r, orientation);
        }

        return nValuesWriten;

    }

    /**
     * Lays the values out as a grid starting at the range origin: horizontal is 1×n, vertical is
     * n×1, and none is n×n with values only on the diagonal. The count returned is whatever
     * ExcelUtil reports for the grid.
     */
    private static int writeListToExcel(List<Object> lElements, ExcelRangeAddress rangeFrom,
            PET_enums.DataOrientation orientation) {

        if (!assertionsOff) {
            if (eWorkbook == null) {
                throw new AssertionError("Why are you calling this function without initializing excel connection. Always call initExcelConnection before this method");
            }
        }

        String[][] data = null;
        int cont = 0;
        int nValues = lElements.size();

        switch (orientation) {
            case horizontal:

                data = new String[1][nValues];
                for (Object o : lElements) {
                    data[0][cont] = o.toString();
                    cont++;
                }

                break;

            case vertical:

                data = new String[nValues][1];

                for (Object o : lElements) {
                    data[cont][0] = o.toString();
                    cont++;
                }

                break;

            case none:

                // Example: three values with orientation none fill cells [0][0], [1][1] and
                // [2][2]; every other cell of the 3×3 grid stays null.
                data = new String[nValues][nValues];
                for (Object o : lElements) {
                    data[cont][cont] = o.toString();
                    cont++;
                }

                break;

            default:
                break;

        }

        return ExcelUtil.writeExcel2007Data(eWorkbook, rangeFrom.getRangeSheet(), rangeFrom.getInitRow(), rangeFrom.getInitColumn(), data);

    }

    /**
     * Looks up the set's solver name in the mapping file and stores what it finds. Display name,
     * data source, description and default value are always overwritten, possibly with null.
     * Mandatory and initialize change only when present. The solver name must already be set.
     */
    private static void setSETLocation(DE_Set set, String sExcelFile) {

        //Reading mapping file for gathering excel locations if any
        File fMap = new File(getDefaultPETMappingFile());

        //e.g. <Set name="" SolverName="" DataSource="Excel" HeaderLoc="PRUEBAS!$B$1" FirstValueLoc="PRUEBAS!$C$2" Mandatory="false" Initialize="true" Order="1"/>
        String sHeaderLoc = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.HEADERLOCATION, fMap);
        String sFirstLoc = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.FIRST_ELEMENT_LOCATION, fMap);
        String sDataSource = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.DATASOURCE, fMap);
        String sOrientation = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.DATA_ORIENTATION, fMap);
        String sMandatory = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.IS_MANDATORY, fMap);
        String sInitialize = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.INITIALIZE, fMap);
        String sDefaultValue = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.DEFAULT_VALUE, fMap);
        String sDescription = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.DESCRIPTION, fMap);

        String sDisplayName = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, DE_solverMappingInfo.DISPLAY_NAME, fMap);
        set.setDisplayName(sDisplayName);
        set.setDataSource(sDataSource);
        set.setDescription(sDescription);

        if (sOrientation == null) {
            sOrientation = PET_enums.DataOrientation.none.name();
        }

        // Locations are only set when both the header and the first-value cell are mapped. Both
        // use the same orientation, which defaults to none.
        if (sHeaderLoc != null && sFirstLoc != null) {
            set.setHeaderLocation(new DE_LocationExcel(sExcelFile, sHeaderLoc, sOrientation));
            set.setFirstValueLocation(new DE_LocationExcel(sExcelFile, sFirstLoc, sOrientation));
        }

        if (sMandatory != null) {
            set.setMandatory(Boolean.parseBoolean(sMandatory));
        }
        if (sInitialize != null) {
            set.setInitialize(Boolean.parseBoolean(sInitialize));
        }

        set.setDefault_value(sDefaultValue);

    }

    /**
     * Looks up the parameter's solver name in the mapping file. The HEADERLOCATION entry becomes
     * the set location, and FIRST_ELEMENT_LOCATION becomes the value location. Mandatory and
     * initialize change only when present. Display name, default value, data source and validation
     * rule are always overwritten.
     */
    private static void setParameterLocation(DE_Parameter parameter, String sExcelFile) {
        //Reading mapping file for gathering excel locations if any
        File fMap = new File(getDefaultPETMappingFile());

        //<Parameter name="Betta_gen (Euros/MW)" SolverName="Betta_gen" DataSource="Excel" SetLoc=""  Orientation="vertical" 
        //  ValidationRule="[v_parameter_euros_mw]" Mandatory="false" Initialize="true" Order="1"/>
        String sSetLoc = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.HEADERLOCATION, fMap);
        String sValLoc = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.FIRST_ELEMENT_LOCATION, fMap);
        String sDataSource = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.DATASOURCE, fMap);
        String sOrientation = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.DATA_ORIENTATION, fMap);
        String sValidationRule = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.VALIDATION_RULE, fMap);
        String sMandatory = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.IS_MANDATORY, fMap);
        String sInitialize = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.INITIALIZE, fMap);
        String sDefaultValue = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.DEFAULT_VALUE, fMap);
        String sDisplayName = GMSi_solver.getDE_GAMSMappingValue(parameter.getSolverName(), true, DE_solverMappingInfo.DISPLAY_NAME, fMap);

        if (sMandatory != null) {
            parameter.setMandatory(Boolean.parseBoolean(sMandatory));
        }
        if (sInitialize != null) {
            parameter.setInitialize(Boolean.parseBoolean(sInitialize));
        }

        parameter.setDisplayName(sDisplayName);
        parameter.setDefault_value(sDefaultValue);
        parameter.setDataSource(sDataSource);
        parameter.setValidation_rule(sValidationRule);

        // Three mapping shapes are recognized. No sets gives a scalar with a value cell
        // (orientation none). A set location with an orientation and no value location gives a
        // table-style set location. A set location plus a value location without an orientation
        // gives a vertical value column. Any other combination leaves the locations unchanged.
        if (parameter.getTotalNumSet() == 0) {

            if (!assertionsOff) {
                if (sValLoc == null) {
                    throw new AssertionError("Scalar '" + parameter.getSolverName() + "' must define value location!! There is an error in mapping file " + fMap.getName());
                }
            }

            if (sValLoc != null) {
                parameter.setValLocation(new DE_LocationExcel(sExcelFile, sValLoc, PET_enums.DataOrientation.none.name()));
            }
            //Assume only scalars and SETs for the moment
        } else if (sSetLoc != null && sValLoc == null && sOrientation != null) {
            parameter.setSetLocation(new DE_LocationExcel(sExcelFile, sSetLoc, sOrientation));
        } else if (sSetLoc != null && sValLoc != null && sOrientation == null) {
            parameter.setSetLocation(new DE_LocationExcel(sExcelFile, sSetLoc, sOrientation));
            parameter.setValLocation(new DE_LocationExcel(sExcelFile, sValLoc, PET_enums.DataOrientation.vertical.name()));
        }

    }

    /**
     * Replaces the first entry whose DeepEdit name or solver name equals the given set's, ignoring
     * case, or appends the set when none matches. The DeepEdit name is compared before the solver
     * name for each entry, so the earliest matching entry wins. It returns true when a set was
     * added or when a non-null entry was replaced.
     */
    public static boolean putPET_SET(DE_Set set) {
        int index = -1;
        for (int i = 0; i < lCase_SETs.size(); i++) {

            if (set.getName() != null && set.getName().equalsIgnoreCase(lCase_SETs.get(i).getName())) {
                index = i;
                break;
            }

            if (set.getSolverName() != null && set.getSolverName().equalsIgnoreCase(lCase_SETs.get(i).getSolverName())) {
                index = i;
                break;
            }

        }

        if (index != -1) {
            return lCase_SETs.set(index, set) != null;
        } else {
            return lCase_SETs.add(set);
        }
    }

    /**
     * The parameter counterpart of putPET_SET, with the same matching order and return value.
     */
    public static boolean putPET_PARAMETER(DE_Parameter parameter) {
        int index = -1;
        for (int i = 0; i < lCase_PARAMETERs.size(); i++) {

            if (parameter.getName() != null && parameter.getName().equalsIgnoreCase(lCase_PARAMETERs.get(i).getName())) {
                index = i;
                break;
            }

            if (parameter.getSolverName() != null && parameter.getSolverName().equalsIgnoreCase(lCase_PARAMETERs.get(i).getSolverName())) {
                index = i;
                break;
            }

        }

        if (index != -1) {
            return lCase_PARAMETERs.set(index, parameter) != null;
        } else {
            return lCase_PARAMETERs.add(parameter);
        }
    }

    /**
     * Replaces the cached workbook without saving the previous one. Edits made only in the old
     * object are no longer reachable through eWorkbook afterwards.
     */
    private static void initExcelConnection(String filePath) throws InvalidFormatException, IOException {
        eWorkbook = ExcelUtil.openExcelConnection(filePath);
    }

    /*
     * Methods for reading/writing to/from GAMS
     *
     */
    public static void writeCaseToOutputFile() throws IOException, DE_ValidationException {
        // Asks for the output text file, runs set validation before writing the sets and parameter
        // validation before writing the parameters, and then appends =no; lines for empty entries.
        // Cancelling the file choice throws.
        GMSi_solver gmss = new GMSi_solver();

        String sFile = Utils.getSystemFullPathChooser(DeepEdit.frame, "Choose Output File", 0, ".txt");
        
        if (sFile == null) {
            // Throwing here makes executePETCase stop before the configuration files are written.
            throw new PET_validationException("PET-file execution cancelled by user. No output file selected");
        }
        
        File f_gmsOutFile = new File(sFile);

        for (DE_Set set : lCase_SETs) {
            PET_validation.isValidPETSet((GMSi_Set)set);
        }

        gmss.writeSetToFile(f_gmsOutFile, lCase_SETs);
        DeepEdit.printlnToMessageTab("Finished writing SET values...");

        //All SET elements are validated and written first, since any SET element can affect the validation of PARAMETER elements
        for (DE_Parameter parameter : lCase_PARAMETERs) {
            PET_validation.isValidPETParameter((GMSi_Parameter)parameter);
        }

        gmss.writeParameterToFile(f_gmsOutFile, lCase_PARAMETERs);
        DeepEdit.printlnToMessageTab("Finished writing PARAMETER values...");

        //Appending "no" entries for empty parameters and sets 
        PrintStream ps = new PrintStream(new FileOutputStream(f_gmsOutFile, true));

        //Only empty fundamental sets get a "no" entry
        for (DE_Set set : lCase_SETs) {

            GMSi_Set gmsiset = (GMSi_Set) set;

            // The stream is opened in append mode, so these lines follow what writeSetToFile and
            // writeParameterToFile wrote. An empty fundamental set with solver name X gets the
            // line X=no;, while empty non-fundamental sets get nothing.
            if (gmsiset.isEmpty() && gmsiset.isFundamental()) {
                ps.println(set.getSolverName() + "=no;");
            }
        }

        for (DE_Parameter par : lCase_PARAMETERs) {
            if (par.isEmpty()) {
                ps.println(par.getSolverName() + "=no;");
            }
        }

        ps.close();
        DeepEdit.printlnToMessageTab("Finished writing PET-GAMS case file: " + sFile);

    }

    /**
     * Opens the set's Excel source at the sheet of its first-value location. Nothing happens when
     * the set has no location.
     */
    public static void openSETSource(DE_Set set) throws IOException {

        DE_LocationExcel loc = (DE_LocationExcel) set.getFirstValueLocation();

        if (loc != null) {
            String excelFile = loc.getSourcePath();
            String sheetName = loc.getExcelSheetName();
            ExcelUtil.openExcelFile(excelFile, sheetName);
        }

    }

    /**
     * Opens the parameter's Excel source at the sheet of its set location. Nothing happens when
     * that location is null.
     */
    public static void openPARAMETERSource(DE_Parameter parameter) throws IOException {
        GMSi_Parameter gmsi_parameter = (GMSi_Parameter) parameter;
        DE_LocationExcel loc;

        if (gmsi_parameter.isTable()) {
            loc = (DE_LocationExcel) parameter.getSetLocation();
        } else {
            loc = (DE_LocationExcel) parameter.getSetLocation();
        }

        if (loc != null) {
            String excelFile = loc.getSourcePath();
            String sheetName = loc.getExcelSheetName();
            ExcelUtil.openExcelFile(excelFile, sheetName);
        }

    }

    /*
     * Auxiliary parsing file methods 
     * 
     */
    public static void moveDefaultExcelFile(String destinationFolder) throws IOException {
        //Copying default PET input file into new one
        String sFile = getDefaultPETExcelFile();
        // Copies the configured template file. When the destination is an existing directory, the
        // copy keeps the template's file name inside it; otherwise the destination is used as the
        // file path.
        File fSource = new File(sFile);
        String excelFileName = fSource.getName();

        File fPath = new File(destinationFolder);

        if (fPath.isDirectory()) {
            fPath = new File(destinationFolder + File.separator + excelFileName);
        }

        Utils.copyFile(fSource, fPath);
    }

    /**
     * Writes the text file named by the DE-PET_GamsconfigName option, next to the Excel source.
     * Its lines come from the first column of the range given by DE-PET_GamsconfigExcelLoc.
     */
    private static void writeGAMSConfigFile() throws IOException, InvalidFormatException {
        //Reading data from Excel
        if (petCase == null) {
            return; //Not using PET case
        }

        String sTextFile = DeepEdit.getOptionValue("DE-PET_GamsconfigName");
        String sRange = DeepEdit.getOptionValue("DE-PET_GamsconfigExcelLoc");
        ExcelRangeAddress range = new ExcelRangeAddress(sRange);

        String excelFile = getExcelSourceFile();
        String destFilePath = new File(excelFile).getParent();

        writeTxtFileFromExcelRange(excelFile, range, destFilePath + File.separator + sTextFile);

        DeepEdit.printlnToMessageTab("Finished writing PET-GAMS Configuration text file");

    }

    private static void writeREPORTConfigFile() throws IOException, InvalidFormatException {
        //Reading data from Excel
        if (petCase == null) {
            return; //Not using PET case
        }

        String sTextFile = DeepEdit.getOptionValue("DE-PET_ReportName");
        String sRange = DeepEdit.getOptionValue("DE-PET_ReportExcelLoc");
        ExcelRangeAddress range = new ExcelRangeAddress(sRange);

        String excelFile = getExcelSourceFile();
        String destFilePath = new File(excelFile).getParent();

        writeTxtFileFromExcelRange(excelFile, range, destFilePath + File.separator + sTextFile);

        DeepEdit.printlnToMessageTab("Finished writing PET-Report Configuration text file");

    }

    /**
     * Uses the cached workbook when one is open, so it reads in-memory cells rather than the file
     * on disk. Cells are read down the first column of the range with end row -1, and each is
     * printed on its own line. A null cell prints as the word null.
     */
    public static void writeTxtFileFromExcelRange(String excelFile, ExcelRangeAddress range, String destFile) throws InvalidFormatException, IOException {
        if (eWorkbook == null) {
            initExcelConnection(excelFile);
        }

        String[][] data = ExcelUtil.readExcel2007Data(eWorkbook, range.getRangeSheet(), range.getInitRow(),
                range.getInitColumn(), -1, range.getInitColumn());

        File file = new File(destFile);

        if (file.exists() == false) {
            file.createNewFile();
        }

        // Append is false, so the destination is truncated and fully rewritten on every call.
        PrintStream ps = new PrintStream(new FileOutputStream(file, false));

        if (data != null) {

            for (String[] row : data) {
                for (String s : row) {
                    ps.println(s);
                }
            }
        }

        ps.close();
    }

    /*
     * Access methods to PET paths
     *
     */
    public static String getPETModelFile(){
        // Inside a case, the model path comes from the Simulation's simconfigfile parameter; the
        // options are consulted only when no case is open.
        if (petCase != null){
            return petCase.getParameterValue("simconfigfile");
        }

        return getDefaultPETModelFile();

    }

    /**
     * An option value is made absolute against the working directory. Without the option, a
     * relative default under ./config is returned. The mapping and template getters below follow
     * the same rule.
     */
    public static String getDefaultPETModelFile() {
        String sFile = DeepEdit.getOptionValue("DE-PET_modelfile");

        if (sFile != null) {
            File fFile = new File(sFile);
            return fFile.getAbsolutePath();
        }

        return "./config/DE_model.txt";
    }

    public static void setDefaultPETModelFile(String filePath) {
        DeepEdit.setOptionValue("DE-PET_modelfile", filePath);
    }

    public static String getDefaultPETMappingFile() {
        String sFile = DeepEdit.getOptionValue("DE-PET_mappingfile");

        if (sFile != null) {
            File fFile = new File(sFile);
            return fFile.getAbsolutePath();
        }

        return "./config/PET-DE_mapping.xml";
    }

    public static void setDefaultPETMappingFile(String filePath) {
        DeepEdit.setOptionValue("DE-PET_mappingfile", filePath);
    }

    public static String getDefaultPETExcelFile() {

        String sFile = DeepEdit.getOptionValue("DE-PET_excelfile");

        if (sFile != null) {
            File f = new File(sFile);
            return f.getAbsolutePath();
        }

        return "./config/PET_input.xlsm";
    }

    public static void setDefaultPETExcelFile(String filePath) {
        DeepEdit.setOptionValue("DE-PET_excelfile", filePath);
    }

    /**
     *
     * @param dataSource Data source the SETs must have in the mapping file
     * @return the model SETs with the given data source, without values
     */
    public static DE_Set[] createEmptySET(PET_enums.DataSource dataSource) throws IOException, DE_ValidationException {
        return createEmptySET(DE_solverMappingInfo.DATASOURCE, dataSource.name());
    }

    public static DE_Set[] createEmptyInitSET() throws IOException, DE_ValidationException {
        return createEmptySET(DE_solverMappingInfo.INITIALIZE,
                Boolean.toString(true));
    }

    /**
     * Re-reads the model into a fresh list, so the returned sets are new objects independent of
     * lCase_SETs. It keeps only the sets whose mapping attribute info equals infoValue, ignoring
     * case, and attaches each one's Excel location in the current source file.
     */
    private static DE_Set[] createEmptySET(int info, String infoValue) throws IOException, DE_ValidationException {

        File f_gmsMapFile = new File(getDefaultPETMappingFile());
        List<DE_Set> lFullSets = new LinkedList<DE_Set>();
        List<DE_Set> retSets = new LinkedList<DE_Set>();

        //Reading all sets information from model
        updateSETsFromModel(lFullSets);

        for (DE_Set set : lFullSets) {

            String sInfo = GMSi_solver.getDE_GAMSMappingValue(set.getSolverName(), true, info, f_gmsMapFile);

            if (infoValue.equalsIgnoreCase(sInfo)) {
                //Update set with Excel location information
                setSETLocation(set, getExcelSourceFile());
                retSets.add(set);
            }

        }

        return retSets.toArray(new DE_Set[retSets.size()]);

    }

    /**
     * Builds a fundamental set from the schematic by its DeepEdit name, then copies the solver
     * name, description, data source and Excel locations from the mapping. Null is returned when
     * createDefaultSet builds nothing. The Generator set is extended with hdb units according to
     * two options.
     */
    private static GMSi_Set createSchFundamentalSET(String de_name) {

        File f_gmsMapFile = new File(getDefaultPETMappingFile());
        GMSi_solver gmss = new GMSi_solver();

        GMSi_Set DEset = (GMSi_Set) gmss.createDefaultSet(de_name);

        if (DEset != null) {
            String solverSETName = GMSi_solver.getSolverSETName(de_name, f_gmsMapFile);

            String sDataSource = GMSi_solver.getDE_GAMSMappingValue(solverSETName, true, DE_solverMappingInfo.DATASOURCE, f_gmsMapFile);
            String description = GMSi_solver.getDE_GAMSMappingValue(solverSETName, true, DE_solverMappingInfo.DESCRIPTION, f_gmsMapFile);

            DEset.setSolverName(solverSETName);
            DEset.setDescription(description);
            DEset.setDataSource(sDataSource);

            setSETLocation(DEset, getExcelSourceFile()); //This set the first value location

            //Special cases for specific sets (Generator)  
            boolean includeHdb_IrrGenerator = DeepEdit.getBooleanOptionValue("DE-PET_includeirr");
            boolean includeGroundedGenerator = DeepEdit.getBooleanOptionValue("DE-PET_includegrounded");

            if ("Generator".equalsIgnoreCase(DEset.getName())) {
                add_hdb_units(DEset, includeGroundedGenerator, includeHdb_IrrGenerator);
            }

        }

        return DEset;
    }

    /**
     * Builds a multidimensional set from the given list, which should already hold fresh
     * fundamental values. A validation failure returns null when assertions are off, and
     * updateSETsFromSchematic then keeps the existing object.
     */
    private static GMSi_Set createSchMultidimSET(String de_name, List<DE_Set> lfundamentalSETs) {

        File f_gmsMapFile = new File(getDefaultPETMappingFile());
        GMSi_Set DEset;

        try {
            GMSi_solver gmss = new GMSi_solver();
            DEset = (GMSi_Set) gmss.createDefaultMultidimSet(de_name, lfundamentalSETs);
        } catch (DE_ValidationException e) {
            if (!assertionsOff) {
                throw new AssertionError("Schematic sets should always be valid! " + e.getLocalizedMessage());
            }
            return null;
        }

        if (DEset != null) {
            String solverSETName = GMSi_solver.getSolverSETName(de_name, f_gmsMapFile);

            String sDataSource = GMSi_solver.getDE_GAMSMappingValue(solverSETName, true, DE_solverMappingInfo.DATASOURCE, f_gmsMapFile);
            String description = GMSi_solver.getDE_GAMSMappingValue(solverSETName, true, DE_solverMappingInfo.DESCRIPTION, f_gmsMapFile);

            DEset.setSolverName(solverSETName);
            DEset.setDescription(description);
            DEset.setDataSource(sDataSource);

            setSETLocation(DEset, getExcelSourceFile()); //This set the first value location
        }

        return DEset;
    }

    /**
     * Empties both case lists in place, so references to the list objects stay valid, and drops
     * the cached workbook.
     */
    private static void reset() {
        lCase_SETs.clear();
        lCase_PARAMETERs.clear();
        eWorkbook = null;
    }

    /**
     * Keeps the first occurrence of each text, in input order, and returns strings rather than the
     * original objects. For example, [G1, G2, G1] becomes ["G1", "G2"]. Distinct objects with the
     * same toString collapse into one entry.
     */
    private static List<Object> createUniqueNameList(List<Object> oList) {

        List<Object> uniqueList = new ArrayList<Object>();

        for (Object o : oList) {

            if (!uniqueList.contains(o.toString())) {
                uniqueList.add(o.toString());
            }

        }

        return uniqueList;
    }

    public static String getExcelSourceFile() {

        if (petCase != null) {
            return petCase.getParameterValue(DE_ClassEnums.Simulation.simsourcefile.name());
        }

        return getDefaultPETExcelFile();
    }

    /**
     * Adds hdb units from the schematic to the Generator set. For hdb_paspur and hdb_ser, units
     * whose getgrounded() is false are skipped unless includeGrounded is set. hdb_res units are
     * added when not yet contained, and hdb_irr units only when includeIrr is set. A validation
     * failure stops the remaining additions, and with assertions off it is only printed.
     */
    private static void add_hdb_units(GMSi_Set set, boolean includeGrounded, boolean includeIrr) {

        try {
            for (comp c : DeepEdit.getComponents("hdb_paspur")) {
                if (!includeGrounded && !((hdb_unit) c).getgrounded()) {
                    continue;
                }
                set.setValue(c);
            }

            for (comp c : DeepEdit.getComponents("hdb_ser")) {
                if (!includeGrounded && !((hdb_unit) c).getgrounded()) {
                    continue;
                }
                set.setValue(c);
            }

            for (comp c : DeepEdit.getComponents("hdb_res")) {
                if (!set.contains(c)) {
                    set.setValue(c);
                }
            }

            if (includeIrr) {
                for (comp c : DeepEdit.getComponents("hdb_irr")) {
                    if (!set.contains(c)) {
                        set.add((hdb_unit) c);
                    }
                }
            }
        } catch (DE_ValidationException e) {
            if (!assertionsOff) {
                throw new AssertionError("Schematic sets should always be valid! " + e.getLocalizedMessage());
            }
            e.printStackTrace(System.err);
        }

    }

    /**
     * Appends the case's set and parameter objects to the given lists. The result is true only
     * when both lists changed, so it is false whenever either case list is empty.
     */
    public static boolean getPETCase(List<DE_Set> sets, List<DE_Parameter> parameters) {

        boolean addAll = true;
        addAll &= sets.addAll(lCase_SETs);
        addAll &= parameters.addAll(lCase_PARAMETERs);

        return addAll;
    }

    public static DE_Set getSETByName(String setName, boolean useDEName) {
        return DE_Set.findSetNameInList(setName, lCase_SETs, useDEName);
    }

    public static DE_Parameter getPARAMETERByName(String parameterName, boolean useDEName) {
        return DE_Parameter.findPARAMETERNameInList(parameterName, lCase_PARAMETERs, useDEName);
    }

    public static Simulation getPETCase() {
        return petCase;
    }

    /**
     * Only the reference changes; the lists and the workbook cache are untouched until setEnv or
     * reset runs.
     */
    public static void setPETCase(Simulation petCase) {
        PETmanager.petCase = petCase; //Update PET case with new Simulation object
    }

    public static void setCurrentAction(PET_enums.Actions newAction) {
        action = newAction;
    }

    public static PET_enums.Actions getCurrentAction() {
        return action;
    }

    /**
     * Decides how many rows readSetFromExcel may read. For non-fundamental, non-subset sets whose
     * first-value sheet is Generadores, Lineas or Barras, the maximum size of the Generator, Line
     * or Busbar parent is used. For example, a set on sheet Lineas whose Line parent allows 30
     * elements reads at most 30 rows. All other sets use their own maximum size.
     */
    private static int getMaximumSETSize(GMSi_Set set) {

        if (!set.isFundamental() && !(set instanceof GMSi_Subset)) {

            DE_LocationExcel loc = (DE_LocationExcel) set.getFirstValueLocation();

            if (loc != null && loc.getRange().getRangeSheet() != null) {

                if ("Generadores".equalsIgnoreCase(loc.getRange().getRangeSheet())) {
                    GMSi_Set setGen = set.getParent("Generator", true);
                    if (setGen != null) {
                        return setGen.getMaximumSize();
                    }
                }

                if ("Lineas".equalsIgnoreCase(loc.getRange().getRangeSheet())) {
                    GMSi_Set lineSet = set.getParent("Line", true);
                    if (lineSet != null) {
                        return lineSet.getMaximumSize();
                    }

                }

                if ("Barras".equalsIgnoreCase(loc.getRange().getRangeSheet())) {
                    GMSi_Set busbarSet = set.getParent("Busbar", true);
                    if (busbarSet != null) {
                        return busbarSet.getMaximumSize();
                    }
                }
            }

            return set.getMaximumSize();
        } else {
            return set.getMaximumSize();
        }

    }

    /**
     * Runs setEnv as a Runnable. Each of the three exceptions is printed to standard output and
     * not rethrown, so the thread running it ends normally.
     */
    @Override
    public void run() {

        try {
            setEnv();
        } catch (IOException e) {
            e.printStackTrace(System.out);
        } catch (PET_validationException e) {
            e.printStackTrace(System.out);
        } catch (DE_ValidationException e) {
            e.printStackTrace(System.out);
        }

    }
}
