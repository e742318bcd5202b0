/*
 * Shows one database table read-only in a Swing frame built around a DBTable. The constructor
 * picks a JDBC driver and URL from the database name and hands them to the DBTable. It then builds
 * a toolbar whose buttons all route to actionPerformed, and calls showDB, which sets the SELECT on
 * the table in mitabla, attaches the error, cell and change listeners and loads the rows. Driver
 * and URL must be set before showDB runs, since its refresh reads through them. The close button
 * and the window's close box both close the table, then hide and dispose the frame.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import quick.dbtable.DBTable;
import quick.dbtable.DBTableCellListener;
import quick.dbtable.DBTableErrorListener;
import quick.dbtable.DatabaseChangeListener;

public class DBReadTableFrame extends JFrame implements ActionListener  {
	public DBTable NewTable;
	private JButton printButton;
	private JButton previewButton;
	private JButton findButton;
	private JButton refreshButton;
	private JButton closeButton;
	private DatabaseChangeListener myChangeListener;
	private DBTableCellListener myCellListener;
	private DBTableErrorListener myErrorListener;
	private Label title;
	private String mitabla;
	private String minombre;

	/**
	 * Opens a window with cell editing off that shows every row of one table. DB selects the
	 * driver. A DB of exactly "database" reads text files from ./database/. A name ending in .db
	 * uses SQLite, and .mdb uses Access through ODBC. Any other name uses ./DB.db if that file
	 * exists, else ./DB.mdb if that exists, else the ODBC data source DB. ancho and alto set the
	 * frame size.
	 */
	public DBReadTableFrame(String DB, String tit, String mmitabla, int ancho, int alto, String mminombre) {
		super(tit);
		try  {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}
		setSize (ancho,alto);
		setName(tit);
		// Stored for showDB, which pastes it unquoted after FROM, so it must be a table name the
		// chosen driver accepts.
		mitabla = mmitabla;
		minombre = mminombre;
		NewTable = new DBTable();
		NewTable.setSkin(DBTableFrame.getDBTableSkin());
		getContentPane().add(NewTable, "Center");
		title = new Label(tit);
	    title.setForeground(Color.blue);
		title.setAlignment(Label.CENTER);
		NewTable.setEditable(false);   // Hacer textFields no editables
		NewTable.createControlPanel();  // Construir panel de control
		NewTable.enableExcelCopyPaste();  // Habilitar handlers para copiar pegar desde el teclado para excel
		String sConnDriver, sConnString;
		// Elegir driver y URL segun el nombre de la base de datos
		if (DB.equals("database")){
		 	sConnDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
		 	// The text driver takes the folder ./database/ itself as the database, so mitabla
		 	// names a file in it with one of the listed extensions.
		 	sConnString = "jdbc:odbc:Driver={Microsoft Text Driver (*.txt; *.csv)};DBQ=."+File.separator+DB+File.separator+";Extensions=asc,csv,dat,txt";
		}
		else if (DB.endsWith(".db")){
		 	sConnDriver = "org.sqlite.JDBC";
		 	// The name is used as given, so a relative path such as data.db resolves against the
		 	// working directory.
		 	sConnString = "jdbc:sqlite:"+DB;
		}
		else if (DB.endsWith(".mdb")){
		 	sConnDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
		 	sConnString = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="+DB;
		}
		else{
			// Example: for DB ventas, ./ventas.db is tried first, so when both ./ventas.db and
			// ./ventas.mdb exist the SQLite file wins.
			File SQLFile = new File("."+File.separator+DB+".db");
			if (SQLFile.exists()){
			 	sConnDriver = "org.sqlite.JDBC";
			 	sConnString = "jdbc:sqlite:."+File.separator+DB+".db";
			}
			else if (new File("."+File.separator+DB+".mdb").exists()){
			 	sConnDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
			 	sConnString =  "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=."+File.separator+DB+".mdb";
			}
			else{
			 	// Neither file exists: DB is an ODBC data source name, e.g. PLPRes (the folder of
			 	// the PLP result tables, plpcen.csv ...).
			 	sConnDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
			 	sConnString =  "jdbc:odbc:"+DB;
			}
		}
		NewTable.setDatabaseDriver(sConnDriver);
		NewTable.setJdbcUrl(sConnString);
		// If an icon resource is missing, getResource yields null and the ImageIcon constructor
		// throws. The remaining buttons are then not built and the toolbar is never added, because
		// adding it is the last step; the frame still opens with the table alone.
		try {
			  JToolBar jb = new JToolBar();
			  // One zero margin is shared by all five buttons so each stays as small as its icon.
			  Insets margin = new Insets(0,0,0,0);
			  printButton = new JButton(new ImageIcon(this.getClass().getResource("/images/"+"print.gif")));
			  printButton.setToolTipText("Imprimir");
			  printButton.setMargin(margin);
			  printButton.setAlignmentY( 0.5f );
			  printButton.addActionListener(this);
			  jb.add(printButton);
			  previewButton = new JButton(new ImageIcon(this.getClass().getResource("/images/"+"preview.gif")));
			  previewButton.setToolTipText("Vista Previa");
			  previewButton.setMargin(margin);
			  previewButton.setAlignmentY( 0.5f );
			  previewButton.addActionListener(this);
			  jb.add(previewButton);
			  findButton = new JButton(new ImageIcon(this.getClass().getResource("/images/"+"search.gif")));
			  findButton.setToolTipText("Buscar");
			  findButton.setMargin(margin);
			  findButton.setAlignmentY( 0.5f );
			  findButton.addActionListener(this);
			  jb.add(findButton);
    		  jb.addSeparator();
    		  refreshButton = new JButton(new ImageIcon(this.getClass().getResource("/images/"+"refresh.gif")));
			  refreshButton.setToolTipText("Actualizar");
			  refreshButton.setMargin(margin);
			  refreshButton.setAlignmentY( 0.5f );
			  refreshButton.addActionListener(this);
			  jb.add(refreshButton);
    		  jb.addSeparator();
   			  closeButton = new JButton(new ImageIcon(this.getClass().getResource("/images/"+"eject.gif")));
			  closeButton.setToolTipText("Terminar");
			  closeButton.setMargin(margin);
			  closeButton.setAlignmentY( 0.5f );
			  closeButton.addActionListener(this);
			  jb.add(closeButton);
              getContentPane().add(jb, "South");
		}
		catch (Exception e) { e.printStackTrace(System.out); }
		// Exceptions from closing the table are dropped so the frame is still hidden and disposed.
		addWindowListener( new WindowAdapter() {
		public void windowClosing(WindowEvent event) {
			try {
				NewTable.close();
			} catch (Exception ee) {}
				setVisible(false); dispose();
			}});
		// Rows are loaded before setVisible, so the frame appears already filled.
		showDB();
		Image favIcon = getDeepEditIconImage();
		if (favIcon!=null) this.setIconImage(getDeepEditIconImage());
		setVisible(true);
	}
	/**
	 * Dispatches by comparing the event source by identity with the button fields; an event from
	 * any other source does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == printButton) {
			NewTable.print();
		}	
		else if (e.getSource() == previewButton){
			NewTable.printPreview(792,612);
		}else if (e.getSource() == findButton) {
			NewTable.doFind();        
		} else if (e.getSource() == closeButton) {
			try {
				NewTable.close();
			} catch (Exception ee) {}
			setVisible(false); dispose();
		}
		else if (e.getSource() == refreshButton) {
			try {
				NewTable.refresh();
			} catch (SQLException ex) { ex.printStackTrace(); }
		}
	} // de actionPerformed
	/**
	 * Clearing the update, insert and delete SQL leaves the table with only its SELECT, matching
	 * the read-only setting. The three listeners are created on the first call and kept in fields,
	 * so later calls reuse the same objects.
	 */
	public void showDB(){
		NewTable.clearAllUpdateSql();
		NewTable.clearAllInsertSql();
		NewTable.clearAllDeleteSql();
		try {
			   NewTable.setSelectSql("SELECT * from "+mitabla);
			   //********************************** Errores ***********
			   if (myErrorListener == null){
				   myErrorListener = new DBTableErrorListener() {
						// simple warning, throw your own exceptions instead
						@Override
						public boolean errorOccured(int errorId, String errorMessage, Exception unexpectedException) {
					 		// Only error 2, and error 3 whose SQLException code is 0, show a
					 		// dialog and return true; every other case returns false with no
					 		// dialog.
					 		if (errorId == 2){   
					 			JOptionPane.showMessageDialog(DBReadTableFrame.this, "Error de Instalación: Agregar controlador jdbc al classpath!", "", JOptionPane.ERROR_MESSAGE);
					 			return true;
					 		}
					 		else if (errorId == 3){   
					 		 	if (((SQLException) unexpectedException).getErrorCode() == 0) {   
					 		 		JOptionPane.showMessageDialog(DBReadTableFrame.this, "Error: No se han realizado los cambios debido a un error de base de datos!", "", JOptionPane.ERROR_MESSAGE);
					 		 		return true;
					 		 	}
					 		 	else{ 
					 		 		return false;
					 		 	}
					 		}
					 		else return false;
					 	}
					};
				}
			   NewTable.addDBTableErrorListener(myErrorListener);
			   //********************************** Celdas ***********
				if (myCellListener == null) {
					// simple, pass value along unchanged 
					myCellListener = new DBTableCellListener() {
						@Override
						public Object cellValueChanged(int row, int column, Object oldValue, Object newValue) {
							return newValue;
						}
					};
				}
			   NewTable.addTableCellListener(myCellListener);
			   //********************************** Cambios a la base de datos ***********
				if (myChangeListener == null){
					myChangeListener = new DatabaseChangeListener() {
						@Override
						public boolean beforeDelete(int row) {
					  		// Column 0 of the row is shown in the question; OK returns true, and
					  		// Cancel or closing the dialog returns false.
					  		Object orderNo = NewTable.getTable().getValueAt(row, 0);
					  		int option = JOptionPane.showConfirmDialog(DBReadTableFrame.this, "Está seguro de borrar: " + orderNo, " ",JOptionPane.OK_CANCEL_OPTION);
					  		if (option == JOptionPane.OK_OPTION) { return true; }
					  		else{ return false; }
						}
						@Override
						public void afterDelete(int row) {
							JOptionPane.showMessageDialog(DBReadTableFrame.this,"Ha sido Borrado Exitosamente","",JOptionPane.ERROR_MESSAGE);
						}
						@Override
						public boolean onNewButtonClick() {  
							try{
								NewTable.refresh();
							} catch (Exception ex) { System.out.println("Ups !!! : "+ex); }  
							return false;
						}					
					};
				}	 
				NewTable.addDatabaseChangeListener(myChangeListener);		
			    JTable jt = NewTable.getTable();
			    // Rows are 30 pixels high.
			    jt.setRowHeight(30);			   
			   NewTable.refresh();
		}
		catch (SQLException e) {
			System.out.println("Error exectuting query: "+ NewTable.getSelectSql());
			System.out.println("More details: "+ e.getMessage());
		} catch (Exception e) {
			e.printStackTrace(System.out);					
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	} // de showDB

	/**
	 * Loads the favicon from the classpath through the default Toolkit; null comes back only when
	 * an exception is caught here.
	 */
	private Image getDeepEditIconImage() {
		try {
				URL imageURL = this.getClass().getResource("/images/"+"DEfavicon.png");
				Image tmpImg = Toolkit.getDefaultToolkit().getImage(imageURL);
				return tmpImg;
			}
		catch (Exception e) { e.printStackTrace(System.out); return null;  }
	}
}
