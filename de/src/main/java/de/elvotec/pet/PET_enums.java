/*
 * Shared enumerations used across the PET code.
 */
package de.elvotec.pet;

public class PET_enums {

    public static enum RecordType{SET, PARAMETER, VALUE};
    /**
     * Matched by name, ignoring case, against getDataSource() when PETVisualDisplay filters
     * content.
     */
    public static enum DataSource{GUI, EXCEL, Schematic, Model}
    public static enum DataOrientation{horizontal, vertical, none};

    public static enum Actions{readSetFromExcel, readParameterFromExcel, writeSetToExcel,
        writeParameterToExcel, newPETCase, openPETCase,savePETcase, saveAsPETCase, updateSchematicFromExcel,
    updateExcelFromSchematic, executePETCase, visualizeResults}
}
