/*
 * Builds a dialog with an editable DBTable over one of two demand factor tables: Dem_FDCA_Cargas
 * when the title passed in is the FDLoad string, otherwise Dem_FDCA_Semanas. The constructor does
 * all the work in a fixed order. It registers the select, insert, update and delete SQL, attaches
 * the owning PLPFrame's dbtrab connection and builds the column model from the select. It then
 * relabels and types the columns, sets cell fonts and alignment, and refreshes. Each statement is
 * paired with a list of column positions, one per question mark, that matches the column layout
 * set up below.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import quick.dbtable.CellPropertiesModel;
import quick.dbtable.Column;
import quick.dbtable.DBTable;

final class PLPEdFDCAFr extends JDialog {
    Label title;
    private DBTable dBTable1;
    private PLPFrame myPLPFr=null;
    /**
     * Titles for the two modes. FDWeek differs from FDLoad only by a trailing space, and callers
     * pick the load table by passing FDLoad itself.
     */
    public static String FDLoad = "Edici\u00f3n de Factores Demanda";
    public static String FDWeek = "Edici\u00f3n de Factores Demanda ";
    /**
     * True selects Dem_FDCA_Cargas and false selects Dem_FDCA_Semanas; it is set once in the
     * constructor.
     */
    private boolean isTableFDLoad= false;
    /**
     * Month labels indexed from 0, so month number m is shown as monthsnames[m - 1].
     */
    public static String[] monthsnames = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
											"Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    
    public PLPEdFDCAFr(Frame mF, String FT) {
        super(mF,FT);
        // The == operator compares references, so only the FDLoad string object itself turns on
        // the load table; an equal but separate string selects the week table.
        if( FT == FDLoad)
        	isTableFDLoad=true;
        // Any failure to switch to the system look and feel is ignored and the current one stays.
        try { 
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
	    } catch(Exception e) {}
        // Without a PLPFrame owner there is no dbtrab connection to use, so the dialog is disposed
        // unbuilt.
        if( mF instanceof PLPFrame ){
        	myPLPFr=(PLPFrame) mF;
	        dBTable1 = new DBTable();
	        final Font TextDialogFont = DeepEdit.TextFont;
	        dBTable1.setFont(TextDialogFont);
	        this.getContentPane().setLayout(new BorderLayout());
	        this.getContentPane().add(dBTable1,BorderLayout.CENTER);
	        if(isTableFDLoad)
	        	title = new Label("FACTORES DE DISTRIBUCI\u00d3N DEMANDA-CARGA");
	        else
	        	title = new Label("FACTORES DE DISTRIBUCI\u00d3N DEMANDA-SEMANA");
	        	
	        title.setForeground(Color.blue);
	        title.setAlignment(Label.CENTER);
	        dBTable1.add(title,BorderLayout.NORTH);
	        if(isTableFDLoad){
		        // In the load table the position lists mean 1 Carga, 2 Ano, 3 FDDC and 4, the last
		        // column, which is hidden below and which the where clause matches against Id.
		        dBTable1.setSelectSql("select * from Dem_FDCA_Cargas Order by Ano, Carga");
		        dBTable1.addInsertSql("insert into Dem_FDCA_Cargas (Carga,Ano, FDDC) " +
		        		"values (?,?,?)","1,2,3");
		        dBTable1.addUpdateSql("update Dem_FDCA_Cargas set Carga=?, Ano=?, FDDC=? " +
		        		"where Id=?","1,2,3,4");
		        dBTable1.addDeleteSql("delete from Dem_FDCA_Cargas where Id=?","4");
	        	}
	        else{
		        // Week table layout: 1 Mes, 2 Semana, 3 FDDS, 4 Num_dias and 5, the hidden last
		        // column bound to Id.
		        dBTable1.setSelectSql("select * from Dem_FDCA_Semanas Order by Mes, Semana");
		        dBTable1.addInsertSql("insert into Dem_FDCA_Semanas (Mes,Semana,FDDS,Num_dias) " +
		        		"values (?,?,?,?)","1,2,3,4");
		        dBTable1.addUpdateSql("update Dem_FDCA_Semanas set Mes=?, Semana=?, FDDS=?, Num_dias=? " +
		        		"where Id=?","1,2,3,4,5");
		        dBTable1.addDeleteSql("delete from Dem_FDCA_Semanas where Id=?","5");
	        	}
	        dBTable1.createControlPanel();
	        try {
	            // The connection must be set before createColumnModelFromQuery builds the columns
	            // from the select, and every getColumn index below depends on that column order.
	            dBTable1.setConnection(myPLPFr.dbtrab);
	            dBTable1.createColumnModelFromQuery();
	            Column c;
	            if(isTableFDLoad){
		            c = dBTable1.getColumn(0);
		            c.setHeaderValue("Carga");
		            c.setPreferredWidth(150);
		            
		            c = dBTable1.getColumn(1);
		            c.setHeaderValue("A\u00f1o");
		            c.setPreferredWidth(60);
		            
		            c = dBTable1.getColumn(2);
		            // The factor is typed as an unsigned double with 15 digits, 12 of them after
		            // the point.
		            c.setType(Types.DOUBLE);
		            c.setPrecision(15);
		            c.setScale(12); 
		            c.setSigned(false);
		            c.setHeaderValue("Factor\n[%]");
		            c.setPreferredWidth(80);
		            
				    c = dBTable1.getColumn(3);
				    c.setVisible(false);
	            	}
	            else{
		            c = dBTable1.getColumn(0);
		            c.setHeaderValue("Mes");
		            c.setPreferredWidth(80);
		            
				    // Maps stored month numbers to names, e.g. 1 to Enero and 12 to Diciembre, so
				    // Mes shows names for its integers.
				    Hashtable h = new Hashtable();
				    int i;
				    for (i = 1; i < 13; i++) h.put(new Integer(i), monthsnames[i - 1]);
				    dBTable1.setCellComponent(c, 5, h); 
				    
				    c = dBTable1.getColumn(1);
				    c.setHeaderValue("Semana");
				    c.setPreferredWidth(80);
				    h = new Hashtable();
				    // Weeks 1 to 4 map to Semana1 to Semana4, with no space before the number.
				    for (i = 1; i < 5; i++) h.put(new Integer(i), new String("Semana"+ i) );
				    dBTable1.setCellComponent(c, 5, h);
		            
		            c = dBTable1.getColumn(2);
		            c.setType(Types.DOUBLE);
		            c.setPrecision(15);
		            c.setScale(12); 
		            c.setSigned(false);
		            c.setHeaderValue("Factor\n[%]");
		            c.setPreferredWidth(90);
		            
				    // Num_dias keeps its queried type; only its sign, precision, label and width
				    // are set.
				    c = dBTable1.getColumn(3);
		            c.setSigned(false);
		            c.setHeaderValue("Duraci\u00f3n\n[d\u00edas]");
		            c.setPrecision(15);
		            c.setPreferredWidth(60);
		            
		            c = dBTable1.getColumn(4);
		            c.setVisible(false);
		            }

	            @SuppressWarnings("serial")
				CellPropertiesModel simpleCellModel = new CellPropertiesModel() {
	                Font TextDialogFont = DeepEdit.TextFont;
	                public Font getFont(int row, int col) {
	                    return TextDialogFont;
	                }

// propiedad justificacion del texto en la celda
	                public int getAlignment(int row, int col) {
	                    // Column 0 is left-aligned, columns 1 and 3 are centred and the rest are
	                    // right-aligned. In the load table column 3 is hidden, so only Ano is
	                    // centred there.
	                    if (col == 0)
	                        return SwingConstants.LEFT;
	                    else if ((col == 1)||(col == 3))
	                        return SwingConstants.CENTER;
	                    else
	                        return SwingConstants.RIGHT;
	                }
	            };
	            dBTable1.setSkin(DBTableFrame.getDBTableSkin());
	            dBTable1.setCellPropertiesModel(simpleCellModel);
	            // A second update keyed on the natural key rather than Id. The load version binds
	            // FDDC (position 3) first, then Carga and Ano (positions 1 and 2) for the where
	            // clause. The week version writes FDDS and Num_dias where Mes and Semana match,
	            // using positions 3,4,1,2.
	            if(isTableFDLoad){
		            dBTable1.addUpdateSql("update Dem_FDCA_Cargas set FDDC=? where Carga=? and Ano=?","3,1,2");
	            	}
	            else{
		            dBTable1.addUpdateSql("update Dem_FDCA_Semanas set FDDS=?, Num_dias=? where Mes=? and Semana=?","3,4,1,2");
	            	}
	            dBTable1.setEditable(true);
	            dBTable1.enableExcelCopyPaste();
	            // Rows are loaded only after the columns, skin, cell model and statements are all
	            // in place.
	            dBTable1.refresh();
	        }
	        catch ( SQLException e ) {
	            // On a database error the trace, a console line and an error box report it, yet
	            // the dialog is still sized and shown below.
	            e.printStackTrace();
	            if(isTableFDLoad)
	            	System.out.println("Error: al leer 'Dem_FDCA_Cargas' en PLPDB.");
	            else
	            	System.out.println("Error: al leer 'Dem_FDCA_Semanas' en PLPDB.");
	            JOptionPane.showMessageDialog(this,"Error: problemas en coneccion con PLPDB","",JOptionPane.ERROR_MESSAGE);
	        }

	        this.setSize(400,550);
	        this.setVisible(true);
	        this.repaint();
        }
        else{this.dispose();}
	}
}
