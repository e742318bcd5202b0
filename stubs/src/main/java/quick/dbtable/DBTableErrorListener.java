/*
 * Stand-in for quick.dbtable.DBTableErrorListener (Quicktable). errorId 2: the JDBC driver class was
 * not found; 3: an SQL statement failed. Returning true means the error was handled.
 */
package quick.dbtable;

public interface DBTableErrorListener {

    boolean errorOccured(int errorId, String errorMessage, Exception unexpectedException);
}
