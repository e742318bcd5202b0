/*
 * Shows a component's parameters in a two-column Name/Value tree table, with one folder node per
 * parameter group, and writes edited values back. setComponent fills the tree through
 * addParameter, which stores each value twice in its row node: the shown value and the value as
 * loaded. writeBack compares the two and sends only changed values to the component. getCellEditor
 * picks an editor per row from the parameter's data type or its validation rule, and showEditor
 * wraps the table in a frame whose OK button calls writeBack.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.lorronia.ValidationRule;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import org.jdesktop.swingx.JXTable;

class JXParameterTreeTable extends org.jdesktop.swingx.JXTreeTable {

    /**
     * When set, editors and writeBack work on this component. Otherwise className is used for
     * editor lookup.
     */
    private comp compOwner;
    /**
     * Set only by the name-based constructor; used by getName and getCellEditor when there is no
     * component.
     */
    private String className;
    private String compName;

    /**
     *
     * Creates a parameter tree table without a component
     */
    public JXParameterTreeTable() {
        initComponents();
    }
    /**
     *
     * Creates a parameter tree table filled with the parameters of the given component
     */
    public JXParameterTreeTable(comp selectedComp) {
        initComponents();
        setComponent(selectedComp);
    }
    /**
     *
     * Creates a parameter tree table for the given class and component name
     */
    public JXParameterTreeTable(String className,String compName) {
        initComponents();
        this.className=className;
        this.compName=compName;
    }
    /**
     * Builds the tree with one node per parameter group.
     */
    private void initComponents() {
        // Every group node is created up front, so addParameter only has to find a group and never
        // creates one.
        ArrayNode root = new ArrayNode(new Object[]{"root",""});
        for(DE_GeneralEnums.parameterGroup p:DE_GeneralEnums.parameterGroup.values()){
            root.add(new ArrayNode(new Object[]{p.toString(),""}));
        }
        org.jdesktop.swingx.treetable.DefaultTreeTableModel mdl = new org.jdesktop.swingx.treetable.DefaultTreeTableModel(root);
        // Only two columns are declared, so the third value in each parameter row, the loaded
        // value, stays hidden.
        java.util.ArrayList<String> colNames = new java.util.ArrayList<>(java.util.Arrays.asList(new String[] {"Name","Value"}));
        mdl.setColumnIdentifiers(colNames);
        this.setTreeTableModel(mdl);
        setLeafIcon(null);
        setOpenIcon(null);
        setClosedIcon(null);
        // Group rows get a gray background with black text.
        this.setHighlighters(new org.jdesktop.swingx.decorator.Highlighter[]{new org.jdesktop.swingx.decorator.ColorHighlighter(org.jdesktop.swingx.decorator.HighlightPredicate.IS_FOLDER, Color.lightGray,java.awt.Color.BLACK)});
    }
    @Override
    public javax.swing.table.TableCellEditor getCellEditor(int row, int column) {
        Object oName = this.getValueAt(row, 0);
        this.getValueAt(row, 1);
        
        String sValidation=null;
        if(oName!=null && compOwner!=null){
            ParameterData pdata = compOwner.getDefaultParameterInfo(oName.toString());
             sValidation = pdata.getValidationRule(0);
            // With a component, booleans get a checkbox and numbers a number editor, and this
            // data-type editor takes precedence over a list rule. Other types fall through to the
            // validation check below.
            switch (pdata.geteDataType()){
                case BooleanValue:
                    return new JXTable.BooleanEditor();
                case IntegerValue:
                    return new JXTable.NumberEditor();
                case DoubleValue:
                    return new JXTable.NumberEditor();
                default:
                    break;
            }
            
        }else if(oName!=null && className!=null){
            ParameterData pdata = DeepEdit.getDefaultParameterInfo(className,oName.toString());
            if(pdata!=null) sValidation = pdata.getValidationRule(0);
        }
        
        // A list-type validation rule yields a combo box of allowed values; otherwise the table's
        // default editor is used.
        if(sValidation!=null && !sValidation.isEmpty()){
            if(ValidationRule.isListType(sValidation)){
                
                            JComboBox cboValidation= new JComboBox<>(ValidationRule.getValidRangeList(sValidation));
                            return new DefaultCellEditor(cboValidation);
            }
        }
        return super.getCellEditor(row, column);
    }
    

    /**
     * @return the compOwner
     */
    public final comp getComponent() {
        return compOwner;
    }
    @Override
    public final String getName(){
        if(compOwner!=null){
            return compOwner.getClassName() + "::" + compOwner.getName();
        }else
            return className + "::" + compName;
    }
    /**
     * @param oComp the compOwner to set
     */
    public final void setComponent(comp oComp) {
        // A null argument leaves the table and compOwner unchanged.
        if(oComp!=null){
            compOwner = oComp;
            // Empties every group first, so rows from a previously shown component do not remain.
            clear();
            for(ParameterData pdata:oComp.getAllParametersInfo()){
                if(DeepEdit.isParameterShowInGUI(oComp.getClassName(), pdata.Name)){
                    addParameter(pdata);     
                }
            }
            // Row 0 is the first group, which is expanded so its parameters are visible.
            if(this.getRowCount() > 0) expandRow(0);

        }
    }

    public void clear(){
        org.jdesktop.swingx.treetable.DefaultTreeTableModel model=(org.jdesktop.swingx.treetable.DefaultTreeTableModel)this.getTreeTableModel();
        ArrayNode root = (ArrayNode) model.getRoot();
        // Keeps the group nodes and removes only their parameter rows.
        for(int i=0;i < root.getChildCount();i++){
            ArrayNode dataNode=(ArrayNode)root.getChildAt(i);
            while(dataNode.getChildCount()>0)
                dataNode.remove(0);
        }
        // Resetting the same root makes the model report a structure change, so the view
        // refreshes.
        model.setRoot(root);
    }
    /**
     * Writes the value column of the parameter rows the editor changed back into the component
     * (an unchanged row such as U1 would undo an edit of un1). Returns the names of the values it
     * did not take.
     */
    public java.util.List<String> writeBack(){
        java.util.List<String> failed = new java.util.ArrayList<String>();
        if(compOwner==null) return failed;
        // Commits any value still being typed into its node before the rows are read.
        if(isEditing()) getCellEditor().stopCellEditing();
        ArrayNode root = (ArrayNode) getTreeTableModel().getRoot();
        for(int i=0;i<root.getChildCount();i++){
            ArrayNode group=(ArrayNode)root.getChildAt(i);
            for(int k=0;k<group.getChildCount();k++){
                ArrayNode row=(ArrayNode)group.getChildAt(k);
                String name=row.getValueAt(0).toString();
                Object value=row.getValueAt(1);
                // Column 2 holds the value as loaded. A row loaded as "5" that still shows "5" is
                // skipped, and only differing string forms are sent.
                if(String.valueOf(value).equals(row.getValueAt(2))) continue;
                // A null value is sent as an empty string, and each name the component refuses is
                // collected.
                if(!compOwner.setParameterValue(name, value==null ? "" : value.toString())) failed.add(name);
            }
        }
        return failed;
    }

    /**
     * The property window of a component class without a frame of its own: its parameters in
     * the tree table; OK writes them back into the component.
     */
    public static javax.swing.JFrame showEditor(final comp c){
        final javax.swing.JFrame f = new javax.swing.JFrame("Change " + c.getClassName() + " " + c.getName());
        final JXParameterTreeTable table = new JXParameterTreeTable(c);
        // Opens all groups so every parameter is visible at once.
        table.expandAll();
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        // OK writes the values back, prints the names that were refused, refreshes the main frame
        // if there is one, and closes the window.
        ok.addActionListener(e -> {
            java.util.List<String> failed = table.writeBack();
            if(!failed.isEmpty()) System.out.println("@: " + c.getName() + ": not taken " + failed);
            if(DeepEdit.frame!=null) DeepEdit.frame.updatecomponent();
            f.dispose();
        });
        // Cancel closes the window without writeBack, so edits are dropped.
        cancel.addActionListener(e -> f.dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        f.getContentPane().add(new javax.swing.JScrollPane(table), java.awt.BorderLayout.CENTER);
        f.getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        f.setSize(420, 520);
        f.setLocationRelativeTo(DeepEdit.frame);
        f.setVisible(true);
        return f;
    }

    public void addParameter(ParameterData pdata){
        if(pdata!=null){
            addParameter(pdata.Name,pdata.getValue(),pdata.geteDataType(),pdata.geteGroup());
        }
    }
    /**
     * checks if parameter exists if not adds it
     * @param ParameterName
     * @param sValue
     * @param dataType
     * @param ParameterGroup
     */
    private void addParameter(String ParameterName,String sValue,DE_GeneralEnums.databaseDataType dataType,
            DE_GeneralEnums.parameterGroup ParameterGroup){
        boolean existsGroup=false;
        boolean existsParameter=false;
        ArrayNode myChild;
        ArrayNode myRoot = (ArrayNode) this.getTreeTableModel().getRoot();
        for(int i = 0; i < myRoot.getChildCount(); i++){
            // Groups are matched by comparing the node's name text with the enum's toString.
            if(myRoot.getChildAt(i).getValueAt(0).toString().equals(ParameterGroup.toString())){
                existsGroup=true;
                myChild=(ArrayNode) myRoot.getChildAt(i);
                for (int k = 0; k < myChild.getChildCount(); k++) {
                    if (myChild.getChildAt(k).getValueAt(0).toString().equals(ParameterName)) {
                        existsParameter=true;
                        // For an existing row only the shown value changes and column 2 keeps the
                        // earlier value, so a different new value counts as a change in writeBack.
                        myChild.getChildAt(k).setValueAt(sValue,1);
                        break;
                    }
                }
                // A new row stores the value in both column 1 and column 2, so it starts out
                // unchanged.
                if(!existsParameter) myChild.add(new ArrayNode(new Object[]{ParameterName,sValue,sValue}));
                
            }
            
        }
        // Checked only when assertions are enabled; a parameter whose group is not found is
        // otherwise dropped silently.
        assert existsGroup:"Why the parameter belongs to an inexistant group?" + ParameterGroup;
        
        ((org.jdesktop.swingx.treetable.DefaultTreeTableModel)this.getTreeTableModel()).setRoot(myRoot);
        
            
        
    }
}
