/*
 * Stand-in for quick.dbtable.DatabaseChangeListener (Quicktable): asked before a row is deleted,
 * told after, and asked when the New button is pressed (false: the table adds no row itself).
 */
package quick.dbtable;

public interface DatabaseChangeListener {

    boolean beforeDelete(int row);

    void afterDelete(int row);

    boolean onNewButtonClick();
}
