package DeltaI.HTML;

/**
 * <code>RepeatableRow</code> is a super interface
 * for all RepeatableRow interface implementations.
 * It presents rows of data, 0 or more.  Cursor is
 * by default position 0.
 */
public interface RepeatableRow
{

  /**
   * Returns the row entry of name given.  note that this can be either
   * Data in which case the whole of the data is used, or an integer position,
   * in which case it indicates the "n'th" item.
   *
   * @return The value of this row record.
   */
  public String columnValue(String name);

  /**
   * Method nextRow.  Moves to the next row value, note that previous values
   * are lost.
   *
   * @return true if there is another row, false if there are no more.
   */
  public boolean nextRow();

  /**
   * Method firstRow.  Moves to the first row in the set.
   * This method also prepares the data in those cases where that is required
   * on the fly, though note that data may be specifically retrieved via a call,
   * and not to ask the entire set's worth.
   *
   * @return true if there is a first row, false otherwise.
   */
  public boolean firstRow();

  /**
   * Method subRow.
   * Similar to columnValue(), but except
   * that this is used instead to break out a row into
   * subrows.
   *
   * @return Then new single new current row, null if no matches.
   */
  public RepeatableRow subRow(String name);

}
