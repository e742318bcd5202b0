/*
 * Shows the elements of a GMSi_Set as table rows with a leading 1-based ID column, and writes user
 * edits back to the set. A fundamental set gets one Value column; any other set gets one column
 * named after each parent. Edits go through setValueAt, which rebuilds the full element for that
 * row and updates the table only if the set accepts it.
 */
package de.lanvinix.gmsi;

import de.braretro.DeepEdit;
import de.lorronia.DE_ValidationException;
import de.lanvinix.DE_Set;

import javax.swing.table.DefaultTableModel;

class SetModel extends DefaultTableModel {

    private final GMSi_Set set;
    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_VALUE = "Value";
    private boolean editable = false;

    public SetModel(GMSi_Set set) {
        this.set = set;
        int nColumn;
        // A dimension of 0 or 1 still gives two columns, ID plus one value; a dimension of 3 gives
        // four.
        if(set.getDimension()<=1) nColumn = 2;
        else nColumn = set.getDimension() + 1;

        String[] columnNames = new String[nColumn];
        columnNames[0] = COLUMN_ID;
        if(set.isFundamental()){
            columnNames[1] = COLUMN_VALUE;
        }else{
            int cont = 1;
            for(DE_Set parent:set.getParents()){
                columnNames[cont] = parent.getName();
                cont++;
            }
        }
        super.setColumnIdentifiers(columnNames);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public GMSi_Set getSet(){
        return set;
    }

    @Override
    public void addRow(Object[] row) {
        Object[] new_row = new Object[row.length + 1];
        // The ID is the row count before insertion plus one, so the first row gets 1.
        new_row[0] = getRowCount() + 1;
        int cont = 1;
        for (Object o : row) {
            new_row[cont] = o;
            cont++;
        }
        super.addRow(new_row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if(editable){
            // Column 0 stays read-only because setValueAt reads it back as the set index.
            return column != 0;
        }else{
            return false;
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        assert column != 0 : "Why are you editing index column?? Are you allowing user to move rows or changed COLUMN_INDEX_ID CONSTANTS??";
        int nElements;
        if(set.isFundamental()){
            nElements = 1;
        }else{
            nElements = set.getDimension();
        }

        Object[] newElement = new Object[nElements];
        Object[] oldElement = new Object[nElements];
        // Copies the row's current values with the edited cell replaced; editing column 2 puts
        // aValue at newElement[1].
        for (int i = 1; i < getColumnCount(); i++) {//i=0 is ID
            if (i == column) {
                newElement[i - 1] = aValue;
            } else {
                newElement[i - 1] = getValueAt(row, i);
            }
            oldElement[i - 1] = getValueAt(row, i);
        }
        // A null value leaves both the set and the table unchanged.
        if (aValue != null) {
            try {
                // The ID is 1-based, so a row with ID 5 maps to set index 4.
                int index = Integer.parseInt(getValueAt(row, 0).toString()) - 1;//read index from GUI zero-based
                // The cell is updated only when the set returns non-null; a validation failure is
                // reported to the message tab and the old value stays.
                if (set.setValueAt(index, newElement) != null) {
                    super.setValueAt(aValue, row, column);
                }
            } catch (DE_ValidationException e) {
                DeepEdit.printlnToMessageTab("Invalid value found in row "+(row+1)+" for parameter '"+set.getName()+"': "+e.getLocalizedMessage());
            }
        }
    }

}
