package de.lanvinix;

import de.lorronia.DE_ValidationException;

import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Simple and easy to use panel to view/modify of a DE PARAMETER.
 */
public class DefaultParameterVisualFrame extends JDialog{

    //****************      CONSTANTS      ********************//

    /** Column index of the ID column
     */
    public static final int COLUMN_INDEX_ID = 0;
    /**
     * When false, updatePARAMETER returns before touching the PARAMETER.
     */
    private boolean editable;

    //******************************************************
    //      METHODS
    //****************************************************** 

    //****************************************************** 
    //      CONSTRUCTOR 
    //****************************************************** 
    /**
     * Creates a PARAMETER visualization/edition panel.
     *
     * @param parent the parent window
     * @param parameter the PARAMETER to view/edit
     * @param editable {@code true} if to view and edit entries or {@code false} if only to view
     */
    public DefaultParameterVisualFrame(Window parent, DE_Parameter parameter, boolean editable) {
        super(parent);
        // The dialog is always modal, so showing it blocks the caller until it is disposed.
        this.setModal(true);
        initComponents();

        setTitle(parameter.getDisplayName());
        setDescription(parameter.getDescription());
        ParameterModel model = new ParameterModel(parameter);
        tblParameter.setModel(model);
        // Sorting stays off while rows are loaded so that the ID numbers, computed from the row
        // count, follow insertion order. Sorting is turned back on afterwards.
        tblParameter.setAutoCreateRowSorter(false);

        //include a combo box for each SET element
        List<DE_Set> lSets = parameter.getAllSet();
        // Column i+1 belongs to the i-th SET, because column 0 is the ID. The combo box restricts
        // edits to that SET's values.
        for(int i=0; i<parameter.getTotalNumSet(); i++) {
            JComboBox comboBox = new JComboBox();
            TableColumn column = tblParameter.getColumnModel().getColumn( i+1 );

            for(Object o : lSets.get(i).values()){
                comboBox.addItem(o);
            }

            column.setCellEditor( new DefaultCellEditor( comboBox ) );
        }

        // Each entry key is a List of SET elements in column order, and its value goes in the last
        // column. Entries that are not Map.Entry are skipped.
        for(Object o : parameter.entrySet()){
            if(o instanceof Map.Entry){
                Map.Entry entry = (Map.Entry) o;
                Object[] oElement = ((List) entry.getKey()).toArray();
                Object oValue = entry.getValue();
                this.addRow(oElement, oValue);
            }
        }

        tblParameter.setAutoCreateRowSorter(true);
        tblParameter.getColumnModel().getColumn(COLUMN_INDEX_ID).setResizable(false);
        tblParameter.getColumnModel().getColumn(COLUMN_INDEX_ID).setPreferredWidth(25);
        tblParameter.getColumnModel().getColumn(COLUMN_INDEX_ID).setMaxWidth(25);
        model.setEditable(editable);
        this.editable = editable;
    }

    private void addRow(Object[] oElement, Object value){
        DefaultTableModel model = (DefaultTableModel) tblParameter.getModel();
        
        // Example: with 2 SETs a row has 4 columns: ID, SET1, SET2, value. The value lands at
        // index 3.
        int nTotalCols = oElement.length + 2; //ID column + every SET + value column
        int nTotalRows = model.getRowCount();
        // The assertion only runs when Java assertions are enabled. Otherwise a mismatch silently
        // shifts data into the wrong column.
        assert nTotalCols == model.getColumnCount() : "Why are you trying to include '" + oElement.length + " elements if table has only '"+ model.getColumnCount()+"' columns?";

        // The array has one slot more than the column count. The extra slot stays null.
        Object[] rowData =  new Object[nTotalCols+1];
        // IDs start at 1 and equal the row count before insertion.
        rowData[COLUMN_INDEX_ID] = nTotalRows+1;
        System.arraycopy(oElement, 0, rowData, 1, oElement.length);
        rowData[nTotalCols -1] = value;

        if(rowData.length >0){
            model.addRow(rowData);
        }
    }

    /** Return the PARAMETER being edited.
     * @return the current version of the PARAMETER being edited.
     */
    public DE_Parameter getParameter(){
        ParameterModel model = (ParameterModel) tblParameter.getModel();
        return model.getParameter();
    }
    
    /**
     * Clears the PARAMETER and rebuilds it from every table row. The dialog is disposed whether or
     * not this succeeds.
     */
    @Deprecated
    public void updatePARAMETER(){
        DE_Parameter parameter = this.getParameter();
        if(!editable)
            return;

        int nRow = 0;
        try{
            // Every value is checked as a number before the PARAMETER is emptied. If a row fails
            // validation afterwards, it keeps only the rows before that one.
            for(nRow=0; nRow<tblParameter.getRowCount(); nRow++){
                Double.parseDouble(tblParameter.getValueAt(nRow, tblParameter.getColumnCount()-1).toString());
            }
            parameter.clear();
            assert parameter.getTotalNumSet() + 2 == tblParameter.getColumnCount() : "Why this Parameter has '"+ parameter.getTotalNumSet()+" parent SETs but table has '"+tblParameter.getColumnCount()+"' columns?";
            for(nRow=0; nRow<tblParameter.getRowCount(); nRow++){
                Object[] oElement = new Object[parameter.getTotalNumSet()];
                
                // Columns 1 to count-2 are SET elements. Column 0 (ID) and the last column (value)
                // are excluded.
                for(int nCol=1; nCol<tblParameter.getColumnCount()-1; nCol++){
                    oElement[nCol-1] = tblParameter.getValueAt(nRow, nCol);
                }

                //set the double value:
                Object oValue = tblParameter.getValueAt(nRow, tblParameter.getColumnCount()-1);
                // Throws NumberFormatException for text that is not numeric, and
                // NullPointerException for an empty cell, which the generic catch handles.
                double dValue = Double.parseDouble(oValue.toString());
                parameter.setValue(dValue, oElement);
            }
        } catch(DE_ValidationException e){
            // nRow is zero-based here, while the ID column and checkExitConditions number rows
            // from 1.
            JOptionPane.showMessageDialog(this, "Invalid entry to PARAMETER " + "'" + parameter.getName() + "' in row '" + nRow +"'\nValidation info: " + e.getLocalizedMessage(),
                    "Invalid PARAMETER entry", JOptionPane.ERROR_MESSAGE);
            return;
        } catch(NumberFormatException e){
             JOptionPane.showMessageDialog(this, "Invalid numerical value in row " + nRow + " for PARAMETER " + parameter.getName() + "'"
                     + "\n Parameter couldn't be updated! "
                     + "\nException info: " + e.getMessage(), "Invalid numerical value PARAMETER",
                        JOptionPane.ERROR_MESSAGE);
            return;
       } catch(Exception e){
           JOptionPane.showMessageDialog(this, "PARAMETER " + parameter.getName() + "' couldn't be updated! "
                    + "\nException info: " + e.getMessage(), "Unexpected error updating PARAMETER",
                        JOptionPane.ERROR_MESSAGE);
            return;
       }  finally {
            // Runs after every return path, including the error dialogs, so the window always
            // closes.
            this.dispose();
       }
        
    }

    /**
     * Returns a reference to the panel displaying the content of this parameter.
     * @return the content panel.
     */
    public Container getPanel(){
        return getContentPane();
    }

    /**
     * Shows this DE PARAMETER into a panel that can be seen or embed in other containers.
     * @param parameter the DE PARAMETER to display
     * @param editable {@code true} if to view and edit entries or {@code false} if only to view
     * @return the panel that displays the PARAMETER content.
     */
    public static Container showParameterPanel(DE_Parameter parameter, boolean editable){
        // The frame is created without a parent and never shown. Only its content pane is returned
        // for embedding elsewhere.
        DefaultParameterVisualFrame par_w = new DefaultParameterVisualFrame(null, parameter,editable);
        return par_w.getPanel();
    }

    /**
     * Shows this DE PARAMETER into a window that can be seen or embed in panels.
     * @param parameter the DE PARAMETER to display
     * @param editable {@code true} if to view and edit entries or {@code false} if only to view
     * @return this dialog with edit or visual mode.
     */
    public static JDialog showParameterWindow(DE_Parameter parameter, boolean editable){
        return new DefaultParameterVisualFrame(null, parameter, editable);
    }

    /** This method is called when closing or hiding this DE PARAMETER windows.
     * 
     */
    public void beforeClosingWindow(){
        
    }

    /** Set the description for this PARAMETER and show it in the description field.
     * @param description a description of this PARAMETER.
     */
    public void setDescription(String description){
        txtDescription.setText(description);
        txtDescription.setToolTipText(description);
        // Moves the caret to the start so a long description shows its beginning rather than its
        // end.
        txtDescription.setCaretPosition(0);
    }

    /**
     * Both OK and the window close go through here. While a cell is being edited, the user can
     * choose to stay, and closing is then cancelled.
     */
    private void checkExitConditions(){
        //exit with OK condition
        if(tblParameter.isEditing()){
            //ask user for confirm
            int nRow = tblParameter.getEditingRow()+1; //because of the numbering system
            int nYesNo = JOptionPane.showConfirmDialog(this, "Row " + nRow + " is being editing. Are you sure you want to exit?"
                    + "\n -Click 'no' to finish editing entry " 
                    + "\n -Click 'yes' to leave",
                    "Confirm exit", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if(nYesNo == JOptionPane.NO_OPTION){
                return;
            }
        }

        beforeClosingWindow();
        dispose(); //destroy this dialog
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblParameter = new JTable();
        jPanel1 = new JPanel();
        btnOK = new JToggleButton();
        txtDescription = new JTextField();

        // Closing is left to checkExitConditions, so the title-bar close can be cancelled just
        // like OK.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Starts with no columns. The constructor replaces this model with a ParameterModel.
        tblParameter.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {

                }
            ));
        tblParameter.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(tblParameter);

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        txtDescription.setEditable(false);
        txtDescription.setFont(new Font("Tahoma", 0, 8));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(txtDescription)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnOK))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK)
                    .addComponent(txtDescription, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        checkExitConditions();
    }//GEN-LAST:event_formWindowClosing

    private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        checkExitConditions();
    }//GEN-LAST:event_btnOKActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JToggleButton btnOK;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable tblParameter;
    private JTextField txtDescription;
    // End of variables declaration//GEN-END:variables

}
