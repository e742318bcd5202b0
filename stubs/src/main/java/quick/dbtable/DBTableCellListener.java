/* Stand-in for quick.dbtable.DBTableCellListener (Quicktable): sees each edited value; the value returned is stored. */
package quick.dbtable;

public interface DBTableCellListener {

    Object cellValueChanged(int row, int column, Object oldValue, Object newValue);
}
