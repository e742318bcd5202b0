package de.beldelix;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Class to operate with Excel files in order that we don't have to go bear hands and use a local Excel file.
 */
public class ExcelUtil {

    public static final String XLSX_FILE_EXTENSION = ".xlsx";
    public static final String XLSM_FILE_EXTENSION = ".xlsm";

    public static Workbook openExcelConnection(String eFileName)
            throws InvalidFormatException, IOException {
        File fExcel = new File(eFileName);
        if (fExcel.exists()) {
            FileInputStream fis = new FileInputStream(fExcel);
            // The result is whatever workbook type the factory recognises, such as .xlsx, .xlsm
            // or .xls. A missing file gives null.
            Workbook wb = WorkbookFactory.create(fis);
            return wb;
        }
        return null;
    }

    /**
     * This function opens any excel file associated with the operating system.
     * Warning, this function does not create any Workbook object.
     * It will only launch an Excel application showing the file provided in the proper tab (if tab name is in the file)
     * @param excelFile
     * @param selectedSheet Optional: the tab to be displayed when Excel starts.
     * If not null, this tab will be selected.
     * If null, nothing is selected and the opening tab depends only on the Excel configuration.
     * @throws IOException
     */
    public static void openExcelFile(String excelFile, String selectedSheet) throws IOException {
        Workbook wb;
        File fExcel = new File(excelFile);
        if (selectedSheet != null) {
            try {
                wb = ExcelUtil.openExcelConnection(excelFile);
                if (wb != null) {
                    //Change the active worksheet navigating by sheet name
                    int index = wb.getSheetIndex(selectedSheet);
                    if (index >= 0) {
                        wb.setActiveSheet(index);
                    }
                }
                // The workbook is written back so the chosen active sheet is stored in the file
                // before the external application opens it. A sheet name not found leaves the
                // active sheet unchanged, but the file is still rewritten.
                saveExcelWorkbook(wb, excelFile);
            } catch (InvalidFormatException ex) {
                System.out.println("Internal error with POI selecting the active sheet: " + selectedSheet);
                ex.printStackTrace(System.err);
            }
        }
        // Launching happens whether or not the sheet selection succeeded. Without desktop support
        // nothing is opened.
        if (Desktop.isDesktopSupported()) {
            Desktop.getDesktop().edit(fExcel);
        }
    }

    public static Workbook newExcelConnection(String eFileName)
            throws InvalidFormatException, IOException {
        XSSFWorkbook wb = new XSSFWorkbook();
        if (saveExcelWorkbook(wb, eFileName)) {
            return wb;
        }
        return null;
    }

    public static boolean saveExcelWorkbook(Workbook eWorkbook, String eFileName) throws IOException {
        File fExcel = new File(eFileName);
        if (eWorkbook != null) {
            //Evaluate all formulas before writing the workbook
            if (eWorkbook instanceof XSSFWorkbook) {
                XSSFFormulaEvaluator.evaluateAllFormulaCells((XSSFWorkbook) eWorkbook);
            } else if (eWorkbook instanceof HSSFWorkbook) {
                HSSFFormulaEvaluator.evaluateAllFormulaCells(eWorkbook);
            } else {
                assert false : "What kind of object are passing here? " + eWorkbook.getClass().getName();
            }

            // The file is overwritten in place with the whole workbook.
            FileOutputStream out = new FileOutputStream(fExcel);
            eWorkbook.write(out);
            out.close();
            return true;
        }
        return false;
    }

    public static String[][] readExcel2007Data(String eFileName, String eSheetName, int nRowFrom, int nColumnFrom, int nRowTo, int nColumnTo) {
        File fExcel = new File(eFileName);
        try {
            if (fExcel.exists()) {
                OPCPackage pkg = OPCPackage.open(fExcel);
                XSSFWorkbook wb = new XSSFWorkbook(pkg);
                return ExcelUtil.readExcel2007Data(wb, eSheetName, nRowFrom, nColumnFrom, nRowTo, nColumnTo);
            }
        } catch (IOException ex) {
            assert false : "What went wrong with POI???";
            ex.printStackTrace(System.err);
        } catch (InvalidFormatException ex) {
            System.out.println("Unsupported Excel file: '" + eFileName + "'. Details: " + ex.getLocalizedMessage());
            ex.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Reads data from workbook using rectangular ranges created by the rows and columns given as input.
     * @param eWorkbook
     * @param eSheetName
     * @param nRowFrom Initial row where reading data
     * @param nColumnFrom Initial column where reading data
     * @param nRowTo Final row where reading data (0 or -1 indicates all rows to the end)
     * @param nColumnTo Final column where reading data (0 or -1 indicates all columns to the end)
     * @return All data read
     */
    public static String[][] readExcel2007Data(Workbook eWorkbook, String eSheetName, int nRowFrom, int nColumnFrom, int nRowTo, int nColumnTo) {
        return readExcel2007Data(eWorkbook, eSheetName, nRowFrom, nColumnFrom, nRowTo, nColumnTo, true);
    }

    /**
     * 
     * @param eWorkbook
     * @param eSheetName
     * @param nRowFrom
     * @param nColumnFrom
     * @param nRowTo
     * @param nColumnTo
     * @param untilEmptyRow TRUE to stop reading the file the next empty row found. FALSE to read all the contents in the range (it can be empty cells inside)
     * @return
     */
    public static String[][] readExcel2007Data(Workbook eWorkbook,
            String eSheetName, int nRowFrom, int nColumnFrom, int nRowTo, int nColumnTo, boolean untilEmptyRow) {
        Sheet eSheet = eWorkbook.getSheet(eSheetName);
        if (eSheet == null) {
            return null;
        }
        ArrayList<Cell> lCells = new ArrayList<>();

        // Inputs are 1-based like Excel, while POI rows and cells are 0-based. That is why contRow
        // and contCol start at "From - 1".
        int lastColInRange = nColumnFrom,
                contRow = nRowFrom - 1,
                contCol = nColumnFrom - 1;
        if (nRowTo <= 0) {
            // getLastRowNum is 0-based, so adding 1 gives the 1-based last row. For example, a
            // last row index of 9 gives nRowTo = 10.
            nRowTo = eSheet.getLastRowNum() + 1;
        }

        Row eRow;
        Cell eCell;
        while (((eRow = eSheet.getRow(contRow)) != null || !untilEmptyRow)
                && contRow < nRowTo) {
            if (eRow == null) {
                contRow++;
                continue;
            }
            contCol = nColumnFrom - 1;
            int lastColInRow = nColumnTo;

            //         Self interrupting block
            if (untilEmptyRow) {
                Cell firstCell = eRow.getCell(contCol);
                if (firstCell == null || getXLSCellValue(firstCell).isEmpty()) {
                    break;
                }
            }
            //         Self interrupting block
            if (nColumnTo <= 0) {
                // getLastCellNum is one past the last 0-based cell, which equals the 1-based last
                // column. A row with cells at indexes 0..3 gives 4.
                lastColInRow = eRow.getLastCellNum();
            }
            // The widest row decides the column count of the result, so shorter rows are padded
            // with "" in the output.
            lastColInRange = Math.max(lastColInRange, lastColInRow);
            while (((eCell = eRow.getCell(contCol)) != null || !untilEmptyRow)
                    && contCol < lastColInRow) {
                if (eCell != null) {
                    lCells.add(eCell);
                }
                contCol++;
            }
            contRow++;
        }
        //ALL ABOVE CODE IS TO MAKE AN APPROXIMATION OF THE OUTPUT ARRAY SIZE
        int nRows = nRowTo - nRowFrom + 1;
        int nCols = lastColInRange - nColumnFrom + 1;

        assert nRows >= 0 && nCols >= 0 : "Why negative???";
        // The array always has at least 1x1, so callers never receive an empty array from an
        // existing sheet.
        nRows = Math.max(nRows, 1);
        nCols = Math.max(nCols, 1);
        String[][] data = Utils.getInitString2DArray(nRows, nCols, "");

        for (Cell cell : lCells) {
            // This maps the 0-based POI index back into the array. With nRowFrom = 2, POI row 1
            // lands in data[0].
            int r = cell.getRowIndex() - (nRowFrom - 1);
            int c = cell.getColumnIndex() - (nColumnFrom - 1);
            String sValue = (getXLSCellValue(cell));
            data[r][c] = sValue;
        }
        return data;
    }

    public static int writeExcel2007Data(String eFileName,
            String eSheetName, int nRowFrom, int nColumnFrom, String[][] data)
            throws FileNotFoundException, IOException, InvalidFormatException {
        File fExcel = new File(eFileName);
        int nRet = 0;

        XSSFWorkbook wb;
        if (fExcel.exists()) {
            FileInputStream stream = new FileInputStream(fExcel);
            wb = (XSSFWorkbook) WorkbookFactory.create(stream);
        } else {
            // A missing file is first created as an empty workbook on disk.
            wb = (XSSFWorkbook) newExcelConnection(eFileName);
            if (wb == null) {
                return -1;
            }
        }

        // The file is saved only when something was written. A result of 0 falls through and
        // returns -1 without saving.
        if ((nRet = writeExcel2007Data(wb, eSheetName, nRowFrom, nColumnFrom, data)) > 0) {
            if (saveExcelWorkbook(wb, eFileName)) {
                return nRet;
            }
        }
        wb.close();
        return -1;
    }

    /**
     *
     * @param eWorkbook
     * @param eSheetName
     * @param nRowFrom Offset based 1. Refer it using Excel terms.
     * @param nColumnFrom Offset based 1. Refer it using Excel terms.
     * @param data
     * @return
     */
    public static int writeExcel2007Data(Workbook eWorkbook, String eSheetName,
            int nRowFrom, int nColumnFrom, String[][] data) {
        int nRet = 0;
        //From this point, internal desired indexes must work with base 0
        nRowFrom--;
        nColumnFrom--;

        assert nRowFrom >= 0 && nColumnFrom >= 0 : "Never use this function in invalid ranges";
        if (nRowFrom < 0 && nColumnFrom < 0) {
            return -1;
        }
        if (eWorkbook == null) {
            return -1;
        }
        if (data == null) {
            return -1;
        }
        Sheet sheet = eWorkbook.getSheet(eSheetName);
        if (sheet == null) {
            sheet = eWorkbook.createSheet(eSheetName);
        }
        assert sheet != null : "Why POI couldn't create sheet " + eSheetName;

        Row row;
        Cell cell;
        int rownum = nRowFrom;
        for (int i = 0; i < data.length; rownum++, i++) {
            // A null row in data is skipped, but rownum still advances, so the following rows keep
            // their positions.
            if (data[i] == null) {
                continue;
            }
            if ((row = sheet.getRow(rownum)) == null) {
                row = sheet.createRow(rownum);
            }
            int colnum = nColumnFrom;
            for (int j = 0; j < data[i].length; colnum++, j++) {
                if ((cell = row.getCell(colnum)) == null) {
                    cell = row.createCell(colnum);
                }
                cell.setCellValue(data[i][j]);
                // nRet counts the cells written. For a 3x2 array this is 6, and a return of 0
                // means nothing was written.
                nRet++;
            }
        }
        return nRet;
    }

    /**
     * Remove one row of the excel at the given rowIndex This way it uses the
     * very beginning of the excel workbook as index zero.
     *
     * @param eWorkbook
     * @param eSheetName
     * @param rowIndex Internally it will be reduced by one. So offset is based
     * one considering what the user sees in the excel sheet.
     */
    public static void removeRowFromExcel(Workbook eWorkbook, String eSheetName, int rowIndex) {
        Sheet eSheet = eWorkbook.getSheet(eSheetName);
        if (eSheet == null) {
            return;
        }
        //Adapt offset to offset based zero (from here on, use this index always)
        rowIndex--;
        //Define the last row, which is used when its the last row
        int lastRowNum = eSheet.getLastRowNum();
        // Rows below the target move up by one over it, which replaces its content. The last row
        // has nothing below it, so it is removed directly instead.
        if (rowIndex >= 0 && rowIndex < lastRowNum) {
            eSheet.shiftRows(rowIndex + 1, lastRowNum, -1);
        }
        if (rowIndex == lastRowNum) {
            Row removingRow = eSheet.getRow(rowIndex);
            if (removingRow != null) {
                eSheet.removeRow(removingRow);
            }
        }
    }

    public static void removeColumnFromExcel(Workbook eWorkbook, String eSheetName, int columnIndex) {
        int maxColumn = 0;
        //Adapt offset to offset based zero (from here on, use this index always)
        columnIndex--;

        Sheet eSheet = eWorkbook.getSheet(eSheetName);
        if (eSheet == null) {
            return;
        }
        for (int r = 0; r < eSheet.getLastRowNum() + 1; r++) {
            Row row = eSheet.getRow(r);
            if (row != null) {
                int lastColumn = row.getLastCellNum();
                if (lastColumn > maxColumn) {
                    maxColumn = lastColumn;
                }
                //We have to remove just if the last column is after the column to be removed:
                if (lastColumn >= columnIndex) {
                    // Each cell from the removed column onward is replaced by its right neighbour.
                    // This shifts the row left by one, and the old last cell position ends up
                    // empty.
                    for (int x = columnIndex + 1; x < lastColumn + 1; x++) {
                        Cell oldCell = row.getCell(x - 1);
                        if (oldCell != null) {
                            oldCell.removeCellComment();
                            row.removeCell(oldCell);
                        }
                        Cell nextCell = row.getCell(x);
                        if (nextCell != null) {
                            // The new cell takes the old cell's type first, because cloneCell
                            // chooses the setter from cNew's type.
                            Cell newCell = row.createCell(x - 1, nextCell.getCellType());
                            ExcelUtil.cloneCell(newCell, nextCell);
                        }
                    }
                }
            }
        }
        //Now move column width, too
        for (int c = columnIndex; c < maxColumn; c++) {
            eSheet.setColumnWidth(c, eSheet.getColumnWidth(c + 1));
        }
    }

    /**
     * Clear the desired range
     *
     * @param eWorkbook
     * @param eSheetName
     * @param nRowFrom
     * @param nColumnFrom
     * @param nRowTo 0 or -1 means the last row before an empty the row is found
     * @param nColumnTo 0 or -1 means the last column before an empty the column
     * is found
     * @return The amount of cells where data cleaning has been done.
     */
    public static int clearContentExcel(Workbook eWorkbook, String eSheetName, int nRowFrom, int nColumnFrom, int nRowTo, int nColumnTo) {
        Sheet eSheet = eWorkbook.getSheet(eSheetName);
        if (eSheet == null) {
            return -1;
        }

        // An end of 0 or less is resolved from the data. The resolved end is the first blank row,
        // so that row is included in the clear.
        if (nRowTo <= 0) {
            nRowTo = lastNonEmptyRow(eSheet, nRowFrom, nColumnFrom);
        }
        //Force just until sheet's last row
        nRowTo = Math.min(nRowTo, eSheet.getLastRowNum() + 1);
        if (nColumnTo <= 0) {
            nColumnTo = lastNonEmptyColumn(eSheet, nRowFrom, nColumnFrom);
        }
        if (nRowTo < nRowFrom || nColumnTo < nColumnFrom) {
            return 0;
        }
        // Clearing writes "" into every cell of the range instead of removing cells, so cell
        // styles stay. The return value is the count of cells written.
        String[][] data = Utils.getInitString2DArray(
                nRowTo - nRowFrom + 1,
                nColumnTo - nColumnFrom + 1,
                "");
        return ExcelUtil.writeExcel2007Data(eWorkbook, eSheetName, nRowFrom, nColumnFrom, data);
    }

    public static int clearContentExcel(String eFileName,
            String eSheetName, int nRowFrom, int nColumnFrom, int nRowTo, int nColumnTo)
            throws FileNotFoundException, IOException, InvalidFormatException {
        File fExcel = new File(eFileName);
        int nRet;

        if (fExcel.exists()) {
            FileInputStream stream = new FileInputStream(fExcel);
            XSSFWorkbook wb = (XSSFWorkbook) WorkbookFactory.create(stream);

            // The file is rewritten only when at least one cell was cleared. Otherwise the
            // workbook is closed and 0 is returned.
            if ((nRet = clearContentExcel(wb, eSheetName, nRowFrom, nColumnFrom, nRowTo, nColumnTo)) > 0) {
                if (saveExcelWorkbook(wb, eFileName)) {
                    return nRet;
                }
            }
            wb.close();
            return 0;
        } else {
            return -1;
        }
    }

    public static int findRowInExcel(Object oSearch, Workbook eWorkbook, String eSheetName, int nRowFrom, int nColFrom, boolean matchCase) {
        assert oSearch != null : "Never use null here!";
        int contRow;
        // Reads one column from nRowFrom down to the first blank row. The returned row number is
        // 1-based, and -1 means not found.
        String[][] data = readExcel2007Data(eWorkbook, eSheetName, nRowFrom, nColFrom, -1, nColFrom);
        if (data != null) {
            contRow = nRowFrom;
            for (String[] data1 : data) {
                if (matchCase) {
                    // Both sides are trimmed, so leading or trailing spaces never prevent a match.
                    if (data1[0].trim().equals(oSearch.toString().trim())) {
                        return contRow;
                    }
                } else if (data1[0].trim().equalsIgnoreCase(oSearch.toString().trim())) {
                    return contRow;
                }

                contRow++;
            }
        }
        return -1;
    }

    public static int findColumnInExcel(Object oSearch, Workbook eWorkbook, String eSheetName, int nRowFrom, int nColFrom, boolean matchCase) {
        int contCol;
        // Passing nRowFrom as the end reads exactly one row. -1 as the end reads to that row's
        // last cell.
        String[][] data = readExcel2007Data(eWorkbook, eSheetName, nRowFrom, nColFrom, nRowFrom, -1);
        if (data != null) {
            contCol = nColFrom;
            for (String data1 : data[0]) {
                if (matchCase) {
                    if (data1.trim().equals(oSearch.toString().trim())) {
                        return contCol;
                    }
                } else if (data1.trim().equalsIgnoreCase(oSearch.toString().trim())) {
                    return contCol;
                }

                contCol++;
            }
        }
        return -1;
    }

    @Deprecated
    /**
     * WARNING!!!! THIS FUNCTION CAN CAUSE BREAKS BETWEEN XSSF FILES AND HSSF
 FILES THUS IT MUST BE USED WITH EXTREME CAUTION! PLEASE FAVOR THE CALL TO
     * "getXLSCellValue"
     * @param cell
     * @return
     */
    public static String getXLSXCellValue(XSSFCell cell) {
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case Cell.CELL_TYPE_ERROR:
                return cell.getErrorCellString();
            case Cell.CELL_TYPE_FORMULA:
                switch (cell.getCachedFormulaResultType()) {
                    case Cell.CELL_TYPE_NUMERIC:
                        return int_double2String(cell.getNumericCellValue());
                    case Cell.CELL_TYPE_STRING:
                        return String.valueOf(cell.getRichStringCellValue());
                    case Cell.CELL_TYPE_BOOLEAN:
                        return String.valueOf(cell.getBooleanCellValue());
                    case Cell.CELL_TYPE_ERROR:
                        return cell.getErrorCellString();
                    case Cell.CELL_TYPE_FORMULA:
                    case Cell.CELL_TYPE_BLANK:
                    default:
                        return "";
                }
            case Cell.CELL_TYPE_NUMERIC:
                return int_double2String(cell.getNumericCellValue());
            case Cell.CELL_TYPE_STRING:
                return cell.getStringCellValue();
            case Cell.CELL_TYPE_BLANK:
                return "";
            default:
                assert false : "What is this cell type?" + cell.getCellType();
                return "";
        }
    }

    /**
     * Just gets the properly data value from the most basic types and its
     * formulas (not allowed to use formulas in NONSUM)
     *
     * @param cell
     * @return
     */
    public static String getXLSCellValue(Cell cell) {
        // Errors become "" here, where getXLSXCellValue returns the error text. A formula yields
        // its cached result, never the formula text.
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case Cell.CELL_TYPE_ERROR:
                return "";
            case Cell.CELL_TYPE_FORMULA:
                switch (cell.getCachedFormulaResultType()) {
                    case Cell.CELL_TYPE_NUMERIC:
                        return int_double2String(cell.getNumericCellValue());
                    case Cell.CELL_TYPE_STRING:
                        return String.valueOf(cell.getRichStringCellValue());
                    case Cell.CELL_TYPE_BOOLEAN:
                        return String.valueOf(cell.getBooleanCellValue());
                    case Cell.CELL_TYPE_ERROR:
                        return "";
                    case Cell.CELL_TYPE_FORMULA:
                    case Cell.CELL_TYPE_BLANK:
                    default:
                        return "";
                }
            case Cell.CELL_TYPE_NUMERIC:
                return int_double2String(cell.getNumericCellValue());
            case Cell.CELL_TYPE_STRING:
                return cell.getStringCellValue();
            case Cell.CELL_TYPE_BLANK:
                return "";
            default:
                assert false : "What is this unsupported cell type?" + cell.getCellType();
                return "";
        }
    }

    /**
     * Returns the 1-based number of the first row whose cell in nColumn is missing or blank. If
     * 1-based rows 2..4 are filled and initRow = 2, the result is 5.
     */
    private static int lastNonEmptyRow(Sheet eSheet, int initRow, int nColumn) {
        if (eSheet == null) {
            return -1;
        }
        //From this point on, work with base zero offset (as POI does)
        initRow--;
        nColumn--;
        int contRow = initRow;
        Row eRow;
        while ((eRow = eSheet.getRow(contRow)) != null
                && eRow.getCell(nColumn) != null) {
            String val = getXLSCellValue(eRow.getCell(nColumn));
            if (val != null && !val.isEmpty()) {
                contRow++;
                continue;
            }
            return contRow + 1;
        }
        return contRow + 1;
    }

    /**
     * Same rule as lastNonEmptyRow, but scanning across row nRow. A missing row counts as blank
     * at initColumn.
     */
    private static int lastNonEmptyColumn(Sheet eSheet, int nRow, int initColumn) {
        if (eSheet == null) {
            return -1;
        }
        //From this point on, work with base zero offset (as POI does)
        nRow--;
        initColumn--;
        Row eRow = eSheet.getRow(nRow);
        int contCol = initColumn;
        Cell eCell;
        while (eRow != null && (eCell = eRow.getCell(contCol)) != null) {
            String val = getXLSCellValue(eCell);
            if (val != null && !val.isEmpty()) {
                contCol++;
            } else {
                return contCol + 1;
            }
        }
        return contCol + 1;
    }

    /**
     * Copies comment, style and value. A blank type has no case, so only comment and style carry
     * over.
     */
    private static void cloneCell(Cell cNew, Cell cOld) {
        cNew.setCellComment(cOld.getCellComment());
        cNew.setCellStyle(cOld.getCellStyle());

        switch (cNew.getCellType()) {
            case Cell.CELL_TYPE_BOOLEAN:
                cNew.setCellValue(cOld.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_NUMERIC:
                cNew.setCellValue(cOld.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_STRING:
                cNew.setCellValue(cOld.getStringCellValue());
                break;
            case Cell.CELL_TYPE_ERROR:
                cNew.setCellValue(cOld.getErrorCellValue());
                break;
            case Cell.CELL_TYPE_FORMULA:
                cNew.setCellFormula(cOld.getCellFormula());
                break;
        }
    }

    public static String[][] clipboardExcel2Array() {
        String value;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable content = clipboard.getContents(null);
        if (content != null) {
            try {
                value = content.getTransferData(DataFlavor.stringFlavor).toString();
                // Spreadsheet copies arrive as tab-separated cells and newline-separated rows.
                // split drops trailing empty strings, so rows can have different lengths.
                String[] sRows = value.split("\n");
                String[][] rawData = new String[sRows.length][];
                for (int nRow = 0; nRow < sRows.length; nRow++) {
                    String[] sCols = sRows[nRow].split("\t");
                    rawData[nRow] = new String[sCols.length];
                    System.arraycopy(sCols, 0, rawData[nRow], 0, sCols.length);
                }
                return rawData;
            } catch (UnsupportedFlavorException e) {
                System.err.println("Pasting from clipboard error: UNSUPPORTED FLAVOR EXCEPTION " + e.getLocalizedMessage());
            } catch (IOException e) {
                System.err.println("Pasting from clipboard error: DATA CONSUMED EXCEPTION " + e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * Inverse of columnIntegerToName. For "AB": 1 * 26 + 2 = 28. Letters are case-insensitive. Any
     * other character returns -1, as does null.
     */
    public static int columnNameToInteger(String columnID) {
        if (columnID == null) {
            return -1;
        }
        String column = columnID.toLowerCase();
        char[] ch = column.toCharArray();
        int pos = 0;
        for (char c : ch) {
            assert c >= 'a' && c <= 'z' : "This is an invalid range!!";
            // 97..122 is 'a'..'z' after lower-casing. Each letter maps to 1..26.
            if (c >= 97 && c <= 122) {
                // Base-26 accumulation, each letter weighted by its position
                pos = pos * 26 + ((int) c - 97 + 1);
            } else {
                return -1;
            }
        }
        return pos;
    }

    /*
     * e.g., columnIntegerToName(128) = DX
     */
    public static String columnIntegerToName(int col) {
        String columnName = "";
        int modulo;
        int dividend = col;
        while (dividend > 0) {
            modulo = (dividend - 1) % 26;
            int i = 65 + modulo;
            columnName = new Character((char) i).toString() + columnName;
            dividend = (dividend - modulo) / 26;
        }
        return columnName;
    }

    /**
     * Just a utility function to work with few extensions of Excel
     *
     * @param eWorkbookName
     * @return
     */
    public static boolean isExcel2007FileType(String eWorkbookName) {
        // The comparison ignores case, so "BOOK.XLSM" also counts.
        return eWorkbookName.toLowerCase().endsWith(XLSX_FILE_EXTENSION)
                || eWorkbookName.toLowerCase().endsWith(XLSM_FILE_EXTENSION);
    }

    /**
     * Whole numbers lose the ".0", so 3.0 gives "3" and 2.5 gives "2.5". The long cast limits whole
     * values to the long range.
     */
    private static String int_double2String(double d) {
        if (d % 1 == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }
}
