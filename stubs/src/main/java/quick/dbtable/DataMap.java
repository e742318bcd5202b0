/* Stand-in for quick.dbtable.DataMap (Quicktable): converts a column's stored values to shown text and back. */
package quick.dbtable;

public interface DataMap {

    Object convertDataToDisplay(Object value);

    Object convertDataToStore(Object value);
}
