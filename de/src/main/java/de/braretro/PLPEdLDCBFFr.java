/*
 * Builds a dialog with an editable DBTable over the weekly load-curve factor table for a block
 * count n, Dem_FCDC_Semanal_<n>B. Its columns are Mes, Semana, one duration and one demand factor
 * per block, and a hidden last column bound to Id. The constructor generates the select, delete,
 * insert and two update statements from n and attaches the owning PLPFrame's dbtrab connection. It
 * then reads the block names through loadBlocknames, builds and labels the columns, and refreshes.
 * For n = 3 the table is Dem_FCDC_Semanal_3B with 9 columns, the ninth being Id.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import quick.dbtable.CellPropertiesModel;
import quick.dbtable.Column;
import quick.dbtable.DBTable;

public final class PLPEdLDCBFFr extends JDialog {
    Label title;
    private DBTable dBTable1;
    private boolean isTableFDLoad= false;
    public static String[] monthsnames = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
											"Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    /**
     * This array is static, so each new dialog overwrites the names left by the previous one; it
     * holds n entries, with index 0 for block 1.
     */
    private static String[] blocknames;   
    /**
     * Set in the constructor before loadBlocknames runs, since that method queries through this
     * field.
     */
    private Connection dBConn;
    /**
     * Block count n; every table name, column position and parameter list below is derived from
     * it.
     */
    private int numBloqs;
    private PLPFrame myPLPFr=null;

	public PLPEdLDCBFFr(Frame mF, int nb) {
        super(mF,"Edicion de Factores Curvas de Carga");
        numBloqs=nb;
        if( mF instanceof PLPFrame ){
        	myPLPFr=(PLPFrame) mF;
        	try { 
		        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
		    } catch(Exception e) {}
	        dBTable1 = new DBTable();
	        final Font TextDialogFont = DeepEdit.TextFont;
	        dBTable1.setFont(TextDialogFont);
	        this.getContentPane().setLayout(new BorderLayout());
	        this.getContentPane().add(dBTable1,BorderLayout.CENTER);
	        title = new Label("FACTORES SEMANALES DE CURVA DURACION DE CARGA");
	        
	        title.setForeground(Color.blue);
	        title.setAlignment(Label.CENTER);
	        dBTable1.add(title,BorderLayout.NORTH);
	        // The table is given a driver name and a PLPDB URL here, and also the shared dbtrab
	        // connection further down.
	        dBTable1.setDatabaseDriver("sun.jdbc.odbc.JdbcOdbcDriver");
	        dBTable1.setJdbcUrl("jdbc:odbc:PLPDB");
		    
		    dBTable1.setSelectSql("select * from Dem_FCDC_Semanal_"+numBloqs+"B Order by Mes, Semana");
		    // Id sits at 1-based position 2n+3, after the two key columns and the 2n factor
		    // columns, so n = 3 gives 9.
		    dBTable1.addDeleteSql("delete from Dem_FCDC_Semanal_"+numBloqs+"B where Id=?",""+(numBloqs*2+3));

	        String str1 = "insert into Dem_FCDC_Semanal_"+numBloqs+"B (Mes,Semana";
	        String str2 = "(?,?";
	        String str3 = "1,2";
	        int i, bm1=numBloqs+1;
	        
	        // Each block i adds its duration and demand columns at positions 2i+1 and 2i+2. For n
	        // = 2 this yields
	        // Mes,Semana,Bloq1_Fact_Dur,Bloq1_Fact_Dem,Bloq2_Fact_Dur,Bloq2_Fact_Dem, six question
	        // marks and positions 1,2,3,4,5,6.
	        for(i = 1; i < bm1; i++ ){
	        	str1 += ",Bloq"+i+"_Fact_Dur,Bloq"+i+"_Fact_Dem";
	        	str2 += ",?,?";
	        	str3 += ","+(2*i+1)+","+(2*i+2);
	        }
	        str1 += ") values "+str2+")";
	        dBTable1.addInsertSql(str1, str3);
	        
	        str1 = "update Dem_FCDC_Semanal_"+numBloqs+"B set Mes=?,Semana=?";
	        for (i = 1; i < bm1; i++){
	        	str1 += ",Bloq"+i+"_Fact_Dur=?,Bloq"+i+"_Fact_Dem=?";
	        }
	        str1 += " where Id=?";
	        // The update reuses the insert's position list and appends Id's position, e.g.
	        // 1,2,3,4,5,6,7 for n = 2.
	        str3 += ","+(numBloqs*2+3);
	        
		    dBTable1.addUpdateSql(str1, str3);

	        dBTable1.createControlPanel();
	        try {
	        	// dBConn must be assigned before loadBlocknames, and blocknames must be loaded
	        	// before the headers below use them.
	        	dBConn=myPLPFr.dbtrab;
	            dBTable1.setConnection(dBConn);
	            blocknames = loadBlocknames(numBloqs);
	            dBTable1.createColumnModelFromQuery();
	            dBTable1.setEditable(true);
	            dBTable1.enableExcelCopyPaste();
	            Column c;
	            
	            c = dBTable1.getColumn(0);
	            c.setHeaderValue("Mes");
	            c.setPreferredWidth(80);
	            Hashtable h = new Hashtable();
	            for (i = 1; i < 13; i++) h.put(new Integer(i), monthsnames[i - 1]);
	            dBTable1.setCellComponent(c, 5, h); 
	            	            
	            c = dBTable1.getColumn(1);
	            c.setHeaderValue("Semana");
	            c.setPreferredWidth(80);
	            h = new Hashtable();
	            for (i = 1; i < 5; i++) h.put(new Integer(i), new String("Semana"+ i) );
	            dBTable1.setCellComponent(c, 5, h);
	            
	            // Block i occupies 0-based columns 2i for duration and 2i+1 for demand. For n = 3
	            // that is columns 2 to 7, and column 2n+2 = 8 is the hidden Id.
	            for(i = 1; i < numBloqs+1; i++ ){
		            c = dBTable1.getColumn(2*i);
		            c.setType(Types.DOUBLE);
		            c.setPrecision(15);
		            c.setScale(12); 
		            c.setSigned(false);
		            c.setHeaderValue("B: "+blocknames[i-1]+"\nDuraci\u00f3n [%]");
		            c.setPreferredWidth(100);
		            
		            c = dBTable1.getColumn(2*i+1);
		            c.setType(Types.DOUBLE);
		            c.setPrecision(15);
		            c.setScale(12); 
		            c.setSigned(false);
		            c.setHeaderValue("B: "+blocknames[i-1]+"\nDemanda [%]");
		            c.setPreferredWidth(100);
	            }
				    
	            c = dBTable1.getColumn(2*numBloqs+2);
	            c.setVisible(false);
	            

	            @SuppressWarnings("serial")
				CellPropertiesModel simpleCellModel = new CellPropertiesModel() {
	                Font TextDialogFont = DeepEdit.TextFont;
	                public Font getFont(int row, int col) {
	                    return TextDialogFont;
	                }

// propiedad justificacion del texto en la celda
	                public int getAlignment(int row, int col) {
	                    // Only Mes is left-aligned and only Semana is centred; all factor columns
	                    // are right-aligned.
	                    if (col == 0)
	                        return SwingConstants.LEFT;
	                    else if (col == 1)
	                        return SwingConstants.CENTER;
	                    else
	                        return SwingConstants.RIGHT;
	                }
	            };
	            dBTable1.setSkin(DBTableFrame.getDBTableSkin());
	            dBTable1.setCellPropertiesModel(simpleCellModel);

		        String sqlS1="";
		        String sqlS2="";

		        // A second update keyed on Mes and Semana. For n = 2 it becomes set
		        // Bloq1_Fact_Dur=?, Bloq1_Fact_Dem=?, Bloq2_Fact_Dur=?, Bloq2_Fact_Dem=? where
		        // Mes=? and Semana=?, with positions 3,4,5,6,1,2.
		        sqlS1 = "update Dem_FCDC_Semanal_"+numBloqs+"B set ";
		        for (i = 1; i < numBloqs+1; i++){
		        	sqlS1 += "Bloq"+i+"_Fact_Dur=?, ";
		        	sqlS1 += "Bloq"+i+"_Fact_Dem=?";
		        	// The separator is skipped after the last block, so no comma comes before the
		        	// where clause.
		        	if(i!=numBloqs)
		        		sqlS1 += ", ";
		        	sqlS2 += (2*i+1)+","+(2*i+2)+",";
		        }		        
		        sqlS1 += " where Mes=? and Semana=?";
		        sqlS2 += "1,2";
			    dBTable1.addUpdateSql(sqlS1, sqlS2);
         
	            dBTable1.refresh();
	        }
	        catch ( SQLException e ) {
	            // Both error branches return before setSize and setVisible, so the dialog is never
	            // shown.
	            e.printStackTrace();
	            System.out.println("Error: al leer 'Dem_FCDC_Semanal_3B' en PLPDB.");
	            JOptionPane.showMessageDialog(this,"Error: problemas en coneccion con PLPDB","",JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	        catch ( PLPException e ) {
	            // Raised when loadBlocknames cannot produce a full, gap-free set of names for n
	            // blocks.
	            JOptionPane.showMessageDialog(this,"Error: No hay bloques definidos para ese numero","",JOptionPane.ERROR_MESSAGE);
	            return;
	        }

	        this.setSize(725,550);
	        this.setVisible(true);
        }
        else{this.dispose();}
	}

    /**
     * Rows must number 1, 2, 3 and so on without gaps, in Num_Bloque order. Each name is stored at
     * index Num_Bloque-1. A gap, fewer rows than numBloqs or a read error throws PLPException.
     */
    private String[] loadBlocknames(int numBloqs) throws PLPException{
    	int val, regcount=0;
    	String tmpName;
    	// One slot per block; slot k holds the name of Num_Bloque k+1.
    	String[] bnames= new String[numBloqs];
    	try {
    		Statement s = dBConn.createStatement();
			ResultSet r = s.executeQuery(
				    "SELECT * FROM Nombre_Bloques_CDC WHERE (Grupo_NumBloques="+numBloqs+")" +
				    " ORDER BY Num_Bloque");
			// regcount is the number the current row must carry. With n = 3, rows numbered 1,2,3
			// fill slots 0 to 2. Rows numbered 1,3 fail on the second row, because 3 differs from
			// 2.
			while(r.next()){
				regcount++;
				val=r.getInt("Num_Bloque");
				tmpName=r.getString("Nombre_Bloque");
				// A row numbered n+1 ends the loop before it would write past the array.
				if (val!=regcount)
					throw new PLPException("datos inconsistentes");
				else if (val-1==numBloqs)
					break;
				else
					bnames[val-1]=tmpName;
			}

			s.close();
			if (regcount < numBloqs)
				throw new PLPException("datos inconsistentes");
    	}
    	catch (Exception e) {
			// This catch also receives the PLPExceptions thrown above, so every failure is printed
			// and rethrown as a new PLPException with the same text.
			e.printStackTrace();
	    	System.out.println(e+" ,al leer PLPDB, tabla Nombre_Bloques_CDC");			
	    	throw new PLPException("datos inconsistentes");
    	}
		return bnames;
    }
}
