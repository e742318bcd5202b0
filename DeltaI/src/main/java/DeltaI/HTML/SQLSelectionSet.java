package DeltaI.HTML;

import DeltaI.Log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * RepeatableRow interface implementation for SQL units.
 * The data is contained in the vector array "values".  Note
 * that this is computation on the fly.
 * Also note that there is no subrow in this implementation.
 *
 * NOTE: This class implements ONLY "SELECT" statements.  If
 * anything else is attempted, your results may be unexpected.
 */

public class SQLSelectionSet implements RepeatableRow
{
  Connection          con;
  String              tableName;
  String              columnName;
  ResultSet           rs;
  String              query; 
  Vector              values = new Vector();
  boolean             dirty = true;
  int                 currentIndex; //index into values


	/**
	 * Create a SQLSelectionSet, given a valid database connection, and table/column names.
	 * This specifically designed to make no actual changes to the underlying database.
	 * @param con -- Valid Connection pointer
	 * @param tableName -- Table in which values are found
	 * @param columnName -- Column name of interest
	 */
  public SQLSelectionSet(Connection con,String tableName,String columnName)
  {
    this.con = con;
    this.setQueryValues(tableName,columnName);
  }

	/**
	 * Method setQueryValues.
	 * Allows for object reuse. Set the query parameters, and set "dirty" which is then found
	 * later when firstRow() invoked.
	 * @param tableName -- Table in which values are found
	 * @param columnName -- Column name of interest
	 */
  public void setQueryValues(String tableName,String columnName)
  {
    this.tableName = new String(tableName);
    this.columnName = new String(columnName);
    // The query is built by plain concatenation of the table and column names as given.
    this.query = "SELECT " + this.columnName + " FROM " + this.tableName;
    // dirty makes the next firstRow rerun the query.
    this.dirty = true;
  }
  
  public String columnValue(String name)
  {
    // Only one column is selected, so the name is ignored.
    return this.columnValue();
  }
  
  public String columnValue()
  {
    String value = (String)this.values.elementAt(this.currentIndex);
    return (value == null) ? null : new String(value);
  }

  public boolean nextRow() 
  {
    if (++this.currentIndex < this.values.size())	return true;
    return false;
  }

  public boolean firstRow()
  {
    boolean next;

    // dirty is never cleared here, so the query is rerun on every firstRow.
    if (!this.dirty)
    {
      this.currentIndex = 0;
      return true;
    } //no need to do much here, same select values.

    this.currentIndex = 0;
    if ((this.tableName != null) && (this.columnName != null))
    {
      Statement st = null;
      // Old values are cleared before querying, so a failed query leaves the set empty.
      this.values.removeAllElements();
      try
      {
        st = this.con.createStatement();
        this.rs = st.executeQuery(this.query);
        // An empty result returns false, and processRow then reports no rows for the definition.
        if (!(next = this.rs.next()))	return false;
        while (next)
        {
          // Only the first column is read; null database values are stored as null.
          this.values.addElement(this.rs.getString(1));
          next = this.rs.next();
        } //while "building array"
        this.rs.close();
        st.close();
        return true;
      } catch (SQLException e)
      {
        // SQLExceptions may be chained, so every linked exception is logged.
        while (e != null)
        {
          Log.error(new StringBuffer("SQLException (SQLSelectionRow) State=").append(e.getSQLState()).
                    append(" Vendor Code=").append(e.getErrorCode()).append(" Message=").append(e.getMessage()).
                    append(" Internal State=").append(this).toString());
          e = e.getNextException();
        }
        return false;
      } // catch
      finally
      {
        try
        {
          if (st != null) st.close();
        } catch (SQLException e) {}
      }

    }
    else
    {
      Log.warning("Table and column not set in SQLSelectionRow, not result possible");
      return false;
    }
  }
    
  public RepeatableRow subRow(String name)
  {
    return null;
  }

  public String toString()
  {
      return new String(new StringBuffer("Index:").append(this.currentIndex).
						append(" SQL: ").append(this.query).toString());
  }

}
