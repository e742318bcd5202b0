/*
 * Holds the list of ranges that make up one block, built either from given ranges or by splitting
 * a comma-separated address text and parsing each piece.
 */
package de.lorronia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExcelBlockAddress 
{
    /**
     * split reads this value as a regular expression, so a new value containing regex
     * metacharacters would need escaping.
     */
    public static String RANGE_BLOCK_SEPARATOR = ",";
    
    private final List<ExcelRangeAddress> ranges;

    public ExcelBlockAddress(ExcelRangeAddress... ranges) 
    {
        assert (ranges != null): "Never create null blocks! Why you are you defining a null address??"; //NOI18N
        this.ranges = new ArrayList<>();
        this.ranges.addAll(Arrays.asList(ranges));
    }
    
    public ExcelBlockAddress(String block) 
    {
        assert (block != null): "Never create null blocks! Why you are you defining a null address??"; //NOI18N
        ranges = new ArrayList<>();
        if (block.contains(RANGE_BLOCK_SEPARATOR))
        {
            String[] splitR = block.split(RANGE_BLOCK_SEPARATOR);
            for (String r : splitR) 
            {
                // parseRange returns null when parsing throws, so the list can hold null entries.
                ranges.add(ExcelRangeAddress.parseRange(r.trim()));
            }
        } 
        else
        {
            ranges.add(ExcelRangeAddress.parseRange(block.trim()));
        }
    }

    public ExcelRangeAddress[] getExcelRanges() 
    {
        // Returns a new array on each call; changes to it do not reach the list.
        return ranges.toArray(new ExcelRangeAddress[0]);
    }
    
    public int getNumRanges()
    {
        return ranges.size();
    }
}
