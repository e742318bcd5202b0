package de.braretro;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Tree table node holding one row as an array of column values: {name, value}; a parameter row
 * keeps its first value behind them, {name, value, first value}. Only the value column of a
 * parameter row (a leaf) can be edited.
 */
class ArrayNode extends DefaultMutableTreeTableNode {

    ArrayNode(Object[] data) {
        super(data);
    }

    private Object[] row() {
        return (Object[]) getUserObject();
    }

    @Override
    public int getColumnCount() {
        return row().length;
    }

    @Override
    public Object getValueAt(int column) {
        return row()[column];
    }

    @Override
    public void setValueAt(Object aValue, int column) {
        row()[column] = aValue;
    }

    @Override
    public boolean isEditable(int column) {
        // Only a node whose parent also has a parent passes this test, so the root and its direct
        // children stay read-only in every column, including the value column.
        return column == 1 && getParent() != null && getParent().getParent() != null;
    }
}
