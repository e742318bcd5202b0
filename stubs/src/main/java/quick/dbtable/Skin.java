/*
 * Stand-in for quick.dbtable.Skin (Quicktable): look settings by key. DBTable reads the fonts
 * "Quicktable.tableFont", "Quicktable.headerFont" and "Quicktable.navigationFont".
 */
package quick.dbtable;

import java.util.Hashtable;

public class Skin extends Hashtable<String, Object> {
}
