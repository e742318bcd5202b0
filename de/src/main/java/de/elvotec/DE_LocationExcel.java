package de.elvotec;

import de.lorronia.ExcelBlockAddress;
import de.lorronia.ExcelRangeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to locate information in an Excel file (sheet name, address).
 * Some Excel source files have information stored vertically only, but other have double columns with mirrored data.
 * ... Actually, the block information is obtained from <code>ExcelBlockAddress</code> and <code>ExcelRangeAddress</code> classes.
 */

public class DE_LocationExcel implements DE_Location {
    private String excelFile;
    private final ExcelBlockAddress excelBlock;
    /**
     * One entry per range in the same order as the block's ranges, since getAllRanges(String)
     * looks up entry i for range i.
     */
    private final List<String> missingDataOrientation = new ArrayList<>();
        
    public static final String DATA_ORIENTATION_VERTICAL = "vertical";
    public static final String DATA_ORIENTATION_HORIZONTAL = "horizontal";
    public static final String DATA_ORIENTATION_NONE = "none";

    /**
     * Constructor using an Excel File with given address (using "!"), and the Missing data table given by the Excel range, it can be<br/>
     *  vertical / horizontal / none, or a combination using ";" (i.e "vertical;horizontal").
     * @param ExcelFile - String - Excel file
     * @param sRange - String - Excel address range
     * @param orientation - String - Missing data table orientation (vertical / horizontal / none)
     */
    public DE_LocationExcel(String ExcelFile, String sRange, String orientation) {
        excelFile = ExcelFile;
        // The block is built before the orientation list so that, with no orientation given, one
        // default entry can be added per parsed range.
        excelBlock = new ExcelBlockAddress(sRange);
        if (orientation != null) {
            // A list such as "vertical;horizontal" gives one entry per piece, in order. Each piece
            // is lower-cased and trimmed, so " Vertical " is stored as "vertical".
            if (orientation.contains(ExcelBlockAddress.RANGE_BLOCK_SEPARATOR)) {
                String[] splitO = orientation.split(ExcelBlockAddress.RANGE_BLOCK_SEPARATOR);
                for (String s : splitO) {
                    missingDataOrientation.add(s.toLowerCase().trim());
                }
            } else {
                // A single orientation gives one entry even when the block holds several ranges,
                // so the list can be shorter than the range count.
                missingDataOrientation.add(orientation.toLowerCase().trim());
            }
        } else {
            // With a null orientation every range gets "vertical", so three ranges give three
            // "vertical" entries and the list length matches the range count.
            for (ExcelRangeAddress r : excelBlock.getExcelRanges()) {
                missingDataOrientation.add(DATA_ORIENTATION_VERTICAL); //If no orientation is given, then "Missing data" is vertically oriented
            }
        }
    }
    
    //<editor-fold defaultstate="collapsed" desc="DE_Location interface">
    @Override
    public void setSourcePath(String name) {
        this.excelFile = name;
    }

    @Override
    public String getSourcePath() {
        return this.excelFile;
    }
    //</editor-fold>  
    
    //<editor-fold defaultstate="collapsed" desc="Excel getters">
    /**
     * Return the Excel sheet name address for the range ({@link ExcelRangeAddress#getRangeSheet()}).
     * @return String with the Excel tab name, "" if not a valid ExcelBlock address.
     */
    public String getExcelSheetName() {
        // Only the first range is used, so with several ranges the sheets of the others are
        // ignored here.
        return excelBlock.getExcelRanges()[0].getRangeSheet();
    }

    /**
     * Return the full Excel address for the range ({@link ExcelRangeAddress#getRangeAddress()}).
     * @return String with the Excel address, "" if not a valid ExcelBlock address.
     */
    public String getExcelRangeAdress() {
        return excelBlock.getExcelRanges()[0].getRangeAddress();
    }
    
    /**
     * Return the full Excel range address for the range given by the index ({@link ExcelRangeAddress#getRangeAddress()}).
     * @param index - int excelRanges index, must be lower than the number of ranges.
     * @return String with the Excel address, "" if not a valid ExcelBlock address.
     */
    public String getExcelRangeAdress(int index) {
        // The assert only runs when assertions are enabled. An index at or above the range count
        // still fails on the array access.
        assert (index >=0) : "How a negative index got here?? index:" + index;
        return excelBlock.getExcelRanges()[index].getRangeAddress();
    }
    
    /**
     * Return the full Excel range for the range index=0.
     * @return {@link ExcelRangeAddress} object
     */
    public ExcelRangeAddress getRange() {
        return excelBlock.getExcelRanges()[0];
    }
    
    /**
     * Return the full Excel range for the range with given index.
     * @param index - int excelRanges index, must be lower than the number of ranges.
     * @return {@link ExcelRangeAddress} object
     */
    public ExcelRangeAddress getRange(int index) {
        assert (index >=0) : "How a negative index got here?? index:" + index;
        return excelBlock.getExcelRanges()[index];
    }
    
    /**
     * Return a list with all ranges (at least 1).
     * @return {@link ExcelRangeAddress} object
     */
    public ExcelRangeAddress[] getAllRanges() {
        return excelBlock.getExcelRanges();
    }
    
    /**
     * Return a list of Excel ranges found horizontally, null if none found.
     * @return {@link ExcelRangeAddress} object
     */
    public ExcelRangeAddress[] getHorizontalRanges() {
        return getAllRanges(DATA_ORIENTATION_HORIZONTAL);
    }

    /**
     * Return an array of Excel ranges found vertically, null if none found.
     * @return {@link ExcelRangeAddress} object
     */
    public ExcelRangeAddress[] getVerticalRanges() {
        return getAllRanges(DATA_ORIENTATION_VERTICAL);
    }

    /**
     * Return a list of Excel ranges with given orientation, null if none found.<br/>
     * Accepted values to look: {@link #DATA_ORIENTATION_VERTICAL}, {@link #DATA_ORIENTATION_HORIZONTAL}
     * @param missingOrientation - String (NULL - return all ranges)
     * @return {@link ExcelRangeAddress} object
     */
    public ExcelRangeAddress[] getAllRanges(String missingOrientation) {
        // Null means no filter: the block's whole range array is returned, not a filtered copy.
        if (missingOrientation == null) {
            return excelBlock.getExcelRanges();
        } else {
            List<ExcelRangeAddress> lRange = new ArrayList<>();
            // This indexes the orientation list by range position. If fewer orientations than
            // ranges were given, for example one orientation for two ranges, ranges past the end
            // of the list have no orientation and are not matched.
            for (int i=0;i< excelBlock.getNumRanges();i++) {
                // The match ignores case, so "VERTICAL" finds ranges stored as "vertical".
                if (missingOrientation.equalsIgnoreCase(getMissingDataOrientation(i))) {
                    lRange.add(excelBlock.getExcelRanges()[i]);
                }
            }
            if (lRange.isEmpty()) {
                // No match gives null rather than an empty array, so callers must check for null.
                return null;
            } else {
                return lRange.toArray(new ExcelRangeAddress[0]);
            }
        }
    }
    

    /**
     * Return the number of Excel ranges found, at least 1.
     * @return int with the number of ranges 
     */
    public int getNumRanges() {
        return excelBlock.getNumRanges();
    }
    //</editor-fold>  
    
    //<editor-fold defaultstate="collapsed" desc="getters">
    /**
     * Return the missing data table orientation (vertical / horizontal / none) for the first range found.
     * @return String 
     */
    public String getMissingDataOrientation() {

        // This fails if the list is empty, which can only happen when the block has no ranges and
        // no orientation was given.
        return missingDataOrientation.get(0);
    }

    /**
     * Return the missing data table orientation (vertical / horizontal / none) for the range found with given index.
     * @param index - int
     * @return String, null if index is out of the orientation list
     */
    public String getMissingDataOrientation(int index) {
        assert (index >=0) : "How a negative index got here?? index:" + index;
        // Unlike getRange(int), an index past the list gives null instead of an exception.
        if (index >= missingDataOrientation.size()) {
            return null;
        } else {
            return missingDataOrientation.get(index);
        }
    }

    //</editor-fold>  
}
