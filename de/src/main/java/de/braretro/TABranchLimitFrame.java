/*
 * A non-modal dialog for editing branch limits in a table and writing them back to an XML file. A
 * caller fills it with setTblValues; the user edits the MVA limit, the MW limit, the real limit
 * and the description. Save rebuilds the limit objects from the table rows and hands them to
 * TACongestion.saveLimitsInXml for the file named at construction. Before saving, any open cell
 * edit is committed and rows with missing numbers are refused. Cancel and the window close button
 * discard the dialog without writing anything.
 */
package de.braretro;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class TABranchLimitFrame extends javax.swing.JDialog {
   
    /**
     * The path that saves write to. It is set even when the file cannot be read, in which case the
     * title is simply left unset.
     */
    String sXMLBranchLimitFile;
    
    public TABranchLimitFrame(JDialog parent, String sXMLBranchLimitFile) {
        super(parent, false); //dialog is not modal
        initComponents();
        this.sXMLBranchLimitFile=sXMLBranchLimitFile;
        File f = new File(sXMLBranchLimitFile);
        if (f.canRead()){
            this.setTitle("Input file: " + f.getName());
        }

    }

    /**
     * Adds one row per limit to the existing model without clearing it first, so calling this
     * twice lists every branch twice. The order of the array follows the table columns: name, MVA,
     * MW, real limit, reason.
     */
    public void setTblValues(XmlBranchLimitInfos myLimits){

        DefaultTableModel model = (DefaultTableModel) this.tblBranchLimits.getModel();
        for (XmlBranchLimitInfo myLimit : myLimits.getBranchLimitInfo()){
            Object[] o = new Object[5];
            o[0] = myLimit.getBranchName(); //String branchname
            o[1] = myLimit.getThermalLimit_Smax(); //Double MVA
            o[2] = myLimit.getThermalLimit_Pmax(); //Double MW
            o[3] = myLimit.getRealLimit(); //Double MW
            o[4] = myLimit.getRealLimitReason(); //String

            model.addRow(o);
        }
        this.tblBranchLimits.setModel(model);

    }

    /**
     * Reads the rows in view order. Because the row sorter is on, the list comes out in whatever
     * sort the user has applied. A null or non-Double cell in columns 1–3 throws while unboxing,
     * which is why saveBranchLimits checks hasEmptyLimit first.
     */
    public XmlBranchLimitInfos getBranchLimitsFromGUI(){
        XmlBranchLimitInfos myLimits = new XmlBranchLimitInfos();
        for (int i=0; i < this.tblBranchLimits.getRowCount(); i++){
            String branchName = (String)this.tblBranchLimits.getValueAt(i, 0);
            double dThermalLimit_Smax = (double)(Double)this.tblBranchLimits.getValueAt(i, 1);
            double dThermalLimit_Pmax = (double)(Double)this.tblBranchLimits.getValueAt(i, 2);
            double dRealLimit = (double)(Double)this.tblBranchLimits.getValueAt(i, 3);
            String sRealLimitReason = (String)this.tblBranchLimits.getValueAt(i, 4);
            // The table has no Pmin column: the lower limit is the thermal limit in the other
            // direction, as TACongestion.createLineLimitXMLFileFromSchematic writes it.
            XmlBranchLimitInfo myLimit = new XmlBranchLimitInfo(branchName,dThermalLimit_Smax, dThermalLimit_Pmax, -dThermalLimit_Pmax, dRealLimit, sRealLimitReason, null);
            myLimits.addBranchLimitInfo(myLimit);
        }
        return myLimits;
    }
    
    /**
     * On a JAXB error a message is shown and the dialog stays open with its edits; on success the
     * dialog is closed.
     */
    private void saveBranchLimits(){
        // A value still being typed is not yet in the model. Stopping the editor commits it first;
        // if the editor refuses the text, for example a non-number in a Double column, the save
        // stops and the cell stays in edit mode.
        if (this.tblBranchLimits.isEditing() && !this.tblBranchLimits.getCellEditor().stopCellEditing()){
            return;
        }
        if (this.hasEmptyLimit()){
            JOptionPane.showMessageDialog(this, "Please fill in all limit values before saving.", "Error saving XML File", JOptionPane.ERROR_MESSAGE);
            return;
        }
        XmlBranchLimitInfos myLimits = this.getBranchLimitsFromGUI();
        //save in sXMLBranchLimitFile
        try{
            TACongestion.saveLimitsInXml(sXMLBranchLimitFile,myLimits);            
            JOptionPane.showMessageDialog(this, "File succesfully updated!", "Save XML File successful", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (javax.xml.bind.JAXBException ex){
            JOptionPane.showMessageDialog(this,"XML Parsing error writing file: \n" + this.sXMLBranchLimitFile + "\n Exception details: "+ ex.toString(),"Error saving XML File",JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Only the three numeric columns are checked, so an empty description is allowed.
     */
    private boolean hasEmptyLimit(){
        for (int i=0; i < this.tblBranchLimits.getRowCount(); i++){
            for (int j=1; j <= 3; j++){
                if (this.tblBranchLimits.getValueAt(i, j) == null){
                    return true;
                }
            }
        }
        return false;
    }
  
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        tblBranchLimits = new javax.swing.JTable();
        btnSave = new javax.swing.JButton();
        btnExit = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        tblBranchLimits.setAutoCreateRowSorter(true);
        // The per-column types make JTable use its numeric editor for columns 1–3, so those cells
        // hold Double values. Column 0, the branch name, is read-only so that rows keep their
        // identity.
        tblBranchLimits.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String []{"Branch", "Thermal Limit [MVA]", "Thermal Limit [MW]","Real Limit", "Description"}
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class, java.lang.Object.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tblBranchLimits.setCellSelectionEnabled(true);
        jScrollPane1.setViewportView(tblBranchLimits);
        if (tblBranchLimits.getColumnModel().getColumnCount() > 0) {
            // The numeric columns are given a narrow preferred width, and the description column
            // takes most of the space.
            tblBranchLimits.getColumnModel().getColumn(1).setPreferredWidth(20);
            tblBranchLimits.getColumnModel().getColumn(2).setPreferredWidth(20);
            tblBranchLimits.getColumnModel().getColumn(3).setPreferredWidth(20);
            tblBranchLimits.getColumnModel().getColumn(4).setPreferredWidth(300);
        }

        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        btnExit.setText("Cancel");
        btnExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExitActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnExit, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSave)
                    .addComponent(btnExit))
                .addGap(4, 4, 4))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the dialog without saving, so any edits made in the table are lost.
     */
    private void btnExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExitActionPerformed
        dispose();
    }//GEN-LAST:event_btnExitActionPerformed

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        this.saveBranchLimits();
    }//GEN-LAST:event_btnSaveActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnExit;
    private javax.swing.JButton btnSave;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tblBranchLimits;
    // End of variables declaration//GEN-END:variables

}
