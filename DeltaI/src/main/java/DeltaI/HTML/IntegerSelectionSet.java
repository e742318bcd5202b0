package DeltaI.HTML;

import DeltaI.Log;

/**
 * RepeatableRow interface implementation for Integer units.
 * The values are computed on the fly from start, end and inc.
 * Initialized by constructor
 * <code>IntegerSelectionSet(int start,int end,int inc)</code>.
 * Also note that there is no subrow in this implementation.
 * Return value has no specific "valid" domain.
 * @see DeltaI.HTML.RepeatableRow
 */

public class IntegerSelectionSet implements RepeatableRow
{
  int start;
  int end;
  int inc;
  int currentValue;  //useful for repeatable rows
  
  /**
   * Simple constructor. Takes strings that are assumed to be valid numbers, there are no
   * checks. It will throw a number format exception if you give it invalid data.
   * @param start The low count. Must be less than the end value.
   * @param end The highest count
   * @param inc The counter
   * @exception NumberFormatException If arguments are non numeric
   */
  public IntegerSelectionSet(String start,String end,String inc) throws NumberFormatException
  {
    // Integer.valueOf throws NumberFormatException for non-numeric text, which passes to the
    // caller.
    this.start = Integer.valueOf(start).intValue();
    this.end = Integer.valueOf(end).intValue();
    this.inc = Integer.valueOf(inc).intValue();
    this.currentValue = this.start;
  }
  
  public IntegerSelectionSet(Integer start,Integer end,Integer inc)
  {
    this.start = start.intValue();
    this.end = end.intValue();
    this.inc = inc.intValue();
    this.currentValue = this.start;
  }
  
  public IntegerSelectionSet(int start,int end,int inc)
  {
    this.start = start;
    this.end = end;
    this.inc = inc;
    this.currentValue = this.start;
  }

  public String columnValue(String name)
  {
    int i = 0;
    try
    {
      // Column names are 1-based offsets from the current value: with current 10 and inc 5, column
      // "1" gives 10 and "3" gives 20.
      i = Integer.valueOf(name).intValue()-1;
    } catch (NumberFormatException e)
    {
      // A non-numeric name leaves i at 0, so the current value is returned.
      Log.warning(new StringBuffer("columnValue (IntegerSelectionSet) illegal column name used (").
                  append(name).append("), using default value.").toString());
    }
    return Integer.toString(this.currentValue+this.inc*i);
  }
  
  public String columnValue()
  {
    return Integer.toString(this.currentValue);
  }

  public boolean nextRow() 
  {
    this.currentValue += this.inc;
    // The end value is inclusive: start 1, end 5, inc 2 yields 1, 3, 5; an inc of zero or less
    // would never pass end.
    if (this.currentValue > this.end)	return false;
    return true;
  }

  public boolean firstRow()
  {
    this.currentValue = this.start;
    // Always true, so a set with start above end still outputs one row.
    return true;
  }
  
  public RepeatableRow subRow(String name)
  {
    return null;
  }

  public String toString()
  {
    return new String(new StringBuffer("Start: ").append(this.start).append(" End: ").append(this.end).
						append(" inc: ").append(this.inc).append(" Current: ").append(this.currentValue).toString());
  }
}
