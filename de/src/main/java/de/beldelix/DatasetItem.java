/*
 * Holds one cell of a category dataset, its row key, column key and value.
 */
package de.beldelix;

class DatasetItem{
    public final Comparable row;
    public final Comparable col;
    public final Number val;

    public DatasetItem(Comparable row, Comparable col, Number val){
        this.row = row;
        this.col = col;
        this.val = val;
    }
}
