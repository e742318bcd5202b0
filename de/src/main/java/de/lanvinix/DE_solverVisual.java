package de.lanvinix;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Simple and easy to use interface that displays a list of SETs and PARAMETERs.
 */
public abstract class DE_solverVisual extends JDialog{

    //****************      CONSTANTS                *******************//
    /** PARAMETER to specify that this item is a SET.
     * @see DE_solverVisual#addSET(DE_Set)
     */
    public static final String LABEL_SET = "SET";

    /** PARAMETER to specify that this item is a PARAMETER.
     * @see DE_solverVisual#addParameter(DE_Parameter)
     */
    public static final String LABEL_PARAMETER = "PARAMETER";

    /** Column index of the Type entry in this SolverVisual table.
     */
    public static final int COLUMN_INDEX_TYPE = 0;

    /** Column index of the NAME entry in this SolverVisual table.
     */
    public static final int COLUMN_INDEX_NAME = 1;
    /**
     * Column 2 holds the "..." cell that ButtonColumn renders as a button. It is the only editable
     * column, so that the click reaches the button editor.
     */
    private static final int COLUMN_INDEX_BUTTON = 2;
    /** Column index of the Object entry in this SolverVisual table.
     * This variable is either a SET or a PARAMETER.
     * This column is hidden in the table.
     */
    public static final int COLUMN_INDEX_OBJECT = 3;

    /** Preferred widths of hidden columns, recorded by hideColumn for showColumn. */
    private final Map<Integer, Integer> hiddenColumnWidths = new HashMap<Integer, Integer>();

    //**************       METHODS                       **************//
    /**
     * Creates a solver visualization dialog.
     *
     * @param parent the parent window
     * @param modal true if the dialog should be modal
     */
    public DE_solverVisual(Window parent, boolean modal) {
        super(parent);
        if(modal)
            setModal(modal);

        initComponents();
        initTable();
    }

    /**
     * Wires the button column and hides the Object column. addSET calls this again after every
     * insert, so each SET row adds another ButtonColumn on column 2.
     */
    private void initTable(){
        Action actionDisplay = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                //show selected DE object
                int modelRow = Integer.valueOf( e.getActionCommand() );
                // The action command carries the model row. Converting it to the view row keeps
                // the right item when the auto-created row sorter has reordered rows.
                int viewRow = tblSolver.convertRowIndexToView(modelRow);
                displayContent(viewRow);

                //show selected DE object
                displayContent(tblSolver.getValueAt(viewRow, COLUMN_INDEX_OBJECT));
            }
        };

        // ButtonColumn is given column index 2, which must stay equal to COLUMN_INDEX_BUTTON and
        // to the " " header declared in initComponents.
        ButtonColumn buttonColumn = new ButtonColumn(tblSolver, actionDisplay, COLUMN_INDEX_BUTTON);
        tblSolver.getColumnModel().getColumn(COLUMN_INDEX_BUTTON).setMaxWidth(10); //resize button
        // A max width of 0 together with hideColumn keeps the Object column in the model but
        // invisible. getValueAt(row, 3) still returns the stored DE_Set or DE_Parameter.
        tblSolver.getColumnModel().getColumn(COLUMN_INDEX_OBJECT).setMaxWidth(0); //resize column object
        hideColumn(COLUMN_INDEX_OBJECT);
    }
    
    /** Hide this column from table.
     * Use this to hide the column COLUMN_INDEX_OBJECT.
     * @param columnIndex hide this column.
     */
    public void hideColumn(int columnIndex){
        int nWidth = tblSolver.getColumnModel().getColumn(columnIndex).getPreferredWidth();
        if(nWidth > 0)
            hiddenColumnWidths.put(columnIndex, nWidth);
        // Min width goes to 0 before max width so the column can actually shrink to nothing.
        tblSolver.getColumnModel().getColumn(columnIndex).setMinWidth(0);
        tblSolver.getColumnModel().getColumn(columnIndex).setMaxWidth(0);
    }

    /** Set as available (visible) this column from table.
     * Use this to show the hidden column of this table.
     * @param columnIndex set this column to be visible
     */
    public void showColumn(int columnIndex){
        // Pins min and max to the preferred width recorded before hiding. initComponents asks for
        // 10 pixels on column 3, but the default minimum width of 15 wins, so a shown Object column is 15 pixels wide.
        int nPreferedSize = tblSolver.getColumnModel().getColumn(columnIndex).getPreferredWidth();
        Integer nSaved = hiddenColumnWidths.get(columnIndex);
        if(nSaved != null)
            nPreferedSize = nSaved;
        tblSolver.getColumnModel().getColumn(columnIndex).setMaxWidth(nPreferedSize);
        tblSolver.getColumnModel().getColumn(columnIndex).setMinWidth(nPreferedSize);
    }

    /**
     * Add a new SET to the list of items to display.
     * @param set a new SET for this visualization.
     */
    public void addSET(DE_Set set){
        DefaultTableModel model = (DefaultTableModel) tblSolver.getModel();

        // Row arrays must have four entries, in the order given by the COLUMN_INDEX_* constants
        // and the model headers.
        Object[] rowData =  new Object[4];
        rowData[COLUMN_INDEX_TYPE] = LABEL_SET;
        rowData[COLUMN_INDEX_NAME] = set.getDisplayName(); //name to display 
        rowData[COLUMN_INDEX_BUTTON] = "...";
        rowData[COLUMN_INDEX_OBJECT] = set;
        model.addRow(rowData);

        // SET rows re-run initTable but PARAMETER rows do not. Both kinds of row still rely on the
        // single button column set up in the constructor.
        initTable();
    }

    /**
     * Add a new PARAMETER to the list of items to display.
     * @param parameter a new PARAMETER for this visualization.
     */
    public void addParameter(DE_Parameter parameter){
        DefaultTableModel model = (DefaultTableModel) tblSolver.getModel();

        Object[] rowData =  new Object[4];
        rowData[COLUMN_INDEX_TYPE] = LABEL_PARAMETER;
        rowData[COLUMN_INDEX_NAME] = parameter.getName();
        rowData[COLUMN_INDEX_BUTTON] = "...";
        rowData[COLUMN_INDEX_OBJECT] = parameter;
        model.addRow(rowData);
    }

    /**
     * Removes all items and visual representation of this frame.
     */
    public void clear(){
        // Rows are removed from last to first so the indices still to be removed do not shift. An
        // empty model skips the loop.
        DefaultTableModel model = (DefaultTableModel) tblSolver.getModel();
        int rows = model.getRowCount();
        for(int i = rows-1; i >= 0; i--) {
            model.removeRow(i);
        }
    }

    /**
     * Returns a reference to the table displaying the content of this dialog.
     * @return the content table.
     */
    public JTable getContentTable(){
        return tblSolver;
    }

    /**
     * Displays the content of the selected row.
     * @param tableRowNumber the selected row to display.
     */
    public abstract void displayContent(int tableRowNumber);

    /**
     * Displays the content of the selected DE Object.
     * @param selectedDEObject the selected DE Object (SET or PARAMETER).
     */
    public abstract void displayContent(Object selectedDEObject);
    
    /**
     * Displays the source of the selected DE Object.
     * @param selectedDEObject the selected DE Object (SET or PARAMETER).
     */
    public abstract void displaySource(Object selectedDEObject);


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popVisualOptions = new JPopupMenu();
        menuOpenSource = new JMenuItem();
        propSeparator = new JPopupMenu.Separator();
        menuProperties = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        tblSolver = new JTable();

        menuOpenSource.setText("Open Source");
        menuOpenSource.setToolTipText("");
        menuOpenSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOpenSourceActionPerformed(evt);
            }
        });
        popVisualOptions.add(menuOpenSource);
        popVisualOptions.add(propSeparator);

        menuProperties.setText("Properties");
        menuProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuPropertiesActionPerformed(evt);
            }
        });
        popVisualOptions.add(menuProperties);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Sorting is enabled, so view and model row indices can differ. Handlers that use view
        // indices with tblSolver.getValueAt stay consistent because JTable converts them.
        tblSolver.setAutoCreateRowSorter(true);
        tblSolver.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {
                    "Type", "Name", " ", "Object"
                }
            ) {
                // These arrays are indexed by model column and must stay at four entries, matching
                // the header array.
                Class[] types = new Class [] {
                    java.lang.String.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class
                };
                boolean[] canEdit = new boolean [] {
                    false, false, true, false
                };

                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }

                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return canEdit [columnIndex];
                }
            });
        tblSolver.getTableHeader().setReorderingAllowed(false);
        tblSolver.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblSolverMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblSolver);
        // Preferred widths are set here only once the model has created columns. initTable then
        // overrides the maximum widths.
        if (tblSolver.getColumnModel().getColumnCount() > 0) {
            tblSolver.getColumnModel().getColumn(2).setResizable(false);
            tblSolver.getColumnModel().getColumn(2).setPreferredWidth(10);
            tblSolver.getColumnModel().getColumn(3).setResizable(false);
            tblSolver.getColumnModel().getColumn(3).setPreferredWidth(10);
        }

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void menuOpenSourceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuOpenSourceActionPerformed
        // getSelectedRow returns a view index. It is -1 when nothing is selected, and in that case
        // the action is skipped.
        int col = tblSolver.getSelectedRow();
        if(col > -1){
            Object o = tblSolver.getValueAt(col, COLUMN_INDEX_OBJECT);
            displaySource(o);
        }
    }//GEN-LAST:event_menuOpenSourceActionPerformed

    private void tblSolverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblSolverMouseClicked
        if ( SwingUtilities.isRightMouseButton( evt ) ){
            // Get the table's column and row at the mouse location.
            int col = tblSolver.columnAtPoint(evt.getPoint());
            // rowAtPoint returns -1 when the click falls below the last row. That value would
            // reach setRowSelectionInterval.
            int row = tblSolver.rowAtPoint(evt.getPoint());

            String columnName = tblSolver.getColumnName(col);

            // Select the row that was right-clicked for a user since they can't.
            tblSolver.setRowSelectionInterval(row, row);

            // Show the JPopupMenu that was defined in the GUI Builder.
            popVisualOptions.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_tblSolverMouseClicked

    private void menuPropertiesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuPropertiesActionPerformed
        // As with Open Source, this is a view row; -1 means there is no selection and nothing is
        // shown.
        int col = tblSolver.getSelectedRow();
        if(col > -1){
            Object o = tblSolver.getValueAt(col, COLUMN_INDEX_OBJECT);
            displayContent(o);
        }
    }//GEN-LAST:event_menuPropertiesActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JMenuItem menuOpenSource;
    private JMenuItem menuProperties;
    private JPopupMenu popVisualOptions;
    private JPopupMenu.Separator propSeparator;
    private JTable tblSolver;
    // End of variables declaration//GEN-END:variables

}
