/* Stand-in for quick.dbtable.CellPropertiesModel (Quicktable): font and alignment per cell; null or -1 keep the table's own. */
package quick.dbtable;

import java.awt.Font;

public class CellPropertiesModel {

    public Font getFont(int row, int col) {
        return null;
    }

    /** A javax.swing.SwingConstants alignment, or -1. */
    public int getAlignment(int row, int col) {
        return -1;
    }
}
