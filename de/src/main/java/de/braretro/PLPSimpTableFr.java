/*
 * Shows the rows of one yearly table in an editable grid that runs on the database connection held
 * by the owning PLPFrame. The title string picks the table, its value column and the value's
 * header, and one set of select, insert, update and delete statements is built from that choice.
 * The column model comes from the select query and is then adjusted. If the owner is not a
 * PLPFrame, the dialog is disposed at once and nothing is built.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import quick.dbtable.CellPropertiesModel;
import quick.dbtable.Column;
import quick.dbtable.DBTable;

/**
 * Editor of a simple yearly table of PLPDB: the annual discount rates (Tasas_Descuento: Ano,
 * Tasa_Descuento, Id) or the annual energy demand (Demanda_Anual: Ano, Energia, Id). The title
 * passed in picks the table, as in PLPEdFDCAFr.
 */
final class PLPSimpTableFr extends JDialog {
    Label title;
    private DBTable dBTable1;
    private PLPFrame myPLPFr=null;
    public static String AnnRates = "Edici\u00f3n de Tasas de Descuento";
    public static String AnnEngys = "Edici\u00f3n de Energ\u00edas Anuales";
    private boolean isTableRates= false;

    public PLPSimpTableFr(Frame mF, String FT) {
        super(mF,FT);
        // Only an exact match with AnnRates selects the rates table; any other title, AnnEngys
        // included, opens the energy table.
        if( AnnRates.equals(FT))
        	isTableRates=true;
        // Like PLPEdFDCAFr, the dialog needs the connection held by PLPFrame.
        if( mF instanceof PLPFrame ){
        	myPLPFr=(PLPFrame) mF;
	        dBTable1 = new DBTable();
	        dBTable1.setFont(DeepEdit.TextFont);
	        this.getContentPane().setLayout(new BorderLayout());
	        this.getContentPane().add(dBTable1,BorderLayout.CENTER);
	        String table, valCol, valHeader;
	        if(isTableRates){
	        	title = new Label("TASAS DE DESCUENTO ANUALES");
	        	table = "Tasas_Descuento"; valCol = "Tasa_Descuento"; valHeader = "Tasa\n[%]";
	        }
	        else{
	        	title = new Label("CONSUMOS DE ENERG\u00cdA ANUALES");
	        	table = "Demanda_Anual"; valCol = "Energia"; valHeader = "Energ\u00eda\n[GWh]";
	        }
	        title.setForeground(Color.blue);
	        title.setAlignment(Label.CENTER);
	        dBTable1.add(title,BorderLayout.NORTH);
	        // Rows come back as Ano, value, Id; Id is column 3 counting from 1.
	        dBTable1.setSelectSql("select Ano, "+valCol+", Id from "+table+" Order by Ano");
	        // The second argument lists the grid columns, counted from 1, that fill the
	        // placeholders in order; Id is not supplied on insert.
	        dBTable1.addInsertSql("insert into "+table+" (Ano, "+valCol+") values (?,?)","1,2");
	        // The WHERE placeholder takes the Id from column 3, so changing a row's Ano still
	        // updates that same row.
	        dBTable1.addUpdateSql("update "+table+" set Ano=?, "+valCol+"=? where Id=?","1,2,3");
	        dBTable1.addDeleteSql("delete from "+table+" where Id=?","3");
	        dBTable1.createControlPanel();
	        try {
	            dBTable1.setConnection(myPLPFr.dbtrab);
	            // The three columns adjusted below are taken from the model built here from the
	            // select query.
	            dBTable1.createColumnModelFromQuery();
	            Column c = dBTable1.getColumn(0);
	            c.setHeaderValue("A\u00f1o");
	            c.setPreferredWidth(60);

	            c = dBTable1.getColumn(1);
	            c.setType(Types.DOUBLE);
	            c.setPrecision(15);
	            c.setScale(4);
	            c.setSigned(false);
	            c.setHeaderValue(valHeader);
	            c.setPreferredWidth(100);

	            c = dBTable1.getColumn(2);
	            // Id is hidden but stays in each row, so the update and delete statements can
	            // still bind it.
	            c.setVisible(false);

	            CellPropertiesModel simpleCellModel = new CellPropertiesModel() {
	                Font TextDialogFont = DeepEdit.TextFont;
	                public Font getFont(int row, int col) {
	                    return TextDialogFont;
	                }
	                public int getAlignment(int row, int col) {
	                    return (col == 0) ? SwingConstants.CENTER : SwingConstants.RIGHT;
	                }
	            };
	            dBTable1.setSkin(DBTableFrame.getDBTableSkin());
	            dBTable1.setCellPropertiesModel(simpleCellModel);
	            dBTable1.setEditable(true);
	            dBTable1.enableExcelCopyPaste();
	            dBTable1.refresh();
	        }
	        catch ( SQLException e ) {
	            // After an SQL failure the error is reported and the dialog is still sized and
	            // shown, without the setup that did not run.
	            e.printStackTrace();
	            System.out.println("Error: al leer '"+table+"' en PLPDB.");
	            JOptionPane.showMessageDialog(this,"Error: problemas en coneccion con PLPDB","",JOptionPane.ERROR_MESSAGE);
	        }
	        this.setSize(300,450);
	        this.setVisible(true);
	        this.repaint();
        }
        else{this.dispose();}
    }
}
