/*
 * Opens a Swing window that shows one database table through the Quicktable DBTable component,
 * with a toolbar for print, preview, find, replace, refresh, help and close. The two constructors
 * build the same layout and differ only in how the table reaches the database: one is handed an
 * open JDBC Connection, the other an ODBC data source name. Each constructor stores its arguments
 * in fields and then calls showDB, which reads those fields to build the SELECT, label the
 * columns, attach listeners and load the rows. The help button opens a second DBTableFrame on the
 * companion "_help" table, which is held in myhelp and disposed whenever this frame closes.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Random;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import quick.dbtable.Column;
import quick.dbtable.DBTable;
import quick.dbtable.DBTableCellListener;
import quick.dbtable.DBTableErrorListener;
import quick.dbtable.DatabaseChangeListener;
import quick.dbtable.Skin;

public class DBTableFrame extends JFrame implements ActionListener {

    /**
     * Public so the frame that opened this one as its help window can resize its columns and
     * rebuild its control panel directly.
     */
    public DBTable NewTable;
    /**
     * Help window opened from this frame, or null when none is open; both close paths dispose it
     * and reset it to null.
     */
    public DBTableFrame myhelp;
    JButton printButton;
    JButton previewButton;
    JButton findButton;
    JButton replaceButton;
    JButton refreshButton;
    JButton closeButton;
    JButton helpButton;
    JComboBox selectionCombo;
    /**
     * The three listener fields are created lazily by showDB the first time it runs and reused on
     * later calls.
     */
    DatabaseChangeListener myChangeListener;
    DBTableCellListener myCellListener;
    DBTableErrorListener myErrorListener;
    Random randomOrderNumber = new Random();
    Label title;
    /**
     * Stays null when the frame was built from an ODBC name; actionPerformed tests it to choose
     * which constructor the help window uses.
     */
    Connection miCon = null;
    /**
     * Table name concatenated into the SELECT, and with "_help" appended to find the help table.
     */
    String mitabla;
    /**
     * Header texts applied by position in showDB: titulos[0] goes to column 0, and so on, so it
     * should not hold more entries than the query returns columns.
     */
    String[] titulos;
    /**
     * True for a help window: the replace and help buttons are not created and showDB leaves
     * column editability alone.
     */
    boolean help;
    /**
     * When true every row is listed; when false showDB filters on column StringID equal to
     * minombre.
     */
    boolean muestratodo;
    String StringID;
    String minombre;
    /**
     * Row values that the New button inserts.
     */
    Vector defecto;
    /**
     * Clause text appended after the WHERE filter when non-empty; it is read only when muestratodo
     * is false, and then must not be null because its length is tested.
     */
    String order;

    // Nombre de la fuente ODBC cuando se construye sin conexion
    private String miDB = "";

    /**
     * Builds the window around an existing connection, loads the data and shows it; showDB runs
     * only after every field has been assigned, because it reads them all.
     */
    public DBTableFrame(Connection con, String tit, String mmitabla, int ancho, int alto, String[] ttitulos, boolean hhelp, String SStringID, boolean mmuestratodo, String mminombre, Vector ddefecto, String porder) {
        super(tit);
        try {
            // Any failure to switch to the platform look and feel is ignored and the default one
            // stays in use.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        setSize(ancho, alto);
        setName(tit);

        miCon = con;
        defecto = ddefecto;
        titulos = ttitulos;
        mitabla = mmitabla;
        muestratodo = mmuestratodo;
        minombre = mminombre;
        order = porder;
        StringID = SStringID;
        help = hhelp;

        //Code for Quicktable component 
        NewTable = new DBTable();
        NewTable.setSkin(getDBTableSkin());
        getContentPane().add(NewTable, "Center");

        //Encabezado
        title = new Label(tit);
        title.setForeground(Color.blue);
        title.setAlignment(Label.CENTER);
        // The title label is placed inside the DBTable component itself, above the grid.
        NewTable.add(title, BorderLayout.NORTH);

        NewTable.createControlPanel();

        NewTable.enableExcelCopyPaste();
        // The connection must be set before showDB, whose final refresh runs the query.
        NewTable.setConnection(con);

        // getResource returns null for a missing image and ImageIcon then throws, so one absent
        // icon skips the rest of the toolbar; the toolbar is added only at the end, so the frame
        // then opens without it.
        try {
            JToolBar jb = new JToolBar();
            Insets i1 = new Insets(0, 0, 0, 0);

            //Imprimir
            printButton = new JButton(new ImageIcon(getClass().getResource("/images/print.gif")));
            printButton.setToolTipText("Imprimir");
            printButton.setMargin(i1);
            printButton.setAlignmentY((float) 0.5);
            printButton.addActionListener(this);
            jb.add(printButton);

            //Vista Previa
            previewButton = new JButton(new ImageIcon(getClass().getResource("/images/print.gif")));
            previewButton.setToolTipText("Vista Previa");
            previewButton.setMargin(i1);
            previewButton.setAlignmentY((float) 0.5);
            previewButton.addActionListener(this);
            jb.add(previewButton);

            //Buscar
            findButton = new JButton(new ImageIcon(getClass().getResource("/images/find.gif")));
            findButton.setToolTipText("Buscar");
            findButton.setMargin(i1);
            findButton.setAlignmentY((float) 0.5);
            findButton.addActionListener(this);
            jb.add(findButton);

            //Reemplazar
            if (!help) {
                replaceButton = new JButton(new ImageIcon(getClass().getResource("/images/replace.gif")));
                replaceButton.setToolTipText("Buscar-Reemplazar");
                replaceButton.setMargin(i1);
                replaceButton.setAlignmentY((float) 0.5);
                replaceButton.addActionListener(this);
                jb.add(replaceButton);
            }
            jb.addSeparator();

            //Actualiza
            refreshButton = new JButton(new ImageIcon(getClass().getResource("/images/refresh.gif")));
            refreshButton.setToolTipText("Actualizar");
            refreshButton.setMargin(i1);
            refreshButton.setAlignmentY((float) 0.5);
            refreshButton.addActionListener(this);
            jb.add(refreshButton);
            jb.addSeparator();

            //Ayuda
            if (!help) {
                helpButton = new JButton("Ayuda");
                helpButton.setToolTipText("Ayuda");
                helpButton.setMargin(i1);
                helpButton.setAlignmentY((float) 0.5);
                helpButton.addActionListener(this);
                jb.add(helpButton);
            }
            //Terminar
            closeButton = new JButton("Terminar");
            closeButton.setToolTipText("Terminar");
            closeButton.setMargin(i1);
            closeButton.setAlignmentY((float) 0.5);
            closeButton.addActionListener(this);
            jb.add(closeButton);

            getContentPane().add(jb, BorderLayout.SOUTH);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing from the title bar saves edits and disposes the help window but, unlike the
        // Terminar button, does not call NewTable.close().
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                NewTable.save();
                if (myhelp != null) {
                    myhelp.dispose();
                    myhelp = null;
                }
                setVisible(false);
                dispose();
            }
        });

        showDB();
        setVisible(true);
    }

    /**
     * Same window built from an ODBC data source name: the table is given a driver class and URL
     * instead of a Connection, and miCon stays null.
     */
    public DBTableFrame(String DB, String tit, String mmitabla, int ancho, int alto, String[] ttitulos, boolean hhelp, String SStringID, boolean mmuestratodo, String mminombre, Vector ddefecto, String porder) {
        super(tit);
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        setSize(ancho, alto);
        setName(tit);

        miDB = DB;
        defecto = ddefecto;
        titulos = ttitulos;
        mitabla = mmitabla;
        muestratodo = mmuestratodo;
        minombre = mminombre;
        order = porder;
        StringID = SStringID;
        help = hhelp;

        //Code for Quicktable component 
        NewTable = new DBTable();
        NewTable.setSkin(getDBTableSkin());
        getContentPane().add(NewTable, "Center");

        //Encabezado
        title = new Label(tit);
        title.setForeground(Color.blue);
        title.setAlignment(Label.CENTER);
        NewTable.add(title, BorderLayout.NORTH);

        NewTable.createControlPanel();

        NewTable.enableExcelCopyPaste();

        // DRIVER JDBC: sun.jdbc.odbc.JdbcOdbcDriver. 
        // URL DE CONEXION: jdbc:odbc:<nombre de la fuente ODBC>.
        NewTable.setDatabaseDriver("sun.jdbc.odbc.JdbcOdbcDriver");
        // For example, DB = "ventas" yields the URL "jdbc:odbc:ventas".
        NewTable.setJdbcUrl("jdbc:odbc:" + DB);

        try {
            JToolBar jb = new JToolBar();
            Insets i1 = new Insets(0, 0, 0, 0);

            //Imprimir
            printButton = new JButton(new ImageIcon(getClass().getResource("/images/print.gif")));
            printButton.setToolTipText("Imprimir");
            printButton.setMargin(i1);
            printButton.setAlignmentY((float) 0.5);
            printButton.addActionListener(this);
            jb.add(printButton);

            //Vista Previa
            previewButton = new JButton(new ImageIcon(getClass().getResource("/images/print.gif")));
            previewButton.setToolTipText("Vista Previa");
            previewButton.setMargin(i1);
            previewButton.setAlignmentY((float) 0.5);
            previewButton.addActionListener(this);
            jb.add(previewButton);

            //Buscar
            findButton = new JButton(new ImageIcon(getClass().getResource("/images/find.gif")));
            findButton.setToolTipText("Buscar");
            findButton.setMargin(i1);
            findButton.setAlignmentY((float) 0.5);
            findButton.addActionListener(this);
            jb.add(findButton);

            //Reemplazar
            if (!help) {
                replaceButton = new JButton(new ImageIcon(getClass().getResource("/images/replace.gif")));
                replaceButton.setToolTipText("Buscar-Reemplazar");
                replaceButton.setMargin(i1);
                replaceButton.setAlignmentY((float) 0.5);
                replaceButton.addActionListener(this);
                jb.add(replaceButton);
            }
            jb.addSeparator();

            //Actualiza
            refreshButton = new JButton(new ImageIcon(getClass().getResource("/images/refresh.gif")));
            refreshButton.setToolTipText("Actualizar");
            refreshButton.setMargin(i1);
            refreshButton.setAlignmentY((float) 0.5);
            refreshButton.addActionListener(this);
            jb.add(refreshButton);
            jb.addSeparator();

            //Ayuda
            if (!help) {
                helpButton = new JButton("Ayuda");
                helpButton.setToolTipText("Ayuda");
                helpButton.setMargin(i1);
                helpButton.setAlignmentY((float) 0.5);
                helpButton.addActionListener(this);
                jb.add(helpButton);
            }
            //Terminar
            closeButton = new JButton("Terminar");
            closeButton.setToolTipText("Terminar");
            closeButton.setMargin(i1);
            closeButton.setAlignmentY((float) 0.5);
            closeButton.addActionListener(this);
            jb.add(closeButton);

            getContentPane().add(jb, BorderLayout.SOUTH);

        } catch (Exception e) {
            e.printStackTrace();
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                NewTable.save();
                if (myhelp != null) {
                    myhelp.dispose();
                    myhelp = null;
                }
                setVisible(false);
                dispose();
            }
        });

        showDB();
        setVisible(true);
    }

    /**
     * Dispatches on which toolbar button fired, comparing the event source with each button field.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == printButton) {
            NewTable.print();
        } else if (e.getSource() == previewButton) {
            NewTable.printPreview(792, 612);
        } else if (e.getSource() == findButton) {
            NewTable.doFind();
        } else if (e.getSource() == closeButton) {
            // Pending edits are saved before the table is closed so they are written while the
            // connection is still open; a failure in close is printed and the frame is still
            // disposed.
            NewTable.save();
            if (myhelp != null) {
                myhelp.dispose();
                myhelp = null;
            }

            try {
                NewTable.close();
            } catch (SQLException es) {
                es.printStackTrace();
            }
            dispose();
        } else if (e.getSource() == helpButton) {
            // This local array shadows the titulos field and only labels the help window's two
            // columns.
            String[] titulos = {"Nombre de Campo", "Descripción"};
            // Default row ("Campo", "valor") that the help window's New button inserts.
            Vector insertVector = new Vector();
            insertVector.addElement("Campo");
            insertVector.addElement("valor");
            // The help frame opens on the table named mitabla plus "_help", with muestratodo true,
            // so StringID and minombre are ignored and every row is listed. With help set to true
            // it shows no replace or help button and leaves its columns at their default read-only
            // setting. It reuses miCon, or the ODBC data source name when the frame was built from
            // one.
            myhelp = miCon != null ? new DBTableFrame(miCon, "SISTEMA DE AYUDA", mitabla + "_help", 650, 500, titulos, true, "No Importa", true, "No Importa", insertVector, "")
                    : new DBTableFrame(miDB, "SISTEMA DE AYUDA", mitabla + "_help", 650, 500, titulos, true, "No Importa", true, "No Importa", insertVector, "");
            // The help constructor has already loaded and shown the table, so these widths (150
            // and 450) replace the 100 that its showDB set.
            myhelp.NewTable.getColumn(0).setPreferredWidth(150);
            myhelp.NewTable.getColumn(1).setPreferredWidth(450);
            myhelp.NewTable.createControlPanel(3);
        } else if (e.getSource() == replaceButton) {
            NewTable.doFindAndReplace();
        } else if (e.getSource() == refreshButton) {
            try {
                NewTable.refresh();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Clears the table's update, insert and delete SQL, sets a SELECT from the fields, relabels
     * columns, attaches the listeners and runs the query. Example: mitabla "clientes", StringID
     * "codigo", minombre "a'b", order "ORDER BY fecha" gives SELECT * from clientes where codigo =
     * 'a''b' ORDER BY fecha.
     */
    public void showDB() {
        NewTable.clearAllUpdateSql();
        NewTable.clearAllInsertSql();
        NewTable.clearAllDeleteSql();

        String sqlSelect = "SELECT * from " + mitabla;
        // Comillas simples duplicadas para el literal SQL
        String nombre = minombre == null ? null : minombre.replace("'", "''");

        // With muestratodo false and minombre null, the concatenation writes the word null inside
        // the quotes.
        try {
            if (muestratodo) {
                NewTable.setSelectSql(sqlSelect);
            } else if (order.length() > 0) {
                NewTable.setSelectSql("SELECT * from " + mitabla + " where " + StringID + " = '" + nombre + "' " + order);
            } else {
                NewTable.setSelectSql("SELECT * from " + mitabla + " where " + StringID + " = '" + nombre + "'");
            }

            NewTable.createColumnModelFromQuery();
            // Columns past the end of titulos keep the names from the query and their default
            // settings.
            for (int i = 0; i < titulos.length; i++) {

                Column c = NewTable.getColumn(i);
                // Normal windows make every labelled column editable; help windows skip this step.
                if (!help) {
                    c.setReadOnly(false);
                }
                c.setHeaderValue(titulos[i]);
                c.setPreferredWidth(100);
            }

            if (myErrorListener == null) {
                // Returns true after showing its own dialog for error 2, or for error 3 when the
                // SQL error code is 0; every other case returns false.
                myErrorListener = new DBTableErrorListener() {

                    @Override
                    public boolean errorOccured(int errorId, String errorMessage, Exception unexpectedException) {
                        // 2: controlador jdbc no encontrado
                        if (errorId == 2) {
                            JOptionPane.showMessageDialog(DBTableFrame.this, "Error de Instalación: Agregar controlador jdbc al classpath!", "", JOptionPane.ERROR_MESSAGE);
                            return true;
                        // 3: error al ejecutar sql
                        } else if (errorId == 3) {
                            // Error 3 is treated as carrying an SQLException; a non-zero vendor
                            // code gets no dialog from this listener.
                            if (((SQLException) unexpectedException).getErrorCode() == 0) {
                                JOptionPane.showMessageDialog(DBTableFrame.this, "Error: No se han realizado los cambios debido a un error de base de datos!", "", JOptionPane.ERROR_MESSAGE);
                                return true;
                            } else {
                                return false;
                            }
                        }
                        return false;
                    }
                };
            }

            NewTable.addDBTableErrorListener(myErrorListener);

            if (myCellListener == null) {
                // Accepts every edit by returning the new value unchanged.
                myCellListener = new DBTableCellListener() {

                    @Override
                    public Object cellValueChanged(int row, int c, Object oldValue, Object newValue) {
                        return newValue;
                    }
                         
            }; 
            } 
            NewTable.addTableCellListener(myCellListener);

            if (myChangeListener == null) {
                myChangeListener = new DatabaseChangeListener() {
                    // antes de borrar
                    @Override
                    public boolean beforeDelete(int row) {
                        // The confirmation names the row by the value in its first column; any
                        // answer other than OK cancels the delete.
                        Object orderNo = NewTable.getTable().getValueAt(row, 0);
                        int option = JOptionPane.showConfirmDialog(DBTableFrame.this, "Está seguro de borrar: " + orderNo, " ", JOptionPane.OK_CANCEL_OPTION);
                        if (option == JOptionPane.OK_OPTION) {
                            return true;//do the delete
                        } else {
                            return false;
                        }
                    }

                    // después de borrar
                    @Override
                    public void afterDelete(int row) {
                        JOptionPane.showMessageDialog(DBTableFrame.this, "Ha sido Borrado Exitosamente", "", JOptionPane.ERROR_MESSAGE);
                    }

                    // botón Nuevo: inserta una fila con los valores por defecto
                    @Override
                    public boolean onNewButtonClick() {

                        // Inserts the defecto values as a new row, reloads, then saves; a refresh
                        // failure is only printed and does not stop the save.
                        NewTable.insert(defecto);
                        try {
                            NewTable.refresh();
                        } catch (Exception e) {
                            System.out.println("Ups !!! : " + e);
                        }
                        NewTable.save(); // hay que darle un save
                        return false;
                    }

                };

            }

            NewTable.addDatabaseChangeListener(myChangeListener);

            NewTable.getTable();
            // Runs the SELECT built above and fills the grid.
            NewTable.refresh();

        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage());
        }

    }

    /**
     * Builds a new Skin on each call that sets the table, header and navigation text to 11-point
     * TimesRoman plain; both constructors use it.
     */
    public static Skin getDBTableSkin() {

        Font TextDialogFont = new Font("TimesRoman", Font.PLAIN, 11);
        Skin mySkin = new Skin();
        mySkin.put("Quicktable.tableFont", TextDialogFont);
        mySkin.put("Quicktable.headerFont", TextDialogFont);
        mySkin.put("Quicktable.navigationFont", TextDialogFont);
        return mySkin;
    }

}
