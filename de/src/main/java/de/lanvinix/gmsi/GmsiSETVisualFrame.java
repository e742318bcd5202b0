/*
 * Shows a set in an editable dialog table: each row is one record, and each column from index 1
 * onward gets a drop-down of the matching parent set's values. Ctrl+V pastes a spreadsheet-style
 * clipboard block into the table, starting at the selected cell, after a confirmation. When the
 * window closes, a PETNew_Wizard parent is asked to refresh its labels.
 */
package de.lanvinix.gmsi;

import de.elvotec.pet.PETNew_Wizard;
import de.lanvinix.DefaultSETVisualFrame;
import de.beldelix.ExcelUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

public class GmsiSETVisualFrame extends DefaultSETVisualFrame {

	/**
	 * Kept so that pasteFromClipboard can refuse to write into a read-only view.
	 */
	private boolean bEditable;

	@SuppressWarnings("serial")
	public GmsiSETVisualFrame (Dialog parent, GMSi_Set set, boolean editable) {

		super(parent, set.getDisplayName(), editable);
        
		SetModel model= new SetModel(set);
		model.setEditable(editable);
		bEditable=editable;
		
        JTable tblSET=getSetTable();
        
        tblSET.setModel(model);
        // With no sorter, view row indices equal model row indices, which pasteFromClipboard
        // relies on when it writes to the selected row.
        tblSET.setAutoCreateRowSorter(false);
        
        //Create the editors.
        List<GMSi_Set> lSets=set.getParents();
		// Column i+1 edits dimension i, so parent i's values fill its combo box; a set of
		// dimension 0 gets no editors.
		for(int i=0; i<set.getDimension();i++) {
        	JComboBox comboBox = new JComboBox();
            TableColumn column = tblSET.getColumnModel().getColumn(i+1);
            for(Object o:lSets.get(i).values())
                comboBox.addItem(o);
            column.setCellEditor(new DefaultCellEditor(comboBox));
		}
        
        for(Object[] oElement: set.allValues())
            model.addRow(oElement);
 
        setDescription(set.getDescription());

        ActionListener listener=new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				if("Paste".equalsIgnoreCase(event.getActionCommand()))
					pasteFromClipboard();
			}
        };
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
        tblSET.registerKeyboardAction(listener, "Paste", stroke, JComponent.WHEN_FOCUSED);
	}
	
	public void pasteFromClipboard(){
		JTable tblSET=this.getSetTable();
		SetModel model=(SetModel) tblSET.getModel();
		int nIniRow = tblSET.getSelectedRow();
		int nIniCol = tblSET.getSelectedColumn();
		int nMaxCol = tblSET.getColumnCount();
		int nMaxRow = tblSET.getRowCount();
		
		// A paste never starts in column 0 and needs a selected cell.
		if(!bEditable || nIniCol==0 || nIniRow==-1 || nIniCol==-1)
			return;
		int nPastedValues=0;
		
		String[][] rawData = ExcelUtil.clipboardExcel2Array();
		if(rawData==null)
			return;
		int nYesNo=JOptionPane.showConfirmDialog(this, "Are you sure you want to paste values from clipboard?", "Paste from Clipboard", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// Only an explicit No cancels; any other answer, including closing the dialog, lets the
		// paste go on.
		if(nYesNo==JOptionPane.NO_OPTION)
			return;
		
		// Clipboard cell [i][k] lands at (selected row + i, selected column + k). For example, a
		// 2x3 block pasted at row 4, column 1 of a large enough 3-column table fills columns 1 and
		// 2 of rows 4 and 5 and drops the third column. A row past the table's end stops the whole
		// paste, while extra columns are skipped only for that row; null cells leave the table
		// cell unchanged.
		for (int i = 0; i < rawData.length; i++) {
			int nRow=nIniRow+i;
			if(nRow>=nMaxRow)
				return;
			for (int k = 0; k < rawData[i].length; k++){
				int nCol=nIniCol+k;
				if(nCol>=nMaxCol)
					break;
				if(rawData[i][k]!=null) {
					model.setValueAt(rawData[i][k], nRow, nCol);
					nPastedValues++;					
				}
			}
		}
	}	


	@Override
	public void beforeClosingWindow() {
		// A failure during the refresh is shown in an error dialog and printed, not rethrown.
		try{
			if (this.getParent() instanceof PETNew_Wizard)
				 ((PETNew_Wizard)getParent()).refreshLabels();
		}
		catch(Exception e){
			JOptionPane.showMessageDialog(this, "Set " + this.getTitle() + "' couldn't be updated! \nException info: " + e.getMessage(), "Unexpected error updating SET", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace(System.err);
		}
	}
}
