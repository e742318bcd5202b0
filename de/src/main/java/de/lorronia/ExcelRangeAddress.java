/*
 * Represents a cell or rectangular range as A1-style text with an optional sheet prefix, and works
 * out its corner rows and columns on demand. Text input is split at the sheet delimiter and
 * stripped of dollar signs, while integer input is turned into text through ExcelUtil. Every
 * getter reparses the stored text through getRangeDimension and cellCoodinates, which mark an
 * unreadable coordinate with -1, and the count methods turn such a marker into 0.
 */
package de.lorronia;

import de.beldelix.ExcelUtil;

public class ExcelRangeAddress 
{
    public static String RANGE_CELL_SEPARATOR = ":";
    public static String SHEET_DELIMITER = "!";
    
    /**
     * These are positions in the array built by getRangeDimension, not Excel coordinates.
     */
    private static final int INIT_ROW = 0;
    private static final int INIT_COLUMN = 1;
    private static final int LAST_ROW = 2;
    private static final int LAST_COLUMN = 3;
    
    //we need to use this due to the use of the dollar Symbol to move the references
    //between excels. But the importer doesn't care about the dollars, so we need to erase them
    private static final boolean REMOVE_DOLLAR_SIGN = true;
    
    private String range;
    private String sheet = null;
    
    public ExcelRangeAddress(String range) 
    {
        assert (range != null): "Never create empty ranges!"; //NOI18N
        // Only text with exactly one "!" gets a sheet; with none or several, the whole text
        // becomes the range. E.g. "Data!$B$3:$D$7" gives sheet "Data" and range "B3:D7".
        String[] splitRange = range.split(SHEET_DELIMITER);
        String sFormatRange;
        if (splitRange.length == 2) 
        {
            sheet = splitRange[0];
            sFormatRange = splitRange[1];
        } 
        else 
        {
            sFormatRange = range;
        }

        if (REMOVE_DOLLAR_SIGN)
        {
            // Only the range part loses its dollar signs; the sheet text is kept as given.
            sFormatRange = sFormatRange.replaceAll("\\$", "");
        }
        
        this.range = sFormatRange;
    }

    public ExcelRangeAddress(String sheet ,int rowFrom, int colFrom, int rowTo, int colTo) 
    {
        this.sheet = sheet;
        
        //build range
        range = ExcelUtil.columnIntegerToName(colFrom) + String.valueOf(rowFrom) + RANGE_CELL_SEPARATOR; //NOI18N
        range += ExcelUtil.columnIntegerToName(colTo) + String.valueOf(rowTo);
    }
    
    public ExcelRangeAddress(String sheet ,int row, int col) 
    {
        this.sheet = sheet;
        
        //build range
        range = ExcelUtil.columnIntegerToName(col) + String.valueOf(row); //NOI18N
    }
    
    /**
     * No sheet is set, so getRangeAddress returns the bare cell text.
     */
    public ExcelRangeAddress(int row, int col) 
    {
        //build range
        range = ExcelUtil.columnIntegerToName(col) + String.valueOf(row); //NOI18N
    }
    
    public int getInitRow()
    {
        return getRangeDimension(range)[INIT_ROW];
    }
    
    public int getInitColumn()
    {
        return getRangeDimension(range)[INIT_COLUMN];
    }
    
    public int getEndRow()
    {
        return getRangeDimension(range)[LAST_ROW];
    }
    
    public int getEndColumn()
    {
        return getRangeDimension(range)[LAST_COLUMN];
    }
    
    public int getNumRows()
    {
        int iniRow = getInitRow();
        int endRow = getEndRow();
        
        // A -1 from a failed parse yields 0 rather than a negative count; e.g. B3:D7 gives 7 - 3 +
        // 1 = 5 rows.
        if (iniRow != -1 && endRow != -1) return (endRow - iniRow) + 1;
        else return 0;
    }
    
    public int getNumColumns()
    {
        int iniCol = getInitColumn();
        int endCol = getEndColumn();
        
        if (iniCol != -1 && endCol != -1) return (endCol - iniCol) + 1;
        else return 0;
    }
    
    public int size()
    {
        // Gives zero when either dimension failed to parse.
        return getNumRows() * getNumColumns();
    }
    
    public String getRangeAddress()
    {
        if (sheet != null) 
            return sheet+SHEET_DELIMITER+range;
        return range;
    }

    public String getRangeSheet()
    {
        return sheet;
    }    
    
    private static int[] getRangeDimension(String range)
    {
        int[] lRet = new int[4];
       
        String[] rangeSplit = range.split(RANGE_CELL_SEPARATOR);
       
        // Any split other than two parts parses the whole text as one cell and copies its start
        // into the end.
        if (rangeSplit.length == 2) 
        {
            int[] ini = cellCoodinates(rangeSplit[0]);
            int[] end = cellCoodinates(rangeSplit[1]);

            lRet[INIT_ROW] = ini[0];
            lRet[INIT_COLUMN] = ini[1];
            lRet[LAST_ROW] = end[0];
            lRet[LAST_COLUMN] = end[1];
        } 
        else 
        {
            int[] ini = cellCoodinates(range);
            lRet[INIT_ROW] = ini[0];
            lRet[INIT_COLUMN] =  ini[1];
            lRet[LAST_ROW] = lRet[INIT_ROW];
            lRet[LAST_COLUMN] = lRet[INIT_COLUMN];
        }
        
        return lRet;
    }
    
    private static int[] cellCoodinates(String cellID)
    {
        int nCol = -1;
        int nRow = -1;
        
        try 
        {
            // Letters are counted anywhere in the text, and that many leading characters are taken
            // as the column, so the text is expected as letters then digits; e.g. "b12" gives
            // column "b" and row 12.
            String cell = cellID.toLowerCase();
            int cont = 0;
            for(char c : cell.toCharArray()) 
            { // finding the number of letters in the cell id
                if((c >= 97) && (c <= 122)) 
                { // Stores in cont, if alphabet is found
                    cont++;
                } //end if
            } //end for
            String columnID = cell.substring(0, cont);
            String rowID = cell.substring(cont);
            nCol = ExcelUtil.columnNameToInteger(columnID);
            nRow = Integer.parseInt(rowID);
        } 
        catch (Exception e) { }
        
        // The order is row then column, matching how getRangeDimension reads ini[0] and ini[1].
        return new int[] {nRow, nCol};
    }

    public String println()
    {
        // The output is the address, then the start and end as (row,column) pairs separated by a
        // semicolon.
        return "" + getRangeAddress() + ":"+
                "("+getInitRow()+","+getInitColumn()+");"+
                "("+getEndRow()+","+getEndColumn()+")";
    }
    
    @Override
    public String toString()
    {
        return getRangeAddress();
    }
    
    /**
     * Any exception during construction is printed to standard error and turned into null, so
     * callers have to check the result.
     */
    public static ExcelRangeAddress parseRange(String range)
    {
        try 
        {
            ExcelRangeAddress newRange = new ExcelRangeAddress(range);
            return newRange;
        } 
        catch (Exception e) 
        {
            e.printStackTrace(System.err);
            return null;
        }
    }
}
