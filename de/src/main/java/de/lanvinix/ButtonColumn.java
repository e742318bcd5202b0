/*
 * Installs itself as both renderer and editor of one table column. One shared button paints every
 * cell. Editing a cell hands out a second button, and pressing it ends the edit and passes that
 * cell's model row, as a decimal string, to the action.
 */
package de.lanvinix;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Shows the cells of one table column as buttons. Pressing one runs the action with the model
 * row of the cell as action command.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    private final JTable table;
    private final Action action;
    /**
     * Only editButton gets this object as its listener, so the painted renderButton never fires
     * the action itself.
     */
    private final JButton renderButton = new JButton();
    private final JButton editButton = new JButton();
    /**
     * This is the edited cell's value, returned by getCellEditorValue so that the table gets the
     * cell's own value back when the edit stops.
     */
    private Object editorValue;

    public ButtonColumn(JTable table, Action action, int column) {
        this.table = table;
        this.action = action;
        editButton.setFocusPainted(false);
        editButton.addActionListener(this);
        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);
    }

    private static String text(Object value) {
        // A null value shows as an empty label, not as "null".
        return value == null ? "" : value.toString();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        renderButton.setText(text(value));
        return renderButton;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editorValue = value;
        editButton.setText(text(value));
        return editButton;
    }

    public Object getCellEditorValue() {
        return editorValue;
    }

    /** the button was pressed: stop editing, then run the action for the model row */
    public void actionPerformed(ActionEvent e) {
        // The row is read before fireEditingStopped because stopping the edit clears the table's
        // editing row. convertRowIndexToModel keeps the right model row when the view is sorted or
        // filtered.
        int row = table.convertRowIndexToModel(table.getEditingRow());
        fireEditingStopped();
        // The table is the event source and the command is the row as text, e.g. "3", which the
        // action must parse back.
        action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
    }
}
